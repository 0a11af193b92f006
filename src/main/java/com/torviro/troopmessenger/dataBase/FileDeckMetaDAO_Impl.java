package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access to the filedeck_meta table: inserts, whole-row updates, single-column updates keyed
 * by message and workspace, lookups, and a recent-conversation query over the messenger tables.
 * Every write runs in its own transaction.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileDeckMeta> __insertionAdapterOfFileDeckMeta;

  private final EntityInsertionAdapter<FileDeckMeta> __insertionAdapterOfFileDeckMeta_1;

  private final EntityDeletionOrUpdateAdapter<FileDeckMeta> __updateAdapterOfFileDeckMeta;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDeckTags;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDeckComments;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDeckFileName;

  private final SharedSQLiteStatement __preparedStmtOfRemoveWorkspaceFileDeckMeta;

  /**
   * The statements below are prepared lazily and shared. Each SharedSQLiteStatement is acquired,
   * bound and then released, so one instance can be reused across calls.
   */
  public FileDeckMetaDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Used by insert: a row whose key already exists makes the insert abort with a constraint
    // error instead of overwriting it.
    this.__insertionAdapterOfFileDeckMeta = new EntityInsertionAdapter<FileDeckMeta>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `filedeck_meta` (`message_id`,`workspace_id`,`user_id`,`comments`,`tags`,`filename`,`comment_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDeckMeta value) {
        stmt.bindLong(1, value.getMessage_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getUser_id());
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComments());
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilename());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment_id());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdated_at());
        }
      }
    };
    // Used by insertAll: a conflicting row is deleted and replaced by the new values, so fields
    // bound as null overwrite stored values.
    this.__insertionAdapterOfFileDeckMeta_1 = new EntityInsertionAdapter<FileDeckMeta>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `filedeck_meta` (`message_id`,`workspace_id`,`user_id`,`comments`,`tags`,`filename`,`comment_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDeckMeta value) {
        stmt.bindLong(1, value.getMessage_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getUser_id());
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComments());
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilename());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment_id());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdated_at());
        }
      }
    };
    // Binds message_id twice, once to set it (index 1) and once for the WHERE match (index 10).
    // The row is matched on message_id alone, not on workspace.
    this.__updateAdapterOfFileDeckMeta = new EntityDeletionOrUpdateAdapter<FileDeckMeta>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `filedeck_meta` SET `message_id` = ?,`workspace_id` = ?,`user_id` = ?,`comments` = ?,`tags` = ?,`filename` = ?,`comment_id` = ?,`created_at` = ?,`updated_at` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDeckMeta value) {
        stmt.bindLong(1, value.getMessage_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getUser_id());
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComments());
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilename());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment_id());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdated_at());
        }
        stmt.bindLong(10, value.getMessage_id());
      }
    };
    // The three column updates below all match on both message_id and workspace_id. A null
    // workspace_id binds SQL NULL, which never compares equal, so no row changes.
    this.__preparedStmtOfUpdateFileDeckTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE filedeck_meta SET tags =?,updated_at =? WHERE message_id=? AND workspace_id=? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDeckComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE filedeck_meta SET comments =?,updated_at =? WHERE message_id =? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDeckFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE filedeck_meta SET filename=?, updated_at =? WHERE message_id = ? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorkspaceFileDeckMeta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM filedeck_meta WHERE workspace_id =?";
        return _query;
      }
    };
  }

  /**
   * On a conflict the exception is thrown before setTransactionSuccessful, so endTransaction rolls
   * the insert back.
   */
  @Override
  public void insert(final FileDeckMeta group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileDeckMeta.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction. If one row fails, none of the list is kept.
   */
  @Override
  public void insertAll(final List<FileDeckMeta> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileDeckMeta_1.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FileDeckMeta group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows changed is discarded. Updating an entity that has no stored row does
      // nothing and raises no error.
      __updateAdapterOfFileDeckMeta.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFileDeckTags(final String tags, final int message_id,
      final String workspace_id, final String updated_at) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound in SQL order (tags, updated_at, message_id, workspace_id), not in the
    // method's parameter order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDeckTags.acquire();
    int _argIndex = 1;
    if (tags == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tags);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, message_id);
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    __db.beginTransaction();
    try {
      // The number of affected rows is ignored, so a call with no matching row completes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the shared statement goes back to the
      // pool even when the update throws.
      __preparedStmtOfUpdateFileDeckTags.release(_stmt);
    }
  }

  @Override
  public void updateFileDeckComments(final String comments, final int message_id,
      final String workspace_id, final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDeckComments.acquire();
    int _argIndex = 1;
    if (comments == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, comments);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, message_id);
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileDeckComments.release(_stmt);
    }
  }

  /**
   * updated_at comes second among the parameters here, unlike the tags and comments updates. The
   * bind order still follows the SQL.
   */
  @Override
  public void updateFileDeckFileName(final String filename, final String updated_at,
      final int message_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDeckFileName.acquire();
    int _argIndex = 1;
    if (filename == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filename);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, message_id);
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileDeckFileName.release(_stmt);
    }
  }

  /**
   * Deletes every meta row of the workspace in one statement. A null workspace_id matches nothing.
   */
  @Override
  public void removeWorkspaceFileDeckMeta(final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorkspaceFileDeckMeta.acquire();
    int _argIndex = 1;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveWorkspaceFileDeckMeta.release(_stmt);
    }
  }

  @Override
  public String getTheMaxFileDeckUpdateTime(final String workspace_id) {
    // The query has no MAX or ORDER BY. It returns updated_at from whichever matching row SQLite
    // yields first, and null when no row matches or that value is null.
    final String _sql = "SELECT updated_at from filedeck_meta WHERE workspace_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the pooled query released in finally, on both the found and the
    // not-found paths.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkMessageIdExists(final int message_id, final String workspace_id) {
    // Returns the stored message_id of the match, or 0 when nothing matches. A row whose
    // message_id is 0 therefore looks the same as no row.
    final String _sql = "SELECT message_id from filedeck_meta WHERE message_id = ? AND workspace_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, message_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTheFileDeckTags(final int message_id, final String workspace_id) {
    // Returns null both when no row matches and when the matched row's tags are null. Callers
    // cannot tell these two cases apart.
    final String _sql = "SELECT tags FROM filedeck_meta WHERE message_id = ? AND workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, message_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds workspace_id first and then one placeholder per id. For example, 3 ids give "IN (?,?,?)"
   * and 4 arguments in total.
   */
  @Override
  public List<String> getTheFileDeckTagsList(final List<String> message_id,
      final String workspace_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT tags FROM filedeck_meta WHERE  workspace_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND message_id IN (");
    // With an empty list the IN clause has no placeholders and only the workspace is bound.
    final int _inputSize = message_id.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    for (String _item : message_id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Results follow the cursor's row order, not the order of the given ids. An id with no
      // matching row adds nothing, and a row whose tags are null adds a null entry.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTheFileDeckComments(final int message_id, final String workspace_id) {
    // Like the tags lookup, null means either no matching row or stored null comments.
    final String _sql = "SELECT comments FROM filedeck_meta WHERE message_id=? AND workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, message_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RecentList>> getTheRecentList(final String user_id,
      final String workspace_id, final String users, final String orange) {
    // Seven placeholders, in text order: the sender test in the first CASE, the sender and
    // receiver tests in the user join, the group member's user_id, the workspace, then the two
    // "receiver IN (?)" tests. The second CASE compares sender_id with a literal, not a
    // placeholder, so it takes no argument.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,CASE WHEN sender_id = 1 and m.is_group = 0 THEN (receiver_id || \"-\" || m.is_group) WHEN m.is_group = 1 THEN (m.receiver_id || \"-\" || m.is_group) ELSE sender_id END as concat_id,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? group by concat_id HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (?)) OR (orange IN (0) AND receiver IN (?))))))  ORDER BY m.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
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
    // The orange list goes to placeholder 6 and users to placeholder 7. This is the reverse of the
    // method's parameter order, so swapping these binds swaps which receivers pass the orange and
    // non-orange filters.
    _argIndex = 6;
    // Each IN (?) has a single placeholder, so the whole string is matched as one value against
    // receiver.
    if (orange == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orange);
    }
    _argIndex = 7;
    if (users == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, users);
    }
    // The query runs again whenever messenger, user, messenger_group or group_members is
    // invalidated. A table used by the SQL but missing from this array would not refresh the
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // The callable reuses the same bound statement on every refresh. That is why the statement
        // is released only in finalize, not after the first query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // Columns are read by position, so the SELECT list order is part of the contract.
            // Column 1 (concat_id) is used only for grouping and is skipped. receiver is cast to
            // char in SQL but read back here as a long.
            _tmpReceiver = _cursor.getLong(0);
            final int _tmpMessage_status;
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
            final int _tmpUnread_messages;
            _tmpUnread_messages = _cursor.getInt(17);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(18);
            final int _tmpRespondlater_count;
            _tmpRespondlater_count = _cursor.getInt(19);
            final String _tmpEntity_name;
            if (_cursor.isNull(20)) {
              _tmpEntity_name = null;
            } else {
              _tmpEntity_name = _cursor.getString(20);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(21)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(21);
            }
            final String _tmpEntity_avatar;
            if (_cursor.isNull(22)) {
              _tmpEntity_avatar = null;
            } else {
              _tmpEntity_avatar = _cursor.getString(22);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(23);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(24);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(25);
            final String _tmpSender_name;
            if (_cursor.isNull(26)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(26);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(27);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(28);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(29);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(30);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(31);
            final String _tmpTypingText;
            if (_cursor.isNull(32)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(32);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(33);
            // Neither value is selected by the query, so every RecentList built here has both set
            // to null.
            final String _tmpContact_profile_img = null;
            final String _tmpContact_display_name = null;
            // The constructor argument order differs from the column order. Any new column has to
            // be placed by the constructor's signature, not by its cursor index.
            _item = new RecentList(_tmpId,_tmpReceiver,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRespondlater_count,_tmpMuted,_tmpFavourite,_tmpEntity_type,_tmpMessage_status,_tmpOrange,_tmpUserstatus,_tmpGroup_type,_tmpMessage,_tmpCreated_at,_tmpEntity_name,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspace_id,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpContact_profile_img,_tmpContact_display_name,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is finalized, so it stays held for as
      // long as the LiveData keeps the callable alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
