package com.torviro.troopmessenger

import android.app.Application
import android.os.Build
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Model.LocationSharingData
import com.torviro.troopmessenger.Receiver.AlarmReceiver
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import io.socket.client.Ack
import io.socket.client.Socket
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The sockets and active lists live in the companion, so they are shared process-wide rather than
 * per instance.
 */
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        private var mSocket: Socket? = null
        private var callSocket: Socket? = null
        private var activeBurnoutUserList : ArrayList<BurnoutData> = arrayListOf()
        private var activeLocationTrackUserList : ArrayList<LocationSharingData> = arrayListOf()
    }



    internal fun sendDeliveryStatus(
        message_id: String,
        is_group: Int,
        sender_id: String,
        message_type: Int,
        workspaceId:String,
        workspace_userid:String
    ){

        // With no connected socket, delivery falls back to the HTTP call. Its success and failure
        // are both ignored, so nothing retries.
        if(mSocket != null && mSocket!!.connected()){
            var deliverobject = JSONObject()
            deliverobject.put("message_id", message_id)
            deliverobject.put("receiver_id", workspace_userid)
            deliverobject.put("workspace_id", workspaceId)
            mSocket!!.emit("message_delivered", deliverobject)
        }else{
            //delivered api
            SocketPathAppAPiRetrofiltClient.getInstance().sendDeliverStatus(message_id,workspace_userid,workspaceId,0,3).enqueue(
                object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }
                })
        }
    }

    fun sendSeenStatus(
        message_id: Int,
        is_group: Int,
        sender_id: String,
        message_type: Int,
        workspaceId:String,
        workspaceUserid:String,
        receiver_id : Int
    ){

            // The payload is built even when offline, where only the message id is stored for
            // later.
            val reandobject = JSONObject()
            if (is_group == 1) {
                reandobject.put("group_id", receiver_id)
            } else {
                // For a direct chat the receiver_id argument is sent under the key "sender_id".
                reandobject.put("sender_id", receiver_id)
            }
            reandobject.put("message_id", message_id)
            reandobject.put("receiver_id", workspaceUserid)
            reandobject.put("is_group", is_group)
            reandobject.put("workspace_id", workspaceId)
            if(mSocket != null && mSocket!!.connected()){
                mSocket?.emit(
                "message_read",
                reandobject
                )
            }else{
                val list = arrayListOf<Long>()
                list.add(message_id.toLong())
                Helper.storeOfflineReadMessages(list,workspaceId)
            }
    }

    fun updateTheMessageReadStatus(readObject: JSONObject){
        try {
            val worksapceIdentifier = readObject.optString("workspace_id")
            // Either lookup returning null throws here; the catch below logs it and no update
            // happens.
            val theWorkspaceId = Helper.getTheWorkspaceid(this, worksapceIdentifier)!!
            val userid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
            // The "SSSSSS" pattern gives milliseconds padded to six digits, not microseconds; 123
            // ms prints as "000123".
            val created_at_time = Helper.localTimeToIndiaTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                Calendar.getInstance().time))
            var receiver_id = readObject.optString("receiver_id")
            var messageType : Int = 1
            // In a direct chat the stored receiver is the other party. If this user sent the
            // message, receiver_id is kept; if this user received it, sender_id is used. If
            // neither id matches, receiver_id stays.
            if(readObject.optInt("is_group") == 0){
                if(readObject.optString("sender_id") == userid){
                    receiver_id = readObject.optString("receiver_id")
                }else if(readObject.optString("receiver_id") == userid){
                    receiver_id = readObject.optString("sender_id")
                }
                messageType = 1
            }else{
                receiver_id = readObject.optString("group_id")
                messageType = 2
            }
            // Database work runs in GlobalScope, so the surrounding catch does not see exceptions
            // thrown inside this block.
            GlobalScope.launch {
                // Updates flagged first_scan are skipped entirely: no database write and no UI
                // message.
                if(readObject.optBoolean("first_scan")){
                }else{
                    dataBase.messengerDAO.updateMessageReadStatusAsync(readObject.optLong("message_id"),created_at_time, theWorkspaceId)
                    if(HandlerHolder.newmessageUiHandler != null) {
                        val readObjectUi = JSONObject()
                        readObjectUi.put("message_id", readObject.optLong("message_id"))
                        readObjectUi.put("is_delivered",false)
                        readObjectUi.put("is_read",true)
                        readObjectUi.put("is_sync",false)
                        readObjectUi.put("workspace_id",theWorkspaceId.trim())
                        readObjectUi.put("created_at",created_at_time)
                        HandlerHolder.newmessageUiHandler.obtainMessage(
                            1195,
                            readObjectUi
                        ).sendToTarget()
                    }
                    dataBase.responseDao.updateTheRepliedMessageWithRead(readObject.optLong("message_id"),theWorkspaceId)
                }
            }
        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    fun updateTheMessageDeliveredStatus(deliveredObject: JSONObject){

        val worksapceIdentifier = deliveredObject.optString("workspace_id")
        // Unlike the read path there is no try here, so a null from either lookup throws to the
        // caller.
        val theWorkspaceId = Helper.getTheWorkspaceid(this, worksapceIdentifier)!!
        val userid = Helper.getTheuserIdFromWorkspaceId(theWorkspaceId)!!
        val created_at_time = Helper.localTimeToIndiaTime(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).
            format(Calendar.getInstance().time))

        GlobalScope.launch {
            if(deliveredObject.optBoolean("first_scan")){
            }else{
                dataBase.messengerDAO.updateMessageDeiveredStatus(deliveredObject.optLong("message_id"),created_at_time, theWorkspaceId)
                if(HandlerHolder.newmessageUiHandler != null) {
                    val deliveredObjectUi = JSONObject()
                    deliveredObjectUi.put("message_id", deliveredObject.optLong("message_id"))
                    deliveredObjectUi.put("is_delivered",true)
                    deliveredObjectUi.put("is_read",false)
                    deliveredObjectUi.put("is_sync",false)
                    deliveredObjectUi.put("workspace_id",theWorkspaceId.trim())
                    deliveredObjectUi.put("created_at",created_at_time)
                    HandlerHolder.newmessageUiHandler.obtainMessage(
                        1195,
                        deliveredObjectUi
                    ).sendToTarget()
                }
                dataBase.responseDao.updateTheRepliedMessageWithDelivery(deliveredObject.optLong("message_id"),theWorkspaceId)
            }
        }

    }

    fun deliverMessageUpdate(message_id:Long,workspaceId:String,created_at_time:String){

        if(HandlerHolder.newmessageUiHandler != null){
            val readObject = JSONObject()
            readObject.put("message_id", message_id)
            readObject.put("is_delivered",true)
            readObject.put("is_read",false)
            readObject.put("is_sync",false)
            readObject.put("workspace_id",workspaceId.trim())
            readObject.put("created_at",created_at_time)
            // 1195: message status update for the chat screen
            HandlerHolder.newmessageUiHandler.obtainMessage(
                1195,
                readObject
            ).sendToTarget()
        }
        // This runs on the caller's thread, after the UI has already been told the message is
        // delivered.
        dataBase.messengerDAO.updateMessageDeiveredStatus(message_id,created_at_time,workspaceId)

    }

    private fun updateTheGroupMessages(groupId: Long, messageAction : Int,workspaceId:String,workspace_userid:String,workspaceid:String){

        // The user id comes from the workspaceid parameter, while the name lookup and deletes use
        // workspaceId.
        val adminUserid = Helper.getTheuserIdFromWorkspaceId(workspaceid)!!
        val groupAdminName = dataBase.userDAO.getTheUseName(workspaceId,adminUserid)!!
        when (messageAction) {
            1 -> {
                //delete all messages
                dataBase.messengerDAO.deleteGroupAllMessages(groupId,workspaceId)
            }
            2 -> {
                //delete messages only
                dataBase.messengerDAO.deleteGroupMessagesOnly(groupId,workspaceId)
            }
            3 -> {
                //delete all files
                dataBase.messengerDAO.deleteGroupFilesOnly(groupId,workspaceId)
            }
        }
        // Action 1 removes every message, so the reply/delete bookkeeping runs only for other
        // actions, including unmatched values.
        if(messageAction != 1){
            Helper.updateRepyAndDeleteMessages(groupId.toString(),workspaceId,messageAction,2,groupAdminName,adminUserid)
        }

    }

    private fun updateTheBurnoutList(entityId: String, status: Boolean, statusPending: Int,workspaceId:String,workspace_userid:String) {
        //check the burnout List
        var isUserExists = false
        var burnoutInfo = BurnoutData()
        // Entries match on both entity and workspace.
        if(activeBurnoutUserList.size > 0) {
            for (i in 0 until activeBurnoutUserList.size) {
                if (activeBurnoutUserList[i].entity_id == entityId && activeBurnoutUserList[i].workspace_id == workspaceId) {
                    burnoutInfo = activeBurnoutUserList[i]
                    isUserExists = true
                    break
                }
            }
        }
        // A new entry is added even when status is false. Removal happens only on a later update
        // to an existing entry.
        if(!isUserExists){
            burnoutInfo.entity_id = entityId
            burnoutInfo.entity_type = 1
            burnoutInfo.status = statusPending
            burnoutInfo.user_id = workspace_userid
            burnoutInfo.workspace_id = workspaceId.trim()
            burnoutInfo.workspace_userid = workspace_userid
            burnoutInfo.user_active = if(status) 1 else 0
            activeBurnoutUserList.add(burnoutInfo)
            if(HandlerHolder.newmessageUiHandler != null){
                // 36: burnout list changed
                HandlerHolder.newmessageUiHandler.obtainMessage(
                    36,burnoutInfo).sendToTarget()
            }
        }else{
            // The existing entry is changed in place, so the object sent to the handler is the
            // same one held in, or just removed from, the list.
            burnoutInfo.status = statusPending
            burnoutInfo.user_active = if(status) 1 else 0
            if(HandlerHolder.newmessageUiHandler != null){
                HandlerHolder.newmessageUiHandler.obtainMessage(
                    36,burnoutInfo).sendToTarget()
            }
            if(!status){
                activeBurnoutUserList.remove(burnoutInfo)
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val notificationTag = "${workspaceId}_${entityId}_1"
            Helper.checkAndUpdateTheNotifications(applicationContext,entityId,notificationTag)
        }else{
            // Below Android M the notification is cancelled by numeric id: entityId "25" gives
            // 100024. A non-numeric entityId throws NumberFormatException here, which is not
            // caught.
            Notifcationmanager.getNotifcationManager(applicationContext).cancel(99999+entityId.toInt())
        }

    }

    private fun setTheAlaramManager(

        start_time: String?,
        time: String,
        workspace_id:String,
        workspace_userid:String,
        isLocationTracking : Boolean,
        alaram_id:String
    ){
        try{
            var localStartTime = start_time
            // A null start time, the text "null", or blank falls back to the current time. Either
            // way the value then goes through indiaTimeTolocalTime1.
            if(localStartTime == null || localStartTime.trim() == "null" || localStartTime.trim() == ""){
                localStartTime = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                ).format(Calendar.getInstance().time)
            }

            val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val startTime = simpleDate.parse(Helper.indiaTimeTolocalTime1(localStartTime!!))
            val alarmItem = Alarm()
            val date: Calendar = Calendar.getInstance()
            date.time = startTime
            // time is a count of minutes: a start of 10:00 with "30" gives 10:30. A non-integer
            // time throws, is logged below, and no alarm is set.
            date.add(Calendar.MINUTE, (time.toInt()))
            val alamTime = date.timeInMillis
            alarmItem.time = alamTime
            alarmItem.id = alaram_id
            // Both id and userID take alaram_id.
            alarmItem.userID = alaram_id
            alarmItem.entityType = ChatActivity.ENTITY_TYPE
            alarmItem.workspaceId = workspace_id
            alarmItem.workspaceUserid = workspace_userid
            alarmItem.alarmActive = true
            alarmItem.remainderTime = false
            alarmItem.locationTracking = isLocationTracking
            AlarmReceiver.setReminderAlarm(applicationContext, alarmItem)

        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Entries match on entity_id only, across workspaces. An existing entry is left unchanged, and
     * nothing is removed here.
     */
    private fun updateTheLocationTrackList(entityId: String, status: Boolean, statusPending: Int,workspaceId:String,workspace_userid:String) {
        var isUserExists = false
        if(activeLocationTrackUserList.size > 0) {
            for (i in 0 until activeLocationTrackUserList.size) {
                if (activeLocationTrackUserList[i].entity_id == entityId) {
                    isUserExists = true
                    break
                }
            }
        }
        if(!isUserExists){
            val locationObject = LocationSharingData()
            locationObject.entity_id = entityId
            locationObject.entity_type = 1
            locationObject.status = statusPending
            locationObject.user_id = workspace_userid
            locationObject.workspace_id = workspaceId
            locationObject.workspace_userid = workspace_userid
            locationObject.user_active = if(status) 1 else 0
            activeLocationTrackUserList.add(locationObject)
        }
    }

    private fun updateUserLastKnowLocation(locationTrackSignalObject: JSONObject?) {

        if(locationTrackSignalObject != null){
            val userId = locationTrackSignalObject.optString("entity_id")
            val latitue = locationTrackSignalObject.optString("latitude")
            val longitude = locationTrackSignalObject.optString("longitude")

            val userItemObject = JSONObject()
            var activeUserArray = JSONArray()
            // A missing, "null" or blank stored value skips parsing, and an empty array is written
            // back.
            if(sharedPreferences.getString("location_tracking_users_array","")!= null &&
                sharedPreferences.getString("location_tracking_users_array","") != "null" &&
                sharedPreferences.getString("location_tracking_users_array","")!!.trim() != ""){
                // If parsing fails, activeUserArray stays empty and that empty array replaces the
                // stored value.
                try {
                    activeUserArray = JSONArray(sharedPreferences.getString("location_tracking_users_array",""))
                    for(i in 0 until activeUserArray.length()){
                        // Each element must be an object. A null from optJSONObject throws
                        // NullPointerException, which this catch does not handle.
                        if(activeUserArray.optJSONObject(i).optString("user_id") == userId){
                            val activeUserObject = activeUserArray.optJSONObject(i)
                            activeUserObject.put("latitude",latitue)
                            activeUserObject.put("longitude",longitude)
                            // Only the first matching user is updated. A user not already in the
                            // array is not added.
                            break
                        }
                    }
                }catch (e : JSONException){
                    Helper.printExceptions(e)
                }
            }
            sharedPreferences.edit().putString("location_tracking_users_array",activeUserArray.toString()).apply()

        }
    }

    /**
     * Both sockets must be non-null. If mSocket is null, the exception skips callSocket too. Acks
     * are ignored.
     */
    private fun emitAddWorksapce(orangememberObject: JSONObject){

        try {
            val selectedObj = JSONObject()
            val selectedWorkspace = JSONArray()
            // The workspace id is trimmed here but not when removing.
            val workspaceNameStr = orangememberObject.optString("workspace_id").trim()
            selectedWorkspace.put(workspaceNameStr)
            selectedObj.put("workspaces", selectedWorkspace)

            mSocket!!.emit(
                "connect_workspace",
                selectedObj,
                Ack {

                })

            callSocket!!.emit(
                "connect_workspace",
                selectedObj,
                Ack {

                })
        }catch (e : Exception){
            Helper.printExceptions(e)
        }


    }

    private fun emitRemoveWorkspace(orangememberObject: JSONObject){

        try {
            val selectedObj = JSONObject()
            val selectedWorkspace = JSONArray()
            val workspaceNameStr = orangememberObject.optString("workspace_id")
            selectedWorkspace.put(workspaceNameStr)
            selectedObj.put("workspaces", selectedWorkspace)
            mSocket!!.emit("remove_workspace", selectedObj)

        }catch (e : Exception){
            Helper.printExceptions(e)
        }
    }

}
