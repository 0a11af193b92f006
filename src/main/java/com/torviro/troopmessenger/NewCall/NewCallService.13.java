package com.torviro.troopmessenger.NewCall;
import android.app.Service;
import android.view.View;
import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Call service. peerconnectionObject maps remote user id to an object holding "toid", "id" and one
 * PeerConnection per stream type, keyed by the type as a string. streamingObject maps user id to
 * "user_id" and one MediaStream per stream type.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    /**
     * Shared static list. The entry whose user id equals WORKSPACE_USERID describes the local
     * user.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();

    public static String CALL_ID;
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;

    public static boolean isMeeting = false;

    Socket mSocket;

    public static boolean isvideostreaming = false;

    String stun_array_string, turn_array_string;
    public EglBase rootEglBase;


    VideoSource videoSource;
    AudioSource audioSource;
    PeerConnectionFactory peerConnectionFactory;
    private MediaStream localMediaStream;
    AudioTrack localAudioTrack;

    VideoTrack localVideoTrack;

    SurfaceViewRenderer selfUserSurface, remoteUserSurface, screenShareSurface;


    JSONObject streamingObject = new JSONObject();
    public JSONObject peerconnectionObject = new JSONObject();

    boolean isFullscreen = true;


    /**
     * Answers an incoming offer from toid for one stream type. If the local user is not found in
     * partcipantList, both tracks are attached but stay disabled.
     */
    public void initWebrtcWithOffer(final int stramType, JSONObject offer, String id, final String toid) {
        boolean videoAdded = true, audioAdded = true, isVideoEnabled = false, isAudioEnabled = false;

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                    videoAdded = partcipantList.get(i).getVideoAdded();
                    audioAdded = partcipantList.get(i).getAudioAdded();
                    isAudioEnabled = !partcipantList.get(i).isAudioisMuted();
                    isVideoEnabled = !partcipantList.get(i).isVideoisMuted();
                    break;
                }
            }
        }
        final List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
        try {
            JSONArray stun_array = null, turn_array = null;
            // The text "null" is treated the same as an absent value, as are empty and blank
            // strings.
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                stun_array = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                turn_array = Helper.stringToJsonArray(turn_array_string);
            }

            if (stun_array != null && stun_array.length() > 0) {
                for (int i = 0; i < stun_array.length(); i++) {
                    // STUN entries use only "url". optString yields "" when the key is missing.
                    peerIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                }
            }
            if (turn_array != null && turn_array.length() > 0) {
                for (int i = 0; i < turn_array.length(); i++) {
                    peerIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final MediaConstraints sdpConstraints = new MediaConstraints();
        // Receiving audio and video is requested even when no local track is attached, so the
        // remote side can still send both.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        final PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(peerIceServers, sdpConstraints, new CustomPeerConnectionObserver("troopmessengercall") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    JSONObject pcC1 = new JSONObject();
                    pcC1.put("candidate", iceCandidate.sdp);
                    pcC1.put("sdpMid", iceCandidate.sdpMid);
                    pcC1.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject pcC = new JSONObject();
                    pcC.put("type", "candidate");
                    pcC.put("candidate", pcC1);
                    pcC.put("from", WORKSPACE_USERID);
                    pcC.put("to", toid);
                    pcC.put("call_id", CALL_ID);
                    pcC.put("workspace_id", WORKSPACEID);
                    pcC.put("stream_type", stramType);
                    // Every candidate carries call_id, workspace_id and stream_type so the far
                    // side can route it to the matching connection.
                    mSocket.emit("call_signal", pcC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {

                try {
                    // The stream is handed on before the base observer runs. An exception from
                    // rendering is caught, so the base call is then skipped.
                    remoteStream(mediaStream, stramType, toid);
                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                connectionChanges(stramType, iceConnectionState.name(), toid);
                super.onIceConnectionChange(iceConnectionState);
            }

            // Renegotiation requests are ignored, so changing tracks later does not produce a new
            // offer from this side.
            @Override
            public void onRenegotiationNeeded() {
            }

        });

        // createPeerConnection may return null. In that case nothing is stored and no answer is
        // sent.
        if (peerConnection != null) {
            // One local stream and one audio and one video track are shared by every peer
            // connection for every remote user and stream type. They are created once and reused
            // afterwards.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }
            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            // A track is attached only while the shared stream has none of that kind, so the first
            // connection built decides what the stream carries. Later calls only change the
            // enabled flags.
            if (localMediaStream.audioTracks.size() == 0) {
                if (audioAdded)
                    localMediaStream.addTrack(localAudioTrack);
            }
            if (localMediaStream.videoTracks.size() == 0) {
                if (videoAdded) {
                    localMediaStream.addTrack(localVideoTrack);
                    // When video is added, audio is attached as well even if audioAdded is false.
                    // The enabled flags below then keep that audio silent.
                    if (localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                }
            }
            // Enabling or disabling a track controls whether media is sent. The track stays on the
            // stream, so unmuting needs no renegotiation.
            if (videoAdded) {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(isVideoEnabled);
                }
            } else {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(false);
                }
            }
            if (audioAdded) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isAudioEnabled);
                }
            } else {
                localAudioTrack.setEnabled(false);
            }

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
                if (peerconnectionObject == null)
                    peerconnectionObject = new JSONObject();
                JSONObject peerconnectionObject1 = new JSONObject();
                try {
                    // An existing entry for this user is updated in place, so a connection of
                    // another stream type for the same user is kept. A connection of the same
                    // stream type is overwritten.
                    if (peerconnectionObject.has(toid) && peerconnectionObject.optJSONObject(toid) != null) {
                        peerconnectionObject1 = peerconnectionObject.optJSONObject(toid);
                        peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                        peerconnectionObject1.put("toid", toid);
                        peerconnectionObject1.put("id", id);

                    } else {
                        peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                        peerconnectionObject1.put("toid", toid);
                        peerconnectionObject1.put("id", id);
                    }
                    peerconnectionObject.put(toid, peerconnectionObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            final JSONObject offerSDP = offer;
            try {
                // The connection is looked up again from peerconnectionObject rather than using
                // the local variable, here and in each nested callback. If another call replaces
                // the entry for the same toid and stream type before a callback runs, that
                // callback acts on the newer connection.
                if (peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType)) != null) {
                    ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                            ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                @Override
                                public void onCreateSuccess(org.webrtc.SessionDescription sessionDescription) {
                                    super.onCreateSuccess(sessionDescription);
                                    ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                    JSONObject sdpCandidate = new JSONObject();
                                    try {
                                        JSONObject sdppayload = new JSONObject();
                                        // The type name is lowercased for the signal, e.g. ANSWER
                                        // becomes "answer".
                                        sdppayload.put("type", sessionDescription.type.toString().toLowerCase());
                                        sdppayload.put("sdp", sessionDescription.description);

                                        sdpCandidate.put("type", "answer");
                                        sdpCandidate.put("answer", sdppayload);
                                        sdpCandidate.put("from", WORKSPACE_USERID);
                                        sdpCandidate.put("to", toid);
                                        sdpCandidate.put("call_id", CALL_ID);
                                        sdpCandidate.put("workspace_id", WORKSPACEID);
                                        sdpCandidate.put("stream_type", stramType);
                                        mSocket.emit("call_signal", sdpCandidate);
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
                            }, sdpConstraints);
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onCreateSuccess(org.webrtc.SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, new SessionDescription(SessionDescription.Type.OFFER, offerSDP.getString("sdp")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Marks the first participant with this id as status 1. Does nothing if the id is not in the
     * list.
     */
    private void updateTheUserCallStatus(String userid) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(userid)) {
                    partcipantList.get(i).setCallStatus(1);
                    break;
                }
            }
        }

    }

    /**
     * Builds the connection for toid through CallPeerConnectionClass. That class is given the
     * socket and this service as listener, so candidates and remote streams come back through
     * connectionChange and remoteStream.
     */
    private void initWebrtc(String id, final String toid, final int stramType) {

        boolean videoAdded = true, audioAdded = true, isVideoEnabled = false, isAudioEnabled = false;

        try {
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        videoAdded = partcipantList.get(i).getVideoAdded();
                        audioAdded = partcipantList.get(i).getAudioAdded();
                        isAudioEnabled = !partcipantList.get(i).isAudioisMuted();
                        isVideoEnabled = !partcipantList.get(i).isVideoisMuted();
                        break;
                    }
                }
            }

            final List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
            JSONArray stun_array = null, turn_array = null;
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                stun_array = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                turn_array = Helper.stringToJsonArray(turn_array_string);
            }
            try {
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        peerIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                    }
                }
                if (turn_array != null && turn_array.length() > 0) {
                    for (int i = 0; i < turn_array.length(); i++) {
                        peerIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            MediaConstraints sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

            org.webrtc.PeerConnection peerConnection = new CallPeerConnectionClass(peerConnectionFactory, peerIceServers, sdpConstraints, stramType, CALL_ID, WORKSPACEID, WORKSPACE_USERID, mSocket, NewCallService.this, 0, toid, isMeeting).callCandidates();
            // If no connection could be built, nothing is stored for toid.
            if (peerConnection == null) {
                return;
            }
            if (localMediaStream == null) {
                // The shared stream takes its label from whichever method creates it first: "true"
                // here, "TroopMessenger" in initWebrtcWithOffer.
                localMediaStream = peerConnectionFactory.createLocalMediaStream("true");
            }
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }
            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            if (localMediaStream.audioTracks.size() == 0) {
                if (audioAdded)
                    localMediaStream.addTrack(localAudioTrack);
            }
            if (localMediaStream.videoTracks.size() == 0) {
                if (videoAdded) {
                    localMediaStream.addTrack(localVideoTrack);
                    if (localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                }
            }
            if (videoAdded) {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(isVideoEnabled);
                }
            } else {
                localVideoTrack.setEnabled(false);
            }
            if (audioAdded) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isAudioEnabled);
                }
            } else {
                localAudioTrack.setEnabled(false);
            }

            peerConnection.addStream(localMediaStream);
            if (peerconnectionObject == null)
                peerconnectionObject = new JSONObject();
            JSONObject peerconnectionObject1 = new JSONObject();
            try {
                if (peerconnectionObject.has(toid) && peerconnectionObject.optJSONObject(toid) != null) {
                    peerconnectionObject1 = peerconnectionObject.optJSONObject(toid);
                    peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                    peerconnectionObject1.put("toid", toid);
                    peerconnectionObject1.put("id", id);

                } else {
                    peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                    peerconnectionObject1.put("toid", toid);
                    peerconnectionObject1.put("id", id);
                }
                peerconnectionObject.put(toid, peerconnectionObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three renderers share one EglBase context, which must exist before init. The surfaces
     * must already be assigned.
     */
    private void initVideo() {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        selfUserSurface.init(rootEglBase.getEglBaseContext(), null);
        selfUserSurface.setMirror(false);
        selfUserSurface.setEnableHardwareScaler(true);
        // The self view is drawn on top and the remote view as a media overlay, so the small self
        // view stays above the remote video.
        selfUserSurface.setZOrderOnTop(true);
        selfUserSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        remoteUserSurface.init(rootEglBase.getEglBaseContext(), null);
        remoteUserSurface.setMirror(false);
        remoteUserSurface.setEnableHardwareScaler(true);
        remoteUserSurface.setZOrderMediaOverlay(true);
        remoteUserSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        screenShareSurface.init(rootEglBase.getEglBaseContext(), null);
        screenShareSurface.setMirror(false);
        screenShareSurface.setEnableHardwareScaler(true);
        // FIT shows the whole frame with letterboxing. The other views use FILL and crop.
        screenShareSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        // Replays streams that arrived before the views were ready.
        if (streamingObject != null && streamingObject.length() > 0) {
            setTheStreamingToViews();
        }

    }

    /**
     * Counts participants with call status 1 and at least one of audio or video added. Above 2,
     * only the first type 2 stream found is rendered. Otherwise every type 1 and type 2 stream of
     * every user is rendered.
     */
    private void setTheStreamingToViews() {
        try {
            int noOfParticipants = 0;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getCallStatus() == 1) {
                        if ((partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded())) {
                            noOfParticipants += 1;
                        }
                    }
                }

            }

            if (noOfParticipants > 2) {
                for (Iterator<String> it = streamingObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key != null && streamingObject.optJSONObject(key) != null && streamingObject.optJSONObject(key).has(String.valueOf(2))) {
                        gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(2)), 2, key);
                        break;
                    }
                }
            } else {

                for (Iterator<String> it = streamingObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key != null && streamingObject.optJSONObject(key) != null) {
                        if (streamingObject.optJSONObject(key).has(String.valueOf(1))) {
                            gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(1)), 1, key);
                        }
                        if (streamingObject.optJSONObject(key).has(String.valueOf(2))) {
                            gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(2)), 2, key);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void connectionChange(int s, String state, String toId) {
        connectionChanges(s, state, toId);
    }

    @Override
    public void remoteStream(MediaStream mediaStream, int streamType, String toid) {
        // Set for any remote stream, even one with audio only.
        isvideostreaming = true;
        gotRemoteStream(mediaStream, streamType, toid);
    }


    /**
     * Stores the stream under toid and stream type, then renders it. A null stream or toid is
     * ignored.
     */
    private void gotRemoteStream(MediaStream mediaStream, int streamType, String toid) {
        if (mediaStream != null && toid != null) {
            if (streamingObject == null)
                streamingObject = new JSONObject();
            // If a stream of this type was already stored for the user, tracks it had are carried
            // over when the new stream lacks them. For example, a new video-only stream keeps the
            // earlier audio track.
            if (streamingObject != null && streamingObject.has(toid) && streamingObject.optJSONObject(toid) != null && streamingObject.optJSONObject(toid).has(String.valueOf(streamType)) && streamingObject.optJSONObject(toid).opt(String.valueOf(streamType)) != null) {
                MediaStream mediaStream1 = (MediaStream) streamingObject.optJSONObject(toid).opt(String.valueOf(streamType));
                if (mediaStream1 != null) {
                    if (mediaStream.audioTracks.size() == 0 && mediaStream1.audioTracks.size() > 0) {
                        mediaStream.addTrack(mediaStream1.audioTracks.get(0));
                    }
                    if (mediaStream.videoTracks.size() == 0 && mediaStream1.videoTracks.size() > 0) {
                        mediaStream.addTrack(mediaStream1.videoTracks.get(0));
                    }
                    // Only the first audio track is meant to remain.
                    if (mediaStream.audioTracks.size() > 1) {
                        for (int i = 0; i < mediaStream.audioTracks.size(); i++) {
                            if (i != 0) {
                                mediaStream.audioTracks.remove(i);
                            }
                        }
                    }
                }
            }
            // The first stream from a user creates that user's entry. Later streams replace only
            // their own stream type.
            if (streamingObject != null && !streamingObject.has(toid)) {
                try {
                    JSONObject streamObject = new JSONObject();
                    streamObject.put("user_id", toid);
                    streamObject.put(String.valueOf(streamType), mediaStream);
                    if (streamingObject == null)
                        streamingObject = new JSONObject();
                    streamingObject.put(toid, streamObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (streamingObject != null && streamingObject.has(toid)) {
                    try {
                        streamingObject.optJSONObject(toid).put(String.valueOf(streamType), mediaStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Outside fullscreen the stream is only stored, and setTheStreamingToViews renders it
            // later.
            if (isFullscreen) {
                updateTheStreams(mediaStream, toid, streamType);
            }
        }
    }



}
