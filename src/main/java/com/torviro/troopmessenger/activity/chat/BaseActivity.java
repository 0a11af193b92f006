/*
 * Supplies the shared base for the app's chat screens. onCreate applies the saved language and
 * theme, then checks stored login, token, maintenance, verification and restore flags to decide
 * between starting the subclass (connectToSocket, handleIntent, initViews, in that order) and
 * opening the login, restore, new-user or update screen. Socket events reach the activity as
 * Message objects on socketHandler, whose switch maps each what code to a local handler or to one
 * of the abstract hooks that subclasses implement. State is shared through static database-table
 * singletons held here, one private SharedPreferences file, and static fields of AppSocket, Helper
 * and HandlerHolder. Other screens are updated through messages sent to handlers stored in
 * HandlerHolder. ApiHelper.requestServer calls block, so they run on new threads, and a 403
 * errorCode makes Helper fetch a new access token and repeat the call when its handler receives
 * what 1.
 */
package com.torviro.troopmessenger.activity.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.BadgeUtils;
import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Forkout.ForkoutActivity;
import com.torviro.troopmessenger.activity.Settings.ProfileActivityInfo;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.chat.recent.MainActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.AdvancedSearchActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.SelectContactToShareActivity;
import com.torviro.troopmessenger.activity.group.CreateGroupActivity;
import com.torviro.troopmessenger.activity.group.CreateGroupPicContactsActivity;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.activity.profile.OtherProfileActivity;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.AppSettingsTable;
import com.torviro.troopmessenger.database.BaseTable;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.ui.chat.Model.LocationSharingModel;
import com.torviro.troopmessenger.ui.Setting.Model.Settings;
import com.torviro.troopmessenger.service.AudioCallingService;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.ClosingService;
import com.torviro.troopmessenger.service.ClosingServiceOreo;
import com.torviro.troopmessenger.service.LocationService;
import com.torviro.troopmessenger.service.ServiceSyncContacts;
import com.torviro.troopmessenger.service.ServiceSyncContactsOreo;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, the socket connection, intent handling and views, plus one hook
 * for each kind of socket event. This class decides in onCreate whether those run at all and
 * routes events to the hooks. Several hooks are called from worker threads: group updates and
 * deletions, new-group creation, stored sent and received messages, and read receipts. An
 * implementation that touches views from them must switch to the main thread itself.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public long mLastClickTimeMillis = 0;
    /**
     * Opened in onCreate from the app's private preference file. Login flags, tokens, workspace
     * ids and tracking lists read by this class all live in this one file, so keys written in one
     * method are read back in others.
     */
    public SharedPreferences sharedPreferences;
    public long mLastClickTimeMilli = 0;
    /**
     * Built once by initialiseHandler and kept across restarts. It is the entry point for socket
     * events, and each event is identified by Message.what as dispatched in its switch.
     */
    public Handler socketHandler;
    /**
     * Set by updateUI when any fetched message belongs to the conversation currently open in
     * ChatActivity. It is passed on to the main UI message and to the restore call.
     */
    boolean is_matched = false;
    boolean bulk = false;
    Socket mSocket;
    int socket_connect = 0;
    String entity_id = "";
    int entity_type = 1;
    /**
     * Both hold the results of the message and contact downloads started by
     * getTheAllDataFromWorkspaceID, and both are reset to false before each run.
     */
    boolean contact = false;
    boolean messages = false;
    /**
     * Security settings row of type 1. It is loaded lazily on the startup worker thread and read
     * by checkAndDisableFingerPrintActvity.
     */
    Settings settingsSecurity;
    /**
     * The database table singletons are static and shared by every activity in the process.
     * onCreate and many helper methods create them on first use behind a null check, so code that
     * can run before onCreate's checks have passed must check for null the same way.
     */
    @SuppressLint("StaticFieldLeak")
    public static BaseTable baseTable;
    @SuppressLint("StaticFieldLeak")
    public static UsersTable usersTable;
    @SuppressLint("StaticFieldLeak")
    public static GroupsTable groupsTable;
    @SuppressLint("StaticFieldLeak")
    public static WorkspaceTable workspaceTable;
    @SuppressLint("StaticFieldLeak")
    public static ConversationTable conversationTable;
    @SuppressLint("StaticFieldLeak")
    public static PermissionTable permissionTable;
    @SuppressLint("StaticFieldLeak")
    public static AppSettingsTable appSettingsTable;
    @SuppressLint("StaticFieldLeak")
    public static PlanTable planTable;
    /**
     * Created lazily by whichever method first needs a timestamp, then reused by the others.
     */
    Calendar calendar;
    /**
     * Looked up in checkAndStartBackgroundService, and only on Android O and above.
     */
    JobScheduler jobScheduler;
    /**
     * Filled with the stored first name by the startup worker thread, so it stays null until that
     * thread has run.
     */
    public static String user_name;
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Process-wide flag. Once the first activity passes the login, token, maintenance,
     * verification and restore checks, every later onCreate skips them and goes straight to
     * connectToSocket, handleIntent and initViews. Only the startup path sets it, and nothing here
     * resets it to false.
     */
    public static boolean isChecked = false;

    /**
     * Returns the layout resource id that is passed to setContentView().
     */
    public abstract int setView();

    /**
     * Called by onCreate once the startup checks pass, and always before handleIntent and
     * initViews.
     */
    public abstract void connectToSocket();

    /**
     * Runs after connectToSocket. If MainActivity was already running and the task was relaunched
     * from recents, onCreate has already replaced the intent's extras with an empty bundle.
     */
    public abstract void handleIntent();

    /**
     * Last of the three startup calls. It runs after the socket is connected and the intent has
     * been handled.
     */
    public abstract void initViews();

    /**
     * Called from storeReceivedMessageInDevice for a message whose sender and receiver are both
     * the current workspace user, unless SOCKET_OPENED_ACTIVITY is 4.
     */
    protected abstract void sendSeenStatus(String message_id, int is_group, String receiver_id, int message_type, String workspace_id, String sender_id, String workspace_userid);

    /**
     * Called from storeReceivedMessageInDevice for each incoming message not sent by the current
     * workspace user. The sender is passed as receiver_id and the workspace id is already mapped
     * to its local form.
     */
    public abstract void sendDeliveryStatus(String message_id, int is_group, String receiver_id, int message_type, String workspace_id);

    /**
     * Invoked on groupUpdated's worker thread with the local workspace id. The payload is 1, 2, 5,
     * 6, 7, 8 or 9 as received, or 3 for any other payload value.
     */
    public abstract void onGroupUpdated(String group_id, String workspace_id, int payload, JSONObject object);

    /**
     * Invoked after the group and its messages were deleted locally. Callers are groupUpdated
     * (payload 3, or payload 5 naming the current user) and messageSentStatus (message type 7 sent
     * to a group).
     */
    public abstract void onGroupDeleted(String group_id, String workspace_id);

    /**
     * Dispatched when socketHandler receives message 3.
     */
    public abstract void socketFail();

    public abstract void socketOnConnect();

    public abstract void socketOnNewMessage();

    /**
     * Receives the device message id with this device's prefix removed, plus the server message
     * id, once the local row is marked sent. Called from messageSentStatus on the main thread and
     * from addTheDataToDatabase on a worker thread.
     */
    public abstract void socketOnMessageSent(String androidMsgId, String messageId, boolean is_sent, String created_at, String type, int isRead, int is_delivered, String workspace_id, String workspace_userid);

    /**
     * For group typing, message_id carries the group id and type is 2. For direct typing it
     * carries the typing user's id and type is 1. is_sent is true only when the event's typing
     * field is 1.
     */
    public abstract void socketOnUserTyping(String message_id, String message, boolean is_sent, int type, String workspace_id);

    /**
     * Dispatched when socketHandler receives message 600001, with the event object.
     */
    protected abstract void socketOnInitiateCall(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 500001.
     */
    protected abstract void onSocketUserUpdate(JSONObject object);

    /**
     * Called by updateAccountVerify after isaccount_verified has been stored as 1.
     */
    protected abstract void verifiedAccount(JSONObject object);

    /**
     * isupdated is the positive result of addOrUpdateMessage. isread is false only for messages
     * without this device's prefix that addTheDataToDatabase stores. This hook may run on a worker
     * thread.
     */
    public abstract void socketOnMessageReceived(long isupdated, boolean isread, String user_id, String workspace_id, String workspace_userid);

    /**
     * Called on onMessageRead's worker thread about 200 ms after the event, for direct messages
     * and for group messages read by all. The object's workspace_id has already been replaced with
     * the local id.
     */
    public abstract void socketOnMessageSeen(String masg_id, int isStatus, JSONObject object, String workspace_userid);

    /**
     * Called from onMessageDelivered for direct messages and for group messages delivered to all.
     * The local workspace id has already been written into the object.
     */
    public abstract void socketOnMessageDelivered(String msg_id, int isStatus, JSONObject object, String workspace_userid);

    /**
     * Dispatched when socketHandler receives message 2.
     */
    public abstract void socketOnDisconnect();

    /**
     * Dispatched when socketHandler receives message 12.
     */
    public abstract void socketOnMessageSendingError(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 600003, with no payload.
     */
    protected abstract void socketOnCallEnd();

    /**
     * Dispatched for message 400001. The same object then goes to whichever listed screen is open
     * through checkWhichActivityOpenForPermissionUpdate.
     */
    protected abstract void onSocketPermissionUpdated(JSONObject object);

    /**
     * Dispatched for message 400002, followed by the same screen routing as 400001.
     */
    protected abstract void onSocketGlobalPermissionUpdated(JSONObject object);

    /**
     * Dispatched for message 100005, after the quick-reply dialog handler (if present) was sent
     * the same object.
     */
    protected abstract void updateTheUserStatus(JSONObject object);

    protected abstract void updateUserStatus(JSONObject object, int status);

    /**
     * Runs in onCreate right after setContentView and before initialiseHandler, on every create
     * whatever the login state.
     */
    protected abstract void hanlderInitialize();

    /**
     * Online, offline and DND updates arrive as socketHandler messages 10001, 10002 and 10003.
     */
    protected abstract void updateOnlineUserList(JSONObject object);

    protected abstract void updateDndUserList(JSONObject object);

    protected abstract void updateofflineUserList(JSONObject object);

    /**
     * Called by updateUserPic after the users table holds the new avatar. workspace_id is the
     * local id.
     */
    protected abstract void updateTheUserProfilePic(String user_id, String user_avatar, String workspace_id);

    /**
     * Dispatched when socketHandler receives message 109.
     */
    protected abstract void updateUserLastKnownLocation(JSONObject object);

    /**
     * Called on a worker thread with the new group's id once createNewGroup returned a value above
     * 0.
     */
    protected abstract void onCreateNewGroup(String object);

    /**
     * Dispatched when socketHandler receives message 103.
     */
    protected abstract void audioCallStop(JSONObject object);

    /**
     * Messages 100010, 100011 and 100012 reach this hook and the next two list-status hooks.
     */
    protected abstract void updateStatusOneUserList(JSONObject object);

    protected abstract void updateStatusTwoUserList(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 25 with a JSONArray payload.
     */
    protected abstract void getmissingMessagesFromServer(JSONArray array);

    /**
     * Dispatched when socketHandler receives message 18.
     */
    protected abstract void updateMessageIfAlreadySent(JSONObject object);

    protected abstract void updateStatusThreeUserList(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 22 with a JSONArray payload.
     */
    protected abstract void updateRecentPageUnreadCount(JSONArray array);

    /**
     * Messages 200001 to 200004 reach this hook and the three private-chat hooks that follow, in
     * that order.
     */
    protected abstract void initPrivateChat(JSONObject object);

    protected abstract void privateChatPermission(JSONObject object);

    protected abstract void endPrivateChat(JSONObject object);

    protected abstract void checkPrivateChat(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 200005.
     */
    protected abstract void allBurnoutUserList(JSONObject object);

    /**
     * Dispatched for message 10004. It receives AppSocket.useravailableObject, not the message
     * payload.
     */
    protected abstract void socketUserAvailableStatus(JSONObject object);

    /**
     * Messages 300001 and 300002 reach the added and removed hooks respectively.
     */
    protected abstract void onSocketIsorangeMemberAdded(JSONObject object);

    protected abstract void onSocketIsorangeMemberremoved(JSONObject object);

    /**
     * Messages 700 to 709 reach this hook and the nine video-conferencing hooks that follow, in
     * declaration order.
     */
    protected abstract void videoConferencinginit(JSONObject object);

    protected abstract void videoConferencingPermission(JSONObject object);

    protected abstract void videoConferencingStop(JSONObject object);

    protected abstract void videoConferencingLeaveVideo(JSONObject object);

    protected abstract void videoConferencingPaticipentAcessUpdate(JSONObject object);

    protected abstract void videoConferencingVideoMuted(JSONObject object);

    protected abstract void videoConferencingAudioMuted(JSONObject object);

    protected abstract void videoConferencingLeadUpdate(JSONObject object);

    protected abstract void videoConferencingAddUsers(JSONObject object);

    protected abstract void videoConferencingRemoveUsers(JSONObject object);

    /**
     * Messages 105 to 108 reach this hook and the next three location hooks in order, and message
     * 110 reaches allLiveTrackingList.
     */
    protected abstract void initLocationTracking(JSONObject object);

    protected abstract void locationTrackingPermission(JSONObject object);

    protected abstract void stopLocationTracking(JSONObject object);

    protected abstract void checkLocationTracking(JSONObject object);

    protected abstract void allLiveTrackingList(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 94.
     */
    protected abstract void stopScreenSharing(JSONObject object);

    /**
     * from is 0 for message 100006 and 2 for message 100009, which tells the two delete events
     * apart.
     */
    protected abstract void deleteMessageIdsFromDB(JSONObject object, int from);

    /**
     * Dispatched when socketHandler receives message 98.
     */
    protected abstract void videoCallStop(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 100.
     */
    protected abstract void stopIfAlreadyEngage(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 101.
     */
    protected abstract void moveToAudioCallActivity(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 96.
     */
    protected abstract void moveToVideoCallActivity(JSONObject object);

    /**
     * Dispatched when socketHandler receives message 92.
     */
    protected abstract void moveToScreensharePreviewActivity(JSONObject object);

    /**
     * Tests only the FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY bit of the current intent. The mask
     * removes every other flag, so other flags set alongside it do not change the result.
     */
    protected boolean wasLaunchedFromRecents() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Wraps the base context with LocaleHelper before any resources are read, so even the first
     * inflation uses the saved language.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the locale from the saved language string. Only the exact value zh-rhk is swapped
        // for Chinese with region TW; every other value is used as given.
        final Locale current = new Locale(LocaleHelper.getLanguage(this));
        Locale local;
        local = current;
        if (local.getLanguage().equals("zh-rhk")) {
            local = new Locale("zh", "TW");
        }
        // The JVM default and the base context's resource configuration are both set before
        // super.onCreate. Formatters and resources used during creation therefore see the chosen
        // locale.
        Locale.setDefault(local);
        Configuration config = new Configuration();
        config.locale = local;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        // The same private preference file every method here uses. It is read before setTheme so
        // the stored theme applies to the layout set below.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // A stored theme of 1 selects the dark style and sets Theme.PRESENT_THEME to 2. Any other
        // value, including the default 0 when nothing is saved, selects the light style and 1.
        // setTheme must run before setContentView to affect the inflated views.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
            Theme.PRESENT_THEME = 2;
        } else {
            Theme.PRESENT_THEME = 1;
            setTheme(R.style.LightTheme);
        }
        // The same stored flag drives AppCompat's process-wide night mode, so dialogs and later
        // activities follow the same choice.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Allows vector drawables to be loaded from resources on older platforms. It is set before
        // the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Inflates the subclass's layout before any startup branch runs, so every path has a
        // content view, including paths that finish at once.
        setContentView(setView());
        // Keeps the soft keyboard hidden when the window first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The subclass's handlers are set up first, then socketHandler. Both exist before any
        // startup branch can connect the socket and start receiving events.
        hanlderInitialize();
        initialiseHandler();
        // If MainActivity is already running and this task was relaunched from the recents list,
        // the intent's extras are replaced with an empty bundle. handleIntent then finds none of
        // the extras the task was first started with.
        if (Helper.getInstance().checkActivityRunning(MainActivity.class, getApplicationContext())) {
            if (wasLaunchedFromRecents()) {
                Bundle data = new Bundle();
                getIntent().replaceExtras(data);
            }
        }
        // Startup gate, checked in order: logged in; a TOKENS value that is non-blank and not the
        // text null; no maintenance flag; then the once-per-process checks. Not being logged in
        // leads to the app-link path below, and a missing token leads to openLoginPage.
        if (sharedPreferences.getBoolean("loginStatus", false)) {
            if (sharedPreferences.getString("TOKENS", "") != null && !sharedPreferences.getString("TOKENS", "").trim().isEmpty() && !sharedPreferences.getString("TOKENS", "").trim().equals("null")) {
                // With the maintenance flag set, the update screen opens with the stored
                // maintenance text and this activity finishes.
                if (!sharedPreferences.getBoolean("server_under_maintenance", false)) {
                    if (!isChecked) {
                        // workspace_count is the number of comma-separated ids. For example "4,9"
                        // gives 2, and an empty string still gives 1 because split returns one
                        // empty element.
                        String workspaceids = sharedPreferences.getString("workspace_ids", "");
                        int workspace_count = workspaceids.split(",").length;
                        // Startup continues when the account is verified (1), or unverified (0)
                        // but in more than one workspace. For example, unverified with only "4"
                        // goes to the new-user screen, as does any other stored value.
                        if (sharedPreferences.getInt("isaccount_verified", 0) == 1 || (sharedPreferences.getInt("isaccount_verified", 0) == 0 && workspace_count > 1)) {
                            // Without restoreStatus, the preferences are cleared and the restore
                            // screen opens.
                            if (sharedPreferences.getBoolean("restoreStatus", false)) {
                                // Set before the work below so that activities created later in
                                // this process skip the whole chain.
                                isChecked = true;
                                // When AppSocket has no usable workspace id (null, blank or the
                                // text null), message 28 goes to the application handler.
                                if ((AppSocket.WORKSPACE_ID == null || AppSocket.WORKSPACE_ID.trim().isEmpty() || AppSocket.WORKSPACE_ID.trim().equals("null"))) {
                                    if (HandlerHolder.applicationHandler != null) {
                                        HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
                                    }
                                }
                                // Each table singleton is created only if no earlier activity
                                // created it. They are static, so one set serves the whole
                                // process.
                                if (baseTable == null) {
                                    baseTable = BaseTable.getInstance(BaseActivity.this);
                                }
                                if (usersTable == null) {
                                    usersTable = UsersTable.getInstance(BaseActivity.this);
                                }
                                if (groupsTable == null) {
                                    groupsTable = GroupsTable.getInstance(BaseActivity.this);
                                }
                                if (workspaceTable == null) {
                                    workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
                                }
                                if (conversationTable == null) {
                                    conversationTable = ConversationTable.getInstance(BaseActivity.this);
                                }
                                if (permissionTable == null) {
                                    permissionTable = PermissionTable.getInstance(BaseActivity.this);
                                }
                                if (appSettingsTable == null) {
                                    appSettingsTable = AppSettingsTable.getInstance(BaseActivity.this);
                                }
                                // The startup worker thread is tied to planTable being created
                                // here. It starts only on the create that first fills planTable,
                                // and a later create that finds planTable already set skips the
                                // thread.
                                if (planTable == null) {
                                    planTable = PlanTable.getInstance(BaseActivity.this);
                                    // Runs on its own thread. In order it sends message 1 to the
                                    // background service handler, starts the socket and location
                                    // services, checks the fingerprint setting, starts the closing
                                    // service, calls scheduleJob, and finally stores the first
                                    // name and the open-count flag.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (HandlerHolder.backgroundservice != null) {
                                                HandlerHolder.backgroundservice.obtainMessage(1).sendToTarget();
                                            }
                                            checkAndStartBackgroundService();
                                            // FingerprintManager exists from API 23, so the
                                            // settings row is loaded and the fingerprint check is
                                            // done only there.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (settingsSecurity == null) {
                                                    settingsSecurity = appSettingsTable.getSettings(1);
                                                }
                                                checkAndDisableFingerPrintActvity();
                                            }

                                            // On O and above the closing work is queued with
                                            // enqueueWork; below O it starts as a plain service.
                                            // Either way it starts only while the app is in the
                                            // foreground and the service is not already running.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    if (Helper.getInstance().isAppForground(BaseActivity.this)) {
                                                        if (!Helper.getInstance().isMyServiceRunning(ClosingServiceOreo.class, BaseActivity.this)) {
                                                            ClosingServiceOreo.enqueueWork(BaseActivity.this, new Intent());
                                                        }
                                                    }
                                                } else {
                                                    if (Helper.getInstance().isAppForground(BaseActivity.this)) {
                                                        if (!Helper.getInstance().isMyServiceRunning(ClosingService.class, BaseActivity.this)) {
                                                            startService(new Intent(BaseActivity.this, ClosingService.class));
                                                        }
                                                    }
                                                }
                                                // scheduleJob does nothing in this class. A subclass
                                                // override runs here, on the worker thread.
                                                scheduleJob();
                                            }
                                            user_name = sharedPreferences.getString("user_f_name", null);
                                            // Records whether the app was opened before. A stored
                                            // 0 (written at app-link login) or a missing value
                                            // becomes 1, and any non-zero value becomes 2, so the
                                            // second and every later run store 2.
                                            int selectioncheck = 1;
                                            if (sharedPreferences.getInt("app_open_time", 0) != 0) {
                                                selectioncheck = 2;
                                            }
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putInt("app_open_time", selectioncheck);
                                            editor.apply();
                                        }
                                    }).start();
                                }
                                // Normal start: socket first, then the intent, then the views. The
                                // branch where isChecked was already true uses the same order.
                                connectToSocket();
                                handleIntent();
                                initViews();
                            } else {
                                // clearData wipes the preferences except for a kept set.
                                // navigateToRestore then opens the restore screen and finishes
                                // this activity.
                                clearData();
                                navigateToRestore();
                            }
                        } else {
                            Navigation.getInstance().addNewUser(this, true, 0);
                            finish();
                        }
                    } else {
                        // The checks already passed earlier in this process, so startup begins
                        // directly without repeating them or the background thread.
                        connectToSocket();
                        handleIntent();
                        initViews();
                    }
                } else {
                    Navigation.getInstance().openTheUpdateActivity(this, sharedPreferences.getString("server_under_maintenance_text", ""), 2, true);
                    finish();
                }

            } else {
                openLoginPage();
            }
        } else {
            // Not logged in: a data URI with a non-empty query starts login through the app link,
            // and every other case opens the login page. Any exception, including a URI that
            // java.net.URL cannot parse, is only printed.
            try {
                if (getIntent() != null) {
                    Intent profile_intent = getIntent();
                    profile_intent.getAction();
                    Uri profile_action_uri = profile_intent.getData();
                    if (profile_action_uri != null && !profile_action_uri.toString().isEmpty()) {
                        // Converting to java.net.URL gives access to getQuery. The query string is
                        // taken as-is, without decoding.
                        URL url = new URL(String.valueOf(profile_action_uri));
                        if (!url.toString().isEmpty()) {
                            if (url.getQuery() != null && !url.getQuery().isEmpty()) {
                                final String query = url.getQuery();
                                // callApi makes a blocking network request, so it runs on a new
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callApi(query);
                                    }
                                }).start();
                            } else {
                                openLoginPage();
                            }
                        } else {
                            openLoginPage();
                        }
                    } else {
                        openLoginPage();
                    }
                } else {
                    openLoginPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the type-1 security setting has status 1 and type 3, and no fingerprint is enrolled on
     * the device, the setting is written back with status 0. Otherwise nothing changes, and a null
     * settings row does nothing.
     */
    private void checkAndDisableFingerPrintActvity() {
        if (settingsSecurity != null) {
            if (settingsSecurity.getStatus() == 1 && settingsSecurity.getType() == 3) {
                if (!chekFingerPrintAdded()) {
                    ContentValues values = new ContentValues();
                    values.put("settings_type", 1);
                    values.put("status", 0);
                    appSettingsTable.addOrUpdate(values);
                }
            }
        }
    }

    /**
     * Requires API 23. It is only called from the M-guarded branch of the startup thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean chekFingerPrintAdded() {
        return ((FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE)).hasEnrolledFingerprints();
    }

    /**
     * Ends the live session: destroys the application's socket, ends the app-indexing action begun
     * in onStart, opens login and finishes. The application object must be AppSocket for the cast
     * to succeed. It is called on the main thread and also from worker threads in the app-link
     * login flow.
     */
    public void openLoginPage() {
        AppSocket mainSocket = (AppSocket) getApplication();
        mainSocket.socketDestroy();
        FirebaseUserActions.getInstance(getApplicationContext()).end(getMessengerViewAction());
        Navigation.getInstance().login(BaseActivity.this);
        finish();
    }

    /**
     * Runs on a worker thread. Everything after the first q= up to any next q= is sent as data:
     * "q=abc" sends abc, and "x=1&q=abc&y=2" sends abc&y=2. A query without q=, or with nothing
     * after it, opens the login page instead.
     */
    private void callApi(String data) {
        try {
            JSONObject invite_parameters = new JSONObject();
            if (data.contains("q=")) {
                String[] usefulHason = data.split("q=");
                if (usefulHason.length > 1) {
                    invite_parameters.put("data", usefulHason[1]);
                    invite_parameters.put("token", Constants.API_SECURITY_KEY);
                    // Blocking POST to the app-link login endpoint with the shared API key. The
                    // full query is kept, so a 403 retry can split it again.
                    JSONObject responce = ApiHelper.getInstance().requestServer(this, invite_parameters, "https://www.chatapp.example/api/user/app-link-login");
                    getTheResponce(responce, data);
                } else {
                    openLoginPage();
                }
            } else {
                openLoginPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the app-link login reply. Success stores the user, its workspaces and a large set of
     * preferences, then routes by onCreate's verification rule. A 403 errorCode fetches a new
     * token and reruns callApi with the same query. Any other reply, including null, opens the
     * login page.
     */
    private void getTheResponce(JSONObject jsonObject, String data) {
        try {
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                // Any failure while storing, such as a missing user or company object, is caught
                // here and only printed. In that case no navigation happens.
                try {
                    ContentValues userObject = new ContentValues();
                    ContentValues workspaceobject = new ContentValues();
                    if (workspaceTable == null) {
                        workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
                    }
                    if (usersTable == null) {
                        usersTable = UsersTable.getInstance(this);
                    }
                    if (conversationTable == null) {
                        conversationTable = ConversationTable.getInstance(this);
                    }
                    if (calendar == null) {
                        calendar = Calendar.getInstance();
                    }
                    // A yyyy-MM-dd HH:mm:ss timestamp, converted by Helper.localTimeToIndiaTime,
                    // is used for updated_at and for both sync-by-time preferences.
                    String dateandtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                    String currentDateandTime = Helper.getInstance().localTimeToIndiaTime(dateandtime);
                    userObject.put("user_id", jsonObject.optJSONObject("user").optInt("user_id"));
                    userObject.put("user_label", jsonObject.optJSONObject("user").optString("user_label"));
                    userObject.put("name", jsonObject.optJSONObject("user").optString("name"));
                    userObject.put("user_avatar", jsonObject.optJSONObject("user").optString("user_avatar"));
                    userObject.put("is_favourite", jsonObject.optJSONObject("user").optString("is_favourite"));
                    userObject.put("is_muted", jsonObject.optJSONObject("user").optInt("is_muted"));
                    userObject.put("mobile", jsonObject.optJSONObject("user").optString("mobile"));
                    userObject.put("email", jsonObject.optJSONObject("user").optString("email"));
                    userObject.put("designation_name", jsonObject.optJSONObject("user").optString("designation_name"));
                    userObject.put("designation_id", jsonObject.optJSONObject("user").optString("designation"));
                    userObject.put("created_at", jsonObject.optJSONObject("user").optString("created_at"));
                    userObject.put("updated_at", currentDateandTime);
                    userObject.put("user_status", 1);
                    // role arrives as a string and is parsed here. A non-numeric value throws
                    // before any row or preference is written, and the inner catch only prints it.
                    userObject.put("user_role", Integer.parseInt(jsonObject.optJSONObject("user").optString("role")));
                    userObject.put("company", jsonObject.optJSONObject("user").optJSONObject("company").optString("company_name"));
                    userObject.put("company_city", jsonObject.optJSONObject("user").optString("city"));
                    userObject.put("is_self_profile", 1);
                    userObject.put("workspace_id", jsonObject.optJSONObject("user").optJSONObject("company").optString("workspace_id"));
                    JSONArray workspacejsonarray = jsonObject.optJSONObject("user").optJSONArray("workspaces");
                    if (workspacejsonarray != null && workspacejsonarray.length() > 0) {
                        // One ContentValues is reused for every workspace. Each pass overwrites
                        // all six keys before addWorkspace, so each row gets its own workspace
                        // values plus the shared user fields. getString makes a missing user_id
                        // throw instead of storing an empty one.
                        for (int i = 0; i < workspacejsonarray.length(); i++) {
                            workspaceobject.put("user_id", jsonObject.optJSONObject("user").getString("user_id"));
                            workspaceobject.put("created_at", jsonObject.optJSONObject("user").optString("created_at"));
                            workspaceobject.put("updated_at", currentDateandTime);
                            workspaceobject.put("is_orange_member", workspacejsonarray.optJSONObject(i).optInt("is_orange_member"));
                            workspaceobject.put("workspace_name", workspacejsonarray.optJSONObject(i).optString("workspace_name"));
                            workspaceobject.put("workspace_id", workspacejsonarray.optJSONObject(i).optString("workspace_id"));
                            workspaceTable.addWorkspace(workspaceobject);

                        }
                    }
                    // Preferences are written only if the self user row was added. Otherwise a
                    // toast reports the failure and the activity stays open.
                    boolean status = usersTable.addUser(userObject);
                    if (status) {
                        // These keys are what later startups read: loginStatus,
                        // isaccount_verified, workspace_ids and the multidency token among them.
                        // The sync times start at the login moment.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("user_id", jsonObject.optJSONObject("user").optString("user_id"));
                        editor.putString("user_f_name", jsonObject.optJSONObject("user").optString("name"));
                        editor.putString("user_l_name", jsonObject.optJSONObject("user").optString("last_name"));
                        editor.putString("user_phone", jsonObject.optJSONObject("user").optString("mobile"));
                        editor.putString("user_phone_c_code", jsonObject.optJSONObject("user").optString("mobile_prefix"));
                        editor.putString("user_pic", jsonObject.optJSONObject("user").optString("user_avatar"));
                        editor.putString("user_email", jsonObject.optJSONObject("user").optString("email"));
                        editor.putString("designation", jsonObject.optJSONObject("user").optString("designation"));
                        editor.putString("department", jsonObject.optJSONObject("user").optString("department"));
                        editor.putString("user_role", jsonObject.optJSONObject("user").optString("role"));
                        editor.putString("dob", jsonObject.optJSONObject("user").optString("dob"));
                        editor.putString("joining_date", jsonObject.optJSONObject("user").optString("joining_date"));
                        editor.putString("emp_id", jsonObject.optJSONObject("user").optString("emp_id"));
                        editor.putString("company_id", jsonObject.optJSONObject("user").optString("company_id"));
                        editor.putString("reporting_boss_id", jsonObject.optJSONObject("user").optString("reporting_boss_id"));
                        editor.putString("is_profile_complete", jsonObject.optJSONObject("user").optString("is_profile_complete"));
                        editor.putBoolean("is_can_track", jsonObject.optJSONObject("user").optBoolean("is_track"));
                        editor.putString("multidency_token", jsonObject.optJSONObject("user").optString("api_key"));
                        editor.putString("company_name", jsonObject.optJSONObject("user").optString("company_name"));
                        editor.putString("company_db_name", jsonObject.optJSONObject("user").optString("db_adapter_name"));
                        editor.putInt("isaccount_verified", jsonObject.optJSONObject("user").optInt("is_account_verified"));
                        editor.putBoolean("loginStatus", true);
                        editor.putBoolean("notification_message_preview", true);
                        editor.putBoolean("group_notification_enable", true);
                        editor.putBoolean("user_notification_enable", true);
                        editor.putString("sync_messages_by_time", currentDateandTime);
                        editor.putString("sync_contacts_by_time", currentDateandTime);
                        editor.putInt("new_update", 1);
                        editor.putString("uuid_number", jsonObject.optJSONObject("user").optString("uuid"));
                        // Read back from the table after the inserts above, so it includes every
                        // workspace just stored. The count follows the same split rule as in
                        // onCreate.
                        String workspacesids = workspaceTable.getWorkspaceIds();
                        int workspace_count = workspacesids.split(",").length;
                        editor.putString("workspace_ids", workspacesids);
                        JSONArray workspaceidsarray = Helper.getInstance().convert(workspacesids);
                        if (workspaceidsarray != null && workspaceidsarray.length() > 0) {
                            editor.putString("workspace_ids_array", workspaceidsarray.toString());
                        }
                        if (jsonObject.optJSONObject("user").optInt("user_count") > 1) {
                            editor.putBoolean("users_added", true);
                        }
                        String workspaceuserids = Helper.getInstance().getAllWorkspaceUserids(workspacesids);
                        if (workspaceuserids != null && !workspaceuserids.trim().isEmpty() && !workspaceuserids.equals("null")) {
                            editor.putString("workspace_all_userids", workspaceuserids);
                        }
                        // Fresh defaults for download, compression and notification settings.
                        // app_open_time 0 makes the next startup thread store 1.
                        editor.putInt("image_download_network_status", 0);
                        editor.putInt("video_download_network_status", 0);
                        editor.putInt("docs_download_network_status", 0);
                        editor.putInt("image_compression_status", 2);
                        editor.putInt("notification_status", 1);
                        editor.putInt("app_open_time", 0);
                        editor.apply();
                        if ((HandlerHolder.applicationHandler != null)) {
                            HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
                        }
                        // Same routing rule as onCreate. Verified, or unverified with more than
                        // one workspace, goes to restore; anything else opens the new-user screen
                        // and finishes.
                        if (jsonObject.getJSONObject("user").optInt("is_account_verified") == 1) {
                            navigateToRestore();
                        } else if (jsonObject.optJSONObject("user").optInt("is_account_verified") == 0 && workspace_count > 1) {
                            navigateToRestore();
                        } else {
                            Navigation.getInstance().addNewUser(this, true, 0);
                            finish();
                        }
                    } else {
                        ToastUtil.getInstance().showToast(BaseActivity.this, getString(R.string.Something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                // The Handler is bound to the main Looper, since the calling thread runs no
                // message loop.
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only what 1 from Helper triggers the retry. It runs on a new thread
                        // because callApi blocks on the network, and any other what is ignored.
                        if (msg.what == 1) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    callApi(data);
                                }
                            }).start();
                        }
                    }
                });
            } else {
                // Any other reply, including null, opens the login page.
                openLoginPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the restore screen and finishes this activity, so back navigation does not return
     * here.
     */
    public void navigateToRestore() {
        Navigation.getInstance().restoreData(this);
        finish();
    }

    /**
     * On O and above it acts only when BackgroundServiceForOreo is already running, and then
     * cancels every job this app scheduled with JobScheduler. Below O it sends startService for
     * SocketService whether or not that service runs, since both branches do so. It then starts or
     * updates the location service from the stored tracking list. Errors are only printed.
     */
    private void checkAndStartBackgroundService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, BaseActivity.this)) {
                    jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null) {
                        jobScheduler.cancelAll();
                    }
                }
            } else {
                if (!Helper.getInstance().isMyServiceRunning(SocketService.class, BaseActivity.this)) {
                    startService(new Intent(BaseActivity.this, SocketService.class));
                } else {
                    if (Helper.getInstance().isMyServiceRunning(SocketService.class, BaseActivity.this)) {
                        startService(new Intent(BaseActivity.this, SocketService.class));
                    }
                }
                if (sharedPreferences == null) {
                    sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                }
                String locationTrackingArray = sharedPreferences.getString("location_tracking_users_array", "");
                // The tracking list counts as non-empty when something remains after removing the
                // brackets. "[]" sends 0 to the location UI handler, while a list with entries
                // starts LocationService or, if it already runs, sends it 1.
                if (locationTrackingArray != null && !locationTrackingArray.trim().isEmpty() && !locationTrackingArray.equals("null") && locationTrackingArray.replace("[", "").replace("]", "").length() > 0) {
                    if (!Helper.getInstance().isMyServiceRunning(LocationService.class, this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), LocationService.class));
                        } else {
                            startService(new Intent(getApplicationContext(), LocationService.class));
                        }
                    } else {
                        if (HandlerHolder.locationServiceUiHandler != null) {
                            HandlerHolder.locationServiceUiHandler.obtainMessage(1).sendToTarget();
                        }
                    }
                } else {
                    if (HandlerHolder.locationServiceUiHandler != null) {
                        HandlerHolder.locationServiceUiHandler.obtainMessage(0).sendToTarget();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancels every notification posted through the app's NotificationManager and clears the
     * launcher badge. A null manager only skips the cancel step.
     */
    public void clearNotifications() {
        try {
            NotificationManager mNotificationManager = Notifcationmanager.getNotifcationManager(this);
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
            BadgeUtils.clearBadge(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground with a connection, this starts the contact sync service unless
     * ServiceSyncContacts is running, using enqueueWork on O and above. If starting throws
     * IllegalStateException, or the app is in the background, the sync runs on a plain thread
     * instead. In the foreground without a connection nothing happens.
     */
    public void syncContacts() {
        try {
            if (Helper.getInstance().isAppForground(BaseActivity.this)) {
                try {
                    if (Helper.getConnectivityStatus(getApplicationContext())) {
                        if (!Helper.getInstance().isMyServiceRunning(ServiceSyncContacts.class, BaseActivity.this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ServiceSyncContactsOreo.enqueueWork(this, new Intent());
                            } else {
                                startService(new Intent(BaseActivity.this, ServiceSyncContacts.class));
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    new Thread(new SyncThreadContacts()).start();
                    e.printStackTrace();
                }
            } else {
                new Thread(new SyncThreadContacts()).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for contacts changed since the stored sync time, then hands the reply to
     * updateUIContacts on this same thread.
     */
    public class SyncThreadContacts implements Runnable {
        @Override
        public void run() {
            try {

                JSONObject uploadObject = new JSONObject();

                String endDate = "";
                // The stored yyyy-MM-dd HH:mm:ss value is cut down to its date part, and today's
                // date is used when it is blank or the text null. storeSharedPreference blanks
                // this value after each successful sync, so the next sync asks from today's date.
                String savedDate = sharedPreferences.getString("sync_contacts_by_time", "");
                if (savedDate != null && !savedDate.trim().isEmpty() && !savedDate.trim().equals("null")) {
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = dt.parse(savedDate);
                    SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
                    endDate = dt1.format(date);
                } else {
                    SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
                    endDate = dt1.format(System.currentTimeMillis());
                }
                // _it carries the identity key string kept in preferences.
                uploadObject.put("_it", sharedPreferences.getString("IDENTITY_KEYS", ""));
                uploadObject.put("date", endDate);

                updateUIContacts(ApiHelper.getInstance().requestServer(getBaseContext(), uploadObject, "https://api.chatapp.example/api/get-updated-messenger-contacts"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears burnout and location-tracking state on a worker thread for every entry of one
     * workspace. For each matching entry it cancels the reminder and burnout alarms, updates the
     * in-memory list, and refreshes or cancels the notification.
     */
    public void removeTheBurnoutAndLocationUserAlarams(String workspace_id, String workspace_userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bruoutuseraray = sharedPreferences.getString("burnout_users_array", "");
                    JSONArray burnoutuserarray = null;
                    if (bruoutuseraray != null && !bruoutuseraray.trim().isEmpty() && !bruoutuseraray.trim().equals("null")) {
                        burnoutuserarray = new JSONArray(bruoutuseraray);
                    }
                    if (burnoutuserarray != null) {
                        if (burnoutuserarray.length() > 0) {
                            for (int i = 0; i < burnoutuserarray.length(); i++) {
                                // After remove(i) the next entry shifts into index i, so i-- makes
                                // the loop test that index again. For example, with [A, B, C]
                                // where A and B match, A is removed at 0, B moves to 0, and B is
                                // handled on the next pass.
                                if (burnoutuserarray.optJSONObject(i).optString("workspace_id").equals(workspace_id)) {
                                    Helper.getInstance().cancelTheRemainderAlarm(BaseActivity.this, burnoutuserarray.optJSONObject(i).optString("user_id"), 1, workspace_id, workspace_userid, false);
                                    Helper.getInstance().cancleTheBurnoutOutTimeAlarm(BaseActivity.this, burnoutuserarray.optJSONObject(i).optString("user_id"), 1, workspace_id, workspace_userid, false);
                                    // status true with active 1 updates the existing burnout
                                    // model, or appends a new one, and then tells the new-message
                                    // UI.
                                    updateTheBURNlistModel(burnoutuserarray.optJSONObject(i).optString("user_id"), true, 1, workspace_id, workspace_userid);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Notification ids follow the pattern workspace_user_type;
                                        // workspace 7 and user 42 give "7_42_1". Below M,
                                        // NotificationHelper.sendNotification is called instead.
                                        String check_notification_id = workspace_id + "_" + burnoutuserarray.optJSONObject(i).optString("user_id") + "_1";
                                        Helper.getInstance().checkAndUpdateTheNotifications(BaseActivity.this, burnoutuserarray.optJSONObject(i).optString("user_id"), check_notification_id);
                                    } else {
                                        NotificationHelper.getInstance().sendNotification(BaseActivity.this, true, true, false);
                                    }
                                    burnoutuserarray.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    String trackinguserarray = sharedPreferences.getString("location_tracking_users_array", "");
                    JSONArray trackinguseroldarray = null;
                    if (trackinguserarray != null && !trackinguserarray.trim().isEmpty() && !trackinguserarray.trim().equals("null")) {
                        trackinguseroldarray = new JSONArray(trackinguserarray);
                    }
                    if (trackinguseroldarray != null) {
                        if (trackinguseroldarray.length() > 0) {
                            for (int i = 0; i < trackinguseroldarray.length(); i++) {
                                if (trackinguseroldarray.optJSONObject(i).optString("workspace_id").equals(workspace_id)) {
                                    Helper.getInstance().cancelTheRemainderAlarm(BaseActivity.this, trackinguseroldarray.optJSONObject(i).optString("user_id"), 1, workspace_id, workspace_userid, false);
                                    Helper.getInstance().cancleTheBurnoutOutTimeAlarm(BaseActivity.this, trackinguseroldarray.optJSONObject(i).optString("user_id"), 1, workspace_id, workspace_userid, false);
                                    // status false removes the user from
                                    // AppSocket.activeLocationTrackingUsersList.
                                    updateTheLocationTrackingListModel(trackinguseroldarray.optJSONObject(i).optString("user_id"), false, 0, workspace_id, workspace_userid);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        String check_notification_id = workspace_id + "_" + trackinguseroldarray.optJSONObject(i).optString("user_id") + "_1";
                                        Helper.getInstance().checkAndUpdateTheNotifications(BaseActivity.this, trackinguseroldarray.optJSONObject(i).optString("user_id"), check_notification_id);
                                    } else {
                                        // Below M the tracking notification is cancelled by id
                                        // user_id + 99999. User 42 gives 100041, and a missing id
                                        // gives 99999.
                                        Notifcationmanager.getNotifcationManager(BaseActivity.this).cancel(trackinguseroldarray.optJSONObject(i).optInt("user_id") + 99999);
                                    }
                                    trackinguseroldarray.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Acts on the first entry whose entity id equals user_id and then returns: status false
     * removes it, and true sets its status to active. A blank or null-text id, an unknown id or an
     * empty list changes nothing.
     */
    private void updateTheLocationTrackingListModel(String user_id, boolean status, int active, String workspace_id, String workspace_userid) {
        if (user_id != null && !user_id.trim().isEmpty() && !user_id.trim().equals("null")) {
            if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeLocationTrackingUsersList.size(); i++) {
                    if (AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(user_id)) {
                        if (!status) {
                            AppSocket.activeLocationTrackingUsersList.remove(i);
                        } else {
                            if (status) {
                                AppSocket.activeLocationTrackingUsersList.get(i).setStatus(active);
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Updates the first burnout entry with this entity id: status false removes it, and true sets
     * its status to active. If none matches, a new entity-type-1 entry owned by
     * AppSocket.WORKSPACE_USERID is appended, with userActive set to status. In both cases the
     * new-message UI handler then gets message 36 with the entity, active and status fields.
     */
    private void updateTheBURNlistModel(String user_id, boolean status, int active, String workspace_id, String workspace_userid) {
        if (user_id != null && !user_id.trim().isEmpty() && !user_id.trim().equals("null")) {
            boolean updated = false;
            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                    if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(user_id)) {
                        updated = true;
                        if (!status) {
                            AppSocket.activeBurnOutUsersList.remove(i);
                        } else {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(active);
                        }
                        break;
                    }
                }
            }
            if (!updated) {
                BurnListModel burnModelData = new BurnListModel();
                burnModelData.setEntityId(user_id);
                burnModelData.setEntityType(1);
                burnModelData.setStatus(active);
                burnModelData.setUserId(AppSocket.WORKSPACE_USERID);
                burnModelData.setWorkspaceId(workspace_id);
                burnModelData.setWorkspaceUserid(workspace_userid);
                burnModelData.setUserActive(status);
                AppSocket.activeBurnOutUsersList.add(burnModelData);
            }
            try {
                JSONObject uiObject = new JSONObject();
                uiObject.put("entity_id", user_id);
                uiObject.put("entity_type", 1);
                uiObject.put("active", status);
                uiObject.put("status", active);
                uiObject.put("workspace_id", workspace_id);
                uiObject.put("workspace_userid", workspace_userid);
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, uiObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores messages fetched for one workspace. Fewer than 40 messages go through
     * updateOfflineMessages; on success the main UI is notified with message 2 carrying
     * is_matched, or, if the main UI handler is absent, the application handler gets message 31.
     * 40 or more go to restoreOfflineMessages. The method returns true on every path.
     */
    public boolean updateUI(JSONObject jsonObject, String workspace_id) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            if (jsonObject != null && jsonObject.getBoolean("success")) {
                JSONArray messages = jsonObject.getJSONArray("messages");
                is_matched = false;

                if (messages.length() > 0) {
                    if (ChatActivity.receiverId != null && !ChatActivity.receiverId.trim().isEmpty()) {
                        for (int j = 0; j < messages.length(); j++) {
                            // A message matches when its is_group equals ChatActivity.entity_type
                            // minus one (entity type 1 pairs with is_group 0, type 2 with 1), the
                            // open receiver is its sender or receiver, and the workspace ids are
                            // equal.
                            if (ChatActivity.entity_type != null && messages.optJSONObject(j).optString("is_group").equals(String.valueOf(Integer.parseInt(ChatActivity.entity_type) - 1)) && (ChatActivity.receiverId.equals(messages.optJSONObject(j).optString("sender_id")) || ChatActivity.receiverId.equals(messages.optJSONObject(j).optString("receiver_id"))) && ChatActivity.WORKSPACEID.equals(messages.optJSONObject(j).optString("workspace_id"))) {
                                is_matched = true;
                            }
                        }
                    }
                    // getTheMessagesFromServerWorkspaceid asks for at most 50 messages. A reply of
                    // 40 to 50 therefore takes the restore path, and 39 or fewer the update path.
                    if (messages.length() < 40) {
                        if (conversationTable.updateOfflineMessages(messages, false, false)) {
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("is_matched", is_matched);
                                HandlerHolder.mainActivityUiHandler.obtainMessage(2, jsonObject2).sendToTarget();
                            } else {
                                if (HandlerHolder.applicationHandler != null) {
                                    HandlerHolder.applicationHandler.obtainMessage(31).sendToTarget();
                                }
                            }
                        }
                    } else {
                        conversationTable.restoreOfflineMessages(messages, false, 0, is_matched, true);
                    }
                }
            } else if (jsonObject != null && jsonObject.has("errorCode")) {
                // On 403 a new token is fetched and the message download for this workspace is
                // repeated on a new thread.
                if (jsonObject.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTheMessagesFromServerWorkspaceid(workspace_id);
                                    }
                                }).start();
                            }
                        }
                    });
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies a contacts delta. If the data object's JSON text equals the stored contacts_data,
     * the reply counts as a repeat and nothing happens, not even the UI message. Otherwise users
     * and group members are updated here, groups on a separate thread, and the main UI gets
     * message 12.
     */
    public void updateUIContacts(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.getBoolean("success")) {
                boolean is_duplicate = false;
                JSONObject contacts_data = jsonObject.optJSONObject("data");
                // Skip the update when the contact data is unchanged since the last sync
                if (contacts_data != null && sharedPreferences.getString("contacts_data", "") != null && !sharedPreferences.getString("contacts_data", "").trim().isEmpty() && !sharedPreferences.getString("contacts_data", "").equals("null")) {
                    if (contacts_data.toString().equals(sharedPreferences.getString("contacts_data", ""))) {
                        is_duplicate = true;
                    }
                }
                if (!is_duplicate) {
                    if (usersTable == null) {
                        usersTable = UsersTable.getInstance(AppSocket.context);
                    }
                    if (contacts_data != null) {
                        final JSONArray userarray = contacts_data.optJSONArray("users");
                        final JSONArray grouparray = contacts_data.optJSONArray("groups");
                        final JSONArray groupmembersarray = contacts_data.optJSONArray("group_members");
                        if (userarray != null) {
                            if (userarray.length() > 0) {
                                usersTable.checkAndUpdateTheUsers(userarray);
                            }
                        }
                        // The snapshot is saved only after groups are handled: by the group thread
                        // on success, or right away when there are no groups. If a group fetch
                        // fails, the old snapshot stays, so the next identical delta is processed
                        // again rather than skipped.
                        if (grouparray != null && grouparray.length() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAndGetTheNewGroupData(grouparray, contacts_data);
                                }
                            }).start();
                        } else {
                            storeSharedPreference(contacts_data);
                        }
                        if (groupmembersarray != null) {
                            if (groupmembersarray.length() > 0) {
                                usersTable.chcekAndUpdateTheGroupMembers(groupmembersarray);
                            }
                        }
                    }

                    if (HandlerHolder.mainActivityUiHandler != null) {
                        HandlerHolder.mainActivityUiHandler.obtainMessage(12).sendToTarget();
                    }
                }
            } else if (jsonObject != null && jsonObject.has("errorCode")) {
                // On 403 a new token is fetched and the whole contact sync reruns on a new thread.
                if (jsonObject.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new SyncThreadContacts()).start();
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
     * Saves the data object as the duplicate-check snapshot and blanks sync_contacts_by_time, so
     * the next SyncThreadContacts run asks from today's date. Called at the end of each successful
     * group path, and directly when a delta has no groups.
     */
    public void storeSharedPreference(JSONObject contacts_data) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("contacts_data", contacts_data.toString());
            editor.putString("sync_contacts_by_time", "");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds groups missing from the local tables. With one company, their ids are joined into a
     * list for a single request. With more than one, each missing group becomes its own request
     * carrying its workspace and that workspace's user id. If nothing is missing or the company
     * count is 0, groups are updated from the delta directly and the snapshot is saved.
     */
    private void checkAndGetTheNewGroupData(JSONArray group_array, JSONObject contacts_data) {
        try {
            if (group_array != null && group_array.length() > 0) {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(AppSocket.context);
                }
                StringBuilder builder = new StringBuilder();
                boolean loacaldataupdate = false;
                boolean singlecompany = false;
                int companyscount = Helper.getInstance().companiesCount(this);
                if (companyscount == 1) {
                    singlecompany = true;
                } else if (companyscount > 1) {
                    singlecompany = false;
                }
                if (singlecompany) {
                    for (int i = 0; i < group_array.length(); i++) {
                        if (!conversationTable.isgroupExits(group_array.getJSONObject(i).optInt("group_id"), group_array.optJSONObject(i).optString("workspace_id"))) {
                            builder.append(group_array.getJSONObject(i).optInt("group_id"));
                            builder.append(",");
                        }
                    }
                    // The trailing comma is removed: missing groups 5 and 9 build "5,9," and send
                    // "5,9".
                    if (builder.toString().length() > 0) {
                        callApiForNewGroupData(builder.toString().substring(0, builder.toString().length() - 1), contacts_data, group_array);
                    } else {
                        loacaldataupdate = true;
                    }
                } else if (companyscount > 1) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < group_array.length(); i++) {
                        if (!conversationTable.isgroupExits(group_array.getJSONObject(i).optInt("group_id"), group_array.optJSONObject(i).optString("workspace_id"))) {
                            JSONObject object = new JSONObject();
                            String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(group_array.optJSONObject(i).optString("workspace_id"));
                            object.put("group_id", group_array.optJSONObject(i).optString("group_id"));
                            object.put("workspace_id", group_array.optJSONObject(i).optString("workspace_id"));
                            object.put("user_id", userid);
                            jsonArray.put(object);
                        }
                    }
                    if (jsonArray.length() > 0) {
                        callGroupApi(jsonArray, contacts_data, group_array);
                    } else {
                        loacaldataupdate = true;
                    }
                } else {
                    loacaldataupdate = true;
                }
                if (loacaldataupdate) {
                    usersTable.checkAndUpdateTheGroups(group_array);
                    storeSharedPreference(contacts_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One blocking request for all missing group ids. workspace_id carries the whole stored
     * workspace_ids string, which may list several ids.
     */
    private void callApiForNewGroupData(String group_ids, final JSONObject contacts_data, final JSONArray grouparray) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id", group_ids);
            jsonObject.put("workspace_id", sharedPreferences.getString("workspace_ids", ""));
            JSONObject jsonobjectof = ApiHelper.getInstance().requestServer(this, jsonObject, "https://api.chatapp.example/api/get-multiple-group-details");
            final String finalGroup_ids = group_ids;
            getTheNewMultipleGroupData(jsonobjectof, finalGroup_ids, contacts_data, grouparray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the returned group records go to usersTable.addUsers and each group's members are
     * stored. Then the delta's groups are applied and the snapshot is saved. A successful reply
     * with no data still does those last two steps. On 403 the same request is repeated after a
     * new token.
     */
    private void getTheNewMultipleGroupData(JSONObject jsonObject, String group_ids, final JSONObject contacts_data, final JSONArray grouparray) {
        try {
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                JSONArray groupdataarray = jsonObject.getJSONArray("data");
                if (groupdataarray != null && groupdataarray.length() > 0) {
                    usersTable.addUsers(groupdataarray);
                    for (int i = 0; i < groupdataarray.length(); i++) {
                        JSONObject groupobject = groupdataarray.optJSONObject(i);
                        JSONArray members = groupobject.optJSONArray("group_members");
                        if (members != null && members.length() > 0) {
                            JSONObject group_data = new JSONObject();
                            group_data.put("group_id", groupobject.optString("group_id"));
                            conversationTable.addOrupdateGroupMembers(members, sharedPreferences.getString("workspace_ids", ""), group_data);
                        }
                    }
                }
                usersTable.checkAndUpdateTheGroups(grouparray);
                storeSharedPreference(contacts_data);
            } else if (jsonObject != null && jsonObject.has("errorCode")) {
                if (jsonObject.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callApiForNewGroupData(group_ids, contacts_data, grouparray);
                                    }
                                }).start();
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
     * Requests each missing group in turn on the calling thread. Each reply is handled before the
     * next request goes out.
     */
    private void callGroupApi(JSONArray jsonArray, JSONObject contacts_data, JSONArray grouparray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = ApiHelper.getInstance().requestServer(AppSocket.context, jsonArray.optJSONObject(i), "https://api.chatapp.example/api/get-group-data");
                    getTheGroupData(object, contacts_data, grouparray, jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the group and its members are stored on a new thread, while
     * usersTable.checkAndUpdateTheGroups receives the request list of group, workspace and user
     * ids. On 403, callGroupApi reruns the whole request list, not only this entry.
     */
    private void getTheGroupData(final JSONObject object, final JSONObject contacts_data, final JSONArray grouparray, final JSONArray groupjsonarray) {
        try {
            if (object != null && object.getBoolean("success")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupData(object, contacts_data);
                    }
                }).start();
                usersTable.checkAndUpdateTheGroups(groupjsonarray);
            } else if (object != null && object.has("errorCode")) {
                if (object.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callGroupApi(groupjsonarray, contacts_data, grouparray);
                                    }
                                }).start();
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
     * Maps the server workspace id to the local one, keeping the server id when no mapping exists.
     * A new group gets its members added only if createAddNewGroup returns 0 or more. An existing
     * group is updated with the false flag and its members refreshed. The snapshot is saved after
     * each group.
     */
    private void updateGroupData(JSONObject object, JSONObject contacts_data) {
        if (object != null) {
            try {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(AppSocket.context);
                }
                String workspace_id = object.optString("workspace_id");
                String local_work_space_id = Helper.getInstance().getTheWorkspaceid(AppSocket.context, workspace_id);
                if (local_work_space_id == null || local_work_space_id.trim().isEmpty() || local_work_space_id.equals("null")) {
                    local_work_space_id = workspace_id;
                }
                JSONObject object1 = object.optJSONObject("group_data");
                if (!conversationTable.isgroupExits(object1.optInt("group_id"), local_work_space_id)) {
                    if (conversationTable.createAddNewGroup(object1, true) > -1) {
                        final JSONArray groupmembersarray = object1.getJSONArray("members");
                        conversationTable.addOrupdateGroupMembers(groupmembersarray, local_work_space_id, object1);
                    }
                } else {
                    conversationTable.createAddNewGroup(object1, false);
                    final JSONArray groupmembersarray = object1.getJSONArray("members");
                    conversationTable.addOrupdateGroupMembers(groupmembersarray, local_work_space_id, object1);
                }
                storeSharedPreference(contacts_data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAndRemoveTheCompanyWorkspaceIdData() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String workspacesids = sharedPreferences.getString("workspace_ids", "");
            removeTheDataWithWorkspaceIds(workspacesids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes messages, workspaces, users, groups, group members and plans for the workspaces
     * currently in the workspace table, passed as a quoted list. "3,8" becomes '3','8', and a
     * single "3" becomes '3'. A null argument skips everything.
     */
    public void removeTheDataWithWorkspaceIds(String workspace_ids) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
            }
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(BaseActivity.this);
            }
            if (groupsTable == null) {
                groupsTable = GroupsTable.getInstance(BaseActivity.this);
            }
            if (planTable == null) {
                planTable = PlanTable.getInstance(BaseActivity.this);
            }
            if (workspace_ids != null) {
                String workspaceids = workspaceTable.getWorkspaceIds();
                StringBuilder builder = new StringBuilder();
                if (workspaceids.contains(",")) {
                    String[] strings = workspaceids.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        builder.append("'");
                        builder.append(strings[i]);
                        builder.append("'");
                        builder.append(",");
                    }
                } else {
                    builder.append("'");
                    builder.append(workspaceids);
                    builder.append("'");
                    builder.append(",");
                }

                String finalworkspaceids = builder.toString().substring(0, builder.toString().length() - 1);
                if (finalworkspaceids != null && !finalworkspaceids.trim().isEmpty() && !finalworkspaceids.trim().equals("null")) {
                    conversationTable.removeTheMessagesTableDatas(finalworkspaceids);
                    workspaceTable.removeTheWOrkspaceIds(finalworkspaceids);
                    usersTable.removeTheWorkspaceIdUserss(finalworkspaceids);
                    groupsTable.removeTheGroupDataWorkspaceIds(finalworkspaceids);
                    groupsTable.removeTheGroupMembersDataWorkspaceIds(finalworkspaceids);
                    planTable.removeThePlanDataworkspaceIds(finalworkspaceids);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each user_id, id_count and workspace_id row returned by getDuplicateUserIds,
     * removeDuplicateUserIds is called with those three values. It runs after each bulk contact
     * insert.
     */
    public void getTheDuplicateUserIds() {
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(BaseActivity.this);
        }
        try {
            List<JSONObject> jsonObjectList = conversationTable.getDuplicateUserIds();
            if (jsonObjectList != null && jsonObjectList.size() > 0) {
                JSONArray jsonArray = new JSONArray(jsonObjectList);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        conversationTable.removeDuplicateUserIds(object.optString("user_id"), object.optInt("id_count"), object.optString("workspace_id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initialiseHandler keeps an existing socketHandler, so this only builds a new one if the
     * field is null.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initialiseHandler();
    }

    /**
     * Starts the app-indexing view action. openLoginPage and clearDataFromApp end the matching
     * action.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance(getApplicationContext()).start(getMessengerViewAction());
    }

    /**
     * Creates socketHandler once. The no-argument Handler binds to the calling thread's Looper,
     * which is the main thread when called from onCreate or onRestart, so the cases below run
     * there. Each case casts msg.obj to the type it expects; a wrong type throws and is printed,
     * and unknown what codes are ignored.
     */
    public void initialiseHandler() {
        if (socketHandler == null) {
            socketHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        switch (msg.what) {
                            // What 1 runs syncOfflineMessages, which is empty here, then sends
                            // 5555 to the main UI unless SOCKET_OPENED_ACTIVITY is 4.
                            case 1:
                                syncOfflineMessages();
                                if (AppSocket.SOCKET_OPENED_ACTIVITY != 4) {
                                    if (HandlerHolder.mainActivityUiHandler != null) {
                                        HandlerHolder.mainActivityUiHandler.obtainMessage(5555).sendToTarget();
                                    }
                                }
                                break;
                            case 2:
                                socketOnDisconnect();
                                break;
                            case 3:
                                socketFail();
                                break;
                            case 5:
                                JSONObject object = (JSONObject) msg.obj;
                                usertyping(object);
                                break;
                            case 8:
                                final JSONArray array_receive = (JSONArray) msg.obj;
                                onMessageReceive(array_receive);
                                break;
                            case 9:
                                final JSONArray array_send = (JSONArray) msg.obj;
                                onMessageSent(array_send);
                                break;
                            case 10:
                                final JSONObject object_delevered = (JSONObject) msg.obj;
                                onMessageDelivered(object_delevered);
                                break;
                            case 11:
                                final JSONObject object_read = (JSONObject) msg.obj;
                                onMessageRead(object_read);
                                break;
                            case 12:
                                JSONObject object1 = (JSONObject) msg.obj;
                                socketOnMessageSendingError(object1);
                                break;
                            case 13:
                                JSONObject newObject = (JSONObject) msg.obj;
                                onNewGroupCreated(newObject);
                                break;
                            case 14:
                                JSONObject object3 = (JSONObject) msg.obj;
                                groupUpdated(object3);
                                break;
                            // New users are stored first. The create-group screens are told only
                            // when SOCKET_OPENED_ACTIVITY is 6.
                            case 16:
                                JSONObject object2 = (JSONObject) msg.obj;
                                onAddNewUser(object2);
                                if (AppSocket.SOCKET_OPENED_ACTIVITY == 6) {
                                    checkWhichActivityOpenForNewUserAdd(object2);
                                }
                                break;
                            // Forwarded unchanged to the quick-reply dialog handler as message 29,
                            // if that handler exists.
                            case 17:
                                if (HandlerHolder.qiuckreplydialogHandler != null) {
                                    JSONObject quickReplyObject = (JSONObject) msg.obj;
                                    HandlerHolder.qiuckreplydialogHandler.obtainMessage(29, quickReplyObject).sendToTarget();
                                }
                                break;
                            case 18:
                                JSONObject jsonObject50 = (JSONObject) msg.obj;
                                updateMessageIfAlreadySent(jsonObject50);
                                break;
                            // Closes call screens, wipes stored preferences, ends the indexing
                            // action, and returns to login after a short delay.
                            case 19:
                                clearDataFromApp();
                                break;
                            case 22:
                                JSONArray jsonArray14 = (JSONArray) msg.obj;
                                updateRecentPageUnreadCount(jsonArray14);
                                break;
                            case 25:
                                JSONArray jsonArray13 = (JSONArray) msg.obj;
                                getmissingMessagesFromServer(jsonArray13);
                                break;
                            case 26:
                                JSONObject object25 = (JSONObject) msg.obj;
                                updateUserPic(object25);
                                break;
                            // Profile screens are updated only when SOCKET_OPENED_ACTIVITY is 6.
                            case 27:
                                if (AppSocket.SOCKET_OPENED_ACTIVITY == 6) {
                                    checkProfilePageOpen(msg.obj);
                                }
                                break;
                            // Marks the account verified, calls verifiedAccount, then sends
                            // message 1 to the signup verification handler.
                            case 28:
                                JSONObject data = (JSONObject) msg.obj;
                                updateAccountVerify(data);
                                if (HandlerHolder.signupVerify != null) {
                                    HandlerHolder.signupVerify.obtainMessage(1).sendToTarget();
                                }
                                break;
                            case 92:
                                JSONObject screenShare = (JSONObject) msg.obj;
                                moveToScreensharePreviewActivity(screenShare);
                                break;
                            case 94:
                                JSONObject screenSharestop = (JSONObject) msg.obj;
                                stopScreenSharing(screenSharestop);
                                break;
                            case 96:
                                JSONObject videoCallObject = (JSONObject) msg.obj;
                                moveToVideoCallActivity(videoCallObject);
                                break;
                            case 97:
                                // Video call permission response
                                JSONObject videoCall = (JSONObject) msg.obj;
                                // permission 1 passes the object to the video call viewer as
                                // message 2. Permission 0 waits 1000 ms, then sends message 1 to
                                // the dummy viewer (if present) and to the video call viewer.
                                // Permission 2 sends message 3 and shows the busy toast. Any other
                                // value does nothing.
                                if (videoCall.optInt("permission") == 1) {
                                    if (HandlerHolder.videoCallViewer != null) {
                                        HandlerHolder.videoCallViewer.obtainMessage(2, videoCall).sendToTarget();
                                    }
                                } else if (videoCall.optInt("permission") == 0) {
                                    if (HandlerHolder.videoCallViewer != null) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (HandlerHolder.dummyViewerActivity != null)
                                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                                HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                                            }
                                        }, 1000);

                                    }
                                } else if (videoCall.optInt("permission") == 2) {
                                    if (HandlerHolder.videoCallViewer != null)
                                        HandlerHolder.videoCallViewer.obtainMessage(3, videoCall).sendToTarget();
                                    ToastUtil.getInstance().showToast(BaseActivity.this, getString(R.string.User_is_busy));
                                }
                                break;
                            case 98:
                                JSONObject videocallstop = (JSONObject) msg.obj;
                                videoCallStop(videocallstop);
                                break;
                            case 100:
                                JSONObject objects = (JSONObject) msg.obj;
                                stopIfAlreadyEngage(objects);
                                break;
                            case 101:
                                JSONObject objectsList = (JSONObject) msg.obj;
                                moveToAudioCallActivity(objectsList);
                                break;
                            case 102:
                                // Audio call permission response
                                JSONObject audioCall = (JSONObject) msg.obj;
                                // Same three-way rule as the video case, sent to the audio call
                                // viewer: 1 passes the object, 0 closes after 1000 ms, and 2
                                // reports busy.
                                if (audioCall.optInt("permission") == 1) {
                                    if (HandlerHolder.audioCallViewer != null) {
                                        HandlerHolder.audioCallViewer.obtainMessage(2, audioCall).sendToTarget();
                                    }
                                } else if (audioCall.optInt("permission") == 0) {
                                    if (HandlerHolder.audioCallViewer != null) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (HandlerHolder.dummyViewerActivity != null)
                                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                                HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                                            }
                                        }, 1000);

                                    }
                                } else if (audioCall.optInt("permission") == 2) {
                                    if (HandlerHolder.audioCallViewer != null)
                                        HandlerHolder.audioCallViewer.obtainMessage(3, audioCall).sendToTarget();
                                    ToastUtil.getInstance().showToast(BaseActivity.this, getString(R.string.User_is_busy));
                                }
                                break;
                            case 103:
                                JSONObject audiocall = (JSONObject) msg.obj;
                                audioCallStop(audiocall);
                                break;
                            case 105:
                                JSONObject initLocation = (JSONObject) msg.obj;
                                initLocationTracking(initLocation);
                                break;
                            case 106:
                                JSONObject locationPermission = (JSONObject) msg.obj;
                                locationTrackingPermission(locationPermission);
                                break;
                            case 107:
                                JSONObject stopLocation = (JSONObject) msg.obj;
                                stopLocationTracking(stopLocation);
                                break;
                            case 108:
                                JSONObject checkLocation = (JSONObject) msg.obj;
                                checkLocationTracking(checkLocation);
                                break;
                            case 109:
                                JSONObject object10 = (JSONObject) msg.obj;
                                updateUserLastKnownLocation(object10);
                                break;
                            case 110:
                                JSONObject allLocation = (JSONObject) msg.obj;
                                allLiveTrackingList(allLocation);
                                break;
                            case 111:
                                JSONObject favouriteObject = (JSONObject) msg.obj;
                                onSocketUpdateFavourite(favouriteObject);
                                break;
                            case 112:
                                JSONObject muteObject = (JSONObject) msg.obj;
                                onSocketUpdateMuteConversation(muteObject);
                                break;
                            case 700:
                                JSONObject videocallObject = (JSONObject) msg.obj;
                                videoConferencinginit(videocallObject);
                                break;
                            case 701:
                                JSONObject videocall = (JSONObject) msg.obj;
                                videoConferencingPermission(videocall);
                                break;
                            case 702:
                                JSONObject videoconfstop = (JSONObject) msg.obj;
                                videoConferencingStop(videoconfstop);
                                break;
                            case 703:
                                JSONObject videoLeave = (JSONObject) msg.obj;
                                videoConferencingLeaveVideo(videoLeave);
                                break;
                            case 704:
                                JSONObject participentUpdate = (JSONObject) msg.obj;
                                videoConferencingPaticipentAcessUpdate(participentUpdate);
                                break;
                            case 705:
                                JSONObject videoMute = (JSONObject) msg.obj;
                                videoConferencingVideoMuted(videoMute);
                                break;
                            case 706:
                                JSONObject audioMute = (JSONObject) msg.obj;
                                videoConferencingAudioMuted(audioMute);
                                break;
                            case 707:
                                JSONObject videoLead = (JSONObject) msg.obj;
                                videoConferencingLeadUpdate(videoLead);
                                break;
                            case 708:
                                JSONObject videoAdduser = (JSONObject) msg.obj;
                                videoConferencingAddUsers(videoAdduser);
                                break;
                            case 709:
                                JSONObject videoRemove = (JSONObject) msg.obj;
                                videoConferencingRemoveUsers(videoRemove);
                                break;
                            case 10001:
                                JSONObject onlineObject = (JSONObject) msg.obj;
                                updateOnlineUserList(onlineObject);
                                break;
                            case 10002:
                                JSONObject onlineobject1 = (JSONObject) msg.obj;
                                updateofflineUserList(onlineobject1);
                                break;
                            case 10003:
                                JSONObject dndobject = (JSONObject) msg.obj;
                                updateDndUserList(dndobject);
                                break;
                            // Uses the shared AppSocket.useravailableObject instead of the message
                            // payload. Profile screens are told only when SOCKET_OPENED_ACTIVITY
                            // is 6.
                            case 10004:
                                socketUserAvailableStatus(AppSocket.useravailableObject);
                                if (AppSocket.SOCKET_OPENED_ACTIVITY == 6) {
                                    checkWhichActivityOpen(AppSocket.useravailableObject);
                                }
                                break;
                            // The quick-reply dialog gets message 30 first, then the subclass hook
                            // runs, then the open list screen is told through
                            // checkWhichActivityOpenForUserStatusUpdate.
                            case 100005:
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (HandlerHolder.qiuckreplydialogHandler != null) {
                                    HandlerHolder.qiuckreplydialogHandler.obtainMessage(30, jsonObject).sendToTarget();
                                }
                                updateTheUserStatus(jsonObject);
                                checkWhichActivityOpenForUserStatusUpdate(jsonObject);
                                break;
                            // Shares deleteMessageIdsFromDB with message 100009; from is 0 here
                            // and 2 there.
                            case 100006:
                                JSONObject deleteObject = (JSONObject) msg.obj;
                                deleteMessageIdsFromDB(deleteObject, 0);
                                break;
                            case 100009:
                                JSONObject clearObject = (JSONObject) msg.obj;
                                deleteMessageIdsFromDB(clearObject, 2);
                                break;
                            case 100010:
                                JSONObject jsonObject51 = (JSONObject) msg.obj;
                                updateStatusOneUserList(jsonObject51);
                                break;
                            case 100011:
                                JSONObject jsonObject52 = (JSONObject) msg.obj;
                                updateStatusTwoUserList(jsonObject52);
                                break;
                            case 100012:
                                JSONObject jsonObject53 = (JSONObject) msg.obj;
                                updateStatusThreeUserList(jsonObject53);
                                break;
                            case 200001:
                                JSONObject privatechat = (JSONObject) msg.obj;
                                initPrivateChat(privatechat);
                                break;
                            case 200002:
                                JSONObject privatechat15 = (JSONObject) msg.obj;
                                privateChatPermission(privatechat15);
                                break;
                            case 200003:
                                JSONObject privatechat16 = (JSONObject) msg.obj;
                                endPrivateChat(privatechat16);
                                break;
                            case 200004:
                                JSONObject privatechat17 = (JSONObject) msg.obj;
                                checkPrivateChat(privatechat17);
                                break;
                            case 200005:
                                JSONObject allburnoutuserlist = (JSONObject) msg.obj;
                                allBurnoutUserList(allburnoutuserlist);
                                break;
                            case 300001:
                                JSONObject jsonObject14 = (JSONObject) msg.obj;
                                onSocketIsorangeMemberAdded(jsonObject14);
                                break;
                            case 300002:
                                JSONObject jsonObject15 = (JSONObject) msg.obj;
                                onSocketIsorangeMemberremoved(jsonObject15);
                                break;
                            case 400001:
                                JSONObject jsonObject17 = (JSONObject) msg.obj;
                                onSocketPermissionUpdated(jsonObject17);
                                checkWhichActivityOpenForPermissionUpdate(jsonObject17);
                                break;
                            case 400002:
                                JSONObject jsonObject6 = (JSONObject) msg.obj;
                                onSocketGlobalPermissionUpdated(jsonObject6);
                                checkWhichActivityOpenForPermissionUpdate(jsonObject6);
                                break;
                            case 500001:
                                JSONObject object5 = (JSONObject) msg.obj;
                                onSocketUserUpdate(object5);
                                break;
                            case 600001:
                                JSONObject object7 = (JSONObject) msg.obj;
                                socketOnInitiateCall(object7);
                                break;
                            case 600003:
                                socketOnCallEnd();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Sends data as message 119 to every call screen whose flags are set, so one event can reach
     * several. For example, isInVideoPreview alone sends it to both the video call viewer and the
     * video conference handler.
     */
    public void checkTheAudioandVideoCall(String data) {
        try {
            if (Helper.isInVideoPreview || Helper.isInCall) {
                if (HandlerHolder.videoCallViewer != null) {
                    HandlerHolder.videoCallViewer.obtainMessage(119, data).sendToTarget();
                }
            }
            if (Helper.isInVideoPreview || Helper.isConf) {
                if (HandlerHolder.videoConferenceHandler != null) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(119, data).sendToTarget();
                }
            }
            if (Helper.isInAudioPreview || Helper.isInAudioCall) {
                if (HandlerHolder.audioCallViewer != null) {
                    HandlerHolder.audioCallViewer.obtainMessage(119, data).sendToTarget();
                }
            }
            if (Helper.isInScreenPreview || Helper.isScreenShare) {
                if (HandlerHolder.screenShareViewer != null) {
                    HandlerHolder.screenShareViewer.obtainMessage(119, data).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the object's workspace_id with the local id first, so the table update, the
     * new-message UI (message 51) and the profile screens (type 0) all see the local id.
     * entity_type 1 updates a user, and any other value updates a group.
     */
    public void onSocketUpdateFavourite(JSONObject object) {
        if (object != null) {
            try {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(BaseActivity.this);
                }
                String workspace_id = object.optString("workspace_id");
                String local_work_space_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                object.put("workspace_id", local_work_space_id);
                if (object.optInt("entity_type") == 1) {
                    conversationTable.updateTheFavouriteUser(object.optString("entity_id"), object.optInt("is_favourite"), local_work_space_id);
                } else {
                    conversationTable.updateTheFavouriteGroup(object.optString("entity_id"), object.optInt("is_favourite"), local_work_space_id);
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    object.put("workspace_id", local_work_space_id);
                    HandlerHolder.newmessageUiHandler.obtainMessage(51, object).sendToTarget();
                }
                checkWhichActivityOpenForFavouriteOrMute(object, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the favourite update, but it writes is_muted, sends message 50, and routes
     * profile screens with type 1.
     */
    public void onSocketUpdateMuteConversation(JSONObject object) {
        if (object != null) {
            try {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(BaseActivity.this);
                }
                String workspace_id = object.optString("workspace_id");
                String local_work_space_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                object.put("workspace_id", local_work_space_id);
                if (object.optInt("entity_type") == 1) {
                    conversationTable.updateTheUserMutedStatus(object.optString("entity_id"), local_work_space_id, object.optInt("is_muted"));
                } else {
                    conversationTable.updateTheGroupMutedStatus(object.optString("entity_id"), local_work_space_id, object.optInt("is_muted"));
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    object.put("workspace_id", local_work_space_id);
                    HandlerHolder.newmessageUiHandler.obtainMessage(50, object).sendToTarget();
                }
                checkWhichActivityOpenForFavouriteOrMute(object, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores isaccount_verified as 1 before verifiedAccount runs, so the hook and any later
     * onCreate see the account as verified. sharedPreferences must already be open.
     */
    public void updateAccountVerify(JSONObject object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("isaccount_verified", 1);
        editor.apply();
        verifiedAccount(object);
    }

    /**
     * Only when ProfileActivityInfo is running, the object goes as message 14 to both the main UI
     * handler and the activity handler. A null object does nothing.
     */
    public void checkProfilePageOpen(Object object) {
        try {
            if (object != null) {
                if (Helper.getInstance().checkActivityRunning(ProfileActivityInfo.class, BaseActivity.this)) {
                    if (HandlerHolder.mainActivityUiHandler != null) {
                        HandlerHolder.mainActivityUiHandler.obtainMessage(14, object).sendToTarget();
                    }
                    if (HandlerHolder.activtyHandler != null) {
                        HandlerHolder.activtyHandler.obtainMessage(14, object).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps a map from workspace to user to status. With workspace "5", user_id 42 and status 2,
     * the entry becomes {"5":{"42":2}}, replacing any earlier status for that user. A workspace
     * not yet present gets a new inner object.
     */
    public void updateTheAvailableList(JSONObject object, String workspace, int status) {
        try {
            if (AppSocket.useravailableObject != null && AppSocket.useravailableObject.has(workspace)) {
                AppSocket.useravailableObject.getJSONObject(workspace).put(object.optString("user_id"), status);
            } else {
                JSONObject obj = new JSONObject();
                obj.put(object.optString("user_id"), status);
                AppSocket.useravailableObject.put(workspace, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either create-group screen gets message 21 on the shared creategroupuiHandler.
     * CreateGroupActivity is checked first.
     */
    public void checkWhichActivityOpenForNewUserAdd(JSONObject object) {
        if (Helper.getInstance().checkActivityRunning(CreateGroupActivity.class, BaseActivity.this)) {
            if (HandlerHolder.creategroupuiHandler != null) {
                HandlerHolder.creategroupuiHandler.obtainMessage(21, object).sendToTarget();
            }
        } else if (Helper.getInstance().checkActivityRunning(CreateGroupPicContactsActivity.class, BaseActivity.this)) {
            if (HandlerHolder.creategroupuiHandler != null) {
                HandlerHolder.creategroupuiHandler.obtainMessage(21, object).sendToTarget();
            }
        }
    }

    /**
     * Maps the workspace id and stores the new avatar in preferences when the user is the current
     * workspace user. It then updates the users table, calls the subclass hook and, when
     * SOCKET_OPENED_ACTIVITY is 6, informs any open profile screen.
     */
    public void updateUserPic(JSONObject profileObject) {
        if (profileObject != null) {
            try {
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(BaseActivity.this);
                }
                String workspace_id = profileObject.optString("workspace_id");
                String local_work_space_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                String self_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_work_space_id);
                String user_id = profileObject.optString("user_id");
                String profile_pic_link = profileObject.optString("user_avatar");
                if (user_id.equals(self_userid)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("user_pic", profile_pic_link);
                    editor.apply();
                }
                usersTable.updateUserPic(user_id, profile_pic_link, local_work_space_id);
                updateTheUserProfilePic(user_id, profile_pic_link, local_work_space_id);
                if (AppSocket.SOCKET_OPENED_ACTIVITY == 6) {
                    checkProfilePageIsOpen(user_id, profile_pic_link, local_work_space_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same message 13, with user_id, user_avatar and the local workspace_id, goes to the main
     * UI handler whether UserprofileActivity or OtherProfileActivity is running.
     * UserprofileActivity is checked first.
     */
    private void checkProfilePageIsOpen(String user_id, String profile_pic_link, String local_work_space_id) {
        try {
            if (Helper.getInstance().checkActivityRunning(UserprofileActivity.class, BaseActivity.this)) {
                JSONObject object = new JSONObject();
                object.put("user_id", user_id);
                object.put("user_avatar", profile_pic_link);
                object.put("workspace_id", local_work_space_id);
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(13, object).sendToTarget();
            } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
                JSONObject object = new JSONObject();
                object.put("user_id", user_id);
                object.put("user_avatar", profile_pic_link);
                object.put("workspace_id", local_work_space_id);
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(13, object).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message 10 to creategroupuiHandler when either create-group screen is running.
     */
    public void checkWhichActivityOpenForStatusUpdate(JSONObject object) {
        if (Helper.getInstance().checkActivityRunning(CreateGroupActivity.class, BaseActivity.this)) {
            if (HandlerHolder.creategroupuiHandler != null) {
                HandlerHolder.creategroupuiHandler.obtainMessage(10, object).sendToTarget();
            }
        } else if (Helper.getInstance().checkActivityRunning(CreateGroupPicContactsActivity.class, BaseActivity.this)) {
            if (HandlerHolder.creategroupuiHandler != null) {
                HandlerHolder.creategroupuiHandler.obtainMessage(10, object).sendToTarget();
            }
        }
    }

    /**
     * Type 0 sends message 111 and any other type sends 112 to the main UI handler, but only when
     * GroupprofileActivity or OtherProfileActivity is running.
     */
    public void checkWhichActivityOpenForFavouriteOrMute(JSONObject object, int type) {
        if (Helper.getInstance().checkActivityRunning(GroupprofileActivity.class, BaseActivity.this)) {
            if (HandlerHolder.mainActivityUiHandler != null) {
                if (type == 0) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(111, object).sendToTarget();
                } else {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(112, object).sendToTarget();
                }
            }
        } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
            if (HandlerHolder.mainActivityUiHandler != null) {
                if (type == 0) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(111, object).sendToTarget();
                } else {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(112, object).sendToTarget();
                }
            }
        }
    }

    /**
     * Sends message 10 with the availability object to the main UI handler when either profile
     * screen is running.
     */
    public void checkWhichActivityOpen(JSONObject obj) {
        try {
            if (Helper.getInstance().checkActivityRunning(UserprofileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(10, obj).sendToTarget();
            } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(10, obj).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message 1120 to the main UI handler when either profile screen is running.
     */
    public void checkWhichActivityOpenToUpdateUSerdata(JSONObject obj) {
        try {
            if (Helper.getInstance().checkActivityRunning(UserprofileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1120, obj).sendToTarget();
            } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1120, obj).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session. Each call screen gets its close message (5, or 15 for screen sharing),
     * tracking is stopped with the server, and the six call and preview services are stopped. 800
     * ms later, on this thread's Looper, the socket is destroyed, login opens and this activity
     * finishes.
     */
    public void checkAndClearAllRunningActivity() {
        if (HandlerHolder.videoCallViewer != null)
            HandlerHolder.videoCallViewer.obtainMessage(5).sendToTarget();
        if (HandlerHolder.screenShareViewer != null)
            HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
        if (HandlerHolder.audioCallViewer != null)
            HandlerHolder.audioCallViewer.obtainMessage(5).sendToTarget();
        if (HandlerHolder.videoConferenceHandler != null)
            HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget();
        if (HandlerHolder.callPreview != null)
            HandlerHolder.callPreview.obtainMessage(5).sendToTarget();
        if (HandlerHolder.callerView != null)
            HandlerHolder.callerView.obtainMessage(5).sendToTarget();
        if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0) {
            emitToStopLocationTracking(AppSocket.activeLocationTrackingUsersList);
        }
        if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, VideoCallingService.class));
        if (Helper.getInstance().isMyServiceRunning(CallService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, CallService.class));
        if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, AudioCallingService.class));
        if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, AudioCallingPreviewService.class));
        if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, VideoCallPreviewService.class));
        if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, BaseActivity.this))
            stopService(new Intent(BaseActivity.this, ScreenSharePreviewService.class));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSocket mainSocket = (AppSocket) getApplication();
                mainSocket.socketDestroy();
                Navigation.getInstance().login(BaseActivity.this);
                finish();
            }
        }, 800);
    }

    /**
     * Iterates over a copy because updateTheLocationTrackingListModel removes each entry from
     * AppSocket.activeLocationTrackingUsersList during the loop, which would shift indices in the
     * shared list. For each entry it clears the stored tracking array, the reminder alarm and the
     * in-memory list, and emits stop_location_tracking only while the socket is connected; the ack
     * is ignored.
     */
    private void emitToStopLocationTracking(List<LocationSharingModel> activeLocationTrackingUsersList) {
        if (activeLocationTrackingUsersList != null && activeLocationTrackingUsersList.size() > 0) {
            activeLocationTrackingUsersList = new ArrayList<>(activeLocationTrackingUsersList);
            for (int i = 0; i < activeLocationTrackingUsersList.size(); i++) {
                try {
                    JSONObject locationObject = new JSONObject();
                    locationObject.put("entity_id", activeLocationTrackingUsersList.get(i).getEntityId());
                    locationObject.put("workspace_id", activeLocationTrackingUsersList.get(i).getWorkspaceId());
                    Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(BaseActivity.this, activeLocationTrackingUsersList.get(i).getEntityId());
                    Helper.getInstance().cancelTheRemainderAlarm(BaseActivity.this, activeLocationTrackingUsersList.get(i).getEntityId(), 1, activeLocationTrackingUsersList.get(i).getWorkspaceId(), activeLocationTrackingUsersList.get(i).getWorkspaceUserid(), true);
                    updateTheLocationTrackingListModel(activeLocationTrackingUsersList.get(i).getEntityId(), false, 0, activeLocationTrackingUsersList.get(i).getWorkspaceId(), activeLocationTrackingUsersList.get(i).getWorkspaceUserid());
                    // The socket is fetched from the application once and reused for later
                    // entries.
                    if (mSocket == null) {
                        AppSocket application = (AppSocket) getApplication();
                        if (application != null) {
                            mSocket = application.getSocketOn();
                        }
                    }
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("stop_location_tracking", locationObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Order: checkAndClearAllRunningActivity schedules the login screen 800 ms later, clearData
     * wipes preferences immediately, and then the indexing action ends.
     */
    public void clearDataFromApp() {
        checkAndClearAllRunningActivity();
        clearData();
        FirebaseUserActions.getInstance(getApplicationContext()).end(getMessengerViewAction());
    }

    /**
     * Wipes the preference file but keeps email, fcm_token, multidency_token, the three download
     * settings, image compression, notification status and new_update. Values are read before the
     * clear, so a key that was missing comes back as "" or 0; for example, no
     * image_compression_status means 0 is stored.
     */
    private void clearData() {
        try {
            String token = sharedPreferences.getString("fcm_token", "");
            String multidency_token = sharedPreferences.getString("multidency_token", "");
            SharedPreferences editor1 = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            String email = editor1.getString("user_email", "");
            int versionCode_new_update = sharedPreferences.getInt("new_update", 0);
            int image_download_network_status = sharedPreferences.getInt("image_download_network_status", 0);
            int video_download_network_status = sharedPreferences.getInt("video_download_network_status", 0);
            int docs_download_network_status = sharedPreferences.getInt("docs_download_network_status", 0);
            int image_compression_status = sharedPreferences.getInt("image_compression_status", 0);
            int notification_status = sharedPreferences.getInt("notification_status", 0);
            // Both editors apply in order to the same in-memory preferences, so the kept values
            // are written after the clear and survive it.
            editor1.edit().clear().apply();
            SharedPreferences.Editor editor = editor1.edit();
            editor.putString("user_email", email);
            editor.putString("fcm_token", token);
            editor.putString("multidency_token", multidency_token);
            editor.putInt("image_compression_status", image_compression_status);
            editor.putInt("video_download_network_status", video_download_network_status);
            editor.putInt("image_download_network_status", image_download_network_status);
            editor.putInt("docs_download_network_status", docs_download_network_status);
            editor.putInt("notification_status", notification_status);
            editor.putInt("new_update", versionCode_new_update);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built the same way on every call, so the start in onStart and the ends in openLoginPage and
     * clearDataFromApp describe the same action. Upload is turned off.
     */
    private Action getMessengerViewAction() {
        return new Action.Builder("CommentAction")
                .setObject("chatapp", "https://www.chatapp.example")
                .setMetadata(new Action.Metadata.Builder().setUpload(false))
                .build();
    }

    /**
     * Stores each entry of users with user_status 1 and user_role 2 fixed and the workspace id
     * mapped to local, then sends the entry as message 43 to the new-message UI. A missing users
     * array throws before anything is stored, and a failing entry stops the rest.
     */
    public void onAddNewUser(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(this);
                }
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                String dateandtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(calendar.getTime());
                String currentDateandTime = Helper.getInstance().localTimeToIndiaTime(dateandtime);
                JSONArray messages = jsonObject.getJSONArray("users");
                if (messages != null) {
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject jsonObj = messages.getJSONObject(i);
                        String workspace_id = jsonObj.optString("workspace_id");
                        String local_work_space_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                        jsonObj.put("workspace_id", local_work_space_id);
                        ContentValues newUser = new ContentValues();
                        newUser.put("user_id", jsonObj.optInt("user_id"));
                        newUser.put("user_label", jsonObj.optString("user_label"));
                        newUser.put("name", jsonObj.optString("name"));
                        newUser.put("user_avatar", jsonObj.optString("user_avatar"));
                        newUser.put("is_favourite", jsonObj.optString("is_favourite"));
                        newUser.put("mobile", jsonObj.optString("mobile"));
                        newUser.put("email", jsonObj.optString("email"));
                        newUser.put("designation_id", jsonObj.optString("designation_id"));
                        newUser.put("designation_name", jsonObj.optString("designation_name"));
                        newUser.put("company", jsonObj.optString("company"));
                        newUser.put("user_status", 1);
                        newUser.put("user_role", 2);
                        newUser.put("company_city", jsonObj.optString("company_city"));
                        newUser.put("created_at", jsonObj.optString("created_at"));
                        newUser.put("updated_at", currentDateandTime);
                        newUser.put("is_orange_member", jsonObj.optString("is_orange_member"));
                        newUser.put("workspace_id", local_work_space_id);
                        usersTable.addUser(newUser);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(43, jsonObj).sendToTarget();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onMessageSent(JSONArray messages) {
        // Null or empty arrays are ignored.
        if (messages != null && messages.length() > 0) {
            messageSentStatus(messages);
        }
    }

    public void onMessageReceive(JSONArray messagejsonarray) {
        // Null or empty arrays are ignored, so each stored message goes through
        // storeReceivedMessageInDevice.
        if (messagejsonarray != null && messagejsonarray.length() > 0) {
            storeReceivedMessageInDevice(messagejsonarray);

        }
    }

    /**
     * Group typing by someone other than the current user shows the first word of typing_user_name
     * followed by "is"; for example "X Y" gives "X is typing...". Direct typing counts only when
     * the current workspace user is the receiver, and shows "typing...". All other events are
     * ignored.
     */
    public void usertyping(JSONObject object) {
        try {
            String workspace_id = object.optString("workspace_id");
            String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
            String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
            String group_name = "";
            if ((object.optInt("is_group") == 1) && (!object.getString("user_id").equals(workspace_userid))) {
                if ((object.optString("typing_user_name") != null) && (!object.optString("typing_user_name").isEmpty())) {
                    String[] temp = object.optString("typing_user_name").split(" ");
                    String typing_name = temp[0] + " is";
                    group_name = typing_name.length() < 3 ? object.optString("typing_user_name") : typing_name;
                }
                socketOnUserTyping(object.getString("group_id"), group_name + " typing...", object.getInt("typing") == 1, 2, local_workspace_id);
            } else if (object.optString("receiver_id").equals(workspace_userid)) {
                socketOnUserTyping(object.getString("user_id"), "typing...", object.getInt("typing") == 1, 1, local_workspace_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a read receipt. When the message is read by all, its seen status is updated at once.
     * The rest runs on a worker thread after a 200 ms sleep and ends by refreshing notifications
     * for the conversation.
     */
    public void onMessageRead(final JSONObject object) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            String workspace_id = object.optString("workspace_id");
            final String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
            final String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
            if (object.optInt("is_read_by_all") == 1) {
                conversationTable.updateSeenStatus(object.optString("message_id"), object.optInt("is_read_by_all"), local_workspace_id);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The pause comes before any of the per-conversation seen updates below,
                        // so they always follow the read-by-all update made above.
                        Thread.sleep(200);
                        // entity_id is the other party for direct messages: the receiver if the
                        // current user sent it, the sender if the current user received it. For
                        // groups it is the group id, with entity type 2.
                        String entity_id = object.optString("receiver_id");
                        int entity_type = 1;
                        if (object.optInt("is_group") == 0) {
                            if (object.optString("sender_id").equals(workspace_userid)) {
                                entity_id = object.optString("receiver_id");
                            } else if (object.optString("receiver_id").equals(workspace_userid)) {
                                entity_id = object.optString("sender_id");
                            }
                            entity_type = 1;
                        } else {
                            entity_id = object.optString("group_id");
                            entity_type = 2;
                        }
                        if (object != null) {
                            // workspace_id is replaced with the local id here. The later
                            // comparison against local_workspace_id therefore passes whenever that
                            // id is non-blank.
                            object.put("workspace_id", local_workspace_id);
                            if (object.getInt("is_group") == 0) {
                                conversationTable.updateAllMessagesAsSeenBySelf(object.optString("sender_id"), 1, local_workspace_id, workspace_userid);
                                socketOnMessageSeen(object.optString("message_id"), 1, object, workspace_userid);
                            } else {
                                // Group read by all: mark messages as seen up to this message id,
                                // then call the hook.
                                if ((object.getInt("is_read_by_all") == 1) && (object.getInt("is_group") == 1)) {
                                    conversationTable.updateAllMessagesAsSeenBySelfWithMessageId(object.optString("group_id"), 2, local_workspace_id, workspace_userid, object.optString("message_id"));
                                    socketOnMessageSeen(object.optString("message_id"), 1, object, workspace_userid);
                                } else {
                                    // Group not read by all: the self-read update and an
                                    // unread-count message run in three cases: user_id names the
                                    // current user; or there is no user_id and the receiver is the
                                    // current user; or there is no user_id and the workspace
                                    // matches. The unread-count message is 58 to the new-message
                                    // UI, or 36 to the application handler.
                                    if (object.optInt("is_read_by_all") != 1) {
                                        if (object.optString("group_id") != null && !object.optString("group_id").isEmpty() && !object.optString("group_id").equals("null")) {
                                            if (object.has("user_id")) {
                                                if (object.optString("user_id") != null && !object.optString("user_id").trim().isEmpty() && object.optString("user_id").equals(workspace_userid)) {
                                                    conversationTable.updateAllMessagesAsSeenBySelfByOnEvent(object.optString("group_id"), 2, local_workspace_id, workspace_userid, object.optString("message_id"));
                                                    JSONObject updateObject = new JSONObject();
                                                    updateObject.put("entity_id", entity_id);
                                                    updateObject.put("entity_type", entity_type);
                                                    updateObject.put("workspace_id", local_workspace_id);
                                                    updateObject.put("unread_count", 1);
                                                    if (HandlerHolder.newmessageUiHandler != null) {
                                                        HandlerHolder.newmessageUiHandler.obtainMessage(58, updateObject).sendToTarget();
                                                    } else if (HandlerHolder.applicationHandler != null) {
                                                        HandlerHolder.applicationHandler.obtainMessage(36, updateObject).sendToTarget();
                                                    }
                                                }
                                            } else {
                                                if (object.optString("receiver_id") != null && !object.optString("receiver_id").trim().isEmpty() && object.optString("receiver_id").equals(workspace_userid)) {
                                                    conversationTable.updateAllMessagesAsSeenBySelfByOnEvent(object.optString("group_id"), 2, local_workspace_id, workspace_userid, object.optString("message_id"));
                                                    JSONObject updateObject = new JSONObject();
                                                    updateObject.put("entity_id", entity_id);
                                                    updateObject.put("entity_type", entity_type);
                                                    updateObject.put("workspace_id", local_workspace_id);
                                                    updateObject.put("unread_count", 1);
                                                    if (HandlerHolder.newmessageUiHandler != null) {
                                                        HandlerHolder.newmessageUiHandler.obtainMessage(58, updateObject).sendToTarget();
                                                    } else if (HandlerHolder.applicationHandler != null) {
                                                        HandlerHolder.applicationHandler.obtainMessage(36, updateObject).sendToTarget();
                                                    }
                                                } else if (local_workspace_id != null && !local_workspace_id.trim().isEmpty() && object.optString("workspace_id").equals(local_workspace_id)) {
                                                    conversationTable.updateAllMessagesAsSeenBySelfByOnEvent(object.optString("group_id"), 2, local_workspace_id, workspace_userid, object.optString("message_id"));
                                                    JSONObject updateObject = new JSONObject();
                                                    updateObject.put("entity_id", entity_id);
                                                    updateObject.put("entity_type", entity_type);
                                                    updateObject.put("workspace_id", local_workspace_id);
                                                    updateObject.put("unread_count", 1);
                                                    if (HandlerHolder.newmessageUiHandler != null) {
                                                        HandlerHolder.newmessageUiHandler.obtainMessage(58, updateObject).sendToTarget();
                                                    } else if (HandlerHolder.applicationHandler != null) {
                                                        HandlerHolder.applicationHandler.obtainMessage(36, updateObject).sendToTarget();
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                            }

                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The notification id format is workspace_entity_type; for example
                            // "7_15_2" for group 15 in workspace 7. Below M,
                            // NotificationHelper.sendNotification runs instead.
                            String check_notification_id = local_workspace_id + "_" + entity_id + "_" + entity_type;
                            Helper.getInstance().checkAndUpdateTheNotifications(BaseActivity.this, entity_id, check_notification_id);
                        } else {
                            NotificationHelper.getInstance().sendNotification(BaseActivity.this, true, true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like onMessageRead but with no delay or thread. Delivered-to-all updates the message first.
     * A direct delivery marks the sender's messages delivered and calls the hook. A group calls
     * the hook only when delivered to all; otherwise it marks messages delivered under the same
     * user_id, receiver and workspace rules as reads.
     */
    public void onMessageDelivered(JSONObject object) {
        if (object != null) {
            try {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(BaseActivity.this);
                }
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
                object.put("workspace_id", local_workspace_id);
                if (object.optInt("is_delivered_to_all") == 1) {
                    conversationTable.updateDeliveredStatus(object.optString("message_id"), object.optInt("is_delivered_to_all"), local_workspace_id);
                }
                if (object.optInt("is_group") == 0) {
                    if (conversationTable != null)
                        conversationTable.updateAllMessagesAsDeliveredBySelf(object.optString("sender_id"), 1, local_workspace_id, workspace_userid);
                    socketOnMessageDelivered(object.optString("message_id"), 1, object, workspace_userid);
                } else {
                    if ((object.optInt("is_group") == 1) && (object.optInt("is_delivered_to_all") == 1)) {
                        socketOnMessageDelivered(object.optString("message_id"), 1, object, workspace_userid);
                    } else {
                        if (object.optInt("is_delivered_to_all") != 1) {
                            if (object.optString("group_id") != null && !object.optString("group_id").isEmpty() && !object.optString("group_id").equals("null")) {
                                if (object.has("user_id")) {
                                    if (object.optString("user_id") != null && !object.optString("user_id").trim().isEmpty() && object.optString("user_id").equals(workspace_userid)) {
                                        if (conversationTable != null)
                                            conversationTable.updateAllMessagesAsDeliveredBySelf(object.optString("group_id"), 2, local_workspace_id, workspace_userid);
                                    }
                                } else {
                                    if (object.optString("receiver_id") != null && !object.optString("receiver_id").trim().isEmpty() && object.optString("receiver_id").equals(workspace_userid)) {
                                        if (conversationTable != null)
                                            conversationTable.updateAllMessagesAsDeliveredBySelf(object.optString("group_id"), 2, local_workspace_id, workspace_userid);
                                    } else {
                                        if ((local_workspace_id != null) && (object.optString("workspace_id") != null && !object.optString("workspace_id").trim().isEmpty() && object.optString("workspace_id").equals(local_workspace_id))) {
                                            if (conversationTable != null)
                                                conversationTable.updateAllMessagesAsDeliveredBySelf(object.optString("group_id"), 2, local_workspace_id, workspace_userid);
                                        }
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
    }

    /**
     * Does nothing while conversationTable has not been created. Otherwise the group is stored on
     * a worker thread, and onCreateNewGroup runs there with its group_id when createNewGroup
     * returns more than 0.
     */
    public void onNewGroupCreated(final JSONObject object) {
        try {
            if (conversationTable != null && object != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (conversationTable.createNewGroup(object) > 0) {
                                JSONObject object1 = object.getJSONObject("group_data");
                                onCreateNewGroup(object1.optString("group_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Applies a group event on a worker thread, so every onGroupUpdated and onGroupDeleted call
     * from here is off the main thread. When is_orange_group is present it is stored first; then
     * the payload decides the change.
     */
    public void groupUpdated(final JSONObject object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (object != null) {
                        if (conversationTable == null) {
                            conversationTable = ConversationTable.getInstance(BaseActivity.this);
                        }
                        if (calendar == null) {
                            calendar = Calendar.getInstance();
                        }
                        String dateandtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(calendar.getTime());
                        String currentDateandTime = Helper.getInstance().localTimeToIndiaTime(dateandtime);
                        String workspace_id = object.optString("workspace_id");
                        String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                        String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("updated_at", currentDateandTime);
                        // Selection arguments for the group_id=? and workspace_id=? clause used by
                        // the name and avatar updates.
                        String[] where = new String[]{object.optString("group_id"), local_workspace_id};
                        if (object.optString("is_orange_group") != null && !object.optString("is_orange_group").trim().isEmpty() && !object.optString("is_orange_group").equals("null")) {

                            conversationTable.updateTheOrangeGroup(object.optInt("is_orange_group"), local_workspace_id, object.optString("group_id"));

                        }
                        // Payload 1 renames the group and 2 changes its avatar, each stamping
                        // updated_at. 5 deletes the whole group when user_id is the current user,
                        // and otherwise removes that member. 6 updates members, 7 removes the ids
                        // in group_members, 8 changes a member's role, 3 deletes the group and 9
                        // only notifies. For 5, 6 and 7 the hook runs only if the table reports
                        // success.
                        if (object.optInt("payload") == 1) {
                            contentValues.put("group_name", object.optString("group_name"));
                            conversationTable.update("messenger_group", contentValues, "group_id=? and workspace_id =?", where);
                            onGroupUpdated(object.optString("group_id"), local_workspace_id, 1, object);

                        } else if (object.optInt("payload") == 2) {
                            contentValues.put("group_avatar", object.optString("group_avatar"));
                            conversationTable.update("messenger_group", contentValues, "group_id=? and workspace_id =?", where);
                            onGroupUpdated(object.optString("group_id"), local_workspace_id, 2, object);

                        } else if (object.optInt("payload") == 5) {
                            if (workspace_userid.equals(object.optString("user_id"))) {
                                conversationTable.deleteMessagesOfGroup(object.optString("group_id"), local_workspace_id);
                                conversationTable.deleteTheGroup(object.optString("group_id"), local_workspace_id);
                                onGroupDeleted(object.optString("group_id"), local_workspace_id);
                            } else {
                                if (conversationTable.removeGroupMember(object.optString("user_id"), object.optString("group_id"), local_workspace_id)) {
                                    onGroupUpdated(object.optString("group_id"), local_workspace_id, 5, object);

                                }
                            }
                        } else if (object.optInt("payload") == 6) {
                            if (conversationTable.updateGroupMembers(object) != -1) {
                                onGroupUpdated(object.optString("group_id"), local_workspace_id, 6, object);

                            }
                        } else if (object.optInt("payload") == 7) {
                            if (conversationTable.removeGroupMember(object.optString("group_members"), object.optString("group_id"), local_workspace_id)) {
                                onGroupUpdated(object.optString("group_id"), local_workspace_id, 7, object);

                            }
                        } else if (object.optInt("payload") == 8) {
                            conversationTable.updataGroupMemberRole(object.optString("group_id"), object.optString("member_id"), object.optString("new_role"), local_workspace_id);
                            onGroupUpdated(object.optString("group_id"), local_workspace_id, 8, object);

                        } else if (object.optInt("payload") == 3) {
                            conversationTable.deleteMessagesOfGroup(object.optString("group_id"), local_workspace_id);
                            conversationTable.deleteTheGroup(object.optString("group_id"), local_workspace_id);
                            onGroupDeleted(object.optString("group_id"), local_workspace_id);
                        } else if (object.optInt("payload") == 9) {
                            onGroupUpdated(object.optString("group_id"), local_workspace_id, 9, object);
                        } else {
                            // Any other payload
                            onGroupUpdated(object.optString("group_id"), local_workspace_id, 3, object);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles the echo of sent messages. Each message's workspace id is mapped to local. A type 7
     * message to a group (entity 2) also deletes that group and calls onGroupDeleted. The row is
     * then updated or inserted depending on who sent it and from which device.
     */
    public void messageSentStatus(JSONArray messages) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (messages != null && messages.length() > 0) {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject object = messages.getJSONObject(i);
                    String workspace_id = object.optString("workspace_id");
                    String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                    String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
                    object.put("workspace_id", local_workspace_id);
                    if (object.optInt("message_type") == 7) {
                        if (object.optInt("entity") == 2) {
                            conversationTable.deleteMessagesOfGroup(String.valueOf(object.optInt("receiver_id")), local_workspace_id);
                            conversationTable.deleteTheGroup(object.optString("receiver_id"), local_workspace_id);
                            onGroupDeleted(String.valueOf(object.optInt("receiver_id")), local_workspace_id);
                        }
                    } else if (object.optInt("message_type") == 4) {
                        object.optInt("entity");
                    }

                    // Sent by the current user: an android_dev_msg_id containing device_id
                    // followed by uuid_number came from this device, and if that row exists it is
                    // marked sent. Otherwise the message is inserted with is_sender 0 and user_id
                    // set to the receiver. Without the prefix it came from another device and is
                    // inserted with is_sender 1.
                    if (object != null && workspace_userid != null && workspace_userid.equals(object.optString("sender_id"))) {
                        if (object.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""))) {
                            if (conversationTable.checkIsMessageExistByDeviceId(object.optString("android_dev_msg_id"), object.optString("receiver_id"), local_workspace_id)) {
                                if (conversationTable.msgSentSuccess(object, object.optString("message"), object.optString("android_dev_msg_id"), object.optString("receiver_id"), object.optString("message_id"), object.optString("created_at"), local_workspace_id)) {
                                    String android_message_id = object.optString("android_dev_msg_id");
                                    // The device prefix is removed before the id reaches the table
                                    // and the hook: with prefix "DU", the id "DU17" becomes "17".
                                    if (android_message_id.contains(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""))) {
                                        android_message_id = android_message_id.replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                                    }
                                    conversationTable.updateSeenStatusSent(object.optString("message_id"), android_message_id, 0, false, object.optString("created_at"), object.optString("attachment"), object.optInt("is_read"), object.optInt("is_delivered"), local_workspace_id);
                                    socketOnMessageSent(android_message_id, object.optString("message_id"), true, object.optString("created_at"), object.optString("attachment"), object.optInt("is_read"), object.optInt("is_delivered"), local_workspace_id, workspace_userid);
                                }
                            } else {
                                object.put("is_sender", 0);
                                object.put("user_id", object.optString("receiver_id"));
                                long is_updated = conversationTable.addOrUpdateMessage(object, true, false, false, true, false, true, true);
                                if (is_updated > 0) {
                                    socketOnMessageReceived(is_updated, true, object.optString("receiver_id"), local_workspace_id, workspace_userid);
                                }
                            }


                        } else {
                            object.put("is_sender", 1);
                            long is_updated = conversationTable.addOrUpdateMessage(object, true, false, false, true, false, true, true);
                            if (is_updated > 0) {
                                socketOnMessageReceived(is_updated, true, object.optString("receiver_id"), local_workspace_id, workspace_userid);
                            }
                        }
                    } else {
                        // Sent by someone else: stored with user_id set to the sender and
                        // is_sender 1.
                        object.put("user_id", object.optString("sender_id"));
                        object.put("is_sender", 1);
                        long is_updated = conversationTable.addOrUpdateMessage(object, true, false, false, true, false, true, true);
                        if (is_updated > 0) {
                            socketOnMessageReceived(is_updated, true, object.optString("receiver_id"), local_workspace_id, workspace_userid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each incoming message: if the current workspace user did not send it, delivery status is
     * reported. If it is the user's own message to themselves, seen status is reported unless
     * SOCKET_OPENED_ACTIVITY is 4. Storage then runs through addTheDataToDatabase, each message on
     * its own thread.
     */
    public void storeReceivedMessageInDevice(JSONArray messageObject) {
        try {
            if (messageObject != null && messageObject.length() > 0) {
                for (int i = 0; i < messageObject.length(); i++) {
                    JSONObject messagejsonObject = messageObject.getJSONObject(i);
                    if (messagejsonObject != null) {
                        String workspace_id = messagejsonObject.optString("workspace_id");
                        String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                        String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
                        if (messagejsonObject != null && workspace_userid != null && !workspace_userid.equals(messagejsonObject.optString("sender_id"))) {
                            sendDeliveryStatus(messagejsonObject.optString("message_id"), messagejsonObject.getInt("is_group"), messagejsonObject.optString("sender_id"), messagejsonObject.optInt("message_type"), local_workspace_id);
                        } else {
                            if (AppSocket.SOCKET_OPENED_ACTIVITY != 4 && workspace_userid.equals(messagejsonObject.optString("sender_id")) && workspace_userid.equals(messagejsonObject.optString("receiver_id"))) {
                                sendSeenStatus(messagejsonObject.optString("message_id"), messagejsonObject.optInt("is_group"), messagejsonObject.optString("sender_id"), messagejsonObject.optInt("message_type"), local_workspace_id, messagejsonObject.optString("receiver_id"), workspace_userid);
                            }
                        }
                        try {
                            addTheDataToDatabase(messagejsonObject, false, local_workspace_id, workspace_userid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one message on a new thread, so the messages of one batch may be written in any
     * order. A message carrying this device's prefix is first tried as a sent confirmation. If
     * that fails, or the prefix is absent, the message is inserted with is_sender 0 and user_id
     * set to the receiver. The isread flag passed on is false only in the no-prefix case.
     */
    public void addTheDataToDatabase(final JSONObject messageObject, boolean findUserChatPage, final String workspace_id, final String workspace_userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messageObject.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""))) {
                        if (conversationTable.msgSentSuccess(messageObject, messageObject.optString("message"), messageObject.optString("android_dev_msg_id"), messageObject.optString("receiver_id"), messageObject.optString("message_id"), messageObject.optString("created_at"), workspace_id)) {
                            String android_message_id = messageObject.optString("android_dev_msg_id");
                            if (android_message_id.contains(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""))) {
                                android_message_id = android_message_id.replace(sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""), "");
                            }
                            conversationTable.updateSeenStatusSent(messageObject.optString("message_id"), android_message_id, 0, false, messageObject.optString("created_at"), messageObject.optString("attachment"), messageObject.optInt("is_read"), messageObject.optInt("is_delivered"), workspace_id);
                            socketOnMessageSent(android_message_id, messageObject.optString("message_id"), true, messageObject.optString("created_at"), messageObject.optString("attachment"), messageObject.optInt("is_read"), messageObject.optInt("is_delivered"), workspace_id, workspace_userid);
                        } else {
                            messageObject.put("is_sender", 0);
                            messageObject.put("user_id", messageObject.optString("receiver_id"));
                            long is_updated = conversationTable.addOrUpdateMessage(messageObject, true, false, false, true, false, true, true);
                            if (is_updated > 0) {
                                socketOnMessageReceived(is_updated, true, messageObject.optString("receiver_id"), workspace_id, workspace_userid);
                            }
                        }
                    } else {
                        messageObject.put("is_sender", 0);
                        messageObject.put("user_id", messageObject.optString("receiver_id"));
                        long is_updated = conversationTable.addOrUpdateMessage(messageObject, true, false, false, true, false, true, true);
                        if (is_updated > 0) {
                            socketOnMessageReceived(is_updated, false, messageObject.optString("receiver_id"), workspace_id, workspace_userid);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Reports the top activity's class name as an "Image~" screen view to the tracker, and as a
     * select_content event whose item name is that class name.
     */
    public void sendScreenImageName() {
        String str = getCurrentImageTitle();

        mTracker.setScreenName("Image~" + str);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "123");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, str);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Returns the class name of the top activity in the most recent task from getRunningTasks(1).
     * Any failure, including an empty list, leaves null.
     */
    private String getCurrentImageTitle() {
        String ret = null;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ret = taskInfo.get(0).topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes one workspace's messages, workspace row, users, groups and group members, then
     * rewrites workspace_ids from the table. If no remaining workspace has an active logged-in
     * user, the whole session is cleared; otherwise the main UI gets message 1137. A null id skips
     * the deletes but still does the rest.
     */
    public void removeAllTheDataRelatedWorkspaceid(String workspaceid) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
            }

            if (usersTable == null) {
                usersTable = UsersTable.getInstance(BaseActivity.this);
            }

            if (groupsTable == null) {
                groupsTable = GroupsTable.getInstance(BaseActivity.this);
            }
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            if (workspaceid != null) {
                conversationTable.removeTheMessagesTableData(workspaceid);
                workspaceTable.removeTheWOrkspaceId(workspaceid);
                usersTable.removeTheWorkspaceIdUsers(workspaceid);
                groupsTable.removeTheGroupDataWorkspaceId(workspaceid);
                groupsTable.removeTheGroupMembersDataWorkspaceId(workspaceid);
            }
            sharedPreferences.edit().putString("workspace_ids", workspaceTable.getWorkspaceIds()).apply();
            if (!checkIfLoginEmployeeisExits()) {
                clearDataFromApp();
            } else {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1137).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks whether the current user is still active in any stored workspace. A list without
     * commas is checked as one id. Otherwise ids are checked in order and the first active one
     * stops the loop; for example, "3,8" checks 8 only when 3 is inactive. Errors leave false.
     */
    public boolean checkIfLoginEmployeeisExits() {
        boolean is_exits = false;
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
            }
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String workspacesids = sharedPreferences.getString("workspace_ids", "");
            if (!workspacesids.contains(",")) {
                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspacesids);
                is_exits = conversationTable.getUserActive(userid, workspacesids);
            } else {
                String[] workspaces = workspacesids.split(",");
                for (int i = 0; i < workspaces.length; i++) {
                    String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaces[i]);
                    is_exits = conversationTable.getUserActive(userid, workspaces[i]);
                    if (is_exits) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return is_exits;
    }

    /**
     * Refreshes workspace_ids from the table, then downloads messages, contacts and permissions on
     * one worker thread, in that order. Each download waits for the one before it, because all are
     * blocking calls.
     */
    public void getTheAllDataFromWorkspaceID(final String workspaceid) {
        try {
            contact = false;
            messages = false;
            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(BaseActivity.this);
            }
            sharedPreferences.edit().putString("workspace_ids", workspaceTable.getWorkspaceIds()).apply();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    messages = getTheMessagesFromServerWorkspaceid(workspaceid);
                    contact = getTheContactFromServerWorkspaceid(workspaceid);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("_it", sharedPreferences.getString("IDENTITY_KEYS", ""));
                        JSONObject object1 = ApiHelper.getInstance().requestServer(getApplicationContext(), object, "https://api.chatapp.example/api/get-permissions");
                        getThePermissions(object1, workspaceid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Stores a non-empty permission list, then sends 1138 to the main UI when workspaceid is
     * usable and 39 to the application handler. An empty list changes nothing. On 403 the whole
     * workspace download reruns after a new token.
     */
    private void getThePermissions(JSONObject object, final String workspaceid) {
        try {
            if (object != null && object.optBoolean("success")) {
                JSONArray permissionArray = object.optJSONArray("permissions");
                if (permissionArray != null && permissionArray.length() > 0) {
                    if (permissionTable == null) {
                        permissionTable = PermissionTable.getInstance(getApplicationContext());
                    }
                    permissionTable.addPermissionData(permissionArray);
                    if (workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.equals("null")) {
                        if (HandlerHolder.mainActivityUiHandler != null) {
                            HandlerHolder.mainActivityUiHandler.obtainMessage(1138).sendToTarget();
                        }

                    }
                    if (HandlerHolder.applicationHandler != null) {
                        HandlerHolder.applicationHandler.obtainMessage(39).sendToTarget();
                    }
                }


            } else if (object != null && object.has("errorCode")) {
                if (object.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTheAllDataFromWorkspaceID(workspaceid);
                                    }
                                }).start();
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
     * The identity token is looked up per workspace in the stored TOKENS JSON:
     * {"identity_tokens":{"5":"t"}} gives _it t for workspace 5. Without that map, no _it is sent.
     */
    public boolean getTheContactFromServerWorkspaceid(String workspaceid) {
        boolean isdoenload = false;
        try {
            JSONObject uploadObject = new JSONObject();
            JSONObject tokens = Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""));
            if (tokens.has("identity_tokens")) {
                uploadObject.put("_it", tokens.optJSONObject("identity_tokens").optString(workspaceid));
            }
            JSONObject isdoenload2 = ApiHelper.getInstance().requestServer(getBaseContext(), uploadObject, "https://api.chatapp.example/api/get-messenger-contacts");

            isdoenload = getContacts(isdoenload2, workspaceid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isdoenload;
    }

    /**
     * Bulk-inserts the contact list, using the API 23 variant where available, then runs duplicate
     * removal. It returns the insert result, or false for an empty list or a failed reply. The
     * new-message UI gets message 48 after every reply that did not throw, whether successful or
     * not.
     */
    public boolean getContacts(JSONObject jsonObject, final String workspaceid) {
        boolean issingle = false;
        try {

            if (jsonObject != null && jsonObject.optBoolean("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(BaseActivity.this);
                }

                if (jsonArray != null && jsonArray.length() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        issingle = usersTable.addUserWithBlukInsertBulk(jsonArray);
                    } else {
                        issingle = usersTable.addUserWithBlukInsert(jsonArray);
                    }

                    getTheDuplicateUserIds();

                }
            } else if (jsonObject != null && jsonObject.has("errorCode")) {
                if (jsonObject.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTheAllDataFromWorkspaceID(workspaceid);
                                    }
                                }).start();
                            }
                        }
                    });
                }
            }
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(48).sendToTarget();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return issingle;
    }

    /**
     * Requests the latest 50 messages for the workspace's user, with device_type 3, the multidency
     * token and the workspace's identity token. It returns updateUI's result, which is true once a
     * reply was processed. It returns false when building or sending the request threw, or when
     * the id was null.
     */
    private boolean getTheMessagesFromServerWorkspaceid(String workspaceid) {
        boolean isupdate = false;
        if (workspaceid != null) {
            try {
                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceid);
                JSONObject uploadObject = new JSONObject();
                uploadObject.put("limit", 50);
                uploadObject.put("token", sharedPreferences.getString("multidency_token", ""));
                uploadObject.put("user_id", userid);
                uploadObject.put("device_type", 3);
                JSONObject tokens = Helper.stringToJsonObject(sharedPreferences.getString("TOKENS", ""));
                if (tokens.has("identity_tokens")) {
                    uploadObject.put("_it", tokens.optJSONObject("identity_tokens").optString(workspaceid));
                }

                JSONObject msgObject = ApiHelper.getInstance().requestServer(getBaseContext(), uploadObject, "https://api.chatapp.example/api/get-messages");
                isupdate = updateUI(msgObject, workspaceid);
            } catch (Exception e) {
                try {

                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            }

        }
        return isupdate;
    }

    /**
     * Skipped when SOCKET_OPENED_ACTIVITY is 3, 4 or 6. Otherwise only the first running screen in
     * the listed order gets message 1137; for example, with a create-group screen and
     * GroupprofileActivity both open, only the create-group handler is told.
     */
    public void checkWhichActivityOpenForUserStatusUpdate(JSONObject object) {
        if (AppSocket.SOCKET_OPENED_ACTIVITY != 3 && AppSocket.SOCKET_OPENED_ACTIVITY != 4 && AppSocket.SOCKET_OPENED_ACTIVITY != 6) {
            if (Helper.getInstance().checkActivityRunning(CreateGroupActivity.class, BaseActivity.this)) {
                if (HandlerHolder.creategroupuiHandler != null) {
                    HandlerHolder.creategroupuiHandler.obtainMessage(1137, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(CreateGroupPicContactsActivity.class, BaseActivity.this)) {
                if (HandlerHolder.creategroupuiHandler != null) {
                    HandlerHolder.creategroupuiHandler.obtainMessage(1137, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(ForkoutActivity.class, BaseActivity.this)) {
                if (HandlerHolder.forkoutuiHandler != null) {
                    HandlerHolder.forkoutuiHandler.obtainMessage(1137, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(AdvancedSearchActivity.class, BaseActivity.this)) {
                if (HandlerHolder.advancedSearchUiHandler != null) {
                    HandlerHolder.advancedSearchUiHandler.obtainMessage(1137, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(GroupprofileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.groupproileUiHandle != null) {
                    HandlerHolder.groupproileUiHandle.obtainMessage(1137, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1137, object).sendToTarget();
                }
            }
        }
    }

    /**
     * Skipped when SOCKET_OPENED_ACTIVITY is 3 or 4. Otherwise only the first running screen in
     * the listed order gets message 1125, so screens later in the list are not told while an
     * earlier one is open.
     */
    public void checkWhichActivityOpenForPermissionUpdate(JSONObject object) {
        if (AppSocket.SOCKET_OPENED_ACTIVITY != 3 && AppSocket.SOCKET_OPENED_ACTIVITY != 4) {
            if (Helper.getInstance().checkActivityRunning(CreateGroupPicContactsActivity.class, BaseActivity.this)) {
                if (HandlerHolder.creategroupuiHandler != null) {
                    HandlerHolder.creategroupuiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(CreateGroupActivity.class, BaseActivity.this)) {
                if (HandlerHolder.creategroupuiHandler != null) {
                    HandlerHolder.creategroupuiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(ForkoutActivity.class, BaseActivity.this)) {
                if (HandlerHolder.forkoutuiHandler != null) {
                    HandlerHolder.forkoutuiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(AdvancedSearchActivity.class, BaseActivity.this)) {
                if (HandlerHolder.advancedSearchUiHandler != null) {
                    HandlerHolder.advancedSearchUiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(SelectContactToShareActivity.class, BaseActivity.this)) {
                if (HandlerHolder.shareuiHandler != null) {
                    HandlerHolder.shareuiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(GroupprofileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.groupproileUiHandle != null) {
                    HandlerHolder.groupproileUiHandle.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(UserprofileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1125, object).sendToTarget();
                }
            } else if (Helper.getInstance().checkActivityRunning(OtherProfileActivity.class, BaseActivity.this)) {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1125, object).sendToTarget();
                }
            }
        }
    }

    /**
     * Acts only when deviceid is this device's stored id. An existing entry for user_id keeps its
     * other fields and gets the new start_time and time; a new user is appended with entity type 1
     * and tracking on. The list is saved and read back, then LocationService is started, a running
     * one is sent message 1, or 0 is sent when the list is empty.
     */
    public void addTheTrackingUserData(String starttime, String time, String workspace_id, String workspace_userid, String user_id, int request_type, String deviceid) {
        try {
            JSONObject trackingObject = new JSONObject();
            JSONArray trackingUserObject = new JSONArray();
            if (deviceid.equals(sharedPreferences.getString("device_id", ""))) {
                boolean alreadyexits = false;
                if (sharedPreferences.getString("location_tracking_users_array", "") != null && !sharedPreferences.getString("location_tracking_users_array", "").trim().isEmpty() && !sharedPreferences.getString("location_tracking_users_array", "").equals("null")) {
                    String userdatas = sharedPreferences.getString("location_tracking_users_array", "");
                    trackingUserObject = new JSONArray(userdatas);
                    if (trackingUserObject.length() > 0) {
                        for (int i = 0; i < trackingUserObject.length(); i++) {
                            if (trackingUserObject.optJSONObject(i).optString("user_id").equals(user_id)) {
                                alreadyexits = true;
                                trackingObject = trackingUserObject.optJSONObject(i);
                                trackingObject.put("start_time", starttime);
                                trackingObject.put("time", time);

                            }
                        }
                    }
                }
                if (!alreadyexits) {
                    trackingObject.put("user_id", user_id);
                    trackingObject.put("entity_type", 1);
                    trackingObject.put("start_time", starttime);
                    trackingObject.put("time", time);
                    trackingObject.put("locationTracking", true);
                    trackingObject.put("workspace_id", workspace_id);
                    trackingObject.put("workspace_userid", workspace_userid);
                    trackingObject.put("request_type", request_type);
                    trackingUserObject.put(trackingObject);
                }
                sharedPreferences.edit().putString("location_tracking_users_array", trackingUserObject.toString()).apply();
                SharedPreferences sharedpreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                String locationData = sharedpreferences.getString("location_tracking_users_array", "");
                if ((locationData != null) && (!locationData.trim().isEmpty()) && (!locationData.equals("null")) && (locationData.replace("[", "").replace("]", "").length() > 0)) {
                    if (!Helper.getInstance().isMyServiceRunning(LocationService.class, BaseActivity.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(BaseActivity.this, LocationService.class));
                        } else {
                            startService(new Intent(BaseActivity.this, LocationService.class));
                        }
                    } else {
                        if (HandlerHolder.locationServiceUiHandler != null) {
                            HandlerHolder.locationServiceUiHandler.obtainMessage(1).sendToTarget();
                        }
                    }

                } else {
                    if (HandlerHolder.locationServiceUiHandler != null) {
                        HandlerHolder.locationServiceUiHandler.obtainMessage(0).sendToTarget();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty here. The startup thread calls it on Lollipop and above.
     */
    public void scheduleJob() {
    }

    /**
     * Empty here. socketHandler message 1 calls it.
     */
    public void syncOfflineMessages() {
    }

    /**
     * Only when the app is not in the foreground: opens MainActivity in a new task with videocall
     * true and every other type flag false, passing user_id, share_user_id and the local workspace
     * id.
     */
    public void openMainActivityforVideo(JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(BaseActivity.this)) {
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                Intent intent = new Intent(AppSocket.context, MainActivity.class);
                intent.putExtra("user_id", object.optString("user_id"));
                intent.putExtra("share_user_id", object.optString("share_user_id"));
                intent.putExtra("workspace_id", local_workspace_id);
                intent.putExtra("notification", true);
                intent.putExtra("screen_share", false);
                intent.putExtra("videoconf", false);
                intent.putExtra("audiocall", false);
                intent.putExtra("videocall", true);
                intent.putExtra("call", false);
                intent.putExtra("fcmnotification", false);
                intent.putExtra("single_notification", false);
                intent.putExtra("share", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern for a call invite. user_id is the current workspace user, and the initiator,
     * call type, participants as JSON text, call id and join flag are passed along. A missing
     * participants object throws, and no activity opens.
     */
    public void openMainActivityforCall(JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(BaseActivity.this)) {
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                String workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(local_workspace_id);
                Intent intent = new Intent(AppSocket.context, MainActivity.class);
                intent.putExtra("user_id", workspace_userid);
                intent.putExtra("initiator_id", object.optString("initiator_id"));
                intent.putExtra("call_type", object.optInt("call_type"));
                intent.putExtra("participants", object.optJSONObject("participants").toString());
                intent.putExtra("call_id", object.optString("call_id"));
                intent.putExtra("join_call", object.optInt("join_call"));
                intent.putExtra("call", true);
                intent.putExtra("workspace_id", local_workspace_id);
                intent.putExtra("notification", true);
                intent.putExtra("screen_share", false);
                intent.putExtra("videoconf", false);
                intent.putExtra("audiocall", false);
                intent.putExtra("videocall", false);
                intent.putExtra("fcmnotification", false);
                intent.putExtra("single_notification", false);
                intent.putExtra("share", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Screen-sharing variant: screen_share is true and every other type flag is false.
     */
    public void openMainActivityforScreeShare(JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(BaseActivity.this)) {
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                Intent intent = new Intent(AppSocket.context, MainActivity.class);
                intent.putExtra("user_id", object.optString("user_id"));
                intent.putExtra("share_user_id", object.optString("share_user_id"));
                intent.putExtra("workspace_id", local_workspace_id);
                intent.putExtra("notification", true);
                intent.putExtra("screen_share", true);
                intent.putExtra("videoconf", false);
                intent.putExtra("audiocall", false);
                intent.putExtra("videocall", false);
                intent.putExtra("call", false);
                intent.putExtra("fcmnotification", false);
                intent.putExtra("single_notification", false);
                intent.putExtra("share", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Video-conference variant. The whole event, with workspace_id replaced by the local id, also
     * travels as callObject text.
     */
    public void openMainActivityforVideoConf(JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(BaseActivity.this)) {
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                Intent intent = new Intent(AppSocket.context, MainActivity.class);
                intent.putExtra("user_id", object.optString("user_id"));
                intent.putExtra("share_user_id", object.optString("share_user_id"));
                intent.putExtra("workspace_id", local_workspace_id);
                intent.putExtra("notification", true);
                intent.putExtra("screen_share", false);
                intent.putExtra("videoconf", true);
                intent.putExtra("audiocall", false);
                intent.putExtra("videocall", false);
                intent.putExtra("call", false);
                intent.putExtra("fcmnotification", false);
                intent.putExtra("single_notification", false);
                intent.putExtra("share", false);
                object.put("workspace_id", local_workspace_id);
                intent.putExtra("callObject", object.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Audio variant. CLEAR_TASK together with NEW_TASK replaces the existing task, and this
     * activity finishes as well.
     */
    public void openMainActivityforAudio(JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(BaseActivity.this)) {
                String workspace_id = object.optString("workspace_id");
                String local_workspace_id = Helper.getInstance().getTheWorkspaceid(BaseActivity.this, workspace_id);
                Intent i = new Intent(AppSocket.context, MainActivity.class);
                i.putExtra("user_id", object.optString("user_id"));
                i.putExtra("share_user_id", object.optString("share_user_id"));
                i.putExtra("workspace_id", local_workspace_id);
                i.putExtra("notification", true);
                i.putExtra("screen_share", false);
                i.putExtra("videocall", false);
                i.putExtra("videoconf", false);
                i.putExtra("audiocall", true);
                i.putExtra("call", false);
                i.putExtra("fcmnotification", false);
                i.putExtra("single_notification", false);
                i.putExtra("share", false);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a call or video preview is showing, volume and power keys send 102 to the active
     * preview (screen share first, then video, then call), 102 to the notification receiver
     * service and 1 to the ringtone service. The event still goes to super, so normal key handling
     * continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if ((Helper.iscallPreview || Helper.isInVideoPreview) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (Helper.isInScreenPreview) {
                if (HandlerHolder.screenShareViewer != null)
                    HandlerHolder.screenShareViewer.obtainMessage(102).sendToTarget();
            } else if (Helper.isInVideoPreview) {
                if (HandlerHolder.videoCallViewer != null)
                    HandlerHolder.videoCallViewer.obtainMessage(102).sendToTarget();
            } else if (Helper.iscallPreview) {
                if (HandlerHolder.callPreview != null)
                    HandlerHolder.callPreview.obtainMessage(102).sendToTarget();
            }
            if (HandlerHolder.notificationReceiverService != null) {
                HandlerHolder.notificationReceiverService.obtainMessage(102).sendToTarget();
            }
            if (HandlerHolder.ringtoneService != null) {
                HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends 1118 to the chat adapter handler while ChatActivity runs, and stores chat_activity 1
     * when the socket's current activity id is 4. SOCKET_OPENED_ACTIVITY is then set to 0 before
     * super.onPause.
     */
    @Override
    public void onPause() {
        if (Helper.getInstance().checkActivityRunning(ChatActivity.class, this)) {
            if (HandlerHolder.chatadapterdata != null) {
                HandlerHolder.chatadapterdata.obtainMessage(1118).sendToTarget();
            }
        }
        if (AppSocket.SOCKET_OPENED_ACTIVITY == 4) {
            // A local preference handle shadows the field here; both point to the same file.
            SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("chat_activity", 1);
            editor.apply();
        }
        AppSocket.SOCKET_OPENED_ACTIVITY = 0;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates only the conversation and groups tables if they are missing, and leaves the other
     * tables as they are.
     */
    public void createDataTables() {
        try {

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(BaseActivity.this);
            }
            if (groupsTable == null) {
                groupsTable = GroupsTable.getInstance(BaseActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
