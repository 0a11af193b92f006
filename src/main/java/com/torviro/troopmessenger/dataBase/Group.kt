/*
 * Room row for a group in group_table, holding its workspace, identity, display data, integer
 * flags and the counters that GroupDAO reads and adjusts.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * ID alone is the primary key, but GroupDAO looks groups up by group_id plus workspace_id, so an
 * insert whose ID is already stored is ignored.
 */
@Entity(tableName = "group_table")
data class Group(

    @PrimaryKey
    var ID: Long = 0,
    var workspace_id: String? =null,
    var group_id: Long = 0,
    var group_name: String? = null,
    var group_avatar: String? =  null,
    var created_by: Long = 0,
    var group_description: String? = null,
    var is_orange_group: Int = 0,
    var is_active: Int = 0,
    var is_favourite: Int = 0,
    var is_muted: Int  = 0,
    var unread_count: Int = 0,
    var readreceipt_count: Int = 0,
    var repondlater_count: Int = 0,
    var last_message: String? = null,
    var group_type: Int = 0,
    var created_at: String? = null,
    var updated_at: String? =null,
)
