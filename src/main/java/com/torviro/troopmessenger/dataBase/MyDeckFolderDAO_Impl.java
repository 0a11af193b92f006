/*
 * Implements the MyDeckFolderDAO interface over a Room database. Each DAO call becomes SQLite
 * statements against the mydeck_folder table and its related path, file, tag and comment tables.
 * Write methods bind their arguments and run inside a begin, mark-successful, end transaction, so
 * a thrown error rolls the change back; pooled statements are handed back in finally blocks. Plain
 * read methods run once on the calling thread and map cursor rows into MyDeckFolder, String,
 * Direcories or int results. LiveData read methods bind their query once and rerun it whenever the
 * invalidation tracker reports a change to one of the tables they list, so writes made here
 * refresh those observers after commit.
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

import com.torviro.troopmessenger.FileDeck.Model.CommentModel;
import com.torviro.troopmessenger.FileDeck.Model.Direcories;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one RoomDatabase plus a fixed set of reusable statements built in the constructor. Queries
 * whose placeholder count depends on a list argument are assembled per call instead, because their
 * SQL text changes with the list size. Read methods that return a plain value block the calling
 * thread. Read methods that return LiveData defer the query until the tracker runs it, and they
 * rerun it after each committed change to a watched table.
 */
@SuppressWarnings("unchecked")
public final class MyDeckFolderDAO_Impl implements MyDeckFolderDAO {
  /**
   * Every statement, transaction and LiveData in this class goes through this database. Its
   * invalidation tracker is what links the write methods to the observable queries: a committed
   * write to mydeck_folder, for example, causes each LiveData that lists mydeck_folder to
   * re-query.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter used only by insert(). Because its SQL uses OR ABORT, a row that breaks a
   * uniqueness or key constraint makes the insert throw rather than overwrite the stored row.
   */
  private final EntityInsertionAdapter<MyDeckFolder> __insertionAdapterOfMyDeckFolder;

  /**
   * Insert adapter used only by insertAllData(). Because its SQL uses OR REPLACE, a row whose key
   * already exists deletes the stored row and writes the new one in its place, so inserting the
   * same list twice leaves one copy of each keyed row.
   */
  private final EntityInsertionAdapter<MyDeckFolder> __insertionAdapterOfMyDeckFolder_1;

