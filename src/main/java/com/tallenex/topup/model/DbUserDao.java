package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Column positions must agree in createTable, Properties, readEntity (offset + n) and bindValues
 * (n + 1).
 */
public class DbUserDao extends org.a.a.a_2 {

    public static final String TABLENAME = "DB_USER";

    // Untyped overrides of the base DAO, delegating to the typed methods below
    @Override
    public Object a(Object entity) {
        return getKey((DbUser) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((DbUser) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (DbUser) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DbUser) entity);
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (DbUser) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public DbUserDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }
    /**
     * With ifNotExists the statement is a no-op on an existing table instead of failing.
     * TOKEN_VALID is the only NOT NULL column besides the key, so every other field may be stored
     * as NULL.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"DB_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"TOKEN\" TEXT," + // 3: token
                "\"REFRESH_TOKEN\" TEXT," + // 4: refreshToken
                "\"FINO_TOKEN\" TEXT," + // 5: finoToken
                "\"DEVICE_ID\" TEXT," + // 6: deviceId
                "\"GCM_ID\" TEXT," + // 7: gcmId
                "\"TOKEN_VALID\" INTEGER NOT NULL ," + // 8: tokenValid
                "\"LAST_UPDATED_TIME\" INTEGER," + // 9: lastUpdatedTime
                "\"RAAD_TOKEN\" TEXT);"); // 10: raadToken
    }

    /**
     * With ifExists, dropping a missing table does not fail.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER\"";
        db.a(sql);
    }

    /**
     * Statement indexes are 1-based, one above the column position. For example, email at column 1
     * binds at index 2. Null fields are left unbound.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, DbUser entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.a(2, email);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.a(3, mobile);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.a(4, token);
        }
 
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.a(5, refreshToken);
        }

        String finoToken = entity.getFinoToken();
        if (finoToken != null) {
            stmt.a(6, finoToken);
        }
        
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.a(7, deviceId);
        }

        String gcmId = entity.getGcmId();
        if (gcmId != null) {
            stmt.a(8, gcmId);
        }
        // The flag is always bound as 1 or 0, which satisfies TOKEN_VALID NOT NULL.
        stmt.a(9, entity.getTokenValid() ? 1L : 0L);
        
        Date lastUpdatedTime = entity.getLastUpdatedTime();
        if (lastUpdatedTime != null) { stmt.a(10, lastUpdatedTime.getTime()); }

        String raadToken = entity.getRaadToken();
        if (raadToken != null) {
            stmt.a(11, raadToken);
        }
    }
 
    protected final void bindValues(SQLiteStatement stmt, DbUser entity) {
        // Clears the values from the previous row, so a null field binds as NULL instead of
        // reusing an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL, and SQLite then assigns a new rowid to the INTEGER PRIMARY KEY on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(5, refreshToken);
        }

        String finoToken = entity.getFinoToken();
        if (finoToken != null) {
            stmt.bindString(6, finoToken);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(7, deviceId);
        }

        String gcmId = entity.getGcmId();
        if (gcmId != null) {
            stmt.bindString(8, gcmId);
        }
        stmt.bindLong(9, entity.getTokenValid() ? 1L : 0L);

        Date lastUpdatedTime = entity.getLastUpdatedTime();
        // Dates are stored as epoch milliseconds from getTime(). readEntity rebuilds them with new
        // Date(long).
        if (lastUpdatedTime != null) { stmt.bindLong(10, lastUpdatedTime.getTime()); }

        String raadToken = entity.getRaadToken();
        if (raadToken != null) {
            stmt.bindString(11, raadToken);
        }
    }
 
    /**
     * offset is the cursor column where this entity's columns start. The key sits at offset + 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    public DbUser readEntity(Cursor cursor, int offset) {
        // Cursor column offset + n maps to table column n. With offset 3, email is read from
        // column 4. tokenValid is true for any non-zero value.
        DbUser entity = new DbUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone number
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // refreshToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // finoToken
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gcmId
            cursor.getShort(offset + 8) != 0, // tokenValid
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // lastUpdatedTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // raadToken
        );
        return entity;
    }
     
    /**
     * Every field is overwritten. Columns that are NULL in the row set the field to null,
     * including id.
     */
    public void readEntityInto(Cursor cursor, DbUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRefreshToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFinoToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGcmId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTokenValid(cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setRaadToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * The row id assigned by the insert becomes the entity's id and is returned as its key.
     */
    protected final Long updateKeyAfterInsert(DbUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity not yet inserted.
     */
    public Long getKey(DbUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The first number of each entry equals the column position in createTable and the cursor
     * offset used in readEntity. Only id maps to "_id".
     */
    public static class Properties {
        public static final org.a.a.g idProperty = new org.a.a.g(0, Long.class, "id", true, "_id");
        public static final org.a.a.g emailProperty = new org.a.a.g(1, String.class, "email", false, "EMAIL");
        public static final org.a.a.g mobileProperty = new org.a.a.g(2, String.class, "mobile", false, "MOBILE");
        public static final org.a.a.g tokenProperty = new org.a.a.g(3, String.class, "token", false, "TOKEN");
        public static final org.a.a.g refreshTokenProperty = new org.a.a.g(4, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public static final org.a.a.g finoTokenProperty = new org.a.a.g(5, String.class, "finoToken", false, "FINO_TOKEN");
        public static final org.a.a.g deviceIdProperty = new org.a.a.g(6, String.class, "deviceId", false, "DEVICE_ID");
        public static final org.a.a.g gcmIdProperty = new org.a.a.g(7, String.class, "gcmId", false, "GCM_ID");
        public static final org.a.a.g tokenValidProperty = new org.a.a.g(8, boolean.class, "tokenValid", false, "TOKEN_VALID");
        public static final org.a.a.g lastUpdatedTimeProperty = new org.a.a.g(9, Date.class, "lastUpdatedTime", false, "LAST_UPDATED_TIME");
        public static final org.a.a.g raadTokenProperty = new org.a.a.g(10, String.class, "raadToken", false, "RAAD_TOKEN");
  }

}
