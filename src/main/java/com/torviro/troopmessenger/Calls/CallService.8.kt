package com.torviro.troopmessenger.Calls

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var vWControlls: View? = null
    private var mFloatingView: View? = null
    private var is_shown = false
    private var dummyViewerBackbutton: ImageView? = null
    private var jointCodeView: RelativeLayout? = null
    private var loader: LinearLayout? = null
    private var loaderIcon: ImageView? = null
    private val screenCount = 0
    private var rlJoiningView: RelativeLayout? = null
    private var jointCodeWebView: WebView? = null
    private var dummyCallType: String = ""
    private var rlWithScreenShare: RelativeLayout? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var screenShareUserName: TextView? = null
    private var ivSilenceScreenShare: ImageView? = null
    private var ivSilenceScreenShareControlls: ImageView? = null
    private var rlWithoutScreenShare: RelativeLayout? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var remoteUserName: TextView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var btnSwitchCamera: ImageButton? = null
    private var ivSilenceRemoteUser: ImageView? = null
    private var ivSilenceRemoteUserFloating: ImageView? = null
    private var twoUserView: RelativeLayout? = null
    private var selfUserName: TextView? = null
    private var selfUserNameFloating: TextView? = null
    private var ivSilenceSelfUser: ImageView? = null
    private var ivSilenceSelfUserFloating: ImageView? = null
    private var updateCount = 0
    private var isFullscreen = false

    /**
     * Creates the shared EglBase once and reuses it, so all three renderers below share one EGL
     * context. Must run before any stream is attached to these surfaces.
     */
    private fun initVideo() {
        if (MediaRoom.rootEglBase == null) {
            MediaRoom.rootEglBase = EglBase.create()
        }
        selfUserSurface!!.init(MediaRoom.rootEglBase!!.eglBaseContext, null)
        selfUserSurface!!.setMirror(false)
        selfUserSurface!!.setEnableHardwareScaler(true)
        // Self view draws above the remote surface, which is only a media overlay, so the small
        // self preview stays visible over it.
        selfUserSurface!!.setZOrderOnTop(true)
        selfUserSurface!!.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        remoteUserSurface!!.init(MediaRoom.rootEglBase!!.eglBaseContext, null)
        remoteUserSurface!!.setMirror(false)
        remoteUserSurface!!.setEnableHardwareScaler(true)
        remoteUserSurface!!.setZOrderMediaOverlay(true)
        remoteUserSurface!!.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        screenShareSurface!!.init(MediaRoom.rootEglBase!!.eglBaseContext, null)
        screenShareSurface!!.setMirror(false)
        screenShareSurface!!.setEnableHardwareScaler(true)
        screenShareSurface!!.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        // Routes streams only when at least one is already known; an empty or null streamObject
        // leaves the surfaces initialised but blank.
        if (MediaRoom.streamObject != null && MediaRoom.streamObject!!.length() > 0) {
            setTheStreamingToViews()
        }
        val msg = HandlerHolder.dummyViewerActivity?.obtainMessage(1236)
        msg?.sendToTarget()
    }

    private var tempStremObject: JSONObject? = null

    private fun setTheStreamingToViews() {
        try {
            var isScreenAvilable = 0
            // Counts participants with callStatus 1 that have video or audio; this count alone
            // picks the layout below, e.g. 3 such users selects the multi-user path.
            var userCount = 0;

            if (participantList.size > 0) {
                for (i in participantList.indices) {
                    if (participantList[i].callStatus == 1) {
                        if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                            userCount++
                        }
                    }
                }
            }

            val finalUserCount = userCount;
            // Posted before any updateTheStreams post, so these default visibilities run first and
            // the per-stream updates queued afterwards can override them.
            Handler(Looper.getMainLooper()).post {
                rlWithScreenShare!!.visibility = if (isScreenShareVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                rlWithoutScreenShare!!.visibility =
                    if (isScreenShareVisible || isJointlyCodeVisible) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                twoUserView!!.visibility =
                    if ((!isScreenShareVisible && !isJointlyCodeVisible) && finalUserCount <= 2) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                jointCodeWebView!!.visibility = if (isJointlyCodeVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            var isScreenSet = false

            // Multi-user path: only the first screen-share stream from a user accepted by
            // checKUser is shown, then the loop stops.
            if (userCount > 2) {
                val iter: Iterator<String> = MediaRoom.streamObject!!.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    if (checKUser(key) && MediaRoom.streamObject?.optJSONObject(key) != null) {
                        if (MediaRoom.streamObject?.optJSONObject(key)!!.has("screen")) {
                            gotRemoteStream(2, key)
                            isScreenSet = true;
                            break
                        }
                    }
                }
                // With no remote screen found but a share or jointly-code view open, the own
                // stream fills the slot.
                if (!isScreenSet) {
                    if (isScreenShareVisible || isJointlyCodeVisible) {
                        gotRemoteStream(1, WORKSPACEUSERID)
                    }
                }

                setTheAdapter(true, 12);
            } else {
                val iter: Iterator<String> = MediaRoom.streamObject!!.keys()

                // No break here: every entry is routed, and later keys can replace what earlier
                // ones set.
                while (iter.hasNext()) {
                    val key = iter.next()
                    if (MediaRoom.streamObject?.optJSONObject(key) != null) {
                        if (MediaRoom.streamObject?.optJSONObject(key)!!.has("screen")) {
                            gotRemoteStream(2, key)
                            isScreenSet = true
                        }
                        if (MediaRoom.streamObject?.optJSONObject(key)!!.has("video")) {
                            gotRemoteStream(1, key)
                            isScreenSet = true

                        } else if (MediaRoom.streamObject?.optJSONObject(key)!!.has("audio")) {
                            gotRemoteStream(1, key)
                            isScreenSet = true
                        }

                    }
                }
                // Here the own id is routed as stream 2, unlike the multi-user fallback, which
                // uses 1.
                if (!isScreenSet) {
                    if (isScreenShareVisible || isJointlyCodeVisible) {
                        gotRemoteStream(2, WORKSPACEUSERID)
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // Users missing from the participant list are accepted; known users only while screen sharing.
    private fun checKUser(userid: String): Boolean {
        var isChecked = true
        if (participantList.size > 0) {
            // Only the first entry with a matching id decides; later duplicates are ignored.
            for (i in participantList.indices) {
                if (participantList[i].user_id.toString() == userid) {
                    return if (participantList[i].screenShareActive != 1) false else isChecked
                }
            }
        }
        return isChecked
    }

    /**
     * A null userid is ignored here, so the null retry in updateTheStreams is never reached from
     * this method.
     */
    private fun gotRemoteStream(stream: Int, userid: String?) {
        userid?.let {
            // Outside fullscreen only the participant's connection state changes; no view is
            // touched, and unknown ids are dropped.
            if (!isFullscreen) {
                for (i in participantList.indices) {
                    if (participantList[i].user_id.toString() == it) {
                        participantList[i].callConnectionStatus = "connected"
                        return
                    }
                }
            } else {
                updateTheStreams(userid, stream)
            }
        }
    }

    private fun updateTheStreams(userid: String?, stream: Int) {
        updateCount = 0
        // Everything below runs on the main thread, outside the caller's try, so a failing !! here
        // is not caught there.
        Handler(Looper.getMainLooper()).post {
            var input = 0
            var videoStreamCount = 0
            // input becomes 1 only when a participant with this id has videoAdded 1; for a null id
            // it stays 0, since no user_id string equals null.
            if (userid != WORKSPACEUSERID) {
                for (i in participantList.indices) {
                    if ((participantList[i].user_id.toString() == userid) && participantList[i].videoAdded == 1) {
                        videoStreamCount++;
                    }
                }
                if (videoStreamCount != 0) {
                    input = 1
                }
            }
            // Polls for the last stream id after 1000 ms; while it stays null, each retry waits
            // another 100 ms plus 1000 ms, about 1.1 s per round.
            if (userid == null) {
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    val userId = MediaRoom.controllerView?.getLastStream();
                    if (userId == null) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Passes input as the stream type, so a retried call with 0 takes the
                            // screen-share branch.
                            updateTheStreams(userId, input);
                        }, 100)

                    } else {
                        updateTheStreams(userId, input);
                    }
                }, 1000);
            } else {
                if ((stream == 1)) {
                    // Own stream: the layout depends on which mode is open, checked in this order.
                    if ((userid == WORKSPACEUSERID)) {
                        if (isScreenShareVisible) {
                            rlWithScreenShare!!.visibility = View.VISIBLE
                            selfUserSurface!!.visibility = View.VISIBLE
                            MediaRoom.controllerView?.setUpTheSelfStream(selfUserSurface)
                            rlWithoutScreenShare!!.visibility = View.GONE
                            twoUserView!!.visibility = View.GONE
                            screenShareUserName?.text =
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.participant_name
                        } else if (isJointlyCodeVisible) {
                            rlWithoutScreenShare!!.visibility = View.VISIBLE
                            selfUserSurface!!.visibility = View.VISIBLE
                            remoteUserSurface!!.visibility = View.GONE
                            MediaRoom.controllerView?.setUpTheSelfStream(selfUserSurface)
                            remoteUserName?.text =
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.participant_name
                            updateTheVideoSurface(selfUserSurface, true, 0)
                            // Failures here are caught so they do not escape the posted runnable
                            // on the main looper.
                            try {
                                stopProgress()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else if (participantList.size <= 2) {
                            twoUserView!!.visibility = View.VISIBLE
                            MediaRoom.controllerView?.setUpTheSelfStream(selfUserSurface)
                            // optJSONObject checks the entry exists, so getJSONObject cannot throw
                            // here.
                            MediaRoom.streamObject?.optJSONObject(WORKSPACEUSERID)?.let { json ->
                                MediaRoom.streamObject?.getJSONObject(WORKSPACEUSERID)?.let {
                                    updateTheVideoSurface(
                                        selfUserSurface,
                                        it.has("video"), 0
                                    )
                                }
                            }
                            selfUserNameFloating?.visibility = View.VISIBLE
                            selfUserNameFloating?.text =
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.participant_name
                            ivSilenceSelfUserFloating?.visibility =
                                if (MediaRoom.microPhoneMute) View.VISIBLE else View.GONE
                        } else {
                            rlWithoutScreenShare!!.visibility = View.VISIBLE
                            selfUserSurface!!.visibility = View.VISIBLE
                            MediaRoom.controllerView?.setUpTheSelfStream(selfUserSurface)
                            MediaRoom.streamObject?.optJSONObject(WORKSPACEUSERID)?.let { json ->
                                MediaRoom.streamObject?.getJSONObject(WORKSPACEUSERID)?.let {
                                    updateTheVideoSurface(
                                        selfUserSurface,
                                        it.has("video"), 1
                                    )
                                }
                            }
                            remoteUserName?.text =
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.participant_name
                            ivSilenceRemoteUser?.visibility =
                                if (MediaRoom.microPhoneMute) View.VISIBLE else View.GONE
                        }
                    } else {
                        MediaRoom.streamObject?.optJSONObject(userid)
                            ?.let { json -> updateTheRemoteStream(userid) }
                    }
                } else {
                    rlWithScreenShare?.visibility = View.VISIBLE
                    rlWithoutScreenShare?.visibility = View.GONE
                    twoUserView?.visibility = View.GONE
                    MediaRoom.streamObject?.optJSONObject(userid)?.let { json ->
                        MediaRoom.streamObject?.getJSONObject(
                            userid
                        )?.let {
                            updateTheVideoSurface(
                                screenShareSurface,
                                false, 2
                            )
                        }
                    }
                    updateTheProfilePictureView("", true, userid, false)
                    screenShareUserName?.text =
                        Helper.getUserDetailsFromUserId(userid)?.participant_name
                    // Reapplies the current volume level each time a screen-share stream is
                    // attached.
                    MediaRoom.controllerView?.setScreenShareVolume(getCurrentVolumeLevel())
                }
            }
        }
    }

    /**
     * Shared by every instance of this service; reset or update these when the call state changes.
     */
    companion object {
        var WORKSPACEUSERID = ""
        var participantList: ArrayList<ParticipantUsers> = ArrayList()
        var isJointlyCodeVisible = false
        var isScreenShareVisible = false
    }

}
