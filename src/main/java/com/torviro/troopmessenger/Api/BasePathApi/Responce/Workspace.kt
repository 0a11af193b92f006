/*
 * Gson model for a workspace entry, with its id kept as a String and the orange-member flag as a
 * nullable Int.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Workspace {
    @SerializedName("workspace_id")
    @Expose
    var workspaceId: String? = null

    @SerializedName("workspace_name")
    @Expose
    var workspaceName: String? = null

    @SerializedName("is_orange_member")
    @Expose
    var isOrangeMember: Int? = null

}
