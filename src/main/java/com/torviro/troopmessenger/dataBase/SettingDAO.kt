/*
 * Room data-access methods for troop_profile_settings, all keyed by settings_type. insert adds a
 * row, getSettings returns the newest row of a type or null, and checkSettingExist counts the rows
 * of a type, giving 0 when there are none.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Profile settings, one row per settings_type (1 the app lock, 2 the notification switch).
 */
@Dao
interface SettingDAO {

    @Insert
    fun insert(setting: Setting)

    @Query("SELECT * FROM troop_profile_settings WHERE settings_type = :settings_type ORDER BY ID DESC LIMIT 1")
    fun getSettings(settings_type: Int): Setting?

    @Query("SELECT count(*) FROM troop_profile_settings WHERE settings_type = :settings_type")
    fun checkSettingExist(settings_type: Int): Int

    /**
     * Both updates change every row of the given type and stamp updated_at with SQLite's
     * CURRENT_TIMESTAMP, which is UTC text of the form YYYY-MM-DD HH:MM:SS.
     */
    @Query("UPDATE troop_profile_settings SET status = :status, updated_at = CURRENT_TIMESTAMP WHERE settings_type = :settings_type")
    fun updateStatus(settings_type: Int, status: Int)

    @Query("UPDATE troop_profile_settings SET type = :type, value = :value, status = :status, attached_file = :attached_file, updated_at = CURRENT_TIMESTAMP WHERE settings_type = :settings_type")
    fun updateSettingData(settings_type: Int, type: Int, value: String, status: Int, attached_file: String)
}
