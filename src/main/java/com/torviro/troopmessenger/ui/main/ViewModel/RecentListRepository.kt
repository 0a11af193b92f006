package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.sqlite.db.SimpleSQLiteQuery

import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel

import kotlinx.coroutines.flow.Flow

/**
 * Room reads behind the view models of the home list.
 */
class RecentListRepository {

    /**
     * One row per conversation of the workspace: its newest message, joined with the user or the
     * group it belongs to for name, picture, counters and flags, newest conversation first.
     * includeletterUsers and includeOrangeUsers are comma-separated user ids; when given, a
     * one-to-one chat is listed only if its user is in the list of its kind (orange members in
     * the orange list, the others in the users list), as in the mention list. Deactivated users
     * and inactive groups are left out unless allowed.
     */
    fun getTheRecentMessageListForMainS(
        userID: String,
        workspaceId: String,
        includeletterUsers: String,
        includeOrangeUsers: String,
        allowDeletedGroup: Boolean,
        allowUserBlocked: Boolean
    ): LiveData<List<RecentList>> {
        val args = ArrayList<Any?>()
        var sql = "SELECT m.ID, c.receiver, m.message_id, m.sender_id, m.receiver_id, m.is_read, m.is_delivered," +
                " m.is_sync, m.message_type, COALESCE(u.unread_count, g.unread_count, 0) AS unread_messages," +
                " COALESCE(u.readreceipt_count, g.readreceipt_count, 0) AS unread_read_receipt," +
                " COALESCE(u.repondlater_count, g.repondlater_count, 0) AS respondlater_count," +
                " COALESCE(u.is_muted, g.is_muted, 0) AS muted, COALESCE(u.is_favourite, g.is_favourite, 0) AS favourite," +
                " c.entity_type, m.status AS message_status, COALESCE(u.is_orange_member, g.is_orange_group, 0) AS orange," +
                " COALESCE(u.user_status, 1) AS userstatus, COALESCE(g.group_type, 0) AS group_type, m.message," +
                " m.created_at, COALESCE(u.name, g.group_name) AS entity_name, COALESCE(u.user_avatar, g.group_avatar) AS entity_avatar," +
                " m.sender_name, m.workspace_id, m.attachment" +
                // the newest message by time (then row id): a sync stores older messages after newer ones
                " FROM (SELECT ID AS last_id, MAX(COALESCE(created_at, '') || printf(' %015d', ID)) AS newest, is_group AS entity_type," +
                " CASE WHEN is_group = 1 OR sender_id = ? THEN receiver_id ELSE sender_id END AS receiver" +
                " FROM messenger WHERE workspace_id = ? GROUP BY entity_type, receiver) c" +
                " JOIN messenger m ON m.ID = c.last_id" +
                " LEFT JOIN user u ON c.entity_type = 0 AND u.user_id = c.receiver AND u.workspace_id = m.workspace_id" +
                " LEFT JOIN messenger_group g ON c.entity_type = 1 AND g.group_id = c.receiver AND g.workspace_id = m.workspace_id" +
                " WHERE (c.entity_type = 1 OR u.user_id IS NOT NULL) AND (c.entity_type = 0 OR g.group_id IS NOT NULL)"
        args.add(userID)
        args.add(workspaceId)
        if (!allowUserBlocked) sql += " AND (c.entity_type = 1 OR u.user_status = 1)"
        if (!allowDeletedGroup) sql += " AND (c.entity_type = 0 OR g.is_active = 1)"
        val users = idList(includeletterUsers)
        val orange = idList(includeOrangeUsers)
        if (users.isNotEmpty() || orange.isNotEmpty()) {
            val orangeRule = if (orange.isNotEmpty()) "c.receiver IN (${marks(orange.size)})" else "1"
            val userRule = if (users.isNotEmpty()) "c.receiver IN (${marks(users.size)})" else "1"
            sql += " AND (c.entity_type = 1 OR (u.is_orange_member = 1 AND $orangeRule) OR (u.is_orange_member = 0 AND $userRule))"
            args.addAll(orange)
            args.addAll(users)
        }
        sql += " ORDER BY m.created_at DESC"
        return MessengerApplication.dataBase.messengerDAO.getTheRecentAll(SimpleSQLiteQuery(sql, args.toArray()))
    }

