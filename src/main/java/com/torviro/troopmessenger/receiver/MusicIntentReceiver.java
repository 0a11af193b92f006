/*
 * Turns headset plug broadcasts into messages for the conference, caller, preview, audio call,
 * video call and screen-share screens. Targets are picked by Helper's state flags, and each one
 * also needs a non-null handler. State 0 sends 100 and state 1 sends 99.
 */
package com.torviro.troopmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // -1 when the extra is absent; it and any value other than 0 or 1 match no case, so
            // nothing is sent.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    // headset is disconnected
                    if (Helper.isConf){
                        if (HandlerHolder.videoConferenceHandler != null)
                            HandlerHolder.videoConferenceHandler.obtainMessage(100).sendToTarget();

                    }
                    // isInCall gates two targets, callerView here and videoCallViewer below, so
                    // both are told during a call.
                    if (Helper.isInCall){
                        if (HandlerHolder.callerView != null)
                            HandlerHolder.callerView.obtainMessage(100).sendToTarget();
                    }
                    if (Helper.iscallPreview){
                        if (HandlerHolder.callPreview != null)
                            HandlerHolder.callPreview.obtainMessage(100).sendToTarget();
                    }
                    // isInAudioCall is the only flag that reaches audioCallViewer.
                    if (Helper.isInAudioCall){
                        if (HandlerHolder.audioCallViewer != null)
                            HandlerHolder.audioCallViewer.obtainMessage(100).sendToTarget();
                    }
                    if (Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(100).sendToTarget();
                    }
                    // The screen-share viewer is told only while isScreenShare is set, even if its
                    // handler is registered.
                    if (Helper.isScreenShare){
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(100).sendToTarget();
                    }
                    break;
                case 1:
                    // handle HEADSET_PLUGGED_IN
                    if (Helper.isConf){
                        if (HandlerHolder.videoConferenceHandler != null)
                            HandlerHolder.videoConferenceHandler.obtainMessage(99).sendToTarget();
                    }
                    // Every screen gets 99 for plug.
                    if (Helper.isInCall){
                        if (HandlerHolder.callerView != null)
                            HandlerHolder.callerView.obtainMessage(99).sendToTarget();
                    }
                    // The plugged branch mirrors the unplugged one target for target, so a flag
                    // change must be made in both.
                    if (Helper.iscallPreview){
                        if (HandlerHolder.callPreview != null)
                            HandlerHolder.callPreview.obtainMessage(99).sendToTarget();
                    }
                    if (Helper.isInAudioCall){
                        if (HandlerHolder.audioCallViewer != null)
                            HandlerHolder.audioCallViewer.obtainMessage(99).sendToTarget();
                    }
                    if (Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(99).sendToTarget();
                    }
                    if (Helper.isScreenShare){
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(99).sendToTarget();
                    }
                    break;
            }
        }
    }
}
