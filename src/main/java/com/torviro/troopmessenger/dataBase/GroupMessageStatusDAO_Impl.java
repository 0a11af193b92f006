/*
 * Writes GroupMessageStatus rows into group_message_status through two prepared-insert adapters
 * that share one bind layout. insert uses the INSERT OR ABORT adapter for a single row, while
 * insertAllData uses the INSERT OR REPLACE adapter for a list. Each call runs in its own
 * transaction on the shared RoomDatabase. Both adapters map an ID of 0 to NULL, so SQLite assigns
 * a new row id.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class GroupMessageStatusDAO_Impl implements GroupMessageStatusDAO {
  private final RoomDatabase __db;

  /**
   * Backs insert: if a row with the same ID already exists, the statement fails and the
   * transaction rolls back.
   */
  private final EntityInsertionAdapter<GroupMessageStatus> __insertionAdapterOfGroupMessageStatus;

  /**
   * Backs insertAllData: an existing row with the same ID is deleted and replaced by the new
   * values.
   */
  private final EntityInsertionAdapter<GroupMessageStatus> __insertionAdapterOfGroupMessageStatus_1;

  public GroupMessageStatusDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMessageStatus = new EntityInsertionAdapter<GroupMessageStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an ID of 0 into NULL, which lets SQLite generate the key. An ID of 0
        // inserts a fresh row, and an ID of 42 targets row 42.
        return "INSERT OR ABORT INTO `group_message_status` (`ID`,`workspace_id`,`group_id`,`user_id`,`message_id`,`is_read`,`is_delivered`,`read_at`,`delivered_at`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageStatus value) {
        // Bind indexes 1 to 11 follow the column order in createQuery; changing one side without
        // the other writes values into the wrong columns.
        stmt.bindLong(1, value.getID());
        // String columns use bindNull for null values because bindString does not accept null.
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getMessage_id());
        stmt.bindLong(6, value.is_read());
        stmt.bindLong(7, value.is_delivered());
        if (value.getRead_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRead_at());
        }
        if (value.getDelivered_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDelivered_at());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdated_at());
        }
      }
    };
    this.__insertionAdapterOfGroupMessageStatus_1 = new EntityInsertionAdapter<GroupMessageStatus>(__db) {
      @Override
      public String createQuery() {
        // Same column list and nullif handling as the abort adapter; only the conflict clause
        // differs.
        return "INSERT OR REPLACE INTO `group_message_status` (`ID`,`workspace_id`,`group_id`,`user_id`,`message_id`,`is_read`,`is_delivered`,`read_at`,`delivered_at`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageStatus value) {
        stmt.bindLong(1, value.getID());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkspace_id());
        }
        stmt.bindLong(3, value.getGroup_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getMessage_id());
        stmt.bindLong(6, value.is_read());
        stmt.bindLong(7, value.is_delivered());
        if (value.getRead_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRead_at());
        }
        if (value.getDelivered_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDelivered_at());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdated_at());
        }
      }
    };
  }

  @Override
  public void insert(final GroupMessageStatus data) {
    // Room throws here if this blocking call is made inside a coroutine-based transaction, before
    // any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMessageStatus.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction; if setTransactionSuccessful did not run because the insert
      // threw, the work is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllData(final List<GroupMessageStatus> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a failure on any element rolls back the whole list.
      __insertionAdapterOfGroupMessageStatus_1.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed, since every bound value is a long or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
