/*
 * Maps Shortcut objects to the SHORTCUT table for greenDAO's AbstractDao. The base class calls
 * these hooks to bind inserts and updates, build entities from cursor rows and read back primary
 * keys. Column order is fixed across createTable, the Properties ordinals, the 1-based bind
 * indexes and the cursor offsets: _id, CHARGE_PACKAGE_ID, CUSTOM_CHARGE_PRICE, MOBILE_ID, IS_WOW.
 * A new column must be added at the same position in each. Entities passing through attachEntity
 * receive this DAO's session.
 */
package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShortcutDao extends AbstractDao<Shortcut, Long> {

    public static final String TABLENAME = "SHORTCUT";

    /**
     * Properties of entity Shortcut.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal equals the column's position in a cursor row.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property chargePackageId = new Property(1, Long.class, "chargePackageId", false, "CHARGE_PACKAGE_ID");
        public final static Property customChargePrice = new Property(2, Integer.TYPE, "customChargePrice", false, "CUSTOM_CHARGE_PRICE");
        public final static Property mobileId = new Property(3, Long.class, "mobileId", false, "MOBILE_ID");
        public final static Property isWow = new Property(4, Boolean.TYPE, "isWow", false, "IS_WOW");
    }

    private DaoSession daoSession;


    public ShortcutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SHORTCUT" and
        // does nothing when the table exists; with false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHORTCUT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHARGE_PACKAGE_ID\" INTEGER," + // 1: chargePackageId
                "\"CUSTOM_CHARGE_PRICE\" INTEGER NOT NULL ," + // 2: customChargePrice
                "\"MOBILE_ID\" INTEGER," + // 3: mobileId
                "\"IS_WOW\" INTEGER NOT NULL );"); // 4: isWow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORTCUT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Shortcut entity) {
        // Clearing first matters because null Longs are skipped below. A skipped index must bind
        // as SQL NULL rather than keep a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds NULL, so the AUTOINCREMENT key assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long chargePackageId = entity.getChargePackageId();
        if (chargePackageId != null) {
            stmt.bindLong(2, chargePackageId);
        }
        stmt.bindLong(3, entity.getCustomChargePrice());
 
        Long mobileId = entity.getMobileId();
        if (mobileId != null) {
            stmt.bindLong(4, mobileId);
        }
        // IS_WOW is NOT NULL, so the flag is always bound, as 1 or 0.
        stmt.bindLong(5, entity.getIsWow() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement version, for a raw SQLiteStatement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, Shortcut entity) {
        statement.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        Long chargePackageId = entity.getChargePackageId();
        if (chargePackageId != null) {
            statement.bindLong(2, chargePackageId);
        }
        statement.bindLong(3, entity.getCustomChargePrice());
 
        Long mobileId = entity.getMobileId();
        if (mobileId != null) {
            statement.bindLong(4, mobileId);
        }
        statement.bindLong(5, entity.getIsWow() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Shortcut entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, so its lazy relations and its delete, refresh and
        // update can run.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shortcut readEntity(Cursor cursor, int offset) {
        // offset is where Shortcut's columns begin in the row: 0 for a plain query, or 3 when
        // three other columns come first, making isWow column 7.
        Shortcut entity = new Shortcut(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // chargePackageId
            cursor.getInt(offset + 2), // customChargePrice
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mobileId
            cursor.getShort(offset + 4) != 0 // isWow
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shortcut entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChargePackageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCustomChargePrice(cursor.getInt(offset + 2));
        entity.setMobileId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any nonzero stored value counts as true.
        entity.setIsWow(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Shortcut entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so a Shortcut saved with a null
        // id gets its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Shortcut entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Shortcut entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
