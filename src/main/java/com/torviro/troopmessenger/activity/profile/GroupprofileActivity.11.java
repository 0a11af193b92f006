package com.torviro.troopmessenger.activity.profile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import org.json.JSONObject;

/**
 * Group profile screen. It shows a group's name, avatar, pin and favourite state, and applies
 * edits locally, then pushes them to the other open screens through HandlerHolder handlers.
 * Editing rights come from the static SELF_ROLE and USER_STATUS, so every instance shares them.
 */
public class GroupprofileActivity extends BaseActivity implements View.OnClickListener,
                                                                    TabLayout.OnTabSelectedListener,
                                                                        ViewPager.OnPageChangeListener,
                                                                    View.OnTouchListener,
                                                                    PermissionDialog.DialgActionsListener{


    ImageButton favourite_button,pinGroup,addMembers,deleteGroup;

    TextView groupName;

    ImageView change_profile_pic,remove_image,edit_group_name;

    /**
     * Set just before updateGroup or the rename dialog. It records which edit is pending: 1 is a
     * name, 2 is an avatar, 3 is a delete and 5 is leaving.
     */
    public static int GROUP_EDIT_ACTION;

    /**
     * Role 1 may edit and delete the group. Role 3 may edit but not delete. Any other role gets no
     * edit controls.
     */
    public static int SELF_ROLE;
    /**
     * Edits are allowed only while this equals 1.
     */
    public static int USER_STATUS;
    public static String WORKSPACEUSERID;
    UsersTable usersTable;
    GroupModel groupData;
    GroupsTable groupTable;

    public static String WORKSPACEID;
    ConversationTable conversationTable;

    String groupId;
    String newAvatarPath;
    Uri selectedFileuri;

    Button exit_from_group;

    boolean is_available= false;
    int favourite_status = 0;//not favourite

    String selectedUserId;
    /**
     * Set when this user confirms leaving. While it is true, the delete and leave branches of
     * groupupdateData do not send the user home.
     */
    boolean iscalling = false;

    /**
     * Applies a group change event to the local tables on a new thread, so it never blocks the
     * caller. Any exception, such as a missing "payload" or "group_name", is caught at the end and
     * aborts the rest of the update. Writes done before the exception are kept.
     */
    private void groupupdateData(final JSONObject object){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    long not_added=-1;
                    if(object!=null){
                        ContentValues values = new ContentValues();

                        // The database rows are keyed by the resolved workspace, not by the raw
                        // workspace_id in the event.
                        String workspaceId =  Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this,object.optString("workspace_id"));
                        String selfUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                        // optString returns "" for a missing key and "null" for a JSON null. Both
                        // are rejected, so an event without a real group_id changes nothing.
                        if(object.optString("group_id") != null && !object.optString("group_id").trim().isEmpty() && !object.optString("group_id").trim().equals("null")) {
                            // Order must match the "group_id=? and workspace_id = ?" clause used
                            // below.
                            String[] selectionArgs = new String[]{object.optString("group_id"),workspaceId};
                            // The orange-group flag is applied whenever it is present, whatever
                            // the payload.
                            if(object.optString("is_orange_group")!=null && !object.optString("is_orange_group").trim().isEmpty() && !object.optString("is_orange_group").equals("null")){
                                conversationTable.updateTheOrangeGroup(object.optInt("is_orange_group"),workspaceId,object.optString("group_id"));
                            }

                            // The first comparison uses getInt, so a missing or non-numeric
                            // "payload" throws here and skips every branch.
                            if (object.getInt("payload") == 1) {
                                values.put("group_name", object.getString("group_name"));
                                conversationTable.update("messenger_group", values, "group_id=? and workspace_id = ?", selectionArgs);
                                if(HandlerHolder.groupinfoUiHandle!=null){
                                    HandlerHolder.groupinfoUiHandle.obtainMessage(1,object).sendToTarget();
                                }
                                setGroupProfile(1);
                            }else if (object.getInt("payload") == 2) {
                                values.put("group_avatar", object.getString("group_avatar"));
                                conversationTable.update("messenger_group", values, "group_id=? and workspace_id = ?", selectionArgs);
                                setGroupProfile(2);
                            }else if(object.getInt("payload") == 6) {
                                // not_added starts at -1. Group settings are refreshed only when
                                // updateGroupMembers returns something else.
                                if(conversationTable!=null){
                                    not_added = conversationTable.updateGroupMembers(object);
                                    if(not_added!=-1){
                                        if (HandlerHolder.groupSettingHandler != null) {
                                            HandlerHolder.groupSettingHandler.obtainMessage(8,object).sendToTarget();
                                        }
                                    }

                                }
                                setGroupProfile(0);
                            }else if(object.getInt("payload") == 7) {
                                // Removal takes its ids from "group_members". The payload 5 branch
                                // takes them from "user_id".
                                if(conversationTable!=null && object!=null)
                                conversationTable.removeGroupMember(object.optString("group_members"),object.optString("group_id"),workspaceId);
                                if(HandlerHolder.groupSettingHandler!=null){
                                    HandlerHolder.groupSettingHandler.obtainMessage(8,object).sendToTarget();
                                }
                                setGroupProfile(0);
                            }else if(object.optInt("payload") == 8) {
                                if(conversationTable!=null){
                                    conversationTable.updataGroupMemberRole(object.optString("group_id"),object.optString("member_id"),object.optString("new_role"),workspaceId);
                                }

                                setGroupProfile(0);
                                if(HandlerHolder.groupSettingHandler!=null){
                                    HandlerHolder.groupSettingHandler.obtainMessage(8,object).sendToTarget();
                                }
                            }else if(object.getInt("payload") == 3) {
                                // Messages are deleted before the group row, under the same
                                // group_id and workspace.
                                conversationTable.deleteMessagesOfGroup(object.getString("group_id"),workspaceId);
                                conversationTable.deleteTheGroup(object.getString("group_id"),workspaceId);
                                

                                JSONObject deleteGroup = new JSONObject();
                                deleteGroup.put("entity_id",object.getString("group_id"));
                                deleteGroup.put("workspace_id", WORKSPACEID);
                                if(HandlerHolder.applicationHandler!=null) {
                                    HandlerHolder.applicationHandler.obtainMessage(35, deleteGroup).sendToTarget();
                                }
                                // Navigation home waits 800 ms on its own thread. It is skipped
                                // when iscalling is set, which happens when this user confirmed
                                // the exit here.
                                if(!iscalling) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                Thread.sleep(800);
                                                Navigation.getInstance().home(GroupprofileActivity.this, 0, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }

                            }else if(object.optInt("payload") == 5){
                                // Only an event about this user's own membership removes the whole
                                // group locally. Any other user_id just drops that member.
                                if(selfUserId.equals(object.optString("user_id")) ) {
                                    conversationTable.deleteTheGroup(object.getString("group_id"), workspaceId);
                                    JSONObject deleteGroup = new JSONObject();
                                    deleteGroup.put("entity_id",object.getString("group_id"));
                                    deleteGroup.put("workspace_id", WORKSPACEID);
                                    if(HandlerHolder.applicationHandler!=null) {
                                        HandlerHolder.applicationHandler.obtainMessage(35, deleteGroup).sendToTarget();
                                    }
                                    if(!iscalling) {
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    Thread.sleep(800);
                                                    Navigation.getInstance().home(GroupprofileActivity.this, 0, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }


                                }else{
                                    conversationTable.removeGroupMember(object.optString("user_id"),object.optString("group_id"),workspaceId);
                                    setGroupProfile(0);
                                }
                            }

                            // Name and avatar changes also add an entry to the recent list with
                            // type 12. Its entity_id is this screen's groupId, not the event's
                            // group_id.
                            if(object.optInt("payload")==1 || object.optInt("payload")== 2) {
                                try {
                                    JSONObject dataObj = new JSONObject();
                                    dataObj.put("entity_id", groupId);
                                    if (object.optInt("payload") == 1) {
                                        dataObj.put("group_name", object.optString("group_name"));
                                    } else if (object.optInt("payload") == 2) {
                                        dataObj.put("group_avatar", object.optString("group_avatar"));
                                    }
                                    dataObj.put("workspace_id", workspaceId);
                                    dataObj.put("payload", object.optInt("payload"));
                                    addMessageInRecent(dataObj, 12, false, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // popBackStack only enqueues a pop, so the count stays fixed during the loop and every
            // entry gets queued. This runs before onBackPressed.
            case R.id.actionBack:
                Helper.getInstance().closeKeyBoard(GroupprofileActivity.this,exit_from_group);
                FragmentManager fm = getSupportFragmentManager();
                for(int i=0;i<fm.getBackStackEntryCount();i++){
                    fm.popBackStack();
                }
                onBackPressed();
                break;

            case R.id.favourite_button:
                // Sends the opposite of the current state. 0 requests favourite and anything else
                // requests removal.
                if(favourite_status ==0){
                    callTheFavouriteEvent(1);

                }else{
                    callTheFavouriteEvent(0);
                }

                break;

            case R.id.pinGroup:

                // The pin limit is checked only when pinning. The current state goes to pinGroup,
                // and the local flag and icon change only when the update reports success.
                if(!groupData.isPin()){

                    if(usersTable.canIPin()){
                        boolean isUpdated = groupTable.pinGroup(groupData.getGroupId(), groupData.isPin());
                        if(isUpdated){
                            groupData.setPin(true);
                            pinGroup.setImageResource(R.drawable.ic_pin_pink);
                        }
                    }else{
                        // The text states a limit of 5, but the limit itself is whatever canIPin
                        // enforces.
                        ToastUtil.getInstance().showToast(this, "You can pin only 5 chats");
                    }



                }else{
                    boolean isUpdated = groupTable.pinGroup(groupData.getGroupId(), groupData.isPin());
                    if(isUpdated){
                        groupData.setPin(false);
                        pinGroup.setImageResource(R.drawable.ic_pin_white);

                    }
                }

                break;

            case R.id.addMembers:
                if(Helper.getConnectivityStatus(this)) {
                    // Without the needed role or status, the tap does nothing and no message is
                    // shown.
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {

                        // Created lazily, so it exists before addNewMembers runs.
                        if (workspaceTable == null)
                            workspaceTable = WorkspaceTable.getInstance(this);

                        addNewMembers(groupData.getMembers());
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

            // Unlike the other edits, leaving checks neither connectivity nor role.
            case R.id.exit_from_group:
                try {
                    Helper.getInstance().closeKeyBoard(GroupprofileActivity.this, exit_from_group);
                    // The member being removed is this user's own workspace id.
                    selectedUserId = WORKSPACEUSERID;
                    int THEME_STYLE;
                    // Theme 2 picks the dark dialog style. Every other theme uses the default
                    // style.
                    if (Theme.PRESENT_THEME == 2) {
                        THEME_STYLE = R.style.AlertDialogCustomDark;
                    } else {
                        THEME_STYLE = R.style.AlertDialogCustom;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, THEME_STYLE);
                    alertDialogBuilder.setTitle("Exit from this group?");
                    alertDialogBuilder.setPositiveButton(getString(R.string.Yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    GROUP_EDIT_ACTION = 5; // like remove self from the group
                                    iscalling = true;
                                    updateGroup(GROUP_EDIT_ACTION);
                                }
                            });

                    alertDialogBuilder.setNegativeButton(getString(R.string.No),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.deleteGroup:
                if(Helper.getConnectivityStatus (this)) {
                    // Only role 1 may delete. Role 3 can edit but not delete.
                    if (SELF_ROLE == 1 && USER_STATUS == 1) {
                        int THEME_STYLE;
                        if (Theme.PRESENT_THEME == 2) {
                            THEME_STYLE = R.style.AlertDialogCustomDark;
                        } else {
                            THEME_STYLE = R.style.AlertDialogCustom;
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, THEME_STYLE);
                        alertDialogBuilder.setTitle("Delete this group?");
                        alertDialogBuilder.setPositiveButton(getString(R.string.Yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        GROUP_EDIT_ACTION = 3;
                                        updateGroup(GROUP_EDIT_ACTION);

                                    }
                                });

                        alertDialogBuilder.setNegativeButton(getString(R.string.No),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });

                        alertDialogBuilder.show();
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }

                break;

            case R.id.remove_image: // remove profile image
                if(Helper.getConnectivityStatus(this)) {
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                        GROUP_EDIT_ACTION = 2;
                        // Action 2 with an empty avatar path is the same pair sent by the remove
                        // option in the picture sheet.
                        newAvatarPath = "";
                        updateGroup(2);
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

            case R.id.change_profile_pic:
                // The keyboard is hidden before the connectivity check, so it hides even when
                // offline. A failure here is logged and the flow continues.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                    //Find the currently focused view, so we can grab the correct window token from it.
                    if(imm!=null) {
                        if (imm.isActive() && getCurrentFocus() != null) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                if(Helper.getConnectivityStatus(this)) {
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {

                        @SuppressLint("RestrictedApi") final BottomSheetDialog dialog = new BottomSheetDialog(this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") final View contentView = inflater.inflate(R.layout.option_dialog, null);
                        dialog.setContentView(contentView);
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
                        ((View) contentView.getParent()).setBackground(ContextCompat.getDrawable(this,R.drawable.shadow_curved_popup));
                        @SuppressLint("RestrictedApi") BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Content height is known only after layout, so the peek height is
                                // set on show. This opens the sheet at full content height.
                                mBehavior.setPeekHeight(contentView.getHeight());
                            }
                        });
                        TextView pic_camera = dialog.findViewById(R.id.pic_camera);
                        TextView pic_gallary = dialog.findViewById(R.id.pic_gallary);
                        TextView remove__photo = dialog.findViewById(R.id.remove__photo);
                        // "Remove photo" is offered only when is_available is true.
                        if(is_available){
                            remove__photo.setVisibility(View.VISIBLE);
                        }else{
                            remove__photo.setVisibility(View.GONE);
                        }
                        remove__photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rights are checked again, because the static role and status can
                                // change while the sheet is open.
                                if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                                    GROUP_EDIT_ACTION = 2;
                                    newAvatarPath = "";
                                    dialog.dismiss();
                                    updateGroup(GROUP_EDIT_ACTION);
                                }
                            }
                        });

                        pic_gallary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(Helper.getInstance().checkStoragePermissions(GroupprofileActivity.this)){
                                    picGroupAvatar();
                                }else {
                                    // Request code 123 marks the storage permission request. The
                                    // sheet closes whether or not the picker opens.
                                    requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST,123);
                                }


                                dialog.dismiss();
                            }
                        });

                        pic_camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(Helper.getInstance().checkCameraPermissions(GroupprofileActivity.this)){
                                    // The camera is refused during a call, with a "not allowed"
                                    // toast.
                                    if (!Helper.isInCall) {
                                    // On Q and above no EXTRA_OUTPUT is given, so the camera
                                    // returns its result in the reply intent. If no camera app
                                    // resolves, nothing starts, but the sheet still closes.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (takePictureIntent.resolveActivity(  getPackageManager()) != null) {
                                            startActivityForResult(takePictureIntent,6);

                                        }

                                    }else{
                                        // Below Q, an empty MediaStore image row is created first.
                                        // Its uri is kept in selectedFileuri so the full photo can
                                        // be read when request 6 returns.
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                                        selectedFileuri = getContentResolver().insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                                        startActivityForResult(cameraIntent, 6);
                                    }

                                        dialog.dismiss();
                                }else{
                                        dialog.dismiss();
                                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Not_allowed_to_access_this_resource));
                                }
                            }
                                else{
                                    // Request code 122 marks the camera permission request.
                                    requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST,122);
                                    dialog.dismiss();

                                }
                            }
                        });



                        dialog.show();
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }

                break;

            case R.id.groupName: //group name
                if(Helper.getConnectivityStatus(this)) {
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                        // The action is set before the dialog opens, so the handler receiving the
                        // new name treats it as a rename.
                        GROUP_EDIT_ACTION = 1;
                        Navigation.getInstance().dialogGroupNameChange(this, getSupportFragmentManager(), handler, groupData.getName());
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

            // Behaves the same as tapping the group name.
            case R.id.edit_group_name: // update button for group name
                if(Helper.getConnectivityStatus(this)) {
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                        GROUP_EDIT_ACTION = 1;
                        Navigation.getInstance().dialogGroupNameChange(this, getSupportFragmentManager(), handler,groupData.getName());
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;
        }
    }


}
