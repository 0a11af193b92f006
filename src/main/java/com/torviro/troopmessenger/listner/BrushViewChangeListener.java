/*
 * Callback contract for brush drawing: stroke start and stop, and brush view addition or removal.
 */
package com.torviro.troopmessenger.listner;

import ja.burhanrashid52.photoeditor.BrushDrawingView;

public interface BrushViewChangeListener {

    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);
}
