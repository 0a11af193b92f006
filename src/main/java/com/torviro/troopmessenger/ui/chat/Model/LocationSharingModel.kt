/*
 * Holds a user's location-sharing status, tied to an entity and workspace, with numeric status and
 * type codes.
 */
package com.torviro.troopmessenger.ui.chat.Model

data class LocationSharingModel(
    var status: Int = 0,
    var userId: String? = null,
    var entityId: String? = null,
    var entityType: Int = 0,
    var userActive: Boolean = false,
    var workspaceId: String? = null,
    var workspaceUserid: String? = null,
    var type: Int = 0
)
