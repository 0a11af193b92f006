/*
 * Callback contract for handing a query's Cursor back to a caller.
 */
package com.torviro.troopmessenger.database;

import android.database.Cursor;

public interface DatabaseQueryListner {
    void result(Cursor cursor);
}
