/*
 * Shows a video call in a RelativeLayout inflated from one layout, with local and remote
 * renderers, call buttons and caller details. The attribute constructors inflate it, bind the
 * fields and read adjustViewBounds; the one-argument constructor does none of this. showControls
 * and hideControls toggle the overlay with an animated transition. onMeasure sizes the view from
 * the remote renderer's last laid-out size.
 */
package com.torviro.troopmessenger.activity.chat.VideoCalling;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

public class VideoMinimizeView extends RelativeLayout {

    private static final String TAG = "MovieView";
    private static final int TIMEOUT_CONTROLS = 3000;
    private static final int FAST_FORWARD_REWIND_INTERVAL = 5000;

    SurfaceViewRenderer local_gl_surface_view;
    SurfaceViewRenderer remote_gl_surface_view;
    ImageView image_cam_switch;
    ImageView image_video_sound;
    ImageView image_hangup;
    ImageView image_audio_sound;
    TextView caller_time;
    TextView callerName;
    ImageView minimize_activity;
    RelativeLayout top_Ofview;
    LinearLayout video_controlls;

    private boolean mAdjustViewBounds;

    public VideoMinimizeView(Context context) {
        super(context);
    }

    public VideoMinimizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMinimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        inflate(context, R.layout.view_movie, this);

        // Any failure while binding or reading attributes is printed and swallowed, so
        // construction still completes. Fields after the failing line stay null.
        try {
            local_gl_surface_view = (SurfaceViewRenderer) findViewById(R.id.local_gl_surface_view);
            remote_gl_surface_view = (SurfaceViewRenderer) findViewById(R.id.remote_gl_surface_view);
            image_cam_switch = (ImageView) findViewById(R.id.image_cam_switch);
            image_video_sound = (ImageView) findViewById(R.id.image_video_sound);
            image_hangup = (ImageView) findViewById(R.id.image_hangup);
            image_audio_sound = (ImageView) findViewById(R.id.image_audio_sound);
            caller_time = (TextView) findViewById(R.id.caller_time);
            callerName = (TextView) findViewById(R.id.callerName);
            minimize_activity = (ImageView) findViewById(R.id.minimize_activity);
            top_Ofview = (RelativeLayout) findViewById(R.id.top_Ofview);
            video_controlls = (LinearLayout) findViewById(R.id.video_controlls);

            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MovieView, defStyleAttr,
                    R.style.Widget_PictureInPicture_MovieView);
            // index 1 of MovieView holds adjustViewBounds
            setAdjustViewBounds(styledAttrs.getBoolean(1, false));
            styledAttrs.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Returns early when the flag is unchanged, so the background and layout are touched only
        // on a real change. True drops the background, false restores black, and then a new
        // measure pass is requested.
        try {
            if (mAdjustViewBounds == adjustViewBounds) {
                return;
            }
            mAdjustViewBounds = adjustViewBounds;
            if (adjustViewBounds) {
                setBackground(null);
            } else {
                setBackgroundColor(Color.BLACK);
            }
            requestLayout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Needs the fields bound by the attribute constructors, since each one is dereferenced without
     * a null check.
     */
    public void showControls() {

        // Must come before the visibility changes: it records the current state so the changes
        // made next in this frame are animated.
        TransitionManager.beginDelayedTransition(this);
        image_audio_sound.setVisibility(VISIBLE);
        image_hangup.setVisibility(VISIBLE);
        image_video_sound.setVisibility(VISIBLE);
        image_cam_switch.setVisibility(VISIBLE);
        caller_time.setVisibility(VISIBLE);
        local_gl_surface_view.setVisibility(VISIBLE);
        callerName.setVisibility(VISIBLE);
        // The minimize button is gone in both the shown and hidden states.
        minimize_activity.setVisibility(GONE);

    }

    public void hideControls() {
        TransitionManager.beginDelayedTransition(this);
        // Hides the buttons, caller details and local preview, leaving the remote renderer
        // untouched.
        image_audio_sound.setVisibility(GONE);
        image_hangup.setVisibility(GONE);
        image_video_sound.setVisibility(GONE);
        image_cam_switch.setVisibility(GONE);
        caller_time.setVisibility(GONE);
        local_gl_surface_view.setVisibility(GONE);
        callerName.setVisibility(GONE);
        minimize_activity.setVisibility(GONE);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The remote renderer's size comes from the last layout. While it is 0 by 0, as before
            // the first layout, the default measure at the end runs.
            if (remote_gl_surface_view != null) {
                int w = remote_gl_surface_view.getWidth();
                int h = remote_gl_surface_view.getHeight();
                if (w != 0 && h != 0) {
                    float aspect = ((float) h) / w;
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                    if (mAdjustViewBounds) {
                        // With adjustViewBounds and aspect (height over width) 0.5625, as for a
                        // 640 by 360 renderer, an exact width of 1080 gives an exact height of
                        // (int)(1080 * 0.5625) = 607. An exact height of 607 with an AT_MOST width
                        // gives width (int)(607 / 0.5625) = 1079.
                        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * aspect), MeasureSpec.EXACTLY));
                            return;
                        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (height / aspect), MeasureSpec.EXACTLY), heightMeasureSpec);
                            return;
                        } else {
                            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * aspect), MeasureSpec.EXACTLY));
                            return;
                        }
                    }
                    float viewAspectRatio = (float) height / (float) width;
                    // Otherwise one side is enlarged past the given space to keep the aspect. For
                    // 1080 by 1920 (ratio about 1.78), the aspect 0.5625 is smaller, so width
                    // becomes (int)(1920 / 0.5625) = 3413 and height stays 1920.
                    if (aspect > viewAspectRatio) {
                        height = (int) (width * aspect);
                    } else {
                        width = (int) (height / aspect);
                    }
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    return;
                }
            }
        }catch (Exception e){
            // An exception during measuring is printed, and the default measure below runs
            // instead.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
