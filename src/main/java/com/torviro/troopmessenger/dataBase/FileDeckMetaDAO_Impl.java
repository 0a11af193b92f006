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
import com.torviro.troopmessenger.FileDeck.Model.CommentModel;
import java.util.Iterator;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import java.util.Collections;

/**
 * Room access to the filedeck_meta table: inserts, whole-row updates, single-column updates keyed
 * by message and workspace, lookups, and a recent-conversation query over the messenger tables.
 * Every write runs in its own transaction.
 *
 * Room DAO for the recent-chat list. Each method builds one query over messages joined with file
 * metadata, users, groups and group membership. It returns LiveData that runs the query again
 * whenever any of those tables changes.
 *
 * Room DAO behind the recent-conversation list: one row per conversation, newest first, built from
 * messages joined to file metadata, users and groups. Each query returns LiveData that runs the
 * query again when a watched table changes.
 *
 * Implements FileDeckMetaDAO on Room. Each query returns one RecentList per conversation key as
 * LiveData that re-runs when a listed table changes. The queries differ only in how direct chats
 * are filtered and whether a search value is bound.
 *
 * Room DAO implementation of FileDeckMetaDAO. Each method builds and binds its statement once per
 * call and returns LiveData that Room re-evaluates when the tables it names change.
 *
 * DAO over the messenger, user, group_members and messenger_group tables that builds the "recent"
 * list of direct chats and groups. Each row carries the latest qualifying message per conversation
 * and maps to one RecentList.
 *
 * Room DAO implementation. Both queries build a "recent" list: one row per direct conversation
 * plus one row per group. Each row is restricted to message types 1, 23 and 28, and the result is
 * wrapped in LiveData so it refreshes when the underlying tables change.
 *
 * Implements FileDeckMetaDAO over Room. Each query returns one row per conversation in a
 * workspace. First come the one-to-one rows, each holding the latest qualifying message per user
 * pair. Then come the group rows, each holding the latest qualifying message per group the user
 * belongs to. Every row is mapped to RecentList.
 *
 * Room implementation of FileDeckMetaDAO. The recent-list query maps each result row onto a
 * RecentList object; columns missing from the result fall back to 0 or null.
 */
