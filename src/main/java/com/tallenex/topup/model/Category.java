/*
 * Category entity that serves both as a Gson and Parceler data object and as a greenDAO entity
 * with lazily loaded relations. The parent, sub-category and charge-package relations are returned
 * from fields when already set. Otherwise they are loaded through a DaoSession attached by
 * __setDaoSession. delete, refresh and update also need that attachment and throw DaoException
 * without it. Writes to the relation caches happen in synchronized blocks, so concurrent first
 * loads settle on one result.
 */
package com.tallenex.topup.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.parceler.Parcel;

@Parcel
public class Category {

    @SerializedName("id")
    private Long id;

    @SerializedName("title")
    private String title;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Holds the raw extra_info JSON object as Gson parsed it.
     */
    @SerializedName("extra_info")
    private JsonObject extra;

    @SerializedName("subs")
    private List<Category> subCategories;

    @SerializedName("packages")
    private List<ChargePackage> chargePackages;

    @SerializedName("sorting")
    private int sorting;

    private String headerTitle;
    private int columnsNum;
    private String wowTitle;
    private String customPayTitle;
    private String actionTitle;

    private Long operatorId;

    private boolean wow;
    private boolean flagCustomPay;
    private boolean longTitle = false;
    private Long parentId;

    private Category parent;

    /**
     * transient keeps the session and DAOs out of Gson output. The parcel code carries none of
     * them either, so an unparceled Category stays detached until __setDaoSession is called.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryDao myDao;
    /**
     * The key that parent was last loaded or set for; getParent reloads whenever this differs from
     * parentId.
     */
    private transient Long parent__resolvedKey;

    public static final String DRIVER = "Driver";

    /**
     * Starting with empty lists means both list getters return them directly, without touching the
     * DAO, until a reset sets them to null.
     */
    public Category() {
        subCategories = new ArrayList<>();
        chargePackages = new ArrayList<>();
    }

    /**
     * This constructor leaves subCategories and chargePackages null. The first call to either
     * getter therefore queries the DAO and needs an attached session.
     */
    public Category(Long id, String title, String avatar, int sorting, Long parentId,
            String headerTitle, int columnsNum, boolean wow, String wowTitle,
            boolean flagCustomPay, String customPayTitle, boolean longTitle,
            String actionTitle, Long operatorId) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
        this.sorting = sorting;
        this.parentId = parentId;
        this.headerTitle = headerTitle;
        this.columnsNum = columnsNum;
        this.wow = wow;
        this.wowTitle = wowTitle;
        this.flagCustomPay = flagCustomPay;
        this.customPayTitle = customPayTitle;
        this.longTitle = longTitle;
        this.actionTitle = actionTitle;
        this.operatorId = operatorId;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getOperatorId() {
        return this.operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public int getSorting() {
        return this.sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public String getHeaderTitle() {
        return this.headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getColumnsNum() {
        return this.columnsNum;
    }

    public void setColumnsNum(int columnsNum) {
        this.columnsNum = columnsNum;
    }

    public boolean getWow() {
        return this.wow;
    }

    public void setWow(boolean wow) {
        this.wow = wow;
    }

    public String getWowTitle() {
        return this.wowTitle;
    }

    public void setWowTitle(String wowTitle) {
        this.wowTitle = wowTitle;
    }

    public boolean getFlagCustomPay() {
        return this.flagCustomPay;
    }

    public void setFlagCustomPay(boolean flagCustomPay) {
        this.flagCustomPay = flagCustomPay;
    }

    public String getCustomPayTitle() {
        return this.customPayTitle;
    }

    public void setCustomPayTitle(String customPayTitle) {
        this.customPayTitle = customPayTitle;
    }

    public String getActionTitle() {
        return this.actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    /** To-one relationship, resolved on first access. */
    public Category getParent() {
        // Example: after setParent with a category whose id is 5, parentId and the resolved key
        // are both 5, so no load happens. A later setParentId(9) makes them differ, and the next
        // call loads id 9.
        Long __key = this.parentId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category parentNew = targetDao.load(__key);
            // The lock only guards the two assignments. The load itself runs outside it, so two
            // concurrent callers can each load, and the last to assign wins.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(Category parent) {
        synchronized (this) {
            this.parent = parent;
            // parentId and the resolved key follow the new parent, so getParent returns it without
            // a reload; a null parent clears both.
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

    /**
     * Setting the list to null makes the next getSubCategories load it through the DAO.
     */
    public synchronized void resetSubCategories() {
        subCategories = null;
    }

    /**
     * Like resetSubCategories, this forces the next getChargePackages to load through the DAO.
     */
    public synchronized void resetChargePackages() {
        chargePackages = null;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public boolean getLongTitle() {
        return this.longTitle;
    }

    public void setLongTitle(boolean longTitle) {
        this.longTitle = longTitle;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Category> getSubCategories() {
        if (subCategories == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // Sub-categories are those whose parent id equals this category's id.
            List<Category> subCategoriesNew = targetDao.findByParentId(id);
            synchronized (this) {
                // Re-checked under the lock, so a list stored by another thread during the load is
                // kept rather than replaced.
                if(subCategories == null) {
                    subCategories = subCategoriesNew;
                }
            }
        }
        return subCategories;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ChargePackage> getChargePackages() {
        if (chargePackages == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChargePackageDao targetDao = daoSession.getChargePackageDao();
            // Packages are looked up by this category's id.
            List<ChargePackage> chargePackagesNew = targetDao.findByCategoryId(id);
            synchronized (this) {
                if(chargePackages == null) {
                    chargePackages = chargePackagesNew;
                }
            }
        }
        return chargePackages;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

}
