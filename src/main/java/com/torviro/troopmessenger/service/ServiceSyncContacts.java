/*
 * Runs a background contact sync for a logged-in user. Each handled intent, when the network is up
 * and at least 5 seconds have passed since the last start, starts a SyncThread. That thread posts
 * a date to the server and hands the JSON reply to updateUI. updateUI writes users and group
 * members through UsersTable, then finds groups missing locally and fetches their details, in one
 * batched request or one request per group depending on the workspace count, and stores the reply
 * in shared preferences afterwards. A 403 error from any of these requests refreshes the access
 * token, and a main-thread Handler restarts the failed request on a new thread. The table fields
 * are lazily fetched singletons shared by all the worker threads.
 */
package com.torviro.troopmessenger.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onHandleIntent runs on the IntentService worker thread, but the sync itself runs on further
 * threads started from it, so onHandleIntent returns before any request has finished.
 */
public class ServiceSyncContacts extends IntentService {

    ConversationTable conversationTable;
    UsersTable usersTable;
    GroupsTable groupsTable;
    WorkspaceTable workspaceTable;
    /**
     * Set at the start of onHandleIntent; SyncThread reads it without a null check, so a
     * SyncThread must only start after onHandleIntent has assigned it.
     */
    SharedPreferences sharedPreferences;
    PermissionTable permissionTable;
    PlanTable planTable;
    /**
     * Static, so it is shared by every instance of the service; it holds the
     * SystemClock.elapsedRealtime value of the last started sync and is 0 until the first one.
     */
    public static long mLastClickTimestate;
    /**
     * Application context, assigned only when a logged-in intent is handled; updateUI,
     * callGroupApi and updateGroupData use it, so it is null if they run before that.
     */
    Context context;

