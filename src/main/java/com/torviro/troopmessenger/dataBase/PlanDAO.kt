/*
 * Room data-access methods for the plan table. Several rows may share a workspace_id, so each
 * reader picks the one with the highest ID. The deletes remove either all rows of one workspace or
 * the whole table.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The plan of each workspace, one row per workspace_id.
 */
@Dao
interface PlanDAO {

    @Insert
    fun insert(plan: Plan)

    @Insert
    fun insertAllData(plans: List<Plan>)

    @Update
    fun update(plan: Plan)

    /**
     * Returns null when the workspace has no row.
     */
    @Query("SELECT * FROM plan WHERE workspace_id = :workspace_id ORDER BY ID DESC LIMIT 1")
    fun getThePlanData(workspace_id: String?): Plan?

    @Query("SELECT workspace_id FROM plan WHERE workspace_id = :workspace_id LIMIT 1")
    fun isPlanExists(workspace_id: String?): String?

    @Query("SELECT ID FROM plan WHERE workspace_id = :workspace_id ORDER BY ID DESC LIMIT 1")
    fun isPlanID(workspace_id: String?): Long

    @Query("DELETE FROM plan WHERE workspace_id = :workspace_id")
    fun removeWorksapecPlans(workspace_id: String?)

    @Query("DELETE FROM plan")
    fun deletePlan()
}
