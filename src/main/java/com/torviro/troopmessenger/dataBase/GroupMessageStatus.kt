/*
 * Room entity for the message_status table, holding one user's read and delivered state for a
 * group in a workspace.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index allows one row per user, group and workspace, so a REPLACE insert for a newer
 * message_id overwrites the earlier row.
 */
@Entity(tableName = "message_status",
    indices = [Index(value = ["user_id", "group_id", "workspace_id"], unique = true)])
data class GroupMessageStatus(
    @ColumnInfo(name = "ID")
    @PrimaryKey(autoGenerate = true)
    var ID: Long =0,
    var workspace_id: String = "",
    var group_id: Int = 0,
    var user_id: Int = 0,
    var message_id: Int = 0,
    var is_read: Int = 0,
    var is_delivered:Int=0,
    var read_at:String?= null,
    var delivered_at:String?= null,
    var created_at:String?= null,
    var updated_at:String?= null,
)
