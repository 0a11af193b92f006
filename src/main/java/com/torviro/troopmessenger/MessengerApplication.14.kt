package com.torviro.troopmessenger

import android.app.Application
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Model.BurnoutData
import com.torviro.troopmessenger.Model.LocationSharingData
import com.torviro.troopmessenger.Receiver.AlarmReceiver
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import io.socket.client.Ack
import io.socket.client.Socket
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        private var mSocket: Socket? = null

        // Socket callback: a private (burnout) chat was started
        private fun initprivateChatCallback(application: MessengerApplication, vararg args: Any) {
            // The payload must be a JSONObject. Anything else throws ClassCastException.
            val obj = args[0] as JSONObject

            // Pattern letter S means milliseconds, so six S letters zero-pad them. For example, 45
            // ms is written as ".000045".
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            // These lookups use !!, so an unresolved workspace or user id throws a
            // NullPointerException and the rest of the callback is skipped.
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            var alaram_id: String
            if (obj.has("entity_id")) {
                alaram_id = obj.optString("entity_id")
            } else {
                alaram_id = obj.optString("user_id")
            }
            // The alarm id names the other participant. When the event carries the local workspace
            // user as entity_id, the sender's user_id is used instead.
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }
            // These are fixed copies that the worker threads below read.
            val alaramId = alaram_id
            val workspaceId = workspace_id
            val workspaceUserid = workspace_userid

            Thread {
                val user_name = getDataBase().getUserDAO().getTheUseName(workspaceId, alaramId)
                // A notification is shown when the app is in the background or the chat screen is
                // not resumed. While a chat is open, one is shown only if it is a one-to-one chat
                // (ENTITY_TYPE 1) with a known ENTITY_ID that differs from this one. In any other
                // open-screen case, no notification is shown.
                if (!Helper.isAppOnForeground() || !ChatActivity.isResume) {
                    NotificationHelper.burnoutNotification(application.applicationContext, alaramId, 1, workspaceId, user_name)
                } else {
                    if (ChatActivity.ENTITY_TYPE == 1) {
                        if (ChatActivity.ENTITY_ID != null && ChatActivity.ENTITY_ID != alaramId) {
                            NotificationHelper.burnoutNotification(application.applicationContext, alaramId, 1, workspaceId, user_name)
                        }
                    }
                }
            }.start()


            if (HandlerHolder.conversationHandler != null) {
                // The resolved ids are written into the payload before it is handed to the
                // conversation handler as message 200001.
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200001, obj)
                msg.sendToTarget()
            }
            Thread {
                // The burnout list update runs on its own thread and marks the entry active with
                // status 2.
                application.updateTheBurnoutList(alaramId, true, 2, workspaceId, workspaceUserid)
            }.start()
            // This schedules a 30-second reminder for a one-to-one (entity type 1) chat that is
            // not location tracking.
            application.setRemaindercountDownTimer(alaram_id, 1, workspace_id, workspace_userid,false)
        }


        // Socket callback: the other side granted or refused the private chat
        private fun privateChatPermissionCallback(application: MessengerApplication, vararg args: Any) {
            val obj = args[0] as JSONObject
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!

            var alaram_id: String
            alaram_id = obj.optString("entity_id")
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }
            if (HandlerHolder.conversationHandler != null) {
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200002, obj)
                msg.sendToTarget()
            }
            // The entry is active only when permission is 1. The stored status is the raw
            // permission value.
            application.updateTheBurnoutList(alaram_id, obj.optInt("permission") == 1, obj.optInt("permission"), workspace_id, workspace_userid)
            if (obj.optInt("permission") == 1) {
                var start_time = obj.optString("start_time")
                var time = obj.optString("time")
                // An alarm is scheduled only when the chat was granted.
                application.setTheAlaramManager(start_time, time, workspace_id, workspace_userid,false, alaram_id)
            }
        }

        // Socket callback: the private chat ended, its messages are removed
        private fun endprivateChatCallback(application: MessengerApplication, vararg args: Any) {
            val obj = args[0] as JSONObject
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            var workspace_id = obj.optString("workspace_id")
            workspace_id = Helper.getTheWorkspaceid(application, workspace_id)!!
            val workspace_userid = Helper.getTheuserIdFromWorkspaceId(workspace_id)!!
            var alaram_id = obj.optString("entity_id")
            if (alaram_id == workspace_userid) {
                alaram_id = obj.optString("user_id")
            }

            if (HandlerHolder.conversationHandler != null) {
                obj.put("alaram_id", alaram_id)
                obj.put("workspace_id", workspace_id)
                obj.put("workspace_userid", workspace_userid)
                val msg = HandlerHolder.conversationHandler!!.obtainMessage(200003, obj)
                msg.sendToTarget()
            }
            // The entry is deactivated with status 0 before the stored messages are deleted in the
            // background.
            application.updateTheBurnoutList(alaram_id, false, 0, workspace_id, workspace_userid)
            val timeStampTemp = timestamp
            Thread {
                getDataBase().getMessengerDAO().deleteBurnoutMessages(workspace_userid, workspace_id, timeStampTemp, alaram_id)
            }.start()
        }


        private var activeLocationTrackUserList: ArrayList<LocationSharingData> = ArrayList<LocationSharingData>()
    }

    private fun setRemaindercountDownTimer(receiverID: String,entittyType: Int, workspace_id: String,workspace_userid: String,isLocationTracking: Boolean)
    {
        try
        {
            val alarm = Alarm()
            alarm.setId(receiverID)
            alarm.setUserID(receiverID)
            alarm.setEntityType(entittyType)
            // Formatting and parsing again drops the milliseconds. For example, 10:15:42.870
            // becomes 10:15:42, and adding 30 s gives 10:16:12.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDateandTime = sdf.format(System.currentTimeMillis())
            val date = sdf.parse(currentDateandTime)
            val calander = Calendar.getInstance()
            calander.setTime(date)
            alarm.setWorkspaceId(workspace_id)
            alarm.workspaceUserid = workspace_userid
            calander.add(Calendar.SECOND,30)

            alarm.setTime(calander.timeInMillis)
            alarm.setAlarmActive(true)
            alarm.setRemainderTime(true)
            alarm.isLocationTracking = isLocationTracking
            AlarmReceiver.setReminderAlarm(applicationContext, alarm)
        }
        catch (e: Exception)
        {
            // Any failure is only logged, and no reminder is set.
            Helper.printExceptions(e)
        }
    }

    /**
     * A null alarm does nothing. The local list is updated and the alarm cancelled before the
     * emit, so without a connected socket the cancel stays local.
     */
    private fun socketEmitCancelPrivateChat(alarm: Alarm?)
    {
        if (alarm!= null)
        {
            try
            {

                if(alarm.isLocationTracking)
                {
                    updateTheLocationTrackingListModel(alarm.id.toString(),false,0,alarm.workspaceId,alarm.workspaceUserid)
                }
                else
                {
                    updateTheBurnoutList(alarm.id.toString(),false,0,alarm.workspaceId,alarm.workspaceUserid)
                }

                Helper.cancelTheRemainderAlarm(applicationContext, alarm.id.toString(),alarm.entityType, alarm.workspaceId, alarm.workspaceUserid,alarm.isLocationTracking)
                if (mSocket != null)
                {
                    if (mSocket!!.connected())
                    {
                        val params = JSONObject()
                        params.put("entity_id", alarm.id)
                        params.put("workspace_id", alarm.workspaceId)
                        // Location-tracking alarms emit stop_location_tracking. All others emit
                        // end_private_chat.
                        mSocket!!.emit(if (alarm.isLocationTracking) "stop_location_tracking" else "end_private_chat", params, Ack { args -> socketEmitCancelPrivateChatAck(args) })
                    }
                }

                // A private chat alarm that is not a reminder deletes its messages. A reminder
                // alarm only notifies the UI with message 36. Location-tracking alarms do neither.
                if (!alarm.isRemainderTime && !alarm.isLocationTracking)
                {
                    changeTheBurnoutMessages(alarm)
                }
                else
                {
                    if (alarm.isRemainderTime && !alarm.isLocationTracking)
                    {
                        if (HandlerHolder.newmessageUiHandler != null)
                        {
                            val burnoutData = BurnoutData()
                            burnoutData.workspace_id = alarm.workspaceId
                            burnoutData.entity_id = "" + alarm.id
                            burnoutData.workspace_userid = alarm.workspaceUserid
                            val msg = HandlerHolder.newmessageUiHandler!!.obtainMessage(36, burnoutData)
                            msg.sendToTarget()
                        }
                    }
                }

            }
            catch (e: Exception)
            {
                Helper.printExceptions(e)
            }
        }
    }


    private fun changeTheBurnoutMessages(alarm: Alarm)
    {
        Thread {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val calendar = Calendar.getInstance()
            var timestamp = simpleDateFormat.format(calendar.time)
            timestamp = Helper.localTimeToIndiaTime(timestamp)

            getDataBase().getMessengerDAO().deleteBurnoutMessages(alarm.workspaceUserid, alarm.workspaceId, timestamp!!, alarm.id.toString())
        }.start()

    }

    private fun updateTheLocationTrackingListModel(alaram_id: String?, active: Boolean, status: Int, workspace_id: String, workspace_userid: String)
    {
        var found = false
        // A null, blank or literal "null" id leaves the list untouched and posts nothing.
        if (alaram_id == null)
        {
            return
        }
        else if (alaram_id.trim { it <= ' ' }.isEmpty() || alaram_id.trim { it <= ' ' } == "null")
        {
            return
        }

        if (activeLocationTrackUserList != null && activeLocationTrackUserList.size > 0)
        {
            for (num in activeLocationTrackUserList.indices)
            {
                val model = activeLocationTrackUserList[num]
                if (model.entity_id == alaram_id)
                {
                    if (!active)
                    {
                        // The break right after removeAt keeps the index loop from reading past
                        // the shortened list.
                        activeLocationTrackUserList.removeAt(num)
                    }
                    else if (active)
                    {
                        model.status = status
                    }
                    found = true
                    break
                }
            }
        }

        // An id not yet listed is appended, and user_active records whether it was active. This
        // happens even when active is false.
        if (!found)
        {
            val data = LocationSharingData()
            data.entity_id = alaram_id
            data.entity_type = 1
            data.status = status
            data.user_id = workspace_userid
            data.user_active = if (active) 1 else 0
            data.workspace_id = workspace_id
            data.workspace_userid = workspace_userid
            activeLocationTrackUserList.add(data)
        }

        try
        {
            val data = JSONObject()
            data.put("entity_id", alaram_id)
            data.put("entity_type", 1)
            data.put("active", active)
            data.put("status", status)
            data.put("workspace_id", workspace_id)
            data.put("workspace_userid", workspace_userid)

            // Message 41 is posted whether the entry was updated, removed or added.
            if (HandlerHolder.newmessageUiHandler != null)
            {
                val msg = HandlerHolder.newmessageUiHandler!!.obtainMessage(41, data)
                msg.sendToTarget()
            }
        }
        catch (e: Exception)
        {
            Helper.printExceptions(e)
        }
    }
}
