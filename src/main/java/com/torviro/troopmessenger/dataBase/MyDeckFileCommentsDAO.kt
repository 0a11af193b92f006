/*
 * Room DAO for deck_comments: a bulk insert that replaces rows with clashing IDs, file and comment
 * lookups within a workspace, and a per-workspace delete.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MyDeckFileCommentsDAO {

    @Insert
    fun insert(data: MyDeckFileComments)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group: List<MyDeckFileComments>)

    /**
     * Returns only the row with the greatest updated_at, which is compared as text, or null when
     * the file has no comments.
     */
    @Query(value = "SELECT * from deck_comments where file_id=:file_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun checkDataExist(file_id: Int, workspace_id: String): MyDeckFileComments?

    @Update
    fun update(data: MyDeckFileComments)

    @Query(value = "DELETE from deck_comments where workspace_id=:workspace_id")
    fun removeWorksapecMydeckFileCommentes(workspace_id: String)

    /**
     * Returns the comment_id itself when a row exists; with no match, the Int result reads as 0.
     */
    @Query(value = "select comment_id from deck_comments where file_id=:file_id and comment_id=:commentid and workspace_id=:workspace_id")
    fun checkFileCommentIdExist(commentid:Int,file_id: Int,workspace_id:String):Int
}
