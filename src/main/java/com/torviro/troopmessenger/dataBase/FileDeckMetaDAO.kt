/*
 * Room data access for file metadata. It covers plain writes and lookups on FileDeckMeta, searches
 * on FileDeckMetaLocal that feed recent-file lists, and single-value lookups on taskMeta. Every
 * FileDeckMetaLocal search uses the same base filter: rows of one workspace with type 7 whose
 * created_at matches :lower as a regular expression, or whose split comment, tag or filename key
 * contains it. Results are sorted newest first and capped at 50. Searches with a fixed shape are
 * @Query methods. The getAllRecent builders assemble SQL at run time so each user id and each
 * keyword value gets its own placeholder, then pass it to fetchRecentTmList.
 */
package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.dataBase.Model.RecentList

@Dao
interface FileDeckMetaDAO {

    @Insert
    fun insert(group: FileDeckMeta)

    /**
     * Room runs the list insert inside one transaction, so one duplicate key aborts and rolls back
     * the whole batch.
     */
    @Insert
    fun insertAll(group: List<FileDeckMeta>)

    /**
     * Matches the row by the primary key pair; if no row has that pair, nothing changes and
     * nothing is inserted.
     */
    @Update
    fun update(group: FileDeckMeta)

    /**
     * Deletes every row of the workspace, whatever its message id.
     */
    @Query("DELETE FROM FileDeckMeta WHERE workspace_id = :workspace_id")
    fun removeWorkspaceFileDeckMeta(workspace_id:String)

    /**
     * Returns only 0 or 1, because the pair forms the primary key.
     */
    @Query("select count(*) from FileDeckMeta where message_id = :message_id AND workspace_id = :workspace_id")
    fun checkMessageIdExists(message_id:Int , workspace_id:String):Int

    /**
     * The LiveData emits null when no row matches.
     */
    @Query("select tags from FileDeckMeta where message_id = :message_id AND workspace_id = :workspace_id")
    fun getTheMyFileTags(message_id:Int , workspace_id:String):LiveData<String>

    @Query("select comments from FileDeckMeta where message_id = :message_id AND workspace_id = :workspace_id")
    fun getTheMyFileComments(message_id:Int , workspace_id:String):LiveData<List<CommentModel>>

    /**
     * updated_at is written together with the new value, so getTheMaxFileDeckUpdateTime sees the
     * edit.
     */
    @Query("UPDATE FileDeckMeta SET comments = :comments ,updated_at = :updated_at  WHERE message_id = :message_id AND workspace_id = :workspace_id ")
    fun updateFileDeckComments(comments:String?, message_id:Int, workspace_id:String, updated_at:String)


    @Query("UPDATE FileDeckMeta SET tags = :tags ,updated_at = :updated_at  WHERE message_id = :message_id AND workspace_id = :workspace_id ")
    fun updateFileDeckTags(tags:String?,message_id:Int, workspace_id:String, updated_at:String)

    /**
     * Unlike the two updates above, updated_at comes before the key parameters here, so positional
     * callers must follow this signature.
     */
    @Query("UPDATE FileDeckMeta SET filename = :filename , updated_at = :updated_at WHERE message_id = :message_id AND workspace_id = :workspace_id ")
    fun updateFileDeckFileName(filename:String?,updated_at:String,message_id:Int, workspace_id:String)

    /**
     * MAX over zero rows is NULL, so IFNULL returns the fixed constant for a workspace with no
     * rows. updated_at is text, so values compare character by character and need the same digit
     * count for MAX to pick the latest.
     */
    @Query("SELECT IFNULL(MAX(updated_at), 1506921200000) FROM FileDeckMeta where workspace_id = :workspace_id")
    fun getTheMaxFileDeckUpdateTime(workspace_id:String):String

    //----------------------------------------    recents fileDeck        ------------------------------------------------//
    @Query("SELECT * FROM FileDeckMetaLocal WHERE workspace_id = :workspace_id AND  type = 7 " +
            " AND (created_at REGEXP :lower OR  comments_key_split LIKE '%' || :lower || '%' OR  tags_key_split LIKE '%' || :lower || '%' " +
            " OR  filename_key_split LIKE '%' || :lower || '%') " +
            " order by created_at desc limit 50")
    /**
     * :lower is used both as a regex and as a LIKE fragment; for "abc" the key checks become LIKE
     * '%abc%', and any % or _ in it acts as a wildcard.
     */
    fun fetchList(workspace_id:String,lower: String,user_id:String):LiveData<List<RecentList>>

