package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {
    private MediaStream localMediaStream;
    public static String WORKSPACEID, WORKSPACE_USERID;
    public static int CALL_TYPE = 1;
    public String remoteUserID;


    public Socket mSocket;

    public static JSONObject localStream = new JSONObject();
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    public boolean meCalling = false;
    VideoTrack localVideoTrack;
    SurfaceViewRenderer remoteVideoSurfaceView;
    SurfaceViewRenderer selfVideoSurfaceView;
    RelativeLayout rlScreenShareView, rlVideoView, rlAudioView;
    SurfaceViewRenderer screenShareRemoteView;
    public static boolean isScreenShareVisible;
    SurfaceViewRenderer selfView;
    SurfaceViewRenderer convestionUserView;
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();



    @Override
    public void iceCondidates(String sdpMLineIndex, String usrID, int sdpMid, String remoteUserId) {

    }

    /**
     * Handles a remote offer for one stream type. Without a connection for that type, a new one is
     * built from the offer; a closed connection makes the offer a no-op.
     */
    public void onOffer(JSONObject offerobj, int type) {
        try {
            if (rtcPeerConn.containsKey(type) == false) {
                initWebRtc(type, offerobj);
                return;
            }

            PeerConnection finalConnection = rtcPeerConn.get(type);
            if (finalConnection != null) {

                String status = finalConnection.signalingState().name().toLowerCase();
                // Both sides sent offers at once. The caller (meCalling) keeps its own offer and
                // ignores the remote one. The callee drops its connection and local stream entry,
                // then rebuilds from the remote offer, so only one offer goes ahead.
                if (status.equals("have_local_offer")) {
                    if (meCalling)
                        return;
                    finalConnection.close();
                    rtcPeerConn.remove(type);
                    if (localStream.has(String.valueOf(type)))
                        localStream.remove(String.valueOf(type));
                    initWebRtc(type, offerobj);
                    return;
                }

                // setRemoteDescription and createAnswer are both asynchronous. The answer is sent
                // from onCreateSuccess, so the peer only gets it once it has been created.
                if (finalConnection.signalingState().name().trim().toLowerCase().equals("closed") == false) {
                    SessionDescription sessionDescription22 = new SessionDescription(SessionDescription.Type.OFFER, offerobj.getString("sdp"));
                    finalConnection.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), sessionDescription22);
                    finalConnection.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription2) {
                            super.onCreateSuccess(sessionDescription2);
                            // The created SDP is wrapped again as an explicit ANSWER before it is
                            // set as the local description.
                            SessionDescription sessionDescription1 = new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription2.description);
                            finalConnection.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), sessionDescription1);

                            JSONObject sbobject= new JSONObject();
                            try {
                                JSONObject object= new JSONObject();
                                // The inner "type" comes from the created description lowercased,
                                // so it reads "answer", matching the outer "type".
                                object.put("type",sessionDescription2.type.toString().toLowerCase());
                                object.put("sdp",sessionDescription2.description);

                                sbobject.put("type","answer");
                                sbobject.put("answer",object);
                                sbobject.put("user_id",WORKSPACE_USERID);
                                sbobject.put("remote_user_id",remoteUserID);
                                sbobject.put("workspace_id",WORKSPACEID);
                                // stream_type tells the peer which of its per-type connections
                                // this answer belongs to.
                                sbobject.put("stream_type",type);
                                mSocket.emit("call_signal",sbobject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();

                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);

                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, new MediaConstraints());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeScreenShare() {

        if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
            // Only the entry under key 1 is closed and dropped. The loop breaks right after
            // remove(), because another next() on this iterator after a direct map removal would
            // throw ConcurrentModificationException.
            Iterator iterator = rtcPeerConnCallType.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                int type = (int) pair.getKey();
                if (type == 1) {
                    rtcPeerConnCallType.get(type).close();
                    rtcPeerConnCallType.remove(type);
                    break;
                }
            }
        }

        isScreenShareVisible = false;

        // Picks the layout after screen sharing ends: 2 if the local stream has video, 3 if it has
        // only audio. If there is no local stream or it has no tracks, CALL_TYPE keeps its old
        // value.
        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
            CALL_TYPE = 2;
        else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0)
            CALL_TYPE = 3;

        // The views are changed on the main looper, because this method may be called from a
        // WebRTC or socket thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                MediaStream convesationStream = null;
                MediaStream screenShareing = null;
                // Key 1 holds the screen-share stream and key 2 the conversation stream. A screen
                // share in mediaStream overrides the one from streamObject, and both entries under
                // key 1 are removed. Nothing is taken when streamObject is empty.
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(1) != null) {
                        screenShareing = streamObject.get(1);
                        streamObject.remove(1);
                    }
                    if (mediaStream.get(1) != null) {
                        screenShareing = mediaStream.get(1);
                        mediaStream.remove(1);
                    }
                    if (streamObject.get(2) != null) {
                        convesationStream = streamObject.get(2);
                    }

                }

                switch (CALL_TYPE) {

                    // Video call: the conversation video and local video leave the screen-share
                    // layout's small views and go back to the full-size remote and self renderers.
                    // Each sink is removed before the new one is added, so a track never draws
                    // into a hidden view.
                    case 2:
                        rlScreenShareView.setVisibility(View.GONE);
                        rlVideoView.setVisibility(View.VISIBLE);
                        rlAudioView.setVisibility(View.GONE);
                        if (screenShareRemoteView != null) {
                            if (screenShareing != null && screenShareing.videoTracks.size() > 0) {
                                screenShareing.videoTracks.get(0).removeSink(screenShareRemoteView);
                                screenShareRemoteView.setVisibility(View.GONE);
                            }
                        }

                        if (convestionUserView != null) {
                            if (convesationStream != null && convesationStream.videoTracks.size() > 0) {
                                convesationStream.videoTracks.get(0).removeSink(convestionUserView);
                                convestionUserView.setVisibility(View.GONE);
                            }
                        }

                        if (selfView != null) {
                            if (localVideoTrack != null) {
                                localVideoTrack.removeSink(selfView);
                                selfView.setVisibility(View.GONE);
                            }
                        }

                        if (remoteVideoSurfaceView != null) {
                            if (convesationStream != null && convesationStream.videoTracks.size() > 0) {
                                convesationStream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (selfVideoSurfaceView != null) {
                            if (localVideoTrack != null) {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                selfVideoSurfaceView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    // Audio-only: only the screen-share sink is detached. There is no video to
                    // move.
                    case 3:
                        rlScreenShareView.setVisibility(View.GONE);
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.VISIBLE);
                        if (screenShareRemoteView != null) {
                            if (screenShareing != null && screenShareing.videoTracks.size() > 0) {
                                screenShareing.videoTracks.get(0).removeSink(screenShareRemoteView);
                                screenShareRemoteView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            }
        });

    }

    private void checkTheStream() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRegotiationNeeded(String type, String remoteuserId) {

    }

    @Override
    public void connectionChanges(String connstatus, String streamId, String userId) {

    }


    @Override
    public void doubleTap() {

    }

    @Override
    public void addStream(MediaStream mediaStream, String type) {

    }


    int counting = 0;

    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                // Headset events are acted on only once counting is above zero.
                if (counting > 0) {
                    counting++;
                    // state 0 is unplugged and 1 is plugged. The default -1 (extra missing) and
                    // any other value send nothing.
                    switch (state) {
                        case 0:
                            if (HandlerHolder.callerView != null)
                                HandlerHolder.callerView.obtainMessage(100).sendToTarget();
                            break;
                        case 1:
                            if (HandlerHolder.callerView != null)
                                HandlerHolder.callerView.obtainMessage(99).sendToTarget();
                            break;
                    }
                }
            }
        }
    }

}
