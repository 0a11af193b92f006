/*
 * Serves as the login screen and, before showing it, puts the app into a logged-out state.
 * onCreate clears notifications, the static session fields on AppSocket, most shared preferences
 * and the local database, stops background services, drops the static handlers in HandlerHolder
 * and deletes the app's external folder once storage permission is held. When credentials are
 * submitted, the presenter performs the login and calls back through the LoginView methods,
 * chiefly storeUserData, which writes the signed-in user and their workspaces to the database and
 * preferences. storeUserData then starts two runnables that walk the saved comma-separated
 * workspace ids, fetch MyDeck and FileDeck changes since the stored timestamps, and hand each
 * response to the table writers. The preferences file opened in onCreate is shared by clearData,
 * storeUserData and both runnables, so onCreate must assign sp before clearData runs.
 */
package com.torviro.troopmessenger.activity.login.login;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.login.login.presenter.LoginPresenter;
import com.torviro.troopmessenger.activity.login.login.presenter.LoginPresenterimplimentation;
import com.torviro.troopmessenger.activity.login.login.view.LoginView;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.apiHelper.ApiCallHelperMap;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.BaseTable;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.DatabaseHelper;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.ClosingService;
import com.torviro.troopmessenger.service.ClosingServiceOreo;
import com.torviro.troopmessenger.service.ScheduleMeetingAlertDialog;
import com.torviro.troopmessenger.service.ServiceOfflineMesssages;
import com.torviro.troopmessenger.service.ServiceOfflineMesssagesOreo;
import com.torviro.troopmessenger.service.ServiceSendAttachments;
import com.torviro.troopmessenger.service.ServiceSyncContacts;
import com.torviro.troopmessenger.service.ServiceSyncContactsOreo;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.service.UnreadMessagesSentService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LoginView so the presenter can drive the progress dialog, errors and navigation. The
 * same instance also serves as the click listener, switching on the view id, and as the touch
 * listener for the scroll view.
 */
public class LoginActivity extends BaseAppCompactActivity implements LoginView, View.OnClickListener, View.OnTouchListener {
    /**
     * Created in onCreate with this activity as its view, and released in onDestroy. Login
     * requests from the Done key and the login button both go through it.
     */
    private LoginPresenter presenter;
    EditText userId, password;
    ScrollView scrollview_touch;
    DatabaseHelper dbHelper;
    /**
     * Request code matched in onRequestPermissionsResult. checkPermissions passes the literal 1,
     * which equals this constant, so a permission result reaches the folder-removal branch.
     */
    public static final int PERMISSION_READ_STATE = 1;
    /**
     * Preferences file read and written across the activity and both sync runnables. onCreate
     * assigns it before clearData runs, because clearData reads and rewrites it at once.
     */
    SharedPreferences sp;
    UsersTable usersTable;
    WorkspaceTable workspaceTable;
    Calendar calendar;
    ConversationTable conversationTable;
    /**
     * Email of the last signed-in user. clearData reads it before the preferences are wiped, and
     * onCreate uses it to prefill the user id field. It is an empty string when nothing was
     * stored.
     */
    String user_id;
    ImageView password_visible;
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both storage permissions are requested together by checkPermissions. Write comes first in
     * this array, and that order decides which grant result the callback inspects.
     */
    public static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    JobScheduler jobScheduler;
    private long mLastClickTime = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before any resources are resolved, so every
        // string and layout this activity loads comes from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before clearData, which reads and rewrites this same preferences file and
        // would otherwise hit a null reference that its catch swallows.
        sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // clearData keeps the "theme" int when it wipes the preferences, and apply updates the
        // in-memory copy at once. The theme checks below therefore still see the user's choice.
        clearData();

        // A stored value of 1 selects the dark style; any other value, including the default 0,
        // selects light. setTheme has to run before setContentView for the style to apply to the
        // inflated layout.
        if (sp.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_login);
        if (sp.getInt("theme", 0) == 1) {
            // Also sets the process-wide AppCompat night mode to match the stored theme, so later
            // screens inherit the same day or night choice.
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }
        try {
            // Asks Google Play services to update the platform security provider if needed. Any
            // failure is only printed, and start-up continues either way.
            ProviderInstaller.installIfNeeded(this);
            try {
                SSLContext sslContext;
                // Builds a TLSv1.2 context with default key managers, trust managers and
                // randomness, then creates an engine from it. Any exception here is printed and
                // ignored.
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the meeting alert service by class; stopAllServices does not cover this service.
        Intent i = new Intent(getApplicationContext(), ScheduleMeetingAlertDialog.class);
        stopService(i);
        presenter = new LoginPresenterimplimentation(this);
        // Fetched here so storeUserData has the table; storeUserData repeats the null check in
        // case this did not run.
        workspaceTable=WorkspaceTable.getInstance(LoginActivity.this);
        clearHandlers();
        // Folder removal runs on a new thread only when storage permission is already held.
        // Otherwise onRequestPermissionsResult starts the same removal after a grant.
        if (Helper.getInstance().checkStoragePermissions(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    removeTheFolder();
                }
            }).start();
        }
        // Stops services first, then clears the app index, then messages any call screens. All of
        // this finishes before the views are bound.
        stopAllServices();
        onLogOutButtonClicked();
        checkAndClearAllRunningActivity();
        // Must run before the two listener calls below, because scrollview_touch and
        // password_visible are null until it binds them.
        initViews();
        scrollview_touch.setOnTouchListener(this);
        password_visible.setOnClickListener(this);

