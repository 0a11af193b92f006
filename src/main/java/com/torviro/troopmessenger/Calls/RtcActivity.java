/*
 * Runs the screen-share setup for a call as a short-lived activity. onCreate records the full
 * display size and checks permissions. Once they are granted, it asks the system for
 * screen-capture consent, and onActivityResult passes the result to createScreenCapturer. That
 * method builds a capturer, video source and track on the factory held by MediaRoom, hands the
 * track to MediaRoom, notifies callerView and closes. The capturer, source, track and texture
 * helper sit in static fields, so they outlive the activity and stopScreeShare can release them
 * later.
 */
package com.torviro.troopmessenger.Calls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Utils.Utils;

import org.webrtc.EglBase;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class RtcActivity extends Activity {

    /**
     * getInstance returns this shared instance and creates a new one only if the field has become
     * null.
     */
    private static RtcActivity ourInstance = new RtcActivity();
    public static VideoCapturer screenCapturerAndroid = null;
    public static EglBase eglBase = null;
    public static VideoSource screenSource;
    public static VideoTrack localVideoTrack;
    public static VideoTrack screenShareTrack  ;
    private static SurfaceTextureHelper screenTextureHelper;
    SurfaceViewRenderer videoSurface;
    public static MediaProjectionManager mediaProjectionManager = null;
    /**
     * Each entry is checked one at a time, but the whole array is requested together as soon as
     * one is missing.
     */
    public static final String[] MANDATORY_PERMISSIONS = {"android.permission.MODIFY_AUDIO_SETTINGS","android.permission.RECORD_AUDIO","android.permission.INTERNET"};
    /**
     * onActivityResult ignores every other request code; the runtime permission request uses 12
     * instead.
     */
    public static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Written by onActivityResult and read by createScreenCapturer, which continues only on
     * RESULT_OK.
     */
    public static int mMediaProjectionPermissionResultCode;
    public static String STREAM_NAME_PREFIX="android_device_stream";
    public static Intent mMediaProjectionPermissionResultData;
 /**
  * Set in onCreate from the real display metrics, so the capture size is based on the full screen.
  */
 public static int sDeviceWidth,sDeviceHeight;
    /**
     * Integer divisor for the capture size: a 1080x2400 display is captured at 540x1200, and an
     * odd width such as 1081 truncates to 540.
     */
    public static final int SCREEN_RESOLUTION_SCALE = 2;



    public static RtcActivity getInstance () {
        if(ourInstance == null){
            ourInstance = new RtcActivity();
        }
        return ourInstance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the activity appear above the keyguard, wake the screen and keep it on
        // while the activity is open.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_rtc);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        sDeviceWidth = displayMetrics.widthPixels;
        sDeviceHeight = displayMetrics.heightPixels;

        checkAndStartScreenShare();

    }


    public void checkAndStartScreenShare(){
        for (String permission : MANDATORY_PERMISSIONS) {
            // Below M the condition is false for every permission, so capture starts straight
            // away. On M and later the first missing permission triggers a request and returns,
            // and onRequestPermissionsResult calls this method again.
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT>=  Build.VERSION_CODES.M) {
                requestPermissions(MANDATORY_PERMISSIONS, 12);
                return;
            }
        }
        startScreenCapture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check runs again only when every permission was granted; a denial closes the
        // activity. An empty result stops here.
        for (int result : grantResults) { if (result != PackageManager.PERMISSION_GRANTED) { finish(); return; } }
        if (grantResults.length > 0) { checkAndStartScreenShare(); } }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts screen capture.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScreenCapture() {
        mediaProjectionManager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The consent result comes back through onActivityResult under
        // CAPTURE_PERMISSION_REQUEST_CODE.
        startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(), CAPTURE_PERMISSION_REQUEST_CODE);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createScreenCapturer() {
        // If consent was refused, a toast is shown and the activity closes; nothing is allocated.
        if (mMediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            Utils.Companion.showToast(this,
                    "User didn't give permission to capture the screen.");
            onBackPressed();
            return;
        }


        // The helper shares the EGL context of MediaRoom.rootEglBase and is kept in a static field
        // so stopScreeShare can dispose it.
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("", MediaRoom.rootEglBase.getEglBaseContext());
        screenTextureHelper = surfaceTextureHelper;
        this.screenCapturerAndroid =
                new ScreenCapturerAndroid(
                        mMediaProjectionPermissionResultData, new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                    }
                });
        if(mMediaProjectionPermissionResultData!=null){
            mMediaProjectionPermissionResultData.getExtras();
        }

            try {
                // The source is created with the capturer's screencast flag, and the capturer then
                // feeds frames into it through getCapturerObserver.
                screenSource = MediaRoom.peerConnectionFactory.createVideoSource(screenCapturerAndroid.isScreencast());
           if (screenCapturerAndroid!=null){
               // initialize must run before startCapture, because it binds the texture helper and
               // the source's observer to the capturer.
               screenCapturerAndroid.initialize(surfaceTextureHelper, MessengerApplication.context, screenSource.getCapturerObserver());
               // The capture size is half the stored display size in each dimension, and 0 is
               // passed as the frame rate.
               screenCapturerAndroid.startCapture(sDeviceWidth /  SCREEN_RESOLUTION_SCALE,  sDeviceHeight /  SCREEN_RESOLUTION_SCALE, 0);


                // The track wraps screenSource under the id "TroopIMs1" and is then passed to
                // MediaRoom as a screen share.
                screenShareTrack = MediaRoom.peerConnectionFactory.createVideoTrack("TroopIMs1", screenSource);

                screenShareTrack.setEnabled(true);
                MediaRoom.getInstance().addScreenShare(screenShareTrack,true);
               // Marks the screen share as added; stopScreeShare sets this back to false.
               Helper.Companion.setAdded(true);
               if(HandlerHolder.callerView!=null){
                   // Message 124 is posted only when a caller view has registered its Handler; if
                   // none has, nothing is sent.
                   HandlerHolder.callerView.obtainMessage(124).sendToTarget();
               }
                // The activity closes after success, while capture keeps running because its
                // objects are held in static fields.
                onBackPressed();
           }

            } catch (Exception ex) {
                Helper.Companion.printExceptions(ex);
                // Any failure in setting up the source, capture or track releases whatever was
                // created and finishes the activity.
                stopScreeShare(0);
            }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the screen-capture consent result is handled here.
        if (requestCode != CAPTURE_PERMISSION_REQUEST_CODE)
            return;
        mMediaProjectionPermissionResultCode = resultCode;
        mMediaProjectionPermissionResultData = data;
        init();

    }
    private void init() {

    createScreenCapturer();
        onPause();
    }

    @Override
    public void onPause() {

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void report(String msg) {
    }


    /**
     * Release order is capturer (stop, then dispose), then texture helper, then source. The track reference is only
     * dropped. A failure in one step is logged and the later steps still run. The added flag and
     * the capturer field are always reset before the activity finishes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopScreeShare(int streamType){

        // The capturer is stopped before it is disposed, and its errors are caught on their own so
        // the release steps below still run.
        if(screenCapturerAndroid!=null) {
             try {
                 screenCapturerAndroid.stopCapture();
                 screenCapturerAndroid.dispose();
             }catch (Exception e){
                 Helper.Companion.printExceptions(e);
             }
        }

        try{

            if(screenTextureHelper!=null) {
                screenTextureHelper.dispose();
                screenTextureHelper=null;
            }
            if(screenSource!=null) {
                screenSource.dispose();
                screenSource=null;
            }
            if(screenShareTrack!=null){
                screenShareTrack=null;
            }

        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }

        Helper.Companion.setAdded(false);
        screenCapturerAndroid = null;
        finish();

    }
}
