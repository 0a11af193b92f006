package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.torviro.troopmessenger.Model.NtificationMaxDate
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.ui.Model.DownloadedAttachmentModel
import com.torviro.troopmessenger.ui.Model.PinMessages
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.Model.NotificationData

@Dao
interface MessengerDAO {


    /**
     * REPLACE deletes a row that clashes on a key or unique index and inserts this one in its
     * place. Columns the caller left unset do not carry over from the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: Messenger)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group: List<Messenger>)

    /**
     * IN with one bound value acts as plain equality. The method returns null when no row has that
     * message_id in the workspace.
     */
    @Query("SELECT * FROM message WHERE message_id IN (:message_id) AND workspace_id=:workspace_id")
    fun getMessageDataByMessageID(message_id: Long,workspace_id: String): Messenger?

    @Query("SELECT * FROM message WHERE local_id IN (:id)")
    fun getMessageDataByMessageLocalID(id: Long): Messenger?

    @Query("SELECT * FROM message WHERE local_id IN (:id) AND workspace_id=:workspace_id")
    fun getMessageDataByMessageLocalID(id: Long,workspace_id: String): Messenger?
    @Update
    fun update(data: Messenger)

    @Query("DELETE FROM message WHERE workspace_id=:workspace_id")
    fun removeWorkspaceMessages(workspace_id: String)

    /**
     * Rows whose local_id is NULL are kept, because NULL != '' is NULL rather than true. The same
     * holds for file_path and attachment, so a row needs a non-NULL, non-empty value in at least
     * one of them to be removed.
     */
    @Query("DELETE FROM message WHERE workspace_id=:workspace_id and local_id !='' AND (file_path !='' OR attachment !='')")
    fun removeWorkspaceMessagesByFiles(workspace_id: String)


    /**
     * Only rows with a NULL id are removed here. Rows with an id are left alone even when they
     * belong to the workspace.
     */
    @Query("DELETE FROM message WHERE workspace_id=:workspace_id AND id is null ")
    fun removeWorkspaceMessagesByMessages(workspace_id: String)

    /**
     * A raw query gives Room no table names. observedEntities tells it which writes must
     * invalidate this PagingSource so the pages reload.
     */
    @RawQuery(observedEntities = arrayOf(Messenger::class))
    fun getMessages(query:SupportSQLiteQuery): PagingSource<Int, Messenger>

    /**
     * Room cannot see the tables behind a raw query. observedEntities decides which writes make
     * this LiveData run the query again.
     */
    @RawQuery(observedEntities = arrayOf(RecentList::class))
    fun getTheRecentAll(query:SupportSQLiteQuery): LiveData<List<RecentList>>

    /**
     * The one id is matched against sender_id, receiver_id and group_id. Any row in the workspace
     * that touches that id through any of the three columns is deleted.
     */
    @Query("DELETE FROM message WHERE (sender_id = :group_id OR receiver_id = :group_id OR group_id = :group_id) AND workspace_id=:workspace_id")
    fun deleteUserAllMessages(group_id: Long,workspace_id: String)

    @Query("DELETE FROM message WHERE (sender_id = :group_id OR receiver_id = :group_id OR group_id = :group_id) AND local_id !='' AND (file_path !='' OR attachment !='') AND workspace_id=:workspace_id")
    fun deleteUserFilesOnly(group_id: Long,workspace_id: String)

    @Query("DELETE FROM message WHERE (sender_id = :group_id OR receiver_id = :group_id OR group_id = :group_id) AND id is null AND workspace_id=:workspace_id")
    fun deleteUserMessagesOnly(group_id: Long,workspace_id: String)

    @Query("DELETE FROM message WHERE group_id = :group_id AND workspace_id=:workspace_id")
    fun deleteGroupAllMessages(group_id: Long,workspace_id: String)

    /**
     * message_id <= bound keeps later messages. Rows with a NULL message_id are never deleted
     * here, because the comparison yields NULL.
     */
    @Query("DELETE FROM message WHERE (sender_id = :group_id OR receiver_id = :group_id OR group_id = :group_id) AND local_id !='' AND (file_path !='' OR attachment !='') AND workspace_id=:workspace_id and message_id<=:message_id")
    fun deleteGroupFilesOnly(group_id: Long,workspace_id: String,message_id:Long)

    /**
     * Needs both a NULL id and message_id <= bound. A row with a NULL id and a NULL message_id
     * therefore survives.
     */
    @Query("DELETE FROM message WHERE (sender_id = :group_id OR receiver_id = :group_id OR group_id = :group_id) AND id is null AND workspace_id=:workspace_id and message_id<=:message_id")
    fun deleteGroupMessagesOnly(group_id: Long,workspace_id: String,message_id:Long)

    @Query("DELETE FROM message WHERE group_id = :group_id AND workspace_id=:workspace_id and message_id<=:message_id")
    fun deleteGroupAllMessages(group_id: Long,workspace_id: String,message_id:Long)

    @Query("DELETE FROM message WHERE group_id = :group_id AND workspace_id=:workspace_id")
    fun deleteGroupMessagesOnly(group_id: Long,workspace_id: String)

