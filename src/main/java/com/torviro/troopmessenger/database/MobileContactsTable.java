/*
 * Caches phone contacts in a table keyed by mobile number: it writes a batch of contacts by
 * update-or-insert and reads one back as a MobileContact by its number.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.activity.contacts.model.MobileContact;

import java.util.List;
import com.torviro.troopmessenger.dataBase.BaseTable;

public class MobileContactsTable extends BaseTable {
    SQLiteDatabase db;

    /**
     * One match clause serves both the existence check and the lookup, so mobile is the only key.
     */
    String where = "mobile" + "=?";

    public MobileContactsTable(Context context) {
        super(context);
        db = database;
    }

    public boolean addOrUpdateContact(List<MobileContact> contacts) {
        try {
            for (MobileContact c : contacts) {
                String[] whereArg = {c.getPhone()};
                ContentValues cv = new ContentValues();
                cv.put("user_photo", c.getPhoto());
                cv.put("name", c.getName());
                cv.put("email", c.getEmail());
                // Existing rows get a new photo, name and email; mobile is added only on insert,
                // since it is the match key.
                if (isExist("troop_mobile_contacts", where, whereArg)) {
                    update("troop_mobile_contacts", cv, where, whereArg);
                } else {
                    cv.put("mobile", c.getPhone());
                    insert("troop_mobile_contacts", cv);
                }
            }
            // True is returned once the loop ends, whatever each update or insert returned. An
            // exception, including one from a null list, stops the loop with earlier contacts
            // already written and gives false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public MobileContact getContact(String mobile) {
        Cursor cursor = null;
        try {
            String[] values = {mobile};
            // A null column list reads every column; only the first matching row is used, and null
            // is returned when none matches or reading fails.
            cursor = selectWithWhere("troop_mobile_contacts", null, where, values);
            if (cursor != null && cursor.moveToFirst()) {
                MobileContact user = new MobileContact();
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setName(cursor.getString(cursor.getColumnIndex("name")));
                user.setPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
                user.setPhone(cursor.getString(cursor.getColumnIndex("mobile")));

                cursor.close();
                return user;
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
