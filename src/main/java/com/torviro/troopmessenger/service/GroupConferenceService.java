/*
 * Runs a group video call as a started Android service that draws its own UI in a system overlay
 * window and talks to the other participants over a socket.io connection, holding one WebRTC
 * PeerConnection per remote socket in rtcPeerConn. onStartCommand reads the intent, builds the
 * full-screen overlay, creates the factory, camera and microphone tracks in start(), then attaches
 * the "video_signal" and "join_video_call" listeners; a caller opens a peer at once while a viewer
 * first emits "call_permission". Offers, answers and ICE candidates all travel as "video_signal"
 * messages keyed by getSocketId, so both ends of a link use the same map key. minimize() and
 * maximize() swap the overlay between a full-screen layout and a small draggable window, using
 * click_count parity and the static handlers in HandlerHolder to keep other screens in step.
 * disconnect() closes every peer, stops capture, releases renderers and EGL contexts, notifies the
 * server and removes the overlay and listeners.
 */
package com.torviro.troopmessenger.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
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

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoMinimizeView;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Acts as both the overlay's controller and the WebRTC host: it is the click listener for the call
 * buttons and provides a margin-based drag handler for the remote renderer, while its
 * camera-switch and SurfaceHolder callbacks have empty bodies. The call itself is built once, on
 * the first start command that finds mFloatingView null.
 */
public class GroupConferenceService extends Service implements View.OnClickListener, CameraVideoCapturer.CameraSwitchHandler, View.OnTouchListener, SurfaceHolder.Callback {

    /**
     * Root view currently added to the window manager; it is replaced on every switch between the
     * full-screen and small layouts, and its being null on a start command is what triggers call
     * setup.
     */
    private View mFloatingView;
    private WindowManager mWindowManager;
    private WindowManager localWindowManager;

    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    /**
     * Last stream delivered by any peer's onAddStream; with several peers it holds only the most
     * recent one.
     */
    private MediaStream remoteMediaStream;
    /**
     * Each initWebRtc call builds its own stream and stores it here, so this holds the stream
     * attached to the most recently created peer.
     */
    private MediaStream localMediaStream;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    AudioSource audioSource;
    VideoSource videoSource;
    PeerConnectionFactory peerConnectionFactory;
    PeerConnection localPeer;
    PeerConnection remotePeer;
    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    /**
     * Rebuilt by every initWebRtc call and read by the renegotiation offers of all peers; its
     * contents are always the same two receive flags.
     */
    MediaConstraints sdpConstraints;
    VideoCapturer videoCapturer;
    int videoWidth;
    int videoHeight;
    /**
     * Starts at zero, so start() falls back to 30 frames per second.
     */
    int videoFps;
    VideoMinimizeView movie_view;

    /**
     * Drives the once-a-second call duration display; cancelled and nulled in disconnect.
     */
    public Timer timer;
    /**
     * Counts seconds while the reconnecting label is shown; see setTheConntedTimer.
     */
    public Timer connect_timer;
    /**
     * EGL context for the on-screen renderers, recreated on every full-screen inflate; separate
     * from factoryEglBase, which backs the encoder, decoder and capture texture helper.
     */
    private EglBase rootEglBase;
    private EglBase factoryEglBase;
    private SurfaceTextureHelper surfaceTextureHelper;

    TextView caller_time;
    ImageView minimize_activity, image_cam_switch, image_audio_sound, image_video_sound, image_hangup;
    TextView callerName, reconnected_text;
    ImageView caller_pic;
    private ImageView imagen;
    public SurfaceViewRenderer localVideoView;
    public SurfaceViewRenderer remoteVideoView;
    public SurfaceViewRenderer renderer;
    LinearLayout video_controlls;
    public VideoTrack remoteVideoTrack;
    RelativeLayout top_Ofview;
    FrameLayout wrapper;
    public String caller_name;
    String caller_pic_path;
    /**
     * Offset between the first touch and the renderer's margins, kept from ACTION_DOWN so
     * ACTION_MOVE can keep the same grab point under the finger.
     */
    private int xDelta;
    private int yDelta;
    private ViewGroup marco;
    private int device_width;
    private int device_height;
    /**
     * Size allowance subtracted from the screen dimensions when bounding the drag in onTouch.
     */
    private int small_video_window_height;
    private LinearLayout parentLayout;
    private LinearLayout parentLayouts;
    View myView, myViews;
    /**
     * meCalling comes from the intent's isAmCalling extra and decides whether local tracks are
     * sent and the mute and camera buttons shown; stop_call, when true at disconnect time,
     * suppresses the end_call or leave_video_call emit.
     */
    public boolean meCalling = false, stop_call = false;
    MediaPlayer mediaPlayer;
    private String preferredVideoCodec;
    /**
     * Parity encodes the window state for the minimize button: odd means full screen, even means
     * minimised. Every other path that minimises or maximises also increments it, for example a
     * home press turns 1 into 2 and minimises, and the next button tap turns 2 into 3, which is
     * odd, so it maximises.
     */
    int click_count = 1;
    /**
     * True only after a full-screen overlay was added without error; the small-window branch
     * clears it. Home presses and orientation changes act only while it is true.
     */
    boolean isFullscreen = true;
    int bottom_view_height;
    /**
     * Pair key of the last remote socket seen in a join_video_call list.
     */
    String webrtcSignalId = "";
    boolean is_full_image = true;
    String me_videotracklable = "102";
    boolean audio_mute_clicked = false, video_mute_clicked = false;
    boolean is_mirror = true;
    /**
     * Parity counter for camera switches: it starts at 1, so the first switch makes it 2 and sets
     * is_mirror false, and the second makes it 3 and sets it back to true.
     */
    int mirror_count = 1;
    /**
     * Read whenever either layout is inflated to decide whether reconnected_text starts visible.
     */
    boolean isinDisonnected = false;
    boolean is_permission_accept = false;
    public Context context;
    String from_socket_id = "", to_socket_id = "";
    /**
     * Peer connections keyed by the pair key from getSocketId, one per remote socket. The puts in
     * initWebRtc and the close-all loop in disconnect hold the service's monitor, because the
     * socket callbacks that create peers and the teardown can run on different threads.
     */
    HashMap<String, PeerConnection> rtcPeerConn = new HashMap<>();
    JSONObject isOfferExist = new JSONObject();
    /**
     * Scratch reference to whichever peer a handler touched last; each signal handler overwrites
     * it, so callbacks that run later capture their own copy instead.
     */
    PeerConnection peerConnection;
    Set<String> stringSet = new HashSet<>();
    Set<String> offerstringSet = new HashSet<>();
    /**
     * Set once teardown starts so the reconnect timeout does not call stopStreaming a second time.
     */
    boolean is_music_playing = true, is_emitted = false;
    AudioManager audioManager;
    /**
     * reconnected_time_count counts reconnect-timer ticks; count is the number of seconds shown by
     * the call timer.
     */
    int reconnected_time_count = 0, count = 0;
    boolean is_user_clicked = false;
    public String shareUserId;
    public Socket mSocket;
    private MusicIntentReceiver myReceiver;

    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    SharedPreferences sharedPreferences;
    HomeWatcher mHomeWatcher;
    /**
     * Shared debounce stamp for home presses, overlay taps and the hangup and minimize buttons; an
     * action in one place also delays the others by the window that place checks, 500 to 1000 ms.
     */
    private long mLastClickTime = 0;
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL =
            "WebRTC-H264HighProfile/Enabled/";

    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    /**
     * Track ids passed to createVideoTrack and createAudioTrack; every peer shares the same two
     * local tracks.
     */
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Public static flag set by onConfigurationChanged: true after a change to landscape, false
     * after any other orientation.
     */
    public static boolean LANDSCAPE = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Runs on every start request but builds the call only once per service instance; later
     * requests just reread the intent and re-register the headset receiver.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are loaded first because initWebRtc reads the ICE server lists and
        // getLayoutInflate reads the window position from them.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // getBundleData runs before the null check below; for a missing intent or extras it
        // already stops the preview services, tears down and stops the service, so the early
        // return only adds START_NOT_STICKY to keep the system from restarting it.
        getBundleData(intent);
        if (intent == null || intent.getExtras() == null)
            return START_NOT_STICKY;
        context = getApplicationContext();
        // Publishes uiHandler so the headset receiver and other screens can send it messages such
        // as 99 and 100.
        HandlerHolder.videoCallViewer = uiHandler;
        Helper.isFullScreen = true;

