/*
 * Restores a signed-in user's data: it checks the stored login and verification flags, then starts
 * worker threads that fetch global settings, permissions, contacts and messages from the server
 * and write them into local tables and preferences. Each worker reports to the main-thread handler
 * stored in HandlerHolder by message code: 1 shows the waiting state, 3 means contacts and
 * messages are both stored, and 4 means a part failed, which drives up to two retries per part
 * before a slow-network prompt. The flags contact_insert and message_insert are shared across
 * threads, and whichever of getContacts or messageInserted finds both set writes restoreStatus and
 * posts code 3, which leads to the home screen. A 403 reply on any request goes through Helper's
 * access-token refresh and reruns the same request when the callback receives what 1.
 */
package com.torviro.troopmessenger.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.amazonaws.util.Base64;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.BaseTable;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.DatabaseHelper;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the restore screen and coordinates the background restore, and implements the click
 * listener only for the retry image.
 */
public class RestoreActivity extends BaseAppCompactActivity implements View.OnClickListener {
    SharedPreferences sp;
    DatabaseHelper databaseHelper;
    UsersTable usersTable;
    PermissionTable permissionTable;
    String loginuser_id;
    ConversationTable conversationTable;
    Button startRestore;
    ImageView sync_image;
    TextView info_textview;
    ProgressBar loadingprogress;
    /**
     * Becomes true only once code 3 has finished the restore. Until then back presses are ignored
     * and a tap on the retry image restarts the sync instead of going home.
     */
    boolean syncStatus = false;
    /**
     * Set by updateUI to the size of the last message batch it received.
     */
    int length_of_array = 0;
    /**
     * contact_insert records that the contact part succeeded. contactinserting is set true when a
     * contact request starts and false when it fails, so handler code 4 knows whether contacts
     * need a retry.
     */
    public boolean contact_insert = false, contactinserting = true;
    /**
     * Plays the same role as the contact pair above, but for the message part, which is set by
     * updateUI and messageInserted.
     */
    public boolean message_insert = false, messagesinserting = true;
    /**
     * Count retries per part from handler code 4. Each is raised before it is compared, so a part
     * is refetched at most twice before the slow-network prompt shows.
     */
    int contactCallingTime = 0, messageCallingTime = 0;
    com.torviro.troopmessenger.dialog.ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read and applied before setContentView, so the layout inflates with the
        // stored light or dark style. Any value other than 1 gives the light theme.
        sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        int theme = sp.getInt("theme", 0);
        if (theme == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_restore);