  /**
   * Update adapter used by update(). It rewrites every column of the row whose ID matches the
   * given object's ID; an object whose ID matches no row changes nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<MyDeckFolder> __updateAdapterOfMyDeckFolder;

  /**
   * Shared statement that renames the rows matching a folder_id and workspace_id pair. It is
   * compiled once and lent out per call through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMydeckFolderName;

  /**
   * Shared statement that sets file_path and updated_at for the rows matching a folder_id and
   * workspace_id pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderPath;

  /**
   * Shared statement that sets file_path, forces is_downloaded to 1 and stamps updated_at for the
   * rows matching a folder_id and workspace_id pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMyDeckFileDownloadStatus;

  /**
   * Shared statement that hard-deletes every mydeck_folder row of one workspace.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveWorksapecMydeckFolder;

  /**
   * Only stores the database and defines SQL plus binding code for each adapter and shared
   * statement. No SQL runs here; each statement is compiled when it is first acquired, so building
   * this object costs little.
   */
  public MyDeckFolderDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyDeckFolder = new EntityInsertionAdapter<MyDeckFolder>(__db) {
      @Override
      public String createQuery() {
        // Column list and placeholder order must match the bind positions below, 1 to 13. The
        // first value goes through nullif(?, 0), so an ID of 0 reaches the table as NULL and the
        // table's own key rules supply the stored key; any non-zero ID is inserted as given.
        return "INSERT OR ABORT INTO `mydeck_folder` (`ID`,`folder_id`,`workspace_id`,`folder_name`,`folder_type`,`is_downloaded`,`file_path`,`status`,`reference_id`,`is_sync`,`folderpaths`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyDeckFolder value) {
        // Position 1 feeds nullif(?, 0). Binding 0 here therefore means "let the table choose the
        // key", while a real ID is kept.
        stmt.bindLong(1, value.getID());
        stmt.bindLong(2, value.getFolder_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkspace_id());
        }
        if (value.getFolder_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFolder_name());
        }
        // folder_type, is_downloaded, status and is_sync are Java ints widened to long for
        // binding. They are stored as integers with no null form, so an unset field goes in as 0.
        stmt.bindLong(5, value.getFolder_type());
        stmt.bindLong(6, value.is_downloaded());
        if (value.getFile_path() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFile_path());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getReference_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReference_id());
        }
        stmt.bindLong(10, value.is_sync());
        if (value.getFolderpaths() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolderpaths());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdated_at());
        }
      }
    };
    // Same column set and nullif handling as the abort adapter; only the conflict clause differs.
    // Keep the two bind methods in step whenever a column is added, removed or moved.
    this.__insertionAdapterOfMyDeckFolder_1 = new EntityInsertionAdapter<MyDeckFolder>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key or uniqueness clash into delete-then-insert. The stored row's
        // other values are lost, not merged, so every column of the new row must be filled in by
        // the caller.
        return "INSERT OR REPLACE INTO `mydeck_folder` (`ID`,`folder_id`,`workspace_id`,`folder_name`,`folder_type`,`is_downloaded`,`file_path`,`status`,`reference_id`,`is_sync`,`folderpaths`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Identical binding to the abort adapter, positions 1 to 13 in column order, with the same
      // null checks on string fields.
      @Override
      public void bind(SupportSQLiteStatement stmt, MyDeckFolder value) {
        stmt.bindLong(1, value.getID());
        stmt.bindLong(2, value.getFolder_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkspace_id());
        }
        if (value.getFolder_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFolder_name());
        }
        stmt.bindLong(5, value.getFolder_type());
        stmt.bindLong(6, value.is_downloaded());
        if (value.getFile_path() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFile_path());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getReference_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReference_id());
        }
        stmt.bindLong(10, value.is_sync());
        if (value.getFolderpaths() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolderpaths());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdated_at());
        }
      }
    };
    this.__updateAdapterOfMyDeckFolder = new EntityDeletionOrUpdateAdapter<MyDeckFolder>(__db) {
      @Override
      public String createQuery() {
        // Sets all thirteen columns, ID included, on the row whose ID equals the fourteenth
        // placeholder. OR ABORT makes a constraint clash throw instead of skipping the row.
        return "UPDATE OR ABORT `mydeck_folder` SET `ID` = ?,`folder_id` = ?,`workspace_id` = ?,`folder_name` = ?,`folder_type` = ?,`is_downloaded` = ?,`file_path` = ?,`status` = ?,`reference_id` = ?,`is_sync` = ?,`folderpaths` = ?,`created_at` = ?,`updated_at` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyDeckFolder value) {
        stmt.bindLong(1, value.getID());
        stmt.bindLong(2, value.getFolder_id());
        if (value.getWorkspace_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkspace_id());
        }
        if (value.getFolder_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFolder_name());
        }
        stmt.bindLong(5, value.getFolder_type());
        stmt.bindLong(6, value.is_downloaded());
        if (value.getFile_path() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFile_path());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getReference_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReference_id());
        }
        stmt.bindLong(10, value.is_sync());
        if (value.getFolderpaths() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolderpaths());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdated_at());
        }
        // WHERE key. If this is 0 or an ID not in the table, no row matches and the handle call
        // reports zero rows changed.
        stmt.bindLong(14, value.getID());
      }
    };
    this.__preparedStmtOfUpdateMydeckFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by the folder_id and workspace_id pair, not by the ID primary key. Every
        // row sharing that pair is renamed. A null workspace_id matches no row, since comparing
        // with NULL is never true in SQL.
        final String _query = "UPDATE mydeck_folder SET folder_name = ?,updated_at =? WHERE folder_id =? AND workspace_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites file_path and updated_at on every row with this folder_id and workspace_id
        // pair; is_downloaded is left as it was.
        final String _query = "UPDATE mydeck_folder SET file_path =?,updated_at =? WHERE folder_id =? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMyDeckFileDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_downloaded is written as the literal 1 rather than bound, so this statement can only
        // mark rows as downloaded. Nothing in this class sets the flag back to 0 except a full
        // update() or a replacing insert.
        final String _query = "UPDATE mydeck_folder SET file_path=?,is_downloaded=1,updated_at=? WHERE folder_id =? AND workspace_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWorksapecMydeckFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hard delete of a whole workspace's folders. Other removals in this class instead set
        // status to 0 and keep the row.
        final String _query = "DELETE FROM mydeck_folder WHERE workspace_id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one folder row, letting a key or uniqueness clash throw. The write is wrapped in its
   * own transaction so it commits on its own.
   */
  @Override
  public void insert(final MyDeckFolder data) {
    // Checks that the caller is not inside a suspending Room transaction, where a blocking call
    // like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and the endTransaction in finally
      // rolls the insert back. The exception then propagates to the caller.
      __insertionAdapterOfMyDeckFolder.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths: it commits only when setTransactionSuccessful was
      // reached and otherwise rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces a whole list in a single transaction. If row k fails, the rows written
   * before it are rolled back too. An empty list writes nothing and commits an empty transaction.
   */
  @Override
  public void insertAllData(final List<MyDeckFolder> group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list, binding and executing its one compiled statement once per
      // element.
      __insertionAdapterOfMyDeckFolder_1.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one row by ID inside a transaction. The number of rows changed, which handle returns,
   * is discarded, so a missing ID is silent.
   */
  @Override
  public void update(final MyDeckFolder data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMyDeckFolder.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Renames folder rows selected by folder_id and workspace_id. Parameters arrive in the same
   * order as the placeholders: name, timestamp, folder id, workspace.
   */
  @Override
  public void updateMydeckFolderName(final String foldername, final String updated_at,
      final int folder_id, final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. Binding overwrites any values left over from its
    // previous use, so all four positions are set before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMydeckFolderName.acquire();
    int _argIndex = 1;
    // A null name is stored as SQL NULL rather than rejected.
    if (foldername == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, foldername);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, folder_id);
    _argIndex = 4;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    // All values are bound before the transaction starts, so a binding problem throws before any
    // transaction is opened.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows changed; it is ignored here, so a folder
      // that does not exist raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the pool inside finally, after the transaction ends, so the statement stays
      // reusable even when the update throws.
      __preparedStmtOfUpdateMydeckFolderName.release(_stmt);
    }
  }

  /**
   * Sets a new file_path and updated_at for the rows matching folder_id and workspace_id. It does
   * not touch is_downloaded; use updateMyDeckFileDownloadStatus when the row should also be marked
   * downloaded.
   */
  @Override
  public void updateFolderPath(final String filepath, final String updated_at, final int folder_id,
      final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement for this path update; it is released in the finally block
    // below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFolderPath.acquire();
    int _argIndex = 1;
    if (filepath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filepath);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    // The folder id is an int parameter, bound with bindLong at position 3 to match the SQL order.
    _stmt.bindLong(_argIndex, folder_id);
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
      __preparedStmtOfUpdateFolderPath.release(_stmt);
    }
  }

  /**
   * Records a local path and sets is_downloaded to 1 for one folder_id and workspace_id pair. The
   * parameters list workspace_id before folder_id, but the SQL puts folder_id first, so folder_id
   * is bound at 3 and workspace_id at 4.
   */
  @Override
  public void updateMyDeckFileDownloadStatus(final String devicePath, final String updated_at,
      final String workspace_id, final int folder_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyDeckFileDownloadStatus.acquire();
    int _argIndex = 1;
    // A null devicePath is stored as NULL while the row is still flagged downloaded.
    if (devicePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, devicePath);
    }
    _argIndex = 2;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 3;
    // Bound out of parameter order on purpose: position 3 is the folder_id placeholder in the
    // shared SQL.
    _stmt.bindLong(_argIndex, folder_id);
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
      __preparedStmtOfUpdateMyDeckFileDownloadStatus.release(_stmt);
    }
  }

  /**
   * Deletes every mydeck_folder row of the given workspace in one statement and one transaction.
   * Rows in the other mydeck tables are untouched by this call.
   */
  @Override
  public void removeWorksapecMydeckFolder(final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    // Shared delete statement. Its single placeholder is the workspace id, bound as text or NULL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWorksapecMydeckFolder.acquire();
    int _argIndex = 1;
    // A null workspace_id binds NULL, which matches no row, so nothing is deleted.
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
      __preparedStmtOfRemoveWorksapecMydeckFolder.release(_stmt);
    }
  }

  /**
   * Returns the whole row for a folder_id in a workspace, or null when no row matches. For
   * example, checkFolderIsExists(5, ws) yields a MyDeckFolder built from the stored columns if a
   * row with folder_id 5 and that workspace exists, and null otherwise.
   */
  @Override
  public MyDeckFolder checkFolderIsExists(final int folder_id, final String workspace_id) {
    final String _sql = "SELECT * FROM mydeck_folder WHERE folder_id=? AND workspace_id =?";
    // Borrows a pooled query object with two bind slots. The slot count must equal the number of
    // placeholders in the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Blocking read; the check rejects use from inside a suspending transaction before any query
    // runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor that must be closed; the finally block below does that.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name because SELECT * returns columns in table order. A missing
      // column makes getColumnIndexOrThrow throw at once instead of reading the wrong index later.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
      final int _cursorIndexOfFolderType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_type");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfFolderpaths = CursorUtil.getColumnIndexOrThrow(_cursor, "folderpaths");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final MyDeckFolder _result;
      // Only the first row is read. If several rows share the folder_id and workspace pair, which
      // one comes first is up to SQLite, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final long _tmpID;
        // ID is read as a long to match the MyDeckFolder constructor, while the other number
        // columns are read as int.
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpWorkspace_id;
        // Each nullable text column is tested with isNull first, so a stored NULL reaches the
        // model as Java null.
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final String _tmpFolder_name;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolder_name = null;
        } else {
          _tmpFolder_name = _cursor.getString(_cursorIndexOfFolderName);
        }
        final int _tmpFolder_type;
        _tmpFolder_type = _cursor.getInt(_cursorIndexOfFolderType);
        final int _tmpIs_downloaded;
        _tmpIs_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final int _tmpIs_sync;
        _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpFolderpaths;
        if (_cursor.isNull(_cursorIndexOfFolderpaths)) {
          _tmpFolderpaths = null;
        } else {
          _tmpFolderpaths = _cursor.getString(_cursorIndexOfFolderpaths);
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
        // Constructor arguments follow the table's column order, ID first and updated_at last.
        _result = new MyDeckFolder(_tmpID,_tmpFolder_id,_tmpWorkspace_id,_tmpFolder_name,_tmpFolder_type,_tmpIs_downloaded,_tmpFile_path,_tmpStatus,_tmpReference_id,_tmpIs_sync,_tmpFolderpaths,_tmpCreated_at,_tmpUpdated_at);
      } else {
        // No matching row: the method returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to the pool even if row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the stored folder_name of the first row whose name matches foldername under LIKE and
   * whose folder_id and workspace match, or null if none does. The argument is used as the LIKE
   * pattern exactly as given, so % and _ in it act as wildcards.
   */
  @Override
  public String checkDirectotyExists(final String foldername, final int folder_id,
      final String workspace_id) {
    // SQLite's LIKE ignores ASCII letter case by default, so "Docs" also matches a stored "docs";
    // the returned string is the stored spelling.
    final String _sql = "SELECT folder_name FROM mydeck_folder WHERE folder_name LIKE ? AND folder_id=? AND workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (foldername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, foldername);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 3;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first match is used. A stored NULL name and no match at all both come back as
      // null.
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
   * Returns file_path values of downloaded folders whose folder_id is in the given list, within
   * one workspace. The list items are bound as text, one placeholder each.
   */
  @Override
  public List<String> getTheFilePaths(final List<String> folderids, final String workspace_id) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT file_path FROM mydeck_folder WHERE folder_id IN (");
    // The placeholder count is fixed from the list size before binding. The list must not change
    // between here and the bind loop below.
    final int _inputSize = folderids.size();
    // Appends one ? per item, comma-separated. For folderids ["4","9"] the SQL ends "IN (?,?) AND
    // is_downloaded = 1 AND workspace_id =?" and takes three arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_downloaded = 1 AND workspace_id =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // List items plus one slot for the workspace id. An empty list gives a count of 1, with
    // workspace_id then bound at position 1.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Items fill positions 1 to n in list order; a null item binds NULL, which matches no
    // folder_id.
    for (String _item : folderids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The workspace always goes in the last slot, n + 1; with two ids that is position 3.
    _argIndex = 1 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count is only the initial capacity; the list grows to however many rows
      // are read.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        // Rows whose file_path is NULL add a null entry instead of being skipped, so callers must
        // allow for null elements.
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

  /**
   * Returns the name of the first folder row with this folder_id and workspace, or null when none
   * exists or the stored name is NULL. These two cases cannot be told apart from the result.
   */
  @Override
  public String getTheFolderName(final int folder_id, final String workspace_id) {
    final String _sql = "SELECT folder_name FROM mydeck_folder WHERE folder_id =? AND workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
   * Lists the names of active folders recorded as ancestors of folder_id in mydeck_folder_paths,
   * within one workspace. The order is by ascending folder_id, not by depth in the tree.
   */
  @Override
  public List<String> getAncestorDirectories(final int folder_id, final String workspace_id) {
    // The WHERE tests on fp columns drop any folder row without a matching path row, so the LEFT
    // JOIN keeps only matched rows. GROUP BY mdf.folder_id makes each ancestor appear once even
    // when several path rows name it.
    final String _sql = "SELECT mdf.folder_name FROM mydeck_folder AS mdf LEFT JOIN mydeck_folder_paths AS fp ON mdf.folder_id = fp.ancestor AND mdf.workspace_id = fp.workspace_id WHERE fp.descendant = ? AND mdf.status = 1 AND fp.workspace_id =? GROUP BY mdf.folder_id ORDER BY mdf.folder_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
      // The result holds one name per ancestor group, in the SQL order; a NULL name becomes a null
      // element.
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
   * Returns full rows of downloaded folders in a workspace whose file_path matches oldpath under
   * LIKE. For example, a path followed by % matches that path and every path that starts with it.
   * The pattern is used exactly as passed.
   */
  @Override
  public List<MyDeckFolder> getTheFolderDownloadedPaths(final String oldpath,
      final String workspace_id) {
    final String _sql = "SELECT * FROM mydeck_folder WHERE is_downloaded = 1 AND file_path LIKE ? AND workspace_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (oldpath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldpath);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    // Read on the calling thread, like the other non-LiveData methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * again, so the columns are found by name for the same reason as in
      // checkFolderIsExists.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
      final int _cursorIndexOfFolderType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_type");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfFolderpaths = CursorUtil.getColumnIndexOrThrow(_cursor, "folderpaths");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Unlike checkFolderIsExists, every matching row is mapped, each into a new MyDeckFolder. No
      // match gives an empty list, not null.
      final List<MyDeckFolder> _result = new ArrayList<MyDeckFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyDeckFolder _item;
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpWorkspace_id;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspace_id = null;
        } else {
          _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final String _tmpFolder_name;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolder_name = null;
        } else {
          _tmpFolder_name = _cursor.getString(_cursorIndexOfFolderName);
        }
        final int _tmpFolder_type;
        _tmpFolder_type = _cursor.getInt(_cursorIndexOfFolderType);
        final int _tmpIs_downloaded;
        _tmpIs_downloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final String _tmpFile_path;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFile_path = null;
        } else {
          _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        final int _tmpIs_sync;
        _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
        final String _tmpFolderpaths;
        if (_cursor.isNull(_cursorIndexOfFolderpaths)) {
          _tmpFolderpaths = null;
        } else {
          _tmpFolderpaths = _cursor.getString(_cursorIndexOfFolderpaths);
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
        // The same constructor and argument order as the single-row lookup; the two mappings must
        // change together if a column is added.
        _item = new MyDeckFolder(_tmpID,_tmpFolder_id,_tmpWorkspace_id,_tmpFolder_name,_tmpFolder_type,_tmpIs_downloaded,_tmpFile_path,_tmpStatus,_tmpReference_id,_tmpIs_sync,_tmpFolderpaths,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a comment in mydeck_folder_comments. It returns the folder_id stored on the matching
   * row, or 0 when no row matches. Since folder_id is itself a filter, a match returns the passed
   * folder_id: comment 12 on folder 5 gives 5, and a missing comment gives 0.
   */
  @Override
  public int checkFolderCommentIdExist(final int commentid, final int folder_id,
      final String workspace_id) {
    final String _sql = "SELECT folder_id FROM mydeck_folder_comments WHERE comment_id =? AND folder_id=? AND workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commentid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, folder_id);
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
        // getInt on the first column; a NULL there would also read as 0.
        _result = _cursor.getInt(0);
      } else {
        // No match falls back to 0, so a folder id of 0 cannot be told apart from "not found".
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observes the active root folders of a workspace: folders that appear as descendant in exactly
   * one path row. Results are newest first by created_at and are mapped to FolderModel.
   */
  @Override
  public LiveData<List<FolderModel>> fetchUserRootFolder(final String workspace_id) {
    // tabId is the constant 0. The join counts path rows per folder, and HAVING keeps the folders
    // whose count is 1. For example, a folder with one path row qualifies, while a folder with two
    // path rows, from two listed ancestors, is left out.
    final String _sql = "SELECT 0 AS tabId,mdf.is_downloaded,fp.ancestor,fp.descendant,mdf.folder_id ,mdf.folder_name,mdf.folder_type,mdf.created_at,count(fp.descendant) AS number_of_descendants from mydeck_folder AS mdf join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id WHERE mdf.status = 1 and mdf.workspace_id =? group by mdf.folder_id having number_of_descendants = 1 ORDER BY mdf.created_at DESC";
    // The bind happens once, here. Every rerun of the LiveData reuses this statement with the same
    // workspace id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The Callable runs when the LiveData is active and again after each commit touching
    // mydeck_folder or mydeck_folder_paths. The false flag means it is not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths"}, false, new Callable<List<FolderModel>>() {
      @Override
      public List<FolderModel> call() throws Exception {
        // No assertNotSuspendingTransaction here: the query runs on Room's own executor, not on
        // the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FolderModel> _result = new ArrayList<FolderModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FolderModel _item;
            final int _tmpTabId;
            // Columns are read by fixed index, so the order of the SELECT list is a contract.
            // Inserting a column shifts every index after it.
            _tmpTabId = _cursor.getInt(0);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(1);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(4);
            final String _tmpFolder_name;
            if (_cursor.isNull(5)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(5);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(6);
            final String _tmpCreated_at;
            if (_cursor.isNull(7)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(7);
            }
            final int _tmpNumber_of_descendants;
            _tmpNumber_of_descendants = _cursor.getInt(8);
            // The query selects no path column, so every FolderModel from this method carries a
            // null folder path.
            final String _tmpFolder_path=null;
            // FolderModel takes its arguments in a different order from the SELECT. Each value is
            // passed by variable, so reordering either side needs care here.
            _item = new FolderModel(_tmpAncestor,_tmpDescendant,_tmpNumber_of_descendants,_tmpFolder_id,_tmpFolder_type,_tmpIs_downloaded,_tmpFolder_path,_tmpFolder_name,_tmpCreated_at,_tmpTabId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released only when this Callable is garbage-collected. It must
      // outlive the LiveData, because every refresh reruns the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the same root folders as fetchUserRootFolder but maps them into FileModel, so folders
   * can share a list with files. Fixed constants fill the file-only fields, isFolder is set to 1,
   * and the newest folders come first.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserRootFolderFiles(final String workspace_id) {
    // The constant columns give FileModel its file-side fields: zeros for counts, sizes and flags,
    // empty strings for names and links, and NULL for progress. The final count column exists only
    // for the HAVING filter and is not read into the model.
    final String _sql = "SELECT 0 as tabId,0 AS total_size,0 AS number_of_files,0 AS number_of_folders,'' AS file_name,'' AS file_path,'' AS tags,0 AS number_of_comments,1 AS isFolder, 0 AS is_selected,0 AS file_id,''  AS fileExtension,0 AS file_size,0 AS isImage, 0 AS isVideo,0 AS isAudio,0 AS type,0 AS previewIcon,0 AS preViewAvailable,'' AS target,'' AS link,null AS progress,mdf.is_downloaded,fp.ancestor,fp.descendant,mdf.folder_id ,mdf.folder_name,mdf.folder_type,mdf.created_at,count(fp.descendant) AS number_of_descendants from mydeck_folder AS mdf join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id WHERE mdf.status = 1 and mdf.workspace_id =? group by mdf.folder_id having number_of_descendants = 1 ORDER BY mdf.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Refreshes on changes to mydeck_folder or mydeck_folder_paths, the only tables the query
    // reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            // Indices 0 to 28 follow the SELECT list; index 29, number_of_descendants, is skipped
            // on purpose because FileModel does not take it.
            _tmpTabId = _cursor.getInt(0);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(1);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(2);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(3);
            final String _tmpFile_name;
            if (_cursor.isNull(4)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(4);
            }
            final String _tmpFile_path;
            if (_cursor.isNull(5)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(5);
            }
            final String _tmpTags;
            if (_cursor.isNull(6)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(6);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(7);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(8);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(9);
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(10);
            final String _tmpFileExtension;
            if (_cursor.isNull(11)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(11);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(12);
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(13);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(14);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(15);
            final int _tmpType;
            _tmpType = _cursor.getInt(16);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(17);
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(18);
            final String _tmpTarget;
            if (_cursor.isNull(19)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(19);
            }
            final String _tmpLink;
            if (_cursor.isNull(20)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(20);
            }
            final String _tmpProgress;
            // progress is selected as a literal NULL, so this branch yields null for every row.
            if (_cursor.isNull(21)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(21);
            }
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(23);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(24);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(25);
            final String _tmpFolder_name;
            if (_cursor.isNull(26)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(26);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(27);
            final String _tmpCreated_at;
            if (_cursor.isNull(28)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(28);
            }
            // FileModel's argument order, starting with total_size and ending with tabId, differs
            // from the SELECT order. The variables carry the mapping, so each position must match
            // the constructor's parameter order.
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Returns file_path values of downloaded folders whose folder_id is in the list, for one
   * workspace. It builds the same query as getTheFilePaths apart from spacing, and the binding is
   * the same: items at positions 1 to n, then the workspace id at n + 1.
   */
  @Override
  public List<String> fetchLocalFilePaths(final List<String> folder_id, final String workspace_id) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT file_path from mydeck_folder WHERE folder_id IN (");
    final int _inputSize = folder_id.size();
    // For three ids the IN list becomes (?,?,?) and the workspace goes in slot 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_downloaded = 1 AND workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : folder_id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Skips past the list slots to the final workspace placeholder.
    _argIndex = 1 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        // NULL paths are kept as null list entries.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observes one user's non-empty comments on a file in a workspace. The result is a list of
   * CommentModel holding id, text and creation time, in the order SQLite returns the rows, since
   * the SQL has no ORDER BY.
   */
  @Override
  public LiveData<List<CommentModel>> getTheMyDeckFileComments(final String user_id,
      final String workspace_id, final String file_id) {
    // CAST(comment AS char) gives the column TEXT affinity, so the comment is read as a string.
    // comment!='' drops empty comments, and it also drops NULL comments, because a comparison with
    // NULL is not true.
    final String _sql = "SELECT comment_id,cast(comment AS char) AS comment,created_at FROM mydeck_file_comments WHERE user_id = ? AND workspace_id=? AND file_id=? AND comment!=''";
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
    if (file_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file_id);
    }
    // Refreshes only when mydeck_file_comments changes; edits to other tables do not rerun it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_file_comments"}, false, new Callable<List<CommentModel>>() {
      @Override
      public List<CommentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<CommentModel> _result = new ArrayList<CommentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommentModel _item;
            final String _tmpComment_id;
            if (_cursor.isNull(0)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getString(0);
            }
            final String _tmpComment;
            if (_cursor.isNull(1)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(1);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(2)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(2);
            }
            // CommentModel takes the comment text first and the id second, the reverse of the
            // SELECT order.
            _item = new CommentModel(_tmpComment,_tmpComment_id,_tmpCreated_at);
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
   * Observes the non-empty tags text of one file in one workspace, delivering the first matching
   * row's value, or null when there is none.
   */
  @Override
  public LiveData<String> getTheMyDeckFileTags(final String file_id, final String workspace_id) {
    // The WHERE tests on mf columns keep only tag rows whose file exists in mydeck_files. tags !=
    // '' also excludes NULL tags, so the value delivered is either null or a non-empty string.
    final String _sql = "SELECT tags FROM mydeck_file_tags AS mdft LEFT JOIN mydeck_files AS mf ON mf.file_id = mdft.file_id AND mf.workspace_id=mdft.workspace_id WHERE mf.file_id = ? AND mf.workspace_id = ? AND tags != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (file_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file_id);
    }
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Both joined tables are watched, so a change to the file row or to its tags reruns the
    // lookup.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_file_tags","mydeck_files"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the active direct children, depth 1 in the path table, of folder_id within a
   * workspace. Each child is mapped to a FileModel with folder totals, tags and a comment count,
   * newest first by created_at.
   */
  @Override
  public LiveData<List<FileModel>> fetchSubFolders(final int folder_id, final String workspace_id) {
    // For each child, the fs subquery counts active files and sums their sizes across the child
    // and its path-table descendants, and _mp counts its path rows with depth above 0. For
    // example, if child A holds files of 10 and 20 bytes and its one sub-folder B holds a 5-byte
    // file, the totals are 3 files, 35 bytes and 1 folder. ifnull turns a missing subquery row
    // into 0 and missing tags into ''.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS file_size,'' AS file_name,'' AS fileExtension,0 AS file_id,0 AS is_selected,1 AS isFolder,ifnull(fs.total_file_size,0) AS total_size, ifnull(fs.number_of_files,0) AS number_of_files, ifnull(_mp.number_of_folders,0) AS number_of_folders,fp.ancestor,fp.descendant, mdf.is_downloaded,mdf.folder_id,mdf.folder_name,mdf.folder_type,mdf.created_at,mdf.file_path,ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id LEFT JOIN (select ancestor, count(mfs.file_id) AS number_of_files, sum(mfs.file_size) AS total_file_size, count(distinct(mdf.folder_id)) - 1 AS number_of_folders from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id left join mydeck_files AS mfs on mfs.folder_id = fp.descendant and mfs.workspace_id = fp.workspace_id WHERE (mfs.status = 1 or mfs.status is null) and mdf.status = 1 group by fp.ancestor) AS fs on fs.ancestor = mdf.folder_id  left join (select ancestor, count(ancestor) AS number_of_folders from mydeck_folder_paths AS mdfp left join mydeck_folder AS mf on mf.folder_id = mdfp.ancestor and mf.workspace_id = mdfp.workspace_id where mf.status = 1 and depth > 0 group by ancestor) AS _mp on _mp.ancestor = mdf.folder_id  left join mydeck_folder_tags AS mft on mft.folder_id = mdf.folder_id and mft.workspace_id = mdf.workspace_id  left join mydeck_folder_comments AS mfc on mfc.folder_id = mdf.folder_id and mfc.workspace_id = mdf.workspace_id where fp.ancestor = ? and fp.depth = 1 and fp.workspace_id = ? AND mdf.status = 1  group by mdf.folder_id ORDER BY mdf.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Slot 1 is the parent folder id matched against fp.ancestor; slot 2 is the workspace matched
    // against fp.workspace_id.
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // All five tables read by the query are watched, so a file upload, a tag edit, a new comment
    // or a folder move reruns it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths","mydeck_files","mydeck_folder_tags","mydeck_folder_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            // Indices follow this query's SELECT list, where progress sits at 1 and
            // number_of_comments at 28. The order differs from the root and file queries, so each
            // query's reader matches only its own SQL.
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(2);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(3);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(4);
            final int _tmpType;
            _tmpType = _cursor.getInt(5);
            final String _tmpTarget;
            if (_cursor.isNull(6)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(6);
            }
            final String _tmpLink;
            if (_cursor.isNull(7)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(7);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(8);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(9);
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(10);
            final String _tmpFile_name;
            if (_cursor.isNull(11)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(11);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(12)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(12);
            }
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(13);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(14);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(15);
            final long _tmpTotal_size;
            // total_size comes from a SUM, so it is read as a long. A child with no active files
            // gets 0 through ifnull rather than NULL.
            _tmpTotal_size = _cursor.getLong(16);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(17);
            final int _tmpNumber_of_folders;
            // number_of_folders comes from _mp, which counts path rows below the child; the fs
            // subquery's own folder count is not selected.
            _tmpNumber_of_folders = _cursor.getInt(18);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(19);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(20);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(21);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(22);
            final String _tmpFolder_name;
            if (_cursor.isNull(23)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(23);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(24);
            final String _tmpCreated_at;
            if (_cursor.isNull(25)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(25);
            }
            final String _tmpFile_path;
            if (_cursor.isNull(26)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            // count(mfc.comment_id) over the grouped rows of this child; a child with no comments
            // counts 0.
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Same child-folder listing as fetchSubFolders, with one extra string argument placed in the
   * WHERE clause. The query needs three bind slots.
   */
  @Override
  public LiveData<List<FileModel>> fetchSubFoldersWith1Condition(final int folder_id,
      final String workspace_id, final String condition) {
    // The SQL matches fetchSubFolders except for "AND ?" before GROUP BY. That placeholder takes a
    // bound value, not SQL text, so it is one operand ANDed with the other tests.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS file_size,'' AS file_name,'' AS fileExtension,0 AS file_id,0 AS is_selected,1 AS isFolder,ifnull(fs.total_file_size,0) AS total_size, ifnull(fs.number_of_files,0) AS number_of_files, ifnull(_mp.number_of_folders,0) AS number_of_folders,fp.ancestor,fp.descendant, mdf.is_downloaded,mdf.folder_id,mdf.folder_name,mdf.folder_type,mdf.created_at,mdf.file_path,ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id LEFT JOIN (select ancestor, count(mfs.file_id) AS number_of_files, sum(mfs.file_size) AS total_file_size, count(distinct(mdf.folder_id)) - 1 AS number_of_folders from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id left join mydeck_files AS mfs on mfs.folder_id = fp.descendant and mfs.workspace_id = fp.workspace_id WHERE (mfs.status = 1 or mfs.status is null) and mdf.status = 1 group by fp.ancestor) AS fs on fs.ancestor = mdf.folder_id  left join (select ancestor, count(ancestor) AS number_of_folders from mydeck_folder_paths AS mdfp left join mydeck_folder AS mf on mf.folder_id = mdfp.ancestor and mf.workspace_id = mdfp.workspace_id where mf.status = 1 and depth > 0 group by ancestor) AS _mp on _mp.ancestor = mdf.folder_id  left join mydeck_folder_tags AS mft on mft.folder_id = mdf.folder_id and mft.workspace_id = mdf.workspace_id  left join mydeck_folder_comments AS mfc on mfc.folder_id = mdf.folder_id and mfc.workspace_id = mdf.workspace_id where fp.ancestor = ? and fp.depth = 1 and fp.workspace_id = ? AND mdf.status = 1 AND ? group by mdf.folder_id ORDER BY mdf.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    // The condition is bound with bindString at slot 3. SQLite then treats it as a string value in
    // the boolean test and does not parse it as a clause.
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, condition);
    }
    // Watches the same five tables as fetchSubFolders; the bound condition string stays fixed for
    // the life of this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths","mydeck_files","mydeck_folder_tags","mydeck_folder_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(2);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(3);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(4);
            final int _tmpType;
            _tmpType = _cursor.getInt(5);
            final String _tmpTarget;
            if (_cursor.isNull(6)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(6);
            }
            final String _tmpLink;
            if (_cursor.isNull(7)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(7);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(8);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(9);
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(10);
            final String _tmpFile_name;
            if (_cursor.isNull(11)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(11);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(12)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(12);
            }
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(13);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(14);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(15);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(16);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(17);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(18);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(19);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(20);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(21);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(22);
            final String _tmpFolder_name;
            if (_cursor.isNull(23)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(23);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(24);
            final String _tmpCreated_at;
            if (_cursor.isNull(25)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(25);
            }
            final String _tmpFile_path;
            if (_cursor.isNull(26)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Variant of fetchSubFolders with two extra bound operands, "AND ? AND ?", filled from condition
   * and secondConditon at slots 3 and 4. The column layout and mapping are the same as the
   * one-condition form.
   */
  @Override
  public LiveData<List<FileModel>> fetchSubFoldersWith2Condition(final int folder_id,
      final String workspace_id, final String condition, final String secondConditon) {
    // Four placeholders in all: parent folder, workspace, then the two extra operands in parameter
    // order.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS file_size,'' AS file_name,'' AS fileExtension,0 AS file_id,0 AS is_selected,1 AS isFolder,ifnull(fs.total_file_size,0) AS total_size, ifnull(fs.number_of_files,0) AS number_of_files, ifnull(_mp.number_of_folders,0) AS number_of_folders,fp.ancestor,fp.descendant, mdf.is_downloaded,mdf.folder_id,mdf.folder_name,mdf.folder_type,mdf.created_at,mdf.file_path,ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id LEFT JOIN (select ancestor, count(mfs.file_id) AS number_of_files, sum(mfs.file_size) AS total_file_size, count(distinct(mdf.folder_id)) - 1 AS number_of_folders from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id left join mydeck_files AS mfs on mfs.folder_id = fp.descendant and mfs.workspace_id = fp.workspace_id WHERE (mfs.status = 1 or mfs.status is null) and mdf.status = 1 group by fp.ancestor) AS fs on fs.ancestor = mdf.folder_id  left join (select ancestor, count(ancestor) AS number_of_folders from mydeck_folder_paths AS mdfp left join mydeck_folder AS mf on mf.folder_id = mdfp.ancestor and mf.workspace_id = mdfp.workspace_id where mf.status = 1 and depth > 0 group by ancestor) AS _mp on _mp.ancestor = mdf.folder_id  left join mydeck_folder_tags AS mft on mft.folder_id = mdf.folder_id and mft.workspace_id = mdf.workspace_id  left join mydeck_folder_comments AS mfc on mfc.folder_id = mdf.folder_id and mfc.workspace_id = mdf.workspace_id where fp.ancestor = ? and fp.depth = 1 and fp.workspace_id = ? AND mdf.status = 1 AND ? AND ? group by mdf.folder_id ORDER BY mdf.created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, condition);
    }
    _argIndex = 4;
    if (secondConditon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondConditon);
    }
    // Same watched tables and row mapping as the other child-folder queries.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths","mydeck_files","mydeck_folder_tags","mydeck_folder_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(2);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(3);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(4);
            final int _tmpType;
            _tmpType = _cursor.getInt(5);
            final String _tmpTarget;
            if (_cursor.isNull(6)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(6);
            }
            final String _tmpLink;
            if (_cursor.isNull(7)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(7);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(8);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(9);
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(10);
            final String _tmpFile_name;
            if (_cursor.isNull(11)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(11);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(12)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(12);
            }
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(13);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(14);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(15);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(16);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(17);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(18);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(19);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(20);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(21);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(22);
            final String _tmpFolder_name;
            if (_cursor.isNull(23)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(23);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(24);
            final String _tmpCreated_at;
            if (_cursor.isNull(25)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(25);
            }
            final String _tmpFile_path;
            if (_cursor.isNull(26)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Variant with three extra bound operands at slots 3 to 5, taken in parameter order. The result
   * columns and FileModel mapping match fetchSubFolders.
   */
  @Override
  public LiveData<List<FileModel>> fetchSubFoldersWith3Condition(final int folder_id,
      final String workspace_id, final String condition, final String secondConditon,
      final String thirdCondition) {
    final String _sql = "select 0 as tabId,'' AS progress,0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS file_size,'' AS file_name,'' AS fileExtension,0 AS file_id,0 AS is_selected,1 AS isFolder,ifnull(fs.total_file_size,0) AS total_size, ifnull(fs.number_of_files,0) AS number_of_files, ifnull(_mp.number_of_folders,0) AS number_of_folders,fp.ancestor,fp.descendant, mdf.is_downloaded,mdf.folder_id,mdf.folder_name,mdf.folder_type,mdf.created_at,mdf.file_path,ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id LEFT JOIN (select ancestor, count(mfs.file_id) AS number_of_files, sum(mfs.file_size) AS total_file_size, count(distinct(mdf.folder_id)) - 1 AS number_of_folders from mydeck_folder AS mdf LEFT join mydeck_folder_paths AS fp on mdf.folder_id = fp.descendant and mdf.workspace_id = fp.workspace_id left join mydeck_files AS mfs on mfs.folder_id = fp.descendant and mfs.workspace_id = fp.workspace_id WHERE (mfs.status = 1 or mfs.status is null) and mdf.status = 1 group by fp.ancestor) AS fs on fs.ancestor = mdf.folder_id  left join (select ancestor, count(ancestor) AS number_of_folders from mydeck_folder_paths AS mdfp left join mydeck_folder AS mf on mf.folder_id = mdfp.ancestor and mf.workspace_id = mdfp.workspace_id where mf.status = 1 and depth > 0 group by ancestor) AS _mp on _mp.ancestor = mdf.folder_id  left join mydeck_folder_tags AS mft on mft.folder_id = mdf.folder_id and mft.workspace_id = mdf.workspace_id  left join mydeck_folder_comments AS mfc on mfc.folder_id = mdf.folder_id and mfc.workspace_id = mdf.workspace_id where fp.ancestor = ? and fp.depth = 1 and fp.workspace_id = ? AND mdf.status = 1 AND ? AND ? AND ? group by mdf.folder_id ORDER BY mdf.created_at DESC";
    // Five slots: folder id, workspace id, then condition, secondConditon and thirdCondition.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, condition);
    }
    _argIndex = 4;
    if (secondConditon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondConditon);
    }
    _argIndex = 5;
    if (thirdCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdCondition);
    }
    // Reruns on changes to the same five tables as the other child-folder queries.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder","mydeck_folder_paths","mydeck_files","mydeck_folder_tags","mydeck_folder_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(2);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(3);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(4);
            final int _tmpType;
            _tmpType = _cursor.getInt(5);
            final String _tmpTarget;
            if (_cursor.isNull(6)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(6);
            }
            final String _tmpLink;
            if (_cursor.isNull(7)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(7);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(8);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(9);
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(10);
            final String _tmpFile_name;
            if (_cursor.isNull(11)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(11);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(12)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(12);
            }
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(13);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(14);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(15);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(16);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(17);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(18);
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(19);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(20);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(21);
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(22);
            final String _tmpFolder_name;
            if (_cursor.isNull(23)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(23);
            }
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(24);
            final String _tmpCreated_at;
            if (_cursor.isNull(25)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(25);
            }
            final String _tmpFile_path;
            if (_cursor.isNull(26)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Observes the active files directly inside folder_id in a workspace, as FileModel rows with
   * isFolder 0, tags and a comment count. The files are ordered by most recent update. A file is
   * listed only while its parent folder row also has status 1.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserFiles(final int folder_id, final String workspace_id) {
    // The LEFT JOIN to mydeck_folder is narrowed by "mdf.status = 1", so files whose folder row is
    // missing or inactive drop out. Folder-only fields are filled with 0 or '', and GROUP BY
    // f.file_id collapses the comment join to one row per file.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS ancestor,0 AS descendant,0 AS number_of_folders,0 AS number_of_files,0 AS total_size,0 AS folder_type,'' AS folder_name, 0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS is_selected,0 AS isFolder,f.file_id, f.filename as file_name, f.folder_id,f.is_downloaded,f.file_path,f.file_extension as fileExtension, f.file_size, f.created_at, ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_files AS f left join mydeck_folder AS mdf on mdf.folder_id = f.folder_id and mdf.workspace_id = f.workspace_id LEFT JOIN mydeck_file_tags AS mft on mft.file_id = f.file_id and mft.workspace_id = f.workspace_id left join mydeck_file_comments AS mfc on mfc.file_id = f.file_id and mfc.workspace_id = f.workspace_id where f.folder_id = ? AND f.status = 1 AND f.workspace_id = ? AND mdf.status = 1  group by f.file_id order by f.updated_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Watches the files, folder, file-tag and file-comment tables; a change to the parent folder's
    // status also refreshes this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_files","mydeck_folder","mydeck_file_tags","mydeck_file_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            // The index layout here differs from the child-folder queries: ancestor sits at 2 and
            // file_id at 19. Each reader must follow its own SQL's column order.
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(4);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(5);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(6);
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(7);
            final String _tmpFolder_name;
            if (_cursor.isNull(8)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(8);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(9);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(10);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(11);
            final int _tmpType;
            _tmpType = _cursor.getInt(12);
            final String _tmpTarget;
            if (_cursor.isNull(13)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(13);
            }
            final String _tmpLink;
            if (_cursor.isNull(14)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(14);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(15);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(16);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(17);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(18);
            final int _tmpFile_id;
            // file_id is read as int. With isFolder at 0, callers can tell these rows apart from
            // folder rows built by the other queries.
            _tmpFile_id = _cursor.getInt(19);
            final String _tmpFile_name;
            if (_cursor.isNull(20)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(20);
            }
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(21);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final String _tmpFile_path;
            if (_cursor.isNull(23)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(23);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(24)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(24);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(25);
            final String _tmpCreated_at;
            if (_cursor.isNull(26)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * fetchUserFiles with one extra operand bound at slot 3 from fileTypeCondition as a string
   * value, ANDed into the WHERE clause. The columns, mapping and watched tables are the same.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserFilesWithCondition(final int folder_id,
      final String workspace_id, final String fileTypeCondition) {
    // The only change from fetchUserFiles is the trailing "AND ?" before GROUP BY.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS ancestor,0 AS descendant,0 AS number_of_folders,0 AS number_of_files,0 AS total_size,0 AS folder_type,'' AS folder_name, 0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS is_selected,0 AS isFolder,f.file_id, f.filename as file_name, f.folder_id,f.is_downloaded,f.file_path,f.file_extension as fileExtension, f.file_size, f.created_at, ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_files AS f left join mydeck_folder AS mdf on mdf.folder_id = f.folder_id and mdf.workspace_id = f.workspace_id LEFT JOIN mydeck_file_tags AS mft on mft.file_id = f.file_id and mft.workspace_id = f.workspace_id left join mydeck_file_comments AS mfc on mfc.file_id = f.file_id and mfc.workspace_id = f.workspace_id where f.folder_id = ? AND f.status = 1 AND f.workspace_id = ? AND mdf.status = 1 AND ? group by f.file_id order by f.updated_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (fileTypeCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileTypeCondition);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_files","mydeck_folder","mydeck_file_tags","mydeck_file_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(4);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(5);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(6);
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(7);
            final String _tmpFolder_name;
            if (_cursor.isNull(8)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(8);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(9);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(10);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(11);
            final int _tmpType;
            _tmpType = _cursor.getInt(12);
            final String _tmpTarget;
            if (_cursor.isNull(13)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(13);
            }
            final String _tmpLink;
            if (_cursor.isNull(14)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(14);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(15);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(16);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(17);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(18);
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(19);
            final String _tmpFile_name;
            if (_cursor.isNull(20)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(20);
            }
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(21);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final String _tmpFile_path;
            if (_cursor.isNull(23)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(23);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(24)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(24);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(25);
            final String _tmpCreated_at;
            if (_cursor.isNull(26)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * fetchUserFiles with two extra bound operands at slots 3 and 4, filled from firstCondition and
   * secondConditon in that order.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserFilesWith2Condition(final int folder_id,
      final String workspace_id, final String firstCondition, final String secondConditon) {
    // Four placeholders: folder id, workspace id, and the two extra operands.
    final String _sql = "select 0 as tabId,'' AS progress,0 AS ancestor,0 AS descendant,0 AS number_of_folders,0 AS number_of_files,0 AS total_size,0 AS folder_type,'' AS folder_name, 0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS is_selected,0 AS isFolder,f.file_id, f.filename as file_name, f.folder_id,f.is_downloaded,f.file_path,f.file_extension as fileExtension, f.file_size, f.created_at, ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_files AS f left join mydeck_folder AS mdf on mdf.folder_id = f.folder_id and mdf.workspace_id = f.workspace_id LEFT JOIN mydeck_file_tags AS mft on mft.file_id = f.file_id and mft.workspace_id = f.workspace_id left join mydeck_file_comments AS mfc on mfc.file_id = f.file_id and mfc.workspace_id = f.workspace_id where f.folder_id = ? AND f.status = 1 AND f.workspace_id = ? AND mdf.status = 1 AND ? AND ? group by f.file_id order by f.updated_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (firstCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstCondition);
    }
    _argIndex = 4;
    if (secondConditon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondConditon);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_files","mydeck_folder","mydeck_file_tags","mydeck_file_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(4);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(5);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(6);
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(7);
            final String _tmpFolder_name;
            if (_cursor.isNull(8)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(8);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(9);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(10);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(11);
            final int _tmpType;
            _tmpType = _cursor.getInt(12);
            final String _tmpTarget;
            if (_cursor.isNull(13)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(13);
            }
            final String _tmpLink;
            if (_cursor.isNull(14)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(14);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(15);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(16);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(17);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(18);
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(19);
            final String _tmpFile_name;
            if (_cursor.isNull(20)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(20);
            }
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(21);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final String _tmpFile_path;
            if (_cursor.isNull(23)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(23);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(24)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(24);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(25);
            final String _tmpCreated_at;
            if (_cursor.isNull(26)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * fetchUserFiles with three extra bound operands at slots 3 to 5, taken in parameter order. The
   * rest of the query and the mapping are the same.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserFilesWith3Condition(final int folder_id,
      final String workspace_id, final String firstCondition, final String secondConditon,
      final String thirdCondition) {
    final String _sql = "select 0 as tabId,'' AS progress,0 AS ancestor,0 AS descendant,0 AS number_of_folders,0 AS number_of_files,0 AS total_size,0 AS folder_type,'' AS folder_name, 0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS is_selected,0 AS isFolder,f.file_id, f.filename as file_name, f.folder_id,f.is_downloaded,f.file_path,f.file_extension as fileExtension, f.file_size, f.created_at, ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_files AS f left join mydeck_folder AS mdf on mdf.folder_id = f.folder_id and mdf.workspace_id = f.workspace_id LEFT JOIN mydeck_file_tags AS mft on mft.file_id = f.file_id and mft.workspace_id = f.workspace_id left join mydeck_file_comments AS mfc on mfc.file_id = f.file_id and mfc.workspace_id = f.workspace_id where f.folder_id = ? AND f.status = 1 AND f.workspace_id = ? AND mdf.status = 1 AND ? AND ? AND ? group by f.file_id order by f.updated_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (firstCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstCondition);
    }
    _argIndex = 4;
    if (secondConditon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondConditon);
    }
    _argIndex = 5;
    if (thirdCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdCondition);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_files","mydeck_folder","mydeck_file_tags","mydeck_file_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(4);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(5);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(6);
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(7);
            final String _tmpFolder_name;
            if (_cursor.isNull(8)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(8);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(9);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(10);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(11);
            final int _tmpType;
            _tmpType = _cursor.getInt(12);
            final String _tmpTarget;
            if (_cursor.isNull(13)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(13);
            }
            final String _tmpLink;
            if (_cursor.isNull(14)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(14);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(15);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(16);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(17);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(18);
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(19);
            final String _tmpFile_name;
            if (_cursor.isNull(20)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(20);
            }
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(21);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final String _tmpFile_path;
            if (_cursor.isNull(23)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(23);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(24)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(24);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(25);
            final String _tmpCreated_at;
            if (_cursor.isNull(26)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * fetchUserFiles with four extra bound operands at slots 3 to 6, from firstCondition through
   * fourCondition. The query needs six bind slots in total.
   */
  @Override
  public LiveData<List<FileModel>> fetchUserFilesWith4Condition(final int folder_id,
      final String workspace_id, final String firstCondition, final String secondConditon,
      final String thirdCondition, final String fourCondition) {
    final String _sql = "select 0 as tabId,'' AS progress,0 AS ancestor,0 AS descendant,0 AS number_of_folders,0 AS number_of_files,0 AS total_size,0 AS folder_type,'' AS folder_name, 0 AS isImage,0 AS isVideo,0 AS isAudio,0 AS type,'' AS target,'' AS link,0 AS preViewAvailable,0 AS previewIcon,0 AS is_selected,0 AS isFolder,f.file_id, f.filename as file_name, f.folder_id,f.is_downloaded,f.file_path,f.file_extension as fileExtension, f.file_size, f.created_at, ifnull(mft.tags,'') AS tags,count(mfc.comment_id) AS number_of_comments from mydeck_files AS f left join mydeck_folder AS mdf on mdf.folder_id = f.folder_id and mdf.workspace_id = f.workspace_id LEFT JOIN mydeck_file_tags AS mft on mft.file_id = f.file_id and mft.workspace_id = f.workspace_id left join mydeck_file_comments AS mfc on mfc.file_id = f.file_id and mfc.workspace_id = f.workspace_id where f.folder_id = ? AND f.status = 1 AND f.workspace_id = ? AND mdf.status = 1 AND ? AND ? AND ? AND ? group by f.file_id order by f.updated_at desc";
    // The slot count, 6, must equal the placeholders in the SQL: two fixed filters and four extra
    // operands.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 3;
    if (firstCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstCondition);
    }
    _argIndex = 4;
    if (secondConditon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondConditon);
    }
    _argIndex = 5;
    if (thirdCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thirdCondition);
    }
    _argIndex = 6;
    if (fourCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fourCondition);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_files","mydeck_folder","mydeck_file_tags","mydeck_file_comments"}, false, new Callable<List<FileModel>>() {
      @Override
      public List<FileModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FileModel> _result = new ArrayList<FileModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FileModel _item;
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(0);
            final String _tmpProgress;
            if (_cursor.isNull(1)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(1);
            }
            final int _tmpAncestor;
            _tmpAncestor = _cursor.getInt(2);
            final int _tmpDescendant;
            _tmpDescendant = _cursor.getInt(3);
            final int _tmpNumber_of_folders;
            _tmpNumber_of_folders = _cursor.getInt(4);
            final int _tmpNumber_of_files;
            _tmpNumber_of_files = _cursor.getInt(5);
            final long _tmpTotal_size;
            _tmpTotal_size = _cursor.getLong(6);
            final int _tmpFolder_type;
            _tmpFolder_type = _cursor.getInt(7);
            final String _tmpFolder_name;
            if (_cursor.isNull(8)) {
              _tmpFolder_name = null;
            } else {
              _tmpFolder_name = _cursor.getString(8);
            }
            final int _tmpIsImage;
            _tmpIsImage = _cursor.getInt(9);
            final int _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(10);
            final int _tmpIsAudio;
            _tmpIsAudio = _cursor.getInt(11);
            final int _tmpType;
            _tmpType = _cursor.getInt(12);
            final String _tmpTarget;
            if (_cursor.isNull(13)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(13);
            }
            final String _tmpLink;
            if (_cursor.isNull(14)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(14);
            }
            final int _tmpPreViewAvailable;
            _tmpPreViewAvailable = _cursor.getInt(15);
            final int _tmpPreviewIcon;
            _tmpPreviewIcon = _cursor.getInt(16);
            final int _tmpIs_selected;
            _tmpIs_selected = _cursor.getInt(17);
            final int _tmpIsFolder;
            _tmpIsFolder = _cursor.getInt(18);
            final int _tmpFile_id;
            _tmpFile_id = _cursor.getInt(19);
            final String _tmpFile_name;
            if (_cursor.isNull(20)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(20);
            }
            final int _tmpFolder_id;
            _tmpFolder_id = _cursor.getInt(21);
            final int _tmpIs_downloaded;
            _tmpIs_downloaded = _cursor.getInt(22);
            final String _tmpFile_path;
            if (_cursor.isNull(23)) {
              _tmpFile_path = null;
            } else {
              _tmpFile_path = _cursor.getString(23);
            }
            final String _tmpFileExtension;
            if (_cursor.isNull(24)) {
              _tmpFileExtension = null;
            } else {
              _tmpFileExtension = _cursor.getString(24);
            }
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(25);
            final String _tmpCreated_at;
            if (_cursor.isNull(26)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(26);
            }
            final String _tmpTags;
            if (_cursor.isNull(27)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(27);
            }
            final int _tmpNumber_of_comments;
            _tmpNumber_of_comments = _cursor.getInt(28);
            _item = new FileModel(_tmpTotal_size,_tmpNumber_of_files,_tmpNumber_of_folders,_tmpAncestor,_tmpDescendant,_tmpIs_downloaded,_tmpFolder_id,_tmpFile_name,_tmpFolder_name,_tmpFolder_type,_tmpCreated_at,_tmpFile_path,_tmpTags,_tmpNumber_of_comments,_tmpIsFolder,_tmpIs_selected,_tmpFile_id,_tmpFileExtension,_tmpFile_size,_tmpIsImage,_tmpIsVideo,_tmpIsAudio,_tmpType,_tmpPreviewIcon,_tmpPreViewAvailable,_tmpTarget,_tmpLink,_tmpProgress,_tmpTabId);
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
   * Returns the id and name of each active folder recorded as a descendant of any listed folder
   * id, in one workspace. There is no GROUP BY, so a folder reached from two listed ancestors
   * appears twice. An empty id list yields no rows.
   */
  @Override
  public List<Direcories> getAncestorDirectoriesIds(final List<String> folder_id,
      final String workspace_id) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects folder_id and folder_name in that order, which lets the reader below use fixed
    // indices 0 and 1.
    _stringBuilder.append("SELECT  mdf.folder_id AS folder_id, mdf.folder_name FROM mydeck_folder AS mdf LEFT JOIN mydeck_folder_paths AS fp ON mdf.folder_id = fp.descendant AND mdf.workspace_id = fp.workspace_id WHERE mdf.status = 1 AND fp.ancestor IN(");
    final int _inputSize = folder_id.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND mdf.workspace_id=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The leading 0 counts the fixed placeholders before the list, which is none. With ids
    // ["2","8"] there are 3 arguments, and the workspace is bound at position 3.
    final int _argCount = 0 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : folder_id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The workspace slot comes right after the n list slots.
    _argIndex = 1 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed indices rather than name lookups, valid only while the SELECT list keeps folder_id
      // first and folder_name second.
      final int _cursorIndexOfFolderId = 0;
      final int _cursorIndexOfFolderName = 1;
      final List<Direcories> _result = new ArrayList<Direcories>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Direcories _item_1;
        final int _tmpFolder_id;
        _tmpFolder_id = _cursor.getInt(_cursorIndexOfFolderId);
        final String _tmpFolder_name;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolder_name = null;
        } else {
          _tmpFolder_name = _cursor.getString(_cursorIndexOfFolderName);
        }
        // Each Direcories takes the id and the name; a NULL name is passed as null.
        _item_1 = new Direcories(_tmpFolder_id,_tmpFolder_name);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observes every comment on a folder in a workspace, as CommentModel values. Unlike the file
   * comment query it does not filter by user or drop empty comments, and it has no ORDER BY.
   */
  @Override
  public LiveData<List<CommentModel>> getTheMyDeckFolderComments(final int folder_id,
      final String workspace_id) {
    // The cast to char gives TEXT affinity, so comments are read back as strings.
    final String _sql = "SELECT comment_id, cast(comment as char) as comment, created_at  FROM mydeck_folder_comments WHERE  folder_id = ? and workspace_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Reruns only when mydeck_folder_comments changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder_comments"}, false, new Callable<List<CommentModel>>() {
      @Override
      public List<CommentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<CommentModel> _result = new ArrayList<CommentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommentModel _item;
            final String _tmpComment_id;
            if (_cursor.isNull(0)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getString(0);
            }
            final String _tmpComment;
            if (_cursor.isNull(1)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(1);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(2)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(2);
            }
            _item = new CommentModel(_tmpComment,_tmpComment_id,_tmpCreated_at);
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
   * Observes the non-empty tags of one folder in a workspace, delivering the first matching value
   * or null. The WHERE on mf columns requires the folder row to exist.
   */
  @Override
  public LiveData<String> getTheMyDeckFolderTags(final int folder_id, final String workspace_id) {
    final String _sql = "SELECT tags FROM mydeck_folder_tags AS mdft LEFT JOIN mydeck_folder AS mf ON mf.folder_id = mdft.folder_id AND mf.workspace_id = mdft.workspace_id WHERE mf.folder_id = ? AND mf.workspace_id = ? AND tags != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folder_id);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // Watches the tag table and the folder table that the join reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mydeck_folder_tags","mydeck_folder"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns file_path for every downloaded folder of a workspace, whatever its status. NULL paths
   * appear as null entries and no match gives an empty list.
   */
  @Override
  public List<String> fetchDownloadedFolders(final String workspace_id) {
    final String _sql = "SELECT file_path FROM mydeck_folder WHERE workspace_id = ? AND is_downloaded = 1";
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
   * Soft-deletes the listed folders: status becomes 0 and updated_at is stamped, and the rows stay
   * in the table. Queries here that filter on status = 1 stop showing them, and LiveData watching
   * mydeck_folder refreshes after the commit.
   */
  @Override
  public void deleteTheFolders(final List<String> folder_ids, final String workspace_id,
      final String update_at) {
    __db.assertNotSuspendingTransaction();
    // The statement is built per call because its placeholder count depends on the list size, so
    // it cannot be one of the shared statements.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE mydeck_folder SET status = 0,updated_at = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE folder_id IN (");
    final int _inputSize = folder_ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND workspace_id =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh for this SQL text and bound by hand below.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // The timestamp takes slot 1, ahead of the ids, because SET comes before WHERE in the SQL.
    int _argIndex = 1;
    if (update_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, update_at);
    }
    _argIndex = 2;
    // Ids fill slots 2 to n + 1 in list order; a null id binds NULL and matches nothing.
    for (String _item : folder_ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The workspace comes last at n + 2: for three ids, slots 2 to 4 hold the ids and slot 5 holds
    // the workspace.
    _argIndex = 2 + _inputSize;
    if (workspace_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workspace_id);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is ignored, so ids that match no row are skipped silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Performs the same soft delete as deleteTheFolders but takes updated_at as the second parameter
   * and workspace_id as the third. The SQL differs only in spacing, so the bind order is the same:
   * timestamp, then ids, then workspace.
   */
  @Override
  public void deleteMyDeckFolders(final List<String> folderid, final String updated_at,
      final String workspace_id) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE mydeck_folder SET status = 0 ,updated_at =");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE folder_id IN (");
    final int _inputSize = folderid.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (updated_at == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updated_at);
    }
    _argIndex = 2;
    for (String _item : folderid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // For a list of n ids the workspace goes in slot n + 2, matching the final placeholder.
    _argIndex = 2 + _inputSize;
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
    }
  }

  /**
   * This DAO binds and reads only strings and numbers directly, so it needs no Room type
   * converters and reports an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