    @Query("SELECT * FROM FileDeckMetaLocal WHERE workspace_id = :workspace_id AND  type = 7 " +
            " AND (created_at REGEXP :lower OR  comments_key_split LIKE '%' || :lower || '%' OR  tags_key_split LIKE '%' || :lower || '%' " +
            " OR  filename_key_split LIKE '%' || :lower || '%') " +
            " AND (comments_key_split LIKE '%' || :searchText || '%' OR  tags_key_split LIKE '%' || :searchText || '%' OR  filename_key_split LIKE '%' || :searchText || '%') " +
            " order by created_at desc limit 50")
    /**
     * Both groups must hold: the base :lower match and a searchText substring in one of the three
     * split keys.
     */
    fun fetchListWithSearch(workspace_id:String,lower: String,user_id:String,searchText: String):LiveData<List<RecentList>>

    @Query("SELECT * FROM FileDeckMetaLocal WHERE workspace_id = :workspace_id AND  type = 7 " +
            " AND sender_id IN (:users) AND (created_at REGEXP :lower OR  comments_key_split LIKE '%' || :lower || '%' OR  tags_key_split LIKE '%' || :lower || '%' " +
            " OR  filename_key_split LIKE '%' || :lower || '%') " +
            " order by created_at desc limit 50")
    /**
     * Room expands :users into one bound value per list element.
     */
    fun fetchListWithUser(workspace_id:String,lower: String,user_id:String,users: List<String>):LiveData<List<RecentList>>

    fun fetchListWithOrange(workspace_id:String,lower: String,user_id:String,orange: List<String>):LiveData<List<RecentList>> =
        getAllRecentWithOrangeFileDek(workspace_id, lower, user_id, orange)

    /**
     * The builder takes users before orange, the reverse of this method's parameter order.
     */
    fun fetchListWithUserANDOrange(workspace_id:String,lower: String,user_id:String,orange: List<String>,users: List<String>):LiveData<List<RecentList>> =
        getAllRecentWithUserOrangeFileDek(workspace_id, lower, user_id, users, orange)


    /**
     * Only the single newest taskMeta row of the workspace is examined; the result is its
     * created_at when :orange appears in one of its keys, else the text '0'. Older matching rows
     * are never seen.
     */
    @Query("select IFNULL( CASE WHEN (filename_key LIKE '%' || :orange || '%' OR comments_key LIKE '%' || :orange || '%' OR tags_key LIKE '%' || :orange || '%') THEN created_at END, '0' ) from taskMeta " +
            "where workspace_id = :workspace_id ORDER BY created_at desc limit 1"
    )
    fun getTheRecentList(user_id:String,workspace_id:String,users:String,orange:String):LiveData<List<RecentList>>

    /**
     * Same single-row check as getTheRecentList, with :users as the searched text.
     */
    @Query("select IFNULL( CASE WHEN (filename_key LIKE '%' || :users || '%' OR comments_key LIKE '%' || :users || '%' OR tags_key LIKE '%' || :users || '%') THEN created_at END, '0' ) from taskMeta " +
            "where workspace_id = :workspace_id ORDER BY created_at desc limit 1"
    )
    fun getTheRecentListWithUsers(user_id:String,workspace_id:String,users:String):LiveData<List<RecentList>>

    @Query("select IFNULL( CASE WHEN (filename_key LIKE '%' || :orange || '%' OR comments_key LIKE '%' || :orange || '%' OR tags_key LIKE '%' || :orange || '%') THEN created_at END, '0' ) from taskMeta " +
            "where workspace_id = :workspace_id ORDER BY created_at desc limit 1"
    )
    fun getTheRecentListWithOrange(user_id:String,workspace_id:String,orange:String):LiveData<List<RecentList>>

    /**
     * Returns the text '0' when the comments column is NULL; unlike the methods above, it reads
     * FileDeckMetaLocal.
     */
    @Query("SELECT IFNULL( comments, '0' ) FROM FileDeckMetaLocal WHERE message_id = :message_id AND workspace_id = :workspace_id ")
    fun getTheFileDeckComments(message_id:Int, workspace_id:String) : String

    @Query("SELECT IFNULL( tags, '0' ) FROM FileDeckMetaLocal WHERE message_id = :message_id AND workspace_id = :workspace_id ")
    fun getTheFileDeckTags(message_id:Int, workspace_id:String) : String

    /**
     * Room expands the id list. With no ORDER BY, the order of the results is not fixed, and ids
     * with no row add nothing, so the result can be shorter than the input.
     */
    @Query("SELECT tags from FileDeckMetaLocal where message_id IN (:message_id) AND workspace_id = :workspace_id")
    fun getTheFileDeckTagsList(message_id:List<String>, workspace_id:String) : List<String>





