/*
 * Stores and reads notification rows in the SQLite table notify through a RoomDatabase,
 * implementing NotifyDAO. Writes go through one of three paths: two entity adapters that bind all
 * 21 columns of a Notify, three reusable prepared statements built once in the constructor, or
 * statements compiled per call when an IN list has a variable length. Each write runs inside its
 * own transaction. Reads bind their arguments into a pooled RoomSQLiteQuery, walk a cursor into
 * Notify objects or simple values, and close the cursor and release the query in finally blocks.
 * One read returns LiveData that re-queries when the table changes, and another returns a paging
 * source over a caller-supplied query.
 */
package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torviro.troopmessenger.notify.NotifyDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle plus five statement helpers, all created in the constructor and kept
 * for the object's lifetime. Every fixed SQL string in the class names only the notify table.
 */
@SuppressWarnings("unchecked")
public final class NotifyDAO_Impl implements NotifyDAO {
  /**
   * Every method runs on this database. Its beginTransaction, setTransactionSuccessful and
   * endTransaction calls frame each write, and reaching endTransaction without
   * setTransactionSuccessful rolls the write back.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT used by insert and insertAll. The nullif(?, 0) on the first slot
   * turns an ID of 0 into NULL, so an unsaved Notify whose ID is still 0 is not written with the
   * literal key 0. OR ABORT means a constraint clash throws instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<Notify> __insertionAdapterOfNotify;

  /**
   * Builds and binds the UPDATE used by update. It rewrites every column of the row whose ID
   * equals the given object's ID, so any field left at a default in the object overwrites the
   * stored value.
   */
  private final EntityDeletionOrUpdateAdapter<Notify> __updateAdapterOfNotify;

