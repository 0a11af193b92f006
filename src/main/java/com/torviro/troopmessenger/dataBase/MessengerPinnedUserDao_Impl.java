/*
 * Writes MessengerPinnedUser rows into messenger_pinned_user with the same pattern as the group
 * status DAO. A single insert uses INSERT OR ABORT and a list insert uses INSERT OR REPLACE, each
 * inside its own transaction. Only the ID, entity_id, entity_type and the two timestamps are
 * written.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class MessengerPinnedUserDao_Impl implements MessengerPinnedUserDao {
    private final RoomDatabase __db;

    /**
     * Abort adapter for insert: reusing an existing nonzero ID throws and rolls back.
     */
    private final EntityInsertionAdapter<MessengerPinnedUser> __insertionAdapterOfMessengerPinnedUser;

    /**
     * Replace adapter for insertAllData: a matching ID overwrites the stored row.
     */
    private final EntityInsertionAdapter<MessengerPinnedUser> __insertionAdapterOfMessengerPinnedUser_1;

    public MessengerPinnedUserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessengerPinnedUser = new EntityInsertionAdapter<MessengerPinnedUser>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an ID of 0 into NULL, so SQLite assigns the next row id.
                // workspace_id is not in the column list, so this statement never writes it.
                return "INSERT OR ABORT INTO `messenger_pinned_user` (`ID`,`entity_id`,`entity_type`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessengerPinnedUser value) {
                // Placeholders 1 to 5 are bound in the column order of createQuery.
                stmt.bindLong(1, value.getID());
                stmt.bindLong(2, value.getEntity_id());
                stmt.bindLong(3, value.getEntity_type());
                // Null timestamps go through bindNull, since bindString does not accept null.
                if (value.getCreated_at() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCreated_at());
                }
                if (value.getUpdated_at() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUpdated_at());
                }
            }
        };
        this.__insertionAdapterOfMessengerPinnedUser_1 = new EntityInsertionAdapter<MessengerPinnedUser>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `messenger_pinned_user` (`ID`,`entity_id`,`entity_type`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessengerPinnedUser value) {
                stmt.bindLong(1, value.getID());
                stmt.bindLong(2, value.getEntity_id());
                stmt.bindLong(3, value.getEntity_type());
                if (value.getCreated_at() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCreated_at());
                }
                if (value.getUpdated_at() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUpdated_at());
                }
            }
        };
    }

    @Override
    public void insert(final MessengerPinnedUser data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws before setTransactionSuccessful, endTransaction rolls it back.
            __insertionAdapterOfMessengerPinnedUser.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAllData(final List<MessengerPinnedUser> group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so either every row lands or none
            // does.
            __insertionAdapterOfMessengerPinnedUser_1.insert(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns no converters, since every field maps directly to a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