        // Prefills the email saved from the previous session and puts the cursor after it. An
        // empty stored value leaves the field untouched.
        if (user_id != null && user_id.length() > 0) {
            userId.setText(user_id);
            userId.setSelection(user_id.length());
        }

        // Casts the application to AppSocket to obtain its default analytics tracker.
        // firebaseLogEvent depends on both this tracker and the Firebase instance.
        AppSocket application = (AppSocket) getApplication();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mTracker = application.getDefaultTracker();

        // Pressing Done on the keyboard truncates the database and submits the credentials the
        // same way the login button does, but without the connectivity check the button performs.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    BaseTable.getInstance(LoginActivity.this).truncateDataBase();
                    presenter.login(userId.getText().toString(), password.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for Done still happens.
                return false;
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the eye icon only when the field holds non-whitespace text, so a password
                // of three spaces keeps it hidden. INVISIBLE, rather than GONE, keeps the icon's
                // layout space.
                if (s.toString().trim().length() > 0) {
                    password_visible.setVisibility(View.VISIBLE);
                } else {
                    password_visible.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkPermissions();

    }

    /**
     * Reads the preferences itself if sp is still null, then possibly recreates the activity so
     * onCreate re-applies the theme.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sp == null) {
            sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        // The rule applies only on Android 10 and later. It fires when the user never picked a
        // theme, or picked the default one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean user_selected_theme = sp.getBoolean("theme_selected", false);
            boolean default_theme = sp.getBoolean("theme_default", false);
            if (!user_selected_theme || default_theme) {
                // uiMode packs the type and night bits into one int. Only normal type combined
                // with an explicit night yes or no matches: for example 0x01 | 0x20 = 0x21
                // recreates the activity, while other UI mode types fall through and nothing
                // happens.
                int currentNightMode = newConfig.uiMode;
                switch (currentNightMode) {

                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active on the device
                        recreate();
                        break;
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active on the device
                        recreate();
                        break;
                }
            }
        }

    }

    /**
     * Creates the database helper, reuses any existing UsersTable, and binds the four views the
     * rest of the activity reads.
     */
    private void initViews() {
        dbHelper = new DatabaseHelper(getApplicationContext());
        password = findViewById(R.id.password);
        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);
        userId = findViewById(R.id.userId);
        scrollview_touch = findViewById(R.id.scrollview_touch);
        password_visible = findViewById(R.id.password_visible);
    }

