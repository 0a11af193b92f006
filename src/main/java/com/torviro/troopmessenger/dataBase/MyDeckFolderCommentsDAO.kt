/*
 * Room access to MyDeckFolderComment rows, where a comment is found by comment_id, folder_id and
 * workspace_id together, and a whole workspace's comments can be cleared.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MyDeckFolderCommentsDAO {
    @Query("SELECT * FROM MyDeckFolderComment WHERE folder_id == :folder_id AND workspace_id == :workspace_id AND comment_id == :comment_id LIMIT 1 ")
    fun checDataExists(comment_id: Int, folder_id : Int , workspace_id : String?): MyDeckFolderComment?

    @Insert
    fun insert(data : MyDeckFolderComment)

    @Update
    fun update(data: MyDeckFolderComment)

    @Insert
    fun insertAllData(group: List<MyDeckFolderComment>)

    @Query("SELECT comment FROM MyDeckFolderComment WHERE folder_id == :folder_id AND workspace_id == :workspace_id AND comment_id == :comment_id LIMIT 1 ")
    fun getTheMyDeckFolderComments(folder_id : Int , workspace_id : String?, comment_id: Int): String?

    @Query("DELETE FROM MyDeckFolderComment WHERE workspace_id == :workspace_id")
    fun removeWorksapecMydeckFolderCommentes(workspace_id : String?)
}
