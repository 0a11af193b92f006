/*
 * Runs one SQLite insert as an AsyncTask, with the row values fixed when the task is built and the
 * table name passed to execute. The shared handle comes from the DatabaseHelper singleton, and the
 * result is the new row ID.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.torviro.troopmessenger.dataBase.DatabaseHelper;

public class DatabaseInsertQuery extends AsyncTask<String, Void, Long> {

    public SQLiteDatabase db;
    ContentValues contentValues;

    DatabaseInsertQuery(Context context, ContentValues contentValues){
        db = DatabaseHelper.getInstance(context).getDB();
        this.contentValues = contentValues;
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
    }

    @Override
    protected Long doInBackground(String... strings) {
        // SQLiteDatabase.insert returns -1 on failure instead of throwing. So callers must check
        // the result for -1 rather than catch an exception.
        return db.insert(strings[0] ,null ,this.contentValues);
    }
}
