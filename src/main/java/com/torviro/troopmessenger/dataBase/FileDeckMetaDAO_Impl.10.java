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
 * Implements FileDeckMetaDAO over Room. Each query returns one row per conversation in a
 * workspace. First come the one-to-one rows, each holding the latest qualifying message per user
 * pair. Then come the group rows, each holding the latest qualifying message per group the user
 * belongs to. Every row is mapped to RecentList.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  /**
   * Returns LiveData that re-queries on table changes. One-to-one contacts are filtered by the two
   * id lists according to their orange flag. Neither list may be null.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentWithUserOrangeFileDekSearch(final String workspace_id,
      final String searched_edited_string, final String searchText, final String user_id,
      final List<String> notOrangeUserList, final List<String> orangeUserList) {
    // The SQL is built at run time because each IN list needs one placeholder per element.
    // Placeholders are numbered left to right, so the binding order below must follow the order in
    // which they are appended here.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // receiver is the other party. It is the receiver's id when user_id sent the message,
    // otherwise the sender's id.
    _stringBuilder.append("SELECT CASE WHEN u.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char) END AS receiver,m.status as message_status, null as edited_filename, lower(");
    _stringBuilder.append("?");
    // Each CASE WHEN m.sender_id = ? below takes user_id. It picks the u1 (receiver) columns when
    // the current user sent the message and the u (sender) columns otherwise, so counts, name,
    // avatar and flags describe the other party.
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
    // concat_id puts the smaller id first, so messages 3 to 7 and 7 to 3 both yield "3-7" and fall
    // into one group per conversation.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    // status is excluded both as integer 0 and as text '0', so rows holding either form are
    // dropped.
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // The subquery keeps only is_group = 0 rows, so entity_type is 0 here. The check therefore
    // reduces to userstatus = 1 plus list membership. An orange contact must appear in
    // orangeUserList and any other contact in notOrangeUserList.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1) AND receiver IN (");
    // A null list throws NullPointerException here. An empty list yields "IN ()", which SQLite
    // accepts and which matches nothing, so every contact of that kind is dropped.
    final int _inputSize = orangeUserList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0) AND receiver IN (");
    final int _inputSize_1 = notOrangeUserList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    // Both SELECTs of the UNION ALL must return the same 35 columns in the same order, because the
    // cursor reads them by position 0 to 34.
    _stringBuilder.append("))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    // Only groups where the user's member status is not 2 and the group is active are kept.
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) AND ");
    // This placeholder stands alone as a condition. searchText is bound as a value, not as SQL
    // text, so a null searchText makes the condition NULL and removes every group row.
    _stringBuilder.append("?");
    // With MAX(m.created_at), SQLite takes the other m columns from the row holding the maximum,
    // so each group shows its latest message. The final ORDER BY sorts the whole union.
    _stringBuilder.append(" GROUP BY g.group_id HAVING entity_type = 1 ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // There are 16 fixed placeholders before the lists and 3 after them. For example, 2 orange and
    // 3 other users give 24 arguments, with user_id at 22, workspace_id at 23 and searchText at
    // 24.
    final int _argCount = 19 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Indexes 1 and 3 to 13 all take user_id: one for the receiver CASE and one per CASE WHEN
    // m.sender_id column.
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    // searched_edited_string is only echoed back, lowercased, as normalized_attachment in
    // one-to-one rows. It does not filter anything.
    if (searched_edited_string == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searched_edited_string);
    }
    _argIndex = 3;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 6;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 7;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 8;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 9;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 10;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 11;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 12;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 13;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 14;
    // Indexes 14 to 16 feed the conversation subquery: the workspace for sent messages, then the
    // user and workspace for received ones. Index 13 is that subquery's sender check.
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 15;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 17;
    for (String _item : orangeUserList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This equals where the loop stopped. It is written as an absolute position so each index can
    // be checked against the placeholder count.
    _argIndex = 17 + _inputSize;
    for (String _item_1 : notOrangeUserList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // These three indexes bind the group branch: the member's user id, the workspace and the
    // standalone condition.
    _argIndex = 17 + _inputSize + _inputSize_1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 18 + _inputSize + _inputSize_1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 19 + _inputSize + _inputSize_1;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The query re-runs whenever any of these four tables is invalidated while the LiveData is
    // observed. A table read by the SQL but left out of this list would not trigger a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // The same bound statement is reused on every re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpFrom_userId;
            // In the one-to-one branch column 0 was cast to text. getLong converts numeric text
            // back to a number.
            _tmpFrom_userId = _cursor.getLong(0);
            final int _tmpDelivered;
            _tmpDelivered = _cursor.getInt(1);
            final String _tmpEdited_file_name;
            if (_cursor.isNull(2)) {
              _tmpEdited_file_name = null;
            } else {
              _tmpEdited_file_name = _cursor.getString(2);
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
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(6);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(7);
            final long _tmpId;
            _tmpId = _cursor.getLong(8);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(9);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(10);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(11);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(12);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(13);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(14);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(15);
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
            final int _tmpUnReadMessage;
            _tmpUnReadMessage = _cursor.getInt(18);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(19);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(20);
            final String _tmpEntityName;
            if (_cursor.isNull(21)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(21);
            }
            final String _tmpEntitySearchString;
            if (_cursor.isNull(22)) {
              _tmpEntitySearchString = null;
            } else {
              _tmpEntitySearchString = _cursor.getString(22);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(23)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(23);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(24);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(25);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(26);
            final String _tmpSenderName;
            if (_cursor.isNull(27)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(27);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(28);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(29);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(30);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(31);
            final int _tmpIs_typing;
            _tmpIs_typing = _cursor.getInt(32);
            final String _tmpTyping_text;
            if (_cursor.isNull(33)) {
              _tmpTyping_text = null;
            } else {
              _tmpTyping_text = _cursor.getString(33);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(34);
            // The constructor order differs from the column order, so match arguments by name when
            // adding a column.
            _item = new RecentList(_tmpId, _tmpFrom_userId, _tmpMessageId, _tmpSenderId, _tmpReceiverId, _tmpIsRead, _tmpIsDelivered, _tmpIsSync, _tmpMessageType, _tmpUnReadMessage, _tmpUnreadReadReceipt, _tmpRespondlaterCount, _tmpMuted, _tmpFavourite, _tmpEntityType, _tmpDelivered, _tmpOrange, _tmpUserstatus, _tmpGroupType, _tmpMessage, _tmpCreated_at, _tmpEntityName, _tmpEntitySearchString, _tmpEntityAvatar, _tmpSenderName, _tmpWorkspace_id, _tmpAttachment, _tmpOnlinestatus, _tmpIsBurnoutUser, _tmpIs_typing, _tmpTyping_text, _tmpNormalized_attachment, _tmpEdited_file_name, _tmpIsYouTubeUrl, _tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so an exception while mapping does not leave it open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is kept for all re-runs and returned to Room's pool only when this
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * This is the same query without the orange lists. Any one-to-one contact with userstatus 1 and
   * a non-null name is kept.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentFileDekSearch(final String workspace_id,
      final String searched_edited_string, final String searchText, final String user_id) {
    final String _sql = "SELECT CASE WHEN u.user_id = ? THEN cast(u1.user_id as char) ELSE cast(u.user_id as char) END AS receiver,m.status as message_status, null as edited_filename, lower(?) as normalized_attachment, m.workspace_id, m.attachment, 0 AS group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, CASE WHEN m.sender_id = ? THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ? THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ? THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ? THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ? THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ? THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ? THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ? THEN u1.is_favourite ELSE u.is_favourite END AS favourite, CASE WHEN m.sender_id = ? THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, CASE WHEN m.sender_id = ? THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ? and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ?) OR (m.receiver_id = ? and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ?) GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND userstatus = 1  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ? and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =? and m.status NOT IN (0,'0') and m.message_type IN (1,23,28)  AND ? GROUP BY g.group_id HAVING entity_type = 1  ORDER BY created_at DESC";
    // The 19 placeholders bind in the same order as in the first method when both lists are empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 19);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (searched_edited_string == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searched_edited_string);
    }
    _argIndex = 3;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 6;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 7;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 8;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 9;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 10;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 11;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 12;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 13;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 14;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 15;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 17;
    // Indexes 17 to 19 bind the group branch: the member's user id, the workspace and the
    // standalone searchText condition. A null searchText removes every group row.
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 18;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 19;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The query re-runs on changes to the same four tables as the first method.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpFrom_userId;
            _tmpFrom_userId = _cursor.getLong(0);
            final int _tmpDelivered;
            _tmpDelivered = _cursor.getInt(1);
            final String _tmpEdited_file_name;
            if (_cursor.isNull(2)) {
              _tmpEdited_file_name = null;
            } else {
              _tmpEdited_file_name = _cursor.getString(2);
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
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(6);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(7);
            final long _tmpId;
            _tmpId = _cursor.getLong(8);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(9);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(10);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(11);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(12);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(13);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(14);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(15);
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
            final int _tmpUnReadMessage;
            _tmpUnReadMessage = _cursor.getInt(18);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(19);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(20);
            final String _tmpEntityName;
            if (_cursor.isNull(21)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(21);
            }
            final String _tmpEntitySearchString;
            if (_cursor.isNull(22)) {
              _tmpEntitySearchString = null;
            } else {
              _tmpEntitySearchString = _cursor.getString(22);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(23)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(23);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(24);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(25);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(26);
            final String _tmpSenderName;
            if (_cursor.isNull(27)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(27);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(28);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(29);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(30);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(31);
            final int _tmpIs_typing;
            _tmpIs_typing = _cursor.getInt(32);
            final String _tmpTyping_text;
            if (_cursor.isNull(33)) {
              _tmpTyping_text = null;
            } else {
              _tmpTyping_text = _cursor.getString(33);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(34);
            _item = new RecentList(_tmpId, _tmpFrom_userId, _tmpMessageId, _tmpSenderId, _tmpReceiverId, _tmpIsRead, _tmpIsDelivered, _tmpIsSync, _tmpMessageType, _tmpUnReadMessage, _tmpUnreadReadReceipt, _tmpRespondlaterCount, _tmpMuted, _tmpFavourite, _tmpEntityType, _tmpDelivered, _tmpOrange, _tmpUserstatus, _tmpGroupType, _tmpMessage, _tmpCreated_at, _tmpEntityName, _tmpEntitySearchString, _tmpEntityAvatar, _tmpSenderName, _tmpWorkspace_id, _tmpAttachment, _tmpOnlinestatus, _tmpIsBurnoutUser, _tmpIs_typing, _tmpTyping_text, _tmpNormalized_attachment, _tmpEdited_file_name, _tmpIsYouTubeUrl, _tmpOnCallStatus);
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