    @Query("DELETE FROM message WHERE group_id = :group_id AND workspace_id=:workspace_id")
    fun deleteGroupFilesOnly(group_id: Long,workspace_id: String)

    /**
     * SQL binds AND tighter than OR. So read_status != 4 only narrows the loginUserId branch, and
     * message_id IS NOT NULL only narrows the entity_type = 1 branch. ORDER BY applies to the
     * whole result.
     */
    @Query("SELECT * FROM message WHERE (entity_type = 0 AND"
            +" (entity_id = :loginUserId AND read_status != 4 OR entity_id = :entity_id))"
            +" OR (entity_type = 1 AND entity_id = :entity_id) AND message_id IS NOT NULL ORDER BY created_at DESC")
    /**
     * Room invalidates this PagingSource on any write to the message table, so the pager reloads
     * after each insert or update.
     */
    fun loadMessages(loginUserId: String,entity_id: String,entity_type: Int): PagingSource<Int, Messenger>


    @Query("DELETE FROM message WHERE message_id IN (:whereCondition) AND workspace_id=:workspace_id")
    fun deleteMessages(whereCondition:String,workspace_id: String)

    /**
     * Only NULL is_my_message values become 0. Rows already set to 0 or 1 keep their value.
     */
    @Query("UPDATE message SET is_my_message=0 WHERE is_my_message is null AND workspace_id =:workspace_id")
    fun updateAllBurnoutMessageStatus(workspace_id: String)

    @Query("UPDATE message SET is_my_message=0 WHERE is_my_message is null AND entity_id =:entity_id and workspace_id=:workspace_id")
    fun updateBurnoutMessage(entity_id: String,workspace_id: String,workspace_userid:String)

    /**
     * The pending row is found by its local_id and stamped with the server message_id and times.
     * delivered_status = 1 takes it out of fetchUnSendMessages, which picks rows with
     * delivered_status = 0.
     */
    @Query("UPDATE message SET created_at =:created_at,message_id=:message_id,updated_at =:updated_at,delivered_status=1 WHERE local_id =:deviceid AND workspace_id=:workspace_id")
    fun updateMessageSentStatus(deviceid:String,workspace_id: String,message_id :Int,updated_at :String,created_at :String)
    /**
     * The isGroup value is compared with entity_type, so a one-to-one message and a group message
     * with the same message_id are updated separately. The row is also marked is_my_message = 1.
     */
    @Query("UPDATE message SET message=:originalMessage ,is_my_message=1 WHERE message_id =:message_id AND entity_type=:isGroup AND workspace_id=:workspace_id")
    fun updateOriginalMessage(originalMessage:String?, message_id:Long, isGroup:Int, workspace_id: String)

