/*
 * Holds the table names, column names and CREATE TABLE statements for the app's SQLite tables, one
 * nested class per table. In each class the column constants and the create string spell the same
 * columns, so they must be edited together; a constant missing from its create string gives a
 * no-such-column error when used. Every create string uses IF NOT EXISTS, so running it on a
 * database that already has the table changes nothing, and a column added here does not appear in
 * an existing table. Names shared by many tables sit at the top level.
 */
package com.torviro.troopmessenger.dataBase;

public class DataBaseValues {

    /**
     * Integer flag values, since SQLite has no boolean type. Group's is_active defaults to 1, the
     * same as ACTIVE, so a group row inserted without it reads back as ACTIVE.
     */
    public static final int ACTIVE = 1, INACTIVE = 0;

    public static final String DATABASE_NAME = "com_torviro_troopmessenger";
    public static final int DATABASE_VERSION = 15;
    /**
     * Present as a TEXT column in every table below except troop_mobile_contacts, where a where
     * clause on it fails with no such column.
     */
    public static final String WORKSPACE_ID = "workspace_id";
    /**
     * The AUTOINCREMENT key in most tables. mydeck_folder, mydeck_files, filedeck_meta and the
     * MyDeck comment and tag tables have no id column; each is keyed by its own id column instead.
     */
    public static final String ID = "id";
    /**
     * Both timestamp columns appear in every table. SQLite gives a TIMESTAMP column numeric
     * affinity, so it keeps whatever form the caller writes, text or number, and ordering by it
     * only works if one form is used throughout.
     */
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";

    public static class MobileContacts {
        public static final String TABLE_NAME = "troop_mobile_contacts";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String MOBILE = "mobile";
        /**
         * The value is user_photo here, while Contacts.PHOTO is user_avatar, so the constant must
         * be taken from the matching class.
         */
        public static final String PHOTO = "user_photo";
        /**
         * AUTOINCREMENT means SQLite never reuses an id, even after the row holding it is deleted.
         */
        public static final String TABLE_CREATE_QUERY_MOBILE_CONTACTS =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, email TEXT, mobile TEXT, user_photo TEXT," +
                        "created_at TIMESTAMP,updated_at TIMESTAMP);";
        /**
         * SQLite has no TRUNCATE, so this DELETE with no WHERE removes every row. AUTOINCREMENT
         * keeps its counter in sqlite_sequence, so new ids continue past the highest one used
         * before the delete.
         */
        public static final String TRUNCATE_TABLE = "DELETE FROM troop_mobile_contacts";

    }

    public static class Contacts {

        /**
         * IS_FAVOURITE, IS_MUTED, UNREAD_COUNT, RESPONDLATER_COUNT, READRECEIPT_COUNT and
         * LAST_MESSAGE carry the same values as their namesakes in Group, so each name matches a
         * column in both tables.
         */
        public static final String TABLE_NAME = "user";
        public static final String USER_ID = "user_id";
        public static final String USER_PIN = "user_pin";
        public static final String USER_ROLE = "user_role";
        public static final String USER_STATUS = "user_status";
        public static final String SELF_PROFILE = "is_self_profile";
        public static final String IS_FAVOURITE = "is_favourite";
        public static final String IS_ORANGE_MEMBER = "is_orange_member";
        /**
         * The counters are INTEGER DEFAULT 0, so a contact inserted without them reads back 0
         * rather than null.
         */
        public static final String UNREAD_COUNT = "unread_count";
        /**
         * The value repondlater_count is what the create string spells, so queries should use this
         * constant rather than a retyped name.
         */
        public static final String RESPONDLATER_COUNT = "repondlater_count";
        public static final String READRECEIPT_COUNT = "readreceipt_count";
        public static final String IS_MUTED = "is_muted";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String MOBILE = "mobile";
        public static final String PHOTO = "user_avatar";
        public static final String DESIGNATION_ID = "designation_id";
        public static final String DESIGNATION_NAME = "designation_name";
        public static final String COMPANY_NAME = "company";
        public static final String COMPANY_CITY = "company_city";
        public static final String LAST_MESSAGE = "last_message";

        public static final String USER_LABEL = "user_label";

