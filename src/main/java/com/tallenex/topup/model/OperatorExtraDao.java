/*
 * Maps OperatorExtra entities to rows of the OPERATOR_EXTRA SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id stored in the _id column. createTable and dropTable manage the
 * schema, the two bindValues overloads push an entity's fields into a statement, and the
 * readEntity methods pull a cursor row back out. Column positions are shared across all of these:
 * Property ordinal n is cursor offset n and statement index n+1. Adding or reordering a column
 * therefore means changing every method together.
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
 * DAO for table "OPERATOR_EXTRA".
*/
public class OperatorExtraDao extends AbstractDao<OperatorExtra, Long> {

    public static final String TABLENAME = "OPERATOR_EXTRA";

    /**
     * Properties of entity OperatorExtra.
    */
    public static class Properties{
        /**
         * The fourth argument marks the primary key, and only id sets it. The last argument is the
         * column name, which the SQL below quotes.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property operatorIdProperty = new Property(1, Long.class, "operatorId", false, "OPERATOR_ID");
        public final static Property colorPrimaryProperty = new Property(2, String.class, "colorPrimary", false, "COLOR_PRIMARY");
        public final static Property colorPrimaryDarkProperty = new Property(3, String.class, "colorPrimaryDark", false, "COLOR_PRIMARY_DARK");
        public final static Property colorAccentProperty = new Property(4, String.class, "colorAccent", false, "COLOR_ACCENT");
        public final static Property textPrimaryProperty = new Property(5, String.class, "textPrimary", false, "TEXT_PRIMARY");
        public final static Property textAccentProperty = new Property(6, String.class, "textAccent", false, "TEXT_ACCENT");
        /**
         * columnNum is the only primitive property, which is why its column is NOT NULL and why it
         * is always bound and read without a null check.
         */
        public final static Property columnNumProperty = new Property(7, int.class, "columnNum", false, "COLUMN_NUM");
        public final static Property numberHintProperty = new Property(8, String.class, "numberHint", false, "NUMBER_HINT");
        public final static Property wowTitleProperty = new Property(9, String.class, "wowTitle", false, "WOW_TITLE");
    };


    public OperatorExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when id is left unbound. Every column
        // other than _id and COLUMN_NUM accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATOR_EXTRA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: id
                "\"OPERATOR_ID\" INTEGER," + // 2: operatorId
                "\"COLOR_PRIMARY\" TEXT," + // 3: colorPrimary
                "\"COLOR_PRIMARY_DARK\" TEXT," + // 4: colorPrimaryDark
                "\"COLOR_ACCENT\" TEXT," + // 5: colorAccent
                "\"TEXT_PRIMARY\" TEXT," + // 6: textPrimary
                "\"TEXT_ACCENT\" TEXT," + // 7: textAccent
                "\"COLUMN_NUM\" INTEGER NOT NULL ," + // 8: columnNum
                "\"NUMBER_HINT\" TEXT," + // 9: numberHint
                "\"WOW_TITLE\" TEXT);"); // 10: wowTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails in SQLite instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPERATOR_EXTRA\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the database statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OperatorExtra entity) {
        // The statement is reused, and a null field is simply left unbound. Clearing first ensures
        // such a field binds as NULL rather than keeping a value still attached from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound, so on insert SQLite picks the next _id, and
            // updateKeyAfterInsert then copies that value back into the entity.
            stmt.bindLong(1, id);
        }
 
        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(2, operatorId);
        }
 
        String colorPrimary = entity.getColorPrimary();
        if (colorPrimary != null) {
            stmt.bindString(3, colorPrimary);
        }
 
        String colorPrimaryDark = entity.getColorPrimaryDark();
        if (colorPrimaryDark != null) {
            stmt.bindString(4, colorPrimaryDark);
        }
 
        String colorAccent = entity.getColorAccent();
        if (colorAccent != null) {
            stmt.bindString(5, colorAccent);
        }
 
        String textPrimary = entity.getTextPrimary();
        if (textPrimary != null) {
            stmt.bindString(6, textPrimary);
        }
 
        String textAccent = entity.getTextAccent();
        if (textAccent != null) {
            stmt.bindString(7, textAccent);
        }
        // Bound unconditionally, so an entity whose column count was never set stores 0.
        stmt.bindLong(8, entity.getColumnNum());
 
        String numberHint = entity.getNumberHint();
        if (numberHint != null) {
            stmt.bindString(9, numberHint);
        }
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(10, wowTitle);
        }
    }

    /** Binds the entity's values to the SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OperatorExtra entity) {
        // Binds exactly as the DatabaseStatement overload above does, but on the raw
        // SQLiteStatement path. The two overloads must stay identical or the two paths will write
        // different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindLong(2, operatorId);
        }
 
        String colorPrimary = entity.getColorPrimary();
        if (colorPrimary != null) {
            stmt.bindString(3, colorPrimary);
        }
 
        String colorPrimaryDark = entity.getColorPrimaryDark();
        if (colorPrimaryDark != null) {
            stmt.bindString(4, colorPrimaryDark);
        }
 
        String colorAccent = entity.getColorAccent();
        if (colorAccent != null) {
            stmt.bindString(5, colorAccent);
        }
 
        String textPrimary = entity.getTextPrimary();
        if (textPrimary != null) {
            stmt.bindString(6, textPrimary);
        }
 
        String textAccent = entity.getTextAccent();
        if (textAccent != null) {
            stmt.bindString(7, textAccent);
        }
        stmt.bindLong(8, entity.getColumnNum());
 
        String numberHint = entity.getNumberHint();
        if (numberHint != null) {
            stmt.bindString(9, numberHint);
        }
 
        String wowTitle = entity.getWowTitle();
        if (wowTitle != null) {
            stmt.bindString(10, wowTitle);
        }
    }

    /** Reads the key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a new entity from the cursor at the given offset. */
    @Override
    public OperatorExtra readEntity(Cursor cursor, int offset) {
        // Uses the full constructor, so the no-arg constructor's default colours are not applied
        // here: a NULL colour column yields a null field.
        OperatorExtra entity = new OperatorExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // operatorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // colorPrimary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // colorPrimaryDark
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // colorAccent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // textPrimary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // textAccent
            cursor.getInt(offset + 7), // columnNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // numberHint
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // wowTitle
        );
        return entity;
    }
     
    /** Reads the cursor row at the given offset into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, OperatorExtra entity, int offset) {
        // Refills an existing instance using the same offsets as the constructor path, overwriting
        // every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperatorId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setColorPrimary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColorPrimaryDark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColorAccent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTextPrimary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTextAccent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColumnNum(cursor.getInt(offset + 7));
        entity.setNumberHint(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWowTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** Stores the row id of an inserted entity as its key. */
    @Override
    protected final Long updateKeyAfterInsert(OperatorExtra entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which for an INTEGER PRIMARY KEY column is the
        // _id value itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(OperatorExtra entity) {
        // A null entity has no key, so this returns null rather than failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OperatorExtra entity) {
        // Reports false while id is null, which is the state before updateKeyAfterInsert or setId
        // assigns a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
