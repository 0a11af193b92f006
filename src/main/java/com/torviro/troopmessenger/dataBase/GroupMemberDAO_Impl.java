/*
 * Reads and writes rows of the group_members table, both alone and joined with the user table,
 * through one RoomDatabase. The constructor builds the insert and update adapters and the fixed
 * write statements once. Each write method binds its arguments, runs the statement inside a
 * transaction and then returns the shared statement. Each read binds into a pooled
 * RoomSQLiteQuery, maps cursor columns into GroupMembers, GroupMembersModel or ParticipantUsers,
 * and releases the query in finally. The participant readers build their SQL at call time so that
 * each IN list gets one placeholder per element, and one member query is exposed as LiveData that
 * re-runs whenever either table changes.
 */
package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class GroupMemberDAO_Impl implements GroupMemberDAO {
  /**
   * Every method uses this database for its transactions, cursors and invalidation tracking, and
   * every adapter and shared statement below is tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert. OR ABORT makes a key conflict throw, so inserting a row whose ID already
   * exists fails and its transaction rolls back.
   */
  private final EntityInsertionAdapter<GroupMembers> __insertionAdapterOfGroupMembers;

  /**
   * Used by insertAllData. It writes the same columns as the single-row adapter, but OR REPLACE
   * removes a conflicting row before inserting, so re-sending known IDs overwrites those rows
   * instead of failing.
   */
  private final EntityInsertionAdapter<GroupMembers> __insertionAdapterOfGroupMembersList;

  /**
   * Used by update. It matches rows by ID and rewrites every column of the matched row.
   */
  private final EntityDeletionOrUpdateAdapter<GroupMembers> __updateAdapterOfGroupMembers;

  /**
   * Each SharedSQLiteStatement compiles its SQL the first time acquire is called and reuses it
   * afterwards. Callers must hand it back with release, or later calls stop sharing the compiled
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMembers;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupMemberStatus;

  private final SharedSQLiteStatement __preparedStmtOfChengeUserRole;

  private final SharedSQLiteStatement __preparedStmtOfRemoveWorkspaceGroupMembers;

  /**
   * Same shape as the statement above it, except that it writes user_status 2 instead of 0; both
   * set user_role to 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupMemberStatusTwo2;

  /**
   * No SQL runs here. Each createQuery is called only when its statement is first acquired, so
   * building this object only allocates the adapters.
   */
  public GroupMemberDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMembers = new EntityInsertionAdapter<GroupMembers>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound ID of 0 into NULL, so an entity whose ID was never set is
        // inserted without an explicit key value.
        return "INSERT OR ABORT INTO `group_members` (`ID`,`workspace_id`,`group_id`,`user_id`,`user_status`,`user_role`,`member_color`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMembers value) {
        // Bind positions follow the column list in the query: 1 ID, 2 workspace_id, 3 group_id, 4
        // user_id, 5 user_status, 6 user_role, 7 member_color, 8 created_at, 9 updated_at. The
        // String fields are null-checked because Android's bindString rejects null, so a missing
        // value is stored as SQL NULL instead of throwing.
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getUser_status());
        stmt.bindLong(6, value.getUser_role());
        if (value.getMember_color() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMember_color());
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
    this.__insertionAdapterOfGroupMembersList = new EntityInsertionAdapter<GroupMembers>(__db) {
      @Override
      public String createQuery() {
        // Apart from OR REPLACE, this column list and placeholder layout are identical to the
        // single-row insert above.
        return "INSERT OR REPLACE INTO `group_members` (`ID`,`workspace_id`,`group_id`,`user_id`,`user_status`,`user_role`,`member_color`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMembers value) {
        // Binding here mirrors the single-row adapter position for position. A column added to
        // group_members needs the same change in both insert adapters and in the update adapter.
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getUser_status());
        stmt.bindLong(6, value.getUser_role());
        if (value.getMember_color() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMember_color());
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
    this.__updateAdapterOfGroupMembers = new EntityDeletionOrUpdateAdapter<GroupMembers>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes ID back as well, from the same getID value that feeds the WHERE
        // clause, so the key stays unchanged. If no row carries that ID, nothing is updated.
        return "UPDATE OR ABORT `group_members` SET `ID` = ?,`workspace_id` = ?,`group_id` = ?,`user_id` = ?,`user_status` = ?,`user_role` = ?,`member_color` = ?,`created_at` = ?,`updated_at` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMembers value) {
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getUser_status());
        stmt.bindLong(6, value.getUser_role());
        if (value.getMember_color() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMember_color());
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
        // Position 10 feeds WHERE ID = ?. It repeats the value bound at position 1, so the
        // entity's own ID selects the row to overwrite.
        stmt.bindLong(10, value.getID());
      }
    };
    this.__preparedStmtOfDeleteGroupMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every member row of one group within one workspace. Rows for the same group id
        // in other workspaces are left in place.
        final String _query = "DELETE FROM group_members WHERE group_id = ? AND workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupMemberStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets user_status to 0 and user_role to 2. updated_at is the first placeholder, so the
        // caller must bind it before the three keys.
        final String _query = "UPDATE group_members SET user_status = 0,user_role=2,updated_at =? WHERE user_id = ? AND group_id=? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfChengeUserRole = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only user_role and updated_at change; the row is chosen by group, user and workspace
        // together.
        final String _query = "UPDATE group_members SET user_role=?,updated_at=? WHERE group_id=? AND user_id=? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorkspaceGroupMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every membership row in a workspace across all of its groups. Only workspace_id
        // is matched.
        final String _query = "DELETE FROM group_members WHERE workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupMemberStatusTwo2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Identical to the earlier status statement except for user_status = 2, and it takes the
        // same four placeholders in the same order.
        final String _query = "UPDATE group_members SET user_status = 2,user_role=2,updated_at =? WHERE user_id = ? AND group_id=? AND workspace_id=?";
        return _query;
      }
    };
  }

  /**
   * setTransactionSuccessful is reached only when the insert returns normally. endTransaction in
   * finally then commits, or rolls back when an exception escapes, such as an ID conflict under OR
   * ABORT.
   */
  @Override
  public void insert(final GroupMembers data) {
    // Room's guard against a blocking call made on a thread that is inside a coroutine-based
    // transaction. The same guard opens every method here that touches the database directly.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMembers.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllData(final List<GroupMembers> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMembersList.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GroupMembers members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. The changed-row count it returns is ignored,
      // so an ID that matches nothing passes silently.
      __updateAdapterOfGroupMembers.handle(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The id arguments are Strings bound as text against the stored columns. A null argument binds
   * SQL NULL, and because NULL = NULL is not true in SQL, that call matches and deletes no rows.
   */
  @Override
  public void deleteGroupMembers(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. The finally block
    // releases it after endTransaction, so it is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMembers.acquire();
    int _argIndex = 1;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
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
      __preparedStmtOfDeleteGroupMembers.release(_stmt);
    }
  }

  /**
   * Arguments are bound in SQL order, not signature order: 1 updated_at, 2 user_id, 3 group_id, 4
   * workspace_id. For example, updateGroupMemberStatus("9", "42", "w1", "t") binds t, 42, 9, w1,
   * and the row for user 42 in group 9 of workspace w1 ends with status 0 and role 2.
   */
  @Override
  public void updateGroupMemberStatus(final String group_id, final String user_id,
      final String workspace_id, final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupMemberStatus.acquire();
    int _argIndex = 1;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 2;
    if (user_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, user_id);
    }
    _argIndex = 3;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    // Only the execution runs inside the transaction; a failure there rolls back, and the finally
    // block still releases the statement.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupMemberStatus.release(_stmt);
    }
  }

  /**
   * newRole is bound as a long at position 1 and updated_at at position 2, followed by group_id,
   * user_id and workspace_id. For example, chengeUserRole("9", "42", 3, "w1", "t") binds 3, t, 9,
   * 42, w1 and sets user 42's role in group 9 to 3.
   */
  @Override
  public void chengeUserRole(final String group_id, final String user_id, final int newRole,
      final String workspace_id, final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChengeUserRole.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newRole);
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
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
      __preparedStmtOfChengeUserRole.release(_stmt);
    }
  }

  /**
   * Clears every group membership of one workspace in a single statement. A null workspace_id
   * binds NULL and deletes nothing.
   */
  @Override
  public void removeWorkspaceGroupMembers(final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorkspaceGroupMembers.acquire();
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
      __preparedStmtOfRemoveWorkspaceGroupMembers.release(_stmt);
    }
  }

  /**
   * Mirrors updateGroupMemberStatus, with the same binding order of updated_at, user_id, group_id
   * and workspace_id, but stores user_status 2. Swapping the two methods changes only the stored
   * status value.
   */
  @Override
  public void updateGroupMemberStatusTwo2(final String group_id, final String user_id,
      final String workspace_id, final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupMemberStatusTwo2.acquire();
    int _argIndex = 1;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 2;
    if (user_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, user_id);
    }
    _argIndex = 3;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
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
      __preparedStmtOfUpdateGroupMemberStatusTwo2.release(_stmt);
    }
  }

  /**
   * Returns the user_id of the first matching row, or 0 when no row matches. Callers therefore
   * read a nonzero result as "present", and a stored user_id of 0 is indistinguishable from
   * "absent".
   */
  @Override
  public long checkGroupUserExists(final String group_id, final String user_id,
      final String workspace_id) {
    final String _sql = "SELECT user_id FROM group_members WHERE group_id = ? AND user_id = ? AND workspace_id =?";
    // RoomSQLiteQuery.acquire takes a query object with three argument slots from Room's pool.
    // release in finally returns it, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the live cursor instead of copying it into memory, which is why the
    // cursor must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // Only the first row is read. Duplicate membership rows would all match, but any beyond the
      // first are ignored.
      if(_cursor.moveToFirst()) {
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
   * Returns the first row matching user, workspace and group as a GroupMembers, or null when none
   * matches. Parameters are bound in SQL order, which here happens to match the signature.
   */
  @Override
  public GroupMembers getTheGroupMemberData(final String user_id, final String workspace_id,
      final String group_id) {
    final String _sql = "SELECT * FROM group_members WHERE user_id = ? AND workspace_id=? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the table's physical column order does not matter. A
      // column missing from the result makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_role");
      final int _cursorIndexOfMemberColor = CursorUtil.getColumnIndexOrThrow(_cursor, "member_color");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final GroupMembers _result;
      // Even when several rows match, only the first becomes the result. An empty cursor takes the
      // else branch and yields null.
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpGroup_id;
        _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpUser_status;
        _tmpUser_status = _cursor.getInt(_cursorIndexOfUserStatus);
        final int _tmpUser_role;
        _tmpUser_role = _cursor.getInt(_cursorIndexOfUserRole);
        final String _tmpMember_color;
        if (_cursor.isNull(_cursorIndexOfMemberColor)) {
          _tmpMember_color = null;
        } else {
          _tmpMember_color = _cursor.getString(_cursorIndexOfMemberColor);
        }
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
        // The constructor takes its values in table-column order, ID first and updated_at last,
        // matching the order of the reads above.
        _result = new GroupMembers(_tmpID,_tmpWorkspace_id,_tmpGroup_id,_tmpUser_id,_tmpUser_status,_tmpUser_role,_tmpMember_color,_tmpCreated_at,_tmpUpdated_at);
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
   * Because of GROUP BY user_id, the result has one entry per distinct user with user_status 1,
   * and each entry is how many such rows that user has. For example, active rows for users 5, 5
   * and 7 give two entries, 2 and 1, in no guaranteed order. The list's size is the number of
   * distinct active users.
   */
  @Override
  public List<Integer> getTheGroupMembersCount(final String workspace_id, final String group_id) {
    final String _sql = "SELECT count(user_id) as count FROM group_members WHERE workspace_id =? AND group_id=? AND user_status=1 GROUP BY user_id ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only sizes the list up front; the loop that follows reads each row in turn.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        // A NULL count column is kept as a null Integer rather than being converted to 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTheGroupMemberStatus(final String user_id, final String workspace_id,
      final String group_id) {
    final String _sql = "SELECT user_status FROM group_members WHERE user_id=? AND workspace_id = ? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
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
  public int getTheGroupMemberRole(final String user_id, final String workspace_id,
      final String group_id) {
    final String _sql = "SELECT user_role FROM group_members WHERE user_id=? AND workspace_id = ? AND group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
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

  /**
   * The query is bound now, but it runs each time the LiveData becomes active and again whenever
   * group_members or user is invalidated. Every run opens a fresh cursor on the same bindings.
   */
  @Override
  public LiveData<List<GroupMembersModel>> getTheGroupMembers(final String workspace_id,
      final String group_id) {
    // The inner join keeps only members whose user row has the same user_id and workspace_id;
    // members with no matching user are dropped. Only user_status 1 rows are returned, collapsed
    // to one row per user_id. isSelected is a constant 0 column that fills the model field.
    final String _sql = "SELECT mgm.*,u.name,u.user_avatar,u.is_orange_member as orange_member,0 as isSelected FROM group_members as mgm INNER JOIN user as u ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ? and mgm.user_status = 1 and mgm.workspace_id = ?  group by mgm.user_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The table array lists both joined tables, so a write to either one re-runs the query. The
    // false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"group_members","user"}, false, new Callable<List<GroupMembersModel>>() {
      @Override
      public List<GroupMembersModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
          final int _cursorIndexOfUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_role");
          final int _cursorIndexOfMemberColor = CursorUtil.getColumnIndexOrThrow(_cursor, "member_color");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The last four columns come from the join and the SELECT aliases: name, user_avatar,
          // orange_member (aliased from is_orange_member) and the constant isSelected.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfOrangeMember = CursorUtil.getColumnIndexOrThrow(_cursor, "orange_member");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final List<GroupMembersModel> _result = new ArrayList<GroupMembersModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMembersModel _item;
            final long _tmpID;
            _tmpID = _cursor.getLong(_cursorIndexOfID);
            final String _tmpWorkspace_id;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final long _tmpGroup_id;
            _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpUser_id;
            _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpUser_status;
            _tmpUser_status = _cursor.getInt(_cursorIndexOfUserStatus);
            final int _tmpUser_role;
            _tmpUser_role = _cursor.getInt(_cursorIndexOfUserRole);
            final String _tmpMember_color;
            if (_cursor.isNull(_cursorIndexOfMemberColor)) {
              _tmpMember_color = null;
            } else {
              _tmpMember_color = _cursor.getString(_cursorIndexOfMemberColor);
            }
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUser_avatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUser_avatar = null;
            } else {
              _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            final int _tmpOrange_member;
            _tmpOrange_member = _cursor.getInt(_cursorIndexOfOrangeMember);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            // GroupMembersModel takes its arguments in its own order, with name third and
            // user_avatar near the end, not in cursor-column order. Keep the mapping in step when
            // either side changes.
            _item = new GroupMembersModel(_tmpID,_tmpWorkspace_id,_tmpName,_tmpGroup_id,_tmpUser_id,_tmpUser_status,_tmpUser_role,_tmpOrange_member,_tmpMember_color,_tmpCreated_at,_tmpUpdated_at,_tmpUser_avatar,_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query stays held as long as this Callable exists, because every re-run reuses
      // its bindings. It returns to the pool only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same SQL and column mapping as the LiveData version, but it runs once on the calling thread
   * and releases the query as soon as the rows are read.
   */
  @Override
  public List<GroupMembersModel> getTheGroupMembersList(final String workspace_id,
      final String group_id) {
    final String _sql = "SELECT mgm.*,u.name,u.user_avatar,u.is_orange_member as orange_member,0 as isSelected FROM group_members as mgm INNER JOIN user as u ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ? and mgm.user_status = 1 and mgm.workspace_id = ?  group by mgm.user_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_role");
      final int _cursorIndexOfMemberColor = CursorUtil.getColumnIndexOrThrow(_cursor, "member_color");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfOrangeMember = CursorUtil.getColumnIndexOrThrow(_cursor, "orange_member");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<GroupMembersModel> _result = new ArrayList<GroupMembersModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMembersModel _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpGroup_id;
        _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpUser_status;
        _tmpUser_status = _cursor.getInt(_cursorIndexOfUserStatus);
        final int _tmpUser_role;
        _tmpUser_role = _cursor.getInt(_cursorIndexOfUserRole);
        final String _tmpMember_color;
        if (_cursor.isNull(_cursorIndexOfMemberColor)) {
          _tmpMember_color = null;
        } else {
          _tmpMember_color = _cursor.getString(_cursorIndexOfMemberColor);
        }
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUser_avatar;
        if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
          _tmpUser_avatar = null;
        } else {
          _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
        }
        final int _tmpOrange_member;
        _tmpOrange_member = _cursor.getInt(_cursorIndexOfOrangeMember);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new GroupMembersModel(_tmpID,_tmpWorkspace_id,_tmpName,_tmpGroup_id,_tmpUser_id,_tmpUser_status,_tmpUser_role,_tmpOrange_member,_tmpMember_color,_tmpCreated_at,_tmpUpdated_at,_tmpUser_avatar,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupMembersModel> getTheGroupMembersSearch(final String workspace_id,
      final String group_id) {
    // Unlike the two queries above, this one has no user_status filter, so members stored with
    // status 0 or 2 are returned alongside active ones, still one row per user.
    final String _sql = "SELECT mgm.*,u.name,u.user_avatar,u.is_orange_member as orange_member,0 as isSelected FROM group_members as mgm INNER JOIN user as u ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ?  and mgm.workspace_id = ?  group by mgm.user_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfUserRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_role");
      final int _cursorIndexOfMemberColor = CursorUtil.getColumnIndexOrThrow(_cursor, "member_color");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfOrangeMember = CursorUtil.getColumnIndexOrThrow(_cursor, "orange_member");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<GroupMembersModel> _result = new ArrayList<GroupMembersModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMembersModel _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpGroup_id;
        _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpUser_status;
        _tmpUser_status = _cursor.getInt(_cursorIndexOfUserStatus);
        final int _tmpUser_role;
        _tmpUser_role = _cursor.getInt(_cursorIndexOfUserRole);
        final String _tmpMember_color;
        if (_cursor.isNull(_cursorIndexOfMemberColor)) {
          _tmpMember_color = null;
        } else {
          _tmpMember_color = _cursor.getString(_cursorIndexOfMemberColor);
        }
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
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUser_avatar;
        if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
          _tmpUser_avatar = null;
        } else {
          _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
        }
        final int _tmpOrange_member;
        _tmpOrange_member = _cursor.getInt(_cursorIndexOfOrangeMember);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new GroupMembersModel(_tmpID,_tmpWorkspace_id,_tmpName,_tmpGroup_id,_tmpUser_id,_tmpUser_status,_tmpUser_role,_tmpOrange_member,_tmpMember_color,_tmpCreated_at,_tmpUpdated_at,_tmpUser_avatar,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists participant rows for a group, excluding workspace_userid. Users whose is_orange_member
   * is 1 must appear in orange, and users whose flag is 0 must appear in users. The SQL is
   * assembled here because each IN list needs one placeholder per element.
   */
  @Override
  public List<ParticipantUsers> getTheparticipantsWithUSERORAGE(final String workspace_id,
      final String workspace_userid, final List<String> users, final List<String> orange,
      final String group_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The leading constant columns give every ParticipantUsers default call state: zeros
    // everywhere, except clickable 1 and an empty callConnectionStatus. Only name, email, avatar,
    // the flag and user_id come from the user table.
    _stringBuilder.append("SELECT 0 as screenShareActive,0 as jointlyCodeActive,0 as confStatus,1 as clickable,'' as callConnectionStatus,0 as isPin,0 as callStatus,0 as videoAdded,0 as audioAdded,0 as isVideoMuted,0 as streamType,0 as isAudioMuted, 0 as meetingUsetStatus,0 as isHost,0 as isExternalUser,0 as isSelected,u.name,u.email,u.user_avatar as userpic,u.is_orange_member as isOrangeMember,u.user_id FROM user as u INNER JOIN group_members as mgm ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mgm.user_status = 1 and mgm.workspace_id = ");
    _stringBuilder.append("?");
    // Excludes the user passed as workspace_userid, so the caller's own row never appears in the
    // result.
    _stringBuilder.append(" AND u.user_id!=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.user_status=1 AND u.workspace_id = ");
    _stringBuilder.append("?");
    // The HAVING clause keeps flag-1 users only when their id is in the first IN list, and flag-0
    // users only when their id is in the second. A user whose flag has any other value matches
    // neither branch and is dropped.
    _stringBuilder.append(" GROUP BY mgm.user_id HAVING (((u.user_status = 1) AND ((isOrangeMember IN (1) AND u.user_id IN (");
    // A null list throws here. An empty list appends no placeholders, leaving IN (), which matches
    // nothing.
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (isOrangeMember IN (0) AND u.user_id IN (");
    final int _inputSize_1 = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append("))))) ORDER BY LOWER(name) ASC ");
    final String _sql = _stringBuilder.toString();
    // Four fixed arguments plus one per list element. For example, orange of size 2 and users of
    // size 3 give 9 arguments: orange ids at positions 5 and 6, and users ids at 7, 8 and 9.
    final int _argCount = 4 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    // workspace_id is bound a second time because the SQL filters both mgm.workspace_id (position
    // 2) and u.workspace_id (position 4).
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 5;
    for (String _item : orange) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This sets the start of the users list explicitly; after the orange loop, _argIndex already
    // holds this value.
    _argIndex = 5 + _inputSize;
    for (String _item_1 : users) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by fixed index in SELECT order, from 0 for screenShareActive to 20 for
      // user_id. Reordering or inserting a column in the SELECT shifts every later read.
      final List<ParticipantUsers> _result = new ArrayList<ParticipantUsers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParticipantUsers _item_2;
        final int _tmpScreenShareActive;
        _tmpScreenShareActive = _cursor.getInt(0);
        final int _tmpJointlyCodeActive;
        _tmpJointlyCodeActive = _cursor.getInt(1);
        final int _tmpConfStatus;
        _tmpConfStatus = _cursor.getInt(2);
        final int _tmpClickable;
        _tmpClickable = _cursor.getInt(3);
        final String _tmpCallConnectionStatus;
        if (_cursor.isNull(4)) {
          _tmpCallConnectionStatus = null;
        } else {
          _tmpCallConnectionStatus = _cursor.getString(4);
        }
        final int _tmpIsPin;
        _tmpIsPin = _cursor.getInt(5);
        final int _tmpCallStatus;
        _tmpCallStatus = _cursor.getInt(6);
        final int _tmpVideoAdded;
        _tmpVideoAdded = _cursor.getInt(7);
        final int _tmpAudioAdded;
        _tmpAudioAdded = _cursor.getInt(8);
        final int _tmpIsVideoMuted;
        _tmpIsVideoMuted = _cursor.getInt(9);
        final int _tmpStreamType;
        _tmpStreamType = _cursor.getInt(10);
        final int _tmpIsAudioMuted;
        _tmpIsAudioMuted = _cursor.getInt(11);
        final int _tmpMeetingUsetStatus;
        _tmpMeetingUsetStatus = _cursor.getInt(12);
        final int _tmpIsHost;
        _tmpIsHost = _cursor.getInt(13);
        final int _tmpIsExternalUser;
        _tmpIsExternalUser = _cursor.getInt(14);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(15);
        final String _tmpName;
        if (_cursor.isNull(16)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(16);
        }
        final String _tmpEmail;
        if (_cursor.isNull(17)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(17);
        }
        final String _tmpUserpic;
        if (_cursor.isNull(18)) {
          _tmpUserpic = null;
        } else {
          _tmpUserpic = _cursor.getString(18);
        }
        final int _tmpIsOrangeMember;
        _tmpIsOrangeMember = _cursor.getInt(19);
        final String _tmpUserId;
        if (_cursor.isNull(20)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(20);
        }
        // ParticipantUsers takes its arguments in its own order, starting with isExternalUser and
        // email, not in cursor-column order.
        _item_2 = new ParticipantUsers(_tmpIsExternalUser,_tmpEmail,_tmpName,_tmpUserpic,_tmpIsHost,_tmpIsOrangeMember,_tmpMeetingUsetStatus,_tmpUserId,_tmpIsSelected,_tmpCallStatus,_tmpVideoAdded,_tmpAudioAdded,_tmpIsVideoMuted,_tmpIsAudioMuted,_tmpStreamType,_tmpIsPin,_tmpScreenShareActive,_tmpJointlyCodeActive,_tmpCallConnectionStatus,_tmpConfStatus,_tmpClickable);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getTheparticipantsWithUSERORAGE, but every flag-1 user passes without a list check; only
   * flag-0 users must appear in users. Arguments are 4 fixed plus users.size(), and the list
   * starts at position 5.
   */
  @Override
  public List<ParticipantUsers> getTheparticipantsWithUSER(final String workspace_id,
      final String workspace_userid, final List<String> users, final String group_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT 0 as screenShareActive,0 as jointlyCodeActive,0 as confStatus,1 as clickable,'' as callConnectionStatus,0 as isPin,0 as callStatus,0 as videoAdded,0 as audioAdded,0 as isVideoMuted,0 as streamType,0 as isAudioMuted,0 as meetingUsetStatus,0 as isHost,0 as isExternalUser,0 as isSelected,u.name,u.email,u.user_avatar as userpic,u.is_orange_member as isOrangeMember,u.user_id FROM user as u INNER JOIN group_members as mgm ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mgm.user_status = 1 and mgm.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.user_id!=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.user_status=1 AND u.workspace_id = ");
    _stringBuilder.append("?");
    // The first branch, isOrangeMember IN (1), has no id list; the second branch restricts flag-0
    // users to the bound ids.
    _stringBuilder.append(" GROUP BY mgm.user_id HAVING (((u.user_status = 1) AND ((isOrangeMember IN (1)) OR (isOrangeMember IN (0) AND u.user_id IN (");
    final int _inputSize = users.size();
    // An empty users list yields IN (), so only flag-1 users remain.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))))) ORDER BY LOWER(name) ASC ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 5;
    for (String _item : users) {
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
      final List<ParticipantUsers> _result = new ArrayList<ParticipantUsers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParticipantUsers _item_1;
        final int _tmpScreenShareActive;
        _tmpScreenShareActive = _cursor.getInt(0);
        final int _tmpJointlyCodeActive;
        _tmpJointlyCodeActive = _cursor.getInt(1);
        final int _tmpConfStatus;
        _tmpConfStatus = _cursor.getInt(2);
        final int _tmpClickable;
        _tmpClickable = _cursor.getInt(3);
        final String _tmpCallConnectionStatus;
        if (_cursor.isNull(4)) {
          _tmpCallConnectionStatus = null;
        } else {
          _tmpCallConnectionStatus = _cursor.getString(4);
        }
        final int _tmpIsPin;
        _tmpIsPin = _cursor.getInt(5);
        final int _tmpCallStatus;
        _tmpCallStatus = _cursor.getInt(6);
        final int _tmpVideoAdded;
        _tmpVideoAdded = _cursor.getInt(7);
        final int _tmpAudioAdded;
        _tmpAudioAdded = _cursor.getInt(8);
        final int _tmpIsVideoMuted;
        _tmpIsVideoMuted = _cursor.getInt(9);
        final int _tmpStreamType;
        _tmpStreamType = _cursor.getInt(10);
        final int _tmpIsAudioMuted;
        _tmpIsAudioMuted = _cursor.getInt(11);
        final int _tmpMeetingUsetStatus;
        _tmpMeetingUsetStatus = _cursor.getInt(12);
        final int _tmpIsHost;
        _tmpIsHost = _cursor.getInt(13);
        final int _tmpIsExternalUser;
        _tmpIsExternalUser = _cursor.getInt(14);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(15);
        final String _tmpName;
        if (_cursor.isNull(16)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(16);
        }
        final String _tmpEmail;
        if (_cursor.isNull(17)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(17);
        }
        final String _tmpUserpic;
        if (_cursor.isNull(18)) {
          _tmpUserpic = null;
        } else {
          _tmpUserpic = _cursor.getString(18);
        }
        final int _tmpIsOrangeMember;
        _tmpIsOrangeMember = _cursor.getInt(19);
        final String _tmpUserId;
        if (_cursor.isNull(20)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(20);
        }
        _item_1 = new ParticipantUsers(_tmpIsExternalUser,_tmpEmail,_tmpName,_tmpUserpic,_tmpIsHost,_tmpIsOrangeMember,_tmpMeetingUsetStatus,_tmpUserId,_tmpIsSelected,_tmpCallStatus,_tmpVideoAdded,_tmpAudioAdded,_tmpIsVideoMuted,_tmpIsAudioMuted,_tmpStreamType,_tmpIsPin,_tmpScreenShareActive,_tmpJointlyCodeActive,_tmpCallConnectionStatus,_tmpConfStatus,_tmpClickable);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The mirror of getTheparticipantsWithUSER: flag-0 users all pass, and flag-1 users must appear
   * in orange. Arguments are 4 fixed plus orange.size(), and the ids fill positions 5 onward.
   */
  @Override
  public List<ParticipantUsers> getTheparticipantsWithORAGE(final String workspace_id,
      final String workspace_userid, final List<String> orange, final String group_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT 0 as screenShareActive,0 as jointlyCodeActive,0 as confStatus,1 as clickable,'' as callConnectionStatus,0 as isPin,0 as callStatus,0 as videoAdded,0 as audioAdded,0 as isVideoMuted,0 as streamType,0 as isAudioMuted,0 as meetingUsetStatus,0 as isHost,0 as isExternalUser,0 as isSelected,u.name,u.email,u.user_avatar as userpic,u.is_orange_member as isOrangeMember,u.user_id FROM user as u INNER JOIN group_members as mgm ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mgm.user_status = 1 and mgm.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.user_id!=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.user_status=1 AND u.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" GROUP BY mgm.user_id HAVING (((u.user_status = 1) AND ((isOrangeMember IN (1) AND u.user_id IN (");
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The closing branch lets every flag-0 user through; with an empty orange list, flag-1 users
    // are all dropped.
    _stringBuilder.append(")) OR (isOrangeMember IN (0))))) ORDER BY LOWER(name) ASC ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 5;
    for (String _item : orange) {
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
      final List<ParticipantUsers> _result = new ArrayList<ParticipantUsers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParticipantUsers _item_1;
        final int _tmpScreenShareActive;
        _tmpScreenShareActive = _cursor.getInt(0);
        final int _tmpJointlyCodeActive;
        _tmpJointlyCodeActive = _cursor.getInt(1);
        final int _tmpConfStatus;
        _tmpConfStatus = _cursor.getInt(2);
        final int _tmpClickable;
        _tmpClickable = _cursor.getInt(3);
        final String _tmpCallConnectionStatus;
        if (_cursor.isNull(4)) {
          _tmpCallConnectionStatus = null;
        } else {
          _tmpCallConnectionStatus = _cursor.getString(4);
        }
        final int _tmpIsPin;
        _tmpIsPin = _cursor.getInt(5);
        final int _tmpCallStatus;
        _tmpCallStatus = _cursor.getInt(6);
        final int _tmpVideoAdded;
        _tmpVideoAdded = _cursor.getInt(7);
        final int _tmpAudioAdded;
        _tmpAudioAdded = _cursor.getInt(8);
        final int _tmpIsVideoMuted;
        _tmpIsVideoMuted = _cursor.getInt(9);
        final int _tmpStreamType;
        _tmpStreamType = _cursor.getInt(10);
        final int _tmpIsAudioMuted;
        _tmpIsAudioMuted = _cursor.getInt(11);
        final int _tmpMeetingUsetStatus;
        _tmpMeetingUsetStatus = _cursor.getInt(12);
        final int _tmpIsHost;
        _tmpIsHost = _cursor.getInt(13);
        final int _tmpIsExternalUser;
        _tmpIsExternalUser = _cursor.getInt(14);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(15);
        final String _tmpName;
        if (_cursor.isNull(16)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(16);
        }
        final String _tmpEmail;
        if (_cursor.isNull(17)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(17);
        }
        final String _tmpUserpic;
        if (_cursor.isNull(18)) {
          _tmpUserpic = null;
        } else {
          _tmpUserpic = _cursor.getString(18);
        }
        final int _tmpIsOrangeMember;
        _tmpIsOrangeMember = _cursor.getInt(19);
        final String _tmpUserId;
        if (_cursor.isNull(20)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(20);
        }
        _item_1 = new ParticipantUsers(_tmpIsExternalUser,_tmpEmail,_tmpName,_tmpUserpic,_tmpIsHost,_tmpIsOrangeMember,_tmpMeetingUsetStatus,_tmpUserId,_tmpIsSelected,_tmpCallStatus,_tmpVideoAdded,_tmpAudioAdded,_tmpIsVideoMuted,_tmpIsAudioMuted,_tmpStreamType,_tmpIsPin,_tmpScreenShareActive,_tmpJointlyCodeActive,_tmpCallConnectionStatus,_tmpConfStatus,_tmpClickable);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same columns, joins and filters as the list-based participant queries, but with no HAVING
   * clause, so every active group member except workspace_userid is returned, sorted by
   * lower-cased name.
   */
  @Override
  public List<ParticipantUsers> getTheparticipants(final String workspace_id,
      final String workspace_userid, final String group_id) {
    // The SQL is fixed, so it is a plain string with four placeholders: group_id, workspace_id,
    // the excluded user and workspace_id again.
    final String _sql = "SELECT 0 as screenShareActive,0 as jointlyCodeActive,0 as confStatus,1 as clickable,'' as callConnectionStatus,0 as isPin,0 as callStatus,0 as videoAdded,0 as audioAdded,0 as isVideoMuted,0 as streamType,0 as isAudioMuted,0 as meetingUsetStatus,0 as isHost,0 as isExternalUser,0 as isSelected,u.name,u.email,u.user_avatar as userpic,u.is_orange_member as isOrangeMember,u.user_id FROM user as u INNER JOIN group_members as mgm ON u.user_id = mgm.user_id and u.workspace_id = mgm.workspace_id WHERE group_id = ? and mgm.user_status = 1 and mgm.workspace_id = ? AND u.user_id!=? AND u.user_status=1 AND u.workspace_id = ? GROUP BY mgm.user_id  ORDER BY LOWER(name) ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ParticipantUsers> _result = new ArrayList<ParticipantUsers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParticipantUsers _item;
        final int _tmpScreenShareActive;
        _tmpScreenShareActive = _cursor.getInt(0);
        final int _tmpJointlyCodeActive;
        _tmpJointlyCodeActive = _cursor.getInt(1);
        final int _tmpConfStatus;
        _tmpConfStatus = _cursor.getInt(2);
        final int _tmpClickable;
        _tmpClickable = _cursor.getInt(3);
        final String _tmpCallConnectionStatus;
        if (_cursor.isNull(4)) {
          _tmpCallConnectionStatus = null;
        } else {
          _tmpCallConnectionStatus = _cursor.getString(4);
        }
        final int _tmpIsPin;
        _tmpIsPin = _cursor.getInt(5);
        final int _tmpCallStatus;
        _tmpCallStatus = _cursor.getInt(6);
        final int _tmpVideoAdded;
        _tmpVideoAdded = _cursor.getInt(7);
        final int _tmpAudioAdded;
        _tmpAudioAdded = _cursor.getInt(8);
        final int _tmpIsVideoMuted;
        _tmpIsVideoMuted = _cursor.getInt(9);
        final int _tmpStreamType;
        _tmpStreamType = _cursor.getInt(10);
        final int _tmpIsAudioMuted;
        _tmpIsAudioMuted = _cursor.getInt(11);
        final int _tmpMeetingUsetStatus;
        _tmpMeetingUsetStatus = _cursor.getInt(12);
        final int _tmpIsHost;
        _tmpIsHost = _cursor.getInt(13);
        final int _tmpIsExternalUser;
        _tmpIsExternalUser = _cursor.getInt(14);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(15);
        final String _tmpName;
        if (_cursor.isNull(16)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(16);
        }
        final String _tmpEmail;
        if (_cursor.isNull(17)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(17);
        }
        final String _tmpUserpic;
        if (_cursor.isNull(18)) {
          _tmpUserpic = null;
        } else {
          _tmpUserpic = _cursor.getString(18);
        }
        final int _tmpIsOrangeMember;
        _tmpIsOrangeMember = _cursor.getInt(19);
        final String _tmpUserId;
        if (_cursor.isNull(20)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(20);
        }
        _item = new ParticipantUsers(_tmpIsExternalUser,_tmpEmail,_tmpName,_tmpUserpic,_tmpIsHost,_tmpIsOrangeMember,_tmpMeetingUsetStatus,_tmpUserId,_tmpIsSelected,_tmpCallStatus,_tmpVideoAdded,_tmpAudioAdded,_tmpIsVideoMuted,_tmpIsAudioMuted,_tmpStreamType,_tmpIsPin,_tmpScreenShareActive,_tmpJointlyCodeActive,_tmpCallConnectionStatus,_tmpConfStatus,_tmpClickable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so none of these queries relies on type converters for its bound
   * arguments or its cursor columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
