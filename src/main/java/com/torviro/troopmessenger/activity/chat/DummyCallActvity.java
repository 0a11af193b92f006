/*
 * Runs a call screen that reads call parameters from the launching Intent, looks up the remote and
 * local profiles in the conversation table, applies the stored theme and shows only the video
 * panel. getBundleData runs before the layout is set. If the workspace id is unusable, it stops
 * the call services, runs disconnect without emitting and finishes. disconnect resets the shared
 * call state in Helper, notifies the handlers held in HandlerHolder, can emit an end_call socket
 * event, and then calls removeTheAllViewsAndConnections. That method tears down audio mode,
 * timers, peer connections, capture, renderers, the EGL context and the home watcher. Leaving
 * through the home or recents gesture moves the screen into picture-in-picture.
 */
package com.torviro.troopmessenger.activity.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.service.AudioCallingService;
import com.torviro.troopmessenger.service.MotionControlService;
import com.torviro.troopmessenger.service.VideoCallingService;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class DummyCallActvity extends BaseAppCompactActivity {

    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";

    RelativeLayout rlScreenShareView, rlVideoView, rlAduioView;

    private EglBase rootEglBase;
    SurfaceViewRenderer selfVideoSurfaceView, remoteVideoSurfaceView, convestionUserView, screenShareRemoteView;

    VideoCapturer videoCapturer;

    VideoSource videoSource;
    AudioSource audioSource;
    PeerConnectionFactory peerConnectionFactory;

    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    MediaConstraints sdpConstraints;

    AudioManager audioManager;

    /**
     * Peer connections and media streams keyed by integer user id; teardown closes the connections
     * in both peer maps, then clears all four maps and sets them to null.
     */
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();

    public Socket mSocket;

    public VideoTrack remoteVideoTrack;
    public AudioTrack remoteAudioTrack;

    public String remoteUserID;

    public boolean meCalling = false;
    public boolean stop_call = false;
    /**
     * Static, so every instance shares it; getBundleData overwrites it from the "call_type" extra,
     * which falls back to 1 when absent.
     */
    public static int CALL_TYPE = 1;

    public boolean isReceiverIsOrangeMember = false;

    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;

    Timer timer, connect_timer;

    public String loggedUserName;

    public String caller_name;
    public String caller_pic_path;

    private MediaStream remoteMediaStream;
    private MediaStream localMediaStream;

    public boolean is_emitted = false;
    HomeWatcher mHomeWatcher;

    public String self_pic_path;
    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    ConversationTable conversationTable;
    UsersTable usersTable;
    /**
     * Static workspace id set by getBundleData; WORKSPACE_USERID is derived from it through Helper
     * and is sent as user_id in the end_call payload.
     */
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    Drawable audioImageDrawable = null;


    //Local
    SurfaceViewRenderer renderer;

    //Self
    SurfaceViewRenderer selfView;

    TextView callerName,reconnected_text;
    SharedPreferences sharedPreferences;
    /**
     * Static flag shared across instances; removeTheAllViewsAndConnections resets it to false.
     */
    public static boolean isScreenShareVisible = false;
    public boolean start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the "theme" preference, 1 selects the dark theme; any other value, including the
        // missing-key default 0, selects the light theme.
        sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP",MODE_PRIVATE);
        // Runs before setTheme and setContentView. Even when it calls finish, onCreate keeps going
        // and still inflates the layout.
        getBundleData();
        // setTheme has to come before setContentView so the inflated views pick up the chosen
        // style.
        if(sharedPreferences.getInt("theme",0)==1){
            setTheme(R.style.DarkTheme);
        }
        else{
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.call_view_layout);
        // Sets the process-wide default night mode, which also affects other activities, not just
        // this screen.
        if(sharedPreferences.getInt("theme",0)==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        rlAduioView = findViewById(R.id.rlAudioView);
        rlVideoView = findViewById(R.id.rlVideoView);
        rlScreenShareView = findViewById(R.id.rlScreenShareView);
        // Of the three panels, only the video panel starts visible.
        rlScreenShareView.setVisibility(View.GONE);
        rlVideoView.setVisibility(View.VISIBLE);
        rlAduioView.setVisibility(View.GONE);
    }

    /**
     * Reads the Intent extras: isAmCalling defaults to false and call_type to 1. It then resolves
     * both profiles for the given workspace and publishes the call target in Helper statics.
     */
    private void getBundleData() {

        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        meCalling = getIntent().getBooleanExtra("isAmCalling",false);
        remoteUserID = getIntent().getStringExtra("remote_user_id");

        CALL_TYPE = getIntent().getIntExtra("call_type",1);
        // Gets the table singleton only once, so later calls reuse the cached reference.
        if(conversationTable==null){
            conversationTable = ConversationTable.getInstance(this);
        }
        Contact remoteuser = conversationTable.getProfile(remoteUserID,WORKSPACEID);

        // caller_pic_path becomes the empty string when there is no remote id, no profile or no
        // picture. caller_name and isReceiverIsOrangeMember stay unset (null and false) when the
        // profile is missing.
        if(remoteUserID!=null&&remoteuser!=null&&remoteuser.getUserPic()!=null)
            caller_pic_path = remoteuser.getUserPic();
        else
            caller_pic_path = "";

        if(remoteuser!=null){
            caller_name = remoteuser.getName();
            isReceiverIsOrangeMember = remoteuser.isOrangeMember();
        }


        // The local user's profile is looked up with the user id that Helper derived from the
        // workspace id; if none is found, self_pic_path and loggedUserName stay null.
        Contact self = conversationTable.getProfile(WORKSPACE_USERID,WORKSPACEID);
        if (self != null) {
            self_pic_path = self.getUserPic();
            loggedUserName = self.getName();
        }
        // Exposes the active call target to other components; disconnect resets both values to
        // empty strings.
        Helper.callUserID = remoteUserID;
        Helper.callUserWorkspaceID = WORKSPACEID;

        // Tears down when the id is null, empty, only whitespace, or trims to the text "null". For
        // example, " null " trims to "null" and triggers the teardown. It passes false so no
        // end_call event is emitted.
        if (!(WORKSPACEID != null && !WORKSPACEID.trim().isEmpty() && !WORKSPACEID.trim().equals("null"))) {
            stopServices();
            disconnect(false);
            finish();
        }

        // There is no return after finish, so this drawable is loaded even when the guard above
        // fired.
        audioImageDrawable = getResources().getDrawable(R.drawable.ic_support_new);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPictureInPictureMode();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Sends message 1 to the preview handler, then stops each call-related service only if Helper
     * reports it running. One try surrounds all of it, so an exception skips the stops that
     * follow.
     */
    private void stopServices(){
        try {
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.sendEmptyMessage(1);
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class,this)) {
                stopService(new Intent(this, VideoCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class,this)) {
                stopService(new Intent(this, AudioCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class,this)) {
                stopService(new Intent(this, VideoCallPreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class,this)) {
                stopService(new Intent(this, ScreenSharePreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class,this)) {
                stopService(new Intent(this, AudioCallingPreviewService.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isDestroy decides whether the remote side is told through an end_call socket event; the
     * local teardown runs either way.
     */
    private void disconnect(boolean isDestroy) {
        try {
            if (HandlerHolder.floatinservice != null)
                HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
            // Set before any emission, so it reads true even when no event is sent.
            is_emitted = true;
            Helper.isFullScreen = false;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            if (HandlerHolder.mainActivityUiHandler != null) {
                // Message code 19 tells the main activity's UI handler that the call state
                // changed.
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            }
            // Dropping the static caller view reference and pinging the viewer handler happen
            // before any socket work, so they take effect even if the emission fails.
            HandlerHolder.callerView = null;
            if(HandlerHolder.dummyViewerActivity!=null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            // The event is emitted only for a destroy-driven disconnect over a connected socket.
            // The payload carries user_id, workspace_id and remote_user_id, and the
            // acknowledgement callback does nothing.
            if (isDestroy) {
                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("remote_user_id",remoteUserID);
                    mSocket.emit("end_call", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                }
            }
            // Runs after the optional emission, whether or not an event was sent.
            removeTheAllViewsAndConnections();
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
    }

    /**
     * Releases call resources roughly in dependency order: audio routing and services, timers,
     * peer connections, stored maps, capture, renderers, then the EGL context and home watcher.
     */
    private void removeTheAllViewsAndConnections(){
        // The whole body sits in one outer try, so an exception from an unguarded step ends the
        // teardown at that point. The peer-connection loops, the EGL block and the home watcher
        // have their own catches.
        try {
            if (audioManager != null) {
                // Puts the device audio back into normal mode before the manager reference is
                // dropped.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }

            if(Helper.getInstance().isMyServiceRunning(MotionControlService.class,this)){
                Intent motionIntent = new Intent(getApplicationContext(),
                        MotionControlService.class);
                stopService(motionIntent);
            }

            isScreenShareVisible = false;

            if(timer!=null){
                timer.cancel();
                timer = null;
            }

            // An explicit Iterator is used so entries can be removed while the map is being
            // walked.
            if(rtcPeerConn!=null&&rtcPeerConn.size()>0){
                try {
                    Iterator<Map.Entry<Integer, PeerConnection>> iterator = rtcPeerConn.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, PeerConnection> entry = iterator.next();
                        int toUserId = entry.getKey();
                        PeerConnection tempPeerConnection = rtcPeerConn.get(toUserId);
                        // Compares the lowercased enum name with "closed", that is,
                        // PeerConnection.SignalingState.CLOSED, so already-closed connections are
                        // not closed again.
                        if (!tempPeerConnection.signalingState().name().toLowerCase().equals("closed")){
                            tempPeerConnection.close();
                            iterator.remove();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A for-each loop cannot remove entries, so this map is only closed here and emptied
            // by the clear that follows.
            if(rtcPeerConnCallType!=null&&rtcPeerConnCallType.size()>0){
                try {
                    for (Map.Entry<Integer, PeerConnection> entry : rtcPeerConnCallType.entrySet()) {
                        int toUserId = entry.getKey();
                        PeerConnection tempPeerConnection = rtcPeerConnCallType.get(toUserId);
                        if (!tempPeerConnection.signalingState().name().toLowerCase().equals("closed")){
                            tempPeerConnection.close();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // After closing, each map is cleared and set to null.
            if(rtcPeerConn!=null){
                rtcPeerConn.clear();
                rtcPeerConn = null;
            }
            if(rtcPeerConnCallType!=null){
                rtcPeerConnCallType.clear();
                rtcPeerConnCallType = null;
            }
            if(mediaStream!=null){
                mediaStream.clear();
                mediaStream = null;
            }
            if(streamObject!=null){
                streamObject.clear();
                streamObject = null;
            }
            if(rtcPeerConn!=null){
                rtcPeerConn = new HashMap<>();
            }
            if(rtcPeerConnCallType!=null){
                rtcPeerConnCallType = new HashMap<>();
            }
            start = false;
            // Stops the camera or screen capture. The capturer itself is disposed later, inside
            // the EGL block.
            if(videoCapturer!=null)
                videoCapturer.stopCapture();
            Helper.isFullScreen = false;
            if(connect_timer!=null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            if(localVideoTrack!=null)
                localVideoTrack = null;
            if(localAudioTrack!=null)
                localAudioTrack = null;
            if(localMediaStream!=null)
                localMediaStream = null;
            // Each renderer is released once and then set to null, so the null check keeps a
            // repeat call from releasing it twice.
            if (selfView != null) {
                selfView.release();
                selfView = null;
            }

            if (selfVideoSurfaceView != null) {
                selfVideoSurfaceView.release();
                selfVideoSurfaceView = null;
            }

            if (remoteVideoSurfaceView != null) {
                remoteVideoSurfaceView.release();
                remoteVideoSurfaceView = null;
            }
            if (selfView != null) {
                selfView.release();
                selfView = null;
            }

            if (convestionUserView != null) {
                convestionUserView.release();
                convestionUserView = null;
            }

            if (screenShareRemoteView != null){
                screenShareRemoteView.release();
                screenShareRemoteView = null;
            }

            // The viewer handler is notified before the remaining renderer and EGL resources are
            // released.
            if(HandlerHolder.dummyViewerActivity!=null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

            // Order matters here: the EGL surface is released, the current GL color buffer is
            // cleared to transparent black, and then the context is released. Capturer disposal
            // has its own try, so a failure there still lets rootEglBase be set to null.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    try{
                        videoCapturer.dispose();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    rootEglBase = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Stops watching home-key events. If that fails, the reference is dropped, the viewer
            // handler is pinged and the activity is finished.
            try {
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                e.getMessage();
                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }
                if (HandlerHolder.dummyViewerActivity != null)
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
