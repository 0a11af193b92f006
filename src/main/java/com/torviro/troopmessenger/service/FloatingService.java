/*
 * A service that draws an incoming-call acceptance panel over other apps, using JSON passed in the
 * call_data extra. A one-second timer counts ticks; at 30 it sends message 130 with the request
 * type to the caller view, removes the panel, and stops. Until then, other components can dismiss
 * the panel early by sending message 1 to the handler registered in HandlerHolder.floatinservice.
 * Each start command restarts the timer from zero.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER;

public class FloatingService extends Service {
    private WindowManager mWindowManager;
    private View mFloatingWidget;
    /**
     * Starts empty, so optInt("request_type") returns 0 if no call data was parsed.
     */
    JSONObject object = new JSONObject();
    /**
     * If removeView throws, removeViewImmediate is tried before the timer is cancelled and the
     * service stops.
     */
    Handler uiHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                try {
                    if (mFloatingWidget != null && mFloatingWidget.isAttachedToWindow() && mWindowManager != null)

                        mWindowManager.removeView(mFloatingWidget);

                } catch (Exception e) {
                    e.printStackTrace();
                    if(mFloatingWidget!=null && mFloatingWidget.isAttachedToWindow() && mWindowManager!=null)
                        mWindowManager.removeViewImmediate(mFloatingWidget);
                }
                if(timer!=null) {
                    timer.cancel();
                    timer = null;
                }
                stopSelf();
                HandlerHolder.floatinservice = null;

            }
        }
    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Timer timer = null;

    /**
     * Counts timer ticks on the main thread; it is reset to 0 by startTime.
     */
    int count = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The timer starts even when the intent is null. In that case nothing is shown, and the
        // service stops itself after 30 ticks.
        startTime();
        HandlerHolder.floatinservice = uiHanlder;

        if(intent!=null) {
            String data = intent.getStringExtra("call_data");
            if(data!=null) {
                object = Helper.stringToJsonObject(data);

                // Removes any panel from an earlier call so a new call replaces it instead of
                // stacking a second one.
                if (mFloatingWidget != null && mFloatingWidget.isAttachedToWindow() && mWindowManager != null)
                    mWindowManager.removeView(mFloatingWidget);

                mFloatingWidget = LayoutInflater.from(this).inflate(R.layout.call_acceptance_layout, null);

                //Add the view to the window.

                int LAYOUT_FLAG;
                // From API 26, overlays must use TYPE_APPLICATION_OVERLAY. Both types need the
                // draw-over-other-apps permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // Full width, height fitted to content. FLAG_NOT_TOUCH_MODAL passes touches
                // outside the panel to the windows behind it, and WATCH_OUTSIDE_TOUCH reports
                // those touches to the panel.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.TOP;
                params.screenOrientation = SCREEN_ORIENTATION_USER;


                //Finally show the view.
                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                mWindowManager.addView(mFloatingWidget, params);

                RippleBackground rippleViewBackground = mFloatingWidget.findViewById(R.id.rippleView);

                rippleViewBackground.startRippleAnimation();
                TextView cancel_view = mFloatingWidget.findViewById(R.id.tvStopOrCancelView);
                TextView accept_view = mFloatingWidget.findViewById(R.id.tvAcceptView);
                TextView accept_notification = mFloatingWidget.findViewById(R.id.tvAcceptanceText);
                TextView callerName = mFloatingWidget.findViewById(R.id.tvcallerName);



            }
            else {
                // With no call_data, the service stops without showing anything.
                stopSelf();
            }


        }
        // START_STICKY lets the system restart the service; a restart delivers a null intent.
        return START_STICKY;

    }



    /**
     * Cancels the timer and removes the panel if it is still attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerHolder.floatinservice = null;
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if (mFloatingWidget != null && mFloatingWidget.isAttachedToWindow() && mWindowManager != null)
            mWindowManager.removeView(mFloatingWidget);

    }

    /**
     * Only the handler registration is cleared here; the timer and panel stay until the service
     * stops.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        HandlerHolder.floatinservice = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancels any previous timer so only one countdown runs. Ticks start after 1 s and repeat
     * every 1 s, so count reaches 30 about 30 s after the start.
     */
    private void startTime(){
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        count = 0;

        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {

                final Handler handler = new Handler(Looper.getMainLooper());
                // Each tick is posted to the main looper so the count and the view removal happen
                // on the thread that added the view.
                handler.post(new Runnable() {
                    public void run() {
                        count++;
                        if(count == 30){
                            if(HandlerHolder.callerView != null) {

                                // Passes the request type from the call data, or 0 if it is
                                // missing.
                                Message msg = HandlerHolder.callerView.obtainMessage(130,object.optInt("request_type"));
                                msg.sendToTarget();
                            }
                            if (mFloatingWidget != null && mFloatingWidget.isAttachedToWindow() && mWindowManager != null)

                                mWindowManager.removeView(mFloatingWidget);

                            HandlerHolder.floatinservice = null;

                            if(timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                            stopSelf();


                        }

                    }
                });
            }
        }, 1000, 1000);
    }

}
