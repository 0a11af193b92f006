/*
 * Drives a text view from one touch stream. Each event first goes to the scale detector, only when
 * pinch zoom is on, and then to the gesture detector. The switch then applies raw-screen deltas
 * from ACTION_MOVE to the touched view's translation. lastX and lastY carry the previous pointer
 * position between events; NaN in lastX means the next move only resyncs. Every event returns
 * true, so this listener receives the whole gesture.
 */
package com.torviro.troopmessenger.listner;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lets the user move a text sticker with one finger and, when pinch zoom is on, scale it with
 * two. A tap or long press goes to the OnGestureControl; dropping it on the delete view removes
 * it. The editor listener hears when a change starts, stops, and when the view is removed.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Receives taps and long presses on the text view. It is set through setOnGestureControl and
     * may stay null, in which case both are ignored.
     */
    public interface OnGestureControl {
        void onClick(TextView textView);

        void onLongClick(TextView textView);
    }

    private final View deleteView;
    private final boolean pinchZoomable;
    private final TextView textView;
    private final OnPhotoEditorListener editorListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnGestureControl gestureControl;
    /**
     * The pointer's previous raw screen position. NaN in lastX makes the next move skip
     * translation.
     */
    private float lastX, lastY;

    /** parentView and photoEditImageView are the sticker's container and image; the view's own parent is used. */
    public MultiTouchListener(View deleteView, ViewGroup parentView, ImageView photoEditImageView,
                              boolean isTextPinchZoomable, TextView textView, OnPhotoEditorListener listener) {
        this.deleteView = deleteView;
        this.pinchZoomable = isTextPinchZoomable;
        this.textView = textView;
        this.editorListener = listener;
        // Both detectors use the text view's context and act on the text view, not on the view
        // passed to onTouch.
        gestureDetector = new GestureDetector(textView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureControl != null) gestureControl.onClick(MultiTouchListener.this.textView);
                // onClick fires on finger up, inside gestureDetector.onTouchEvent, before onTouch
                // handles the same ACTION_UP.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureControl != null) gestureControl.onLongClick(MultiTouchListener.this.textView);
            }
        });
        scaleDetector = new ScaleGestureDetector(textView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplies the current scale by this step's factor and clamps the result to
                // 0.5–10. For example, scale 9 with factor 1.2 gives 10.8, which is held at 10.
                // The X scale is applied to both axes, so they stay equal.
                float s = Math.max(0.5f, Math.min(10f, MultiTouchListener.this.textView.getScaleX() * d.getScaleFactor()));
                MultiTouchListener.this.textView.setScaleX(s);
                MultiTouchListener.this.textView.setScaleY(s);
                return true;
            }
        });
    }

    public void setOnGestureControl(OnGestureControl control) {
        gestureControl = control;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When pinch zoom is off, the scale detector never sees events, so isInProgress stays
        // false and every move translates.
        if (pinchZoomable) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so the deltas stay valid while the view's own
                // translation changes under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                view.bringToFront();
                if (editorListener != null) editorListener.onStartViewChangeListener(ViewType.TEXT);
                break;
            case MotionEvent.ACTION_MOVE:
                // No translation happens during a pinch, so scaling doesn't also drag the view.
                // The position is still recorded, so dragging resumes without a jump.
                if (!scaleDetector.isInProgress() && !Float.isNaN(lastX)) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Tests the finger's raw point against the delete view's on-screen rectangle.
                // After a removal, the listener gets the parent's remaining child count; for
                // example, three stickers leave 2.
                if (deleteView != null && isOver(deleteView, event) && view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                    if (editorListener != null) editorListener.onRemoveViewListener(ViewType.TEXT, parent.getChildCount());
                }
                // Stop is reported whether or not the view was removed.
                if (editorListener != null) editorListener.onStopViewChangeListener(ViewType.TEXT);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts while another stays down, the raw position jumps to
                // the other finger. NaN makes the next move only resync instead of jumping the
                // view.
                if (event.getActionIndex() == 0) lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the change without the delete check.
                if (editorListener != null) editorListener.onStopViewChangeListener(ViewType.TEXT);
                break;
            default:
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
        return true;
    }

    private static boolean isOver(View target, MotionEvent event) {
        Rect r = new Rect();
        // Screen coordinates here match getRawX and getRawY in the test below.
        target.getGlobalVisibleRect(r);
        return r.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
