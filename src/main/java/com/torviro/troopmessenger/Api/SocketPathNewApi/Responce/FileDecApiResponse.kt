/*
 * Gson model of the file-deck meta reply: a success flag, a list of FileDeckMeta rows and a
 * workspace id, each possibly null.
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi.Responce

import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.FileDeckMeta

class FileDecApiResponse {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("data")
    var data: List<FileDeckMeta>? = null

    @SerializedName("workspace_id")
    var workspaceId: String? = null
}
