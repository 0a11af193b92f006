/*
 * Keeps the local SQLite copies of workspace users, groups and group members in step with server
 * payloads, and reads them back as Contact lists for contact pickers, group screens, recents,
 * favourites and forwarding lists. One shared instance, created when the class loads and returned
 * by getInstance, writes through the insert, update and isExist helpers it inherits and through
 * raw SQL on the db handle. It fetches GroupsTable and ConversationTable lazily for group rows and
 * existence checks. Sync methods such as addUsers upsert every entity in a payload, then delete
 * rows in each seen workspace whose ids were missing from it, and finally send a message to the
 * main UI handler. Read methods run one or more queries scoped by workspace id and map each row
 * into Contact fields, flags and entity types.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Helpers.NotificationHelper;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.socket.AppSocket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torviro.troopmessenger.dataBase.BaseTable;
import com.torviro.troopmessenger.dataBase.ConversationTable;

/**
 * Data access for the user table, which also writes the messenger_group and group_members tables
 * directly with raw SQL. The shared instance comes from getInstance and should be used for all
 * calls.
 */
public class UsersTable extends BaseTable {

    /**
     * Shared by every caller and overwritten by both the constructor and each getInstance call, so
     * later work uses the most recent caller's context. addUsers uses it to look up the other
     * tables and to check whether the app is in the foreground.
     */
    public static Context context;
    /**
     * Created eagerly with AppSocket.context when the class is first loaded, so the null branch in
     * getInstance only runs if this field has been cleared.
     */
    private static volatile UsersTable usersTable = new UsersTable(AppSocket.context);
    /**
     * Copied from BaseTable's database field in the constructor; every rawQuery and
     * compileStatement in this class goes through this handle.
     */
    public SQLiteDatabase db;
    /**
     * Fetched lazily in addUsers and checkAndUpdateTheGroups. It provides the group and group
     * member existence checks used to choose between insert and update.
     */
    public ConversationTable conversationTable;
    /**
     * Created on the first getInstance call with a fixed preferences file name in private mode;
     * this class only creates it.
     */
    public static SharedPreferences sp;
    /**
     * Table of user rows. A user row is identified by the pair user_id and workspace_id, not by
     * user_id alone.
     */
    String TABLE_NAME = "user";
    /**
     * Fetched lazily and used through addOrUpdateGroup to write group rows from both addUsers and
     * checkAndUpdateTheGroups.
     */
    public GroupsTable groupsTable;
    /**
     * Group table that the raw DELETE and bulk INSERT statements in this class write directly.
     */
    String GROUP_TABLE_NAME = "messenger_group";
    /**
     * Membership table keyed in practice by group_id, user_id and workspace_id; status 1 marks an
     * active member in every query here.
     */
    String GROUP_MEMBERS_TABLE_NAME = "group_members";


    /**
     * Passes the context to BaseTable, which supplies the database field, and then stores it in
     * the static context.
     */
    public UsersTable(Context context) {
        super(context);
        UsersTable.context = context;
        db = database;
    }

    /**
     * Returns the shared instance and replaces the static context with the given one even when the
     * instance already exists. The preferences handle is created only once, from whichever context
     * arrives first while sp is null.
     */
    public static UsersTable getInstance(Context context1) {
        context = context1;
        if (usersTable == null) {
            usersTable = new UsersTable(context);
        }
        if (sp == null) {
            sp = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        return usersTable;
    }

    /**
     * Inserts the values exactly as given, with no existence check, and treats a positive row id
     * from insert as success.
     */
    public boolean addUser(ContentValues values) {
        long id = insert(TABLE_NAME, values);
        return id > 0;
    }

    /**
     * Syncs one server entity list into the local tables. Entities with entity_type 1 become user
     * rows and entities with entity_type 2 become group rows plus member rows. Each is inserted or
     * updated depending on existence. After the loop, any user, group or member row in a seen
     * workspace whose id was not in the payload is deleted. Returns true when the pass finishes,
     * also for a null or empty array, and false when any exception escapes. In that case the
     * deletion step and the final UI message are skipped.
     */
    public boolean addUsers(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                // Users are matched on both columns, so the same user_id in two workspaces gives
                // two separate rows that sync independently.
                String userWhereClause = "user_id=? AND workspace_id=?";
                // One timestamp is built per call and written to every updated_at column in this
                // pass. It has the form yyyy-MM-dd HH:mm:ss and is then passed through
                // Helper.localTimeToIndiaTime.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                date = Helper.getInstance().localTimeToIndiaTime(date);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(context);
                }
                if (groupsTable == null) {
                    groupsTable = GroupsTable.getInstance(context);
                }
                // Maps each workspace id seen to a JSON array of the user ids received for it;
                // groupWorkspaceIds does the same for group ids. After the loop these lists become
                // the keep-lists for the NOT IN deletes.
                JSONObject userWorkspaceIds = new JSONObject();
                JSONObject groupWorkspaceIds = new JSONObject();
                for (int i = 0; i < array.length(); i++) {
                    ContentValues values = new ContentValues();
                    // Only types 1 and 2 are handled. Any other entity is skipped and not
                    // recorded, so it protects nothing from the deletion step.
                    if (array.getJSONObject(i).optInt("entity_type") == 1) {
                        values.put("user_id", array.getJSONObject(i).optInt("entity_id"));
                        values.put("user_label", array.getJSONObject(i).optString("user_label"));
                        values.put("name", array.getJSONObject(i).optString("entity_name"));
                        values.put("user_avatar", array.getJSONObject(i).optString("entity_avatar"));
                        values.put("is_favourite", array.getJSONObject(i).optString("is_favourite"));
                        values.put("is_muted", array.getJSONObject(i).optInt("is_muted"));
                        values.put("mobile", array.getJSONObject(i).optString("mobile"));
                        values.put("email", array.getJSONObject(i).optString("email"));
                        values.put("designation_id", array.getJSONObject(i).optString("designation_id"));
                        values.put("designation_name", array.getJSONObject(i).optString("designation_name"));
                        // The company object is required. optJSONObject gives null when it is
                        // missing, and the chained optString call then throws into the outer
                        // catch, which ends the whole pass with false.
                        values.put("company", array.getJSONObject(i).optJSONObject("company").optString("name"));
                        values.put("company_city", array.getJSONObject(i).optJSONObject("company").optString("city"));
                        values.put("user_status", array.getJSONObject(i).optString("user_status"));
                        values.put("user_role", array.getJSONObject(i).optString("user_role"));
                        values.put("created_at", array.getJSONObject(i).optString("created_at"));
                        values.put("updated_at", date);
                        values.put("workspace_id", array.optJSONObject(i).optString("workspace_id"));
                        values.put("is_orange_member", array.optJSONObject(i).optString("is_orange_member"));
                        // Worked example: entities with ids 5 and 7 in workspace "a" leave
                        // userWorkspaceIds as {"a":[5,7]}. The first id for a workspace creates
                        // the array and later ids are appended to it.
                        if (userWorkspaceIds.has(array.optJSONObject(i).optString("workspace_id"))) {
                            userWorkspaceIds.optJSONArray(array.optJSONObject(i).optString("workspace_id")).put(array.getJSONObject(i).optInt("entity_id"));
                        } else {
                            JSONArray user_ids_array = new JSONArray();
                            user_ids_array.put(array.getJSONObject(i).optInt("entity_id"));
                            userWorkspaceIds.put(array.optJSONObject(i).optString("workspace_id"), user_ids_array);
                        }
                        // Upsert step: the existing row for this user and workspace is overwritten
                        // with the fresh values, including updated_at; otherwise a new row is
                        // inserted.
                        if (isExist(TABLE_NAME, userWhereClause, new String[]{array.getJSONObject(i).optString("entity_id"), array.getJSONObject(i).optString("workspace_id")})) {
                            update(TABLE_NAME, values, userWhereClause, new String[]{array.getJSONObject(i).optString("entity_id"), array.getJSONObject(i).optString("workspace_id")});
                        } else {
                            // Puts the same user_id value that was set at the top of the branch;
                            // the insert uses the same values object as the update would.
                            values.put("user_id", array.getJSONObject(i).optInt("entity_id"));
                            long id = insert(TABLE_NAME, values);
                            // A notification is raised only for a newly inserted user, only when
                            // insert did not return -1, and only while the app is not in the
                            // foreground. Updates never notify.
                            if (id != -1 && !Helper.getInstance().isAppForground(context)) {
                                NotificationHelper.sendNotification(context, true, false, false);
                            }
                        }
                    } else if (array.getJSONObject(i).optInt("entity_type") == 2) {
                        if (conversationTable != null) {
                            conversationTable = ConversationTable.getInstance(context);
                        }
                        // The group existence check, keyed by entity id and workspace, picks
                        // between the two branches below. Both branches write the group through
                        // addOrUpdateGroup.
                        boolean isgroupExits = conversationTable.isgroupExits(array.getJSONObject(i).optInt("entity_id"), array.optJSONObject(i).optString("workspace_id"));
                        // The id is recorded before the branch, so both new and already known
                        // groups are kept by the later NOT IN delete.
                        if (groupWorkspaceIds.has(array.optJSONObject(i).optString("workspace_id"))) {
                            groupWorkspaceIds.optJSONArray(array.optJSONObject(i).optString("workspace_id")).put(array.getJSONObject(i).optInt("entity_id"));
                        } else {
                            JSONArray groups_Ids_array = new JSONArray();
                            groups_Ids_array.put(array.getJSONObject(i).optInt("entity_id"));
                            groupWorkspaceIds.put(array.optJSONObject(i).optString("workspace_id"), groups_Ids_array);
                        }
                        // New group: group_id and group_type are put as strings here, while the
                        // known-group branch puts them as ints from optInt.
                        if (!isgroupExits) {
                            values.put("is_orange_group", array.optJSONObject(i).optInt("is_orange_group"));
                            values.put("group_id", array.getJSONObject(i).optString("entity_id"));
                            if (array.optJSONObject(i).has("group_type")) {
                                values.put("group_type", array.getJSONObject(i).optString("group_type"));
                            }
                            values.put("group_name", array.getJSONObject(i).optString("entity_name"));
                            values.put("group_avatar", array.getJSONObject(i).optString("entity_avatar"));
                            values.put("created_by", array.getJSONObject(i).optString("created_by"));
                            values.put("workspace_id", array.getJSONObject(i).optString("workspace_id"));
                            values.put("group_description", array.getJSONObject(i).optString("group_description"));
                            // is_active is always written as 1 by this sync; inactive groups are
                            // only handled by checkAndUpdateTheGroups.
                            values.put("is_active", 1);
                            values.put("created_at", array.getJSONObject(i).optString("created_at"));
                            values.put("updated_at", date);
                            values.put("is_favourite", array.optJSONObject(i).optInt("is_favourite"));
                            values.put("is_muted", array.optJSONObject(i).optInt("is_muted"));
                            // The group row is written only when entity_id is present and is not
                            // the text "null". Member rows below are still processed in either
                            // case.
                            if (array.getJSONObject(i).optString("entity_id") != null && !array.getJSONObject(i).optString("entity_id").isEmpty() && !array.getJSONObject(i).optString("entity_id").equals("null")) {
                                groupsTable.addOrUpdateGroup(values);
                            }
                            // getJSONArray throws when group_members is absent. That ends the
                            // whole addUsers pass through the outer catch, so every group payload
                            // must carry the key, even as an empty array.
                            JSONArray membersArray = array.getJSONObject(i).getJSONArray("group_members");
                            if (membersArray != null && membersArray.length() > 0) {
                                for (int j = 0; j < membersArray.length(); j++) {
                                    ContentValues groupMemberValue = new ContentValues();
                                    JSONObject theObject = membersArray.getJSONObject(j);
                                    // Each member is inserted when no row matches member id, group
                                    // id and workspace. Otherwise only status, role and updated_at
                                    // are rewritten by the raw UPDATE, so member_color and
                                    // created_at keep their first values.
                                    if (!conversationTable.isgroupMemberExits(theObject.optString("member_id"), array.getJSONObject(i).optInt("entity_id"), array.optJSONObject(i).optString("workspace_id"))) {
                                        groupMemberValue.put("user_id", theObject.optInt("member_id"));
                                        groupMemberValue.put("group_id", array.getJSONObject(i).optInt("entity_id"));
                                        groupMemberValue.put("member_color", theObject.optString("member_color"));
                                        groupMemberValue.put("user_status", theObject.optInt("member_status"));
                                        groupMemberValue.put("user_role", theObject.optInt("member_role"));
                                        groupMemberValue.put("workspace_id", array.optJSONObject(i).optString("workspace_id"));
                                        groupMemberValue.put("created_at", array.getJSONObject(i).optString("created_at"));
                                        groupMemberValue.put("updated_at", date);
                                        insert(GROUP_MEMBERS_TABLE_NAME, groupMemberValue);
                                    } else {
                                        Cursor cursor = null;
                                        try {
                                            StringBuilder builder = new StringBuilder();
                                            // Numbers go straight into the SQL text and only the
                                            // date and workspace are bound. Worked example: member
                                            // 9 with status 1 and role 3 in group 42 gives "UPDATE
                                            // group_members SET user_status =
                                            // 1,updated_at=?,user_role = 3 WHERE group_id = 42 AND
                                            // user_id = 9 AND workspace_id =?".
                                            builder.append("UPDATE ").append(GROUP_MEMBERS_TABLE_NAME).append(" SET user_status = ").append(theObject.optInt("member_status")).append(",updated_at=?,user_role = ").append(theObject.optInt("member_role")).append(" WHERE group_id = ").append(array.getJSONObject(i).optInt("entity_id"))
                                                    .append(" AND user_id = ").append(theObject.optInt("member_id")).append(" AND workspace_id =?");
                                            // The statement is an UPDATE sent through rawQuery.
                                            // Android runs a rawQuery statement only when the
                                            // cursor is first moved, which is why moveToFirst
                                            // follows.
                                            cursor = db.rawQuery(builder.toString(), new String[]{date, array.getJSONObject(i).optString("workspace_id")});
                                            // moveToFirst is what actually executes the UPDATE.
                                            // Without it the member row would stay unchanged. The
                                            // cursor is closed again in finally, and a failure
                                            // here is logged without stopping the outer loop.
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
                                }
                            }
                            // Message 1140, carrying the group id as a string, goes to the main UI
                            // handler only for groups that were new in this pass and only when
                            // that handler is set.
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                HandlerHolder.mainActivityUiHandler.obtainMessage(1140, array.getJSONObject(i).optString("entity_id")).sendToTarget();
                            }
                        } else {
                            // Known group: the same columns are written again, so name, avatar,
                            // flags and description follow the server, and is_active is reset to
                            // 1.
                            values.put("is_orange_group", array.optJSONObject(i).optInt("is_orange_group"));
                            values.put("group_id", array.getJSONObject(i).optInt("entity_id"));
                            if (array.optJSONObject(i).has("group_type")) {
                                values.put("group_type", array.getJSONObject(i).optInt("group_type"));
                            }
                            values.put("group_name", array.getJSONObject(i).optString("entity_name"));
                            values.put("group_avatar", array.getJSONObject(i).optString("entity_avatar"));
                            values.put("created_by", array.getJSONObject(i).optString("created_by"));
                            values.put("workspace_id", array.getJSONObject(i).optString("workspace_id"));
                            values.put("group_description", array.getJSONObject(i).optString("group_description"));
                            values.put("is_active", 1);
                            values.put("created_at", array.getJSONObject(i).optString("created_at"));
                            values.put("updated_at", date);
                            values.put("is_favourite", array.optJSONObject(i).optInt("is_favourite"));
                            values.put("is_muted", array.optJSONObject(i).optInt("is_muted"));
                            // Unlike the new-group path, this path writes the group row without
                            // the entity_id emptiness guard.
                            groupsTable.addOrUpdateGroup(values);
                            JSONArray membersArray = array.getJSONObject(i).getJSONArray("group_members");
                            // No length guard is needed here: an empty array simply skips the
                            // loop. A missing group_members key has already thrown at the line
                            // above.
                            for (int k = 0; k < membersArray.length(); k++) {
                                JSONObject theObject = membersArray.getJSONObject(k);
                                if (!conversationTable.isgroupMemberExits(theObject.optString("member_id"), array.getJSONObject(i).optInt("entity_id"), array.optJSONObject(i).optString("workspace_id"))) {
                                    ContentValues groupMemberValue = new ContentValues();
                                    groupMemberValue.put("user_id", theObject.optInt("member_id"));
                                    groupMemberValue.put("group_id", array.getJSONObject(i).optInt("entity_id"));
                                    groupMemberValue.put("member_color", theObject.optString("member_color"));
                                    groupMemberValue.put("user_status", theObject.optInt("member_status"));
                                    groupMemberValue.put("user_role", theObject.optInt("member_role"));
                                    groupMemberValue.put("workspace_id", array.optJSONObject(i).optString("workspace_id"));
                                    groupMemberValue.put("created_at", array.getJSONObject(i).optString("created_at"));
                                    groupMemberValue.put("updated_at", date);
                                    insert(GROUP_MEMBERS_TABLE_NAME, groupMemberValue);
                                } else {
                                    Cursor cursor = null;
                                    try {
                                        StringBuilder builder = new StringBuilder();
                                        builder.append("UPDATE ").append(GROUP_MEMBERS_TABLE_NAME).append(" SET user_status = ").append(theObject.optInt("member_status")).append(",updated_at=?,user_role = ").append(theObject.optInt("member_role")).append(" WHERE group_id = ").append(array.getJSONObject(i).optInt("entity_id"))
                                                .append(" AND user_id = ").append(theObject.optInt("member_id")).append(" AND workspace_id =?");
                                        // Same lazy-execution rule as in the new-group branch: the
                                        // UPDATE runs on moveToFirst.
                                        cursor = db.rawQuery(builder.toString(), new String[]{date, array.getJSONObject(i).optString("workspace_id")});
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
                            }
                        }
                    }
                }
                // Deletion pass. Users are only removed from workspaces that appeared in this
                // payload, so a partial payload that covers one workspace leaves other workspaces
                // untouched.
                if (userWorkspaceIds.length() > 0) {
                    Iterator<String> iterator = userWorkspaceIds.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // JSONArray text such as [5,7] loses its brackets and becomes "5,7", which
                        // is pasted into NOT IN (...). Each array holds at least one id, because
                        // an array is only created together with its first id.
                        String theuser_ids_string = userWorkspaceIds.optJSONArray(key).toString().replace("[", "").replace("]", "");
                        removeTheUsersFormUserTable(theuser_ids_string, key);
                    }
                }
                // For each workspace, group rows and then member rows whose group_id is outside
                // the received list are deleted. Members of dropped groups therefore go too.
                if (groupWorkspaceIds.length() > 0) {
                    Iterator<String> iterator = groupWorkspaceIds.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String theuser_ids_string = groupWorkspaceIds.optJSONArray(key).toString().replace("[", "").replace("]", "");
                        removeTheGroupsFormGroupTable(theuser_ids_string, key);
                        removeTheGroupsMembersFormGroupMembersTable(theuser_ids_string, key);
                    }
                }
            }
            // Message 12 is sent after every pass that did not throw, including a pass over a null
            // or empty array.
            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.sendEmptyMessage(12);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; partial writes made before the failure are left in
        // place.
        return false;
    }

