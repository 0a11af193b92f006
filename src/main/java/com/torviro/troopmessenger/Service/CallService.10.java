package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * call service for performing call operations  in background mode
 **/


public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {

    SharedPreferences sharedPreferences;
    private WindowManager mWindowManager;
    private View mFloatingView;
    String caller_pic_path;
    Context context;
    public boolean stop_call = false;
    int click_count = 1;
    boolean isFullscreen = true;
    /**
     * Remote streams keyed by identifier; the small window renders key 1, or key 2 when key 1 is
     * absent.
     */
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();
    /**
     * Static, so shared by every instance. Values 1 and 2 pick the local preview target and 3
     * selects the audio-only panel in the small window.
     */
    public static int CALL_TYPE = 1;
    public static boolean isScreenShareVisible = false;
    LinearLayout llaudioCallView;
    RelativeLayout rlVideoOrScreenshareView;
    TextView oncall_text, reconnected_text;
    /**
     * Static record of the last mode requested from getfloatingLayout, set before inflation so it
     * holds even if later steps fail.
     */
    public static int current_view;
    View myView;
    boolean isinDisconnected = false;
    TextView callerName;
    public  String caller_name;
    ImageView caller_pic;
    ImageView iv_speaker, iv_end, image_audio_sound_small;
    private EglBase rootEglBase;
    public static boolean isvideostreaming = false;
    private LinearLayout parentLayout;
    AudioManager audioManager = null;
    /**
     * Separate last-accepted tap times for the small window (2000 ms) and the landscape view (800
     * ms).
     */
    private long mLastClickTimes = 0, mLastClickTimea = 0;
    WindowManager.LayoutParams layoutParams = null;
    SurfaceViewRenderer renderer;
    public Socket mSocket;
    SurfaceViewRenderer selfView;
    SurfaceViewRenderer selfVideoSurfaceView;
    private MediaStream localMediaStream;
    VideoTrack localVideoTrack;
    int closeclick_count = 0;
    boolean animation_complete = false;
    /**
     * Builds the call overlay for the requested mode and attaches it to the WindowManager. Mode 1
     * is the full-screen portrait view, mode 2 the small draggable window and mode 3 the
     * full-screen landscape view. For any other value nothing is rebuilt and the current
     * mFloatingView is returned. Exceptions are caught and printed, so a failure can return a view
     * that was never attached.
     */
    private View getfloatingLayout(int mCallSession) {

        if (mCallSession == 1) {

            try {

                // Set first, so it reflects mode 1 even when inflation or attaching fails.
                current_view = 1;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.call_view_layout, null);

                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initViews(1);

                final int LAYOUT_FLAG;
                // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
                // use TYPE_SYSTEM_ERROR. Both need the overlay permission, and without it addView
                // throws, which the catch below absorbs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL passes
                // touches outside the window through. The lock-screen flags let the call appear
                // over, and wake, a locked device.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.OPAQUE);

                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

                // Local preview routing. CALL_TYPE 2 goes to selfView while screen share is
                // visible, otherwise to selfVideoSurfaceView. CALL_TYPE 1 always goes to selfView,
                // and any other type attaches no local sink.
                if (localMediaStream != null) {
                    if (localMediaStream.videoTracks.size() > 0) {
                        if (CALL_TYPE == 2) {

                            if (isScreenShareVisible) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null) {
                                    if (selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                if (selfVideoSurfaceView != null) {
                                    if (selfVideoSurfaceView.getVisibility() != View.VISIBLE) {
                                        selfVideoSurfaceView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (CALL_TYPE == 1) {
                            localVideoTrack.addSink(selfView);
                            if (selfView != null) {
                                if (selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }


                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    // isFullscreen and Helper.isFullScreen are updated only after addView
                    // succeeds. If it throws, both keep their previous values.
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, layoutParams);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (mCallSession == 2) {

            try {

                current_view = 2;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                TextView tv_name = mFloatingView.findViewById(R.id.tv_name_user);
                tv_name.setText(Helper.getInstance().captilizeText(caller_name));
                tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(this).inflate(R.layout.small_call_view, null);

                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                reconnected_text = myView.findViewById(R.id.reconnected_text);
                llaudioCallView = myView.findViewById(R.id.llaudioCallView);
                rlVideoOrScreenshareView = myView.findViewById(R.id.rlVideoOrScreenshareView);
                renderer = myView.findViewById(R.id.remote_gl_surface_view);
                // The renderer must be initialised with the shared EGL context before any video
                // track adds it as a sink in the stream loop below. If rootEglBase is null, the
                // outer catch swallows the exception and the small window is never added.
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setEnableHardwareScaler(true);
                // Z-order on top keeps the video surface above the window. It is switched off
                // whenever reconnected_text is shown (Connecting or Reconnecting), so that the
                // text is drawn over the video.
                renderer.setZOrderOnTop(true);
                renderer.setMirror(false);
                // CALL_TYPE 3 shows the audio-only panel; every other type shows the video or
                // screen-share area.
                if (CALL_TYPE == 3) {
                    llaudioCallView.setVisibility(View.VISIBLE);
                    rlVideoOrScreenshareView.setVisibility(View.GONE);
                } else {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);
                }
                caller_pic = myView.findViewById(R.id.caller_pic);
                iv_end = myView.findViewById(R.id.iv_end);
                image_audio_sound_small = myView.findViewById(R.id.image_audio_sound_small);
                callerName = myView.findViewById(R.id.callerName);
                callerName.setText(caller_name);
                iv_speaker = myView.findViewById(R.id.iv_speaker);
                oncall_text = myView.findViewById(R.id.oncall_text);
                if (CALL_TYPE == 3) {

                    // A null, blank or literal "null" path counts as no picture, and the bundled
                    // avatar is loaded instead.
                    if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {

                        Glide.with(getApplicationContext()).
                                load(Helper.getInstance().getAttachmentPath(getApplicationContext(), caller_pic_path))
                                .diskCacheStrategy(DiskCacheStrategy.ALL).
                                transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);

                    } else {

                        Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
                    }

                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_on_small);
                            } else {
                                Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on_small, null);
                                iv_speaker.setImageDrawable(d);
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_off_small);
                            } else {
                                Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off_small, null);
                                iv_speaker.setImageDrawable(d);
                            }
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_unmute_small);
                        iv_end.setImageResource(R.drawable.ic_end_call_small);
                    } else {
                        Drawable d_end = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call_small, null);
                        Drawable d_mute = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute_small, null);
                        image_audio_sound_small.setImageDrawable(d_mute);
                        iv_end.setImageDrawable(d_end);
                    }


                    if (localMediaStream != null) {
                        // Only the first audio track is read, and at least one must exist. The
                        // default unmute icon set above is replaced with the mute icon when that
                        // track is disabled.
                        if (!localMediaStream.audioTracks.get(0).enabled()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_mute_small);
                            } else {
                                Drawable her = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small, null);
                                image_audio_sound_small.setImageDrawable(her);
                            }
                        }
                    }

                    // Status text: Connecting until streaming starts, then Reconnecting while
                    // isinDisconnected is set, otherwise On Call.
                    if (isvideostreaming == false) {
                        oncall_text.setText(getString(R.string.Connecting));
                    } else {
                        if (isinDisconnected) {
                            oncall_text.setText(getString(R.string.Reconnecting));
                        } else {
                            oncall_text.setText(getString(R.string.On_Call));
                        }
                    }

                    iv_speaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (audioManager == null) {
                                audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                            }

                            if (audioManager != null) {
                                // Speaker toggle. Turning the speaker off routes audio to the
                                // earpiece in MODE_IN_COMMUNICATION and restarts Bluetooth SCO
                                // when Helper reports a connected headset. Turning it on uses
                                // MODE_NORMAL and stops SCO so audio leaves the headset. The
                                // microphone is unmuted on both paths.
                                if (audioManager.isSpeakerphoneOn()) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.setSpeakerphoneOn(false);
                                    audioManager.setMicrophoneMute(false);
                                    //For bluetooth device connection
                                    if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                                        audioManager.startBluetoothSco();
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_off_small);
                                    } else {
                                        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off_small, null);
                                        iv_speaker.setImageDrawable(d);
                                    }
                                } else {
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    audioManager.setSpeakerphoneOn(true);
                                    audioManager.setMicrophoneMute(false);
                                    audioManager.stopBluetoothSco();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_on_small);
                                    } else {
                                        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on_small, null);
                                        iv_speaker.setImageDrawable(d);
                                    }
                                }
                            }
                        }
                    });
                    image_audio_sound_small.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // Mute toggling is allowed only when the telephony call state is idle.
                            // During a cellular call a toast is shown and the audio state is left
                            // unchanged.
                            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                audioEnableOrDisable(0);
                            } else {
                                showToast(getString(R.string.you_are_already_in_call));
                            }
                        }
                    });
                    iv_end.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // closeclick_count keeps rising across end taps and is not reset in
                            // this method. When it exceeds 3 (the fourth tap), the process exits
                            // at once via System.exit(0), without waiting for the delayed teardown
                            // below.
                            closeclick_count++;
                            // Teardown runs 500 ms after the tap on the Handler of the tapping
                            // thread. disconnect(true) is called in both the try and the catch, so
                            // a failure while removing the overlay still ends the call. The view
                            // is removed only if it is still attached.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        stop_call = false;
                                        disconnect(true);
                                        if (mFloatingView != null) {
                                            if (mFloatingView.isAttachedToWindow()) {
                                                mWindowManager.removeView(mFloatingView);
                                            }
                                        }
                                    } catch (Exception e) {
                                        stop_call = false;
                                        disconnect(true);
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                            // When the device is offline or the socket is null or not connected,
                            // storeCallEndData runs immediately, before the delayed disconnect.
                            if (!Helper.getConnectivityStatus(CallService.this) || mSocket == null || !mSocket.connected()){
                                storeCallEndData();
                            }
                            if(closeclick_count > 3) {
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    if (isvideostreaming == false) {
                        reconnected_text.setText(getString(R.string.Connecting));
                        reconnected_text.setVisibility(View.VISIBLE);
                        renderer.setZOrderOnTop(false);
                    } else {
                        if (isinDisconnected) {
                            reconnected_text.setText(getString(R.string.Reconnecting));
                            reconnected_text.setVisibility(View.VISIBLE);
                            renderer.setZOrderOnTop(false);
                        } else {
                            reconnected_text.setVisibility(View.GONE);
                            renderer.setZOrderOnTop(true);
                        }
                    }
                }

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // prefer stream 1 for the remote renderer, otherwise fall back to stream 2
                if (streamObject != null) {
                    if (streamObject.size() > 0) {
                        Iterator<Map.Entry<Integer, MediaStream>> it = streamObject.entrySet().iterator();
                        boolean found = false;
                        while (it.hasNext()) {
                            Map.Entry<Integer, MediaStream> entry = it.next();
                            int len = entry.getKey();
                            if (len == 1) {
                                found = true;
                                MediaStream mediaStream = streamObject.get(len);
                                if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                    mediaStream.videoTracks.get(0).addSink(renderer);
                                }
                            }
                        }
                        if (!found) {
                            it = streamObject.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<Integer, MediaStream> entry = it.next();
                                int len = entry.getKey();
                                if (len == 2) {
                                    MediaStream mediaStream = streamObject.get(len);
                                    if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                        mediaStream.videoTracks.get(0).addSink(renderer);
                                    }
                                }
                            }
                        }
                    }
                }

                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.RGBA_8888);

                // The small window opens at the position stored under "X-position" and
                // "Y-position", defaulting to (100, 100). Dragging here changes only finalParams,
                // not the stored values.
                final int savedX = sharedPreferences.getInt("X-position", 100);
                final int savedY = sharedPreferences.getInt("Y-position", 100);
                finalParams.x = savedX;
                finalParams.y = savedY;

                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, finalParams);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // In the small window a single tap maximizes the call and increments click_count.
                // A double tap is consumed while full screen.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        // Taps within 2000 ms of the last accepted tap are ignored. For example, a
                        // tap at 10,000 ms is accepted, one at 11,500 ms is dropped and one at
                        // 12,000 ms is accepted. elapsedRealtime is monotonic, so wall-clock
                        // changes cannot shorten or extend the window.
                        if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000) {
                            return false;
                        }

                        mLastClickTimes = SystemClock.elapsedRealtime();
                        try {
                            click_count++;
                            maximize();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isFullscreen) {
                            return true;
                        }
                        return super.onDoubleTap(e);
                    }
                });

                // Drag handling for the small window. The new position is the window's position at
                // touch-down plus the raw finger displacement. For example, a window at (100, 100)
                // touched at raw (300, 500) and moved to (340, 460) goes to (140, 60). Raw screen
                // coordinates are used because the window itself moves under the finger, so
                // view-relative coordinates would shift with every update.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // While full screen the listener returns false and does not feed the
                        // detector, so touches reach the child views instead of dragging or
                        // maximizing.
                        if (isFullscreen) {
                            return false;
                        }

                        detector.onTouchEvent(event);

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                if (isFullscreen) {
                                    return true;
                                }

                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                return true;
                            // Up is consumed here; tap handling comes only from the detector.
                            case MotionEvent.ACTION_UP:

                                return true;
                            case MotionEvent.ACTION_MOVE:

                                try {
                                    if (!isFullscreen) {
                                        finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                        finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                        mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return true;
                        }
                        return false;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (mCallSession == 3) {

            try {

                current_view = 3;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(this).inflate(R.layout.call_view_layout_land, null);

                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initViews(3);

                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                // Unlike mode 1, this window omits FLAG_FULLSCREEN and uses RGBA_8888 instead of
                // OPAQUE.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.RGBA_8888);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

                final int savedX = sharedPreferences.getInt("X-position", 100);
                final int savedY = sharedPreferences.getInt("Y-position", 100);
                layoutParams.x = savedX;
                layoutParams.y = savedY;

                if (localMediaStream != null) {

                    if (localMediaStream.videoTracks.size() > 0) {
                        if (CALL_TYPE == 2) {

                            if (isScreenShareVisible) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null) {
                                    if (selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                if (selfVideoSurfaceView != null) {
                                    if (selfVideoSurfaceView.getVisibility() != View.VISIBLE) {
                                        selfVideoSurfaceView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (CALL_TYPE == 1) {
                            localVideoTrack.addSink(selfView);
                            if (selfView != null) {
                                if (selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }


                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, layoutParams);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        // A tap within 800 ms of the previous accepted one is dropped only while
                        // animation_complete is false; once it is true, every tap passes. This
                        // timestamp is kept in mLastClickTimea, apart from mLastClickTimes, so the
                        // two modes debounce independently.
                        if (SystemClock.elapsedRealtime() - mLastClickTimea < 800) {
                            if(!animation_complete){
                                return false;
                            }
                        }

                        mLastClickTimea = SystemClock.elapsedRealtime();

                        try {
                            int orientation = AppSocket.screenOrientation;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });
                // In landscape full screen every event is consumed and fed to the detector, and
                // the window is never dragged.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                break;
                            case MotionEvent.ACTION_UP:

                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                        }
                        return true;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return mFloatingView;
    }

}
