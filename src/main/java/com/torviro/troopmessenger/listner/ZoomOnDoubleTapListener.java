package com.torviro.troopmessenger.listner;

import com.torviro.troopmessenger.CustomView.ZoomLayout;

/**
 * Double tap zooms a ZoomLayout in to 2x, or back out to 1x when it is zoomed; at the tapped
 * point when atTapPoint is set, else at the layout's centre.
 */
public class ZoomOnDoubleTapListener implements ZoomLayout.OnDoubleTapListener {

    private final boolean atTapPoint;

    public ZoomOnDoubleTapListener(boolean atTapPoint) {
        this.atTapPoint = atTapPoint;
    }

    @Override
    public void onDoubleTap(ZoomLayout view, float x, float y) {
        float px = atTapPoint ? x : view.getWidth() / 2f, py = atTapPoint ? y : view.getHeight() / 2f;
        view.zoomTo(view.getScale() > 1f ? 1f : 2f, px, py);
    }
}
