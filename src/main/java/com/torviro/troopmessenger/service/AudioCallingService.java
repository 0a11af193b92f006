package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoMinimizeView;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.receiver.CheckRunningApplicationReceiver;
import com.torviro.troopmessenger.receiver.StartupReceiver;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Service that owns one call at a time: the peer connection, the audio routing and the overlay
 * views all live in instance fields, while WORKSPACEID, WORKSPACE_USERID, isvideostreaming and
 * LANDSCAPE are static and so visible to other classes. The CameraSwitchHandler and
 * SurfaceHolder.Callback methods have empty bodies; onClick and onTouch serve the overlay's
 * buttons and a draggable view.
 */
public class AudioCallingService extends Service implements View.OnClickListener, CameraVideoCapturer.CameraSwitchHandler, View.OnTouchListener, SurfaceHolder.Callback {
    public Context context;
    private LinearLayout parentLayout, parentLayouts;
    public String shareUserId;
    public Socket mSocket;
    public SurfaceViewRenderer localVideoView;
    public SurfaceViewRenderer remoteVideoView;
    public SurfaceViewRenderer renderer;
    /**
     * When true, disconnect neither emits "stop_audio_call" nor queues an offline entry. Paths
     * where the hangup came from the other side (remote stop messages, a call the server reports
     * as inactive) set it to true; local hangups set it to false first so the peer is told.
     */
    public boolean stop_call = false;
    private MediaStream localMediaStream;
    private MediaStream remoteMediaStream;
    private WindowManager localWindowManager;
    /**
     * Static flag set true once a remote stream arrives or ICE reaches CONNECTED. The per-second
     * call timer in start disconnects when it is still false at the 16th tick, and
     * initViews/initSmallViews use it to choose the "Connecting" label.
     */
    public static boolean isvideostreaming = false;
    /**
     * Taken from the peer's Contact in getBundleData; checkThePermissions uses it to pick which
     * permission rule applies, and checkUserPermissions uses it to choose between the all_users
     * and all_orange_users fallbacks.
     */
    public boolean isReceiverIsOrangeMember = false;
    private EglBase rootEglBase;
    ConversationTable conversationTable;
    public VideoTrack remoteVideoTrack;
    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;
    public AudioTrack remoteAudioTrack;
    PeerConnectionFactory peerConnectionFactory;
    PeerConnection localPeer, remotePeer;
    AudioManager audioManager;
    /**
     * Incremented on every disconnect call; only counted in this class.
     */
    int count_of_call_disconnect = 0;
    /**
     * Counts presses of either hangup button; onClick terminates the process with System.exit(0)
     * once it exceeds 3, so the fourth press exits.
     */
    int closeclick_count = 0;
    /**
     * Track ids handed to the PeerConnectionFactory; only AUDIO_TRACK_ID is used, for the local
     * audio track.
     */
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Id of the local MediaStream that carries the single local audio track and is added to the
     * peer connection.
     */
    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    int bottom_view_height;
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    WindowManager.LayoutParams params = null;
    /**
     * Static orientation flag written by onConfigurationChanged; true while the device reports
     * landscape.
     */
    public static boolean LANDSCAPE;
    /**
     * Static ids of the current call's workspace and of the local user within that workspace;
     * uiHandler compares incoming message payloads against them so events for other workspaces are
     * ignored.
     */
    public static String WORKSPACEID, WORKSPACE_USERID;
    public String caller_name;
    String caller_pic_path;
    TextView caller_time, callerName;
    /**
     * timer drives the one-second call clock set up in start; connect_timer drives the 60-second
     * reconnection countdown started when ICE fails.
     */
    public Timer timer, connect_timer;
    VideoMinimizeView movie_view;
    View myView, myViews;
    /**
     * Shared debounce timestamp: the home-key listener ignores presses within 1000 ms of it and
     * the overlay tap handlers ignore taps within 800 ms, so a tap and a home press also throttle
     * each other.
     */
    private long mLastClickTime = 0;
    ImageView image_hangup, image_video_sound, image_audio_sound, image_audio_sound_small, imageChat, minimize_activity, image_cam_switch,
            caller_pic, iv_end, iv_speaker;
    private ImageView imagen;
    TextView no_user_pic;
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    // Audio constraint parameters.
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_ECHO_CANCEL_LEVEL_CONSTRAINT = "levelControl";
    // Audio codec parameters.

    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private String preferredVideoCodec;
    private int xDelta, yDelta;
    private ViewGroup marco;
    private int device_width, device_height, small_video_window_height;
    TextView reconnected_text, oncall_text;
    RelativeLayout top_Ofview;
    FrameLayout wrapper;
    boolean is_full_image = true;
    boolean is_mirror = true;
    /**
     * True between an ICE DISCONNECTED/FAILED report and the next CONNECTED; a rebuilt layout then
     * shows "Reconnecting" instead of "On Call".
     */
    boolean isinDisconnected = false;
    /**
     * Set true when any "audio_signal" event arrives from the peer; an ICE CLOSED state only ends
     * the call once this is true.
     */
    boolean is_permission_accept = false;
    double screenIntches = 0;
    /**
     * Root of the overlay currently owned by the service. It stays null until the first successful
     * onStartCommand, which is how repeated start commands skip the one-time setup;
     * stopAllinServices sets it back to null.
     */
    private View mFloatingView;
    SharedPreferences sharedPreferences;
    //constraints for the media
    VideoCapturer videoCapturer;
    VideoSource videoSource;
    AudioSource audioSource;
    int videoWidth, videoHeight, videoFps;
    MediaConstraints audioConstraints, videoConstraints, sdpConstraints;
    private WindowManager mWindowManager;
    /**
     * ICE server lists parsed from shared preferences in onStartCommand; entries are read in
     * initWebrtc by the keys "url", "username" and "credential".
     */
    JSONArray stun_array = null, turn_array = null;
    /**
     * True when the local user placed the call ("isAmCalling" extra). The caller creates the
     * offer; the callee instead emits "audio_call_permission" and answers the offer it receives.
     */
    public boolean meCalling = false;
    /**
     * Parity counter for the minimize/maximize toggle in onClick: it starts at 1, so the first
     * toggle makes it 2 (even) and minimizes. Other minimize/maximize paths also increment it so
     * later toggles keep matching the layout.
     */
    int click_count = 1;
    /**
     * True while the full-screen layout is attached, false while the small floating view is; set
     * in getLayoutInflate after the view is added to the window manager.
     */
    boolean isFullscreen = true;

