/*
 * A ListView that takes every touch from its children and, while scrolled away from its top, asks
 * its parent not to intercept, so the list scrolls instead of the parent.
 */
package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every gesture over the rows to this view's onTouchEvent, not to the
        // child views.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    public boolean canScrollVertically(AbsListView absListView) {
        boolean z = true;
        if (absListView == null || absListView.getChildCount() <= 0) {
            return false;
        }
        // z2 is true when the first visible row is past position 0 or is partly scrolled off. z
        // can only be true when z2 is, so the method returns z2: for example, first position 0
        // with top -12 gives true.
        boolean z2 = absListView.getFirstVisiblePosition() != 0 || absListView.getChildAt(0).getTop() != 0;
        if (!z2 || absListView.getLastVisiblePosition() != absListView.getChildCount()) {
            z = false;
        }
        if (z2 || z) {
            return true;
        }
        return false;
    }
}
