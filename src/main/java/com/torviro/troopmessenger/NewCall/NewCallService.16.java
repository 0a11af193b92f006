package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

/**
 * Service that owns the in-call controls and participant surfaces, and handles taps, clicks and
 * peer connection callbacks for the current call.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {
    ImageView ivMinimizing, ivSpeaker, ivExpandView, ivCamSwith, ivCollapseView;
    /**
     * Static ids read when emitting the call end and when storing it offline.
     */
    public static String WORKSPACEID, WORKSPACE_USERID, CALL_ID;
    public static boolean isJointlycodeVisible = false, isScreenShareVisible = false;
    RecyclerView rvListOfSurfacesList;
    RelativeLayout actionBar, llCallOptions;
    /**
     * Static, so the list is shared by every user of this class and outlives a single service
     * instance.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    TextView screenShareUserName;
    boolean isaudioEnabled = false, is_emitted = false;
    boolean isHost;
    AudioManager audioManager;
    VideoCapturer videoCapturer;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    int click_count = 1;
    /**
     * One renderer per participant key. Entries are released and hidden when the surface list
     * closes.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    MyStreamAdapter adapter;
    Socket mSocket;
    int CALL_TYPE = 3;
    int count_of_call_disconnect = 0;
    private long mLastClickTime = 0;
    JSONObject streamingObject = new JSONObject();
    int switchCam = 1;
    public long mLastClickTimeTap = 0;
    SharedPreferences sharedPreferences;
    int updateCount = 0;
    JSONObject initObject = new JSONObject();

    /**
     * Tears down the call. It clears the shared call state in Helper and HandlerHolder and
     * messages the other handlers. When isback is true it also tells the server before the service
     * stops itself.
     */
    private void disconnect(boolean isback) {
        try {
            if (HandlerHolder.floatinservice != null)
                HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
            // Marks that the call end was handled, and counts how many times disconnect has run.
            is_emitted = true;
            count_of_call_disconnect = count_of_call_disconnect + 1;
            Helper.isFullScreen = false;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            if (HandlerHolder.mainActivityUiHandler != null)
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            HandlerHolder.callerView = null;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (isback) {
                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("call_id", CALL_ID);
                    // The host ends the call for everyone with end_call, and any other participant
                    // only leaves with leave_call. The acks are empty, so nothing waits on the
                    // server's reply.
                    if (isHost) {
                        mSocket.emit("end_call", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });

                    } else {
                        mSocket.emit("leave_call", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                    }

                } else {
                    // No connection: keep the call end locally
                    storeCallEndData();
                }
            }
            // Runs on every path that does not throw, whether or not isback is set.
            closeTheService();
            stopSelf();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure still stops the service and sends message 1 to the viewer handler,
            // even when nothing was emitted.
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

        }
    }

    public void storeCallEndData() {
        try {
            boolean found = false;
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String saved_video_audio_screen_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
            // Empty, blank and the literal text "null" all mean nothing is stored yet, and parsing
            // is skipped.
            if (saved_video_audio_screen_data != null && (!saved_video_audio_screen_data.trim().isEmpty()) && (!saved_video_audio_screen_data.trim().equals("null"))) {
                JSONArray jsonArray = new JSONArray(saved_video_audio_screen_data);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optBoolean("is_call")) {
                            if ((jsonArray.optJSONObject(i).optString("call_id")).equals(CALL_ID) && (jsonArray.optJSONObject(i).optString("workspace_id")).equals(WORKSPACEID)) {
                                found = true;
                                break;
                            }
                        }
                    }


                }

            }
            // An entry counts as present only when is_call is true and both call_id and
            // workspace_id match, so the same call is never stored twice. A parse failure lands in
            // the catch and nothing is written.
            if (!found) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                JSONArray jsonArray = new JSONArray();
                JSONObject alCalls = new JSONObject();
                alCalls.put("workspace_id", WORKSPACEID);
                alCalls.put("user_id", WORKSPACE_USERID);
                alCalls.put("call_id", CALL_ID);
                alCalls.put("is_call", true);
                alCalls.put("call_type", CALL_TYPE);
                jsonArray.put(alCalls);
                // This writes a new array holding only this call's entry, so whatever the key held
                // before is replaced rather than appended to.
                editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps within 500 ms of the last one are ignored. The timestamp is shared with the expand
     * button click, so one gesture cannot trigger both. Only landscape reacts: with the minimize
     * button and action bar both hidden the controls slide in, otherwise, if the expand view is
     * hidden, they slide out.
     */
    @Override
    public void singleTap() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
            return;
        }
        mLastClickTimeTap = SystemClock.elapsedRealtime();
        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null) {
                if (ivMinimizing.getVisibility() != View.VISIBLE && actionBar != null && (actionBar.getVisibility() != View.VISIBLE)) {
                    startVisibleAnimation(4);
                    return;
                }
            }
        }

        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivExpandView != null) {
                if (ivExpandView.getVisibility() != View.VISIBLE) {
                    startVisibleAnimation(8);
                }
            }
        }
    }

    // 0 shows the controls and the participant surfaces, 4 slides the controls in, 8 hides them
    private void startVisibleAnimation(int callfrom) {
        switch (callfrom) {
            // ivMinimizing appears only once the action bar has finished sliding down, so it never
            // shows over a half-moved bar.
            case 4:
                if (actionBar != null) {
                    ivExpandView.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                    Animation actionBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationdown);
                    actionBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ivMinimizing.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    actionBar.startAnimation(actionBarAnimation);

                    if (llCallOptions != null && llCallOptions.getVisibility() != View.VISIBLE) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }
                    Animation callOptionsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                    callOptionsAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    llCallOptions.startAnimation(callOptionsAnimation);

                }
                break;
            case 0:
                if (actionBar != null) {
                    // The expand button and the sharer's name show only while a screen share or
                    // jointly code view is up.
                    if (!isScreenShareVisible && !isJointlycodeVisible)
                        ivExpandView.setVisibility(View.GONE);
                    else {
                        ivExpandView.setVisibility(View.VISIBLE);
                        screenShareUserName.setVisibility(View.VISIBLE);
                    }
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                    if (llCallOptions != null && llCallOptions.getVisibility() != View.VISIBLE) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }
                    // Only participants with call status 1 count. The first loop asks whether any
                    // of them sends audio or video, and the second asks whether any sends video.
                    boolean isUserSharedAudioOrVideo = false, isIsUserSharedVideo = false;
                    if (partcipantList != null && partcipantList.size() > 0) {
                        for (int j = 0; j < partcipantList.size(); j++) {
                            if (partcipantList.get(j).getCallStatus() == 1) {
                                if (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()) {
                                    isUserSharedAudioOrVideo = true;
                                    break;
                                }
                            }
                        }
                        for (int k = 0; k < partcipantList.size(); k++) {
                            if (partcipantList.get(k).getCallStatus() == 1) {
                                if (partcipantList.get(k).getVideoAdded()) {
                                    isIsUserSharedVideo = true;
                                    break;
                                }
                            }
                        }

                    }
                    actionBar.setVisibility(View.VISIBLE);
                    ivMinimizing.setVisibility(View.GONE);
                    // The surface list opens only over a share, only if it is not already open,
                    // and only when an active participant sends media. With audio alone the
                    // adapter is rebuilt on the main looper; with video the share view is set up
                    // instead.
                    if ((isScreenShareVisible || isJointlycodeVisible) && rvListOfSurfacesList.getVisibility() != View.VISIBLE && isUserSharedAudioOrVideo) {
                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                        if (!isIsUserSharedVideo) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setTheAdapter(false);
                                }
                            });
                        } else {
                            setTheScreenShareView("");
                        }
                    } else if (!isScreenShareVisible && !isJointlycodeVisible && rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                        rvListOfSurfacesList.setVisibility(View.GONE);

                    }


                }
                break;
            case 8:
                ivMinimizing.setVisibility(View.GONE);
                ivExpandView.setVisibility(View.GONE);
                // The collapse button stays only for the jointly code view; in every other case it
                // is hidden.
                if (isJointlycodeVisible && ivCollapseView != null) {
                    ivCollapseView.setVisibility(View.VISIBLE);
                } else {
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                }
                Animation callOptionsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                Animation actionBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationup);
                callOptionsAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llCallOptions.setVisibility(View.GONE);
                        screenShareUserName.setVisibility(View.GONE);
                        if ((isScreenShareVisible || isJointlycodeVisible) && rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                            // Detach and release the renderers of the participant surfaces
                            Iterator<String> keys = streamingObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject jsonObjectStreaming = streamingObject.optJSONObject(key);
                                if (jsonObjectStreaming != null) {
                                    if (jsonObjectStreaming.has("1") && jsonObjectStreaming.opt("1") != null) {
                                        MediaStream mediaStream = (MediaStream) jsonObjectStreaming.opt("1");
                                        if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                // The sink is removed before release so the track
                                                // stops handing frames to a renderer that has been
                                                // released. Only the first video track of each
                                                // stream is attached.
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                adapterVideoRender.get(key).release();
                                                adapterVideoRender.get(key).setVisibility(View.GONE);
                                            }

                                        }
                                        // Both branches leave initObject as a new empty object,
                                        // once for every entry that holds a stream.
                                        if (initObject == null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                    }
                                }
                            }




                            // The adapter refresh is posted, so it runs after this callback
                            // returns and the list below is already hidden.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    if (adapter != null) {
                                        updateCount = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            rvListOfSurfacesList.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                actionBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        actionBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llCallOptions.startAnimation(callOptionsAnimation);
                actionBar.startAnimation(actionBarAnimation);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMinimizing:
                // Presses within 800 ms of the last one are dropped. This uses its own timestamp,
                // separate from the tap debounce.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                click_count = click_count + 1;
                startVisibleAnimation(0);
                break;
            case R.id.ivAudioMute:
                // Muting needs a connected socket because the change is also emitted. Offline the
                // user only gets a toast, and the track is left as it was.
                if (mSocket != null && mSocket.connected()) {
                    muteTheAudio(true);
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
            case R.id.ivVideoMute:
                if (mSocket != null && mSocket.connected()) {
                    muteTheVideo(true);
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
            case R.id.ivSpeaker:
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // With the loudspeaker on, this switches back to call routing: communication
                    // mode, speaker off, and Bluetooth SCO when both Bluetooth flags are set,
                    // otherwise a plugged wired headset. The microphone is unmuted in both
                    // directions.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMicrophoneMute(false);
                        if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                            audioManager.startBluetoothSco();
                        } else {
                            if (audioManager.isWiredHeadsetOn())
                                audioManager.setWiredHeadsetOn(true);
                        }
                        // Vector drawables cannot be set by resource id before Lollipop, so older
                        // releases inflate them through VectorDrawableCompat.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_call_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_call_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    } else {
                        // Going to loudspeaker uses normal mode and stops any Bluetooth SCO link.
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMicrophoneMute(false);
                        audioManager.stopBluetoothSco();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_callloud_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_callloud_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    }

                }
                break;

            case R.id.ivCamSwith:
                // Switching is allowed only while the local video track is enabled. The capturer
                // is cast to CameraVideoCapturer, and no switch result handler is passed.
                if (localVideoTrack != null && localVideoTrack.enabled()) {
                    if (videoCapturer != null) {
                        switchCam++;
                        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                        cameraVideoCapturer.switchCamera(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_camera_switch, null);
                            ivCamSwith.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
                break;
            case R.id.ivExpandView:
                // Shares the 500 ms tap timestamp with singleTap.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                startVisibleAnimation(8);
                break;
        }
    }

    /**
     * Toggles the local microphone on the main looper, using only the first participant entry
     * matching WORKSPACE_USERID. With audio already added it flips the local track and the own
     * stream's first audio track together and emits the new state. Without audio and with isset
     * true it emits unmute and then adds an audio stream.
     */
    private void muteTheAudio(boolean isset) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int j = 0; j < partcipantList.size(); j++) {
                        if (partcipantList.get(j).getUserId().equals(WORKSPACE_USERID)) {
                            if (partcipantList.get(j).getAudioAdded()) {
                                if (localAudioTrack != null) {
                                    // The muted flag is set first and reversed below if the track
                                    // was off.
                                    partcipantList.get(j).setAudioisMuted(true);
                                    if (localAudioTrack.enabled()) {
                                        localAudioTrack.setEnabled(false);
                                        emitToAudioMuteOrUnMute(true);
                                        if (streamingObject != null && streamingObject.has(WORKSPACE_USERID)) {
                                            JSONObject jsonObject = streamingObject.optJSONObject(WORKSPACE_USERID);
                                            MediaStream mediaStream = (MediaStream) jsonObject.opt("1");
                                            if (mediaStream.audioTracks.size() > 0) {
                                                mediaStream.audioTracks.get(0).setEnabled(false);
                                            }
                                        }

                                        // isaudioEnabled mirrors the local track after each
                                        // toggle.
                                        isaudioEnabled = false;


                                    } else {
                                        partcipantList.get(j).setAudioisMuted(false);
                                        localAudioTrack.setEnabled(true);
                                        if (streamingObject != null && streamingObject.has(WORKSPACE_USERID)) {
                                            JSONObject jsonObject = streamingObject.optJSONObject(WORKSPACE_USERID);
                                            MediaStream mediaStream = (MediaStream) jsonObject.opt("1");
                                            if (mediaStream.audioTracks.size() > 0) {
                                                mediaStream.audioTracks.get(0).setEnabled(true);
                                            }
                                        }

                                        isaudioEnabled = true;
                                        // On unmute the state is emitted only after both tracks
                                        // are enabled, while on mute it is emitted right after the
                                        // local track is disabled.
                                        emitToAudioMuteOrUnMute(false);
                                    }
                                    updateTheBottomViews();
                                }
                            } else {
                                if (isset) {
                                    emitToAudioMuteOrUnMute(false);
                                    emitAudioAddStream();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
}
