package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.HomeWatcher;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

// Call teardown on task removal, the socket confirmation for screen-active calls,
// and the logic that updates stream permissions and the call views.
// Members used here but declared elsewhere in the class:
//   private void stopAllinServices()
//   private void setTheAudioViews(boolean z, int i)
//   private void initWebrtc(int i)
//   public void updateViewIcons()
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {

    /**
     * Shared by every instance; keyed by the slot as a string ("1" or "2"), and a value of 3 in a
     * slot triggers teardown of that slot's peer connection.
     */
    public static JSONObject localStream = new JSONObject();

    public static int CALL_TYPE = 1;
    public static String WORKSPACEID;
    public static boolean isScreenShareVisible;

    RelativeLayout bottom_view;
    SurfaceViewRenderer convestionUserView;
    ImageView ivAudioCall;
    ImageView ivExpandView;
    ImageView ivVideoCall;
    LinearLayout llVideoAudioViews;
    AudioTrack localAudioTrack;
    private MediaStream localMediaStream;
    VideoTrack localVideoTrack;
    HomeWatcher mHomeWatcher;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mProximityLock;
    public Socket mSocket;
    private PowerManager.WakeLock mWakeupLock;
    public String remoteUserID;
    SurfaceViewRenderer remoteVideoSurfaceView;
    RelativeLayout rlAudioView;
    RelativeLayout rlScreenShareView;
    RelativeLayout rlVideoView;
    SurfaceViewRenderer screenShareRemoteView;
    SurfaceViewRenderer selfVideoSurfaceView;
    SurfaceViewRenderer selfView;
    TextView tvConversationName;
    TextView tvSelfName;
    AudioManager audioManager = null;
    boolean isFullscreen = true;

    /**
     * Keyed by slot number 1 or 2, matching the string keys of localStream.
     */
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<Integer, PeerConnection>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<Integer, PeerConnection>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<Integer, MediaStream>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<Integer, MediaStream>();

    int streamType = 1;
    Drawable audioImageDrawable = null;
    boolean isaudioEnabled = true;


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Every step shares one try, so an exception in any of them skips the rest, including
        // stopAllinServices.
        try {
            HandlerHolder.callerView = null;
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            // Each lock is released and then nulled, so a second teardown pass finds null and does
            // not release it again.
            if (mWakeupLock != null) {
                mWakeupLock.release();
                mWakeupLock = null;
            }
            if (mProximityLock != null) {
                mProximityLock.release();
                mProximityLock = null;
            }
            if (mPowerManager != null) {
                mPowerManager = null;
            }

            if (HandlerHolder.sensorService != null) {
                Message msg = HandlerHolder.sensorService.obtainMessage(1);
                msg.sendToTarget();
            }

            // Restores normal audio routing before the manager is dropped, so the call's routing
            // does not outlive the service.
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }

            // Resets the global call markers so a later call does not see this one as still
            // active.
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            HandlerHolder.callerView = null;

            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            // Runs last, after the locks, audio mode and global flags are already reset.
            stopAllinServices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void callToSocketConfirmation() {
        try {
            // Emits only on a connected socket; while disconnected nothing is sent or queued.
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("share_user_id", remoteUserID);
                object.put("payload", 2);
                object.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", object);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only when data is non-null and its "permission" is 1; any other input changes nothing,
     * not even the icons. CALL_TYPE is overwritten from "call_type" before any view work, and a
     * missing "call_type" reads as 0, which no switch case handles, though initWebrtc and
     * updateViewIcons still run.
     */
    private void updateTheViewStreamPermission(JSONObject data) {
        MediaStream remoteStream = null;

        if (data != null && data.optInt("permission") == 1) {
            CallService.CALL_TYPE = data.optInt("call_type");
            // keeps the last stream found in the map
            if (mediaStream != null && mediaStream.size() > 0) {
                // HashMap iteration order is not insertion order, so with several remote streams
                // the one kept is arbitrary; with exactly one it is that one.
                for (Map.Entry<Integer, MediaStream> entry : mediaStream.entrySet()) {
                    int key = entry.getKey();
                    remoteStream = mediaStream.get(key);
                }
            }

            // Slot "1" is tested before slot "2", so if both hold 3 only slot 1 is torn down on
            // this call. With neither matching, streamType falls back to 2.
            if (CallService.localStream != null && CallService.localStream.optInt("1") == 3 && data.optInt("call_type") == 2) {
                if (rtcPeerConn.get(1) != null) {
                    // SignalingState is an enum, so its name is "CLOSED"; lowercasing turns the
                    // test into a match against that constant.
                    String state = rtcPeerConn.get(1).signalingState().name().trim().toLowerCase();
                    if (!state.equals("closed")) {
                        rtcPeerConn.get(1).close();
                        rtcPeerConn.remove(1);
                    }
                }
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(3) != null) {
                        streamObject.remove(3);
                    }
                }
                if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                    if (rtcPeerConnCallType.get(3) != null) {
                        rtcPeerConnCallType.remove(3);
                    }
                }

                if (CallService.localStream != null && CallService.localStream.has("1")) {
                    CallService.localStream.remove("1");
                }
                streamType = 1;

            } else if (CallService.localStream != null && CallService.localStream.optInt("2") == 3 && data.optInt("call_type") == 2) {

                if (rtcPeerConn.get(2) != null) {
                    String state = rtcPeerConn.get(2).signalingState().name().trim().toLowerCase();
                    if (!state.equals("closed")) {
                        rtcPeerConn.get(2).close();
                        rtcPeerConn.remove(2);
                    }
                }
                if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                    if (rtcPeerConnCallType.get(3) != null) {
                        rtcPeerConnCallType.remove(3);
                    }
                }
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(3) != null) {
                        streamObject.remove(3);
                    }
                }

                if (CallService.localStream != null && CallService.localStream.has("2")) {
                    CallService.localStream.remove("2");
                }
                streamType = 2;
            } else {
                streamType = 2;
            }
            // Runs after the slot's old connection and entries are removed and before any view is
            // touched, so the views below see the state after reinitialisation.
            initWebrtc(streamType);

            switch (CALL_TYPE) {
                case 1: {
                    // Every CALL_TYPE 1 update sets isScreenShareVisible; cases 2 and 3 only read
                    // it to choose between the share layout and their own layout.
                    isScreenShareVisible = true;
                    // View changes happen only in fullscreen mode; otherwise only the flag, the
                    // stream cleanup and the icons are updated.
                    if (CallService.this.isFullscreen) {
                        // The expand control is offered only in landscape, using the orientation
                        // AppSocket tracks.
                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ivExpandView.setVisibility(View.VISIBLE);
                        } else {
                            ivExpandView.setVisibility(View.GONE);
                        }
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            bottom_view.setVisibility(View.GONE);

                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                            // Speaker output is forced only when no wired headset or Bluetooth
                            // route is active, so an attached device keeps the audio.
                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);
                            }
                        } else {
                            if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            }
                            bottom_view.setVisibility(View.VISIBLE);
                        }
                        // Sinks are detached from the large video renderers before rlVideoView is
                        // hidden, so frames stop going to views that are no longer shown; this
                        // only happens while that layout is still visible.
                        if (localVideoTrack != null && rlVideoView.getVisibility() == View.VISIBLE) {
                            localVideoTrack.removeSink(selfVideoSurfaceView);
                            selfVideoSurfaceView.setVisibility(View.GONE);
                        }
                        if (remoteStream != null && remoteStream.videoTracks.size() > 0 && rlVideoView.getVisibility() == View.VISIBLE) {
                            remoteStream.videoTracks.get(0).removeSink(remoteVideoSurfaceView);
                            remoteVideoSurfaceView.setVisibility(View.GONE);
                        }
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.GONE);
                        rlScreenShareView.setVisibility(View.VISIBLE);
                        // An enabled camera hides both toggle buttons; otherwise the video button
                        // is shown and the audio button only while the microphone is off.
                        if (localVideoTrack != null && localVideoTrack.enabled()) {
                            ivVideoCall.setVisibility(View.GONE);
                            ivAudioCall.setVisibility(View.GONE);
                            setTheAudioViews(false, streamType);
                        } else {
                            ivVideoCall.setVisibility(View.VISIBLE);
                            if (localAudioTrack != null && localAudioTrack.enabled()) {
                                ivAudioCall.setVisibility(View.GONE);
                                setTheAudioViews(true, streamType);
                            } else {
                                ivAudioCall.setVisibility(View.VISIBLE);
                            }
                        }

                        if (localVideoTrack != null && !localVideoTrack.enabled()) {
                            if (localAudioTrack != null && localAudioTrack.enabled()) {
                                ivAudioCall.setVisibility(View.GONE);
                                setTheAudioViews(true, streamType);
                            } else {
                                ivAudioCall.setVisibility(View.VISIBLE);
                            }
                        }


                        // With either local track live, the small self and remote renderers are
                        // shown inside the share layout; with both off the strip is hidden.
                        if ((localVideoTrack != null && localVideoTrack.enabled()) || (localAudioTrack != null && localAudioTrack.enabled())) {
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            if (localVideoTrack != null && localVideoTrack.enabled()) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }

                            // Only the first remote video track is ever rendered.
                            if (remoteStream != null && remoteStream.videoTracks.size() > 0) {
                                remoteStream.videoTracks.get(0).addSink(convestionUserView);
                                convestionUserView.setTag("videocall");
                                if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                    convestionUserView.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            llVideoAudioViews.setVisibility(View.GONE);
                        }

                    }
                    break;
                }
                case 2: {
                    if (CallService.this.isFullscreen) {

                        if (bottom_view != null && bottom_view.getVisibility() == View.VISIBLE) {
                            bottom_view.setVisibility(View.GONE);
                        }
                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ivExpandView.setVisibility(View.VISIBLE);
                        } else {
                            ivExpandView.setVisibility(View.GONE);
                        }
                        if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }
                        if (isScreenShareVisible) {
                            setTheAudioViews(false, streamType);
                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            rlScreenShareView.setVisibility(View.VISIBLE);
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);

                            if (localVideoTrack != null) {
                                // The local camera track is switched on whenever CALL_TYPE is 2,
                                // regardless of its previous state.
                                localVideoTrack.setEnabled(true);
                                if (CallService.this.isFullscreen) {
                                    localVideoTrack.addSink(selfView);
                                    if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.VISIBLE);
                            rlScreenShareView.setVisibility(View.GONE);

                            // The "videocall" tag marks which renderer carries remote video;
                            // clearing it on the share-layout renderers leaves
                            // remoteVideoSurfaceView as the only tagged one.
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);

                            if (localVideoTrack != null) {
                                localVideoTrack.setEnabled(true);
                                if (CallService.this.isFullscreen) {
                                    localVideoTrack.addSink(selfVideoSurfaceView);
                                }
                            }

                            if (remoteStream != null && remoteStream.videoTracks.size() > 0) {
                                remoteStream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                remoteVideoSurfaceView.setTag("videocall");
                            }
                        }

                        ivVideoCall.setVisibility(View.GONE);
                        ivAudioCall.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3: {
                    if (CallService.this.isFullscreen) {
                        if (bottom_view != null && bottom_view.getVisibility() != View.VISIBLE) {
                            bottom_view.setVisibility(View.VISIBLE);
                        }
                        if (isScreenShareVisible) {
                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ivExpandView.setVisibility(View.VISIBLE);
                            } else {
                                ivExpandView.setVisibility(View.GONE);
                            }

                            rlScreenShareView.setVisibility(View.VISIBLE);
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);
                            ivVideoCall.setVisibility(View.VISIBLE);

                            // Unlike the other cases, localAudioTrack is dereferenced with no null
                            // check, so it must be created before a CALL_TYPE of 3 arrives; there
                            // is no catch in this method. The track is set to the user's saved
                            // mute choice rather than forced on.
                            localAudioTrack.setEnabled(isaudioEnabled);
                            setTheAudioViews(true, streamType);

                        } else {
                            if (ivExpandView != null && ivExpandView.getVisibility() == View.VISIBLE) {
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

                        ivAudioCall.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            updateViewIcons();
        }
    }

}
