package com.torviro.troopmessenger.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.HomeWatcher;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Service that owns one WebRTC call. It holds a single factory and one set of local audio and
 * video tracks, and keeps peer connections and streams in maps keyed by Integer. stopAllinServices
 * tears all of it down.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {

    //Initialize Peerconnection Connection
    private EglBase rootEglBase;
    PeerConnectionFactory peerConnectionFactory;
    VideoCapturer videoCapturer;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    SurfaceViewRenderer renderer;
    MediaConstraints audioConstraints;
    AudioManager audioManager = null;
    HomeWatcher mHomeWatcher;
    private MediaStream localMediaStream;
    private WindowManager mWindowManager;
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<Integer, PeerConnection>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();

    //intialize views and helper
    Timer timer;
    SurfaceViewRenderer selfView, selfVideoSurfaceView, remoteVideoSurfaceView, convestionUserView, screenShareRemoteView;
    TextView tvCallTime;


    //Initialize Floating view params
    WindowManager.LayoutParams layoutParams = null;
    int small_video_window_height, device_height, device_width;
    Timer connect_timer;
    MediaConstraints videoConstraints;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    /**
     * Static, so the call type is shared by every instance and must be set before start() runs.
     */
    public static int CALL_TYPE = 1;
    int videoFps = 00;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeupLock, mProximityLock;
    /**
     * Static flags. The call timer reads isvideostreaming to decide whether to drop an unconnected
     * call.
     */
    public static boolean isScreenShareVisible = false, isvideostreaming = false;
    int count = 0;
    private View mFloatingView;
    boolean start = false;

    private void start() {
        try {
            // The EGL base is created once and reused. The encoder, decoder and capture helper
            // below are all built on its context.
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }

            // PeerConnectionFactory.initialize must run before the builder creates the factory.
            PeerConnectionFactory.InitializationOptions initializationOptions =
                    PeerConnectionFactory.InitializationOptions.builder(this)
                            .createInitializationOptions();
            PeerConnectionFactory.initialize(initializationOptions);


            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();


            // The two flags enable the Intel VP8 encoder and H.264 High Profile.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                    rootEglBase.getEglBaseContext(),
                    true,
                    true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(defaultVideoEncoderFactory)
                    .setVideoDecoderFactory(defaultVideoDecoderFactory)
                    .createPeerConnectionFactory();

            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            // This local hides the field, but createCameraCapturer also stores the capturer in
            // this.videoCapturer. That stored copy is the one stopAllinServices stops and
            // disposes.
            VideoCapturer videoCapturer = createCameraCapturer(true);
            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "" + 1280));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "" + 640));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "" + 720));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "" + 480));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            // If no front camera yields a capturer, videoCapturer is null and this call throws.
            // The catch block then ends start() before tracks, capture and the timer are set up.
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            // Both tracks start disabled. Only the CALL_TYPE branches below turn them on.
            localVideoTrack.setEnabled(false);


            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            localAudioTrack.setEnabled(false);


            small_video_window_height = this.getResources().getDimensionPixelOffset(R.dimen.small_view_height);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
            device_height = displaymetrics.heightPixels;

            device_width = displaymetrics.widthPixels;
            // selfVideoSurfaceView must be set before start() runs, or this throws into the catch
            // block. The preview is made square, using small_view_height for both sides.
            ViewGroup.LayoutParams params = selfVideoSurfaceView.getLayoutParams();
            params.width = small_video_window_height;
            params.height = small_video_window_height;
            (selfVideoSurfaceView).setLayoutParams(params);


            // The field starts as 00, which is an octal literal equal to 0, so the first start
            // always captures at 30 fps.
            if (videoFps == 0) {
                videoFps = 30;
            }
            videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
            // Capture is requested at the raw display size. On a 1080x2340 display this asks the
            // camera for 1080x2340 at 30 fps.
            videoCapturer.startCapture(device_width, device_height, videoFps);


            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }


            // CALL_TYPE 1 adds no tracks and keeps both disabled. Type 2 adds video and audio. Any
            // other value adds audio only. Only type 2 draws the self preview.
            if (CALL_TYPE == 1) {
                localVideoTrack.setEnabled(false);
                localAudioTrack.setEnabled(false);
            } else if (CALL_TYPE == 2) {
                localMediaStream.addTrack(localVideoTrack);
                localMediaStream.addTrack(localAudioTrack);
                localVideoTrack.setEnabled(true);
                localAudioTrack.setEnabled(true);
            } else {
                localMediaStream.addTrack(localAudioTrack);
                localAudioTrack.setEnabled(true);
            }

            if (CALL_TYPE == 2) {
                localVideoTrack.addSink(selfVideoSurfaceView);
            }
            setTimer();
            updateViewIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private VideoCapturer createCameraCapturer(boolean isFront) {
        // false makes the capturer deliver byte buffers rather than textures.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();
        // Returns the first camera with the requested facing whose capturer is non-null, or null
        // if there is none. The field is overwritten for every matching name, even when the result
        // is null.
        for (String deviceName : deviceNames) {
            if (isFront ? enumerator.isFrontFacing(deviceName) :
                    enumerator.isBackFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName,
                        null);
                this.videoCapturer = videoCapturer;

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    private void setTimer() {
        try {
            try {
                if (timer == null) {
                    timer = new Timer();
                }
                // The first tick fires after 1000 ms and then every 1000 ms. Each call adds
                // another task to the same timer, so calling this twice advances count twice per
                // second.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks run on the timer thread, so the work is posted to the main looper,
                        // where tvCallTime and disconnect are touched.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                // Post-increment passes 0 on the first tick and leaves count at 1.
                                // count reaches 30 on the 30th tick, about 30 s in. Nothing shown
                                // resets count, so this check fires at most once per service
                                // instance.
                                String times = Helper.getInstance().calculateTime(count++);
                                if (tvCallTime != null) {
                                    tvCallTime.setText(times);
                                }

                                if (count == 30) {
                                    //If peer is not connected within 30 secnds disconnect the call
                                    if (!isvideostreaming) {
                                        disconnect(true);
                                    }

                                }
                            }
                        });
                    }
                }, 1000, 1000);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: audio mode, wake locks, then messages to the other registered handlers.
        // If a call is still flagged, disconnect(true) does the rest. Otherwise the call globals
        // are reset and stopAllinServices runs. super.onDestroy() comes last.
        try {
            try {
                HandlerHolder.callerView = null;
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }


                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
                }

                // Locks are nulled after release, so the second pass in stopAllinServices skips
                // them and never releases the same lock twice.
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
                    Message message = HandlerHolder.sensorService.obtainMessage(1);
                    message.sendToTarget();

                }

                if (HandlerHolder.floatinservice != null) {
                    Message message = HandlerHolder.floatinservice.obtainMessage(1);
                    message.sendToTarget();
                }
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                if (HandlerHolder.mainActivityUiHandler != null) {
                    Message message = HandlerHolder.mainActivityUiHandler.obtainMessage(19);
                    message.sendToTarget();
                }
                if (Helper.isInCall) {
                    disconnect(true);
                } else {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    stopAllinServices();
                    stopSelf();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Cleanup order: cancel the timer, close connections and clear the maps, stop capture, release
     * the renderers, then release the EGL base. The EGL base goes last because the codec factories
     * and capture helper were created on its context.
     */
    private void stopAllinServices() {
        try {
            HandlerHolder.callerView = null;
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

            if (HandlerHolder.sensorService != null) {
                Message message = HandlerHolder.sensorService.obtainMessage(1);
                message.sendToTarget();

            }


            isScreenShareVisible = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Only connections not yet closed are closed and removed here. Closed ones stay until
            // the clear below.
            if (rtcPeerConn != null && rtcPeerConn.size() > 0) {
                try {
                    // Remove through the iterator so every open connection gets closed
                    Iterator<Map.Entry<Integer, PeerConnection>> iterator = rtcPeerConn.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, PeerConnection> entry = iterator.next();
                        int key = entry.getKey();
                        PeerConnection value = rtcPeerConn.get(key);
                        String name = value.signalingState().name();
                        if (!name.toLowerCase().equals("closed")) {
                            PeerConnection pc = rtcPeerConn.get(key);
                            pc.close();
                            iterator.remove();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                try {
                    // Nothing is removed while looping here, so the for-each form does not hit a
                    // concurrent modification. The map is cleared afterwards.
                    for (Map.Entry<Integer, PeerConnection> entry : rtcPeerConnCallType.entrySet()) {
                        int key = entry.getKey();
                        PeerConnection value = rtcPeerConnCallType.get(key);
                        String name = value.signalingState().name();
                        if (!name.toLowerCase().equals("closed")) {
                            PeerConnection pc = rtcPeerConnCallType.get(key);
                            pc.close();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            // After this block the four maps are null.
            if (rtcPeerConn != null) {
                rtcPeerConn.clear();
                rtcPeerConn = null;
            }

            if (rtcPeerConnCallType != null) {
                rtcPeerConnCallType.clear();
                rtcPeerConnCallType = null;
            }
            if (mediaStream != null) {
                mediaStream.clear();
                mediaStream = null;
            }

            if (streamObject != null) {
                streamObject.clear();
                streamObject = null;
            }

            if (rtcPeerConn != null) {
                rtcPeerConn = new HashMap<>();
            }
            if (rtcPeerConnCallType != null) {
                rtcPeerConnCallType = new HashMap<>();
            }
            start = false;

            // Capture is stopped here, before dispose further down.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            Helper.isFullScreen = false;
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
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
            if (screenShareRemoteView != null) {
                screenShareRemoteView.release();
                screenShareRemoteView = null;
            }


            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0f, 0f, 0f, 0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    // A null capturer throws only inside this inner try, so rootEglBase is still
                    // set to null.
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
            try {
                // Both branches call removeView. If the view is not attached, removeView throws
                // and the catch block takes over. That block removes the view only when it is
                // attached, then calls stopSelf().
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                } else if (mFloatingView != null) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                }

                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                e.getMessage();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the top activity of each running task against one fixed lowercase class name. Since
     * API 21, getRunningTasks returns only this app's own tasks. Any exception yields false.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        try {
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getClassName().trim().toLowerCase().equals("com.torviro.troopmessenger.service.dummyactivity")) {
                    return true;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }
}
