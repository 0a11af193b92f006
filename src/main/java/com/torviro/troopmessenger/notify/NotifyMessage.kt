/*
 * Mutable record of one notify message; every field defaults to zero or an empty string, so it
 * builds without arguments.
 */
package com.torviro.troopmessenger.notify

data class NotifyMessage(
    var ID: Long=0L,
    var notify_id: Long =0L,
    var workspace_id: String="",
    var sender_id: Long=0L,
    var receiver_id: String="",
    var message: String="",
    var attachment: String="",
    var priority: Int=0,
    var is_read: Int=0,
    var status: Int=0,
    var created_at: String="",
    var updated_at: String=""
)