  /**
   * Shared statement that flags as read every row of one workspace sent by anyone other than the
   * given user. Acquiring and releasing it around each use lets later calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadMessages;

  /**
   * Shared statement that rewrites sender_avatar for one sender within one workspace.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSenderAvatar;

  /**
   * Shared statement that deletes every row belonging to one workspace.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveWorkspaceNotify;

  /**
   * Wires all five helpers to the same database handle, so their statements share its connection
   * and its transactions.
   */
  public NotifyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotify = new EntityInsertionAdapter<Notify>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes: position 1 is ID and position 21 is
        // progrssvalue. bind below must follow the same order, so adding or moving a column means
        // changing both together.
        return "INSERT OR ABORT INTO `notify` (`ID`,`workspace_id`,`notify_id`,`sender_id`,`receiver_id`,`message`,`attachment`,`sender_name`,`sender_avatar`,`priority`,`is_read`,`status`,`created_at`,`updated_at`,`isMine`,`isSelected`,`isHeader`,`isBackground`,`chatTimeHeaderLable`,`isSameMember`,`progrssvalue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notify value) {
        // The ID is bound as a plain long and the query's nullif then maps 0 to NULL. For example,
        // a getID() of 0 becomes NULL while 42 stays 42.
        stmt.bindLong(1, value.getID());
        // Each nullable String column is bound with bindNull when the field is null, so bindString
        // is never handed a null value. The same test repeats for every String column below.
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        // notify_id and sender_id have no null branch; their getter results go straight to
        // bindLong as numbers.
        stmt.bindLong(3, value.getNotify_id());
        stmt.bindLong(4, value.getSender_id());
        if (value.getReceiver_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReceiver_id());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getAttachment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttachment());
        }
        if (value.getSender_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSender_name());
        }
        if (value.getSender_avatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender_avatar());
        }
        stmt.bindLong(10, value.getPriority());
        // The flag-like fields is_read, isMine, isSelected, isHeader, isBackground and
        // isSameMember are stored as integers through bindLong. The readers below get them back
        // with getInt.
        stmt.bindLong(11, value.is_read());
        stmt.bindLong(12, value.getStatus());
        if (value.getCreated_at() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdated_at());
        }
        stmt.bindLong(15, value.isMine());
        stmt.bindLong(16, value.isSelected());
        stmt.bindLong(17, value.isHeader());
        stmt.bindLong(18, value.isBackground());
        if (value.getChatTimeHeaderLable() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChatTimeHeaderLable());
        }
        stmt.bindLong(20, value.isSameMember());
        if (value.getProgrssvalue() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getProgrssvalue());
        }
      }
    };
    this.__updateAdapterOfNotify = new EntityDeletionOrUpdateAdapter<Notify>(__db) {
      @Override
      public String createQuery() {
        // SET lists all 21 columns including ID, and WHERE ID = ? is the 22nd slot. ID is both
        // written and matched, and since both slots get the same value the stored ID stays
        // unchanged.
        return "UPDATE OR ABORT `notify` SET `ID` = ?,`workspace_id` = ?,`notify_id` = ?,`sender_id` = ?,`receiver_id` = ?,`message` = ?,`attachment` = ?,`sender_name` = ?,`sender_avatar` = ?,`priority` = ?,`is_read` = ?,`status` = ?,`created_at` = ?,`updated_at` = ?,`isMine` = ?,`isSelected` = ?,`isHeader` = ?,`isBackground` = ?,`chatTimeHeaderLable` = ?,`isSameMember` = ?,`progrssvalue` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notify value) {
        // Slots 1 to 21 mirror the insert's bind exactly but without nullif, so here an ID of 0 is
        // written as 0.
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getNotify_id());
        stmt.bindLong(4, value.getSender_id());
        if (value.getReceiver_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReceiver_id());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getAttachment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttachment());
        }
        if (value.getSender_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSender_name());
        }
        if (value.getSender_avatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender_avatar());
        }
        stmt.bindLong(10, value.getPriority());
        stmt.bindLong(11, value.is_read());
        stmt.bindLong(12, value.getStatus());
        if (value.getCreated_at() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdated_at());
        }
        stmt.bindLong(15, value.isMine());
        stmt.bindLong(16, value.isSelected());
        stmt.bindLong(17, value.isHeader());
        stmt.bindLong(18, value.isBackground());
        if (value.getChatTimeHeaderLable() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChatTimeHeaderLable());
        }
        stmt.bindLong(20, value.isSameMember());
        if (value.getProgrssvalue() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getProgrssvalue());
        }
        // The 22nd slot fills the WHERE clause. Binding the object's own ID again selects the row
        // to change, so a Notify whose ID is not stored updates no rows and throws nothing.
        stmt.bindLong(22, value.getID());
      }
    };
    this.__preparedStmtOfUpdateUnreadMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Under SQL comparison rules, a NULL workspace id or user id makes the condition unknown
        // for every row, so passing null for either argument changes nothing.
        final String _query = "UPDATE notify SET is_read = 1 WHERE workspace_id=? AND sender_id!=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSenderAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the avatar on every stored row of one sender in one workspace, so older
        // notifications from that sender carry the new avatar too.
        final String _query = "UPDATE notify SET sender_avatar=? WHERE sender_id=? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorkspaceNotify = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null id deletes nothing, since workspace_id = NULL is never true.
        final String _query = "DELETE FROM notify WHERE workspace_id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one Notify inside its own transaction. If the insert throws, the finally block ends
   * the transaction without marking it successful, so nothing is kept.
   */
  @Override
  public void insert(final Notify data) {
    // Throws if called inside a suspending, coroutine-based transaction, where this blocking call
    // must not run. The same guard opens every method here except the LiveData and paging reads.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotify.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction. With rows A, B and C where B breaks a constraint,
   * the abort throws at B and the rollback also drops A, leaving the table as it was before the
   * call.
   */
  @Override
  public void insertAll(final List<Notify> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotify.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Notify data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the stored row by data's ID; handle returns a changed-row count that this method
      // discards.
      __updateAdapterOfNotify.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks as read every incoming row of the workspace in one statement. The two arguments fill the
   * workspace slot and the excluded-sender slot in that order.
   */
  @Override
  public void updateUnreadMessages(final String workspace_id, final String workspace_userid) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement may be shared with other calls. Bindings are set before the
    // transaction opens, and the statement is given back in the finally block whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadMessages.acquire();
    int _argIndex = 1;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_userid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_userid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed to another caller while
      // this one is still using it.
      __preparedStmtOfUpdateUnreadMessages.release(_stmt);
    }
  }

  /**
   * Binds avatar, sender id and workspace id into slots 1 to 3 in the order the SET and WHERE
   * clauses name them. A null avatar clears the stored avatar, while a null id in either later
   * slot matches no row.
   */
  @Override
  public void updateSenderAvatar(final String avatar, final String sender_id,
      final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSenderAvatar.acquire();
    int _argIndex = 1;
    if (avatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, avatar);
    }
    _argIndex = 2;
    if (sender_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sender_id);
    }
    _argIndex = 3;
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
      __preparedStmtOfUpdateSenderAvatar.release(_stmt);
    }
  }

  @Override
  public void removeWorkspaceNotify(final String workspace_id) {
    // Follows the same order as the other shared-statement writes: assert, acquire, bind, execute
    // in a transaction, then release.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorkspaceNotify.acquire();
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
      __preparedStmtOfRemoveWorkspaceNotify.release(_stmt);
    }
  }

  /**
   * Returns one NotifyDataModel per distinct workspace_id, paired with that workspace's greatest
   * updated_at. Rows with a NULL workspace_id form a group of their own, so one entry can carry a
   * null workspace id.
   */
  @Override
  public List<NotifyDataModel> fetchNotifyUpdatedData() {
    // max on updated_at compares the stored text rather than parsed times, so it returns the
    // largest string in the group. max skips NULLs and gives NULL only when every updated_at in
    // the group is NULL.
    final String _sql = "SELECT workspace_id,max(updated_at) as updated_at FROM notify GROUP BY workspace_id";
    // Zero arguments: the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction and without copying the cursor, so the cursor must be closed in
    // the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the cursor's row count, and an empty table yields an empty list,
      // not null.
      final List<NotifyDataModel> _result = new ArrayList<NotifyDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotifyDataModel _item;
        final String _tmpWorkspace_id;
        // Columns are read by position, 0 for workspace_id and 1 for updated_at, which holds only
        // while the SELECT list keeps that order.
        if (_cursor.isNull(0)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(0);
        }
        final String _tmpUpdated_at;
        if (_cursor.isNull(1)) {
          _tmpUpdated_at = null;
        } else {
          _tmpUpdated_at = _cursor.getString(1);
        }
        _item = new NotifyDataModel(_tmpWorkspace_id,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even when a read throws, so the
      // query object returns to the pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a notification by notify_id within one workspace and maps the first matching row to a
   * Notify, or returns null when no row matches.
   */
  @Override
  public Notify fetchNotify(final long notify_id, final String workspace_id) {
    // Both conditions must hold, and a null workspace_id matches nothing, so the method then
    // returns null.
    final String _sql = "SELECT * FROM notify WHERE notify_id =? AND workspace_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notify_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow makes a missing column fail at once. The lenient converter near the
      // end of the class substitutes defaults instead.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeader");
      final int _cursorIndexOfIsBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackground");
      final int _cursorIndexOfChatTimeHeaderLable = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimeHeaderLable");
      final int _cursorIndexOfIsSameMember = CursorUtil.getColumnIndexOrThrow(_cursor, "isSameMember");
      final int _cursorIndexOfProgrssvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "progrssvalue");
      final Notify _result;
      // Only the first row is mapped. If several rows share this notify_id and workspace, the rest
      // are ignored, and with no ORDER BY the query does not fix which one comes first.
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        // Numeric columns are read with no isNull check, unlike the String columns, which become
        // null when stored as NULL.
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpNotify_id;
        _tmpNotify_id = _cursor.getLong(_cursorIndexOfNotifyId);
        final long _tmpSender_id;
        _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
        final String _tmpReceiver_id;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmpReceiver_id = null;
        } else {
          _tmpReceiver_id = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAttachment;
        if (_cursor.isNull(_cursorIndexOfAttachment)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
        }
        final String _tmpSender_name;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSender_name = null;
        } else {
          _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
        }
        final String _tmpSender_avatar;
        if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
          _tmpSender_avatar = null;
        } else {
          _tmpSender_avatar = _cursor.getString(_cursorIndexOfSenderAvatar);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmp_is_read;
        _tmp_is_read = _cursor.getInt(_cursorIndexOfIsRead);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpCreated_at;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpUpdated_at;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdated_at = null;
        } else {
          _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        final int _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        final int _tmpIsHeader;
        _tmpIsHeader = _cursor.getInt(_cursorIndexOfIsHeader);
        final int _tmpIsBackground;
        _tmpIsBackground = _cursor.getInt(_cursorIndexOfIsBackground);
        final String _tmpChatTimeHeaderLable;
        if (_cursor.isNull(_cursorIndexOfChatTimeHeaderLable)) {
          _tmpChatTimeHeaderLable = null;
        } else {
          _tmpChatTimeHeaderLable = _cursor.getString(_cursorIndexOfChatTimeHeaderLable);
        }
        final int _tmpIsSameMember;
        _tmpIsSameMember = _cursor.getInt(_cursorIndexOfIsSameMember);
        final String _tmpProgrssvalue;
        if (_cursor.isNull(_cursorIndexOfProgrssvalue)) {
          _tmpProgrssvalue = null;
        } else {
          _tmpProgrssvalue = _cursor.getString(_cursorIndexOfProgrssvalue);
        }
        // Constructor arguments follow the table's column order, the same order the insert binds
        // them in.
        _result = new Notify(_tmpID,_tmpWorkspace_id,_tmpNotify_id,_tmpSender_id,_tmpReceiver_id,_tmpMessage,_tmpAttachment,_tmpSender_name,_tmpSender_avatar,_tmpPriority,_tmp_is_read,_tmpStatus,_tmpCreated_at,_tmpUpdated_at,_tmpIsMine,_tmpIsSelected,_tmpIsHeader,_tmpIsBackground,_tmpChatTimeHeaderLable,_tmpIsSameMember,_tmpProgrssvalue);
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
   * Collects the notify_id of every unread row (is_read = 0) in the workspace that was not sent by
   * the given user. There is no ORDER BY, so the order is whatever SQLite returns.
   */
  @Override
  public List<Long> fetchUnreadNotify(final String workspace_id, final String workspace_userid) {
    // A null user id makes sender_id!=NULL unknown for every row, which gives an empty list.
    final String _sql = "SELECT notify_id FROM notify WHERE workspace_id=? AND sender_id!=? AND is_read = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL notify_id is kept as a null element rather than skipped, so callers that unbox
        // the list must allow for it.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to five of the given user's own status 1 messages in a workspace, one per distinct
   * message text, newest notify_id first.
   */
  @Override
  public List<Notify> fetchSelfNotifyMessages(final String workspace_id,
      final String workspace_userid) {
    // The inner query keeps, for each distinct message text, the largest notify_id among the
    // user's status 1 rows in the workspace. The join is on notify_id alone, so the outer filters
    // repeat the conditions to keep out rows of another workspace or sender that share an id.
    // Example: message A with ids 3 and 7 plus message B with id 5 gives the rows with ids 7 and
    // 5, in that order.
    final String _sql = "SELECT n1.* FROM notify as n1 INNER JOIN (SELECT MAX(notify_id) as notify_id FROM notify WHERE workspace_id=? AND sender_id=? AND status=1 GROUP BY message) as n2 ON n1.notify_id = n2.notify_id WHERE workspace_id =? AND sender_id=? AND status = 1 GROUP BY message ORDER BY n1.notify_id DESC  limit 5";
    // Four slots: the inner query takes workspace then user in slots 1 and 2, and the outer WHERE
    // takes them again in slots 3 and 4, so each argument is bound twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 4;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeader");
      final int _cursorIndexOfIsBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackground");
      final int _cursorIndexOfChatTimeHeaderLable = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimeHeaderLable");
      final int _cursorIndexOfIsSameMember = CursorUtil.getColumnIndexOrThrow(_cursor, "isSameMember");
      final int _cursorIndexOfProgrssvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "progrssvalue");
      // Rows arrive already sorted by notify_id descending, and the returned list keeps that
      // order.
      final List<Notify> _result = new ArrayList<Notify>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notify _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpNotify_id;
        _tmpNotify_id = _cursor.getLong(_cursorIndexOfNotifyId);
        final long _tmpSender_id;
        _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
        final String _tmpReceiver_id;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmpReceiver_id = null;
        } else {
          _tmpReceiver_id = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAttachment;
        if (_cursor.isNull(_cursorIndexOfAttachment)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
        }
        final String _tmpSender_name;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSender_name = null;
        } else {
          _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
        }
        final String _tmpSender_avatar;
        if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
          _tmpSender_avatar = null;
        } else {
          _tmpSender_avatar = _cursor.getString(_cursorIndexOfSenderAvatar);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmp_is_read;
        _tmp_is_read = _cursor.getInt(_cursorIndexOfIsRead);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpCreated_at;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpUpdated_at;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdated_at = null;
        } else {
          _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        final int _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        final int _tmpIsHeader;
        _tmpIsHeader = _cursor.getInt(_cursorIndexOfIsHeader);
        final int _tmpIsBackground;
        _tmpIsBackground = _cursor.getInt(_cursorIndexOfIsBackground);
        final String _tmpChatTimeHeaderLable;
        if (_cursor.isNull(_cursorIndexOfChatTimeHeaderLable)) {
          _tmpChatTimeHeaderLable = null;
        } else {
          _tmpChatTimeHeaderLable = _cursor.getString(_cursorIndexOfChatTimeHeaderLable);
        }
        final int _tmpIsSameMember;
        _tmpIsSameMember = _cursor.getInt(_cursorIndexOfIsSameMember);
        final String _tmpProgrssvalue;
        if (_cursor.isNull(_cursorIndexOfProgrssvalue)) {
          _tmpProgrssvalue = null;
        } else {
          _tmpProgrssvalue = _cursor.getString(_cursorIndexOfProgrssvalue);
        }
        _item = new Notify(_tmpID,_tmpWorkspace_id,_tmpNotify_id,_tmpSender_id,_tmpReceiver_id,_tmpMessage,_tmpAttachment,_tmpSender_name,_tmpSender_avatar,_tmpPriority,_tmp_is_read,_tmpStatus,_tmpCreated_at,_tmpUpdated_at,_tmpIsMine,_tmpIsSelected,_tmpIsHeader,_tmpIsBackground,_tmpChatTimeHeaderLable,_tmpIsSameMember,_tmpProgrssvalue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData of at most two unread, status 1 notifications from other senders in the
   * workspace. The highest priority comes first and, within a priority, the greatest created_at
   * text.
   */
  @Override
  public LiveData<List<Notify>> fetchRecentnotifies(final String workspace_id,
      final String workspace_userid) {
    // GROUP BY notify_id collapses rows that share a notify_id into one. Example: priorities 2, 1
    // and 1, where the two priority-1 rows have created_at texts b and a, returns the priority-2
    // row, then the priority-1 row with b.
    final String _sql = "SELECT * FROM notify WHERE workspace_id=? AND sender_id!=? AND status=1 AND is_read = 0 GROUP BY notify_id ORDER BY priority DESC,created_at DESC limit 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    // The arguments are bound once, before the LiveData exists, so every recompute reuses the same
    // query and bindings. The String array names notify as the table whose changes rerun the
    // Callable while the LiveData is observed, and false means the run is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"notify"}, false, new Callable<List<Notify>>() {
      @Override
      public List<Notify> call() throws Exception {
        // Each run opens and closes its own cursor but does not release the query, because the
        // next table change needs it again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfSenderAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_avatar");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfIsHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeader");
          final int _cursorIndexOfIsBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackground");
          final int _cursorIndexOfChatTimeHeaderLable = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimeHeaderLable");
          final int _cursorIndexOfIsSameMember = CursorUtil.getColumnIndexOrThrow(_cursor, "isSameMember");
          final int _cursorIndexOfProgrssvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "progrssvalue");
          final List<Notify> _result = new ArrayList<Notify>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Notify _item;
            final long _tmpID;
            _tmpID = _cursor.getLong(_cursorIndexOfID);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final long _tmpNotify_id;
            _tmpNotify_id = _cursor.getLong(_cursorIndexOfNotifyId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final String _tmpReceiver_id;
            if (_cursor.isNull(_cursorIndexOfReceiverId)) {
              _tmpReceiver_id = null;
            } else {
              _tmpReceiver_id = _cursor.getString(_cursorIndexOfReceiverId);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final String _tmpSender_name;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpSender_avatar;
            if (_cursor.isNull(_cursorIndexOfSenderAvatar)) {
              _tmpSender_avatar = null;
            } else {
              _tmpSender_avatar = _cursor.getString(_cursorIndexOfSenderAvatar);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmp_is_read;
            _tmp_is_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdated_at;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdated_at = null;
            } else {
              _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpIsMine;
            _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            final int _tmpIsHeader;
            _tmpIsHeader = _cursor.getInt(_cursorIndexOfIsHeader);
            final int _tmpIsBackground;
            _tmpIsBackground = _cursor.getInt(_cursorIndexOfIsBackground);
            final String _tmpChatTimeHeaderLable;
            if (_cursor.isNull(_cursorIndexOfChatTimeHeaderLable)) {
              _tmpChatTimeHeaderLable = null;
            } else {
              _tmpChatTimeHeaderLable = _cursor.getString(_cursorIndexOfChatTimeHeaderLable);
            }
            final int _tmpIsSameMember;
            _tmpIsSameMember = _cursor.getInt(_cursorIndexOfIsSameMember);
            final String _tmpProgrssvalue;
            if (_cursor.isNull(_cursorIndexOfProgrssvalue)) {
              _tmpProgrssvalue = null;
            } else {
              _tmpProgrssvalue = _cursor.getString(_cursorIndexOfProgrssvalue);
            }
            _item = new Notify(_tmpID,_tmpWorkspace_id,_tmpNotify_id,_tmpSender_id,_tmpReceiver_id,_tmpMessage,_tmpAttachment,_tmpSender_name,_tmpSender_avatar,_tmpPriority,_tmp_is_read,_tmpStatus,_tmpCreated_at,_tmpUpdated_at,_tmpIsMine,_tmpIsSelected,_tmpIsHeader,_tmpIsBackground,_tmpChatTimeHeaderLable,_tmpIsSameMember,_tmpProgrssvalue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, which ties its release
      // to garbage collection of the Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts the workspace's rows whose notify_id is not NULL.
   */
  @Override
  public int countOFnotify(final String workspace_id) {
    final String _sql = "SELECT count(notify_id) FROM notify WHERE workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always yields exactly one row, so a workspace with no rows
      // gives 0 through getInt here rather than through the else branch.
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

  /**
   * Returns the notify_id of an unread priority-2 row from another sender in the workspace, or 0
   * when none exists, so 0 doubles as the not-found value.
   */
  @Override
  public long fetchActiveSosNotifyRead(final String workspace_id, final String workspace_userid) {
    // With several matching rows, the lack of ORDER BY leaves it to SQLite which id comes first.
    final String _sql = "SELECT notify_id FROM notify WHERE workspace_id=? AND is_read=0 and priority=2 and sender_id!=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Only the first row's value is read; any further matches stay in the cursor and are
        // discarded when it is closed.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets status to 2 and replaces the message text for each listed notify_id in one workspace. The
   * IN list is sized to the list, so the SQL is compiled fresh on every call instead of coming
   * from a shared statement.
   */
  @Override
  public void updateMessageStatusToRecall(final List<Long> notify_id, final String workspace_id,
      final String message) {
    __db.assertNotSuspendingTransaction();
    // Example with three ids: the text becomes UPDATE notify SET status = 2,message=? WHERE
    // workspace_id =? AND notify_id IN (?,?,?), with the message in slot 1, the workspace in slot
    // 2 and the ids in slots 3 to 5.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE notify SET status = 2,message=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE workspace_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND notify_id IN (");
    // Calling size() on a null list throws NullPointerException before any SQL is built or any
    // transaction opens.
    final int _inputSize = notify_id.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (message == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, message);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    // Ids start at slot 3 and advance by one per element in list order. A null element binds NULL,
    // which never matches any notify_id under IN.
    _argIndex = 3;
    for (Long _item : notify_id) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs in the transaction; if it throws, endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks the listed notifications of one workspace as read, taking the workspace first and the
   * list second, the reverse of updateMessageStatusToRecall. Example: ids 4 and 9 build an IN
   * (?,?) list, with the workspace in slot 1 and the ids in slots 2 and 3.
   */
  @Override
  public void updateNotifyReadStatus(final String workspace_id, final List<Long> notify_id) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE notify SET is_read = 1 WHERE workspace_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND notify_id IN (");
    final int _inputSize = notify_id.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    for (Long _item : notify_id) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps a caller-built query in a paging source that loads pages by limit and offset. Each
   * page's rows go through the lenient converter, so the query may select any subset of the
   * columns.
   */
  @Override
  public PagingSource<Integer, Notify> getNotifies(final SupportSQLiteQuery query) {
    // The third argument names notify as the table whose changes invalidate the source, which
    // makes the pager reload from the caller's query.
    return new LimitOffsetPagingSource<Notify>(query,__db,"notify") {
      @Override
      protected List<Notify> convertRows(Cursor cursor) {
        // Turns every row of the page's cursor into a Notify, keeping the order the caller's query
        // produced.
        final List<Notify> _result = new ArrayList<Notify>(cursor.getCount());
        while(cursor.moveToNext()) {
          final Notify _item;
          _item = __entityCursorConverter_comTorviroTroopmessengerDataBaseNotify(cursor);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Reports no type converters, since every Notify column maps directly to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps the cursor's current row to a Notify without requiring every column: getColumnIndex gives
   * -1 for an absent column, and then numbers default to 0 and Strings to null. Example: a row
   * from SELECT ID, message gives a Notify with those two fields set and every other field 0 or
   * null.
   */
  private Notify __entityCursorConverter_comTorviroTroopmessengerDataBaseNotify(
      android.database.Cursor cursor) {
    final int _cursorIndexOfID = cursor.getColumnIndex("ID");
    final int _cursorIndexOfWorkspaceId = cursor.getColumnIndex("workspace_id");
    final int _cursorIndexOfNotifyId = cursor.getColumnIndex("notify_id");
    final int _cursorIndexOfSenderId = cursor.getColumnIndex("sender_id");
    final int _cursorIndexOfReceiverId = cursor.getColumnIndex("receiver_id");
    final int _cursorIndexOfMessage = cursor.getColumnIndex("message");
    final int _cursorIndexOfAttachment = cursor.getColumnIndex("attachment");
    final int _cursorIndexOfSenderName = cursor.getColumnIndex("sender_name");
    final int _cursorIndexOfSenderAvatar = cursor.getColumnIndex("sender_avatar");
    final int _cursorIndexOfPriority = cursor.getColumnIndex("priority");
    final int _cursorIndexOfIsRead = cursor.getColumnIndex("is_read");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created_at");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updated_at");
    final int _cursorIndexOfIsMine = cursor.getColumnIndex("isMine");
    final int _cursorIndexOfIsSelected = cursor.getColumnIndex("isSelected");
    final int _cursorIndexOfIsHeader = cursor.getColumnIndex("isHeader");
    final int _cursorIndexOfIsBackground = cursor.getColumnIndex("isBackground");
    final int _cursorIndexOfChatTimeHeaderLable = cursor.getColumnIndex("chatTimeHeaderLable");
    final int _cursorIndexOfIsSameMember = cursor.getColumnIndex("isSameMember");
    final int _cursorIndexOfProgrssvalue = cursor.getColumnIndex("progrssvalue");
    final Notify _entity;
    final long _tmpID;
    // An absent ID column yields 0, the same value the insert's nullif treats as having no key.
    if (_cursorIndexOfID == -1) {
      _tmpID = 0;
    } else {
      _tmpID = cursor.getLong(_cursorIndexOfID);
    }
    final String _tmpWorkspace_id;
    // String columns need two checks, because the column may be absent from the query (-1) or
    // present but NULL. Either way the field becomes null.
    if (_cursorIndexOfWorkspaceId == -1 || cursor.isNull(_cursorIndexOfWorkspaceId)) {
      _tmpWorkspace_id = null;
    } else {
      _tmpWorkspace_id = cursor.getString(_cursorIndexOfWorkspaceId);
    }
    final long _tmpNotify_id;
    if (_cursorIndexOfNotifyId == -1) {
      _tmpNotify_id = 0;
    } else {
      _tmpNotify_id = cursor.getLong(_cursorIndexOfNotifyId);
    }
    final long _tmpSender_id;
    if (_cursorIndexOfSenderId == -1) {
      _tmpSender_id = 0;
    } else {
      _tmpSender_id = cursor.getLong(_cursorIndexOfSenderId);
    }
    final String _tmpReceiver_id;
    if (_cursorIndexOfReceiverId == -1 || cursor.isNull(_cursorIndexOfReceiverId)) {
      _tmpReceiver_id = null;
    } else {
      _tmpReceiver_id = cursor.getString(_cursorIndexOfReceiverId);
    }
    final String _tmpMessage;
    if (_cursorIndexOfMessage == -1 || cursor.isNull(_cursorIndexOfMessage)) {
      _tmpMessage = null;
    } else {
      _tmpMessage = cursor.getString(_cursorIndexOfMessage);
    }
    final String _tmpAttachment;
    if (_cursorIndexOfAttachment == -1 || cursor.isNull(_cursorIndexOfAttachment)) {
      _tmpAttachment = null;
    } else {
      _tmpAttachment = cursor.getString(_cursorIndexOfAttachment);
    }
    final String _tmpSender_name;
    if (_cursorIndexOfSenderName == -1 || cursor.isNull(_cursorIndexOfSenderName)) {
      _tmpSender_name = null;
    } else {
      _tmpSender_name = cursor.getString(_cursorIndexOfSenderName);
    }
    final String _tmpSender_avatar;
    if (_cursorIndexOfSenderAvatar == -1 || cursor.isNull(_cursorIndexOfSenderAvatar)) {
      _tmpSender_avatar = null;
    } else {
      _tmpSender_avatar = cursor.getString(_cursorIndexOfSenderAvatar);
    }
    final int _tmpPriority;
    // Numeric columns check only for absence; a column that is present is read directly without an
    // isNull test.
    if (_cursorIndexOfPriority == -1) {
      _tmpPriority = 0;
    } else {
      _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    }
    final int _tmp_is_read;
    if (_cursorIndexOfIsRead == -1) {
      _tmp_is_read = 0;
    } else {
      _tmp_is_read = cursor.getInt(_cursorIndexOfIsRead);
    }
    final int _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = 0;
    } else {
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
    }
    final String _tmpCreated_at;
    if (_cursorIndexOfCreatedAt == -1 || cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreated_at = null;
    } else {
      _tmpCreated_at = cursor.getString(_cursorIndexOfCreatedAt);
    }
    final String _tmpUpdated_at;
    if (_cursorIndexOfUpdatedAt == -1 || cursor.isNull(_cursorIndexOfUpdatedAt)) {
      _tmpUpdated_at = null;
    } else {
      _tmpUpdated_at = cursor.getString(_cursorIndexOfUpdatedAt);
    }
    final int _tmpIsMine;
    if (_cursorIndexOfIsMine == -1) {
      _tmpIsMine = 0;
    } else {
      _tmpIsMine = cursor.getInt(_cursorIndexOfIsMine);
    }
    final int _tmpIsSelected;
    if (_cursorIndexOfIsSelected == -1) {
      _tmpIsSelected = 0;
    } else {
      _tmpIsSelected = cursor.getInt(_cursorIndexOfIsSelected);
    }
    final int _tmpIsHeader;
    if (_cursorIndexOfIsHeader == -1) {
      _tmpIsHeader = 0;
    } else {
      _tmpIsHeader = cursor.getInt(_cursorIndexOfIsHeader);
    }
    final int _tmpIsBackground;
    if (_cursorIndexOfIsBackground == -1) {
      _tmpIsBackground = 0;
    } else {
      _tmpIsBackground = cursor.getInt(_cursorIndexOfIsBackground);
    }
    final String _tmpChatTimeHeaderLable;
    if (_cursorIndexOfChatTimeHeaderLable == -1 || cursor.isNull(_cursorIndexOfChatTimeHeaderLable)) {
      _tmpChatTimeHeaderLable = null;
    } else {
      _tmpChatTimeHeaderLable = cursor.getString(_cursorIndexOfChatTimeHeaderLable);
    }
    final int _tmpIsSameMember;
    if (_cursorIndexOfIsSameMember == -1) {
      _tmpIsSameMember = 0;
    } else {
      _tmpIsSameMember = cursor.getInt(_cursorIndexOfIsSameMember);
    }
    final String _tmpProgrssvalue;
    if (_cursorIndexOfProgrssvalue == -1 || cursor.isNull(_cursorIndexOfProgrssvalue)) {
      _tmpProgrssvalue = null;
    } else {
      _tmpProgrssvalue = cursor.getString(_cursorIndexOfProgrssvalue);
    }
    // Arguments go in the same column order the other mappers use, so the fields line up whichever
    // read path built the object.
    _entity = new Notify(_tmpID,_tmpWorkspace_id,_tmpNotify_id,_tmpSender_id,_tmpReceiver_id,_tmpMessage,_tmpAttachment,_tmpSender_name,_tmpSender_avatar,_tmpPriority,_tmp_is_read,_tmpStatus,_tmpCreated_at,_tmpUpdated_at,_tmpIsMine,_tmpIsSelected,_tmpIsHeader,_tmpIsBackground,_tmpChatTimeHeaderLable,_tmpIsSameMember,_tmpProgrssvalue);
    return _entity;
  }
}
