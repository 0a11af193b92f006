/*
 * Creates and opens the app's local SQLite database through SQLiteOpenHelper and shares one helper
 * through getInstance. The first getWritableDatabase call, reached through getDB, getDBPath or
 * openDB, makes the framework run onCreate on a new file. onCreate builds the chat, group,
 * workspace, permission, plan and file-deck tables and their indexes, and onOpen then runs on each
 * writable connection. onOpen turns foreign key enforcement on and automatic indexing off for that
 * connection. Callers can use the helper-managed handle from getDB, or a separately opened handle
 * from openDB on the same file path.
 */
package com.torviro.troopmessenger.dataBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    private Context context;
    /**
     * Shared helper, created lazily; the synchronized getInstance guards it so that racing first
     * calls build only one.
     */
    private static DatabaseHelper instance;
    protected SQLiteDatabase db;
    protected String tableCreateQuery;
    SharedPreferences sharedPreferences;

    /**
     * Returns the cached helper and builds it on the first call. The context passed on that first
     * call is the one kept, and contexts passed later are ignored. Because the method is
     * synchronized, two threads calling it for the first time at once cannot both construct a
     * helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        // Passes the database name and schema version 15 to SQLiteOpenHelper. Nothing is opened
        // here: the file is created or opened on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, "com_torviro_troopmessenger", null, 15);
        this.context = context;
        // Loads the private-mode preferences file once, at construction, and holds it for the
        // helper's lifetime.
        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
            // Stops SQLite from building temporary automatic indexes for queries, so lookups rely
            // on the explicit indexes created in onCreate.
            db.execSQL("PRAGMA automatic_index=off;");

        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The framework calls this only when the file has no schema version yet, inside its own
        // open transaction; the handle is kept in the db field.
        db = sqLiteDatabase;

        // Every CREATE uses IF NOT EXISTS, so running this again on a file that already has these
        // tables leaves the existing tables and rows untouched. Integer flags default to 0, and
        // text and timestamp columns default to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER DEFAULT 0, user_pin INTEGER DEFAULT 0, user_role INTEGER DEFAULT 0, user_status INTEGER DEFAULT 0, is_self_profile INTEGER DEFAULT 0, is_favourite INTEGER DEFAULT 0, is_orange_member INTEGER DEFAULT 0, unread_count INTEGER DEFAULT 0, repondlater_count INTEGER DEFAULT 0, readreceipt_count INTEGER DEFAULT 0, is_muted INTEGER DEFAULT 0, name TEXT, email TEXT, mobile TEXT, user_avatar TEXT,designation_id TEXT,designation_name TEXT,company TEXT,company_city TEXT,workspace_id TEXT,last_message TEXT,user_label TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        // status defaults to 1 while the other flags default to 0, so a message inserted without a
        // status starts at 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS messenger (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER DEFAULT 0,sender_id INTEGER DEFAULT 0,receiver_id INTEGER DEFAULT 0,message TEXT, attachment TEXT, file_path TEXT, caption TEXT, message_hash TEXT, workspace_id TEXT,message_memory TEXT, is_group INTEGER DEFAULT 0,is_reply INTEGER DEFAULT 0, original_message_id INTEGER DEFAULT 0,is_sync INTEGER DEFAULT 0,is_read INTEGER DEFAULT 0,is_delivered INTEGER DEFAULT 0,message_type INTEGER DEFAULT 0, status INTEGER DEFAULT 1, created_at TIMESTAMP,orizinal_message TEXT, read_receipt_users TEXT, is_read_receipt INTEGER DEFAULT 0,read_receipt_status INTEGER DEFAULT 0,is_downloaded INTEGER DEFAULT 0,is_forward INTEGER DEFAULT 0,is_forkout INTEGER DEFAULT 0,is_flag INTEGER DEFAULT 0,is_respond_later INTEGER DEFAULT 0,is_edited INTEGER DEFAULT 0,edited_at TIMESTAMP,updated_at TIMESTAMP);");

        // is_active defaults to 1, so a group inserted without it starts with is_active 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS messenger_group (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0,group_avatar TEXT,group_name TEXT, created_by TEXT, group_description TEXT, workspace_id TEXT,last_message TEXT,created_at TIMESTAMP,is_active INTEGER DEFAULT 1,is_orange_group INTEGER DEFAULT 0,is_favourite INTEGER DEFAULT 0,is_muted INTEGER DEFAULT 0,unread_count INTEGER DEFAULT 0,repondlater_count INTEGER DEFAULT 0,readreceipt_count INTEGER DEFAULT 0,group_type INTEGER DEFAULT 0,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS troop_profile_settings (id INTEGER PRIMARY KEY AUTOINCREMENT, settings_type INTEGER DEFAULT 0,status INTEGER DEFAULT 0,type TEXT, value TEXT, attached_file TEXT, workspace_id TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS group_members (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0,user_id INTEGER DEFAULT 0,user_status INTEGER DEFAULT 0, user_role INTEGER DEFAULT 0, member_color INTEGER DEFAULT 0, workspace_id TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS group_message_status (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0,user_id INTEGER DEFAULT 0,message_id INTEGER DEFAULT 0,is_read INTEGER DEFAULT 0, is_delivered INTEGER DEFAULT 0, read_at TIMESTAMP, delivered_at TIMESTAMP, workspace_id TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS messenger_pinned_user (id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER DEFAULT 0,entity_type INTEGER DEFAULT 0,workspace_id TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS workspace (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,workspace_name TEXT,workspace_id TEXT,is_orange_member INTEGER DEFAULT 0,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS permission (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,type INTEGER DEFAULT 0,workspace_id TEXT,permission TEXT,created_at TIMESTAMP,updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS plan (id INTEGER PRIMARY KEY AUTOINCREMENT, plan_type INTEGER DEFAULT 0, plan TEXT, valid_from TIMESTAMP, valid_to TIMESTAMP, workspace_id TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);");

        // Keyed by message_id instead of an autoincrement id, so a second insert with the same
        // message_id value conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedeck_meta (message_id INTEGER INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, comments TEXT, tags TEXT, workspace_id TEXT," +
                "filename TEXT, comment_id TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);");

        // The caller supplies folder_id, which is the key. folderpaths is declared JSON, which
        // SQLite stores with NUMERIC affinity rather than as a separate JSON type.
        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_folder (folder_id INTEGER DEFAULT 0 PRIMARY KEY, folder_type INTEGER DEFAULT 0, reference_id TEXT, folder_name TEXT, file_path TEXT, folderpaths JSON, status INTEGER DEFAULT 0, workspace_id TEXT," +
                "is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, created_at TIMESTAMP, updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_folder_paths (id INTEGER PRIMARY KEY AUTOINCREMENT, ancestor INTEGER DEFAULT 0, descendant INTEGER DEFAULT 0, workspace_id TEXT," +
                "depth INTEGER DEFAULT 0, created_at TIMESTAMP, updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_folder_comments (comment_id INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, folder_id INTEGER DEFAULT 0, workspace_id TEXT,comment TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_folder_tags (folder_id INTEGER DEFAULT 0 PRIMARY KEY, tags TEXT, workspace_id TEXT,created_at TIMESTAMP, updated_at TIMESTAMP);");

        // file_size is REAL, so fractional sizes are kept. status defaults to 1, as
        // messenger.status does.
        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_files (file_id INTEGER DEFAULT 0 PRIMARY KEY, folder_id INTEGER DEFAULT 0, filename TEXT, file_path TEXT, file_extension TEXT, reference_id TEXT, workspace_id TEXT," +
                "relative_path TEXT, is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, file_size REAL DEFAULT 0, status INTEGER DEFAULT 1, created_at TIMESTAMP, updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_file_comments (comment_id INTEGER DEFAULT 0 PRIMARY KEY, user_id INTEGER DEFAULT 0, file_id INTEGER DEFAULT 0, workspace_id TEXT,comment TEXT, created_at TIMESTAMP, updated_at TIMESTAMP);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mydeck_file_tags (file_id INTEGER DEFAULT 0 PRIMARY KEY, tags TEXT, workspace_id TEXT,created_at TIMESTAMP, updated_at TIMESTAMP);");

        //Indexes
        db.execSQL("CREATE INDEX IF NOT EXISTS id ON messenger(id)");
        // Secondary indexes on messenger columns, so lookups by message, sender, receiver,
        // workspace or group flag need not scan the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS message_id ON messenger(message_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sender_id ON messenger(sender_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS receiver_id ON messenger(receiver_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON messenger(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS is_group ON messenger(is_group)");


        db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON user(user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON user(workspace_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON messenger_group(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS group_id ON messenger_group(group_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS group_id ON group_members(group_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON group_members(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON group_members(user_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON workspace(user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON workspace(workspace_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON permission(user_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON permission(workspace_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON filedeck_meta(workspace_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_folder(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_folder_paths(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_folder_comments(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_folder_tags(workspace_id)");

        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_files(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_file_comments(workspace_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS workspace_id ON mydeck_file_tags(workspace_id)");

    }

    /**
     * Returns the helper-managed writable connection. The first call creates or opens the file,
     * running onCreate if needed and then onOpen, and throws SQLiteException if the file cannot be
     * opened for writing.
     */
    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }

    protected String getDBPath() {
        // Opens or reuses the writable connection only to read the file's absolute path.
        SQLiteDatabase db = getDB();
        return db.getPath();
    }

    protected SQLiteDatabase openDB() {
        return SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
