/*
 * Runs one raw SQL statement in the background and yields its Cursor. The statement is the first
 * execute argument, and the database handle comes from the DatabaseHelper singleton.
 */
package com.torviro.troopmessenger.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.torviro.troopmessenger.dataBase.DatabaseHelper;

public class DatabaseSelectQuery extends AsyncTask<String, Void, Cursor> {
    public SQLiteDatabase db;

    DatabaseSelectQuery(Context context){
        this.db = DatabaseHelper.getInstance(context).getDB();
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
    }

    @Override
    protected Cursor doInBackground(String... strings) {
        // No selection arguments are bound, so any values must already be written into the SQL
        // text.
        return db.rawQuery(strings[0],null);
    }
}
