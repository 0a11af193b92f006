/*
 * Relays every broadcast it receives as message 1218 to the ringtone service and call preview
 * handlers, without checking the intent's action or extras; each handler is messaged only if
 * currently set in HandlerHolder.
 */
package com.torviro.troopmessenger.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torviro.troopmessenger.Constants.HandlerHolder

class VolumeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (HandlerHolder.ringtoneService != null) {
            HandlerHolder.ringtoneService.obtainMessage(1218).sendToTarget()
        }
        if (HandlerHolder.callPreview != null) {
            HandlerHolder.callPreview.obtainMessage(1218).sendToTarget()
        }
    }
}
