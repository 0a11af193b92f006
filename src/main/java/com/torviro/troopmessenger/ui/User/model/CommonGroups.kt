package com.torviro.troopmessenger.ui.User.model

/**
 * A group that both the signed-in user and the viewed user belong to, with its active member count.
 */
data class CommonGroups(
    var group_id: Long = 0,
    var group_name: String? = null,
    var members_count: Int = 0,
    var group_avatar: String? = null,
    var group_type: Int = 0,
    var is_orange_group: Int = 0
)
