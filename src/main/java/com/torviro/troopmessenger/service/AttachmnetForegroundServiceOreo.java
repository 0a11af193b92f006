/*
 * Uploads the files attached to unsent chat messages to an S3 bucket, then hands each message on
 * to the socket server. Work arrives through enqueueWork and onHandleWork, or later through
 * uiHandler message 1, and both paths call sendTheUnreadAttachmnets. That method reads unsent
 * attachment messages from ConversationTable, and sendAttachemntToAWSServer puts the service into
 * the foreground and starts one SendMessage upload per message. The shared offline field picks the
 * listener for each upload: offline uploads end in sync_offline_messages, the others in
 * send_message or reply_message. Listeners post progress (what 22) and failure (what 23) to
 * HandlerHolder.conversationHandler, and onHandleWork must have filled the preference, AWS and
 * table fields before any of this runs.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Utils.AmazonUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This foreground service uploads the attachment to aws s3
 */
public class AttachmnetForegroundServiceOreo extends JobIntentService {
    /**
     * Set in onHandleWork and read by every later step for AWS settings, device id, uuid and media
     * URL, so it must be assigned before any upload or listener runs.
     */
    SharedPreferences sharedPreferences;
    /**
     * The AWS_* settings are copied from preferences in onHandleWork; a missing preference becomes
     * the empty string.
     */
    String AWS_BUCKET_NAME;
    String AWS_END_POINT;
    String AWS_REGION;
    String AWS_ACCESS_KEY;
    String AWS_SECRET_KEY;
    /**
     * Holds the key of the most recent upload; SendMessage overwrites it for each message and
     * passes its current value to that upload's listener, which keeps its own copy.
     */
    String AWS_FILE_KEY;
    String AWS_ANDROID_FILE_PATH;
    ConversationTable conversationTable;
    PlanTable planTable;
    List<String> attachment_list;
    List<String> attachmanet_list_ids;
    /**
     * Fixed job id that JobIntentService needs to group all work for this service.
     */
    static final int JOB_ID = 12017;
    /**
     * Builder of the foreground notification, assigned by whichever start method matches the API
     * level.
     */
    NotificationCompat.Builder mBuilder;
    Socket mSocket;
    String AWS_RESIZE_BUCKET_NAME;
    /**
     * Also works as the "foreground already started" flag: null makes sendAttachemntToAWSServer
     * start the foreground notification, and uiHandler message 2 resets it to null after
     * cancelling.
     */
    NotificationManager nManager = null;
    String NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger";
    String channelName = "TroopMessenger";
    /**
     * Passed to getTheFileData as the list that maps transfer ids to local ids.
     */
    JSONArray listArray = new JSONArray();
    /**
     * Updated to the batch size only for offline batches.
     */
    int numberFiles = 0;
    /**
     * Chooses the listener each SendMessage attaches: true gives UploadAWSListenerOfflines, false
     * gives UploadAWSListenerOffline; sendAttachemntToAWSServer sets it for the whole batch before
     * its uploads start.
     */
    boolean offline = false;
    boolean online = false;
    int previousSingle = 0;
    int previuosSingleID = -1;
    int countOfuploadFile = 0;
    /**
     * Number of messages in the latest batch handed to sendAttachemntToAWSServer.
     */
    int lenght = 0;
    /**
     * Reset to an empty object whenever message 2 cancels the notification.
     */
    JSONObject previousObjects = new JSONObject();

    /**
     * The socket starts out null; getSocket looks it up on each call.
     */
    public AttachmnetForegroundServiceOreo() {
        mSocket = null;
    }