    /**
     * The SQL matches fetchList; the five placeholders bind as workspace_id, then lower four
     * times, in the order the ? marks appear.
     */
    fun getAllRecentFileDek(workspace_id:String,lower: String,workspace_userid:String): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, lower, lower, lower, lower))
        return fetchRecentTmList(query)
    }

    /**
     * Eight placeholders: workspace_id, lower ×4 for the base match, then searchText ×3 for the
     * added key checks.
     */
    fun getAllRecentFileDekSearch(workspace_id:String,lower: String,searchText:String,workspace_userid:String): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' OR  filename_key_split LIKE '%' || ? || '%') "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, lower, lower, lower, lower, searchText, searchText, searchText))
        return fetchRecentTmList(query)
    }

    fun getAllRecentWithUserFileDek(workspace_id:String,lower: String,workspace_userid:String,users: List<String>): LiveData<List<RecentList>>{
        // one placeholder per user id
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND sender_id IN (${users.joinToString(",") { "?" }}) AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        // The users are spread right after workspace_id because the IN clause comes before the
        // lower checks; users ["12","15"] gives "IN (?,?)" and arguments [ws, "12", "15",
        // lower×4]. An empty list gives "IN ()", which SQLite treats as false, so no rows come
        // back.
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, *users.toTypedArray(), lower, lower, lower, lower))
        return fetchRecentTmList(query)
    }

    fun getAllRecentWithUserFileDekSearch(workspace_id:String,lower: String,searchText:String,workspace_userid:String,users: List<String>): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND sender_id IN (${users.joinToString(",") { "?" }}) AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' OR  filename_key_split LIKE '%' || ? || '%') "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        // Argument order follows the clause order: workspace_id, users, lower ×4, searchText ×3.
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, *users.toTypedArray(), lower, lower, lower, lower, searchText, searchText, searchText))
        return fetchRecentTmList(query)
    }



    fun getAllRecentWithOrangeFileDek(workspace_id:String,lower: String,workspace_userid:String,orange: List<String>): LiveData<List<RecentList>>{
        // one pair of keyword checks per orange entry
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (0" + orange.joinToString("") { " OR comments_key_split LIKE '%|=~:' || ? || ':~=|%' OR tags_key_split LIKE '%|=~:' || ? || ':~=|%'" } + ") "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, lower, lower, lower, lower, *orange.flatMap { listOf(it, it) }.toTypedArray()))
        return fetchRecentTmList(query)
    }

    fun getAllRecentWithOrangeFileDekSearch(workspace_id:String,lower: String,searchText:String,workspace_userid:String,orange: List<String>): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (0" + orange.joinToString("") { " OR comments_key_split LIKE '%|=~:' || ? || ':~=|%' OR tags_key_split LIKE '%|=~:' || ? || ':~=|%'" } + ") "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        // The orange pairs bind last because their clause is the last one in the WHERE text.
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, lower, lower, lower, lower, searchText, searchText, searchText, *orange.flatMap { listOf(it, it) }.toTypedArray()))
        return fetchRecentTmList(query)
    }


    fun getAllRecentWithUserOrangeFileDek(workspace_id:String,lower: String,workspace_userid:String,users: List<String>,orange: List<String>): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND sender_id IN (${users.joinToString(",") { "?" }}) AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (0" + orange.joinToString("") { " OR comments_key_split LIKE '%|=~:' || ? || ':~=|%' OR tags_key_split LIKE '%|=~:' || ? || ':~=|%'" } + ") "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        // Binding order: workspace_id, each user, lower ×4, then each orange value twice.
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, *users.toTypedArray(), lower, lower, lower, lower, *orange.flatMap { listOf(it, it) }.toTypedArray()))
        return fetchRecentTmList(query)
    }

    fun getAllRecentWithUserOrangeFileDekSearch(workspace_id:String,lower: String,searchText:String,workspace_userid:String,users: List<String>,orange: List<String>): LiveData<List<RecentList>>{
        val strWhere = "WHERE workspace_id = ? AND  type = 7 " +
                "AND sender_id IN (${users.joinToString(",") { "?" }}) AND (created_at REGEXP ? OR  comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' " +
                "OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (comments_key_split LIKE '%' || ? || '%' OR  tags_key_split LIKE '%' || ? || '%' OR  filename_key_split LIKE '%' || ? || '%') " +
                "AND (0" + orange.joinToString("") { " OR comments_key_split LIKE '%|=~:' || ? || ':~=|%' OR tags_key_split LIKE '%|=~:' || ? || ':~=|%'" } + ") "
        val strSql = "SELECT * FROM FileDeckMetaLocal $strWhere order by created_at desc limit 50"
        // The full binding order for the widest filter: workspace_id, users, lower ×4, searchText
        // ×3, then two per orange value. Any change to the clause order in strWhere must be
        // mirrored here.
        val query = SimpleSQLiteQuery(strSql,arrayOf(workspace_id, *users.toTypedArray(), lower, lower, lower, lower, searchText, searchText, searchText, *orange.flatMap { listOf(it, it) }.toTypedArray()))
        return fetchRecentTmList(query)
    }

    /**
     * Room does not check raw query text at compile time, so column errors in the builders surface
     * only when they run. The LiveData re-runs when Room marks the FileDeckMeta table changed.
     */
    @RawQuery(observedEntities = [FileDeckMeta::class])
    fun fetchRecentTmList(query: SupportSQLiteQuery):LiveData<List<RecentList>>

    /**
     * The subquery keeps rows whose workspace_user_id appears in team_members of the caller's own
     * rows, where prior_id equals task_id and status is neither '8' nor '6'. The newest such row
     * gives created_at when :lower is in its comment or tag key, else an empty string.
     */
    @Query("select IFNULL( CASE WHEN ( comments_key LIKE '%' || :lower || '%' OR tags_key LIKE '%' || :lower || '%') THEN created_at END, '' ) from taskMeta " +
            "where workspace_id = :workspace_id AND sender_id IN (:users) AND (filename LIKE '%' || :searchText || '%' OR  comments_key LIKE '%' || :searchText || '%' OR tags_key LIKE '%' || :searchText || '%') AND task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithUserANDOrangeWithSearch(workspace_id:String,lower: String,user_id:String,orange: List<String>,users: List<String>, searchText: String):LiveData<List<RecentList>>

    /**
     * Same team filter; only the comment key is tested, with :lower required between the marker
     * strings.
     */
    @Query("select IFNULL(CASE WHEN (comments_key LIKE '%|=~:' || :lower || ':~=|%') THEN created_at END, '') from taskMeta" +
            " where workspace_id = :workspace_id  AND (filename LIKE '%' || :searchText || '%' OR comments_key LIKE '%' || :searchText || '%' OR tags_key LIKE '%' || :searchText || '%') AND task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithOrangeWithSearchNew(workspace_id:String,lower: String,user_id:String, searchText: String):LiveData<List<RecentList>>

    /**
     * Here searchText, not lower, decides whether the newest team row's created_at is returned.
     */
    @Query("select IFNULL( CASE WHEN ( filename LIKE '%' || :searchText || '%' OR  comments_key LIKE '%' || :searchText || '%' OR tags_key LIKE '%' || :searchText || '%') THEN created_at END, '' ) from taskMeta " +
            "where workspace_id = :workspace_id AND  task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithOrangeWithSearch(workspace_id:String,lower: String,user_id:String,orange: List<String>, searchText: String):LiveData<List<RecentList>>

    /**
     * Tests :lower between markers in both comment and tag keys of the newest team row.
     */
    @Query("select IFNULL( CASE WHEN ( comments_key LIKE '%|=~:' || :lower || ':~=|%' OR  tags_key LIKE '%|=~:' || :lower || ':~=|%' ) THEN created_at END, '' ) from taskMeta " +
            "where workspace_id = :workspace_id AND task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithUserWithSearchNew(workspace_id:String,lower: String,user_id:String,searchText: String):LiveData<List<RecentList>>

    /**
     * Adds sender_id = :user_id, so only the caller's own rows are considered.
     */
    @Query("select IFNULL( CASE WHEN ( filename LIKE '%' || :searchText || '%' OR comments_key LIKE '%' || :searchText || '%' OR tags_key LIKE '%' || :searchText || '%') THEN created_at END, '' ) from taskMeta " +
            "where workspace_id = :workspace_id AND  sender_id = :user_id AND task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithUserWithSearch(workspace_id:String,lower: String,user_id:String,users: List<String>, searchText: String):LiveData<List<RecentList>>

    /**
     * sender_id IN (:user_id) with a single value acts like an equality check on the caller's id.
     */
    @Query("select IFNULL( CASE WHEN (comments_key LIKE '%|=~:'|| :lower || ':~=|%' OR tags_key LIKE  '%|=~:'|| :lower || ':~=|%') THEN created_at END, '' ) from taskMeta" +
            " where workspace_id = :workspace_id  AND sender_id IN (:user_id) AND task_status != '8' AND workspace_user_id IN ( select team_members from taskMeta where workspace_id = :workspace_id AND workspace_user_id = :user_id AND task_status != '8' AND task_status !='6' AND prior_id = task_id AND sender_id = :user_id ) ORDER BY created_at desc limit 1"
    )
    fun fetchListWithUserANDOrangeWithSearchNew(workspace_id:String,lower: String,user_id:String, searchText: String):LiveData<List<RecentList>>
}
