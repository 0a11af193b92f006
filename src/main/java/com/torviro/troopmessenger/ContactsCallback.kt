/*
 * Turns a contacts response into stored users, groups and group members. On a successful response,
 * the callback parses the body as JSON. It continues only when the "success" flag is true and the
 * "data" array is non-empty. It then starts a background thread that sorts each array entry by its
 * entity_type and builds rows from it. Users and groups are bulk-inserted at the end, while each
 * group's members are inserted as that group is read. One timestamp is computed before the thread
 * starts and is shared by every row built from the same response.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.User
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ContactsCallback : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {

        if (response.isSuccessful) {

            // SimpleDateFormat reads "S" as milliseconds and zero-pads it to the pattern's width,
            // so 45 ms formats as "000045".
            val DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss.SSSSSS"

            val sdf = SimpleDateFormat(DATE_FORMAT_NOW, Locale.getDefault())

            val cal = Calendar.getInstance()

            // The current local time is formatted once per response, not once per entry.
            val created_at_time = sdf.format(cal.time)

            // This converted stamp is captured by the thread below, so every row from one response
            // carries the same updated_at value.
            val indian_time = Helper.localTimeToIndiaTime(created_at_time)!!

            val responseString = response.body()!!

            val responseObject = JSONObject(responseString)

            // optBoolean yields false when the key is absent, so a body without "success" is
            // ignored.
            if (responseObject.optBoolean("success")) {

                val array = responseObject.optJSONArray("data")

                if (array != null) {

                    // An empty array starts no thread and writes nothing.
                    if (array.length() > 0) {

                        // All parsing into rows and all DAO writes happen on this new thread, not
                        // on the callback's thread.
                        Thread(Runnable {

                            val users = ArrayList<User>()

                            val groups = ArrayList<Group>()

                            // Entries whose entity_type is neither 1 nor 2 match no branch and are
                            // skipped, and a missing type reads as 0.
                            for (i in 0 until array.length()) {

                                val dataObject = array.optJSONObject(i)

                                if (dataObject.optInt("entity_type") == 1) { //User

                                    val user = User()

                                    // The workspace id is trimmed here and again for groups and
                                    // members, matching the trimmed id GroupDataCallback uses when
                                    // checking whether a group exists.
                                    user.workspace_id =
                                        dataObject.optString("workspace_id").trim()
                                    user.name = dataObject.optString("entity_name")
                                    user.email =
                                        dataObject.optString("email")
                                    // optLong yields 0 when "entity_id" is missing.
                                    user.user_id = dataObject.optLong("entity_id")
                                    user.user_avatar =
                                        dataObject.optString("entity_avatar")
                                    user.mobile = dataObject.optString("mobile")
                                    user.designation_id =
                                        dataObject.optString("designation_id")
                                    user.designation_name =
                                        dataObject.optString("designation_name")
                                    user.user_status = dataObject.optInt("user_status")
                                    user.user_role = dataObject.optInt("user_role")
                                    user.is_orange_member = dataObject.optInt("is_orange_member")
                                    user.is_muted = dataObject.optInt("is_muted")

                                    user.user_label =
                                        dataObject.optString("user_label")

                                    user.is_favourite =
                                        dataObject.optInt("is_favourite")

                                    // A missing "company" object gives null, which the elvis
                                    // operator turns into an empty string.
                                    user.company =
                                        dataObject.optJSONObject("company")
                                            ?.optString("name") ?: ""

                                    user.company_city =
                                        dataObject.optJSONObject("company")
                                            ?.optString("city") ?: ""

                                    // Both user timestamps come from the local stamp, unlike
                                    // groups, whose created_at is taken from the payload.
                                    user.updated_at = indian_time

                                    user.created_at = indian_time


                                    users.add(user)

                                } else if (dataObject.optInt("entity_type") == 2) { //Group

                                    val group = Group()

                                    group.group_id = dataObject.optLong("entity_id")
                                    group.group_name =
                                        dataObject.optString("entity_name")
                                    group.group_description =
                                        dataObject.optString("group_description")
                                    group.group_avatar =
                                        dataObject.optString("entity_avatar")
                                    group.created_by = dataObject.optLong("created_by")
                                    // created_at comes from the server, while updated_at on the
                                    // next line is the shared local stamp.
                                    group.created_at = dataObject.optString("created_at")
                                    group.updated_at = indian_time
                                    // Every group read from this response is marked active,
                                    // whatever the payload says.
                                    group.is_active = 1
                                    group.workspace_id =
                                        dataObject.optString("workspace_id").trim()
                                    group.is_orange_group =
                                        dataObject.optInt("is_orange_group")
                                    group.is_muted = dataObject.optInt("is_muted")

                                    group.is_favourite =
                                        dataObject.optInt("is_favourite")

                                    group.group_type = dataObject.optInt("group_type")

                                    val groupMembers =
                                        dataObject.optJSONArray("group_members")

                                    val members = ArrayList<GroupMembers>()

                                    // A null or empty member array leaves members empty, and the
                                    // insert below still runs with that empty list.
                                    if (groupMembers != null && groupMembers.length() > 0) {

                                        for (j in 0 until groupMembers.length()) {
                                            val member = GroupMembers()
                                            // group_id, workspace_id and created_at are copied
                                            // from the parent group entry; only id, status, role
                                            // and colour come from each member object.
                                            member.group_id =
                                                dataObject.optLong("entity_id")
                                            member.user_id =
                                                groupMembers.optJSONObject(j)
                                                    .optLong("member_id")
                                            member.user_status =
                                                groupMembers.optJSONObject(j)
                                                    .optInt("member_status")
                                            member.user_role =
                                                groupMembers.optJSONObject(j)
                                                    .optInt("member_role")
                                            member.member_color =
                                                groupMembers.optJSONObject(j)
                                                    .optString("member_color")
                                            member.workspace_id =
                                                dataObject.optString("workspace_id").trim()
                                            member.created_at =
                                                dataObject.optString("created_at")
                                            member.updated_at = indian_time

                                            members.add(member)
                                        }
                                    }

                                    // Member rows are written during the loop, one batch per
                                    // group, so they are stored before any group row, which is
                                    // written after the loop.
                                    MessengerApplication.dataBase.getGroupMemberDAO().insertAllData(members)

                                    groups.add(group)
                                }
                            }

                            // The DAO call is skipped when no user entries were found.
                            if (users.size > 0) {
                                MessengerApplication.dataBase.getUserDAO().insertAllUsers(users)
                            }

                            if (groups.size > 0) {
                                MessengerApplication.dataBase.getGroupDAO().insertAllData(groups)
                            }


                        }).start()
                    }
                }
            }
        }
    }

    /**
     * Failed calls are ignored, with no retry and no notification.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

    }
}
