/*
 * Room DAO that only writes pinned-user rows, either one at a time or in bulk.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface MessengerPinnedUserDao {

    /**
     * Keeps the default abort strategy, so inserting an existing ID fails.
     */
    @Insert
    fun insert(data: MessengerPinnedUser)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group: List<MessengerPinnedUser>)

}
