/*
 * Does the same device media scan as the plain service, but as a JobIntentService, so the work
 * runs on the job's background thread rather than the main thread. startJob enqueues an empty
 * intent. onHandleWork then makes sure the image, video and document lists in AppSocket exist and
 * are empty, publishes uiHanlder and fills the lists. It calls getTheImages once after the image
 * list reset and again after the video and document lists are reset. Message 1 on uiHanlder starts
 * another image scan on a new thread, and each image scan ends by sending message 1 to
 * HandlerHolder.devicePicHanlder. Titles here are the literal "name" rather than a string
 * resource.
 */
package com.torviro.troopmessenger.service;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.activity.gallery.model.DeviceImageItem;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GallaryServiceOreo extends JobIntentService {

    /**
     * Every enqueue for this class must use this same ID, as JobIntentService requires.
     */
    static final int JOB_ID = 12021;
    /**
     * Repeat delay for mHandlerTask: 1000 ms × 60 × 2 = 120,000 ms.
     */
    private static final int INTERVAL = 1000 * 60 * 2; //2 minutes
    /**
     * Cap in whole MiB after integer division, applied to images, videos and GIFs; e.g. a
     * 60,000,000-byte file floors to 57 and is skipped, while one of 40,000,000 bytes floors to 38
     * and is kept.
     */
    private static int FILE_SIZE = 50;
    /**
     * Posts to the looper of the thread that constructs the service and is used only by the
     * repeating task.
     */
    Handler mHandler = new Handler();
    /**
     * Shared through HandlerHolder.gallaryService; message what 1 runs a fresh image scan on a new
     * thread, other codes are ignored.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Waits on the service monitor while onHandleWork or another image scan
                        // holds it.
                        getTheImages();

                    }
                }).start();
            }


        }

    };

    /**
     * Enqueues an empty intent under JOB_ID through AppSocket.context; onHandleWork reads nothing
     * from it.
     */
    public static void startJob() {
        Intent intent = new Intent();
        enqueueWork(AppSocket.context, GallaryServiceOreo.class, JOB_ID, intent);

    }

    @Override
    public void onDestroy() {
        // Drop pending rescan requests so no new scan thread starts once the service is gone, then
        // unregister the handler only if it is still this instance's.
        uiHanlder.removeCallbacksAndMessages(null);
        if (HandlerHolder.gallaryService == uiHanlder)
            HandlerHolder.gallaryService = null;
        super.onDestroy();
    }

    /**
     * Runs on the JobIntentService worker thread; synchronized with getTheImages so a
     * handler-started scan waits until this whole pass is done.
     */
    @Override
    protected synchronized void onHandleWork(@NonNull Intent intent) {

            // Empty or create the image list before its first scan so adds never hit null.
            if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0)
                AppSocket.deviceImageList.clear();

            if (AppSocket.deviceImageList == null)
                AppSocket.deviceImageList = new ArrayList<DeviceImageItem>();

            // Publish the handler so other code can request rescans from this point.
            HandlerHolder.gallaryService = uiHanlder;
            getTheImages();

            // The video and document lists are reset after the first image scan and before their
            // own scans.
            if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0)
                AppSocket.deviceVideoList.clear();

            if (AppSocket.deviceVideoList == null)
                AppSocket.deviceVideoList = new ArrayList<DeviceImageItem>();


            if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0)
                AppSocket.deviceDocumentList.clear();

            if (AppSocket.deviceDocumentList == null)
                AppSocket.deviceDocumentList = new ArrayList<DeviceImageItem>();

            HandlerHolder.gallaryService = uiHanlder;
            // The image scan runs again here, so deviceImageList is rebuilt and devicePicHanlder
            // is notified a second time in each pass.
            getTheImages();
            getVideos();
            getDocuments();

        }

        /**
         * Collects every external file whose MIME type contains "application" into
         * deviceDocumentList, titled with its stored title plus the MIME subtype. For example,
         * title Budget with MIME application/zip becomes Budget.zip. Rows lacking a path or MIME
         * type are left out, as are files that are missing or empty and files whose formatted size
         * starts with 0; no MiB cap applies.
         */
        private void getDocuments () {


            if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0)
                AppSocket.deviceDocumentList.clear();

            String[] proj = {MediaStore.MediaColumns.DATA};
            Uri uri = MediaStore.Files.getContentUri("external");

            String[] projection = {
                    MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};

            // Unfiltered, unsorted query over the whole external Files table.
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

                    // The literal text "null" counts as no MIME type.
                    if (string != null && mimeType != null && !mimeType.trim().isEmpty() && !mimeType.equals("null")) {
                        if (mimeType.contains("application")) {
                            String str = mimeType.split("/")[1];
                            if (str != null && !str.trim().isEmpty() && !str.equals("null")) {
                                File file = new File(string);
                                if (file.exists() && file.length() > 0) {
                                    long fileLength = file.length() / 1024 / 1024;

                                    String size = FileFormatHelper.getInstance().getFileSize(string);
                                    // The formatted size serves both as the stored value and as
                                    // the filter.
                                    if (!size.trim().startsWith("0")) {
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
         * Lists external videos newest first into deviceVideoList, keeping only existing,
         * non-empty files under FILE_SIZE MiB; every item is a non-GIF titled "name".
         */
        private void getVideos () {

            if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0)
                AppSocket.deviceVideoList.clear();

            String[] projection = {MediaStore.MediaColumns.DATA};
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // DATE_ADDED resolves to the shared date_added column, so the Images constant sorts
            // the video table too.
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

                    // The outer moveToNext positions on the first row and the inner do-while reads
                    // it and every following one; when the inner loop ends the cursor is past the
                    // last row, so the outer test fails.
                    while (cursor.moveToNext()) {
                        do {
                            String string = cursor.getString(columnIndex);
                            // continue inside a do-while goes to the moveToNext condition, so this
                            // skips just the row.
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
                                        deviceImageItem.setTitle("name");
                                        AppSocket.deviceVideoList.add(deviceImageItem);
                                    }


                                }
                            }


                        } while (cursor.moveToNext());
                    }

                } catch (Exception e) {
                    // Any exception ends the scan, keeping the items added so far; the finally
                    // closes the cursor either way.
                    e.printStackTrace();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }


        }

        /**
         * Scans images and reposts itself on mHandler every INTERVAL until stopRepeatingTask runs.
         */
        Runnable mHandlerTask = new Runnable() {
            @Override
            public void run() {
                getTheImages();
                mHandler.postDelayed(mHandlerTask, INTERVAL);
            }
        };

        /**
         * The first scan runs synchronously on the caller's thread.
         */
        void startRepeatingTask() {
            mHandlerTask.run();
        }

        /**
         * Cancels only the pending repost; a running scan completes.
         */
        void stopRepeatingTask() {
            mHandler.removeCallbacks(mHandlerTask);
        }

        /**
         * Rebuilds deviceImageList in two steps. First come MediaStore images, newest first, with
         * paths ending in .gif marked as GIFs and remembered. Then come GIF files sitting directly
         * in external storage or one folder down that MediaStore did not report. Each kept file
         * must exist, be non-empty and floor to under FILE_SIZE MiB. The scan ends by sending
         * message 1 to devicePicHanlder if one is registered.
         */
        private synchronized void getTheImages () {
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

            // Paths already added from MediaStore, checked by the folder walk to avoid duplicates.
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
                                        // The suffix test is case-sensitive, so a path ending in
                                        // .GIF is stored as a plain image.
                                        if (!string.endsWith(".gif")) {

                                            DeviceImageItem deviceImageItem = new DeviceImageItem();
                                            deviceImageItem.setImage(string);
                                            deviceImageItem.setIsGif(false);
                                            deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(string));
                                            deviceImageItem.setTitle("name");

                                            AppSocket.deviceImageList.add(deviceImageItem);

                                        } else {

                                            mediaStoreGifs.add(string);
                                            DeviceImageItem deviceImageItem = new DeviceImageItem();
                                            deviceImageItem.setImage(string);
                                            deviceImageItem.setIsGif(true);
                                            deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(string));
                                            deviceImageItem.setTitle("name");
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

                // listFiles gives null for a directory it cannot read, in which case the walk is
                // skipped.
                File[] files = externalStorageDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {

                            File[] subDirFiles = files[i].listFiles();
                            // Skip subfolders whose contents cannot be listed and go on with the
                            // next entry.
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
                                            // An exact absolute-path match against the MediaStore
                                            // GIFs decides whether this file is new.
                                            if (imagePath != null && !imagePath.trim().isEmpty() && !imagePath.equals("null") && !mediaStoreGifs.contains(imagePath)) {
                                                DeviceImageItem mDeviceImageItem = new DeviceImageItem();
                                                mDeviceImageItem.setImage(imagePath);
                                                mDeviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(imagePath));
                                                mDeviceImageItem.setIsGif(true);
                                                mDeviceImageItem.setTitle("name");
                                                AppSocket.deviceImageList.add(mDeviceImageItem);
                                            }
                                        }


                                    }


                                }

                            }

                        } else {
                            // Plain files at the root count only when their name ends in .gif.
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
                                            mDeviceImageItem.setTitle("name");
                                            AppSocket.deviceImageList.add(mDeviceImageItem);
                                        }

                                    }


                                }
                            }
                        }
                    }
                }
            }


            // Signals the registered picture handler with message 1 once the list is rebuilt.
            if (HandlerHolder.devicePicHanlder != null) {
                HandlerHolder.devicePicHanlder.obtainMessage(1).sendToTarget();
            }
        }
    }
