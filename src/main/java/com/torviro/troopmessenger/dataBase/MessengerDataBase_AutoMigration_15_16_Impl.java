/*
 * Upgrades the messenger's SQLite database from schema version 15 to 16 through Room's migration
 * hook. Room calls migrate once with the open database. It first adds a notify table and its
 * index, then rebuilds each other table in turn: it creates a `_new_` table with the version 16
 * column definitions, copies the old rows into it, drops the old table and renames the copy. Where
 * the new schema has an index, it is recreated after the rename, because dropping a table also
 * drops its indexes. The statements share only the database handle, and inside each rebuild the
 * order is fixed: create, copy, drop, rename, index.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Package-private, so only code in this package can construct it, typically to register it with
 * the database builder. It keeps no state of its own, so one instance can serve any number of
 * upgrades.
 */
class MessengerDataBase_AutoMigration_15_16_Impl extends Migration {
    /**
     * Passing 15 and 16 to Migration records the start and end versions. Room runs this object
     * only when it needs to move an existing database from exactly 15 to 16.
     */
    public MessengerDataBase_AutoMigration_15_16_Impl() {
        super(15, 16);
    }

    /**
     * Runs every statement in sequence on the given handle and returns nothing. Any statement that
     * fails throws out of execSQL and stops the remaining steps. SQLiteOpenHelper runs upgrades
     * inside a transaction, so a failure rolls back the steps already done instead of leaving
     * half-renamed tables.
     */
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Creates the notify table directly, with no copy step, so it starts empty. If a notify
        // table already exists, IF NOT EXISTS leaves it and its rows unchanged, even if its
        // columns differ from this definition.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `notify_id` INTEGER NOT NULL DEFAULT 0, `sender_id` INTEGER NOT NULL DEFAULT 0, `receiver_id` TEXT, `message` TEXT, `attachment` TEXT, `sender_name` TEXT, `sender_avatar` TEXT, `priority` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP, `isMine` INTEGER NOT NULL DEFAULT 0, `isSelected` INTEGER NOT NULL DEFAULT 0, `isHeader` INTEGER NOT NULL DEFAULT 0, `isBackground` INTEGER NOT NULL DEFAULT 0, `chatTimeHeaderLable` TEXT, `isSameMember` INTEGER NOT NULL DEFAULT 0, `progrssvalue` TEXT)");
        // The index is built on (notify_id, workspace_id) in that order. It can serve lookups on
        // notify_id alone or on both columns, but not lookups on workspace_id alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notify_notify_id_workspace_id` ON `notify` (`notify_id`, `workspace_id`)");
        // ALTER TABLE in SQLite cannot change a column's NOT NULL or DEFAULT clause, so the table
        // is rebuilt. The copy gets the `_new_` prefix because the final name is still taken until
        // the old table is dropped.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_workspace` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` TEXT, `is_orange_member` INTEGER NOT NULL DEFAULT 0, `workspace_name` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // SQLite pairs the two column lists by position, not by name. Both lists name the same
        // columns in the same order, so the order itself does not matter. A column added to one
        // list but not the other would shift every later value into the wrong column. ID is
        // copied, so existing row IDs keep their values.
        db.execSQL("INSERT INTO `_new_workspace` (`workspace_id`,`is_orange_member`,`updated_at`,`user_id`,`created_at`,`ID`,`workspace_name`) SELECT `workspace_id`,`is_orange_member`,`updated_at`,`user_id`,`created_at`,`ID`,`workspace_name` FROM `workspace`");
        db.execSQL("DROP TABLE `workspace`");
        // The rename gives the copy the name that queries and Room's schema check expect.
        db.execSQL("ALTER TABLE `_new_workspace` RENAME TO `workspace`");
        // Created after the rename so the index is attached to the table under its final name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_workspace_workspace_id_user_id` ON `workspace` (`workspace_id`, `user_id`)");
        // Unlike most tables here, ID carries a DEFAULT 0 next to AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_folder_tags` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `tags` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // ID is left out of both lists, so the old ID values are not carried over. Each copied row
        // gets its ID from the new column's definition instead.
        db.execSQL("INSERT INTO `_new_mydeck_folder_tags` (`workspace_id`,`updated_at`,`created_at`,`folder_id`,`tags`) SELECT `workspace_id`,`updated_at`,`created_at`,`folder_id`,`tags` FROM `mydeck_folder_tags`");
        db.execSQL("DROP TABLE `mydeck_folder_tags`");
        db.execSQL("ALTER TABLE `_new_mydeck_folder_tags` RENAME TO `mydeck_folder_tags`");
        // group_members keeps the same rebuild steps and copies all nine columns, ID included.
        // user_id is an INTEGER here, while workspace and permission store user_id as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_group_members` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `group_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `user_status` INTEGER NOT NULL DEFAULT 0, `user_role` INTEGER NOT NULL DEFAULT 0, `member_color` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_group_members` (`workspace_id`,`user_status`,`user_role`,`updated_at`,`group_id`,`user_id`,`member_color`,`created_at`,`ID`) SELECT `workspace_id`,`user_status`,`user_role`,`updated_at`,`group_id`,`user_id`,`member_color`,`created_at`,`ID` FROM `group_members`");
        db.execSQL("DROP TABLE `group_members`");
        db.execSQL("ALTER TABLE `_new_group_members` RENAME TO `group_members`");
        // The three-column index only helps queries that filter on workspace_id first, optionally
        // followed by group_id and then user_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_members_workspace_id_group_id_user_id` ON `group_members` (`workspace_id`, `group_id`, `user_id`)");
        // This table has no workspace_id column, and no index is recreated after the rename. Its
        // rows are therefore scoped only by entity_id and entity_type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_messenger_pinned_user` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entity_id` INTEGER NOT NULL DEFAULT 0, `entity_type` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_messenger_pinned_user` (`entity_type`,`updated_at`,`created_at`,`ID`,`entity_id`) SELECT `entity_type`,`updated_at`,`created_at`,`ID`,`entity_id` FROM `messenger_pinned_user`");
        db.execSQL("DROP TABLE `messenger_pinned_user`");
        db.execSQL("ALTER TABLE `_new_messenger_pinned_user` RENAME TO `messenger_pinned_user`");
        // Follows the same pattern as mydeck_folder_tags: every column except ID is copied, so the
        // tag rows get new ID values while file_id, workspace_id and tags are preserved.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_file_tags` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `tags` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_file_tags` (`workspace_id`,`updated_at`,`file_id`,`created_at`,`tags`) SELECT `workspace_id`,`updated_at`,`file_id`,`created_at`,`tags` FROM `mydeck_file_tags`");
        db.execSQL("DROP TABLE `mydeck_file_tags`");
        db.execSQL("ALTER TABLE `_new_mydeck_file_tags` RENAME TO `mydeck_file_tags`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_permission` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `permission` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_permission` (`workspace_id`,`updated_at`,`user_id`,`created_at`,`permission`,`ID`,`type`) SELECT `workspace_id`,`updated_at`,`user_id`,`created_at`,`permission`,`ID`,`type` FROM `permission`");
        db.execSQL("DROP TABLE `permission`");
        db.execSQL("ALTER TABLE `_new_permission` RENAME TO `permission`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_permission_workspace_id_user_id` ON `permission` (`workspace_id`, `user_id`)");
        // folder_id is a separate column from ID and is copied. Only the local ID is renumbered,
        // so any reference that uses folder_id (such as mydeck_files.folder_id) still matches
        // after the upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_folder` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `folder_name` TEXT, `folder_type` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `file_path` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `reference_id` TEXT, `is_sync` INTEGER NOT NULL DEFAULT 0, `folderpaths` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_folder` (`file_path`,`folderpaths`,`reference_id`,`is_downloaded`,`created_at`,`folder_name`,`is_sync`,`workspace_id`,`folder_type`,`updated_at`,`folder_id`,`status`) SELECT `file_path`,`folderpaths`,`reference_id`,`is_downloaded`,`created_at`,`folder_name`,`is_sync`,`workspace_id`,`folder_type`,`updated_at`,`folder_id`,`status` FROM `mydeck_folder`");
        db.execSQL("DROP TABLE `mydeck_folder`");
        db.execSQL("ALTER TABLE `_new_mydeck_folder` RENAME TO `mydeck_folder`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_folder_paths` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `workspace_id` TEXT, `ancestor` INTEGER NOT NULL DEFAULT 0, `descendant` INTEGER NOT NULL DEFAULT 0, `depth` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_folder_paths` (`workspace_id`,`depth`,`updated_at`,`ancestor`,`created_at`,`ID`,`descendant`) SELECT `workspace_id`,`depth`,`updated_at`,`ancestor`,`created_at`,`ID`,`descendant` FROM `mydeck_folder_paths`");
        db.execSQL("DROP TABLE `mydeck_folder_paths`");
        db.execSQL("ALTER TABLE `_new_mydeck_folder_paths` RENAME TO `mydeck_folder_paths`");
        // file_size is REAL with DEFAULT 0.0, the only floating-point column in this upgrade.
        // Every column except ID is copied, so file_id, folder_id and relative_path survive
        // unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_files` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `folder_id` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `file_path` TEXT, `file_extension` TEXT, `file_size` REAL NOT NULL DEFAULT 0.0, `status` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `is_sync` INTEGER NOT NULL DEFAULT 0, `reference_id` TEXT, `relative_path` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_files` (`file_path`,`reference_id`,`is_downloaded`,`created_at`,`is_sync`,`file_size`,`workspace_id`,`filename`,`updated_at`,`file_id`,`file_extension`,`folder_id`,`relative_path`,`status`) SELECT `file_path`,`reference_id`,`is_downloaded`,`created_at`,`is_sync`,`file_size`,`workspace_id`,`filename`,`updated_at`,`file_id`,`file_extension`,`folder_id`,`relative_path`,`status` FROM `mydeck_files`");
        db.execSQL("DROP TABLE `mydeck_files`");
        db.execSQL("ALTER TABLE `_new_mydeck_files` RENAME TO `mydeck_files`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_file_comments` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `comment_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `file_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `comment` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_file_comments` (`workspace_id`,`updated_at`,`user_id`,`file_id`,`created_at`,`comment`,`comment_id`) SELECT `workspace_id`,`updated_at`,`user_id`,`file_id`,`created_at`,`comment`,`comment_id` FROM `mydeck_file_comments`");
        db.execSQL("DROP TABLE `mydeck_file_comments`");
        db.execSQL("ALTER TABLE `_new_mydeck_file_comments` RENAME TO `mydeck_file_comments`");
        // The counters (unread_count, readreceipt_count, repondlater_count) and flags are NOT NULL
        // with DEFAULT 0. The INSERT copies every one of the 18 columns, so their current values
        // are kept rather than reset to the defaults.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_messenger_group` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `group_id` INTEGER NOT NULL DEFAULT 0, `group_name` TEXT, `group_avatar` TEXT, `created_by` INTEGER NOT NULL DEFAULT 0, `group_description` TEXT, `is_orange_group` INTEGER NOT NULL DEFAULT 0, `is_active` INTEGER NOT NULL DEFAULT 0, `is_favourite` INTEGER NOT NULL DEFAULT 0, `is_muted` INTEGER NOT NULL DEFAULT 0, `unread_count` INTEGER NOT NULL DEFAULT 0, `readreceipt_count` INTEGER NOT NULL DEFAULT 0, `repondlater_count` INTEGER NOT NULL DEFAULT 0, `last_message` TEXT, `group_type` INTEGER NOT NULL DEFAULT 0, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_messenger_group` (`is_active`,`group_name`,`is_orange_group`,`created_at`,`repondlater_count`,`last_message`,`is_favourite`,`group_type`,`created_by`,`is_muted`,`group_avatar`,`readreceipt_count`,`workspace_id`,`unread_count`,`updated_at`,`group_id`,`ID`,`group_description`) SELECT `is_active`,`group_name`,`is_orange_group`,`created_at`,`repondlater_count`,`last_message`,`is_favourite`,`group_type`,`created_by`,`is_muted`,`group_avatar`,`readreceipt_count`,`workspace_id`,`unread_count`,`updated_at`,`group_id`,`ID`,`group_description` FROM `messenger_group`");
        db.execSQL("DROP TABLE `messenger_group`");
        db.execSQL("ALTER TABLE `_new_messenger_group` RENAME TO `messenger_group`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messenger_group_group_id_workspace_id` ON `messenger_group` (`group_id`, `workspace_id`)");
        // workspace_id is NOT NULL in the new table. A row in the old group_message_status with a
        // NULL workspace_id makes the INSERT fail and aborts the whole migration. read_at and
        // delivered_at default to the insert time when no value is supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_group_message_status` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT NOT NULL, `group_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `message_id` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `is_delivered` INTEGER NOT NULL DEFAULT 0, `read_at` TEXT DEFAULT CURRENT_TIMESTAMP, `delivered_at` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_group_message_status` (`workspace_id`,`is_read`,`updated_at`,`group_id`,`user_id`,`is_delivered`,`read_at`,`created_at`,`message_id`,`ID`,`delivered_at`) SELECT `workspace_id`,`is_read`,`updated_at`,`group_id`,`user_id`,`is_delivered`,`read_at`,`created_at`,`message_id`,`ID`,`delivered_at` FROM `group_message_status`");
        db.execSQL("DROP TABLE `group_message_status`");
        db.execSQL("ALTER TABLE `_new_group_message_status` RENAME TO `group_message_status`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_message_status_workspace_id_group_id_user_id` ON `group_message_status` (`workspace_id`, `group_id`, `user_id`)");
        // status defaults to 1 here, while every other integer status column in this upgrade
        // defaults to 0. The new definition has many more columns than the INSERT below fills.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_messenger` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `message_id` INTEGER NOT NULL DEFAULT 0, `sender_id` INTEGER NOT NULL DEFAULT 0, `receiver_id` INTEGER NOT NULL DEFAULT 0, `message` TEXT, `attachment` TEXT, `is_group` INTEGER NOT NULL DEFAULT 0, `is_reply` INTEGER NOT NULL DEFAULT 0, `original_message_id` INTEGER NOT NULL DEFAULT 0, `is_sync` INTEGER NOT NULL DEFAULT 0, `is_read` INTEGER NOT NULL DEFAULT 0, `is_delivered` INTEGER NOT NULL DEFAULT 0, `message_type` INTEGER NOT NULL DEFAULT 0, `is_downloaded` INTEGER NOT NULL DEFAULT 0, `file_path` TEXT, `caption` TEXT, `orizinal_message` TEXT, `status` INTEGER NOT NULL DEFAULT 1, `message_hash` TEXT, `is_forward` INTEGER NOT NULL DEFAULT 0, `is_forkout` INTEGER NOT NULL DEFAULT 0, `read_receipt_users` TEXT, `is_read_receipt` INTEGER NOT NULL DEFAULT 0, `read_receipt_status` INTEGER NOT NULL DEFAULT 0, `is_flag` INTEGER NOT NULL DEFAULT 0, `is_respond_later` INTEGER NOT NULL DEFAULT 0, `is_edited` INTEGER NOT NULL DEFAULT 0, `message_memory` TEXT, `isMine` INTEGER NOT NULL DEFAULT 0, `isSelected` INTEGER NOT NULL DEFAULT 0, `isHeader` INTEGER NOT NULL DEFAULT 0, `isBackground` INTEGER NOT NULL DEFAULT 0, `progrssvalue` TEXT, `sender_name` TEXT, `chetHeaderTime` TEXT, `reply_message_id` INTEGER NOT NULL DEFAULT 0, `reply_message_status` INTEGER NOT NULL DEFAULT 0, `reply_sender_id` TEXT, `reply_receiver_id` TEXT, `reply_message_type` INTEGER NOT NULL DEFAULT 0, `reply_message` TEXT, `reply_attachment` TEXT, `reply_caption` TEXT, `reply_created_at` TEXT, `reply_sender_name` TEXT, `member_name` TEXT, `user_avatar` TEXT, `user_label` TEXT, `chatTimeHeaderLable` TEXT, `isSameMember` INTEGER NOT NULL DEFAULT 0, `uploadProgress` TEXT, `downloadPrgress` TEXT, `audio_state` INTEGER NOT NULL DEFAULT 0, `audioProgress` INTEGER NOT NULL DEFAULT 0, `mediaProgrssTime` TEXT, `audioTotalProgress` INTEGER NOT NULL DEFAULT 0, `mediaTime` TEXT, `is_trumpet` INTEGER NOT NULL DEFAULT 0, `edited_at` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        // Only the columns named in both lists are copied. Every other column of the new table is
        // filled from its own definition: NULL for plain TEXT columns such as sender_name,
        // reply_message and member_name, and 0 for the NOT NULL integer ones. For example, an
        // existing reply message comes out with reply_message_id 0 and reply_sender_name NULL
        // until the app writes those values again.
        db.execSQL("INSERT INTO `_new_messenger` (`orizinal_message`,`file_path`,`caption`,`is_sync`,`sender_id`,`workspace_id`,`is_read`,`read_receipt_users`,`message_hash`,`is_respond_later`,`edited_at`,`ID`,`is_forward`,`is_downloaded`,`message_type`,`original_message_id`,`is_read_receipt`,`message_memory`,`is_forkout`,`status`,`receiver_id`,`is_delivered`,`read_receipt_status`,`created_at`,`is_reply`,`attachment`,`updated_at`,`message_id`,`is_edited`,`message`,`is_group`,`is_flag`) SELECT `orizinal_message`,`file_path`,`caption`,`is_sync`,`sender_id`,`workspace_id`,`is_read`,`read_receipt_users`,`message_hash`,`is_respond_later`,`edited_at`,`ID`,`is_forward`,`is_downloaded`,`message_type`,`original_message_id`,`is_read_receipt`,`message_memory`,`is_forkout`,`status`,`receiver_id`,`is_delivered`,`read_receipt_status`,`created_at`,`is_reply`,`attachment`,`updated_at`,`message_id`,`is_edited`,`message`,`is_group`,`is_flag` FROM `messenger`");
        db.execSQL("DROP TABLE `messenger`");
        db.execSQL("ALTER TABLE `_new_messenger` RENAME TO `messenger`");
        // The composite index puts message_id first. A lookup by message_id alone can use it, but
        // a lookup by workspace_id or is_group alone cannot.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messenger_message_id_sender_id_receiver_id_workspace_id_is_group` ON `messenger` (`message_id`, `sender_id`, `receiver_id`, `workspace_id`, `is_group`)");
        // filedeck_meta has no ID column; message_id is its primary key. If the old table holds
        // two rows with the same message_id, the INSERT fails on the primary-key conflict and the
        // migration stops.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_filedeck_meta` (`message_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL DEFAULT 0, `comments` TEXT, `tags` TEXT, `filename` TEXT, `comment_id` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(`message_id`))");
        db.execSQL("INSERT INTO `_new_filedeck_meta` (`workspace_id`,`comments`,`filename`,`updated_at`,`user_id`,`created_at`,`message_id`,`comment_id`,`tags`) SELECT `workspace_id`,`comments`,`filename`,`updated_at`,`user_id`,`created_at`,`message_id`,`comment_id`,`tags` FROM `filedeck_meta`");
        db.execSQL("DROP TABLE `filedeck_meta`");
        db.execSQL("ALTER TABLE `_new_filedeck_meta` RENAME TO `filedeck_meta`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_troop_profile_settings` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `settings_type` INTEGER NOT NULL DEFAULT 0, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `attached_file` TEXT NOT NULL, `created_at` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_troop_profile_settings` (`workspace_id`,`updated_at`,`attached_file`,`created_at`,`ID`,`settings_type`,`type`,`value`,`status`) SELECT `workspace_id`,`updated_at`,`attached_file`,`created_at`,`ID`,`settings_type`,`type`,`value`,`status` FROM `troop_profile_settings`");
        db.execSQL("DROP TABLE `troop_profile_settings`");
        db.execSQL("ALTER TABLE `_new_troop_profile_settings` RENAME TO `troop_profile_settings`");
        // The single-column index on settings_type is recreated after the rename, so lookups by
        // settings_type can use it in version 16.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_troop_profile_settings_settings_type` ON `troop_profile_settings` (`settings_type`)");
        // The user table is rebuilt the same way. Its created_at and updated_at defaults are
        // written as a quoted string literal, unlike the CURRENT_TIMESTAMP defaults used
        // everywhere else in this upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_user` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `user_id` INTEGER NOT NULL DEFAULT 0, `name` TEXT, `email` TEXT, `mobile` TEXT, `user_avatar` TEXT, `designation_id` TEXT, `designation_name` TEXT, `company` TEXT, `company_city` TEXT, `user_pin` INTEGER NOT NULL DEFAULT 0, `is_self_profile` INTEGER NOT NULL DEFAULT 0, `user_status` INTEGER NOT NULL DEFAULT 0, `user_role` INTEGER NOT NULL DEFAULT 0, `is_favourite` INTEGER NOT NULL DEFAULT 0, `is_muted` INTEGER NOT NULL DEFAULT 0, `is_orange_member` INTEGER NOT NULL DEFAULT 0, `user_label` TEXT, `unread_count` INTEGER NOT NULL DEFAULT 0, `readreceipt_count` INTEGER NOT NULL DEFAULT 0, `repondlater_count` INTEGER NOT NULL DEFAULT 0, `last_message` TEXT, `created_at` TEXT DEFAULT 'TIMESTAMP', `updated_at` TEXT DEFAULT 'TIMESTAMP')");
        // All 25 columns, ID included, appear in both lists, so every user row is carried over
        // with its values unchanged.
        db.execSQL("INSERT INTO `_new_user` (`designation_name`,`user_pin`,`created_at`,`repondlater_count`,`last_message`,`is_favourite`,`is_muted`,`is_self_profile`,`readreceipt_count`,`workspace_id`,`is_orange_member`,`user_role`,`unread_count`,`updated_at`,`company_city`,`company`,`ID`,`email`,`user_avatar`,`user_status`,`designation_id`,`user_label`,`mobile`,`user_id`,`name`) SELECT `designation_name`,`user_pin`,`created_at`,`repondlater_count`,`last_message`,`is_favourite`,`is_muted`,`is_self_profile`,`readreceipt_count`,`workspace_id`,`is_orange_member`,`user_role`,`unread_count`,`updated_at`,`company_city`,`company`,`ID`,`email`,`user_avatar`,`user_status`,`designation_id`,`user_label`,`mobile`,`user_id`,`name` FROM `user`");
        db.execSQL("DROP TABLE `user`");
        db.execSQL("ALTER TABLE `_new_user` RENAME TO `user`");
        // The index leads with user_id, so a lookup by user_id alone or by user_id plus
        // workspace_id can use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_user_id_workspace_id` ON `user` (`user_id`, `workspace_id`)");
        // valid_from and valid_to also default to CURRENT_TIMESTAMP. Copied rows keep their stored
        // values; the defaults apply only to later inserts that omit these columns. No index is
        // recreated for plan.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_plan` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT, `plan_type` INTEGER NOT NULL DEFAULT 0, `plan` TEXT, `valid_from` TEXT DEFAULT CURRENT_TIMESTAMP, `valid_to` TEXT DEFAULT CURRENT_TIMESTAMP, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_plan` (`workspace_id`,`plan_type`,`updated_at`,`valid_to`,`valid_from`,`created_at`,`ID`,`plan`) SELECT `workspace_id`,`plan_type`,`updated_at`,`valid_to`,`valid_from`,`created_at`,`ID`,`plan` FROM `plan`");
        db.execSQL("DROP TABLE `plan`");
        db.execSQL("ALTER TABLE `_new_plan` RENAME TO `plan`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_mydeck_folder_comments` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `comment_id` INTEGER NOT NULL DEFAULT 0, `user_id` INTEGER NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `workspace_id` TEXT, `comment` TEXT, `created_at` TEXT DEFAULT CURRENT_TIMESTAMP, `updated_at` TEXT DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("INSERT INTO `_new_mydeck_folder_comments` (`workspace_id`,`updated_at`,`user_id`,`created_at`,`comment`,`comment_id`,`folder_id`) SELECT `workspace_id`,`updated_at`,`user_id`,`created_at`,`comment`,`comment_id`,`folder_id` FROM `mydeck_folder_comments`");
        db.execSQL("DROP TABLE `mydeck_folder_comments`");
        db.execSQL("ALTER TABLE `_new_mydeck_folder_comments` RENAME TO `mydeck_folder_comments`");
    }
}
