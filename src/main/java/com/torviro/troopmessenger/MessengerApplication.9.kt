package com.torviro.troopmessenger

import android.app.Application
import android.content.Intent
import com.torviro.troopmessenger.BridgeCall.BridgeCallJoinView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.dataBase.Notify
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * Application that also receives activity lifecycle callbacks and holds the socket listeners that
 * turn server events into database writes, screen launches and handler messages.
 */
class MessengerApplication : Application(),
    Application.ActivityLifecycleCallbacks {


    var socketOnBridgeCallToHost = Emitter.Listener {

        try {


            val obj = it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,obj.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)
            obj.put("workspace_id",workspace_id)
            obj.put("workspace_userid",workspace_userid)
            // Without call_data the non-null assertion throws, the catch below logs it, and
            // neither the handler message nor the stored call data is produced.
            val call_data=obj.optJSONObject("call_data")!!

            call_data.put("workspace_id",workspace_id)
            call_data.put("workspace_userid",workspace_userid)
            call_data.put("call_id",obj.optString("call_id"))
            call_data.put("time",obj.optString("time"))


            // Message 1235 reaches the conversation screen only while its handler is registered.
            // The call data is stored below either way.
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(
                    1235,
                    call_data
                ).sendToTarget()

            }



            Helper.addbridgeCallData(call_data,workspace_id)



        }catch (e : Exception){

            Helper.printExceptions(e)

        }


    }

    var socketOnBridgeCallInitiated= Emitter.Listener {

        try {


            // Inside this lambda, this is the enclosing MessengerApplication, so the join screen
            // is started from the application context.
            val applicationInstance =this


            val obj = it[0] as JSONObject

            val workspace_id = Helper.getTheWorkspaceid(applicationContext,obj.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)



                obj.put("workspace_id",workspace_id)
                obj.put("workspace_userid",workspace_userid)


                // The join screen opens before call_data is read, so it still opens when call_data
                // is missing and the later steps fail.
                val intent = Intent(
                    applicationContext,
                    BridgeCallJoinView::class.java
                )
                intent.putExtra("bridge_call_data", obj.toString())

                // Starting an activity from a non-activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationInstance.startActivity(intent)

            val call_data=obj.optJSONObject("call_data")!!

            call_data.put("workspace_id",workspace_id)
            call_data.put("workspace_userid",workspace_userid)
            call_data.put("call_id",obj.optString("call_id"))
            call_data.put("time",obj.optString("time"))


            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(
                    1235,
                    call_data
                ).sendToTarget()

            }

            Helper.addbridgeCallData(call_data,workspace_id)


        }catch (e : Exception){
            Helper.printExceptions(e)


        }


    }
    var socketOnMessagePin = Emitter.Listener {



        if (it[0] != null) {

            val objects= it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,objects.optString("workspace_id"))!!
            objects.put("workspace_id",workspace_id)

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
            val currentDate = sdf.format(Calendar.getInstance().getTime())

           // indian format
            val formatTimeStamp= Helper.localTimeToIndiaTime(currentDate)

           dataBase.getMessengerDAO().updatePinMessage(workspace_id,objects.optInt("pin"),objects.optString("user_id"),objects.optLong("message_id"),formatTimeStamp)

            if (HandlerHolder.pinMessageHandler != null) {
              HandlerHolder.pinMessageHandler.obtainMessage(
                    1233,
                    objects
                ).sendToTarget()

            }

        }

    }

    var socketOnonCall = Emitter.Listener {





        if (it[0] != null) {

            val objects=it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext,objects.optString("workspace_id"))

            objects.put("workspace_id",workspace_id)

            // Per-workspace list of user ids currently on a call. It is created with this user
            // when the workspace has no entry yet.
            if(activeUserCallObject.has(workspace_id)){
                var onCallArray = JSONArray()


                if (activeUserCallObject.optJSONArray(workspace_id) != null &&  activeUserCallObject.optJSONArray(workspace_id)!!.length()>0) {
                    onCallArray = activeUserCallObject.optJSONArray(workspace_id)!!
                    // Status 1 appends the user, so repeated starts can add duplicates. Status 0
                    // removes one entry, and any other status leaves the list unchanged.
                    if (objects.optInt("status") == 1) {
                        onCallArray.put(objects.optString("user_id"))
                    } else if (objects.optInt("status") == 0){
                        for (i in 0 until onCallArray.length()){
                            if (onCallArray.get(i).toString() == objects.optString("user_id")){
                                // Stop after the first match, because removal shifts the later
                                // indices.
                                onCallArray.remove(i)
                                break
                            }
                        }
                    }
                } else {

                    onCallArray.put(objects.optString("user_id"))
                }
                activeUserCallObject.put(workspace_id,onCallArray)
            }else{
                val callStatusonCallArray=JSONArray()
                callStatusonCallArray.put(objects.optString("user_id"))
                activeUserCallObject.put(workspace_id,callStatusonCallArray)
            }
            // The same 1231 payload goes to each of these screens that has a registered handler.
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(1231, objects)
                    .sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(1231, objects)
                    .sendToTarget()
            }
            if (HandlerHolder.groupmemembersHandler != null) {
                HandlerHolder.groupmemembersHandler.obtainMessage(1231, objects).sendToTarget()

            }
        }




    }
    var notifyRead = Emitter.Listener {
        if (it[0] != null){
            val objects = it[0] as JSONObject
            val workspace_id = Helper.getTheWorkspaceid(applicationContext, objects.optString("workspace_id"))!!
            val workspace_userid= Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            val notify_idArray = objects.optJSONArray("notify_id")

            // The shown notifications for the workspace are cleared even when the event carries no
            // ids.
            Helper.clearNotifyNotification(applicationContext, workspace_id.trim())

            if (notify_idArray != null && notify_idArray.length() > 0){
                // Database work runs off the socket thread. An exception inside it is not caught
                // here.
                Thread {

                    val notifyIdList = ArrayList<Long>()
                    for (i in 0 until notify_idArray.length()){
                        notifyIdList.add(notify_idArray.getLong(i))
                    }
                    dataBase.getNotifyDAO().updateNotifyReadStatus(workspace_id.trim(), notifyIdList)

                    val unreadSos = dataBase.getNotifyDAO()
                        .fetchActiveSosNotifyRead(workspace_id, workspace_userid)
                    // The SOS ringtone keeps playing while any active SOS notify stays unread.
                    if (unreadSos <= 0L) {
                        NotificationHelper.stopSosRingtone()
                    }
                }.start()
            }
        }
    }
   var notifyRecall = Emitter.Listener {
        if (it[0] != null){
            val objects = it[0] as JSONObject
            if (objects != null){
                val workspace_userid= Helper.getTheuserIdFromWorkspaceId(objects.optString("workspace_id"))!!
                val workspace_id = Helper.getTheWorkspaceid(applicationContext, objects.optString("workspace_id"))!!
                val notify_idArray  = objects.optJSONArray("notify_id")
                val notifyIdList = ArrayList<Long>()
                for (i in 0 until notify_idArray.length()){
                    // Ids are parsed from their text, so numeric strings are accepted and any
                    // non-numeric value throws.
                    notifyIdList.add(notify_idArray.get(i).toString().toLong())
                }
                if (notifyIdList.size > 0){
                    Thread {
                        val userName = dataBase.getUserDAO()
                            .getTheUseName(workspace_id, workspace_userid)
                        // The recall payload is stored with this device's user id and name in
                        // place of the incoming ones.
                        objects.put("user_id", workspace_userid)
                        objects.put("name", userName)
                        dataBase.getNotifyDAO()
                            .updateMessageStatusToRecall(
                                notifyIdList,
                                workspace_id.trim(),
                                objects.toString()
                            )

                    }.start()

                    // This runs on the calling thread and can finish before the recall update in
                    // the thread above.
                    Helper.clearNotifyNotification(applicationContext, workspace_id.trim())
                }
            }
        }
    }

     var notify = Emitter.Listener {

        if (it[0] != null){

            try {

                val objects = it[0] as JSONObject
                newNotifyMessage(objects)

            } catch (e: Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Builds a Notify row from a socket payload and hands storage to a background thread. Errors
     * before the thread starts are only logged.
     */
    fun newNotifyMessage(jsonObject: JSONObject){
        try {


            val workspace_id = Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!

            val workspace_userIds = Helper.getAllWorkspaceUserids(workspace_id)!!

            val notify=Notify()

            notify.notify_id = jsonObject.optLong("notify_id")
            notify.sender_id = jsonObject.optLong("sender_id")
            // An object receiver_id is kept as its JSON text. Otherwise the plain string value is
            // used.
            try {
                notify.receiver_id = jsonObject.optJSONObject("receiver_id")!!.toString()
            } catch (e: Exception){

                notify.receiver_id = jsonObject.optString("receiver_id")
                Helper.printExceptions(e)

            }
            notify.message = jsonObject.optString("message")
            notify.attachment = jsonObject.optString("attachment")
            notify.priority = jsonObject.optInt("priority")
            notify.status = jsonObject.optInt("status")
            notify.is_read = jsonObject.optInt("is_read")
            notify.workspace_id = workspace_id.trim()
            notify.created_at = jsonObject.optString("created_at")
            // The payload has no separate update time, so a new row starts with updated_at equal
            // to created_at.
            notify.updated_at = jsonObject.optString("created_at")
            // A missing status becomes 1 rather than the 0 that optInt returns.
            if (jsonObject.has("status")) {
                notify.status = jsonObject.optInt("status")
            } else {
                notify.status = 1
            }





            Thread {

                newNotifyMessageLambda25(
                    jsonObject,
                    workspace_id,
                    notify,
                    workspace_userIds,
                    this
                )
            }.start()


        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    companion object {
        // user ids currently on a call, keyed by workspace id
        private var activeUserCallObject=JSONObject()
        }

}