    /**
     * Notifies of the workspace, newest first, paged. filterType -1 keeps every priority, else only
     * that priority; a search text narrows to notifies whose message or sender name contains it.
     */
    fun fetchNotifyMessages(workspaceId: String, workspaceUserId: String, viewModel: ViewModel, filterType: Int, searchText: String): Flow<PagingData<Notify>> {
        val args = arrayListOf<Any?>(workspaceId.trim())
        var sql = "SELECT * FROM notify WHERE workspace_id = ?"
        if (filterType != -1) { sql += " AND priority = ?"; args.add(filterType) }
        if (searchText.trim().isNotEmpty()) { sql += " AND (message LIKE ? OR sender_name LIKE ?)"; args.add("%" + searchText.trim() + "%"); args.add("%" + searchText.trim() + "%") }
        sql += " ORDER BY ID DESC"
        val pager = Pager(PagingConfig(pageSize = 50, enablePlaceholders = false), pagingSourceFactory = NotifyMessagesSourceFactory(sql, args.toArray()))
        return NotifyMessagesFlow(pager.flow).cachedIn(viewModel.viewModelScope)
    }

    /**
     * Attachments of a conversation, newest first: entityType 2 is a group, a user entity equal to
     * the own id is the self chat, any other a one-to-one chat. status 0 lists all of them, 1 only
     * the downloaded ones. Burnout messages leave the table when they expire, so burnout needs no
     * filter of its own.
     */
    fun getTheSelfmedia(workspaceId: String, workspaceUserId: String, entityType: Int, entityId: String, burnout: Boolean, status: Int): LiveData<List<GalleryModel>> {
        val dao = MessengerApplication.dataBase.messengerDAO
        val downloaded = listOf(1)
        return when {
            entityType == 2 -> dao.getGroupMedia(workspaceId, entityId, status, downloaded)
            entityId == workspaceUserId -> dao.getSelfMedia(workspaceId, workspaceUserId, status, downloaded)
            else -> dao.getUserMedia(workspaceId, workspaceUserId, entityId, status, downloaded)
        }
    }

    /** Messages holding links, with the same conversation rule as getTheSelfmedia. */
    fun getTheSelfmediaLinks(workspaceId: String, workspaceUserId: String, entityType: Int, entityId: String, burnout: Boolean): LiveData<List<GalleryModel>> {
        val dao = MessengerApplication.dataBase.messengerDAO
        return when {
            entityType == 2 -> dao.getGroupLinks(workspaceId, entityId, 0)
            entityId == workspaceUserId -> dao.getSelfLinks(workspaceId, workspaceUserId, 0)
            else -> dao.getUserLinks(workspaceId, workspaceUserId, entityId, 0)
        }
    }

    /**
     * Active users of the workspace but oneself that may join a group, by name: orange members
     * only when isOrangeMemberAdd, and within the users/orange lists and the having condition.
     */
    fun getTheUserForGroupCreation(workspaceId: String, workspaceUserId: String, includeletterUsers: String, includeOrangeUsers: String, isOrangeMemberAdd: Boolean, havingCondition: String): LiveData<List<ContactModel>> {
        val args = arrayListOf<Any?>(workspaceId, workspaceUserId)
        var sql = "SELECT $CONTACT_COLUMNS FROM user WHERE workspace_id = ? AND user_id != ? AND user_status = 1"
        if (!isOrangeMemberAdd) sql += " AND is_orange_member = 0"
        val users = idList(includeletterUsers)
        val orange = idList(includeOrangeUsers)
        if (users.isNotEmpty()) { sql += " AND (is_orange_member = 1 OR user_id IN (${marks(users.size)}))"; args.addAll(users) }
        if (orange.isNotEmpty()) { sql += " AND (is_orange_member = 0 OR user_id IN (${marks(orange.size)}))"; args.addAll(orange) }
        sql += havingCondition + " ORDER BY name COLLATE NOCASE ASC"
        return MessengerApplication.dataBase.userDAO.fetchUserListForGroup(SimpleSQLiteQuery(sql, args.toArray()))
    }

    /** Members of a group, by name. */
    fun fetchGroupMembers(workspaceId: String, workspaceUserId: String, groupId: String): LiveData<List<GroupMembersModel>> =
        MessengerApplication.dataBase.groupMemberDAO.getTheGroupMembers(workspaceId, groupId)!!

    /**
     * Users whose read receipts can be picked in a chat: the other user of a one-to-one chat, or
     * the members of a group, but oneself; orange members only when includeOrange.
     */
    fun fetchReadReceiptUserList(workspaceId: String, workspaceUserId: String, entityId: String, includeOrange: Boolean): LiveData<List<ContactModel>> {
        var sql = "SELECT $CONTACT_COLUMNS FROM user WHERE workspace_id = ? AND user_id != ? AND user_status = 1" +
                " AND (user_id = ? OR user_id IN (SELECT user_id FROM group_members WHERE workspace_id = ? AND group_id = ? AND user_status = 1))"
        if (!includeOrange) sql += " AND is_orange_member = 0"
        sql += " ORDER BY name COLLATE NOCASE ASC"
        val args = arrayOf<Any?>(workspaceId, workspaceUserId, entityId, workspaceId, entityId)
        return MessengerApplication.dataBase.userDAO.fetchUserListForGroup(SimpleSQLiteQuery(sql, args))
    }

