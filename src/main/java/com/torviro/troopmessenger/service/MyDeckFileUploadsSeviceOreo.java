/*
 * Uploads files for a "my deck" feature in the background, driven by messages that other
 * components post to the handler this service publishes through HandlerHolder. For each file a
 * Socket.IO request first obtains a server-side file record and object key, then the file is
 * uploaded to Amazon S3 with the AWS transfer utility, and on completion the file data is saved
 * over the socket or, without a connection, stored locally in the conversation table. Two
 * service-wide counters track files started and files still in flight, and they drive a shared
 * foreground progress notification with ID 1133. A separate chunked HTTP upload path reads a file
 * in pieces and POSTs each piece, restarting a 10-second idle timer that removes the notification.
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
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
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
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Utils.AmazonUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work enqueued here is only used to set up state; the actual uploads start later, when messages
 * reach uiHandler, and run on their own threads.
 */
public class MyDeckFileUploadsSeviceOreo extends JobIntentService {
    Socket mSocket;
    Context context;
    /**
     * JobIntentService requires one fixed job ID per service class, and enqueueWork passes this
     * value for every request.
     */
    static final int JOB_ID = 11551;
    /**
     * Filled from shared preferences in onHandleWork only when the user is logged in, so until
     * that happens sendTheAwsData builds its S3 client from null values.
     */
    String AWS_ANDROID_FILE_PATH,AWS_ACCESS_KEY,AWS_SECRET_KEY,AWS_BUCKET_NAME,AWS_RESIZE_BUCKET_NAME,AWS_END_POINT,AWS_FILE_KEY,AWS_REGION;
    SharedPreferences sharedPreferences;
    NotificationManager nManager = null;
    NotificationCompat.Builder mBuilder;
    /**
     * Idle timer rearmed after each chunk sent by readWrite; it lives on the main looper and is
     * only created or cancelled there.
     */
    CountDownTimer timer=null;
    int previousSingle=0;
    /**
     * countOfuploadFile counts files started since the notification was last reset and supplies
     * the total in the "(done/total)" text.
     */
    int previuosSingleID=-1,countOfuploadFile=0;
    int lenght=0;
    ConversationTable conversationTable;
    TransferNetworkLossHandler transferNetworkLossHandler;
    /**
     * Files still in flight: raised once per file that gets a connected socket, lowered once when
     * its S3 transfer completes or fails. Changes are synchronized on the service instance because
     * several upload threads touch it.
     */
    int numberFiles=0;

