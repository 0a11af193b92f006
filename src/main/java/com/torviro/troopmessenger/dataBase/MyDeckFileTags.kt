/*
 * Room table row holding one tags string for a file within a workspace.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An ID of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "MyDeckFileTags")
data class MyDeckFileTags (
    @PrimaryKey(autoGenerate = true)
    var ID : Long = 0,
    var file_id : Int = 0,
    var workspace_id :  String? = null,
    var tags : String? = null,
    var created_at :  String? = null,
    var updated_at :  String? = null
)
