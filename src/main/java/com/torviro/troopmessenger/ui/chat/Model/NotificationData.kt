package com.torviro.troopmessenger.ui.chat.Model

/**
 * An unread incoming message as a notification shows it.
 */
data class NotificationData(
    var message_id: Long = 0,
    var sender_id: Long = 0,
    var receiver_id: Long = 0,
    var is_group: Int = 0,
    var message: String? = null,
    var message_type: Int = 0,
    var attachment: String? = null,
    var caption: String? = null,
    var sender_name: String? = null,
    var workspace_id: String? = null,
    var created_at: String? = null
)
