package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MainActivity
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class CallService : Service(), View.OnClickListener, TouchLisiners {
    private var actionBar: RelativeLayout? = null
    private var callendDialog: Dialog? = null
    var click_count = 0
    private var connect_timer: Timer? = null
    var context: Context? = null
    private var device_height = 0
    private var device_width = 0
    private var isCalled = false
    private var isFullscreen = false
    var isHost = false
    private var is_emitted = false
    private var ivExpandView: ImageView? = null
    private var ivMinimizing: ImageView? = null
    var layoutParams: WindowManager.LayoutParams? = null
    private var llCallOptions: RelativeLayout? = null
    private var mLastClickTime: Long = 0
    private var mLastClickTimeTap: Long = 0
    private var mLastClickTimesss: Long = 0
    private var marco: LinearLayout? = null
    private var reconnected_time_count = 0
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var rvListOfSurfaces: RecyclerView? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var small_video_window_height = 0
    private var timer: Timer? = null
    private var vFloatingView: View? = null
    private var windowManager: WindowManager? = null
    private var xDelta = 0
    private var yDelta = 0
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var initObject: JSONObject? = null
    private var closeclick_count = 0
    var updateCount = 0
    private var timerTask: TimerTask? = null

    companion object {
        var LANDSCAPE = false
        var isJointlyCodeVisible = false
        var isScreenShareVisible = false
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var participantList = ArrayList<ParticipantUsers>()
    }

    private fun setViews() {
        rvListOfSurfaces!!.setOnClickListener {
            if (MessengerApplication.screenOrientation == 2 && !(ivMinimizing == null || ivMinimizing!!.visibility == View.VISIBLE || actionBar == null || actionBar!!.visibility == View.VISIBLE)) {
                startVisibleAnimation(View.INVISIBLE)
            } else if (MessengerApplication.screenOrientation == 2) {
                if (ivExpandView == null || ivExpandView!!.visibility == View.VISIBLE) {
                } else {
                    startVisibleAnimation(View.GONE)
                }
            }
        }
        rvListOfSurfaces!!.setOnTouchListener { v, event ->
            // watch outside touches while letting them pass through the floating window
            layoutParams!!.flags = 262176
            // Taps within 500 ms of the last handled one are consumed (returning true). For
            // example, taps at 1000 ms and 1300 ms: the second is swallowed, and one at 1600 ms is
            // handled again.
            if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                true
            } else {
                mLastClickTimeTap = SystemClock.elapsedRealtime()
                if (MessengerApplication.screenOrientation == 2 && !(ivMinimizing == null || ivMinimizing!!.visibility == View.VISIBLE || actionBar == null || actionBar!!.visibility == View.VISIBLE)) {
                    startVisibleAnimation(View.INVISIBLE)
                } else if (MessengerApplication.screenOrientation == 2) {
                    if (ivExpandView == null || ivExpandView!!.visibility == View.VISIBLE) {
                    } else {
                        startVisibleAnimation(View.GONE)
                    }
                }
                // Returning false leaves the event unconsumed, so the RecyclerView and its click
                // listener still receive it.
                false
            }
        }

        ivExpandViewLandscape!!.setOnClickListener { rvListOfSurfaces?.scrollToPosition(0) }

        ivCollapseViewLandscape!!.setOnClickListener { rvListOfSurfaces?.scrollToPosition(participantList.size - 1) }

        fun close_to_other_user() {
            // An 800 ms debounce, so a double tap opens only one end-call dialog.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            closeclick_count++
            var isHost = false
            if (participantList.size > 0) {
                for (count in participantList.indices) {
                    if (participantList[count].user_id.toString() == WORKSPACEUSERID) {
                        if (participantList[count].isHost == 1) {
                            isHost = true
                        } else {
                            isHost = false
                        }
                        // The first entry matching the current user decides the host flag.
                        break
                    }
                }
            }
            // Only participants with callStatus 1 count as active, and an empty list gives 0.
            var activeParticipantCount = 0
            if (participantList.size > 0) {
                for (count in participantList.indices) {
                    if (participantList[count].callStatus == 1) {
                        activeParticipantCount++
                    }
                }
            }

            showTheEndCallDialog(isHost, activeParticipantCount)
        }

        ivCloseToOtherUser!!.setOnClickListener( View.OnClickListener { close_to_other_user() })

        ivParticipantList!!.setOnClickListener { view ->
            minimize()
            Navigation.openCallParticipantList(context!!, participantList, WORKSPACEID, WORKSPACEUSERID, isHost)
        }

        fun minimizes() {
            // This uses its own timestamp, separate from the close button, so the two debounces
            // never block each other.
            if (SystemClock.elapsedRealtime() - mLastClickTimesss < 800) {
                return
            }
            mLastClickTimesss = SystemClock.elapsedRealtime()
            // click_count grows on every accepted tap, but the view is minimized only while it is
            // full screen.
            click_count++
            if (isFullscreen) minimize()
        }
        ivMinimizingHSV!!.setOnClickListener { view: View? -> minimizes() }

        marco!!.setOnTouchListener(label@{ view, event ->
            if (MessengerApplication.screenOrientation == 1) {
                val x_cord = event.rawX.toInt()
                val y_cord = event.rawY.toInt()

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        val lParamsss = view.layoutParams as RelativeLayout.LayoutParams
                        // These save the finger's offset inside the view, so MOVE keeps the same
                        // point under the finger. For example, rawX 300 and leftMargin 250 give
                        // xDelta 50.
                        xDelta = x_cord - lParamsss.leftMargin
                        yDelta = y_cord - lParamsss.topMargin
                        view.layoutParams = lParamsss
                        view.invalidate()
                    }

                    MotionEvent.ACTION_UP -> {
                        // drop the docking rules so the dragged margins take effect
                        val lParamsUp = view.layoutParams as RelativeLayout.LayoutParams
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        lParamsUp.removeRule(RelativeLayout.ABOVE)
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_END)
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        lParamsUp.removeRule(RelativeLayout.LEFT_OF)
                        view.layoutParams = lParamsUp
                        view.invalidate()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val laysams = view.layoutParams as RelativeLayout.LayoutParams
                        if (llCallOptions!!.visibility != View.INVISIBLE && actionBar!!.visibility != View.INVISIBLE) {
                            // A new margin is applied only while strictly inside the bounds, so
                            // the view stops at an edge instead of clamping. For example, width
                            // 1080 and window 300 allow a left margin of 1..779.
                            if (x_cord - xDelta > 0 && x_cord - xDelta < device_width - small_video_window_height)
                                laysams.leftMargin = x_cord - xDelta

                            // The bottom reserve is twice the action bar height. It falls back to
                            // twice llCallOptions' height when the action bar reports zero height.
                            var hAC = if (actionBar!!.height * 2 == 0) llCallOptions!!.height * 2 else actionBar!!.height * 2

                            if (y_cord - yDelta > 0 && y_cord - yDelta < device_height - hAC) laysams.topMargin = y_cord - yDelta

                        } else {
                            if (x_cord - xDelta > 0 && x_cord - xDelta < device_width - small_video_window_height) laysams.leftMargin = x_cord - xDelta

                            // With the bars hidden, the reserve is 1.25 times the small window
                            // height. For example, 400 gives 500.
                            if (y_cord - yDelta > 0 && y_cord - yDelta < device_height - (small_video_window_height + small_video_window_height / 4)) laysams.topMargin = y_cord - yDelta

                        }

                        view.layoutParams = laysams
                        view.invalidate()
                    }
                }
                marco!!.invalidate()
                return@label true
            }
            false
        })

        draw_surface!!.setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                false
            } else {
                mLastClickTimeTap = SystemClock.elapsedRealtime()
                // Controls are hidden only while screen share or jointly-code is showing in
                // orientation 2. The handler always returns false, so the drawing surface still
                // gets every touch.
                if ((isScreenShareVisible || isJointlyCodeVisible) && MessengerApplication.screenOrientation == 2) {
                    if (ivMinimizing == null || ivMinimizing!!.visibility == View.VISIBLE || actionBar == null || actionBar!!.visibility == View.VISIBLE) {
                    } else startVisibleAnimation(View.GONE)
                }

                false
            }
        }
    }

    /**
     * Switches to the small floating window. The dialog is dismissed and handlers are notified
     * first. Renderers are released next, then the old floating view is detached, and only then is
     * a new one inflated.
     */
    private fun minimize() {

        try {
            isFullscreen = false
            Helper.setFullScreen(false)
            if (callendDialog != null && callendDialog!!.isShowing) callendDialog!!.dismiss()
            if (HandlerHolder.mainActivityUiHandler != null) {
                val msg = HandlerHolder.mainActivityUiHandler.obtainMessage(441)
                msg.sendToTarget()
            }
            if (HandlerHolder.dummyViewerActivity != null) HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
            if (selfUserSurface != null) {
                selfUserSurface!!.release()
                selfUserSurface = null
            }
            if (remoteUserSurface != null) {
                remoteUserSurface!!.release()
                remoteUserSurface = null
            }
            if (screenShareSurface != null) {
                screenShareSurface!!.release()
                screenShareSurface = null
            }
            // This has its own try, so a failing renderer release never stops the floating view
            // from being replaced.
            try {
                if (videoRender != null && videoRender!!.size > 0) {
                    for (item in videoRender!!.entries) {
                        if (videoRender!![item.key] != null) {
                            videoRender!![item.key]!!.release()
                        }
                    }
                }
                if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                    for (item in adapterVideoRender!!.entries) {
                        if (adapterVideoRender!![item.key] != null) {
                            if (MediaRoom.streamObject.has(item.key)) {
                                if (MediaRoom.streamObject.optJSONObject(item.key)!!.has("video")) {
                                    // The cast throws if "video" holds another type. The catch
                                    // below absorbs that, and the rest of the map is skipped.
                                    val videoTrack = MediaRoom.streamObject.optJSONObject(item.key)!!.opt("video") as VideoTrack
                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                        if (adapterVideoRender!![item.key] != null) {
                                            // The sink is removed before release so the track no
                                            // longer delivers frames to a released renderer.
                                            videoTrack.removeSink(adapterVideoRender!![item.key])
                                            adapterVideoRender!![item.key]!!.release()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            if (initObject == null) {
                initObject = JSONObject()
            } else {
                initObject = JSONObject()
            }

            if (vFloatingView != null) {
                try {
                    // Only an attached view is removed, since WindowManager.removeView throws for
                    // a view it does not hold.
                    if (windowManager != null && vFloatingView!!.isAttachedToWindow) windowManager!!.removeView(
                        vFloatingView
                    )

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    if (vFloatingView != null && vFloatingView!!.isAttachedToWindow) windowManager!!.removeView(vFloatingView)
                }
            }

            // The counter restarts for each newly inflated floating view.
            updateCount = 0
            vFloatingView = inflateView(2)

        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Switches to the full-screen window. The dummy activity is opened only when MainActivity is
     * not running, and the current floating view is detached before the replacement is inflated.
     */
    private fun maximize() {
        try {
            if (!Helper.isActivityRunning(MainActivity::class.java, this)) Navigation.openDummyActivity(
                context
            )
            if (vFloatingView != null) {
                try {
                    if (windowManager != null && vFloatingView!!.isAttachedToWindow) windowManager!!.removeView(
                        vFloatingView
                    )
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    if (vFloatingView != null && vFloatingView!!.isAttachedToWindow) windowManager!!.removeView(vFloatingView)
                }
            }
            // This is set before inflation because minimizes() acts only while isFullscreen is
            // true.
            isFullscreen = true

            vFloatingView = if (LANDSCAPE) inflateView(3)
            else inflateView(1)
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * When the task is swiped away, the disconnect is sent only if not already emitted. Both
     * timers are stopped, and the reconnect counter is reset with the connect timer.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (!is_emitted) disconnect(true, 7)
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(0)
        }
        if (connect_timer != null) {
            connect_timer!!.cancel()
            connect_timer = null
            reconnected_time_count = 0
        }
        // The task is cancelled before the timer is cancelled and purged, so no queued run fires
        // afterwards.
        timerTask?.cancel()
        timer?.let {

            it.cancel()
            it.purge()
            timer = null

        }
        // The service is closed here only when isCalled is false, while endActvities always runs.
        if (!isCalled) {
            closeTheService()
        }
        endActvities()
        super.onTaskRemoved(rootIntent)
    }
}