        // Any running CallService is stopped, then stopServices stops the two preview services,
        // before this call claims the camera and overlay.
        if (Helper.getInstance().isMyServiceRunning(CallService.class, context)) {
            stopService(new Intent(context, CallService.class));
        }
        stopServices();

        // The receiver and HomeWatcher from an earlier start command are released first, so
        // repeated start commands never leave two registered; on a repeat command the HomeWatcher
        // stopped here is not recreated below because mFloatingView is already set.
        try {
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
                myReceiver = null;
            }
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }

            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug
            // state at once and the routing in uiHandler is applied immediately.
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            myReceiver = new MusicIntentReceiver();
            if (null != myReceiver) {
                registerReceiver(myReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The overlay is inflated before start() so localVideoView is initialised when start()
        // adds it as the local video sink, and start() must finish before initWebRtc because it
        // creates peerConnectionFactory and the local tracks.
        if (mFloatingView == null) {
            mediaPlayer = new MediaPlayer();
            Helper.isInCall = true;
            mFloatingView = getLayoutInflate(1);
            timer = new Timer();
            connect_timer = new Timer();

            // Takes the socket from the application object; if it is null or disconnected,
            // socketSignalCalling and emmitPermission return without doing anything.
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            start();
            socketSignalCalling();
            // A viewer asks for permission and waits for a join_video_call list before creating
            // peers; a caller creates one peer toward to_socket_id at once, keyed by the pair key
            // of the intent's two socket ids.
            if (!meCalling) {
                emmitPermission();
            }

            if (meCalling) {
                initWebRtc(getSocketId(from_socket_id, to_socket_id), to_socket_id, "start");
            }

            // Home and recent-apps presses minimise the full-screen overlay; both handlers ignore
            // presses within 1000 ms of the last recorded click and increment click_count so the
            // minimize button's parity stays in step.
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000)
                        return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (HandlerHolder.previewpage != null)
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                        click_count += 1;
                        minimize();
                    }
                }


                @Override
                public void onHomeLongPressed() {
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000)
                        return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (HandlerHolder.previewpage != null)
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                    if (isFullscreen && Helper.isFullScreen) {
                        // Unlike onHomePressed, the long-press path also requires DummyActivity to
                        // be the top activity of a task before messaging it.
                        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

                        click_count += 1;
                        minimize();
                    }
                }
            });
            mHomeWatcher.startWatch();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // start gets a null intent and so goes through the teardown in getBundleData.
        return START_STICKY;
    }

    /**
     * Emits join_video_call for the group in shareUserId and the current workspace; an exception
     * while building the payload is printed and the emit skipped.
     */
    private void joinTheVideoCall() {
        try {
            JSONObject object = new JSONObject();
            object.put("group_id", shareUserId);
            object.put("workspace_id", AppSocket.WORKSPACE_ID);
            mSocket.emit("join_video_call", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends call_permission with permission 1 for the group; the acknowledgement callback ignores
     * its arguments, and nothing is sent when the socket is null or disconnected.
     */
    private void emmitPermission() {
        try {
            if (mSocket == null || !mSocket.connected())
                return;
            JSONObject object = new JSONObject();
            object.put("permission", 1);
            object.put("group_id", shareUserId);
            object.put("workspace_id", AppSocket.WORKSPACE_ID);
            mSocket.emit("call_permission", object, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the two socket listeners that drive peer setup. Nothing is registered when the
     * socket is absent or disconnected, so a call started offline never receives signals; once
     * attached, the listeners stay until disconnect removes them with off().
     */
    private void socketSignalCalling() {
        try {
            if (mSocket == null || !mSocket.connected())
                return;

            try {
                mSocket.on("video_signal", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // Any incoming signal counts as permission having been accepted,
                            // whether or not it parses.
                            is_permission_accept = true;

                            JSONObject object = new JSONObject(args[0].toString());
                            // Dispatches on type; each case derives the pair key from the
                            // message's own from and to ids and replies to from_socket_id. Unknown
                            // types are ignored, and a malformed message, such as a candidate
                            // without an integer sdpMLineIndex, throws and is dropped by the
                            // catch.
                            switch (object.optString("type")) {
                                case "offer":
                                    onOffer(object.getJSONObject("offer"), getSocketId(object.optString("from_socket_id"), object.optString("to_socket_id")), object.optString("from_socket_id"));
                                    break;
                                case "answer":
                                    onAnswer(object.getJSONObject("answer"), getSocketId(object.optString("from_socket_id"), object.optString("to_socket_id")), object.optString("from_socket_id"));
                                    break;
                                case "candidate":
                                    JSONObject jObj = object.getJSONObject("candidate");
                                    // Rebuilds the candidate from the same three fields that
                                    // onIceCandidate in initWebRtc puts into outgoing candidate
                                    // messages.
                                    IceCandidate candidate = new IceCandidate(jObj.optString("sdpMid"), jObj.getInt("sdpMLineIndex"), jObj.optString("candidate"));
                                    onCandidate(candidate, getSocketId(object.optString("from_socket_id"), object.optString("to_socket_id")), object.optString("from_socket_id"));
                                    break;

                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }).on("join_video_call", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject object = new JSONObject(args[0].toString());
                            // sockets lists every participant's socket id; this device's own id is
                            // skipped and a peer is created only for pairs not yet in rtcPeerConn,
                            // so a repeated list or a duplicate id never opens a second connection
                            // to the same socket.
                            JSONArray jsonArray = object.getJSONArray("sockets");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (!jsonArray.get(i).toString().equals(mSocket.id())) {
                                    webrtcSignalId = getSocketId(jsonArray.get(i).toString(), mSocket.id());
                                    if (!rtcPeerConn.containsKey(webrtcSignalId))
                                        initWebRtc(webrtcSignalId, jsonArray.get(i).toString(), "join");

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a remote ICE candidate to the peer for this pair, first creating the peer through the
     * preference-based initWebRtc overload if this is the first message seen for it. An error from
     * addIceCandidate is printed and that candidate lost.
     */
    public void onCandidate(IceCandidate message, String id, String from_socket_id) {
        if (!rtcPeerConn.containsKey(id))
            initWebRtc(id, from_socket_id, "candidate");

        peerConnection = rtcPeerConn.get(id);

        if (peerConnection != null) {
            try {
                peerConnection.addIceCandidate(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a remote answer to the peer for this pair, creating one first if none exists; the
     * matching offer was sent earlier from onRenegotiationNeeded. A missing sdp field throws
     * JSONException, which is printed and the answer dropped.
     */
    public void onAnswer(JSONObject answer, String id_to_connect, String from_socket_id) {
        if (!rtcPeerConn.containsKey(id_to_connect)) {
            initWebRtc(id_to_connect.trim().replace(" ", ""), from_socket_id, "answer");
        }

        peerConnection = rtcPeerConn.get(id_to_connect);

        if (peerConnection != null) {
            try {
                peerConnection.setRemoteDescription(new CustomSdpObserver(id_to_connect),
                        new SessionDescription(SessionDescription.Type.ANSWER, answer.getString("sdp")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an unknown pair the offer overload of initWebRtc creates the peer and answers in one
     * step, so this returns; for a known pair it sets the remote offer, creates an answer, sets it
     * locally and sends it back to from_socket_id.
     */
    public void onOffer(JSONObject offer, String id_to_connect, String from_socket_id) {
        if (!rtcPeerConn.containsKey(id_to_connect)) {
            initWebRtc(id_to_connect, from_socket_id, offer);
            return;
        }

        peerConnection = rtcPeerConn.get(id_to_connect);
        // Captured as a final local because the answer callback runs later, by which time another
        // signal may have overwritten the shared peerConnection field.
        final PeerConnection ownPeer = peerConnection;

        if (peerConnection != null) {
            try {
                peerConnection.setRemoteDescription(new CustomSdpObserver(id_to_connect),
                        new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));
                peerConnection.createAnswer(new CustomSdpObserver(id_to_connect) {
                    @Override
                    public void onCreateSuccess(SessionDescription localDescription) {
                        super.onCreateSuccess(localDescription);
                        ownPeer.setLocalDescription(new CustomSdpObserver(id_to_connect), localDescription);

                        JSONObject data = new JSONObject();
                        try {
                            JSONObject answer = new JSONObject();
                            // The description type enum is sent in lower case, so ANSWER becomes
                            // "answer"; the outer type field set below is the one the receiver's
                            // switch reads.
                            answer.put("type", localDescription.type.toString().toLowerCase());
                            answer.put("sdp", localDescription.description);

                            data.put("type", "answer");
                            data.put("answer", answer);
                            data.put("from_socket_id", mSocket.id());
                            data.put("to_socket_id", from_socket_id);
                            data.put("workspace_id", AppSocket.WORKSPACE_ID);

                            mSocket.emit("video_signal", data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new MediaConstraints());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates and registers a peer for pair key id whose signals go to socket sendTo, using ICE
     * servers from preferences. Its observer sends each local candidate, hands incoming streams to
     * gotRemoteStream and answers renegotiation with a fresh offer, which is how these peers
     * produce their first offer once the local stream is added.
     */
    public void initWebRtc(final String id, final String sendTo, String type) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // Each list is a JSON array string of objects with a url, plus username and credential for
        // TURN; an empty, blank or literal "null" value means no servers of that kind, so with
        // both empty the peer gets an empty server list.
        String stun_url_list = sharedPreferences.getString("stun_url_list", "");
        String turn_url_list = sharedPreferences.getString("turn_url_list", "");
        JSONArray stun_server = null, turn_server = null;

        if (stun_url_list != null && !stun_url_list.trim().isEmpty() && !stun_url_list.trim().equals("null")) {
            stun_server = Helper.stringToJsonArray(stun_url_list);
        }

        if (turn_url_list != null && !turn_url_list.trim().isEmpty() && !turn_url_list.trim().equals("null")) {
            turn_server = Helper.stringToJsonArray(turn_url_list);
        }

        // A malformed entry throws out of the loops, keeping the servers added before it and
        // skipping the rest.
        try {
            if (stun_server != null && stun_server.length() > 0)
                for (int i = 0; i < stun_server.length(); i++)
                    iceServers.add(new PeerConnection.IceServer(stun_server.getJSONObject(i).optString("url")));
            if (turn_server != null && turn_server.length() > 0)
                for (int i = 0; i < turn_server.length(); i++)
                    iceServers.add(new PeerConnection.IceServer(turn_server.getJSONObject(i).optString("url"), turn_server.getJSONObject(i).optString("username"), turn_server.getJSONObject(i).optString("credential")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ask to receive audio and video even when this side sends no tracks, which is the
        // viewer's case.
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // The observer is built before createPeerConnection returns, so it cannot refer to the
        // result directly; this one-element holder is filled afterwards and read by the
        // renegotiation callback.
        final PeerConnection[] ownPeer = new PeerConnection[1];
        peerConnection = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver(id) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    JSONObject candidateData = new JSONObject();
                    // Candidate payload uses the field names that the candidate case of the
                    // video_signal listener reads back.
                    candidateData.put("candidate", iceCandidate.sdp);
                    candidateData.put("sdpMid", iceCandidate.sdpMid);
                    candidateData.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject data = new JSONObject();
                    data.put("type", "candidate");
                    data.put("candidate", candidateData);
                    data.put("from_socket_id", mSocket.id());
                    data.put("to_socket_id", sendTo);
                    data.put("workspace_id", AppSocket.WORKSPACE_ID);
                    mSocket.emit("video_signal", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try {
                    gotRemoteStream(mediaStream);
                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
            }

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                super.onSignalingChange(signalingState);
            }

            @Override
            public void onRenegotiationNeeded() {
                // Creates an offer with the shared receive constraints, stores it as the local
                // description and sends it as an offer signal to sendTo.
                ownPeer[0].createOffer(new CustomSdpObserver(id) {
                    @Override
                    public void onCreateSuccess(SessionDescription SessionDescription) {
                        super.onCreateSuccess(SessionDescription);
                        ownPeer[0].setLocalDescription(new CustomSdpObserver(id), SessionDescription);
                        try {
                            JSONObject sdp = new JSONObject();
                            sdp.put("type", SessionDescription.type.toString().toLowerCase());
                            sdp.put("sdp", SessionDescription.description);
                            JSONObject data = new JSONObject();
                            data.put("type", "offer");
                            data.put("offer", sdp);
                            data.put("from_socket_id", mSocket.id());
                            data.put("to_socket_id", sendTo);
                            data.put("workspace_id", AppSocket.WORKSPACE_ID);
                            mSocket.emit("video_signal", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, sdpConstraints);
            }


        });

        // The stream label is "true" or "false" from meCalling; only the caller adds the shared
        // local audio and video tracks, so a viewer's peers send an empty stream and only receive.
        localMediaStream = peerConnectionFactory.createLocalMediaStream(meCalling ? "true" : "false");
        if (meCalling) {
            localMediaStream.addTrack(localAudioTrack);
            localMediaStream.addTrack(localVideoTrack);
        }

        // The holder must be filled before addStream, because adding the stream can fire
        // onRenegotiationNeeded, which dereferences ownPeer[0].
        ownPeer[0] = peerConnection;
        peerConnection.addStream(localMediaStream);
        // Stored under the monitor that disconnect also takes when it closes and replaces the map.
        synchronized (this) {
            rtcPeerConn.put(id, peerConnection);
        }
    }

    /**
     * Creates the peer for a pair whose first message is an offer: it sets that offer as the
     * remote description, answers it and sends the answer to sendTo, then adds the local stream
     * and registers the peer under the trimmed key. Its observer behaves like the one in the other
     * overload.
     */
    public void initWebRtc(final String id, final String sendTo, JSONObject offer) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // This overload ignores the preference lists and uses a single fixed public STUN server,
        // so peers created from an offer get no TURN relay.
        iceServers.add(0, new PeerConnection.IceServer("stun:stun.l.google.com:19302"));

        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        final PeerConnection[] ownPeer = new PeerConnection[1];
        peerConnection = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver(id) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    JSONObject candidateData = new JSONObject();
                    candidateData.put("candidate", iceCandidate.sdp);
                    candidateData.put("sdpMid", iceCandidate.sdpMid);
                    candidateData.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject data = new JSONObject();
                    data.put("type", "candidate");
                    data.put("candidate", candidateData);
                    data.put("from_socket_id", mSocket.id());
                    data.put("to_socket_id", sendTo);
                    data.put("workspace_id", AppSocket.WORKSPACE_ID);
                    mSocket.emit("video_signal", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try {
                    gotRemoteStream(mediaStream);
                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
            }

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                super.onSignalingChange(signalingState);
            }

            @Override
            public void onRenegotiationNeeded() {
                ownPeer[0].createOffer(new CustomSdpObserver(id) {
                    @Override
                    public void onCreateSuccess(SessionDescription SessionDescription) {
                        super.onCreateSuccess(SessionDescription);
                        ownPeer[0].setLocalDescription(new CustomSdpObserver(id), SessionDescription);
                        try {
                            JSONObject sdp = new JSONObject();
                            sdp.put("type", SessionDescription.type.toString().toLowerCase());
                            sdp.put("sdp", SessionDescription.description);
                            JSONObject data = new JSONObject();
                            data.put("type", "offer");
                            data.put("offer", sdp);
                            data.put("from_socket_id", mSocket.id());
                            data.put("to_socket_id", sendTo);
                            data.put("workspace_id", AppSocket.WORKSPACE_ID);
                            mSocket.emit("video_signal", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, sdpConstraints);
            }


        });
        // Filled before the answer is requested so the answer callback and any later renegotiation
        // can reach the peer.
        ownPeer[0] = peerConnection;
        try {
            // An offer without sdp throws here, which skips the answer while the peer is still
            // created and stored below.
            peerConnection.setRemoteDescription(new CustomSdpObserver(id), new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));
            peerConnection.createAnswer(new CustomSdpObserver(id) {
                @Override
                public void onCreateSuccess(SessionDescription localDescription) {
                    super.onCreateSuccess(localDescription);
                    ownPeer[0].setLocalDescription(new CustomSdpObserver(id), localDescription);

                    JSONObject data = new JSONObject();
                    try {
                        JSONObject answer = new JSONObject();
                        answer.put("type", localDescription.type.toString().toLowerCase());
                        answer.put("sdp", localDescription.description);

                        data.put("type", "answer");
                        data.put("answer", answer);
                        data.put("from_socket_id", mSocket.id());
                        data.put("to_socket_id", sendTo);
                        data.put("workspace_id", AppSocket.WORKSPACE_ID);

                        mSocket.emit("video_signal", data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                @Override
                public void onSetSuccess() {
                    super.onSetSuccess();
                }

                @Override
                public void onCreateFailure(String s) {
                    super.onCreateFailure(s);
                }

                @Override
                public void onSetFailure(String s) {
                    super.onSetFailure(s);
                }

            }, new MediaConstraints());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The local stream is added after answering, unlike the other overload; the same
        // caller-only rule for tracks applies.
        localMediaStream = peerConnectionFactory.createLocalMediaStream(meCalling ? "true" : "false");
        if (meCalling) {
            localMediaStream.addTrack(localAudioTrack);
            localMediaStream.addTrack(localVideoTrack);
        }
        peerConnection.addStream(localMediaStream);


        synchronized (this) {
            rtcPeerConn.put(id.trim(), peerConnection);
        }
    }

    /**
     * Builds a pair key that is the same on both ends of a link by putting the lexically larger id
     * first. For from "b1" and to "a9" it gives "b1_a9"; the swapped call from "a9" to "b1"
     * compares below zero and also gives "b1_a9". Equal ids give to_id, underscore, from_id, and a
     * null argument throws.
     */
    public String getSocketId(String from_id, String to_id) {
        if (from_id.compareTo(to_id) > 0) {
            return from_id + "_" + to_id;
        } else {
            return to_id + "_" + from_id;
        }
    }

    /**
     * Called from each peer's onAddStream: records the stream and switches renderers, showing the
     * remote view to a viewer and the local view to the caller. With several peers
     * remoteMediaStream ends up holding the latest stream; failures are printed.
     */
    private void gotRemoteStream(final MediaStream remote_media_stream) {
        try {
            if (!meCalling) {
                localVideoView.setVisibility(View.GONE);
                remoteVideoView.setVisibility(View.VISIBLE);
            } else {
                localVideoView.setVisibility(View.VISIBLE);
                remoteVideoView.setVisibility(View.GONE);
            }


            this.remoteMediaStream = remote_media_stream;
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Ends the call after a lost connection. It sets is_emitted first so the reconnect timer
     * cannot trigger it again, closes the preview and dummy screens, then on the main thread shows
     * "Network Lost" or " Call ended" depending on connectivity and hangs up; stop_call is cleared
     * in both branches so disconnect still notifies the server.
     */
    private void stopStreaming() {
        try {
            is_emitted = true;
            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (HandlerHolder.previewpage != null)
                                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                            if (!Helper.getConnectivityStatus(context)) {
                                stop_call = false;
                                if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                                    HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                                ToastUtil.getInstance().showToast(context, "Network Lost");
                            } else {
                                stop_call = false;
                                if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                                    HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

                                ToastUtil
                                        .getInstance()
                                        .showToast(context, " Call ended");
                            }
                            hangup(meCalling);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * n equal to 1 starts a one-second reconnect count and any other n stops it. Each tick shows
     * reconnected_text on the main thread, and the tick that reaches exactly 30, about 30 seconds
     * after starting since the first tick comes at one second, calls stopStreaming unless teardown
     * already began; later ticks pass 30 and never match again.
     */
    private void setTheConntedTimer(final int n) {
        if (connect_timer == null) {
            connect_timer = new Timer();
        }
        if (n == 1) {
            connect_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    reconnected_time_count++;
                    if (reconnected_time_count == 30 && !is_emitted)
                        stopStreaming();
                    new Handler(Looper.getMainLooper()).post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (reconnected_text != null)
                                        reconnected_text.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }, 1000, 1000);
        } else {
            // The timer is nulled after cancelling because a cancelled Timer cannot schedule
            // again, so the next start creates a fresh one.
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            reconnected_time_count = 0;
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null)
                                reconnected_text.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Walks the senders of localPeer and reads the kind of each attached track.
     */
    private void findVideoSender() {
        for (final RtpSender sender : localPeer.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                trackType.equals("video");
            }
        }
    }

    /**
     * Builds an enabled microphone track from audioConstraints, overwriting audioSource and
     * localAudioTrack; peerConnectionFactory and audioConstraints must already exist, as start()
     * creates them.
     */
    private AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * Camera1Enumerator with false captures into byte buffers rather than textures; the result is
     * also stored in the videoCapturer field.
     */
    private VideoCapturer createVideoCapturer() {
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        return videoCapturer;


    }

    /**
     * Returns null when no front-facing camera yields a capturer, for example on a device with
     * only a rear camera; start() then throws at its first use of the capturer and its catch skips
     * the rest of setup, leaving no local tracks and no call timer.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // Use the first front-facing camera that yields a capturer
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Sets up media for the call: the factory, front camera capture, both local tracks,
     * loudspeaker routing and the once-a-second call timer. Any exception aborts the remaining
     * steps and is only printed.
     */
    public void start() {
        try {
            // The factory gets its own EGL context, shared by the hardware encoder and decoder
            // factories and by the capture SurfaceTextureHelper; the renderers use rootEglBase
            // instead.
            factoryEglBase = EglBase.create();
            EglBase.Context eglBaseContext = factoryEglBase.getEglBaseContext();
            // initialize must run before the builder creates a factory.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // The two true flags enable the Intel VP8 encoder and H.264 High Profile in the
            // default encoder factory.
            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();
            final VideoCapturer videoCapturer = createVideoCapturer();
            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "1280"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "640"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "720"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "480"));

            // Echo cancellation and noise suppression are listed as optional hints, while level
            // control goes in the mandatory list.
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));

            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_LEVEL_CONTROL_CONSTRAINT, "true"));

            // Audio starts on the loudspeaker with the microphone live; the headset receiver later
            // changes this through uiHandler messages 99 and 100.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                this.audioManager.setSpeakerphoneOn(true);
                this.audioManager.setMicrophoneMute(false);
            }

            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            // Frames arrive on a thread named CaptureThread that shares the factory's EGL context;
            // the capturer must be initialised with it before startCapture.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBaseContext);
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
            localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(true);

            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(true);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            // Screen size in pixels, reused as the capture size and as drag bounds in onTouch.
            device_height = metrics.heightPixels;
            device_width = metrics.widthPixels;

            if (videoFps == 0)
                videoFps = 30;


            localVideoTrack.addSink(localVideoView);
            // Capture is requested at the full screen size, for example 1080 by 2340 at 30 fps;
            // the sink line above relies on localVideoView having been initialised by the earlier
            // full-screen inflate.
            videoCapturer.startCapture(device_width, device_height, videoFps);

            if (timer == null)
                timer = new Timer();

            // Each tick posts to the main thread, formats count with calculateTime and then
            // increments it, so the first tick, one second in, shows the value for 0.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    String timerValues = Helper.getInstance().calculateTime(count);
                                    count = count + 1;
                                    if (caller_time != null)
                                        caller_time.setText(timerValues);
                                }
                            });

                }
            }, 1000, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new rootEglBase and binds both full-screen renderers to it, mirroring the local
     * preview and turning hardware scaling off. On the first inflate localVideoTrack is still
     * null, so start() attaches the sink later; on later inflates the existing track is attached
     * to the new view here.
     */
    private void initVideos() {
        rootEglBase = EglBase.create();
        localVideoView.setMirror(true);
        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
        localVideoView.setZOrderMediaOverlay(true);
        remoteVideoView.setZOrderMediaOverlay(true);
        remoteVideoView.setEnableHardwareScaler(false);
        localVideoView.setEnableHardwareScaler(false);
        if (localVideoTrack != null)
            localVideoTrack.addSink(localVideoView);
    }

    /**
     * Releases the previous layout's renderers, the small-window renderer and rootEglBase; it must
     * run before initViews reassigns the view fields to the new layout, or the old renderers would
     * never be released. The local track is detached first so frames stop flowing into a released
     * view.
     */
    private void releaseVideoViews() {
        if (localVideoView != null) {
            if (localVideoTrack != null)
                localVideoTrack.removeSink(localVideoView);
            localVideoView.release();
        }
        if (remoteVideoView != null)
            remoteVideoView.release();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
    }

    /**
     * Binds the full-screen layout's views from myView and makes this service their click handler.
     * Mute and camera-switch buttons are shown only to the caller, whose tracks are the only ones
     * added to a stream.
     */
    private void initViews() {
        try {
            marco = myView.findViewById(R.id.marco);
            marco.setFocusableInTouchMode(false);
            reconnected_text = myView.findViewById(R.id.reconnected_text);
            caller_time = myView.findViewById(R.id.caller_time);
            callerName = myView.findViewById(R.id.callerName);
            image_audio_sound = myView.findViewById(R.id.image_audio_sound);
            image_cam_switch = myView.findViewById(R.id.image_cam_switch);
            image_hangup = myView.findViewById(R.id.image_hangup);
            image_video_sound = myView.findViewById(R.id.image_video_sound);
            localVideoView = myView.findViewById(R.id.local_gl_surface_view);
            remoteVideoView = myView.findViewById(R.id.remote_gl_surface_view);

            if (!meCalling) {
                image_audio_sound.setVisibility(View.GONE);
                image_cam_switch.setVisibility(View.GONE);
                image_video_sound.setVisibility(View.GONE);
            } else {
                image_audio_sound.setVisibility(View.VISIBLE);
                image_cam_switch.setVisibility(View.VISIBLE);
                image_video_sound.setVisibility(View.VISIBLE);
            }
            video_controlls = myView.findViewById(R.id.video_controlls);
            minimize_activity = myView.findViewById(R.id.minimize_activity);
            top_Ofview = myView.findViewById(R.id.top_Ofview);

            if (isinDisonnected)
                reconnected_text.setVisibility(View.VISIBLE);
            else
                reconnected_text.setVisibility(View.GONE);

            // Below API 21 the vector icons are loaded through VectorDrawableCompat, since
            // setImageResource cannot inflate vector resources there.
            if (Build.VERSION.SDK_INT >= 21) {
                image_audio_sound.setImageResource(R.drawable.audio_unmute);
                image_cam_switch.setImageResource(R.drawable.switch_cam);
                image_hangup.setImageResource(R.drawable.ic_end_call);
                image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                minimize_activity.setImageResource(R.drawable.ic_minimize);
            } else {
                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_minimize = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_switch_cam = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_hangup = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);
                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_video_sound = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_audio_sound = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                image_audio_sound.setImageDrawable(vectorDrawableCompat_audio_sound);
                image_cam_switch.setImageDrawable(vectorDrawableCompat_switch_cam);
                image_hangup.setImageDrawable(vectorDrawableCompat_hangup);
                image_video_sound.setImageDrawable(vectorDrawableCompat_video_sound);
                minimize_activity.setImageDrawable(vectorDrawableCompat_minimize);
            }

            top_Ofview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));
            video_controlls.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.alpha_color));


            minimize_activity.setOnClickListener(this);
            image_audio_sound.setOnClickListener(this);
            image_cam_switch.setOnClickListener(this);
            image_video_sound.setOnClickListener(this);
            image_hangup.setOnClickListener(this);

            // The name is shown only when present, non-blank and not the literal string "null";
            // otherwise the layout's own text stays.
            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null"))
                callerName.setText(caller_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Three seconds after it is called, slides the top bar out upward and the control bar out
     * downward and marks both INVISIBLE; the Handler is bound to the calling thread's looper.
     */
    private void startAnimation() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                top_Ofview.startAnimation(slideUp);
                top_Ofview.setVisibility(View.INVISIBLE);
                Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                video_controlls.startAnimation(slideDown);
                video_controlls.setVisibility(View.INVISIBLE);
            }
        }, 3000L);
    }


    /**
     * Marks teardown as begun, which stops the reconnect timeout from calling stopStreaming, and
     * then runs disconnect.
     */
    private void hangup(boolean meCalling) {
        is_emitted = true;
        disconnect();

    }

    /**
     * Created on the service's main thread and published as HandlerHolder.videoCallViewer, so
     * messages from other screens and the headset receiver are handled here.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Case 1 ends the call with stop_call set, so disconnect emits neither end_call
                // nor leave_video_call, and clears the shared call ids; case 6 runs the same
                // teardown without clearing them here.
                case 1:
                    stop_call = true;
                    hangup(true);
                    Helper.isInCall = false;
                    Helper.videoCallUserId = "";
                    Helper.videoCallUserIdworkspaceId = "";
                    break;
                case 6:
                    stop_call = true;
                    hangup(false);
                    break;
                // Case 15 clears the screen-share globals and clears stop_call, so this teardown
                // does notify the server.
                case 15:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    stop_call = false;
                    hangup(false);
                    break;
                // Case 112 only sets stop_call and shows a network warning; it does not hang up.
                case 112:
                    stop_call = true;
                    ToastUtil
                            .getInstance()
                            .showToast(context, getString(R.string.Check_network_connection));
                    break;
                // Cases 99 and 100 come from MusicIntentReceiver: 99 routes audio to a plugged
                // headset and 100 back to the loudspeaker, keeping the microphone unmuted in both.
                case 99:
                    // headset plugged in
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                    }
                    break;
                case 100:
                    // headset unplugged
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                    }
                    break;
                // Case 101 minimises like a home press, but checks only isFullscreen, not
                // Helper.isFullScreen.
                case 101:
                    if (HandlerHolder.previewpage != null)
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

                    if (isFullscreen) {
                        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                        click_count += 1;
                        minimize();
                    }
                    break;
            }

        }
    };


    /**
     * Incremented by each disconnect run.
     */
    int count_of_call_disconnect = 0;
    /**
     * If the call is still marked active, disconnect tears it down; disconnect clears
     * Helper.isInCall before it calls onDestroy again, so that nested call takes the else branch
     * and only clears globals and stops the service. Both paths then close the dummy screen if it
     * is on top.
     */
    @Override
    public void onDestroy() {
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        if (HandlerHolder.mainActivityUiHandler != null)
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();

        if (Helper.isInCall)
            disconnect();
        else {

            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            HandlerHolder.videoCallViewer = null;
            Helper.videoCallUserIdworkspaceId = "";
            stopSelf();
        }

        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();


        super.onDestroy();
    }


    /**
     * Runs when the app's task is swiped away: it clears the shared call state first, so the
     * onDestroy that follows stopSelf sees isInCall false and does not call disconnect.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        HandlerHolder.videoCallViewer = null;
        Helper.isInCall = false;
        Helper.videoCallUserId = "";
        Helper.videoCallUserIdworkspaceId = "";

        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
        stopSelf();
    }

    /**
     * Number of hangup taps that passed the 500 ms debounce.
     */
    int closeclick_count = 0;

    /**
     * Tears the call down so that new work stops before resources are freed: socket listeners are
     * removed first so no signal can create a peer mid-teardown, every peer is closed under the
     * monitor and the map replaced, then capture, timers, renderers, EGL contexts, sources and the
     * factory are released. It ends by unregistering the receiver, removing the overlay and
     * stopping the service.
     */
    private void disconnect() {
        try {

            if (mSocket != null) {
                mSocket.off("video_signal");
                mSocket.off("join_video_call");
            }

            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

            synchronized (this) {
                if (rtcPeerConn != null) {
                    for (Map.Entry<String, PeerConnection> entry : rtcPeerConn.entrySet()) {
                        entry.getValue().close();
                    }
                }
                rtcPeerConn = new HashMap<>();
            }

            count_of_call_disconnect += 1;

            if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }


            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            Helper.isFullScreen = false;

            if (HandlerHolder.mainActivityUiHandler != null)
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            // stop_call is true after uiHandler cases 1, 6 and 112 and false after stopStreaming,
            // case 15 and the hangup button; only when false is the server told, with end_call
            // from the caller carrying the group as remote_user_id, or leave_video_call from a
            // viewer.
            if (!stop_call) {
                if (meCalling) {
                    if (mSocket != null && mSocket.connected()) {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("group_id", shareUserId);
                            param.put("workspace_id", AppSocket.WORKSPACE_ID);
                            param.put("remote_user_id", shareUserId);
                            mSocket.emit("end_call", param, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (mSocket != null && mSocket.connected()) {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("group_id", shareUserId);
                            param.put("workspace_id", AppSocket.WORKSPACE_ID);
                            mSocket.emit("leave_video_call", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }


            if (localPeer != null) {
                localPeer.close();
                localPeer = null;
            }

            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            localPeer = null;

            // Cancelled timers are nulled because a cancelled Timer cannot be reused.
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


            // The render surface is cleared to transparent black before the EGL context is
            // released; the capturer is disposed inside this block, so its disposal is skipped
            // when rootEglBase is already null.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    try {
                        videoCapturer.dispose();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            // Sources are disposed before the factory that made them, and factoryEglBase is
            // released last because the factory's encoder and decoder were built on its context.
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
            if (factoryEglBase != null) {
                factoryEglBase.release();
                factoryEglBase = null;
            }

            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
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

                // The overlay is removed only while attached, since removeView on a detached view
                // throws.
                if (mFloatingView != null) {
                    if (mFloatingView.isAttachedToWindow())
                        mWindowManager.removeView(mFloatingView);
                }
            } catch (Exception e) {
                // If any cleanup step above throws, overlay removal is retried and the receiver
                // and watcher references dropped before the service stops.
                if (mWindowManager != null) {
                    if (mFloatingView != null) {
                        if (mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                    }
                }
                if (myReceiver != null) {
                    myReceiver = null;
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }
                stopSelf();
                onDestroy();
                e.getMessage();
            }

            stopSelf();
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            onDestroy();
        }

    }

    /**
     * Records the new orientation in LANDSCAPE and refreshes device_width and device_height, which
     * bound dragging in onTouch. While full screen it reopens DummyActivity if needed and rebuilds
     * the full-screen overlay for the new size; a minimised window is left as it is. The two
     * branches differ only in the flag they set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE = true;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            device_height = metrics.heightPixels;
            device_width = metrics.widthPixels;

            if (isFullscreen) {
                if (!isActivityRunning(DummyActivity.class))
                    Navigation.getInstance().openDummyActivity(context);
                if (mFloatingView != null) {
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                        mWindowManager.removeView(mFloatingView);
                    mFloatingView = getLayoutInflate(1);
                }
            }

        } else {
            LANDSCAPE = false;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            device_height = metrics.heightPixels;
            device_width = metrics.widthPixels;

            if (isFullscreen) {
                if (!isActivityRunning(DummyActivity.class))
                    Navigation.getInstance().openDummyActivity(context);
                if (mFloatingView != null) {
                    if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                        mWindowManager.removeView(mFloatingView);
                    mFloatingView = getLayoutInflate(1);
                }
            }
        }
    }

    /**
     * Toggles the top and control bars with slide animations. The cases equal View.VISIBLE (0) and
     * View.INVISIBLE (4), so passing the bars' current visibility flips them: 0 slides both out
     * and hides them, 4 slides them back in. Other values, or a missing bar, do nothing.
     */
    private void startVisibleAnimation(int visible1) {
        switch (visible1) {
            case 0:
                if (top_Ofview != null && video_controlls != null) {
                    Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                    top_Ofview.startAnimation(slideUp);
                    top_Ofview.setVisibility(View.INVISIBLE);

                    Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    video_controlls.startAnimation(slideDown);
                    video_controlls.setVisibility(View.INVISIBLE);

                }
                break;
            case 4:

                if (top_Ofview != null && video_controlls != null) {
                    Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_new);
                    top_Ofview.startAnimation(slideDown);
                    top_Ofview.setVisibility(View.VISIBLE);
                    Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                    video_controlls.startAnimation(slideUp);
                    video_controlls.setVisibility(View.VISIBLE);
                }
                break;

        }


    }

    /**
     * Returns true only when some task's top activity has exactly the given class name, so an
     * activity sitting below another in its task counts as not running. getRunningTasks is
     * deprecated since API 21, where it returns only the calling app's own tasks.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);


        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        // Matches the top activity against the given class
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getClassName().trim().equals(activityClass.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds and attaches one of two overlay windows, stores it in mFloatingView and returns it.
     * chk 1 gives the full-screen call layout with its controls; any other value gives a small
     * draggable window that opens the full-screen one when tapped. Each branch removes the
     * previous view if attached before adding, and sets isFullscreen and Helper.isFullScreen only
     * when addView succeeds.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private View getLayoutInflate(int chk) {

        try {

            if (chk == 1) {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.video_call_layout_new, null);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                // Order matters: the old renderers are released while the fields still point at
                // them, initViews then points the fields at the new layout, and initVideos binds
                // those views to a fresh rootEglBase.
                releaseVideoViews();
                initViews();
                initVideos();

                int LAYOUT_FLAG;
                // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26; older
                // versions use the system error window type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // The flags let the window show over the lock screen, wake and keep the screen on,
                // and stay unfocusable and non-modal, so key input and touches outside the window
                // go to whatever is behind it.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams
                        (WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                LAYOUT_FLAG,
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.TRANSLUCENT);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                // Stored window position, with 100, 100 as the default.
                int position_x = sharedPreferences.getInt("X-position", 100);
                int position_y = sharedPreferences.getInt("Y-position", 100);
                params.x = position_x;
                params.y = position_y;

                // Same caller or viewer renderer choice as gotRemoteStream, applied to the freshly
                // bound views.
                if (!meCalling) {
                    if (this.localVideoView != null)
                        this.localVideoView.setVisibility(View.GONE);

                    if (this.remoteVideoView != null)
                        this.remoteVideoView.setVisibility(View.VISIBLE);


                    if (this.remoteMediaStream != null) {
                        new Handler(Looper.getMainLooper()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                    }
                } else {
                    if (this.localVideoView != null)
                        this.localVideoView.setVisibility(View.VISIBLE);

                    if (this.remoteVideoView != null)
                        this.remoteVideoView.setVisibility(View.GONE);

                    if (this.localMediaStream != null) {
                        new Handler(Looper.getMainLooper()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                    }
                }

                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow())
                                mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The full-screen window consumes down, up and move events; the detector's tap
                // handler adds nothing.
                GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return super.onSingleTapUp(e);
                    }
                });

                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        // Consume down, up and move events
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
                // Small window: a parent layout with the caller's name over a small video view,
                // with reconnected_text re-bound to this layout.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);

                TextView tv_name_user = (TextView) mFloatingView.findViewById(R.id.tv_name_user);
                tv_name_user.setText(caller_name);
                tv_name_user.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                View veiw = LayoutInflater.from(this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(veiw);
                reconnected_text = veiw.findViewById(R.id.reconnected_text);
                if (isinDisonnected)
                    reconnected_text.setVisibility(View.VISIBLE);
                else
                    reconnected_text.setVisibility(View.GONE);

                try {
                    Helper.getInstance().closeKeyBoard(this, veiw);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (this.renderer != null)
                    this.renderer.release();
                // The new small renderer is bound to rootEglBase, so this branch needs an earlier
                // full-screen inflate; with a null context the dereference throws and is caught
                // below.
                this.renderer = (SurfaceViewRenderer) veiw.findViewById(R.id.remote_gl_surface_view);
                renderer.init(this.rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(true);


                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams
                        (WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                LAYOUT_FLAG,
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.TRANSLUCENT);

                int position_x = sharedPreferences.getInt("X-position", 100);
                int position_y = sharedPreferences.getInt("Y-position", 100);
                finalParams.x = position_x;
                finalParams.y = position_y;


                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow())
                                mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, finalParams);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A single tap at least 800 ms after the last recorded click increments
                // click_count and restores the full-screen window.
                GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 800)
                            return false;
                        mLastClickTime = SystemClock.elapsedRealtime();

                        try {
                            click_count += 1;
                            maximize();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        return super.onSingleTapUp(e);
                    }
                });

                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private float initialTouchX;
                    private float initialTouchY;
                    private int initialX;
                    private int initialY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The detector sees every event first, so a tap is still recognised
                        // although the listener consumes the events.
                        detector.onTouchEvent(event);
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();

                                return true;


                            case MotionEvent.ACTION_UP:

                                return true;


                            case MotionEvent.ACTION_MOVE:

                                try {
                                    // The window follows the finger by the raw offset from the
                                    // down event: a window at 100, 100 with a down at 300, 500 and
                                    // a move to 350, 480 gives x 150 and y 80.
                                    finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                    finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                    mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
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


    /**
     * Handles the overlay buttons; each acts only when the button and its bar are visible, so taps
     * on hidden controls do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_cam_switch:

                // The camera switches only while local video is enabled, so the greyed icon set by
                // the video button also marks the switch as inactive. The cast holds because the
                // capturer comes from Camera1Enumerator.
                if (image_cam_switch.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    if (localVideoTrack != null && localVideoTrack.enabled()) {
                        mirror_count = mirror_count + 1;
                        if (mirror_count % 2 == 0)
                            is_mirror = false;
                        else
                            is_mirror = true;

                        ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                    }
                }
                break;
            case R.id.image_audio_sound:
                try {
                    if (image_audio_sound.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                        // The same audio track is in every peer's stream, so one toggle mutes or
                        // unmutes this device for all peers and swaps the icon to match.
                        boolean newAudioState = !localAudioTrack.enabled();
                        if (newAudioState) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                image_audio_sound.setImageResource(R.drawable.audio_unmute);
                            } else {
                                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_audio = VectorDrawableCompat.create(getResources(), R.drawable.audio_unmute, null);
                                image_audio_sound.setImageDrawable(vectorDrawableCompat_audio);
                            }
                            localAudioTrack.setEnabled(true);
                        } else {
                            if (Build.VERSION.SDK_INT >= 21) {
                                image_audio_sound.setImageResource(R.drawable.ic_audio_mute);
                            } else {
                                @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_video = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_mute, null);
                                image_audio_sound.setImageDrawable(vectorDrawableCompat_video);
                            }
                            localAudioTrack.setEnabled(false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.image_video_sound:

                if (image_video_sound.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    // Disabling the shared video track stops frames to every peer and greys the
                    // camera-switch icon; enabling restores both.
                    boolean newVideoState = !localVideoTrack.enabled();
                    if (newVideoState) {
                        localVideoTrack.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_video_sound.setImageResource(R.drawable.ic_video_un_mute);
                            image_cam_switch.setImageResource(R.drawable.switch_cam);
                        } else {
                            @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_video = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                            image_video_sound.setImageDrawable(vectorDrawableCompat_video);
                            @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_camera = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam, null);
                            image_cam_switch.setImageDrawable(vectorDrawableCompat_camera);
                        }
                    } else {
                        localVideoTrack.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= 21) {
                            image_video_sound.setImageResource(R.drawable.ic_video_mute);
                            image_cam_switch.setImageResource(R.drawable.switch_cam_grey);
                        } else {
                            @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_video = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_mute, null);
                            image_video_sound.setImageDrawable(vectorDrawableCompat_video);
                            @SuppressLint("RestrictedApi") VectorDrawableCompat vectorDrawableCompat_video_grey = VectorDrawableCompat.create(getResources(), R.drawable.switch_cam_grey, null);
                            image_cam_switch.setImageDrawable(vectorDrawableCompat_video_grey);
                        }
                    }


                }
                break;
            case R.id.image_hangup:
                // The preview screen is told to close even for taps the 500 ms debounce rejects.
                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                closeclick_count++;

                // Hangs up one second later with stop_call cleared, so disconnect notifies the
                // server, then removes the overlay if still attached; a failure repeats the
                // hangup.
                if (image_hangup.getVisibility() == View.VISIBLE && video_controlls.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                stop_call = false;
                                hangup(false);

                                if (mFloatingView != null) {
                                    if (mFloatingView.isAttachedToWindow()) {
                                        mWindowManager.removeView(mFloatingView);
                                    }
                                }
                            } catch (Exception e) {
                                stop_call = false;
                                hangup(false);
                                e.printStackTrace();

                            }
                        }
                    }, 1000);
                }

                // On the sixth tap that passes the debounce, the whole process is terminated with
                // System.exit.
                if (closeclick_count > 5) {
                    System.exit(0);
                }
                break;
            case R.id.minimize_activity:
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 800)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();


                // Uses click_count parity: after the increment an even count minimises and an odd
                // one maximises, so from the initial 1 the first tap gives 2 and minimises.
                if (minimize_activity.getVisibility() == View.VISIBLE && top_Ofview.getVisibility() == View.VISIBLE) {
                    click_count = click_count + 1;
                    boolean enabled = click_count % 2 == 0 ? true : false;
                    if (enabled) {
                        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();
                        minimize();
                    } else {
                        maximize();
                    }
                }
                break;
            // Only closes the preview screen and records the debounce time.
            case R.id.remote_gl_surface_view:
                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 800)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
        }


    }

    /**
     * Sends leave_video_call carrying only the workspace id, without the group id that disconnect
     * includes.
     */
    private void emitSocketForHandRise() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("workspace_id", AppSocket.WORKSPACE_ID);
                mSocket.emit("leave_video_call", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens DummyActivity if it is not on top, then rebuilds the full-screen overlay. An attached
     * small window is removed first; when it is not attached the code tries to re-add it with its
     * old layout parameters, and a failure there, such as with no window manager yet, is printed
     * before getLayoutInflate(1) replaces it.
     */
    public void maximize() {
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

        if (isActivityRunning(DummyActivity.class) && HandlerHolder.dummyViewerActivity != null)
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

        if (!isActivityRunning(DummyActivity.class))
            Navigation.getInstance().openDummyActivity(context);

        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            } else {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mFloatingView = getLayoutInflate(1);

        }
    }


    /**
     * Counterpart of maximize that also sends message 441 to the main activity handler and closes
     * the dummy screen, then replaces the overlay with the small draggable window through
     * getLayoutInflate(2).
     */
    public void minimize() {
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

        if (HandlerHolder.mainActivityUiHandler != null)
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();

        if (isActivityRunning(DummyActivity.class)) {
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

        }

        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            } else {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mFloatingView = getLayoutInflate(2);
        }

    }


    /**
     * Has an empty body; onClick passes null rather than this to switchCamera.
     */
    @Override
    public void onCameraSwitchDone(boolean b) {

    }

    @Override
    public void onCameraSwitchError(String s) {

    }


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
     * Maps headset plug broadcasts to uiHandler messages: state 0, unplugged, sends 100 and state
     * 1, plugged, sends 99; a missing state reads as -1 and, like any other value, is ignored.
     * Messages are dropped when no handler is published.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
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
                }
            }

        }
    }


    /**
     * Drags the remote renderer inside its RelativeLayout by changing its margins; events on any
     * other view return false so they propagate, and handled events invalidate marco and return
     * true.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        final int X = (int) motionEvent.getRawX();
        final int Y = (int) motionEvent.getRawY();
        switch (view.getId()) {
            case R.id.remote_gl_surface_view:
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Stores the finger's offset from the current margins so the view keeps
                        // the same grab point while moving.
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;

                        view.setLayoutParams(lParams);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        RelativeLayout.LayoutParams lParams_up = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // On release the alignment rules are removed, so from then on the margins
                        // alone place the view.
                        lParams_up.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lParams_up.removeRule(RelativeLayout.ABOVE);
                        lParams_up.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        lParams_up.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lParams_up.removeRule(RelativeLayout.LEFT_OF);


                        view.setLayoutParams(lParams_up);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // A new margin is applied only inside the bounds; otherwise that axis
                        // keeps its old value. With either bar invisible the bottom limit is
                        // device_height minus 1.25 times small_video_window_height, e.g. 2340 -
                        // (400 + 100) = 1840; with both shown it subtracts twice caller_time's
                        // height instead, e.g. 2340 - (400 + 120) = 1820 for a 60-pixel label.
                        if (video_controlls.getVisibility() == View.INVISIBLE || top_Ofview.getVisibility() == View.INVISIBLE) {
                            if (X - xDelta > 0 && X - xDelta < device_width - small_video_window_height)
                                layoutParams.leftMargin = X - xDelta;
                            if (Y - yDelta > 0 && Y - yDelta < (device_height - (small_video_window_height + small_video_window_height / 4)))
                                layoutParams.topMargin = Y - yDelta;
                        } else {
                            if (X - xDelta > 0 && X - xDelta < device_width - small_video_window_height)
                                layoutParams.leftMargin = X - xDelta;
                            if (Y - yDelta > 0 && Y - yDelta < (device_height - (small_video_window_height + (caller_time.getHeight() + caller_time.getHeight()))))
                                layoutParams.topMargin = Y - yDelta;
                        }

                        view.setLayoutParams(layoutParams);
                        view.invalidate();
                        break;

                }
                break;
            default:
                return false;

        }
        marco.invalidate();
        return true;
    }


    /**
     * Reads the call parameters from the start intent: isAmCalling, default false, into meCalling,
     * the group id share_user_id and the two socket ids. caller_name comes from the stored profile
     * for that id when one with a name exists, and is otherwise left unchanged. The id is
     * published as Helper.videoCallUserId with an empty workspace id; without an intent or extras
     * the call is torn down and the service stopped.
     */
    private void getBundleData(Intent intent) {

        if (intent != null && intent.getExtras() != null) {
            meCalling = intent.getBooleanExtra("isAmCalling", false);
            shareUserId = intent.getStringExtra("share_user_id");

            Contact currentContact = ConversationTable.getInstance(this).getProfile(shareUserId, AppSocket.WORKSPACE_ID);
            if (currentContact != null && currentContact.getName() != null) {
                caller_name = currentContact.getName();
            }

            from_socket_id = intent.getStringExtra("from_socket_id");
            to_socket_id = intent.getStringExtra("to_socket_id");

            Helper.videoCallUserId = shareUserId;
            Helper.videoCallUserIdworkspaceId = "";
        } else {
            stopServices();
            disconnect();
            stopSelf();
        }


    }


    /**
     * Closes the preview screen and stops the video-call and screen-share preview services if they
     * are running; errors are printed.
     */
    private void stopServices() {
        try {

            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                stopService(new Intent(this, VideoCallPreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, this)) {
                stopService(new Intent(this, ScreenSharePreviewService.class));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes one peer by pair key and removes it, or closes every peer and replaces the map when
     * the key is empty. A non-empty key must be present in rtcPeerConn: for an absent key get
     * returns null and close throws to the caller.
     */
    public void stopVideoCalling(String socketId) {
        if (!socketId.equals("")) {
            peerConnection = rtcPeerConn.get(socketId);
            peerConnection.close();
            rtcPeerConn.remove(socketId);
        } else {
            for (Map.Entry<String, PeerConnection> entry : rtcPeerConn.entrySet()) {
                String key = entry.getKey();
                PeerConnection value = entry.getValue();

                value.close();
            }

            rtcPeerConn = new HashMap<>();
        }
    }


}