    /**
     * Entry point for callers; JobIntentService later delivers the intent to onHandleWork on a
     * background thread, queued with other work under JOB_ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AttachmnetForegroundServiceOreo.class, JOB_ID, work);
    }

    /**
     * Handles the enqueued work: loads the AWS settings and uploads the pending attachments
     *
     * @param intent
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // Nothing is uploaded unless loginStatus is true; the default false means a missing flag
        // counts as logged out.
        sharedPreferences= getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean("loginStatus", false);

        if (status) {

            AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
            AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
            AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
            AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
            AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
            AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
            AWS_REGION = sharedPreferences.getString("aws_region", "");

            // Tables are fetched once and reused for later work items and by the listeners.
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            if (planTable == null) {
                planTable = PlanTable.getInstance(this);
            }
            // Publishing uiHandler lets other components request more uploads (what 1) or stop the
            // service (what 2).
            HandlerHolder.attachmnetUploadService = uiHandler;
            // Called for its side effects: the socket is looked up and, if found but disconnected,
            // told to connect before sendTheUnreadAttachmnets checks it.
            getSocket();
            // Flags are reset for each work item; sendAttachemntToAWSServer sets offline again for
            // the batch.
            offline = false;
            online = false;
            // An intent without local_ids, or with an empty list, leaves localID empty, which
            // sendTheUnreadAttachmnets treats as the offline case with no id filter.
            ArrayList<String> localID=new ArrayList<>();
            if (intent != null) {
                ArrayList<String> local_ids_list = intent.getStringArrayListExtra("local_ids");
                if(local_ids_list!=null && local_ids_list.size()>0){
                    localID.addAll(local_ids_list);
                }
            }
            AttachmnetForegroundServiceOreo.this.sendTheUnreadAttachmnets(localID);
        }
    }

    /**
     * Created without a Looper argument, so it uses the Looper of the thread that builds the
     * service. What 1 carries an ArrayList of local ids and runs the same send path as
     * onHandleWork; what 2 leaves the foreground and stops the service, but only when Helper
     * reports it is in the foreground.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Unchecked cast; a null obj is accepted because sendTheUnreadAttachmnets
                    // handles a null list.
                    ArrayList<String> msg_list = (ArrayList<String>) msg.obj;
                    sendTheUnreadAttachmnets(msg_list);
                }
                break;

                case 2: {
                    if (Helper.isServiceRunningInForeground(AttachmnetForegroundServiceOreo.this, AttachmnetForegroundServiceOreo.class)) {
                        stopForeground(true);
                        if (nManager != null) {
                            // 112233 is the id startMyOwnForeground posts under; clearing nManager
                            // makes the next batch start the foreground notification again.
                            nManager.cancel(112233);
                            nManager = null;
                            previousObjects = new JSONObject();
                        }
                        stopSelf();
                    }
                }
                break;
            }
        }
    };

    /**
     * This method sends the unsent attachmnets to server
     *
     * @param arrayList
     */
    private void sendTheUnreadAttachmnets(ArrayList<String> arrayList) {
        // check for offline files

        String excepetids_comma = "";
        // Local flag, separate from the field of the same name: true when no ids are given, false
        // when a list is given; sendAttachemntToAWSServer copies it into the field.
        boolean offline = true;
        if (arrayList != null && arrayList.size() > 0) {
            // Builds a comma list from the ids: ["12", "15"] prints as "[12, 15]" and becomes "12,
            // 15" once the brackets are removed.
            excepetids_comma = arrayList.toString().replace("[", "");
            excepetids_comma = excepetids_comma.replace("]", "");
            offline = false;
        }
        // The stored connect time is used as a filter only when the socket is not connected.
        String time = sharedPreferences.getString("socket_connect_time", "");
        String allids = sharedPreferences.getString("workspace_all_userids", "");

        List<JSONObject> unsent_offline_messages = new ArrayList<>();

        // A connected socket means an empty time filter; otherwise the query gets the stored
        // connect time. Each getSocket call may again try to connect or start the socket service.
        if (getSocket() != null && getSocket().connected()) {
            unsent_offline_messages = conversationTable.getUnsentMessagesswithAttachment(allids, "", excepetids_comma, "");
        } else {
            unsent_offline_messages = conversationTable.getUnsentMessagesswithAttachment(allids, time, excepetids_comma, "");
        }

        List<Map<String, String>> awsList = null;
        JSONArray attachment_array = null;
        // Converts the list of rows into one JSONArray that both the filter loop below and the
        // upload loop use.
        if (unsent_offline_messages != null && unsent_offline_messages.size() > 0) {
            attachment_array = new JSONArray(unsent_offline_messages);
            awsList = new ArrayList<>();
            if (attachment_array.length() > 0) {
                for (int k = 0; k < attachment_array.length(); k++) {
                    JSONObject object_offline = attachment_array.optJSONObject(k);
                    // Only types 1, 23 and 26 add an entry to awsList, yet the whole
                    // attachment_array, other types included, is handed on and uploaded.
                    if (object_offline.optInt("message_type") == 1 ||
                            object_offline.optInt("message_type") == 23 ||
                            object_offline.optInt("message_type") == 26) {
                        Map<String, String> file_array = new HashMap<String, String>();
                        // Strips the device id plus uuid prefix from the message id: with device
                        // "d1" and uuid "u2", "d1u242" becomes "42".
                        String message_id = object_offline.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                        file_array.put("id", message_id);
                        file_array.put("path", object_offline.optString("attachment"));
                        // Caption values "null" and "(null)" are stored as an empty caption.
                        if (object_offline.optString("caption") != null && !object_offline.optString("caption").isEmpty() && !object_offline.optString("caption").equals("null") && !object_offline.optString("caption").equals("(null)")) {
                            file_array.put("caption", object_offline.optString("caption"));
                        } else {
                            file_array.put("caption", "");
                        }
                        awsList.add(file_array);
                    }
                }

            }
        }


        // Uploading starts only when at least one row is of an attachment type; otherwise nothing
        // is sent and the service stays as it is.
        if (unsent_offline_messages != null && unsent_offline_messages.size() > 0) {
            if (awsList != null && awsList.size() > 0) {
                sendAttachemntToAWSServer(awsList, attachment_array, offline);
            }
        }
    }

