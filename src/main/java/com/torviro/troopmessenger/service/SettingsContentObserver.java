/*
 * Content observer that reads the ring-stream volume when constructed and again on each change
 * notification, keeping the latest level in previousVolume.
 */
package com.torviro.troopmessenger.service;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsContentObserver extends ContentObserver {
    Context context;
    int previousVolume;

    public SettingsContentObserver(Context c, Handler handler) {
        super(handler);
        context=c;

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Returning true means changes caused by this observer itself are also delivered.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

        // A positive delta means the ring volume fell and a negative one that it rose; both
        // branches store the new level, and zero leaves it unchanged.
        int delta=previousVolume-currentVolume;

        if(delta>0)
        {
            previousVolume=currentVolume;
        }
        else if(delta<0)
        {
            previousVolume=currentVolume;
        }
    }
}
