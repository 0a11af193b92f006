/*
 * Callbacks for brush drawing: a stroke starting or stopping, and a BrushDrawingView being added
 * or removed.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

import com.torviro.troopmessenger.activity.group.model.CustomViews.BrushDrawingView;

public interface BrushViewChangeListener {
    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);
}
