/*
 * Brings local data up to date after a spell offline: pending messages, file deck metadata, and
 * personal deck folders and files, each per workspace. onHandleWork goes ahead only when the
 * preferences mark the user as both logged in and restored. It then starts three runnables on
 * separate threads, and each posts a request and hands the reply to its own handler method, which
 * writes into ConversationTable. Message results also notify whichever UI handler is registered in
 * HandlerHolder. A 403 reply makes a handler ask Helper for a new access token and, when the
 * callback reports what 1, rerun its runnable on a new thread.
 */
package com.torviro.troopmessenger.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.JobIntentService;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JobIntentService runs onHandleWork on its own background thread, one queued intent at a time.
 */
public class ServiceOfflineMesssagesOreo extends JobIntentService {
    /**
     * Set in onHandleWork; MyDeckThread reads it without reopening it, so that runnable needs
     * onHandleWork to have set it first.
     */
    SharedPreferences sp;
    /**
     * Shared by all three runnables and their reply handlers; whichever method finds it null first
     * fetches it from ConversationTable.getInstance.
     */
    ConversationTable conversationTable;
    /**
     * Set by updateUI: true when the last batch had 40 or more messages and took the bulk restore
     * path, false otherwise.
     */
    boolean bulk = false;
    public static final int JOB_ID = 12014;

