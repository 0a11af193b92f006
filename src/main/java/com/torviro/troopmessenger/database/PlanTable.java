/*
 * Builds the feature maps for four fixed subscription tiers and stores one plan record per
 * workspace in the SQLite table "plan" through the insert, update, isExist and selectWithQuery
 * helpers inherited from BaseTable. Callers reach the shared instance through getInstance, which
 * also records the latest Context and opens the shared preferences once. Plan data arrives either
 * as one object from the socket or as an array of company plans, and both paths build the same six
 * columns and funnel into addOrUpdatePermission, which keeps at most one row per workspace_id.
 * getThePlanData reads a stored row back as JSON, and removeThePlanDataworkspaceIds deletes rows
 * for workspaces left out of a kept list.
 */
package com.torviro.troopmessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.socket.AppSocket;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torviro.troopmessenger.dataBase.BaseTable;

/**
 * Table access for plan rows; the tier feature maps are rebuilt on each call and are never stored
 * in the table.
 */
public class PlanTable extends BaseTable {
    String login_user_id;

    /**
     * Static, so every caller shares the Context passed to the most recent getInstance call.
     */
    public static Context context;
    /**
     * Created from the first Context that reaches getInstance and reused afterwards, even when
     * later calls pass a different Context.
     */
    public static SharedPreferences sharedPreferences;
    SQLiteDatabase db = database;
    /**
     * Created eagerly when the class loads, using the Context held by AppSocket at that moment, so
     * getInstance usually returns this object rather than building a new one.
     */
    private static volatile PlanTable planTable = new PlanTable(AppSocket.context);

    String TABLE_NAME = "plan";
    Calendar calendar;


    public PlanTable(Context context) {
        super(context);
    }

    /**
     * Synchronized on the class, so the null checks and the static assignments below cannot
     * interleave between threads.
     */
    public static synchronized PlanTable getInstance(Context applicationContext) {

        // Overwritten on every call, before the null checks, so the static context always reflects
        // the newest argument.
        context = applicationContext;

        // Runs only if the eager initializer left the field null; the new instance is then built
        // from the argument's Context.
        if (planTable == null) {
            planTable = new PlanTable(context);
        }
        // The preferences file is opened privately to this app and only once; later calls keep the
        // first handle.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        }

        return planTable;
    }

    /**
     * Returns four entries in fixed order, each a one-key object whose key is the entry's own
     * index: [{"0":free}, {"1":premium}, {"2":enterprise}, {"3":free trial}]. A reader can
     * therefore take index i and then the key String.valueOf(i).
     */
    public  JSONArray getThePlanAndFeatureData(){

        JSONArray planArray = new JSONArray();
        try {

            JSONObject freeJsonObject = new JSONObject();
            JSONObject premiumJsonObject = new JSONObject();
            JSONObject enterprisesJsonObject = new JSONObject();
            JSONObject freeTraialJsonObject = new JSONObject();

            // Each builder returns null if its own puts fail. Android's JSONObject.put removes the
            // key when the value is null, so a failed tier appears as an empty object such as
            // {"1":{}} instead of the entry being dropped.
            JSONObject freePlanJsonObject = getTheFreePlnaObject();
            JSONObject premimumPlanJsonObject = getThePremiumPlanObject();
            JSONObject enterPrisesJsonObject = getTheEnterPrisesPlanObject();
            JSONObject freeTraillPlanJsonObject = getTheFreeTrailPlanObject();

            // Wrapping each tier under a string key matching its array position lets a consumer
            // check both the position and the key, for example entry 2 and key "2" for the
            // enterprise map.
            freeJsonObject.put("0",freePlanJsonObject);
            premiumJsonObject.put("1",premimumPlanJsonObject);
            enterprisesJsonObject.put("2",enterPrisesJsonObject);
            freeTraialJsonObject.put("3",freeTraillPlanJsonObject);

            // The append order fixes the indices; changing it would break the match between each
            // position and its key.
            planArray.put(freeJsonObject);
            planArray.put(premiumJsonObject);
            planArray.put(enterprisesJsonObject);
            planArray.put(freeTraialJsonObject);


        }catch (Exception e){
            // Any failure leaves the array with only the entries appended so far, and it is still
            // returned.
            e.printStackTrace();
        }
        return planArray;
    }

