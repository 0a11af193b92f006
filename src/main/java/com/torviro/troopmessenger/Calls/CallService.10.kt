/*
 * Asks the call socket for participant state and turns the reply into per-participant updates and
 * the screen-share and jointly-code flags on CallService. It first starts a thread that waits two
 * seconds and then sends message 71 to whichever of the two HandlerHolder UI handlers exist. It
 * then stops if the socket is missing or disconnected. When joinClick is set, it emits
 * get_call_participants and handles the reply in an Ack callback. Otherwise, for a user who did
 * not start the call and has no permission yet, it emits call_permission and, on approval, fills
 * MeetingOptions.
 */
package com.torviro.troopmessenger.Calls

import android.os.Handler
import android.os.Looper
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import io.socket.client.Ack
import org.json.JSONObject

/**
 * Service that also implements View.OnClickListener and TouchLisiners; the method below reads and
 * writes its call flags from socket-ack and worker threads as well as the calling thread.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    /**
     * [socketSignalCalling] For get the status of the users
     */
    private fun socketSignalCalling() {
        // The delayed thread is started before the socket check, so the UI handlers get message 71
        // even when the method returns early at the connection test.
        try {
            // After a short delay, tell the open chat screens to refresh the caller state
            val thread = Thread {
                try {
                    // The sleep blocks only this worker thread, not the caller; each handler is
                    // null-checked because either screen may not be registered.
                    Thread.sleep(2000)
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(71)
                            .sendToTarget()
                    }
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(71)
                            .sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            thread.start()
            // Nothing is emitted without a live connection; the already-started delay thread still
            // runs to completion.
            if (MessengerApplication.callSocket == null || !MessengerApplication.callSocket!!.connected()) {
                return
            }
            // joinClick chooses between querying participant status and requesting call
            // permission.
            if (joinClick) {
                val obj = JSONObject()
                obj.put("call_id", CALLID)
                obj.put("workspace_id", WORKSPACEID)
                // The Ack lambda runs when the server replies, not inline, so the screen-share
                // check after this emit reads the flags left by earlier replies.
                MessengerApplication.callSocket!!.emit(
                    "get_call_participants",
                    obj,
                    io.socket.client.Ack { message ->

                        if (message != null) {
                            val objects = message
                            if (objects.size > 0) {
                                // Index 1 of the ack arguments holds a map from user id to
                                // participant data; it is skipped both when null and when it
                                // equals the string "null".
                                if (objects[1] != null && objects[1]!="null" ) {
                                    val jsObject: JSONObject?
                                    jsObject = objects[1] as JSONObject?
                                    if (jsObject != null) {
                                        val keys = jsObject.keys()
                                        // The current user's own entry is updated first, on its
                                        // own thread, and the key comparison in the loop below
                                        // keeps it from being processed twice.
                                        if (jsObject.has(WORKSPACEUSERID)) {
                                            val putThread = Thread {
                                                updateTheParticipant(
                                                    WORKSPACEUSERID,
                                                    jsObject.optJSONObject(WORKSPACEUSERID)
                                                )
                                            }
                                            putThread.start()
                                        }
                                        while (keys.hasNext()) {
                                            val key = keys.next()
                                            // Both sides are trimmed of characters up to space, so
                                            // a key " 42" and an id "42" count as the same user
                                            // and are skipped.
                                            if (WORKSPACEUSERID.trim { it <= ' ' } != key.trim { it <= ' ' }) {
                                                val jsonObject = jsObject.optJSONObject(key)
                                                val putThread = Thread {
                                                    updateTheParticipant(
                                                        key,
                                                        jsonObject
                                                    )
                                                }
                                                putThread.start()
                                                // Only participants whose status is 1 can set the
                                                // jointly-code or screen-share flags; other statuses
                                                // are updated but change no flag.
                                                val status = jsonObject.optInt("status")
                                                if (status == 1) {
                                                    // An active jointly-code session stops screen
                                                    // sharing with argument 1 while Helper.isAdded() is
                                                    // true, and in fullscreen also collapses the grid to
                                                    // one user.
                                                    if (jsonObject.optInt("jointly_code_active") == 1) {
                                                        isJointlyCodeVisible = true
                                                        if(Helper.isAdded()) {
                                                                RtcActivity.getInstance()
                                                                    .stopScreeShare(1)
                                                            if (isFullscreen) {
                                                                // The grid relayout touches views, so it is posted
                                                                // to the main looper.
                                                                val handler = Handler(Looper.getMainLooper())
                                                                handler.post {
                                                                    RtcActivity.getInstance()
                                                                        .setGridLayoutOfOneUser()
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (jsonObject.optInt("screen_share_active") == 1) {
                                                        // Screen sharing started by the current user does
                                                        // not mark the screen-share view visible.
                                                        if (jsonObject.optString("user_id") != WORKSPACEUSERID) {
                                                            isScreenShareVisible = true
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })

                // Rebuilding the adapter needs at least one participant with callStatus 1 and
                // video or audio added; the loop breaks on the first match, so count ends as 0 or
                // 1.
                if (isScreenShareVisible){
                    if (participantList!=null && participantList!!.size>0){
                        var count =0
                        for (jj in participantList!!.indices){
                            if (participantList!![jj].callStatus==1) {
                                if (participantList!![jj].videoAdded==1 || participantList!![jj].audioAdded==1) {
                                    count++
                                    break
                                }
                            }
                        }
                        if (count>0){
                            // setTheAdapter(false, 9) is posted to the main looper because this
                            // code may run off the UI thread.
                            Handler(Looper.getMainLooper()!!).post { setTheAdapter(false,9) }
                        }
                    }
                }
            } else {
                // A permission request is sent only by a user who did not start the call and has
                // not been granted permission yet.
                if (!isMeCalling) {
                    if(!addPermission) {
                        val obj = JSONObject()
                        obj.put("permission", 1)
                        obj.put("call_id", CALLID)
                        obj.put("user_id", WORKSPACEUSERID)
                        obj.put("workspace_id", WORKSPACEID)
                        MessengerApplication.callSocket!!.emit(
                            "call_permission",
                            obj,
                            io.socket.client.Ack { objects ->
                                if (objects != null) {
                                    if (objects.size > 0) {
                                        if (objects[1] != null) {
                                            val jsObject = objects[1] as JSONObject
                                            val status = jsObject.optString("status")
                                            val owner_id = jsObject.optString("owner_id")
                                            // Only the status "approved" changes state; any other
                                            // status leaves MeetingOptions untouched.
                                            if (status == "approved") {
                                                // The map carries the call identity, owner and
                                                // display name, and is stored in MeetingOptions
                                                // together with the meeting number and password from
                                                // TmClient.
                                                val customData = HashMap<Any?, Any?>()
                                                customData["internal"] = true
                                                customData["led_by"] = true
                                                customData["workspaceUserId"] = WORKSPACEUSERID
                                                customData["workspaceId"] = WORKSPACEID
                                                customData["room_id"] = CALLID
                                                customData["owner_id"] = owner_id
                                                customData["username"] = callName
                                                MeetingOptions.meetingNumber = TmClient.MeetingNumber
                                                MeetingOptions.meetingPassword = TmClient.MeetingPassword
                                                MeetingOptions.userName = Helper.getMessageParams.getUsername()
                                                MeetingOptions.customData = customData
                                                if (isMeCalling) {
                                                } else {
                                                    // If the call was marked ended by the time approval
                                                    // arrives, the stored call id is cleared and the
                                                    // service disconnects with arguments false and 3.
                                                    if (callend) {
                                                        HandlerHolder.callID = null
                                                        disconnect(false, 3)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown synchronously in this method land here; the delay thread has
            // its own catch, and the Ack callbacks run later, outside this try.
            Helper.printExceptions(e)
        }
    }

}
