/*
 * Implements GroupDAO over a RoomDatabase for the messenger_group table, with some reads also
 * joining group_members, messenger and user. Whole Group rows are written through three entity
 * adapters. Targeted changes to flags, names, counters and deletions go through
 * SharedSQLiteStatement objects that the constructor defines once and each method acquires and
 * releases per call. Each write runs in its own transaction. Reads bind their arguments into a
 * RoomSQLiteQuery, walk a Cursor and map rows into Group, ForkoutModel, RecentList, CommonGroups
 * or a scalar, closing the cursor in finally. Most filters select a group by group_id together
 * with workspace_id.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torviro.troopmessenger.dataBase.Model.RecentList;
import com.torviro.troopmessenger.ui.Model.ForkoutModel;
import com.torviro.troopmessenger.ui.User.model.CommonGroups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set in the constructor. Apart from them the instance keeps no state, so
 * calls do not depend on each other's order.
 */
public final class GroupDAO_Impl implements GroupDAO {
  /**
   * Every adapter and statement below is bound to this database, and every method runs its
   * transaction or query on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert. With OR ABORT, a row that clashes with a key or unique constraint makes the
   * insert throw rather than overwrite the existing row.
   */
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  /**
   * Used by insertAllData. With OR REPLACE, a clashing row is deleted and the new one written, so
   * writing the same groups again overwrites them rather than failing.
   */
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup_1;

  /**
   * Used by update; it matches the target row by ID.
   */
  private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

  /**
   * Each SharedSQLiteStatement here wraps one fixed SQL string from the constructor. A method
   * acquires it, binds every placeholder, executes it and releases it in finally, so the compiled
   * statement can be reused by the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupFavouriteStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupMuteStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupUnreadCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupRespondLaterCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupReadReceiptCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrangeGroupStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupAvatar;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTheGroup;

  /**
   * The six increase and decrease statements change a counter by exactly one; the update
   * statements above set a counter to an absolute value.
   */
  private final SharedSQLiteStatement __preparedStmtOfIncreaseUnreadGroupCount;

  private final SharedSQLiteStatement __preparedStmtOfDecreaseUnreadGrupCount;

  private final SharedSQLiteStatement __preparedStmtOfIncreaseRespondLaterGroupCount;

  private final SharedSQLiteStatement __preparedStmtOfDecreaseRespondLaterGroupCount;

  private final SharedSQLiteStatement __preparedStmtOfIncreaseReadReceiptGroupCount;

  private final SharedSQLiteStatement __preparedStmtOfDecreaseReadReceiptGroupCount;

  private final SharedSQLiteStatement __preparedStmtOfRemoveWorkspaceGroup;

