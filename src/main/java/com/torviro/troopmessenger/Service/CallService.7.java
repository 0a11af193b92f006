package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Service that keeps one PeerConnection per stream type and relays offers, answers and ICE
 * candidates as "call_signal" socket events. Each event carries user_id, remote_user_id,
 * workspace_id and stream_type.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {
    Context context;
    private MediaStream localMediaStream;
    public static JSONObject localStream = new JSONObject();

    public String remoteUserID;
    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;

    /**
     * Keyed by stream type as a string. While a key is present, renegotiation sends no offer for
     * that type.
     */
    public static JSONObject isOfferExist = new JSONObject();

    PeerConnectionFactory peerConnectionFactory;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    SurfaceViewRenderer renderer;
    /**
     * 2 adds audio and video tracks; 3 adds audio only and shows status in oncall_text.
     */
    public static int CALL_TYPE = 1;
    public static boolean isvideostreaming = false;
    public static boolean isScreenShareVisible = false;

    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    boolean isinDisconnected = false;
    /**
     * Counts one-second timer ticks since the link dropped; reset to 0 on CONNECTED or when the
     * timer stops.
     */
    int reconnected_time_count = 0;
    /**
     * Set by stopStreaming; once true, the reconnect timer no longer calls disconnect.
     */
    boolean is_emitted = false;
    Timer connect_timer;
    TextView reconnected_text, oncall_text;
    String stun_array_string, turn_array_string;
    boolean isaudioEnabled = true;
    public Socket mSocket;
    public boolean meCalling = false;
    boolean isFullscreen = true;

    public void connectionChanges(final int type, String state) {
        try {
            if (!state.trim().toLowerCase().equals("closed") || !state.equals("CLOSED")) {
                // State names come from IceConnectionState.name() in onIceConnectionChange, so
                // they are upper case. DISCONNECTED and FAILED start the reconnect timer;
                // CONNECTED stops it.
                if (state.equals("DISCONNECTED") && state.trim().toLowerCase().equals("disconnected") || state.equals("FAILED") && state.trim().toLowerCase().equals("failed")) {

                    setTheConntedTimer(1);

                    isinDisconnected = true;
                    // ICE callbacks arrive off the main thread, so view changes are posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null) {
                                if (CALL_TYPE == 3) {
                                    oncall_text.setText(getString(R.string.Reconnecting));
                                } else {
                                    reconnected_text.setText(getString(R.string.Reconnecting));
                                }
                                // When not fullscreen, the renderer is hidden and taken off the
                                // top Z-order while reconnecting. It is restored on CONNECTED.
                                if (!isFullscreen && renderer != null) {
                                    renderer.setZOrderOnTop(false);
                                    renderer.setVisibility(View.GONE);
                                }
                                if (CALL_TYPE == 3) {
                                    oncall_text.setVisibility(View.VISIBLE);
                                } else {
                                    reconnected_text.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                } else if (state.equals("CONNECTED") && state.trim().toLowerCase().equals("connected")) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CALL_TYPE == 3) {
                                oncall_text.setText(getString(R.string.On_Call));
                                reconnected_text.setVisibility(View.GONE);
                            } else{
                            if (reconnected_text != null) {

                                if (!isFullscreen) {

                                    if (renderer != null) {
                                        renderer.setZOrderOnTop(true);
                                        renderer.setVisibility(View.VISIBLE);
                                    }
                                }
                                reconnected_text.setVisibility(View.GONE);
                            }}
                        }
                    });

                    // A restored peer link also reconnects a dropped signaling socket, so later
                    // candidates and offers can go out.
                    if (mSocket != null && !mSocket.connected()) {
                        mSocket.connect();
                    }

                    // The count is also reset inside setTheConntedTimer(0); both run here.
                    isinDisconnected = false;
                    reconnected_time_count = 0;
                    setTheConntedTimer(0);
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    public void remoteStream(MediaStream remoteStream, int type, String remoteUserId) {
        isvideostreaming = true;

        gotRemoteStream(remoteStream, type);

    }

    /**
     * Builds the answering side of a connection for stream type `type`. It needs `offer` to hold
     * "sdp", applies it as the remote OFFER, then emits an answer over "call_signal". A failure
     * while reading the ICE server lists keeps the servers added so far and still creates the
     * connection.
     */
    public void initWebRtc(final int type, JSONObject offer) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();

        JSONArray stunArr = null;
        JSONArray turnArr = null;

        try {

            // Blank strings and the literal text "null" both mean no server list.
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {

                stunArr = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {

                turnArr = Helper.stringToJsonArray(turn_array_string);
            }
            if (stunArr != null && stunArr.length() > 0) {
                for (int i = 0; i < stunArr.length(); i++) {
                    // STUN entries use only "url"; TURN entries also use "username" and
                    // "credential". Missing keys become empty strings through optString.
                    iceServers.add(new PeerConnection.IceServer(stunArr.getJSONObject(i).optString("url")));
                }
            }
            if (turnArr != null && turnArr.length() > 0) {
                for (int i = 0; i < turnArr.length(); i++) {
                    iceServers.add(new PeerConnection.IceServer(turnArr.getJSONObject(i).optString("url"), turnArr.getJSONObject(i).optString("username"), turnArr.getJSONObject(i).optString("credential")));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same constraints are reused for renegotiation offers on this connection.
        final MediaConstraints sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("troopmessengercall") {
            @Override
            public void onIceCandidate(final IceCandidate iceCandidate) {
                try {
                    JSONObject obj_ice_candidate = new JSONObject();
                    obj_ice_candidate.put("candidate", iceCandidate.sdp);
                    obj_ice_candidate.put("sdpMid", iceCandidate.sdpMid);
                    obj_ice_candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject jobjC = new JSONObject();
                    jobjC.put("type", "candidate");
                    jobjC.put("candidate", obj_ice_candidate);
                    jobjC.put("user_id", WORKSPACE_USERID);
                    jobjC.put("remote_user_id", remoteUserID);
                    jobjC.put("workspace_id", WORKSPACEID);
                    // stream_type lets the peer match the candidate to the connection for the same
                    // type.
                    jobjC.put("stream_type", type);
                    mSocket.emit("call_signal", jobjC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try {

                    remoteStream(mediaStream, type, remoteUserID);

                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenegotiationNeeded() {
                // An offer is sent only when none is recorded for this stream type in
                // isOfferExist, the connection is already stored in rtcPeerConn, and signaling is
                // stable. Otherwise the renegotiation request is dropped.
                if (!isOfferExist.has(String.valueOf(type)) && rtcPeerConn.get(type) != null && rtcPeerConn.get(type).signalingState().name().toLowerCase().equals("stable")) {

                    rtcPeerConn.get(type).createOffer(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            // The local description result is not awaited; the offer is emitted
                            // right after.
                            rtcPeerConn.get(type).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);

                            try {

                                JSONObject jobjsd = new JSONObject();
                                jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                jobjsd.put("sdp", sessionDescription.description);

                                JSONObject jobjC = new JSONObject();
                                jobjC.put("type", "offer");
                                jobjC.put("offer", jobjsd);
                                jobjC.put("user_id", WORKSPACE_USERID);
                                jobjC.put("remote_user_id", remoteUserID);
                                jobjC.put("workspace_id", WORKSPACEID);
                                jobjC.put("stream_type", type);

                                mSocket.emit("call_signal", jobjC);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, sdpConstraints);
                }

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                connectionChanges(type, iceConnectionState.name());
                super.onIceConnectionChange(iceConnectionState);
            }

        });

        if (peerConnection != null) {
            // One local stream is shared by every peer connection in this service. The size checks
            // keep each track from being added twice.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }
            if (isScreenShareVisible) {
                if (CALL_TYPE == 3) {
                    // CALL_TYPE 3 adds only the audio track; CALL_TYPE 2 adds audio and video.
                    // Audio is then enabled or muted from isaudioEnabled.
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                }
            } else {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                }
            }

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
                if (rtcPeerConn == null) {
                    rtcPeerConn = new HashMap<>();
                }
                // A second connection for the same stream type replaces the first in the map.
                rtcPeerConn.put(type, peerConnection);
                // This map is keyed by CALL_TYPE, so a later connection with the same call type
                // overwrites the earlier one.
                rtcPeerConnCallType.put(CALL_TYPE, peerConnection);
                try {
                    // Records, under the stream type as a string key, the CALL_TYPE in force when
                    // this connection was made.
                    localStream.put(String.valueOf(type), CALL_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The incoming offer is applied as the remote description. If "sdp" is missing,
                // getString throws and the catch below leaves the connection registered with no
                // remote description and no answer sent.
                if (rtcPeerConn.get(type) != null)
                    rtcPeerConn.get(type).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                            // The answer is created only after the remote offer is set, the order
                            // WebRTC requires on the answering side.
                            rtcPeerConn.get(type).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                    super.onCreateSuccess(sessionDescription);
                                    rtcPeerConn.get(type).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                    JSONObject jobjanswer = new JSONObject();
                                    try {

                                        JSONObject jobjsd = new JSONObject();
                                        jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                        jobjsd.put("sdp", sessionDescription.description);

                                        jobjanswer.put("type", "answer");
                                        jobjanswer.put("answer", jobjsd);
                                        jobjanswer.put("user_id", WORKSPACE_USERID);
                                        jobjanswer.put("remote_user_id", remoteUserID);
                                        jobjanswer.put("workspace_id", WORKSPACEID);
                                        jobjanswer.put("stream_type", type);
                                        mSocket.emit("call_signal", jobjanswer);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCreateFailure(String s) {
                                    super.onCreateFailure(s);
                                }

                                @Override
                                public void onSetFailure(String s) {
                                    super.onSetFailure(s);
                                }

                                @Override
                                public void onSetSuccess() {
                                    super.onSetSuccess();
                                }
                            }, new MediaConstraints());
                        }
                    }, new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates an offer on the connection stored for `type` and emits it with that stream type.
     */
    private void createOffer(final boolean isRestart, final int type) {
        if (rtcPeerConn.size() > 0) {
            for (Map.Entry<Integer, PeerConnection> entry : rtcPeerConn.entrySet()) {
                int type_inner = entry.getKey();
                if (rtcPeerConn.get(type_inner) != null) {
                    final PeerConnection peerConnection = rtcPeerConn.get(type);
                    // A connection already holding an unanswered local offer is skipped, so no
                    // second offer is made for it.
                    if (peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {
                        continue;
                    }
                    final MediaConstraints mediaConstraints = new MediaConstraints();
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                    // IceRestart makes the new offer gather fresh candidates for a connection that
                    // was disconnected.
                    if (isRestart)
                        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
                    peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                            JSONObject jobjanswer = new JSONObject();
                            try {


                                JSONObject jobjsd = new JSONObject();
                                jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                jobjsd.put("sdp", sessionDescription.description);

                                jobjanswer.put("type", "offer");
                                jobjanswer.put("offer", jobjsd);
                                jobjanswer.put("user_id", WORKSPACE_USERID);
                                jobjanswer.put("remote_user_id", remoteUserID);
                                jobjanswer.put("workspace_id", WORKSPACEID);
                                jobjanswer.put("stream_type", type);

                                // When the socket is down, the offer is still set locally but
                                // never sent.
                                if (mSocket != null && mSocket.connected()) {
                                    mSocket.emit("call_signal", jobjanswer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, mediaConstraints);
                }
            }
        }
    }

    // 1 starts the reconnect timer (disconnects after 90 ticks without reconnecting), anything else stops it
    private void setTheConntedTimer(int isstart) {

        try {
            try {
                // The timer is created lazily and set to null when stopped, so the next start
                // builds a new one. A cancelled java.util.Timer cannot take new tasks.
                if (connect_timer == null)
                    connect_timer = new Timer();
                if (reconnected_text != null && isstart != 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null) {
                                reconnected_text.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                if (isstart == 1) {
                    connect_timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            reconnected_time_count++;
                            // The task runs every 1000 ms after a 1000 ms delay, so 90 ticks is
                            // about 90 seconds of not reconnecting. The check is for equality, so
                            // disconnect runs once at that tick. It is skipped once stopStreaming
                            // has set is_emitted.
                            if (reconnected_time_count == 90 && !is_emitted) {
                                Helper.isInCall = false;
                                Helper.callUserID = "";
                                Helper.callUserWorkspaceID = "";

                                disconnect(true);
                            }
                        }
                    }, 1000, 1000);
                } else {
                    if (connect_timer != null) {
                        connect_timer.cancel();
                        connect_timer = null;

                    }

                    reconnected_time_count = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null)
                                reconnected_text.setVisibility(View.GONE);
                        }
                    });

                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reset to false on both branches of stopStreaming.
     */
    public boolean stop_call = false;

    /**
     * Ends the call. It sets is_emitted first so the reconnect timer cannot disconnect a second
     * time. It notifies dummyViewerActivity with message 1, shows a toast based on connectivity,
     * then calls disconnect(meCalling) on the main thread.
     */
    private void stopStreaming() {
        try {
            try {
                is_emitted = true;

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no connectivity the toast reports the lost network; otherwise it
                        // reports the call as ended.
                        if (!Helper.getConnectivityStatus(context)) {
                            stop_call = false;

                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            showToast("Network Lost");
                        } else {
                            stop_call = false;

                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            showToast("Call ended");
                        }
                        disconnect(meCalling);
                    }
                });
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
