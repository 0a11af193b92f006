package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.SocketConstants
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.dataBase.Notify
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks{

    private fun handleNewNotifyMessage(
        jsonObject1: JSONObject,
        workspace_id: String,
        notify: Notify,
        workspace_userId: String,
        application: MessengerApplication
    ) {
        val oldNotify = getDataBase().getNotifyDAO().fetchNotify(jsonObject1.optLong("notify_id"), workspace_id.trim())
        // A stored entry with a positive notify_id is updated rather than inserted again, keeping
        // its local ID and the sender name and avatar already saved.
        if(oldNotify != null && oldNotify.notify_id > 0){
            notify.ID = oldNotify.ID
            notify.sender_name = oldNotify.sender_name
            notify.sender_avatar = oldNotify.sender_avatar!!
            getDataBase().getNotifyDAO().update(notify)
        }
        else{
            val dbDAO = getDataBase().getUserDAO()
            // The user id comes from the payload's own workspace_id, so this must run before that
            // field is overwritten with the resolved workspace id further down.
            var userId = Helper.getTheuserIdFromWorkspaceId(jsonObject1.optString("workspace_id"))!!
            val user = dbDAO.getTheUser(workspace_id.trim(), userId)
            if (user != null) {
                notify.sender_name = user.name
                notify.sender_avatar = user.user_avatar
                jsonObject1.put("name", user.name)
                jsonObject1.put("avatar", user.user_avatar)
                jsonObject1.put("company", user.company)
            }
            getDataBase().getNotifyDAO().insert(notify)
            // The sender's id is compared as a string, so a notification the current user sent is
            // stored but never pushed to them.
            if(notify.sender_id.toString() != workspace_userId) {
                // The resolved workspace id and user id are written into the payload so the
                // notification can name the workspace it belongs to.
                jsonObject1.put("workspace_id", workspace_id)
                jsonObject1.put("workspace_userid", workspace_userId)
                application.pushNotityNotification(jsonObject1, workspace_id, jsonObject1.optInt("priority"))
            }
            // Message 1139 is sent only after a new insert, not after an update of an existing
            // entry.
            if (HandlerHolder.notifyHandler != null) {
                HandlerHolder.notifyHandler!!.obtainMessage(1139).sendToTarget()
            }
        }
    }

    fun pushNotityNotification(jsonObject: JSONObject, workspaceId: String, priority: Int) {

        // When SOCKET_OPENED_ACTIVITY is 3 for this same workspace, only priority 3 notifications
        // are pushed. Every other case pushes regardless of priority.
        if (SOCKET_OPENED_ACTIVITY == 3 && WORKSPACE_ID == workspaceId) {
            if (priority == 3) {
                NotificationHelper.pushNotifyNotification(applicationContext, jsonObject)
            }
        } else {
            NotificationHelper.pushNotifyNotification(applicationContext, jsonObject)
        }
    }

    private fun handleUserPlatFormUpdated(
        application: MessengerApplication,
        os: Array<out Any?>
    ) {
        if (os[0] != null) {
            try {
                val jsonObject1 = os[0] as JSONObject
                val theWorkspaceid = Helper.getTheWorkspaceid(
                    application.applicationContext,
                    jsonObject1.optString("workspace_id")
                )!!
                // The payload's workspace_id is replaced with the resolved id before it is handed
                // to the conversation handler as message 1201.
                jsonObject1.put("workspace_id", theWorkspaceid)
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler!!.obtainMessage(
                        1201,
                        jsonObject1
                    ).sendToTarget()
                }
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        }
    }

    private fun handleNewProducers(os: Array<out Any?>) {
        // Producer updates that arrive before the media room has started are ignored.
        if (MediaRoom.isAlreadyStarted) {
            val mediaRoom = MediaRoom.getInstance()
            mediaRoom.newProducer(os[0] as JSONArray)
        }
    }

    private fun handleConsumerClosed(os: Array<out Any?>) {
        val mediaRoom = MediaRoom.getInstance()
        mediaRoom.consumerClosed(os[0] as JSONObject)
    }

    /**
     * The listeners are kept in properties so that off() can be given the same instances that were
     * registered.
     */
    var userPlatFormUpdated: Emitter.Listener = Emitter.Listener { args ->
        handleUserPlatFormUpdated(this@MessengerApplication, args)
    }


    var newProducers: Emitter.Listener = Emitter.Listener { args -> handleNewProducers(args) }

    var consumerClosed: Emitter.Listener = Emitter.Listener { args -> handleConsumerClosed(args) }

    /**
     * Every call listener is detached from the current call socket. The reference is then cleared,
     * so a repeated call does nothing.
     */
    fun calSocketOffListner() {
        if (callSocket != null) {
            callSocket!!.off(Socket.EVENT_CONNECT, onCallConnect)
            callSocket!!.off(Socket.EVENT_DISCONNECT, onCallDisconnect)
            callSocket!!.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
            callSocket!!.off("newProducers", newProducers)
            callSocket!!.off("consumerClosed", consumerClosed)
            callSocket!!.off("video_conference_request", initvideoconference)
            callSocket!!.off("conference_new_participants", videoconferencenewParticipant)
            callSocket!!.off(SocketConstants.STOP_JOIN_CALL_REQUEST, stopJoincallrequest)
            callSocket!!.off("video_conference_permission", videoconferencepermission)
            callSocket!!.off("stop_video_conference", stopvideoconference)
            callSocket!!.off("leave_video_call", leavevideoconference)
            callSocket!!.off(
                "participant_video_access_updated",
                videoconferenceparticipantaccessupdated
            )
            callSocket!!.off("video_conference_video_muted", videoconferencevideomuted)
            callSocket!!.off("video_conference_audio_muted", videoconferenceaudiomuted)
            callSocket!!.off("video_conference_update_lead", videoconferenceupdatelead)
            callSocket!!.off("add_video_conference_users", addvideoconferenceusers)
            callSocket!!.off("video_conference_remove_user", removevideoconferenceusers)
            callSocket!!.off("participant_status_updated", particpantStatusUpdate)
            callSocket!!.off("video_conference_mute_request", videoconfmuterequest)
            callSocket!!.off("call_request", callRequest)
            callSocket!!.off("call_permission", callPermission)
            callSocket!!.off("end_call", endCall)
            callSocket!!.off("request_stream", reqestStream)
            callSocket!!.off("stream_permission", streamPermission)
            callSocket!!.off("end_call_stream", endCallStream)
            callSocket!!.off("join_call", joincall)
            callSocket!!.off("mute_call_audio", muteAudioCall)
            callSocket!!.off("mute_call_video", muteVideoCall)
            callSocket!!.off("end_screen_share", endScreenShare)
            callSocket!!.off("call_stream_request", callStreamRequest)
            callSocket!!.off("call_mute_request", callMuteRequest)
            callSocket!!.off("call_remove_user", callRemoveUser)
            callSocket!!.off("call_new_participants", callNewParicipants)
            callSocket!!.off("call_update_host", callUpdatedHostUpdated)
            callSocket!!.off(
                "call_user_video_status_updated",
                callUserVideoStatusUpdated
            )
            callSocket!!.off("leave_call", leaveCall)
            callSocket!!.off("request_join_call", requestJoinCall)
            callSocket!!.off("join_call_permission", joinCallPermission)
            callSocket!!.off("call_participant_status_updated", callParticipantStatusUpdate)
            callSocket!!.off("host_mute_audio", hostMuteAudio)
            callSocket!!.off("host_mute_video", hostMuteVideo)
            callSocket!!.off("end_jointly_code", stopJointlyCode)
            callSocket!!.off("call_signal", call_signal)
            callSocket!!.off("cattle_call_meeting_started", meetingStarted)
            callSocket!!.off("active_call", socketOnActiveCall)
            callSocket!!.off("on_call", socketOnonCall)
            callSocket!!.off("bridge_call_initiated", socketOnBridgeCallInitiated)
            callSocket!!.off("bridge_call_to_host", socketOnBridgeCallToHost)
            callSocket = null
        }
    }

}
