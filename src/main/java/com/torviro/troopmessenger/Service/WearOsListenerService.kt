/*
 * Starts as a sticky service and refuses binding; it does nothing else, and the system may
 * recreate it after a kill.
 */
package com.torviro.troopmessenger.Service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class WearOsListenerService : Service(){

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
