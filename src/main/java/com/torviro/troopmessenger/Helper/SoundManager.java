package com.torviro.troopmessenger.Helper;

import android.media.MediaPlayer;

/**
 * Holds a playing sound (a ringtone) so that it can be stopped from wherever the ringing ends.
 */
public class SoundManager {

    private MediaPlayer player;

    public SoundManager(MediaPlayer player) {
        this.player = player;
    }

    /** Stops and releases the sound; later calls do nothing. */
    public void stopSound() {
        if (player == null) return;
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException ignored) {
            // already stopped or released
        }
        player.release();
        player = null;
    }
}
