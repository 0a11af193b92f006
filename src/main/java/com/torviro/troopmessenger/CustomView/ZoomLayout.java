/*
 * Two gesture detectors receive every touch when zoom is allowed, before the children do. Pinches
 * go through zoomTo, which clamps the scale and recomputes the pan so the point under the fingers
 * stays put. Drags while zoomed add to the pan. apply then clamps the pan and writes scale and
 * translation onto every child, all around the layout's centre, so scale and pan are the only
 * state and apply must follow any change to them.
 */
package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose content zooms with a pinch (1x to 4x) and pans with a drag while zoomed,
 * when zoom is allowed. Double taps go to the double-tap listeners.
 */
public class ZoomLayout extends FrameLayout {

    public interface OnDoubleTapListener {
        void onDoubleTap(ZoomLayout view, float x, float y);
    }

    public static final float MAX_SCALE = 4f;

    private boolean allowZoom = true;
    /**
     * The pan is the shift of the content's centre from the layout's centre, in pixels; a scale of
     * 1 means not zoomed.
     */
    private float scale = 1f, panX, panY;
    private final List<OnDoubleTapListener> doubleTapListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnDoubleTapListener l : doubleTapListeners) l.onDoubleTap(ZoomLayout.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    panX -= dx;
                    panY -= dy;
                    apply();
                }
                return true;
            }
        });
    }

    public void setAllowZoom(boolean allow) {
        allowZoom = allow;
        // At 1x apply clamps the pan to zero, so the focus point passed here does not matter.
        if (!allow) zoomTo(1f, 0, 0);
    }

    public void addOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListeners.add(listener);
    }

    public float getScale() {
        return scale;
    }

    /** Zooms so that the content point under (x, y) stays there. */
    public void zoomTo(float newScale, float x, float y) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // f is the zoom step relative to the current scale; each content point's offset from the
        // zoom centre grows by f.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, f = newScale / scale;
        // Example: width 1000 (cx 500), scale 1, no pan, pinch to 2 at x 700: panX = 200 - 200 * 2
        // = -200, so the content point that sat at 700 is drawn at 500 + 400 - 200 = 700 again.
        panX = (x - cx) - (x - cx - panX) * f;
        panY = (y - cy) - (y - cy - panY) * f;
        scale = newScale;
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two fingers, or a drag while zoomed, belong to the layout rather than its children.
        return allowZoom && (ev.getPointerCount() > 1 || (scale > 1f && ev.getActionMasked() == MotionEvent.ACTION_MOVE));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (allowZoom) {
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        }
        // With zoom allowed the event counts as handled even when no child takes it, so the layout
        // keeps getting the moves and ups of a gesture that started on empty space.
        return super.dispatchTouchEvent(ev) || allowZoom;
    }

    private void apply() {
        // At scale s the content is s times the layout's size, centred on it, so it can move (s -
        // 1) / 2 of the width or height each way before an edge shows; example: width 1000 at 2x
        // gives ±500.
        float maxX = getWidth() * (scale - 1f) / 2f, maxY = getHeight() * (scale - 1f) / 2f;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pivots are in the child's own coordinates, so subtracting its position puts every
            // child's pivot at the layout's centre and the children scale together as one picture.
            child.setPivotX(getWidth() / 2f - child.getLeft());
            child.setPivotY(getHeight() / 2f - child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
    }
}
