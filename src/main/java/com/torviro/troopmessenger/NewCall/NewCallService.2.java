package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.receiver.CallHangUpReceiver;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.DummyActivity;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.VideoTrack;

/**
 * Foreground service that owns one call. The static fields are shared with other screens and hold
 * the state of the current call only.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    MyStreamAdapter adapter;
    AudioManager audioManager;
    Timer connect_timer, timer;
    ConversationTable conversationTable;
    Context context;
    Dialog videoRequestdialog = null, audioRequestdialog = null;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    TextView remoteName;
    RelativeLayout twoUserView;
    Socket mSocket;
    PowerManager.WakeLock mProximityLock, mWakeupLock;
    PowerManager mPowerManager;
    String stun_array_string, turn_array_string;
    SharedPreferences sharedPreferences;
    UsersTable usersTable;
    int CALL_TYPE = 3;
    int intializeCount = 0;
    boolean isFullscreen = true;
    boolean start = false;
    boolean is_permission_accept = false;
    List<Contact> usersList = new ArrayList<>();
    View vFlotingView;
    public static boolean isScreenShareVisible, isJointlycodeVisible;
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static ArrayList<Contact> waitingList = new ArrayList<>();
    public static String WORKSPACEID, MEETING_ID, CALL_ID, WORKSPACE_USERID, ID;
    public static String joinCodeUserId = "";
    public static boolean codeAvailable = false;
    public static boolean waitformore;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset the shared static state on every start so flags and ids from an earlier call never
        // carry into this one.
        context = this;
        isScreenShareVisible = false;
        isJointlycodeVisible = false;
        joinCodeUserId = "";
        codeAvailable = false;
        waitformore = false;
        MEETING_ID = "";
        CALL_ID = "";
        ID = "";
        // A message goes only to handlers that are currently registered; nothing is queued when
        // one is null.
        if (HandlerHolder.notificationReceiverService != null) {
            HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();
        }
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(context);
        }
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(context);
        }
        if (HandlerHolder.meetingDialogHandler != null) {
            HandlerHolder.meetingDialogHandler.obtainMessage(1).sendToTarget();
        }
        // the incoming call preview is replaced by this service
        if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
            stopService(new Intent(this, NewCallerPreview.class));
        }
        // The service goes foreground before the slower setup below. The notification channel is
        // created inside this call because API 26+ needs it before the notification is posted.
        createForeGroundService();
        // Both lists fall back to an empty string when nothing has been stored yet.
        stun_array_string = sharedPreferences.getString("stun_url_list", "");
        turn_array_string = sharedPreferences.getString("turn_url_list", "");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Start from normal mode. The routing block below picks the final mode once the call
            // data is known.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Helper.getInstance().removeCallNotification(getApplicationContext(), String.valueOf(311212), "troopmessengercall");
        }
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Both locks share the tag and are not reference counted. A single release undoes any
        // number of acquires, so acquiring again during the call does not stack.
        mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS");
        mProximityLock.setReferenceCounted(false);
        mWakeupLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CHESS");
        mWakeupLock.setReferenceCounted(false);
        // Use the application's socket first. Look one up only when the application has none.
        mSocket = ((AppSocket) getApplication()).getSocketOn();
        if (mSocket == null) {
            getSocket();
        }
        // A null main UI handler means the main screen is not running, so it is opened before the
        // call UI.
        if (HandlerHolder.mainActivityUiHandler == null) {
            Navigation.getInstance().home(context, 0, false);
        }
        Helper.isInCall = true;
        // Must run before the audio routing below, because that routing reads CALL_TYPE. CALL_TYPE
        // stays 3 unless this call changes it.
        getBundleData(intent);
        // From here on, messages for the call view reach this service's uiHandler.
        HandlerHolder.callerView = uiHandler;
        if (audioManager != null) {
            // Bluetooth takes priority over a wired headset and the speaker. It is used only when
            // a device is connected and Bluetooth is on.
            if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                // route the call audio to the bluetooth headset after a short delay
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The 3 second wait runs on its own thread so the service's main
                            // thread is not blocked while the headset settles.
                            Thread.sleep(3000);
                            audioManager.startBluetoothSco();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // A wired headset keeps communication mode with the speaker off.
                if (audioManager.isWiredHeadsetOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setSpeakerphoneOn(false);
                } else if (CALL_TYPE != 3 && CALL_TYPE != 1) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMicrophoneMute(false);
                // Outside the Bluetooth branch, SCO is stopped so audio does not stay routed to a
                // headset.
                audioManager.stopBluetoothSco();
            }
        }
        // The dummy activity is opened only when it is not already running, so repeated starts do
        // not stack copies.
        if (!Helper.getInstance().isActivityRunning(DummyActivity.class, this)) {
            Navigation.getInstance().openDummyActivity(context);
        }
        getHeightAndWidth();
        intializeCount = 0;
        vFlotingView = inflateView(1);
        timer = new Timer();
        connect_timer = new Timer();
        // START_STICKY lets the system recreate the service after it is killed. It may then call
        // this method with a null intent, and that intent is passed on to getBundleData.
        return START_STICKY;
    }

    private int getNotificationIcon() {
        // From Lollipop on, status bar icons are drawn as white silhouettes, so the white logo is
        // used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This channel id must match the id given to the builder in createForeGroundService.
            // Otherwise the notification has no channel on API 26+.
            NotificationChannel channel = new NotificationChannel("com.torviro.troopmessenger", "TM call", importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void createForeGroundService() {
        createNotificationChannel();
        Intent callIntent = new Intent(getApplicationContext(), CallHangUpReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts
        // instead of creating new ones.
        PendingIntent endCallpendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1235, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "com.torviro.troopmessenger").setContentTitle("TroopMessenger")
                .setContentText("ongoingcall")
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(null).addAction(R.drawable.ic_end_call_small, "Hangup", endCallpendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL).setOngoing(true).setAutoCancel(false).build();
        // The notification id stays 514 for the life of the call. The same id is needed to update
        // or remove it.
        startForeground(514, notification);
    }

    /**
     * Socket lookup order: the application socket while the main UI is alive, otherwise the
     * background service's socket for the current API level. A socket that is found but
     * disconnected is reconnected. Any failure is swallowed, and mSocket may stay null.
     */
    private void getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null && AppSocket.mSocket != null) {
                mSocket = AppSocket.mSocket;
            } else {
                if (HandlerHolder.backgroundservice != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mSocket = BackgroundServiceForOreo.getSocketon();
                    } else {
                        mSocket = SocketService.getSocketOn();
                    }
                }
            }
            if (mSocket != null) {
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket.io keeps every listener that is added. Calling this twice would handle each
     * call_signal twice.
     */
    private void intializeOn() {
        mSocket.on("call_signal", object -> {
            try {
                // The first argument must be a JSONObject. Anything else throws, and the exception
                // is caught and logged.
                onSignlas((JSONObject) object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dispatches one signaling message by its "type". A missing type or payload throws and is only
     * logged. Unknown types are ignored. Any message that parses, even one of an unknown type,
     * sets is_permission_accept. The peer is keyed by the socket id built from CALL_ID, the own
     * user id and the sender.
     */
    private void onSignlas(JSONObject subObject) {
        try {
            String type = subObject.getString("type");
            is_permission_accept = true;
            switch (type) {
                case "offer":
                    JSONObject offer = subObject.getJSONObject("offer");
                    onOffer(offer, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
                case "answer":
                    JSONObject answer = subObject.getJSONObject("answer");
                    onAnswer(answer, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
                case "candidate":
                    JSONObject candidates = subObject.getJSONObject("candidate");
                    // The IceCandidate constructor takes sdpMid, then sdpMLineIndex, then the
                    // candidate line, in that order.
                    IceCandidate candidate = new IceCandidate
                            (candidates.getString("sdpMid"), candidates.getInt("sdpMLineIndex"), candidates.getString("candidate"));
                    onIceCandidateReceived(candidate, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout is redrawn only in full screen. The floating view does not show the code.
     */
    private void removeTheJointlyCode() {
        isJointlycodeVisible = false;
        if (isFullscreen) {
            callTheView();
        }
    }

    /**
     * Marks only the first participant whose id matches as host or not. An is_host of 1 means
     * host; any other value, or a missing field, means not host. The boolean and int fields are
     * set together so readers of either agree.
     */
    private void updateTheHost(JSONObject hostupdateObject) {
        try {
            String hostId = hostupdateObject.optString("user_id");
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(hostupdateObject.optString("user_id"))) {
                        partcipantList.get(i).setIsHost(hostupdateObject.optInt("is_host") == 1);
                        partcipantList.get(i).setHost(hostupdateObject.optInt("is_host"));
                        break;
                    }
                }
            }

            if (isFullscreen) {
                if (!isScreenShareVisible && !isJointlycodeVisible
                        && (twoUserView == null || twoUserView.getVisibility() == View.VISIBLE)) {
                    // The host icon is shown on the remote name only in the two-user layout, and
                    // never for this user's own id.
                    if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE && !hostId.equals(WORKSPACE_USERID)) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_host_icon);
                        if (hostupdateObject.optInt("is_host") == 1) {
                            remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
                        } else {
                            remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                } else {
                    // Adapter changes must run on the UI thread, and this method can be called
                    // from the socket thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(hostupdateObject.optString("user_id"))) {
                                        usersList.get(i).setIsHost(hostupdateObject.optInt("is_host") == 1);
                                        usersList.get(i).setHost(hostupdateObject.optInt("is_host"));
                                        usersList.set(i, usersList.get(i));
                                        if (adapter != null)
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            //update the parcipant list view
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist.obtainMessage(145, hostupdateObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the first waiting entry with the joined user's id. The list screen is notified even
     * when nothing matched or the object is null.
     */
    private void updateTheJoinCallUser(JSONObject joincallObject) {
        if (waitingList != null && waitingList.size() > 0 && joincallObject != null) {
            for (int i = 0; i < waitingList.size(); i++) {
                if (waitingList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    waitingList.remove(i);
                    break;
                }
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(141).sendToTarget();
        }
    }

    /**
     * Moves a user from the participant list to the waiting list. A user already waiting is not
     * added again, but any participant entry is still removed. When the user was not a
     * participant, the profile is loaded from the users table. A null profile is skipped.
     */
    private void updateTheJoinCall(JSONObject joincallObject) {
        boolean iscontains = false;
        if (waitingList != null && waitingList.size() > 0) {
            for (int i = 0; i < waitingList.size(); i++) {
                if (waitingList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    iscontains = true;
                    break;
                }
            }
        }

        Contact contacttmp = null;
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    contacttmp = partcipantList.get(i);
                    partcipantList.remove(i);
                    break;
                }
            }
        }

        if (!iscontains && joincallObject != null) {
            String joineduserid = joincallObject.optString("user_id");
            if (contacttmp == null)
                contacttmp = usersTable.getProfile(joineduserid, WORKSPACEID);

            if (contacttmp != null) {
                waitingList.add(contacttmp);
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget();
        }
    }

    /**
     * Updates the status of the first matching participant. The list screen gets the raw object
     * either way.
     */
    private void updateTheUserCallStatus(JSONObject calldetials) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(calldetials.optString("user_id"))) {
                    partcipantList.get(i).setCallStatus(calldetials.optInt("status"));
                    break;
                }
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(143, calldetials).sendToTarget();
        }
    }

    /**
     * Does nothing while local video is already enabled. Otherwise it shows an overlay dialog that
     * asks this user to turn video on.
     */
    private void openVideoRequest(JSONObject joincallObject) {
        //check the video is allready on
        if (localVideoTrack != null && localVideoTrack.enabled()) {
            return;
        }
        View dialogview = View.inflate(NewCallService.this, R.layout.dialogummutevideoreuest, null);
        // A dialog built on the application context has no activity window. It needs an overlay
        // window type, which requires the draw-over-apps permission when shown.
        videoRequestdialog = new Dialog(getApplicationContext());
        videoRequestdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoRequestdialog.setCancelable(true);
        videoRequestdialog.setContentView(dialogview);
        videoRequestdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is 90% of the screen width. For example, 1080 px gives 972 px. The width is
        // set before show so it takes effect.
        videoRequestdialog.getWindow().getAttributes().width = (int) (NewCallService.getDeviceMetrics(context).widthPixels * 0.9);
        // TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE for overlays from API 26.
        int WINDOW_TYPE = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        videoRequestdialog.getWindow().setType(WINDOW_TYPE);
        TextView requestTypeTV = videoRequestdialog.findViewById(R.id.tvRequestTypeText);
        ImageView cancleImageView = videoRequestdialog.findViewById(R.id.iv_Cancel);
        ImageView acceptImageView = videoRequestdialog.findViewById(R.id.iv_Accept);
        ImageView logoImageView = videoRequestdialog.findViewById(R.id.ivLogoView);
        // Before Lollipop, vector drawables have to be loaded through VectorDrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logoImageView.setImageResource(R.drawable.trooplogog);
            cancleImageView.setImageResource(R.drawable.ic_burnout_cancel_red);
            acceptImageView.setImageResource(R.drawable.ic_burnout_accept_big);
        } else {
            VectorDrawableCompat logo = VectorDrawableCompat.create(getResources(), R.drawable.trooplogog, null);
            VectorDrawableCompat cancleVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_cancel_red, null);
            VectorDrawableCompat acceptVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_accept_big, null);
            logoImageView.setImageDrawable(logo);
            cancleImageView.setImageDrawable(cancleVector);
            acceptImageView.setImageDrawable(acceptVector);
        }
        requestTypeTV.setText(getString(R.string.Host_is_requesting_you_to_unmute_your_video));
        requestTypeTV.setTextColor(ContextCompat.getColor(NewCallService.this, R.color.white_color));
        cancleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoRequestdialog.dismiss();
            }
        });

        acceptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On accept, video is unmuted locally first. The list screen is then sent
                // video_muted 0 for this user so its row matches.
                muteTheVideo(false);
                if (HandlerHolder.callpartcipantlist != null) {
                    try {
                        JSONObject muteJon = new JSONObject();
                        muteJon.put("video_muted", 0);
                        muteJon.put("user_id", WORKSPACE_USERID);
                        HandlerHolder.callpartcipantlist.obtainMessage(125, muteJon).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                videoRequestdialog.dismiss();
            }
        });
        videoRequestdialog.show();

    }

    /**
     * Audio counterpart of openVideoRequest. It does nothing while the mic is enabled. On accept
     * it unmutes and sends audio_muted 0 to the list screen.
     */
    private void openAudioRequest(JSONObject joincallObject) {
        //check the mic is allready on
        if (localAudioTrack != null && localAudioTrack.enabled()) {
            return;
        }
        View dialogview = View.inflate(NewCallService.this, R.layout.dialog_ummutevideo_reuest, null);
        audioRequestdialog = new Dialog(getApplicationContext());
        audioRequestdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioRequestdialog.setCancelable(true);
        audioRequestdialog.setContentView(dialogview);
        audioRequestdialog.getWindow().getAttributes().width = (int) (NewCallService.getDeviceMetrics(context).widthPixels * 0.9);
        audioRequestdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int WINDOW_TYPE = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        audioRequestdialog.getWindow().setType(WINDOW_TYPE);
        TextView requestTypeTV = audioRequestdialog.findViewById(R.id.tvRequestTypeText);
        ImageView cancleImageView = audioRequestdialog.findViewById(R.id.iv_Cancel);
        ImageView acceptImageView = audioRequestdialog.findViewById(R.id.iv_Accept);
        ImageView logoImageView = audioRequestdialog.findViewById(R.id.ivLogoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logoImageView.setImageResource(R.drawable.trooplogog);
            cancleImageView.setImageResource(R.drawable.ic_burnout_cancel_red);
            acceptImageView.setImageResource(R.drawable.ic_burnout_accept_big);
        } else {
            VectorDrawableCompat logo = VectorDrawableCompat.create(getResources(), R.drawable.trooplogog, null);
            VectorDrawableCompat cancleVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_cancel_red, null);
            VectorDrawableCompat acceptVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_accept_big, null);
            logoImageView.setImageDrawable(logo);
            cancleImageView.setImageDrawable(cancleVector);
            acceptImageView.setImageDrawable(acceptVector);
        }
        requestTypeTV.setText(getString(R.string.Host_is_requesting_you_to_unmute_your_audio));
        requestTypeTV.setTextColor(ContextCompat.getColor(NewCallService.this, R.color.white_color));
        cancleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioRequestdialog.dismiss();
            }
        });

        acceptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muteTheAudio(false);
                if (HandlerHolder.callpartcipantlist != null) {
                    try {
                        JSONObject muteJon = new JSONObject();
                        muteJon.put("audio_muted", 0);
                        muteJon.put("user_id", WORKSPACE_USERID);
                        HandlerHolder.callpartcipantlist.obtainMessage(122, muteJon).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                audioRequestdialog.dismiss();
            }
        });
        audioRequestdialog.show();

    }

}
