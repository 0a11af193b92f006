/*
 * Resends messages that were queued while the device was offline, as background work. Each work
 * item loads the S3 settings from shared preferences and picks a socket. Messages without
 * attachments go out at once as one "sync_offline_messages" batch. Attachments of message types 1,
 * 23 and 26 are uploaded to S3 on a worker thread, with one listener per upload. Each listener
 * records its transfer id against a local message id in listArray, forwards progress and failure
 * to the conversation handler, and collects the finished key into lists shared by the batch. When
 * every key of the batch has arrived, the stored attachment URLs are rewritten, the batch is
 * filtered and the remaining messages are emitted on the socket.
 */
package com.torviro.troopmessenger.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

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

/**
 * Runs its work on the background thread that JobIntentService provides. The fields hold state
 * shared between one run, the upload thread and the transfer listeners, so a later run can replace
 * them while earlier uploads are still reporting.
 */
public class UnreadMessagesSentServiceOreo extends JobIntentService {

    /**
     * Passed with every enqueueWork call, so all work for this service is queued under the same
     * job id.
     */
    public static final int JOB_ID = 12016;
    PlanTable planTable;
    SharedPreferences sharedPreferences;
    Socket mSocket;
    ConversationTable conversationTable;
    /**
     * Rows of {local_id, id} that link an S3 transfer id to a local message id. The list is
     * replaced for each batch in sendAttachemntToAWSServer, filled on IN_PROGRESS and read by
     * getTheFileData and checkTheObjectAlreadyAvailable.
     */
    JSONArray listArray = new JSONArray();
    /**
     * Loaded from shared preferences in onHandleWork. A setting that is missing becomes an empty
     * string.
     */
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_ANDROID_FILE_PATH,
            AWS_BUCKET_NAME, AWS_FILE_KEY, AWS_RESIZE_BUCKET_NAME, AWS_END_POINT,
            AWS_REGION;
    /**
     * Parallel lists of uploaded S3 keys and the full android_dev_msg_id of the message each key
     * belongs to. Fresh lists are made for each batch and handed to every listener of that batch,
     * which all append to them.
     */
    List<String> attachment_list, attachmanet_list_ids;
    /**
     * elapsedRealtime of the last run that was let through. It starts at 0, so the first run is
     * skipped only if the device booted less than five seconds ago.
     */
    private long mLastClickTimeMilli = 0;


    /**
     * Entry point for callers. onHandleWork never reads the Intent, so its extras have no effect.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UnreadMessagesSentServiceOreo.class, JOB_ID, work);
    }

    /**
     * Preferences and tables must be set here before sendTheUnreadMessages runs, because it and
     * the listeners read them. When the user is not logged in, the run ends without touching the
     * socket or the database.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("loginStatus", false))
            return;
        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
        AWS_REGION = sharedPreferences.getString("aws_region", "");
        // Each table is fetched once per service instance and then reused across work items.
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(this);

        if (planTable == null)
            planTable = PlanTable.getInstance(this);

        sendTheUnreadMessages();
    }


    /**
     * Gets a connected socket, emits the text-only backlog, then starts two threads. One thread
     * notifies the chat page, the other uploads attachments. Every exception is caught and
     * printed, so a failed run leaves the messages unsent for a later run.
     */
    private void sendTheUnreadMessages() {
        try {
            // Debounce. If the last accepted run was at 10,000 ms and now is 13,000 ms, the
            // duration of 3,000 is under 5,000 and the run returns. At 16,000 ms the run proceeds
            // and records that time.
            long duration = SystemClock.elapsedRealtime() - mLastClickTimeMilli;
            if (duration < 5000L)
                return;
            else mLastClickTimeMilli = SystemClock.elapsedRealtime();
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            // Uses the static socket of BackgroundServiceForOreo while that service runs.
            // Otherwise it asks the application for its socket.
            if (!Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, getApplicationContext())) {
                mSocket = ((AppSocket) getApplication()).getSocketOn();
            } else {
                mSocket = BackgroundServiceForOreo.mSocket;
            }
            // These two stored values are passed as filters to both ConversationTable queries
            // below. Their meaning is defined by those queries.
            String workspace_id = sharedPreferences.getString("workspace_all_userids", "");
            String socket_last_connect_time = sharedPreferences.getString("socket_connect_time", "");
            // With no connected socket nothing is sent, and the messages stay queued for a later
            // run.
            if (mSocket != null && mSocket.connected()) {
                try {
                    // All messages without attachments are sent together in a single emit as one
                    // JSON array.
                    List<JSONObject> messagesWithoutAttachment = conversationTable.getWithOutAttachmentList(workspace_id, socket_last_connect_time, "");
                    if (messagesWithoutAttachment != null && messagesWithoutAttachment.size() > 0) {
                        JSONArray jsonArray = new JSONArray(messagesWithoutAttachment);
                        mSocket.emit("sync_offline_messages", jsonArray);
                    }
                    // Raw list from the table. It is shared by the progress thread and by the
                    // upload batch built below.
                    List messageList = conversationTable.getUnsentMessagesswithAttachment(workspace_id, socket_last_connect_time, null, "");
                    // Runs on its own thread, so handler notifications do not delay building the
                    // upload list. It runs at the same time as the loop below.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendTheProgressInformationToChatPage(messageList);
                        }
                    }).start();

