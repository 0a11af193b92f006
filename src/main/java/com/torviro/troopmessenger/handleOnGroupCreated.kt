/*
 * Handles a group-created event by resolving the workspace and its user id, then inserting the
 * group when no stored row matches its group_id and workspace, otherwise updating its members.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.Helper
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

internal fun MessengerApplication.handleOnGroupCreated(groupObject:JSONObject){
    val groupObjectforSocket=JSONObject()
    // Accepts both a payload wrapped in group_data and a bare group object.
    val groupData=if (groupObject.has("group_data")) groupObject.optJSONObject("group_data") else groupObject
    // The timestamp uses microsecond precision and is converted by the helper before it is stored.
    val createdAtTime=Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(Calendar.getInstance().time))
    // The !! operators here throw NullPointerException if either helper returns null, aborting the
    // handler.
    val workspaceId=Helper.getTheWorkspaceid(applicationContext,groupData.optString("workspace_id"))!!
    val workspaceUserId:String=Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
    // The count query counts as existing only when it returns more than zero.
    val groupExist=MessengerApplication.dataBase.getGroupDAO().checkGroupExists(groupData.optLong("group_id"),workspaceId)>0
    if (!groupExist) {addNewGroupToDB(groupData, workspaceId, workspaceUserId, createdAtTime!!)}
    else updateGroupMembers(groupData, workspaceId, workspaceUserId, createdAtTime!!)
}
