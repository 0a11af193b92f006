package com.torviro.troopmessenger.NewCall

import android.app.Dialog
import android.content.SharedPreferences
import android.media.AudioManager
import android.opengl.GLES20
import android.os.PowerManager
import com.torviro.troopmessenger.HandlerHolder
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.Helper.HomeWatcher
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import java.util.Timer
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    private var CALL_ID: String? = null
    private var _Request_Trip_Timer: Timer? = null
    private var timer: Timer? = null
    private var connect_timer: Timer? = null
    private var reconnected_time_count = 0
    private var sharedPreferences: SharedPreferences? = null

    /**
     * These are shared by every instance of this activity. closeTheService resets them so a later
     * call starts with empty renderer maps and a new EGL context.
     */
    companion object {
        private var rootEglBase: EglBase? = null
        private var initObject = JSONObject()
        private var adapterVideoRender = HashMap<String, SurfaceViewRenderer>()
    }

    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var localMediaStream: MediaStream? = null
    private var videoCapturer: VideoCapturer? = null
    private var videoRender = HashMap<String, SurfaceViewRenderer>()
    private var peerconnectionObject: JSONObject? = null
    private var CALL_TYPE = 0

    private var audioManager: AudioManager? = null
    private var isCalled: Boolean = false
    private var start: Boolean = false

    private var audioRequestdialog: Dialog? = null
    private var videoRequestdialog: Dialog? = null
    private var callendDialog: Dialog? = null

    private var mPowerManager: PowerManager? = null
    private var mProximityLock: PowerManager.WakeLock? = null
    private var mWakeupLock: PowerManager.WakeLock? = null

    private var mHomeWatcher: HomeWatcher? = null

    // Adds the current call to the offline list unless it is already recorded there.
    private fun storeCallEndData() {
        try {
            var isAvailable = false
            if (sharedPreferences == null)
                sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", 0)
            val stringOfflineInformation = sharedPreferences!!.getString("offline_video_audio_screen_share","")
            // Empty, blank or literal "null" values are never parsed. Malformed JSON throws and is
            // caught below, so nothing is written.
            if (stringOfflineInformation != null && stringOfflineInformation.trim().isNotEmpty() && stringOfflineInformation.trim() != "null") {
                val jsonOfflineArray = JSONArray(stringOfflineInformation)
                for (i in 0 until jsonOfflineArray.length()) {
                    val jsonObject = jsonOfflineArray.optJSONObject(i)
                    if (jsonObject.optBoolean("is_call")) {
                        val call_id = jsonObject.optString("call_id")
                        val workspace_id = jsonObject.optString("workspace_id")
                        // A stored entry counts as this call only when both the call id and the
                        // workspace id match.
                        if (call_id == NewCallActivity.CALL_ID && workspace_id == NewCallActivity.WORKSPACEID) {
                            isAvailable = true
                            break
                        }
                    }
                }
            }

            if (!isAvailable) {
                val editor = sharedPreferences!!.edit()
                val jsonObject = JSONObject()
                val offlineArray = JSONArray()
                jsonObject.put("workspace_id", NewCallActivity.WORKSPACEID)
                jsonObject.put("user_id", NewCallActivity.WORKSPACE_USERID)
                jsonObject.put("call_id", NewCallActivity.CALL_ID)
                jsonObject.put("is_call", true)
                jsonObject.put("call_type", CALL_TYPE)
                offlineArray.put(jsonObject)
                // The stored value is replaced by an array holding only this new entry.
                editor.putString("offline_video_audio_screen_share", offlineArray.toString()).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeTheService() {
        isCalled = true
        // This clears the shared call id that storeCallEndData compares and stores, so that method
        // must run before this line to record the real id.
        NewCallActivity.CALL_ID = ""
        if (videoRequestdialog != null) {
            if (videoRequestdialog!!.isShowing) videoRequestdialog!!.dismiss()
        }

        if (audioRequestdialog != null) {
            if (audioRequestdialog!!.isShowing) audioRequestdialog!!.dismiss()
        }

        if (callendDialog != null) {
            if (callendDialog!!.isShowing) callendDialog!!.dismiss()
        }

        endActvities()

        // This marks the app as no longer in a call before the teardown below runs.
        Helper.isInCall = false

        if (_Request_Trip_Timer != null) {
            _Request_Trip_Timer!!.cancel()
        }
        // The reconnect counter is reset together with its timer, so a new connect timer counts
        // from zero.
        if (connect_timer != null) {
            connect_timer!!.cancel()
            reconnected_time_count = 0
            connect_timer = null
        }
        if (_Request_Trip_Timer != null) {
            _Request_Trip_Timer = null
        }
        if (mHomeWatcher != null) {
            mHomeWatcher!!.stopWatch()
            mHomeWatcher = null
        }

        if (videoRender != null)
            videoRender.clear()

        if (adapterVideoRender != null)
            adapterVideoRender.clear()

        if (initObject != null)
            initObject = JSONObject()


        // The three fixed surfaces from the layout are released before the peer connections are
        // closed.
        if (findViewById<SurfaceViewRenderer>(R.id.selfUserSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).release()
        }
        if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).release()
        }
        if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
        }

        // Each user id maps to an object whose keys "1" and "2" hold PeerConnection instances.
        // Each one is closed only if its signaling state is not already CLOSED.
        if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
            val iterator = peerconnectionObject!!.keys()
            while (iterator.hasNext()) {
                val userid = iterator.next()
                if (peerconnectionObject!!.has(userid) && peerconnectionObject!!.optJSONObject(userid) != null) {
                    if (peerconnectionObject!!.optJSONObject(userid).has("1") && peerconnectionObject!!.optJSONObject(
                            userid
                        ).opt("1") != null
                    ) {
                        // The cast expects the value under "1" to be a PeerConnection.
                        val sendingConnectionObj = peerconnectionObject!!.optJSONObject(userid).opt("1") as PeerConnection
                        val signalingState: String = sendingConnectionObj.signalingState().name.trim().lowercase()
                        if (signalingState != "closed") {
                            sendingConnectionObj.close()
                        }
                    }

                    if (peerconnectionObject!!.optJSONObject(userid).has("2") && peerconnectionObject!!.optJSONObject(
                            userid
                        ).opt("2") != null
                    ) {
                        val sendingConnectionObj = peerconnectionObject!!.optJSONObject(userid).opt("2") as PeerConnection
                        val signalingState: String = sendingConnectionObj.signalingState().name.trim().lowercase()
                        if (signalingState != "closed") {
                            sendingConnectionObj.close()
                        }
                    }
                }
            }
        }

        if (videoRender != null && videoRender.isNotEmpty()) {
            val keys: Set<String> = videoRender.keys
            keys.forEach {
                val renderer = videoRender[it]
                renderer?.release()
                renderer?.clearImage()
            }
        }

        if (adapterVideoRender != null && adapterVideoRender.isNotEmpty()) {
            val keys: Set<String> = adapterVideoRender.keys
            keys.forEach {
                val renderer = adapterVideoRender[it]
                renderer?.release()
                renderer?.clearImage()
            }
        }

        if (initObject != null)
            initObject = JSONObject()

        if (peerconnectionObject != null)
            peerconnectionObject = JSONObject()

        if (audioManager != null) {
            // This returns the device audio routing to normal mode before the reference is
            // dropped.
            audioManager!!.mode = AudioManager.MODE_NORMAL
            audioManager = null
        }

        // Both wake locks are released and nulled, so a second call to this method skips them.
        if (mWakeupLock != null) {
            mWakeupLock!!.release()
            mWakeupLock = null
        }

        if (mProximityLock != null) {
            mProximityLock!!.release()
            mProximityLock = null
        }

        if (mPowerManager != null)
            mPowerManager = null

        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        start = false

        if (videoCapturer != null) {
            // stopCapture declares InterruptedException, so only that exception is caught here.
            try {
                videoCapturer!!.stopCapture()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        if (localVideoTrack != null)
            localVideoTrack = null

        if (localAudioTrack != null)
            localAudioTrack = null

        if (localMediaStream != null)
            localMediaStream = null

        // The EGL surface is released and the colour buffer cleared before the context itself is
        // released. If any step throws, rootEglBase keeps its reference.
        if (rootEglBase !== null) {
            try {
                rootEglBase!!.releaseSurface()
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                rootEglBase!!.release()
                try {
                    // The capturer is disposed here, after stopCapture above, and only when an EGL
                    // context existed.
                    videoCapturer!!.dispose()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                rootEglBase = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // finish runs last, after every timer, lock, connection and GL resource above has been
        // handled.
        finish()
    }
    /**
     * Tells any open participant screens that the call has ended by sending message 1 to their
     * handlers.
     */
    private fun endActvities() {


        // Each handler is null when its screen is not open, so it is messaged only when set.
        if (HandlerHolder.callpartcipantAddlist != null)
            HandlerHolder.callpartcipantAddlist.obtainMessage(1).sendToTarget()

        if (HandlerHolder.callpartcipantlist != null)
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget()


        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
        }

    }

}
