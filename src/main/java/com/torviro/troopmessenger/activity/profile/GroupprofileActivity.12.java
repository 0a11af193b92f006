package com.torviro.troopmessenger.activity.profile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Util;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.CreateGroupPicContactsActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener,ViewPager.OnPageChangeListener, View.OnTouchListener
        , PermissionDialog.DialgActionsListener {

    String AWS_END_POINT, AWS_REGION, AWS_BUCKET_NAME;
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_ANDROID_FILE_PATH;
    String AWS_FILE_KEY, path;
    SharedPreferences sharedPreferences;
    JSONArray selectedMembersArray=new JSONArray();
    Uri selectedFileuri;
    /**
     * These static fields are shared by every instance of this activity.
     */
    public static String WORKSPACEUSERID, WORKSPACEID;
    private Socket mSocket;
    String newAvatarPath, groupId;
    /**
     * GROUP_EDIT_ACTION uses 2 for an avatar change, 6 for adding members and 0 after a cancelled
     * result.
     */
    public static int GROUP_EDIT_ACTION, SELF_ROLE, USER_STATUS;
    PermissionTable permissionTable;
    ConversationTable conversationTable;
    ImageButton favourite_button;

    boolean is_audioCall_Detect = false, is_videoCall_Detect = false, is_screenShare_Detect = false;
    JSONObject get_videoCall_object = new JSONObject();
    JSONObject get_audioCall_object = new JSONObject();
    JSONObject get_screenShare_object = new JSONObject();
    JSONObject get_videoConf_object=null, getCallObject=null;
    boolean is_videoConf_Detect = false, isCallDetect=false;
    int favourite_status=0;

    /**
     * Only the terminal states act. COMPLETED passes the uploaded key on to awsToServer, while
     * CANCELED and FAILED only show a toast. Progress and error callbacks are ignored.
     */
    private class UploadProfilePic implements TransferListener {
        String file_path;
        String user_id;

        public UploadProfilePic(String file_path, String userId) {
            this.file_path = file_path;
            this.user_id = userId;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            if (state == TransferState.COMPLETED) {
                // Handle a completed upload.
                awsToServer(file_path, user_id);
            } else if (state == TransferState.CANCELED || state == TransferState.FAILED) {
                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Error_in_uploading_file_Please_try_again));
            }
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
        }

        @Override
        public void onError(int id, Exception ex) {
        }
    }

    private void callTheFavouriteEvent(final int status){
        try{

            // The event is emitted only with network access and a connected socket. Otherwise a
            // toast is posted to the UI thread.
            if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id", groupId);
                    jsonObject.put("is_favourite", status);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    // Entity type 2 is sent with the group id, and the same value is used in the
                    // handler message below.
                    jsonObject.put("entity_type", 2);

                    // The ack may run off the main thread, which is why the view update and
                    // showToast post to the UI thread. The local favourite state and table change
                    // only when the server reports success.
                    mSocket.emit("mark_favourite", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject get_response = (JSONObject) args[0];
                            if (get_response.optBoolean("success")) {
                                favourite_status = status;
                                if(conversationTable==null){
                                    conversationTable=ConversationTable.getInstance(GroupprofileActivity.this);
                                }
                                conversationTable.updateTheFavouriteGroup(groupId, status, WORKSPACEID);
                                updateTheFavouriteView(status);

                            } else {
                                if (get_response != null) {
                                    showToast(get_response.optString("message"));
                                }
                            }
                        }
                    });

                }catch(Exception e){
                    e.printStackTrace();
                }

            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.Check_network_connection));
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void updateTheFavouriteView(final int status){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(status==1){
                            favourite_button.setImageResource(R.drawable.ic_fav_active);
                        }else{
                            favourite_button.setImageResource(R.drawable.ic_fav_inactive);
                        }
                        // Other screens learn of the change through message 51 on the shared
                        // handler, and only when that handler exists.
                        if(HandlerHolder.newmessageUiHandler!=null){
                            JSONObject favouriteObject=new JSONObject();
                            favouriteObject.put("entity_id",groupId);
                            favouriteObject.put("is_favourite",status);
                            favouriteObject.put("entity_type",2);
                            favouriteObject.put("workspace_id",WORKSPACEID);

                            HandlerHolder.newmessageUiHandler.obtainMessage(51,favouriteObject).sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When getTheIsOrangeMember is true, the permission table decides. Otherwise every action is
     * allowed, and any exception gives false.
     */
    private boolean checkPermissions(int action) {
        try {
            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(GroupprofileActivity.this);
            }
            if(workspaceTable ==null){
                workspaceTable = WorkspaceTable.getInstance(GroupprofileActivity.this);
            }
            if(workspaceTable.getTheIsOrangeMember(WORKSPACEID)){
               boolean status = permissionTable.getThePermissionStatus(action, WORKSPACEID, WORKSPACEUSERID, 1);
                return status;
            }else{
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
    private void picGroupAvatar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }
    public void addNewMembers(String action_data){
        if (Helper.getConnectivityStatus(this)){
            // Only roles 1 and 3 with USER_STATUS 1 can open the member picker. Anyone else gets
            // no feedback.
            if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                if(workspaceTable ==null){
                    workspaceTable = WorkspaceTable.getInstance(this);
                }

                Intent removeIntent = new Intent(this, CreateGroupPicContactsActivity.class);
                removeIntent.putExtra("group_id", groupId);
                removeIntent.putExtra("workspace_id", WORKSPACEID);
                removeIntent.putExtra(CreateGroupPicContactsActivity.EXTRA_DATA, action_data);
                // Request code 11 ties this picker to the member-adding branch of
                // onActivityResult.
                startActivityForResult(removeIntent, 11);
            }
        }else{
            ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 1:
                    // Request code 1 comes from picGroupAvatar. The picked image goes through
                    // cropping, and the crop result returns as 666.
                    GROUP_EDIT_ACTION = 2;
                    openCropping(data.getData());
                    break;
                case 11:
                    ArrayList<Contact> contactArrayList = data.getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                    // An empty selection sends nothing, and GROUP_EDIT_ACTION is set to 6 only
                    // when at least one contact came back.
                    if (contactArrayList.size() > 0) {
                        for (int i = 0; i < contactArrayList.size(); i++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id", contactArrayList.get(i).getUserId());
                                // Admin wins over moderator when both are set. Admin maps to 1,
                                // moderator to 3, and everyone else to 2.
                                jsonObject.put("role", contactArrayList.get(i).isAdminClicked() ? 1 :
                                        contactArrayList.get(i).isModeratorClicked() ? 3 : 2);
                                selectedMembersArray.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        GROUP_EDIT_ACTION=6;
                        updateGroup(GROUP_EDIT_ACTION);
                    }
                    break;
                case 6:
                    GROUP_EDIT_ACTION = 2;
                    // From Q the thumbnail bitmap in the "data" extra is saved to MediaStore and
                    // used. Below Q, selectedFileuri keeps whatever value it already held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri = getImageUri(getApplicationContext(), bitmap);
                    }
                    // Uri.toString() can give the literal text "null", so that case counts as no
                    // image, just like an empty string.
                    if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && !selectedFileuri.toString().equals("null")) {
                        String selectedFileUriPath = String.valueOf(selectedFileuri);
                        // The uri text is first tried as a plain file path, then resolved through
                        // FilePathLocator. If neither gives a file, the uri stays as it was.
                        File file = new File(selectedFileUriPath);
                        if (file.exists() && file.length() > 0) {
                            selectedFileuri = Uri.fromFile(file);
                        } else {
                            String path = FilePathLocator.getPath(getApplicationContext(), selectedFileuri);
                            File updateFile = new File(path);
                            if (updateFile.isFile()) {
                                selectedFileuri = Uri.fromFile(updateFile);
                            }
                        }
                        openCropping(selectedFileuri);
                    } else {
                        if (data != null) {
                            String fullPhotoUri;
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            Uri bitmapUri = getImageUri(getApplicationContext(), bitmap);
                            if (bitmapUri != null && !bitmapUri.toString().isEmpty() && !bitmapUri.toString().equals("null")) {
                                fullPhotoUri = String.valueOf(bitmapUri);
                                newAvatarPath = fullPhotoUri;
                                File file = new File(fullPhotoUri);
                                if (file.exists() && file.length() > 0) {
                                    fullPhotoUri = String.valueOf(bitmapUri);
                                } else {
                                    fullPhotoUri = FilePathLocator.getPath(getApplicationContext(), bitmapUri);
                                }
                                newAvatarPath = fullPhotoUri;
                                openCropping(bitmapUri);
                            }
                        }
                    }
                    break;
                case 666:
                    // The cropper returns a local file path, which is then uploaded. The group
                    // update happens only after the upload completes.
                    String path = data.getStringExtra("profilepicPath");
                    uploadAvatar(path);
                    break;
                case 130:
                    try {
                        // Only the first set flag is handled, in this order: call, video
                        // conference, video call, screen share, audio call.
                        if(isCallDetect){
                            socketOnInitiateCall(getCallObject);
                        } else if (is_videoConf_Detect) {
                            // From API 23 the overlay permission has to be granted before the call
                            // permission and network checks run. Without it nothing happens. Below
                            // 23 the activity opens directly.
                            if(Build.VERSION.SDK_INT >= 23){
                                if (Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().checkVideoCallPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            moveToVideoConfActivity(get_videoConf_object);
                                        } else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }
                                    } else {
                                        requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                    }
                                }
                            }else{
                                moveToVideoConfActivity(get_videoConf_object);
                            }
                        } else if (is_videoCall_Detect) {
                            if(Build.VERSION.SDK_INT >= 23){
                                if (Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().checkVideoCallPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            moveToVideoCallActivity(get_videoCall_object);
                                        } else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }
                                    } else {
                                        requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                    }
                                }
                            }else{
                                moveToVideoCallActivity(get_videoCall_object);
                            }
                        } else if (is_screenShare_Detect) {
                            if (Helper.getInstance().checkCallStatePermission(this)) {
                                moveToScreensharePreviewActivity(get_screenShare_object);
                            } else {
                                requestAppPermissions(Values.Permissions.READ_PHONE_STATE_PERMISSION_LIST, 129);
                            }
                        } else if (is_audioCall_Detect) {
                            if(Build.VERSION.SDK_INT >= 23) {
                                if (Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().chekRecordAudioPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            moveToAudioCallActivity(get_audioCall_object);
                                        } else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }
                                    } else {
                                        requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST, 125);
                                    }
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }else{
            // For a non-OK result on a permission-related request code, the same permission list
            // is asked for again with the same code. Any other code, including picker, camera,
            // crop and member results, resets the edit action to 0.
            switch (requestCode){
                case 127:
                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                    break;
                case 125:
                    requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST, 125);
                    break;
                case 126:
                    requestAppPermissions(Values.Permissions.AUDIO_RECORD_PERMISSIONS_LIST, 126);
                    break;
                case 121:
                    requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                    break;
                case 123:
                    requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    break;
                case 122:
                    requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
                    break;
                case 124:
                    requestAppPermissions(Values.Permissions.LOCATION_PERMISSIONS_LIST, 124);
                    break;
                case 128:
                    requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 128);
                    break;
                default:
                    GROUP_EDIT_ACTION = 0;
                    break;
            }}
    }

    private void uploadAvatar(String path) {
        uploadToAws(path);
    }

    private void openCropping(Uri fullPhotoUri) {
        // A null uri is ignored, so no cropper is started.
        if(fullPhotoUri!=null){
            String profilepicPath = FilePathLocator.getPath(GroupprofileActivity.this, fullPhotoUri);
            // A path that is missing, blank or the literal "null" is rebuilt by copying the uri
            // content, with a progress indicator shown during the copy.
            if (profilepicPath == null || profilepicPath.trim().isEmpty() || profilepicPath.equals("null") ) {
                // No file path could be resolved, so copy the content from the input stream
                Helper.getInstance().openProgressWithoutText(this);
                profilepicPath = Helper.getInstance().getImagePathFromInputStreamUri(this, fullPhotoUri);
                Helper.getInstance().closeProgressWithoutText(this);
            }


            Intent intent = new Intent(GroupprofileActivity.this, CropingActivty.class);
            intent.putExtra("uri", profilepicPath);
            startActivityForResult(intent, 666);
        }
    }

    /**
     * Nothing happens unless the path names an existing regular file. In that case no progress
     * indicator is shown.
     */
    private void uploadToAws(String s) {
        File file1 = new File(s);
        if (file1.isFile()) {
            Helper.getInstance().openProgressWithoutText(GroupprofileActivity.this);
            // Non-ASCII characters are swapped for underscores before splitting on "/", so the
            // last segment is always the bare file name.
            String newPath = file1.getAbsolutePath().replaceAll("[^\\x00-\\x7F]", "_");
            String[] newPathArray = newPath.split("/");
            // The name is cleaned in three passes: non-ASCII to "_", then anything but letters,
            // digits, space and dot to "_", then runs of underscores collapsed into one. For
            // example, "my-photo (1).jpg" becomes "my_photo _1_.jpg", and the space is dropped
            // when the key is built.
            String newFileName = newPathArray[newPathArray.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");

            // nextInt(900000) + 100000 always gives a six-digit number from 100000 to 999999. The
            // suffix therefore has a fixed width, and store is the epoch-seconds value followed by
            // exactly six digits.
            int storeID = new Random().nextInt(900000) + 100000;
            String store = Long.valueOf((System.currentTimeMillis() / 1000L)).toString() + String.valueOf(storeID);

            // The key is AWS_ANDROID_FILE_PATH, then "group_avatar/", then the per-upload store
            // folder, then the cleaned name with spaces removed. The store folder keeps two
            // uploads of the same file name apart.
            AWS_FILE_KEY = AWS_ANDROID_FILE_PATH + "group_avatar/" + store + "/" + newFileName.replace(" ", "");
            ClientConfiguration configuration = Util.getTheConfigaration();
            Region region = Region.getRegion(AWS_REGION);
            AmazonS3Client s3Client = new AmazonS3Client(Util.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, configuration);
            s3Client.setEndpoint(AWS_END_POINT);
            TransferUtility transferUtility = TransferUtility.builder().context(GroupprofileActivity.this).s3Client(s3Client).defaultBucket(AWS_BUCKET_NAME).build();
            List<TransferObserver> newObserverList = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            newObserverList.clear();
            // The PublicRead canned ACL lets the stored object be read without credentials, so the
            // avatar key can be handed out as is.
            TransferObserver transferObserver = transferUtility.upload(AWS_BUCKET_NAME, AWS_FILE_KEY, new File(s), new ObjectMetadata(), CannedAccessControlList.PublicRead);


            newObserverList.add(transferObserver);
            try {
                // The listener gets the S3 key, not the local path. On completion that key becomes
                // the new avatar path sent with updateGroup.
                transferObserver.setTransferListener(new UploadProfilePic(AWS_FILE_KEY, WORKSPACEUSERID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * newAvatarPath must be set before updateGroup runs with action 2, because it carries the
     * uploaded S3 key. This also closes the progress indicator opened in uploadToAws.
     */
    private void awsToServer(String path, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
            jsonObject.put("user_id", WORKSPACEUSERID);
            jsonObject.put("file_path", path);
            jsonObject.put("payload", 1);
            newAvatarPath = path;
            GROUP_EDIT_ACTION = 2;
            updateGroup(GROUP_EDIT_ACTION);

            Helper.getInstance().closeProgressWithoutText(GroupprofileActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, blank and literal "null" messages are dropped. The toast is posted to the UI thread,
     * so this can be called from socket callbacks.
     */
    public void showToast(final String msg){
        try{
            if(msg!=null && !msg.trim().isEmpty() && !msg.trim().equals("null")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ToastUtil.getInstance().showToast(GroupprofileActivity.this,msg);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The returned uri points at a MediaStore entry, not at a file path, so callers resolve it
     * before cropping.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String url = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(url);
    }


}
