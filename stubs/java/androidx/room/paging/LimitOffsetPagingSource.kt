package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stand-in for androidx.room:room-paging's LimitOffsetPagingSource, which the Room-generated DAOs
 * (NotifyDAO_Impl, MessengerDAO_Impl) return: only room-paging 2.8 is served and it needs
 * room-runtime 2.8, while the shipped *_Impl classes need Room 2.4. It pages a Room query with
 * LIMIT/OFFSET, keyed by row offset, and invalidates itself when one of the given tables changes
 * (through the database's InvalidationTracker). Only the members the DAOs call.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    constructor(query: SupportSQLiteQuery, db: RoomDatabase, vararg tables: String) :
        this(RoomSQLiteQuery.copyFrom(query), db, *tables)

    private val registered = AtomicBoolean(false)

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: MutableSet<String>) = invalidate()
    }

    /** Turns the rows of one page into items; the cursor is closed by the caller. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        if (registered.compareAndSet(false, true)) {
            db.invalidationTracker.addWeakObserver(observer)
        }
        return try {
            db.runInTransaction<LoadResult<Int, Value>> {
                val count = count()
                val key = params.key ?: 0
                val (offset, limit) = when (params) {
                    is LoadParams.Prepend -> maxOf(0, key - params.loadSize) to minOf(key, params.loadSize)
                    else -> key to params.loadSize
                }
                val rows = page(limit, offset)
                val end = offset + rows.size
                if (invalid) LoadResult.Invalid() else LoadResult.Page(
                    data = rows,
                    prevKey = if (offset > 0 && rows.isNotEmpty()) offset else null,
                    nextKey = if (end < count && rows.isNotEmpty()) end else null,
                    itemsBefore = offset,
                    itemsAfter = maxOf(0, count - end)
                )
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    private fun count(): Int {
        val query = wrap("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", 0)
        val cursor = db.query(query)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    private fun page(limit: Int, offset: Int): List<Value> {
        val query = wrap("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", 2)
        query.bindLong(sourceQuery.argCount + 1, limit.toLong())
        query.bindLong(sourceQuery.argCount + 2, offset.toLong())
        val cursor = db.query(query)
        try {
            return convertRows(cursor)
        } finally {
            cursor.close()
            query.release()
        }
    }

    private fun wrap(sql: String, extraArgs: Int): RoomSQLiteQuery {
        val query = RoomSQLiteQuery.acquire(sql, sourceQuery.argCount + extraArgs)
        query.copyArgumentsFrom(sourceQuery)
        return query
    }
}
