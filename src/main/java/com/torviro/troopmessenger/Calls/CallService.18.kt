package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.opengl.GLES20
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var mWakeupLock: PowerManager.WakeLock? = null
    private var mProximityLock: PowerManager.WakeLock? = null
    internal var isFullscreen = false

    private var isVideoAdded = false
    private var isAudioAdded = false

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private var mPowerManager: PowerManager? = null
    private var stopDialog: Dialog? = null
    private var videoRequestdialog: Dialog? = null
    private var audioRequestdialog: Dialog? = null
    private var callendDialog: Dialog? = null


    private var connect_timer: Timer? = null
    private var _Request_Trip_Timer: Timer? = null
    private var reconnected_time_count = 0
    internal var count_of_call_disconnect = 0
    internal var is_emitted = false
    internal var isHost = false

    //Webrtc Variable
    private var initObject: JSONObject? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    internal var audioManager: AudioManager? = null
    private var isCalled = false

    //Declare Floating view objects for display over all applications
    private var vFloatingView: View? = null
    private var windowManager: WindowManager? = null

    // Asks the server whether the call is still active; ends it if not, otherwise restarts the media room.
    private fun checkAndCreateOffer(endStatus: Boolean) {
        if (MessengerApplication.callSocket != null) {
            if (MessengerApplication.callSocket!!.connected()) {
                try {
                    val obj = JSONObject()
                    obj.put("workspace_id", WORKSPACEID)
                    obj.put("call_id", CALLID)
                    MessengerApplication.callSocket!!.emit(
                        "is_call_active",
                        obj,
                        Ack { args ->
                            if (args != null) {
                                try {
                                    if (args.isNotEmpty()) {
                                        if (args[0] != null) {
                                            // A first ack value that is present and not the text
                                            // "null" is shown to the user as a message, and the
                                            // call is then ended on the main thread.
                                            if (args[0] != "null") {
                                                // Socket.IO acks arrive on the socket's event
                                                // thread, so the toast and the teardown are posted
                                                // to the main looper.
                                                val handler = Handler(Looper.getMainLooper())
                                                handler.post {
                                                    showToast(
                                                        this@CallService,
                                                        args[0] as String
                                                    )
                                                    disconnect(false, 17)
                                                    return@post
                                                }
                                            }
                                        }
                                        // A second ack value of "false" (any case, surrounding
                                        // spaces ignored) means the server no longer has this
                                        // call, so it ends locally without telling the server.
                                        if (args[1].toString().trim().lowercase(Locale.getDefault()) == "false") {
                                            disconnect(false, 18)
                                            return@Ack
                                        }
                                        // The audio and video flags are read before release(true)
                                        // and written back after it, so the rebuilt room keeps the
                                        // same media as the call had before.
                                        val audio =
                                            com.torviro.troopmessenger.Calls.MediaRoom.isAudioAdded
                                        val video =
                                            com.torviro.troopmessenger.Calls.MediaRoom.isVideoAdded
                                        com.torviro.troopmessenger.Calls.MediaRoom.getInstance()
                                            .release(true)
                                        com.torviro.troopmessenger.Calls.MediaRoom.isAudioAdded =
                                            audio
                                        com.torviro.troopmessenger.Calls.MediaRoom.isVideoAdded =
                                            video
                                        return@Ack
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        })
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }

    /**
     * iam is true when this device ends the call and must inform the server. When it is false, the
     * server side already reports the call over. number tags the caller path; checkAndCreateOffer
     * passes 17 and 18.
     */
    internal fun disconnect(iam: Boolean, number: Int) {
        try {
            this.timerTask?.cancel()
            if (this.timer != null) {
                this.timer!!.cancel()
                this.timer!!.purge()
                this.timer = null
            }
            if (MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance().release(false)
            }
            try {
                if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice!!.obtainMessage(
                    1
                ).sendToTarget()
                is_emitted = true
                count_of_call_disconnect++
                isFullscreen = false
                // The global call flags in Helper are cleared, so the rest of the app no longer
                // sees this user as in a call.
                Helper.setFullScreen(false)
                Helper.setInCall(false)
                Helper.setCallUserID("")
                Helper.setCallUserWorkspaceID("")
                if (HandlerHolder.mainActivityUiHandler != null) HandlerHolder.mainActivityUiHandler!!.obtainMessage(
                    19
                ).sendToTarget()
                HandlerHolder.callerView = null
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
                }
                if (iam) {
                    if (MessengerApplication.callSocket != null) {
                        if (MessengerApplication.callSocket!!.connected()) {
                            val obj = JSONObject()
                            obj.put("workspace_id", WORKSPACEID)
                            obj.put("call_id", CALLID)
                            // The host emits "end_call" and any other participant emits
                            // "leave_call". Both then emit "exitRoom", which uses user_id and
                            // room_id keys instead of workspace_id and call_id.
                            if (isHost) {
                                MessengerApplication.callSocket!!.emit(
                                    "end_call",
                                    obj,
                                    Ack {

                                    })
                                val object3 = JSONObject()
                                object3.put("user_id", WORKSPACEUSERID)
                                object3.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "exitRoom",
                                    object3,
                                    Ack {})
                            } else {
                                MessengerApplication.callSocket!!.emit(
                                    "leave_call",
                                    obj,
                                    Ack {
                                    })
                                val object3 = JSONObject()
                                object3.put("user_id", WORKSPACEUSERID)
                                object3.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "exitRoom",
                                    object3,
                                    Ack {})
                            }

                        } else {
                            storeCallEndData()
                        }
                    } else {
                        storeCallEndData()
                    }
                }
                // closeTheService sets CALLID to "", so both the socket messages and
                // storeCallEndData above must run before this call or they would send or store an
                // empty call id.
                closeTheService()
                stopSelf()
            } catch (e: OutOfMemoryError) {
                // running out of memory while ending the call is ignored
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            stopSelf()
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Releases every resource the call holds. Most fields are set to null after release, so a
     * later pass skips them.
     */
    private fun closeTheService() {

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
        }
        // CALLID is cleared first, so any code running after this point no longer sees an active
        // call id.
        isCalled = true
        CALLID = ""
        if (this.timerTask != null) {
            this.timerTask!!.cancel()
        }

        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer!!.purge()
            this.timer = null
        }

        if (videoRequestdialog != null) {
            if (videoRequestdialog!!.isShowing) {
                videoRequestdialog!!.dismiss()
            }
        }

        if (stopDialog != null) {
            if (stopDialog!!.isShowing) {
                stopDialog!!.dismiss()
            }
        }

        if (audioRequestdialog != null) {
            if (audioRequestdialog!!.isShowing) {
                audioRequestdialog!!.dismiss()
            }
        }

        if (callendDialog != null) {
            if (callendDialog!!.isShowing) {
                callendDialog!!.dismiss()
            }
        }

        if (MediaRoom.isAlreadyStarted) {
            MediaRoom.getInstance().release(false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true)
        }
        endActvities()
        Helper.setInCall(false)

        if (this._Request_Trip_Timer != null) {
            this._Request_Trip_Timer!!.cancel()
            this._Request_Trip_Timer = null
        }

        if (this.connect_timer != null) {
            this.connect_timer!!.cancel()
            this.reconnected_time_count = 0
            this.connect_timer = null
        }

        if (this.videoRender != null) {
            this.videoRender!!.clear()
        }

        if (this.adapterVideoRender != null) {
            this.adapterVideoRender!!.clear()
        }

        // initObject is reset to an empty object rather than null, and only if it was already set.
        if (this.initObject != null) {
            this.initObject = JSONObject()
        }

        if (this.selfUserSurface != null) {
            this.selfUserSurface!!.release()
            this.selfUserSurface = null
        }

        if (this.remoteUserSurface != null) {
            this.remoteUserSurface!!.release()
            this.remoteUserSurface = null
        }
        if (this.screenShareSurface != null) {
            this.screenShareSurface!!.release()
            this.screenShareSurface = null
        }
        if (this.videoRender != null && this.videoRender!!.size > 0) {
            for (entry in this.videoRender!!) {
                val surface: SurfaceViewRenderer? = this.videoRender!![entry.key]
                surface?.release()
                surface?.clearImage()
            }
        }
        if (this.adapterVideoRender != null && this.adapterVideoRender!!.size > 0) {
            for (entry in this.adapterVideoRender!!) {
                val surface: SurfaceViewRenderer? = this.adapterVideoRender!![entry.key]
                surface?.release()
                surface?.clearImage()
            }
        }
        if (this.initObject != null) {
            this.initObject = JSONObject()
        }

        // Restores the audio mode and speakerphone state kept in MessengerApplication, so other
        // apps do not inherit the call's routing.
        if (this.audioManager != null) {
            this.audioManager!!.setMode(MessengerApplication.defaultAudioManageMode)
            this.audioManager!!.setSpeakerphoneOn(MessengerApplication.defaultAudioSpeakerOn)
            this.audioManager = null
        }

        if (this.mWakeupLock != null) {
            this.mWakeupLock!!.release()
            this.mWakeupLock = null
        }

        if (this.mProximityLock != null) {
            this.mProximityLock!!.release()
            this.mProximityLock = null
        }

        if (this.mPowerManager != null) {
            this@CallService.mPowerManager = null
        }

        if (MediaRoom.localVideoTrack != null) {
            MediaRoom.localVideoTrack = null
        }
        if (MediaRoom.localAudioTrack != null) {
            MediaRoom.localAudioTrack = null
        }
        // The EGL surface is released and the buffer cleared before the context itself is
        // released. A failure here is logged so the rest of the teardown still runs.
        if (MediaRoom.rootEglBase != null) {
            try {
                MediaRoom.rootEglBase!!.releaseSurface()
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                MediaRoom.rootEglBase!!.release()
                MediaRoom.rootEglBase = null
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }

        // A view added through WindowManager stays on screen until it is removed, even after the
        // service stops.
        if (vFloatingView != null) {
            if (vFloatingView!!.isAttachedToWindow) {
                windowManager!!.removeView(vFloatingView)
                vFloatingView = null
                stopSelf()
                return
            }
        }
        if (vFloatingView != null) {
            windowManager!!.removeView(vFloatingView)
            vFloatingView = null
        }
        stopSelf()
    }

    private fun endActvities() {
        if (HandlerHolder.callpartcipantAddlist != null) {
            HandlerHolder.callpartcipantAddlist!!.obtainMessage(1).sendToTarget()
        }
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist!!.obtainMessage(1).sendToTarget()
        }

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
        }
    }

    /**
     * Toasts need a looper thread, so the toast is posted to the main looper and this can be
     * called from any thread.
     */
    fun showToast(context: Context, message: String) {
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Records a call that ended while offline under "offline_video_audio_screen_share", keyed by
     * call_id and workspace_id, unless an entry for the same call is already stored.
     */
    fun storeCallEndData() {
        var querycall_storename =
            false
        try {
            if (MessengerApplication.sharedPreferences == null) {
                MessengerApplication.sharedPreferences =
                    getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
            }
            val querycall =
                MessengerApplication.sharedPreferences!!.getString("offline_video_audio_screen_share", "")!!
            if (querycall != null && querycall.trim().isNotEmpty() && querycall.trim() != "null") {
                val arr = JSONArray(querycall)
                if (arr.length() > 0) {
                    for (i in 0 until arr.length()) {
                        if (arr.optJSONObject(i).optBoolean("is_call")) {
                            // Example: if the stored value is
                            // [{"is_call":true,"call_id":"c1","workspace_id":"w1"}] and CALLID is
                            // "c1" with WORKSPACEID "w1", the call is found and nothing is
                            // written.
                            if (arr.optJSONObject(i).optString("call_id") == CALLID &&
                                arr.optJSONObject(i).optString("workspace_id") == WORKSPACEID
                            ) {
                                querycall_storename = true
                                break
                            }
                        }
                    }
                }
            }

            if (!querycall_storename) {
                val edit =
                    MessengerApplication.sharedPreferences!!.edit()
                // The stored value is replaced by a one-element array holding only the current
                // call.
                val json_array = JSONArray()
                val jo = JSONObject()
                jo.put("workspace_id", WORKSPACEID)
                jo.put("user_id", WORKSPACEUSERID)
                jo.put("call_id", CALLID)
                jo.put("is_call", true)
                jo.put("call_type", CALLTYPE)
                json_array.put(jo)
                edit.putString("offline_video_audio_screen_share", json_array.toString()).apply()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * These values are kept on the class, not on the instance, so they outlive a single service
     * instance. Of them, only CALLID is cleared during teardown.
     */
    companion object {
        private var CALLTYPE = 0
        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
        private var CALLID = ""
    }

}
