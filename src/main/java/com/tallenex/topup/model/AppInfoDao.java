/*
 * Connects AppInfo to the SQLite table APP_INFO through greenDAO's AbstractDao. AbstractDao calls
 * these hooks to bind an entity's fields into statements, to rebuild or refresh entities from
 * cursor rows, and to handle the Long primary key. Column positions 0 to 5 are shared by
 * Properties, createTable and readEntity, and bindValues uses 1 to 6 because statement bindings
 * start at 1. All of these must change together. Status is stored as text via
 * AppInfo.StatusConverter.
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
 * DAO for table "APP_INFO".
 */
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity AppInfo.
     */
    public static class Properties {
        /**
         * Arguments are the ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal equals the column's offset used in readEntity.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property advertiseIdColumn = new Property(1, int.class, "advertiseId", false, "ADVERTISE_ID");
        public final static Property downloadIdColumn = new Property(2, Long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property packageNameColumn = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property versionCodeColumn = new Property(4, int.class, "versionCode", false, "VERSION_CODE");
        /**
         * Declared as String because the column holds the converted constant name, not the enum.
         */
        public final static Property statusColumn = new Property(5, String.class, "status", false, "STATUS");
    }

    /**
     * One converter is held per DAO and used for every bind and every read of the STATUS column.
     */
    private final AppInfo.StatusConverter statusConverter = new AppInfo.StatusConverter();

    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "APP_INFO" (...),
        // so it can run when the table already exists without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADVERTISE_ID\" INTEGER NOT NULL ," + // 1: advertiseId
                "\"DOWNLOAD_ID\" INTEGER," + // 2: downloadId
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 4: versionCode
                "\"STATUS\" TEXT);"); // 5: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: dropTable(db, true) executes DROP TABLE IF EXISTS "APP_INFO".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Clearing matters because null fields below are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's values in those slots instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 unbound inserts NULL into the INTEGER PRIMARY KEY AUTOINCREMENT column,
        // so SQLite picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // advertiseId and versionCode are primitives mapped to NOT NULL columns, so they are
        // always bound.
        stmt.bindLong(2, entity.getAdvertiseId());

        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(3, downloadId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.getVersionCode());
 
        AppInfo.Status status = entity.getStatus();
        if (status != null) {
            // Only a non-null status reaches the converter; a null status leaves slot 6 as NULL.
            stmt.bindString(6, statusConverter.toName(status));
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Same bindings and null handling as the SQLiteStatement variant, for greenDAO's Database
        // abstraction.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getAdvertiseId());
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(3, downloadId.longValue());
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.getVersionCode());
 
        AppInfo.Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, statusConverter.toName(status));
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, and the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public AppInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first. advertiseId and versionCode are read
        // directly because their columns are NOT NULL.
        AppInfo entity = new AppInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // advertiseId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // downloadId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.getInt(offset + 4), // versionCode
            cursor.isNull(offset + 5) ? null : statusConverter.toStatus(cursor.getString(offset + 5)) // status
        );
        return entity;
    }
     
    /**
     * Same column mapping as readEntity above, but overwrites the fields of an existing entity.
     */
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Every field is overwritten, including with null, so nothing from the entity's earlier
        // state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvertiseId(cursor.getInt(offset + 1));
        entity.setDownloadId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionCode(cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : statusConverter.toStatus(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // With an INTEGER PRIMARY KEY column, the returned row id is the _id value, so the entity
        // now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }    
    
    @Override
    public Long getKey(AppInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInfo entity) {
        // Expects a non-null entity; an entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
