/*
 * Implements WebRTC's SdpObserver with empty callbacks, so a subclass overrides only the create or
 * set results it needs.
 */
package com.torviro.troopmessenger.activity.chat.VideoCalling;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public  class CustomSdpObserver implements SdpObserver {
    private String tag = getClass().getCanonicalName();

    public CustomSdpObserver(String logTag) {
        // The tag joins the class's canonical name and the given label.
        this.tag = tag + " " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
    }
}
