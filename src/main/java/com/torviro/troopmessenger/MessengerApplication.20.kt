package com.torviro.troopmessenger

import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.torviro.troopmessenger.CattleCall.CattleCallHostWaitingScreen
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Service.ScheduleMeetingAlertDialog
import com.torviro.troopmessenger.Utils.Utils
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        var WORKSPACE_ID = ""
        var WORKSPACE_USERID = ""
        var activeCallObject = JSONObject()
    }

    /**
     * Checks run in priority order: an ongoing call, then this meeting's host waiting screen, then
     * the scheduled-meeting dialog, and finally a plain notification.
     */
    private val meetingStarted: Emitter.Listener = Emitter.Listener {
        val eventArgs = it
        val json_object = eventArgs[0] as JSONObject
        // Throws if the workspace id cannot be resolved, before any branch runs.
        val workspaceId =
            Helper.getTheWorkspaceid(applicationContext, json_object.optString("workspace_id"))!!

        if (Helper.isInCall) {
            NotificationHelper.showNotification(applicationContext, json_object, false, false)
            return@Listener
        }

        // The host waiting screen of this meeting is open: let it handle the start
        if (HandlerHolder.waitingScreenHandler != null && CattleCallHostWaitingScreen.WORKSPACEID != null
            && CattleCallHostWaitingScreen.WORKSPACEID!!.trim().toString() == workspaceId
            && CattleCallHostWaitingScreen.meetingId != null
            && CattleCallHostWaitingScreen.meetingId == json_object.optString("meeting_id")
        ) {
            // Message 156 hands the raw event JSON to the waiting screen, and no dialog or
            // notification is shown.
            HandlerHolder.waitingScreenHandler.obtainMessage(156, eventArgs[0]).sendToTarget()
            return@Listener
        }

        if (HandlerHolder.meetingDialogHandler != null && ScheduleMeetingAlertDialog.WORKSPACE_ID != null) {
            if (ScheduleMeetingAlertDialog.WORKSPACE_ID.trim().toString() == workspaceId
                && Helper.ccDialogMeetingID != null
                && Helper.ccDialogMeetingID == json_object.optString("meeting_id")
            ) {
                // This only closes the dialog for the same meeting. Processing continues, so a
                // fresh dialog can be started below.
                stopService(Intent(applicationContext, ScheduleMeetingAlertDialog::class.java))
            }
        }

        if (!Helper.isInCall && !Helper.iscallPreview) {
            if (Helper.isAppForground(applicationContext)) {
                // Without overlay or call permissions only a notification can be shown
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (!Settings.canDrawOverlays(applicationContext)
                            || !Utils.checkVideoCallPermission(applicationContext))
                ) {
                    NotificationHelper.showNotification(applicationContext, json_object, false, false)
                    return@Listener
                }
                // A dialog already open for a different meeting is kept, and this meeting only
                // gets a notification.
                if (Helper.isSchduleDiloag) {
                    if (Helper.ccDialogMeetingID != json_object.optString("meeting_id")) {
                        NotificationHelper.showNotification(applicationContext, json_object, false, false)
                        return@Listener
                    }
                } else if (HandlerHolder.meetingDialogHandler != null) {
                    stopService(Intent(applicationContext, ScheduleMeetingAlertDialog::class.java))
                }
                try {
                    // Set before the service starts, so that later events see a dialog as showing.
                    Helper.isSchduleDiloag = true
                    val intent = Intent(applicationContext, ScheduleMeetingAlertDialog::class.java)
                    val model = MeetingListModel()
                    model.id = json_object.optInt("id")
                    model.meetingId = json_object.optString("meeting_id")
                    model.meetingTitle = json_object.optString("title")
                    model.meetingDescription = json_object.optString("description")

                    // Start and end times arrive in UTC and are shown in local time. For example,
                    // 14:05:00 local becomes "02:05 PM" under "hh:mm aa".
                    val startDateTime = Helper.utcDateTimeToLocal(json_object.optString("meeting_start_time"))
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startDateTime)
                    val dateConvertFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                    val localDate = Helper.utcDateToLocalDate(dateConvertFormat)
                    val sDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startDateTime)
                    model.meetingStartTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(sDate)
                    model.meetingActualStartDate = startDateTime

                    val endDateTime = Helper.utcDateTimeToLocal(json_object.optString("meeting_end_time"))
                    val eDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endDateTime)
                    model.meetingToTime = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(eDate)
                    // The end time comes first, then the start time.
                    model.meetingDuration = Helper.printDifference(eDate, sDate)

                    val dayDate = SimpleDateFormat("dd", Locale.getDefault()).format(date)
                    val dayMonth = SimpleDateFormat("MMM", Locale.getDefault()).format(date)
                    model.meetingDayDate = dayDate
                    model.meetingDayMonth = dayMonth
                    model.meetingDayName = TimeHelper.getInstance()
                        .getTheDayFromDate(SimpleDateFormat("yyyy-MM-dd").parse(localDate))
                    // Strip quotes and backslashes from the time zone
                    model.timeZone = json_object.optString("timezone")
                        .replace(Regex("\""), "")
                        .replace(Regex("\\\\"), "")
                    model.acceptRejectButtonStatus = json_object.optInt("button_status")
                    model.pariticipantCount = json_object.optInt("count")
                    model.meetingHostName = json_object.optString("host_name")
                    model.meetingHostId = json_object.optString("host_id")
                    intent.putExtra("data", model as Serializable)

                    // Throws if the workspace has no user id. The catch below logs it and ends the
                    // listener without a dialog or a notification.
                    val workspaceUserId = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!
                    intent.putExtra("workspace_id", workspaceId)
                    intent.putExtra("workspace_userid", workspaceUserId)
                    intent.putExtra("call_id", json_object.optString("call_id"))
                    intent.putExtra("remainder", false)
                    startService(intent)
                    return@Listener
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    return@Listener
                }
            }
        }

        // Reached when the app is in the background or a call preview is open.
        NotificationHelper.showNotification(applicationContext, json_object, false, false)
    }

    private val socketOnActiveCall: Emitter.Listener = Emitter.Listener {
        val eventArgs = it
        val json_object: JSONObject? = eventArgs[0] as JSONObject
        if (json_object != null) {

            val workspaceId =
                Helper.getTheWorkspaceid(applicationContext, json_object.optString("workspace_id"))!!
            val workspaceId_userID = Helper.getTheuserIdFromWorkspaceId(workspaceId)!!

            // Fill in the caller details only when no active call is stored yet
            if (activeCallObject == null || (activeCallObject != null && !activeCallObject.has("call_id")) && activeCallObject.optString(
                    "call_id"
                ) != json_object.optString("call_id")
            ) {
                // The lookup runs off the socket thread after a two-second delay, and
                // activeCallObject is replaced only at the end. Events that arrive during that
                // window still find no call_id and start another thread.
                Thread {
                    Thread.sleep(2000)
                    var contactId =
                        json_object.optString("initiator_id")
                    // When this user started the call, show the first other participant
                    if (json_object.optString("initiator_id") == workspaceId_userID) {
                        // Required when this user is the initiator; if it is missing, the `!!`
                        // throws inside the thread. If every key equals WORKSPACE_USERID,
                        // contactId stays the initiator id.
                        val participantsData = json_object.optJSONObject("participants_data")!!
                        for (key in participantsData.keys()) {
                            if (key != WORKSPACE_USERID) {
                                contactId = key
                                break
                            }
                        }
                    }
                    val contact =
                        dataBase.userDAO.getTheContact(
                            workspaceId,
                            contactId
                        )
                    if (contact != null) {
                        json_object.put("name", contact.name!!)
                        json_object.put("image", contact.user_avatar!!)
                    }
                    json_object.put("workspace_id", workspaceId)
                    // The event object itself is stored, with name, image and the resolved
                    // workspace_id added.
                    activeCallObject = json_object
                    if (HandlerHolder.newmessageUiHandler != null) {
                        // Message 1229 carries no payload, so the receiver has to read
                        // activeCallObject.
                        HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                    }
                }.start()

            } else if (activeCallObject != null && activeCallObject.has("call_id")) {
                // A repeat of the stored call only refreshes the UI. A different call_id while one
                // is stored is ignored.
                if (activeCallObject.optString("call_id") == json_object.optString("call_id")) {
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                    }
                }
            }

        }
    }

}
