package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * A background service that keeps the call alive outside the activity. It polls participant state
 * over the call socket and handles the end-call choice.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var context: Context? = null
    private var callendDialog: Dialog? = null;
    private var timerTask: TimerTask? = null
    private var isFullscreen: Boolean = false
    var timer: Timer? = null
    /**
     * While false, a callee still sends the call_permission request.
     */
    private var addPermission:Boolean = false
    /**
     * Chooses which request socketSignalCalling sends: the participant fetch or the join
     * permission request.
     */
    private var joinClick: Boolean = false

    /**
     * [socketSignalCalling] For get the status of the users
     */
    private fun socketSignalCalling() {
        try {
            // After a short delay, tell the open chat screens to refresh the caller state
            val thread = Thread {
                try {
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
            // Without a connected call socket, neither the participant fetch nor the permission
            // request is sent.
            if (MessengerApplication.callSocket == null || !MessengerApplication.callSocket!!.connected()) {
                return
            }
            // joinClick chooses between fetching the participant list and asking the call for
            // permission to join.
            if (joinClick) {
                val obj = JSONObject()
                obj.put("call_id", CALLID)
                obj.put("workspace_id", WORKSPACEID)
                MessengerApplication.callSocket!!.emit(
                    "get_call_participants",
                    obj,
                    io.socket.client.Ack { message ->

                        if (message != null) {
                            val objects = message
                            if (objects.size > 0) {
                                // Index 1 of the ack holds the participant map keyed by user id. A
                                // literal "null" string is treated the same as a null entry.
                                if (objects[1] != null && objects[1]!="null" ) {
                                    val jsObject: JSONObject?
                                    jsObject = objects[1] as JSONObject?
                                    if (jsObject != null) {
                                        val keys = jsObject.keys()
                                        // Our own entry is updated first and the loop below skips
                                        // our key, so it is never updated twice. Each update runs
                                        // on its own thread, with no order between them.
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
                                            // Trimming with it <= ' ' strips spaces and control
                                            // characters, so keys padded with whitespace still
                                            // match our id.
                                            if (WORKSPACEUSERID.trim { it <= ' ' } != key.trim { it <= ' ' }) {
                                                val jsonObject = jsObject.optJSONObject(key)
                                                val putThread = Thread {
                                                    updateTheParticipant(
                                                        key,
                                                        jsonObject
                                                    )
                                                }
                                                putThread.start()
                                                val status = jsonObject.optInt("status")
                                                // Only participants whose status is 1 can switch the
                                                // shared flags. An active jointly code session stops
                                                // screen share, code 1, when Helper.isAdded().
                                                if (status == 1) {
                                                    if (jsonObject.optInt("jointly_code_active") == 1) {
                                                        isJointlyCodeVisible = true
                                                        if(Helper.isAdded()) {
                                                                RtcActivity.getInstance()
                                                                    .stopScreeShare(1)
                                                            if (isFullscreen) {
                                                                // The grid relayout is posted to the looper of the
                                                                // thread running this ack, not to the main looper.
                                                                val handler = Handler(Looper.myLooper()!!)
                                                                handler.post {
                                                                    RtcActivity.getInstance()
                                                                        .setGridLayoutOfOneUser()
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (jsonObject.optInt("screen_share_active") == 1) {
                                                        // Screen share only counts when another user is
                                                        // sharing. Our own share leaves the flag unchanged.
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

                // This check runs as soon as emit returns, not inside the ack, so it reads
                // isScreenShareVisible as left by acks of earlier calls.
                if (isScreenShareVisible){
                    if (participantList!=null && participantList!!.size>0){
                        var count =0
                        // The break stops at the first match, so count is 0 or 1. It means "some
                        // active participant has audio or video".
                        for (jj in participantList!!.indices){
                            if (participantList!![jj].callStatus==1) {
                                if (participantList!![jj].videoAdded==1 || participantList!![jj].audioAdded==1) {
                                    count++
                                    break
                                }
                            }
                        }
                        if (count>0){
                            // setTheAdapter touches views, so it is posted to the main looper.
                            Handler(Looper.getMainLooper()!!).post { setTheAdapter(false,9) }
                        }
                    }
                }
            } else {
                // Only a callee asks for permission, and only while addPermission is false.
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
                                            // Approval fills MeetingOptions with the meeting
                                            // number, password, user name and custom data keyed to
                                            // this call and its owner.
                                            if (status == "approved") {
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
                                                    // If the call was already ended by the time approval
                                                    // arrives, the stored call id is cleared and the
                                                    // service disconnects with code 3.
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
            Helper.printExceptions(e)
        }
    }

    private fun setTimer() {
        try {
            if (timer == null) {
                timer = Timer()
            } else {
                if(timerTask!=null){
                    timerTask!!.cancel()
                }
                // A cancelled Timer cannot take new tasks, so a fresh Timer replaces it. The old
                // task is cancelled first so it never ticks alongside the new one.
                timer!!.cancel()
                timer!!.purge()
                timer = Timer()
            }
            // A delay of 0 with a period of 1000 ms runs the task at once and then every second.
            timer!!.schedule(timerTask, 0, 1000)
        } catch (oe: OutOfMemoryError) {

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun start() {
        // The timer must be running before the local stream is reported as user WORKSPACEUSERID
        // with code 1.
        try {
            setTimer()
            gotRemoteStream(1, WORKSPACEUSERID)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * [showTheEndCallDialog] This method is using for get the confirmation of the call end to check the participants in there
     * @param isHost  for get the variali ho caller is host or host
     * @param size the num of participant in call
     */
    private fun showTheEndCallDialog(isHost: Boolean, size: Int) {
        // Calls of two or fewer non-bridge participants skip the dialog and end the call for
        // everyone (disconnect code 8). Because the inner test only runs when size > 2 or the call
        // is a bridge, its first clause can never hold there, so the direct end (code 9) is
        // reached only for a host of a bridge call with size <= 1.
        if (!(size <= 2 && !isBridgeCall)) {
            if (isHost && (size <= 2 && !isBridgeCall || (size <= 1 && isBridgeCall))) {
                try {
                    if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                        val obj = JSONObject()
                        obj.put("workspace_id", WORKSPACEID)
                        obj.put("call_id", CALLID)
                        MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->
                        })
                        val object1 = JSONObject()
                        object1.put("user_id", WORKSPACEUSERID)
                        object1.put("room_id", CALLID)
                        MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                        })
                    } else {
                        storeCallEndData()
                    }
                    disconnect(false, 9)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                if (isHost) {
                    val layout = View.inflate(this, R.layout.call_end_layout, null)
                    // The dialog is built on the application context, which has no activity
                    // window. It must therefore be given an overlay window type below, and showing
                    // it needs the draw-over-other-apps permission.
                    callendDialog = Dialog(
                        applicationContext
                    )
                    callendDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    callendDialog!!.setCancelable(true)
                    callendDialog!!.setContentView(layout)
                    callendDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    if(!Helper.checkScreensharePermission(WORKSPACEID)){
                        // Without screenshare permission for the workspace, FLAG_SECURE keeps the
                        // dialog out of screenshots and screen recordings.
                        callendDialog!!.window!!.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    }
                    else{
                        callendDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    val lp = callendDialog!!.window!!.attributes
                    val dm = getDeviceMetrics(this)
                    val deviceWidth = dm.widthPixels
                    // Half the screen width, e.g. 1080 px wide gives a 540 px dialog.
                    lp.width = (deviceWidth * 0.50).toInt()
                    val WindowManagerParamType: Int
                    // TYPE_APPLICATION_OVERLAY is the only overlay type apps may use from API 26.
                    // Older versions fall back to TYPE_SYSTEM_ERROR.
                    WindowManagerParamType = if (Build.VERSION.SDK_INT >= 26) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                    }
                    callendDialog!!.window!!.setType(WindowManagerParamType)
                    val tvSelfExits = callendDialog!!.findViewById<View>(R.id.tvSelfExits) as TextView
                    val viewExists = callendDialog!!.findViewById<View>(R.id.viewExists)
                    val tvEndCall = callendDialog!!.findViewById<View>(R.id.tvEndCall) as TextView

                    if (isHost) {
                        tvSelfExits.visibility = View.VISIBLE
                        tvEndCall.visibility = View.VISIBLE
                    } else {
                        viewExists.visibility = View.GONE
                        tvSelfExits.visibility = View.VISIBLE
                        tvEndCall.visibility = View.GONE
                    }
                    // Self exit only leaves the call (leave_call, code 10). End call ends it for
                    // everyone (end_call, code 11). The dialog is dismissed before any socket
                    // work.
                    tvSelfExits.setOnClickListener{ v: View? ->
                        try {
                            callendDialog!!.dismiss()
                            // When the socket is down, the end data is stored locally instead of
                            // being emitted. Either way, disconnect still runs.
                            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                                val obj = JSONObject()
                                obj.put("workspace_id", WORKSPACEID)
                                obj.put("call_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "leave_call",
                                    obj,
                                    Ack { args ->
                                    })
                                val object1 = JSONObject()
                                object1.put("user_id", WORKSPACEUSERID)
                                object1.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                                })
                            } else {
                                storeCallEndData()
                            }
                            disconnect(false, 10)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    tvEndCall.setOnClickListener{ v: View? ->

                        try {
                            callendDialog!!.dismiss()
                            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                                val obj = JSONObject()
                                obj.put("workspace_id", WORKSPACEID)
                                obj.put("call_id", CALLID)
                                MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->
                                })
                                val object1 = JSONObject()
                                object1.put("user_id", WORKSPACEUSERID)
                                object1.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                                })
                            } else {
                                storeCallEndData()
                            }
                            disconnect(false, 11)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    callendDialog!!.show()
                } else {
                    // A non-host never sees the dialog. It leaves the call (code 12) and does not
                    // end it.
                    try {
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            val obj = JSONObject()
                            obj.put("workspace_id", WORKSPACEID)
                            obj.put("call_id", CALLID)
                            MessengerApplication.callSocket!!.emit("leave_call", obj, Ack { args ->
                            })
                            val object1 = JSONObject()
                            object1.put("user_id", WORKSPACEUSERID)
                            object1.put("room_id", CALLID)
                            MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                            })
                        } else {
                            storeCallEndData()
                        }
                        disconnect(false, 12)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        } else {
            try {
                // Ending sends end_call before exitRoom, so the call is closed for all
                // participants before this user leaves the room.
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    val obj = JSONObject()
                    obj.put("workspace_id", WORKSPACEID)
                    obj.put("call_id", CALLID)
                    MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->

                    })
                    val object1 = JSONObject()
                    object1.put("user_id", WORKSPACEUSERID)
                    object1.put("room_id", CALLID)
                    MessengerApplication.callSocket!!.emit("exitRoom", object1,Ack { args ->
                    })
                } else {
                    storeCallEndData()
                }
                disconnect(false, 8)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Returns the metrics of the default display, measured in pixels.
     */
    fun getDeviceMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            metrics
        )
        return metrics
    }

    /**
     * Call state is held in the companion object, so it is shared by every instance and stays set
     * across service restarts in the same process. The ids are empty strings until assigned.
     */
    companion object{
        private var isBridgeCall: Boolean = false
        private var WORKSPACEID: String = ""
        private var WORKSPACEUSERID: String = ""
        private var CALLID: String = ""
        private var participantList= ArrayList<ParticipantUsers>()
        private var isJointlyCodeVisible = false
        private var isMeCalling = false
        private var isScreenShareVisible = false

    }



}