    /**
     * The intent's extras are never read; each call re-registers the handler, refreshes the socket
     * and reloads the AWS settings from preferences.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Publishing the handler lets other components hand files to this service by sending it
        // MYDECK_FILE_UPLOADING_MESSAGE_1181 messages.
        HandlerHolder.mydeckFileUploadService=uiHandler;
        context=getApplicationContext();
        // May return null when no socket exists yet; fileInit asks again before each file.
        mSocket=getSocket();
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        boolean loginStatus= sharedPreferences.getBoolean("loginStatus",false);
        // When logged out, nothing beyond the socket and handler is set up, so the AWS fields and
        // conversationTable stay as they were.
        if (loginStatus) {
            AWS_ACCESS_KEY=sharedPreferences.getString("aws_access_key", "");
            AWS_SECRET_KEY=sharedPreferences.getString("aws_security_key","");
            AWS_ANDROID_FILE_PATH=sharedPreferences.getString("aws_androidfile_path", "");
            AWS_BUCKET_NAME=sharedPreferences.getString("aws_buckt_name", "");
            AWS_RESIZE_BUCKET_NAME=sharedPreferences.getString("aws_resize_buckt_name", "");
            AWS_END_POINT=sharedPreferences.getString("aws_end_point", "");
            AWS_REGION=sharedPreferences.getString("aws_region", "");
            // The same handler is also registered under a second HandlerHolder slot, so messages
            // sent through either reach uiHandler.
            HandlerHolder.serviceSendAttachment=uiHandler;
            if(conversationTable==null){
                conversationTable=conversationTable.getInstance(this);
            }


            // The AWS transfer library expects this handler to be initialised before
            // TransferUtility transfers run; sendTheAwsData repeats the check in case this block
            // was skipped.
            if(transferNetworkLossHandler==null){
                transferNetworkLossHandler=TransferNetworkLossHandler.getInstance(getApplicationContext());
            }
        }
    }
    /**
     * Delegates to JobIntentService with this class and JOB_ID; callers use this instead of
     * starting the service directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyDeckFileUploadsSeviceOreo.class, JOB_ID, work);
    }

    /**
     * Picks the socket owner by what is running: the application's socket while the main activity
     * handler is set, otherwise the static socket of whichever background service matches the API
     * level. Exceptions are printed and swallowed, so the caller gets whatever mSocket holds.
     */
    private Socket getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null) {
                mSocket = ((AppSocket) getApplication()).getSocketOn();
            }
            else if (HandlerHolder.backgroundservice != null) {
                // Oreo and later use the job-based background service; older versions use the
                // plain SocketService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                } else {
                    mSocket = SocketService.getSocketOn();
                }
            }
            // No socket found means the holder is stale, so the activity handler slot is cleared.
            if (mSocket == null) {
                HandlerHolder.mainActivityUiHandler = null;
                // A background socket service is started only when the app is not in the
                // foreground and none is registered; the socket it creates is not returned by this
                // call, so the current file still sees null.
                if (!Helper.getInstance().isAppForground(MyDeckFileUploadsSeviceOreo.this) && HandlerHolder.backgroundservice == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        BackgroundServiceForOreo.startJob();
                    }
                    else
                    {
                        startService(new Intent(getApplicationContext(), SocketService.class));
                    }
                }
            }
            else if (mSocket != null && !mSocket.connected()) {
                            // An existing but disconnected socket is told to reconnect; connect()
                            // returns before the connection is up, so the caller's connected()
                            // check can still fail this time.
                            mSocket.connect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also stored in mSocket, so the result is shared by every uploader in this service.
        return mSocket;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the service object; handleMessage runs there.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message object must be the file's JSONObject, with file_path, size, folder_id,
            // reference_id, relative_path and workspace_id read from it in fileInit.
            if(msg.what==Helper.MYDECK_FILE_UPLOADING_MESSAGE_1181){
                 JSONObject objects= (JSONObject) msg.obj;
                 new MyDeckFileUploader( objects);
            }

        }
    };



    /**
     * One instance per file; all instances share the service's socket, counters, notification
     * builder and timer.
     */
    public class MyDeckFileUploader
    {
        int progress=0,bytesRead=0;
        /**
         * Ensures the foreground notification exists before the worker thread starts, because
         * readWrite and the S3 listener update mBuilder without creating it.
         */
        public MyDeckFileUploader(JSONObject sendAttachementObject){
            // nManager is set to null whenever the notification is removed, so a null value here
            // means a new foreground notification must be shown.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground();
                }
                else {
                    startForegroundService();
                }
            }
            // Socket emits and file work run off the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fileInit(sendAttachementObject);
                }
            }).start();
        }

        /**
         * Two-step handshake: the socket acknowledgement must report success before any bytes are
         * uploaded; failures or missing acknowledgements leave the counters raised with no upload
         * started.
         */
        private void fileInit(JSONObject sendAttachementObject){
            try {
                if(mSocket==null){
                    mSocket=getSocket();
                }
                // With no connected socket, nothing is sent for this file and the counters are
                // not raised.
                if(mSocket!=null&&mSocket.connected()){
                    // The counters are raised before the emit, so the file counts as pending from
                    // the moment its key is requested.
                    synchronized (MyDeckFileUploadsSeviceOreo.this) {
                        countOfuploadFile += 1;
                        numberFiles += 1;
                    }
                    // file_name is the last path segment of file_path, and reference_id is sent as
                    // pseudo_file_id so the server can match the reply to this file.
                    JSONObject data=new JSONObject();
                    data.put("file_name",  new File(sendAttachementObject.optString("file_path")).getName());
                    data.put("file_size", sendAttachementObject.optString("size") );
                    data.put("folder_id", sendAttachementObject.optString("folder_id") );
                    data.put("pseudo_file_id", sendAttachementObject.optString("reference_id") );
                    data.put("webkitRelativePath", sendAttachementObject.optString("relative_path") );
                    data.put("workspace_id", sendAttachementObject.optString("workspace_id") );
                    // The acknowledgement runs on the socket library's thread; its first argument
                    // is cast to JSONObject, which must carry success and, for the S3 step,
                    // file_key.
                    mSocket.emit("mydeck_get_file_uploading_key", data, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null && args[0] != null) {
                                JSONObject fileObjectResponce = (JSONObject) args[0];
                                if(fileObjectResponce!=null && fileObjectResponce.optBoolean("success")){
                                    // Both the server reply and the original file object are
                                    // passed on: the reply provides the object key and becomes the
                                    // payload saved after upload, and the file object provides the
                                    // local path, reference and workspace.
                                    new sendTheAwsData(fileObjectResponce,sendAttachementObject);
                                }
                            }
                        }
                    });
                } else if (numberFiles <= 0) {
                    stopNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Turns a divisor into a per-block size for createFile. Example: a 10,000,000-byte file
         * with dividde 4 gives size 2,500,000; a file no longer than dividde keeps its full
         * length, so createFile makes one block.
         */
        private void getTheResponceFromFileinit(JSONObject responceObject,String filePath,double dividde,String pesodoID,int blockCountT){
          if(responceObject!=null){
              File fileitem=new File(filePath);
              String manip_id=responceObject.optString("fileId");
              long size = fileitem.length();
              // Comparison and division use the double divisor, and the cast truncates any
              // fraction.
              if (fileitem.length() > dividde) {
                  size = (long) (fileitem.length() / dividde);
              }

              // The server's fileId becomes the X-Content-Id of every chunk; blockCountT is the
              // chunk number the first chunk will carry.
              createFile(manip_id,blockCountT,fileitem,size);
          }
        }

        /**
         * Does nothing for a blank fileId or an empty or missing file; read or send errors are
         * printed and stop the remaining chunks for this file.
         */
        private void createFile(String fileId, int blockCount,File fileitem,long splitBy) {
            // Reads the file in blocks of at most 1 MB and uploads each one as a chunk.
            if (fileId != null && !fileId.trim().isEmpty() &&
                    fileitem != null && fileitem.length() > 0) {
                try (FileInputStream dataInputStream = new FileInputStream(fileitem)) {
                    // Example with 10,000,000 bytes and splitBy 2,500,000: splitBlock is 4,
                    // blockSize 2,500,000, remainingBytes 0.
                    long splitBlock = (long) (fileitem.length() / splitBy);
                    long maxSize = fileitem.length();
                    long blockSize = maxSize / splitBlock;
                    long remainingBytes = maxSize % splitBlock;
                    long dataSize = 0;
                    // Continuing the example, each block is over 1,048,576 bytes, so it becomes
                    // two 1,048,576-byte chunks plus a 402,848-byte leftover chunk, giving 12
                    // chunks numbered from the starting blockCount.
                    for (int i = 1; i <= splitBlock; i++) {
                        long bufferSize = 1024 * 1024;
                        // Blocks no larger than one buffer are sent as a single chunk.
                        if (blockSize > bufferSize) {
                            long maxBuffer = blockSize / bufferSize;
                            long leftover = blockSize % bufferSize;
                            for (int j = 0; j < maxBuffer; j++) {
                                dataSize = bufferSize;
                                readWrite(dataInputStream, dataSize, blockCount,fileId,maxSize);
                                blockCount++;
                            }
                            // The leftover chunk takes the next number, and the shared increment
                            // below moves past it.
                            if (leftover > 0) {
                                dataSize = leftover;
                                readWrite(dataInputStream, dataSize, blockCount,fileId,maxSize);
                            } else {
                                // With no leftover, the inner loop has already advanced blockCount
                                // past its last chunk, so skipping the shared increment keeps the
                                // chunk numbers consecutive.
                                continue;
                            }
                        } else {
                            dataSize = blockSize;
                            readWrite(dataInputStream, dataSize, blockCount,fileId,maxSize);
                        }
                        blockCount++;
                    }
                    // Bytes left by the integer division are sent last under the next chunk
                    // number.
                    if (remainingBytes > 0) {
                        dataSize = remainingBytes;
                        readWrite(dataInputStream, dataSize, blockCount,fileId,maxSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads one chunk into a fresh array, advances the progress bar and POSTs the chunk. Each
         * call also restarts the idle timer, so the notification is removed about 10 seconds after
         * the last chunk of any file.
         */
        public void readWrite(FileInputStream dataInputStream, long dataSize,
                                 int blockCount,String manip_id, double maxSize) throws IOException {
            // Chunk number 0 marks the start of a file, so the running byte total restarts there.
            if (blockCount == 0) {
                progress = 0;
            }
            byte[] buff = new byte[(int) dataSize];
            // A single read call fills at most buff.length bytes; progress adds the count actually
            // returned, while the POST uses dataSize as the length.
            int read = dataInputStream.read(buff);
            if (read != -1) {
                progress += read;
                if (nManager == null) {
                    nManager= Notifcationmanager.getNotifcationManager(MyDeckFileUploadsSeviceOreo.this);
                }
                // maxSize is a double, so the division is not truncated to zero: 2,097,152 of
                // 10,000,000 bytes gives 20 percent.
                int percent = (int) (progress / maxSize * 100);

                mBuilder.setOngoing(true);
                mBuilder.setProgress(100, percent, false);
                nManager.notify(1133, mBuilder.build());
                sendFileToServers(Api.API_MYDECK_UPLOAD_FILE, manip_id, blockCount, (int) dataSize, buff);
            }
            // The cancel and the new timer are both posted to the main looper in that order, so
            // the old timer is cancelled before its replacement starts.
            if (timer != null) {
                cancelTimer();
            }
            setTheTimer();
        }

        /**
         * POSTs one chunk as a raw octet stream. Returns "true" on HTTP 200, null for any other
         * status, and "error" when the write fails or any exception occurs.
         */
        public String sendFileToServers(String urlString, String manip_id,
                                                int blockCount, int bufferSize, byte[] bytes) {
            String result = "error";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                // Fixed-length streaming makes the connection send exactly bufferSize bytes
                // without buffering the whole body, so the byte array's length must match it.
                urlConnection.setFixedLengthStreamingMode(bufferSize);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
                // The server reassembles chunks using these two headers: the file ID from the key
                // request and the running chunk number.
                urlConnection.setRequestProperty("X-Content-Id", manip_id);
                urlConnection.setRequestProperty("X-Chunk-Id", String.valueOf(blockCount));
                urlConnection.setRequestProperty("Content-Length", String.valueOf(bufferSize));
                DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
                try {
                    output.write(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    output.close();
                    return "error";
                }
                int responseCode = urlConnection.getResponseCode();
                String responseResult = null;
                // Only status 200 counts as success; any other status leaves responseResult null.
                if (responseCode == 200) {
                    responseResult = "true";
                }
                output.flush();
                output.close();
                // The flush and close happen after the response code is read.
                result = responseResult;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }
        private class sendTheAwsData{

            /**
             * Builds an S3 client from the stored credentials, region and endpoint on the calling
             * thread, then starts the upload itself on a new thread.
             */
            public sendTheAwsData(final JSONObject responceObject,final JSONObject fileobject){
                // Covers the case where onHandleWork ran while logged out and skipped this
                // initialisation.
                if(transferNetworkLossHandler==null){
                    transferNetworkLossHandler=TransferNetworkLossHandler.getInstance(getApplicationContext());
                }
                ClientConfiguration clientConfiguration = AmazonUtil.getTheConfigaration();
                Region regions = Region.getRegion(AWS_REGION);
                // AWS_REGION must name a region Region.getRegion knows, and AWS_END_POINT
                // overrides the endpoint derived from that region.
                AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY ,AWS_SECRET_KEY,""),regions,clientConfiguration);
                s3Client.setEndpoint(AWS_END_POINT);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filePath=fileobject.optString("file_path");
                            // Builds a plain-ASCII version of the file name: non-ASCII characters
                            // become "_", the last path segment is kept, characters other than
                            // letters, digits, spaces and dots become "_", and runs of "_"
                            // collapse to one. Example: "résumé (1).pdf" becomes "r_sum_ _1_.pdf".
                            // The S3 object key comes from the server's file_key, not from this
                            // name.
                            String originalFileName=filePath.replaceAll("[^\\x00-\\x7F]", "_");
                            String[] splitedFileColon=  originalFileName.split("/");
                            String testString= splitedFileColon[splitedFileColon.length-1].replaceAll("[^\\x00-\\x7F]", "_");
                            String promo =testString .replaceAll("[^A-Za-z0-9 .]", "_");
                            promo = promo.replaceAll("_{2,}", "_");
                            String pseudoFileID=fileobject.optString("reference_id");
                            String workID=fileobject.optString("workspace_id");
                            // This field is shared by every upload in flight. The upload and its
                            // listener use a local copy of the key, so a later upload overwriting
                            // the field does not change which key an earlier upload uses.
                            final String fileKey=responceObject.optString("file_key");
                            // The shared field ends up holding the key of whichever upload set it
                            // last.
                            AWS_FILE_KEY=fileKey;
                            TransferUtility transferUtility =
                                    TransferUtility.builder()
                                            .context(getApplicationContext())
                                            .s3Client(s3Client)
                                            .defaultBucket(AWS_BUCKET_NAME)
                                            .build();
                            List<TransferObserver> transferObservers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                            transferObservers.clear();
                            // Uploads the local file unchanged to the configured bucket under the
                            // server-issued key, with empty metadata and a private access control
                            // list.
                            TransferObserver  observer = transferUtility.upload(
                                    AWS_BUCKET_NAME,
                                    fileKey,
                                    new File(fileobject.optString("file_path")),new ObjectMetadata(),CannedAccessControlList.Private);
                            transferObservers.add(observer);
                            try {
                                // The listener receives the server reply so that, once the upload
                                // completes, the same object can be saved back over the socket.
                                observer.setTransferListener(new UploadAWSListenerOffline(workID, pseudoFileID, fileKey,fileobject,responceObject));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                new Thread(runnable).start();
            }
            /**
             * Turns S3 transfer events into counter changes, notification updates and the final
             * save call for one file.
             */
            private class UploadAWSListenerOffline implements TransferListener {

                String awsFilePath = "",workspaceid="",reference_id="";
                JSONObject fileObject=new JSONObject(),filekeyResponce=new JSONObject();

                public UploadAWSListenerOffline(String workspaceid, String referenceID,String awsFilePath ,JSONObject fileObject,JSONObject fileKeyResponce) {
                    this.awsFilePath = awsFilePath;
                    this.workspaceid = workspaceid;
                    this.reference_id = referenceID;
                    this.fileObject=fileObject;
                    this.filekeyResponce=fileKeyResponce;
                }
                /**
                 * Only COMPLETED is handled; other states such as paused or cancelled leave
                 * numberFiles unchanged.
                 */
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    // numberFiles is lowered before the save call, so the check at the end of
                    // emitAndUploadTheFileToServer sees this file as done.
                    if (transferState == TransferState.COMPLETED) {
                        try {
                            synchronized (MyDeckFileUploadsSeviceOreo.this) {
                                numberFiles=numberFiles-1;
                            }
                            filekeyResponce.put("workspace_id",workspaceid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply now carries workspace_id alongside the fields the server sent,
                        // such as file_id, folder_id and file_key.
                        emitAndUploadTheFileToServer(filekeyResponce);
                    }
                }

                /**
                 * l is bytes transferred and l1 the total, so 512 of 2,048 bytes gives 25 percent
                 * for the current file.
                 */
                @Override
                public void onProgressChanged(int i, long l, long l1) {
                    // The float division keeps the fraction; multiplying after the cast-free
                    // division keeps values between 0 and 100.
                    int progress = (int) ((((float) l) / l1) * 100);
                    // The "(done/total)" text is refreshed while the notification is showing.
                    if(nManager!=null) {
                        mBuilder.setOngoing(true);
                        mBuilder.setContentText("(" + (countOfuploadFile - numberFiles) + "/" + countOfuploadFile + ")");
                        mBuilder.setProgress(100, progress, false);
                        if (nManager == null) {
                            nManager = Notifcationmanager.getNotifcationManager(MyDeckFileUploadsSeviceOreo.this);
                        }
                        nManager.notify(1133, mBuilder.build());
                    }
                }

                /**
                 * A failed transfer counts as finished, so the notification can still close when
                 * all remaining files end, one way or the other.
                 */
                @Override
                public void onError(int i, Exception e) {
                    synchronized (MyDeckFileUploadsSeviceOreo.this) {
                        numberFiles= numberFiles -1;
                    }
                    // The read happens outside the lock, so another thread may change numberFiles
                    // between the decrement and this check.
                    if(numberFiles<=0) {
                        stopNotification();
                    }
                }
            }

            /**
             * Saves the uploaded file's record over the socket when connected; otherwise the
             * record goes into the local conversation table instead.
             */
            private void emitAndUploadTheFileToServer(JSONObject responceObject){
                if(mSocket!=null && mSocket.connected()) {
                    // A successful acknowledgement is ignored; only a reply with success false
                    // produces user feedback.
                    mSocket.emit("mydeck_save_new_file_data", responceObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null) {
                                JSONObject object = (JSONObject) args[0];
                                // The first argument is cast without a length check, so the server
                                // must acknowledge with a JSONObject or null.
                                if (object != null && !object.optBoolean("success")) {
                                    // Toasts must be shown from the main thread, and the
                                    // acknowledgement runs on the socket library's thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.getInstance().showToast(MyDeckFileUploadsSeviceOreo.this, object.optString("message"));

                                        }
                                    });
                                }
                            }
                        }
                    });

            }
            else{
                // Keeps file_id, folder_id, file_key and workspace_id locally when the socket is
                // unavailable, so the uploaded object's key is not lost.
                conversationTable.updateTheFileDeckFilePath(responceObject.optString("file_id"),responceObject.optString("folder_id"),responceObject.optString("file_key"),responceObject.optString("workspace_id"));

            }
                // Runs right after the emit, without waiting for its acknowledgement, so the
                // notification can close before the server replies.
                if(numberFiles<=0) {
                    stopNotification();
                }
            }
        }
    }

    /**
     * On Lollipop and later the white status-bar icon is used; older versions get the regular one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }


    /**
     * Oreo and later require a notification channel, so the channel is created before building the
     * notification that marks the service as foreground.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger_mydeck";
        String channelName = "MyDeckuploading";
        NotificationChannel mChannel;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        mChannel.setLightColor(Color.BLUE);
        // The channel has no sound, so progress updates every chunk do not make noise; high
        // importance keeps the notification prominent.
        mChannel.setSound(null, null);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        nManager = Notifcationmanager.getNotifcationManager(this);
        nManager.createNotificationChannel(mChannel);
        mBuilder = new NotificationCompat.Builder(MyDeckFileUploadsSeviceOreo.this, NOTIFICATION_CHANNEL_ID);
        Notification notification = mBuilder.setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("uploading file")
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setProgress(100, 0, false)
                .build();
        // Uses ID 1133, the same ID that progress updates, stopNotification and the idle timer
        // target.
        startForeground(1133, notification);
    }

    /**
     * Pre-Oreo version of the foreground notification, built without a channel; it sets nManager
     * and mBuilder just like startMyOwnForeground.
     */
    public void startForegroundService() {
        // The PendingIntent wraps an empty Intent and is only used as the full-screen intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        mBuilder=  new NotificationCompat.Builder(this);
        nManager = Notifcationmanager.getNotifcationManager(this);

        NotificationCompat.BigTextStyle bigTextStyle =  new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("uploading file");
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(getNotificationIcon());
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(icon);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        // The full-screen intent together with maximum priority makes the notification show as a
        // heads-up on older versions.
        mBuilder.setFullScreenIntent(pendingIntent, true);
        mBuilder.setProgress(100, 0, false);
        Notification notification = mBuilder.build();
        startForeground(1133,notification);
    }

    /**
     * Restarts uploads for files the conversation table still lists as unsent, each through its
     * own MyDeckFileUploader, so each file again goes through the key request and S3 upload.
     */
    private void sendTheUnreadAttachmnets()
    {
        try {
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground();
                }
                else {
                    startForegroundService();
                }
            }
            if(conversationTable==null){
                conversationTable=conversationTable.getInstance(getApplicationContext());
            }
            // Each array entry must have the same fields as the message objects uiHandler
            // receives.
            JSONArray array=conversationTable.getTheMyDeckUnsentFiles();
            if(array!=null&&array.length()>0){
                // The loop runs off the caller's thread, and each uploader then starts its own
                // worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<array.length();i++){
                            new MyDeckFileUploader(array.optJSONObject(i));
                        }
                    }
                }).start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the foreground notification and drops nManager, so the next uploader shows a new
     * one.
     */
    public void stopNotification(){
        synchronized (this) {
            // The total is reset only when nothing is left in flight, so the "(done/total)" text
            // counts from zero again for the next batch.
            if (numberFiles <= 0) {
                countOfuploadFile = 0;
            }
        }
        stopForeground(true);
        if(nManager!=null){
            nManager.cancel(1133);
            // Setting nManager to null is what makes the next MyDeckFileUploader start the
            // foreground notification again.
            nManager=null;
        }
    }

    /**
     * Starts a 10-second, one-second-tick countdown on the main looper; onTick does nothing and
     * only onFinish matters.
     */
    public void setTheTimer(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Overwrites the timer field, so cancelTimer only ever reaches the most recently
                // created timer.
                timer =new CountDownTimer(10*1000,1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Removes the notification the same way stopNotification does, but leaves
                        // the counters untouched.
                        stopForeground(true);
                        if(nManager!=null) {
                            nManager.cancel(1133);
                            nManager=null;
                        }
                    }
                };
                timer.start();
            }
        });
    }
    /**
     * Cancels on the main looper, where the timer was created, and clears the field so readWrite
     * creates a new one next time.
     */
    private void cancelTimer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }


}
