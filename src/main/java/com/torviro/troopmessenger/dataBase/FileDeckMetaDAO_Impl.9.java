package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation. Both queries build a "recent" list: one row per direct conversation
 * plus one row per group. Each row is restricted to message types 1, 23 and 28, and the result is
 * wrapped in LiveData so it refreshes when the underlying tables change.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  /**
   * Filters direct conversations by the orange flag. Partners whose flag is 1 are kept only if
   * their id is in `orange`. Partners whose flag is 0 are always kept. Groups pass through
   * unfiltered by either list.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentWithOrangeFileDekSearch(final String workspace_id,
      final String lower, final String searchText,
      final String workspace_userid, final List<String> orange) {
    // The SQL is assembled at run time because the number of IN-list placeholders depends on
    // orange.size(). Every "?" appended here must line up with a bind call further down, in the
    // same order.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Placeholder 1 is the current user's id. When the sender is the current user, the other party
    // (the message receiver, u1) becomes the row's "receiver"; otherwise the sender does.
    _stringBuilder.append("SELECT CASE WHEN u.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char)  END AS receiver,m.status as message_status, null as edited_filename, lower(");
    _stringBuilder.append("?");
    // Placeholder 2 is bound to `lower`, and lower() is applied in SQL. The group branch returns
    // null for this column instead.
    _stringBuilder.append(") as normalized_attachment, m.workspace_id, m.attachment, 0 AS group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_favourite ELSE u.is_favourite END AS favourite, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    // concat_id gives a direction-free key for a pair of users, so messages 7→3 and 3→7 both map
    // to "3-7". Grouping by it, with a single max(created_at), yields the id of the newest message
    // per pair.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    // Status is excluded both as the integer 0 and as the text '0', so rows stored with either
    // type are filtered out.
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // Combined with MAX(m.created_at) as the only aggregate, SQLite takes the bare message columns
    // from the newest row of each group. Adding another aggregate would change which row they come
    // from.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1) AND receiver IN (");
    // The placeholder count must equal the bound list size. With an empty list this yields
    // "receiver IN ()", which SQLite evaluates as false, so every orange=1 partner is dropped.
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The second UNION ALL branch must list the same 35 columns, in the same order, as the first.
    // The cursor below reads them by position 0–34 for both branches.
    _stringBuilder.append(")) OR (orange IN (0))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    // This placeholder (index 17+n) is the current user's id. It limits groups to those where the
    // user has a group_members row.
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) AND ");
    // The final placeholder (index 19+n) is bound to searchText. It stands alone as a condition in
    // the group branch's join.
    _stringBuilder.append("?");
    // This ORDER BY applies to the whole UNION ALL result, so direct and group rows are
    // interleaved newest first.
    _stringBuilder.append(" GROUP BY g.group_id HAVING entity_type = 1   ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // There are 19 fixed placeholders plus one per list item. For example, 3 orange ids give 22
    // bind slots.
    final int _argCount = 19 + _inputSize;
    // The statement comes from Room's pool. It is reused on every LiveData re-run and returned
    // only in finalize() below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // The bind order mirrors placeholder order. workspace_userid fills slots 1, 3–13, 15 and 17+n;
    // workspace_id fills 14, 16 and 18+n.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Comparisons against NULL are never true, so the
    // affected conditions match no rows.
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 5;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 6;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 7;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 8;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 9;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 10;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 11;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 12;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 13;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    // Slot 14 is the workspace for the "current user sent" half of the inner subquery.
    _argIndex = 14;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Slots 15 and 16 are the user and workspace for the "current user received" half of the inner
    // subquery.
    _argIndex = 15;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // List items occupy slots 17 through 16+n, in iteration order. Null entries bind as NULL and
    // never match.
    _argIndex = 17;
    for (String _item : orange) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The slots after the list are computed from n rather than taken from the loop counter. Both
    // give the same value only if the loop ran exactly n times.
    _argIndex = 17 + _inputSize;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 17 + _inputSize + 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 17 + _inputSize + 1 + 1;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The query re-runs whenever any of these four tables is invalidated. Changes to other tables
    // do not refresh the LiveData. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // A fresh cursor is opened on every run and closed in finally, even if mapping a row
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presizing to the row count avoids growth copies. It is only a capacity hint, not a
          // limit.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // The "receiver" column is a char cast in the direct branch and an integer in the
            // group branch. It is read as a long in both cases, relying on SQLite's
            // text-to-integer conversion.
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(1);
            final String _tmpEdited_filename;
            // Column 2 is always the literal null in this query, so this branch always yields
            // null.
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
            final String _tmpWorkspaceID;
            if (_cursor.isNull(4)) {
              _tmpWorkspaceID = null;
            } else {
              _tmpWorkspaceID = _cursor.getString(4);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(5)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(5);
            }
            final int _tmpGroup_type;
            _tmpGroup_type = _cursor.getInt(6);
            final long _tmpMessengerID;
            _tmpMessengerID = _cursor.getLong(7);
            final long _tmpEntity_id;
            _tmpEntity_id = _cursor.getLong(8);
            final long _tmpMessage_sender;
            _tmpMessage_sender = _cursor.getLong(9);
            final long _tmpMessage_receiver;
            _tmpMessage_receiver = _cursor.getLong(10);
            final int _tmpGroup;
            _tmpGroup = _cursor.getInt(11);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(12);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(13);
            final int _tmpIs_preview;
            _tmpIs_preview = _cursor.getInt(14);
            final int _tmpTextType;
            _tmpTextType = _cursor.getInt(15);
            final String _tmpTxtMessage;
            if (_cursor.isNull(16)) {
              _tmpTxtMessage = null;
            } else {
              _tmpTxtMessage = _cursor.getString(16);
            }
            final String _tmpMsg_time;
            // created_at is read as a string, not a number. It keeps whatever form MAX() returned.
            if (_cursor.isNull(17)) {
              _tmpMsg_time = null;
            } else {
              _tmpMsg_time = _cursor.getString(17);
            }
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(18);
            final int _tmpReadReceiptcount;
            _tmpReadReceiptcount = _cursor.getInt(19);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(20);
            final String _tmpUser_name;
            if (_cursor.isNull(21)) {
              _tmpUser_name = null;
            } else {
              _tmpUser_name = _cursor.getString(21);
            }
            final String _tmpSearchStr;
            if (_cursor.isNull(22)) {
              _tmpSearchStr = null;
            } else {
              _tmpSearchStr = _cursor.getString(22);
            }
            final String _tmpUser_avatar;
            if (_cursor.isNull(23)) {
              _tmpUser_avatar = null;
            } else {
              _tmpUser_avatar = _cursor.getString(23);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(24);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(25);
            final int _tmpOrange_user_flag;
            _tmpOrange_user_flag = _cursor.getInt(26);
            final String _tmpSender_name;
            if (_cursor.isNull(27)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(27);
            }
            final int _tmpUser_status;
            _tmpUser_status = _cursor.getInt(28);
            final int _tmpUserOnlineStatus;
            // Columns 29–34 are constants written in the SQL (6, 0, 0, 0, '', 0), not values read
            // from stored data.
            _tmpUserOnlineStatus = _cursor.getInt(29);
            final int _tmpCallStatus;
            _tmpCallStatus = _cursor.getInt(30);
            final int _tmpIsBurnOutUser;
            _tmpIsBurnOutUser = _cursor.getInt(31);
            final int _tmpTypingUser;
            _tmpTypingUser = _cursor.getInt(32);
            final String _tmpTypingText;
            if (_cursor.isNull(33)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(33);
            }
            final int _tmpPreviewYoutubeUrl;
            _tmpPreviewYoutubeUrl = _cursor.getInt(34);
            // The constructor's parameter order differs from the column order. Each value must go
            // to its matching parameter by name, not by position in the cursor.
            _item = new RecentList(_tmpEntity_id,_tmpReceiver,_tmpMessengerID,_tmpMessage_sender,_tmpMessage_receiver,_tmpIs_read,_tmpIs_delivered,_tmpIs_preview,_tmpTextType,_tmpUnreadCount,_tmpReadReceiptcount,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpGroup,_tmpMessage_status,_tmpOrange_user_flag,_tmpUser_status,_tmpGroup_type,_tmpTxtMessage,_tmpMsg_time,_tmpUser_name,_tmpSearchStr,_tmpUser_avatar,_tmpSender_name,_tmpWorkspaceID,_tmpAttachment,_tmpUserOnlineStatus,_tmpIsBurnOutUser,_tmpTypingUser,_tmpTypingText,_tmpNormalized_attachment,_tmpEdited_filename,_tmpPreviewYoutubeUrl,_tmpCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query shape as the orange variant, with the filter inverted. Partners whose flag is 1 are
   * always kept. Partners whose flag is 0 are kept only if their id is in `users`.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentWithUserFileDekSearch(final String workspace_id,
      final String lower, final String searchText, final String workspace_userid,
      final List<String> users) {
    // The SQL is assembled at run time because the IN-list length depends on users.size().
    // Placeholder order must match the bind order below.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Placeholder 1 is the current user's id. It selects the other party of each direct
    // conversation as "receiver".
    _stringBuilder.append("SELECT CASE WHEN u.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char) END AS receiver,m.status as message_status, null as edited_filename, lower(");
    _stringBuilder.append("?");
    _stringBuilder.append(") as normalized_attachment, m.workspace_id, m.attachment, 0 AS group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_favourite ELSE u.is_favourite END AS favourite, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    // This builds the same direction-free pair key as the first query. For example, 7→3 and 3→7
    // both become "3-7", so only the newest message per pair survives.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // Here the list applies to flag-0 partners. With an empty `users`, "receiver IN ()" is false,
    // so only flag-1 partners and groups remain.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1)) OR (orange IN (0) AND receiver IN (");
    // This count fixes both the placeholder string and the bind-slot total. Both must come from
    // the same list size.
    final int _inputSize = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The column order must match the first branch exactly. The positional reads below serve both
    // branches.
    _stringBuilder.append("))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) AND ");
    // The last placeholder, slot 19+n, is bound to searchText.
    _stringBuilder.append("?");
    _stringBuilder.append(" GROUP BY g.group_id HAVING entity_type = 1  ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // There are 19 fixed slots plus n list items. For example, an empty list gives 19 slots and 5
    // ids give 24.
    final int _argCount = 19 + _inputSize;
    // The statement is pooled, reused across LiveData re-runs, and released only in finalize().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Slot layout is identical to the first query: user id in 1, 3–13 and 15, `lower` in 2,
    // workspace in 14 and 16, then the list.
    int _argIndex = 1;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 5;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 6;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 7;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 8;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 9;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 10;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 11;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 12;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 13;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 14;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 15;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 17;
    // `users` fills slots 17 through 16+n in iteration order. Duplicate ids are harmless in an IN
    // list.
    for (String _item : users) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The trailing slots are 17+n (user id), 18+n (workspace) and 19+n (searchText).
    _argIndex = 17 + _inputSize;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 17 + _inputSize + 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 17 + _inputSize + 1 + 1;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The LiveData observes the same four tables. The statement captured here is re-executed on
    // every invalidation.
    return __db.getInvalidationTracker().createLiveData(new String[] {"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // "receiver" may be a char cast or an integer depending on the branch, and is read as
            // a long either way.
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
            final String _tmpWorkspaceID;
            if (_cursor.isNull(4)) {
              _tmpWorkspaceID = null;
            } else {
              _tmpWorkspaceID = _cursor.getString(4);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(5)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(5);
            }
            final int _tmpGroup_type;
            _tmpGroup_type = _cursor.getInt(6);
            final long _tmpMessengerID;
            _tmpMessengerID = _cursor.getLong(7);
            final long _tmpEntity_id;
            _tmpEntity_id = _cursor.getLong(8);
            final long _tmpMessage_sender;
            _tmpMessage_sender = _cursor.getLong(9);
            final long _tmpMessage_receiver;
            _tmpMessage_receiver = _cursor.getLong(10);
            final int _tmpGroup;
            _tmpGroup = _cursor.getInt(11);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(12);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(13);
            final int _tmpIs_preview;
            _tmpIs_preview = _cursor.getInt(14);
            final int _tmpTextType;
            _tmpTextType = _cursor.getInt(15);
            final String _tmpTxtMessage;
            if (_cursor.isNull(16)) {
              _tmpTxtMessage = null;
            } else {
              _tmpTxtMessage = _cursor.getString(16);
            }
            final String _tmpMsg_time;
            if (_cursor.isNull(17)) {
              _tmpMsg_time = null;
            } else {
              _tmpMsg_time = _cursor.getString(17);
            }
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(18);
            final int _tmpReadReceiptcount;
            _tmpReadReceiptcount = _cursor.getInt(19);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(20);
            final String _tmpUser_name;
            if (_cursor.isNull(21)) {
              _tmpUser_name = null;
            } else {
              _tmpUser_name = _cursor.getString(21);
            }
            final String _tmpSearchStr;
            if (_cursor.isNull(22)) {
              _tmpSearchStr = null;
            } else {
              _tmpSearchStr = _cursor.getString(22);
            }
            final String _tmpUser_avatar;
            if (_cursor.isNull(23)) {
              _tmpUser_avatar = null;
            } else {
              _tmpUser_avatar = _cursor.getString(23);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(24);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(25);
            final int _tmpOrange_user_flag;
            _tmpOrange_user_flag = _cursor.getInt(26);
            final String _tmpSender_name;
            if (_cursor.isNull(27)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(27);
            }
            final int _tmpUser_status;
            _tmpUser_status = _cursor.getInt(28);
            final int _tmpUserOnlineStatus;
            _tmpUserOnlineStatus = _cursor.getInt(29);
            final int _tmpCallStatus;
            _tmpCallStatus = _cursor.getInt(30);
            final int _tmpIsBurnOutUser;
            _tmpIsBurnOutUser = _cursor.getInt(31);
            final int _tmpTypingUser;
            _tmpTypingUser = _cursor.getInt(32);
            final String _tmpTypingText;
            if (_cursor.isNull(33)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(33);
            }
            final int _tmpPreviewYoutubeUrl;
            _tmpPreviewYoutubeUrl = _cursor.getInt(34);
            // Arguments follow the constructor's parameter order, not the cursor's column order.
            _item = new RecentList(_tmpEntity_id,_tmpReceiver,_tmpMessengerID,_tmpMessage_sender,_tmpMessage_receiver,_tmpIs_read,_tmpIs_delivered,_tmpIs_preview,_tmpTextType,_tmpUnreadCount,_tmpReadReceiptcount,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpGroup,_tmpMessage_status,_tmpOrange_user_flag,_tmpUser_status,_tmpGroup_type,_tmpTxtMessage,_tmpMsg_time,_tmpUser_name,_tmpSearchStr,_tmpUser_avatar,_tmpSender_name,_tmpWorkspaceID,_tmpAttachment,_tmpUserOnlineStatus,_tmpIsBurnOutUser,_tmpTypingUser,_tmpTypingText,_tmpNormalized_attachment,_tmpEdited_filename,_tmpPreviewYoutubeUrl,_tmpCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
