/*
 * Runs one screen-sharing or camera call with a single remote user over WebRTC, and draws the call
 * as a system overlay window instead of an activity. onStartCommand reads the workspace and the
 * peer from the intent and inflates the overlay. Then start builds capture and the peer factory,
 * initWebrtc builds the PeerConnection, and socketSignalCalling wires socket.io signalling; each
 * step uses fields the one before it sets. Other components steer the call by posting codes to
 * uiHandler through HandlerHolder.videoCallViewer. Endings run through disconnect, which tells the
 * server or records the call offline, and then stopAllinServices, which releases media, removes
 * the overlay and stops the service.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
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
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoMinimizeView;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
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
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MobileScreenSharingService extends Service implements View.OnClickListener, CameraVideoCapturer.CameraSwitchHandler, View.OnTouchListener, SurfaceHolder.Callback {

    /**
     * Application context, assigned in onStartCommand. getLayoutInflate, the toasts and the
     * navigation calls read it, so it must be set before the overlay is first inflated.
     */
    public Context context;
    /**
     * Signalling socket, taken from the application in socketSignalCalling and null until then.
     * Each emit in this class first checks that it is non-null and connected, so a missing socket
     * silently drops that message.
     */
    public Socket mSocket;
    /**
     * One debounce stamp shared by home presses (1000 ms), full-screen taps and surface clicks
     * (800 ms) and bubble taps (2000 ms). Because the stamp is shared, a recent home press can
     * also swallow a tap.
     */
    private long mLastClickTime = 0L;

    public SurfaceViewRenderer localVideoView;
    /**
     * Static flag, reset on each onStartCommand and set once a remote stream arrives or ICE
     * connects. While it is false the layouts show Connecting, and the 16-second check in start
     * ends the call.
     */
    public static boolean isvideostreaming = false;
    public SurfaceViewRenderer renderer;
    /**
     * Static orientation flag, written only by onConfigurationChanged.
     */
    public static boolean LANDSCAPE = false;
    /**
     * Static workspace id and own user id for the current call, set in getBundleData. Signalling
     * payloads carry them, and several uiHandler codes compare their payload against them before
     * acting.
     */
    public static String WORKSPACEID = null;
    public static String WORKSPACE_USERID = null;
    public SurfaceViewRenderer remoteVideoView;
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public VideoTrack remoteVideoTrack;
    public String caller_name;
    /**
     * Id of the remote user in this call. It is sent as share_user_id or remote_user_id and used
     * to look up the caller profile.
     */
    public String shareUserId;
    /**
     * True when this side starts the share. The sharer captures the screen and sends offers, and
     * its capture setup is triggered by uiHandler code 1111 instead of onStartCommand.
     */
    public boolean meCalling = false;
    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";

    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Chooses how disconnect ends the call. True goes straight to stopAllinServices without the
     * end_call emit or the offline record. False first sends end_call, or stores the call offline
     * when the socket is down.
     */
    public boolean stop_call = false;
    /**
     * Taken from the remote contact's profile in getBundleData; both permission checks branch on
     * it.
     */
    public boolean isReceiverIsOrangeMember = false;

    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    MediaConstraints sdpConstraints;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    VideoCapturer videoCapturer, screenCapturer;
    /**
     * Capture settings. videoFps stays 0 until set, and start turns 0 into 30 frames per second.
     */
    int videoWidth;
    int videoHeight;
    int videoFps;
    AudioManager audioManager;
    SharedPreferences sharedPreferences;
    ConversationTable conversationTable;
    /**
     * Call clock timer, scheduled in start at a one-second rate and cancelled in
     * stopAllinServices.
     */
    public Timer timer;
    int click_count = 1;
    /**
     * True while the full-screen overlay is shown and false for the bubble. getLayoutInflate sets
     * it after each successful addView, and it selects which renderer receives remote video.
     */
    boolean isFullscreen = true;
    boolean is_full_image = true;
    boolean audio_mute_clicked = false;
    boolean video_mute_clicked = false;
    int bottom_view_height;
    boolean is_mirror = true;
    PeerConnectionFactory peerConnectionFactory;
    /**
     * Kept so layouts rebuilt mid-call can reattach remote video and audio.
     */
    private MediaStream remoteMediaStream;
    /**
     * The overlay root currently added to the window manager. It is null before the first build
     * and after teardown, and onStartCommand builds a call only while it is null.
     */
    private View mFloatingView;
    /**
     * Starts true and stays true while ICE is disconnected or failed. Layouts rebuilt after
     * streaming began show Reconnecting while it holds.
     */
    boolean isinDisconnected = true;
    private WindowManager mWindowManager;
    private WindowManager localWindowManager;
    private ViewGroup marco;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int HD_VIDEO_WIDTH = 1280;
    private int xDelta;
    private int yDelta;
    RelativeLayout top_Ofview;
    /**
     * Display size in pixels, read in start and onConfigurationChanged. It sets the capture size
     * and the drag limits of the local preview.
     */
    private int device_height, device_width;
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";
    private String preferredVideoCodec;
    /**
     * Local stream holding the mic track and the capture track. initViews reads its first audio
     * and first video track to restore icon states.
     */
    private MediaStream localMediaStream;
    /**
     * One-second reconnect countdown, started on ICE FAILED and cancelled on CONNECTED or
     * teardown.
     */
    public Timer connect_timer;
    boolean animation_complete = false;
    TextView reconnected_text, caller_time, callerName;
    ImageView caller_pic, image_audio_sound, image_cam_switch, image_hangup, image_video_sound, minimize_activity;
    private ImageView imagen;
    /**
     * Side length in pixels of the square local preview, taken from small_view_height in start.
     */
    private int small_video_window_height;
    boolean is_music_playing = false;
    String caller_pic_path;
    boolean is_permission_accept = false;
    LinearLayout video_controlls;
    /**
     * Set by hangup and stopStreaming so that a later CLOSED state or the 60-second countdown does
     * not start a second teardown.
     */
    boolean is_emitted = false;
    private LinearLayout parentLayout;
    View myView;
    HomeWatcher mHomeWatcher;
    MediaPlayer mediaPlayer;
    FrameLayout wrapper;
    VideoMinimizeView movie_view;
    private LinearLayout parentLayouts;
    View myViews;

    /**
     * Headset plug receiver. It is re-registered on each onStartCommand and unregistered in
     * stopAllinServices.
     */
    private MusicIntentReceiver myReceiver;

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void callToSocketConfirmation() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject obj = new JSONObject();
                obj.put("share_user_id", shareUserId);
                obj.put("payload", 1);
                obj.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message loop through which other components control the call, published as
     * HandlerHolder.videoCallViewer. It is built with the no-argument constructor, so it runs on
     * the looper of the thread that creates the service, which for a service is the main thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, 6 and 126 end the call with stop_call true; 5, 15, 116, 120 and 121 end it
            // with the server told. 10 and 11 rejoin and renegotiate, 99 and 100 route audio on
            // headset changes, 101 and 115 minimize, and 117 and 118 restore the mic. 119 runs the
            // permission check, 112 only flags and toasts, and 1111 starts the sharer's capture.
            switch (msg.what) {
                case 1:
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                    }

                    // With a payload, the hang-up applies only when both workspace_id and
                    // share_user_id match this call, so a stop meant for another call is ignored.
                    // With no payload the call always ends.
                    if (msg.obj != null) {
                        JSONObject obj = (JSONObject) msg.obj;
                        if (obj.optString("workspace_id").equals(WORKSPACEID) && obj.optString("share_user_id").equals(shareUserId)) {
                            stop_call = true;
                            hangup(true);
                            Helper.isInCall = false;
                            Helper.videoCallUserId = "";
                            Helper.videoCallUserIdworkspaceId = "";
                        }
                    } else {
                        stop_call = true;
                        hangup(true);
                        Helper.isInCall = false;
                        Helper.videoCallUserId = "";
                        Helper.videoCallUserIdworkspaceId = "";
                    }
                    break;
                case 5:
                    // Clears the global call markers first, then ends with stop_call false, so
                    // disconnect sends end_call or records the call offline.
                    Helper.isInCall = false;
                    Helper.videoCallUserId = "";
                    Helper.videoCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                case 6:
                    // Ends without telling the server and leaves the global call markers for
                    // disconnect to clear.
                    stop_call = true;
                    hangup(false);
                    break;
                case 10:
                    // Waits 2 s on a background thread and then calls joinVideoCall, which waits 3
                    // s more before checkAndCreateOffer. A rejoin therefore renegotiates about 5 s
                    // after this message, and only if the socket is connected at both points.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                MobileScreenSharingService.this.joinVideoCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 15:
                    Helper.isInCall = false;
                    Helper.videoCallUserId = "";
                    Helper.videoCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                case 11:
                    // Asks the server whether the share is still active; the acknowledgement
                    // either renegotiates or ends the call.
                    checkAndCreateOffer();
                    break;
                case 112:
                    // Only marks the call so that the next disconnect skips end_call. The call
                    // itself keeps running here.
                    stop_call = true;
                    ToastUtil.getInstance().showToast(context, getString(R.string.Check_network_connection));
                    break;
                case 1111:
                    // The sharer's start: msg.obj must be the screen-capture permission Intent.
                    // Setup follows the same order as onStartCommand, with capture and factory
                    // first, then the peer, then signalling 500 ms later once localPeer exists.
                    Intent screencaptureIntent = (Intent) msg.obj;
                    start(screencaptureIntent);
                    initWebrtc();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            socketSignalCalling();
                        }
                    }, 500);
                    break;
                case 99:
                    // Headset plugged in, as sent by MusicIntentReceiver. Unless a phone call is
                    // active, the speaker is turned off, headset output is set and the mic is
                    // unmuted.
                    TelephonyManager tm3 = (TelephonyManager) MobileScreenSharingService.this.getSystemService(TELEPHONY_SERVICE);
                    if (tm3.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (audioManager != null) {
                            audioManager.setMicrophoneMute(false);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setWiredHeadsetOn(true);
                        }

                        // When the overlay is full-screen and local video is on, the video icon is
                        // reset to its unmuted look on the view's own thread.
                        if (isFullscreen) {
                            if (image_audio_sound != null && localVideoTrack != null && localVideoTrack.enabled()) {
                                image_audio_sound.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                                        } else {
                                            final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                                            image_video_sound.setImageDrawable(drawable);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    break;
                case 100:
                    // Headset unplugged. Unless a phone call is active, audio goes back to the
                    // speaker and the mic is unmuted.
                    TelephonyManager tm2 = (TelephonyManager) MobileScreenSharingService.this.getSystemService(TELEPHONY_SERVICE);
                    if (tm2.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (audioManager != null) {
                            audioManager.setMicrophoneMute(false);
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setWiredHeadsetOn(false);
                        }

                        if (isFullscreen) {
                            if (image_audio_sound != null && localVideoTrack != null && localVideoTrack.enabled()) {
                                image_audio_sound.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                                        } else {
                                            final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                                            image_video_sound.setImageDrawable(drawable);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 101:
                    // Minimizes only from full-screen, closing the dummy activity first; in the
                    // bubble this code does nothing.
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                case 115:
                    // Mutes the mic before minimizing. Codes 117 and 118 later restore the state
                    // saved in isaudioEnabled.
                    audioEnableOrDisable(1);
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                case 116:
                    // Ends the call with stop_call false, so the server gets end_call when the
                    // socket is up.
                    stop_call = false;
                    disconnect();
                    break;
                case 117:
                    audioEnableOrDisable(2);
                    break;
                case 118:
                    audioEnableOrDisable(2);
                    break;
                case 119:
                    // The permission check runs only when msg.obj is a String naming this call's
                    // workspace; other workspaces are ignored.
                    String recieveder = (String) msg.obj;
                    if (recieveder != null && recieveder.equals(WORKSPACEID)) {
                        checkThePermissions();
                    }
                    break;
                case 120:
                    stop_call = false;
                    disconnect();
                    break;
                case 121:
                    stop_call = false;
                    disconnect();
                    break;
                case 126:
                    JSONObject object = (JSONObject) msg.obj;
                    if (object == null) {
                        break;
                    }
                    // Unlike code 1, this compares share_user_id with our own WORKSPACE_USERID,
                    // not with the remote user's id.
                    if (object.optString("workspace_id").equals(WORKSPACEID) && object.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        stop_call = true;
                        hangup(true);
                        Helper.isInCall = false;
                        Helper.videoCallUserId = "";
                        Helper.videoCallUserIdworkspaceId = "";
                    }
                    break;
            }
        }
    };

    /**
     * Closes the preview page and stops any of the five other call and preview services that are
     * running, so none of them keeps running alongside this call. Errors are printed and ignored.
     */
    private void stopServices() {
        try {
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.sendEmptyMessage(1);
            }
            if (Helper.getInstance().isMyServiceRunning(CallService.class, MobileScreenSharingService.this)) {
                Intent serviceIntentd = new Intent(MobileScreenSharingService.this, CallService.class);
                stopService(serviceIntentd);
            }

            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, MobileScreenSharingService.this)) {
                Intent serviceIntentd = new Intent(MobileScreenSharingService.this, AudioCallingService.class);
                stopService(serviceIntentd);
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, MobileScreenSharingService.this)) {
                Intent serviceIntentd = new Intent(MobileScreenSharingService.this, VideoCallPreviewService.class);
                stopService(serviceIntentd);
            }

            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, MobileScreenSharingService.this)) {
                Intent serviceIntentd = new Intent(MobileScreenSharingService.this, ScreenSharePreviewService.class);
                stopService(serviceIntentd);
            }

            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, MobileScreenSharingService.this)) {
                Intent serviceIntentd = new Intent(MobileScreenSharingService.this, AudioCallingPreviewService.class);
                stopService(serviceIntentd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getBundleData needs the preferences and the conversation table, so they are set up
        // before it runs.
        sharedPreferences = MobileScreenSharingService.this.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(MobileScreenSharingService.this);
        }
        // getBundleData runs before the extras check. With no extras it already tears the call
        // down, and the check below then returns without building anything.
        getBundleData(intent);
        if (intent == null || intent.getExtras() == null) {
            return START_NOT_STICKY;
        }
        context = getApplicationContext();

        // Publishes uiHandler so MusicIntentReceiver and other components can post codes to this
        // call.
        HandlerHolder.videoCallViewer = uiHandler;
        Helper.isFullScreen = true;
        Helper.isinForkoutOrAdvance = false;
        isvideostreaming = false;
        stopServices();

        try {
            // Drops any receiver and home watcher from an earlier start, so a repeated
            // onStartCommand does not register them twice.
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
                myReceiver = null;
            }

            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }

            IntentFilter receiverFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            myReceiver = new MusicIntentReceiver();

            if (myReceiver != null) {
                MobileScreenSharingService.this.registerReceiver(myReceiver, receiverFilter);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Builds the call only when no overlay exists, so a repeated start during a live call only
        // refreshes the receivers. stopAllinServices nulls mFloatingView, so a start after
        // teardown builds afresh.
        if (mFloatingView == null) {
            mediaPlayer = new MediaPlayer();
            Helper.isInCall = true;
            // The full-screen layout comes first because it creates the renderers and the EGL base
            // that start uses.
            mFloatingView = getLayoutInflate(1);
            timer = new Timer();
            connect_timer = new Timer();
            // The receiving side starts capture, peer and signalling here. The sharer waits for
            // uiHandler code 1111, which carries the capture Intent.
            if (!meCalling) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    start(intent);
                }
                initWebrtc();
                // socketSignalCalling runs 500 ms later, after initWebrtc has created the
                // localPeer that incoming signals need.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        socketSignalCalling();
                    }
                }, 500);
            }

            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Presses within 1000 ms of the last recorded click are ignored. A press from
                    // full-screen closes the dummy activity and minimizes the overlay into the
                    // bubble.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }
                    }
                }
            });
            mHomeWatcher.startWatch();
        }
        // START_STICKY asks the system to restart the service if it is killed. A restart with a
        // null intent goes through getBundleData's teardown and returns START_NOT_STICKY.
        return START_STICKY;
    }

    private void socketSignalCalling() {

        try {
            // Takes the shared socket from the application. If it is not connected, no permission
            // request is made and no signal listener is set up, but the sharer's offer below is
            // still attempted.
            mSocket = ((AppSocket) getApplication()).getSocketOn();

            if (mSocket != null && mSocket.connected()) {
                try {
                    // The receiving side asks the server for call permission with call_type 1; the
                    // acknowledgement is ignored.
                    if (!meCalling) {
                        JSONObject obj = new JSONObject();
                        obj.put("permission", 1);
                        obj.put("remote_user_id", shareUserId);
                        obj.put("user_id", WORKSPACE_USERID);
                        obj.put("workspace_id", WORKSPACEID);
                        obj.put("call_type", 1);

                        mSocket.emit("call_permission", obj, new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        });
                    }
                    // Incoming signals arrive as video_signal with a type field: sdp carries an
                    // offer, answer carries an answer and candidate carries an ICE candidate.
                    // Outgoing ones leave as sharing_signal. Any signal also sets
                    // is_permission_accept, parse errors are swallowed, and stopAllinServices
                    // removes this listener.
                    mSocket.on("video_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject json = new JSONObject(args[0].toString());
                                is_permission_accept = true;
                                String type = json.getString("type");

                                switch (type) {
                                    case "sdp":
                                        onOffer(json.getJSONObject("sdp"));

                                        break;
                                    case "answer":
                                        onAnswer(json.getJSONObject("answer"));
                                        break;
                                    case "candidate":
                                        JSONObject can = json.getJSONObject("candidate");
                                        IceCandidate iceCandidate = new IceCandidate(can.getString("sdpMid"), can.getInt("sdpMLineIndex"),
                                                can.getString("candidate"));
                                        onIceCandidateReceived(iceCandidate);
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

            // The sharer makes the first offer, without ICE restart. createOffer sends it only if
            // the socket is connected.
            if (meCalling) {
                createOffer(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires localPeer. A candidate arriving before initWebrtc throws, and the video_signal
     * listener catches it.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Applies the remote answer to the sharer's own offer. sdp is the inner object, and its sdp
     * field holds the raw description text.
     */
    public void onAnswer(JSONObject sdp) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, sdp.getString("sdp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an offer, sets it as the local description and sends {type: sdp, sdp: {type, sdp}}
     * with the user, share user and workspace ids. With restart_ice, the IceRestart pair is
     * appended to the shared sdpConstraints and stays there for later offers, since the list is
     * never cleared.
     */
    public void createOffer(boolean restart_ice) {
        if (restart_ice) {
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }

        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);

                JSONObject message = new JSONObject();
                try {
                    JSONObject sdes = new JSONObject();
                    sdes.put("type", sessionDescription.type.toString().toLowerCase());
                    sdes.put("sdp", sessionDescription.description);

                    message.put("type", "sdp");
                    message.put("sdp", sdes);
                    message.put("user_id", WORKSPACE_USERID);
                    message.put("share_user_id", shareUserId);
                    message.put("workspace_id", WORKSPACEID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("sharing_signal", message);
                }
            }
        }, sdpConstraints);
    }

    /**
     * Receiver side: sets the remote offer, creates an answer, sets it locally and sends it back
     * as type answer. With no localPeer only initWebrtc runs, and this offer is not applied.
     */
    public void onOffer(JSONObject json) {
        try {
            if (localPeer != null) {
                localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.OFFER, json.getString("sdp")));
                localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);
                        localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));
                        JSONObject message = new JSONObject();
                        try {
                            if (mSocket != null && mSocket.connected()) {
                                JSONObject sdes1 = new JSONObject();
                                sdes1.put("type", sessionDescription.type.toString().toLowerCase());
                                sdes1.put("sdp", sessionDescription.description);

                                message.put("type", "answer");
                                message.put("answer", sdes1);
                                message.put("user_id", WORKSPACE_USERID);
                                message.put("share_user_id", shareUserId);
                                message.put("workspace_id", WORKSPACEID);
                                mSocket.emit("sharing_signal", message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * Stores the stream so rebuilt layouts can reattach it. On the main thread it takes the first
     * video track, enables the first audio track, and sends video to the full-screen view or, when
     * minimized, to the bubble renderer. A stream with no video track is stored but not shown.
     */
    private void gotRemoteStream(MediaStream stream) {
        try {
            remoteMediaStream = stream;

            new Handler(Looper.getMainLooper()).post((new Runnable() {
                @Override
                public void run() {
                    if (stream.videoTracks.size() > 0) {
                        MobileScreenSharingService.this.remoteVideoTrack = stream.videoTracks.get(0);
                        if(stream.audioTracks.size() > 0) {
                            stream.audioTracks.get(0).setEnabled(true);
                        }
                        MobileScreenSharingService.this.remoteVideoTrack.setEnabled(true);
                        if(isFullscreen){
                            MobileScreenSharingService.this.remoteVideoTrack.addSink(remoteVideoView);
                        }else{
                            if (renderer != null) {
                                MobileScreenSharingService.this.remoteVideoTrack.addSink(renderer);
                            }
                        }
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * localPeer is created in initWebrtc and nulled in stopAllinServices.
     */
    PeerConnection localPeer, remotePeer;

    private void initWebrtc() {
        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
            // ICE servers come from preferences as JSON array strings. Empty, blank or literal
            // null strings leave that list out, and a parse failure returns before any peer is
            // built.
            String url_stun = sharedPreferences.getString("stun_url_list", "");
            String url_turn = sharedPreferences.getString("turn_url_list", "");

            JSONArray stun = null;
            JSONArray turn = null;
            try {
                if (url_stun != null && !url_stun.trim().isEmpty() && !url_stun.trim().equals("null")) {
                    stun = Helper.stringToJsonArray(url_stun);
                }
                if (url_turn != null && !url_turn.trim().isEmpty() && !url_turn.trim().equals("null")) {
                    turn = Helper.stringToJsonArray(url_turn);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // STUN entries use only url; TURN entries also take username and credential. Bad
                // entries stop that loop, and the peer is still created with the servers gathered
                // so far, possibly none.
                if (stun != null && stun.length() > 0) {
                    for (int i = 0; i < stun.length(); i++) {
                        JSONObject obj = stun.getJSONObject(i);
                        PeerConnection.IceServer iceServer = new PeerConnection.IceServer(obj.optString("url"));
                        iceServers.add(iceServer);
                    }
                }
                if (turn != null && turn.length() > 0) {
                    for (int i = 0; i < turn.length(); i++) {
                        PeerConnection.IceServer iceServer1 = new PeerConnection.IceServer(turn.getJSONObject(i).optString("url"),
                                turn.getJSONObject(i).optString("username"),
                                turn.getJSONObject(i).optString("credential"));
                        iceServers.add(iceServer1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Offers ask to receive both audio and video; createOffer later reuses this object.
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

            try {
                // The observer callbacks arrive on WebRTC's own threads, so UI changes inside them
                // are posted to the main looper.
                localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        super.onIceCandidate(iceCandidate);
                        JSONObject message = new JSONObject();
                        try {
                            if (mSocket != null && mSocket.connected()) {
                                JSONObject ice1 = new JSONObject();
                                ice1.put("candidate", iceCandidate.sdp);
                                ice1.put("sdpMid", iceCandidate.sdpMid);
                                ice1.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);

                                message.put("type", "candidate");
                                message.put("candidate", ice1);
                                message.put("user_id", WORKSPACE_USERID);
                                message.put("share_user_id", shareUserId);
                                message.put("workspace_id", WORKSPACEID);
                                mSocket.emit("sharing_signal", message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        if (remoteVideoTrack != null && remoteVideoView != null) {
                            remoteVideoTrack.addSink(remoteVideoView);
                        }
                        isvideostreaming = true;
                        gotRemoteStream(mediaStream);
                        super.onAddStream(mediaStream);
                    }

                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                        super.onIceConnectionChange(iceConnectionState);
                        // CLOSED ends the call unless a teardown has already started. DISCONNECTED
                        // and FAILED show Reconnecting and hide the bubble renderer so the text
                        // can be seen. CONNECTED hides the text again.
                        if (iceConnectionState.name().trim().toLowerCase().equals("closed") && iceConnectionState.name().equals("CLOSED")) {
                            if (!is_emitted) {
                                stopStreaming();
                            }
                        } else if ((iceConnectionState.name().equals("DISCONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("disconnected"))
                                || (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed"))) {
                            isinDisconnected = true;
                            new Handler(Looper.getMainLooper()).post((new Runnable() {
                                public void run() {
                                    if (reconnected_text != null) {
                                        reconnected_text.setText(getString(R.string.Reconnecting));
                                        if(!isFullscreen){
                                            if (renderer != null) {
                                                renderer.setZOrderOnTop(false);
                                                renderer.setVisibility(View.GONE);
                                            }
                                        }
                                        reconnected_text.setVisibility(View.VISIBLE);
                                    }
                                }
                            }));
                            // Only FAILED starts the 60-second countdown. A DISCONNECTED that
                            // recovers to CONNECTED never starts it.
                            if (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                                setTheConntedTimer(1);
                                isinDisconnected = true;
                            }
                        } else if (iceConnectionState.name().equals("CONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("connected")) {
                            new Handler(Looper.getMainLooper()).post((new Runnable() {
                                @Override
                                public void run() {
                                    if (reconnected_text != null) {
                                        reconnected_text.setVisibility(View.GONE);
                                        if(!isFullscreen){
                                            if (renderer != null) {
                                                renderer.setVisibility(View.VISIBLE);
                                                renderer.setZOrderOnTop(true);
                                            }
                                        }
                                    }
                                }
                            }));
                            // ICE recovery also reconnects a dropped socket, so later signals and
                            // end_call can go out. The counters reset and the countdown is
                            // cancelled.
                            if(mSocket != null && !mSocket.connected()){
                                mSocket.connect();
                            }
                            isinDisconnected = false;
                            reconnected_time_count = 0;
                            isvideostreaming = true;
                            setTheConntedTimer(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The local stream needs the audio constraints and localVideoTrack made in start, so
            // start must run first. If it has not, the exception here leaves localPeer without a
            // local stream.
            localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_STREAM_ID);
            localMediaStream.addTrack(createAudioTrack());
            localVideoTrack.setEnabled(true);
            localMediaStream.addTrack(localVideoTrack);

            localPeer.addStream(localMediaStream);

            findVideoSender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds counted by the reconnect countdown; reset to 0 on CONNECTED and whenever the
     * countdown stops.
     */
    int reconnected_time_count = 0;

    private void updateTheReconnectTextVisible(final int make_it_visible) {
        try {
            new Handler(Looper.getMainLooper()).post((new Runnable() {
                @Override
                public void run() {
                    if (reconnected_text != null) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        if (make_it_visible == 1) {
                            if(!isFullscreen){
                                if (renderer != null) {
                                    renderer.setZOrderOnTop(false);
                                }
                            }
                            reconnected_text.setVisibility(View.VISIBLE);
                        } else {
                            if(!isFullscreen) {
                                if (renderer != null) {
                                    renderer.setZOrderOnTop(true);
                                }
                            }
                            reconnected_text.setVisibility(View.GONE);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on ICE CLOSED or after 60 s of failed ICE. It flags the teardown, closes the dummy
     * activity and, on the main thread, toasts Network Lost or Call ended depending on
     * connectivity. It then hangs up with stop_call false, so end_call is sent or the call is
     * recorded offline.
     */
    private void stopStreaming() {
        try {
            is_emitted = true;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            new Handler(Looper.getMainLooper()).post((new Runnable() {
                @Override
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
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheConntedTimer(int start_or_stop) {
        // A cancelled Timer rejects new tasks, and stopping nulls this field, so a fresh timer is
        // made here before scheduling.
        if (connect_timer == null) {
            connect_timer = new Timer();
        }
        createOffer = 0;
        // 1 schedules a tick every second, starting after 1 s. Any other value cancels and nulls
        // the timer, resets the count and hides the status text on the main thread.
        if (start_or_stop == 1) {
            connect_timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    reconnected_time_count++;
                    // Equality, not greater-or-equal, so stopStreaming fires once at tick 60,
                    // about a minute after the failure; is_emitted blocks it if a teardown is
                    // already under way.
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
            new Handler(Looper.getMainLooper()).post((new Runnable() {
                @Override
                public void run() {
                    if (reconnected_text != null) {
                        reconnected_text.setVisibility(View.GONE);
                    }
                }
            }));
        }
    }

    private void findVideoSender() {
        for (RtpSender sender : localPeer.getSenders()) {
            if (sender.track() != null) {
                sender.track().kind().equals("video");
            }
        }
    }

    int count_of_call_disconnect = 0;

    private void disconnect() {
        try {
            count_of_call_disconnect++;
            // The dummy activity, the player and the global call markers are cleared before the
            // branch, so they reset however the call ends.
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            Helper.isFullScreen = false;

            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            }
            // stop_call true skips telling the server and goes straight to teardown.
            if (stop_call) {
                stopAllinServices();
                return;
            }
            // Connected: end_call carries our id, the workspace and the remote id; the
            // acknowledgement is ignored.
            if (mSocket != null && mSocket.connected()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("user_id", WORKSPACE_USERID);
                    obj.put("workspace_id", WORKSPACEID);
                    obj.put("remote_user_id", shareUserId);
                    mSocket.emit("end_call", obj, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (sharedPreferences == null) {
                        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                    }
                    // Offline: the call goes into offline_video_audio_screen_share, a JSON array
                    // of {workspace_id, user_id, remote_user_id, is_video_call}. Empty, blank or
                    // literal null text counts as no entries. Example: if [{workspace_id: w1,
                    // remote_user_id: u2, is_video_call: true}] is already stored and this call is
                    // w1 with u2, nothing is added.
                    String saved_users = sharedPreferences.getString("offline_video_audio_screen_share", "");
                    boolean is_user_found = false;
                    if (saved_users != null && !saved_users.trim().isEmpty() && !saved_users.trim().equals("null")) {
                        JSONArray array = new JSONArray(saved_users);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                if (array.optJSONObject(i).optBoolean("is_video_call") && array.optJSONObject(i).optString("remote_user_id").equals(shareUserId) && array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                    is_user_found = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The write is skipped when a video-call entry for this workspace and
                    // remote user is already stored. Otherwise this call is appended to the
                    // stored list.
                    if (!is_user_found) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        JSONArray array = saved_users != null && !saved_users.trim().isEmpty() && !saved_users.trim().equals("null") ? new JSONArray(saved_users) : new JSONArray();
                        JSONObject data = new JSONObject();
                        data.put("workspace_id", WORKSPACEID);
                        data.put("user_id", WORKSPACE_USERID);
                        data.put("remote_user_id", shareUserId);
                        data.put("is_video_call", true);
                        array.put(data);
                        String values = array.toString();
                        edit.putString("offline_video_audio_screen_share", values).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            stopAllinServices();
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the service still stops and the dummy activity is closed,
            // but stopAllinServices' release steps do not run.
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }
    }

    private void stopAllinServices() {
        try {
            // Removing the signal listener first keeps late offers and candidates from reaching a
            // peer that is being closed.
            if (mSocket != null) {
                mSocket.off("video_signal");
            }

            if (localPeer != null) {
                localPeer.close();
            }

            // videoCapturer holds the camera capturer when one was made. The sharer's screen
            // capturer is kept in screenCapturer and is stopped, disposed and nulled here.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            if (screenCapturer != null) {
                screenCapturer.stopCapture();
                screenCapturer.dispose();
                screenCapturer = null;
            }

            Helper.isFullScreen = false;
            localPeer = null;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }

            // All three renderers are released here, before the EGL base they were initialised on.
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

            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            // The EGL surface is released and a clear issued before the EGL base itself.
            // videoCapturer is disposed inside its own try, so a failure there still lets
            // rootEglBase be nulled.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    try {
                        videoCapturer.dispose();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    rootEglBase = null;
                } catch (Exception e) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    }
                    e.printStackTrace();
                }

            }
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            // Unpublishing uiHandler stops MusicIntentReceiver and other components from posting
            // into a finished call.
            HandlerHolder.videoCallViewer = null;
            try {
                if (myReceiver != null) {
                    unregisterReceiver(myReceiver);
                    myReceiver = null;
                }

                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }

                // The overlay is removed only while attached. If unregistering or removal throws,
                // the catch retries the removal and the watcher stop and calls stopSelf.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            } catch (Exception e) {
                if (mWindowManager != null && mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }

                if (myReceiver != null) {
                    myReceiver = null;
                }

                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                stopSelf();
                e.getMessage();
            }
            // mFloatingView is nulled so the next onStartCommand builds a new call. onDestroy then
            // runs this method again, since Helper.isInCall is now false, and the null checks skip
            // the peer, timers, renderers and EGL base released in this pass.
            mFloatingView = null;
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the headset plug broadcast's state extra into uiHandler codes: 0, unplugged, sends 100
     * for the speaker; 1, plugged, sends 99 for the headset. Any other state, including the -1
     * default, does nothing, as does a broadcast after teardown, when videoCallViewer is null.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(100).sendToTarget();
                        }
                        break;
                    case 1:
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(99).sendToTarget();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }

        Helper.isinForkoutOrAdvance = false;

        // If the call is still flagged active, disconnect ends it and tells the server unless
        // stop_call is set; otherwise only the teardown runs.
        if (Helper.isInCall) {
            disconnect();
        } else {
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            HandlerHolder.videoCallViewer = null;
            Helper.videoCallUserIdworkspaceId = "";
            stopAllinServices();
        }
        Helper.isAsked = false;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        HandlerHolder.videoCallViewer = null;
        Helper.videoCallUserId = "";
        Helper.videoCallUserIdworkspaceId = "";
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        // Tears down without disconnect, so no end_call is sent and nothing is recorded offline
        // when the task is removed.
        stopAllinServices();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE = true;
            // The screen size is re-read on each change because the drag limits in onTouch use
            // device_width and device_height.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;
            // In full-screen, the dummy activity is reopened if it is not running and the overlay
            // is rebuilt so its layout fits the new orientation. A minimized bubble is left as it
            // is.
            if(isFullscreen){
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if(mFloatingView != null){
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }

                    mFloatingView = getLayoutInflate(1);
                }
            }

        } else {
            LANDSCAPE = false;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;

            if(isFullscreen){
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if(mFloatingView != null){
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }

                    mFloatingView = getLayoutInflate(1);
                }
            }
        }
    }

    private EglBase rootEglBase;

    public void start(Intent screencaptureIntent) {
        try {
            // initVideos has usually created the EGL base already; it is created here only if it
            // has not.
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }

            // The encoder and decoder factories share the renderers' EGL context, with the VP8 and
            // H.264 High Profile encoder options enabled.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(MobileScreenSharingService.this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                    rootEglBase.getEglBaseContext(), /* enableIntelVp8Encoder */true, /* enableH264HighProfile */true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory
                    .builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(defaultVideoEncoderFactory)
                    .setVideoDecoderFactory(defaultVideoDecoderFactory)
                    .createPeerConnectionFactory();
            // This local variable shadows the field, which only the createCameraCapturer methods
            // write. A screen capturer in use is kept in screenCapturer, which stopAllinServices
            // stops and disposes.
            VideoCapturer videoCapturer = new ScreenCapturerAndroid(
                    screencaptureIntent, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                }
            });
            // audioConstraints feeds createAudioSource here and again in createAudioTrack.
            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("maxWidth", Integer.toString(1280))
            );
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("minWidth", Integer.toString(640))
            );
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("maxHeight", Integer.toString(720))
            );
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("minHeight", Integer.toString(480))
            );
            audioConstraints.optional.add(
                    new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true")
            );
            audioConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation", "true")
            );
            audioConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("echoCancellation", "true")
            );
            audioConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation2", "true")
            );
            audioConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true")
            );

            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_LEVEL_CONTROL_CONSTRAINT, "true")
            );

            // Starts with the speaker on and the mic unmuted; headset broadcasts later switch this
            // through codes 99 and 100.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMicrophoneMute(false);
            }

            // Capture frames pass through a SurfaceTextureHelper on a thread named CaptureThread
            // that shares the EGL context.
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            // When not meCalling, the front camera capturer replaces the screen capturer in the
            // local variable. The video source, video track and audio source are then created,
            // and the steps below use videoSource and localVideoTrack.
            if (!meCalling) {
                videoCapturer = createCameraCapturer(true);
            }
            // isScreencast comes from whichever capturer the local variable ended up holding: the
            // screen capturer for the sharer, the camera otherwise.
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(true);
            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;


            // Capture runs at the full display size and 30 fps unless videoFps was set. For
            // example, a 1080 by 2340 portrait display gives startCapture(1080, 2340, 30).
            if (videoFps == 0) {
                videoFps = 30;
            }

            // The capturer is initialised with the texture helper and the source's observer before
            // startCapture, as the WebRTC capturer interface requires.
            videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
            if (meCalling) {
                screenCapturer = videoCapturer;
            }
            videoCapturer.startCapture(device_width, device_height, videoFps);
            // The local preview becomes a square with sides of small_view_height pixels and stays
            // hidden; onTouch uses the same size for its limits.
            small_video_window_height = getResources().getDimensionPixelOffset(R.dimen.small_view_height);
            ViewGroup.LayoutParams layoutParams = localVideoView.getLayoutParams();
            layoutParams.width = small_video_window_height;
            layoutParams.height = small_video_window_height;

            localVideoView.setLayoutParams(layoutParams);
            localVideoTrack.addSink(localVideoView);
            localVideoView.setVisibility(View.GONE);
            if(timer == null) {
                timer = new Timer();
            }
            // Call clock: each second it shows calculateTime of the elapsed count. After the 16th
            // tick, about 16 s in, the call ends with end_call if no remote stream or ICE
            // connection has set isvideostreaming. The count is checked only at 16, so it acts
            // once.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String val = Helper.getInstance().calculateTime(count++);
                            if (caller_time != null) {
                                caller_time.setText(val);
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
     * Builds a fresh audio source from the audioConstraints set in start and returns an enabled
     * track. initWebrtc adds it to the local stream, and audioEnableOrDisable toggles it.
     */
    private AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Receive frames from webcam
     * @return VideoCapturer
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer;
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        return videoCapturer;
    }

    /**
     * Create device camera capturer
     * @param enumerator
     * @return VideoCapturer
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                this.videoCapturer = videoCapturer;
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Create the front or back camera capturer
     * @param isFront true for the front facing camera
     * @return VideoCapturer
     */
    private VideoCapturer createCameraCapturer(boolean isFront) {
        // Camera1 enumerator without texture capture. The first device with the requested facing
        // that yields a capturer is returned and also stored in the videoCapturer field, which
        // camera switching and stopAllinServices use. The field is written before the null check,
        // so a failed attempt leaves it null; with no match the method returns null.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        for (String deviceName : enumerator.getDeviceNames()) {
            if (isFront ? enumerator.isFrontFacing(deviceName) : enumerator.isBackFacing(deviceName)) {
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                this.videoCapturer = videoCapturer;
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    int createOffer = 0;

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
    }

    /**
     * An EglBase is created only when none exists, and the minimized renderer is later initialised
     * on it. Mirroring is off so content appears unflipped. The local preview
     * is drawn above the remote surface.
     */
    private void initVideos() {
        try {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            // Both views are initialised on rootEglBase, the context start also passes to the
            // codec factories.
            localVideoView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoView.init(rootEglBase.getEglBaseContext(), null);

            localVideoView.setMirror(false);
            remoteVideoView.setMirror(false);

            localVideoView.setZOrderMediaOverlay(true);
            remoteVideoView.setZOrderMediaOverlay(true);
            remoteVideoView.setEnableHardwareScaler(true);
            localVideoView.setEnableHardwareScaler(false);
            localVideoView.setZOrderOnTop(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseRenderer(SurfaceViewRenderer view) {
        if (view == null) {
            return;
        }
        // Sinks are detached before release so neither track keeps delivering frames to a released
        // view; a null view is skipped.
        if (localVideoTrack != null) {
            localVideoTrack.removeSink(view);
        }
        if (remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(view);
        }
        view.release();
    }

    private void initViews() {
        try {
            // marco sends its touches to onTouch, which ignores every view except the local
            // preview.
            marco = (ViewGroup) myView.findViewById(R.id.marco);
            marco.setFocusableInTouchMode(false);
            marco.setOnTouchListener(this);

            reconnected_text = (TextView) myView.findViewById(R.id.reconnected_text);
            caller_time = (TextView) myView.findViewById(R.id.caller_time);
            callerName = (TextView) myView.findViewById(R.id.callerName);

            image_audio_sound = (ImageView) myView.findViewById(R.id.image_audio_sound);
            image_cam_switch = (ImageView) myView.findViewById(R.id.image_cam_switch);
            image_hangup = (ImageView) myView.findViewById(R.id.image_hangup);
            image_video_sound = (ImageView) myView.findViewById(R.id.image_video_sound);

            localVideoView = (SurfaceViewRenderer) myView.findViewById(R.id.local_gl_surface_view);
            remoteVideoView = (SurfaceViewRenderer) myView.findViewById(R.id.remote_gl_surface_view);

            video_controlls = (LinearLayout) myView.findViewById(R.id.video_controlls);
            minimize_activity = (ImageView) myView.findViewById(R.id.minimize_activity);
            top_Ofview = (RelativeLayout) myView.findViewById(R.id.top_Ofview);
            localVideoView.setVisibility(View.GONE);
            // The status text follows call state: Connecting until streaming starts, Reconnecting
            // while ICE is down, hidden otherwise. This matters when the layout is rebuilt
            // mid-call.
            if (!isvideostreaming) {
                reconnected_text.setText(getString(R.string.Connecting));
                reconnected_text.setVisibility(View.VISIBLE);
            } else {
                if (isinDisconnected) {
                    reconnected_text.setText(getString(R.string.Reconnecting));
                    reconnected_text.setVisibility(View.VISIBLE);
                } else {
                    reconnected_text.setVisibility(View.GONE);
                }
            }

            caller_pic = (ImageView) myView.findViewById(R.id.caller_pic);

            // From Lollipop on, vector icons load directly; older versions go through
            // VectorDrawableCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image_audio_sound.setImageResource(R.drawable.audio_unmute);
                image_cam_switch.setImageResource(R.drawable.switch_cam);
                image_hangup.setImageResource(R.drawable.ic_end_call);
                image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                minimize_activity.setImageResource(R.drawable.ic_minimize);
            } else {
                final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                final VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                final VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);
                final VectorDrawableCompat drawable3 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                final VectorDrawableCompat drawable4 = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);

                image_audio_sound.setImageDrawable(drawable4);
                image_cam_switch.setImageDrawable(drawable1);
                image_hangup.setImageDrawable(drawable2);
                image_video_sound.setImageDrawable(drawable3);
                minimize_activity.setImageDrawable(drawable);
            }

            top_Ofview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));
            video_controlls.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));
            // On a rebuild, the icons follow the real track states, read from the first audio and
            // first video track of the local stream.
            if (localMediaStream != null) {
                if (localMediaStream.audioTracks.get(0).enabled() == false) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                    } else {
                        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                        image_audio_sound.setImageDrawable(drawable);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_audio_sound.setImageResource(R.drawable.audio_unmute);
                    } else {
                        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                        image_audio_sound.setImageDrawable(drawable);
                    }
                }
                if (localMediaStream.videoTracks.get(0).enabled() == false) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_video_sound.setImageResource(R.drawable.ic_video_mute);
                        image_cam_switch.setImageResource(R.drawable.switch_cam_grey);
                    } else {
                        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_mute, null);
                        image_video_sound.setImageDrawable(drawable);
                        final VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam_grey, null);
                        image_cam_switch.setImageDrawable(drawable1);
                    }
                } else {
                    // With video on, capture is restarted on the camera capturer field. On the
                    // sharer's side that field stays null, so this step is skipped.
                    if (videoCapturer != null) {
                        videoCapturer.startCapture(device_width, device_height, videoFps);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                        image_cam_switch.setImageResource(R.drawable.switch_cam);
                    } else {
                        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                        image_video_sound.setImageDrawable(drawable);
                        final VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                        image_cam_switch.setImageDrawable(drawable1);
                    }
                }
            }

            minimize_activity.setOnClickListener(this);
            image_audio_sound.setOnClickListener(this);
            image_cam_switch.setOnClickListener(this);
            image_video_sound.setOnClickListener(this);
            image_hangup.setOnClickListener(this);

            localVideoView.setOnTouchListener(this);
            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
            }

            // The caller picture comes from the stored profile. Without a usable path the default
            // avatar is loaded, and both are rounded by GlideRoundImageTransform.
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            final Contact profile = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (shareUserId != null && profile != null &&
                    profile.getUserPic() != null) {
                caller_pic_path = (profile.getUserPic());
            } else {
                caller_pic_path = "";
            }
            if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {
                Glide.with(getApplicationContext()).load(Helper.getInstance().getAttachmentPath(getApplicationContext(), caller_pic_path)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                        .into(caller_pic);
            } else {
                Glide.with(getApplicationContext()).load(R.drawable.profile_avatar)
                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                        .into(caller_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getLayoutInflate(int type) {
        try {
            // Type 1 builds the full-screen overlay. Its old renderers are released first because
            // inflation creates new views; initViews and initVideos then set the new ones up.
            if (type == 1) {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.video_call_layout_new, null);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parentLayout.removeAllViews();
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                parentLayout.addView(myView);
                releaseRenderer(localVideoView);
                releaseRenderer(remoteVideoView);
                releaseRenderer(renderer);
                renderer = null;
                initViews();

                initVideos();

                // Existing streams are reattached so maximizing mid-call keeps video; the remote
                // sink is posted to the main looper.
                if(localMediaStream != null){
                    localVideoTrack.addSink(localVideoView);
                }
                if(remoteMediaStream != null){
                    new Handler(Looper.getMainLooper()).post((new Runnable() {
                        @Override
                        public void run() {
                            if (remoteMediaStream.videoTracks.size() > 0) {
                                remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                if(remoteMediaStream.audioTracks.size() > 0) {
                                    remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                }
                                remoteVideoTrack.setEnabled(true);
                                remoteVideoTrack.addSink(remoteVideoView);
                            }
                        }
                    }));
                }

                // Overlays use TYPE_APPLICATION_OVERLAY from Android O on; older versions take
                // TYPE_SYSTEM_ERROR.
                int view_type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // Full-screen, shown over the lock screen, keeping the screen on, and not
                // focusable, so it takes no key input.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        view_type,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                // The start position comes from X-position and Y-position, 100 each when unset.
                final int positionX = sharedPreferences.getInt("X-position", 100);
                final int positionY = sharedPreferences.getInt("Y-position", 100);
                params.x = positionX;
                params.y = positionY;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }
                try {
                    // An attached overlay is removed before adding, since the window manager
                    // rejects a view that is already added. isFullscreen changes only after a
                    // successful add.
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 800 && !animation_complete) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            if (top_Ofview.getVisibility() == View.INVISIBLE) {
                                video_controlls.getVisibility();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });
                // Consumes down, up and move so touches on the full-screen overlay do not fall
                // through, while taps still reach the gesture detector.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        int action = event.getAction();
                        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE;
                    }
                });
            } else if (type == 2) {
                // Type 2, which minimize uses, builds the bubble with the caller's name and the
                // remote video in renderer; it attaches no touch listener.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                final TextView tv_name_user = (TextView) mFloatingView.findViewById(R.id.tv_name_user);
                tv_name_user.setText(Helper.getInstance().captilizeText(caller_name));
                tv_name_user.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reconnected_text = (TextView) myView.findViewById(R.id.reconnected_text);

                renderer = (SurfaceViewRenderer) myView.findViewById(R.id.remote_gl_surface_view);
                // The bubble renderer uses rootEglBase, so a full-screen layout must have been
                // built before it.
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setZOrderOnTop(true);
                renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);

                // remoteVideoTrack is only ever taken from remoteMediaStream, so when it is
                // non-null the stream is too; the bubble uses the stream's first video track.
                if (remoteVideoTrack != null) {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if(remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(renderer);
                    }
                }

                // While the status text shows, the renderer leaves the top of the Z order so the
                // text is not hidden behind the video surface.
                if (!isvideostreaming) {
                    reconnected_text.setText(getString(R.string.Connecting));
                    renderer.setZOrderOnTop(false);
                    reconnected_text.setVisibility(View.VISIBLE);
                } else {
                    if (isinDisconnected) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        renderer.setZOrderOnTop(false);
                        reconnected_text.setVisibility(View.VISIBLE);
                    } else {
                        renderer.setZOrderOnTop(true);
                        reconnected_text.setVisibility(View.GONE);
                    }
                }
                int view_type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // The window wraps its content and is not touch-modal, so touches outside the
                // bubble go to the windows beneath it.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        view_type,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                final int positionX = sharedPreferences.getInt("X-position", 100);
                final int positionY = sharedPreferences.getInt("Y-position", 100);
                params.x = positionX;
                params.y = positionY;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other type builds the same bubble and also adds tap-to-maximize and drag
                // handling.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                final TextView tv_name_user = (TextView) mFloatingView.findViewById(R.id.tv_name_user);
                tv_name_user.setText(Helper.getInstance().captilizeText(caller_name));
                tv_name_user.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reconnected_text = (TextView) myView.findViewById(R.id.reconnected_text);

                renderer = (SurfaceViewRenderer) myView.findViewById(R.id.remote_gl_surface_view);
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setZOrderOnTop(true);
                renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);

                if (remoteVideoTrack != null) {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if(remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(renderer);
                    }
                }

                if (!isvideostreaming) {
                    reconnected_text.setText(getString(R.string.Connecting));
                    renderer.setZOrderOnTop(false);
                    reconnected_text.setVisibility(View.VISIBLE);
                } else {
                    if (isinDisconnected) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        renderer.setZOrderOnTop(false);
                        reconnected_text.setVisibility(View.VISIBLE);
                    } else {
                        renderer.setZOrderOnTop(true);
                        reconnected_text.setVisibility(View.GONE);
                    }
                }
                int view_type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        view_type,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                final int positionX = sharedPreferences.getInt("X-position", 100);
                final int positionY = sharedPreferences.getInt("Y-position", 100);
                params.x = positionX;
                params.y = positionY;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Double taps are consumed while full-screen. Single taps maximize, at most once
                // every 2 s by the shared stamp.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        boolean isVisible = isFullscreen;
                        if (isVisible) {
                            return true;
                        }
                        return super.onDoubleTap(event);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            click_count++;
                            maximize();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });
                // A drag moves the window by the finger's offset from where it went down: initial
                // x 100, down at raw x 300 and a move to 350 give x 150. The new position is not
                // written back to preferences.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX, initialY;
                    private float initialTouchX, initialTouchY;

                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isFullscreen) {
                            detector.onTouchEvent(event);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (!isFullscreen) {
                                        initialX = params.x;
                                        initialY = params.y;
                                        initialTouchX = event.getRawX();
                                        initialTouchY = event.getRawY();
                                    }
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    try {
                                        if (!isFullscreen) {
                                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                            mWindowManager.updateViewLayout(mFloatingView, params);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    return false;
                            }
                            return true;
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

    private void startAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(MobileScreenSharingService.this.getApplicationContext(), R.anim.bottom_up_new);
                top_Ofview.startAnimation(animation);
                top_Ofview.setVisibility(View.INVISIBLE);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                video_controlls.startAnimation(animation1);
                video_controlls.setVisibility(View.INVISIBLE);
                animation_complete = true;
            }
        }, 3000);
    }

    private void startVisibleAnimation(int type) {
        if (type == 0) {
            if (top_Ofview != null && video_controlls != null) {
                Animation animation = AnimationUtils.loadAnimation(MobileScreenSharingService.this.getApplicationContext(), R.anim.bottom_up_new);
                top_Ofview.startAnimation(animation);
                top_Ofview.setVisibility(View.INVISIBLE);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                video_controlls.startAnimation(animation1);
                video_controlls.setVisibility(View.INVISIBLE);
            }
        } else if (type == 4) {
            if (top_Ofview != null && video_controlls != null) {
                Animation animation = AnimationUtils.loadAnimation(MobileScreenSharingService.this.getApplicationContext(), R.anim.bottom_down_new);
                top_Ofview.startAnimation(animation);
                top_Ofview.setVisibility(View.VISIBLE);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                video_controlls.startAnimation(animation1);
                video_controlls.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkThePermissions() {
        try {
            // When getIsOrnageMember holds for this workspace, checkUserPermissions decides.
            // Otherwise checkTheReciverandSenderPermission decides, and only when the receiver is
            // an orange member. A denial shows a toast and ends the call with the server told.
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(shareUserId)) {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect();
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(shareUserId)) {
                        ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        stop_call = false;
                        disconnect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkTheReciverandSenderPermission(String user_id) {
        boolean isPermissionEnabled = false;
        try {
            PermissionTable table = PermissionTable.getInstance(this);
            // Reads the remote user's permission info of kind 2. With no info, or a null user id,
            // the call is allowed.
            JSONObject call = table.getThePermissionInfo(WORKSPACEID, user_id, 2);
            if (call == null || user_id == null) {
                return true;
            }
            // Entry 4's communication_with decides; with no entry 4 the call is allowed. all_users
            // 1 allows. all_users 0 allows only if our WORKSPACE_USERID is in users, with
            // surrounding quotes stripped. Any other value denies. Example: {all_users: 0, users:
            // [a, b]} with our id b gives true.
            if (call.has("4")) {
                JSONObject data = call.optJSONObject("4").optJSONObject("communication_with");
                if (data == null) {
                    return true;
                }
                boolean is_exists = false;
                if (data.optInt("all_users") == 0) {
                    // With all_users 0 and no users array, the length call throws and the method
                    // returns false.
                    if (data.optJSONArray("users").length() > 0) {
                        for (int i = 0; i < data.optJSONArray("users").length(); i++) {
                            if (data.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(WORKSPACE_USERID)) {
                                is_exists = true;
                                isPermissionEnabled = true;
                                break;
                            }
                        }
                    }
                }
                if (!is_exists) {
                    if (data.optInt("all_users") == 1) {
                        isPermissionEnabled = true;
                    }
                }
            } else {
                return true;
            }
            return isPermissionEnabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPermissionEnabled;
    }

    private boolean checkUserPermissions(String user_id) {
        boolean isPermissionEnabled = false;
        try {
            PermissionTable table = PermissionTable.getInstance(this);
            // Reads our own permission info; with none, or a null user_id, the call is allowed. It
            // then looks for user_id in orange_users when all_orange_users is 0, and next in users
            // when all_users is 0.
            JSONObject call = table.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (call == null || user_id == null) {
                return true;
            }
            if (call.has("4")) {
                JSONObject data = call.optJSONObject("4").optJSONObject("communication_with");
                if (data == null) {
                    return true;
                }
                boolean is_exists = false;
                if (data.optInt("all_orange_users") == 0) {
                    if (data.optJSONArray("orange_users").length() > 0) {
                        for (int i = 0; i < data.optJSONArray("orange_users").length(); i++) {
                            if (data.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "").equals(user_id)) {
                                is_exists = true;
                                isPermissionEnabled = true;
                                break;
                            }
                        }
                    }
                }

                if (!is_exists) {
                    if (data.optInt("all_users") == 0) {
                        if (data.optJSONArray("users").length() > 0) {
                            for (int i = 0; i < data.optJSONArray("users").length(); i++) {
                                if (data.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(user_id)) {
                                    is_exists = true;
                                    isPermissionEnabled = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // An unlisted user falls back to the blanket flag that matches the receiver:
                // all_users 1 for a regular receiver, all_orange_users 1 for an orange member.
                // Example: {all_orange_users: 0, orange_users: [], all_users: 1} allows a regular
                // receiver and denies an orange one.
                if (!is_exists) {
                    if (!isReceiverIsOrangeMember) {
                        if (data.optInt("all_users") == 1) {
                            isPermissionEnabled = true;
                        }
                    }
                }

                if (!isPermissionEnabled) {
                    if (isReceiverIsOrangeMember) {
                        if (data.optInt("all_orange_users") == 1) {
                            isPermissionEnabled = true;
                        }
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPermissionEnabled;
    }

    private void joinVideoCall() {
        try {
            // Only when connected: announces join_screen_sharing for this call, then after 3 s on
            // a background thread asks whether the share is still active.
            if (mSocket != null && mSocket.connected()) {
                JSONObject obj = new JSONObject();
                obj.put("workspace_id", WORKSPACEID);
                obj.put("user_id", WORKSPACE_USERID);
                obj.put("share_user_id", shareUserId);
                mSocket.emit("join_screen_sharing", obj);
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndCreateOffer() {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("workspace_id", WORKSPACEID);
                obj.put("user_id", WORKSPACE_USERID);
                obj.put("share_user_id", shareUserId);
                // The acknowledgement decides. On success the sharer sends an ICE-restart offer
                // and the receiver does nothing. Anything else ends the call on the main thread
                // with stop_call true, so no end_call is sent.
                mSocket.emit("is_screen_sharing_active", obj, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // The first acknowledgement argument must be a JSONObject; anything
                            // else is caught and ignored.
                            JSONObject result = (JSONObject) args[0];
                            if (result.optBoolean("success")) {
                                if (meCalling) {
                                    createOffer(true);
                                }
                            } else {
                                stop_call = true;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hangup(false);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hangup(boolean Checkme) {
        // Marks the teardown as started so ICE CLOSED and the countdown do not call stopStreaming
        // again, then disconnects. The stop_call value set by the caller decides whether the
        // server is told.
        is_emitted = true;
        disconnect();
    }

    /**
     * Seconds since start, advanced by the call clock in start.
     */
    int count = 0;

    @Override
    public void onCameraSwitchError(String errorDescription) {

    }

    int closeclick_count = 0;
    /**
     * Mic button press count; its parity sets isaudioEnabled before the track's real state
     * overwrites it.
     */
    int soundClickCount = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The mic toggle is blocked during a phone call. After the toggle, isaudioEnabled
            // takes the track's actual state. Codes 117 and 118 restore this value.
            case R.id.image_audio_sound:
                TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    soundClickCount++;
                    if (soundClickCount % 2 == 0) {
                        isaudioEnabled = true;
                    } else {
                        isaudioEnabled = false;
                    }

                    audioEnableOrDisable(0);
                    if (localAudioTrack != null) {
                        isaudioEnabled = localAudioTrack.enabled();
                    }
                } else {
                    ToastUtil.getInstance().showToast(MobileScreenSharingService.this, getString(R.string.you_are_already_in_call));
                }
                break;
            case R.id.image_cam_switch:
                // Camera switching needs the controls visible and local video on, and it acts only
                // on the camera capturer field, so on the sharer's side it does nothing.
                // mirror_count starts at 1, so the first switch makes it 2 and is_mirror false.
                if (image_cam_switch.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        if (localVideoTrack != null && localVideoTrack.enabled()) {
                            mirror_count++;
                            if (mirror_count % 2 == 0) {
                                is_mirror = false;
                            } else {
                                is_mirror = true;
                            }
                            if (videoCapturer != null) {
                                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                            }
                        }
                    }
                }
                break;
            case R.id.image_hangup:
                // The hangup itself waits 500 ms. When offline, the call is also recorded now; if
                // disconnect then finds the socket down too, it sees this entry and adds no second
                // one.
                closeclick_count++;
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

                if (!Helper.getConnectivityStatus(MobileScreenSharingService.this) || mSocket == null || !mSocket.connected()) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        String saved_users = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        boolean is_user_found = false;
                        if (saved_users != null && !saved_users.trim().isEmpty() && !saved_users.trim().equals("null")) {
                            JSONArray array = new JSONArray(saved_users);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    if (array.optJSONObject(i).optBoolean("is_video_call") && array.optJSONObject(i).optString("remote_user_id").equals(shareUserId) && array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                        is_user_found = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!is_user_found) {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            JSONArray array = saved_users != null && !saved_users.trim().isEmpty() && !saved_users.trim().equals("null") ? new JSONArray(saved_users) : new JSONArray();
                            JSONObject data = new JSONObject();
                            data.put("workspace_id", WORKSPACEID);
                            data.put("user_id", WORKSPACE_USERID);
                            data.put("remote_user_id", shareUserId);
                            data.put("is_video_call", true);
                            array.put(data);
                            String values = array.toString();
                            edit.putString("offline_video_audio_screen_share", values).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            case R.id.image_video_sound:
                if (image_video_sound.getVisibility() == View.VISIBLE) {
                    if (video_controlls.getVisibility() == View.VISIBLE) {
                        // The video toggle flips the local track and greys the camera-switch icon
                        // while video is off.
                        if (localVideoTrack.enabled()) {
                            localVideoTrack.setEnabled(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_video_sound.setImageResource(R.drawable.ic_video_mute);
                                image_cam_switch.setImageResource(R.drawable.switch_cam_grey);
                            } else {
                                final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_mute, null);
                                image_video_sound.setImageDrawable(drawable);
                                final VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam_grey, null);
                                image_cam_switch.setImageDrawable(drawable1);
                            }
                        } else {
                            localVideoTrack.setEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                                image_cam_switch.setImageResource(R.drawable.switch_cam);
                            } else {
                                final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                                image_video_sound.setImageDrawable(drawable);
                                final VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                                image_cam_switch.setImageDrawable(drawable1);
                            }
                        }
                    }
                }
                break;
            case R.id.minimize_activity:
                // Closes the dummy activity; the overlay minimizes only while the top bar is
                // visible.
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    DummyActivity.stopVideoDummyActivity();
                }
                if (minimize_activity.getVisibility() == View.VISIBLE) {
                    if (top_Ofview.getVisibility() == View.VISIBLE) {
                        minimize();
                    }
                }
                break;
            case R.id.remote_gl_surface_view:
                // Taps within 800 ms of the last recorded click are ignored.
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
     * Mic state that codes 117 and 118 restore; the mic button sets it to the track's state after
     * each toggle.
     */
    boolean isaudioEnabled = true;

    private void audioEnableOrDisable(int type) {
        try {
            // Type 1 mutes, 2 restores isaudioEnabled and 0 toggles. Any type then refreshes the
            // mic icon from the track's real state. With no audio track, nothing changes.
            if (type == 1) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    localAudioTrack.setEnabled(false);
                }
            } else if (type == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            } else if (type == 0) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    localAudioTrack.setEnabled(false);
                } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    localAudioTrack.setEnabled(true);
                }
            }

            if (image_audio_sound != null) {
                if (localAudioTrack != null) {
                    if (localAudioTrack.enabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_audio_sound.setImageResource(R.drawable.audio_unmute);
                        } else {
                            final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                            image_audio_sound.setImageDrawable(drawable);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                        } else {
                            final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                            image_audio_sound.setImageDrawable(drawable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void maximize() {
        // Opens the dummy activity, removes the bubble and rebuilds the full-screen overlay;
        // getLayoutInflate(1) reattaches both video tracks.
        Navigation.getInstance().openDummyActivity(context);
        if (mFloatingView != null) {
            try {
                if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            }
        }
        isFullscreen = true;
        mFloatingView = getLayoutInflate(1);
    }

    public void minimize() {
        // Closes the dummy activity, sends code 441 to the main activity, removes the full-screen
        // overlay and builds the bubble with type 2.
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        }
        if (mFloatingView != null) {
            try {
                if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            }
        }
        mFloatingView = getLayoutInflate(2);
    }

    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Starts at 1, so the first camera switch flips is_mirror to false.
     */
    int mirror_count = 1;

    protected Boolean isActivityRunning(Class activityClass) {
        // Delegates to Helper.checkActivityRunning; onConfigurationChanged uses it so
        // DummyActivity is not opened twice.
        if (Helper.getInstance().checkActivityRunning(activityClass, this)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Only the local preview is dragged; any other view returns false so its own handling
        // continues.
        if (view.getId() != R.id.local_gl_surface_view) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The offset between the finger and the top-left margin is kept so the view does
                // not jump: margin 50 and raw x 200 give xDelta 150, and a move to 260 sets the
                // margin to 110.
                xDelta = X - lParams.leftMargin;
                yDelta = Y - lParams.topMargin;
                view.setLayoutParams(lParams);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Dropping the alignment rules on release leaves the margins alone to decide where
                // the preview sits.
                lParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParam.removeRule(RelativeLayout.ABOVE);
                lParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
                lParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lParam.removeRule(RelativeLayout.LEFT_OF);
                view.setLayoutParams(lParam);
                view.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Moves stay on screen: x must stay above 0 and below device_width minus the
                // preview size, for example under 780 with a 1080 width and a 300 preview. With
                // the controls shown, the bottom limit also leaves two caller_time heights; with
                // them hidden, a quarter of the preview size.
                if (video_controlls.getVisibility() != View.INVISIBLE && top_Ofview.getVisibility() != View.INVISIBLE) {
                    if (X - xDelta > 0 && X - xDelta < device_width - small_video_window_height) {
                        layoutParams.leftMargin = X - xDelta;
                    }
                    if (Y - yDelta > 0 && Y - yDelta < device_height - (small_video_window_height + (caller_time.getHeight() + caller_time.getHeight()))) {
                        layoutParams.topMargin = Y - yDelta;
                    }
                } else {
                    if (X - xDelta > 0 && X - xDelta < device_width - small_video_window_height) {
                        layoutParams.leftMargin = X - xDelta;
                    }
                    if (Y - yDelta > 0 && Y - yDelta < device_height - (small_video_window_height + (small_video_window_height / 4))) {
                        layoutParams.topMargin = Y - yDelta;
                    }
                }
                view.setLayoutParams(layoutParams);
                view.invalidate();
                break;
        }
        // Redraws the container and consumes the event.
        marco.invalidate();
        return true;
    }

    private void getBundleData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Reads the workspace and derives our own user id from it, then reads whether this
            // side shares (isAmCalling) and the remote user's id.
            WORKSPACEID = intent.getStringExtra("workspace_id");
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            meCalling = intent.getBooleanExtra("isAmCalling", false);
            shareUserId = intent.getStringExtra("share_user_id");
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(this);
            }
            // The name and the orange-member flag come from the stored profile; without a profile
            // they keep their earlier values.
            final Contact profile = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (profile != null) {
                caller_name = profile.getName();
                isReceiverIsOrangeMember = profile.isOrangeMember();
            }
            // Published in Helper; disconnect and the uiHandler end codes clear them again.
            Helper.videoCallUserId = shareUserId;
            Helper.videoCallUserIdworkspaceId = WORKSPACEID;
            // A missing, blank or literal null workspace ends the call at once. mSocket is only
            // set by socketSignalCalling, so on a first start this disconnect takes the
            // offline-record branch.
            if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                stopServices();
                disconnect();
            }
        } else {
            stopServices();
            disconnect();
        }
    }
}
