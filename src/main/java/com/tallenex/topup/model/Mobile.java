package com.tallenex.topup.model;

import android.text.TextUtils;

import org.greenrobot.greendao.DaoException;
import org.parceler.Parcel;

@Parcel
public class Mobile {
    /**
     * Investigate length and begin of mobile.
     */
    public static final String PUBLIC_REGEX = "^(\\+?98|0)9[012349]\\d{8}$";
    public static final String SEPARATOR = "/";
    private static final String arabic = "۰۱۲۳۴۵۶۷۸۹";

    /**
     * Transfer farsi numbers to standard numbers.
     *
     * @param strNum string contains farsi numbers.
     * @return converted numbers.
     */
    public static String toDecimal(String strNum) {
        // The result always has the input's length, and characters that are not digits are copied
        // unchanged. A null argument throws, because length() is called on it.
        char[] chars = new char[strNum.length()];

        for (int i = 0; i < strNum.length(); i++) {
            char ch = strNum.charAt(i);

            // Arabic-Indic digits U+0660 to U+0669 are shifted down to ASCII. For example, U+0663
            // minus (0x0660 - '0') gives '3'.
            if ((ch >= 0x0660 && ch <= 0x0669)) {
                ch -= 0x0660 - '0';
                chars[i] = ch;
            } else if (ch >= 0x06F0 && ch <= 0x06F9) {
                // Extended Arabic-Indic digits U+06F0 to U+06F9 are shifted the same way. For
                // example, U+06F5 becomes '5'.
                ch -= 0x06F0 - '0';
                chars[i] = ch;
            } else {
                chars[i] = ch;
            }
        }
        return new String(chars);

    }

    /**
     * Function to represent mobile number.
     *
     * @param mobile string that is mobile number.
     * @return represented mobile number.
     */
    public static String forServerNumber(String mobile) {
        // Null or empty input returns "" instead of null.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Only an 11-character value starting with ASCII "09" is rewritten, for example
        // "09123456789" becomes "989123456789". Any other value is returned as given, with its
        // digits not converted.
        if (mobile.length() == 11 && mobile.startsWith("09")) {
            mobile = toDecimal("98" + mobile.substring(1));
        }
        return mobile;
    }

    private Long id;
    private String number;
    private String name;
    private Long operatorId;
    private boolean saved = false;

    public Mobile() {
    }

    public Mobile(Long id, String number, String name, Long operatorId, boolean saved) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.operatorId = operatorId;
        this.saved = saved;
    }

    /**
     * Uses the setters so the number is normalised and operatorId and the cached operator stay in
     * step.
     */
    public Mobile(String number, Operator operator) {
        this.setNumber(number);
        this.setOperator(operator);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        // Every number set here is stored with ASCII digits, and null stays null. The
        // five-argument constructor and unparcelling assign the field directly and skip this
        // conversion.
        this.number = number == null ? null : toDecimal(number);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    @Override
    public String toString() {
        return "Mobile{" + "id=" + id + ", number='" + number + '\'' + ", name='" + name + '\'' + ", operator=" + operator + '}';
    }


    /**
     * Same value as isSaved(). The DAO binds the SAVED column through this getter.
     */
    public boolean getSaved() {
        return saved;
    }

    private Operator operator;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MobileDao myDao;
    private transient Long operator__resolvedKey;


    /** To-one relationship, resolved on first access. */
    public Operator getOperator() {
        Long __key = this.operatorId;
        // The cached operator is reused only while operatorId equals the key it was loaded for.
        // After setOperatorId changes the id, the next call loads it again.
        if (operator__resolvedKey == null || !operator__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Loading needs a session. An instance built by a constructor or read from a
                // Parcel has none until __setDaoSession is called.
                throw new DaoException("Entity is detached from DAO context");
            }
            OperatorDao targetDao = daoSession.getOperatorDao();
            Operator operatorNew = targetDao.load(__key);
            // The query runs outside the lock. Only the paired assignment is locked, so operator
            // and its key always change together.
            synchronized (this) {
                operator = operatorNew;
                operator__resolvedKey = __key;
            }
        }
        return operator;
    }


    public void setOperator(Operator operator) {
        synchronized (this) {
            this.operator = operator;
            // Derives operatorId from the operator and marks the cache as resolved, so getOperator
            // does not query again. A null operator clears both.
            operatorId = operator == null ? null : operator.getId();
            operator__resolvedKey = operatorId;
        }
    }

    /** Deletes this entity through its DAO. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Updates this entity through its DAO. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getMobileDao() : null;
    }

}