        /**
         * user_id and user_pin also default to 0, so a query for user_id = 0 matches every row
         * inserted without a user id. Nothing is UNIQUE apart from id, so inserting the same
         * contact twice stores two rows; BaseTable.isExist can check for an existing row first.
         */
        public static final String TABLE_CREATE_QUERY_CONTACTS =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER DEFAULT 0, user_pin INTEGER DEFAULT 0, user_role INTEGER DEFAULT 0" +
                        ", user_status INTEGER DEFAULT 0, is_self_profile INTEGER DEFAULT 0, is_favourite INTEGER DEFAULT 0, is_orange_member INTEGER DEFAULT 0, unread_count INTEGER " +
                        "DEFAULT 0, repondlater_count INTEGER DEFAULT 0, readreceipt_count INTEGER DEFAULT 0, is_muted INTEGER DEFAULT 0" +
                        ", name TEXT, email TEXT, mobile TEXT, user_avatar TEXT,designation_id TEXT,designation_name TEXT,company TEXT,company_city TEXT," +
                        "workspace_id TEXT,last_message TEXT,user_label TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);";


    }

    public static class Conversation {

        /**
         * message_id defaults to 0, so rows inserted without one all share 0, and a lookup by
         * message_id = 0 returns all of them.
         */
        public static final String TABLE_NAME = "messenger";
        public static final String MESSAGE_ID = "message_id";
        public static final String ORIGINAL_MESSAGE_ID = "original_message_id";
        public static final String SENDER_ID = "sender_id";
        public static final String RECEIVER_ID = "receiver_id";
        public static final String MESSAGE = "message";
        public static final String ATTACHMENTS = "attachment";
        public static final String FILE_PATH = "file_path";
        public static final String CAPTION = "caption";
        public static final String MESSAGE_HASH = "message_hash";
        public static final String MESSAGE_MEMORY = "message_memory";
        public static final String IS_GROUP = "is_group";
        public static final String IS_REPLY = "is_reply";
        public static final String IS_SENDER = "is_sender";
        public static final String IS_SYNC = "is_sync";
        public static final String IS_DOWNLOADED = "is_downloaded";
        public static final String IS_FORWARD = "is_forward";
        public static final String IS_FORKOUT = "is_forkout";
        public static final String IS_IN_PROGRESS = "is_in_progress";
        public static final String IS_READ = "is_read";
        public static final String IS_FLAG = "is_flag";
        public static final String IS_RESPOND_LATER = "is_respond_later";
        public static final String IS_DELIVERED = "is_delivered";
        public static final String IS_EDITED = "is_edited";
        public static final String EDITED_AT = "edited_at";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String MESSAGE_STATUS = "status";
        /**
         * The value orizinal_message matches the spelling in the create string, so this constant
         * must be used when naming that column.
         */
        public static final String ORIGINAL_MESSAGE = "orizinal_message";
        public static final String IS_READ_RECEIPT = "is_read_receipt";
        public static final String READ_RECEIPT_STATUS = "read_receipt_status";
        /**
         * read_receipt_users is one TEXT value per message, so all of those users sit in a single
         * string rather than in separate rows.
         */
        public static final String READ_RECEIPT_USERS = "read_receipt_users";
        /**
         * status defaults to 1, while every other integer column except id defaults to 0. A row
         * inserted without a status therefore reads back as 1.
         */
        public static final String TABLE_CREATE_CONVERSATION = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER DEFAULT 0" +
                ",sender_id INTEGER DEFAULT 0,receiver_id INTEGER DEFAULT 0,message TEXT, attachment TEXT, file_path TEXT, caption TEXT, message_hash TEXT, workspace_id TEXT," +
                "message_memory TEXT, is_group INTEGER DEFAULT 0,is_reply INTEGER DEFAULT 0, original_message_id INTEGER DEFAULT 0," +
                "is_sync INTEGER DEFAULT 0,is_read INTEGER DEFAULT 0,is_delivered INTEGER DEFAULT 0,message_type INTEGER DEFAULT 0, status INTEGER DEFAULT 1, created_at TIMESTAMP,orizinal_message TEXT, read_receipt_users TEXT," +
                " is_read_receipt INTEGER DEFAULT 0,read_receipt_status INTEGER DEFAULT 0," +
                "is_downloaded INTEGER DEFAULT 0,is_forward INTEGER DEFAULT 0,is_forkout INTEGER DEFAULT 0,is_flag INTEGER DEFAULT 0," +
                "is_respond_later INTEGER DEFAULT 0,is_edited INTEGER DEFAULT 0,edited_at TIMESTAMP,updated_at TIMESTAMP);";

