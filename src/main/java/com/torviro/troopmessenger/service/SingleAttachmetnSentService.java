/*
 * Uploads the attachment of one unsent conversation message to S3 and then sends that message to
 * the server over the socket. onStartCommand loads the login state and S3 settings from shared
 * preferences into fields. sendAttachmentMessage then reads the pending row by local id and starts
 * the upload on a new thread. The UploadAWSListenerOffline callback passes progress and failures
 * to HandlerHolder.conversationHandler. On completion it updates the stored attachment URL and
 * hands the message to checkAndRemoveorUpdateTheMessagesAndsend, which may drop it before emitting
 * "sync_offline_messages". The preference-backed fields must be set before any of this runs,
 * because both the upload and the completion step read them.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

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
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleAttachmetnSentService extends Service {

    /**
     * Set in onStartCommand and read again after an upload completes, for the media URL, device id
     * and uuid.
     */
    SharedPreferences sharedPreferences;
    Socket mSocket;

    ConversationTable conversationTable;

    /**
     * S3 settings copied from preferences on each logged-in start command; a missing key becomes
     * an empty string.
     */
    String AWS_ACCESS_KEY;
    String AWS_SECRET_KEY;
    String AWS_BUCKET_NAME;
    String AWS_RESIZE_BUCKET_NAME;
    String AWS_END_POINT;
    String AWS_REGION;
    String AWS_ANDROID_FILE_PATH;
    String AWS_FILE_KEY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Because of START_STICKY the system may restart the service with a null intent, so that
        // case and a missing local_id do nothing.
        if(intent!=null) {
            if(intent.getStringExtra("local_id")!=null) {

                final String local_id = intent.getStringExtra("local_id");

                    sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                    boolean is_loggedIn = sharedPreferences.getBoolean("loginStatus", false);

                    // When logged out, nothing is loaded or uploaded, but the service still
                    // returns START_STICKY.
                    if (is_loggedIn) {

                        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
                        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
                        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
                        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
                        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
                        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
                        AWS_REGION = sharedPreferences.getString("aws_region", "");

                        if (conversationTable == null) {
                            conversationTable = ConversationTable.getInstance(SingleAttachmetnSentService.this);
                        }

                        // The socket is fetched on each start and kept in mSocket; its connection
                        // is checked only when the message is finally emitted.
                        mSocket = ((AppSocket) getApplication()).getSocketOn();

                        // The fields above must be assigned first, since this call builds the S3
                        // client from them.
                        sendAttachmentMessage(local_id);

                    }
                }
            }


        return START_STICKY;
    }

    private void sendAttachmentMessage(final String local_id){

        try{


            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }


            final JSONObject object = conversationTable.getUnsentMessagesswithAttachment(local_id);

            // No unsent attachment row for this local id means there is nothing to upload.
            if(object ==null || object.optString("workspace_id")==null){
                return;
            }


            ClientConfiguration config = AmazonUtil.getTheConfigaration();
            Region region = Region.getRegion(AWS_REGION);
            final AmazonS3Client s3Client;

            // The client is built outside the worker thread from the stored keys, region name and
            // endpoint.
            s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, config);
            s3Client.setEndpoint(AWS_END_POINT);

            // Each call starts its own thread for the upload setup, so several local ids can
            // upload at once; exceptions inside are only printed.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    try {

                        String filePath = object.optString("attachment");
                        filePath = filePath.replaceAll("[^\\x00-\\x7F]", "_");
                        String file = filePath;
                        String[] imgNameArray = file.split("/");
                        String fileName = imgNameArray[imgNameArray.length - 1];
                        fileName = fileName.replaceAll("[^\\x00-\\x7F]", "_");
                        // Only the last path segment is kept and cleaned, e.g. "a((b).png" becomes
                        // "a__b_.png" here and "a_b_.png" after runs of underscores collapse.
                        fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_");
                        fileName = fileName.replaceAll("_{2,}", "_");

                        String workspace_id = object.optString("workspace_id");

                        //unique key generation
                        java.security.SecureRandom r = new java.security.SecureRandom( );
                        // nextInt(900000) + 100000 gives 100000 to 999999, always six digits,
                        // appended to the seconds, e.g. seconds 123 and random 456789 give
                        // "123456789".
                        int random_no= r.nextInt((999999 - 100000) + 1) + 100000;
                        long unixTime = System.currentTimeMillis() / 1000L;
                        String unixkrand = Long.valueOf(unixTime).toString() + random_no;

                        // Key is the Android path prefix, the unique folder and the file name with
                        // spaces removed, so "My File.jpg" ends as "MyFile.jpg".
                        String awsFileKey = AWS_ANDROID_FILE_PATH + unixkrand + "/" + fileName.replace(" ", "");

                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(getApplicationContext())
                                .s3Client(s3Client)
                                .defaultBucket(AWS_BUCKET_NAME)
                                .build();

                        List<TransferObserver> transferList = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                        transferList.clear();


                        // The file is read from the raw attachment path, not the cleaned name; the
                        // object is uploaded as private with empty metadata.
                        TransferObserver observer = transferUtility.upload(AWS_BUCKET_NAME, awsFileKey, new File(object.optString("attachment")), new ObjectMetadata(), CannedAccessControlList.Private);
                        transferList.add(observer);

                        try {

                            // The listener carries the S3 key so completion can record it as the
                            // attachment.
                            observer.setTransferListener(new UploadAWSListenerOffline(workspace_id, local_id, awsFileKey, object));

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };

            Thread thread = new Thread(runnable);
            thread.start();

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * A callback for one upload that remembers its message and S3 key; onError and a FAILED state
     * both send handler code 23 with local_id and workspace_id.
     */
    private class UploadAWSListenerOffline implements TransferListener {

        JSONObject messageObject;

        String deve_local_id;
        String workspace_id;
        String awsFilePath;

        public UploadAWSListenerOffline(String workspace_id, String deve_local_id, String awsFilePath, JSONObject messageObject) {

            this.deve_local_id = deve_local_id;
            this.workspace_id = workspace_id;
            this.messageObject = messageObject;
            this.awsFilePath = awsFilePath;

        }

        @Override
        public void onError(int id, Exception e) {
            try {

                // Progress and error messages reach the handler only while SOCKET_OPENED_ACTIVITY
                // is 4 and a handler is registered; otherwise they are dropped.
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler!=null ) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("local_id", deve_local_id);
                    jsonObject.put("workspace_id", workspace_id);

                    HandlerHolder.conversationHandler.obtainMessage(23, jsonObject).sendToTarget();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            try {

                // Float division avoids integer truncation, e.g. 512 of 2048 bytes gives 0.25 *
                // 100 = 25.
                int done = (int) (((float) current / total) * 100.0F);

                // Zero-percent updates are skipped, including a zero current over a zero total,
                // whose NaN casts to 0.
                if (done > 0) {
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler!=null ) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id", deve_local_id);
                        jsonObject.put("percentage", done);
                        jsonObject.put("workspace_id", workspace_id);

                        HandlerHolder.conversationHandler.obtainMessage(22, jsonObject).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onStateChanged(int id, TransferState state) {

            try {

                if (state == TransferState.FAILED) {
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 && HandlerHolder.conversationHandler!=null ) {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id", deve_local_id);
                        jsonObject.put("workspace_id", workspace_id);

                        HandlerHolder.conversationHandler.obtainMessage(23, jsonObject).sendToTarget();
                    }


                } else if(state == TransferState.COMPLETED) {

                    try {

                        // The S3 key, not a local id, is passed as the second argument.
                        sendAttachemntToOfflineAWSServer(messageObject, awsFilePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendAttachemntToOfflineAWSServer(JSONObject messageObject, String local_id) {

        try {

            // Deleted messages are neither updated locally nor sent.
            boolean is_deleted = conversationTable.checkMessageDeleted(messageObject.optString("android_dev_msg_id"));

            if (!is_deleted) {

                String mediaUrl = sharedPreferences.getString("aws_media_url", "");

                // The id is looked up with the concatenated device_id and uuid_number removed; the
                // stored URL is mediaUrl, a slash and the key without quotes.
                conversationTable.updateAttachments(messageObject.optString("attachment"), messageObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), ""), mediaUrl + "/" + local_id.replaceAll("\"", ""));
                // With attachment replaced by the cleaned key, the later storage-path test no
                // longer sees a local path for this message.
                messageObject.put("attachment", local_id.replaceAll("[^\\x00-\\x7F]", "_").replaceAll("\"", "").replaceAll("_{2,}", "_"));

            }

            if (!is_deleted && messageObject != null) {

                checkAndRemoveorUpdateTheMessagesAndsend(messageObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkAndRemoveorUpdateTheMessagesAndsend(JSONObject messageObject) {

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }

        final   JSONArray jsonArray = new JSONArray();
        // For entity 1 with status 3, the message is sent only if the helper reports the receiver
        // available; otherwise the row is updated locally and the message dropped.
        if (messageObject.optInt("entity") == 1 && messageObject.optInt("status") == 3) {
            boolean is_burn_out = Helper.getInstance().getTheBurnoutUserAvailable(messageObject.optString("receiver_id"), 1, messageObject.optString("workspace_id"));
            if (!is_burn_out) {
                conversationTable.updateTheMessage(messageObject.optString("android_dev_msg_id"), messageObject.optString("workspace_id"));
                messageObject = null;
            }

        }

        // Message types 1, 23 and 26 whose attachment is still a local emulated-storage path are
        // not sent; quotes are stripped before the first test.
        if (messageObject != null && (messageObject.optInt("message_type") == 1 || messageObject.optInt("message_type") == 23 || messageObject.optInt("message_type") == 26) && (messageObject.optString("attachment").replaceAll("\"", "").contains("storageemulated") || messageObject.optString("attachment").contains("/storage/emulated"))) {
            messageObject = null;
        }

        if (messageObject != null) {
            jsonArray.put(messageObject);

            // With no connected socket the message is not emitted, and nothing here retries it.
            if (mSocket != null && mSocket.connected()) {
                mSocket.emit("sync_offline_messages", jsonArray);
            }
        }



    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only by starting it; binding returns null.
        return null;
    }
}
