package com.torviro.troopmessenger.activity.chat.ScreenSharing;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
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
import org.webrtc.VideoTrack;

public class ScreenSharingCall extends BaseAppCompactActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String LOCAL_STREAM_ID = "TroopMessenger";

    /**
     * Filled from the "isAmCalling" extra; when false, socketSignalCalling sends "call_permission"
     * before it starts listening for signals.
     */
    boolean meCalling = false;
    /**
     * Surface that draws the remote video; initViews binds it, initVideos attaches it to
     * rootEglBase, and disconnect releases it.
     */
    SurfaceViewRenderer remoteVideoView;
    /**
     * Created in onCreate before getBundleData, so a disconnect triggered by bad extras can
     * already cancel it; it drives the call_time label once per second.
     */
    Timer timer;
    TextView call_time, callerName;
    ImageView end_screensharing, minimize_activity, screen_rotation;
    /**
     * Id of the other user, from the "share_user_id" extra; it goes out as remote_user_id or
     * share_user_id in each message this screen sends.
     */
    String shareUserId,caller_name;
    public Socket mSocket;
    RelativeLayout bottom_view, top_Ofview;
    /**
     * EGL context owned by the remote renderer; disconnect releases its surface and sets it to
     * null so the release runs only once.
     */
    private EglBase rootEglBase;
    boolean isReceiverIsOrangeMember = false;
    ConversationTable conversationTable;
    private PictureInPictureParams.Builder pictureInPictureParamsBuilder = null;
    /**
     * Elapsed-realtime milliseconds of the last tap that was accepted, used by the 800 ms tap
     * debounce in the gesture detector.
     */
    private long mLastClickTime = 0;

    /**
     * Display size in pixels taken in onCreate and again in start(); portrait layout sizes the
     * video from the width, and leaving picture-in-picture compares against both values.
     */
    private int device_width,device_height;

    /**
     * First video track of the latest remote stream; a new stream first detaches this track from
     * remoteVideoView so only one track feeds the view.
     */
    public VideoTrack remoteVideoTrack;

    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    MediaStream localMediaStream;
    MediaStream remoteMediaStream;
    MediaConstraints sdpConstraints;
    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;

    PeerConnectionFactory peerConnectionFactory;
    PeerConnection remotePeer;
    /**
     * The only peer connection on this screen: it takes the remote offer, produces the answer and
     * receives the remote ICE candidates.
     */
    PeerConnection localPeer;

    public static final String AUDIO_TRACK_ID = "TroopMessengera1";

    /**
     * Derived from WORKSPACEID through Helper in getBundleData and sent only in "call_permission";
     * the other outgoing messages use AppSocket.WORKSPACE_USERID instead.
     */
    String WORKSPACE_USERID;
    String WORKSPACEID;
    AudioManager audioManager;

    ImageView image_hangup, image_audio_sound, image_video_sound, image_cam_switch;

    SharedPreferences sharedPreferences;

    /**
     * Static, so the value survives recreate(); it is set on every orientation change and gates
     * both the delayed auto-hide and the tap toggle.
     */
    public static boolean LANDSCAPE = false;
    /**
     * Root view group whose current width and height give the picture-in-picture aspect ratio in
     * onUserLeaveHint.
     */
    ViewGroup marco;
    ImageButton actionBack;
    ImageView ivAudio, ivVideo;
    ImageView ivChat;
    ImageView ivMoreOptions;
    LinearLayout llVideoAudioViews;

    RelativeLayout rlConversation, rlSelf, selfImageLoader, conversationImageLoader;
    SurfaceViewRenderer selfView, convestionUserView;

    TextView selfUserName, tvSelfName, conversationUserName, tvConversationName;
    ImageView selfUserPic, conversationUserPic;
    ImageView ivConversationAudio, ivSelfAudio, ivConversationVideo, ivSelfVideo;
    private MusicIntentReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screensharing_layout);

        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(ScreenSharingCall.this);
        }
        timer = new Timer();
        Intent extra = getIntent();
        getBundleData(extra);

        // Marks a screen share as running for other code that reads this static flag; disconnect
        // sets it back to false.
        Helper.isScreenShare = true;

        Helper.isFullScreen = false;
        // Publishes uiHandler so other code can end the session or switch audio routes by sending
        // it messages.
        HandlerHolder.screenShareViewer = uiHandler;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        device_height = metrics.heightPixels;
        device_width = metrics.widthPixels;

        // Views are bound even when getBundleData has already finished the activity, so the later
        // code in onCreate finds non-null views.
        initViews();
        // getBundleData may have ended the screen already; the renderer, WebRTC, the signal
        // listener and the timer are set up only for a share that goes on.
        if (!isFinishing()) {
            initVideos();
            start();
            initWebrtc();
            socketSignalCalling();
            startTimer();
        }

        // The builder exists only on API 26 and later; minimize and onUserLeaveHint reuse it and
        // set the aspect ratio just before entering picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            PictureInPictureParams params = pictureInPictureParamsBuilder.build();
            setPictureInPictureParams(params);
        }
    }

    //To make Start time
    private void startTimer() {
        // First tick fires after one second and then every second on the Timer's own thread; the
        // work is posted to the main looper because views may only be changed there.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // count is read and increased only on the main thread; the first tick
                        // passes 0, so the label shows the time for n - 1 seconds on the nth tick,
                        // e.g. 2 after three seconds.
                        String time = Helper.getInstance().calculateTime(count++);
                        if (call_time != null)
                            call_time.setText(time);
                    }
                });
            }
        }, 1000, 1000);
    }

    //For Initializing
    private void start() {
        // Everything is in one try: if any step throws, peerConnectionFactory stays null,
        // initWebrtc's own catch absorbs the resulting exception, and localPeer is never created.
        try {
            // This EGL context is separate from rootEglBase and is shared only by the encoder and
            // decoder factories built below.
            EglBase eglBase = EglBase.create();
            EglBase.Context eglBaseContext = eglBase.getEglBaseContext();
            PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(this);
            PeerConnectionFactory.InitializationOptions initializationOptions = builder.createInitializationOptions();
            // PeerConnectionFactory.initialize must run before a factory is built; it is
            // process-wide.
            PeerConnectionFactory.initialize(initializationOptions);

            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            DefaultVideoEncoderFactory defaultVideoEncoderFactory =
                    new DefaultVideoEncoderFactory(eglBaseContext, true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory =
                    new DefaultVideoDecoderFactory(eglBaseContext);

            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(defaultVideoEncoderFactory)
                    .setVideoDecoderFactory(defaultVideoDecoderFactory)
                    .createPeerConnectionFactory();

            // Kept for the audio-route messages 99 and 100 in uiHandler, which check it for null
            // first.
            audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));

            //Storing getting device height
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            device_height = metrics.heightPixels;
            device_width = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HandlerHolder.screenShareViewer = uiHandler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // uiMode holds both a type and a night flag, so each case matches only a normal-type UI
        // with that exact night setting, e.g. UI_MODE_TYPE_NORMAL | UI_MODE_NIGHT_YES; a match
        // rebuilds the activity, while the orientation code below still runs on this instance.
        int currentNightMode = newConfig.uiMode;
        switch (currentNightMode) {
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                //Day Mode
                recreate();
                break;
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                recreate();
                //Night Mode
                break;

        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LANDSCAPE = true;
            // Landscape fills the whole parent with the video; the header and footer get a
            // translucent background over it and white text, and then hide after the delay in
            // startAnimation.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            remoteVideoView.setLayoutParams(lp);
            bottom_view.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_color));
            top_Ofview.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_color));
            call_time.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            callerName.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            // its now landscape
            startAnimation();
        } else {
            LANDSCAPE = false;
            // its now portrait
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            params.height = (device_width - (device_width / 3));
            params.width = device_width;
            remoteVideoView.setLayoutParams(params);
            call_time.setTextColor(ContextCompat.getColor(this, R.color.screenshare_calltime_color));
            callerName.setTextColor(ContextCompat.getColor(this, R.color.screenshare_callername_color));
            bottom_view.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            // Overlays hidden by a landscape animation are shown again so portrait always has the
            // header, footer and timer on screen.
            bottom_view.setVisibility(View.VISIBLE);
            call_time.setVisibility(View.VISIBLE);
            top_Ofview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits 2000 ms on the calling thread's looper, then slides the header up and the footer and
     * timer down and marks them GONE; LANDSCAPE is checked again when the delay ends, so turning
     * back to portrait within two seconds skips the hide.
     */
    private void startAnimation() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (LANDSCAPE) {
                    Animation upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                    top_Ofview.startAnimation(upAnim);
                    top_Ofview.setVisibility(View.GONE);

                    upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    bottom_view.startAnimation(upAnim);
                    bottom_view.setVisibility(View.GONE);
                    top_Ofview.setVisibility(View.GONE);


                    upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    call_time.startAnimation(upAnim);
                    call_time.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On API 26 and later every regain of window focus applies the immersive flags that match
        // the current orientation again.
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasFocus) {
                adjustFullScreen(getResources().getConfiguration());
            }
        }
    }

    /**
     * Landscape hides the status and navigation bars with sticky immersive mode and lets the
     * layout extend behind them; portrait replaces all those flags with LAYOUT_STABLE alone, which
     * brings the bars back.
     */
    private void adjustFullScreen(Configuration config) {
        final View decorView = getWindow().getDecorView();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    private void minimize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ratio follows the renderer's current size, e.g. 1080 by 720 gives 3:2;
            // setAspectRatio changes the builder itself, so the second build() below carries the
            // ratio.
            Rational aspectRatio = new Rational(remoteVideoView.getWidth(), remoteVideoView.getHeight());
            pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; below API 23 the session then ends and the other side gets "end_call",
        // otherwise minimize is tried, and on API 23 to 25 its own version check skips
        // picture-in-picture.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            disconnect(true);
        } else {
            minimize();
        }
    }
    /**
     * With status true the other user is sent "end_call" before the local teardown; false tears
     * down without telling the other side.
     */
    private void disconnect(boolean status) {
        try {

            // Shared flags and the handler are cleared first, so other code sees the session as
            // over even if a later step throws and the rest of this method is skipped.
            Helper.isScreenShare = false;
            Helper.screenshareUserId = "";
            Helper.screenShareUserIdworkspaceId = "";
            HandlerHolder.screenShareViewer = null;


            if (status) {
                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", AppSocket.WORKSPACE_USERID);
                    jsonObject.put("workspace_id", AppSocket.WORKSPACE_ID);
                    jsonObject.put("remote_user_id", shareUserId);
                    mSocket.emit("end_call", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                }
            }


            if (mSocket != null) {
                // The listener is removed before the peer closes, so no late signal reaches a
                // closed connection.
                mSocket.off("sharing_signal");
            }

            if (timer != null) {
                timer.cancel();
            }

            if (localPeer != null) {
                localPeer.close();
            }

            if (remoteVideoView != null) {
                remoteVideoView.release();
            }

            // The surface is released only while one exists, and the field is then set to null, so
            // another call skips this block.
            if (rootEglBase != null && rootEglBase.hasSurface()) {
                rootEglBase.releaseSurface();
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                rootEglBase = null;
            }

            // Runs last and inside the try, so an exception in any earlier step leaves the
            // activity open.
            finish();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void socketSignalCalling() {
        try {

            // When the socket is missing or not connected, no "call_permission" is sent and no
            // signal listener is registered, so no offer can arrive.
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            if (mSocket != null && mSocket.connected()) {

                try {

                    if (!meCalling) {
                        // Sent only when this side did not start the call; the receiver of the
                        // share gives permission 1 with call_type 1 using the workspace ids from
                        // the intent.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("permission", 1);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        jsonObject.put("remote_user_id", shareUserId);
                        jsonObject.put("call_type", 1);
                        mSocket.emit("call_permission", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        });
                    }


                    // Dispatches on the message's "type": "sdp" is read as an offer, "answer" as
                    // an answer, and "candidate" as a remote ICE candidate; any other type is
                    // ignored.
                    mSocket.on("sharing_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // The payload is parsed from its string form; a malformed message
                                // or a missing key throws, and the catch drops that message.
                                JSONObject jsonObject = new JSONObject(args[0].toString());
                                switch (jsonObject.getString("type")) {
                                    case "sdp":
                                        onOffer(jsonObject.getJSONObject("sdp"));
                                        break;
                                    case "answer":
                                        onAnswer(jsonObject.getJSONObject("answer"));
                                        break;
                                    case "candidate":
                                        JSONObject obj = jsonObject.getJSONObject("candidate");
                                        // Rebuilds the candidate from the same three keys that
                                        // onIceCandidate uses when it sends local candidates.
                                        onIceCandidateReceived(new IceCandidate(obj.getString("sdpMid"),
                                                obj.getInt("sdpMLineIndex"),
                                                obj.getString("candidate")));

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        // Adds the other side's candidate to localPeer; if localPeer is null the exception reaches
        // the signal listener's catch and the candidate is dropped.
        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Applies a remote answer using only its "sdp" text as the remote description; any failure is
     * logged and the state stays unchanged.
     */
    public void onAnswer(JSONObject sdpJsonObject) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                    new SessionDescription(
                            SessionDescription.Type.ANSWER,
                            sdpJsonObject.getString("sdp")
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the remote offer, then at once asks for an answer without waiting for the first
     * observer; the answer is set as the local description and sent back over the socket.
     */
    public void onOffer(JSONObject sdpJsonObject) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"),
                    new SessionDescription(
                            SessionDescription.Type.OFFER,
                            sdpJsonObject.getString("sdp")
                    )
            );

            // The answer uses empty constraints, so the receive options in sdpConstraints apply
            // only to creating the peer connection.
            localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"),
                            new SessionDescription(
                                    SessionDescription.Type.ANSWER,
                                    sessionDescription.description
                            )
                    );


                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject sdpJsonObject = new JSONObject();
                        // The type is lowercased, e.g. ANSWER becomes "answer", and it is wrapped
                        // under the same "answer" key that this screen's own listener reads.
                        sdpJsonObject.put("type", sessionDescription.type.toString().toLowerCase());
                        sdpJsonObject.put("sdp", sessionDescription.description);
                        jsonObject.put("type", "answer");
                        jsonObject.put("answer", sdpJsonObject);
                        jsonObject.put("user_id", AppSocket.WORKSPACE_USERID);
                        jsonObject.put("share_user_id", shareUserId);
                        jsonObject.put("workspace_id", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The message is sent even if a put above threw, in which case it carries only
                    // the fields set before the failure.
                    mSocket.emit("sharing_signal", jsonObject);
                }
            }, new MediaConstraints());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initWebrtc() {
        // Only one public STUN server is listed, so candidates come from local and
        // server-reflexive addresses alone.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        String url = "stun:stun.l.google.com:19302";
        iceServers.add(new PeerConnection.IceServer(url));

        sdpConstraints = new MediaConstraints();
        // Asks to receive both audio and video; these constraints are given when the peer
        // connection is created.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));


        try {
            localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                @Override
                public void onIceCandidate(IceCandidate iceCandidate) {
                    super.onIceCandidate(iceCandidate);
                    // Each local candidate is sent as soon as it is gathered, with type
                    // "candidate", the sending user and the share partner's id.
                    JSONObject message = new JSONObject();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("candidate", iceCandidate.sdp);
                        jsonObject.put("sdpMid", iceCandidate.sdpMid);
                        jsonObject.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                        message.put("type", "candidate");
                        message.put("candidate", jsonObject);
                        message.put("user_id", AppSocket.WORKSPACE_USERID);
                        message.put("share_user_id", shareUserId);
                        message.put("workspace_id", "");
                        mSocket.emit("sharing_signal", message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAddStream(MediaStream mediaStream) {
                    super.onAddStream(mediaStream);

                    // Detaching the previous track before attaching the new one keeps two tracks
                    // from drawing into the same view.
                    if (remoteVideoTrack != null && remoteVideoView != null) {
                        remoteVideoTrack.removeSink(remoteVideoView);
                    }

                    gotRemoteStream(mediaStream);
                }

                @Override
                public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                    super.onIceConnectionChange(iceConnectionState);
                    // The name is checked both exactly and trimmed and lowercased, so
                    // "DISCONNECTED" passes the first test; only this state is handled, and the
                    // toast runs on the main thread.
                    if (iceConnectionState.name().equals("DISCONNECTED") || iceConnectionState.name().trim().toLowerCase().equals("disconnected")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The toast shows the network loss when the device has no
                                // connectivity and the lost call otherwise; the session itself is
                                // not ended here.
                                if (!Helper.getConnectivityStatus(ScreenSharingCall.this)) {

                                    ToastUtil.getInstance().showToast(ScreenSharingCall.this, "Newtwork lost");
                                } else {

                                    ToastUtil.getInstance().showToast(ScreenSharingCall.this, "call lost");
                                }
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findVideoSender() {
        for (RtpSender sender : localPeer.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType.equals("video")) {
                }
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Nothing happens when entering picture-in-picture; on leaving it the current display size
        // is compared with the size stored at start.
        if (isInPictureInPictureMode) {
            // it is entering into the PIP
        } else {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceHight_local = metrics.heightPixels;
            int deviceWidth_local = metrics.widthPixels;

            // A changed size leaves the session running; an unchanged one, e.g. 1080 by 2340 both
            // times, ends it and sends "end_call".
            if (deviceHight_local != device_height || deviceWidth_local != device_width) {
                // tool bar came up
            } else {
                disconnect(true);
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isInPictureInPictureMode()) {
                Rational aspectRatio = new Rational(marco.getWidth(), marco.getHeight());
                pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
            }

        }
    }

    /**
     * Called from the peer connection observer; the stream is stored at once and the view work is
     * posted to the UI thread.
     */
    private void gotRemoteStream(final MediaStream stream) {
        try {
            remoteMediaStream = stream;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the first video track is shown; a stream with no video tracks makes
                        // get(0) throw, which is logged and leaves the view blank.
                        remoteVideoTrack = stream.videoTracks.get(0);
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(remoteVideoView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Initialize the video view
    private void initVideos() {
        // The renderer must be initialised with an EGL context before any track is added to it;
        // the null argument means no renderer events are reported.
        rootEglBase = EglBase.create();
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
        // Places the video surface above normal surfaces but below the window, so the header and
        // footer views still draw on top.
        remoteVideoView.setZOrderMediaOverlay(true);
        remoteVideoView.setEnableHardwareScaler(true);
    }

    private void getBundleData(Intent extra) {
        try {
            if (extra != null && extra.getExtras() != null) {
                WORKSPACEID = extra.getStringExtra("workspace_id");
                // The user id comes from the workspace id, so it is null-dependent on the
                // "workspace_id" extra being present.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                meCalling = extra.getBooleanExtra("isAmCalling", false);
                shareUserId = extra.getStringExtra("share_user_id");

                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(ScreenSharingCall.this);
                }
                // The contact gives the name for the header and a membership flag; when no contact
                // is found caller_name stays null and the header stays empty.
                Contact contact = conversationTable.getProfile(shareUserId, WORKSPACEID);
                if (contact != null) {
                    caller_name = contact.getName();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                }

                // Published before the workspace check, and cleared again by disconnect when that
                // check fails.
                Helper.screenshareUserId = shareUserId;
                Helper.screenShareUserIdworkspaceId = WORKSPACEID;

                // A missing, blank or literal "null" workspace id ends the screen at once without
                // telling the other side, e.g. " null " trims to "null" and is rejected.
                if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                    finish();
                    disconnect(false);
                }
            } else {
                // An intent with no extras ends the screen in the same way.
                finish();
                disconnect(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // The end button sends "end_call" through stopScreenSharing and then tears down with
            // false, so the event goes out only once.
            case R.id.end_screensharing:
                stopScreenSharing();
                disconnect(false);
                break;
            // The back arrow follows the same path as the system back key.
            case R.id.actionBack:
                onBackPressed();
                break;
        }


    }

    /**
     * Sends "end_call" with an empty workspace_id only while the socket is connected; the
     * acknowledgement is ignored.
     */
    private void stopScreenSharing() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", AppSocket.WORKSPACE_USERID);
                jsonObject.put("workspace_id", "");
                jsonObject.put("remote_user_id", shareUserId);
                mSocket.emit("end_call", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * state is the overlays' current visibility, not the target: GONE slides them in and schedules
     * the two-second auto-hide again, VISIBLE slides them out now, and any other value does
     * nothing.
     */
    private void startVisibleAnimation(int state) {

        if (state == View.GONE) {
            if (top_Ofview != null && bottom_view != null) {
                Animation upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_new);
                top_Ofview.startAnimation(upAnim);
                top_Ofview.setVisibility(View.VISIBLE);

                upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                bottom_view.startAnimation(upAnim);
                bottom_view.setVisibility(View.VISIBLE);

                upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                call_time.startAnimation(upAnim);
                call_time.setVisibility(View.VISIBLE);

                startAnimation();
            }
        } else if (state == View.VISIBLE) {
            if (top_Ofview != null && bottom_view != null) {
                Animation upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                top_Ofview.startAnimation(upAnim);
                top_Ofview.setVisibility(View.GONE);

                upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                bottom_view.startAnimation(upAnim);
                bottom_view.setVisibility(View.GONE);

                upAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                call_time.startAnimation(upAnim);
                call_time.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event is passed to the gesture detector first; DOWN, MOVE and UP are consumed so
        // the view keeps sending the rest of the gesture, which the detector needs to recognise a
        // single tap.
        detector.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                return true;
        }
        return false;
    }

    final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Taps within 800 ms of the last accepted tap are ignored, and only accepted taps
            // reset the time: with taps at 10000, 10500 and 10900 ms the first and third are
            // accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                // Only landscape toggles the overlays; both hidden means they are shown, any other
                // mix means they are hidden.
                if (LANDSCAPE) {
                    if (top_Ofview.getVisibility() == View.GONE && bottom_view.getVisibility() == View.GONE) {
                        startVisibleAnimation(View.GONE);
                    } else {
                        startVisibleAnimation(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return super.onSingleTapUp(e);
        }

    });

    private void initViews() {
        marco = (ViewGroup) findViewById(R.id.marco);
        callerName = (TextView) findViewById(R.id.callerName);
        call_time = (TextView) findViewById(R.id.caller_time);
        bottom_view = (RelativeLayout) findViewById(R.id.bottom_view);
        top_Ofview = (RelativeLayout) findViewById(R.id.top_Ofview);
        actionBack = (ImageButton) findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        end_screensharing = (ImageView) findViewById(R.id.end_screensharing);
        end_screensharing.setOnClickListener(this);
        ivAudio = (ImageView) findViewById(R.id.ivAudioCall);
        ivVideo = (ImageView) findViewById(R.id.ivVideoCall);
        llVideoAudioViews = (LinearLayout) findViewById(R.id.llVideoAudioViews);
        rlConversation = (RelativeLayout) findViewById(R.id.rlConversation);
        rlSelf = (RelativeLayout) findViewById(R.id.rlSelf);
        selfImageLoader = (RelativeLayout) findViewById(R.id.selfImageLoader);
        conversationImageLoader = (RelativeLayout) findViewById(R.id.conversationImageLoader);
        selfView = (SurfaceViewRenderer) findViewById(R.id.selfView);
        convestionUserView = (SurfaceViewRenderer) findViewById(R.id.convestionUserView);
        selfUserName = (TextView) findViewById(R.id.selfUserName);
        tvSelfName = (TextView) findViewById(R.id.tvSelfName);
        conversationUserName = (TextView) findViewById(R.id.conversationUserName);
        tvConversationName = (TextView) findViewById(R.id.tvConversationName);
        selfUserPic = (ImageView) findViewById(R.id.selfUserPic);
        conversationUserPic = (ImageView) findViewById(R.id.conversationUserPic);
        ViewGroup.LayoutParams layoutParams = llVideoAudioViews.getLayoutParams();
        // The audio and video strip takes a fifth of the stored device height, e.g. 2000 pixels
        // gives 400.
        layoutParams.height = (int) (AppSocket.deviceHeight * 0.2);
        llVideoAudioViews.setLayoutParams(layoutParams);
        llVideoAudioViews.setVisibility(View.VISIBLE);
        // caller_name was filled by getBundleData, which runs before this method in onCreate.
        callerName.setText(caller_name);
        remoteVideoView = (SurfaceViewRenderer) findViewById(R.id.remote_gl_surface_view);
        // Touches on the video drive the overlay toggle through onTouch and the gesture detector.
        remoteVideoView.setOnTouchListener(this);
    }

    @Override
    protected void onPause() {
        // Every pause ends the session and sends "end_call" to the other side.
        super.onPause();
        disconnect(true);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled again here; a second cancel on a Timer has no effect.
        super.onDestroy();

        if (timer != null)
            timer.cancel();
    }

    /**
     * Seconds counter for the call timer, increased once per tick on the main thread.
     */
    int count = 0;

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 ends the session without telling the other side, code 15 ends it and sends
            // "end_call", code 99 routes audio away from the speaker to a wired headset, and code
            // 100 routes it to the speaker.
            switch (msg.what) {
                case 1:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(false);
                    break;
                case 15:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                    break;
                case 99:
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                    }
                    break;
                case 100:
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                    }
                    break;
            }

        }
    };

    /**
     * On headset plug broadcasts, state 0 sends code 100 and state 1 sends code 99 to the
     * video-call handler in HandlerHolder; any other state, including -1 when the extra is absent,
     * is ignored.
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
                            Message message = HandlerHolder.videoCallViewer.obtainMessage(100);
                            message.sendToTarget();
                        }
                        break;
                    case 1:
                        if (HandlerHolder.videoCallViewer != null) {
                            Message message = HandlerHolder.videoCallViewer.obtainMessage(99);
                            message.sendToTarget();
                        }
                        break;
                }

            }
        }
    }
}
