/*
 * Callbacks for next, previous and play/pause hardware button presses.
 */
package com.torviro.troopmessenger.listner;

public interface HardButtonListener {

    void onNextButtonPress();
    void onPrevButtonPress();
    void onPlayPauseButtonPress();

}
