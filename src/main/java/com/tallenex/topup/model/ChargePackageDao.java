/*
 * Maps ChargePackage objects to rows of the CHARGE_PACKAGE SQLite table for greenDAO, with the
 * Long id as primary key. Each Property ordinal gives both the column's position in CREATE TABLE
 * and its cursor offset, and the bind index is that ordinal plus one. createTable, bindValues and
 * both readEntity methods all rely on this one order. After an insert, greenDAO calls
 * updateKeyAfterInsert so the entity learns its new row id. findByCategoryId builds one filtered
 * query lazily and then reuses it.
 */
package com.tallenex.topup.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChargePackageDao extends AbstractDao<ChargePackage, Long> {

    /**
     * Table name
     **/
    public static final String TABLENAME = "CHARGE_PACKAGE";

    /**
     * Properties for the Entity
     **/
    public static class Properties {
        /**
         * Ordinal 0 is wow, so id is the second column, not the first. The true flag on id marks
         * it as the primary key, mapped to the _id column.
         */
        public final static Property wow = new Property(0, boolean.class, "wow", false, "WOW");
        public final static Property id = new Property(1, Long.class, "id", true, "_id");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property price = new Property(3, int.class, "price", false, "PRICE");
        public final static Property ussd = new Property(4, String.class, "ussd", false, "USSD");
        public final static Property vat = new Property(5, int.class, "vat", false, "VAT");
        public final static Property sorting = new Property(6, int.class, "sorting", false, "SORTING");
        public final static Property categoryId = new Property(7, Long.class, "categoryId", false, "CATEGORY_ID");
    }

    /**
     * Cached query by category id
     **/
    private Query<ChargePackage> listQuery;


    public ChargePackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Command to create the Table of the Entity in the SQL schema.
     *
     * @param db    The database.
     * @param ifNotExists prevent an exception if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the key an alias of SQLite's rowid, so a row inserted
        // with no id gets a fresh one. The primitive fields are NOT NULL, while the Long and
        // String columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"WOW\" INTEGER NOT NULL ," + // 0: wow
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"PRICE\" INTEGER NOT NULL ," + // 3: price
                "\"USSD\" TEXT," + // 4: ussd
                "\"VAT\" INTEGER NOT NULL ," + // 5: vat
                "\"SORTING\" INTEGER NOT NULL ," + // 6: sorting
                "\"CATEGORY_ID\" INTEGER);"); // 7: categoryId
    }

    /**
     * Command to delete the Table for the Entity in the SQL schema.
     *
     * @param db    The database.
     * @param ifExists prevent an exception if the table does not exist.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChargePackage entity) {
        // Clearing first matters because the statement is reused. Any nullable value skipped below
        // stays unbound and is stored as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
        // wow is stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(1, entity.getWow() ? 1L : 0L);

        Long id = entity.getId();
        if (id != null) {
            // Without an id, the key column is left NULL and SQLite assigns the next rowid.
            stmt.bindLong(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getPrice());

        String ussd = entity.getUssd();
        if (ussd != null) {
            stmt.bindString(5, ussd);
        }
        stmt.bindLong(6, entity.getVat());
        stmt.bindLong(7, entity.getSorting());

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(8, categoryId);
        }
    }

    /**
     * Makes the same bindings as the overload above, but against Android's SQLiteStatement instead
     * of greenDAO's DatabaseStatement. A change to one must also be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChargePackage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getWow() ? 1L : 0L);

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getPrice());

        String ussd = entity.getUssd();
        if (ussd != null) {
            stmt.bindString(5, ussd);
        }
        stmt.bindLong(6, entity.getVat());
        stmt.bindLong(7, entity.getSorting());

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(8, categoryId);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ChargePackage entity, long rowId) {
        // Writes the row id that SQLite chose back into the entity, so later updates and deletes
        // find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus one because wow is the first column.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public ChargePackage readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and each addition follows
        // the Property ordinals.
        ChargePackage entity = new ChargePackage(
                cursor.getShort(offset + 0) != 0, // wow
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.getInt(offset + 3), // price
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ussd
                cursor.getInt(offset + 5), // vat
                cursor.getInt(offset + 6), // sorting
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // categoryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChargePackage entity, int offset) {
        // Fills an existing entity from the same column layout instead of creating a new one.
        entity.setWow(cursor.getShort(offset + 0) != 0);
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.getInt(offset + 3));
        entity.setUssd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVat(cursor.getInt(offset + 5));
        entity.setSorting(cursor.getInt(offset + 6));
        entity.setCategoryId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    public Long getKey(ChargePackage entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChargePackage entity) {
        // Unlike getKey, this calls a method on the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for these entities.
        return true;
    }

    /**
     * Lists the packages whose category id equals the given one.
     */
    public List<ChargePackage> findByCategoryId(Long categoryId) {
        // The lock only guards building the shared query once; the listing itself runs outside it.
        synchronized (this) {
            if (listQuery == null) {
                QueryBuilder<ChargePackage> queryBuilder = queryBuilder();
                // eq(null) creates a placeholder for parameter 0, which each call fills in below.
                queryBuilder.where(Properties.categoryId.eq(null));
                listQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not disturb another thread using listQuery at the same time.
        Query<ChargePackage> query = listQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

}