        /**
         * Stored in the status column. The schema default is 1 (SENT), not 0 (PENDING), so a row
         * meant to be pending must set status to 0 explicitly.
         */
        public static final int MESSAGE_STATUS_PENDING = 0;
        public static final int MESSAGE_STATUS_SENT = 1;
        public static final int MESSAGE_STATUS_DELIVERED = 2;
        public static final int MESSAGE_STATUS_SEEN = 3;
        public static final int MESSAGE_STATUS_SENT_BY_OTHERS = 4;
        public static final int MESSAGE_STATUS_SELF_NOT_READ = 5;

        /**
         * A separate code set from the status values. Both sets use 1, for MSG_SENT_BY_OTHERS and
         * for MESSAGE_STATUS_SENT, so a bare 1 cannot tell which set it came from.
         */
        public static final int MSG_SENT_BY_SELF = 0;
        public static final int MSG_SENT_BY_OTHERS = 1;
    }

    public static class Group {

        public static final String TABLE_NAME = "messenger_group";
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_PIC = "group_avatar";
        public static final String CREATED_BY = "created_by";
        public static final String GROUP_DESCRIPTION = "group_description";
        public static final String LAST_MESSAGE = "last_message";
        public static final String IS_ACTIVE = "is_active";
        public static final String IS_ORANGE_GROUP = "is_orange_group";
        public static final String IS_FAVOURITE = "is_favourite";
        public static final String IS_MUTED = "is_muted";
        public static final String UNREAD_COUNT = "unread_count";
        public static final String RESPONDLATER_COUNT = "repondlater_count";
        public static final String READRECEIPT_COUNT = "readreceipt_count";
        public static final String GROUP_TYPE="group_type";
        public static final String GROUP_PIN="group_pin";

        /**
         * is_active defaults to 1 (ACTIVE); group_id, group_type and every other flag and counter
         * default to 0. created_by is TEXT here, not INTEGER.
         */
        public static final String TABLE_CREATE_GROUP = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0,group_avatar TEXT," +
                "group_name TEXT, created_by TEXT, group_description TEXT, workspace_id TEXT,last_message TEXT,created_at TIMESTAMP,is_active INTEGER DEFAULT 1" +
                ",is_orange_group INTEGER DEFAULT 0,is_favourite INTEGER DEFAULT 0,is_muted INTEGER DEFAULT 0,unread_count INTEGER DEFAULT 0,repondlater_count INTEGER DEFAULT 0" +
                ",readreceipt_count INTEGER DEFAULT 0,group_type INTEGER DEFAULT 0,updated_at TIMESTAMP);";
    }

    public static class Group_Members {
        /**
         * One row per membership, and nothing is UNIQUE apart from id, so inserting the same
         * group_id and user_id twice stores two rows. member_color is an INTEGER that defaults to
         * 0.
         */
        public static final String TABLE_NAME = "group_members";
        public static final String GROUP_ID = "group_id";
        public static final String USER_ID = "user_id";
        public static final String USER_STATUS = "user_status";
        public static final String USER_ROLE = "user_role";
        public static final String MEMBER_COLOR="member_color";
        public static final String TABLE_GROUP_MEMBERS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0," +
                "user_id INTEGER DEFAULT 0,user_status INTEGER DEFAULT 0, user_role INTEGER DEFAULT 0, member_color INTEGER DEFAULT 0, workspace_id TEXT," +
                "created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    public static class Group_Member_Status {
        /**
         * Read and delivery state per user and message: is_read and is_delivered default to 0, and
         * read_at and delivered_at stay null until they are written.
         */
        public static final String TABLE_NAME = "group_message_status";
        public static final String GROUP_ID = "group_id";
        public static final String USER_ID = "user_id";
        public static final String MESSAGE_ID = "message_id";
        public static final String IS_READ = "is_read";
        public static final String IS_DELIVERED = "is_delivered";
        public static final String READ_AT = "read_at";
        public static final String DELIVERED_AT = "delivered_at";
        public static final String TABLE_GROUP_MESSAGE_STATUS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0," +
                "user_id INTEGER DEFAULT 0,message_id INTEGER DEFAULT 0,is_read INTEGER DEFAULT 0, is_delivered INTEGER DEFAULT 0, read_at TIMESTAMP, delivered_at TIMESTAMP, workspace_id TEXT," +
                "created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    public static class Messanger_Pinned_User {
        /**
         * entity_id and entity_type are integers that default to 0; the schema ties entity_id to
         * no other table.
         */
        public static final String TABLE_NAME = "messenger_pinned_user";
        public static final String ENTITY_ID = "entity_id";
        public static final String ENTITY_TYPE = "entity_type";
        public static final String TABLE_MESSENGER_PINNED_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER DEFAULT 0," +
                "entity_type INTEGER DEFAULT 0,workspace_id TEXT," +
                "created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    public static class WorkSpace {
        /**
         * user_id is TEXT here, as in permission, while user and group_members store it as
         * INTEGER. A value of 12 is kept as the text '12' here.
         */
        public static final String TABLE_NAME = "workspace";
        public static final String USER_ID = "user_id";
        public static final String WORKSPACE_NAME = "workspace_name";
        public static final String IS_ORANGE_MEMBER = "is_orange_member";
        public static final String TABLE_WORKSPACE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT," +
                "workspace_name TEXT,workspace_id TEXT,is_orange_member INTEGER DEFAULT 0,created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    public static class Permission {
        /**
         * type is an INTEGER that defaults to 0; user_id and permission are TEXT with no default,
         * so unset ones read back null.
         */
        public static final String TABLE_NAME = "permission";
        public static final String USER_ID = "user_id";
        public static final String TYPE = "type";
        public static final String PERMISSION = "permission";
        public static final String TABLE_PERMISSION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT," +
                "type INTEGER DEFAULT 0,workspace_id TEXT,permission TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    public static class TroopMessengerPlan {
        /**
         * valid_from and valid_to are TIMESTAMP columns with no default, so a plan row inserted
         * without them reads back null for both.
         */
        public static final String TABLE_NAME = "plan";
        public static final String PLAN_TYPE = "plan_type";
        public static final String PLAN = "plan";
        public static final String VALID_FROM = "valid_from";
        public static final String VALID_TO = "valid_to";
        public static final String TABLE_PLAN = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, plan_type INTEGER DEFAULT 0, " +
                "plan TEXT, valid_from TIMESTAMP, valid_to TIMESTAMP, workspace_id TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);";
    }

