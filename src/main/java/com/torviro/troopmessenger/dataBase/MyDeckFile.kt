/*
 * Room entity for the mydeck_files table, keyed by a caller-supplied ID. MyDeckFileDAO sets and
 * reads its Int flags: is_downloaded becomes 1 on download, status 1 rows are the ones path
 * updates touch, and is_sync != 1 marks rows still unsent.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mydeck_files")
data class MyDeckFile(
    @PrimaryKey(autoGenerate = false)
    var ID: Long = 0,
    var file_id: Int = 0,
    var workspace_id: String? = null,
    var folder_id: Int = 0,
    var filename: String? = null,
    var file_path: String? = null,
    var file_extension: String? = null,
    var file_size: Double = 0.0,
    var status: Int = 0,
    var is_downloaded: Int = 0,
    var is_sync: Int = 0,
    var reference_id: String? = null,
    var relative_path:String? =null,
    var created_at: String? = null,
    var updated_at: String? = null

)
