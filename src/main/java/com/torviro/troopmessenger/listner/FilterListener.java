package com.torviro.troopmessenger.listner;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Reports the chosen filter together with its position.
 */
public interface FilterListener {
    /**
     * A callback when user select onn of the filter from filter option
     * @param photoFilter
     */
    void onFilterSelected(PhotoFilter photoFilter,int position);
}
