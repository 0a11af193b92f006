package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStream;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

/**
 * Service that drives an ongoing call's controls. It handles mute, camera, speaker, screen-share
 * and stream requests, and reports state changes to the peer over the socket.
 */
public class CallService extends Service implements View.OnClickListener,
        PeerconnectionListeners, TouchLisiners {

    private WindowManager mWindowManager;
    private View mFloatingView;

    private MediaStream localMediaStream;
    private long mLastClickTime = 0;


    AudioManager audioManager = null;
    public boolean meCalling = false;
    int click_count = 1;
    boolean isFullscreen = true;

    int mirror_count = 1;
    boolean is_mirror = true;
    Drawable audioImageDrawable = null;
    int closeclick_count = 0;
    public long mCallLastClickTime = 0;
    boolean isaudioEnabled = true;
    public long mLastClickTimeTapa = 0, mLastClickTimeTap = 0;
    VideoCapturer videoCapturer;
    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;
    ImageView ivAudioMute, ivSwitchCam, ivVideoOrSpeaker, image_audio_sound_small;
    public Socket mSocket;
    public String remoteUserID;
    public String caller_name;
    String self_pic_path, caller_pic_path;
    String loggedUserName;
    public boolean isReceiverIsOrangeMember = false;
    /**
     * Static, so it is shared by every instance. Keys "1" and "2" hold flags for which kind of
     * local stream is active.
     */
    public static JSONObject localStream = new JSONObject();
    ConversationTable conversationTable;
    /**
     * Static and set from the start intent. Other code can read them, and the next start
     * overwrites them.
     */
    public static String WORKSPACEID, WORKSPACE_USERID;
    /**
     * Defaults to 1 when the intent has no call_type.
     */
    public static int CALL_TYPE = 1;


    /**
     * Reads the call parameters from the start intent. Without extras, or without a usable
     * workspace id (null, blank or the text "null"), the service is stopped and disconnected. Any
     * exception is printed and the remaining setup is skipped.
     */
    private void getBundleData(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                remoteUserID = intent.getStringExtra("remote_user_id");
                CALL_TYPE = intent.getIntExtra("call_type", 1);

                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(this);

                Contact contact = conversationTable.getProfile(remoteUserID, WORKSPACEID);
                // With no contact or no picture, caller_pic_path becomes an empty string rather
                // than null.
                if (remoteUserID != null && contact != null && contact.getUserPic() != null)
                    caller_pic_path = contact.getUserPic();
                else caller_pic_path = "";

                if (contact != null) {
                    caller_name = contact.getName();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                }

                Contact selfcontact = conversationTable.getProfile(WORKSPACE_USERID, WORKSPACEID);
                self_pic_path = selfcontact.getUserPic();
                loggedUserName = selfcontact.getName();
                // Records the remote user and workspace of the active call in Helper for use
                // elsewhere.
                Helper.callUserID = remoteUserID;
                Helper.callUserWorkspaceID = WORKSPACEID;
                if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                    stopServices();
                    disconnect(false);
                }
                audioImageDrawable = getResources().getDrawable(R.drawable.ic_support_new);

            } else {
                stopServices();
                disconnect(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                // actionBack, rlEndScreenShare, ivMoreOptions and ivEndWholeCall share
                // mLastClickTime, so a tap on any of them blocks the others for 800 ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // click_count starts at 1, so the first accepted tap makes it 2 and minimizes, and
                // the next makes it 3 and maximizes. ivMoreOptions shares this counter, so both
                // buttons toggle the same state.
                ++click_count;
                if (click_count % 2 == 0) {
                    //send to minimize and maximize
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    minimize();
                } else {
                    maximize();
                }
                break;

            case R.id.ivAudioCall:
                // The audio and video request buttons share mCallLastClickTime, so requesting one
                // blocks the other for 800 ms.
                if (SystemClock.elapsedRealtime() - mCallLastClickTime < 800) {
                    return;
                }
                mCallLastClickTime = SystemClock.elapsedRealtime();

                // A stream is requested only when HandlerHolder.floatinservice is null. Audio
                // sends call_type 3 and video sends 2.
                if (HandlerHolder.floatinservice == null) {
                    emitReuestFroAudioVideoScreenshare(3);
                }
                break;

            case R.id.rlEndScreenShare:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                emitStopScreenShare();
                break;
            case R.id.ivSwitchCam:
                if (ivSwitchCam.getVisibility() == View.VISIBLE) {
                    if (localVideoTrack != null && localVideoTrack.enabled()) {
                        // mirror_count starts at 1, so the first camera switch clears is_mirror
                        // and the second sets it again. It changes only while the local video
                        // track is enabled.
                        if (++mirror_count % 2 == 0)
                            is_mirror = false;
                        else
                            is_mirror = true;
                        if (videoCapturer != null)
                            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                    }
                }
                break;
            case R.id.ivVideoCall:
                if (SystemClock.elapsedRealtime() - mCallLastClickTime < 800) {
                    return;
                }
                mCallLastClickTime = SystemClock.elapsedRealtime();

                if (HandlerHolder.floatinservice == null) {
                    emitReuestFroAudioVideoScreenshare(2);
                }
                break;
            case R.id.ivMoreOptions:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ++click_count;
                if (click_count % 2 == 0) {
                    //send to minimize and maximize
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    minimize();
                } else {
                    maximize();
                }
                break;

            case R.id.ivAudioMute:
                try {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // The microphone toggle is refused while the phone has another call in
                    // progress.
                    if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (mSocket != null && mSocket.connected()) {
                            if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                //Needto change the audio icon based on AudioTrack enabled or not
                                audioEnableOrDisable(0);
                            }
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    } else {
                        showToast(getString(R.string.you_are_already_in_call));
                    }
                } catch (Exception e) {

                    // If the telephony check throws, the toggle still runs, but only the socket
                    // connection is checked.
                    if (mSocket != null && mSocket.connected()) {
                        audioEnableOrDisable(0);
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                    e.printStackTrace();

                }
                break;
            case R.id.ivMinimizing:
                showOptions();
                break;
            case R.id.ivExpandView:
                // Expanding and showing options each debounce for 500 ms, using separate
                // timestamps.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                startVisibleAnimation(4);
                break;
            case R.id.ivEndWholeCall:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                closeclick_count++;
                try {
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                        mWindowManager.removeView(mFloatingView);
                    disconnect(true);

                } catch (Exception e) {
                    disconnect(true);
                    e.printStackTrace();
                }
                // The end of the call is stored locally only when it could not be sent, that is
                // when the device is offline or the socket is missing or disconnected.
                if (!Helper.getConnectivityStatus(this) || mSocket == null || !mSocket.connected()) {
                    storeCallEndData();
                }
                // repeated taps on end call force the process to exit
                if (closeclick_count > 3)
                    System.exit(0);
                break;
            // This button has two roles. If the local stream has video it toggles the camera; if
            // it has only audio it toggles the speakerphone.
            case R.id.ivVideoOrSpeaker:
                if (mSocket != null && mSocket.connected()) {
                    if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                        if (ivVideoOrSpeaker.getVisibility() == View.VISIBLE) {
                            if (localVideoTrack.enabled()) {
                                // When muting, the peer is told first and the track is then
                                // disabled. When unmuting, the track is enabled first and the peer
                                // is told after.
                                emitToVideoMuteOrUnMute(true);
                                localVideoTrack.setEnabled(false);
                                // Below API 21, vector drawables are loaded through
                                // VectorDrawableCompat instead of setImageResource.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_video_mute);
                                    ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);
                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);
                                    Drawable drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);
                                    ivSwitchCam.setImageDrawable(drawable1);
                                }
                            } else {
                                localVideoTrack.setEnabled(true);
                                emitToVideoMuteOrUnMute(false);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_video_unmute);
                                    ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);

                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);
                                    Drawable drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);
                                    ivSwitchCam.setImageDrawable(drawable1);
                                }

                            }
                        }
                    } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                        //get the AudioManager to handle audioManager option
                        if (audioManager == null)
                            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if (audioManager != null) {
                            if (audioManager.isSpeakerphoneOn()) {
                                // Turning the speaker off switches to in-call mode and routes
                                // audio to a connected Bluetooth headset over SCO, or otherwise to
                                // a wired headset if one is plugged in.
                                audioManager.setMode(AudioManager.MODE_IN_CALL);
                                audioManager.setSpeakerphoneOn(false);
                                audioManager.setMicrophoneMute(false);
                                if (Helper.blueToothOn && Helper.bluetoothDeviceConnected)
                                    audioManager.startBluetoothSco();
                                else {
                                    if (audioManager.isWiredHeadsetOn())
                                        audioManager.setWiredHeadsetOn(true);
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_speaker_off);
                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);

                                }
                            } else {
                                //switch to speakerphone
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);
                                audioManager.setMicrophoneMute(false);
                                audioManager.stopBluetoothSco();
                                audioManager.setWiredHeadsetOn(false);
                                if (Build.VERSION.SDK_INT >= 21)
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_speaker_on);
                                else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);

                                }

                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;

        }

    }


    private void showOptions() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeTapa < 500) {
            return;
        }
        mLastClickTimeTapa = SystemClock.elapsedRealtime();

        // Posted to the main looper because the animation changes views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startVisibleAnimation(8);
            }
        });
    }


    private void emitStopScreenShare() {
        if (mSocket != null && mSocket.connected()) {
            try {
                String emitName = "";
                // The flags "1" and "2" in localStream decide the event: "1" set to 1 sends
                // end_call, otherwise "2" set to 1 sends end_call_stream.
                if (localStream != null && localStream.optInt("1") == 1)
                    emitName = "end_call";
                else if (localStream != null && localStream.optInt("2") == 1)
                    emitName = "end_call_stream";
                JSONObject params = new JSONObject();
                params.put("user_id", WORKSPACE_USERID);
                params.put("workspace_id", WORKSPACEID);
                params.put("remote_user_id", remoteUserID);
                mSocket.emit(emitName, params, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        // The ack arrives off the main thread. args[0] is a message to show unless
                        // it is null or the text "null", and args[1] equal to "true" means the
                        // server accepted.
                        if (args != null && args != null && args.length > 0) {
                            if (args[0] != null && !args[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.getInstance().showToast(CallService.this, (String) args[0]);
                                    }
                                });
                            }
                            if (args[1].toString().toLowerCase().equals("true")) {
                                removeScreenShare();

                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
        }
    }

    private void emitReuestFroAudioVideoScreenshare(int i) {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("user_id", WORKSPACE_USERID);
                object.put("remote_user_id", remoteUserID);
                object.put("workspace_id", WORKSPACEID);
                object.put("call_type", i);
                mSocket.emit("request_stream", object, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        if (args != null && args != null && args.length > 0) {
                            if (args[0] != null && !args[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast((String) args[0]);
                                    }
                                });
                            }
                            // An accepted request shows the pending request view with the same
                            // payload that was sent.
                            if (args[1].toString().toLowerCase().equals("true")) {
                                showTheStreamRequestView(object, true);
                            }
                        }
                    }
                });

            } else {
                showToast(getString(R.string.Check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main looper so that socket ack callbacks can call it from any thread.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CallService.this, message);
            }
        });
    }


    private void audioEnableOrDisable(int type) {
        try {
            //type=0-->from click event
            if (type == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            }
            // In full screen the large mute icon is updated. When minimized, only call type 3
            // toggles, using the small icon. isaudioEnabled always mirrors the track state after a
            // toggle.
            if (isFullscreen) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    emitToAudioMuteOrUnMute(true);
                    localAudioTrack.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 21)
                        ivAudioMute.setImageResource(R.drawable.ic_new_call_audio_mute);
                    else {
                        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute, null);
                        ivAudioMute.setImageDrawable(drawable);
                    }
                    isaudioEnabled = false;

                } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    emitToAudioMuteOrUnMute(false);
                    localAudioTrack.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= 21)
                        ivAudioMute.setImageResource(R.drawable.ic_new_call_audio_unmute);
                    else {
                        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute, null);
                        ivAudioMute.setImageDrawable(drawable);
                    }
                    isaudioEnabled = true;
                }
            } else {
                // Unlike the full-screen branch, this branch does not check localAudioTrack for
                // null.
                if (CALL_TYPE == 3) {
                    if (localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                        emitToAudioMuteOrUnMute(true);
                        if (Build.VERSION.SDK_INT >= 21)
                            image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_mute_small);
                        else {
                            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small, null);
                            image_audio_sound_small.setImageDrawable(drawable);
                        }

                        isaudioEnabled = false;
                    } else {
                        localAudioTrack.setEnabled(true);
                        emitToAudioMuteOrUnMute(false);
                        if (Build.VERSION.SDK_INT >= 21)
                            image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_unmute_small);
                        else {
                            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute_small, null);
                            image_audio_sound_small.setImageDrawable(drawable);
                        }

                        isaudioEnabled = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void emitToAudioMuteOrUnMute(boolean isMute) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("user_id", WORKSPACE_USERID);
                object.put("workspace_id", WORKSPACEID);
                object.put("remote_user_id", remoteUserID);
                int isMuted = 0;
                if (isMute)
                    isMuted = 1;
                // Mute is sent as 1 or 0. Nothing is sent while offline, and no ack is requested.
                object.put("mute", isMuted);
                mSocket.emit("mute_call_audio", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
