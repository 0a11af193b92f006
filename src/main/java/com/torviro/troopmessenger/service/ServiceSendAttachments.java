/*
 * Uploads the file attachments of unsent chat messages to an S3 bucket and then sends those
 * messages over a socket.io connection. onStartCommand loads the S3 settings from shared
 * preferences and registers uiHandler in HandlerHolder, so other components can ask for a resend
 * (what 0) or a shutdown (what 1 or 2). sendTheUnsentAttachmentsMessages puts the service in the
 * foreground, gets a connected socket, reads the unsent rows from ConversationTable and passes one
 * map per file to sendAttachemntToAWSServer, which queues the uploads on a worker thread. Each
 * upload gets an UploadAWSListenerOffline that reports progress and failure to the conversation
 * handler and, on completion, calls sendDataToServer to rewrite the row and emit it. The
 * countOfuploadFile counter and the uploading flag are shared by the upload thread and the
 * listeners; checkAndCloseService reads the flag to decide when the service can stop.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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

public class ServiceSendAttachments extends Service {
    /**
     * Both lists are replaced with new empty lists at the start of every batch in
     * sendAttachemntToAWSServer.
     */
    List<String> attachmanet_list_ids;
    List<String> attachment_list;
    SharedPreferences sharedPreferences;
    /**
     * Filled from shared preferences on each start command made while a user is logged in; each
     * missing key becomes an empty string.
     */
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_BUCKET_NAME, AWS_FILE_KEY, AWS_ANDROID_FILE_PATH, AWS_END_POINT, AWS_REGION, AWS_RESIZE_BUCKET_NAME;
    PlanTable planTable;
    ConversationTable conversationTable;
    Socket mSocket;
    /**
     * Maps TransferUtility transfer ids to local message ids as objects with "id" and "local_id".
     * An entry is added when a transfer first reports IN_PROGRESS, and getTheFileData reads it to
     * find the message behind a callback.
     */
    JSONArray listArray = new JSONArray();
    Context context;
    int previousSingle = 0;
    int previuosSingleID = -1;
    /**
     * Number of queued uploads that have not yet completed or failed. It is always changed while
     * holding the service's lock.
     */
    int countOfuploadFile = 0;
    int lenght = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service. What 0 expects a List<String> of local ids in obj, what 1 always leaves
     * the foreground and stops, and what 2 does the same only if the service is still in the
     * foreground.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Unchecked cast, so any sender of what 0 must put a List<String> in obj.
                    List<String> localIds = (List<String>) msg.obj;
                    sendTheUnsentAttachmentsMessages(localIds);
                    break;
                case 1:
                    // nManager is set to null after the cancel so that the next send builds a new
                    // foreground notification, because sendTheUnsentAttachmentsMessages uses a
                    // null nManager to mean "not in foreground yet".
                    ServiceSendAttachments.this.stopForeground(true);
                    if(nManager != null){
                        nManager.cancel(112233);
                        nManager = null;
                    }
                    ServiceSendAttachments.this.stopSelf();
                    break;
                case 2:
                    // Sent by checkAndCloseService after each emitted message. The check keeps a
                    // late message from acting on a service that has already left the foreground.
                    if(Helper.isServiceRunningInForeground(ServiceSendAttachments.this, ServiceSendAttachments.class)) {

                        ServiceSendAttachments.this.stopForeground(true);
                        if (nManager != null) {
                            nManager.cancel(112233);
                            nManager = null;
                            previousObjects = new JSONObject();
                        }

                        ServiceSendAttachments.this.stopSelf();
                    }
                    break;
            }
        }
    };
    NotificationCompat.Builder mBuilder;
    /**
     * Written by the upload thread and the transfer callbacks. checkAndCloseService reads it to
     * decide whether the service may stop.
     */
    boolean uploading = false;
    boolean ended = false;
    /**
     * Null until one of the foreground helpers runs. It goes back to null whenever the handler
     * stops the service.
     */
    NotificationManager nManager = null;
    JSONObject previousObjects = new JSONObject();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            if(intent != null){
                if(Helper.getConnectivityStatus(this)) {
                    context = this;
                    sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                    Boolean status = sharedPreferences.getBoolean("loginStatus", false);
                    if(status) {
                        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
                        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
                        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
                        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
                        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
                        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
                        AWS_REGION = sharedPreferences.getString("aws_region", "");
                        // Registered before any sending, so the listeners' later close request
                        // through checkAndCloseService reaches this instance's handler.
                        HandlerHolder.serviceSendAttachment = uiHandler;
                        if(planTable == null){
                            planTable = PlanTable.getInstance(this);
                        }
                        if(conversationTable == null){
                            conversationTable = ConversationTable.getInstance(this);
                        }
                        // An empty list tells sendTheUnsentAttachmentsMessages to fetch every
                        // unsent attachment message instead of only the listed ones.
                        List<String> localIds = new ArrayList<> ();
                        if(intent.getStringArrayListExtra("local_ids") != null && intent.getStringArrayListExtra("local_ids").size() > 0){
                            localIds.addAll(intent.getStringArrayListExtra("local_ids"));
                        }
                        sendTheUnsentAttachmentsMessages(localIds);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Linear scan of listArray for an entry with this transfer id. onStateChanged uses it so that
     * repeated IN_PROGRESS callbacks for one transfer add only one mapping.
     */
    public boolean checkTheObjectAlreadyAvailable (int id){
        if(listArray != null && listArray.length() > 0){
            for(int i = 0; i < listArray.length(); i++){
                if(listArray.optJSONObject(i).optInt("id") == id){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Foreground path for releases before Oreo, where no notification channel is needed. It builds
     * a max-priority notification with a full-screen intent around an empty Intent and shows it
     * under id 1122.
     */
    public void startForegroundService(){
        Intent notifcationIntent = new Intent();
        PendingIntent pending = PendingIntent.getActivity(this, 0, notifcationIntent, 0);
        mBuilder = new NotificationCompat.Builder(this);

        nManager = Notifcationmanager.getNotifcationManager(this);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        String body = "uploading file";
        style.setBigContentTitle(body);
        mBuilder.setStyle(style);
        long millis = System.currentTimeMillis();
        mBuilder.setWhen(millis);
        mBuilder.setSmallIcon(getNotificationIcon());
        Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(largeBitmap);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setFullScreenIntent(pending, true);
        Notification notification = mBuilder.build();
        startForeground(1122, notification);
    }

    /**
     * @return notification icon
     */
    private int getNotificationIcon() {
        // Returns ic_notifictation_logo from API 21 onward and notification_icon on older
        // releases.
        Boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String CHANNEL_ID = "com.torviro.troopmessenger";
        String CHANNEL_NAME = "Attachmnetuploading";
        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        nManager = Notifcationmanager.getNotifcationManager(this);
        nManager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder = notificationBuilder;
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("uploading file")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(1122, notification);

    }

    /**
     * Picks a socket in order: the application's socket while the main activity handler is
     * registered, otherwise the Oreo job's socket or SocketService's socket while a background
     * service is registered. If neither handler is set, the field keeps whatever socket it held
     * before.
     */
    private Socket getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null) {
                mSocket = ((AppSocket) getApplication()).getSocketOn();
            } else {
                if (HandlerHolder.backgroundservice != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mSocket = BackgroundServiceForOreo.getSocketon();
                    } else {
                        mSocket = SocketService.getSocketOn();
                    }
                }
            }
            // With no socket, the stale activity handler is cleared. When the app is in the
            // background and no background service exists, one is started so that a later call can
            // find a socket; this call still returns null.
            if (mSocket == null) {
                HandlerHolder.mainActivityUiHandler = null;
                if (!Helper.getInstance().isAppForground(this)) {
                    if (HandlerHolder.backgroundservice == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            BackgroundServiceForOreo.startJob();
                        } else {
                            startService(new Intent(getApplicationContext(), SocketService.class));
                        }
                    }
                }
            } else {
                // socket.io connects asynchronously, so connected() can still be false right after
                // this. Callers check connected() and skip sending in that case.
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mSocket;
    }

    /**
     * Turns the requested local ids into a filter and starts the foreground notification if
     * needed. It then loads the matching unsent rows, keeps the attachment types and hands them to
     * the uploader. Exceptions and OutOfMemoryError are logged, and nothing is retried here.
     */
    private void sendTheUnsentAttachmentsMessages(List<String> localIds){
        try {
            String local_idsq = "";
            if(localIds != null && localIds.size() > 0){
                // List.toString gives "[a, b]", so removing the brackets yields a comma-separated
                // string: ["17", "18"] becomes "17, 18".
                local_idsq = localIds.toString().replace("[", "").replace("]", "");
            }
            // The service enters the foreground before the socket check, so it is in the
            // foreground even when this call ends up sending nothing.
            if(nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground();
                } else {
                    startForegroundService();
                }
            }
            try {
                if(conversationTable == null){
                    conversationTable = ConversationTable.getInstance(this);
                }
                mSocket = getSocket();
                // Without a connected socket, no rows are read and no uploads start during this
                // call.
                if(mSocket != null && mSocket.connected()){
                    try {
                        String workspaceUserids = sharedPreferences.getString("workspace_all_userids", "");
                        List<JSONObject> unsetMessages = null;
                        // With requested ids, only those rows are fetched; otherwise null is
                        // passed in place of the id filter.
                        if(localIds != null && localIds.size() != 0){
                            unsetMessages = conversationTable.getUnsentMessagesswithAttachment(workspaceUserids,"",local_idsq, "");
                        }else{
                            unsetMessages = conversationTable.getUnsentMessagesswithAttachment(workspaceUserids,"",null, "");
                        }
                        JSONArray unsentMesageFulldata = null;
                        if(unsetMessages != null && unsetMessages.size() > 0){
                            // The full rows are kept in a JSONArray so that the transfer listeners
                            // can later match a finished upload back to its complete message.
                            unsentMesageFulldata = new JSONArray(unsetMessages);
                        }
                        List<Map<String, String>> data = null;
                        if(unsentMesageFulldata != null){
                            data = new ArrayList<>();
                            if(unsentMesageFulldata.length() > 0){
                                for(int i = 0; i < unsentMesageFulldata.length(); i++){
                                    JSONObject message_object = unsentMesageFulldata.getJSONObject(i);
                                    // Only message types 1, 23 and 26 carry a file here; other
                                    // unsent rows returned by the query are skipped.
                                    if (message_object.optInt("message_type") == 1|| message_object.optInt("message_type") == 23 || message_object.optInt("message_type") == 26) {
                                            Map<String, String> jsonAttachment = new HashMap<>();
                                            // the local id is the dev message id without the device id and uuid prefix
                                            jsonAttachment.put("id", message_object.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""));
                                            jsonAttachment.put("workspace_id", message_object.optString("workspace_id"));
                                            jsonAttachment.put("path", message_object.optString("attachment"));
                                            // optString never returns null and gives "" for a
                                            // missing key. The literal strings "null" and "(null)"
                                            // are also treated as no caption, so all three cases
                                            // store "".
                                            if (message_object.optString("caption")!= null&& !message_object.optString("caption").isEmpty() &&!message_object.optString("caption").equals("null") && !message_object.optString("caption").equals("(null)")) {
                                                jsonAttachment.put("caption", message_object.optString("caption"));

                                            } else {
                                                jsonAttachment.put("caption", "");
                                            }
                                            data.add(jsonAttachment);
                                    }
                                }
                            }
                        }
                        // Uploads start only when at least one row is an attachment message.
                        if(unsetMessages != null && unsetMessages.size()>0 && data != null && data.size() > 0){
                            sendAttachemntToAWSServer(data, unsentMesageFulldata);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (OutOfMemoryError E){
                E.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Splits the file maps into parallel lists, where index i of each list describes the same
     * message. It builds one S3 client for the batch and queues each file's upload on a new
     * thread. A failure to queue one file is reported for that message, and the loop goes on to
     * the next file.
     */
    private void sendAttachemntToAWSServer(List<Map<String, String>> draftFiles, JSONArray unsentMesageFulldata){
        try {

            try{
                attachment_list = new ArrayList<>();
                attachmanet_list_ids = new ArrayList<>();
                final List<String> attachment_ids = new ArrayList<>();
                final List<String> path_string = new ArrayList<>();
                final List<String> caption_list = new ArrayList<>();
                final List<String> workspace_ids = new ArrayList<>();

                if (draftFiles != null && draftFiles.size() > 0) {
                    for (int i = 0; i < draftFiles.size(); i++) {
                        String attachment_id = draftFiles.get(i).get("id");
                        String pathString = draftFiles.get(i).get("path");
                        attachment_ids.add(attachment_id);
                        caption_list.add(draftFiles.get(i).get("caption"));
                        path_string.add(pathString);
                        workspace_ids.add(draftFiles.get(i).get("workspace_id"));

                    }
                }

                // Each loop pass adds to every list, so the sizes always match; in practice this
                // check only rejects an empty batch.
                if(attachment_ids.size() > 0 && path_string.size() > 0 && attachment_ids.size() == path_string.size()){
                    ClientConfiguration configuraton = AmazonUtil.getTheConfigaration();
                    Region region = Region.getRegion(AWS_REGION);
                    AmazonS3Client awsS3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, configuraton);
                    // The configured endpoint replaces the host that the region alone would give.
                    awsS3Client.setEndpoint(AWS_END_POINT);
                    // The loop only queues transfers, because TransferUtility.upload returns at
                    // once and the bytes move in the background.
                    Runnable awsRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try{

                                /**Uploading at AmazonWebService*/
                                for (int i = 0; i < path_string.size(); i++) {
                                    uploading = true;

                                    try {
                                        // For a path ".../Pictures/A B€.jpg", non-ASCII characters
                                        // become "_" and the last segment is taken. Characters
                                        // other than letters, digits, space and dot also become
                                        // "_", and runs of "_" collapse, giving "A B_.jpg". The
                                        // key then ends in "/AB_.jpg" once spaces are dropped.
                                        String p_path = path_string.get(i).replaceAll("[^\\x00-\\x7F]", "_");
                                        String[] split = p_path.split("/");
                                        String p1 = split[split.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                                        p1 = p1.replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");
                                        String attachment_id = "";
                                        String workspaceid = "";
                                        if(attachment_ids.size() > i && attachment_ids.get(i) != null){
                                            attachment_id = attachment_ids.get(i);
                                            workspaceid = workspace_ids.get(i);
                                        }
                                        Random rand = new SecureRandom();
                                        // nextInt(900000) gives 0 to 899999, so n always has six
                                        // digits, from 100000 to 999999.
                                        int n = rand.nextInt(900000) + 100000;
                                        // The folder name is the epoch seconds followed by those
                                        // six digits, which keeps two uploads of the same file
                                        // name apart.
                                        String t = Long.valueOf(System.currentTimeMillis() / 1000).toString() + n;
                                        String awsFileKey = AWS_ANDROID_FILE_PATH + t + "/" + p1.replace(" ", "");

                                        String finalWorkspaceid = workspaceid;
                                        String finalAttachment_id = attachment_id;
                                        TransferUtility transferUtility = TransferUtility.builder().context(getApplicationContext()).s3Client(awsS3Client).defaultBucket(AWS_BUCKET_NAME).build();
                                        List<TransferObserver> transferObservers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                                        transferObservers.clear();

                                        // Uploaded with empty metadata and a private ACL. The
                                        // returned observer's id is the transfer id passed to
                                        // every listener callback.
                                        TransferObserver observer = transferUtility.upload(AWS_BUCKET_NAME, awsFileKey, new File(path_string.get(i)), new ObjectMetadata(), CannedAccessControlList.Private);
                                        // Counted under the service lock, matching the decrements
                                        // made on COMPLETED and FAILED.
                                        synchronized (ServiceSendAttachments.this) { countOfuploadFile++; }
                                        transferObservers.add(observer);
                                        int finalI1 = i;
                                        try{
                                            // The message's local id goes in twice: once as
                                            // deve_local_id, and once as pathid, which
                                            // onStateChanged stores in listArray and compares on
                                            // completion.
                                            observer.setTransferListener(new UploadAWSListenerOffline(finalWorkspaceid, finalAttachment_id, awsFileKey, unsentMesageFulldata, attachment_ids, caption_list, path_string.size(), finalI1, attachment_ids.get(i)));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        // When SOCKET_OPENED_ACTIVITY is 4 and a conversation
                                        // handler is registered, that message is reported with
                                        // what 23, using its local id and workspace id.
                                        e.printStackTrace();
                                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                                            JSONObject object = new JSONObject();
                                            object.put("local_id", attachment_ids.get(i));
                                            object.put("workspace_id", workspace_ids.get(i));
                                            HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    Thread thread = new Thread(awsRunnable);
                    thread.start();
                }
            }catch (OutOfMemoryError E){
                E.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the TransferUtility callbacks for one queued file. It keeps the batch's full unsent
     * rows so that it can map a transfer id back to its message row, report progress and failure,
     * and send the message once its file is stored.
     */
    private class UploadAWSListenerOffline implements TransferListener {
        List<String> message_list,caption_list;
        JSONArray jsonArray;
        int attachment_count = 0;
        String awsFileName = "";
        String pathid = "0";
        int loopCount = 0;
        String deve_local_id = "0";
        String workspace_id = "";
        public UploadAWSListenerOffline(String workspace_id, String deve_local_id, String awsFileName, JSONArray jsonArray,List<String> message_list, List<String> caption_list, int attachment_count, int loopCount, String pathid) {
            try{
                this.jsonArray = jsonArray;
                this.message_list = message_list;
                this.caption_list = caption_list;
                this.attachment_count = attachment_count;
                this.awsFileName = awsFileName;
                this.loopCount = loopCount;
                this.pathid = pathid;
                this.deve_local_id = deve_local_id;
                // The device_id plus uuid_number prefix is removed only when the id contains
                // device_id. Ids built in sendTheUnsentAttachmentsMessages are already stripped,
                // so they normally pass through unchanged.
                if(deve_local_id != null && !deve_local_id.trim().isEmpty() && !this.deve_local_id.trim().equals("null") && this.deve_local_id.contains(sharedPreferences.getString("device_id", ""))){
                    this.deve_local_id = deve_local_id.replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""),"");
                }
                this.workspace_id = workspace_id;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                if (state == TransferState.IN_PROGRESS) {
                    uploading = true;
                    if(!checkTheObjectAlreadyAvailable(id)) {
                        JSONObject obj = new JSONObject();
                        obj.put("local_id", pathid);
                        obj.put("id", id);
                        listArray.put(obj);
                    }

                } else if (state == TransferState.FAILED) {
                    // Pre-decrement: with one upload left, the counter drops to 0 and uploading
                    // becomes false.
                    synchronized (ServiceSendAttachments.this) { uploading = --countOfuploadFile > 0; }
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        // Returns null if this transfer never reported IN_PROGRESS, because its id
                        // is then missing from listArray and nothing is reported.
                        JSONObject jObj = getTheFileData(id, jsonArray, listArray);
                        if (jObj != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", jObj.optString("local_id"));
                            object.put("workspace_id", jObj.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                        }
                    }
                } else if (state == TransferState.COMPLETED) {
                    synchronized (ServiceSendAttachments.this) { uploading = --countOfuploadFile > 0; }
                    // A row matches when its sanitized file name equals the last segment of the
                    // key, and its stripped dev id equals pathid. For example, "/sdcard/A B.jpg"
                    // gives "A B.jpg", the key ends in "AB.jpg", and both compare as "ab.jpg" once
                    // spaces are removed and the text is lowercased.
                    for(int p = 0; p < jsonArray.length(); p++){
                        String filename = jsonArray.optJSONObject(p).optString("attachment");
                        String fn = filename.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] path = fn.split("/");
                        fn = path[path.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        fn = fn.replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");
                        String fileSplit = awsFileName.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] split = fileSplit.split("/");
                        String aws_file_name = split[split.length - 1].replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");
                        if(fn.trim().replace(" ", "").toLowerCase().equals(aws_file_name.trim().replace(" ", "").toLowerCase())
                                && jsonArray.optJSONObject(p).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(pathid)) {
                                try {
                                    JSONObject theObject = jsonArray.optJSONObject(p);
                                    uploading = countOfuploadFile > 0;
                                    sendDataToServer(theObject, awsFileName);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                        }
                    }
                } else if (state == TransferState.FAILED) {
                    for(int p = 0; p < jsonArray.length(); p++){
                        String filename = jsonArray.optJSONObject(p).optString("attachment");
                        String fn = filename.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] path = fn.split("/");
                        fn = path[path.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        fn = fn.replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");
                        String fileSplit = awsFileName.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] split = fileSplit.split("/");
                        String aws_file_name = split[split.length - 1].replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");
                        if(fn.trim().replace(" ", "").toLowerCase().equals(aws_file_name.trim().replace(" ", "").toLowerCase())){
                            JSONObject currentObject = jsonArray.optJSONObject(p);
                            String android_dev_msg_id = currentObject.optString("android_dev_msg_id");
                            android_dev_msg_id = android_dev_msg_id.replace(android_dev_msg_id, "");
                            if(AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null && currentObject != null) {
                                JSONObject object = new JSONObject();
                                object.put("local_id", android_dev_msg_id);
                                object.put("workspace_id", currentObject.optString("workspace_id"));
                                HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // The division is done in float, so 512000 of 2048000 bytes gives 25. When both values
            // are 0 the result is NaN, which casts to 0, so no update is sent.
            int percentage = (int) ((float) bytesCurrent / bytesTotal * 100);
            if (percentage > 0) {
                try{
                    JSONObject jObj = getTheFileData(id, jsonArray, listArray);
                    if(jObj != null) {
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", jObj.optString("local_id"));
                            object.put("percentage", percentage);
                            object.put("workspace_id", jObj.optString("workspace_id"));
                            // Progress goes to the conversation handler as what 22 with local_id,
                            // percentage and workspace_id.
                            HandlerHolder.conversationHandler.obtainMessage(22, object).sendToTarget();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Two-step lookup: the transfer id gives a local id through jsonArray12, then that local
         * id gives a row in jsonArray1 whose android_dev_msg_id equals it once the device prefix
         * is removed. It stops at the first entry with this transfer id and returns null if either
         * array is empty or no row matches.
         */
        private JSONObject getTheFileData(int id, JSONArray jsonArray1, JSONArray jsonArray12) {
            JSONObject jObj = new JSONObject();
            if (jsonArray1 != null && jsonArray1.length() > 0 && jsonArray12 != null && jsonArray12.length() > 0) {
                for(int i = 0; i < jsonArray12.length(); i++){
                    if(jsonArray12.optJSONObject(i).optInt("id") == id){
                        String pathString = jsonArray12.optJSONObject(i).optString("local_id");
                        if(pathString != null && !pathString.trim().isEmpty() && !pathString.trim().equals("null")) {
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                String id_string = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                                String android_dev_msg_id = jsonArray1.optJSONObject(j).optString("android_dev_msg_id");
                                // contains is a quick filter before the prefix is removed. The
                                // trimmed equality below still decides the match, so an id that
                                // only contains pathString is rejected.
                                if(android_dev_msg_id.contains(pathString)) {
                                    android_dev_msg_id = android_dev_msg_id.replace(id_string, "");
                                    if (android_dev_msg_id.trim().equals(pathString.trim())) {
                                        try {
                                            jObj.put("local_id", android_dev_msg_id);
                                            jObj.put("workspace_id", jsonArray1.optJSONObject(j).optString("workspace_id"));
                                            return jObj;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        public void onError(int id, Exception ex) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                    JSONObject jObj = getTheFileData(id, jsonArray, listArray);
                    if (jObj != null) {
                        JSONObject object = new JSONObject();
                        object.put("local_id", jObj.optString("local_id"));
                        object.put("workspace_id", jObj.optString("workspace_id"));
                        HandlerHolder.conversationHandler.obtainMessage(23, object).sendToTarget();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * True when any entry equals the given string once both are trimmed. A null or empty list
     * gives false.
     */
    private boolean checkFileAlreadyExists(List<String> attachmanet_list_ids, String string){
        boolean checkTheString = false;
        if(attachmanet_list_ids != null && attachmanet_list_ids.size() > 0){
            for(int i = 0; i < attachmanet_list_ids.size(); i++){
                if(attachmanet_list_ids.get(i).trim().equals(string.trim())){
                    return true;
                }
            }
        }
        return checkTheString;
    }

    /**
     * Skips messages marked deleted in ConversationTable. For the rest, it stores the media URL
     * plus "/" plus the key in the local row, puts the sanitized key into the outgoing object, and
     * emits the object unless a filter drops it. Either way, after a send it schedules a close
     * check two seconds later.
     */
    public void sendDataToServer(JSONObject object, String remotePath){
        try {
                    if(conversationTable == null){
                        conversationTable = ConversationTable.getInstance(this);
                    }
                    Boolean isMessageanyWhereDeleted = conversationTable.checkMessageDeleted(object.optString("android_dev_msg_id"));
                    if(!isMessageanyWhereDeleted) {
                        String mediaUrl = sharedPreferences.getString("aws_media_url", "");
                        // The stored URL is the aws_media_url preference plus "/" plus the key
                        // with quotes removed, so a media URL M and key K give "M/K".
                        conversationTable.updateAttachments(object.optString("attachment"), object.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), mediaUrl + "/" + remotePath.replaceAll("\"", ""));
                        object.put("attachment", remotePath.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", "").replaceAll("_{2,}", "_"));
                        if (object != null) {
                            // When entity is 1, status is 3 and getTheBurnoutUserAvailable returns
                            // false for the receiver, the local row is updated through
                            // updateTheMessage and nothing is emitted.
                            if (object.optInt("entity") == 1 && object.optInt("status") == 3) {
                                String receiverId = object.optString("receiver_id");
                                boolean status = Helper.getInstance().getTheBurnoutUserAvailable(receiverId, 1, object.optString("workspace_id"));
                                if (!status) {
                                    conversationTable.updateTheMessage(object.optString("android_dev_msg_id"), object.optString("workspace_id"));
                                    object = null;

                                }
                            }
                            // A message of an attachment type whose attachment still reads as a
                            // device storage path, with or without slashes, is not emitted.
                            if (object != null && (object.optInt("message_type") == 1 || object.optInt("message_type") == 23 || object.optInt("message_type") == 26) && (object.optString("attachment").replaceAll("\"", "").contains("storageemulated") || object.optString("attachment").contains("/storage/emulated"))) {
                                object = null;
                            }
                        }
                        if (object != null) {
                            if (mSocket == null) {
                                mSocket = getSocket();
                            }
                            ended = true;
                            // is_reply equal to 1 picks the "reply_message" event; every other
                            // value uses "send_message".
                            if (object.optInt("is_reply") == 1) {
                                mSocket.emit("reply_message", object);
                            } else {
                                mSocket.emit("send_message", object);
                            }
                        }
                        // Runs even when a filter dropped the message, so the service can still
                        // stop once no uploads are counted.
                        Thread sentCheckThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    checkAndCloseService();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        sentCheckThread.start();
                    }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the delayed worker thread. It posts what 2 to the registered handler instead of
     * stopping the service directly, so stopForeground and stopSelf run on the handler's thread.
     */
    private void checkAndCloseService(){
        try{
            if(uploading == false){
                if(HandlerHolder.serviceSendAttachment != null) {
                    HandlerHolder.serviceSendAttachment.obtainMessage(2).sendToTarget();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