    /**
     * This method sends the file to AWS S3 server
     *
     * @param filelist
     */
    private void sendAttachemntToAWSServer(List<Map<String, String>> filelist, JSONArray attachment_array, boolean offline) {

        // The foreground notification starts only once per cycle: nManager stays set until
        // uiHandler message 2 clears it, so later batches reuse it.
        if (nManager == null) {
            // API 26 and above needs a notification channel, so it takes its own start path.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            } else {
                startForegroundService();
            }
        }
        ClientConfiguration clientConfiguration = AmazonUtil.getTheConfigaration();

        Region region = Region.getRegion(AWS_REGION);
        AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, clientConfiguration);
        s3Client.setEndpoint(AWS_END_POINT);
        // numberFiles is refreshed only for offline batches and keeps its old value for others.
        if (offline) {
            numberFiles = attachment_array.length();
        }

        lenght = attachment_array.length();
        // Must be set before the loop, because each SendMessage reads the field to choose its
        // listener.
        this.offline = offline;

        // Starts one upload per message in turn without waiting; each transfer then runs and
        // reports on its own.
        for (int i = 0; i < attachment_array.length(); i++) {
            new SendMessage(attachment_array.optJSONObject(i));

        }


    }

    /**
     * This method is for api version 26 and above
     */
    private void startMyOwnForeground() {
        // Creating a channel whose id already exists does not add a second channel, so repeated
        // batches reuse it.
        String NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger";
        String channelName = "AttachmnetUploading";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        nManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        mBuilder = notificationBuilder;
        notificationBuilder.setOngoing(true);

        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentTitle("uploading file");
        // Progress bar with a maximum of 100, starting at 0 and shown as determinate.
        notificationBuilder.setProgress(100, 0, false);
        Notification notification2 = notificationBuilder.build();
        // Posted as 112233, the same id uiHandler message 2 cancels.
        startForeground(112233, notification2);
    }

    /**
     * This method returns icon for notification according to api version
     *
     * @return
     */
    private int getNotificationIcon() {

        // API 21 and above gets the white logo; older versions get the plain notification icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= 21);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable
                .notification_icon;
    }

    /**
     * This method starts the notification for api version before oreo
     */

    public void startForegroundService() {
        // Below API 26 no channel is needed; the notification uses an empty intent as its
        // full-screen target and PendingIntent flags of 0.
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(AttachmnetForegroundServiceOreo.this, 0, notificationIntent, 0);
        mBuilder = new NotificationCompat.Builder(AttachmnetForegroundServiceOreo.this);
        nManager = Notifcationmanager.getNotifcationManager(AttachmnetForegroundServiceOreo.this);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("uploading file");

        mBuilder.setStyle(bigTextStyle);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(getNotificationIcon());
        Bitmap largeIconId = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(largeIconId);
        // 2 is the value of NotificationCompat.PRIORITY_MAX.
        mBuilder.setPriority(2);
        mBuilder.setFullScreenIntent(contentIntent, true);
        mBuilder.setProgress(100, 0, false);

        // This path posts under id 1122, not 112233; stopForeground(true) in uiHandler still
        // removes it.
        startForeground(1122, mBuilder.build());


    }


    /**
     * This method return the socket object
     */

    private Socket getSocket() {
        // The socket's source depends on which component is alive: the application's socket while
        // the main activity handler exists, else the background service's socket for the running
        // API level.
        try {
            if (HandlerHolder.mainActivityUiHandler != null) {
                mSocket = ((AppSocket) this.getApplication()).getSocketOn();
            } else if (HandlerHolder.backgroundservice != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                } else {
                    mSocket = SocketService.getSocketOn();
                }
            }
            // When no socket is found, the main activity handler reference is cleared and, if the
            // app is in the background with no background service, the service for this API level
            // is started; the call then returns null.
            if (mSocket == null) {
                HandlerHolder.mainActivityUiHandler = null;
                boolean forground = Helper.getInstance().isAppForground(this);
                if (!forground && null == HandlerHolder.backgroundservice) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        BackgroundServiceForOreo.startJob();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SocketService.class);
                        startService(intent);
                    }

                }
            } else {
                // An existing but disconnected socket is told to connect; Socket.IO connects
                // asynchronously, so connected() may still be false right after.
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }


        } catch (Exception e) {
            // Any exception is only printed, and whatever mSocket last held is returned.
            e.printStackTrace();
        }
        return mSocket;

    }

    /**
     * Completion step for online uploads: records the S3 URL in the table, then emits the message
     * with its attachment replaced by the cleaned S3 key.
     */
    public void sendDataToServer(JSONObject object, String fileNameAws) {
        try {

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(AttachmnetForegroundServiceOreo.this);
            }
            // A message deleted in the meantime is neither updated nor sent.
            boolean message = conversationTable.checkMessageDeleted(object.optString("android_dev_msg_id"));

            if (!message) {
                String media_url = sharedPreferences.getString("aws_media_url", "");
                // updateAttachments gets the old local path, the stripped local id and the full
                // URL; quotes are removed from the key first, so media URL "M" and key "k/f.jpg"
                // give "M/k/f.jpg".
                conversationTable.updateAttachments(object.optString("attachment"), object.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), media_url + "/" + fileNameAws.replaceAll("\"", ""));

                // Cleans the key for the payload: each non-ASCII character becomes "_", quotes are
                // dropped and runs of underscores collapse, so "a" + two non-ASCII characters +
                // "b" becomes "a__b" and then "a_b".
                fileNameAws = fileNameAws.replaceAll("[^\\x00-\\x7F]", "_");
                fileNameAws = fileNameAws.replaceAll("\"", "");
                fileNameAws = fileNameAws.replaceAll("_{2,}", "_");
                object.put("attachment", fileNameAws);

                if (object != null) {
                    // Entity 1 with status 3 triggers a receiver check; when Helper reports the
                    // receiver unavailable, the row is updated through updateTheMessage and the
                    // message is not emitted.
                    if (object.optInt("entity") == 1 && (object.optInt("status") == 3)) {
                        String id = object.optString("receiver_id");
                        boolean is_available = Helper.getInstance().getTheBurnoutUserAvailable(id, 1, object.optString("workspace_id"));
                        if (!is_available) {
                            conversationTable.updateTheMessage(object.optString("android_dev_msg_id"), object.optString("workspace_id"));
                            object = null;
                        }
                    }
                }

                if (object != null) {
                    // A type 1, 23 or 26 message whose attachment still looks like a device
                    // storage path, with or without slashes, is not emitted.
                    if ((object.optInt("message_type") == 1 || object.optInt("message_type") == 23 || object.optInt("message_type") == 26) && (object.optString("attachment").replaceAll("\"", "").contains("storageemulated") || object.optString("attachment").contains("/storage/emulated"))) {
                        object = null;
                    }
                }

                if (object != null) {

                    // is_reply 1 selects the reply_message event; every other value goes out as
                    // send_message.
                    if (object.optInt("is_reply") == 1) {
                        // send the object
                        getSocket().emit("reply_message", object);
                    } else {
                        getSocket().emit("send_message", object);
                    }
                }
            }

        } catch (Exception e) {
            // Failures, including a null socket from getSocket, are only printed; the message is
            // not retried here.
            e.printStackTrace();
        }
    }

    /**
     * Called after an upload completes; updates the attachment and sends the message
     *
     * @param object
     * @param fileNameAws
     */
    private void sendAttachemntToOfflineAWSServer(JSONObject object, String fileNameAws) {
        try {

            // Same recording and key cleaning as sendDataToServer, but the message then goes to
            // checkAndRemoveorUpdateTheMessagesAndsend for the offline sync event.
            boolean message = conversationTable.checkMessageDeleted(object.optString("android_dev_msg_id"));
            String media_url = sharedPreferences.getString("aws_media_url", "");
            if (!message) {
                conversationTable.updateAttachments(object.optString("attachment"), object.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), media_url + "/" + fileNameAws.replaceAll("\"", ""));
                fileNameAws = fileNameAws.replaceAll("[^\\x00-\\x7F]", "_");
                fileNameAws = fileNameAws.replaceAll("\"", "");
                fileNameAws = fileNameAws.replaceAll("_{2,}", "_");
                object.put("attachment", fileNameAws);
            }
            // A deleted message is neither updated nor forwarded.
            if (!message && object != null) {
                // send offline
                checkAndRemoveorUpdateTheMessagesAndsend(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for offline uploads: it keeps the message, its local id, workspace and S3 key,
     * reports progress and failure to the conversation screen, and on completion hands the message
     * to sendAttachemntToOfflineAWSServer.
     */
    private class UploadAWSListenerOfflines implements TransferListener {

        String deve_local_id, workspace_id, awsFilePath;
        JSONObject messageObject;

        public UploadAWSListenerOfflines(String workspace_id, String deve_local_id, String aws_file_path, JSONObject message_object) {
            this.deve_local_id = deve_local_id;
            this.workspace_id = workspace_id;
            this.messageObject = message_object;
            this.awsFilePath = aws_file_path;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                if (state == TransferState.FAILED) {

                    // Screen updates go out only when SOCKET_OPENED_ACTIVITY equals 4 and a
                    // conversation handler is registered; otherwise the failure is not reported
                    // anywhere.
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                        if (HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", deve_local_id);
                            object.put("workspace_id", workspace_id);
                            HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                        }
                    }
                } else if (state == TransferState.COMPLETED) {
                    try {

                        sendAttachemntToOfflineAWSServer(messageObject, awsFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Example: 2,500 of 10,000 bytes gives 25. When bytesTotal is 0 the float division
            // gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE; 0
            // percent is never posted.
            int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
            if (percentage > 0) {
                try {
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                        if (HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", deve_local_id);
                            object.put("percentage", percentage);
                            object.put("workspace_id", workspace_id);
                            HandlerHolder.conversationHandler.obtainMessage(22, object).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Errors post the same what 23 message as a FAILED state, with the stored local id and
         * workspace.
         */
        @Override
        public void onError(int id, Exception ex) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                    if (HandlerHolder.conversationHandler != null) {
                        JSONObject object = new JSONObject();
                        object.put("local_id", deve_local_id);
                        object.put("workspace_id", workspace_id);
                        HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This class is used to send the progress/error/ after sending file to the conversation screen
     */

    private class UploadAWSListenerOffline implements TransferListener {
        /**
         * First lookup array passed to getTheFileData; when it is null or empty that method
         * returns null, and onError then posts nothing.
         */
        JSONArray jsonArray;

        /**
         * On COMPLETED the original message and S3 key go to sendDataToServer, which emits it
         * live; on FAILED a what 23 message with local id and workspace goes to the conversation
         * screen.
         */
        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                if (state == TransferState.FAILED) {
                    // The failure report needs the stored message for its workspace id, so a null
                    // message means no report.
                    if (this.object != null)
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                            if (HandlerHolder.conversationHandler != null) {
                                JSONObject object = new JSONObject();
                                object.put("local_id", deve_local_id);
                                object.put("workspace_id", this.object.optString("workspace_id"));
                                HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                            }
                        }
                } else if (state == TransferState.COMPLETED) {
                    try {

                        sendDataToServer(object, awsFileName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The list, count and loop fields only hold constructor arguments; SendMessage passes null
         * lists and zeros for them.
         */
        int attachment_count = 0;
        String awsFileName = "";
        /**
         * Holds the transfer id as a string, as passed by SendMessage.
         */
        String pathid = "0";
        JSONObject object; //filelist
        List<String> message_list;
        List<String> caption_list;
        int loopCount = 0;
        String deve_local_id = "0";
        String workspace_id = "";

        public UploadAWSListenerOffline(String workspace_id, String deve_local_id, String awsFilePath, JSONObject object, List<String> message_text_list, List<String> caption_list, int attachmnet_count, int loopCount, String id) {
            try {
                this.object = object;
                this.message_list = message_text_list;
                this.caption_list = caption_list;
                this.attachment_count = attachmnet_count;
                this.awsFileName = awsFilePath;
                this.loopCount = loopCount;
                this.pathid = id;
                this.deve_local_id = deve_local_id;
                this.workspace_id = workspace_id;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Same percentage calculation as the offline listener, with the workspace taken from
            // the stored message.
            int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
            if (percentage > 0) {
                try {
                    if (this.object != null)
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                            if (HandlerHolder.conversationHandler != null) {
                                JSONObject object = new JSONObject();
                                object.put("local_id", deve_local_id);
                                object.put("percentage", percentage);
                                object.put("workspace_id", this.object.optString("workspace_id"));
                                HandlerHolder.conversationHandler.obtainMessage(22, object).sendToTarget();
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Maps a transfer id to its message: finds the listBuilder entry whose id equals the
         * transfer id, takes its local_id, then scans obj for a message whose android_dev_msg_id,
         * minus the device id and uuid prefix, equals it. Example: entry {id 7, local_id "42"} and
         * message id "d1u242" with device "d1" and uuid "u2" give local_id "42". Returns null when
         * an array is empty or nothing matches.
         */
        private JSONObject getTheFileData(int id, JSONArray obj, JSONArray listBuilder) {
            JSONObject data = new JSONObject();
            if (obj != null && obj.length() > 0) {
                if (listBuilder != null && listBuilder.length() > 0) {
                    for (int k = 0; k < listBuilder.length(); k++) {
                        JSONObject object = listBuilder.optJSONObject(k);
                        if (object.optInt("id") == id) {
                            if (object != null) {
                                String local_id = object.optString("local_id");
                                if (local_id != null && !local_id.trim().isEmpty() && !local_id.trim().equals("null")) {
                                    for (int i = 0; i < obj.length(); i++) {
                                        JSONObject obj1 = obj.optJSONObject(i);
                                        String msg_id = obj1.optString("android_dev_msg_id");
                                        String device_id = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                                        // contains is a quick filter; the exact comparison after
                                        // the prefix is removed decides the match.
                                        if (msg_id != null && msg_id.contains(local_id)) {
                                            msg_id = msg_id.replace(device_id, "");
                                            if (msg_id.trim().equals(local_id.trim())) {
                                                try {
                                                    data.put("local_id", msg_id);
                                                    data.put("workspace_id", obj1.optString("workspace_id"));
                                                    // Stops at the first matching message.
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Only the first listBuilder entry with the matching id is examined,
                            // whether or not it yields a message.
                            break;
                        }
                    }
                }
            }
            return data.has("local_id") ? data : null;
        }

        @Override
        public void onError(int id, Exception ex) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                    if (HandlerHolder.conversationHandler != null) {
                        // The ids come from the lookup instead of the stored fields; when the
                        // lookup finds nothing, no failure is posted.
                        JSONObject object = getTheFileData(id, jsonArray, listArray);
                        if (object != null) {
                            JSONObject data = new JSONObject();
                            data.put("local_id", object.optString("local_id"));
                            data.put("workspace_id", object.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, data).sendToTarget();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops the message when the burnout receiver is unavailable or the attachment is still a local path,
     * otherwise sends it to server
     *
     * @param object
     */
    private void checkAndRemoveorUpdateTheMessagesAndsend(JSONObject object) {

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(AttachmnetForegroundServiceOreo.this);
        }
        try {
            if (object != null) {
                // Same receiver check as sendDataToServer: an unavailable receiver gets the row
                // updated and nothing is sent.
                if (object.optInt("entity") == 1 && (object.optInt("status") == 3)) {
                    String id = object.optString("receiver_id");
                    boolean is_available = Helper.getInstance().getTheBurnoutUserAvailable(id, 1, object.optString("workspace_id"));
                    if (!is_available) {
                        conversationTable.updateTheMessage(object.optString("android_dev_msg_id"), object.optString("workspace_id"));
                        object = null;
                    }
                }
            }
            if (object != null) {
                // A type 1, 23 or 26 message whose attachment still looks like a device storage
                // path is dropped.
                if ((object.optInt("message_type") == 1 || object.optInt("message_type") == 23 || object.optInt("message_type") == 26) && (object.optString("attachment").replaceAll("\"", "").contains("storageemulated") || object.optString("attachment").contains("/storage/emulated"))) {
                    object = null;
                }

            }
            if (object != null) {
                // The server event takes an array, so the single message is wrapped in a
                // one-element JSONArray.
                JSONArray array = new JSONArray();
                array.put(object);
                // only sent while the socket is connected
                if (getSocket() != null && getSocket().connected()) {
                    // With no connected socket nothing is emitted, and this method does not retry.
                    getSocket().emit("sync_offline_messages", array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This class uploads the attachment of a single message to AWS S3
     **/
    private class SendMessage {

        /**
         * Building a SendMessage starts the upload; the class has no other members, so the
         * instance itself is not needed afterwards.
         */
        public SendMessage(final JSONObject object) {
            if (object != null) {

                ClientConfiguration clientConfiguration = AmazonUtil.getTheConfigaration();

                Region region = Region.getRegion(AWS_REGION);
                AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, clientConfiguration);
                s3Client.setEndpoint(AWS_END_POINT);
                try {
                    // The file name is the last path segment with every character other than
                    // letters, digits, space and dot turned into "_" and runs of "_" collapsed;
                    // "/storage/emulated/0/My Pic(1).jpg" gives "My Pic_1_.jpg", and spaces are
                    // removed below to give "MyPic_1_.jpg".
                    String[] parts = object.optString("attachment").replaceAll("[^\\x00-\\x7F]", "_").split("/");
                    String fileName = parts[parts.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");
                    final String workspace_id = object.optString("workspace_id");
                    // The listener reports progress under the message's own "id" value.
                    final String deve_local_id = object.optString("id");


                    // nextInt(900000) returns 0 to 899999, so adding 100000 always gives six
                    // digits, 100000 to 999999.
                    int max = 900000;
                    int min = 100000;
                    Random r = new SecureRandom();
                    int random_number = r.nextInt(max) + min;
                    // The key folder is the current seconds followed by the six digits: a seconds
                    // value of 42 and random number 654321 give "42654321".
                    String file_key = Long.valueOf(System.currentTimeMillis() / 1000).toString() + random_number;

                    // The final key is the Android path prefix, the folder, "/" and the file name
                    // with spaces removed.
                    AWS_FILE_KEY = AWS_ANDROID_FILE_PATH + file_key + "/" + fileName.replace(" ", "");

                    // A new TransferUtility is built for each message, with the configured bucket
                    // as its default.
                    final TransferUtility transferUtility = TransferUtility.builder().context(AttachmnetForegroundServiceOreo.this.getApplicationContext()).s3Client(s3Client).defaultBucket(AWS_BUCKET_NAME).build();
                    List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                    observers.clear();

                    // Uploads the local file at the message's attachment path with private access;
                    // the call returns an observer at once and the transfer runs in the
                    // background.
                    TransferObserver transferObserver = transferUtility.upload(AWS_BUCKET_NAME, AWS_FILE_KEY, new File(object.optString("attachment")), new ObjectMetadata(), CannedAccessControlList.Private);
                    // The listener depends on the field offline as it stands when this SendMessage
                    // is built.
                    if (offline) {
                        transferObserver.setTransferListener(new UploadAWSListenerOfflines(workspace_id, deve_local_id, AWS_FILE_KEY, object));
                    } else {
                        // The transfer id is passed as a string so the listener keeps it as
                        // pathid.
                        transferObserver.setTransferListener(new UploadAWSListenerOffline(workspace_id, deve_local_id, AWS_FILE_KEY, object, null, null, 0, 0, String.valueOf(transferObserver.getId())));
                    }
                    observers.add(transferObserver);
                } catch (Exception e) {
                    // Any exception while preparing the upload is only printed, so the
                    // conversation screen gets no failure message for that file.
                    e.printStackTrace();
                }
            }
        }
    }

}
