/*
 * Room entity storing a folder's tags as one string, scoped by workspace_id.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "MyDeckFolderTags")
data class MyDeckFolderTags(
    @PrimaryKey(autoGenerate = true)
    var ID: Long = 0,
    var folder_id: Int = 0,
    var workspace_id: String? = null,
    var tags: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null,
)
