/*
 * Runs a sticky Android service that takes file records as JSONObjects and uploads them to S3
 * while keeping one foreground notification, id 1133, up to date. Records arrive through
 * uiHandler, which onStartCommand publishes in HandlerHolder, or from the conversation table's
 * unsent list. Each record becomes a MyDeckFileUploader that asks the socket server for a file key
 * on its own thread; a successful ack hands off to sendTheAwsData, which starts a TransferUtility
 * upload whose listener reports completion back over the socket. numberFiles is shared under the
 * service's monitor and counts uploads in flight, and nManager being null means the foreground
 * notification must be started again. The chunked HTTP path also drives a percent bar and restarts
 * a 30-second main-looper timer after each chunk; when it runs out, the notification is removed.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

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

public class MyDeckFileUploadsService extends Service {

    /**
     * Opened in onStartCommand from the private preferences file that also holds the login flag
     * and the AWS settings.
     */
    SharedPreferences sharedPreferences;
    /**
     * The AWS_* strings are filled only when loginStatus is true, so before a logged-in start they
     * are still null when sendTheAwsData reads them.
     */
    String AWS_ACCESS_KEY;
    String AWS_SECRET_KEY;
    String AWS_BUCKET_NAME;
    /**
     * Doubles as the foreground flag: while it is null, each new uploader calls
     * startMyOwnForeground or startForegroundService, and the timer's onFinish sets it back to
     * null.
     */
    NotificationManager nManager = null;
    /**
     * Cached socket, filled by getSocket; fileInit fetches it again only while it is null.
     */
    Socket mSocket;
    /**
     * Idle timer that tears the foreground notification down; it is created and cancelled only on
     * the main looper.
     */
    CountDownTimer timer = null;
    int previousSingle = 0;
    int previuosSingleID = -1;
    TransferNetworkLossHandler transferNetworkLossHandler;
    /**
     * Running count shown as "(count/total)" in the notification text by onProgressChanged, where
     * it advances once per progress callback while it is at most numberFiles.
     */
    int countOfuploadFile = 0;
    /**
     * Shared builder created by the foreground start methods; readWrite and onProgressChanged
     * reuse it, so one of those methods must have run before any progress update.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Holds the key of the upload that started most recently; each sendTheAwsData run overwrites
     * it.
     */
    String AWS_FILE_KEY;
    String AWS_END_POINT;
    String AWS_RESIZE_BUCKET_NAME;
    String AWS_ANDROID_FILE_PATH;
    String AWS_REGION;
    ConversationTable conversationTable;
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Publishes the handler before anything else so callers can post file records even when
        // the user is logged out.
        HandlerHolder.mydeckFileUploadService = uiHandler;
        context = getApplicationContext();
        // Called before the preferences are read; when no socket exists yet this may start the
        // background socket job or service as a side effect.
        getSocket();
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        boolean isLoggedIn = sharedPreferences.getBoolean("loginStatus", false);
        // When logged out, the AWS settings, the second handler registration, the table and the
        // network-loss handler are all skipped.
        if (isLoggedIn) {
            AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
            AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
            AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
            AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
            AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
            AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
            AWS_REGION = sharedPreferences.getString("aws_region", "");
            HandlerHolder.serviceSendAttachment = uiHandler;
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(this);
            if (transferNetworkLossHandler == null)
                transferNetworkLossHandler = TransferNetworkLossHandler.getInstance(getApplicationContext());
        }


        return START_STICKY;
    }

    //Handler that receives files to upload.
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages with any other what value are ignored; obj must be a JSONObject or the cast
            // throws.
            if (msg.what == 1181) {  // Message carrying a file to upload.
                JSONObject messageObject = (JSONObject) msg.obj;
                // The constructor does all the work, starting the foreground notification and a
                // worker thread, so the instance is not kept.
                MyDeckFileUploader sendTheAttcahment = new MyDeckFileUploader(messageObject);

            }
        }
    };

    /**
     * This method with get the unsent files form database and send to the server
     */
    private void sendTheUnreadAttachmnets() {
        try {
            // Brings the notification up once on this thread; each uploader's constructor repeats
            // the same check.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground();
                } else {
                    startForegroundService();
                }
            }
            if (this.conversationTable == null)
                this.conversationTable = ConversationTable.getInstance(getApplicationContext());
            JSONArray array = this.conversationTable.getTheMyDeckUnsentFiles();
            if (array != null && array.length() > 0) {
                // This thread only creates uploaders, and each uploader then starts its own worker
                // thread, so N rows give N + 1 threads.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < array.length(); i++) {
                            // optJSONObject returns null for a non-object entry, and that null
                            // reaches fileInit's optString and throws there, inside its try.
                            MyDeckFileUploader sendTheAttcahment = new MyDeckFileUploader(array.optJSONObject(i));
                        }
                    }
                }).start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the forground server for old backogrund service for Build.VERSION.SDK_INT < Build.VERSION_CODES.O
     */
    public void startForegroundService() {

        // An empty Intent with request code 0 and flags 0 serves as the full-screen intent target.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(), 0);
        mBuilder = new NotificationCompat.Builder(this);
        nManager = Notifcationmanager.getNotifcationManager(this);


        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("uploading file");
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(getNotificationIcon());
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setFullScreenIntent(pendingIntent, true);
        // Starts the bar at 0 of 100; readWrite later sets the real percent on this same builder.
        mBuilder.setProgress(100, 0, false);


        Notification notification = mBuilder.build();
        // Id 1133 is the id every later notify call uses, so progress updates replace this
        // notification.
        startForeground(1133, notification);


    }

    /**
     * Creates a forground service for uploading the file for uploading the file to server in the bg.
     */
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.torviro.troopgrit_mydeck";
        String channelName = "MyDeckuploading";
        NotificationChannel notificationChannelEopl = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_NONE);
        notificationChannelEopl.setLightColor(Color.BLUE);
        notificationChannelEopl.setSound(null, null);
        notificationChannelEopl.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        nManager = Notifcationmanager.getNotifcationManager(this);
        // Creating a channel with an id that already exists does not make a second channel, so
        // calling this again on each restart is harmless.
        nManager.createNotificationChannel(notificationChannelEopl);
        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = mBuilder.setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("uploading file")
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setProgress(100, 0, false)
                .build();

        // Must follow startForegroundService within the platform time limit when the service was
        // started as a foreground service.
        startForeground(1133, notification);
    }

    /**
     * returns the drawable icon for notification.
     *
     * @return notification icon
     */
    private int getNotificationIcon() {
        // The ic_notifictation_logo drawable is chosen on API 21 and later, and notification_icon
        // below that.
        boolean whiteIcon = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }

    /**
     * Get the socket.
     *
     * @return socket
     */
    private Socket getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null) {
                mSocket = ((AppSocket) getApplication()).getSocketOn();
            } else if (HandlerHolder.backgroundservice != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                } else {
                    mSocket = SocketService.getSocketOn();
                }
            }
            // With no socket, this clears mainActivityUiHandler, so later calls skip the
            // application branch until something sets it again; if the app is in the background
            // and no background service exists, the socket service is started and null is returned
            // for now.
            if (mSocket == null) {  // If socket is not initialized then check the conditions to start the socket.
                HandlerHolder.mainActivityUiHandler = null;
                if (!Helper.getInstance().isAppForground(this) && HandlerHolder.backgroundservice == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        BackgroundServiceForOreo.startJob();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SocketService.class);
                        startService(intent);
                    }
                }
                return mSocket;
            } else {
                if (mSocket != null) {
                    // connect() on a Socket.IO client returns before the connection is up, so
                    // connected() can still be false when the caller checks it.
                    if (!mSocket.connected()) {
                        mSocket.connect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSocket;
    }


    /**
     * Posts to the main looper because CountDownTimer needs a Looper on the thread that creates
     * it, and readWrite runs on plain worker threads.
     */
    public void setTheTimer() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        // After 30 s with no new chunk, the notification is removed and nManager
                        // is cleared, so the next uploader starts the foreground state again.
                        stopForeground(true);
                        if (nManager != null) {
                            nManager.cancel(1133);
                            nManager = null;
                        }

                    }
                }.start();
            }
        });
    }

    /**
     * Also posted to the main looper; because readWrite posts cancel before set and the looper
     * keeps that order, the old timer is cancelled before the new one replaces the field.
     */
    private void cancelTimer() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });

    }

    /**
     * Uploads in flight: incremented in fileInit and decremented on S3 COMPLETED or onError,
     * always while holding the service's monitor.
     */
    int numberFiles = 0;

    /**
     * One instance per file record; its constructor starts the whole flow, and progress holds the
     * bytes read so far in the chunked path.
     */
    public class MyDeckFileUploader {

        int progress = 0;
        int bytesRead = 0;

        public MyDeckFileUploader(JSONObject fileObject) {
            // Ensures the foreground notification and mBuilder exist before the worker thread can
            // post progress.
            if (nManager == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startMyOwnForeground();
                } else {
                    startForegroundService();
                }

            }
            // Socket and network work must stay off the caller's thread, which is the main thread
            // when the record came through uiHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fileInit(fileObject);
                }
            }).start();


        }

        /**
         * Builds the key request from the record: file_path gives the name, reference_id is sent
         * as pseudo_file_id, relative_path as webkitRelativePath, plus size, folder_id and
         * workspace_id.
         */
        private void fileInit(JSONObject fileObject) {
            try {

                if (mSocket == null) {
                    mSocket = getSocket();
                }
                synchronized (MyDeckFileUploadsService.this) {
                    numberFiles++;
                }

                // Without a connected socket nothing is emitted and the record is dropped, after
                // numberFiles has already been raised.
                if (mSocket != null && mSocket.connected()) {
                    JSONObject object = new JSONObject();
                    File f = new File(fileObject.optString("file_path"));
                    if (f != null) {
                        object.put("file_name", f.getName());
                        object.put("file_size", fileObject.optString("size"));
                        object.put("folder_id", fileObject.optString("folder_id"));
                        object.put("pseudo_file_id", fileObject.optString("reference_id"));
                        object.put("webkitRelativePath", fileObject.optString("relative_path"));
                        object.put("workspace_id", fileObject.optString("workspace_id"));
                        // The ack runs on the Socket.IO client's thread; only a first argument
                        // whose success is true starts the S3 upload.
                        mSocket.emit("mydeck_get_file_uploading_key", object, new Ack() {
                            @Override
                            public void call(Object... args) {
                                if (args != null) {
                                    if (args[0] != null) {
                                        JSONObject responce = (JSONObject) args[0];
                                        if (responce != null && responce.optBoolean("success") == true) {
                                            sendTheAwsData sendtheData = new sendTheAwsData(responce, fileObject);
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Splits the file into dividefactor pieces when it is larger than dividefactor bytes: for
         * 10,000,000 bytes and 4.0 the chunk size is 2,500,000; a smaller file is sent as one
         * chunk.
         */
        private void getTheResponceFromFileinit(JSONObject fileResponce, String path, double dividefactor) {
            if (fileResponce != null) {
                File file = new File(path);
                String fileId = fileResponce.optString("fileId");
                long chukSize = file.length();
                if (file.length() > dividefactor)
                    chukSize = (long) (file.length() / dividefactor);
                // Chunk numbering always starts at 0 here, which also resets progress in
                // readWrite.
                createFile(fileId, 0, file, chukSize);
            }
        }

        /**
         * Reads the file in order and posts each slice with consecutive ids from startId; it needs
         * a non-blank fileId and a non-empty file.
         */
        private void createFile(String fileId, int startId, File file, long chunkSize) {
            if (fileId != null && !fileId.trim().isEmpty() && file != null && file.length() > 0) {
                FileInputStream fileInputStream = null;
                try {

                    fileInputStream = new FileInputStream(file);
                    long BUFFER_SIZE = chunkSize;
                    // A chunkSize larger than the file makes this 0, so the division below throws
                    // ArithmeticException, which the catch only prints.
                    long numberOfFileToBeCreated = (long) (file.length()) / BUFFER_SIZE;
                    int currentIndex = startId;

                    long mFileSize = file.length();
                    long fileSize = mFileSize / numberOfFileToBeCreated;
                    long remain = mFileSize % numberOfFileToBeCreated;

                    // Trace for 10,000,000 bytes in 2,500,000-byte parts: each of the 4 rounds
                    // sends two 1,048,576-byte slices and one 402,848-byte slice, giving ids 0 to
                    // 11, with no tail because remain is 0.
                    for (int i = 1; i <= numberOfFileToBeCreated; i++) {

                        // Parts over 1 MiB are cut into 1 MiB slices plus a leftover, so no single
                        // buffer or request goes above 1 MiB from this branch.
                        if (fileSize > 1024 * 1024) {
                            long n = fileSize / (1024 * 1024);
                            long rm = fileSize % (1024 * 1024);
                            for (int j = 0; j < n; j++) {
                                long size = 1024 * 1024;
                                readWrite(fileInputStream, size, currentIndex, fileId);
                                currentIndex = currentIndex + 1;
                            }
                            if (rm > 0) {
                                long size = rm;
                                readWrite(fileInputStream, size, currentIndex, fileId);
                            } else {
                                // No leftover part, so the index was already advanced.
                                continue;
                            }

                        } else {
                            readWrite(fileInputStream, fileSize, currentIndex, fileId);
                        }
                        // Advances past the slice just sent, whether that was the leftover of a
                        // large part or a whole small part.
                        currentIndex = currentIndex + 1;
                    }
                    // Sends the bytes left over when the length does not divide evenly, under the
                    // next id.
                    if (remain > 0) {
                        readWrite(fileInputStream, remain, currentIndex, fileId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        /**
         * Reads up to len bytes into a fresh buffer; FileInputStream.read may return fewer, and -1
         * at end of file skips the upload but still resets the timer.
         */
        public void readWrite(FileInputStream fin, long len, int index, String id) throws IOException {
            int res = 0;
            if (index == 0) progress = 0;
            byte b[] = new byte[(int) len];
            res = fin.read(b);

            if (res == -1) {
            } else {
                progress += res;
                if (nManager == null) {
                    nManager = Notifcationmanager.getNotifcationManager(MyDeckFileUploadsService.this);
                }
                // Percent of the whole file: after 3,145,728 of 10,000,000 bytes, 3,145,728 * 100
                // / 10,000,000 gives 31; the 100L makes the product long, so large files do not
                // overflow int.
                int percent = (int) (progress * 100L / fin.getChannel().size());
                mBuilder.setOngoing(true);
                mBuilder.setProgress(100, percent, false);
                nManager.notify(1133, mBuilder.build());
                // Posts the buffer synchronously on this worker thread, so slices go out one after
                // another in id order.
                String path = sendFileToServers(Api.API_MYDECK_UPLOAD_FILE, id, index, (int) len, b);

            }
            // Each chunk restarts the 30-second idle window, so the notification stays up while
            // chunks keep flowing.
            if (timer != null) {
                cancelTimer();
            }
            setTheTimer();
        }

        /**
         * POSTs one chunk as raw octet-stream with the file id and chunk id in headers; returns
         * "true" for HTTP 200, null for any other code and "error" when an exception occurs.
         */
        public String sendFileToServers(String url, String fileid, int chunkid, int chunkSize,
                                        byte[] fileToBytes) {
            HttpURLConnection httpConn = null;
            DataOutputStream request = null;
            String status = "error";
            try {
                URL uploadUrl = new URL(url);
                httpConn = (HttpURLConnection) uploadUrl.openConnection();
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                // Fixed-length mode makes HttpURLConnection expect exactly chunkSize body bytes,
                // so a 1 MiB slice is declared as 1,048,576.
                httpConn.setFixedLengthStreamingMode(chunkSize);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Content-Type", "application/octet-stream");
                httpConn.setRequestProperty("X-Content-Id", fileid);
                httpConn.setRequestProperty("X-Chunk-Id", String.valueOf(chunkid));
                httpConn.setRequestProperty("Content-Length", String.valueOf(chunkSize));

                request = new DataOutputStream(httpConn.getOutputStream());
                try {
                    request.write(fileToBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    request.close();
                    return "error";
                }
                // checking response
                int responseCode = httpConn.getResponseCode();
                String responseMessage = httpConn.getResponseMessage();
                String result;
                if (responseCode == 200)
                    result = "true";
                else
                    result = null;
                // After a successful write the stream is flushed and closed once the response
                // code is read. An exception before that leaves status as "error".
                request.flush();
                request.close();
                status = result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return status;
        }

        /**
         * Starts the S3 upload for one file once the socket server has issued its key; the
         * constructor does the work.
         */
        private class sendTheAwsData {

            public sendTheAwsData(JSONObject fileResponce, JSONObject fileObj) {
                if (transferNetworkLossHandler == null) {
                    transferNetworkLossHandler = TransferNetworkLossHandler.getInstance(getApplicationContext());
                }

                ClientConfiguration configuration = AmazonUtil.getTheConfigaration();
                Region region = Region.getRegion(AWS_REGION);
                // Builds a new S3 client for each file from the stored key pair, region and
                // configuration; the endpoint set next takes the place of the region's default
                // host.
                AmazonS3Client amazonS3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, configuration);
                amazonS3Client.setEndpoint(AWS_END_POINT);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String fileName = fileObj.optString("file_path");
                            // Replaces each non-ASCII character, then keeps only the last path
                            // segment and cleans it again: "a&&b c.txt" becomes "a__b c.txt", and
                            // the _{2,} rule turns that into "a_b c.txt".
                            fileName = fileName.replaceAll("[^\\x00-\\x7F]", "_");

                            String files[] = fileName.split("/");
                            fileName = files[files.length - 1].replaceAll("[^\\x00-\\x7F]", "_");
                            fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_");
                            fileName = fileName.replaceAll("_{2,}", "_");


                            String reference_id = fileObj.optString("reference_id");
                            String workspace_id = fileObj.optString("workspace_id");

                            // The object key comes from the server's ack field file_key, not from
                            // the local name.
                            final String fileKey = fileResponce.optString("file_key");
                            AWS_FILE_KEY = fileKey;

                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(getApplicationContext())
                                    .s3Client(amazonS3Client)
                                    .defaultBucket(AWS_BUCKET_NAME)
                                    .build();


                            //Clear the existing upload observers
                            ObjectMetadata uploadMetaData = new ObjectMetadata();

                            List<TransferObserver> existingTransferObserver = transferUtility.getTransfersWithType(TransferType.UPLOAD);
                            existingTransferObserver.clear();
                            // Uploads the original file at file_path under the server's key with
                            // empty metadata; TransferUtility runs the transfer and reports to the
                            // listener set below.
                            final TransferObserver observer = transferUtility.upload(
                                    AWS_BUCKET_NAME,
                                    fileKey,
                                    new File(fileObj.optString("file_path")),
                                    uploadMetaData
                            );
                            existingTransferObserver.add(observer);
                            try {
                                observer.setTransferListener(new UploadAWSListenerOffline(workspace_id, reference_id, fileKey, fileObj, fileResponce));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The upload setup runs on another thread, so this constructor returns at once to
                // the socket ack thread.
                new Thread(runnable).start();


            }

            /**
             * Sends the key response, with workspace_id added, to save the file record; nothing is
             * sent when the socket is not connected.
             */
            private void emitAndUploadTheFileToServer(JSONObject responceObj) {
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("mydeck_save_new_file_data", responceObj, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null) {
                                JSONObject responce = (JSONObject) args[0];
                                // Only an ack whose success is false shows its message; the toast
                                // is posted to the main looper because the ack runs on the socket
                                // thread.
                                if (responce != null && responce.optBoolean("success") == false) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.getInstance().showToast(MyDeckFileUploadsService.this, responce.optString("message"));
                                        }
                                    });

                                }
                            }
                        }
                    });
                }
            }

            /**
             * Listens to one S3 transfer; awsFilePath holds the object key passed in as filepath.
             */
            private class UploadAWSListenerOffline implements TransferListener {
                String awsFilePath = "";
                String workspaceid = "";
                String reference_id = "";
                JSONObject fileObject = new JSONObject();
                JSONObject filekeyResponce = new JSONObject();

                public UploadAWSListenerOffline(String workspaceid, String reference_id, String filepath, JSONObject fileObj, JSONObject fileKeyRsponce) {
                    this.awsFilePath = filepath;
                    this.workspaceid = workspaceid;
                    this.reference_id = reference_id;
                    this.fileObject = fileObj;
                    this.filekeyResponce = fileKeyRsponce;

                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED triggers the save; other states are ignored here.
                    if (state == TransferState.COMPLETED) {
                        synchronized (MyDeckFileUploadsService.this) {
                            numberFiles--;
                        }
                        try {
                            filekeyResponce.put("workspace_id", workspaceid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The save is sent only after S3 reports COMPLETED, so the server hears
                        // about the file once it has been fully uploaded.
                        emitAndUploadTheFileToServer(filekeyResponce);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress text updates are skipped while the foreground notification is down,
                    // since mBuilder would otherwise be shown again after the timer removed it.
                    if (nManager != null) {
                        if (countOfuploadFile <= numberFiles) {
                            countOfuploadFile++;
                            mBuilder.setOngoing(true);
                            mBuilder.setContentText("(" + countOfuploadFile + "/" + numberFiles + ")");
                            if (nManager == null) {
                                nManager = Notifcationmanager.getNotifcationManager(MyDeckFileUploadsService.this);
                            }
                            nManager.notify(1133, mBuilder.build());
                        }
                    }
                }

                @Override
                public void onError(int id, Exception ex) {
                    synchronized (MyDeckFileUploadsService.this) {
                        numberFiles--;
                    }
                }
            }

        }
    }
}
