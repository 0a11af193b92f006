/*
 * Decides where each launch of the app goes and prepares local state on the way there. When the
 * shared preferences say the user is logged in, a worker thread starts or stops background
 * services and schedules a network job. Meanwhile the main thread routes to login, new-user setup,
 * data restore or home, depending on the new_update, isaccount_verified, workspace_ids and
 * restoreStatus values. When the user is logged out, an app link with a q= query is posted to the
 * server, and the returned user and workspaces are written to the local tables and preferences
 * before routing the same way. Every exit ends in the overridden finish(), and the static
 * Helper.isUnLocked and HandlerHolder handlers are the state it shares with the rest of the app.
 */
package com.torviro.troopmessenger.activity;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.login.login.presenter.LoginPresenter;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.AppSettingsTable;
import com.torviro.troopmessenger.database.BaseTable;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.LockListener;
import com.torviro.troopmessenger.ui.Setting.Model.Settings;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.ClosingService;
import com.torviro.troopmessenger.service.LocationService;
import com.torviro.troopmessenger.service.NetworkSchedulerService;
import com.torviro.troopmessenger.service.ServiceSendAttachments;
import com.torviro.troopmessenger.service.UnreadMessagesSentService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LockListener with empty cancle and confirm bodies, so those two callbacks have no
 * effect here; unlocking is handled by the loackListner messages instead.
 */
public class SplashScreenActivity extends Activity implements LockListener {


    ImageView logo_image;
    JobScheduler jobScheduler;

    Calendar calendar;

    /**
     * The four table fields are fetched lazily through getInstance just before first use, so each
     * method checks for null before touching its table.
     */
    WorkspaceTable workspaceTable;
    UsersTable usersTable;
    ConversationTable conversationTable;
    AppSettingsTable appSettingsTable;
    BaseTable baseTable;
    SharedPreferences sharedPreferences;
    private LoginPresenter presenter;
    /**
     * Row 1 from the app settings table, loaded only on the logged-in path; validateLock reads its
     * value without a null check, so a pin must not be validated before this is set.
     */
    Settings settingsSecurity;
    /**
     * Dismissed after a successful unlock whenever it is non-null.
     */
    BottomSheetDialogFragment setImageLockFragment;