  /**
   * Only the SQL text and the binding code are defined here. A statement is compiled when it is
   * first acquired or an adapter first runs, not in this constructor.
   */
  public GroupDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound ID of 0 into NULL instead of storing 0; any other ID is
        // written as given. The 18 placeholders follow the column list in order.
        return "INSERT OR ABORT INTO `messenger_group` (`ID`,`workspace_id`,`group_id`,`group_name`,`group_avatar`,`created_by`,`group_description`,`is_orange_group`,`is_active`,`is_favourite`,`is_muted`,`unread_count`,`readreceipt_count`,`repondlater_count`,`last_message`,`group_type`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        stmt.bindLong(1, value.getID());
        // A nullable String field is bound as SQL NULL, because the platform's bindString rejects
        // a null value.
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        if (value.getGroup_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_name());
        }
        if (value.getGroup_avatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_avatar());
        }
        stmt.bindLong(6, value.getCreated_by());
        if (value.getGroup_description() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_description());
        }
        // The flags and counters are int getters bound as they stand. Whatever value the Group
        // holds, such as 2 in a flag, reaches the column unchanged.
        stmt.bindLong(8, value.is_orange_group());
        stmt.bindLong(9, value.is_active());
        stmt.bindLong(10, value.is_favourite());
        stmt.bindLong(11, value.is_muted());
        stmt.bindLong(12, value.getUnread_count());
        stmt.bindLong(13, value.getReadreceipt_count());
        stmt.bindLong(14, value.getRepondlater_count());
        if (value.getLast_message() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLast_message());
        }
        stmt.bindLong(16, value.getGroup_type());
        if (value.getCreated_at() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdated_at());
        }
      }
    };
    this.__insertionAdapterOfGroup_1 = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // Uses the same column list, nullif on ID and binding as the first adapter. Only the
        // conflict clause differs: REPLACE removes the row holding the clashing key before writing
        // this one.
        return "INSERT OR REPLACE INTO `messenger_group` (`ID`,`workspace_id`,`group_id`,`group_name`,`group_avatar`,`created_by`,`group_description`,`is_orange_group`,`is_active`,`is_favourite`,`is_muted`,`unread_count`,`readreceipt_count`,`repondlater_count`,`last_message`,`group_type`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        // This binding repeats the first adapter position for position, so both adapters store a
        // given Group identically.
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        if (value.getGroup_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_name());
        }
        if (value.getGroup_avatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_avatar());
        }
        stmt.bindLong(6, value.getCreated_by());
        if (value.getGroup_description() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_description());
        }
        stmt.bindLong(8, value.is_orange_group());
        stmt.bindLong(9, value.is_active());
        stmt.bindLong(10, value.is_favourite());
        stmt.bindLong(11, value.is_muted());
        stmt.bindLong(12, value.getUnread_count());
        stmt.bindLong(13, value.getReadreceipt_count());
        stmt.bindLong(14, value.getRepondlater_count());
        if (value.getLast_message() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLast_message());
        }
        stmt.bindLong(16, value.getGroup_type());
        if (value.getCreated_at() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdated_at());
        }
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, ID included, on the row whose ID equals placeholder 19. OR ABORT
        // makes a constraint clash throw and undo this statement.
        return "UPDATE OR ABORT `messenger_group` SET `ID` = ?,`workspace_id` = ?,`group_id` = ?,`group_name` = ?,`group_avatar` = ?,`created_by` = ?,`group_description` = ?,`is_orange_group` = ?,`is_active` = ?,`is_favourite` = ?,`is_muted` = ?,`unread_count` = ?,`readreceipt_count` = ?,`repondlater_count` = ?,`last_message` = ?,`group_type` = ?,`created_at` = ?,`updated_at` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        if (value.getGroup_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_name());
        }
        if (value.getGroup_avatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_avatar());
        }
        stmt.bindLong(6, value.getCreated_by());
        if (value.getGroup_description() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_description());
        }
        stmt.bindLong(8, value.is_orange_group());
        stmt.bindLong(9, value.is_active());
        stmt.bindLong(10, value.is_favourite());
        stmt.bindLong(11, value.is_muted());
        stmt.bindLong(12, value.getUnread_count());
        stmt.bindLong(13, value.getReadreceipt_count());
        stmt.bindLong(14, value.getRepondlater_count());
        if (value.getLast_message() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLast_message());
        }
        stmt.bindLong(16, value.getGroup_type());
        if (value.getCreated_at() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdated_at());
        }
        // The WHERE placeholder is bound from the same getID as placeholder 1. An update therefore
        // rewrites the row in place and never moves it to another ID.
        stmt.bindLong(19, value.getID());
      }
    };
    this.__preparedStmtOfUpdateGroupFavouriteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Favourite and mute changes also stamp updated_at with the caller's string; the counter
        // statements below leave updated_at alone.
        final String _query = "UPDATE messenger_group SET is_favourite = ?,updated_at = ? WHERE group_id = ? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupMuteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messenger_group SET is_muted = ?,updated_at = ? WHERE group_id = ? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes an absolute count. Placeholder order is count, group_id, workspace_id.
        final String _query = "UPDATE messenger_group SET unread_count = ? WHERE group_id = ? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupRespondLaterCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messenger_group SET repondlater_count = ? WHERE group_id = ? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupReadReceiptCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messenger_group SET readreceipt_count = ? WHERE group_id = ? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrangeGroupStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The orange, name and avatar statements filter workspace_id before group_id, the reverse
        // of the favourite and mute statements. Each method binds in its own statement's order.
        final String _query = "UPDATE messenger_group SET is_orange_group =?,updated_at =? WHERE workspace_id= ? AND group_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messenger_group SET group_name =?,updated_at =? WHERE workspace_id= ? AND group_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messenger_group SET group_avatar =?,updated_at =? WHERE workspace_id= ? AND group_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTheGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the one group row that matches the group and workspace pair; no other table is
        // touched by this statement.
        final String _query = "DELETE FROM messenger_group WHERE group_id= ? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfIncreaseUnreadGroupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new value is a scalar subquery over the same group_id and workspace_id plus 1, so
        // the id pair appears twice and takes four placeholders. A row holding unread_count 3
        // becomes 4.
        final String _query = "UPDATE messenger_group SET unread_count = (SELECT unread_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )+1 WHERE group_id = ? AND workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDecreaseUnreadGrupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Runs only where unread_count>0, so the counter never goes below zero. A count of 1
        // becomes 0, and a further call matches no row and leaves 0 unchanged.
        final String _query = "UPDATE messenger_group SET unread_count = (SELECT unread_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )-1 WHERE group_id = ? AND workspace_id = ? AND unread_count>0";
        return _query;
      }
    };
    this.__preparedStmtOfIncreaseRespondLaterGroupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same subquery-plus-one pattern as the unread increase, applied to repondlater_count.
        final String _query = "UPDATE messenger_group SET repondlater_count = (SELECT repondlater_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )+1 WHERE group_id = ? AND workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDecreaseRespondLaterGroupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same floor as the unread decrease: a repondlater_count of 0 is left as it is.
        final String _query = "UPDATE messenger_group SET repondlater_count = (SELECT repondlater_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )-1 WHERE group_id = ? AND workspace_id = ? AND repondlater_count>0";
        return _query;
      }
    };
    this.__preparedStmtOfIncreaseReadReceiptGroupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same subquery-plus-one pattern, applied to readreceipt_count.
        final String _query = "UPDATE messenger_group SET readreceipt_count = (SELECT readreceipt_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )+1 WHERE group_id = ? AND workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDecreaseReadReceiptGroupCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The readreceipt_count>0 guard keeps this counter at zero or above, e.g. 0 stays 0.
        final String _query = "UPDATE messenger_group SET readreceipt_count = (SELECT readreceipt_count FROM messenger_group WHERE group_id = ? AND workspace_id = ? )-1 WHERE group_id = ? AND workspace_id = ? AND readreceipt_count>0";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorkspaceGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every group row of one workspace, whatever its group_id.
        final String _query = "DELETE FROM messenger_group WHERE workspace_id =?";
        return _query;
      }
    };
  }

  /**
   * Runs the OR ABORT insert in its own transaction. If the insert throws on a conflict,
   * setTransactionSuccessful is skipped, so endTransaction in finally rolls back and the exception
   * reaches the caller.
   */
  @Override
  public void insert(final Group data) {
    // Room's guard: this blocking call throws here if a suspending transaction is active, before
    // any transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list goes through the OR REPLACE adapter inside one transaction. Either every row
   * commits or, if one insert throws, none do. An empty list commits an empty transaction.
   */
  @Override
  public void insertAllData(final List<Group> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup_1.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row whose ID equals the Group's ID. The count of changed rows is discarded, so an
   * ID with no row changes nothing and throws nothing.
   */
  @Override
  public void update(final Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * entity_id is used as the group_id. Binding follows the SQL order favourite, updated_at,
   * entity_id, workspace_id, not the parameter order.
   */
  @Override
  public void updateGroupFavouriteStatus(final String entity_id, final int favourite, final String workspace_id,
      final String updated_at) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a fresh one while another caller holds it.
    // Every path must hand it back through release, which the finally below does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupFavouriteStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, favourite);
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (entity_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, entity_id);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    // Binding happens before the transaction begins; only execution sits inside it. release
    // follows endTransaction in the same finally, so it also runs when execution throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupFavouriteStatus.release(_stmt);
    }
  }

  /**
   * Same shape as updateGroupFavouriteStatus, writing is_muted: muteStatus, updated_at, entity_id,
   * workspace_id in that order.
   */
  @Override
  public void updateGroupMuteStatus(final String entity_id, final int muteStatus, final String workspace_id,
      final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupMuteStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, muteStatus);
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (entity_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, entity_id);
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
      __preparedStmtOfUpdateGroupMuteStatus.release(_stmt);
    }
  }

  /**
   * Overwrites unread_count for the group in the workspace. When no row matches,
   * executeUpdateDelete reports 0 rows and the result is ignored.
   */
  @Override
  public void updateGroupUnreadCount(final int count, final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupUnreadCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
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
      __preparedStmtOfUpdateGroupUnreadCount.release(_stmt);
    }
  }

  /**
   * Sets repondlater_count to count; binds count, group_id, workspace_id in that order.
   */
  @Override
  public void updateGroupRespondLaterCount(final int count, final String group_id,
      final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupRespondLaterCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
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
      __preparedStmtOfUpdateGroupRespondLaterCount.release(_stmt);
    }
  }

  /**
   * Sets readreceipt_count to count with the same three-placeholder order as the other counter
   * setters.
   */
  @Override
  public void updateGroupReadReceiptCount(final int count, final String group_id,
      final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupReadReceiptCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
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
      __preparedStmtOfUpdateGroupReadReceiptCount.release(_stmt);
    }
  }

  /**
   * Parameters arrive as status, workspace, group, updated_at, but are bound in the SQL order
   * status, updated_at, workspace_id, group_id.
   */
  @Override
  public void updateOrangeGroupStatus(final int orangeStatus, final String workspace_id, final String group_id,
      final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrangeGroupStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, orangeStatus);
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    _argIndex = 4;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrangeGroupStatus.release(_stmt);
    }
  }

  /**
   * A null group_name is written as SQL NULL. updated_at takes the second slot and the workspace
   * and group filters follow.
   */
  @Override
  public void updateGroupName(final String group_name, final String workspace_id, final String group_id,
      final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupName.acquire();
    int _argIndex = 1;
    if (group_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_name);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    _argIndex = 4;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupName.release(_stmt);
    }
  }

  /**
   * Mirrors updateGroupName for group_avatar, so a null avatar clears the column to NULL.
   */
  @Override
  public void updateGroupAvatar(final String group_avatar, final String workspace_id, final String group_id,
      final String updated_at) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupAvatar.acquire();
    int _argIndex = 1;
    if (group_avatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_avatar);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    _argIndex = 4;
    if (group_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupAvatar.release(_stmt);
    }
  }

  /**
   * Deletes at most the rows that match both ids. A null id binds NULL, and since "= NULL" is
   * never true in SQL, nothing is deleted.
   */
  @Override
  public void deleteTheGroup(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTheGroup.acquire();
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
      __preparedStmtOfDeleteTheGroup.release(_stmt);
    }
  }

  /**
   * Each id is bound twice. Positions 1 and 2 feed the subquery that reads the current count, and
   * positions 3 and 4 choose the row to update, so both pairs must carry the same values.
   */
  @Override
  public void increaseUnreadGroupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseUnreadGroupCount.acquire();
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
      __preparedStmtOfIncreaseUnreadGroupCount.release(_stmt);
    }
  }

  /**
   * The unread_count>0 guard in the SQL makes this a no-op when the count is already 0.
   */
  @Override
  public void decreaseUnreadGrupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDecreaseUnreadGrupCount.acquire();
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
      __preparedStmtOfDecreaseUnreadGrupCount.release(_stmt);
    }
  }

  /**
   * Same four-placeholder binding as increaseUnreadGroupCount, but it raises repondlater_count by
   * one.
   */
  @Override
  public void increaseRespondLaterGroupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseRespondLaterGroupCount.acquire();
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
      __preparedStmtOfIncreaseRespondLaterGroupCount.release(_stmt);
    }
  }

  /**
   * Lowers repondlater_count by one and stops at zero, with the same binding pattern.
   */
  @Override
  public void decreaseRespondLaterGroupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDecreaseRespondLaterGroupCount.acquire();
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
      __preparedStmtOfDecreaseRespondLaterGroupCount.release(_stmt);
    }
  }

  /**
   * Raises readreceipt_count by one; both pairs of placeholders take the same group and workspace.
   */
  @Override
  public void increaseReadReceiptGroupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseReadReceiptGroupCount.acquire();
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
      __preparedStmtOfIncreaseReadReceiptGroupCount.release(_stmt);
    }
  }

  /**
   * Lowers readreceipt_count by one but never below zero, because of the guard in its SQL.
   */
  @Override
  public void decreaseReadReceiptGroupCount(final String group_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDecreaseReadReceiptGroupCount.acquire();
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
      __preparedStmtOfDecreaseReadReceiptGroupCount.release(_stmt);
    }
  }

  /**
   * Clears every group of the workspace in one statement and one transaction.
   */
  @Override
  public void removeWorkspaceGroup(final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorkspaceGroup.acquire();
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
      __preparedStmtOfRemoveWorkspaceGroup.release(_stmt);
    }
  }

  /**
   * Returns the first matching row's group_id read through getInt, or 0 when no row matches, so 0
   * is the value that stands for absent.
   */
  @Override
  public int checkGroupExists(final long group_id, final String workspace_id) {
    final String _sql = "SELECT group_id FROM messenger_group WHERE group_id =? and workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    // With false the cursor is used directly rather than copied into memory, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first row is read; further matches for the same pair are ignored.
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
   * Maps the first row that matches the workspace and group into a Group, or returns null when
   * none matches.
   */
  @Override
  public Group getTheGroup(final String workspace_id, final String group_id) {
    final String _sql = "SELECT * FROM messenger_group WHERE workspace_id =? AND group_id = ?";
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
      // Columns are found by name because SELECT * follows the table's column order.
      // getColumnIndexOrThrow throws at once if the table lacks one of these columns.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "group_avatar");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfGroupDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "group_description");
      final int _cursorIndexOfIsOrangeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orange_group");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfIsMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_muted");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfReadreceiptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readreceipt_count");
      final int _cursorIndexOfRepondlaterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repondlater_count");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final Group _result;
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        // Numeric columns are read without a NULL check, so a NULL stored there comes back as 0.
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final String _tmpWorkspace_id;
        // String columns get an explicit isNull check, so SQL NULL maps to Java null.
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final long _tmpGroup_id;
        _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpGroup_name;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroup_name = null;
        } else {
          _tmpGroup_name = _cursor.getString(_cursorIndexOfGroupName);
        }
        final String _tmpGroup_avatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroup_avatar = null;
        } else {
          _tmpGroup_avatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        final long _tmpCreated_by;
        _tmpCreated_by = _cursor.getLong(_cursorIndexOfCreatedBy);
        final String _tmpGroup_description;
        if (_cursor.isNull(_cursorIndexOfGroupDescription)) {
          _tmpGroup_description = null;
        } else {
          _tmpGroup_description = _cursor.getString(_cursorIndexOfGroupDescription);
        }
        final int _tmpIs_orange_group;
        _tmpIs_orange_group = _cursor.getInt(_cursorIndexOfIsOrangeGroup);
        final int _tmpIs_active;
        _tmpIs_active = _cursor.getInt(_cursorIndexOfIsActive);
        final int _tmpIs_favourite;
        _tmpIs_favourite = _cursor.getInt(_cursorIndexOfIsFavourite);
        final int _tmpIs_muted;
        _tmpIs_muted = _cursor.getInt(_cursorIndexOfIsMuted);
        final int _tmpUnread_count;
        _tmpUnread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
        final int _tmpReadreceipt_count;
        _tmpReadreceipt_count = _cursor.getInt(_cursorIndexOfReadreceiptCount);
        final int _tmpRepondlater_count;
        _tmpRepondlater_count = _cursor.getInt(_cursorIndexOfRepondlaterCount);
        final String _tmpLast_message;
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _tmpLast_message = null;
        } else {
          _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
        }
        final int _tmpGroup_type;
        _tmpGroup_type = _cursor.getInt(_cursorIndexOfGroupType);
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
        // The arguments follow the Group constructor, whose order matches the table columns listed
        // in the adapters.
        _result = new Group(_tmpID,_tmpWorkspace_id,_tmpGroup_id,_tmpGroup_name,_tmpGroup_avatar,_tmpCreated_by,_tmpGroup_description,_tmpIs_orange_group,_tmpIs_active,_tmpIs_favourite,_tmpIs_muted,_tmpUnread_count,_tmpReadreceipt_count,_tmpRepondlater_count,_tmpLast_message,_tmpGroup_type,_tmpCreated_at,_tmpUpdated_at);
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
   * Returns null both when no row matches and when the stored name is NULL, so a caller cannot
   * tell the two apart from the result.
   */
  @Override
  public String getTheGroupName(final String group_id, final String workspace_id) {
    final String _sql = "SELECT group_name FROM messenger_group WHERE group_id=? AND workspace_id=?";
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
   * Lists, newest first, the groups in the workspace whose latest qualifying message the user can
   * see, one row per group, shaped as ForkoutModel entries with type 1.
   */
  @Override
  public List<ForkoutModel> fetchForkoutRecentGroupList(final String workspace_id, final String workspace_userid) {
    // The innermost select keeps messenger rows sent to groups the user actively belongs to, with
    // is_group 1, status 1, 2 or 3 as number or text, and only while the outer group is active.
    // Grouping by receiver with max(created_at) gives each group's newest message id. The outer
    // query joins sender membership, user and group on those ids. user_count counts active
    // members, and HAVING passes a group with more than one, e.g. 3 passes and 1 fails. The other
    // way through is a joined sender membership that belongs to the user in this workspace with
    // user_status other than 1.
    final String _sql = "SELECT 0 as isSelected,1 as type,(SELECT count(user_id) FROM group_members WHERE group_id = mgm.group_id AND user_status = 1 AND workspace_id = mgm.workspace_id) AS user_count,g.is_favourite,g.is_muted,g.is_active AS status,CASE WHEN (m.is_group = 1) THEN 1 ELSE 0 end as entity_type,g.group_id AS entity_id,g.is_orange_group as orange,g.group_type,g.group_name AS entity_name,g.group_name AS search_name, g.group_avatar AS entity_avatar,m.created_at AS created_at FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = m.sender_id and mgm.group_id = m.receiver_id INNER JOIN user AS u ON m.sender_id = u.user_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id WHERE m.message_id IN (SELECT cm.message_id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id, max (created_at) AS created_at FROM messenger AS m WHERE m.receiver_id in (SELECT group_id from group_members where user_id = ? and user_status = 1 group by group_id) and is_group = 1 and g.is_active = 1  and m.status IN (1,'1',2,'2',3,'3') GROUP BY receiver_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) and g.workspace_id = ? GROUP BY g.group_id having (user_count > 1) OR (mgm.user_id = ? AND mgm.workspace_id = ? AND mgm.user_status != 1) ORDER BY created_at DESC";
    // Four placeholders in SQL order: user id for the membership subquery, workspace id for
    // g.workspace_id, then user id and workspace id again for the HAVING clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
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
      // The list is sized from getCount, and columns are read by position. The SELECT must keep
      // isSelected at 0 through created_at at 13 in this order.
      final List<ForkoutModel> _result = new ArrayList<ForkoutModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForkoutModel _item;
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(0);
        final int _tmpType;
        _tmpType = _cursor.getInt(1);
        final int _tmpUser_count;
        _tmpUser_count = _cursor.getInt(2);
        final int _tmpIs_favourite;
        _tmpIs_favourite = _cursor.getInt(3);
        final int _tmpIs_muted;
        _tmpIs_muted = _cursor.getInt(4);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(5);
        final int _tmpEntity_type;
        _tmpEntity_type = _cursor.getInt(6);
        final long _tmpEntity_id;
        // entity_id is g.group_id, read as a long.
        _tmpEntity_id = _cursor.getLong(7);
        final int _tmpOrange;
        _tmpOrange = _cursor.getInt(8);
        final int _tmpGroup_type;
        _tmpGroup_type = _cursor.getInt(9);
        final String _tmpEntity_name;
        if (_cursor.isNull(10)) {
          _tmpEntity_name = null;
        } else {
          _tmpEntity_name = _cursor.getString(10);
        }
        final String _tmpSearch_name;
        if (_cursor.isNull(11)) {
          _tmpSearch_name = null;
        } else {
          _tmpSearch_name = _cursor.getString(11);
        }
        final String _tmpEntity_avatar;
        if (_cursor.isNull(12)) {
          _tmpEntity_avatar = null;
        } else {
          _tmpEntity_avatar = _cursor.getString(12);
        }
        final String _tmpCreated_at;
        if (_cursor.isNull(13)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(13);
        }
        // ForkoutModel's constructor order differs from the SELECT, so each value is passed by its
        // local name rather than its column index.
        _item = new ForkoutModel(_tmpEntity_type,_tmpIs_favourite,_tmpGroup_type,_tmpIs_muted,_tmpStatus,_tmpEntity_id,_tmpEntity_name,_tmpSearch_name,_tmpEntity_avatar,_tmpCreated_at,_tmpOrange,_tmpUser_count,_tmpType,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the active favourite groups, is_favourite stored as 1 or '1', in which the user is an
   * active member in the workspace, tagged type 2. No ORDER BY is given, so the row order is
   * whatever SQLite produces.
   */
  @Override
  public List<ForkoutModel> fetchForkoutFavouriteList(final String workspace_id, final String workspace_userid) {
    // Membership is joined on both group_id and workspace_id, and group by g.group_id folds
    // several membership rows for one group into a single row. user_count uses the same
    // active-member subquery as the other lists.
    final String _sql = "SELECT 1 as entity_type,0 as isSelected,2 as type,g.group_type,g.group_id as entity_id,g.is_muted,is_orange_group as orange,g.group_name AS entity_name,g.group_name AS search_name,g.is_favourite,g.is_active AS status,(SELECT count(user_id) FROM group_members WHERE group_id = g.group_id AND user_status = 1 AND workspace_id = g.workspace_id) AS user_count, g.group_avatar AS entity_avatar,g.created_at  FROM messenger_group as g inner join group_members as gm on g.group_id = gm.group_id and g.workspace_id = gm.workspace_id where gm.user_status = 1 and g.is_active = 1 and gm.user_id = ? and g.workspace_id = ? and g.is_favourite IN (1,'1') group by g.group_id";
    // Two placeholders: user id, then workspace id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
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
      // Column positions differ from the recent list: here entity_type is index 0, isSelected 1
      // and type 2.
      final List<ForkoutModel> _result = new ArrayList<ForkoutModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForkoutModel _item;
        final int _tmpEntity_type;
        _tmpEntity_type = _cursor.getInt(0);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(1);
        final int _tmpType;
        _tmpType = _cursor.getInt(2);
        final int _tmpGroup_type;
        _tmpGroup_type = _cursor.getInt(3);
        final long _tmpEntity_id;
        _tmpEntity_id = _cursor.getLong(4);
        final int _tmpIs_muted;
        _tmpIs_muted = _cursor.getInt(5);
        final int _tmpOrange;
        _tmpOrange = _cursor.getInt(6);
        final String _tmpEntity_name;
        if (_cursor.isNull(7)) {
          _tmpEntity_name = null;
        } else {
          _tmpEntity_name = _cursor.getString(7);
        }
        final String _tmpSearch_name;
        if (_cursor.isNull(8)) {
          _tmpSearch_name = null;
        } else {
          _tmpSearch_name = _cursor.getString(8);
        }
        final int _tmpIs_favourite;
        _tmpIs_favourite = _cursor.getInt(9);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(10);
        final int _tmpUser_count;
        _tmpUser_count = _cursor.getInt(11);
        final String _tmpEntity_avatar;
        if (_cursor.isNull(12)) {
          _tmpEntity_avatar = null;
        } else {
          _tmpEntity_avatar = _cursor.getString(12);
        }
        final String _tmpCreated_at;
        if (_cursor.isNull(13)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(13);
        }
        // The same ForkoutModel constructor order is used as in the recent list, filled from this
        // query's own positions.
        _item = new ForkoutModel(_tmpEntity_type,_tmpIs_favourite,_tmpGroup_type,_tmpIs_muted,_tmpStatus,_tmpEntity_id,_tmpEntity_name,_tmpSearch_name,_tmpEntity_avatar,_tmpCreated_at,_tmpOrange,_tmpUser_count,_tmpType,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every active group in the workspace in which the user is an active member, tagged type
   * 4, with the same member count as the other lists.
   */
  @Override
  public List<ForkoutModel> fetchForoutGroupList(final String workspace_id, final String workspace_userid) {
    // WHERE already admits only memberships with gm.user_status = 1, so a group passes HAVING when
    // its active member count exceeds 1. With 2 members it is listed; with only the user it is
    // not.
    final String _sql = "SELECT 0 as isSelected,4 as type,g.is_active AS status,(SELECT count(user_id) FROM group_members WHERE group_id = g.group_id AND user_status = 1 AND workspace_id = g.workspace_id) AS user_count,g.group_id AS entity_id,g.group_name AS entity_name,g.group_name AS search_name,1 as entity_type,g.group_type,g.is_muted,g.is_favourite, g.group_avatar AS entity_avatar,g.is_orange_group AS orange,g.created_at FROM messenger_group AS g INNER JOIN group_members AS gm ON g.group_id = gm.group_id AND g.workspace_id = gm.workspace_id WHERE gm.user_status = 1 and g.is_active = 1 AND gm.user_id = ? AND g.workspace_id = ? GROUP BY g.group_id HAVING (user_count > 1) OR (gm.user_id = ? AND gm.workspace_id = ? AND gm.user_status != 1)";
    // Four placeholders: user id and workspace id for WHERE, then the same two for HAVING.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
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
      // Positions follow this query's SELECT: isSelected 0, type 1, status 2, user_count 3,
      // entity_id 4, and so on up to created_at at 13.
      final List<ForkoutModel> _result = new ArrayList<ForkoutModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForkoutModel _item;
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(0);
        final int _tmpType;
        _tmpType = _cursor.getInt(1);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(2);
        final int _tmpUser_count;
        _tmpUser_count = _cursor.getInt(3);
        final long _tmpEntity_id;
        _tmpEntity_id = _cursor.getLong(4);
        final String _tmpEntity_name;
        if (_cursor.isNull(5)) {
          _tmpEntity_name = null;
        } else {
          _tmpEntity_name = _cursor.getString(5);
        }
        final String _tmpSearch_name;
        if (_cursor.isNull(6)) {
          _tmpSearch_name = null;
        } else {
          _tmpSearch_name = _cursor.getString(6);
        }
        final int _tmpEntity_type;
        _tmpEntity_type = _cursor.getInt(7);
        final int _tmpGroup_type;
        _tmpGroup_type = _cursor.getInt(8);
        final int _tmpIs_muted;
        _tmpIs_muted = _cursor.getInt(9);
        final int _tmpIs_favourite;
        _tmpIs_favourite = _cursor.getInt(10);
        final String _tmpEntity_avatar;
        if (_cursor.isNull(11)) {
          _tmpEntity_avatar = null;
        } else {
          _tmpEntity_avatar = _cursor.getString(11);
        }
        final int _tmpOrange;
        _tmpOrange = _cursor.getInt(12);
        final String _tmpCreated_at;
        if (_cursor.isNull(13)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(13);
        }
        _item = new ForkoutModel(_tmpEntity_type,_tmpIs_favourite,_tmpGroup_type,_tmpIs_muted,_tmpStatus,_tmpEntity_id,_tmpEntity_name,_tmpSearch_name,_tmpEntity_avatar,_tmpCreated_at,_tmpOrange,_tmpUser_count,_tmpType,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns is_muted of the first matching row, or 0 when the group is absent, which reads the
   * same as not muted.
   */
  @Override
  public int fetchMuteStatus(final String group_id, final String workspace_id) {
    final String _sql = "SELECT is_muted FROM messenger_group WHERE group_id =? AND workspace_id =? ";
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
   * Builds LiveData of placeholder RecentList rows. These are for active groups in the workspace
   * that the user actively belongs to and whose ids are not in group_ids. Message fields are
   * constants: an empty message, zero ids and counters, onlinestatus 6, and the group's created_at
   * as the timestamp.
   */
  @Override
  public LiveData<List<RecentList>> getTheOtherGroupRecent(final List<String> group_ids,
      final String user_id, final String workspace_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The NOT IN list is left open. appendPlaceholders adds one ? per id before the rest is
    // appended. The membership and active-group filters sit in the JOIN's ON clause, and the
    // workspace filter is in WHERE.
    _stringBuilder.append("SELECT g.ID,g.group_id as receiver,g.group_id as receiver_id,0 as message_id,0 as sender_id,0 as is_read,0 as is_delivered,0 as is_sync,0 as message_type,0 as unread_messages,0 as unread_read_receipt,0 as respondlater_count,g.is_muted as muted,g.is_favourite as favourite, 1 as entity_type,0 as message_status,g.is_orange_group as orange,1 as userstatus,g.group_type as group_type,'' as message,g.created_at as created_at,g.group_name as entity_name,g.group_name as searchString,g.group_avatar as entity_avatar,g.group_name as sender_name,g.workspace_id,null as attachment,6 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,null as typingText,null as normalized_attachment,null as edited_filename,0 as isYouTubeUrl FROM messenger_group AS g INNER JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id = g.workspace_id AND g.is_active=1 AND g.group_id NOT IN (");
    // group_ids must not be null: its size fixes the placeholder count and the statement size.
    final int _inputSize = group_ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND gm.user_status = 1 AND gm.user_id =");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE g.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" GROUP BY g.group_id");
    final String _sql = _stringBuilder.toString();
    // One slot per excluded id, plus the user id and the workspace id. Three ids give five
    // placeholders, with the user at 4 and the workspace at 5. An empty list makes NOT IN exclude
    // nothing.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : group_ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // After the loop the index already equals 1 + size. It is set again explicitly so the user id
    // always lands right after the last id.
    _argIndex = 1 + _inputSize;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 1 + _inputSize + 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The same bound statement is rerun each time the LiveData is active and messenger_group or
    // group_members is invalidated. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // No not-in-transaction assertion is made here, because the Callable runs when the
        // LiveData is observed rather than on the caller's stack.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpID;
            _tmpID = _cursor.getLong(0);
            final long _tmpEntity_id;
            // Positions 1 and 2 both carry g.group_id, once as the entity id and once as the
            // receiver id.
            _tmpEntity_id = _cursor.getLong(1);
            final long _tmpMessage_id;
            _tmpMessage_id = _cursor.getLong(3);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(4);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(2);
            final int _tmpIs_unread;
            _tmpIs_unread = _cursor.getInt(5);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(6);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(7);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(8);
            final int _tmpUnread_messages;
            _tmpUnread_messages = _cursor.getInt(9);
            final int _tmpUnread_read_receipt;
            _tmpUnread_read_receipt = _cursor.getInt(10);
            final int _tmpRepond_later_count;
            _tmpRepond_later_count = _cursor.getInt(11);
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(12);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(13);
            final int _tmpEntity_type;
            _tmpEntity_type = _cursor.getInt(14);
            final int _tmpMessage_status;
            _tmpMessage_status = _cursor.getInt(15);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(16);
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(17);
            final int _tmpGroup_type;
            _tmpGroup_type = _cursor.getInt(18);
            final String _tmpMessage;
            if (_cursor.isNull(19)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(19);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(20)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(20);
            }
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
            final String _tmpSender_name;
            if (_cursor.isNull(24)) {
              _tmpSender_name = null;
            } else {
              _tmpSender_name = _cursor.getString(24);
            }
            final String _tmpWorkspace_id;
            if (_cursor.isNull(25)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(25);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(26)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(26);
            }
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(27);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(28);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(29);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(30);
            final String _tmpTypingText;
            if (_cursor.isNull(31)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(31);
            }
            final String _tmpNormalized_attachment;
            if (_cursor.isNull(32)) {
              _tmpNormalized_attachment = null;
            } else {
              _tmpNormalized_attachment = _cursor.getString(32);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(33)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(33);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(34);
            // The arguments follow RecentList's constructor, where onCallStatus comes last even
            // though it is column 28.
            _item = new RecentList(_tmpID,_tmpEntity_id,_tmpMessage_id,_tmpSender_id,_tmpReceiver_id,_tmpIs_unread,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnread_messages,_tmpUnread_read_receipt,_tmpRepond_later_count,_tmpMuted,_tmpFavourite,_tmpEntity_type,_tmpMessage_status,_tmpOrange,_tmpUserstatus,_tmpGroup_type,_tmpMessage,_tmpCreated_at,_tmpEntity_name,_tmpSearchString,_tmpEntity_avatar,_tmpSender_name,_tmpWorkspace_id,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalized_attachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when this Callable is finalized. The LiveData may rerun it at
      // any time until then, so it cannot be released after a single run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the ids of groups in the workspace where both the current user (workspace_userid) and
   * the other user (entity_id) are active members. Each id appears once.
   */
  @Override
  public List<Long> fetchCommonGroupIds(final String workspace_id, final String workspace_userid,
      final String entity_id) {
    // The outer filter is the current user's active membership, and the subquery collects the
    // other user's. A group in only one of these sets is not returned.
    final String _sql = "SELECT group_id FROM group_members WHERE user_id = ? AND user_status = 1 AND workspace_id = ? AND group_id in (select group_id from group_members where user_id = ? AND user_status = 1 AND workspace_id = ? group by group_id) group by group_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders: current user, workspace, other user, workspace again for the subquery.
    int _argIndex = 1;
    if (workspace_userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_userid);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (entity_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entity_id);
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
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // group_id is read as a nullable Long, so a NULL stored there becomes a null element
        // rather than 0.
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
   * Turns a list of group ids into CommonGroups rows for one workspace, each with its name,
   * avatar, type, orange flag and active member count.
   */
  @Override
  public List<CommonGroups> fetchCommonGroup(final List<Long> group_ids, final String workspace_id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only groups of the given workspace match the ids. members_count counts
    // active members through the inner join, so a group with none drops out. Only active groups
    // are returned.
    _stringBuilder.append("SELECT mg.group_id,mg.group_name,mg.group_avatar,mg.group_type,mg.is_orange_group,count(mgm.user_id) as members_count FROM messenger_group as mg inner join group_members as mgm on mgm.group_id = mg.group_id AND mgm.workspace_id = mg.workspace_id AND mgm.user_status = 1 WHERE mg.is_active = 1 AND mg.group_id in (");
    // group_ids must not be null, since its size is read before any binding.
    final int _inputSize = group_ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND mg.workspace_id = ? group by mg.group_id");
    final String _sql = _stringBuilder.toString();
    // One placeholder per id, so 4 ids bind positions 1 to 4 and the workspace 5. An empty list
    // gives IN (), which matches no row.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Ids fill positions 1 to n. When the loop ends, _argIndex is n+1, exactly the workspace
    // placeholder, so it needs no reassignment.
    int _argIndex = 1;
    for (Long _item : group_ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        // Ids are bound as longs here, unlike getTheOtherGroupRecent, which binds its ids as
        // strings.
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CommonGroups> _result = new ArrayList<CommonGroups>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonGroups _item_1;
        final long _tmpGroup_id;
        _tmpGroup_id = _cursor.getLong(0);
        final String _tmpGroup_name;
        if (_cursor.isNull(1)) {
          _tmpGroup_name = null;
        } else {
          _tmpGroup_name = _cursor.getString(1);
        }
        final String _tmpGroup_avatar;
        if (_cursor.isNull(2)) {
          _tmpGroup_avatar = null;
        } else {
          _tmpGroup_avatar = _cursor.getString(2);
        }
        final int _tmpGroup_type;
        _tmpGroup_type = _cursor.getInt(3);
        final int _tmpIs_orange_group;
        _tmpIs_orange_group = _cursor.getInt(4);
        final int _tmpMembers_count;
        _tmpMembers_count = _cursor.getInt(5);
        // The constructor order is id, name, members_count, avatar, type, orange, which differs
        // from the column order, so values are passed by name.
        _item_1 = new CommonGroups(_tmpGroup_id,_tmpGroup_name,_tmpMembers_count,_tmpGroup_avatar,_tmpGroup_type,_tmpIs_orange_group);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns 0 both for a missing group and for a stored count of zero.
   */
  @Override
  public int getUnreadCount(final String group_id, final String workspace_id) {
    final String _sql = "SELECT unread_count FROM messenger_group WHERE group_id=? AND workspace_id=?";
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
   * Returns repondlater_count of the first match, or 0 when no row matches.
   */
  @Override
  public int getRespondLaterCount(final String group_id, final String workspace_id) {
    final String _sql = "SELECT repondlater_count FROM messenger_group WHERE group_id=? AND workspace_id=?";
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
   * Returns readreceipt_count of the first match, or 0 when no row matches.
   */
  @Override
  public int getReadReceiptCount(final String group_id, final String workspace_id) {
    final String _sql = "SELECT readreceipt_count FROM messenger_group WHERE group_id=? AND workspace_id=?";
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
   * Runs a query built by the caller and maps whichever of the six CommonGroups columns it
   * returns. getColumnIndex gives -1 for an absent column, which maps to 0 or null instead of
   * throwing.
   */
  @Override
  public List<CommonGroups> fetchCommonGroup(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object, so only the cursor is closed in finally and nothing is
    // released.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndex(_cursor, "group_name");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndex(_cursor, "members_count");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndex(_cursor, "group_avatar");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndex(_cursor, "group_type");
      final int _cursorIndexOfIsOrangeGroup = CursorUtil.getColumnIndex(_cursor, "is_orange_group");
      final List<CommonGroups> _result = new ArrayList<CommonGroups>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonGroups _item;
        final long _tmpGroup_id;
        // A result without group_id gives every row the id 0, so such rows cannot be told apart by
        // id.
        if (_cursorIndexOfGroupId == -1) {
          _tmpGroup_id = 0;
        } else {
          _tmpGroup_id = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpGroup_name;
        if (_cursorIndexOfGroupName == -1) {
          _tmpGroup_name = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfGroupName)) {
            _tmpGroup_name = null;
          } else {
            _tmpGroup_name = _cursor.getString(_cursorIndexOfGroupName);
          }
        }
        final int _tmpMembers_count;
        if (_cursorIndexOfMembersCount == -1) {
          _tmpMembers_count = 0;
        } else {
          _tmpMembers_count = _cursor.getInt(_cursorIndexOfMembersCount);
        }
        final String _tmpGroup_avatar;
        if (_cursorIndexOfGroupAvatar == -1) {
          _tmpGroup_avatar = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
            _tmpGroup_avatar = null;
          } else {
            _tmpGroup_avatar = _cursor.getString(_cursorIndexOfGroupAvatar);
          }
        }
        final int _tmpGroup_type;
        if (_cursorIndexOfGroupType == -1) {
          _tmpGroup_type = 0;
        } else {
          _tmpGroup_type = _cursor.getInt(_cursorIndexOfGroupType);
        }
        final int _tmpIs_orange_group;
        if (_cursorIndexOfIsOrangeGroup == -1) {
          _tmpIs_orange_group = 0;
        } else {
          _tmpIs_orange_group = _cursor.getInt(_cursorIndexOfIsOrangeGroup);
        }
        _item = new CommonGroups(_tmpGroup_id,_tmpGroup_name,_tmpMembers_count,_tmpGroup_avatar,_tmpGroup_type,_tmpIs_orange_group);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because every value here is read or bound as a long, int or String, none
   * of which needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
