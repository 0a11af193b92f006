package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var adapter: MyStreamAdapter? = null

    private var mLastClickTimeTap: Long = 0
    private var usersList: ArrayList<ParticipantUsers>? = null
    private var actionBar: RelativeLayout? = null
    private var initObject: JSONObject? = null

    private var context: Context? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null

    private var updateCount: Int = 0

    private var ivMinimizing: ImageView? = null

    private var ivAudioMute: ImageView? = null
    private var ivVideoMute: ImageView? = null

    private var rlRemoteImageLoader: RelativeLayout? = null
    private var count: Int = 0

    private var ivExpandView: ImageView? = null

    private var isFullscreen: Boolean = false
    private var isReceiverIsOrangeMember: Boolean = false

    /**
     * Both renderer maps are keyed by user id, the same keys used in MediaRoom.streamObject.
     */
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null


    private fun updateTheUserVideoStatus(jsonObject: JSONObject) {
        try {
            if (participantList != null && participantList.size > 0) {
                // CALLTYPE is set to 2 whenever any participant is known, before the branch on
                // group size.
                CALLTYPE = 2
                // More than two participants means the stream grid; two or fewer take the
                // one-to-one branch.
                if (participantList.size > 2) {
                    // Group call: update the participant and refresh the stream grid
                    for (i in 0 until participantList.size) {
                        if (participantList.get(i).user_id.toString().equals(jsonObject.optString("user_id"))) {
                            participantList.get(i).videoAdded = jsonObject.optInt("video_active")
                            participantList.get(i).videoMuted = 0
                            break
                        }

                    }

                    if (isFullscreen) {
                        // Adapter, renderer and view changes are posted to the main looper because
                        // views may only be touched on the UI thread.
                        Handler(Looper.getMainLooper()).post {
                            if (adapter != null) {

                                var isListupdated = false

                                // A single row is updated in place only while screen share or
                                // jointly code is showing or count is above 2; every other case
                                // takes the full rebuild below.
                                if (isScreenShareVisible || isJointlyCodeVisible || count > 2) {
                                    if (usersList != null && usersList!!.size > 0) {
                                        for (i in 0 until usersList!!.size) {
                                            if (usersList!!.get(i).user_id.toString().equals(jsonObject.optString("userid"))) {
                                                if (adapterVideoRender != null && adapterVideoRender!!.get(jsonObject.optString("user_id")) != null) {
                                                    if (MediaRoom.streamObject.has(jsonObject.optString("user_id"))
                                                                && MediaRoom.streamObject.optJSONObject(jsonObject.optString("user_id")).has("video")) {
                                                        val remoteVideoTrack = MediaRoom.streamObject.optJSONObject(jsonObject.optString("user_id")).opt("video") as VideoTrack

                                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(jsonObject.optString("user_id")) != null) {
                                                            remoteVideoTrack.removeSink(adapterVideoRender!!.get(jsonObject.optString("user_id")))
                                                            adapterVideoRender!!.get(jsonObject.optString("user_id"))!!.release()
                                                        }
                                                    }
                                                }

                                                if (initObject != null && initObject!!.has(jsonObject.optString("user_id"))) {
                                                    initObject!!.remove(jsonObject.optString("user_id"))
                                                }

                                                if (adapter != null) {

                                                    adapter!!.notifyItemChanged(i, usersList!!.get(i))

                                                }

                                                isListupdated = true
                                                break
                                            }
                                        }
                                    }
                                }

                                // A matched row was already refreshed, so the full rebuild is
                                // skipped.
                                if (isListupdated) {
                                    return@post
                                }

                                // Rebuild the list: release all renderers and re-add the connected participants
                                if (usersList != null && usersList!!.size > 0) {
                                    usersList!!.clear()
                                }

                                // Both branches create a new empty object, so every cached entry
                                // is dropped before the list is rebuilt.
                                initObject = if (initObject == null) JSONObject() else JSONObject()

                                try {

                                    // Every renderer is released before the adapter rebinds, so no
                                    // row keeps a renderer from the previous layout.
                                    if (videoRender != null && videoRender!!.size > 0) {

                                        for (entry in videoRender!!.entries) {
                                            if (videoRender!![entry.key] != null) {
                                                videoRender!![entry.key]!!.release()
                                            }
                                        }
                                    }

                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                        for (entry in adapterVideoRender!!.entries) {
                                            if (adapterVideoRender!![entry.key] != null && MediaRoom.streamObject
                                                            .has(entry.key) && MediaRoom.streamObject.optJSONObject(entry.key)
                                                            .has("video")) {

                                                val remoteVideoTrack = MediaRoom.streamObject.optJSONObject(entry.key).opt("video") as VideoTrack

                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![entry.key] != null) {
                                                    // The sink is detached before release so the track
                                                    // stops delivering frames to a renderer that has
                                                    // been freed.
                                                    remoteVideoTrack.removeSink(adapterVideoRender!![entry.key])
                                                    adapterVideoRender!![entry.key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }

                                // The adapter is notified once with the emptied list and again
                                // after refilling, so it never binds against stale rows.
                                updateCount = 0

                                adapter!!.notifyDataSetChanged()


                                for (i in 0 until participantList.size) {
                                    // Only participants with callStatus 1 who have video or audio
                                    // added are shown in the grid.
                                    if (participantList.get(i).callStatus == 1 && (participantList.get(i).videoAdded == 1 || participantList.get(i).audioAdded == 1)) {
                                        usersList!!.add(participantList.get(i))
                                    }
                                }

                                updateCount = 0

                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // One-to-one call: toggle the remote video surface directly
                    for (i in 0 until participantList.size) {
                        if (participantList.get(i).user_id.toString().equals(jsonObject.optString("user_id"))) {
                            participantList.get(i).videoAdded = jsonObject.optInt("video_active")
                            if (jsonObject.optInt("video_active") == 1) {
                                // videoMuted is cleared only when video turns on; turning video
                                // off leaves the mute flag unchanged.
                                participantList.get(i).videoMuted = 0
                            }
                            // The placeholder and the remote surface are kept mutually exclusive:
                            // one is GONE whenever the other is VISIBLE.
                            rlRemoteImageLoader!!.visibility = if (jsonObject.optInt("video_active") == 1) View.GONE else View.VISIBLE
                            remoteUserSurface!!.visibility = if (jsonObject.optInt("video_active") != 1) View.GONE else View.VISIBLE

                            if (MediaRoom.streamObject != null) {
                                val iterator = MediaRoom.streamObject.keys()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    if (key == jsonObject.optString("user_id")) {
                                        val jsonObject1 = MediaRoom.streamObject.optJSONObject(key)
                                        if (jsonObject1.has("video") && jsonObject1.opt("video") != null) {
                                            gotRemoteStream(1, jsonObject.optString("user_id"))
                                        }
                                    }
                                }
                            }
                            break
                        }

                    }
                }
            }

            // Message 135 is forwarded even when no participant matched, so the participant list
            // screen always receives the update.
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist!!.obtainMessage(135, jsonObject).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * With status 2, the track is first set to the stored isaudioEnabled; in fullscreen it is then
     * toggled. For example, if isaudioEnabled is true, status is 2 and the view is fullscreen, the
     * track is enabled and then muted, leaving isaudioEnabled false.
     */
    private fun audioEnableOrDisable(status: Int) {
        try {
            if (status == 2) {
                if (MediaRoom.localAudioTrack != null) {
                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }
            }

            if (isFullscreen) {
                if (MediaRoom.localAudioTrack != null && MediaRoom.localAudioTrack!!.enabled()) {
                    // The server is told about the mute before the local track is disabled; true
                    // means muted.
                    emitToAudioMuteOrUnMute(true)
                    MediaRoom.localAudioTrack!!.setEnabled(false)
                    // Below API 21 vector resources cannot be inflated directly, so
                    // VectorDrawableCompat is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute!!.setImageResource(R.drawable.ic_audio_off)
                    } else {
                        val mute = VectorDrawableCompat.create(resources, R.drawable.ic_audio_off, null) as Drawable?
                        ivAudioMute!!.setImageDrawable(mute)
                    }

                    isaudioEnabled = false
                } else if (MediaRoom.localAudioTrack != null && !MediaRoom.localAudioTrack!!.enabled()) {
                    emitToAudioMuteOrUnMute(false)
                    MediaRoom.localAudioTrack!!.setEnabled(true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute!!.setImageResource(R.drawable.ic_audiocall_active)
                    } else {
                        val unmute = VectorDrawableCompat.create(resources, R.drawable.ic_audiocall_active, null) as Drawable?
                        ivAudioMute!!.setImageDrawable(unmute)
                    }

                    isaudioEnabled = true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun emitToAudioMuteOrUnMute(isMuted: Boolean) {
        // When the call socket is missing or disconnected, the mute state is not sent at all and
        // is never retried.
        if (MessengerApplication.getCallSocket() != null && MessengerApplication.getCallSocket()!!.connected()) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("user_id", WORKSPACEUSERID)
                jsonObject.put("workspace_id", WORKSPACEID)
                jsonObject.put("call_id", CALLID)
                jsonObject.put("audio_muted", if (isMuted) 1 else 0)
                // The empty Ack means the server's reply is ignored.
                MessengerApplication.getCallSocket()!!.emit("mute_call_audio", jsonObject, Ack { })
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }
    }

    /**
     * Taps within 500 ms of the last accepted one are dropped; elapsedRealtime is used because it
     * is monotonic and unaffected by wall-clock changes.
     */
    override fun singleTap() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
            return
        }
        mLastClickTimeTap = SystemClock.elapsedRealtime()
        // Only landscape reacts to taps. When both the minimize icon and the action bar are
        // hidden, they are brought back and nothing else happens. Otherwise the expand view is
        // handled below.
        if (MessengerApplication.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null && ivMinimizing!!.visibility != View.VISIBLE && actionBar != null && actionBar!!.visibility != View.VISIBLE) {
                startVisibleAnimation(View.INVISIBLE)
                return
            }
        }

        if (MessengerApplication.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivExpandView != null && ivExpandView!!.visibility != View.VISIBLE) {
                startVisibleAnimation(View.GONE)
            }
        }

    }

    private fun checkThePermissions(userid: String) {
        try {
            // Members use checkUserPermissions. For non-members the check runs only when the
            // receiver is a member. Either way a failed check only shows a toast.
            val isOrangeMember = MessengerApplication.getDataBase().workspaceDAO.isOrangeMember(WORKSPACEID) == 1
            if (isOrangeMember) {
                if (!checkUserPermissions(userid)) {
                    showToast(this, MessengerApplication.getContext().getString(R.string.you_dont_have_permission_to_call_this_user))
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(userid)) {
                        showToast(this, MessengerApplication.getContext().getString(R.string.you_dont_have_permission_to_call_this_user))
                    }
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun hostMuteAudioOrVideo(obj: JSONObject, audioOrVideo: Int) {
        // audioOrVideo: 1 = audio, 0 = video
        if (participantList != null && participantList.size > 0) {
            for (i in participantList.indices) {
                if (participantList[i].user_id.toString() == obj.optString("user_id")) {
                    if (audioOrVideo == 1) {
                        participantList[i].audioMuted = 1
                    } else {
                        participantList[i].videoMuted = 1
                    }
                    break
                }
            }
        }

        // Local tracks and icons are changed only when the mute targets this user; other users'
        // flags are updated in participantList above.
        if (obj.optString("user_id") == WORKSPACEUSERID) {
            Handler(Looper.getMainLooper()).post {
                if (audioOrVideo == 1 && ivAudioMute != null) {

                    if (MediaRoom.localAudioTrack != null) {
                        MediaRoom.localAudioTrack!!.setEnabled(false)
                    }

                    try {
                        obj.put("audio_muted", 1)
                    } catch (e: JSONException) {
                        Helper.printExceptions(e)
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute!!.setImageResource(R.drawable.ic_audio_off)
                    } else {
                        val mute = VectorDrawableCompat.create(resources, R.drawable.ic_audio_off, null) as Drawable?
                        ivAudioMute!!.setImageDrawable(mute)
                    }
                } else if (audioOrVideo == 0 && ivVideoMute != null) {
                    if (MediaRoom.localVideoTrack != null) {
                        MediaRoom.localVideoTrack!!.setEnabled(false)
                    }

                    try {
                        obj.put("video_muted", 1)
                    } catch (e: JSONException) {
                        Helper.printExceptions(e)
                    }

                    ivVideoMute!!.setImageResource(R.drawable.ic_video_off)
                }
            }
        }

        if (MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) {
            val iterator = MediaRoom.streamObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                var streamObject = MediaRoom.streamObject.optJSONObject(key)

                if (key == obj.optString("user_id")) {
                    // A stream carrying a "screen" entry is refreshed with type 2, any other with
                    // type 1.
                    if (streamObject.has("screen")) {
                        gotRemoteStream(2, key)
                    } else {
                        gotRemoteStream(1, key)
                    }
                    break
                }
            }
        }

        // Video mutes are forwarded as message 146 and audio mutes as 147.
        if (audioOrVideo == 0) {
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist!!.obtainMessage(146, obj).sendToTarget()
            }
        } else {
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist!!.obtainMessage(147, obj).sendToTarget()
            }

        }
    }

    /**
     * These fields live in the companion object, so they are shared by every instance and outlive
     * a single service instance within the process.
     */
    companion object {
        private var isaudioEnabled: Boolean = false
        private var isScreenShareVisible: Boolean = false
        private var isJointlyCodeVisible: Boolean = false


        private var WORKSPACEID: String = ""
        private var WORKSPACEUSERID: String = ""
        private var CALLID: String = ""

        private var CALLTYPE: Int=0;

        /**
         * participantList is public and shared; the code above reads and writes its entries in
         * place.
         */
        var participantList = ArrayList<ParticipantUsers>()

    }
}
