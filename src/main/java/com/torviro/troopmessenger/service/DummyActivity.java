/*
 * An activity that can show over the lock screen, turn the screen on and keep it on while call
 * screens are in use. It applies the saved theme and registers a handler through which other
 * components can close it. On resume it closes itself when not in full screen and any call or
 * preview service is running. On back press it forwards code 101 to whichever call or preview
 * handler matches the current call flags, or code 16 to the screen-share viewer while its
 * conversation is visible. The latest instance and its root layout are kept in static fields so
 * stopVideoDummyActivity can close it from anywhere.
 */
package com.torviro.troopmessenger.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;

import static com.torviro.troopmessenger.Helper.Helper.isConf;
import static com.torviro.troopmessenger.Helper.Helper.isFullScreen;
import static com.torviro.troopmessenger.Helper.Helper.isInAudioCall;
import static com.torviro.troopmessenger.Helper.Helper.isInAudioPreview;
import static com.torviro.troopmessenger.Helper.Helper.isInCall;
import static com.torviro.troopmessenger.Helper.Helper.isInScreenPreview;
import static com.torviro.troopmessenger.Helper.Helper.isInVideoPreview;
import static com.torviro.troopmessenger.Helper.Helper.isScreenShare;
import static com.torviro.troopmessenger.Helper.Helper.isScreenShareConversationVisible;
import static com.torviro.troopmessenger.Helper.Helper.iscallPreview;

public class DummyActivity extends Activity {
    /**
     * Root layout of the latest instance, set in onCreate and read by stopVideoDummyActivity.
     */
    public static LinearLayout parent_layout;
    SharedPreferences sharedPreferences;
    /**
     * The most recently created instance; later instances replace it.
     */
    public static DummyActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //allow above lock screen
        if(sharedPreferences.getInt("theme",0)==1)
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
        // setTheme has to run before setContentView for the chosen theme to apply to the inflated
        // layout.
        setContentView(R.layout.parent_layout_new);

        // setDefaultNightMode applies to the whole app, not just this activity.
        if(sharedPreferences.getInt("theme",0)==1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Shows the window above the lock screen, dismisses the keyguard, turns the screen on and
        // keeps it on.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Keep the screen on
        HandlerHolder.dummyViewerActivity = uiHandler;
        parent_layout = (LinearLayout)findViewById(R.id.parent_layout);
        context = this;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies only outside full screen. Every branch finishes the activity, so the order only
        // decides how many service lookups run before the first match.
        if(!isFullScreen) {
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, DummyActivity.this)) {
                finish();
            } else if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, DummyActivity.this)) {
                finish();
            } else if (Helper.getInstance().isMyServiceRunning(CallService.class, DummyActivity.this)) {
                finish();
            } else if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, DummyActivity.this)) {
                finish();
            } else if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, DummyActivity.this)) {
                finish();
            } else if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, DummyActivity.this)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible screen-share conversation takes priority and gets code 16; the activity stays
        // open in this case.
        if (HandlerHolder.screenShareViewer != null && isScreenShareConversationVisible) {
            Message msg = HandlerHolder.screenShareViewer.obtainMessage(16);
            msg.sendToTarget();
        }
        else if(isConf &&isFullScreen && !isInVideoPreview && !isInScreenPreview && !isInAudioPreview && HandlerHolder.videoConferenceHandler!=null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, DummyActivity.this)) {
            Message msg = HandlerHolder.videoConferenceHandler.obtainMessage(101);
            msg.sendToTarget();
        }else if (isInCall && isFullScreen && !isInVideoPreview && !isInScreenPreview && !isInAudioPreview && HandlerHolder.videoCallViewer!=null && Helper.getInstance().isMyServiceRunning(VideoCallingService.class, DummyActivity.this)) {
            Message msg = HandlerHolder.videoCallViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isScreenShare && isFullScreen && !isInVideoPreview && !isInScreenPreview && !isInAudioPreview && HandlerHolder.screenShareViewer!=null && Helper.getInstance().isMyServiceRunning(ScreenSharingService.class, DummyActivity.this)) {
            Message msg = HandlerHolder.screenShareViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isInAudioCall && isFullScreen && !isInVideoPreview && !isInScreenPreview && !isInAudioPreview && HandlerHolder.audioCallViewer!=null && Helper.getInstance().isMyServiceRunning(AudioCallingService.class, DummyActivity.this)) {
            Message msg = HandlerHolder.audioCallViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isInVideoPreview && isFullScreen && HandlerHolder.videoCallViewer!=null) {
            Message msg = HandlerHolder.videoCallViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isInScreenPreview && isFullScreen && HandlerHolder.screenShareViewer!=null) {
            Message msg = HandlerHolder.screenShareViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isInAudioPreview && isFullScreen && HandlerHolder.audioCallViewer!=null) {
            Message msg = HandlerHolder.audioCallViewer.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (iscallPreview && isFullScreen && HandlerHolder.callPreview!=null) {
            Message msg = HandlerHolder.callPreview.obtainMessage(101);
            msg.sendToTarget();
            finish();
        } else if (isInCall && isFullScreen && HandlerHolder.callerView!=null) {
            Message msg = HandlerHolder.callerView.obtainMessage(101);
            msg.sendToTarget();
            finish();
        }  else {
            finish();
            HandlerHolder.dummyViewerActivity = null;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }


    }

    /**
     * Created when the activity is constructed, so it runs on the main looper. Message 1
     * unregisters it and finishes the activity; other codes are ignored.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                HandlerHolder.dummyViewerActivity = null;
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the same flags set in onCreate so they do not stay on the window.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }



    /**
     * Reads the static fields set in onCreate, so an instance must have been created first. It
     * makes the layout transparent, clears the lock-screen flags, then finishes that instance.
     */
    public static void stopVideoDummyActivity(){
        HandlerHolder.dummyViewerActivity = null;
        parent_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context.finish();

    }



}
