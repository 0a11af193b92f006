/*
 * Builds one WebRTC peer connection to a remote user and relays its signaling over a Socket.IO
 * socket. The constructor only stores the factory, ICE servers, constraints and call identifiers.
 * callCandidates must then be called to create the connection, which it keeps in a field and
 * returns. The connection's observer sends each local ICE candidate, and on renegotiation a newly
 * created offer, as "call_signal" events tagged with user, remote user, workspace and stream type.
 * It also forwards remote streams and ICE state changes to the listener.
 */
package com.torviro.troopmessenger.CustomView;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;

import io.socket.client.Socket;

import java.util.List;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class CallPeerConnectionRemote {
    PeerConnectionFactory peerConnectionFactory;
    List<PeerConnection.IceServer> iceServers;
    MediaConstraints mediaConstraints;
    /**
     * Sent as stream_type in every emitted signal and passed to both listener callbacks.
     */
    int streamType;
    String remoteUserID;
    String WORKSPACEID;
    String WORKSPACE_USERID;
    Socket mSocket;
    /**
     * Stays null until the factory returns inside callCandidates; the renegotiation handler reads
     * it through this field.
     */
    PeerConnection peerConnection = null;
    PeerconnectionListeners peerconnectionListeners;


    /**
     * Stores its arguments without creating anything. sdpConstraints serves both as the connection
     * constraints and as the constraints for every offer created later.
     */
    public CallPeerConnectionRemote(PeerConnectionFactory peerConnectionFactory, List<PeerConnection.IceServer> iceServers, MediaConstraints sdpConstraints, int streamType, String remoteUserID, String workspaceId, String userID, Socket mSocket, PeerconnectionListeners peerconnectionListeners) {
        this.peerConnectionFactory = peerConnectionFactory;
        this.iceServers = iceServers;
        this.mediaConstraints = sdpConstraints;
        this.remoteUserID = remoteUserID;
        this.WORKSPACEID = workspaceId;
        this.WORKSPACE_USERID = userID;
        this.mSocket = mSocket;
        this.streamType = streamType;
        this.peerconnectionListeners = peerconnectionListeners;
    }

    /**
     * The observer is attached at creation, so every callback from this connection uses this
     * object's socket, identifiers and listener.
     */
    public PeerConnection callCandidates(){
        // Creating remote peer connection
        peerConnection = peerConnectionFactory.createPeerConnection(iceServers, mediaConstraints, new CustomPeerConnectionObserver("troopmessengercall"){

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    // A candidate produced while the socket is missing or disconnected is dropped,
                    // not queued for later.
                    if (mSocket==null||!mSocket.connected()){
                        return;
                    }

                    // The inner object uses the standard ICE candidate field names candidate,
                    // sdpMid and sdpMLineIndex, so the peer can rebuild the candidate.
                    JSONObject candidate = new JSONObject();
                    candidate.put("candidate", iceCandidate.sdp);
                    candidate.put("sdpMid",iceCandidate.sdpMid);
                    candidate.put("sdpMLineIndex",iceCandidate.sdpMLineIndex);

                    JSONObject message = new JSONObject();
                    message.put("type","candidate");
                    message.put("candidate",candidate);
                    message.put("user_id",WORKSPACE_USERID);
                    message.put("remote_user_id",remoteUserID);
                    message.put("workspace_id",WORKSPACEID);
                    message.put("stream_type",streamType);
                    mSocket.emit("call_signal",message);
                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {

                // The stream reaches the listener before the base observer's handling runs.
                peerconnectionListeners.remoteStream(mediaStream,streamType,"");

                super.onAddStream(mediaStream);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
                // Passes the state's enum name, for example CONNECTED or FAILED, with the literal
                // "id" as the third argument.
                peerconnectionListeners.connectionChange(streamType,iceConnectionState.name(),"id");
            }

            @Override
            public void onRenegotiationNeeded() {
                // Guards against a renegotiation callback arriving before createPeerConnection has
                // returned and assigned the field.
                if (peerConnection != null) {
                    peerConnection.createOffer(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            // The offer is applied and sent only when signaling is stable;
                            // otherwise it is discarded. Example: state HAVE_LOCAL_OFFER
                            // lowercases to "have_local_offer", fails the check, and nothing is
                            // set or emitted.
                            if (peerConnection.signalingState().name().toLowerCase().equals("stable")){
                                // The local description is set before the offer is emitted,
                                // without waiting for this call's result.
                                peerConnection.setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);

                                try {
                                    if (mSocket!=null&&mSocket.connected()){
                                        JSONObject description = new JSONObject();
                                        // Lowercasing SessionDescription.Type gives "offer" for a
                                        // description made by createOffer.
                                        description.put("type",sessionDescription.type.toString().toLowerCase());
                                        description.put("sdp",sessionDescription.description);

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("type","offer");
                                        jsonObject.put("offer",description);
                                        jsonObject.put("user_id",WORKSPACE_USERID);
                                        jsonObject.put("remote_user_id",remoteUserID);
                                        jsonObject.put("workspace_id",WORKSPACEID);
                                        jsonObject.put("stream_type",streamType);
                                        mSocket.emit("call_signal",jsonObject);
                                    }
                                } catch (Exception e) {
                                    Helper.Companion.printExceptions(e);
                                }
                            }
                        }
                    }, mediaConstraints);
                }
            }
        });

        return peerConnection;
    }
}
