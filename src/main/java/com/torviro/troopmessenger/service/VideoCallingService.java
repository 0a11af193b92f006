/*
 * Runs a one-to-one video call as an Android service that draws its own UI in a system overlay
 * window rather than in an activity. onStartCommand reads the call from the intent and builds the
 * full-screen overlay. The first build starts camera and audio capture, creates the WebRTC peer
 * connection and wires signaling over the shared socket.io connection, exchanging SDP offers,
 * answers and ICE candidates on the video_signal event. Other screens drive the call by posting
 * numbered messages to uiHandler, published as HandlerHolder.videoCallViewer. The overlay switches
 * between a full-screen layout and a draggable small window by re-inflating views around the same
 * tracks and EGL context. Ending paths such as handler commands, the hang-up button and connection
 * timeouts go through disconnect, which notifies the server or queues an offline record and then
 * releases media, renderers, timers and the overlay.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import org.webrtc.RendererCommon;
import org.webrtc.RtpSender;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Implements click, touch, camera-switch and surface callbacks itself so that views in the overlay
 * can use the service as their listener; the camera-switch and surface callback bodies below are
 * empty, so those events cause no action.
 */
public class VideoCallingService extends Service implements View.OnClickListener, CameraVideoCapturer.CameraSwitchHandler, View.OnTouchListener, SurfaceHolder.Callback {
    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    /**
     * Ids given to the local audio and video tracks created in start() and createAudioTrack().
     */
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    /**
     * Upper bounds for the mandatory video constraints built in start(); the lower bounds set
     * there are 640 by 480.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Static, so shared across the process. It becomes true once a remote stream arrives or ICE
     * reports CONNECTED, and the start() clock ends the call if it is still false at the 16th
     * tick. onStartCommand resets it to false.
     */
    public static boolean isvideostreaming = false;
    /**
     * Workspace of the current call, set from the intent in getBundleData; handler messages
     * compare incoming payloads against it so events for other calls are ignored.
     */
    public static String WORKSPACEID;
    /**
     * The local user's id inside WORKSPACEID, derived by Helper from the workspace id; sent as
     * user_id in every video_signal payload.
     */
    public static String WORKSPACE_USERID;
    /**
     * Updated from the new orientation on every configuration change in onConfigurationChanged.
     */
    public static boolean LANDSCAPE = false;
    /**
     * Drives the reconnect countdown in setTheConntedTimer; cancelled and nulled when ICE
     * reconnects and on teardown, and recreated there on demand.
     */
    public Timer connect_timer;
    public String caller_name;
    public Socket mSocket;
    /**
     * Call-duration clock scheduled in start(); cancelled and nulled in stopAllinServices.
     */
    public Timer timer;
    public VideoTrack remoteVideoTrack;
    public String shareUserId;
    public Context context;
    /**
     * True on the calling side (intent extra isAmCalling). Only the caller creates offers, while
     * the callee sends the accept permission and answers incoming offers.
     */
    public boolean meCalling = false;
    /**
     * Read by disconnect: when true, both the end-of-call video_call_permission emit and the
     * offline record are skipped. Paths that react to the call already being over set it to true
     * before hanging up.
     */
    public boolean stop_call = false;
    public boolean isReceiverIsOrangeMember = false;
    boolean is_full_image = true;
    /**
     * Set by hangup and stopStreaming. The ICE CLOSED handler and the 60-second reconnect limit
     * call stopStreaming only while it is false, so neither starts a second teardown once any
     * ending path has begun.
     */
    boolean is_emitted = false;
    /**
     * Seconds counter for the call clock, advanced on the main thread by each tick of the start()
     * timer.
     */
    int count = 0;
    int createOffer = 0;
    /**
     * Set once startAnimation has hidden the bars; while false, the full-screen tap handler
     * ignores taps closer than 800 ms apart.
     */
    boolean animation_complete = false;
    FrameLayout wrapper;
    int bottom_view_height;
    LinearLayout video_controlls;
    RelativeLayout top_Ofview;
    TextView callerName;
    ImageView caller_pic;
    boolean audio_mute_clicked = false;
    boolean video_mute_clicked = false;
    boolean is_mirror = true;
    /**
     * Becomes true as soon as any video_signal message arrives, whatever its type.
     */
    boolean is_permission_accept = false;
    HomeWatcher mHomeWatcher;
    boolean is_music_playing = false;
    int click_count = 1;
    MediaPlayer mediaPlayer;
    String caller_pic_path;
    boolean start = false;
    /**
     * Seconds spent since ICE reported FAILED, counted by the reconnect timer; reaching 60 ends
     * the call.
     */
    int reconnected_time_count = 0;
    /**
     * Counts hang-up button clicks, including clicks that are ignored because the controls are
     * hidden.
     */
    int closeclick_count = 0;
    /**
     * Debounce timestamps: mLastClickTime is shared by the home-key listener and the full-screen
     * tap handler, and mLastClickTimesss guards the small-window tap.
     */
    private long mLastClickTime = 0, mLastClickTimesss = 0;
    /**
     * Offset between the finger and the local preview's top-left margin, recorded on ACTION_DOWN
     * in onTouch so that ACTION_MOVE keeps the preview under the finger.
     */
    private int xDelta, yDelta;
    private LinearLayout parentLayout, parentLayouts;
    private View mFloatingView;//responsible for creating layout for our overlays.
    private WindowManager mWindowManager, localWindowManager;
    /**
     * One EGL context shared by the codec factories, the capture texture helper and every
     * renderer, so views rebuilt on minimize or maximize can draw the same tracks; created lazily
     * and released in stopAllinServices.
     */
    private EglBase rootEglBase;
    /**
     * The remote stream is kept so that getLayoutInflate can re-attach its video track to
     * whichever renderer the new layout has.
     */
    private MediaStream localMediaStream, remoteMediaStream;
    private List<VideoFileRenderer> remoteRenders;
    ConversationTable conversationTable;
    /**
     * ICE server lists loaded from preferences in onStartCommand; they start as empty arrays when
     * nothing is stored.
     */
    JSONArray stun_array = null, turn_array = null;
    /**
     * True while the full-screen layout is shown. It decides whether remote video goes to
     * remoteVideoView or to the small-window renderer, and it gates minimize requests.
     */
    boolean isFullscreen = true;
    View myView, myViews;
    PeerConnection localPeer, remotePeer;
    MediaConstraints sdpConstraints, videoConstraints, audioConstraints;
    /**
     * localVideoView and remoteVideoView belong to the full-screen layout; renderer is the remote
     * view of the small window.
     */
    SurfaceViewRenderer localVideoView, remoteVideoView, renderer;
    TextView reconnected_text, caller_time;
    /**
     * Side length in pixels of the square local preview, read from a dimension resource; it also
     * bounds preview dragging in onTouch.
     */
    private int small_video_window_height;
    PeerConnectionFactory peerConnectionFactory;
    private SurfaceTextureHelper surfaceTextureHelper;
    ImageView image_audio_sound, image_video_sound, image_cam_switch, image_hangup;
    ImageView minimize_activity;

    private ImageView imagen;
    /**
     * Screen size in pixels, refreshed in start() and on each configuration change; used as the
     * capture resolution and as drag bounds.
     */
    private int device_width, device_height;
    private ViewGroup marco;
    VideoCapturer videoCapturer;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    VideoSource videoSource;
    AudioSource audioSource;
    AudioManager audioManager;
    /**
     * Capture frame rate; 0 until start() sets it to 30.
     */
    int videoFps;
    int videoWidth;
    int videoHeight;

    VideoFileRenderer localRenderer;
    private VideoFileRenderer remoteRenderer;
    SharedPreferences sharedPreferences;
    private String preferredVideoCodec;
    /**
     * Starts true and is cleared only when ICE reports CONNECTED. Together with isvideostreaming
     * it picks the Connecting or Reconnecting label whenever a layout is rebuilt.
     */
    boolean isinDisconnected = true;
    VideoMinimizeView movie_view;

