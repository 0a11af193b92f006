/*
 * Relays headset plug and unplug broadcasts to whichever media screens currently have a registered
 * handler. The state extra picks the message: 0 (unplugged) sends 100 and 1 (plugged) sends 99.
 * Targets are the video call, video conference, screen share and audio call handlers. Delivery
 * depends only on whether each handler is set, not on any call-state flag.
 */
package com.torviro.troopmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torviro.troopmessenger.Constants.HandlerHolder;

public class HedsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only ACTION_HEADSET_PLUG is handled; any other action returns without effect.
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing state extra yields -1, which matches no case, so nothing is sent; any
            // value other than 0 or 1 is ignored the same way.
            int state = intent.getIntExtra("state", -1);
            if(HandlerHolder.videoCallViewer != null) {
                // The four blocks are independent, so one broadcast can send the same code to
                // several screens.
                switch (state) {
                    case 0:
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(100).sendToTarget();
                        break;
                    case 1:
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(99).sendToTarget();
                        break;
                }
            }
            if(HandlerHolder.videoConferenceHandler != null) {
                switch (state) {
                    case 0:
                        if (HandlerHolder.videoConferenceHandler != null)
                            HandlerHolder.videoConferenceHandler.obtainMessage(100).sendToTarget();
                        break;
                    case 1:
                        if (HandlerHolder.videoConferenceHandler != null)
                            HandlerHolder.videoConferenceHandler.obtainMessage(99).sendToTarget();
                        break;
                }
            }
            if(HandlerHolder.screenShareViewer != null) {
                switch (state) {
                    case 0:
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(100).sendToTarget();
                        break;
                    case 1:
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(99).sendToTarget();
                        break;
                }
            }
            if (HandlerHolder.audioCallViewer != null) {
                switch (state) {
                    case 0:
                        if (HandlerHolder.audioCallViewer != null)
                            HandlerHolder.audioCallViewer.obtainMessage(100).sendToTarget();
                        break;
                    case 1:
                        if (HandlerHolder.audioCallViewer != null)
                            HandlerHolder.audioCallViewer.obtainMessage(99).sendToTarget();
                        break;
                }
            }
        }
    }
}
