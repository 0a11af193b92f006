/*
 * Room queries that read, write and clear MyDeckFileTags rows, each matched by file_id together
 * with workspace_id, so a caller can look up a row before choosing between insert and update.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MyDeckFileTagsDAO {
    /**
     * A null workspace_id matches no row here, because SQL == with NULL is never true.
     */
    @Query("SELECT * FROM MyDeckFileTags WHERE file_id == :file_id AND workspace_id == :workspace_id LIMIT 1 ")
    fun checkDataExist(file_id : Int , workspace_id : String?): MyDeckFileTags?

    @Insert
    fun insert(data : MyDeckFileTags)

    @Update
    fun update(data: MyDeckFileTags)

    /**
     * Changes every row for this file and workspace, and inserts nothing when none match.
     */
    @Query("UPDATE MyDeckFileTags SET tags =:tagsData, updated_at =:updated_at WHERE file_id == :file_id AND workspace_id == :workspace_id ")
    fun updateMydeckFileTag(tagsData: String?, updated_at: String?, file_id: Int, workspace_id: String?)


    @Insert
    fun insertAllData(group: List<MyDeckFileTags>)

    @Query("SELECT tags FROM MyDeckFileTags WHERE file_id == :file_id AND workspace_id == :workspace_id LIMIT 1 ")
    fun getTheMyDeckFileTags(file_id : Int , workspace_id : String?): String?

    @Query("SELECT tags FROM MyDeckFileTags WHERE file_id IN (:file_id) AND workspace_id == :workspace_id")
    fun getTheMyDeckFileTagsList(file_id: List<String>, workspace_id: String?): List<String>?

    @Query("DELETE FROM MyDeckFileTags WHERE workspace_id == :workspace_id")
    fun removeWorksapecMydeckFileTags(workspace_id : String?)

    /**
     * LIMIT applies to the single count row, so duplicate rows still give a result above 1.
     */
    @Query("SELECT COUNT(file_id) FROM MyDeckFileTags WHERE file_id == :file_id AND workspace_id == :workspace_id LIMIT 1")
    fun checkMydeckFileTagsExists(file_id: Int, workspace_id: String?): Int
}
