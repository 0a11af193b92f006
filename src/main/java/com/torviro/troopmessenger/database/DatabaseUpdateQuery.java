/*
 * Runs one SQLite update in the background and yields the number of rows changed. Callers give new
 * column values and WHERE arguments when building the task, then pass the table name and WHERE
 * clause to execute, in that order.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.torviro.troopmessenger.dataBase.DatabaseHelper;

public class DatabaseUpdateQuery extends AsyncTask<String, Void, Integer> {
    public SQLiteDatabase db;
    ContentValues contentValues;
    String[] whereArgs;

    DatabaseUpdateQuery(Context context, ContentValues contentValues,String[] whereArgs){
        db = DatabaseHelper.getInstance(context).getDB();
        this.contentValues = contentValues;
        this.whereArgs = whereArgs;
    }

    @Override
    protected void onPostExecute(Integer aLong) {
        super.onPostExecute(aLong);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // A null WHERE clause in strings[1] updates every row of the table. Otherwise whereArgs
        // bind to its ? placeholders in order.
        return this.db.update(strings[0],this.contentValues, strings[1], this.whereArgs);
    }
}
