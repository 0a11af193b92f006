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
 * Room DAO for the recent-chat list. Each method builds one query over messages joined with file
 * metadata, users, groups and group membership. It returns LiveData that runs the query again
 * whenever any of those tables changes.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  /**
   * Database every query runs on. Its invalidation tracker decides when each LiveData queries
   * again.
   */
  private final RoomDatabase __db;

  /**
   * Returns one row per conversation, newest first, each carrying that conversation's latest
   * message. Seven placeholders are bound in the order they appear in the SQL: user_id, lower,
   * user_id, user_id, user_id, workspace_id, searchText. Reordering the SQL means renumbering
   * every bind below.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithSearch(final String workspace_id, final String lower, final String user_id, final String searchText) {
    // With a single MAX() in a grouped query, SQLite takes the other bare columns from the row
    // holding that maximum, so each row shows the newest message of its conversation. concat_id is
    // the grouping key: group 42 gives "42-1", so it never merges with a one-to-one chat whose key
    // is "42" or "42-0". The user join matches the other party: the receiver when user_id sent the
    // message, the sender when user_id received it. Otherwise the CASE is NULL, u stays unjoined
    // and each IFNULL falls back to the group or u1 column. The inner join on u1 drops messages
    // whose sender has no user row in the same workspace. The workspace, status and type filters
    // sit in its ON clause, which for an inner join filters like WHERE. lower(?) applies to the
    // bound value, not to a column, so normalized_attachment holds the same text in every row. A
    // null searchText makes the bare condition NULL and removes every row.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,CASE WHEN sender_id = 1 and m.is_group = 0 THEN (receiver_id || \"-\" || m.is_group) WHEN m.is_group = 1 THEN (m.receiver_id || \"-\" || m.is_group) ELSE sender_id END as concat_id,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by concat_id   ORDER BY m.created_at DESC";
    // The count 7 must equal the number of placeholders in _sql. acquire hands out a pooled
    // statement sized for that many bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    // A null argument is bound as SQL NULL, and comparisons with NULL never hold. With a null
    // user_id, receiver takes the ELSE branch and no user row is matched.
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    // Feeds lower(?), which produces normalized_attachment.
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    // Indices 3 and 4 are the two tests in the CASE of the user join.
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
    // Index 5 is the member filter of the group_members join.
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    // The workspace filter sits in the ON clause of the inner join on u1.
    _argIndex = 6;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Bound as a value, so its text is never parsed as SQL; it stands alone as the condition "AND
    // ?".
    _argIndex = 7;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // Only these tables are watched. A join added on any other table must be listed here, or the
    // list will not refresh when that table changes. false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // Runs again on every refresh, reusing the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count to avoid regrowth. No rows gives an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // receiver is text produced by cast(... as char); getLong turns the digit text back
            // into a number.
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            // Index 2, not 1: column 1 is concat_id, which serves only the grouping and is never
            // read. The other two methods select no concat_id, so their indices from here on are
            // one lower.
            _tmpMessage_status = _cursor.getInt(2);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(3)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(3);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(4)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(4);
            }
            final int _tmpGroup_type;
            // In a one-to-one row g is unjoined and group_type is NULL, which Android's SQLite
            // cursor reads as 0. The same goes for any IFNULL pair below where both sides are
            // NULL.
            _tmpGroup_type = _cursor.getInt(5);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(6);
            final long _tmpId;
            _tmpId = _cursor.getLong(7);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(8);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(9);
            final int _tmpEntity_type;
            _tmpEntity_type = _cursor.getInt(10);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(11);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(12);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(13);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(14);
            final String _tmpMessage;
            if (_cursor.isNull(15)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(15);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(16)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(16);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(17)) {
              _tmpEdited_filename = null;
            } else {
              // Never null here, because IFNULL turns a missing filedeck_meta row into ''.
              _tmpEdited_filename = _cursor.getString(17);
            }
            final String normalized_Attachment;
            if (_cursor.isNull(18)) {
              normalized_Attachment = null;
            } else {
              normalized_Attachment = _cursor.getString(18);
            }
            final int _tmpUnread_messages;
            _tmpUnread_messages = _cursor.getInt(19);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(20);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(21);
            final String _tmpEntity_name;
            if (_cursor.isNull(22)) {
              _tmpEntity_name = null;
            } else {
              _tmpEntity_name = _cursor.getString(22);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(23)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(23);
            }
            final String _tmpEntity_avatar;
            if (_cursor.isNull(24)) {
              _tmpEntity_avatar = null;
            } else {
              _tmpEntity_avatar = _cursor.getString(24);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(25);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(26);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(27);
            final String _tmpSender_name;
            if (_cursor.isNull(28)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(28);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(29);
            final int _tmpOnlinestatus;
            // Columns 30 to 35 are constants written into the SQL (2, 0, 0, 0, '', 0), not values
            // read from any table.
            _tmpOnlinestatus = _cursor.getInt(30);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(31);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(32);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(33);
            final String _tmpTypingText;
            if (_cursor.isNull(34)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(34);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(35);
            // Arguments follow the RecentList constructor order, not the column order. Swapping
            // two ints or two Strings would still compile.
            _item = new RecentList(_tmpId, _tmpReceiver, _tmpMessage_id, _tmpSender_id, _tmpReceiver_id, _tmpIs_read, _tmpIs_delivered, _tmpIs_sync, _tmpMessage_type, _tmpUnread_messages, _tmpUnread_read_receipt, _tmpRespondlater_count, _tmpMuted, _tmpFavourite, _tmpEntity_type, _tmpMessage_status, _tmpOrange, _tmpUserstatus, _tmpGroup_type, _tmpMessage, _tmpCreated_at, _tmpEntity_name, _tmpSearchString, _tmpEntity_avatar, _tmpSender_name, _tmpWorkspace_id, _tmpAttachment, _tmpOnlinestatus, _tmpIsBurnoutUser, _tmpIsTyping, _tmpTypingText, normalized_Attachment, _tmpEdited_filename, _tmpIsYouTubeUrl, _tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while mapping a row still frees the cursor.
          _cursor.close();
        }
      }

      // The statement stays bound for every refresh. It goes back to Room's pool only when this
      // callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same columns and joins as fetchListWithSearch, minus concat_id and the search condition,
   * grouped by receiver. A HAVING filter then applies. Group rows always pass. A one-to-one row
   * passes only when its orange flag is 1 and receiver is in orange, or its flag is 0 and receiver
   * is in users. A null list throws NullPointerException at size() before any query is built.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithUserANDOrange(final String workspace_id,
      final String lower, final String user_id, final List<String> orange,
      final List<String> users) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    // receiver is text and is compared as text with the bound strings, so ids must be plain
    // decimal strings: "7" matches, "07" does not.
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) group by receiver  HAVING (entity_type=1 OR (((entity_type=0  ) AND ((orange IN (1) AND receiver IN (");
    final int _inputSize = orange.size();
    // Appends one "?" per element, comma-separated. An empty list yields "IN ()", which SQLite
    // accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0) AND receiver IN (");
    final int _inputSize_1 = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Example: 2 orange ids and 3 user ids give 6 + 2 + 3 = 11 arguments.
    final int _argCount = 6 + _inputSize + _inputSize_1;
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
    // The list values come after the six fixed arguments because their placeholders come last in
    // the SQL. In the example, orange binds at 7 and 8.
    _argIndex = 7;
    for (String _item : orange) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Restarts from the list size instead of relying on the loop counter, so users starts right
    // after orange: 9 to 11 in the example.
    _argIndex = 7 + _inputSize;
    for (String _item_1 : users) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // Same watched tables as fetchListWithSearch; a new join must be added here too.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_2;
            final long _tmpReceiver;
            // No concat_id column in this query, so message_status is at index 1.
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
            final String _tmpCreated_at;
            if (_cursor.isNull(15)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(15);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(16)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(16);
            }
            final String normalized_Attachment;
            if (_cursor.isNull(17)) {
              normalized_Attachment = null;
            } else {
              normalized_Attachment = _cursor.getString(17);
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
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(28);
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
            _item_2 = new RecentList(_tmpId, _tmpReceiver, _tmpMessage_id, _tmpSender_id, _tmpReceiver_id, _tmpIs_read, _tmpIs_delivered, _tmpIs_sync, _tmpMessage_type, _tmpUnread_messages, _tmpUnread_read_receipt, _tmpRespondlater_count, _tmpMuted, _tmpFavourite, _tmpEntity_type, _tmpMessage_status, _tmpOrange, _tmpUserstatus, _tmpGroup_type, _tmpMessage, _tmpCreated_at, _tmpEntity_name, _tmpSearchString, _tmpEntity_avatar, _tmpSender_name, _tmpWorkspace_id, _tmpAttachment, _tmpOnlinestatus, _tmpIsBurnoutUser, _tmpIsTyping, _tmpTypingText, normalized_Attachment, _tmpEdited_filename, _tmpIsYouTubeUrl, _tmpOnCallStatus);
            _result.add(_item_2);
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
   * Combines both filters: the bare searchText condition of fetchListWithSearch and the
   * orange/users HAVING filter of fetchListWithUserANDOrange, grouped by receiver.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithUserANDOrangeWithSearch(
      final String workspace_id, final String lower, final String user_id,
      final List<String> orange, final List<String> users, final String searchText) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    // This placeholder comes before the list placeholders, so searchText binds at 7 and both lists
    // shift up by one compared with fetchListWithUserANDOrange.
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ");
    _stringBuilder.append("?");
    // Same empty-list and text-comparison rules as in fetchListWithUserANDOrange apply to both IN
    // lists.
    _stringBuilder.append(" group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (");
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0) AND receiver IN (");
    final int _inputSize_1 = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Example: 2 orange ids and 3 user ids give 7 + 2 + 3 = 12 arguments.
    final int _argCount = 7 + _inputSize + _inputSize_1;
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
    // A null searchText makes the condition NULL, so the list comes back empty.
    _argIndex = 7;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // In the example, orange binds at 8 and 9.
    _argIndex = 8;
    for (String _item : orange) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // users follows orange: 10 to 12 in the example.
    _argIndex = 8 + _inputSize;
    for (String _item_1 : users) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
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
            final RecentList _item_2;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
            // Column indices match fetchListWithUserANDOrange because both queries select the same
            // columns.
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
            final String _tmpCreated_at;
            if (_cursor.isNull(15)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(15);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(16)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(16);
            }
            final String normalized_Attachment;
            if (_cursor.isNull(17)) {
              normalized_Attachment = null;
            } else {
              normalized_Attachment = _cursor.getString(17);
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
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(28);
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
            _item_2 = new RecentList(_tmpId, _tmpReceiver, _tmpMessage_id, _tmpSender_id, _tmpReceiver_id, _tmpIs_read, _tmpIs_delivered, _tmpIs_sync, _tmpMessage_type, _tmpUnread_messages, _tmpUnread_read_receipt, _tmpRespondlater_count, _tmpMuted, _tmpFavourite, _tmpEntity_type, _tmpMessage_status, _tmpOrange, _tmpUserstatus, _tmpGroup_type, _tmpMessage, _tmpCreated_at, _tmpEntity_name, _tmpSearchString, _tmpEntity_avatar, _tmpSender_name, _tmpWorkspace_id, _tmpAttachment, _tmpOnlinestatus, _tmpIsBurnoutUser, _tmpIsTyping, _tmpTypingText, normalized_Attachment, _tmpEdited_filename, _tmpIsYouTubeUrl, _tmpOnCallStatus);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the statement bound for every refresh and returns it to the pool only when this
      // callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
