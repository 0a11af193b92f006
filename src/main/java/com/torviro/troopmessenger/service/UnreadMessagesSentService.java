/*
 * Sends a signed-in user's queued conversation messages when the service is started and the shared
 * socket is connected. onStartCommand loads the login flag and storage settings from private
 * preferences. sendTheUnreadMessages then emits messages without files at once as
 * "sync_offline_messages" and gathers messages of types 1, 23 and 26, whose files must first be
 * uploaded to Amazon S3. Each upload gets an UploadAWSListenerOffline that maps the transfer id to
 * a local id, forwards progress and failures to the conversation handler, and collects finished
 * keys in lists shared by its batch. When a batch's collected keys reach its file count, the
 * messages are rewritten to carry the keys, filtered, and emitted on the same socket event.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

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
import com.torviro.troopmessenger.Utils.AmazonUtil;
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

public class UnreadMessagesSentService extends Service {
    SharedPreferences sharedPreferences;
    /**
     * Filled from preferences on every start command while logged in; the upload thread reads
     * these fields when it runs, not when the batch was built.
     */
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_ANDROID_FILE_PATH, AWS_BUCKET_NAME, AWS_FILE_KEY,AWS_RESIZE_BUCKET_NAME,AWS_END_POINT, AWS_REGION;
    ConversationTable conversationTable;
    /**
     * Progress entries of the form {local_id, id} for the newest batch, replaced at each batch
     * start; only the public one-argument checkTheObjectAlreadyAvailable reads this field.
     */
    JSONArray listArray = new JSONArray();
    PlanTable planTable;
    /**
     * Fetched from the application on each send pass and reused later by
     * checkAndRemoveorUpdateTheMessagesAndsend to emit the rewritten batch.
     */
    Socket mSocket;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service runs only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are reread on each start, so changed storage settings apply from the next
        // start onward.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        boolean loginstatus = sharedPreferences.getBoolean("loginStatus",false);

        // When logged out nothing is read or sent, but the service still returns START_STICKY
        // below.
        if(loginstatus)
        {
            AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key","");
            AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key","");
            AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path","");
            AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name","");
            AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name","");
            AWS_END_POINT = sharedPreferences.getString("aws_end_point","");
            AWS_REGION = sharedPreferences.getString("aws_region","");
            // The tables are obtained once and kept for the life of the service instance.
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            if (planTable == null) {
                planTable = PlanTable.getInstance(this);
            }

            sendTheUnreadMessages();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a restart with no intent needs no special case.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    /**
     * Time of the last accepted send pass on the elapsedRealtime clock; since that clock counts
     * from boot, the first call passes unless the device booted under five seconds ago.
     */
    private long mLastClickTimeMilli = 0;
    private void sendTheUnreadMessages() {
        try{

            // Throttle: a pass within 5000 ms of the last accepted one returns at once. With the
            // last pass at 10000 and a call at 13000, the gap is 3000, so it is dropped. The
            // timestamp is set before the socket check, so a pass that finds the socket down still
            // blocks the next five seconds.
            if (SystemClock.elapsedRealtime() - mLastClickTimeMilli < 5000) {
                return;
            }
            mLastClickTimeMilli = SystemClock.elapsedRealtime();
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            // The cast requires the running Application to be an AppSocket.
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            if (mSocket != null && mSocket.connected()) {
                try {

                    // Both queries are limited by the workspace user ids and the stored socket
                    // connect time.
                    String workspace_user_ids =  sharedPreferences.getString("workspace_all_userids","");
                    String socket_last_disconnect_date_time = sharedPreferences.getString("socket_connect_time","");
                    List<JSONObject> normalMessages = conversationTable.getWithOutAttachmentList(workspace_user_ids,socket_last_disconnect_date_time,"");
                    // Messages without files go out together as one JSONArray on the socket,
                    // before any upload starts.
                    if (normalMessages!=null && normalMessages.size()>0)
                    {
                        JSONArray withoutattachmentArray = new JSONArray(normalMessages);

                        mSocket.emit("sync_offline_messages", withoutattachmentArray);
                    }
                    List<JSONObject> offlineAttachementSendMessages  = conversationTable.getUnsentMessagesswithAttachment(workspace_user_ids,socket_last_disconnect_date_time,null,"");
                    // Progress notices are posted on their own thread while the upload list is
                    // built; that thread only reads the list.
                    Thread progressThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendTheProgressInformationToChatPage(offlineAttachementSendMessages);
                        }
                    });
                    progressThread.start();
                    List<Map<String, String>> attachments = null;
                    JSONArray attachmentArray = null;

                    if(offlineAttachementSendMessages!=null && offlineAttachementSendMessages.size()>0)
                    {
                        attachmentArray = new JSONArray(offlineAttachementSendMessages);
                        attachments = new ArrayList<>();
                        if (attachmentArray.length() > 0) {
                            for (int attriduteLength = 0; attriduteLength < attachmentArray.length(); attriduteLength++) {

                                JSONObject messageBody = attachmentArray.optJSONObject(attriduteLength);
                                // Only types 1, 23 and 26 produce uploads; other messages stay in
                                // attachmentArray and are sent with the rewritten batch.
                                if (messageBody.optInt("message_type") == 1 || messageBody.optInt("message_type") == 23 || messageBody.optInt("message_type")==26) {
                                    Map<String, String> listMap = new HashMap<>();
                                    // The local id is android_dev_msg_id with device_id followed
                                    // by uuid_number removed; with device "D", uuid "U" and
                                    // message id "DU42", the id becomes "42".
                                    String id = messageBody.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                                    String attachment = messageBody.optString("attachment");
                                    String caption = messageBody.optString("caption");
                                    listMap.put("id", id);
                                    listMap.put("path", attachment);
                                    // Caption strings "null" and "(null)" are treated as empty.
                                    if (caption != null && !caption.isEmpty() && !caption.equals("null") && !caption.equals("(null)")) {
                                        listMap.put("caption", caption);
                                    } else {
                                        listMap.put("caption", "");
                                    }
                                    attachments.add(listMap);

                                }

                            }
                        }

                    }

                    // Uploading starts only when at least one message qualified; if none did, the
                    // attachment messages are not sent in this pass.
                    if(offlineAttachementSendMessages!=null && offlineAttachementSendMessages.size()>0)
                    {
                        if(attachments!=null && attachments.size()>0) {

                            sendAttachemntToAWSServer(attachments,attachmentArray);
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and swallowed; the throttle timestamp stays set, so the
                    // next try waits five seconds.
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendTheProgressInformationToChatPage(List<JSONObject> progresslist) {
        try{
            // Posts only when SOCKET_OPENED_ACTIVITY equals 4; the handler is checked on every
            // pass, so posting stops if it becomes null partway through.
            if(progresslist!=null && progresslist.size()>0 && AppSocket.SOCKET_OPENED_ACTIVITY == 4)
            {
                for(int progresslistLength=0;progresslistLength<progresslist.size();progresslistLength++)
                {
                    if (HandlerHolder.conversationHandler != null) {
                        JSONObject fileobject = new JSONObject();
                        // The local id is stripped the same way as in sendTheUnreadMessages, so
                        // the handler receives the same ids that uploads later report.
                        fileobject.put("local_id",progresslist.get(progresslistLength).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""));
                        fileobject.put("workspace_id",progresslist.get(progresslistLength).optString("workspace_id"));
                        fileobject.put("receiver_id",progresslist.get(progresslistLength).optString("receiver_id"));
                        // One message with code 26 is posted for each queued attachment message,
                        // carrying local_id, workspace_id and receiver_id.
                        HandlerHolder.conversationHandler.obtainMessage(26, fileobject).sendToTarget();
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaced at each batch start; listeners keep their own references, so a new batch does not
     * disturb earlier ones.
     */
    List<String> attachment_list,attachmanet_list_ids;

    /**
     * Fills parallel id, caption and path lists that share one index, and resets the per-batch
     * lists (attachment_list, attachmanet_list_ids, listArray). Listeners still running from an
     * earlier batch keep writing to that batch's own lists. Uploads run on a single background thread.
     */
    private void sendAttachemntToAWSServer(List<Map<String, String>> attachments, JSONArray attachmentArray) {
        try{

            attachment_list = new ArrayList<>();
            attachmanet_list_ids = new ArrayList<>();
            listArray = new JSONArray();
            final List<String> batchAttachmentList = attachment_list;
            final List<String> batchAttachmentIds = attachmanet_list_ids;
            final JSONArray batchProgressArray = listArray;
            List<String> files = new ArrayList<String>();
            List<String> fileids = new ArrayList<String>();
            List<String> caption_list = new ArrayList<String>();

            if (attachments != null && attachments.size() > 0) {

                for (int attachmentLength = 0; attachmentLength < attachments.size(); attachmentLength++) {
                    String id = attachments.get(attachmentLength).get("id");
                    String attachment = attachments.get(attachmentLength).get("path");

                    fileids.add(id);
                    caption_list.add(attachments.get(attachmentLength).get("caption"));
                    files.add(attachment);
                }
            }

            // Both lists grow in the same loop, so their sizes always match; the check in effect
            // skips the thread when no attachments were given.
            if (fileids.size() > 0 && files.size() > 0 && fileids.size() == files.size()) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The client is built on the upload thread from the credentials and
                            // region read at start, and the endpoint then overrides its host.
                            ClientConfiguration clientConfiguration = AmazonUtil.getTheConfigaration();
                            Region region = Region.getRegion(AWS_REGION);
                            AmazonS3Client mClient = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, clientConfiguration);
                            mClient.setEndpoint(AWS_END_POINT);
                            for (int fileLength = 0; fileLength < files.size(); fileLength++) {
                                String attachment = files.get(fileLength);
                                // File name cleanup: non-ASCII characters become "_", the last
                                // path segment is taken, anything other than letters, digits,
                                // space and dot becomes "_", and runs of "_" shrink to one.
                                // "/p/a&b (2).jpg" gives "a_b _2_.jpg", and "x&&y.png" gives
                                // "x_y.png".
                                String filepath = attachment.replaceAll("[^\\x00-\\x7F]", "_");
                                String replaceString=filepath;
                                String fileaddress[] = replaceString.split("/");
                                String addres = fileaddress[fileaddress.length - 1];
                                addres = addres.replaceAll("[^\\x00-\\x7F]", "_");
                                String add = addres.replaceAll("[^A-Za-z0-9 .]", "_");
                                String strnewname = add.replaceAll("_{2,}", "_");

                                SecureRandom rnd = new SecureRandom();
                                // n lies in 100000..999999, so it always has six digits.
                                int n = 100000 + rnd.nextInt(900000);
                                long random =  System.currentTimeMillis()/ (long) 1000;
                                random=Long.valueOf(random);
                                // Key is path prefix + epoch seconds + six-digit n + "/" + name
                                // with spaces removed. With prefix "a/", seconds 1234 and n
                                // 123456, the key is "a/1234123456/myr_sum__1_.pdf". The key is
                                // local to this pass, so an upload thread of another batch cannot
                                // change it.
                                String awsFileKey = AWS_ANDROID_FILE_PATH + random+""+n + "/" + strnewname.replace(" ", "");

                                // A new TransferUtility is built for each file, all sharing one
                                // client and default bucket.
                                TransferUtility mTransferUtility = TransferUtility.builder()
                                        .context(getApplicationContext())
                                        .s3Client(mClient)
                                        .defaultBucket(AWS_BUCKET_NAME)
                                        .build();

                                List<TransferObserver> transferUtility = mTransferUtility.getTransfersWithType(TransferType.UPLOAD);
                                transferUtility.clear();
                                // The object is uploaded with a Private ACL.
                                TransferObserver observer = mTransferUtility.upload(AWS_BUCKET_NAME, awsFileKey, new File(files.get(fileLength)), new ObjectMetadata(), CannedAccessControlList.Private);
                                transferUtility.add(observer);

                                try {
                                    // Each listener gets the batch's key, the full message array,
                                    // the id and caption lists, the batch size, its index, and the
                                    // local id of the message its file belongs to.
                                    UploadAWSListenerOffline uploadListener = new UploadAWSListenerOffline(awsFileKey,attachmentArray,fileids,caption_list,files.size(),fileLength,fileids.get(fileLength));
                                    uploadListener.batch_attachment_list = batchAttachmentList;
                                    uploadListener.batch_attachment_ids = batchAttachmentIds;
                                    uploadListener.batch_progress_array = batchProgressArray;
                                    observer.setTransferListener(uploadListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // One thread starts every upload of the batch in order; the caller returns without
                // waiting.
                Thread mThread = new Thread(runnable);
                mThread.start();

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class UploadAWSListenerOffline implements TransferListener {

        String awsFileName = "";
        /**
         * Number of files in the batch; the batch is sent once that many distinct keys are
         * collected.
         */
        int attachment_count = 0;
        JSONArray jsonArray;
        List<String> message_list;
        List<String> caption_list;
        /**
         * Local id of this file's message, matched against android_dev_msg_id after the device
         * prefix is removed.
         */
        String pathid = "0";
        int loopCount = 0;
        /**
         * Lists and progress array shared by all listeners of one batch, set right after
         * construction; ids and keys are appended in pairs, so index i of each list belongs
         * together.
         */
        List<String> batch_attachment_list;
        List<String> batch_attachment_ids;
        JSONArray batch_progress_array;

        public UploadAWSListenerOffline(String filename, JSONArray jsonarray, List<String> messagelist,List<String> captionlist, int sizeAttachments, int fileLength,String pathvalue) {
            this.jsonArray = jsonarray;
            this.message_list = messagelist;
            this.caption_list = captionlist;
            this.attachment_count = sizeAttachments;
            this.awsFileName = filename;
            this.loopCount = fileLength;
            this.pathid = pathvalue;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try{
                if (state == TransferState.IN_PROGRESS) {

                    // Each transfer id is recorded once, so later progress and failure callbacks
                    // can find its message through getTheFileData.
                    if(!checkTheObjectAlreadyAvailable(id, batch_progress_array))
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id",pathid);
                        jsonObject.put("id",id);
                        batch_progress_array.put(jsonObject);
                    }
                }
                else if(state== TransferState.FAILED)
                {
                    // A failure posts code 23 with local_id and workspace_id. A failed file adds
                    // no key, so its batch stays below attachment_count and is not sent unless
                    // that file later completes.
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                        JSONObject fileobject = getTheFileData(id,jsonArray,batch_progress_array);
                        if(fileobject!=null)
                        {
                            JSONObject broadcastObject = new JSONObject();
                            broadcastObject.put("local_id",fileobject.optString("local_id"));
                            broadcastObject.put("workspace_id",fileobject.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, broadcastObject).sendToTarget();
                        }
                    }
                }
                else if (state == TransferState.COMPLETED) {

                    // On completion, the queued message with this upload's local id whose cleaned
                    // file name equals the uploaded key's last segment gets this key. The match
                    // ignores case and spaces. The same key is never added twice.
                    for(int j=0;j<jsonArray.length();j++) {

                        // The message's file name and the key's last segment are cleaned with the
                        // same steps used to build the key. Message "/p/x&&y.png" and key
                        // "a/1234123456/x_y.png" both give "x_y.png" and match.
                        String filepath = jsonArray.optJSONObject(j).optString("attachment").replaceAll("[^\\x00-\\x7F]", "_");
                        String fileaddress[] = filepath.split("/");
                        String addres = fileaddress[fileaddress.length - 1];
                        addres = addres.replaceAll("[^\\x00-\\x7F]", "_");
                        String add = addres.replaceAll("[^A-Za-z0-9 .]", "_");
                        String strnewname = add.replaceAll("_{2,}", "_");


                        String awsfilepath = awsFileName.replaceAll("[^\\x00-\\x7F]", "_");
                        String awsfileaddress[] = awsfilepath.split("/");
                        String awsaddres = awsfileaddress[awsfileaddress.length - 1];
                        awsaddres = awsaddres.replaceAll("[^\\x00-\\x7F]", "_");
                        String awsadd = awsaddres.replaceAll("[^A-Za-z0-9 .]", "_");
                        String awsstrnewname = awsadd.replaceAll("_{2,}", "_");

                        if (strnewname.trim().replace(" ", "").toLowerCase().equals(awsstrnewname.trim().toLowerCase().replace(" ", ""))
                                && jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(pathid)) {
                            // An empty list cannot hold a duplicate, so the else branch appends
                            // directly.
                            if (batch_attachment_list != null && batch_attachment_list.size() > 0) {
                                if (!checkFileAlreadyExists(batch_attachment_list, awsFileName)) {
                                    batch_attachment_list.add(awsFileName);
                                    batch_attachment_ids.add(jsonArray.optJSONObject(j).optString("android_dev_msg_id"));
                                }
                            } else {
                                batch_attachment_list.add(awsFileName);
                                batch_attachment_ids.add(jsonArray.optJSONObject(j).optString("android_dev_msg_id"));
                            }
                        }
                    }

                    // Sends when the collected keys equal the batch's file count; with three
                    // files, the third distinct completed key triggers it.
                    if(attachment_count== batch_attachment_list.size())
                    {
                        sendAttachemntToOfflineAWSServer(jsonArray,message_list,caption_list,batch_attachment_list,batch_attachment_ids);
                    }
            }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // With 512 of 2048 bytes sent, this gives 25. When both values are 0 the result is
            // NaN, which casts to 0 and is not posted.
            float percentage = ((float) bytesCurrent / (float) bytesTotal) * 100;
            int percentageValue = (int) percentage;
            if(percentageValue>0)
            {
                try{
                        // The lookup needs the entry recorded on IN_PROGRESS; before that it
                        // returns null and the progress is dropped.
                        JSONObject fileobject = getTheFileData(id,jsonArray,batch_progress_array);
                        if(fileobject!=null)
                        {
                            if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("local_id", fileobject.optString("local_id"));
                            jsonObject.put("percentage", percentageValue);
                            jsonObject.put("workspace_id", fileobject.optString("workspace_id"));
                                // Posts code 22 with local_id, percentage and workspace_id.
                                HandlerHolder.conversationHandler.obtainMessage(22, jsonObject).sendToTarget();
                            }
                        }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(int id, Exception ex) {
            try{
                // Sends the same code 23 and payload as the FAILED state in onStateChanged.
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler != null) {
                    JSONObject fileobject = getTheFileData(id,jsonArray,batch_progress_array);
                    if(fileobject!=null)
                    {
                        JSONObject broadcastObject = new JSONObject();
                        broadcastObject.put("local_id",fileobject.optString("local_id"));
                        broadcastObject.put("workspace_id",fileobject.optString("workspace_id"));
                        HandlerHolder.conversationHandler.obtainMessage(23, broadcastObject).sendToTarget();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

    /**
     * Scans the service's current listArray rather than a batch's own array, and returns true when
     * an entry's id string equals the transfer id.
     */
    public boolean checkTheObjectAlreadyAvailable(int id) {

        if (listArray != null && listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                // Ids are stored as ints; optString turns them into text, so transfer id 5 matches
                // the stored "5".
                if (listArray.optJSONObject(i).optString("id").equals(String.valueOf(id))) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean checkTheObjectAlreadyAvailable(int id, JSONArray progressArray) {
        // A null array counts as no match; an empty one simply runs no iterations.
        if (progressArray != null) {
            for (int i = 0; i < progressArray.length(); i++) {
                if (progressArray.optJSONObject(i).optString("id").equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns null when no transfer or message matches.
     */
    private JSONObject getTheFileData(int id, JSONArray jsonArray, JSONArray progressArray) {
        // Finds the first progress entry with this transfer id, takes its local id, then looks for
        // the message whose android_dev_msg_id equals it once the device prefix is removed.
        JSONObject filedata = new JSONObject();
        if(jsonArray!=null && jsonArray.length()>0 && progressArray!=null && progressArray.length()>0)
        {
            for(int progressArrayLength=0;progressArrayLength<progressArray.length();progressArrayLength++)
            {
                if(progressArray.optJSONObject(progressArrayLength).optInt("id") == id)
                {
                    String pathid = progressArray.optJSONObject(progressArrayLength).optString("local_id");
                    // A blank local id or the text "null" matches no message.
                    if (pathid != null && !pathid.trim().isEmpty() && !pathid.trim().equals("null")) {
                        for(int jsonArrayLength=0;jsonArrayLength<jsonArray.length();jsonArrayLength++)
                        {
                            String android_device_msg_id = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                            String  attachmentId = jsonArray.optJSONObject(jsonArrayLength).optString("android_dev_msg_id");
                            // The contains test only narrows the candidates. With local id "42",
                            // ids "DU142" and "DU42" both pass, but after stripping only "42"
                            // equals it.
                            if(attachmentId.contains(pathid))
                            {
                                String withoutHypanId = attachmentId.replace(android_device_msg_id, "");
                                if(withoutHypanId.trim().equals(pathid.trim()))
                                {
                                    try{
                                        filedata.put("local_id",withoutHypanId);
                                        filedata.put("workspace_id",jsonArray.optJSONObject(jsonArrayLength).optString("workspace_id"));
                                        // Stops at the first matching message; the break further
                                        // on also ends the search after the first progress entry
                                        // with this id, even if no message matched.
                                        break;
                                    }catch (Exception e)
                                    {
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
        return filedata.has("local_id") ? filedata : null;
    }

    private boolean checkFileAlreadyExists(List<String> attachment_list, String awsFileName) {

        boolean checkFileWasPresent = false;
        if (attachment_list != null && attachment_list.size() > 0) {
            for (int attlength = 0; attlength < attachment_list.size(); attlength++) {
                // Compares trimmed keys exactly, with case kept.
                if (attachment_list.get(attlength).trim().equals(awsFileName.trim())) {
                    checkFileWasPresent = true;
                    break;
                }
            }
        }

        return checkFileWasPresent;
    }

    /**
     * For each local id, finds its uploaded key. The message with that local id whose cleaned
     * file name matches that key is then rewritten to carry it.
     */
    private void sendAttachemntToOfflineAWSServer(JSONArray jsonarray, List<String> messagelist,List<String> captionlist, List<String> attachment_list,List<String> attachmanet_list_ids) {

        try{
            // This runs on a listener callback, so the table is obtained here if the service has
            // not set it.
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            if (attachment_list != null && attachment_list.size() > 0) {

                // Goes through every local id in the batch, including ids whose upload produced no
                // key.
                for (int attLength = 0; attLength < messagelist.size(); attLength++) {

                    String id = messagelist.get(attLength).trim().replace(" ", "").replace("", "");

                    String path = "";
                    // Keeps the key of the last id that matches after lowercasing and removing the
                    // prefix, or "" if none does. With ids "DU5" and "DU7" and local id "7", path
                    // becomes the second key.
                    for (int attlistLength = 0; attlistLength < attachmanet_list_ids.size(); attlistLength++) {

                        path = id.trim().toLowerCase().replace(" ", "").replace("", "").equals(attachmanet_list_ids.get(attlistLength).trim().toLowerCase().replace(" ", "").replace("", "").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "")) ? attachment_list.get(attlistLength) : path;
                    }

                    for (int jsonArrayLength = 0; jsonArrayLength < jsonarray.length(); jsonArrayLength++) {

                        String filepath = jsonarray.optJSONObject(jsonArrayLength).optString("attachment").replaceAll("[^\\x00-\\x7F]", "_");
                        String fileaddress[] = filepath.split("/");
                        String addres = fileaddress[fileaddress.length - 1];
                        addres = addres.replaceAll("[^\\x00-\\x7F]", "_");
                        // Spaces are removed before the character cleanup, matching the key, which
                        // was built with spaces removed; "my file.png" and a key ending in
                        // "myfile.png" both give "myfile.png".
                        String add = addres.replace(" ", "").replaceAll("[^A-Za-z0-9 .]", "_");
                        String strnewname = add.replaceAll("_{2,}", "_");


                        String awsfilepath = path.replaceAll("[^\\x00-\\x7F]", "_");
                        String awsfileaddress[] = awsfilepath.split("/");
                        String awsaddres = awsfileaddress[awsfileaddress.length - 1];
                        awsaddres = awsaddres.replace(" ", "").replaceAll("[^\\x00-\\x7F]", "_");
                        String awsadd = awsaddres.replace(" ", "").replaceAll("[^A-Za-z0-9 .]", "_");
                        String awsstrnewname = awsadd.replaceAll("_{2,}", "_");

                        // Quotes are ignored on both sides, and the message must also belong to
                        // this local id.
                        if (strnewname.trim().replaceAll("\"", "").toLowerCase().equals(awsstrnewname.replaceAll("\"","").trim().toLowerCase())
                                && jsonarray.optJSONObject(jsonArrayLength).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(id)) {

                            String conversationId = jsonarray.optJSONObject(jsonArrayLength).optString("android_dev_msg_id");
                            // The deleted check uses the full android_dev_msg_id.
                            boolean checkMessageDeleted = conversationTable.checkMessageDeleted(conversationId);

                            if(!checkMessageDeleted)
                            {
                                String aws_media_link = sharedPreferences.getString("aws_media_url","");
                                // The stored row moves from the old local path to the media URL,
                                // "/", and the key without quotes; with media URL "M" and key
                                // "a/1/x.png" it stores "M/a/1/x.png".
                                conversationTable.updateAttachments(jsonarray.optJSONObject(jsonArrayLength).optString("attachment"), jsonarray.optJSONObject(jsonArrayLength).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), aws_media_link+"/"+path.replaceAll("\"",""));
                                // The outgoing message carries the bare key, with non-ASCII
                                // characters as "_" and quotes removed, not the full URL.
                                jsonarray.optJSONObject(jsonArrayLength).put("attachment", path.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", ""));
                            }
                            else{
                                // Moving the index back after a removal keeps the next message
                                // from being skipped.
                                jsonarray.remove(jsonArrayLength);
                                jsonArrayLength--;
                            }
                        }
                    }

                }

                // Reached only when the batch collected at least one key; the array still holds
                // the messages of other types as well.
                checkAndRemoveorUpdateTheMessagesAndsend(jsonarray);

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    private void checkAndRemoveorUpdateTheMessagesAndsend(JSONArray offline_Array) {

        if(offline_Array!=null && offline_Array.length()>0)
        {
            for(int offlinelength=0;offlinelength<offline_Array.length();offlinelength++)
            {
                // Messages with entity 1 and status 3 are kept only if the helper reports the
                // receiver as available for workspace_id; otherwise the row is updated through
                // updateTheMessage and the message is dropped from this send.
                if(offline_Array.optJSONObject(offlinelength).optInt("entity") == 1 && offline_Array.optJSONObject(offlinelength).optInt("status")==3)
                {
                    String remote_id = offline_Array.optJSONObject(offlinelength).optString("receiver_id");
                    boolean checkTheReceiver = Helper.getInstance().getTheBurnoutUserAvailable(remote_id,1,offline_Array.optJSONObject(offlinelength).optString("workspace_id"));
                    if(!checkTheReceiver)
                    {
                        conversationTable.updateTheMessage(offline_Array.optJSONObject(offlinelength).optString("android_dev_msg_id"), offline_Array.optJSONObject(offlinelength).optString("workspace_id"));
                        offline_Array.remove(offlinelength);
                        offlinelength--;
                        continue;
                    }
                }
                if (offline_Array.optJSONObject(offlinelength).optInt("message_type") == 1 || offline_Array.optJSONObject(offlinelength).optInt("message_type") == 23 || offline_Array.optJSONObject(offlinelength).optInt("message_type")==26) {
                    // Messages of upload types whose attachment is still a device path, written
                    // with or without its slashes, are dropped, so a file that was not rewritten
                    // to a key is not sent.
                    if(offline_Array.optJSONObject(offlinelength).optString("attachment").replaceAll("\"","").contains("storageemulated"))
                    {
                        offline_Array.remove(offlinelength);
                        offlinelength--;
                    } else if(offline_Array.optJSONObject(offlinelength).optString("attachment").contains("/storage/emulated"))
                    {
                        offline_Array.remove(offlinelength);
                        offlinelength--;
                    }
                }
            }
        }


        if(offline_Array!=null && offline_Array.length()>0) {
            // The socket is checked again because it may have dropped while the uploads ran.
            if (mSocket != null && mSocket.connected()) {
                mSocket.emit("sync_offline_messages", offline_Array);
                // Code 31 goes to the application handler about five seconds after the emit, on
                // its own thread, so the caller is not held up.
                Thread updateUIThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try{
                            Thread.sleep(5000);
                            if(HandlerHolder.applicationHandler!=null) {
                                HandlerHolder.applicationHandler.obtainMessage(31).sendToTarget();
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                updateUIThread.start();
            }
        }

    }

    private void changeTheArrayData(String id, String attachmentJSONArray, JSONArray offline_Array) {
    }
}