    @Query("UPDATE message SET message=:message WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateCodeSnippetMessage(message:String?, workspace_id: String, message_id:Long)

    @Query("UPDATE message SET message=:message,is_edited=:isEdited,edited_at=:edited_at,updated_at=:updated_at,attachment=:attachmentPath,message_type=:message_type WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateCodeSnippetMessageEdit(message:String?, isEdited:Int,edited_at:String,updated_at:String,attachmentPath:String,message_type:Int,message_id:Int,workspace_id: String)

    @Query("UPDATE message SET message=:message,is_edited=:isEdited,edited_at=:edited_at,updated_at=:updated_at,message_type=:message_type,caption=:caption WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageEdit(message:String?, isEdited:Int,edited_at:String,updated_at:String,message_type:Int,message_id:Int,workspace_id: String,caption: String)

    @Query("UPDATE message SET message=:message,is_edited=:isEdited,edited_at=:edited_at,updated_at=:updated_at,message_type=:message_type,caption=:caption WHERE id =:id AND workspace_id=:workspace_id")
    fun updateMessageEditWithLocalID(message:String?, isEdited:Int,edited_at:String,updated_at:String,message_type:Int,id:Long,workspace_id: String,caption: String)


    /**
     * A recall keeps the row but sets message_status 4 and type 16 and blanks the caption. Room
     * expands the list into one placeholder per element; an empty list matches no rows.
     */
    @Query("UPDATE message SET message_status=4, caption='',message=:message,updated_at =:updated_at, message_type=16 WHERE message_id IN (:message_ids) AND workspace_id=:workspace_id")
    fun messageRecall(message_ids:List<String>,workspace_id: String,updated_at: String,message: String)

    /**
     * Deletion marks rows instead of removing them: is_deleted = 1, message_status 6, message_type
     * 16. Queries that filter on is_deleted = 0 or message_type != 16 then skip them.
     */
    @Query("UPDATE message SET is_deleted=1, message_status=6, updated_at =:updated_at,message_type=16 WHERE message_id IN (:message_ids) AND workspace_id=:workspace_id")
    fun messageDelete(message_ids:List<String>,workspace_id: String,updated_at: String)

    @Query("UPDATE message SET is_deleted=1, message_status=6, updated_at =:updated_at,message_type=16 WHERE local_id IN (:ids) AND workspace_id=:workspace_id")
    fun messageDeleteByLocalID(ids:List<Long>,workspace_id: String,updated_at: String)

    /**
     * Same marking as messageDelete, matched on message_id with Long values.
     */
    @Query("UPDATE message SET is_deleted=1, message_status=6, updated_at =:updated_at,message_type=16 WHERE message_id IN (:ids) AND workspace_id=:workspace_id")
    fun messageDeleteByLocalMessageID(ids:List<Long>,workspace_id: String,updated_at: String)


    /**
     * Keyed by the local id column. The method below keys on the server message_id, for rows that
     * already have one.
     */
    @Query("Update message SET file_path =:filepath WHERE id =:id AND workspace_id=:workspace_id")
    fun updateDownloadStatus(id :Long,filepath:String,workspace_id: String)
    /**
     * Only rows that already hold a server message_id can match.
     */
    @Query("Update message SET file_path =:filepath WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateDownloadStatusBymessageID(message_id :Long,filepath:String,workspace_id: String)


    /**
     * No workspace filter; the local id alone picks the row.
     */
    @Query("Update message SET file_path =:filepath WHERE id =:id")
    fun updateMessageFilePath(filepath :String,id:Long)

    /**
     * Sets the delivered flag and its time together so they cannot disagree. No row changes when
     * the message_id is not stored yet.
     */
    @Query("Update message SET is_delivered=1,delivered_at=:updated_at WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageDeiveredStatus(message_id :Long,updated_at:String,workspace_id:String)

    @Query("Update message SET is_read=1,read_at=:updated_at WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageReadStatus(message_id :Long,updated_at:String,workspace_id:String)

    @Query("Update message SET is_read=1,read_at=:updated_at WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageReadReceiptStatus(message_id :String,workspace_id:String,updated_at:String)

    @Query("Update message SET message=:messsge WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updateTheMissedCallMessage(workspace_id:String,messsge:String,message_id:Long)


    @Query("Update message SET attachment =:attachmentPath, file_path=:filepath WHERE message_id=:message_id AND workspace_id =:workspace_id")
    fun updateAttachment(filepath:String, message_id: String, attachmentPath :String, workspace_id: String)


    /**
     * Returns null when no row matches or when the attachment column is NULL.
     */
    @Query("Select attachment from message WHERE message_id=:id AND workspace_id =:workspace_id")
    fun fetchAttachement(workspace_id :String, id: Long):String?


    @Query("Select workspace_id from message WHERE id=:id ")
    fun fetchWorkspaceIdFromLocalID(id:Long):String?

    @Query("Select MAX(id) from message")
    fun fetchLastId():Long

    /**
     * No workspace filter, so a message_id shared by two workspaces may return either path.
     */
    @Query("Select file_path from message WHERE message_id=:id")
    fun fetchFilePath(id :Long):String?

    @Query("Select file_path from message WHERE id=:id")
    fun fetchFilePathMine(id:Long):String?

    @Query("Select file_path from message WHERE file_path not like 'pending%' AND workspace_id=:workspace_id AND file_path !=''")
    fun fetchDownloadedFiles(workspace_id: String):List<String?>

    @Query("Select file_path from message WHERE file_path not like 'pending%' AND workspace_id=:workspace_id AND message_id NOT in (:message_id)")
    fun fetchDownloadedFilesWithCondition(workspace_id: String, message_id: String):List<String?>

    /**
     * AND binds before OR. A row matches if it is (sent by the entity and read_status != 4) or
     * (held by this user and sent to the entity). Only attachment types 1 and 2 with a non-empty
     * attachment count.
     */
    @Query("SELECT * FROM message WHERE (sender_id = :entity_id AND read_status != 4 OR user_id = :workspace_userid AND receiver_id=:entity_id) AND entity_type = 0  AND attachment !='' AND workspace_id=:workspace_id AND (message_type=2 OR message_type=1)")
    fun fetchUserDownloadedMessages(entity_id: String,workspace_userid: String,workspace_id: String):List<DownloadedAttachmentModel>

    @Query("SELECT * FROM message WHERE group_id = :entity_id  AND entity_type = 1  AND attachment !='' AND workspace_id=:workspace_id AND (message_type=2 OR message_type=1)")
    fun fetchGroupDownloadedMessages(entity_id: String,workspace_id:String):List<DownloadedAttachmentModel>



    /**
     * Same party test as the downloaded-messages query. Only replies (reply_id != 0) that are not
     * deleted and not of type 4 or 6 are returned.
     */
    @Query("Select * from message where (sender_id = :entity_id AND read_status != 4 OR user_id = :workspace_userid AND receiver_id=:entity_id) AND entity_type = 0 AND workspace_id=:workspace_id AND reply_id !=0 AND is_deleted=0 AND (message_type NOT IN(4,6))")
    fun fetchUserReplyMessage(entity_id: String, workspace_id:String, workspace_userid: String):List<Messenger>?

    @Query("Select * from message where  group_id = :entity_id AND entity_type = 1 AND workspace_id=:workspace_id AND reply_id !=0 AND is_deleted=0 AND (message_type NOT IN(4,6))")
    fun fetchGroupReplyMessage(entity_id: String, workspace_id:String):List<Messenger>


    /**
     * created_at is stored as text, so DESC orders it as strings. The newest row comes first only
     * while every value has the same fixed-width format. Returns null for an empty group.
     */
    @Query("SELECT * FROM message WHERE group_id= :receiver_id AND entity_type = 1 AND workspace_id=:workspace_id ORDER BY created_at DESC LIMIT 1")
    fun fetchGrouprLastMessage( receiver_id: Long, workspace_id: String): Messenger?

    @Query("SELECT * FROM message WHERE  entity_type = 0 AND"
            +" (CASE WHEN sender_id = :user_id THEN receiver_id ELSE sender_id END = :receiver_id ) AND workspace_id=:workspace_id ORDER BY created_at DESC LIMIT 1")
    /**
     * The CASE picks the other party of each direct message. With user 5, a row sent 5→9 and a row
     * sent 9→5 both give 9, so either direction can be the latest message.
     */
    fun fetchUserLastMessage(user_id:String,receiver_id: Long, workspace_id: String): Messenger?

    @Query("Select MAX(created_at) from message WHERE sender_id NOT IN (:workspace_userids) AND is_deleted=0")
    fun getMaxMessageCreatedAt(workspace_userids:List<String>):NtificationMaxDate

    /**
     * MAX over text yields the largest string, or NULL when no row passes the filters. Rows of
     * type 4 and rows not marked is_my_message = 0 are left out.
     */
    @Query("Select MAX(created_at) from message WHERE sender_id!=:workspace_userids AND is_deleted=0 AND message_type !=4 AND (is_my_message=0)")
    fun getMaxMessageCreatedAts(workspace_userids:String):NtificationMaxDate

    /**
     * AND binds before OR, so sender_id != user_id only narrows the group branch. ORDER BY id with
     * LIMIT 1 gives at most one element: the oldest unread row.
     */
    @Query("Select * from message where (((is_read = 0 OR is_read IS NULL) AND (entity_type = 0 AND (receiver_id = :user_id OR sender_id = :user_id ) AND sender_id = :entity_id AND user_id=:user_id) OR ((is_read = 0 OR is_read IS NULL) AND entity_type = 1 AND group_id = :entity_id) AND sender_id != :user_id)) AND is_deleted=0 AND workspace_id=:workspace_id ORDER BY id limit 1")
    fun getUnreadUserMessagesList(entity_id: String,user_id:String,workspace_id: String):List<Long>?

    @Query("Select * from message where (sender_id == :user_id ) AND (entity_type = 0  AND (receiver_id = :entity_id OR user_id = :user_id )) AND read_status != 4 AND is_deleted=0 AND workspace_id=:workspace_id ORDER BY id limit 1")
    fun getUnreadUserSelfMessagesList(entity_id: String,user_id:String,workspace_id: String):List<Long>?

    @Query("SELECT count(*) FROM message WHERE (((is_read = 0 OR is_read IS NULL) AND ((entity_type = 0) AND (receiver_id = :user_id OR sender_id = :user_id) AND (sender_id = :entity_id AND user_id=:user_id) OR ((is_read = 0 OR is_read IS NULL) AND entity_type = 1 AND group_id = :entity_id) AND sender_id != :user_id))) AND is_deleted=0  AND workspace_id=:workspace_id")
    fun getUnreadUserMessagesCount(entity_id: String,user_id:String,workspace_id: String):Long


    /**
     * is_read IS 0 matches 0 only, not NULL. The one-to-one version above also accepts NULL.
     */
    @Query("Select * from message where is_read Is 0 AND is_deleted =0 AND  message_type !='16' AND is_my_message=0 AND delivered_status !=0 AND group_id = :entity_id AND workspace_id=:workspace_id ORDER BY id limit 1")
    fun getUnreadGroupMessagesList(entity_id: String,user_id:String,workspace_id: String):List<Long>?

    @Query("SELECT count(*) FROM message WHERE is_read=0 AND is_deleted =0 AND (group_id = :entity_id AND workspace_id=:workspace_id AND is_my_message=0) AND message_type !='16' AND delivered_status !=0 AND (sender_id!=:user_id  OR group_id =:entity_id AND is_my_message=1)")
    fun getUnreadGroupMessagesCount(entity_id: String, user_id: String,workspace_id: String):Long


    /**
     * MIN over the text created_at gives the smallest string, or null for an empty table.
     */
    @Query("Select MIN(created_at) from message")
    fun getMincreated(): String?

    @Query("Select MAX(created_at) from message")
    fun fetchLastUpdatedTime(): String?

    @Query("Select MAX(id) from message WHERE workspace_id=:workspace_id AND id NOT NULL")
    fun fetchLastMessageID(workspace_id: String): Long

    @Query("Select MAX(id) from message WHERE group_id = :entity_id AND workspace_id=:workspace_id AND id NOT NULL")
    fun getGroupLastMessageID(entity_id: String,workspace_id: String): Long

    /**
     * Counts only direct chats: messages this user sent that are not read_status 4, or messages
     * the entity sent. MAX is NULL when nothing matches.
     */
    @Query("Select MAX(id) from message WHERE (sender_id = :workspace_userid AND read_status != 4 OR sender_id = :entity_id) AND entity_type = 0 AND workspace_id=:workspace_id AND id NOT NULL AND read_status !=4")
    fun getUserLastMessageID(entity_id: String,workspace_userid: String,workspace_id: String): Long


    /**
     * Newest first by created_at. The LiveData emits again on each write to the message table.
     */
    @Query("Select * from message WHERE group_id = :entity_id AND workspace_id=:workspaceid AND status = :status ORDER BY created_at DESC")
    fun getGroupMedia(workspaceid: String,entity_id: String,status: Int,download: List<Int>): LiveData<List<GalleryModel>>

    @Query("Select * from message WHERE (sender_id =:workspaceuserid AND read_status != 4 ) AND receiver_id=:entity_id AND entity_type=0 AND workspace_id =:workspaceid AND status = :status ORDER BY created_at DESC")
    fun getUserMedia(workspaceid: String,workspaceuserid: String,entity_id: String,status: Int,download: List<Int>):LiveData<List<GalleryModel>>

    /**
     * receiver_id != sender_id leaves out messages a user sent to themself. Those appear in the
     * self links query below.
     */
    @Query("Select * from message WHERE (sender_id = :workspaceuserid AND read_status != 4 ) AND entity_type = 0 AND receiver_id!=sender_id AND workspace_id =:workspaceid AND status = :status ORDER BY created_at DESC")
    fun getSelfMedia(workspaceid: String,workspaceuserid: String,status: Int,download: List<Int>):LiveData<List<GalleryModel>>


    @Query("Select * from message WHERE  group_id = :entity_id AND workspace_id=:workspace_id AND status = :status ORDER BY created_at DESC")
    fun getGroupLinks(workspace_id: String,entity_id: String,status: Int):LiveData<List<GalleryModel>>

    @Query("Select * from message WHERE (sender_id = :workspace_userid AND read_status != 4 ) AND receiver_id=:entity_id AND entity_type=0 AND workspace_id =:workspace_id AND status = :status ORDER BY created_at DESC")
    fun getUserLinks(workspace_id: String,workspace_userid: String,entity_id: String,status: Int):LiveData<List<GalleryModel>>

    /**
     * receiver_id = sender_id keeps only messages a user sent to themself.
     */
    @Query("Select * from message WHERE (sender_id = :workspace_userid AND read_status != 4 ) AND entity_type = 0 AND receiver_id=sender_id AND workspace_id =:workspace_id AND status = :status ORDER BY created_at DESC")
    fun getSelfLinks(workspace_id: String,workspace_userid: String,status: Int):LiveData<List<GalleryModel>>



    /**
     * Counts unread group rows held for this user (user_id) that other people sent.
     */
    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :workspace_userid AND " +
            "(entity_type = 1 AND group_id = :receiver_id) AND " +
            "sender_id != :workspace_userid AND workspace_id=:workspace_id")
    fun getTheGroupUnreadCount(workspace_userid: String,receiver_id: String,workspace_id: String):Int

    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :workspace_userid AND " +
            "(entity_type = 1 AND group_id = :receiver_id AND workspace_id=:workspace_id AND is_my_message=0 AND sender_id!=:workspace_userid)")
    fun getTheGroupUnreadReceiptCount(workspace_userid: String,receiver_id: String,workspace_id: String):Int

    /**
     * Same count as the group unread count, limited to rows with respond_later = 0.
     */
    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :workspace_userid AND " +
            "(entity_type = 1 AND group_id = :receiver_id) AND " +
            "sender_id != :workspace_userid AND workspace_id=:workspace_id AND respond_later=0")
    fun getTheGroupRespondLaterCount(workspace_userid: String,receiver_id: String,workspace_id: String):Int


    @Query("SELECT message_id FROM message WHERE (id IS NULL AND message_id IS NULL AND local_id IS NULL AND unique_identifier IS NULL) AND (file_path NOT LIKE 'pending%') AND (file_path NOT LIKE 'NTF0%') ORDER BY id ASC LIMIT 4")
    fun fetchMessageForDownloading(): List<Long>

    /**
     * Counts unread direct rows held for this user with the given partner, leaving out the user's
     * own messages.
     */
    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :sender_id AND " +
            "(entity_type = 0 AND (receiver_id = :receiver_id OR sender_id = :receiver_id) AND user_id = :sender_id) AND workspace_id=:workspace_id AND " +
            "sender_id != :sender_id")
    fun getTheUserUnreadCount(sender_id: String,receiver_id: String,workspace_id: String):Int

    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :workspace_userid AND " +
            "(entity_type = 0 AND (receiver_id = :receiver_id OR sender_id = :receiver_id) AND user_id = :workspace_userid) AND workspace_id=:workspace_id AND " +
            "respond_later = 0")
    fun getTheUserRespondLaterCount(workspace_userid: String,receiver_id: String,workspace_id: String):Int


    @Query("SELECT count(*) FROM message WHERE " +
            "is_read = 0 AND user_id = :workspace_userid AND " +
            "(entity_type = 0 AND (receiver_id = :receiver_id AND sender_id=:receiver_id) AND user_id = :workspace_userid)AND workspace_id =:workspace_id AND sender_id!=:workspace_userid AND message_type !=16 AND (message_status=0 OR message_status is null) AND is_my_message=0")
    fun getTheUserUnreadReceiptCount(workspace_userid: String, receiver_id: String, workspace_id: String):Int

    /**
     * A direct row counts only if the entity sent it, it is unread and not read_status 4, and its
     * type is not 16.
     */
    @Query("SELECT count(*) FROM message WHERE is_read = 0 AND workspace_id=:workspace_id AND ((sender_id = :entity_id) AND entity_type = 0) AND (user_id = :workspace_userid AND read_status != 4) AND is_my_message=0 AND message_type !=16")
    fun getTheUserUnreadReadReceiptCount(workspace_id: String, workspace_userid: String, entity_id: String):Int

    @Query("SELECT count(*) FROM message WHERE is_read = 0 AND workspace_id=:workspace_id AND ((entity_type = 1 AND group_id = :entity_id) AND sender_id != :workspace_userid) AND is_my_message=0 AND (user_id = :workspace_userid)")
    fun getTheGroupUnreadReadReceiptCount(workspace_id: String, workspace_userid: String, entity_id: String):Int


    /**
     * Picks this user's newest message to the entity by updated_at, among rows with a non-zero
     * code_snippet and a server message_id.
     */
    @Query("Select * from message WHERE sender_id=:workspace_userid AND receiver_id =:entity_id AND entity_type=:entity_type AND workspace_id=:workspace_id AND code_snippet !=0 AND message_id is not null ORDER BY updated_at DESC Limit 1")
    fun getTheUseLastMessageAfterBurnout(workspace_id: String, workspace_userid: String, entity_id: String, entity_type:Int): Messenger

    /**
     * The pin value is written as given, so pin = 0 unpins through the same call. pinned_by and
     * pinned_at are overwritten either way.
     */
    @Query("UPDATE message SET is_pinned=:pin, pinned_by=:user_id, pinned_at=:created_at WHERE message_id =:message_id AND workspace_id=:workspace_id")
    fun updatePinMessage(workspace_id: String,pin:Int,user_id: String,message_id :Long,created_at: String)

    @Query("Select message from message where message_id=:message_id AND workspace_id=:workspace_id")
    fun getTheCodeSnippetData(message_id:Long,workspace_id: String): String

    /**
     * Marks every message from this user to that user in the workspace as deleted, with no
     * message_id filter.
     */
    @Query("UPDATE message SET is_deleted=1, message_type=16 , updated_at=:updated_at WHERE sender_id=:workspace_userid AND receiver_id=:user_id AND workspace_id=:workspace_id")
    fun deleteBurnoutMessages(workspace_userid: String, workspace_id: String,updated_at: String,user_id:String)

    @Query("UPDATE message SET attachment =:attachment WHERE  message_id=:message_id AND workspace_id=:workspace_id")
    fun updateMessageAttachment(attachment:String,workspace_id: String,message_id:Long)


    @Query("UPDATE file_deck SET is_respond_later =1 WHERE id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageRespondLaterStatus(respondLaterStatus: Int,message_id:Long,workspace_id: String,updated_at:String)

    @Query("UPDATE file_deck SET is_flagged =1 WHERE id =:message_id AND workspace_id=:workspace_id")
    fun updateMessageFlagStatus(flagStatus: Int,message_id:Long,workspace_id: String,updated_at:String)


    /**
     * Only rows the user holds and sent, in direct chats, not of type 18 and not marked
     * is_my_message. LIMIT 1 gives the newest by id.
     */
    @Query("SELECT * FROM message WHERE (user_id = :user_id AND sender_id = :user_id AND entity_type=0 AND is_my_message=0 AND message_type != 18) AND workspace_id=:workspace_id  ORDER BY id DESC Limit 1")
    fun getTheRecent(user_id: String,workspace_id: String):LiveData<List<RecentList>>

    @Query("SELECT * FROM message WHERE entity_id = :workspace_userid AND entity_type=1 AND is_my_message=0 AND workspace_id=:workspace_id  ORDER BY id DESC")
    fun getTheGroupRecent(workspace_id: String, workspace_userid: String):LiveData<List<RecentList>>

    @Query("SELECT * FROM (SELECT * FROM message WHERE entity_type = 0 AND workspace_id = :workspace_id AND user_id = :user_id AND message_id IS NOT NULL)as page GROUP BY (CASE WHEN user_id= :user_id THEN sender_id ELSE user_id END)")
    fun getTheRecentUser(user_id: String,workspace_id: String):LiveData<List<RecentList>>

    /**
     * Rows are paired only by equal created_at, so two messages with the same timestamp can both
     * join. The GROUP BY returns one row per partner: the receiver when the user sent the message,
     * otherwise the sender.
     */
    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_type = 0 AND workspace_id = :workspace_id AND user_id = :user_id ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE message_id IN (:users)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id THEN page.receiver_id ELSE page.sender_id END")
    fun getTheRecentUserWithUsers(user_id: String, workspace_id: String,users:List<String>):LiveData<List<RecentList>>

    /**
     * An empty orange list turns NOT IN () into true for every row, so no message type is left
     * out.
     */
    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_type = 0 AND workspace_id = :workspace_id AND user_id = :user_id ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE message_type Not IN (:orange)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id THEN page.receiver_id ELSE page.sender_id END")
    fun getTheRecentUserWithOrange(user_id: String, workspace_id: String,orange:List<String>):LiveData<List<RecentList>>

    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_type = 0 AND workspace_id = :workspace_id AND user_id = :user_id ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE message_id IN (:users)  AND message_type Not IN (:orange)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id THEN page.receiver_id ELSE page.sender_id END")
    fun getTheRecentUsers(user_id: String, workspace_id: String,users:List<String>,orange:List<String>):LiveData<List<RecentList>>

    /**
     * A CASE without ELSE yields NULL when its test fails. All such rows fall into one NULL group
     * and come back as a single row.
     */
    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,entity_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_id = :user_id AND entity_type=1 AND workspace_id=:workspace_id AND message_id is Not NULL ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE sender_id IN (:users)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id AND page.entity_id == :user_id THEN page.entity_id END")
    fun getTheRecentListWithUsers(user_id: String, workspace_id: String,users:List<String>):LiveData<List<RecentList>>

    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,entity_id,group_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_id = :user_id AND entity_type=1 AND workspace_id=:workspace_id AND message_id is Not NULL ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE message_type Not IN (:orange)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id AND page.entity_id == :user_id THEN page.entity_id END")
    fun getTheRecentListWithOrange(user_id: String,workspace_id: String,orange:List<String>):LiveData<List<RecentList>>

    @Query("SELECT * FROM ( SELECT local_id,workspace_id,user_id,message_id,entity_id,receiver_id,sender_id,created_at,message_type FROM message WHERE entity_id = :user_id AND entity_type=1 AND workspace_id=:workspace_id AND message_id is Not NULL ORDER BY id DESC) as page INNER JOIN (SELECT * FROM message WHERE sender_id IN (:users) AND message_type Not IN (:orange)) AS user ON page.created_at = user.created_at GROUP BY CASE WHEN page.user_id == :user_id AND page.entity_id == :user_id THEN page.entity_id END")
    fun getTheRecentList(user_id: String, workspace_id: String,users:List<String>,orange:List<String>):LiveData<List<RecentList>>

    @Query("Select * from message where message_id=:message_id AND workspace_id=:workspace_id limit 1")
    fun getTheIdFormMessageId(message_id: String,workspace_id: String):Long

    @Query("SELECT * FROM message WHERE workspace_id=:workspace_id ORDER BY id DESC")
    fun getAllRecent(workspace_id: String, workspace_userid: String):LiveData<List<RecentList>>

    /**
     * An empty orange list filters nothing.
     */
    @Query("SELECT * FROM message WHERE (message_type NOT IN (:orange)) AND workspace_id=:workspace_id ORDER BY id DESC")
    fun getAllRecentWithOrange(workspace_id: String, workspace_userid: String,orange:List<String>):LiveData<List<RecentList>>

    /**
     * Drops messages whose sender is in the list; an empty list keeps them all.
     */
    @Query("SELECT * FROM message WHERE (sender_id NOT IN (:users)) AND workspace_id=:workspace_id ORDER BY id DESC")
    fun getAllRecentWithUser(workspace_id: String, workspace_userid: String,users:List<String>):LiveData<List<RecentList>>

    @Query("SELECT * FROM message WHERE (message_type NOT IN (:orange) AND sender_id NOT IN (:users)) AND workspace_id=:workspace_id ORDER BY id DESC")
    fun getAllRecentWithUserOrange(workspace_id: String, workspace_userid: String,users:List<String>,orange:List<String>):LiveData<List<RecentList>>

    @Query("SELECT message_status FROM message WHERE message_id=:message_id AND workspace_id=:workspace_id")
    fun checKMessageStatus(message_id: Long, workspace_id: String): Int

    /**
     * Returns 0 when the message is not stored.
     */
    @Query("SELECT count(*) FROM message WHERE message_id=:message_id AND workspace_id=:workspace_id")
    fun checkMessageExists(message_id: Long, workspace_id: String): Int

    /**
     * is_read = 0 skips rows whose is_read is NULL.
     */
    @Query("SELECT count(*) FROM message WHERE message_id=:message_id AND workspace_id=:workspace_id AND is_read=0")
    fun checkMessageIsUnread(message_id: String, workspace_id: String): Int

    @Query("SELECT count(*) FROM message WHERE group_id=:entity_id AND entity_type=1 AND workspace_id=:workspace_id AND message_id=:message_id")
    fun checkGROUPReplyMessageExistsInDB(workspace_id: String, entity_id: String, message_id: Long): Long

    @Query("SELECT count(*) FROM message WHERE entity_type=0 AND (sender_id=:entity_id OR receiver_id=:entity_id) AND user_id=:workspace_userid AND workspace_id=:workspace_id AND message_id=:message_id")
    fun checkUSERReplyMessageExistsInDB(workspace_id: String, workspace_userid: String, entity_id: String, message_id: Long): Long

    /**
     * Removes the local row of a message that failed to send, matched by local id within the
     * workspace.
     */
    @Query("DELETE FROM message WHERE id=:id AND workspace_id=:workspace_id")
    fun deleteMessageWhileSendingError(id: Long, workspace_id: String)

    /**
     * Unsent means delivered_status = 0. updateMessageSentStatus sets it to 1 once the server
     * answers.
     */
    @Query("SELECT * FROM message WHERE sender_id=:userids AND workspace_id=:workspace_id AND delivered_status=0")
    fun fetchUnSendMessages(userids: Long, workspace_id: String): List<Messenger>

    /**
     * Returns null when no row has that message_id in the workspace.
     */
    @Query("SELECT * FROM message WHERE message_id=:message_id AND workspace_id=:workspace_id")
    fun fetchPinMessageByMessageId(message_id: Long, workspace_id: String): PinMessages?

    // LIMIT -1 only lifts the row limit so that OFFSET can be used
    @Query("SELECT * FROM message WHERE group_id=:entity_id AND entity_type=1 AND workspace_id=:workspace_id AND is_pinned=1 ORDER BY pinned_at DESC LIMIT -1 OFFSET :offset")
    fun fetchGroupPinnedMessage(workspace_id: String, entity_id: String, offset: Int): List<PinMessages>

    /**
     * Paged form of the offset query above. Room invalidates it whenever the message table
     * changes.
     */
    @Query("SELECT * FROM message WHERE group_id=:entity_id AND entity_type=1 AND workspace_id=:workspace_id AND is_pinned=1 ORDER BY pinned_at DESC")
    fun fetchGroupPinnedMessages(workspace_id: String, entity_id: String): PagingSource<Int, PinMessages>

    @Query("SELECT * FROM message WHERE entity_type=0 AND (sender_id=:entity_id OR receiver_id=:entity_id) AND user_id=:workspace_userid AND workspace_id=:workspace_id AND is_pinned=1 ORDER BY pinned_at DESC LIMIT -1 OFFSET :offset")
    fun fetchUserPinnedMessage(workspace_id: String, workspace_userid: String, entity_id: String, offset: Int): List<PinMessages>

    @Query("SELECT * FROM message WHERE entity_type=0 AND (sender_id=:entity_id OR receiver_id=:entity_id) AND user_id=:workspace_userid AND workspace_id=:workspace_id AND is_pinned=1 ORDER BY pinned_at DESC")
    fun fetchUserPinnedMessages(workspace_id: String, workspace_userid: String, entity_id: String): PagingSource<Int, PinMessages>

    @Query("SELECT * FROM message WHERE entity_type=0 AND (sender_id=:entity_id OR receiver_id=:entity_id) AND user_id=:workspace_userid AND workspace_id=:workspace_id AND is_pinned=1 ORDER BY pinned_at DESC")
    fun fetchUserPinnedMessagesNew(workspace_id: String, workspace_userid: String, entity_id: String): LiveData<List<PinMessages>>

    /**
     * created_at > condition_time compares text, so both must use the same format.
     */
    @Query("SELECT * FROM message WHERE sender_id NOT IN (:workspace_userids) AND workspace_id=:workspace_id AND is_read=0 AND is_deleted=0 AND created_at>:condition_time ORDER BY created_at DESC")
    fun getNotificationDataWithWorkspaceID(workspace_userids: List<String>, workspace_id: String, condition_time: String): List<NotificationData>

    @Query("SELECT * FROM message WHERE sender_id NOT IN (:workspace_userids) AND workspace_id=:workspace_id AND is_read=0 AND is_deleted=0 ORDER BY created_at DESC")
    fun getNotificationDataWithWorkspaceIDWithoutCondition(workspace_userids: List<String>, workspace_id: String): List<NotificationData>

    /**
     * No workspace filter: unread, undeleted messages from all workspaces, minus the listed
     * senders.
     */
    @Query("SELECT * FROM message WHERE sender_id NOT IN (:workspace_userids) AND is_read=0 AND is_deleted=0 AND created_at>:condition_time ORDER BY created_at DESC")
    fun getTheNotification(workspace_userids: List<String>, condition_time: String): List<NotificationData>

    @Query("SELECT * FROM message WHERE sender_id NOT IN (:workspace_userids) AND is_read=0 AND is_deleted=0 ORDER BY created_at DESC")
    fun getTheNotificationWithoutCondition(workspace_userids: List<String>): List<NotificationData>

    /**
     * Counts unread, undeleted messages in the workspace that others sent.
     */
    @Query("SELECT count(*) FROM message WHERE workspace_id=:workspace_id AND sender_id!=:workspaceUserid AND is_read=0 AND is_deleted=0")
    fun getTheUnreadCountByWorkspace(workspace_id: String, workspaceUserid: String): Int
}
