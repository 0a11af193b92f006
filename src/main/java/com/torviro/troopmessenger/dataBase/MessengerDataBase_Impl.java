/*
 * Builds, checks and empties the SQLite schema behind MessengerDataBase, and hands out its DAO
 * objects. createOpenHelper wraps a RoomOpenHelper delegate whose createAllTables, dropAllTables
 * and onValidateSchema all describe the same nineteen tables. Room calls these hooks when the
 * database file is created, upgraded or opened, and onOpen stores the live handle and starts the
 * invalidation tracker. createInvalidationTracker watches those same nineteen tables so observers
 * hear of writes, and clearAllTables deletes their rows in one transaction. Each of the nineteen
 * DAO getters builds its implementation on first use, under this object's lock, and caches it in a
 * volatile field.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class that Room instantiates behind the abstract MessengerDataBase. Any table
 * change has to be made in three places that must agree: the CREATE statements, the validation
 * maps and the table-name lists in dropAllTables, createInvalidationTracker and clearAllTables. If
 * they drift apart, opening an existing file fails validation, or a table is left out of clearing
 * and change tracking.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessengerDataBase_Impl extends MessengerDataBase {
  // Cached DAO, null until getWorkspaceDAO first runs. It is volatile so that the unsynchronized
  // null check in the getter sees a fully built object that another thread published inside the
  // synchronized block.
  private volatile WorkspaceDAO _workspaceDAO;

  // Filled once by getUserDAO and then only read, like every other cached DAO field here. Each
  // instance receives this database, so it shares the same open helper and invalidation tracker.
  private volatile UserDAO _userDAO;

  // Backs getMessengerDAO, the accessor for the widest table here, which has sixty-five columns.
  private volatile MessengerDAO _messengerDAO;

  private volatile GroupDAO _groupDAO;

  private volatile PermissionDAO _permissionDAO;

  // Set by getSettingDAO. Its table is troop_profile_settings, whose name differs from both the
  // field and the getter.
  private volatile SettingDAO _settingDAO;

  private volatile GroupMemberDAO _groupMemberDAO;

  private volatile GroupMessageStatusDAO _groupMessageStatusDAO;

  // The field and type end in Dao rather than DAO, and the getter name matches. Calls must use
  // these spellings as written.
  private volatile MessengerPinnedUserDao _messengerPinnedUserDao;

  private volatile PlanDAO _planDAO;

  private volatile FileDeckMetaDAO _fileDeckMetaDAO;

  private volatile MyDeckFolderDAO _myDeckFolderDAO;

  private volatile MyDeckFolderPathsDAO _myDeckFolderPathsDAO;

  private volatile MyDeckFolderCommentsDAO _myDeckFolderCommentsDAO;

  private volatile MyDeckFolderTagsDAO _myDeckFolderTagsDAO;

  // Set by getMyDeckFileDao, the only DAO getter here whose name ends in Dao while its type ends
  // in DAO.
  private volatile MyDeckFileDAO _myDeckFileDAO;

  private volatile MyDeckFileCommentsDAO _myDeckFileCommentsDAO;

  private volatile MyDeckFileTagsDAO _myDeckFileTagsDAO;

  // Last of the nineteen lazily built DAOs. It is filled by getNotifyDAO.
  private volatile NotifyDAO _notifyDAO;

  // Room calls this once while it builds the database. It returns the SupportSQLiteOpenHelper that
  // opens the file named in the configuration, and the RoomOpenHelper callback built here runs the
  // create, upgrade, validate and open steps on that helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 17 passed to the Delegate is the schema version. Opening a file stored at a lower
    // version triggers migration toward 17. The first hash string after the delegate must equal
    // the value written into room_master_table by createAllTables, or Room rejects the file on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      // Runs inside SQLiteOpenHelper.onCreate on a brand-new file, and again after dropAllTables
      // on a destructive migration. Every statement uses IF NOT EXISTS, so re-running it against
      // tables that already exist leaves them unchanged and does not fail.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The created_at and updated_at defaults in this table are the quoted text 'TIMESTAMP',
        // not CURRENT_TIMESTAMP as elsewhere. The validation map for user repeats the same quoted
        // string, and the two must keep matching character for character, because Room compares
        // default values as text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` INTEGER NOT NULL DEFAULT 0, `name` TEXT, `email` TEXT, `mobile` TEXT, `user_avatar` TEXT, `designation_id` TEXT, `designation_name` TEXT, `company` TEXT, `company_city` TEXT, `user_pin` INTEGER NOT NULL DEFAULT 0, `is_self_profile` INTEGER NOT NULL DEFAULT 0, `user_status` INTEGER NOT NULL DEFAULT 0, `user_role` INTEGER NOT NULL DEFAULT 0, `is_favourite` INTEGER NOT NULL DEFAULT 0, `is_muted` INTEGER NOT NULL DEFAULT 0, `is_orange_member` INTEGER NOT NULL DEFAULT 0, `user_label` TEXT, `unread_count` INTEGER NOT NULL DEFAULT 0, `readreceipt_count` INTEGER NOT NULL DEFAULT 0, `repondlater_count` INTEGER NOT NULL DEFAULT 0, `last_message` TEXT, `created_at` TEXT DEFAULT 'TIMESTAMP', `updated_at` TEXT DEFAULT 'TIMESTAMP')");
        // Composite index with user_id first. SQLite can use it for lookups by user_id alone or by
        // user_id with workspace_id, but not by workspace_id alone. Reordering the columns would
        // change which queries it speeds up, and would break validation unless the Index entry is
        // changed too.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_user_id_workspace_id` ON `user` (`user_id`, `workspace_id`)");
        // Group rows carry their own unread, read-receipt and respond-later counters, with DEFAULT
        // 0 and NOT NULL. An insert that leaves these counters out stores 0 rather than null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messenger_group` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `group_id` INTEGER NOT NULL DEFAULT 0, `group_name` TEXT, `group_avatar` TEXT, `created_by` INTEGER NOT NULL DEFAULT 0, `group_description` TEXT, `is_orange_group` INTEGER NOT NULL DEFAULT 0, `is_active` INTEGER NOT NULL DEFAULT 0, `is_favourite` INTEGER NOT NULL DEFAULT 0, `is_muted` INTEGER NOT NULL DEFAULT 0, `unread_count` INTEGER NOT NULL DEFAULT 0, `readreceipt_count` INTEGER NOT NULL DEFAULT 0, `repondlater_count` INTEGER NOT NULL DEFAULT 0, `last_message` TEXT, `group_type` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Indexes group_id before workspace_id, the same leading-id order as the user index above.
        // The index is not UNIQUE, so two rows with the same group_id and workspace_id are
        // accepted.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messenger_group_group_id_workspace_id` ON `messenger_group` (`group_id`, `workspace_id`)");
        // The message table mixes server fields with display-state columns such as isMine,
        // isHeader and uploadProgress. All of them are persisted, so every one must appear in the
        // validation map. Note that status defaults to 1, while nearly every other integer flag in
        // the schema defaults to 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messenger` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `message_id` INTEGER NOT NULL DEFAULT 0, `sender_id` INTEGER NOT NULL DEFAULT 0, `receiver_id` INTEGER NOT NULL DEFAULT 0, `message` TEXT, `attachment` TEXT, `is_group` INTEGER NOT NULL DEFAULT 0, `is_reply` INTEGER NOT NULL DEFAULT 0, `original_message_id` INTEGER NOT NULL DEFAULT 0, `is_sync` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `is_delivered` INTEGER NOT NULL DEFAULT 0, `message_type` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `file_path` TEXT, `caption` TEXT, `orizinal_message` TEXT, `status` INTEGER NOT NULL DEFAULT 1, `message_hash` TEXT, `is_forward` INTEGER NOT NULL DEFAULT 0, `is_forkout` INTEGER NOT NULL DEFAULT 0, `read_receipt_users` TEXT, `is_read_receipt` INTEGER NOT NULL DEFAULT 0, `read_receipt_status` INTEGER NOT NULL DEFAULT 0, `is_flag` INTEGER NOT NULL DEFAULT 0, `is_respond_later` INTEGER NOT NULL DEFAULT 0, `is_edited` INTEGER NOT NULL DEFAULT 0, `message_memory` TEXT, `isMine` INTEGER NOT NULL DEFAULT 0, `isSelected` INTEGER NOT NULL DEFAULT 0, `isHeader` INTEGER NOT NULL DEFAULT 0, `isBackground` INTEGER NOT NULL DEFAULT 0, `progrssvalue` TEXT, `sender_name` TEXT, `chetHeaderTime` TEXT, `reply_message_id` INTEGER NOT NULL DEFAULT 0, `reply_message_status` INTEGER NOT NULL DEFAULT 0, `reply_sender_id` TEXT, `reply_receiver_id` TEXT, `reply_message_type` INTEGER NOT NULL DEFAULT 0, `reply_message` TEXT, `reply_attachment` TEXT, `reply_caption` TEXT, `reply_created_at` TEXT, `reply_sender_name` TEXT, `member_name` TEXT, `user_avatar` TEXT, `user_label` TEXT, `chatTimeHeaderLable` TEXT, `isSameMember` INTEGER NOT NULL DEFAULT 0, `uploadProgress` TEXT, `downloadPrgress` TEXT, `audio_state` INTEGER NOT NULL DEFAULT 0, `audioProgress` INTEGER NOT NULL DEFAULT 0, `mediaProgrssTime` TEXT, `audioTotalProgress` INTEGER NOT NULL DEFAULT 0, `mediaTime` TEXT, `is_trumpet` INTEGER NOT NULL DEFAULT 0, `pin` INTEGER NOT NULL DEFAULT 0, `pinned_by` INTEGER NOT NULL DEFAULT 0, `pinned_at` TEXT, `edited_at` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Five-column non-unique index led by message_id. A query that filters on message_id, or
        // on message_id and sender_id, can use it, while one that filters only on workspace_id or
        // is_group scans the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messenger_message_id_sender_id_receiver_id_workspace_id_is_group` ON `messenger` (`message_id`, `sender_id`, `receiver_id`, `workspace_id`, `is_group`)");
        // Only this table puts NOT NULL on TEXT columns without a default (type, value,
        // attached_file), along with NOT NULL timestamps. An insert that binds null to any of
        // these fails with a constraint error instead of storing null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `troop_profile_settings` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `settings_type` INTEGER NOT NULL DEFAULT 0, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `attached_file` TEXT NOT NULL, `created_at` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_troop_profile_settings_settings_type` ON `troop_profile_settings` (`settings_type`)");
        // Membership rows hold no foreign key to messenger_group or user. Deleting a group or user
        // leaves its member rows in place unless the caller removes them too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_members` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `group_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `user_status` INTEGER NOT NULL DEFAULT 0, `user_role` INTEGER NOT NULL DEFAULT 0, `member_color` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // The index leads with workspace_id, unlike the user and group indexes, so lookups must
        // supply workspace_id to use it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_members_workspace_id_group_id_user_id` ON `group_members` (`workspace_id`, `group_id`, `user_id`)");
        // workspace_id is NOT NULL here with no default, unlike most tables where it may be null.
        // Every insert into this table therefore has to supply a workspace.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_message_status` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT NOT NULL, `group_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `message_id` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `is_delivered` INTEGER NOT NULL DEFAULT 0, `read_at` TEXT DEFAULT CURRENT_TIMESTAMP, `delivered_at` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_message_status_workspace_id_group_id_user_id` ON `group_message_status` (`workspace_id`, `group_id`, `user_id`)");
        // Pinned entries store an entity_id and entity_type pair with no workspace column and no
        // index, so lookups here scan the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messenger_pinned_user` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entity_id` INTEGER NOT NULL DEFAULT 0, `entity_type` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // user_id is TEXT here, while user, group_members and the message tables store user_id as
        // INTEGER. Comparisons across these tables rely on SQLite type affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workspace` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` TEXT, `is_orange_member` INTEGER NOT NULL DEFAULT 0, `workspace_name` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_workspace_workspace_id_user_id` ON `workspace` (`workspace_id`, `user_id`)");
        // As in workspace, user_id is TEXT and is indexed together with workspace_id. The
        // permission value itself is stored as free TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `permission` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `permission` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_permission_workspace_id_user_id` ON `permission` (`workspace_id`, `user_id`)");
        // valid_from and valid_to fall back to the insert time when they are not given. A row
        // inserted without them therefore gets a zero-length window, with both ends set to the
        // same moment.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plan` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `plan_type` INTEGER NOT NULL DEFAULT 0, `plan` TEXT, `valid_from` TEXT DEFAULT CURRENT_TIMESTAMP, `valid_to` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Uses message_id as the primary key instead of an ID column, so this table holds at most
        // one row per message_id. A second insert with the same id raises a conflict unless the
        // DAO picks a replace or ignore strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filedeck_meta` (`message_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL DEFAULT 0, `comments` TEXT, `tags` TEXT, `filename` TEXT, `comment_id` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(`message_id`))");
        // From this table on, the ID column carries DEFAULT 0 as well as AUTOINCREMENT, and
        // validation expects the default "0" on ID for these tables only. Removing the default
        // from one side alone breaks the schema check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_folder` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `folder_name` TEXT, `folder_type` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `file_path` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `reference_id` TEXT, `is_sync` INTEGER NOT NULL DEFAULT 0, `folderpaths` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Rows pair an ancestor and a descendant integer with a depth. There is no key or index
        // beyond ID, so the same pair can be stored more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_folder_paths` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `workspace_id` TEXT, `ancestor` INTEGER NOT NULL DEFAULT 0, `descendant` INTEGER NOT NULL DEFAULT 0, `depth` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Folder comments are linked to a folder only by the folder_id value. There is no foreign
        // key, so deleting a folder does not cascade here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_folder_comments` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `comment_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `comment` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_folder_tags` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `tags` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // file_size is a REAL column that defaults to 0.0. Validation records the default as the
        // text "0.0", so it must stay written that way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_files` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `folder_id` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `file_path` TEXT, `file_extension` TEXT, `file_size` REAL NOT NULL DEFAULT 0.0, `status` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `is_sync` INTEGER NOT NULL DEFAULT 0, `reference_id` TEXT, `relative_path` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_file_comments` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `comment_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `comment` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mydeck_file_tags` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `tags` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Notification rows reuse display flags that also exist in messenger (isMine, isHeader,
        // isSameMember and others). receiver_id is TEXT here, while it is INTEGER in messenger.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `notify_id` INTEGER NOT NULL DEFAULT 0, `sender_id` INTEGER NOT NULL DEFAULT 0, `receiver_id` TEXT, `message` TEXT, `attachment` TEXT, `sender_name` TEXT, `sender_avatar` TEXT, `priority` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP, `isMine` INTEGER NOT NULL DEFAULT 0, `isSelected` INTEGER NOT NULL DEFAULT 0, `isHeader` INTEGER NOT NULL DEFAULT 0, `isBackground` INTEGER NOT NULL DEFAULT 0, `chatTimeHeaderLable` TEXT, `isSameMember` INTEGER NOT NULL DEFAULT 0, `progrssvalue` TEXT)");
        // Non-unique index on notify_id followed by workspace_id, the only index on this table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notify_notify_id_workspace_id` ON `notify` (`notify_id`, `workspace_id`)");
        // Room's bookkeeping table. The following INSERT OR REPLACE on a fixed id keeps it at a
        // single row, which holds the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed after the delegate. On each
        // open Room compares the two and refuses to use the file if they differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e8907ca0a8fa36fa446a72acbc96db1')");
      }

      // Room calls this only for a destructive migration, when no migration path reaches version
      // 17 and fallback is allowed. It removes all nineteen app tables and then lets registered
      // callbacks react before createAllTables rebuilds them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Every drop uses IF EXISTS, so a file that never had one of these tables does not abort
        // the sequence partway through.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `messenger_group`");
        _db.execSQL("DROP TABLE IF EXISTS `messenger`");
        _db.execSQL("DROP TABLE IF EXISTS `troop_profile_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `group_members`");
        _db.execSQL("DROP TABLE IF EXISTS `group_message_status`");
        _db.execSQL("DROP TABLE IF EXISTS `messenger_pinned_user`");
        _db.execSQL("DROP TABLE IF EXISTS `workspace`");
        _db.execSQL("DROP TABLE IF EXISTS `permission`");
        _db.execSQL("DROP TABLE IF EXISTS `plan`");
        _db.execSQL("DROP TABLE IF EXISTS `filedeck_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_folder`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_folder_paths`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_folder_comments`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_folder_tags`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_files`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_file_comments`");
        _db.execSQL("DROP TABLE IF EXISTS `mydeck_file_tags`");
        _db.execSQL("DROP TABLE IF EXISTS `notify`");
        // mCallbacks comes from RoomDatabase and is null when the builder registered none. Hence
        // the guard before looping over it.
        if (mCallbacks != null) {
          // The index loop reads the size once and walks the list in registration order, calling
          // onDestructiveMigration on each callback.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a fresh file. Its only job is to forward the creation
      // event to each registered callback in order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time the file is opened, after any create or migrate step has finished. Storing
      // the handle first matters, because later database calls and the tracker setup read
      // mDatabase.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Publishes the open database to the RoomDatabase base class. Until this runs, queries
        // made through the DAOs have no handle to work on.
        mDatabase = _db;
        // Sets up Room's change tracking on this connection for the tables named in
        // createInvalidationTracker. Without it, observers would not be told of writes.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, so they see a database that is already tracked and ready
        // for queries.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes FTS sync triggers so that migrations can alter
      // tables freely. No table created in this schema is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called after migrations and on opens that need checking. It rebuilds the expected shape of
      // each table and compares it with what the file holds, returning at the first mismatch. A
      // false result makes Room stop with an error that carries the message text, so the file is
      // never used with a schema it does not fit.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column map for user, sized to its 25 columns. The key set must contain exactly the
        // columns created above, because an extra or absent key makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(25);
        // Column arguments, in order: name, declared type, not-null flag, position in the primary
        // key (1 for the sole key column, 0 for others), default value as text, and a marker
        // saying the expectation comes from the entity definition.
        _columnsUser.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A not-null flag of true with default "0" mirrors INTEGER NOT NULL DEFAULT 0 in the
        // CREATE statement. Both parts are compared against what the file reports.
        _columnsUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("designation_id", new TableInfo.Column("designation_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("designation_name", new TableInfo.Column("designation_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("company_city", new TableInfo.Column("company_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_pin", new TableInfo.Column("user_pin", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("is_self_profile", new TableInfo.Column("is_self_profile", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_status", new TableInfo.Column("user_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_role", new TableInfo.Column("user_role", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("is_muted", new TableInfo.Column("is_muted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("is_orange_member", new TableInfo.Column("is_orange_member", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_label", new TableInfo.Column("user_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("readreceipt_count", new TableInfo.Column("readreceipt_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("repondlater_count", new TableInfo.Column("repondlater_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default here is the quoted text 'TIMESTAMP', matching the CREATE statement character
        // for character. Writing CURRENT_TIMESTAMP in only one of the two places makes validation
        // of user fail.
        _columnsUser.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "'TIMESTAMP'", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "'TIMESTAMP'", TableInfo.CREATED_FROM_ENTITY));
        // An empty set, because no table in this schema declares foreign keys. The set still has
        // to be built so that it can be compared with the file's empty foreign-key list.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        // Holds the one expected index. Its name, uniqueness flag, column order and ASC orders
        // must all equal those of the index in the file.
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        _indicesUser.add(new TableInfo.Index("index_user_user_id_workspace_id", false, Arrays.asList("user_id", "workspace_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // TableInfo equality compares the table name, the columns, the foreign keys and, when both
        // sides carry them, the indexes. For example, an old file whose user table lacks user_pin
        // yields 24 columns against 25, and the method returns here.
        if (!_infoUser.equals(_existingUser)) {
          // The message names the table, then prints the expected and found descriptions one after
          // another, so that the failing column or index can be spotted when the error is
          // reported.
          return new RoomOpenHelper.ValidationResult(false, "user(com.torviro.troopmessenger.dataBase.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Same pattern for messenger_group, with 18 columns and the CURRENT_TIMESTAMP defaults
        // used by most tables in this schema.
        final HashMap<String, TableInfo.Column> _columnsMessengerGroup = new HashMap<String, TableInfo.Column>(18);
        _columnsMessengerGroup.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("group_avatar", new TableInfo.Column("group_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("created_by", new TableInfo.Column("created_by", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("group_description", new TableInfo.Column("group_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("is_orange_group", new TableInfo.Column("is_orange_group", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("is_muted", new TableInfo.Column("is_muted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("readreceipt_count", new TableInfo.Column("readreceipt_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("repondlater_count", new TableInfo.Column("repondlater_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("group_type", new TableInfo.Column("group_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerGroup.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessengerGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessengerGroup = new HashSet<TableInfo.Index>(1);
        // Expected group index, listing group_id then workspace_id with ascending order on each.
        // It must match the CREATE INDEX statement for messenger_group.
        _indicesMessengerGroup.add(new TableInfo.Index("index_messenger_group_group_id_workspace_id", false, Arrays.asList("group_id", "workspace_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMessengerGroup = new TableInfo("messenger_group", _columnsMessengerGroup, _foreignKeysMessengerGroup, _indicesMessengerGroup);
        final TableInfo _existingMessengerGroup = TableInfo.read(_db, "messenger_group");
        if (!_infoMessengerGroup.equals(_existingMessengerGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "messenger_group(com.torviro.troopmessenger.dataBase.Group).\n"
                  + " Expected:\n" + _infoMessengerGroup + "\n"
                  + " Found:\n" + _existingMessengerGroup);
        }
        // The messenger map holds 65 entries, one per created column. Adding a column to the table
        // without adding it here, or the other way round, makes this check fail on every open.
        final HashMap<String, TableInfo.Column> _columnsMessenger = new HashMap<String, TableInfo.Column>(65);
        _columnsMessenger.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("receiver_id", new TableInfo.Column("receiver_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_group", new TableInfo.Column("is_group", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_reply", new TableInfo.Column("is_reply", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("original_message_id", new TableInfo.Column("original_message_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_delivered", new TableInfo.Column("is_delivered", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("orizinal_message", new TableInfo.Column("orizinal_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // status is the one message flag whose expected default is "1". It matches DEFAULT 1 in
        // the CREATE statement, and changing either side alone breaks validation.
        _columnsMessenger.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("message_hash", new TableInfo.Column("message_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_forward", new TableInfo.Column("is_forward", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_forkout", new TableInfo.Column("is_forkout", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("read_receipt_users", new TableInfo.Column("read_receipt_users", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_read_receipt", new TableInfo.Column("is_read_receipt", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("read_receipt_status", new TableInfo.Column("read_receipt_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_flag", new TableInfo.Column("is_flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_respond_later", new TableInfo.Column("is_respond_later", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_edited", new TableInfo.Column("is_edited", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("message_memory", new TableInfo.Column("message_memory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("isMine", new TableInfo.Column("isMine", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("isHeader", new TableInfo.Column("isHeader", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("isBackground", new TableInfo.Column("isBackground", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("progrssvalue", new TableInfo.Column("progrssvalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("sender_name", new TableInfo.Column("sender_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("chetHeaderTime", new TableInfo.Column("chetHeaderTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_message_id", new TableInfo.Column("reply_message_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_message_status", new TableInfo.Column("reply_message_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_sender_id", new TableInfo.Column("reply_sender_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_receiver_id", new TableInfo.Column("reply_receiver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_message_type", new TableInfo.Column("reply_message_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_message", new TableInfo.Column("reply_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_attachment", new TableInfo.Column("reply_attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_caption", new TableInfo.Column("reply_caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_created_at", new TableInfo.Column("reply_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("reply_sender_name", new TableInfo.Column("reply_sender_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("member_name", new TableInfo.Column("member_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("user_label", new TableInfo.Column("user_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("chatTimeHeaderLable", new TableInfo.Column("chatTimeHeaderLable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("isSameMember", new TableInfo.Column("isSameMember", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("uploadProgress", new TableInfo.Column("uploadProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("downloadPrgress", new TableInfo.Column("downloadPrgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("audio_state", new TableInfo.Column("audio_state", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("audioProgress", new TableInfo.Column("audioProgress", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("mediaProgrssTime", new TableInfo.Column("mediaProgrssTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("audioTotalProgress", new TableInfo.Column("audioTotalProgress", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("mediaTime", new TableInfo.Column("mediaTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("is_trumpet", new TableInfo.Column("is_trumpet", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("pin", new TableInfo.Column("pin", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("pinned_by", new TableInfo.Column("pinned_by", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("pinned_at", new TableInfo.Column("pinned_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("edited_at", new TableInfo.Column("edited_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessenger.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessenger = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessenger = new HashSet<TableInfo.Index>(1);
        // Expects all five index columns in the created order, each ascending. Both lists passed
        // in must have the same length, five in this case.
        _indicesMessenger.add(new TableInfo.Index("index_messenger_message_id_sender_id_receiver_id_workspace_id_is_group", false, Arrays.asList("message_id", "sender_id", "receiver_id", "workspace_id", "is_group"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoMessenger = new TableInfo("messenger", _columnsMessenger, _foreignKeysMessenger, _indicesMessenger);
        final TableInfo _existingMessenger = TableInfo.read(_db, "messenger");
        if (!_infoMessenger.equals(_existingMessenger)) {
          return new RoomOpenHelper.ValidationResult(false, "messenger(com.torviro.troopmessenger.dataBase.Messenger).\n"
                  + " Expected:\n" + _infoMessenger + "\n"
                  + " Found:\n" + _existingMessenger);
        }
        // The settings map expects NOT NULL on type, value and attached_file with no default, and
        // NOT NULL on both timestamps. This differs from the other tables, whose timestamps are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsTroopProfileSettings = new HashMap<String, TableInfo.Column>(9);
        _columnsTroopProfileSettings.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("settings_type", new TableInfo.Column("settings_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("attached_file", new TableInfo.Column("attached_file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The timestamp columns here are not-null and default to CURRENT_TIMESTAMP, both matching
        // the CREATE statement for troop_profile_settings.
        _columnsTroopProfileSettings.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsTroopProfileSettings.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTroopProfileSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTroopProfileSettings = new HashSet<TableInfo.Index>(1);
        _indicesTroopProfileSettings.add(new TableInfo.Index("index_troop_profile_settings_settings_type", false, Arrays.asList("settings_type"), Arrays.asList("ASC")));
        final TableInfo _infoTroopProfileSettings = new TableInfo("troop_profile_settings", _columnsTroopProfileSettings, _foreignKeysTroopProfileSettings, _indicesTroopProfileSettings);
        final TableInfo _existingTroopProfileSettings = TableInfo.read(_db, "troop_profile_settings");
        if (!_infoTroopProfileSettings.equals(_existingTroopProfileSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "troop_profile_settings(com.torviro.troopmessenger.dataBase.Setting).\n"
                  + " Expected:\n" + _infoTroopProfileSettings + "\n"
                  + " Found:\n" + _existingTroopProfileSettings);
        }
        // group_members check, nine columns plus its one index led by workspace_id.
        final HashMap<String, TableInfo.Column> _columnsGroupMembers = new HashMap<String, TableInfo.Column>(9);
        _columnsGroupMembers.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("user_status", new TableInfo.Column("user_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("user_role", new TableInfo.Column("user_role", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("member_color", new TableInfo.Column("member_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMembers.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMembers = new HashSet<TableInfo.Index>(1);
        _indicesGroupMembers.add(new TableInfo.Index("index_group_members_workspace_id_group_id_user_id", false, Arrays.asList("workspace_id", "group_id", "user_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoGroupMembers = new TableInfo("group_members", _columnsGroupMembers, _foreignKeysGroupMembers, _indicesGroupMembers);
        final TableInfo _existingGroupMembers = TableInfo.read(_db, "group_members");
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "group_members(com.torviro.troopmessenger.dataBase.GroupMembers).\n"
                  + " Expected:\n" + _infoGroupMembers + "\n"
                  + " Found:\n" + _existingGroupMembers);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupMessageStatus = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupMessageStatus.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag on workspace_id is true only for this table and filedeck_meta,
        // matching their CREATE statements.
        _columnsGroupMessageStatus.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("is_delivered", new TableInfo.Column("is_delivered", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("read_at", new TableInfo.Column("read_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("delivered_at", new TableInfo.Column("delivered_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageStatus.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMessageStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMessageStatus = new HashSet<TableInfo.Index>(1);
        _indicesGroupMessageStatus.add(new TableInfo.Index("index_group_message_status_workspace_id_group_id_user_id", false, Arrays.asList("workspace_id", "group_id", "user_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoGroupMessageStatus = new TableInfo("group_message_status", _columnsGroupMessageStatus, _foreignKeysGroupMessageStatus, _indicesGroupMessageStatus);
        final TableInfo _existingGroupMessageStatus = TableInfo.read(_db, "group_message_status");
        if (!_infoGroupMessageStatus.equals(_existingGroupMessageStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "group_message_status(com.torviro.troopmessenger.dataBase.GroupMessageStatus).\n"
                  + " Expected:\n" + _infoGroupMessageStatus + "\n"
                  + " Found:\n" + _existingGroupMessageStatus);
        }
        // The pinned-user table has five columns. Its index set is empty, and the file must also
        // carry no index on this table for the comparison to pass.
        final HashMap<String, TableInfo.Column> _columnsMessengerPinnedUser = new HashMap<String, TableInfo.Column>(5);
        _columnsMessengerPinnedUser.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerPinnedUser.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerPinnedUser.put("entity_type", new TableInfo.Column("entity_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerPinnedUser.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMessengerPinnedUser.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessengerPinnedUser = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set here means that adding an index to the table by SQL alone, without
        // listing it in this set, would fail validation.
        final HashSet<TableInfo.Index> _indicesMessengerPinnedUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessengerPinnedUser = new TableInfo("messenger_pinned_user", _columnsMessengerPinnedUser, _foreignKeysMessengerPinnedUser, _indicesMessengerPinnedUser);
        final TableInfo _existingMessengerPinnedUser = TableInfo.read(_db, "messenger_pinned_user");
        if (!_infoMessengerPinnedUser.equals(_existingMessengerPinnedUser)) {
          return new RoomOpenHelper.ValidationResult(false, "messenger_pinned_user(com.torviro.troopmessenger.dataBase.MessengerPinnedUser).\n"
                  + " Expected:\n" + _infoMessengerPinnedUser + "\n"
                  + " Found:\n" + _existingMessengerPinnedUser);
        }
        // Workspace check, with user_id expected as TEXT to match its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWorkspace = new HashMap<String, TableInfo.Column>(7);
        _columnsWorkspace.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("is_orange_member", new TableInfo.Column("is_orange_member", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("workspace_name", new TableInfo.Column("workspace_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspace.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkspace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkspace = new HashSet<TableInfo.Index>(1);
        _indicesWorkspace.add(new TableInfo.Index("index_workspace_workspace_id_user_id", false, Arrays.asList("workspace_id", "user_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoWorkspace = new TableInfo("workspace", _columnsWorkspace, _foreignKeysWorkspace, _indicesWorkspace);
        final TableInfo _existingWorkspace = TableInfo.read(_db, "workspace");
        if (!_infoWorkspace.equals(_existingWorkspace)) {
          return new RoomOpenHelper.ValidationResult(false, "workspace(com.torviro.troopmessenger.dataBase.Workspace).\n"
                  + " Expected:\n" + _infoWorkspace + "\n"
                  + " Found:\n" + _existingWorkspace);
        }
        // Permission check. It mirrors the workspace layout, with a type integer and a permission
        // text column.
        final HashMap<String, TableInfo.Column> _columnsPermission = new HashMap<String, TableInfo.Column>(7);
        _columnsPermission.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("permission", new TableInfo.Column("permission", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsPermission.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPermission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPermission = new HashSet<TableInfo.Index>(1);
        _indicesPermission.add(new TableInfo.Index("index_permission_workspace_id_user_id", false, Arrays.asList("workspace_id", "user_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPermission = new TableInfo("permission", _columnsPermission, _foreignKeysPermission, _indicesPermission);
        final TableInfo _existingPermission = TableInfo.read(_db, "permission");
        if (!_infoPermission.equals(_existingPermission)) {
          return new RoomOpenHelper.ValidationResult(false, "permission(com.torviro.troopmessenger.dataBase.Permission).\n"
                  + " Expected:\n" + _infoPermission + "\n"
                  + " Found:\n" + _existingPermission);
        }
        // The plan table has eight columns and no indexes, so an empty index set is expected.
        final HashMap<String, TableInfo.Column> _columnsPlan = new HashMap<String, TableInfo.Column>(8);
        _columnsPlan.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("plan_type", new TableInfo.Column("plan_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("plan", new TableInfo.Column("plan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("valid_from", new TableInfo.Column("valid_from", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("valid_to", new TableInfo.Column("valid_to", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlan = new HashSet<TableInfo.ForeignKey>(0);
        // No index is expected on plan, so its comparison depends only on the columns.
        final HashSet<TableInfo.Index> _indicesPlan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlan = new TableInfo("plan", _columnsPlan, _foreignKeysPlan, _indicesPlan);
        final TableInfo _existingPlan = TableInfo.read(_db, "plan");
        if (!_infoPlan.equals(_existingPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "plan(com.torviro.troopmessenger.dataBase.Plan).\n"
                  + " Expected:\n" + _infoPlan + "\n"
                  + " Found:\n" + _existingPlan);
        }
        // For filedeck_meta, message_id is the key column, with key position 1 and a default of
        // "0". It is the only table here whose key column is not ID.
        final HashMap<String, TableInfo.Column> _columnsFiledeckMeta = new HashMap<String, TableInfo.Column>(9);
        // A key column that also has a default is legal in SQLite. The default has to appear here
        // because it was declared in the CREATE statement.
        _columnsFiledeckMeta.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("comments", new TableInfo.Column("comments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("comment_id", new TableInfo.Column("comment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsFiledeckMeta.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiledeckMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiledeckMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiledeckMeta = new TableInfo("filedeck_meta", _columnsFiledeckMeta, _foreignKeysFiledeckMeta, _indicesFiledeckMeta);
        final TableInfo _existingFiledeckMeta = TableInfo.read(_db, "filedeck_meta");
        if (!_infoFiledeckMeta.equals(_existingFiledeckMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "filedeck_meta(com.torviro.troopmessenger.dataBase.FileDeckMeta).\n"
                  + " Expected:\n" + _infoFiledeckMeta + "\n"
                  + " Found:\n" + _existingFiledeckMeta);
        }
        // The mydeck_folder check expects ID with key position 1 and default "0". The same holds
        // for the other six mydeck tables, which were all created with DEFAULT 0 on ID.
        final HashMap<String, TableInfo.Column> _columnsMydeckFolder = new HashMap<String, TableInfo.Column>(13);
        _columnsMydeckFolder.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("folder_type", new TableInfo.Column("folder_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("reference_id", new TableInfo.Column("reference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // folderpaths is a plain TEXT column on the folder row itself, separate from the
        // mydeck_folder_paths table checked next.
        _columnsMydeckFolder.put("folderpaths", new TableInfo.Column("folderpaths", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolder.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMydeckFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMydeckFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMydeckFolder = new TableInfo("mydeck_folder", _columnsMydeckFolder, _foreignKeysMydeckFolder, _indicesMydeckFolder);
        final TableInfo _existingMydeckFolder = TableInfo.read(_db, "mydeck_folder");
        if (!_infoMydeckFolder.equals(_existingMydeckFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_folder(com.torviro.troopmessenger.dataBase.MyDeckFolder).\n"
                  + " Expected:\n" + _infoMydeckFolder + "\n"
                  + " Found:\n" + _existingMydeckFolder);
        }
        // mydeck_folder_paths check. It expects three not-null integer columns (ancestor,
        // descendant, depth) and no indexes.
        final HashMap<String, TableInfo.Column> _columnsMydeckFolderPaths = new HashMap<String, TableInfo.Column>(7);
        _columnsMydeckFolderPaths.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("ancestor", new TableInfo.Column("ancestor", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("descendant", new TableInfo.Column("descendant", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("depth", new TableInfo.Column("depth", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderPaths.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMydeckFolderPaths = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMydeckFolderPaths = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMydeckFolderPaths = new TableInfo("mydeck_folder_paths", _columnsMydeckFolderPaths, _foreignKeysMydeckFolderPaths, _indicesMydeckFolderPaths);
        final TableInfo _existingMydeckFolderPaths = TableInfo.read(_db, "mydeck_folder_paths");
        if (!_infoMydeckFolderPaths.equals(_existingMydeckFolderPaths)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_folder_paths(com.torviro.troopmessenger.dataBase.MyDeckFolderPaths).\n"
                  + " Expected:\n" + _infoMydeckFolderPaths + "\n"
                  + " Found:\n" + _existingMydeckFolderPaths);
        }
        // Folder comment check. comment_id, user_id and folder_id are not-null integers that
        // default to 0.
        final HashMap<String, TableInfo.Column> _columnsMydeckFolderComments = new HashMap<String, TableInfo.Column>(8);
        _columnsMydeckFolderComments.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("comment_id", new TableInfo.Column("comment_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderComments.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMydeckFolderComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMydeckFolderComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMydeckFolderComments = new TableInfo("mydeck_folder_comments", _columnsMydeckFolderComments, _foreignKeysMydeckFolderComments, _indicesMydeckFolderComments);
        final TableInfo _existingMydeckFolderComments = TableInfo.read(_db, "mydeck_folder_comments");
        if (!_infoMydeckFolderComments.equals(_existingMydeckFolderComments)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_folder_comments(com.torviro.troopmessenger.dataBase.MyDeckFolderComment).\n"
                  + " Expected:\n" + _infoMydeckFolderComments + "\n"
                  + " Found:\n" + _existingMydeckFolderComments);
        }
        // Folder tags check. Tags are a single nullable TEXT column for each row.
        final HashMap<String, TableInfo.Column> _columnsMydeckFolderTags = new HashMap<String, TableInfo.Column>(6);
        _columnsMydeckFolderTags.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderTags.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderTags.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderTags.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderTags.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFolderTags.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMydeckFolderTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMydeckFolderTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMydeckFolderTags = new TableInfo("mydeck_folder_tags", _columnsMydeckFolderTags, _foreignKeysMydeckFolderTags, _indicesMydeckFolderTags);
        final TableInfo _existingMydeckFolderTags = TableInfo.read(_db, "mydeck_folder_tags");
        if (!_infoMydeckFolderTags.equals(_existingMydeckFolderTags)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_folder_tags(com.torviro.troopmessenger.dataBase.MyDeckFolderTags).\n"
                  + " Expected:\n" + _infoMydeckFolderTags + "\n"
                  + " Found:\n" + _existingMydeckFolderTags);
        }
        // The mydeck_files map holds 15 columns, including file_size as REAL with default "0.0",
        // relative_path and reference_id.
        final HashMap<String, TableInfo.Column> _columnsMydeckFiles = new HashMap<String, TableInfo.Column>(15);
        _columnsMydeckFiles.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("file_id", new TableInfo.Column("file_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("file_extension", new TableInfo.Column("file_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The declared type must read exactly REAL. Storing the size as INTEGER would fail this
        // check, even though SQLite would accept the data.
        _columnsMydeckFiles.put("file_size", new TableInfo.Column("file_size", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("reference_id", new TableInfo.Column("reference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("relative_path", new TableInfo.Column("relative_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMydeckFiles.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMydeckFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMydeckFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMydeckFiles = new TableInfo("mydeck_files", _columnsMydeckFiles, _foreignKeysMydeckFiles, _indicesMydeckFiles);
        final TableInfo _existingMydeckFiles = TableInfo.read(_db, "mydeck_files");
        if (!_infoMydeckFiles.equals(_existingMydeckFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_files(com.torviro.troopmessenger.dataBase.MyDeckFile).\n"
                  + " Expected:\n" + _infoMydeckFiles + "\n"
                  + " Found:\n" + _existingMydeckFiles);
        }
        // File comment check, the same shape as the folder comments but keyed by file_id.
        final HashMap<String, TableInfo.Column> _columnsMyDeckFileComments = new HashMap<String, TableInfo.Column>(8);
        _columnsMyDeckFileComments.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("comment_id", new TableInfo.Column("comment_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("file_id", new TableInfo.Column("file_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileComments.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyDeckFileComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyDeckFileComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyDeckFileComments = new TableInfo("mydeck_file_comments", _columnsMyDeckFileComments, _foreignKeysMyDeckFileComments, _indicesMyDeckFileComments);
        final TableInfo _existingMyDeckFileComments = TableInfo.read(_db, "mydeck_file_comments");
        if (!_infoMyDeckFileComments.equals(_existingMyDeckFileComments)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_file_comments(com.torviro.troopmessenger.dataBase.MyDeckFileComments).\n"
                  + " Expected:\n" + _infoMyDeckFileComments + "\n"
                  + " Found:\n" + _existingMyDeckFileComments);
        }
        // File tags check, the same shape as the folder tags but keyed by file_id.
        final HashMap<String, TableInfo.Column> _columnsMyDeckFileTags = new HashMap<String, TableInfo.Column>(6);
        _columnsMyDeckFileTags.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileTags.put("file_id", new TableInfo.Column("file_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileTags.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileTags.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileTags.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsMyDeckFileTags.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyDeckFileTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyDeckFileTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyDeckFileTags = new TableInfo("mydeck_file_tags", _columnsMyDeckFileTags, _foreignKeysMyDeckFileTags, _indicesMyDeckFileTags);
        final TableInfo _existingMyDeckFileTags = TableInfo.read(_db, "mydeck_file_tags");
        if (!_infoMyDeckFileTags.equals(_existingMyDeckFileTags)) {
          return new RoomOpenHelper.ValidationResult(false, "mydeck_file_tags(com.torviro.troopmessenger.dataBase.MyDeckFileTags).\n"
                  + " Expected:\n" + _infoMyDeckFileTags + "\n"
                  + " Found:\n" + _existingMyDeckFileTags);
        }
        // The notify map is sized to its 21 columns. Here the timestamps sit in the middle of the
        // display-state columns, but map order plays no part in the comparison.
        final HashMap<String, TableInfo.Column> _columnsNotify = new HashMap<String, TableInfo.Column>(21);
        _columnsNotify.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("notify_id", new TableInfo.Column("notify_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("sender_name", new TableInfo.Column("sender_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("sender_avatar", new TableInfo.Column("sender_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("isMine", new TableInfo.Column("isMine", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("isHeader", new TableInfo.Column("isHeader", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("isBackground", new TableInfo.Column("isBackground", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("chatTimeHeaderLable", new TableInfo.Column("chatTimeHeaderLable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("isSameMember", new TableInfo.Column("isSameMember", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("progrssvalue", new TableInfo.Column("progrssvalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotify = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotify = new HashSet<TableInfo.Index>(1);
        // Expected notify index, listing notify_id then workspace_id in ascending order.
        _indicesNotify.add(new TableInfo.Index("index_notify_notify_id_workspace_id", false, Arrays.asList("notify_id", "workspace_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNotify = new TableInfo("notify", _columnsNotify, _foreignKeysNotify, _indicesNotify);
        final TableInfo _existingNotify = TableInfo.read(_db, "notify");
        if (!_infoNotify.equals(_existingNotify)) {
          return new RoomOpenHelper.ValidationResult(false, "notify(com.torviro.troopmessenger.dataBase.Notify).\n"
                  + " Expected:\n" + _infoNotify + "\n"
                  + " Found:\n" + _existingNotify);
        }
        // Reached only when all nineteen tables matched. A true result with no message lets Room
        // go on and open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations. Tracking is set up later, in onOpen.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "1e8907ca0a8fa36fa446a72acbc96db1", "53065f943dfa998bbb077815da5fe0c3");
    // Configures the platform helper with the application context, the file name from the Room
    // configuration and the callback above. With a null name, the factory gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the Room builder and defaults to the framework SQLite helper. A
    // custom factory, for example an encrypting one, would be plugged in here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    // Room keeps this helper and calls it for readable and writable database handles. Opening one
    // of them is what triggers the create, upgrade and open callbacks above.
    return _helper;
  }

  // Names the tables whose writes should notify observers such as LiveData or Flow queries. A
  // table missing from this list still works for queries, but observers never hear of its changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty, because no FTS tables here need a shadow-table mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty, because the schema defines no database views that depend on tables.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The nineteen names must match the created table names exactly. A misspelt name makes the
    // tracker fail when it looks the table up.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","messenger_group","messenger","troop_profile_settings","group_members","group_message_status","messenger_pinned_user","workspace","permission","plan","filedeck_meta","mydeck_folder","mydeck_folder_paths","mydeck_folder_comments","mydeck_folder_tags","mydeck_files","mydeck_file_comments","mydeck_file_tags","notify");
  }

  // Deletes every row from all nineteen tables but keeps the schema and the room_master_table row.
  // Afterwards it checkpoints and vacuums the file to hand back disk space.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because deleting and vacuuming can block for a long time.
    super.assertNotMainThread();
    // Getting the writable database opens the file first if needed, so the create or migrate
    // callbacks may run before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through the base class transaction also notifies the invalidation tracker. Observers
      // of the cleared tables are told once, when the transaction ends.
      super.beginTransaction();
      // The deletes run in the same order as the CREATE statements. No foreign keys exist, so the
      // order does not affect whether they succeed.
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `messenger_group`");
      _db.execSQL("DELETE FROM `messenger`");
      _db.execSQL("DELETE FROM `troop_profile_settings`");
      _db.execSQL("DELETE FROM `group_members`");
      _db.execSQL("DELETE FROM `group_message_status`");
      _db.execSQL("DELETE FROM `messenger_pinned_user`");
      _db.execSQL("DELETE FROM `workspace`");
      _db.execSQL("DELETE FROM `permission`");
      _db.execSQL("DELETE FROM `plan`");
      _db.execSQL("DELETE FROM `filedeck_meta`");
      _db.execSQL("DELETE FROM `mydeck_folder`");
      _db.execSQL("DELETE FROM `mydeck_folder_paths`");
      _db.execSQL("DELETE FROM `mydeck_folder_comments`");
      _db.execSQL("DELETE FROM `mydeck_folder_tags`");
      _db.execSQL("DELETE FROM `mydeck_files`");
      _db.execSQL("DELETE FROM `mydeck_file_comments`");
      _db.execSQL("DELETE FROM `mydeck_file_tags`");
      _db.execSQL("DELETE FROM `notify`");
      // If any delete throws, this line is skipped and endTransaction rolls back all of them, so
      // the tables are never left partly cleared.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case, committing only if it was marked successful above.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction. When an outer transaction is still open on
      // this connection, the vacuum is skipped and the cleared rows simply leave free pages in the
      // file.
      if (!_db.inTransaction()) {
        // Rebuilds the file without the freed pages, so the file shrinks after a large clear.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation needs. Room uses this
  // to check that converters required by a DAO were supplied to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // All nineteen DAO types are listed below, each with the converter list reported by its own
    // implementation class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // getRequiredConverters is a static method on each implementation. An empty list from it means
    // that DAO needs no converters.
    _typeConvertersMap.put(GroupDAO.class, GroupDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDAO.class, UserDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessengerDAO.class, MessengerDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingDAO.class, SettingDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMemberDAO.class, GroupMemberDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMessageStatusDAO.class, GroupMessageStatusDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessengerPinnedUserDao.class, MessengerPinnedUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkspaceDAO.class, WorkspaceDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PermissionDAO.class, PermissionDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlanDAO.class, PlanDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileDeckMetaDAO.class, FileDeckMetaDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFolderDAO.class, MyDeckFolderDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFolderPathsDAO.class, MyDeckFolderPathsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFolderCommentsDAO.class, MyDeckFolderCommentsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFolderTagsDAO.class, MyDeckFolderTagsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFileDAO.class, MyDeckFileDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFileCommentsDAO.class, MyDeckFileCommentsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyDeckFileTagsDAO.class, MyDeckFileTagsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotifyDAO.class, NotifyDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so the auto migrations below need no spec instances from the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Lists the schema steps Room may apply when it opens an older file. The spec map passed in is
  // unused, since none of these steps takes a spec.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // A new list on each call, holding three migration steps.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Upgrades a file from version 15 to 16. Used together with the next step, it carries a
    // version 15 file to 17.
    _autoMigrations.add(new MessengerDataBase_AutoMigration_15_16_Impl());
    // Upgrades 16 to 17, the version handed to the delegate in createOpenHelper.
    _autoMigrations.add(new MessengerDataBase_AutoMigration_16_17_Impl());
    // A direct 15 to 17 step added alongside the two single steps, so a version 15 file has more
    // than one path to version 17.
    _autoMigrations.add(new MessengerDataBase_AutoMigration_15_17_Impl());
    return _autoMigrations;
  }

  // Double-checked lazy creation. The first branch returns the cached DAO without locking once it
  // exists. The synchronized block checks again, so two threads racing on the first call still
  // build only one GroupDAO_Impl.
  @Override
  public GroupDAO getGroupDAO() {
    // Fast path. The read of the volatile field makes any object published under the lock fully
    // visible here.
    if (_groupDAO != null) {
      return _groupDAO;
    } else {
      // Locks on the database itself, so this getter serializes with every other DAO getter during
      // first creation only.
      synchronized(this) {
        // Second check inside the lock. A thread that waited here finds the instance the first
        // thread built and reuses it.
        if(_groupDAO == null) {
          _groupDAO = new GroupDAO_Impl(this);
        }
        // Returning inside the block gives the caller the same instance that every later call
        // receives.
        return _groupDAO;
      }
    }
  }

  // Same lazy pattern for users. The first caller pays for building UserDAO_Impl, and later calls
  // return the cached field.
  @Override
  public UserDAO getUserDAO() {
    if (_userDAO != null) {
      return _userDAO;
    } else {
      synchronized(this) {
        if(_userDAO == null) {
          _userDAO = new UserDAO_Impl(this);
        }
        return _userDAO;
      }
    }
  }

  // Lazily builds the message DAO bound to this database, so its queries use the open helper
  // created above.
  @Override
  public MessengerDAO getMessengerDAO() {
    if (_messengerDAO != null) {
      return _messengerDAO;
    } else {
      synchronized(this) {
        if(_messengerDAO == null) {
          _messengerDAO = new MessengerDAO_Impl(this);
        }
        return _messengerDAO;
      }
    }
  }

  // Returns the single SettingDAO, which works on the troop_profile_settings table.
  @Override
  public SettingDAO getSettingDAO() {
    if (_settingDAO != null) {
      return _settingDAO;
    } else {
      synchronized(this) {
        if(_settingDAO == null) {
          _settingDAO = new SettingDAO_Impl(this);
        }
        return _settingDAO;
      }
    }
  }

  // Lazy getter for group membership access. Creating it under this object's lock keeps one
  // instance per database object.
  @Override
  public GroupMemberDAO getGroupMemberDAO() {
    if (_groupMemberDAO != null) {
      return _groupMemberDAO;
    } else {
      synchronized(this) {
        if(_groupMemberDAO == null) {
          _groupMemberDAO = new GroupMemberDAO_Impl(this);
        }
        return _groupMemberDAO;
      }
    }
  }

  // Builds the DAO for per-member read and delivery status once, on first request.
  @Override
  public GroupMessageStatusDAO getGroupMessageStatusDAO() {
    if (_groupMessageStatusDAO != null) {
      return _groupMessageStatusDAO;
    } else {
      synchronized(this) {
        if(_groupMessageStatusDAO == null) {
          _groupMessageStatusDAO = new GroupMessageStatusDAO_Impl(this);
        }
        return _groupMessageStatusDAO;
      }
    }
  }

  // Returns the pinned-entity DAO, whose type name ends in Dao rather than DAO.
  @Override
  public MessengerPinnedUserDao getMessengerPinnedUserDao() {
    if (_messengerPinnedUserDao != null) {
      return _messengerPinnedUserDao;
    } else {
      synchronized(this) {
        if(_messengerPinnedUserDao == null) {
          _messengerPinnedUserDao = new MessengerPinnedUserDao_Impl(this);
        }
        return _messengerPinnedUserDao;
      }
    }
  }

  // Lazy getter for workspace rows. The cached instance lives as long as this database object.
  @Override
  public WorkspaceDAO getWorkspaceDAO() {
    if (_workspaceDAO != null) {
      return _workspaceDAO;
    } else {
      synchronized(this) {
        if(_workspaceDAO == null) {
          _workspaceDAO = new WorkspaceDAO_Impl(this);
        }
        return _workspaceDAO;
      }
    }
  }

  // Builds PermissionDAO_Impl once and keeps it in the volatile field for later calls.
  @Override
  public PermissionDAO getPermissionDAO() {
    if (_permissionDAO != null) {
      return _permissionDAO;
    } else {
      synchronized(this) {
        if(_permissionDAO == null) {
          _permissionDAO = new PermissionDAO_Impl(this);
        }
        return _permissionDAO;
      }
    }
  }

  // Lazy getter for plan rows, using the same lock as the other DAO getters.
  @Override
  public PlanDAO getPlanDAO() {
    if (_planDAO != null) {
      return _planDAO;
    } else {
      synchronized(this) {
        if(_planDAO == null) {
          _planDAO = new PlanDAO_Impl(this);
        }
        return _planDAO;
      }
    }
  }

  // Returns the DAO for filedeck_meta, the table keyed by message_id.
  @Override
  public FileDeckMetaDAO getFileDeckMetaDAO() {
    if (_fileDeckMetaDAO != null) {
      return _fileDeckMetaDAO;
    } else {
      synchronized(this) {
        if(_fileDeckMetaDAO == null) {
          _fileDeckMetaDAO = new FileDeckMetaDAO_Impl(this);
        }
        return _fileDeckMetaDAO;
      }
    }
  }

  // Lazy getter for mydeck folders. Only the first call on this database object enters the
  // synchronized block.
  @Override
  public MyDeckFolderDAO getMyDeckFolderDAO() {
    if (_myDeckFolderDAO != null) {
      return _myDeckFolderDAO;
    } else {
      synchronized(this) {
        if(_myDeckFolderDAO == null) {
          _myDeckFolderDAO = new MyDeckFolderDAO_Impl(this);
        }
        return _myDeckFolderDAO;
      }
    }
  }

  // Builds the DAO for the ancestor and descendant rows in mydeck_folder_paths on first use.
  @Override
  public MyDeckFolderPathsDAO getMyDeckFolderPathsDAO() {
    if (_myDeckFolderPathsDAO != null) {
      return _myDeckFolderPathsDAO;
    } else {
      synchronized(this) {
        if(_myDeckFolderPathsDAO == null) {
          _myDeckFolderPathsDAO = new MyDeckFolderPathsDAO_Impl(this);
        }
        return _myDeckFolderPathsDAO;
      }
    }
  }

  // Lazy getter for folder comments, cached after the first call.
  @Override
  public MyDeckFolderCommentsDAO getMyDeckFolderCommentsDAO() {
    if (_myDeckFolderCommentsDAO != null) {
      return _myDeckFolderCommentsDAO;
    } else {
      synchronized(this) {
        if(_myDeckFolderCommentsDAO == null) {
          _myDeckFolderCommentsDAO = new MyDeckFolderCommentsDAO_Impl(this);
        }
        return _myDeckFolderCommentsDAO;
      }
    }
  }

  // Lazy getter for folder tags, created under this object's lock.
  @Override
  public MyDeckFolderTagsDAO getMyDeckFolderTagsDAO() {
    if (_myDeckFolderTagsDAO != null) {
      return _myDeckFolderTagsDAO;
    } else {
      synchronized(this) {
        if(_myDeckFolderTagsDAO == null) {
          _myDeckFolderTagsDAO = new MyDeckFolderTagsDAO_Impl(this);
        }
        return _myDeckFolderTagsDAO;
      }
    }
  }

  // The method name ends in Dao while its return type ends in DAO, so callers must use
  // getMyDeckFileDao exactly as declared in MessengerDataBase.
  @Override
  public MyDeckFileDAO getMyDeckFileDao() {
    if (_myDeckFileDAO != null) {
      return _myDeckFileDAO;
    } else {
      synchronized(this) {
        if(_myDeckFileDAO == null) {
          _myDeckFileDAO = new MyDeckFileDAO_Impl(this);
        }
        return _myDeckFileDAO;
      }
    }
  }

  // Lazy getter for file comments. Later calls skip locking once the field is set.
  @Override
  public MyDeckFileCommentsDAO getMyDeckFileCommentsDAO() {
    if (_myDeckFileCommentsDAO != null) {
      return _myDeckFileCommentsDAO;
    } else {
      synchronized(this) {
        if(_myDeckFileCommentsDAO == null) {
          _myDeckFileCommentsDAO = new MyDeckFileCommentsDAO_Impl(this);
        }
        return _myDeckFileCommentsDAO;
      }
    }
  }

  // Builds the file tags DAO once per database object.
  @Override
  public MyDeckFileTagsDAO getMyDeckFileTagsDAO() {
    if (_myDeckFileTagsDAO != null) {
      return _myDeckFileTagsDAO;
    } else {
      synchronized(this) {
        if(_myDeckFileTagsDAO == null) {
          _myDeckFileTagsDAO = new MyDeckFileTagsDAO_Impl(this);
        }
        return _myDeckFileTagsDAO;
      }
    }
  }

  // The last DAO getter, for notify rows. It is created on first call like the other eighteen and
  // cached in a volatile field.
  @Override
  public NotifyDAO getNotifyDAO() {
    if (_notifyDAO != null) {
      return _notifyDAO;
    } else {
      synchronized(this) {
        if(_notifyDAO == null) {
          _notifyDAO = new NotifyDAO_Impl(this);
        }
        return _notifyDAO;
      }
    }
  }
}
