/*
 * Opens the app's SQLite database through an inner SQLiteOpenHelper and defines two tables: a
 * button list (name, order, visibility) and a pie table (action, position, drawable). On first
 * creation the helper builds both tables and seeds the button list, choosing one of two default
 * lists by the device SDK level. When an existing database has an older version, onUpgrade either
 * migrates version 1 in place or rebuilds the button table. Callers call open() before using the
 * returned database and close() afterwards.
 */
package com.smart.swkey.nonroot;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class dbAdapter {

    public final String DATABASE_NAME = "kiumiu.db";
    public final String TABLE_BUTTON= "buttons";
    public final String TABLE_PIE = "pie";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next getWritableDatabase for
     * databases created at a lower version.
     */
    public final int DATABASE_VERSION = 2;

    public final String BUTTON_KEY_ID = "_id";
    public final String BUTTON_NAME = "name";
    public final String BUTTON_ORDER = "zorder";
    public final String BUTTON_VISIBILITY = "visibility";

    public final String PIE_KEY_ID = "_id";
    public final String PIE_ACTION = "action";
    public final String PIE_ORDER = "pos";
    public final String PIE_DRAWABLE = "drawable";

    /**
     * Set by open() and also by the helper's onCreate; close() acts on whichever was assigned
     * last.
     */
    private SQLiteDatabase DB;
    private Context context;

    /**
     * When an insert omits them, order defaults to 0 and visibility to 1; name must be non-null.
     */
    private final String CREATE_BUTTON = "create table " + TABLE_BUTTON + " ("
            + BUTTON_KEY_ID + " integer primary key autoincrement, " + BUTTON_NAME
            + " text not null, " + BUTTON_ORDER + " integer default 0 not null, "
            + BUTTON_VISIBILITY + " integer default 1 not null" + ")";

    private final String CREATE_PIE = "create table " + TABLE_PIE + " ("
            + PIE_KEY_ID + " integer primary key autoincrement, " + PIE_ACTION
            + " text not null, " + PIE_ORDER + " integer default 0 not null, "
            + PIE_DRAWABLE + " bolb not null" + ")";

    /**
     * Each call makes a new helper and returns its database, which close() then closes.
     */
    public SQLiteDatabase open(Context context) throws SQLException {
        // getWritableDatabase first runs this helper's onCreate or onUpgrade when the file is
        // missing or at an older version.
        dbHelper DBHelper = new dbHelper(context);
        DB = DBHelper.getWritableDatabase();
        return DB;
    }

    public void close() {
        // Only the handle from the latest open() is tracked, so one close() pairs with one open().
        DB.close();
    }


    private class dbHelper extends SQLiteOpenHelper {

        public dbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // The context is stored on the outer adapter, replacing any earlier one.
            dbAdapter.this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            // Creates both tables, then seeds the button rows. The pie table starts empty.
            DB = _db;
            DB.execSQL(CREATE_BUTTON);
            DB.execSQL(CREATE_PIE);
            try {
                // SDK_INT is read by reflection. If the lookup throws, the catch logs and seeds
                // the older list instead.
                int sdk = Build.VERSION.class.getField("SDK_INT").getInt(null);
                Log.d("button", "SDK version is: "+sdk);
                // HONEYCOMB is API 11; devices at 11 or above get the shorter list.
                if(sdk >= Build.VERSION_CODES.HONEYCOMB){
                    sdkNew(_db);
                }else
                    sdkOld(_db);
            } catch (Exception e) {
                Log.d("button", "SDK version is: 3");
                e.printStackTrace();
                sdkOld(_db);
            }

        }

        /**
         * Nine visible rows with orders 0–8, including task but not menu or search.
         */
        public void sdkNew(SQLiteDatabase _db){

            ContentValues backCV = new ContentValues();
            backCV.put(BUTTON_NAME, "back");
            backCV.put(BUTTON_ORDER, 0);
            backCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, backCV);

            ContentValues taskCV = new ContentValues();
            taskCV.put(BUTTON_NAME, "task");
            taskCV.put(BUTTON_ORDER, 1);
            taskCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, taskCV);

            ContentValues homeCV = new ContentValues();
            homeCV.put(BUTTON_NAME, "home");
            homeCV.put(BUTTON_ORDER, 2);
            homeCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, homeCV);

            ContentValues powerCV = new ContentValues();
            powerCV.put(BUTTON_NAME, "power");
            powerCV.put(BUTTON_ORDER, 3);
            powerCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, powerCV);

            ContentValues callCV = new ContentValues();
            callCV.put(BUTTON_NAME, "call");
            callCV.put(BUTTON_ORDER, 4);
            callCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, callCV);

            ContentValues camCV = new ContentValues();
            camCV.put(BUTTON_NAME, "camera");
            camCV.put(BUTTON_ORDER, 5);
            camCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, camCV);

            ContentValues upVolCV = new ContentValues();
            upVolCV.put(BUTTON_NAME, "volup");
            upVolCV.put(BUTTON_ORDER, 6);
            upVolCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, upVolCV);

            ContentValues dnVolCV = new ContentValues();
            dnVolCV.put(BUTTON_NAME, "voldn");
            dnVolCV.put(BUTTON_ORDER, 7);
            dnVolCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, dnVolCV);

            ContentValues PopControlCV = new ContentValues();
            PopControlCV.put(BUTTON_NAME, "PopControl");
            PopControlCV.put(BUTTON_ORDER, 8);
            PopControlCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, PopControlCV);

        }
        /**
         * Eleven visible rows with orders 0–10; this list adds menu and search and puts task at
         * order 7.
         */
        public void sdkOld(SQLiteDatabase _db){
            ContentValues backCV = new ContentValues();
            backCV.put(BUTTON_NAME, "back");
            backCV.put(BUTTON_ORDER, 0);
            backCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, backCV);

            ContentValues menuCV = new ContentValues();
            menuCV.put(BUTTON_NAME, "menu");
            menuCV.put(BUTTON_ORDER, 1);
            menuCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, menuCV);

            ContentValues homeCV = new ContentValues();
            homeCV.put(BUTTON_NAME, "home");
            homeCV.put(BUTTON_ORDER, 2);
            homeCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, homeCV);

            ContentValues powerCV = new ContentValues();
            powerCV.put(BUTTON_NAME, "power");
            powerCV.put(BUTTON_ORDER, 3);
            powerCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, powerCV);

            ContentValues callCV = new ContentValues();
            callCV.put(BUTTON_NAME, "call");
            callCV.put(BUTTON_ORDER, 4);
            callCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, callCV);

            ContentValues camCV = new ContentValues();
            camCV.put(BUTTON_NAME, "camera");
            camCV.put(BUTTON_ORDER, 5);
            camCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, camCV);

            ContentValues searchCV = new ContentValues();
            searchCV.put(BUTTON_NAME, "search");
            searchCV.put(BUTTON_ORDER, 6);
            searchCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, searchCV);

            ContentValues taskCV = new ContentValues();
            taskCV.put(BUTTON_NAME, "task");
            taskCV.put(BUTTON_ORDER, 7);
            taskCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, taskCV);

            ContentValues upVolCV = new ContentValues();
            upVolCV.put(BUTTON_NAME, "volup");
            upVolCV.put(BUTTON_ORDER, 8);
            upVolCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, upVolCV);

            ContentValues dnVolCV = new ContentValues();
            dnVolCV.put(BUTTON_NAME, "voldn");
            dnVolCV.put(BUTTON_ORDER, 9);
            dnVolCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, dnVolCV);

            ContentValues PopControlCV = new ContentValues();
            PopControlCV.put(BUTTON_NAME, "PopControl");
            PopControlCV.put(BUTTON_ORDER, 10);
            PopControlCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, PopControlCV);
        }


        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
            // Only the move to version 2 is handled; for any other target version nothing changes.
            if (_newVersion == 2){
                // From version 1 the existing rows are kept. From any other older version, the
                // button table is dropped and onCreate rebuilds it with default order and
                // visibility.
                if (_oldVersion == 1){
                    upgrade1To2(_db);
                } else {
                    _db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUTTON);
                    onCreate(_db);
                }
            }
        }

        /**
         * Adds a visible PopControl row with order 11 and creates the pie table, leaving the
         * existing button rows as they were.
         */
        public void upgrade1To2(SQLiteDatabase _db){
            Log.d("button", "upgrading DB from 1 to 2");

            ContentValues PopControlCV = new ContentValues();
            PopControlCV.put(BUTTON_NAME, "PopControl");
            PopControlCV.put(BUTTON_ORDER, 11);
            PopControlCV.put(BUTTON_VISIBILITY, 1);
            _db.insert(TABLE_BUTTON, null, PopControlCV);

            //adding the pie table
            _db.execSQL(CREATE_PIE);
        }
    }

}
