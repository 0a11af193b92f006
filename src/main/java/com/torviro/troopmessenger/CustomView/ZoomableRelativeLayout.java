/*
 * Both gesture detectors see every touch before the children, and the layout reports every event
 * handled. A pinch changes the scale about the layout's centre, without using the fingers' focus
 * point; drags change the pan only while zoomed. applyTransform clamps the pan and writes scale
 * and translation onto every child. Taps go to the single TouchLisiners object, if one is set.
 */
package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviro.troopmessenger.listner.TouchLisiners;

/**
 * A RelativeLayout whose content zooms with a pinch (1x to 4x) and pans with a drag while zoomed.
 * Single and double taps go to the registered TouchLisiners.
 */
public class ZoomableRelativeLayout extends RelativeLayout {

    private static final float MAX_SCALE = 4f;

    private TouchLisiners touchlistenr;
    private float scale = 1f, panX, panY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomableRelativeLayout(Context context) {
        this(context, null);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 3.5 and a pinch factor of 1.5 give 5.25, clamped to 4; a factor
                // below 1 at scale 1 stays at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                applyTransform();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchlistenr != null) touchlistenr.singleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchlistenr != null) touchlistenr.doubleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x drags are ignored; a pan would be clamped back to zero there anyway.
                if (scale > 1f) {
                    panX -= dx;
                    panY -= dy;
                    applyTransform();
                }
                return true;
            }
        });
    }

    public TouchLisiners getTouchlistenr() {
        return touchlistenr;
    }

    public void setTouchlistenr(TouchLisiners touchlistenr) {
        this.touchlistenr = touchlistenr;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Returning true whatever the children return keeps every later event of the gesture
        // coming here, so pinches and drags still work when no child takes the down.
        return true;
    }

    /** Keeps the zoomed content covering the layout: a pan stops at the content's edges. */
    private void applyTransform() {
        // Example: height 800 at scale 3 gives maxY = 800 * 2 / 2 = 800, so a pan of 1000 is
        // clamped to 800 and the content's top edge meets the layout's top.
        float maxX = getWidth() * (scale - 1f) / 2f, maxY = getHeight() * (scale - 1f) / 2f;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pivots are in each child's coordinates, so subtracting its position scales every
            // child about the layout's centre.
            child.setPivotX(getWidth() / 2f - child.getLeft());
            child.setPivotY(getHeight() / 2f - child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
    }
}
