package com.torviro.troopmessenger.listner;

/**
 * Both callbacks work by adapter position, so positions must reflect the current data.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Maintan adapter items, when we swiped n deleted or moved
     * @param fromPosition
     * @param toPosition
     */
    public void onItemMove(int fromPosition, int toPosition);

    /**
     * Remove from adapter from position
     * @param position
     */
    public void onItemDismiss(int position);
}
