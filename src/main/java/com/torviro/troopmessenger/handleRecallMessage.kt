/*
 * Processes a recall event: listed message ids are marked recalled in the database with the
 * recaller's name and user id, the open chat UI is told when the workspace is current, counts and
 * notifications follow for the entity, and the raw event goes to the trumpet service or a local
 * trumpet update.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject

internal fun MessengerApplication.handleRecallMessage(recallMessageObject:JSONObject,workspaceId:String,createdAtTime:String,workspaceUserId:String,args:Array<Any>){
    val messageIdArray=recallMessageObject.optJSONArray("message_id")
    // Recall and UI work happen only when at least one message id is present.
    if (messageIdArray.length()>0){
        val ids=Helper.toStringArray(messageIdArray)
        // Recaller details are serialized once and reused for both the UI message and the database
        // record.
        val messageObject=JSONObject()
        messageObject.put("name",recallMessageObject.optString("member_name"))
        messageObject.put("user_id",recallMessageObject.optString("user_id"))
        if (HandlerHolder.newmessageUiHandler!=null) {
            // UI message 1197 is sent only for the currently active workspace.
            if (workspaceId==MessengerApplication.WORKSPACE_ID){
                val notifyArray=JSONObject()
                notifyArray.put("message",messageObject.toString())
                notifyArray.put("message_id",messageIdArray)
                HandlerHolder.newmessageUiHandler!!.obtainMessage(1197,notifyArray).sendToTarget()
            }
        }
        MessengerApplication.dataBase.getMessengerDAO().messageRecall(ids,workspaceId.trim(),createdAtTime,messageObject.toString())
    }
    if (recallMessageObject.has("entity_id")){
        val entityId=recallMessageObject.optString("entity_id")
        val entityType=recallMessageObject.optInt("entity_type")
        Helper.updateTheCounts(entityType,entityId,workspaceId,workspaceUserId)
        // Notifies when the app is in the background, another workspace is shown, or a different
        // chat is open, but never when SOCKET_OPENED_ACTIVITY is 3 with this workspace current.
        // For example, foreground with the chat on the same type but another id notifies, unless
        // that suppression case holds.
        if ((!Helper.isAppOnForeground()||(MessengerApplication.SOCKET_OPENED_ACTIVITY==3&&MessengerApplication.WORKSPACE_ID!=workspaceId)||(ChatActivity.ENTITY_TYPE==entityType&&ChatActivity.ENTITY_ID!=entityId)||(ChatActivity.ENTITY_TYPE!=entityType))
            && !(MessengerApplication.SOCKET_OPENED_ACTIVITY==3&&MessengerApplication.WORKSPACE_ID==workspaceId)){
            NotificationHelper.sendNotification(applicationContext,true,true,true)
        }
    }
    // Forwards args[0] with what 3 when the service handler exists, otherwise updates the trumpet
    // message locally; args must not be empty.
    if (HandlerHolder.trumpetService !=null) HandlerHolder.trumpetService!!.obtainMessage(3,args[0]).sendToTarget()
    else {
        updateTheTrumpetMessage(3, recallMessageObject, workspaceId)
    }

}
