/*
 * Handles a response for one group. When the response succeeds with a true "success" flag, it
 * reads "group_data" and launches a GlobalScope coroutine. The coroutine adds the group if the DAO
 * reports no match for the trimmed workspace id, and otherwise updates its members. The workspace
 * user id and timestamp passed to the constructor are forwarded unchanged.
 */
package com.torviro.troopmessenger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GroupDataCallback(private val workspace_id:String, private val messengerApplication:MessengerApplication, private val workspaceUserid : String, private val created_at_time : String?) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {

        if (response.isSuccessful) {

            val responseString = response.body()!!

            val responseObject = JSONObject(responseString)

            if (responseObject.optBoolean("success")) {

                val group_data = responseObject.optJSONObject("group_data")

                GlobalScope.launch {
                    // A count of zero or less means the group is absent, so it is added; any
                    // positive count leads to updating the members.
                    if (MessengerApplication.dataBase.getGroupDAO().checkGroupExists(group_data.optLong("group_id"), workspace_id.trim()) <= 0) {
                        messengerApplication.addNewGroupToDB(group_data, workspace_id.trim(), workspaceUserid, created_at_time!!)
                    } else {
                        messengerApplication.updateGroupMembers(group_data, workspace_id.trim(), workspaceUserid, created_at_time!!)
                    }
                }



            }

        }

    }

    /**
     * Failed calls are ignored.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

    }
}
