/*
 * Maps Mobile objects to rows of the MOBILE table, which has five columns. The ordinals in
 * Properties match the column positions. `bindValues` binds by ordinal plus one, and `readEntity`
 * reads at ordinal plus a cursor offset. The two `bindValues` overloads bind identically, one for
 * greenDAO's statement wrapper and one for a raw SQLiteStatement. The key is the id. It is copied
 * back from the insert row id. `attachEntity` hands each entity the session, and the entity's lazy
 * operator lookup and its update, refresh and delete calls need it.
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
 * DAO for table "MOBILE".
 */
public class MobileDao extends AbstractDao<Mobile, Long> {

    public static final String TABLENAME = "MOBILE";
    /**
     * Kept so attachEntity can pass it to every entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Mobile, mapped to their column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column, and the other ordinals follow
         * the column order in createTable.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property operatorId = new Property(3, Long.class, "operatorId", false, "OPERATOR_ID");
        public final static Property saved = new Property(4, boolean.class, "saved", false, "SAVED");
    }

    public MobileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SAVED is NOT NULL, which is why bindValues always binds slot 5 even though the other
        // slots may stay empty.
        db.execSQL("CREATE TABLE " + constraint + "\"MOBILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"NAME\" TEXT," + // 2: name
                "\"OPERATOR_ID\" INTEGER," + // 3: operatorId
                "\"SAVED\" INTEGER NOT NULL );");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOBILE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, Mobile entity) {
        // Clearing first means a null field leaves its slot unbound, so it stores NULL instead of
        // the previous entity's value; for example a null operatorId leaves slot 4 empty.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(4, operatorId);
        }
        // The boolean is stored as 1 or 0, and readEntity reads back any non-zero value as true.
        stmt.bindLong(5, entity.getSaved() ? 1L : 0L);
    }

    /**
     * Same binding order and null handling as the overload above.
     */
    protected final void bindValues(SQLiteStatement stmt, Mobile entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(4, operatorId);
        }
        stmt.bindLong(5, entity.getSaved() ? 1L : 0L);
    }

    protected final void attachEntity(Mobile entity) {
        super.attachEntity(entity);
        // Without the session, getOperator, update, refresh and delete on this entity throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the row, with the key always at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Mobile readEntity(Cursor cursor, int offset) {
        // The five-argument constructor stores the number as read, whereas the in-place readEntity
        // below goes through setNumber, which rewrites Arabic-Indic digits; the operator itself is
        // not loaded here and is looked up on the first getOperator call.
        Mobile entity = new Mobile( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // operatorId
                cursor.getShort(offset + 4) != 0 // saved
        );
        return entity;
    }

    public void readEntity(Cursor cursor, Mobile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // setNumber converts Arabic-Indic digits to ASCII on the way in.
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOperatorId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSaved(cursor.getShort(offset + 4) != 0);
    }

    protected final Long updateKeyAfterInsert(Mobile entity, long rowId) {
        // Copying the generated row id into the entity makes later key-based updates and deletes
        // target the new row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Mobile entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Mobile entity) {
        // An entity whose id is still null reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
