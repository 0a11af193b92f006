package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var windowManager: WindowManager? = null
    private var vFloatingView : View? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var rvListOfSurfacesList: RecyclerView? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var llCallOptions: RelativeLayout? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    var ivScreenShareView: ImageView? = null
    private var screenShareUserName: TextView? = null
    /**
     * Companion fields are shared by every instance of the service and outlive any one of them, so
     * participant and screen-share state carries over when the service is recreated.
     */
    companion object {
        /*To store the participant list and update*/
        private var participantList: ArrayList<ParticipantUsers>? = ArrayList()
        private var isScreenShareVisible = false
        private var isJointlyCodeVisible = false
        private var codeAvailable = false
        private var LANDSCAPE = false
    }
    private var adapter : MyStreamAdapter? = null
    private var videoRender: HashMap<String,SurfaceViewRenderer>? = null
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var usersList: ArrayList<ParticipantUsers>? = null
    private var initObject:JSONObject? = null
    private var callendDialog: Dialog? = null
    private var updateCount:Int = 0
    private var isFullscreen = false

    private fun updateUserScreenShareActiveStatus(
        user_id: String,
        isScreenShare: Boolean,
        isJoinCode: Boolean
    ) {
        if (participantList != null && participantList!!.size > 0) {
            /*If the user not shares the screen active status is 0*/
            if (user_id.trim { it <= ' ' }.isEmpty()) {
                for (index in participantList!!.indices) {
                    participantList!![index].screenShareActive = 0
                }
                return
            }

            for (index in participantList!!.indices) {
                // Only the first participant whose id matches is updated; the break stops the
                // scan.
                if (participantList!![index].user_id.toString() == user_id) {
                    participantList!![index].screenShareActive = if (isScreenShare) 1 else 0
                    participantList!![index].jointlyCodeActive = if (isJoinCode) 1 else 0
                    break
                }
            }
        }
    }
    private fun setTheScreenShareView(user_id: String) {
        if (participantList != null && participantList!!.size > 0) {
            // Detaches every video track from both renderer maps before callTheView rebuilds the
            // floating view, so no track keeps drawing into a surface about to be replaced.
            val keys: MutableIterator<String> = MediaRoom.streamObject.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val trackObject = MediaRoom.streamObject.optJSONObject(key)
                if (trackObject.has("video")) {
                    val videoTrack =
                        trackObject.opt("video") as VideoTrack
                    if (videoRender != null && videoRender!!.size > 0) {
                        if (videoRender!![key] != null) {

                            videoTrack.removeSink(videoRender!![key])
                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                        if (adapterVideoRender!![key] != null) {

                            videoTrack.removeSink(adapterVideoRender!![key])
                        }
                    }

                }
            }
            callTheView()
        }
    }

    private fun removeTheScrennShareView() {
        isScreenShareVisible = false
        // Remove if the jointly code was available in the call
        if (codeAvailable) {
            isJointlyCodeVisible = true
            if (Helper.isAdded()) {
                RtcActivity.getInstance().stopScreeShare(7);
                if(isFullscreen) {
                    // Looper.myLooper() is null on a thread without a looper, so this path must
                    // run on a looper thread or the !! throws.
                    Handler(Looper.myLooper()!!).post {
                        ivScreenShareView!!.background =
                            ContextCompat.getDrawable(
                                MessengerApplication.context,
                                R.drawable.circle_screen_bg
                            )
                    }
                }
            }
        }
        // Passing an empty id takes the clear-all branch, so the two flags are not applied to any
        // single participant here.
        updateUserScreenShareActiveStatus("", isScreenShareVisible, isJointlyCodeVisible)
        /*Handling the view*/
        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llCallOptions != null && llCallOptions!!.visibility != View.VISIBLE) {
                startVisibleAnimation(View.VISIBLE)
            }
            else if(rvListOfSurfacesList != null && rvListOfSurfacesList!!.visibility != View.VISIBLE) {
                startVisibleAnimation(View.VISIBLE)
            }
        }
        if (participantList != null && participantList!!.size > 0) {
            // Renderer and text changes are posted to the main looper because views may only be
            // touched on the UI thread.
            Handler(Looper.getMainLooper()).post {
                if (screenShareUserName != null) {
                    screenShareUserName!!.text = ""
                }
                val keys: MutableIterator<String> = MediaRoom.streamObject.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    val trackObject = MediaRoom.streamObject.optJSONObject(key)
                    if (trackObject.has("video")) {
                        val videoTrack =
                            trackObject.opt("video") as VideoTrack
                        if (videoRender != null && videoRender!!.size > 0) {
                            if (videoRender!![key] != null) {
                                // The sink is removed before release so the track stops delivering
                                // frames to a renderer being torn down; the map entry is then
                                // dropped so it is not released twice.
                                videoTrack.removeSink(videoRender!![key])
                                videoRender!![key]!!.release()
                                videoRender!!.remove(key)
                            }
                        }
                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                            if (adapterVideoRender!![key] != null) {
                                videoTrack.removeSink(adapterVideoRender!![key])
                                adapterVideoRender!![key]!!.release()
                                adapterVideoRender!!.remove(key)
                                initObject = null
                                initObject = JSONObject()
                            }
                        }

                    }
                    if (trackObject.has("screen")) {
                        val screenTrack =
                            trackObject.opt("screen") as VideoTrack
                        // The screen track is re-enabled, detached, and then removed from its
                        // stream entry, so later passes no longer see a "screen" track for this
                        // key.
                        screenTrack.setEnabled(true)
                        if (videoRender != null && videoRender!!.size > 0) {
                            if (videoRender!![key] != null) {
                                screenTrack.removeSink(videoRender!![key])
                                videoRender!![key]!!.release()
                                videoRender!!.remove(key)
                            }
                        }
                        trackObject.remove("screen")
                    }
                }
                // The view is rebuilt only in fullscreen; otherwise only the state and sinks above
                // are cleared.
                if (isFullscreen) {
                    callTheView()
                }
            }
        }
    }
    private var mLastClickTimecallview: Long = 0

    private fun callTheView() {
        // Debounce: a call within 800 ms of the last accepted one is dropped outright, not
        // deferred. Accepted at 10,000 ms, a call at 10,500 returns; one at 10,800 proceeds.
        if (SystemClock.elapsedRealtime() - mLastClickTimecallview < 800) {
            return
        }
        mLastClickTimecallview = SystemClock.elapsedRealtime();
        Handler(Looper.getMainLooper()).post {
            if (isFullscreen) {
                // This cleanup runs only when usersList has entries. The try block below repeats
                // the renderer release and always runs before re-inflating.
                if (usersList != null && usersList!!.size > 0) {
                    usersList!!.clear()
                    initObject = null
                    initObject = JSONObject()

                    try {
                        if (videoRender != null && videoRender!!.size > 0) {
                            for ((key, value) in videoRender!!) {
                                if (videoRender!![key] != null) {
                                    videoRender!![key]!!.release()
                                }
                            }
                        }
                    }
                    catch (e : Exception) {
                        Helper.printExceptions(e)
                    }

                    try {
                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                            for ((key, value) in adapterVideoRender!!) {
                                if (adapterVideoRender!![key] != null) {
                                    if(MediaRoom.streamObject.has(key)) {
                                        val trackObject = MediaRoom.streamObject.optJSONObject(key)
                                        if (trackObject.has("video")) {
                                            val videoTrack =
                                                trackObject.opt("video") as VideoTrack
                                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                videoTrack.removeSink(adapterVideoRender!![key])
                                                adapterVideoRender!![key]!!.release()
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                    catch (e : Exception) {
                        Helper.printExceptions(e)
                    }
                    adapter!!.notifyDataSetChanged()
                    if(adapter != null) {
                        // updateCount is reset and the adapter is dropped, so the next inflate
                        // starts with a fresh adapter and count.
                        updateCount = 0
                        adapter!!.notifyDataSetChanged()
                        adapter = null
                    }
                }
                try {
                    if (videoRender != null && videoRender!!.size > 0) {
                        for ((key, value) in videoRender!!) {
                            if (videoRender!![key] != null) {
                                videoRender!![key]!!.release()
                            }
                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                        for ((key, value) in adapterVideoRender!!) {
                            if (adapterVideoRender!![key] != null) {
                                if(MediaRoom.streamObject.has(key)) {
                                    val trackObject = MediaRoom.streamObject.optJSONObject(key)
                                    if (trackObject.has("video")) {
                                        val videoTrack =
                                            trackObject.opt("video") as VideoTrack
                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                            videoTrack.removeSink(adapterVideoRender!![key])
                                            adapterVideoRender!![key]!!.release()
                                        }

                                    }
                                }

                            }
                        }
                    }
                    initObject = null
                    initObject = JSONObject()
                    if (callendDialog != null) {
                        if (callendDialog!!.isShowing) {
                            callendDialog!!.dismiss()
                        }
                    }

                    if (vFloatingView != null) {
                        try {
                            if (windowManager != null) {
                                // removeView is called only while the view is attached. The catch
                                // retries once under the same check.
                                if (vFloatingView!!.isAttachedToWindow) {
                                    windowManager!!.removeView(vFloatingView)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                            if (vFloatingView != null) {
                                if (vFloatingView!!.isAttachedToWindow) {
                                    windowManager!!.removeView(vFloatingView)
                                }
                            }
                        }
                        // Surfaces are released and nulled only when a previous floating view
                        // existed, so the inflate below creates fresh ones.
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
                    }
                    initObject = null
                    initObject = JSONObject()
                    updateCount = 0
                    // 3 inflates the landscape full-screen layout, 1 the portrait one
                    vFloatingView =
                        if(LANDSCAPE) inflateView(3) else inflateView(1);
                } catch (e: OutOfMemoryError) {
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }
    private fun setTheAdapter(flag: Boolean, position: Int) {
        // Does nothing outside fullscreen. Otherwise the adapter update is posted to the main
        // thread.
        if (!isFullscreen) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            updateTheAdapter(this)
        }
    }
}
