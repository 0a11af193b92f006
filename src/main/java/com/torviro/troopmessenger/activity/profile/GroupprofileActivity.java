/*
 * Shows and edits one group: it loads the group, the caller's role and the member list from the
 * local tables, and lays out a tabbed pager of info, members, optional logs, settings and files
 * fragments. fetchData copies group_id and workspace_id from the launching intent into fields and
 * statics. initViews then calls setGroupProfile and only afterwards setViewpagerAdapter, so the
 * role and member count exist before the tabs are built. Each edit sets GROUP_EDIT_ACTION;
 * updateGroup runs interfaceUpdateGroup on a worker thread, and groupUpdatedResponse applies the
 * reply back on the UI thread. Socket events arrive through socketconnectHandler and in-app
 * requests through uiHandler; most are written to the database or relayed to other screens'
 * handlers, while incoming calls and conferences pass a permission, overlay and connectivity
 * ladder before a preview screen opens.
 */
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import com.torviro.troopmessenger.socket.AppSocket;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Utils.PreferencesUtil;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.service.CattleCallService;
import io.socket.client.Ack;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import androidx.core.content.ContextCompat;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.NewCall.NewCallerPreview;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import org.json.JSONException;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.ui.chat.Model.LocationSharingModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import com.torviro.troopmessenger.service.AudioCallingService;
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.VideoCallingService;
import java.text.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.Constants.Theme;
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
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Utils.AmazonUtil;
import com.torviro.troopmessenger.activity.group.CreateGroupPicContactsActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import android.os.VibrationEffect;
import androidx.fragment.app.FragmentPagerAdapter;
import com.torviro.troopmessenger.activity.profile.fragments.GroupInfoFragment;
import com.torviro.troopmessenger.activity.profile.fragments.GroupMembersfragment;
import com.torviro.troopmessenger.activity.profile.fragments.LogsFragments;
import com.torviro.troopmessenger.activity.profile.fragments.SettingFragment;
import com.torviro.troopmessenger.activity.profile.fragments.UserMediaFragment;
import java.util.TimerTask;

/**
 * Group profile screen. It registers socketconnectHandler as AppSocket's event handler and marks
 * itself as socket screen 6.
 *
 * Activity to show and edit the group's profile
 *
 * Handles socket events for location tracking, private chat, permissions and workspace membership
 * while this screen is open. GROUP_TYPE, WORKSPACEID, WORKSPACEUSERID and SELF_ROLE are static, so
 * every instance and other classes share one value.
 *
 * Group profile screen. It shows a group's name, avatar, pin and favourite state, and applies
 * edits locally, then pushes them to the other open screens through HandlerHolder handlers.
 * Editing rights come from the static SELF_ROLE and USER_STATUS, so every instance shares them.
 */
