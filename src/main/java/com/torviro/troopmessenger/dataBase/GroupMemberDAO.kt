package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel

/**
 * Per-member reads and writes match on user_id, workspace_id and group_id. Participant queries
 * match on workspace_userid instead. group_user_type 3 is filtered out of every participant query
 * here and out of the membership subqueries in GroupDAO.
 */
@Dao
interface GroupMemberDAO {

    // Method to Insert the Single data from the class
    @Insert
    fun insert(data: GroupMembers?)

    // Method to Insert the list of the datas from the class
    @Insert
    fun insertAllData(group: List<GroupMembers?>?)

    // Method for updating the member data
    @Update
    fun update(members: GroupMembers?)

    // Method to get the collection of the members list data from th group by the group id from the group member model
    @Query("SELECT * FROM group_member_table WHERE group_id = :group_id  AND workspace_id = :workspace_id order by workspace_name COLLATE NOCASE ASC")
    fun getTheGroupMembers(workspace_id:String,group_id: String): LiveData<List<GroupMembersModel>>?

    @Query("SELECT * FROM group_member_table WHERE group_id = :group_id  AND workspace_id = :workspace_id")
    fun getTheGroupMembersList(workspace_id:String,group_id: String): List<GroupMembersModel>?

    @Query("SELECT COUNT(*) FROM group_member_table WHERE group_id = :group_id  AND workspace_id = :workspace_id")
    fun getTheGroupMembersCount(workspace_id:String,group_id: String): List<Int>?

    @Query("SELECT * FROM group_member_table WHERE group_id = :group_id  AND workspace_id = :workspace_id")
    fun getTheGroupMembersSearch(workspace_id:String,group_id: String): List<GroupMembersModel>?

    // Method to get the data of the group memeber by the group id from the group member model
    @Query("SELECT * FROM group_member_table WHERE user_id = :user_id AND workspace_id = :workspace_id AND group_id = :group_id")
    fun getTheGroupMemberData(user_id: String?,workspace_id: String?,group_id: String?): GroupMembers?

    // Method to get the role of the the single type from all the member of the grup by thir user id from the group member model
    @Query("SELECT role_type FROM group_member_table WHERE user_id = :user_id AND workspace_id = :workspace_id AND group_id = :group_id")
    fun getTheGroupMemberRole(user_id: String?,workspace_id: String?,group_id: String?): Int

    /**
     * Also stamps the member's updated_at. If no row matches all three keys, nothing changes.
     */
    @Query("UPDATE group_member_table SET role_type = :newRole , updated_at = :updated_at where user_id = :user_id AND workspace_id = :workspace_id AND group_id = :group_id")
    fun chengeUserRole(group_id: String?,user_id: String?,newRole:Int,workspace_id: String?,updated_at:String?)

    // Method for the getting the group user status from the group member table type int from the group member model
    @Query("SELECT group_user_type FROM group_member_table WHERE user_id = :user_id AND workspace_id = :workspace_id AND group_id = :group_id")
    fun getTheGroupMemberStatus(user_id: String?,workspace_id: String?,group_id: String?): Int

    /**
     * Returns 0 when the member row is absent. Any positive value means it exists.
     */
    @Query("SELECT COUNT(*) FROM group_member_table WHERE group_id = :group_id AND user_id = :user_id AND workspace_id = :workspace_id")
    fun checkGroupUserExists(group_id: String?, user_id: String?, workspace_id: String?):Long


    /**
     * Sets group_user_type to 2. Such rows still pass the group_user_type != 3 filters.
     */
    @Query("UPDATE group_member_table SET group_user_type = 2, updated_at = :updated_at where group_id = :group_id AND user_id = :user_id AND workspace_id = :workspace_id")
    fun updateGroupMemberStatus(group_id: String?, user_id: String?, workspace_id: String?, updated_at: String?)

    /**
     * Sets group_user_type to 3 without deleting the row. The member then drops out of participant
     * lists and out of GroupDAO's recent, forkout and common-group queries.
     */
    @Query("UPDATE group_member_table SET group_user_type = 3, updated_at = :updated_at where group_id = :group_id AND user_id = :user_id AND workspace_id = :workspace_id")
    fun updateGroupMemberStatusTwo2(group_id: String?, user_id: String?, workspace_id: String?, updated_at: String?)


    /**
     * Clears only the member rows. The group's own row is removed separately by deleteTheGroup.
     */
    @Query("DELETE FROM group_member_table where group_id = :group_id AND workspace_id = :workspace_id")
    fun deleteGroupMembers(group_id: String?, workspace_id: String?)



    // Query to fetch Participants VIA GroupId
    @Query("SELECT * FROM group_member_table WHERE workspace_id = :workspace_id AND group_id = :group_id AND workspace_userid != :workspace_userid AND group_user_type != 3")
    fun getTheparticipants(workspace_id:String?,workspace_userid: String?,group_id:String?) : List<ParticipantUsers>

    // Query to fetch Participants limited to the given users
    @Query("SELECT * FROM group_member_table WHERE workspace_id = :workspace_id AND group_id = :group_id AND workspace_userid != :workspace_userid AND group_user_type != 3 AND workspace_userid IN (:users)")
    fun getTheparticipantsWithUSER(workspace_id:String?,workspace_userid: String?,users:List<String>?,group_id:String?) : List<ParticipantUsers>

    // Query to fetch Participants With Orange Users
    @Query("SELECT * FROM group_member_table WHERE workspace_id = :workspace_id AND group_id = :group_id AND workspace_userid != :workspace_userid AND group_user_type != 3 AND workspace_userid IN (:orange)")
    fun getTheparticipantsWithORAGE(workspace_id:String?,workspace_userid: String?,orange:List<String>?,group_id:String?) : List<ParticipantUsers>

    // Query to fetch both Participants with Both Users and  Orange Users
    @Query("SELECT * FROM group_member_table WHERE workspace_id = :workspace_id AND group_id = :group_id AND workspace_userid != :workspace_userid AND group_user_type != 3 AND (workspace_userid IN (:users) OR workspace_userid IN (:orange))")
    fun getTheparticipantsWithUSERORAGE(workspace_id:String?,workspace_userid: String?,users:List<String>?,orange:List<String>?,group_id:String?) : List<ParticipantUsers>

    /**
     * Workspace-wide wipe of member rows. It pairs with removeWorkspaceGroup, which clears the
     * matching group rows.
     */
    @Query("DELETE FROM group_member_table where workspace_id = :workspace_id")
    fun removeWorkspaceGroupMembers(workspace_id: String?)
}
