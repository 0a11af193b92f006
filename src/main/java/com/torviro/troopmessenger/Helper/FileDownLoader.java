/*
 * Downloads one URL on a background thread into a local file and reports start, progress, failures
 * and completion to the caller's handler and to HandlerHolder.conversationHandler.
 * downloadImagesToSdCard picks a file name from the URL, adds a random prefix when that name is
 * taken, streams the response and stores the path through ConversationTable.updateAttachment. A
 * non-200 response or an OutOfMemoryError deletes the new file and returns before the database
 * step. downloadedPath is set only when that step returns true, and it is what onPostExecute
 * announces with code 64.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Utils.FileFormatHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.ImageviewActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class FileDownLoader extends AsyncTask<String, String, String> {
    Context context;
    String msg_id ="";
    String userName = "";
    String downloadedPath;
    /**
     * This class sends only DOWNLOAD_STARTED from these constants; progress, errors and completion
     * use the literal codes 61, 62, 63 and 64.
     */
    public static final int DOWNLOAD_ERROR_NETWORK = 5;
    public static final int DOWNLOAD_COMPETED = 1;
    public static final int DOWNLOAD_ERROR = 0;
    public static final int DOWNLOAD_START = 2;
    public static final int DOWNLOAD_STARTED = 3;
    public static final int DOWNLOAD_PROGRESS = 4;
    /**
     * The caller's handler; apart from the start signal in onPreExecute, it is messaged only when
     * context is an ImageviewActivity.
     */
    Handler handler;
    String workspace_id = "";
    /**
     * The download URL comes from the first execute() argument, not from this constructor.
     */
    public FileDownLoader(Handler handler,Context context, String msg_id, String user_name, String workspace_id){
        this.context = context;
        this.msg_id = msg_id;
        this.handler = handler;
        this.userName = user_name;
        this.workspace_id = workspace_id;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Both conditions can hold at once, and then the start signal and the 0% update are each
        // sent twice.
        if(HandlerHolder.chatadapterdata != null) {
            handler.sendEmptyMessage(DOWNLOAD_STARTED);
            updateProgress("0%");
        }
        if(handler != null && context instanceof ImageviewActivity){
            handler.sendEmptyMessage(DOWNLOAD_STARTED);
            updateProgress("0%");
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            downloadImagesToSdCard(strings[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends {msgId, progress, workspace_id} with code 61 to the conversation handler when
     * chatadapterdata is registered, and to the caller's handler when context is an
     * ImageviewActivity; JSON errors are printed and swallowed.
     */
    public void updateProgress(String percentage){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId",msg_id);
            jsonObject.put("progress",percentage);
            jsonObject.put("workspace_id", workspace_id);

            if(HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null)
                HandlerHolder.conversationHandler.obtainMessage(61, jsonObject).sendToTarget();

            if(handler != null && context instanceof ImageviewActivity)
                handler.obtainMessage(61, jsonObject).sendToTarget();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // download the data from url into a local file and store its path for the message
    private String downloadImagesToSdCard(String ImageUrl){
            try {
                // The last path segment names the file, with characters other than letters,
                // digits, space and dot turned into underscores: .../a/b%20c.png gives b_20c.png.
                String array[] = ImageUrl.split("/");
                String fileName = array[array.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                String separated[] = fileName.split("/");
                if(separated != null && separated.length - 1 > 0){
                    fileName = separated[separated.length - 1];
                }else {
                    fileName = array[array.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
                }
             // A name whose part before the first dot is blank or the text null gets troop_me. in
             // front: .png becomes troop_me..png, and null.jpg becomes troop_me.null.jpg.
             if(fileName != null && fileName.length() > 0){
                 String[] array1 = fileName.split("\\.");
                 if(array1[0] == null || array1[0].trim().isEmpty() || array1[0].trim().equals("null")){
                     fileName = "troop_me"+"."+fileName;
                 }
             }
                // A blank or null user name falls back to troop before it is passed to
                // createImageFile.
                if(userName == null || userName.trim().isEmpty() || userName.equals("null")){
                    userName = "troop";
                }


                URL url = new URL(ImageUrl.replaceAll(" ", "%20"));

                File file = FileFormatHelper.getInstance().createImageFile(fileName, userName);

                // When the name is taken, a number in 100000..999999 is prefixed: nextInt(900000)
                // yields 0..899999 and adding 100000 shifts it, so photo.jpg becomes, for example,
                // 482913_photo.jpg. The new path is not checked again; if it also exists, nothing
                // is downloaded and that file's path goes to updateAttachment.
                if (file.exists()) {
                    Random random = new Random();
                    int randomNum = random.nextInt((999999 - 100000) + 1) + 100000;
                    fileName = randomNum + "_" +  fileName;
                    file = FileFormatHelper.getInstance().createImageFile(fileName, userName);
                }

                if (!file.exists()) {

                    // IO and network exceptions in this try are not caught by its OutOfMemoryError
                    // handler; they pass through the finally block to the outer catch, leaving the
                    // created file in place.
                    try {
                        file.createNewFile();
                        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                        sslContext.init(null, null, null);
                        sslContext.createSSLEngine();
                        // A connection that is not HTTP, such as one for a file URL, makes this
                        // cast throw ClassCastException into the outer catch.
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.connect();

                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        // The finally block closes both streams and disconnects on every exit from
                        // the copy, including the early return below.
                        try {
                        // Any status other than 200 leaves inputStream null. The empty file is then
                        // removed, and what 63 is sent instead of progress.
                        if (httpURLConnection.getResponseCode() == 200) {
                            inputStream = httpURLConnection.getInputStream();
                        }

                        fileOutputStream = new FileOutputStream(file);

                        // This is -1 when the server sends no length, and it goes to getPersentage
                        // unchanged.
                        long fileLength = httpURLConnection.getContentLength();

                        byte[] buffer = new byte[1024];
                        int bufferLength = 0; //used to store a temporary size of the buffer
                        double total = 0;
                        String percentage = "";

                            if (inputStream != null) {
                                while ((bufferLength = inputStream.read(buffer, 0, 1024)) != -1) {
                                    fileOutputStream.write(buffer, 0, bufferLength);
                                    total += bufferLength;
                                    String value = Helper.getInstance().getPersentage(total, fileLength);
                                    // Progress is posted only when the formatted value changes, so
                                    // a 1 MB body read in 1024-byte chunks sends one message per
                                    // distinct value instead of about a thousand.
                                    if(!percentage.equals(value)){
                                        percentage = value;
                                        updateProgress(percentage+"%");
                                    }
                                }
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("message_id", msg_id);
                                jsonObject.put("message", "OutOfMemory");

                                if(HandlerHolder.conversationHandler != null){
                                    HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                                }
                                if(handler != null && context instanceof ImageviewActivity)
                                    handler.obtainMessage(63, jsonObject).sendToTarget();
                                file.delete();
                                // Returning before the database step leaves downloadedPath null,
                                // so onPostExecute sends nothing.
                                return null;
                            }
                        } finally {
                            if (fileOutputStream != null)
                                fileOutputStream.close();
                            if (inputStream != null)
                                inputStream.close();
                            httpURLConnection.disconnect();
                        }

                    } catch (OutOfMemoryError e) {
                        // Reports the localized OutOfMemory text with code 63 to both targets,
                        // deletes the partial file and returns before the database step.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message_id", msg_id);
                        jsonObject.put("message", AppSocket.context.getString(R.string.OutOfMemory));

                        if(HandlerHolder.conversationHandler != null)
                            HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                        if(handler != null && context instanceof ImageviewActivity)
                            handler.obtainMessage(63, jsonObject).sendToTarget();
                        e.getMessage();
                        file.delete();
                        return null;
                    }
                }

                // Reached after a full copy, or when a randomly prefixed name already existed;
                // only a true result from updateAttachment passes the file to galleryAddPic and
                // sets downloadedPath.
                if (file != null && ConversationTable.getInstance(context).updateAttachment(file.getPath(), msg_id, ImageUrl, workspace_id)) {
                    new FileFormatHelper().galleryAddPic(file, context);
                    downloadedPath = file.getPath();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The report runs on a new thread that sleeps 3000 ms first, so this method
                // returns at once, and onPostExecute, which sees downloadedPath null, does not
                // wait. ImageUrl can be used in the anonymous class because the parameter is never
                // reassigned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // Offline, code 62 with the bare msg_id goes to the conversation
                            // handler when chatadapterdata is registered, and to the caller's
                            // handler; online, code 63 carries the message chosen by the
                            // storageemulated0 test.
                            if (!Helper.getConnectivityStatus(context)) {
                                if (HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null)
                                    HandlerHolder.conversationHandler.obtainMessage(62, msg_id).sendToTarget();
                                if (handler != null && context instanceof ImageviewActivity)
                                    handler.obtainMessage(62, msg_id).sendToTarget();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("message_id", msg_id);
                                    if (ImageUrl.replaceAll("\"", "").replaceAll("/", "").contains("storageemulated0")) {
                                        jsonObject.put("message", "Unable to download the file");
                                    } else {
                                        jsonObject.put("message", "Error While downloading");
                                    }

                                    if (HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null)
                                        HandlerHolder.conversationHandler.obtainMessage(63, jsonObject).sendToTarget();
                                    if (handler != null && context instanceof ImageviewActivity)
                                        handler.obtainMessage(63, jsonObject).sendToTarget();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        } catch (Exception exception) {
                            // This also covers an interrupted sleep.
                            exception.printStackTrace();
                        }
                    }
                }).start();

            }
        // Every path returns null; the result reaches callers only through downloadedPath.
        return null;
    }

    /**
     * On the main thread, completion with {msgId, path, workspace_id} and code 64 goes to the
     * conversation handler when chatadapterdata is registered, and to the caller's handler when
     * context is an ImageviewActivity.
     */
    @Override
    protected void onPostExecute(String aVoid) {
        try {
            if (downloadedPath != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgId", msg_id);
                jsonObject.put("path", downloadedPath);
                jsonObject.put("workspace_id", workspace_id);

                if(HandlerHolder.chatadapterdata != null && HandlerHolder.conversationHandler != null){
                    HandlerHolder.conversationHandler.obtainMessage(64, jsonObject).sendToTarget();
                }
                if(handler != null && context instanceof  ImageviewActivity){
                    handler.obtainMessage(64, jsonObject).sendToTarget();
                }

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
