/*
 * Stores and reads rows of the mydeck_files table through a RoomDatabase handle, implementing
 * MyDeckFileDAO. The constructor builds three entity adapters that bind all fifteen columns of a
 * MyDeckFile, plus six reusable statements for targeted updates and a workspace-wide delete. Write
 * methods bind their arguments, run the statement inside a transaction, and release any shared
 * statement in a finally block. Read methods take a pooled RoomSQLiteQuery, bind it, walk the
 * Cursor into MyDeckFile, FileData, String, int or MydeckUpdateTime results, then close the cursor
 * and release the query. Most queries also filter on workspace_id, so equal file_id values in
 * different workspaces stay apart.
 */
package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torviro.troopmessenger.FileDeck.Model.FileData;
import com.torviro.troopmessenger.dataBase.Model.MydeckUpdateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapters and shared statements are built once in the constructor and reused by every call
 * that needs them. Methods that take a list build their SQL on each call instead, because the
 * number of placeholders depends on the list size.
 */
public final class MyDeckFileDAO_Impl implements MyDeckFileDAO {
  /**
   * Every statement runs against this database. Its beginTransaction, setTransactionSuccessful and
   * endTransaction calls frame each write, so a write that throws is rolled back rather than half
   * applied.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert(). The ABORT conflict clause makes the statement fail on a key clash, and
   * the surrounding transaction then rolls back instead of overwriting the stored row.
   */
  private final EntityInsertionAdapter<MyDeckFile> __insertionAdapterOfMyDeckFile;

  /**
   * Used only by insertAllData(). The REPLACE clause deletes any row that clashes on a unique or
   * primary key and writes the new one, so sending the same records again overwrites them instead
   * of failing.
   */
  private final EntityInsertionAdapter<MyDeckFile> __insertAllAdapterOfMyDeckFile;

  /**
   * Used only by update(). It rewrites all fifteen columns of the row found by its ID.
   */
  private final EntityDeletionOrUpdateAdapter<MyDeckFile> __updateAdapterOfMyDeckFile;

