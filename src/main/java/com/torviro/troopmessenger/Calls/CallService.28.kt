package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener, TouchLisiners {
    /**
     * These fields live in the companion, so they are shared process-wide and outlive any single
     * service instance; callers read and write them directly.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var CALLID = ""
        var CALLTYPE = 0
        var CALL_INITIATOR_ID = ""
        var MEETINGID = ""
        var codeAvailable = false
        var isScreenShareVisible = false
        var isJointlyCodeVisible = false
        var isaudioEnabled = false
        var isFullScreen = false
        var participantList = ArrayList<ParticipantUsers>()
        // wiatingList participants list holds the values of waiting room members
        var waitingList = ArrayList<ParticipantUsers>()
        var inviteOtherUsers = 1
        var wiatingRoom = 1
        var bridgeCallEntityId = ""

        var isBridgeCall = false
        var isMeCalling = false
        var LANDSCAPE = false
    }

    private var isReceiverIsOrangeMember = false
    private var ivAudioMute: ImageView? = null
    private var ivVideoMute: ImageView? = null
    // checking whether a user permission is elgible or not

    private fun checkUserPermissions(userId: String?): Boolean {
        var isAccess = false
        try {
            // The !! makes a null permission object throw, which the catch below turns into a
            // false result.
            val jsonObject = Helper.getTheUserPermission(
                WORKSPACEID,
                WORKSPACEUSERID
            )!!
            isAccess = if (jsonObject != null) {
                // With no userId, or no "4" section, the check grants access.
                if (userId != null && jsonObject.has("4")) {
                    val jsonObjectnew =
                        jsonObject.optJSONObject("4").optJSONObject("communication_with")
                    if (jsonObjectnew != null) {
                        // optInt reads a missing flag as 0, so a missing "orange_users" array
                        // makes length() throw and the catch denies access.
                        if (jsonObjectnew.optInt("all_orange_users") == 0 && jsonObjectnew.optJSONArray(
                                "orange_users"
                            ).length() > 0
                        ) {
                            val array =
                                jsonObjectnew.optJSONArray("orange_users")
                            val arrayLength = array.length()
                            for (i in 0 until arrayLength) {
                                val userid =
                                    array[i].toString().replace("^\"|\"$".toRegex(), "")
                                if (userid == userId) {
                                    isAccess = true
                                    break
                                }
                            }
                        }
                        if (!isAccess && jsonObjectnew.optInt("all_users") == 0 && jsonObjectnew.optJSONArray(
                                "users"
                            ).length() > 0
                        ) {
                            val array = jsonObjectnew.optJSONArray("users")
                            val arrayLength = array.length()
                            for (i in 0 until arrayLength) {
                                if (array[i].toString().replace(
                                        "^\"|\"$".toRegex(),
                                        ""
                                    ) == userId
                                ) {
                                    isAccess = true
                                    break
                                }
                            }
                        }
                        // "all_users" grants access only to receivers who are not orange members;
                        // orange receivers rely on "all_orange_users" below.
                        if (!isAccess && !isReceiverIsOrangeMember && jsonObjectnew.optInt(
                                "all_users"
                            ) == 1
                        ) {
                            isAccess = true
                        }
                        if (!isAccess && isReceiverIsOrangeMember && jsonObjectnew.optInt(
                                "all_orange_users"
                            ) == 1
                        ) {
                            isAccess = true
                        }
                    } else {
                        // A "4" section without "communication_with" grants access.
                        isAccess = true
                    }
                    isAccess
                } else {
                    true
                }
            } else {
                false
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // Any exception leaves the result false.
        return isAccess
    }

    // user defined permissions based on the 'ALL' keys.
    private fun checkTheReciverandSenderPermission(userId: String?): Boolean {
        var isAccess = false
        try {
            val jsonObject = Helper.getTheUserPermission(
                WORKSPACEID,
                userId
            )!!
            isAccess = if (jsonObject != null) {
                if (userId != null && jsonObject.has("4")) {
                    val jsonObjectnew =
                        jsonObject.optJSONObject("4").optJSONObject("communication_with")
                    if (jsonObjectnew != null) {
                        if (jsonObjectnew.optInt("all_users") == 0 && jsonObjectnew.optJSONArray(
                                "users"
                            ).length() > 0
                        ) {
                            val array = jsonObjectnew.optJSONArray("users")
                            val arrayLength = array.length()
                            for (i in 0 until arrayLength) {
                                if (array[i].toString().replace(
                                        "^\"|\"$".toRegex(),
                                        ""
                                    ) == WORKSPACEUSERID
                                ) {
                                    isAccess = true
                                    break
                                }
                            }
                        }
                        if (!isAccess && jsonObjectnew.optInt("all_users") == 1) {
                            isAccess = true
                        }
                    } else {
                        isAccess = true
                    }
                    isAccess
                } else {
                    true
                }
            } else {
                true
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return isAccess
    }

    /**
     * Started service only; binding is not supported.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    inner class AppWebViewClients : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // The default implementation returns false, so the WebView loads every URL itself.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
    /*
     * Muted layout for local user along with the broadcast message.
     * */
    private fun visibleInvisibleMutedIcons(`object`: JSONObject, audioOrVideo: Int) {
        if (participantList != null && participantList.size > 0) {
            val participantsSize: Int = participantList.size
            for (i in 0 until participantsSize) {
                // Only the first participant whose user_id matches is updated.
                if (participantList.get(i).user_id.toString() == `object`.optString("user_id")) {
                    if (audioOrVideo == 1) {
                        participantList.get(i).audioMuted = (`object`.optInt("audio_muted"))
                        break
                    } else {
                        participantList.get(i).videoMuted = (`object`.optInt("video_muted"))
                        break
                    }
                }
            }
        }
        // Each value in streamObject must be a JSONObject, or the !! below throws.
        if (MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) {
            var keys = MediaRoom.streamObject.keys()
            while (keys.hasNext()) {
                var key = keys.next()
                var jsonObject = MediaRoom.streamObject.optJSONObject(key)!!
                if (key == `object`.optString("user_id")) {
                    if (jsonObject.has("audio")) {
                        (jsonObject.opt("audio") as AudioTrack).setEnabled(if (`object`.optInt("audio_muted") == 0) true else false)
                    }
                    if (jsonObject.has("video")) {
                        (jsonObject.opt("video") as VideoTrack).setEnabled(if (`object`.optInt("video_muted") == 0) true else false)
                    }
                    gotRemoteStream(1, `object`.optString("user_id"))
                    break
                }
            }
        }

        // handling the self muted icons
        if (`object`.optString("user_id") == WORKSPACEUSERID) {
            // The icons are views and must be changed on the main thread.
            var mainHandler = Handler(Looper.getMainLooper())
            // Posted work runs later, so the messages sent below can reach the listener before
            // "audio_muted" or "video_muted" is forced to 1.
            mainHandler.post() {

                // This branch always disables the local track and marks it muted, whatever value
                // the event carried.
                if (audioOrVideo == 1) run {
                    if (ivAudioMute != null) {
                        if (MediaRoom.localAudioTrack != null) {
                            MediaRoom.localAudioTrack!!.setEnabled(false)

                        }
                        try {
                            `object`.put("audio_muted", 1)
                        } catch (e: JSONException) {
                            Helper.printExceptions(e)
                        }
                        //local mute view visible

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAudioMute!!.setImageResource(R.drawable.ic_audio_off)
                        } else {
                            val drawable = VectorDrawableCompat.create(
                                getResources(),
                                R.drawable.ic_audio_off, null
                            )
                            ivAudioMute!!.setImageDrawable(drawable)
                        }
                    }
                } else if (audioOrVideo == 0) {
                    if (ivVideoMute != null) {
                        if (MediaRoom.localVideoTrack != null) {
                            MediaRoom.localVideoTrack!!.setEnabled(false)
                        }
                        try {
                            `object`.put("video_muted", 1)
                        } catch (e: JSONException) {
                            Helper.printExceptions(e)
                        }
                        ivVideoMute!!.setImageResource(R.drawable.ic_video_off)
                    }
                }
            }
        }


        // notify the participant list of the mute change
        if (audioOrVideo == 0) {
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist
                    .obtainMessage(125, `object`)
                    .sendToTarget()
            }
        } else {
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist
                    .obtainMessage(122, `object`)
                    .sendToTarget()
            }
        }
    }

    // Screen share
    private fun startScreenCapture() {
        // Capture is started only when no capturer exists, so repeated calls do not open a second
        // activity.
        if (RtcActivity.screenCapturerAndroid == null) {
            val intent = Intent(this, RtcActivity::class.java)
            // An activity started from a service context needs its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            minimize()
        }
    }

    private fun removeScreenShare() {
        if (RtcActivity.screenCapturerAndroid != null) {
            RtcActivity.getInstance().stopScreeShare(13)
        }
    }
    override fun doubleTap() {

    }

}
