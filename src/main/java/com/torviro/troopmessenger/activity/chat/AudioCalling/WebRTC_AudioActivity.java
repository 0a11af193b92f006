/*
 * Runs one side of an audio-only WebRTC call, using a Socket.IO socket taken from the application
 * object to exchange offers, answers and ICE candidates as "audio_signal" events. onCreate reads
 * whether this device is the caller, starts a once-per-second duration timer, builds the peer
 * connection factory and audio source in start(), then builds the peer connection with one local
 * audio track in initVideoWebrtc(); only the caller then creates an offer. webHandler handles
 * incoming signaling messages, and it answers offers, applies answers and adds candidates on the
 * same localPeer field. disconnect(), reached from onDestroy, cancels timers, closes the
 * connection, releases renderers and the EGL context, then finishes the activity.
 */
package com.torviro.troopmessenger.activity.chat.AudioCalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class WebRTC_AudioActivity extends BaseAppCompactActivity implements View.OnClickListener {
    /**
     * Seconds shown by the call timer; it is incremented only inside the Runnable posted to the
     * main looper, so one thread reads and writes it.
     */
    int count = 0;
    /*Webrtc*/
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    EglBase rootEglBase;
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    SurfaceViewRenderer localVideoView, remoteVideoView;
    public SurfaceViewRenderer renderer;
    /**
     * localPeer is the one connection used for both offering and answering; remotePeer is not
     * assigned anywhere in this class.
     */
    PeerConnection localPeer, remotePeer;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    public VideoTrack remoteVideoTrack;
    VideoTrack localVideoTrack;
    private MediaStream localMediaStream;

    private int xDelta;
    private int yDelta;
    private int device_width;
    private int device_height;
    private MediaStream remoteMediaStream;
    List<PeerConnection.IceServer> iceServers;
    VideoSource videoSource;
    TextView timerTextView;
    /**
     * timer drives the duration display; disconnect cancels and nulls both timers, so a later
     * setTimer or start call would create a fresh Timer.
     */
    public Timer connect_timer, timer;
    Button hangup;
    TextView doctorName;
    TextView callerName;
    TextView caller_time;
    TextView defaultTV;
    TextView reconnected_text;
    int click_count = 1;
    ImageView muteAudio, endCallButton;
    boolean isFullscreen = true;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    ImageView profilePic;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    View toolbar;
    /**
     * Keys passed as audio-processing constraints when start() builds audioConstraints.
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    MediaConstraints audioConstraints;
    /**
     * True when the launching intent's "caller" extra is true; it decides whether onCreate sends
     * an offer or this side waits for one in webHandler.
     */
    boolean callerAudio = false;
    /**
     * Every send below checks for non-null and connected() first, so a signal produced while the
     * socket is down is dropped, not queued.
     */
    Socket mSocket;
    PeerConnectionFactory peerConnectionFactory;
    /**
     * Built in initVideoWebrtc and reused by createOffer, so createOffer must not run before
     * initVideoWebrtc has set it.
     */
    MediaConstraints sdpConstraints;
    int videoWidth, videoHeight, bottom_view_height, videoFps;
    private int small_video_window_height;
    MediaConstraints videoConstraints;
    VideoCapturer videoCapturer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the click listener of the end-call and mute views, which
        // onClick tells apart by view id.
        init();
        try {
            if (getIntent().getExtras() != null) {
                // A missing extra yields false, so the device defaults to the answering side.
                callerAudio = getIntent().getBooleanExtra("caller", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer starts here, before any media is connected, so the display counts from
        // activity creation.
        setTimer();
        AppSocket app = (AppSocket) getApplication();
        // The socket is shared through the application object; connect() is requested only when it
        // is not already connected so the emits below have a channel.
        mSocket = ((AppSocket) getApplication()).getSocketOn();
        if (mSocket != null) {
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        }
        // start() must run first: initVideoWebrtc and createAudioTrack use the
        // peerConnectionFactory and audioConstraints it creates.
        start();
        initVideoWebrtc();
        if (callerAudio) {
            createOffer();
        }
    }

    /**
     * Builds initials from the first character, upper-cased, of each space-separated word, e.g.
     * "ada lovelace" gives "AL"; a null or empty name, or one with no space, gives "".
     */
    private String getResult(String fullname) {
        StringBuilder nameBuilder = new StringBuilder();
        if (fullname != null) {
            if (!fullname.isEmpty()) {
                if (fullname.contains(" ")) {
                    String[] splittedFullName = fullname.split(" ");
                    for (String s : splittedFullName) {
                        char c = s.toUpperCase().charAt(0);
                        nameBuilder.append(c);
                    }
                }
            }
        }
        return nameBuilder.toString();
    }

    /**
     * msg.obj must be a JSONObject holding "signal_data" whose "type" is "offer", "answer" or
     * "candidate"; messages whose what is not 1 are ignored, and a missing key ends in the
     * JSONException catch.
     */
    Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    JSONObject signalData = jsonObject.getJSONObject("signal_data");
                    // Offer path for the answering side: apply the remote offer, create an answer,
                    // set it locally and send it back over the socket.
                    if (signalData.optString("type").equals("offer")) {
                        if (localPeer != null) {
                            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.OFFER, signalData.optString("sdp")));

                            localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                    super.onCreateSuccess(sessionDescription);
                                    localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));

                                    try {
                                        JSONObject signal_data = new JSONObject();
                                        JSONObject sendDataToSocket = new JSONObject();
                                        // SessionDescription.Type ANSWER lower-cases to "answer",
                                        // the same string the answer branch below compares against
                                        // on the other device.
                                        signal_data.put("type", sessionDescription.type.toString().toLowerCase());
                                        signal_data.put("sdp", sessionDescription.description);
                                        sendDataToSocket.put("signal_data", signal_data);
                                        if (mSocket != null) {
                                            if (mSocket.connected()) {
                                                mSocket.emit("audio_signal", sendDataToSocket);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new MediaConstraints());
                        } else {
                            // With no connection yet this only builds one; the offer carried by
                            // this message is not applied on this path.
                            initVideoWebrtc();
                        }
                    } else if (signalData.optString("type").equals("answer")) {
                        try {
                            // Caller side: the remote answer completes the exchange started by
                            // createOffer.
                            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, signalData.optString("sdp")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (signalData.optString("type").equals("candidate")) {
                        // Keys mirror what onIceCandidate sends: "id" is sdpMid, "label" is
                        // sdpMLineIndex (read as int) and "candidate" is the SDP line.
                        onIceCandidateReceived(new IceCandidate(signalData.getString("id"), signalData.getInt("label"), signalData.getString("candidate")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void init() {
        endCallButton.setOnClickListener(this);
        muteAudio.setOnClickListener(this);
    }

    public void start() {
        try {
            // One EGL context is created here and shared by the video encoder and decoder
            // factories; disconnect releases it last.
            rootEglBase = EglBase.create();
            EglBase.Context eglBaseContext = rootEglBase.getEglBaseContext();
            // PeerConnectionFactory.initialize has to run before the builder below creates the
            // factory.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(WebRTC_AudioActivity.this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
            audioConstraints = new MediaConstraints();
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
            // Level control is the only mandatory audio constraint; the echo and noise keys above
            // are optional hints.
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_LEVEL_CONTROL_CONSTRAINT, "true"));
            audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                // Speakerphone off routes audio to the earpiece, and the OS microphone mute is
                // cleared; the in-call mute button works on the track instead, not on this
                // setting.
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMicrophoneMute(false);
            }
            // createAudioTrack later assigns a new source to this field, and onDestroy disposes
            // whichever source the field holds then.
            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // Screen size in pixels is kept in fields for later layout use.
            device_height = height;
            device_width = width;
            // Normally already created by setTimer, which onCreate calls before start().
            if (timer == null) {
                timer = new Timer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from webHandler for every "candidate" message, so localPeer must already exist when
     * candidates arrive.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        // Candidate received from the remote side is handed to the local peer connection.
        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Audio in the remote stream is played by WebRTC without a sink here; the posted block only
     * touches remoteVideoTrack when the stream carries video tracks, which an offer with
     * OfferToReceiveVideo false does not ask for.
     */
    private void gotRemoteStream(MediaStream stream) {
        try {
            remoteMediaStream = stream;
            // Observer callbacks arrive off the UI thread, so the view work is posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stream.videoTracks.size() > 0) {
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(remoteVideoView);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires localPeer and sdpConstraints from initVideoWebrtc; on success the offer is set
     * locally and sent as {"signal_data":{"type":"offer","sdp":...}}, and the reply comes back
     * through webHandler's answer branch.
     */
    public void createOffer() {
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                JSONObject signal_data = new JSONObject();
                JSONObject sendDataToSocket = new JSONObject();
                try {
                    signal_data.put("type", sessionDescription.type.toString().toLowerCase());
                    signal_data.put("sdp", sessionDescription.description);
                    sendDataToSocket.put("signal_data", signal_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        mSocket.emit("audio_signal", sendDataToSocket);
                    }
                }

            }
        }, sdpConstraints);
    }

    private void setTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // Fires every 1000 ms after a 1000 ms delay on the Timer thread; the text update is posted
        // to the main looper because a TextView may only be changed on the UI thread.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String time_till_now = calculateTime(count++);
                        if (timerTextView != null) {
                            timerTextView.setText(time_till_now);
                        }
                    }
                });
            }
        }, 1000, 1000);
        if (timerTextView != null && timerTextView.getText().toString().isEmpty()) {

        }
    }

    /**
     * Splits a second count into days, hours, minutes and seconds and zero-pads the last three;
     * e.g. 3725 gives 0 days, 1 h, 2 min, 5 s, so "01:02:05", and 90061 gives "1 day :01:01:01".
     */
    public String calculateTime(long seconds) {
        long sec = seconds % 60;
        long min = (seconds % 3600) / 60;
        long hours = (seconds % 86400) / 3600;
        long days = seconds / 86400;

        String s_sec, s_min, s_hours, s_days;

        if (sec < 10) {
            s_sec = "0" + sec;
        } else {
            s_sec = String.valueOf(sec);
        }

        if (min < 10) {
            s_min = "0" + min;
        } else {
            s_min = String.valueOf(min);
        }

        if (hours < 10) {
            s_hours = "0" + hours;
            hours = Long.parseLong(s_hours);
        } else {
            s_hours = String.valueOf(hours);
        }

        if (days < 0) {
            s_days = "0" + days;
        } else {
            s_days = String.valueOf(days);
        }

        // Only a positive day count adds a prefix, "day" for exactly 1 and "days" otherwise; days
        // are not zero-padded.
        if (days > 0) {
            if (days == 1) {
                return (s_days + " day :" + s_hours + ":" + s_min + ":" + s_sec);
            }
            return (s_days + " days :" + s_hours + ":" + s_min + ":" + s_sec);

        }
        return (s_hours + ":" + s_min + ":" + s_sec);
    }

    /**
     * Builds the ICE server list (one STUN server, one TURN server with username and credential),
     * the SDP constraints asking to receive audio but not video, and the peer connection with one
     * local audio stream. Any failure is only printed, which can leave localPeer null.
     */
    private void initVideoWebrtc() {
        try {
            List<PeerConnection.IceServer> serverList = new ArrayList<>();
            JSONObject ice1 = new JSONObject();
            ice1.put("urls", "stun:stun.l.google.com:19302");
            JSONObject ice2 = new JSONObject();
            ice2.put("url", "turn:203.0.113.10:3478");
            ice2.put("credential", "TURN_PASSWORD");
            ice2.put("username", "turn_user");
            serverList.add(new PeerConnection.IceServer(ice1.optString("urls")));
            // The JSON objects only hold the server fields; optString reads them straight back
            // into IceServer instances.
            serverList.add(new PeerConnection.IceServer(ice2.optString("url"), ice2.optString("username"), ice2.optString("credential")));
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

            // The observer turns each locally gathered ICE candidate into a "candidate" message
            // using the same keys webHandler reads on the other device.
            CustomPeerConnectionObserver localPeerObserver = new CustomPeerConnectionObserver("localPeerCreation") {
                @Override
                public void onIceCandidate(IceCandidate iceCandidate) {
                    super.onIceCandidate(iceCandidate);
                    JSONObject signal_data = new JSONObject();
                    JSONObject sendDataToSocket = new JSONObject();
                    try {
                        signal_data.put("candidate", iceCandidate.sdp);
                        signal_data.put("id", iceCandidate.sdpMid);
                        signal_data.put("label", iceCandidate.sdpMLineIndex);
                        signal_data.put("type", "candidate");

                        sendDataToSocket.put("signal_data", signal_data);
                        if (mSocket != null) {
                            if (mSocket.connected()) {
                                mSocket.emit("audio_signal", sendDataToSocket);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAddStream(MediaStream mediaStream) {
                    super.onAddStream(mediaStream);
                    if (remoteVideoTrack != null && remoteVideoView != null) {
                        remoteVideoTrack.addSink(remoteVideoView);
                    }
                    gotRemoteStream(mediaStream);

                }

                @Override
                public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                    super.onIceConnectionChange(iceConnectionState);
                }
            };
            try {
                // Created with the constraints built above; the local stream then gets the single
                // audio track from createAudioTrack.
                localPeer = peerConnectionFactory.createPeerConnection(serverList, sdpConstraints, localPeerObserver);
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
                localMediaStream.addTrack(createAudioTrack());
                localPeer.addStream(localMediaStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh audio source from audioConstraints and an enabled track on it; the track is
     * kept in localAudioTrack so onClick can toggle mute.
     */
    private AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    @Override
    protected void onDestroy() {
        // disconnect closes the peer connection before the audio source it was fed by is disposed.
        disconnect();
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageEndCall:
                if (timer != null) {
                    timer.cancel();
                }
                endAudioCall();
                break;
            case R.id.image_audio_sound:
                if (muteAudio.getVisibility() == View.VISIBLE) {
                    if (localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                    } else {
                        localAudioTrack.setEnabled(true);
                    }
                }
                break;
        }
    }

    private void endAudioCall() {
    }

    /**
     * Teardown order: stop capture, close the peer connection, dispose the capturer, cancel
     * timers, release renderers, then release the EGL context they used, and finally finish(). An
     * exception in the outer try skips the remaining steps, including finish().
     */
    private void disconnect() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (localPeer != null) {
                localPeer.close();
            }

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                try {
                    videoCapturer.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared after close, so webHandler's offer branch would build a new connection
            // instead of using the closed one.
            localPeer = null;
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
            // Released after every renderer above, since they were drawing with this context.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);   //black background
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
