package com.torviro.troopmessenger.Calls

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Service that also holds the call screen's views and switches them between the participant layout
 * and the shared screen or joint-code layout.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {
    var llCallOptions: RelativeLayout? = null
    var rlWithoutScreenShare: RelativeLayout? = null
    var rlWithScreenShare: RelativeLayout? = null
    private var twoUserView: RelativeLayout? = null
    var actionBar: RelativeLayout? = null
    private var ivExpandView: ImageView? = null
    private var ivCollapseView: ImageView? = null
    private var rvListOfSurfaces: RecyclerView? = null
    var rvListOfSurfacesList: RecyclerView? = null
    var ivMinimizing: ImageView? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    var adapter: MyStreamAdapter? = null
    var screenShareUserName: TextView? = null
    private var jointCodeWebView: WebView? = null
    private val CHANNEL_ID: String
    private val CHANNEL_NAME: String
    var recyclerScrollListener: RecyclerScrollListener

    private fun setTheSurfaceViewVisibleOrGone() {
        // number of joined participants with audio or video
        var count = 0
        if (participantList != null && participantList!!.size > 0) {
            for (i in 0 until participantList!!.size) {
                if (participantList!!.get(i).callStatus == 1) {
                    if (participantList!!.get(i).audioAdded == 1 || participantList!!.get(i).videoAdded == 1) {
                        count++
                    }
                }
            }
        }
        // Either shared-content flag selects the screen-share layout; with neither set, the
        // participant layout is shown.
        if (!isScreenShareVisible && !isJointlyCodeVisible) {
            (rlWithoutScreenShare as RelativeLayout).setVisibility(View.VISIBLE)
            (rlWithScreenShare as RelativeLayout).setVisibility(View.GONE)
            // More than two participants with media use the list of surfaces; two or fewer keep
            // the two-user view and only load images for joined users. For example, three joined
            // users with audio give count 3 and switch to the list.
            if (count > 2) {
                twoUserView!!.setVisibility(View.GONE)
                rvListOfSurfaces!!.setVisibility(View.VISIBLE)
                setTheAdapter(true, View.GONE)
            } else {
                if (participantList != null && participantList!!.size > 0) {
                    for (i in 0 until participantList!!.size) {
                        if (participantList!!.get(i).callStatus == 1) {
                            loadImages(participantList!!.get(i).user_id.toString())
                        }
                    }
                }
            }

        } else {
            (rlWithScreenShare as RelativeLayout).setVisibility(View.VISIBLE)
            twoUserView!!.setVisibility(View.GONE)
            (rlWithoutScreenShare as RelativeLayout).setVisibility(View.GONE)
            // Screen share takes precedence over joint code when both flags are set, so the
            // surface and the web view are never shown together.
            if (isScreenShareVisible) {
                (screenShareSurface as SurfaceViewRenderer).setVisibility(View.VISIBLE)
                jointCodeWebView!!.visibility = View.GONE
            } else {
                (screenShareSurface as SurfaceViewRenderer).setVisibility(View.GONE)
                jointCodeWebView!!.visibility = View.VISIBLE

            }
            // The side strip appears only when at least one joined participant has audio or video.
            // With zero, it is left as it is.
            if (count > 0) {
                rvListOfSurfacesList!!.setVisibility(View.VISIBLE)
                setTheAdapter(false, 7)
            }
        }

    }

    /**
     * Requires jointCodeWebView to be bound already, or the non-null assertion throws.
     */
    fun loadWebUrl(jointCodeUrl: String) {
        jointCodeWebView!!.loadUrl(jointCodeUrl)

    }


    /**
     * VISIBLE shows the controls at once, INVISIBLE slides them in with animations, and GONE
     * slides them out. Any other value does nothing.
     */
    private fun startVisibleAnimation(visibility: Int) {

        when (visibility) {
            View.VISIBLE -> {

                if (actionBar != null) {
                    ivCollapseView?.visibility = View.GONE
                    // The expand icon and the sharer's name only make sense while shared content
                    // fills the screen.
                    if (isScreenShareVisible || isJointlyCodeVisible) {
                        ivExpandView!!.visibility = View.VISIBLE
                        screenShareUserName!!.visibility = View.VISIBLE
                    } else {
                        ivExpandView!!.visibility = View.GONE
                    }
                    if (llCallOptions != null && llCallOptions!!.visibility != View.VISIBLE) {
                        llCallOptions!!.visibility = View.VISIBLE

                    }
                    var count = 0
                    // set when some joined participant has video on
                    var isSet = false
                    if (participantList != null && participantList!!.size > 0) {
                        for (i in 0 until participantList!!.size) {
                            if (participantList!!.get(i).callStatus == 1) {
                                if (participantList!!.get(i).videoAdded == 1 || participantList!!.get(i).audioAdded == 1) {
                                    count++
                                }
                            }
                        }
                        for (i in 0 until participantList!!.size) {
                            if (participantList!!.get(i).callStatus == 1 && participantList!!.get(i).videoAdded == 1) {
                                isSet = true
                                break
                            }
                        }
                    }
                    actionBar!!.visibility = View.VISIBLE
                    ivMinimizing!!.visibility = View.GONE
                    // Runs only when the strip is not already visible, so an open strip is not
                    // rebound each time the controls are shown.
                    if ((isScreenShareVisible || isJointlyCodeVisible) && rvListOfSurfacesList!!.visibility != View.VISIBLE) {
                        if(count>0) {
                            rvListOfSurfacesList?.visibility = View.VISIBLE
                            // With no video among joined users, the adapter setup is posted to the
                            // main looper so it runs after the current visibility change. When
                            // someone has video, the screen-share view is rebuilt instead.
                            if (!isSet) {
                                Handler(Looper.getMainLooper()).post {
                                    setTheAdapter(false, View.INVISIBLE)
                                }
                            } else {
                                setTheScreenShareView("")
                            }
                        }
                    } else if (!isScreenShareVisible && !isJointlyCodeVisible) {
                        if (rvListOfSurfacesList != null && rvListOfSurfacesList!!.visibility == View.VISIBLE) {
                            rvListOfSurfacesList?.visibility = View.GONE
                        }
                    }

                }
            }
            View.INVISIBLE -> {
                if (actionBar != null) {

                    ivExpandView!!.visibility = View.GONE
                    actionBar!!.visibility = View.VISIBLE
                    ivCollapseView?.visibility = View.GONE
                    val animationdown: Animation =
                        AnimationUtils.loadAnimation(applicationContext, R.anim.animationdown)
                    animationdown.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        // The minimize icon appears only after the action bar finishes animating,
                        // not at the start.
                        override fun onAnimationEnd(animation: Animation) {
                            ivMinimizing!!.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                    })
                    actionBar!!.startAnimation(animationdown)

                    // The options must be visible before the bottom-up animation starts, or the
                    // animation plays on a hidden view.
                    if (llCallOptions != null) {
                        if (llCallOptions!!.visibility != View.VISIBLE) {
                            llCallOptions!!.visibility = View.VISIBLE
                        }
                    }
                    val animationup: Animation =
                        AnimationUtils.loadAnimation(applicationContext, R.anim.bottom_up)
                    animationup.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                    })
                    llCallOptions!!.startAnimation(animationup)

                }
            }
            View.GONE -> {
                ivMinimizing!!.visibility = View.GONE
                ivExpandView!!.visibility = View.GONE
                // The collapse icon is kept while the controls hide only in joint-code mode.
                if (isJointlyCodeVisible && ivCollapseView!=null) {
                    ivCollapseView?.visibility = View.VISIBLE
                } else {
                    ivCollapseView?.visibility = View.GONE
                }
                val animation: Animation =
                    AnimationUtils.loadAnimation(applicationContext, R.anim.bottom_down)
                val animation1: Animation =
                    AnimationUtils.loadAnimation(applicationContext, R.anim.animationup)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    // Views are hidden in onAnimationEnd rather than right away so the exit
                    // animation can be seen.
                    override fun onAnimationEnd(animation: Animation) {
                        llCallOptions!!.visibility = View.GONE
                        screenShareUserName!!.visibility = View.GONE
                        if ((isScreenShareVisible || isJointlyCodeVisible) && rvListOfSurfacesList != null && rvListOfSurfacesList!!.visibility == View.VISIBLE) {
                            // detach and release the video renderers of the participant list
                            for (key in MediaRoom.streamObject.keys()) {

                                var obj = MediaRoom.streamObject.optJSONObject(key)
                                if (obj.has("video")) {
                                    val track: VideoTrack = obj.opt("video") as VideoTrack
                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                            key
                                        ) != null
                                    ) {
                                        // Each sink is removed from its track before the renderer
                                        // is released, so the track stops delivering frames to a
                                        // released renderer.
                                        adapterVideoRender!!.get(key)!!.let {
                                            track.removeSink(it)
                                        }
                                        adapterVideoRender!!.get(key)!!.release()
                                        adapterVideoRender!!.get(key)!!.visibility = View.GONE
                                    }
                                    initObject =
                                        if (initObject == null) JSONObject() else JSONObject()
                                }
                            }
                            val handler = Handler(Looper.getMainLooper())
                            // Rebinding is posted to the main looper so it runs after this
                            // callback returns and after the strip is set to GONE below.
                            handler.post {
                                if (adapter != null) {
                                    updateCount = 0
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                            rvListOfSurfacesList!!.visibility = View.GONE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })

                animation1.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        actionBar!!.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })
                llCallOptions!!.startAnimation(animation)

                actionBar!!.startAnimation(animation1)
            }
        }
    }


    /*Pick the notification icon according to android version*/

    private fun getNotificationIcon(): Int {
        return when {
            // Devices on API 21 and above use ic_notifictation_logo, and older ones fall back to
            // notification_icon.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> R.drawable.ic_notifictation_logo
            else -> R.drawable.notification_icon
        }
    }

    /* Create the notification channel*/
    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. Calling this again with the same
        // CHANNEL_ID does not create a second channel, and a channel's importance is fixed once it
        // has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the call notification appear as a heads-up alert.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun stopServices() {

        // Sends message 1 to the preview page's handler only when one is registered; otherwise
        // nothing happens.
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.sendEmptyMessage(1)
        }
    }

    /*Set the height of the video view from the visible container once it is laid out*/
    fun getheight() {

        // The height is measured from whichever container the current mode shows, so this should
        // be called after the mode flags are set.
        if (!isScreenShareVisible && !isJointlyCodeVisible) {
            rlWithoutScreenShare?.viewTreeObserver
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val tv = TypedValue()
                        // If the theme has no actionBarSize, viewHeight is left unchanged.
                        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                            val actionBarHeight =
                                TypedValue.complexToDimensionPixelSize(
                                    tv.data,
                                    resources.displayMetrics
                                )
                            // A height of 0 means the container has not been laid out, so the
                            // device height is used instead.
                            if (rlWithoutScreenShare!!.height == 0) {
                                viewHeight = MessengerApplication.getDeviceHeight()
                            } else {
                                // For example, a 1800 px container with a 168 px action bar gives
                                // 1800 - 84 = 1716.
                                viewHeight = (rlWithoutScreenShare?.height!! - actionBarHeight / 2)
                            }
                        }
                        // The listener removes itself so the height is computed once per call
                        // rather than on every layout pass.
                        rlWithoutScreenShare!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
        } else {

            rlWithScreenShare?.viewTreeObserver
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val tv = TypedValue()
                        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                            val actionBarHeight =
                                TypedValue.complexToDimensionPixelSize(
                                    tv.data,
                                    resources.displayMetrics
                                )
                            if (rlWithScreenShare!!.height == 0) {
                                viewHeight = MessengerApplication.getDeviceHeight()
                            } else {
                                // The screen-share layout subtracts twice the action bar. For
                                // example, 1800 - 2 * 168 = 1464.
                                viewHeight = (rlWithScreenShare?.height!! - actionBarHeight * 2)

                            }
                        }
                        rlWithScreenShare!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })
        }
    }


}
