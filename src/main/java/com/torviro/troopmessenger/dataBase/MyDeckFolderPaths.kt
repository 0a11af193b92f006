/*
 * Room entity for the folder closure table: each row links an ancestor folder to a descendant at a
 * given depth.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity

/**
 * Keyed by the ancestor and descendant pair alone, without workspace_id.
 */
@Entity(tableName = "MyDeckFolderPaths",primaryKeys = ["ancestor", "descendant"])
data class MyDeckFolderPaths(
    var ID: Long = 0,
    var workspace_id: String? = null,
    var ancestor: Int=0,
    var descendant: Int=0,
    var depth: Int = 0,
    var created_at: String? = null,
    var updated_at: String? = null,
)
