/*
 * Checks whether a delivery payload concerns the current user or workspace. If it does, it passes
 * the payload's message_id and createdAtTime to MessengerApplication.deliverMessageUpdate on a new
 * thread after a one-second pause.
 */
package com.torviro.troopmessenger

import org.json.JSONObject

class UpdateTheMessageDeliveredStatusTask(private val deliveredObject: JSONObject,
                                          private val workspaceUserId:String,
                                          private val workspaceId:String,
                                          private val messengerApplication: MessengerApplication,
                                          private val createdAtTime:String?) {

    fun run(){
        // Any one match is enough: is_delivered_to_all equal to 1, or a user_id, receiver_id or
        // workspace_id key that is present and equals the current value.
        if (deliveredObject.optInt("is_delivered_to_all")==1 || (deliveredObject.has("user_id") && (deliveredObject.optString("user_id") == workspaceUserId)) || (deliveredObject.has("receiver_id") && (deliveredObject.optString("receiver_id") == workspaceUserId)) || (deliveredObject.has("workspace_id") && (deliveredObject.optString("workspace_id") == workspaceId))) {
            // Apply the delivered update on a background thread after a one-second delay
            Thread {
                Thread.sleep(1000)
                // createdAtTime must be non-null whenever the condition matches; a null throws
                // inside the worker thread, not in run().
                messengerApplication.deliverMessageUpdate(deliveredObject.optLong("message_id"),workspaceId, createdAtTime!!)
            }.start()
        }
    }
}
