/*
 * Keeps an SDK's local SQLite store in four tables: package install records, cached ad records,
 * error log entries, and per-ad-unit rows with a count and a last-time stamp. Most methods open
 * the database through getWritableDatabase, run one query, insert, update or delete, map cursor
 * rows to or from AdItem, AdObject, ErrorLog or AdUnit, and close the database before returning.
 * Package records move through flag columns: they are inserted, marked installed or removed, then
 * marked as sent. removeExpiredPackages prunes them and shares one open handle with
 * getAllInstalledPackages and deleteStaleRecords. Schema changes go through onUpgrade, which
 * creates absent tables and adds absent columns from parallel name and statement arrays.
 */
package com.dallero.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.AdUnit;
import com.dallero.sdk.Connections.AD.UnitType;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AdDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ADWATCH";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older
     * store, and that is the only route by which the column migrations below run.
     */
    private static final int DATABASE_VERSION = 16;

    private static final String TABLE_PACKAGE_INSTALLED = "TABLE_PACKAGE_INSTALLED";
    private static final String TABLE_ADVERTISEMENTS = "TABLE_ADVERTISEMENTS";
    private static final String TABLE_ERROR_LOGS = "TABLE_ERROR_LOGS";
    private static final String TABLE_AD_UNIT_ITEMS = "AD_UNIT_ITEMS";

    /**
     * Column names are shared across tables, but their types differ: KEY_DATE is INTEGER in the
     * package table and TEXT in the ads table.
     */
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_MULTIMEDIA_ID = "KEY_MULTIMEDIA_ID";
    private static final String KEY_AD_ID = "KEY_AD_ID";
    private static final String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";
    private static final String KEY_DATE = "KEY_DATE";
    private static final String KEY_IS_INSTALLED = "KEY_IS_INSTALLED";
    private static final String KEY_IS_INSTALL_SENT = "KEY_IS_INSTALL_SENT";
    private static final String KEY_IS_REMOVED = "KEY_IS_REMOVED";
    private static final String KEY_IS_REMOVE_SENT = "KEY_IS_REMOVE_SENT";
    private static final String KEY_BID = "KEY_BID";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_CREATED_AD = "KEY_CREATED_AD";
    private static final String KEY_PRIZE_ENABLE = "KEY_PRIZE_ENABLE";
    private static final String KEY_AD_TYPE = "KEY_AD_TYPE";
    private static final String KEY_AD_NAME = "KEY_AD_NAME";
    private static final String KEY_AD_LOGO = "KEY_AD_LOGO";
    private static final String KEY_AD_LINK = "KEY_AD_LINK";
    private static final String KEY_AD_END_PIC = "KEY_AD_END_PIC";
    private static final String KEY_AD_END_WEB = "KEY_AD_END_WEB";
    private static final String KEY_SMS_TXT = "KEY_SMS_TXT";
    private static final String KEY_AD_ACTION = "KEY_AD_ACTION";
    private static final String KEY_AD_ACTION_TYPE = "KEY_AD_ACTION_TYPE";
    private static final String KEY_AD_FORCELINK = "KEY_AD_FORCELINK";
    private static final String KEY_AD_MULTIMEDIA_ID = "KEY_AD_MULTIMEDIA_ID";
    private static final String KEY_AD_ORIENTATION = "KEY_AD_ORIENTATION";
    private static final String KEY_AD_START_PIC = "KEY_AD_START_PIC";
    private static final String KEY_ERROR = "KEY_ERROR";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_COUNT = "KEY_COUNT";
    private static final String KEY_IS_FOR_TIME = "KEY_IS_FOR_TIME";
    private static final String KEY_LAST_TIME = "KEY_LAST_TIME";

    /**
     * This array is parallel to installedColumnMigrations: the statement at index i adds
     * columns[i]. A new column needs an entry at the same position in both arrays, or the wrong
     * ALTER runs or the index goes out of bounds.
     */
    private String[] installedColumns = {KEY_IS_INSTALL_SENT, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_BID, KEY_CREATED_AD,
            KEY_TOKEN, KEY_AD_UNIT_ID};
    private String[] installedColumnMigrations = {
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_INSTALL_SENT + " INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_REMOVED + " INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_REMOVE_SENT + " INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_BID + " INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_CREATED_AD + " TEXT",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_TOKEN + " TEXT",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT"
    };

    /**
     * This is the same parallel pairing for the ads table: index i of adColumnMigrations adds
     * adColumns[i].
     */
    private String[] adColumns = {KEY_TOKEN, KEY_AD_UNIT_ID, KEY_SMS_TXT, KEY_AD_ACTION};
    private String[] adColumnMigrations = {
            " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_TOKEN + " TEXT",
            " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT",
            " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_SMS_TXT + " TEXT",
            " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_AD_ACTION + " TEXT"
    };

    public AdDatabase(Context context) {
        // The constructor does not open anything; the first getWritableDatabase call creates or
        // upgrades the store.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // KEY_ID is declared INTEGER PRIMARY KEY, so it aliases the rowid, and an insert without
        // KEY_ID gets the next row id. That id is what the mark and delete methods match on.
        String packageInstall = "CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE_INSTALLED + "(" +
                " " + KEY_ID + "  INTEGER PRIMARY KEY " +
                ", " + KEY_PACKAGE_NAME + " TEXT " +
                ",  " + KEY_MULTIMEDIA_ID + " INTEGER" +
                ", " + KEY_AD_ID + "  INTEGER " +
                ", " + KEY_AD_UNIT_ID + " TEXT " +
                ", " + KEY_DATE + "  INTEGER " +
                ", " + KEY_IS_INSTALLED + "  INTEGER " +
                ", " + KEY_IS_INSTALL_SENT + "  INTEGER  " +
                ", " + KEY_IS_REMOVED + "  INTEGER  " +
                ", " + KEY_IS_REMOVE_SENT + "  INTEGER  " +
                ", " + KEY_BID + "  INTEGER  " +
                ", " + KEY_TOKEN + " TEXT " +
                ", " + KEY_CREATED_AD + " TEXT " +
                ", " + KEY_PRIZE_ENABLE + "  INTEGER  " +
                ") ; ";
        sqLiteDatabase.execSQL(packageInstall);
        // There is no unique constraint on KEY_AD_UNIT_ID, so several cached ads can share one
        // unit id.
        String ads = "CREATE TABLE IF NOT EXISTS " + TABLE_ADVERTISEMENTS + " ( " + KEY_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_AD_ID + " INTEGER " +
                ", " + KEY_AD_UNIT_ID + " TEXT " +
                ", " + KEY_AD_TYPE + " INTEGER " +
                ", " + KEY_AD_NAME + " TEXT " +
                ", " + KEY_AD_LOGO + " TEXT " +
                ", " + KEY_AD_LINK + " TEXT " +
                ", " + KEY_AD_END_PIC + " TEXT " +
                ", " + KEY_AD_END_WEB + " TEXT " +
                ", " + KEY_SMS_TXT + " TEXT " +
                ", " + KEY_AD_ACTION + " TEXT " +
                ", " + KEY_AD_ACTION_TYPE + " INTEGER " +
                ", " + KEY_PACKAGE_NAME + " TEXT " +
                ", " + KEY_AD_FORCELINK + " INTEGER " +
                ", " + KEY_AD_MULTIMEDIA_ID + " INTEGER " +
                ", " + KEY_AD_ORIENTATION + " INTEGER " +
                ", " + KEY_AD_START_PIC + " TEXT " +
                ", " + KEY_DATE + " TEXT " +
                ", " + KEY_TOKEN + " TEXT " +
                ", " + KEY_BID + " INTEGER " +
                ") ; ";
        sqLiteDatabase.execSQL(ads);
        // AUTOINCREMENT means ids freed by deleteErrorLogs are not handed out again.
        String logs = "CREATE TABLE IF NOT EXISTS " + TABLE_ERROR_LOGS + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_ERROR + " TEXT " +
                ", " + KEY_DATE + " TEXT " +
                ") ;";
        sqLiteDatabase.execSQL(logs);
        // KEY_TYPE holds the text of a UnitType constant, which getAdUnit reads back with valueOf.
        // KEY_LAST_TIME holds a date and a time joined by three spaces.
        String adUnits = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_UNIT_ITEMS + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
                KEY_NAME + " TEXT " +
                ", " + KEY_AD_UNIT_ID + " TEXT " +
                ", " + KEY_TYPE + " TEXT " +
                ", " + KEY_COUNT + "  INTEGER " +
                ", " + KEY_IS_FOR_TIME + "  INTEGER " +
                ", " + KEY_LAST_TIME + " TEXT " +
                ") ; ";
        sqLiteDatabase.execSQL(adUnits);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // onCreate is reused because every CREATE has IF NOT EXISTS: missing tables are created
        // and existing ones keep their rows. The same steps run whatever oldVersion and newVersion
        // are.
        onCreate(sqLiteDatabase);
        // Only absent columns are added. For example, a package table lacking KEY_TOKEN and
        // KEY_AD_UNIT_ID gets exactly those two ALTER statements, while a table just made by
        // onCreate gets none. The error log and ad unit tables have no migration list.
        addMissingColumns(sqLiteDatabase, TABLE_PACKAGE_INSTALLED, installedColumns, installedColumnMigrations);
        addMissingColumns(sqLiteDatabase, TABLE_ADVERTISEMENTS, adColumns, adColumnMigrations);
    }

    /**
     * Runs the matching migration for every column that the table does not have yet.
     */
    private void addMissingColumns(SQLiteDatabase sqLiteDatabase, String tableName, String[] columns, String[] migrations) {
        Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        for (int i = 0; i < columns.length; i++) {
            cursor.moveToFirst();
            int itemNumber = 0;
            // itemNumber counts the rows passed before a match, and break leaves it below the row
            // count.
            do {
                int index = cursor.getColumnIndex("name");
                if (index != -1) {
                    String columnName = cursor.getString(index);
                    if (columnName.equals(columns[i])) {
                        break;
                    }
                }
                itemNumber++;
            } while (cursor.moveToNext());
            // itemNumber equals the count only when every row was passed without a match. With 5
            // existing columns and no match, itemNumber reaches 5 and the migration runs; a match
            // on the third row stops it at 2 and nothing runs.
            if (itemNumber == cursor.getCount()) {
                sqLiteDatabase.execSQL(migrations[i]);
            }
        }
        cursor.close();
    }

    /**
     * KEY_ID is not put, so SQLite assigns a new row id. Nothing checks for an existing row with
     * the same package name, so repeated calls add duplicate rows.
     */
    public void insertInstalledPackage(AdItem ad) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_PACKAGE_NAME, ad.packageName);
        cv.put(KEY_AD_ID, ad.adId);
        cv.put(KEY_MULTIMEDIA_ID, ad.multimediaId);
        cv.put(KEY_IS_INSTALL_SENT, ad.installSent);
        cv.put(KEY_PRIZE_ENABLE, ad.prizeEnable);
        cv.put(KEY_IS_INSTALLED, ad.installed);
        cv.put(KEY_IS_REMOVED, ad.removed);
        cv.put(KEY_TOKEN, ad.token);
        cv.put(KEY_AD_UNIT_ID, ad.adUnitId);
        cv.put(KEY_BID, ad.bid);
        cv.put(KEY_IS_REMOVE_SENT, ad.removeSent);
        cv.put(KEY_DATE, ad.date);
        cv.put(KEY_CREATED_AD, ad.createdAd);
        database.insert(TABLE_PACKAGE_INSTALLED,null,cv);
        database.close();
    }

    public Vector<AdItem> getPendingInstalls() {
        Vector<AdItem> installs = new Vector<AdItem>();
        SQLiteDatabase database = getWritableDatabase();
        // Only rows whose flag is exactly 0 match. A NULL flag does not, because NULL = 0 is not
        // true in SQL.
        String query = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " + KEY_IS_INSTALLED + " = 0";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        // The count check is needed because a do-while runs its body once before testing
        // moveToNext, and reading from an empty cursor would throw. With no rows, an empty Vector
        // is returned rather than null.
        if (cursor.getCount() > 0) {
            do {
                AdItem packageItem = new AdItem();
                packageItem.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                packageItem.adId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
                packageItem.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
                packageItem.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
                packageItem.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                packageItem.installSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
                packageItem.adUnitId = cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
                packageItem.removed = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
                packageItem.removeSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
                packageItem.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
                packageItem.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
                packageItem.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
                packageItem.installed = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
                packageItem.createdAd = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));

                installs.add(packageItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return installs;
    }

    /**
     * Every package row is copied into memory first, so removeExpiredPackages can delete rows
     * while it walks the Vector instead of a live cursor on the same table.
     */
    private Vector<AdItem> getAllInstalledPackages(SQLiteDatabase database) {
        Vector<AdItem> installs = new Vector<AdItem>();
        String query = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                AdItem packageItem = new AdItem();
                packageItem.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                packageItem.adId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
                packageItem.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
                packageItem.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
                packageItem.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
                packageItem.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                packageItem.installSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
                packageItem.adUnitId = cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
                packageItem.removed = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
                packageItem.removeSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
                packageItem.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
                packageItem.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
                packageItem.installed = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
                packageItem.createdAd = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));

                installs.add(packageItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The caller keeps using and closes the database.
        return installs;
    }

    public AdItem getInstalledPackage(String packageName) {
        AdItem packageItem = null;
        SQLiteDatabase database = getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " +
                KEY_PACKAGE_NAME + "  =  ? ";
        // String.valueOf on a null name yields the text "null", so a null argument searches for
        // that literal.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(packageName)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Each row overwrites packageItem, so the last matching row is returned, and null when
            // nothing matches.
            do {
                packageItem = new AdItem();
                packageItem.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                packageItem.adId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
                packageItem.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
                packageItem.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
                packageItem.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                packageItem.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
                packageItem.installSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
                packageItem.adUnitId = cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
                packageItem.removed = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
                packageItem.removeSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
                packageItem.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
                packageItem.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
                packageItem.installed = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
                packageItem.createdAd = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return packageItem;
    }

    public AdItem getPendingSync() {
        AdItem item = null;
        SQLiteDatabase database = getWritableDatabase();
        // The query selects rows whose install or removal has happened but is not yet reported.
        // Installed 1 with install-sent 0 matches; installed 1, install-sent 1 and removed 0 does
        // not.
        String query = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE (" + KEY_IS_INSTALLED + " " +
                " =  1  " +
                " AND  " + KEY_IS_INSTALL_SENT + "  =  0 ) OR " +
                "(" + KEY_IS_REMOVED + "  =  1  " +
                "AND " +
                " " + KEY_IS_REMOVE_SENT + " =  0 )";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Only the last matching row survives the loop, so one item comes back per call. To
            // drain every pending row, call again after setting that row's flag with
            // markInstallSent or markRemoveSent, otherwise the same row returns.
            do {
                item = new AdItem();
                item.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                item.adId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
                item.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
                item.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
                item.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                item.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
                item.adUnitId= cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
                item.installSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
                item.removed = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
                item.removeSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
                item.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
                item.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
                item.installed = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
                item.createdAd = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return item;
    }

    /**
     * Deletes package records that were removed and reported, or whose creation date is past the configured limit.
     */
    public void removeExpiredPackages(Context context, int currenttimeStampSecond) {

        // While the helper's database is open, getWritableDatabase returns the same cached
        // instance, so the call inside deleteStaleRecords gets this handle too.
        SQLiteDatabase database = getWritableDatabase();
        Vector<AdItem> pkgs = getAllInstalledPackages(database);


        for (AdItem pkg : pkgs) {
            String where = KEY_ID + " =  " + pkg.id + "";
            // Rows that are both removed and reported are deleted with no date check.
            if (pkg.removed == 1 && pkg.removeSent == 1) {
                database.delete(TABLE_PACKAGE_INSTALLED, where, null);
            } else {
                // The current time is formatted and parsed back through the same pattern, so both
                // Dates have whole-second precision and the format that createdAd is expected to
                // use.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
                Date today = new Date();
                String time = sdf.format(today);
                String createDate = pkg.createdAd;
                try {
                    // A null createdAd makes parse throw NullPointerException, and text not
                    // fitting the pattern throws ParseException; both reach the catch.
                    Date created_ad = sdf.parse(createDate);
                    Date current_ad = sdf.parse(time);
                    int[] diff = ErrorReporter.getDateDifference(created_ad, current_ad);
                    // The row is deleted when element 1 of the difference computed by
                    // ErrorReporter.getDateDifference reaches the limit from
                    // AdViewConfig.getExpireLimit.
                    if (diff[1] >= AdViewConfig.getExpireLimit(context))
                        database.delete(TABLE_PACKAGE_INSTALLED, where, null);
                } catch (ParseException | NullPointerException e) {
                    // The error is reported and a table-wide cleanup runs, once for each failing
                    // row, and the loop then goes on. Rows deleted here stay in pkgs, and a later
                    // delete by their id simply matches nothing.
                    ErrorReporter.report(context, e);
                    deleteStaleRecords(currenttimeStampSecond);
                }
            }
        }
        database.close();
    }

    /**
     * This deletes rows not yet installed whose KEY_DATE lags currenttimeStampSecond by more than
     * any of the three offsets, plus rows removed and reported. With current 1000, KEY_DATE 995
     * gives 5, more than 2, so the row goes; KEY_DATE 999 gives 1, so it stays. A NULL KEY_DATE
     * makes the subtraction NULL, so the first group never matches.
     */
    private void deleteStaleRecords(int currenttimeStampSecond) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_PACKAGE_INSTALLED,
                "(( " + currenttimeStampSecond + " " +
                        " -  " + AdDatabase.KEY_DATE + "  > 2  OR " +
                        currenttimeStampSecond + " " +
                        " -  " + AdDatabase.KEY_DATE + "  > 71  OR " +
                        currenttimeStampSecond + " " +
                        "  -  " + AdDatabase.KEY_DATE + "  > 8871  )  AND " +
                        " " + AdDatabase.KEY_IS_INSTALLED + "  =  0 ) OR" +
                        "  (" + AdDatabase.KEY_IS_REMOVED + " = 1  AND " +
                        " " + AdDatabase.KEY_IS_REMOVE_SENT + " =  1 ) ", null);
        // This is the database that removeExpiredPackages is still using: the caller closes it.
    }

    /**
     * rowId is matched against KEY_ID, the row id read into AdItem.id, not against KEY_AD_ID. The
     * same holds for markRemoved, markRemoveSent, markInstallSent and deleteInstalledPackage.
     */
    public void markInstalled(int rowId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the installed flag changes. With install-sent still 0, the row now comes back from
        // getPendingSync.
        cv.put(KEY_IS_INSTALLED, 1);
        String where = AdDatabase.KEY_ID + "  =  " + rowId;
        database.update(AdDatabase.TABLE_PACKAGE_INSTALLED, cv, where, null);
        database.close();
    }

    public void markRemoved(int rowId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // While remove-sent is 0, the row is pending in getPendingSync's removal branch.
        cv.put(KEY_IS_REMOVED, 1);
        String where = AdDatabase.KEY_ID + "  =  " + rowId;
        database.update(AdDatabase.TABLE_PACKAGE_INSTALLED, cv, where, null);
        database.close();
    }

    public void markRemoveSent(int rowId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Together with removed 1, this makes the row deletable by removeExpiredPackages and
        // deleteStaleRecords.
        cv.put(KEY_IS_REMOVE_SENT, 1);
        String where = AdDatabase.KEY_ID + "  =  " + rowId;
        database.update(AdDatabase.TABLE_PACKAGE_INSTALLED, cv, where, null);
        database.close();
    }

    public void markInstallSent(int rowId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // This takes the row out of getPendingSync's install branch.
        cv.put(KEY_IS_INSTALL_SENT, 1);
        String where = AdDatabase.KEY_ID + "  =  " + rowId;
        database.update(AdDatabase.TABLE_PACKAGE_INSTALLED, cv, where, null);
        database.close();
    }

    public void deleteInstalledPackage(int rowId) {
        SQLiteDatabase database = getWritableDatabase();
        // A row id with no row deletes nothing and raises no error.
        String where = AdDatabase.KEY_ID + "  =  " + rowId;
        database.delete(AdDatabase.TABLE_PACKAGE_INSTALLED, where, null);
        database.close();
    }

    public void insertAd(AdObject object, String timeStampSecond, String adCreateTime) {
        // Each call adds a new row, even when an ad with the same id or unit id is already cached.
        // KEY_DATE receives the timeStampSecond string as text.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_DATE, timeStampSecond);
        cv.put(KEY_BID, object.getBid());
        cv.put(KEY_AD_ID, object.getId());
        cv.put(KEY_AD_UNIT_ID, object.getAdUnitId());
        cv.put(KEY_TOKEN, object.getToken());
        cv.put(KEY_AD_TYPE, object.getAdType());
        cv.put(KEY_AD_LOGO, object.getIconUrl());
        cv.put(KEY_AD_NAME, object.getAdvName());
        cv.put(KEY_AD_LINK, object.getAdvLink());
        cv.put(KEY_AD_END_WEB, object.getAdvEndWebUrl());
        cv.put(KEY_AD_ACTION, object.getAction());
        cv.put(KEY_AD_END_PIC, object.getAdvEndPicUrl());
        cv.put(KEY_PACKAGE_NAME, object.getPackageName());
        cv.put(KEY_AD_FORCELINK, object.getHasForceLink());
        cv.put(KEY_AD_START_PIC, object.getStartPicUrl());
        cv.put(KEY_AD_ACTION_TYPE, object.getActionType());
        cv.put(KEY_AD_ORIENTATION, object.getOrientation());
        cv.put(KEY_AD_MULTIMEDIA_ID, object.getMultimediaId());
        database.insert(TABLE_ADVERTISEMENTS, null, cv);
        database.close();
    }


    public AdObject getAdByUnitId(Context context, AdEventListener mListener, String unitId) {
        AdObject ad = null;
        try {
            String query = "SELECT * FROM " + TABLE_ADVERTISEMENTS +
                    " WHERE " + AdDatabase.KEY_AD_UNIT_ID + "  =  ? "
                    ;
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(unitId)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // Each row overwrites ad, so the last cached row for the unit wins, and null is
                // returned when there is none.
                do {
                    ad = new AdObject();
                            ad.setBid(cursor.getInt(cursor.getColumnIndex(KEY_BID)));
                           ad.setId(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_ID)));
                      ad.setDate(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_DATE)));
                      ad.setToken(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_TOKEN)));
                      ad.setAdType(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_TYPE)));
                      ad.setIconUrl(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_LOGO)));
                      ad.setAdvName(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_NAME)));
                      ad.setAdvLink(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_LINK)));
                      ad.setAdvEndWebUrl(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_END_WEB)));
                      ad.setAction(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_ACTION)));
                      ad.setAdUnitId(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_UNIT_ID)));
                      ad.setHasForceLink(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_FORCELINK)));
                      ad.setActionType(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_ACTION_TYPE)));
                      ad.setAdvEndPicUrl(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_END_PIC)));
                      ad.setOrientation(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_ORIENTATION)));
                      ad.setPackageName(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_PACKAGE_NAME)));
                      ad.setStartPicUrl(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_AD_START_PIC)));
                      ad.setMultimediaId(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_AD_MULTIMEDIA_ID)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            ErrorReporter.report(context, e);
            mListener.onAdEvent(AdListener.AdEvent.internalError);
        }

        return ad;
    }


    public void deleteAd(int id) {
        SQLiteDatabase database = getWritableDatabase();
        // This matches KEY_AD_ID, the ad's id from AdObject.getId, and not the row id, so every
        // cached row with that ad id is removed, whatever its unit.
        String where = AdDatabase.KEY_AD_ID + "  =  " + id;
        database.delete(AdDatabase.TABLE_ADVERTISEMENTS, where, null);
        database.close();
    }

    void insertErrorLog(ErrorLog log) {
        // The log id is not put; AUTOINCREMENT assigns it.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(AdDatabase.KEY_ERROR, log.getError());
        cv.put(AdDatabase.KEY_DATE, log.getDate());
        database.insert(AdDatabase.TABLE_ERROR_LOGS, null, cv);
        database.close();
    }

    public Vector<ErrorLog> getErrorLogs() {
        // All log rows are returned in cursor order with their ids, which can be passed back as
        // strings to deleteErrorLogs.
        Vector<ErrorLog> logs = new Vector<>();
        SQLiteDatabase database = getWritableDatabase();
        String query = "SELECT * FROM " + AdDatabase.TABLE_ERROR_LOGS;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                ErrorLog log = new ErrorLog();
                log.setId(cursor.getInt(cursor.getColumnIndex(AdDatabase.KEY_ID)));
                log.setError(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_ERROR)));
                log.setDate(cursor.getString(cursor.getColumnIndex(AdDatabase.KEY_DATE)));
                logs.add(log);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return logs;
    }

    public void deleteErrorLogs(String[] ids) {
        SQLiteDatabase db = getWritableDatabase();
        // The placeholder list is built from the id count: for 3 ids, new char[2] gives two NUL
        // characters, which become "?,?,", and the trailing "?" makes "?,?,?". At least one id is
        // required, since an empty array makes new char[-1] throw NegativeArraySizeException.
        db.delete(TABLE_ERROR_LOGS, KEY_ID + " IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)", ids);
        db.close();
    }

    public void insertAdUnit(AdUnit unit) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // KEY_ID is set from the unit itself. An id already in the table fails the primary key,
        // and SQLiteDatabase.insert then returns -1 and logs the error instead of throwing.
        cv.put(KEY_ID, unit.getId());
        cv.put(KEY_AD_UNIT_ID, unit.getUnitId());
        cv.put(KEY_NAME, unit.getName());
        cv.put(KEY_TYPE, unit.getType() + "");
        cv.put(KEY_COUNT, unit.getCount());
        // The boolean is stored as 1 or 0, which getAdUnit compares against 1.
        cv.put(KEY_IS_FOR_TIME, unit.isTimeSet());
        // Date and time are joined by three spaces, the same layout updateLastTime writes.
        cv.put(KEY_LAST_TIME, unit.getDate()+"   "+unit.getTime());
        db.insert(AdDatabase.TABLE_AD_UNIT_ITEMS, null, cv);
        db.close();
    }

    public AdUnit getAdUnit(String adUnitId) {
        AdUnit unit = null;
        String query = "SELECT * FROM " + TABLE_AD_UNIT_ITEMS + "  WHERE " + KEY_AD_UNIT_ID + " = ? ;";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(adUnitId)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                unit = new AdUnit();
                unit.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                unit.setUnitId(cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID)));
                unit.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                // valueOf needs the stored text to equal a constant's name exactly, or it throws
                // IllegalArgumentException. The text written by insertAdUnit comes from the type's
                // string form.
                unit.setType(UnitType.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TYPE))));
                unit.setTimeSet(cursor.getInt(cursor.getColumnIndex(KEY_IS_FOR_TIME))==1);
                unit.setCount(cursor.getInt(cursor.getColumnIndex(KEY_COUNT)));
                // The whole combined date-and-time text is passed to setDate.
                unit.setDate(cursor.getString(cursor.getColumnIndex(KEY_LAST_TIME)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return unit;
    }

    public void updateAdUnit(int count, String name, UnitType type, String adUnitId, boolean isForTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Every row with the unit id is updated, and KEY_LAST_TIME is left as it was. When no row
        // matches, nothing is written and no row is inserted.
        cv.put(KEY_COUNT, count);
        cv.put(KEY_NAME, name);
        cv.put(KEY_TYPE, type.name());
        cv.put(KEY_IS_FOR_TIME, isForTime);
        db.update(TABLE_AD_UNIT_ITEMS, cv, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }

    public void updateAdUnitTime(String time, String name, UnitType type, String adUnitId, boolean isForTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // This mirrors updateAdUnit but sets the last-time text instead of the count, storing time
        // exactly as given.
        cv.put(KEY_LAST_TIME, time);
        cv.put(KEY_NAME, name);
        cv.put(KEY_TYPE, type.name());
        cv.put(KEY_IS_FOR_TIME, isForTime);
        db.update(TABLE_AD_UNIT_ITEMS, cv, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }

    public void updateLastTime(Context context) {
        String date = AdViewConfig.getDate(context);
        String time = AdViewConfig.getTime(context);
        // newTime follows the "date   time" layout that insertAdUnit stores.
        String newTime = date + "   " + time;
        Logger.log("new time and date [" + newTime + "]", Log.VERBOSE);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_LAST_TIME, date);
        // This applies to every unit row flagged for time, whatever its unit id. The value is
        // bound as an argument rather than placed into the SQL text.
        String query = "update " + AdDatabase.TABLE_AD_UNIT_ITEMS +
                "  set " + AdDatabase.KEY_LAST_TIME + " = ? " +
                "WHERE " + AdDatabase.KEY_IS_FOR_TIME + " = 1 ;";
        db.execSQL(query, new Object[]{newTime});
        db.close();
    }
}
