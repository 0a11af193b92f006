/*
 * Declares the Room database over nineteen entity tables with abstract DAO getters, and builds one
 * shared instance on demand. getInstance creates that database once under a lock, wiring one
 * four-thread pool for both queries and transactions. RepliedMessages works below the DAOs: it
 * reads messenger rows through the raw SQLite helper and rewrites the JSON copy of a quoted
 * message when that message becomes read or delivered.
 */
package com.torviro.troopmessenger.dataBase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Raising version without a matching Migration makes fallbackToDestructiveMigration drop and
 * recreate every table listed here, losing stored rows on that upgrade; exportSchema false means
 * no schema JSON is written.
 */
@Database(entities = [User::class, Group::class, Messenger::class, Setting::class, GroupMembers::class, GroupMessageStatus::class, MessengerPinnedUser::class, Workspace::class, Permission::class, Plan::class, FileDeckMeta::class, MyDeckFolder::class, MyDeckFolderPaths::class, MyDeckFolderComment::class, MyDeckFolderTags::class, MyDeckFile::class, MyDeckFileComments::class, MyDeckFileTags::class, Notify::class], version = 17, exportSchema = false)
abstract class MessengerDataBase : RoomDatabase() {

    abstract   fun getMessengerDAO(): MessengerDAO
    abstract   fun getGroupDAO(): GroupDAO
    abstract   fun getUserDAO(): UserDAO
    abstract   fun getNotifyDAO(): NotifyDAO
    abstract   fun getPermissionDAO(): PermissionDAO
    abstract   fun getSettingDAO(): SettingDAO
    abstract   fun getWorkspaceDAO(): WorkspaceDAO
    abstract   fun getPlanDAO(): PlanDAO
    abstract   fun getGroupMemberDAO(): GroupMemberDAO
    abstract   fun getGroupMessageStatusDAO(): GroupMessageStatusDAO
    abstract   fun getFileDeckMetaDAO(): FileDeckMetaDAO
    abstract   fun getMessengerPinnedUserDao(): MessengerPinnedUserDao
    abstract   fun getMyDeckFileDao(): MyDeckFileDAO
    abstract   fun getMyDeckFileCommentsDAO(): MyDeckFileCommentsDAO
    abstract   fun getMyDeckFileTagsDAO(): MyDeckFileTagsDAO
    abstract fun getMyDeckFolderDAO(): MyDeckFolderDAO

    abstract fun getMyDeckFolderCommentsDAO(): MyDeckFolderCommentsDAO

    abstract fun getMyDeckFolderTagsDAO(): MyDeckFolderTagsDAO
    abstract fun getMyDeckFolderPathsDAO(): MyDeckFolderPathsDAO

    // The Kotlin callers read the DAOs as properties, the Java callers through the getters above.
    val fileDeckMetaDAO: FileDeckMetaDAO @JvmName("fileDeckMetaDAOProperty") get() = getFileDeckMetaDAO()!!
    val groupDAO: GroupDAO @JvmName("groupDAOProperty") get() = getGroupDAO()!!
    val groupMemberDAO: GroupMemberDAO @JvmName("groupMemberDAOProperty") get() = getGroupMemberDAO()!!
    val messengerDAO: MessengerDAO @JvmName("messengerDAOProperty") get() = getMessengerDAO()!!
    val myDeckFileCommentsDAO: MyDeckFileCommentsDAO @JvmName("myDeckFileCommentsDAOProperty") get() = getMyDeckFileCommentsDAO()!!
    val myDeckFileDao: MyDeckFileDAO @JvmName("myDeckFileDaoProperty") get() = getMyDeckFileDao()!!
    val myDeckFileTagsDAO: MyDeckFileTagsDAO @JvmName("myDeckFileTagsDAOProperty") get() = getMyDeckFileTagsDAO()!!
    val myDeckFolderCommentsDAO: MyDeckFolderCommentsDAO @JvmName("myDeckFolderCommentsDAOProperty") get() = getMyDeckFolderCommentsDAO()!!
    val myDeckFolderDAO: MyDeckFolderDAO @JvmName("myDeckFolderDAOProperty") get() = getMyDeckFolderDAO()!!
    val myDeckFolderPathsDAO: MyDeckFolderPathsDAO @JvmName("myDeckFolderPathsDAOProperty") get() = getMyDeckFolderPathsDAO()!!
    val myDeckFolderTagsDAO: MyDeckFolderTagsDAO @JvmName("myDeckFolderTagsDAOProperty") get() = getMyDeckFolderTagsDAO()!!
    val notifyDAO: NotifyDAO @JvmName("notifyDAOProperty") get() = getNotifyDAO()!!
    val permissionDAO: PermissionDAO @JvmName("permissionDAOProperty") get() = getPermissionDAO()!!
    val planDAO: PlanDAO @JvmName("planDAOProperty") get() = getPlanDAO()!!
    val settingDAO: SettingDAO @JvmName("settingDAOProperty") get() = getSettingDAO()!!
    val userDAO: UserDAO @JvmName("userDAOProperty") get() = getUserDAO()!!
    val workspaceDAO: WorkspaceDAO @JvmName("workspaceDAOProperty") get() = getWorkspaceDAO()!!

