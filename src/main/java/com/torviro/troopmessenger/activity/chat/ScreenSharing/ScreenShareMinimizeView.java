/*
 * Shows the screen-share video in a RelativeLayout whose children come from a portrait or
 * landscape layout, chosen by setScreenOrientation, which also rebinds the view fields to the new
 * children. The attribute constructors inflate the portrait layout before reading
 * adjustViewBounds. The one-argument constructor inflates nothing, so the fields stay null until
 * setScreenOrientation runs. onMeasure sizes the view from the remote renderer's last laid-out
 * size.
 */
package com.torviro.troopmessenger.activity.chat.ScreenSharing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

public class ScreenShareMinimizeView extends RelativeLayout {
    SurfaceViewRenderer remote_gl_surface_view;
    TextView caller_time;
    TextView callerName;
    ImageView end_screensharing;
    ImageView minimize_activity;
    ImageView screen_rotation;

    private static final String TAG = "MovieView";
    private static final int TIMEOUT_CONTROLS = 3000;
    private static final int FAST_FORWARD_REWIND_INTERVAL = 5000;


    private boolean mAdjustViewBounds;
    Context context;
    public ScreenShareMinimizeView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Replaces the current layout with the portrait or landscape one and takes the view fields
     * from the new children.
     */
    public void setScreenOrientation(boolean isPortrait){
        // Clears the previous layout first; otherwise both layouts' children would sit in this
        // view and findViewById could return the old ones.
        removeAllViews();
        if (isPortrait){
            inflate(context, R.layout.view_screen_share, this);
        } else {
            inflate(context, R.layout.view_screen_share_land, this);
        }
        // Re-fetched after every inflate because the old references point at views that were just
        // removed.
        remote_gl_surface_view = (SurfaceViewRenderer) findViewById(R.id.remote_gl_surface_view);
        caller_time = (TextView) findViewById(R.id.caller_time);
        callerName = (TextView) findViewById(R.id.callerName);
        minimize_activity = (ImageView) findViewById(R.id.minimize_activity);
        screen_rotation = (ImageView) findViewById(R.id.screen_rotation);
        end_screensharing = (ImageView) findViewById(R.id.end_screensharing);
    }

    public ScreenShareMinimizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenShareMinimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        this.context = context;
        setScreenOrientation(true);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MovieView, defStyleAttr,
                R.style.Widget_PictureInPicture_MovieView);
        // index 1 of MovieView holds adjustViewBounds
        setAdjustViewBounds(styledAttrs.getBoolean(1, false));
        styledAttrs.recycle();
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // mAdjustViewBounds starts false, so passing false on the first call returns here and the
        // black background set in the constructor stays.
        if (mAdjustViewBounds == adjustViewBounds) {
            return;
        }
        mAdjustViewBounds = adjustViewBounds;
        if (adjustViewBounds ) {
            setBackground(null);
        } else {
            setBackgroundColor(Color.BLACK);
        }
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The renderer's size comes from the last layout. Before the first layout it is 0 by 0,
        // and the default RelativeLayout measure at the end is used.
        if (remote_gl_surface_view != null) {
            int w = remote_gl_surface_view.getWidth();
            int h = remote_gl_surface_view.getHeight();
            if (w != 0 && h != 0) {
                // Aspect is height over width, e.g. 0.5625 for a 640 by 360 renderer. With
                // adjustViewBounds, an exact width of 1080 gives an exact height of (int)(1080 *
                // 0.5625) = 607. The width is derived from the height only when the height is
                // exact and the width is not.
                float aspect = ((float) h) / w;
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                if (mAdjustViewBounds) {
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
                // Otherwise both sides become exact and one is enlarged past the given size. For
                // 1080 by 1920 (ratio 1.78) with aspect 0.5625, the aspect is smaller, so width
                // becomes (int)(1920 / 0.5625) = 3413 while height stays 1920.
                if (aspect > viewAspectRatio) {
                    height = (int) (width * aspect);
                } else {
                    width = (int) (height / aspect);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Callbacks with empty bodies, so a subclass overrides only the events it handles.
     */
    public static abstract class VideoCallListener {
        public void onCameraMinimized() {
        }
        public void onCamerStarted() {
        }
        public void onCameraStopped() {
        }
    }
}