    /**
     * Called only from background threads. On Android 11 and later the root path comes from
     * FileFormatHelper; earlier versions use a hidden folder under external storage. Errors are
     * printed and ignored.
     */
    private void removeTheFolder() {
        try {
            File dir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dir = new File(FileFormatHelper.getInstance().android11root);
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + "/.TroopMessenger");
            }
            deleteRecursive(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete does not
     * remove a non-empty directory. If listFiles returns null, the loop throws, the catch logs it,
     * and that directory is left in place. A failing child is caught inside its own call, so its
     * siblings are still processed.
     */
    void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every listed static handler so later null checks elsewhere skip the screens of the
     * previous session. The lock-fragment flag and AppSocket's event handler are reset too.
     */
    private void clearHandlers() {
        HandlerHolder.mainActivityUiHandler = null;
        HandlerHolder.groupproileUiHandle = null;
        HandlerHolder.groupinfoUiHandle = null;
        HandlerHolder.currentViewpager = null;
        HandlerHolder.getcurrentViewpager = null;
        HandlerHolder.videoCallViewer = null;
        HandlerHolder.signupVerify = null;
        HandlerHolder.screenShareViewer = null;
        HandlerHolder.dummyViewerActivity = null;
        HandlerHolder.backgroundservice = null;
        HandlerHolder.chatadapterdata = null;
        HandlerHolder.previewpage = null;
        AppSocket.eventHandler = null;
        Helper.isLockFragmentOpened = false;
    }

    /**
     * Each service is stopped only when isMyServiceRunning reports it running. All the checks
     * share one try, so an exception partway through skips the services after it.
     */
    private void stopAllServices() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later, a running BackgroundServiceForOreo causes every job this
                // app has scheduled to be cancelled, not just that service's own.
                if (Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, this)) {
                    jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null) {
                        jobScheduler.cancelAll();
                    }
                }
            }
            if (Helper.getInstance().isMyServiceRunning(ClosingService.class, this)) {
                Intent intent = new Intent(this, ClosingService.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ClosingServiceOreo.class, this)) {
                Intent intent = new Intent(this, ClosingServiceOreo.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(CallService.class, this)) {
                Intent intent = new Intent(this, CallService.class);
                stopService(intent);
            }

            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, this)) {
                Intent intent = new Intent(this, ScreenSharePreviewService.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceOfflineMesssages.class, this)) {
                Intent intent = new Intent(this, ServiceOfflineMesssages.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceOfflineMesssagesOreo.class, this)) {
                Intent intent = new Intent(this, ServiceOfflineMesssagesOreo.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceSyncContactsOreo.class, this)) {
                Intent intent = new Intent(this, ServiceSyncContactsOreo.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceSendAttachments.class, this)) {
                Intent intent = new Intent(this, ServiceSendAttachments.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceSyncContacts.class, this)) {
                Intent intent = new Intent(this, ServiceSyncContacts.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(SocketService.class, this)) {
                Intent intent = new Intent(this, SocketService.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                Intent intent = new Intent(this, VideoCallPreviewService.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
                Intent intent = new Intent(this, VideoCallingService.class);
                stopService(intent);
            }
            if (Helper.getInstance().isMyServiceRunning(UnreadMessagesSentService.class, this)) {
                Intent intent = new Intent(this, UnreadMessagesSentService.class);
                stopService(intent);
            }
            // Checked again here and stopped directly, after its scheduled jobs were cancelled at
            // the top of the method.
            if (Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, this)) {
                Intent intent = new Intent(this, BackgroundServiceForOreo.class);
                stopService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a sign-up tap twice: as a Google Analytics screen view named "Image~" plus the top
     * activity's class, and as a Firebase "signup" event with fixed item id and content type. If
     * the lookup fails, the screen name becomes "Image~null".
     */
    private void firebaseLogEvent() {
        String className = getCurrentImageTitle();
        mTracker.setScreenName("Image~" + className);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1201");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, className);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "signup_click");
        mFirebaseAnalytics.logEvent("signup", params);
    }

    /**
     * Reads the class of the top activity in the most recent task through ActivityManager. Any
     * failure, such as an empty task list, is printed and null is returned.
     */
    private String getCurrentImageTitle() {
        String className = null;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            className = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }

    /**
     * Sends message 5 to each call-related handler that is still set and message 15 to the
     * screen-share viewer. It then stops the video calling and call services if they are running.
     */
    private void checkAndClearAllRunningActivity() {
        if (HandlerHolder.videoCallViewer != null) {
            HandlerHolder.videoCallViewer.obtainMessage(5).sendToTarget();
        }

        if (HandlerHolder.videoConferenceHandler != null) {
            HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget();
        }

        if (HandlerHolder.callPreview != null) {
            HandlerHolder.callPreview.obtainMessage(5).sendToTarget();
        }

        if (HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(5).sendToTarget();
        }

        if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
            Intent videocallService = new Intent(this, VideoCallingService.class);
            stopService(videocallService);
        }

        if (HandlerHolder.screenShareViewer != null) {
            HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
        }
        if (Helper.getInstance().isMyServiceRunning(CallService.class, this)) {
            Intent endCallService = new Intent(this, CallService.class);
            stopService(endCallService);
        }
    }

    private void onLogOutButtonClicked() {
        try {
            // Removes everything this app added to the Firebase App Indexing index. Any error is
            // printed, and start-up continues.
            FirebaseAppIndex.getInstance(AppSocket.getAppContext()).removeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions() {
        // Runtime permission requests exist only from Android 6 onward. If either storage
        // permission is missing, both are requested with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_STATE:
                // Only the first grant result, the write permission per the order of the
                // permissions array, decides whether the folder is removed. An empty result from a
                // cancelled request does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            removeTheFolder();
                        }
                    }).start();
                }
                break;
        }
    }

    public void clearNotifications() {
        try {
            // Cancels every notification this app has posted, through the manager
            // Notifcationmanager returns. A null manager or an exception is skipped.
            NotificationManager notificationManager = Notifcationmanager.getNotifcationManager(this);
            if (notificationManager != null)
                notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets session state and sends a logout for this device. The AppSocket flags go back to
     * true, counters to 0, lists and JSON holders are emptied and workspace ids become null. The
     * preferences file is then wiped with only a fixed set of settings carried over, the server
     * logout is posted when a push token exists and the network is up, and finally the local
     * database is truncated.
     */
    public void clearData() {
        try {
            clearNotifications();
            AppSocket.planLimitExceeded = false;
            if (AppSocket.recentlist != null && AppSocket.recentlist.size() > 0)
                AppSocket.recentlist.clear();
            // A JSON holder is replaced with a new empty object only when it is already non-null,
            // so a null holder stays null. The JSON arrays below follow the same rule.
            if (AppSocket.appversionObject != null)
                AppSocket.appversionObject = new JSONObject();
            if (AppSocket.permissionObject != null)
                AppSocket.permissionObject = new JSONObject();
            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0)
                AppSocket.activeBurnOutUsersList.clear();
            if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0)
                AppSocket.activeLocationTrackingUsersList.clear();
            // Every attachment, sharing, forwarding, download and group-creation flag goes back to
            // enabled, so nothing from the previous account's plan carries over.
            AppSocket.img_attachment_enabled = true;
            AppSocket.doc_attachment_enabled = true;
            AppSocket.video_attachment_enabled = true;
            AppSocket.audio_attachment_enabled = true;
            AppSocket.voice_attachment_enabled = true;
            AppSocket.meta_link_enabled = true;
            AppSocket.img_share_attchmnet = true;
            AppSocket.img_forward_attachments = true;
            AppSocket.img_download_attachment = true;
            AppSocket.doc_share_attchmnet = true;
            AppSocket.doc_forward_attachments = true;
            AppSocket.doc_download_attachment = true;
            AppSocket.video_share_attchmnet = true;
            AppSocket.video_forward_attachments = true;
            AppSocket.video_download_attachment = true;
            AppSocket.audio_share_attchmnet = true;
            AppSocket.audio_forward_attachments = true;
            AppSocket.audio_download_attachment = true;
            AppSocket.voice_share_attchmnet = true;
            AppSocket.voice_forward_attachments = true;
            AppSocket.voice_download_attachment = true;
            AppSocket.metaLink_share_attchmnet = true;
            AppSocket.metaLink_forward_attachments = true;
            AppSocket.metaLink_download_attachment = true;
            AppSocket.burnout_enabled = true;
            AppSocket.group_creation_enabled = true;
            AppSocket.canCreateGroup = true;
            AppSocket.airtime_group_creation_enable = true;
            AppSocket.group_creat_permission_enable = true;
            AppSocket.airtime_creat_permission_enable = true;
            AppSocket.CallCount = 0;
            AppSocket.calledUnreadCount = 0;
            AppSocket.version_is_ok = true;
            AppSocket.isTyping = true;
            AppSocket.isForward = true;
            AppSocket.isForkout = true;
            AppSocket.isLastSeen = true;
            AppSocket.employeeLable = true;
            AppSocket.isReadReceiptVisible = true;
            if (AppSocket.recentlist != null && AppSocket.recentlist.size() > 0) {
                AppSocket.recentlist.clear();
                AppSocket.recentlist = new ArrayList<>();
            }

            if (AppSocket.allContcts != null && AppSocket.allContcts.size() > 0) {
                AppSocket.allContcts.clear();
                AppSocket.allContcts = new ArrayList<>();
            }

            if (AppSocket.workspaceArray != null) {
                AppSocket.workspaceArray = new JSONArray();
            }

            AppSocket.isPlanExpired = false;
            // -1 is the plan type value after logout; together with isPlanExpired it clears the
            // plan state until the next login sets them.
            AppSocket.PLAN_TYPE = -1;

            if (AppSocket.planandFeaturesArray != null && AppSocket.planandFeaturesArray.length() > 0) {
                AppSocket.planandFeaturesArray = new JSONArray();
            }
            if (AppSocket.array != null) {
                AppSocket.array = new JSONArray();
            }

            if (AppSocket.WORKSPACE_ID != null) {
                AppSocket.WORKSPACE_ID = null;
            }

            if (AppSocket.WORKSPACE_USERID != null) {
                AppSocket.WORKSPACE_USERID = null;
            }
            // The values to keep are read before the clear below. A missing key yields an empty
            // string, 0 or false.
            user_id = sp.getString("user_email", "");
            String fcm_id = sp.getString("fcm_token", "");
            String token = sp.getString("multidency_token", "");
            // Opens the same preferences file as sp, so u_id carries the same email as user_id.
            SharedPreferences sp1 = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            String u_id=sp1.getString("user_email","");
            int image_download_network_status = sp.getInt("image_download_network_status", 0);
            int video_download_network_status = sp.getInt("video_download_network_status", 0);
            int docs_download_network_status = sp.getInt("docs_download_network_status", 0);
            int new_update = sp.getInt("new_update", 0);
            int image_compression_status = sp.getInt("image_compression_status", 0);
            int notification_status = sp.getInt("notification_status", 0);
            boolean theme_default = sp.getBoolean("theme_default", false);
            boolean theme_selected = sp.getBoolean("theme_selected", false);
            int theme = sp.getInt("theme", 0);
            // The clear and the re-adds go through two editors. Each apply updates the in-memory
            // preferences immediately, so reads right after see the kept values; for example,
            // theme 1 is still 1.
            sp1.edit().clear().apply();
            SharedPreferences.Editor editor = sp1.edit();
            editor.putString("user_email", u_id);
            editor.putInt("theme", theme);
            // On Android 10 and later, theme_default is written true when the user never selected
            // a theme, or selected the default. A selected non-default theme leaves the key
            // absent, so it reads back false. Below Android 10, the old value is copied unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (theme_selected) {
                    if (theme_default) {
                        editor.putBoolean("theme_default", true);
                    }
                } else {
                    editor.putBoolean("theme_default", true);
                }
            } else {
                editor.putBoolean("theme_default", theme_default);
            }

            editor.putString("fcm_token", fcm_id);
            editor.putString("multidency_token", token);
            editor.putInt("image_compression_status", image_compression_status);
            editor.putInt("video_download_network_status", video_download_network_status);
            editor.putInt("image_download_network_status", image_download_network_status);
            editor.putInt("docs_download_network_status", docs_download_network_status);
            editor.putInt("notification_status", notification_status);
            editor.putInt("new_update", new_update);
            editor.apply();
            // Reads fcm_token after the rewrite, and because the token was written back, it still
            // holds the old value. The logout is sent only with a non-empty token and a live
            // connection.
            if (sp.getString("fcm_token", null) != null && !sp.getString("fcm_token", null).isEmpty() && Helper.getConnectivityStatus(this)) {
                try {
                    Map<String, String> dataMap = new HashMap<>();
                    JSONObject parent = new JSONObject();
                    // device_type is sent as the string "0", with the push token as device_id and
                    // the stored API token alongside.
                    dataMap.put("device_type", String.valueOf(0));
                    dataMap.put("device_id", fcm_id);
                    dataMap.put("token", token);
                    ApiCallHelperMap apiCallHelperMap = new ApiCallHelperMap(getApplicationContext(), "https://app.example/api/chat/logout", dataMap);
                    apiCallHelperMap.execute();
                    apiCallHelperMap.setApiCallBackListener(new ApiCallHelperMap.ApiCallBackListener() {
                        @Override
                        public void onCompleteTask(String response) {
                            try {
                                if (response != null) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getBoolean("success")) {
                                        SharedPreferences sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("fcm_token", "");
                                        editor.putString("multidency_token", "");
                                        editor.apply();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailedToCompleteTask(Exception e) {

                        }

                        @Override
                        public void onRequestTimeout(String response) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Truncates the local database last, after the logout request has been started.
            BaseTable.getInstance(this).truncateDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the progress dialog and releases the presenter before the superclass tears the
        // activity down.
        Helper.getInstance().detachProgress(this);
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // The database is truncated before the connectivity check, so it is emptied even when
            // the login is not sent and only the network toast appears.
            case R.id.login:
                BaseTable.getInstance(this).truncateDataBase();
                if (Helper.getConnectivityStatus(this)) {
                    presenter.login(userId.getText().toString(), password.getText().toString());
                } else {
                    Helper.getInstance().pushToast(this, getString(R.string.Check_network_connection));
                }
                break;
            case R.id.forgotPassword:
                // Opens the forgot-password screen with a slide-in animation. This activity is not
                // finished, so back returns here.
                Navigation.getInstance().forgotPassword(this);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.signUp:
                // Logs the analytics event before navigation, while this activity is still the top
                // of the task that getCurrentImageTitle reads.
                firebaseLogEvent();
                Navigation.getInstance().signUp(this);
                break;
            case R.id.viewHolder:
                Helper.getInstance().closeKeyBoard(this, v);
                break;
            case R.id.password_visible:
                togglePasswordVisiblity();
                break;

        }
    }

    /**
     * Does nothing on empty text. Only the exact hidden-password type switches to visible; any
     * other input type, visible included, switches to hidden. Each switch swaps the icon. The
     * cursor is then placed at the end of the text.
     */
    private void togglePasswordVisiblity() {
        try {
            if (password.getText().toString().length() > 0) {
                if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password_visible.setImageResource(R.drawable.ic_hide);
                } else {
                    password_visible.setImageResource(R.drawable.ic_view);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                password.setSelection(password.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {
        // The progress dialog is owned by Helper and tied to this activity; onDestroy detaches it.
        Helper.getInstance().openProgress(this);
    }

    @Override
    public void hideProgress() {
        Helper.getInstance().closeProgress(this);
    }

    /**
     * Called by the presenter with the login response, which must hold a "user" object and a
     * "tokens" object. It writes one self-profile users row and one workspaces row per entry. If
     * the user insert succeeds, it fills the session preferences, starts both sync runnables,
     * notifies the application handler and navigates. Any exception is printed, leaving the user
     * on this screen.
     */
    @Override
    public void storeUserData(JSONObject jsonObject) {
        try {
            if (workspaceTable == null)
                workspaceTable = WorkspaceTable.getInstance(LoginActivity.this);
            if (calendar == null)
                calendar = Calendar.getInstance();

            // The pattern's S field counts milliseconds, zero-padded to six digits; 12:00:00.123
            // formats as "12:00:00.000123". The result then passes through localTimeToIndiaTime
            // and serves as updated_at and both sync times.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
            String curr_time = sdf.format(calendar.getTime());
            curr_time = Helper.getInstance().localTimeToIndiaTime(curr_time);
            ContentValues contentValues = new ContentValues();
            ContentValues contentValues1 = new ContentValues();
            // opt calls fall back to defaults for missing keys. A missing "user" object, however,
            // makes optJSONObject return null, and the next call throws into the outer catch.
            contentValues.put("user_id", jsonObject.optJSONObject("user").optInt("user_id"));
            contentValues.put("user_label", jsonObject.optJSONObject("user").optString("user_label"));
            contentValues.put("name", jsonObject.optJSONObject("user").optString("name"));
            contentValues.put("user_avatar", jsonObject.optJSONObject("user").optString("user_avatar"));
            contentValues.put("is_favourite", jsonObject.optJSONObject("user").optString("is_favourite"));
            contentValues.put("is_muted", jsonObject.optJSONObject("user").optInt("is_muted"));
            contentValues.put("mobile", jsonObject.optJSONObject("user").optString("mobile"));
            contentValues.put("email", jsonObject.optJSONObject("user").optString("email"));
            contentValues.put("designation_name", jsonObject.optJSONObject("user").optString("designation_name"));
            contentValues.put("designation_id", jsonObject.optJSONObject("user").optString("designation"));
            contentValues.put("created_at", jsonObject.optJSONObject("user").optString("created_at"));
            contentValues.put("updated_at", curr_time);
            contentValues.put("user_status", 1);
            // The role string is parsed to an int. An empty or non-numeric role throws
            // NumberFormatException, and then nothing is stored and no navigation happens.
            contentValues.put("user_role", Integer.parseInt(jsonObject.optJSONObject("user").optString("role")));
            contentValues.put("company", jsonObject.optJSONObject("user").optJSONObject("company").optString("company_name"));
            contentValues.put("company_city", jsonObject.optJSONObject("user").optString("city"));
            contentValues.put("is_self_profile", 1);
            contentValues.put("workspace_id", jsonObject.optJSONObject("user").optJSONObject("company").optString("workspace_id"));

            JSONArray workspaces = jsonObject.optJSONObject("user").optJSONArray("workspaces");
            if (workspaces!=null&&workspaces.length()>0){
                for (int i=0;i<workspaces.length();i++){
                    // contentValues1 is reused on every pass, but all six keys are overwritten
                    // before addWorkspace, so each call sees only the current workspace. getString
                    // throws if user_id is missing.
                    contentValues1.put("user_id", jsonObject.optJSONObject("user").getString("user_id"));
                    contentValues1.put("created_at", jsonObject.optJSONObject("user").optString("created_at"));
                    contentValues1.put("updated_at", curr_time);
                    contentValues1.put("is_orange_member", workspaces.optJSONObject(i).optInt("is_orange_member"));
                    contentValues1.put("workspace_name", workspaces.optJSONObject(i).optString("workspace_name"));
                    contentValues1.put("workspace_id", workspaces.optJSONObject(i).optString("workspace_id"));
                    workspaceTable.addWorkspace(contentValues1);
                }
            }

            // Everything below runs only when addUser reports success. Otherwise a generic error
            // snackbar is shown and the session is not written.
            if (usersTable.addUser(contentValues)) {
                SharedPreferences.Editor editor = sp.edit();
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
                editor.putInt("role_id", jsonObject.optJSONObject("user").optInt("role_id"));
                editor.putString("dob", jsonObject.optJSONObject("user").optString("dob"));
                editor.putString("joining_date", jsonObject.optJSONObject("user").optString("joining_date"));
                editor.putString("emp_id", jsonObject.optJSONObject("user").optString("emp_id"));
                editor.putString("company_id", jsonObject.optJSONObject("user").optString("company_id"));
                editor.putString("reporting_boss_id", jsonObject.optJSONObject("user").optString("reporting_boss_id"));
                editor.putString("is_profile_complete", jsonObject.optJSONObject("user").optString("is_profile_complete"));
                editor.putBoolean("is_can_track", jsonObject.optJSONObject("user").optBoolean("is_track"));
                // The API key is stored as multidency_token; clearData later sends this same value
                // with the logout request.
                editor.putString("multidency_token", jsonObject.optJSONObject("user").optString("api_key"));
                editor.putString("company_name", jsonObject.optJSONObject("user").optString("company_name"));
                editor.putString("company_db_name", jsonObject.optJSONObject("user").optString("db_adapter_name"));
                editor.putInt("isaccount_verified", jsonObject.optJSONObject("user").optInt("is_account_verified"));
                editor.putBoolean("loginStatus", true);
                editor.putString("role_data", jsonObject.optJSONObject("user").optString("role_data"));
                editor.putBoolean("notification_message_preview", true);
                editor.putBoolean("group_notification_enable", true);
                editor.putBoolean("user_notification_enable", true);
                // tokens is required: a missing object makes toString throw, which aborts the
                // method before apply.
                editor.putString("TOKENS", jsonObject.optJSONObject("tokens").toString());
                // Both sync markers start at the login time, so later message and contact syncs
                // count from this moment.
                editor.putString("sync_messages_by_time", curr_time);
                editor.putString("sync_contacts_by_time", curr_time);
                editor.putBoolean("updatecount", true);
                editor.putInt("new_update", 1);
                editor.putString("uuid_number", jsonObject.optJSONObject("user").optString("uuid"));
                String workspace_ids = workspaceTable.getWorkspaceIds();
                // Counts entries by splitting the comma-joined ids. "3,7" gives 2, and an empty
                // string still gives 1, because split returns the original string as a single
                // element.
                int wakeup_count = workspace_ids.split(",").length;
                StringBuilder sb = new StringBuilder();
                // Collects the value of every key in tokens.identity_tokens, each followed by a
                // comma. Key order follows the JSONObject iterator.
                JSONObject keyObject = jsonObject.optJSONObject("tokens").optJSONObject("identity_tokens");
                if (keyObject != null && keyObject.length() > 0) {
                    Iterator<String> it = keyObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        sb.append(keyObject.optString(key));
                        sb.append(",");
                    }
                }
                String keys = sb.toString();
                // drop the trailing comma
                if (keys != null && !keys.trim().isEmpty() && !keys.trim().equals("null")) {
                    // Example: identity tokens {a:"x", b:"y"} build "x,y," and become "x,y". With
                    // no tokens, keys stays empty and is stored as an empty string.
                    keys = sb.toString().substring(0, sb.toString().length() - 1);
                }
                editor.putString("workspace_ids", workspace_ids);
                editor.putString("IDENTITY_KEYS", keys);
                // The JSON array form of the ids is stored only when conversion yields at least
                // one element; otherwise the key stays absent.
                JSONArray array = Helper.getInstance().convert(workspace_ids);
                if (array != null && array.length() > 0) {
                    editor.putString("workspace_ids_array", array.toString());
                }

                // users_added is set only when the account reports more than one user; otherwise
                // the key stays absent and reads false.
                if (jsonObject.optJSONObject("user").optInt("user_count") > 1) {
                    editor.putBoolean("users_added", true);
                }

                // The all-user-ids string is stored only when it is non-blank and not the literal
                // "null".
                String tempUserIds = Helper.getInstance().getAllWorkspaceUserids(workspace_ids);
                if (tempUserIds != null && !tempUserIds.trim().isEmpty() && !tempUserIds.equals("null"))
                    editor.putString("workspace_all_userids", tempUserIds);
                // Every new login resets the download settings to 0, compression to 2 and
                // notification status to 1. These override the values clearData carried over from
                // before.
                editor.putInt("image_download_network_status", 0);
                editor.putInt("video_download_network_status", 0);
                editor.putInt("docs_download_network_status", 0);
                editor.putInt("image_compression_status", 2);
                editor.putInt("notification_status", 1);
                editor.putInt("app_open_time", 0);
                editor.apply();
                // Both runnables read workspace_ids from sp. apply has already updated the
                // in-memory copy, so they see the list just written.
                new Thread(new FileDeckThread()).start();
                new Thread(new MyDeckThread()).start();
                // Messages 28 and 1176 are sent in that order, and only when the application
                // handler is set.
                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
                }

                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(1176).sendToTarget();
                }
                // Verified accounts (1) go to the restore screen. Unverified accounts (0) with
                // more than one workspace id also go to restore. Anything else opens the add-user
                // screen. Example: verified 0 with workspace_ids "5" gives count 1, so the
                // add-user screen opens.
                if (jsonObject.getJSONObject("user").optInt("is_account_verified") == 1) {
                    navigateToRestore();
                } else if (jsonObject.optJSONObject("user").optInt("is_account_verified") == 0 && wakeup_count > 1) {
                    navigateToRestore();
                } else {
                    Navigation.getInstance().addNewUser(this, true, 0);
                    finish();
                }
            } else {
                loginError("Something went wrong..!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a sync thread. On success, each non-empty array under data is stored for the
     * workspace in a fixed order: folders, folder paths, folder comments, folder tags, then files,
     * file comments and file tags. A missing data object throws into MyDeckThread's catch, which
     * ends the loop over the remaining workspaces.
     */
    private void getTheMyDeckData(JSONObject jsonObject, String workspaceId) {
        if (jsonObject != null) {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(LoginActivity.this);
            }
            if (jsonObject.optBoolean("success")) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray folders = data.optJSONArray("folders");
                if (folders != null && folders.length() > 0) {
                    conversationTable.storeMyDeckFolder(folders, workspaceId);
                }

                JSONArray folder_paths = data.optJSONArray("folder_paths");
                if (folder_paths != null && folder_paths.length() > 0) {
                    conversationTable.updateTheFolderPath(folder_paths, workspaceId);
                }

                JSONArray folder_comments = data.optJSONArray("folder_comments");
                if (folder_comments != null && folder_comments.length() > 0) {
                    conversationTable.stroeMyDeckFolderComments(folder_comments, workspaceId);
                }

                JSONArray folder_tags = data.optJSONArray("folder_tags");
                if (folder_tags != null && folder_tags.length() > 0) {
                    conversationTable.stroeMyDeckFolderTags(folder_tags, workspaceId);
                }

                JSONArray files = data.optJSONArray("files");
                if (files != null && files.length() > 0) {
                    conversationTable.stroeMyDeckFiles(files, workspaceId);
                }

                JSONArray file_comments = data.optJSONArray("file_comments");
                if (file_comments != null && file_comments.length() > 0) {
                    conversationTable.stroeMyDeckFilesComments(file_comments, workspaceId);
                }

                JSONArray file_tags = data.optJSONArray("file_tags");
                if (file_tags != null && file_tags.length() > 0) {
                    conversationTable.stroeMyDeckFilesTags(file_tags, workspaceId);
                }
            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                // access token expired: refresh it, then sync again
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg_new) {
                        super.handleMessage(msg_new);
                        // What 1 is treated as a completed token refresh. The handler runs on the
                        // main looper and starts a fresh MyDeckThread, which re-syncs every
                        // workspace, not only this one.
                        if (msg_new.what == 1) {
                            new Thread(new MyDeckThread()).start();
                        }
                    }
                });
            }
        }
    }

    /**
     * On success, the data array is passed to updateTheMetaInfo, and it may be null if absent. On
     * a 403, the token is refreshed and FileDeckThread is rerun for every workspace. Any other
     * failure or a null response is dropped.
     */
    private void getTheFileDeckMetaInfo(JSONObject jsonObject, String workspaceId) {
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(LoginActivity.this);
        }
        if (jsonObject != null && jsonObject.optBoolean("success")) {
            JSONArray data = jsonObject.optJSONArray("data");
            conversationTable.updateTheMetaInfo(data, workspaceId);
        } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
            // access token expired: refresh it, then sync again
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg_new) {
                    super.handleMessage(msg_new);
                    // Only what 1 restarts the sync; any other result leaves the FileDeck data as
                    // it is.
                    if (msg_new.what == 1) {
                        new Thread(new FileDeckThread()).start();
                    }
                }
            });
        }
    }

    @Override
    public void loginError(String error) {
        // The presenter may report errors from a background thread, so the keyboard is closed and
        // the snackbar shown on the UI thread, anchored to the user id field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Helper.getInstance().closeKeyBoard(LoginActivity.this, userId);
                ToastUtil.getInstance().showSnackBar(userId, error);
            }
        });
    }

    @Override
    public void navigateToRestore() {
        // Opens the restore screen and finishes this activity, so back does not return to login.
        Navigation.getInstance().restoreData(this);
        finish();
    }

    /**
     * For each non-blank id in the stored workspace_ids, sends the six MyDeck last-updated
     * timestamps held by ConversationTable and passes the reply to getTheMyDeckData. Requests run
     * one after another on this thread. Example: "3,,7" splits into "3", "", "7", and the blank
     * middle entry is skipped.
     */
    public class MyDeckThread implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(LoginActivity.this);
                String workspaceIds = sp.getString("workspace_ids", "");
                String[] workspaceIdsArray = workspaceIds.split(",");
                if (workspaceIdsArray != null && workspaceIdsArray.length > 0) {
                    for (int i = 0; i < workspaceIdsArray.length; i++) {
                        if (workspaceIdsArray[i] != null && !workspaceIdsArray[i].trim().isEmpty()) {
                            // A timestamp missing from the returned object is sent as an empty
                            // string, because optString defaults to "".
                            JSONObject jsonObject = conversationTable.getTheLastMydeckUpdatedTime(workspaceIdsArray[i]);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("mydeck_folder_updated_at", jsonObject.optString("mydeck_folder_updated_at"));
                            jsonObject1.put("mydeck_folder_tags_updated_at", jsonObject.optString("mydeck_folder_tags_updated_at"));
                            jsonObject1.put("mydeck_folder_comments_updated_at", jsonObject.optString("mydeck_folder_comments_updated_at"));
                            jsonObject1.put("mydeck_files_updated_at", jsonObject.optString("mydeck_files_updated_at"));
                            jsonObject1.put("mydeck_file_tags_updated_at", jsonObject.optString("mydeck_file_tags_updated_at"));
                            jsonObject1.put("mydeck_file_comments_updated_at", jsonObject.optString("mydeck_file_comments_updated_at"));
                            jsonObject1.put("workspace_id", workspaceIdsArray[i]);
                            JSONObject response = ApiHelper.getInstance().requestServer(LoginActivity.this, jsonObject1, Api.API_MYDECK_SYNC_DATA);
                            getTheMyDeckData(response, workspaceIdsArray[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each non-blank workspace id, sends the highest stored FileDeck update time and passes
     * the reply to getTheFileDeckMetaInfo. sp is reopened if null because this can run from a
     * token-refresh restart.
     */
    public class FileDeckThread implements Runnable {
        @Override
        public void run() {
            try {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(LoginActivity.this);
                if (sp == null) {
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                }
                String workspaceIds = sp.getString("workspace_ids", "");
                String[] workspaceIdsArray = workspaceIds.split(",");
                if (workspaceIdsArray != null && workspaceIdsArray.length > 0) {
                    for (int i = 0; i < workspaceIdsArray.length; i++) {
                        if (workspaceIdsArray[i] != null && !workspaceIdsArray[i].trim().isEmpty()) {
                            String workspaceMaxUpdatedTime = conversationTable.getTheMaxFileDeckUpdateTime(workspaceIdsArray[i]);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("updated_time", workspaceMaxUpdatedTime);
                            jsonObject.put("workspace_id", workspaceIdsArray[i]);
                            JSONObject response = ApiHelper.getInstance().requestServer(LoginActivity.this, jsonObject, Api.API_FILE_DECK_META_INFO);
                            getTheFileDeckMetaInfo(response, workspaceIdsArray[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for every view, so touches on the scroll view continue to its normal
     * scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.scrollview_touch:
                break;
        }
        return false;
    }
}
