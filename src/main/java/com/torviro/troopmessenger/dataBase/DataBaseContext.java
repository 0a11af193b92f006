/*
 * Opens the app database through the shared DatabaseHelper and keeps the handle in database for
 * subclasses. Each step catches and logs its own exceptions, so construction never fails, and
 * database stays null if opening throws.
 */
package com.torviro.troopmessenger.dataBase;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;

public class DataBaseContext {

    protected SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context mContext;

    public DataBaseContext(Context context) {
        try {

            mContext = context;

            dbHelper = DatabaseHelper.getInstance(context);
            open();
        } catch (Exception ex) {

            Helper.Companion.printExceptions(ex);
        }
    }

    public void open() throws SQLException {
        try {

            // If the constructor's helper lookup threw, this fetches the helper again, so a second
            // open() call can retry.
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(mContext);
            }
            database = dbHelper.getWritableDatabase();
        } catch (Exception exception) {

            Helper.Companion.printExceptions(exception);
        }
    }

    public void close() {
        try {

            dbHelper.close();
        } catch (Exception ex) {

            Helper.Companion.printExceptions(ex);
        }
    }

}
