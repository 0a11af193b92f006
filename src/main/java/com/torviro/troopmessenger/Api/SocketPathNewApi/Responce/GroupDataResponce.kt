/*
 * Gson model of a group-data reply that nests the member list inside a group_data object,
 * alongside a success flag and a workspace id.
 */
package com.torviro.troopmessenger.Api.SocketPathNewApi.Responce

import com.google.gson.annotations.SerializedName
import com.torviro.troopmessenger.dataBase.GroupMembers

class GroupDataResponce {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("group_data")
    private val groupData: GroupData? = null

    @SerializedName("workspace_id")
    private val workspaceId: String? = null

    class GroupData {
        @SerializedName("members")
        private val members: List<GroupMembers>? = null
    }
}
