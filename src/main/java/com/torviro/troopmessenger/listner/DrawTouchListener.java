package com.torviro.troopmessenger.listner;

/**
 * Notified with an int event code on each touch.
 */
public interface DrawTouchListener {
    /**
     * A callback when user touch ,during stickers and drawing mode is on
     */

    void onTouch(int event);

}
