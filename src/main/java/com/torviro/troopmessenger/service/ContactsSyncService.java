/*
 * An IntentService that, for a logged-in user with a network connection, downloads the contact
 * list on a separate thread and stores it through UsersTable. When the insert succeeds, it sets
 * sync counters in preferences, notifies whichever UI handler is registered, and stops. A 403
 * response triggers an access-token refresh on that same thread, followed by a retry on a new
 * thread if the refresh reports success. A static timestamp shared by every instance drops any
 * start that comes within 5 seconds of the last sync that actually began.
 */
package com.torviro.troopmessenger.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsSyncService extends IntentService {
    GroupsTable groupsTable;
    Context context;
    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;
    UsersTable usersTable;
    WorkspaceTable workspaceTable;
    PermissionTable permissionTable;
    PlanTable planTable;
    /**
     * Holds the result of the most recent addUsers call; the service stops only when this is true.
     */
    boolean contact_insert = false;

    public ContactsSyncService() {
        super("ContactsSyncService");
    }


    /**
     * Runs on the IntentService worker thread. Because the request runs on its own thread, this
     * method returns before the sync finishes.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            // The tables are created lazily here and reused on later intents handled by the same
            // instance.
            if (sharedPreferences.getBoolean("loginStatus", false)) {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(ContactsSyncService.this);

                context = getApplicationContext();

                if(usersTable == null)
                    usersTable = UsersTable.getInstance(ContactsSyncService.this);

                if(planTable == null)
                    planTable = PlanTable.getInstance(ContactsSyncService.this);

                try {
                    // A null intent or no connectivity stops the service without syncing.
                    if (intent != null && Helper.getConnectivityStatus(ContactsSyncService.this)) {

                        // Preventing repeated syncs, using a threshold of 5 seconds
                        if (SystemClock.elapsedRealtime() - mLastClickTimestate < 5000) {
                            return;
                        }
                        // The timestamp moves only when a sync actually starts. With syncs started
                        // at 10000 ms, a call at 13000 ms is dropped, and one at 15000 ms or later
                        // goes ahead.
                        mLastClickTimestate = SystemClock.elapsedRealtime();
                        new Thread(new SyncThread()).start();

                    } else
                        stopSelf();

                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning START_STICKY asks the system to recreate the service after its process is killed.
     * A restart delivers a null intent, and the check above does not sync on a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        return Service.START_STICKY;
    }

    /**
     * Static, so the debounce applies across every instance for as long as the process lives.
     */
    public static long mLastClickTimestate = 0;

    /**
     * Posts the stored identity key under "_it" to the contacts endpoint and hands the response,
     * which may be null, to getContacts.
     */
    public class SyncThread implements Runnable {

        @Override
        public void run() {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_it", sharedPreferences.getString("IDENTITY_KEYS", ""));
                JSONObject obj = ApiHelper.getInstance().requestServer(getBaseContext(), jsonObject, "https://api.chatapp.example/api/get-messenger-contacts");
                getContacts(obj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A successful response with an empty or missing data array does nothing further and does not
     * stop the service.
     */
    public void getContacts(JSONObject obj) {
        try {
            if (obj != null && obj.optBoolean("success")) {
                JSONArray jsonArray = obj.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (usersTable == null)
                        usersTable = UsersTable.getInstance(ContactsSyncService.this);
                    contact_insert = usersTable.addUsers(jsonArray);
                    if (contact_insert) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sync_count",1);
                        editor.putInt("update_sync_count", 1);
                        editor.apply();
                        // Message 13 goes to the new-message handler if one is registered;
                        // otherwise message 1 goes to the application handler.
                        if (HandlerHolder.newmessageUiHandler != null) {
                            Message message = HandlerHolder.newmessageUiHandler.obtainMessage(13);
                            message.sendToTarget();
                        }
                        else if(HandlerHolder.applicationHandler !=null) {
                            Message message = HandlerHolder.applicationHandler.obtainMessage(1);
                            message.sendToTarget();
                        }
                        stopSelf();

                    }

                }

            } else {
                // Any failure other than an errorCode of 403 is dropped silently.
                if (obj != null && obj.has("errorCode") && obj.optInt("errorCode") == 403) {
                    // The Handler below needs a Looper on the current thread. Each SyncThread runs
                    // on a fresh thread, so prepare is called once per thread and does not throw.
                    Looper.prepare();
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // A result of 1 retries the whole request on a new thread; any other
                            // result gives up.
                            if (msg.what == 1) {
                                new Thread(new SyncThread()).start();
                            }
                            // Quitting ends Looper.loop below, which lets this thread return and
                            // finish.
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding.
        return null;
    }


}
