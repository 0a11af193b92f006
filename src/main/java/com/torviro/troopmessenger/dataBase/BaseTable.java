package com.torviro.troopmessenger.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;

public class BaseTable extends DataBaseContext {
    /**
     * Built eagerly when the class loads, from the application context, so getInstance normally
     * returns this instance and its ctx argument does not choose which database is used.
     */
    private static volatile BaseTable baseTable = new BaseTable(MessengerApplication.Companion.getContext());
    public SQLiteDatabase db;
    public static Context cnt;
    DatabaseHelper databaseHelper;


    public BaseTable(Context context) {
        super(context);
        db = database;
    }

    public static synchronized BaseTable getInstance(Context ctx) {
        cnt = ctx;
        if (baseTable == null) {
            baseTable = new BaseTable(ctx);
        }
        return baseTable;
    }


    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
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

        return ret != -1;
    }


    /**
     * The caller owns the returned cursor and must close it; null means the query threw.
     */
    public synchronized Cursor selectWithQuery(String sql) {
        try {
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
            return null;
        }

    }


}
