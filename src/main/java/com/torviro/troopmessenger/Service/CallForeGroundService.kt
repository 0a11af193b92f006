/*
 * Keeps a foreground service running during a call, with an ongoing call-category notification
 * that carries a Hangup action. Each start command creates the channel, builds the notification
 * and calls startForeground with the same id. Repeated starts therefore update one notification
 * rather than adding more. The Hangup action sends a broadcast to CallHangUpReceiver through a
 * PendingIntent.
 */
package com.torviro.troopmessenger.Service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.CallHangUpReceiver

class CallForeGroundService : Service() {
    /**
     * Serves as the notification channel id on Android 8.0 and later; builders on older versions
     * ignore it.
     */
    val CHANNEL_ID = "com.torviro.troopmessenger"
    val CHANNEL_NAME = "TM call"
    /**
     * Returning null means the service cannot be bound, only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createForeGroundService()
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which is unused here.
        return START_STICKY
    }

    private fun createForeGroundService() {
        createNotificationChannel()

        val mintent = Intent(applicationContext, CallHangUpReceiver::class.java)
        // A fixed request code with FLAG_UPDATE_CURRENT makes every start reuse and update the
        // same PendingIntent instead of creating a new one.
        val mrequestid = 1235;
        val pendingIntentFlag = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val mpendingIntent = PendingIntent.getBroadcast(applicationContext, mrequestid, mintent, pendingIntentFlag)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("TroopMessenger")
            .setContentText("ongoingcall")
            .setSmallIcon(getNotificationIcon())
            .setContentIntent(null)
            .addAction(R.drawable.ic_end_call_small, "Hangup", mpendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()

        // The system stops a service started as foreground unless startForeground is called
        // promptly; the fixed id 514 ties every restart to one notification.
        startForeground(514, notification)

    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not change its importance, so calling this on
            // every start is allowed.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }
    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notifictation_logo;
    }

}