    /**
     * Asks the server whether the calling screen is active by emitting "is_calling_screen_active"
     * with the peer id, workspace id and payload 3. Nothing is sent when the socket is missing or
     * disconnected.
     */
    private void callToSocketConfirmation() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("share_user_id", shareUserId);
                object.put("payload", 3);
                object.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any other call UI before this one takes over: notifies the preview page handler with
     * message 1, then stops each listed call or preview service that Helper reports as running.
     * Each check is independent, so a service that is not running is simply skipped.
     */
    private void stopServices() {
        try {

            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.sendEmptyMessage(1);

            if (Helper.getInstance().isMyServiceRunning(CallService.class, this)) {
                stopService(new Intent(this, CallService.class));
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
                stopService(new Intent(this, VideoCallingService.class));
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                stopService(new Intent(this, VideoCallPreviewService.class));
            }

            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, this)) {
                stopService(new Intent(this, ScreenSharePreviewService.class));
            }

            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, this)) {
                stopService(new Intent(this, AudioCallingPreviewService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        if (conversationTable == null) conversationTable = ConversationTable.getInstance(this);
        getBundleData(intent);
        if (intent == null || intent.getExtras() == null || WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
            return START_STICKY;
        }
        // The application context is stored before any view is built because getLayoutInflate and
        // the toasts read context; building views earlier would hit a null context.
        context = getApplicationContext();
        // Publishes uiHandler so receivers, activities and the socket layer can send call commands
        // to this service by message code.
        HandlerHolder.audioCallViewer = uiHandler;//initilaise the handler
        Helper.isFullScreen = true;
        isvideostreaming = false;
        Helper.isinForkoutOrAdvance = false;
        stopServices();
        // Both keys default to an empty string; a list is parsed only when it is non-blank and not
        // the literal "null", otherwise the empty arrays made here stay and initWebrtc adds no
        // servers from them.
        String stunURL = sharedPreferences.getString("stun_url_list", "");
        String tunRURL = sharedPreferences.getString("turn_url_list", "");
        stun_array = new JSONArray();
        turn_array = new JSONArray();
        if (stunURL != null && !stunURL.trim().isEmpty() && !stunURL.trim().equals("null")) {
            stun_array = Helper.stringToJsonArray(stunURL);
        }
        if (tunRURL != null && !tunRURL.trim().isEmpty() && !tunRURL.trim().equals("null")) {
            turn_array = Helper.stringToJsonArray(tunRURL);
        }

        // The socket is the application-wide connection owned by AppSocket, so listeners added
        // here are shared with the rest of the app; stopAllinServices removes the "audio_signal"
        // listeners for that reason.
        mSocket = ((AppSocket) this.getApplication()).getSocketOn();

        // One-time call setup, guarded by mFloatingView being null, so a second start command to
        // the running service only refreshes the ids read by getBundleData.
        if (mFloatingView == null) {
            mediaPlayer = new MediaPlayer();
            Helper.isInAudioCall = true;
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Puts the device into communication mode with the earpiece; Bluetooth SCO is
                // started only when Helper reports both a connected Bluetooth device and Bluetooth
                // turned on, otherwise SCO is stopped so audio stays on the phone.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                    audioManager.setMicrophoneMute(false);
                    audioManager.startBluetoothSco();
                } else {
                    audioManager.stopBluetoothSco();
                    audioManager.setMicrophoneMute(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            // Builds and attaches the full-screen overlay; its initViews call is what starts
            // WebRTC and signalling for the first time.
            mFloatingView = getLayoutInflate(1);

            // The timer is created here so start can schedule the call clock on it; connect_timer
            // is always replaced by a fresh one.
            if (timer == null) {
                timer = new Timer();
            }
            connect_timer = new Timer();
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            // Pressing or long-pressing home minimizes the full overlay, so the call stays visible
            // as the small floating view while the user leaves the app. Presses within one second
            // of the last handled press or tap are ignored, and both the local and the Helper
            // full-screen flags must be true.
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }
            });
            mHomeWatcher.startWatch();

        }
        return START_STICKY;
    }

    /**
     * Dispatches call commands sent by other components. It is created with the no-argument
     * Handler constructor during field initialisation, so it runs on the looper of the thread that
     * built the service. Payloads, where present, are JSONObjects or a workspace id String in
     * msg.obj.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Headset routing: 99 (plug state 1 from MusicIntentReceiver) calls
                // setAudioManager(false, false) and 100 (plug state 0) calls
                // setAudioManager(false, true), which decides the wired-headset flag passed to
                // AudioManager.
                case 99:
                    setAudioManager(false, false);
                    break;
                case 100:
                    setAudioManager(false, true);
                    break;
                // Ends the call only when the payload's workspace matches this call and its
                // share_user_id equals the local user's own workspace id; stop_call is set first
                // so disconnect sends no stop event back.
                case 126:
                    final JSONObject object = (JSONObject) msg.obj;
                    if (object != null && object.optString("workspace_id").equals(WORKSPACEID) &&
                            object.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        stop_call = true;
                        hangup(true);
                        Helper.isInAudioCall = false;
                        Helper.audioCallUserId = "";
                        Helper.audioCallUserIdworkspaceId = "";
                    }
                    break;
                // Both codes re-apply the remembered mute choice through audioEnableOrDisable(2),
                // which sets the local track to isaudioEnabled.
                case 117:
                    audioEnableOrDisable(2);
                    break;
                case 118:
                    audioEnableOrDisable(2);
                    break;
                case 11:
                    checkAndCreateOffer();
                    break;
                // These codes end the call from this side: stop_call false makes disconnect emit
                // "stop_audio_call", or queue an offline entry when the socket is down.
                case 116:
                    stop_call = false;
                    disconnect();
                    break;
                case 120:
                    stop_call = false;
                    disconnect();
                    break;
                // Joins the call after a two-second pause on a background thread, keeping the
                // sleep off the handler's looper; joinVideoCall itself only emits on the socket
                // and starts its own delayed offer check.
                case 10:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                joinVideoCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                // Clears the global call markers before hanging up with stop_call false, so the
                // peer is notified.
                case 15:
                    Helper.isInAudioCall = false;
                    Helper.audioCallUserId = "";
                    Helper.audioCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                case 101:
                    if (isFullscreen) {
                        click_count++;
                        minimize();
                    }
                    break;
                // Only marks the call as not needing a stop event and shows the network toast; the
                // call itself is ended by other messages or by the ICE timers.
                case 112:
                    stop_call = true;
                    ToastUtil.getInstance().showToast(context, getString(R.string.Check_network_connection));
                    break;
                // Runs the permission check only for a payload naming this call's workspace; a
                // denied check disconnects.
                case 119:
                    final String workspace_id = (String) msg.obj;
                    if (workspace_id != null && workspace_id.equals(WORKSPACEID)) {

                        checkThePermissions();
                    }
                    break;
                case 121:
                    stop_call = false;
                    disconnect();
                    break;
                // Forces the microphone off with tag 1 and, if the full layout is showing,
                // minimizes to the small view after notifying the dummy viewer handler.
                case 115:
                    audioEnableOrDisable(1);
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                    break;
                // Triggers the hangup button of whichever layout is attached, so the same delayed
                // hangup and offline queuing in onClick runs as for a user press.
                case 1612125:
                    if (isFullscreen) {
                        image_hangup.callOnClick();
                    } else {
                        iv_end.callOnClick();
                    }
                    break;
                // Requests with isHeadsetRequest true: 1612126 passes is_Headseton true (Bluetooth
                // SCO stopped), 1612127 passes false (SCO started if Bluetooth is available).
                case 1612126:
                    setAudioManager(true, true);
                    break;
                case 1612127:
                    setAudioManager(true, false);
                    break;
                case 5:
                    Helper.isInAudioCall = false;
                    Helper.audioCallUserId = "";
                    Helper.audioCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                // Sent by checkAndCreateOffer when the server reports the call inactive; stop_call
                // true ends the call locally without emitting a stop event.
                case 6:
                    stop_call = true;
                    hangup(false);
                    break;
                case 128:
                    Helper.isInAudioCall = false;
                    Helper.audioCallUserId = "";
                    Helper.audioCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                // With a JSONObject payload the call ends only when both its workspace_id and
                // share_user_id match this call; without a payload it ends unconditionally. Both
                // paths suppress the stop event.
                case 1:

                    if (msg.obj != null) {
                        final JSONObject messageObject = (JSONObject) msg.obj;
                        if (messageObject.optString("workspace_id").equals(WORKSPACEID) &&
                                messageObject.optString("share_user_id").equals(shareUserId)) {
                            stop_call = true;
                            hangup(true);
                            Helper.isInAudioCall = false;
                            Helper.audioCallUserId = "";
                        }
                    } else {
                        stop_call = true;
                        hangup(true);
                        Helper.isInAudioCall = false;
                        Helper.audioCallUserId = "";
                        Helper.audioCallUserIdworkspaceId = "";
                    }
                    break;
            }
        }
    };

    /**
     * Adds a candidate received over the socket; localPeer must already exist, which initViews
     * ensures by running initWebrtc before the signal listener is registered.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {

        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Caller side: applies the peer's answer as the remote description. A missing "sdp" key throws
     * and is only printed, leaving the connection without a remote description.
     */
    public void onAnswer(JSONObject sdp) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                    new SessionDescription(SessionDescription.Type.ANSWER, sdp.getString("sdp")));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Caller side offer. With isIceRestart the "IceRestart" pair is added to the shared
     * sdpConstraints list, so it remains there for every later offer made through these
     * constraints.
     */
    public void createOffer(boolean isIceRestart) {
        if (isIceRestart) {
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                // The created offer is set as the local description and then sent as {type:"sdp",
                // sdp:{type, sdp}, user_id, share_user_id, workspace_id}; the emit is skipped when
                // the socket is down, so the peer never sees this offer.
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                JSONObject object = new JSONObject();
                try {
                    JSONObject sdp = new JSONObject();
                    sdp.put("type", sessionDescription.type.toString().toLowerCase());
                    sdp.put("sdp", sessionDescription.description);
                    object.put("type", "sdp");
                    object.put("sdp", sdp);
                    object.put("user_id", WORKSPACE_USERID);
                    object.put("share_user_id", shareUserId);
                    object.put("workspace_id", WORKSPACEID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("audio_signal", object);
                }

            }
        }, sdpConstraints);
    }

    /**
     * Callee side: applies the received offer, creates an answer with empty constraints, sets it
     * locally and emits it as type "answer". When no peer connection exists yet, this call only
     * creates it through initWebrtc.
     */
    public void onOffer(JSONObject sdp) {
        try {

            if (localPeer != null) {
                localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                        new SessionDescription(SessionDescription.Type.OFFER, sdp.getString("sdp")));
                localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {

                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);

                        // The answer is rebuilt as an ANSWER-typed SessionDescription from the
                        // created description before being set locally.
                        localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"),
                                new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));
                        JSONObject object = new JSONObject();
                        try {
                            JSONObject sdp = new JSONObject();
                            sdp.put("type", sessionDescription.type.toString().toLowerCase());
                            sdp.put("sdp", sessionDescription.description);
                            object.put("type", "answer");
                            object.put("answer", sdp);
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("share_user_id", shareUserId);
                            object.put("workspace_id", WORKSPACEID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike createOffer, this emit does not check the socket connection
                        // first.
                        mSocket.emit("audio_signal", object);

                    }
                }, new MediaConstraints());
            } else {
                initWebrtc();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Stores the remote stream so getLayoutInflate can re-enable its audio after the overlay is
     * rebuilt, then enables the first remote audio track on the main looper. A stream with no
     * audio tracks leaves remoteAudioTrack unchanged.
     */
    private void gotRemoteStream(final MediaStream stream) {
        try {


            remoteMediaStream = stream;

            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                public void run() {
                    if (stream.audioTracks.size() > 0) {
                        remoteAudioTrack = stream.audioTracks.get(0);
                        if (stream.audioTracks.size() > 0) {
                            remoteAudioTrack.setEnabled(true);
                        }
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Creates the peer connection. Needs peerConnectionFactory and localAudioTrack from start, so
     * initViews calls start first. Each stun entry adds a server from its "url"; each turn entry
     * adds url, username and credential. A parse error stops adding servers but the connection is
     * still created with those gathered so far.
     */
    private void initWebrtc() {
        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            try {
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        iceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                    }
                }

                if (turn_array != null && turn_array.length() > 0) {
                    for (int j = 0; j < turn_array.length(); j++) {
                        iceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(j).optString("url"),
                                turn_array.getJSONObject(j).optString("username"),
                                turn_array.getJSONObject(j).optString("credential")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offers request incoming audio only; the same object is reused later by createOffer,
            // which may append IceRestart to it.
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
            try {
                localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        // Each local candidate is sent to the peer as {type:"candidate",
                        // candidate:{candidate, sdpMid, sdpMLineIndex}} plus the three ids, the
                        // same shape the "audio_signal" listener parses.
                        super.onIceCandidate(iceCandidate);
                        JSONObject object = new JSONObject();
                        try {
                            JSONObject sdp = new JSONObject();
                            sdp.put("candidate", iceCandidate.sdp);
                            sdp.put("sdpMid", iceCandidate.sdpMid);
                            sdp.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                            object.put("type", "candidate");
                            object.put("candidate", sdp);
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("share_user_id", shareUserId);
                            object.put("workspace_id", WORKSPACEID);
                            mSocket.emit("audio_signal", object);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        // A remote stream counts as the call having connected, which stops the
                        // 16-second no-answer timeout in start from disconnecting.
                        isvideostreaming = true;
                        gotRemoteStream(mediaStream);
                        super.onAddStream(mediaStream);

                    }


                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                        super.onIceConnectionChange(iceConnectionState);
                        // CLOSED ends the call only when no stop has been emitted yet and the peer
                        // has sent at least one signal; stopStreaming then shows a toast and hangs
                        // up.
                        if (iceConnectionState.name().trim().toLowerCase().equals("closed")) {
                            if (iceConnectionState.name().equals("CLOSED")) {
                                if (!is_emitted) {
                                    if (is_permission_accept) {
                                        stopStreaming();

                                    }

                                }
                            }

                        } else if ((iceConnectionState.name().equals("DISCONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("disconnected")) ||
                                iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                            // DISCONNECTED and FAILED both switch the label to "Reconnecting";
                            // only FAILED starts the 60-second countdown, after which
                            // stopStreaming ends the call if ICE has not reconnected.
                            isinDisconnected = true;
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                public void run() {
                                    if (oncall_text != null)
                                        oncall_text.setText(getString(R.string.Reconnecting));

                                }
                            });
                            if (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                                setTheConntedTimer(1);
                                isinDisconnected = true;
                            }


                        } else if (iceConnectionState.name().equals("CONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("connected")) {
                            // CONNECTED restores the "On Call" label, reconnects the socket if it
                            // dropped, marks the call as streaming and cancels any reconnection
                            // countdown.
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                public void run() {
                                    if (oncall_text != null)
                                        oncall_text.setText(getString(R.string.On_Call));

                                }
                            });
                            if (mSocket != null) {
                                if (!mSocket.connected()) {
                                    mSocket.connect();
                                }
                            }
                            isvideostreaming = true;
                            isinDisconnected = false;
                            reconnected_time_count = 0;
                            setTheConntedTimer(0);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // start normally has created the local stream already; it is made here only if
            // missing, and is then attached to the new peer connection.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_STREAM_ID);
                localMediaStream.addTrack(localAudioTrack);
            }
            localPeer.addStream(localMediaStream);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds counted by the reconnection countdown; reset to 0 by CONNECTED and by cancelling the
     * countdown.
     */
    int reconnected_time_count = 0;
    /**
     * Seconds elapsed on the call clock in start; formatted by Helper.calculateTime and compared
     * with 16 for the no-answer timeout.
     */
    int count = 0;

    /**
     * Set true once "stop_audio_call" has been emitted, so disconnect does not emit it twice and
     * ICE close or countdown expiry do not end the call again.
     */
    boolean is_emitted = false;

    /**
     * Ends the call after a connection loss: on the main thread it shows "Network Lost" when
     * Helper reports no connectivity, otherwise " Call ended", then hangs up with stop_call false
     * so disconnect tells the peer.
     */
    private void stopStreaming() {
        try {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                public void run() {
                    if (!Helper.getConnectivityStatus(context)) {
                        stop_call = false;
                        ToastUtil.getInstance().showToast(context, "Network Lost");
                    } else {
                        stop_call = false;
                        ToastUtil.getInstance().showToast(context, " Call ended");
                    }
                    hangup(meCalling);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 shows "Reconnecting" and schedules a task every second, starting one second later;
     * on its 60th run (about one minute after the failure) it calls stopStreaming unless a stop
     * was already emitted. Any other state cancels the timer, drops it so the next failure creates
     * a new one, and resets the count.
     */
    private void setTheConntedTimer(int state) {
        if (connect_timer == null) {
            connect_timer = new Timer();
        }
        if (state == 1) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                public void run() {
                    if (oncall_text != null)
                        oncall_text.setText(getString(R.string.Reconnecting));
                }
            });
            connect_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    reconnected_time_count++;
                    if (reconnected_time_count == 60) {
                        if (!is_emitted) {
                            stopStreaming();
                        }
                    }
                }
            }, 1000, 1000);
        } else {
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            reconnected_time_count = 0;
        }


    }

    /**
     * Created on first start and only reset and released in disconnect.
     */
    MediaPlayer mediaPlayer;

    /**
     * Maps ACTION_HEADSET_PLUG broadcasts to uiHandler messages: plug state 0 sends 100 and state
     * 1 sends 99; a missing state (-1) or any other value is ignored. Messages are sent only while
     * a handler is published.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    AudioManager.ACTION_HEADSET_PLUG)) {

                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:

                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(100).sendToTarget();
                        }
                        break;
                    case 1:
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(99).sendToTarget();
                        }
                        break;
                    default:

                }
            }
        }
    }

    private void findVideoSender() {
        for (RtpSender sender : localPeer.getSenders()) {
            if (sender.track() != null) {
                sender.track().kind().equals("video");
            }
        }
    }

    /**
     * Builds an audio source from audioConstraints and an enabled local track, storing both in
     * fields; start performs the same steps inline.
     */
    private AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Uses the Camera1 API without texture capture and returns the first front-facing capturer, or
     * null when the device has none.
     */
    private VideoCapturer createVideoCapturer() {
        return createCameraCapturer(new Camera1Enumerator(false));
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                // The field is overwritten with each capturer created, even when the result is
                // null and the loop continues.
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                this.videoCapturer = videoCapturer;

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Prepares everything WebRTC needs before initWebrtc: the shared EGL context, the global
     * factory initialisation, a factory with default codec factories, audio constraints, audio
     * routing, the local audio track and stream, screen metrics and the one-second call clock.
     * Errors are printed and leave later fields null.
     */
    public void start() {
        try {

            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            // PeerConnectionFactory.initialize must run before the builder creates a factory; the
            // EGL context is reused so the codec factories share it.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
            audioConstraints = new MediaConstraints();
            // Noise suppression and the echo-cancellation keys are optional hints;
            // AUDIO_ECHO_CANCEL_LEVEL_CONSTRAINT is added as mandatory.
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCEL_LEVEL_CONSTRAINT, "true"));
            if (audioManager == null) {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            }
            // Same routing as onStartCommand, repeated because audioManager may have been replaced
            // or nulled since.
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                    audioManager.setMicrophoneMute(false);
                    audioManager.startBluetoothSco();
                } else {
                    audioManager.setMicrophoneMute(false);
                    audioManager.stopBluetoothSco();
                }
            }
            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(true);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            device_height = displaymetrics.heightPixels;
            device_width = displaymetrics.widthPixels;
            // videoFps starts at 0 and defaults to 30 here; no video is captured by this service.
            if (videoFps == 0) {
                videoFps = 30;
            }
            small_video_window_height = getResources().getDimensionPixelOffset(R.dimen.small_view_height);
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_STREAM_ID);
                localMediaStream.addTrack(localAudioTrack);
            }

            if (timer == null) {
                timer = new Timer();
            }
            //to set the seconds for the call
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            final String updatedTime = Helper.getInstance().calculateTime(count++);
                            if (caller_time != null) {
                                caller_time.setText(updatedTime);
                            }
                            if (count == 16) {
                                if (!isvideostreaming) {
                                    stop_call = false;
                                    disconnect();
                                }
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
     * Only makes sure the shared EGL context exists before start uses it.
     */
    private void initVideos() {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
    }

    boolean is_music_playing = false;

    /**
     * Binds the minimized layout and sets each control from current state: the mute icon from the
     * first local audio track, the speaker icon from AudioManager, the status label from the
     * streaming flags, and the peer's picture or initials. Must run after myView holds the small
     * layout.
     */
    private void initSmallViews() {
        //binds the minimized call view

        caller_pic = myView.findViewById(R.id.caller_pic);
        iv_end = myView.findViewById(R.id.iv_end);
        image_audio_sound_small = myView.findViewById(R.id.image_audio_sound_small);
        callerName = myView.findViewById(R.id.callerName);
        iv_speaker = myView.findViewById(R.id.iv_speaker);
        no_user_pic = myView.findViewById(R.id.no_user_pic);
        oncall_text = myView.findViewById(R.id.oncall_text);
        reconnected_text = myView.findViewById(R.id.reconnected_text);

        //based the os version assign the application image for device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image_audio_sound_small.setImageResource(R.drawable.ic_audio_mute_small);
            iv_end.setImageResource(R.drawable.ic_end_call_small);
        } else {
            VectorDrawableCompat decline = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call_small, null);
            VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_small, null);
            image_audio_sound_small.setImageDrawable(accept);
            iv_end.setImageDrawable(decline);
        }

        // The checks are ordered so "Connecting" wins before the call has streamed at all, and
        // "Reconnecting" only appears after it has.
        if (!isvideostreaming) {
            oncall_text.setText(getString(R.string.Connecting));
        } else if (isinDisconnected) {
            oncall_text.setText(getString(R.string.Reconnecting));
        } else {
            oncall_text.setText(getString(R.string.On_Call));
        }
        reconnected_text.setVisibility(View.GONE);
        // The earpiece state (speakerphone off) shows the "active" speaker icon and speakerphone
        // on shows the plain one, matching the iv_speaker toggle in onClick.
        if (audioManager != null) {
            if (audioManager.isSpeakerphoneOn()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_speaker.setImageResource(R.drawable.ic_new_speaker_small);
                } else {
                    VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_small, null);

                    iv_speaker.setImageDrawable(accept);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_speaker.setImageResource(R.drawable.ic_new_speaker_small_active);
                } else {
                    VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_small_active, null);

                    iv_speaker.setImageDrawable(accept);
                }
            }
        }
        if (localMediaStream != null) {
            // Reads the first audio track, which start always adds to the local stream; a disabled
            // track means the microphone is muted.
            if (!localMediaStream.audioTracks.get(0).enabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    image_audio_sound_small.setImageResource(R.drawable.ic_audio_mute_blue_small);
                } else {
                    VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_blue_small, null);

                    image_audio_sound_small.setImageDrawable(accept);
                }
            }
        }

        if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
            callerName.setText(Helper.getInstance().captilizeText(caller_name));
        }

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        // The picture path comes from the stored profile of the peer in this workspace; with no
        // profile or no picture the path becomes empty and the initials of caller_name are shown
        // instead.
        Contact current_user = conversationTable.getProfile(shareUserId, WORKSPACEID);
        if (shareUserId != null && current_user != null && current_user.getUserPic() != null) {
            caller_pic_path = current_user.getUserPic();
        } else {
            caller_pic_path = "";
        }
        if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {

            caller_pic.setVisibility(View.VISIBLE);
            no_user_pic.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(Helper.getInstance().
                            getAttachmentPath(getApplicationContext(), caller_pic_path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
        } else {
            caller_pic.setVisibility(View.GONE);
            no_user_pic.setVisibility(View.VISIBLE);
            no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(caller_name));
        }


        iv_speaker.setOnClickListener(this);
        iv_end.setOnClickListener(this);
        image_audio_sound_small.setOnClickListener(this);

    }

    /**
     * Binds the full-screen layout, sets icons from the current audio, mute and connection state,
     * and loads the peer's picture or a default avatar. The first call also starts WebRTC, so any
     * change to call setup order belongs in the block at the end.
     */
    private void initViews() {
        try {
            marco = myView.findViewById(R.id.marco);
            marco.setFocusableInTouchMode(false);
            // Touches on this container go to this class's onTouch, which handles only a view with
            // id local_gl_surface_view and returns false for others.
            marco.setOnTouchListener(this);
            reconnected_text = myView.findViewById(R.id.reconnected_text);

            caller_time = myView.findViewById(R.id.caller_time);
            callerName = myView.findViewById(R.id.callerName);

            image_audio_sound = myView.findViewById(R.id.image_audio_sound);

            imageChat = myView.findViewById(R.id.imageChat);
            imageChat.setOnClickListener(this);

            image_hangup = myView.findViewById(R.id.image_hangup);

            image_video_sound = myView.findViewById(R.id.image_video_sound);

            imageChat = myView.findViewById(R.id.imageChat);
            oncall_text = myView.findViewById(R.id.oncall_text);

            video_controlls = myView.findViewById(R.id.video_controlls);
            minimize_activity = myView.findViewById(R.id.minimize_activity);
            top_Ofview = myView.findViewById(R.id.top_Ofview);
            if (!isvideostreaming) {
                oncall_text.setText(getString(R.string.Connecting));
            } else if (isinDisconnected) {
                oncall_text.setText(getString(R.string.Reconnecting));
            } else {
                oncall_text.setText(getString(R.string.On_Call));
            }
            reconnected_text.setVisibility(View.GONE);
            caller_pic = myView.findViewById(R.id.caller_pic);
            // Here the vector fallback is chosen below API 23, while the other icon switches in
            // this class use API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageChat.setImageResource(R.drawable.ic_audio_to_chat);
                image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                image_hangup.setImageResource(R.drawable.ic_end_call_big);
                minimize_activity.setImageResource(R.drawable.ic_minimize);
            } else {
                VectorDrawableCompat full_screen_hide = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);

                VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                VectorDrawableCompat call_end = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call_big, null);
                VectorDrawableCompat audio_mute = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                VectorDrawableCompat chat_audio_image = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_to_chat, null);

                imageChat.setImageDrawable(chat_audio_image);
                image_audio_sound.setImageDrawable(audio_mute);
                image_hangup.setImageDrawable(call_end);
                minimize_activity.setImageDrawable(full_screen_hide);
            }
            // Earpiece shows the "active" speaker icon and speakerphone shows the plain one,
            // matching the image_video_sound toggle in onClick.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_video_sound.setImageResource(R.drawable.ic_new_speaker);
                    } else {
                        VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker, null);

                        image_video_sound.setImageDrawable(accept);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_video_sound.setImageResource(R.drawable.ic_new_speaker_active);
                    } else {
                        VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_active, null);

                        image_video_sound.setImageDrawable(accept);
                    }

                }
            }
            // Keeps the mute icon in step with the local track after the layout is rebuilt by a
            // rotation or maximize.
            if (localMediaStream != null) {
                if (!localMediaStream.audioTracks.get(0).enabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_audio_sound.setImageResource(R.drawable.ic_audio_mute_blue);
                    } else {
                        VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_blue, null);

                        image_audio_sound.setImageDrawable(accept);
                    }
                }
            }
            minimize_activity.setOnClickListener(this);
            image_audio_sound.setOnClickListener(this);
            image_video_sound.setOnClickListener(this);

            image_hangup.setOnClickListener(this);
            imageChat.setOnClickListener(this);
            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
            }

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }

            Contact current_user = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (shareUserId != null && current_user != null && current_user.getUserPic() != null) {
                caller_pic_path = current_user.getUserPic();
            } else {
                caller_pic_path = "";
            }

            // The default branch loads profile_avatar so the full view always shows a picture,
            // unlike the small view, which falls back to initials.
            if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {
                Glide.with(getApplicationContext()).load(Helper.getInstance().
                                getAttachmentPath(getApplicationContext(), caller_pic_path))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
            } else {
                Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).
                        transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
            }


            initVideos();
            // The start flag keeps WebRTC setup to one run per service instance: rebuilding the
            // full view after rotation or maximize must not create a second factory, peer
            // connection or signal listener.
            if (!start) {
                //to initilaise the webrtc service
                start = true;
                start();
                initWebrtc();
                initSignalingInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bottom control bar of the full layout; mute icon updates and the hangup action require it to
     * be visible.
     */
    LinearLayout video_controlls;

    /**
     * Starts signalling. After a two-second pause on a background thread it sends message 71 to
     * the new-message and conversation handlers. When the socket is connected, the callee emits
     * "audio_call_permission" with permission 1 and the "audio_signal" listener is registered;
     * without a connection no listener is added. The caller then creates its first offer either
     * way.
     */
    private void initSignalingInterface() {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (mSocket != null && mSocket.connected()) {
                try {
                    if (!meCalling) {
                        JSONObject object = new JSONObject();
                        object.put("permission", 1);
                        object.put("share_user_id", shareUserId);
                        object.put("user_id", WORKSPACE_USERID);
                        object.put("workspace_id", WORKSPACEID);
                        mSocket.emit("audio_call_permission", object);
                    }
                    // The listener parses every event, marks that the peer has signalled, and
                    // routes by "type": "sdp" is an offer for onOffer, "candidate" becomes an
                    // IceCandidate, "answer" goes to onAnswer; unknown types are ignored and parse
                    // errors are dropped.
                    mSocket.on("audio_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                final JSONObject object = new JSONObject(args[0].toString());
                                is_permission_accept = true;

                                switch (object.getString("type")) {
                                    case "sdp":
                                        onOffer(object.getJSONObject("sdp"));
                                        break;
                                    case "candidate":
                                        JSONObject candidate_object = object.getJSONObject("candidate");
                                        // IceCandidate takes sdpMid, then the m-line index, then
                                        // the candidate string, so the fields are read in that
                                        // order from the nested object.
                                        onIceCandidateReceived(new IceCandidate(candidate_object.getString("sdpMid"),
                                                candidate_object.getInt("sdpMLineIndex"), candidate_object.getString("candidate")));
                                        break;
                                    case "answer":
                                        onAnswer(object.getJSONObject("answer"));
                                        break;
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.getMessage();
                }

            }
            if (meCalling) {
                createOffer(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After three seconds hides the top bar and the control bar with their slide animations and
     * sets animation_complete, which relaxes the full view's tap debounce.
     */
    private void startAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //Use the Animation library (XML)
                Animation myAnimBot = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                top_Ofview.startAnimation(myAnimBot);
                top_Ofview.setVisibility(View.INVISIBLE);
                Animation myAnimBot_view = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                video_controlls.startAnimation(myAnimBot_view);
                video_controlls.setVisibility(View.INVISIBLE);
                animation_complete = true;
            }
        }, 3000);   // Wait 3000 ms then animate

    }

    boolean audio_mute_clicked = false, video_mute_clicked = false;

    /**
     * Re-routes audio after a headset change, but only when no phone call is active and the
     * speakerphone is off. Trace: (false, true) from message 100 turns the wired flag on and stops
     * SCO; (true, false) from 1612127 turns the wired flag off and starts SCO if Bluetooth is on
     * and connected; (true, true) turns it off and stops SCO. The speaker icon of the attached
     * layout is then set to the earpiece state on its view thread.
     */
    private void setAudioManager(boolean isHeadsetRequest, boolean is_Headseton) {

        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                if (audioManager != null && !audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setMicrophoneMute(false);
                    audioManager.setSpeakerphoneOn(false);
                    if (!isHeadsetRequest) {
                        audioManager.setWiredHeadsetOn(is_Headseton);
                    } else {
                        audioManager.setWiredHeadsetOn(false);
                    }

                    if (Helper.bluetoothDeviceConnected && Helper.blueToothOn && isHeadsetRequest && !is_Headseton) {
                        audioManager.startBluetoothSco();
                    } else {
                        audioManager.stopBluetoothSco();
                    }
                    if (isFullscreen) {
                        if (image_audio_sound != null) {
                            image_audio_sound.post(new Runnable() {
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        image_video_sound.setImageResource(R.drawable.ic_new_speaker_active);
                                    } else {
                                        VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_active, null);

                                        image_video_sound.setImageDrawable(accept);
                                    }
                                }
                            });
                        }
                    } else {
                        if (iv_speaker != null) {
                            iv_speaker.post(new Runnable() {
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        iv_speaker.setImageResource(R.drawable.ic_new_speaker_small_active);
                                    } else {
                                        VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_small_active, null);

                                        iv_speaker.setImageDrawable(accept);
                                    }
                                }
                            });
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the workspace communication permissions before the call proceeds. If the local user
     * is an orange member of this workspace, the local user's rules are checked against the peer;
     * otherwise, if the peer is an orange member, the peer's rules are checked against the local
     * user. A denial shows a toast and disconnects with a stop event; when neither side is an
     * orange member nothing is checked.
     */
    private void checkThePermissions() {
        try {
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                //the current user is an orange member
                boolean permission_available = checkUserPermissions(shareUserId);
                if (!permission_available) {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect();
                }
            } else if (isReceiverIsOrangeMember) {
                //the Receiever is an orange member
                boolean permission_available = checkTheReciverandSenderPermission(shareUserId);
                if (!permission_available) {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the peer's stored permission entry (type 2) and its "4" -> "communication_with"
     * object. Access is granted when no such entry exists, when all_users is 1, or when all_users
     * is 0 and the local user's id appears in "users". Example: {"all_users":0,"users":["\"7\""]}
     * with WORKSPACE_USERID "7" grants. Any exception, such as a missing "users" array, leaves the
     * result false.
     */
    private boolean checkTheReciverandSenderPermission(String share_user_id) {
        PermissionTable table = PermissionTable.getInstance(this);
        boolean hasPermission = false;
        try {
            JSONObject object = table.getThePermissionInfo(WORKSPACEID, share_user_id, 2);
            if (object != null && share_user_id != null && object.has("4") && object.optJSONObject("4").optJSONObject("communication_with") != null) {

                JSONObject array = object.optJSONObject("4").optJSONObject("communication_with");
                if (array != null) {
                    if (array.optInt("all_users") == 0 && array.optJSONArray("users").length() > 0) {

                        for (int i = 0; i < array.optJSONArray("users").length(); i++) {
                            // Stored ids may carry surrounding double quotes; the regex removes
                            // one leading and one trailing quote before comparing.
                            String user_id = array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                            if (user_id.equals(WORKSPACE_USERID)) {
                                hasPermission = true;
                                break;
                            }
                        }
                    }
                    if (!hasPermission) {
                        if (array.optInt("all_users") == 1) {
                            hasPermission = true;
                        }
                    }

                }
            } else {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Checks the local user's own rules against the peer. Listed ids are tried first:
     * "orange_users" when all_orange_users is 0, then "users" when all_users is 0. Failing that,
     * all_users 1 grants only for a peer that is not an orange member, and all_orange_users 1
     * grants only for one that is. A missing permission entry grants; an exception leaves false.
     */
    private boolean checkUserPermissions(String shareUserId) {
        boolean HasPermission = false;
        PermissionTable table = PermissionTable.getInstance(this);
        try {
            JSONObject object = table.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);

            if (object != null && shareUserId != null && object.has("4") && object.optJSONObject("4").optJSONObject("communication_with") != null) {
                JSONObject array = object.optJSONObject("4").optJSONObject("communication_with");
                if (array != null) {

                    if (array.optInt("all_orange_users") == 0 && array.optJSONArray("orange_users") != null && array.optJSONArray("orange_users").length() > 0) {
                        for (int j = 0; j < array.optJSONArray("orange_users").length(); j++) {
                            String orange_user_id = array.optJSONArray("orange_users").get(j).toString().replaceAll("^\"|\"$", "");
                            if (orange_user_id.equals(shareUserId)) {
                                HasPermission = true;
                                break;
                            }
                        }
                    }
                    if (!HasPermission && array.optInt("all_users") == 0 && array.optJSONArray("users").length() > 0) {

                        for (int i = 0; i < array.optJSONArray("users").length(); i++) {
                            String user_id = array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                            if (user_id.equals(shareUserId)) {
                                HasPermission = true;
                                break;
                            }
                        }
                    }

                    if (!HasPermission) {
                        if (!isReceiverIsOrangeMember) {
                            if (array.optInt("all_users") == 1) {
                                HasPermission = true;
                            }
                        }
                    }

                    if (!HasPermission) {
                        if (isReceiverIsOrangeMember) {
                            if (array.optInt("all_orange_users") == 1) {
                                HasPermission = true;
                            }
                        }
                    }
                }

            } else {
                HasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HasPermission;
    }

    boolean start = false;

    /**
     * Emits "join_audio_call" with the three ids and, three seconds later on a background thread,
     * asks the server whether the call is still active. With the socket disconnected it only
     * starts a reconnect and joins nothing.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("user_id", WORKSPACE_USERID);
                object.put("share_user_id", shareUserId);
                mSocket.emit("join_audio_call", object);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            checkAndCreateOffer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                if (mSocket != null) {
                    mSocket.connect();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server with an acknowledgement whether this call is still active. On success a
     * caller sends a new offer with ICE restart and a callee does nothing; an unsuccessful or
     * empty reply posts message 6, which ends the call without emitting a stop event. A
     * disconnected socket only triggers a reconnect.
     */
    private void checkAndCreateOffer() {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("user_id", WORKSPACE_USERID);
                object.put("share_user_id", shareUserId);
                mSocket.emit("is_audio_call_active", object, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject object = (JSONObject) args[0];
                            if (object != null) {
                                if (object.optBoolean("success")) {
                                    if (meCalling) {
                                        createOffer(true);
                                    }
                                } else {
                                    uiHandler.sendEmptyMessage(6);
                                }
                            } else {
                                uiHandler.sendEmptyMessage(6);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mSocket != null) {
                mSocket.connect();
            }
        }
    }

    /**
     * All hangups go through disconnect; whether the peer is notified depends on stop_call, which
     * each caller sets before calling.
     */
    private void hangup(boolean isRejection) {
        disconnect();

    }

    /**
     * Tells the main activity handler that the call ended and restores normal audio mode. If
     * Helper still marks an audio call, disconnect runs the full end-of-call path; otherwise the
     * globals are cleared and resources released directly. The startup receivers are then
     * disabled.
     */
    @Override
    public void onDestroy() {
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }
        Helper.isinForkoutOrAdvance = false;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        if (Helper.isInAudioCall) {
            disconnect();
        } else {
            Helper.isInAudioCall = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            HandlerHolder.audioCallViewer = null;
            stopAllinServices();
        }
        disableBroadcastReceiver();
        super.onDestroy();
    }

    HomeWatcher mHomeWatcher;

    /**
     * Turns off StartupReceiver and CheckRunningApplicationReceiver through PackageManager without
     * killing the app; the disabled state is stored by the system and stays until something
     * enables them again.
     */
    public void disableBroadcastReceiver() {
        ComponentName receiver = new ComponentName(this, StartupReceiver.class);
        PackageManager pm = this.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        ComponentName componentName = new ComponentName(this, CheckRunningApplicationReceiver.class);
        getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * Runs when the app's task is removed: clears the global call markers and audio mode, then
     * stops the service. Because Helper.isInAudioCall is false by then, the following onDestroy
     * takes its release branch and no stop event is emitted from here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        HandlerHolder.audioCallViewer = null;
        Helper.isInAudioCall = false;
        Helper.audioCallUserId = "";
        Helper.audioCallUserIdworkspaceId = "";
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        stopSelf();
    }

    /**
     * Single end-of-call path: releases the ringtone player, restores normal audio mode, clears
     * the global call markers and notifies the main activity. When stop_call is false and no stop
     * was sent yet, it emits "stop_audio_call" on a connected socket, or records the ended call in
     * shared preferences when offline. Finally stopAllinServices releases everything and stops the
     * service.
     */
    private void disconnect() {
        try {
            count_of_call_disconnect++;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // audioManager is nulled here, so setAudioManager and later routing checks do
                // nothing until a speaker button fetches it again.
                audioManager = null;
            }
            Helper.isInAudioCall = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            Helper.isFullScreen = false;
            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            }
            // is_emitted is set before the emit so a second disconnect from another path cannot
            // send the stop twice.
            if (!stop_call) {
                if (!is_emitted) {
                    if (mSocket != null && mSocket.connected()) {
                        try {
                            is_emitted = true;
                            JSONObject object = new JSONObject();
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("workspace_id", WORKSPACEID);
                            object.put("share_user_id", shareUserId);
                            mSocket.emit("stop_audio_call", object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        try {
                            if (sharedPreferences == null) {
                                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                            }
                            // The pending list is a JSON array of {workspace_id, user_id,
                            // share_user_id, is_audio_call} objects; an audio-call entry already
                            // stored for this peer and workspace is detected so it is not added
                            // again.
                            String pending_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
                            boolean is_available = false;
                            if (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) {
                                JSONArray array = new JSONArray(pending_data);
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        if (array.optJSONObject(i).optBoolean("is_audio_call")) {
                                            if (array.optJSONObject(i).optString("share_user_id").equals(shareUserId) && array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                                is_available = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Appends an entry to the array already stored under this key, keeping
                            // entries for other calls. If an entry for the same peer and
                            // workspace already exists, the stored value is left as it is.
                            if (!is_available) {
                                final SharedPreferences.Editor editor = sharedPreferences.edit();
                                JSONArray array = (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) ? new JSONArray(pending_data) : new JSONArray();
                                JSONObject music = new JSONObject();
                                music.put("workspace_id", WORKSPACEID);
                                music.put("user_id", WORKSPACE_USERID);
                                music.put("share_user_id", shareUserId);
                                music.put("is_audio_call", true);
                                array.put(music);
                                editor.putString("offline_video_audio_screen_share", array.toString()).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            stopAllinServices();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases everything the call holds: the "audio_signal" listeners, the peer connection, both
     * timers, the renderers, the EGL context, the home watcher and the overlay window. It also
     * clears the global call markers and the published handler. It then stops the service.
     */
    private void stopAllinServices() {
        try {

            if (mSocket != null) {
                // Removes every "audio_signal" listener from the shared socket so the next call
                // does not receive duplicate dispatches into this finished instance.
                mSocket.off("audio_signal");
            }

            // The peer is closed before it is disposed. Nulling the stream and track here means
            // the following localMediaStream block only runs when no peer connection was ever
            // made.
            if (localPeer != null) {
                localPeer.close();
                localPeer.dispose();
                localMediaStream = null;
                localAudioTrack = null;
            }
            Helper.isFullScreen = false;
            localPeer = null;
            if (localMediaStream != null) {
                localMediaStream.dispose();
                localMediaStream = null;
                localAudioTrack = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            // The factory is disposed after the peer connection and audio source that it created.
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }

            if (localVideoView != null) {
                localVideoView.release();
                localVideoView = null;
            }
            if (remoteVideoView != null) {
                remoteVideoView.release();
                remoteVideoView = null;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            // The EGL surface is released and cleared before the context itself; failures are
            // printed and do not stop the rest of the teardown.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Helper.isInAudioCall = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            HandlerHolder.audioCallViewer = null;
            try {
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }

                // Both branches remove a non-null overlay, attached or not; if removal throws, the
                // fallback removes it only when attached, stops the home watcher and still stops
                // the service.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                } else {
                    if (mFloatingView != null) {
                        mWindowManager.removeView(mFloatingView);
                    }
                }
                mFloatingView = null;
                stopSelf();
            } catch (Exception e) {
                if (mWindowManager != null) {
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                e.getMessage();
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes LANDSCAPE and the cached screen size on rotation. Only the full layout is rebuilt,
     * so it is laid out for the new orientation; the small view keeps its size until it is built
     * again by minimize.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE = true;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(displaymetrics);
            device_height = displaymetrics.heightPixels;
            device_width = displaymetrics.widthPixels;
            if (isFullscreen) {
                if (mFloatingView != null) {
                    if (mWindowManager != null) {
                        if (mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }
                    mFloatingView = getLayoutInflate(1);
                }

            }
        } else {
            LANDSCAPE = false;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(displaymetrics);
            device_height = displaymetrics.heightPixels;
            device_width = displaymetrics.widthPixels;
            if (isFullscreen) {
                if (mFloatingView != null) {
                    if (mWindowManager != null) {
                        if (mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }
                    mFloatingView = getLayoutInflate(1);
                }

            }
        }
    }

    /**
     * Builds and attaches an overlay: tag 1 is the full-screen call layout, any other tag the
     * small draggable view. It requires context and sharedPreferences from onStartCommand. The new
     * root is stored in mFloatingView and returned; after an exception the method returns whatever
     * had been assigned so far.
     */
    private View getLayoutInflate(int tag_number) {
        try {
            if (tag_number == 1) {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audio_call_layout_new, null);
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.audiocall_color));
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                // initViews runs before the window is added; on the first build it is what starts
                // WebRTC and signalling.
                initViews();
                int LAYOUT_FLAG;
                // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use
                // TYPE_SYSTEM_ERROR.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // The window is full size and never takes focus, keeps the screen on and shows
                // over the lock screen so the call stays visible.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);


                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                // The stored overlay position defaults to (100, 100) when nothing was saved.
                int initialX = sharedPreferences.getInt("X-position", 100);
                int initialY = sharedPreferences.getInt("Y-position", 100);
                params.x = initialX;
                params.y = initialY;

                // After a rebuild the first remote audio track is enabled again on the main
                // looper, so audio keeps playing across layout swaps.
                if (remoteMediaStream != null) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            if (remoteMediaStream.audioTracks.size() > 0) {
                                remoteAudioTrack = remoteMediaStream.audioTracks.get(0);
                                remoteAudioTrack.setEnabled(true);
                            }
                        }
                    });
                }

                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.audiocall_color));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.audiocall_color));
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        // Any previous attachment of this view is removed before adding it; the
                        // full-screen flags are set only when the add succeeds.
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (HandlerHolder.dummyViewerActivity != null)
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                // Taps on the full layout arriving within 800 ms of the last handled event are
                // ignored until animation_complete is set; otherwise the tap time is recorded.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                            if (!animation_complete) {
                                return false;
                            }
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            if (top_Ofview.getVisibility() == View.INVISIBLE) {
                                video_controlls.getVisibility();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });

                // Down, up and move are consumed so touches on the full layout do not pass
                // through; other actions return false.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_MOVE:
                                return true;
                        }
                        return false;
                    }

                });


            } else {
                //this view is used for the small audio call view
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_audio_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.small_audio_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                ViewGroup.LayoutParams layoutParams = myView.getLayoutParams();

                // Size of the small view from the screen width. Example with device_width 1080: a
                // screen larger than 4.3 inches gets width 540 and height 590; a smaller one gets
                // width 590 and keeps the layout's height.
                if (AppSocket.screenIntches > 4.3) {
                    layoutParams.height = ((device_width) / 2) + 50;
                    layoutParams.width = (device_width / 2);
                } else {
                    layoutParams.width = ((device_width) / 2) + 50;
                }
                myView.setLayoutParams(layoutParams);
                initSmallViews();
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The remote track is re-enabled only when one was already found, so a small view
                // built before the remote stream arrives skips this.
                if (remoteAudioTrack != null) {
                    if (remoteMediaStream.audioTracks.size() > 0) {
                        remoteAudioTrack = remoteMediaStream.audioTracks
                                .get(0);
                        remoteAudioTrack.setEnabled(true);
                    }
                }

                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
                int initialX = sharedPreferences.getInt("X-position", 100);
                int initialY = sharedPreferences.getInt("Y-position", 100);
                params.x = initialX;
                params.y = initialY;


                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // A single tap more than 800 ms after the last handled event expands the small
                // view back to full screen; double taps are consumed only while the full layout is
                // showing.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        try {
                            click_count = click_count + 1;
                            maximize();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isFullscreen) {
                            return true;
                        }
                        return super.onDoubleTap(e);
                    }
                });

                final WindowManager.LayoutParams finalParams = params;
                // Drags the small view: the position at touch-down plus the raw finger movement
                // gives the new position. Example: params.x 100 and touch-down at raw x 300,
                // moving to 350 gives x 150. While the full layout is showing it returns false and
                // does nothing.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isFullscreen) {
                            detector.onTouchEvent(event);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (!isFullscreen) {
                                        //Get the current position of the parent element
                                        initialX = finalParams.x;
                                        initialY = finalParams.y;

                                        initialTouchX = event.getRawX();
                                        initialTouchY = event.getRawY();

                                    }
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    try {
                                        // Calculate the X and Y coordinates of the element
                                        if (!isFullscreen) {
                                            finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                            finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                                            //Update the layout with new X & Y coordinate
                                            mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                        }

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    return true;
                            }
                        }
                        return false;
                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFloatingView;
    }


    /**
     * Reads the current display width in pixels from the window manager.
     */
    public int getWidth() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        return deviceWidth;
    }


    /**
     * Started only, never bound: binding clients receive null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCameraSwitchDone(boolean b) {

    }

    @Override
    public void onCameraSwitchError(String s) {

    }

    /**
     * Routes clicks from both layouts by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches layout by click_count parity, only while the chat icon and top bar are
            // visible: odd before the press (even after) minimizes, even before the press
            // maximizes.
            case R.id.imageChat:
                if (imageChat.getVisibility() == View.VISIBLE)
                    if (top_Ofview.getVisibility() == View.VISIBLE) {
                        click_count++;
                        if (click_count % 2 == 0) {
                            minimize();
                        } else {
                            maximize();
                        }
                    }
                break;
            // Mute toggling is refused with a toast while a phone call is active.
            case R.id.image_audio_sound_small:
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    audioEnableOrDisable(0);
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_are_already_in_call));
                }
                break;
            case R.id.image_audio_sound:
                TelephonyManager manager1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (manager1.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    audioEnableOrDisable(0);
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_are_already_in_call));
                }
                break;
            // Hangs up after 500 ms when the button and control bar are visible, with stop_call
            // false so the peer is notified, and removes the overlay. Separately, when there is no
            // connectivity or no connected socket, the ended call is recorded right away in the
            // pending list, with the same duplicate check as disconnect.
            case R.id.image_hangup:
                closeclick_count = closeclick_count + 1;
                if (image_hangup.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    stop_call = false;
                                    hangup(false);
                                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                                        mWindowManager.removeView(mFloatingView);
                                    }
                                } catch (Exception e) {
                                    stop_call = false;
                                    hangup(false);
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }

                if (!Helper.getConnectivityStatus(this) || mSocket == null || !mSocket.connected()) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        String pending_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        boolean is_available = false;
                        if (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) {
                            JSONArray array = new JSONArray(pending_data);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    if (array.optJSONObject(i).optBoolean("is_audio_call")) {
                                        if (array.optJSONObject(i).optString("share_user_id").equals(shareUserId) && array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                            is_available = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!is_available) {
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray array = (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) ? new JSONArray(pending_data) : new JSONArray();
                            JSONObject music = new JSONObject();
                            music.put("workspace_id", WORKSPACEID);
                            music.put("user_id", WORKSPACE_USERID);
                            music.put("share_user_id", shareUserId);
                            music.put("is_audio_call", true);
                            array.put(music);
                            editor.putString("offline_video_audio_screen_share", array.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // With more than three presses counted, the process terminates immediately.
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            // Same flow as the full-screen hangup button: the visibility checks refer to
            // image_hangup and video_controlls from the full layout.
            case R.id.iv_end:
                closeclick_count = closeclick_count + 1;
                if (image_hangup.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    stop_call = false;
                                    hangup(false);
                                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                                        mWindowManager.removeView(mFloatingView);
                                    }
                                } catch (Exception e) {
                                    stop_call = false;
                                    hangup(false);
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }
                if (!Helper.getConnectivityStatus(this) || mSocket == null || !mSocket.connected()) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        String pending_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        boolean is_available = false;
                        if (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) {
                            JSONArray array = new JSONArray(pending_data);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    if (array.optJSONObject(i).optBoolean("is_audio_call")) {
                                        if (array.optJSONObject(i).optString("share_user_id").equals(shareUserId) && array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                            is_available = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!is_available) {
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray array = (pending_data != null && !pending_data.trim().isEmpty() && !pending_data.trim().equals("null")) ? new JSONArray(pending_data) : new JSONArray();
                            JSONObject music = new JSONObject();
                            music.put("workspace_id", WORKSPACEID);
                            music.put("user_id", WORKSPACE_USERID);
                            music.put("share_user_id", shareUserId);
                            music.put("is_audio_call", true);
                            array.put(music);
                            editor.putString("offline_video_audio_screen_share", array.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            // audioManager is fetched again because disconnect may have nulled it. From
            // speakerphone it returns to communication mode on the earpiece (starting SCO when
            // Bluetooth is available) and shows the "active" icon; otherwise it switches to
            // MODE_NORMAL with speakerphone on and SCO stopped.
            case R.id.image_video_sound:
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMicrophoneMute(false);
                        if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                            audioManager.startBluetoothSco();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_video_sound.setImageResource(R.drawable.ic_new_speaker_active);
                        } else {
                            VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_active, null);
                            image_video_sound.setImageDrawable(accept);
                        }
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMicrophoneMute(false);
                        audioManager.stopBluetoothSco();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_video_sound.setImageResource(R.drawable.ic_new_speaker);
                        } else {
                            VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker, null);
                            image_video_sound.setImageDrawable(accept);
                        }
                    }
                }
                break;
            // Same speaker toggle as image_video_sound, with the small layout's icons.
            case R.id.iv_speaker:
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMicrophoneMute(false);
                        if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                            audioManager.startBluetoothSco();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker_small_active);
                        } else {
                            VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_small_active, null);
                            iv_speaker.setImageDrawable(accept);
                        }
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMicrophoneMute(false);
                        audioManager.stopBluetoothSco();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker_small);
                        } else {
                            VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_small, null);
                            iv_speaker.setImageDrawable(accept);
                        }
                    }
                }
                break;
            // Same parity toggle as the chat icon: an even count after the increment minimizes, an
            // odd count maximizes.
            case R.id.minimize_activity:
                if (minimize_activity.getVisibility() == View.VISIBLE)
                    if (top_Ofview.getVisibility() == View.VISIBLE) {
                        click_count = click_count + 1;
                        if (click_count % 2 == 0) {
                            minimize();
                        } else {
                            maximize();
                        }
                    }
                break;
            // Only records the tap time after the 800 ms debounce.
            case R.id.remote_gl_surface_view:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (top_Ofview.getVisibility() == View.INVISIBLE) {
                        video_controlls.getVisibility();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The user's remembered microphone choice; tag 2 in audioEnableOrDisable re-applies it after a
     * forced mute.
     */
    boolean isaudioEnabled = true;
    int mirror_count = 1;

    /**
     * Changes the local microphone: tag 1 forces it off, tag 2 restores isaudioEnabled, tag 0
     * toggles it. Icons and isaudioEnabled are updated only when the mute icon and control bar are
     * visible. In the full layout only tag 0 updates isaudioEnabled, so a forced mute is undone by
     * a later tag 2; in the small layout every tag updates it.
     */
    private void audioEnableOrDisable(int tag) {
        try {
            if (isFullscreen) {
                if (tag == 1) {
                    if (localAudioTrack != null) {
                        if (localAudioTrack.enabled()) {
                            localAudioTrack.setEnabled(false);
                        }
                        //to mute the audio
                    }
                } else if (tag == 2) {
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(isaudioEnabled);
                    }
                } else if (tag == 0) {
                    if (localAudioTrack != null && localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                    } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(true);
                    }
                }
                if (image_audio_sound.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        // localAudioTrack is read here without the null check used above, so a
                        // missing track throws and is only printed.
                        if (localAudioTrack.enabled()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                            } else {
                                VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);

                                image_audio_sound.setImageDrawable(accept);
                            }
                            if (tag == 0) isaudioEnabled = true;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound.setImageResource(R.drawable.ic_audio_mute_blue);
                            } else {
                                VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_blue, null);

                                image_audio_sound.setImageDrawable(accept);
                            }
                            if (tag == 0) isaudioEnabled = false;

                        }
                    }
                }
            } else {
                if (tag == 1) {
                    if (localAudioTrack != null) {
                        if (localAudioTrack.enabled()) {
                            localAudioTrack.setEnabled(false);
                        }
                        //to mute the audio
                    }
                } else if (tag == 2) {
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(isaudioEnabled);
                    }
                } else if (tag == 0) {
                    if (localAudioTrack != null && localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                    } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(true);
                    }
                }
                if (image_audio_sound_small.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        if (localAudioTrack.enabled()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound_small.setImageResource(R.drawable.ic_audio_mute_small);
                            } else {
                                VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_small, null);
                                image_audio_sound_small.setImageDrawable(accept);
                            }
                            isaudioEnabled = true;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound_small.setImageResource(R.drawable.ic_audio_mute_blue_small);
                            } else {
                                VectorDrawableCompat accept = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute_blue_small, null);
                                image_audio_sound_small.setImageDrawable(accept);
                            }
                            isaudioEnabled = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the chat with this peer. Starting an activity from a service context needs
     * FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also replaces any existing task stack.
     */
    private void openChatPage() {
        try {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("receiver_id", shareUserId);
            intent.putExtra("entityType", 1);
            intent.putExtra("unread_count", 0);
            intent.putExtra("workspace_id", WORKSPACEID);
            intent.putExtra("is_clicked_contact", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("filter_search_message", false);
            intent.putExtra("filter_search_text", "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the small view with the full layout. An attached view is removed first; nothing
     * happens when no overlay exists.
     */
    public void maximize() {
        if (mFloatingView != null) {
            if (mWindowManager != null) {
                if (mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                } else {
                    try {
                        mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mFloatingView = getLayoutInflate(1);
        }


    }

    /**
     * Tells the main activity handler (message 441) before switching to the small view, following
     * the same remove-then-rebuild order as maximize.
     */
    public void minimize() {
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        }
        if (mFloatingView != null) {
            if (mWindowManager != null) {
                if (mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                } else {
                    try {
                        mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mFloatingView = getLayoutInflate(2);
        }

    }

    /**
     * No-op SurfaceHolder callbacks required by the implemented interface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Set by startAnimation; until then the full layout ignores taps that come within 800 ms of
     * the last one.
     */
    boolean animation_complete = false;

    /**
     * Drags a view with id local_gl_surface_view inside the layout by changing its margins.
     * Touch-down stores the finger offset from the current margins; touch-up removes the
     * relative-position rules so the margins decide placement; a move applies only positions
     * inside the screen. Example: device_width 1080 and small_video_window_height 300 allow left
     * margins from 1 to 779. Other views return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (view.getId()) {
            case R.id.local_gl_surface_view:
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;
                        view.setLayoutParams(lParams);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        lParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lParams.removeRule(RelativeLayout.ABOVE);
                        lParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        lParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lParams.removeRule(RelativeLayout.LEFT_OF);
                        view.setLayoutParams(lParams);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (video_controlls.getVisibility() != View.INVISIBLE && top_Ofview.getVisibility() != View.INVISIBLE) {
                            if (X - xDelta > 0 && X - xDelta < (device_width - small_video_window_height)) {
                                lParams.leftMargin = X - xDelta;
                            }
                            // With the bars visible the bottom limit also leaves room for twice
                            // the caller_time height; otherwise it leaves a quarter of the small
                            // window height.
                            if (Y - yDelta > 0 && Y - yDelta < ((device_height - (small_video_window_height + (caller_time.getHeight() + caller_time.getHeight()))))) {
                                lParams.topMargin = Y - yDelta;
                            }

                        } else {
                            if (X - xDelta > 0 && X - xDelta < (device_width - small_video_window_height)) {
                                lParams.leftMargin = X - xDelta;
                            }
                            if (Y - yDelta > 0 && Y - yDelta < ((device_height - (small_video_window_height + (small_video_window_height / 4))))) {
                                lParams.topMargin = Y - yDelta;
                            }
                        }
                        view.setLayoutParams(lParams);
                        view.invalidate();
                        break;
                }
                marco.invalidate();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Loads the call identity from the intent. Without extras it stops other call services and
     * disconnects. Otherwise it sets the workspace and local user ids, whether the local user is
     * calling, the peer id, and the peer's name and orange-member flag from the stored contact,
     * and publishes the peer and workspace in Helper. A blank or "null" workspace id also stops
     * services and disconnects, after which onStartCommand returns early.
     */
    private void getBundleData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            stopServices();
            disconnect();
        } else {
            WORKSPACEID = intent.getStringExtra("workspace_id");
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            meCalling = intent.getBooleanExtra("isAmCalling", false);//to identify the current user is a caller
            shareUserId = intent.getStringExtra("share_user_id");
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            Contact contactTable = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (contactTable != null) {
                caller_name = contactTable.getName();
                isReceiverIsOrangeMember = contactTable.isOrangeMember();
            }
            Helper.audioCallUserId = shareUserId;
            Helper.audioCallUserIdworkspaceId = WORKSPACEID;
            if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                stopServices();
                disconnect();
            }
        }
    }
}
