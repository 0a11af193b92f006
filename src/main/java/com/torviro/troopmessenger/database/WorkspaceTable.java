/*
 * Keeps a local SQLite table of workspaces, each row holding a workspace_id, a workspace_name and
 * an is_orange_member flag, behind one shared instance returned by getInstance. Rows arrive one at
 * a time through addWorkspace or addTheorangeMember, which skips ids already stored, or all at
 * once through addPermissionData, which empties the table and rebuilds it with multi-row INSERT
 * statements. Lookups turn the rows into a comma-joined id list, a JSON array, or yes/no answers
 * about membership and existence. Deletes remove one id or prune every id outside a given list.
 * Each method that touches the database catches its own exceptions, prints them and falls back to
 * null, false, an empty result or doing nothing.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torviro.troopmessenger.dataBase.BaseTable;

public class WorkspaceTable extends BaseTable {
    /**
     * Taken from BaseTable's database field in the constructor; removeTheWOrkspaceIds and
     * addPermissionData call it directly, while the other methods go through the inherited insert
     * and selectWithQuery helpers.
     */
    SQLiteDatabase db;
    String TABLE_NAME = "workspace";
    public static Context context;
    /**
     * Built eagerly when the class loads, from whatever AppSocket.context holds at that moment, so
     * getInstance creates a new instance only if the field is still null.
     */
    private static volatile WorkspaceTable workspaceTable = new WorkspaceTable(AppSocket.context);
    /**
     * Opened once, on the first getInstance call, with mode 0 (Context.MODE_PRIVATE), and reused
     * on later calls.
     */
    public static SharedPreferences sharedPreferences;
    String login_user_id;

    public WorkspaceTable(Context context) {
        super(context);
        this.db = database;
    }

    /**
     * Overwrites the static context on every call, even when the existing instance is returned;
     * synchronized so two threads cannot both create the instance or the preferences.
     */
    public static synchronized WorkspaceTable getInstance(Context context) {
        WorkspaceTable.context = context;
        if (workspaceTable == null) {
            workspaceTable = new WorkspaceTable(WorkspaceTable.context);
        }
        if (sharedPreferences == null) {
            sharedPreferences = WorkspaceTable.context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        }
        return workspaceTable;
    }

    // Escapes single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null"; for example O'Hara becomes O''Hara,
        // which SQLite reads back as O'Hara inside a quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Failures inside insert are printed and swallowed, so the caller gets no signal that the row
     * was not stored.
     */
    public void addWorkspace(ContentValues cv) {
        try {
            insert(TABLE_NAME, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWorkspaceIds() {
        StringBuilder id = new StringBuilder();
        Cursor cursor = null;
        try {
            // GROUP BY collapses duplicate ids, so each id appears once in the result.
            String query = "SELECT workspace_id from " + TABLE_NAME + " GROUP BY workspace_id";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id.append(cursor.getString(cursor.getColumnIndex("workspace_id")));
                    // Each id is followed by a comma; for ids 7 and 9 the builder holds "7,9," and
                    // the last character is cut below, giving "7,9".
                    id.append(",");
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String workspace_Ids = id.toString();
        // An empty table leaves the builder empty, so null is returned rather than an empty
        // string.
        if (workspace_Ids != null && !workspace_Ids.trim().isEmpty() && !workspace_Ids.trim().equals("null")) {
            return id.toString().substring(0, id.toString().length() - 1);
        } else {
            return null;
        }
    }


    public JSONArray getWorkSpaceData() {
        JSONArray workspaceDataArray = new JSONArray();
        Cursor cursor = null;
        try {
            // One object per distinct workspace_id, sorted by name; when an id has several rows,
            // the name and flag come from whichever of those rows SQLite picks for the group.
            String query = " SELECT workspace_name,workspace_id,is_orange_member FROM " + TABLE_NAME + " GROUP BY workspace_id ORDER BY workspace_name ASC, is_orange_member DESC ";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToNext()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    int is_orangeMember = cursor.getInt(cursor.getColumnIndex("is_orange_member"));
                    boolean is_member = false;
                    // Only the value 1 maps to true; 0 or any other number gives false.
                    if (is_orangeMember == 1) {
                        is_member = true;
                    }
                    jsonObject.put("is_orange_member", is_member);
                    jsonObject.put("workspace_id", cursor.getString(cursor.getColumnIndex("workspace_id")));
                    jsonObject.put("workspace_name", cursor.getString(cursor.getColumnIndex("workspace_name")));
                    // get_unread_count is false in every object built here.
                    jsonObject.put("get_unread_count", false);
                    workspaceDataArray.put(jsonObject);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception hits partway through, the objects added so far are still returned.
        return workspaceDataArray;
    }


    public boolean getTheIsOrangeMember(String workspace_id_data) {
        Cursor cursor = null;
        try {
            // True when any row for the id has is_orange_member = 1, unlike getIsOrnageMember,
            // which reads only the first matching row.
            String query = " SELECT * FROM workspace WHERE is_orange_member = 1  AND workspace_id ='" + escapeSql(workspace_id_data) + "'";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public String getTheAdminWorkspaceId() {
        // No ORDER BY, so with several such rows the id returned is whichever row SQLite yields
        // first; null when none match or the query throws.
        String query = " SELECT workspace_id FROM " + TABLE_NAME + " WHERE is_orange_member = 0";
        Cursor cursor = null;
        try {
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                String workspace_id = cursor.getString(cursor.getColumnIndex("workspace_id"));
                cursor.close();
                return workspace_id;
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


    public void removeTheorangeMember(JSONObject removeorangedata) {
        Cursor cursor = null;
        try {
            String workspace_id = removeorangedata.optString("workspace_id");
            // optString yields "" for a missing key, so the DELETE then targets rows with an empty
            // workspace_id; every row with the id is removed, not just one.
            String query = "DELETE FROM " + TABLE_NAME + " WHERE workspace_id ='" + escapeSql(workspace_id) + "'";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void addTheorangeMember(JSONObject orangeMemberdata) {
        try {
            ContentValues cv = new ContentValues();
            // A lookup error in checkTheWorkspaceId returns false, so the insert still goes ahead;
            // an id already present leaves the table unchanged.
            boolean iscontains = checkTheWorkspaceId(orangeMemberdata);
            if (!iscontains) {
                // optInt gives 0 when the key is missing or not numeric, so such entries are
                // stored with a flag of 0.
                cv.put("is_orange_member", orangeMemberdata.optInt("is_orange_member"));
                cv.put("workspace_name", orangeMemberdata.optString("workspace_name"));
                cv.put("workspace_id", orangeMemberdata.optString("workspace_id"));
                insert(TABLE_NAME, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkTheWorkspaceId(JSONObject orangeMemberdata) {
        Cursor cursor = null;
        try {
            String workspace_idd = orangeMemberdata.optString("workspace_id");
            String query = " SELECT * FROM " + TABLE_NAME + " WHERE workspace_id ='" + escapeSql(workspace_idd) + "'";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void removeTheWOrkspaceId(String workspace_id) {
        Cursor cursor = null;
        try {
            // Removes every row carrying this id; the statement is passed to selectWithQuery and
            // the returned cursor is moved, then closed.
            String query = "DELETE FROM " + TABLE_NAME + " WHERE workspace_id='" + escapeSql(workspace_id) + "'";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void removeTheWOrkspaceIds(String workspaceIds) {
        try {
            // For the input 'x''y', 'z' this gives the pieces 'x''y' and  'z' before trimming.
            String[] ids = workspaceIds.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].trim();
                // Accepts ids either bare or wrapped in single quotes with doubled inner quotes:
                // 'x''y' becomes x'y, while 7 stays 7.
                if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                    id = id.substring(1, id.length() - 1).replace("''", "'");
                }
                ids[i] = id;
                placeholders.append(i == 0 ? "?" : ",?");
            }
            // Keeps only the listed ids, deleting every other row; the ids are bound as arguments
            // rather than spliced into SQL. An empty string splits to one empty id, which deletes
            // all rows with a non-empty id; null throws and is caught, deleting nothing.
            this.db.delete(TABLE_NAME, "workspace_id NOT IN (" + placeholders + ")", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads only the first matching row's flag, where only 1 counts as a member; no matching row
     * or an error gives false.
     */
    public boolean getIsOrnageMember(String workspace_id_data) {
        Cursor cursor = null;
        try {
            String query = " SELECT is_orange_member FROM " + TABLE_NAME + " WHERE workspace_id='" + escapeSql(workspace_id_data) + "'";
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                int is_orange_member = cursor.getInt(cursor.getColumnIndex("is_orange_member"));
                boolean is_member = false;
                if (is_orange_member == 1) {
                    is_member = true;
                }
                cursor.close();
                return is_member;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Replaces the table's contents; insertBulkWithUnlimted catches its own errors, so if it fails
     * after the deletes the table is left empty.
     */
    public void addPermissionData(JSONArray permission_data) {
        try {
            // Clear all existing workspace rows and reset the autoincrement sequence before inserting
            this.db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + this.TABLE_NAME + "'");
            this.db.execSQL("delete from "+ TABLE_NAME);
            // Rows go in batches of 499 on every Android version.
            insertBulkWithUnlimted(permission_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertBulkWithUnlimted(JSONArray workspaceData) {
        try {
            if (workspaceData != null && workspaceData.length() > 0) {
                StringBuilder data = new StringBuilder();
                // Insert in batches of 499 rows
                for (int i = 0; i < workspaceData.length(); i += 499) {
                    // Walks at most 499 indexes from i, skipping those past the end; for 1000
                    // entries the batches cover 0–498, 499–997 and 998–999, giving 499, 499 and 2
                    // tuples.
                    for (int k = i; k < i + 499; k++) {
                        if (k < workspaceData.length()) {
                            data.append(getTheobjectData(workspaceData.optJSONObject(k)));
                        }
                    }
                    if (data.length() > 0) {
                        // Drops the comma left after the last tuple of the batch.
                        String workspace_members = data.toString().substring(0, data.toString().length() - 1);
                        String insertQue = " INSERT INTO " + TABLE_NAME + " (workspace_name,workspace_id,is_orange_member) VALUES " + workspace_members;
                        Cursor cursor = selectWithQuery(insertQue);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            cursor.close();
                        }
                        // Cleared after each batch so the next statement holds only its own
                        // tuples.
                        data.setLength(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one VALUES tuple in the order name, id, flag; for {workspace_id:"5",
     * workspace_name:"Bob's"} with no is_orange_member it returns ('Bob&apos;s','5',0), since
     * optInt defaults to 0 and the flag is written unquoted.
     */
    private String getTheobjectData(JSONObject jsonObject) {
        if (jsonObject != null) {
            String replace = jsonObject.optString("workspace_id").replace("'", "&apos;");
            String workspaceName = jsonObject.optString("workspace_name").replace("'", "&apos;");
            // Each tuple ends with a comma, which the bulk insert callers strip from the end of
            // the joined string. Single quotes in the id and name are stored as &apos;, not
            // doubled as escapeSql does.
            String data = "('" + workspaceName + "','" + replace + "'," + jsonObject.optInt("is_orange_member") + "),";
            return data;
        } else {
            return null;
        }
    }

    /**
     * True as soon as one row matches; false when none match or the query throws.
     */
    public boolean checkWorkspaceExits(String workspace_id) {
        Cursor cursor = null;
        String query = " SELECT workspace_id FROM " + TABLE_NAME + " WHERE workspace_id ='" + escapeSql(workspace_id) + "'";
        try {
            cursor = selectWithQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


}
