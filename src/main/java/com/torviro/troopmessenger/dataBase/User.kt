/*
 * Defines the Room table "user_table", one row per user record holding profile text, integer flags
 * and counters, and creation and update strings. The class also implements Serializable, so its
 * instances can be written with Java serialization.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * ID is the only key. With autoGenerate, an ID of 0 counts as unset, so inserting a new User(...)
 * makes Room assign the next row id. No unique index is declared on user_id, so two rows may share
 * one user_id. Every parameter has a default, so User() builds an empty row.
 */
@Entity(tableName = "user_table")
data class User(

  @PrimaryKey(autoGenerate = true)
  var ID: Long = 0,
  @ColumnInfo(name = "workspace_id")
  var workspace_id: String? = null,
  @ColumnInfo(name = "user_id")
  var user_id: Long = 0,
  @ColumnInfo(name = "name")
  var name: String? = null,
  @ColumnInfo(name = "email")
  var email: String? = null,
  @ColumnInfo(name = "mobile")
  var mobile: String? = null,
  @ColumnInfo(name = "user_avatar")
  var user_avatar: String? = null,
  @ColumnInfo(name = "designation_id")
  var designation_id: String? = null,
  @ColumnInfo(name = "designation_name")
  var designation_name: String? = null,
  @ColumnInfo(name = "company")
  var company: String? = null,
  @ColumnInfo(name = "company_city")
  var company_city: String? = null,
  @ColumnInfo(name = "user_pin")
  var user_pin: Int = 0,
  @ColumnInfo(name = "is_self_profile")
  var is_self_profile: Int = 0,
  @ColumnInfo(name = "user_status")
  var user_status: Int = 0,
  @ColumnInfo(name = "user_role")
  var user_role: Int = 0,
  @ColumnInfo(name = "is_favourite")
  var is_favourite: Int = 0,
  @ColumnInfo(name = "is_muted")
  var is_muted: Int = 0,
  @ColumnInfo(name = "is_orange_member")
  var is_orange_member: Int = 0,
  @ColumnInfo(name = "user_label")
  var user_label: String? = null,
  @ColumnInfo(name = "unread_count")
  var unread_count: Int = 0,
  @ColumnInfo(name = "readreceipt_count")
  var readreceipt_count: Int = 0,
  @ColumnInfo(name = "repondlater_count")
  var repondlater_count: Int = 0,
  @ColumnInfo(name = "last_message")
  var last_message: String? = null,
  @ColumnInfo(name = "created_at")
  var created_at: String? = null,
  @ColumnInfo(name = "updated_at")
  var updated_at: String? = null,

  ) : Serializable
