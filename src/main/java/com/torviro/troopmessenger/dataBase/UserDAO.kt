package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.group.Model.ContactModel

@Dao
interface UserDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(group: User?)

    @Query("DELETE FROM user_table WHERE user_id=:id")
    fun deleteID(id: Long)

    @Query("SELECT * from user_table where workspace_id=:workspace_id  AND user_id=:user_id")
    fun getTheUser(workspace_id: String ,user_id:String): User

    @Query("SELECT designation_name from user_table where workspace_id =:workspace_id AND user_id=:user_id AND (user_status=1 ) ")
    fun getTheUseName(workspace_id:String,user_id:String): String

    @Query("SELECT count(*) from user_table where workspace_id =:workspace_id AND user_id=:user_id AND (user_status=1 ) ")
    fun isUserActive(user_id:String,workspace_id:String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllUsers(group: List<User>)

    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_status = 1 And is_orange_member=1 And user_id !=:workspace_userid  AND user_id Not IN (:orangeMember)  order by name COLLATE NOCASE ASC")
    fun getTheAllContacts(
        workspace_id: String,
        workspace_userid: String,
        orangeMember: List<String>?
    ): LiveData<List<ContactModel>>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_status = 1 And is_orange_member=1 And user_id !=:workspace_userid AND user_id Not IN (:orangeMember) AND user_id IN (:users) AND user_id Not IN (:orange) order by name COLLATE NOCASE ASC")
    fun getTheAllUsers(
        workspace_id: String,
        workspace_userid: String,
        users: List<String>?,
        orange: List<String>?,
        orangeMember: List<String>?
    ): LiveData<List<ContactModel>>


    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_status = 1 And is_orange_member=1 And user_id !=:workspace_userid AND user_id Not IN (:orangeMember) AND user_id IN (:users) order by name COLLATE NOCASE ASC")
    fun getTheAllUsersWithUsers(
        workspace_id: String,
        workspace_userid: String,
        users: List<String>?,
        orangeMember: List<String>?
    ): LiveData<List<ContactModel>>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_status = 1 And is_orange_member=1  And user_id !=:workspace_userid AND user_id Not IN (:orangeMember) AND user_id Not In (:orange) order by name COLLATE NOCASE ASC")
    fun getTheAllUsersWithOrange(
        workspace_id: String,
        workspace_userid: String,
        orange: List<String>?, orangeMember: List<String>?
    ): LiveData<List<ContactModel>>



    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_id =:workspace_userid")
    fun getTheContact(
        workspace_id: String,
        workspace_userid: String
    ): ContactModel

    @Query("SELECT avatar from contact where contact_no=:phone COLLATE NOCASE")
    fun fetchContactAvatar(phone:String):String

    @Query("SELECT * from user_table  where workspace_id=:workspace_id AND user_status = 1 And user_id In (:user_id) order by name COLLATE NOCASE ASC")
    fun fetchParticipantUser (user_id:String,workspace_id: String):ParticipantUsers


    @Query("SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.user_id= last_activity_table.activity_to AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses) ANd   last_activity_table.created_at = :created_at) as message_time,(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN                        last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM messages_table where workspace_id=:workspace_id And is_group_messages=0 And is_latest=:created_at And                    conversation_type = 0  And user_role = 1  And messenger_users_id Not IN (:orange) And messenger_users_id IN (:users) UNION SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.group_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)  ANd last_activity_table.created_at = :created_at                     ) as message_time,(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM messages_table where workspace_id=:workspace_id AND                     (created_by IN (:users) OR workspace_user IN (:users)) And is_group_messages=0  And is_latest=:created_at And conversation_type = 0  And user_role = 1                     And messenger_users_id Not IN (:orange)  And messenger_users_id IN (:users)  UNION                     SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.group_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)   ANd last_activity_table.created_at = :created_at) as message_time,(SELECT CASE                    WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM  messages_table  INNER JOIN messenger_users_table on messages_table.messenger_users_id = messenger_users_table.group_id where conversation_type = 1 And is_group_messages=1 AND (created_by IN (:users) OR workspace_user IN (:users) And is_latest=:created_at) AND  messenger_users_table.user_role = 1 AND messenger_users_table.join_status = 1 AND messenger_users_table.left_status = 0  AND messenger_users_table.group_status = 0 AND messenger_users_table.workspace_id =:workspace_id AND workspace_user Not IN (:orange)  And workspace_user IN (:users) UNION SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.group_id= last_activity_table.activity_to   AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)   ANd  last_activity_table.created_at = :created_at) as message_time,(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' ||   'Shared a Media'  ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM  messages_table INNER JOIN  messenger_users_table on messages_table.messenger_users_id = messenger_users_table.group_id where conversation_type = 1 And is_group_messages=1 AND (created_by IN (:users) OR workspace_user IN (:users))   And is_latest IN (:created_at) AND  messenger_users_table.user_role = 1 AND                     messenger_users_table.join_status = 1 AND messenger_users_table.left_status = 0 AND messenger_users_table.group_status = 0 AND messenger_users_table.workspace_id =:workspace_id AND                     workspace_user Not IN (:orange) And workspace_user Not IN  (:users)  ORDER BY   message_time DESC")
    fun getTheRecentList(workspace_id:String, users:List<String>,  orange:List<String>,messengeruses:List<String>,created_at:String):LiveData<List<RecentList>>


    @Query("SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.user_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id  ANd last_activity_table.created_at = :created_at ) as message_time ," +
            "(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || "+"\":"+" Shared a secret"+"\" WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || "+"\":\" || "+"\""+" Shared a Media"+"\""+" ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM messages_table where workspace_id=:workspace_id And is_group_messages=0 And is_latest=:created_at And user_role = 1 And messenger_users_id IN (:messengeruses) UNION " +
            "SELECT *,(SELECT last_message_time from last_activity_table where  messenger_users_table.group_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id ANd  last_activity_table.created_at = :created_at ) as message_time , (SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || "+"\":"+" Shared a secret"+"\" WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || "+"\":\" || "+"\""+" Shared a Media"+"\""+" ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM  messages_table  INNER JOIN  messenger_users_table  on messages_table.messenger_users_id = messenger_users_table.group_id  where conversation_type = 1 And is_group_messages=1 AND (created_by IN (:messengeruses) OR workspace_user IN (:messengeruses)) And is_latest=:created_at AND  messenger_users_table.user_role = 1 AND messenger_users_table.join_status = 1 AND messenger_users_table.left_status = 0 AND messenger_users_table.group_status = 0  AND messenger_users_table.workspace_id = :workspace_id order by message_time desc")
    fun getTheRecent(workspace_id: String, messengeruses: List<String>?, created_at: String): LiveData<List<RecentList>>




    @Query("SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.user_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)  ANd last_activity_table.created_at = :created_at) as message_time,(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type  FROM messages_table  where workspace_id=:workspace_id And is_group_messages=0 And is_latest=:created_at And conversation_type = 0  And user_role = 1 And messenger_users_id Not IN (:orange) UNION SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.group_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)  ANd  last_activity_table.created_at = :created_at) as message_time , (SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM  messages_table  INNER JOIN  messenger_users_table on messages_table.messenger_users_id = messenger_users_table.group_id  where conversation_type = 1 And is_group_messages=1 AND (is_latest=:created_at) AND  messenger_users_table.user_role = 1 AND messenger_users_table.join_status = 1 AND messenger_users_table.left_status = 0 AND messenger_users_table.group_status = 0  AND messenger_users_table.workspace_id = :workspace_id AND workspace_user Not IN (:orange) order by message_time desc")
    fun getTheRecentListWithOrange(workspace_id:String, orange:List<String>,  messengeruses:List<String>, created_at:String):LiveData<List<RecentList>>




    @Query("SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.user_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)  ANd   last_activity_table.created_at = :created_at) as message_time,(SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM messages_table where workspace_id=:workspace_id And is_group_messages=0 And is_latest=:created_at And           conversation_type = 0  And user_role = 1  And messenger_users_id IN (:users) UNION SELECT *,(SELECT last_message_time from last_activity_table where messenger_users_table.group_id= last_activity_table.activity_to  AND last_activity_table.workspace_id=messenger_users_table.workspace_id AND messenger_users_table.conversation_id IN (:messengeruses)   ANd  last_activity_table.created_at = :created_at) as message_time , (SELECT CASE WHEN sent_by = 'me' THEN last_message WHEN sender_avatar!='' THEN sender_name || ': Shared a secret' WHEN is_system_message = 1 THEN last_message WHEN                      last_message_type = 'photos' THEN sender_name || ': ' || 'Shared a Media' ELSE last_message END FROM newmessages where messages_table.messages_id = newmessages.messages_id) as last_message_type FROM  messages_table  INNER JOIN  messenger_users_table on messages_table.messenger_users_id = messenger_users_table.group_id  where conversation_type = 1 And is_group_messages=1 AND (created_by IN (:users) OR workspace_user IN (:users)   And is_latest=:created_at) AND  messenger_users_table.user_role = 1 AND messenger_users_table.join_status = 1 AND messenger_users_table.left_status = 0 AND messenger_users_table.group_status = 0  AND messenger_users_table.workspace_id =:workspace_id And workspace_user IN (:users)  order by message_time desc")
    fun getTheRecentListWithUser(workspace_id:String, users:List<String>, messengeruses:List<String>, created_at:String):LiveData<List<RecentList>>





    @Query("SELECT * from user_table where workspace_id=:workspace_id AND user_status = 0")
    fun getTheDeactivatedUserList(workspace_id:String):List<RecentList>


    @Query(value = "SELECT CASE WHEN  COUNT (*) >0 THEN workspace_id ELSE 1 END from user_table where workspace_id =:workspace_id")
    fun checkUseWorkspaceDataExists(workspace_id:String):String

    @Query(value = "SELECT workspace_id from user_table where workspace_id =(SELECT (SELECT workspace_id from  workspace_table) INTERSECT SELECT workspace_id from  user_table ) OR workspace_id =(SELECT (SELECT workspace_id from  workspace_table) EXCEPT SELECT workspace_id from   user_table )")
    fun getTheLastSync(workspace_id:String):String

    @Query(value = "SELECT updated_at from user_table ORDER BY updated_at desc LIMIT 1")
    fun getTheLastSyncTime():String

    @RawQuery
    fun fetchMentionList(query: SupportSQLiteQuery?): List<ContactModel>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id And is_orange_member=1")
    fun getMentionAllContacts(workspace_id: String): List<ContactModel>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id And is_orange_member=1 AND user_id IN (:users) AND user_id Not IN (:orange)")
    fun getMentionAllUsers(workspace_id: String, users: List<String>, orange: List<String>): List<ContactModel>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id And is_orange_member=1 AND  user_id IN (:users)")
    fun getMentionAllUsersWithUsers(workspace_id: String, users: List<String>): List<ContactModel>

    @Query("SELECT * from user_table  where workspace_id=:workspace_id And is_orange_member=1 AND user_id Not In (:orange)")
    fun getMentionAllUsersWithOrange(workspace_id: String, orange: List<String>): List<ContactModel>

    @Query("SELECT *  from user_table where  workspace_id =:workspace_id")
    fun getTheparticipants(workspace_id: String, workspace_userid: String): List<ParticipantUsers>

    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND user_id IN (:orange)")
    fun getTheparticipantsWithORAGE(workspace_id: String, workspace_userid: String, orange: List<String>): List<ParticipantUsers>

    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND  user_id IN (:users) ")
    fun getTheparticipantsWithUSER(workspace_id: String, workspace_userid: String, users: List<String>): List<ParticipantUsers>

    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND user_id IN (:orange) AND user_id IN  (:users)")
    fun getTheparticipantsWithUSERORAGE(
        workspace_id: String,
        workspace_userid: String,
        users: List<String>,
        orange: List<String>
    ): List<ParticipantUsers>


    // LiveData from a raw query needs the observed tables declared
    @RawQuery(observedEntities = [User::class])
    fun fetchUserListForGroup(query: SupportSQLiteQuery):LiveData<List<ContactModel>>


    @Query("DELETE FROM user_table")
    fun deleteUserTable()


    @Query("DELETE from user_table where workspace_id= :workspace_id")
    fun removeWorksapecUsers(workspace_id: String)

    @Update
    fun update(user: User)





    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND user_status = 1 And user_role = 0")
    fun fetchForoutUserList(workspace_id:String, orange: List<String>?, users: List<String>?):List<ForkoutModel>




    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND user_status = 1 AND user_role = 0 AND user_id IN  (:users) ")
    fun fetchForoutUserListUser(workspace_id:String,  users: List<String>?):List<ForkoutModel>



    @Query("SELECT * from user_table where  workspace_id=:workspace_id AND user_status = 1 And user_role = 0  AND user_id NOT IN  (:orange)")
    fun fetchForoutUserListOrange(workspace_id:String,  orange: List<String>?):List<ForkoutModel>

    @RawQuery
    fun fetchDeactivateList(query: SupportSQLiteQuery?):List<RecentList>


    @Query("UPDATE user_table SET user_status=:status,updated_at=:updated_at where workspace_id =:workspace_id AND user_id=:user_id")
    fun updateUserStatus(user_id: String,status:Int,workspace_id: String,updated_at:String)

    @Query("UPDATE user_table SET user_avatar=:user_avatar,updated_at=:updated_at where workspace_id =:workspace_id AND user_id=:user_id")
    fun updateUserProfiePic(user_id: String,user_avatar:String,workspace_id: String,updated_at:String)

    @Query("SELECT * from user_table where  workspace_id=:workspace_id And user_role = 0 AND  user_id IN (:users)")
    fun fetchFavouriteUserListUser(workspace_id:String,workspace_userid:String,  users: List<String>?):List<ForkoutModel>

    @Query("SELECT * from user_table where  workspace_id=:workspace_id And user_role = 0 And is_favourite = 1 AND  user_id IN (:users) AND user_id NOt IN  (:orange)")
    fun fetchFavouriteUserList(workspace_id:String,workspace_userid:String , orange: List<String>?, users: List<String>?):List<ForkoutModel>

    @Query("SELECT * from user_table where  workspace_id=:workspace_id And user_role = 0 And is_favourite = 1 AND user_id Not In  (:orange)")
    fun fetchFavouriteUserListOrange(workspace_id:String,workspace_userid:String,  orange: List<String>?):List<ForkoutModel>

    @Query("UPDATE user_table SET is_muted=:muteStatus,updated_at=:updated_at where workspace_id =:workspace_id AND user_id=:entity_id")
    fun updateUserMuteStatus(entity_id: String, muteStatus:Int,workspace_id:String,updated_at:String)


    @Query("SELECT * from user_table where workspace_id=:workspace_id AND user_role = 0")
    fun fetchUserForout(workspace_id: String):List<ForkoutModel>


    @Query("SELECT * from user_table where workspace_id=:workspace_id AND user_role = 0 AND is_favourite = 1 And user_id =:workspace_userid")
    fun fetchUserFavouriteList(workspace_id: String,workspace_userid:String):List<ForkoutModel>

    @Query("SELECT readreceipt_count from user_table where workspace_id=:workspace_id AND user_id=:user_id")
    fun getReadReceiptCount(user_id: String,workspace_id: String):Int

    @Query("SELECT readreceipt_count from user_table where workspace_id=:workspace_id AND user_id IN (:entity_id)")
    fun getTheReadReceiptWithOutOrangeUsers(workspace_id: String, entity_id: String): LiveData<List<ContactModel>>

    @Query("SELECT readreceipt_count from user_table where workspace_id=:workspace_id AND user_id IN (:entity_id)")
    fun getTheReadReceiptWithOrangeUsers(workspace_id:String, entity_id:String): LiveData<List<ContactModel>>

    @Query("UPDATE user_table SET is_favourite=:favourite,updated_at=:updated_at where workspace_id =:workspace_id AND user_id=:entity_id")
    fun updateUserFavouriteStatus(entity_id:String,favourite:Int,workspace_id:String,updated_at:String)

    @Query("UPDATE user_table SET readreceipt_count = :count WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun updateUserReadReceiptCount(count:Int,user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET repondlater_count=:count WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun updateUserRespondLaterCount(count:Int,user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET readreceipt_count=readreceipt_count +1 WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun increaseReadReceiptUserCount(user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET readreceipt_count=readreceipt_count -1 WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun decreaseReadReceiptUserCount(user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET repondlater_count=repondlater_count+1 WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun increaseRespondLaterUserCount(user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET repondlater_count=repondlater_count-1 WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun decreaseRespondLaterUserCount(user_id:String,workspace_id:String)


    @Query("UPDATE user_table SET unread_count= :count WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun updateUserUnreadCount(count: Int, user_id:String, workspace_id: String)

    @Query("SELECT repondlater_count from user_table where workspace_id=:workspace_id AND user_id=:user_id")
    fun getRespondLaterCount(user_id: String, workspace_id: String):Int

    @Query("SELECT unread_count from user_table where workspace_id=:workspace_id AND user_id=:user_id")
    fun getUnreadCount(user_id: String, workspace_id: String):Int

    @Query("UPDATE user_table SET unread_count=unread_count +1 WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun increaseUnreadUserCount(user_id:String,workspace_id:String)

    @Query("UPDATE user_table SET unread_count = (CASE WHEN  unread_count >0 THEN unread_count-1 ELSE 0 END) WHERE user_id=:user_id AND workspace_id=:workspace_id")
    fun decreaseUnreadUserCount(user_id:String,workspace_id:String)



    @Query("SELECT count(*) from user_table where workspace_id = :workspace_id AND user_id IN (:user_id)")
    fun checkUserExists(user_id:String,workspace_id:String):Long

    @Query("SELECT mobile from user_table where  mobile = :mobileNumber order by name COLLATE NOCASE ASC LIMIT 1")
    fun checkMobileNumberMatch(mobileNumber: String): User

    @Query("SELECT count(user_role) from user_table where user_id=:user_id AND workspace_id=:workspace_id")
    fun getTheUserRole(user_id: String, workspace_id: String): Int

    @Query("SELECT is_orange_member from user_table where  workspace_id=:workspace_id And user_id=:user_id")
    fun isOrangeMember(workspace_id: String, user_id: String):Int

}
