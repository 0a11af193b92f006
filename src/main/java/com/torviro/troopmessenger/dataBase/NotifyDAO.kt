/*
 * Room data access for the Notify table, with most queries limited to one workspace through
 * orgaization_id. IDs returned by fetchUnreadNotify can be passed to updateNotifyReadStatus to
 * mark those rows read. getNotifies pages through rows using a query the caller builds.
 */
package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.torviro.troopmessenger.notify.NotifyDataModel

@Dao
interface NotifyDAO {

    @Insert
    fun insert(data: Notify)

    @Insert
    fun insertAll(data: MutableList<Notify>)

    /**
     * Matches both ID and workspace, so an ID from another workspace finds no row.
     */
    @Query("select * from Notify WHERE ID = :notify_id AND orgaization_id=:workspace_id")
    fun fetchNotify(notify_id:Long,workspace_id:String) :Notify

    /**
     * Counts every row in the workspace, whatever the recipient or read state.
     */
    @Query("select count(*) as count from Notify where orgaization_id = :workspace_id")
    fun countOFnotify(workspace_id: String):Int

    /**
     * Returns IDs in ascending order and no other columns.
     */
    @Query("select ID from Notify where recipient_id =:workspace_userid and read_status = 0 and orgaization_id=:workspace_id order by ID")
    fun fetchUnreadNotify(workspace_id: String, workspace_userid: String):List<Long>

    @Update
    fun update(data: Notify)


    /**
     * Changes the avatar on every stored row from this sender, so older notifications show it too.
     */
    @Query("update Notify SET avatar = :avatar where sender_id = :sender_id and orgaization_id=:workspace_id")
    fun updateSenderAvatar(avatar:String,sender_id:String,workspace_id: String)


    /**
     * observedEntities ties the PagingSource to Notify, so writes to that table invalidate it and
     * the pager reloads.
     */
    @RawQuery(observedEntities = [Notify::class])
    fun getNotifies(query: SupportSQLiteQuery?): PagingSource<Int, Notify>


    /**
     * Room binds one parameter per list element.
     */
    @Query("update Notify set read_status = 1 where orgaization_id=:workspace_id and ID in (:notify_id)")
    fun updateNotifyReadStatus(workspace_id: String, notify_id: List<Long>)

    /**
     * Room re-runs this query and emits the five highest-ID rows whenever Notify changes.
     */
    @Query("select * from Notify where orgaization_id = :workspace_id order by ID desc limit 5")
    fun fetchRecentnotifies(workspace_id: String, workspace_userid: String):LiveData<List<Notify>>


    /**
     * Sets the DELETED flag instead of removing rows.
     */
    @Query("update Notify set DELETED = 1 where ID in (:notify_id) and orgaization_id = :workspace_id")
    fun updateMessageStatusToRecall(notify_id: List<Long>, workspace_id: String, message: String)


    /**
     * Of the unread SOS enable or disable rows, returns the lowest ID.
     */
    @Query("select ID from Notify where type in ('notification_sos_disble', 'notification_sos_enable') and recipient_id = :workspace_userid and read_status = 0 and orgaization_id = :workspace_id order by ID limit 1")
    fun fetchActiveSosNotifyRead(workspace_id: String, workspace_userid: String):Long

    @Query("update Notify set read_status = 1 where read_status = 0 and recipient_id = :workspace_userid and orgaization_id = :workspace_id")
    fun updateUnreadMessages(workspace_id: String, workspace_userid: String)

    /**
     * Spans all workspaces, projecting unread Sent or Failed rows into NotifyDataModel.
     */
    @Query("select ID, recipient_id, orgaization_id from Notify WHERE sending_status IN ('Notify_Sent','Notify_Failed') AND read_status = 0")
    fun fetchNotifyUpdatedData(): List<NotifyDataModel>

    @Query("select * from Notify where sender_id = :workspace_userid and recipient_id = :workspace_userid and orgaization_id = :workspace_id")
    fun fetchSelfNotifyMessages(workspace_id: String, workspace_userid: String):List<Notify>


    /**
     * Deletes every row in the workspace.
     */
    @Query("delete from Notify where orgaization_id = :workspace_id")
    fun removeWorkspaceNotify(workspace_id: String)
}