// Generated DAO implementation. The recent-conversations queries here turn each
// result row into a RecentList entry wrapped in LiveData.
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  /**
   * The database whose invalidation tracker drives every LiveData result in this class; each query
   * below runs against it.
   *
   * Database every query runs on. Its invalidation tracker decides when each LiveData queries
   * again.
   *
   * Database every query runs against; its invalidation tracker drives the LiveData refreshes.
   *
   * All queries and invalidation tracking go through this database.
   */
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
    // The query returns the greatest updated_at among the matching rows, and null when no row
    // matches or every value is null.
    final String _sql = "SELECT MAX(updated_at) from filedeck_meta WHERE workspace_id= ?";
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

  @Override
  public LiveData<List<RecentList>> fetchListWithUserWithSearchNew(final String workspace_id,
      final String lower, final String user_id, final String searchText) {
    // The CASE folds both directions of a direct chat into one key. With user_id 5, a message 5→9
    // and a message 9→5 both give receiver "9", and a group message gives its group id. GROUP BY
    // receiver with a single MAX(created_at) makes SQLite take the other bare m columns from the
    // newest message in each group. HAVING keeps every group row, but keeps a direct row only when
    // its orange is 0 or 1. When no user row matched, orange is null and the row is dropped.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by receiver  HAVING (entity_type=1 OR (((entity_type=0) AND ((orange IN (1) ) OR (orange IN (0) ))))) ORDER BY m.created_at DESC";
    // There are seven slots, one per ? in _sql, and the count has to change along with the SQL
    // text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    // Values bind by position, not by name: 1 user_id, 2 lower, 3 to 5 user_id, 6 workspace_id, 7
    // searchText. This follows the order the placeholders appear in _sql, so moving any ? in the
    // text shifts every binding after it.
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
    // The seventh placeholder is compared with no column. SQLite takes the bound value itself as
    // the join condition, so a null here lets no row through.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The query re-runs whenever any of these five tables is written. A table newly joined in the
    // SQL must be added here, or writes to it will not refresh the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // This runs on each refresh with the same bound statement. The cursor is closed in finally
        // even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are fixed positions in the SELECT list, not looked up by name. Inserting or
          // reordering a selected column means renumbering all of these and the reads below.
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          // getCount only sizes the list. An empty cursor yields an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // receiver is the text made by cast(... as char), and getLong parses it back: "9"
            // becomes 9.
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            // group_type comes from the left-joined group table and is null for direct chats. A
            // SQLite cursor reads that null as 0 here.
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              // created_at is the group's MAX(m.created_at), which is the same row whose other m
              // columns were picked.
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            // edited_filename is wrapped in IFNULL(..., ''), so a message with no filedeck_meta
            // row yields an empty string rather than null.
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            // This column is lower() of the bound lower argument, so it is identical on every row.
            // A null argument gives null.
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            // The three counters come from the user row for direct chats and from the group row
            // otherwise, through IFNULL.
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            // muted, favourite and orange follow the same IFNULL rule: the user row first, then
            // the group row.
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            // sender_name prefers the joined chat partner's name and falls back to the
            // inner-joined sender u1, so it is null only when u1.name is null.
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            // onlinestatus, onCallStatus, isBurnoutUser, isTyping, typingText and isYouTubeUrl are
            // constants in the SELECT (2, 0, 0, 0, '' and 0), not stored values.
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            // Arguments follow the RecentList constructor's order, which differs from the column
            // order above. They are matched by position, so swapping two values of the same type
            // still compiles.
            _item = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of this LiveData reuses the same bound statement. It is returned to Room's
      // pool only when the callable is garbage-collected, never after a single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query as fetchListWithUserWithSearchNew without the search value. Direct chats with
   * orange 1 are kept only when their receiver is in orange; those with orange 0 are always kept.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrange(final String workspace_id,
      final String lower, final String user_id, final List<String> orange) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT distinct CASE WHEN sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(");
    _stringBuilder.append("?");
    // When user_id is neither sender nor receiver of a direct message, the CASE yields null and no
    // user row joins. The IFNULL columns then fall through to the group side, which is also null
    // for direct chats.
    _stringBuilder.append(") as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.receiver_id = u.user_id WHEN m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ");
    _stringBuilder.append("?");
    // These terms sit in the ON clause of an inner join, so they filter rows exactly as a WHERE
    // clause would. The workspace, status and message_type limits therefore apply to every result
    // row.
    _stringBuilder.append(" AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (");
    // orange must not be null, because size() is called on it. With an empty list the SQL ends up
    // with "receiver IN ()", which SQLite evaluates as false, so no direct chat with orange 1 is
    // returned.
    final int _inputSize = orange.size();
    // receiver is text produced by the cast, and the list items bind as text, so matching is by
    // exact string: "9" matches receiver 9, but "09" does not.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0)))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Six fixed placeholders come before the list. With three ids the statement has 9 slots, and
    // the ids take slots 7, 8 and 9.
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
    // Items bind in list order starting at slot 7. A null item binds NULL, which never equals
    // receiver, so it matches no conversation.
    for (String _item_1 : orange) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_2;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            _item_2 = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As above, the statement stays bound for all re-runs and goes back to the pool only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Combines the other two: it binds the search value as in fetchListWithUserWithSearchNew and
   * filters by the orange list as in fetchListWithOrange.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrangeWithSearch(final String workspace_id,
      final String lower, final String user_id, final List<String> orange,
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
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ");
    // This ? appears before the IN list in the text, so searchText binds at 7 and the list items
    // start at 8.
    _stringBuilder.append("?");
    _stringBuilder.append(" group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (");
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0)))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Seven fixed placeholders come before the list. With two ids the statement has 9 slots, and
    // the ids take slots 8 and 9.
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
    // As in fetchListWithUserWithSearchNew, this value stands alone as a condition, and null
    // filters out every row.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 8;
    // Items bind in list order starting at slot 8. A null item binds NULL and matches no
    // conversation.
    for (String _item_1 : orange) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_2;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            _item_2 = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As above, the statement stays bound for all re-runs and goes back to the pool only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists recent conversations in one workspace, one row per chat and newest first. Each row
   * carries the file deck filename of the message when one exists.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrangeWithSearchNew(final String workspace_id,
      final String searchString, final String loggedInUserId, final String filterText) {
    // receiver is the other party's id for direct chats and the group id for group chats, so GROUP
    // BY receiver leaves one row per conversation. With a single MAX() in SQLite, the bare columns
    // come from the row holding the latest created_at, so message and status describe the newest
    // message. HAVING keeps group rows and direct rows whose orange is 0 or 1. A direct row with
    // no matched user has a NULL orange and is dropped.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) ) OR (orange IN (0)))))) ORDER BY m.created_at DESC";
    // The seven placeholders bind in order: the logged-in user, the search text, the logged-in
    // user three more times, the workspace, then filterText.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 2;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    _argIndex = 3;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 4;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 5;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 6;
    // A null workspace_id binds NULL, and a comparison with NULL is never true, so the inner join
    // matches nothing and the list comes back empty.
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // filterText fills the standalone "AND ?" in the join condition, so its value acts directly as
    // part of that condition.
    if (filterText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterText);
    }
    // The LiveData reruns the query whenever any listed table changes. A table added to the SQL
    // must also be added here, or changes to it won't refresh the list. false means the query does
    // not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // The same bound statement is executed on every rerun. The cursor is closed in finally, so
        // a failed read does not leak it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These positions mirror the SELECT column order. Reordering or inserting a column in
          // the SQL shifts every value read below.
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfEntityId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfEntityType = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserstatus = 28;
          final int _cursorIndexOfOnlinestatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // receiver is cast to text in the SQL but read with getLong, which converts the
            // numeric string back to a number.
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            // For direct chats there is no group row, so group_type is NULL and getInt reads it as
            // 0. Other NULL integer columns read below behave the same way.
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpEntityId;
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            // IFNULL makes edited_filename an empty string when the message has no filedeck_meta
            // row, so it is not null here. The other recent-list query always returns null for it.
            final String _tmpEditedFilename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEditedFilename = null;
            } else {
              _tmpEditedFilename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            // normalized_attachment is the lowercased search argument and is identical on every
            // row.
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserstatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            // Arguments follow the RecentList constructor's order, not the column order. The
            // entity id comes from m.id. In this query onlinestatus is always 2, and the call,
            // burnout, typing and YouTube fields are always 0 or empty.
            _item = new RecentList(_tmpEntityId,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreatedAt,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEditedFilename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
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
   * Lists the comments saved against one file, matched by message_id and workspace. The comment
   * filter drops rows where that value is empty or NULL, since comparing NULL with '' is never
   * true.
   */
  @Override
  public LiveData<List<CommentModel>> getTheMyFileComments(final int fileId,
      final String workspace_id) {
    final String _sql = "SELECT comment_id,cast(comments as char) as comment,created_at FROM filedeck_meta WHERE message_id = ? and workspace_id = ? AND comment !=''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // fileId is widened to a long and compared with message_id.
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"filedeck_meta"}, false, new Callable<List<CommentModel>>() {
      @Override
      public List<CommentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommentId = 0;
          final int _cursorIndexOfComment = 1;
          final int _cursorIndexOfCreatedAt = 2;
          final List<CommentModel> _result = new ArrayList<CommentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommentModel _item;
            final String _tmpCommentId;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpCommentId = null;
            } else {
              _tmpCommentId = _cursor.getString(_cursorIndexOfCommentId);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            // CommentModel takes the comment text first, then the id and the creation time.
            _item = new CommentModel(_tmpComment,_tmpCommentId,_tmpCreatedAt);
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
   * Gives the tags text of one file, matched by message_id and workspace.
   */
  @Override
  public LiveData<String> getTheMyFileTags(final int fileId, final String workspace_id) {
    final String _sql = "SELECT tags FROM filedeck_meta WHERE message_id =? AND workspace_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"filedeck_meta"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first matching row is read. The LiveData emits null both when no row matches
          // and when tags is NULL, so a caller cannot tell the two cases apart.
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists recent one-to-one and group conversations in one workspace, newest first. orangeHolderId
   * limits which orange direct contacts may appear.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentWithOrangeFileDek(final String workspace_id,
      final String search, final String loggedInUserId, final List<String> orangeHolderId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // receiver is always the other party. When the sender row u is the logged-in user, the
    // receiver row u1 supplies the id; otherwise the sender does. Each CASE WHEN m.sender_id = ?
    // below applies the same rule to pick that party's counts, name, avatar and flags.
    _stringBuilder.append("SELECT CASE WHEN u.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char)  END AS receiver,m.status as message_status, null as edited_filename, lower(");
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
    // concat_id puts the smaller id first. Sender 7 to receiver 3 and sender 3 to receiver 7 both
    // give "3-7", which makes one group per direct conversation whichever way the messages went.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    // NOT IN (0,'0') excludes a zero status whether it is stored as an integer or as text.
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // Direct rows survive only with a non-null entity_name and userstatus 1. They then also need
    // orange 0, or orange 1 with the other party's id in orangeHolderId.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1) AND receiver IN (");
    // orangeHolderId must not be null, since size() is read here. One placeholder is appended per
    // entry, so the SQL text itself changes with the list length.
    final int _inputSize = orangeHolderId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Both UNION ALL branches must return the same columns in the same order, because the cursor
    // reads them by fixed position. The final ORDER BY sorts the combined result, not just the
    // group branch.
    _stringBuilder.append(")) OR (orange IN (0))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    // Group rows appear only for active groups where the logged-in user's membership status is not
    // 2.
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    // The group branch groups by g.group_id, giving one row per group with its latest message, and
    // supplies fixed or NULL values for the columns only the direct branch fills.
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) GROUP BY g.group_id HAVING entity_type = 1   ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Sixteen placeholders come before the IN list and two after it, so the count is 18 plus the
    // list size. With three ids that is 21 arguments.
    final int _argCount = 18 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 4;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 5;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 6;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 7;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 8;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 9;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 10;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 11;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 12;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 13;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 14;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 15;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The IN list takes positions 17 through 16 plus its size, so three ids bind at 17, 18 and 19.
    // A null entry binds as NULL, which the IN test never matches.
    _argIndex = 17;
    for (String _item : orangeHolderId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The two trailing arguments move with the list length. With three ids the group member user
    // binds at 20 and the workspace at 21. An empty list appends no placeholders, so they take 17
    // and 18.
    _argIndex = 17 + _inputSize;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 18 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // filedeck_meta is not watched because this query does not read it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          // edited_filename and normalized_attachment sit earlier here than in the other
          // recent-list query, so the two position tables cannot be swapped.
          final int _cursorIndexOfEditedFilename = 2;
          final int _cursorIndexOfNormalizedAttachment = 3;
          final int _cursorIndexOfWorkspaceId = 4;
          final int _cursorIndexOfAttachment = 5;
          final int _cursorIndexOfGroupType = 6;
          final int _cursorIndexOfMessageId = 7;
          final int _cursorIndexOfEntityId = 8;
          final int _cursorIndexOfSenderId = 9;
          final int _cursorIndexOfReceiverId = 10;
          final int _cursorIndexOfEntityType = 11;
          final int _cursorIndexOfIsRead = 12;
          final int _cursorIndexOfIsDelivered = 13;
          final int _cursorIndexOfIsSync = 14;
          final int _cursorIndexOfMessageType = 15;
          final int _cursorIndexOfMessage = 16;
          final int _cursorIndexOfCreatedAt = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserstatus = 28;
          final int _cursorIndexOfOnlinestatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpEditedFilename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEditedFilename = null;
            } else {
              // edited_filename is always NULL in this query, so this is always null.
              _tmpEditedFilename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              // normalized_attachment is the lowercased search text for direct rows and NULL for
              // group rows.
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpEntityId;
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserstatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            _item = new RecentList(_tmpEntityId,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreatedAt,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEditedFilename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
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

  /**
   * Runs a caller-supplied query and returns the mapped rows as observable data. The mapping runs
   * again each time one of the observed tables changes while the LiveData is active.
   */
  @Override
  public LiveData<List<RecentList>> fetchRecentTmList(SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // Only writes to these five tables make the LiveData run the query again. The query text comes
    // from the caller and is not parsed, so if it reads any other table, changes there will not
    // refresh observers. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","messenger_group","group_members","filedeck_meta"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // No cancellation signal is passed, so once a run has started it reads the whole result
        // set.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for a column the query did not select, instead of throwing.
          // So the caller's query may select any subset of these columns, and every read below
          // checks for -1 first.
          final int _cursorIndexOfID = CursorUtil.getColumnIndex(_cursor, "ID");
          final int _cursorIndexOfReceiver = CursorUtil.getColumnIndex(_cursor, "receiver");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(_cursor, "message_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndex(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndex(_cursor, "receiver_id");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndex(_cursor, "is_read");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndex(_cursor, "is_delivered");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndex(_cursor, "is_sync");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndex(_cursor, "message_type");
          final int _cursorIndexOfUnreadMessages = CursorUtil.getColumnIndex(_cursor, "unread_messages");
          final int _cursorIndexOfUnreadReadReceipt = CursorUtil.getColumnIndex(_cursor, "unread_read_receipt");
          final int _cursorIndexOfRespondLaterCount = CursorUtil.getColumnIndex(_cursor, "respondlater_count");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndex(_cursor, "muted");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndex(_cursor, "favourite");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndex(_cursor, "entity_type");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndex(_cursor, "message_status");
          final int _cursorIndexOfOrange = CursorUtil.getColumnIndex(_cursor, "orange");
          final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndex(_cursor, "userstatus");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndex(_cursor, "group_type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
          final int _cursorIndexOfEntityName = CursorUtil.getColumnIndex(_cursor, "entity_name");
          final int _cursorIndexOfSearchString = CursorUtil.getColumnIndex(_cursor, "searchString");
          final int _cursorIndexOfEntityAvatar = CursorUtil.getColumnIndex(_cursor, "entity_avatar");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndex(_cursor, "sender_name");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndex(_cursor, "workspace_id");
          final int _cursorIndexOfAttachment = CursorUtil.getColumnIndex(_cursor, "attachment");
          final int _cursorIndexOfOnlinestatus = CursorUtil.getColumnIndex(_cursor, "onlinestatus");
          final int _cursorIndexOfIsBurnoutUser = CursorUtil.getColumnIndex(_cursor, "isBurnoutUser");
          final int _cursorIndexOfIsTyping = CursorUtil.getColumnIndex(_cursor, "isTyping");
          final int _cursorIndexOfTypingText = CursorUtil.getColumnIndex(_cursor, "typingText");
          final int _cursorIndexOfNormalizedAttachment = CursorUtil.getColumnIndex(_cursor, "normalized_attachment");
          final int _cursorIndexOfEditedFilename = CursorUtil.getColumnIndex(_cursor, "edited_filename");
          final int _cursorIndexOfIsYouTubeUrl = CursorUtil.getColumnIndex(_cursor, "isYouTubeUrl");
          final int _cursorIndexOfOnCallStatus = CursorUtil.getColumnIndex(_cursor, "onCallStatus");
          // The list is sized to the row count. An empty result yields an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one. The
          // loop ends when moveToNext returns false.
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpID;
            // A numeric column that is missing becomes 0. A present column holding NULL is not
            // checked and is read with getLong/getInt, so 0 can mean absent, NULL or a real zero.
            if (_cursorIndexOfID == -1) {
              _tmpID = 0;
            } else {
              _tmpID = _cursor.getLong(_cursorIndexOfID);
            }
            final long _tmpReceiver;
            if (_cursorIndexOfReceiver == -1) {
              _tmpReceiver = 0;
            } else {
              _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            }
            final long _tmpMessageId;
            if (_cursorIndexOfMessageId == -1) {
              _tmpMessageId = 0;
            } else {
              _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            }
            final long _tmpSenderId;
            if (_cursorIndexOfSenderId == -1) {
              _tmpSenderId = 0;
            } else {
              _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            }
            final long _tmpReceiverId;
            if (_cursorIndexOfReceiverId == -1) {
              _tmpReceiverId = 0;
            } else {
              _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            }
            final int _tmpIsRead;
            if (_cursorIndexOfIsRead == -1) {
              _tmpIsRead = 0;
            } else {
              _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            }
            final int _tmpIsDelivered;
            if (_cursorIndexOfIsDelivered == -1) {
              _tmpIsDelivered = 0;
            } else {
              _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            }
            final int _tmpIsSync;
            if (_cursorIndexOfIsSync == -1) {
              _tmpIsSync = 0;
            } else {
              _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            }
            final int _tmpMessageType;
            if (_cursorIndexOfMessageType == -1) {
              _tmpMessageType = 0;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final int _tmpUnreadMessages;
            if (_cursorIndexOfUnreadMessages == -1) {
              _tmpUnreadMessages = 0;
            } else {
              _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            }
            final int _tmpUnreadReadReceipt;
            if (_cursorIndexOfUnreadReadReceipt == -1) {
              _tmpUnreadReadReceipt = 0;
            } else {
              _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            }
            final int _tmpRespondLaterCount;
            if (_cursorIndexOfRespondLaterCount == -1) {
              _tmpRespondLaterCount = 0;
            } else {
              _tmpRespondLaterCount = _cursor.getInt(_cursorIndexOfRespondLaterCount);
            }
            final int _tmpMuted;
            if (_cursorIndexOfMuted == -1) {
              _tmpMuted = 0;
            } else {
              _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            }
            final int _tmpFavourite;
            if (_cursorIndexOfFavourite == -1) {
              _tmpFavourite = 0;
            } else {
              _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            }
            final int _tmpEntityType;
            if (_cursorIndexOfEntityType == -1) {
              _tmpEntityType = 0;
            } else {
              _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            }
            final int _tmpMessageStatus;
            if (_cursorIndexOfMessageStatus == -1) {
              _tmpMessageStatus = 0;
            } else {
              _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            }
            final int _tmpOrange;
            if (_cursorIndexOfOrange == -1) {
              _tmpOrange = 0;
            } else {
              _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            }
            final int _tmpUserStatus;
            if (_cursorIndexOfUserStatus == -1) {
              _tmpUserStatus = 0;
            } else {
              _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
            }
            final int _tmpGroupType;
            if (_cursorIndexOfGroupType == -1) {
              _tmpGroupType = 0;
            } else {
              _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            }
            final String _tmpMessage;
            // String columns become null both when the column is missing and when the row holds
            // NULL. Callers must handle null for every text field.
            if (_cursorIndexOfMessage == -1 || _cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursorIndexOfCreatedAt == -1 || _cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEntityName;
            if (_cursorIndexOfEntityName == -1 || _cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursorIndexOfSearchString == -1 || _cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursorIndexOfEntityAvatar == -1 || _cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final String _tmpSenderName;
            if (_cursorIndexOfSenderName == -1 || _cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpWorkspace_id;
            if (_cursorIndexOfWorkspaceId == -1 || _cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursorIndexOfAttachment == -1 || _cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            // onlinestatus sits among the string columns in constructor order but is read as an
            // int, following the same 0 default as the other numeric columns.
            final int _tmpOnlinestatus;
            if (_cursorIndexOfOnlinestatus == -1) {
              _tmpOnlinestatus = 0;
            } else {
              _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
            }
            final int _tmpIsBurnoutUser;
            if (_cursorIndexOfIsBurnoutUser == -1) {
              _tmpIsBurnoutUser = 0;
            } else {
              _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            }
            final int _tmpIsTyping;
            if (_cursorIndexOfIsTyping == -1) {
              _tmpIsTyping = 0;
            } else {
              _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            }
            final String _tmpTypingText;
            if (_cursorIndexOfTypingText == -1 || _cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final String _tmpNormalizedAttachment;
            if (_cursorIndexOfNormalizedAttachment == -1 || _cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final String _tmpEdited_filename;
            if (_cursorIndexOfEditedFilename == -1 || _cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final int _tmpIsYouTubeUrl;
            if (_cursorIndexOfIsYouTubeUrl == -1) {
              _tmpIsYouTubeUrl = 0;
            } else {
              _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            }
            final int _tmpOnCallStatus;
            if (_cursorIndexOfOnCallStatus == -1) {
              _tmpOnCallStatus = 0;
            } else {
              _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            }
            // Arguments are passed by position and must follow the order of RecentList's
            // constructor parameters. Many neighbouring values share a type (long, int or String),
            // so swapping two of them still compiles but fills the wrong fields.
            _item = new RecentList(_tmpID,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondLaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserStatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspace_id,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a read or the constructor throws
          // partway through the rows.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Every column maps to a primitive or String, so no type converters need to be registered for
   * this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
