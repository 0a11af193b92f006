package com.torviro.troopmessenger.ui.Model

/**
 * A pinned chat message as the pin lists show it: the message, who pinned it (pinnedBy,
 * pinnedUserName) and when (pinnedAt). isGroup is 1 for a group chat, 2 for a row that came from
 * the server rather than the local table.
 */
data class PinMessages(
    var ID: Long = 0,
    var messageID: Long = 0,
    var message: String? = null,
    var messageType: Int = 0,
    var isGroup: Int = 0,
    var pinnedAt: String? = null,
    var pinnedBy: Long = 0,
    var senderId: Long = 0,
    var receiverId: Long = 0,
    var caption: String? = null,
    var attachment: String? = null,
    var pinnedUserName: String? = null,
    var isDownloaded: Int = 0,
    var filePath: String? = null,
    var workspaceid: String? = null
)