  /**
   * acquire() hands out one compiled statement. If that statement is still in use, acquire()
   * compiles a fresh copy instead, so each user must call release() when done; every update method
   * does this in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFilePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMyDeckFileName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileNameAndPath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTheFilePathAndDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMyDeckFileDownloadStatus;

  /**
   * Backs removeWorksapecMydeckFile and deletes every file row of a single workspace in one
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveWorksapecMydeckFile;

  /**
   * Only supplies SQL text and binding code for later use; no statement is executed while the DAO
   * is built.
   */
  public MyDeckFileDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the INSERT text with a bind() that fills its fifteen
    // placeholders from one MyDeckFile.
    this.__insertionAdapterOfMyDeckFile = new EntityInsertionAdapter<MyDeckFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an ID of 0 into NULL, so a new MyDeckFile whose ID was left at 0 lets
        // SQLite choose the key when ID is the table's integer primary key. Any other ID, such as
        // 42, is written as given and aborts on a clash.
        return "INSERT OR ABORT INTO `mydeck_files` (`ID`,`file_id`,`workspace_id`,`folder_id`,`filename`,`file_path`,`file_extension`,`file_size`,`status`,`is_downloaded`,`is_sync`,`reference_id`,`relative_path`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MyDeckFile value) {
        // Bind positions 1 to 15 follow the column list in the query exactly. Adding or reordering
        // a column means changing the SQL and every index here, in all three adapters.
        statement.bindLong(1, value.getID());
        statement.bindLong(2, value.getFile_id());
        // Each nullable String is checked first and sent as SQL NULL, so a missing workspace,
        // name, path or timestamp is stored as NULL rather than rejected by bindString.
        if (value.getWorkspace_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getWorkspace_id());
        }
        statement.bindLong(4, value.getFolder_id());
        if (value.getFilename() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getFilename());
        }
        if (value.getFile_path() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getFile_path());
        }
        if (value.getFile_extension() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFile_extension());
        }
        // file_size is a double bound as REAL. status, is_downloaded and is_sync are ints bound as
        // integers and need no null check.
        statement.bindDouble(8, value.getFile_size());
        statement.bindLong(9, value.getStatus());
        statement.bindLong(10, value.is_downloaded());
        statement.bindLong(11, value.is_sync());
        if (value.getReference_id() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getReference_id());
        }
        if (value.getRelative_path() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getRelative_path());
        }
        if (value.getCreated_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getUpdated_at());
        }
      }
    };
    // This adapter has the same binder as the single-row adapter. Only the conflict clause in its
    // SQL differs.
    this.__insertAllAdapterOfMyDeckFile = new EntityInsertionAdapter<MyDeckFile>(__db) {
      @Override
      public String createQuery() {
        // Its insert(List) binds and executes once per element, using the caller's transaction.
        // Because of nullif, elements whose ID is 0 get new keys and never replace each other.
        return "INSERT OR REPLACE INTO `mydeck_files` (`ID`,`file_id`,`workspace_id`,`folder_id`,`filename`,`file_path`,`file_extension`,`file_size`,`status`,`is_downloaded`,`is_sync`,`reference_id`,`relative_path`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MyDeckFile value) {
        // Binds position for position like the single-insert adapter, so the two must change
        // together.
        statement.bindLong(1, value.getID());
        statement.bindLong(2, value.getFile_id());
        if (value.getWorkspace_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getWorkspace_id());
        }
        statement.bindLong(4, value.getFolder_id());
        if (value.getFilename() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getFilename());
        }
        if (value.getFile_path() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getFile_path());
        }
        if (value.getFile_extension() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFile_extension());
        }
        statement.bindDouble(8, value.getFile_size());
        statement.bindLong(9, value.getStatus());
        statement.bindLong(10, value.is_downloaded());
        statement.bindLong(11, value.is_sync());
        if (value.getReference_id() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getReference_id());
        }
        if (value.getRelative_path() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getRelative_path());
        }
        if (value.getCreated_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getUpdated_at());
        }
      }
    };
    // This adapter's handle() returns the number of rows changed. A MyDeckFile whose ID has no
    // stored row changes nothing and raises no error.
    this.__updateAdapterOfMyDeckFile = new EntityDeletionOrUpdateAdapter<MyDeckFile>(__db) {
      @Override
      public String createQuery() {
        // The WHERE ID = ? finds the row, and the SET rewrites ID with the same value, so the key
        // itself never changes through this path. Unlike the inserts, no nullif is applied here,
        // so an ID of 0 is matched literally.
        return "UPDATE OR ABORT `mydeck_files` SET `ID` = ?,`file_id` = ?,`workspace_id` = ?,`folder_id` = ?,`filename` = ?,`file_path` = ?,`file_extension` = ?,`file_size` = ?,`status` = ?,`is_downloaded` = ?,`is_sync` = ?,`reference_id` = ?,`relative_path` = ?,`created_at` = ?,`updated_at` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MyDeckFile value) {
        statement.bindLong(1, value.getID());
        statement.bindLong(2, value.getFile_id());
        if (value.getWorkspace_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getWorkspace_id());
        }
        statement.bindLong(4, value.getFolder_id());
        if (value.getFilename() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getFilename());
        }
        if (value.getFile_path() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getFile_path());
        }
        if (value.getFile_extension() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFile_extension());
        }
        statement.bindDouble(8, value.getFile_size());
        statement.bindLong(9, value.getStatus());
        statement.bindLong(10, value.is_downloaded());
        statement.bindLong(11, value.is_sync());
        if (value.getReference_id() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getReference_id());
        }
        if (value.getRelative_path() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getRelative_path());
        }
        if (value.getCreated_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getUpdated_at());
        }
        // Binds the same ID a second time, for the WHERE clause, which is the sixteenth
        // placeholder.
        statement.bindLong(16, value.getID());
      }
    };
    this.__preparedStmtOfUpdateFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The row is matched on both file_id and workspace_id. A null workspaceID is bound as
        // NULL, and workspace_id = NULL is never true, so no row is updated.
        String _query = "UPDATE mydeck_files SET file_path =?,updated_at =? WHERE file_id =? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMyDeckFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE mydeck_files SET filename = ? ,updated_at=? WHERE file_id =? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileNameAndPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE mydeck_files SET filename=?,file_path =?,updated_at=? WHERE file_id =? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTheFilePathAndDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The filename test is a substring match. With fileName 'report', rows named 'report.pdf'
        // and 'my_report_v2.doc' both qualify. '%' or '_' inside the argument act as wildcards,
        // and a null fileName makes the LIKE NULL, so nothing is updated. This statement sets
        // is_downloaded but leaves updated_at unchanged.
        String _query = "UPDATE mydeck_files SET file_path = ?,is_downloaded = 1 where filename like '%'||?||'%' and file_id =? and folder_id =? and workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMyDeckFileDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the LIKE-based statement above, this one finds the row by exact file_id and
        // workspace_id and also sets updated_at.
        String _query = "UPDATE mydeck_files SET file_path=?,is_downloaded=1,updated_at=? WHERE file_id =? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorksapecMydeckFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows of other workspaces are untouched. A null argument deletes nothing, for the same
        // NULL-comparison reason as above.
        String _query = "DELETE FROM mydeck_files WHERE workspace_id = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the ABORT insert in its own transaction. If the insert throws, endTransaction runs
   * without the success flag, the insert is rolled back, and the exception reaches the caller.
   */
  @Override
  public void insert(final MyDeckFile data) {
    // Throws if the current thread is inside a suspending Room transaction, where this blocking
    // transaction must not be started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyDeckFile.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so either every element is stored or, if any insert
   * throws, none are. An empty list commits an empty transaction, and a null list fails inside the
   * adapter.
   */
  @Override
  public void insertAllData(final List<MyDeckFile> fileList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAllAdapterOfMyDeckFile.insert(fileList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the row whose ID equals data's ID. The row count from handle() is
   * discarded, so the caller is not told whether a row matched.
   */
  @Override
  public void update(final MyDeckFile data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMyDeckFile.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the four placeholders in SQL order: new path, timestamp, file id, workspace. folder_id
   * is not part of the match, so every row sharing that file_id in the workspace gets the new
   * path.
   */
  @Override
  public void updateFilePath(final String device_path, final String updated_at, final int fileID,
      final String workspaceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFilePath.acquire();
    int _argIndex = 1;
    if (device_path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, device_path);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, fileID);
    _argIndex = 4;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    // Binding is done before the transaction opens, and only execution happens inside it. A failed
    // execute is rolled back, and the finally block still returns the statement.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must stay in the finally block after endTransaction. Without it the shared
      // statement stays marked in use, and every later call has to compile a fresh copy.
      __preparedStmtOfUpdateFilePath.release(_stmt);
    }
  }

  /**
   * Renames a file by file_id within a workspace and sets updated_at. Like updateFilePath, it
   * changes several rows if the same file_id appears in more than one folder.
   */
  @Override
  public void updateMyDeckFileName(final String fileName, final String updated_at, final int fileID,
      final String workspaceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyDeckFileName.acquire();
    int _argIndex = 1;
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, fileID);
    _argIndex = 4;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMyDeckFileName.release(_stmt);
    }
  }

  /**
   * This method uses five placeholders: name, path and timestamp in positions 1 to 3, then file_id
   * and workspace in positions 4 and 5.
   */
  @Override
  public void updateFileNameAndPath(final String file_name, final String device_path,
      final String updated_at, final int fileID, final String workspaceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileNameAndPath.acquire();
    int _argIndex = 1;
    if (file_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file_name);
    }
    _argIndex = 2;
    if (device_path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, device_path);
    }
    _argIndex = 3;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileID);
    _argIndex = 5;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileNameAndPath.release(_stmt);
    }
  }

  /**
   * Arguments bind in SQL order: path at 1, the filename fragment at 2, then file_id, folder_id
   * and workspace at 3 to 5. Because folder_id is also required, only the copy of the file in that
   * folder is marked as downloaded.
   */
  @Override
  public void updateTheFilePathAndDownloadStatus(final String devicePath, final String fileName,
      final int fileID, final int folderID, final String workspaceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTheFilePathAndDownloadStatus.acquire();
    int _argIndex = 1;
    if (devicePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, devicePath);
    }
    _argIndex = 2;
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, fileID);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, folderID);
    _argIndex = 5;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTheFilePathAndDownloadStatus.release(_stmt);
    }
  }

  /**
   * The signature puts workspaceID before fileID, but the SQL expects file_id at position 3 and
   * workspace_id at 4. The binds below follow the SQL, not the parameter order.
   */
  @Override
  public void updateMyDeckFileDownloadStatus(final String devicePath, final String updateAt,
      final String workspaceID, final int fileID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyDeckFileDownloadStatus.acquire();
    int _argIndex = 1;
    if (devicePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, devicePath);
    }
    _argIndex = 2;
    if (updateAt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateAt);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, fileID);
    _argIndex = 4;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMyDeckFileDownloadStatus.release(_stmt);
    }
  }

  /**
   * Clears all of a workspace's file rows in one transaction. Other tables that filter on the same
   * workspace_id are not touched here.
   */
  @Override
  public void removeWorksapecMydeckFile(final String workspaceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorksapecMydeckFile.acquire();
    int _argIndex = 1;
    if (workspaceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspaceID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveWorksapecMydeckFile.release(_stmt);
    }
  }

  /**
   * Reads, in one round trip, the newest updated_at for one workspace from six tables: folders,
   * folder comments, folder tags, files, file comments and file tags. Each subquery returns ''
   * when its table has no rows for the workspace. MAX compares the stored text, so the result is
   * the latest time only if timestamps are written in a form that sorts chronologically.
   */
  @Override
  public MydeckUpdateTime getTheLastMydeckUpdatedTime(final String workspace_id) {
    // The outer SELECT has no FROM clause, so it always yields exactly one row, and the
    // null-result branch further down is only a guard. Column names are case-insensitive in
    // SQLite, so updated_At in the last subquery reads the same column as updated_at.
    final String _sql = "select (SELECT IFNULL(MAX(updated_at),'') FROM mydeck_folder where workspace_id =?) as mydeck_folder_updated_at, (SELECT IFNULL(MAX(updated_at),'') FROM mydeck_folder_comments where workspace_id =? ) as mydeck_folder_comments_updated_at,(SELECT IFNULL(MAX(updated_at),'') FROM mydeck_folder_tags where workspace_id = ? ) as mydeck_folder_tags_updated_at,(SELECT IFNULL(MAX(updated_at),'') FROM mydeck_files where workspace_id =?) as mydeck_files_updated_at,(SELECT IFNULL(MAX(updated_at),'') FROM mydeck_file_comments where workspace_id =  ? ) as mydeck_file_comments_updated_at,(SELECT IFNULL(MAX(updated_At),'') FROM mydeck_file_tags where workspace_id = ?) as mydeck_file_tags_updated_at";
    // There are six placeholders, one per subquery, and all of them are bound to the same
    // workspace_id.
    final int _argCount = 6;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 4;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 5;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 6;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor into memory first, and the null
    // argument passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final MydeckUpdateTime _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMydeck_folder_updated_at;
        // IFNULL already maps an empty table to '', so the getString branch is the one normally
        // taken. An empty string then means that table holds nothing for the workspace.
        if (_cursor.isNull(0)) {
          _tmpMydeck_folder_updated_at = null;
        } else {
          _tmpMydeck_folder_updated_at = _cursor.getString(0);
        }
        final String _tmpMydeck_folder_comments_updated_at;
        if (_cursor.isNull(1)) {
          _tmpMydeck_folder_comments_updated_at = null;
        } else {
          _tmpMydeck_folder_comments_updated_at = _cursor.getString(1);
        }
        final String _tmpMydeck_folder_tags_updated_at;
        if (_cursor.isNull(2)) {
          _tmpMydeck_folder_tags_updated_at = null;
        } else {
          _tmpMydeck_folder_tags_updated_at = _cursor.getString(2);
        }
        final String _tmpMydeck_files_updated_at;
        if (_cursor.isNull(3)) {
          _tmpMydeck_files_updated_at = null;
        } else {
          _tmpMydeck_files_updated_at = _cursor.getString(3);
        }
        final String _tmpMydeck_file_comments_updated_at;
        if (_cursor.isNull(4)) {
          _tmpMydeck_file_comments_updated_at = null;
        } else {
          _tmpMydeck_file_comments_updated_at = _cursor.getString(4);
        }
        final String _tmpMydeck_file_tags_updated_at;
        if (_cursor.isNull(5)) {
          _tmpMydeck_file_tags_updated_at = null;
        } else {
          _tmpMydeck_file_tags_updated_at = _cursor.getString(5);
        }
        // Values are passed to the constructor in the order folder, folder tags, folder comments,
        // files, file tags, file comments. This is not the column order read above, so the
        // constructor's parameter order decides which field receives each value.
        _result = new MydeckUpdateTime(_tmpMydeck_folder_updated_at,_tmpMydeck_folder_tags_updated_at,_tmpMydeck_folder_comments_updated_at,_tmpMydeck_files_updated_at,_tmpMydeck_file_tags_updated_at,_tmpMydeck_file_comments_updated_at);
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
   * Returns downloaded files whose file_path matches oldPath as a LIKE pattern. The argument is
   * bound as given, so wildcards must be added by the caller: 'old/dir/%' returns every downloaded
   * file under that directory. A plain path matches only itself, with ASCII letters compared
   * case-insensitively.
   */
  @Override
  public List<MyDeckFile> getTheFileDownloadedPaths(final String oldPath,
      final String workspaceID) {
    final String _sql = "SELECT * FROM mydeck_files WHERE is_downloaded = 1 AND file_path LIKE ? AND workspace_id = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (oldPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldPath);
    }
    _argIndex = 2;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because the query uses SELECT *. If the table lacks one of
      // them, getColumnIndexOrThrow throws here instead of reading a wrong index.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // The list is sized from the row count so it does not grow while copying. An empty result
      // returns an empty list, never null.
      final List<MyDeckFile> _result = new ArrayList<MyDeckFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyDeckFile _item;
        final long _tmpID;
        // Reading an integer or real column that holds NULL gives 0 on Android's SQLite cursor.
        // That is why only the String columns below are checked with isNull.
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        // Constructor arguments follow the table's column order, which is also the bind order used
        // by the three adapters.
        _item = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws, so pool entries
      // are not held after the call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with this file_id in the workspace, one per folder holding it. There is no
   * ORDER BY, so rows come in the order SQLite scans them.
   */
  @Override
  public List<MyDeckFile> getMyDeckFiles(final int fileId, final String workspaceID) {
    final String _sql = "SELECT * FROM mydeck_files WHERE file_id =? AND workspace_id=?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Same mapping as getTheFileDownloadedPaths, row by row. Only the WHERE clause and the two
      // bound arguments differ.
      final List<MyDeckFile> _result = new ArrayList<MyDeckFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyDeckFile _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        _item = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload is keyed by reference_id. Only the first matching row is mapped, and since there
   * is no ORDER BY, which row comes first is not fixed. It returns null when nothing matches,
   * including when either argument is null.
   */
  @Override
  public MyDeckFile getMyDeckFiles(final String referenceId, final String workspaceId) {
    final String _sql = "SELECT * FROM mydeck_files WHERE reference_id =? AND workspace_id =?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (referenceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referenceId);
    }
    _argIndex = 2;
    if (workspaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final MyDeckFile _result;
      // moveToFirst is false on an empty result, which is the only way this method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        _result = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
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
   * Returns the reference_id itself when a row matches, and null otherwise. A non-null result
   * therefore always equals the argument.
   */
  @Override
  public String checkFileByreferenceId(final String referenceId, final String workspaceID) {
    final String _sql = "SELECT reference_id FROM mydeck_files WHERE reference_id =? AND workspace_id = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (referenceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referenceId);
    }
    _argIndex = 2;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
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
   * Returns the matched file_id, or 0 when no row matches. Example: file 14 in folder 3 of the
   * workspace returns 14. A stored file_id of 0 is indistinguishable from a missing row.
   */
  @Override
  public int checkFileExists(final int fileId, final int folderID, final String workspace_id) {
    final String _sql = "SELECT file_id FROM mydeck_files WHERE file_id =? AND folder_id=? AND workspace_id =?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, folderID);
    _argIndex = 3;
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
   * Runs the same filter as checkDataExist, but the signature takes fileID before folderID, while
   * checkDataExist takes folder_id first. Each method binds its values to the right placeholders,
   * so passing the ids in the wrong order for the chosen method swaps them.
   */
  @Override
  public MyDeckFile getMydeckFileByFolderID(final int fileID, final int folderID,
      final String workspaceID) {
    final String _sql = "SELECT * FROM mydeck_files WHERE file_id =? AND folder_id =? AND workspace_id=?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, folderID);
    _argIndex = 3;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final MyDeckFile _result;
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        _result = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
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
   * Builds a folder_path/filename string for a file whose status is 1. Returns null when no such
   * file exists in the workspace.
   */
  @Override
  public String getFilePath(final int file_id, final String workspaceID) {
    // The inner query joins each folder to its ancestors through mydeck_folder_paths and joins
    // their names with '/' in the order SQLite visits them. For example, 'Projects' and 'Specs'
    // with file 'plan.pdf' give 'Projects/Specs/plan.pdf'. group_concat skips NULL names. If the
    // folder has no entry or filename is NULL, the || chain is NULL and IFNULL returns ''.
    final String _sql = "SELECT IFNULL(mdf.folder_path || '/' || f.filename,'') AS file_path FROM mydeck_files AS f LEFT JOIN (SELECT mdf.folder_name, mdf.folder_id, group_concat(mdff.folder_name,'/') AS folder_path FROM mydeck_folder AS mdf LEFT JOIN mydeck_folder_paths AS mdfp ON mdf.folder_id = mdfp.descendant AND mdf.workspace_id = mdfp.workspace_id LEFT JOIN mydeck_folder AS mdff ON mdff.folder_id = mdfp.ancestor AND mdff.workspace_id = mdfp.workspace_id  GROUP BY mdf.folder_id ORDER BY mdff.folder_id ASC) AS mdf ON mdf.folder_id = f.folder_id  where f.file_id = ? and f.status = 1 and f.workspace_id=?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, file_id);
    _argIndex = 2;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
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
   * Returns a narrow projection of one folder's files in the workspace. Columns are read by
   * position, so each index below must stay matched to the select list: folder_id, file_id,
   * file_path, filename.
   */
  @Override
  public List<FileData> getTheFileIdsAndFileName(final int folderID, final String workspaceID) {
    final String _sql = "select folder_id,file_id,file_path,filename from mydeck_files where folder_id =? and workspace_id = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderID);
    _argIndex = 2;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows with a NULL path or name still produce a FileData, carrying null in those fields.
      final List<FileData> _result = new ArrayList<FileData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileData _item;
        final int _tmp_folder_id;
        _tmp_folder_id = _cursor.getInt(0);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(1);
        final String _tmpFilePath;
        if (_cursor.isNull(2)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(2);
        }
        final String _tmpFileName;
        if (_cursor.isNull(3)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(3);
        }
        // FileData takes file_id first and folder_id second, which is the reverse of the select
        // order.
        _item = new FileData(_tmpFile_id,_tmp_folder_id,_tmpFilePath,_tmpFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the IN list at run time. For three ids the SQL becomes 'file_id IN (?,?,?) and
   * workspace_id =?', with ids bound to positions 1 to 3 and the workspace to 4. An empty list
   * yields 'IN ()', which SQLite accepts and which matches no rows. A null list throws at size().
   */
  @Override
  public List<FileData> getTheFileNames(final List<String> fileIds, final String workspaceID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select file_path,filename,folder_id,file_id from mydeck_files where file_id IN (");
    final int _inputSize = fileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and workspace_id =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    // A pooled RoomSQLiteQuery sized for this call's argument count is used, because the SQL text
    // changes with the list size and cannot be kept as a shared statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound as text, so matching them against file_id depends on SQLite's type affinity
    // for that column.
    for (String _item : fileIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Here the select list runs path, name, folder, file, unlike getTheFileIdsAndFileName, so
      // the positional reads differ between the two methods.
      final List<FileData> _result = new ArrayList<FileData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileData _item_1;
        final String _tmpFilePath;
        if (_cursor.isNull(0)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(0);
        }
        final String _tmpFileName;
        if (_cursor.isNull(1)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(1);
        }
        final int _tmp_folder_id;
        _tmp_folder_id = _cursor.getInt(2);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(3);
        _item_1 = new FileData(_tmpFile_id,_tmp_folder_id,_tmpFilePath,_tmpFileName);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An aggregate query always yields one row. When the folder has no files MAX is NULL, which
   * getInt reads as 0. Example: file_ids 3, 7 and 12 in the folder return 12.
   */
  @Override
  public int getMyDeckMaxFileID(final int folder_id, final String workspace_id) {
    final String _sql = "SELECT MAX(file_id) as file_id FROM mydeck_files WHERE folder_id=? AND workspace_id=?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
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
   * Picks rows not yet synced (is_sync = 0) whose status is non-zero. There is no workspace
   * filter, so rows from all workspaces come back. Rows that updateMydeckFileStatus set to status
   * 0 are excluded.
   */
  @Override
  public List<MyDeckFile> fetchUnsendFiles() {
    final String _sql = "SELECT * FROM mydeck_files WHERE is_sync = 0 AND status != 0";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<MyDeckFile> _result = new ArrayList<MyDeckFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyDeckFile _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        _item = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the file_path column of downloaded rows. Entries can be null when such a row has
   * no path, and duplicate paths are kept.
   */
  @Override
  public List<String> fetchDownloadedFiles(final String workspaceID) {
    final String _sql = "SELECT file_path FROM mydeck_files WHERE workspace_id = ? AND is_downloaded = 1";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (workspaceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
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
   * Returns the first row for this folder, file and workspace, with null as the not-found result.
   * Its parameter order is folder first, then file.
   */
  @Override
  public MyDeckFile checkDataExist(final int folder_id, final int file_id, final String workspace_id) {
    final String _sql = "SELECT * FROM mydeck_files WHERE folder_id =? AND file_id = ? AND workspace_id=?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, file_id);
    _argIndex = 3;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final MyDeckFile _result;
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFile_id;
        _tmpFile_id = _cursor.getInt(_cursorIndexOfFileId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFile_extension;
        if (_cursor.isNull(_cursorIndexOfFileExtension)) {
          _tmpFile_extension = null;
        } else {
          _tmpFile_extension = _cursor.getString(_cursorIndexOfFileExtension);
        }
        final double _tmpFile_size;
        _tmpFile_size = _cursor.getDouble(_cursorIndexOfFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_is_downloaded;
        _tmp_is_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final int _tmp_is_sync;
        _tmp_is_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final String _tmpRelative_path;
        if (_cursor.isNull(_cursorIndexOfRelativePath)) {
          _tmpRelative_path = null;
        } else {
          _tmpRelative_path = _cursor.getString(_cursorIndexOfRelativePath);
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
        _result = new MyDeckFile(_tmpID,_tmpFile_id,_tmpWorkspace_id,_tmpFolder_id,_tmpFilename,_tmpFile_path,_tmpFile_extension,_tmpFile_size,_tmpStatus,_tmp_is_downloaded,_tmp_is_sync,_tmpReference_id,_tmpRelative_path,_tmpCreated_at,_tmpUpdated_at);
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
   * Compiles a fresh statement on each call because the placeholder count depends on fileIds. For
   * ids '4', '9' and '15', the workspace is bound at index 4. It runs in its own transaction, so
   * either all listed rows are deleted or none are.
   */
  @Override
  public void deleteMyDeckFiles(final List<String> fileIds, final String workspace) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM mydeck_files WHERE file_id IN (");
    final int _inputSize = fileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND workspace_id =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // compileStatement is used instead of a shared statement, since no single SQL text fits every
    // list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : fileIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    if (workspace == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace);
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
   * Sets status to 0 and updated_at for the listed ids in one transaction. Those rows then fail
   * the status != 0 test in fetchUnsendFiles and the status = 1 test in getFilePath.
   */
  @Override
  public void updateMydeckFileStatus(final List<String> fileIds, final String workspace,
      final String updatedAt) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE mydeck_files SET status = 0 , updated_at =");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE file_id IN (");
    final int _inputSize = fileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND workspace_id =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // The timestamp takes index 1 because it comes before the IN list in the SQL. The ids
    // therefore start at index 2, and with two ids the workspace lands at index 4.
    int _argIndex = 1;
    if (updatedAt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updatedAt);
    }
    _argIndex = 2;
    for (String _item : fileIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Computed from the list size. After the loop, _argIndex already holds this value, so both
    // agree.
    _argIndex = 2 + _inputSize;
    if (workspace == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace);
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
   * Returns an empty list because every column maps to a primitive or a String, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
