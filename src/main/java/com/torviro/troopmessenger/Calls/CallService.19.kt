package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import java.util.ArrayList
import org.json.JSONObject
import org.webrtc.CameraVideoCapturer

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var context: Context? = null

    /**
     * Held in the companion, so these values are shared by every CallService instance and outlive
     * any one of them.
     */
    companion object {
        private var WORKSPACEID = ""
        private var participantList: ArrayList<ParticipantUsers>? = ArrayList()
        private var CALLID = ""
        private var isScreenShareVisible = false
       }

    private var mLastClickTime: Long = 0
    private var mLastClickTimeTap: Long = 0

    private var ivSpeaker:ImageView?=null
    private var ivScreenShareView: ImageView? = null

    private var ivCamSwith: ImageView? = null
    private var click_count = 0
    private var switchCam = 0
    private var tvShowVideoCondition: TextView? = null
    private var audioManager: AudioManager? = null
    private var stopDialog:Dialog?=null
     override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.rlScreenshare -> {
                // Sharing is refused while another participant's screen is being viewed; otherwise
                // it starts capture, or offers to stop an existing share.
                if (!isScreenShareVisible) {
                    if (!Helper.isAdded()) startScreenCapture()
                    else {
                        // Stopping needs a live call socket, because the stop is sent as an
                        // "end_screen_share" event.
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            showTostopThescreenShare()
                        } else {
                            showToast(
                                this, MessengerApplication.context.getString(
                                    R.string.Check_network_connection
                                )
                            )
                        }
                    }
                } else {
                    showToast(
                        this, MessengerApplication.context.getString(
                            R.string.you_are_already_viewing_others_screen
                        )
                    )
                }
            }
            R.id.clCallHover -> {
                // Taps closer together than 500 ms are dropped so the hide animation is not
                // restarted.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime()
                startVisibleAnimation(View.GONE)
            }

            R.id.chat -> {
                // Clicks within 800 ms of the last accepted one are ignored; click_count counts
                // only accepted clicks.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                click_count++
                startVisibleAnimation(View.VISIBLE)
            }
            R.id.ivVideoMute -> {
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    muteTheVideo(true)
                } else {
                    showToast(this, MessengerApplication.context.getString(R.string.Check_network_connection))
                }

            }
            R.id.tvcameraSwitch -> {
                if (MediaRoom.localVideoTrack != null && MediaRoom.localVideoTrack!!.enabled()) {
                    // This branch expects the capturer to be a CameraVideoCapturer; any other
                    // capturer type makes this cast throw.
                    val capturer = MediaRoom.videoCapturer as CameraVideoCapturer
                    switchCam = switchCam + 1
                    capturer.switchCamera(null)
                    ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch)

                }
            }
            R.id.ivAudioMute -> {
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    muteTheAudio(true)
                } else {
                    showToast(this, MessengerApplication.context.getString(R.string.Check_network_connection))
                }

            }
            R.id.ivAudioSpeakerMode -> {
                // The flag is set before the toggle so it already reads true while the route
                // changes.
                isSpeakerButtonClicked=true
                audioSpeakerChange()
            }

        }
    }
    var isSpeakerButtonClicked = false

    private fun audioSpeakerChange() {
        try {
            // All audio routing and icon changes run on the main thread; this catch only sees
            // errors thrown while posting, not inside the block.
            val handler: Handler = Handler(Looper.getMainLooper())
            handler.post {
                if (audioManager == null) {
                    audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                }
                if (audioManager != null) {
                    // Toggles speakerphone: turning it off hands audio back to Bluetooth SCO or a
                    // wired headset, turning it on takes audio away from them.
                    if (audioManager!!.isSpeakerphoneOn) {
                        audioManager!!.isSpeakerphoneOn = false
                        if (Helper.getBlueToothOn() && Helper.getBluetoothDeviceConnected()) {
                            // Give the route change time to settle before starting SCO
                            Thread {
                                Thread.sleep(3000)
                                audioManager!!.startBluetoothSco()
                            }.start()
                        } else {
                            if (audioManager!!.isWiredHeadsetOn) {
                                audioManager!!.isWiredHeadsetOn = true
                            }
                        }
                        ivSpeaker!!.setImageResource(R.drawable.ic_call_speaker)
                    } else {
                        audioManager!!.isSpeakerphoneOn = true
                        if (Helper.getBlueToothOn() && Helper.getBluetoothDeviceConnected()) {
                            audioManager!!.stopBluetoothSco()
                        } else {
                            if (audioManager!!.isWiredHeadsetOn) {
                                audioManager!!.isWiredHeadsetOn = false
                            }
                        }
                        ivSpeaker!!.setImageResource(R.drawable.ic_callloud_speaker)
                    }
                }
            }
        } catch(e:Exception){
            Helper.printExceptions(e)
        }
    }

    private fun showTostopThescreenShare() {
        val message = MessengerApplication.context.getString(R.string.Do_you_want_to_stop_screensharing)
        val view = View.inflate(this, R.layout.stop_screen_share_view,null)
        stopDialog= Dialog(applicationContext)
        stopDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        stopDialog!!.setCancelable(true)
        stopDialog!!.setContentView(view)
         // Without screenshare permission for this workspace, FLAG_SECURE keeps the dialog out of
         // captures and screenshots.
         if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            stopDialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            stopDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        stopDialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        stopDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Width is 90% of the screen, so a 1080 px wide display gives a 972 px dialog.
        stopDialog!!.window!!.attributes.width = (getDeviceMetrics(this)!!.widthPixels * 0.9).toInt()
        // A service has no activity window, so the dialog must be an overlay:
        // TYPE_APPLICATION_OVERLAY from Android O on, TYPE_SYSTEM_ERROR before it.
        val type: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }

        stopDialog!!.window!!.setType(type)
        val clStopScreenshare = stopDialog!!.findViewById<LinearLayout>(R.id.clStopScreenshare)
        val tvTitle = stopDialog!!.findViewById<TextView>(R.id.tvTitleOfDilaog)
        tvTitle.setText(message)
        clStopScreenshare.background = ContextCompat.getDrawable(this,if (Theme.PRESENT_THEME==Theme.THEME_DARK) R.drawable.stop_screen_sahre_bg_dark else R.drawable.stop_screen_sahre_bg)
        tvTitle.setTextColor(ContextCompat.getColor(MessengerApplication.context,if(Theme.PRESENT_THEME==Theme.THEME_DARK) R.color.white_color else R.color.black))

        stopDialog!!.findViewById<TextView>(R.id.tvDismisiDialog).setOnClickListener {
            stopDialog!!.dismiss()
        }
        stopDialog!!.findViewById<TextView>(R.id.tvAcceptPermission).setOnClickListener {
            // The dialog is dismissed before the emit, so it closes whether or not the server ever
            // acks.
            stopDialog!!.dismiss()
            val totalObject = JSONObject()
            totalObject.put("call_id", CALLID)
            totalObject.put("workspace_id", WORKSPACEID)
            MessengerApplication.callSocket!!.emit("end_screen_share", *arrayOf(totalObject,
                Ack {
                    // The ack callback runs on the socket's thread, so the view changes are posted
                    // to the main looper.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        RtcActivity.getInstance().stopScreeShare(11)
                        ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context,R.drawable.circle_screen_bg)
                    }

            }))

        }
        stopDialog!!.show()

    }

    private fun showCustomToastTextView() {
            tvShowVideoCondition!!.visibility = View.VISIBLE
            // The label stays visible for 2 seconds and is then hidden on the main thread; the
            // safe call allows for the field having been cleared meanwhile.
            Thread {
                try {
                    Thread.sleep(2000)
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                      tvShowVideoCondition?.visibility = View.GONE

                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }.start()

    }
    /**
     * Counts participants whose video is added and not muted. A null or empty list gives 0. For
     * example, flags (added 1, muted 0), (1, 1) and (0, 0) give 1.
     */
    private fun videoEnabled(): Int {
        var count=0
        if(participantList!=null && participantList!!.size>0){
            for(i in 0 until participantList!!.size) {
                if(participantList!![i].getVideoAdded()==1 && participantList!![i].isVideoMuted()==0){
                    count++
                }
            }
        }
        return count
    }
}
