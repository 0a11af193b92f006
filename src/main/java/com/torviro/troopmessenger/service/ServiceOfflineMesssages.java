/*
 * Pulls three kinds of data from the server into the local conversation store once the device is
 * online: offline chat messages, file deck metadata, and folder and file data for each workspace.
 * Each intent starts three worker threads that run independently; two of them send one request per
 * id in the comma-separated workspace_ids preference, and the message worker sends a single
 * batched request. Each response goes to a handler method that writes the data on success. On
 * error code 403 it refreshes the access token through Helper and, when the main-looper handler
 * receives what == 1, starts a new thread of the same worker to retry. The fields sp and
 * conversationTable are shared by all threads and created on first use.
 */
package com.torviro.troopmessenger.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOfflineMesssages extends IntentService {
    /**
     * Preferences file read by every worker. It is set in onHandleIntent before any thread starts,
     * and two of the workers read it again if it is still null.
     */
    SharedPreferences sp;
    /**
     * Single ConversationTable instance used by all threads. Every entry point null-checks it
     * before use.
     */
    ConversationTable conversationTable;
    boolean is_chat_page_available = false;
    /**
     * Records which path updateUI took for the last message batch: true for the restore path (40
     * or more messages), false otherwise.
     */
    boolean bulk = false;

    public ServiceOfflineMesssages() {
        // The name passed to IntentService is used for its background worker thread.
        super("ServiceOfflineMesssages");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        super.onStartCommand(intent, flags, startid);
        // START_STICKY asks the system to recreate the service after it is killed. Such a restart
        // can deliver a null intent, which onHandleIntent ignores.
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Does nothing for a null intent or when there is no connectivity, so no request is
            // ever sent offline.
            if (intent != null && Helper.getConnectivityStatus(ServiceOfflineMesssages.this)) {
                sp = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);
                // The three threads are not joined, so onHandleIntent returns at once and the
                // syncs finish in any order.
                Thread t1 = new Thread(new SyncrThred());
                t1.start();
                Thread t2 = new Thread(new FileDeckThread());
                t2.start();
                Thread t3 = new Thread(new MyDeckThread());
                t3.start();

            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class SyncrThred implements Runnable {
        @Override
        public void run() {
            try {
                JSONObject responseObject = null;
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);

                if (sp == null)
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", 0);

                JSONArray dataarr = new JSONArray();
                // Holds JSON array text that becomes the request payload. An empty or blank value,
                // or the literal text "null", means there is nothing to sync, and the thread ends
                // without a request.
                String db_last_message_id = sp.getString("db_last_message_id", "");

                if (db_last_message_id != null && !(db_last_message_id.trim().isEmpty()) && !(db_last_message_id.trim().equals("null"))) {
                    JSONArray arr = Helper.stringToJsonArray(db_last_message_id);
                    if (arr != null)
                        try {
                            if (arr.length() > 0) {
                                // A non-empty parsed array is sent unchanged as the data payload.
                                // An empty array leaves dataarr empty, so the check below sends
                                // nothing.
                                dataarr = arr;
                            }
                        } catch (Exception e1) {
                            // Fallback path that builds one entry per workspace from the table's
                            // last message id. Ids that are empty, "null" or "0" are skipped. For
                            // example, with workspace_ids "5,9" and workspace 9 at id "0", only
                            // workspace 5 is sent.
                            String ids = sp.getString("workspace_ids", "");
                            String[] theids = ids.split(",");
                            for (int i = 0; i < theids.length; i++) {
                                String last_message_id = conversationTable.getTheLastMessageId(theids[i]);
                                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(theids[i]);
                                if (last_message_id != null && !last_message_id.trim().isEmpty() && !last_message_id.trim().equals("null") && !last_message_id.equals("0")) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("user_id", userid);
                                    obj.put("last_message_id", last_message_id);
                                    obj.put("workspace_id", theids[i]);

                                    dataarr.put(obj);
                                }
                            }
                            e1.getMessage();
                        }
                    // The server is asked only when there is at least one entry. Its response is
                    // handled on this same worker thread by updateUI.
                    if (dataarr != null && dataarr.length() > 0) {
                        JSONObject object = new JSONObject();
                        object.put("data", dataarr);
                        responseObject = ApiHelper.getInstance().requestServer(ServiceOfflineMesssages.this.getBaseContext(), object, "https://www.chatservice.example/api/messenger/get-offline-messages");
                        updateUI(responseObject);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores file deck metadata for one workspace. A workspace_id in the response overrides the
     * one passed in.
     */
    private void getTheFileDeckMetaInfo(JSONObject responseObject, String workspace_id) {

        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);

        // optBoolean returns false when "success" is missing, so such a response falls through to
        // the 403 check and is otherwise dropped.
        if (responseObject != null && responseObject.optBoolean("success")) {
            if (responseObject.has("workspace_id"))
                workspace_id = responseObject.optString("workspace_id");

            JSONArray dataarray = responseObject.optJSONArray("data");
            conversationTable.updateTheMetaInfo(dataarray, workspace_id);
        } else if (responseObject != null && responseObject.has("errorCode") && responseObject.optInt("errorCode") == 403) {
            // This runs on a worker thread with no message loop, so the handler is bound to the
            // main Looper.
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what == 1 means the token refresh succeeded. The new FileDeckThread repeats
                    // the request for every workspace, not only the one that failed.
                    if (msg.what == 1) {
                        Thread theread = new Thread(new FileDeckThread());
                        theread.start();
                    }
                }
            });

        }

    }

    /**
     * Writes the seven sections of a sync response. Each section is stored only when present and
     * non-empty, so a missing key leaves that category's stored rows untouched.
     */
    private void getTheMyDeckData(JSONObject responseobject, String workspace_id, JSONObject requestobject) {
        if (responseobject != null && responseobject.optBoolean("success")) {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);

            // The workspace id in the response wins over the one sent in the request.
            if (responseobject.has("workspace_id"))
                workspace_id = responseobject.optString("workspace_id");
            JSONObject dataobj = responseobject.optJSONObject("data");

            /*****************************  folder starts *************************** */
            JSONArray folder = dataobj.optJSONArray("folders");
            if (folder != null && folder.length() > 0)
                conversationTable.storeMyDeckFolder(folder, workspace_id);

            /*****************************  folder paths starts *************************** */
            JSONArray folder_paths = dataobj.optJSONArray("folder_paths");
            if (folder_paths != null && folder_paths.length() > 0)
                conversationTable.updateTheFolderPath(folder_paths, workspace_id);

            /*****************************  folder comments starts *************************** */
            JSONArray folder_comments = dataobj.optJSONArray("folder_comments");
            if (folder_comments != null && folder_comments.length() > 0)
                conversationTable.stroeMyDeckFolderComments(folder_comments, workspace_id);

            /*****************************  folder tags starts *************************** */
            JSONArray folder_tags = dataobj.optJSONArray("folder_tags");
            if (folder_tags != null && folder_tags.length() > 0)
                conversationTable.stroeMyDeckFolderTags(folder_tags, workspace_id);

            /*****************************  files starts *************************** */
            JSONArray files = dataobj.optJSONArray("files");
            if (files != null && files.length() > 0)
                conversationTable.stroeMyDeckFiles(files, workspace_id);

            /*****************************  file comments starts *************************** */
            JSONArray file_comments = dataobj.optJSONArray("file_comments");
            if (file_comments != null && file_comments.length() > 0)
                conversationTable.stroeMyDeckFilesComments(file_comments, workspace_id);

            /*****************************  file tags starts *************************** */
            JSONArray file_tags = dataobj.optJSONArray("file_tags");
            if (file_tags != null && file_tags.length() > 0)
                conversationTable.stroeMyDeckFilesTags(file_tags, workspace_id);

        } else if (responseobject != null && responseobject.has("errorCode") && responseobject.optInt("errorCode") == 403) {
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // After a successful token refresh, a fresh MyDeckThread re-sends requests for
                    // all workspaces.
                    if (msg.what == 1) {
                        Thread theread = new Thread(new MyDeckThread());
                        theread.start();
                    }
                }
            });
        }
    }

    /**
     * For each workspace, sends the last stored update time of six categories so the server can
     * return only newer rows.
     */
    public class MyDeckThread implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);

                // Reads sp without a null check, so this relies on onHandleIntent having set it
                // before the thread starts. Retry threads reuse that same value.
                String ids = sp.getString("workspace_ids", "");
                // Splitting an empty string gives one empty element, and "3,,7" gives an empty
                // middle one. The blank check below skips both.
                String[] theids = ids.split(",");
                if (theids != null && theids.length > 0) {
                    for (int i = 0; i < theids.length; i++) {
                        if (theids[i] != null && !theids[i].trim().isEmpty()) {
                            JSONObject lastMydeckUpdatedTime = conversationTable.getTheLastMydeckUpdatedTime(theids[i]);
                            JSONObject requestObj = new JSONObject();
                            // optString returns "" for a missing key, so a category with no stored
                            // time is sent with an empty timestamp.
                            requestObj.put("mydeck_folder_updated_at", lastMydeckUpdatedTime.optString("mydeck_folder_updated_at"));
                            requestObj.put("mydeck_folder_tags_updated_at", lastMydeckUpdatedTime.optString("mydeck_folder_tags_updated_at"));
                            requestObj.put("mydeck_folder_comments_updated_at", lastMydeckUpdatedTime.optString("mydeck_folder_comments_updated_at"));
                            requestObj.put("mydeck_files_updated_at", lastMydeckUpdatedTime.optString("mydeck_files_updated_at"));
                            requestObj.put("mydeck_file_tags_updated_at", lastMydeckUpdatedTime.optString("mydeck_file_tags_updated_at"));
                            requestObj.put("mydeck_file_comments_updated_at", lastMydeckUpdatedTime.optString("mydeck_file_comments_updated_at"));
                            requestObj.put("workspace_id", theids[i]);

                            // Blocking call. Workspaces are synced one after another on this
                            // thread.
                            JSONObject responseobject = ApiHelper.getInstance().requestServer(ServiceOfflineMesssages.this, requestObj, Api.API_MYDECK_SYNC_DATA);
                            getTheMyDeckData(responseobject, theids[i], requestObj);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each workspace, asks for file deck metadata changed after the newest update time stored
     * locally.
     */
    public class FileDeckThread implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);

                if (sp == null)
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", 0);

                String ids = sp.getString("workspace_ids", "");
                String[] theids = ids.split(",");
                if (theids != null && theids.length > 0) {
                    for (int i = 0; i < theids.length; i++) {
                        String max_updated_at = "";
                        if (theids[i] != null && !(theids[i].trim().isEmpty())) {
                            // The newest stored update time is sent as updated_time, so the server
                            // only needs to return changes after it.
                            max_updated_at = conversationTable.getTheMaxFileDeckUpdateTime(theids[i]);
                            JSONObject requestObject = new JSONObject();
                            requestObject.put("updated_time", max_updated_at);
                            requestObject.put("workspace_id", theids[i]);

                            JSONObject responseObject = ApiHelper.getInstance().requestServer(ServiceOfflineMesssages.this, requestObject, Api.API_FILE_DECK_META_INFO);
                            getTheFileDeckMetaInfo(responseObject, theids[i]);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a batch of offline messages and tells the UI. An empty batch stops the service, and a
     * 403 retries the whole message sync.
     */
    public void updateUI(JSONObject responseObject) {
        try {
            // getBoolean throws when "success" is absent. The outer catch then ends the call, so
            // that response never reaches the 403 branch.
            if (responseObject != null && responseObject.getBoolean("success")) {
                JSONArray array = responseObject.getJSONArray("messages");
                boolean is_updated = true;
                boolean is_updated_on_chat_activity = false;
                if (array.length() > 0) {
                    if (conversationTable == null)
                        conversationTable = ConversationTable.getInstance(ServiceOfflineMesssages.this);
                    bulk = false;
                    if (array.length() > 0) {
                        // Decides whether any message belongs to the chat screen that is open now,
                        // so the UI can be told the open conversation changed.
                        if (ChatActivity.receiverId != null && !ChatActivity.receiverId.trim().isEmpty()) {
                            for (int i = 0; i < array.length(); i++) {
                                // entity_type counts from 1 while is_group counts from 0, so
                                // entity_type "2" matches is_group "1". A non-numeric entity_type
                                // makes parseInt throw, and the outer catch then drops the whole
                                // batch.
                                if (ChatActivity.entity_type != null && array.optJSONObject(i).optString("is_group").equals(String.valueOf(Integer.parseInt(ChatActivity.entity_type) - 1))) {
                                    // A message matches when the open partner is its sender or its
                                    // receiver and it is in the open workspace.
                                    if ((ChatActivity.receiverId.equals(array.optJSONObject(i).optString("sender_id")) || ChatActivity.receiverId.equals(array.optJSONObject(i).optString("receiver_id"))) && ChatActivity.WORKSPACEID.equals(array.optJSONObject(i).optString("workspace_id"))) {
                                        is_updated_on_chat_activity = true;
                                    }
                                }
                            }
                        }

                        // Batches under 40 are merged with updateOfflineMessages. If that call
                        // reports a change, the main activity handler gets message 2 with
                        // is_matched; if that handler is unset, the application handler gets
                        // message 31. Batches of 40 or more go to restoreOfflineMessages with the
                        // match flag, and this method sends no handler message for them.
                        if (array.length() < 40) {
                            bulk = false;
                            is_updated = conversationTable.updateOfflineMessages(array, false, false);
                            if (is_updated) {
                                if (HandlerHolder.mainActivityUiHandler != null) {
                                    JSONObject object = new JSONObject();
                                    object.put("is_matched", is_updated_on_chat_activity);
                                    HandlerHolder.mainActivityUiHandler.obtainMessage(2, object).sendToTarget();
                                } else if (HandlerHolder.applicationHandler != null) {
                                    HandlerHolder.applicationHandler.obtainMessage(31).sendToTarget();
                                }
                            }
                        } else {
                            bulk = true;
                            conversationTable.restoreOfflineMessages(array, false, 0, is_updated_on_chat_activity, true);
                        }

                        // Clearing the stored cursor after the batch is written stops the next run
                        // from requesting the same range. Until it is written again, SyncrThred
                        // sends no request.
                        sp.edit().putString("db_last_message_id", "").apply();

                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj1 = array.optJSONObject(i);
                                // Only the first message with message_type 27 notifies the
                                // upcoming meeting handler. The break limits this to one
                                // notification per batch.
                                if (obj1 != null && obj1.optInt("message_type") == 27) {
                                    if (HandlerHolder.upcomingMeetingHanlder != null)
                                        HandlerHolder.upcomingMeetingHanlder.obtainMessage(1).sendToTarget();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // A success response with no messages means there is nothing left to sync.
                    stopSelf();
                }
            } else if (responseObject != null && responseObject.has("errorCode") && responseObject.optInt("errorCode") == 403) {
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // After the token refresh, a new SyncrThred re-reads db_last_message_id
                        // and sends the request again.
                        if (msg.what == 1) {
                            Thread t1 = new Thread(new SyncrThred());
                            t1.start();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
