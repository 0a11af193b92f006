package com.torviro.troopmessenger

import android.app.Application
import android.text.TextUtils
import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Messenger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class MessengerApplication: Application(),Application.ActivityLifecycleCallbacks {

    /**
     * Prefix for every file_path built here, including those of reply stubs.
     */
    private var ATTACHMENT_DOWNLOAD_URL = ""

    /**
     * Merges a batch of server messages into the local store. Each object becomes a Messenger row,
     * plus a stub for a replied-to message not yet stored. All rows go in with one insertAllData
     * call, then counts are refreshed per conversation and each row gets its post-sync update. A
     * null or empty array returns without touching anything, including the sync marker. Most
     * per-message failures are logged and skip only that message.
     */
    private fun updateOrInsertMessages(messageArray: JSONArray?){
        if(messageArray==null)
            return
        try {
            if(messageArray.length()<=0)
                return
            val messageArrayList = ArrayList<Messenger>()
            // Collects one entry per conversation, keyed receiverId_entityType_workspaceId, so
            // counts are refreshed once per conversation after the insert rather than once per
            // message.
            var jsonObject = JSONObject()
            for (value in 0 until messageArray.length()){
                val messageObject = messageArray.optJSONObject(value)
                // Taken once per message, so rows of one batch can differ in updated_at.
                // SimpleDateFormat reads S as milliseconds and pads them to six digits, so
                // 10:15:30.123 prints as 10:15:30.000123.
                val dateTimeINGMT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime())
                val createdAtIndianTime = Helper.localTimeToIndiaTime(dateTimeINGMT)
                // A null workspace or user id makes the `!!` throw outside every inner try. The
                // outer catch then ends the loop, and nothing from this batch is inserted, because
                // insertAllData runs only after the loop. The same holds for getInt("is_group")
                // below and for parseInt on a non-numeric entity type.
                val workspaceId = Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!.trim()
                val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                // No delivery status is sent for copies of this device's own messages or for
                // messages whose sender is the current workspace user.
                if(!messageObject.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number","")) && workspace_userid!=messageObject.optString("sender_id")){
                    sendDeliveryStatus(messageObject.optString("message_id"),messageObject.getInt("is_group"),messageObject.optString("sender_id"),messageObject.optInt("message_type"),workspaceId,workspace_userid)
                }


                val senderName = dataBase.userDAO.getTheUseName(workspaceId,messageObject.optString("sender_id")) ?: ""
                var receiverId = messageObject.optString("receiver_id")
                var is_group = Helper.getTheEntityType(messageObject.optString("is_group"),messageObject.optString("entity"),messageObject.optString("entity_type"))!!
                // Entity type 1 ends up as stored is_group 0, per the minus one in the new-message
                // branch. For such a message addressed to the current user, the conversation is
                // keyed by the sender instead.
                if(Integer.parseInt(is_group)==1 && receiverId==workspace_userid)
                    receiverId = messageObject.optString("sender_id")
                // This branch handles ids that contain this device's device_id followed by
                // uuid_number. The rest of the id is taken as the local row ID, and the server
                // copy is merged into that row instead of being added as a second one.
                if(messageObject.optString("android_dev_msg_id").contains(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number",""))){

                    // Removing the device prefix leaves the local ID. For an id made of device_id,
                    // uuid_number and then "42", messageId becomes "42".
                    val messageId = messageObject.optString("android_dev_msg_id").replace(sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number",""),"",false)

                    var oldMessageObject: Messenger? = null
                    // A remainder with non-digits leaves oldMessageObject null, so the message is
                    // stored from the server fields alone. A failed lookup below has the same
                    // effect.
                    if (TextUtils.isDigitsOnly(messageId)) {
                        if(HandlerHolder.newmessageUiHandler!=null){
                            val jsonObject = JSONObject()
                            jsonObject.put("message_id",messageObject.optInt("message_id"))
                            jsonObject.put("is_delivered",false)
                            jsonObject.put("is_read",false)
                            jsonObject.put("is_sync",true)
                            jsonObject.put("ID",messageId)
                            jsonObject.put("created_at",createdAtIndianTime!!)
                            jsonObject.put("workspace_id",workspaceId)

                            // The UI handler gets the server message_id and is_sync before the
                            // database is touched, and only when a handler is registered.
                            HandlerHolder.newmessageUiHandler.obtainMessage(1195, jsonObject).sendToTarget()
                        }

                        try {
                            oldMessageObject = dataBase.messengerDAO.getMessageDataByMessageLocalID(messageId.toLong(), workspaceId)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    try {
                        // file_path is ATTACHMENT_DOWNLOAD_URL followed by the attachment name the
                        // server sent, even when the attachment field later comes from the stored
                        // row.
                        messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))
                        if (oldMessageObject != null) {

                            oldMessageObject.message_id = messageObject.optLong("message_id")
                            oldMessageObject.created_at = messageObject.optString("created_at")
                            oldMessageObject.updated_at = createdAtIndianTime!!
                            oldMessageObject.is_sync = 1

                            messageObject.put("ID", oldMessageObject.ID)
                            // For type 26 the stored local file is deleted, is_downloaded is reset
                            // to 0, and the server attachment replaces the stored one. This
                            // happens only when the stored path is non-empty and is not the
                            // literal "null". A failure here is logged and the merge continues.
                            if(oldMessageObject.message_type==26){
                                try {
                                    val filePath = dataBase.messengerDAO.fetchAttachement(workspaceId,oldMessageObject.ID)
                                    if(filePath!=null && filePath.isNotEmpty() && filePath!="null"){
                                        val file = File(filePath)
                                        if(file.isFile)
                                            file.delete()
                                        oldMessageObject.is_downloaded = 0
                                        oldMessageObject.attachment = messageObject.optString("attachment")
                                    }
                                }catch (e: Exception){
                                    Helper.printExceptions(e)
                                }
                            }
                            // From here the stored row wins for attachment, type, sender, receiver
                            // and is_group. The flag fields come from the server and go through
                            // optInt, so a missing flag becomes 0.
                            messageObject.put("is_downloaded", oldMessageObject.is_downloaded)
                            messageObject.put("attachment", oldMessageObject.attachment)


                            messageObject.put("message_type", oldMessageObject.message_type)
                            messageObject.put("sender_id", oldMessageObject.sender_id)
                            messageObject.put("receiver_id", oldMessageObject.receiver_id)
                            messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                            messageObject.put("is_forward", messageObject.optInt("is_forward"))
                            messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                            messageObject.put("is_reply", messageObject.optInt("is_reply"))
                            messageObject.put("is_group", oldMessageObject.is_group)
                            messageObject.put("is_read", messageObject.optInt("is_read"))
                            messageObject.put("is_sync", 1)


                            // A stored status of 0 is never overwritten by the server. Otherwise
                            // the server status is used only when the key is present.
                            if(oldMessageObject.status==0){
                                messageObject.put("status", oldMessageObject.status)
                            }else{
                                if(messageObject.has("status")){
                                    messageObject.put("status", messageObject.optInt("status"))
                                }
                            }
                        }
                    }catch (e: Exception){
                        Helper.printExceptions(e)
                    }
                    try {
                        // is_trumpet is always written, as 0 when absent or not numeric.
                        if (!messageObject.has("is_trumpet")) {
                            messageObject.put("is_trumpet", 0)
                        } else {
                            messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))

                        }

                        // The data string is parsed only when it contains "{". Its pin object is
                        // lifted to top-level pin, pinned_by and pinned_at so they land on the
                        // row.
                        if(messageObject.has("data")){
                            if(messageObject.optString("data")!=null){
                                val messageData = messageObject.optString("data")
                                if(messageData.contains("{")){
                                    // A data string that does not parse makes the `!!` throw, and
                                    // the catch below skips this message.
                                    val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                    if (dataObject.has("pin")) {
                                        val pinObject = dataObject.optJSONObject("pin")
                                        if (pinObject != null) {
                                            messageObject.put("pin", pinObject.optInt("pin"))
                                            messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                            messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                        }
                                    }
                                }
                            }
                        }
                        // original_message may arrive as a JSON string or as an object. The string
                        // is tried first. If that fails, the object form is used, which throws
                        // when absent and so skips the message.
                        if(messageObject.optInt("is_reply")==1) {
                            var originalMessageObject: JSONObject? = JSONObject()
                            if (messageObject.has("original_message")) {
                                try {
                                    originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                } catch (e: Exception) {
                                    originalMessageObject = messageObject.optJSONObject("original_message")!!
                                    Helper.printExceptions(e)
                                }
                            }
                            // An empty original leaves the reply fields unset on this message and
                            // adds no stub.
                            if (originalMessageObject != null && originalMessageObject.length() > 0) {
                                messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                messageObject.put("orizinal_message", originalMessageObject.toString())
                                messageObject.put("reply_message", originalMessageObject.optString("message"))
                                messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                if(originalMessageObject.has("data")){
                                    if(originalMessageObject.optString("data")!=null){
                                        val replyData = originalMessageObject.optString("data")
                                        if(replyData.contains("{")){
                                            val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                            if (replyDataObject.has("pin")) {
                                                val replyPinObject = replyDataObject.optJSONObject("pin")
                                                // These pin fields are written after
                                                // originalMessageObject was already turned into the
                                                // "orizinal_message" string above, so that string
                                                // never contains them. They only reach the stored
                                                // reply stub below. A "pin" that is not an object
                                                // makes optJSONObject return null, the next call
                                                // throws, and the catch below then drops the whole
                                                // message.
                                                originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                            }
                                        }
                                    }
                                }
                                // the replied-to message is stored too when it is not in the database yet
                                if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                    val replyMessage = Messenger()
                                    replyMessage.message_id = originalMessageObject.optLong("message_id")
                                    replyMessage.message_type = originalMessageObject.optInt("message_type")
                                    replyMessage.message = originalMessageObject.optString("message")
                                    replyMessage.caption = originalMessageObject.optString("caption")
                                    replyMessage.attachment = originalMessageObject.optString("attachment")
                                    replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                    replyMessage.created_at = originalMessageObject.optString("created_at")
                                    replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                    replyMessage.status = originalMessageObject.optInt("status")
                                    replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                    replyMessage.pin = originalMessageObject.optInt("pin")
                                    replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                    replyMessage.is_read = 1
                                    replyMessage.reply_message_type = -1
                                    replyMessage.is_delivered = 1
                                    replyMessage.is_sync = 1
                                    replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                    // The stub's receiver is the conversation partner. In a group
                                    // it is the original receiver; otherwise it is whichever of
                                    // the original sender and receiver is not the current user.
                                    replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                        originalMessageObject.optLong("receiver_id")
                                    else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                        originalMessageObject.optLong("sender_id")
                                    else
                                        originalMessageObject.optLong("receiver_id")
                                    replyMessage.is_group = messageObject.getInt("is_group")
                                    replyMessage.workspace_id = workspaceId
                                    // The stub is queued before the reply itself, so both go into
                                    // the same insertAllData call.
                                    messageArrayList.add(replyMessage)
                                }
                            }
                        }
                        // updated_at is the local processing time passed through
                        // localTimeToIndiaTime, not the server's created_at.
                        messageObject.put("updated_at",createdAtIndianTime)
                        // Gson builds the row from the merged object, so each key must match a
                        // Messenger field or its serialized name. Keys that match nothing are
                        // ignored.
                        messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                    }catch (e: Exception){
                        Helper.printExceptions(e)
                    }
                }
                else{
                    // For messages not matched to this device, an existing row is updated from the
                    // server copy; otherwise a new row is built.
                    val messengerExist = dataBase.messengerDAO.checkMessageExists(messageObject.optLong("message_id"),workspaceId)
                    if (messengerExist > 0) {
                        try {
                            // a stored message whose status reads 0 and then 2 is left as it is
                            if (!(dataBase.messengerDAO.checKMessageStatus(messageObject.optLong("message_id"), workspaceId) == 0
                                        && dataBase.messengerDAO.checKMessageStatus(messageObject.optLong("message_id"), workspaceId) == 2)) {
                                val oldMessageObject = dataBase.messengerDAO.getMessageDataByMessageID(messageObject.optLong("message_id"),workspaceId)

                                // When the row cannot be read back, the server fields are still
                                // used, and the message is added without copying a local ID.
                                if(oldMessageObject!=null) {
                                    messageObject.put("ID", oldMessageObject.ID)

                                    messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL + messageObject.optString("attachment"))

                                    if(oldMessageObject.message_type==26){
                                        try {
                                            val filePath = dataBase.messengerDAO.fetchAttachement(workspaceId,oldMessageObject.ID)
                                            if(filePath!=null && filePath.isNotEmpty() && filePath!="null"){
                                                val file = File(filePath)
                                                if(file.isFile)
                                                    file.delete()
                                                oldMessageObject.is_downloaded = 0
                                                oldMessageObject.attachment = messageObject.optString("attachment")
                                            }
                                        }catch (e: Exception){
                                            Helper.printExceptions(e)
                                        }
                                    }

                                    messageObject.put("is_downloaded", oldMessageObject.is_downloaded)
                                    messageObject.put("attachment", oldMessageObject.attachment)
                                    messageObject.put("message_type", oldMessageObject.message_type)
                                    messageObject.put("sender_id", oldMessageObject.sender_id)
                                    messageObject.put("receiver_id", oldMessageObject.receiver_id)
                                    messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                                    messageObject.put("is_forward", messageObject.optInt("is_forward"))
                                    messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                                    messageObject.put("is_reply", messageObject.optInt("is_reply"))
                                    messageObject.put("is_group", oldMessageObject.is_group)
                                    messageObject.put("is_read", messageObject.optInt("is_read"))
                                    // The edit flag is taken from the server only when it differs
                                    // from the stored one. Otherwise the stored flag is kept,
                                    // along with its edited_at when that is not blank.
                                    if(messageObject.has("is_edited")) {
                                        if(messageObject.optInt("is_edited")!=oldMessageObject.is_edited) {
                                            messageObject.put("is_edited", messageObject.optInt("is_edited"))
                                            messageObject.put("edited_at",messageObject.optString("edited_at"))
                                        }else{
                                            messageObject.put("is_edited", oldMessageObject.is_edited)
                                            val editedAt = oldMessageObject.edited_at
                                            if(editedAt!=null){
                                                if(editedAt.trim().isNotEmpty()){
                                                    messageObject.put("edited_at",editedAt)
                                                }
                                            }
                                        }
                                    }else{
                                        messageObject.put("is_edited", oldMessageObject.is_edited)
                                        val editedAt = oldMessageObject.edited_at
                                        if(editedAt!=null){
                                            if(editedAt.trim().isNotEmpty()){
                                                messageObject.put("edited_at",editedAt)
                                            }
                                        }
                                    }
                                    if(messageObject.has("data")){
                                        if(messageObject.optString("data")!=null){
                                            val messageData = messageObject.optString("data")
                                            if(messageData.contains("{")){
                                                val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                                if (dataObject.has("pin")) {
                                                    val pinObject = dataObject.optJSONObject("pin")
                                                    // A "pin" that is not an object makes this call
                                                    // throw, and the catch below skips this message.
                                                    messageObject.put("pin", pinObject.optInt("pin"))
                                                    messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                                    messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                                }
                                            }
                                        }
                                    }
                                    messageObject.put("is_sync", 1)
                                    // Same status rule as above: a stored 0 wins.
                                    if(oldMessageObject.status==0){
                                        messageObject.put("status", oldMessageObject.status)
                                    }else{
                                        if(messageObject.has("status")){
                                            messageObject.put("status", messageObject.optInt("status"))
                                        }
                                    }
                                }
                                if (!messageObject.has("is_trumpet")) {
                                    messageObject.put("is_trumpet", 0)
                                } else {
                                    messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))

                                }
                                if(messageObject.optInt("is_reply")==1) {
                                    var originalMessageObject: JSONObject? = JSONObject()
                                    if (messageObject.has("original_message")) {
                                        try {
                                            originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                        } catch (e: Exception) {
                                            originalMessageObject = messageObject.optJSONObject("original_message")!!
                                            e.message
                                        }
                                    }
                                    if (originalMessageObject != null && originalMessageObject.length() > 0) {
                                        messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                        messageObject.put("orizinal_message", originalMessageObject.toString())
                                        messageObject.put("reply_message", originalMessageObject.optString("message"))
                                        messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                        messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                        messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                        messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                        messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                        messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                        messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                        if(originalMessageObject.has("data")){
                                            if(originalMessageObject.optString("data")!=null){
                                                val replyData = originalMessageObject.optString("data")
                                                if(replyData.contains("{")){
                                                    val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                                    if (replyDataObject.has("pin")) {
                                                        val replyPinObject = replyDataObject.optJSONObject("pin")
                                                        originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                        originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                        originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                                    }
                                                }
                                            }
                                        }
                                        // the replied-to message is stored too when it is not in the database yet
                                        if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                            val replyMessage = Messenger()
                                            replyMessage.message_id = originalMessageObject.optLong("message_id")
                                            replyMessage.message_type = originalMessageObject.optInt("message_type")
                                            replyMessage.message = originalMessageObject.optString("message")
                                            replyMessage.caption = originalMessageObject.optString("caption")
                                            replyMessage.attachment = originalMessageObject.optString("attachment")
                                            replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                            replyMessage.created_at = originalMessageObject.optString("created_at")
                                            replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                            replyMessage.status = originalMessageObject.optInt("status")
                                            replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                            replyMessage.pin = originalMessageObject.optInt("pin")
                                            replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                            replyMessage.is_read = 1
                                            replyMessage.reply_message_type = -1
                                            replyMessage.is_delivered = 1
                                            replyMessage.is_sync = 1
                                            replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                            replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                                originalMessageObject.optLong("receiver_id")
                                            else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                                originalMessageObject.optLong("sender_id")
                                            else
                                                originalMessageObject.optLong("receiver_id")
                                            replyMessage.is_group = messageObject.getInt("is_group")
                                            replyMessage.workspace_id = workspaceId
                                            messageArrayList.add(replyMessage)
                                        }
                                    }
                                }
                                messageObject.put("updated_at",createdAtIndianTime)
                                messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                            }
                        }catch (e: Exception){
                            Helper.printExceptions(e)
                        }
                    }
                    else if(!messageObject.has("status") || messageObject.optInt("status")!=0){
                        try {
                            Messenger()
                            // The stored is_group is the entity type minus one, so entity type 1
                            // is stored as 0 and 2 as 1.
                            messageObject.put("is_group",Integer.parseInt(is_group)-1)
                            messageObject.put("workspace_id", workspaceId)
                            messageObject.put("updated_at",createdAtIndianTime)
                            messageObject.put("is_sync", 1)
                            messageObject.put("is_read",messageObject.optInt("is_read"))
                            messageObject.put("is_delivered",messageObject.optInt("is_delivered"))
                            messageObject.put("sender_name", senderName)
                            messageObject.put("sender_id", messageObject.optLong("sender_id"))
                            messageObject.put("receiver_id", messageObject.optLong("receiver_id"))
                            messageObject.put("message_id", messageObject.optLong("message_id"))

                            // A new message without a status is stored with status 1.
                            if(!messageObject.has("status"))
                                messageObject.put("status", 1)
                            else
                                messageObject.put("status", messageObject.optInt("status"))
                            // A literal "undefined" becomes 0. Any other value goes through
                            // optInt, which also yields 0 for missing or non-numeric values.
                            if(messageObject.optString("is_forward")==null || messageObject.optString("is_forward").trim()=="undefined")
                                messageObject.put("is_forward", 0)
                            else
                                messageObject.put("is_forward", messageObject.optInt("is_forward"))
                            if(messageObject.optString("is_forkout")==null || messageObject.optString("is_forkout").trim()=="undefined")
                                messageObject.put("is_forkout", 0)
                            else
                                messageObject.put("is_forkout", messageObject.optInt("is_forkout"))
                            if(messageObject.optString("is_edit")==null || messageObject.optString("is_edit").trim()=="undefined")
                                messageObject.put("is_edit", 0)
                            else
                                messageObject.put("is_edit", messageObject.optInt("is_edit"))
                            if(messageObject.optString("is_read_receipt")==null || messageObject.optString("is_read_receipt").trim()=="undefined")
                                messageObject.put("is_read_receipt", 0)
                            else
                                messageObject.put("is_read_receipt", messageObject.optInt("is_read_receipt"))
                            if(messageObject.has("data")){
                                if(messageObject.optString("data")!=null){
                                    val messageData = messageObject.optString("data")
                                    if(messageData.contains("{")){
                                        val dataObject = Helper.stringToJsonObject(messageObject.optString("data"))!!
                                        if (dataObject.has("pin")) {
                                            val pinObject = dataObject.optJSONObject("pin")
                                            // A "pin" that is not an object throws here, and the
                                            // catch below skips this message.
                                            messageObject.put("pin", pinObject.optInt("pin"))
                                            messageObject.put("pinned_by", pinObject.optLong("pinned_by"))
                                            messageObject.put("pinned_at", pinObject.optString("pinned_at"))
                                        }
                                    }
                                }
                            }
                            messageObject.put("file_path", ATTACHMENT_DOWNLOAD_URL+messageObject.optString("attachment"))
                            val messageType = messageObject.optInt("message_type")
                            // Type 25 carries a JSON body whose "type" picks the delete for group
                            // receiver_id: 1 calls deleteGroupAllMessages, 2
                            // deleteGroupMessagesOnly, 3 deleteGroupFilesOnly, and any other value
                            // deletes nothing. These deletes run right away, before the batch
                            // insert, so this message itself is still added afterwards.
                            if(messageType==25){
                                val dataObject = Helper.stringToJsonObject(messageObject.optString("message"))!!
                                when(dataObject.optInt("type")){
                                    1->{
                                        dataBase.messengerDAO.deleteGroupAllMessages(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                    2 -> {
                                        dataBase.messengerDAO.deleteGroupMessagesOnly(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                    3 -> {
                                        dataBase.messengerDAO.deleteGroupFilesOnly(messageObject.optLong("receiver_id"),workspaceId,messageObject.optLong("message_id"))
                                    }
                                }

                            }
                            else if(messageType==7){
                                dataBase.messengerDAO.deleteGroupAllMessages(messageObject.optLong("receiver_id"),workspaceId)
                                dataBase.groupMemberDAO.updateGroupMemberStatusTwo2(messageObject.optString("receiver_id"),messageObject.optString("sender_id"),workspaceId,createdAtIndianTime)
                                dataBase.groupDAO.deleteTheGroup(messageObject.optString("receiver_id"),workspaceId)
                            }

                            if (!messageObject.has("is_trumpet")) {
                                messageObject.put("is_trumpet", 0)
                            } else {
                                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"))
                            }
                            if(messageObject.optInt("is_reply")==1) {
                                var originalMessageObject: JSONObject? = JSONObject()
                                // Here original_message is read without checking that the key
                                // exists. If the string form fails and there is no object form,
                                // the `!!` in the catch throws, and the outer catch skips this
                                // message.
                                try {
                                    originalMessageObject = Helper.stringToJsonObject(messageObject.optString("original_message"))!!
                                } catch (e: Exception) {
                                    originalMessageObject = messageObject.optJSONObject("original_message")!!
                                    e.message
                                }
                                if (originalMessageObject != null) {
                                    messageObject.put("original_message_id", originalMessageObject.optLong("message_id"))
                                    messageObject.put("orizinal_message", originalMessageObject.toString())
                                    messageObject.put("reply_message", originalMessageObject.optString("message"))
                                    messageObject.put("reply_attachment", originalMessageObject.optString("attachment"))
                                    messageObject.put("reply_caption", originalMessageObject.optString("caption"))
                                    messageObject.put("reply_message_type", originalMessageObject.optInt("message_type"))
                                    messageObject.put("reply_created_at", originalMessageObject.optString("created_at"))
                                    messageObject.put("reply_sender_name", originalMessageObject.optString("sender_name"))
                                    messageObject.put("reply_sender_id", originalMessageObject.optString("sender_id"))
                                    messageObject.put("reply_message_status", originalMessageObject.optInt("status"))
                                    if(originalMessageObject.has("data")){
                                        if(originalMessageObject.optString("data")!=null){
                                            val replyData = originalMessageObject.optString("data")
                                            if(replyData.contains("{")){
                                                val replyDataObject = Helper.stringToJsonObject(originalMessageObject.optString("data"))!!
                                                if (replyDataObject.has("pin")) {
                                                    val replyPinObject = replyDataObject.optJSONObject("pin")
                                                    originalMessageObject.put("pin", replyPinObject.optInt("pin"))
                                                    originalMessageObject.put("pinned_by", replyPinObject.optLong("pinned_by"))
                                                    originalMessageObject.put("pinned_at", replyPinObject.optString("pinned_at"))
                                                }
                                            }
                                        }
                                    }
                                    // the replied-to message is stored too when it is not in the database yet
                                    if (dataBase.messengerDAO.checkMessageExists(originalMessageObject.optLong("message_id"), workspaceId) <= 0) {
                                        val replyMessage = Messenger()
                                        replyMessage.message_id = originalMessageObject.optLong("message_id")
                                        replyMessage.message_type = originalMessageObject.optInt("message_type")
                                        replyMessage.message = originalMessageObject.optString("message")
                                        replyMessage.caption = originalMessageObject.optString("caption")
                                        replyMessage.attachment = originalMessageObject.optString("attachment")
                                        replyMessage.file_path = ATTACHMENT_DOWNLOAD_URL + originalMessageObject.optString("attachment")
                                        replyMessage.created_at = originalMessageObject.optString("created_at")
                                        replyMessage.sender_name = originalMessageObject.optString("sender_name")
                                        replyMessage.status = originalMessageObject.optInt("status")
                                        replyMessage.pinned_at = originalMessageObject.optString("pinned_at")
                                        replyMessage.pin = originalMessageObject.optInt("pin")
                                        replyMessage.pinned_by = originalMessageObject.optLong("pinned_by")
                                        replyMessage.is_read = 1
                                        replyMessage.reply_message_type = -1
                                        replyMessage.is_delivered = 1
                                        replyMessage.is_sync = 1
                                        replyMessage.status = originalMessageObject.optInt("status")
                                        replyMessage.sender_id = originalMessageObject.optLong("sender_id")
                                        replyMessage.receiver_id = if (messageObject.getInt("is_group") == 1)
                                            originalMessageObject.optLong("receiver_id")
                                        else if (originalMessageObject.optString("sender_id") != workspace_userid)
                                            originalMessageObject.optLong("sender_id")
                                        else
                                            originalMessageObject.optLong("receiver_id")
                                        replyMessage.is_group = messageObject.getInt("is_group")
                                        replyMessage.workspace_id = workspaceId
                                        messageArrayList.add(replyMessage)
                                    }
                                } else {
                                    messageObject.put("orizinal_message", "{}")
                                    messageObject.put("reply_message", "{}")
                                }
                            }
                            messageArrayList.add(Gson().fromJson(messageObject.toString(),Messenger::class.java))
                        }
                        catch (e: Exception){
                            Helper.printExceptions(e)
                        }
                    }
                }

                // Both branches store the same entry, so a repeated conversation in the batch only
                // overwrites its key. For receiver 15, entity type 2 and workspace 3, the key is
                // "15_2_3".
                if(jsonObject.has("${receiverId}_${is_group}_$workspaceId")){
                    var json = jsonObject.optJSONObject("${receiverId}_${is_group}_$workspaceId")
                    if(json==null)
                        json = JSONObject()
                    json.put("entity_id",receiverId)
                    json.put("entity_type",Integer.parseInt(is_group))
                    json.put("workspace_id", workspaceId)
                    json.put("workspace_userid",workspace_userid)
                    jsonObject.put("${receiverId}_${is_group}_$workspaceId", json)
                }
                else{
                    var json = JSONObject()
                    json.put("entity_id",receiverId)
                    json.put("entity_type",Integer.parseInt(is_group))
                    json.put("workspace_id", workspaceId)
                    json.put("workspace_userid",workspace_userid)
                    jsonObject.put("${receiverId}_${is_group}_$workspaceId", json)
                }
            }
            // The sync marker is cleared before the insert, even when no row was built.
            sharedPreferences.edit().putString("sync_messages_by_time","").apply()
            // With no rows built, nothing is inserted, and no counts or post-sync updates run.
            if(messageArrayList.size>0) {
                dataBase.messengerDAO.insertAllData(messageArrayList)
                // Counts are updated after insertAllData so they include the new rows.
                val jsonKey = jsonObject.keys()
                while (jsonKey.hasNext()){
                    val json = jsonObject.optJSONObject(jsonKey.next())
                    if(json!=null){
                        Helper.updateTheCounts(json.optInt("entity_type"),json.optString("entity_id"),
                            json.optString("workspace_id"),json.optString("workspace_userid"))
                    }
                }
                // Holds one entry per group receiver_id among the built rows.
                var groupIdArray = JSONObject()
                for (i in 0 until messageArrayList.size){
                    try {
                        val message = messageArrayList[i]
                        if(message.is_group==1 && !groupIdArray.has(message.receiver_id.toString())){
                            val jsonObject = JSONObject()
                            jsonObject.put("group_id", message.receiver_id)
                            jsonObject.put("workspace_id", message.workspace_id)
                            groupIdArray.put(message.receiver_id.toString(),jsonObject)
                        }
                        // Each built row is matched back to its raw server object by message_id
                        // and workspace. Rows with status 0 are skipped, and only the first match
                        // is passed to updateDataAfterSync. A reply stub whose id is not in the
                        // batch finds no match.
                        for (i2 in 0 until messageArray.length()){
                            val messageObject = messageArray.optJSONObject(i2)
                            Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime()))
                            // A null workspace here throws, and the catch below skips only this
                            // row's post-sync step.
                            val workspaceId = Helper.getTheWorkspaceid(applicationContext, messageObject.optString("workspace_id"))!!.trim()
                            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                            if(messageObject.optLong("message_id")==message.message_id){
                                if(workspaceId==message.workspace_id!!.trim() && message.status!=0) {
                                    updateDataAfterSync(message, messageObject, workspaceId, workspace_userid)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
                Thread {
                }.start()
            }


        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }
}
