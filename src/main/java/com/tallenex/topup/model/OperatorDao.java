/*
 * Maps Operator objects to rows of the OPERATOR SQLite table for greenDAO's AbstractDao, which
 * drives inserts, queries and updates through the hooks overridden here. Columns are identified by
 * position in five places that must agree: the Properties ordinals, the createTable column order,
 * the 1-based bind positions in both bindValues overloads, and the cursor offsets in both
 * readEntity methods. Entities that pass through attachEntity receive the session held here, which
 * is what lets Operator.getCategories, delete, refresh and update work. emoji and categories have
 * no columns and are never bound or read.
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
 * DAO for table "OPERATOR".
 */
public class OperatorDao extends AbstractDao<com.tallenex.topup.model.Operator, Long> {

    /**
     * This name must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "OPERATOR";

    /**
     * Properties of entity Operator with their column names.
     */
    public static class Properties {
        /**
         * Property ordinals equal the column order in createTable and the cursor offsets in readEntity.
         * Statement bind positions are ordinal + 1.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * idProperty is flagged as the key, mapped to _id.
         */
        public final static Property titleProperty = new Property(1, String.class, "title", false, "TITLE");
        public final static Property avatarProperty = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property patternProperty = new Property(3, String.class, "pattern", false, "PATTERN");
        /**
         * int properties map to NOT NULL columns and are bound without a null check;
         * columnNumProperty follows the same rule.
         */
        public final static Property sortingProperty = new Property(4, int.class, "sorting", false, "SORTING");
        public final static Property colorPrimaryProperty = new Property(5, String.class, "colorPrimary", false, "COLOR_PRIMARY");
        public final static Property colorPrimaryDarkProperty = new Property(6, String.class, "colorPrimaryDark", false, "COLOR_PRIMARY_DARK");
        public final static Property colorAccentProperty = new Property(7, String.class, "colorAccent", false, "COLOR_ACCENT");
        public final static Property textPrimaryProperty = new Property(8, String.class, "textPrimary", false, "TEXT_PRIMARY");
        public final static Property textAccentProperty = new Property(9, String.class, "textAccent", false, "TEXT_ACCENT");
        public final static Property columnNumProperty = new Property(10, int.class, "columnNum", false, "COLUMN_NUM");
        public final static Property numberHintProperty = new Property(11, String.class, "numberHint", false, "NUMBER_HINT");
        public final static Property wowTitleProperty = new Property(12, String.class, "wowTitle", false, "WOW_TITLE");
    }

