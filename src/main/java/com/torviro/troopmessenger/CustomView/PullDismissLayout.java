/*
 * Interception watches each gesture and takes it over once a move passes the touch slop, provided
 * a listener is set and it does not claim the gesture. onTouchEvent then moves the first child by
 * the finger's vertical offset from the down point and, on release or cancel, animates it off by
 * the full height in the drag's direction before calling onDismissed, or back to zero. The
 * optional TouchCallbacks hear the down, each pull move and the release.
 */
package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torviro.troopmessenger.listner.TouchCallbacks;

/**
 * A layout whose content follows a vertical drag; let go past a quarter of the height, the
 * content slides away and the listener is told it was dismissed, else it springs back. Without a
 * listener the layout takes no drags.
 */
public class PullDismissLayout extends FrameLayout {

    public interface Listener {
        void onDismissed();

        /** True keeps the drag with the child views. */
        boolean onShouldInterceptTouchEvent();
    }

    private Listener listener;
    private TouchCallbacks touchCallbacks;
    private final int touchSlop;
    /**
     * Raw screen Y of the latest down; every drag offset is measured from it.
     */
    private float downY;
    private boolean dragging;

    public PullDismissLayout(Context context) {
        this(context, null);
    }

    public PullDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stopListener() {
        listener = null;
    }

    public void setmTouchCallbacks(TouchCallbacks callbacks) {
        touchCallbacks = callbacks;
    }

    public void stopTouchCallbacks() {
        touchCallbacks = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                if (touchCallbacks != null) touchCallbacks.touchDown(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null && !listener.onShouldInterceptTouchEvent()
                        && Math.abs(ev.getRawY() - downY) > touchSlop) {
                    // Once set, dragging stays true until the next down or release, so the rest of
                    // the gesture goes to onTouchEvent.
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener == null) return false;
                // Example: a down at raw Y 500 and a move to 620 shift the content 120 px down;
                // moving above 500 shifts it up.
                content.setTranslationY(ev.getRawY() - downY);
                if (touchCallbacks != null) touchCallbacks.touchPull();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (touchCallbacks != null) touchCallbacks.touchUp();
                float dy = content.getTranslationY();
                // Example: a layout 1600 px tall has a threshold of 400, so a translation of 450
                // slides the content to 1600 and then dismisses, while -300 springs back; with no
                // listener the content always springs back.
                if (listener != null && Math.abs(dy) > getHeight() / 4f) {
                    // The listener is captured at release, so stopListener during the 150 ms
                    // animation does not stop this dismissal.
                    final Listener l = listener;
                    content.animate().translationY(Math.signum(dy) * getHeight()).setDuration(150)
                            .withEndAction(l::onDismissed);
                } else {
                    content.animate().translationY(0).setDuration(150);
                }
                return true;
            default:
                return true;
        }
    }
}
