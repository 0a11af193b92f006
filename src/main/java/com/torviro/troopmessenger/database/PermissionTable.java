/*
 * Stores permission JSON per user and per workspace in the "permission" SQLite table and turns it
 * into yes/no answers and SQL HAVING clauses that limit which contacts a user sees. Server data
 * comes in through addPermissionData, which wipes the table and bulk-inserts, or through
 * updatePermissions, which upserts one row. Reads go through getUserPermission, which prefers a
 * user's own row over a type-1 row, or through getTheGlobalPermission, which reads the user_id 0
 * row. The communication rules sit under key "4", object "communication_with". getInstance sets
 * the static context that newHavingCondition and updatePermissions use later.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torviro.troopmessenger.dataBase.BaseTable;

/**
 * Data-access class for the permission table; it gets its database handle and helpers such as
 * selectWithQuery, isExist, insert and update from BaseTable.
 */
public class PermissionTable extends BaseTable {
    /**
     * Alias of the inherited database handle, copied in the constructor; raw queries and the bulk
     * reset use it directly.
     */
    SQLiteDatabase db;
    String login_user_id;
    String TABLE_NAME ="permission";
    /**
     * Static and replaced on every getInstance call, so the workspace lookups in
     * newHavingCondition and updatePermissions use the context passed most recently.
     */
    public static Context context;
    public static SharedPreferences sharedPreferences;
    /**
     * Created when the class loads, using AppSocket.context, so getInstance normally returns this
     * object rather than building a new one.
     */
    private static volatile PermissionTable permissionTable = new PermissionTable(AppSocket.context);
    public PermissionTable(Context context) {
        super(context);
        db = database;
    }

    /**
     * Returns the shared instance after storing the caller's context; the preferences handle is
     * opened from that context only on the first call where it is still null.
     */
    public static PermissionTable getInstance(Context mcontext) {
        context =mcontext;
        if (permissionTable == null) {
            permissionTable = new PermissionTable(context);
        }
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        return permissionTable;
    }

