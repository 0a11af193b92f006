package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A comment is identified by comment_id, folder_id and workspace_id together; ID is only the local
 * key.
 */
@Entity(tableName = "MyDeckFolderComment")
data class MyDeckFolderComment (
    @PrimaryKey(autoGenerate = true)
    var ID : Long = 0,
    var comment_id : Int = 0,
    var user_id : Int = 0,
    var folder_id : Int = 0,
    var workspace_id :  String? = null,
    var comment : String? = null,
    var created_at :  String? = null,
    var updated_at :  String? = null
)
