/*
 * Reports a click on a RecyclerView item by its position.
 */
package com.torviro.troopmessenger.listner;

public interface RecylecrItemClickListner {
    public void onRecylerItemClick(int position);
}
