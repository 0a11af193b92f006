package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Generated DAO implementation. The recent-conversations queries here turn each
// result row into a RecentList entry wrapped in LiveData.
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  /**
   * The database whose invalidation tracker drives every LiveData result in this class; each query
   * below runs against it.
   */
  private final RoomDatabase __db;

  /**
   * Builds the recent-conversations list for one user in one workspace. HAVING always keeps group
   * rows (entity_type 1). It keeps one-to-one rows when the orange flag is 0, or when it is 1 and
   * receiver equals the bound orange value.
   */
  @Override
  public LiveData<List<RecentList>> getTheRecentListWithOrange(final String user_id,
      final String workspace_id, final String orange) {
    // With MAX(m.created_at) and GROUP BY, SQLite takes the bare m.* columns from the row holding
    // the maximum, so each row shows that conversation's latest message. All messages of group 42
    // get concat_id "42-1" and fold into one row. The INNER JOIN on u1 drops messages whose sender
    // has no user row in the workspace, and it also carries the workspace filter.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,CASE WHEN sender_id = 1 and m.is_group = 0 THEN (receiver_id || \"-\" || m.is_group) WHEN m.is_group = 1 THEN (m.receiver_id || \"-\" || m.is_group) ELSE sender_id END as concat_id,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? group by concat_id HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (?)) OR (orange IN (0))))))  ORDER BY m.created_at DESC";
    // Six placeholders, in the order they appear in the SQL text: sender_id, the two CASE branches
    // of the user join, gm.user_id, workspace_id, then receiver IN (?). Binding order must follow
    // that text, not the method's parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Placeholders 1 to 4 all take user_id. A null user_id binds NULL, and "= NULL" is never true.
    // Then no one-to-one row matches a user, and u-side columns fall back to the group or sender
    // values.
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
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
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The sixth value is bound as one string, so IN (?) compares against exactly that one text
    // value. This works because receiver is cast to char. A null orange matches nothing, so orange
    // one-to-one rows drop out.
    _argIndex = 6;
    if (orange == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orange);
    }
    // Any change to one of these tables reruns call(). A table joined in the SQL but missing here
    // would not trigger a refresh. false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // Runs again on every invalidation, reusing the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count. An empty result gives an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _item_receiver;
            // Column 0 is text because of the cast, and getLong converts it back to a number.
            // Column 1, concat_id, exists only for GROUP BY and is never read. Every index here
            // depends on the SELECT column order, so reordering the SQL breaks these reads.
            _item_receiver = _cursor.getLong(0);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(2);
            final String _item_workspace_id;
            if (_cursor.isNull(3)) {
              _item_workspace_id = null;
            } else {
              _item_workspace_id = _cursor.getString(3);
            }
            final String _item_file_url;
            if (_cursor.isNull(4)) {
              _item_file_url = null;
            } else {
              _item_file_url = _cursor.getString(4);
            }
            final int _item_group_type;
            // group_type is NULL on one-to-one rows because no messenger_group row joins. getInt
            // reads that NULL as 0.
            _item_group_type = _cursor.getInt(5);
            final long _item_unique_id;
            _item_unique_id = _cursor.getLong(6);
            final long _item_id;
            _item_id = _cursor.getLong(7);
            final long _item_sender_id;
            _item_sender_id = _cursor.getLong(8);
            final long _item_receiver_id;
            _item_receiver_id = _cursor.getLong(9);
            final int _item_is_group;
            _item_is_group = _cursor.getInt(10);
            final int _item_is_read;
            _item_is_read = _cursor.getInt(11);
            final int _item_is_delivered;
            _item_is_delivered = _cursor.getInt(12);
            final int _item_is_sync;
            _item_is_sync = _cursor.getInt(13);
            final int _item_message_type;
            _item_message_type = _cursor.getInt(14);
            final String _item_content;
            if (_cursor.isNull(15)) {
              _item_content = null;
            } else {
              _item_content = _cursor.getString(15);
            }
            final String _item_created_at;
            if (_cursor.isNull(16)) {
              _item_created_at = null;
            } else {
              _item_created_at = _cursor.getString(16);
            }
            final int _item_unread_messages;
            // The counts come from IFNULL over user and group columns. When neither side matched,
            // the value is NULL and reads as 0.
            _item_unread_messages = _cursor.getInt(17);
            final int _item_unread_read_receipt;
            _item_unread_read_receipt = _cursor.getInt(18);
            final int _item_respondlater_count;
            _item_respondlater_count = _cursor.getInt(19);
            final String _item_entity_name;
            if (_cursor.isNull(20)) {
              _item_entity_name = null;
            } else {
              _item_entity_name = _cursor.getString(20);
            }
            final String _item_searchString;
            if (_cursor.isNull(21)) {
              _item_searchString = null;
            } else {
              _item_searchString = _cursor.getString(21);
            }
            final String _item_entity_avatar;
            if (_cursor.isNull(22)) {
              _item_entity_avatar = null;
            } else {
              _item_entity_avatar = _cursor.getString(22);
            }
            final int _item_muted;
            _item_muted = _cursor.getInt(23);
            final int _item_favourite;
            _item_favourite = _cursor.getInt(24);
            final int _item_orange;
            _item_orange = _cursor.getInt(25);
            final String _item_sender_name;
            if (_cursor.isNull(26)) {
              _item_sender_name = null;
            } else {
              _item_sender_name = _cursor.getString(26);
            }
            final int _item_userstatus;
            _item_userstatus = _cursor.getInt(27);
            final int _item_onlinestatus;
            // Columns 28 to 33 are constants fixed in the SQL: onlinestatus is always 2, the flags
            // are 0, and typingText is ''. None of them reflects stored data.
            _item_onlinestatus = _cursor.getInt(28);
            final int _item_onCallStatus;
            _item_onCallStatus = _cursor.getInt(29);
            final int _item_isBurnoutUser;
            _item_isBurnoutUser = _cursor.getInt(30);
            final int _item_isTyping;
            _item_isTyping = _cursor.getInt(31);
            final String _item_typingText;
            if (_cursor.isNull(32)) {
              _item_typingText = null;
            } else {
              _item_typingText = _cursor.getString(32);
            }
            final int _item_isYouTubeUrl;
            _item_isYouTubeUrl = _cursor.getInt(33);
            final RecentList _item;
            // Arguments are positional. The two nulls fill the normalized-attachment and
            // edited-filename slots, which only fetchList supplies.
            _item = new RecentList(_item_id,_item_receiver,_item_unique_id,_item_sender_id,_item_receiver_id,_item_is_read,_item_is_delivered,_item_is_sync,_item_message_type,_item_unread_messages,_item_unread_read_receipt,_item_respondlater_count,_item_muted,_item_favourite,_item_is_group,_tmpStatus,_item_orange,_item_userstatus,_item_group_type,_item_content,_item_created_at,_item_entity_name,_item_searchString,_item_entity_avatar,_item_sender_name,_item_workspace_id,_item_file_url,_item_onlinestatus,_item_isBurnoutUser,_item_isTyping,_item_typingText,null,null,_item_isYouTubeUrl,_item_onCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run. The statement stays bound so later reruns can use
          // it.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is collected, because every invalidation
      // run needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query and column layout as getTheRecentListWithOrange; only HAVING differs. One-to-one
   * rows with orange 1 are always kept. Rows with orange 0 are kept only when receiver equals the
   * bound users value. Group rows are always kept.
   */
  @Override
  public LiveData<List<RecentList>> getTheRecentListWithUsers(final String user_id,
      final String workspace_id, final String users) {
    // Placeholder order matches the query above, with users in the sixth slot in place of orange.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,CASE WHEN sender_id = 1 and m.is_group = 0 THEN (receiver_id || \"-\" || m.is_group) WHEN m.is_group = 1 THEN (m.receiver_id || \"-\" || m.is_group) ELSE sender_id END as concat_id,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? group by concat_id HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1)) OR (orange IN (0) AND receiver IN (?))))))  ORDER BY m.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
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
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 6;
    // users is bound as a single string, so IN (?) matches one receiver text value. A
    // comma-separated list would be compared as one whole string. A null value keeps no orange-0
    // one-to-one rows.
    if (users == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, users);
    }
    // Same observed tables as above, so the same changes rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _item_receiver;
            _item_receiver = _cursor.getLong(0);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(2);
            final String _item_workspace_id;
            if (_cursor.isNull(3)) {
              _item_workspace_id = null;
            } else {
              _item_workspace_id = _cursor.getString(3);
            }
            final String _item_file_url;
            if (_cursor.isNull(4)) {
              _item_file_url = null;
            } else {
              _item_file_url = _cursor.getString(4);
            }
            final int _item_group_type;
            _item_group_type = _cursor.getInt(5);
            final long _item_unique_id;
            _item_unique_id = _cursor.getLong(6);
            final long _item_id;
            _item_id = _cursor.getLong(7);
            final long _item_sender_id;
            _item_sender_id = _cursor.getLong(8);
            final long _item_receiver_id;
            _item_receiver_id = _cursor.getLong(9);
            final int _item_is_group;
            _item_is_group = _cursor.getInt(10);
            final int _item_is_read;
            _item_is_read = _cursor.getInt(11);
            final int _item_is_delivered;
            _item_is_delivered = _cursor.getInt(12);
            final int _item_is_sync;
            _item_is_sync = _cursor.getInt(13);
            final int _item_message_type;
            _item_message_type = _cursor.getInt(14);
            final String _item_content;
            if (_cursor.isNull(15)) {
              _item_content = null;
            } else {
              _item_content = _cursor.getString(15);
            }
            final String _item_created_at;
            if (_cursor.isNull(16)) {
              _item_created_at = null;
            } else {
              _item_created_at = _cursor.getString(16);
            }
            final int _item_unread_messages;
            _item_unread_messages = _cursor.getInt(17);
            final int _item_unread_read_receipt;
            _item_unread_read_receipt = _cursor.getInt(18);
            final int _item_respondlater_count;
            _item_respondlater_count = _cursor.getInt(19);
            final String _item_entity_name;
            if (_cursor.isNull(20)) {
              _item_entity_name = null;
            } else {
              _item_entity_name = _cursor.getString(20);
            }
            final String _item_searchString;
            if (_cursor.isNull(21)) {
              _item_searchString = null;
            } else {
              _item_searchString = _cursor.getString(21);
            }
            final String _item_entity_avatar;
            if (_cursor.isNull(22)) {
              _item_entity_avatar = null;
            } else {
              _item_entity_avatar = _cursor.getString(22);
            }
            final int _item_muted;
            _item_muted = _cursor.getInt(23);
            final int _item_favourite;
            _item_favourite = _cursor.getInt(24);
            final int _item_orange;
            _item_orange = _cursor.getInt(25);
            final String _item_sender_name;
            if (_cursor.isNull(26)) {
              _item_sender_name = null;
            } else {
              _item_sender_name = _cursor.getString(26);
            }
            final int _item_userstatus;
            _item_userstatus = _cursor.getInt(27);
            final int _item_onlinestatus;
            _item_onlinestatus = _cursor.getInt(28);
            final int _item_onCallStatus;
            _item_onCallStatus = _cursor.getInt(29);
            final int _item_isBurnoutUser;
            _item_isBurnoutUser = _cursor.getInt(30);
            final int _item_isTyping;
            _item_isTyping = _cursor.getInt(31);
            final String _item_typingText;
            if (_cursor.isNull(32)) {
              _item_typingText = null;
            } else {
              _item_typingText = _cursor.getString(32);
            }
            final int _item_isYouTubeUrl;
            _item_isYouTubeUrl = _cursor.getInt(33);
            final RecentList _item;
            _item = new RecentList(_item_id,_item_receiver,_item_unique_id,_item_sender_id,_item_receiver_id,_item_is_read,_item_is_delivered,_item_is_sync,_item_message_type,_item_unread_messages,_item_unread_read_receipt,_item_respondlater_count,_item_muted,_item_favourite,_item_is_group,_tmpStatus,_item_orange,_item_userstatus,_item_group_type,_item_content,_item_created_at,_item_entity_name,_item_searchString,_item_entity_avatar,_item_sender_name,_item_workspace_id,_item_file_url,_item_onlinestatus,_item_isBurnoutUser,_item_isTyping,_item_typingText,null,null,_item_isYouTubeUrl,_item_onCallStatus);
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
   * The recent list restricted to messages with status 1, 2 or 3 and message_type 1, 23 or 28,
   * with no HAVING filter. Each row also carries the edited file name and the lowercased lower
   * argument. The bind order differs from this method's parameter order.
   */
  @Override
  public LiveData<List<RecentList>> fetchList(final String workspace_id, final String lower,
      final String user_id) {
    // filedeck_meta is matched on message_id and workspace_id. edited_filename is '' when no such
    // row exists, so it never reads as null. lower(?) yields the same value on every row.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,CASE WHEN sender_id = 1 and m.is_group = 0 THEN (receiver_id || \"-\" || m.is_group) WHEN m.is_group = 1 THEN (m.receiver_id || \"-\" || m.is_group) ELSE sender_id END as concat_id,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) group by concat_id   ORDER BY m.created_at DESC";
    // Placeholders in text order: 1 user_id, 2 lower, 3 to 5 user_id, 6 workspace_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    // lower takes slot 2 because lower(?) appears in the SELECT list ahead of the join clauses.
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
    // filedeck_meta is observed as well, so edits to file metadata refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _item_receiver;
            _item_receiver = _cursor.getLong(0);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(2);
            final String _item_workspace_id;
            if (_cursor.isNull(3)) {
              _item_workspace_id = null;
            } else {
              _item_workspace_id = _cursor.getString(3);
            }
            final String _item_file_url;
            if (_cursor.isNull(4)) {
              _item_file_url = null;
            } else {
              _item_file_url = _cursor.getString(4);
            }
            final int _item_group_type;
            _item_group_type = _cursor.getInt(5);
            final long _item_unique_id;
            _item_unique_id = _cursor.getLong(6);
            final long _item_id;
            _item_id = _cursor.getLong(7);
            final long _item_sender_id;
            _item_sender_id = _cursor.getLong(8);
            final long _item_receiver_id;
            _item_receiver_id = _cursor.getLong(9);
            final int _item_is_group;
            _item_is_group = _cursor.getInt(10);
            final int _item_is_read;
            _item_is_read = _cursor.getInt(11);
            final int _item_is_delivered;
            _item_is_delivered = _cursor.getInt(12);
            final int _item_is_sync;
            _item_is_sync = _cursor.getInt(13);
            final int _item_message_type;
            _item_message_type = _cursor.getInt(14);
            final String _item_content;
            if (_cursor.isNull(15)) {
              _item_content = null;
            } else {
              _item_content = _cursor.getString(15);
            }
            final String _item_created_at;
            if (_cursor.isNull(16)) {
              _item_created_at = null;
            } else {
              _item_created_at = _cursor.getString(16);
            }
            // Columns 17 and 18 exist only in this query. They shift every later index by two
            // compared with the methods above, so unread_messages is read at 19 here instead of
            // 17.
            final String _item_edited_filename;
            if (_cursor.isNull(17)) {
              _item_edited_filename = null;
            } else {
              _item_edited_filename = _cursor.getString(17);
            }
            final String _item_normalized_attachment;
            if (_cursor.isNull(18)) {
              _item_normalized_attachment = null;
            } else {
              _item_normalized_attachment = _cursor.getString(18);
            }
            final int _item_unread_messages;
            _item_unread_messages = _cursor.getInt(19);
            final int _item_unread_read_receipt;
            _item_unread_read_receipt = _cursor.getInt(20);
            final int _item_respondlater_count;
            _item_respondlater_count = _cursor.getInt(21);
            final String _item_entity_name;
            if (_cursor.isNull(22)) {
              _item_entity_name = null;
            } else {
              _item_entity_name = _cursor.getString(22);
            }
            final String _item_searchString;
            if (_cursor.isNull(23)) {
              _item_searchString = null;
            } else {
              _item_searchString = _cursor.getString(23);
            }
            final String _item_entity_avatar;
            if (_cursor.isNull(24)) {
              _item_entity_avatar = null;
            } else {
              _item_entity_avatar = _cursor.getString(24);
            }
            final int _item_muted;
            _item_muted = _cursor.getInt(25);
            final int _item_favourite;
            _item_favourite = _cursor.getInt(26);
            final int _item_orange;
            _item_orange = _cursor.getInt(27);
            final String _item_sender_name;
            if (_cursor.isNull(28)) {
              _item_sender_name = null;
            } else {
              _item_sender_name = _cursor.getString(28);
            }
            final int _item_userstatus;
            _item_userstatus = _cursor.getInt(29);
            final int _item_onlinestatus;
            _item_onlinestatus = _cursor.getInt(30);
            final int _item_onCallStatus;
            _item_onCallStatus = _cursor.getInt(31);
            final int _item_isBurnoutUser;
            _item_isBurnoutUser = _cursor.getInt(32);
            final int _item_isTyping;
            _item_isTyping = _cursor.getInt(33);
            final String _item_typingText;
            if (_cursor.isNull(34)) {
              _item_typingText = null;
            } else {
              _item_typingText = _cursor.getString(34);
            }
            final int _item_isYouTubeUrl;
            _item_isYouTubeUrl = _cursor.getInt(35);
            final RecentList _item;
            // The two extra columns fill the constructor slots that the other methods pass as
            // null.
            _item = new RecentList(_item_id,_item_receiver,_item_unique_id,_item_sender_id,_item_receiver_id,_item_is_read,_item_is_delivered,_item_is_sync,_item_message_type,_item_unread_messages,_item_unread_read_receipt,_item_respondlater_count,_item_muted,_item_favourite,_item_is_group,_tmpStatus,_item_orange,_item_userstatus,_item_group_type,_item_content,_item_created_at,_item_entity_name,_item_searchString,_item_entity_avatar,_item_sender_name,_item_workspace_id,_item_file_url,_item_onlinestatus,_item_isBurnoutUser,_item_isTyping,_item_typingText,_item_normalized_attachment,_item_edited_filename,_item_isYouTubeUrl,_item_onCallStatus);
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
