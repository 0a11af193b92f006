/*
 * Reports a click on an item by its integer position.
 */
package com.torviro.troopmessenger.listner;

public interface ItemClickListener {
    void onItemClickListener(int position);
}
