/*
 * Posts an ongoing, high-priority incoming-call notification and keeps the service in the
 * foreground until it is told to close. onStartCommand parses the "data" extra into the JSON
 * payload, publishes uiHandler in HandlerHolder.forgroundService, and calls showNotification,
 * which reads every call field from that payload. The notification's Answer and End buttons fire
 * broadcast PendingIntents to CallAnswerReceiver and CallRejectReceiver, while tapping it or its
 * full-screen intent opens MainActivity. Sending message 1 to the published handler removes the
 * notification and stops the service, and onDestroy then drops pending messages and withdraws the
 * handler.
 */
package com.torviro.troopmessenger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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

public class ForgroundService extends Service {
    public static final String CHANNEL_ID = "com.torviro.troopmessenger";
    public static final String CHANNEL_NAME = "TM call";
    /**
     * Assigned in onStartCommand before showNotification runs, which uses it for the permission
     * checks and for building the intents.
     */
    Context context;
    JSONObject object = new JSONObject();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String data = intent.getStringExtra("data");
        // Replaces the previous payload on each start, so the notification always reflects the
        // latest call; it must be set before showNotification, which reads only this field.
        object = Helper.stringToJsonObject(data);
        context = getApplicationContext();
        // Publishing the handler lets other code close this service by sending message 1;
        // ForgroundServiceOreo writes the same static slot.
        HandlerHolder.forgroundService = uiHandler;
        showNotification();
        // With START_NOT_STICKY the system does not recreate the service if the process is killed,
        // so a stale call notification is not restored.
        return Service.START_NOT_STICKY;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops any queued close message so it cannot run against a destroyed service.
        uiHandler.removeCallbacksAndMessages(null);
        // Clears the slot only if it still holds this instance's handler, so a handler published
        // since then by another service is left in place.
        if (HandlerHolder.forgroundService == uiHandler) {
            HandlerHolder.forgroundService = null;
        }
        super.onDestroy();
    }

    /**
     * Created with no Looper argument while the service is constructed, so it delivers on the main
     * looper; only what == 1 has an effect, and other codes are ignored.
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

    private void closeTheservice() {
        // Passing true removes the notification posted by startForeground before the service stops
        // itself.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Both services use this CHANNEL_ID, and recreating an existing channel does not change its
     * importance, lights or lockscreen setting, so whichever service creates it first fixes them.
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
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager(context).createNotificationChannel(mChannel);
    }

    private void showNotification() {
        // Channels exist only from API 26; below that the builder ignores CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(getApplicationContext(), 101);
        }
        RemoteViews   remoteViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        String workspaceid = Helper.getInstance().getTheWorkspaceid(context,object.optString("workspace_id"));
        // Becomes true when overlay drawing is not allowed or either Helper permission check
        // fails; below API 23 these runtime checks do not apply, so it stays false and Answer goes
        // to the receiver.
        boolean settings = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings = !Settings.canDrawOverlays(context) || !Helper.getInstance().checkVideoCallPermission(context) || !Helper.getInstance().checkCallStatePermission(context);
        } else {
            settings = false;
        }
        Intent intent = new Intent(AppSocket.context, MainActivity.class);
        intent.putExtra("user_id", object.optString("user_id"));
        // optInt yields 0 when calltype is missing or not a number, so such a payload is treated
        // as an audio call.
        int calltype = object.optInt("calltype");
        // Type 5 forwards call_type, initiator_id, participants, join_call and call_id; every
        // other type forwards share_user_id and the whole payload as caller_object.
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
        // At most one flag is true: calltype 0, 1, 2, 3 and 5 each set their own, and any other
        // value, such as 4, sets none.
        intent.putExtra("screen_share", calltype == 2 ? true : false);
        intent.putExtra("videoconf", calltype == 3 ? true : false);
        intent.putExtra("audiocall", calltype == 0 ? true : false);
        intent.putExtra("videocall", calltype == 1 ? true : false);
        intent.putExtra("fcmnotification", false);
        intent.putExtra("call", calltype == 5 ? true : false);
        intent.putExtra("single_notification", false);
        intent.putExtra("share", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starts as the audio text and is overwritten only for matched types. Example: calltype 5
        // with call_type 2 and name "Ann" gives the Video_Call string plus " request from Ann",
        // while calltype 5 with call_type 0 keeps the audio text.
        String contentText = getString(R.string.Audio_Call) + " request from " + (object.optString("name"));
        if (calltype == 5) {
            int li_call_type = object.optInt("call_type");
            switch (li_call_type) {
                case 1:
                    contentText = "Screen Sharing request from " + object.optString("name");
                    break;
                case 2:
                    contentText = getString(R.string.Video_Call) + " request from " + (object.optString("name"));
                    break;
            }
        } else {
            // Outside type 5, values 1, 2 and 3 get their own text; 0 and unmatched values keep
            // the audio text.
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
        // Carries the same flags as the activity intent, plus calltype and an unconditional
        // call_id, but no caller_object.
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
        // Answer and reject share request code 1235 but target different receivers, so they stay
        // distinct PendingIntents; FLAG_UPDATE_CURRENT lets a newer call's extras replace those of
        // a still-live intent for the same receiver.
        PendingIntent pendingIntentCallAnswer = PendingIntent.getBroadcast(context, 1235, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent rejectIntent = new Intent(context, CallRejectReceiver.class);
        // Reject always gets both type fields, plus call_id for type 5 and share_user_id
        // otherwise.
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
        remoteViews.setTextViewText(R.id.title," TroopMessenger "+contentText);
        // Serves both as the tap action and as the full-screen intent below; with
        // FLAG_UPDATE_CURRENT a new call overwrites the extras of an earlier one under request
        // code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Without overlay or call permissions, answering opens the app instead of the receiver
        if (settings) {
            remoteViews.setOnClickPendingIntent(R.id.tvAnswer, contentIntent);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.tvAnswer, pendingIntentCallAnswer);
        }
        // End always goes to the reject receiver, whatever the permission state.
        remoteViews.setOnClickPendingIntent(R.id.tvEnd, pendingIntentReject);

        // Ongoing with auto-cancel off, so the notification cannot be swiped away and stays until
        // stopForeground removes it; from API 26 the channel importance, not setPriority, governs
        // how it appears.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Troop Messenger call request")
                .setContentIntent(contentIntent)
                .setContentText(contentText)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(getNotificationIcon())
                .setFullScreenIntent(contentIntent, true)
                .setShowWhen(true)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .build();

        // Promotes the service to the foreground under id 1121 and shows the notification.
        startForeground(1121, notification);
    }

    private int getNotificationIcon() {
        // Uses the logo drawable from Lollipop on and the other icon before it.
        boolean useWhiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }


    public NotificationManager getNotificationManager(Context context) {
        return Notifcationmanager.getNotifcationManager(context);
    }

}
