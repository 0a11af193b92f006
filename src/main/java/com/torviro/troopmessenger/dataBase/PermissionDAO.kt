/*
 * Room data access for the Permission table. It also provides a join over Employees and
 * EmployeeWorkspace that lists a workspace's members. Permission rows can be cleared for one
 * workspace or for all workspaces.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.torviro.troopmessenger.dataBase.Model.OragneUserPermission

@Dao
interface PermissionDAO {
    @Insert
    fun insert(data: Permission)

    @Insert
    fun insertAllData(group: List<Permission>)

    @Query("SELECT * FROM Permission where workspace_id =:workspace_id AND user_id=:user_id ORDER BY ID DESC")
    fun getUserPermission(user_id: String, workspace_id: String): List<Permission>

    /**
     * The column aliases let Room fill the user_id and user_name fields of OragneUserPermission.
     */
    @Query("SELECT employee_id as user_id,employee_name as user_name FROM Employees EMP INNER JOIN EmployeeWorkspace EMPWORKSPACE ON EMP.id  = EMPWORKSPACE.employee_id WHERE EMPWORKSPACE.workspace_id=:workspace_id ORDER BY employee_id ASC")
    fun getMyOrangeMember(workspace_id: String): List<OragneUserPermission>

    /**
     * Room returns the first row, which under ID DESC is the one with the highest ID.
     */
    @Query("SELECT * FROM Permission where workspace_id =:workspace_id AND user_id=:user_id ORDER BY ID DESC")
    fun getUserPermissionData(user_id: String,workspace_id: String): Permission


    /**
     * type 0 is the default that Permission gives new rows.
     */
    @Query("SELECT * FROM Permission where workspace_id=:workspace_id AND type = 0")
    fun getTheGloblaPermission( workspace_id: String): Permission


    /**
     * Clears the table for every workspace, unlike removeWorksapecPermission.
     */
    @Query("DELETE FROM Permission")
    fun deleData()

    /**
     * Returns the count of matching rows as a String.
     */
    @Query("select count(*) from Permission where user_id = :user_id and workspace_id = :workspace_id")
    fun isPermissionUserExists(user_id: String, workspace_id: String):String

    @Query("Delete from Permission WHERE workspace_id = :workspace_id")
    fun removeWorksapecPermission(workspace_id: String)

    @Update
    fun update(data: Permission)
}