    //GET Participents
    public String newHavingCondition(String w_id,String search_user_id) {
        // Builds a HAVING clause that filters a participant query on its orange_member and
        // entity_id columns; an empty string means no filter. Orange members are limited by their
        // own communication_with rules, and grey members by the orange users whose rules allow
        // them.
        String havingCondition = "";
        // Orange-member branch: the rules come from the searching user's effective permission,
        // meaning their own row or else the type-1 row.
        if(WorkspaceTable.getInstance(context).getIsOrnageMember(w_id)){
            //orange membet
            JSONObject jsonObject = getUserPermission(w_id,search_user_id);
            // With no stored permission there is nothing to restrict, so the caller gets no HAVING
            // clause.
            if (jsonObject == null){
                return "";
            }
            try {

                // Only the "4" section holds communication rules; without it, or without
                // communication_with, havingCondition stays empty and the method returns "".
                if (jsonObject.has("4")){
                    JSONObject communication_with =  jsonObject.optJSONObject("4").optJSONObject("communication_with");
                    if (communication_with != null){

                        //All white user
                        if (communication_with.optInt("all_users") ==1){
                            // The IN list matches orange_member stored either as text "0" or as
                            // integer 0.
                            havingCondition = "(orange_member IN (\"0\",0))";
                        }else if(communication_with.optJSONArray("users") != null && communication_with.optJSONArray("users").length()>0){
                            // Surrounding quotes are stripped from each id and the trailing comma
                            // is cut at the end; for users ["12","15"] this gives (orange_member
                            // IN ("0",0) AND entity_id IN (12,15)).
                            StringBuilder user_ids = new StringBuilder();
                            for (int i=0;i<communication_with.optJSONArray("users").length();i++){
                                user_ids.append(communication_with.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", ""));
                                user_ids.append(",");
                            }
                            havingCondition = "(orange_member IN (\"0\",0) AND entity_id IN ("+user_ids.toString().substring(0,user_ids.toString().length()-1)+"))";
                        }

                        //All Orange user
                        if (communication_with.optJSONArray("orange_users") == null){
                            // Creates the list when it is missing so that the searching user's own
                            // id can always be appended to it.
                            communication_with.put("orange_users", new JSONArray());
                        }
                        // Appending the current user's id keeps this list non-empty, so when
                        // all_orange_users is not 1 the else-if below always runs and the user
                        // still matches their own entry.
                        communication_with.optJSONArray("orange_users").put(search_user_id);//current user id
                        if (communication_with.optInt("all_orange_users") ==1){
                            // The white-user and orange-user parts are alternatives, so they are
                            // joined with OR, and only when a white-user part exists.
                            if (!havingCondition.isEmpty()){
                                havingCondition = havingCondition+" OR ";
                            }
                            havingCondition = havingCondition+"(orange_member IN (\"1\",1))";
                        }else if(communication_with.optJSONArray("orange_users").length()>0){
                            StringBuilder orange_user_ids = new StringBuilder();
                            if (!havingCondition.isEmpty()){
                                havingCondition = havingCondition+" OR ";
                            }
                            for (int i=0;i<communication_with.optJSONArray("orange_users").length();i++){
                                orange_user_ids.append(communication_with.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", ""));
                                orange_user_ids.append(",");
                            }
                            havingCondition = havingCondition+"(orange_member IN (\"1\",1) AND entity_id IN ("+orange_user_ids.toString().substring(0,orange_user_ids.toString().length()-1)+"))";
                        }
                        if (!havingCondition.isEmpty()){
                            // Example: all_users 1 and orange_users [] with search id 7 gives
                            // HAVING ((orange_member IN ("0",0)) OR (orange_member IN ("1",1) AND
                            // entity_id IN (7))).
                            havingCondition = "HAVING ("+havingCondition+")";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            //grey member
            JSONArray orange_users =  getMyOrangeUsers(w_id,search_user_id);
            // Grey-member branch: a null list, meaning no matching rows or a failed query, leaves
            // the condition empty.
            if (orange_users!=null){
                try {
                    if (orange_users.length()>0){
                        StringBuilder orange_user_ids = new StringBuilder();
                        for (int i=0;i<orange_users.length();i++){
                            orange_user_ids.append(orange_users.get(i).toString().replaceAll("^\"|\"$", ""));
                            orange_user_ids.append(",");
                        }
                        // Grey members see every non-orange contact and only the orange users
                        // listed; for [3,8] this gives HAVING ((orange_member IN (1) AND entity_id
                        // IN (3,8)) OR (orange_member IN (0))).
                        havingCondition = "HAVING ((orange_member IN (1) AND entity_id IN (" + orange_user_ids.toString().substring(0, orange_user_ids.toString().length() - 1) + ")) OR (orange_member IN (0)))";
                    }else{
                        // An empty list still hides all orange members and leaves only the
                        // non-orange contacts.
                        havingCondition = havingCondition + "HAVING (orange_member IN (0))" ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns "" when no branch produced a filter, and otherwise a clause that begins with
        // HAVING.
        return havingCondition;
    }

    /**
     * Replaces the whole table with the server list: the row-id sequence is reset and every row in
     * every workspace is deleted before the new rows are inserted. Errors are only printed.
     */
    public void addPermissionData(JSONArray result) {
        try {
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = " + "'" + TABLE_NAME + "'");
            db.execSQL("delete from " +TABLE_NAME);

            insertBulkWithUnlimted(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders one row as a VALUES tuple followed by a comma, for example ('5',2,'{...}','9'),.
     * Apostrophes become &apos; in permission and workspace_id and are doubled in user_id, so the
     * literals stay quoted. A null object gives null.
     */
    private String getTheobjectData(JSONObject resultObj) {

        if (resultObj == null){
            return null;
        }
        String permission = resultObj.optString("permission").replace("'","&apos;");
        String workspace_id = resultObj.optString("workspace_id").replace("'","&apos;");
        String user_id = resultObj.optString("user_id").replace("'","''");

        return " ('"+user_id+"',"+resultObj.optInt("type")+",'"+permission+"','"+workspace_id+"'),";
    }

    /**
     * Inserts the array as multi-row INSERT statements so that each statement stays bounded in
     * size. A null or empty array does nothing.
     */
    private void insertBulkWithUnlimted(JSONArray result) {

        try {
            if (result == null || result.length() <= 0) {
                return;
            }
            int index = 0;
            StringBuilder rawValue = new StringBuilder();

            // rows are inserted in chunks of 499 per statement
            for (int start = 0; start < result.length(); start += 499) {
                // The builder is reused for each chunk and is cleared before the chunk starts.
                rawValue.setLength(0);
                // Example: 1000 objects give chunks of 499, 499 and 2 rows.
                for (index = start; (index < (start + 499))  && (index < result.length()); index++) {
                    rawValue.append(getTheobjectData(result.optJSONObject(index)));
                }
                if (rawValue.length() > 0) {

                    // Drops the trailing comma left by the last tuple.
                    String raw = rawValue.toString().substring(0, rawValue.toString().length() - 1);
                    String query = " INSERT INTO " + TABLE_NAME + " (user_id,type,permission,workspace_id) VALUES " + raw;
                    // The statement runs through selectWithQuery; any cursor it returns is moved
                    // to its first row and then closed.
                    Cursor cursor = selectWithQuery(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Upserts a single permission pushed from the server. The workspace id is first mapped through
     * Helper.getTheWorkspaceid, using the static context.
     */
    public void updatePermissions(JSONObject resultobject) {
        if (resultobject != null){
            try {
                Helper.Companion helper = Helper.getInstance();
                String workspace_id = helper.getTheWorkspaceid(context,resultobject.optString("workspace_id"));

                ContentValues cv = new ContentValues();
                // Apostrophes are encoded the same way as in the bulk path, so stored permission
                // text looks the same whichever path wrote it.
                String permission = resultobject.optString("permission").replace("'","&apos;");

                cv.put("user_id",resultobject.optString("user_id"));
                cv.put("permission",permission);
                cv.put("type",resultobject.optInt("type"));
                cv.put("workspace_id",workspace_id);

                addOrUpdatePermission(cv);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are keyed by user_id plus workspace_id: an existing row is updated, otherwise a new one
     * is inserted. Returns true when update reports success or insert returns a positive row id,
     * and false for a null cv or on an exception.
     */
    public boolean addOrUpdatePermission(ContentValues cv){
        boolean count = false;
        if (cv!=null){

            try {
                String query = "user_id"+"=?"
                        + " AND " + "workspace_id"
                        + " =?";
                String[] selectionArgs = new String[]{cv.getAsString("user_id"),cv.getAsString("workspace_id")};
                if (isExist(TABLE_NAME, query, selectionArgs)) {
                    count = update(TABLE_NAME, cv, query, selectionArgs);
                } else {
                    count = insert(TABLE_NAME, cv) > 0;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Reads the workspace default row, stored under user_id 0. Only the first matching row is
     * checked, and its JSON is returned only when its type is 1; otherwise the result is null.
     */
    public JSONObject getTheGlobalPermission(String workspace_id) {

        Cursor cursor = null;
        JSONObject permission = null;
        try {

            String table = " SELECT * FROM " + TABLE_NAME +
                    " WHERE user_id = 0 AND workspace_id ='"+String.valueOf(workspace_id).replace("'","''")+"'";


            cursor = selectWithQuery(table);
            String db_permission;
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    if (type == 1){
                        try {
                            db_permission = cursor.getString(cursor.getColumnIndex("permission"));
                            permission = Helper.stringToJsonObject(db_permission);
                        }catch (Exception e){
                            // malformed permission is treated as missing
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return permission;
    }

    /**
     * Collects the user's own row and every type-1 row in the workspace, using bound parameters;
     * GROUP BY keeps one row per user.
     */
    public JSONObject getUserPermission(String workspace_id, String user_id) {
        Cursor cursor = null;
        JSONObject permission = null,globalPermission = null;
        try {
            String table = " SELECT * FROM " + TABLE_NAME +
                    " WHERE workspace_id = ?" +
                    " AND (user_id = ? OR type = 1 ) GROUP BY user_id,workspace_id";


            cursor = db.rawQuery(table, new String[]{String.valueOf(workspace_id), String.valueOf(user_id)});
            String db_permission;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Rows are sorted by type, not by user id: a type-1 row goes to
                        // globalPermission even when it is the user's own row, and a later type-1
                        // row replaces an earlier one.
                        int type = cursor.getInt(cursor.getColumnIndex("type"));

                        if (type == 1){
                            try {
                                db_permission = cursor.getString(cursor.getColumnIndex("permission"));
                                globalPermission = Helper.stringToJsonObject(db_permission);

                            }catch (Exception e){
                                // malformed permission is treated as missing
                            }
                        }else{
                            try {
                                db_permission = cursor.getString(cursor.getColumnIndex("permission"));
                                permission = Helper.stringToJsonObject(db_permission);

                            }catch (Exception e){
                                // malformed permission is treated as missing
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A personal non-type-1 permission takes precedence over the type-1 one; for example, a
        // user row of type 2 plus a type-1 default returns the user row. Null means neither could
        // be found or parsed.
        if (permission !=null){
            return  permission;
        }else if (globalPermission != null){
            return globalPermission;
        }else{
            return null;
        }
    }


    /**
     * For a grey member, finds the orange users in the workspace who may communicate with user_id.
     * Each orange user's own permission is used, or else the workspace default from the user_id 0
     * subquery. Returns null when the query yields no rows or fails.
     */
    public JSONArray getMyOrangeUsers(String workspace_id, String user_id) {
        Cursor cursor = null;
        JSONArray orange_user_ids = null;

        String table = "SELECT u.user_id, p.type, p.permission,(select permission from permission where user_id = 0 and workspace_id = u.workspace_id limit 1) as default_permission FROM user AS u LEFT JOIN permission AS p ON u.user_id = p.user_id AND u.workspace_id = p.workspace_id WHERE (u.is_orange_member = 1 OR p.user_id = 0) AND u.workspace_id = '"+String.valueOf(workspace_id).replace("'","''")+"' group by u.user_id order by p.user_id ASC";
        try {
            cursor = selectWithQuery(table);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // This is the joined personal permission of the orange user in this row;
                        // null means they have no personal row.
                        String permisison = cursor.getString(cursor.getColumnIndex("permission"));

                        if (permisison!=null){
                            try {
                                JSONObject global_per = Helper.stringToJsonObject(cursor.getString(cursor.getColumnIndex("permission")));

                                JSONObject c_w_perm = global_per.getJSONObject("4").getJSONObject("communication_with");

                                if (orange_user_ids == null) {
                                    orange_user_ids = new JSONArray();
                                }
                                // all_users 1 lets this orange user talk to everyone, so they are
                                // included without checking the list.
                                if (c_w_perm.optInt("all_users") ==1){

                                    orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));

                                }else {

                                    JSONArray users = c_w_perm.getJSONArray("users");

                                    for (int i=0;i<users.length();i++){

                                        // Ids are compared as integers, so "09" and "9" match; for
                                        // example users ["5","9"] with user_id "9" adds this row's
                                        // user.
                                        if (Integer.parseInt(users.getString(i)) == Integer.parseInt(user_id)){
                                            orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                        }
                                    }

                                }
                            }catch (Exception e){
                                // rows with malformed permission are skipped
                            }
                        }else{
                            // No personal permission, so the workspace default decides this user's
                            // visibility.
                            if (cursor.getString(cursor.getColumnIndex("default_permission"))!=null){
                                try {
                                    if (orange_user_ids == null) {
                                        orange_user_ids = new JSONArray();
                                    }
                                    if (cursor.getString(cursor.getColumnIndex("default_permission"))!=null){

                                        JSONObject global_per = Helper.stringToJsonObject(cursor.getString(cursor.getColumnIndex("default_permission")));

                                        if (global_per!=null && global_per.has("4")){

                                            JSONObject c_w_perm = Helper.stringToJsonObject(cursor.getString(cursor.getColumnIndex("default_permission"))).getJSONObject("4").getJSONObject("communication_with");

                                            if (c_w_perm!=null && c_w_perm.length()>0){

                                                if (c_w_perm.optInt("all_users") ==1){

                                                    orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));

                                                }else {

                                                    JSONArray users = c_w_perm.getJSONArray("users");

                                                    for (int i=0;i<users.length();i++){

                                                        if (Integer.parseInt(users.getString(i)) == Integer.parseInt(user_id)){
                                                            orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                                        }
                                                    }

                                                }
                                            }else {
                                                // An empty communication_with object places no
                                                // limit, so the user is included.
                                                orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                            }
                                        }else {
                                            // A default that has no "4" section places no limit,
                                            // so the user is included.
                                            orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                        }
                                    }else {
                                        orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                    }
                                }catch (Exception e){
                                    // Unlike a malformed personal permission, which skips the row,
                                    // a default that fails to parse still includes the user.
                                    orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                                }
                            }else{
                                // With neither a personal nor a default permission there is no
                                // restriction, so the user is always included.
                                if (orange_user_ids == null) {
                                    orange_user_ids = new JSONArray();
                                }
                                orange_user_ids.put(cursor.getInt(cursor.getColumnIndex("user_id")));
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orange_user_ids;
    }

    /**
     * Returns whether the action chosen by permission_type is allowed. user_type 1 reads the
     * workspace default; any other value reads the user's effective permission.
     */
    public boolean getThePermissionStatus(int permission_type, String workspace_id, String user_id,int user_type) {
        try {

            JSONObject permission;
            if (user_type ==1){
                permission = getTheGlobalPermission(workspace_id);
            }else {
                permission = getUserPermission(workspace_id,user_id);
            }

            // A missing permission or a missing "4" section means there are no restrictions, so
            // every permission type is allowed.
            if (permission == null || permission.optJSONObject("4") == null || !permission.has("4")){
                return true;
            }

            if(permission_type ==1){// new group permission
                // Each type maps to one flag in section "4", and a flag of 0 or absent means
                // allowed; for example cant_create_groups 1 with permission_type 1 returns false.
                return permission.optJSONObject("4").optInt("cant_create_groups") == 0 ? true:false;
            }else if(permission_type ==2){//group addition permission

                return permission.optJSONObject("4").optInt("cant_be_added_in_groups") == 0 ? true:false;

            }else if(permission_type ==3){//cant_see_message_info_of_other_users

                return permission.optJSONObject("4").optInt("cant_see_message_info_of_other_users") == 0 ? true:false;

            }
            else if(permission_type ==4){// can see profile info

                return permission.optJSONObject("4").optInt("cant_see_profile_info_of_other_users") == 0 ? true:false;
            }
            else if(permission_type ==5){// replace_orange_dot_with_grey_dot

                return permission.optJSONObject("4").optInt("replace_orange_dot_with_grey_dot") == 0 ? true:false;

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached for a permission_type outside 1–5 or after an exception, and both cases deny the
        // action.
        return false;
    }

    /**
     * Returns the raw permission JSON chosen by the same user_type rule as getThePermissionStatus,
     * or null when none is stored or it cannot be parsed.
     */
    public JSONObject getThePermissionInfo(String workspace_id, String user_id,int user_type) {
        JSONObject permission = null;
        try {

            if (user_type ==1){
                permission = getTheGlobalPermission(workspace_id);
            }else {
                permission = getUserPermission(workspace_id,user_id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return permission;
    }
}
