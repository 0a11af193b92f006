/*
 * Writes an incoming message edit into the local database and then notifies the trumpet side. Code
 * snippet edits (message_type 26) merge the edit into the stored snippet record and start a
 * background download of the attachment. Every other type passes the edited text and caption
 * straight to updateMessageEdit. The notice goes through the trumpet service handler when one is
 * registered, and otherwise through the application object.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import org.json.JSONObject

/**
 * Applies a message edit to the local database and forwards it to the trumpet handling.
 * */
internal fun messageEdit(
    messageEditObject: JSONObject,
    workspaceId: String,
    createdAtTime: String?,
    args: Array<out Any?>,
    app: MessengerApplication
) {
    var messageData: String? = null
    if (messageEditObject.optInt("message_type") == 26) {
        //code snippet
        val codeSnippetDataStored: String? = MessengerApplication.dataBase.messengerDAO.getTheCodeSnippetData(
            messageEditObject.optLong("message_id"),
            workspaceId
        )
        val attachment = messageEditObject.optString("attachment")
        // The download runs on its own thread and is not awaited, so the database update below can
        // finish before the attachment contents arrive.
        Thread {
            Helper.getUrlContents(
                MessengerApplication.ATTACHMENT_DOWNLOAD_URL + attachment,
                messageEditObject.optString("message_id"),
                workspaceId,
                "code"
            )
        }.start()
        val messageDataObject =
            Helper.stringToJsonObject(messageEditObject.optString("message"))
        // The stored snippet is reused only when, after trimming control characters and spaces, it
        // is non-blank and is not the literal text null; otherwise the incoming message text is
        // stored as it is.
        if (codeSnippetDataStored != null && !(codeSnippetDataStored.trim { it <= ' ' }.length == 0 || codeSnippetDataStored.trim { it <= ' ' } == "null")) {
            var dataObject: JSONObject? = JSONObject()
            try {
                dataObject = Helper.stringToJsonObject(codeSnippetDataStored)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            // Only edited_by is copied from the edit onto the stored snippet; all of its other
            // fields are kept.
            dataObject!!.put("edited_by", messageDataObject!!.optString("edited_by"))
            messageData = dataObject.toString()
        } else {
            messageData = messageEditObject.optString("message")
        }
        // Every single quote is replaced by a fixed token before the text is written.
        messageData = messageData.replace("'", "JiMzOTsNCg")
        MessengerApplication.dataBase.messengerDAO.updateCodeSnippetMessageEdit(
            messageData, messageEditObject.optInt("is_edited"),
            messageEditObject.optString("edited_at"), createdAtTime!!, attachment,
            messageEditObject.optInt("message_type"),
            messageEditObject.optInt("message_id"), workspaceId
        )
    } else {
        MessengerApplication.dataBase.messengerDAO.updateMessageEdit(
            messageEditObject.optString("message"), messageEditObject.optInt("is_edited"),
            messageEditObject.optString("edited_at"), createdAtTime!!,messageEditObject.optInt("message_type"),
            messageEditObject.optInt("message_id"), workspaceId, messageEditObject.optString("caption")
        )
    }
    if (HandlerHolder.trumpetService != null) {
        // The handler receives the raw first argument rather than the parsed object, so args must
        // hold at least one element.
        HandlerHolder.trumpetService.obtainMessage(5, args[0])
            .sendToTarget()
    } else {
        app.updateTheTrumpetMessage(
            5,
            messageEditObject,
            workspaceId
        )
    }

}
