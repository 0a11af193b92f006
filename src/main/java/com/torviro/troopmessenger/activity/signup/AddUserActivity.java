/*
 * Runs the screen where a user adds or suggests workspace members by name and email and verifies
 * their own email. onCreate reads shared preferences, resolves the workspace id, user id and role
 * into static fields, registers uiHandler in HandlerHolder and opens a socket whose handler reacts
 * to verification. initializeViews binds the views and calls updateTheList, which picks the page,
 * tab, labels and checkbox state from the role, orange-member status and verification flag. Each
 * server call runs on a new thread through a blocking ApiHelper request and hands its JSON to a
 * response method that switches to the UI thread. On errorCode 403 the response method refreshes
 * the token and reruns the same call. The one-minute resend countdown lives in a Timer and is
 * saved under "resend_time" so a recreated screen can resume it.
 */
package com.torviro.troopmessenger.activity.signup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.login.login.LoginActivity;
import com.torviro.troopmessenger.activity.signup.adapter.DynamicViewAdapter;
import com.torviro.troopmessenger.activity.signup.adapter.SuggestedUserAdapter;
import com.torviro.troopmessenger.activity.signup.model.DomainModel;
import com.torviro.troopmessenger.activity.signup.model.SuggesteduserModel;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.ProgressBar;
import com.torviro.troopmessenger.listner.PopUpMenuClickListner;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, as the popup-menu callback through
 * onOptionSelect, and as the swipe-refresh listener. Most state sits in package-private or static
 * fields shared between the UI thread, worker threads and the resend Timer thread.
 */
