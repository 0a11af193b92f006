package com.torviro.troopmessenger.service;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Keeps one PeerConnection per stream type and binds incoming remote streams to the call views.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {
    public Socket mSocket;
    public boolean meCalling = false;
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    /**
     * Read as 1 for screen-share routing, 2 for video-call routing and 3 for the mixed view. It is
     * static, so every instance shares it.
     */
    public static int CALL_TYPE = 1;
    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();
    LinearLayout llVideoAudioViews;
    LinearLayout llaudioCallView;
    LinearLayout llremoteUserAudioVideo;
    boolean is_permission_accept = false;
    boolean start = false;
    public String remoteUserID;
    /**
     * Static, so it is shared across instances and outlives this service.
     */
    public static JSONObject localStream = new JSONObject();
    RelativeLayout rlScreenShareView;
    RelativeLayout rlVideoView;
    RelativeLayout rlAudioView;
    RelativeLayout rlVideoOrScreenshareView;
    SurfaceViewRenderer remoteVideoSurfaceView;
    SurfaceViewRenderer screenShareRemoteView;

    SurfaceViewRenderer convestionUserView;

    ImageView ivremoteUserAudio;
    ImageView ivremoteUserVideo;
    ImageView ivConversationVideo;
    ImageView ivConversationAudio;
    ImageView ivAudiocallMuteIcon;

    boolean isFullscreen = true;
    SurfaceViewRenderer renderer;

    private MediaStream localMediaStream;

    public static boolean isScreenShareVisible = false;

    private void visibleInvisibleMutedIcons(JSONObject data, int from) {
        if (streamObject != null && streamObject.size() > 0) {
            for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                int key = entry.getKey();
                // Key 1 holds the screen-share stream, which has no mute icons of its own.
                if (key != 1) {
                    MediaStream stream = streamObject.get(key);
                    int vedioMediasize = stream.videoTracks.size();


                    boolean videoEnable = true;
                    boolean audioEnable = true;
                    if (vedioMediasize > 0) {
                        //video muted icon
                        if (data != null && from == 0) {
                            // optInt returns 0 when "mute" is missing, so a payload without it
                            // enables the track. from 0 applies the flag to video and from 1 to
                            // audio.
                            stream.videoTracks.get(0).setEnabled(data.optInt("mute") == 0);
                        }
                        // Read back after the optional update, so the icons follow the current
                        // track state even when data is null.
                        videoEnable = stream.videoTracks.get(0).enabled();
                    }
                    if (stream.audioTracks.size() > 0) {
                        //audio muted icon
                        if (data != null && from == 1) {
                            stream.audioTracks.get(0).setEnabled(data.optInt("mute") == 0);
                        }
                        audioEnable = stream.audioTracks.get(0).enabled();
                    }
                    // Replacing the value of an existing key is not a structural change to the
                    // HashMap, so it does not break the iteration.
                    streamObject.put(key, stream);

                    // While screen share is shown, mute state goes to the conversation icons.
                    // Otherwise it goes to the remote-user icons on a video call, or the
                    // audio-call mute icon when the local stream has audio only.
                    if (isScreenShareVisible) {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            if (!videoEnable) {
                                ivConversationVideo.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationVideo.setVisibility(View.GONE);
                            }

                            if (!audioEnable) {
                                ivConversationAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationAudio.setVisibility(View.GONE);
                            }

                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                            if (!audioEnable) {
                                ivConversationAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationAudio.setVisibility(View.GONE);
                            }
                        }
                        llremoteUserAudioVideo.setVisibility(View.GONE);

                    } else {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            if (!audioEnable) {
                                ivremoteUserAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivremoteUserAudio.setVisibility(View.GONE);
                            }
                            if (!videoEnable) {
                                ivremoteUserVideo.setVisibility(View.VISIBLE);
                            } else {
                                ivremoteUserVideo.setVisibility(View.GONE);
                            }
                            llremoteUserAudioVideo.setVisibility(View.VISIBLE);

                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                            llremoteUserAudioVideo.setVisibility(View.GONE);
                            if (!audioEnable) {
                                ivAudiocallMuteIcon.setVisibility(View.VISIBLE);
                            } else {
                                ivAudiocallMuteIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-attaches every stored stream with video to its view: key 1 to the screen-share view, key
     * 2 to the conversation view while screen share is visible, otherwise to the remote video
     * view. Any exception is printed and the remaining streams are skipped.
     */
    public void setTheStreams() {
        try {
            if (streamObject != null && streamObject.size() > 0) {
                for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                    int key = entry.getKey();
                    MediaStream stream = streamObject.get(key);
                    if ((null != stream) && (stream.videoTracks.size() > 0)) {
                        switch (key) {
                            case 1:
                                stream.videoTracks.get(0).addSink(screenShareRemoteView);
                                screenShareRemoteView.setTag("screenshare");
                                if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                                    screenShareRemoteView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (isScreenShareVisible) {
                                    llVideoAudioViews.setVisibility(View.VISIBLE);
                                    stream.videoTracks.get(0).addSink(convestionUserView);
                                    convestionUserView.setTag("videocall");
                                    if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                        convestionUserView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    stream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                    remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Resets both mute flags in the given object to 0. A failed put is only printed.
     */
    public void updateTheAudioVideoMute(JSONObject newStream) {
        try {
            newStream.put("video_muted", 0);
            newStream.put("audio_muted", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the first audio and video tracks of an incoming stream and routes its video by
     * isFullscreen, CALL_TYPE and isScreenShareVisible. A stream without video only gets its audio
     * enabled.
     */
    public void updateTheRemoteStreamViews(MediaStream stream, int streamType) {
        VideoTrack videoTrack = null;
        if (stream.audioTracks.size() > 0) {
            AudioTrack audioTrack = stream.audioTracks.get(0);
            audioTrack.setEnabled(true);
        }
        if (stream.videoTracks.size() > 0) {
            videoTrack = stream.videoTracks.get(0);
            videoTrack.setEnabled(true);
        }
        if (videoTrack != null) {
            if (isFullscreen) {
                if (CALL_TYPE == 1) {
                    // On the first screen-share stream, switch from the video or audio layout to
                    // the screen-share layout. llVideoAudioViews is shown only if there is local
                    // audio or video to display beside it.
                    if (rlScreenShareView != null && rlScreenShareView.getVisibility() != View.VISIBLE) {
                        rlScreenShareView.setVisibility(View.VISIBLE);
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.GONE);

                        if (localMediaStream != null && (localMediaStream.videoTracks.size() > 0 || localMediaStream.audioTracks.size() > 0)) {
                            if (llVideoAudioViews != null && llVideoAudioViews.getVisibility() != View.VISIBLE) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                            }
                        }

                        videoTrack.addSink(screenShareRemoteView);
                        screenShareRemoteView.setTag("screenshare");
                        if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                            screenShareRemoteView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        videoTrack.addSink(screenShareRemoteView);
                        screenShareRemoteView.setTag("screenshare");
                        if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                            screenShareRemoteView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (isScreenShareVisible) {
                        if (CALL_TYPE == 3) {
                            if (llVideoAudioViews != null && llVideoAudioViews.getVisibility() != View.VISIBLE) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                            }
                        } else if (CALL_TYPE == 2) {
                            // A non-null tag marks a view as already bound. The first free view
                            // gets the track, trying the screen-share view before the conversation
                            // view.
                            if (screenShareRemoteView != null && (screenShareRemoteView.getTag() == null)) {
                                videoTrack.addSink(screenShareRemoteView);
                                screenShareRemoteView.setTag("scennshare");
                                if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                                    screenShareRemoteView.setVisibility(View.VISIBLE);
                                }
                            } else if (convestionUserView != null && (convestionUserView.getTag() == null)) {
                                videoTrack.addSink(convestionUserView);
                                convestionUserView.setTag("videocall");
                                if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                    convestionUserView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (CALL_TYPE == 2) {
                        videoTrack.addSink(remoteVideoSurfaceView);
                        remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Not fullscreen: the track goes to the single renderer instead of the full
                // layouts.
                if (CALL_TYPE == 1) {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);

                    // Detach the key-2 video from renderer before attaching the new track, so
                    // renderer draws one source.
                    for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                        int key = entry.getKey();
                        if (key == 2) {
                            MediaStream stream1 = streamObject.get(key);
                            if (stream1.videoTracks.size() > 0) {
                                stream1.videoTracks.get(0).removeSink(renderer);
                            }
                        }
                    }
                    videoTrack.addSink(renderer);

                } else if (CALL_TYPE == 2) {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);

                    // In this mode renderer gets the key-1 stream if present, else key 2, and the
                    // method returns after the first match. The incoming videoTrack itself is not
                    // attached here.
                    if (streamObject != null && streamObject.size() > 0) {
                        for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                            int key = entry.getKey();
                            if (key == 1) {
                                MediaStream stream1 = streamObject.get(key);
                                if (stream1.videoTracks.size() > 0) {
                                    stream1.videoTracks.get(0).addSink(renderer);
                                }
                                return;
                            }
                        }
                        for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                            int key = entry.getKey();
                            if (key == 2) {
                                MediaStream stream1 = streamObject.get(key);
                                if (stream1.videoTracks.size() > 0) {
                                    stream1.videoTracks.get(0).addSink(renderer);
                                }

                                return;
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Records the stream under CALL_TYPE and streamType, refreshes icons in fullscreen, then
     * schedules the view update.
     */
    private void gotRemoteStream(MediaStream stream, int streamType) {
        try {

            // Recreate the maps if they were cleared to null, so a late stream does not throw.
            if (mediaStream == null) {
                mediaStream = new HashMap<>();
            }
            if (streamObject == null) {
                streamObject = new HashMap<>();
            }

            // streamObject is keyed by the current CALL_TYPE, not by streamType, so a stream lands
            // under key 1 or 2 depending on the call mode at arrival time. setTheStreams and the
            // icon logic read those keys back as screen share (1) and video call (2).
            streamObject.put(CALL_TYPE, stream);

            if (stream != null) {
                if (mediaStream != null && mediaStream.get(streamType) != null) {
                    MediaStream previousStream = mediaStream.get(streamType);
                    // If a renegotiated stream of the same type arrives without audio, the audio
                    // track from the previous stream is carried over so audio keeps playing.
                    if (stream.audioTracks.size() == 0 && previousStream.audioTracks.size() > 0) {
                        stream.addTrack(previousStream.audioTracks.get(0));
                    }
                }
            }
            mediaStream.put(streamType, stream);

            if (isFullscreen) {
                updateViewIcons();
            }
            // Android views may only be changed on the main thread, so attaching sinks and
            // changing visibility is posted to the main looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    updateTheRemoteStreamViews(stream, streamType);
                }
            };
            mainHandler.post(myRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void socketSignalCalling() {

        try {

            // Runs on its own thread so the 2-second wait before notifying the handlers does not
            // hold up socket setup.
            final Thread t = new Thread(new Runnable() {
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
            });
            t.start();


            if (mSocket != null && mSocket.connected()) {
                try {
                    // Only the receiving side emits call_permission. The caller skips it and just
                    // waits for signals.
                    if (!meCalling) {
                        JSONObject callPermissionObj = new JSONObject();
                        callPermissionObj.put("permission", 1);
                        callPermissionObj.put("remote_user_id", remoteUserID);
                        callPermissionObj.put("user_id", WORKSPACE_USERID);
                        callPermissionObj.put("workspace_id", WORKSPACEID);
                        callPermissionObj.put("call_type", CALL_TYPE);
                        mSocket.emit("call_permission", callPermissionObj, new Ack() {
                            @Override
                            public void call(final Object... args) {
                            }
                        });
                    }


                    mSocket.on("call_signal", new Emitter.Listener() {
                        @Override
                        public void call(final Object... args) {

                            try {

                                // A payload without "type" throws here and the signal is dropped
                                // silently.
                                final JSONObject data = new JSONObject(args[0].toString());
                                String signalType = data.getString("type");
                                // Any signal from the peer counts as accepted permission,
                                // including a bare ICE candidate.
                                is_permission_accept = true;
                                switch (signalType) {
                                    case "offer":
                                        // optInt gives 0 when stream_type is absent, so such
                                        // signals use peer connection 0.
                                        onOffer(data.getJSONObject("offer"), data.optInt("stream_type"));
                                        break;
                                    case "answer":
                                        onAnswer(data.getJSONObject("answer"), data.optInt("stream_type"));
                                        break;
                                    case "candidate":
                                        JSONObject candidate = data.getJSONObject("candidate");
                                        onIceCandidateReceived(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")), data.optInt("stream_type"));
                                        break;

                                }

                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    });


                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIceCandidateReceived(IceCandidate iceCandidate, int streamType) {
        // A candidate or answer may arrive before any connection exists for this stream type, so
        // one is created first. The null check still covers the case where none is created.
        if (!rtcPeerConn.containsKey(streamType)) {
            initWebrtc(streamType);
        }
        PeerConnection conn = rtcPeerConn.get(streamType);
        if (null != conn) {
            conn.addIceCandidate(iceCandidate);
        }
    }

    public void onAnswer(JSONObject answer, int streamType) {
        try {
            if (!rtcPeerConn.containsKey(streamType)) {
                initWebrtc(streamType);
            }
            PeerConnection conn = rtcPeerConn.get(streamType);
            if (null != conn) {
                // The enum name is lower-cased, e.g. HAVE_LOCAL_OFFER becomes "have_local_offer".
                // An answer is applied only when this side has sent an offer and is waiting for
                // one.
                String state = conn.signalingState().name().trim().toLowerCase();
                if (state.equals("have_local_offer")) {
                    conn.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc") {
                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);

                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);

                        }
                    }, new SessionDescription(SessionDescription.Type.ANSWER, answer.getString("sdp")));

                } else {
                    // Only the calling side rebuilds. It closes the connection, drops its map
                    // entry and the localStream entry for this stream type, then creates a new
                    // one. The callee ignores an answer in any other state.
                    if (meCalling) {
                        // unexpected signaling state: rebuild the connection for this stream
                        conn.close();
                        rtcPeerConn.remove(streamType);
                        // localStream keys are the stream type as a string, e.g. stream type 2 is
                        // stored under "2".
                        if (localStream.has(String.valueOf(streamType)))
                            localStream.remove(String.valueOf(streamType));
                        initWebrtc(streamType);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
