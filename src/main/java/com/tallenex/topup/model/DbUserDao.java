/*
 * Maps DbUser objects to the DB_USER SQLite table through greenDAO's AbstractDao. createTable
 * defines eleven columns, and that column order is shared by the statement bindings (positions 1
 * to 11), the cursor readers (offsets 0 to 10 past a start offset) and the Properties ordinals.
 * Changing one without the others shifts every field. On insert with a null id, SQLite assigns a
 * row id that updateKeyAfterInsert copies into the entity, and that id then serves as the key for
 * updates and lookups.
 */
package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

public class DbUserDao extends AbstractDao<DbUser, Long> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DB_USER";

    public DbUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this against an existing table leaves it as is instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and TOKEN_VALID carry constraints; every other column accepts NULL, which the
        // binders rely on for null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_USER\" (" +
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

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement, leaving null fields unbound so
     * they are stored as NULL.
     */
    protected final void bindValues(DatabaseStatement stmt, DbUser entity) {
        // Statements are reused between entities; clearing first stops a null field from
        // inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id is NULL, which lets the AUTOINCREMENT primary key assign the next row id.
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
        // Always bound because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(9, entity.getTokenValid() ? 1L : 0L);
        
        Date lastUpdatedTime = entity.getLastUpdatedTime();
        // Stored as milliseconds since the epoch from getTime; readEntity turns the number back
        // into a Date.
        if (lastUpdatedTime != null) { stmt.bindLong(10, lastUpdatedTime.getTime()); }

        String raadToken = entity.getRaadToken();
        if (raadToken != null) {
            stmt.bindString(11, raadToken);
        }
    }
 
    /**
     * Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; any column
     * change must be made in both.
     */
    protected final void bindValues(SQLiteStatement stmt, DbUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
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
        if (lastUpdatedTime != null) { stmt.bindLong(10, lastUpdatedTime.getTime()); }

        String raadToken = entity.getRaadToken();
        if (raadToken != null) {
            stmt.bindString(11, raadToken);
        }
    }
 
    /**
     * offset is the cursor column where this entity's columns begin, and the key is the first of
     * them.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds a new entity from one cursor row, turning SQL NULL into null. With offset 3, for
     * example, email comes from column 4 and raadToken from column 13.
     */
    public DbUser readEntity(Cursor cursor, int offset) {
        // tokenValid is read as a short and compared with zero, so any non-zero stored value reads
        // back as true.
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
     * Refreshes an existing entity in place from a cursor row, using the same offsets as the
     * constructor form.
     */
    public void readEntity(Cursor cursor, DbUser entity, int offset) {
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
     * Receives the row id SQLite returned for the insert; storing it in the entity makes later
     * updates and deletes target that row.
     */
    protected final Long updateKeyAfterInsert(DbUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    public Long getKey(DbUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbUser entity) {
        // False while the id is still null, that is, before insert or before an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Query metadata for each column: an ordinal equal to its cursor offset, the Java type, the
     * field name, a primary-key flag and the column name.
     */
    public static class Properties {
        /**
         * Only id is flagged as the primary key, and it maps to the _id column.
         */
        public static final Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public static final Property emailProperty = new Property(1, String.class, "email", false, "EMAIL");
        public static final Property mobileProperty = new Property(2, String.class, "mobile", false, "MOBILE");
        public static final Property tokenProperty = new Property(3, String.class, "token", false, "TOKEN");
        public static final Property refreshTokenProperty = new Property(4, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public static final Property finoTokenProperty = new Property(5, String.class, "finoToken", false, "FINO_TOKEN");
        public static final Property deviceIdProperty = new Property(6, String.class, "deviceId", false, "DEVICE_ID");
        public static final Property gcmIdProperty = new Property(7, String.class, "gcmId", false, "GCM_ID");
        /**
         * Declared as primitive boolean, matching the NOT NULL column.
         */
        public static final Property tokenValidProperty = new Property(8, boolean.class, "tokenValid", false, "TOKEN_VALID");
        public static final Property lastUpdatedTimeProperty = new Property(9, Date.class, "lastUpdatedTime", false, "LAST_UPDATED_TIME");
        public static final Property raadTokenProperty = new Property(10, String.class, "raadToken", false, "RAAD_TOKEN");
  }

}