        // Sets the process-wide night mode to match the stored theme, so AppCompat resources
        // resolve the same way as the theme chosen above.
        if (sp.getInt("theme", 0) == 1) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        databaseHelper = new DatabaseHelper(this);

        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }

        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(this);
        }


        // A user who is not logged in is sent to the login screen, and this activity closes before
        // any view or restore state is set up.
        boolean loginstatus = sp.getBoolean("loginStatus", false);
        if (!loginstatus) {
            Navigation.getInstance().login(this);
            finish();
        } else {
            // An empty preference still splits into one empty element, so workspaces is 1. For
            // example, "a,b" gives 2, which lets an unverified account continue because it has
            // more than one workspace.
            String strlspl[] = sp.getString("workspace_ids", "").split(",");
            int workspaces = strlspl.length;
            if (sp.getInt("isaccount_verified", 0) == 1 ||
                    (sp.getInt("isaccount_verified", 0) == 0) && workspaces > 1) {
                // Only verified accounts, or unverified ones with several workspaces, reach the
                // restore. Everyone else goes to the add-user flow below.
                loginuser_id = sp.getString("uuid_number", "");
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(RestoreActivity.this);
                }
                startRestore = (Button) findViewById(R.id.startRestore);
                sync_image = (ImageView) findViewById(R.id.sync_image);
                info_textview = (TextView) findViewById(R.id.info_textview);
                loadingprogress = (ProgressBar) findViewById(R.id.loadingprogress);
                sync_image.setOnClickListener(this);
                loadingprogress.setVisibility(View.VISIBLE);

                // API 21 and above load the vector resource directly. Older versions inflate it
                // through VectorDrawableCompat.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    sync_image.setImageResource(R.drawable.ic_sync1);
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sync_image.setImageResource(R.drawable.ic_sync1);
                } else {
                    Resources res = getResources();
                    Drawable vectorDrawable = VectorDrawableCompat.create(res, R.drawable.ic_sync1, null);
                    sync_image.setImageDrawable(vectorDrawable);
                }

                // Registered before callApis, because the workers and callApis only post through
                // HandlerHolder and skip the post when it is null. Without this, codes 1, 3 and 4
                // would never reach this screen.
                HandlerHolder.restoreactivityUiHandler = handler;

                progressBar = new com.torviro.troopmessenger.dialog.ProgressBar(this);

                // Clears any restoreStatus left by an earlier run, so code 3 only acts once both
                // parts of this run have stored their data.
                sp.edit().putBoolean("restoreStatus", false).apply();
                callApis();
            } else {
                // Accounts that fail the verification check are routed to adding a new user
                // instead of restoring.
                Navigation.getInstance().addNewUser(RestoreActivity.this, true, 0);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Matches only the exact combination of the normal UI type with a night flag. Any other
        // uiMode bits leave the screen as it is.
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                // Empties the restored messages and contacts before recreate, which runs onCreate
                // again and restarts the whole restore with the new theme.
                clearData();
                recreate();
                break;
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                clearData();
                recreate();
                break;
        }
    }

    /**
     * Starts four independent threads with no ordering between them. Only the contact and message
     * results can lead to code 3, while the global settings and permissions are stored on their
     * own.
     */
    private void callApis() {
        Thread Global = new Thread(new GlobalConstants());
        Global.start();
        Thread mPermssionAsync = new Thread(new SyncrThredPermission());
        mPermssionAsync.start();
        Thread mContactAsync = new Thread(new SyncrThredContact());
        mContactAsync.start();
        Thread mMessageAsync = new Thread(new SyncrThred());
        mMessageAsync.start();
        // Code 1 puts the screen into its waiting state while the threads run.
        if (HandlerHolder.restoreactivityUiHandler != null) {
            HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Built as a field initializer on the main thread, so it is bound to the main looper and its
     * cases may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Waiting state: hides the retry image, shows the spinner and the please-wait
                // text, and keeps back disabled.
                case 1:
                    if (sync_image != null) {
                        sync_image.setVisibility(View.GONE);
                    }
                    if (loadingprogress != null) {
                        loadingprogress.setVisibility(View.VISIBLE);
                    }
                    info_textview.setText(getString(R.string.Please_wait_while_we_sync_your_messages_This_process_may_take_some_time_Please_be_patient));

                    syncStatus = false;

                    break;
                // Only clears syncStatus and changes no views.
                case 2:
                    syncStatus = false;
                    break;
                // Checks restoreStatus again because code 3 can only follow a completed restore.
                // It notifies the application handler with codes 28 and 40, then waits 2000 ms on
                // a separate Handler before finishing.
                case 3:
                    if (sp.getBoolean("restoreStatus", false)) {
                        if (HandlerHolder.applicationHandler != null) {
                            HandlerHolder.applicationHandler.obtainMessage(28).sendToTarget();
                        }
                        if (HandlerHolder.applicationHandler != null) {
                            HandlerHolder.applicationHandler.obtainMessage(40).sendToTarget();
                        }
                        // Posted to a new Handler on the main looper, so the onDestroy cleanup of
                        // this handler does not remove it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sync_image != null) {
                                    sync_image.setVisibility(View.GONE);
                                }
                                if (loadingprogress != null) {
                                    loadingprogress.setVisibility(View.GONE);
                                }

                                Helper.getInstance().closeProgress(RestoreActivity.this);
                                syncStatus = true;
                                try {
                                    // Opens home only while the app is in the foreground.
                                    // Otherwise syncStatus stays true, and onRestart performs the
                                    // navigation when the user returns.
                                    if (Helper.getInstance().isAppForground(RestoreActivity.this)) {
                                        syncStatus = true;
                                        Navigation.getInstance().home(RestoreActivity.this, 0, true);
                                        RestoreActivity.this.finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    }
                    break;
                // A failure report. Retries happen only if at least one part has already
                // succeeded, and otherwise the slow-network prompt shows at once. For a message
                // failure, the counter goes 1 and 2, each starting a new SyncrThred, and on 3 the
                // prompt shows. Messages are checked before contacts.
                case 4:
                    if (message_insert || contact_insert) {
                        // messagesinserting is false only after a failed message attempt.
                        // SyncrThred sets it true again at its start, so a code 4 that arrives
                        // during that request retries contacts instead.
                        if (!messagesinserting) {
                            messageCallingTime++;
                            if (messageCallingTime <= 2) {
                                Thread thread = new Thread(new SyncrThred());
                                thread.start();
                            } else {
                                if (sync_image != null) {
                                    sync_image.setVisibility(View.VISIBLE);
                                }
                                if (loadingprogress != null) {
                                    loadingprogress.setVisibility(View.GONE);
                                }

                                info_textview.setText(getString(R.string.slownetwork_detect));
                                syncStatus = false;
                            }
                        } else if (!contactinserting) {
                            contactCallingTime++;
                            if (contactCallingTime <= 2) {
                                Thread thread = new Thread(new SyncrThredContact());
                                thread.start();
                            } else {
                                if (sync_image != null) {
                                    sync_image.setVisibility(View.VISIBLE);
                                }
                                if (loadingprogress != null) {
                                    loadingprogress.setVisibility(View.GONE);
                                }
                                info_textview.setText(getString(R.string.slownetwork_detect));
                                syncStatus = false;
                            }
                        }
                    } else {
                        // Neither part has succeeded, so no retry is started and the user must tap
                        // the retry image.
                        if (sync_image != null) {
                            sync_image.setVisibility(View.VISIBLE);
                        }
                        if (loadingprogress != null) {
                            loadingprogress.setVisibility(View.GONE);
                        }

                        info_textview.setText(getString(R.string.slownetwork_detect));
                        syncStatus = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        if (!syncStatus) {
            // back is ignored until the restore has finished
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers the case where code 3 finished while the app was in the background, so home opens
        // once the activity is visible again.
        if (syncStatus) {
            try {
                if (Helper.getInstance().isAppForground(RestoreActivity.this)) {
                    syncStatus = true;
                    Navigation.getInstance().home(RestoreActivity.this, 0, true);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The retry image is only made visible by the slow-network paths of code 4. A tap wipes
        // the local messages and contacts before fetching again.
        if (v.getId() == R.id.sync_image) {

            if (loadingprogress != null) {
                loadingprogress.setVisibility(View.VISIBLE);
            }
            clearData();
            sync_image.setVisibility(View.GONE);
            info_textview.setText(getString(R.string.Please_wait_while_we_sync_your_messages_This_process_may_take_some_time_Please_be_patient));
            // If the restore had already finished, the tap opens home with argument 1. Otherwise
            // it restarts the message and contact parts but leaves the retry counters as they are.
            if (syncStatus) {
                Navigation.getInstance().home(RestoreActivity.this, 1, true);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                syncOfflineMessages();
                syncContacts();
            }
        }

    }

    /**
     * Every close, including the redirects from onCreate, uses the left slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    private void clearData() {
        // Calls BaseTable's truncateMessageContacts. It is used before a recreate and before a
        // manual retry, so the restored data does not pile up on top of earlier rows.
        BaseTable.getInstance(this).truncateMessageContacts();
    }



    private void storeLastMessage(JSONObject jsonObject) {
        try {
            // getBoolean throws when "success" is missing, and the catch below swallows it, so
            // nothing is stored in that case.
            if (jsonObject.getBoolean("success")) {
                String message_id = jsonObject.optString("message_id");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("user-last-message-id", message_id);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts another contact fetch from the caller's thread without waiting for it to finish.
     */
    public void syncContacts() {
        try {
            Thread mContactAsync = new Thread(new SyncrThredContact());
            mContactAsync.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks ConversationTable for user ids stored more than once and passes each user_id, id_count
     * and workspace_id back to removeDuplicateUserIds. An empty or null result does nothing. It
     * runs only after a contact insert succeeds.
     */
    public void getTheDuplicateUserIds() {
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(RestoreActivity.this);
        }
        try {
            List<JSONObject> duplicateUserIds = conversationTable.getDuplicateUserIds();
            if (duplicateUserIds != null && duplicateUserIds.size() > 0) {
                JSONArray duplictaeIdsArray = new JSONArray(duplicateUserIds);
                if (duplictaeIdsArray.length() > 0) {
                    for (int i = 0; i < duplictaeIdsArray.length(); i++) {
                        JSONObject obj = duplictaeIdsArray.getJSONObject(i);
                        conversationTable.removeDuplicateUserIds(obj.optString("user_id"), obj.optInt("id_count"), obj.optString("workspace_id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the activity, like messageInserted, so the check of both flags and the
     * restoreStatus write cannot interleave between the contact and message threads.
     */
    public synchronized void getContacts(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                JSONArray dataArr = jsonObject.optJSONArray("data");
                if (dataArr != null && dataArr.length() > 0) {
                    if (usersTable == null) {
                        usersTable = UsersTable.getInstance(RestoreActivity.this);
                    }
                    // API 23 and above use the addUserWithBlukInsertBulk variant of the bulk
                    // insert, and older versions use addUserWithBlukInsert. Either call's boolean
                    // result becomes contact_insert.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contact_insert = usersTable.addUserWithBlukInsertBulk(dataArr);
                    } else {
                        contact_insert = usersTable.addUserWithBlukInsert(dataArr);
                    }
                    if (contact_insert) {
                        getTheDuplicateUserIds();
                    }
                    // Only this path, with contacts actually stored, also writes sync_count and
                    // update_sync_count as 1 next to restoreStatus.
                    if (contact_insert && message_insert) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("restoreStatus", true);

                        editor.putInt("sync_count", 1);
                        editor.putInt("update_sync_count", 1);
                        editor.apply();
                        if (HandlerHolder.restoreactivityUiHandler != null) {
                            HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    // A successful reply with no contacts still counts as a finished contact part,
                    // so the restore can complete when messages are done.
                    contact_insert = true;
                    if (message_insert) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("restoreStatus", true);
                        editor.apply();
                        if (HandlerHolder.restoreactivityUiHandler != null) {
                            HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(3);
                        }
                    }
                }

                // Code 15 goes to the application handler after any successful reply, with or
                // without data.
                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(15).sendToTarget();
                }
            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                // The callback Handler is bound to the main Looper, since this worker thread runs
                // no message loop.
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            Thread getContactThread = new Thread(new SyncrThredContact());
                            getContactThread.start();
                        }
                    }
                });
            } else {
                // Any other reply, including null, marks contacts as failed and lets handler code
                // 4 decide whether to retry.
                contact_insert = false;
                contactinserting = false;

                if (HandlerHolder.restoreactivityUiHandler != null) {
                    HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.getInstance().detachProgress(this);
        // Clears the holder only while it still points at this instance's handler, so a handler
        // registered by another instance stays in place.
        if (HandlerHolder.restoreactivityUiHandler == handler) {
            HandlerHolder.restoreactivityUiHandler = null;
        }
        // Drops the codes still queued on this handler, so none of them run against the destroyed
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    public void syncOfflineMessages() {
        try {
            // Rereads the preferences before posting code 1 and starting a new message fetch.
            sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            if (HandlerHolder.restoreactivityUiHandler != null) {
                HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(1);
            }
            Thread getMessageThread = new Thread(new SyncrThred());
            getMessageThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getThePermissions(JSONObject jsonObject) {
        try {
            // Permissions are stored only when the array is present and not empty. The application
            // handler still gets code 39 either way, 2000 ms later, from a separate thread.
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                JSONArray permissions = jsonObject.optJSONArray("permissions");
                if (permissions != null && permissions.length() > 0) {
                    if (permissionTable == null) {
                        permissionTable = PermissionTable.getInstance(RestoreActivity.this);
                    }
                    permissionTable.addPermissionData(permissions);
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);

                            if (HandlerHolder.applicationHandler != null) {
                                HandlerHolder.applicationHandler.obtainMessage(39).sendToTarget();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                // After a token refresh reports what 1, the permission request runs again on a new
                // thread.
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            Thread getContactThread = new Thread(new SyncrThredPermission());
                            getContactThread.start();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful roles reply is not processed here. Only the 403 path acts, by refreshing the
     * token and rerunning RoleThread.
     */
    public void getTheRoles(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optBoolean("success")) {

        } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        Thread getRolesThread = new Thread(new RoleThread());
                        getRolesThread.start();
                    }
                }
            });
        }
    }


    /*-------------------------------------------- API CALLS ----------------------------------------------------*/

    public class SyncrThredPermission implements Runnable {
        /**
         * Runs on a worker thread. requestServer returns the reply directly, which is then handed
         * to getThePermissions on the same thread.
         */
        @Override
        public void run() {
            try {
                JSONObject jsObject = new JSONObject();
                jsObject.put("_it", sp.getString("IDENTITY_KEYS", ""));
                JSONObject jsonObject4 = ApiHelper.getInstance().requestServer(getBaseContext(), jsObject, "https://api.chatapp.example/api/get-permissions");
                getThePermissions(jsonObject4);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class SyncrThredContact implements Runnable {
        @Override
        public void run() {
            try {
                JSONObject jsObject = new JSONObject();
                jsObject.put("_it", sp.getString("IDENTITY_KEYS", ""));
                // Marked true before the request, so a code 4 from the message part that arrives
                // meanwhile does not start a second contact fetch.
                contactinserting = true;
                JSONObject jsonObject3 = ApiHelper.getInstance().requestServer(getBaseContext(), jsObject, "https://api.chatapp.example/api/get-messenger-contacts");
                getContacts(jsonObject3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SyncrThred implements Runnable {
        @Override
        public void run() {
            try {
                JSONObject jsObject = new JSONObject();
                // Requests a batch of up to 50 messages with the stored token and identity key,
                // then passes the reply to updateUI on this worker thread.
                jsObject.put("limit", 50);
                jsObject.put("token", sp.getString("multidency_token", ""));
                jsObject.put("device_type", 3);
                jsObject.put("_it", sp.getString("IDENTITY_KEYS", ""));
                // Set before the request for the same reason as contactinserting in
                // SyncrThredContact.
                messagesinserting = true;
                JSONObject jsonObject = ApiHelper.getInstance().requestServer(getBaseContext(), jsObject, "https://api.chatapp.example/api/get-messages");
                updateUI(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RoleThread implements Runnable {

        @Override
        public void run() {
            try {
                JSONObject jsObject = new JSONObject();
                jsObject.put("_it", sp.getString("IDENTITY_KEYS", ""));
                // Fetches role data with the identity key and passes the reply to getTheRoles.
                JSONObject jsonObject2 = ApiHelper.getInstance().requestServer(getApplicationContext(), jsObject, "https://api.chatapp.example/api/get-role-data");
                getTheRoles(jsonObject2);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the message worker thread, and the result reaches the screen only through
     * messageInserted or code 4.
     */
    public void updateUI(JSONObject jsonObject) {
        try {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(RestoreActivity.this);
            }

            if (jsonObject != null && jsonObject.optBoolean("success")) {
                JSONArray messages = jsonObject.optJSONArray("messages");
                // Records the batch size. A non-empty batch also sets app_open_time to 2.
                length_of_array = messages.length();
                if (messages.length() > 0) {
                    try {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("app_open_time", 2);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // messageInserted, and the sync-time cursors, run only when the batch was
                    // written. A false return marks messages as failed and sends message 4.
                    if (conversationTable.restoreOfflineMessages(messages, false, 1, false, false)) {
                        messageInserted();
                        storeTheLastMessageId();
                    } else {
                        message_insert = false;
                        messagesinserting = false;
                        if (HandlerHolder.restoreactivityUiHandler != null) {
                            HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(4);
                        }
                    }
                } else {
                    // An empty batch counts as a finished message part but skips the sync-time
                    // cursors in storeTheLastMessageId.
                    messageInserted();
                }
            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            Thread getMessageThread = new Thread(new SyncrThred());
                            getMessageThread.start();
                        }
                    }
                });
            } else {
                // Any other reply, including null, marks messages as failed so handler code 4 can
                // schedule a retry.
                message_insert = false;

                messagesinserting = false;

                if (HandlerHolder.restoreactivityUiHandler != null) {
                    HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeTheLastMessageId() {
        try {
            // Sends a broadcast for the intent action shown, and does so before the login check
            // below, so it goes out even for a logged-out user.
            sendBroadcast(new Intent("ac.in.ActivityRecognition.RestartSensor"));
            if (!sp.getBoolean("loginStatus", false)) {
                return;
            }
            try {
                if (sp == null) {
                    sp = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                }
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(getApplicationContext());
                }
                String lastMsgSync = sp.getString("sync_messages_by_time", "");
                String lastContactSync = sp.getString("sync_contacts_by_time", "");

                SharedPreferences.Editor editor = sp.edit();
                // Fills each sync-time cursor only when it is empty, blank or the text "null", so
                // a cursor already stored is kept. For example, a stored "null" is replaced by the
                // latest update time from the messages table.
                if (lastMsgSync == null || lastMsgSync.trim().isEmpty() || lastMsgSync.trim().equals("null") || lastMsgSync.trim().length() == 0) {
                    String lastMessageTimeUpdate = conversationTable.getTheLastUpdateTimeFromDB();
                    editor.putString("sync_messages_by_time", lastMessageTimeUpdate);
                }
                if (lastContactSync == null || lastContactSync.trim().isEmpty() || lastContactSync.trim().equals("null") || lastContactSync.trim().length() == 0) {
                    String lastContactTimeUpdate = UsersTable.getInstance(getApplicationContext()).getTheLastupdatedTime();
                    editor.putString("sync_contacts_by_time", lastContactTimeUpdate);
                }
                // Both cursors are written in one apply, and when neither is empty the apply
                // writes nothing new.
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the activity lock with getContacts. Code 3 is posted only if contacts are already
     * stored, and otherwise getContacts posts it later when it finds message_insert set.
     */
    private synchronized void messageInserted() {
        message_insert = true;
        if (contact_insert) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("restoreStatus", true);
            editor.apply();
            if (HandlerHolder.restoreactivityUiHandler != null) {
                HandlerHolder.restoreactivityUiHandler.sendEmptyMessage(3);
            }
        }
    }

    //********************************** Api to get global constants ************************************//

    private class GlobalConstants implements Runnable {
        @Override
        public void run() {
            // Fetches the global settings on this worker thread.
            callToServerToGetAws();
        }
    }

    private void callToServerToGetAws() {
        try {
            String workspaceIds = sp.getString("workspace_ids", "");
            if (workspaceIds != null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")) {
                // For a list such as "w1,w2" only "w1" is used. A list of separators alone splits
                // to nothing and leaves an empty id, so no request is sent.
                if (workspaceIds.contains(",")) {
                    String strings[] = workspaceIds.split(",");
                    if (strings.length > 0) {
                        workspaceIds = strings[0];
                    } else {
                        workspaceIds = "";
                    }
                }
                if (workspaceIds != null && !workspaceIds.trim().isEmpty() && !workspaceIds.trim().equals("null")) {
                    // Resolves the user id for that workspace through Helper and sends it with the
                    // token and workspace id.
                    String login_user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceIds);

                    JSONObject jsObject = new JSONObject();
                    jsObject.put("token", sp.getString("multidency_token", ""));
                    jsObject.put("workspace_id", workspaceIds);
                    jsObject.put("user_id", login_user_id);
                    JSONObject jsonObject = ApiHelper.getInstance().requestServer(this, jsObject, "https://www.chatapp.example/api/messenger/get-global-constants");
                    storeApiGlobalTokens(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeApiGlobalTokens(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.optBoolean("success")) {
                // The data field holds Base64 text, which is decoded with the platform default
                // charset and parsed as JSON with an aws object and an ice_servers object.
                String data = jsonObject.optString("data");
                byte[] decoded = Base64.decode(data);
                data = new String(decoded);
                JSONObject dataObj = Helper.stringToJsonObject(data);
                JSONObject awsObj = dataObj.getJSONObject("aws");
                // All values go through one editor with a single apply at the end. If aws,
                // ice_servers or either server array is missing, the exception skips the apply, so
                // none of these keys are stored.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("aws_access_key", awsObj.optString("access_key"));
                editor.putString("aws_security_key", awsObj.optString("secret_key"));
                editor.putString("aws_androidfile_path", awsObj.optString("android_file_base_path"));
                editor.putString("aws_browserfile_path", awsObj.optString("browser_file_base_path"));
                editor.putString("aws_desktopfile_path", awsObj.optString("desktop_file_base_path"));
                editor.putString("aws_iosfile_path", awsObj.optString("ios_file_base_path"));
                editor.putString("aws_region", awsObj.optString("region"));
                editor.putString("aws_buckt_name", awsObj.optString("bucket_name"));
                editor.putString("aws_resize_buckt_name", awsObj.optString("resized_bucket_name"));
                editor.putString("aws_end_point", awsObj.optString("endpoint"));
                editor.putString("aws_base_url", awsObj.optString("base_url"));
                editor.putString("aws_media_url", awsObj.optString("media_url"));
                editor.putString("aws_resized_media_url", awsObj.optString("resized_media_url"));

                JSONObject serverObj = dataObj.optJSONObject("ice_servers");
                JSONArray stun = serverObj.optJSONArray("stun");
                // The stun and turn arrays are stored as JSON text, not as separate entries.
                editor.putString("stun_url_list", stun.toString());
                JSONArray turn = serverObj.optJSONArray("turn");
                editor.putString("turn_url_list", turn.toString());
                editor.apply();
            } else if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                // After a token refresh reports what 1, the global settings request runs again on
                // a new thread.
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            Thread dataThread = new Thread(new GlobalConstants());
                            dataThread.start();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
