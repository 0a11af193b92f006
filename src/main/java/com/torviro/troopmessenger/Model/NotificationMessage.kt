package com.torviro.troopmessenger.Model

/**
 * One pending chat notification kept in ChatPreferences, keyed by bookingID.
 */
data class NotificationMessage(
    var bookingID: String? = null,
    var notificationID: Int = 0,
    var title: String? = null,
    var senderID: Long = 0,
    var time: Long = 0
)
