/*
 * Room access interface for the workspace_data table. It provides plain and replace-on-conflict
 * inserts, an update, deletes for the whole table or one workspace, and lookups by workspace_id.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface WorkspaceDAO {

  @Insert
  fun insert(group: Workspace)

  @Update
  fun update(group: Workspace)

  @Query("DELETE from workspace_data")
  fun deleData()

  /**
   * REPLACE only applies when the ID primary key clashes, so a row with ID 0 gets a new key and
   * can repeat an existing workspace_id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertGroupData(group: List<Workspace>)

  @Query("SELECT * from workspace_data WHERE workspace_id =:workspace_id")
  fun getWorkspaceData(workspace_id:String): Workspace

  @Query("SELECT workspace_id from workspace_data")
  fun getTheWorkspaceIds(): List<String>

  @Query("SELECT * from workspace_data")
  fun getTheWorkspaceData(): List<Workspace>

  @Query("SELECT created_at from workspace_data WHERE workspace_id =:workspace_id")
  fun getCreatedAt(workspace_id: String): String

  /**
   * COALESCE turns "no matching row" into an empty string, so this never yields null.
   */
  @Query("SELECT COALESCE((SELECT workspace_id from workspace_data WHERE workspace_id = :workspace_id LIMIT 1), '')")
  fun checkWorkspaceId(workspace_id:String): String


  @Query("DELETE from workspace_data WHERE workspace_id =:workspace_id")
  fun removeWorkspace(workspace_id: String)

  @Query("SELECT is_orange_member from workspace_data WHERE workspace_id =:workspace_id")
  fun isOrangeMember(workspace_id: String):Int
}
