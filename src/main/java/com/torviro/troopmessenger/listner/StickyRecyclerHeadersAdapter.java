package com.torviro.troopmessenger.listner;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header holders are created with no position or view type, so creation cannot vary per item and
 * binding must fill in per-position content. getItemCount matches RecyclerView.Adapter's method,
 * so one implementation satisfies both.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    int getItemCount();

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the contents of the ViewHolder to display the items for the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    void onBindHeaderViewHolder(VH holder, int position);
}
