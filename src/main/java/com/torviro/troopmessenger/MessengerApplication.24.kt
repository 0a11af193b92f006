/*
 * Keeps process-wide session state for the messenger and keeps a per-workspace map of user
 * presence in step with the socket connection. On creation it loads the saved token, base URL,
 * status text, user name, guest flag and room access level from shared preferences. It then
 * attaches a lifecycle listener to MySocketManager that requests user_status on connect or
 * foregrounding and reconnects when the client is down. Full presence lists and single-user
 * changes both pass through updateUserStatus, which rewrites the userStatus map and then posts
 * messages to whichever HandlerHolder handlers are set. A server-time event is also checked
 * against device time, and if Helper.checkTheTimeForDifference5mins reports a gap,
 * clearSharedDataAndDbData is called.
 */
package com.torviro.troopmessenger

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessengerApplication: Application() , Application.ActivityLifecycleCallbacks {

    companion object{
        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var authorisationToken : String

        private var emailAndChannelId : JSONObject? = null

        /**
         * Maps a trimmed workspace id to an object of user id to status code; updateUserStatus
         * rebuilds it wholesale or patches one entry.
         */
        private var userStatus = JSONObject()

        /**
         * Falls back to Constants.DefaultBaseUrl when no URL was saved.
         */
        private lateinit var appBaseUrl: String

        private var isAppInBackground: Boolean = true

        private var selectedWorkspaceDetail: JSONObject? = null

        private var selectedChatScreenData: JSONObject? = null

        private var fileData: JSONObject? = JSONObject()

        private var selectedChatScreenId = ""

        private var guestValue = "0"

        private var roomAccessValue = ""

        private var deviceToken = ""

        private var deviceType = ""

        private var timehasExpired: Boolean = false

        private var statusOfUser = "Online"

        private var callObject = JSONObject()

        private var userName = ""

        private var onCall = false

        private val errorMessageData = JSONObject()

        private var transferCallObject = JSONObject()

        private var workspaceAdminList = JSONArray()

        private var pageViewedLogsData: JSONObject? = JSONObject()

    }

    /**
     * When greater than zero at a STOMP connect, a sync_offline_sent broadcast is sent.
     */
    private var offlineMessagesentCount: Int = 0

    private var messageInsertCount: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Starts each process with an empty presence map until the first user_status reply fills
        // it.
        userStatus = JSONObject()
        val applicationlevelsharedprefs = getSharedPreferences(Constants.UserDetails, Context.MODE_PRIVATE)
        authorisationToken = applicationlevelsharedprefs.getString(Constants.Token, "").toString()
        appBaseUrl = applicationlevelsharedprefs.getString(Constants.AppBaseUrl, Constants.DefaultBaseUrl)!!
        statusOfUser=applicationlevelsharedprefs.getString(Constants.UserStatusText,"Online")!!
        userName = applicationlevelsharedprefs.getString(Constants.UserNameString,"")!!
        guestValue = applicationlevelsharedprefs.getString(Constants.GUEST_STATUS, "0").toString()
        roomAccessValue = applicationlevelsharedprefs.getString(Constants.ROOM_ACCESS_LEVEL, "").toString()


        // Every lifecycle event first sends message 33 to the conversation and calls handlers that
        // are set, then branches on the event type.
        MySocketManager.getInstance(userName).setLifeCycleListener(object : MySocketManager.LifeCycleListener {
            override fun onEvent(callType: LifeCycleEvent?) {
                if (HandlerHolder.converstaionUIHandler != null) {
                    HandlerHolder.converstaionUIHandler.obtainMessage(33).sendToTarget()
                }
                if (HandlerHolder.callsHandler != null) {
                    HandlerHolder.callsHandler.obtainMessage(33).sendToTarget()
                }

                // The reply carries the full status lists, which updateUserStatus stores with -1
                // and then sends the refresh messages.
                if(callType == LifeCycleEvent.STOMP_CONNECTED){
                    // The reply's first element is cast to JSONObject, so any other payload type
                    // throws ClassCastException inside the callback.
                    MySocketManager.emit(
                       "user_status", MySocketManager.userDetails){
                        Log.i("AddMember", Thread.currentThread().name)
                        updateUserStatus(it[0] as JSONObject, -1)
                    }

                    // Lets offline-sent messages be synced once the connection is back.
                    if(offlineMessagesentCount > 0){
                        val intent = Intent("sync_offline_sent")
                        applicationContext.sendBroadcast(intent)
                    }
                }else if(callType == LifeCycleEvent.APP_FOREGROUNDED  ){

                    // A null client gives null == false, which is false, so a missing client falls
                    // through to the aredetailsLoad check instead of reconnecting.
                    if(MySocketManager.getAppLevelStompClient()?.isConnected() == false){
                        MySocketManager.reconnectAgain()
                    }else if(!MySocketManager.aredetailsLoad){
                        // Connected but without loaded details: the full status lists are
                        // requested again, as on connect.
                        MySocketManager.emit(
                            "user_status", MySocketManager.userDetails){
                            Log.i("AddMember", Thread.currentThread().name)
                            updateUserStatus(it[0] as JSONObject, -1)
                        }
                    }}

            }
        })
        serverTime(this@MessengerApplication, "gettimefromServer", Constants.getTheServerTime(MessengerApplication.authorisationToken))
        if(MySocketManager.getAppLevelStompClient()?.isConnected == false){
           MySocketManager.reconnectAgain()
        }
    }
    //    Getting server Time through call back

    private fun serverTime(context: Context,eventName: String,vararg os:Any){



        // The lambda parameter os shadows the vararg of the same name, so only the event payload
        // is read here.
        MySocketManager.on(eventName){ os ->

            val serverTimeResponseObject=os[0] as JSONObject
            // Device time is formatted with the same pattern that is parsed below, so both strings
            // can go through one SimpleDateFormat.
            val diffCurrentTimeWithEventTime1=SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()).format(System.currentTimeMillis())

            // The !! throws NullPointerException if the helper returns null.
            val diffCurrentTimeWithEventTime=Helper.localTimeToIndiaTime(diffCurrentTimeWithEventTime1)!!

            val  format =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // optString gives an empty string when "time" is missing, and parse then throws
            // ParseException.
            val date1: Date =format.parse(serverTimeResponseObject.optString("time"))
            val date2: Date = format.parse(diffCurrentTimeWithEventTime)

            // When the helper returns true for the server and adjusted device dates, the session
            // is wiped through clearSharedDataAndDbData.
            if(Helper.checkTheTimeForDifference5mins(date1,date2)){
                clearSharedDataAndDbData()
            }
        }
    }

    // status -1 carries the full status lists of every workspace; any other value is one user's new status
    fun updateUserStatus(jsonObject: JSONObject, status: Int){
        // Replaces the whole map, so users absent from the new lists lose any earlier status.
        if(status == -1){
            userStatus = JSONObject()
            val iterator = jsonObject.keys()
            // Each workspace entry must contain all five arrays, or getJSONObject/getJSONArray
            // throws JSONException partway through the rebuild.
            while (iterator.hasNext()) {
                val workspaceId = iterator.next()
                val statusMap = JSONObject()
                // Codes: online 1, dnd 0, status_option1 2, status_option2 3, status_option3 4.
                // Later loops overwrite earlier ones, so a user listed in both online and dnd ends
                // at 0.
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("online").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("online").get(i).toString(), 1)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("dnd").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("dnd").get(i).toString(), 0)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option1").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option1").get(i).toString(), 2)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option2").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option2").get(i).toString(), 3)
                }
                for (i in 0 until jsonObject.getJSONObject(workspaceId).getJSONArray("status_option3").length()) {
                    statusMap.put(jsonObject.getJSONObject(workspaceId).getJSONArray("status_option3").get(i).toString(), 4)
                }
                // The key is trimmed here, while the lookups above use the untrimmed workspaceId.
                userStatus.put(workspaceId.trim(), statusMap)
            }
            if (HandlerHolder.newmessageUiHandler != null) {
                // Message 16 carries the top-level user_id value, or an empty string when it is
                // absent.
                HandlerHolder.newmessageUiHandler.obtainMessage(16,jsonObject.optString("user_id")).sendToTarget()
            }
            if (HandlerHolder.groupmemembersHandler != null) {
                HandlerHolder.groupmemembersHandler.obtainMessage(85).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(85).sendToTarget()
            }
        }else{
            // A null result leaves the map untouched and notifies no handler.
            val workspace_id = Helper.getTheWorkspaceid(this,jsonObject.optString("workspace_id"))
            if(workspace_id != null) {
                if (userStatus.has(workspace_id)) {
                    // optJSONObject returns null for a non-object value, so the safe call then
                    // skips the update silently.
                    userStatus.optJSONObject(workspace_id)?.put(jsonObject.optString("user_id"), status)
                } else {
                    val statusMap = JSONObject()
                    statusMap.put(jsonObject.optString("user_id"), status)
                    userStatus.put(workspace_id, statusMap)
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(83,jsonObject.optString("user_id")).sendToTarget()
                }
                if (HandlerHolder.groupmemembersHandler != null) {
                    HandlerHolder.groupmemembersHandler.obtainMessage(83,jsonObject.optString("user_id")).sendToTarget()
                }
                if (HandlerHolder.conversationHandler != null) {
                    // Replaces the caller's workspace_id with the resolved one. The same object is
                    // also handed to calllogsHandler below, so both receivers share one instance
                    // and may see the added status.
                    jsonObject.put("workspace_id", workspace_id)
                    HandlerHolder.conversationHandler.obtainMessage(16, jsonObject).sendToTarget()
                }
                if(HandlerHolder.calllogsHandler!=null) {
                    // Adds the numeric status, for example 3 for status_option2, before handing
                    // the object on.
                    jsonObject.put("status", status)
                    HandlerHolder.calllogsHandler.obtainMessage(100005, jsonObject).sendToTarget()
                }
            }
        }
    }
    /**
     * Plain accessors for a per-instance counter that this class does not change itself.
     */
    fun getMessageInsertCount(): Int{
        return messageInsertCount
    }
    fun setMessageInsertCount(messageInsertCount: Int){
        this.messageInsertCount = messageInsertCount
    }

    /**
     * Each activity lifecycle callback has an empty body, so activity transitions do no work in
     * this class.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
