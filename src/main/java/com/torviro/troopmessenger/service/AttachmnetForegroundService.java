/*
 * Uploads the local attachment files of unsent messages to an S3 bucket from a foreground service,
 * then sends those messages over a Socket.IO socket with each attachment replaced by its uploaded
 * key. onStartCommand loads credentials and settings from shared preferences, and
 * sendTheUnreadAttachmnets reads pending rows from the conversation table. When no local ids are
 * requested, the batch goes through SendAttachemntToAWSServer and UploadAWSListenerOffline, which
 * collect every finished key and emit the whole batch as one "sync_offline_messages" event. When
 * ids are given, sendAttachemntToAWSServer and UploadAWSListener emit each message as soon as its
 * own file completes. Both paths record transfer id against local id in the shared listArray, so
 * progress and failures can be forwarded to the conversation handler.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmnetForegroundService extends Service {
    /**
     * Null means no foreground notification has been started for the current run. Each upload
     * runnable checks this before calling startForeground, and the stop message resets it so the
     * next batch builds the notification again.
     */
    NotificationManager nManager = null;
    String NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger";
    String channelName = "TroopIm";
    NotificationCompat.Builder mBuilder;
    SharedPreferences sharedPreferences;
    /**
     * Refreshed by getSocket. Whether it is connected when a batch is queried decides whether the
     * stored socket_connect_time is passed to the table query.
     */
    Socket mSocket = null;
    ConversationTable conversationTable;
    PlanTable planTable;
    String AWS_ACCESS_KEY;
    String AWS_SECRET_KEY;
    String AWS_ANDROID_FILE_PATH;
    String AWS_FILE_KEY;
    String AWS_BUCKET_NAME;
    String AWS_RESIZE_BUCKET_NAME;
    String AWS_END_POINT;
    String AWS_REGION;
    /**
     * attachment_list and attachmanet_list_ids are parallel lists: entry j of the ids list is the
     * full android_dev_msg_id whose file was uploaded under key j. Both are replaced at the start
     * of every batch.
     */
    List<String> attachment_list;
    List<String> attachmanet_list_ids;
    /**
     * Holds objects of the form {local_id, id}, where id is the transfer id from TransferUtility,
     * added when a transfer first reports IN_PROGRESS. Every new batch replaces it, and all
     * listeners read this field, so listeners of an earlier batch look up their ids in the newest
     * array.
     */
    JSONArray listArray = new JSONArray();
    int numberFiles = 0;
    boolean offline = false;
    boolean online = false;
    JSONObject previousObjects = new JSONObject();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which for
     * a Service is the main thread. Message 1 carries an ArrayList of local ids and starts another
     * upload run; message 2 stops the service.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The second cast needs msg.obj to be an actual ArrayList; any other List
                    // implementation throws ClassCastException here.
                    List<String> localIdList = (List<String>) msg.obj;
                    sendTheUnreadAttachmnets((ArrayList<String>) localIdList);
                    break;

                case 2:
                    // The stop request only takes effect while the helper reports this service
                    // running in the foreground; otherwise the message is ignored.
                    boolean isRunning = Helper.isServiceRunningInForeground(AttachmnetForegroundService.this, AttachmnetForegroundService.class);
                    if (isRunning) {
                        stopForeground(true);

                        if (nManager != null) {
                            // Notification 112233 is cancelled separately from the foreground
                            // notification 1122 that stopForeground removes. Clearing nManager
                            // makes the next upload run call startForeground again.
                            nManager.cancel(112233);
                            nManager = null;
                            previousObjects = new JSONObject();

                        }
                        stopSelf();
                    }
                    break;
            }
        }
    };

    /**
     * Does work only when loginStatus is true; otherwise nothing is loaded and no upload starts.
     * START_STICKY is returned in both cases, so the system may restart the service and call this
     * again with a null intent. Missing preferences are read as empty strings.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean("loginStatus", false);
        if (status) {
            AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
            AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
            AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
            AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
            AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
            AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
            AWS_REGION = sharedPreferences.getString("aws_region", "");

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(AttachmnetForegroundService.this);
            }

            if (planTable == null) {
                planTable = PlanTable.getInstance(AttachmnetForegroundService.this);
            }

            // Publishing the handler lets other components post message 1 or 2 to this service
            // instance.
            HandlerHolder.attachmnetUploadService = uiHandler;
            // Must run before sendTheUnreadAttachmnets, because the query it builds depends on
            // mSocket's connected state.
            getSocket();
            offline = false;
            online = false;
            ArrayList<String> localids = new ArrayList<>();
            // A null intent (sticky restart), a missing extra or an empty list all leave localids
            // empty, and an empty list selects the batch path.
            if (intent != null && intent.getStringArrayListExtra("local_ids") != null && intent.getStringArrayListExtra("local_ids").size() > 0) {
                localids.addAll(intent.getStringArrayListExtra("local_ids"));
            }
            sendTheUnreadAttachmnets(localids);
        }

        return START_STICKY;
    }

    /**
     * Turns the pending rows into upload jobs. Rows of message type 1, 23 or 26 each become a map
     * of local id, file path and caption, and the whole row set is handed on as a JSONArray so
     * listeners can later find each row again.
     */
    private void sendTheUnreadAttachmnets(ArrayList<String> localids) {

        String messageulidsIntent = "";
        boolean toEmpty = false;
        if (localids != null && localids.size() > 0) {
            // ArrayList.toString gives "[a, b]", so stripping the brackets leaves a
            // comma-and-space separated filter. Example: [17, 42] becomes "17, 42".
            messageulidsIntent = localids.toString().replace("[", "").replace("]", "");
        } else {
            toEmpty = true;
        }
        String socketServiceTime = sharedPreferences.getString("socket_connect_time", "");
        String workspaceid = sharedPreferences.getString("workspace_all_userids", "");

        List<JSONObject> objectList = new ArrayList<>();

        // With a connected socket the time filter is an empty string; only a disconnected or
        // absent socket passes the stored socket_connect_time.
        if (mSocket != null && mSocket.connected()) {
            objectList = conversationTable.getUnsentMessagesswithAttachment(workspaceid, "", messageulidsIntent, "");
        } else {
            objectList = conversationTable.getUnsentMessagesswithAttachment(workspaceid, socketServiceTime, messageulidsIntent, "");
        }
        JSONArray jsonArray = null;
        List<Map<String, String>> dataList = null;
        if (objectList != null && objectList.size() > 0) {
            jsonArray = new JSONArray(objectList);
            dataList = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Only these three message types get an upload entry. Rows of other types get
                    // no map and no upload, but they stay in jsonArray.
                    if (jsonObject.optInt("message_type") == 1 || jsonObject.optInt("message_type") == 23 || jsonObject.optInt("message_type") == 26) {
                        Map<String, String> map = new HashMap();
                        // The local id is android_dev_msg_id with every occurrence of device_id
                        // followed by uuid_number removed. Example: with device_id "D" and
                        // uuid_number "U", "DU57" becomes "57". Listeners repeat this same
                        // stripping when they match rows.
                        String localID = jsonObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                        map.put("id", localID);
                        map.put("path", jsonObject.optString("attachment"));

                        // optString never returns null. The literal strings "null" and "(null)"
                        // are treated like an empty caption.
                        if (jsonObject.optString("caption") != null && !jsonObject.optString("caption").isEmpty() && !jsonObject.optString("caption").equals("null") && !jsonObject.optString("caption").equals("(null)"))
                            map.put("caption", jsonObject.optString("caption"));
                        else
                            map.put("caption", "");

                        dataList.add(map);
                    }
                }
            }
        }


        // Needs at least one row of an attachment type; a query that returns only other types
        // starts nothing.
        if (objectList != null && objectList.size() > 0 && dataList != null && dataList.size() > 0) {
            if (toEmpty) {
                // The constructor itself starts the uploads, so no reference to the object is
                // kept.
                SendAttachemntToAWSServer sendAttachemntToAWSServer = new SendAttachemntToAWSServer(dataList, jsonArray, toEmpty);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String fileName = jsonArray.optJSONObject(i).optString("file_path");
                    if (fileName != null && !fileName.trim().isEmpty() && !fileName.equals("null")) {

                    }
                }

                if (jsonArray != null && jsonArray.length() > 0) {
                    sendAttachemntToAWSServer(dataList, jsonArray, toEmpty);
                }
            }
        }
    }

    /**
     * Batch upload path. It resets the shared lists and keeps its own references to them, so this
     * batch's listeners keep adding to the lists of this batch even after a later batch replaces
     * the fields.
     */
    private class SendAttachemntToAWSServer {
        public SendAttachemntToAWSServer(List<Map<String, String>> mapList, JSONArray jsonArray, boolean listEmpty) {
            try {
                attachment_list = new ArrayList<>();
                attachmanet_list_ids = new ArrayList<>();
                final List<String> batch_attachment_list = attachment_list;
                final List<String> batch_attachment_ids = attachmanet_list_ids;
                // Clearing the transfer-id map here means progress and failure lookups for
                // transfers of a previous batch no longer find their entries.
                listArray = new JSONArray();
                List<String> aws_filepath_obj = new ArrayList();
                List<String> local_id_obj = new ArrayList();
                List<String> caption_obj = new ArrayList();

                // Builds three lists in step, so index i means the same file in the id, caption
                // and path lists.
                if (mapList != null && mapList.size() > 0) {
                    for (int i = 0; i < mapList.size(); i++) {
                        String pathid = mapList.get(i).get("id");
                        String filePath = mapList.get(i).get("path");
                        local_id_obj.add(pathid);
                        caption_obj.add((mapList.get(i).get("caption")));
                        aws_filepath_obj.add(filePath);
                    }
                }

                if (local_id_obj.size() > 0 && aws_filepath_obj.size() > 0) {
                    if (local_id_obj.size() == aws_filepath_obj.size()) {
                        // The S3 client setup and upload calls run on a new thread each time a
                        // batch starts, so they do not block the thread that called the
                        // constructor.
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Android O and later need a notification channel before
                                    // startForeground, so that case uses startMyOwnForeground.
                                    // Only the first batch since the service started or was
                                    // stopped builds the notification.
                                    if (nManager == null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startMyOwnForeground();
                                        } else {
                                            startForegroundService();
                                        }
                                    }
                                    ClientConfiguration config = AmazonUtil.getTheConfigaration();
                                    Region region = Region.getRegion(AWS_REGION);
                                    // The client uses the key pair, region and endpoint from
                                    // preferences. setEndpoint overrides the region's default
                                    // host.
                                    AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, config);
                                    s3Client.setEndpoint(AWS_END_POINT);
                                    for (int i = 0; i < aws_filepath_obj.size(); i++) {
                                        try {
                                            // Non-ASCII characters become "_" before the path is
                                            // split. The last segment then has every character
                                            // other than a letter, digit, space or dot turned into
                                            // "_", and runs of "_" collapsed. Example: "/sdcard/My
                                            // Pic(1).jpg" gives "My Pic_1_.jpg", and removing
                                            // spaces below gives "MyPic_1_.jpg".
                                            String filePath = aws_filepath_obj.get(i).replaceAll("[^\\x00-\\x7F]", "_");
                                            String[] path = filePath.split("/");
                                            String filename = path[path.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");
                                            SecureRandom rand = new SecureRandom();
                                            // nextInt(900000) + 100000 lies in 100000..999999, so
                                            // there are always six digits. The key becomes
                                            // AWS_ANDROID_FILE_PATH followed by the epoch seconds,
                                            // those six digits, "/" and the cleaned name, for
                                            // example "<seconds>123456/MyPic_1_.jpg".
                                            int number = rand.nextInt(900000) + 100000;
                                            String timestampString = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                            timestampString = timestampString + number;
                                            String removespacefilename = filename.replace(" ", "");
                                            String awsFileKey = AWS_ANDROID_FILE_PATH + timestampString + "/" + removespacefilename;
                                            TransferUtility transferUtility = TransferUtility.builder()
                                                    .context(getApplicationContext())
                                                    .s3Client(s3Client)
                                                    .defaultBucket(AWS_BUCKET_NAME)
                                                    .build();
                                            List<TransferObserver> transferObserverList = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                                            transferObserverList.clear();
                                            // The original, unsanitized local path is read from
                                            // disk, while only the object key uses the cleaned
                                            // name. The object is uploaded with a private ACL.
                                            TransferObserver transferObserver = transferUtility.upload(AWS_BUCKET_NAME, awsFileKey, new File(aws_filepath_obj.get(i)), new ObjectMetadata(), CannedAccessControlList.Private);
                                            transferObserverList.add(transferObserver);
                                            try {
                                                // The listener is given the total file count, so it
                                                // can tell when every file of the batch has
                                                // finished.
                                                UploadAWSListenerOffline listener = new UploadAWSListenerOffline(awsFileKey, jsonArray, local_id_obj, caption_obj, aws_filepath_obj.size(), i, local_id_obj.get(i));
                                                // These are the references captured at the start of
                                                // this batch, not the service fields, which a later
                                                // batch may replace.
                                                listener.attachment_list = batch_attachment_list;
                                                listener.attachmanet_list_ids = batch_attachment_ids;
                                                transferObserver.setTransferListener(listener);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            // A failure while preparing one file reports that
                                            // file's local id as failed, and the loop goes on with
                                            // the next file.
                                            e.printStackTrace();
                                            reportUploadFailed(jsonArray, local_id_obj.get(i));
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread thread = new Thread(run);
                        thread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the per-id path. Each completed file immediately emits its own message through
     * sendDataToServer.
     */
    private class UploadAWSListener implements TransferListener {
        int attachment_count = 0;
        String awsFileName = "";
        String pathid = "0";
        int loopCount = 0;
        JSONArray jsonArray;
        List<String> message_list;
        List<String> caption_list;

        public UploadAWSListener(String awsfileName, JSONArray messageid_list, List<String> aws_filepath, List<String> caption_list, int count, int loopCount, String pathid) {
            this.jsonArray = messageid_list;
            this.message_list = aws_filepath;
            this.caption_list = caption_list;
            this.attachment_count = count;
            this.awsFileName = awsfileName;
            this.loopCount = loopCount;
            this.pathid = pathid;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                // The first IN_PROGRESS for a transfer records which local id it belongs to; the
                // existence check keeps one entry per transfer id.
                if (state == TransferState.IN_PROGRESS) {
                    boolean aleadyThere = checkTheObjectAlreadyAvailable(id);
                    if (!aleadyThere) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id", pathid);
                        jsonObject.put("id", id);
                        listArray.put(jsonObject);
                    }
                } else if (state == TransferState.FAILED) {
                    // Failures are forwarded as message 23 with local_id and workspace_id only
                    // when SOCKET_OPENED_ACTIVITY is 4 and a conversation handler is registered;
                    // otherwise nothing is reported.
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        // The lookup depends on the IN_PROGRESS entry. A transfer that fails
                        // before reaching IN_PROGRESS finds no data, and no failure is sent.
                        JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                        if (jsonObject != null) {
                            JSONObject failObject = new JSONObject();
                            failObject.put("local_id", jsonObject.optString("local_id"));
                            failObject.put("workspace_id", jsonObject.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, failObject).sendToTarget();
                        }
                    }
                } else if (state == TransferState.COMPLETED) {
                    // Match the uploaded file to its message by local id and the sanitized file name
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Both names are cleaned the same way the key was built, then compared
                        // without spaces and ignoring case. A row matches only if both its file
                        // name and its stripped local id agree, so two messages with the same file
                        // name are still told apart.
                        String[] actualpath = jsonArray.optJSONObject(i).optString("attachment").replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        String filename = actualpath[actualpath.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");

                        String[] actualpath2 = awsFileName.replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        String filename2 = actualpath2[actualpath2.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");

                        if (filename.trim().replace(" ", "").toLowerCase().equals(filename2.trim().toLowerCase().replace(" ", ""))
                                && jsonArray.optJSONObject(i).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(pathid)) {
                            sendDataToServer(jsonArray.optJSONObject(i), awsFileName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * bytesTotal of zero gives 0/0 = NaN, which casts to 0 and is skipped. Example: 512 of
         * 2048 bytes gives 25, sent as message 22 with local_id, percentage and workspace_id.
         */
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            float percentage = (float) bytesCurrent / bytesTotal * 100;
            int percentage2 = (int) percentage;
            if (percentage2 > 0) {
                try {
                    JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                    if (jsonObject != null) {
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", jsonObject.optString("local_id"));
                            object.put("percentage", percentage2);
                            object.put("workspace_id", jsonObject.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(22, object).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reports the same message 23 as the FAILED state, under the same activity and handler
         * conditions.
         */
        @Override
        public void onError(int id, Exception ex) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                    JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                    if (jsonObject != null) {
                        JSONObject failObject = new JSONObject();
                        failObject.put("local_id", jsonObject.optString("local_id"));
                        failObject.put("workspace_id", jsonObject.optString("workspace_id"));
                        HandlerHolder.conversationHandler.obtainMessage(23, failObject).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the batch path. Its own attachment_list and attachmanet_list_ids hide the
     * service fields of the same name. They are null until the creator assigns the batch's lists
     * after construction.
     */
    private class UploadAWSListenerOffline implements TransferListener {
        int attachment_count = 0;
        String awsFileName = "";
        String pathid = "0";
        int loopCount = 0;
        JSONArray jsonArray;
        List<String> message_list;
        List<String> caption_list;
        List<String> attachment_list;
        List<String> attachmanet_list_ids;

        public UploadAWSListenerOffline(String awsfileName, JSONArray messageid_list, List<String> aws_filepath, List<String> caption_list, int count, int loopCount, String pathid) {
            this.jsonArray = messageid_list;
            this.message_list = aws_filepath;
            this.caption_list = caption_list;
            this.attachment_count = count;
            this.awsFileName = awsfileName;
            this.loopCount = loopCount;
            this.pathid = pathid;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                if (state == TransferState.IN_PROGRESS) {
                    boolean aleadyThere = checkTheObjectAlreadyAvailable(id);
                    if (!aleadyThere) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id", pathid);
                        jsonObject.put("id", id);
                        listArray.put(jsonObject);
                    }
                } else if (state == TransferState.FAILED) {
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                        if (jsonObject != null) {
                            JSONObject failObject = new JSONObject();
                            failObject.put("local_id", jsonObject.optString("local_id"));
                            failObject.put("workspace_id", jsonObject.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, failObject).sendToTarget();
                        }
                    }
                } else if (state == TransferState.COMPLETED) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String[] actualpath = jsonArray.optJSONObject(i).optString("attachment").replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        String filename = actualpath[actualpath.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");

                        String[] actualpath2 = awsFileName.replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        String filename2 = actualpath2[actualpath2.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");

                        if (filename.trim().replace(" ", "").toLowerCase().equals(filename2.trim().toLowerCase().replace(" ", ""))
                                && jsonArray.optJSONObject(i).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(pathid)) {
                            // A key already present is not added again, so a repeated COMPLETED
                            // event for the same transfer does not count twice. An empty list
                            // takes the plain add branch.
                            if (attachment_list != null && attachment_list.size() > 0) {
                                if (!checkFileAlreadyExists(attachment_list, awsFileName)) {
                                    attachment_list.add(awsFileName);
                                    attachmanet_list_ids.add(jsonArray.optJSONObject(i).optString("android_dev_msg_id"));
                                }
                            } else {
                                attachment_list.add(awsFileName);
                                attachmanet_list_ids.add(jsonArray.optJSONObject(i).optString("android_dev_msg_id"));
                            }
                        }
                    }

                    // Sync the offline messages once every file of the batch is uploaded
                    if (attachment_count == attachment_list.size()) {
                        // The total is reached only when every file of the batch has completed and
                        // matched a row; if any file fails or matches nothing, this batch never
                        // sends its sync.
                        sendAttachemntToOfflineAWSServer(jsonArray, message_list, caption_list, attachment_list, attachmanet_list_ids);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            float percentage = (float) bytesCurrent / bytesTotal * 100;
            int percentage2 = (int) percentage;
            if (percentage2 > 0) {
                try {
                    JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                    if (jsonObject != null) {
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", jsonObject.optString("local_id"));
                            object.put("percentage", percentage2);
                            object.put("workspace_id", jsonObject.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(22, object).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int id, Exception ex) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                    JSONObject jsonObject = getTheFileData(id, jsonArray, listArray);
                    if (jsonObject != null) {
                        JSONObject failObject = new JSONObject();
                        failObject.put("local_id", jsonObject.optString("local_id"));
                        failObject.put("workspace_id", jsonObject.optString("workspace_id"));
                        HandlerHolder.conversationHandler.obtainMessage(23, failObject).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one message after its file is uploaded. Deleted messages are skipped. Otherwise the
     * table row gets the full media URL, aws_media_url + "/" + key with quotes removed, and the
     * JSON row's attachment is set to the bare key before the emit. The JSON object is changed in
     * place, so the caller's jsonArray entry changes too.
     */
    public void sendDataToServer(JSONObject jsonObject, String fileKey) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(AttachmnetForegroundService.this);
            }

            boolean deleted = conversationTable.checkMessageDeleted(jsonObject.optString("android_dev_msg_id"));
            if (!deleted) {
                String imgUrl = sharedPreferences.getString("aws_media_url", "");
                conversationTable.updateAttachments(jsonObject.optString("attachment"), jsonObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), imgUrl + "/" + fileKey.replaceAll("\"", ""));

                // Example: a key containing "é" is sent with "_" in its place, and runs of "_"
                // collapse to one.
                jsonObject.put("attachment", fileKey.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", "").replaceAll("_{2,}", "_"));

                // newobject starts as the same object; setting it to null only cancels the emit
                // and leaves the database changes made above.
                JSONObject newobject = jsonObject;
                /* Burnout messages are dropped when the receiver is not available */
                if (jsonObject != null) {
                    // When the availability check returns false, the row is updated through
                    // updateTheMessage and nothing is sent.
                    if (jsonObject.optInt("entity") == 1 && jsonObject.optInt("status") == 3) {
                        String userid = "";
                        userid = jsonObject.optString("receiver_id");
                        boolean deleteMessage = Helper.getInstance().getTheBurnoutUserAvailable(userid, 1, jsonObject.optString("workspace_id"));
                        if (!deleteMessage) {
                            conversationTable.updateTheMessage(jsonObject.optString("android_dev_msg_id"), jsonObject.optString("workspace_id"));
                            newobject = null;
                        }
                    }
                }

                if (newobject != null) {
                    if (newobject.optInt("message_type") == 1 || newobject.optInt("message_type") == 23 || newobject.optInt("message_type") == 26) {
                        String attachmnet_check = "";
                        attachmnet_check = jsonObject.optString("attachment").replaceAll("\"", "");

                        // An attachment that still names device storage, with or without slashes,
                        // is never emitted.
                        if (attachmnet_check.contains("storageemulated")) {
                            newobject = null;
                        } else if (newobject.optString("attachment").contains("/storage/emulated")) {
                            newobject = null;
                        }

                    }
                }

                if (newobject != null) {
                    // Reply messages, where is_reply is 1, go out as "reply_message"; all others
                    // go out as "send_message".
                    if (newobject.optInt("is_reply") == 1) {
                        getSocket().emit("reply_message", newobject);

                    } else {
                        getSocket().emit("send_message", newobject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground notification for versions below O, built without a channel. The pending intent
     * wraps an empty Intent, and the notification is shown with maximum priority, a full-screen
     * intent and a progress bar at 0 of 100 under id 1122.
     */
    public void startForegroundService() {
        final Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mBuilder = new NotificationCompat.Builder(this);
        nManager = Notifcationmanager.getNotifcationManager(this);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle("uploading file");
        mBuilder.setStyle(bigText);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(getNotificationIcon());
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(icon);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setFullScreenIntent(pendingIntent, true);
        mBuilder.setProgress(100, 0, false);
        Notification notification = mBuilder.build();
        startForeground(1122, notification);
    }

    /**
     * Lollipop and later use the ic_notifictation_logo drawable as the small icon; older versions
     * reuse notification_icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }

    /**
     * Foreground notification for O and later. It creates the channel on every call, which Android
     * accepts for an existing channel id. IMPORTANCE_NONE keeps the channel silent, and the
     * ongoing notification uses the same id 1122 as the older path.
     */
    private void startMyOwnForeground() {
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Attachmnetuploading", NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        nManager = Notifcationmanager.getNotifcationManager(this);
        nManager.createNotificationChannel(chan);
        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = mBuilder.setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("uploading file")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setProgress(100, 0, false)
                .build();
        startForeground(1122, notification);
    }

    /**
     * Returning null means the service only works through startService intents and handler
     * messages, not through binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Picks a socket source: the application's socket while the main activity handler is
     * registered, otherwise the background service's socket, chosen by SDK level. If none is
     * found, it returns null and, when the app is in the background and no background service is
     * registered, starts that service so a later call can get a socket. Socket.IO's connect() is
     * asynchronous, so right after it connected() may still be false.
     */
    private Socket getSocket() {

        try {
            if (HandlerHolder.mainActivityUiHandler != null) {
                mSocket = ((AppSocket) getApplication()).getSocketOn();
            } else if (HandlerHolder.backgroundservice != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                } else {
                    mSocket = SocketService.getSocketOn();
                }
            }

            if (mSocket == null) {
                // Clearing this makes later calls skip the application-socket branch until
                // something registers the main activity handler again.
                HandlerHolder.mainActivityUiHandler = null;
                if (!Helper.getInstance().isAppForground(this)) {
                    if (HandlerHolder.backgroundservice == null) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            BackgroundServiceForOreo.startJob();
                        } else {
                            Intent startServiceIntent = new Intent(getApplicationContext(), SocketService.class);
                            startService(startServiceIntent);
                        }
                    }
                }
            } else {
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSocket;
    }

    /**
     * Two-step lookup: transfer id to local id through listarray, then local id to the row in
     * jsonArray, from which local_id and workspace_id are returned. The contains check is followed
     * by an exact comparison after stripping the device prefix. Example: local id "57" is
     * contained in "DU157", but the stripped "157" does not equal "57", so that row is skipped.
     */
    private JSONObject getTheFileData(int id, JSONArray jsonArray, JSONArray listarray) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonArray != null && jsonArray.length() > 0 && listarray != null && listarray.length() > 0) {
                for (int i = 0; i < listarray.length(); i++) {
                    if (listarray.optJSONObject(i).optInt("id") == id) {
                        String localId = listarray.optJSONObject(i).optString("local_id");
                        if (localId != null && !localId.trim().isEmpty() && !localId.trim().equals("null")) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String userid = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                                String androiddevid = jsonArray.optJSONObject(j).optString("android_dev_msg_id");
                                if (androiddevid.contains(localId)) {
                                    androiddevid = androiddevid.replace(userid, "");
                                    if (androiddevid.trim().equals(localId.trim())) {
                                        jsonObject.put("local_id", androiddevid);
                                        jsonObject.put("workspace_id", jsonArray.optJSONObject(j).optString("workspace_id"));
                                        break;
                                    }
                                }
                            }
                        }
                        // Stops at the first entry with this transfer id, even if no row matched;
                        // in that case the method returns null.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.has("local_id") ? jsonObject : null;
    }

    /**
     * Trimmed, case-sensitive, exact comparison; null or empty lists count as not containing the
     * key.
     */
    private boolean checkFileAlreadyExists(List<String> attachmentList, String filePath) {
        boolean exist = false;
        if (attachmentList != null && attachmentList.size() > 0) {
            for (int i = 0; i < attachmentList.size(); i++) {
                String path = attachmentList.get(i);
                String securedPath = path.trim();
                if (securedPath.equals(filePath.trim())) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Used when a file fails before its listener is attached, so there is no transfer id to look
     * up. The local id is matched directly against the stripped message ids, and only the first
     * matching row is reported.
     */
    private void reportUploadFailed(JSONArray jsonArray, String localId) {
        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
            try {
                String userid = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                for (int j = 0; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(userid, "").equals(localId)) {
                        JSONObject failObject = new JSONObject();
                        failObject.put("local_id", localId);
                        failObject.put("workspace_id", jsonArray.optJSONObject(j).optString("workspace_id"));
                        HandlerHolder.conversationHandler.obtainMessage(23, failObject).sendToTarget();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ids are stored as ints, but optString renders them as text, so 7 is compared as "7".
     */
    public boolean checkTheObjectAlreadyAvailable(int id) {
        if (listArray != null && listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                if (listArray.optJSONObject(i).optString("id").equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Per-id upload path. It works like the batch constructor but does not keep references to the
     * batch lists, marks each row's upload status, and attaches UploadAWSListener so each message
     * is sent on its own.
     */
    private void sendAttachemntToAWSServer(List<Map<String, String>> mapList, JSONArray jsonArray, boolean listEmpty) {

        try {
            attachment_list = new ArrayList<>();
            attachmanet_list_ids = new ArrayList<>();
            listArray = new JSONArray();
            List<String> aws_filepath_obj = new ArrayList();
            List<String> local_id_obj = new ArrayList();
            List<String> caption_obj = new ArrayList();

            if (mapList != null && mapList.size() > 0) {
                for (int i = 0; i < mapList.size(); i++) {
                    String pathid = mapList.get(i).get("id");
                    String filePath = mapList.get(i).get("path");
                    local_id_obj.add(pathid);
                    caption_obj.add((mapList.get(i).get("caption")));
                    aws_filepath_obj.add(filePath);
                }
            }

            if (local_id_obj.size() > 0 && aws_filepath_obj.size() > 0) {
                if (local_id_obj.size() == aws_filepath_obj.size()) {
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (nManager == null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startMyOwnForeground();
                                    } else {
                                        startForegroundService();
                                    }
                                }
                                ClientConfiguration config = AmazonUtil.getTheConfigaration();
                                Region region = Region.getRegion(AWS_REGION);
                                AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, config);
                                s3Client.setEndpoint(AWS_END_POINT);
                                for (int i = 0; i < aws_filepath_obj.size(); i++) {


                                    try {
                                        String filePath = aws_filepath_obj.get(i).replaceAll("[^\\x00-\\x7F]", "_");
                                        String[] path = filePath.split("/");
                                        String filename = path[path.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");
                                        SecureRandom rand = new SecureRandom();
                                        int number = rand.nextInt(900000) + 100000;
                                        String timestampString = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                        timestampString = timestampString + number;
                                        String removespacefilename = filename.replace(" ", "");
                                        String awsFileKey = AWS_ANDROID_FILE_PATH + timestampString + "/" + removespacefilename;
                                        TransferUtility transferUtility = TransferUtility.builder()
                                                .context(getApplicationContext())
                                                .s3Client(s3Client)
                                                .defaultBucket(AWS_BUCKET_NAME)
                                                .build();
                                        List<TransferObserver> transferObserverList = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                                        transferObserverList.clear();
                                        TransferObserver transferObserver = transferUtility.upload(AWS_BUCKET_NAME, awsFileKey, new File(aws_filepath_obj.get(i)), new ObjectMetadata(), CannedAccessControlList.Private);
                                        transferObserverList.add(transferObserver);
                                        // Uses index i from the file list to pick the jsonArray
                                        // row whose "id" gets upload status 1.
                                        conversationTable.updateTheFileUploadingStatus(jsonArray.optJSONObject(i).optString("id"), 1);
                                        try {
                                            transferObserver.setTransferListener(new UploadAWSListener(awsFileKey, jsonArray, local_id_obj, caption_obj, aws_filepath_obj.size(), i, local_id_obj.get(i)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        reportUploadFailed(jsonArray, local_id_obj.get(i));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Thread thread = new Thread(run);
                    thread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per batch, after all keys are collected. For each local id in message_list it
     * finds its key through the parallel id lists, then finds the row with the same cleaned file
     * name and local id. That row's table entry and JSON attachment are updated, or the row is
     * dropped if the message was deleted.
     */
    private void sendAttachemntToOfflineAWSServer(JSONArray jsonArray, List<String> message_list, List<String> caption_list, List<String> attachmentList, List<String> attachmnet_list_ids) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(AttachmnetForegroundService.this);
            }

            if (attachmentList != null && attachmentList.size() > 0) {
                for (int i = 0; i < message_list.size(); i++) {
                    String localID = message_list.get(i).trim().replace(" ", "").replace("", "");
                    String filePath = "";

                    for (int j = 0; j < attachmnet_list_ids.size(); j++) {
                        String id = localID.trim().toLowerCase().replace(" ", "").replace("", "");
                        String id2 = attachmnet_list_ids.get(j).trim().toLowerCase().replace(" ", "").replace("", "");
                        id2 = id2.replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                        // There is no break, so if a local id appears more than once, the last
                        // matching key wins; no match leaves filePath empty.
                        if (id.equals(id2)) {
                            filePath = attachmentList.get(j);
                        }
                    }


                    for (int j = 0; j < jsonArray.length(); j++) {
                        String[] actualpath = jsonArray.optJSONObject(j).optString("attachment").replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        // Spaces are removed before the character cleanup here, while the key's
                        // name was cleaned first and had its spaces removed afterwards; both
                        // orders give the same result.
                        String filename = actualpath[actualpath.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replace(" ", "").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");

                        String[] actualpath2 = filePath.replaceAll("[^\\x00-\\x7F]", "_").split("/");
                        String filename2 = actualpath2[actualpath2.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replace(" ", "").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}", "_");
                        if (filename.trim().replaceAll("\"", "").toLowerCase().equals(filename2.replaceAll("\"", "").trim().toLowerCase())
                                && jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(localID)) {
                            String imgUrl = "";
                            boolean deleted = conversationTable.checkMessageDeleted(jsonArray.optJSONObject(j).optString("android_dev_msg_id"));
                            if (!deleted) {
                                imgUrl = sharedPreferences.getString("aws_media_url", "");
                                conversationTable.updateAttachments(jsonArray.optJSONObject(j).optString("attachment"), jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), imgUrl + "/" + filePath.replaceAll("\"", ""));
                                // The JSON row keeps the bare key, while the table row gets the
                                // full media URL.
                                jsonArray.optJSONObject(j).put("attachment", filePath.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", ""));
                            } else {
                                // Rows of deleted messages are removed so the sync leaves them
                                // out.
                                jsonArray.remove(j);
                            }
                        }

                    }
                }
                // Runs after every local id has been handled, whether or not any row matched.
                checkAndRemoveorUpdateTheMessagesAndsend(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the batch in place, then emits what is left as a single "sync_offline_messages"
     * event.
     */
    private void checkAndRemoveorUpdateTheMessagesAndsend(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                /* Burnout messages are dropped when the receiver is not available */
                if (jsonArray.optJSONObject(i).optInt("entity") == 1 && jsonArray.optJSONObject(i).optInt("status") == 3) {
                    // When the availability check returns false, the row is updated in the table
                    // and removed from the batch.
                    String userid = "";
                    userid = jsonArray.optJSONObject(i).optString("receiver_id");
                    boolean deleteMessage = Helper.getInstance().getTheBurnoutUserAvailable(userid, 1, jsonArray.optJSONObject(i).optString("workspace_id"));
                    if (!deleteMessage) {
                        conversationTable.updateTheMessage(jsonArray.optJSONObject(i).optString("android_dev_msg_id"), jsonArray.optJSONObject(i).optString("workspace_id"));
                        jsonArray.remove(i);
                        // Removing at i shifts the next row into slot i; stepping i back makes the
                        // loop's increment revisit that slot. Example: removing row 2 of 5 moves
                        // the old row 3 to index 2, which is checked next.
                        i--;
                        continue;
                    }
                }

                if (jsonArray.optJSONObject(i).optInt("message_type") == 1 || jsonArray.optJSONObject(i).optInt("message_type") == 26 || jsonArray.optJSONObject(i).optInt("message_type") == 23) {
                    String attachmnet_check = "";
                    attachmnet_check = jsonArray.optJSONObject(i).optString("attachment").replaceAll("\"", "");

                    // Rows whose attachment still names a device storage path are removed from the
                    // batch.
                    if (attachmnet_check.contains("storageemulated")) {
                        jsonArray.remove(i);
                        i--;
                    } else if (jsonArray.optJSONObject(i).optString("attachment").contains("/storage/emulated")) {
                        jsonArray.remove(i);
                        i--;
                    }

                }
            }
        }

        if (jsonArray != null && jsonArray.length() > 0) {
            // Sends only if a connected socket is available at this moment; otherwise the batch is
            // not emitted here.
            if (getSocket() != null && getSocket().connected()) {
                getSocket().emit("sync_offline_messages", jsonArray);
            }
        }
    }

}
