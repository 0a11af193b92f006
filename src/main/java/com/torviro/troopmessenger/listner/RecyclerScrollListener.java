/*
 * RecyclerView scroll listener that adds up vertical scroll in one direction and calls
 * onScrollDown or onScrollUp once the total passes 20 pixels, flipping controlsVisible each time.
 * Every event is first forwarded to onScroll, before the threshold check.
 */
package com.torviro.troopmessenger.listner;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener  {

    private static final int HIDE_THRESHOLD = 20;
    public int scrolledDistance = 0;
    public boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScroll(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onScrollDown();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onScrollUp();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only motion toward flipping the state is counted, and the check above runs before this
        // add. For example, while visible, dy 15 then dy 10 gives 25, so the next event calls
        // onScrollDown and resets the total to zero.
        if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onScrollUp();
    public abstract void onScrollDown();

    public abstract void onScroll(RecyclerView recyclerView, int dx, int dy);

}
