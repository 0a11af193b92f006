package com.torviro.troopmessenger.dataBase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nothing keeps folder_id plus workspace_id unique; only the auto ID tells rows apart.
 */
@Entity(tableName = "MyDeckFolder")
data class MyDeckFolder(
    @PrimaryKey(autoGenerate = true)
    var ID : Long = 0,
    var folder_id : Int = 0,
    var workspace_id :  String? = null,
    var folder_name : String? = null,
    var folder_type : Int = 0,
    var is_downloaded : Int = 0,
    var file_path : String? = null,
    var status : Int = 0,
    var reference_id : String? = null,
    var is_sync : Int = 0,
    var folderpaths : String? = null,
    var created_at :  String? = null,
    var updated_at :  String? = null
)
