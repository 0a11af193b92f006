/*
 * Holds one entry's data as plain mutable properties: the latest message and its sender, receiver,
 * read and delivery flags, unread counts, and display fields such as name, avatar and typing text.
 * Every property has a default, so it can be built with no arguments and filled field by field.
 */
package com.torviro.troopmessenger.dataBase.Model

/**
 * Equality, hashCode and copy cover all these properties. Numeric flags start at zero except
 * userstatus and onlinestatus, which start at 1, and text fields start null.
 */
data class RecentList(
    var ID: Long = 0,

    var receiver: Long = 0,

    var message_id: Long = 0,

    var sender_id: Long = 0,

    var receiver_id: Long = 0,

    var is_read: Int = 0,

    var is_delivered: Int = 0,

    var is_sync: Int = 0,

    var message_type: Int = 0,

    var unread_messages: Int = 0,

    var unread_read_receipt: Int = 0,

    var respondlater_count: Int = 0,

    var muted: Int = 0,

    var favourite: Int = 0,

    var entity_type: Int = 0,

    var message_status: Int = 0,

    var orange: Int = 0,

    var userstatus: Int = 1,

    var group_type: Int = 0,

    var message: String? = null,

    var created_at: String? = null,

    var entity_name: String? = null,

    var searchString: String? = null,

    var entity_avatar: String? = null,

    var sender_name: String? = null,

    var workspace_id: String? = null,

    var attachment: String? = null,

    var onlinestatus: Int = 1,

    var isBurnoutUser: Int = 0,

    var isTyping: Int = 0,

    var typingText: String? = null,

    var normalized_attachment: String? = null,

    var edited_filename: String?= null,

    var isYouTubeUrl: Int = 0,

    var onCallStatus:Int = 0

)
