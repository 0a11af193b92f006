/*
 * When the app's task is removed, this service tears down the app's chat socket and, if the app is
 * not in the foreground, reconnects it in the background. It then either starts the location
 * service or signals it, depending on whether a stored list of tracked users is non-empty.
 * Finally, for a logged-in user, it fills in any sync markers that are missing from shared
 * preferences (last message time, last contact time, and last message id per workspace) from the
 * local database. All the work happens in onTaskRemoved, and onHandleWork does nothing.
 */
package com.torviro.troopmessenger.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.Service.LocationService;
import com.torviro.troopmessenger.dataBase.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClosingServiceOreo extends JobIntentService {
    SharedPreferences sharedPreferences;
    /**
     * enqueueWork must pass the same job id for this class every time, so the id is a fixed
     * constant.
     */
    public static final int JOB_ID = 12018;
    ConversationTable conversationTable;

    /**
     * Queues the intent through JobIntentService under JOB_ID; onHandleWork ignores queued
     * intents.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ClosingServiceOreo.class, JOB_ID, work);
    }

    /**
     * Android calls this when the user removes the app's task while the service is running. An
     * exception at any step skips the steps after it, but the super call after the catch still
     * runs.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            AppSocket.socketDestroy();

            // The order matters. The app's socket is torn down first, then it is opened again as a
            // background connection, and only then are the sync markers saved.
            startSocketService();

            // Runs after the reconnect, so the markers written here are in preferences before the
            // service stops.
            storeTheLastSyncMessages(getApplicationContext());

            stopSelf();
            super.onTaskRemoved(rootIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);

    }

    /**
     * Does nothing unless the user is logged in. Each of the three keys is written only when its
     * stored value is null, blank or the literal "null", so existing markers are never
     * overwritten. All writes go through one editor and are committed together at the end.
     */
    private void storeTheLastSyncMessages(Context context){
        try {
            if(sharedPreferences == null){
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }

            if(sharedPreferences.getBoolean("loginStatus", false)){
                if(conversationTable == null)
                    conversationTable = ConversationTable.getInstance(getApplicationContext());


                String sync_messages = sharedPreferences.getString("sync_messages_by_time", "");
                String sync_contacts = sharedPreferences.getString("sync_contacts_by_time", "");
                String last_message_id = sharedPreferences.getString("db_last_message_id", "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A missing message marker is replaced with the latest update time from the
                // message DAO.
                if(sync_messages == null ||
                        sync_messages.trim().isEmpty() ||
                        sync_messages.trim().equals("null") ||
                        sync_messages.trim().length() == 0){
                    String lastSyncmessageTime = MessengerApplication.dataBase.getMessengerDAO().fetchLastUpdatedTime();
                    editor.putString("sync_messages_by_time", lastSyncmessageTime);
                }

                // A missing contact marker is replaced with the latest update time held by
                // UsersTable.
                if(sync_contacts == null ||
                        sync_contacts.trim().isEmpty() ||
                        sync_contacts.trim().equals("null") ||
                        sync_contacts.trim().length() == 0){
                    String lastSyncContactTime = UsersTable.getInstance(getApplicationContext()).getTheLastupdatedTime();
                    editor.putString("sync_contacts_by_time", lastSyncContactTime);
                }

                // A missing id marker is rebuilt as a JSON array with one object per workspace,
                // holding user_id, last_message_id and workspace_id.
                if(last_message_id == null ||
                        last_message_id.trim().isEmpty() ||
                        last_message_id.trim().equals("null")){
                    // The ids are stored comma-separated. Splitting an empty value gives one empty
                    // entry, and that entry is still looked up.
                    String workspaceids = sharedPreferences.getString("workspace_ids", "");
                    String[] workspaceidsArray = workspaceids.split(",");
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0; i<workspaceidsArray.length; i++){
                        // String.valueOf turns a null object into "null". Together with the check
                        // below, this skips workspaces whose last id is null, blank, "null" or
                        // "0". For example, with "w1,w2" and w2 at 0, the array holds only the w1
                        // entry.
                        String lastMessageId = String.valueOf(MessengerApplication.dataBase.getMessengerDAO().fetchLastMessageID(workspaceidsArray[i]));
                        String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceidsArray[i]);
                        if(lastMessageId!=null && !lastMessageId.trim().isEmpty() && !lastMessageId.trim().equals("null") && !lastMessageId.equals("0")){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", userId);
                            jsonObject.put("last_message_id", lastMessageId);
                            jsonObject.put("workspace_id", workspaceidsArray[i]);
                            jsonArray.put(jsonObject);
                        }

                        // The array is rewritten after each workspace, so the final write holds
                        // every accepted entry. If no workspace qualifies, the key is left
                        // unchanged.
                        if(jsonArray.length() > 0){
                            editor.putString("db_last_message_id", jsonArray.toString());
                        }
                    }
                }
                // apply writes asynchronously; the in-memory preferences update at once.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    /**
     * Runs only while the app is not in the foreground: the application's chat socket is opened
     * again, now as a background connection (the app is not in the recent apps).
     */
    public void startSocketService()
    {
        try {
            // Nothing happens while the app is in the foreground.
            if(!Helper.getInstance().isAppForground(getApplicationContext()))
            {
                AppSocket.getSocketOn();
                SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                String checkString = sharedPreferences.getString("location_tracking_users_array","");
                // The tracking list counts as present only if it is non-blank, not "null", and
                // still has characters after the brackets are removed. "[]" counts as empty, while
                // ["u1"] counts as present.
                if(checkString!=null&&!checkString.trim().isEmpty()&&!checkString.equals("null")&&checkString.replace("[","").replace("]","").length()>0)
                {
                    // If the location service is not running, it is started; if it is already
                    // running, its UI handler is sent message 1 instead.
                    if(!Helper.getInstance().isMyServiceRunning(LocationService.class, ClosingServiceOreo.this)) {
                        // From API 26, a background app must use startForegroundService. The
                        // started service then has to call startForeground within the system's
                        // time limit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(ClosingServiceOreo.this, LocationService.class));
                        } else {
                            startService(new Intent(ClosingServiceOreo.this, LocationService.class));
                        }
                    }
                    else{
                        if(HandlerHolder.locationServiceUiHandler!=null)
                        {
                            Message msg = HandlerHolder.locationServiceUiHandler.obtainMessage(1);
                            msg.sendToTarget();
                        }
                    }

                }
                else if(HandlerHolder.locationServiceUiHandler!=null)
                {
                    // Sent when the tracking list is empty, provided the location service's UI
                    // handler is registered.
                    Message msg = HandlerHolder.locationServiceUiHandler.obtainMessage(0);
                    msg.sendToTarget();
                }
            }
        }
        catch (OutOfMemoryError err)
        {
            err.printStackTrace();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on the class name; getRunningServices lists this app's services only before API 26.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        try {
            // Returns false if the manager is null, if nothing matches, or if the lookup throws.
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if(manager!=null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
