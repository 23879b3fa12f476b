/*
 * Represents one saved top-up shortcut: a SHORTCUT row that links a Mobile and a ChargePackage by
 * id, plus a custom price and a flag. ShortcutDao builds it from cursors with the five-argument
 * constructor and hands it a DaoSession through __setDaoSession. After that, getChargePackage and
 * getMobile load the related rows lazily, and delete, refresh and update work. Each relation
 * caches the loaded object with the id it was loaded for and reloads when the id field no longer
 * matches.
 */
package com.tallenex.topup.model;

import java.text.DecimalFormat;

import org.greenrobot.greendao.DaoException;
import org.parceler.Parcel;

/**
 * Entity mapped to table "SHORTCUT".
 */
@Parcel
public class Shortcut {

    /**
     * Primary key in column _id. It is null until the row is inserted, when ShortcutDao writes
     * back the row id.
     */
    private Long id;
    private Long chargePackageId;
    private int customChargePrice;
    private Long mobileId;
    /**
     * Not a table column, so ShortcutDao does not save it; only the Parcelable wrapper carries it.
     */
    private String bce;
    private boolean isWow;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ShortcutDao myDao;

    private ChargePackage chargePackage;
    /**
     * The chargePackageId that chargePackage was last loaded or set for; null means nothing is
     * cached.
     */
    private transient Long chargePackage__resolvedKey;

    private Mobile mobile;
    private transient Long mobile__resolvedKey;


    public Shortcut() {
    }

    /**
     * Leaves bce, the relation objects and the session unset; ShortcutDao uses this when reading
     * rows.
     */
    public Shortcut(Long id, Long chargePackageId, int customChargePrice, Long mobileId, boolean isWow) {
        this.id = id;
        this.chargePackageId = chargePackageId;
        this.customChargePrice = customChargePrice;
        this.mobileId = mobileId;
        this.isWow = isWow;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChargePackageId() {
        return chargePackageId;
    }

    public void setChargePackageId(Long chargePackageId) {
        this.chargePackageId = chargePackageId;
    }

    public Long getMobileId() {
        return mobileId;
    }

    public void setMobileId(Long mobileId) {
        this.mobileId = mobileId;
    }



    public boolean getIsWow() {
        return isWow;
    }

    public void setIsWow(boolean isWow) {
        this.isWow = isWow;
    }

    /**
     * Groups thousands with the default locale's separator, e.g. 1500000 becomes 1,500,000 in an
     * English locale; no currency or decimals are added.
     */
    public String getFormattedPrice() {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(getCustomChargePrice());
    }

    public int getCustomChargePrice() {
        return customChargePrice;
    }

    public void setCustomChargePrice(int customChargePrice) {
        this.customChargePrice = customChargePrice;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ChargePackage getChargePackage() {
        Long __key = this.chargePackageId;
        // Reloads when nothing is cached or chargePackageId changed since, e.g. after
        // setChargePackageId(7) while 3 is cached. A null id leaves the cache key null, so each
        // call goes to the DAO.
        if (chargePackage__resolvedKey == null || !chargePackage__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChargePackageDao targetDao = daoSession.getChargePackageDao();
            ChargePackage chargePackageNew = targetDao.load(__key);
            // Only the paired assignment is locked and the load runs outside it, so two threads
            // may both load and the last to finish wins.
            synchronized (this) {
                chargePackage = chargePackageNew;
            	chargePackage__resolvedKey = __key;
            }
        }
        return chargePackage;
    }

    public void setChargePackage(ChargePackage chargePackage) {
        synchronized (this) {
            this.chargePackage = chargePackage;
            // Keeps the id and the cache key in step with the object, so the next getChargePackage
            // returns it without a database load; passing null clears the id.
            chargePackageId = chargePackage == null ? null : chargePackage.getId();
            chargePackage__resolvedKey = chargePackageId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Mobile getMobile() {
        Long __key = this.mobileId;
        if (mobile__resolvedKey == null || !mobile__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MobileDao targetDao = daoSession.getMobileDao();
            Mobile mobileNew = targetDao.load(__key);
            synchronized (this) {
                mobile = mobileNew;
            	mobile__resolvedKey = __key;
            }
        }
        return mobile;
    }

    public void setMobile(Mobile mobile) {
        synchronized (this) {
            this.mobile = mobile;
            mobileId = mobile == null ? null : mobile.getId();
            mobile__resolvedKey = mobileId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    // Always resets the field to "ECB" before returning it.
    public String getBce() {
        bce ="ECB";
        return bce;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, refresh and update throw DaoException
        // afterwards.
        myDao = daoSession != null ? daoSession.getShortcutDao() : null;
    }
}
