/*
 * Room entity holding per-message file comments, tags, filename and timestamps. Rows are keyed by
 * the message_id and workspace_id pair, so a message id appears at most once per workspace.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity

@Entity(primaryKeys = ["message_id", "workspace_id"])
data class FileDeckMeta (var message_id:Int = 0,
                         var workspace_id:String = "",
                         var user_id:Int = 0,
                         var comments:String? = null,
                         var tags:String? = null,
                         var filename:String? = null,
                         var comment_id:String? = null,
                         var created_at:String? = null,
                         var updated_at:String? = null)
