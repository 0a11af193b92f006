/*
 * Handles an incoming call as queued work. startJob stores the call JSON in a static field that
 * every instance shares, and then enqueues an empty Intent. onHandleWork resolves the workspace
 * and user ids, wakes the screen if it is off, publishes its Handler as
 * HandlerHolder.notificationReceiverService, checks with the server whether a video call is still
 * active, and starts a 30-second timeout. The handler reacts to numeric codes: it re-checks the
 * call, stops everything, shows the call notification, starts the ringtone, or stops the ringtone.
 * Stopping sends what == 1 to the ringtone and foreground-service handlers published in
 * HandlerHolder and clears the shared call object. Unlike the ringtone job, onHandleWork returns
 * right after scheduling its timer.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScreenWakeupAndNotification extends JobIntentService {

    /**
     * The call data must be stored statically, because the queued Intent is empty; onHandleWork
     * reads the object back from the static field. The job is enqueued with AppSocket.context.
     */
    public static void startJob(Context context, Intent work,JSONObject object) {
        ScreenWakeupAndNotification.object=object;
        Helper.isCallNotification =true;

        enqueueWork(AppSocket.context, ScreenWakeupAndNotification.class, JOB_ID, new Intent());



    }

    /**
     * Used by createChannels as the channel's id and user-visible name.
     */
    public static final String CHANNEL_ID = "com.torviro.troopmessenger";
    public static final String CHANNEL_NAME = "TM call";
    public static final int JOB_ID = 8452;

    private static NotificationManager notificationManager;

    private static final int NotificationID = 1005;

    private static Notification notification;
    private static RemoteViews contentView;
    private static NotificationCompat.Builder mBuilder;

    /**
     * Shared by all instances and by the static getter. A null or empty object means no call is
     * pending; it is cleared on stop, on timeout and on task removal.
     */
    static JSONObject object = new JSONObject();


    @Override
    protected void onHandleWork(@NonNull Intent intent) {


        // With no call pending, the method returns before the handler is published or the timer
        // started.
        if(object==null||object.length()==0){
            return;
        }

        // Kept in fields so that the timeout's leave_video_call payload and the participant check
        // can use the resolved ids later.
        workspace_id = Helper.getInstance().getTheWorkspaceid(this,object.optString("workspace_id"));
        workspace_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

        android.os.PowerManager pm = (android.os.PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // Published before the participant check, whose callback may send message 1 to this
        // handler.
        HandlerHolder.notificationReceiverService=handler;

        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE
        // keeps it on briefly after release. Both locks time out after 15000 ms, so neither needs
        // an explicit release.
        if(!pm.isInteractive()) { // if screen not on
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MH24_SCREENLOCK");
            wl.acquire(15000);

            PowerManager.WakeLock wl1 = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK");
            wl1.acquire(15000);
        }


        // A calltype of 5 marks a video call; only video calls are checked with the server.
        boolean videoCall  = object.optInt("calltype")==5;
        checkCallActiveOrNot(videoCall);
        setTheTimer();
    }

    Timer timer = null;

    /**
     * Returns null for both a null object and an empty one, so callers need a single check.
     */
    public static JSONObject getTheCallObject(){
        if(object!=null&&object.length()>0)
            return object;
        else return null;
    }


    String workspace_id;
    String workspace_userid;

    int count = 0;

    /**
     * Uses the same one-second, main-looper tick scheme as the ringtone timer: count reaches 30
     * about 30 s after onHandleWork, and any later tick only calls stopSelf.
     */
    private void setTheTimer() {
        if(object==null){
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }  else if(timer!=null){
            timer.cancel();
            timer = new Timer();
        }
        count = 0;
        // give up on the incoming call after 30 seconds
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Handler handler =new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        count +=1;

                        // The timeout stops the ringtone and foreground handlers and removes the
                        // call notification. For a video call, or when object is already null, it
                        // then emits leave_video_call with the resolved user and workspace ids and
                        // the call_id. If object is null, call_id is sent as "".
                        if(count==30){

                            if(timer!=null) {
                                timer.cancel();
                                timer = null;
                            }

                            if(HandlerHolder.ringtoneService!=null){
                                HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
                            }

                            if(HandlerHolder.forgroundService!=null){
                                HandlerHolder.forgroundService.obtainMessage(1).sendToTarget();
                            }

                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                Helper.getInstance().removeCallNotification(getApplicationContext(),String.valueOf(311212),"troopmessengercall");
                            }

                            Socket socket =getSocket();

                            if(socket!=null) {

                                if (socket.connected()) {
                                    try {
                                        if(object==null||object.optInt("calltype")==5) {
                                            JSONObject jobj = new JSONObject();
                                            jobj.put("user_id", workspace_userid);
                                            jobj.put("workspace_id", workspace_id);
                                            jobj.put("call_id", object != null ? object.optString("call_id") : "");
                                            socket.emit("leave_video_call", jobj);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Cleared before stopSelf, so getTheCallObject returns null once the
                            // timeout has fired.
                            object = null;
                            stopSelf();
                        }

                        else if(count>30){
                            stopSelf();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }



    /**
     * Codes: 11111 re-runs the participant check, 1 stops everything, 5 shows the call
     * notification, 111 starts the ringtone, and 102 stops the ringtone.
     */
    Handler handler =new Handler(){

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int e = msg.what;

            switch (e){
                case 11111:
                    if(object!=null) {
                        boolean videoCall = object.optInt("calltype") == 5;
                        checkCallActiveOrNot(videoCall);
                    }
                    break;
                case 1:
                    // Unlike the timeout, this path sends no leave_video_call; it also unpublishes
                    // this handler.
                    if(timer!=null) {
                        timer.cancel();
                        timer = null;
                    }

                    if(HandlerHolder.ringtoneService!=null){
                        HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
                    }

                    if(HandlerHolder.forgroundService!=null){
                        HandlerHolder.forgroundService.obtainMessage(1).sendToTarget();
                    }

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        Helper.getInstance().removeCallNotification(getApplicationContext(),String.valueOf(311212),"troopmessengercall");
                    }
                    object = null;
                    HandlerHolder.notificationReceiverService=null;
                    stopSelf();
                    break;

                case 5:
                    // The call notification is shown only on API 26 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        showNotification("notification","alarm",ScreenWakeupAndNotification.this);
                    }
                    break;


                case 111:
                    changeAudioProfile();
                    break;

                case 102:
                    pauseTheMediaPlayer();
                    break;

            }
        }
    };



    /**
     * Tries the plain RingtonService first. If startService throws, for example when the platform
     * refuses a background service start, it falls back to enqueueing RingtonServiceOreo as a job.
     */
    public void callRingtoe() {
        Intent mediaPlayerIntent = new Intent(this, RingtonService.class);
        try {
            startService(mediaPlayerIntent);
        }catch (Exception e){

            RingtonServiceOreo.enqueueWork(getApplicationContext(),new Intent());
            e.printStackTrace();
        }
    }

    /**
     * Picks the socket owner by which handler is published. If the main activity's is published,
     * the application's socket is used; otherwise, if the background service's is, its socket is
     * taken from the Oreo or pre-Oreo service class depending on API level. It returns null when
     * neither handler is published or a call throws.
     */
    private Socket getSocket(){
        try {
            if(HandlerHolder.mainActivityUiHandler!=null) {
                return ((AppSocket) getApplication()).getSocketOn();
            }
            else if(HandlerHolder.backgroundservice!=null){

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    return BackgroundServiceForOreo.getSocketon();
                }
                else{
                    return SocketService.getSocketOn();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private void changeAudioProfile(){
        callRingtoe();
    }

    /**
     * Stops the ringtone with what == 1, the same code the ringtone handler treats as a full stop.
     */
    private void pauseTheMediaPlayer() {
        if(HandlerHolder.ringtoneService!=null){
            HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Cancels the timeout, stops the ringtone, and clears the shared call object and the published
     * handler. The foreground-service handler is not told to stop here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if(timer!=null){
            timer.cancel();
            timer= null;
        }
        if(HandlerHolder.ringtoneService!=null){
            HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
        }

        ScreenWakeupAndNotification.object=null;
        HandlerHolder.notificationReceiverService=null;
    }


    /**
     * For video calls only, this emits get_call_participants with the call_id and the workspace_id
     * taken as-is from object. In the ack, args[0] is the error slot, where null or "null" counts
     * as none, and args[1] is a map keyed by user id. If workspace_userid's entry has a status
     * other than 0, everything is stopped; any other error value stops everything too. Example:
     * with workspace_userid "42", the ack (null, {"42":{"status":1}}) stops the call, while
     * {"42":{"status":0}} leaves it ringing.
     */
    private void checkCallActiveOrNot(boolean isVideoCall) {

        try {
            if (isVideoCall) {
                Socket socket = getSocket();
                if (socket != null) {
                    if (socket.connected()) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("call_id", object.optString("call_id"));
                        jobj.put("workspace_id", object.optString("workspace_id"));
                        socket.emit("get_call_participants", jobj, new Ack() {
                            @Override
                            public void call(Object... args) {
                                if (args != null) {
                                    if (args != null && args.length > 0) {
                                        if (args[0] == null || args[0].equals("null")) {
                                            if (args[1] != null && !args[1].equals("null")) {

                                                JSONObject callobj = (JSONObject) args[1];
                                                if (callobj != null) {
                                                    if (callobj.has(workspace_userid)) {
                                                        JSONObject userObj = callobj.optJSONObject(workspace_userid);
                                                        if (userObj.optInt("status") != 0) {

                                                            // The ack arrives on the socket client's thread, so
                                                            // the stop is sent as messages and each handler runs
                                                            // it on its own looper.
                                                            if(HandlerHolder.notificationReceiverService!=null){
                                                                HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();

                                                            }

                                                            if(HandlerHolder.ringtoneService!=null){
                                                                HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
                                                            }

                                                            if(HandlerHolder.forgroundService!=null){
                                                                HandlerHolder.forgroundService.obtainMessage(1).sendToTarget();
                                                            }


                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (HandlerHolder.notificationReceiverService != null) {
                                                HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();
                                            }
                                            if(HandlerHolder.ringtoneService!=null){
                                                HandlerHolder.ringtoneService.obtainMessage(1).sendToTarget();
                                            }

                                            if(HandlerHolder.forgroundService!=null){
                                                HandlerHolder.forgroundService.obtainMessage(1).sendToTarget();
                                            }
                                        }
                                    }
                                }

                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Resolves the workspace and user ids and writes them into the shared object in place, so
     * later readers of getTheCallObject also see them. It then hands the object to the
     * ForgroundServiceOreo job on API 26 and above, or passes it as a string extra to
     * ForgroundService on older versions.
     */
    private void showNotification(String sound, String message, Context context){

        if(object==null){
            return;
        }
        String workspace_id = Helper.getInstance().getTheWorkspaceid(context,object.optString("workspace_id"));
        String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

        try {
            object.put("workspace_id",workspace_id);
            object.put("user_id",userid);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForgroundServiceOreo.startJob(context,new Intent(),object);

        }
        else{
            Intent intent = new Intent(context, ForgroundService.class);
            intent.putExtra("data", object.toString());
            startService(intent);


        }

        Helper.isCallNotification=true;
    }


    public NotificationManager getNotificationManager(Context context) {
        return Notifcationmanager.getNotifcationManager(context);
    }


    /**
     * API 21 and above get ic_notifictation_logo; older versions get notification_icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }


    /**
     * Creates a high-importance channel with lights, vibration, a green light and private
     * lock-screen visibility. It needs API 26, and calling it again with the same CHANNEL_ID does
     * not add a second channel.
     */
    public void createChannels(Context context,int notificationId) {

        // create android channel
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);

        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager(context).createNotificationChannel(notificationChannel);
    }


}