    public ServiceSyncContacts() {
        super("ServiceSyncContacts");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass queues the intent for onHandleIntent; START_STICKY asks the system to
        // recreate the service if it is killed.
        super.onStartCommand(intent, startId, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            // When the login flag is false or missing, the intent is dropped without touching any
            // table or the throttle timestamp.
            boolean status = sharedPreferences.getBoolean("loginStatus", false);
            if (status) {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(ServiceSyncContacts.this);
                }
                context = getApplicationContext();
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(ServiceSyncContacts.this);
                }
                if (planTable == null) {
                    planTable = PlanTable.getInstance(ServiceSyncContacts.this);
                }
                try {
                    if (intent != null) {
                        // With no network the intent is dropped and the timestamp is left
                        // unchanged, so the next intent may sync at once.
                        boolean isNetworkConnected = Helper.getConnectivityStatus(ServiceSyncContacts.this);
                        if (isNetworkConnected) {
                            // skip the sync when the previous one started less than 5 seconds ago
                            if (SystemClock.elapsedRealtime() - mLastClickTimestate < 5000) {
                                return;
                            }
                            // The timestamp is taken when the thread starts, not when it ends:
                            // intents at 0 s, 3 s and 6 s give a sync at 0 s, nothing at 3 s, and
                            // a second sync at 6 s even if the first is still running.
                            mLastClickTimestate = SystemClock.elapsedRealtime();
                            SyncThread syncThread = new SyncThread();
                            new Thread(syncThread).start();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread, picks the date to send, makes the request and passes the reply to
     * updateUI on this same thread.
     */
    public class SyncThread implements Runnable {
        @Override
        public void run() {
            try {
                String last_updated_on = null;
                // The date comes from the first usable source in order: the stored
                // sync_contacts_by_time value, else the latest update time from UsersTable, else
                // today. Empty, blank and the literal text "null" all count as missing.
                String theSyncContactsTime = sharedPreferences.getString("sync_contacts_by_time", "");
                if (theSyncContactsTime != null && !theSyncContactsTime.trim().isEmpty() && !theSyncContactsTime.trim().equals("null")) {

                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // A value not in the yyyy-MM-dd HH:mm:ss form throws ParseException, caught
                    // below, so no request is sent at all for that run.
                    Date d = simpleDateformat.parse(theSyncContactsTime);

                    SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Only the date part is kept: a stored value with a time of 14:30:05 becomes
                    // just its yyyy-MM-dd day, so the server receives a whole day, not a moment.
                    last_updated_on = simpleDateformat2.format(d);
                } else {
                    String theDate = usersTable.getTheLastupdatedTime();
                    if (theDate != null && !theDate.trim().isEmpty() && !theDate.trim().equals("null")) {
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date d = simpleDateformat.parse(theDate);

                        SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        last_updated_on = simpleDateformat2.format(d);
                    } else {
                        SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // Today's date is formatted with the device time zone, then passed through
                        // the Helper conversion before it is sent.
                        String theLastDate = simpleDateformat2.format(System.currentTimeMillis());
                        last_updated_on = Helper.getInstance().localDateToIndiaDate(theLastDate);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                // The request body has two keys: the stored IDENTITY_KEYS value, or an empty
                // string if none, and the chosen date.
                jsonObject.put("_it", sharedPreferences.getString("IDENTITY_KEYS", ""));
                jsonObject.put("date", last_updated_on);
                // requestServer returns the reply, so this thread waits for it before calling
                // updateUI.
                JSONObject jsonResponce = ApiHelper.getInstance().requestServer(getBaseContext(), jsonObject, "https://api.chat-service.example/api/get-updated-messenger-contacts");
                updateUI(jsonResponce);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a sync reply. Users and group members are written on the calling thread, groups on a
     * new thread, and on a 403 error it refreshes the token and starts a new SyncThread.
     */
    public void updateUI(JSONObject jsonResponce) {
        try {
            if (usersTable == null) {
                if (getApplicationContext() != null) {
                    usersTable = UsersTable.getInstance(getApplicationContext());
                }
            }
            if (jsonResponce != null) {
                // getBoolean throws if "success" is absent; that lands in the catch below, so
                // neither the success nor the error branch runs.
                if (jsonResponce.getBoolean("success")) {
                    final JSONObject dataObject = jsonResponce.optJSONObject("data");
                    if (usersTable != null) {
                        usersTable = UsersTable.getInstance(context);
                    }
                    if (dataObject != null) {
                        JSONArray usersArray = dataObject.optJSONArray("users");
                        final JSONArray groupArray = dataObject.optJSONArray("groups");
                        JSONArray groupMembersArray = dataObject.optJSONArray("group_members");
                        // Users are written before groups so that group data handled later can
                        // rely on the user rows.
                        if (usersArray != null && usersArray.length() > 0) {
                            usersTable.checkAndUpdateTheUsers(usersArray);
                        }

                        // Group handling runs on a separate thread, so the member update and the
                        // UI message below can happen before new group details arrive. The reply
                        // is stored only once that thread finishes; with no groups it is stored
                        // right away.
                        if (groupArray != null && groupArray.length() > 0) {
                            Thread getTheGroupDataThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAndGetTheNewGroupData(groupArray, dataObject);
                                }
                            });
                            getTheGroupDataThread.start();
                        } else {
                            storeSharedPreference(dataObject);
                        }

                        if (groupMembersArray != null && groupMembersArray.length() > 0) {
                            usersTable.chcekAndUpdateTheGroupMembers(groupMembersArray);
                        }
                    }
                    // The main activity handler gets message 12 when it exists, otherwise the
                    // application handler gets message 1; with neither set, no one is notified.
                    if (HandlerHolder.mainActivityUiHandler != null) {
                        HandlerHolder.mainActivityUiHandler.obtainMessage(12).sendToTarget();
                    } else if (HandlerHolder.applicationHandler != null) {
                        HandlerHolder.applicationHandler.obtainMessage(1).sendToTarget();
                    }
                } else if (jsonResponce != null && jsonResponce.has("errorCode")) {
                    int errorCode = jsonResponce.optInt("errorCode");
                    if (errorCode == 403) {
                        // refresh the access token and retry the sync
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    SyncThread activity = new SyncThread();
                                    new Thread(activity).start();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds which groups in the reply are not yet stored locally and fetches only those. When
     * nothing has to be fetched, it updates the groups table and stores the reply itself;
     * otherwise the reply handlers do so.
     */
    private void checkAndGetTheNewGroupData(JSONArray groupArray, JSONObject dataObject) {
        try {
            boolean updateNewData = false;
            if (groupArray != null) {
                if (groupArray.length() > 0) {
                    if (conversationTable == null) {
                        // This path uses AppSocket.context, not the service, when the table has
                        // not been fetched yet.
                        conversationTable = ConversationTable.getInstance(AppSocket.context);
                    }
                    JSONArray jsonArray = null;
                    StringBuilder builder = new StringBuilder();
                    int namespaceCount = Helper.getInstance().companiesCount(this);
                    // With exactly one workspace, missing ids go out in one batched request; with
                    // more than one, each missing group gets its own request carrying its
                    // workspace and user id; with zero or fewer, nothing is fetched.
                    if (namespaceCount == 1) {
                        for (int i = 0; i < groupArray.length(); i++) {
                            // A group counts as present only when both its group_id and its
                            // workspace_id match a stored group.
                            boolean groupisExits = conversationTable.isgroupExits(groupArray.getJSONObject(i).optInt("group_id"), groupArray.optJSONObject(i).optString("workspace_id"));
                            if (!groupisExits) {
                                builder.append(groupArray.getJSONObject(i).optInt("group_id"));
                                builder.append(",");
                            }
                        }
                        if (builder.toString().length() > 0) {
                            // The trailing comma is cut off: missing groups 7 and 9 build "7,9,"
                            // and send "7,9".
                            String groupIds = builder.toString().substring(0, builder.toString().length() - 1);
                            callApiForNewGroupData(groupIds, dataObject, groupArray);
                        } else {
                            updateNewData = true;
                        }
                    } else if (namespaceCount > 1) {
                        jsonArray = new JSONArray();
                        for (int i = 0; i < groupArray.length(); i++) {
                            boolean groupisExits = conversationTable.isgroupExits(groupArray.getJSONObject(i).optInt("group_id"), groupArray.optJSONObject(i).optString("workspace_id"));
                            if (!groupisExits) {
                                JSONObject jsonObject = new JSONObject();
                                String workspaceId = groupArray.optJSONObject(i).optString("workspace_id");
                                // Each per-group request carries the user id that Helper maps to
                                // that group's workspace.
                                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                                jsonObject.put("group_id", groupArray.optJSONObject(i).optString("group_id"));
                                jsonObject.put("workspace_id", groupArray.optJSONObject(i).optString("workspace_id"));
                                jsonObject.put("user_id", userId);
                                jsonArray.put(jsonObject);
                            }
                        }
                        if (jsonArray.length() > 0) {
                            callGroupApi(jsonArray, dataObject, groupArray);
                        } else {
                            updateNewData = true;
                        }
                    } else {
                        updateNewData = true;
                    }
                    // Reached only when nothing was missing or the workspace count was below 1; in
                    // those cases no request is made.
                    if (updateNewData) {
                        usersTable.checkAndUpdateTheGroups(groupArray);
                        storeSharedPreference(dataObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the whole data object and clears sync_contacts_by_time, so the next SyncThread falls
     * back to the last update time in UsersTable. apply() writes to disk asynchronously.
     */
    public void storeSharedPreference(JSONObject dataObject) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("contacts_data", dataObject.toString());
            editor.putString("sync_contacts_by_time", "");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request per entry, in order, on the calling thread; each reply is handled by
     * getTheGroupData before the next request goes out.
     */
    private void callGroupApi(JSONArray jsonArray, JSONObject dataObject, JSONArray groupArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String groupData = "https://api.chat-service.example/api/get-group-data";
                    JSONObject groupapiResponce = ApiHelper.getInstance().requestServer(context, jsonArray.optJSONObject(i), groupData);
                    getTheGroupData(groupapiResponce, dataObject, groupArray, jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the group is written on a new thread while checkAndUpdateTheGroups runs at once
     * with the whole groupArray, so that call can come before the new group row exists. It repeats
     * for each successful reply.
     */
    private void getTheGroupData(JSONObject groupapiResponce, final JSONObject dataObject, final JSONArray groupArray, final JSONArray jsonArray) {
        try {
            if (groupapiResponce != null) {
                if (groupapiResponce.optBoolean("success")) {
                    Thread dataUpdatingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateGroupData(groupapiResponce, dataObject);
                        }
                    });
                    dataUpdatingThread.start();
                    usersTable.checkAndUpdateTheGroups(groupArray);
                } else if (groupapiResponce != null && groupapiResponce.has("errorCode")) {
                    int errorCode = groupapiResponce.optInt("errorCode");
                    // After a token refresh, callGroupApi is run again with the full jsonArray, so
                    // every entry is requested again, not only the one that failed.
                    if (errorCode == 403) {
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    Thread downloadingThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callGroupApi(jsonArray, dataObject, groupArray);
                                        }
                                    });
                                    downloadingThread.start();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or updates one group and its members from a get-group-data reply, then stores the
     * sync reply.
     */
    private void updateGroupData(JSONObject groupapiResponce, JSONObject dataObject) {
        if (groupapiResponce != null) {
            try {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(AppSocket.context);
                }
                String workspace_id = groupapiResponce.optString("workspace_id");
                // The workspace key used for storage comes from Helper; when that yields empty,
                // blank or "null", the raw workspace_id from the reply is used instead.
                String companyName = Helper.getInstance().getTheWorkspaceid(context, workspace_id);
                if (companyName == null || companyName.trim().isEmpty() || companyName.equals("null")) {
                    companyName = groupapiResponce.optString("workspace_id");
                }
                JSONObject groupinfo = groupapiResponce.optJSONObject("group_data");
                // A null group_data makes this line throw; the exception is caught below and the
                // sync reply is not stored for this group.
                boolean isExits = conversationTable.isgroupExits(groupinfo.optInt("group_id"), companyName);
                if (isExits == false) {
                    // For a new group, members are added only when the insert returned an id above
                    // -1; an existing group is updated and always gets its members refreshed.
                    long id = conversationTable.createAddNewGroup(groupinfo, true);
                    if (id > -1) {
                        JSONArray group_members = groupinfo.getJSONArray("members");
                        conversationTable.addOrupdateGroupMembers(group_members, companyName, groupinfo);
                    }
                } else {
                    conversationTable.createAddNewGroup(groupinfo, false);

                    JSONArray group_members = groupinfo.getJSONArray("members");
                    conversationTable.addOrupdateGroupMembers(group_members, companyName, groupinfo);
                }
                // Runs after each group, so with several groups the same reply is saved several
                // times.
                storeSharedPreference(dataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks in one request for all missing groups: group_id holds the comma list and workspace_id
     * the stored workspace_ids value.
     */
    private void callApiForNewGroupData(String groupIds, JSONObject dataObject, JSONArray groupArray) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id", groupIds);
            jsonObject.put("workspace_id", sharedPreferences.getString("workspace_ids", ""));
            String url = "https://api.chat-service.example/api/get-multiple-group-details";
            JSONObject jsonResponce = ApiHelper.getInstance().requestServer(ServiceSyncContacts.this, jsonObject, url);
            getTheNewMultipleGroupData(jsonResponce, dataObject, groupArray, groupIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the batched group details and then the sync reply; on a 403 it refreshes the token
     * and repeats the same batched request.
     */
    private void getTheNewMultipleGroupData(JSONObject jsonResponce, JSONObject dataObject, JSONArray groupArray, String groupids) {
        try {
            if (jsonResponce != null) {
                if (jsonResponce.optBoolean("success")) {
                    // getJSONArray throws when "data" is missing; the catch then skips the group
                    // update and the stored reply.
                    JSONArray jsonArray = jsonResponce.getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The whole data array is passed to addUsers before the member loop.
                        usersTable.addUsers(jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject groupObject = jsonArray.optJSONObject(i);
                            JSONArray group_members = groupObject.optJSONArray("group_members");
                            if (group_members != null && group_members.length() > 0) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("group_id", groupObject.optString("group_id"));
                                // conversationTable is not fetched here; it is set in
                                // checkAndGetTheNewGroupData before this path runs. Each call gets
                                // an object holding only group_id, with the stored workspace_ids
                                // string as the workspace key.
                                conversationTable.addOrupdateGroupMembers(group_members, sharedPreferences.getString("workspace_ids", ""), jsonObject1);
                            }
                        }
                    }
                    // Runs after a success even when data is empty, so the groups table and stored
                    // reply are still updated.
                    usersTable.checkAndUpdateTheGroups(groupArray);
                    storeSharedPreference(dataObject);
                } else if (jsonResponce != null && jsonResponce.has("errorCode")) {
                    int errorCode = jsonResponce.optInt("errorCode");
                    if (errorCode == 403) {
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    Thread downloadingThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callApiForNewGroupData(groupids, dataObject, groupArray);
                                        }
                                    });
                                    downloadingThread.start();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored workspace_ids and passes them on, only to make sure the argument is not
     * null.
     */
    private void checkAndRemoveTheCompanyWorkspaceIdData() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String workspaceIds = sharedPreferences.getString("workspace_ids", "");
            removeTheDataWithWorkspaceIds(workspaceIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is only checked for null; the rows removed are chosen from
     * WorkspaceTable.getWorkspaceIds, not from the argument.
     */
    public void removeTheDataWithWorkspaceIds(String workspaceIds) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(ServiceSyncContacts.this);
            }
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(ServiceSyncContacts.this);
            }
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(ServiceSyncContacts.this);
            }
            if (groupsTable == null) {
                groupsTable = GroupsTable.getInstance(ServiceSyncContacts.this);
            }
            if (planTable == null) {
                planTable = PlanTable.getInstance(ServiceSyncContacts.this);
            }
            if (workspaceIds != null) {
                // A null result here makes the contains call throw; the catch below then skips
                // every removal.
                String allWorkspaceids = workspaceTable.getWorkspaceIds();
                // build a comma separated list of quoted workspace ids
                StringBuilder builder = new StringBuilder();
                // Each id is wrapped in single quotes: "a,b" becomes "'a','b'," and a single "a"
                // becomes "'a',".
                if (allWorkspaceids.contains(",")) {
                    String[] workspaceArray = allWorkspaceids.split(",");
                    for (int i = 0; workspaceArray.length > i; i++) {
                        builder.append("'");
                        builder.append(workspaceArray[i]);
                        builder.append("'");
                        builder.append(",");
                    }
                } else {
                    builder.append("'");
                    builder.append(allWorkspaceids);
                    builder.append("'");
                    builder.append(",");
                }
                // The trailing comma is dropped, so "'a','b'," becomes "'a','b'".
                allWorkspaceids = builder.toString().substring(0, builder.toString().length() - 1);
                if (allWorkspaceids != null && !allWorkspaceids.trim().isEmpty() && !allWorkspaceids.trim().equals("null")) {

                    // The same quoted list is removed from messages, workspaces, users, groups,
                    // group members and plans, in that order; an exception partway stops the rest.
                    conversationTable.removeTheMessagesTableDatas(allWorkspaceids);
                    workspaceTable.removeTheWOrkspaceIds(allWorkspaceids);
                    usersTable.removeTheWorkspaceIdUserss(allWorkspaceids);
                    groupsTable.removeTheGroupDataWorkspaceIds(allWorkspaceids);
                    groupsTable.removeTheGroupMembersDataWorkspaceIds(allWorkspaceids);
                    planTable.removeThePlanDataworkspaceIds(allWorkspaceids);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one workspace's rows from messages, workspaces, users, groups and group members; the
     * plan table is not touched here.
     */
    public void removeAllTheDataRelatedWorkspaceid(String workspaceId) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(ServiceSyncContacts.this);
            }
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(ServiceSyncContacts.this);
            }
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(ServiceSyncContacts.this);
            }
            if (groupsTable == null) {
                groupsTable = GroupsTable.getInstance(ServiceSyncContacts.this);
            }
            if (workspaceId != null) {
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
     * Returns true when the login user of any stored workspace is active, stopping at the first
     * active one. Each workspace's user id comes from Helper.
     */
    private boolean checkIfLoginEmployeeisExits() {
        boolean isTheEmployeeInactive = false;
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(ServiceSyncContacts.this);
            }
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String loginWorkspaceId = sharedPreferences.getString("workspace_ids", "");
            // Empty, blank or "null" workspace_ids, or any exception, give false.
            if (loginWorkspaceId != null && !loginWorkspaceId.trim().isEmpty() && !loginWorkspaceId.trim().equals("null")) {
                if (loginWorkspaceId.contains(",")) {
                    String[] loginCompanyIds = loginWorkspaceId.split(",");
                    for (int i = 0; i < loginCompanyIds.length; i++) {
                        String loginUserid = Helper.getInstance().getTheuserIdFromWorkspaceId(loginCompanyIds[i]);
                        boolean isactive = conversationTable.getUserActive(loginUserid, loginCompanyIds[i]);
                        // The result always holds the last value checked: for ids "1,2", an
                        // inactive 1 and an active 2 give true, and both inactive give false.
                        isTheEmployeeInactive = isactive;
                        if (isactive == true) {
                            break;
                        }
                    }
                } else {
                    String loginUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(loginWorkspaceId);
                    boolean isActive = conversationTable.getUserActive(loginUserId, loginWorkspaceId);
                    isTheEmployeeInactive = isActive;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTheEmployeeInactive;
    }

    /**
     * For each duplicate row reported by ConversationTable, passes its user_id, id_count and
     * workspace_id to removeDuplicateUserIds.
     */
    public void getTheDuplicateUserIds() {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(ServiceSyncContacts.this);
            }
            List<JSONObject> jsonObjectList = conversationTable.getDuplicateUserIds();
            if (jsonObjectList != null) {
                if (jsonObjectList.size() > 0) {
                    // The JSONArray wraps the list so each entry can be read with getJSONObject;
                    // an empty or null list skips all removals.
                    JSONArray jsonArray = new JSONArray(jsonObjectList);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            conversationTable.removeDuplicateUserIds(jsonObject.optString("user_id"), jsonObject.optInt("id_count"), jsonObject.optString("workspace_id"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
