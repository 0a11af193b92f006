package com.torviro.troopmessenger

import android.app.Application
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.chat.ChatActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// This file shows part of the class MessengerApplication, the Application subclass.
// This part holds the routine that inserts or updates one received message in the
// local database and then runs the follow-up actions for it.
// Members used here but declared in other parts of the class:
//   private fun checkTrumpetMessage(messenger: Messenger, workspaceId: String, workspaceUserid: String, jsonObject: JSONObject)
//   fun autoDownloadTheFiles(idList: List<Long>, message_type: Int, workspaceId: String, attchment: String, messageStaus: Int, sender_name: String, message_id: Long)
//   private fun updateTheMessage(messageObject: JSONObject, workspaceId: String, workspaceUserid: String)
//   private fun getGroupData(workspaceId: String, workspaceUserid: String, group_id: Int, created_at_time: String)
//   fun getDataBase(): MessengerDataBase (in the companion object)
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Prefix joined to attachment names to form file_path and content download URLs.
         */
        var ATTACHMENT_DOWNLOAD_URL = ""

        /**
         * Compared with the message workspace to decide whether a notification is shown.
         */
        var WORKSPACE_ID: String? = ""

        var SOCKET_OPENED_ACTIVITY: Int = 0

    }

    private var messageInsertCount = 0


    /**
     * Stores one received message and runs its follow-up work. Any exception is caught at the end
     * and logged, so the message is dropped without reaching the caller. Steps that ran before the
     * failure, such as deletes, stay applied.
     */
    fun insertOrUpdateMessage(messageObject: JSONObject, workspaceId: String, workspaceUserid: String, sentNotification: Boolean, arrayLength: Int) {
        try {
            val c = Calendar.getInstance()
            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val create_at_time = dateformat.format(c.time)
            val indianTime = Helper.localTimeToIndiaTime(create_at_time)
            // Counted before the duplicate and status checks, so updates and skipped messages are
            // included too.
            messageInsertCount++
            if (getDataBase().messengerDAO
                    .checkMessageExists(messageObject.optLong("message_id"), workspaceId.trim()) > 0) {
                updateTheMessage(messageObject, workspaceId, workspaceUserid)
                return
            }

            // A new message that arrives with status 0 is never inserted, and no counts, downloads
            // or notifications follow for it.
            if (messageObject.has("status") && messageObject.optInt("status")==0){
                return
            }

            var sender_name = getDataBase().userDAO.getTheUseName(workspaceId, messageObject.optString("sender_id"))
            sender_name = sender_name ?: ""

            var receiver_id = messageObject.optString("receiver_id")

            val entityType = Helper.getTheEntityType(messageObject.optString("is_group"), messageObject.optString("entity"), messageObject.optString("entity_type"))

            // For entity type 1, a message addressed to the current user is keyed on its sender.
            // This makes counts and the open-chat comparison refer to the other party. Only the
            // local variable changes; the stored receiver_id stays as received.
            if (entityType!!.toInt() == 1 && receiver_id == workspaceUserid) {
                receiver_id = messageObject.optString("sender_id")
            }

            val isRead = messageObject.optString("sender_id") == workspaceUserid

            // Stored is_group is the entity type minus one, e.g. entity type 1 gives 0 and 2 gives
            // 1. Later reads of is_group, including the handler message and the reply row, depend
            // on this shifted value.
            messageObject.put("is_group", entityType.toInt() - 1)
            messageObject.put("workspace_id", workspaceId.trim())
            messageObject.put("updated_at", indianTime)
            messageObject.put("is_sync", 1)
            messageObject.put("is_read", messageObject.optInt("is_read"))
            messageObject.put("is_delivered", messageObject.optInt("is_delivered"))
            messageObject.put("sender_name", sender_name)
            // Ids are rewritten as numbers so that Gson fills the numeric Messenger fields from
            // them.
            messageObject.put("sender_id", messageObject.optLong("sender_id"))
            messageObject.put("receiver_id", messageObject.optLong("receiver_id"))
            messageObject.put("message_id", messageObject.optLong("message_id"))

            if (messageObject.has("status")) {
                messageObject.put("status", messageObject.optInt("status"))
            } else {
                messageObject.put("status", 1)
            }

            // The text "undefined" is stored as 0 rather than passed to optInt.
            if (messageObject.optString("is_forward") != null) {
                val value = messageObject.optString("is_forward")
                if (value.trim() != "undefined") {
                    messageObject.put("is_forward", messageObject.optInt("is_forward"))
                } else {
                    messageObject.put("is_forward", 0)
                }
            } else {
                messageObject.put("is_forward", 0)
            }


            if (messageObject.optString("is_forkout") != null) {
                val value = messageObject.optString("is_forkout")
                if (value.trim() != "undefined") {
                    messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                } else {
                    messageObject.put("is_forkout", 0)
                }
            } else {
                messageObject.put("is_forkout", 0)
            }

            if (messageObject.optString("is_edit") != null) {
                val value = messageObject.optString("is_edit")
                if (value.trim() != "undefined") {
                    messageObject.put("is_edit", messageObject.optInt("is_edit"))
                } else {
                    messageObject.put("is_edit", 0)
                }
            } else {
                messageObject.put("is_edit", 0)
            }


            if (messageObject.optString("is_read_receipt") != null) {
                val value = messageObject.optString("is_read_receipt")
                if (value.trim() != "undefined") {
                    messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                } else {
                    messageObject.put("is_read_receipt", 0)
                }
            } else {
                messageObject.put("is_read_receipt", 0)
            }

            // Pin details arrive nested as JSON text in "data". They are lifted to top-level keys
            // so Gson maps them onto the row.
            if (messageObject.has("data") && messageObject.optString("data") != null) {
                if (messageObject.optString("data").contains("{")) {
                    val json = Helper.stringToJsonObject(messageObject.optString("data"))
                    if (json!!.has("pin")) {
                        val pinObject = json.optJSONObject("pin")
                        messageObject.put("pin", pinObject.optInt("pin"))
                        messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                        messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                    }
                }
            }

            messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))

            // For type 25, the inner "type" 1, 2 or 3 selects which group content is deleted,
            // limited by this message_id. Any other value deletes nothing. The message itself is
            // still inserted below.
            if (messageObject.optInt("message_type") == 25) {
                val typeObject = Helper.stringToJsonObject(messageObject.optString("message"))
                when (typeObject!!.optInt("type")) {
                    1 -> getDataBase().messengerDAO
                        .deleteGroupAllMessages(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                    2 -> getDataBase().messengerDAO
                        .deleteGroupMessagesOnly(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                    3 -> getDataBase().messengerDAO
                        .deleteGroupFilesOnly(
                            messageObject.optLong("receiver_id"),
                            workspaceId.trim(),
                            messageObject.optLong("message_id")
                        )
                }
            } else if (messageObject.optInt("message_type") == 7) {
                // These deletions run before the insert below, so this message is stored after the
                // group's messages and group row are removed.
                getDataBase().messengerDAO
                    .deleteGroupAllMessages(
                        messageObject.optLong("receiver_id"),
                        workspaceId.trim()
                    )
                getDataBase().groupMemberDAO
                    .updateGroupMemberStatusTwo2(
                        messageObject.optString("receiver_id"),
                        messageObject.optString("sender_id"),
                        workspaceId.trim(),
                        indianTime
                   )
                getDataBase().groupDAO.deleteTheGroup(messageObject.optString("receiver_id"), workspaceId.trim())
            }

            if (messageObject.has("is_trumpet")) {
                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))
            } else {
                messageObject.put("is_trumpet", 0)
            }

            if (messageObject.optInt("is_reply") == 1) {

                var repliedToJsonObject: JSONObject = JSONObject()

                try {
                    // The quoted message may arrive as JSON text or as a nested object. The object
                    // is read only when string parsing throws.
                    repliedToJsonObject = Helper.stringToJsonObject(messageObject.optString("original_message" ))!!
                } catch (e: Exception) {
                    repliedToJsonObject = messageObject.optJSONObject("original_message")
                    e.message
                }

                if (repliedToJsonObject != null) {
                    messageObject.put("original_message_id", repliedToJsonObject.optLong("message_id"))
                    messageObject.put("orizinal_message", repliedToJsonObject.toString())
                    messageObject.put("reply_message", repliedToJsonObject.optString("message"))
                    messageObject.put("reply_attachment", repliedToJsonObject.optString("attachment"))
                    messageObject.put("reply_caption", repliedToJsonObject.optString("caption"))
                    messageObject.put("reply_message_type", repliedToJsonObject.optInt("message_type"))
                    messageObject.put("reply_created_at", repliedToJsonObject.optString("created_at"))
                    messageObject.put("reply_sender_name", repliedToJsonObject.optString("sender_name"))
                    messageObject.put("reply_sender_id", repliedToJsonObject.optString("sender_id"))
                    messageObject.put("reply_message_status", repliedToJsonObject.optInt("status"))

                    if (repliedToJsonObject.has("data") && repliedToJsonObject.optString("data") != null) {
                        if (repliedToJsonObject.optString("data").contains("{")) {
                            val json = Helper.stringToJsonObject(repliedToJsonObject.optString("data"))
                            if (json!!.has("pin")) {
                                val pinObject = json.optJSONObject("pin")
                                repliedToJsonObject.put("pin", pinObject.optInt("pin"))
                                repliedToJsonObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                repliedToJsonObject.put("pinned_at", pinObject.optString("pinned_at"))
                            }
                        }
                    }

                    // When the quoted message is not yet stored locally, a row is built for it so
                    // the reply can refer to an existing message. It is marked read, delivered and
                    // synced so it adds no unread count.
                    if (getDataBase().messengerDAO
                            .checkMessageExists(
                                repliedToJsonObject.optLong("message_id"),
                                workspaceId.trim()
                            ) <= 0
                    ) {
                        val messenger = Messenger()
                        messenger.message_id = repliedToJsonObject.optLong("message_id")
                        messenger.message_type = repliedToJsonObject.optInt("message_type")
                        messenger.message = repliedToJsonObject.optString("message")
                        messenger.caption = repliedToJsonObject.optString("caption")
                        messenger.attachment = repliedToJsonObject.optString("attachment")
                        messenger.file_path =
                            ATTACHMENT_DOWNLOAD_URL + repliedToJsonObject.optString("attachment")
                        messenger.created_at = repliedToJsonObject.optString("created_at")
                        messenger.sender_name = repliedToJsonObject.optString("sender_name")
                        messenger.status = repliedToJsonObject.optInt("status")
                        messenger.is_read = 1
                        messenger.reply_message_type = -1
                        messenger.pinned_by = repliedToJsonObject.optLong("pinned_by")
                        messenger.pin = repliedToJsonObject.optInt("pin")
                        messenger.pinned_at = repliedToJsonObject.optString("pinned_at")
                        messenger.is_delivered = 1
                        messenger.is_sync = 1
                        messenger.status = repliedToJsonObject.optInt("status")
                        messenger.sender_id = repliedToJsonObject.optLong("sender_id")
                        // Group replies keep the group as receiver. In one-to-one chats the row is
                        // keyed by the other party: the receiver if the current user sent the
                        // original, otherwise the sender.
                        messenger.receiver_id = when {
                            // is_group was already shifted down by one above, so 1 here means a
                            // group.
                            messageObject.getInt("is_group") == 1 -> {
                                repliedToJsonObject.optLong("receiver_id")
                            }
                            repliedToJsonObject.optString("sender_id") == workspaceUserid -> {
                                repliedToJsonObject.optLong("receiver_id")
                            }
                            else -> {
                                repliedToJsonObject.optLong("sender_id")
                            }
                        }

                        messenger.is_group = messageObject.getInt("is_group")
                        messenger.workspace_id = workspaceId.trim()
                        SocketClass.insertForkOutMessage(messenger, false)
                    }
                } else {
                    messageObject.put("orizinal_message", "{}")
                    messageObject.put("reply_message", "{}")
                }
            }


            // Must run after every put above, because Gson reads only the keys present in
            // messageObject at this point.
            val messenger = Gson().fromJson(messageObject.toString(), Messenger::class.java)
            val rowId = SocketClass.insertForkOutMessage(messenger, false)

            // Unread counts change only for messages stored with status 1.
            if (messenger.status == 1)
                Helper.updateTheCounts(entityType.toInt(), receiver_id, workspaceId, workspaceUserid)

            checkTrumpetMessage(messenger, workspaceId, workspaceUserid, messageObject)

            if (HandlerHolder.conversationHandler != null) {
                val delegateJson = JSONObject()
                delegateJson.put("sender_id", messageObject.optString("sender_id"))
                delegateJson.put("receiver_id", messageObject.optString("receiver_id"))
                // Adds one back so the handler receives the unshifted entity type.
                delegateJson.put("is_group", messageObject.getInt("is_group") + 1)
                delegateJson.put("workspace_id", workspaceId.trim())
                HandlerHolder.conversationHandler.obtainMessage(1193, delegateJson)
                    .sendToTarget()
            }

            if (messageObject.optInt("message_type") == 1 || messageObject.optInt("message_type") == 23 || messageObject.optInt("message_type") == 26 || messageObject.optInt("message_type") == 28) {
                val idList = ArrayList<Long>()
                // The id returned by the insert is passed on so the download can be tied to the
                // stored row.
                idList.add(rowId)
                autoDownloadTheFiles(
                    idList,
                    messageObject.optInt("message_type"),
                    workspaceId,
                    messageObject.optString("attachment"),
                    messageObject.optInt("status"),
                    sender_name,
                    messageObject.optLong("message_id"))

            }

            // Group details are fetched in the background for type 9, and for type 4 only when the
            // group is not yet stored. Type 7 is excluded because that group was deleted above.
            if (Helper.isgroupUpdateMessage(messageObject.optInt("message_type")) && (messageObject.optInt("message_type") == 9 || (messageObject.optInt("message_type") == 4 && getDataBase().groupDAO.checkGroupExists(messageObject.optLong("receiver_id"), workspaceId) <= 0)) && messageObject.optInt("message_type") != 7) {
                GlobalScope.launch {
                    getGroupData(
                        workspaceId,
                        workspaceUserid,
                        messageObject.optInt("receiver_id"),
                        indianTime!!
                    )
                }
            }


            if (messenger.message_type == 26)
                Helper.getUrlContents(
                    ATTACHMENT_DOWNLOAD_URL + messenger.attachment,
                    messenger.message_id.toString(),
                    workspaceId,
                    "code"
                )

            if (Helper.isgroupUpdateMessage(messageObject.optInt("message_type")) && HandlerHolder.groupLogsHandler != null)
                HandlerHolder.groupLogsHandler.obtainMessage(1139, messenger)
                    .sendToTarget()

            // Notify only for messages from others that are not shown in the open screen
            if (!isRead && sentNotification && (!Helper.isAppOnForeground()
                        || (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID != workspaceId)
                        || (ChatActivity.ENTITY_TYPE == entityType.toInt() && ChatActivity.ENTITY_ID != receiver_id)
                        || ChatActivity.ENTITY_TYPE != entityType.toInt())
            ) {
                // The return is the last step, so it only skips the notification. It applies when
                // screen 3 is open on the same workspace.
                if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspaceId)
                    return
                NotificationHelper.sendNotification(
                    this,
                    true,
                    true,
                    false
                )
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
