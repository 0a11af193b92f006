package com.torviro.troopmessenger

import android.app.Application
import android.content.SharedPreferences
import com.torviro.troopmessenger.Api.SocketPathNewApi.Model.DataAndCount
import com.torviro.troopmessenger.Api.SocketPathNewApi.Model.People
import com.torviro.troopmessenger.Api.SocketPathNewApi.Model.Permission
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.Workspace
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Part of the MessengerApplication class. This part applies group update payloads
// and fetches, saves and removes workspace data.
// Members used here but declared in other parts:
//   private fun fetchWorkspaceData(callNumber: Int)
//   fun addNewGroupToDB(dataObject: JSONObject, workspaceId: String, workspaceUserid: String, created_at_time: String)
//   fun removeTableDataBasedonWorspace(worksapce_id: String)
//   fun fetchGroupChatHistory(group_id: Long, workspace_id: String)
//   val sharedPreferences: SharedPreferences (companion)
//   val dataBase: MessengerDataBase (companion)
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Cached workspace rows, replaced with the DAO's full list whenever a new workspace is
         * added.
         */
        private var workspaceArray: List<Workspace>? = ArrayList<Workspace>()
    }

    /**
     * Applies one group change event to the local database for the given workspace, then notifies
     * whichever UI handlers are registered.
     */
    private fun processGroupUpdate(
        groupObject: JSONObject,
        workspace_id: String, workspaceUserid: String,
        application: MessengerApplication
    ) {
        try {
            val currentDateandTime =
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                    Locale.getDefault()
                ).format(Calendar.getInstance().time)
            // The timestamp is computed once, so every write in this call for this payload gets
            // the same time.
            val timeFinal = Helper.localTimeToIndiaTime(currentDateandTime)!!

            // The orange flag is applied whenever the key is present, separately from and before
            // the payload branch.
            if (groupObject.has("is_orange_group") == true) {
                val isOrangeGroup = groupObject.optInt("is_orange_group")
                val gId = groupObject.optString("group_id")
                dataBase.getGroupDAO()
                    .updateOrangeGroupStatus(isOrangeGroup, workspace_id, gId, timeFinal!!)
            }

            // A missing "payload" gives optInt 0, and values other than 1, 2, 3, 5, 6, 7 and 8
            // match no branch. Either way the orange flag above and the broadcasts below still
            // run.
            when (groupObject.optInt("payload")) {
                // update the group name
                1 -> {
                    dataBase.getGroupDAO()
                        .updateGroupName(
                            groupObject.optString("group_name"),
                            workspace_id, groupObject.optString("group_id"), timeFinal!!
                        )
                    // This adds workspace_id to the same object that is later sent with code 12,
                    // so every receiver also sees it.
                    groupObject.put("workspace_id", workspace_id)
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler!!.obtainMessage(
                            84,
                            groupObject
                        ).sendToTarget()
                    }
                }
                // update the group avatar
                2 -> {
                    dataBase.getGroupDAO()
                        .updateGroupAvatar(
                            groupObject.optString("group_avatar"),
                            workspace_id, groupObject.optString("group_id"), timeFinal!!
                        )
                    groupObject.put("workspace_id", workspace_id)
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler!!.obtainMessage(
                            24,
                            groupObject
                        ).sendToTarget()
                    }
                }

                // remove the group and its chat messages for the user
                3 -> {
                    // Payload 3 clears the group locally without comparing user_id to the current
                    // user. Messages are deleted first, then the member row is updated, then the
                    // group row is deleted.
                    dataBase.getMessengerDAO()
                        .deleteGroupAllMessages(
                            groupObject.optLong("group_id"),
                            workspace_id.trim()
                        )

                    // remove the group member
                    dataBase.getGroupMemberDAO().updateGroupMemberStatusTwo2(
                        groupObject.optString("group_id"), groupObject.optString("user_id"),
                        workspace_id, timeFinal!!
                    )

                    // remove the group
                    dataBase.getGroupDAO().deleteTheGroup(
                        groupObject.optString("group_id"),
                        workspace_id
                    )

                }

                // remove the group for removed or left member
                5 -> {
                    // delete the group if the current user is removed or left
                    if (groupObject.optString("user_id") == workspaceUserid.toString()) {
                        // The current user was removed or left, so this drops the group's
                        // messages, the group row and the member row. For any other user, only
                        // that member's status is updated.
                        dataBase.getMessengerDAO()
                            .deleteGroupAllMessages(
                                groupObject.optLong("group_id"),
                                workspace_id
                            )
                        // delete the group
                        dataBase.getGroupDAO()
                            .deleteTheGroup(groupObject.optString("group_id"), workspace_id)
                        // remove the user from the group member table
                        dataBase.getGroupMemberDAO().updateGroupMemberStatusTwo2(
                            groupObject.optString("group_id"), groupObject.optString("user_id"),
                            workspace_id, timeFinal!!
                        )
                    } else {
                        // remove the user from the group member table
                        dataBase.getGroupMemberDAO().updateGroupMemberStatus(
                            groupObject.optString("group_id"), groupObject.optString("user_id"),
                            workspace_id, timeFinal!!
                        )
                    }
                }

                // add the new members to the group
                6 -> {
                    val groupData =
                        dataBase.getGroupDAO().checkGroupExists(groupObject.optLong("group_id"),workspace_id)


                    // A count of zero or less means this device has no copy of the group, so the
                    // payload is treated as the user being added. The whole group is then built
                    // from the payload.
                    if (groupData <= 0) {
                        // add this as a new group to the db
                        // and fetch the data for the new user
                        application!!.addNewGroupToDB(
                            groupObject, workspace_id, workspaceUserid,
                            timeFinal!!
                        )
                    } else {
                        if (groupObject.has("members")) {
                            val membersData = ArrayList<GroupMembers>()
                            // If "members" is not a JSON array, the !! throws. The outer catch
                            // then ends the update and the broadcasts below are skipped.
                            for (item in 0..groupObject.optJSONArray("members")!!.length() - 1) {
                                val membersObject =
                                    groupObject.optJSONArray("members")!!
                                        .optJSONObject(item)
                                val groupMembers = GroupMembers()
                                groupMembers.group_id = groupObject.optLong("group_id")
                                groupMembers.user_id = membersObject.optLong("member_id")
                                groupMembers.user_status = membersObject.optInt("member_status")
                                groupMembers.user_role = membersObject.optInt("member_role")
                                groupMembers.member_color = membersObject.optString("member_color")
                                groupMembers.workspace_id = workspace_id.trim()
                                groupMembers.created_at = membersObject.optString("created_at")
                                membersData.add(groupMembers)
                            }

                            // The existing member list is replaced by deleting and then inserting.
                            // An empty "members" array leaves the stored members untouched.
                            if (membersData.size > 0) {
                                for (i in 0..membersData.size - 1) {
                                    membersData[i].workspace_id =
                                        membersData[i].workspace_id!!.trim()
                                }
                                // delete the group members already exist in this group
                                dataBase.getGroupMemberDAO()
                                    .deleteGroupMembers(
                                        groupObject.optString("group_id"),
                                        workspace_id
                                    )
                                // insert the new members
                                dataBase.getGroupMemberDAO().insertAllData(membersData)
                            }


                            // History is fetched only when the workspace has the
                            // group_chat_history permission. It runs on its own thread, so this
                            // method does not wait for it.
                            if (Helper.checkMiscllaneousPermission(
                                    workspace_id,
                                    "group_chat_history"
                                )
                            ) {
                                // start a new thread and fetch the message history of this group
                                val thread = object : Thread() {
                                    override fun run() {
                                        // fetch the messages for the group
                                        application.fetchGroupChatHistory(
                                            groupObject.optLong("group_id"), workspace_id
                                        )
                                    }
                                }
                                thread.start()
                            }
                        }
                    }
                }

                // update the status of the group members
                7 -> {
                    // Payload 7 takes the member id from "group_members", not "user_id".
                    dataBase.getGroupMemberDAO().updateGroupMemberStatus(
                        groupObject.optString("group_id"),
                        groupObject.optString("group_members"), workspace_id.trim(), timeFinal!!
                    )
                }


                // update the group member role
                8 -> {
                    dataBase.getGroupMemberDAO().chengeUserRole(
                        groupObject.optString("group_id"), groupObject.optString("member_id"),
                        groupObject.optInt("new_role"),
                        workspace_id, timeFinal!!
                    )
                }
            }
            // These broadcasts run after every payload, including ones no branch handled.
            if (HandlerHolder.groupproileUiHandle != null) {
                HandlerHolder.groupproileUiHandle!!.obtainMessage(12, groupObject)
                    .sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler!!.obtainMessage(12, groupObject)
                    .sendToTarget()
            }
            // This handler receives only the workspace id, not the group object.
            if (HandlerHolder.commomnGroupshandler != null) {
                HandlerHolder.commomnGroupshandler!!.obtainMessage(
                    1,
                    workspace_id
                ).sendToTarget()
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed. Database writes already made in this call are
            // kept.
            Helper.printExceptions(e)
        }
    }


    fun fetchNewWorkspaceData(jsonObject: JSONObject) {
        try {
            // Data is inserted and fetched only when the stored lookup for this id is null, blank
            // or the literal text "null". A workspace already present causes no writes and no
            // fetches.
            if (dataBase.getWorkspaceDAO()
                    .checkWorkspaceId(jsonObject.optString("workspace_id").trim()) == null ||
                dataBase.getWorkspaceDAO()
                    .checkWorkspaceId(jsonObject.optString("workspace_id").trim()).trim()
                    .isNullOrEmpty() ||
                dataBase.getWorkspaceDAO().checkWorkspaceId(jsonObject.optString("workspace_id").trim())
                    .trim() == "null"
            ) {

                val currentDateandTime =
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                val timeFinal = Helper.localTimeToIndiaTime(currentDateandTime)!!

                // add the data to the workspace
                val workspace = Workspace()
                workspace.user_id = Helper.getTheuserIdFromWorkspaceId(
                    jsonObject.optString("workspace_id").trim()
                )
                workspace.workspace_name = jsonObject.optString("workspace_name")
                workspace._orange_member = jsonObject.optInt("is_orange_member")
                workspace.workspace_id = jsonObject.optString("workspace_id").trim()
                workspace.updated_at = timeFinal
                workspace.created_at = timeFinal
                dataBase.getWorkspaceDAO().insert(workspace)


                // store the workspace ids to the shared preference
                val workspaceIds = dataBase.getWorkspaceDAO().getTheWorkspaceIds().toString()
                    .replace("[", "").replace("]", "").replace(" ", "")

                // workspaceIds is the DAO list's toString with brackets and spaces removed. For
                // example, "[a, b]" becomes "a,b".
                val sharedPreferences: SharedPreferences = sharedPreferences
                // This must run before getMessages, which reads "workspace_ids" from these
                // preferences to decide which workspaces to request. apply() updates the in-memory
                // preferences at once, so the new id is included.
                sharedPreferences.edit()!!.putString("workspace_ids", workspaceIds).apply()

                val workspacesaArray = Helper.convert(workspaceIds)!!
                // The array key is written only when the converted array has at least one entry.
                // Otherwise its previous value is left in place.
                if (workspacesaArray != null && workspacesaArray.length() > 0)
                    sharedPreferences!!.edit().putString(
                        "workspace_ids_array",
                        workspacesaArray.toString()
                    ).apply()



                // get the updated workspace data
                workspaceArray = dataBase.getWorkspaceDAO().getTheWorkspaceData()

                // fetch the contacts data
                getContacts(jsonObject.optString("workspace_id"))

                // fetch the message data for the new workspace
                getMessages(jsonObject.optString("workspace_id"))

                // fetch the permission of the workspace
                getpermissions(jsonObject.optString("workspace_id"), 2)

                // The UI is notified only after the insert and the three requests are queued. It
                // is not told when those requests finish.
                if(HandlerHolder.newmessageUiHandler != null){
                    HandlerHolder.newmessageUiHandler!!.obtainMessage(
                        32
                    ).sendToTarget()
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // fetch the contacts from the api
    fun getContacts(workspace_id: String) {
        val call: Call<People> =
            SocketPathApiRetroftCient
                .getInstance()
                .getTheMessengerContact(workspace_id.trim(), 0, 3)

        call.enqueue(object : Callback<People> {
            override fun onResponse(call: Call<People>, response: Response<People>) {
            }

            override fun onFailure(call: Call<People>, t: Throwable) {
            }
        })
    }

    // fetch the messages from the api
    fun getMessages(workspace_id: String) {
        val call: Call<DataAndCount> =
            SocketPathApiRetroftCient
                .getInstance()
                .getTheMessages(
                    50,
                    sharedPreferences.getString(
                        "multidency_token",
                        ""
                    )!!,
                    sharedPreferences.getString("workspace_ids", "")!!,
                    0, 3
                )
        call.enqueue(object : Callback<DataAndCount> {
            override fun onResponse(call: Call<DataAndCount>, response: Response<DataAndCount>) {
            }

            override fun onFailure(call: Call<DataAndCount>, t: Throwable) {
            }
        })
    }

    // fetch the permission for the workspace
    fun getpermissions(workspace_id: String, number: Int) {
        var workspace_id = workspace_id
        // A blank workspace id falls back to the stored comma-separated list of all workspace ids,
        // with spaces removed.
        if (workspace_id.trim().isEmpty()) {
            val sharedPreferences: SharedPreferences = sharedPreferences
            workspace_id = sharedPreferences.getString(
                "workspace_ids",
                ""
            )!!.replace(" ", "")
        }

        val call: Call<ArrayList<Permission>> =
            SocketPathApiRetroftCient
                .getInstance()
                .getThePermissions(workspace_id, 0, 3)

        call.enqueue(object : Callback<ArrayList<Permission>> {
            override fun onResponse(
                call: Call<ArrayList<Permission>>,
                response: Response<ArrayList<Permission>>
            ) {
            }

            override fun onFailure(call: Call<ArrayList<Permission>>, t: Throwable) {
            }
        })
    }

    /**
     * The order matters: delete the workspace row, rebuild the id list from what remains, reload
     * the workspace data, store the ids, and only then clear the workspace's other tables.
     */
    fun removeTheWorkspace(jsonObject: JSONObject) {
        // remove the workspace from the database
        dataBase.getWorkspaceDAO().removeWorkspace(jsonObject.optString("workspace_id").trim())

        // get the workspace ids
        val workspaceIds = dataBase.getWorkspaceDAO().getTheWorkspaceIds().toString()
            .replace("[", "").replace("]", "").replace(" ", "")

        // fetch the workspace data from the database
        fetchWorkspaceData(3)

        // store the workspace ids to the shared preference

        val sharedPreferences: SharedPreferences = sharedPreferences
        sharedPreferences.edit()!!.putString("workspace_ids", workspaceIds).apply()

        val workspacesaArray = Helper.convert(workspaceIds)!!
        if (workspacesaArray != null && workspacesaArray.length() > 0)
            sharedPreferences!!.edit().putString(
                "workspace_ids_array",
                workspacesaArray.toString()
            ).apply()


        // delete all the data of this workspace apart from the user and workspace details
        removeTableDataBasedonWorspace(jsonObject.optString("workspace_id").trim())
    }
}
