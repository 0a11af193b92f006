/*
 * Part of the stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served): the item manager
 * behind RecyclerSwipeAdapter.mItemManger. It keeps one row open at a time and closes a recycled
 * row that was left open for another position.
 */
package com.daimajia.swipe;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemManager {

    /** Gives the id of the SwipeLayout in the row at a position (0: the row has none). */
    public interface LayoutIdProvider {
        int getSwipeLayoutResourceId(int position);
    }

    private final LayoutIdProvider ids;
    private final Set<SwipeLayout> layouts = Collections.newSetFromMap(new WeakHashMap<>());
    private int openPosition = -1;

    public SwipeItemManager(LayoutIdProvider ids) {
        this.ids = ids;
    }

    public void bindView(View view, int position) {
        int id = ids.getSwipeLayoutResourceId(position);
        SwipeLayout layout = id == 0 ? null : view.findViewById(id);
        if (layout == null) return;
        layouts.add(layout);
        layout.openListener = (opened, isOpen) -> {
            if (isOpen) {
                openPosition = position;
                for (SwipeLayout other : layouts.toArray(new SwipeLayout[0])) {
                    if (other != opened) other.close();
                }
            } else if (openPosition == position) {
                openPosition = -1;
            }
        };
        if (position != openPosition) layout.closeImmediately();
    }
}