    companion object {

        /**
         * Volatile makes the instance written inside the lock visible to threads that read the
         * field later.
         */
        @Volatile
        private var INSTANCE: MessengerDataBase? = null
        /**
         * Room uses these four threads for both queries and transactions; being public, other code
         * can also submit work to the same pool.
         */
        val databaseRWExecutor: ExecutorService = Executors.newFixedThreadPool(4)
        private const val DATABASE_NAME = "com_torviro_troopmessenger"

        /**
         * The null check sits inside the lock, so concurrent first calls build only one database,
         * and every call takes the lock even after INSTANCE is set. Passing applicationContext
         * keeps the singleton from holding an Activity.
         */
        fun getInstance(context: Context): MessengerDataBase {
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    // allowMainThreadQueries lets DAO calls run on the UI thread instead of
                    // throwing; the query callback gets its own single-thread executor.
                    instance = Room.databaseBuilder(context.applicationContext, MessengerDataBase::class.java,
                        DATABASE_NAME
                    ).fallbackToDestructiveMigration()
                        .setQueryExecutor(databaseRWExecutor)
                        .setTransactionExecutor(databaseRWExecutor)
                        .addCallback(CALLBACK)
                        .setQueryCallback({ sqlQuery, bindArgs ->
                        }, Executors.newSingleThreadExecutor())
                        .allowMainThreadQueries()
                        .build()
                    // Stored before the lock is released, so the next caller returns this
                    // instance.
                    INSTANCE = instance
                }
                return instance
            }
        }

        /**
         * Room invokes onCreate only when the database file is first created, which includes the
         * rebuild after a destructive migration.
         */
        private val CALLBACK = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)

            }
        }
    }


}

/** The replies that quote a message: their orizinal_message copy follows the message's read and delivered state. */
val MessengerDataBase.responseDao: RepliedMessages get() = RepliedMessages(this)

/**
 * A new wrapper is made on each responseDao read; it holds only the database reference.
 */
class RepliedMessages(private val db: MessengerDataBase) {
    // Sets the is_read key to 1 in each matching quoted copy and leaves is_delivered as stored.
    fun updateTheRepliedMessageWithRead(message_id: Long, workspace_id: String) = mark(message_id, workspace_id, "is_read")

    fun updateTheRepliedMessageWithDelivery(message_id: Long, workspace_id: String) = mark(message_id, workspace_id, "is_delivered")

    // Finds every messenger row whose original_message_id and trimmed workspace_id match, then
    // sets the given key in its JSON copy; for example {"id":5,"is_read":0} becomes
    // {"id":5,"is_read":1} for the read flag.
    private fun mark(message_id: Long, workspace_id: String, flag: String) {
        val sql = db.openHelper.writableDatabase
        sql.query(androidx.sqlite.db.SimpleSQLiteQuery("SELECT ID, orizinal_message FROM messenger WHERE original_message_id = ? AND workspace_id = ?",
            arrayOf<Any?>(message_id, workspace_id.trim()))).use { c ->
            while (c.moveToNext()) {
                // A null column or text that is not a JSON object skips that row instead of
                // stopping the pass.
                val quoted = try { org.json.JSONObject(c.getString(1) ?: continue) } catch (e: org.json.JSONException) { continue }
                quoted.put(flag, 1)
                // The row is rewritten by ID with the full JSON text, so other keys in the quoted
                // copy keep their values.
                sql.execSQL("UPDATE messenger SET orizinal_message = ? WHERE ID = ?", arrayOf<Any?>(quoted.toString(), c.getLong(0)))
            }
        }
    }
}
