/*
 * Downloads one URL on a background thread into a local file and broadcasts start, progress,
 * errors and completion to whichever static handlers in HandlerHolder are registered. onPreExecute
 * signals the start, and doInBackground runs downloadImagesToSdCard. That method streams the
 * response into a file named from the URL's last path segment and stores its path through
 * ConversationTable.updateAttachment, and onPostExecute then announces that path. The only state
 * handed from the worker thread to onPostExecute is downloadedPath. Progress payloads key the
 * message as msgId, while error JSON payloads key it as message_id.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Utils.FileFormatHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The URL is the first execute() argument; progress goes out as handler messages rather than
 * through publishProgress, and the String result is always null.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;

    String userName = "";
    String msg_id = "";

    /**
     * Set on the worker thread only after updateAttachment returns true; onPostExecute reads it on
     * the main thread and sends nothing while it is null.
     */
    String downloadedPath;
    String receiver_id ="";
    String sender_id ="";
    /**
     * Passed to updateAttachment and sent in the progress and completion payloads.
     */
    String workspace_id = "";

    Handler handler;
    private PowerManager.WakeLock mWakeLock;

    /**
     * The download URL comes from the first execute() argument, not from this constructor.
     */
    public DownloadTask(Context context, String image_url, String msg_id, String user_name, String receiver_id, String sender_id, String workspace_id){
        this.context = context;
        this.msg_id = msg_id;
        this.userName = user_name;
        this.receiver_id = receiver_id;
        this.sender_id = sender_id;
        this.workspace_id = workspace_id;
    }
    /**
     * Message.what codes; DOWNLOAD_PROGRESS equals the literal 4 sent by updateProgress.
     */
    public static final int DOWNLOAD_ERROR_NETWORK = 5;
    public static final int DOWNLOAD_COMPETED = 1;
    public static final int DOWNLOAD_ERROR = 0;
    public static final int DOWNLOAD_START = 2;
    public static final int DOWNLOAD_STARTED = 3;
    public static final int DOWNLOAD_PROGRESS = 4;

    @Override
    protected String doInBackground(String... strings) {
        try {
            // An empty argument array throws here; the exception is printed and the task ends with
            // downloadedPath null.
            downloadImagesToSdCard(strings[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When chatadapterdata is null, neither the start signal nor the 0% update is sent, even
        // though updateProgress could reach the other two handlers.
        if(HandlerHolder.chatadapterdata != null) {
            HandlerHolder.chatadapterdata.sendEmptyMessage(DOWNLOAD_STARTED);
            updateProgress("0%");
        }
    }

    /**
     * Sends {msgId, progress, workspace_id} with code 4 to each registered handler. It runs on the
     * main thread from onPreExecute and on the worker thread from the copy loop; sendToTarget
     * posts to each handler's looper, so each receiver handles the message on its own thread.
     */
    public void updateProgress(String percentage){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId",msg_id);
            jsonObject.put("progress",percentage);
            jsonObject.put("workspace_id", workspace_id);

            if(HandlerHolder.chatadapterdata != null)
                HandlerHolder.chatadapterdata.obtainMessage(4, jsonObject).sendToTarget();

            if(HandlerHolder.fileuserHandler != null)
                HandlerHolder.fileuserHandler.obtainMessage(4, jsonObject).sendToTarget();

            if(HandlerHolder.filedeckInfoHanlder != null)
                HandlerHolder.filedeckInfoHanlder.obtainMessage(4, jsonObject).sendToTarget();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // download the data from url into a local file and store its path for the message
    private void downloadImagesToSdCard(String ImageUrl){
        // A null URL sends nothing and leaves downloadedPath null.
        if(ImageUrl != null) {
            try {

                // The last path segment becomes the file name, with every character other than a
                // letter, digit, space or dot turned into an underscore: .../files/my photo(1).jpg
                // gives my photo_1_.jpg. A URL of just / splits into an empty array, so the index
                // throws and the outer catch reports the error.
                String array[] = ImageUrl.split("/");
                String fileName = array[array.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                if (fileName != null) {
                    String separated[] = fileName.split("/");
                    if (separated != null && separated.length - 1 > 0) {
                        fileName = separated[separated.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                    } else {
                        fileName = array[array.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                    }

                    // Only spaces are encoded; a malformed URL throws MalformedURLException into
                    // the outer catch.
                    URL url = new URL(ImageUrl.replaceAll(" ", "%20"));

                    File imageFile = FileFormatHelper.getInstance().createImageFile(fileName, userName);

                    // Any existing file is deleted first so that createNewFile starts fresh; if
                    // the delete fails, the download is skipped and the old file's path still goes
                    // to updateAttachment.
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }

                    if (imageFile != null && !imageFile.exists()) {
                        imageFile.createNewFile();

                        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                        sslContext.init(null, null, null);
                        sslContext.createSSLEngine();

                        URLConnection urlConnection = url.openConnection();

                        if (urlConnection != null) {

                            // A connection that is not HTTP, such as one for a file URL, makes
                            // this cast throw ClassCastException, which the outer catch reports.
                            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                            if (httpURLConnection != null) {
                                httpURLConnection.setRequestMethod("GET");
                                httpURLConnection.connect();

                                InputStream inputStream = null;
                                // For any other status inputStream stays null, so the file stays
                                // empty and the conversation handler gets code 63 with the text
                                // OutOfMemory; the empty file's path is still stored below.
                                if (httpURLConnection.getResponseCode() == 200) {
                                    inputStream = httpURLConnection.getInputStream();
                                }

                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);

                                    // This is -1 when the server sends no length, and it goes to
                                    // getPersentage unchanged.
                                    long fileLength = httpURLConnection.getContentLength();

                                    byte[] buffer = new byte[1024];
                                    int bufferLength = 0; //used to store a temporary size of the buffer
                                    double total = 0;
                                    String lastPercentage = "";

                                    if (inputStream != null) {
                                        while ((bufferLength = inputStream.read(buffer, 0, 1024)) != -1) {
                                            fileOutputStream.write(buffer, 0, bufferLength);
                                            total += bufferLength;
                                            String percentage = Helper.getInstance().getPersentage(total, fileLength);
                                            // Progress is posted only when the formatted value
                                            // changes, so a 1 MB body read in 1024-byte chunks
                                            // sends one message per distinct value instead of
                                            // about a thousand.
                                            if (!lastPercentage.equals(percentage)) {
                                                updateProgress(percentage + "%");
                                                lastPercentage = percentage;
                                            }
                                        }
                                        fileOutputStream.close();
                                    } else {
                                        if (HandlerHolder.conversationHandler != null) {

                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("message_id", msg_id);
                                            jsonObject.put("message", "OutOfMemory");

                                            HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                                        }

                                    }
                                } catch (OutOfMemoryError e) {
                                    // An OutOfMemoryError in the copy is reported with the
                                    // localized OutOfMemory text: code 63 goes to the conversation
                                    // and file-user handlers, and DOWNLOAD_ERROR goes to the deck
                                    // handler. Execution then continues to updateAttachment with
                                    // the partial file.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("message_id", msg_id);
                                    jsonObject.put("message", AppSocket.context.getString(R.string.OutOfMemory));

                                    if (HandlerHolder.conversationHandler != null)
                                        HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                                    if (HandlerHolder.fileuserHandler != null)
                                        HandlerHolder.fileuserHandler.obtainMessage(63, jsonObject).sendToTarget();
                                    if (HandlerHolder.filedeckInfoHanlder != null)
                                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, jsonObject).sendToTarget();
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    // Other copy failures are reported only while a connection is
                                    // available: the chat and file-user handlers get the bare
                                    // msg_id, and the deck handler gets a JSON payload. When
                                    // offline nothing is sent, and the partial file still reaches
                                    // updateAttachment.
                                    e.printStackTrace();
                                    if (Helper.getConnectivityStatus(context)) {
                                        if (HandlerHolder.chatadapterdata != null)
                                            HandlerHolder.chatadapterdata.obtainMessage(DOWNLOAD_ERROR, msg_id).sendToTarget();
                                        if (HandlerHolder.fileuserHandler != null)
                                            HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_ERROR, msg_id).sendToTarget();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("message_id", msg_id);
                                        jsonObject.put("message", AppSocket.context.getString(R.string.OutOfMemory));
                                        if (HandlerHolder.filedeckInfoHanlder != null)
                                            HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, jsonObject).sendToTarget();
                                    }
                                } catch (AssertionError e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs after the copy whether or not it succeeded; only a true result from
                    // updateAttachment passes the file to galleryAddPic and sets downloadedPath.
                    if (imageFile != null && ConversationTable.getInstance(context).updateAttachment(imageFile.getPath(), msg_id, ImageUrl, workspace_id)) {
                        new FileFormatHelper().galleryAddPic(imageFile, context);
                        downloadedPath = imageFile.getPath();
                    }
                }
            } catch (Exception e) {
                // Failures outside the copy arrive here, such as a bad URL, connect or response
                // errors, file creation or the database update. Online, the file-user and deck
                // handlers get DOWNLOAD_ERROR and the conversation handler gets code 63; offline,
                // each registered one of the chat, file-user and deck handlers gets
                // DOWNLOAD_ERROR_NETWORK with the bare msg_id.
                e.printStackTrace();
                if (Helper.getConnectivityStatus(context)) {
                    if (HandlerHolder.fileuserHandler != null)
                        HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_ERROR, msg_id).sendToTarget();
                    if (HandlerHolder.filedeckInfoHanlder != null)
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, msg_id).sendToTarget();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message_id", msg_id);
                        // Double quotes and slashes are removed before looking for storageemulated0,
                        // which selects the first message over the generic one.
                        if (ImageUrl.replaceAll("\"", "").replaceAll("/", "").contains("storageemulated0"))
                            jsonObject.put("message", "Unable to download the file");
                        else
                            jsonObject.put("message", "Error While downloading");

                        // The conversation handler is messaged only when chatadapterdata is also
                        // registered.
                        if (HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null)
                            HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (HandlerHolder.chatadapterdata != null)
                        HandlerHolder.chatadapterdata.obtainMessage(DOWNLOAD_ERROR_NETWORK, msg_id).sendToTarget();
                    if (HandlerHolder.fileuserHandler != null)
                        HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_ERROR_NETWORK, msg_id).sendToTarget();
                    if (HandlerHolder.filedeckInfoHanlder != null)
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR_NETWORK, msg_id).sendToTarget();
                }
            }

        }

    }

    /**
     * Completion is sent only when downloadedPath was set. With SOCKET_OPENED_ACTIVITY equal to 4
     * the conversation handler gets code 64, and otherwise the file-user handler gets
     * DOWNLOAD_COMPETED; the deck handler gets DOWNLOAD_COMPETED in both cases.
     */
    @Override
    protected void onPostExecute(String aVoid) {
            try {
                if (downloadedPath != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgId", msg_id);
                    jsonObject.put("path", downloadedPath);
                    jsonObject.put("workspace_id", workspace_id);

                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(64, jsonObject).sendToTarget();
                        }
                    } else {
                        if(HandlerHolder.fileuserHandler != null)
                            HandlerHolder.fileuserHandler.obtainMessage(DOWNLOAD_COMPETED, jsonObject).sendToTarget();
                    }
                    if (HandlerHolder.filedeckInfoHanlder != null)
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED, jsonObject).sendToTarget();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

    }

    private void updateAndroidSecurityProvider(Context callingContext) {
        try {
            ProviderInstaller.installIfNeeded(callingContext);
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }
}
