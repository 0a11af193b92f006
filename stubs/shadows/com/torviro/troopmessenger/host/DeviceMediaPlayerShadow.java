/*
 * Stand-in for the device's media player where Robolectric's differs from it: a Robolectric shadow, registered for
 * every test and the start in src/test/resources/robolectric.properties. On a device MediaPlayer.create plays any
 * sound the app ships (res/raw); Robolectric's player knows only the sources a test describes and returns null for
 * the others. Here a source that nothing described plays silently for a second; a described one, or a test's
 * own description of all sources, stays as the test set it.
 */
package com.torviro.troopmessenger.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayerShadow extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) addMediaInfo(dataSource, new MediaInfo(1000, 0));
        super.doSetDataSource(dataSource);
    }
}
