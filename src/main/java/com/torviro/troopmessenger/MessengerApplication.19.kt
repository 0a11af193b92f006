package com.torviro.troopmessenger

import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Service.ScheduleMeetingAlertDialog
import com.torviro.troopmessenger.Utils.Utils
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Shows a meeting reminder as a notification while a call, a call preview or another schedule
     * dialog is active, and otherwise as the ScheduleMeetingAlertDialog service.
     */
    fun remainderNotification(jsonObject: JSONObject) {
        try {
            if (!Helper.isInCall && !Helper.iscallPreview && !Helper.isSchduleDiloag) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Without overlay or call permissions only a notification can be shown
                    val checkCondition = !Settings.canDrawOverlays(applicationContext) || !Utils.checkVideoCallPermission(applicationContext)
                    if (checkCondition) {
                        NotificationHelper.showNotification(applicationContext,jsonObject,false,false)
                        return
                    }

                }


                if (HandlerHolder.meetingDialogHandler != null) {
                    HandlerHolder.meetingDialogHandler.obtainMessage(
                        1,
                        jsonObject
                    ).sendToTarget()
                }
                try {
                    // Set before the service starts, so a reminder arriving in the meantime takes
                    // the notification branch below.
                    Helper.isSchduleDiloag = true

                    val scheduleMeetingDialog  = Intent(applicationContext, ScheduleMeetingAlertDialog::class.java)

                    val listItem = MeetingListModel()
                    val meetingStartTime = jsonObject.optString("meeting_start_time")
                    // The converted value must match "yyyy-MM-dd HH:mm:ss". Any other shape throws
                    // a ParseException, which is caught below, and no dialog is started.
                    val scheduleTime = Helper.utcDateTimeToLocal(meetingStartTime)
                    listItem.setId(jsonObject.optInt("id"))
                    listItem.setMeetingId(jsonObject.optString("meeting_id"))
                    listItem.setMeetingTitle(jsonObject.optString("title"))
                    listItem.setMeetingDescription(jsonObject.optString("description"))
                    var scheduleDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                            scheduleTime
                        )
                    var formmatedMeetingDate = SimpleDateFormat("yyyy-MM-dd").format(scheduleDate)

                    // The local date from here is used only to look up the day name further down.
                    var startDate: String = Helper.utcDateToLocalDate(formmatedMeetingDate)

                    scheduleDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(scheduleTime)
                    // "hh:mm aa" gives 12-hour time in the default locale, so 14:05:00 becomes
                    // "02:05 PM".
                    listItem.setMeetingStartTime(
                        SimpleDateFormat("hh:mm aa").format(
                            scheduleDate
                        )
                    )
                    listItem.setMeetingActualStartDate(scheduleTime)
                    val meetingToTime = jsonObject.optString("meeting_end_time")
                    val scheduleEndTime = Helper.utcDateTimeToLocal(meetingToTime)
                    val scheduleEndDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                            scheduleEndTime
                        )
                    listItem.setMeetingToTime(
                        SimpleDateFormat("hh:mm aa").format(
                            scheduleEndDate
                        )
                    )
                    // The end date is passed first and the start date second.
                    listItem.setMeetingDuration(
                        Helper.printDifference(
                            scheduleEndDate,
                            scheduleDate
                        )
                    )
                    // "dd" gives a two-digit day of the month and "MMM" gives the short month
                    // name, both in the default locale.
                    val meetingDayDate =
                        SimpleDateFormat("dd", Locale.getDefault()).format(scheduleDate)
                    val meetingDayMonth =
                        SimpleDateFormat("MMM", Locale.getDefault()).format(scheduleDate)
                    listItem.setMeetingDayDate(meetingDayDate)
                    listItem.setMeetingDayMonth(meetingDayMonth)
                    listItem.setMeetingDayName(
                        TimeHelper.getInstance()
                            .getTheDayFromDate(SimpleDateFormat("yyyy-MM-dd").parse(startDate))
                    )
                    listItem.setTimeZone(jsonObject.optString("timezone"))
                    listItem.setAcceptRejectButtonStatus(jsonObject.optInt("button_status"))
                    listItem.setPariticipantCount(jsonObject.optInt("count"))
                    // If "users" is missing or is not an object, this is null. keys() then throws,
                    // the outer catch handles it, and no dialog is started.
                    val participants = jsonObject.optJSONObject("users")
                    val iterator = participants.keys()
                    // The first participant marked as host gives the host name
                    while (iterator.hasNext()) {
                        // Each entry has its own try, so one bad participant entry does not end
                        // the host search.
                        try {
                            val key = iterator.next()
                            // Entries that are not JSON objects are skipped. If no entry has
                            // is_host 1, the host name is left unset.
                            if (participants[key] is JSONObject) {
                                val jsonObjectParticipnats = participants.getJSONObject(key)
                                if (jsonObjectParticipnats.optInt("is_host") == 1) {
                                    listItem.setMeetingHostName(
                                        jsonObjectParticipnats.optString(
                                            "user_name"
                                        )
                                    )
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }

                    listItem.setMeetingHostId(jsonObject.optString("host_id"))

                    scheduleMeetingDialog.putExtra("data", listItem as Serializable)

                    // A null workspace or user id throws here. The catch below handles it and the
                    // service is not started.
                    val workspeceId: String =
                        Helper.getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                    val theuserId =
                        Helper.getTheuserIdFromWorkspaceId(workspeceId)!!


                    scheduleMeetingDialog.putExtra("workspace_id", workspeceId)
                    scheduleMeetingDialog.putExtra("workspace_userid", theuserId)
                    scheduleMeetingDialog.putExtra("remainder", true)

                    startService(scheduleMeetingDialog)

                } catch (e:java.lang.Exception){
                    Helper.printExceptions(e)
                }
            }else{
                NotificationHelper.showNotification(applicationContext,jsonObject,false,true)
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    companion object {

        /**
         * Compared against "workspace_userid" in leaveCallCallback, and reset to an empty object
         * when that user leaves.
         */
        private var activeCallObject: JSONObject? = JSONObject()

        /**
         * objects[0] is the join-permission reply. When permission is 1, call_data is flattened
         * into the reply and sent to the call preview. Any other value marks the join message
         * ended and closes the preview. While in a call, the reply goes only to the call screen.
         */
        fun joinCallPermissionCallback(ms: MessengerApplication, objects: Array<Any?>) {

            if (!Helper.isInCall) {

                if (objects[0] != null) {

                    val callPermission: JSONObject = objects[0] as JSONObject
                    val data: JSONObject? = callPermission.optJSONObject("call_data")


                    val workspeceId: String =
                        Helper.getTheWorkspaceid(ms.applicationContext,data!!.optString("initiator_workspace_id"))!!

                    if (callPermission.optInt("permission") == 1) {

                        try {

                            callPermission.put("initiator_id", data.optString("initiator_id"))
                            callPermission.put(
                                "participants",
                                data.optJSONObject("participants_data")
                            )
                            callPermission.put("time", data.optString("time"))
                            callPermission.put("call_type", data.optInt("call_type"))
                            callPermission.put("call_id", data.optString("call_id"))
                            callPermission.put("workspace_id", data.optString("initiator_workspace_id"))
                            callPermission.put("join_call", 1)
                            // call_data is removed after its fields are copied, so the preview
                            // receives a flat object.
                            callPermission.remove(
                                "call_data"
                            )

                            if ( Helper.iscallPreview && HandlerHolder.callPreview != null ) {

                                if(Helper.joincallMessageID != null ) {

                                    // The in-memory message is marked ended first, so the database
                                    // row and both UI handlers receive the same JSON.
                                    Helper.joincallMessageID!!.put("call_ended",1)

                                    // The thread reads Helper.joincallMessageID when it runs, not
                                    // when it is created.
                                    Thread {
                                        dataBase.messengerDAO.updateTheMissedCallMessage(
                                            workspeceId,
                                            Helper.joincallMessageID.toString(),
                                            Helper.joincallMessageID!!.optLong("message_id")
                                        )
                                    }.start()



                                    if(HandlerHolder.conversationHandler != null ){

                                        HandlerHolder.conversationHandler
                                            .obtainMessage(1112, Helper.joincallMessageID)
                                            .sendToTarget()

                                    }

                                    if( HandlerHolder.newmessageUiHandler != null ){
                                        HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                                    }

                                }

                                HandlerHolder.callPreview.obtainMessage(600001, callPermission)
                                    .sendToTarget()

                            }

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }

                    } else {

                        // Only a denied reply with bridge_call 1 triggers checkBridgeCall.
                        if( callPermission.optJSONObject("call_data").has("bridge_call") &&
                            callPermission.optJSONObject("call_data").optInt("bridge_call") == 1  ){
                            ms.checkBridgeCall(callPermission , workspeceId )
                        }

                        try {

                            if(Helper.joincallMessageID != null ) {

                                Helper.joincallMessageID!!.put("call_ended", 1)

                                Thread {
                                    dataBase.messengerDAO.updateTheMissedCallMessage(
                                        workspeceId,
                                        Helper.joincallMessageID.toString(),
                                        Helper.joincallMessageID!!.optLong("message_id")
                                    )
                                }.start()

                                if(HandlerHolder.conversationHandler != null ){
                                    HandlerHolder.conversationHandler
                                        .obtainMessage(1112, Helper.joincallMessageID)
                                        .sendToTarget()
                                }
                                if( HandlerHolder.newmessageUiHandler != null ){
                                    HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                                }

                            }

                            if (  Helper.iscallPreview && HandlerHolder.callPreview != null ) {
                                HandlerHolder.callPreview.obtainMessage(5).sendToTarget()
                            }

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }

            } else {

                if (Helper.isInCall) {

                    if (HandlerHolder.callerView != null) {

                        // Ignore events that belong to another call
                        if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                            if( (objects[0] as JSONObject).optString("call_id")  != CallService.CALLID){
                                return
                            }
                        }
                        HandlerHolder.callerView.obtainMessage(141, objects[0])
                            .sendToTarget()
                    }

                }
            }

        }

        /**
         * This and the callbacks below forward the event to the call screen only while a call is
         * active. With no call screen, the event is dropped.
         */
        fun stopJointlyCodeCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(150, objects[0])
                        .sendToTarget()
                }

            }
        }

        fun hostMuteVideoCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(146, objects[0])
                        .sendToTarget()
                }

            }
        }

        fun hostMuteAudioCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(147, objects[0])
                        .sendToTarget()
                }

            }

        }

        fun callParticipantStatusUpdateCallback(objects: Array<Any?>) {

            val data= objects[0] as JSONObject

            // Ignore events that belong to another call
            if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                if( data.optString("call_id") != CallService.CALLID) {
                    return
                }
            }

            if (Helper.isInCall && HandlerHolder.callerView != null) {

                HandlerHolder.callerView.obtainMessage(143, objects[0])
                    .sendToTarget()

            }else{

                // Retry once after a short delay, the call screen may still be opening
                Thread {
                    try {
                        Thread.sleep(1000)

                        if (Helper.isInCall) {

                            if (HandlerHolder.callerView != null) {
                                HandlerHolder.callerView.obtainMessage(
                                    143,
                                    objects[0]
                                ).sendToTarget()
                            }

                        }
                    }catch (e:Exception){
                        Helper.printExceptions(e)
                    }

                }.start()

            }
        }

        fun requestJoinCallCallback(objects: Array<Any?>) {

            if (Helper.isInCall) {

                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(140, objects[0])
                        .sendToTarget()
                }

            }

        }

        fun leaveCallCallback(objects: Array<Any?>) {

            if (objects[0] != null) {

                val jsonObject: JSONObject = objects[0] as JSONObject

                // Clears the stored active call only when the leaving user matches its
                // "workspace_userid". The event still goes to the call screen whether or not it
                // matches.
                if (activeCallObject != null && activeCallObject!!.optString("workspace_userid") == jsonObject.optString("user_id")) {
                    activeCallObject = JSONObject()
                    if(HandlerHolder.newmessageUiHandler != null ){
                        HandlerHolder.newmessageUiHandler.obtainMessage(1228 ).sendToTarget()
                    }
                }

                if ( HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(148, objects[0]).sendToTarget()
                }
            }
        }



        /**
         * Video status goes to both the preview and the call screen, whichever of them exist.
         */
        fun callUserVideoStatusUpdatedCallback(objects: Array<Any?>) {

            if ( objects[0] != null ) {

                if(Helper.iscallPreview && HandlerHolder.callPreview != null){
                    HandlerHolder.callPreview.obtainMessage(135, objects[0]).sendToTarget()
                }

                if ( HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(135, objects[0]).sendToTarget()
                }

            }
        }


        fun callUpdatedHostUpdatedCallback( messageObject: Array<Any?> ){

            if( messageObject[0] != null){

                if( Helper.isInCall && HandlerHolder.callerView  != null){
                    HandlerHolder.callerView.obtainMessage(145, messageObject[0]).sendToTarget()
                }

            }

        }

        fun callNewParicipantsCallback(objects: Array<Any?>) {

            if ( objects[0] != null ){

                // The call screen takes priority. The preview gets the event whenever its handler
                // exists, even if iscallPreview is false.
                if( Helper.isInCall && HandlerHolder.callerView != null ){
                    HandlerHolder.callerView.obtainMessage(137, objects[0]).sendToTarget()
                }
                else if( HandlerHolder.callPreview != null ){
                    HandlerHolder.callPreview.obtainMessage(137, objects[0]).sendToTarget()
                }

            }

        }

        /**
         * When the removed user is this device's user in that workspace, this clears the call
         * notification, closes the previews and marks the join message ended. For any removed
         * user, the event is then sent to the call screen or to the preview.
         */
        fun callRemoveUserCallback(ms: MessengerApplication, messageObject: Array<Any?>) {

            val messageBody: JSONObject = messageObject[0] as JSONObject

            // Ignore events that belong to another call
            if(!CallService.CALLID.isNullOrEmpty() && CallService.CALLID.trim().isNotEmpty() && CallService.CALLID.trim() != "" ){
                if( (messageObject[0] as JSONObject).optString("call_id") != CallService.CALLID) {
                    return
                }
            }

            val workspeceId: String =
                Helper.getTheWorkspaceid(ms.applicationContext,messageBody.optString("workspace_id"))!!
            val theuserId = Helper.getTheuserIdFromWorkspaceId(workspeceId)!!

            // The user id is resolved per workspace, so removal from another workspace's call does
            // not affect this user's UI.
            if (theuserId == messageBody.optString("user_id")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

                        Helper.removeCallNotification(
                            ms.applicationContext,
                            (311212).toString(),
                            "troopmessengercall"
                        )

                }

                ms.checkBridgeCall(messageBody , workspeceId)

                if( Helper.isInVideoPreview && HandlerHolder.videoCallViewer != null){
                    HandlerHolder.videoCallViewer.obtainMessage(5).sendToTarget()
                }

                if( Helper.iscallPreview && HandlerHolder.callPreview != null){
                    HandlerHolder.callPreview.obtainMessage(5).sendToTarget()
                }

                try {

                    // Only the in-memory message and the UI handlers are updated here. No database
                    // write is made.
                    if(Helper.joincallMessageID != null ) {

                        Helper.joincallMessageID!!.put("call_ended",1)

                        if(HandlerHolder.conversationHandler != null ){
                            HandlerHolder.conversationHandler
                                .obtainMessage(1112, Helper.joincallMessageID)
                                .sendToTarget()
                        }
                        if( HandlerHolder.newmessageUiHandler != null ){
                            HandlerHolder.newmessageUiHandler.obtainMessage(79 , Helper.joincallMessageID ).sendToTarget()
                        }

                    }else{

                        // With no tracked join message, 1167 is sent without a payload.
                        if(HandlerHolder.conversationHandler != null ){
                            HandlerHolder.conversationHandler
                                .obtainMessage(1167)
                                .sendToTarget()

                        }

                    }

                }catch (e:Exception){
                    Helper.printExceptions(e)
                }

            }

            if (messageObject[0] != null) {

                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(139, messageObject[0])
                        .sendToTarget()
                } else if (Helper.iscallPreview && HandlerHolder.callPreview != null) {

                    HandlerHolder.callPreview.obtainMessage(139, messageObject[0])
                        .sendToTarget()

                }
            }

        }

        /**
         * messageObject[0] must be a JSONObject. Any other type throws here, before the try in
         * remainderNotification.
         */
        fun callRemainderCallback(ms: MessengerApplication, messageObject: Array<Any?>) {

            ms.remainderNotification(messageObject[0] as JSONObject)

        }

    }



}
