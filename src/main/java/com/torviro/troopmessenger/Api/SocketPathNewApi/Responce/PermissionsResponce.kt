package com.torviro.troopmessenger.Api.SocketPathNewApi.Responce

import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.Permission

/**
 * Gson model for get-permissions: the permission rows of the asked workspaces. A key missing from
 * the JSON leaves its field null.
 */
class PermissionsResponce {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("permissions")
    var permissions: List<Permission>? = null
}
