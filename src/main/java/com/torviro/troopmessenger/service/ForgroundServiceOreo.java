/*
 * Shows the incoming-call notification as queued background work. startJob stores the payload in
 * the static object field and enqueues the intent under JOB_ID; onHandleWork then sets context,
 * publishes uiHandler in HandlerHolder.forgroundService and, from API 26, builds the notification
 * from that payload. The notification is posted through NotificationManager.notify with a fixed
 * tag and id, so it outlives the work and is removed only when message 1 reaches uiHandler and
 * closeTheservice cancels it. Its Answer and End buttons fire broadcasts to CallAnswerReceiver and
 * CallRejectReceiver, and tapping it or its full-screen intent opens MainActivity.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.recent.MainActivity;
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver;
import com.torviro.troopmessenger.Receiver.CallRejectReceiver;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * JobIntentService runs onHandleWork on a background thread and stops once its queue is empty, so
 * the posted notification does not depend on the service staying alive.
 */
public class ForgroundServiceOreo extends JobIntentService {
    public static final String CHANNEL_ID = "com.torviro.troopmessenger";
    public static final String CHANNEL_NAME = "TM call";
    /**
     * Set in onHandleWork and read by createChannels and showNotification, so it must be assigned
     * before either of them runs.
     */
    Context context;
    /**
     * Static, so startJob can set it before any instance exists.
     */
    static JSONObject object = new JSONObject();
    /**
     * enqueueWork needs the same job id on every call that targets this class.
     */
    public static final int JOB_ID = 12020;

    public static void startJob(Context context, Intent intent, JSONObject jsonObject) {
        // Assigned before enqueueing so the worker finds it; a second startJob before the first
        // job runs overwrites it, and both jobs then show the latest payload.
        object = jsonObject;
        enqueueWork(context, ForgroundServiceOreo.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A null payload publishes no handler.
        if (object!=null) {
            context = getApplicationContext();
            // Published from the worker thread, but the handler still delivers its messages on the
            // looper it was bound to.
            HandlerHolder.forgroundService =uiHandler;
            // Below API 26 the handler is published but no notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification();
            }
        }
    }


    /**
     * Built with no Looper argument during construction, so it is bound to the main looper; only
     * what == 1 closes, and other codes are ignored.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeTheservice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The stop calls act on this service instance, whichever thread sent message 1. The call
     * notification was posted with notify, so it is cancelled by its tag and id.
     */
    private void closeTheservice() {
        stopForeground(true);
        // The tag and id here must stay equal to those used in notify, or the call notification
        // remains after the service stops.
        getNotificationManager(context).cancel("troopmessengercall", 4414);
        stopSelf();
    }

