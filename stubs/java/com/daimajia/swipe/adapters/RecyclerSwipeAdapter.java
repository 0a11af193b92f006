/*
 * Stands in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (AndroidSwipeLayout, not served):
 * a RecyclerView adapter whose rows hold a SwipeLayout. Subclasses name the SwipeLayout's id in
 * getSwipeLayoutResourceId and call mItemManger.bindView from onBindViewHolder; the manager keeps
 * at most one row open and closes a recycled row that was open for another position.
 */
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeItemManager;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this::getSwipeLayoutResourceId);

    /** The id of the SwipeLayout in the row at this position, or 0 when the row has none. */
    public abstract int getSwipeLayoutResourceId(int position);
}
