/*
 * Room entity holding one permission record per row, keyed by an ID the database generates.
 */
package com.torviro.troopmessenger.dataBase

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "Permission")
data class Permission(
    @PrimaryKey(autoGenerate = true)
    var ID: Long = 0,
    var workspace_id: String? = null,
    var user_id: String? = null,
    var type:Int = 0,
    var permission: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null
)
