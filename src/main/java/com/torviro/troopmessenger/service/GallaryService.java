/*
 * Builds the app-wide lists of device images (including GIFs), videos and documents held in
 * AppSocket. It queries MediaStore and, for GIFs, also walks external storage one folder deep.
 * onStartCommand makes sure each of the three shared lists exists and is empty, then publishes
 * uiHanlder in HandlerHolder. It then fills images, videos and documents in that order on the
 * calling thread. Sending message 1 to that handler later triggers a fresh image scan on a new
 * thread. After every image scan, devicePicHanlder, if set, receives message 1. onStartCommand and
 * getTheImages are both synchronized on the service, so they never run at the same time.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.model.DeviceImageItem;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GallaryService extends Service {

    public GallaryService() {

    }

    /**
     * Repeat delay for mHandlerTask: 1000 ms × 60 × 2 = 120,000 ms.
     */
    private static final int INTERVAL = 1000 * 60 * 2; //2 minutes
    /**
     * Size cap in whole MiB after integer division; image, video and GIF files whose floored size
     * is 50 or more are left out, while documents are not capped. Example: 52,428,799 bytes floors
     * to 49 and is kept, 52,428,800 floors to 50 and is skipped.
     */
    private static int FILE_SIZE = 50;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * service; it only drives the repeating image scan.
     */
    Handler mHandler = new Handler();
    /**
     * Returning null refuses binding, so the service is reached only through start requests and
     * the handler it publishes.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Clear the shared handler only if it is still this instance's, so a newer instance that
        // already registered its own handler keeps it.
        if (HandlerHolder.gallaryService == uiHanlder)
            HandlerHolder.gallaryService = null;
        super.onDestroy();
    }

    /**
     * Published in HandlerHolder.gallaryService; message what 1 asks for an image rescan, and
     * other codes are ignored. The scan goes to a new thread because it does MediaStore and disk
     * work, while the handler runs on the looper it was created on.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {


                // getTheImages is synchronized, so this thread waits until any running
                // onStartCommand or earlier scan releases the service monitor.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        getTheImages();

                    }
                }).start();
            }


        }

    };


    /**
     * Start commands arrive on the main thread, so the three scans below hold it until done;
     * synchronized so a handler-started image scan cannot rebuild deviceImageList while this pass
     * fills it.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startid) {

        // Each shared list is emptied if it has items and created if null, so every scan below can
        // add to it without a null check.
        if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0)
            AppSocket.deviceImageList.clear();

        if (AppSocket.deviceImageList == null)
            AppSocket.deviceImageList = new ArrayList<DeviceImageItem>();


        if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0)
            AppSocket.deviceVideoList.clear();

        if (AppSocket.deviceVideoList == null)
            AppSocket.deviceVideoList = new ArrayList<DeviceImageItem>();


        if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0)
            AppSocket.deviceDocumentList.clear();

        if (AppSocket.deviceDocumentList == null)
            AppSocket.deviceDocumentList = new ArrayList<DeviceImageItem>();

        // Publish the handler before scanning so other code can request image rescans from now on.
        HandlerHolder.gallaryService = uiHanlder;
        // devicePicHanlder is notified at the end of this image scan, before videos and documents
        // are filled.
        getTheImages();
        getVideos();
        getDocuments();

        // If the process is killed, the system does not restart the service to redo the scan.
        return Service.START_NOT_STICKY;
    }




    /**
     * Fills deviceDocumentList from every row of the external Files table whose MIME type contains
     * "application", using the subtype as the title's extension. For example, MIME application/pdf
     * with title Report gives Report.pdf. Rows without a path or MIME type are skipped, as are
     * files that are missing or empty and files whose formatted size string begins with 0.
     */
    private void getDocuments() {


        if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0)
            AppSocket.deviceDocumentList.clear();

        String[] proj = {MediaStore.MediaColumns.DATA};
        Uri uri = MediaStore.Files.getContentUri("external");

        String[] projection = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};

        // No selection and no sort order, so every indexed file is read in provider order.
        Cursor cursor = getContentResolver().query(
                uri,
                projection,
                null,
                null,
                null
        );

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);



        if (cursor.moveToFirst()) {

            do {

                String string = cursor.getString(columnIndex);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));


                // The literal text "null" is treated the same as a missing MIME type.
                if(string != null && mimeType != null && !mimeType.trim().isEmpty() && !mimeType.equals("null")) {
                    if(mimeType.contains("application")) {
                        // The part after the slash, e.g. pdf from application/pdf, becomes the
                        // extension appended to the title.
                        String str = mimeType.split("/")[1];
                        if (str != null && !str.trim().isEmpty() && !str.equals("null")) {
                            File file = new File(string);
                            if (file.exists() && file.length() > 0) {
                                long fileLength = file.length() / 1024 / 1024;

                                // The formatted size is stored on the item and also filters it:
                                // values starting with 0 are dropped.
                                String size = FileFormatHelper.getInstance().getFileSize(string);
                                if(!size.trim().startsWith("0")) {
                                    DeviceImageItem deviceImageItem = new DeviceImageItem();
                                    deviceImageItem.setImage(string);
                                    deviceImageItem.setIsGif(false);
                                    deviceImageItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
                                    deviceImageItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)) + "." + str);
                                    deviceImageItem.setFileSize(size);
                                    AppSocket.deviceDocumentList.add(deviceImageItem);
                                }
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


    }

    /**
     * Fills deviceVideoList with external videos, newest first by date added, keeping files that
     * exist, are non-empty and are under the FILE_SIZE cap; every item gets the R.string.Name
     * string as title and isGif false.
     */
    private void getVideos() {

        if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0)
            AppSocket.deviceVideoList.clear();

        String[] projection = {MediaStore.MediaColumns.DATA};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // DATE_ADDED resolves to the shared date_added column, so the Images constant sorts the
        // video table too.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = getContentResolver().query(
                uri,
                projection,
                null,     // cursor reads all the rows
                null,
                sortOrder
        );

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            try {

                // The outer moveToNext places the cursor on the first row and the inner do-while
                // reads it and each following row; when the inner loop ends the cursor is past the
                // last row, so the outer test fails.
                while (cursor.moveToNext()) {
                    do {
                        String string = cursor.getString(columnIndex);
                        // continue inside a do-while jumps to its moveToNext condition, so a null
                        // path skips just this row rather than ending the loop.
                        if (string == null) continue;
                        File file = new File(string);
                        if (file.exists() && file.length() > 0) {
                            long fileLength = file.length() / 1024 / 1024;
                                if (fileLength < FILE_SIZE) {

                                    if (string != null && !string.trim().isEmpty() && !string.equals("null")) {
                                        DeviceImageItem deviceImageItem = new DeviceImageItem();
                                        deviceImageItem.setImage(string);
                                        deviceImageItem.setIsGif(false);
                                        deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(string));
                                        deviceImageItem.setTitle(this.getString(R.string.Name));
                                        AppSocket.deviceVideoList.add(deviceImageItem);
                                    }


                                }
                        }


                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                // Any failure while reading rows is printed and ends the scan, keeping the items
                // already added; the finally closes the cursor either way.
                e.printStackTrace();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


    }

    /**
     * Scans images, then reposts itself on mHandler every INTERVAL until stopRepeatingTask removes
     * it.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            getTheImages();
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };

    /**
     * The first scan runs on the calling thread right away; later runs come from mHandler.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }

    /**
     * Removes only the pending repost; a scan already running finishes.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }


    /**
     * Rebuilds deviceImageList from external images, newest first, then adds GIF files found
     * directly in the external storage root or one folder below it that MediaStore did not already
     * list. Every kept file exists, is non-empty and floors to under FILE_SIZE MiB, and paths
     * ending in .gif are flagged isGif.
     */
    private synchronized void getTheImages() {
        if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0)
            AppSocket.deviceImageList.clear();

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = getContentResolver().query(
                uri,
                projection,
                null,     // cursor reads all the rows
                null,
                sortOrder
        );

        // Paths of GIFs already taken from MediaStore, so the folder walk below does not add them
        // a second time.
        Set<String> mediaStoreGifs = new HashSet<String>();

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            try {

                while (cursor.moveToNext()) {
                    do {
                        String string = cursor.getString(columnIndex);
                        if (string == null) continue;
                        File file = new File(string);


                        if (file.exists() && file.length() > 0) {
                            long fileLength = file.length() / 1024 / 1024;
                            if (fileLength < FILE_SIZE) {

                                if (string != null && !string.trim().isEmpty() && !string.equals("null")) {
                                    // The suffix test is case-sensitive, so a path ending in .GIF
                                    // goes in as a non-GIF image.
                                    if (!string.endsWith(".gif")) {

                                        DeviceImageItem deviceImageItem = new DeviceImageItem();
                                        deviceImageItem.setImage(string);
                                        deviceImageItem.setIsGif(false);
                                        deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(string));
                                        deviceImageItem.setTitle(this.getString(R.string.Name));

                                        AppSocket.deviceImageList.add(deviceImageItem);

                                    } else {

                                        // Remember this path so the filesystem walk skips it.
                                        mediaStoreGifs.add(string);
                                        DeviceImageItem deviceImageItem = new DeviceImageItem();
                                        deviceImageItem.setImage(string);
                                        deviceImageItem.setIsGif(true);
                                        deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(string));
                                        deviceImageItem.setTitle(this.getString(R.string.Name));
                                        AppSocket.deviceImageList.add(deviceImageItem);
                                    }
                                }


                            }
                        }


                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


            // Also pick up GIFs at the top level of external storage and in its direct subfolders
            File externalStorageDir = Environment.getExternalStorageDirectory();

            // Only the root and its direct children are listed, so deeper folders are not walked;
            // listFiles returns null for a directory it cannot read, which skips the walk.
            File[] files = externalStorageDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {

                        File[] subDirFiles = files[i].listFiles();
                        // An unreadable subfolder is skipped rather than ending the walk.
                        if (subDirFiles == null) {
                            continue;
                        }
                        for (int j = 0; j < subDirFiles.length; j++) {
                            if (subDirFiles[j].getName().endsWith(".gif")) {


                                String path = subDirFiles[j].getAbsolutePath();
                                File file = new File(path);
                                if (file.exists() && file.length() > 0) {
                                    long fileLength = file.length() / 1024 / 1024;
                                        if (fileLength < FILE_SIZE) {
                                            String imagePath = file.getAbsolutePath();
                                            // Skip paths MediaStore already supplied; the
                                            // comparison is on the exact absolute path string.
                                            if (imagePath != null && !imagePath.trim().isEmpty() && !imagePath.equals("null") && !mediaStoreGifs.contains(imagePath)) {
                                                DeviceImageItem mDeviceImageItem = new DeviceImageItem();
                                                mDeviceImageItem.setImage(imagePath);
                                                mDeviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(imagePath));
                                                mDeviceImageItem.setIsGif(true);
                                                mDeviceImageItem.setTitle(this.getString(R.string.Name));
                                                AppSocket.deviceImageList.add(mDeviceImageItem);
                                            }
                                        }


                                }


                            }

                        }

                    } else {
                        // A file at the root is taken only when its name ends in .gif.
                        if (files[i].getName().endsWith(".gif")) {

                            String imgPath = files[i].getAbsolutePath();
                            if (imgPath != null && !imgPath.trim().isEmpty() && !imgPath.equals("null") && !mediaStoreGifs.contains(imgPath)) {

                                File file = new File(imgPath);
                                if (file.exists() && file.length() > 0) {

                                    long fileLength = file.length() / 1024 / 1024;
                                        if (fileLength < FILE_SIZE) {
                                            DeviceImageItem mDeviceImageItem = new DeviceImageItem();
                                            mDeviceImageItem.setImage(imgPath);
                                            mDeviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(imgPath));
                                            mDeviceImageItem.setIsGif(true);
                                            mDeviceImageItem.setTitle(this.getString(R.string.Name));
                                            AppSocket.deviceImageList.add(mDeviceImageItem);
                                        }

                                }


                            }
                        }
                    }
                }
            }
        }


        // Notify whoever registered devicePicHanlder, with message 1, that deviceImageList has
        // been rebuilt.
        if (HandlerHolder.devicePicHanlder != null) {
            HandlerHolder.devicePicHanlder.obtainMessage(1).sendToTarget();
        }
    }
}
