/*
 * Writes GroupMessageStatus rows singly or in bulk; a row that clashes on ID or on the unique
 * index replaces the stored row.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface GroupMessageStatusDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data:GroupMessageStatus)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group:List<GroupMessageStatus>)
}
