package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Foreground call service that owns the WebRTC factory, local tracks, renderers and one
 * PeerConnection per remote user and stream type, and tears all of them down in closeTheService.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {


    int reconnected_time_count = 0;
    AudioSource audioSource;
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    private MediaStream localMediaStream;
    Timer timer;
    public static String CALL_ID;
    public static String WORKSPACE_USERID;
    MediaConstraints audioConstraints;
    AudioManager audioManager;
    Timer connect_timer;
    int device_height;
    int device_width;
    ImageView ivAudioMute;
    ImageView ivCamSwith;
    ImageView ivSpeaker;
    ImageView ivVideoMute;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    PowerManager mPowerManager;
    PowerManager.WakeLock mProximityLock;
    PowerManager.WakeLock mWakeupLock;
    PeerConnectionFactory peerConnectionFactory;
    SurfaceViewRenderer remoteUserSurface;
    RelativeLayout rlSelfView;
    public EglBase rootEglBase;
    RecyclerView rvListOfSurfaces;
    SurfaceViewRenderer screenShareSurface;
    SurfaceViewRenderer selfUserSurface;
    int small_video_window_height;
    RelativeLayout twoUserView;
    View vFlotingView;
    VideoCapturer videoCapturer;
    MediaConstraints videoConstraints;
    int videoFps;
    VideoSource videoSource;
    WindowManager windowManager = null;
    boolean isFullscreen = true;
    boolean start = false;
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    Dialog videoRequestdialog = null;
    Dialog audioRequestdialog = null;
    WindowManager.LayoutParams layoutParams = null;
    Dialog callendDialog = null;
    boolean isCalled = false;
    boolean isVideoAdded = false;
    boolean isAudioAdded = false;
    boolean isVideoEnabled = false;
    boolean isAudioEnabled = false;
    Timer _Request_Trip_Timer = null;
    /**
     * Nested map of remote user id to an object keyed "1" or "2" (the stream type), each holding a
     * PeerConnection. closeTheService only closes entries under these two keys.
     */
    public JSONObject peerconnectionObject = new JSONObject();
    JSONObject initObject = new JSONObject();

    /**
     * Applies a remote SDP answer. It first makes sure a connection exists for this user and
     * stream type, then uses the answer only if this side is waiting on its own offer.
     */
    public void onAnswer(JSONObject message, String call_id, String user_id, int videoTyee) {
        try {

            if (peerconnectionObject == null || peerconnectionObject.length() == 0) {
                initWebrtc(call_id, user_id, videoTyee);
            } else {
                if (peerconnectionObject != null && !peerconnectionObject.has(user_id)) {
                    initWebrtc(call_id, user_id, videoTyee);
                } else {
                    if (peerconnectionObject != null && (peerconnectionObject.optJSONObject(user_id) != null && !peerconnectionObject.optJSONObject(user_id).has(String.valueOf(videoTyee)))) {
                        initWebrtc(call_id, user_id, videoTyee);
                    }
                }
            }

            // If initWebrtc stored nothing for user_id, optJSONObject returns null here and the
            // NullPointerException is swallowed by the catch below, so the answer is dropped.
            PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(user_id).opt(String.valueOf(videoTyee));
            if (peerConnection != null) {
                String signalingState = peerConnection.signalingState().name();
                // An answer is only valid after a local offer. In any other signaling state both
                // sides have offered, and the id rule below decides which offer wins.
                if (signalingState.trim().toLowerCase().equals("have_local_offer")) {
                    peerConnection.setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }
                    }, new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")));
                } else {
                    // The side with the higher user id keeps its own offer; the other side restarts the connection
                    int user_id_value = Integer.parseInt(WORKSPACE_USERID);
                    // Ids are compared as numbers, so a non-numeric id throws and ends in the
                    // catch. With local 12 and remote 7, this side returns and keeps its offer.
                    // With local 7 and remote 12, it closes and rebuilds. Equal ids also rebuild.
                    if (user_id_value > Integer.parseInt(user_id)) {
                        return;
                    } else {
                        ((PeerConnection) peerconnectionObject.optJSONObject(user_id).opt(String.valueOf(videoTyee))).close();
                        peerconnectionObject.optJSONObject(user_id).remove(String.valueOf(videoTyee));
                        initWebrtc(call_id, user_id, videoTyee);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the call control icons. It does nothing outside fullscreen, and the work is posted
     * to the main looper so it can be called from any thread.
     */
    public void updateTheBottomViews() {
        if (isFullscreen) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (audioManager == null) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    }
                    if (partcipantList != null && partcipantList.size() > 0) {
                        for (int i = 0; i < partcipantList.size(); i++) {
                            // If the own user is missing from the list, the four flags keep their
                            // previous values.
                            if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                isVideoAdded = partcipantList.get(i).getVideoAdded();
                                isAudioAdded = partcipantList.get(i).getAudioAdded();
                                // isAudioEnabled and isVideoEnabled are loaded from the muted
                                // flags, so true here selects the "off" icons.
                                isAudioEnabled = partcipantList.get(i).isAudioisMuted();
                                isVideoEnabled = partcipantList.get(i).isVideoisMuted();
                                break;
                            }
                        }
                    }


                    // From Lollipop on, vector resources load directly. Older versions go through
                    // VectorDrawableCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (isAudioAdded) {
                            ivAudioMute.setImageResource(isAudioEnabled ? R.drawable.ic_audio_off : R.drawable.ic_audiocall_active);
                        }else{
                            ivAudioMute.setImageResource(R.drawable.ic_audiocall_inactive);
                        }
                        if (isVideoAdded) {
                            ivVideoMute.setImageResource(isVideoEnabled ? R.drawable.ic_video_off : R.drawable.ic_videocall_active);

                        } else {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        }

                        ivSpeaker.setImageResource(!audioManager.isSpeakerphoneOn() ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker);
                        ivCamSwith.setImageResource(isVideoAdded ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray);

                    } else {

                        VectorDrawableCompat drawableAudio, drawableVideo,drawablespeaker,drawableCameraSwitch;
                        if (isAudioAdded) {
                            drawableAudio = VectorDrawableCompat.create(getResources(), isAudioEnabled ? R.drawable.ic_audio_off : R.drawable.ic_audiocall_active, null);

                        }else{
                            drawableAudio = VectorDrawableCompat.create(getResources(), R.drawable.ic_audiocall_inactive, null);

                        }

                        ivAudioMute.setImageDrawable(drawableAudio);

                        if (isVideoAdded) {
                            drawableVideo = VectorDrawableCompat.create(getResources(), isVideoEnabled ? R.drawable.ic_video_off : R.drawable.ic_videocall_active, null);

                        }else{
                            drawableVideo = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);

                        }

                        ivVideoMute.setImageDrawable(drawableVideo);
                        drawablespeaker = VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn() ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker, null);
                        ivSpeaker.setImageDrawable(drawablespeaker);
                        drawableCameraSwitch = VectorDrawableCompat.create(getResources(), isVideoAdded ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray, null);
                        ivCamSwith.setImageDrawable(drawableCameraSwitch);
                    }

                }
            });
        }
    }

    /**
     * Ends the call and frees every resource. Each field is nulled or reset after release so that
     * a second pass skips it.
     */
    public void closeTheService() {
        // Set first so that onDestroy and onTaskRemoved, which run after stopSelf or task removal,
        // do not run this teardown again.
        isCalled = true;
        CALL_ID = "";
        if (videoRequestdialog != null && videoRequestdialog.isShowing()) {
            videoRequestdialog.dismiss();
        }

        if (audioRequestdialog != null && audioRequestdialog.isShowing()) {
            audioRequestdialog.dismiss();
        }

        if (callendDialog != null && callendDialog.isShowing()) {
            callendDialog.dismiss();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            stopForeground(514);


        }
        endActvities();
        Helper.isInCall = false;
        if (_Request_Trip_Timer != null) {

            _Request_Trip_Timer.cancel();
            _Request_Trip_Timer = null;

        }

        if (connect_timer != null) {
            connect_timer.cancel();
            reconnected_time_count = 0;
            connect_timer = null;
        }

        if (videoRender != null) {
            videoRender.clear();

            videoRender = null;
        }

        if (adapterVideoRender != null) {
            adapterVideoRender.clear();

            adapterVideoRender = null;
        }

        if (initObject != null) {
            initObject = new JSONObject();

        }

        if (selfUserSurface != null) {
            selfUserSurface.release();
            selfUserSurface = null;
        }

        if (remoteUserSurface != null) {
            remoteUserSurface.release();
            remoteUserSurface = null;
        }
        if (screenShareSurface != null) {
            screenShareSurface.release();
            screenShareSurface = null;
        }

        // Closes the type "1" and "2" connection of every remote user, skipping any that already
        // report the closed signaling state.
        if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
            Iterator<String> iter = peerconnectionObject.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                if (peerconnectionObject.has(key)) {
                    if (peerconnectionObject.optJSONObject(key) != null) {
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (pc != null) {
                                    String connectionState = pc.signalingState().name();
                                    if (!connectionState.trim().toLowerCase().equals("closed")) {
                                        pc.close();
                                    }
                                }

                            }
                        }

                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(2))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                                if (pc != null) {
                                    String connectionState = pc.signalingState().name();
                                    if (!connectionState.trim().toLowerCase().equals("closed")) {
                                        pc.close();
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }


        if (videoRender != null && videoRender.size() > 0) {
            Set set = videoRender.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                if (videoRender.get(mentry.getKey()) != null) {
                    videoRender.get(mentry.getKey()).release();
                    videoRender.get(mentry.getKey()).clearImage();
                }
            }
        }

        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
            Set set = adapterVideoRender.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                if (adapterVideoRender.get(mentry.getKey()) != null) {
                    adapterVideoRender.get(mentry.getKey()).release();
                    adapterVideoRender.get(mentry.getKey()).clearImage();
                }
            }
        }
        // The maps are replaced with empty objects, not nulled, so later has and opt calls on them
        // still work.
        if (initObject != null) {
            initObject = new JSONObject();
        }
        if (peerconnectionObject != null) {
            peerconnectionObject = new JSONObject();
        }

        // Returns the device audio mode to normal before dropping the manager.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }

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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        start = false;

        // stopCapture declares InterruptedException. It is only logged so teardown continues.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (localVideoTrack != null) {
            localVideoTrack = null;
        }
        if (localAudioTrack != null) {
            localAudioTrack = null;
        }
        if (localMediaStream != null) {
            localMediaStream = null;
        }
        // The EGL surface is released and the frame cleared before the EGL context itself, and
        // only then is the capturer disposed. If any of these throws, rootEglBase stays non-null.
        if (rootEglBase != null) {
            try {

                rootEglBase.releaseSurface();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                rootEglBase.release();
                try {
                    videoCapturer.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rootEglBase = null;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
            windowManager.removeView(vFlotingView);
            vFlotingView = null;
        } else {
            if (vFlotingView != null) {
                windowManager.removeView(vFlotingView);
                vFlotingView = null;
            }
        }
        // Triggers onDestroy. isCalled is already true, so onDestroy skips closeTheService.
        stopSelf();
    }


    /**
     * Clears the call id and tells any registered screens to close. The full teardown runs only if
     * closeTheService has not run yet.
     */
    @Override
    public void onDestroy() {
        CALL_ID = "";
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (connect_timer != null) {
            connect_timer.cancel();
            reconnected_time_count = 0;
            connect_timer = null;
        }
        endActvities();
        if (!isCalled) {
            closeTheService();
        }
        super.onDestroy();
    }

    /**
     * Sends message 1 to each call screen handler that is registered. Handlers that are null are
     * skipped.
     */
    private void endActvities() {
        if (HandlerHolder.callpartcipantAddlist != null) {
            HandlerHolder.callpartcipantAddlist.obtainMessage(1).sendToTarget();
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget();
        }

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
    }

    /**
     * Runs when the app's task is swiped away, ending the call the same way as onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (connect_timer != null) {
            connect_timer.cancel();
            connect_timer = null;
            reconnected_time_count = 0;
        }

        if (!isCalled) {
            closeTheService();
        }
        endActvities();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds the factory, local tracks and camera capture, then starts the call timer. Any
     * exception aborts the rest of the setup and is only logged.
     */
    private void start() {

        try {
            if(rootEglBase==null) {
                rootEglBase = EglBase.create();
            }
            // The factory must be initialized with the context before the builder below is used.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
             // The two flags enable the Intel VP8 encoder and the H264 high profile. Both codec
             // factories share the root EGL context so hardware codecs can use its textures.
             DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),  true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();



            // Camera frames are delivered as textures on this helper's own thread, using the same
            // EGL context.
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());

            VideoCapturer capturer = createCameraCapturer(true);

            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();

            // Resolution is bounded between 640x480 and 1280x720. The capture call below still
            // uses device_width and device_height.
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "1280"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "640"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "720"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "480"));

            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));

            // With no camera, videoSource is not created. The capturer.initialize call further
            // down then throws, so setTimer and gotRemoteStream never run.
            if (capturer != null){
                videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast());
            }
            localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            // Both tracks start disabled and are enabled below only from the own participant's
            // flags.
            localVideoTrack.setEnabled(false);

            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            localAudioTrack.setEnabled(false);
            // The self preview is a square whose side is the small_view_height dimension.
            small_video_window_height = getResources().getDimensionPixelOffset(R.dimen.small_view_height);
            ViewGroup.LayoutParams ls = selfUserSurface.getLayoutParams();
            ls.width = small_video_window_height;
            ls.height = small_video_window_height;
            selfUserSurface.setLayoutParams(ls);

            // A frame rate left at 0 falls back to 30 fps.
            if (videoFps == 0) {
                videoFps = 30;
            }

            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }

            // These fallbacks only matter if the creations above returned null.
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }

            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            boolean videoAdded = false, audioAdded = false;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        videoAdded = partcipantList.get(i).getVideoAdded();
                        audioAdded = partcipantList.get(i).getAudioAdded();
                        break;
                    }
                }
            }
            // Adding video also adds and enables audio.
            if (videoAdded) {
                localMediaStream.addTrack(localVideoTrack);
                localMediaStream.addTrack(localAudioTrack);
                localVideoTrack.setEnabled(true);
                localAudioTrack.setEnabled(true);
            }
            // The audio flag decides audio's final state. With video on and audio off, the audio
            // track enabled just above is disabled again here.
            if (audioAdded) {
                localMediaStream.addTrack(localAudioTrack);
                localAudioTrack.setEnabled(true);
            } else {
                localAudioTrack.setEnabled(false);
            }

            // Counts participants whose call status is 1. Example: three such participants (k = 3)
            // switch to the grid list, while two keep the two-user view with the self preview.
            int k = 0;
            for (int j = 0; j < partcipantList.size(); j++) {
                if (partcipantList.get(j).getCallStatus() == 1) {
                    k++;
                }
            }

            if (partcipantList != null && k >2) {
                twoUserView.setVisibility(View.GONE);
                rvListOfSurfaces.setVisibility(View.VISIBLE);
            } else {

                if (videoAdded) {
                    localVideoTrack.addSink(selfUserSurface);
                    rlSelfView.setVisibility(View.VISIBLE);

                }

                twoUserView.setVisibility(View.VISIBLE);
                rvListOfSurfaces.setVisibility(View.GONE);
            }
            // The capturer must be bound to the source's observer before startCapture, or frames
            // have nowhere to go.
            capturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());

            capturer.startCapture(device_width, device_height, videoFps);


            setTimer();
            // The local stream is passed in as type 1 under the own user id, the same path used
            // for remote streams.
            gotRemoteStream(localMediaStream, 1, WORKSPACE_USERID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
