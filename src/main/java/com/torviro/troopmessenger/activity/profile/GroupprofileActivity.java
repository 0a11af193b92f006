package com.torviro.troopmessenger.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.gallery.adapter.GalleryAdapter;
import com.torviro.troopmessenger.activity.gallery.model.GalleryModel;
import com.torviro.troopmessenger.activity.group.adapter.GroupMembersAdapter;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.apiHelper.MultipartUtility;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {

    private Socket mSocket;
    public static Context context;
    ImageView edit_group_name,groupPhoto;
    ImageButton favourite_button,deleteGroup,addMembers, pinGroup;

    String groupId;
    public static int SELF_ROLE;
    public static int TAB_POSITION;
    public static String WORKSPACEID, WORKSPACEUSERID;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tabOne,tabTWo,tabThree,tabFive,tabFour,actionLable,action_lable;
    int socket_connect_count = 0;


    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;

    private AppBarLayout mAppBarLayout;

    private TextView mTitle;

    private LinearLayout mTitleContainer;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    Fragment fragment;
    private boolean is_burnout_active = false;
    List<Contact> membersList = new ArrayList<>();
    List<GalleryModel> galleryModels = new ArrayList<>();
    SimpleFragmentPagerAdapter adapter;
    GalleryAdapter galleryAdapter;
    GroupMembersAdapter groupMembersAdapter;
    RecyclerView groupMemebers,galleryHolder;
    LinearLayoutManager layoutManager,membersLayoutManager;
    SharedPreferences sharedPreferences;
    TextView groupName,count_members;
    public static boolean showMemberList = true;
    boolean reconnet = false;
    int reconnect_count = 0, group_type = 0;
    public static Handler eventHandler;
    public static Handler eventHandlers;
    JSONArray selectedMembersArray = new JSONArray();
    String newGroupName,newAvatarPath,selectedUserId;
    public static int GROUP_TYPE;
    /**
     * Static, so it is shared by handler, uiHandler and interfaceUpdateGroup; each sets it before
     * calling updateGroup.
     */
    public static int GROUP_EDIT_ACTION;//action to perform while editing group info
    boolean updating_group = false, newgroup = false;
    GroupModel groupData;
    UsersTable usersTable;
    GroupsTable groupTable;
    ConversationTable conversationTable;
    ScrollView scrollview_touch;
    String selectedGroupMembers;
    CoordinatorLayout coordinate_layout;
    CollapsingToolbarLayout collpase_layout;
    LinearLayout groupActionsHolder;
    ImageView groupIcon,next_button,change_profile_pic,remove_image;
    RelativeLayout exit_layout,parent_view,topPanel,top_of_view;
    Button exit_from_group;
    String onlineUserList,dndList;
    String path;
    Uri selectedFileuri;
    List<String> attachmanet_list_ids;
    List<String> attachment_list;
    MultipartUtility multipart;
    PermissionTable permissionTable;
    public static GroupprofileActivity groupContext;
    int reconnected_time_count = 0;
    Timer calculateTimerfor30 = null;
    int changedUserRole;
    private long mLastClickTime = 0;
    public static int USER_STATUS;
    int user_staus = 0;
    boolean is_available = false, showmembercount = true;
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    int CAMERA = 302;
    boolean is_audioCall_Detect = false,is_videoCall_Detect = false,is_screenShare_Detect = false;
    JSONObject get_videoCall_object = new JSONObject(),
               get_audioCall_object = new JSONObject(),
               get_screenShare_object = new JSONObject();
                public   boolean isplanExpired = false;
                public  int plaType = -1;
                public  int PERMISSION_REQUEST_CODE = 0;
                JSONObject get_videoConf_object = null , getCallObject = null;
                boolean is_already_trigger = false,is_videoConf_Detect = false,isCallDetect = false;
                int locationTrackingRequestType = -1;
                String alaram_id = "";
                int orientation = 1;
                int width = 0;

                String AWS_END_POINT, AWS_BUCKET_NAME, AWS_RESIZE_BUCKET_NAME,AWS_REGION,
                AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_FILE_KEY, AWS_ANDROID_FILE_PATH;


    /**
     * Reads GROUP_EDIT_ACTION, newGroupName, newAvatarPath, selectedUserId and
     * selectedMembersArray when it runs, not when it is scheduled, so changing any of them before
     * it runs changes what gets sent.
     */
    Runnable interfaceUpdateGroup = new Runnable() {
        @Override
        public void run() {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("group_id",groupId);
                jsonObject.put("user_id",WORKSPACEUSERID);
                jsonObject.put("payload", String.valueOf(GROUP_EDIT_ACTION));
                jsonObject.put("workspace_id",WORKSPACEID);
                // Every request carries group_id, user_id, payload (the action as a string) and
                // workspace_id, and each action then adds its own fields.
                switch (GROUP_EDIT_ACTION){
                    case 1: // group name
                        jsonObject.put("group_name",newGroupName);
                        break;
                    case 2: // group avatar
                        // Null, blank or the literal text "null" all send an empty group_avatar
                        // rather than leaving the key out.
                        if (newAvatarPath != null && !newAvatarPath.trim().isEmpty() && !newAvatarPath.equals("null")) {
                            jsonObject.put("group_avatar", newAvatarPath);
                        }else{
                            jsonObject.put("group_avatar", "");
                        }
                        break;
                    case 3: // delete group
                        jsonObject.put("delete_group",1);
                        break;
                    // Replaces the user_id put above, so this request names selectedUserId instead
                    // of WORKSPACEUSERID.
                    case 5:
                        jsonObject.put("user_id",selectedUserId);
                        break;
                    case 6: // add members
                        // Action 6 sends a JSONArray under group_members, while action 7 sends a
                        // single id string under the same key.
                        jsonObject.put("group_members",selectedMembersArray);
                        break;
                    case 7:
                        jsonObject.put("group_members",selectedUserId);
                        break;
                    case 8: // member role
                        jsonObject.put("user_role",changedUserRole);
                        jsonObject.put("member_id",selectedUserId);
                        break;
                    // Any action other than 1, 2, 3, 5, 6, 7 or 8 (4 included) only shows a toast
                    // and sends no request.
                    default:ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Fail_to_perform_action));
                    return;
                }

                JSONObject objResponse;
                // Only action 6 uses the add-members endpoint; every other action goes to the
                // update endpoint, and both responses go through groupUpdatedResponse.
                if(GROUP_EDIT_ACTION == 6) {
                    objResponse = ApiHelper.getInstance().requestServer(GroupprofileActivity.this, jsonObject, "https://api.messenger.example/app/add-group-members");
                    groupUpdatedResponse(objResponse);
                }else{
                    objResponse = ApiHelper.getInstance().requestServer(GroupprofileActivity.this, jsonObject, "https://api.messenger.example/app/update-group-data");

                    groupUpdatedResponse(objResponse);
                }


            }catch (Exception e){
                e.printStackTrace();

            }

        }
    };

    boolean is_serverupdateCalled = false;

    /**
     * what 2 carries the new group name as a String in obj and always triggers action 1; other
     * what values are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                newGroupName = (String) msg.obj;
                GROUP_EDIT_ACTION = 1;
                updateGroup(GROUP_EDIT_ACTION);
            }
        }
    };

    public long mLastCalledTime = 0;

    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject msgObject;
            switch (msg.what) {
                case 2:
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(2, msgObject).sendToTarget();
                        }
                    }
                    break;
                case 3:
                    // Debounce: a case 3 message within 2000 ms of the last accepted one is
                    // dropped, and mLastClickTime moves only on accepted ones. elapsedRealtime is
                    // not affected by wall-clock changes.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        break;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (HandlerHolder.groupLogsHandler != null) {
                        HandlerHolder.groupLogsHandler.obtainMessage(3).sendToTarget();
                    }
                    // With no connectivity, neither the socket nor the profile is refreshed.
                    if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                        // A null socket is created; an existing one is reconnected only if it is
                        // not connected, so a connected socket is left alone.
                        if(mSocket == null){
                            connectToSocket();
                        }else {
                            if(mSocket != null && !mSocket.connected()){
                                mSocket.connect();
                            }
                        }

                        // This local Handler is not the handler field. The profile refresh waits
                        // 1500 ms after the reconnect attempt.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setGroupProfile(0);
                            }
                        }, 1500);
                    }
                    break;
                case 7:
                    reconnect_count = 0;

                    // The screen share viewer takes priority, and only one viewer receives 112.
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;
                case 12:
                    setGroupProfile(0);
                    // A new thread is started for every case 12 message.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getTheDuplicateUserIds();
                        }
                    });
                    thread.start();

                    break;
                case 17:
                    if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                        if(mSocket == null){
                            connectToSocket();
                        }else {
                            if(mSocket != null && !mSocket.connected()){
                                mSocket.connect();
                            }
                        }

                        // Precondition: obj must be a non-null JSONObject here, since unlike cases
                        // 2 and 112 there is no null check.
                        msgObject = (JSONObject) msg.obj;
                        // message_type -1 splits into conference (payload 11) and call (call_type
                        // above 0). Any other type is stored unless payload is 5.
                        if (msgObject.optInt("message_type") == -1) {
                            if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 11 && !sharedPreferences.getString("uuid_number", "").equals("user_id")) {
                                // While is_already_trigger is set, neither conference nor call is
                                // started.
                                if (!is_already_trigger){
                                    String start_time = msgObject.optString("time");
                                    String end_time = Helper.getInstance().getDate(System.currentTimeMillis());
                                    Helper.getInstance().getDifferenceBet(start_time, end_time);
                                    // If a video preview or conference is already active,
                                    // permissions and connectivity are not checked again before
                                    // moving.
                                    if (!Helper.isInVideoPreview && !Helper.isConf) {
                                        is_videoConf_Detect = true;
                                        boolean permissionGranted = false;
                                        // Only API 23 and above is handled here; on older versions
                                        // is_videoConf_Detect is set and nothing else happens.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Order: overlay permission, then video call
                                            // permissions (request code 127), then connectivity.
                                            // Without the overlay permission the system settings
                                            // screen opens with OVERLAY_PERMISSION_REQUEST (130).
                                            if (Settings.canDrawOverlays(GroupprofileActivity.this)) {
                                                permissionGranted = Helper.getInstance().checkVideoCallPermission(GroupprofileActivity.this);
                                                if (permissionGranted) {
                                                    if (Helper.getConnectivityStatus(GroupprofileActivity.this)){
                                                        moveToVideoConfActivity(msgObject);
                                                    }else {
                                                        showToast(getString(R.string.Check_network_connection));
                                                    }

                                                } else {
                                                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                                }
                                            } else {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                        Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                            }

                                        }


                                    } else {
                                        moveToVideoConfActivity(msgObject);
                                    }
                                }
                            } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("call_type") > 0) {
                                if (!is_already_trigger){
                                    String start_time = msgObject.optString("time");
                                    String end_time = Helper.getInstance().getDate(System.currentTimeMillis());
                                    Helper.getInstance().getDifferenceBet(start_time, end_time);
                                    // If a call preview or call is already active, the message is
                                    // ignored entirely.
                                    if (!Helper.iscallPreview && !Helper.isInCall) {
                                        isCallDetect = true;
                                        boolean permissionGranted = false;
                                        // Same order as the conference path, plus the phone state
                                        // check (request code 129). A missing overlay permission
                                        // opens openAlertDialog(5) instead of settings, and below
                                        // API 23 the call starts without checks.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (Settings.canDrawOverlays(GroupprofileActivity.this)) {
                                                permissionGranted = Helper.getInstance().checkVideoCallPermission(GroupprofileActivity.this);
                                                if (permissionGranted) {
                                                    permissionGranted = Helper.getInstance().checkCallStatePermission(GroupprofileActivity.this);
                                                    if (permissionGranted) {
                                                        if (Helper.getConnectivityStatus(GroupprofileActivity.this)){
                                                            socketOnInitiateCall(msgObject);
                                                        }else {
                                                            showToast(getString(R.string.Check_network_connection));
                                                        }

                                                    } else {
                                                        requestAppPermissions(Values.Permissions.READ_PHONE_STATE_PERMISSION_LIST, 129);
                                                    }
                                                } else {
                                                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                                }
                                            } else {
                                                openAlertDialog(5);
                                            }
                                        } else {
                                            socketOnInitiateCall(msgObject);
                                        }


                                    }
                                }
                            }

                        } else if (msgObject.optInt("message_type") != -1 && msgObject.optInt("payload") != 5) {
                            // Created on first use, then kept for later messages.
                            if (conversationTable == null) {
                                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                            }
                            conversationTable.addOrUpdateMessage(msgObject, false, true, false, false, false, true, true);

                        }

                    }

                    break;
                // obj must be a JSONObject; it is passed on as is.
                case 111:
                    updateFavouriteIcon((JSONObject) msg.obj);
                    break;
                case 112:
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        if (HandlerHolder.groupinfoUiHandle != null) {
                            HandlerHolder.groupinfoUiHandle.obtainMessage(112, msgObject).sendToTarget();
                        }
                    }

                    break;
                case 1124:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Helper.getInstance().closeKeyBoard(GroupprofileActivity.this, groupPhoto);
                        }
                    });
                    break;
                // Only sets the flag; nothing else is triggered here.
                case 1126:
                    updating_group = true;
                    break;
                case 1131:
                    if(mSocket == null){
                        connectToSocket();
                    }else {
                        if(mSocket != null && !mSocket.connected()){
                            mSocket.connect();
                        }
                    }
                    break;
                // 1134 and 1135 do the same thing. A wrong obj type throws ClassCastException,
                // which is caught and printed.
                case 1134:
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitStopLocationTracking(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1135:
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitStopLocationTracking(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1137:
                    getTheWorkspaceIdsFromTable();
                    break;
                case 1149:
                    msgObject = (JSONObject) msg.obj;
                    // The conversation handler takes priority over the new message handler; if
                    // neither exists the message is dropped. The same holds for 1150 and 1151.
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1149, msgObject).sendToTarget();
                    }else if (HandlerHolder.newmessageUiHandler != null){
                        HandlerHolder.newmessageUiHandler.obtainMessage(1149, msgObject).sendToTarget();
                    }
                    break;
                case 1150:
                    msgObject = (JSONObject) msg.obj;
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1150, msgObject).sendToTarget();
                    }else if (HandlerHolder.newmessageUiHandler != null){
                        HandlerHolder.newmessageUiHandler.obtainMessage(1150, msgObject).sendToTarget();
                    }
                    break;
                case 1151:
                    msgObject = (JSONObject) msg.obj;
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1151, msgObject).sendToTarget();
                    }else if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1151, msgObject).sendToTarget();
                    }
                    break;
                // obj must be an Integer action. selectedUserId is set to the current user, so
                // actions 5 and 7 act on this user.
                case 1166:
                    GROUP_EDIT_ACTION = (Integer) msg.obj;
                    selectedUserId = WORKSPACEUSERID;
                    updateGroup(GROUP_EDIT_ACTION);
                    break;

                case 1114:
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitPrivateChatEnd(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1115:
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitCancelPrivateChat(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                // A null obj is skipped.
                case 1116:
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        saveAndSendTheNotificationReplyMessage(msgObject);
                    }
                    break;

            }

        }
    };

}
