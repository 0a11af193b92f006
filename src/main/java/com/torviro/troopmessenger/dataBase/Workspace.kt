package com.torviro.troopmessenger.dataBase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row key is the generated ID, not workspace_id, so leave ID at 0 to let Room assign one.
 */
@Entity(tableName = "workspace_data")
data class Workspace(
    @PrimaryKey(autoGenerate = true)
    var ID: Long = 0L,
    @ColumnInfo(name = "workspace_id")
    var workspace_id: String? = null,
    @ColumnInfo(name = "user_id")
    var user_id: String? = null,
    @ColumnInfo(name = "is_orange_member")
    var is_orange_member: Int = 0,
    @ColumnInfo(name = "workspace_name")
    var workspace_name: String? = null,
    @ColumnInfo(name = "created_at")
    var created_at: String? = null,
    @ColumnInfo(name = "updated_at")
    var updated_at: String? = null
)