    public static class Settings {
        /**
         * settings_type and status are INTEGER DEFAULT 0; type, value and attached_file are TEXT
         * with no default, so unset ones read back null.
         */
        public static final String TABLE_NAME = "troop_profile_settings";
        public static final String COL_SETTINGS_TYPE = "settings_type";
        public static final String COL_STATUS = "status";
        public static final String COL_TYPE = "type";
        public static final String COL_VALUE = "value";
        public static final String COL_FILE = "attached_file";
        public static final String TABLE_CREATE_SETTINGS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, settings_type INTEGER DEFAULT 0," +
                "status INTEGER DEFAULT 0,type TEXT, value TEXT, attached_file TEXT, workspace_id TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);";
    }

    // MyDeck Table Constants Starts Here

    public static class MyDeckFolder {
        /**
         * Keyed by folder_id rather than an AUTOINCREMENT id, so the caller supplies the id. A
         * second insert with the same folder_id breaks the key, and BaseTable.insert then returns
         * -1.
         */
        public static final String TABLE_NAME = "mydeck_folder";
        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String REFERENCE_ID = "reference_id";
        public static final String FOLDER_NAME = "folder_name";
        public static final String FILE_PATH = "file_path";
        public static final String FOLDER_PATHS = "folderpaths";
        public static final String IS_DOWNLOADED = "is_downloaded";
        public static final String IS_SYNC = "is_sync";
        /**
         * Folder status defaults to 0, while mydeck_files.status defaults to 1, so a folder and a
         * file inserted without status read back 0 and 1.
         */
        public static final String STATUS = "status";
        /**
         * folderpaths is declared JSON, which SQLite does not check, so whatever text is written
         * is stored as given, valid JSON or not.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (folder_id INTEGER DEFAULT 0 PRIMARY KEY, folder_type INTEGER DEFAULT 0, reference_id TEXT, folder_name TEXT, file_path TEXT, " +
                "folderpaths JSON, status INTEGER DEFAULT 0, workspace_id TEXT," + "is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, created_at TIMESTAMP, updated_at TIMESTAMP);";

    }

    public static class MyDeckFolderPaths {
        /**
         * Each row holds an ancestor id, a descendant id and a depth, all integers that default to
         * 0. Nothing is UNIQUE apart from id, so the same pair can be stored more than once.
         */
        public static final String TABLE_NAME = "mydeck_folder_paths";
        public static final String ANCESTOR = "ancestor";
        public static final String DESCENDANT = "descendant";
        public static final String DEPTH = "depth";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ancestor INTEGER DEFAULT 0, descendant INTEGER DEFAULT 0, workspace_id TEXT," +
                "depth INTEGER DEFAULT 0, created_at TIMESTAMP, updated_at TIMESTAMP);";

    }

