/*
 * Gives one unit of database work its own DAO instances. For each of the nine entities, the
 * constructor clones the master's config, starts an identity cache of the requested type on the
 * clone, builds the DAO on it and registers the DAO under its entity class. Cloning keeps each
 * session's entity cache separate, so two sessions can hold different objects for the same row.
 * Each DAO also receives this session.
 */
package com.tallenex.topup.model;

import java.util.Map;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final AppInfoDao appInfoDao;

    /**
     * Cloned config for AppInfo that holds this session's identity cache. Every other field ending
     * in IdentityScope follows the same pattern for its entity.
     */
    private final org.greenrobot.greendao.internal.DaoConfig appInfoIdentityScope;

    private final CategoryDao categoryDao;

    private final org.greenrobot.greendao.internal.DaoConfig categoryIdentityScope;

    private final CategoryExtraDao categoryExtraDao;

    private final org.greenrobot.greendao.internal.DaoConfig categoryExtraIdentityScope;

    private final ChargePackageDao chargePackageDao;

    private final org.greenrobot.greendao.internal.DaoConfig chargePackageIdentityScope;

    private final DbUserDao dbUserDao;

    private final org.greenrobot.greendao.internal.DaoConfig dbUserIdentityScope;

    private final MobileDao mobileDao;

    private final org.greenrobot.greendao.internal.DaoConfig mobileIdentityScope;

    private final OperatorDao operatorDao;

    private final org.greenrobot.greendao.internal.DaoConfig operatorIdentityScope;

    private final OperatorExtraDao operatorExtraDao;

    private final org.greenrobot.greendao.internal.DaoConfig operatorExtraIdentityScope;

    private final ShortcutDao shortcutDao;

    private final org.greenrobot.greendao.internal.DaoConfig shortcutIdentityScope;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // Calling clone() before initIdentityScope matters here. The map belongs to the DaoMaster
        // and every session it creates receives the same map, so initializing the original config
        // would make those sessions share one cache.
        appInfoIdentityScope = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoIdentityScope.initIdentityScope(type);

        categoryIdentityScope = daoConfigMap.get(CategoryDao.class).clone();
        categoryIdentityScope.initIdentityScope(type);

        categoryExtraIdentityScope = daoConfigMap.get(CategoryExtraDao.class).clone();
        categoryExtraIdentityScope.initIdentityScope(type);

        chargePackageIdentityScope = daoConfigMap.get(ChargePackageDao.class).clone();
        chargePackageIdentityScope.initIdentityScope(type);

        dbUserIdentityScope = daoConfigMap.get(DbUserDao.class).clone();
        dbUserIdentityScope.initIdentityScope(type);

        mobileIdentityScope = daoConfigMap.get(MobileDao.class).clone();
        mobileIdentityScope.initIdentityScope(type);

        operatorIdentityScope = daoConfigMap.get(OperatorDao.class).clone();
        operatorIdentityScope.initIdentityScope(type);

        operatorExtraIdentityScope = daoConfigMap.get(OperatorExtraDao.class).clone();
        operatorExtraIdentityScope.initIdentityScope(type);

        shortcutIdentityScope = daoConfigMap.get(ShortcutDao.class).clone();
        shortcutIdentityScope.initIdentityScope(type);

        // Each DAO is built on the cloned config rather than the master's, so reads and writes
        // through it go through this session's cache.
        appInfoDao = new AppInfoDao(appInfoIdentityScope, this);
        categoryDao = new CategoryDao(categoryIdentityScope, this);
        categoryExtraDao = new CategoryExtraDao(categoryExtraIdentityScope, this);
        chargePackageDao = new ChargePackageDao(chargePackageIdentityScope, this);
        dbUserDao = new DbUserDao(dbUserIdentityScope, this);
        mobileDao = new MobileDao(mobileIdentityScope, this);
        operatorDao = new OperatorDao(operatorIdentityScope, this);
        operatorExtraDao = new OperatorExtraDao(operatorExtraIdentityScope, this);
        shortcutDao = new ShortcutDao(shortcutIdentityScope, this);

        // Registering each DAO by its entity class lets the session's generic entity methods, such
        // as insert or delete on an entity object, find the matching DAO.
        registerDao(AppInfo.class, appInfoDao);
        registerDao(Category.class, categoryDao);
        registerDao(CategoryExtra.class, categoryExtraDao);
        registerDao(ChargePackage.class, chargePackageDao);
        registerDao(DbUser.class, dbUserDao);
        registerDao(Mobile.class, mobileDao);
        registerDao(Operator.class, operatorDao);
        registerDao(OperatorExtra.class, operatorExtraDao);
        registerDao(Shortcut.class, shortcutDao);
    }
    
    /**
     * Each getter returns the same DAO instance for the whole life of this session.
     */
    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ChargePackageDao getChargePackageDao() {
        return chargePackageDao;
    }

    public DbUserDao getDbUserDao() {
        return dbUserDao;
    }

    public MobileDao getMobileDao() {
        return mobileDao;
    }

    public OperatorDao getOperatorDao() {
        return operatorDao;
    }

    public ShortcutDao getShortcutDao() {
        return shortcutDao;
    }

}
