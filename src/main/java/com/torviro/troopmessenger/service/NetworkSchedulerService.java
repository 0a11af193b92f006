/*
 * Keeps a connectivity receiver registered for as long as this scheduled job runs, and reacts to
 * each network change it reports. onCreate loads preferences and creates the receiver with this
 * service as its listener; onStartJob registers it, and onStopJob unregisters it. On each change
 * the service may start background socket work and, when offline, marks the socket disconnected
 * and saves sync markers to preferences. Three seconds later it re-checks connectivity and posts
 * message code 3 (online) or 7 (offline) to whichever HandlerHolder handlers are set.
 */
package com.torviro.troopmessenger.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.receiver.ConnectivityReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkSchedulerService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = NetworkSchedulerService.class.getSimpleName();

    private ConnectivityReceiver mConnectivityReceiver;
    /**
     * Elapsed-realtime of the last storeTheLastSyncMessages run, used to allow it at most once per
     * 5000 ms. Because it starts at 0, a call within 5 s of device boot is also skipped.
     */
    public long lastCalledTime =0;
    /**
     * Set in onCreate and re-read lazily in storeTheLastSyncMessages if still null.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // The receiver calls back onNetworkConnectionChanged on this service.
        mConnectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // A registration failure is only printed; the job still reports itself as running.
        try{

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // connectivity change kind of old style
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED"); // connectivity change kind of old style

            registerReceiver(mConnectivityReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returning true tells the system the job's work continues after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        try{
            // Unregistering a receiver that was never registered, for example after a failed
            // registration, throws and is caught here.
            unregisterReceiver(mConnectivityReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning true asks the system to reschedule the job after it is stopped.
        return true;
    }

    JobInfo job = null;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        try {
            try {
                // Background socket work starts only when there is no main activity handler, the
                // app is not in the foreground and no background service handler exists. On Oreo
                // and later it goes through a job; older versions start the service directly.
                if (HandlerHolder.mainActivityUiHandler == null && !Helper.getInstance().isAppForground(this) && HandlerHolder.backgroundservice == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        BackgroundServiceForOreo.startJob();
                    } else {
                        Intent socketservice = new Intent(this, SocketService.class);
                        startService(socketservice);
                    }
                }
                // The offline path runs only when both the helper's own check and the receiver's
                // flag report no connection.
                if (!Helper.getConnectivityStatus(getApplicationContext()) && !isConnected) {
                    Helper.socket_conneted = false;
                    if (HandlerHolder.serviceSendAttachment != null) {
                        HandlerHolder.serviceSendAttachment.obtainMessage(1).sendToTarget();
                    }
                    storeTheLastSyncMessages();
                }
                // The Handler binds to the calling thread's looper. The delay gives the network
                // time to settle before the status is read again, while isConnected keeps the
                // value from the original callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HandlerHolder.applicationHandler != null && Helper.getConnectivityStatus(getApplicationContext())) {
                            HandlerHolder.applicationHandler.obtainMessage(3).sendToTarget();
                        }
                        if (HandlerHolder.serverMaintananceHandler != null && Helper.getConnectivityStatus(getApplicationContext())) {
                           HandlerHolder.serverMaintananceHandler.obtainMessage(3).sendToTarget();
                        }
                        if (Helper.getConnectivityStatus(getApplicationContext()) && HandlerHolder.signupVerify != null) {
                           HandlerHolder.signupVerify.obtainMessage(3).sendToTarget();
                        }
                        // The caller view is the only handler here that also receives 7 when
                        // offline; the handlers above are notified only when online.
                        if (HandlerHolder.callerView != null && Helper.getConnectivityStatus(getApplicationContext())) {
                           HandlerHolder.callerView.obtainMessage(3).sendToTarget();
                        } else if (HandlerHolder.callerView != null) {
                            HandlerHolder.callerView.obtainMessage(7).sendToTarget();
                        }
                        // The main activity handler takes precedence, so the background service is
                        // notified only when no activity handler is set.
                        if (HandlerHolder.mainActivityUiHandler != null) {
                            // Code 7 is sent only when both checks say offline; either one
                            // reporting a connection sends 3.
                            if (!Helper.getConnectivityStatus(getApplicationContext()) && !isConnected) {
                                if (HandlerHolder.activtyHandler != null) {
                                    HandlerHolder.activtyHandler.obtainMessage(7).sendToTarget();
                                }
                                HandlerHolder.mainActivityUiHandler.sendEmptyMessage(7);
                            } else {
                                HandlerHolder.mainActivityUiHandler.sendEmptyMessage(3);
                                if (HandlerHolder.activtyHandler != null) {
                                    HandlerHolder.activtyHandler.obtainMessage(3).sendToTarget();
                                }
                            }
                        } else if (HandlerHolder.backgroundservice != null && (isConnected || Helper.getConnectivityStatus(NetworkSchedulerService.this))) {
                            HandlerHolder.backgroundservice.obtainMessage(3).sendToTarget();
                        } else if (HandlerHolder.backgroundservice != null) {
                            HandlerHolder.backgroundservice.obtainMessage(7).sendToTarget();
                        }
                    }
                }, 3000);
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes fallback sync markers from the local database into preferences so a later sync has a
     * starting point. A key is written only when its stored value is missing, blank or the literal
     * text "null"; an existing value is never overwritten.
     */
    private void storeTheLastSyncMessages() {
        try {

            // skip if called again within 5 seconds
            if ((SystemClock.elapsedRealtime() - lastCalledTime) < 5000) {
                return;
            }

            // The timestamp is updated before the login check, so a call while logged out still
            // starts the 5 s window.
            lastCalledTime = SystemClock.elapsedRealtime();

            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            }
            boolean loginStatus = sharedPreferences.getBoolean("loginStatus", false);
            if (loginStatus) {
                String sync_by_time = sharedPreferences.getString("sync_messages_by_time", "");
                String contactsSyncTime = sharedPreferences.getString("sync_contacts_by_time", "");
                String db_last_message_id = sharedPreferences.getString("db_last_message_id", "");

                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(sync_by_time == null || sync_by_time.trim().isEmpty() || sync_by_time.trim().equals("null") || sync_by_time.trim().length()==0) {
                    editor.putString("sync_messages_by_time",
                            ConversationTable.getInstance(getApplicationContext()).getTheLastUpdateTimeFromDB());
                }

                if(contactsSyncTime == null || contactsSyncTime.trim().isEmpty() || contactsSyncTime.trim().equals("null") || contactsSyncTime.trim().length()==0) {
                    editor.putString("sync_contacts_by_time",
                            UsersTable.getInstance(getApplicationContext()).getTheLastupdatedTime());
                }

                if(db_last_message_id == null || db_last_message_id.trim().isEmpty() || db_last_message_id.trim().equals("null"))
                {
                    String workspace_ids = sharedPreferences.getString("workspace_ids", "");
                    // An empty workspace_ids string splits into one empty id, so the loop still
                    // runs once.
                    String[] ids = workspace_ids.split(",");
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < ids.length; i++)
                    {
                        String last_message_id = ConversationTable.getInstance(getApplicationContext()).getTheLastMessageId(ids[i]);
                        String getParticipantId = Helper.getInstance().getTheuserIdFromWorkspaceId(ids[i]);

                        // Ids that are blank, "null" or "0" are left out. For workspaces "7,9"
                        // with last ids "120" and "0", only one entry is stored, with
                        // last_message_id "120" and workspace_id "7".
                        if (last_message_id != null && !last_message_id.trim().isEmpty() && !last_message_id.trim().equals("null") && !last_message_id.equals("0")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", getParticipantId);
                            jsonObject.put("last_message_id", last_message_id);
                            jsonObject.put("workspace_id", ids[i]);
                            jsonArray.put(jsonObject);
                        }
                        // The key is rewritten with the growing array on each pass, so the final
                        // write holds every entry. If no entry qualifies, the key is left as it
                        // was.
                        if (jsonArray.length() > 0) {
                            editor.putString("db_last_message_id", jsonArray.toString());
                        }
                    }
                }
                // All queued preference edits are committed together and written to disk
                // asynchronously.
                editor.apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Applies only if the service is started with startService; the system will not recreate
        // it after it is killed.
        return START_NOT_STICKY;
    }


}