    /**
     * Deletes the user rows of workspace key whose user_id is not in the comma-separated id list.
     * A key that is null, blank or the text "null" leaves the table unchanged. Failures are logged
     * and swallowed.
     */
    private void removeTheUsersFormUserTable(String theuser_ids_string, String key) {
        Cursor cursor = null;
        try {
            if (key != null && !key.trim().isEmpty() && !key.equals("null")) {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE user_id NOT IN (").append(theuser_ids_string).append(") and workspace_id = ?");
                // The workspace is bound as a parameter and the id list is pasted into the SQL
                // text. The DELETE runs only when the cursor is moved, which the next line does.
                cursor = db.rawQuery(builder.toString(), new String[]{key});
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes group rows of workspace key whose group_id is not in the list. The same key guard
     * and lazy-execution rule apply as for users.
     */
    private void removeTheGroupsFormGroupTable(String theuser_ids_string, String key) {
        Cursor cursor = null;
        try {
            if (key != null && !key.trim().isEmpty() && !key.equals("null")) {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(GROUP_TABLE_NAME).append(" WHERE group_id NOT IN (").append(theuser_ids_string).append(") and workspace_id =?");
                cursor = db.rawQuery(builder.toString(), new String[]{key});
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes membership rows of workspace key that belong to any group_id outside the list. It is
     * called right after the group delete so no member rows remain for removed groups.
     */
    private void removeTheGroupsMembersFormGroupMembersTable(String theuser_ids_string, String key) {
        Cursor cursor = null;
        try {
            if (key != null && !key.trim().isEmpty() && !key.equals("null")) {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(GROUP_MEMBERS_TABLE_NAME).append(" WHERE group_id NOT IN (").append(theuser_ids_string).append(") and workspace_id=?");
                cursor = db.rawQuery(builder.toString(), new String[]{key});
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opposite of the NOT IN variant: deletes exactly the listed group ids in workspace key.
     * checkAndUpdateTheGroups uses it for groups reported inactive.
     */
    private void removeTheGroupsFormGroupTables(String theuser_ids_string, String key) {
        Cursor cursor = null;
        try {
            if (key != null && !key.trim().isEmpty() && !key.equals("null")) {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(GROUP_TABLE_NAME).append(" WHERE group_id IN (").append(theuser_ids_string).append(") and workspace_id=?");
                cursor = db.rawQuery(builder.toString(), new String[]{key});
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every membership row of the listed group ids in workspace key. It pairs with the IN
     * group delete above.
     */
    private void removeTheGroupsMembersFormGroupMembersTables(String theuser_ids_string, String key) {
        Cursor cursor = null;
        try {
            if (key != null && !key.trim().isEmpty() && !key.equals("null")) {
                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ").append(GROUP_MEMBERS_TABLE_NAME).append(" WHERE group_id IN (").append(theuser_ids_string).append(") AND workspace_id =?");
                cursor = db.rawQuery(builder.toString(), new String[]{key});
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists the user rows of one workspace that are not the self profile (is_self_profile 0).
     * There is no user_status filter and no ordering, so the cursor order is returned as is.
     * Returns an empty list on no rows or on error.
     */
    public List<Contact> getContacts(String workspaceId) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The zero is passed as the string "0" in the selection arguments.
            cursor = selectWithWhere(TABLE_NAME, null, "is_self_profile=? AND workspace_id=?", new String[]{String.valueOf(0), workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop rather than per row.
                int columnIndexId = cursor.getColumnIndex("id");
                int columnIndexUserId = cursor.getColumnIndex("user_id");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexImage = cursor.getColumnIndex("user_avatar");
                int columnIndexFav = cursor.getColumnIndex("is_favourite");
                int columnIndexMute = cursor.getColumnIndex("is_muted");
                int columnIndexMobile = cursor.getColumnIndex("mobile");
                int columnIndexEmail = cursor.getColumnIndex("email");
                int columnIndexIsOrangeMember = cursor.getColumnIndex("is_orange_member");
                int columnIndexWorkspaceId = cursor.getColumnIndex("workspace_id");
                // do-while because moveToFirst has already placed the cursor on the first row. A
                // plain while with moveToNext would skip it.
                do {
                    Contact contact = new Contact();
                    contact.setId(cursor.getString(columnIndexId));
                    contact.setUserId(cursor.getString(columnIndexUserId));
                    contact.setName(cursor.getString(columnIndexName));
                    contact.setSearchName(cursor.getString(columnIndexName));
                    contact.setUserPic(cursor.getString(columnIndexImage));
                    contact.setMobile(cursor.getString(columnIndexMobile));
                    contact.setEmail(cursor.getString(columnIndexEmail));
                    contact.setIsFavourite(cursor.getInt(columnIndexFav));
                    contact.setIsMuted(cursor.getInt(columnIndexMute));
                    contact.setEntityType(1);
                    contact.setClickable(true);
                    // The stored orange flag becomes a boolean that is true only for the value 1.
                    contact.setisOrangeMember(cursor.getInt(columnIndexIsOrangeMember) == 1);
                    contact.setWorkspaceId(cursor.getString(columnIndexWorkspaceId));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Lists active users of a workspace except userId, one row per user id, ordered
     * case-insensitively by name, for group creation or invitation. The workspaceName argument is
     * bound to the workspace_id placeholder.
     */
    public List<Contact> getcontactsCreateNewGroup(boolean isFav, String workspaceName, String userId, String filter, boolean isInviteMembers) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // With isInviteMembers true, orange members are included. With false, the extra
            // is_orange_member = 0 condition removes them.
            if (isInviteMembers) {
                // filter is pasted between GROUP BY and ORDER BY. Callers must pass text that fits
                // there, such as an empty string or a HAVING clause.
                builder.append("SELECT id,user_id as entity_id,name,email,mobile,is_favourite,is_muted,user_avatar,is_orange_member as orange_member,workspace_id from ").append(TABLE_NAME).append(" where user_id <> ?").append(" and user_status =1 ").append(" and workspace_id = ?")
                        .append(" GROUP BY entity_id ").append(filter).append(" order by lower (name) ASC");
            } else {
                builder.append("SELECT id,user_id as entity_id,name,email,mobile,is_favourite,is_muted,user_avatar,is_orange_member as orange_member,workspace_id from ").append(TABLE_NAME).append(" where user_id <> ?").append(" and user_status =1 ").append(" and workspace_id = ?")
                        .append(" and is_orange_member = 0").append(" GROUP BY entity_id ").append(filter).append(" order by lower (name) ASC");
            }
            // Bind order follows the placeholders: userId for user_id <> ?, then the workspace.
            cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceName});
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("id");
                int columnIndexUserId = cursor.getColumnIndex("entity_id");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexImage = cursor.getColumnIndex("user_avatar");
                int columnIndexFav = cursor.getColumnIndex("is_favourite");
                int columnIndexMute = cursor.getColumnIndex("is_muted");
                int columnIndexMobile = cursor.getColumnIndex("mobile");
                int columnIndexEmail = cursor.getColumnIndex("email");
                int columnIndexIsOrangeMember = cursor.getColumnIndex("orange_member");
                int columnIndexWorkspaceId = cursor.getColumnIndex("workspace_id");
                do {
                    Contact contact = new Contact();
                    contact.setId(cursor.getString(columnIndexId));
                    contact.setUserId(cursor.getString(columnIndexUserId));
                    contact.setName(cursor.getString(columnIndexName));
                    contact.setSearchName(cursor.getString(columnIndexName));
                    contact.setUserPic(cursor.getString(columnIndexImage));
                    contact.setIsFavourite(cursor.getInt(columnIndexFav));
                    contact.setIsMuted(cursor.getInt(columnIndexMute));
                    contact.setMobile(cursor.getString(columnIndexMobile));
                    contact.setEmail(cursor.getString(columnIndexEmail));
                    contact.setEntityType(1);
                    contact.setClickable(true);
                    // orange_member is the alias given in the SELECT, which is why the column
                    // index lookup uses it instead of is_orange_member.
                    contact.setisOrangeMember(cursor.getInt(columnIndexIsOrangeMember) == 1 ? true : false);
                    contact.setWorkspaceId(cursor.getString(columnIndexWorkspaceId));
                    contacts.add(contact);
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
        return contacts;
    }

    /**
     * Lists active users of a workspace who are not active members of group id, for adding members
     * to an existing group. The rows are then re-sorted in Java by name. The same filter placement
     * and orange-member switch apply as in getcontactsCreateNewGroup.
     */
    public List<Contact> getcontactsFiltered(String userId, String id, String workspaceId, String search, String filter, boolean isInviteMembers) {
        List<Contact> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            if (isInviteMembers) {
                // The CASE with 1 = 1 always yields 1, so entity_type is the constant 1 for every
                // row. The subquery lists user ids with an active membership in the bound group.
                builder.append("SELECT CASE WHEN (1 = 1) THEN 1 ELSE 2 end as entity_type,is_orange_member as orange_member,workspace_id,user_id as entity_id,is_favourite,is_muted,name,email,mobile,user_avatar FROM ").append(TABLE_NAME).append(" as u WHERE u.user_id NOT IN (SELECT user_id from ").append(GROUP_MEMBERS_TABLE_NAME).append(" where group_id= ?").append(" and user_status=1)")
                        .append(" and   u.user_status = 1").append(" and u.workspace_id = ?").append(" GROUP BY entity_id ").append(filter).
                        append(" ORDER BY u.name ASC");
            } else {
                builder.append("SELECT CASE WHEN (1 = 1) THEN 1 ELSE 2 end as entity_type,is_orange_member as orange_member,workspace_id,user_id as entity_id,is_favourite,is_muted,name,email,mobile,user_avatar FROM ").append(TABLE_NAME).append(" as u WHERE  u.user_id NOT IN (SELECT user_id from ").append(GROUP_MEMBERS_TABLE_NAME).append(" where group_id= ?").append(" and user_status=1)")
                        .append(" and  u.user_status = 1").append(" and u.is_orange_member=0").append(" and u.workspace_id = ?").append(" GROUP BY entity_id ").append(filter).
                        append(" ORDER BY u.name ASC");
            }
            // id is bound to the group_id placeholder in the subquery and workspaceId to the outer
            // workspace filter.
            cursor = db.rawQuery(builder.toString(), new String[]{id, workspaceId});
            if (cursor.moveToFirst()) {
                int columnIndexUserId = cursor.getColumnIndex("entity_id");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexImage = cursor.getColumnIndex("user_avatar");
                int columnIndexFav = cursor.getColumnIndex("is_favourite");
                int columnIndexMute = cursor.getColumnIndex("is_muted");
                int columnIndexMobile = cursor.getColumnIndex("mobile");
                int columnIndexEmail = cursor.getColumnIndex("email");
                int columnIndexIsOrangeMember = cursor.getColumnIndex("orange_member");
                int columnIndexWorkspaceId = cursor.getColumnIndex("workspace_id");
                do {
                    Contact contact = new Contact();
                    contact.setUserId(cursor.getString(columnIndexUserId));
                    contact.setName(cursor.getString(columnIndexName));
                    contact.setSearchName(cursor.getString(columnIndexName));
                    contact.setUserPic(cursor.getString(columnIndexImage));
                    contact.setIsFavourite(cursor.getInt(columnIndexFav));
                    contact.setIsMuted(cursor.getInt(columnIndexMute));
                    contact.setMobile(cursor.getString(columnIndexMobile));
                    contact.setEmail(cursor.getString(columnIndexEmail));
                    contact.setEntityType(1);
                    contact.setSelected(false);
                    contact.setClickable(true);
                    contact.setisOrangeMember(cursor.getInt(columnIndexIsOrangeMember) == 1 ? true : false);
                    contact.setWorkspaceId(cursor.getString(columnIndexWorkspaceId));
                    list.add(contact);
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
        // Replaces the SQL order with String.compareTo on names, which is case-sensitive. For
        // example, "Zoe" sorts before "adam" because uppercase letters come first.
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        return list;
    }

    /**
     * Lists the active members of group id in a workspace through an inner join on user and
     * workspace. Rows are marked for a selection screen: selected and locked when isExits is true,
     * unselected and clickable otherwise. The search and filter arguments do not enter this query.
     */
    public List<Contact> getcontactsFiltereds(String userId, String id, String workspaceId, String search, String filter, boolean isInviteMembers, boolean isExits) {
        List<Contact> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            if (isInviteMembers) {
                // The join requires a membership row in the same workspace as the user row, and
                // both the membership and the user must have status 1.
                builder.append("SELECT CASE WHEN (1 = 1) THEN 1 ELSE 2 end as entity_type,is_orange_member as orange_member,u.workspace_id,u.user_id as entity_id,u.is_favourite,u.is_muted,u.name,u.email,u.mobile,u.user_avatar,gm.user_role as group_member_role FROM ").append(TABLE_NAME).append(" as u INNER JOIN ").append(GROUP_MEMBERS_TABLE_NAME).append(" as gm ON gm.user_id = u.user_id and gm.workspace_id = u.workspace_id WHERE gm.group_id = ?")
                        .append(" and gm.user_status = 1").append(" and  u.user_status = 1").append(" and u.workspace_id = ?").append(" GROUP BY entity_id ").append(" ORDER BY u.name ASC");
            } else {
                builder.append("SELECT CASE WHEN (1 = 1) THEN 1 ELSE 2 end as entity_type,is_orange_member as orange_member,u.workspace_id,u.user_id as entity_id,u.is_favourite,u.is_muted,u.name,u.email,u.mobile,u.user_avatar,gm.user_role as group_member_role FROM ").append(TABLE_NAME).append(" as u INNER JOIN ").append(GROUP_MEMBERS_TABLE_NAME).append(" as gm ON gm.user_id = u.user_id and gm.workspace_id = u.workspace_id WHERE gm.group_id = ?")
                        .append(" and gm.user_status = 1").append(" and u.user_status = 1").append(" and u.is_orange_member=0").append(" and u.workspace_id = ?").append(" GROUP BY entity_id ").append(" ORDER BY u.name ASC");
            }
            cursor = db.rawQuery(builder.toString(), new String[]{id, workspaceId});
            if (cursor.moveToFirst()) {
                int columnIndexUserId = cursor.getColumnIndex("entity_id");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexImage = cursor.getColumnIndex("user_avatar");
                int columnIndexFav = cursor.getColumnIndex("is_favourite");
                int columnIndexMute = cursor.getColumnIndex("is_muted");
                int columnIndexMobile = cursor.getColumnIndex("mobile");
                int columnIndexEmail = cursor.getColumnIndex("email");
                int columnIndexIsOrangeMember = cursor.getColumnIndex("orange_member");
                int columnIndexWorkspaceId = cursor.getColumnIndex("workspace_id");
                do {
                    Contact contact = new Contact();
                    contact.setUserId(cursor.getString(columnIndexUserId));
                    contact.setName(cursor.getString(columnIndexName));
                    contact.setSearchName(cursor.getString(columnIndexName));
                    contact.setUserPic(cursor.getString(columnIndexImage));
                    contact.setIsFavourite(cursor.getInt(columnIndexFav));
                    contact.setIsMuted(cursor.getInt(columnIndexMute));
                    contact.setMobile(cursor.getString(columnIndexMobile));
                    contact.setEmail(cursor.getString(columnIndexEmail));
                    contact.setEntityType(1);
                    // isExits applies to every row alike; there is no per-member check here.
                    if (isExits) {
                        contact.setSelected(true);
                        contact.setClickable(false);
                    } else {
                        contact.setSelected(false);
                        contact.setClickable(true);
                    }
                    // Role 1 sets the admin flag and role 3 sets the moderator flag; any other
                    // role clears both.
                    if (cursor.getInt(cursor.getColumnIndex("group_member_role")) == 1) {
                        contact.setAdminClicked(true);
                        contact.setModeratorClicked(false);
                    } else if (cursor.getInt(cursor.getColumnIndex("group_member_role")) == 3) {
                        contact.setAdminClicked(false);
                        contact.setModeratorClicked(true);
                    } else {
                        contact.setAdminClicked(false);
                        contact.setModeratorClicked(false);
                    }
                    contact.setisOrangeMember(cursor.getInt(columnIndexIsOrangeMember) == 1 ? true : false);
                    contact.setWorkspaceId(cursor.getString(columnIndexWorkspaceId));
                    list.add(contact);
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
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        return list;
    }

    /**
     * Sets user_pin to 1 for each listed user id, across all workspaces, since only user_id is
     * matched. It returns false on the first update that reports failure, and earlier updates stay
     * applied. An empty list returns true and a null list returns false.
     */
    public boolean pinUsers(List<String> values) {
        if (values != null) {
            try {
                ContentValues value = new ContentValues();
                value.put("user_pin", 1);
                for (String id : values) {
                    String where = "user_id" + "=?";
                    // A single failure stops the loop, so ids after it are left unpinned.
                    if (!update(TABLE_NAME, value, where, new String[]{id})) return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Pins the rows of one user id in every workspace and returns the result of update. Null input
     * returns false.
     */
    public boolean pinUsers(String value) {
        if (value != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("user_pin", 1);
                String where = "user_id" + "=?";
                return update(TABLE_NAME, values, where, new String[]{value});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Toggle: isPinned is the current state, so true writes 0 and false writes 1. The return value
     * is the success of the update, not the new pin state.
     */
    public boolean pinUsers(String value, boolean isPinned) {
        if (value != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("user_pin", (isPinned ? 0 : 1));
                String where = "user_id" + "=?";
                // The parameter is reused to hold the update result.
                isPinned = update(TABLE_NAME, values, where, new String[]{value});
                return isPinned;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes user_pin 0 for every row of the user id and returns the update result; null input
     * returns false.
     */
    public boolean unPinUsers(String value) {
        boolean isPinned = false;
        if (value != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("user_pin", 0);
                String where = "user_id" + "=?";
                return update(TABLE_NAME, values, where, new String[]{value});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPinned;
    }

    /**
     * Lists the active members of a group in one workspace, joined to the user table for name,
     * avatar and orange flag, with one row per member user id. The caller's own row is renamed
     * "Myself" and marked with setIsExits(true).
     */
    public Collection<Contact> getGroup_Members(String groupId, String workspaceId, String userId) {
        List<Contact> groupMembersList = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder innerQueryBuilder = new StringBuilder();
            // The table name sits in single quotes. SQLite accepts a quoted string in that
            // position as a table name, so the statement still reads group_members.
            innerQueryBuilder.append("SELECT mgm.*,u.name,u.user_avatar," + "u.is_orange_member as orange_member FROM '" + GROUP_MEMBERS_TABLE_NAME + "' as mgm " +
                    "INNER JOIN user as u ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id" +
                    " WHERE group_id = ? and mgm.user_status = 1" + " and mgm.workspace_id = ? " +
                    " group by mgm.user_id");
            cursor = db.rawQuery(innerQueryBuilder.toString(), new String[]{groupId, workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setId(cursor.getString(cursor.getColumnIndex("id")));
                    contact.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                    contact.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    contact.setUserStatus(String.valueOf(cursor.getInt(cursor.getColumnIndex("user_status"))));
                    contact.setMemberColor(cursor.getString(cursor.getColumnIndex("member_color")));
                    contact.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                    contact.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                    contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1);
                    // Only the displayed name is replaced. searchName below keeps the real name,
                    // so searching for the caller still matches.
                    if (contact.getUserId().equals(userId)) {
                        contact.setName("Myself");
                    } else {
                        contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    String memebrsUserId = cursor.getString(cursor.getColumnIndex("user_id"));
                    int member_role = 0;
                    // The role is read first without checks. The guarded read below repeats it
                    // only when the column text is non-null, non-empty and not "null", so in other
                    // cases the first value stands.
                    member_role = cursor.getInt(cursor.getColumnIndex("user_role"));
                    if (cursor.getString(cursor.getColumnIndex("user_role")) != null && !cursor.getString(cursor.getColumnIndex("user_role")).isEmpty() && !cursor.getString(cursor.getColumnIndex("user_role")).equals("null")) {
                        member_role = cursor.getInt(cursor.getColumnIndex("user_role"));
                    }
                    // Role 1 is admin, 2 or 0 is member, and 3 is moderator. Any other value sets
                    // none of the three flags but is still stored through setUserRole.
                    if (member_role == 1) {
                        contact.setIsgroupAdmin(true);
                    } else if (member_role == 2 || member_role == 0) {
                        contact.setIsgroupMember(true);
                    } else if (member_role == 3) {
                        contact.setIsgroupModerator(true);
                    }
                    contact.setUserRole(String.valueOf(member_role));
                    // userId must not be null here, since equals is called on it.
                    if (userId.equals(memebrsUserId)) {
                        contact.setIsExits(true);
                    } else {
                        contact.setIsExits(false);
                    }
                    contact.setClickable(true);
                    groupMembersList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupMembersList;
    }

    /**
     * Same mapping as getGroup_Members but without the active-status filter, so members with any
     * status are listed. It also sets entity type 1 on each contact.
     */
    public Collection<Contact> getAllGroup_Members(String groupId, String workspaceId, String userId) {
        List<Contact> groupMembersList = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder innerQueryBuilder = new StringBuilder();
            innerQueryBuilder.append("SELECT mgm.*,u.name,u.user_avatar," + "u.is_orange_member as orange_member FROM " + GROUP_MEMBERS_TABLE_NAME + " as mgm " +
                    "INNER JOIN user as u ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id" +
                    " WHERE group_id = ?  and mgm.workspace_id = ? " +
                    " group by mgm.user_id");
            cursor = db.rawQuery(innerQueryBuilder.toString(), new String[]{groupId, workspaceId});
            // rawQuery returns a cursor here, and moveToFirst on an empty result simply returns
            // false, giving an empty list.
            if (cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setId(cursor.getString(cursor.getColumnIndex("id")));
                    contact.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                    contact.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    contact.setUserStatus(String.valueOf(cursor.getInt(cursor.getColumnIndex("user_status"))));
                    contact.setMemberColor(cursor.getString(cursor.getColumnIndex("member_color")));
                    contact.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                    contact.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                    contact.setEntityType(1);
                    contact.setClickable(true);
                    contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1);
                    if (contact.getUserId().equals(userId)) {
                        contact.setName("Myself");
                    } else {
                        contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    String memebrsUserId = cursor.getString(cursor.getColumnIndex("user_id"));
                    // The role is read directly; the same 1, 2 or 0, and 3 mapping follows as in
                    // getGroup_Members.
                    int member_role = cursor.getInt(cursor.getColumnIndex("user_role"));
                    if (member_role == 1) {
                        contact.setIsgroupAdmin(true);
                    } else if (member_role == 2 || member_role == 0) {
                        contact.setIsgroupMember(true);
                    } else if (member_role == 3) {
                        contact.setIsgroupModerator(true);
                    }
                    contact.setUserRole(String.valueOf(member_role));
                    if (userId.equals(memebrsUserId)) {
                        contact.setIsExits(true);
                    } else {
                        contact.setIsExits(false);
                    }
                    groupMembersList.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupMembersList;
    }

    /**
     * Updates the avatar URL and updated_at of one user in one workspace through a compiled
     * statement. Returns true when at least one row changed; false when none matched or on error.
     */
    public boolean updateUserPic(String userId, String fileurl, String workspace_id) {
        Cursor cursor = null;
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            date = Helper.getInstance().localTimeToIndiaTime(date);
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE " + TABLE_NAME + " SET user_avatar=?,").append("updated_at").append(" = ?").append(" WHERE user_id = ?").append(" AND workspace_id =?");
            // All four arguments are bound as strings in placeholder order: avatar URL, date, user
            // id, workspace id.
            SQLiteStatement statement = db.compileStatement(builder.toString());
            statement.bindAllArgsAsStrings(new String[]{fileurl, date, userId, workspace_id});
            // executeUpdateDelete returns the number of rows changed, which decides the result.
            int rows = statement.executeUpdateDelete();
            statement.close();
            return rows > 0;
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
     * Bulk-loads a whole payload with one multi-row INSERT for all users and one for all groups.
     * Members are inserted per group during the loop. There are no existence checks, so it suits
     * an initial load rather than an update. Returns true for any non-empty array that does not
     * throw.
     */
    public boolean addUserWithBlukInsertBulk(JSONArray value) {
        try {
            if (value != null && value.length() > 0) {
                StringBuilder builder = new StringBuilder();
                StringBuilder groupBuilder = new StringBuilder();
                for (int i = 0; i < value.length(); i++) {
                    if (value.optJSONObject(i).optInt("entity_type") == 1) {
                        builder.append(getTheUserObjectToString(value.getJSONObject(i)));
                    } else if (value.optJSONObject(i).optInt("entity_type") == 2) {

                        // Despite its name, groupName holds the group's workspace_id with
                        // apostrophes escaped. It becomes the workspace_id column value of every
                        // member row.
                        String groupName = value.optJSONObject(i).optString("workspace_id").replace("'", "&apos;");
                        groupBuilder.append(getTheGroupObjectToString(value.optJSONObject(i)));
                        // Member rows are inserted immediately for each group while the loop
                        // continues, so they are written before the group rows and user rows.
                        getTheGroupMembersStringBulk(value.optJSONObject(i), groupName);

                    }
                }
                // Each tuple ends in "),", so dropping the last character leaves a valid VALUES
                // list.
                if (builder.length() > 0) {
                    StringBuilder usertableBuilder = new StringBuilder();
                    // The column order here must match the value order built in
                    // getTheUserObjectToString; a change to one needs the same change in the
                    // other.
                    usertableBuilder.append("INSERT INTO ").append(TABLE_NAME).append(" (user_id,name,email,mobile,user_avatar,designation_id,designation_name,user_status,user_role,company,company_city")
                            .append(",is_favourite,is_orange_member,workspace_id,is_muted,updated_at,user_label) VALUES ").append(builder.toString().substring(0, builder.toString().length() - 1));
                    // The INSERT goes through selectWithQuery, and moving the returned cursor is
                    // what makes it run.
                    Cursor cursor = selectWithQuery(usertableBuilder.toString());
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                }
                if (groupBuilder.length() > 0) {
                    StringBuilder groupQuery = new StringBuilder();
                    // The column order must match getTheGroupObjectToString, where is_active is
                    // the literal 1 in the seventh position.
                    groupQuery.append("INSERT INTO ").append(GROUP_TABLE_NAME).
                            append(" (group_type,group_id,group_name,group_avatar,created_by,created_at,is_active,group_description,workspace_id,is_orange_group,is_favourite,is_muted,updated_at) VALUES ").append(groupBuilder.toString().substring(0, groupBuilder.toString().length() - 1));
                    Cursor cursor = selectWithQuery(groupQuery.toString());
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same bulk load as addUserWithBlukInsertBulk, but the payload is split into batches of 499
     * entries, each batch giving its own user INSERT and group INSERT. Members go through the
     * chunked getTheGroupMembersString.
     */
    public boolean addUserWithBlukInsert(JSONArray value) {
        try {

            if (value != null && value.length() > 0) {
                int chunkSize = 499;
                // Worked example: 1200 entries give batches starting at 0, 499 and 998. The last
                // batch runs j from 998 to 1496, but the j < length check limits it to 202
                // entries.
                for (int i = 0; i < value.length(); i = i + chunkSize) {
                    StringBuilder builder = new StringBuilder();
                    StringBuilder groupBuilder = new StringBuilder();
                    for (int j = i; j < i + chunkSize; j++) {
                        if (j < value.length()) {
                            if (value.optJSONObject(j).optInt("entity_type") == 1) {
                                builder.append(getTheUserObjectToString(value.getJSONObject(j)));
                            } else if (value.optJSONObject(j).optInt("entity_type") == 2) {
                                // groupName holds the escaped workspace_id here as well and
                                // becomes the members' workspace_id.
                                String groupName = value.optJSONObject(j).optString("workspace_id").replace("'", "&apos;");
                                groupBuilder.append(getTheGroupObjectToString(value.optJSONObject(j)));
                                getTheGroupMembersString(value.optJSONObject(j), groupName);
                            }
                        }
                    }
                    // Builders are recreated per batch, so each batch's statements carry only that
                    // batch's rows, and an empty builder skips its statement.
                    if (builder.length() > 0) {
                        StringBuilder usertableBuilder = new StringBuilder();
                        usertableBuilder.append(" INSERT INTO ").append(TABLE_NAME).append(" (user_id,name,email,mobile,user_avatar,designation_id,designation_name,user_status,user_role,company,company_city")
                                .append(",is_favourite,is_orange_member,workspace_id,is_muted,updated_at,user_label) VALUES ").append(builder.toString().substring(0, builder.toString().length() - 1));
                        Cursor cursor = selectWithQuery(usertableBuilder.toString());
                        if (cursor != null) {
                            cursor.moveToFirst();
                            cursor.close();
                        }
                    }
                    if (groupBuilder.length() > 0) {
                        StringBuilder groupQuery = new StringBuilder();
                        groupQuery.append(" INSERT INTO ").append(GROUP_TABLE_NAME).
                                append(" (group_type,group_id,group_name,group_avatar,created_by,created_at,is_active,group_description,workspace_id,is_orange_group,is_favourite,is_muted,updated_at) VALUES ").append(groupBuilder.toString().substring(0, groupBuilder.toString().length() - 1));
                        Cursor cursor = selectWithQuery(groupQuery.toString());
                        if (cursor != null) {
                            cursor.moveToFirst();
                            cursor.close();
                        }
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts all members of one group in batches of 499 rows, one INSERT per batch. A missing
     * group_members array makes length() throw, which is caught here, so only that group's members
     * are skipped.
     */
    private void getTheGroupMembersString(JSONObject jsonObject, String groupName) {
        if (jsonObject != null) {
            try {
                JSONArray memeberArray = jsonObject.optJSONArray("group_members");
                int chunkSize = 499;
                for (int i = 0; i < memeberArray.length(); i = i + chunkSize) {
                    StringBuilder memberbuilder = new StringBuilder();
                    for (int j = i; j < i + chunkSize; j++) {
                        if (j < memeberArray.length()) {
                            JSONObject theObject = memeberArray.optJSONObject(j);
                            // Apostrophes become &apos; so the text can sit inside a single-quoted
                            // SQL literal without ending it.
                            String memberColor = theObject.optString("member_color").replace("'", "&apos;");
                            // The timestamp is rebuilt for every member, so members in one batch
                            // can differ by the time taken to build them.
                            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            date = Helper.getInstance().localTimeToIndiaTime(date);
                            // Worked example: group 42, member 9, status 1, role 2, colour "blue",
                            // workspace "ws1" give "(42,9,1,2,'blue','ws1','<time>'),". The order
                            // matches the column list below.
                            memberbuilder.append("(" + jsonObject.optInt("entity_id") + "," + theObject.optInt("member_id") + "," + theObject.optInt("member_status") + "," + theObject.optInt("member_role") + ",'" + memberColor + "','" + groupName + "','" + date + "'),");
                        }
                    }
                    if (memberbuilder.length() > 0) {
                        StringBuilder tablebuilder = new StringBuilder();
                        tablebuilder.append(" INSERT INTO ").
                                append(GROUP_MEMBERS_TABLE_NAME).append(" (group_id,user_id,user_status,user_role,member_color,workspace_id,updated_at) VALUES ");
                        // Drops the trailing comma of the last tuple before the INSERT runs.
                        tablebuilder.append(memberbuilder.toString().substring(0, memberbuilder.toString().length() - 1));
                        Cursor cursor = selectWithQuery(tablebuilder.toString());
                        if (cursor != null) {
                            cursor.moveToFirst();
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts every member of one group with a single INSERT, without batching. The tuple format
     * and escaping are the same as in getTheGroupMembersString.
     */
    private void getTheGroupMembersStringBulk(JSONObject jsonObject, String groupName) {
        if (jsonObject != null) {
            try {
                JSONArray memeberArray = jsonObject.optJSONArray("group_members");
                StringBuilder memberbuilder = new StringBuilder();
                for (int i = 0; i < memeberArray.length(); i++) {
                    JSONObject theObject = memeberArray.optJSONObject(i);
                    String memberColor = theObject.optString("member_color").replace("'", "&apos;");
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    date = Helper.getInstance().localTimeToIndiaTime(date);
                    memberbuilder.append("(" + jsonObject.optInt("entity_id") + "," + theObject.optInt("member_id") + "," + theObject.optInt("member_status") + "," + theObject.optInt("member_role") + ",'" + memberColor + "','" + groupName + "','" + date + "'),");
                }
                if (memberbuilder.length() > 0) {
                    StringBuilder tablebuilder = new StringBuilder();
                    tablebuilder.append(" INSERT INTO ").
                            append(GROUP_MEMBERS_TABLE_NAME).append(" (group_id,user_id,user_status,user_role,member_color,workspace_id,updated_at) VALUES ");
                    tablebuilder.append(memberbuilder.toString().substring(0, memberbuilder.toString().length() - 1));
                    Cursor cursor = selectWithQuery(tablebuilder.toString());
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one VALUES tuple ending in ")," for a group, in the column order used by the bulk
     * group INSERT. Text fields are escaped and numbers come from optInt. Returns null for a null
     * object or on error.
     */
    private String getTheGroupObjectToString(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String groupName = jsonObject.optString("entity_name").replace("'", "&apos;");
                String groupAvatar = jsonObject.optString("entity_avatar").replace("'", "&apos;");
                String createdBy = jsonObject.optString("created_by").replace("'", "&apos;");
                String createdAt = jsonObject.optString("created_at").replace("'", "&apos;");
                String groupDescription = jsonObject.optString("group_description").replace("'", "&apos;");
                String workspaceId = jsonObject.optString("workspace_id").replace("'", "&apos;");
                // group_type falls back to 0 when the key is absent; optInt would also turn a
                // non-numeric value into 0.
                int group_type = jsonObject.has("group_type") ? jsonObject.optInt("group_type") : 0;
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                date = Helper.getInstance().localTimeToIndiaTime(date);
                // Worked example: type 0, id 42, name "Team" give "(0,42,'Team',..." followed by
                // the avatar, creator, created_at, the literal 1 for is_active, the description,
                // workspace, orange, favourite and muted flags, and the time.
                return "(" + group_type + "," + jsonObject.optInt("entity_id") + ",'" + groupName + "','" + groupAvatar + "','" + createdBy + "','" + createdAt +
                        "',1,'" + groupDescription + "','" + workspaceId + "'," + jsonObject.optInt("is_orange_group") + "," + jsonObject.optInt("is_favourite")
                        + "," + jsonObject.optInt("is_muted") + ",'" + date + "'),";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds one VALUES tuple ending in ")," for a user, in the column order of the bulk user
     * INSERT. Returns null for a null object or on error.
     */
    private String getTheUserObjectToString(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String entityName = jsonObject.optString("entity_name").replace("'", "&apos;");
                String email = jsonObject.optString("email").replace("'", "&apos;");
                String mobile = jsonObject.optString("mobile").replace("'", "&apos;");
                String userAvatar = jsonObject.optString("entity_avatar").replace("'", "&apos;");
                String designationName = jsonObject.optString("designation_name").replace("'", "&apos;");
                // A missing company object makes this line throw, so the method logs the error and
                // returns null for that entity.
                String companyName = jsonObject.optJSONObject("company").optString("name").replace("'", "&apos;");
                String companyCity = jsonObject.optJSONObject("company").optString("city").replace("'", "&apos;");
                String workspaceId = jsonObject.optString("workspace_id").replace("'", "&apos;");
                String userLabel = jsonObject.optString("user_label").replace("'", "&apos;");
                // This timestamp uses the default locale explicitly, unlike the other formatters
                // in this class.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                date = Helper.getInstance().localTimeToIndiaTime(date);
                // user_id, designation_id, user_status, user_role, is_favourite, is_orange_member
                // and is_muted are written unquoted through optInt, so missing or non-numeric
                // values become 0.
                return "(" + jsonObject.optInt("entity_id") + ",'" + entityName + "','" + email + "','" + mobile + "','" + userAvatar + "',"
                        + jsonObject.optInt("designation_id") + ",'" + designationName + "'," + jsonObject.optInt("user_status") + "," + jsonObject.optInt("user_role") + ",'" + companyName + "','" + companyCity + "',"
                        + jsonObject.optInt("is_favourite") + "," + jsonObject.optInt("is_orange_member") + ",'" + workspaceId + "'," + jsonObject.optInt("is_muted")
                        + ",'" + date + "','" + userLabel + "'),";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the recents list when limit is 1 and the favourites list when limit is 2. Any other
     * value returns an empty list. Entries are Contacts tagged with shout-out type 1 or 2 and
     * entity type 1 for users or 2 for groups.
     */
    public List<Contact> getTheTableData(String workspaceId, String userId, String filter, int limit) {
        List<Contact> theTableData = new ArrayList<>();
        StringBuilder builder;
        Cursor cursor = null;
        // This time is formatted without localTimeToIndiaTime and is only used as createdAt for
        // favourites, which have no message time of their own.
        String current_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        try {
            if (limit == 1) {
                builder = new StringBuilder();
                // For one-to-one messages, concat_id orders the two ids so both directions share a
                // key. For example, sender 12 and receiver 7 both give "7-12", so each
                // conversation contributes its latest message. The CASE picks the other party's
                // id, name and avatar.
                builder.append("SELECT CASE WHEN (m.is_group = 0) THEN 1 ELSE 0 end as entity_type,CASE WHEN (m.sender_id = ?1"
                        + ") THEN m.receiver_id ELSE `m`.`sender_id` end AS `entity_id`,CASE WHEN (m.sender_id = ?1"
                        + ") THEN `u1`.`name` ELSE `u`.`name` end AS `entity_name`,CASE WHEN (m.sender_id = ?1"
                        + ") THEN `u1`.`user_avatar` ELSE `u`.`user_avatar` end AS `entity_avatar`,`m`.`created_at` AS `created_at`,CASE WHEN m.sender_id = ?1"
                        + " THEN u1.is_orange_member ELSE u.is_orange_member end as orange_member FROM `messenger` AS `m` INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and u.user_status = 1 and u.workspace_id = ?2"
                        + " INNER JOIN `user` AS `u1` ON m.receiver_id = u1.user_id and u1.user_status=1 and u1.workspace_id = ?2"
                        + " WHERE `m`.`id` IN (SELECT `cm`.`id` AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS `concat_id`,max (`created_at`) AS `created_at` FROM `messenger` AS `m` WHERE (`m`.`sender_id` = ?1"
                        + " and is_group = 0 and m.status IN (1,'1',2,'2','3',3)) OR (`m`.`receiver_id` = ?1"
                        + " and is_group = 0 and m.status IN (1,'1',2,'2','3',3)) GROUP BY `concat_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`)  GROUP BY u.user_id,u1.user_id "
                        + filter + " ORDER BY `created_at` DESC");
                // The query uses numbered parameters, so the two bound values serve every ?1 (user
                // id) and ?2 (workspace id) in the text.
                cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Contact contact = new Contact();
                        contact.setShoutOutType(1);
                        contact.setId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setUserId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setName(cursor.getString(cursor.getColumnIndex("entity_name")));
                        contact.setSearchName(cursor.getString(cursor.getColumnIndex("entity_name")));
                        contact.setAllUserGroups(false);
                        contact.setUserPic(cursor.getString(cursor.getColumnIndex("entity_avatar")));
                        contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1);
                        contact.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                        contact.setWorkspaceId(workspaceId);
                        contact.setEntityType(1);
                        contact.setClickable(true);
                        theTableData.add(contact);
                    } while (cursor.moveToNext());
                    cursor.close();
                }

                builder = new StringBuilder();
                // Group recents: each group the user actively belongs to contributes its latest
                // group message. The HAVING clause keeps groups with more than one active member,
                // or rows where the joined membership is the user's own non-active one.
                builder.append("SELECT (select count(user_id) from group_members WHERE group_id = mgm.group_id and user_status = 1 and workspace_id = mgm.workspace_id) as user_count,CASE WHEN (m.is_group = 1) THEN 2 ELSE 1 end as entity_type,g.group_id AS `entity_id`,g.is_orange_group as orange_group,g.group_name AS `entity_name`, g.group_avatar AS `entity_avatar`,`m`.`created_at` AS `created_at` FROM `messenger` AS `m` INNER JOIN group_members as mgm on mgm.user_id = m.sender_id and mgm.group_id = m.receiver_id INNER JOIN `user` AS `u` ON m.sender_id = u.user_id INNER JOIN `messenger_group` AS `g` ON m.receiver_id = g.group_id WHERE `m`.`message_id` IN (SELECT `cm`.`message_id` AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`, max (created_at) AS `created_at` FROM `messenger` AS `m` WHERE `m`.`receiver_id` in (SELECT group_id from group_members where user_id = "
                        + "?1"
                        + " and user_status = 1 group by group_id) and is_group = 1 and m.status IN (1,'1',2,'2',3,'3') GROUP BY `receiver_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) and g.workspace_id = "
                        + "?2 GROUP BY g.group_id having (user_count > 1) OR (mgm.user_id = ?1"
                        + " AND mgm.workspace_id = ?2 AND mgm.user_status != 1) ORDER BY `created_at` DESC");

                // The previous cursor is closed before the variable is reused, so the finally
                // block only has to close the last one.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Contact contact = new Contact();
                        contact.setShoutOutType(1);
                        contact.setId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setUserId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setName(cursor.getString(cursor.getColumnIndex("entity_name")));
                        contact.setSearchName(cursor.getString(cursor.getColumnIndex("entity_name")));
                        contact.setUserPic(cursor.getString(cursor.getColumnIndex("entity_avatar")));
                        contact.setisOrangeGroup(cursor.getInt(cursor.getColumnIndex("orange_group")) == 1 ? true : false);
                        contact.setAllUserGroups(false);
                        contact.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                        contact.setWorkspaceId(workspaceId);
                        contact.setClickable(true);
                        contact.setEntityType(2);
                        theTableData.add(contact);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                // Users and groups are merged and sorted by created_at text, newest first. For the
                // fixed-width yyyy-MM-dd HH:mm:ss form, text order equals time order.
                Collections.sort(theTableData, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact o1, Contact o2) {
                        return o2.getCreatedAt().compareTo(o1.getCreatedAt());
                    }
                });
            } else if (limit == 2) {
                builder = new StringBuilder();
                // Favourite users: active, marked favourite, in the workspace, excluding the
                // caller, with one row per user id, filtered and ordered by name.
                builder.append("select name,user_avatar,is_favourite,is_muted,user_id as entity_id,is_orange_member as orange_member from ").append(TABLE_NAME).
                        append(" where (user_id != ?").append(" and user_status = 1 and is_favourite IN (1) and workspace_id =?)")
                        .append(" group by entity_id ").
                        append(filter).append(" order by name asc");
                cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Contact contact = new Contact();
                        contact.setShoutOutType(2);
                        contact.setIsNotInRecent(false);
                        contact.setId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setUserId(cursor.getString(cursor.getColumnIndex("entity_id")));
                        contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                        contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                        contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                        contact.setIsFavourite(cursor.getInt(cursor.getColumnIndex("is_favourite")));
                        contact.setIsMuted(cursor.getInt(cursor.getColumnIndex("is_muted")));
                        contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1 ? true : false);
                        contact.setAllUserGroups(false);
                        contact.setCreatedAt(current_date);
                        contact.setWorkspaceId(workspaceId);
                        contact.setClickable(true);
                        contact.setEntityType(1);
                        theTableData.add(contact);
                    } while (cursor.moveToNext());
                    cursor.close();
                }

                builder = new StringBuilder();
                // Favourite groups: groups in the workspace where the caller is an active member
                // and is_favourite is 1, whether stored as a number or as text.
                builder.append("SELECT g.group_id,group_name,group_avatar,is_muted,is_orange_group,is_favourite FROM ").append(GROUP_TABLE_NAME).append(" as g inner join ").append(GROUP_MEMBERS_TABLE_NAME).append(" as gm")
                        .append(" on g.group_id = gm.group_id and g.workspace_id = gm.workspace_id")
                        .append(" where gm.user_status = 1 and gm.user_id = ?").append(" and g.workspace_id = ?")
                        .append(" and g.is_favourite IN (1,'1')")
                        .append(" group by g.group_id");
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Contact contact = new Contact();
                        contact.setShoutOutType(2);
                        // Favourite groups are flagged as not in recent, while favourite users
                        // above are flagged the opposite way.
                        contact.setIsNotInRecent(true);
                        contact.setId(cursor.getString(cursor.getColumnIndex("group_id")));
                        contact.setUserId(cursor.getString(cursor.getColumnIndex("group_id")));
                        contact.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                        contact.setSearchName(cursor.getString(cursor.getColumnIndex("group_name")));
                        contact.setUserPic(cursor.getString(cursor.getColumnIndex("group_avatar")));
                        contact.setIsFavourite(cursor.getInt(cursor.getColumnIndex("is_favourite")));
                        contact.setIsMuted(cursor.getInt(cursor.getColumnIndex("is_muted")));
                        // The group's orange flag is stored through setisOrangeMember here,
                        // whereas recent groups use setisOrangeGroup.
                        contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("is_orange_group")) == 1 ? true : false);
                        contact.setAllUserGroups(false);
                        contact.setCreatedAt(current_date);
                        contact.setWorkspaceId(workspaceId);
                        contact.setEntityType(2);
                        contact.setClickable(true);
                        theTableData.add(contact);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return theTableData;
    }

    /**
     * Builds the forwarding list in sections. First come recent users and groups (type 1), merged
     * and sorted newest first. Then favourite users and groups (type 2), every group the caller is
     * in (type 4), and every active user in the workspace (type 3). The sections after the recents
     * keep their SQL order.
     */
    public List<Contact> getTheForkOutListFromDb(String workspaceId, String userId, String filter, String current_date) {
        List<Contact> theForwardOutData = new ArrayList<>();

        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;
        Cursor cursor5 = null;
        StringBuilder groupsBuilder = new StringBuilder();
        StringBuilder recentsBuilders = new StringBuilder();

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT CASE WHEN (m.is_group = 0) THEN 1 ELSE 0 end as entity_type,CASE WHEN (m.sender_id = ?1"
                    + ") THEN m.receiver_id ELSE `m`.`sender_id` end AS `entity_id`,CASE WHEN (m.sender_id = ?1"
                    + ") THEN `u1`.`name` ELSE `u`.`name` end AS `entity_name`,CASE WHEN (m.sender_id = ?1"
                    + ") THEN `u1`.`user_avatar` ELSE `u`.`user_avatar` end AS `entity_avatar`,`m`.`created_at` AS `created_at`,CASE WHEN m.sender_id = ?1"
                    + " THEN u1.is_orange_member ELSE u.is_orange_member end as orange_member FROM `messenger` AS `m` INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and u.user_status = 1 and u.workspace_id = ?2"
                    + " INNER JOIN `user` AS `u1` ON m.receiver_id = u1.user_id and u1.user_status=1 and u1.workspace_id = ?2"
                    + " WHERE `m`.`id` IN (SELECT `cm`.`id` AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS `concat_id`,max (`created_at`) AS `created_at` FROM `messenger` AS `m` WHERE (`m`.`sender_id` = ?1"
                    + " and is_group = 0 and m.status IN (1,'1',2,'2','3',3)) OR (`m`.`receiver_id` = ?1"
                    + " and is_group = 0 and m.status IN (1,'1',2,'2','3',3)) GROUP BY `concat_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`)  GROUP BY u.user_id,u1.user_id "
                    + filter + " ORDER BY `created_at` DESC");
            // Same recents query as getTheTableData; the two bound values fill the numbered ?1 and
            // ?2 placeholders.
            cursor1 = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
            if (cursor1 != null && cursor1.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(1);
                    contact.setHeader(false);
                    contact.setId(cursor1.getString(cursor1.getColumnIndex("entity_id")));
                    contact.setUserId(cursor1.getString(cursor1.getColumnIndex("entity_id")));
                    recentsBuilders.append(cursor1.getString(cursor1.getColumnIndex("entity_id"))).append(",");
                    contact.setName(cursor1.getString(cursor1.getColumnIndex("entity_name")));
                    contact.setSearchName(cursor1.getString(cursor1.getColumnIndex("entity_name")));
                    contact.setAllUserGroups(false);
                    contact.setUserPic(cursor1.getString(cursor1.getColumnIndex("entity_avatar")));
                    contact.setisOrangeMember(cursor1.getInt(cursor1.getColumnIndex("orange_member")) == 1);
                    contact.setCreatedAt(cursor1.getString(cursor1.getColumnIndex("created_at")));
                    contact.setWorkspaceId(workspaceId);
                    contact.setEntityType(1);
                    contact.setClickable(true);
                    theForwardOutData.add(contact);
                } while (cursor1.moveToNext());
                cursor1.close();
            }

            builder = new StringBuilder();
            // The recent groups query here also selects group_type, so forwarded group entries
            // carry it.
            builder.append("SELECT (select count(user_id) from group_members WHERE group_id = mgm.group_id and user_status = 1 and workspace_id = mgm.workspace_id) as user_count,CASE WHEN (m.is_group = 1) THEN 2 ELSE 1 end as entity_type,g.group_id AS `entity_id`,g.is_orange_group as orange_group,g.group_type,g.group_name AS `entity_name`, g.group_avatar AS `entity_avatar`,`m`.`created_at` AS `created_at` FROM `messenger` AS `m` INNER JOIN group_members as mgm on mgm.user_id = m.sender_id and mgm.group_id = m.receiver_id INNER JOIN `user` AS `u` ON m.sender_id = u.user_id INNER JOIN `messenger_group` AS `g` ON m.receiver_id = g.group_id WHERE `m`.`message_id` IN (SELECT `cm`.`message_id` AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`, max (created_at) AS `created_at` FROM `messenger` AS `m` WHERE `m`.`receiver_id` in (SELECT group_id from group_members where user_id = "
                    + "?1"
                    + " and user_status = 1 group by group_id) and is_group = 1 and m.status IN (1,'1',2,'2',3,'3') GROUP BY `receiver_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) and g.workspace_id = "
                    + "?2 GROUP BY g.group_id having (user_count > 1) OR (mgm.user_id = ?1"
                    + " AND mgm.workspace_id = ?2 AND mgm.user_status != 1) ORDER BY `created_at` DESC");
            cursor3 = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
            if (cursor3 != null && cursor3.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(1);
                    contact.setHeader(false);
                    contact.setId(cursor3.getString(cursor3.getColumnIndex("entity_id")));
                    contact.setUserId(cursor3.getString(cursor3.getColumnIndex("entity_id")));
                    groupsBuilder.append(cursor3.getString(cursor3.getColumnIndex("entity_id")));
                    contact.setName(cursor3.getString(cursor3.getColumnIndex("entity_name")));
                    contact.setSearchName(cursor3.getString(cursor3.getColumnIndex("entity_name")));
                    contact.setUserPic(cursor3.getString(cursor3.getColumnIndex("entity_avatar")));
                    contact.setisOrangeGroup(cursor3.getInt(cursor3.getColumnIndex("orange_group")) == 1 ? true : false);
                    contact.setAllUserGroups(false);
                    contact.setGroupType(cursor3.getInt(cursor3.getColumnIndex("group_type")));
                    contact.setCreatedAt(cursor3.getString(cursor3.getColumnIndex("created_at")));
                    contact.setWorkspaceId(workspaceId);
                    contact.setClickable(true);
                    contact.setEntityType(2);
                    theForwardOutData.add(contact);
                } while (cursor3.moveToNext());
                cursor3.close();
            }
            // The sort runs before later sections are appended, so only the recents are reordered
            // by time.
            Collections.sort(theForwardOutData, new Comparator<Contact>() {
                @Override
                public int compare(Contact o1, Contact o2) {
                    return o2.getCreatedAt().compareTo(o1.getCreatedAt());
                }
            });

            builder = new StringBuilder();
            // Favourite users, as in getTheTableData, with createdAt set to the current_date
            // argument.
            builder.append("select name,user_avatar,is_favourite,is_muted,user_id as entity_id,is_orange_member as orange_member from ").append(TABLE_NAME).
                    append(" where (user_id != ?").append(" and user_status = 1 and is_favourite IN (1) and workspace_id =?)")
                    .append(" group by entity_id ").
                    append(filter).append(" order by name asc");
            cursor2 = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(2);
                    contact.setIsNotInRecent(false);
                    contact.setHeader(false);
                    contact.setId(cursor2.getString(cursor2.getColumnIndex("entity_id")));
                    contact.setUserId(cursor2.getString(cursor2.getColumnIndex("entity_id")));

                    contact.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                    contact.setSearchName(cursor2.getString(cursor2.getColumnIndex("name")));
                    contact.setUserPic(cursor2.getString(cursor2.getColumnIndex("user_avatar")));
                    contact.setIsFavourite(cursor2.getInt(cursor2.getColumnIndex("is_favourite")));
                    contact.setIsMuted(cursor2.getInt(cursor2.getColumnIndex("is_muted")));
                    contact.setisOrangeMember(cursor2.getInt(cursor2.getColumnIndex("orange_member")) == 1 ? true : false);
                    contact.setAllUserGroups(false);
                    contact.setCreatedAt(current_date);
                    contact.setWorkspaceId(workspaceId);
                    contact.setClickable(true);
                    contact.setEntityType(1);
                    theForwardOutData.add(contact);
                } while (cursor2.moveToNext());
                cursor2.close();
            }

            StringBuilder grouBiilder = new StringBuilder();
            // Favourite groups also carry group_type here.
            grouBiilder.append("SELECT g.group_type,g.group_id,group_name,group_avatar,is_muted,is_orange_group,is_favourite FROM ").append(GROUP_TABLE_NAME).append(" as g inner join ").append(GROUP_MEMBERS_TABLE_NAME).append(" as gm")
                    .append(" on g.group_id = gm.group_id and g.workspace_id = gm.workspace_id")
                    .append(" where gm.user_status = 1 and gm.user_id = ?").append(" and g.workspace_id = ?")
                    .append(" and g.is_favourite IN (1,'1')")
                    .append(" group by g.group_id");
            cursor4 = db.rawQuery(grouBiilder.toString(), new String[]{userId, workspaceId});
            if (cursor4 != null && cursor4.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(2);
                    contact.setIsNotInRecent(true);
                    contact.setHeader(false);
                    contact.setId(cursor4.getString(cursor4.getColumnIndex("group_id")));
                    contact.setUserId(cursor4.getString(cursor4.getColumnIndex("group_id")));
                    contact.setName(cursor4.getString(cursor4.getColumnIndex("group_name")));
                    contact.setSearchName(cursor4.getString(cursor4.getColumnIndex("group_name")));
                    contact.setUserPic(cursor4.getString(cursor4.getColumnIndex("group_avatar")));
                    contact.setIsFavourite(cursor4.getInt(cursor4.getColumnIndex("is_favourite")));
                    contact.setIsMuted(cursor4.getInt(cursor4.getColumnIndex("is_muted")));
                    contact.setGroupType(cursor4.getInt(cursor4.getColumnIndex("group_type")));
                    contact.setisOrangeMember(cursor4.getInt(cursor4.getColumnIndex("is_orange_group")) == 1 ? true : false);
                    contact.setAllUserGroups(false);
                    contact.setCreatedAt(current_date);
                    contact.setWorkspaceId(workspaceId);
                    contact.setEntityType(2);
                    contact.setClickable(true);
                    theForwardOutData.add(contact);
                } while (cursor4.moveToNext());
                cursor4.close();
            }

            // All groups in the workspace where the caller is an active member, kept by the same
            // user_count HAVING rule as recent groups, with createdAt set to current_date.
            cursor5 = db.rawQuery("SELECT (select count(user_id) from group_members WHERE group_id = g.group_id and user_status = 1 and workspace_id = g.workspace_id) as user_count,g.group_id as entity_id,g.group_name as entity_name,g.group_type,g.group_avatar as entity_avatar,g.is_orange_group as orange_group FROM messenger_group as g inner join group_members as gm on g.group_id = gm.group_id and g.workspace_id = gm.workspace_id where gm.user_status = 1 and gm.user_id = ?1 and g.workspace_id = ?2 group by g.group_id having (user_count > 1) OR (gm.user_id = ?1 AND gm.workspace_id = ?2 AND gm.user_status != 1)", new String[]{userId, workspaceId});
            if (cursor5 != null && cursor5.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(4);
                    contact.setIsNotInRecent(true);
                    contact.setHeader(false);
                    contact.setId(cursor5.getString(cursor5.getColumnIndex("entity_id")));
                    contact.setUserId(cursor5.getString(cursor5.getColumnIndex("entity_id")));
                    contact.setName(cursor5.getString(cursor5.getColumnIndex("entity_name")));
                    contact.setSearchName(cursor5.getString(cursor5.getColumnIndex("entity_name")));
                    contact.setUserPic(cursor5.getString(cursor5.getColumnIndex("entity_avatar")));
                    contact.setGroupType(cursor5.getInt(cursor5.getColumnIndex("group_type")));
                    contact.setisOrangeGroup(cursor5.getInt(cursor5.getColumnIndex("orange_group")) == 1 ? true : false);
                    contact.setAllUserGroups(true);
                    contact.setCreatedAt(current_date);
                    contact.setWorkspaceId(workspaceId);
                    contact.setClickable(true);
                    contact.setEntityType(2);
                    theForwardOutData.add(contact);
                } while (cursor5.moveToNext());
                cursor5.close();
            }

            StringBuilder sendQuery = new StringBuilder();
            // All active users of the workspace, one row per user id. There is no exclusion of the
            // caller, so the caller's own row appears when active.
            sendQuery.append("select user_id as entity_id,name as entity_name,user_avatar as entity_avatar,is_orange_member as orange_member,workspace_id from ").
                    append(TABLE_NAME).append(" where user_status = 1 and workspace_id = ?").append(" GROUP BY user_id").
                    append(" ").append(filter).append(" order by name asc");
            // cursor5 is reused, so the earlier cursor is closed before the new query replaces it.
            if (cursor5 != null) {
                cursor5.close();
            }
            cursor5 = db.rawQuery(sendQuery.toString(), new String[]{workspaceId});
            if (cursor5 != null && cursor5.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setShoutOutType(3);
                    contact.setIsNotInRecent(true);
                    contact.setHeader(false);
                    contact.setId(cursor5.getString(cursor5.getColumnIndex("entity_id")));
                    contact.setUserId(cursor5.getString(cursor5.getColumnIndex("entity_id")));
                    contact.setName(cursor5.getString(cursor5.getColumnIndex("entity_name")));
                    contact.setSearchName(cursor5.getString(cursor5.getColumnIndex("entity_name")));
                    contact.setUserPic(cursor5.getString(cursor5.getColumnIndex("entity_avatar")));
                    contact.setisOrangeMember(cursor5.getInt(cursor5.getColumnIndex("orange_member")) == 1 ? true : false);
                    contact.setWorkspaceId(cursor5.getString(cursor5.getColumnIndex("workspace_id")));
                    contact.setAllUserGroups(true);
                    contact.setCreatedAt(current_date);
                    // This second call replaces the workspace read from the row with the argument;
                    // both are the same workspace because of the WHERE clause.
                    contact.setWorkspaceId(workspaceId);
                    contact.setClickable(true);
                    contact.setEntityType(1);
                    theForwardOutData.add(contact);
                } while (cursor5.moveToNext());
                cursor5.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every cursor is closed once more here, which also covers an exception thrown partway
            // through.
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cursor4 != null) {
                cursor4.close();
            }
            if (cursor3 != null) {
                cursor3.close();
            }
            if (cursor5 != null) {
                cursor5.close();
            }
        }
        return theForwardOutData;
    }

    /**
     * Overwrites the profile fields of one user in one workspace from a single user event,
     * escaping text fields and putting them directly into the SQL. The workspace comes from
     * Helper.getTheWorkspaceid applied to the payload's workspace_id.
     */
    public void updateTheUser(JSONObject user) {
        Cursor cursor = null;
        try {
            String workspace_id = Helper.getInstance().getTheWorkspaceid(context, user.optString("workspace_id"));
            // Apostrophes become &apos; so each value stays inside its quoted SQL literal.
            String name = user.optString("name").replace("'", "&apos;");
            String email = user.optString("email").replace("'", "&apos;");
            String mobile = user.optString("mobile").replace("'", "&apos;");
            String user_avatar = user.optString("user_avatar").replace("'", "&apos;");
            String user_label = user.optString("user_label").replace("'", "&apos;");
            String designationName = user.optString("designation_name").replace("'", "&apos;");
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            date = Helper.getInstance().localTimeToIndiaTime(date);
            StringBuilder builder = new StringBuilder();

            // Role and status are read from the keys "role" and "status" here, not user_role and
            // user_status as in the sync payloads; missing values become 0.
            builder.append("UPDATE " + TABLE_NAME + " SET designation_name=").append("'").append(designationName).append("',").append("name ='").append(name).append("',")
                    .append("email ='").append(email).append("',").append("is_orange_member = ").append(user.optInt("is_orange_member"))
                    .append(",").append("mobile = '").append(mobile).append("',").append("user_label ='").append(user_label).append("',")
                    .append("user_role = ").append(user.optInt("role")).append(",").append("user_status = ").append(user.optInt("status"))
                    .append(",").append("user_avatar='").append(user_avatar).append("',").append("updated_at ='").append(date).append("'").append(" WHERE user_id = ?")
                    .append(" and workspace_id =?");
            // Only user_id and workspace are bound. The UPDATE runs when the cursor is moved on
            // the next line.
            cursor = db.rawQuery(builder.toString(), new String[]{user.optString("user_id"), workspace_id});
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

    /**
     * Deletes every user row of one workspace. The DELETE executes on the cursor move.
     */
    public void removeTheWorkspaceIdUsers(String workspaceId) {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE workspace_id =?");
            cursor = db.rawQuery(builder.toString(), new String[]{workspaceId});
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

    /**
     * Deletes user rows of every workspace not named in the argument, which is pasted as the body
     * of NOT IN (...). It must therefore already be a valid comma-separated SQL list.
     */
    public void removeTheWorkspaceIdUserss(String workspaceId) {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE workspace_id NOT IN (").append(workspaceId).append(")");
            cursor = selectWithQuery(builder.toString());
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

    /**
     * Upserts user rows keyed by user_id and workspace_id without deleting, notifying or messaging
     * the UI. Each entry has its own try, so a bad entry (for example one without a company
     * object) is skipped and the rest continue.
     */
    public void checkAndUpdateTheUsers(JSONArray array) {
        if (array != null && array.length() > 0) {
            // One timestamp serves as both created_at and updated_at for every row, so an update
            // also rewrites created_at.
            String updatedDate = Helper.getInstance().localTimeToIndiaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    String user_exits_condition = "user_id=? and workspace_id=?";
                    String[] conditionArgs = new String[]{array.optJSONObject(i).optString("entity_id"), array.optJSONObject(i).optString("workspace_id")};
                    ContentValues values = new ContentValues();
                    values.put("user_id", array.getJSONObject(i).optInt("entity_id"));
                    values.put("user_label", array.getJSONObject(i).optString("user_label"));
                    values.put("name", array.getJSONObject(i).optString("entity_name"));
                    values.put("user_avatar", array.getJSONObject(i).optString("entity_avatar"));
                    values.put("is_favourite", array.getJSONObject(i).optString("is_favourite"));
                    values.put("is_muted", array.getJSONObject(i).optInt("is_muted"));
                    values.put("mobile", array.getJSONObject(i).optString("mobile"));
                    values.put("email", array.getJSONObject(i).optString("email"));
                    values.put("designation_id", array.getJSONObject(i).optString("designation_id"));
                    values.put("designation_name", array.getJSONObject(i).optString("designation_name"));
                    values.put("company", array.getJSONObject(i).optJSONObject("company").optString("name"));
                    values.put("company_city", array.getJSONObject(i).optJSONObject("company").optString("city"));
                    values.put("user_status", array.getJSONObject(i).optString("user_status"));
                    values.put("user_role", array.getJSONObject(i).optString("user_role"));
                    values.put("created_at", updatedDate);
                    values.put("updated_at", updatedDate);
                    values.put("workspace_id", array.getJSONObject(i).optString("workspace_id"));
                    values.put("is_orange_member", array.getJSONObject(i).optString("is_orange_member"));
                    // Existing rows are updated with the full value set; absent ones are inserted
                    // with the same values.
                    if (isExist(TABLE_NAME, user_exits_condition, conditionArgs)) {
                        update(TABLE_NAME, values, user_exits_condition, conditionArgs);
                    } else {
                        values.put("user_id", array.getJSONObject(i).optInt("entity_id"));
                        insert(TABLE_NAME, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upserts group rows from a group list. It collects groups reported with is_active 0 per
     * workspace and, after the loop, deletes those groups and their membership rows. Inactive
     * groups are therefore written first and then removed.
     */
    public void checkAndUpdateTheGroups(JSONArray array) {
        if (array != null && array.length() > 0) {
            String updatedDate = Helper.getInstance().localTimeToIndiaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            if (groupsTable == null) {
                // The tables are looked up with AppSocket.context, not the stored context.
                groupsTable = GroupsTable.getInstance(AppSocket.context);
            }
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(AppSocket.context);
            }
            JSONObject workspaceIds = new JSONObject();
            for (int i = 0; i < array.length(); i++) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("is_orange_group", array.optJSONObject(i).optInt("is_orange_group"));
                    values.put("group_id", array.getJSONObject(i).optString("group_id"));
                    if (array.optJSONObject(i).has("group_type")) {
                        values.put("group_type", array.getJSONObject(i).optString("group_type"));
                    }
                    values.put("group_name", array.getJSONObject(i).optString("group_name"));
                    values.put("group_avatar", array.getJSONObject(i).optString("group_avatar"));
                    values.put("created_by", array.getJSONObject(i).optString("created_by"));
                    values.put("workspace_id", array.getJSONObject(i).optString("workspace_id"));
                    values.put("group_description", array.getJSONObject(i).optString("group_description"));
                    values.put("is_active", array.getJSONObject(i).optInt("is_active"));
                    values.put("created_at", updatedDate);
                    values.put("updated_at", updatedDate);
                    values.put("is_favourite", array.optJSONObject(i).optInt("is_favourite"));
                    values.put("is_muted", array.optJSONObject(i).optInt("is_muted"));
                    // Worked example: inactive groups 3 and 8 in workspace "a" give {"a":[3,8]},
                    // which becomes "3,8" for the IN deletes.
                    if (array.getJSONObject(i).optInt("is_active") == 0) {
                        if (workspaceIds.has(array.optJSONObject(i).optString("workspace_id"))) {
                            workspaceIds.optJSONArray(array.optJSONObject(i).optString("workspace_id")).put(array.getJSONObject(i).optInt("group_id"));
                        } else {
                            JSONArray ids = new JSONArray();
                            ids.put(array.getJSONObject(i).optInt("group_id"));
                            workspaceIds.put(array.optJSONObject(i).optString("workspace_id"), ids);
                        }
                    }
                    // Every group, active or not, goes through addOrUpdateGroup. A failure is
                    // logged and the loop moves on to the next group.
                    groupsTable.addOrUpdateGroup(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (workspaceIds.length() > 0) {
                Iterator<String> iterator = workspaceIds.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Brackets are stripped from the JSON array text to form the IN list.
                    String theGroupsIds = workspaceIds.optJSONArray(key).toString().replace("[", "").replace("]", "");
                    removeTheGroupsFormGroupTables(theGroupsIds, key);
                    removeTheGroupsMembersFormGroupMembersTables(theGroupsIds, key);
                }
            }
        }
    }

    /**
     * Upserts membership rows keyed by user_id, workspace_id and group_id, with one timestamp for
     * both created_at and updated_at. Each entry has its own try, so one bad entry does not stop
     * the rest.
     */
    public void chcekAndUpdateTheGroupMembers(JSONArray array) {
        if (array != null && array.length() > 0) {
            String updatedDate = Helper.getInstance().localTimeToIndiaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("user_id", array.getJSONObject(i).optString("user_id"));
                    values.put("group_id", array.getJSONObject(i).optInt("group_id"));
                    values.put("user_status", array.getJSONObject(i).optInt("user_status"));
                    values.put("user_role", array.getJSONObject(i).optInt("user_role"));
                    values.put("workspace_id", array.getJSONObject(i).optString("workspace_id"));
                    values.put("created_at", updatedDate);
                    values.put("updated_at", updatedDate);
                    // The existence condition uses the same three columns whose values are
                    // written, so the update keeps the row's identity unchanged.
                    String groupmembers_exits_condition = "user_id=? and workspace_id=? and group_id=?";
                    String[] conditionArgs = new String[]{array.optJSONObject(i).optString("user_id"), array.optJSONObject(i).optString("workspace_id"), array.optJSONObject(i).optString("group_id")};
                    if (!isExist(GROUP_MEMBERS_TABLE_NAME, groupmembers_exits_condition, conditionArgs)) {
                        insert(GROUP_MEMBERS_TABLE_NAME, values);
                    } else {
                        update(GROUP_MEMBERS_TABLE_NAME, values, groupmembers_exits_condition, conditionArgs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored name of a user in a workspace, the empty string when no row matches or on
     * error, and null when the stored name is NULL.
     */
    public String gettheUserName(String workspace_id, String senderId) {
        Cursor cursor = null;
        String name = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT name FROM ").append(TABLE_NAME);
            builder.append(" WHERE user_id = ?").append(" and workspace_id=?");
            cursor = db.rawQuery(builder.toString(), new String[]{senderId, workspace_id});
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }


    /**
     * Returns a JSON object with name, is_orange_member and entity_avatar for a user in a
     * workspace. It is empty when no row matches. The avatar column is renamed to entity_avatar in
     * the result.
     */
    public JSONObject gettheUserNamePic(String workspace_id, String senderId) {
        Cursor cursor = null;
        JSONObject theUserObject = new JSONObject();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT name,user_avatar,is_orange_member FROM ").append(TABLE_NAME);
            builder.append(" WHERE user_id = ?").append(" and workspace_id=?");
            cursor = db.rawQuery(builder.toString(), new String[]{senderId, workspace_id});
            if (cursor != null && cursor.moveToFirst()) {
                theUserObject.put("name", cursor.getString(cursor.getColumnIndex("name")));
                theUserObject.put("is_orange_member", cursor.getInt(cursor.getColumnIndex("is_orange_member")));
                theUserObject.put("entity_avatar", cursor.getString(cursor.getColumnIndex("user_avatar")));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return theUserObject;
    }

    /**
     * True when any user row carries the given workspace id; false when none does or on error.
     */
    public boolean checkWorkspaceExits(String workspaceName) {
        Boolean isExits = false;
        try {
            String whereclause = "workspace_id=?";
            String[] whereargs = new String[]{workspaceName};
            isExits = isExist(TABLE_NAME, whereclause, whereargs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExits;
    }

    /**
     * Returns the newest updated_at in the user table across all workspaces. When the table is
     * empty or the value is blank or the text "null", it returns the current time passed through
     * localTimeToIndiaTime instead.
     */
    public String getTheLastupdatedTime() {
        Cursor cursor = null;
        String lastUpdatedAt = "";
        try {
            // Ordering is on the stored text, which matches time order for the yyyy-MM-dd HH:mm:ss
            // form written throughout this class.
            cursor = selectWithQuery("SELECT updated_at FROM " + TABLE_NAME + " ORDER BY updated_at DESC" + " limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                lastUpdatedAt = cursor.getString(cursor.getColumnIndex("updated_at"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastUpdatedAt == null || lastUpdatedAt.trim().isEmpty() || lastUpdatedAt.trim().equals("null") ?
                Helper.getInstance().localTimeToIndiaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())) : lastUpdatedAt;
    }

    /**
     * Lists every user row of a workspace with contact details, whatever its status and including
     * the self profile.
     */
    public List<Contact> getContactsWithMobile(String workspaceId) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select id,user_id,name,email,mobile,user_avatar from ").append(TABLE_NAME).append(" where workspace_id = ?");
            cursor = db.rawQuery(builder.toString(), new String[]{workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setId(cursor.getString(cursor.getColumnIndex("id")));
                    contact.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    contact.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Lists active users from all workspaces, grouped by email so each person appears once,
     * leaving out the given email. workspace_id becomes a comma-joined list of the person's
     * workspaces. The designation text "null" becomes empty, the primary company comes from a
     * non-orange row and the secondary company from the joined orange rows, each empty when
     * absent.
     */
    public List<Contact> getAllContacts(String email) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // u1 joins the comma-joined companies of rows with is_orange_member 1 for the same
            // email, and u2 the company of a row with is_orange_member 0. ifnull turns a missing
            // match into an empty string.
            builder.append("select user_id, name, u.email, mobile, user_avatar, group_concat(workspace_id,',') as workspace_id, replace(designation_name,'null','') as designation_name , ifnull(u2.primary_company,'') as primary_company, ifnull(u1.secondary_company,'') as secondary_company from " + TABLE_NAME + " as u left join (select email, group_concat(company,',') as secondary_company from " + TABLE_NAME + " where is_orange_member = 1 group by email) as u1 on u1.email = u.email left join (select email, company as primary_company from " + TABLE_NAME + " where is_orange_member = 0 group by email) as u2 on u2.email = u.email where user_status = 1 and u.email<> ? " + " group by u.email;");
            cursor = db.rawQuery(builder.toString(), new String[]{email});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    contact.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    contact.setCompany(cursor.getString(cursor.getColumnIndex("primary_company")));
                    contact.setSecondaryCompany(cursor.getString(cursor.getColumnIndex("secondary_company")));
                    contact.setDesignation(cursor.getString(cursor.getColumnIndex("designation_name")));
                    contact.setWorkspaceId(cursor.getString(cursor.getColumnIndex("workspace_id")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Lists active users of one workspace with one row per email, filtered by the pasted filter
     * and ordered by name. It fills company, designation and the orange flag for each contact.
     */
    public List<Contact> getAllContacts(String userId, String filter, String workspaceId) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Grouping by email rather than user id merges rows that share an email into one
            // contact.
            builder.append("SELECT is_orange_member as orange_member,user_id as entity_id ,mobile,name,email,user_avatar,workspace_id,designation_name,company").
                    append(" from ").append(TABLE_NAME).append(" where user_status = 1 and workspace_id")
                    .append(" = ? group by email ").append(filter).append(" order by name asc ");
            cursor = db.rawQuery(builder.toString(), new String[]{workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setUserId(cursor.getString(cursor.getColumnIndex("entity_id")));
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    contact.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    contact.setCompany(cursor.getString(cursor.getColumnIndex("company")));
                    contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1);
                    contact.setDesignation(cursor.getString(cursor.getColumnIndex("designation_name")));
                    contact.setWorkspaceId(cursor.getString(cursor.getColumnIndex("workspace_id")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Runs the same per-email workspace query as the three-argument getAllContacts and maps rows
     * the same way.
     */
    public List<Contact> getAllContactsUser(String filter, String workspaceId) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT is_orange_member as orange_member,user_id as entity_id ,mobile,name,email,user_avatar,workspace_id,designation_name,company").
                    append(" from ").append(TABLE_NAME).append(" where user_status = 1 and workspace_id")
                    .append(" = ? group by email ").append(filter).append(" order by name asc ");
            cursor = db.rawQuery(builder.toString(), new String[]{workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setUserId(cursor.getString(cursor.getColumnIndex("entity_id")));
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setSearchName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    contact.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    contact.setCompany(cursor.getString(cursor.getColumnIndex("company")));
                    contact.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1);
                    contact.setDesignation(cursor.getString(cursor.getColumnIndex("designation_name")));
                    contact.setWorkspaceId(cursor.getString(cursor.getColumnIndex("workspace_id")));
                    contact.setUserPic(cursor.getString(cursor.getColumnIndex("user_avatar")));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Returns the stored user_role of a user in a workspace, 4 when that row is an orange member,
     * and 0 when no row matches or on error.
     */
    public int getTheUSerRole(String workspaceId, String userId) {
        Cursor cursor = null;
        int role = 0;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select user_role,is_orange_member from ").append(TABLE_NAME).append(" where user_id = ?").append(" and workspace_id")
                    .append(" =?");
            cursor = db.rawQuery(builder.toString(), new String[]{userId, workspaceId});
            if (cursor != null && cursor.moveToFirst()) {
                role = cursor.getInt(cursor.getColumnIndex("user_role"));
                // The orange flag overrides any stored role. For example, a row with role 1 and
                // is_orange_member 1 returns 4.
                if (cursor.getInt(cursor.getColumnIndex("is_orange_member")) == 1) {
                    role = 4;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return role;
    }
}
