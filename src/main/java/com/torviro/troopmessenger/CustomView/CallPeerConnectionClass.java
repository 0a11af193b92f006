/*
 * Creates one WebRTC PeerConnection to a single remote user and relays its outgoing signalling
 * over a socket.io socket. The constructor only stores the factory, ICE servers, constraints, ids,
 * socket and listener; callCandidates builds the connection and attaches an observer. The observer
 * sends each local ICE candidate and each generated offer as a "call_signal" event carrying from,
 * to, call_id, workspace_id and stream_type. It also reports remote streams and ICE state changes
 * to the listener, tagged with streamType and toID. The negotiate flag is shared between
 * onRenegotiationNeeded and the offer callbacks.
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
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;

public class CallPeerConnectionClass {

    /**
     * Set while an offer is being created, so repeated renegotiation callbacks are ignored until
     * it clears.
     */
    boolean negotiate=false;
    PeerconnectionListeners peerconnectionListeners;
    PeerConnectionFactory peerConnectionFactory;
    List<PeerConnection.IceServer> iceServers;
    MediaConstraints mediaConstraints;
    /**
     * Stays null until callCandidates runs, and is replaced on each call.
     */
    PeerConnection peerConnection =null;
   int streamType;
   String callid;
   String WORKSPACE_USERID;
   String WORKSPACEID;
   String toID;
   Socket mSocket;
   boolean isMeeting;
   int initcount;

    /**
     * Only stores its arguments; no connection exists, and no callbacks can fire, until
     * callCandidates is called.
     */
    public CallPeerConnectionClass(PeerConnectionFactory peerConnectionFactory, List<PeerConnection.IceServer> iceServers, MediaConstraints sdpConstraints, int streamType, String call_id, String WORKSPACE_ID, String WORKSPACE_UESRID, Socket socket, PeerconnectionListeners peerconnectionListeners,int count,String toid,boolean ismeeting) {
        this.initcount=count;
        this.isMeeting=ismeeting;
        this.peerConnectionFactory=peerConnectionFactory;
        this.iceServers=iceServers;
        this.mediaConstraints=sdpConstraints;
        this.callid=call_id;
        this.toID=toid;
        this.WORKSPACEID=WORKSPACE_ID;
        this.WORKSPACE_USERID=WORKSPACE_UESRID;
        this.mSocket=socket;
        this.streamType=streamType;
        this.peerconnectionListeners=peerconnectionListeners;
    }
    public PeerConnection callCandidates(){

        // The callbacks read the peerConnection field rather than a captured local, so they act on
        // the connection most recently created by this object.
        peerConnection =  peerConnectionFactory.createPeerConnection(iceServers, mediaConstraints, new CustomPeerConnectionObserver("troopmessengercall"){

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {


                    // A candidate produced while the socket is null or disconnected is not sent,
                    // and it is not kept for later.
                    if (mSocket != null) {
                         if (mSocket.connected()) {

                             JSONObject iceObject = new JSONObject();
                             // The candidate is sent as its sdp string, media id and m-line index,
                             // nested under "candidate" in the outer message.
                             iceObject.put("candidate", iceCandidate.sdp);
                             iceObject.put("sdpMid", iceCandidate.sdpMid);
                             iceObject.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);


                             JSONObject jsonObj = new JSONObject();
                             jsonObj.put("type", "candidate");
                             jsonObj.put("candidate", iceObject);
                             jsonObj.put("from", WORKSPACE_USERID);
                             jsonObj.put("to", toID);
                             jsonObj.put("call_id", callid);
                             jsonObj.put("workspace_id", WORKSPACEID);
                             jsonObj.put("stream_type", streamType);
                             mSocket.emit("call_signal", jsonObj);
                         }

                    }


                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }

            }
            @Override
            public void onAddStream(MediaStream mediaStream) {
                // The listener gets the remote stream together with this connection's stream type
                // and peer id, before the base observer runs.
                peerconnectionListeners.remoteStream(mediaStream,streamType,toID);
                super.onAddStream(mediaStream);
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                super.onRemoveStream(mediaStream);
            }


            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                super.onSignalingChange(signalingState);

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);

                // The state is passed by enum name, for example "CONNECTED" or "FAILED".
                peerconnectionListeners.connectionChange(streamType,iceConnectionState.name(),toID);

            }

            @Override
            public void onRenegotiationNeeded() {
                // Keeps only one offer in flight. The flag is cleared on create success, create
                // failure, set failure, an error while sending, or a state that is not stable.
                if(negotiate){
                    return;
                }
                negotiate = true;
                // The state name is lowercased before the comparison: HAVE_LOCAL_OFFER becomes
                // "have_local_offer", which is not "stable", so no offer is made and the flag is
                // cleared.
                if(peerConnection != null && (!peerConnection.signalingState().name().trim().toLowerCase().equals("stable"))){
                    negotiate = false;
                    return;
                }
                if(peerConnection != null) {
                    // This local variable hides the field, so the offer always asks to receive
                    // both audio and video, whatever constraints were passed in.
                    MediaConstraints mediaConstraints = new MediaConstraints();
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

                    peerConnection.createOffer(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            // The flag clears as soon as the offer exists, before the local
                            // description is applied and before the offer is sent.
                            negotiate = false;
                            // setLocalDescription gets a plain observer, so the onSetFailure
                            // override below applies only to the createOffer observer.
                            peerConnection.setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                            try {
                                if (mSocket != null) {
                                    if (mSocket.connected()) {

                                        JSONObject offerObject = new JSONObject();
                                        // The enum type is lowercased for the payload, so OFFER is
                                        // sent as "offer".
                                        offerObject.put("type", sessionDescription.type.toString().toLowerCase());
                                        offerObject.put("sdp", sessionDescription.description);

                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("type", "offer");
                                        jsonObj.put("offer", offerObject);
                                        jsonObj.put("from", WORKSPACE_USERID);
                                        jsonObj.put("to", toID);
                                        jsonObj.put("call_id", callid);
                                        jsonObj.put("workspace_id", WORKSPACEID);
                                        jsonObj.put("stream_type", streamType);
                                        mSocket.emit("call_signal", jsonObj);


                                    }

                                }

                            } catch (Exception e) {
                                negotiate = false;
                                Helper.Companion.printExceptions(e);
                            }

                        }

                        @Override
                        public void onCreateFailure(String s) {
                            negotiate = false;
                            super.onCreateFailure(s);
                        }

                        @Override
                        public void onSetFailure(String s) {
                            negotiate = false;
                            super.onSetFailure(s);
                        }
                    }, mediaConstraints);


                }
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
                super.onAddTrack(rtpReceiver, mediaStreams);
            }
        });
             return peerConnection;

    }




}
