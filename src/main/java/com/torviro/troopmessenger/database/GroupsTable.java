/*
 * Stores and prunes group rows and group member rows in two tables. It uses helpers inherited from
 * BaseTable, and calls delete directly on the database field. Upserts match a group on group_id
 * together with workspace_id, while pinning matches on group_id alone. Pruning by workspace comes
 * in two forms: delete the rows of one workspace, or keep only the workspaces in a comma separated
 * list and delete the rest. getInstance hands out one shared object and records the latest context
 * and a preferences handle in static fields.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.socket.AppSocket;
import com.torviro.troopmessenger.dataBase.BaseTable;

public class GroupsTable extends BaseTable {

    /**
     * Built once when the class loads, from AppSocket.context; getInstance only builds another if
     * this field is null.
     */
    private static volatile GroupsTable groupsTable = new GroupsTable(AppSocket.context);

    SQLiteDatabase db = database;
    public static SharedPreferences sp;
    public static Context context;


    public GroupsTable(Context context) {
        super(context);
    }

    public static synchronized GroupsTable getInstance(Context c) {
        // The static context is replaced on every call, but sp is fetched only once, from
        // whichever context was passed when sp was still null.
        context = c;
        if (groupsTable == null) {
            groupsTable = new GroupsTable(context);
        }
        if (sp == null) {
            sp = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        return groupsTable;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Splits a comma separated id list into single values, dropping surrounding quotes
    private static String[] splitIds(String ids) {
        if (ids.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            // Quotes are stripped only when the same kind wraps both ends, so 'a', "b" ,c gives a,
            // b and c; an empty piece, as in a,,b, stays as an empty string.
            if (p.length() >= 2 && ((p.startsWith("'") && p.endsWith("'")) || (p.startsWith("\"") && p.endsWith("\"")))) {
                p = p.substring(1, p.length() - 1);
            }
            parts[i] = p;
        }
        return parts;
    }

    /**
     * Builds one bound marker per id for an IN list, e.g. 3 gives ?,?,? and 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }


    public boolean addOrUpdateGroup(ContentValues contentValues) {
        try {
            if (contentValues != null) {
                // Matching on both columns means the same group_id in two workspaces is kept as
                // two rows.
                String where = "group_id" + " =? " + " AND " + "workspace_id" + " =? ";
                String[] whereArg = {contentValues.getAsString("group_id"), contentValues.getAsString("workspace_id")};
                if (isExist("messenger_group", where, whereArg)) {
                    // whereArg already holds the key values, so removing them here does not change
                    // the match; dropping created_at keeps the stored creation time. The caller's
                    // ContentValues is edited in place.
                    contentValues.remove("group_id");
                    contentValues.remove("created_at");
                    return update("messenger_group", contentValues, where, whereArg);
                } else if (insert("messenger_group", contentValues) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean pinGroup(String groupId, boolean isGroupPinned) {
        try {
            if (groupId != null) {
                ContentValues cv = new ContentValues();
                cv.put("group_pin", isGroupPinned ? 0 : 1);
                // Matches group_id alone, so the flag changes in every workspace holding that id;
                // the stored value is 0 when isGroupPinned is true and 1 when false.
                return update("messenger_group", cv, "group_id" + "=?", new String[]{groupId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void removeTheGroupDataWorkspaceId(String workspaceId) {
        Cursor c = null;
        try {
            // The delete is sent as a raw statement through selectWithQuery, with the id escaped
            // by escapeQuotes and put inside a quoted literal; the returned cursor is closed here
            // and again in finally.
            c = selectWithQuery("DELETE FROM " + "messenger_group" + " WHERE " + "workspace_id" + "='" + escapeQuotes(workspaceId) + "'");
            if (c != null && c.moveToFirst()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
    }

    public void removeTheGroupDataWorkspaceIds(String workspaceIds) {
        try {
            if (workspaceIds == null) {
                return;
            }
            String[] ids = splitIds(workspaceIds);
            // Deletes every group whose workspace is not in the list, e.g. 'w1','w2' keeps only
            // the w1 and w2 rows. A blank string yields NOT IN () with no arguments, which SQLite
            // accepts and which matches all rows.
            db.delete("messenger_group", "workspace_id" + " NOT IN (" + placeholders(ids.length) + ")", ids);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTheGroupMembersDataWorkspaceId(String workspaceId) {
        Cursor c = null;
        try {
            // Same raw-statement delete as the group version, applied to member rows.
            c = selectWithQuery("DELETE FROM " + "group_members" + " WHERE " + "workspace_id" + "='" + escapeQuotes(workspaceId) + "'");
            if (c != null && c.moveToFirst()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
    }

    public void removeTheGroupMembersDataWorkspaceIds(String workspaceIds) {
        try {
            if (workspaceIds == null) {
                return;
            }
            String[] ids = splitIds(workspaceIds);
            // Mirrors the group pruning for member rows, with the same behaviour for a blank list.
            db.delete("group_members", "workspace_id" + " NOT IN (" + placeholders(ids.length) + ")", ids);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTheMemberRole(String grpId, String workspaceId, String userId) {
        Cursor c = null;
        try {
            // Takes user_role from the first matching row. 0 is returned when no row matches or
            // the query fails, so those cases look the same as a stored role of 0.
            c = selectWithWhere("group_members", new String[]{"user_role"}, "group_id" + " = ? AND " + "workspace_id" + " = ? AND " + "user_id" + " = ?", new String[]{grpId, workspaceId, userId});
            if (c != null && c.moveToFirst()) {
                int role = c.getInt(c.getColumnIndex("user_role"));
                c.close();
                return role;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return 0;
    }


}
