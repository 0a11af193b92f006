/*
 * Reads and writes rows of the troop_profile_settings table through BaseTable helpers, with
 * settings_type as the lookup key. addOrUpdate inserts a row or updates the one already holding
 * that type, and getSettings maps the first matching row into a Settings object. One shared
 * instance, built with AppSocket's context, is handed out by getInstance.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torviro.troopmessenger.ui.Setting.Model.Settings;
import com.torviro.troopmessenger.socket.AppSocket;
import com.torviro.troopmessenger.dataBase.BaseTable;

public class AppSettingsTable extends BaseTable {


    /**
     * Overwritten by every getInstance call, so it holds the most recent caller's context.
     */
    public static Context context;
    private static volatile AppSettingsTable appSettingsTable=new AppSettingsTable(AppSocket.context);
    public static synchronized AppSettingsTable getInstance(Context context) {
        AppSettingsTable.context = context;
        if (appSettingsTable == null) {
            appSettingsTable = new AppSettingsTable(AppSettingsTable.context);
        }
        return appSettingsTable;
    }

    public AppSettingsTable(Context context) {
        super(context);
    }

    /**
     * Returns true only when the insert or update reports success; any exception is printed and
     * yields false. Example: cv {settings_type=3, value=x} with an existing type-3 row drops
     * settings_type from cv, a change the caller's object also sees, and updates only value.
     */
    public boolean addOrUpdate(final ContentValues cv) {
        //add or update
        boolean result = false;
        try {
            String whereClause = "settings_type=?";
            String[] values = {cv.getAsString("settings_type")};
            if (isExist("troop_profile_settings", whereClause, values)) {
                cv.remove("settings_type");
                result = update("troop_profile_settings", cv, whereClause, values);
            } else {
                result = insert("troop_profile_settings", cv) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null when no row matches or reading fails, for instance if a column is missing.
     */
    public Settings getSettings(int settings_type) {
        Cursor cursor = null;
        try {
            cursor = this.selectWithWhere("troop_profile_settings", null, "settings_type=?", new String[]{String.valueOf(settings_type)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Settings settings1 = new Settings();
                    settings1.setSettingsType(cursor.getInt(cursor.getColumnIndex("settings_type")));
                    settings1.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    settings1.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    settings1.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    settings1.setPath(cursor.getString(cursor.getColumnIndex("attached_file")));
                    cursor.close();
                    return settings1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
