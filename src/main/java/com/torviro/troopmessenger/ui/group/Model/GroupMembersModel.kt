/*
 * Holds one group membership record; every field has a default, so an empty instance can be
 * created and filled in later.
 */
package com.torviro.troopmessenger.ui.group.Model

/**
 * Data class equality covers every field, isSelected included.
 */
data class GroupMembersModel (
    var ID: Long = 0,
    var workspace_id: String? = null,
    var name: String? = null,
    var group_id: Long = 0,
    var user_id: Long = 0,
    var user_status: Int = 0,
    var user_role: Int = 0,
    var orange_member: Int = 0,
    var member_color: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null,

    var user_avatar: String? = null,

    var isSelected: Int = 0

)