public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {

    /**
     * Taken from AppSocket in handleIntent, and replaced by socketConnection or onRestart when it
     * is null. Most emit paths here first test it for null and connected(); when it is down they
     * either skip the event or call connect() and leave the data pending.
     */
    private Socket mSocket;
    /**
     * Static handle to the newest instance, assigned in onCreate together with groupContext; a
     * second instance overwrites both.
     */
    public static Context context;
    ImageView edit_group_name,groupPhoto;
    ImageButton favourite_button,deleteGroup,addMembers, pinGroup;

    /**
     * Group key read from the intent in fetchData. It keys the GroupsTable lookup in
     * setGroupProfile, every edit request, the favourite event and the pager bundle; the pager
     * adapter finishes the activity when it is null, empty or the text "null".
     */
    String groupId;
    /**
     * These are static, so every instance of this activity shares the role, the user status and
     * the current tab.
     *
     * Role 1 may edit and delete the group. Role 3 may edit but not delete. Any other role gets no
     * edit controls.
     */
    public static int SELF_ROLE;
    /**
     * Index of the tab on screen, written by onTabSelected and onPageSelected and reset to 0 in
     * initViews, because the static keeps the value a previous instance left. setGroupProfile
     * reads it to decide which action controls to show.
     */
    public static int TAB_POSITION;
    /**
     * Nothing in this class assigns these. While WORKSPACEID is null, planExpiredAndType always
     * reads the plan table and the own-user check in updateofflineUserList never matches.
     *
     * These statics are shared by every instance and act as the default workspace and user for
     * replies that lack their own.
     *
     * These static fields are shared by every instance of this activity.
     *
     * Static, shared by every instance, and read by the pager adapter when it is built.
     */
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
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    Fragment fragment;
    private boolean is_burnout_active = false;
    /**
     * Members of this group, cleared and refilled from UsersTable on each setGroupProfile. Its
     * size feeds the users tab count label; when the refill leaves it empty, setGroupProfile
     * leaves the screen through onBackPressed.
     */
    List<Contact> membersList = new ArrayList<>();
    List<GalleryModel> galleryModels = new ArrayList<>();
    SimpleFragmentPagerAdapter adapter;
    GalleryAdapter galleryAdapter;
    GroupMembersAdapter groupMembersAdapter;
    RecyclerView groupMemebers,galleryHolder;
    LinearLayoutManager layoutManager,membersLayoutManager;
    SharedPreferences sharedPreferences;
    TextView groupName,count_members;
    /**
     * Static flag recomputed by permissionUpdate from the workspace permission object for this
     * group type and role; it stays true until the first permission update runs.
     */
    public static boolean showMemberList = true;
    boolean reconnet = false;
    /**
     * reconnect_count is reset to 0 by uiHandler message 7.
     */
    int reconnect_count = 0, group_type = 0;
    public static Handler eventHandler;
    public static Handler eventHandlers;
    /**
     * Members picked in CreateGroupPicContactsActivity, one object with user_id and role each,
     * appended in onActivityResult case 11 and sent as group_members for action 6. A successful
     * reply replaces it with a fresh empty array; after a failed request the picks stay and a
     * later pick appends to them.
     */
    JSONArray selectedMembersArray = new JSONArray();
    /**
     * newGroupName comes from the rename dialog through handler; newAvatarPath is the uploaded
     * object key, or an empty string when the photo is removed; selectedUserId is the member an
     * action targets, and both leave paths set it to WORKSPACEUSERID.
     */
    String newGroupName,newAvatarPath,selectedUserId;
    /**
     * Static group type copied from groupData in setGroupProfile. Type 2 selects the air-group
     * icon, and permissionUpdate uses tag "2" for type 0 and "24" for every other type.
     */
    public static int GROUP_TYPE;
    /**
     * Static, so it is shared by handler, uiHandler and interfaceUpdateGroup; each sets it before
     * calling updateGroup.
     *
     * This is set before the edit request is sent. The reply handler reads it to choose what to do
     * on success.
     *
     * Set just before updateGroup or the rename dialog. It records which edit is pending: 1 is a
     * name, 2 is an avatar, 3 is a delete and 5 is leaving.
     *
     * GROUP_EDIT_ACTION uses 2 for an avatar change, 6 for adding members and 0 after a cancelled
     * result.
     */
    public static int GROUP_EDIT_ACTION;//action to perform while editing group info
    /**
     * When either is true, onBackPressed reopens ChatActivity for this group with update_group set
     * instead of a plain back. updating_group turns true on uiHandler message 1126, socket event
     * 14 and every message passed to socketOnMessageReceived; newgroup comes from the intent
     * extra.
     */
    boolean updating_group = false, newgroup = false;
    /**
     * Group row loaded by setGroupProfile. The pin, add-members and rename click handlers read it,
     * so they rely on setGroupProfile having found the group.
     */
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
    /**
     * Target of a camera capture. Before Android Q it is a new MediaStore row handed to the camera
     * as EXTRA_OUTPUT; on Q and later onActivityResult case 6 rebuilds it from the returned
     * thumbnail.
     */
    Uri selectedFileuri;
    List<String> attachmanet_list_ids;
    List<String> attachment_list;
    MultipartUtility multipart;
    PermissionTable permissionTable;
    public static GroupprofileActivity groupContext;
    int reconnected_time_count = 0;
    /**
     * Replaced by a new Timer in startTheCountDownTimer, and cancelled and set to null by
     * finishTheBurnout.
     */
    Timer calculateTimerfor30 = null;
    int changedUserRole;
    /**
     * Shared debounce clock for uiHandler message 3 (2000 ms) and onTabSelected (800 ms); a
     * refresh also restarts the tab window and a tab tap restarts the refresh window.
     */
    private long mLastClickTime = 0;
    /**
     * Static membership status from the group details row. setGroupProfile forces role 2 whenever
     * it is not 1, and only status 1 together with role 1 or 3 unlocks the edit actions; status 0
     * hides the favourite button.
     */
    public static int USER_STATUS;
    int user_staus = 0;
    /**
     * is_available is true while the group has a picture, which decides whether the photo sheet
     * offers removal. showmembercount is refreshed by permissionUpdate and applied to the users
     * tab count label.
     */
    boolean is_available = false, showmembercount = true;
    /**
     * Request code for the system overlay settings screen. The conference path and the overlay
     * dialog pass the literal 130, the same value, which onActivityResult handles.
     */
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    int CAMERA = 302;
    /**
     * Mark which kind of incoming session is waiting for a permission or overlay grant, so
     * onRequestPermissionsResult and onActivityResult know which pending object to resume. Each
     * offer handler sets its own flag and clears some of the others.
     */
    boolean is_audioCall_Detect = false,is_videoCall_Detect = false,is_screenShare_Detect = false;
    /**
     * The audio, video and screen-share payloads start as empty objects. The conference and
     * detected-call payloads start as null.
     *
     * Pending call data starts as empty objects or null, so onResume checks both null and length.
     */
    JSONObject get_videoCall_object = new JSONObject(),
               get_audioCall_object = new JSONObject(),
               get_screenShare_object = new JSONObject();
                /**
                 * plaType stays -1 until planExpiredAndType finds plan data; types 2 and 3 add the
                 * logs tab and every other value gives four tabs. PERMISSION_REQUEST_CODE
                 * remembers which request the settings dialog was shown for, so cancel and Accept
                 * can act on it.
                 */
                public   boolean isplanExpired = false;
                public  int plaType = -1;
                public  int PERMISSION_REQUEST_CODE = 0;
                /**
                 * Pending conference invite and pending call offer. Each is set when the event
                 * arrives and cleared once a preview opens or a refusal is emitted over a
                 * connected socket.
                 */
                JSONObject get_videoConf_object = null , getCallObject = null;
                /**
                 * is_already_trigger stops uiHandler message 17 from starting a second conference
                 * or call while one is being set up; moveToVideoConfActivity sets it and the
                 * preview launches clear it.
                 */
                boolean is_already_trigger = false,is_videoConf_Detect = false,isCallDetect = false;
                /**
                 * Request type of the last location tracking answer, passed on when the tracking
                 * session is saved.
                 */
                int locationTrackingRequestType = -1;
                /**
                 * Scratch id of the user whose alarm is being handled. Several socket handlers and
                 * one ack callback overwrite it, so it only holds a meaningful value right after
                 * it is set.
                 */
                String alaram_id = "";
                int orientation = 1;
                /**
                 * Tab width in pixels, 80 dp converted by createTabIcons.
                 */
                int width = 0;

                /**
                 * S3 settings loaded from preferences in handleIntent; AWS_FILE_KEY is rebuilt for
                 * every upload in uploadToAws.
                 */
                String AWS_END_POINT, AWS_BUCKET_NAME, AWS_RESIZE_BUCKET_NAME,AWS_REGION,
                AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_FILE_KEY, AWS_ANDROID_FILE_PATH;


    /**
     * Body of every group edit, started on a worker thread by updateGroup. It always sends
     * group_id, the caller's user id, workspace_id and the action number as a string payload, adds
     * the fields that action needs, posts to the add-members endpoint for action 6 and to the
     * update endpoint for every other action, and hands the reply to groupUpdatedResponse, which
     * moves to the UI thread. It reads the static GROUP_EDIT_ACTION when it runs, so the 403 retry
     * resends whatever action is stored at that moment.
     */
    Runnable interfaceUpdateGroup = new Runnable() {
        @Override
        public void run() {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("group_id",groupId);
                jsonObject.put("user_id",WORKSPACEUSERID);
                // groupupdateData switches on the same payload numbers when the server reports a
                // change: 1 name, 2 avatar, 3 delete, 5 leave, 6 add, 7 remove, 8 role.
                jsonObject.put("payload", String.valueOf(GROUP_EDIT_ACTION));
                jsonObject.put("workspace_id",WORKSPACEID);
                switch (GROUP_EDIT_ACTION){
                    case 1: // group name
                        jsonObject.put("group_name",newGroupName);
                        break;
                    case 2: // group avatar
                        // A null, blank or "null" path is sent as an empty group_avatar; both
                        // remove-photo actions set newAvatarPath to "" so they land here.
                        if (newAvatarPath != null && !newAvatarPath.trim().isEmpty() && !newAvatarPath.equals("null")) {
                            jsonObject.put("group_avatar", newAvatarPath);
                        }else{
                            jsonObject.put("group_avatar", "");
                        }
                        break;
                    case 3: // delete group
                        jsonObject.put("delete_group",1);
                        break;
                    // Leaving overwrites user_id with selectedUserId; both callers set it to
                    // WORKSPACEUSERID, so the member removed is the caller.
                    case 5:
                        jsonObject.put("user_id",selectedUserId);
                        break;
                    case 6: // add members
                        jsonObject.put("group_members",selectedMembersArray);
                        break;
                    // Action 7 sends a single selectedUserId as group_members, whereas action 6
                    // sends the whole picked array.
                    case 7:
                        jsonObject.put("group_members",selectedUserId);
                        break;
                    // A role change sends the new role and the member it applies to.
                    case 8: // member role
                        jsonObject.put("user_role",changedUserRole);
                        jsonObject.put("member_id",selectedUserId);
                        break;
                    // Any other action shows the failure toast and returns without a request.
                    default:ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Fail_to_perform_action));
                    return;
                }

                JSONObject objResponse;
                // Action 6 and every other action differ only in endpoint; both replies go through
                // the same groupUpdatedResponse.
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

    /**
     * Set by getTheServerResponce when the maintenance check reports status 0; onResume then opens
     * the maintenance screen and finishes.
     */
    boolean is_serverupdateCalled = false;

    /**
     * Receives the rename dialog result: what 2 carries the new name in msg.obj, which is sent as
     * action 1. Both rename click handlers pass this handler to dialogGroupNameChange.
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

    /**
     * Clock for the 2000 ms debounce in callToserverMainTainance.
     */
    public long mLastCalledTime = 0;

    /**
     * Handler for requests from other screens, published as HandlerHolder.mainActivityUiHandler by
     * handleIntent, hanlderInitialize, onResume and onRestart, and withdrawn in onPause and
     * onStop. Most cases relay msg.obj to another screen's handler or run one socket or alarm
     * action; codes not listed are ignored.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject msgObject;
            switch (msg.what) {
                case 2:
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        // Relayed only while a conversation screen is registered; otherwise the
                        // object is dropped.
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(2, msgObject).sendToTarget();
                        }
                    }
                    break;
                case 3:
                    // Refresh requests closer than 2000 ms apart are dropped; the same clock also
                    // gates tab taps.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        break;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The logs tab is asked to reload even offline; the reconnect and the profile
                    // reload 1500 ms later happen only with a connection.
                    if (HandlerHolder.groupLogsHandler != null) {
                        HandlerHolder.groupLogsHandler.obtainMessage(3).sendToTarget();
                    }
                    if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                        // Reconnect pattern used in several cases: build a socket when none
                        // exists, or reconnect an existing one that is down.
                        if(mSocket == null){
                            connectToSocket();
                        }else {
                            if(mSocket != null && !mSocket.connected()){
                                mSocket.connect();
                            }
                        }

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
                    // Clears the reconnect counter and passes 112 to the screen-share viewer when
                    // it is registered, else to the video call viewer.
                    reconnect_count = 0;

                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;
                case 12:
                    // Reloads the profile at once, then runs getTheDuplicateUserIds on a new
                    // thread so that work stays off the UI thread.
                    setGroupProfile(0);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getTheDuplicateUserIds();
                        }
                    });
                    thread.start();

                    break;
                case 17:
                    // Relayed event that is handled only with a connection; offline it is dropped.
                    // The socket is brought up first, then message_type -1 marks a call signal and
                    // any other type a chat message.
                    if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                        if(mSocket == null){
                            connectToSocket();
                        }else {
                            if(mSocket != null && !mSocket.connected()){
                                mSocket.connect();
                            }
                        }

                        msgObject = (JSONObject) msg.obj;
                        if (msgObject.optInt("message_type") == -1) {
                            // A conference invite is message_type -1 with payload 11 from a user
                            // other than this device's uuid_number, so the user's own invite is
                            // not handled as incoming.
                            if (msgObject.optInt("message_type") == -1 && msgObject.optInt("payload") == 11 && !sharedPreferences.getString("uuid_number", "").equals(msgObject.optString("user_id"))) {
                                // is_already_trigger is true while a conference is being set up,
                                // so a repeated invite is ignored.
                                if (!is_already_trigger){
                                    String start_time = msgObject.optString("time");
                                    String end_time = Helper.getInstance().getDate(System.currentTimeMillis());
                                    Helper.getInstance().getDifferenceBet(start_time, end_time);
                                    // Outside a conference or video preview, the overlay grant,
                                    // camera permission and network must all pass before
                                    // moveToVideoConfActivity. A missing overlay opens the system
                                    // screen with request 130 and a missing camera grant asks with
                                    // request 127; both results resume the flow later.
                                    if (!Helper.isInVideoPreview && !Helper.isConf) {
                                        is_videoConf_Detect = true;
                                        boolean permissionGranted = false;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                                        // Already in a conference or video preview:
                                        // moveToVideoConfActivity ends the current conference or,
                                        // from a video preview, replies busy.
                                        moveToVideoConfActivity(msgObject);
                                    }
                                }
                            } else if (msgObject.optInt("message_type") == -1 && msgObject.optInt("call_type") > 0) {
                                if (!is_already_trigger){
                                    String start_time = msgObject.optString("time");
                                    String end_time = Helper.getInstance().getDate(System.currentTimeMillis());
                                    Helper.getInstance().getDifferenceBet(start_time, end_time);
                                    if (!Helper.iscallPreview && !Helper.isInCall) {
                                        isCallDetect = true;
                                        boolean permissionGranted = false;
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
                                            // Below Android M there are no runtime grants to
                                            // check, so the call goes straight to
                                            // socketOnInitiateCall.
                                            socketOnInitiateCall(msgObject);
                                        }


                                    }
                                }
                            }

                        } else if (msgObject.optInt("message_type") != -1 && msgObject.optInt("payload") != 5) {
                            if (conversationTable == null) {
                                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                            }
                            conversationTable.addOrUpdateMessage(msgObject, false, true, false, false, false, true, true);

                        }

                    }

                    break;
                case 111:
                    // Favourite change relayed by another screen; updateFavouriteIcon ignores it
                    // unless it names this group and workspace.
                    updateFavouriteIcon((JSONObject) msg.obj);
                    break;
                case 112:
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        // Forwarded to the group info tab when it is registered.
                        if (HandlerHolder.groupinfoUiHandle != null) {
                            HandlerHolder.groupinfoUiHandle.obtainMessage(112, msgObject).sendToTarget();
                        }
                    }

                    break;
                case 1124:
                    // closeKeyBoard runs through runOnUiThread, so the thread the request came
                    // from does not matter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Helper.getInstance().closeKeyBoard(GroupprofileActivity.this, groupPhoto);
                        }
                    });
                    break;
                case 1126:
                    // Marks the group as changed, so leaving the screen opens the chat with
                    // update_group.
                    updating_group = true;
                    break;
                case 1131:
                    // Plain reconnect request, made regardless of connectivity.
                    if(mSocket == null){
                        connectToSocket();
                    }else {
                        if(mSocket != null && !mSocket.connected()){
                            mSocket.connect();
                        }
                    }
                    break;
                case 1134:
                    // Messages 1134 and 1135 both carry an Alarm and both stop location tracking
                    // for it; any other object type throws and is only logged.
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
                    // Checks that this screen's workspace is still mapped on the device and routes
                    // home or to login when it is not.
                    getTheWorkspaceIdsFromTable();
                    break;
                case 1149:
                    msgObject = (JSONObject) msg.obj;
                    // Messages 1149 to 1151 go to the conversation screen when one is registered,
                    // otherwise to the recent list, never to both.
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
                case 1166:
                    // msg.obj is the action number; selectedUserId is set to the caller so that a
                    // leave, action 5, removes this user.
                    GROUP_EDIT_ACTION = (Integer) msg.obj;
                    selectedUserId = WORKSPACEUSERID;
                    updateGroup(GROUP_EDIT_ACTION);
                    break;

                case 1114:
                    // Private chat timer expiry: end the chat on the server and clean up locally.
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitPrivateChatEnd(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1115:
                    // Cancels a private chat request; unlike 1114, nothing is done with the ack.
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitCancelPrivateChat(alarm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 1116:
                    // Reply typed into a notification, saved and sent by
                    // saveAndSendTheNotificationReplyMessage.
                    msgObject = (JSONObject) msg.obj;
                    if (msgObject != null) {
                        saveAndSendTheNotificationReplyMessage(msgObject);
                    }
                    break;

            }

        }
    };

    /**
     * Receives every socket event while it is AppSocket.eventHandler; handleIntent, onResume and
     * socketConnection install it. An if-chain and three switches split the codes and no code
     * appears in more than one of them, so each event runs one branch only. Any exception,
     * including a wrong msg.obj type, is caught and logged, ending that event alone.
     */
    public Handler socketconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                int type = msg.what;
                if (type == 1) {
                    // On connect the app version is checked first. With version_is_ok already set
                    // by an earlier check the sync in callingEvents starts at once; otherwise it
                    // waits for the version ack.
                    emitVersionMamangement();
                    if(AppSocket.version_is_ok){
                        callingEvents();
                    }
                } else if (type == 2) {
                    // A disconnect resets the cached availability object before the base handler
                    // runs, so later 10004 events start from an empty object.
                    AppSocket.useravailableObject = new JSONObject();
                    socketOnDisconnect();
                } else if (type == 3) {
                    socketFail();
                } else if (type == 12) {
                    socketOnMessageSendingError((JSONObject) msg.obj);
                } else if (type == 16) {
                    JSONObject newUserData = (JSONObject) msg.obj;
                    onAddNewUser(newUserData);
                    // The extra screen check runs only while this activity is socket screen 6.
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                        checkWhichActivityOpenForNewUserAdd(newUserData);
                } else if (type == 19) {
                    clearDataFromApp();
                } else if (type == 28) {
                    // After the account is marked verified, the sign-up screen is told with code 1
                    // when it is registered.
                    updateAccountVerify((JSONObject) msg.obj);
                    if (HandlerHolder.signupVerify != null)
                        HandlerHolder.signupVerify.obtainMessage(1).sendToTarget();
                }
                switch (type) {
                    case 5:
                        JSONObject typingObj = (JSONObject) msg.obj;
                        usertyping(typingObj);
                        break;

                    case 8:
                        JSONArray messageObject = (JSONArray) msg.obj;
                        onMessageReceive(messageObject);
                        break;

                    case 9:
                        JSONArray array = (JSONArray) msg.obj;
                        onMessageSent(array);
                        break;

                    case 10:
                        JSONObject deliverObj = (JSONObject) msg.obj;
                        onMessageDelivered(deliverObj);
                        break;

                    case 11:
                        JSONObject readObj = (JSONObject) msg.obj;
                        onMessageRead(readObj);
                        break;

                    case 13:
                        JSONObject groupCreateRes = (JSONObject) msg.obj;
                        onNewGroupCreated(groupCreateRes);
                        break;

                    case 14:
                        updating_group = true;
                        // Group change pushed by the server. updating_group makes back navigation
                        // reopen the chat, and groupupdateData applies the change on a worker
                        // thread.
                        JSONObject groupUpdateRes = (JSONObject) msg.obj;
                        groupupdateData(groupUpdateRes);
                        break;
                    case 22:
                        JSONArray dataArray = (JSONArray) msg.obj;
                        updateRecentPageUnreadCount(dataArray);
                        break;

                    case 600001:
                        socketOnInitiateCall((JSONObject) msg.obj);
                        break;

                    case 600003:
                        socketOnCallEnd();
                        break;
                }

                switch (type) {
                    case 26:
                        JSONObject updateMemberData = (JSONObject) msg.obj;
                        updateUserPic(updateMemberData);
                        break;

                    case 27:
                        // Only when this activity is the current socket screen.
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                            checkProfilePageOpen(msg.obj);
                        break;

                    case 18:
                        updateMessageIfAlreadySent((JSONObject) msg.obj);
                        break;

                    case 25:
                        JSONArray missingMessageData = (JSONArray) msg.obj;
                        getmissingMessagesFromServer(missingMessageData);
                        break;

                    case 300001:
                        JSONObject memberData = (JSONObject) msg.obj;
                        onSocketIsorangeMemberAdded(memberData);
                        break;

                    case 300002:
                        JSONObject removeMemberData = (JSONObject) msg.obj;
                        onSocketIsorangeMemberremoved(removeMemberData);
                        break;

                    case 400001:
                        JSONObject permissionData = (JSONObject) msg.obj;
                        onSocketPermissionUpdated(permissionData);
                        checkWhichActivityOpenForPermissionUpdate(permissionData);
                        break;

                    case 400002:
                        JSONObject permissionDataG = (JSONObject) msg.obj;
                        onSocketGlobalPermissionUpdated(permissionDataG);
                        checkWhichActivityOpenForPermissionUpdate(permissionDataG);
                        break;

                    case 500001:
                        JSONObject updatedUserData = (JSONObject) msg.obj;
                        onSocketUserUpdate(updatedUserData);
                        break;

                    case 92:
                        // Screen share, video and audio offers set their detection flag before
                        // anything else, so a later permission or overlay result can resume them.
                        is_screenShare_Detect = true;
                        moveToScreensharePreviewActivity((JSONObject) msg.obj);
                        break;

                    case 94:
                        stopScreenSharing((JSONObject) msg.obj);
                        break;

                    case 96:
                        is_videoCall_Detect = true;
                        is_audioCall_Detect = false;
                        is_videoConf_Detect = false;
                        try {
                            // The offer is kept so onResume and the permission handlers can replay
                            // it; a video offer clears the audio and conference flags.
                            get_videoCall_object = ((JSONObject) msg.obj);
                            moveToVideoCallActivity(get_videoCall_object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 101:
                        is_audioCall_Detect = true;
                        get_audioCall_object = ((JSONObject) msg.obj);
                        moveToAudioCallActivity(get_audioCall_object);
                        break;

                    case 97:
                        try {
                            // Answer to an outgoing video call request: permission 1 accepted, 0
                            // declined closes the dummy viewer and the call view, 2 busy informs
                            // the viewer and shows the busy toast.
                            if (((JSONObject) msg.obj).optInt("permission") == 1) {
                                if (HandlerHolder.videoCallViewer != null)
                                    HandlerHolder.videoCallViewer.obtainMessage(2, ((JSONObject) msg.obj)).sendToTarget();
                            } else if (((JSONObject) msg.obj).optInt("permission") == 0) {
                                if (HandlerHolder.dummyViewerActivity != null) {
                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                }
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                                }
                            } else if (((JSONObject) msg.obj).optInt("permission") == 2) {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(3, ((JSONObject) msg.obj)).sendToTarget();
                                }
                                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(com.torviro.troopmessenger.R.string.User_is_busy));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 102:
                        try {
                            // The same handling for audio call answers, sent to the audio call
                            // viewer.
                            if (((JSONObject) msg.obj).optInt("permission") == 1) {
                                if (HandlerHolder.audioCallViewer != null)
                                    HandlerHolder.audioCallViewer.obtainMessage(2, ((JSONObject) msg.obj)).sendToTarget();
                            } else if (((JSONObject) msg.obj).optInt("permission") == 0) {
                                if (HandlerHolder.dummyViewerActivity != null) {
                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                }
                                if (HandlerHolder.audioCallViewer != null) {
                                    HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                                }
                            } else if (((JSONObject) msg.obj).optInt("permission") == 2) {
                                if (HandlerHolder.audioCallViewer != null)
                                    HandlerHolder.audioCallViewer.obtainMessage(3, ((JSONObject) msg.obj)).sendToTarget();
                                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(com.torviro.troopmessenger.R.string.User_is_busy));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 100:
                        // Reply about a session that is already engaged, routed by payload in
                        // stopIfAlreadyEngage.
                        stopIfAlreadyEngage((JSONObject) msg.obj);
                        break;

                    case 98:
                        videoCallStop((JSONObject) msg.obj);
                        break;

                    case 103:
                        audioCallStop((JSONObject) msg.obj);
                        break;

                    case 105:
                        // Location tracking events 105 to 110: request start, permission answer,
                        // stop, status check, position update and full list.
                        JSONObject initObj = (JSONObject) msg.obj;
                        initLocationTracking(initObj);
                        break;
                    case 106:
                        JSONObject permissionObj = (JSONObject) msg.obj;
                        locationTrackingPermission(permissionObj);
                        break;
                    case 107:
                        JSONObject stopObj = (JSONObject) msg.obj;
                        stopLocationTracking(stopObj);
                        break;
                    case 108:
                        JSONObject alreadyObj = (JSONObject) msg.obj;
                        checkLocationTracking(alreadyObj);
                        break;
                    case 109:
                        JSONObject userUpdateObj = (JSONObject) msg.obj;
                        updateUserLastKnownLocation(userUpdateObj);
                        break;
                    case 110:
                        JSONObject allUsers = (JSONObject) msg.obj;
                        allLiveTrackingList(allUsers);
                        break;

                    case 200001:
                        // Private chat events 200001 to 200004: request start, permission answer,
                        // end and status check; 200005 carries the full active list.
                        JSONObject initPrivate = (JSONObject) msg.obj;
                        initPrivateChat(initPrivate);
                        break;
                    case 200002:
                        JSONObject permissionPrivate = (JSONObject) msg.obj;
                        privateChatPermission(permissionPrivate);
                        break;
                    case 200003:
                        JSONObject stopPrivate = (JSONObject) msg.obj;
                        endPrivateChat(stopPrivate);
                        break;
                    case 200004:
                        JSONObject alreadyPrivate = (JSONObject) msg.obj;
                        checkPrivateChat(alreadyPrivate);
                        break;
                    //mark as favourite for user
                    case 111:
                        JSONObject favourite = (JSONObject) msg.obj;
                        onSocketUpdateFavourite(favourite);
                        break;
                    //mute notification
                    case 112:
                        JSONObject mute = (JSONObject) msg.obj;
                        onSocketUpdateMuteConversation(mute);
                        break;
                    case 200005:
                        JSONObject allUser = (JSONObject) msg.obj;
                        allBurnoutUserList(allUser);
                        break;

                    // Conference events 700 to 709 go to their own hooks; 700 starts and 702 stops
                    // a conference.
                    case 700:
                        videoConferencinginit((JSONObject) msg.obj);
                        break;
                    case 701:
                        videoConferencingPermission((JSONObject) msg.obj);
                        break;
                    case 702:
                        videoConferencingStop((JSONObject) msg.obj);
                        break;
                    case 703:
                        videoConferencingLeaveVideo((JSONObject) msg.obj);
                        break;
                    case 704:
                        videoConferencingPaticipentAcessUpdate((JSONObject) msg.obj);
                        break;
                    case 705:
                        videoConferencingVideoMuted((JSONObject) msg.obj);
                        break;
                    case 706:
                        videoConferencingAudioMuted((JSONObject) msg.obj);
                        break;
                    case 707:
                        videoConferencingLeadUpdate((JSONObject) msg.obj);
                        break;
                    case 708:
                        videoConferencingAddUsers((JSONObject) msg.obj);
                        break;
                    case 709:
                        videoConferencingRemoveUsers((JSONObject) msg.obj);
                        break;
                }

                switch (type) {
                    case 10001:
                        // Presence updates: online, offline and do-not-disturb each reach the
                        // recent list first and then refresh the availability list on a worker
                        // thread.
                        JSONObject onlineObject = (JSONObject) msg.obj;
                        updateOnlineUserList(onlineObject);
                        break;

                    case 10002:
                        JSONObject offlineObject = (JSONObject) msg.obj;
                        updateofflineUserList(offlineObject);
                        break;

                    case 10003:
                        JSONObject dndObject = (JSONObject) msg.obj;
                        updateDndUserList(dndObject);
                        break;

                    case 10004:
                        // 10004 ignores msg.obj and reads AppSocket.useravailableObject, which
                        // event 2 resets on disconnect.
                        socketUserAvailableStatus(AppSocket.useravailableObject);
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                            checkWhichActivityOpen(AppSocket.useravailableObject);
                        break;
                    case 100005:
                        // A user status change is saved and applied by updateTheUserStatus, then
                        // the other open screens are checked.
                        JSONObject updadteDndObject = (JSONObject) msg.obj;
                        updateTheUserStatus(updadteDndObject);
                        checkWhichActivityOpenForUserStatusUpdate(updadteDndObject);
                        break;

                    case 100006:
                        JSONObject deleteObject = (JSONObject) msg.obj;
                        // Message deletion: 100006 passes which_type 0 and 100009 passes 2, which
                        // deleteMessageIdsFromDB treats as a recall for everyone.
                        deleteMessageIdsFromDB(deleteObject,0);
                        break;
                    case 100009:
                        JSONObject deleteEveryone = (JSONObject) msg.obj;
                        deleteMessageIdsFromDB(deleteEveryone,2);
                        break;
                    case 100010:
                        // Custom status updates one to three go to recent codes 52 to 54 and
                        // availability types 2 to 4.
                        JSONObject statusOneObject = (JSONObject) msg.obj;
                        updateStatusOneUserList(statusOneObject);
                        break;
                    case 100011:
                        JSONObject statusTwoObject = (JSONObject) msg.obj;
                        updateStatusTwoUserList(statusTwoObject);
                        break;
                    case 100012:
                        JSONObject statusThreeObject = (JSONObject) msg.obj;
                        updateStatusThreeUserList(statusThreeObject);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //not favourite
    int favourite_status = 0;

    /**
     * Set true just before a leave request. While true, groupupdateData starts no navigation home
     * for delete or leave events, since groupUpdatedResponse already navigates for action 5.
     */
    boolean iscalling = false;
    /**
     * Ringtone player, audio manager, repeating vibration timer and vibrator used by
     * openAlertDialog and released by stopCallRingtone.
     */
    MediaPlayer mp = null;
    AudioManager audioManager = null;
    Timer vibrateTimer = null;
    Vibrator vibrator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(sharedPreferences==null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",0);
        // Socket screen 6 makes the new-user, profile, availability and status handlers run their
        // extra checks for this activity.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        context = this;
        groupContext = this;
    }

    @Override
    public void handleIntent() {
        if(sharedPreferences==null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",0);
        // fetchData runs before the handlers are registered, so groupId and the static workspace
        // ids are already set when the first event reaches them.
        fetchData();
        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;

        // A local variable for the same preferences file shadows the field; the AWS values read
        // here are used later by uploadToAws.
        SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
        AWS_REGION = sharedPreferences.getString("aws_region", "");

        // Takes whatever socket the application already holds; it may be null or disconnected,
        // which the reconnect paths handle.
        mSocket = ((AppSocket) getApplication()).getSocketOn();


        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }

        AppSocket.SOCKET_OPENED_ACTIVITY = 6;

    }

    private void planExpiredAndType() {

        // Cached plan values from AppSocket are reused only when this screen's workspace is
        // AppSocket's current one. Otherwise the plan row is read, for AppSocket.WORKSPACE_ID;
        // plan type 0 never expires and any other type expires by its valid_to date. With no row,
        // plaType keeps its previous value, -1 on a fresh instance.
        if((WORKSPACEID==null) || AppSocket.WORKSPACE_ID==null || !AppSocket.WORKSPACE_ID.equals(WORKSPACEID)){
            JSONObject planData = planTable.getThePlanData(AppSocket.WORKSPACE_ID);
            if(planData!=null){
                String expiredDate = planData.optString("valid_to");
                plaType = planData.optInt("plan_type");
                if(plaType==0){
                    isplanExpired = false;
                }else {
                    isplanExpired = Helper.getInstance().checkThePlanExpired(expiredDate);
                }
            }
        }else {
            isplanExpired = AppSocket.isPlanExpired;
            plaType = AppSocket.PLAN_TYPE;
        }
        if(permissionTable==null)
            permissionTable = PermissionTable.getInstance(getApplicationContext());
    }

    @Override
    protected void hanlderInitialize() {
        // Fills the slot only when it is empty, so a screen that registered later is not
        // displaced.
        if(HandlerHolder.mainActivityUiHandler==null)
            HandlerHolder.mainActivityUiHandler = uiHandler;
    }

    @Override
    public void onPause() {
        // Only the two UI handler slots are withdrawn; AppSocket.eventHandler keeps pointing at
        // socketconnectHandler until another screen installs its own, so socket events can still
        // reach this paused screen.
        eventHandler = null;
        HandlerHolder.mainActivityUiHandler = null;

        super.onPause();
    }

    @Override
    public void onStop() {
        eventHandler = null;
        HandlerHolder.mainActivityUiHandler = null;

        super.onStop();
    }


    @Override
    protected void updateofflineUserList(JSONObject object) {
        try {
            // The payload is flagged as updated and reaches the recent list with code 18 before
            // the availability list changes.
            object.put("updated",true);
            addMessageInRecent(object, 18,false,"");

            final String workspace_id = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            // the own user in the current workspace is skipped while the socket is connected
            if(!(workspace_id.equals(WORKSPACEID) && object.optString("user_id").equals(WORKSPACEUSERID))||(mSocket==null||!mSocket.connected())){
                // Availability type 6 is the offline update; the sibling handlers pass 0 for
                // do-not-disturb, 1 for online and 2 to 4 for the custom statuses.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheAvailableList(object,workspace_id,6);
                    }
                }).start();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends a private chat when its Alarm fires. The server is told through end_private_chat and a
     * successful ack finishes the burnout state, while the burn list entry, both alarms and the
     * stored messages are cleared at once, without waiting for the ack.
     */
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
                            JSONObject obj = (JSONObject)args[0];
                            if(obj != null && obj.optBoolean("success")){
                                finishTheBurnout();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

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

    /**
     * Marks the private chat messages of the alarm's entity in the conversation table and tells
     * the recent list to refresh that workspace with code 34.
     */
    private void changeTheBurnoutMessages(Alarm alarm){
        try{
            if(alarm == null){
                return;
            }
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

    /**
     * Reads the launch extras. WORKSPACEID must be set before WORKSPACEUSERID, which is derived
     * from it, and both before the favourite state and the plan lookup that use them.
     */
    private void fetchData() {
        groupId = getIntent().getStringExtra("group_id");
        newgroup = getIntent().getBooleanExtra("newgroup",false);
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
        // The favourite state loaded here decides which icon initViews shows first.
        favourite_status = conversationTable.getTheGroupFavouriteStatus(groupId, WORKSPACEID);
        planExpiredAndType();
    }



    @Override
    public void onBackPressed() {
        try{
            // Order matters: a visible screen-share conversation takes the back press first;
            // otherwise the dummy viewer is closed and a full-screen session gets code 101 instead
            // of this screen closing.
            if(HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible){
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();

            }else{
                if(HandlerHolder.dummyViewerActivity != null){
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // A conference counts only when full screen, outside every preview, with its
                // handler registered and CattleCallService running.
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
                    // A changed or new group returns to its chat with update_group set, in a new
                    // task, and this screen finishes.
                    back = new Intent(getApplicationContext(), ChatActivity.class);
                    back.putExtra("receiver_id", groupId);
                    back.putExtra("entityType", 2);
                    back.putExtra("update_group", true);

                    back.putExtra("workspace_id",WORKSPACEID);
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(back);

                    finish();
                }else{
                    // Each popBackStack call queues one pop, so the loop queues one per entry
                    // before the default back handling runs.
                    FragmentManager fm = getSupportFragmentManager();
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
        // Every finish, including those from the update and call paths, slides out to the right.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    /**
     * Asks for a permission list on Android M and later. Permissions already granted or still
     * eligible for a rationale are skipped; the first remaining one that was asked before opens
     * the settings dialog and stops the loop, while one asked for the first time only clears its
     * first-time flag. When no dialog opened, the whole list goes to requestPermissions. Example:
     * a camera list never asked before reaches requestPermissions; after a refusal with no
     * rationale left, the next call shows the dialog instead.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldShowRequestPermissionRationale = false;
            for (String permission : requestedPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission) || ActivityCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED) {
                    continue;
                }else{
                    if(!PreferencesUtil.isFirstTimeAskingPermission(GroupprofileActivity.this, permission)){
                        shouldShowRequestPermissionRationale = true;
                        shouldShowRequestPermissionRationale(permission);
                        showPermissionDialog(permission, requestCode);
                        break;
                    }else{
                        PreferencesUtil.firstTimeAskingPermission(this, permission, false);
                    }

                }
            }

            if (!shouldShowRequestPermissionRationale) {
                // Requests the full list, granted entries included; the answer arrives in
                // onRequestPermissionsResult with the same request code.
                requestPermissions(requestedPermissions, requestCode);
            }

        }
    }


    //PERRMISSION DIALOG
    private void showPermissionDialog(String permision_name, int requestCode) {
        try {
            // Saved so cancel and Accept know which request the dialog belongs to.
            PERMISSION_REQUEST_CODE = requestCode;
            Navigation.getInstance().permissionDialog(GroupprofileActivity.this, permision_name, requestCode, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Refuses a pending video call with permission 0 when the socket is connected. share_user_id
     * must name the other party: when the offer's share_user_id is the caller, the offer's user_id
     * is sent instead. emitRejectPermissionAudioVideoScreenShare clears the pending object and
     * flag.
     */
    private void emitstopVideoCall(){
        try{
            if(get_videoCall_object != null){
                String workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, get_videoCall_object.optString("workspace_id"));
                String workspaceuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                if(mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", workspaceuserid);
                        // Example: an offer with user_id "5" and share_user_id equal to the
                        // caller's id sends share_user_id "5".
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

    /**
     * The same refusal for a pending audio call, sent as audio_call_permission.
     */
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

                // The recent list gets the raw event with code 30 before any check.
                if(HandlerHolder.newmessageUiHandler != null){
                    HandlerHolder.newmessageUiHandler.obtainMessage(30 , jsonObject).sendToTarget();
                }
                String workspace_id = Helper.getInstance().getTheWorkspaceid(this ,jsonObject.optString("workspace_id")  );
                String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                //-- update the status in db
                boolean isChanged = conversationTable.updateTheUserStatus(jsonObject, workspace_id);
                // Only a real change touches the map and member list. A status other than 1
                // removes the user from the map, and when that user is the caller in that
                // workspace, all of the workspace's data is cleared.
                if (isChanged) {
                    boolean status = jsonObject.optInt("status") == 1;

                    if (!status) {
                        //remove the logout user location from map
                        JSONObject data = new JSONObject();
                        data.put("user_id",jsonObject.optString("user_id"));
                        data.put("workspace_id", workspace_id);
                        if(HandlerHolder.mapUiHandler != null){
                            HandlerHolder.mapUiHandler.obtainMessage(126 , data).sendToTarget();
                        }

                        if(jsonObject.optString("user_id").equals(workspace_userid)){
                            removeAllTheDataRelatedWorkspaceid(workspace_id);
                        }
                    }

                    if(AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                        checkWhichActivityOpenForStatusUpdate(jsonObject);

                    //modify the member list
                    if(membersList != null && membersList.size() > 0){
                        for (int i = 0; i < membersList.size(); i++){
                            if(membersList.get(i).getUserId().equals(jsonObject.optString("user_id"))){
                                // One matching member is enough to reload the whole profile.
                                setGroupProfile(0);
                                break;
                            }
                        }
                    }
                }

                // Runs even when nothing changed: an active private chat or location tracking with
                // the user is ended, and calls in that workspace are checked.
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


    /**
     * Stops location tracking with a user when connected. The local cleanup happens only in the
     * ack and only on success: the model entry turns inactive, the user leaves the stored tracking
     * array, the notification is cleared and both alarms are cancelled.
     */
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
                                alaram_id = jsonObject.getString("entity_id");
                                updateTheLocationTrackingListModel(alaram_id, false, 0, workspaceid, self_workspace_userid);

                                Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(GroupprofileActivity.this,alaram_id);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // From Android M the notification is found by the key
                                    // workspace, user and 1 joined by underscores, for example
                                    // "w7_42_1"; older versions cancel the numeric id plus 99999,
                                    // so user "42" maps to 100041.
                                    String notification_id_key = workspaceid + "_" + userid + "_" + 1;
                                    Helper.getInstance().checkAndUpdateTheNotifications(GroupprofileActivity.this, userid, notification_id_key);
                                } else {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result decides the branch. When it is granted, the 125, 127 and 129 cases
        // still scan every result and show the settings dialog for a denied one that has no
        // rationale left.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 122:
                    // From Android Q the camera returns only a thumbnail in the result extras,
                    // read in onActivityResult case 6; earlier versions write the full image to a
                    // new MediaStore row.
                    if (Build.VERSION.SDK_INT >= 29)
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (intent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivityForResult(intent, 6);
                        }
                    } else
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                        startActivityForResult(intent, 6);
                    }
                    break;
                case 123:
                    // Storage granted: open the picker.
                    picGroupAvatar();
                    break;

                case 125:
                    try{
                        if(Build.VERSION.SDK_INT >=23 && Settings.canDrawOverlays(this)){
                            boolean showRationale=false;
                            for (int index = 0; index < permissions.length; index++){
                                String perm = permissions[index];
                                if(grantResults[index] == PackageManager.PERMISSION_DENIED ){
                                    if (!shouldShowRequestPermissionRationale(perm)) {
                                        showPermissionDialog(perm,requestCode);
                                        return;
                                    }else{
                                        showRationale=true;
                                    }
                                }
                            }if(!showRationale){
                                // Audio is checked first, then video, then conference; each needs
                                // the overlay grant and a connection before it resumes.
                                if(is_audioCall_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getConnectivityStatus(this)){
                                                moveToAudioCallActivity(get_audioCall_object);
                                            }else{
                                                showToast(getString(R.string.Check_network_connection));
                                            }

                                        }
                                    } else{
                                        moveToAudioCallActivity(get_audioCall_object);
                                    }
                                }else if(is_videoCall_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getInstance().checkVideoCallPermission(this)){
                                                if(Helper.getConnectivityStatus(this)){
                                                    moveToVideoCallActivity(get_videoCall_object);
                                                }else{
                                                    showToast(getString(R.string.Check_network_connection));
                                                }
                                            }else{
                                                requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                            }}
                                    } else{
                                        moveToVideoCallActivity(get_videoCall_object);
                                    }
                                }else if(is_videoConf_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getInstance().checkVideoCallPermission(this)){
                                                if(Helper.getConnectivityStatus(this)){
                                                    moveToVideoConfActivity(get_videoConf_object);
                                                }else{
                                                    showToast(getString(R.string.Check_network_connection));
                                                }
                                            }else{
                                                requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                            }
                                        }
                                    } else{
                                        moveToVideoConfActivity(get_videoConf_object);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 127:
                    // A pending call resumes straight away; otherwise the camera grant resumes a
                    // pending video call.
                    if(isCallDetect) {
                        socketOnInitiateCall(getCallObject);
                    }else {
                        if (Build.VERSION.SDK_INT >= 23){
                            if (Settings.canDrawOverlays(this) ) {
                                boolean showRationale=false;
                                for (int index = 0; index < permissions.length; index++){
                                    String perm = permissions[index];
                                    if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                                        if (!shouldShowRequestPermissionRationale(perm)) {
                                            showPermissionDialog(perm,requestCode);
                                            return;
                                        }else{
                                            showRationale=true;
                                        }
                                    }
                                }if(!showRationale && Settings.canDrawOverlays(this)) {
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
                            }
                        } else{
                            moveToVideoCallActivity(get_videoCall_object);
                        }
                    }
                    break;
                case 129:
                    if (Build.VERSION.SDK_INT >= 23){
                        if (Settings.canDrawOverlays(this) ) {
                            boolean showRationale=false;
                            for (int index = 0; index < permissions.length; index++){
                                String perm = permissions[index];
                                if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                                    if (!shouldShowRequestPermissionRationale(perm)) {
                                        showPermissionDialog(perm,requestCode);
                                        return;
                                    }else{
                                        showRationale=true;
                                    }
                                }
                            }if(!showRationale && Settings.canDrawOverlays(this)) {
                                // The phone-state grant resumes a pending screen share.
                                if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                                    moveToScreensharePreviewActivity(get_screenShare_object);
                                } else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            }
                        }
                    } else{
                        moveToScreensharePreviewActivity(get_screenShare_object);
                    }
                    break;
            }
        } else
        {
            switch (requestCode)
            {
                // Refusals: a denied audio grant refuses the pending audio call.
                case 125:
                    emitstopAudioCall();
                    break;

                case 127:
                    // A denied camera grant refuses the pending call with permission 0 through
                    // call_permission; without a pending call it refuses the pending conference,
                    // or else the pending video call.
                    if(isCallDetect){
                        if(getCallObject != null){
                            try{
                                String workspaceIdStr=getCallObject.optString("workspace_id");
                                String user_id=Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceIdStr);
                                JSONObject object=new JSONObject();
                                object.put("user_id",user_id);
                                object.put("call_id",getCallObject.optString("call_id"));
                                object.put("workspace_id",workspaceIdStr);
                                object.put("permission",0);
                                emitRejectPermissionAudioVideoScreenShare(object,5);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(is_videoConf_Detect){
                            emitstopVideoConf();
                        }else {
                            emitstopVideoCall();
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void initViews() {
        next_button = (ImageView) findViewById(R.id.next_button);
        groupPhoto = (ImageView) findViewById(R.id.groupPhoto);
        groupIcon = (ImageView) findViewById(R.id.groupIcon);
        deleteGroup = (ImageButton) findViewById(R.id.deleteGroup);
        addMembers = (ImageButton) findViewById(R.id.addMembers);
        favourite_button = (ImageButton) findViewById(R.id.favourite_button);
        pinGroup = (ImageButton) findViewById(R.id.pinGroup);
        topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        exit_from_group = (Button) findViewById(R.id.exit_from_group);
        exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        coordinate_layout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionLable = (TextView) findViewById(R.id.actionLable);
        action_lable = (TextView) findViewById(R.id.action_lable);
        groupActionsHolder = (LinearLayout) findViewById(R.id.groupActionsHolder);
        change_profile_pic = (ImageView) findViewById(R.id.change_profile_pic);
        collpase_layout=(CollapsingToolbarLayout)findViewById(R.id.collpase_layout);
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);

        favourite_button.setVisibility(View.VISIBLE);
        favourite_button.setOnClickListener(this);

        // favourite_status was loaded by fetchData, so it must have run before this point.
        if(favourite_status==0){
            favourite_button.setImageResource(R.drawable.ic_fav_inactive);
        }else{
            favourite_button.setImageResource(R.drawable.ic_fav_active);
        }


        groupPhoto.setOnTouchListener(this);
        // Static, so it is reset for this instance before setGroupProfile reads it.
        TAB_POSITION = 0;
        change_profile_pic.setOnClickListener(this);

        topPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard if a view has focus
                if (imm != null && imm.isActive() && getCurrentFocus() != null) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // The touch is consumed only when it actually closed the keyboard.
                    return true;
                }
                return false;
            }
        });
        // setGroupProfile comes before setViewpagerAdapter: on the UI thread runOnUiThread runs
        // its body at once, so SELF_ROLE and membersList are filled before the adapter copies the
        // role into its bundle and createTabIcons reads the member count.
        setGroupProfile(0);
        setViewpagerAdapter();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        Helper.getInstance().closeKeyBoard(this, tabOne);
        // Taps within 800 ms of the last tap or refresh are dropped before the pager moves.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        TAB_POSITION = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Colours the selected tab accent and the others white. tabFive exists only in the five-tab
     * layout, hence its null checks.
     */
    private void setTabSelectTextColor(int tabSelectPosition) {
        switch (tabSelectPosition)
        {
            case 0:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;

            case 1:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));

                break;
            case 2:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;
            case 3:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;
            case 4:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a good version check: offline messages and contacts sync at once, and 10 seconds
     * later a background thread asks for messages missed in every workspace.
     */
    private void callingEvents() {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(10000);
                        getTheMissingMessageFromSocket();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();

            syncOfflineMessages();
            syncContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Helper.getInstance().closeKeyBoard(this, parent_view);
    }

    @Override
    public void onPageSelected(int arg0) {
        TAB_POSITION = arg0;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(groupPhoto.getWindowToken(), 0);
        // next_button is hidden on pages 3 and 4 and shown on the others.
        if (viewPager.getCurrentItem() == 4 || viewPager.getCurrentItem() == 3) {
            next_button.setVisibility(View.GONE);
        } else {
            next_button.setVisibility(View.VISIBLE);
        }

        setTabSelectTextColor(TAB_POSITION);

        if(TAB_POSITION==0){
            groupActionsHolder.setVisibility(View.VISIBLE);
            exit_layout.setVisibility(View.GONE);
            // Every branch hides addMembers and deleteGroup; the branches differ in the app bar,
            // expanded on tab 0 and collapsed on the others.
            if (SELF_ROLE == 3 && USER_STATUS==1) {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            } else if (SELF_ROLE == 1 && USER_STATUS==1) {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            }else{
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            }
            expanding(true,true);
        }else if(TAB_POSITION==1){
            // Tab 1 tells the group info handler with code 0.
            if(HandlerHolder.groupinfoUiHandle != null)
                HandlerHolder.groupinfoUiHandle.sendEmptyMessage(0);
            if ((SELF_ROLE == 3 || SELF_ROLE == 1) && USER_STATUS==1) {
                groupActionsHolder.setVisibility(View.VISIBLE);
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            } else {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
                groupActionsHolder.setVisibility(View.VISIBLE);
            }
            exit_layout.setVisibility(View.GONE);
            expanding(false,true);
        }else{
            if(TAB_POSITION >1 ){
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
                groupActionsHolder.setVisibility(View.VISIBLE);
            }
            exit_layout.setVisibility(View.GONE);
            expanding(false,true);
        }
    }



    private void expanding(final boolean expand, boolean animate) {
            // To expand the app bar
            final AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
            appbar.setExpanded(expand, true);
            if(expand){
                mAppBarLayout.setVisibility(View.VISIBLE);
            }
            // Each call replaces the previous offset listener, which keeps the expand value it
            // was created with.
            if (appBarOffsetListener != null) {
                appbar.removeOnOffsetChangedListener(appBarOffsetListener);
            }
            appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset){
                    // Fully collapsed means the offset equals minus the bar height, e.g. -400 for
                    // a 400 px bar; only then is the bar hidden, and only when collapse was
                    // requested.
                    if (appBarLayout.getHeight() == -verticalOffset ) {
                        if(!expand){
                            mAppBarLayout.setVisibility(View.GONE);
                        }else {
                            mAppBarLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mAppBarLayout.setVisibility(View.VISIBLE);
                    }
                }};
            appbar.addOnOffsetChangedListener(appBarOffsetListener);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {

            // Touches on the group photo close the keyboard and are consumed.
            case R.id.groupPhoto:
                Helper.getInstance().closeKeyBoard(this, v);
                return true;
        }
        return false;
    }


    /**
     * PermissionDialog cancel: refuses the pending audio call for request 125 or the pending video
     * call for 127; other codes do nothing.
     */
    @Override
    public void cancel() {
        switch (PERMISSION_REQUEST_CODE){
            case 125:
                emitstopAudioCall();
                break;

            case 127:
                emitstopVideoCall();
                break;
        }

    }

    /**
     * Opens this app's settings page with the saved request code; when that result is not
     * RESULT_OK, onActivityResult asks again for the permissions of that code.
     */
    @Override
    public void Accept() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent,PERMISSION_REQUEST_CODE);
    }

    /**
     * The call ended: forget the pending call.
     */
    @Override
    protected void socketOnCallEnd() {
        getCallObject=null;
        isCallDetect=false;
    }

    /**
     * Handles an incoming call offer. A missing name is filled from UsersTable, and the offer is
     * kept pending so onResume can replay it. Nothing more happens unless the phone is idle; in
     * the background a notification of type 5 on Android O and later, or a restart through the
     * main activity, takes over. In the foreground a different active call and any conference are
     * ended, then without a showing call preview the permission ladder ends in callPreviewPage,
     * while a preview showing another call gets a busy reply.
     */
    @Override
    protected void socketOnInitiateCall(JSONObject getCallObject) {
        final JSONObject callOBject = getCallObject;
        if (getCallObject != null){
            String work_id = Helper.getInstance()
                    .getTheWorkspaceid(this, getCallObject.optString("workspace_id"));
            if (getCallObject.optString("name") == null || getCallObject.optString("name").trim().isEmpty()){
                if (usersTable == null)
                    usersTable = UsersTable.getInstance(this);
                String ini_id = getCallObject.optString("initiator_id");
                String name = usersTable.gettheUserName(work_id,ini_id);
                try {
                    getCallObject.put("name",name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Stored before the idle check, so an offer that arrives during a phone call remains
            // pending.
            this.getCallObject = callOBject;
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                if (!Helper.getInstance().isAppForground(this)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationHelper.getInstance().sendCallNotification(getCallObject, this, 5);
                    } else
                    {
                        finish();
                        openMainActivityforCall(getCallObject);

                    }
                } else {
                    isCallDetect = true;
                    is_videoCall_Detect = false;
                    is_audioCall_Detect = false;
                    is_screenShare_Detect = false;
                    this.getCallObject = callOBject;
                    // AppSocket's ids are reused when the offer is for the current workspace;
                    // otherwise they are resolved from the offer's workspace.
                    String itsworkspace_id = AppSocket.WORKSPACE_ID;
                    String user_id = AppSocket.WORKSPACE_USERID;
                    if (!getCallObject.optString("workspace_id").equals(AppSocket.WORKSPACE_ID)){
                        itsworkspace_id = Helper.getInstance().getTheWorkspaceid(this, getCallObject.optString("workspace_id"));
                        user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(itsworkspace_id);
                    }

                    // An active call with another call id is ended with code 101 before the new
                    // preview.
                    if (Helper.isInCall && HandlerHolder.callerView != null && !Helper.callUserID.equals(callOBject.optString("call_id"))) {
                        HandlerHolder.callerView.obtainMessage(101).sendToTarget();

                    }if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {

                        HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                    }
                    if (!Helper.iscallPreview){
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().checkVideoCallPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            if (mSocket != null && mSocket.connected()) {
                                                // A running preview service is stopped first so only
                                                // one preview exists.
                                                if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
                                                    stopService(new Intent(this, NewCallerPreview.class));
                                                }
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("user_id", user_id);
                                                jsonObject.put("initiator_id", getCallObject.optString("initiator_id"));
                                                jsonObject.put("call_id", getCallObject.optString("call_id"));
                                                jsonObject.put("call_type", getCallObject.optInt("call_type"));
                                                jsonObject.put("workspace_id", itsworkspace_id);
                                                jsonObject.put("group_id",getCallObject.optString("group_id"));
                                                jsonObject.put("participants",getCallObject.optJSONObject("participants"));
                                                jsonObject.put("join_call",getCallObject.optInt("join_call"));
                                                // The preview payload is the same on every path:
                                                // meeting_id and id empty, waitformore and conf
                                                // false.
                                                jsonObject.put("meeting_id","");
                                                jsonObject.put("id","");
                                                jsonObject.put("waitformore",false);
                                                jsonObject.put("conf",false);
                                                Helper.isAlive = true;
                                                // The pending state is cleared only once the preview
                                                // opens; every other exit keeps it for a later
                                                // retry.
                                                this.getCallObject = null;
                                                isCallDetect = false;
                                                is_already_trigger = false;
                                                Navigation.getInstance().callPreviewPage(this, jsonObject, false,0);
                                            }

                                        }else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }

                                    } else {
                                        requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST,127);
                                    }
                                } else {
                                    openAlertDialog(1);
                                }
                            } else {
                                if (Helper.getConnectivityStatus(this)){
                                    if (mSocket != null && mSocket.connected()) {
                                        if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
                                            stopService(new Intent(this, NewCallerPreview.class));
                                        }
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("user_id", user_id);
                                        jsonObject.put("initiator_id", getCallObject.optString("initiator_id"));
                                        jsonObject.put("call_id", getCallObject.optString("call_id"));
                                        jsonObject.put("call_type", getCallObject.optInt("call_type"));
                                        jsonObject.put("workspace_id", itsworkspace_id);
                                        jsonObject.put("group_id",getCallObject.optString("group_id"));
                                        jsonObject.put("participants",getCallObject.optJSONObject("participants"));
                                        jsonObject.put("join_call",getCallObject.optInt("join_call"));
                                        jsonObject.put("conf",false);
                                        jsonObject.put("meeting_id","");
                                        jsonObject.put("id","");
                                        jsonObject.put("waitformore",false);
                                        Helper.isAlive = true;
                                        this.getCallObject = null;
                                        isCallDetect = false;
                                        is_already_trigger = false;
                                        Navigation.getInstance().callPreviewPage(this, jsonObject, false,0);
                                    }

                                }else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Busy reply, permission 2, when a preview is already showing for a
                        // different call; a repeat of the same call id is ignored.
                        if (!Helper.callUserID.equals(callOBject.optString("call_id"))) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("user_id", user_id);
                                object.put("call_id", callOBject.optString("call_id"));
                                object.put("workspace_id", itsworkspace_id);
                                object.put("permission", 2);
                                emitRejectPermissionAudioVideoScreenShare(object, 5);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Ends a conference: at once when no video preview is open, otherwise after 1000 ms on the
     * main looper, where the global conference state and ids are also reset.
     */
    @Override
    protected void videoConferencingStop(JSONObject getStopViideoConf) {
        is_videoCall_Detect = false;
        if (!Helper.isInVideoPreview){
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            if (HandlerHolder.videoConferenceHandler != null){
                HandlerHolder.videoConferenceHandler.obtainMessage(127).sendToTarget();
            }
        }else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.isConf = false;
                    Helper.confshareUserId = "";
                    Helper.confUserIdworkspaceId = "";
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    if (HandlerHolder.videoConferenceHandler != null){
                        HandlerHolder.videoConferenceHandler.obtainMessage(127).sendToTarget();
                    }

                }
            },1000);
        }
    }

    @Override
    protected void videoConferencinginit(JSONObject getStartVideConf) {
        moveToVideoConfActivity(getStartVideConf);
    }

    /**
     * Turns a conference invite into a preview or a refusal. The invite is stored as pending
     * first; in the background it becomes a notification of type 3 or a restart. In the foreground
     * a phone call in progress, an ongoing one-to-one call or an open video preview each produce a
     * busy reply with permission 2, and screen share, an audio call and a current conference are
     * ended. Otherwise the overlay, camera, phone-state and network checks must pass before
     * videoPreviewPage opens with conf true.
     */
    protected void moveToVideoConfActivity(JSONObject object) {
        if (object != null){
            JSONObject callObject = object;
            try {
                get_videoConf_object = callObject;
                if (!Helper.getInstance().isAppForground(this)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        NotificationHelper.getInstance().sendCallNotification(callObject,this, 3);
                    }else {
                        finish();
                        openMainActivityforVideoConf(callObject);
                    }
                    return;
                }
                is_videoCall_Detect = false;
                is_screenShare_Detect = false;
                is_videoConf_Detect = true;
                String itsworkspace_id = Helper.getInstance().getTheWorkspaceid(this, callObject.optString("workspace_id"));
                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(itsworkspace_id);
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // Phone not idle: busy reply with the call id; the emit clears the pending state
                // when connected.
                if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    if (mSocket != null && mSocket.connected()){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("permission",2);
                        jsonObject.put("user_id", object.optString("user_id"));
                        jsonObject.put("logged_user", user_id);
                        jsonObject.put("workspace_id", itsworkspace_id);
                        jsonObject.put("call_id", object.optString("call_id"));
                        emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                    }
                    return;
                }else {
                    if (!Helper.getInstance().isAppForground(this))
                        return;
                    get_videoConf_object = object;
                    // Set before the checks so message 17 does not start a second setup; cleared
                    // when the preview opens.
                    is_already_trigger = true;
                    if (object == null)
                        return;
                    // Screen share, audio call and a current conference each receive code 101
                    // before the invite is handled.
                    if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null){
                        HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                    }
                    if (Helper.isInAudioCall && HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                    if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                        HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();

                    }
                    // An ongoing one-to-one call gets code 101 and the invite is refused, here
                    // without a call_id.
                    if (Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(101).sendToTarget();
                        if (mSocket != null && mSocket.connected()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("permission",2);
                            jsonObject.put("user_id", object.optString("user_id"));
                            jsonObject.put("logged_user", user_id);
                            jsonObject.put("workspace_id", itsworkspace_id);
                            emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                        }
                        return;
                    }
                }
                is_videoConf_Detect = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        if (Helper.getInstance().checkVideoCallPermission(this)) {
                            if (Helper.getInstance().checkCallStatePermission(this)) {
                                if (Helper.getConnectivityStatus(this)) {
                                    if (!Helper.isInVideoPreview) {

                                        if (mSocket != null && mSocket.connected()) {
                                            // A running preview service is stopped first so only
                                            // one video preview exists.
                                            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                                                stopService(new Intent(this, VideoCallPreviewService.class));
                                            }
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("user_id", user_id);
                                            jsonObject.put("share_user_id", object.optString("user_id"));
                                            jsonObject.put("workspace_id", itsworkspace_id);
                                            jsonObject.put("conf", true);
                                            // The whole invite travels as a string under
                                            // caller_object.
                                            jsonObject.put("caller_object", object.toString());
                                            Helper.isAlive = true;
                                            this.get_videoConf_object = null;
                                            is_videoConf_Detect = false;
                                            is_already_trigger = false;
                                            Navigation.getInstance().videoPreviewPage(this, jsonObject, false, 0);
                                        }
                                    }else {
                                        if (mSocket != null && mSocket.connected()) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("permission",2);
                                            jsonObject.put("user_id", object.optString("user_id"));
                                            jsonObject.put("logged_user", user_id);
                                            jsonObject.put("workspace_id", itsworkspace_id);
                                            jsonObject.put("call_id", object.optString("call_id"));
                                            emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                                        }
                                    }
                                } else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            } else {
                                requestAppPermissions(Values.Permissions.READ_PHONE_STATE_PERMISSION_LIST,129);
                            }
                        } else {
                            requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST,127);
                        }
                    } else {
                        // Missing overlay grant: the system screen opens with 130 and
                        // onActivityResult resumes the conference.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 130);
                    }
                } else {
                    if (Helper.getConnectivityStatus(this)) {
                        if (!Helper.isInVideoPreview) {
                            if (mSocket != null && mSocket.connected()) {
                                if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                                    stopService(new Intent(this, VideoCallPreviewService.class));
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id", user_id);
                                jsonObject.put("share_user_id", object.optString("user_id"));
                                jsonObject.put("workspace_id", itsworkspace_id);
                                jsonObject.put("conf", true);
                                jsonObject.put("caller_object",object.toString());
                                Helper.isAlive = true;
                                this.get_videoConf_object = null;
                                is_videoConf_Detect = false;
                                Navigation.getInstance().videoPreviewPage(this,jsonObject,false,0);
                            }

                        }else {
                            if (mSocket != null && mSocket.connected()){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("permission",2);
                                jsonObject.put("user_id",object.optString("user_id"));
                                jsonObject.put("logged_user",user_id);
                                jsonObject.put("workspace_id",itsworkspace_id);
                                jsonObject.put("call_id",object.optString("call_id"));
                                emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                            }
                        }
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                }
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a refusal or busy reply over the socket, choosing the event by notification_type. Only
     * when connected are the matching pending object and flag cleared, so while offline the offer
     * stays pending.
     */
    private void emitRejectPermissionAudioVideoScreenShare(JSONObject jsonObject, int notification_type) {
        try {
            if (mSocket != null && mSocket.connected()) {
                switch (notification_type){
                    case 0://AudioCALL
                        get_audioCall_object = null;
                        is_audioCall_Detect = false;
                        mSocket.emit("audio_call_permission",jsonObject);
                        break;
                    case 1://VideoCALL
                        get_videoCall_object = null;
                        is_videoCall_Detect = false;
                        mSocket.emit("video_call_permission",jsonObject);
                        break;
                    case 2://ScreenShare
                        get_screenShare_object = null;
                        is_screenShare_Detect = false;
                        mSocket.emit("screen_share_permission",jsonObject);
                        break;
                    case 3://VideoConference
                        get_videoConf_object = null;
                        is_videoConf_Detect = false;
                        mSocket.emit("video_conference_permission",jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                        break;
                    case 5://CALL
                        getCallObject = null;
                        isCallDetect = false;
                        mSocket.emit("call_permission",jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                        break;

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateStatusOneUserList(JSONObject getStatusOne) {
        try {
            final JSONObject statusOneObject = getStatusOne;
            getStatusOne.put("updated",true);
            addMessageInRecent(getStatusOne,52,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusOneObject.optString("workspace_id"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Availability type 2; the two sibling handlers use 3 and 4.
                    updateTheAvailableList(statusOneObject,work_id,2);

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateStatusTwoUserList(JSONObject getStatusTwo) {
        try {
            final JSONObject statusTwoObject = getStatusTwo;
            getStatusTwo.put("updated",true);
            addMessageInRecent(getStatusTwo,53,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusTwoObject.optString("workspace_id"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(statusTwoObject,work_id,3);

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateStatusThreeUserList(JSONObject getStatusThree) {
        try {
            final JSONObject statusThreeObject = getStatusThree;
            getStatusThree.put("updated",true);
            addMessageInRecent(getStatusThree,54,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusThreeObject.optString("workspace_id"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(statusThreeObject,work_id,4);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUserLastKnownLocation(JSONObject getLocation) {
        if (getLocation != null) {
            if (HandlerHolder.mapUiHandler != null) {
                HandlerHolder.mapUiHandler.obtainMessage(109, getLocation).sendToTarget();
            }
            JSONObject object = getLocation;
            String user_id = object.optString("entity_id");
            String lati = object.optString("latitude");
            String longi = object.optString("longitude");
            JSONObject jsonObject = new JSONObject();
            JSONArray hdf = new JSONArray();
            // The stored tracking array is rewritten in place: every entry whose user_id equals
            // entity_id gets the new latitude and longitude as strings, e.g. entity "9" updates
            // each entry with user_id "9".
            if (sharedPreferences.getString("location_tracking_users_array", "") != null && !sharedPreferences.getString("location_tracking_users_array", "").trim().isEmpty() && !sharedPreferences.getString("location_tracking_users_array", "").equals("null")) {
                String json = sharedPreferences.getString("location_tracking_users_array", "");
                 try {
                     hdf = new JSONArray(json);
                     if (hdf.length() > 0) {
                         for (int i = 0; i < hdf.length(); i++) {
                             if (hdf.optJSONObject(i).optString("user_id").equals(user_id)) {
                                 jsonObject = hdf.optJSONObject(i);
                                 jsonObject.put("latitude",String.valueOf(lati));
                                 jsonObject.put("longitude",String.valueOf(longi));
                             }
                         }

                     }
                 }catch (JSONException e){
                     e.printStackTrace();
                 }
            }
            // Written back even when nothing matched; an absent array is written as an empty one.
            sharedPreferences.edit().putString("location_tracking_users_array", hdf.toString()).apply();
        }
    }


    /**
     * Applies the answer to a location tracking request. The other party is entity_id unless it is
     * the caller, then user_id unless it is the caller, else the caller's own id; the comparisons
     * use this screen's WORKSPACEUSERID. Every answer clears the reminder and the notification,
     * permission 1 also sets the expiry alarm, and the model entry stays active unless the
     * permission is 0.
     */
    @Override
    protected void locationTrackingPermission(JSONObject locationTrackingPermissionJsonObject) {
        try {
            alaram_id = WORKSPACEUSERID;
            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, locationTrackingPermissionJsonObject.optString("workspace_id"));
            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

            if (locationTrackingPermissionJsonObject != null && !locationTrackingPermissionJsonObject.optString("entity_id").equals(WORKSPACEUSERID)) {

                alaram_id = locationTrackingPermissionJsonObject.optString("entity_id");

            } else if (!locationTrackingPermissionJsonObject.optString("user_id").equals(WORKSPACEUSERID)) {

                alaram_id = locationTrackingPermissionJsonObject.optString("user_id");

            }

            // Kept so setTheLocationTrackingAlaramManager saves it with the session.
            locationTrackingRequestType = locationTrackingPermissionJsonObject.optInt("type");

            // The reminder is cancelled first, since an answer has arrived.
            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, alaram_id, 1, workspaceId, userId, true);


            if (locationTrackingPermissionJsonObject.optInt("permission") == 1) {
                setTheLocationTrackingAlaramManager(locationTrackingPermissionJsonObject.optString("start_time"), locationTrackingPermissionJsonObject.optString("time"), alaram_id, workspaceId, userId, locationTrackingPermissionJsonObject);// set the recurring alaram
            }

            Helper.getInstance().clearTheBurnoutNotification(String.valueOf(alaram_id), GroupprofileActivity.this, true, workspaceId);// clear the burn list notification

            if (locationTrackingPermissionJsonObject.optInt("permission") != 0) {
                updateTheLocationTrackingListModel(alaram_id, true, locationTrackingPermissionJsonObject.optInt("permission"), workspaceId, userId);
            } else {
                updateTheLocationTrackingListModel(alaram_id, false, locationTrackingPermissionJsonObject.optInt("permission"), workspaceId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void stopLocationTracking(JSONObject stopLocationTrackingObject) {
        if (stopLocationTrackingObject != null) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheLocationTrackingStatus(stopLocationTrackingObject);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops location tracking when its alarm fires: the map is told with code 1119, the server
     * gets stop_location_tracking with the ack ignored, and the model entry and both alarms are
     * cleared without waiting.
     */
    private void socketEmitStopLocationTracking(Alarm alarm) {
        try {
            if (alarm != null) {
                JSONObject locationTrackingObject = new JSONObject();
                locationTrackingObject.put("entity_id", alarm.getId());
                locationTrackingObject.put("workspace_id", alarm.getWorkspaceId());


                if (HandlerHolder.mapUiHandler != null) {
                    HandlerHolder.mapUiHandler.obtainMessage(1119, alarm).sendToTarget();
                }


                if (mSocket != null)
                mSocket.emit("stop_location_tracking", locationTrackingObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject responseObject = (JSONObject) args[0];

                            if (responseObject != null) {
                                responseObject.optBoolean("success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            updateTheLocationTrackingListModel(String.valueOf(alarm.getId()), false, 0, alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
            Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Applies a stop of location tracking by the other party: map code 107, notification cleanup,
     * removal from the stored array and the model, both alarms cancelled, recent list code 42 and
     * the burnout notification cleared.
     */
    private void updateTheLocationTrackingStatus(JSONObject stopLocationTrackingObject) {
        if (stopLocationTrackingObject != null) {
            try {


                if (HandlerHolder.mapUiHandler != null) {
                    HandlerHolder.mapUiHandler.obtainMessage(107, stopLocationTrackingObject).sendToTarget();
                }


                String workspaceUserId = "";

                String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, stopLocationTrackingObject.optString("workspace_id"));

                String usreId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                if (!stopLocationTrackingObject.optString("entity_id").equals(usreId)) {
                    workspaceUserId = stopLocationTrackingObject.optString("entity_id");

                } else if (!stopLocationTrackingObject.optString("user_id").equals(usreId)) {

                    workspaceUserId = stopLocationTrackingObject.optString("user_id");
                }

                int permission = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String addTAG = workspaceId + "_" + workspaceUserId + "_1";
                    Helper.getInstance().checkAndUpdateTheNotifications(GroupprofileActivity.this, workspaceUserId, addTAG);
                } else {
                    // Below Android M the id must be numeric; otherwise parseInt throws and the
                    // catch skips the remaining steps.
                    Notifcationmanager.getNotifcationManager(GroupprofileActivity.this).cancel(Integer.parseInt(workspaceUserId) + 99999);
                }

                Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(GroupprofileActivity.this, workspaceUserId);

                updateTheLocationTrackingListModel(workspaceUserId, false, permission, workspaceId, usreId);

                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, workspaceUserId, 1, workspaceId, usreId, true);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, workspaceUserId, 1, workspaceId, usreId, true);


                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(42).sendToTarget();
                }


                Helper.getInstance().clearTheBurnoutNotification(workspaceUserId, GroupprofileActivity.this, true, workspaceId);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start of a location tracking request from another user: the model entry is added with status
     * 2, a notification is shown and a 30-second reminder is scheduled.
     */
    @Override
    protected void initLocationTracking(JSONObject initLocationTrackingObject) {
        if (initLocationTrackingObject != null) {

            try {

                String workspaceId = initLocationTrackingObject.optString("workspace_id");

                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                String recevierId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                String workspaceUserId = "";

                // The other party is user_id unless it is the caller, else entity_id; when both
                // equal the caller it stays empty and updateTheLocationTrackingListModel ignores
                // the empty id.
                if (initLocationTrackingObject.optString("user_id") != null && !initLocationTrackingObject.optString("user_id").equals(WORKSPACEUSERID)) {
                    workspaceUserId = initLocationTrackingObject.optString("user_id");
                } else if (initLocationTrackingObject.optString("entity_id") != null && !initLocationTrackingObject.optString("entity_id").equals(WORKSPACEUSERID)) {
                    workspaceUserId = initLocationTrackingObject.optString("entity_id");
                }


                int type = initLocationTrackingObject.optInt("type");
                updateTheLocationTrackingListModel(workspaceUserId, true, 2, workspaceId, recevierId);
                NotificationHelper.getInstance().pushLocationTrackingNotification(GroupprofileActivity.this, workspaceUserId, 1, 0, workspaceId, type);
                startTheCountDownTimer("", workspaceUserId, workspaceId, recevierId, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the tracking session and schedules its end. A missing start time means now; the alarm
     * fires at start_time plus time minutes, e.g. start 10:00:00 with time "15" fires at 10:15:00.
     */
    private void setTheLocationTrackingAlaramManager(String startTime, String time, String alaramId, String workspaceId, String wsUerId, JSONObject locationTrackingObject) {

        try {

            if (startTime == null || startTime.trim().isEmpty() || startTime.trim().equals("null")) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = simpleDateFormat1.format(Calendar.getInstance().getTime());
                startTime = currentDate;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(startTime);


            JSONObject observerObject = new JSONObject();
            JSONArray locationTrackingdataArray = new JSONArray();

            // Request type 2 stores this device's id with the session; other types store an empty
            // value.
            String requestType = locationTrackingObject.optInt("request_type") == 2 ? sharedPreferences.getString("device_id", "") : "";
            addTheTrackingUserData(startTime, time, workspaceId, wsUerId, alaramId, locationTrackingRequestType, requestType);

            Alarm alarm = new Alarm();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // A non-numeric time throws here after the session was saved, so no alarm is set.
            calendar.add(Calendar.MINUTE, Integer.parseInt(time));
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setId(alaramId);
            alarm.setWorkspaceUserid(wsUerId);
            alarm.setWorkspaceId(workspaceId);
            alarm.setUserID(alaramId);
            alarm.setEntityType(1);
            alarm.setAlarmActive(true);
            alarm.setRemainderTime(false);
            alarm.setLocationTracking(true);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps AppSocket's shared location tracking list in step and tells the recent list with code
     * 41. An existing entry is removed when inactive or gets the new status when active; an
     * unknown id is appended with the given status and active flag, even when inactive. Empty or
     * "null" ids are ignored. synchronized serialises the calls this activity makes from its
     * worker threads.
     */
    private synchronized void updateTheLocationTrackingListModel(String workSpaceUserID, boolean active, int permission, String workspaceID, String user_id) {
        if (workSpaceUserID != null && !workSpaceUserID.trim().isEmpty() && !workSpaceUserID.trim().equals("null")) {
            boolean isAlreadyExist = false;

            if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeLocationTrackingUsersList.size(); i++) {
                    if (AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(workSpaceUserID)) {
                        if (!active) {
                            AppSocket.activeLocationTrackingUsersList.remove(i);
                        } else if (active) {
                            AppSocket.activeLocationTrackingUsersList.get(i).setStatus(permission);
                        }

                        isAlreadyExist = true;
                        break;
                    }
                }
            }

            // Example: active true with status 1 for an unknown id appends an active entry with
            // status 1.
            if (!isAlreadyExist) {
                LocationSharingModel locationSharingModel = new LocationSharingModel();
                locationSharingModel.setEntityId(workSpaceUserID);
                locationSharingModel.setEntityType(1);
                locationSharingModel.setStatus(permission);
                locationSharingModel.setUserId(user_id);
                locationSharingModel.setUserActive(active);
                locationSharingModel.setWorkspaceId(workspaceID);
                locationSharingModel.setWorkspaceUserid(user_id);
                AppSocket.activeLocationTrackingUsersList.add(locationSharingModel);

            }

            try {
                JSONObject userObject = new JSONObject();
                userObject.put("entity_id", workSpaceUserID);
                userObject.put("entity_type", 1);
                userObject.put("active", active);
                userObject.put("status", permission);
                userObject.put("workspace_id", workspaceID);
                userObject.put("workspace_userid", user_id);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(41, userObject).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores the user object found under "user", tells the recent list with code 44 and rechecks
     * open screens and calls in that workspace.
     */
    @Override
    protected void onSocketUserUpdate(JSONObject userUpdateJsonObject) {

        if (userUpdateJsonObject != null) {
            try {
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(GroupprofileActivity.this);
                }
                JSONObject userObject = userUpdateJsonObject.optJSONObject("user");
                if (userObject != null) {
                    usersTable.updateTheUser(userObject);
                }

                if (HandlerHolder.newmessageUiHandler != null) {
                    // Code 44 is sent even when the payload had no user object, with a null obj.
                    HandlerHolder.newmessageUiHandler.obtainMessage(44, userObject).sendToTarget();

                }
                checkWhichActivityOpenToUpdateUSerdata(userObject);
                checkandStopTheVideoAudioScreenShare(userObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the workspace and lets checkTheAudioandVideoCall act only when the result is
     * non-empty.
     */
    private void checkandStopTheVideoAudioScreenShare(JSONObject userObject) {
        if (userObject != null)
            try {
                String workspaceId = userObject.optString("workspace_id");
                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                if (workspaceId != null && !workspaceId.trim().isEmpty() && !workspaceId.trim().equals("null")) {
                    checkTheAudioandVideoCall(workspaceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    @Override
    protected void onSocketPermissionUpdated(JSONObject socketPermissionUpdated) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(46, socketPermissionUpdated).sendToTarget();
            }
            permissionUpdate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes member count and member list visibility from AppSocket.permissionObject for this
     * workspace, the caller's role and the group type, e.g. a type 0 group uses tag "2" and any
     * other type "24". The label change is posted to the UI thread, so any thread may call this.
     */
    public void permissionUpdate() {
        String permissionTag = "";
        if (GROUP_TYPE == 0) {
            permissionTag = "2";
        }else {
            permissionTag = "24";
        }
        showmembercount = Helper.getInstance().groupMemberControlls(AppSocket.permissionObject.optJSONObject(WORKSPACEID), String.valueOf(SELF_ROLE), GROUP_TYPE,
                permissionTag,"members_count");
        showMemberList = Helper.getInstance().groupMemberControlls(AppSocket.permissionObject.optJSONObject(WORKSPACEID), String.valueOf(SELF_ROLE), GROUP_TYPE,
                permissionTag,"members_list");
        if (count_members != null)
            runOnUiThread(new Runnable() {

                public void run() {
                    count_members.setVisibility(showmembercount ? View.VISIBLE : View.GONE);

                }
            });

    }

    /**
     * Global permission changes are only relayed with code 46; unlike the workspace variant,
     * visibility is not recomputed here.
     */
    @Override
    protected void onSocketGlobalPermissionUpdated(JSONObject socketGlobalPermissionUpdated) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(46, socketGlobalPermissionUpdated).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Handles removal of a restricted workspace member: the member record is removed, the
     * application and recent screens are told with 32 and 48, every active call or preview gets
     * code 126 with the workspace and the caller's id, and the workspace's alarms and data are
     * cleared.
     */
    @Override
    protected void onSocketIsorangeMemberremoved(JSONObject socketIsorangeMemberremovedJsonObject) {
        if (socketIsorangeMemberremovedJsonObject != null) {
            try {
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(GroupprofileActivity.this);
                }

                workspaceTable.removeTheorangeMember(socketIsorangeMemberremovedJsonObject);

                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(32).sendToTarget();
                }

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(48).sendToTarget();
                }

                String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, socketIsorangeMemberremovedJsonObject.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                try {
                    JSONObject removeForwardContactObject = new JSONObject();
                    removeForwardContactObject.put("workspace_id", workspaceId);
                    removeForwardContactObject.put("share_user_id", userId);

                    // The conference handler is told only while a conference is on.
                    if (Helper.isConf) {
                        if (HandlerHolder.videoConferenceHandler != null) {
                            HandlerHolder.videoConferenceHandler.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.isInVideoPreview || Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }
                    if (Helper.isInAudioPreview || Helper.isInAudioCall) {
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.isInScreenPreview || Helper.isScreenShare) {
                        if (HandlerHolder.screenShareViewer != null) {
                            HandlerHolder.screenShareViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.iscallPreview || Helper.isInCall) {
                        // Call preview and caller view also get remote_user_id, set to the
                        // caller's id.
                        removeForwardContactObject.put("remote_user_id", userId);

                        if (HandlerHolder.callPreview != null) {
                            HandlerHolder.callPreview.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                        if (HandlerHolder.callerView != null) {
                            HandlerHolder.callerView.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                removeTheBurnoutAndLocationUserAlarams(workspaceId, userId);
                removeAllTheDataRelatedWorkspaceid(workspaceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Adds the member record, fetches the workspace's data and tells the application handler with
     * code 32.
     */
    @Override
    protected void onSocketIsorangeMemberAdded(JSONObject socketIsorangeMemberAddedJsonObject) {
        if (socketIsorangeMemberAddedJsonObject != null) {

            try {
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(GroupprofileActivity.this);
                }

                workspaceTable.addTheorangeMember(socketIsorangeMemberAddedJsonObject);
                getTheAllDataFromWorkspaceID(socketIsorangeMemberAddedJsonObject.optString("workspace_id"));
                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(32).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Start of a private chat request: the burn list entry gets status 2, a notification is shown
     * and a 30-second reminder is scheduled. Unlike initLocationTracking, the other party is
     * compared with the id resolved from the payload's workspace.
     */
    @Override
    protected void initPrivateChat(JSONObject initLocationTrackingObject) {
        if (initLocationTrackingObject != null) {

            try {

                String workspaceId = initLocationTrackingObject.optString("workspace_id");

                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                String recevierId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                String workspaceUserId = "";

                if (initLocationTrackingObject.optString("user_id") != null && !initLocationTrackingObject.optString("user_id").equals(recevierId)) {
                    workspaceUserId = initLocationTrackingObject.optString("user_id");
                } else if (initLocationTrackingObject.optString("entity_id") != null && !initLocationTrackingObject.optString("entity_id").equals(recevierId)) {
                    workspaceUserId = initLocationTrackingObject.optString("entity_id");
                }

                updateTheBURNlistModel(workspaceUserId, true, 2, workspaceId, recevierId);
                NotificationHelper.getInstance().pushPrivateChatNotification(GroupprofileActivity.this, workspaceUserId, 1, 0, workspaceId);
                startTheCountDownTimer("", workspaceUserId, workspaceId, recevierId, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a private chat answer. The other party is chosen as in locationTrackingPermission
     * but against the resolved workspace user; permission 1 saves the session and schedules its
     * end, and 0 removes the burn list entry.
     */
    @Override
    protected void privateChatPermission(JSONObject PrivateChatPermissionJsonObject) {
        try {
            alaram_id = WORKSPACEUSERID;

            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, PrivateChatPermissionJsonObject.optString("workspace_id"));
            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

            if (PrivateChatPermissionJsonObject != null && !PrivateChatPermissionJsonObject.optString("entity_id").equals(userId)) {
                alaram_id = PrivateChatPermissionJsonObject.optString("entity_id");

            } else if (!PrivateChatPermissionJsonObject.optString("user_id").equals(userId)) {
                alaram_id = PrivateChatPermissionJsonObject.optString("user_id");
            }

            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, alaram_id, 1, workspaceId, userId, false);

            Helper.getInstance().clearTheBurnoutNotification(alaram_id, GroupprofileActivity.this, false, workspaceId);

            if (PrivateChatPermissionJsonObject.optInt("permission") == 1) {
                setTheAlaramManager(PrivateChatPermissionJsonObject.optString("start_time"), PrivateChatPermissionJsonObject.optString("time"), alaram_id, workspaceId, userId);
            }

            if (PrivateChatPermissionJsonObject.optInt("permission") != 0) {
                updateTheBURNlistModel(alaram_id, true, PrivateChatPermissionJsonObject.optInt("permission"), workspaceId, userId);
            } else {
                updateTheBURNlistModel(alaram_id, false, PrivateChatPermissionJsonObject.optInt("permission"), workspaceId, userId);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void endPrivateChat(JSONObject endprivateChatObject) {
        if (endprivateChatObject != null) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheBurnoutMessages(endprivateChatObject);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Replaces AppSocket's burn list with the server's list when success is true; otherwise the
     * list is left as it was. Recent list code 35 follows the rebuild.
     */
    @Override
    protected void allBurnoutUserList(final JSONObject burnouUserListJSONObject) {
        try {
            if (burnouUserListJSONObject != null) {
                if (burnouUserListJSONObject.optBoolean("success")) {
                    if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                        AppSocket.activeBurnOutUsersList.clear();
                    }
                    JSONArray burnoutListUsersArray = burnouUserListJSONObject.optJSONArray("data");
                    if (burnoutListUsersArray != null && burnoutListUsersArray.length() > 0) {
                        for (int i = 0; i < burnoutListUsersArray.length(); i++) {
                            BurnListModel burnListModel = new BurnListModel();
                            burnListModel.setStatus(burnoutListUsersArray.optJSONObject(i).optInt("status"));


                            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, burnoutListUsersArray.optJSONObject(i).optString("workspace_id"));
                            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                            burnListModel.setWorkspaceId(burnoutListUsersArray.optJSONObject(i).optString("workspace_id"));
                            burnListModel.setUserId(userId);

                            // The entity is the row's user_id unless that is the caller, else
                            // entity_id; the row's raw workspace_id is stored, not the resolved
                            // one.
                            if (burnoutListUsersArray.optJSONObject(i).optString("user_id") != null && !burnoutListUsersArray.optJSONObject(i).optString("user_id").equals(userId)) {
                                burnListModel.setEntityId(burnoutListUsersArray.optJSONObject(i).optString("user_id"));
                            } else {
                                burnListModel.setEntityId(burnoutListUsersArray.optJSONObject(i).optString("entity_id"));
                            }

                            burnListModel.setEntityType(1);
                            AppSocket.activeBurnOutUsersList.add(burnListModel);

                        }
                    }

                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(35).sendToTarget();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the 30-second reminder for a new request. Both callers pass an empty send_time, so
     * the current time is used; when returnThesocnds reports no time left, the reminder alarm is
     * cancelled instead.
     */
    private void startTheCountDownTimer(String send_time, String entity_id, String workspace_id, String workspace_userId, boolean is_private) {
        try {
            reconnected_time_count = 0;
            if (calculateTimerfor30 != null) {
                calculateTimerfor30.cancel();
            }
            calculateTimerfor30 = new Timer();
            if (send_time == null || send_time.trim().isEmpty() || send_time.trim().equals("null") || send_time.trim().equals("")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                send_time = dateFormat.format(cal.getTime());
            }

            long seconds = Helper.getInstance().returnThesocnds(send_time, 30L);

            if (seconds > 0) {
                setRemaindercountDownTimer(entity_id, 1, workspace_id, workspace_userId, is_private);

            } else {
                try {
                    Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, workspace_userId, is_private);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the reminder alarm 30 seconds ahead. Formatting now to whole seconds and parsing
     * it back drops the milliseconds, e.g. 12:00:05.700 gives an alarm at 12:00:35.000.
     */
    private void setRemaindercountDownTimer(String userId, int entity_type, String workspace_id, String workspace_userId, boolean is_private) {
        try {
            Alarm alarm = new Alarm();
            alarm.setId(userId);
            alarm.setUserID(userId);
            alarm.setEntityType(entity_type);


            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date current_Date = dateFormat.parse(currentDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current_Date);

            alarm.setWorkspaceId(workspace_id);
            alarm.setWorkspaceUserid(workspace_userId);

            // reminder fires 30 seconds from now
            calendar.add(Calendar.SECOND, 30);
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setAlarmActive(true);
            alarm.setRemainderTime(true);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Ends a private chat with a user whose status changed: alarms and the burn list entry are
     * cleared first, then end_private_chat is emitted when connected and a successful ack finishes
     * the burnout state.
     */
    private void emitBurnoutEvnetToStopPrivateChat(String userId, String workspaceId, String recieverWorkspaceId) {

        try {
            JSONObject object = new JSONObject();
            object.put("entity_id", userId);
            object.put("workspace_id", workspaceId);

            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, userId, 1, workspaceId, recieverWorkspaceId, false);
            Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, userId, 1, workspaceId, recieverWorkspaceId, false);
            updateTheBURNlistModel(userId, false, 0, workspaceId, recieverWorkspaceId);

            if (mSocket != null) {
                if (mSocket.connected()) {

                    mSocket.emit("end_private_chat", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject obj = (JSONObject) args[0];
                                if (obj != null) {
                                    if (obj.optBoolean("success")) {
                                        finishTheBurnout();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Clears the burnout flag and cancels the timer.
     */
    private void finishTheBurnout() {
        try {
            is_burnout_active = false;
            if (calculateTimerfor30 != null) {
                calculateTimerfor30.cancel();
                calculateTimerfor30 = null;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps AppSocket's burn list in step and tells the recent list with code 36. An existing
     * entry is removed or gets the new status; a new entry gets status 1 when active and 0 when
     * not, while the message still carries the given status, e.g. is_plus true with status 2
     * stores 1 but sends 2.
     */
    private void updateTheBURNlistModel(String entity_id, boolean is_plus, int status, String workspace_id, String workspace_userid) {
        if (entity_id != null && !entity_id.trim().isEmpty() && !entity_id.trim().equals("null")) {
            boolean is_exit = false;
            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                    if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entity_id)) {
                        is_exit = true;
                        if (!is_plus) {
                            AppSocket.activeBurnOutUsersList.remove(i);
                        } else {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(status);
                        }

                        break;
                    }
                }
            }

            if (!is_exit) {
                BurnListModel burnListModel = new BurnListModel();
                burnListModel.setEntityId(entity_id);
                burnListModel.setEntityType(1);
                if (is_plus) {
                    burnListModel.setStatus(1);
                } else {
                    burnListModel.setStatus(0);
                }
                burnListModel.setUserId(workspace_userid);
                burnListModel.setUserActive(is_plus);
                burnListModel.setWorkspaceId(workspace_id);
                burnListModel.setWorkspaceUserid(workspace_userid);
                AppSocket.activeBurnOutUsersList.add(burnListModel);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", entity_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", is_plus);
                jsonObject.put("status", status);
                jsonObject.put("workspace_id", workspace_id);
                jsonObject.put("workspace_userid", workspace_userid);
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves a private chat session in the burnout_users_array preference and schedules its end.
     * Entries with the same user_id get the new times; when none exists, a new entry with the ids
     * and privateChart true is appended.
     */
    private void setTheAlaramManager(String start_time, String Reminder_time, String user_id, String workspace_id, String workspace_userId) {
        try {

            if (start_time == null || start_time.trim().isEmpty() || start_time.trim().equals("null")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                start_time = dateFormat.format(cal.getTime());
            }

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(start_time);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            boolean is_exist = false;
            if (sharedPreferences != null && sharedPreferences.getString("burnout_users_array", "") != null && !sharedPreferences.getString("burnout_users_array", "").trim().isEmpty() && !sharedPreferences.getString("burnout_users_array", "").equals("null")) {
                String array = sharedPreferences.getString("burnout_users_array", "");
                jsonArray = new JSONArray(array);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optString("user_id").equals(user_id)) {
                            is_exist = true;
                            jsonObject = jsonArray.optJSONObject(i);
                            jsonObject.put("start_time", start_time);
                            jsonObject.put("time", Reminder_time);
                        }
                    }
                }
            }

            if (!is_exist) {
                jsonObject.put("user_id", user_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("start_time", start_time);
                jsonObject.put("time", Reminder_time);
                jsonObject.put("workspace_id", workspace_id);
                jsonObject.put("workspace_userid", workspace_userId);
                jsonObject.put("privateChart", true);

                jsonArray.put(jsonObject);
            }
            sharedPreferences.edit().putString("burnout_users_array", jsonArray.toString()).apply();

            Alarm alarm = new Alarm();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Reminder_time is given in minutes
            calendar.add(Calendar.MINUTE, Integer.parseInt(Reminder_time));
            // Example: start 10:00:00 with Reminder_time "30" sets the alarm to 10:30:00.
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setId(user_id);
            alarm.setUserID(user_id);
            alarm.setWorkspaceId(workspace_id);
            alarm.setWorkspaceUserid(workspace_userId);
            alarm.setEntityType(1);
            alarm.setAlarmActive(true);
            alarm.setLocationTracking(false);
            alarm.setRemainderTime(false);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies an end of a private chat by the other party: notification, stored array, burn list,
     * messages and both alarms are cleared, then the recent list refreshes the workspace with code
     * 34.
     */
    private void updateTheBurnoutMessages(JSONObject jsonObject) {
        if (jsonObject != null) {

            try {
                String entity_id = "";
                String workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, jsonObject.optString("workspace_id"));
                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

                if (!jsonObject.optString("entity_id").equals(user_id)) {
                    entity_id = jsonObject.optString("entity_id");
                } else if (!jsonObject.optString("user_id").equals(user_id)) {
                    entity_id = jsonObject.optString("user_id");
                }

                Helper.getInstance().clearTheBurnoutNotification(entity_id, GroupprofileActivity.this, false, workspace_id);
                Helper.getInstance().removeTheObjectFromBurnoutUserArray(GroupprofileActivity.this, entity_id);
                updateTheBURNlistModel(entity_id, false, 0, workspace_id,user_id);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                }

                conversationTable.updateTheBurnoutMessages(entity_id, 1, workspace_id,user_id);

                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, user_id, false);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, user_id, false);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(34, workspace_id).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks deleted or recalled messages and informs the open screens. which_type 0 sends code 77
     * everywhere; 2 sends 78 to the recent and conversation screens and 77 to the image viewer,
     * stores the member's name and id with the change, and after 2 seconds rebuilds the
     * notifications.
     */
    @Override
    protected void deleteMessageIdsFromDB(JSONObject jsonObject, int which_type) {
        if (jsonObject != null) {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("message_id");
            String workSpaceID = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, jsonObject.optString("workspace_id"));
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceID);
            JSONObject object = new JSONObject();
            try {
                if (which_type == 2) {
                    object.put("name", jsonObject.optString("member_name"));
                    object.put("user_id", jsonObject.optString("user_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversationTable.updateTheMessageStatus(jsonArray, which_type, workSpaceID, user_id, object);

            if (HandlerHolder.newmessageUiHandler != null) {
                if (which_type == 0) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(77, jsonObject).sendToTarget();
                } else if (which_type == 2) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(78, jsonObject).sendToTarget();

                }
            }

            if (HandlerHolder.conversationHandler != null) {
                if (which_type == 0) {
                    HandlerHolder.conversationHandler.obtainMessage(77, jsonObject).sendToTarget();

                } else if (which_type == 2) {
                    HandlerHolder.conversationHandler.obtainMessage(78, jsonObject).sendToTarget();

                }
            }
            if (HandlerHolder.imageviewHandler != null) {
                if (which_type == 2) {
                    HandlerHolder.imageviewHandler.obtainMessage(77, jsonObject).sendToTarget();
                }
                if (which_type == 0) {
                    HandlerHolder.imageviewHandler.obtainMessage(77, jsonObject).sendToTarget();
                }
            }
            // Messages that quote the changed ones are updated on a worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheDELETEandRECALLmessages(jsonArray, which_type, workSpaceID, object);
                }
            }).start();


            if (which_type == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(2000);
                            NotificationHelper.getInstance().sendNotifications(GroupprofileActivity.this, false, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


        }


    }

    private void updateTheDELETEandRECALLmessages(JSONArray jsonArray, int which_type, String workspaceId, JSONObject jsonObject) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    conversationTable.updateTheReplyObject(jsonArray.get(i).toString(), which_type, workspaceId, jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the app version for this workspace. The ack is stored in AppSocket.appversionObject;
     * success hands it to checkTheServerUpdate, and no success treats the version as fine and
     * starts callingEvents.
     */
    private void emitVersionMamangement() {

        try {

            if (mSocket != null) {
                if (mSocket.connected()) {
                    String version = null;
                    try {
                        PackageInfo pInfo = GroupprofileActivity.this.getPackageManager().getPackageInfo(GroupprofileActivity.this.getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    JSONObject object = new JSONObject();
                    object.put("app_version", version);
                    object.put("workspace_id", WORKSPACEID);
                    mSocket.emit("version_management", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject jsonObject = (JSONObject) args[0];
                            AppSocket.appversionObject = jsonObject;
                            if (jsonObject.optBoolean("success")) {
                                checkTheServerUpdate(jsonObject);

                            } else {
                                AppSocket.version_is_ok = true;
                                callingEvents();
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
     * Closes the screen-share viewer, after 2000 ms when a screen-share preview is open, and stops
     * CallService when it runs.
     */
    @Override
    protected void stopScreenSharing(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!Helper.isInScreenPreview) {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(1).sendToTarget();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HandlerHolder.screenShareViewer != null) {
                                HandlerHolder.screenShareViewer.obtainMessage(1).sendToTarget();
                            }
                        }
                    }, 2000);
                }
                if (Helper.getInstance().isMyServiceRunning(CallService.class, GroupprofileActivity.this)) {
                    stopService(new Intent(GroupprofileActivity.this, CallService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void verifiedAccount(JSONObject jsonObject) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(49, jsonObject).sendToTarget();
        }
    }

    /**
     * Routes an engaged reply by payload: 1 and 4 to the video call viewer, 2 to the screen-share
     * viewer, 3 to the audio call viewer. status false sends code 6 after 1000 ms; status true
     * sends code 7 at once.
     */
    @Override
    protected void stopIfAlreadyEngage(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.optInt("payload") == 1) {
                    if (!obj.optBoolean("status")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }

                } else if (obj.optInt("payload") == 2) {
                    if (!obj.optBoolean("status")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.screenShareViewer != null) {
                                    HandlerHolder.screenShareViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.screenShareViewer != null) {
                            HandlerHolder.screenShareViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                } else if (obj.optInt("payload") == 3) {
                    if (!obj.optBoolean("status")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.audioCallViewer != null) {
                                    HandlerHolder.audioCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                } else if (obj.optInt("payload") == 4) {
                    if (!obj.optBoolean("status")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Closes the video call: at once without a preview, or after 1000 ms while a video preview is
     * open; VideoCallingService is stopped in both cases.
     */
    @Override
    protected void videoCallStop(JSONObject obj) {
        if (obj != null) {
            if (!Helper.isInVideoPreview) {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                if (HandlerHolder.videoCallViewer != null) {
                    HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                        }
                    }
                }, 1000);
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, GroupprofileActivity.this)) {
                stopService(new Intent(GroupprofileActivity.this, VideoCallingService.class));
            }
        }

    }

    /**
     * Closes the audio call the same way, with AudioCallingService.
     */
    @Override
    protected void audioCallStop(JSONObject obj) {
        if (obj != null) {
            if (!Helper.isInAudioPreview) {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                if (HandlerHolder.audioCallViewer != null) {
                    HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                        }
                    }
                }, 1000);
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, GroupprofileActivity.this)) {
                stopService(new Intent(GroupprofileActivity.this, AudioCallingService.class));
            }
        }

    }

    /**
     * setupWithViewPager creates one tab per adapter page, so createTabIcons can only run after
     * it; the listeners are attached last.
     */
    private void setViewpagerAdapter() {

        adapter = new SimpleFragmentPagerAdapter(GroupprofileActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
        createTabIcons();

        tabLayout.setOnTabSelectedListener(GroupprofileActivity.this);

        viewPager.addOnPageChangeListener(GroupprofileActivity.this);

    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = GroupprofileActivity.this.getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // follow the system theme unless the user picked a non-default theme
            if (sharedPreferences.getBoolean("theme_selected", false)
                    && !sharedPreferences.getBoolean("theme_default", false)) {
            } else {
                // Only normal-type day and night modes are matched; a uiMode with another type bit
                // matches neither case and no recreate happens.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        //Day Mode
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        //Night Mode
                        recreate();
                        break;
                }
            }

        }

    }

    /**
     * Sets the custom views of the tabs; for plaType 2 or 3 an extra logs tab is shown.
     */
    private void createTabIcons() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 80 dp in pixels; at a density of 2.0 that is 160.
        width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, getResources().getDisplayMetrics()));

        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.Info));
        tabOne.setWidth(width);
        tabOne.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Tab indices must match getItem's pages: 0 info and 1 users always, then settings and
        // files, or logs, settings and files for plan types 2 and 3.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View usersTab = LayoutInflater.from(this).inflate(R.layout.custom_tab_new, null);
        tabTWo = (TextView) usersTab.findViewById(R.id.tab_name);
        count_members = (TextView) usersTab.findViewById(R.id.count_members);
        // Uses the permission and member count already loaded by setGroupProfile; later reloads
        // update the label.
        count_members.setVisibility(showmembercount ? View.VISIBLE : View.GONE);
        if (membersList != null && membersList.size() > 0) {
            count_members.setText(Helper.getInstance().getThecountMembers(membersList.size()));
        }
        tabTWo.setText("  Users");
        usersTab.setMinimumWidth(width);
        tabLayout.getTabAt(1).setCustomView(usersTab);

        if (plaType != 3 && plaType != 2) {
            tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabThree.setText(getString(R.string.Settings));
            tabThree.setWidth(width);
            tabLayout.getTabAt(2).setCustomView(tabThree);

            tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFour.setText(getString(R.string.Files));
            tabFour.setWidth(width);
            tabLayout.getTabAt(3).setCustomView(tabFour);
        } else {
            tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabThree.setText(getString(R.string.Logs));
            tabThree.setWidth(width);
            tabLayout.getTabAt(2).setCustomView(tabThree);

            tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFour.setText(getString(R.string.Settings));
            tabFour.setWidth(width);
            tabLayout.getTabAt(3).setCustomView(tabFour);

            tabFive = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabFive.setText(getString(R.string.Files));
            tabFive.setWidth(width);
            tabLayout.getTabAt(4).setCustomView(tabFive);
        }
    }

    /**
     * Updates the picture of every matching member of this workspace and notifies the adapter for
     * that row when one is set.
     */
    @Override
    protected void updateTheUserProfilePic(String workspace_userid, String accesspoint, String workspaceid) {
        try {
            if (workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null") && workspaceid.equals(WORKSPACEID)) {
                if (workspace_userid != null && !workspace_userid.isEmpty() && accesspoint != null && !accesspoint.isEmpty()) {
                    if (membersList != null && membersList.size() > 0) {
                        for (int i = 0; i < membersList.size(); i++) {
                            if (membersList.get(i).getUserId().equals(workspace_userid)) {
                                membersList.get(i).setUserPic(accesspoint);
                                if (groupMembersAdapter != null) {
                                    groupMembersAdapter.notifyItemChanged(i, membersList.get(i));
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a message as sent. For the current workspace the recent list gets code 74 with the
     * local id, found by removing device_id and uuid from android_dev_msg_id, e.g. "42DU" with
     * device "D" and uuid "U" gives "42".
     */
    @Override
    protected void updateMessageIfAlreadySent(final JSONObject object) {

        String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        conversationTable.updateMessageSent(object, workspaceid);
        if (GroupprofileActivity.WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
            try {
                String android_dev_msg_id = object.optString("android_dev_msg_id");
                String device_id = sharedPreferences.getString("device_id", "");
                android_dev_msg_id = android_dev_msg_id.replace(device_id + sharedPreferences.getString("uuid_number", ""), "");
                JSONObject object1 = new JSONObject();
                object1.put("message_id", object.optString("message_id"));
                object1.put("device_id", android_dev_msg_id);
                addMessageInRecent(object1, 74, false, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void getmissingMessagesFromServer(final JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                }
                conversationTable.addMissingMessages(array, false, 0, true);
            }
        }).start();
    }

    @Override
    protected void updateDndUserList(final JSONObject object) {
        try {
            object.put("updated", true);
            addMessageInRecent(object, 16, false, "");

            final String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(object, workspaceid, 0);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateOnlineUserList(final JSONObject object) {
        try {
            object.put("updated", true);
            addMessageInRecent(object, 17, false, "");

            final String workspaceid = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(object, workspaceid, 1);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To update the list on socket based changes
     */
    @Override
    protected void socketUserAvailableStatus(JSONObject object) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(32).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void updateRecentPageUnreadCount(JSONArray array) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(45, array).sendToTarget();
        }
    }


    /**
     * Builds or reuses the application's socket for WORKSPACEUSERID as screen 6, with
     * socketconnectHandler receiving its events.
     */
    public void socketConnection() {
        try {

         mSocket = ((AppSocket) getApplication()).getSocket(WORKSPACEUSERID, 6, socketconnectHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectToSocket() {
        socketConnection();
    }

    /**
     * The recent list receives code 8 with these keys: deviceMsgId, messageId, sent 0, created_at,
     * attachment from createdAtLocal, read from database_id and delivered from localid.
     */
    @Override
    public void socketOnMessageSent(String android_dev_msg_id, String message_id, boolean sent, String createdAtString, String createdAtLocal, int database_id, int localid, String workspace_id, String receiver_id) {
        //updating locally

        updateMessageAsSent(android_dev_msg_id, message_id, 0, createdAtString, createdAtLocal, database_id, localid, workspace_id);

        try {
            JSONObject object = new JSONObject();
            object.put("deviceMsgId", android_dev_msg_id);
            object.put("messageId", message_id);
            object.put("sent", 0);
            object.put("created_at", createdAtString);
            object.put("attachment", createdAtLocal);
            object.put("read", database_id);
            object.put("delivered", localid);
            object.put("workspace_id", workspace_id);

            addMessageInRecent(object, 8, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delivery update relayed with code 9, tagged with the receiver's workspace user id.
     */
    @Override
    public void socketOnMessageDelivered(String messageId, int rowid, JSONObject object, String receiver_id) {
        //updating locally
        updateMessageStatusDelivered(messageId, object.optInt("is_delivered_to_all"), object.optString("workspace_id"));
        try {
            JSONObject object1 = new JSONObject();
            object1.put("messageId", messageId);
            object1.put("is_delivered_to_all", object.optInt("is_delivered_to_all"));
            object1.put("workspace_id", object.optString("workspace_id"));
            object1.put("workspace_userid", receiver_id);

            addMessageInRecent(object1, 9, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socketOnMessageSeen(String messageId, int rowid, JSONObject object, String receiver_id) {

        //updating locally
        updateMessageStatusRead(messageId, object.optInt("is_read_by_all"), object.optString("workspace_id"));
        try {
            JSONObject object1 = new JSONObject();
            object1.put("messageId", messageId);
            object1.put("is_read_by_all", object.optInt("is_read_by_all"));
            object1.put("workspace_id", object.optString("workspace_id"));
            addMessageInRecent(object1, 10, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateMessageStatusRead(String message_id, int isreadtoall, String workspace_id) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    /**
     * A received message marks the group as changed, lets the logs tab add it, and reaches the
     * recent list with code 11 as a count update.
     */
    @Override
    public void socketOnMessageReceived(long messageId, boolean isActive, String receiverId, String workspaceId, String sender_id) {
        try {
            updating_group = true;
            addNewMessage(String.valueOf(messageId), isActive, receiverId, workspaceId);

            JSONObject object = new JSONObject();
            object.put("devMsgId", messageId);
            object.put("val", isActive);
            object.put("workspace_id", workspaceId);

            addMessageInRecent(object, 11, true, receiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports read messages. For a group, a null message_id covers the whole group and an id
     * covers one message; one-to-one works the same with sender_id. Online, message_read is
     * emitted and all messages are marked seen locally; offline, a single id is stored for later
     * and the socket is asked to connect. With an id, the recent list gets read-by-all 150 ms
     * later.
     */
    @Override
    public void sendSeenStatus(String message_id, int is_group, String workspaceUserId, int row_id, String workspace_id, String entity_id, String receiver_id) {

        try {
            JSONObject object = new JSONObject();
            if (is_group == 1) {
                if (message_id == null) {
                    object.put("receiver_id", receiver_id);
                    object.put("group_id", entity_id);
                } else {
                    object.put("message_id", message_id);
                    object.put("receiver_id", receiver_id);
                }
                object.put("is_group", 1);

            } else {
                if (message_id == null) {
                    object.put("sender_id", entity_id);
                    object.put("receiver_id", receiver_id);
                } else {
                    object.put("message_id", message_id);
                }
                object.put("is_group", 0);
            }

            object.put("workspace_id", workspace_id);

            if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {

                mSocket.emit("message_read", object);

                // Entity type is is_group plus 1, so one-to-one 0 becomes 1 and group 1 becomes 2.
                conversationTable.updateAllMessagesAsSeenBySelf(entity_id, object.optInt("is_group") + 1, workspace_id, workspaceUserId);

            } else {

                //insert into the offline seen messages
                if (message_id != null) {
                    List<Integer> seenmessages = new ArrayList<>();
                    // message_id must be numeric; otherwise this throws and the outer catch skips
                    // the rest.
                    seenmessages.add(Integer.valueOf(message_id));
                    if(sharedPreferences == null){
                        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                    }
                    Helper.getInstance().storeOfflineReadMessages(sharedPreferences, seenmessages, workspace_id);
                }

                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }


            if (message_id != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(150L);
                            try {
                                JSONObject object1 = new JSONObject();
                                object1.put("messageId", message_id);
                                object1.put("is_read_by_all", 1);
                                // Tagged with AppSocket's current workspace rather than the
                                // message's workspace_id.
                                object1.put("workspace_id", AppSocket.WORKSPACE_ID);
                                addMessageInRecent(object1, 10, false, "");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes one update. The recent list gets it when registered; otherwise the application
     * handler gets the same code, or for a new message code 2 with store_id, val, workspace_id,
     * receiver_id and count true. A registered conversation screen also receives it in every case.
     */
    private void addMessageInRecent(JSONObject object, int what, boolean msg_updated, String sender_id) {
        if (HandlerHolder.newmessageUiHandler != null) {
            //sending the message to the ui
            HandlerHolder.newmessageUiHandler.obtainMessage(what, object).sendToTarget();
        } else if (HandlerHolder.applicationHandler != null) {
            //new message
            try {
                if (msg_updated) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("store_id", object.optLong("devMsgId"));
                    jsonObject.put("val", object.optBoolean("val"));
                    jsonObject.put("workspace_id", object.optString("workspace_id"));
                    jsonObject.put("receiver_id", sender_id);
                    jsonObject.put("count", true);
                    HandlerHolder.applicationHandler.obtainMessage(2, jsonObject).sendToTarget();
                } else {
                    HandlerHolder.applicationHandler.obtainMessage(what, object).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (HandlerHolder.conversationHandler != null) {
            //sending the update to conversation if opened
            HandlerHolder.conversationHandler.obtainMessage(what, object).sendToTarget();
        }
    }

    /**
     * Sends a newly received message of this group to the logs tab with code 1139. It must be
     * active, in this workspace and addressed to groupId, a group entity with a real message id
     * (not empty, "null" or "0") and of message type 4 to 11; e.g. type 5 passes while 3 and 12 do
     * not.
     */
    private void addNewMessage(String messageId, boolean isActive, String receiverId, String workspaceId) {
        if (conversationTable != null && isActive && workspaceId != null && WORKSPACEID != null && WORKSPACEID.equals(workspaceId)) {

                if (receiverId.equals(groupId)) {
                    String workspaceuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                    ChatMessage object = conversationTable.getMessageByUserAndMessageId(receiverId, messageId, 2, isActive, "", false, false, workspaceId, workspaceuserid);
                    if (object != null && object.getEntityType() == 2 && object.getMsgId() != null && !object.getMsgId().trim().isEmpty()
                            && !object.getMsgId().equals("null") && !object.getMsgId().trim().equals("0") && object.getMessageType() > 3 && object.getMessageType() < 12) {

                        if (HandlerHolder.groupLogsHandler != null) {
                            HandlerHolder.groupLogsHandler.obtainMessage(1139, object).sendToTarget();
                        }
                    }
                }
            }
    }


    /**
     * Confirms delivery unless offline or the id is null or "0"; the receiver is the caller's id
     * in that workspace, falling back to WORKSPACEUSERID.
     */
    @Override
    public void sendDeliveryStatus(String message_id_database, int row_id, String workspace_id, int is_group, String workspaceid) {
        try {
            if (Helper.getConnectivityStatus(this) && message_id_database != null && !message_id_database.equals("0")) {
                JSONObject object = new JSONObject();

                String otherId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceid);
                if (otherId == null || otherId.trim().isEmpty() || otherId.trim().equals("null")) {
                    otherId = WORKSPACEUSERID;
                }

                object.put("message_id", message_id_database);
                object.put("receiver_id", otherId);
                object.put("workspace_id", workspaceid);

                mSocket.emit("message_delivered", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a failed send from this device. Its android_dev_msg_id contains device_id plus uuid,
     * which is removed to get the local id; the recent list is told with code 72 when this
     * workspace is current, and the local row is deleted.
     */
    @Override
    public void socketOnMessageSendingError(JSONObject object) {
        if(object != null){
            try {
                String android_dev_msg_id = object.optString("android_dev_msg_id");
                String device_id = sharedPreferences.getString("device_id", "");
                String contatid = device_id + sharedPreferences.getString("uuid_number", "");

                String workspaceid = "";
                if(android_dev_msg_id.contains(contatid)) {
                    android_dev_msg_id = android_dev_msg_id.replace(contatid, "");
                    workspaceid = conversationTable.getTheWorkspaceFromId(android_dev_msg_id);

                    if (HandlerHolder.newmessageUiHandler != null && GroupprofileActivity.WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
                        object.put("workspace_id", workspaceid);
                        HandlerHolder.newmessageUiHandler.obtainMessage(72, object).sendToTarget();
                    }

                    removeTheMessagFromDb(android_dev_msg_id, workspaceid);
                }

                if(workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null")){
                    String theuserid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceid);
                    //check if the group is deactivated
                    if(workspaceid != null && theuserid != null){
                        // For a group message (entity 2) the group is fetched with a blocking
                        // request on a background thread, to see whether it was deactivated.
                        if(object.optInt("entity") == 2) {
                            final String groupWorkspaceId = workspaceid;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                JSONObject jsonRequestObject = new JSONObject();
                                jsonRequestObject.put("user_id", theuserid);
                                jsonRequestObject.put("group_id", object.optString("receiver_id"));
                                jsonRequestObject.put("workspace_id", groupWorkspaceId);
                                JSONObject jsonObject = ApiHelper.getInstance().requestServer(GroupprofileActivity.this, jsonRequestObject, "https://api.chatservice.example/api/get-group-data");

                                getTheGroupData(jsonObject, object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to the constructor when the table was not yet created.
     */
    private void removeTheMessagFromDb(String android_dev_msg_id, String workspace_id) {
        if(conversationTable == null){
            conversationTable = new ConversationTable(this);
        }
        conversationTable.removeTheMessagesFromDbbyId(android_dev_msg_id, workspace_id);
    }

    /**
     * An inactive group goes to onGroupDeleted. A 403 fetches a new token, then replays
     * socketOnMessageSendingError with the first event on a new thread, which repeats the group
     * lookup.
     */
    private void getTheGroupData(JSONObject jsonObject, final JSONObject originalObject){
        try{
            if(jsonObject != null && jsonObject.optBoolean("success")){
                if(jsonObject.optJSONObject("group_data").optInt("is_active") == 0){
                    onGroupDeleted(jsonObject.optJSONObject("group_data").optString("group_id"), jsonObject.optJSONObject("group_data").optString("workspace_id"));
                }
            }else if(jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                //get the new token
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what == 1){
                            //after getting the token call this function
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //send the object again to update the ui
                                    socketOnMessageSendingError(originalObject);
                                }
                            }).start();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void socketOnUserTyping(String sender_id, String sender_name, boolean typing, int group_flag, String workspaceid) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                JSONObject object = new JSONObject();
                object.put("entity_id", sender_id);
                object.put("workspace_id", workspaceid);
                object.put("entity", group_flag);
                object.put("status", typing);
                object.put("text", sender_name);

                HandlerHolder.newmessageUiHandler.obtainMessage(82, object).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 1 and 2 send the new name or avatar to the recent list with code 12; mode 9 refreshes
     * it with code 15, or the application handler with 1 when no list is open; any other mode
     * reloads this profile.
     */
    @Override
    public void onGroupUpdated(String group_id, String workspace_id, int mode, JSONObject object) {
        if(mode == 1 || mode == 2) {
            try {

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("entity_id", group_id);

                if(mode == 1){
                    jsonObject1.put("group_name", object.optString("group_name"));
                }else if(mode == 2){
                    jsonObject1.put("group_avatar", object.optString("group_avatar"));
                }

                jsonObject1.put("workspace_id", workspace_id);
                jsonObject1.put("payload", mode);

                addMessageInRecent(jsonObject1, 12, false, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(mode == 9){
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(15).sendToTarget();
            } else {
                if(HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(1).sendToTarget();
                }
            }
        }else{
            setGroupProfile(0);
        }
    }

    @Override
    protected void onCreateNewGroup(String group_id) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(67, group_id).sendToTarget();
        }
    }


    /**
     * Stores the action, shows the progress dialog and starts interfaceUpdateGroup;
     * groupUpdatedResponse closes the dialog.
     */
    public void updateGroup(int type){
        GROUP_EDIT_ACTION = type;
        Helper.getInstance().openProgress(this);
        new Thread(interfaceUpdateGroup).start();
    }

    /**
     * Applies an edit reply on the UI thread. On success the picks are reset, the workspace comes
     * from the reply when present, and GROUP_EDIT_ACTION picks the follow-up: 2 loads the new
     * avatar, 3 deletes messages and group, 5 deletes only the group; both 3 and 5 go home after
     * 800 ms. A 403 refreshes the token and reruns the request, returning before the progress is
     * closed so it stays up for the retry. Other failures show the server message or a generic
     * toast.
     */
    public void groupUpdatedResponse(final JSONObject jsonObject) {

        GroupprofileActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(jsonObject!= null && jsonObject.getBoolean("success")){

                        if(selectedGroupMembers!= null){
                            selectedGroupMembers = null;
                        }

                        if(selectedMembersArray!= null){
                            selectedMembersArray = new JSONArray();
                        }

                        String workspace_id = WORKSPACEID;
                        if(jsonObject.optString("workspace_id")!= null && !jsonObject.optString("workspace_id").trim().isEmpty() && !jsonObject.optString("workspace_id").equals("null")){
                            workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this,jsonObject.optString("workspace_id"));
                        }

                        if(jsonObject.optString("is_orange_group")!= null && !jsonObject.optString("is_orange_group").trim().isEmpty() && !jsonObject.optString("is_orange_group").equals("null")){
                            conversationTable.updateTheOrangeGroup(jsonObject.optInt("is_orange_group"), workspace_id, jsonObject.optString("group_id"));
                        }

                        if(GROUP_EDIT_ACTION == 2){
                            newAvatarPath = jsonObject.optString("group_avatar");
                            if(newAvatarPath!= null && !newAvatarPath.trim().isEmpty() && !newAvatarPath.equals("null")){
                                Glide.with(GroupprofileActivity.this.getApplicationContext())
                                        .asBitmap().load(Helper.getInstance().getProfilePath(GroupprofileActivity.this.getApplicationContext(),newAvatarPath)).listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        groupPhoto.setBackgroundColor(ContextCompat.getColor(GroupprofileActivity.this.getApplicationContext(), R.color.transparent));
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        onPalette(Palette.from(resource).generate());
                                        return false;
                                    }
                                    public void onPalette(Palette palette) {
                                        if (null != palette) {
                                            // The fallback colour is argb(0, 255, 255, 0), fully
                                            // transparent, used when the palette has no dominant
                                            // swatch.
                                            groupPhoto.setBackgroundColor(palette.getDominantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                        }
                                    }
                                }).transition(BitmapTransitionOptions.withCrossFade()).error(ContextCompat.getDrawable(GroupprofileActivity.this.getApplicationContext(), R.drawable.profile_avatar)).placeholder(ContextCompat.getDrawable(GroupprofileActivity.this.getApplicationContext(), R.drawable.profile_avatar)).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupPhoto);
                                is_available = true;
                            }else{
                                // No avatar in the reply: the remove-photo option is hidden from
                                // now on.
                                path = "";
                                is_available = false;
                            }

                        }else if(GROUP_EDIT_ACTION == 3){
                            conversationTable.deleteMessagesOfGroup(groupId, workspace_id);
                            conversationTable.deleteTheGroup(groupId,workspace_id);
                            JSONObject deleteObject = new JSONObject();
                            deleteObject.put("entity_id", groupId);
                            deleteObject.put("workspace_id", WORKSPACEID);
                            if(HandlerHolder.applicationHandler!= null) {
                                HandlerHolder.applicationHandler.obtainMessage(35, deleteObject).sendToTarget();
                            }
                            new Thread(new Runnable() {
                                public void run() {
                                    try{
                                        Thread.sleep(800);
                                        Navigation.getInstance().home(GroupprofileActivity.this, 0,false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        }else if(GROUP_EDIT_ACTION == 5){
                              conversationTable.deleteTheGroup(groupId,workspace_id);
                              JSONObject deleteObject = new JSONObject();
                              deleteObject.put("entity_id", groupId);
                              deleteObject.put("workspace_id", WORKSPACEID);
                              if(HandlerHolder.applicationHandler!= null) {
                                  HandlerHolder.applicationHandler.obtainMessage(35, deleteObject).sendToTarget();
                              }
                              new Thread(new Runnable() {
                                  public void run() {
                                      try{
                                          Thread.sleep(800);
                                          Navigation.getInstance().home(GroupprofileActivity.this, 0,false);
                                      }catch (Exception e){
                                          e.printStackTrace();
                                      }

                                  }
                              }).start();

                        }
                    }
                    else{
                        if(jsonObject!= null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                            // On the UI thread a looper already exists, so this check does nothing
                            // there.
                            if(Looper.myLooper() == null){
                                Looper.prepare();
                            }
                            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if(msg.what == 1){
                                        new Thread(interfaceUpdateGroup).start();
                                    }
                                }
                            });
                            return;
                        }
                        if(jsonObject!= null && jsonObject.has("message")){
                            ToastUtil.getInstance().showToast(GroupprofileActivity.this,jsonObject.getString("message"));
                        }else{

                            ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(R.string.Fail_to_perform_action));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Helper.getInstance().detachProgress(GroupprofileActivity.this);
            }
        });
    }

      /**
       * When opened from a call notification, the first pending offer is replayed in the order
       * call, video call, audio call, conference; empty objects count as none. The flag is cleared
       * either way and the handlers are reinstalled; a connected socket with a bad version, or a
       * maintenance flag, opens the update screen and finishes this one.
       */
      @Override
    protected void onResume() {
        super.onResume();
        if(Helper.isCallNotification){
            if(getCallObject!= null && getCallObject.length()>0){
                socketOnInitiateCall(getCallObject);
            } else if(get_videoCall_object!= null && get_videoCall_object.length()>0){
                moveToVideoCallActivity(get_videoCall_object);

            }else if(get_audioCall_object!= null && get_audioCall_object.length()>0){
                moveToAudioCallActivity(get_audioCall_object);
            }else if(get_videoConf_object!= null && get_videoConf_object.length()>0){
                moveToVideoConfActivity(get_videoConf_object);
            }
        }
        Helper.isCallNotification = false;

        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        if(HandlerHolder.previewpage!= null)
        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        if(HandlerHolder.dummyViewerActivity!= null){
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
        }
        try{
            if(mSocket!= null && mSocket.connected()){
                if(!AppSocket.version_is_ok){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,AppSocket.appversionObject.optString("text"),AppSocket.appversionObject.optInt("type"),false);
                    finish();
                }else if(is_serverupdateCalled){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,sharedPreferences.getString("server_under_maintenance_text",""),2,false);
                    finish();
                }
            }else{
                if(is_serverupdateCalled){
                    Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this,sharedPreferences.getString("server_under_maintenance_text",""),2,false);
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

      }

    /**
     * Saves and sends a reply typed into a notification. The local row gets status 3 while a
     * private chat with the receiver is active and 1 otherwise. When the socket is down it only
     * asks to connect and the row stays unsent. Afterwards the conversation is marked read: online
     * through message_read, offline by storing the unread ids unless lollipop is set.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject object){
          if(object!= null) {
              try {
                  if (conversationTable == null) {
                      conversationTable = ConversationTable.getInstance(this);
                  }
                  int entity_type = object.optInt("entity_type");
                  JSONObject messageObject = new JSONObject();
                  Calendar time = Calendar.getInstance();
                  // S in SimpleDateFormat means milliseconds, so six S letters zero-pad them, e.g.
                  // 123 ms becomes 000123.
                  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                  String dateString = format.format(time.getTime());
                  String workspaceId = Helper.getInstance().getTheWorkspaceid(this,object.optString("workspace_id"));
                  String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                  if(userid== null || userid.trim().isEmpty() || userid.trim().equals("null")){
                      userid = WORKSPACEUSERID;
                  }

                  messageObject.put("message_type", 0);
                  messageObject.put("message_id", 0);
                  messageObject.put("is_forward", 0);
                  messageObject.put("is_forkout", 0);
                  messageObject.put("sender_id", userid);
                  messageObject.put("receiver_id", object.optString("receiver_id"));
                  messageObject.put("attachment", "");
                  messageObject.put("is_reply", 0);
                  messageObject.put("original_message_id", 0);
                  messageObject.put("is_sync", 0);
                  messageObject.put("is_read", 0);
                  messageObject.put("is_delivered", 0);
                  messageObject.put("created_at", dateString);
                  messageObject.put("updated_at", dateString);
                  messageObject.put("entity", entity_type);
                  messageObject.put("workspace_id", workspaceId);

                  boolean is_usered = Helper.getInstance().getTheBurnoutUserAvailable(object.optString("receiver_id"), entity_type, workspaceId);
                  if (is_usered) {
                      messageObject.put("status", 3);
                  } else {
                      messageObject.put("status", 1);
                  }

                  if (entity_type == 1) {
                      messageObject.put("is_group", 0);
                  } else if (entity_type == 2) {
                      messageObject.put("is_group", 1);
                  }
                  messageObject.put("message", object.optString("message"));

                  long message_Id = conversationTable.addNewMessageText(messageObject, true, workspaceId, userid);
                  if (message_Id > 0) {
                      JSONObject msgObject = new JSONObject();
                      msgObject.put("devMsgId", message_Id);
                      msgObject.put("val", false);
                      msgObject.put("workspace_id", workspaceId);

                      addMessageInRecent(msgObject, 11, true, object.optString("receiver_id"));
                      addNewMessage(String.valueOf(message_Id), false, object.optString("receiver_id"), workspaceId);


                      try {
                          if (mSocket != null && mSocket.connected()) {
                              JSONObject messageSendingObject = new JSONObject();
                              messageSendingObject.put("sender_id", userid);
                              messageSendingObject.put("receiver_id", object.optString("receiver_id"));
                              // The text is encrypted with a key built from the local id, the
                              // receiver and the entity type.
                              messageSendingObject.put("message", Helper.getInstance().cryptLibEncryptMessage(object.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(getApplicationContext(), String.valueOf(message_Id), object.optString("receiver_id"), entity_type)));
                              messageSendingObject.put("message_type", 0);
                              messageSendingObject.put("attachment", "");
                              if (is_usered) {
                                  messageSendingObject.put("status", 3);
                              } else {
                                  messageSendingObject.put("status", 1);
                              }
                              messageSendingObject.put("platform", 3);
                              // Local id followed by device_id and uuid, the form the sent and
                              // sending-error handlers strip back to the local id.
                              messageSendingObject.put("android_dev_msg_id", message_Id + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));
                              messageSendingObject.put("entity", entity_type);
                              messageSendingObject.put("workspace_id", workspaceId);
                              // Replies from a conference notification are sent with group_type 1.
                              if(object.optBoolean("isConf")){
                                  messageSendingObject.put("group_type", 1);
                              }

                              mSocket.emit("send_message", messageSendingObject);

                          } else {
                              if (mSocket != null && !mSocket.connected()) {
                                  mSocket.connect();
                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                          // A send failure returns before the read receipt.
                          return;
                      }

                      try {
                          String user_id = userid;
                          if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {
                                JSONObject messageReadReceipt = new JSONObject();
                                messageReadReceipt.put("receiver_id", user_id);
                                if (entity_type == 2) {
                                    messageReadReceipt.put("group_id", object.optString("receiver_id"));
                                    messageReadReceipt.put("is_group", 1);
                                } else if (entity_type == 1) {
                                    messageReadReceipt.put("sender_id", object.optString("receiver_id"));
                                    messageReadReceipt.put("is_group", 0);
                                }
                                messageReadReceipt.put("workspace_id", workspaceId);
                                mSocket.emit("message_read", messageReadReceipt);
                                conversationTable.updateAllMessagesAsSeenBySelf(object.optString("receiver_id"), entity_type, workspaceId, user_id);

                          } else {
                              if (!object.optBoolean("lollipop")) {
                                  List<Integer> messageList = conversationTable.getUnreadReadMessages(object.optString("receiver_id"), entity_type, false, workspaceId, user_id);
                                  if (sharedPreferences == null) {
                                      sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                                  }
                                  Helper.getInstance().storeOfflineReadMessages(sharedPreferences, messageList, workspaceId);
                              }
                          }
                      }catch (Exception e){
                           e.printStackTrace();
                      }
                  }
              }catch (Exception e){
                  e.printStackTrace();
              }

          }
    }

    /**
     * Maintenance check at most once every 2000 ms; requestServer is called synchronously on the
     * calling thread.
     */
    private void callToserverMainTainance(){
        try{
            if (SystemClock.elapsedRealtime() - mLastCalledTime < 2000) {
                return;
            }
            mLastCalledTime = SystemClock.elapsedRealtime();
            JSONObject object = new JSONObject();
            object.put("type","check_status");
            getTheServerResponce(ApiHelper.getInstance().requestServer(getApplicationContext(),object,"https://maintenance.example/webdemo/tm_maintenance/server.php"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Status 0 stores the maintenance text and flag and, in the foreground, opens the maintenance
     * screen; status 1 clears both.
     */
    private void getTheServerResponce(JSONObject object){
          if(object!= null){
              try {
                  if (object.optBoolean("success") && object.optInt("status") == 0) {
                      SharedPreferences.Editor editor = sharedPreferences.edit();
                      editor.putString("server_under_maintenance_text", object.optString("message"));
                      editor.putBoolean("server_under_maintenance", true);
                      editor.apply();
                      is_serverupdateCalled = true;
                      if (Helper.getInstance().isAppForground(this)) {
                          Navigation.getInstance().openTheUpdateActivity(this, object.optString("message"), 2, false);
                          finish();
                      }
                  } else if( object.optBoolean("success") && object.optInt("status") == 1){
                       is_serverupdateCalled = false;
                      SharedPreferences.Editor editor = sharedPreferences.edit();
                      editor.putString("server_under_maintenance_text", "");
                      editor.putBoolean("server_under_maintenance", false);
                      editor.apply();
                  }
              }catch (Exception e){
                  e.printStackTrace();
              }
          }
    }

    /**
     * Checks by exact match whether this screen's workspace is still among the stored ids, e.g.
     * "3,7,12" contains "7" but not "1". The application handler always gets code 28; when still
     * mapped the recent list gets 1137, otherwise the user goes home when other workspaces remain
     * and to login when none do.
     */
    private void getTheWorkspaceIdsFromTable(){
          try{
              if(workspaceTable == null){
                  workspaceTable = WorkspaceTable.getInstance(this);
              }
              String workspaceIds = workspaceTable.getWorkspaceIds();
              boolean isWorkspacemapped = false;
              if(workspaceIds!= null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")){
                  if(workspaceIds.contains(",")){
                      String[] array = workspaceIds.split(",");
                      for(int i=0;i<array.length;i++){
                          if(array[i].equals(WORKSPACEID)){
                              isWorkspacemapped = true;
                          }
                      }
                  }else{
                      if(WORKSPACEID!= null && workspaceIds.equals(WORKSPACEID)){
                          isWorkspacemapped = true;
                      }
                  }
              }else{
                  isWorkspacemapped = false;
              }
              if(HandlerHolder.applicationHandler != null) {
                  HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
              }
              if(isWorkspacemapped){
                  if(HandlerHolder.newmessageUiHandler!= null){
                      HandlerHolder.newmessageUiHandler.obtainMessage(1137).sendToTarget();

                  }
              }else{
                  if(workspaceIds!= null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")){
                      Navigation.getInstance().home(GroupprofileActivity.this,0,false);
                  }else{
                      Navigation.getInstance().login(GroupprofileActivity.this);
                  }
              }
          }catch (Exception e){
              e.printStackTrace();
          }
    }

    /**
     * Cancels a private chat request: the reminder and the burn list entry go, then
     * end_private_chat is emitted when connected; unlike socketEmitPrivateChatEnd, the timeout
     * alarm and messages are left as they are.
     */
    private void socketEmitCancelPrivateChat(Alarm alarm){
           if(alarm!= null) {
               try{
                   Helper.getInstance().cancelTheRemainderAlarm(this,String.valueOf(alarm.getId()),alarm.getEntityType(),alarm.getWorkspaceId(),alarm.getWorkspaceUserid(),false);
                   updateTheBURNlistModel(String.valueOf(alarm.getId()),false,0,alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                   if(mSocket!= null && mSocket.connected()) {
                       JSONObject dataobject = new JSONObject();
                       dataobject.put("entity_id", alarm.getId());
                       dataobject.put("workspace_id",alarm.getWorkspaceId());
                       mSocket.emit("end_private_chat", dataobject, new Ack() {
                           @Override
                           public void call(final Object... args) {
                               try {

                                   JSONObject jsonObj = (JSONObject) args[0];
                                   if (jsonObj != null) {
                                       if (jsonObj.optBoolean("success")) {

                                       }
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

    /**
     * Reloads the profile on the UI thread, so worker threads may call it. A missing group or an
     * empty member list leaves through onBackPressed. It sets type, name and avatar, the caller's
     * status and role, permissions, action controls, the favourite button and members, then tells
     * the profile handler with 2 and the info handler with 8.
     */
    public void setGroupProfile(final int position) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        groupData = groupTable.getGroup(groupId, WORKSPACEID);
                        if (groupData == null) {
                            onBackPressed();
                        } else {
                            GROUP_TYPE = groupData.getGroupType();
                            groupIcon.setImageResource(GROUP_TYPE == 2 ? R.drawable.ic_airgroup_24 : R.drawable.ic_group_white);
                            action_lable.setText(Helper.getInstance().captilizeText(groupData.getName()));
                            if (groupData.getPic() != null && !groupData.getPic().trim().isEmpty() && !groupData.getPic().equals("null")) {
                                is_available = true;
                                path = Helper.getInstance().getProfilePath(getApplicationContext(), groupData.getPic());
                                Glide.with(getApplicationContext())
                                        .asBitmap()
                                        .load(path)
                                        .listener(new RequestListener<Bitmap>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                groupPhoto.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                onPalette(Palette.from(resource).generate());
                                                return false;
                                            }

                                            public void onPalette(Palette palette) {
                                                if (null != palette) {
                                                    groupPhoto.setBackgroundColor(palette.getDominantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                                }
                                            }
                                        })
                                        .transition(BitmapTransitionOptions.withCrossFade())
                                        .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                        .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(groupPhoto);
                            } else {
                                Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).placeholder(ContextCompat.getDrawable(GroupprofileActivity.this, R.drawable.profile_avatar)).into(groupPhoto);
                                groupPhoto.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                                is_available = false;
                            }
                            if (TAB_POSITION == 0) {
                                exit_layout.setVisibility(View.GONE);
                            } else {
                                exit_layout.setVisibility(View.GONE);
                            }

                            pinGroup.setVisibility(View.GONE);

                            if (conversationTable == null) {
                                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                            }
                            JSONObject obj = conversationTable.getGroupDetaisl(groupId, WORKSPACEID, WORKSPACEUSERID);

                            if (obj != null) {
                                USER_STATUS = obj.optInt("user_status");
                                // Only an active member keeps the stored role; anyone else gets
                                // role 2, which has no edit rights.
                                if (USER_STATUS == 1) {
                                    SELF_ROLE = obj.optInt("user_role");
                                } else {
                                    SELF_ROLE = 2;
                                }
                                permissionUpdate();
                                if (TAB_POSITION == 0) {
                                    // change_profile_pic shows on tab 0 only for roles 1 and 3
                                    // with status 1; addMembers and deleteGroup are hidden on
                                    // every tab.
                                    if (SELF_ROLE == 1 && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.VISIBLE);
                                    } else if (SELF_ROLE == 3 && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.VISIBLE);
                                    } else {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        deleteGroup.setVisibility(View.GONE);
                                        addMembers.setVisibility(View.GONE);
                                        change_profile_pic.setVisibility(View.GONE);
                                    }
                                } else if (TAB_POSITION == 1) {
                                    if ((SELF_ROLE == 3 || SELF_ROLE == 1) && USER_STATUS == 1) {
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                        addMembers.setVisibility(View.GONE);
                                        deleteGroup.setVisibility(View.GONE);
                                    } else {
                                        addMembers.setVisibility(View.GONE);
                                        deleteGroup.setVisibility(View.GONE);
                                        groupActionsHolder.setVisibility(View.VISIBLE);
                                    }
                                } else if (TAB_POSITION > 1) {
                                    addMembers.setVisibility(View.GONE);
                                    deleteGroup.setVisibility(View.GONE);
                                    groupActionsHolder.setVisibility(View.VISIBLE);
                                }
                                if (USER_STATUS == 0) {
                                    favourite_button.setVisibility(View.GONE);
                                } else {
                                    favourite_button.setVisibility(View.VISIBLE);
                                }

                            }

                            if (membersList != null && membersList.size() > 0) {
                                // Cleared first so repeated reloads do not duplicate members.
                                membersList.clear();
                            }
                            membersList.addAll(usersTable.getGroup_Members(groupData.getGroupId(), WORKSPACEID, WORKSPACEUSERID));
                            if (HandlerHolder.groupproileUiHandle != null) {
                                HandlerHolder.groupproileUiHandle.sendEmptyMessage(2);
                            }
                            if (HandlerHolder.groupinfoUiHandle != null) {
                                HandlerHolder.groupinfoUiHandle.obtainMessage(8, obj).sendToTarget();
                            }
                            if (membersList != null && membersList.size() > 0) {

                                if(count_members!=null){
                                    count_members.setText(Helper.getInstance().getThecountMembers(membersList.size()));
                                }
                            } else {
                                // An empty member list also leaves the screen.
                                onBackPressed();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the view down by its own height from its place and makes it visible when the animation
     * starts; without fillAfter the view is drawn back in place afterwards.
     */
    public void slideDown(View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,   // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Reinstalls the handlers and, when online, creates the socket with socketHandler if none
     * exists, or reconnects it.
     */
    @Override
    protected void onRestart() {
        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        if (Helper.getConnectivityStatus(this)) {
            if (mSocket == null) {
                AppSocket mnSocket = ((AppSocket) getApplication());
                if (mnSocket != null) {
                    mSocket = mnSocket.getSocket(WORKSPACEUSERID, 6, socketHandler);
                }
            } else if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
        }
        super.onRestart();
    }

    /**
     * Moves the view up from one height below its place and hides it when the animation ends.
     */
    public void slideUp(View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,   // toXDelta
                view.getHeight(),                 // fromYDelta
                0); // toYDelta
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animate);
    }

    /**
     * Asks for missed messages across every stored workspace: one entry per workspace with its
     * user id and last message ids, skipping workspaces without ids, sent once as a single array
     * when connected.
     */
    public void getTheMissingMessageFromSocket() {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            String workspace_ids = sharedPreferences.getString("workspace_ids", "");
            String[] ids = workspace_ids.split(",");
            JSONArray workspaces = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                JSONArray messageIds = conversationTable.getLastMessageIds(ids[i]);
                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(ids[i]);
                if (messageIds != null && messageIds.length() > 0) {
                    JSONObject messageIdsObject = new JSONObject();
                    messageIdsObject.put("user_id", userid);
                    messageIdsObject.put("workspace_id", ids[i]);
                    messageIdsObject.put("message_ids", messageIds);
                    workspaces.put(messageIdsObject);
                }
            }
            if (workspaces.length() > 0) {
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("get_missing_messages", workspaces);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 0 means the version is fine and starts the sync; 1 to 3 mark it not fine and, in the
     * foreground, open the update screen; other types leave the flag as it was.
     */
    private void checkTheServerUpdate(JSONObject updateJsonObject) {
        if (updateJsonObject != null) {
            try {
                switch (updateJsonObject.optInt("type")) {
                    case 0:
                        AppSocket.version_is_ok = true;
                        callingEvents();
                        break;
                    case 1:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"),false);
                            finish();
                        }
                        break;
                    case 2:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"), false);
                            finish();
                        }
                        break;
                    case 3:
                        AppSocket.version_is_ok = false;
                        if (Helper.getInstance().isAppForground(GroupprofileActivity.this)) {
                            Navigation.getInstance().openTheUpdateActivity(GroupprofileActivity.this, updateJsonObject.optString("text"), updateJsonObject.optInt("type"), false);
                            finish();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a favourite change only when it names this group and workspace.
     */
    public void updateFavouriteIcon(JSONObject object) {
        try {
            if (object != null && object.optString("workspace_id") != null && !object.optString("workspace_id").trim().isEmpty()
                    && !object.optString("workspace_id").equals("null") && object.optString("workspace_id").equals(WORKSPACEID)
                    && object.optString("entity_id") != null && !object.optString("entity_id").trim().isEmpty()
                    && !object.optString("entity_id").equals("null") && object.optString("entity_id").equals(groupId)) {
                favourite_status = object.optInt("is_favourite");
                updateTheFavouriteView(object.optInt("is_favourite"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a server group change on a worker thread by payload: 1 rename, 2 avatar, 6 members
     * added, 7 member removed, 8 role changed, 3 group deleted, 5 member left, where the caller
     * leaving deletes the group locally. setGroupProfile may be called here because it posts to
     * the UI thread. Names and avatars are then relayed with code 12 using this screen's groupId.
     */
    private void groupupdateData(final JSONObject object){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    long not_added=-1;
                    if(object!=null){
                        ContentValues values = new ContentValues();

                        String workspaceId =  Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this,object.optString("workspace_id"));
                        String selfUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                        if(object.optString("group_id") != null && !object.optString("group_id").trim().isEmpty() && !object.optString("group_id").trim().equals("null")) {
                            String[] selectionArgs = new String[]{object.optString("group_id"),workspaceId};
                            if(object.optString("is_orange_group")!=null && !object.optString("is_orange_group").trim().isEmpty() && !object.optString("is_orange_group").equals("null")){
                                conversationTable.updateTheOrangeGroup(object.optInt("is_orange_group"),workspaceId,object.optString("group_id"));
                            }

                            // getInt throws when payload is missing, ending the update in the
                            // catch.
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
                                if(conversationTable!=null){
                                    // updateGroupMembers returns -1 when nothing was added;
                                    // otherwise the settings tab is told with code 8.
                                    not_added = conversationTable.updateGroupMembers(object);
                                    if(not_added!=-1){
                                        if (HandlerHolder.groupSettingHandler != null) {
                                            HandlerHolder.groupSettingHandler.obtainMessage(8,object).sendToTarget();
                                        }
                                    }

                                }
                                setGroupProfile(0);
                            }else if(object.getInt("payload") == 7) {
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
                                conversationTable.deleteMessagesOfGroup(object.getString("group_id"),workspaceId);
                                conversationTable.deleteTheGroup(object.getString("group_id"),workspaceId);
                                

                                JSONObject deleteGroup = new JSONObject();
                                deleteGroup.put("entity_id",object.getString("group_id"));
                                deleteGroup.put("workspace_id", WORKSPACEID);
                                if(HandlerHolder.applicationHandler!=null) {
                                    HandlerHolder.applicationHandler.obtainMessage(35, deleteGroup).sendToTarget();
                                }
                                // While this screen's own leave is running, the response handler
                                // does the navigation.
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
                                // Only the caller leaving removes the whole group; another member
                                // leaving only removes that member.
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

        // Click dispatch; most edit actions need a connection and role 1 or 3 with status 1.
        switch (v.getId()){

            case R.id.actionBack:
                Helper.getInstance().closeKeyBoard(GroupprofileActivity.this,exit_from_group);
                FragmentManager fm = getSupportFragmentManager();
                for(int i=0;i<fm.getBackStackEntryCount();i++){
                    fm.popBackStack();
                }
                onBackPressed();
                break;

            case R.id.favourite_button:
                // Toggle: 0 asks for 1 and any other value asks for 0.
                if(favourite_status ==0){
                    callTheFavouriteEvent(1);

                }else{
                    callTheFavouriteEvent(0);
                }

                break;

            case R.id.pinGroup:

                // Pinning is limited by usersTable.canIPin; pinGroup gets the current state and
                // the icon flips only when the table reports an update.
                if(!groupData.isPin()){

                    if(usersTable.canIPin()){
                        boolean isUpdated = groupTable.pinGroup(groupData.getGroupId(), groupData.isPin());
                        if(isUpdated){
                            groupData.setPin(true);
                            pinGroup.setImageResource(R.drawable.ic_pin_pink);
                        }
                    }else{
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
                    // Adding members needs a connection, role 1 or 3 and status 1.
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {

                        if (workspaceTable == null)
                            workspaceTable = WorkspaceTable.getInstance(this);

                        addNewMembers(groupData.getMembers());
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

            case R.id.exit_from_group:
                try {
                    Helper.getInstance().closeKeyBoard(GroupprofileActivity.this, exit_from_group);
                    selectedUserId = WORKSPACEUSERID;
                    int THEME_STYLE;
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
                                    // Set before the request so groupupdateData leaves navigation
                                    // to groupUpdatedResponse.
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
                    // Only role 1 with status 1 can delete.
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

            // Removal sends action 2 with an empty path.
            case R.id.remove_image: // remove profile image
                if(Helper.getConnectivityStatus(this)) {
                    if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                        GROUP_EDIT_ACTION = 2;
                        newAvatarPath = "";
                        updateGroup(2);
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

            case R.id.change_profile_pic:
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
                                // The peek height is set to the content height once shown, so the
                                // sheet opens at full height.
                                mBehavior.setPeekHeight(contentView.getHeight());
                            }
                        });
                        TextView pic_camera = dialog.findViewById(R.id.pic_camera);
                        TextView pic_gallary = dialog.findViewById(R.id.pic_gallary);
                        TextView remove__photo = dialog.findViewById(R.id.remove__photo);
                        // Removal is offered only while the group has a picture.
                        if(is_available){
                            remove__photo.setVisibility(View.VISIBLE);
                        }else{
                            remove__photo.setVisibility(View.GONE);
                        }
                        remove__photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                                    requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST,123);
                                }


                                dialog.dismiss();
                            }
                        });

                        pic_camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(Helper.getInstance().checkCameraPermissions(GroupprofileActivity.this)){
                                    // The camera is refused during a call.
                                    if (!Helper.isInCall) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (takePictureIntent.resolveActivity(  getPackageManager()) != null) {
                                            startActivityForResult(takePictureIntent,6);

                                        }

                                    }else{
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
                        GROUP_EDIT_ACTION = 1;
                        // The dialog returns the new name through handler with what 2.
                        Navigation.getInstance().dialogGroupNameChange(this, getSupportFragmentManager(), handler, groupData.getName());
                    }
                }else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
                }
                break;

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

    /**
     * Only the terminal states act. COMPLETED passes the uploaded key on to awsToServer, while
     * CANCELED and FAILED only show a toast. Progress and error callbacks are ignored.
     *
     * Bridges an S3 transfer to the server: only COMPLETED calls awsToServer(). CANCELED and
     * FAILED show a retry toast. onError and progress are ignored, so failures surface only
     * through the FAILED state.
     */
    private class UploadProfilePic implements TransferListener {
        /**
         * file_path holds the S3 object key built in uploadToAws, which awsToServer sends as the
         * new avatar.
         */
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

    /**
     * Asks the server to mark or unmark this group as a favourite. Only a successful ack updates
     * the field, the table and the icon; a failure shows the server message, and without network
     * or socket a toast is shown.
     */
    private void callTheFavouriteEvent(final int status){
        try{

            if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id", groupId);
                    jsonObject.put("is_favourite", status);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("entity_type", 2);

                    mSocket.emit("mark_favourite", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject get_response = (JSONObject) args[0];
                            // The ack arrives on the socket's thread; updateTheFavouriteView moves
                            // the icon change to the UI thread.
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

    /**
     * Switches the icon on the UI thread and tells the recent list with code 51.
     */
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
     * Returns the permission table's answer only for restricted workspaces; others always allow,
     * and an exception denies.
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

    /**
     * Request 1 returns a content URI from any picker, handled in onActivityResult.
     */
    private void picGroupAvatar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Opens the contact picker with the group's current members as EXTRA_DATA; the result returns
     * as request 11.
     */
    public void addNewMembers(String action_data){
        if (Helper.getConnectivityStatus(this)){
            if ((SELF_ROLE == 1 || SELF_ROLE == 3) && USER_STATUS == 1) {
                if(workspaceTable ==null){
                    workspaceTable = WorkspaceTable.getInstance(this);
                }

                Intent removeIntent = new Intent(this, CreateGroupPicContactsActivity.class);
                removeIntent.putExtra("group_id", groupId);
                removeIntent.putExtra("workspace_id", WORKSPACEID);
                removeIntent.putExtra(CreateGroupPicContactsActivity.EXTRA_DATA, action_data);
                startActivityForResult(removeIntent, 11);
            }
        }else{
            ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Check_network_connection));
        }
    }

    /**
     * RESULT_OK cases: 1 gallery, 6 camera, 11 members, 666 cropped file, 130 overlay grant. Other
     * results ask again for the permissions of codes 121 to 128, and any other code resets
     * GROUP_EDIT_ACTION.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 1:
                    GROUP_EDIT_ACTION = 2;
                    openCropping(data.getData());
                    break;
                case 11:
                    ArrayList<Contact> contactArrayList = data.getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                    if (contactArrayList.size() > 0) {
                        for (int i = 0; i < contactArrayList.size(); i++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id", contactArrayList.get(i).getUserId());
                                // Role from the picker: admin 1, moderator 3, else member 2.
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later only the thumbnail in the extras is available; it is
                        // saved to MediaStore to get a URI.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri = getImageUri(getApplicationContext(), bitmap);
                    }
                    if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && !selectedFileuri.toString().equals("null")) {
                        String selectedFileUriPath = String.valueOf(selectedFileuri);
                        // When the URI string is not an existing file path, FilePathLocator
                        // resolves the real path.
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
                        // No URI at all: the thumbnail from the extras is saved and cropped
                        // instead.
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
                    String path = data.getStringExtra("profilepicPath");
                    uploadAvatar(path);
                    break;
                case 130:
                    try {
                        // Overlay grant returned: resume the pending session, checked in the order
                        // call, conference, video call, screen share, audio call.
                        if(isCallDetect){
                            socketOnInitiateCall(getCallObject);
                        } else if (is_videoConf_Detect) {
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

    /**
     * Resolves a file path for the crop screen, copying the content into a file when no path
     * exists, then opens CropingActivty with request 666.
     */
    private void openCropping(Uri fullPhotoUri) {
        if(fullPhotoUri!=null){
            String profilepicPath = FilePathLocator.getPath(GroupprofileActivity.this, fullPhotoUri);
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
     * Uploads the cropped file to S3 with a public-read ACL. Non-ASCII and other unsafe characters
     * become "_", runs of "_" collapse and spaces are removed, e.g. "My Pic (1)é.jpg" becomes
     * "MyPic_1_.jpg". The key is the Android prefix, "group_avatar/", epoch seconds followed by a
     * six-digit random number, then the name; UploadProfilePic passes it on when the upload
     * completes. Nothing happens when the path is not a file.
     */
    private void uploadToAws(String s) {
        File file1 = new File(s);
        if (file1.isFile()) {
            Helper.getInstance().openProgressWithoutText(GroupprofileActivity.this);
            String newPath = file1.getAbsolutePath().replaceAll("[^\\x00-\\x7F]", "_");
            String[] newPathArray = newPath.split("/");
            String newFileName = newPathArray[newPathArray.length - 1].replaceAll("[^\\x00-\\x7F]", "_").replaceAll("[^A-Za-z0-9 .]", "_").replaceAll("_{2,}","_");

            // storeID ranges from 100000 to 999999, so the folder name is always the seconds plus
            // six digits.
            int storeID = new Random().nextInt(900000) + 100000;
            String store = Long.valueOf((System.currentTimeMillis() / 1000L)).toString() + String.valueOf(storeID);

            AWS_FILE_KEY = AWS_ANDROID_FILE_PATH + "group_avatar/" + store + "/" + newFileName.replace(" ", "");
            ClientConfiguration configuration = AmazonUtil.getTheConfigaration();
            Region region = Region.getRegion(AWS_REGION);
            AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, configuration);
            s3Client.setEndpoint(AWS_END_POINT);
            TransferUtility transferUtility = TransferUtility.builder().context(GroupprofileActivity.this).s3Client(s3Client).defaultBucket(AWS_BUCKET_NAME).build();
            List<TransferObserver> newObserverList = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            newObserverList.clear();
            TransferObserver transferObserver = transferUtility.upload(AWS_BUCKET_NAME, AWS_FILE_KEY, new File(s), new ObjectMetadata(), CannedAccessControlList.PublicRead);


            newObserverList.add(transferObserver);
            try {
                transferObserver.setTransferListener(new UploadProfilePic(AWS_FILE_KEY, WORKSPACEUSERID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the uploaded key as the new avatar through updateGroup action 2 and closes the upload
     * progress.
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
     * Ignores empty or "null" messages and posts to the UI thread, so socket ack threads can call
     * it.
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
     * Saves the bitmap to the device gallery and returns the new content URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String url = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(url);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public int setView() {
        return R.layout.group_profile_layouts_land_new;
    }


    /**
     * Rings for an incoming session while asking for the overlay grant. Normal ringer mode loops
     * the ringtone on the speaker, vibrate mode repeats the pattern every 2000 ms after a 2000 ms
     * delay, and silent mode stays quiet. The dialog cannot be dismissed: Yes opens overlay
     * settings with 130, No refuses the session by type, and both stop the ringing first.
     */
    public void openAlertDialog(int reuesttype) {

        if (mp == null) {
            mp = new MediaPlayer();
        }

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Any earlier player is released before a new one is created.
        mp.release();
        mp = MediaPlayer.create(this, R.raw.incoming_audio_call);
        audioManager.setSpeakerphoneOn(true);

        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (!mp.isPlaying()) {
                mp.start();
                mp.setLooping(true);
            }
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            vibrateTimer = new Timer();
            vibrateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (vibrator == null) {
                                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                            }
                            if (vibrator != null) {
                                // Pattern {800, 800} with repeat index 1, played until the
                                // vibrator is cancelled.
                                long[] pattern = {800, 800};
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 1));
                                } else {
                                    vibrator.vibrate(pattern, 1);
                                }

                            }
                        }
                    });

                }
            }, 2000, 2000);
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
        int style;
        if (Theme.PRESENT_THEME == 2) {
            style = R.style.AlertDialogCustomDark;
        } else {
            style = R.style.AlertDialogCustom;
        }
        new AlertDialog.Builder(this, style)
                .setCancelable(false)
                .setMessage(
                        "TroopMessenger needs permission to acess Camera,Microphone and Phone for performing this task. Please grant the permission through Settings screen")
                .setPositiveButton(getString(R.string.Yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopCallRingtone();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 130);
                            }
                        })
                .setNegativeButton(getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopCallRingtone();

                                // 1: video call, 2: screen share, 3: audio call, 4: video conference
                                switch (reuesttype) {
                                    case 1:
                                        emitstopVideoCall();

                                        break;
                                    case 2:
                                        stopScreenSharing(get_screenShare_object);
                                        break;
                                    case 3:
                                        emitstopAudioCall();
                                        break;
                                    case 4:
                                        emitstopVideoConf();
                                        break;
                                }
                            }
                        })
                .create()
                .show();



    }


    /**
     * Releases the player and cancels the vibration timer and vibrator; each part is skipped when
     * already null.
     */
    public void stopCallRingtone() {

        try {


            if (mp != null) {

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mp.release();
                mp = null;
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refuses the pending conference with permission 0 when connected, clearing it before the
     * emit.
     */
    private void emitstopVideoConf() {

        try {
            if (get_videoConf_object != null) {
                String from_WType = get_videoConf_object.optString("workspace_id");

                String workSpaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, from_WType);

                String call_Id = get_videoConf_object.optString("call_id");
                String theuserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceId);

                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", theuserId);
                        jsonObject.put("call_id", call_Id);
                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", workSpaceId);
                        get_videoConf_object = null;
                        is_videoConf_Detect = false;
                        mSocket.emit("video_conference_permission", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {


                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    protected void allLiveTrackingList(JSONObject object) {

    }

    @Override
    protected void videoConferencingPaticipentAcessUpdate(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingLeadUpdate(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingAudioMuted(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingVideoMuted(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingAddUsers(JSONObject jobj) {

    }

    @Override
    protected void videoConferencingRemoveUsers(JSONObject jobj) {

    }

    @Override
    protected void updateUserStatus(JSONObject object, int isdelete) {

    }


    @Override
    protected void videoConferencingLeaveVideo(JSONObject jobj) {

    }

    @Override
    protected void checkPrivateChat(JSONObject object) {

    }

    @Override
    protected void checkLocationTracking(JSONObject object) {

    }

    @Override
    protected void videoConferencingPermission(JSONObject jobj) {

    }

    @Override
    protected void moveToScreensharePreviewActivity(JSONObject jobject) {
    }


    @Override
    protected void moveToVideoCallActivity(JSONObject jobject) {

    }

    @Override
    protected void moveToAudioCallActivity(JSONObject jobject) {

    }

    @Override
    public void socketFail() {

    }

    @Override
    public void socketOnConnect() {

    }

    @Override
    public void socketOnDisconnect() {

    }

    @Override
    public void socketOnNewMessage() {

    }

    @Override
    public void onGroupDeleted(String groupId, String workspaceId) {

    }

    public void updateMessageAsSent(String messageId, String localMessageId, int status, String roomId, String fileServerId, int chatType, int coreType, String localPath) {

    }

    public void updateMessageStatus(String lastMessageId, int lastMessageDeliveryType, int lastMessageStatus, int lastMessageViewType, int lastMessageIsStared, String roomId, String lastMessageTime) {

    }

    public void updateMessageStatusDelivered(String lastMessageId, int lastMessageDeliveryState, String roomId) {

    }

    /**
     * Pager adapter whose page order must match createTabIcons. The bundle holds groupId,
     * WORKSPACEID and SELF_ROLE as they are at construction, so the fragments get the role from
     * the first profile load; an invalid groupId finishes the activity and leaves the bundle null.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;
        Bundle bundle;

        public SimpleFragmentPagerAdapter(Context mContext, FragmentManager manager) {
            super(manager);
            this.mContext = mContext;
            if (groupId != null && !groupId.isEmpty() && !groupId.equals("null")) {
                bundle = new Bundle();
                bundle.putString("group_id", groupId);
                bundle.putString("workspace_id", WORKSPACEID);
                bundle.putInt("user_role", SELF_ROLE);
                return;
            }
            finish();
        }

        @Override
        public Fragment getItem(int position) {
            // Plan types 2 and 3 put logs at index 2 and shift settings and files to 3 and 4.
            if (plaType != 3 && plaType != 2) {
                switch (position) {
                    case 1:
                        fragment = new GroupMembersfragment();
                        break;
                    case 2:
                        fragment = new SettingFragment();
                        break;
                    case 3:
                        fragment = new UserMediaFragment();
                        break;
                    default:
                        fragment = new GroupInfoFragment();
                        break;
                }
            } else {
                // Play types 2 and 3 show an extra logs tab
                switch (position) {
                    case 1:
                        fragment = new GroupMembersfragment();
                        break;
                    case 2:
                        fragment = new LogsFragments();
                        break;
                    case 3:
                        fragment = new SettingFragment();
                        break;
                    case 4:
                        fragment = new UserMediaFragment();
                        break;
                    default:
                        fragment = new GroupInfoFragment();
                        break;
                }
            }
            // Every new fragment shares the same bundle and is also kept in the outer fragment
            // field.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with createTabIcons, which sets custom views on tabs 0 to 3, or 0 to 4.
            if (plaType != 3 && plaType != 2) {
                return 4;
            }
            return 5;
        }
    }

}
