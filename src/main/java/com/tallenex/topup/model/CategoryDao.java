/*
 * Maps Category objects to rows of the CATEGORY table in SQLite through greenDAO's AbstractDao,
 * with the numeric id column as key. Writing goes through the bindValues overloads, which put each
 * field into statement slot ordinal plus one. Reading goes through readKey and the readEntity
 * overloads, which take columns from a cursor starting at a given offset. The Properties ordinals,
 * the column order in createTable, the bind slots and the cursor offsets must all stay in the same
 * order, or fields land in the wrong columns. After an insert, updateKeyAfterInsert stores the row
 * id back into the entity, and the two finder methods each build a parameterised query once and
 * reuse it.
 */
package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    /**
     * The same name is written literally into the SQL of createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key: it is the only property here flagged as primary key, and its
         * column name _id differs from its field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        /**
         * Properties with primitive types (int, boolean) match the NOT NULL columns in
         * createTable; the Long and String ones may hold NULL.
         */
        public final static Property Sorting = new Property(3, int.class, "sorting", false, "SORTING");
        public final static Property ParentId = new Property(4, Long.class, "parentId", false, "PARENT_ID");
        public final static Property HeaderTitle = new Property(5, String.class, "headerTitle", false, "HEADER_TITLE");
        public final static Property ColumnsNum = new Property(6, int.class, "columnsNum", false, "COLUMNS_NUM");
        /**
         * Booleans are stored as INTEGER columns holding 1 or 0, as bindValues writes them and
         * readEntity reads them back.
         */
        public final static Property Wow = new Property(7, boolean.class, "wow", false, "WOW");
        public final static Property WowTitle = new Property(8, String.class, "wowTitle", false, "WOW_TITLE");
        public final static Property FlagCustomPay = new Property(9, boolean.class, "flagCustomPay", false, "FLAG_CUSTOM_PAY");
        public final static Property CustomPayTitle = new Property(10, String.class, "customPayTitle", false, "CUSTOM_PAY_TITLE");
        public final static Property LongTitle = new Property(11, boolean.class, "longTitle", false, "LONG_TITLE");
        public final static Property ActionTitle = new Property(12, String.class, "actionTitle", false, "ACTION_TITLE");
        public final static Property OperatorId = new Property(13, Long.class, "operatorId", false, "OPERATOR_ID");
    }

    /**
     * Session handed to every entity that attachEntity processes.
     */
    private DaoSession daoSession;


    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CATEGORY" (...),
        // so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite uses it as the row
        // id and picks one when an insert leaves it NULL; an id freed at the top of the table can
        // be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"SORTING\" INTEGER NOT NULL ," + // 3: sorting
                "\"PARENT_ID\" INTEGER," + // 4: parentId
                "\"HEADER_TITLE\" TEXT," + // 5: headerTitle
                "\"COLUMNS_NUM\" INTEGER NOT NULL ," + // 6: columnsNum
                "\"WOW\" INTEGER NOT NULL ," + // 7: wow
                "\"WOW_TITLE\" TEXT," + // 8: wowTitle
                "\"FLAG_CUSTOM_PAY\" INTEGER NOT NULL ," + // 9: flagCustomPay
                "\"CUSTOM_PAY_TITLE\" TEXT," + // 10: customPayTitle
                "\"LONG_TITLE\" INTEGER NOT NULL ," + // 11: longTitle
                "\"ACTION_TITLE\" TEXT," + // 12: actionTitle
                "\"OPERATOR_ID\" INTEGER);"); // 13: operatorId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // The reset matters because a null field is simply not bound: without it, that slot would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Slot numbers are one-based, one more than the property ordinal: id (ordinal 0) goes to
        // slot 1, operatorId (ordinal 13) to slot 14. A null id stays unbound, so the insert lets
        // SQLite assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getSorting());
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
 
        String headerTitle = entity.getHeaderTitle();
        if (headerTitle != null) {
            stmt.bindString(6, headerTitle);
        }
        stmt.bindLong(7, entity.getColumnsNum());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getWow() ? 1L: 0L);
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(9, wowTitle);
        }
        stmt.bindLong(10, entity.getFlagCustomPay() ? 1L: 0L);
 
        String customPayTitle = entity.getCustomPayTitle();
        if (customPayTitle != null) {
            stmt.bindString(11, customPayTitle);
        }
        stmt.bindLong(12, entity.getLongTitle() ? 1L: 0L);
 
        String actionTitle = entity.getActionTitle();
        if (actionTitle != null) {
            stmt.bindString(13, actionTitle);
        }
 
        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(14, operatorId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Same slot layout as the DatabaseStatement overload, for the platform SQLiteStatement
        // type; any change to one must be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getSorting());
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
 
        String headerTitle = entity.getHeaderTitle();
        if (headerTitle != null) {
            stmt.bindString(6, headerTitle);
        }
        stmt.bindLong(7, entity.getColumnsNum());
        stmt.bindLong(8, entity.getWow() ? 1L: 0L);
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(9, wowTitle);
        }
        stmt.bindLong(10, entity.getFlagCustomPay() ? 1L: 0L);
 
        String customPayTitle = entity.getCustomPayTitle();
        if (customPayTitle != null) {
            stmt.bindString(11, customPayTitle);
        }
        stmt.bindLong(12, entity.getLongTitle() ? 1L: 0L);
 
        String actionTitle = entity.getActionTitle();
        if (actionTitle != null) {
            stmt.bindString(13, actionTitle);
        }
 
        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(14, operatorId);
        }
    }

    @Override
    protected final void attachEntity(Category entity) {
        super.attachEntity(entity);
        // After the base class's own attach step, the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the Category columns do not start at cursor column
        // 0, for example after another table's columns in a joined row; with offset 5 the id comes
        // from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, each at offset plus ordinal; nullable columns become
        // null through isNull, while NOT NULL columns are read directly. Boolean columns use
        // getShort(...) != 0, so a stored 1 gives true and 0 gives false.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getInt(offset + 3), // sorting
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // parentId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headerTitle
            cursor.getInt(offset + 6), // columnsNum
            cursor.getShort(offset + 7) != 0, // wow
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // wowTitle
            cursor.getShort(offset + 9) != 0, // flagCustomPay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customPayTitle
            cursor.getShort(offset + 11) != 0, // longTitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // actionTitle
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // operatorId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing instance from the same columns and in the same order as the
        // constructor variant above, instead of creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSorting(cursor.getInt(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHeaderTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColumnsNum(cursor.getInt(offset + 6));
        entity.setWow(cursor.getShort(offset + 7) != 0);
        entity.setWowTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFlagCustomPay(cursor.getShort(offset + 9) != 0);
        entity.setCustomPayTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLongTitle(cursor.getShort(offset + 11) != 0);
        entity.setActionTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOperatorId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity means getKey and
        // hasKey see it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // A null id means the row has no key yet, as with an entity inserted with its id left
        // unset before the insert runs.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built lazily by findByParentId and then shared by all callers; guarded by the lock on this
     * DAO.
     */
    private Query<Category> parentIdQuery;

    /** Loads the categories whose parent id equals the given one. */
    public List<Category> findByParentId(Long parentId) {
        // The lock ensures only one thread builds the shared query; later calls go straight to the
        // per-thread copy below.
        synchronized (this) {
            if (parentIdQuery == null) {
                QueryBuilder<Category> queryBuilder = queryBuilder();
                // eq(null) only reserves the first parameter slot; the real value is set on each
                // call through setParameter(0, ...).
                queryBuilder.where(Properties.ParentId.eq(null));
                parentIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance belonging to the calling thread, so setting the
        // parameter here does not change a query another thread is running.
        Query<Category> query = parentIdQuery.forCurrentThread();
        query.setParameter(0, parentId);
        // An id with no matching rows gives an empty list.
        return query.list();
    }

    private Query<Category> operatorIdQuery;

    /** Loads the categories whose operator id equals the given one. */
    public List<Category> findByOperatorId(Long operatorId) {
        // Same lazy build-once pattern as findByParentId, applied to the OPERATOR_ID column.
        synchronized (this) {
            if (operatorIdQuery == null) {
                QueryBuilder<Category> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OperatorId.eq(null));
                operatorIdQuery = queryBuilder.build();
            }
        }
        Query<Category> query = operatorIdQuery.forCurrentThread();
        query.setParameter(0, operatorId);
        return query.list();
    }

}
