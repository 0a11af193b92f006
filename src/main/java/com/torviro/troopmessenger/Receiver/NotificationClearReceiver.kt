/*
 * Records when a notification was cleared. The current time is formatted, converted with
 * Helper.localTimeToIndiaTime, and stored under notification_cleared in shared preferences,
 * replacing any earlier value.
 */
package com.torviro.troopmessenger.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication

import java.text.SimpleDateFormat
import java.util.Locale

class NotificationClearReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val currentTimeMillis = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val formattedDate = dateFormat.format(currentTimeMillis)
        val indiaTime = Helper.localTimeToIndiaTime(formattedDate)
        // apply() writes asynchronously, so the receiver returns without waiting for the write.
        MessengerApplication.sharedPreferences.edit().putString("notification_cleared",indiaTime).apply()
    }
}