    public static class MyDeckFile {
        /**
         * Keyed by file_id, so the caller supplies the id, and inserting an existing file_id fails
         * with -1 from BaseTable.insert.
         */
        public static final String TABLE_NAME = "mydeck_files";
        public static final String FILE_ID = "file_id";
        public static final String FOLDER_ID = "folder_id";
        public static final String FILENAME = "filename";
        public static final String FILE_PATH = "file_path";
        public static final String FILE_EXTENSION = "file_extension";
        public static final String REFERENCE_ID="reference_id";
        public static final String RELATIVE_PATH = "relative_path";
        public static final String STATUS = "status";
        public static final String IS_DOWNLOADED = "is_downloaded";
        public static final String IS_SYNC = "is_sync";
        public static final String FILE_SIZE = "file_size";
        /**
         * file_size is REAL with default 0, so fractional sizes such as 1.5 are kept as written.
         * status defaults to 1, unlike mydeck_folder.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (file_id INTEGER DEFAULT 0 PRIMARY KEY, folder_id INTEGER DEFAULT 0, filename TEXT, " +
                "file_path TEXT, file_extension TEXT, reference_id TEXT, workspace_id TEXT," + "relative_path TEXT, is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, " +
                "file_size REAL DEFAULT 0, status INTEGER DEFAULT 1, created_at TIMESTAMP, updated_at TIMESTAMP);";

    }

    public static class FileDeckMeta {
        /**
         * Keyed by message_id, so there is at most one row per message id, and a second insert
         * with the same id fails.
         */
        public static final String TABLE_NAME = "filedeck_meta";
        public static final String MESSAGE_ID = "message_id";
        public static final String USER_ID = "user_id";
        /**
         * The value is filename, which is also the column name used by MyDeckFile.FILENAME.
         */
        public static final String FILE_NAME = "filename";
        public static final String COMMENT_ID = "comment_id";
        public static final String COMMENTS = "comments";
        public static final String TAGS = "tags";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (message_id INTEGER INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, comments TEXT, tags TEXT, workspace_id TEXT," +
                "filename TEXT, comment_id TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);";
    }

    public static class MyDeckFolderComments {
        /**
         * Keyed by comment_id, so the caller supplies each id; folder_id links the comment to a
         * mydeck_folder row, though the schema declares no foreign key.
         */
        public static final String TABLE_NAME = "mydeck_folder_comments";
        public static final String COMMENT_ID = "comment_id";
        public static final String USER_ID = "user_id";
        public static final String FOLDER_ID = "folder_id";
        public static final String COMMENT = "comment";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (comment_id INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, folder_id INTEGER DEFAULT 0, workspace_id TEXT," +
                "comment TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);";
    }

    public static class MyDeckFileComments {
        /**
         * Same layout as mydeck_folder_comments, with file_id in place of folder_id; inserting an
         * existing comment_id fails.
         */
        public static final String TABLE_NAME = "mydeck_file_comments";
        public static final String COMMENT_ID = "comment_id";
        public static final String USER_ID = "user_id";
        public static final String FILE_ID = "file_id";
        public static final String COMMENT = "comment";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (comment_id INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, file_id INTEGER DEFAULT 0, workspace_id TEXT," +
                "comment TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);";
    }

    public static class MyDeckFolderTags {
        /**
         * folder_id is the key, so each folder has at most one row, and all its tags share the
         * single tags TEXT value.
         */
        public static final String TABLE_NAME = "mydeck_folder_tags";
        public static final String FOLDER_ID = "folder_id";
        public static final String TAGS = "tags";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (folder_id INTEGER DEFAULT 0 PRIMARY KEY, tags TEXT, workspace_id TEXT," +
                "created_at TIMESTAMP, updated_at TIMESTAMP);";
    }


    public static class MyDeckFileTags {
        /**
         * file_id is the key, so each file has at most one row, and all its tags share the single
         * tags TEXT value.
         */
        public static final String TABLE_NAME = "mydeck_file_tags";
        public static final String FILE_ID = "file_id";
        public static final String TAGS = "tags";
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (file_id INTEGER DEFAULT 0 PRIMARY KEY, tags TEXT, workspace_id TEXT," +
                "created_at TIMESTAMP, updated_at TIMESTAMP);";
    }

    // MyDeck Table Constants Ends Here


}
