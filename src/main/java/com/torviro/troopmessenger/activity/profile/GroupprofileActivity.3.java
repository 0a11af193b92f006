package com.torviro.troopmessenger.activity.profile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Helper.PreferencesUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener , PermissionDialog.DialgActionsListener{
    UsersTable usersTable;
    GroupsTable groupTable;
    ConversationTable conversationTable;
    List<Contact> membersList = new ArrayList<>();
    String groupId;
    boolean updating_group = false;
    private Socket mSocket;
    boolean newgroup = false;
    JSONObject get_videoCall_object = new JSONObject();
    JSONObject get_audioCall_object = new JSONObject();
    public int PERMISSION_REQUEST_CODE = 0;
    String alaram_id = "";
    public static String WORKSPACEID;
    public static String WORKSPACEUSERID;
    int favourite_status = 0;

    private void socketEmitPrivateChatEnd(Alarm alarm){
        try {
            if(alarm != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id" , alarm.getId());
                jsonObject.put("workspace_id" , alarm.getWorkspaceId());

                mSocket.emit("end_private_chat", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // A missing first argument, or one that is not a JSONObject, throws
                            // here and is swallowed, so finishTheBurnout is not called.
                            JSONObject obj = (JSONObject)args[0];
                            if(obj != null && obj.optBoolean("success")){
                                finishTheBurnout();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // These local updates run as soon as the emit is sent, without waiting for the
                // ack. Only finishTheBurnout depends on the server reporting success.
                updateTheBURNlistModel(String.valueOf(alarm.getId()),false,0,alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()),1,alarm.getWorkspaceId(), alarm.getWorkspaceUserid(),false);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()),1,alarm.getWorkspaceId(), alarm.getWorkspaceUserid(),false);
                changeTheBurnoutMessages(alarm);

            }
        }catch (Exception error){
            error.printStackTrace();
            error.printStackTrace();
        }
    }

    private void changeTheBurnoutMessages(Alarm alarm){
        try{
            if(alarm == null){
                return;
            }
            // Initialised lazily because this can run before fetchData has created the table.
            if (conversationTable == null){
                conversationTable = ConversationTable.getInstance(this);
            }
            conversationTable.updateTheBurnoutMessages(String.valueOf(alarm.getId()),alarm.getEntityType() ,alarm.getWorkspaceId() ,alarm.getWorkspaceUserid());
            if(HandlerHolder.newmessageUiHandler != null){
                HandlerHolder.newmessageUiHandler.obtainMessage(34, alarm.getWorkspaceId()).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchData() {
        groupId = getIntent().getStringExtra("group_id");
        newgroup = getIntent().getBooleanExtra("newgroup",false);
        // This is static, so opening another group profile replaces the workspace for all code
        // that reads it.
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);
        if (groupTable == null) {
            groupTable = GroupsTable.getInstance(this);
        }
        if(conversationTable == null){
            conversationTable = ConversationTable.getInstance(this);
        }
        // Must run after groupId, WORKSPACEID and the tables are set above.
        favourite_status = conversationTable.getTheGroupFavouriteStatus(groupId, WORKSPACEID);
        planExpiredAndType();
    }



    @Override
    public void onBackPressed() {
        try{
            // While a screen-share conversation is visible, back is forwarded to the caller view
            // and this screen stays open.
            if(HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible){
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();

            }else{
                if(HandlerHolder.dummyViewerActivity != null){
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // A full-screen conference, call preview or call gets the back press instead of
                // this activity. They are checked in that order.
                if (Helper.isConf && Helper.isFullScreen && (!Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview) && HandlerHolder.videoConferenceHandler != null &&
                        Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)){
                    HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                }else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null){
                    HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
                }else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null){
                    HandlerHolder.callerView.obtainMessage(101).sendToTarget();
                }else if (updating_group || newgroup ){
                    //while updating the users in group
                    Intent back;
                    back = new Intent(getApplicationContext(), ChatActivity.class);
                    back.putExtra("receiver_id", groupId);
                    back.putExtra("entityType", 2);
                    back.putExtra("update_group", true);

                    back.putExtra("workspace_id",WORKSPACEID);
                    // The intent is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(back);

                    finish();
                }else{
                    FragmentManager fm = getSupportFragmentManager();
                    // popBackStack only queues a pop, so the entry count stays the same during
                    // this loop. The loop queues one pop for every entry that was on the stack
                    // when it started.
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                    super.onBackPressed();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the right-slide exit animation applies to every finish,
        // including the one after reopening the chat.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        // Before Android M permissions are granted at install time, so this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldShowRequestPermissionRationale = false;
            for (String permission : requestedPermissions) {
                // Permissions that are already granted, or that Android wants a rationale for, are
                // skipped. The first previously asked permission that is still denied shows the
                // custom dialog and ends the loop. In that case requestPermissions is never called
                // for any of the array.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission) || ActivityCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED) {
                    continue;
                }else{
                    if(!PreferencesUtil.isFirstTimeAskingPermission(GroupprofileActivity.this, permission)){
                        shouldShowRequestPermissionRationale = true;
                        shouldShowRequestPermissionRationale(permission);
                        showPermissionDialog(permission, requestCode);
                        break;
                    }else{
                        // First-time permissions are only marked as asked here. They are requested
                        // together below, along with every other entry in the array.
                        PreferencesUtil.firstTimeAskingPermission(this, permission, false);
                    }

                }
            }

            if (!shouldShowRequestPermissionRationale) {
                requestPermissions(requestedPermissions, requestCode);
            }

        }
    }


    //PERRMISSION DIALOG
    private void showPermissionDialog(String permision_name, int requestCode) {
        try {
            // Kept so the dialog's action callback can reuse the same request code.
            PERMISSION_REQUEST_CODE = requestCode;
            Navigation.getInstance().permissionDialog(GroupprofileActivity.this, permision_name, requestCode, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void emitstopVideoCall(){
        try{
            if(get_videoCall_object != null){
                String workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, get_videoCall_object.optString("workspace_id"));
                String workspaceuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                // A disconnected socket drops the reject silently. Nothing is queued or retried.
                if(mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", workspaceuserid);
                        // If this user started the share, the other party is in user_id. Otherwise
                        // share_user_id is the other party, so the reject always targets the other
                        // participant.
                        if(get_videoCall_object.optString("share_user_id").equals(workspaceuserid)){
                            jsonObject.put("share_user_id", get_videoCall_object.optString("user_id"));
                        }else{
                            jsonObject.put("share_user_id", get_videoCall_object.optString("share_user_id"));
                        }

                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", workspace_id);
                        jsonObject.put("call_type", 2);
                        emitRejectPermissionAudioVideoScreenShare(jsonObject, 1); // 1 - to reject video permission
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void emitstopAudioCall(){
        try{
            if(get_audioCall_object != null){
                String workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, get_audioCall_object.optString("workspace_id"));
                String workspaceuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                if(mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", workspaceuserid);
                        if(get_audioCall_object.optString("share_user_id").equals(workspaceuserid)){
                            jsonObject.put("share_user_id", get_audioCall_object.optString("user_id"));
                        }else{
                            jsonObject.put("share_user_id", get_audioCall_object.optString("share_user_id"));
                        }

                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", workspace_id);
                        jsonObject.put("call_type", 2);
                        emitRejectPermissionAudioVideoScreenShare(jsonObject, 0); // 0 - to reject audio permission
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * modify ui when receive the user status changed
     */
    @Override
    protected void updateTheUserStatus(JSONObject jsonObject) {
        if(jsonObject != null){
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);

                if(HandlerHolder.newmessageUiHandler != null){
                    HandlerHolder.newmessageUiHandler.obtainMessage(30 , jsonObject).sendToTarget();
                }
                String workspace_id = Helper.getInstance().getTheWorkspaceid(this ,jsonObject.optString("workspace_id")  );
                String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                //-- update the status in db
                boolean isChanged = conversationTable.updateTheUserStatus(jsonObject, workspace_id);
                if (isChanged) {
                    // Only status 1 counts as online. A missing status reads as 0 and is treated
                    // like a logout.
                    boolean status = jsonObject.optInt("status") == 1;

                    if (!status) {
                        //remove the logout user location from map
                        JSONObject data = new JSONObject();
                        data.put("user_id",jsonObject.optString("user_id"));
                        data.put("workspace_id", workspace_id);
                        if(HandlerHolder.mapUiHandler != null){
                            HandlerHolder.mapUiHandler.obtainMessage(126 , data).sendToTarget();
                        }

                        // When the logged-out user is this account in that workspace, every local
                        // record for the workspace is removed.
                        if(jsonObject.optString("user_id").equals(workspace_userid)){
                            removeAllTheDataRelatedWorkspaceid(workspace_id);
                        }
                    }

                    if(AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                        checkWhichActivityOpenForStatusUpdate(jsonObject);

                    //modify the member list
                    if(membersList != null && membersList.size() > 0){
                        // The profile is refreshed once on the first matching member, and the loop
                        // then stops.
                        for (int i = 0; i < membersList.size(); i++){
                            if(membersList.get(i).getUserId().equals(jsonObject.optString("user_id"))){
                                setGroupProfile(0);
                                break;
                            }
                        }
                    }
                }

                // The burnout, location and share checks run whether or not the stored status
                // changed.
                if(Helper.getInstance().getTheBurnoutUserAvailable(jsonObject.optString("user_id"), 1, workspace_id)){
                    emitBurnoutEvnetToStopPrivateChat(jsonObject.optString("user_id"), workspace_id, workspace_userid);
                }
                if(Helper.getInstance().getTheLocationTrackingUserAvailable(jsonObject.optString("user_id"),workspace_id)){
                    emitStopLocationTrackig(jsonObject.optString("user_id"),workspace_id, workspace_userid);
                }
                checkandStopTheVideoAudioScreenShare(jsonObject);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    private void emitStopLocationTrackig(String userid,String workspaceid, String self_workspace_userid ){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entity_id" ,userid );
            jsonObject.put("workspace_id",workspaceid );
            if(mSocket != null && mSocket.connected()) {
                mSocket.emit("stop_location_tracking", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject object = (JSONObject) args[0];
                            if (object != null && object.optBoolean("success")) {
                                // The entity id comes from the payload captured when the emit was
                                // sent, and it overwrites the shared alaram_id field.
                                alaram_id = jsonObject.getString("entity_id");
                                updateTheLocationTrackingListModel(alaram_id, false, 0, workspaceid, self_workspace_userid);

                                Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(GroupprofileActivity.this,alaram_id);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The key is built as workspace, user and 1 joined by
                                    // underscores, so workspace "w1" and user "42" give "w1_42_1".
                                    String notification_id_key = workspaceid + "_" + userid + "_" + 1;
                                    Helper.getInstance().checkAndUpdateTheNotifications(GroupprofileActivity.this, userid, notification_id_key);
                                } else {
                                    // Below Android M the notification id is the numeric id plus
                                    // 99999, so "7" gives 100006. A non-numeric id makes parseInt
                                    // throw, and the catch then skips the array removal and both
                                    // alarm cancels that follow.
                                    Notifcationmanager.getNotifcationManager(GroupprofileActivity.this).cancel(Integer.parseInt(alaram_id) + 99999);
                                }

                                Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(GroupprofileActivity.this,alaram_id);
                                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this,alaram_id,1, workspaceid, self_workspace_userid , true);
                                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this,alaram_id,1, workspaceid, self_workspace_userid , true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
