/*
 * Room entity for deck_comments, keyed by a caller-supplied ID; MyDeckFileCommentsDAO looks rows
 * up by file_id, comment_id and workspace_id.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "deck_comments")
data class MyDeckFileComments(
    @PrimaryKey(autoGenerate = false)
    var ID: Long = 0,
    var comment_id: Int = 0,
    var user_id: Int = 0,
    var file_id: Int = 0,
    var workspace_id: String? = null,
    var comment: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null

)
