/*
 * Sets up the greenDAO schema at version 12 for nine entity tables. The static helpers create or
 * drop every table in one fixed order. The constructor registers each DAO class so that its config
 * lands in daoConfigMap, and newSession hands that map to a DaoSession. CreateHelper builds all
 * tables when the database is first created. DevOpenHelper adds an upgrade path that discards
 * every table and rebuilds it.
 */
package com.tallenex.topup.model;

import android.content.Context;
import android.util.Log;

/**
 * Master of DAO (schema version 12): knows all DAOs.
*/
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * The master and the open helper both receive this value, so raising it makes an existing
     * database run onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, a CREATE on a table that already exists fails. Pass true to
        // tolerate tables that are already present.
        AppInfoDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CategoryExtraDao.createTable(db, ifNotExists);
        ChargePackageDao.createTable(db, ifNotExists);
        DbUserDao.createTable(db, ifNotExists);
        MobileDao.createTable(db, ifNotExists);
        OperatorDao.createTable(db, ifNotExists);
        OperatorExtraDao.createTable(db, ifNotExists);
        ShortcutDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        AppInfoDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        CategoryExtraDao.dropTable(db, ifExists);
        ChargePackageDao.dropTable(db, ifExists);
        DbUserDao.dropTable(db, ifExists);
        MobileDao.dropTable(db, ifExists);
        OperatorDao.dropTable(db, ifExists);
        OperatorExtraDao.dropTable(db, ifExists);
        ShortcutDao.dropTable(db, ifExists);
    }
    
    /**
     * Every DAO that DaoSession uses must be registered here, because DaoSession looks up each
     * config by DAO class and calls clone() on the result. An unregistered class would give null
     * there.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CategoryExtraDao.class);
        registerDaoClass(ChargePackageDao.class);
        registerDaoClass(DbUserDao.class);
        registerDaoClass(MobileDao.class);
        registerDaoClass(OperatorDao.class);
        registerDaoClass(OperatorExtraDao.class);
        registerDaoClass(ShortcutDao.class);
    }
    
    public DaoSession newSession() {
        // With the default Session scope, loading the same key twice in one session returns the
        // same entity object.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static class DevOpenHelper extends CreateHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Each table is dropped with ifExists true, so a missing table does not abort the
            // upgrade. All stored rows are lost, whatever oldVersion was.
            dropAllTables(db, true);
            // recreate the tables of the current schema
            onCreate(db);
        }
    }

    public abstract static class CreateHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public CreateHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs either on a new database file or, from
            // DevOpenHelper, right after every table has been dropped. In both cases no table
            // exists yet.
            createAllTables(db, false);
        }
    }
}
