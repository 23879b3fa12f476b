package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "MOBILE".
 */
public class MobileDao extends org.a.a.a_2 {

    public static final String TABLENAME = "MOBILE";
    private DaoSession daoSession;

    /**
     * Properties of entity Mobile, mapped to their column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in createTable and the cursor offset used by
         * readEntity. The bind index is that position plus one.
         */
        public final static org.a.a.g id = new org.a.a.g(0, Long.class, "id", true, "_id");
        public final static org.a.a.g number = new org.a.a.g(1, String.class, "number", false, "NUMBER");
        public final static org.a.a.g name = new org.a.a.g(2, String.class, "name", false, "NAME");
        public final static org.a.a.g operatorId = new org.a.a.g(3, Long.class, "operatorId", false, "OPERATOR_ID");
        public final static org.a.a.g saved = new org.a.a.g(4, boolean.class, "saved", false, "SAVED");
    }

    // Overrides of the untyped base DAO, delegating to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((Mobile) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Mobile) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (Mobile) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Mobile) entity);
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (Mobile) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((Mobile) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public MobileDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is assigned by SQLite when null. SAVED is NOT NULL and holds 0 or 1, and the other
        // columns accept NULL.
        db.a("CREATE TABLE " + constraint + "\"MOBILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"NAME\" TEXT," + // 2: name
                "\"OPERATOR_ID\" INTEGER," + // 3: operatorId
                "\"SAVED\" INTEGER NOT NULL );");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOBILE\"";
        db.a(sql);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, Mobile entity) {
        // Previous bindings are cleared first, so a null field skipped below binds as NULL instead
        // of keeping the last row's value.
        stmt.d();

        Long id = entity.getId();
        // A null id leaves _id unbound, and SQLite then assigns a new row id on insert.
        if (id != null) {
            stmt.a(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.a(2, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.a(4, operatorId);
        }
        // Always bound, because SAVED is NOT NULL.
        stmt.a(5, entity.getSaved() ? 1L : 0L);
    }

    protected final void bindValues(SQLiteStatement stmt, Mobile entity) {
        // Same clearing as the other overload, for the platform statement type.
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
        // The base attach runs first, then the session is set so delete, update and refresh work
        // on the entity.
        super.b(entity);
        entity.__setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Mobile readEntity(Cursor cursor, int offset) {
        // The constructor assigns number directly and skips digit conversion. The overload below
        // goes through setNumber instead.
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
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // setOperatorId leaves the cached operator in place, so getOperator reloads it only if the
        // id differs.
        entity.setOperatorId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSaved(cursor.getShort(offset + 4) != 0);
    }

    protected final Long updateKeyAfterInsert(Mobile entity, long rowId) {
        // The row id from the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Mobile entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
