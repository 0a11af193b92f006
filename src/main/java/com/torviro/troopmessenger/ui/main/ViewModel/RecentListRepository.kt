package com.torviro.troopmessenger.ui.main.ViewModel

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.Model.RecentList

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
                " FROM (SELECT MAX(ID) AS last_id, is_group AS entity_type," +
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

    private fun idList(ids: String): List<String> =
        ids.split(",").map { it.trim() }.filter { it.isNotEmpty() && it != "null" }

    private fun marks(count: Int): String = List(count) { "?" }.joinToString(",")
}