    /**
     * Receives numbered commands from other screens through HandlerHolder.videoCallViewer and runs
     * them on the main looper, where the service is created. Several cases clear Helper's call
     * globals before hanging up, and the stop_call value each case sets decides whether disconnect
     * tells the server.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Message 1 is forwarded to the dummy viewer handler whichever branch below
                    // runs.
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                    }
                    // With a payload, only an event for this exact call, with the same workspace
                    // and the same share_user_id, ends it; events for another call are ignored.
                    // Without a payload the call ends unconditionally.
                    if (message.obj != null) {
                        JSONObject data = (JSONObject) message.obj;
                        if (data.optString("workspace_id").equals(WORKSPACEID) && data.optString("share_user_id").equals(shareUserId)) {
                            // stop_call is true, so disconnect neither emits the end event nor
                            // queues an offline record.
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
                // Codes 5, 15 and 128 end the call with stop_call false, so disconnect notifies
                // the server, or queues an offline record when the socket is down.
                case 5:
                case 15:
                case 128:
                    Helper.isInCall = false;
                    Helper.videoCallUserId = "";
                    Helper.videoCallUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                // Code 6 ends the call without notifying the server; Helper's call globals are
                // reset later inside disconnect.
                case 6:
                    stop_call = true;
                    hangup(false);
                    break;
                // Code 10 waits 2 s on a new thread so the main thread is not blocked.
                // joinVideoCall then waits a further 3 s before checking the call, about 5 s in
                // total.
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
                // Code 11 asks the server whether the call is still active; if it is, the caller
                // re-offers with an ICE restart, and otherwise the call ends.
                case 11:
                    checkAndCreateOffer();
                    break;
                // Codes 99 and 100 are posted by MusicIntentReceiver for headset plugged (state 1)
                // and unplugged (state 0). 99 routes to the loudspeaker in normal mode, and 100
                // turns the speaker off in communication mode.
                case 99:
                    setAudioManager(false, false);
                    break;
                case 100:
                    setAudioManager(false, true);
                    break;
                // Code 101 minimizes only from full screen; in the small window it does nothing.
                case 101:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count = click_count + 1;
                        minimize();
                    }
                    break;
                // Shows a network toast and sets stop_call, so a later disconnect skips the server
                // notice; the call itself keeps running.
                case 112:
                    stop_call = true;
                    ToastUtil.getInstance().showToast(context, getString(R.string.Check_network_connection));
                    break;
                // Code 115 mutes the microphone (mode 1 only mutes, never unmutes) and then
                // minimizes if the call is in full screen.
                case 115:
                    audioEnableOrDisable(1);
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count = click_count + 1;
                        minimize();
                    }
                    break;
                // These codes end the call and let disconnect notify the server or queue the
                // offline record.
                case 116:
                case 120:
                case 121:
                    stop_call = false;
                    disconnect();
                    break;
                // Codes 117 and 118 apply the mute state chosen by the last microphone button
                // click, held in isaudioEnabled.
                case 117:
                case 118:
                    audioEnableOrDisable(2);
                    break;
                // A permission change for another workspace is ignored; for this workspace the
                // communication rules are checked again and the call may be dropped.
                case 119: {
                    String workspaceId = (String) message.obj;
                    if (workspaceId != null && workspaceId.equals(WORKSPACEID)) {
                        checkThePermissions();
                    }
                    break;
                }
                // Unlike code 1, the payload's share_user_id is compared with the local user's own
                // id, not with the other party's id.
                case 126: {
                    JSONObject data = (JSONObject) message.obj;
                    if (data != null && data.optString("workspace_id").equals(WORKSPACEID) && data.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        stop_call = true;
                        hangup(true);
                        Helper.isInCall = false;
                        Helper.videoCallUserId = "";
                        Helper.videoCallUserIdworkspaceId = "";
                    }
                    break;
                }
                // From full screen this acts like tapping the hang-up button, which still needs
                // the controls to be visible. From the small window it posts 15 to
                // HandlerHolder.videoCallViewer, which is this handler while the call runs, so
                // case 15 ends the call with a server notice.
                case 1612125:
                    if (isFullscreen) {
                        image_hangup.callOnClick();
                    } else {
                        HandlerHolder.videoCallViewer.obtainMessage(15).sendToTarget();
                    }
                    break;
                // Bluetooth routing: 1612126 (true, true) turns the speaker off and stops SCO;
                // 1612127 (true, false) turns the speaker on and starts SCO when Helper reports
                // Bluetooth enabled and a device connected.
                case 1612126:
                    setAudioManager(true, true);
                    break;
                case 1612127:
                    setAudioManager(true, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Emits is_calling_screen_active with payload 1 for the current peer and workspace while the
     * socket is connected; when offline it does nothing.
     */
    private void callToSocketConfirmation() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share_user_id", shareUserId);
                jsonObject.put("payload", 1);
                jsonObject.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts 1 to the preview page handler and stops each of the five other call and preview
     * services that Helper reports as running. onStartCommand calls it before setting up media,
     * and getBundleData calls it before tearing down when the intent lacks a workspace.
     */
    private void stopServices() {
        try {

            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.sendEmptyMessage(1);
            }
            if (Helper.getInstance().isMyServiceRunning(CallService.class, VideoCallingService.this)) {
                stopService(new Intent(this, CallService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, VideoCallingService.this)) {
                stopService(new Intent(this, AudioCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, VideoCallingService.this)) {
                stopService(new Intent(this, VideoCallPreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, VideoCallingService.this)) {
                stopService(new Intent(this, ScreenSharePreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, VideoCallingService.this)) {
                stopService(new Intent(this, AudioCallingPreviewService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void socketSignalCalling() {
        try {
            // After 2 s on a background thread, posts 71 to the new-message and conversation
            // handlers when they exist; this happens whether or not the socket is connected.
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
            // Signaling is wired only when the socket is already connected; otherwise no
            // video_signal listener is registered for this call.
            if (mSocket != null && mSocket.connected()) {
                try {
                    // The callee accepts by emitting permission 1; the caller skips this step and
                    // sends an offer below instead.
                    if (!meCalling) {
                        JSONObject objectData = new JSONObject();
                        objectData.put("permission", 1);
                        objectData.put("share_user_id", shareUserId);
                        objectData.put("user_id", WORKSPACE_USERID);
                        objectData.put("workspace_id", WORKSPACEID);
                        mSocket.emit("video_call_permission", objectData);
                    }
                    // One listener handles every incoming signal, dispatched by type: sdp carries
                    // an offer, answer is the reply to our offer, and candidate carries one ICE
                    // candidate. It runs on the socket client's event thread, and
                    // stopAllinServices removes it with off on video_signal.
                    mSocket.on("video_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {

                                // The argument is reparsed from its string form, so a JSONObject
                                // and a JSON string both work. Any parse error or missing key is
                                // swallowed by the catch below, and that message is dropped.
                                JSONObject data = new JSONObject(args[0].toString());
                                is_permission_accept = true;
                                switch (data.getString("type")) {
                                    case "sdp":
                                        onOffer(data.getJSONObject("sdp"));
                                        break;
                                    case "answer":
                                        onAnswer(data.getJSONObject("answer"));
                                        break;
                                    case "candidate":
                                        JSONObject candidate = data.getJSONObject("candidate");
                                        // The candidate fields sdpMid, sdpMLineIndex and candidate
                                        // mirror the payload that initWebrtc's onIceCandidate
                                        // builds on the other side.
                                        onIceCandidateReceived(new IceCandidate(candidate.getString("sdpMid"),
                                                candidate.getInt("sdpMLineIndex"),
                                                candidate.getString("candidate")));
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

            // Only the caller starts negotiation, and its first offer carries no ICE restart.
            // createOffer needs localPeer and sdpConstraints, which initWebrtc sets up before
            // initViews calls this method.
            if (meCalling) {
                createOffer(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a remote candidate to the peer and requires localPeer to be non-null; with a null peer
     * the exception is caught by the signal listener and the candidate is lost.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Applies the callee's answer to our pending offer. Only the SDP text is read from the JSON,
     * and the type is fixed to ANSWER. A JSON error is printed and the answer is dropped.
     */
    public void onAnswer(JSONObject sdpJson) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                    new SessionDescription(SessionDescription.Type.ANSWER, sdpJson.getString("sdp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an SDP offer; once it is created, sets it locally and sends it as a video_signal of
     * type sdp with both user ids and the workspace. With iceRestart the IceRestart pair is added
     * to the shared sdpConstraints field, so it also stays in effect for later offers.
     */
    public void createOffer(boolean iceRestart) {
        if (iceRestart)
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                // The local description is set before the payload is emitted, so the peer is ready
                // to accept the answer that comes back.
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                JSONObject payload = new JSONObject();
                try {
                    JSONObject sdp = new JSONObject();
                    // The type is the enum name in lowercase; for example, OFFER becomes offer.
                    sdp.put("type", sessionDescription.type.toString().toLowerCase());
                    sdp.put("sdp", sessionDescription.description);

                    payload.put("type", "sdp");
                    payload.put("sdp", sdp);
                    payload.put("user_id", WORKSPACE_USERID);
                    payload.put("share_user_id", shareUserId);
                    payload.put("workspace_id", WORKSPACEID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the socket has dropped by now, the offer is set locally but not sent, and no
                // retry is queued.
                if (mSocket != null && mSocket.connected()) {
                    mSocket.emit("video_signal", payload);
                }
            }
        }, sdpConstraints);
    }

    /**
     * Callee side: applies the remote offer, creates an answer with empty constraints, sets it
     * locally and returns it as a video_signal of type answer. If no peer exists yet, only
     * initWebrtc runs, and this particular offer is not answered.
     */
    public void onOffer(JSONObject sdpJson) {
        try {
            if (localPeer != null) {
                localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                        new SessionDescription(SessionDescription.Type.OFFER, sdpJson.getString("sdp")));
                localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);
                        // The answer is set as a new ANSWER description built from the created SDP
                        // text.
                        localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"),
                                new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));
                        JSONObject payload = new JSONObject();
                        try {
                            // The reply is built and sent only while connected; offline, the
                            // answer is applied locally but the other side never receives it.
                            if (mSocket != null && mSocket.connected()) {
                                JSONObject sdp = new JSONObject();
                                sdp.put("type", sessionDescription.type.toString().toLowerCase());
                                sdp.put("sdp", sessionDescription.description);
                                payload.put("type", "answer");
                                payload.put("answer", sdp);
                                payload.put("user_id", WORKSPACE_USERID);
                                payload.put("share_user_id", shareUserId);
                                payload.put("workspace_id", WORKSPACEID);
                                mSocket.emit("video_signal", payload);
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
     * Entry point for each start request, and the order of steps matters. getBundleData fills the
     * static call fields first; the early return leaves the service idle when the intent lacks
     * them; and context must be set before getLayoutInflate, which uses it for colours.
     * START_STICKY lets the system restart the service with a null intent, which goes through
     * getBundleData's teardown and then this early return.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(VideoCallingService.this);
        }
        getBundleData(intent);
        // Checked after getBundleData, which has already called disconnect in these cases; the
        // literal string "null" counts as missing.
        if (intent == null || intent.getExtras() == null || WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
            return START_STICKY;
        }
        context = getApplicationContext();
        // Publishes the handler so other screens can send the numbered commands handled in
        // uiHandler; teardown clears it again.
        HandlerHolder.videoCallViewer = uiHandler;
        Helper.isFullScreen = true;
        Helper.isinForkoutOrAdvance = false;
        isvideostreaming = false;
        // Other call and preview services are stopped before this one creates its overlay and
        // media.
        stopServices();
        // The socket comes from the Application object, so it is the app-wide connection; this
        // service only adds and removes its own video_signal listener on it.
        AppSocket socket = (AppSocket) (VideoCallingService.this.getApplication());
        mSocket = socket.getSocketOn();
        // Each stored list is a JSON array string; stun entries need url, and turn entries need
        // url, username and credential, as read in initWebrtc.
        String stunlist = sharedPreferences.getString("stun_url_list", "");
        String turnlist = sharedPreferences.getString("turn_url_list", "");
        stun_array = new JSONArray();
        turn_array = new JSONArray();
        if (stunlist != null && !stunlist.trim().isEmpty() && !stunlist.trim().equals("null")) {
            stun_array = Helper.stringToJsonArray(stunlist);
        }
        if (turnlist != null && !turnlist.trim().isEmpty() && !turnlist.trim().equals("null")) {
            turn_array = Helper.stringToJsonArray(turnlist);
        }
        try {
            // A watcher left from an earlier start is stopped so only one home-key listener is
            // active.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Releases any player from an earlier start before creating a fresh one; disconnect also
        // releases it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        Helper.isInCall = true;
        // Building the full-screen overlay is what starts media and signaling: getLayoutInflate(1)
        // calls initViews, which on its first run calls start, initWebrtc and socketSignalCalling.
        mFloatingView = getLayoutInflate(1);
        timer = new Timer();
        connect_timer = new Timer();
        mHomeWatcher = new HomeWatcher(this);
        // Home and long home presses minimize the full-screen call and ignore presses within 1 s
        // of the previous one; both the local isFullscreen and Helper's global flag must be true.
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (isFullscreen) {
                    if (Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count = click_count + 1;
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
                        click_count = click_count + 1;
                        minimize();
                    }
                }


            }
        });
        mHomeWatcher.startWatch();
        return START_STICKY;
    }

    /**
     * Keeps the remote stream and, on the main thread, attaches its first video track to the
     * current layout's renderer: the full-screen remote view, or renderer in the small window if
     * it exists. It also enables the first audio track. A stream without a video track is stored,
     * but nothing is attached.
     */
    private void gotRemoteStream(MediaStream stream) {
        try {
            this.remoteMediaStream = stream;
            if (stream != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remoteMediaStream.videoTracks.size() > 0) {
                            remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                            if (remoteMediaStream.audioTracks.size() > 0) {
                                remoteMediaStream.audioTracks.get(0).setEnabled(true);
                            }
                            remoteVideoTrack.setEnabled(true);
                            try {
                                if (isFullscreen) {
                                    remoteVideoTrack.addSink(remoteVideoView);
                                } else if (renderer != null) {
                                    remoteVideoTrack.addSink(renderer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the peer connection from the stored ICE servers and adds the local stream. The peer's
     * callbacks send local ICE candidates to the other side, pass remote streams to
     * gotRemoteStream, and track connection state for the reconnect label and timer. It must run
     * after start(), because it needs peerConnectionFactory and the local tracks.
     */
    private void initWebrtc() {
        List<PeerConnection.IceServer> iceServers = null;
        try {
            iceServers = new ArrayList<>();
            // A malformed entry throws out of this block, but the servers already added are kept
            // and the peer is still created.
            try {
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        PeerConnection.IceServer iceServer1 = new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url"));
                        iceServers.add(iceServer1);
                    }
                }
                if (turn_array != null && turn_array.length() > 0) {
                    for (int i = 0; i < turn_array.length(); i++) {
                        PeerConnection.IceServer iceServer = new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"),
                                turn_array.getJSONObject(i).optString("username"),
                                turn_array.getJSONObject(i).optString("credential"));
                        iceServers.add(iceServer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Asks for both audio and video from the other side. The constraints are kept in a
                // field so createOffer can reuse them and add IceRestart.
                sdpConstraints = new MediaConstraints();
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                try {
                    localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                        @Override
                        public void onIceCandidate(IceCandidate iceCandidate) {
                            super.onIceCandidate(iceCandidate);
                            JSONObject message = new JSONObject();
                            try {
                                if (mSocket != null && mSocket.connected()) {
                                    JSONObject js2 = new JSONObject();
                                    js2.put("candidate", iceCandidate.sdp);
                                    js2.put("sdpMid", iceCandidate.sdpMid);
                                    js2.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                                    message.put("type", "candidate");
                                    message.put("candidate", js2);
                                    message.put("user_id", WORKSPACE_USERID);
                                    message.put("share_user_id", shareUserId);
                                    message.put("workspace_id", WORKSPACEID);
                                    mSocket.emit("video_signal", message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAddStream(MediaStream mediaStream) {
                            isvideostreaming = true;
                            gotRemoteStream(mediaStream);
                            super.onAddStream(mediaStream);
                        }

                        @Override
                        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                            super.onIceConnectionChange(iceConnectionState);
                            if (iceConnectionState.name().trim().toLowerCase().equals("closed")) {
                                // Skipped once any ending path has set is_emitted.
                                if (!is_emitted) {
                                    stopStreaming();
                                }
                            } else if (iceConnectionState.name().trim().toLowerCase().equals("disconnected") || iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                                isinDisconnected = true;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (reconnected_text != null) {
                                            reconnected_text.setText(getString(R.string.Reconnecting));
                                            // In the small window the renderer is hidden and moved
                                            // out of the top layer, so the status label can be
                                            // seen instead of the video surface.
                                            if (!isFullscreen) {
                                                if (renderer != null) {
                                                    renderer.setZOrderOnTop(false);
                                                    renderer.setVisibility(View.GONE);
                                                }
                                            }
                                            reconnected_text.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                // Only FAILED starts the 60-second reconnect countdown;
                                // DISCONNECTED just shows the label.
                                if (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                                    setTheConntedTimer(1);
                                    isinDisconnected = true;
                                }
                            } else if (iceConnectionState.name().equals("CONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("connected")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (reconnected_text != null) {
                                            reconnected_text.setVisibility(View.GONE);
                                            if (!isFullscreen) {
                                                if (renderer != null) {
                                                    renderer.setVisibility(View.VISIBLE);
                                                    renderer.setZOrderOnTop(true);
                                                }
                                            }
                                        }
                                    }
                                });

                                if (mSocket != null && !mSocket.connected()) {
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
                // start() normally builds the local stream already, so this branch runs only if it
                // did not; either way the stream holds one audio and one video track.
                if (localMediaStream == null) {
                    localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_STREAM_ID);
                    localMediaStream.addTrack(localAudioTrack);
                    localVideoTrack.setEnabled(true);
                    localMediaStream.addTrack(localVideoTrack);
                }
                // Uses the stream-based addStream call, so the other side receives our media as
                // one stream through its onAddStream.
                localPeer.addStream(localMediaStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the main thread, shows the Reconnecting label for 1 and hides it for any other value,
     * moving the small-window renderer behind or in front of the label to match.
     */
    private void updateTheReconnectTextVisible(int valueactive) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (reconnected_text != null) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        if (valueactive == 1) {
                            if (!isFullscreen) {
                                if (renderer != null) {
                                    renderer.setZOrderOnTop(false);
                                }
                            }
                            reconnected_text.setVisibility(View.VISIBLE);
                        } else {
                            if (!isFullscreen) {
                                if (renderer != null) {
                                    renderer.setZOrderOnTop(true);
                                }
                            }
                            reconnected_text.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the call after the connection is lost. It sets is_emitted first so the CLOSED and
     * timeout paths cannot start it again. Then, on the main thread, it shows Network Lost or Call
     * ended depending on connectivity and hangs up with stop_call false, so the server is told
     * when it is reachable.
     */
    private void stopStreaming() {
        try {
            is_emitted = true;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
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
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With 1, counts seconds in the FAILED state and ends the call at 60; with any other value,
     * cancels the countdown, resets the counter and hides the status label. Example: ICE fails at
     * second 0, the first tick comes at 1 s, and about 60 s later the count reaches 60 and
     * stopStreaming runs, unless a hang-up has already set is_emitted.
     */
    private void setTheConntedTimer(int i) {
        if (connect_timer == null) {
            connect_timer = new Timer();
        }
        createOffer = 0;
        if (i == 1) {
            connect_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    reconnected_time_count = reconnected_time_count + 1;
                    // The test is equality, so stopStreaming is attempted once even though the
                    // task keeps ticking until the timer is cancelled.
                    if (reconnected_time_count == 60) {
                        if (!is_emitted) {
                            stopStreaming();
                        }
                    }
                }
            }, 1000, 1000);
        } else {
            // The timer is nulled after cancel because a cancelled java.util.Timer cannot schedule
            // again; the next FAILED state creates a new one at the top of this method.
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            reconnected_time_count = 0;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (reconnected_text != null) {
                        reconnected_text.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void findVideoSender() {
        for (final RtpSender sender : localPeer.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                trackType.equals("video");
            }
        }
    }

    /**
     * Creates an audio source from audioConstraints and replaces localAudioTrack with a new
     * enabled track; audioConstraints must already have been set by start().
     */
    private AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Fallback that start() uses when no front camera opens: enumerates the Camera1 devices again,
     * front cameras first and then back ones, and returns null if none yields a capturer.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        return videoCapturer;
    }

    /**
     * Returns a capturer for the first front camera that opens, or else for the first back camera
     * that opens. A front capturer is also stored in the videoCapturer field, but a back one is
     * only returned, so the caller has to store it, as start() does.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer backCapturer = enumerator.createCapturer(deviceName, null);

                if (backCapturer != null) {
                    return backCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Sets up WebRTC media. It creates or reuses the shared EGL context, builds the factory, opens
     * the front camera, or another one when there is none, routes audio and starts the call clock. Runs once per service, guarded by
     * start in initViews.
     */
    public void start() {
        try {

            // Reused if initVideos has already created the context, so the codecs and all
            // renderers share one context.
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            PeerConnectionFactory.InitializationOptions initializationOptions =
                    PeerConnectionFactory.InitializationOptions.builder(this)
                            .createInitializationOptions();
            // Global WebRTC initialisation has to happen before the factory builder below is used.
            PeerConnectionFactory.initialize(initializationOptions);

            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // In WebRTC's default encoder factory the two true flags enable the Intel VP8 encoder
            // and H.264 High profile; both codec factories use the shared EGL context for hardware
            // texture frames.
            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                    rootEglBase.getEglBaseContext(),
                    true,
                    true);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();

            // Camera frames are delivered as textures on a dedicated thread named CaptureThread,
            // which is tied to the shared EGL context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());

            // The front camera is tried first, and only when none opens does the fallback also try
            // back cameras. If both return null, the isScreencast call below throws into the
            // catch, and media is left unstarted.
            VideoCapturer videoCapturerAndroid = createCameraCapturer(true);
            if (videoCapturerAndroid == null) {
                videoCapturerAndroid = createVideoCapturer();
                videoCapturer = videoCapturerAndroid;
            }

            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();

            // Mandatory size bounds from 640x480 up to 1280x720; capture itself is started at the
            // screen size further down.
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxWidth", String.valueOf(HD_VIDEO_WIDTH)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "minWidth", "640"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxHeight", String.valueOf(HD_VIDEO_HEIGHT)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "minHeight", "480"));

            // Echo cancellation, noise suppression and similar processing are optional
            // constraints, while levelControl is mandatory.
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));

            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));

            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    "echoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    "googEchoCancellation2", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(
                    "googDAEchoCancellation", "true"));

            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    AUDIO_LEVEL_CONTROL_CONSTRAINT, "true"));
            audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                // Audio goes to a Bluetooth headset over SCO when Helper reports Bluetooth on and
                // a device connected, and otherwise to the loudspeaker; both paths use
                // communication mode and leave the microphone unmuted.
                if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.startBluetoothSco();
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.stopBluetoothSco();
                }
                audioManager.setMicrophoneMute(false);
            }

            // The capturer's own isScreencast flag is passed on, and camera capturers report
            // false.
            videoSource = peerConnectionFactory.createVideoSource(videoCapturerAndroid.isScreencast());

            localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(true);
            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(true);
            // The screen's pixel size becomes the requested capture size; for example, a 1080 by
            // 2280 portrait screen asks the camera for 1080x2280 at the default 30 fps.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = (int) (displayMetrics.heightPixels);
            device_width = (int) (displayMetrics.widthPixels);
            if (videoFps == 0) {
                videoFps = 30;
            }
            videoCapturerAndroid.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
            videoCapturerAndroid.startCapture(device_width, device_height, videoFps);
            // The local preview is made square, with both sides set to the small_view_height
            // dimension.
            small_video_window_height = getResources().getDimensionPixelOffset(R.dimen.small_view_height);
            ViewGroup.LayoutParams params = localVideoView.getLayoutParams();
            params.width = small_video_window_height;
            params.height = small_video_window_height;
            // The local stream is built here first; initWebrtc creates it only if this step did
            // not.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_STREAM_ID);
                localMediaStream.addTrack(localVideoTrack);
                localMediaStream.addTrack(localAudioTrack);
            }
            localVideoView.setLayoutParams(params);
            // Attaching works because initVideos has already initialised localVideoView with the
            // same EGL context.
            localVideoTrack.addSink(localVideoView);
            if (timer == null) {
                timer = new Timer();
            }
            // Every second, after a 1 s delay, the main thread shows the elapsed time and advances
            // count. Example: on the 16th tick count goes from 15 to 16, and if no remote stream
            // has arrived and ICE has not connected by then, the call ends with a server notice.
            // count equals 16 only once, so this check fires at most once.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String value = new StringBuilder().append(Helper.getInstance().calculateTime(count++)).toString();
                            if (caller_time != null) {
                                caller_time.setText(value);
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
     * Also stores the capturer it creates in the videoCapturer field, which camera switching and
     * teardown use, and returns null when no camera facing the requested way yields a capturer.
     */
    private VideoCapturer createCameraCapturer(boolean isFrontFacing) {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // Use the first camera facing the requested way
        for (String deviceName : deviceNames) {
            if (isFrontFacing ? enumerator.isFrontFacing(deviceName) : enumerator.isBackFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }


    /**
     * Initialises both full-screen renderers on the shared EGL context, creating the context if
     * start() has not run yet; a renderer must be initialised before a track is attached to it.
     * The local preview is placed on top so it stays visible over the remote video.
     */
    private void initVideos() {
        try {

            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            localVideoView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            localVideoView.setMirror(false);
            remoteVideoView.setMirror(false);
            localVideoView.setZOrderMediaOverlay(true);
            localVideoView.setEnableHardwareScaler(true);
            remoteVideoView.setZOrderMediaOverlay(true);
            remoteVideoView.setEnableHardwareScaler(true);
            localVideoView.setZOrderOnTop(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the full-screen layout that getLayoutInflate(1) has just inflated into myView, and
     * restores its state from the current call: status label, mute icons, caller name and picture.
     * It runs on every return to full screen, but the media and signaling setup at the end runs
     * only once, guarded by start.
     */
    private void initViews() {
        try {
            marco = (ViewGroup) myView.findViewById(R.id.marco);
            marco.setFocusableInTouchMode(false);
            marco.setOnTouchListener(VideoCallingService.this);
            reconnected_text = myView.findViewById(R.id.reconnected_text);
            caller_time = myView.findViewById(R.id.caller_time);
            callerName = myView.findViewById(R.id.callerName);
            image_audio_sound = myView.findViewById(R.id.image_audio_sound);
            image_cam_switch = myView.findViewById(R.id.image_cam_switch);
            image_hangup = myView.findViewById(R.id.image_hangup);
            image_video_sound = myView.findViewById(R.id.image_video_sound);
            localVideoView = myView.findViewById(R.id.local_gl_surface_view);
            remoteVideoView = myView.findViewById(R.id.remote_gl_surface_view);
            video_controlls = myView.findViewById(R.id.video_controlls);
            minimize_activity = myView.findViewById(R.id.minimize_activity);
            top_Ofview = myView.findViewById(R.id.top_Ofview);
            // The label shows Connecting before any remote stream has arrived; after that it shows
            // Reconnecting while ICE is down, and is hidden otherwise.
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
            caller_pic = myView.findViewById(R.id.caller_pic);
            // From API 21 the vector icons load directly, and older versions go through
            // VectorDrawableCompat; the same split is used wherever icons change below.
            if (Build.VERSION.SDK_INT >= 21) {
                image_audio_sound.setImageResource(R.drawable.audio_unmute);
                image_cam_switch.setImageResource(R.drawable.switch_cam);
                image_hangup.setImageResource(R.drawable.ic_end_call);
                image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                minimize_activity.setImageResource(R.drawable.ic_minimize);
            } else {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                VectorDrawableCompat vectorDrawable1 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                VectorDrawableCompat vectorDrawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);
                VectorDrawableCompat vectorDrawable3 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                VectorDrawableCompat vectorDrawable4 = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                image_audio_sound.setImageDrawable(vectorDrawable4);
                image_cam_switch.setImageDrawable(vectorDrawable1);
                image_hangup.setImageDrawable(vectorDrawable2);
                image_video_sound.setImageDrawable(vectorDrawable3);
                minimize_activity.setImageDrawable(vectorDrawable);
            }
            top_Ofview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));
            video_controlls.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));

            // When rebuilding after minimize, the icons follow the existing tracks' enabled state
            // instead of the defaults set above; the stream is expected to hold one audio and one
            // video track, as start() builds it.
            if (localMediaStream != null) {

                if (!localMediaStream.audioTracks.get(0).enabled()) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                    } else {
                        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                        image_audio_sound.setImageDrawable(vectorDrawable);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        image_audio_sound.setImageResource(R.drawable.audio_unmute);
                    } else {
                        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                        image_audio_sound.setImageDrawable(vectorDrawable);
                    }
                }
                if (!localMediaStream.videoTracks.get(0).enabled()) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        image_video_sound.setImageResource(R.drawable.ic_video_mute);
                        image_cam_switch.setImageResource(R.drawable.switch_cam_grey);
                    } else {
                        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_mute, null);
                        image_video_sound.setImageDrawable(vectorDrawable);
                        VectorDrawableCompat vectorDrawable2 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam_grey, null);
                        image_cam_switch.setImageDrawable(vectorDrawable2);
                    }
                } else {
                    // With video enabled, capture is restarted at the current screen size, which
                    // onConfigurationChanged keeps up to date after rotation.
                    if (videoCapturer != null) {
                        videoCapturer.startCapture(device_width, device_height, videoFps);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                        image_cam_switch.setImageResource(R.drawable.switch_cam);
                    } else {
                        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                        image_video_sound.setImageDrawable(vectorDrawable);
                        VectorDrawableCompat vectorDrawable2 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                        image_cam_switch.setImageDrawable(vectorDrawable2);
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
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(VideoCallingService.this);
            }
            // The peer's picture path comes from the local conversation table; without one, the
            // default avatar is shown, rounded by the same Glide transform.
            Contact contact = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (shareUserId != null && contact != null && contact.getUserPic() != null) {
                caller_pic_path = contact.getUserPic();
            } else {
                caller_pic_path = "";
            }
            if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {
                Glide.with(getApplicationContext()).load(Helper.getInstance().getAttachmentPath(getApplicationContext(), caller_pic_path)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);

            } else {
                Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
            }
            initVideos();
            // Runs on the first full-screen build only: capture first, then the peer connection,
            // then signaling. initWebrtc needs the factory and tracks from start(), and
            // socketSignalCalling may create an offer on localPeer right away.
            if (!start) {
                start = true;
                start();
                initWebrtc();
                socketSignalCalling();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 3 s, slides the top bar and the control bar out, leaves them INVISIBLE and sets
     * animation_complete; it uses new Handler(), so it must be called on a thread that has a
     * looper.
     */
    private void startAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animFadeIn4 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_up_new);
                top_Ofview.startAnimation(animFadeIn4);
                top_Ofview.setVisibility(View.INVISIBLE);


                Animation animFadeIn3 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                video_controlls.startAnimation(animFadeIn3);
                video_controlls.setVisibility(View.INVISIBLE);
                animation_complete = true;

            }
        }, 3000);

    }

    /**
     * Changes audio routing only when there is no cellular call and the speaker is currently off;
     * otherwise neither the routing nor the icon refresh happens. speakerOff true selects
     * communication mode with the speaker off, and false selects normal mode with the speaker on.
     * The wired-headset flag follows speakerOff only for non-Bluetooth routing, and SCO runs only
     * for Bluetooth routing with the speaker on and Helper reporting Bluetooth enabled and
     * connected.
     */
    private void setAudioManager(boolean isBluetooth, boolean speakerOff) {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE && !audioManager.isSpeakerphoneOn()) {
            if (audioManager != null) {
                audioManager.setMicrophoneMute(false);
                if (speakerOff) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                }
                if (!isBluetooth) {
                    audioManager.setWiredHeadsetOn(speakerOff);
                }
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn && isBluetooth && !speakerOff) {
                    audioManager.startBluetoothSco();
                } else {
                    audioManager.stopBluetoothSco();
                }
            }
            // In full screen, the video icon is reset to unmuted on the button's UI thread, unless
            // the local video track is disabled.
            if (isFullscreen) {
                if (image_audio_sound != null) {
                    image_audio_sound.post(new Runnable() {
                        @Override
                        public void run() {
                            if (localVideoTrack != null && localMediaStream != null && !localVideoTrack.enabled()) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                            } else {
                                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                                image_video_sound.setImageDrawable(vectorDrawable);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {


    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Started-only service: onBind returns null, so clients cannot bind to it.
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
     * Turns headset plug broadcasts into uiHandler commands: state 0 (unplugged) posts 100, state
     * 1 (plugged) posts 99, and other values post nothing. It goes through HandlerHolder, so once
     * teardown clears that handler nothing is posted.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_HEADSET_PLUG)) {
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
                    default:
                        break;
                }
            }
        }
    }

    int count_of_call_disconnect = 0;

    /**
     * Rechecks whether this call is still allowed after a permission change. When
     * getIsOrnageMember is true for the workspace, the local user's own rules decide; otherwise
     * the peer's rules decide, but only when the peer's isOrangeMember flag was set. A denied
     * check shows a toast and ends the call with a server notice.
     */
    private void checkThePermissions() {
        try {
            if (WorkspaceTable.getInstance(VideoCallingService.this).getIsOrnageMember(WORKSPACEID)) {

                if (!checkUserPermissions(shareUserId)) {
                    ToastUtil.getInstance().showToast(VideoCallingService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect();
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(shareUserId)) {
                        ToastUtil.getInstance().showToast(VideoCallingService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        stop_call = false;
                        disconnect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the peer's stored permissions of kind 2. A missing permission record, a missing "4"
     * entry or a missing communication_with object all grant the call. Otherwise it grants when
     * all_users is 1, or when all_users is 0 and users lists the local user. Example:
     * {"4":{"communication_with":{"all_users":0,"users":["u7"]}}} grants only if WORKSPACE_USERID
     * is u7. A read error, such as a missing users array while all_users is 0, leaves the result
     * false.
     */
    private boolean checkTheReciverandSenderPermission(String currentUserid) {
        PermissionTable permissionTable = PermissionTable.getInstance(VideoCallingService.this);
        boolean returnval = false;
        try {
            JSONObject permission = permissionTable.getThePermissionInfo(WORKSPACEID, currentUserid, 2);
            if (permission != null && currentUserid != null) {
                if (permission != null && permission.has("4")) {
                    JSONObject jsonObject = permission.optJSONObject("4").optJSONObject("communication_with");
                    if (jsonObject != null) {
                        if (jsonObject.optInt("all_users") == 0) {
                            if (jsonObject.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < jsonObject.optJSONArray("users").length(); i++) {
                                    // Strips one leading and one trailing double quote, so an
                                    // entry stored with quotes around u7 compares equal to u7.
                                    String stringid = jsonObject.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                                    if (stringid != null && stringid.equals(WORKSPACE_USERID)) {
                                        returnval = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!returnval) {
                            if (jsonObject.optInt("all_users") == 1) {
                                returnval = true;
                            }
                        }
                    } else {
                        returnval = true;
                    }
                } else {
                    returnval = true;
                }
            } else {
                returnval = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnval;
    }

    /**
     * Reads the local user's own permissions of kind 2 to decide whether they may call
     * currentUserid; missing data grants, as in the peer check. Otherwise it grants when the id is
     * in orange_users while all_orange_users is 0, or in users while all_users is 0, or when the
     * blanket flag that fits the peer is 1: all_users for a peer not flagged orange,
     * all_orange_users for one that is. Example: all_users 1, all_orange_users 0, an empty
     * orange_users list and a flagged peer deny.
     */
    private boolean checkUserPermissions(String currentUserid) {
        PermissionTable permissionTable = PermissionTable.getInstance(VideoCallingService.this);
        boolean returnval = false;
        try {
            JSONObject permission = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (permission != null && currentUserid != null) {
                if (permission != null && permission.has("4")) {
                    JSONObject jsonObject = permission.optJSONObject("4").optJSONObject("communication_with");
                    if (jsonObject != null) {
                        if (jsonObject.optInt("all_orange_users") == 0) {
                            if (jsonObject.optJSONArray("orange_users").length() > 0) {
                                for (int i = 0; i < jsonObject.optJSONArray("orange_users").length(); i++) {
                                    String stringid = jsonObject.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "");
                                    if (stringid != null && stringid.equals(currentUserid)) {
                                        returnval = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!returnval) {
                            if (jsonObject.optInt("all_users") == 0) {
                                if (jsonObject.optJSONArray("users").length() > 0) {
                                    for (int i = 0; i < jsonObject.optJSONArray("users").length(); i++) {
                                        String stringid = jsonObject.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                                        if (stringid != null && stringid.equals(currentUserid)) {
                                            returnval = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!returnval) {
                            if (!isReceiverIsOrangeMember) {
                                if (jsonObject.optInt("all_users") == 1) {
                                    returnval = true;
                                }
                            }
                        }
                        if (!returnval) {
                            if (isReceiverIsOrangeMember) {
                                if (jsonObject.optInt("all_orange_users") == 1) {
                                    returnval = true;
                                }
                            }
                        }
                    } else {
                        returnval = true;
                    }
                } else {
                    returnval = true;
                }
            } else {
                returnval = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnval;
    }

    /**
     * Emits join_video_call for this call and, 3 s later on a background thread, asks the server
     * whether the call is still active; while the socket is disconnected it does nothing.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("user_id", WORKSPACE_USERID);
                object.put("share_user_id", shareUserId);
                mSocket.emit("join_video_call", object);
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

    /**
     * Asks the server through an acknowledged is_video_call_active emit. On success the caller
     * sends a new offer with an ICE restart, and the callee does nothing and waits for that offer.
     * On failure the call ends without a server notice; the ack arrives on the socket thread, so
     * the hang-up is posted to the main thread.
     */
    private void checkAndCreateOffer() {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("user_id", WORKSPACE_USERID);
                object.put("share_user_id", shareUserId);
                mSocket.emit("is_video_call_active", object, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // The first ack argument must be a JSONObject; any other shape throws
                            // into the catch, and the call stays as it is.
                            JSONObject jsonObject = (JSONObject) args[0];
                            if (jsonObject.optBoolean("success")) {
                                if (meCalling)
                                    createOffer(true);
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

    /**
     * Marks teardown as started so ICE CLOSED and the reconnect timeout do not also start it, then
     * disconnects; the stop_call value set by the caller decides whether the server is notified.
     */
    private void hangup(boolean meCalling) {
        is_emitted = true;
        disconnect();
    }

    /**
     * Audio mode goes back to normal first. If Helper still reports a call, the call ends through
     * disconnect, so the server is notified or a record is queued; otherwise only the globals are
     * cleared and resources are released.
     */
    @Override
    public void onDestroy() {
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }

        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }

        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        Helper.isinForkoutOrAdvance = false;
        if (Helper.isInCall) {
            disconnect();
        } else {
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            HandlerHolder.videoCallViewer = null;
            Helper.videoCallUserIdworkspaceId = "";
            stopAllinServices();
        }
        super.onDestroy();
    }

    /**
     * When the app's task is removed, clears the call globals and releases everything without
     * notifying the server or queuing an offline record.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        HandlerHolder.videoCallViewer = null;
        Helper.videoCallUserId = "";
        Helper.videoCallUserIdworkspaceId = "";
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        stopAllinServices();
    }

    /**
     * Main end-of-call path. It resets audio and the player, clears Helper's call globals and
     * posts 19 to the main activity handler. Then, unless stop_call is set, it reports the end
     * with a video_call_permission emit that has no permission field, or stores an offline record
     * when the socket is down. Last, it releases all media and stops the service; an exception on
     * the way still stops the service.
     */
    private void disconnect() {
        try {
            count_of_call_disconnect++;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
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
            if (!stop_call) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("user_id", WORKSPACE_USERID);
                        obj.put("workspace_id", WORKSPACEID);
                        obj.put("share_user_id", shareUserId);
                        mSocket.emit("video_call_permission", obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Remember the ended call so it can be reported once the socket is back
                    String value = "";
                    boolean is_exist = false;
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                        }
                        // The stored value is a JSON array string, and entries count as a match on
                        // is_video_call, share_user_id and workspace_id. Example: with
                        // [{"workspace_id":"w1","user_id":"u1","share_user_id":"u2","is_video_call":true}]
                        // stored, ending another call to u2 in w1 adds nothing, while a call to u3
                        // appends a second entry.
                        value = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        if (value != null && !value.trim().isEmpty() && !value.trim().equals("null")) {
                            JSONArray jsonArray = new JSONArray(value);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    if (object.optBoolean("is_video_call") && object.optString("share_user_id").equals(shareUserId) && object.optString("workspace_id").equals(WORKSPACEID)) {
                                        is_exist = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // When no duplicate exists, this call is appended to the stored
                        // records.
                        if (!is_exist) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray jsonArray = (value != null && !value.trim().isEmpty() && !value.trim().equals("null")) ? new JSONArray(value) : new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("workspace_id", WORKSPACEID);
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("share_user_id", shareUserId);
                            object.put("is_video_call", true);
                            jsonArray.put(object);
                            editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Helper.isInCall is already false at this point, so the onDestroy that follows
            // stopSelf takes its no-call branch instead of disconnecting again.
            stopAllinServices();
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Releases everything the call created, in dependency order: audio mode, the signaling
     * listener, the peer connection, camera capture, timers, renderers, the EGL context and
     * camera, media sources, the factory and the texture helper, then globals, the home watcher
     * and the overlay window. onDestroy can run it again after disconnect has, so each release
     * step first checks its object for null.
     */
    private void stopAllinServices() {
        try {
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }
            if (mSocket != null) {
                // Only this listener is removed; the shared socket stays connected for the rest of
                // the app.
                mSocket.off("video_signal");
            }
            if (localPeer != null) {
                // close() ends the connection and dispose() frees its native resources; the local
                // stream reference is dropped along with the peer.
                localPeer.close();
                localPeer.dispose();
                localMediaStream = null;
            }
            // Capture is stopped before the sources and the factory are disposed further down.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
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
            // Renderers are released before the EGL context they were initialised with.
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
            if (rootEglBase != null) {
                try {
                    // The EGL surface is released before the context itself. The camera capturer
                    // is disposed inside this block, so it is disposed only when an EGL context
                    // exists.
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0f, 0f, 0f, 0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    try {
                        videoCapturer.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rootEglBase = null;

                } catch (Exception e) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    }
                    e.printStackTrace();
                }
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            HandlerHolder.videoCallViewer = null;
            try {
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                // The overlay is removed only while it is still attached, because
                // WindowManager.removeView throws for a view it does not hold.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {

                    mWindowManager.removeView(mFloatingView);
                }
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
                stopSelf();
                e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each configuration change, records the orientation and the new screen size. In full
     * screen it reopens DummyActivity if it is not running and rebuilds the full-screen overlay
     * for the new size; the small window is left unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = ((WindowManager) getSystemService(VideoCallingService.WINDOW_SERVICE));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE = true;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = (int) (displayMetrics.heightPixels);
            device_width = (int) (displayMetrics.widthPixels);
            if (isFullscreen) {
                if (isActivityRunning(DummyActivity.class) != true) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if (mFloatingView != null) {
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {

                        mWindowManager.removeView(mFloatingView);
                    }
                    mFloatingView = getLayoutInflate(1);
                }
            }
        } else {
            LANDSCAPE = false;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = (int) (displayMetrics.heightPixels);
            device_width = (int) (displayMetrics.widthPixels);
            if (isFullscreen) {

                if (isActivityRunning(DummyActivity.class) != true) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if (mFloatingView != null) {
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {

                        mWindowManager.removeView(mFloatingView);
                    }
                    mFloatingView = getLayoutInflate(1);
                }
            }
        }
    }

    /**
     * Toggles the top bar and the control bar based on their current visibility i: INVISIBLE
     * slides them in and shows them, VISIBLE slides them out and hides them, and any other value
     * does nothing.
     */
    private void startVisibleAnimation(int i) {
        switch (i) {
            case View.INVISIBLE:
                if (top_Ofview != null && video_controlls != null) {
                    Animation animFadeIn4 = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottom_down_new);
                    top_Ofview.startAnimation(animFadeIn4);
                    top_Ofview.setVisibility(View.VISIBLE);
                    Animation animFadeIn5 = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottom_up);
                    video_controlls.startAnimation(animFadeIn5);
                    video_controlls.setVisibility(View.VISIBLE);


                }
                break;
            case View.VISIBLE:
                if (top_Ofview != null && video_controlls != null) {
                    Animation animFadeIn4 = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottom_up_new);
                    top_Ofview.startAnimation(animFadeIn4);
                    top_Ofview.setVisibility(View.INVISIBLE);
                    Animation animFadeIn3 = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottom_down);
                    video_controlls.startAnimation(animFadeIn3);
                    video_controlls.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Returns Helper's check for a running activity of the given class as a Boolean.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        boolean return_value = false;
        boolean status = Helper.getInstance().checkActivityRunning(activityClass, VideoCallingService.this);
        if (status) {
            return_value = true;
        } else {
            return_value = false;
        }
        return return_value;
    }


    /**
     * Detaches each renderer from its track before releasing it and then nulls the field, so a
     * layout rebuild does not leave a track feeding a released view. getLayoutInflate calls it
     * before inflating anything.
     */
    private void releaseRenderers() {
        if (localVideoView != null) {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(localVideoView);
            }
            localVideoView.release();
            localVideoView = null;
        }
        if (remoteVideoView != null) {
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(remoteVideoView);
            }
            remoteVideoView.release();
            remoteVideoView = null;
        }
        if (renderer != null) {
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(renderer);
            }
            renderer.release();
            renderer = null;
        }
    }

    /**
     * Rebuilds the overlay window for a mode: 1 is the full-screen call, and any other value is
     * the draggable small window that shows only the remote video. Old renderers are released
     * first, and the new view is added through WindowManager as an application overlay from API
     * 26, or the older system window type below that. It sets isFullscreen and Helper.isFullScreen
     * to match and returns the view, which callers store back in mFloatingView.
     */
    private View getLayoutInflate(int i) {
        try {
            releaseRenderers();
            if (i == 1) {
                mFloatingView = LayoutInflater.from(VideoCallingService.this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.video_call_layout_new, null);
                try {
                    Helper.getInstance().closeKeyBoard(VideoCallingService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parentLayout.removeAllViews();
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                parentLayout.addView(myView);

                // Set before initViews so that its branches and later stream callbacks see
                // full-screen mode.
                isFullscreen = true;
                Helper.isFullScreen = true;
                initViews();
                // With a local stream present, the local track is attached to the newly
                // initialised preview.
                if (localMediaStream != null) {
                    localVideoTrack.addSink(localVideoView);
                }
                // The remote track is moved onto the new full-screen remote view on the main
                // thread.
                if (remoteMediaStream != null) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (remoteMediaStream.videoTracks.size() > 0) {
                                remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                if (remoteMediaStream.audioTracks.size() > 0) {
                                    remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                }
                                remoteVideoTrack.setEnabled(true);
                                remoteVideoTrack.addSink(remoteVideoView);
                            }
                        }
                    });
                }
                // The window type depends on the API level: from Android O, app overlays must use
                // TYPE_APPLICATION_OVERLAY.
                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, 7078024, PixelFormat.TRANSLUCENT);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

                // The stored X-position and Y-position set the window offset, 100 each when
                // nothing is stored.
                int last_x = sharedPreferences.getInt("X-position", 100);
                int last_y = sharedPreferences.getInt("Y-position", 100);
                params.x = last_x;
                params.y = last_y;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                if (mWindowManager == null) {
                    mWindowManager = ((WindowManager) getSystemService(VideoCallingService.WINDOW_SERVICE));
                }
                try {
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
                // Until the bars have auto-hidden, taps within 800 ms of the previous one are
                // ignored; otherwise the tap only records its time.
                final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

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
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        return super.onSingleTapUp(e);
                    }
                });
                // Down, up and move are reported as consumed after the gesture detector has seen
                // them; other actions fall through.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        int action = event.getAction();
                        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE;
                    }
                });


            } else {
                // Small window: shows the caller's name and a remote renderer. rootEglBase must
                // already exist, which holds once start() has run.
                mFloatingView = LayoutInflater.from(VideoCallingService.this).inflate(R.layout.parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                TextView caller_name_textview = mFloatingView.findViewById(R.id.tv_name_user);
                caller_name_textview.setText(Helper.getInstance().captilizeText(caller_name));
                caller_name_textview.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

                myView = LayoutInflater.from(this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                try {
                    Helper.getInstance().closeKeyBoard(VideoCallingService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reconnected_text = myView.findViewById(R.id.reconnected_text);
                renderer = myView.findViewById(R.id.remote_gl_surface_view);
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setEnableHardwareScaler(true);
                renderer.setZOrderOnTop(true);
                renderer.setMirror(false);
                renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                // Remote video is attached only if a track was received earlier; otherwise
                // gotRemoteStream attaches it to renderer when the stream arrives.
                if (remoteVideoTrack != null) {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if (remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(renderer);
                    }
                }
                // Same label rules as in initViews, with the renderer moved behind the label
                // whenever the label is shown.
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

                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, 6815912, PixelFormat.TRANSLUCENT);

                int last_x = sharedPreferences.getInt("X-position", 100);
                int last_y = sharedPreferences.getInt("Y-position", 100);
                params.x = last_x;
                params.y = last_y;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                if (mWindowManager == null) {
                    mWindowManager = ((WindowManager) getSystemService(VideoCallingService.WINDOW_SERVICE));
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

                // A single tap maximizes, at most once every 2 s; double taps in the small window
                // fall back to default handling.
                final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!isFullscreen) {
                            return super.onDoubleTap(e);
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTimesss < 2000) {
                            return false;
                        }
                        mLastClickTimesss = SystemClock.elapsedRealtime();

                        try {
                            if (isFullscreen) {
                                return false;
                            }
                            click_count = click_count + 1;
                            maximize();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });
                // Drag handling: the start position and finger position are recorded on down, and
                // each move shifts the window by the distance the finger has travelled. Example:
                // with the window at x 100, a finger that goes down at raw x 300 and moves to 350
                // puts the window at x 150.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isFullscreen) {
                            gestureDetector.onTouchEvent(event);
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
                                    return true;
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
     * Handles the full-screen control buttons. Camera switch, video toggle and hang-up act only
     * while their icon and the control bar are visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_audio_sound:
                // The microphone button works only when there is no cellular call. Its click
                // parity records the intended state for codes 117 and 118: the first click sets
                // isaudioEnabled false, the second sets it true, and so on, while mode 0 flips the
                // track itself.
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    soundClickCount = soundClickCount + 1;
                    if (soundClickCount % 2 == 0) {
                        isaudioEnabled = true;
                    } else {
                        isaudioEnabled = false;
                    }
                    audioEnableOrDisable(0);
                } else {
                    ToastUtil.getInstance().showToast(VideoCallingService.this, getString(R.string.you_are_already_in_call));
                }
                break;
            case R.id.image_cam_switch:
                if (VideoCallingService.this.image_cam_switch.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    // Switching needs an enabled local video track. The capturer is cast to
                    // CameraVideoCapturer, which Camera1 capturers implement, and is_mirror flips
                    // with each switch.
                    if (localVideoTrack != null && localVideoTrack.enabled()) {
                        mirror_count = mirror_count + 1;
                        if (mirror_count % 2 == 0) {
                            is_mirror = false;
                        } else {
                            is_mirror = true;
                        }
                        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                        if (cameraVideoCapturer != null) {
                            cameraVideoCapturer.switchCamera(null);
                        }
                    }

                }
                break;
            case R.id.image_video_sound:
                if (VideoCallingService.this.image_video_sound.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    // The track is disabled rather than the capturer stopped, and the switch icon
                    // turns grey while video is off.
                    if (localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_video_sound.setImageResource(R.drawable.ic_video_mute);
                            image_cam_switch.setImageResource(R.drawable.switch_cam_grey);
                        } else {
                            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_mute, null);
                            image_video_sound.setImageDrawable(vectorDrawable);
                            VectorDrawableCompat vectorDrawable2 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam_grey, null);
                            image_cam_switch.setImageDrawable(vectorDrawable2);
                        }
                    } else {
                        localVideoTrack.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                            image_cam_switch.setImageResource(R.drawable.switch_cam);
                        } else {
                            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                            image_video_sound.setImageDrawable(vectorDrawable);
                            VectorDrawableCompat vectorDrawable2 = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                            image_cam_switch.setImageDrawable(vectorDrawable2);
                        }
                    }
                }
                break;
            case R.id.image_hangup:
                closeclick_count = closeclick_count + 1;
                // Hang-up runs after 500 ms on the main thread and removes the overlay, with
                // stop_call false so the server is told when it is reachable.
                if (image_hangup.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                stop_call = false;
                                hangup(false);
                                if (mFloatingView != null) {
                                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {

                                        mWindowManager.removeView(mFloatingView);
                                    }
                                }
                            } catch (Exception e) {
                                stop_call = false;
                                hangup(false);
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
                // When offline or without a connected socket, the end is recorded at once.
                // disconnect would record it again later, but its duplicate check prevents a
                // second entry.
                if (!Helper.getConnectivityStatus(VideoCallingService.this) || mSocket == null || !mSocket.connected()) {
                    String value = "";
                    boolean is_exist = false;
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                        }
                        value = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        if (value != null && !value.trim().isEmpty() && !value.trim().equals("null")) {
                            JSONArray jsonArray = new JSONArray(value);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    if (object.optBoolean("is_video_call") && object.optString("share_user_id").equals(shareUserId) && object.optString("workspace_id").equals(WORKSPACEID)) {
                                        is_exist = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!is_exist) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray jsonArray = (value != null && !value.trim().isEmpty() && !value.trim().equals("null")) ? new JSONArray(value) : new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("workspace_id", WORKSPACEID);
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("share_user_id", shareUserId);
                            object.put("is_video_call", true);
                            jsonArray.put(object);
                            editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (closeclick_count > 3) {
                    System.exit(0);
                }

                break;
            // Minimize also stops DummyActivity, and it needs both the button and the top bar to
            // be visible.
            case R.id.minimize_activity:
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    DummyActivity.stopVideoDummyActivity();
                }
                if (minimize_activity.getVisibility() == View.VISIBLE && top_Ofview.getVisibility() == View.VISIBLE) {
                    minimize();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 mutes the microphone, mode 2 applies isaudioEnabled, and mode 0 toggles the track;
     * any other value leaves the track alone. Afterwards, if the full-screen view exists, the
     * microphone icon is set from the track's resulting state.
     */
    private void audioEnableOrDisable(int i) {
        try {
            if (i == 1) {
                if (localAudioTrack != null) {
                    if (localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                    }
                }
            } else if (i == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            } else if (i == 0) {
                if (localAudioTrack != null) {
                    if (localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                    } else {
                        if (localAudioTrack != null && !localAudioTrack.enabled()) {
                            localAudioTrack.setEnabled(true);
                        }
                    }
                }

            }
            if (image_audio_sound != null) {
                if (localAudioTrack != null) {

                    if (localAudioTrack.enabled()) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_audio_sound.setImageResource(R.drawable.audio_unmute);
                        } else {
                            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                            image_audio_sound.setImageDrawable(vectorDrawable);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                        } else {
                            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                            image_audio_sound.setImageDrawable(vectorDrawable);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mirror_count starts at 1, so the first camera switch makes it 2 and sets is_mirror false.
     * isaudioEnabled and soundClickCount hold the microphone button's parity state.
     */
    int mirror_count = 1;
    boolean isaudioEnabled = true;
    int soundClickCount = 0;


    /**
     * Returns from the small window to full screen: opens DummyActivity, removes the small overlay
     * and builds the full-screen one, which re-attaches both tracks.
     */
    public void maximize() {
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

    /**
     * Switches to the small window: notifies the dummy viewer, posts 441 to the main activity
     * handler, removes the full-screen overlay and builds the small one.
     */
    public void minimize() {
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

    /**
     * Lets the user drag the local preview inside the full-screen layout by changing its
     * RelativeLayout margins; touches on other views are not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (view.getId()) {
            case R.id.local_gl_surface_view:

                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        // Records where inside the preview the finger landed, so that moves keep
                        // that offset.
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        xDelta = x - lParams.leftMargin;
                        yDelta = y - lParams.topMargin;
                        view.setLayoutParams(lParams);
                        view.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Removes the preview's alignment rules so it is placed by its margins
                        // alone; with these rules in place, RelativeLayout would keep aligning it
                        // to its anchors.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.removeRule(RelativeLayout.LEFT_OF);
                        view.setLayoutParams(layoutParams);
                        view.invalidate();

                        break;

                    case MotionEvent.ACTION_MOVE:

                        RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // New margins are accepted only inside the screen, and a move out of range
                        // leaves that margin unchanged. Example: with a 1080-pixel width and a
                        // 300-pixel preview, leftMargin must stay between 1 and 779. While the
                        // bars are visible, the bottom limit also subtracts twice the caller_time
                        // height; when they are hidden it subtracts a quarter of the preview, for
                        // example 1920 - (300 + 75) = 1545.
                        if (video_controlls.getVisibility() != View.INVISIBLE && top_Ofview.getVisibility() != View.INVISIBLE) {
                            if ((x - xDelta) > 0 && (x - xDelta) < device_width - small_video_window_height) {
                                lParams3.leftMargin = x - xDelta;
                            }
                            if ((y - yDelta) > 0 && (y - yDelta) < device_height - (small_video_window_height + ((int) caller_time.getHeight() + (int) caller_time.getHeight()))) {
                                lParams3.topMargin = y - yDelta;
                            }
                        } else {
                            if ((x - xDelta) > 0 && (x - xDelta) < device_width - small_video_window_height) {
                                lParams3.leftMargin = x - xDelta;
                            }
                            if ((y - yDelta) > 0 && (y - yDelta) < device_height - (small_video_window_height + ((small_video_window_height / 4))
                            )) {
                                lParams3.topMargin = y - yDelta;
                            }
                        }
                        view.setLayoutParams(lParams3);
                        view.invalidate();
                        break;
                }
                break;
            default:
                return false;
        }
        // The parent frame is redrawn after each handled event.
        marco.invalidate();
        return true;
    }

    /**
     * Reads the call from the intent: workspace_id, the peer's share_user_id and isAmCalling, and
     * derives the local user id from the workspace. The peer's name and isOrangeMember flag come
     * from the conversation table when a profile exists. It sets Helper's current-call globals; a
     * missing, blank or "null" workspace, or a null intent or missing extras, stops the other
     * services and ends this call at once.
     */
    private void getBundleData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            WORKSPACEID = intent.getStringExtra("workspace_id");
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            meCalling = intent.getBooleanExtra("isAmCalling", false);
            shareUserId = intent.getStringExtra("share_user_id");
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(VideoCallingService.this);
            }
            Contact contact_table = conversationTable.getProfile(shareUserId, WORKSPACEID);
            if (contact_table != null) {
                caller_name = contact_table.getName();
                isReceiverIsOrangeMember = contact_table.isOrangeMember();
            }
            Helper.videoCallUserId = shareUserId;
            Helper.videoCallUserIdworkspaceId = WORKSPACEID;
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
