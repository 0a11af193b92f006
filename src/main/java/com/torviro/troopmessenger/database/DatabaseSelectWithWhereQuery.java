/*
 * Runs a parameterised SQLite query in the background. The columns and placeholder values are
 * fixed when the task is built, while execute takes the table name and then the WHERE clause.
 */
package com.torviro.troopmessenger.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.torviro.troopmessenger.dataBase.DatabaseHelper;

public class DatabaseSelectWithWhereQuery extends AsyncTask<String, Void, Cursor> {

    String[] whereArgs,columns;
    public SQLiteDatabase db;
    DatabaseSelectWithWhereQuery(Context context, String[] whereArgs, String[] columns){
        db = DatabaseHelper.getInstance(context).getDB();
        this.whereArgs = whereArgs;
        this.columns = columns;
    }
    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
    }

    @Override
    protected Cursor doInBackground(String... strings) {
        // Each ? in strings[1] is filled from whereArgs in order. A null columns array selects
        // every column, and grouping, having, ordering and limit are all left unset.
        return db.query(strings[0], columns, strings[1], whereArgs, null, null, null, null);
    }
}
