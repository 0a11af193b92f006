/*
 * Callback receiving the chosen PhotoFilter and its position in the filter list.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter,int position);
}
