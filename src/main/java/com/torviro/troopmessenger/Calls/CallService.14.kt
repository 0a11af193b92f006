package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject

/**
 * Call service that also handles touch and click events for its floating call views. It shows the
 * unmute-request dialogs as overlay windows, because a Service has no activity window to attach
 * them to.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    /**
     * This state lives in the companion object, so it is shared by every CallService instance and
     * outlives any single instance.
     */
    companion object {
        private var CALLTYPE = 0
        private var codeAvailable = false
        private var isJointlyCodeVisible = false
        private var isScreenShareVisible = false

        private var WORKSPACEID: String? =""
        private var WORKSPACEUSERID: String? = ""
        private var participantList= ArrayList<ParticipantUsers>()
    }

    private var audioManager: AudioManager? = null

    private var audioRequestdialog: Dialog? = null
    private var videoRequestdialog: Dialog? = null

    private var isFullscreen = false
    private var isSpeakerButtonClicked = false

    private var ivExpandView: ImageView? = null
    var ivScreenShareView: ImageView? = null

    private var jointCodeWebView: WebView? = null
    private lateinit var joinCodeUserId: String


    /**
     * Applies a stream-change message. CALLTYPE is overwritten on every message, including types
     * this method otherwise ignores. The other flags decide which branch runs: while a screen
     * share is visible, types 2, 3 and 4 are handled; otherwise only types 4 and 1 are.
     */
    private fun updateTheCallTypeAndStream(msg: JSONObject) {

        CALLTYPE = msg.optInt("call_type")

        if (isScreenShareVisible) {

            if (msg.optInt("call_type") == 3) {  //audio

                // First marks the sender's audio as added and unmuted. Then it adds the local
                // user's audio in a muted state, but only if that audio was never added, so the
                // bottom views refresh at most once per message.
                if (participantList != null && participantList!!.size > 0) {

                    for (k in participantList!!.indices) {
                        // getUser_id() must be non-null or this throws. A message without user_id
                        // yields "" from optString, which matches no participant.
                        if (participantList!!.get(k).getUser_id()!!
                                .toString() == msg.optString("user_id")
                        ) {
                            participantList!!.get(k).setAudioAdded(1)
                            participantList!!.get(k).setAudioMuted(0)
                            break
                        }
                    }
                }

                if (participantList != null && participantList!!.size > 0) {
                    for (k in participantList!!.indices) {
                        if (participantList!!.get(k).getUser_id()!!
                                .toString() == WORKSPACEUSERID && participantList!!.get(k)
                                .getAudioAdded() == 0
                        ) {
                            participantList!!.get(k).setAudioMuted(1)
                            participantList!!.get(k).setAudioAdded(1)
                            updateTheBottomViews()
                            break
                        }
                    }
                }

            } else if (msg.optInt("call_type") == 2) { //video

                if (participantList != null && participantList!!.size > 0) {

                    for (k in participantList!!.indices) {
                        if (participantList!!.get(k).getUser_id()!!
                                .toString() == msg.optString("user_id")
                        ) {
                            participantList!!.get(k).setVideoAdded(1)
                            participantList!!.get(k).setAudioMuted(0)
                            participantList!!.get(k).setVideoMuted(0)
                            break
                        }
                    }
                }

                if (participantList != null && participantList!!.size > 0) {
                    for (k in participantList!!.indices) {
                        if (participantList!!.get(k).getUser_id()!!
                                .toString() == WORKSPACEUSERID && participantList!!.get(k)
                                .getAudioAdded() == 0
                        ) {
                            participantList!!.get(k).setAudioMuted(1)
                            participantList!!.get(k).setAudioAdded(1)
                            updateTheBottomViews()
                            break
                        }
                    }
                }
                // The speaker is only forced on if the user has not pressed the speaker button, so
                // a manual choice is respected. Audio-only messages (type 3) never switch the
                // speaker.
                if (!isSpeakerButtonClicked) {
                    if (audioManager != null) {
                        if (!audioManager!!.isSpeakerphoneOn) {
                            audioSpeakerChange()
                        }
                    }
                }


            } else if (msg.optInt("call_type") == 4) { // jiont screen share code

                // Clearing isScreenShareVisible routes later messages to the else branch below,
                // where type 1 can start a screen share again.
                isJointlyCodeVisible = true
                isScreenShareVisible = false

                if (Helper.isAdded()) {
                    RtcActivity.getInstance().stopScreeShare(5)

                    if (isFullscreen) {
                        // Looper.myLooper() is null on a thread without a looper, and the !! then
                        // throws. The post defers the background change to this thread's looper.
                        Handler(Looper.myLooper()!!).post(Runnable {
                            ivScreenShareView!!.setBackground(
                                ContextCompat.getDrawable(
                                    MessengerApplication.getContext(),
                                    R.drawable.circle_screen_bg
                                )
                            )
                        })
                    }
                }

                // joinCodeUserId is lateinit, so any read before the first type 4 message throws.
                joinCodeUserId = msg.optString("user_id")
                updateUserScreenShareActiveStatus(
                    msg.optString("user_id"),
                    isScreenShareVisible,
                    isJointlyCodeVisible
                )
                if (MessengerApplication.screenOrientation == 2) {
                    if (ivExpandView != null) {
                        ivExpandView!!.setVisibility(View.VISIBLE)
                    }
                }
                removeTheScrennShareView()

                if (!isSpeakerButtonClicked) {
                    if (audioManager != null) {
                        if (!audioManager!!.isSpeakerphoneOn) {
                            audioSpeakerChange()
                        }

                    }
                }

            }

        } else {
            if (msg.optInt("call_type") == 4) { // jiont screen share code

                isJointlyCodeVisible = true
                isScreenShareVisible = false

                if (Helper.isAdded()) {
                    RtcActivity.getInstance().stopScreeShare(6)

                    if (isFullscreen) {
                        Handler(Looper.myLooper()!!).post(Runnable {
                            ivScreenShareView!!.setBackground(
                                ContextCompat.getDrawable(
                                    MessengerApplication.getContext(),
                                    R.drawable.circle_screen_bg
                                )
                            )
                        })
                    }

                }

                updateUserScreenShareActiveStatus(
                    msg.optString("user_id"),
                    isScreenShareVisible,
                    isJointlyCodeVisible
                )
                // Assigned before callTheView so that call sees the sharer's id.
                joinCodeUserId = msg.optString("user_id")
                callTheView()
                if (!isSpeakerButtonClicked) {
                    if (audioManager != null) {
                        if (!audioManager!!.isSpeakerphoneOn) {
                            audioSpeakerChange()
                        }
                    }
                }

            } else if (msg.optInt("call_type") == 1) {
                // Entering screen share clears both joint-code flags, so the next message takes
                // the screen-share-visible branch.
                codeAvailable = false
                isJointlyCodeVisible = false
                isScreenShareVisible = true
                updateUserScreenShareActiveStatus(
                    msg.optString("user_id"),
                    isScreenShareVisible,
                    isJointlyCodeVisible
                )
                if (MessengerApplication.screenOrientation == 2) {
                    if (ivExpandView != null) {
                        ivExpandView!!.setVisibility(View.VISIBLE)
                    }
                }
                if (isJointlyCodeVisible) {
                    if (jointCodeWebView != null) {
                        if (jointCodeWebView!!.getVisibility() == View.VISIBLE) {
                            jointCodeWebView!!.setVisibility(View.GONE)
                        }
                    }
                }


                setTheScreenShareView(msg.optString("user_id"))
                if (!isSpeakerButtonClicked) {
                    if (audioManager != null) {
                        if (!audioManager!!.isSpeakerphoneOn) {
                            audioSpeakerChange()
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows the host's request to unmute audio. Nothing is shown if the local audio track already
     * exists and is enabled.
     */
    private fun openAudioRequest(msg: JSONObject) {

        if (MediaRoom.localAudioTrack != null && MediaRoom.localAudioTrack!!.enabled()) {
            return
        }

        val dialogView = View.inflate(this,R.layout.dialog_ummutevideo_reuest, null)
        // The dialog is built on the application context. It can only be displayed because its
        // window type is set to an overlay type below.
        audioRequestdialog = Dialog(this@CallService.getApplicationContext())
        audioRequestdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        audioRequestdialog!!.setCancelable(true)
        audioRequestdialog!!.setContentView(dialogView)
        // If the workspace lacks screen-share permission, FLAG_SECURE keeps the dialog out of
        // screenshots and screen capture.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            audioRequestdialog!!.getWindow()!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            audioRequestdialog!!.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val lp = audioRequestdialog!!.getWindow()!!.attributes
        // Dialog width is 90% of the device width, e.g. 1080 px becomes 972 px.
        lp.width =
            (0.9 * getDeviceMetrics(this)!!.widthPixels).toInt()
        audioRequestdialog!!.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)



        // From API 26, TYPE_APPLICATION_OVERLAY is the overlay type available to apps. Older
        // versions fall back to TYPE_SYSTEM_ERROR. Either type requires the draw-over-other-apps
        // permission.
        val overlay_type =
            if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        audioRequestdialog!!.getWindow()!!.setType(overlay_type)

        val tvRequestType =
            audioRequestdialog!!.findViewById<View>(R.id.tvRequestTypeText) as TextView
        val ivCancel = audioRequestdialog!!.findViewById<View>(R.id.iv_Cancel) as ImageView
        val ivAccept = audioRequestdialog!!.findViewById<View>(R.id.iv_Accept) as ImageView
        val ivLogoView = audioRequestdialog!!.findViewById<View>(R.id.ivLogoView) as ImageView
        // Below API 21, vector drawables are inflated through VectorDrawableCompat instead of
        // setImageResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivLogoView.setImageResource(R.drawable.trooplogog)
            ivCancel.setImageResource(R.drawable.ic_burnout_cancel_red)
            ivAccept.setImageResource(R.drawable.ic_burnout_accept_big)
        } else {
            ivLogoView.setImageDrawable(
                VectorDrawableCompat.create(
                    resources,
                    R.drawable.trooplogog,
                    null
                )
            )
            ivCancel.setImageDrawable(
                VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_burnout_cancel_red,
                    null
                )
            )
            ivAccept.setImageDrawable(
                VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_burnout_accept_big,
                    null
                )
            )
        }

        tvRequestType.text =
            MessengerApplication.getContext().getString(R.string.Host_is_requesting_you_to_unmute_your_audio)

        tvRequestType.setTextColor(ContextCompat.getColor(this, R.color.white_color))
        ivCancel.setOnClickListener { audioRequestdialog!!.dismiss() }
        // Accepting unmutes locally first. It then reports audio_muted 0 for the local user to the
        // participant-list handler as message 122. That report is skipped when no handler is
        // registered.
        ivAccept.setOnClickListener {
            muteTheAudio(false)
            if (HandlerHolder.callpartcipantlist != null) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("audio_muted", 0)
                    jsonObject.put("user_id", WORKSPACEUSERID)
                    HandlerHolder.callpartcipantlist!!.obtainMessage(122, jsonObject).sendToTarget()
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            }
            audioRequestdialog!!.dismiss()
        }
        audioRequestdialog!!.show()
    }

    /**
     * Video counterpart of openAudioRequest. It returns early when the local video track is
     * already enabled.
     */
    private fun openVideoRequest(msg: JSONObject) {

        if (MediaRoom.localVideoTrack != null && MediaRoom.localVideoTrack!!.enabled()) {
            return
        }
        val dialogView: View =
            View.inflate(this, R.layout.dialogummutevideoreuest, null)
        videoRequestdialog = Dialog(this@CallService.getApplicationContext())
        videoRequestdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        videoRequestdialog!!.setCancelable(true)
        videoRequestdialog!!.setContentView(dialogView)
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            videoRequestdialog!!.getWindow()!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            videoRequestdialog!!.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        videoRequestdialog!!.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        val lp = videoRequestdialog!!.getWindow()!!.attributes
        lp.width =
            (0.9 * getDeviceMetrics(this)!!.widthPixels).toInt()
        val overlay_type =
            if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        videoRequestdialog!!.getWindow()!!.setType(overlay_type)

        val tvRequestType =
            videoRequestdialog!!.findViewById<View>(R.id.tvRequestTypeText) as TextView
        val ivCancel = videoRequestdialog!!.findViewById<View>(R.id.iv_Cancel) as ImageView
        val ivAccept = videoRequestdialog!!.findViewById<View>(R.id.iv_Accept) as ImageView
        val ivLogoView = videoRequestdialog!!.findViewById<View>(R.id.ivLogoView) as ImageView
        ivLogoView.setImageResource(R.drawable.trooplogog)
        ivCancel.setImageResource(R.drawable.ic_burnout_cancel_red)
        ivAccept.setImageResource(R.drawable.ic_burnout_accept_big)

        tvRequestType.text =MessengerApplication.getContext().getString(R.string.Host_is_requesting_you_to_unmute_your_video)

        tvRequestType.setTextColor(ContextCompat.getColor(this, R.color.white_color))
        ivCancel.setOnClickListener { videoRequestdialog!!.dismiss() }
        // Accepting unmutes video locally, then sends video_muted 0 for the local user to the
        // participant-list handler as message 125.
        ivAccept.setOnClickListener {
            muteTheVideo(false)
            if (HandlerHolder.callpartcipantlist != null) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("video_muted", 0)
                    jsonObject.put("user_id", WORKSPACEUSERID)
                    HandlerHolder.callpartcipantlist!!.obtainMessage(125, jsonObject).sendToTarget()
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            }
            videoRequestdialog!!.dismiss()
        }
        videoRequestdialog!!.show()
    }
}
