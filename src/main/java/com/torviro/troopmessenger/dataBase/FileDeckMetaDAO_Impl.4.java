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
 * Room DAO behind the recent-conversation list: one row per conversation, newest first, built from
 * messages joined to file metadata, users and groups. Each query returns LiveData that runs the
 * query again when a watched table changes.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  /**
   * Database every query runs against; its invalidation tracker drives the LiveData refreshes.
   */
  private final RoomDatabase __db;

  /**
   * Search variant with no user list. Its HAVING keeps every group row and every one-to-one row
   * whose orange value is 0 or 1, so a one-to-one row with a NULL orange value is dropped.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithUserANDOrangeWithSearchNew(final String workspace_id,
      final String lower, final String user_id, final String searchText) {
    // The receiver CASE names the conversation. For a one-to-one message sent by user_id it is the
    // receiver; for a group message it is the group id; otherwise it is the sender. "group by
    // receiver" folds each conversation into one row. MAX(created_at) is the only aggregate, so
    // SQLite takes the other bare columns from the newest message in each group, and ORDER BY
    // sorts on that newest time. The workspace, status and type filters sit in the INNER JOIN ON
    // clause, which for an inner join filters the same as WHERE. The same inner join drops any
    // message whose sender has no user row in that workspace.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) ) OR (orange IN (0)))))) ORDER BY m.created_at DESC";
    // Seven placeholders, bound in the order they appear in the text: user_id, lower, user_id
    // three times, workspace_id, searchText. Moving a placeholder in the SQL means moving its bind
    // too.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    // lower only feeds lower(?), so every row carries the same lower-cased copy in column 17. It
    // filters nothing.
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    // Slots 3 to 5 are the two tests in the user-join CASE and the group_members match, all
    // against user_id. When neither end of a one-to-one message is user_id, the CASE yields NULL,
    // no user row joins, and the IFNULL name and avatar columns come back NULL for that row.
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
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // searchText fills the "AND ?" inside the join condition. It is tested as a truth value, not
    // compared to any column. A null makes the condition never true, so the list comes back empty.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The LiveData runs the query again whenever any of these five tables changes. A table the SQL
    // reads but this list omits would not trigger a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // Runs on every refresh and reuses the same bound statement each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count. An empty result gives an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // The cast makes receiver text; getLong converts it back to a number here.
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(1);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(2)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(2);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(3)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(3);
            }
            final int _tmpGroup_type;
            // One-to-one rows join no group, so group_type is NULL and the cursor reads it as 0.
            _tmpGroup_type = _cursor.getInt(4);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(5);
            final long _tmpId;
            _tmpId = _cursor.getLong(6);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(7);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(8);
            final int _tmpEntity_type;
            _tmpEntity_type = _cursor.getInt(9);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(10);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(11);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(12);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(13);
            final String _tmpMessage;
            if (_cursor.isNull(14)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(14);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(15)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(15);
            }
            final String _tmpEdited_filename;
            // The IFNULL in the SQL turns a missing file name into '', so this is an empty string,
            // not null, when no filedeck_meta row matches.
            if (_cursor.isNull(16)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(16);
            }
            final String _tmpLowerCaseAttachment;
            // Echoes the lower argument; it is identical in every row.
            if (_cursor.isNull(17)) {
              _tmpLowerCaseAttachment = null;
            } else {
              _tmpLowerCaseAttachment = _cursor.getString(17);
            }
            final int _tmpUnread_messages;
            // IFNULL takes the user's count on one-to-one rows and the group's count on group
            // rows. When both are NULL the cursor reads 0.
            _tmpUnread_messages = _cursor.getInt(18);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(19);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(20);
            final String _tmpUsername;
            if (_cursor.isNull(21)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(21);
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
            final int _tmpUserStatus;
            _tmpUserStatus = _cursor.getInt(28);
            final int _tmpOnline_status;
            // Columns 29 to 34 are constants written into the SELECT, so every row has the same
            // values.
            _tmpOnline_status = _cursor.getInt(29);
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
            // Arguments follow the RecentList constructor order, not the column order. When either
            // one changes, match them up by name.
            _item = new RecentList(_tmpId,_tmpReceiver,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpEntity_type,_tmpMessage_status,_tmpOrange,_tmpUserStatus,_tmpGroup_type,_tmpMessage,_tmpCreatedAt,_tmpUsername,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspace_id,_tmpAttachment,_tmpOnline_status,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpLowerCaseAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is kept for every refresh. It goes back to Room's pool only when this
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Same query without searchText. A one-to-one row with orange 0 survives only when its receiver
   * is in users.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithUser(final String workspace_id,
      final String lower, final String user_id, final List<String> users) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT distinct CASE WHEN sender_id = ");
    _stringBuilder.append("?");
    // Same column list and joins as the search query above. The 35 columns are read by position,
    // so any reordering in the SELECT must be matched in the cursor reads below.
    _stringBuilder.append(" and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(");
    _stringBuilder.append("?");
    _stringBuilder.append(") as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.receiver_id = u.user_id WHEN m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ");
    _stringBuilder.append("?");
    // receiver is the cast text value, so users entries are compared as text. They must be written
    // the way the id casts, e.g. "42", not "042".
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) ) OR (orange IN (0) AND receiver IN (");
    // users must not be null, because size() is read before anything is bound. An empty list
    // yields "IN ()", which SQLite accepts and treats as matching nothing, so every one-to-one row
    // with orange 0 is dropped.
    final int _inputSize = users.size();
    // Emits one "?" per entry, comma separated; three users give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Six fixed placeholders plus one per user. Three users make 9 slots, with the users bound at
    // 7, 8 and 9.
    final int _argCount = 6 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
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
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // Entries are bound in list order, starting right after workspace_id. A null entry binds NULL,
    // which never matches inside IN.
    for (String _item : users) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_1;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(1);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(2)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(2);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(3)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(3);
            }
            final int _tmpGroup_type;
            _tmpGroup_type = _cursor.getInt(4);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(5);
            final long _tmpId;
            _tmpId = _cursor.getLong(6);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(7);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(8);
            final int _tmpEntity_type;
            _tmpEntity_type = _cursor.getInt(9);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(10);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(11);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(12);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(13);
            final String _tmpMessage;
            if (_cursor.isNull(14)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(14);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(15)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(15);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(16)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(16);
            }
            final String _tmpLowerCaseAttachment;
            if (_cursor.isNull(17)) {
              _tmpLowerCaseAttachment = null;
            } else {
              _tmpLowerCaseAttachment = _cursor.getString(17);
            }
            final int _tmpUnread_messages;
            _tmpUnread_messages = _cursor.getInt(18);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(19);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(20);
            final String _tmpUsername;
            if (_cursor.isNull(21)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(21);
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
            final int _tmpUserStatus;
            _tmpUserStatus = _cursor.getInt(28);
            final int _tmpOnline_status;
            _tmpOnline_status = _cursor.getInt(29);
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
            _item_1 = new RecentList(_tmpId,_tmpReceiver,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpEntity_type,_tmpMessage_status,_tmpOrange,_tmpUserStatus,_tmpGroup_type,_tmpMessage,_tmpCreatedAt,_tmpUsername,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspace_id,_tmpAttachment,_tmpOnline_status,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpLowerCaseAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_1);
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
   * Combines searchText with the user list. searchText takes slot 7, so the users start one slot
   * later than in fetchListWithUser.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithUserWithSearch(final String workspace_id,
      final String lower, final String user_id, final List<String> users,
      final String searchText) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT distinct CASE WHEN sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(");
    _stringBuilder.append("?");
    _stringBuilder.append(") as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.receiver_id = u.user_id WHEN m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ");
    _stringBuilder.append("?");
    // The same "AND ?" truth test as in the first search query. Its bind must stay at slot 7,
    // ahead of the user list.
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" group by receiver  HAVING (entity_type=1 OR (((entity_type=0) AND ((orange IN (1) ) OR (orange IN (0) AND receiver IN (");
    // users must not be null. An empty list gives "IN ()" and drops every one-to-one row with
    // orange 0, as in fetchListWithUser.
    final int _inputSize = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Seven fixed placeholders plus one per user. Two users make 9 slots, with the users bound at
    // 8 and 9.
    final int _argCount = 7 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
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
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 8;
    for (String _item : users) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_1;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(1);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(2)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(2);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(3)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(3);
            }
            final int _tmpGroup_type;
            _tmpGroup_type = _cursor.getInt(4);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(5);
            final long _tmpId;
            _tmpId = _cursor.getLong(6);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(7);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(8);
            final int _tmpEntity_type;
            _tmpEntity_type = _cursor.getInt(9);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(10);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(11);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(12);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(13);
            final String _tmpMessage;
            if (_cursor.isNull(14)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(14);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(15)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(15);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(16)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(16);
            }
            final String _tmpLowerCaseAttachment;
            if (_cursor.isNull(17)) {
              _tmpLowerCaseAttachment = null;
            } else {
              _tmpLowerCaseAttachment = _cursor.getString(17);
            }
            final int _tmpUnread_messages;
            _tmpUnread_messages = _cursor.getInt(18);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(19);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(20);
            final String _tmpUsername;
            if (_cursor.isNull(21)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(21);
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
            final int _tmpUserStatus;
            _tmpUserStatus = _cursor.getInt(28);
            final int _tmpOnline_status;
            _tmpOnline_status = _cursor.getInt(29);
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
            _item_1 = new RecentList(_tmpId,_tmpReceiver,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpEntity_type,_tmpMessage_status,_tmpOrange,_tmpUserStatus,_tmpGroup_type,_tmpMessage,_tmpCreatedAt,_tmpUsername,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspace_id,_tmpAttachment,_tmpOnline_status,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpLowerCaseAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_1);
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
