package com.torviro.troopmessenger

import android.app.Application
import android.os.Build
import android.os.SystemClock
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import io.socket.client.Ack
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject

// Active call checks, join-call handling, workspace event emission and the active user and
// bridge call lookups of MessengerApplication.
// Members used here and declared elsewhere in the class:
//   private fun getTheWorkspaceData(jsonObject: JSONObject)
//   fun callNotifyApi()
//   fun syncNotify()
//   fun callAutoDelete()
//   fun syncFileDeck()
//   private fun getTheallBurnoutUserList()
//   private fun sendUnsentMessages()
//   private fun syncContacts()
//   private fun emitOfflineActivities()
//   fun emituserAvailableStatus()
//   fun getpermissions(workspace_id: String, number: Int)
//   fun fetchIdentityToken()
//   private fun onConnectWorkspaceAck(args: Array<out Any?>)
//   companion object: sharedPreferences: SharedPreferences, dataBase: MessengerDataBase
class MessengerApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Shared by every instance; call and bridge data are keyed by WORKSPACE_ID at the time of the
     * fetch.
     */
    companion object {
        private var mSocket: Socket? = null

        private var activeCallObject: JSONObject = JSONObject()

        private var WORKSPACE_USERID = ""
        private var WORKSPACE_ID = ""

        private var callSocket: Socket? = null
        private var activeUserCallObject: JSONObject =
            JSONObject()

        var activeBridgeCallData = JSONObject()
    }

    private var handler: TransferNetworkLossHandler? = null

    /**
     * elapsedRealtime in ms of the last throttled fetch; it starts at 0, so the first throttled
     * call passes once the device has been up 5 seconds.
     */
    var mChekTimeStatus = 0L

    /**
     * Skips the server query while in a call or a call preview and clears the stored call instead,
     * so the UI gets 1228 (no active call) in that case.
     */
    private fun checkCallActives() {
        if (!Helper.isInCall && !Helper.iscallPreview) {
            val jsonObject = JSONObject()
            jsonObject.put("workspace_id", WORKSPACE_ID)
            if (callSocket != null && callSocket!!.connected()) {
                callSocket!!.emit("my_active_calls", jsonObject, Ack { args ->
                    val callBackObject = args[0] as JSONObject
                    if (callBackObject.optBoolean("success")) {
                        // With a call already stored, no contact lookup is made; only a matching
                        // top-level call_id in the ack resends 1229.
                        if (activeCallObject != null && (activeCallObject!!.has("call_id") || activeCallObject!!.optString(
                                "call_id"
                            ) == callBackObject.optJSONObject("data").optString("call_id"))) {
                            if (activeCallObject!!.has("call_id") && activeCallObject!!.optString(
                                    "call_id"
                                ) == callBackObject.optString("call_id")
                            ) {
                                if (HandlerHolder.newmessageUiHandler != null)
                                    HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                            }
                        } else {
                            // The contact lookup and the swap of activeCallObject run on a new
                            // thread, not inside the socket ack callback.
                            Thread {
                                // Defaults to the initiator; when this user started the call, the
                                // first other participant key is used, and if none exists the
                                // initiator stays.
                                var userId =
                                    callBackObject.optJSONObject("data").optString("initiator_id")
                                // when this user started the call, show the first other participant
                                if (callBackObject.optJSONObject("data")
                                        .optString("initiator_id") == WORKSPACE_USERID
                                ) {
                                    for (user : String in callBackObject.optJSONObject("data")
                                        .optJSONObject("participants_data").keys()) {
                                        if (user != WORKSPACE_USERID) {
                                            userId = user
                                            break
                                        }
                                    }
                                }
                                val userData =
                                    dataBase.userDAO.getTheContact(WORKSPACE_ID, userId)
                                // Name and image are added only for a known contact; a contact
                                // with a null name or avatar throws at the !! and the thread ends
                                // before activeCallObject is set.
                                if (userData != null) {
                                    callBackObject.optJSONObject("data")
                                        .put("name", userData.name!!)
                                    callBackObject.optJSONObject("data")
                                        .put("image", userData.user_avatar!!)
                                }
                                // Replaced before 1229 is sent so the handler reads the new call
                                // data.
                                activeCallObject = callBackObject.optJSONObject("data")
                                if (HandlerHolder.newmessageUiHandler != null)
                                    HandlerHolder.newmessageUiHandler.obtainMessage(1229).sendToTarget()
                            }.start()
                        }
                    } else {
                        activeCallObject = JSONObject()
                        if (HandlerHolder.newmessageUiHandler != null)
                            HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
                    }

                })
            }
        } else {
            activeCallObject = JSONObject()
            if (HandlerHolder.newmessageUiHandler != null)
                HandlerHolder.newmessageUiHandler.obtainMessage(1228).sendToTarget()
        }
    }

    /**
     * Acts only when no call is running and CallService is not up; otherwise callerView gets
     * message 10.
     */
    private fun checkAndAddTheJoinVideoCall() {
        try {
            if (!Helper.isInCall && !Helper
                    .isMyServiceRunning(CallService::class.java, applicationContext)
            ) {
                if (Helper.isConf) {
                    if (HandlerHolder.videoConferenceHandler != null)
                        HandlerHolder.videoConferenceHandler.obtainMessage(10).sendToTarget()
                } else {
                    if (Helper.isCallNotification && Helper.callObject != null && Helper.callObject.has(
                            "call_id"
                        )
                    ) {
                        val jsonObject = Helper.callObject
                        val workspaceId = Helper
                            .getTheWorkspaceid(applicationContext, jsonObject.optString("workspace_id"))!!
                        val userId = Helper.getTheuserIdFromWorkspaceId(workspaceId)
                        val call_id = jsonObject.optString("call_id")
                        val data2 = JSONObject()
                        data2.put("workspace_id", workspaceId)
                        data2.put("call_id", call_id)
                        data2.put("user_id", userId)
                        // A null callSocket throws here and is caught the same way.
                        callSocket!!.emit("get_call_participants", data2, Ack { args ->
                            if (args != null && args.size > 0) {
                                // The server may send null or the text "null"; either means no
                                // error, so the participant list is read.
                                if (args[0] != null && args[0] != "null") {
                                    if (MediaRoom.isAlreadyStarted)
                                        MediaRoom.getInstance().release(false)

                                    // The notification is removed only on API 23 and above;
                                    // MediaRoom is released on all versions.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        Helper
                                            .removeCallNotification(applicationContext, "311212","troopmessengercall")

                                    }
                                    // Ends only the ack handler, not the enclosing method.
                                    return@Ack
                                } else if (args[1] != null && args[1] != "null") {
                                    val participantsObject = args[1] as JSONObject
                                    // A status of 1 for this user means the call is dropped
                                    // locally, as in the error branch.
                                    if (participantsObject != null && participantsObject.has(
                                            WORKSPACE_USERID
                                        ) && participantsObject.optJSONObject(
                                            "" + WORKSPACE_USERID
                                        ).optInt("status") == 1
                                    ) {
                                        if (MediaRoom.isAlreadyStarted)
                                            MediaRoom.getInstance().release(false)

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            Helper
                                                .removeCallNotification(applicationContext, "311212","troopmessengercall")

                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            } else {
                if (HandlerHolder.callerView != null)
                    HandlerHolder.callerView.obtainMessage(10).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Reads workspace_ids_array, which must hold JSON array text; spaces are stripped before
     * parsing, and parsing throws otherwise.
     */
    fun emitWorkspaceEvent() {
        val uuidObject = JSONObject()
        val jsonArray = JSONArray()
        val uuids = sharedPreferences!!.getString("workspace_ids_array", "")!!.replace(" ", "")
        val uuidArrays = JSONArray(uuids)
        for (i in 0 until uuidArrays!!.length())
            jsonArray.put(uuidArrays.get(i).toString().trim())

        uuidObject.put(
            "workspaces",
            JSONArray(sharedPreferences!!.getString("workspace_ids_array", "")!!.replace(" ", ""))
        )
        mSocket!!.emit("connect_workspace", uuidObject, Ack { args ->
            onConnectWorkspaceAck(args)
        })
        // Created once and kept for later calls.
        if (handler == null) {
            handler =
                TransferNetworkLossHandler.getInstance(applicationContext)
        }


        // The syncs below run only when this check is true; unsent messages are resent regardless.
        var appinBackground = Helper.checkIfAppisInRecentAppList(applicationContext)
        if (appinBackground) {
            // emit the user availableStatus
            emituserAvailableStatus()
        }
        // Work runs on its own thread because getTheWorkspaceData waits on a server response.
        Thread(Runnable {
            // Without restoreStatus nothing in this thread runs, including sendUnsentMessages.
            if (sharedPreferences.getBoolean("restoreStatus", false)) {
                try {
                    // Set before the syncs so code they call sees the socket as connected.
                    Helper.setSocketConnected(true)
                    if (appinBackground) {
                        getTheWorkspaceData()
                        emitOfflineActivities()
                        // sync contacts
                        syncContacts()
                        // sync the file deck
                        syncFileDeck()

                        // sync notifications when NOTIFY_INSERT is set, otherwise call the notify api
                        if (sharedPreferences.getBoolean("NOTIFY_INSERT", false)) {
                            syncNotify()
                        } else {
                            callNotifyApi()
                        }
                    }
                    // resend the pending messages
                    sendUnsentMessages()
                    if (appinBackground) {
                        // get the burnout user list
                        getTheallBurnoutUserList()
                        // get the permissions
                        getpermissions("", 0)
                        callAutoDelete()
                        fetchIdentityToken()
                    }
                    // Message 15 goes out only after every call above has returned without
                    // throwing; an exception skips the rest of the steps.
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(15).sendToTarget()
                    }
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(15).sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }).start()
    }

    /**
     * @param checkTime when true, skips the fetch if the last one was less than 5 seconds ago
     */
    fun fetchTmCallActiveUsers(checkTime: Boolean) {
        try {
            if (checkTime) {
                if (SystemClock.elapsedRealtime() - mChekTimeStatus < 5000) {
                    return
                }
                // Only throttled calls update the stamp, so an unthrottled call doesn't restart
                // the 5 second window.
                mChekTimeStatus = SystemClock.elapsedRealtime()
            }
            val obj = JSONObject()
            obj.put("workspace_id", WORKSPACE_ID)
            // Users are stored under the current WORKSPACE_ID and kept only on success, but 1230
            // is sent either way.
            callSocket!!.emit("get_on_call_active_users", obj, Ack { args ->
                if (args[0] != null) {
                    val getObj = args[0] as JSONObject
                    if (getObj.optBoolean("success")) {
                        activeUserCallObject.put(
                            WORKSPACE_ID,
                            getObj.optJSONArray("users")
                        )
                    }
                    if (HandlerHolder.newmessageUiHandler != null)
                        HandlerHolder.newmessageUiHandler.obtainMessage(1230).sendToTarget()
                    if (HandlerHolder.conversationHandler != null)
                        HandlerHolder.conversationHandler.obtainMessage(1230).sendToTarget()
                    if (HandlerHolder.groupmemembersHandler != null)
                        HandlerHolder.groupmemembersHandler.obtainMessage(1230).sendToTarget()
                }
            })

            // Runs right after the emit without waiting for its ack; a throttled call skips it
            // too.
            fetchActiveAllBridgeCalls()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The whole ack object is stored per workspace, whether or not it reports success.
     */
    fun fetchActiveAllBridgeCalls() {
        val obj = JSONObject()
        obj.put("workspace_id", WORKSPACE_ID)
        callSocket!!.emit("get_all_bridge_calls", obj, Ack { args ->
            if (args[0] != null) {
                val getObj = args[0] as JSONObject
                activeBridgeCallData.put(
                    WORKSPACE_ID,
                    getObj
                )
                if (HandlerHolder.bridgeCallListHandler != null)
                    HandlerHolder.bridgeCallListHandler.obtainMessage(1170).sendToTarget()

            }
        })
    }

    /**
     * Waits for the server response, so it runs on the worker thread started in
     * emitWorkspaceEvent.
     */
    fun getTheWorkspaceData() {
        try {
            val `object` = JSONObject()
            `object`.put("uuid", sharedPreferences!!.getString("uuid_number", ""))
            val responsedata = ApiHelper.getInstance().requestServer(
                applicationContext,
                `object`,
                "https://api.chatapp.example/api/get-workspaces"
            )
            getTheWorkspaceData(responsedata)
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }
}
