/*
 * Six playback quality levels; ordinal() follows declaration order, small first.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.model;

public enum PlaybackQuality {
    small,
    medium,
    large,
    hd720,
    hd1080,
    highres
}
