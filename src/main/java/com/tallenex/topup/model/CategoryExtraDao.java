/*
 * Maps CategoryExtra objects to rows of the CATEGORY_EXTRA table through greenDAO's AbstractDao,
 * keyed by the nullable id. bindValues puts each field into statement slot ordinal plus one.
 * readKey and the readEntity overloads take the same columns back from a cursor starting at a
 * given offset, so the order in Properties, createTable, the binders and the readers has to stay
 * aligned. Unlike CategoryDao, it keeps no session and hands none to its entities.
 */
package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY_EXTRA".
*/
public class CategoryExtraDao extends AbstractDao<CategoryExtra, Long> {

    /**
     * The same name is also written literally into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CATEGORY_EXTRA";

    /**
     * Properties of entity CategoryExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeaderTitle = new Property(1, String.class, "headerTitle", false, "HEADER_TITLE");
        /**
         * The int and boolean properties match NOT NULL columns, and the booleans are stored as 1
         * or 0.
         */
        public final static Property ColumnsNum = new Property(2, int.class, "columnsNum", false, "COLUMNS_NUM");
        public final static Property Wow = new Property(3, boolean.class, "wow", false, "WOW");
        public final static Property WowTitle = new Property(4, String.class, "wowTitle", false, "WOW_TITLE");
        public final static Property FlagCustomPay = new Property(5, boolean.class, "flagCustomPay", false, "FLAG_CUSTOM_PAY");
        public final static Property CustomPayTitle = new Property(6, String.class, "customPayTitle", false, "CUSTOM_PAY_TITLE");
    }


    /**
     * The session goes only to the base class; no field here keeps it.
     */
    public CategoryExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite choose ids larger than any ever used in this table, so an id
        // freed by a delete is not handed out again, unlike the plain primary key of CATEGORY.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_EXTRA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HEADER_TITLE\" TEXT," + // 1: headerTitle
                "\"COLUMNS_NUM\" INTEGER NOT NULL ," + // 2: columnsNum
                "\"WOW\" INTEGER NOT NULL ," + // 3: wow
                "\"WOW_TITLE\" TEXT," + // 4: wowTitle
                "\"FLAG_CUSTOM_PAY\" INTEGER NOT NULL ," + // 5: flagCustomPay
                "\"CUSTOM_PAY_TITLE\" TEXT);"); // 6: customPayTitle
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_EXTRA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryExtra entity) {
        // The reset is needed because a null field is left unbound; without it, the statement
        // would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        // Slots are ordinal plus one: id goes to 1 and customPayTitle (ordinal 6) to 7. A null id
        // stays unbound, so SQLite assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String headerTitle = entity.getHeaderTitle();
        if (headerTitle != null) {
            stmt.bindString(2, headerTitle);
        }
        stmt.bindLong(3, entity.getColumnsNum());
        // true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getWow() ? 1L: 0L);
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(5, wowTitle);
        }
        stmt.bindLong(6, entity.getFlagCustomPay() ? 1L: 0L);
 
        String customPayTitle = entity.getCustomPayTitle();
        if (customPayTitle != null) {
            stmt.bindString(7, customPayTitle);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryExtra entity) {
        // Same binding for the platform SQLiteStatement type; keep both overloads in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String headerTitle = entity.getHeaderTitle();
        if (headerTitle != null) {
            stmt.bindString(2, headerTitle);
        }
        stmt.bindLong(3, entity.getColumnsNum());
        stmt.bindLong(4, entity.getWow() ? 1L: 0L);
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(5, wowTitle);
        }
        stmt.bindLong(6, entity.getFlagCustomPay() ? 1L: 0L);
 
        String customPayTitle = entity.getCustomPayTitle();
        if (customPayTitle != null) {
            stmt.bindString(7, customPayTitle);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row; with offset 3, id comes
        // from column 3 and customPayTitle from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryExtra readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, while NOT NULL ones are read directly;
        // booleans become true for any non-zero value.
        CategoryExtra entity = new CategoryExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headerTitle
            cursor.getInt(offset + 2), // columnsNum
            cursor.getShort(offset + 3) != 0, // wow
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wowTitle
            cursor.getShort(offset + 5) != 0, // flagCustomPay
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // customPayTitle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryExtra entity, int offset) {
        // Refills an existing object in the same column order as the constructor variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeaderTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColumnsNum(cursor.getInt(offset + 2));
        entity.setWow(cursor.getShort(offset + 3) != 0);
        entity.setWowTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlagCustomPay(cursor.getShort(offset + 5) != 0);
        entity.setCustomPayTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CategoryExtra entity, long rowId) {
        // Writes the new row id into the entity so that its key is known after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CategoryExtra entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoryExtra entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
