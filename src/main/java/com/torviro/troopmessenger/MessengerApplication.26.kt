package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helpers.Connectivity
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Trumpet.TrumpetActivity
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.Model.History
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        lateinit var context: Context
        private var WORKSPACE_USERID: String = ""
        private var WORKSPACE_ID: String = ""
        /**
         * Trumpet messages shared by every workspace, newest at index 0; each entry carries its
         * workspace id, so lookups that remove or edit must match both message id and workspace.
         */
        private var messageList: java.util.ArrayList<History> = ArrayList()

        private var permissionObject: JSONObject = JSONObject()
        private var ATTACHMENT_DOWNLOAD_URL = ""
    }

    /**
     * Type 3 removes every entry whose id is in the "message_id" array; type 4 removes the first
     * entry matching original_message.message_id; type 5 edits text, type and edited_at of the
     * first match in place. Other types do nothing. Types 3 and 4 require a non-null
     * messageObject.
     */
    fun updateTheTrumpetMessage(type: Int, messageObject: JSONObject?, workspace_id: String) {
        when (type) {
            3 -> {
                var dataObject = messageObject!!
                var trumpetId = dataObject.optJSONArray("message_id")
                if (trumpetId != null && trumpetId!!.length() > 0) {

                    // The same index can be collected more than once if the array repeats an id,
                    // hence distinct() before removing.
                    if (trumpetId!!.length() > 0 && messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        var vlaue: ArrayList<Int> = ArrayList()
                        for (l in 0 until trumpetId!!.length()) {
                            for (j in 0 until messageList.size) {
                                if (messageList.get(j).messageId.equals(trumpetId!!.opt(l).toString()) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                    vlaue.add(j)
                                }
                            }
                        }
                        if (vlaue.isNotEmpty() && vlaue.size > 0) {
                            // remove from the highest index down so earlier removals don't shift the later ones
                            for (index in vlaue.distinct().sortedDescending()) {
                                messageList.removeAt(index)
                            }
                        }
                    }
                }
            }
            4 -> {
                var dataObject = messageObject!!.optJSONObject("original_message")
                if (dataObject != null && dataObject.has("message_id")) {
                    if (dataObject.has("message_id") && messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        for (j in 0 until messageList.size) {
                            if (messageList.get(j).getMessageId().equals(dataObject.optString("message_id")) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                // Stop after the first removal: indices past this point have
                                // shifted, and continuing would skip an entry or run past the end.
                                messageList.removeAt(j)
                                break
                            }
                        }
                    }
                }
            }
            5 -> {
                var dataObject = messageObject
                if (dataObject != null && dataObject.has("message_id")) {
                    if (messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
                        for (j in 0 until messageList.size) {
                            if (messageList.get(j).messageId.equals(dataObject.optString("message_id")) && messageList.get(j).getWorkspaceId() == workspace_id) {
                                messageList.get(j).message = dataObject.optString("message")
                                messageList.get(j).messageType = dataObject.optInt("message_type")
                                messageList.get(j).edited_at = dataObject.optString("edited_at")
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only unread trumpet messages from someone else raise the trumpet view; status 0 is ignored
     * entirely.
     */
    private fun checkTrumpetMessage(messages: Messenger, workspace_id: String, workspace_userid: String, messageObject: JSONObject) {
        try {
            if (messages.status != 0) {
                if (messages.is_trumpet == 1) {

                    if (messages.is_read == 0 && messages.sender_id.toString() != workspace_userid) {
                        // Added at the front only once; a repeat still re-raises the view below.
                        var isMessageAlreadyExists = checkMessageAlreadyExists(messages.message_id.toString())
                        if (!isMessageAlreadyExists) {
                            var history = Helper.getTrumpetMesssage(messages.message_id.toString(), workspace_id, workspace_userid)
                            if (history != null) {
                                messageList.add(0, history)
                            }
                        }

                        if (HandlerHolder.trumpetService == null) {
                            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                            // required or Android refuses to start it.
                            val intent = Intent(applicationContext, TrumpetActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    val intent = Intent(context, TrumpetActivity.ShowForgroundService::class.java)
                                    startForegroundService(intent)
                                }
                                TrumpetActivity.CreateFullScreenNotification(applicationContext, messageObject)
                            } else {
                                if (!Helper.isActivityRunning(TrumpetActivity::class.java, applicationContext)) {
                                    val intent = Intent(applicationContext, TrumpetActivity::class.java)
                                    intent.putExtra("message", messageObject.toString())
                                    startActivity(intent)
                                }
                            }
                        } else{
                            if(HandlerHolder.trumpetService != null) {
                                if (!TrumpetActivity.isTrumpetViewShowing) {
                                    // Message 8 is sent only when the view is hidden; the payload
                                    // (message 0) follows 1000 ms later on its own thread so this
                                    // caller is not blocked by the sleep.
                                    HandlerHolder.trumpetService.obtainMessage(8).sendToTarget()
                                }
                                Thread {
                                    try {
                                        Thread.sleep(1000)
                                        HandlerHolder.trumpetService.obtainMessage(0, messageObject).sendToTarget()
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }.start()
                            }
                        }
                    }
                } else {
                    // Reply sent by this user: the original message is put back as a JSON object,
                    // then removed from the trumpet list through the service handler (message 4)
                    // when it runs, or directly otherwise.
                    if (messages.is_reply == 1 && messages.sender_id.toString() == workspace_userid && messageObject.has("original_message") || messageObject.has("orizinal_message")) {
                        var original_message = JSONObject()
                        try {
                            // original_message may arrive as a JSON string or as an object; parse
                            // the string form first and fall back to the object form if parsing
                            // throws.
                            original_message = Helper.stringToJsonObject(messageObject.optString("original_message")!!)!!
                        } catch (ex: Exception) {
                            original_message = messageObject.optJSONObject("original_message")
                            var exceyption = ex.message
                        }
                        // Stored back as an object because case 4 of updateTheTrumpetMessage reads
                        // it with optJSONObject.
                        messageObject.put("original_message", original_message)
                        if (HandlerHolder.trumpetService != null) {
                            HandlerHolder.trumpetService.obtainMessage(4, messageObject).sendToTarget()
                        } else {
                            updateTheTrumpetMessage(4, messageObject, workspace_id)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    /**
     * Matches on message id alone, across all workspaces; an empty list gives false.
     */
    fun checkMessageAlreadyExists(message_id: String): Boolean {
        var isMessageExists = false
        if (messageList != null && !messageList.isNullOrEmpty() && messageList!!.size > 0) {
            for (j in 0 until messageList.size) {
                if (messageList.get(j).messageId.equals(message_id)) {
                    isMessageExists = true
                    break
                }
            }
        }
        return isMessageExists
    }

    internal fun autoDownloadTheFiles(ids: List<Long>, message_type: Int, workspace_id: String, attchment: String?, messageStaus: Int, sender_name: String?, message_id: Long) {

        // No storage permission means no automatic download of any kind.
        if (!Utils.checkStoragePermissions(applicationContext)) {
            return
        }
        // Each setting: 0 or missing = off, 1 = only on mobile data, 2 = only on Wi-Fi, 3 = any
        // connection.
        var imageDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("image_download_network_status", 0)
        var videoDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("video_download_network_status", 0)
        var docsDownloadSettings = MessengerApplication.getSharedPreferences()!!.getInt("docs_download_network_status", 0)
        // Role comes from the stored WORKSPACE_ID and WORKSPACE_USERID, not the workspace_id
        // argument. Orange members get role 4; a stored role of 4 is remapped to 5, so 4 only ever
        // means orange member.
        var chat_status = MessengerApplication.getDataBase()!!.getWorkspaceDAO().isOrangeMember(WORKSPACE_ID)
        var user_role = 0
        if (chat_status != 1) {
            user_role = MessengerApplication.getDataBase()!!.getUserDAO().getTheUserRole(WORKSPACE_USERID, WORKSPACE_ID)
            if (user_role == 4) {
                user_role = 5
            }
        } else {
            user_role = 4
        }
        // file icon path: images - 1, videos - 2, anything else counts as docs
        var isShouldAutoDownload: Boolean = false
        // Type 26 and status 3 download regardless of the network settings and of the workspace
        // permission check.
        if (message_type == 26) {
            isShouldAutoDownload = true
        } else {
            if (messageStaus == 3) {
                isShouldAutoDownload = true
            } else {
                if (imageDownloadSettings != 0 || videoDownloadSettings != 0 || docsDownloadSettings != 0) {
                    var fileFormat = FileFormatHelper.getInstance().getFileIconPath(attchment);

                    // A workspace with no entry in permissionObject is unrestricted; with an
                    // entry, download must be allowed for this role, message type and file kind,
                    // or the method returns.
                    if (MessengerApplication.permissionObject != null
                            && MessengerApplication.permissionObject.has(workspace_id)
                            && !(MessengerApplication.permissionObject.has(workspace_id) && Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(workspace_id), user_role.toString(), message_type, fileFormat, "download"))) {
                        return
                    }
                    when (fileFormat) {
                        1 -> {
                            if (imageDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (imageDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (imageDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                        2 -> {
                            if (videoDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (videoDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (videoDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                        else -> {
                            if (docsDownloadSettings == 1) {
                                isShouldAutoDownload = Connectivity.isConnectedMobile(applicationContext)
                            } else if (docsDownloadSettings == 2) {
                                isShouldAutoDownload = Connectivity.isConnectedWifi(applicationContext)
                            } else if (docsDownloadSettings == 3) {
                                isShouldAutoDownload = true
                            }
                        }
                    }
                }
            }
        }

        if (isShouldAutoDownload) {
            // This path requires non-null sender_name and attchment; the URL is
            // ATTACHMENT_DOWNLOAD_URL followed by the attachment.
            if (Build.VERSION.SDK_INT == 29 || message_type == 26) {
                val fileDownload = FileDownload(context, message_id, workspace_id, sender_name!!, attchment!!)
                fileDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOf(ATTACHMENT_DOWNLOAD_URL + attchment))
            } else {
                if (!Helper.isMyServiceRunning(DownloadService::class.java, context)) {
                    val intent = Intent(context, DownloadService::class.java)
                    // ids must be an ArrayList at runtime, or the cast throws.
                    intent.putExtra("ids", ids as ArrayList<*> as Serializable)
                    context.startService(intent)
                } else if (HandlerHolder.downloadService != null) {
                    var idsObject = JSONObject()
                    idsObject.put("ids", ids.toString())
                    HandlerHolder.downloadService.obtainMessage(1, idsObject).sendToTarget()
                }
            }
        }
    }

    private fun updateTheMessage(messageObject: JSONObject, workspace_id: String, workspace_userid: String) {
        // GlobalScope, so the update is not cancelled with any screen; it runs for as long as the
        // process lives.
        GlobalScope.launch {
            updateTheMessageCoroutine(messageObject, workspace_id, workspace_userid, this@MessengerApplication)
        }
    }

    private fun getGroupData(workspace_id: String, torviroId: String, group_id: Int, created_at_time: String) {
        SocketPathApiRetroftCient.getInstance()!!.getTheGroupData(torviroId, group_id, workspace_id, 0, 3).enqueue(GetGroupDataCallback(workspace_id, this, torviroId, created_at_time))
    }

    /**
     * "members" must be present, or length() throws. Each member reads user_* keys first and falls
     * back to member_*; when both are absent the GroupMembers default is kept.
     */
    internal fun updateGroupMembers(dataObject: JSONObject?, workspace_id: String, torviroId: String, created_at_time: String) {
        var teammembers: JSONArray = dataObject!!.optJSONArray("members")
        var members: ArrayList<GroupMembers> = ArrayList()
        if (teammembers.length() > 0) {
            for (i in 0 until teammembers.length()) {
                var grpMembers: GroupMembers = GroupMembers()
                grpMembers.group_id = dataObject.optLong("group_id")
                if (teammembers.optJSONObject(i).has("user_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("user_id")
                } else if (teammembers.optJSONObject(i).has("member_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("member_id")
                }

                if (teammembers.optJSONObject(i).has("user_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("user_status")
                } else if (teammembers.optJSONObject(i).has("member_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("member_status")
                }

                if (teammembers.optJSONObject(i).has("user_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("user_role")
                } else if (teammembers.optJSONObject(i).has("member_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("member_role")
                }

                grpMembers.member_color = teammembers.optJSONObject(i).optString("member_color")
                grpMembers.workspace_id = workspace_id.trim()
                grpMembers.created_at = dataObject.optString("created_at")
                grpMembers.updated_at = created_at_time
                members.add(grpMembers)
            }
        }
        // Members are replaced wholesale: delete then insert, so an empty "members" array leaves
        // the group with no members.
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().deleteGroupMembers(dataObject.optString("group_id"), workspace_id)
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().insertAllData(members)

        // The group must already be stored; its row is overwritten from the payload with
        // updated_at taken from created_at_time and is_active forced to 1.
        var group: Group = MessengerApplication.getDataBase()!!.getGroupDAO().getTheGroup(workspace_id, dataObject.optString("group_id"))
        group.group_id = dataObject.optLong("group_id")
        group.group_name = dataObject.optString("group_name")
        group.group_description = dataObject.optString("group_description")
        group.group_avatar = dataObject.optString("group_avatar")
        group.created_by = dataObject.optLong("created_by")
        group.created_at = dataObject.optString("created_at")
        group.updated_at = created_at_time
        group.is_active = 1
        group.workspace_id = workspace_id.trim()
        group.is_orange_group = dataObject.optInt("is_orange_group")
        group.is_muted = dataObject.optInt("is_muted")
        group.is_favourite = dataObject.optInt("is_favourite")
        group.group_type = dataObject.optInt("group_type")

        MessengerApplication.getDataBase()!!.getGroupDAO().update(group)
    }

    /**
     * Same member handling as updateGroupMembers, but the group row is inserted as new rather than
     * updated.
     */
    internal fun addNewGroupToDB(dataObject: JSONObject?, workspace_id: String, torviroId: String, created_at_time: String) {
        var teammembers: JSONArray = dataObject!!.optJSONArray("members")
        var members: ArrayList<GroupMembers> = ArrayList()
        if (teammembers.length() > 0) {
            for (i in 0 until teammembers.length()) {
                var grpMembers: GroupMembers = GroupMembers()
                grpMembers.group_id = dataObject.optLong("group_id")
                if (teammembers.optJSONObject(i).has("user_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("user_id")
                } else if (teammembers.optJSONObject(i).has("member_id")) {
                    grpMembers.user_id = teammembers.optJSONObject(i).optLong("member_id")
                }

                if (teammembers.optJSONObject(i).has("user_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("user_status")
                } else if (teammembers.optJSONObject(i).has("member_status")) {
                    grpMembers.user_status = teammembers.optJSONObject(i).optInt("member_status")
                }

                if (teammembers.optJSONObject(i).has("user_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("user_role")
                } else if (teammembers.optJSONObject(i).has("member_role")) {
                    grpMembers.user_role = teammembers.optJSONObject(i).optInt("member_role")
                }

                grpMembers.member_color = teammembers.optJSONObject(i).optString("member_color")
                grpMembers.workspace_id = workspace_id.trim()
                grpMembers.created_at = dataObject.optString("created_at")
                grpMembers.updated_at = created_at_time
                members.add(grpMembers)
            }
        }
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().deleteGroupMembers(dataObject.optString("group_id"), workspace_id)
        MessengerApplication.getDataBase()!!.getGroupMemberDAO().insertAllData(members)
        var group: Group = Group()
        group.group_id = dataObject.optLong("group_id")
        group.group_name = dataObject.optString("group_name")
        group.group_description = dataObject.optString("group_description")
        group.group_avatar = dataObject.optString("group_avatar")
        group.created_by = dataObject.optLong("created_by")
        group.created_at = dataObject.optString("created_at")
        group.updated_at = created_at_time
        group.is_active = 1
        group.workspace_id = workspace_id.trim()
        group.is_orange_group = dataObject.optInt("is_orange_group")
        group.is_muted = dataObject.optInt("is_muted")
        group.is_favourite = dataObject.optInt("is_favourite")
        group.group_type = dataObject.optInt("group_type")

        MessengerApplication.getDataBase()!!.getGroupDAO().insert(group)

        // Handler message 1 carries only the workspace id.
        if (HandlerHolder.commomnGroupshandler != null) {
            HandlerHolder.commomnGroupshandler.obtainMessage(1, workspace_id).sendToTarget()
        }

        // The conversation request is enqueued on a separate thread once the group and its members
        // are stored.
        Thread {
            callTheConversation(dataObject.optLong("group_id"), workspace_id, torviroId)
        }.start()

    }

    fun callTheConversation(group_id: Long, workspace_id: String, torviroID_string: String) {
        SocketPathApiRetroftCient.getInstance()!!
                .getMoreConversation(torviroID_string.toString(), group_id.toString(), 2, "0", 0, 0, 1, "", 49, workspace_id, 0, 3)
                .enqueue(ConversationCallback(workspace_id, torviroID_string))
    }

}