    /** Folders at the root of My Deck. */
    fun fetchUserRootFolder(workspaceId: String): LiveData<List<FolderModel>> =
        MessengerApplication.dataBase.myDeckFolderDAO.fetchUserRootFolder(workspaceId)

    /**
     * TM Files: the files shared in chats, newest first, narrowed to the chosen orange members and
     * users (comma-separated ids) and, while searching, to the search text.
     */
    fun fetchMyDeckList(userId: String, workspaceId: String, searchText: String, orange: String, users: String,
                        isSearch: Boolean, userToUserChatEnabled: Boolean): LiveData<List<RecentList>> {
        val dao = MessengerApplication.dataBase.fileDeckMetaDAO
        val orangeList = orange.split(",").filter { it.isNotBlank() }
        val userList = users.split(",").filter { it.isNotBlank() }
        return when {
            isSearch && orangeList.isNotEmpty() && userList.isNotEmpty() ->
                dao.fetchListWithUserANDOrangeWithSearch(workspaceId, "", userId, orangeList, userList, searchText)
            isSearch && orangeList.isNotEmpty() -> dao.fetchListWithOrangeWithSearch(workspaceId, "", userId, orangeList, searchText)
            isSearch && userList.isNotEmpty() -> dao.fetchListWithUserWithSearch(workspaceId, "", userId, userList, searchText)
            isSearch -> dao.fetchListWithSearch(workspaceId, "", userId, searchText)
            orangeList.isNotEmpty() && userList.isNotEmpty() -> dao.fetchListWithUserANDOrange(workspaceId, "", userId, orangeList, userList)
            orangeList.isNotEmpty() -> dao.fetchListWithOrange(workspaceId, "", userId, orangeList)
            userList.isNotEmpty() -> dao.fetchListWithUser(workspaceId, "", userId, userList)
            else -> dao.fetchList(workspaceId, "", userId)
        }
    }

    /** Files at the root of My Deck. */
    fun fetchUserRootFolderFiles(workspaceId: String): LiveData<List<FileModel>> =
        MessengerApplication.dataBase.myDeckFolderDAO.fetchUserRootFolderFiles(workspaceId)

    fun getMyDeckFolderComments(folderId: Int, workspaceId: String): LiveData<List<CommentModel>> =
        MessengerApplication.dataBase.myDeckFolderDAO.getTheMyDeckFolderComments(folderId, workspaceId)

    fun getMyDeckFolderTags(folderId: Int, workspaceId: String): LiveData<String> =
        MessengerApplication.dataBase.myDeckFolderDAO.getTheMyDeckFolderTags(folderId, workspaceId)

    /** Tags of a My Deck file, or of a file shared in a chat (kept in the file deck meta by message id). */
    fun getTheTags(workspaceUserId: String, fileModel: FileModel?, galleryModel: GalleryModel?, isMyDeck: Boolean, workSpaceID: String): LiveData<String> =
        if (isMyDeck) MessengerApplication.dataBase.myDeckFolderDAO.getTheMyDeckFileTags(fileModel!!.file_id.toString(), workSpaceID)
        else MessengerApplication.dataBase.fileDeckMetaDAO.getTheMyFileTags(galleryModel!!.message_id.toInt(), workSpaceID)

    /** Comments of a My Deck file, or of a file shared in a chat, like getTheTags. */
    fun getTheComments(workspaceUserId: String, fileModel: FileModel?, galleryModel: GalleryModel?, isMyDeck: Boolean, workSpaceID: String): LiveData<List<CommentModel>> =
        if (isMyDeck) MessengerApplication.dataBase.myDeckFolderDAO.getTheMyDeckFileComments(workspaceUserId, workSpaceID, fileModel!!.file_id.toString())
        else MessengerApplication.dataBase.fileDeckMetaDAO.getTheMyFileComments(galleryModel!!.message_id.toInt(), workSpaceID)

    private fun idList(ids: String): List<String> =
        ids.split(",").map { it.trim() }.filter { it.isNotEmpty() && it != "null" }

    private fun marks(count: Int): String = List(count) { "?" }.joinToString(",")

    companion object {
        // The ContactModel columns of a user row, as the UserDAO queries give them; clickable 0: a user
        // the pickers may select (the add-member screen sets 1 on those already in the group).
        private const val CONTACT_COLUMNS = "ID, workspace_id, user_id AS entity_id, 0 AS entity_type, name, email, mobile, user_avatar," +
                " designation_name, user_status, user_role, is_favourite, is_muted, is_orange_member, 0 AS isSelected," +
                " 0 AS isAdminClicked, 0 AS isModeratorClicked, 0 AS clickable"
    }
}