    /**
     * Builds the free tier map. It has the same keys in the same order as the other three
     * builders, so consumers can look up any flag without checking that it is present.
     */
    private JSONObject getTheFreePlnaObject() {

        JSONObject freeTraialJsonObject = null;
        try {

            freeTraialJsonObject = new JSONObject();
            freeTraialJsonObject.put("one_to_one_message", true);
            freeTraialJsonObject.put("message_forwarding", true);
            freeTraialJsonObject.put("message_info", true);
            freeTraialJsonObject.put("reply_message", true);
            freeTraialJsonObject.put("read_receipts", true);
            freeTraialJsonObject.put("typing_indicator", true);
            // Free and free trial both use 5 here, while premium and enterprise use -1.
            freeTraialJsonObject.put("group_count", 5);
            freeTraialJsonObject.put("file_sharing", true);
            freeTraialJsonObject.put("gloabla_search", true);
            freeTraialJsonObject.put("one_to_one_search", true);
            freeTraialJsonObject.put("conversation_search_filters", true);
            freeTraialJsonObject.put("cross_platforms", true);
            freeTraialJsonObject.put("favourite_user_group", true);
            freeTraialJsonObject.put("public_domains", true);
            freeTraialJsonObject.put("troop_pannel_basic", true);
            freeTraialJsonObject.put("orange_member", true);
            freeTraialJsonObject.put("splash_board", true);
            // In this tier the flags from slips through code_transfer are false, except
            // read_receipt_markar. The premium map turns all of them on.
            freeTraialJsonObject.put("slips", false);
            freeTraialJsonObject.put("list", false);
            freeTraialJsonObject.put("read_receipt_markar", true);
            freeTraialJsonObject.put("live_tracking", false);
            freeTraialJsonObject.put("analytics", false);
            freeTraialJsonObject.put("audio_call", false);
            freeTraialJsonObject.put("audio_message", false);
            freeTraialJsonObject.put("video_call", false);
            freeTraialJsonObject.put("screen_sharing", false);
            freeTraialJsonObject.put("delete_recall", false);
            freeTraialJsonObject.put("troop_panel_advanced", false);
            freeTraialJsonObject.put("fizzle_out", false);
            freeTraialJsonObject.put("forkout", false);
            freeTraialJsonObject.put("code_transfer", false);
            // Free uses 50, premium 150, enterprise -1 and free trial 50.
            freeTraialJsonObject.put("storage_limit",50);
            freeTraialJsonObject.put("multiple_domain_merging", false);
            freeTraialJsonObject.put("video_conferencing", false);
            freeTraialJsonObject.put("screen_shareing_controlling", false);
            freeTraialJsonObject.put("jumper", false);
            freeTraialJsonObject.put("burnout", false);
            freeTraialJsonObject.put("shoutout", false);
            freeTraialJsonObject.put("bunchit", false);
            freeTraialJsonObject.put("data_record", false);
            freeTraialJsonObject.put("deactivated_accoutn_manager", false);
            freeTraialJsonObject.put("users_count", 50);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return freeTraialJsonObject;
    }

    /**
     * Builds the premium map. It matches the free map except that group_count is -1, the flags
     * from slips through code_transfer are true, storage_limit is 150 and users_count is 100.
     */
    private JSONObject getThePremiumPlanObject() {

        JSONObject premimum_plan_jsonObject = null;
        try {

            premimum_plan_jsonObject = new JSONObject();
            premimum_plan_jsonObject.put("one_to_one_message", true);
            premimum_plan_jsonObject.put("message_forwarding", true);
            premimum_plan_jsonObject.put("message_info", true);
            premimum_plan_jsonObject.put("reply_message", true);
            premimum_plan_jsonObject.put("read_receipts", true);
            premimum_plan_jsonObject.put("typing_indicator", true);
            // Same value as enterprise; the free and free-trial maps use 5.
            premimum_plan_jsonObject.put("group_count", -1);
            premimum_plan_jsonObject.put("file_sharing", true);
            premimum_plan_jsonObject.put("gloabla_search", true);
            premimum_plan_jsonObject.put("one_to_one_search", true);
            premimum_plan_jsonObject.put("conversation_search_filters", true);
            premimum_plan_jsonObject.put("cross_platforms", true);
            premimum_plan_jsonObject.put("favourite_user_group", true);
            premimum_plan_jsonObject.put("public_domains", true);
            premimum_plan_jsonObject.put("troop_pannel_basic", true);
            premimum_plan_jsonObject.put("orange_member", true);
            premimum_plan_jsonObject.put("splash_board", true);
            premimum_plan_jsonObject.put("slips", true);
            premimum_plan_jsonObject.put("list", true);
            premimum_plan_jsonObject.put("read_receipt_markar", true);
            premimum_plan_jsonObject.put("live_tracking", true);
            premimum_plan_jsonObject.put("analytics", true);
            premimum_plan_jsonObject.put("audio_call", true);
            premimum_plan_jsonObject.put("audio_message", true);
            premimum_plan_jsonObject.put("video_call", true);
            premimum_plan_jsonObject.put("screen_sharing", true);
            premimum_plan_jsonObject.put("delete_recall", true);
            premimum_plan_jsonObject.put("troop_panel_advanced", true);
            premimum_plan_jsonObject.put("fizzle_out", true);
            premimum_plan_jsonObject.put("forkout", true);
            premimum_plan_jsonObject.put("code_transfer", true);
            premimum_plan_jsonObject.put("storage_limit",150);
            // From here to deactivated_accoutn_manager premium keeps the same false values as
            // free. Only enterprise and free trial set these ten flags to true.
            premimum_plan_jsonObject.put("multiple_domain_merging", false);
            premimum_plan_jsonObject.put("video_conferencing", false);
            premimum_plan_jsonObject.put("screen_shareing_controlling", false);
            premimum_plan_jsonObject.put("jumper", false);
            premimum_plan_jsonObject.put("burnout", false);
            premimum_plan_jsonObject.put("shoutout", false);
            premimum_plan_jsonObject.put("bunchit", false);
            premimum_plan_jsonObject.put("data_record", false);
            premimum_plan_jsonObject.put("deactivated_accoutn_manager", false);
            premimum_plan_jsonObject.put("users_count", 100);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return premimum_plan_jsonObject;
    }

    /**
     * Builds the enterprise map, where every boolean flag is true and all three numeric limits are
     * -1.
     */
    private JSONObject getTheEnterPrisesPlanObject() {

        JSONObject enterprises_plan_jsonObject = null;
        try {

            enterprises_plan_jsonObject = new JSONObject();
            enterprises_plan_jsonObject.put("one_to_one_message", true);
            enterprises_plan_jsonObject.put("message_forwarding", true);
            enterprises_plan_jsonObject.put("message_info", true);
            enterprises_plan_jsonObject.put("reply_message", true);
            enterprises_plan_jsonObject.put("read_receipts", true);
            enterprises_plan_jsonObject.put("typing_indicator", true);
            enterprises_plan_jsonObject.put("group_count", -1);
            enterprises_plan_jsonObject.put("file_sharing", true);
            enterprises_plan_jsonObject.put("gloabla_search", true);
            enterprises_plan_jsonObject.put("one_to_one_search", true);
            enterprises_plan_jsonObject.put("conversation_search_filters", true);
            enterprises_plan_jsonObject.put("cross_platforms", true);
            enterprises_plan_jsonObject.put("favourite_user_group", true);
            enterprises_plan_jsonObject.put("public_domains", true);
            enterprises_plan_jsonObject.put("troop_pannel_basic", true);
            enterprises_plan_jsonObject.put("orange_member", true);
            enterprises_plan_jsonObject.put("splash_board", true);
            enterprises_plan_jsonObject.put("slips", true);
            enterprises_plan_jsonObject.put("list", true);
            enterprises_plan_jsonObject.put("read_receipt_markar", true);
            enterprises_plan_jsonObject.put("live_tracking", true);
            enterprises_plan_jsonObject.put("analytics", true);
            enterprises_plan_jsonObject.put("audio_call", true);
            enterprises_plan_jsonObject.put("audio_message", true);
            enterprises_plan_jsonObject.put("video_call", true);
            enterprises_plan_jsonObject.put("screen_sharing", true);
            enterprises_plan_jsonObject.put("delete_recall", true);
            enterprises_plan_jsonObject.put("troop_panel_advanced", true);
            enterprises_plan_jsonObject.put("fizzle_out", true);
            enterprises_plan_jsonObject.put("forkout", true);
            enterprises_plan_jsonObject.put("code_transfer", true);
            // This is the only tier whose storage_limit is not a positive number.
            enterprises_plan_jsonObject.put("storage_limit",-1);
            enterprises_plan_jsonObject.put("multiple_domain_merging", true);
            enterprises_plan_jsonObject.put("video_conferencing", true);
            enterprises_plan_jsonObject.put("screen_shareing_controlling", true);
            enterprises_plan_jsonObject.put("jumper", true);
            enterprises_plan_jsonObject.put("burnout", true);
            enterprises_plan_jsonObject.put("shoutout", true);
            enterprises_plan_jsonObject.put("bunchit", true);
            enterprises_plan_jsonObject.put("data_record", true);
            enterprises_plan_jsonObject.put("deactivated_accoutn_manager", true);
            enterprises_plan_jsonObject.put("users_count", -1);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return enterprises_plan_jsonObject;
    }

    /**
     * Builds the free-trial map. It matches enterprise on every boolean flag but takes the free
     * tier's numbers: group_count 5, storage_limit 50 and users_count 50.
     */
    private JSONObject getTheFreeTrailPlanObject() {

        JSONObject freeTrailjsonObject = null;
        try {

            freeTrailjsonObject = new JSONObject();
            freeTrailjsonObject.put("one_to_one_message", true);
            freeTrailjsonObject.put("message_forwarding", true);
            freeTrailjsonObject.put("message_info", true);
            freeTrailjsonObject.put("reply_message", true);
            freeTrailjsonObject.put("read_receipts", true);
            freeTrailjsonObject.put("typing_indicator", true);
            freeTrailjsonObject.put("group_count", 5);
            freeTrailjsonObject.put("file_sharing", true);
            freeTrailjsonObject.put("gloabla_search", true);
            freeTrailjsonObject.put("one_to_one_search", true);
            freeTrailjsonObject.put("conversation_search_filters", true);
            freeTrailjsonObject.put("cross_platforms", true);
            freeTrailjsonObject.put("favourite_user_group", true);
            freeTrailjsonObject.put("public_domains", true);
            freeTrailjsonObject.put("troop_pannel_basic", true);
            freeTrailjsonObject.put("orange_member", true);
            freeTrailjsonObject.put("splash_board", true);
            freeTrailjsonObject.put("slips", true);
            freeTrailjsonObject.put("list", true);
            freeTrailjsonObject.put("read_receipt_markar", true);
            freeTrailjsonObject.put("live_tracking", true);
            freeTrailjsonObject.put("analytics", true);
            freeTrailjsonObject.put("audio_call", true);
            freeTrailjsonObject.put("audio_message", true);
            freeTrailjsonObject.put("video_call", true);
            freeTrailjsonObject.put("screen_sharing", true);
            freeTrailjsonObject.put("delete_recall", true);
            freeTrailjsonObject.put("troop_panel_advanced", true);
            freeTrailjsonObject.put("fizzle_out", true);
            freeTrailjsonObject.put("forkout", true);
            freeTrailjsonObject.put("code_transfer", true);
            // Matches the free tier's 50, not enterprise's -1.
            freeTrailjsonObject.put("storage_limit",50);
            freeTrailjsonObject.put("multiple_domain_merging", true);
            freeTrailjsonObject.put("video_conferencing", true);
            freeTrailjsonObject.put("screen_shareing_controlling", true);
            freeTrailjsonObject.put("jumper", true);
            freeTrailjsonObject.put("burnout", true);
            freeTrailjsonObject.put("shoutout", true);
            freeTrailjsonObject.put("bunchit", true);
            freeTrailjsonObject.put("data_record", true);
            freeTrailjsonObject.put("deactivated_accoutn_manager", true);
            freeTrailjsonObject.put("users_count", 50);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return freeTrailjsonObject;
    }

    public JSONArray checkTheCompanyPlan(Context cont,int workspaceLevel,String workspaceId,int code) {
        if(workspaceId!= null && !workspaceId.trim().isEmpty() && !workspaceId.trim().equals("null")){
            new JSONArray();
            if(Helper.getInstance().checkThePlanExpired(workspaceId) && workspaceLevel == 0){
                try {
                    new JSONObject();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Stores a single plan pushed over the socket. A null plan does nothing; otherwise exactly one
     * upsert runs.
     */
    public void updatePlanFromSocket(JSONObject plan){

        if(plan != null) {

            // The pattern has six 'S' letters, so SimpleDateFormat writes the millisecond count
            // zero-padded to six digits. For example, 123 ms becomes "000123".
            final String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().getTime());
            // The raw workspace_id is passed through the Helper before storing, whereas updatePlan
            // stores the array's workspace_id unchanged; the two paths can key rows differently.
            String workspaceId = Helper.getInstance().getTheWorkspaceid(AppSocket.context,plan.optString("workspace_id"));
            ContentValues values = new ContentValues();
            values.put("plan", plan.optString("plan"));
            values.put("workspace_id", workspaceId);
            // optInt gives 0 when plan_type is missing or not numeric, and optString gives "" for
            // missing text fields, so a partial payload still produces a full row.
            values.put("plan_type", plan.optInt("plan_type"));
            values.put("valid_from", plan.optString("valid_from"));
            values.put("valid_to", plan.optString("valid_to"));
            values.put("updated_at", currentDateandTime);

            // The boolean result is ignored here, so a failed upsert is silent to the socket
            // handler.
            addOrUpdatePermission(values);
        }
    }

    /**
     * Upserts each plan object in the array. A null or empty array does nothing.
     */
    public void updatePlan(JSONArray companyplans){
        // Computed once before the loop, so every row written in one call gets the same updated_at
        // value.
        final String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().getTime());
        if(companyplans !=null && companyplans.length() > 0) {
            // Entries are processed in array order. If two entries share a workspace_id, the later
            // one overwrites the earlier one through the update branch.
            for(int p = 0; p < companyplans.length(); p++){

                // Entries that are not JSON objects, such as strings or nulls, are skipped without
                // stopping the loop.
                if(companyplans.optJSONObject(p)!= null) {
                    JSONObject plan = companyplans.optJSONObject(p);

                    ContentValues values = new ContentValues();
                    values.put("plan", plan.optString("plan"));
                    values.put("workspace_id", plan.optString("workspace_id"));
                    values.put("plan_type", plan.optInt("plan_type"));
                    values.put("valid_from", plan.optString("valid_from"));
                    values.put("valid_to", plan.optString("valid_to"));
                    values.put("updated_at", currentDateandTime);

                    addOrUpdatePermission(values);
                }
            }
        }
    }

    /**
     * Keeps at most one row per workspace_id by updating an existing row or else inserting a new
     * one. It returns false for null values, a failed insert or any exception, and returns the
     * update helper's own result otherwise.
     */
    public boolean addOrUpdatePermission(ContentValues values) {
        if (values != null) {
            try {

                // The workspace_id from the values is both the lookup key and the WHERE argument
                // for the update, so both statements target the same row.
                String[] args = new String[]{values.getAsString("workspace_id")};
                // The existence check and the write are separate calls, so the choice between
                // update and insert depends on the table state at the moment of the check.
                if (isExist("plan", "workspace_id =?", args)){
                    return update("plan", values, "workspace_id =?", args);
                } else {
                    // A positive return from insert counts as success; any other number is
                    // reported as false.
                    if (insert("plan", values) > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and the method falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the first row for the workspace as {workspace_id, valid_from, valid_to, plan,
     * plan_type}, or null when no row matches or the read fails. String.valueOf turns a null id
     * into the text "null", so a null argument searches for that literal string.
     */
    public JSONObject getThePlanData(String workspaceId){
        JSONObject returnPlanObject = null;
        Cursor cursor = null;

        try {

            // Quotes are doubled so the id cannot break out of the SQL literal
            String query = " SELECT * FROM " + TABLE_NAME + " WHERE workspace_id='"+String.valueOf(workspaceId).replace("'", "''")+"'";

            // Inherits BaseTable's handling of the raw query; a null cursor is treated the same as
            // no match.
            cursor = selectWithQuery(query);
            // Only the first matching row is read. addOrUpdatePermission keeps one row per
            // workspace_id, so there is normally only one.
            if (cursor != null && cursor.moveToFirst()) {

                returnPlanObject = new JSONObject();
                // The updated_at column is written on every upsert but is not copied into the
                // result.
                returnPlanObject.put("workspace_id",cursor.getString(cursor.getColumnIndex("workspace_id")));
                returnPlanObject.put("valid_from",cursor.getString(cursor.getColumnIndex("valid_from")));
                returnPlanObject.put("valid_to",cursor.getString(cursor.getColumnIndex("valid_to")));
                returnPlanObject.put("plan",cursor.getString(cursor.getColumnIndex("plan")));
                // plan_type is read as an int to match the optInt used when it was stored.
                returnPlanObject.put("plan_type",cursor.getInt(cursor.getColumnIndex("plan_type")));

            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnPlanObject;
    }


    /**
     * The argument is pasted verbatim inside the IN parentheses, so it must already be a
     * comma-separated list of SQL literals, for example "'a','b'". Every row whose workspace_id is
     * not in that list is deleted, so the argument names the workspaces to keep.
     */
    public void removeThePlanDataworkspaceIds(String workspaceIds){

        Cursor cursor = null;
        try {

            // With the list "'a','b'", rows for workspaces a and b survive and a row for workspace
            // c is deleted.
            String query = " DELETE FROM plan WHERE workspace_id NOT IN ("+workspaceIds+")";

            cursor = selectWithQuery(query);

            // moving the cursor runs the delete statement
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public void removeTheGroupMembersDataWorkspaceIds(String workspaceIds){
    }
}
