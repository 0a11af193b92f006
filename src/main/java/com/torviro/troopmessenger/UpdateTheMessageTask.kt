/*
 * Applies a server-sent message update to the copy of that message already stored in the local
 * database. run() merges the incoming JSON with the stored row, keeping local read, delivered and
 * edit state where the row is further along. It also flattens pin and reply details into top-level
 * keys and may insert the replied-to message as a row of its own. The merged JSON is turned into a
 * Messenger through Gson and written with update(). Count refresh, forwarding of the user's own
 * messages, auto-download and notification steps follow. messageObject is changed in place
 * throughout, so each step reads the keys that earlier steps wrote.
 */
package com.torviro.troopmessenger

import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.MessengerApplication.Companion.SOCKET_OPENED_ACTIVITY
import com.torviro.troopmessenger.MessengerApplication.Companion.WORKSPACE_ID
import com.torviro.troopmessenger.MessengerApplication.Companion.dataBase
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * run() rewrites messageObject in place, so a second call on the same instance sees the merged
 * JSON rather than the server payload.
 */
class UpdateTheMessageTask(private val messageObject: JSONObject,
                           private val workspaceId:String,
                           private val workspaceUserId:String,
                           private val messengerApplication: MessengerApplication) {

    fun run(){
        try {
            // The six S digits print milliseconds zero-padded, so 123 ms gives seconds written as
            // 05.000123; the result goes through Helper.localTimeToIndiaTime and is stored as
            // updated_at near the end.
            val createTimeZone =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val updatedAtTime = createTimeZone.format(Calendar.getInstance().time)
            val updatedAt = Helper.localTimeToIndiaTime(updatedAtTime)

            val checKMessageStatus = dataBase.messengerDAO.checKMessageStatus(
                messageObject.optLong("message_id"), workspaceId.trim()
            )
            if (!(checKMessageStatus != 0 || checKMessageStatus != 2)) {
                return
            }
            // conversationId starts as the receiver and is the key later used for count updates
            // and for the open-conversation check before notifying.
            var conversationId = messageObject.optString("receiver_id")
            val isGroup = messageObject.optString("is_group")
            val entity = messageObject.optString("entity")
            val entityType = messageObject.optString("entity_type")
            val theEntityType = Helper.getTheEntityType(isGroup, entity, entityType)!!

            // For entity type 1, a message addressed to the current user is keyed by its sender,
            // so conversationId names the other side; in every other case the receiver id stays.
            if (theEntityType.toInt() == 1 && conversationId == workspaceUserId) {
                conversationId = messageObject.optString("sender_id")
            }
            val savedMessengerObject = dataBase.messengerDAO.getMessageDataByMessageID(
                messageObject.optLong("message_id"), workspaceId.trim()
            )

            // When a stored row exists, its attachment, type, sender, receiver and group values
            // win over the payload, while the payload supplies the remaining keys.
            if (savedMessengerObject != null) {
                messageObject.put("is_downloaded", savedMessengerObject.is_downloaded)
                // file_path is built from the incoming attachment name before the line below
                // replaces attachment with the stored value; reversing the two lines would build
                // the path from the stored name instead.
                messageObject.put(
                    "file_path",
                    MessengerApplication.ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment")
                )
                messageObject.put("attachment", savedMessengerObject.attachment)
                messageObject.put("message_type", savedMessengerObject.message_type)
                messageObject.put("sender_id", savedMessengerObject.sender_id)
                messageObject.put("receiver_id", savedMessengerObject.receiver_id)

                // Re-putting optInt turns a missing or non-numeric flag into 0, so each of these
                // four keys reaches Gson as a number.
                messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                messageObject.put("is_forward", messageObject.optInt("is_forward"))
                messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                messageObject.put("is_reply", messageObject.optInt("is_reply"))

                messageObject.put("is_group", savedMessengerObject.is_group)

                // A message already read locally stays read; otherwise the payload decides. For
                // example, stored 0 with incoming 1 gives 1, and stored 1 with incoming 0 still
                // gives 1.
                if (savedMessengerObject.is_read != 1) {
                    messageObject.put("is_read", messageObject.optInt("is_read"))
                } else {
                    messageObject.put("is_read", savedMessengerObject.is_read)
                }


                // Delivery follows the same rule: a stored 1 is never lowered by the server
                // payload.
                if (savedMessengerObject.is_delivered != 1) {
                    messageObject.put("is_delivered", messageObject.optInt("is_delivered"))
                } else {
                    messageObject.put("is_delivered", savedMessengerObject.is_delivered)
                }

                messageObject.put("is_sync", 1)
                // A stored status of 0 takes precedence; otherwise the payload's status is used
                // only if the key is present, and an absent key leaves status out of the JSON.
                if (savedMessengerObject.status == 0) {
                    messageObject.put("status", savedMessengerObject.status)
                } else if (messageObject.has("status")) {
                    messageObject.put("status", messageObject.optInt("status"))
                }

                // An edit flag that differs from the stored one brings in the server's flag and
                // edited_at. When the flag is equal or absent, the stored flag and any non-blank
                // stored edited_at are kept.
                if (messageObject.has("is_edited") && messageObject.optInt("is_edited") != savedMessengerObject.is_edited) {
                    messageObject.put("is_edited", messageObject.optInt("is_edited"))
                    messageObject.put("edited_at", messageObject.optString("edited_at"))
                } else {
                    messageObject.put("is_edited", savedMessengerObject.is_edited)
                    if (savedMessengerObject.edited_at != null && savedMessengerObject.edited_at!!.trim().isNotEmpty()) {
                        messageObject.put("edited_at", savedMessengerObject.edited_at!!)
                    }
                }
            }

            // is_trumpet defaults to 0 when the payload lacks it, so the key is always present,
            // whether or not a stored row was found.
            if (messageObject.has("is_trumpet")) {
                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))
            } else {
                messageObject.put("is_trumpet", 0)
            }

            if (messageObject.has("data") && messageObject.optString("data") != null) {
                val dataString = messageObject.optString("data")
                // data is parsed only when it contains a brace. Its nested pin object is then
                // copied to top-level pin, pinned_by and pinned_at keys, which Gson can map onto
                // the record.
                if ((dataString.contains("{"))) {
                    val dataJSON = Helper.stringToJsonObject(messageObject.optString("data"))!!
                    if (dataJSON.has("pin")) {
                        val pinData = dataJSON.optJSONObject("pin")
                        messageObject.put("pin", pinData.optInt("pin"))
                        messageObject.put("pinned_by", pinData.optLong("pinned_by"))
                        messageObject.put("pinned_at", pinData.optString("pinned_at"))
                    }
                }
            }
            // The original message is first read as a JSON string. If parsing that string throws,
            // it is read as a nested JSON object instead.
            if (messageObject.optInt("is_reply") == 1) {
                var originalMessageObject = JSONObject()
                if (messageObject.has("original_message")) {
                    try {
                        originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                    } catch (e: Exception) {
                        originalMessageObject = messageObject.optJSONObject("original_message")
                        e.message
                    }
                }
                // A missing or empty original leaves every reply key untouched.
                if (originalMessageObject != null && originalMessageObject.length() > 0) {
                    messageObject.put(
                        "original_message_id",
                        originalMessageObject.optLong("message_id")
                    )
                    // The whole original is kept as text under orizinal_message, and its main
                    // fields are copied into reply_* keys on the same record.
                    messageObject.put("orizinal_message", originalMessageObject.toString())
                    messageObject.put("reply_message", originalMessageObject.optString("message"))
                    messageObject.put(
                        "reply_attachment",
                        originalMessageObject.optString("attachment")
                    )
                    messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                    messageObject.put(
                        "reply_message_type",
                        originalMessageObject.optInt("message_type")
                    )
                    messageObject.put(
                        "reply_created_at",
                        originalMessageObject.optString("created_at")
                    )
                    messageObject.put(
                        "reply_sender_name",
                        originalMessageObject.optString("sender_name")
                    )
                    messageObject.put(
                        "reply_sender_id",
                        originalMessageObject.optString("sender_id")
                    )
                    messageObject.put("reply_message_status", originalMessageObject.optInt("status"))

                    if (messageObject.has("data") && messageObject.optString("data") != null) {
                        val dataReplyString = originalMessageObject.optString("data")
                        if ((dataReplyString.contains("{"))) {
                            val dataJSON =
                                Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                            if (dataJSON.has("pin")) {
                                val pinData = dataJSON.optJSONObject("pin")
                                messageObject.put("pin", pinData.optInt("pin"))
                                messageObject.put("pinned_by", pinData.optLong("pinned_by"))
                                messageObject.put("pinned_at", pinData.optString("pinned_at"))
                            }
                        }
                    }
                    // If the replied-to message is not stored in this workspace yet, a row built
                    // from the original payload is inserted for it, marked read, delivered and
                    // synced.
                    if (dataBase.messengerDAO.checkMessageExists(
                            originalMessageObject.optLong("message_id"), workspaceId.trim()
                        ) <= 0
                    ) {
                        val newMessengerObject = Messenger()
                        newMessengerObject.message_id = originalMessageObject.optLong("message_id")
                        newMessengerObject.message_type = originalMessageObject.optInt("message_type")
                        newMessengerObject.message = originalMessageObject.optString("message")
                        newMessengerObject.caption = originalMessageObject.optString("caption")
                        newMessengerObject.attachment = originalMessageObject.optString("attachment")
                        newMessengerObject.file_path =
                            MessengerApplication.ATTACHMENT_DOWNLOAD_URL +originalMessageObject.optString("attachment")
                        newMessengerObject.created_at = originalMessageObject.optString("created_at")
                        newMessengerObject.sender_name =
                            originalMessageObject.optString("sender_name")
                        newMessengerObject.status = originalMessageObject.optInt("status")

                        newMessengerObject.pinned_by = originalMessageObject.optLong("pinned_by")
                        newMessengerObject.pin = originalMessageObject.optInt("pin")
                        newMessengerObject.pinned_at = originalMessageObject.optString("pinned_at")

                        newMessengerObject.is_read = 1
                        newMessengerObject.reply_message_type = -1
                        newMessengerObject.is_delivered = 1
                        newMessengerObject.is_sync = 1
                        newMessengerObject.sender_id = originalMessageObject.optLong("sender_id")
                        // A group message, or an original sent by the current user, keeps the
                        // original receiver. Otherwise the original sender is stored as receiver:
                        // an original from 42 to current user 7 is stored with receiver 42. getInt
                        // throws when is_group is missing or not a number.
                        if (messageObject.getInt("is_group") == 1 || originalMessageObject.optString(
                                "sender_id"
                            ) == workspaceUserId
                        ) {
                            newMessengerObject.receiver_id =
                                originalMessageObject.optLong("receiver_id")
                        } else {
                            newMessengerObject.receiver_id =
                                originalMessageObject.optLong("sender_id")
                        }

                        newMessengerObject.is_group = messageObject.getInt("is_group")
                        newMessengerObject.workspace_id = workspaceId.trim()
                        SocketClass.insertForkOutMessage(newMessengerObject, false)
                    }
                }
            }

            // updated_at is put on the JSON just before conversion, so Gson copies it onto the
            // record together with the merged keys.
            messageObject.put("updated_at", updatedAt)
            try {
                // Gson fills Messenger fields from the JSON keys with matching names; keys without
                // a matching field are ignored.
                var messengerObject = Gson().fromJson(messageObject.toString(), Messenger::class.java)

                // For type 26 an existing local file is deleted so the content is fetched again.
                // is_downloaded set here is kept when the stored row is copied later.
                if(messengerObject.message_type == 26){
                    try {
                        val checkFilePath = dataBase.messengerDAO.fetchAttachement(workspaceId.trim(),messengerObject.message_id)
                        // An empty path, or one holding the literal text null, counts as having no
                        // local file.
                        if (checkFilePath != null && checkFilePath.isNotEmpty() && checkFilePath != "null") {
                            val file = File(checkFilePath)
                            if (file.isFile()) {
                                file.delete()
                            }
                            messengerObject.is_downloaded = 0
                            messengerObject.attachment = messageObject.optString("attachment")
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }

                // ID and is_downloaded come from the stored row so update() targets the existing
                // record; is_downloaded reset to 0 by the type 26 step is kept.
                messengerObject.ID = savedMessengerObject!!.ID
                if (messengerObject.is_downloaded != 0) {
                    messengerObject.is_downloaded = savedMessengerObject!!.is_downloaded
                }
                // The user's own messages are sent with code 4 to the trumpet service handler when
                // it exists, or passed to the application directly when it is null.
                if (messengerObject.sender_id.toString() == workspaceUserId) {
                    if (HandlerHolder.trumpetService != null) {
                        HandlerHolder.trumpetService.obtainMessage(4,
                            messageObject).sendToTarget()
                    } else {
                        messengerApplication.updateTheTrumpetMessage(4,
                            messageObject,workspaceId)
                    }
                }

                // The attachment content is fetched again from the download URL, tagged code, only
                // when both the payload and the converted record are type 26.
                if ((messageObject.optInt("message_type") == 26)&&(messengerObject.message_type == 26)) {
                    Helper.getUrlContents(MessengerApplication.ATTACHMENT_DOWNLOAD_URL+messageObject.optString("attachment"),
                        messengerObject.message_id.toString(),workspaceId,"code")
                }
                // workspace_id must be present after conversion; a missing value throws here,
                // before update() runs.
                messengerObject.workspace_id = messengerObject.workspace_id!!.trim()
                dataBase.messengerDAO.update(messengerObject)
                // is_group plus one is passed to the count update, so is_group 0 becomes 1 and
                // is_group 1 becomes 2.
                Helper.updateTheCounts((messengerObject.is_group + 1), conversationId, workspaceId, workspaceUserId)

                // Auto-download runs for type 1 with status 1 or 3 that the stored row had not
                // downloaded. It also runs for types 23, 26 and 28 whatever their status. The
                // stored row's ID names the record.
                if (((messengerObject.status == 1 || messengerObject.status == 3) && savedMessengerObject.is_downloaded != 1 && messageObject.optInt("message_type") == 1) || messageObject.optInt("message_type") == 23 ||messageObject.optInt("message_type") == 26||messageObject.optInt("message_type") == 28) {
                    messengerApplication.autoDownloadTheFiles(
                        arrayListOf(savedMessengerObject.ID),
                        messageObject.optInt("message_type"),workspaceId,
                        messageObject.optString("attachment"),
                        messageObject.optInt("status"), messengerObject.sender_name!!, messengerObject.message_id
                    )
                }
                // Only messages from someone else whose status is not 1 go on to the notification
                // check.
                if (messengerObject.status != 1 && messengerObject.sender_id.toString() != workspaceUserId) {
                    // Notify unless the user is already looking at this conversation in this workspace
                    if ((!Helper.isAppOnForeground()
                                || (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID != workspaceId)
                                || (ChatActivity.ENTITY_TYPE == theEntityType.toInt() && ChatActivity.ENTITY_ID != conversationId)
                                || ChatActivity.ENTITY_TYPE != theEntityType.toInt())
                        && (SOCKET_OPENED_ACTIVITY != 3 || WORKSPACE_ID != workspaceId)
                    ) {
                        NotificationHelper.sendNotification(
                            messengerApplication.applicationContext,
                            conversation = true, notification = true, notificationSound = true
                        )
                    }
                }
            } catch (e: Exception) {
                // Failures in the conversion and write stage are printed, and run() returns
                // normally. A message with no stored row fails at the ID copy, before update(), so
                // only existing rows are written.
                Helper.printExceptions(e)
            }
        }catch (e:Exception){
            // Failures in the merge stage are printed, and run() returns normally. Examples are a
            // null entity type or a data string that does not parse.
            Helper.printExceptions(e)
        }
    }
}
