/*
 * Pulls contact and group updates from the server in the background and merges them into the local
 * tables. enqueueWork hands an intent to onHandleWork, which, when logged in and online, starts
 * SyncThread; SyncThread builds a date-based request and passes the reply to updateUI, which
 * writes users and group members and starts the group-fetch chain (checkAndGetTheNewGroupData,
 * then callApiForNewGroupData or callGroupApi) for groups not yet stored. The last accepted reply
 * is kept in the contacts_data preference by storeSharedPreference, which also clears
 * sync_contacts_by_time; together these two preferences decide which date the next sync asks for.
 * A 403 reply to a sync or group request refreshes the access token and repeats that request on a
 * new thread. The remaining public methods delete or deduplicate stored data per workspace.
 */
package com.torviro.troopmessenger.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSyncContactsOreo extends JobIntentService {
    SharedPreferences sp;
    UsersTable usersTable;
    ConversationTable conversationTable;
    WorkspaceTable workspaceTable;
    GroupsTable groupsTable;
    PermissionTable permissionTable;
    PlanTable planTable;
    /**
     * Preferences handle used by the sync path; onHandleWork assigns it before any sync thread
     * starts, and several other methods load it themselves when it is still null.
     */
    SharedPreferences sharedPreferences;


    /**
     * Job id handed to JobIntentService; work enqueued with this id is routed to this service.
     */
    public static final int JOB_ID = 12015;
    /**
     * Elapsed-realtime of the last accepted sync start. It is static, so the 5-second gate in
     * onHandleWork holds across service instances. It starts at 0, so the first call passes once
     * the device has been up longer than 5 seconds.
     */
    public static long mLastClickTimestate = 0;

    public ServiceSyncContactsOreo() {

    }

    /**
     * Static entry point for callers; it queues the intent so that onHandleWork runs later on the
     * service's background thread.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServiceSyncContactsOreo.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            // Nothing is synced unless the loginStatus flag is set; a missing key counts as logged
            // out.
            if(sharedPreferences.getBoolean("loginStatus",false)) {
                // Tables are singletons fetched once and kept in fields, because the sync thread
                // and its follow-up calls read them later.
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(this);
                }
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(this);
                }
                if (planTable == null) {
                    planTable = PlanTable.getInstance(this);
                }
                try {
                    if (intent != null && Helper.getConnectivityStatus(this)) {
                        // skip syncs started less than 5 seconds after the previous one
                        if (SystemClock.elapsedRealtime() - mLastClickTimestate < 5000L)
                            return;
                        mLastClickTimestate = SystemClock.elapsedRealtime();
                        // The sync runs on its own thread, so onHandleWork returns right away and
                        // the network calls go on after the job itself has ended.
                        new Thread(new SyncThread()).start();
                    }
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so the outer catch would not
                    // stop it; this inner catch logs it instead.
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works out the date for the request and sends it, then passes the result to updateUI on the
     * same thread. It is also restarted after a token refresh.
     */
    public class SyncThread implements Runnable {
        @Override
        public void run() {
            try {
                String sync_time = sharedPreferences.getString("sync_contacts_by_time","");
                String updatedTime = "";
                // First choice is the time saved when the previous reply matched the stored one.
                // Only its yyyy-MM-dd part is sent, so a value of the form yyyy-MM-dd HH:mm:ss
                // loses its clock part. The literal text "null" is treated like an empty value.
                if(sync_time != null && !sync_time.trim().isEmpty() && !sync_time.trim().equals("null")){
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sync_time);
                    updatedTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                }
                else{
                    // Next choice is the newest update time recorded in the users table, trimmed
                    // to the date in the same way.
                    String lastupdatedTime = usersTable.getTheLastupdatedTime();
                    if(lastupdatedTime != null && !lastupdatedTime.trim().isEmpty() && !lastupdatedTime.trim().equals("null")){
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastupdatedTime);
                        updatedTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    }
                    else {
                        // With no saved time at all, today's local date is passed through
                        // localDateToIndiaDate before use.
                        String loacaltime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                        updatedTime = Helper.getInstance().localDateToIndiaDate(loacaltime);
                    }
                }

                JSONObject sync_obj = new JSONObject();
                // The request body carries the stored identity keys under _it and the chosen date.
                sync_obj.put("_it",sharedPreferences.getString("IDENTITY_KEYS",""));
                sync_obj.put("date",updatedTime);
                // requestServer runs synchronously on this thread, and its reply, which may be
                // null, goes straight to updateUI.
                updateUI(ApiHelper.getInstance().requestServer(getBaseContext(),sync_obj,"https://api.chatapp.example/api/get-updated-messenger-contacts"));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Applies a contacts reply. On success it compares the data object with the stored
     * contacts_data text. An identical reply only records the current time for the next request. A
     * new reply updates users, groups and group members, then pings whichever UI handler is
     * registered. A 403 reply triggers a token refresh and a fresh SyncThread.
     */
    public void updateUI(JSONObject response) {
        try {
            try {
                if(usersTable == null && getApplicationContext() != null){
                    usersTable = UsersTable.getInstance(getApplicationContext());
                }
                boolean sameResponce =false;
                // getBoolean throws when success is missing; the outer catch then ends the method
                // without writing anything.
                if(response != null && response.getBoolean("success")) {
                    final JSONObject dataObject = response.optJSONObject("data");
                    // Equality is by the exact serialized text. An empty or "null" stored value
                    // never matches, so the first reply is always applied.
                    if(dataObject != null && sharedPreferences.getString("contacts_data","") != null && !sharedPreferences.getString("contacts_data","").trim().isEmpty() && !sharedPreferences.getString("contacts_data","").equals("null") && dataObject.toString().equals(sharedPreferences.getString("contacts_data", ""))){
                        sameResponce = true;
                    }

                    if(!sameResponce) {
                        if (usersTable != null) {
                            usersTable = UsersTable.getInstance(this);
                        }
                        if (dataObject != null) {
                            final JSONArray array = dataObject.optJSONArray("users");
                            final JSONArray groupArray = dataObject.optJSONArray("groups");
                            final JSONArray groupMembersArray = dataObject.optJSONArray("group_members");
                            if (array != null && array.length() > 0) {
                                // Users are written on this thread before the group work is handed
                                // off.
                                usersTable.checkAndUpdateTheUsers(array);
                            }
                            if (groupArray != null && groupArray.length() > 0) {
                                // Group checks may issue further network calls, so they run on
                                // their own thread. contacts_data is saved only once that chain
                                // finishes, so a reply whose group fetch failed is not treated as
                                // already applied next time.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkAndGetTheNewGroupData(groupArray,dataObject);
                                    }
                                }).start();

                            } else {
                                // With no groups there is nothing pending, so the reply is stored
                                // at once.
                                storeSharedPreference(dataObject);
                            }
                            if (groupMembersArray != null && groupMembersArray.length() > 0) {
                                // Runs right away on this thread, independent of the group thread
                                // started above.
                                usersTable.chcekAndUpdateTheGroupMembers(groupMembersArray);
                            }
                        }
                        // Message 12 goes to the main activity handler when one is registered;
                        // otherwise message 1 goes to the application handler; with neither, no
                        // message is sent.
                        if (HandlerHolder.mainActivityUiHandler != null) {
                            HandlerHolder.mainActivityUiHandler.obtainMessage(12).sendToTarget();
                        } else if (HandlerHolder.applicationHandler != null) {
                            HandlerHolder.applicationHandler.obtainMessage(1).sendToTarget();
                        }
                    }else {
                        // Identical reply: nothing is written to the tables. The current local
                        // time, converted by localTimeToIndiaTime, is saved as
                        // sync_contacts_by_time, so SyncThread asks from that date next time.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = df.format(c.getTime());
                        String localtime = Helper.getInstance().localTimeToIndiaTime(formattedDate);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("sync_contacts_by_time", localtime);
                        editor.apply();
                    }
                }else if (response != null && response.has("errorCode") && response.optInt("errorCode") == 403) {
                    // This worker thread has no running Looper, so the handler is bound to the
                    // main thread's Looper.
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only what == 1 restarts the whole sync on a new thread; any other
                            // value ends the retry.
                            if(msg.what == 1)
                            {
                                new Thread(new SyncThread()).start();
                            }
                        }
                    });
                }
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds which listed groups are not yet in the conversation table and fetches them. With
     * exactly one company, the missing ids go into one joined request. With more than one, each
     * missing group gets its own request carrying its workspace id and that workspace's user id.
     * With a count of zero or less, or when nothing is missing, the listed groups are saved as
     * they are and the reply is stored.
     */
    private void checkAndGetTheNewGroupData(JSONArray jsonArray,JSONObject dataObject) {
        try {
            if(jsonArray != null && jsonArray.length() > 0) {
                if(conversationTable == null){
                    conversationTable = ConversationTable.getInstance(AppSocket.context);
                }
                StringBuilder groupIds = new StringBuilder();
                int i = Helper.getInstance().companiesCount(this);
                if(i == 1) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            boolean isExits = conversationTable.isgroupExits(jsonArray.getJSONObject(k).optInt("group_id"),jsonArray.optJSONObject(k).optString("workspace_id"));
                            if(!isExits){
                                // Each id is followed by a comma. For example, missing groups 4
                                // and 9 give "4,9,", and the last character is cut before the
                                // request, giving "4,9".
                                groupIds.append(jsonArray.getJSONObject(k).optInt("group_id"));
                                groupIds.append(",");
                            }
                        }
                    if(groupIds != null && groupIds.toString().length() > 0){
                        callApiForNewGroupData(groupIds.toString().substring(0,groupIds.toString().length() - 1),dataObject,jsonArray);
                    }
                    else {
                        usersTable.checkAndUpdateTheGroups(jsonArray);
                        storeSharedPreference(dataObject);
                    }
                }
                else if(i > 1) {
                    JSONArray jsonArray2 = new JSONArray();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        boolean isExits = conversationTable.isgroupExits(jsonArray.getJSONObject(k).optInt("group_id"),jsonArray.optJSONObject(k).optString("workspace_id"));
                        if(!isExits){
                            JSONObject object = new JSONObject();
                            // Each request object names one group together with the user id for
                            // its workspace, so groups from different workspaces are fetched
                            // separately.
                            String uid = Helper.getInstance().getTheuserIdFromWorkspaceId(jsonArray.optJSONObject(k).optString("workspace_id"));
                            object.put("group_id",jsonArray.optJSONObject(k).optString("group_id"));
                            object.put("workspace_id",jsonArray.optJSONObject(k).optString("workspace_id"));
                            object.put("user_id", uid);
                            jsonArray2.put(object);
                        }
                    }
                    if(jsonArray2 != null && jsonArray2.length() > 0) {
                            callGroupApi(jsonArray2, dataObject, jsonArray);
                    }
                    else {
                        usersTable.checkAndUpdateTheGroups(jsonArray);
                        storeSharedPreference(dataObject);
                    }
                }
                else {
                    usersTable.checkAndUpdateTheGroups(jsonArray);
                    storeSharedPreference(dataObject);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the reply as contacts_data and empties sync_contacts_by_time, so the next SyncThread
     * falls back to the users table's last update time.
     */
    public void storeSharedPreference(JSONObject object){
        try {
            if(sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("contacts_data",object.toString());
            editor.putString("sync_contacts_by_time", "");
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends one get-group-data request per entry, one after another on the calling thread. Each
     * reply goes to getTheGroupData along with the full request list, which a 403 retry resends.
     */
    private void callGroupApi(JSONArray jsonArray,JSONObject dataObject,JSONArray groupArray){
        try {
            if(jsonArray != null && jsonArray.length() > 0) {
                for (int l = 0; l < jsonArray.length(); l++) {
                    JSONObject groupapiResponce = ApiHelper.getInstance().requestServer(this, jsonArray.optJSONObject(l), "https://api.chatapp.example/api/get-group-data");
                    getTheGroupData(groupapiResponce, dataObject,groupArray,jsonArray);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * On success, copies group_type from the reply's group_data onto the groupArray entry with the
     * same group_id text. It then saves the fetched group on a separate thread through
     * updateGroupData and writes groupArray to the users table. On 403 it refreshes the token and
     * reruns callGroupApi for every request in array, not only the failed one.
     */
    private void getTheGroupData(final JSONObject groupapiResponce, final JSONObject dataObject, final JSONArray groupArray,final JSONArray array) {
        try {
            if (groupapiResponce != null && groupapiResponce.optBoolean("success")) {
                for(int k =0;k<groupArray.length();k++){
                    JSONObject object = groupapiResponce.optJSONObject("group_data");
                    if(groupArray.optJSONObject(k).optString("group_id").equals(object.optString("group_id"))){
                        if(object.has("group_type"))
                            groupArray.optJSONObject(k).put("group_type",object.optInt("group_type"));
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupData(groupapiResponce,dataObject);
                    }
                }).start();

                // Runs on this thread, so it may finish before or after updateGroupData on the new
                // thread.
                usersTable.checkAndUpdateTheGroups(groupArray);
            }
            else if(groupapiResponce != null && groupapiResponce.has("errorCode") && groupapiResponce.optInt("errorCode") == 403){
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what == 1){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    callGroupApi(array,dataObject,groupArray);
                                }
                            }).start();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves one fetched group. The workspace id is mapped through getTheWorkspaceid, falls back to
     * the raw value when the result is blank or "null", and is written back into group_data before
     * use.
     */
    private void updateGroupData(JSONObject object,JSONObject dataObject){
            if(object != null) {
                try {
                    if(conversationTable == null){
                        conversationTable = ConversationTable.getInstance(AppSocket.context);
                    }
                    String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));
                    if(workspaceid == null || workspaceid.trim().isEmpty() || workspaceid.equals("null"))
                        workspaceid = object.optString("workspace_id");
                    JSONObject jsonObject = object.optJSONObject("group_data");
                    jsonObject.put("workspace_id",workspaceid);
                    boolean isExitsgroup = conversationTable.isgroupExits(jsonObject.optInt("group_id"),workspaceid);
                    // For a new group, members are added only when createAddNewGroup returns a
                    // value above -1. An existing group is passed with false, and its members are
                    // always refreshed.
                    if(!isExitsgroup){
                        long value = conversationTable.createAddNewGroup(jsonObject,true);
                        if(value > -1){
                            JSONArray array = jsonObject.getJSONArray("members");
                            conversationTable.addOrupdateGroupMembers(array,workspaceid,jsonObject);
                        }
                    }
                    else {
                        conversationTable.createAddNewGroup(jsonObject,false);
                        JSONArray array = jsonObject.getJSONArray("members");
                        conversationTable.addOrupdateGroupMembers(array,workspaceid,jsonObject);
                    }

                    // The reply is stored after each group, so with several groups contacts_data
                    // is rewritten once per group.
                    storeSharedPreference(dataObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Sends one request for all missing ids joined by commas, scoped by the stored workspace_ids
     * preference; the reply is handled on this thread.
     */
    private void callApiForNewGroupData(String id,JSONObject dataObject,JSONArray groupArray){
        try {
            JSONObject object = new JSONObject();
            object.put("group_id",id);
            object.put("workspace_id",sharedPreferences.getString("workspace_ids",""));
            JSONObject jsonObjectResponse = ApiHelper.getInstance().requestServer(this,object,"https://api.chatapp.example/api/get-multiple-group-details");
            getTheNewMultipleGroupData(jsonObjectResponse,dataObject,groupArray,id);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On success, copies group_type from each returned group onto the groupArray entry with the
     * same group_id text, comparing every pair. It adds the returned entries to the users table,
     * adds any group_members under the stored workspace_ids, then saves groupArray and stores the
     * reply. A 403 refreshes the token and repeats the request with the same ids.
     */
    private void getTheNewMultipleGroupData(JSONObject jsonObject,JSONObject dataObject,JSONArray groupArray,String id){
        try {
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                // getJSONArray throws when data is missing, so such a reply ends in the catch
                // without storing anything.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for(int k =0;k<groupArray.length();k++){
                    for (int l =0;l<jsonArray.length();l++){
                        if(groupArray.optJSONObject(k).optString("group_id").equals(jsonArray.optJSONObject(l).optString("group_id"))){
                            if(jsonArray.optJSONObject(l).has("group_type"))
                                groupArray.optJSONObject(k).put("group_type",jsonArray.optJSONObject(l).optInt("group_type"));
                        }
                    }
                }
                if(jsonArray != null ) {
                    if(jsonArray.length() > 0) {
                        usersTable.addUsers(jsonArray);
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject object = jsonArray.optJSONObject(k);
                            JSONArray group_members = object.optJSONArray("group_members");
                            if (group_members != null && group_members.length() > 0) {
                                JSONObject object1 = new JSONObject();
                                // Only group_id is passed as the group object for the member
                                // update.
                                object1.put("group_id", object.optString("group_id"));
                                conversationTable.addOrupdateGroupMembers(group_members, sharedPreferences.getString("workspace_ids", ""), object1);
                            }
                        }
                    }
                }
                usersTable.checkAndUpdateTheGroups(groupArray);

                storeSharedPreference(dataObject);

            }
            else if(jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what == 1){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    callApiForNewGroupData(id,dataObject,groupArray);
                                }
                            }).start();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears stored data, passing the workspace_ids preference as the argument.
     */
    private void checkAndRemoveTheCompanyWorkspaceIdData() {
        try {
            if(sharedPreferences == null){
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String workSpaceId = sharedPreferences.getString("workspace_ids","");
            removeTheDataWithWorkspaceIds(workSpaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows from the message, workspace, user, group, group member and plan tables in one
     * batch. The argument only has to be non-null. The ids deleted are the ones returned by
     * workspaceTable.getWorkspaceIds(), each wrapped in single quotes and joined by commas.
     */
    public void removeTheDataWithWorkspaceIds(String workSpaceId) {
        try {
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(this);
            }
            if(workspaceTable == null){
                workspaceTable = WorkspaceTable.getInstance(this);
            }
            if(usersTable == null){
                usersTable = UsersTable.getInstance(this);
            }
            if(groupsTable == null){
                groupsTable = GroupsTable.getInstance(this);
            }
            if(planTable == null){
                planTable = PlanTable.getInstance(this);
            }
            if(workSpaceId != null ) {
                String workspaceIds = workspaceTable.getWorkspaceIds();
                StringBuilder workspaceIdsData = new StringBuilder();
                // Example: "3,7" becomes "'3','7'," and a single "3" becomes "'3',"; the next step
                // cuts the trailing comma.
                if (workspaceIds.contains(",")) {
                    String[] ids = workspaceIds.split(",");
                    for (int k = 0; k < ids.length; k++) {
                        workspaceIdsData.append("'");
                        workspaceIdsData.append(ids[k]);
                        workspaceIdsData.append("'");
                        workspaceIdsData.append(",");
                    }
                } else {
                    workspaceIdsData.append("'");
                    workspaceIdsData.append(workspaceIds);
                    workspaceIdsData.append("'");
                    workspaceIdsData.append(",");
                }
                String workspace_ids = workspaceIdsData.toString().substring(0, workspaceIdsData.toString().length() - 1);
                if (workspace_ids != null && !workspace_ids.trim().isEmpty() && !workspace_ids.trim().equals("null")) {
                    conversationTable.removeTheMessagesTableDatas(workspace_ids);
                    workspaceTable.removeTheWOrkspaceIds(workspace_ids);
                    usersTable.removeTheWorkspaceIdUserss(workspace_ids);
                    groupsTable.removeTheGroupDataWorkspaceIds(workspace_ids);
                    groupsTable.removeTheGroupMembersDataWorkspaceIds(workspace_ids);
                    planTable.removeThePlanDataworkspaceIds(workspace_ids);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes one workspace's rows from the message, workspace, user, group and group member
     * tables.
     */
    public void removeAllTheDataRelatedWorkspaceid(String workspaceId){
        try {
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(this);
            }
            if(workspaceTable == null){
                workspaceTable = WorkspaceTable.getInstance(this);
            }
            if(usersTable == null){
                usersTable = UsersTable.getInstance(this);
            }
            if(groupsTable == null){
                groupsTable = GroupsTable.getInstance(this);
            }
            if(workspaceId != null ) {
                conversationTable.removeTheMessagesTableData(workspaceId);
                workspaceTable.removeTheWOrkspaceId(workspaceId);
                usersTable.removeTheWorkspaceIdUsers(workspaceId);
                groupsTable.removeTheGroupDataWorkspaceId(workspaceId);
                groupsTable.removeTheGroupMembersDataWorkspaceId(workspaceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true as soon as any stored workspace reports its user as active through
     * getUserActive. Returns false for an empty or "null" workspace_ids value, or when a step
     * throws.
     */
    private boolean checkIfLoginEmployeeisExits(){
        boolean isExitsEmployeeID = false;
        try {
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(this);
            }
            if(sharedPreferences == null){
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String workspaceIds = sharedPreferences.getString("workspace_ids","");
            if(workspaceIds != null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")){
                if(workspaceIds.contains(",")) {
                    String [] ids = workspaceIds.split(",");
                    for (int j =0;j<ids.length;j++) {
                        String employeeId = Helper.getInstance().getTheuserIdFromWorkspaceId(ids[j]);
                        isExitsEmployeeID = conversationTable.getUserActive(employeeId, ids[j]);
                        if(isExitsEmployeeID)
                            break;
                    }
                }
                else {
                    String employeeId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceIds);
                    isExitsEmployeeID = conversationTable.getUserActive(employeeId,workspaceIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExitsEmployeeID;
    }

    /**
     * Asks the conversation table for rows of user_id, id_count and workspace_id, and passes each
     * row to removeDuplicateUserIds.
     */
    public void getTheDuplicateUserIds(){
        try {
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(this);
            }
            List<JSONObject> users = conversationTable.getDuplicateUserIds();
            if(users != null && users.size() > 0){
                // The list is wrapped in a JSONArray only so it can be walked by index.
                JSONArray jsonArray =new JSONArray(users);
                if(jsonArray.length() > 0){
                    for (int j =0;j<jsonArray.length();j++){
                        JSONObject object = jsonArray.getJSONObject(j);
                        conversationTable.removeDuplicateUserIds(object.optString("user_id"),object.optInt("id_count"),object.optString("workspace_id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
