package com.torviro.troopmessenger

import android.app.Application
import android.content.SharedPreferences
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.MessengerDataBase
import com.torviro.troopmessenger.dataBase.User
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {
    lateinit var locale: Locale
    companion object {
        private var WORKSPACE_ID: String = ""
        lateinit var dataBase: MessengerDataBase
        lateinit var sharedPreferences: SharedPreferences
    }

    @Throws(ParseException::class)
    private fun syncContacts() {
        // Sync date: pending sync time, else the last user sync time, else today's date
        var syncTime: String? = sharedPreferences.getString("sync_contacts_by_time", "")
        // A stored literal "null" is treated the same as an empty or missing value, so the code
        // falls back to the last user sync time and then to today's date.
        if (syncTime == null || syncTime.trim() == "null" || syncTime.trim().isEmpty()) {
            syncTime=dataBase.userDAO.theLastSyncTime
            if (syncTime == null || syncTime.trim() == "null" || syncTime.trim().isEmpty())
            {
                // When nothing has been synced yet, today's date in the device time zone is
                // converted by Helper.localDateToIndiaDate before it is sent.
                val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis())
                syncTime = Helper.localDateToIndiaDate(today)
            }else
            {
                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
                // Both stored values must match "yyyy-MM-dd HH:mm:ss". Anything else throws
                // ParseException out of syncContacts before a request is made.
                var createdAt=simpleDateFormat.parse(syncTime)
                // Only the date part is sent, so a whole day of changes is fetched again on each
                // sync.
                syncTime = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(createdAt)
            }
        }else
        {
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            var createdAt=simpleDateFormat.parse(syncTime)
            syncTime = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(createdAt)
        }
        // Spaces are removed from the workspace_ids string before it is sent.
        val api: Call<String> = SocketPathApiRetroftCient.getInstance()
            .syncContacts(sharedPreferences.getString("workspace_ids", "")!!.replace(" ", ""), syncTime!!, 0, 3)
        api.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    val strres = response.body()!!
                    val map = JSONObject(strres)
                    val locale=Locale.getDefault()
                    // "SSSSSS" pads the millisecond count to six digits rather than giving
                    // microseconds, so 450 ms is written as "000450".
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",locale)
                    val cal: Calendar = Calendar.getInstance()
                    val created_at = cal.getTime()
                    val istDate = sdf.format(created_at)
                    // This one timestamp is shared by every user, group and member row written for
                    // this response, so rows from one sync all carry the same created_at and
                    // updated_at.
                    val createdAtTime = Helper.localTimeToIndiaTime(istDate)!!
                    try {
                        if (map.optBoolean("success")) {
                            // The pending sync time is cleared as soon as the server reports
                            // success, before any rows are written. A later failure on the worker
                            // thread does not restore it.
                            sharedPreferences.edit().putString("sync_contacts_by_time", "")
                                .apply()
                            val responseObject = map.optJSONObject("data")
                            val usersArray = responseObject.optJSONArray("users")
                            val groupsArray = responseObject.optJSONArray("groups")
                            val groupMembersArray = responseObject.optJSONArray("group_members")
                            val application = this@MessengerApplication
                            // The parsed arrays are handed to a new thread so the database calls
                            // and the later message sync do not run on the Retrofit callback's
                            // thread.
                            Thread {
                                val contactArrayList: ArrayList<User> = arrayListOf<User>()
                                val groupsArrayList: ArrayList<Group> = arrayListOf<Group>()
                                val groupMembersArrayList: ArrayList<GroupMembers> =
                                    arrayListOf<GroupMembers>()
                                try {
                                    if (usersArray != null && usersArray.length() > 0) {
                                        for (i in 0 until usersArray.length()) {
                                            val userObject = usersArray.optJSONObject(i)
                                            val contacts = User()
                                            contacts.workspace_id = userObject.optString("workspace_id").trim()
                                            contacts.name = userObject.optString("entity_name")
                                            contacts.email = userObject.optString("email")
                                            contacts.user_id = userObject.optLong("entity_id")
                                            contacts.user_avatar = userObject.optString("entity_avatar")
                                            contacts.mobile = userObject.optString("mobile")
                                            contacts.designation_id =
                                                userObject.optString("designation_id")
                                            contacts.designation_name =
                                                userObject.optString("designation_name")
                                            contacts.user_status = userObject.optInt("user_status")
                                            contacts.user_role = userObject.optInt("user_role")
                                            contacts._orange_member = userObject.optInt("is_orange_member")
                                            contacts._muted = userObject.optInt("is_muted")
                                            contacts.user_label = userObject.optString("user_label")
                                            contacts._favourite = userObject.optInt("is_favourite")
                                            contacts.created_at = createdAtTime
                                            contacts.updated_at = createdAtTime
                                            var cmp = userObject.optJSONObject("company")
                                            contacts.company = cmp.optString("name")
                                            contacts.company_city = cmp.optString("city")
                                            if (dataBase.userDAO.checkUserExists(
                                                    userObject.optString("entity_id"),
                                                    userObject.optString("workspace_id").trim()
                                                ) <= 0
                                            ) {
                                                contactArrayList.add(contacts)
                                            } else {
                                                // For a user already stored, the local unread,
                                                // respond-later and read-receipt counts and the row
                                                // ID are copied from the stored row. The new object
                                                // is not written with default values for them.
                                                val get_unread_by_user =
                                                    dataBase.userDAO.getTheUser(
                                                        userObject.optString("workspace_id").trim(),
                                                        userObject.optString("entity_id")
                                                    )
                                                contacts.unread_count = get_unread_by_user.unread_count
                                                contacts.repondlater_count =
                                                    get_unread_by_user.repondlater_count
                                                contacts.readreceipt_count =
                                                    get_unread_by_user.readreceipt_count
                                                contacts.ID = get_unread_by_user.ID
                                                contactArrayList.add(contacts)
                                                // The sender avatar in stored notifications is
                                                // refreshed only for users that already existed.
                                                dataBase.notifyDAO.updateSenderAvatar(
                                                    userObject.optString("entity_avatar"),
                                                    userObject.optString("entity_id"),
                                                    userObject.optString("workspace_id").trim()
                                                )
                                            }
                                        }
                                        // Users are written in one batch after the loop, and only
                                        // when at least one was read.
                                        if (contactArrayList.size > 0) {
                                            dataBase.userDAO.insertAllUsers(contactArrayList)
                                        }
                                    }
                                    if (groupsArray != null && groupsArray.length() > 0) {
                                        for (i in 0 until groupsArray.length()) {
                                            val groupObject = groupsArray.optJSONObject(i)
                                            val group_data = Group()
                                            group_data.group_id = groupObject.optLong("group_id")
                                            group_data.group_name = groupObject.optString("group_name")
                                            group_data.group_description =
                                                groupObject.optString("group_description")
                                            group_data.group_avatar =
                                                groupObject.optString("group_avatar")
                                            group_data.created_by = groupObject.optLong("created_by")
                                            group_data.created_at =
                                                groupObject.optString("created_at")
                                            group_data.updated_at = createdAtTime
                                            group_data.workspace_id = groupObject.optString("workspace_id").trim()
                                            group_data._orange_group = groupObject.optInt("is_orange_group")
                                            group_data._muted = groupObject.optInt("is_muted")
                                            group_data._favourite = groupObject.optInt("is_favourite")
                                            group_data.group_type = groupObject.optInt("group_type")
                                            group_data._active = groupObject.optInt("is_active")
                                            if (dataBase.groupDAO.checkGroupExists(
                                                    groupObject.optLong(
                                                        "group_id"
                                                    ),
                                                    groupObject.optString("workspace_id").trim()
                                                ) <= 0
                                            ) {
                                                groupsArrayList.add(group_data)
                                            } else {
                                                // An existing group that comes back inactive is
                                                // deleted along with its members and is not
                                                // re-added. A group not yet stored is added whatever
                                                // its is_active value.
                                                if (groupObject.optInt("is_active") == 0) {
                                                    dataBase.groupDAO.deleteTheGroup(
                                                        groupObject.optString("group_id"),
                                                        groupObject.optString("workspace_id").trim()
                                                    )
                                                    dataBase.groupMemberDAO.deleteGroupMembers(
                                                        groupObject.optString("group_id"),
                                                        groupObject.optString("workspace_id").trim()
                                                    )
                                                } else {
                                                    // As with users, the stored counts and row ID are
                                                    // carried over so the update keeps them.
                                                    val get_unread_by_group = dataBase.groupDAO.getTheGroup(
                                                        groupObject.optString("workspace_id")
                                                            .trim(),
                                                        groupObject.optString("group_id")
                                                    )
                                                    group_data.unread_count =
                                                        get_unread_by_group.unread_count
                                                    group_data.repondlater_count =
                                                        get_unread_by_group.repondlater_count
                                                    group_data.readreceipt_count =
                                                        get_unread_by_group.readreceipt_count
                                                    group_data.ID = get_unread_by_group.ID
                                                    groupsArrayList.add(group_data)
                                                }
                                            }
                                        }
                                        if (groupsArrayList.size > 0) {
                                            dataBase.groupDAO.insertAllData(groupsArrayList)
                                        }
                                    }
                                    if (groupMembersArray != null && groupMembersArray.length() > 0) {
                                        for (i in 0 until groupMembersArray.length()) {
                                            val groupmember_data = GroupMembers()
                                            groupmember_data.group_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optLong("group_id")
                                            groupmember_data.user_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optLong("user_id")
                                            groupmember_data.user_status =
                                                groupMembersArray.optJSONObject(i)
                                                    .optInt("user_status")
                                            groupmember_data.user_role =
                                                groupMembersArray.optJSONObject(i)
                                                    .optInt("user_role")
                                            groupmember_data.workspace_id =
                                                groupMembersArray.optJSONObject(i)
                                                    .optString("workspace_id").trim()
                                            // Server timestamps are used only when created_at is
                                            // present. Otherwise both fields take this sync's
                                            // time, even if the server sent updated_at alone.
                                            if (groupMembersArray.optJSONObject(i)
                                                    .has("created_at")
                                            ) {
                                                groupmember_data.created_at =
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("created_at")
                                                groupmember_data.updated_at =
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("updated_at")
                                            } else {
                                                groupmember_data.created_at = createdAtTime
                                                groupmember_data.updated_at = createdAtTime
                                            }
                                            // Both branches queue the member. The only difference
                                            // is that an existing member keeps its stored row ID.
                                            if (dataBase.groupMemberDAO.checkGroupUserExists(
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("group_id"),
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("user_id"),
                                                    groupMembersArray.optJSONObject(i)
                                                        .optString("workspace_id").trim()
                                                ) > 0
                                            ) {
                                                val get_the_group_member_data =
                                                    dataBase.groupMemberDAO.getTheGroupMemberData(
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("user_id"),
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("workspace_id")
                                                            .trim(),
                                                        groupMembersArray.optJSONObject(i)
                                                            .optString("group_id")
                                                    )
                                                groupmember_data.ID =
                                                    get_the_group_member_data.ID
                                                groupMembersArrayList.add(groupmember_data)
                                            } else {
                                                groupMembersArrayList.add(groupmember_data)
                                            }
                                        }
                                        if (groupMembersArrayList.size > 0) {
                                            dataBase.groupMemberDAO.insertAllData(
                                                groupMembersArrayList
                                            )
                                        }
                                    }
                                    // The conversation handler is notified only after users,
                                    // groups and members are all written. If no handler is
                                    // registered, nothing is sent.
                                    HandlerHolder.conversationHandler?.obtainMessage(
                                        1137
                                    )?.sendToTarget()
                                    // Message sync starts only after contacts and groups are
                                    // stored, and it runs on this same worker thread.
                                    application.syncMessages()
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }.start()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    } catch (e: OutOfMemoryError) {

                    }
                }
            }

            // A failed request changes nothing, so the pending sync time stays set and the next
            // call asks for the same date again.
            override fun onFailure(call: Call<String?>, t: Throwable) {}
        })
    }


    private fun emitOfflineActivities() {
        Helper.emitUnreadMessageTOServer(this)
        Helper.emitOfflineReadReceiptMessageStatus(this)
        Helper.emitOfflineDeleteMessages(this)
        Helper.emitUnreadNotifyMessageTOServer(this)
    }

    /**
     * workspace_ids_array must hold JSON array text. An empty or missing value makes the JSONArray
     * constructor throw JSONException, and nothing is emitted.
     */
    fun emituserAvailableStatus() {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", WORKSPACE_ID)
        jsonObject.put("token", sharedPreferences.getString("multidency_token", ""))
        jsonObject.put(
            "workspaces",
            JSONArray(sharedPreferences.getString("workspace_ids_array", "")!!.replace(" ", ""))
        )
        SocketClass.emitSocet("get_new_users_available_status", jsonObject)
    }

    /**
     * Applies one group change from the server. It updates or inserts the group row, then either
     * removes the group and its members when inactive, or writes each listed member.
     */
    private fun groupUpdated(
        groupObject: JSONObject,
        workspace_id: String,
        workspaceUserid: String
    ) {
        // This try covers only creating and starting the thread. Exceptions thrown inside the
        // thread are not caught here.
        try {
            Thread {
                val group_data = Group()
                group_data.group_id = groupObject.optLong("group_id")
                group_data.group_name = groupObject.optString("group_name")
                group_data.group_description = groupObject.optString("group_description")
                group_data.group_avatar = groupObject.optString("group_avatar")
                group_data.created_by = groupObject.optLong("created_by")
                group_data.created_at = groupObject.optString("created_at")
                // The group's updated_at arrives in UTC and is stored after conversion by
                // Helper.utcTimeToIST. Members without their own created_at also get this
                // converted value.
                val createdAtTime = Helper.utcTimeToIST(groupObject.optString("updated_at"))
                group_data.updated_at = createdAtTime
                group_data.workspace_id = groupObject.optString("workspace_id").trim()
                group_data._orange_group = groupObject.optInt("is_orange_group")
                group_data._muted = groupObject.optInt("is_muted")
                group_data._favourite = groupObject.optInt("is_favourite")
                group_data.group_type = groupObject.optInt("group_type")
                group_data._active = groupObject.optInt("is_active")
                if (dataBase.groupDAO.checkGroupExists(
                        groupObject.optLong("group_id"),
                        groupObject.optString("workspace_id").trim()
                    ) > 0
                ) {
                    dataBase.groupDAO.updateTheTitleandAvatar(
                        groupObject.optString("group_name"),
                        groupObject.optString("group_description"),
                        groupObject.optString("group_avatar"),
                        groupObject.optLong("group_id"),
                        workspace_id.trim(), createdAtTime,
                        groupObject.optInt("is_muted"),
                        groupObject.optInt("is_orange_group"),
                        groupObject.optInt("is_active"),
                        groupObject.optInt("is_favourite"),
                        groupObject.optInt("group_type")
                    )
                } else {
                    dataBase.groupDAO.insertTheData(group_data)
                }
                // Deletion runs after the update or insert, so a group that arrives inactive is
                // first written and then removed in the same pass.
                if (groupObject.optInt("is_active") == 0) {
                    dataBase.groupDAO.deleteTheGroup(
                        groupObject.optString("group_id"),
                        groupObject.optString("workspace_id").trim()
                    )
                    dataBase.groupMemberDAO.deleteGroupMembers(
                        groupObject.optString("group_id"),
                        groupObject.optString("workspace_id").trim()
                    )
                } else {
                    // When the group is active, members are written one row at a time as they are
                    // read rather than in a batch. Members not in this list are left untouched.
                    val jsonArrayNEW = groupObject.optJSONArray("members")
                    for (i in 0 until jsonArrayNEW.length()) {
                        val groupmember_data = GroupMembers()
                        groupmember_data.group_id = jsonArrayNEW.optJSONObject(i).optLong("group_id")
                        groupmember_data.user_id = jsonArrayNEW.optJSONObject(i).optLong("user_id")
                        groupmember_data.user_status = jsonArrayNEW.optJSONObject(i).optInt("user_status")
                        groupmember_data.user_role = jsonArrayNEW.optJSONObject(i).optInt("user_role")
                        groupmember_data.workspace_id = jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim()
                        if(jsonArrayNEW.optJSONObject(i).has("created_at")){
                            groupmember_data.created_at = jsonArrayNEW.optJSONObject(i).optString("created_at")
                            groupmember_data.updated_at = jsonArrayNEW.optJSONObject(i).optString("updated_at")
                        }else{
                            groupmember_data.created_at = createdAtTime
                            groupmember_data.updated_at = createdAtTime
                        }
                        // An existing member keeps its stored row ID. A member not yet stored is
                        // inserted with a default ID.
                        if(dataBase.groupMemberDAO.checkGroupUserExists(jsonArrayNEW.optJSONObject(i).optString("group_id"), jsonArrayNEW.optJSONObject(i).optString("user_id"), jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim()) > 0){
                            val get_the_group_member_data : GroupMembers = dataBase.groupMemberDAO.getTheGroupMemberData(
                                jsonArrayNEW.optJSONObject(i).optString("user_id"),
                                jsonArrayNEW.optJSONObject(i).optString("workspace_id").trim(),
                                jsonArrayNEW.optJSONObject(i).optString("group_id")
                            )
                            groupmember_data.ID = get_the_group_member_data.ID
                            dataBase.groupMemberDAO.insertTheData(groupmember_data)
                        }else {
                            dataBase.groupMemberDAO.insertTheData(groupmember_data)
                        }
                    }
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
