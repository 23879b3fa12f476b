/*
 * Holds an operator's display and lookup data, filled from JSON by Gson through the
 * @SerializedName keys. OperatorDao stores it in the OPERATOR table, and Operator$$Parcelable
 * writes it to Parcels. Colours are kept as strings and turned into packed colour ints on demand
 * by the *Int getters through Color.parseColor. Once OperatorDao attaches an instance with
 * __setDaoSession, getCategories can lazily load its categories by id, and delete, refresh and
 * update work through the stored DAO. A detached instance throws DaoException from those calls.
 */
package com.tallenex.topup.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.parceler.Parcel;

/**
 * Entity mapped to table "OPERATOR".
 */
@Parcel
public class Operator {
    public static final String CLASS_NAME = Operator.class.getSimpleName();

    /**
     * emoji has no column in OPERATOR and no argument in the full constructor; it is set only
     * through setEmoji, Gson or the parcel.
     */
    private String emoji;

    /**
     * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
     * IllegalArgumentException for a string it cannot parse, so each *Int getter throws when its
     * stored colour is malformed.
     */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    @Override
    public String toString() {
        // daoSession and myDao are included, so the text changes depending on whether the entity
        // is attached.
        return "Operator{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", avatar='" + avatar + '\'' +
                ", pattern='" + pattern + '\'' +
                ", sorting=" + sorting +
                ", categories=" + categories +
                ", colorPrimary='" + colorPrimary + '\'' +
                ", colorPrimaryDark='" + colorPrimaryDark + '\'' +
                ", colorAccent='" + colorAccent + '\'' +
                ", textPrimary='" + textPrimary + '\'' +
                ", textAccent='" + textAccent + '\'' +
                ", columnNum=" + columnNum +
                ", numberHint='" + numberHint + '\'' +
                ", wowTitle='" + wowTitle + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /**
     * Gson and Operator$$Parcelable.read create instances through this no-arg constructor and then
     * set the fields afterwards.
     */
    public Operator() {
    }

    /**
     * The argument order follows the column ordinals read by OperatorDao.readEntity; emoji,
     * categories and the session fields stay null.
     */
    public Operator(Long id, String title, String avatar, String pattern, int sorting, String colorPrimary, String colorPrimaryDark, String colorAccent, String textPrimary, String textAccent, int columnNum, String numberHint, String wowTitle) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
        this.pattern = pattern;
        this.sorting = sorting;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryDark = colorPrimaryDark;
        this.colorAccent = colorAccent;
        this.textPrimary = textPrimary;
        this.textAccent = textAccent;
        this.columnNum = columnNum;
        this.numberHint = numberHint;
        this.wowTitle = wowTitle;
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

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public void setColorPrimaryDark(String colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public void setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
    }

    public String getTextAccent() {
        return textAccent;
    }

    public void setTextAccent(String textAccent) {
        this.textAccent = textAccent;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public String getNumberHint() {
        return numberHint;
    }

    public void setNumberHint(String numberHint) {
        this.numberHint = numberHint;
    }

    public String getWowTitle() {
        return wowTitle;
    }

    public void setWowTitle(String wowTitle) {
        this.wowTitle = wowTitle;
    }

    /**
     * Parsing runs on every call and nothing is cached, so each call pays for Color.parseColor
     * again.
     */
    public int getColorPrimaryInt() {
        return getColor(colorPrimary);
    }

    public int getColorPrimaryDarkInt() {
        return getColor(colorPrimaryDark);
    }

    public int getColorAccentInt() {
        return getColor(colorAccent);
    }

    public int getTextPrimaryInt() {
        return getColor(textPrimary);
    }

    public int getTextAccentInt() {
        return getColor(textAccent);
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient OperatorDao myDao;

    /**
     * Long rather than long, so an Operator that has not been inserted can have a null id, which
     * OperatorDao.hasKey treats as having no key.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("title")
    private String title;
    @SerializedName("avatar")
    private String avatar;
    /**
     * The JSON key phone_pattern fills the pattern field; the other serialized names match their
     * field names.
     */
    @SerializedName("phone_pattern")
    private String pattern;
    @SerializedName("sorting")
    private int sorting;
    /**
     * categories has no column; it is filled from JSON or the parcel, or loaded lazily by
     * getCategories when still null.
     */
    @SerializedName("categories")
    private List<Category> categories;

    private String colorPrimary;
    private String colorPrimaryDark;
    private String colorAccent;
    private String textPrimary;
    private String textAccent;
    private int columnNum;
    private String numberHint;
    private String wowTitle;


    /**
     * Clears the cached categories so they are loaded again on next access.
     */
    public synchronized void resetCategories() {
        // The method is synchronized to pair with the locked block in getCategories, so a reset
        // and a lazy assignment do not interleave on the field.
        categories = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public int getSorting() {
        return this.sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<Category> getCategories() {
        // A non-null list, including an empty one, is returned as-is; only null triggers a
        // database query.
        if (categories == null) {
            final DaoSession daoSession = this.daoSession;
            // An instance never attached by OperatorDao, such as one built by Gson or a parcel
            // with a null list, cannot load and throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // Rows are matched by this entity's id, and a null id is passed through unchanged.
            List<Category> categoriesNew = targetDao.findByOperatorId(id);
            // The query above runs outside the lock, so two threads may both load, but the second
            // null check keeps only the first result.
            synchronized (this) {
                if (categories == null) {
                    categories = categoriesNew;
                }
            }
        }
        return categories;
    }

    public String getEmoji() {
        return this.emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    /** Attaches this entity to a DAO session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows the session: it is non-null only while a session is attached, which is the
        // condition delete, refresh and update check.
        myDao = daoSession != null ? daoSession.getOperatorDao() : null;
    }

}
