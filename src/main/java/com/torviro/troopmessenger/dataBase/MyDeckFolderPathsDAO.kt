package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/**
 * createRecord copies every path row ending at folder_id with depth + 1 for the new descendant,
 * then adds its depth-0 self row. For example, parent 7 with rows (3,7,1) and (7,7,0) gives new
 * folder 12 the rows (3,12,2), (7,12,1) and (12,12,0). The statement has no conflict clause, so an
 * existing pair aborts it. delete removes only rows whose ancestor IS 5.
 */
@Dao
interface MyDeckFolderPathsDAO {

    /**
     * select operation
     * check whether the data is already exists are not
     */
    @Transaction
    @Query("select * from MyDeckFolderPaths where workspace_id=:workspace_id and ancestor=:ancestor and descendant=:descendant and depth=:depth")
    fun checkDataExists(ancestor:Int,descendant:Int,depth:Int,workspace_id:String):MyDeckFolderPaths?

    /**
     * upsert the records in MyDeckFolderPaths table
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data : MyDeckFolderPaths)

    /**
     * upsert the given list of records in MyDeckFolderPaths table
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group:List<MyDeckFolderPaths?>?)

    /**
     * update the given record in MyDeckFolderPaths table
     */
    @Transaction
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data : MyDeckFolderPaths?)

    /**
     * remove the given workspace Id from MyDeck FolderPaths Table
     */
    @Transaction
    @Query("DELETE FROM MyDeckFolderPaths WHERE workspace_id=:workspace_id")
    fun removeWorksapecMydeckFolderPaths(workspace_id :String)

    /**
     * create the path records of the new descendant folder: one per ancestor of the given folder, plus its own record
     */
    @Transaction
    @Query("INSERT INTO MyDeckFolderPaths (ancestor,descendant,depth,workspace_id,created_at,updated_at)  SELECT ancestor,:descendantFolderId,depth+1,:workspace_id,'','' FROM MyDeckFolderPaths WHERE descendant = :folder_id AND workspace_id = :workspace_id UNION SELECT :descendantFolderId,:descendantFolderId,0,:workspace_id,'',''")
    fun createRecord(folder_id: Int,workspace_id: String,descendantFolderId: Int)

    /**
     * delete the records based on the user workspace ID
     */
    @Transaction
    @Query("delete from MyDeckFolderPaths where workspace_id =:workspace_id AND ancestor IS 5 ")
    fun delete(workspace_id: String)
}
