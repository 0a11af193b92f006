/*
 * Room entity for the messenger_pinned_user table; ID is the primary key and must be supplied by
 * the caller, since autoGenerate is false.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "messenger_pinned_user")
data class MessengerPinnedUser(
    @PrimaryKey(autoGenerate = false)
    var ID: Long = 0,
    var entity_id: Int = 0,
    var entity_type: Int = 0,
    var created_at: String? = null,
    var updated_at: String? = null
)
