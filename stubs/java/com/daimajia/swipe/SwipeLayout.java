/*
 * Stands in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served): a row whose last
 * child (the surface) slides sideways on a horizontal drag to reveal the bottom view added for
 * that edge, then settles open or closed. Written from the app's callers: addDrag, close,
 * setSwipeEnabled/isSwipeEnabled, setShowMode/getShowMode with ShowMode.LayDown, DragEdge.Left/Right.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /** How the bottom view shows: LayDown keeps it in place under the sliding surface. */
    public enum ShowMode { LayDown }

    /** The side a bottom view sits on; dragging the surface away from that side reveals it. */
    public enum DragEdge { Left, Right }

    /** Told when the row settles open or closed (used by the adapters' item manager). */
    interface OpenListener {
        void onOpenChanged(SwipeLayout layout, boolean open);
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private ShowMode showMode = ShowMode.LayDown;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;
    OpenListener openListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge edge, View child) {
        bottomViews.put(edge, child);
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /** Slides the surface back over the bottom views. */
    public void close() {
        View surface = getSurfaceView();
        if (surface != null && surface.getTranslationX() != 0f) {
            surface.animate().translationX(0f).setDuration(200).start();
        }
        setOpen(false);
    }

    void closeImmediately() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0f);
        }
        setOpen(false);
    }

    /** The surface is the last child; the others are bottom views. */
    View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // Bottom views lie at their edge, under the surface.
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            View child = entry.getValue();
            if (child.getParent() != this || child == getSurfaceView()) continue;
            int w = child.getMeasuredWidth();
            int x = entry.getKey() == DragEdge.Right ? width - w : 0;
            child.layout(x, child.getTop(), x + w, child.getTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomViews.isEmpty()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (!swipeEnabled || bottomViews.isEmpty() || surface == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A drag is no click or long press of the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) return super.onTouchEvent(ev) || true;
                surface.setTranslationX(clamp(startTranslation + ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return super.onTouchEvent(ev);
                dragging = false;
                settle(surface);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        View surface = getSurfaceView();
        startTranslation = surface == null ? 0f : surface.getTranslationX();
        dragging = false;
    }

    /** Limits the slide to the width of the bottom view on the side being revealed. */
    private float clamp(float translation) {
        float max = bottomWidth(DragEdge.Left);
        float min = -bottomWidth(DragEdge.Right);
        return Math.max(min, Math.min(max, translation));
    }

    private int bottomWidth(DragEdge edge) {
        View child = bottomViews.get(edge);
        return child == null ? 0 : child.getWidth();
    }

    /** Opens the row when it was dragged past half its bottom view, else closes it. */
    private void settle(View surface) {
        float t = surface.getTranslationX();
        DragEdge edge = t < 0 ? DragEdge.Right : DragEdge.Left;
        int width = bottomWidth(edge);
        if (t != 0f && Math.abs(t) > width / 2f) {
            surface.animate().translationX(t < 0 ? -width : width).setDuration(200).start();
            setOpen(true);
        } else {
            close();
        }
    }

    private void setOpen(boolean isOpen) {
        if (open == isOpen) return;
        open = isOpen;
        if (openListener != null) openListener.onOpenChanged(this, isOpen);
    }
}
