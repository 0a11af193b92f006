package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.User.model.CommonGroups

/**
 * Rows are matched on the pair group_id and workspace_id, so the same group_id can appear in
 * several workspaces. Membership subqueries skip group_user_type 3. insert drops a row whose ID
 * already exists. insertAllData uses Room's default abort, so one duplicate ID fails that call.
 */
@Dao
interface GroupDAO {

    // Insert the data to the group table
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(data: Group)

    // Insert the list of data to the group table
    @Insert
    fun insertAllData(group: List<Group>)

    // Update the group data
    @Update
    fun update(group: Group)

    // Get the group for the group paticular from the group table
    @Query("SELECT * FROM group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun getTheGroup(workspace_id:String?, group_id:String?) : Group?

    // Get group name for the group from the group table
    @Query("SELECT group_name FROM group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun getTheGroupName(group_id:String?,workspace_id: String?) : String

    // Get the recent groups of the user, leaving out the given group ids, from the group table
    @Query("SELECT 1 as isgroup , ID as id, ID as entity_id, group_avatar as recent_avatar, group_name as recent_name, workspace_id as workspace_id, is_orange_group as orange_workspace,group_id as groupid ,unread_count as unread_count,readreceipt_count as read_receipt_count, repondlater_count as respond_later_count,is_muted as is_muted, group_avatar as group_avatar, updated_at as updated_at From group_table WHERE workspace_id = :workspace_id AND group_id NOT IN (:group_ids) AND group_id IN (SELECT group_id FROM group_member_table WHERE workspace_userid = :user_id AND workspace_id = :workspace_id AND group_user_type != 3) ORDER BY updated_at DESC")
    fun getTheOtherGroupRecent(group_ids: List<String>?, user_id: String?, workspace_id: String?): LiveData<List<RecentList>>

    // Query for the Updating the group name
    @Query("UPDATE group_table SET group_name = :group_name , updated_at = :updated_at where group_id = :group_id AND workspace_id = :workspace_id")
    fun updateGroupName(group_name: String?,workspace_id: String?,group_id: String?,updated_at:String?)

    // Query for the Updating the group avatar
    @Query("UPDATE group_table SET group_avatar = :group_avatar , updated_at = :updated_at where group_id = :group_id AND workspace_id = :workspace_id")
    fun updateGroupAvatar(group_avatar: String?,workspace_id: String?,group_id: String?,updated_at:String?)

    // Query for the Updating the orange status for the group
    @Query("UPDATE group_table SET is_orange_group = :orangeStatus , updated_at = :updated_at where group_id = :group_id AND workspace_id = :workspace_id")
    fun updateOrangeGroupStatus(orangeStatus:Int,workspace_id: String?,group_id: String?,updated_at:String?)

    // Fetch the common List of the group data from the group table by group ids in the workspace
    @Query("SELECT * FROM group_table where group_id in (:group_ids) AND workspace_id = :workspace_id")
    fun fetchCommonGroup(group_ids:List<Long>?, workspace_id: String?) : List<CommonGroups>

    // Fetch the common List of the group data from the group table by a raw query
    @RawQuery
    fun fetchCommonGroup(query: SupportSQLiteQuery?): List<CommonGroups>

    // Query for fetching the ids of the groups both users are active members of
    @Query("select group_id from group_member_table where workspace_userid = :workspace_userid AND workspace_id = :workspace_id AND group_user_type != 3 INTERSECT select group_id from group_member_table where workspace_userid = :entity_id AND workspace_id = :workspace_id AND group_user_type != 3")
    fun fetchCommonGroupIds(workspace_id:String?,workspace_userid:String?,entity_id:String?) : List<Long>

    // Fetch the mute status of the group from the group_table
    @Query("SELECT is_muted FROM group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun fetchMuteStatus(group_id: String?, workspace_id: String?): Int

    // Query for the Updating the muted status for the group
    @Query("UPDATE group_table SET is_muted = :muteStatus, updated_at = :updated_at where group_id = :entity_id AND workspace_id = :workspace_id")
    fun updateGroupMuteStatus(entity_id: String?,muteStatus: Int,workspace_id:String?,updated_at:String?)

    // Query for the deleting the group table for the id
    @Query("DELETE FROM group_table where group_id = :group_id AND workspace_id = :workspace_id")
    fun deleteTheGroup(group_id: String?, workspace_id: String?)

    // Query for deleteing the group table entries
    @Query("DELETE FROM group_table where workspace_id = :workspace_id")
    fun removeWorkspaceGroup(workspace_id: String?)

    // Query for the getting the create or orange group list from the group_table
    @Query("SELECT * FROM group_table WHERE workspace_id = :workspace_id AND group_id IN (SELECT group_id FROM group_member_table WHERE workspace_id = :workspace_id AND workspace_userid = :workspace_userid AND group_user_type != 3) ORDER BY group_name COLLATE NOCASE ASC")
    fun fetchForoutGroupList(workspace_id:String?,workspace_userid: String?) : List<ForkoutModel>

    // Query for the getting the fav list for the orange or create group from the group table
    @Query("SELECT * FROM group_table WHERE workspace_id = :workspace_id AND is_favourite = 1 AND group_id IN (SELECT group_id FROM group_member_table WHERE workspace_id = :workspace_id AND workspace_userid = :workspace_userid AND group_user_type != 3) ORDER BY group_name COLLATE NOCASE ASC")
    fun fetchForkoutFavouriteList(workspace_id:String?,workspace_userid: String?) : List<ForkoutModel>

    // Query for the getting the recent list for the orange or create group from the group table
    @Query("SELECT * FROM group_table WHERE workspace_id = :workspace_id AND group_id IN (SELECT group_id FROM group_member_table WHERE workspace_id = :workspace_id AND workspace_userid = :workspace_userid AND group_user_type != 3) ORDER BY updated_at DESC")
    fun fetchForkoutRecentGroupList(workspace_id:String?,workspace_userid: String?) : List<ForkoutModel>

    @Query("Select unread_count from group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun getUnreadCount(group_id: String?, workspace_id: String?): Int

    /**
     * Overwrites the counter with an absolute value and leaves updated_at alone, so the recent
     * ordering does not change. If no row matches the pair, nothing changes.
     */
    @Query("UPDATE group_table set unread_count = :count WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun updateGroupUnreadCount(count : Int,group_id: String?,workspace_id: String?)

    /**
     * The increment runs inside SQL, so there is no read-then-write gap between threads. There is
     * no upper cap.
     */
    @Query("UPDATE group_table set unread_count = unread_count + 1 WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun increaseUnreadGroupCount(group_id: String?, workspace_id: String?)

    /**
     * The unread_count > 0 guard stops the counter going negative. At 1 it becomes 0; at 0 no row
     * matches, and the call does nothing.
     */
    @Query("UPDATE group_table set unread_count = unread_count - 1 WHERE group_id = :group_id AND workspace_id = :workspace_id AND unread_count > 0")
    fun decreaseUnreadGrupCount(group_id: String?, workspace_id: String?)


    /**
     * Selects the group_id itself, not a count, so a match returns the id rather than 1.
     */
    @Query("Select group_id from group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun checkGroupExists(group_id: Long, workspace_id: String?):Int

    /**
     * Overwrites readreceipt_count outright and does not touch updated_at.
     */
    @Query("UPDATE group_table set readreceipt_count = :count WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun updateGroupReadReceiptCount(count : Int,group_id: String?,workspace_id: String?)

    /**
     * The increment runs inside SQL, so concurrent callers do not lose counts.
     */
    @Query("UPDATE group_table set readreceipt_count = readreceipt_count + 1 WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun increaseReadReceiptGroupCount(group_id: String?, workspace_id: String?)

    /**
     * Guarded like the unread counter: 1 becomes 0, and 0 stays 0.
     */
    @Query("UPDATE group_table set readreceipt_count = readreceipt_count - 1 WHERE group_id = :group_id AND workspace_id = :workspace_id AND readreceipt_count > 0")
    fun decreaseReadReceiptGroupCount(group_id: String?, workspace_id: String?)

    /**
     * Reads the stored value only; nothing is recomputed from messages.
     */
    @Query("Select readreceipt_count from group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun getReadReceiptCount(group_id: String?, workspace_id: String?): Int

    /**
     * Overwrites repondlater_count outright. The column keeps its spelling, so queries must name
     * it as repondlater_count.
     */
    @Query("UPDATE group_table set repondlater_count = :count WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun updateGroupRespondLaterCount(count : Int,group_id: String?,workspace_id: String?)

    /**
     * The increment runs inside SQL with no upper cap.
     */
    @Query("UPDATE group_table set repondlater_count = repondlater_count + 1 WHERE group_id = :group_id and workspace_id = :workspace_id")
    fun increaseRespondLaterGroupCount(group_id: String?, workspace_id: String?)

    /**
     * The repondlater_count > 0 guard keeps the counter at zero or above.
     */
    @Query("UPDATE group_table set repondlater_count = repondlater_count - 1 WHERE group_id = :group_id AND workspace_id = :workspace_id AND repondlater_count > 0")
    fun decreaseRespondLaterGroupCount(group_id: String?, workspace_id: String?)

    /**
     * Returns the stored counter for the group_id and workspace_id pair.
     */
    @Query("Select repondlater_count from group_table WHERE group_id = :group_id AND workspace_id = :workspace_id")
    fun getRespondLaterCount(group_id: String?, workspace_id: String?): Int

    /**
     * Also stamps updated_at, which moves the group up in lists ordered by updated_at DESC. The
     * name, avatar, orange and mute updates do the same; the counter updates do not.
     */
    @Query("UPDATE group_table SET is_favourite = :favourite, updated_at = :updated_at where group_id = :entity_id AND workspace_id = :workspace_id")
    fun updateGroupFavouriteStatus(entity_id: String?, favourite: Int,workspace_id: String?,updated_at: String?)
}

/** A stored group takes the synced title, description, avatar and flags; its counts and last message stay. */
fun GroupDAO.updateTheTitleandAvatar(group_name: String?, group_description: String?, group_avatar: String?, group_id: Long, workspace_id: String?,
                                     updated_at: String?, is_muted: Int, is_orange_group: Int, is_active: Int, is_favourite: Int, group_type: Int) {
    val group = getTheGroup(workspace_id, group_id.toString()) ?: return
    group.group_name = group_name
    group.group_description = group_description
    group.group_avatar = group_avatar
    group.updated_at = updated_at
    group.is_muted = is_muted
    group.is_orange_group = is_orange_group
    group.is_active = is_active
    group.is_favourite = is_favourite
    group.group_type = group_type
    update(group)
}