    /**
     * Queues an intent under the fixed JOB_ID; onHandleWork never reads the intent's extras.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServiceOfflineMesssagesOreo.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Preferences are reloaded on each job, so the two status flags are read fresh every time.
        sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // If either flag is false, the job returns without any network call.
        if(sp.getBoolean("loginStatus", false)
                 && sp.getBoolean("restoreStatus", false)){
             if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
            // The three fetches run at the same time and share the conversationTable and sp
            // fields. onHandleWork waits for them to finish before returning.
            Thread syncThread = new Thread(new ServiceOfflineMesssagesOreo.SyncrThred());
            Thread fileDeckThread = new Thread(new ServiceOfflineMesssagesOreo.FileDeckThread());
            Thread myDeckThread = new Thread(new ServiceOfflineMesssagesOreo.MyDeckThread());
            syncThread.start();
            fileDeckThread.start();
            myDeckThread.start();
            // Joining keeps onHandleWork from returning while the fetches are still running; the
            // threads started later by a 403 retry are not joined.
            try {
                syncThread.join();
                fileDeckThread.join();
                myDeckThread.join();
            } catch (InterruptedException e) {
                // An interrupt during a join restores the interrupt flag and returns at once,
                // leaving any unfinished fetch threads running.
                Thread.currentThread().interrupt();
            }
         }

    }


    /**
     * Handles the offline-message reply. A success with messages stores them, notifies the UI and
     * clears the saved id list, and an empty array stops the service. A 403 refreshes the token
     * and starts a fresh SyncrThred. Any JSON or database exception is printed and swallowed.
     */
    public void updateUI(JSONObject json) {
        try {
            if (json != null && json.getBoolean("success")) {

                JSONArray messageArray = json.getJSONArray("messages");
                if(messageArray.length()>0){
                    if (conversationTable == null) {
                        conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
                    }
                    boolean isMatched = false;
                    if (messageArray.length()>0) {
                        // isMatched tells the UI whether any incoming message belongs to the chat
                        // currently open in ChatActivity.
                        if (ChatActivity.receiverId != null && !ChatActivity.receiverId.trim().isEmpty()) {
                            for (int i = 0; i < messageArray.length(); i++) {
                                // A message matches when is_group equals entity_type minus one
                                // (entity_type "2" matches is_group "1"), sender_id or receiver_id
                                // equals receiverId, and workspace_id equals WORKSPACEID; a
                                // non-numeric entity_type throws and ends in the catch.
                                if (ChatActivity.entity_type != null && messageArray.optJSONObject(i).optString("is_group").equals(String.valueOf((Integer.parseInt(ChatActivity.entity_type) - 1))) && (ChatActivity.receiverId.equals(messageArray.optJSONObject(i).optString("sender_id")) || ChatActivity.receiverId.equals(messageArray.optJSONObject(i).optString("receiver_id")))
                                        && ChatActivity.WORKSPACEID.equals(messageArray.optJSONObject(i).optString("workspace_id"))) {
                                    isMatched = true;
                                }
                            }
                        }
                        bulk = false;
                        // Fewer than 40 messages go to updateOfflineMessages with a UI notice sent
                        // from here; 40 or more go to restoreOfflineMessages, which receives
                        // isMatched itself. For example, 39 messages take the first path and 40
                        // take the second.
                        if (messageArray.length() < 40) {
                            bulk = false;
                            if (conversationTable.updateOfflineMessages(messageArray, false,false)) {
                                // Sent only when updateOfflineMessages returns true: the main
                                // activity handler gets what 2 with is_matched, and only when it
                                // is absent does the application handler get what 31.
                                if (HandlerHolder.mainActivityUiHandler != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("is_matched", isMatched);
                                    HandlerHolder.mainActivityUiHandler.obtainMessage(2, jsonObject).sendToTarget();
                                } else if (HandlerHolder.applicationHandler != null) {
                                    HandlerHolder.applicationHandler.obtainMessage(31).sendToTarget();
                                }
                            }
                        } else {
                            bulk = true;
                            {
                                conversationTable.restoreOfflineMessages(messageArray,false,0,isMatched,true);
                            }

                        }
                        // With the saved list now empty, the next SyncrThred run sends no request,
                        // because it skips blank values.
                        sp.edit().putString("db_last_message_id", "").apply();
                        // The scan stops at the first type-27 message, so the meeting handler is
                        // pinged at most once per batch.
                        if (messageArray != null && messageArray.length() > 0) {
                            for (int i = 0; i < messageArray.length(); i++) {
                                JSONObject obj = messageArray.optJSONObject(i);
                                // 27: upcoming meeting message
                                if (obj != null && obj.optInt("message_type") == 27) {
                                    if (HandlerHolder.upcomingMeetingHanlder != null)
                                        HandlerHolder.upcomingMeetingHanlder.obtainMessage(1).sendToTarget();
                                    break;
                                }
                            }
                        }

                    }
                }
                else {
                    // A success reply with an empty messages array asks the service to stop; a
                    // false success flag without a 403 does nothing.
                    stopSelf();

                }

            }
            else if (json != null && json.has("errorCode") && json.optInt("errorCode") == 403) {
                // This runs on a worker thread, so the Handler below is bound to the main Looper.
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // what 1 reports a refreshed token; the retried fetch's reply comes back
                        // through updateUI, so another 403 repeats the refresh.
                        if (msg.what == 1) {
                            new Thread(new SyncrThred()).start();
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the offline-message request from the id list saved under db_last_message_id and posts
     * it; with no usable saved list, nothing is sent.
     */
    public class SyncrThred implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
                if (sp == null)
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);

                JSONObject json;
                JSONArray array = new JSONArray();
                String lastMessageId = sp.getString("db_last_message_id", "");


                // Blank text and the literal text null both count as no saved list, so either one
                // skips the request entirely.
                if (!lastMessageId.trim().isEmpty() && !lastMessageId.trim().equals("null")) {

                    // A null parse result leaves array empty, so the size check below skips the
                    // request.
                    JSONArray storedArray = Helper.stringToJsonArray(lastMessageId);

                    if (storedArray != null) {
                        try {
                            // A non-empty parsed list replaces the empty default and is sent as it
                            // is.
                            if (storedArray.length() > 0) {
                                array = storedArray;
                            }
                        } catch (Exception e) {
                            // If the length check throws, the body is rebuilt from the database
                            // with one entry per comma-separated workspace id. Each entry holds
                            // its user_id and last stored message id, and workspaces whose last id
                            // is blank, the text null or 0 are skipped.
                            String[] trma_wrksid_details = sp.getString("workspace_ids", "").split(",");

                            for (int i = 0; i < trma_wrksid_details.length; i++) {

                                String lastMessageIdWrksid = conversationTable.getTheLastMessageId(trma_wrksid_details[i]);
                                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(trma_wrksid_details[i]);
                                if (lastMessageIdWrksid != null && !lastMessageIdWrksid.trim().isEmpty() && !lastMessageIdWrksid.trim().equals("null") && !lastMessageIdWrksid.equals("0")) {
                                    JSONObject object = new JSONObject();
                                    object.put("user_id", user_id);
                                    object.put("last_message_id", lastMessageIdWrksid);
                                    object.put("workspace_id", trma_wrksid_details[i]);
                                    array.put(object);

                                }
                            }
                            e.getMessage();
                        }

                    }
                    if (array != null && array.length() > 0) {

                        json = new JSONObject();
                        json.put("data", array);

                        // requestServer returns its reply here on this thread; updateUI checks for
                        // null before using it.
                        JSONObject jObject = ApiHelper.getInstance().requestServer(getBaseContext(),(JSONObject) json, "https://www.chatservice.example/api/messenger/get-offline-messages");
                        updateUI(jObject);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches file deck metadata for each id in the comma-separated workspace_ids preference, one
     * request after another, sending the newest file deck update time the database holds for that
     * workspace.
     */
    public class FileDeckThread implements Runnable {
        @Override
        public void run() {

            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
                if (sp == null)
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                // Splitting an empty preference yields one empty string, and "a,,b" yields an
                // empty middle entry; the blank check below skips both, so no request is made for
                // them.
                String[] trma_wrksid_details = sp.getString("workspace_ids", "").split(",");
                if (trma_wrksid_details != null && trma_wrksid_details.length > 0) {

                    for (int i = 0; i < trma_wrksid_details.length; i++) {
                        if (trma_wrksid_details[i] != null && !trma_wrksid_details[i].trim().isEmpty()) {
                            String updatedAt = conversationTable.getTheMaxFileDeckUpdateTime(trma_wrksid_details[i]);
                            JSONObject parentObj = new JSONObject();
                            parentObj.put("updated_time", updatedAt);
                            parentObj.put("workspace_id", trma_wrksid_details[i]);
                            JSONObject jObject = ApiHelper.getInstance().requestServer(ServiceOfflineMesssagesOreo.this, parentObj, Api.API_FILE_DECK_META_INFO);
                            // The request's workspace id is passed along as a fallback for replies
                            // that omit workspace_id.
                            getTheFileDeckMetaInfo(jObject, trma_wrksid_details[i]);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a successful reply's data array under the reply's own workspace_id when present,
     * otherwise under the id the request used. A 403 refreshes the token and reruns FileDeckThread
     * over every workspace, not just this one.
     */
    private void getTheFileDeckMetaInfo(JSONObject jObject, String workspaceIds) {

        JSONArray fileDeckMetaDataJsonArray;
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
        if (jObject != null && jObject.optBoolean("success")) {
            String workspaceIdstr = workspaceIds;
            if (jObject.has("workspace_id"))
                workspaceIdstr = jObject.optString("workspace_id");
            fileDeckMetaDataJsonArray = jObject.optJSONArray("data");
            // optJSONArray yields null when data is missing or not an array, and that value is
            // passed on unchanged.
            conversationTable.updateTheMetaInfo(fileDeckMetaDataJsonArray, workspaceIdstr);

        } else if (jObject != null && jObject.has("errorCode") && jObject.optInt("errorCode") == 403) {
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        new Thread(new FileDeckThread()).start();
                    }
                }
            });

        }
    }

    /**
     * Syncs the personal deck per workspace by sending the six last-updated timestamps the
     * database holds for folders, files and their tags and comments.
     */
    public class MyDeckThread implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
                String[] trma_wrksid_details = sp.getString("workspace_ids", "").split(",");
                if (trma_wrksid_details != null && trma_wrksid_details.length > 0) {
                    for (int i = 0; i < trma_wrksid_details.length; i++) {
                        if (trma_wrksid_details[i] != null && !trma_wrksid_details[i].trim().isEmpty()) {
                            JSONObject objectNew = new JSONObject();
                            // optString turns any key missing from the stored timestamps into an
                            // empty string in the request.
                            JSONObject lastMyDeckUpdatedTime = conversationTable.getTheLastMydeckUpdatedTime(trma_wrksid_details[i]);
                            objectNew.put("mydeck_folder_updated_at", lastMyDeckUpdatedTime.optString("mydeck_folder_updated_at"));
                            objectNew.put("mydeck_folder_tags_updated_at", lastMyDeckUpdatedTime.optString("mydeck_folder_tags_updated_at"));
                            objectNew.put("mydeck_folder_comments_updated_at", lastMyDeckUpdatedTime.optString("mydeck_folder_comments_updated_at"));
                            objectNew.put("mydeck_files_updated_at", lastMyDeckUpdatedTime.optString("mydeck_files_updated_at"));
                            objectNew.put("mydeck_file_tags_updated_at", lastMyDeckUpdatedTime.optString("mydeck_file_tags_updated_at"));
                            objectNew.put("mydeck_file_comments_updated_at", lastMyDeckUpdatedTime.optString("mydeck_file_comments_updated_at"));
                            objectNew.put("workspace_id", trma_wrksid_details[i]);
                            JSONObject jObject = ApiHelper.getInstance().requestServer(ServiceOfflineMesssagesOreo.this, objectNew, Api.API_MYDECK_SYNC_DATA);
                            getTheMyDeckData(jObject, trma_wrksid_details[i]);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a successful reply's data object into seven arrays and hands each non-empty one to
     * its ConversationTable store call, keyed by the reply's workspace_id or else the requested
     * id. Absent or empty arrays are skipped. A 403 refreshes the token and reruns MyDeckThread
     * for all workspaces.
     */
    private void getTheMyDeckData(JSONObject jObject, String workSpaceId) {
        if (jObject != null && jObject.optBoolean("success")) {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(ServiceOfflineMesssagesOreo.this);
            String workspaceId = workSpaceId;
            if (jObject.has("workspace_id"))
                workspaceId = jObject.optString("workspace_id");
            JSONObject dataObj = jObject.optJSONObject("data");
            JSONArray foldersArray = dataObj.optJSONArray("folders");
            if (foldersArray != null && foldersArray.length() > 0)
                conversationTable.storeMyDeckFolder(foldersArray, workspaceId);

            JSONArray folderPaths = dataObj.optJSONArray("folder_paths");
            if (folderPaths != null && folderPaths.length() > 0)
                conversationTable.updateTheFolderPath(folderPaths, workspaceId);

            JSONArray foldersCommentsArray = dataObj.optJSONArray("folder_comments");
            if (foldersCommentsArray != null && foldersCommentsArray.length() > 0)
                conversationTable.stroeMyDeckFolderComments(foldersCommentsArray, workspaceId);

            JSONArray foldersTagssArray = dataObj.optJSONArray("folder_tags");
            if (foldersTagssArray != null && foldersTagssArray.length() > 0)
                conversationTable.stroeMyDeckFolderTags(foldersTagssArray, workspaceId);

            JSONArray fileArray = dataObj.optJSONArray("files");
            if (fileArray != null && fileArray.length() > 0)
                conversationTable.stroeMyDeckFiles(fileArray, workspaceId);

            JSONArray filesComments = dataObj.optJSONArray("file_comments");
            if (filesComments != null && filesComments.length() > 0)
                conversationTable.stroeMyDeckFilesComments(filesComments, workspaceId);

            JSONArray filesTagsArray = dataObj.optJSONArray("file_tags");
            if (filesTagsArray != null && filesTagsArray.length() > 0)
                conversationTable.stroeMyDeckFilesTags(filesTagsArray, workspaceId);
        } else if (jObject != null && jObject.has("errorCode") && jObject.optInt("errorCode") == 403) {
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        new Thread(new MyDeckThread()).start();
                    }
                }
            });
        }
    }
}
