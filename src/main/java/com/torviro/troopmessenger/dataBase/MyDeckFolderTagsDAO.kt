/*
 * Room DAO for reading and writing a folder's tags row, with every folder-level query also
 * filtered by workspace_id. Reads return the tags text, a count or the whole row, while writes
 * either replace whole rows or set the tags text by folder_id.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface MyDeckFolderTagsDAO {

    /**
     * When several rows match, only the first is returned; ORDER BY folder_id cannot rank them
     * because all of them share that folder_id.
     */
    @Transaction
    @Query("SELECT tags FROM MyDeckFolderTags where folder_id=:folder_id and workspace_id=:workspace_id order by folder_id ")
    fun getTheMyDeckFolderTags(folder_id:Int, workspace_id: String):String

    /**
     * Runs the same SQL as getTheMyDeckFolderTags, so the two return the same value.
     */
    @Transaction
    @Query("SELECT tags FROM MyDeckFolderTags where folder_id=:folder_id and workspace_id=:workspace_id order by folder_id ")
    fun getTheMyDeckFolderTagsNew(folder_id:Int, workspace_id: String):String

    /**
     * count(tags) skips null tags, so a row whose tags is null counts as 0.
     */
    @Transaction
    @Query("SELECT count(tags) FROM MyDeckFolderTags where folder_id=:folder_id and workspace_id=:workspace_id order by folder_id ")
    fun checkFolderTagsExists(folder_id:Int, workspace_id: String):Int

    /**
     * A row with ID 0 gets a new generated ID, so REPLACE only takes effect when an existing ID is
     * given.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data : MyDeckFolderTags)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group:List<MyDeckFolderTags?>?)

    /**
     * Matches by the ID primary key; if no row has that ID, nothing changes.
     */
    @Transaction
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data : MyDeckFolderTags?)

    /**
     * Changes every row of the folder in that workspace and inserts nothing when no row matches.
     */
    @Transaction
    @Query("update MyDeckFolderTags set tags =:tagsData, updated_at =:updated_at where folder_id =:folder_id and workspace_id =:workspace_id")
    fun updateMydeckFolderTag(tagsData : String,updated_at :String, folder_id: Int,workspace_id: String)

    /**
     * remove the given workspace Id from MyDeck FolderTags Table
     */
    @Transaction
    @Query("DELETE FROM MyDeckFolderTags WHERE workspace_id=:workspace_id")
    fun removeWorksapecMydeckFolderTags(workspace_id :String)

    /**
     * select operation
     * get the tags record of the given folder Id
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolderTags where folder_id=:folder_id and workspace_id=:workspace_id")
    fun checDataExists(folder_id:Int, workspace_id: String):MyDeckFolderTags?

}
