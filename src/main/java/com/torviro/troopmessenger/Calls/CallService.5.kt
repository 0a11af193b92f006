package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.SystemClock
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var layoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null
    private var vFloatingView: View? = null
    private var vView: View? = null
    private var parentLayout: LinearLayout? = null
    private var context: Context? = null
    private var manager: FlexboxLayoutManager? = null
    private var isFullscreen = false
    var rlParticipants: RelativeLayout? = null
    var rlScreenshare: RelativeLayout? = null
    var ivScreenShareView: ImageView? = null
    var tvShowVideoCondition: TextView? = null

    /**
     * Builds and shows the overlay for view_type 1 (full-screen call window), 2 (small draggable
     * bubble) or 3 (full-screen window whose taps are gated on Helper.isConf). Any other value
     * adds nothing and returns whatever vFloatingView already held, possibly null.
     */
    private fun inflateView(view_type: Int): View? {
        if (view_type == 1) {
            // Full screen call window without drag handling
            vFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null)
            parentLayout = vFloatingView!!.findViewById(R.id.parent_layout)
            vView = LayoutInflater.from(this).inflate(R.layout.new_call_layout, null)
            parentLayout!!.removeAllViews()
            parentLayout!!.addView(vView)
            try {
                Helper.closeKeyBoard(this, vView)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

            setViews(0)
            val LAYOUT_FLAG: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                // From Android O, apps may only add overlays as TYPE_APPLICATION_OVERLAY, and
                // older system types are rejected there. Earlier releases need the legacy type
                // instead.
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }

            // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL keeps key input away from this window
            // and lets touches outside it reach the windows behind.
            layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.OPAQUE
            )
            // Without screenshare permission for the workspace, FLAG_SECURE keeps the call window
            // out of screenshots and non-secure displays.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                layoutParams!!.flags = WindowManager.LayoutParams.FLAG_SECURE
            }

            layoutParams!!.screenOrientation = Configuration.ORIENTATION_LANDSCAPE
            // context must be set before this runs, or the !! throws.
            vFloatingView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.black))
            vView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))


            if (windowManager == null) {
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            try {
                if (windowManager != null) {
                    if (vFloatingView != null && vFloatingView!!.isAttachedToWindow) {
                        windowManager!!.removeView(vFloatingView)
                    }
                    windowManager!!.addView(vFloatingView, layoutParams)
                    // The fullscreen state changes only after addView succeeds. If adding throws,
                    // both the field and Helper keep their previous value.
                    isFullscreen = true
                    Helper.setFullScreen(true)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else if (view_type == 2) {
            // Small floating icon view
            vFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_two, null)
            parentLayout = vFloatingView!!.findViewById(R.id.parent_layout)
            vView = LayoutInflater.from(this).inflate(R.layout.image_item_new, null)
            parentLayout!!.removeAllViews()
            parentLayout!!.addView(vView)
            val imageView = vView!!.findViewById<ImageView>(R.id.imageView)
            imageView.setImageResource(R.drawable.contact_phone_dial_icon_white_big)

            isFullscreen = false
            Helper.setFullScreen(false)

            try {
                Helper.closeKeyBoard(this, vView)
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }

            val LAYOUT_FLAG: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }

            // WRAP_CONTENT with TRANSLUCENT sizes the window to the bubble icon and lets its
            // transparent corners show through. Without FLAG_FULLSCREEN the status bar stays
            // visible.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT
            )
            // Initial position of the floating view
            params.x = 100
            params.y = 100


            if (windowManager == null) {
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            try {
                if (windowManager != null) {
                    if (vFloatingView != null && vFloatingView!!.isAttachedToWindow) {
                        windowManager!!.removeView(vFloatingView)
                    }
                    windowManager!!.addView(vFloatingView, params)
                    isFullscreen = false
                    Helper.setFullScreen(false)
                }
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }

            val detector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Taps within 2000 ms of the last accepted tap are ignored. Example: with a
                    // tap accepted at 10000 ms, a tap at 11500 is dropped and one at 12100 is
                    // handled.
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000) {
                        return false
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime()
                    try {
                        if (isFullscreen()) {
                            return true
                        } else {
                            // If the call has already ended, tapping the bubble stops the service
                            // instead of restoring a window with nothing to show.
                            if (!Helper.isInCall()) {
                                stopSelf()
                                return true
                            }

                            click_count++
                            maximize() //Click action
                        }
                    } catch (e1: java.lang.Exception) {
                        Helper.printExceptions(e1)
                    }
                    // After maximize() the tap is not reported as consumed, because the superclass
                    // returns false.
                    return super.onSingleTapUp(e)
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (isFullscreen()) {
                        return true
                    }
                    // A double tap after the call has ended also stops the service. During a call
                    // it is left to the default handling.
                    if (!Helper.isInCall()) {
                        stopSelf()
                        return true
                    }
                    return super.onDoubleTap(e)
                }
            })

            //this code is for dragging the chat head
            vFloatingView!!.setOnTouchListener(object : View.OnTouchListener {
                private var initialX = 0
                private var initialY = 0
                private var initialTouchX = 0f
                private var initialTouchY = 0f
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Once full screen, touches are not consumed here, so no drag or tap handling
                    // runs.
                    if (isFullscreen()) {
                        return false
                    }
                    // Every event goes to the detector first, so a single gesture can be both a
                    // tap for the detector and a drag below.
                    detector.onTouchEvent(event)
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (!isFullscreen()) {
                                initialX = params.x
                                initialY = params.y

                                //initial position when touch event happens
                                initialTouchX = event.rawX
                                initialTouchY = event.rawY
                            }
                            // Consuming ACTION_DOWN is what makes the following MOVE and UP events
                            // arrive at this listener.
                            return true
                        }
                        MotionEvent.ACTION_UP -> {}
                        MotionEvent.ACTION_MOVE                             //update position

                        -> try {
                            if (!isFullscreen()) {
                                // The offset is taken from raw screen coordinates against the DOWN
                                // snapshot, so the window moving under the finger does not feed
                                // back into the delta. Example: x 100 at DOWN with rawX 300, then
                                // MOVE at rawX 350, gives x 150.
                                params.x = initialX + (event.rawX - initialTouchX).toInt()
                                params.y = initialY + (event.rawY - initialTouchY).toInt()
                                windowManager!!.updateViewLayout(vFloatingView, params)
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                        else -> return false
                    }
                    return true
                }
            })
        } else if (view_type == 3) {
            //new window
            vFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null)
            parentLayout = vFloatingView!!.findViewById(R.id.parent_layout)
            vView = LayoutInflater.from(this).inflate(R.layout.new_call_layout, null)
            parentLayout!!.removeAllViews()
            parentLayout!!.addView(vView)
            try {
                Helper.closeKeyBoard(this, vView)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

            setViews(1)
            val LAYOUT_FLAG: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }

            layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.OPAQUE
            )
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                layoutParams!!.flags = WindowManager.LayoutParams.FLAG_SECURE
            }

            layoutParams!!.screenOrientation = Configuration.ORIENTATION_LANDSCAPE
            vFloatingView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.black))
            vView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))


            if (windowManager == null) {
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            try {
                if (windowManager != null) {

                    if (vFloatingView != null && vFloatingView!!.isAttachedToWindow) {
                        windowManager!!.removeView(vFloatingView)
                    }

                    windowManager!!.addView(vFloatingView, layoutParams)
                    isFullscreen = true
                    Helper.setFullScreen(true)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

            val detector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000) {
                        return false
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime()
                    try {
                        if (isFullscreen()) {
                            return true
                        } else {
                            // This window is tied to a conference, so tapping it after the
                            // conference has ended stops the service.
                            if (!Helper.isConf()) {
                                stopSelf()
                                return true
                            }
                            click_count++
                            maximize() //Click action
                        }
                    } catch (e1: Exception) {
                        Helper.printExceptions(e1)
                    }

                    return super.onSingleTapUp(e)
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (isFullscreen()) {
                        return true
                    }
                    if (!Helper.isConf()) {
                        stopSelf()
                        return true
                    }
                    return super.onDoubleTap(e)
                }
            })

            //this code is for dragging the chat head
            val finalParams: WindowManager.LayoutParams = layoutParams as WindowManager.LayoutParams

            vFloatingView!!.setOnTouchListener(object : View.OnTouchListener {
                private var initialX: Int = 0
                private var initialY: Int = 0
                private var initialTouchX: Float = 0.toFloat()
                private var initialTouchY: Float = 0.toFloat()

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (isFullscreen()) {
                        return false
                    }
                    detector.onTouchEvent(event)
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (!isFullscreen()) {
                                initialX = finalParams.x
                                initialY = finalParams.y

                                initialTouchX = event.rawX
                                initialTouchY = event.rawY
                            }
                            return true
                        }
                        MotionEvent.ACTION_UP -> {

                        }
                        MotionEvent.ACTION_MOVE -> try {
                            if (!isFullscreen()) {
                                // Same delta rule as the bubble: the position comes from the DOWN
                                // snapshot plus the finger's raw travel.
                                finalParams.x = initialX + (event.rawX - initialTouchX).toInt()
                                finalParams.y = initialY + (event.rawY - initialTouchY).toInt()
                                windowManager!!.updateViewLayout(vFloatingView, finalParams)
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        else -> return false
                    }
                    return true
                }
            })
        }
        return vFloatingView
    }

    companion object {
        private var WORKSPACEID = ""
    }
}
