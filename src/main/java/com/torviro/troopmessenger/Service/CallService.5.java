package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Service that holds a call's WebRTC connections and views and talks to the server over the app
 * socket. Peer connections are kept per slot (1 or 2) in rtcPeerConn, and localStream records
 * which call type each slot carries.
 */
public class CallService extends Service implements View.OnClickListener,
        TouchLisiners,PeerconnectionListeners{



    /**
     * Static, so the slot-to-call-type map is shared by all instances. Keys are the slot number as
     * text; for example {"1":3} means slot 1 carries an audio call.
     */
    public static JSONObject localStream = new JSONObject();

    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    public String caller_name;

    /**
     * 1 screen share, 2 video, 3 audio, as used in the switch of emitStreamRequestPermission.
     * Starts at 1.
     */
    public static int CALL_TYPE = 1;

    public static boolean isScreenShareVisible = false;

    ImageView ivVideoCall,ivAudioCall,ivExpandView;
    SurfaceViewRenderer selfVideoSurfaceView,convestionUserView,selfView,remoteVideoSurfaceView,screenShareRemoteView;
    LinearLayout llVideoAudioViews;
    RelativeLayout rlVideoView,rlAudioView,rlScreenShareView,bottom_view;
    RelativeLayout conversationImageLoader,selfImageLoader;
    TextView tvConversationName,tvSelfName;

    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;

    public Socket mSocket;


    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    /**
     * rtcPeerConnCallType and streamObject entries are removed by call type (3), not by slot
     * number.
     */
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();

    private MediaStream localMediaStream;

    Drawable audioImageDrawable = null;

    boolean isaudioEnabled = true;

    boolean isFullscreen = true;

    boolean start = false;

    /**
     * Asks the server over "stream_permission" for a call type (1 screen share, 2 video, 3 audio).
     * When the ack grants it and reuqsetPermission is 1, this switches CALL_TYPE, rebuilds the
     * peer connection for video or audio, and rearranges the call layout.
     */
    private void emitStreamRequestPermission(int reuqsetPermission,int calltype){
        try {
            // Nothing is sent while the socket is missing or disconnected, and the caller gets no
            // sign of it.
            if (mSocket != null && mSocket.connected()) {
                JSONObject reqObju = new JSONObject();
                reqObju.put("user_id", WORKSPACE_USERID);
                reqObju.put("remote_user_id", remoteUserID);
                reqObju.put("workspace_id", WORKSPACEID);
                reqObju.put("call_type", calltype);
                reqObju.put("permission", reuqsetPermission);
                mSocket.emit("stream_permission", reqObju, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args != null){
                            if (args != null && args.length > 0) {
                                // Both a real null and the literal text "null" mean there is no
                                // message to show.
                                if (args[0] != null && !args[0].equals("null")) {
                                    showToast((String) args[0]);
                                }
                                // The grant flag is compared as lowercased text, so Boolean true
                                // and the strings "true" or "TRUE" all count as granted.
                                if (args[1].toString().toLowerCase().equals("true")){
                                    // The ack arrives on the socket's thread, but the view changes
                                    // below must run on the main thread, hence the post to the
                                    // main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int offerPeerType = 1;
                                            // Any other permission value leaves CALL_TYPE and the
                                            // layout untouched; only the toast above is shown.
                                            if (reuqsetPermission == 1){ /*Permission granted*/
                                                    int oldtypef = CALL_TYPE;
                                                    // CALL_TYPE is static, so the new type is seen by
                                                    // every instance and by the initWebrtc check below.
                                                    CALL_TYPE = calltype;

                                                    MediaStream stream = null;
                                                    // After the loop, stream holds the last entry
                                                    // HashMap iteration reaches. With one remote peer
                                                    // that is its only stream. It stays null when
                                                    // mediaStream is empty.
                                                    if (mediaStream != null && mediaStream.size() > 0){
                                                        for (Map.Entry<Integer, MediaStream> entry : mediaStream.entrySet()) {
                                                            int key = entry.getKey();
                                                            stream = mediaStream.get(key);
                                                        }
                                                    }

                                                    // When slot 1 carries an audio call (3) and video
                                                    // (2) is being granted, that connection is closed
                                                    // and its type-3 entries are dropped. initWebrtc
                                                    // below then builds a fresh video connection in slot
                                                    // 1 instead of reusing the audio-only one.
                                                    if (localStream!= null && localStream.optInt("1") == 3 && calltype == 2){
                                                        // The connection is closed and removed only while
                                                        // its signaling state is not "closed". A connection
                                                        // that is already closed stays in rtcPeerConn.
                                                        if (rtcPeerConn.get(1) != null && !rtcPeerConn.get(1).signalingState().name().trim().toLowerCase().equals("closed")){
                                                            rtcPeerConn.get(1).close();
                                                            rtcPeerConn.remove(1);
                                                        }
                                                        if (streamObject != null && streamObject.size() > 0){
                                                            if (streamObject.get(3) != null){
                                                                streamObject.remove(3);
                                                            }
                                                        }
                                                        if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0){
                                                            if (rtcPeerConnCallType.get(3) != null){
                                                                rtcPeerConnCallType.remove(3);
                                                            }
                                                        }
                                                        if (localStream != null && localStream.has("1")) {
                                                            localStream.remove("1");
                                                        }
                                                        offerPeerType = 1;

                                                    }else {
                                                        // Whenever the branch above is not taken, the offer
                                                        // goes to slot 2, even if nothing is torn down here.
                                                        // Slot 1 is chosen only when its audio call is being
                                                        // turned into video.
                                                        if (localStream != null && localStream.optInt("2") == 3 && calltype == 2){
                                                            if (rtcPeerConn.get(2) != null && !rtcPeerConn.get(2).signalingState().name().trim().toLowerCase().equals("closed")){
                                                                rtcPeerConn.get(2).close();
                                                                rtcPeerConn.remove(2);
                                                            }
                                                            if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0){
                                                                if (rtcPeerConnCallType.get(3) != null){
                                                                    rtcPeerConnCallType.remove(3);
                                                                }
                                                            }
                                                            if (streamObject != null && streamObject.size() > 0){
                                                                if (streamObject.get(3) != null){
                                                                    streamObject.remove(3);
                                                                }
                                                            }
                                                            if (localStream != null && localStream.has("2")) {
                                                                localStream.remove("2");
                                                            }
                                                        }
                                                        offerPeerType = 2;
                                                    }

                                                    // Screen share (1) never starts a new peer
                                                    // connection here. Only video (2) and audio (3) call
                                                    // initWebrtc, with the slot chosen above.
                                                    if (CALL_TYPE != 1) {
                                                        initWebrtc(offerPeerType);
                                                    }

                                                switch (calltype) {
                                                    case 1: // Screen share
                                                        isScreenShareVisible = true;
                                                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                                                            bottom_view.setVisibility(View.GONE);

                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                                                            // Speakerphone is forced on only when no wired
                                                            // headset and no Bluetooth device is in use, so
                                                            // sound is not pulled away from a headset.
                                                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                                                audioManager.setSpeakerphoneOn(true);
                                                            }
                                                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            bottom_view.setVisibility(View.VISIBLE);
                                                        } else {
                                                            bottom_view.setVisibility(View.VISIBLE);
                                                        }

                                                        // The expand button is offered only in landscape.
                                                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                            ivExpandView.setVisibility(View.VISIBLE);
                                                        } else {
                                                            ivExpandView.setVisibility(View.GONE);
                                                        }

                                                        if (isFullscreen) {
                                                            if (localVideoTrack != null && rlVideoView.getVisibility() == View.VISIBLE) {
                                                                // Tracks are detached from the large renderers
                                                                // before those are hidden, then attached to the
                                                                // small selfView and convestionUserView below. This
                                                                // way each track draws only into a view that is on
                                                                // screen.
                                                                localVideoTrack.removeSink(selfVideoSurfaceView);
                                                                selfVideoSurfaceView.setVisibility(View.GONE);
                                                            }
                                                            if (stream != null && stream.videoTracks.size()>0){
                                                                if (rlVideoView.getVisibility() == View.VISIBLE){
                                                                    stream.videoTracks.get(0).removeSink(remoteVideoSurfaceView);
                                                                    remoteVideoSurfaceView.setVisibility(View.GONE);
                                                                }
                                                            }

                                                            rlVideoView.setVisibility(View.GONE);
                                                            rlAudioView.setVisibility(View.GONE);
                                                            rlScreenShareView.setVisibility(View.VISIBLE);

                                                            // With local video on, the toggle buttons and image
                                                            // loaders are hidden. With video off, the video
                                                            // button shows, and the loaders show only if the
                                                            // microphone track is enabled.
                                                            if (localVideoTrack != null && localVideoTrack.enabled()) {
                                                                ivVideoCall.setVisibility(View.GONE);
                                                                ivAudioCall.setVisibility(View.GONE);
                                                                setTheAudioViews(false,offerPeerType);
                                                            }else {
                                                                ivVideoCall.setVisibility(View.VISIBLE);
                                                                if (localAudioTrack != null && localAudioTrack.enabled()){
                                                                    ivAudioCall.setVisibility(View.GONE);
                                                                    setTheAudioViews(true,offerPeerType);
                                                                }else {
                                                                    ivAudioCall.setVisibility(View.VISIBLE);
                                                                }

                                                            }

                                                            if (localVideoTrack != null && !localVideoTrack.enabled()) {
                                                                if (localAudioTrack != null && localAudioTrack.enabled()){
                                                                    ivAudioCall.setVisibility(View.GONE);
                                                                    setTheAudioViews(true,offerPeerType);
                                                                } else {
                                                                    ivAudioCall.setVisibility(View.VISIBLE);
                                                                }

                                                            }

                                                            // The small preview strip appears only while the
                                                            // local side sends audio or video; otherwise it is
                                                            // hidden.
                                                            if ((localVideoTrack != null && localVideoTrack.enabled()) || (localAudioTrack != null && localAudioTrack.enabled())) {// If local has any video or audio
                                                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                                                if (localVideoTrack != null && localVideoTrack.enabled()) { // If local has a video track
                                                                    localVideoTrack.addSink(selfView);
                                                                    if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                                                        selfView.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                if (stream != null && stream.videoTracks.size()>0){

                                                                    stream.videoTracks.get(0).addSink(convestionUserView);
                                                                    convestionUserView.setTag("videocall");
                                                                    if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                                                        convestionUserView.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                            } else { // If local user doesn't have any audio or video.
                                                                llVideoAudioViews.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        break;
                                                    case 2: // Video call
                                                        if (isFullscreen) {

                                                            if (bottom_view != null && bottom_view.getVisibility() == View.VISIBLE){
                                                                bottom_view.setVisibility(View.GONE);
                                                            }
                                                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                ivExpandView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }

                                                            // Same rule as for screen share: speakerphone only
                                                            // without a wired headset or Bluetooth.
                                                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                                                audioManager.setSpeakerphoneOn(true);
                                                            }

                                                            if (isScreenShareVisible){

                                                                setTheAudioViews(false,offerPeerType);
                                                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                                                                rlScreenShareView.setVisibility(View.VISIBLE);
                                                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                                                rlAudioView.setVisibility(View.GONE);
                                                                rlVideoView.setVisibility(View.GONE);

                                                                if (localVideoTrack != null){
                                                                    // Granting video turns the local camera track back
                                                                    // on even if it was disabled before.
                                                                    localVideoTrack.setEnabled(true);
                                                                    if (isFullscreen){
                                                                        localVideoTrack.addSink(selfView);
                                                                        if (selfView != null && selfView.getVisibility() != View.VISIBLE){
                                                                            selfView.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                }

                                                            }else {
                                                                rlAudioView.setVisibility(View.GONE);
                                                                rlVideoView.setVisibility(View.VISIBLE);
                                                                rlScreenShareView.setVisibility(View.GONE);
                                                                // Both remote renderers lose their "videocall" tag.
                                                                // Only remoteVideoSurfaceView gets it back below,
                                                                // and only when the remote stream has video.
                                                                convestionUserView.setTag(null);
                                                                screenShareRemoteView.setTag(null);

                                                                if (localVideoTrack != null) {
                                                                    localVideoTrack.setEnabled(true);
                                                                    if (isFullscreen){
                                                                        localVideoTrack.addSink(selfVideoSurfaceView);
                                                                    }
                                                                }
                                                                if (stream != null && stream.videoTracks.size()>0){
                                                                    stream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                                                    remoteVideoSurfaceView.setTag("videocall");
                                                                }
                                                            }
                                                            ivVideoCall.setVisibility(View.GONE);
                                                            ivAudioCall.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    case 3: // Audio call
                                                        if (isScreenShareVisible) {
                                                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                ivExpandView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }

                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);

                                                            rlScreenShareView.setVisibility(View.VISIBLE);
                                                            llVideoAudioViews.setVisibility(View.VISIBLE);
                                                            rlAudioView.setVisibility(View.GONE);
                                                            rlVideoView.setVisibility(View.GONE);

                                                            ivVideoCall.setVisibility(View.VISIBLE);
                                                            // The microphone takes the stored mute state instead
                                                            // of being switched on, so a muted user stays muted
                                                            // after moving to audio.
                                                            localAudioTrack.setEnabled(isaudioEnabled);

                                                            setTheAudioViews(true,offerPeerType);

                                                        } else {

                                                            if (ivExpandView != null && ivExpandView.getVisibility() == View.VISIBLE){
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }
                                                            rlAudioView.setVisibility(View.VISIBLE);
                                                            rlVideoView.setVisibility(View.GONE);
                                                            rlScreenShareView.setVisibility(View.GONE);
                                                            convestionUserView.setTag(null);
                                                            screenShareRemoteView.setTag(null);

                                                            ivVideoCall.setVisibility(View.VISIBLE);
                                                            localAudioTrack.setEnabled(isaudioEnabled);

                                                        }

                                                        if (bottom_view != null){
                                                            if (bottom_view.getVisibility() != View.VISIBLE){
                                                                bottom_view.setVisibility(View.VISIBLE);
                                                            }
                                                        }

                                                        ivAudioCall.setVisibility(View.GONE);
                                                        break;
                                                }

                                                // updateViewIcons runs on a separate thread one
                                                // second after the layout change. If the sleep is
                                                // interrupted, the update is skipped and the
                                                // exception is only printed.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(1000);
                                                            updateViewIcons();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            // Only errors raised while building or emitting the request land here. The ack runs
            // later, outside this try.
            e.printStackTrace();
        }
    }

    public String remoteUserID;

    /**
     * Shows or hides the conversation and self image loaders together. Callers show them when
     * audio is on without local video.
     */
    private void setTheAudioViews(boolean isVisible,int offerPeerType) {
        if (isVisible) {
            conversationImageLoader.setVisibility(View.VISIBLE);
            selfImageLoader.setVisibility(View.VISIBLE);
        } else {
            selfImageLoader.setVisibility(View.GONE);
            conversationImageLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Starts FloatingService with the request details only when it is not already running, so a
     * request arriving while one is shown is dropped rather than replacing it. A null obj does
     * nothing.
     */
    private void showTheStreamRequestView(JSONObject obj,boolean isRequestMe){
        try {
            if (obj != null){
                if (!Helper.getInstance().isMyServiceRunning(FloatingService.class, CallService.this)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("remote_user_id", remoteUserID);
                    jsonObject.put("receiver_name", caller_name);
                    // optInt yields 0 when call_type is missing or not a number.
                    jsonObject.put("request_type", obj.optInt("call_type"));
                    jsonObject.put("isRequestMe", isRequestMe);
                    Intent startIntent = new Intent(this, FloatingService.class);
                    startIntent.putExtra("call_data", jsonObject.toString());
                    startService(startIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    AudioManager audioManager = null;

    public boolean stop_call = false;

    public boolean isReceiverIsOrangeMember = false;

    /**
     * If the own workspace is marked by getIsOrnageMember, only checkUserPermissions is applied to
     * remoteUserID. Otherwise, if isReceiverIsOrangeMember is set, both sides are checked; with
     * neither, no check is made. A failed check shows a toast and disconnects with stop_call set
     * to false. If a lookup throws, the error is printed and no disconnect happens.
     */
    private void checkThePermissions(){
        try {
            if (WorkspaceTable.getInstance(CallService.this).getIsOrnageMember(WORKSPACEID)){
                if (!checkUserPermissions(remoteUserID)){
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            } else if (isReceiverIsOrangeMember){
                if (!checkTheReciverandSenderPermission(remoteUserID)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