public class AddUserActivity extends BaseAppCompactActivity implements View.OnClickListener, PopUpMenuClickListner, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created lazily in planExpire, and only when the plan is not taken from the socket's cached
     * values.
     */
    PlanTable planTable;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker mTracker;
    /**
     * Static, so the resolved ids outlive this instance. getBundaleData reassigns them only when
     * the launching intent carries extras; otherwise the previous values stay in use.
     */
    public static String WORKSPACEID;
    public static String WORKSPACEUSERID;
    /**
     * Static role code. A value of 1 selects the add-users endpoint, the add labels and the
     * suggestion fetch, and any other value selects the suggest flow. It starts at 2, is replaced
     * by the profile role in getBundaleData, and updateTheList may change it again.
     */
    public static int member_role = 2;
    ProgressBar progressBar;
    List<DomainModel> domainModelList = new ArrayList<>();
    /**
     * Domain suffixes, each starting with "@", that are handed to the row adapter.
     * getTheCompanyDomains replaces this list object, so the adapter has to be given the new list
     * through setTheDomains.
     */
    List<String> domainStrings = new ArrayList<>();
    DynamicViewAdapter adapter;
    /**
     * Row count for the input adapter. onCreate sets it to 2 before initializeViews builds the
     * adapter, tv_add_more increments it and removeItemPosition decrements it.
     */
    int user_count = 0;
    RecyclerView dynamic_views_recyclerview;
    ImageButton options, actionBack;
    ImageButton actionSearch;
    TextView tv_add_button, verify_email_text;
    TextView tv_add_more, tv_resend_email, tv_resend;
    LinearLayout resend_view;
    RecyclerView suggested_list;
    List<SuggesteduserModel> suggesteduserModels = new ArrayList<>();
    SuggestedUserAdapter suggestedUserAdapter;
    LinearLayoutManager linearLayoutManager;
    TextView add_user_tab, suggest_user_tab;
    TextView tv_add_user_text;
    LinearLayout useradding_viewpage, bottomVIew, add_suggest_user_view_layout, orange_member_actionBar;
    RelativeLayout adduser_pageView, emailresend_pageView, resend_view_layout;
    RelativeLayout nodata_view;
    public static int createUser = 1;
    RelativeLayout suggesteduser_view;
    /**
     * Holds 0 or 1 and is sent as is_orange_member with every add or suggest request. onCreate
     * resets it, and the checkbox listener or updateTheList sets it.
     */
    public static int is_orange_member = 0;
    TextView tv_newlyAddText;
    TextView resend_emial;
    TextView resendMail_time, resendMail_time_one;
    View companytab;
    CheckBox cb_is_orange_member;
    HorizontalScrollView oragnemember;
    /**
     * isOrangeMember comes from the workspace table for WORKSPACEID. The two create flags record
     * whether role_data allows creating normal users and orange members, and the checkbox listener
     * and updateTheList read them.
     */
    public static boolean isOrangeMember = false;
    public static boolean isNoramlUserCreate = false;
    public static boolean isOrangeMemberCreate = false;
    LinearLayoutManager ayoutManager;

    /**
     * Mirrors the "isaccount_verified" preference, where 1 means verified. It is read again before
     * every decision in uiHandler and after verification in moveToHomePageAfterVerifyAccount.
     */
    int account_verify = 0;
    boolean socket_connect = false;
    SharedPreferences sharedPreferences;
    /**
     * Taken from the "suggested_count" intent extra. A value above zero lets a verified admin
     * fetch suggestions and open the suggested tab.
     */
    int suggested_count = 0;
    /**
     * Counts the message-3 triggers that get past the one-second debounce in uiHandler. Only the
     * second and later ones send a resend request.
     */
    int calCount = 0;
    WorkspaceTable workspaceTable;
    String domain_name;
    Socket mSocket;
    UsersTable usersTable;
    /**
     * Filled by planExpire. planType stays -1 and isplanExpired stays false when no plan data is
     * found.
     */
    boolean isplanExpired = false;
    int planType = -1;
    /**
     * Passed to the application's getSocket. The handler is built with the no-argument constructor
     * while the activity is constructed on the main thread, so handleMessage runs on the main
     * thread and may touch views. Only code 28 is handled. It marks the account verified, hides
     * the menu button and the resend link, then moves on to home or a data restore.
     */
    Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 28:
                        // The flag is persisted first, so updateTheList and the click handlers
                        // read 1 even if navigation below fails.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("isaccount_verified", 1);
                        editor.apply();

                        // Hides the menu button on whichever page is showing. The resend link is
                        // hidden only on the add-user page, where it is shown.
                        if (adduser_pageView.getVisibility() == View.VISIBLE) {
                            options.setVisibility(View.GONE);
                            if (resend_view != null) {
                                if (resend_view.getVisibility() == View.VISIBLE) {
                                    resend_view.setVisibility(View.GONE);
                                }
                            }
                        } else if (emailresend_pageView.getVisibility() == View.VISIBLE) {
                            options.setVisibility(View.GONE);
                        }

                        // restoreStatus decides between going straight home and restoring data.
                        // The restore is skipped while LoginActivity is running, so the restore
                        // starts at most once from here.
                        if (sharedPreferences.getBoolean("restoreStatus", false)) {
                            Navigation.getInstance().home(AddUserActivity.this, 0, false);
                        } else {
                            if (!Helper.getInstance().isLoginActivityRunning(LoginActivity.class, AddUserActivity.this)) {
                                Navigation.getInstance().restoreData(AddUserActivity.this);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    int current_touch_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before setContentView so the inflated layout uses it. Preference
        // "theme" equal to 1 selects the dark style, and any other value, including a missing one,
        // selects the light style.
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.add_user_layout);

        // Aligns the app-wide night mode with the same preference that chose the theme.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        account_verify = sharedPreferences.getInt("isaccount_verified", 0);

        // The email must contain "@" followed by text. The part after the first "@" becomes
        // domain_name further down.
        String email = sharedPreferences.getString("user_email", "");
        sharedPreferences.getString("user_role", "");

        if (workspaceTable == null) {
            workspaceTable = WorkspaceTable.getInstance(this);
        }
        // Cleared on every creation because the field is static and would otherwise carry over the
        // choice made in an earlier instance.
        is_orange_member = 0;

        // This must run before planExpire, connectSocket and initializeViews, since they read
        // WORKSPACEID, WORKSPACEUSERID and member_role. It needs workspaceTable, which is set just
        // above.
        getBundaleData();

        // Lets other components post codes 1, 3, 1168 and 500001 to this screen. onDestroy and
        // onBackPressed clear the entry, and onRestart and onResume put it back.
        HandlerHolder.signupVerify = uiHandler;

        planExpire();

        // A socket is opened here only when AppSocket has no eventHandler yet.
        if (AppSocket.eventHandler == null) {
            connectSocket();
        }
        String[] dataEmail = email.split("@");
        domain_name = "@" + dataEmail[1];
        progressBar = new ProgressBar(this);
        user_count = 2;
        initializeViews();
        // The application object must be AppSocket, which supplies the default analytics Tracker
        // used by firebaseLogEvent.
        AppSocket application = (AppSocket) getApplication();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mTracker = application.getDefaultTracker();

    }

    /**
     * On Android 10 and later, the activity is recreated when the system switches between light
     * and dark. This happens only when no theme was picked or the automatic theme is on. The
     * uiMode must equal exactly night-no or night-yes combined with the normal type, so a uiMode
     * with any other type bits does not trigger recreation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isThemeSelected = sharedPreferences.getBoolean("theme_selected", false);
            boolean autoThemeStatus = sharedPreferences.getBoolean("theme_default", false);
            if (!isThemeSelected || autoThemeStatus) {
                //code for system default mode
                if (newConfig.uiMode == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)) {
                    recreate();
                } else if (newConfig.uiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)) {
                    recreate();
                }

            }
        }
    }

    /**
     * When this screen's workspace is the one the socket is bound to, the expiry flag and plan
     * type are copied from AppSocket. Otherwise they are read from the local plan table.
     */
    private void planExpire() {
        if (WORKSPACEID != null && (AppSocket.WORKSPACE_ID!=null && AppSocket.WORKSPACE_ID.equals(WORKSPACEID))) {
            isplanExpired = AppSocket.isPlanExpired;
            planType = AppSocket.PLAN_TYPE;
        } else {
            if (planTable == null) {
                planTable = PlanTable.getInstance(this);
            }
            // The lookup key is AppSocket.WORKSPACE_ID. If no row exists, isplanExpired and
            // planType keep their previous values.
            JSONObject planObject = planTable.getThePlanData(AppSocket.WORKSPACE_ID);
            if (planObject != null) {
                String planValidDate = planObject.optString("valid_to");
                planType = planObject.optInt("plan_type");
                // Plan type 0 is treated as never expiring. Any other type is checked against its
                // valid_to date.
                if (planType == 0) {
                    isplanExpired = false;
                } else {
                    isplanExpired = Helper.getInstance().checkThePlanExpired(planValidDate);
                }
            }
        }
    }

    /**
     * Blocks on the network, so it has to be called from a worker thread, as the 403 retry does.
     * The response goes to getTheCompanyDomains on the same thread.
     */
    private void getTheDomains() {
        try {
            JSONObject data = new JSONObject();
            data.put("workspace_id", WORKSPACEID);
            JSONObject object = ApiHelper.getInstance().requestServer(this, data, "https://www.teamchat.example/api/company/get-domains");
            getTheCompanyDomains(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTheCompanyDomains(JSONObject object) {
        try {
            // A new list is created for each response. An error response therefore leaves
            // domainStrings empty, and the adapter is not told about that.
            domainStrings = new ArrayList<>();
            if (object != null) {
                if (object.optBoolean("success")) {
                    JSONArray domainArray = object.optJSONArray("domains");
                    if (domainArray != null && domainArray.length() > 0) {
                        for (int i = 0; i < domainArray.length(); i++) {
                            JSONObject jsonObject = domainArray.optJSONObject(i);
                            String domain = jsonObject.optString("name").replace("www.", "").replace("http//", "").replace("https//", "");
                            domainStrings.add("@" + domain);
                        }
                    }
                } else {
                    // On 403 the helper renews the access token. A reply with what == 1 reruns the
                    // whole request on a new thread.
                    if (object != null && object.has("errorCode") && object.optInt("errorCode") == 403) {
                        // The Handler created next is bound to the main Looper, since this worker
                        // thread runs no message loop.
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getTheDomains();
                                        }
                                    }).start();
                                }
                            }
                        });
                        // Returning here skips closeProgress, so the progress dialog stays up
                        // while the retry runs.
                        return;
                    }
                }

                // The adapter update is posted to the UI thread. Only a non-empty result is
                // pushed, so an empty domain list leaves the adapter with its previous list.
                if (domainStrings != null && domainStrings.size() > 0 && adapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setTheDomains(domainStrings);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            closeProgress(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent extras and resolves the workspace id, workspace user id and role. If the
     * intent has no extras, nothing is changed, including the static ids.
     */
    private void getBundaleData() {
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }
        if (getIntent().getExtras() != null) {
            socket_connect = getIntent().getBooleanExtra("isverify", false);
            suggested_count = getIntent().getIntExtra("suggested_count", 0);
            // The socket's workspace id is used when it is non-blank and not the text "null". In
            // that case the user id also comes from AppSocket.
            if (AppSocket.WORKSPACE_ID != null && !AppSocket.WORKSPACE_ID.trim().isEmpty() && !AppSocket.WORKSPACE_ID.trim().equals("null")) {

                WORKSPACEID = AppSocket.WORKSPACE_ID;
                WORKSPACEUSERID = AppSocket.WORKSPACE_USERID;
            } else {

                // Without a socket workspace, the stored workspaces are scanned. The first one
                // where this user is not an orange member is chosen.
                workspaceArray = workspaceTable.getWorkSpaceData();
                if (workspaceArray != null && workspaceArray.length() > 0) {
                    boolean orace_member_found = false;
                    for (int i = 0; i < workspaceArray.length(); i++) {
                        JSONObject object = workspaceArray.optJSONObject(i);
                        if (!object.optBoolean("is_orange_member")) {
                            WORKSPACEID = object.optString("workspace_id");
                            orace_member_found = true;
                            break;
                        }
                    }
                    // If every stored workspace marks the user as an orange member, the first row
                    // is used. For example, rows [orange, orange] select row 0, while [orange,
                    // normal] select row 1.
                    if (!orace_member_found && workspaceArray.length() > 0) {
                        WORKSPACEID = workspaceArray.optJSONObject(0).optString("workspace_id");
                    }
                }
                // The user id is looked up only for a usable workspace id. Otherwise
                // WORKSPACEUSERID keeps its earlier static value.
                if (WORKSPACEID != null && !WORKSPACEID.trim().isEmpty() && !WORKSPACEID.trim().equals("null")) {
                    WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                }
            }
            // The profile's role string, when present and not "null", replaces member_role through
            // Integer.parseInt.
            Contact contact = usersTable.getProfile(WORKSPACEUSERID, WORKSPACEID);
            if (contact != null && contact.getUserRole() != null && !contact.getUserRole().trim().isEmpty() && !contact.getUserRole().trim().equals("null")) {
                String user_role = contact.getUserRole();
                if (user_role != null && !user_role.isEmpty() && !user_role.trim().equals("null")) {
                    member_role = Integer.parseInt(user_role);
                }
            }
        }
    }

    /**
     * Asks the application for a socket bound to this user, with this activity's socketHandler. A
     * socket that is not yet connected triggers a retry. A null socket stops the retries.
     */
    private void connectSocket() {
        Socket socket = ((AppSocket) getApplication()).getSocket(WORKSPACEUSERID, 3, socketHandler);
        mSocket = socket;
        if (mSocket != null) {
            if (!mSocket.connected()) {
                socketTimer();
            }
        }
    }

    /**
     * The retry waits one second on a CountDownTimer and then two more seconds through a Handler
     * post, so connectSocket runs again about three seconds later. This repeats until the socket
     * reports connected or the activity is finishing.
     */
    private void socketTimer() {
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            connectSocket();
                        }
                    }
                }, 2000);
            }
        }.start();
    }

    /**
     * Handler published in HandlerHolder.signupVerify. Like socketHandler, it is created on the
     * main thread, so every case may update views directly. Codes without a case are ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1168 and 500001 both rebuild the page through updateTheList. Orange
                // members are excluded because their layout is fixed.
                case 1168:
                    if (!isOrangeMember) {
                        updateTheList();
                    }
                    break;
                case 500001:
                    if (!isOrangeMember) {
                        updateTheList();
                    }
                    break;

                // Code 1 means the account is now verified.
                case 1:
                    moveToHomePageAfterVerifyAccount();
                    break;
                case 3:
                    // ignore repeated triggers within one second
                    if ((SystemClock.elapsedRealtime() - mLastCallTime) < 1000) {
                        return;
                    }
                    mLastCallTime = SystemClock.elapsedRealtime();
                    // The first trigger that passes the debounce only counts. Later ones send a
                    // resend request while the account is unverified and online. For example,
                    // triggers at 0 s, 0.5 s and 2 s give one ignored trigger, calCount 1 with no
                    // call, then calCount 2 with a request.
                    calCount++;
                    account_verify = sharedPreferences.getInt("isaccount_verified", 0);
                    if (account_verify == 0) {
                        if (Helper.getConnectivityStatus(AddUserActivity.this)) {
                            if (calCount > 1) {
                                openProgress(AddUserActivity.this);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Helper.getConnectivityStatus(AddUserActivity.this)) {
                                            // Connectivity is checked again on the worker thread
                                            // because it may have dropped since the check on the
                                            // UI thread.
                                            callToEmaiVerifyToServer(1);
                                        } else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    break;

            }
        }
    };
    /**
     * elapsedRealtime of the last accepted code-3 trigger. Starting at 0 lets the first trigger
     * pass.
     */
    public long mLastCallTime = 0;

    /**
     * Runs on the UI thread. It persists the verified flag, stops and clears the resend countdown,
     * and hides the timer labels and the menu button. A logged-in user then goes home or to a data
     * restore, and a logged-out user goes to the login screen.
     */
    private void moveToHomePageAfterVerifyAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("isaccount_verified", 1);
                    editor.apply();
                    account_verify = sharedPreferences.getInt("isaccount_verified", 0);
                    // Cancelling the Timer and resetting both counters and the start workspace
                    // keeps a pending tick from showing the resend controls again after
                    // verification.
                    if (resendTimer != null) {
                        resendTimer.cancel();
                        resendTimer = null;
                    }

                    resendTimeCounter = 0;
                    resendTimeCounterMinus = 60;
                    timerStartWorkspaceId = "";

                    if (resendMail_time != null) {
                        if (resendMail_time.getVisibility() == View.VISIBLE) {
                            resendMail_time.setVisibility(View.GONE);
                        }
                    }

                    options.setVisibility(View.GONE);


                    if (resendMail_time_one != null) {
                        if (resendMail_time_one.getVisibility() == View.VISIBLE) {
                            resendMail_time_one.setVisibility(View.GONE);
                        }
                    }
                    // Navigation happens only if one of the two pages is visible. If neither is
                    // visible, the flag is saved but the screen stays.
                    if (sharedPreferences.getBoolean("loginStatus", false)) {
                        if (adduser_pageView.getVisibility() == View.VISIBLE) {
                            if (resend_view != null) {
                                if (resend_view.getVisibility() == View.VISIBLE) {
                                    resend_view.setVisibility(View.GONE);
                                }
                            }

                            // account_verify was just set to 1, so this branch shows the
                            // orange-member checkbox.
                            if (account_verify == 1) {
                                cb_is_orange_member.setVisibility(View.VISIBLE);
                            } else {
                                cb_is_orange_member.setVisibility(View.GONE);
                            }

                            if (sharedPreferences.getBoolean("restoreStatus", false)) {
                                Navigation.getInstance().home(AddUserActivity.this, 0, false);
                            } else {
                                if (!Helper.getInstance().isLoginActivityRunning(LoginActivity.class, AddUserActivity.this)) {
                                    Navigation.getInstance().restoreData(AddUserActivity.this);
                                }
                            }
                        } else if (emailresend_pageView.getVisibility() == View.VISIBLE) {
                            if (sharedPreferences.getBoolean("restoreStatus", false)) {
                                Navigation.getInstance().home(AddUserActivity.this, 0, false);
                            } else {
                                if (!Helper.getInstance().isLoginActivityRunning(LoginActivity.class, AddUserActivity.this)) {
                                    Navigation.getInstance().restoreData(AddUserActivity.this);
                                }
                            }
                        }
                    } else {
                        Navigation.getInstance().login(AddUserActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Dismissing the dialog before the window goes away avoids leaking it. Clearing the
     * HandlerHolder entry stops other components from posting to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progressBar != null) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HandlerHolder.signupVerify = null;
    }

    /**
     * Registers uiHandler again only when the slot is empty, so a handler registered by another
     * owner is not replaced.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (HandlerHolder.signupVerify == null) {
            HandlerHolder.signupVerify = uiHandler;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HandlerHolder.signupVerify == null) {
            HandlerHolder.signupVerify = uiHandler;
        }
    }

    /**
     * Binds every view, sets the initial visibility from account_verify, wires the listeners and
     * adapters, then calls updateTheList. updateTheList must come last because it touches almost
     * every view bound here.
     */
    private void initializeViews() {
        // Decides whether the viewer is an orange member of WORKSPACEID. This flag drives the
        // checkbox listener and most branches of updateTheList.
        isOrangeMember = workspaceTable.getTheIsOrangeMember(WORKSPACEID);
        actionSearch = findViewById(R.id.actionSearch);
        options = findViewById(R.id.options);
        cb_is_orange_member = findViewById(R.id.cb_is_orange_member);
        // The orange-member checkbox and the back button appear only for a verified account. An
        // unverified account gets the menu button instead.
        if (account_verify == 1) {
            cb_is_orange_member.setVisibility(View.VISIBLE);
        } else {
            cb_is_orange_member.setVisibility(View.GONE);
        }
        resendMail_time = findViewById(R.id.resendMail_time);
        resendMail_time_one = findViewById(R.id.resendMail_time_one);
        // Records the orange-member choice as 0 or 1 and redraws the rows.
        cb_is_orange_member.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // An orange-member viewer may toggle freely.
                if (isOrangeMember) {
                    is_orange_member = b ? 1 : 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // If role_data allows only orange members, the box is forced back to checked.
                    // If it allows only normal users, the box is forced unchecked. In both cases
                    // is_orange_member keeps the value updateTheList set. The forced setChecked
                    // fires this listener once more with the forced state, which changes nothing
                    // further.
                    if (isOrangeMemberCreate && !isNoramlUserCreate) {
                        AddUserActivity.this.cb_is_orange_member.setChecked(true);
                    } else if (!isOrangeMemberCreate && isNoramlUserCreate) {
                        AddUserActivity.this.cb_is_orange_member.setChecked(false);
                    } else {
                        is_orange_member = b ? 1 : 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }

            }
        });

        bottomVIew = findViewById(R.id.bottomVIew);
        tv_newlyAddText = findViewById(R.id.tv_newlyAddText);
        actionSearch.setVisibility(View.GONE);
        actionBack = findViewById(R.id.actionBack);
        if (account_verify == 1) {
            options.setVisibility(View.GONE);
            actionBack.setVisibility(View.VISIBLE);
        } else {
            options.setVisibility(View.VISIBLE);
            actionBack.setVisibility(View.GONE);
        }
        tv_add_button = findViewById(R.id.tv_add_button);
        tv_add_user_text = findViewById(R.id.tv_add_user_text);
        tv_add_more = findViewById(R.id.tv_add_more);
        resend_view = findViewById(R.id.resend_view);
        // The adapter receives the starting row count of 2 and the current domain list.
        adapter = new DynamicViewAdapter(this, user_count, domainStrings);
        dynamic_views_recyclerview = findViewById(R.id.dynamic_views_recyclerview);
        ayoutManager = new LinearLayoutManager(this);
        dynamic_views_recyclerview.setLayoutManager(ayoutManager);
        dynamic_views_recyclerview.setAdapter(adapter);

        add_user_tab = findViewById(R.id.add_user_tab);
        suggest_user_tab = findViewById(R.id.suggest_user_tab);
        useradding_viewpage = findViewById(R.id.useradding_viewpage);
        suggesteduser_view = findViewById(R.id.suggesteduser_view);
        nodata_view = findViewById(R.id.nodata_view);
        suggested_list = findViewById(R.id.suggested_list);
        adduser_pageView = findViewById(R.id.adduser_pageView);
        emailresend_pageView = findViewById(R.id.emailresend_pageView);
        resend_view_layout = findViewById(R.id.resend_view_layout);


        add_suggest_user_view_layout = findViewById(R.id.add_suggest_user_view_layout);

        tv_resend_email = findViewById(R.id.tv_resend_email);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        verify_email_text = findViewById(R.id.verify_email_text);
        // The styled HTML text shows the middle phrase in a different colour from the surrounding
        // words.
        verify_email_text.setText(Html.fromHtml("<font color=\"#666666\">Now </font><font color=\"#e74b3b\">Verify your email </font> <font color=\"#666666\"> to start collaborating. </font>"));

        linearLayoutManager = new LinearLayoutManager(this);
        tv_resend = findViewById(R.id.tv_resend);
        // From Lollipop onward the framework loads these drawables directly. Older versions go
        // through VectorDrawableCompat so vector resources still render.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getResources().getDrawable(R.drawable.arrow);
            tv_resend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

            drawable = getResources().getDrawable(R.drawable.ic_plus);
            tv_add_more.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

            drawable = getResources().getDrawable(R.drawable.ic_white_small_right_arrow);
            tv_resend_email.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        } else {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.arrow, null);
            tv_resend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, vectorDrawableCompat, null);

            vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_plus, null);
            tv_add_more.setCompoundDrawablesRelativeWithIntrinsicBounds(vectorDrawableCompat, null, null, null);

            vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_white_small_right_arrow, null);
            tv_resend_email.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, vectorDrawableCompat, null);
        }


        // The suggested list and its adapter share suggesteduserModels. Later responses mutate
        // that list in place and only notify the adapter.
        suggestedUserAdapter = new SuggestedUserAdapter(this, suggesteduserModels);
        suggested_list.setLayoutManager(linearLayoutManager);
        suggested_list.setAdapter(suggestedUserAdapter);

        add_user_tab.setOnClickListener(this);
        suggest_user_tab.setOnClickListener(this);
        options.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        tv_add_user_text.setOnClickListener(this);
        tv_add_more.setOnClickListener(this);
        resend_view.setOnClickListener(this);
        tv_resend_email.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        // This fills in the labels and visibility that depend on role and verification.
        updateTheList();
    }

    /**
     * Recomputes role, create permissions and page state on the UI thread. It can therefore be
     * called from uiHandler or from initializeViews alike. The order matters: permissions are
     * settled first, then the checkbox, then the pages, then the resend countdown, then the
     * labels.
     */
    private void updateTheList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An orange-member viewer is always treated as role 2, which is the suggest flow.
                if (isOrangeMember) {
                    member_role = 2;
                } else {
                    // Role 1 may create both kinds of member.
                    if (member_role == 1) {
                        isOrangeMemberCreate = true;
                        isNoramlUserCreate = true;
                    } else {
                        if (sharedPreferences != null && sharedPreferences.getString("role_data", "") != null && !sharedPreferences.getString("role_data", "").trim().isEmpty()) {
                            JSONObject object = Helper.stringToJsonObject(sharedPreferences.getString("role_data", ""));
                            if (object != null) {
                                // member_role takes the create flag under key "1" and falls back
                                // to the flag under key "2". So either permission yields role 1.
                                // For example, {"1":{"create":0},"2":{"create":1}} gives
                                // member_role 1, isOrangeMemberCreate true and isNoramlUserCreate
                                // false.
                                member_role = object.optJSONObject("1").optInt("create");
                                if (member_role != 1) {
                                    member_role = object.optJSONObject("2").optInt("create");
                                }
                                isOrangeMemberCreate = (object.optJSONObject("2").optInt("create") == 1);
                                isNoramlUserCreate = (object.optJSONObject("1").optInt("create") == 1);
                            }
                        }
                    }
                }

                // When exactly one kind of member may be created, the checkbox and
                // is_orange_member are pinned to it. When both or neither may be created, the
                // current choice is left alone.
                if (isOrangeMemberCreate && !isNoramlUserCreate) {
                    is_orange_member = 1;
                    AddUserActivity.this.cb_is_orange_member.setChecked(true);
                } else if (!isOrangeMemberCreate && isNoramlUserCreate) {
                    is_orange_member = 0;
                    AddUserActivity.this.cb_is_orange_member.setChecked(false);
                }

                if (!isOrangeMember) {
                    // A verified admin skips the resend controls and goes to suggestions. Offline,
                    // a toast is shown instead of the fetch, but the tab still switches when
                    // suggestions are expected.
                    if (account_verify == 1 && member_role == 1) {
                        if (Helper.getConnectivityStatus(AddUserActivity.this)) {
                            if (suggested_count > 0) {
                                openProgress(AddUserActivity.this);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTheSuggestedusers();
                                    }
                                }).start();
                            }
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                        if (suggested_count > 0) {
                            chagetabPosition(2);
                        }
                        resend_view_layout.setVisibility(View.GONE);
                        add_suggest_user_view_layout.setVisibility(View.GONE);
                    } else {
                        // After an unverified user has added members, the resend page replaces the
                        // add page. getAddUserResponce sets users_added.
                        if ((sharedPreferences.getBoolean("users_added", false))) {
                            adduser_pageView.setVisibility(View.GONE);
                            emailresend_pageView.setVisibility(View.VISIBLE);
                        } else {
                            if (account_verify == 1) {
                                options.setVisibility(View.GONE);
                                resend_view.setVisibility(View.GONE);
                            } else {
                                resend_view.setVisibility(View.VISIBLE);
                            }
                            add_suggest_user_view_layout.setVisibility(View.GONE);
                        }
                    }
                    // Resumes a resend countdown saved by startTheTimer. This happens only while
                    // unverified, and only when the saved workspace matches WORKSPACEID.
                    if (account_verify != 1) {
                        if (sharedPreferences.getString("resend_time", "") != null && !sharedPreferences.getString("resend_time", "").trim().isEmpty() && !sharedPreferences.getString("resend_time", "").trim().equals("null")) {
                            try {
                                JSONObject timeObject = new JSONObject(sharedPreferences.getString("resend_time", ""));
                                if (timeObject.optString("workspace_id") != null && !timeObject.optString("workspace_id").trim().isEmpty() && !timeObject.optString("workspace_id").trim().equals("null") && WORKSPACEID.equals(timeObject.optString("workspace_id"))) {
                                    String start_time = timeObject.optString("start_time");
                                    if (start_time != null && !start_time.trim().isEmpty() && !start_time.equals("null")) {
                                        // When the helper accepts the saved start_time, the
                                        // elapsed seconds it returns become resendTimeCounter, and
                                        // 60 minus them becomes the remaining count. For example,
                                        // 20 gives 20 and 40, and the countdown restarts from 40.
                                        // updateTheResendMailView then rewrites start_time to the
                                        // current time.
                                        if (Helper.getInstance().checkTheTimeForDifferenceOneMinute(start_time)) {
                                            long counter = Helper.getInstance().getTheSeconds(start_time);
                                            resendTimeCounterMinus = 60 - counter;
                                            resendTimeCounter = (int) counter;
                                            updateTheResendMailView(true);
                                        } else {
                                            // A stale start time is replaced by an empty JSON
                                            // object, so the next check finds no workspace id and
                                            // skips the restore.
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("resend_time", new JSONObject().toString());
                                            editor.apply();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Role 1 sees the add wording. Others see the suggest wording and lose the
                    // newly-added note.
                    if (member_role == 1) {
                        tv_add_button.setText(getString(R.string.add_users));
                        tv_add_user_text.setText(getString(R.string.add_users));
                    } else {
                        tv_add_button.setText(getString(R.string.suggest_users));
                        tv_add_user_text.setText(getString(R.string.suggest_users));
                        tv_newlyAddText.setVisibility(View.GONE);
                    }
                } else {
                    // Orange members always see the add page in its suggest form, with the resend
                    // link and newly-added note hidden.
                    tv_add_button.setText(getString(R.string.SUGGEST));
                    tv_add_user_text.setText(getString(R.string.suggest_users));
                    adduser_pageView.setVisibility(View.VISIBLE);
                    emailresend_pageView.setVisibility(View.GONE);
                    resend_view.setVisibility(View.GONE);
                    tv_newlyAddText.setVisibility(View.GONE);
                    resend_view_layout.setVisibility(View.VISIBLE);
                }

                // Repeats the orange-member layout for non-admins, which also hides the suggest
                // toggle layout.
                if (member_role != 1) {
                    if (isOrangeMember) {
                        resend_view_layout.setVisibility(View.VISIBLE);
                        resend_view.setVisibility(View.GONE);
                        tv_newlyAddText.setVisibility(View.GONE);
                        tv_add_user_text.setText(getString(R.string.suggest_users));
                        add_suggest_user_view_layout.setVisibility(View.GONE);
                    }

                }
            }
        });


    }


    /**
     * Blocking request made from a worker thread. The response is parsed on the same thread by
     * getThesuggestedUserResponce.
     */
    private void getTheSuggestedusers() {
        try {
            JSONObject param = new JSONObject();
            param.put("workspace_id", WORKSPACEID);
            param.put("user_id", WORKSPACEUSERID);
            JSONObject object = ApiHelper.getInstance().requestServer(this, param, "https://www.teamchat.example/api/company/get-suggested-users");
            getThesuggestedUserResponce(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds suggesteduserModels from the response and refreshes the tab label, list and empty
     * view on the UI thread. It then reports the count to newmessageUiHandler and closes the
     * progress dialog.
     */
    private void getThesuggestedUserResponce(JSONObject object) {
        try {
            if (object != null && object.optBoolean("success")) {

                // Old entries are cleared in place so the adapter, which holds this same list,
                // sees the new contents after notify.
                if (suggesteduserModels != null && suggesteduserModels.size() > 0) {
                    suggesteduserModels.clear();
                    if (suggestedUserAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                suggestedUserAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
                // getJSONArray throws when the key is missing. The catch then skips to
                // closeProgress at the end, leaving the views unchanged.
                JSONArray user_suggestions = object.getJSONArray("user_suggestions");

                if (user_suggestions != null && user_suggestions.length() > 0) {
                    // The tab shows the count in brackets. For example, three suggestions give the
                    // Suggested_Users string followed by "(3)".
                    suggest_user_tab.post(new Runnable() {
                        @Override
                        public void run() {
                            suggest_user_tab.setText(getString(R.string.Suggested_Users) + "(" + user_suggestions.length() + ")");
                        }
                    });

                    for (int i = 0; i < user_suggestions.length(); i++) {
                        JSONObject josnobject = user_suggestions.getJSONObject(i);
                        SuggesteduserModel suggesteduserModel = new SuggesteduserModel();
                        suggesteduserModel.setSuggestedUserId(josnobject.optString("id"));
                        suggesteduserModel.setSuggestedUserName(josnobject.optString("name"));
                        suggesteduserModel.setSuggestedUserEmail(josnobject.optString("email"));
                        suggesteduserModel.setSuggestedUserStatus(josnobject.optString("status"));
                        // is_orange_member equal to 1 maps to true. Any other value or a missing
                        // key maps to false.
                        suggesteduserModel.setOrangeMember(josnobject.optInt("is_orange_member") == 1 ? true : false);
                        suggesteduserModel.setSuggestedAccountId(josnobject.optString("account_id"));
                        suggesteduserModel.setSuggestedUserSuggestedBy(josnobject.optString("suggested_by"));
                        suggesteduserModels.add(suggesteduserModel);
                    }

                    // A null adapter is created on the spot. Either way the list replaces the
                    // empty view and the newly-added note appears.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (suggesteduserModels != null && suggesteduserModels.size() > 0) {
                                if (suggestedUserAdapter == null) {
                                    suggestedUserAdapter = new SuggestedUserAdapter(AddUserActivity.this, suggesteduserModels);
                                    suggested_list.setAdapter(suggestedUserAdapter);
                                } else {
                                    suggestedUserAdapter.notifyDataSetChanged();
                                }
                                nodata_view.setVisibility(View.GONE);
                                suggested_list.setVisibility(View.VISIBLE);
                                tv_newlyAddText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // An empty suggestion array shows the no-data view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_newlyAddText.setVisibility(View.GONE);
                            nodata_view.setVisibility(View.VISIBLE);
                            suggested_list.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                // On 403 the token is refreshed and the request rerun. The return skips the count
                // message and closeProgress, so the dialog stays up during the retry.
                if (object != null && object.has("errorCode") && object.optInt("errorCode") == 403) {
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTheSuggestedusers();
                                    }
                                }).start();
                            }
                        }
                    });
                    return;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_newlyAddText.setVisibility(View.GONE);
                            nodata_view.setVisibility(View.VISIBLE);
                            suggested_list.setVisibility(View.GONE);
                        }
                    });

                    // Other failures show the empty view and, when there is a response, the
                    // server's message.
                    if (object != null) {
                        showToast(object.optString("message"));
                    }
                }
            }
            // Message 69 carries the suggestion count as its obj, and is sent only when at least
            // one suggestion exists.
            if (suggesteduserModels != null && suggesteduserModels.size() > 0) {
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(69, suggesteduserModels.size()).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeProgress(this);
    }

    /**
     * Safe to call from any thread because it posts to the UI thread. The dialog is created lazily
     * and is not shown once the activity is finishing.
     */
    public void openProgress(final Activity context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!context.isFinishing()) {
                        if (progressBar == null) {
                            progressBar = new ProgressBar(context);
                        }
                        progressBar.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Dismisses only a dialog that is currently showing. Response handlers call it directly from
     * their worker thread.
     */
    public void closeProgress(final Activity context) {
        try {
            if (progressBar != null) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches taps by view id. Every branch except back first closes the keyboard. Network
     * branches check connectivity, show the progress dialog and start a worker thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;

            case R.id.add_user_tab:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                chagetabPosition(1);
                break;
            // A verified user gets the workspace popup, with the orange-member flag. An unverified
            // user gets the sign-up popup. Both route selections to onOptionSelect.
            case R.id.options:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                if (account_verify == 1) {
                    if (workspaceTable == null) {
                        workspaceTable = WorkspaceTable.getInstance(this);
                    }
                    Helper.getInstance().showPopMenu(AddUserActivity.this, v, true, 0, isOrangeMember);
                } else {
                    Helper.getInstance().showPopMenuSigup(AddUserActivity.this, v);
                }
                break;
            case R.id.resend_emial:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                if (Helper.getConnectivityStatus(this)) {
                    openProgress(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callToEmaiVerifyToServer(0);
                        }
                    }).start();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;

            // Each resend control starts the same verification-mail request.
            case R.id.resend_view:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                if (Helper.getConnectivityStatus(this)) {
                    openProgress(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callToEmaiVerifyToServer(0);
                        }
                    }).start();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;

            case R.id.suggest_user_tab:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                chagetabPosition(2);
                break;
            case R.id.tv_add_button:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                try {
                    // validateForm must run first because it copies the rows into add_user_list,
                    // which callToServer sends. An invalid form stops here and shows its own
                    // snackbar.
                    if (validateForm()) {
                        if (Helper.getConnectivityStatus(this)) {
                            openProgress(this);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    callToServer();
                                }
                            }).start();
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_add_more:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                if (adapter != null) {
                    // Grows the row count by one. The scroll waits 100 ms so the new row exists
                    // before scrolling to the last position.
                    adapter.setCount(++user_count);
                    try {
                        dynamic_views_recyclerview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int postion = adapter.getItemCount() - 1;
                                dynamic_views_recyclerview.scrollToPosition(postion);
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_resend_email:
                Helper.getInstance().closeKeyBoard(this, tv_add_button);
                if (Helper.getConnectivityStatus(this)) {
                    openProgress(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callToEmaiVerifyToServer(0);
                        }
                    }).start();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;

        }
    }


    /**
     * Sends the stored token with this user and workspace to the resend-verification endpoint. The
     * call blocks, so it runs on a worker thread, and the response goes to getResendResponce.
     */
    private void callToEmaiVerifyToServer(int from) {
        try {
            JSONObject data = new JSONObject();
            data.put("token", sharedPreferences.getString("multidency_token", ""));
            data.put("user_id", WORKSPACEUSERID);
            data.put("workspace_id", WORKSPACEID);
            JSONObject object = ApiHelper.getInstance().requestServer(this, data, "https://www.teamchat.example/api/company/resend-verification-mail");
            getResendResponce(object, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it restarts the one-minute countdown and shows the server message. On 403 it
     * renews the token and retries. On any other failure it shows the resend controls again, and
     * errorCode 5 takes the verified path.
     */
    private void getResendResponce(JSONObject object, int from) {
        try {
            if (object != null) {
                if (object.optBoolean("success")) {
                    // Both this reset and updateTheResendMailView post to the UI thread from the
                    // same worker thread, so the counters reach 0 and 60 before the new timer
                    // starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendTimeCounter = 0;
                            resendTimeCounterMinus = 60;
                        }
                    });
                    updateTheResendMailView(true);
                    showToast(object.optString("message"));
                } else {
                    // The return skips closeProgress, so the dialog stays up while the retried
                    // request runs.
                    if (object != null && object.has("errorCode") && object.optInt("errorCode") == 403) {
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callToEmaiVerifyToServer(0);
                                        }
                                    }).start();
                                }
                            }
                        });
                        return;
                    } else {
                        updateTheResendMailView(false);

                        showToast(object.optString("message"));
                        // errorCode 5 leads to moveToHomePageAfterVerifyAccount, which records the
                        // account as verified and navigates on.
                        if (object.optInt("errorCode") == 5) {
                            checkTheAccountVerified();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeProgress(this);
    }

    /**
     * Wraps moveToHomePageAfterVerifyAccount so any exception it throws is only logged.
     */
    private void checkTheAccountVerified() {
        try {
            moveToHomePageAfterVerifyAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default handling runs first. Then the keyboard is hidden and the HandlerHolder entry is
     * cleared so uiHandler gets no further messages.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.getInstance().hideKeyboard(this);
        HandlerHolder.signupVerify = null;
    }

    /**
     * resendTimeCounter counts elapsed seconds up to 60. resendTimeCounterMinus counts the
     * displayed remaining seconds down from 60. Both are reset together wherever the countdown
     * ends or restarts.
     */
    int resendTimeCounter = 0;
    long resendTimeCounterMinus = 60;
    Timer resendTimer = null;
    String timerStartWorkspaceId = "";

    /**
     * Posts to the UI thread. Success swaps the resend controls for the countdown labels and
     * starts a fresh timer. Failure swaps them back. The counters are left for the caller to set.
     */
    private void updateTheResendMailView(boolean isSucess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSucess) {
                        // The previous Timer is cancelled before startTheTimer so only one ticks
                        // at a time. Two timers would advance the counters twice per second.
                        if (resendTimer != null) {
                            resendTimer.cancel();
                            resendTimer = null;
                        }
                        startTheTimer();
                        if (resend_emial != null) {
                            resend_emial.setVisibility(View.GONE);
                        }
                        if (resend_view != null) {
                            resend_view.setVisibility(View.GONE);
                        }
                        if (tv_resend_email != null) {
                            tv_resend_email.setVisibility(View.GONE);
                        }
                        if (resendMail_time != null) {
                            resendMail_time.setVisibility(View.VISIBLE);
                        }
                        if (resendMail_time_one != null) {
                            resendMail_time_one.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (resend_emial != null) {
                            resend_emial.setVisibility(View.VISIBLE);
                        }
                        if (resend_view != null) {
                            resend_view.setVisibility(View.VISIBLE);
                        }

                        if (tv_resend_email != null) {
                            tv_resend_email.setVisibility(View.VISIBLE);
                        }
                        if (resendMail_time != null) {
                            resendMail_time.setVisibility(View.GONE);
                        }
                        if (resendMail_time_one != null) {
                            resendMail_time_one.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Stored workspaces read in getBundaleData while choosing a workspace id.
     */
    JSONArray workspaceArray = new JSONArray();

    /**
     * Saves the workspace, user and current time under "resend_time", then ticks once per second
     * on a Timer thread. Each tick is handed to the main thread.
     */
    private void startTheTimer() {
        try {
            if (resendTimer == null) {
                resendTimer = new Timer();
            }
            JSONObject timerObject = new JSONObject();
            timerObject.put("workspace_id", WORKSPACEID);
            timerObject.put("workspace_userid", WORKSPACEUSERID);
            // The start time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone. This is
            // the string updateTheList later passes to the helper to compute elapsed seconds.
            timerObject.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("resend_time", timerObject.toString());
            editor.apply();


            // The first tick comes after one second, then one per second.
            resendTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so every tick is posted to a Handler on
                    // the main Looper before it changes counters or views.
                    Handler refresh = new Handler(Looper.getMainLooper());
                    refresh.post(new Runnable() {
                        public void run() {
                            resendTimeCounter = resendTimeCounter + 1;
                            // The sixtieth tick ends the countdown. It shows the resend controls,
                            // cancels the timer, resets both counters and clears the saved start
                            // time to an empty JSON object.
                            if (resendTimeCounter == 60) {
                                Handler refresh = new Handler(Looper.getMainLooper());
                                refresh.post(new Runnable() {
                                    public void run() {
                                        if (resend_emial != null) {
                                            resend_emial.setVisibility(View.VISIBLE);
                                        }
                                        if (resend_view != null) {
                                            resend_view.setVisibility(View.VISIBLE);
                                        }
                                        if (tv_resend_email != null) {
                                            tv_resend_email.setVisibility(View.VISIBLE);
                                        }
                                        if (resendMail_time != null) {
                                            resendMail_time.setVisibility(View.GONE);
                                        }
                                        if (resendMail_time_one != null) {
                                            resendMail_time_one.setVisibility(View.GONE);
                                        }
                                        if (resendTimer != null) {
                                            resendTimer.cancel();
                                            resendTimer = null;
                                        }

                                        resendTimeCounter = 0;
                                        resendTimeCounterMinus = 60;
                                        timerStartWorkspaceId = "";
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("resend_time", new JSONObject().toString());
                                        editor.apply();


                                    }
                                });

                            } else {
                                Handler refresh = new Handler(Looper.getMainLooper());
                                refresh.post(new Runnable() {
                                    public void run() {
                                        // The value is formatted before the decrement. Starting
                                        // from 0 and 60, the first tick shows the time for 60 and
                                        // leaves 59. The first visible countdown label gets the
                                        // text.
                                        String value = Helper.getInstance().calculateTime(resendTimeCounterMinus--);
                                        if (resendMail_time != null && resendMail_time.getVisibility() == View.VISIBLE) {
                                            resendMail_time.setText(value);
                                        } else if (resendMail_time_one != null && resendMail_time_one.getVisibility() == View.VISIBLE) {
                                            resendMail_time_one.setText(value);
                                        }
                                    }
                                });

                            }
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Can be called from worker threads because it posts to the UI thread. ToastUtil failures are
     * only logged.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.getInstance().showToast(AddUserActivity.this, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * add_user_list holds the rows collected by validateForm and sent to the server. userList
     * holds the same row objects, and getAddUserResponce searches it to find the row named in an
     * error message.
     */
    JSONArray add_user_list = new JSONArray();
    JSONArray userList = new JSONArray();

    /***
     * call to server for add user request
     *
     */
    private void callToServer() {
        try {
            // userList is rebuilt for each request. Removing and re-adding "key" keeps its value
            // and moves it to the end of the row object.
            userList = new JSONArray();
            if (add_user_list != null && add_user_list.length() > 0) {
                for (int i = 0; i < add_user_list.length(); i++) {
                    JSONObject addobject = add_user_list.optJSONObject(i);
                    int key = addobject.optInt("key");
                    add_user_list.optJSONObject(i).remove("key");
                    addobject.put("key", key);
                    userList.put(addobject);
                }

            }

            JSONObject data = new JSONObject();
            data.put("token", sharedPreferences.getString("multidency_token", ""));
            // The rows are sent as they are. Their "key" is the adapter position that focusView
            // uses later.
            data.put("users", add_user_list);
            data.put("user_id", WORKSPACEUSERID);
            data.put("workspace_id", WORKSPACEID);
            data.put("is_orange_member", is_orange_member);
            JSONObject object;
            // Role 1 adds the users directly. Any other role files them as suggestions. Both
            // responses go to getAddUserResponce.
            if (member_role == 1) {
                object = ApiHelper.getInstance().requestServer(this, data, "https://www.teamchat.example/api/company/add-new-users");
                getAddUserResponce(object);
            } else {
                object = ApiHelper.getInstance().requestServer(this, data, "https://www.teamchat.example/api/company/save-suggested-users");
                getAddUserResponce(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a screen view named "Image~" plus the top activity's class name to the analytics
     * Tracker. It then logs a JOIN_GROUP event with a fixed item id, that name and content type
     * "add_users". If the name cannot be read, it becomes "Image~null".
     */
    private void firebaseLogEvent() {
        String eventName = null;

        eventName = getCurrentImageTitle();
        mTracker.setScreenName("Image~" + eventName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1201");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "add_users");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, params);// LOGGING EVENT
    }

    /**
     * <p>Returns the class name of the top activity of the running task.</p>
     *
     * @return the class name, or null when it cannot be read
     */
    private String getCurrentImageTitle() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String eventName = null;
        try {
            // getRunningTasks(1) returns at most one task. An empty result throws on get(0), and
            // the catch then leaves the name null.
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            eventName = componentInfo.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventName;
    }

    /**
     * Handles the add or suggest response. Success clears the rows and moves on according to
     * verification state. A 403 renews the token and resends. Other failures show the message and
     * focus the row whose email appears in it.
     */
    private void getAddUserResponce(JSONObject object) {
        try {
            if (object != null) {
                if (object.optBoolean("success")) {
                    firebaseLogEvent();
                    showToast(object.optString("message"));
                    // The rows are cleared only after success, so a 403 retry resends the same
                    // list.
                    if (add_user_list != null && add_user_list.length() > 0) {
                        add_user_list = new JSONArray();
                        if (adapter != null) {
                            adapter.clearTheaddUserList();
                        }
                    }
                    // Reads the saved flag rather than the field, so a verification that arrived
                    // through the socket is seen here too.
                    if (sharedPreferences.getInt("isaccount_verified", 0) == 1) {
                        if (sharedPreferences.getBoolean("restoreStatus", false)) {
                            Navigation.getInstance().home(AddUserActivity.this, 0, false);
                        } else {
                            if (!Helper.getInstance().isLoginActivityRunning(LoginActivity.class, AddUserActivity.this)) {
                                Navigation.getInstance().restoreData(AddUserActivity.this);
                            }
                        }

                    } else {
                        // An unverified user stays on this screen. users_added makes updateTheList
                        // open the resend page from now on, and the page is switched here straight
                        // away.
                        sharedPreferences.edit().putBoolean("users_added", true).apply();
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.post(new Runnable() {
                            public void run() {
                                emailresend_pageView.setVisibility(View.VISIBLE);
                                adduser_pageView.setVisibility(View.GONE);
                            }
                        });

                    }
                } else {
                    if (object != null && object.has("errorCode") && object.optInt("errorCode") == 403) {
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callToServer();
                                        }
                                    }).start();
                                }
                            }
                        });
                        return;
                    } else {
                        showToast(object.optString("message"));
                        String message = object.optString("message");
                        String[] args = message.split(" ");
                        String emailId = "";
                        if (args.length > 0) {
                            for (int i = 0; i < args.length; i++) {
                                String data = args[i];
                                if (data.contains("@")) {
                                    emailId = data;
                                }
                            }
                        }
                        if (emailId != null && !emailId.trim().isEmpty() && !emailId.trim().equals("null")) {
                            if (userList != null && userList.length() > 0) {
                                for (int i = 0; i < userList.length(); i++) {
                                    JSONObject object1 = userList.optJSONObject(i);
                                    // The first row whose email equals that word has its email
                                    // field focused at its adapter position.
                                    if (object1.optString("email").equals(emailId.trim())) {
                                        focusView(dynamic_views_recyclerview, object1.optInt("key"), 2, object1.optString("email"));
                                        break;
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
        closeProgress(this);
    }

    /***
     * validation for form valid
     *
     * @return true when the entered users are valid
     * @throws JSONException
     */
    private boolean validateForm() throws JSONException {
        // Copies the adapter's entered rows into add_user_list and validates them. An empty entry
        // list shows a snackbar and returns false. A null adapter also returns false.
        boolean cancel = false;
        JSONArray add_user_count;
        if (adapter != null) {
            add_user_count = adapter.getaddUserCount();
            add_user_list = add_user_count;
            if (add_user_count != null && add_user_count.length() > 0) {
                cancel = getTheValidateResponce(add_user_count);
            } else {
                cancel = false;
                ToastUtil.getInstance().showSnackBar(dynamic_views_recyclerview, "Please enter name and email");
            }
        }
        return cancel;
    }


    /***
     * validation for the user object contents
     *
     * @param add_user_count
     * @return true when every entry has a valid name and email
     * @throws JSONException
     */
    private boolean getTheValidateResponce(JSONArray add_user_count) throws JSONException {
        // Walks the rows in order and stops at the first bad one. It focuses that row's field,
        // shows a snackbar and returns false. It returns true only if every row passes.
        boolean cancel = false;
        for (int i = 0; i < add_user_count.length(); i++) {
            boolean nullNameEserror = false;
            JSONObject addUserToServer = add_user_count.getJSONObject(i);
            // A name is valid when it is non-blank and not the text "null".
            if (addUserToServer.optString("name") != null && !addUserToServer.optString("name").trim().isEmpty() && !addUserToServer.optString("name").trim().equals("null")) {
                nullNameEserror = true;
            } else {
                nullNameEserror = false;
                focusView(dynamic_views_recyclerview, addUserToServer.optInt("key"), 1, addUserToServer.optString("name"));
                ToastUtil.getInstance().showSnackBar(dynamic_views_recyclerview, "Please enter user name");
                cancel = false;
                break;

            }
            if (addUserToServer.optString("name") != null && !addUserToServer.optString("name").trim().isEmpty() && addUserToServer.optString("name").trim().length() < 1) {
                nullNameEserror = false;
                focusView(dynamic_views_recyclerview, addUserToServer.optInt("key"), 1, addUserToServer.optString("name"));
                ToastUtil.getInstance().showSnackBar(dynamic_views_recyclerview, "Please enter valid user name");
                cancel = false;
                break;
            }
            // A row whose email is blank focuses the email field and stops validation.
            if (addUserToServer.optString("email") != null && !addUserToServer.optString("email").trim().isEmpty() && !addUserToServer.optString("eamil").trim().equals("null")) {
                // email present
            } else {
                nullNameEserror = false;
                focusView(dynamic_views_recyclerview, addUserToServer.optInt("key"), 2, addUserToServer.optString("email"));
                ToastUtil.getInstance().showSnackBar(dynamic_views_recyclerview, getString(R.string.Email_should_not_be_empty));
                cancel = false;
                break;
            }
            // A non-blank email must also pass Helper.validEmail.
            if (addUserToServer.optString("email") != null && !addUserToServer.optString("email").trim().isEmpty() && !Helper.validEmail(addUserToServer.optString("email"))) {
                nullNameEserror = false;
                focusView(dynamic_views_recyclerview, addUserToServer.optInt("key"), 2, addUserToServer.optString("email"));
                ToastUtil.getInstance().showSnackBar(dynamic_views_recyclerview, getString(R.string.Please_provide_valid_email));
                cancel = false;
                break;
            }

            // A row that passes every check sets the result to true, but a later bad row still
            // resets it to false.
            if (nullNameEserror) {
                cancel = true;
            }
        }
        return cancel;
    }

    /***
     * view up component focus for error
     * @param dynamic_views_recyclerview
     * @param key
     * @param which_focus
     * @param statckString
     */
    private void focusView(RecyclerView dynamic_views_recyclerview, int key, int which_focus, String statckString) {
        // Runs on the UI thread. The key is used as the adapter position.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dynamic_views_recyclerview != null) {
                        // findViewHolderForAdapterPosition returns null for rows that are not laid
                        // out. In that case neither focus nor scrolling happens.
                        RecyclerView.ViewHolder mainholder = dynamic_views_recyclerview.findViewHolderForAdapterPosition(key);
                        if (mainholder != null) {
                            TextView et_name = mainholder.itemView.findViewById(R.id.et_user_name);
                            TextView et_emial = mainholder.itemView.findViewById(R.id.et_email);
                            // which_focus 1 targets the name field, and any other value targets
                            // the email field.
                            if (which_focus == 1) {
                                if (et_name != null) {
                                    et_name.requestFocus();
                                }
                            } else {
                                if (et_emial != null) {
                                    et_emial.requestFocus();
                                }
                            }
                            dynamic_views_recyclerview.scrollToPosition(key);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * tab clicked all to change the clicked tab
     *
     * @param tabPosition
     */
    private void chagetabPosition(int tabPosition) {
        // Tab 1 shows the entry rows, the add button and the orange-member checkbox. Tab 2 shows
        // the suggested list and hides all three. Any other value changes nothing.
        switch (tabPosition) {
            case 1:
                cb_is_orange_member.setVisibility(View.VISIBLE);
                add_user_tab.setBackground(ContextCompat.getDrawable(this, R.drawable.add_user_background_select));
                suggest_user_tab.setBackground(ContextCompat.getDrawable(this, R.drawable.add_suggesteduser_background_unselect));
                useradding_viewpage.setVisibility(View.VISIBLE);
                suggesteduser_view.setVisibility(View.GONE);
                tv_add_button.setVisibility(View.VISIBLE);
                break;
            case 2:
                cb_is_orange_member.setVisibility(View.GONE);
                add_user_tab.setBackground(ContextCompat.getDrawable(this, R.drawable.add_user_background_unselect));
                suggest_user_tab.setBackground(ContextCompat.getDrawable(this, R.drawable.add_suggesteduser_background_select));
                useradding_viewpage.setVisibility(View.GONE);
                suggesteduser_view.setVisibility(View.VISIBLE);
                tv_add_button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives items from the popups opened by the options button.
     */
    @Override
    public void onOptionSelect(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionNewGroup:
                Navigation.getInstance().createGroup(AddUserActivity.this, WORKSPACEID);
                break;
            // Logout closes the application socket before opening the login screen, then finishes
            // this activity.
            case R.id.action_logout:
                ((AppSocket) getApplication()).socketDestroy();
                Navigation.getInstance().login(this);
                finish();
                break;
            case R.id.action_profile:
                Navigation.getInstance().selfProfile(this, WORKSPACEUSERID, WORKSPACEID, false, 0, false);
                break;
            case R.id.action_support_button:
                if (Helper.getConnectivityStatus(this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callToSupportUri();
                        }
                    }).start();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
            case R.id.action_writeUs:
                Navigation.getInstance().feedback(this);
                break;
        }

    }

    /**
     * Opens the stored support url when it is non-blank and not "null". Otherwise it asks the
     * server for one with the user's profile fields and ids. It runs on a worker thread because
     * the request blocks.
     */
    private void callToSupportUri() {
        try {
            if (sharedPreferences != null) {
                if (sharedPreferences.getString("support_url", "") != null && !sharedPreferences.getString("support_url", "").trim().isEmpty() && !sharedPreferences.getString("support_url", "").trim().equals("null")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(sharedPreferences.getString("support_url", "")));
                    startActivity(intent);
                } else {
                    // The returned url is opened but not stored, so the next support tap sends the
                    // request again.
                    JSONObject object = new JSONObject();
                    object.put("user_name", sharedPreferences.getString("user_f_name", ""));
                    object.put("user_email", sharedPreferences.getString("user_email", ""));
                    object.put("user_phone", sharedPreferences.getString("user_phone", ""));
                    object.put("user_company", sharedPreferences.getString("company_name", ""));
                    object.put("workspace_id", WORKSPACEID);
                    object.put("user_id", WORKSPACEUSERID);
                    object.put("platform", 3);
                    JSONObject responce = ApiHelper.getInstance().requestServer(AddUserActivity.this, object, "https://www.teamchat.example/api/messenger/get-support-url");
                    getTheSupportUrls(responce);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blank url in a successful response opens nothing. A 403 renews the token and reruns
     * callToSupportUri on a new thread. Other failures are ignored silently.
     */
    private void getTheSupportUrls(JSONObject responseObject) {
        try {
            if (responseObject != null) {
                if (responseObject.optBoolean("success")) {
                    if (responseObject.optString("url") != null && !responseObject.optString("url").trim().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(responseObject.optString("url")));
                        startActivity(intent);
                    }
                } else {
                    if (responseObject != null && responseObject.has("errorCode") && responseObject.optInt("errorCode") == 403) {
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callToSupportUri();
                                        }
                                    }).start();
                                }
                            }
                        });
                        return;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a suggestion at the given adapter position. Position -1 is ignored.
     */
    public void removeItem(int position) {
        if (position != -1) {
            try {
                // The removal and the label update run on the main thread. Once the list is empty,
                // the no-data view and the plain tab label are shown. Otherwise the label shows
                // the remaining count, for example " (2)".
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.post(new Runnable() {
                    public void run() {
                        if (suggesteduserModels != null && suggesteduserModels.size() > 0) {
                            suggesteduserModels.remove(position);
                            suggestedUserAdapter.notifyDataSetChanged();
                        }
                        if (suggesteduserModels == null || suggesteduserModels.size() == 0) {
                            suggested_list.setVisibility(View.GONE);
                            tv_newlyAddText.setVisibility(View.GONE);
                            nodata_view.setVisibility(View.VISIBLE);
                            suggest_user_tab.setText(getString(R.string.Suggested_Users));
                        } else {
                            suggest_user_tab.setText(getString(R.string.Suggested_Users) + " (" + suggesteduserModels.size() + ")");
                        }
                    }
                });
                // Admins also send message 68 to newmessageUiHandler. It is sent right away,
                // before the posted removal has run.
                if (suggesteduserModels != null && member_role == 1) {
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(68).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pull-to-refresh only stops the spinner and reloads nothing.
     */
    @Override
    public void onRefresh() {
        try {
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound in initializeViews, with this activity as its refresh listener.
     */
    SwipeRefreshLayout swipeRefresh;

    /**
     * Called with the adapter's current item count. The adapter count becomes one less, so 3 rows
     * become 2, and user_count drops by one so tv_add_more continues from there.
     */
    public void removeItemPosition(int position, int itemCount) {

        user_count--;
        adapter.setCount(itemCount - 1);
        adapter.notifyDataSetChanged();
    }
}
