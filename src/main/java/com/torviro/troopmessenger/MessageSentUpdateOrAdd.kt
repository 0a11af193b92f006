/*
 * Walks a server array of messages and, for each entry, resolves its workspace and user. It then
 * treats the entry either as this device's own sent message or as a message from elsewhere. Own
 * messages are recognised by the device_id plus uuid_number prefix in android_dev_msg_id; they get
 * a sent status update in the database and, if the new-message UI handler is registered, a UI
 * notice. Other messages may trigger a delivery status report. Every handled entry is then stored
 * through insertOrUpdateMessage. A flag records whether any entry was a call message, and if so
 * one delayed call log refresh is posted after the loop.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Updates the sent status of this device's own messages, sends delivery status for
 * messages of other senders and stores every message of the array.
 * */
internal fun messageSentUpdateOrAdd(
    messageArray: JSONArray, app: MessengerApplication
) {
    // Any other exception ends processing of the rest of the array and is only logged. This
    // includes a null entry.
    try {
        // The full array length, including entries that are later skipped, is passed to every
        // insert as the bulk size.
        val bulkSize = messageArray.length()
        val length = messageArray.length()
        var bool = false
        for (i in 0 until length) {
            val messageObject = messageArray.optJSONObject(i)
            // Once a call message is seen, the flag stays true for the rest of the loop.
            bool = if (Helper.isCallMessage(messageObject.optInt("message_type"))) true else bool
            val createdAtLocal = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                Locale.getDefault()
            ).format(Calendar.getInstance().time)

            // For own messages, a null result here throws at its force-unwrap below.
            val createdAt = Helper.localTimeToIndiaTime(createdAtLocal)
            val workspaceIdtemp = Helper.getTheWorkspaceid(
                app.applicationContext, messageObject.optString("workspace_id")
            )
            // An entry whose workspace id resolves to no user is skipped; the rest of the array
            // is still handled.
            val workspaceId = workspaceIdtemp!!.trim()
            val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId) ?: continue
            val androidDevMsgId = messageObject.optString("android_dev_msg_id")
            if (androidDevMsgId.contains(
                    MessengerApplication.sharedPreferences.getString(
                        "device_id", ""
                    ) + MessengerApplication.sharedPreferences.getString("uuid_number", "")
                )
            ) {
                if (androidDevMsgId.contains(
                        MessengerApplication.sharedPreferences.getString(
                            "device_id", ""
                        ) + MessengerApplication.sharedPreferences.getString("uuid_number", "")
                    )
                ) {
                    // Removing the prefix leaves the local message ID; for example, with device_id
                    // D1 and uuid_number U9, D1U9123 becomes 123.
                    val messageIDStr = androidDevMsgId.replace(
                        MessengerApplication.sharedPreferences.getString(
                            "device_id", ""
                        ) + MessengerApplication.sharedPreferences.getString("uuid_number", ""), ""
                    )
                    // The UI notice is optional, but the database update below runs whether or not
                    // the handler is registered.
                    if (HandlerHolder.newmessageUiHandler != null) {
                        val object1 = JSONObject()
                        object1.put("message_id", messageObject.optInt("message_id"))
                        object1.put("is_delivered", false)
                        object1.put("is_read", false)
                        object1.put("is_sync", true)
                        object1.put("ID", messageIDStr)
                        object1.put("created_at", createdAt!!)
                        object1.put("workspace_id", workspaceId.trim())
                        // 1195: message sent status update
                        HandlerHolder.newmessageUiHandler.obtainMessage(
                            1195,
                            object1
                        )
                            .sendToTarget()
                    }
                    // Both the locally derived time and the server created_at value are stored.
                    MessengerApplication.dataBase.messengerDAO.updateMessageSentStatus(
                        messageIDStr,
                        workspaceId.trim(),
                        messageObject.optInt("message_id"),
                        createdAt!!,
                        messageObject.optString("created_at")
                    )
                }
            } else {
                // Entries without the prefix whose sender is this workspace's user get no delivery
                // status.
                if (userId != messageObject.optString("sender_id")) {
                    app.sendDeliveryStatus(
                        messageObject.optString("message_id"),
                        messageObject.optInt("is_group"),
                        messageObject.optString("sender_id"),
                        messageObject.optInt("message_type"),
                        workspaceId.trim(),
                        userId
                    )
                }
            }
            // This notice is posted once per entry, before the entry is stored.
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(1139)
                    .sendToTarget()
            }

            //Insert or update message in db
            app.insertOrUpdateMessage(
                messageObject,
                workspaceId.trim(),
                userId,
                true,
                bulkSize
            )
        }
        if (bool) {
            // Refresh call logs shortly after a call message was stored
            Thread {
                try {
                    // The wait runs on a separate thread so the caller is not held up. The refresh
                    // is posted once, however many call messages were in the array.
                    Thread.sleep(1500)
                    if (HandlerHolder.calllogsHandler != null) {
                        HandlerHolder.calllogsHandler.obtainMessage(8)
                            .sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }.start()
        }
    } catch (e: Exception) {
        Helper.printExceptions(e)
    }

}
