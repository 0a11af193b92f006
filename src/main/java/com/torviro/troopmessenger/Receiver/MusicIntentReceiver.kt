/*
 * Forwards headset plug and unplug broadcasts to the active call screens as Handler messages
 * through HandlerHolder. The state extra picks the message code. Each handler is messaged only
 * when its Helper flag reports that mode as active and the handler is set, so screens that are not
 * open receive nothing. callerView and videoCallViewer are both gated on Helper.isInCall(), so
 * during a call both get the message if both are set.
 */
package com.torviro.troopmessenger.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper

class MusicIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        // The !! makes a null intent throw; any action other than headset plug is ignored.
        if (intent!!.action == AudioManager.ACTION_HEADSET_PLUG) {
            // Only states 0 and 1 are handled; -1, used when the extra is absent, and any other
            // value send no message.
            when (intent.getIntExtra("state", -1)) {
                0 -> {
                    //Headset is unplugged
                    if (Helper.isConf()){
                        // The null check skips handlers not registered in HandlerHolder;
                        // obtainMessage(...).sendToTarget() posts to that handler's thread rather
                        // than doing the work in this receiver.
                        if (HandlerHolder.videoConferenceHandler != null) {
                            // Each handler gets 100 on unplug and 99 on plug.
                            HandlerHolder.videoConferenceHandler.obtainMessage(100).sendToTarget()
                        }
                    }
                    if (Helper.isInCall()){
                        if (HandlerHolder.callerView != null) {
                            HandlerHolder.callerView.obtainMessage(100).sendToTarget()
                        }
                    }
                    if (Helper.iscallPreview){
                        if (HandlerHolder.callPreview != null) {
                            HandlerHolder.callPreview.obtainMessage(100).sendToTarget()
                        }
                    }
                    if (Helper.isInCall()){
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(100).sendToTarget()
                        }
                    }
                }
                // Mirrors the unplugged branch target for target and differs only in the message
                // code.
                1 -> {
                    //Headset is plugged
                    if (Helper.isConf()){
                        if (HandlerHolder.videoConferenceHandler != null) {
                            HandlerHolder.videoConferenceHandler.obtainMessage(99).sendToTarget()
                        }
                    }
                    if (Helper.isInCall()){
                        if (HandlerHolder.callerView != null) {
                            HandlerHolder.callerView.obtainMessage(99).sendToTarget()
                        }
                    }
                    if (Helper.iscallPreview){
                        if (HandlerHolder.callPreview != null) {
                            HandlerHolder.callPreview.obtainMessage(99).sendToTarget()
                        }
                    }
                    if (Helper.isInCall()){
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(99).sendToTarget()
                        }
                    }
                }
            }
        }
    }
}
