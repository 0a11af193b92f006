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

public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  @Override
  public LiveData<List<RecentList>> getAllRecentWithUserFileDek(final String workspace_id,
      final String lower, final String workspace_userid, final List<String> users) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    // Each direct conversation is keyed by its two ids, smaller first, so 7→3 and 3→7 both become
    // "3-7". Because max(created_at) is the only aggregate, SQLite takes the bare m.id from the
    // latest row of each pair.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    // "NOT IN (0,'0')" excludes a zero status whether it is stored as an integer or as text.
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // One row per sender/receiver pair. Direct rows are kept only if the other user's userstatus
    // is 1 and orange is 1, or orange is 0 and the receiver is in users.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1)) OR (orange IN (0) AND receiver IN (");
    // users must not be null because size() is called on it. If users is empty, no placeholders
    // are added and the list becomes "IN ()", which SQLite treats as false. Direct chats then pass
    // the filter only when orange is 1.
    final int _inputSize = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The group branch must list the same 35 columns in the same order as the direct branch,
    // because UNION ALL matches columns by position and the cursor reads them by index.
    _stringBuilder.append("))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    // Only active groups are included where the current user's membership user_status is not 2.
    // The result has one row per group.
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    // This ORDER BY sorts the whole UNION result by latest message time, newest first.
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) GROUP BY g.group_id HAVING entity_type = 1  ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // One slot per fixed "?" plus one per user id. With 3 users that is 21 slots: the ids take
    // 17–19 and the group branch takes 20 and 21.
    final int _argCount = 18 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Positions must follow the order of "?" in the SQL text, not the order of the parameters.
    // Slot 1 is the receiver CASE and slot 2 is lower(?).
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
    // Slots 3–12 feed the ten "m.sender_id = ?" CASE columns, and slot 13 is the sender filter in
    // the inner subquery.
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
    // Slots 14–16 are the workspace/receiver/workspace filters of the inner subquery.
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
    // The user ids fill the receiver IN list, which is the only variable-length part of the SQL.
    _argIndex = 17;
    for (String _item : users) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Slots after the list shift by the list length. They bind the group-membership user and
    // workspace of the second SELECT.
    _argIndex = 17 + _inputSize;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 18 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The query runs again whenever messenger, user, group_members or messenger_group changes. The
    // same bound statement is reused for each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count, so there is no regrowth while rows are read.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            RecentList _item;
            final long _tmpReceiver;
            // The indices 0–34 are the SELECT column positions. Adding or reordering a SELECT
            // column in either branch shifts every later index.
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(1);
            final String _tmpEditedfilename;
            if (_cursor.isNull(2)) {
              _tmpEditedfilename = null;
            } else {
              _tmpEditedfilename = _cursor.getString(2);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(3)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(3);
            }
            final String _tmpWorkspaceId;
            if (_cursor.isNull(4)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(4);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(5)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(5);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(6);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(7);
            final long _tmpId;
            _tmpId = _cursor.getLong(8);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(9);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(10);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(11);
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
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(29);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(30);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(31);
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
            // The arguments are in the constructor's parameter order, which differs from the
            // column order. Match by name when adding a field.
            _item = new RecentList(_tmpId,_tmpReceiver,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessage_status,_tmpOrange,_tmpUser_status,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntity_name,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEditedfilename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even when mapping throws, while the statement is
          // kept for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to Room only when this Callable is finalized, because
        // every LiveData refresh still needs it.
        _statement.release();
      }
    });
  }
}