    /**
     * Lock outcomes arrive as messages: what 1 is an unlock attempt and what 2 is a cancel; any
     * other value is ignored.
     */
    Handler loackListner = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what)
            {
                case 1:
                    // type 3 is the fingerprint lock, anything else carries a pin to check
                    if (settingsSecurity != null && settingsSecurity.getType() == 3)
                    {
                        Helper.isUnLocked = true;
                        if (setImageLockFragment != null)
                        {
                            setImageLockFragment.dismiss();
                        }
                        openHomePage(0);
                    }else{
                        // For non-fingerprint locks the entered pin must arrive as a String in
                        // obj; any other object type makes this cast throw.
                        String lock = (String) message.obj;
                        validateLock(lock);
                    }


                    break;

                case 2:
                    // A cancelled lock resets the shared unlock flag before leaving, so other
                    // screens that read Helper.isUnLocked treat the app as still locked.
                    Helper.isUnLocked = false;
                    onBackPressed();

                    break;
            }
        }
    };

    /**
     * Reacts only to what 2, which starts the delayed re-post in sendEventHandler; other message
     * codes fall through with no action.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what)
            {

                case 2:
                    sendEventHandler();
                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout and before any network call, so the HTTPS request in callApi uses
        // whatever provider this step installed.
        updateAndroidSecurityProvider(this);


        setContentView(R.layout.splashscreen_layout);

        // The same preferences file is opened by name again in clearData and runBackgroundService;
        // all of them read and write one shared set of keys.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);


        AppSocket.SOCKET_OPENED_ACTIVITY = 3;


        logo_image = findViewById(R.id.logo_image);

        // From API 21 the platform inflates vector drawables itself; older versions need
        // VectorDrawableCompat to load the same vector resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logo_image.setImageResource(R.drawable.ic_logo);
        } else {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_logo, null);
            logo_image.setImageDrawable(vectorDrawableCompat);
        }







        // loginStatus is written as true only by the app-link login in getTheResponce within this
        // file, and clearData removes it.
        if (sharedPreferences.getBoolean("loginStatus", false) == true) {


            if (appSettingsTable == null)
            {
                appSettingsTable = AppSettingsTable.getInstance(this);
            }
            if (settingsSecurity == null)
            {
                // Settings row 1 holds the lock configuration whose type and value the lock
                // handler and validateLock compare against.
                settingsSecurity = appSettingsTable.getSettings(1);
            }

            if (usersTable == null)
            {
                usersTable = UsersTable.getInstance(this);
            }

            if (baseTable == null)
            {
                baseTable = BaseTable.getInstance(this);
            }

            // new_update is set to 1 by getTheResponce and kept by clearData. A logged-in state
            // without it, for example loginStatus true but new_update missing (read as 0), is sent
            // back to login instead of going on.
            if (sharedPreferences.getInt("new_update",0) == 0)
            {
                Navigation.getInstance().login(this);
                finish();
                return;
            }

            // Service work runs on a worker thread so it does not block routing. It runs at the
            // same time as the checks below, so the activity may already be finishing while
            // services are still being started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // runBackgroundService comes before scheduleJob because on API 26+ it may call
                    // cancelAll; scheduling first would let that cancel the freshly scheduled job.
                    runBackgroundService();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // ClosingService is started only while the app is in the foreground and
                        // not already running, so repeated launches do not start a second copy.
                        if (Helper.getInstance().isAppForground(SplashScreenActivity.this) && !Helper.getInstance().isMyServiceRunning(ClosingService.class, SplashScreenActivity.this))
                        {
                            startService(new Intent(SplashScreenActivity.this, ClosingService.class));
                        }

                        scheduleJob();
                    }
                }
            }).start();

            // an unverified account may go on only when it belongs to more than one workspace
            int userCount  = (sharedPreferences.getString("workspace_ids","").split(",")).length;
            // Worked cases: verified 1 passes; verified 0 with workspace_ids "12,15" (count 2)
            // passes; verified 0 with "12" (count 1) goes to new-user setup. An empty string also
            // splits to one element, so it counts as 1. Any other value, such as 2, always goes to
            // new-user setup.
            if (sharedPreferences.getInt("isaccount_verified", 0) != 1 && !(sharedPreferences.getInt("isaccount_verified", 0) == 0 && userCount > 1) )
            {

                Navigation.getInstance().addNewUser(this,  false, 0);
                this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                finish();
                return;
            }



            // With restoreStatus set, this branch registers uiHandler, only while connected, and
            // opens home.
            if (sharedPreferences.getBoolean("restoreStatus",false)){
                // The conversation table is fetched here so its singleton exists before home
                // opens.
                if (conversationTable == null)
                {
                    conversationTable = ConversationTable.getInstance(this);
                }

                if ( Helper.getConnectivityStatus(this))
                {

                    HandlerHolder.mainActivityUiHandler = uiHandler;

                }
                openHomePage(0);


            }else
            {
                // Without restoreStatus, local data is wiped first. clearData also removes
                // loginStatus, so if the restore screen is left before finishing, the next launch
                // takes the logged-out path.
                clearData();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The 1.5 s pause keeps the splash visible before the restore screen
                            // replaces it.
                            Thread.sleep(1500);
                            Navigation.getInstance().restoreData(SplashScreenActivity.this);
                            SplashScreenActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


        } else{

            try{
                // Only an intent that carries extras is examined. An intent with a data URI but no
                // extras goes straight to login.
                if (getIntent().getExtras() != null)
                {
                    Intent appLinkIntent = getIntent();
                    appLinkIntent.getAction();
                    Uri appLinkData = appLinkIntent.getData();
                    if (appLinkData != null && !appLinkData.toString().isEmpty())
                    {
                        // A URI whose scheme java.net.URL does not know throws
                        // MalformedURLException; the catch below turns that into the login page.
                        URL url = new URL(String.valueOf(appLinkData));
                        if (url.toString().isEmpty()){
                            openLoginPage();

                        }
                        else {
                            // For a link such as ...?q=abc, the query "q=abc" is handed to
                            // callApi; a link with no query opens login.
                            if (url.getQuery() != null && !url.getQuery().isEmpty()){
                                callApi(url.getQuery());
                            }
                            else {
                                openLoginPage();
                            }
                        }
                    }else{
                        openLoginPage();
                    }
                }else{

                    openLoginPage();
                }


            }catch (Exception e)
            {
                e.printStackTrace();
                openLoginPage();
            }

        }

    }

    private void checkAndDisableFingerPrintActvity() {
        if (settingsSecurity != null && settingsSecurity.getStatus() == 1 && settingsSecurity.getType() == 3 && !chekFingerPrintAdded())
        {
            ContentValues values = new ContentValues();
            values.put("settings_type", 1);
            values.put("status", 0);
            appSettingsTable.addOrUpdate(values);
        }
    }


    private boolean chekFingerPrintAdded() {
        FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        return fm.hasEnrolledFingerprints();
    }


    /**
     * Sends the part after "q=" to the app-link login endpoint. For "q=abc" the split gives ["",
     * "abc"] and "abc" is sent. For "x=1&q=abc&y=2" the value sent is "abc&y=2". For "q=" alone,
     * split drops the trailing empty string, leaving length 1, so login opens.
     */
    private void callApi(String data) {
        try{
            JSONObject json = new JSONObject();
            if (data.contains("q=")){
                String array[] = data.split("q=");
                if (array.length > 1){
                    json.put("data", array[1]);
                    json.put("token", Constants.API_SECURITY_KEY);
                    // The response is used as soon as requestServer returns it, so this method
                    // waits for that call before routing.
                    JSONObject response = ApiHelper.getInstance().requestServer(SplashScreenActivity.this,json,"https://www.chatapp.example/api/user/app-link-login");

                    getTheResponce(response);
                }
                else {
                    openLoginPage();
                }
            }else{
                openLoginPage();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The response must carry success true and a user object; otherwise, or on any exception in
     * the inner block, the login page opens, and that path also truncates the database.
     */
    private void getTheResponce(JSONObject response) {
        try{
            if (response != null && response.optBoolean("success")){
                try{
                    if (workspaceTable == null)
                    {
                        workspaceTable = WorkspaceTable.getInstance(this);
                    }
                    if (usersTable == null)
                    {
                        usersTable = UsersTable.getInstance(this);
                    }

                    if (conversationTable == null)
                    {
                        conversationTable = ConversationTable.getInstance(this);
                    }

                    if (calendar == null)
                    {
                        calendar = Calendar.getInstance();
                    }



                    // The current device time, formatted as yyyy-MM-dd HH:mm:ss, is passed through
                    // Helper.localTimeToIndiaTime. The result stamps updated_at and both sync
                    // times below.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String created_at = sdf2.format(calendar.getTime());
                    String currentTimeIndianTimeZone = Helper.getInstance().localTimeToIndiaTime(created_at);




                    ContentValues userValues = new ContentValues();
                    ContentValues workspacevalue = new ContentValues();



                    // optJSONObject returns null when "user" is absent, so the first read here
                    // throws a NullPointerException that the inner catch turns into the login
                    // page.
                    userValues.put("user_id", response.optJSONObject("user").optInt("user_id"));
                    userValues.put("user_label",  response.optJSONObject("user").optString("user_label"));
                    userValues.put("name", response.optJSONObject("user").optString("name"));
                    userValues.put("user_avatar", response.optJSONObject("user").optString("user_avatar"));
                    userValues.put("is_favourite", response.optJSONObject("user").optString("is_favourite"));
                    userValues.put("is_muted", response.optJSONObject("user").optInt("is_muted"));
                    userValues.put("mobile", response.optJSONObject("user").optString("mobile"));
                    userValues.put("email", response.optJSONObject("user").optString("email"));
                    userValues.put("designation_name", response.optJSONObject("user").optString("designation_name"));
                    userValues.put("designation_id", response.optJSONObject("user").optString("designation"));
                    userValues.put("created_at", response.optJSONObject("user").optString("created_at"));
                    userValues.put("updated_at", currentTimeIndianTimeZone);
                    userValues.put("user_status", 1);
                    // role must be an integer string: "3" stores 3, while "" or "admin" throws
                    // NumberFormatException and the user is sent to login.
                    userValues.put("user_role", Integer.parseInt(response.optJSONObject("user").optString("role")));
                    // company must be a nested object; if it is missing, optJSONObject gives null
                    // and this line throws.
                    userValues.put("company",  response.optJSONObject("user").optJSONObject("company").optString("company_name"));
                    userValues.put("company_city", response.optJSONObject("user").optString("city"));
                    userValues.put("is_self_profile", 1);
                    userValues.put("workspace_id",  response.optJSONObject("user").optJSONObject("company").optString("workspace_id"));


                    JSONArray jsonArray = response.optJSONObject("user").optJSONArray("workspaces");
                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        // One ContentValues object is reused for every workspace. Each iteration
                        // overwrites the same six keys before addWorkspace, so each call receives
                        // only that element's values.
                        for (int i=0; i < jsonArray.length(); i++)
                        {
                            // getString, unlike the opt reads, throws JSONException when user_id
                            // is missing, which aborts the loop and leads to the login page.
                            workspacevalue.put("user_id", response.optJSONObject("user").getString("user_id"));
                            workspacevalue.put("created_at", response.optJSONObject("user").optString("created_at"));
                            workspacevalue.put("updated_at", currentTimeIndianTimeZone);
                            workspacevalue.put("is_orange_member", jsonArray.optJSONObject(i).optInt("is_orange_member"));
                            workspacevalue.put("workspace_name", jsonArray.optJSONObject(i).optString("workspace_name"));
                            workspacevalue.put("workspace_id", jsonArray.optJSONObject(i).optString("workspace_id"));
                            workspaceTable.addWorkspace(workspacevalue);
                        }
                    }


                    // Preferences are written only after the self profile row is stored; a failed
                    // insert shows an error toast and returns to login.
                    if (usersTable.addUser(userValues))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("user_id", response.optJSONObject("user").optString("user_id"));
                        editor.putString("user_f_name", response.optJSONObject("user").optString("name"));
                        editor.putString("user_l_name", response.optJSONObject("user").optString("last_name"));
                        editor.putString("user_phone", response.optJSONObject("user").optString("mobile"));
                        editor.putString("user_phone_c_code", response.optJSONObject("user").optString("mobile_prefix"));
                        editor.putString("user_pic", response.optJSONObject("user").optString("user_avatar"));
                        editor.putString("user_email", response.optJSONObject("user").optString("email"));
                        editor.putString("designation", response.optJSONObject("user").optString("designation"));
                        editor.putString("department", response.optJSONObject("user").optString("department"));
                        editor.putString("user_role", response.optJSONObject("user").optString("role"));
                        editor.putString("dob", response.optJSONObject("user").optString("dob"));
                        editor.putString("joining_date", response.optJSONObject("user").optString("joining_date"));
                        editor.putString("emp_id", response.optJSONObject("user").optString("emp_id"));
                        editor.putString("company_id", response.optJSONObject("user").optString("company_id"));
                        editor.putString("reporting_boss_id", response.optJSONObject("user").optString("reporting_boss_id"));
                        editor.putString("is_profile_complete", response.optJSONObject("user").optString("is_profile_complete"));
                        editor.putBoolean("is_can_track", response.optJSONObject("user").optBoolean("is_track"));
                        editor.putString("multidency_token",  response.optJSONObject("user").optString("api_key"));
                        editor.putString("company_name",  response.optJSONObject("user").optString("company_name"));
                        editor.putString("company_db_name", response.optJSONObject("user").optString("db_adapter_name"));
                        // These values drive onCreate on the next launch: loginStatus true and
                        // new_update 1 keep the user out of login, and isaccount_verified feeds
                        // the workspace-count check there.
                        editor.putInt("isaccount_verified", response.optJSONObject("user").optInt("is_account_verified"));
                        editor.putBoolean("loginStatus", true);
                        editor.putBoolean("notification_message_preview", true);
                        editor.putBoolean("group_notification_enable", true);
                        editor.putBoolean("user_notification_enable", true);
                        editor.putString("sync_messages_by_time", currentTimeIndianTimeZone);
                        editor.putString("sync_contacts_by_time", currentTimeIndianTimeZone);
                        editor.putInt("new_update", 1);
                        editor.putString("uuid_number", response.optJSONObject("user").optString("uuid"));

                        // The count comes from the workspace table, not the response. For example,
                        // ids "3,7" give userCount 2, which the verification routing below uses.
                        String worspaces = workspaceTable.getWorkspaceIds();
                        int userCount  = (worspaces.split(",")).length;

                        editor.putString("workspace_ids", worspaces);


                        // workspace_ids_array is written only when the converted text is non-empty
                        // after trimming.
                        if (Helper.getInstance().convert(worspaces).toString() != null && !Helper.getInstance().convert(worspaces).toString().trim().isEmpty())
                        {
                            editor.putString("workspace_ids_array",  Helper.getInstance().convert(worspaces).toString());
                        }

                        // users_added is set only when the server reports more than one user;
                        // otherwise the key is left as it was.
                        if (response.optJSONObject("user").optInt("user_count") > 1) {
                            editor.putBoolean("users_added", true);
                        }


                        String all_users =  Helper.getInstance().getAllWorkspaceUserids(worspaces);
                        if (all_users != null && !all_users.trim().isEmpty() && !all_users.equals("null"))
                        {
                            editor.putString("workspace_all_userids", all_users);
                        }

                        editor.putInt("image_download_network_status", 0);
                        editor.putInt("video_download_network_status", 0);
                        editor.putInt("docs_download_network_status", 0);
                        editor.putInt("image_compression_status", 2);
                        editor.putInt("notification_status", 1);
                        editor.putInt("app_open_time", 0);



                        // apply writes asynchronously; the in-memory preferences already hold the
                        // new values for the routing that follows.
                        editor.apply();
                        if (HandlerHolder.applicationHandler != null)
                        {
                            HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
                        }

                        // Same rule as onCreate: verified 1 goes to restore; verified 0 with two
                        // or more workspaces goes to restore; verified 0 with one workspace, or
                        // any other value, goes to new-user setup.
                        if (response.getJSONObject("user").optInt("is_account_verified") == 1){
                            navigateToRestore();
                        }
                        else if (!(response.optJSONObject("user").optInt("is_account_verified") == 0 && userCount > 1)){
                            Navigation.getInstance().addNewUser(this, true,0);
                            finish();
                        }
                        else {
                            navigateToRestore();
                        }
                    }else{
                        ToastUtil.getInstance().showToast(this,this.getString(R.string.Something_went_wrong));
                        openLoginPage();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    openLoginPage();
                }
            }else{
                openLoginPage();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the restore flow and closes the splash; getTheResponce calls it only after the login
     * data has been saved.
     */
    public void navigateToRestore() {
        Navigation.getInstance().restoreData(SplashScreenActivity.this);
        finish();
    }


    /**
     * Waits 1.5 s on a worker thread, truncates the local database, then opens login. A truncation
     * failure is only logged, so navigation still happens, and any partial rows from a failed
     * app-link login are removed.
     */
    public void openLoginPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    try {
                        BaseTable table = BaseTable.getInstance(SplashScreenActivity.this);
                        table.truncateDataBase();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    Navigation.getInstance().login(SplashScreenActivity.this);
                    SplashScreenActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getKeyHash(String type) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.torviro.troopmessenger", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(type);
                md.update(signature.toByteArray());
                final String something = new String(Base64.encode(md.digest(),0));
                Toast.makeText(SplashScreenActivity.this, something, Toast.LENGTH_LONG).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            Toast.makeText(SplashScreenActivity.this, something, Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
        catch (Exception e) {
        }
    }

    /**
     * time is the delay in milliseconds before home opens. All callers pass 0.
     */
    private void openHomePage(final int time) {
        // Unlike openLoginPage, this keeps the database as it is and only navigates to home on a
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    Navigation.getInstance().home(SplashScreenActivity.this,1,false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Every exit from this activity goes through here, so each one applies the left-slide
     * transition even when the caller already requested it.
     */
    @Override
    public void finish() {
        super.finish();
       this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    @Override
    public void cancle() {
    }

    /**
     * A null pin is ignored. A matching pin sets the shared unlock flag, closes the lock sheet and
     * opens home; a wrong pin only shows an "Invalid" toast and leaves the lock in place.
     */
    public void validateLock(String pin)
    {
        if (pin != null)
        {
            final String oldLockPin = settingsSecurity.getValue();
            if (oldLockPin.equals(pin))
            {
                Helper.isUnLocked = true;

                if (setImageLockFragment != null)
                {
                    setImageLockFragment.dismiss();
                }

                openHomePage(0);
            }else{
                ToastUtil.getInstance().showToast(this, this.getString(R.string.Invalid));
            }
        }
    }

    @Override
    public void confirm() {
    }

    /**
     * The Handler is created on the thread running uiHandler's callback, the main looper. After
     * 3000 ms it sends what 2 to whichever handler HandlerHolder holds at that moment; if that is
     * still uiHandler, the cycle repeats every 3 s.
     */
    private void sendEventHandler() {
        try{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HandlerHolder.mainActivityUiHandler != null)
                        {
                            HandlerHolder.mainActivityUiHandler.obtainMessage(2).sendToTarget();
                        }
                    }
                },3000);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean checkIfLoginEmployeeisExits() {
        boolean status = false;
        try
        {
            if (conversationTable == null)
            {
                conversationTable = ConversationTable.getInstance(SplashScreenActivity.this);
            }

            if (sharedPreferences == null)
            {
                sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }

            String worspaceIds = sharedPreferences.getString("workspace_ids","");


            if (!worspaceIds.contains(","))
            {
                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(worspaceIds);
                boolean userStatus = conversationTable.getUserActive(user_id, worspaceIds);
                status = userStatus;
            }else{
                String [] workspaceIdsArray = worspaceIds.split(",");
                for (int i=0; i < workspaceIdsArray.length; i++)
                {
                    String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceIdsArray[i]);
                    boolean userStatus = conversationTable.getUserActive(user_id, workspaceIdsArray[i]);

                    if (userStatus)
                    {
                        status  = userStatus;
                        break;
                    }
                }
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    private void setTheWifiState() {
        String androidId = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        long currentTime = System.currentTimeMillis();
        final String Android_id = androidId + currentTime;
        SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_id", Android_id);
        editor.putInt("image_compression_status", 2);
        editor.putInt("notification_status", 1);
        editor.putInt("updates", 1);
        editor.apply();
    }

    /**
     * Uses job id 0, needs charging and any network, and runs after at least 1 s and at most 2 s.
     * It persists across reboots, and scheduling the same id again replaces the pending job. It is
     * skipped while NetworkSchedulerService is already running.
     */
    private void scheduleJob() {
        try{
            if (!Helper.getInstance().isMyServiceRunning(NetworkSchedulerService.class, this))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    JobInfo myJobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class)).setRequiresCharging(true).setMinimumLatency(1000).setOverrideDeadline(2 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true).build();

                    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null)
                    {
                        jobScheduler.schedule(myJobInfo);
                    }
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On API 26+, if BackgroundServiceForOreo is running, every job this app has scheduled is
     * cancelled before the services are rearranged.
     */
    private void runBackgroundService() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, this)) {
                    jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    jobScheduler.cancelAll();
                }
            }

            SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            String track_option_users = sharedPreferences.getString("location_tracking_users_array", "");

            // Examples: "[5,9]" becomes "5,9", so LocationService is started, or sent message 1 if
            // it is already running. "[]" becomes empty and "null" or blank fails the check; in
            // both cases the location handler gets message 0, if one is registered.
            if (track_option_users != null && !track_option_users.trim().isEmpty() && !track_option_users.equals("null"))
            {
                String replaced = track_option_users.replace("[","").replace("]","");
                if (replaced.length() > 0){
                    if (!Helper.getInstance().isMyServiceRunning(LocationService.class, this)) {
                        // From API 26, startForegroundService is used here; it obliges the service
                        // to call startForeground shortly after it starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(this, LocationService.class));
                        } else {
                            startService(new Intent(this, LocationService.class));
                        }
                    }else{
                        if (HandlerHolder.locationServiceUiHandler != null)
                        {
                            HandlerHolder.locationServiceUiHandler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
                else {
                    if (HandlerHolder.locationServiceUiHandler != null)
                    {
                        HandlerHolder.locationServiceUiHandler.obtainMessage(0).sendToTarget();
                    }
                }
            }else{
                if (HandlerHolder.locationServiceUiHandler != null)
                {
                    HandlerHolder.locationServiceUiHandler.obtainMessage(0).sendToTarget();
                }
            }

            // These three services are stopped only if running, and the background handler then
            // gets message 1 when one is registered.
            if (Helper.getInstance().isMyServiceRunning(BackgroundServiceForOreo.class, this)){
                stopService(new Intent(this, BackgroundServiceForOreo.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ServiceSendAttachments.class, this)){
                stopService(new Intent(this, ServiceSendAttachments.class));
            }
            if (Helper.getInstance().isMyServiceRunning(UnreadMessagesSentService.class, this)){
                stopService(new Intent(this, UnreadMessagesSentService.class));
            }


            if (HandlerHolder.backgroundservice != null)
            {
                HandlerHolder.backgroundservice.obtainMessage(1).sendToTarget();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void handleIntent() {
        Intent appLinkIntent = getIntent();
        appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null)
        {
            String dataString = appLinkData.getLastPathSegment();
            String url = "https://www.chatapp.example";
            Uri openUri = Uri.parse(url);
            Uri.Builder urlBuilder = openUri.buildUpon();
            urlBuilder.appendPath(dataString);
            urlBuilder.build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report the same view action, built fresh each time by
        // getMessengerViewAction, so every start is matched by an end.
        FirebaseUserActions.getInstance(getApplicationContext()).start(getMessengerViewAction());
    }

    @Override
    protected void onStop() {

        FirebaseUserActions.getInstance(getApplicationContext()).end(getMessengerViewAction());
        super.onStop();
    }

    /**
     * Upload is turned off in the metadata, so the action is not uploaded.
     */
    private Action getMessengerViewAction() {
        return new Action.Builder("CommentAction").setObject(
                "chatapp",
                "https://www.chatapp.example")
                .setMetadata(new Action.Metadata.Builder().setUpload(false)).build();
    }

    /**
     * Reads the values to keep before clearing, because clear() would remove them. Kept:
     * user_email, the three download statuses, image_compression_status, notification_status and
     * new_update. fcm_token is kept only while connected, so an offline wipe drops it. Every other
     * key, including loginStatus and restoreStatus, is removed.
     */
    public void clearData()
    {
        try{
            String fcm_token_value = "";
            sharedPreferences.getString("user_email","");
            fcm_token_value = sharedPreferences.getString("fcm_token","");

            // Opened by the same name as the field, so both refer to the same preferences file.
            SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            String email = sharedPreferences.getString("user_email","");

            int new_update = this.sharedPreferences.getInt("new_update",0);
            int image_download_network_status = this.sharedPreferences.getInt("image_download_network_status",0);
            int video_download_network_status = this.sharedPreferences.getInt("video_download_network_status",0);
            int docs_download_network_status = this.sharedPreferences.getInt("docs_download_network_status",0);
            int image_compression_status = this.sharedPreferences.getInt("image_compression_status", 0);
            int notification_status = this.sharedPreferences.getInt("notification_status",0);

            // The clear and the puts that follow are separate applies; they are committed in call
            // order, so the kept values survive the clear.
            sharedPreferences.edit().clear().apply();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_email", email);
            if (com.torviro.troopmessenger.Helper.Helper.getConnectivityStatus(this)) {
                editor.putString("fcm_token", fcm_token_value);
            }
            editor.putInt("image_compression_status", image_compression_status);
            editor.putInt("video_download_network_status", video_download_network_status);
            editor.putInt("image_download_network_status", image_download_network_status);
            editor.putInt("docs_download_network_status", docs_download_network_status);
            editor.putInt("notification_status", notification_status);

            editor.putInt("new_update", new_update);

            editor.apply();

            // After the preferences are reset, all local tables are truncated so the restore flow
            // starts from empty storage.
            BaseTable table = BaseTable.getInstance(this);
            table.truncateDataBase();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * installIfNeeded brings the security provider up to date through Google Play services. A
     * repairable error shows the Play services error dialog, and a not-available error is ignored
     * so the launch continues with the existing provider.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(this);
            try {
                SSLContext sslContext;
                // Initialising with null managers uses the platform's default key and trust
                // managers; any failure is logged and does not stop the launch.
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (GooglePlayServicesRepairableException
                me) {
            GooglePlayServicesUtil.getErrorDialog(me.getConnectionStatusCode(), callingActivity, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }
}
