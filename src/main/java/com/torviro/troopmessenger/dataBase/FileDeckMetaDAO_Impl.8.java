package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the messenger, user, group_members and messenger_group tables that builds the "recent"
 * list of direct chats and groups. Each row carries the latest qualifying message per conversation
 * and maps to one RecentList.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
	private final RoomDatabase __db;

	/**
	 * Like getAllRecentFileDek, but a direct chat also has to pass a membership filter. A partner
	 * whose orange flag is 1 must be in orangeMembersList, and one whose flag is 0 must be in
	 * userNotOrangeList. Neither list may be null, because size() is called on both before
	 * anything is bound.
	 */
	@Override
	public LiveData<List<RecentList>> getAllRecentWithUserOrangeFileDek(String workspace_id,
			String searchQuery, String senderId,
			List<String> userNotOrangeList, List<String> orangeMembersList) {
		// The SQL is assembled piece by piece because the two IN lists take a variable number of
		// placeholders. The order of every "?" below fixes the bind positions used further down.
		StringBuilder _stringBuilder = StringUtil.newStringBuilder();
		_stringBuilder.append(
				"SELECT CASE WHEN u.user_id = ");
		// Placeholder 1, bound to senderId. Whichever side of the chat is not the current user
		// becomes "receiver", so a chat reads as the same partner whichever way the last message
		// went.
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char) END AS receiver,");
		_stringBuilder.append("m.status as message_status, ");
		_stringBuilder.append(
				"null as edited_filename, lower(");
		// Placeholder 2 is the searchQuery, lower-cased and returned as normalized_attachment. It
		// only echoes the query back in each row and filters nothing.
		_stringBuilder.append("?");
		_stringBuilder.append(") as normalized_attachment, ");
		_stringBuilder.append("m.workspace_id, m.attachment, 0 AS group_type, m.message_id, ");
		_stringBuilder.append("m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, ");
		_stringBuilder.append("m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, ");
		// In SQLite, the plain columns next to MAX(created_at) come from the row that holds that
		// maximum. That makes every m.* field here belong to the newest message of the group.
		_stringBuilder.append("MAX(m.created_at) AS created_at, ");
		_stringBuilder.append(
				"CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(" THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(" THEN u1.is_favourite ELSE u.is_favourite END AS favourite, ");
		_stringBuilder.append(
				"CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, ");
		_stringBuilder.append(
				"CASE WHEN m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus,");
		_stringBuilder
				.append(
						" 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl ");
		// Both user joins also match on workspace_id, so a user id that exists in another
		// workspace cannot attach to this message.
		_stringBuilder.append(
				" FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE ");
		_stringBuilder.append(
				"m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,");
		// Putting the smaller id first gives A→B and B→A the same concat_id. For example, sender 7
		// and receiver 3 give "3-7", and so does 3→7, so one conversation yields one key.
		_stringBuilder.append("CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || ");
		_stringBuilder.append("receiver_id ELSE receiver_id || '-' || sender_id END AS ");
		// With GROUP BY concat_id, max(created_at) makes the bare m.id the id of each
		// conversation's newest message. The outer query keeps only those ids.
		_stringBuilder.append("concat_id,max (created_at) AS created_at FROM ");
		_stringBuilder.append(
				"messenger AS m WHERE (m.sender_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and ");
		_stringBuilder.append(
				"m.message_type IN (1,23,28) and m.workspace_id = ");
		_stringBuilder.append("?");

		_stringBuilder.append(") OR (m.receiver_id = ");
		_stringBuilder.append("?");
		_stringBuilder
				.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN ");
		_stringBuilder.append("(1,23,28) and m.workspace_id = ");
		_stringBuilder.append("?");
		// Placeholders 13 and 15 are senderId, and 14 and 16 are workspace_id. The current user
		// can appear on either side of the message.
		_stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON ");
		// HAVING entity_name IS NOT NULL drops conversations whose partner has no name.
		_stringBuilder.append(
				"cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND ");
		_stringBuilder.append("(entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ");
		// The orange IN (1) list comes first in the SQL, so orangeMembersList binds before
		// userNotOrangeList, even though the parameters are declared the other way round.
		_stringBuilder.append("((orange IN (1) AND receiver IN (");
		// An empty list produces "IN ()", which SQLite accepts and treats as false. With an empty
		// list, no partner of that orange kind passes.
		final int _inputSize = orangeMembersList.size();
		StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
		_stringBuilder.append(")) OR (orange IN (0) AND receiver IN (");
		final int _inputSize_1 = userNotOrangeList.size();
		StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
		// UNION ALL requires the group branch to produce the same 35 columns in the same order.
		// The cursor reads by position 0 to 34 for both branches.
		_stringBuilder.append("))))))  UNION ALL  SELECT m.receiver_id as ");
		_stringBuilder.append(
				"receiver,m.status as message_status, null as edited_filename, null as ");
		_stringBuilder.append("normalized_attachment, m.workspace_id, m.attachment, ");
		_stringBuilder.append(
				"g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as ");
		_stringBuilder.append(
				"entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, ");
		_stringBuilder.append(
				"MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS ");
		_stringBuilder.append(
				"unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS ");
		_stringBuilder.append(
				"entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS ");
		_stringBuilder.append(
				"muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS ");
		_stringBuilder.append(
				"sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl ");
		// The membership join restricts groups to those the current user (placeholder 17 + n + m)
		// belongs to, in the same workspace.
		_stringBuilder.append(
				" FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
		_stringBuilder.append("?");
		_stringBuilder.append(
				" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and ");
		_stringBuilder.append(
				"m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = ");
		_stringBuilder
				.append("g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and ");
		// Members with user_status 2 and groups whose is_active is not 1 are left out of the list.
		// The final placeholder (18 + n + m) is workspace_id.
		_stringBuilder.append(
				"mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
		_stringBuilder.append("?");
		_stringBuilder
				.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) GROUP BY ");
		// One row per group, carrying that group's newest message. This ORDER BY sorts the whole
		// UNION result, so direct chats and groups mix by time.
		_stringBuilder.append("g.group_id HAVING entity_type = 1 ORDER BY created_at DESC");
		final String _sql = _stringBuilder.toString();
		// The 18 fixed placeholders plus one for each list item. For example, with 2 orange
		// members and 3 non-orange users: 18 + 2 + 3 = 23 arguments. The lists take positions
		// 17–18 and 19–21, senderId takes 22 and workspace_id takes 23.
		final int _argCount = 18 + _inputSize + _inputSize_1;
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
		// Each null argument is bound as SQL NULL. A comparison with NULL is never true, so a null
		// senderId or workspace_id matches no rows in the clauses that use it.
		int _argIndex = 1;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 2;
		if (searchQuery == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, searchQuery);
		}
		_argIndex = 3;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 4;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 5;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 6;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 7;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 8;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 9;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 10;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 11;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 12;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 13;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 14;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		_argIndex = 15;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 16;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		// List items start right after the 16 fixed leading placeholders, and null items bind as
		// NULL.
		_argIndex = 17;
		for (String _item : orangeMembersList) {
			if (_item == null) {
				_statement.bindNull(_argIndex);
			} else {
				_statement.bindString(_argIndex, _item);
			}
			_argIndex++;
		}
		// The non-orange items start after all n orange items.
		_argIndex = 17 + _inputSize;
		Iterator<String> _iterator = userNotOrangeList.iterator();
		while (_iterator.hasNext()) {
			String _item_1 = _iterator.next();
			if (_item_1 == null) {
				_statement.bindNull(_argIndex);
			} else {
				_statement.bindString(_argIndex, _item_1);
			}
			_argIndex++;
		}
		// The two trailing placeholders belong to the group branch and come after both lists.
		_argIndex = 17 + _inputSize + _inputSize_1;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 18 + _inputSize + _inputSize_1;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		// The LiveData runs the query again whenever any of these four tables changes. All four
		// appear in the query, so leaving one out would let the list go stale.
		return __db.getInvalidationTracker()
				.createLiveData(
						new String[] {"messenger", "user", "group_members", "messenger_group"},
						false, new Callable<List<RecentList>>() {
							// The statement is held for as long as this callable lives and is
							// released only when the callable is finalized. Reruns therefore reuse
							// the same bound arguments.
							@Override
							protected void finalize() {
								_statement.release();
							}

							@Override
							public List<RecentList> call() throws Exception {
								// The query runs on every invalidation. The cursor is local to
								// this call and closed in finally, even if mapping a row throws.
								final Cursor _cursor = DBUtil.query(FileDeckMetaDAO_Impl.this.__db,
										_statement, false, null);
								try {
									// The list is presized to the row count and comes back empty,
									// never null, when no rows match.
									final List<RecentList> _result = new ArrayList<RecentList>(
											_cursor.getCount());
									while (_cursor.moveToNext()) {
										final RecentList _item;
										final long _tmpReceiver;
										// "receiver" was cast to char in SQL but is read back as a
										// long. Integer columns are read without a null check,
										// whereas text columns keep null.
										_tmpReceiver = _cursor.getLong(0);
										final int _tmpMessage_status;
										_tmpMessage_status = _cursor.getInt(1);
										final String _tmpEdited_filename;
										if (_cursor.isNull(2)) {
											_tmpEdited_filename = null;
										} else {
											_tmpEdited_filename = _cursor.getString(2);
										}
										final String _tmpNormalized_attachment;
										if (_cursor.isNull(3)) {
											_tmpNormalized_attachment = null;
										} else {
											_tmpNormalized_attachment = _cursor.getString(3);
										}
										final String _tmpWorkspace_id;
										if (_cursor.isNull(4)) {
											_tmpWorkspace_id = null;
										} else {
											_tmpWorkspace_id = _cursor.getString(4);
										}
										final String _tmpAttachment;
										if (_cursor.isNull(5)) {
											_tmpAttachment = null;
										} else {
											_tmpAttachment = _cursor.getString(5);
										}
										final int _tmpGroup_type;
										_tmpGroup_type = _cursor.getInt(6);
										final long _tmpMessage_id;
										_tmpMessage_id = _cursor.getLong(7);
										final long _tmpId;
										_tmpId = _cursor.getLong(8);
										final long _tmpSender_id;
										_tmpSender_id = _cursor.getLong(9);
										final long _tmpReceiver_id;
										_tmpReceiver_id = _cursor.getLong(10);
										final int _tmpEntity_type;
										_tmpEntity_type = _cursor.getInt(11);
										final int _tmpIs_read;
										_tmpIs_read = _cursor.getInt(12);
										final int _tmpIs_delivered;
										_tmpIs_delivered = _cursor.getInt(13);
										final int _tmpIs_sync;
										_tmpIs_sync = _cursor.getInt(14);
										final int _tmpMessage_type;
										_tmpMessage_type = _cursor.getInt(15);
										final String _tmpMessage;
										if (_cursor.isNull(16)) {
											_tmpMessage = null;
										} else {
											_tmpMessage = _cursor.getString(16);
										}
										final String _tmpCreated_at;
										if (_cursor.isNull(17)) {
											_tmpCreated_at = null;
										} else {
											_tmpCreated_at = _cursor.getString(17);
										}
										final int _tmpUnread_messages;
										_tmpUnread_messages = _cursor.getInt(18);
										final int _tmpUnread_read_receipt;
										_tmpUnread_read_receipt = _cursor.getInt(19);
										final int _tmpRespondlater_count;
										_tmpRespondlater_count = _cursor.getInt(20);
										final String _tmpEntity_name;
										if (_cursor.isNull(21)) {
											_tmpEntity_name = null;
										} else {
											_tmpEntity_name = _cursor.getString(21);
										}
										final String _tmpSearchString;
										if (_cursor.isNull(22)) {
											_tmpSearchString = null;
										} else {
											_tmpSearchString = _cursor.getString(22);
										}
										final String _tmpEntity_avatar;
										if (_cursor.isNull(23)) {
											_tmpEntity_avatar = null;
										} else {
											_tmpEntity_avatar = _cursor.getString(23);
										}
										final int _tmpMuted;
										_tmpMuted = _cursor.getInt(24);
										final int _tmpFavourite;
										_tmpFavourite = _cursor.getInt(25);
										final int _tmpOrange;
										_tmpOrange = _cursor.getInt(26);
										final String _tmpSender_name;
										if (_cursor.isNull(27)) {
											_tmpSender_name = null;
										} else {
											_tmpSender_name = _cursor.getString(27);
										}
										final int _tmpUser_status;
										_tmpUser_status = _cursor.getInt(28);
										final int _tmpOnline_status;
										_tmpOnline_status = _cursor.getInt(29);
										final int _tmpOnCallStatus;
										_tmpOnCallStatus = _cursor.getInt(30);
										final int _tmpIsBurnout;
										_tmpIsBurnout = _cursor.getInt(31);
										final int _tmpIsTyping;
										_tmpIsTyping = _cursor.getInt(32);
										final String _tmpTypingText;
										if (_cursor.isNull(33)) {
											_tmpTypingText = null;
										} else {
											_tmpTypingText = _cursor.getString(33);
										}
										final int _tmpIsYouTubeUrl;
										_tmpIsYouTubeUrl = _cursor.getInt(34);
										// The constructor arguments are positional and in a
										// different order from the columns; for example, the id
										// read from column 8 goes first. When a column is added,
										// the SQL, the index reads and this argument order all
										// have to change together.
										_item = new RecentList(_tmpId, _tmpReceiver,
												_tmpMessage_id, _tmpSender_id, _tmpReceiver_id,
												_tmpIs_read, _tmpIs_delivered, _tmpIs_sync,
												_tmpMessage_type, _tmpUnread_messages,
												_tmpUnread_read_receipt, _tmpRespondlater_count, _tmpMuted,
												_tmpFavourite, _tmpEntity_type, _tmpMessage_status,
												_tmpOrange, _tmpUser_status, _tmpGroup_type,
												_tmpMessage, _tmpCreated_at, _tmpEntity_name,
												_tmpSearchString, _tmpEntity_avatar, _tmpSender_name,
												_tmpWorkspace_id, _tmpAttachment,
												_tmpOnline_status, _tmpIsBurnout, _tmpIsTyping,
												_tmpTypingText, _tmpNormalized_attachment,
												_tmpEdited_filename, _tmpIsYouTubeUrl, _tmpOnCallStatus);
										_result.add(_item);
									}
									return _result;
								} finally {
									_cursor.close();
								}
							}
						});
	}

	/**
	 * Same shape and columns as getAllRecentWithUserOrangeFileDek, minus the orange-list filter. A
	 * direct chat only needs a named partner whose userstatus is 1.
	 */
	@Override
	public LiveData<List<RecentList>> getAllRecentFileDek(String workspace_id, String searchQuery,
			String senderId) {
		// The text is fixed, so all 18 placeholders sit at known positions: 1 and 3–13 are
		// senderId, 2 is searchQuery, 14 and 16 are workspace_id, 15 and 17 are senderId, and 18
		// is workspace_id.
		final String _sql =
				"SELECT CASE WHEN u.user_id = ? THEN cast(u1.user_id as char) ELSE cast(u.user_id as char) END AS receiver,m.status as message_status, null as edited_filename, lower(?) as normalized_attachment, m.workspace_id, m.attachment, 0 AS group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, CASE WHEN m.sender_id = ? THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ? THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ? THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ? THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ? THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ? THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ? THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ? THEN u1.is_favourite ELSE u.is_favourite END AS favourite, CASE WHEN m.sender_id = ? THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, CASE WHEN m.sender_id = ? THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ? and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ?) OR (m.receiver_id = ? and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ?) GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND userstatus = 1  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ? and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =? and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) GROUP BY g.group_id HAVING entity_type = 1  ORDER BY created_at DESC";
		// This count must equal the number of "?" in the SQL above. Adding one without raising it
		// leaves a position unbindable.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 18);
		int _argIndex = 1;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 2;
		if (searchQuery == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, searchQuery);
		}
		_argIndex = 3;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 4;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 5;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 6;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 7;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 8;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 9;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 10;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 11;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 12;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 13;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 14;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		_argIndex = 15;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 16;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		_argIndex = 17;
		if (senderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, senderId);
		}
		_argIndex = 18;
		if (workspace_id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, workspace_id);
		}
		// The same four tables are observed as in the filtered variant, so both lists refresh on
		// the same changes.
		return __db.getInvalidationTracker()
				.createLiveData(
						new String[] {"messenger", "user", "group_members", "messenger_group"},
						false, new Callable<List<RecentList>>() {
							@Override
							protected void finalize() {
								_statement.release();
							}

							@Override
							public List<RecentList> call() throws Exception {
								final Cursor _cursor = DBUtil.query(FileDeckMetaDAO_Impl.this.__db,
										_statement, false, null);
								try {
									final List<RecentList> _result = new ArrayList<RecentList>(
											_cursor.getCount());
									while (_cursor.moveToNext()) {
										final RecentList _item;
										final long _tmpReceiver;
										_tmpReceiver = _cursor.getLong(0);
										final int _tmpMessage_status;
										_tmpMessage_status = _cursor.getInt(1);
										final String _tmpEdited_filename;
										if (_cursor.isNull(2)) {
											_tmpEdited_filename = null;
										} else {
											_tmpEdited_filename = _cursor.getString(2);
										}
										final String _tmpNormalized_attachment;
										if (_cursor.isNull(3)) {
											_tmpNormalized_attachment = null;
										} else {
											_tmpNormalized_attachment = _cursor.getString(3);
										}
										final String _tmpWorkspace_id;
										if (_cursor.isNull(4)) {
											_tmpWorkspace_id = null;
										} else {
											_tmpWorkspace_id = _cursor.getString(4);
										}
										final String _tmpAttachment;
										if (_cursor.isNull(5)) {
											_tmpAttachment = null;
										} else {
											_tmpAttachment = _cursor.getString(5);
										}
										final int _tmpGroup_type;
										_tmpGroup_type = _cursor.getInt(6);
										final long _tmpMessage_id;
										_tmpMessage_id = _cursor.getLong(7);
										final long _tmpId;
										_tmpId = _cursor.getLong(8);
										final long _tmpSender_id;
										_tmpSender_id = _cursor.getLong(9);
										final long _tmpReceiver_id;
										_tmpReceiver_id = _cursor.getLong(10);
										final int _tmpEntity_type;
										_tmpEntity_type = _cursor.getInt(11);
										final int _tmpIs_read;
										_tmpIs_read = _cursor.getInt(12);
										final int _tmpIs_delivered;
										_tmpIs_delivered = _cursor.getInt(13);
										final int _tmpIs_sync;
										_tmpIs_sync = _cursor.getInt(14);
										final int _tmpMessage_type;
										_tmpMessage_type = _cursor.getInt(15);
										final String _tmpMessage;
										if (_cursor.isNull(16)) {
											_tmpMessage = null;
										} else {
											_tmpMessage = _cursor.getString(16);
										}
										final String _tmpCreated_at;
										if (_cursor.isNull(17)) {
											_tmpCreated_at = null;
										} else {
											_tmpCreated_at = _cursor.getString(17);
										}
										final int _tmpUnread_messages;
										_tmpUnread_messages = _cursor.getInt(18);
										final int _tmpUnread_read_receipt;
										_tmpUnread_read_receipt = _cursor.getInt(19);
										final int _tmpRespondlater_count;
										_tmpRespondlater_count = _cursor.getInt(20);
										final String _tmpEntity_name;
										if (_cursor.isNull(21)) {
											_tmpEntity_name = null;
										} else {
											_tmpEntity_name = _cursor.getString(21);
										}
										final String _tmpSearchString;
										if (_cursor.isNull(22)) {
											_tmpSearchString = null;
										} else {
											_tmpSearchString = _cursor.getString(22);
										}
										final String _tmpEntity_avatar;
										if (_cursor.isNull(23)) {
											_tmpEntity_avatar = null;
										} else {
											_tmpEntity_avatar = _cursor.getString(23);
										}
										final int _tmpMuted;
										_tmpMuted = _cursor.getInt(24);
										final int _tmpFavourite;
										_tmpFavourite = _cursor.getInt(25);
										final int _tmpOrange;
										_tmpOrange = _cursor.getInt(26);
										final String _tmpSender_name;
										if (_cursor.isNull(27)) {
											_tmpSender_name = null;
										} else {
											_tmpSender_name = _cursor.getString(27);
										}
										final int _tmpUser_status;
										_tmpUser_status = _cursor.getInt(28);
										final int _tmpOnline_status;
										_tmpOnline_status = _cursor.getInt(29);
										final int _tmpOnCallStatus;
										_tmpOnCallStatus = _cursor.getInt(30);
										final int _tmpIsBurnout;
										_tmpIsBurnout = _cursor.getInt(31);
										final int _tmpIsTyping;
										_tmpIsTyping = _cursor.getInt(32);
										final String _tmpTypingText;
										if (_cursor.isNull(33)) {
											_tmpTypingText = null;
										} else {
											_tmpTypingText = _cursor.getString(33);
										}
										final int _tmpIsYouTubeUrl;
										_tmpIsYouTubeUrl = _cursor.getInt(34);
										_item = new RecentList(_tmpId, _tmpReceiver,
												_tmpMessage_id, _tmpSender_id, _tmpReceiver_id,
												_tmpIs_read, _tmpIs_delivered, _tmpIs_sync,
												_tmpMessage_type, _tmpUnread_messages,
												_tmpUnread_read_receipt, _tmpRespondlater_count, _tmpMuted,
												_tmpFavourite, _tmpEntity_type, _tmpMessage_status,
												_tmpOrange, _tmpUser_status, _tmpGroup_type,
												_tmpMessage, _tmpCreated_at, _tmpEntity_name,
												_tmpSearchString, _tmpEntity_avatar, _tmpSender_name,
												_tmpWorkspace_id, _tmpAttachment,
												_tmpOnline_status, _tmpIsBurnout, _tmpIsTyping,
												_tmpTypingText, _tmpNormalized_attachment,
												_tmpEdited_filename, _tmpIsYouTubeUrl, _tmpOnCallStatus);
										_result.add(_item);
									}
									return _result;
								} finally {
									_cursor.close();
								}
							}
						});
	}
}
