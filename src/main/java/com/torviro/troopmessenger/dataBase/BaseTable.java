/*
 * Runs inserts, updates and queries against the app's SQLite database through one shared object,
 * and logs failures instead of throwing them. The single instance is built from the application
 * context when the class loads. Callers fetch it with getInstance and pass table and column names
 * as plain strings. Insert failures come back as -1, update failures as false and query failures
 * as a null cursor.
 */
package com.torviro.troopmessenger.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;

public class BaseTable extends DataBaseContext {
    /**
     * Built when the class loads and never set back to null, so the null check in getInstance
     * always finds it set and the passed context is only stored in cnt.
     */
    private static volatile BaseTable baseTable = new BaseTable(MessengerApplication.Companion.getContext());
    public SQLiteDatabase db;
    public static Context cnt;
    DatabaseHelper databaseHelper;


    public BaseTable(Context context) {
        super(context);
        // db is copied from database only once, here, so a later open() on this object changes
        // database but leaves db as it was.
        db = database;
    }

    public static synchronized BaseTable getInstance(Context ctx) {
        cnt = ctx;
        if (baseTable == null) {
            baseTable = new BaseTable(ctx);
        }
        return baseTable;
    }


    public long insert(String TABLE_NAME, ContentValues contentValues) {
        try {
            return db.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return -1;
        }

    }

    public boolean update(String TABLE_NAME, ContentValues c, String contition, String[] contitionValues) {

        long ret = -1;
        try {
            ret = db.update(TABLE_NAME, c, contition, contitionValues);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return false;
        }

        // SQLiteDatabase.update returns the count of changed rows, so a where clause that matches
        // nothing still yields true; only an exception yields false.
        return ret != -1;
    }


    public synchronized Cursor selectWithQuery(String sql) {
        try {
            // The SQL runs with no bound arguments, so any values must already be written into the
            // string. The caller closes the cursor.
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return null;
        }

    }

    /**
     * Rows of TABLE_NAME matching the where clause (its ? filled from whereArgs), with the given
     * columns or all of them; the caller closes the cursor. Null means the query threw.
     */
    public synchronized Cursor selectWithWhere(String TABLE_NAME, String[] columns, String where, String[] whereArgs) {
        try {
            return db.query(TABLE_NAME, columns, where, whereArgs, null, null, null);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return null;
        }
    }

    /** Whether TABLE_NAME has a row matching the where clause (its ? filled from whereArgs). */
    public boolean isExist(String TABLE_NAME, String where, String[] whereArgs) {
        Cursor cursor = selectWithWhere(TABLE_NAME, null, where, whereArgs);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
