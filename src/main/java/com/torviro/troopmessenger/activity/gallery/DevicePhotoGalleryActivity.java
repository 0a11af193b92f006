/*
 * Shows the device's images, videos or documents in a grid or list, lets the user pick up to five,
 * and returns the chosen absolute paths to the caller under the "media_data" extra. onCreate reads
 * the request type and limits from the intent. getGallery then fills listOfAllFiles, either from
 * lists cached on AppSocket or by querying MediaStore on a worker thread, and setTheData binds the
 * result on the UI thread. Taps go through selectFile, and sendFiles or validatepickedDocument
 * close the activity with a result. For documents the send button opens the system picker instead,
 * and getTheFilePath and its copy helpers turn the picked URI into a readable local file. A
 * Handler published in HandlerHolder lets other code push a refreshed image list while the screen
 * is open.
 */
package com.torviro.troopmessenger.activity.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.gallery.adapter.DeviceGalleryAdapter;
import com.torviro.troopmessenger.activity.gallery.model.DeviceImageItem;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements OnClickListener so the back and send buttons share one onClick. The activity owns
 * listOfAllFiles, which it hands to each new adapter and which selectFile changes in place before
 * calling notifyDataSetChanged.
 */
public class DevicePhotoGalleryActivity extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * Items currently shown. When they come from the AppSocket caches, this list holds the same
     * item objects, not copies. Toggling selection here therefore also changes the cached items
     * until onDestroy resets their flags.
     */
    ArrayList<DeviceImageItem> listOfAllFiles;
    DeviceGalleryAdapter gridAdapter;
    GridView gridView;
    ListView list_view;
    TextView actionLable, noData;
    /**
     * Kind of content, read from the intent: 1 images, 2 videos and 5 documents, matching the
     * labels set in onCreate. getGallery also accepts 10, which queries the image store.
     */
    int requestType;
    /**
     * Selection mode from the intent. 0 hides the send button on media screens, 2 adds
     * alreadySelectedFileSize to the five-item count, and any other value applies the limit to
     * this screen's picks alone.
     */
    int filePicType;
    Dialog dialog;
    /**
     * Number of files the caller already holds. It counts toward the limit only when filePicType
     * is 2.
     */
    int alreadySelectedFileSize;
    Button sendFiles;
    /**
     * In reply mode a tap selects an item and returns at once, with no limit check, and the
     * adapter shows checkboxes.
     */
    boolean replyToMessageObj = false;
    /**
     * Avatar picking leaves GIFs out of the MediaStore results and skips the storage scan for GIFs
     * entirely.
     */
    boolean pic_avatar = false;
    boolean is_chat_activity = false;
    android.content.SharedPreferences sharedPreferences;
    private final static String FILE_TYPE_TROPPMESSENGER = ".TroopMessenger";
    private static final String FILE_TYPE_NO_MEDIA = ".nomedia";
    /**
     * Static, so the workspace ids from the latest intent stay reachable through the class after
     * this activity is gone, until the next onCreate overwrites them.
     */
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    /**
     * Size ceiling in whole megabytes. getGallery resets it to 50 before each load.
     */
    private static int FILE_SIZE = 50;
    private long mLastClickTime = 0;

    /**
     * Created on the main thread as an instance field, so this Handler runs its messages on the
     * main looper and can touch views directly. onCreate publishes it as
     * HandlerHolder.devicePicHanlder and onDestroy clears it.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means the shared image list may have changed. It is acted on only when
            // this screen shows images.
            if (msg.what == 1) {
                if (requestType==1) {
                    // Reloads only when one side is missing or the two sizes differ. A repeated
                    // message with an unchanged count does not rebuild the grid.
                    if ((AppSocket.deviceImageList == null) || (listOfAllFiles == null) || (AppSocket.deviceImageList.size() != listOfAllFiles.size())) {
                        // A null or empty shared list leaves the items already shown in place.
                        if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0) {
                            if (listOfAllFiles != null && listOfAllFiles.size() > 0) {
                                listOfAllFiles.clear();
                                if (gridAdapter != null) {
                                    // Dropping the old adapter reference is enough here, because
                                    // setTheData builds a new adapter around the refilled list.
                                    gridAdapter = null;
                                }
                            }
                            if (listOfAllFiles == null) {
                                listOfAllFiles = new ArrayList<>();
                            }
                            listOfAllFiles.addAll(AppSocket.deviceImageList);
                            setTheData();
                        }
                    }
                }

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        // Published before message 1 is sent to the gallery service handler further down, so a
        // message later posted to devicePicHanlder reaches this activity.
        HandlerHolder.devicePicHanlder = uiHanlder;
        setContentView(R.layout.activity_device_photos);
        // Night mode follows the same stored theme value of 1 that chose the dark style above.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // listOfAllFiles is null on a new instance, so this reset only matters when the field
        // already holds items. getGallery replaces the list in any case.
        if (listOfAllFiles != null && listOfAllFiles.size() > 0) {
            listOfAllFiles.clear();
            listOfAllFiles = new ArrayList<>();
        }
        // -1 marks a missing extra and matches none of the label branches below.
        requestType = getIntent().getIntExtra("requestType", -1);
        filePicType = getIntent().getIntExtra("filePicType", -1);
        pic_avatar = getIntent().getBooleanExtra("pic_avatar", false);
        replyToMessageObj = getIntent().getBooleanExtra("replyToMessageObj", false);
        // Defaults to 0, so without the extra only this screen's picks count toward the limit in
        // mode 2.
        alreadySelectedFileSize = getIntent().getIntExtra("selectedFilesSize", 0);
        is_chat_activity = getIntent().getBooleanExtra("chatactivity", false);
        sendFiles = findViewById(R.id.sendFiles);
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");

        sendFiles.setOnClickListener(this);
        actionLable = findViewById(R.id.actionLable);
        // For images the header shows the Image string, and the gallery service handler, when one
        // is registered, is sent message 1.
        if (requestType == 1) {
            actionLable.setText(getString(R.string.Image));
            if (HandlerHolder.gallaryService != null) {
                HandlerHolder.gallaryService.obtainMessage(1).sendToTarget();
            }
        } else if (requestType == 2) {
            actionLable.setText(getString(R.string.Videos));
        } else if (requestType == 5) {
            actionLable.setText(getString(R.string.Documents));
        }
        // filePicType 0 hides the send button on media screens. The document screen keeps it
        // because that button opens the system picker.
        if (filePicType == 0) {
            if (requestType != 5) {
                sendFiles.setVisibility(View.GONE);
            }
        }
        if (is_chat_activity) {
            MessengerApplication.Companion.setSOCKET_OPENED_ACTIVITY(7);
        }

        noData = findViewById(R.id.noData);
        gridView = findViewById(R.id.gridView);
        list_view = findViewById(R.id.list_view);

        // With storage access, the MediaStore queries and file scans run on a plain worker thread
        // behind the progress overlay. getGallery removes the overlay, and setTheData moves the
        // view work back to the main thread.
        if (Utils.Companion.checkStoragePermissions(this)) {

            Helper.getInstance().openProgressWithoutText(this);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    getGallery(DevicePhotoGalleryActivity.this);
                }
            });
            thread.start();


        } else {
            // Without storage access nothing loads until onRequestPermissionsResult receives a
            // grant and calls getGallery.
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION);
        }


    }

    @Override
    protected void onDestroy() {
        // Clearing the static handler stops later refresh messages from reaching a destroyed
        // activity.
        HandlerHolder.devicePicHanlder = null;
        // Items from the three AppSocket caches are the same objects shown in listOfAllFiles, so
        // their selected flags are reset here. Without this, the next gallery opened from a cache
        // would start with this session's picks already ticked.
        if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0) {
            for (int k = 0; k < AppSocket.deviceDocumentList.size(); k++) {
                AppSocket.deviceDocumentList.get(k).setSelected(false);
            }
        }
        if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0) {
            for (int k = 0; k < AppSocket.deviceImageList.size(); k++) {
                AppSocket.deviceImageList.get(k).setSelected(false);
            }
        }
        if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0) {
            for (int k = 0; k < AppSocket.deviceVideoList.size(); k++) {
                AppSocket.deviceVideoList.get(k).setSelected(false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // A system day/night switch recreates the screen only on API 29 and above, and only when
        // the user has not picked a theme or has picked the default one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default", false);
            if (theme_selected == false || theme_default == true) {
                int nightModeFlags = newConfig.uiMode;
                // uiMode is matched as a whole against night or day combined with the normal UI
                // type, for example 0x20 | 0x01 = 0x21 for night. Any other bits set, such as a
                // different UI type, match neither case and nothing happens.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;

                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();

                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Marks this screen as the one holding the socket, code 7, on every resume, not only when
        // opened from chat as in onCreate.
        MessengerApplication.Companion.setSOCKET_OPENED_ACTIVITY(7);
        // Message 1 is posted to the preview page handler and the dummy viewer handler, each only
        // when it is registered.
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        }
        if (HandlerHolder.dummyViewerActivity != null){
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
        }
        super.onResume();
    }

    /**
     * Toggles the item at position while keeping the selection within five, then updates the
     * header with the new count. All failures are caught and printed.
     */
    public void selectFile(int position) {
        try {

            // This count is taken before the toggle and decides whether a new selection is still
            // allowed.
            int totalSelectedFiles = 0;
            for (DeviceImageItem deviceItem : listOfAllFiles) {
                if (deviceItem.isSelected()) {
                    totalSelectedFiles++;
                }
            }
            // if comes from reply to message we don't need file validation
            if (replyToMessageObj) {
                // In reply mode the tap both flips the item and returns at once through sendFiles,
                // so the limit check and the header update below are skipped.
                listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                sendFiles();
                return;
            }

            // At five selected, the only allowed tap is one that deselects an item. Tapping an
            // unselected item shows the five-file toast instead.
            if (filePicType == 1) {
                if (totalSelectedFiles >= 5) {
                    if (listOfAllFiles.get(position).isSelected()) {
                        listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.You_can_select_only_5_files));
                    }
                } else {
                    listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                    gridAdapter.notifyDataSetChanged();
                }
            } else if (filePicType == 2) {
                // Here the caller's existing files count too. For example, 3 already held plus 2
                // selected gives 5, so a third new pick is refused while deselecting either of the
                // 2 still works.
                if ((totalSelectedFiles + alreadySelectedFileSize) >= 5) {
                    if (listOfAllFiles.get(position).isSelected()) {
                        listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.You_can_select_only_5_files));
                    }
                } else {
                    listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                // Any other filePicType follows the same rule as type 1.
                if ((totalSelectedFiles) >= 5) {
                    if (listOfAllFiles.get(position).isSelected()) {
                        listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.You_can_select_only_5_files));
                    }
                } else {
                    listOfAllFiles.get(position).setSelected(!listOfAllFiles.get(position).isSelected() ? true : false);
                    gridAdapter.notifyDataSetChanged();
                }
            }

            // Recounted after the toggle so the header shows the new total.
            int totalSelectedFile = 0;
            for (DeviceImageItem deviceItem : listOfAllFiles) {
                if (deviceItem.isSelected()) {
                    totalSelectedFile++;
                }
            }
            if (totalSelectedFile > 0) {
                actionLable.setText("Selected(" + totalSelectedFile + ")");
            } else {
                // With nothing selected, the header goes back to the Image string whatever the
                // requestType.
                actionLable.setText(getString(R.string.Image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills listOfAllFiles for the current requestType and hands it to setTheData. It can run on
     * the worker thread started in onCreate or on the main thread after a permission grant. Any
     * exception ends the load and shows whatever was gathered so far.
     */
    public void getGallery(Activity activity) {

        try {
            // A fresh list on each call, so a reload does not append to what the adapter already
            // shows.
            listOfAllFiles = new ArrayList<DeviceImageItem>();
            Uri uri;
            Cursor cursor;
            int column_index_data;
            String[] projection = {};
            // Limit in whole megabytes for every file kept below.
            FILE_SIZE = 50;
            if(requestType!=5) {
                if (requestType == 1) {
                    // A non-empty cached image list skips the MediaStore query. Its items are
                    // shared rather than copied, which is why onDestroy resets their selection.
                    if (AppSocket.deviceImageList != null && AppSocket.deviceImageList.size() > 0) {
                        listOfAllFiles.addAll(AppSocket.deviceImageList);
                        // The early return skips the end of this method, so the overlay is removed
                        // and the data bound here instead.
                        Helper.getInstance().deattachProgressWithoutText(this);
                        setTheData();
                        return;
                    }
                    // Rows are read by their DATA path. The bucket name column is requested but
                    // not read below.
                    projection = new String[]{MediaStore.MediaColumns.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

                    uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (requestType == 2) {
                    if (AppSocket.deviceVideoList != null && AppSocket.deviceVideoList.size() > 0) {
                        listOfAllFiles.addAll(AppSocket.deviceVideoList);
                        Helper.getInstance().deattachProgressWithoutText(this);
                        setTheData();
                        return;
                    }
                    projection = new String[]{MediaStore.Video.VideoColumns.DATA};
                    // Videos come from the video store and are read by their DATA path alone.
                    uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (requestType == 10) {
                final MimeTypeMap singleInstance = MimeTypeMap.getSingleton();
                String mimeType = singleInstance.getMimeTypeFromExtension("gif");
                projection = new String[]{mimeType};
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                uri = null;
            }
                String selectionTrooppMessenger = MediaStore.Files.FileColumns.MEDIA_TYPE
                        + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                        + " AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?";

                String[] selectionArgsTroopMessenger = new String[]{"%" + FILE_TYPE_TROPPMESSENGER + "%"};

                Cursor allTrooppMessangers = getContentResolver().query(
                        MediaStore.Files.getContentUri("external"),
                        new String[]{MediaStore.MediaColumns.DATA}, selectionTrooppMessenger, selectionArgsTroopMessenger, null);
                if (allTrooppMessangers != null && allTrooppMessangers.moveToFirst()) {
                    do {
                        String data = allTrooppMessangers.getString(allTrooppMessangers.getColumnIndex(MediaStore.MediaColumns.DATA));
                    } while (allTrooppMessangers.moveToNext());
                }

                // Newest first, by DATE_ADDED. If the provider returns no cursor, the outer catch
                // ends the load with an empty list.
                cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                try {
                    // moveToNext on a fresh cursor lands on the first row, and the inner do-while
                    // walks the rest, so each row is read once. A continue inside jumps to the
                    // inner moveToNext.
                    while (cursor.moveToNext()) {
                        do {
                            String imagePath = cursor.getString(column_index_data);
                            File imageFile = new File(imagePath);
                            if (imageFile.exists() && imageFile.length() > 0) {
                                // Megabytes are whole numbers rounded down. For example,
                                // 52,428,799 bytes is 49 MB and is kept, while 52,428,800 bytes is
                                // 50 MB and is dropped.
                                long fileSizeInMB = (int) (imageFile.length() / 1024 / 1024);
                                if (fileSizeInMB < FILE_SIZE) {
                                    if (imagePath != null && !imagePath.trim().isEmpty() && !imagePath.equals("null")) {
                                        // Avatar picking drops paths ending in .gif. Otherwise the
                                        // item is built the same way in both branches.
                                        if (pic_avatar) {
                                            if (imagePath.endsWith(".gif")){
                                                continue;
                                            }else {
                                                DeviceImageItem deviceImageItem = new DeviceImageItem();
                                                deviceImageItem.setImage(imagePath);
                                                deviceImageItem.setIsGif(false);
                                                deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(imagePath));
                                                // Media items carry the fixed title "name"; only
                                                // documents get a real title from the provider.
                                                deviceImageItem.setTitle("name");
                                                listOfAllFiles.add(deviceImageItem);
                                            }
                                        }else {
                                            DeviceImageItem deviceImageItem = new DeviceImageItem();
                                            deviceImageItem.setImage(imagePath);
                                            deviceImageItem.setIsGif(false);
                                            deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(imagePath));
                                            deviceImageItem.setTitle("name");
                                            listOfAllFiles.add(deviceImageItem);
                                        }
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed even when a row throws. That exception ends the walk at
                    // that row, keeping the items gathered before it.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            // On the image screen outside avatar mode, GIFs are also found by scanning external
            // storage directly. The scan covers only the top level and one directory below it, and
            // applies the same existence and size rules.
            if (!pic_avatar) {
                if (requestType == 1) {
                    File FileCatalog = Environment.getExternalStorageDirectory();
                    File[] filelist = FileCatalog.listFiles();
                    if (filelist != null) {
                        for (int i = 0; i < filelist.length; i++) {
                            if (filelist[i].isDirectory()) {
                                File idirfiles[] = filelist[i].listFiles();
                                // listFiles returns null for a directory it cannot read, and such
                                // directories are skipped.
                                if (idirfiles == null) {
                                    continue;
                                }
                                for (int j = 0; j < idirfiles.length; j++) {
                                    if (idirfiles[j].getName().endsWith(".gif")) {
                                        File file = new File(idirfiles[j].getAbsolutePath());
                                        if (file.exists() && file.length() > 0) {
                                            long fileSizeInMB = (int) (file.length() / 1024 / 1024);
                                            // Same whole-megabyte rule as the MediaStore results.
                                            // Missing or empty files are skipped too.
                                            if (fileSizeInMB >= FILE_SIZE) {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                        String path = file.getAbsolutePath();
                                        if (path != null && !path.trim().isEmpty() && !path.equals("null")) {
                                            DeviceImageItem deviceImageItem = new DeviceImageItem();
                                            deviceImageItem.setImage(path);
                                            deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(path));
                                            deviceImageItem.setIsGif(true);
                                            deviceImageItem.setTitle("name");
                                            listOfAllFiles.add(deviceImageItem);
                                        }
                                    }
                                }
                            } else if (filelist[i].getName().endsWith(".gif")) {
                                String path = filelist[i].getAbsolutePath();
                                if (path != null && !path.trim().isEmpty() && !path.equals("null")) {
                                    File file = new File(path);
                                    if (file.exists() && file.length() > 0) {
                                        long fileSizeInMB = (int) (file.length() / 1024 / 1024);
                                        if (fileSizeInMB >= FILE_SIZE) {
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                    DeviceImageItem deviceImageItem = new DeviceImageItem();
                                    deviceImageItem.setImage(path);
                                    deviceImageItem.setFileSize(FileFormatHelper.getInstance().getFileSize(path));
                                    deviceImageItem.setIsGif(true);
                                    deviceImageItem.setTitle("name");
                                    listOfAllFiles.add(deviceImageItem);
                                }
                            }
                        }

                    }
                }
            }
            }else {
                // Document branch: the header is set and the send button is relabelled "more",
                // since on this screen it opens the system picker.
                if (requestType == 5) {
                    actionLable.setText(getResources().getString(R.string.Documents));
                } else {
                    actionLable.setText(getResources().getString(R.string.No_Documents));
                }



                sendFiles.setText(getResources().getString(R.string.more));
                // A non-empty cached document list is reused as it is, like the media caches.
                if (AppSocket.deviceDocumentList != null && AppSocket.deviceDocumentList.size() > 0) {
                    listOfAllFiles.addAll(AppSocket.deviceDocumentList);
                    Helper.getInstance().deattachProgressWithoutText(this);
                    setTheData();
                    return;
                }
                // Every row of the external Files table is read, with no selection or sort.
                // Filtering happens row by row on the MIME type.
                Uri docUri = MediaStore.Files.getContentUri("external");

                String[] projectionDoc = {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.MIME_TYPE
                };


                Cursor c = this.getContentResolver().query(
                        docUri, projectionDoc, null, null, null);

                int column_index = c
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                if (c.moveToFirst()) {
                    do {
                        String path = c.getString(column_index);
                        String mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                        // Only MIME types containing "application" are kept, and the part after
                        // the slash becomes the extension in the title. For example, TITLE
                        // "report" with application/pdf gives "report.pdf".
                        if (mimeType != null && !mimeType.trim().isEmpty() && !mimeType.equals("null")) {
                            if (mimeType.contains("application")) {
                                String[] splittedTypes = mimeType.split("/");
                                String type = splittedTypes[1];
                                if (type != null && !type.trim().isEmpty() && !type.equals("null")) {


                                    File file = new File(path);
                                    if (file.exists() && file.length() > 0) {
                                        long fileSizeInMB = (int) (file.length() / 1024 / 1024);
                                        String fileSize = FileFormatHelper.getInstance().getFileSize(path);
                                        // The size text from FileFormatHelper is tested as a
                                        // string. An item whose size text begins with 0 is left
                                        // out.
                                        if (fileSize.trim().startsWith("0")) {
                                            continue;
                                        } else {
                                            DeviceImageItem deviceImageItem = new DeviceImageItem();
                                            deviceImageItem.setImage(path);
                                            deviceImageItem.setIsGif(false);
                                            deviceImageItem.setMimeType(c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
                                            deviceImageItem.setTitle(c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)) + '.' + type);
                                            deviceImageItem.setFileSize(fileSize);
                                            listOfAllFiles.add(deviceImageItem);
                                        }

                                    } else {
                                        continue;
                                    }


                                }
                            }
                        }

                    } while (c.moveToNext());
                    // The cursor is closed after the last row has been walked.
                    c.close();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after either branch finishes or fails, so the overlay is removed and whatever
        // was gathered is shown.
        Helper.getInstance().deattachProgressWithoutText(this);
        setTheData();
    }

    /**
     * Binds listOfAllFiles on the UI thread, because callers may be on the worker thread. A new
     * adapter is created on each call.
     */
    private void setTheData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Media use the grid with the image item layout. Documents use the list with the
                // document layout. Both route taps to selectFile with the tapped position.
                if (requestType != 5) {
                    if (listOfAllFiles != null && listOfAllFiles.size() > 0) {
                        noData.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        list_view.setVisibility(View.GONE);
                        sendFiles.setVisibility(View.VISIBLE);
                        gridAdapter = new DeviceGalleryAdapter(DevicePhotoGalleryActivity.this, R.layout.item_gallery_image, listOfAllFiles, requestType);
                        // Checkboxes are turned on only in reply mode.
                        if (replyToMessageObj) {
                            gridAdapter.setCheckboxVisible(replyToMessageObj);
                        }
                        gridView.setAdapter(gridAdapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                selectFile(position);
                            }
                        });
                    } else {
                        if (requestType == 5) {
                            noData.setText(getResources().getString(R.string.No_Documents));
                        } else if (requestType == 1) {
                            noData.setText(getResources().getString(R.string.No_Images));
                        } else if (requestType == 2) {
                            noData.setText(getResources().getString(R.string.No_Videos));
                        }
                        // An empty media screen hides the send button, since there is nothing to
                        // pick.
                        sendFiles.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (listOfAllFiles != null && listOfAllFiles.size() > 0) {
                        noData.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        list_view.setVisibility(View.VISIBLE);
                        sendFiles.setVisibility(View.VISIBLE);
                        gridAdapter = new DeviceGalleryAdapter(DevicePhotoGalleryActivity.this, R.layout.item_gallery_docs, listOfAllFiles, requestType);
                        if (replyToMessageObj) {
                            gridAdapter.setCheckboxVisible(replyToMessageObj);
                        }
                        list_view.setAdapter(gridAdapter);
                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                selectFile(position);
                            }
                        });
                    } else {
                        if (requestType == 5) {
                            noData.setText(getResources().getString(R.string.No_Documents));
                        } else if (requestType == 1) {
                            noData.setText(getResources().getString(R.string.No_Images));
                        } else if (requestType == 2) {
                            noData.setText(getResources().getString(R.string.No_Videos));
                        }
                        // An empty document screen keeps the send button visible. It opens the
                        // system picker, so a file can still be chosen.
                        sendFiles.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    // Directory Search Method

    private void Search_Dir(File dir) {
        String pdfPattern = ".pdf";
        File FileList[] = dir.listFiles();
        if (FileList != null) {
            for (int i = 0; i < FileList.length; i++) {
                if (FileList[i].isDirectory()) {
                    Search_Dir(FileList[i]);
                } else {
                    if (FileList[i].getName().endsWith(pdfPattern)) {
                    }
                }
            }
        }
    }

    /**
     * On the document screen the send button opens the system picker. On other screens it returns
     * the current selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.sendFiles:
                if (requestType == 5) {
                    openMoreDocumentFiles();
                } else {
                    sendFiles();
                }
                break;
        }
    }

    /**
     * Opens a chooser for any video under request code 2.
     */
    public void openMoreVideoFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // EXTRA_MIME_TYPES is added on API 19 and above, the same level the other two pickers
        // check through VERSION_CODES.KITKAT.
        if (Build.VERSION.SDK_INT >= 19) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Video"), 2);
    }

    public void openMoreDocumentFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*,text/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Documents"), 5);
    }


    /**
     * Same pattern for images, under request code 1.
     */
    public void openMoreImageFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Images"), 1);
    }

    /**
     * While a call or conference is full screen, back is forwarded as message 101 to the active
     * call handler instead of closing the screen. During a visible screen share it goes as message
     * 16 to the caller view and returns early. Only when none of these apply does the activity
     * close.
     */
    @Override
    public void onBackPressed() {
        try {
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible){
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
                return;
            }

            if (HandlerHolder.dummyViewerActivity != null) {
                // The dummy viewer handler, when registered, is sent message 1 before the call
                // checks, whichever branch follows.
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            // Checked in order: conference, call preview, then in-call. The first match receives
            // message 101. The conference case also needs CattleCallService running and no audio,
            // video or screen preview open.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            }else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null){
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            }else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            }else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the paths of the selected items in list order and returns them under media_data
     * with RESULT_OK. With none selected, the screen stays open and a toast asks for a file.
     */
    public void sendFiles() {
        try {
            ArrayList<String> listOfFileFormDevice = new ArrayList<>();
            for (DeviceImageItem deviceItem : listOfAllFiles) {
                if (deviceItem.isSelected()) {
                    listOfFileFormDevice.add(deviceItem.getImage());
                }
            }

            if (listOfFileFormDevice.size() == 0) {
                ToastUtil.getInstance().showToast(this, getString(R.string.Please_select_file_to_send));
            } else {
                Intent i = new Intent();
                i.putStringArrayListExtra("media_data", listOfFileFormDevice);
                setResult(RESULT_OK, i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the document picker result, code 5, is handled here. A result without data is
        // ignored.
        if (requestCode == 5 && data != null) {
            validatepickedDocument(data.getData());
        }
    }

    /**
     * this method is used to validate the picked document's file path and return it as the result,
     * it can fetch from everything from google document to external setting document
     */
    public void validatepickedDocument(Uri uri) {
        try {
            ArrayList<String> listOfFileFormDevice = new ArrayList<>();
            if (uri != null) {
                // getTheFilePath returns a file URI when it produced a usable local file, or the
                // original URI otherwise. That URI's path is then used as it is.
                Uri path = getTheFilePath(uri);
                String realPath = path.getPath();
                if (realPath != null && !realPath.trim().isEmpty() && !realPath.equals("null")) {
                    listOfFileFormDevice.add(realPath);
                    Intent i = new Intent();
                    i.putStringArrayListExtra("media_data", listOfFileFormDevice);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showToast(getString(R.string.File_not_existed_in_device));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen, transparent loading dialog with an animated drawable loaded by Glide.
     * It runs on the UI thread so the copy code can call it from anywhere. Each call replaces the
     * dialog field, so hideDialog and onPause dismiss only the latest one.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(DevicePhotoGalleryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_loading_layout_new);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView imageViewGif = (ImageView) dialog.findViewById(R.id.custom_loading_imageView);
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(imageViewGif);
                Glide.with(DevicePhotoGalleryActivity.this).load(R.drawable.loading_3).placeholder(R.drawable.loading_3).into(imageViewTarget);
                // No dialog is shown once the activity is finishing.
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * this method is used to find the file path for each selected file
     */
    private Uri getTheFilePath(Uri uri) {
        try {

            // First treats the URI's path as a local file. A path that is not an existing,
            // non-empty regular file sends the URI into the copy branches.
            File file = new File(uri.getPath());
            String extension = FileFormatHelper.getInstance().getFileExtentonFromPath(uri.getPath());
            if (!file.exists() || !file.isFile() || file.length() == 0) {
                //check for google apps to create new file because we didn't have info about file path
                if (uri.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, extension);
                } else if (uri.toString().contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, extension);
                } else if (uri.toString().contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri,extension);
                } else if (uri.toString().contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri,extension);
                } else if (uri.toString().contains("com.google.android.inputmethod")) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, extension);
                } else if (uri.toString().contains("com.google.android")) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, extension);
                } else {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, extension);
                }
            }

            // If the copy gave no file, FilePathLocator.getPath is tried next. After that comes
            // createFileFromUri into TroopMessengerSent, and last a stream copy into the external
            // cache through createNewFiles.
            if (file == null || !file.isFile() || (!file.exists() && file.length() <= 0)) {
                String path = FilePathLocator.getPath(this, uri);
                // The stream is opened up front so createNewFiles can read it at the end of either
                // fallback branch. It is not closed in this method.
                InputStream inputStream = getContentResolver().openInputStream(uri);
                if (path != null && !path.trim().isEmpty() && !path.trim().equals("null")) {
                    file = new File(path);
                    if (!file.isFile() || !file.exists() || file.length() <= 0){
                        String namePath = getRealPathFromURI(uri);
                        if (file.isFile() && file.exists() && file.length() > 0){
                            file = createTemporalFile(namePath);
                        }else {
                            String macPath = FileFormatHelper.getInstance().createFileFromUri(DevicePhotoGalleryActivity.this, uri, "TroopMessengerSent");
                            if (macPath != null && !macPath.trim().isEmpty() && !macPath.trim().equals("null")){
                                file = new File(macPath);
                            }
                            if (!file.isFile() || !file.exists() || file.length() <= 0) {
                                file = createNewFiles(inputStream, uri, namePath);
                            }
                        }

                    }
                } else {
                    String realPath = getRealPathFromURI(uri);
                    if (file != null && file.isFile() && file.exists() && file.length() > 0){
                        file = createTemporalFile(realPath);
                    }else {
                        String macPath = FileFormatHelper.getInstance().createFileFromUri(DevicePhotoGalleryActivity.this, uri, "TroopMessengerSent");
                        if (macPath != null && !macPath.trim().isEmpty() && !macPath.trim().equals("null")){
                            file = new File(macPath);
                        }
                        if (file == null || !file.isFile() || !file.exists() || file.length() <= 0) {
                            file = createNewFiles(inputStream, uri, realPath);
                        }
                    }

                }
            }

            // A usable file replaces the returned URI with its file URI. At 50 MB or more, counted
            // in whole megabytes, back is pressed and a toast states the limit.
            if (file.exists() && file.length() > 0 && file.isFile()) {
                hideDialog();
                uri = Uri.fromFile(file);
                long fileSizeInMB = (int) (file.length() / 1024 / 1024);
                if (fileSizeInMB >= 50) {
                    onBackPressed();
                    ToastUtil.getInstance().showToast(this, getString(R.string.File_size_should_not_be_more_than_50_MB));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is hidden on every exit. When nothing usable was produced, the original URI
        // comes back unchanged.
        hideDialog();
        return uri;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loading dialog still showing is dismissed when the screen pauses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Posts the toast to the UI thread so this can be called from any thread.
     */
    private void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(DevicePhotoGalleryActivity.this, message);
            }
        });
    }

    /**
     * Dismisses the latest loading dialog on the UI thread, and does nothing if none is showing.
     */
    public void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Resolves a picked URI to a local path the same way getTheFilePath does, but without the
     * loading dialog or the size check. It returns the path string, or null when nothing usable
     * was found.
     */
    public String getFilePath(Uri selectedFile) {
        String result = null;
        try {

            String extension;
            String name = selectedFile.getPath();

            File file = new File(selectedFile.getPath());
            if (!file.exists() || !file.isFile() || file.length() == 0) {
                //check for google apps to create new file because we didn't have info about file path
                if (selectedFile.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(selectedFile)) {
                    // The value passed as the extension is the last path segment with its leading
                    // slash. For example, /document/42 gives /42.
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile, extension);
                } else if (selectedFile.toString().contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(selectedFile)) {
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile, extension);
                } else if (selectedFile.toString().contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(selectedFile)) {
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile,extension);
                } else if (selectedFile.toString().contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(selectedFile)) {
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile,extension);
                } else if (selectedFile.toString().contains("com.google.android.inputmethod")) {
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile, extension);
                } else if (selectedFile.toString().contains("com.google.android")) {
                    extension = name.substring(name.lastIndexOf("/"));
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, selectedFile, extension);
                }

                // A successful copy returns straight away. When no branch matched, file is still
                // the original path, fails this check, and the fallbacks below run.
                if (file.exists() && file.length() > 0) {
                    result = file.getPath();
                    return result;
                }

            }

            // Same fallback chain as getTheFilePath: the located path, then createFileFromUri,
            // then a stream copy into the external cache.
            if (file == null ||!file.isFile() || (!file.exists() && file.length() <= 0)) {
                String path = FilePathLocator.getPath(this, selectedFile);
                InputStream inputStream = getContentResolver().openInputStream(selectedFile);
                if (path != null && !path.trim().isEmpty() && !path.trim().equals("null")) {
                    file = new File(path);
                    if (!file.isFile() || !file.exists() || file.length() <= 0){
                        String namePath = getRealPathFromURI(selectedFile);
                        if (file.isFile() && file.exists() && file.length() > 0){
                            file = createTemporalFile(namePath);
                        }else {
                            String macPath = FileFormatHelper.getInstance().createFileFromUri(DevicePhotoGalleryActivity.this, selectedFile, "TroopMessengerSent");
                            if (macPath != null && !macPath.trim().isEmpty() && !macPath.trim().equals("null")){
                                file = new File(macPath);
                            }
                            if (!file.isFile() || !file.exists() || file.length() <= 0) {
                                file = createNewFiles(inputStream, selectedFile, namePath);
                            }
                        }
                    }
                } else {
                    String realPath = getRealPathFromURI(selectedFile);
                    if (file != null && file.isFile() && file.exists() && file.length() > 0){
                        file = createTemporalFile(realPath);
                    }else {
                        String macPath = FileFormatHelper.getInstance().createFileFromUri(DevicePhotoGalleryActivity.this, selectedFile, "TroopMessengerSent");
                        if (macPath != null && !macPath.trim().isEmpty() && !macPath.trim().equals("null")){
                            file = new File(macPath);
                        }
                        if (file == null || !file.isFile() || !file.exists() || file.length() <= 0) {
                            file = createNewFiles(inputStream, selectedFile, realPath);
                        }
                    }

                }
            }

            // Null is returned when the final file is missing or empty, or when any step threw.
            if (file.exists() && file.length() > 0) {
                result = file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Places name under the external cache directory. If the canonical result escapes that
     * directory, as ../a.pdf would, only the last segment a.pdf is kept. If even that lands
     * outside, it throws IllegalArgumentException. With no cache directory, the name is used on
     * its own.
     */
    private File createTemporalFile(String name) {
        File cacheDir = getExternalCacheDir();
        File temporalFile = new File(cacheDir, name);
        if (cacheDir != null && !isInsideFolder(cacheDir, temporalFile)) {
            temporalFile = new File(cacheDir, new File(name).getName());
            if (!isInsideFolder(cacheDir, temporalFile)) {
                throw new IllegalArgumentException(name);
            }
        }
        return temporalFile;
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as /cache2/x does not
     * count as inside /cache. A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * replaceAll reads its first argument as a regex, so the dot matches any character. For
     * example, report.pdf with extension pdf becomes report. Any exception leaves the name
     * unchanged.
     */
    public String replaceExtensions(String pathName, String extension) {
        try {
            return pathName.replaceAll("." + extension, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathName;
    }

    /**
     * Copies inputStream into a cache file named after name, first giving it an extension when its
     * last path segment has none. Returns null if the stream is null or the copy fails. The stream
     * is read to its end but not closed here.
     */
    private File createNewFiles(InputStream inputStream, Uri pickedUri, String name){
        OutputStream outputStream = null;
        File conFile = null;
        try {
            String mimeType = getContentResolver().getType(pickedUri);
            boolean hasExtension = false;
            String fileName = null;
            if (name != null && !name.trim().isEmpty() && !name.trim().equals("null")) {
                String[] splittedPath = name.split("/");
                // A dot in the last segment, such as report.pdf, means name already has an
                // extension and is used as it is.
                if (splittedPath[splittedPath.length - 1] != null && splittedPath[splittedPath.length - 1].contains(".")) {
                    hasExtension = true;
                }
            }
            // the name has no extension, so derive one from the uri or the mime type
            if (!hasExtension) {
                // The extension source, in order: the URI's last segment when it has a dot, so a
                // whole segment such as photo.jpg stands in as the extension; else the MIME
                // subtype; else the text after the URI's last dot. Characters other than letters,
                // digits, space and dot are turned into underscores in the first two.
                if (pickedUri != null && !pickedUri.toString().trim().isEmpty() && !pickedUri.toString().trim().equals("null")) {
                    String[] splittedPath = pickedUri.toString().split("/");
                    if (splittedPath[splittedPath.length - 1] != null && splittedPath[splittedPath.length - 1].contains(".")) {
                        fileName = splittedPath[splittedPath.length - 1];
                        fileName = fileName.replaceAll("[^A-Za-z0-9 .]", "_");
                    }
                }
                String extension = fileName;
                if (extension == null || extension.trim().isEmpty() || extension.trim().equals("null")) {
                    if (mimeType != null && !mimeType.isEmpty() && !mimeType.equals("null")) {
                        String[] splittedTypes = mimeType.split("/");
                        extension = splittedTypes[splittedTypes.length - 1];
                        extension = extension.replaceAll("[^A-Za-z0-9 .]", "_");
                    } else {
                        String actualPath = String.valueOf(pickedUri);
                        mimeType = actualPath.substring(actualPath.lastIndexOf(".") + 1);
                        extension = mimeType;
                    }
                }
                // Unless the MIME type is audio/mpeg, long subtypes are shortened: one containing
                // android.package-archive becomes apk and one containing spreadsheetml.sheet
                // becomes xlsx. Any MIME type containing "plain" then gives txt.
                if (extension != null && !extension.isEmpty() && !extension.equals("null") && !mimeType.contains("audio/mpeg")) {
                    if (extension.contains("android.package-archive")) {
                        extension = "apk";
                    } else if (extension.contains("spreadsheetml.sheet")) {
                        extension = "xlsx";
                    }
                }
                if (mimeType.contains("plain")) {
                    extension = "txt";
                }

                // The extension is stripped from name by regex. If name still contains a dot, the
                // extension without its dots is appended directly, with no separator. For example,
                // /a.b/notes with txt becomes /a.b/notestxt.
                if (extension != null && !extension.isEmpty() && !extension.equals("null")) {
                    name = replaceExtensions(name, extension);
                    if (name.contains(".")) {
                        name = name + extension.replace(".", "");
                    }
                }
            }
            if (inputStream != null) {
                int length = 0;
                // Copies in 16 KB chunks, writing only the bytes read each time, until read
                // returns -1.
                byte[] buffer = new byte[1024 * 16];
                conFile = createTemporalFile(name);
                outputStream = new FileOutputStream(conFile);
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return conFile;
    }

    /**
     * This method is used to get the real file path from uri
     */

    private String getRealPathFromURI(Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        // Reads the _data column of the first row returned for the URI. When the provider returns
        // no cursor, the URI's own path is used instead.
        Cursor c = getContentResolver().query(contentUri, null, null, null, null);
        String path = "";
        if(c == null){
            path = contentUri.getPath();
        }else {
            c.moveToFirst();
            int column_index = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            path  = c.getString(column_index);
            c.close();
        }
        return path;
    }

    public String getPDFPath(Uri selectedFile) {
        // Appends the document id, parsed as a number, to the URI and reads its DATA column. A
        // non-numeric id makes Long.valueOf throw NumberFormatException, which is not caught here.
        Uri uri = ContentUris.withAppendedId(selectedFile, Long.valueOf(DocumentsContract.getDocumentId(selectedFile)));

        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        String selectedFilePath = cursor.getString(column_index);
        return selectedFilePath;
    }
    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        // Below API 23 nothing is requested, since permissions there are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. On a storage grant, the gallery loads on the
        // main thread that delivers this callback, without the progress overlay that onCreate
        // shows.
        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            switch (requestCode) {
                case Values.Permissions.STORAGE_PERMISSION:
                    getGallery(this);
                    break;
            }
        }
    }
}
