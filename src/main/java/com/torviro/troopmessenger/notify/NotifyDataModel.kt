/*
 * Holds a workspace id and an updated_at value, both empty by default.
 */
package com.torviro.troopmessenger.notify

data class NotifyDataModel(
    var workspace_id: String = "",
    var updated_at: String = ""
)