                    JSONArray jsonArray=null;
                    List<Map<String, String>> list=null;
                    if (messageList != null && messageList.size() > 0){
                        jsonArray= new JSONArray(messageList);
                        list = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Only message types 1, 23 and 26 produce upload entries. Every
                                // message still stays in jsonArray, which is emitted as a whole
                                // once the uploads finish.
                                if (jsonObject.optInt("message_type") == 1 || jsonObject.optInt("message_type") == 23 || jsonObject.optInt("message_type") == 26) {
                                    Map<String, String> hashMap = new HashMap<>();
                                    // The local id is the message id with every occurrence of
                                    // device_id plus uuid_number removed. With device_id "devA"
                                    // and uuid_number "u1", "devAu142" becomes "42".
                                    hashMap.put("id", jsonObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""));
                                    hashMap.put("path", jsonObject.optString("attachment"));
                                    // optString returns an empty string for a missing key, and the
                                    // literal texts "null" and "(null)" are also treated as no
                                    // caption. In all of these cases the caption is stored as "".
                                    if (jsonObject.optString("caption") != null && !jsonObject.optString("caption").isEmpty() && !jsonObject.optString("caption").equals("null") && !jsonObject.optString("caption").equals("(null)"))
                                        hashMap.put("caption", jsonObject.optString("caption"));
                                    else
                                        hashMap.put("caption", "");

                                    list.add(hashMap);
                                }
                            }
                        }
                    }

                    // The upload is started only when at least one message of an attachment type
                    // was found. Otherwise the pending attachment messages are not re-emitted in
                    // this run.
                    if (messageList != null && messageList.size() > 0 && list != null && list.size() > 0) {
                        sendAttachemntToAWSServer(list,jsonArray);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts one what-26 message per pending message to the conversation handler, carrying
     * local_id, workspace_id and receiver_id. This happens only while
     * AppSocket.SOCKET_OPENED_ACTIVITY equals 4. The handler is checked on each pass, so posting
     * stops if it becomes null part way.
     */
    private void sendTheProgressInformationToChatPage(List<JSONObject> messageList) {
        try {
            if (messageList != null && messageList.size() > 0) {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (HandlerHolder.conversationHandler != null) {
                            JSONObject object = new JSONObject();
                            object.put("local_id", messageList.get(i).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""));
                            object.put("workspace_id", messageList.get(i).optString("workspace_id"));
                            object.put("receiver_id", messageList.get(i).optString("receiver_id"));
                            HandlerHolder.conversationHandler.obtainMessage(26, object).sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Splits the maps into three parallel lists that share one index (id, caption, path). It then
     * starts one thread that uploads every file. listArray and the result lists are reset before
     * any upload starts, because this batch's listeners append to them.
     */
    private void sendAttachemntToAWSServer(final List<Map<String, String>> messageList, final JSONArray jsonArray) {
        try {
            attachment_list = new ArrayList<>();
            attachmanet_list_ids = new ArrayList<>();
            // Final local references, so every listener of this batch keeps this batch's lists
            // even if a later run replaces the fields.
            final List<String> batch_attachment_list = attachment_list;
            final List<String> batch_attachment_ids = attachmanet_list_ids;
            listArray = new JSONArray();
            final List<String> pathArray_ids = new ArrayList<>();
            final List<String> caption_list = new ArrayList<>();
            final List<String> pathArray = new ArrayList<>();
            if (messageList != null && messageList.size() > 0) {
                for (int i = 0; i < messageList.size(); i++) {
                    String localid = messageList.get(i).get("id");
                    String path = messageList.get(i).get("path");
                    pathArray_ids.add(localid);
                    String caption = messageList.get(i).get("caption");
                    caption_list.add(caption);
                    pathArray.add(path);
                }
            }


            // The two sizes always match as built above. The check only matters for an empty list,
            // where no thread is started.
            if (pathArray_ids.size() > 0 && pathArray.size() > 0 && pathArray_ids.size() == pathArray.size()) {

                // Builds one S3 client from the stored region, credentials and endpoint. It then
                // starts an upload for each path in order.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ClientConfiguration theConfigaration = AmazonUtil.getTheConfigaration();
                            Region region = Region.getRegion(AWS_REGION);
                            AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, theConfigaration);
                            s3Client.setEndpoint(AWS_END_POINT);


                            for (int i = 0; i < pathArray.size(); i++) {
                                // Builds the object key from the file name. Non-ASCII characters
                                // become '_', only the last path segment is kept, anything other
                                // than letters, digits, space and dot becomes '_', runs of
                                // underscores collapse, and spaces are dropped. For example,
                                // "/dir/My Photo (1).jpg" gives "MyPhoto_1_.jpg".
                                String filenam = pathArray.get(i).replaceAll("[^\\x00-\\x7F]", "_");
                                String[] split = filenam.split("/");
                                String filename1 = split[split.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                                String filename2 = filename1.replaceAll("[^A-Za-z0-9 .]", "_");
                                String filename = filename2.replaceAll("_{2,}", "_");
                                // The random value is always six digits, from 100000 to 999999. It
                                // is appended to the Unix seconds, so seconds 1000 and random
                                // 123456 give the folder "1000123456" under AWS_ANDROID_FILE_PATH.
                                SecureRandom rand = new SecureRandom();
                                int random = rand.nextInt(900000);
                                int randomNum = random + 100000;
                                long unixTime = (long) (System.currentTimeMillis() / 1000L);
                                String time = unixTime + "" + randomNum;
                                String awsFileKey = AWS_ANDROID_FILE_PATH + time + "/" + filename.replace(" ", "");

                                // A TransferUtility is built for each file. All of them use the
                                // shared client and the configured bucket.
                                TransferUtility transferUtility =
                                        TransferUtility.builder()
                                                .context(getApplicationContext())
                                                .s3Client(s3Client)
                                                .defaultBucket(AWS_BUCKET_NAME)
                                                .build();

                                List<TransferObserver> uploadObservers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                                uploadObservers.clear();

                                // Objects are uploaded with a private ACL.
                                TransferObserver uploadObserver =
                                        transferUtility.upload(AWS_BUCKET_NAME,
                                                awsFileKey, new File(pathArray.get(i)),
                                                new ObjectMetadata(), CannedAccessControlList.Private);
                                uploadObservers.add(uploadObserver);
                                try {
                                    // Each listener gets the key, the whole batch, the id and
                                    // caption lists, the batch size and its own index and local
                                    // id. The shared result lists are set as fields after
                                    // construction.
                                    UploadAWSListenerOffline listener = new UploadAWSListenerOffline(awsFileKey, jsonArray, pathArray_ids, caption_list, pathArray.size(), i, pathArray_ids.get(i));
                                    listener.attachment_list = batch_attachment_list;
                                    listener.attachmanet_list_ids = batch_attachment_ids;
                                    uploadObserver.setTransferListener(listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                Thread th1 = new Thread(runnable);
                th1.start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Transfer callbacks for one upload. As an inner class it reads the outer listArray,
     * sharedPreferences and socket.
     */
    private class UploadAWSListenerOffline implements TransferListener {
        JSONArray jsonArray;
        List<String> message_list, caption_list;
        /**
         * Number of files in the batch. It is compared with the size of the shared key list to
         * tell when the last upload has completed.
         */
        int attachment_count = 0;
        /**
         * pathid is the local id of this upload's message and is written into listArray on
         * IN_PROGRESS. awsFileName is the key used for the upload.
         */
        String awsFileName = "", pathid = "0";
        int loopCount = 0;
        List<String> attachment_list, attachmanet_list_ids;


        public UploadAWSListenerOffline(String AWS_FILE_KEYS, JSONArray jsonArray, List<String> pathList_ids, List<String> caption_list, int attachment_count, int loopCount, String pathid) {
            this.jsonArray = jsonArray;
            this.message_list = pathList_ids;
            this.caption_list = caption_list;
            this.attachment_count = attachment_count;
            this.awsFileName = AWS_FILE_KEYS;
            this.loopCount = loopCount;
            this.pathid = pathid;
        }

        /**
         * Posts what 23 with local_id and workspace_id. If the transfer never reached IN_PROGRESS,
         * getTheFileData finds no row and nothing is posted.
         */
        @Override
        public void onError(int id, Exception e) {
            try {
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                    if (HandlerHolder.conversationHandler != null) {
                        JSONObject object = getTheFileData(id, jsonArray, listArray);
                        if (object != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("local_id", object.optString("local_id"));
                            jsonObject.put("workspace_id", object.optString("workspace_id"));
                            HandlerHolder.conversationHandler.obtainMessage(23, jsonObject).sendToTarget();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Computed in float. For example, 512 of 2048 bytes gives 25. A transfer at 0 of 0
            // bytes gives NaN, which casts to 0 and is skipped.
            int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
            if (percentage > 0) {
                try {
                    // getTheFileData returns null before IN_PROGRESS has recorded this id.
                    JSONObject object = getTheFileData(id, jsonArray, listArray);
                    if (object != null) {
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {


                            if (HandlerHolder.conversationHandler != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("local_id", object.optString("local_id"));
                                jsonObject.put("percentage", percentage);
                                jsonObject.put("workspace_id", object.optString("workspace_id"));
                                HandlerHolder.conversationHandler.obtainMessage(22, jsonObject).sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            try {
                // Records this transfer id against pathid the first time IN_PROGRESS is seen.
                // Repeated IN_PROGRESS events, for example after a pause, do not add duplicate
                // rows.
                if (state == TransferState.IN_PROGRESS) {
                    boolean b = checkTheObjectAlreadyAvailable(id);
                    if (!b) {
                        JSONObject js = new JSONObject();
                        js.put("local_id", pathid);
                        js.put("id", id);
                        listArray.put(js);
                    }
                } else if (state == TransferState.FAILED) {
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                        if (HandlerHolder.conversationHandler != null) {

                            JSONObject object = getTheFileData(id, jsonArray, listArray);
                            if (object != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("local_id", object.optString("local_id"));
                                jsonObject.put("workspace_id", object.optString("workspace_id"));
                                HandlerHolder.conversationHandler.obtainMessage(23, jsonObject).sendToTarget();
                            }

                        }
                    }
                } else if (state == TransferState.COMPLETED) {

                    // Finds the message with this upload's local id whose attachment name, cleaned
                    // as at upload, matches the key's last segment, ignoring case and spaces. Each
                    // key is recorded only once.
                    for (int k = 0; k < jsonArray.length(); k++) {
                        String attachment = jsonArray.optJSONObject(k).optString("attachment");
                        String replaceAll = attachment.replaceAll("[^\\x00-\\x7F]", "_");

                        String[] split = replaceAll.split("/");

                        String filename1 = split[split.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        String filename2 = filename1.replaceAll("[^A-Za-z0-9 .]", "_");
                        String filename = filename2.replaceAll("_{2,}", "_");

                        String awsName = awsFileName.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] awsNameSplit = awsName.split("/");

                        String awsNamefileName1 = awsNameSplit[awsNameSplit.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        String awsNamefileName2 = awsNamefileName1.replaceAll("[^A-Za-z0-9 .]", "_");
                        String awsFileNames = awsNamefileName2.replaceAll("_{2,}", "_");

                        if (filename.trim().replace(" ", "").toLowerCase().equals(awsFileNames.trim().toLowerCase().replace(" ", ""))
                                && jsonArray.optJSONObject(k).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(pathid)) {
                            // The first completion of a batch finds the shared list empty and adds
                            // its key without the duplicate check.
                            if (attachment_list != null && attachment_list.size() > 0) {
                                if (!checkFileAlreadyExists(attachment_list, awsFileName)) {
                                    attachment_list.add(awsFileName);
                                    attachmanet_list_ids.add(jsonArray.optJSONObject(k).optString("android_dev_msg_id"));

                                }
                            } else {
                                attachment_list.add(awsFileName);
                                attachmanet_list_ids.add(jsonArray.optJSONObject(k).optString("android_dev_msg_id"));

                            }
                        }

                    }

                    // The listeners of one batch share attachment_list, so whichever upload
                    // completes last triggers the send. With 3 files, the third distinct key makes
                    // the size equal 3. If a file never completes, the batch is never sent by this
                    // path.
                    if (attachment_count == attachment_list.size()) {
                        sendAttachemntToOfflineAWSServer(jsonArray, message_list, caption_list, attachment_list, attachmanet_list_ids);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Compares the ids as strings by a linear scan of listArray. It returns false when listArray
     * is empty or null.
     */
    public boolean checkTheObjectAlreadyAvailable(int id) {
        boolean status = false;
        if (listArray != null && listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject object = listArray.optJSONObject(i);
                String id1 = object.optString("id");
                if (id1.equals(String.valueOf(id))) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }


    /**
     * Maps a transfer id to the message's local id and workspace. It stops at the first entry with
     * that id. When there is no match it returns null.
     */
    private JSONObject getTheFileData(int id, JSONArray jsonArray, JSONArray arrayData) {
        JSONObject object = new JSONObject();

        if (jsonArray != null && jsonArray.length() > 0 && arrayData != null && arrayData.length() > 0) {
            for (int i = 0; i < arrayData.length(); i++) {
                int id1 = arrayData.optJSONObject(i).optInt("id");
                if (id1 == id) {
                    String local_id = arrayData.optJSONObject(i).optString("local_id");
                    if (local_id != null && !local_id.trim().isEmpty() && !local_id.trim().equals("null")) {
                        for (int j = 0; j < jsonArray.length(); j++) {


                            String user_id_ = sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", "");
                            String android_dev_msg_id = jsonArray.optJSONObject(j).optString("android_dev_msg_id");
                            // The contains test is only a pre-filter. The exact comparison after
                            // removing device_id plus uuid_number stops local id "4" from matching
                            // message "devAu142", whose stripped id is "42".
                            if (android_dev_msg_id.contains(local_id)) {
                                String ref_id = android_dev_msg_id.replace(user_id_, "");
                                if (ref_id.trim().equals(local_id.trim())) {
                                    try {
                                        object.put("local_id", ref_id);
                                        object.put("workspace_id", jsonArray.optJSONObject(j).optString("workspace_id"));
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }


                    // The search stops at the first row with this transfer id even if no message
                    // matched it, and then null is returned.
                    break;
                }
            }
        }
        return object.has("local_id") ? object : null;
    }


    /**
     * Checks for an exact match after trimming both sides. It returns false for an empty or null
     * list.
     */
    private boolean checkFileAlreadyExists(List<String> attachment_list, String awsFileName) {
        boolean b = false;
        if (attachment_list != null && attachment_list.size() > 0) {
            for (int i = 0; i < attachment_list.size(); i++) {
                String s = attachment_list.get(i);
                String trim = s.trim();
                String trim1 = awsFileName.trim();
                if (trim.equals(trim1)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * For each local id, finds its uploaded key in the parallel lists, with the last match
     * winning. It then finds the batch message with that id and the same cleaned file name.
     * Messages deleted locally are removed from the batch. Otherwise the stored row gets the full
     * URL aws_media_url + "/" + key, for example "M" and "p/1000123456/a.jpg" give
     * "M/p/1000123456/a.jpg", while the batch entry keeps only the key.
     */
    private void sendAttachemntToOfflineAWSServer(JSONArray jsonArray, List<String> message_list, List<String> caption_list, List<String> attachment_list, List<String> attachmanet_list_ids) {
        String awsMediaUrl = "";
        try {
            if (conversationTable == null)
                this.conversationTable = ConversationTable.getInstance(this);

            if (attachment_list != null && attachment_list.size() > 0) {

                for (int i = 0; i < message_list.size(); i++) {
                    String msgId = message_list.get(i).trim().replace(" ", "").replace("", "");
                    String replaceAwsURl = "";


                    String awsLocalId = "";
                    // Compared in lower case with spaces removed. replaceAwsURl stays empty when
                    // no completed upload belongs to this id.
                    for (int k = 0; k < attachmanet_list_ids.size(); k++) {
                        awsLocalId = attachmanet_list_ids.get(k).trim().toLowerCase().replace(" ", "").replace("", "");
                        awsLocalId = awsLocalId.replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");

                        if (msgId.trim().toLowerCase().replace(" ", "").replace("", "").equals(awsLocalId)) {
                            replaceAwsURl = attachment_list.get(k);
                        }
                    }


                    for (int j = 0; j < jsonArray.length(); j++) {
                        String attachment = jsonArray.optJSONObject(j).optString("attachment");
                        String replaceAll = attachment.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] split = replaceAll.split("/");
                        String filename1 = split[split.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        // Spaces are removed before cleaning here, which matches the key. At
                        // upload time the spaces were stripped after cleaning.
                        String filename2 = filename1.replace(" ", "").replaceAll("[^A-Za-z0-9 .]", "_");
                        String filename = filename2.replaceAll("_{2,}", "_");


                        String awsUrlId = replaceAwsURl.replaceAll("[^\\x00-\\x7F]", "_");
                        String[] awsIdSplit = awsUrlId.split("/");
                        String id_filename1 = awsIdSplit[awsIdSplit.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                        String id_filename1_with_space_removed = id_filename1.replace(" ", "");
                        String awsIdFileName2 = id_filename1_with_space_removed.replaceAll("[^A-Za-z0-9 .]", "_");
                        String awsIdFileName = awsIdFileName2.replaceAll("_{2,}", "_");


                        // Matching is by local id and cleaned file name, with quotes removed and case ignored.
                        if (filename.trim().replaceAll("\"", "").toLowerCase().equals(awsIdFileName.replaceAll("\"", "").trim().toLowerCase())
                                && jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "").equals(msgId)) {


                            // A message deleted since it was queued is dropped from the batch, so
                            // it is not emitted.
                            if (conversationTable.checkMessageDeleted(jsonArray.optJSONObject(j).optString("android_dev_msg_id"))) {
                                jsonArray.remove(j);
                            } else {
                                awsMediaUrl = sharedPreferences.getString("aws_media_url", "");
                                conversationTable.updateAttachments(jsonArray.optJSONObject(j).optString("attachment"), jsonArray.optJSONObject(j).optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""),
                                        awsMediaUrl + "/" + replaceAwsURl.replaceAll("\"", ""));
                                // The emitted attachment is the relative key, with non-ASCII
                                // characters replaced and quotes removed. The database row holds
                                // the full media URL.
                                jsonArray.optJSONObject(j).put("attachment", replaceAwsURl.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", ""));
                            }
                        }

                    }
                }
                // Runs once, after every local id of the batch has been processed.
                checkAndRemoveorUpdateTheMessagesAndsend(jsonArray);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Filters the batch before the final emit, then sends whatever is left in one emit. After each
     * removal, i-- keeps the index on the element that shifted into place: removing index 2 of 5
     * makes the next pass check the new index 2.
     */
    private void checkAndRemoveorUpdateTheMessagesAndsend(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int entity = jsonArray.optJSONObject(i).optInt("entity");
                    int status = jsonArray.optJSONObject(i).optInt("status");
                    // For entity 1 with status 3, asks Helper about the receiver in that
                    // workspace. When the answer is false, the stored message is updated and the
                    // message is dropped from the batch.
                    if (entity == 1 && status == 3) {
                        String receiver_id = jsonArray.optJSONObject(i).optString("receiver_id");
                        boolean b = Helper.getInstance().getTheBurnoutUserAvailable(receiver_id, 1, jsonArray.optJSONObject(i).optString("workspace_id"));
                        if (!b) {
                            conversationTable.updateTheMessage(jsonArray.optJSONObject(i).optString("android_dev_msg_id"), jsonArray.optJSONObject(i).optString("workspace_id"));
                            jsonArray.remove(i--);
                            continue;
                        }

                    }
                    // An attachment that still holds a local storage path, with or without
                    // slashes, was not replaced by an uploaded key. That message is dropped so
                    // that only uploaded keys are emitted.
                    if (jsonArray.optJSONObject(i).optInt("message_type") == 1 || jsonArray.optJSONObject(i).optInt("message_type") == 1
                            || jsonArray.optJSONObject(i).optInt("message_type") == 23
                            || jsonArray.optJSONObject(i).optInt("message_type") == 26) {
                        String attachment = jsonArray.optJSONObject(i).optString("attachment");
                        attachment = attachment.replaceAll("\"", "");
                        if (attachment.contains("storageemulated")) {
                            jsonArray.remove(i--);
                        } else if (attachment.contains("/storage/emulated")) {
                            jsonArray.remove(i--);
                        }
                    }
                }
            }
            // Sent only if something remains and the socket is still connected at this moment.
            // Otherwise this batch is not emitted in this run.
            if (jsonArray != null && jsonArray.length() > 0) {
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("sync_offline_messages", jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeTheArrayData(String originalGroup, String addedGroup, JSONArray jsonArray) {
    }
}