    /**
     * Shares CHANNEL_ID with ForgroundService; an existing channel keeps its original sound,
     * importance and lockscreen setting, so this sound and the PUBLIC visibility take effect only
     * if this method creates the channel first.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels(Context context, int notifyID) {
        // create android channel
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        mChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        mChannel.enableVibration(true);
        // Sets the notification light color for notifications posted to this channel
        mChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Reads this.context rather than the parameter, so it relies on onHandleWork having set
        // the field; the usage attribute marks the channel sound as voice communication.
        mChannel.setSound(Uri.parse("android.resource://" + this.context.getPackageName() + "/2131820577"),
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build());
        getNotificationManager(context).createNotificationChannel(mChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification() {
        // Runs for every notification; repeat calls with the same channel id leave settings the
        // user has changed untouched.
        createChannels(getApplicationContext(), 101);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        // The resolved workspace id is passed to all three intents built below.
        String workspaceid = Helper.getInstance().getTheWorkspaceid(context,object.optString("workspace_id"));

        boolean settings;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // True when overlay drawing or either Helper permission is missing, in which case
            // Answer opens MainActivity instead of the receiver.
            settings = !Settings.canDrawOverlays(context) || !Helper.getInstance().checkVideoCallPermission(context) || !Helper.getInstance().checkCallStatePermission(context);
        } else {
            settings = false;
        }
        Intent intent = new Intent(AppSocket.context, MainActivity.class);
        intent.putExtra("user_id", object.optString("user_id"));
        // A missing or non-numeric calltype reads as 0 and is handled as an audio call.
        int calltype = object.optInt("calltype");
        // Type 5 forwards the call fields and call_id; other types forward share_user_id and the
        // whole payload as caller_object.
        if (calltype == 5) {
            intent.putExtra("call_type", object.optInt("call_type"));
            intent.putExtra("initiator_id", object.optString("initiator_id"));
            intent.putExtra("participants", object.optString("participants").toString());
            intent.putExtra("join_call", object.optInt("join_call"));
            intent.putExtra("call_id", object.optString("call_id"));

        } else {
            intent.putExtra("share_user_id", object.optString("share_user_id"));
            intent.putExtra("caller_object", object.toString());

        }
        intent.putExtra("workspace_id",workspaceid);
        intent.putExtra("notification", true);
        // calltype 0, 1, 2, 3 and 5 each turn on one flag, and any other value leaves all of them
        // false.
        intent.putExtra("screen_share", calltype == 2 ? true : false);
        intent.putExtra("videoconf", calltype == 3 ? true : false);
        intent.putExtra("audiocall", calltype == 0 ? true : false);
        intent.putExtra("videocall", calltype == 1 ? true : false);
        intent.putExtra("fcmnotification", false);
        intent.putExtra("call", calltype == 5 ? true : false);
        intent.putExtra("single_notification", false);
        intent.putExtra("share", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Example with name "Bo": calltype 3 gives "Conference request from Bo", calltype 5 with
        // call_type 1 gives "Screen Sharing request from Bo", and unmatched values keep the audio
        // text.
        String contentText = getString(R.string.Audio_Call) + " request from " + (object.optString("name"));
        if (calltype == 5) {
            int li_call_type = object.optInt("call_type");
            switch (li_call_type) {
                case 1:
                    contentText = "Screen Sharing request from " + object.optString("name");
                    break;
                case 2:
                    contentText = "Video call request from " + (object.optString("name"));
                    break;
            }
        } else {
            switch (calltype) {
                case 1:
                    contentText = "Video Call request from " + object.optString("name");
                    break;
                case 2:
                    contentText = "Screen Sharing request from " + object.optString("name");
                    break;
                case 3:
                    contentText = "Conference request from " + object.optString("name");
                    break;
            }
        }
        // Carries calltype and call_id for every type but no caller_object, unlike the activity
        // intent.
        Intent answerIntent = new Intent(context, CallAnswerReceiver.class);
        answerIntent.putExtra("user_id", object.optString("user_id"));

        if (calltype == 5) {
            answerIntent.putExtra("call_type", object.optInt("call_type"));
            answerIntent.putExtra("initiator_id", object.optString("initiator_id"));
            answerIntent.putExtra("participants", object.optString("participants").toString());
            answerIntent.putExtra("join_call", object.optInt("join_call"));

        } else {
            answerIntent.putExtra("share_user_id", object.optString("share_user_id"));
        }
        answerIntent.putExtra("call_id", object.optString("call_id"));
        answerIntent.putExtra("calltype", calltype);
        answerIntent.putExtra("workspace_id",workspaceid);
        answerIntent.putExtra("notification", true);
        answerIntent.putExtra("screen_share", calltype == 2 ? true : false);
        answerIntent.putExtra("videoconf", calltype == 3 ? true : false);
        answerIntent.putExtra("audiocall", calltype == 0 ? true : false);
        answerIntent.putExtra("videocall", calltype == 1 ? true : false);
        answerIntent.putExtra("fcmnotification", false);
        answerIntent.putExtra("call", calltype == 5 ? true : false);
        answerIntent.putExtra("single_notification", false);
        answerIntent.putExtra("share", false);
        // Shares request code 1235 with the reject intent, yet the different receiver keeps them
        // distinct; FLAG_UPDATE_CURRENT replaces the extras of a live intent for the same
        // receiver.
        PendingIntent pendingIntentCallAnswer = PendingIntent.getBroadcast(context, 1235, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent rejectIntent = new Intent(context, CallRejectReceiver.class);
        // Both type fields always go to the reject receiver, with call_id for type 5 and
        // share_user_id otherwise.
        rejectIntent.putExtra("calltype", object.optInt("calltype"));
        rejectIntent.putExtra("call_type", object.optInt("call_type"));
        if (calltype == 5) {
            rejectIntent.putExtra("call_id", object.optString("call_id"));
        } else {
            rejectIntent.putExtra("share_user_id", object.optString("share_user_id"));
        }
        rejectIntent.putExtra("workspace_id",workspaceid);
        rejectIntent.putExtra("user_id", object.optString("user_id"));
        PendingIntent pendingIntentReject = PendingIntent.getBroadcast(context, 1235, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setTextViewText(R.id.title, " TroopMessenger " + contentText);
        // Used for the tap action and the full-screen intent, so a permission-less Answer and a
        // tap reach the same MainActivity extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Without overlay or call permissions, answering opens the app instead of the receiver
        if (settings) {
            remoteViews.setOnClickPendingIntent(R.id.tvAnswer, contentIntent);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.tvAnswer, pendingIntentCallAnswer);
        }
        // End is wired to the reject receiver whatever the permission state.
        remoteViews.setOnClickPendingIntent(R.id.tvEnd, pendingIntentReject);
        // Same URI as the channel sound; from API 26 the channel's sound is played and the
        // builder's is ignored.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131820577");


        // Ongoing and not auto-cancelled, and since it is not tied to startForeground, the job
        // finishing does not remove it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Troop Messenger call request")
                .setContentIntent(contentIntent)
                .setContentText(contentText)
                .setAutoCancel(false)
                .setSound(sound)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(getNotificationIcon())
                .setFullScreenIntent(contentIntent, true)
                .setShowWhen(true)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL);


        // Posting again with the same tag and id replaces the current call notification instead of
        // adding a second one.
        getNotificationManager(context).notify("troopmessengercall", 4414, builder.build());
    }

    private int getNotificationIcon() {
        // Uses the logo drawable from Lollipop on and the other icon before it.
        boolean useWhiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }


    public NotificationManager getNotificationManager(Context context) {
        return Notifcationmanager.getNotifcationManager(context);
    }

    @Override
    public void onDestroy() {
        // Only the base JobIntentService teardown runs here.
        super.onDestroy();
    }
}
