package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.service.DummyActivity;

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener
{


    WindowManager windowManager = null;
    Context context;
    boolean isFullscreen = true;
    public static boolean isJointlycodeVisible, isScreenShareVisible;
    int click_count=1;
    long mLastClickTimes = 0;

    LinearLayout parentLayout;
    RelativeLayout rlWithScreenShare, rlWithoutScreenShare;

    /**
     * Sets viewHeight for whichever container matches the screen share state. The value arrives on
     * a later layout pass, not when this method returns. A container that is still null leaves
     * viewHeight unchanged.
     */
    public void getheight()
    {
        if(isScreenShareVisible || isJointlycodeVisible)
        {
            if(rlWithScreenShare!=null)
                rlWithScreenShare.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                TypedValue tv = new TypedValue();
                                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                                {
                                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

                                    // A height of 0 means layout has not measured the container
                                    // yet, so the screen estimate from getHeightAndWidth is used
                                    // instead.
                                    if (rlWithScreenShare.getHeight() == 0)
                                    {
                                        // device_height is read when the callback runs, so it
                                        // reflects the last getHeightAndWidth call.
                                        viewHeight = device_height;
                                    }
                                    else
                                    {
                                        // With screen share or jointly code showing, two action
                                        // bar heights are taken off, e.g. 1920 - 2*168 = 1584 px.
                                        viewHeight = rlWithScreenShare.getHeight()-(actionBarHeight*2);
                                    }
                                }
                                // The listener removes itself after its first callback, so each
                                // getheight call measures once. If the theme has no actionBarSize,
                                // viewHeight keeps its old value.
                                rlWithScreenShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
        }
        else
        {
            if(rlWithoutScreenShare!=null)
                rlWithoutScreenShare.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                TypedValue tv = new TypedValue();
                                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                                {
                                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

                                    if (rlWithoutScreenShare.getHeight() == 0)
                                    {
                                        viewHeight = device_height;
                                    }
                                    else
                                    {
                                        // Without screen share only half an action bar height is
                                        // taken off, e.g. 1920 - 168/2 = 1836 px.
                                        viewHeight = rlWithoutScreenShare.getHeight()-actionBarHeight/2;
                                    }
                                }

                                rlWithoutScreenShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
        }




    }

    int device_height=0,device_width=0;

    private void getHeightAndWidth() {


        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        device_height = metrics.heightPixels;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            // The usable height is the display height minus four action bar heights, e.g. 2000 -
            // 4*168 = 1328 px. Width gets no such reduction.
            device_height = device_height-(actionBarHeight*4);
        }

        device_width= metrics.widthPixels;
    }

    int viewHeight=0;

    /**
     * Static and public, so it keeps the last orientation seen here even if this service instance
     * goes away.
     */
    public static boolean LANDSCAPE=false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {
            try {
                // Only runs during a call. Otherwise the orientation flag and sizes keep their
                // previous values.
                if(Helper.isInCall)
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        LANDSCAPE=true;


                        // The device size is recomputed before getheight, so its zero-height
                        // fallback uses the new orientation's numbers.
                        getHeightAndWidth();
                        getheight();
                        if (isFullscreen)
                        {
                            // The full-screen overlay is rebuilt only when DummyActivity is open,
                            // and it is started first if it is not running.
                            if(!Helper.getInstance().isActivityRunning(DummyActivity.class,this))
                            {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            callTheView();
                        }
                    }else {
                        LANDSCAPE=false;


                        getHeightAndWidth();
                        getheight();
                        if (isFullscreen)
                        {
                            if(!Helper.getInstance().isActivityRunning(DummyActivity.class,this))
                            {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            callTheView();
                        }
                    }
                }
            }catch (OutOfMemoryError error){
                error.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }




    WindowManager.LayoutParams layoutParams = null;



    View vView,vFlotingView;

    // 1: full-screen call view, 2: draggable minimized bubble, 3: full-screen conference view
    private View inflateView(int call)
    {
        if(call==1)
        {
            vFlotingView =(View) LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.new_call_layout,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            initViews(1);
            int LAYOUT_FLAG;
            // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlay windows.
            // Older versions use the system window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            // Not focusable and not touch modal: the overlay never takes key focus, and touches
            // outside it reach the windows behind. The lock screen flags let the call show and
            // wake the device while locked.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.OPAQUE);

            layoutParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_USER;

            vFlotingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            vView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));


            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, layoutParams);
                    // isFullscreen changes only after addView succeeds. If adding throws, the flag
                    // keeps its previous value.
                    isFullscreen=true;
                    Helper.isFullScreen = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(call==2)
        {
            vFlotingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_two, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.image_item_new,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            ImageView imageView=vView.findViewById(R.id.imageView);
            // Vector drawables are built into the platform from API 21. Older versions load the
            // same resource through VectorDrawableCompat.
            if(Build.VERSION.SDK_INT>=21)
                imageView.setImageResource(R.drawable.contact_phone_dial_icon_white_big);
            else
                imageView.setImageDrawable( VectorDrawableCompat.create(this.getResources(), R.drawable.contact_phone_dial_icon_white_big, null));
            // Set before the window is added, so the bubble counts as minimized even if addView
            // fails.
            isFullscreen=false;
            Helper.isFullScreen = false;
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
            // Initial bubble position in pixels, measured from the window's gravity origin.
            finalParams.x = 100;
            finalParams.y = 100;

            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, finalParams);
                    isFullscreen=false;
                    Helper.isFullScreen = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Taps within 2000 ms of the last accepted tap are ignored. elapsedRealtime is
                    // monotonic, so changing the wall clock does not affect this window.
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                        return false;
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime();
                    try {
                        if (isFullscreen){
                            return true;
                        }
                        // A bubble left over after the call has ended stops the service instead of
                        // reopening the call.
                        if (!Helper.isInCall){
                            stopSelf();
                            return true;
                        }
                        click_count++;
                        maximize();
                    }catch (Exception w){
                        w.printStackTrace();
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // In full screen the double tap is consumed with no action. Otherwise it only
                    // checks whether the call has already ended.
                    if (isFullscreen){
                        return true;
                    }
                    if (!Helper.isInCall){
                        stopSelf();
                        return true;
                    }

                    return super.onDoubleTap(e);
                }
            });

            vFlotingView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFullscreen){
                        return false;
                    }
                    // The detector sees every event before the switch, so a tap is still
                    // recognised even though the drag handling below returns true.
                    detector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!isFullscreen){
                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            // DOWN must return true, or the view stops getting the MOVE and UP
                            // events of that gesture.
                            return true;

                        case MotionEvent.ACTION_UP:

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            try {
                                if (!isFullscreen){
                                    // The new position is the start position plus the finger's
                                    // movement in raw screen coordinates. For example, start
                                    // (100,100), down at (300,500), move to (350,480) gives
                                    // (150,80). Raw coordinates do not shift as the window itself
                                    // moves.
                                    finalParams.x =(int)(event.getRawX() - initialTouchX) + initialX ;
                                    finalParams.y =(int)(event.getRawY() - initialTouchY)+ initialY ;

                                    windowManager.updateViewLayout(vFlotingView, finalParams);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return false;
                }
            });
        }
        else if(call==3)
        {
            vFlotingView =(View) LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.new_call_layout,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            initViews(1);
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.OPAQUE);

            layoutParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_USER;

            vFlotingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            vView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));


            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, layoutParams);
                    isFullscreen=true;
                    Helper.isFullScreen = true;

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                        return false;
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime();
                    try {
                        if (isFullscreen){
                            return true;
                        }
                        // In conference mode, whether the bubble closes depends on Helper.isConf,
                        // not Helper.isInCall.
                        if (!Helper.isConf){
                            stopSelf();
                            return true;
                        }
                        click_count++;
                        maximize();
                    }catch (Exception w){
                        w.printStackTrace();
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    if (isFullscreen){
                        return true;
                    }
                    if (!Helper.isConf){
                        stopSelf();
                        return true;
                    }

                    return super.onDoubleTap(e);
                }
            });

            // This aliases layoutParams, so dragging changes the same object the full-screen
            // window was added with.
            final WindowManager.LayoutParams finalParams = layoutParams;
            vFlotingView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The window is added in full screen, so this listener does nothing until
                    // isFullscreen becomes false.
                    if (isFullscreen){
                        return false;
                    }
                    detector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!isFullscreen){
                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            return true;

                        case MotionEvent.ACTION_UP:

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            try {
                                if (!isFullscreen){
                                    finalParams.x =(int)(event.getRawX() - initialTouchX) + initialX ;
                                    finalParams.y =(int)(event.getRawY() - initialTouchY)+ initialY ;

                                    windowManager.updateViewLayout(vFlotingView, finalParams);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return false;
                }
            });
        }
        // For a call value other than 1, 2 or 3, nothing is inflated or added, and the previously
        // built view (or null) is returned.
        return vFlotingView;
    }

}
