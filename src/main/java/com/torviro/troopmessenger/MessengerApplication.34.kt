package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.MessengerDataBase
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * SOCKET_OPENED_ACTIVITY and WORKSPACE_ID together decide whether a notification is
         * suppressed.
         */
        private var SOCKET_OPENED_ACTIVITY = 0
        private var ATTACHMENT_DOWNLOAD_URL = ""
        private var WORKSPACE_ID: String = ""

        @JvmStatic
        var dataBase: MessengerDataBase? = null
    }

    private fun updateOrInsertMessagesCallback(jsonObject: JSONObject?) {
        insertMissingGroupsData(jsonObject)
    }

    // Fetches the data of every group in the sync result that is not stored yet
    // or has at most one member stored.
    private fun insertMissingGroupsData(auxGroupData: JSONObject?) {
        // A null or empty sync result does nothing.
        if (auxGroupData != null && auxGroupData.length() > 0) {
            val iterator = auxGroupData.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val groupObject = auxGroupData.optJSONObject(key)!!
                val isGroupExists =
                        dataBase!!.groupDAO.checkGroupExists(
                                key.toLong(),
                                groupObject.optString("workspace_id")
                        ) > 0
                val groupMembers =
                        dataBase!!.groupMemberDAO.getTheGroupMembersCount(
                                groupObject.optString("workspace_id"),
                                key
                        )
                val workspaceUserId =
                        Helper.getTheuserIdFromWorkspaceId(groupObject.optString("workspace_id"))!!
                // A group is skipped only when it exists and more than one member is stored; a
                // missing group or one with zero or one stored member is fetched again.
                if (isGroupExists && groupMembers.size > 1) {
                    continue
                } else {
                    // Each fetch runs in its own coroutine on GlobalScope, so this loop does not
                    // wait for it and the timestamp is taken when the coroutine runs.
                    GlobalScope.launch {
                        val created_at_time =
                                Helper.localTimeToIndiaTime(
                                        SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                                        Locale.getDefault()
                                                )
                                                .format(Calendar.getInstance().time)
                        )!!
                        getGroupData(
                                groupObject.optString("workspace_id"),
                                workspaceUserId,
                                key.toInt(),
                                created_at_time
                        )
                    }
                }
            }
        }
    }

    private fun updateDataAfterSync(
            messengerDetails: Messenger?,
            jsonObject: JSONObject,
            workspace_id: String,
            workspace_userid: String
    ) {
        // A null message is ignored.
        if (messengerDetails != null) {
            try {
                // One timestamp is taken before the steps and reused for the group fetch below.
                val created_at_time =
                        Helper.localTimeToIndiaTime(
                                SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                                Locale.getDefault()
                                        )
                                        .format(Calendar.getInstance().time)
                        )!!
                checkTrumpetMessage(messengerDetails, workspace_id, workspace_userid, jsonObject)
                if (HandlerHolder.conversationHandler != null) {
                    // This local object shadows the parameter only inside this block, so the
                    // attachment read further down still comes from the sync payload.
                    val jsonObject = JSONObject()
                    jsonObject.put("sender_id", messengerDetails.sender_id)
                    jsonObject.put("receiver_id", messengerDetails.receiver_id)
                    // The handler receives is_group shifted by one, so a stored 0 is sent as 1 and
                    // a stored 1 as 2.
                    jsonObject.put("is_group", messengerDetails.is_group + 1)
                    jsonObject.put("workspace_id", workspace_id.trim())
                    HandlerHolder.conversationHandler!!.obtainMessage(
                                    1193,
                                    jsonObject
                            )
                            .sendToTarget()
                }
                // An edited type 26 message is downloaded again even if already downloaded; types
                // 1, 23, 26 and 28 are downloaded only when is_downloaded is not 1.
                if ((messengerDetails.is_edited == 1 &&
                                messengerDetails.message_type == 26) ||
                                (messengerDetails.is_downloaded != 1 &&
                                        (messengerDetails.message_type == 1 ||
                                                messengerDetails.message_type == 23 ||
                                                messengerDetails.message_type == 26 ||
                                                messengerDetails.message_type == 28))
                ) {
                    val idList = ArrayList<Long>()
                    idList.add(messengerDetails.ID)
                    autoDownloadTheFiles(
                            idList,
                            messengerDetails.message_type,
                            workspace_id,
                            jsonObject.optString("attachment"),
                            messengerDetails.status,
                            messengerDetails.sender_name ?: "",
                            messengerDetails.message_id
                    )
                }
                // Type 9 always refetches the group, while type 4 refetches it only when the
                // receiver group is not stored for this workspace.
                if (Helper.isgroupUpdateMessage(messengerDetails.message_type) &&
                                (messengerDetails.message_type == 9 ||
                                        (messengerDetails.message_type == 4 &&
                                                dataBase!!.groupDAO.checkGroupExists(
                                                        messengerDetails.receiver_id,
                                                        workspace_id
                                                ) <= 0)) &&
                                messengerDetails.message_type != 7
                ) {
                    GlobalScope.launch {
                        getGroupData(
                                workspace_id,
                                workspace_userid,
                                messengerDetails.receiver_id.toInt(),
                                created_at_time
                        )
                    }
                }
                if (messengerDetails.message_type == 26) {
                    // Type 26 fetches the attachment contents as well as downloading the file,
                    // using the attachment path appended to ATTACHMENT_DOWNLOAD_URL.
                    Helper.getUrlContents(
                            ATTACHMENT_DOWNLOAD_URL + jsonObject.optString("attachment"),
                            messengerDetails.message_id.toString(),
                            workspace_id,
                            "code"
                    )
                }
                if (Helper.isgroupUpdateMessage(messengerDetails.message_type) &&
                                HandlerHolder.groupLogsHandler != null
                ) {
                    HandlerHolder.groupLogsHandler!!.obtainMessage(
                                    1139,
                                    messengerDetails
                            )
                            .sendToTarget()
                }
                // Messages sent by the current workspace user never raise a notification; the ids
                // are compared as strings.
                if (messengerDetails.sender_id.toString() != workspace_userid) {
                    // No notification while the conversation screen of this workspace is open.
                    if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspace_id) {
                        // This return skips only the notification, because every earlier step in
                        // this method has already run by now.
                        return
                    }
                    NotificationHelper.sendNotification(
                            this,
                            true,
                            true,
                            false
                    )
                }
            } catch (e: Exception) {
                // Any exception stops the remaining steps for this message and is only logged.
                Helper.printExceptions(e)
            }
        }
    }
}