    /**
     * Set once in the constructor and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;


    /**
     * The session is kept here so that attachEntity can attach each entity it hands out.
     */
    public OperatorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "OPERATOR"
        // (...), so running it against an existing table does nothing instead of failing. The
        // trailing space keeps the keyword apart from the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so a row inserted
        // with a null id gets one assigned, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"PATTERN\" TEXT," + // 3: pattern
                "\"SORTING\" INTEGER NOT NULL ," + // 4: sorting
                "\"COLOR_PRIMARY\" TEXT," + // 5: colorPrimary
                "\"COLOR_PRIMARY_DARK\" TEXT," + // 6: colorPrimaryDark
                "\"COLOR_ACCENT\" TEXT," + // 7: colorAccent
                "\"TEXT_PRIMARY\" TEXT," + // 8: textPrimary
                "\"TEXT_ACCENT\" TEXT," + // 9: textAccent
                "\"COLUMN_NUM\" INTEGER NOT NULL ," + // 10: columnNum
                "\"NUMBER_HINT\" TEXT," + // 11: numberHint
                "\"WOW_TITLE\" TEXT);"); // 12: wowTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPERATOR\"";
        db.execSQL(sql);
    }

    /** Binds the entity's column values to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, com.tallenex.topup.model.Operator entity) {
        // A compiled statement may be reused across entities, and null fields below are skipped
        // rather than bound. Without clearing first, a skipped position would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String pattern = entity.getPattern();
        if (pattern != null) {
            stmt.bindString(4, pattern);
        }
        // sorting is bound unconditionally because its column is NOT NULL and the field is a
        // primitive int.
        stmt.bindLong(5, entity.getSorting());
 
        String colorPrimary = entity.getColorPrimary();
        if (colorPrimary != null) {
            stmt.bindString(6, colorPrimary);
        }
 
        String colorPrimaryDark = entity.getColorPrimaryDark();
        if (colorPrimaryDark != null) {
            stmt.bindString(7, colorPrimaryDark);
        }
 
        String colorAccent = entity.getColorAccent();
        if (colorAccent != null) {
            stmt.bindString(8, colorAccent);
        }
 
        String textPrimary = entity.getTextPrimary();
        if (textPrimary != null) {
            stmt.bindString(9, textPrimary);
        }
 
        String textAccent = entity.getTextAccent();
        if (textAccent != null) {
            stmt.bindString(10, textAccent);
        }
        // Position 11 is ordinal 10, columnNum, which is also NOT NULL and always bound.
        stmt.bindLong(11, entity.getColumnNum());
 
        String numberHint = entity.getNumberHint();
        if (numberHint != null) {
            stmt.bindString(12, numberHint);
        }
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(13, wowTitle);
        }
    }

    /** Binds the entity's column values to the SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.tallenex.topup.model.Operator entity) {
        // The bindings are the same as in the DatabaseStatement overload; any column change must
        // be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String pattern = entity.getPattern();
        if (pattern != null) {
            stmt.bindString(4, pattern);
        }
        stmt.bindLong(5, entity.getSorting());
 
        String colorPrimary = entity.getColorPrimary();
        if (colorPrimary != null) {
            stmt.bindString(6, colorPrimary);
        }
 
        String colorPrimaryDark = entity.getColorPrimaryDark();
        if (colorPrimaryDark != null) {
            stmt.bindString(7, colorPrimaryDark);
        }
 
        String colorAccent = entity.getColorAccent();
        if (colorAccent != null) {
            stmt.bindString(8, colorAccent);
        }
 
        String textPrimary = entity.getTextPrimary();
        if (textPrimary != null) {
            stmt.bindString(9, textPrimary);
        }
 
        String textAccent = entity.getTextAccent();
        if (textAccent != null) {
            stmt.bindString(10, textAccent);
        }
        stmt.bindLong(11, entity.getColumnNum());
 
        String numberHint = entity.getNumberHint();
        if (numberHint != null) {
            stmt.bindString(12, numberHint);
        }
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(13, wowTitle);
        }
    }

    /** Attaches the entity and hands it this DAO's session. */
    @Override
    protected final void attachEntity(com.tallenex.topup.model.Operator entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the session is attached so the entity's lazy
        // relation and DAO calls work.
        entity.__setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row. */
    @Override
    public com.tallenex.topup.model.Operator readEntity(Cursor cursor, int offset) {
        // Null columns become null object fields, while the two NOT NULL int columns are read
        // directly; emoji and categories stay null on the new instance.
        com.tallenex.topup.model.Operator entity = new com.tallenex.topup.model.Operator(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pattern
            cursor.getInt(offset + 4), // sorting
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // colorPrimary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // colorPrimaryDark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // colorAccent
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // textPrimary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // textAccent
            cursor.getInt(offset + 10), // columnNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // numberHint
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // wowTitle
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, com.tallenex.topup.model.Operator entity, int offset) {
        // Every mapped field of an existing instance is overwritten, while emoji and any cached
        // categories list are left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPattern(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSorting(cursor.getInt(offset + 4));
        entity.setColorPrimary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColorPrimaryDark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColorAccent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTextPrimary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTextAccent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColumnNum(cursor.getInt(offset + 10));
        entity.setNumberHint(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWowTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** Stores the inserted row id as the entity's id. */
    @Override
    protected final Long updateKeyAfterInsert(com.tallenex.topup.model.Operator entity, long rowId) {
        // For example, inserting an Operator with a null id that SQLite stores as row 7 sets its
        // id to 7L and returns 7L as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(com.tallenex.topup.model.Operator entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.tallenex.topup.model.Operator entity) {
        // A null id means the entity has not been inserted yet; entity itself must be non-null
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
