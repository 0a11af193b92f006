package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import java.util.Timer
import java.util.TimerTask
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MainActivity
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.CallHangUpReceiver
import com.torviro.troopmessenger.Service.MotionControlService
import com.torviro.troopmessenger.dataBase.UserDAO
import io.socket.client.Ack
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener, TouchLisiners {

    // Call state shared across service instances
    companion object {
        var CALLTYPE = 0
        var LANDSCAPE = false
        var codeAvailable = false
        var isBridgeCall = false
        var isFullScreen: Boolean = false
        var isJointlyCodeVisible = false
        var isMeCalling = false
        var isScreenShareVisible = false
        var isaudioEnabled = false
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var CALLID = ""
        var CALL_INITIATOR_ID: String = ""
        var MEETINGID = ""
        /**
         * Every holder of these list references sees later additions and removals, because the
         * lists are shared and mutable.
         */
        var participantList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()
        var waitingList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()
        var inviteOtherUsers = 1
        var wiatingRoom = 1
        var bridgeCallEntityId = ""

        /**
         * This stays null until an arrow is pressed.
         */
        private var rv_pos:Int?=null

        // Refreshes the call layout (shared code view, screen share, two user view or the stream list)
        // for the given user once their streams are connected.
        private fun updateTheStreams(userId: String,calltype: Int, service: CallService) {
            // Any exception below, including a failed !! or a failed cast of a stream entry, ends
            // the update where it happened and is only logged. Views changed before that point
            // keep their new state.
            try {
                var username = ""
                var videoUsersCount = 0


                // Counts connected participants (callStatus 1) that have audio or video added.
                // This count picks the layout below.
                for (i in 0 until participantList.size) {
                    if (participantList[i].callStatus == 1
                        && (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1))
                    {
                        videoUsersCount++
                    }
                }


                val size2 = participantList.size
                val index = 0

                var isScreenShareOn = 0

                for (element in 0 until size2) {
                    // Ids are compared as strings, so userId and WORKSPACEUSERID must match
                    // user_id.toString() exactly.
                    if (participantList[element].user_id.toString() == userId) {
                        // A participant with a null name throws here, and the outer catch drops
                        // the whole update.
                        username = participantList[element].name!!
                        participantList[element].callConnectionStatus = "connected"

                        // A user's own screen share never switches this layout to the viewing
                        // mode.
                        if (userId != WORKSPACEUSERID) {
                            // Checking for the screen share of the particular user id
                            if (participantList[element].screenShareActive == 1) {
                                isScreenShareOn = 1
                            }
                        }

                        // Only the first participant with this id is marked connected.
                        break
                    }
                }
                // Call type 2 only switches between the shared-code and screen share layouts; with
                // neither active it changes nothing. Every other type also manages the two-user
                // view and the renderer lists.
                when (calltype) {
                    2 -> {


                        if(isJointlyCodeVisible){
                            if(service.screenShareSurface!=null){
                                if(service.screenShareSurface?.visibility==View.VISIBLE){
                                    service.screenShareSurface?.visibility=View.GONE
                                }
                            }


                            if(videoUsersCount>0){
                                if(service.rvListOfSurfacesList!=null){
                                    if(service.rvListOfSurfacesList?.visibility!=View.VISIBLE){
                                        // setTheAdapter(false, 2) runs only when the list turns
                                        // visible. Later updates leave the existing adapter alone.
                                        service.setTheAdapter(false, 2)
                                        service.rvListOfSurfacesList?.visibility=View.VISIBLE
                                    }
                                }
                            }else{
                                if(service.rvListOfSurfacesList!=null){
                                    if(service.rvListOfSurfacesList?.visibility==View.VISIBLE){
                                        service.rvListOfSurfacesList?.visibility=View.GONE
                                    }
                                }
                            }

                            if(service.rlWithScreenShare!=null){
                                if(service.rlWithScreenShare?.visibility!=View.VISIBLE){
                                    service.rlWithScreenShare?.visibility=View.VISIBLE
                                }
                            }

                            if(service.jointCodeWebView!=null){
                                if(service.jointCodeWebView?.visibility!=View.VISIBLE){
                                    service.jointCodeWebView?.visibility=View.VISIBLE
                                    // The URL is loaded only when the WebView turns visible, so
                                    // repeated updates do not reload the shared code page.
                                    service.jointCodeWebView?.loadUrl(service.jointCodeUrl)
                                }
                            }
                        }


                        else if(isScreenShareOn==1 && MediaRoom.streamObject!!.has(userId)){
                            var userObj = MediaRoom.streamObject!!.optJSONObject(userId)
                            if(userObj!!.has("screen")){

                                if(videoUsersCount>0){
                                    if(service.rvListOfSurfacesList!=null){
                                        if(service.rvListOfSurfacesList?.visibility!=View.VISIBLE){
                                            // The adapter is set only when the list turns visible,
                                            // not on every update.
                                            service.setTheAdapter(false, 2)
                                            service.rvListOfSurfacesList?.visibility=View.VISIBLE
                                        }
                                    }
                                }else{
                                    if(service.rvListOfSurfacesList!=null){
                                        if(service.rvListOfSurfacesList?.visibility==View.VISIBLE){
                                            service.rvListOfSurfacesList?.visibility=View.GONE
                                        }
                                    }
                                }


                                if(service.screenShareSurface != null) {
                                    if (service.screenShareSurface?.visibility != View.VISIBLE) {
                                        service.screenShareSurface?.visibility=View.VISIBLE
                                    }
                                }

                                if(service.jointCodeWebView != null){
                                    if(service.jointCodeWebView?.visibility==View.VISIBLE){
                                        service.jointCodeWebView?.visibility=View.GONE
                                    }
                                }

                                if(MediaRoom.streamObject!!.has(userId)){
                                    userObj = MediaRoom.streamObject!!.optJSONObject(userId)!!
                                    if(service.screenShareSurface!=null &&userObj.has("screen")){
                                        // The "screen" entry must be a VideoTrack. Any other value
                                        // fails the cast and ends the update.
                                        val screenStream = userObj.opt("screen") as VideoTrack
                                        screenStream.setEnabled(true)
                                        screenStream.addSink(service.screenShareSurface)
                                    }
                                }

                                // index is always 0, so this scans the whole list again for the
                                // display name.
                                for (i in index until participantList.size) {
                                    if (participantList[i].user_id.toString() == userId) {
                                        // Example: for a participant named <name>, the label reads
                                        // the you_are_viewing string, a space, "<name>'s ", then
                                        // the screen string.
                                        service.screenShareUserName!!.text =
                                            MessengerApplication.getContext().getString(R.string.you_are_viewing) + " " + participantList[i].name + "'s "+ MessengerApplication.getContext().getString(R.string.screen)
                                        break
                                    }
                                }

                            }
                        }
                    }

                    else -> {

                        if(isJointlyCodeVisible){
                            if(service.rvListOfSurfacesList!=null){
                                if(service.rvListOfSurfacesList?.visibility!=View.VISIBLE){
                                    service.rvListOfSurfacesList?.visibility=View.VISIBLE
                                }
                            }
                            if(service.rlWithoutScreenShare!=null && service.rlWithoutScreenShare?.visibility==View.VISIBLE){
                                service.rlWithoutScreenShare?.visibility=View.GONE
                            }
                            if(service.rlWithScreenShare !=null && service.rlWithScreenShare?.visibility!=View.VISIBLE){
                                service.rlWithScreenShare?.visibility=View.VISIBLE
                            }
                            if(service.jointCodeWebView != null){
                                if(service.jointCodeWebView?.visibility!=View.VISIBLE){
                                    service.jointCodeWebView?.visibility=View.VISIBLE
                                    // Loaded only on the change to visible, so repeated updates do
                                    // not reload the page.
                                    service.jointCodeWebView?.loadUrl(service.jointCodeUrl)
                                }

                            }
                            if(service.screenShareSurface != null) {

                                if (service.screenShareSurface?.visibility == View.VISIBLE) {
                                    // The screen share surface is released and its last frame
                                    // cleared before hiding.
                                    service.screenShareSurface?.release()
                                    service.screenShareSurface?.clearImage()
                                    service.screenShareSurface?.visibility=View.GONE
                                }
                            }

                            // Two or fewer participants and a remote user. The rebuild then needs
                            // both local tracks; without either one, setTheAdapter(false, 10) is
                            // called instead. Nothing happens when the adapter is null.
                            if(participantList.size<=2 && userId != WORKSPACEUSERID){
                                if (MediaRoom.localVideoTrack != null && MediaRoom.localAudioTrack!=null) {
                                    if(service.adapter != null) {
                                        // Inside the shared-code branch this condition always
                                        // holds, so an existing row for userId is always updated
                                        // in place.
                                        if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                            if (service.usersList!=null && service.usersList!!.size >0) {
                                                // If userId already has a row, only that row is
                                                // refreshed. Its adapter renderer is detached from
                                                // the video track and released, its initObject entry
                                                // is dropped, and the row is rebound. The return
                                                // ends updateTheStreams, so the full rebuild below
                                                // runs only for users without a row.
                                                for(items in 0 until service.usersList!!.size){
                                                    if (service.usersList!![items].user_id.toString() == userId) {
                                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(userId) != null && MediaRoom.streamObject!!.has(userId)) {

                                                            val usrObj = MediaRoom.streamObject!!.optJSONObject(userId)
                                                            if (usrObj!!.has("video")) {
                                                                val stream =usrObj.opt("video") as VideoTrack
                                                                if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size>0 && service.adapterVideoRender!!.get(userId) != null) {
                                                                    stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                    service.adapterVideoRender!!.get(userId)!!.release()
                                                                }
                                                            }
                                                        }

                                                        if (service.initObject != null && service.initObject!!.has(userId)) {
                                                            service.initObject!!.remove(userId)
                                                        }

                                                        if (service.adapter != null) {
                                                            // Rebinds only this row, passing the participant as
                                                            // payload.
                                                            service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                        }
                                                        return
                                                    }
                                                }
                                            }
                                        }

                                        // Full rebuild: empty the row list and initObject, release
                                        // every renderer, then refill from participantList.
                                        if (service.usersList != null && service.usersList!!.size > 0) {
                                            service.usersList!!.clear()
                                        }
                                        service.initObject = JSONObject()
                                        try {
                                            // Renderers in videoRender are released, but their map
                                            // entries stay.
                                            if (service.videoRender != null&& service.videoRender!!.size>0) {
                                                for((key,_) in service.videoRender!!.entries){
                                                    if (service.videoRender!!.get(key) != null) {
                                                        service.videoRender!!.get(key)!!.release()
                                                    }
                                                }
                                            }

                                            // Each adapter renderer is detached from its user's
                                            // video track before release. A renderer whose user
                                            // has no "video" entry in streamObject is left
                                            // untouched. Failures here are logged and the rebuild
                                            // still continues.
                                            if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                                for((key,_) in service.adapterVideoRender!!.entries) {
                                                    if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                        val usrObj =
                                                            MediaRoom.streamObject!!.optJSONObject(key)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =
                                                                usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                    key
                                                                ) != null
                                                            ) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                                service.adapterVideoRender!!.get(key)!!
                                                                    .release()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                        // The adapter is notified of the emptied list first, then
                                        // again after the refill below.
                                        service.adapter!!.notifyDataSetChanged()
                                        val tempValue = participantList.size
                                        for (i in 0 until tempValue) {
                                            // Same filter as videoUsersCount, so the rebuilt list
                                            // holds exactly those users. Example: four
                                            // participants, one with callStatus 0 and one
                                            // connected with neither audio nor video added, gives
                                            // two rows. usersList must be non-null here; otherwise
                                            // the outer catch ends the update after the renderers
                                            // are already released.
                                            if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                                service.usersList!!.add(participantList[i])
                                            }
                                        }
                                        // updateCount restarts from 0 after each full rebuild.
                                        service.updateCount = 0
                                        service.adapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    service.setTheAdapter(false, 10)
                                }
                            }
                            else {
                                // More than two participants, or the update is for the local user.
                                // The list is refreshed without requiring local tracks.
                                if(service.adapter != null) {
                                    if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                        if (service.usersList!=null && service.usersList!!.size > 0) {
                                            for(items in 0 until service.usersList!!.size){
                                                if (service.usersList!![items].user_id.toString() == userId) {
                                                    if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(
                                                            userId)
                                                        != null && MediaRoom.streamObject!!.has(userId)) {
                                                        val usrObj =
                                                            MediaRoom.streamObject!!.optJSONObject(userId)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =
                                                                usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                    userId) != null) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                service.adapterVideoRender!!.get(userId)!!
                                                                    .release()
                                                            }
                                                        }
                                                    }
                                                    if (service.initObject != null && service.initObject!!.has(
                                                            userId)) {
                                                        service.initObject!!.remove(userId)
                                                    }
                                                    if (service.adapter != null) {
                                                        service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }
                                    if (service.usersList != null && service.usersList!!.size > 0 ) {
                                        service.usersList!!.clear()
                                    }
                                    service.initObject = JSONObject()
                                    try {
                                        if (service.videoRender != null&& service.videoRender!!.size>0) {
                                            for((key,_) in service.videoRender!!.entries){
                                                if (service.videoRender!!.get(key) != null) {
                                                    service.videoRender!!.get(key)!!.release()
                                                }
                                            }
                                        }

                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                            for((key,_) in service.adapterVideoRender!!.entries) {
                                                if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                    val usrObj =
                                                        MediaRoom.streamObject!!.optJSONObject(key)
                                                    if (usrObj!!.has("video")) {
                                                        val stream =
                                                            usrObj.opt("video") as VideoTrack
                                                        if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                key) != null) {
                                                            stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                            service.adapterVideoRender!!.get(key)!!
                                                                .release()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                    service.adapter!!.notifyDataSetChanged()
                                    val tempValue = participantList.size
                                    for (i in 0 until tempValue) {
                                        if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                            service.usersList!!.add(participantList[i])
                                        }}
                                    service.updateCount = 0
                                    service.adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                        else if(isScreenShareVisible){
                            if(service.jointCodeWebView != null){
                                if(service.jointCodeWebView?.visibility==View.VISIBLE){
                                    service.jointCodeWebView?.visibility=View.GONE
                                }
                            }
                            if(service.screenShareSurface != null) {
                                if (service.screenShareSurface?.visibility != View.VISIBLE) {
                                    service.screenShareSurface?.visibility=View.VISIBLE
                                }
                            }
                            if(service.rvListOfSurfacesList!=null){
                                if(service.rvListOfSurfacesList?.visibility!=View.VISIBLE){
                                    service.rvListOfSurfacesList?.visibility=View.VISIBLE
                                }
                            }
                            if(service.rlWithoutScreenShare!=null && service.rlWithoutScreenShare?.visibility==View.VISIBLE){
                                service.rlWithoutScreenShare?.visibility=View.GONE
                            }
                            if(service.rlWithScreenShare !=null && service.rlWithScreenShare?.visibility!=View.VISIBLE){
                                service.rlWithScreenShare?.visibility=View.VISIBLE
                            }

                            if(participantList.size<=2 && userId != WORKSPACEUSERID){
                                if (MediaRoom.localVideoTrack != null && MediaRoom.localAudioTrack!=null) {
                                    if(service.adapter != null) {
                                        // Inside the screen share branch this condition always
                                        // holds, so an existing row for userId is always updated
                                        // in place.
                                        if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                            if (service.usersList!=null && service.usersList!!.size >0) {
                                                for(items in 0 until service.usersList!!.size){
                                                    if (service.usersList!![items].user_id.toString() == userId) {
                                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(userId) != null && MediaRoom.streamObject!!.has(userId)) {

                                                            val usrObj = MediaRoom.streamObject!!.optJSONObject(userId)
                                                            if (usrObj!!.has("video")) {
                                                                val stream =usrObj.opt("video") as VideoTrack
                                                                if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size>0 && service.adapterVideoRender!!.get(userId) != null) {
                                                                    stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                    service.adapterVideoRender!!.get(userId)!!.release()
                                                                }
                                                            }
                                                        }

                                                        if (service.initObject != null && service.initObject!!.has(userId)) {
                                                            service.initObject!!.remove(userId)
                                                        }

                                                        if (service.adapter != null) {
                                                            service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                        }
                                                        return
                                                    }
                                                }
                                            }
                                        }

                                        if (service.usersList != null && service.usersList!!.size > 0) {
                                            service.usersList!!.clear()
                                        }
                                        service.initObject = JSONObject()
                                        try {
                                            if (service.videoRender != null&& service.videoRender!!.size>0) {
                                                for((key,_) in service.videoRender!!.entries){
                                                    if (service.videoRender!!.get(key) != null) {
                                                        service.videoRender!!.get(key)!!.release()
                                                    }
                                                }
                                            }

                                            if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                                for((key,_) in service.adapterVideoRender!!.entries) {
                                                    if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                        val usrObj =
                                                            MediaRoom.streamObject!!.optJSONObject(key)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =
                                                                usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                    key
                                                                ) != null
                                                            ) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                                service.adapterVideoRender!!.get(key)!!
                                                                    .release()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                        service.adapter!!.notifyDataSetChanged()
                                        val tempValue = participantList.size
                                        for (i in 0 until tempValue) {
                                            if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                                service.usersList!!.add(participantList[i])
                                            }
                                        }
                                        service.updateCount = 0
                                        service.adapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    service.setTheAdapter(false, 3)
                                }
                            }
                            else {
                                // More than two participants, or the update is for the local user.
                                // The list is refreshed without requiring local tracks.
                                if(service.adapter != null) {
                                    if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                        if (service.usersList!=null && service.usersList!!.size > 0) {
                                            for(items in 0 until service.usersList!!.size){
                                                if (service.usersList!![items].user_id.toString() == userId) {
                                                    if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(
                                                            userId)
                                                        != null && MediaRoom.streamObject!!.has(userId)) {
                                                        val usrObj =
                                                            MediaRoom.streamObject!!.optJSONObject(userId)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =
                                                                usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                    userId) != null) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                service.adapterVideoRender!!.get(userId)!!
                                                                    .release()
                                                            }
                                                        }
                                                    }
                                                    if (service.initObject != null && service.initObject!!.has(
                                                            userId)) {
                                                        service.initObject!!.remove(userId)
                                                    }
                                                    if (service.adapter != null) {
                                                        service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }
                                    if (service.usersList != null && service.usersList!!.size > 0 ) {
                                        service.usersList!!.clear()
                                    }
                                    service.initObject = JSONObject()
                                    try {
                                        if (service.videoRender != null&& service.videoRender!!.size>0) {
                                            for((key,_) in service.videoRender!!.entries){
                                                if (service.videoRender!!.get(key) != null) {
                                                    service.videoRender!!.get(key)!!.release()
                                                }
                                            }
                                        }

                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                            for((key,_) in service.adapterVideoRender!!.entries) {
                                                if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                    val usrObj =
                                                        MediaRoom.streamObject!!.optJSONObject(key)
                                                    if (usrObj!!.has("video")) {
                                                        val stream =
                                                            usrObj.opt("video") as VideoTrack
                                                        if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                key) != null) {
                                                            stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                            service.adapterVideoRender!!.get(key)!!
                                                                .release()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                    service.adapter!!.notifyDataSetChanged()
                                    val tempValue = participantList.size
                                    for (i in 0 until tempValue) {
                                        if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                            service.usersList!!.add(participantList[i])
                                        }}
                                    service.updateCount = 0
                                    service.adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                        else {
                            if(service.jointCodeWebView != null){
                                if(service.jointCodeWebView?.visibility==View.VISIBLE){
                                    service.jointCodeWebView?.visibility=View.GONE
                                }
                            }
                            // Hidden without release here, unlike the shared-code branch.
                            if(service.screenShareSurface != null) {
                                if (service.screenShareSurface?.visibility == View.VISIBLE) {
                                    service.screenShareSurface?.visibility=View.GONE
                                }
                            }
                            // rvListOfSurfacesList must be set here; a null ends the update at
                            // this point.
                            if(service.rvListOfSurfacesList!!.visibility==View.VISIBLE){
                                service.rvListOfSurfacesList!!.visibility=View.GONE
                            }
                            // Without sharing, the layout switches back to rlWithoutScreenShare.
                            if(service.rlWithoutScreenShare!=null && service.rlWithoutScreenShare?.visibility!=View.VISIBLE){
                                service.rlWithoutScreenShare?.visibility=View.VISIBLE
                            }
                            if(service.rlWithScreenShare !=null && service.rlWithScreenShare?.visibility==View.VISIBLE){
                                service.rlWithScreenShare?.visibility=View.GONE
                            }

                            // More than two users are shown in the list, otherwise in the two user view
                            if(videoUsersCount>2){
                                // Leaving the two-user view releases both of its renderers before
                                // the grid takes over.
                                if(service.twoUserView!=null && service.twoUserView?.visibility==View.VISIBLE){
                                    service.twoUserView?.visibility=View.GONE
                                    service.selfUserSurface!!.release()
                                    service.remoteUserSurface!!.release()
                                    service.selfUserSurface!!.visibility = View.GONE
                                    service.rlSelfView!!.visibility = View.GONE
                                    service.remoteUserSurface!!.visibility = View.GONE
                                }
                                if(service.rvListOfSurfaces!=null && service.rvListOfSurfaces?.visibility!=View.VISIBLE){
                                    service.rvListOfSurfaces?.visibility=View.VISIBLE
                                }
                            } else {
                                // twoUserView and rvListOfSurfaces must be non-null when there are
                                // up to two users.
                                service.twoUserView!!.visibility = View.VISIBLE
                                service.rvListOfSurfaces!!.visibility = View.GONE
                            }

                            // Only reached with videoUsersCount at most 2. The block above hides
                            // twoUserView whenever more than two users are connected and shows it
                            // otherwise.
                            if(service.twoUserView!=null && service.twoUserView?.visibility==View.VISIBLE){
                                if(videoUsersCount>2){
                                    if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                        if (service.usersList!=null && service.usersList!!.size >0) {
                                            for(items in 0 until service.usersList!!.size){
                                                if (service.usersList!![items].user_id.toString() == userId) {
                                                    if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(userId) != null && MediaRoom.streamObject!!.has(userId)) {

                                                        val usrObj = MediaRoom.streamObject!!.optJSONObject(userId)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size>0 && service.adapterVideoRender!!.get(userId) != null) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                service.adapterVideoRender!!.get(userId)!!.release()
                                                            }
                                                        }
                                                    }

                                                    if (service.initObject != null && service.initObject!!.has(userId)) {
                                                        service.initObject!!.remove(userId)
                                                    }

                                                    if (service.adapter != null) {
                                                        service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }

                                    if(service.adapter != null) {
                                        if (service.usersList != null && service.usersList!!.size > 0) {
                                            service.usersList!!.clear()
                                        }
                                        service.initObject = JSONObject()
                                        try {
                                            if (service.videoRender != null&& service.videoRender!!.size>0) {
                                                for((key,_) in service.videoRender!!.entries){
                                                    if (service.videoRender!!.get(key) != null) {
                                                        service.videoRender!!.get(key)!!.release()
                                                    }
                                                }
                                            }

                                            if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                                for((key,_) in service.adapterVideoRender!!.entries) {
                                                    if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                        val usrObj =
                                                            MediaRoom.streamObject!!.optJSONObject(key)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =
                                                                usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                    key
                                                                ) != null
                                                            ) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                                service.adapterVideoRender!!.get(key)!!
                                                                    .release()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }

                                        service.adapter!!.notifyDataSetChanged()
                                        val tempValue = participantList.size
                                        for (i in 0 until tempValue) {
                                            if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                                service.usersList!!.add(participantList[i])
                                            }
                                        }
                                        service.updateCount = 0
                                        service.adapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    // Wires the user's tracks straight into the two-user view.
                                    // Only the first participant with this id is handled, and the
                                    // method returns afterwards even when streamObject has no
                                    // entry for it.
                                    for (i in 0 until participantList.size) {
                                        if (participantList[i].user_id.toString() == userId) {
                                            if (MediaRoom.streamObject!!.has(userId)) {
                                                val usrObj = MediaRoom.streamObject!!.optJSONObject(userId)
                                                if (usrObj!!.has("audio")) {
                                                    val stream = usrObj.opt("audio") as AudioTrack
                                                    // Audio plays only while isAudioMuted is 0; any
                                                    // other value mutes the track.
                                                    if (participantList[i].isAudioMuted == 0) {
                                                        stream.setEnabled(true)
                                                    } else {
                                                        stream.setEnabled(false)
                                                    }
                                                }


                                                if (usrObj.has("video")) {
                                                    // A user whose videoAdded is not 1 gets no renderer
                                                    // change, even when a video track is present.
                                                    if (participantList[i].videoAdded == 1) {
                                                        val stream = usrObj.opt("video") as VideoTrack
                                                        // Created on first use. Maps each user id to the
                                                        // surface drawing its track, so the rebuild paths
                                                        // can release it.
                                                        if (service.videoRender == null) {
                                                            service.videoRender = HashMap<String, SurfaceViewRenderer>()
                                                        }

                                                        // videoUsersCount includes the local user when it is
                                                        // listed and connected with media. With a count of
                                                        // 1, the single stream fills remoteUserSurface and
                                                        // the self tile is emptied. With 2, the local user
                                                        // goes to the self tile and the other user to the
                                                        // remote surface.
                                                        if (videoUsersCount < 2) {
                                                            if (MediaRoom.localVideoTrack != null) {
                                                                // The local preview is taken off the self tile while
                                                                // the single stream fills the remote surface.
                                                                MediaRoom.localVideoTrack!!.removeSink(service.selfUserSurface)
                                                                service.rlSelfView!!.visibility = View.GONE
                                                                service.remoteName!!.setText(MessengerApplication.getContext().getString(R.string.Myself))

                                                                service.remoteName!!.visibility = View.GONE
                                                                stream.addSink(service.remoteUserSurface)
                                                                // With video muted, the loader placeholder replaces
                                                                // the surface.
                                                                service.remoteUserSurface!!.visibility =if (participantList[i].isVideoMuted == 1){ View.GONE} else {View.VISIBLE}
                                                                service.rlRemoteImageLoader!!.visibility = if (participantList[i].isVideoMuted == 1){ View.VISIBLE } else {View.GONE}

                                                                service.videoRender!![userId] = service.remoteUserSurface!!
                                                            } else if (usrObj.has("video")) {

                                                                stream.removeSink(service.remoteUserSurface)
                                                                service.rlSelfView!!.visibility = View.GONE
                                                                service.selfUserSurface!!.visibility = View.GONE

                                                                service.remoteName!!.text = username

                                                                service.remoteName!!.visibility = View.GONE
                                                                stream.addSink(service.remoteUserSurface)
                                                                service.remoteUserSurface!!.visibility =
                                                                    if (participantList[i].isVideoMuted == 1){
                                                                        View.GONE
                                                                    } else{
                                                                        View.VISIBLE
                                                                    }

                                                                service.rlRemoteImageLoader!!.visibility =
                                                                    if (participantList[i].isVideoMuted == 1) {View.VISIBLE} else {View.GONE }
                                                                service.videoRender!![userId] = service.remoteUserSurface!!
                                                            }
                                                        } else {
                                                            // The local user is drawn from
                                                            // MediaRoom.localVideoTrack, not from the track
                                                            // stored under its id in streamObject.
                                                            if(participantList[i].user_id.toString()==WORKSPACEUSERID){
                                                                // If its myself we are using the device camera surface renderer
                                                                service.selfName!!.text =MessengerApplication.getContext().getString(R.string.Myself)
                                                                service.selfName!!.visibility = View.GONE
                                                                service.rlSelfView!!.visibility = View.VISIBLE
                                                                service.rlSelfImageLoader!!.visibility = if (participantList[i].isVideoMuted == 1){ View.VISIBLE} else { View.GONE}
                                                                // Without a local track or a self surface, the self
                                                                // tile shows only its loader state and nothing is
                                                                // recorded in videoRender.
                                                                if (MediaRoom.localVideoTrack != null && service.selfUserSurface!=null) {
                                                                    MediaRoom.localVideoTrack!!.addSink(service.selfUserSurface)
                                                                    service.selfUserSurface!!.visibility = if (participantList[i].isVideoMuted == 1){ View.GONE }else{View.VISIBLE}
                                                                    service.videoRender!![userId] = service.selfUserSurface!!
                                                                }}
                                                            else{
                                                                 service.remoteName!!.text = username
                                                                    // The remote surface is shown regardless of
                                                                    // isVideoMuted, and the connecting text is hidden
                                                                    // once a remote track is attached.
                                                                    if (service.remoteUserSurface != null) {
                                                                        service.remoteUserSurface!!.visibility = View.VISIBLE
                                                                        stream.addSink(service.remoteUserSurface)
                                                                        service.rlRemoteImageLoader!!.visibility = View.GONE
                                                                        service.tvConnectingText!!.visibility = View.GONE
                                                                        service.videoRender!![userId] = service.remoteUserSurface!!
                                                                    }

                                                            }
                                                        }
                                                    }
                                                }
                                                // Images are loaded for any user present in
                                                // streamObject, with or without video.
                                                service.loadImages(userId)
                                            }
                                            return
                                        }
                                    }
                                }
                            }
                            else {
                                // Grid case. twoUserView is not visible here, which the block
                                // above only leaves so when more than two users are connected.
                                if(service.adapter != null) {
                                    if (isScreenShareVisible || isJointlyCodeVisible || videoUsersCount > 2) {
                                        if (service.usersList!=null && service.usersList!!.size >0) {
                                            for(items in 0 until service.usersList!!.size){
                                                if (service.usersList!![items].user_id.toString() == userId) {
                                                    if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(userId) != null && MediaRoom.streamObject!!.has(userId)) {

                                                        val usrObj = MediaRoom.streamObject!!.optJSONObject(userId)
                                                        if (usrObj!!.has("video")) {
                                                            val stream =usrObj.opt("video") as VideoTrack
                                                            if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size>0 && service.adapterVideoRender!!.get(userId) != null) {
                                                                stream.removeSink(service.adapterVideoRender!!.get(userId)!!)
                                                                service.adapterVideoRender!!.get(userId)!!.release()
                                                            }
                                                        }
                                                    }

                                                    if (service.initObject != null && service.initObject!!.has(userId)) {
                                                        service.initObject!!.remove(userId)
                                                    }

                                                    if (service.adapter != null) {
                                                        service.adapter!!.notifyItemChanged(items, service.usersList!!.get(items))
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }

                                    if (service.usersList != null && service.usersList!!.size > 0) {
                                        service.usersList!!.clear()
                                    }
                                    service.initObject = JSONObject()
                                    try {
                                        if (service.videoRender != null&& service.videoRender!!.size>0) {
                                            for((key,_) in service.videoRender!!.entries){
                                                if (service.videoRender!!.get(key) != null) {
                                                    service.videoRender!!.get(key)!!.release()
                                                }
                                            }
                                        }

                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.size>0) {
                                            for((key,_) in service.adapterVideoRender!!.entries) {
                                                if (service.adapterVideoRender!!.get(key) != null && MediaRoom.streamObject!!.has(key)) {
                                                    val usrObj =
                                                        MediaRoom.streamObject!!.optJSONObject(key)
                                                    if (usrObj!!.has("video")) {
                                                        val stream =
                                                            usrObj.opt("video") as VideoTrack
                                                        if (service.adapterVideoRender!=null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                                key
                                                            ) != null
                                                        ) {
                                                            stream.removeSink(service.adapterVideoRender!!.get(key)!!)
                                                            service.adapterVideoRender!!.get(key)!!
                                                                .release()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }

                                    service.adapter!!.notifyDataSetChanged()
                                    val tempValue = participantList.size
                                    for (i in 0 until tempValue) {
                                        if (participantList[i].callStatus == 1 && (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1)) {
                                            service.usersList!!.add(participantList[i])
                                        }
                                    }
                                    service.updateCount = 0
                                    service.adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }

            }
            catch (e : Exception){
                Helper.printExceptions(e)
            }
        }

        // Handles the participants payload of a call signal
        private fun socketSignalCallingListener(instance: CallService, args: Array<Any?>) {
            // args[0] must be a JSONObject, or the cast throws.
            val data = args[0] as JSONObject
            if (data.optBoolean("success")) {
                // A successful signal must carry "participants". It is an object keyed by user id,
                // and a missing one throws on the next line.
                val participants = data.optJSONObject("participants")
                if (participants.has(WORKSPACEUSERID)) {
                    val currentparticipant = participants.optJSONObject(WORKSPACEUSERID)
                    if (currentparticipant.optInt("jointly_code_active") == 1) {
                        isJointlyCodeVisible = true
                        if (Helper.isAdded()) {
                            RtcActivity.getInstance().stopScreeShare(2)
                            if (instance.isFullscreen) {
                                // Posted to the main looper, as a socket listener runs on a thread
                                // without one.
                                Handler(Looper.getMainLooper()).post(CallServiceSocketBgRunnable2(instance))
                            }
                        }
                    }
                    // Each update runs on its own thread, so there is no ordering between them or
                    // with the code below.
                    val thread1 = Thread(Runnable { instance.updateTheParticipant(WORKSPACEUSERID, participants.optJSONObject(WORKSPACEUSERID)) })
                    thread1.start()
                }
                val keys = participants.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Keys are trimmed before comparing, so the signed-in user's own entry is
                    // skipped here because it was handled above.
                    if (WORKSPACEUSERID.trim { it <= ' ' } != key.trim { it <= ' ' }) {
                        val participant = participants.optJSONObject(key)
                        val thread = Thread(Runnable { instance.updateTheParticipant(key, participant) })
                        thread.start()
                        // Only participants with status 1 can set the jointly-code or screen-share
                        // flags.
                        if (participant.optInt("status") == 1) {
                            if (participant.optInt("jointly_code_active") == 1) {
                                isJointlyCodeVisible = true
                                if (Helper.isAdded()) {
                                    RtcActivity.getInstance().stopScreeShare(3)
                                    if (instance.isFullscreen) {
                                        Handler(Looper.getMainLooper()).post(CallServiceSocketBgRunnable2(instance))
                                    }
                                }
                            }
                            if (participant.optInt("screen_share_active") == 1) {
                                // This compares the payload's user_id rather than the key, so the
                                // user's own screen share never sets the flag.
                                if (participant.optString("user_id") != WORKSPACEUSERID) {
                                    isScreenShareVisible = true
                                }
                            }
                        }
                    }
                }
                // This method only ever sets the flag and never clears it, so a true left from an
                // earlier signal still counts here.
                if (isScreenShareVisible) {
                    if (participantList != null && participantList!!.size > 0) {
                        var participantCall = false
                        for (i in participantList!!.indices) {
                            // The adapter refresh needs at least one participant with status 1 who
                            // has audio or video added.
                            if (participantList!![i].callStatus.toInt() == 1) {
                                if (participantList!![i].videoAdded.toInt() == 1 || participantList!![i].audioAdded.toInt() == 1) {
                                    participantCall = true
                                    break
                                }
                            }
                        }
                        if (participantCall) {
                            // setTheAdapter touches views, so it is posted to the main thread.
                            Handler(Looper.getMainLooper()).post { instance.setTheAdapter(false, 1) }
                        }
                    }
                }
            }
        }
    }

    private var isCalled: Boolean = false

    /**
     * Kotlin requires these vals to be assigned exactly once during construction, in an init block
     * or constructor, and never changed afterwards.
     */
    val CHANNEL_ID = "com.torviro.troopmessenger"
    val CHANNEL_NAME = "TM call"



    private var isSpeakerButtonClicked = false
    private var intializeCount = 0

    private var switchCam = 0

    private var xDelta = 0
    private var yDelta = 0

    private var mProximityLock: PowerManager.WakeLock? = null
    private var mWakeupLock: PowerManager.WakeLock? = null
    private var mPowerManager: PowerManager? = null
    private var windowManager: WindowManager? = null
    private var context: Context? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var manager: FlexboxLayoutManager
    private var device_width = 0
    private var device_height = 0
    private var viewHeight = 0
    private var small_video_window_height = 0
    private var vFloatingView: View? = null
    private var vView: View? = null
    private var ivSpeaker: ImageView? = null
    private var ivAudioMute: ImageView? = null
    private var ivVideoMute: ImageView? = null
    private var ivEndCall: ImageView? = null
    private var ivCamSwith: ImageView? = null
    private var ivMinimizing: ImageView? = null
    private var remoteShortName: TextView? = null
    var tvCallTime: TextView? = null
    private var remoteName: TextView? = null
    private var frameview: FrameLayout? = null

    private var llCallOptions: RelativeLayout? = null

    private var tvScreenShareConnect: TextView? = null

    private var internet_view: TextView? = null
    /**
     * A cancelled Timer cannot be reused, so each restart needs a new Timer.
     */
    private var connect_timer: Timer? = null

    private var initiate = false
    private var reconnected_time_count = 0
    private var count_of_call_disconnect = 0
    var waitformore = false
    private var is_emitted = false
    private var isAlreadyRegistered = false
    private var endStatus: Boolean = false
    /**
     * This per-instance flag is separate from the shared isaudioEnabled in the companion object.
     */
    private var isAudioEnabled: Boolean = false
    /** 115 (the phone rang) muted the call; 117 (that phone call ended or was missed) unmutes it, minimised or not. */
    private var mutedForPhoneCall = false
    private var mLastClickTimeTap: Long = 0
    private var mLastClickTimes: Long = 0
    private var mLastClickTimesss: Long = 0
    private var mLastClickTimecallview: Long = 0
    /**
     * This per-instance flag is separate from the shared isFullScreen in the companion object,
     * which differs only in letter case, so setting one leaves the other unchanged.
     */
    private var isFullscreen: Boolean = false
    private var callTexting = ""
    var count: Int = 0


    private var rlRemoteImageLoader: RelativeLayout? = null
    private var rlSelfImageLoader: RelativeLayout? = null
    private var remoteProfilePic: ImageView? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var selfProfilePic: ImageView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var screenShareUserName: TextView? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var selfName: TextView? = null
    private var selfShortName: TextView? = null
    private var twoUserView: RelativeLayout? = null
    private var rlWithoutScreenShare: RelativeLayout? = null
    private var rlWithScreenShare: RelativeLayout? = null

    private var tvConnectingText: TextView? = null

    private var rvListOfSurfacesList: RecyclerView? = null


    private var parentLayout: LinearLayout? = null
    private var marco: LinearLayout? = null
    private var jointCodeWebView: WebView? = null
    private var jointCodeUrl = ""


    private var actionBar: RelativeLayout? = null
    private var actionBack: ImageButton? = null
    private var actionLable: TextView? = null


    private var isHost = false


    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
    private var videoRender: HashMap<String, SurfaceViewRenderer> = HashMap()

    private var usersList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()

    /* Adapter for surfaceViews */
    private var adapter: MyStreamAdapter? = null

    private var joinClick = false

    /* participants count view*/
    private var rlDownArrow: RelativeLayout? = null
    private var rlUpArrow: RelativeLayout? = null
    private var rlUpandDownArrow: RelativeLayout? = null
    private var ivExpandView: ImageView? = null
    private var ivCollapseView: ImageView? = null
    private var closeclick_count = 0

    private var ivUpArrow: ImageView? = null
    private var ivDownArrow: ImageView? = null
    private var tvShowVideoCondition: TextView? = null
    private var rlSelfView: RelativeLayout? = null
    private var rlParticipants: RelativeLayout? = null

    private var updateCount = 0
    private var rlZoomView: ZoomableRelativeLayout? = null
    private var ivParticipant: ImageView? = null
    private var rlScreenshare: RelativeLayout? = null
    private var rvListOfSurfaces: RecyclerView? = null
    private var mLastClickTime: Long = 0
    private var click_count = 0

    private var initObject: JSONObject? = JSONObject()
    private var participentsObject = JSONObject()
    private var addPermission = false

    private var joinCodeUserId = ""
    private var isReceiverIsOrangeMember = false
    private var callendDialog: Dialog? = null;

    private var stopDialog: Dialog? = null
    private var videoRequestdialog: Dialog? = null
    private var audioRequestdialog: Dialog? = null

    private var isVideoAdded = false
    private var isVideoAddeds = false

    private var audioManager: AudioManager? = null

    private var _Request_Trip_Timer: Timer? = null

    private var isAudioAdded = false


    private var planType = 0

    private var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any scroll, in either direction, resets updateCount to 0. The up and down callbacks
            // add nothing.
            updateCount = 0
        }

        override fun onScrollDown() {
        }

        override fun onScrollUp() {
        }
    }

    private var isVideoEnabled = false
    private var isVideoEnableds = false


    private var userpic = ""
    private var username = ""

    /**
     * Timer tasks run on the Timer's own background thread. A cancelled Timer cannot schedule
     * again, so it must be replaced with a new instance.
     */
    var timer: Timer? = null
    /**
     * Messages posted here run on the main thread whatever thread posts them, so work started from
     * a Timer thread has to come through this handler before touching views.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message arguments are cast without checks. A msg.obj of the wrong type throws
            // ClassCastException here, and so does a null obj in the cases that don't test for
            // null.
            when (msg.what) {
                3 -> {
                    if (MessengerApplication.callSocket != null) {
                        // The call socket is reconnected only when it exists and has dropped. The
                        // connected timer is then restarted with 0, while the periodic tick (7)
                        // passes 1.
                        if (!MessengerApplication.callSocket!!.connected()) {
                            MessengerApplication.callSocket!!.connect()
                        }
                    }
                    setTheConntedTimer(0)
                }
                7 -> {
                    setTheConntedTimer(1)
                }
                // Unlike the cases below, 6 leaves the Helper in-call state untouched before
                // disconnecting.
                6 -> disconnect(false, 5)
                5 -> {
                    // The shared in-call flag, user id and workspace id are cleared before
                    // disconnect runs, so whatever disconnect triggers already sees no active
                    // call.
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(true, 4)
                }
                15 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(true, 3)
                }
                1 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(false, 1)
                }

                128 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(false, 6)
                }
                126 -> {
                    val obj: JSONObject = msg.obj as JSONObject
                    // The call ends only when both workspace_id and share_user_id match this
                    // session. A message meant for another workspace or user is ignored.
                    if (obj.optString("workspace_id") == WORKSPACEID && obj.optString(
                            "share_user_id"
                        ) == WORKSPACEUSERID
                    ) {
                        Helper.setInCall(false)
                        Helper.setCallUserID("")
                        Helper.callUserWorkspaceID = ""
                        disconnect(false, 2)
                    }
                }
                112 -> {
                    showToast(this@CallService, MessengerApplication.context.getString(R.string.Check_network_connection))
                }
                113 -> {
                    updateUsersCnnectionStatus()
                }
                10 -> {
                    // Both participant lists get message 10 before joinVideoCall runs, and only
                    // when they are registered.
                    if (HandlerHolder.callpartcipantlist != null) {
                        HandlerHolder.callpartcipantlist.obtainMessage(10).sendToTarget()
                    }
                    if (HandlerHolder.callpartcipantAddlist != null) {
                        HandlerHolder.callpartcipantAddlist.obtainMessage(10).sendToTarget()
                    }
                    joinVideoCall()
                }
                1204 -> {
                    // A peer connection and stream are created only when there is no local audio
                    // track yet and the mediasoup device is loaded. A repeated 1204 does nothing
                    // once audio exists.
                    if (MediaRoom.getInstance().getLocalAudioTrack() == null) {
                        if (MediaRoom.getInstance().mMediasoupDevice != null && MediaRoom.getInstance().mMediasoupDevice.isLoaded) {
                            MediaRoom.getInstance().peerConnectionAndStream(false)
                        }
                    }
                }
                115 -> {
                    mutedForPhoneCall = isFullscreen && MediaRoom.localAudioTrack?.enabled() == true
                    audioEnableOrDisable(1)
                    // Minimizing happens only from fullscreen. The viewer activity gets message 1
                    // and click_count goes up before minimize runs.
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                101 -> if (isFullscreen) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                    }
                    click_count++
                    minimize()
                }

                116 -> if (isFullscreen) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                    }
                    click_count++
                    minimize()
                }
                117 -> {
                    audioEnableOrDisable(2)
                    mutedForPhoneCall = false
                }
                100 -> {
                    setAudioManager(false, true)
                }
                99 -> {
                    setAudioManager(false, false)
                }
                1612126 -> {
                    setAudioManager(true, true)
                }
                1612127 -> {
                    setAudioManager(true, false)
                }
                119 -> {
                    val userId = msg.obj as String
                    // The permission check runs only when the String in msg.obj equals
                    // WORKSPACEID.
                    if (userId == WORKSPACEID) {
                        checkThePermissions("")
                    }
                }
                118 -> {
                    audioEnableOrDisable(2)
                }
                125 -> {
                    // A null payload is skipped. The second argument is 0 for 125 and 1 for 122.
                    if (msg.obj != null) {
                        val mutedObject: JSONObject = msg.obj as JSONObject
                        visibleInvisibleMutedIcons(mutedObject, 0)
                    }
                }
                122 -> {
                    if (msg.obj != null) {
                        val mutedObject: JSONObject = msg.obj as JSONObject
                        visibleInvisibleMutedIcons(mutedObject, 1)
                    }
                }
                124 -> {
                    click_count++
                    maximize()
                }
                132 -> {
                    // Both locks must already exist, or !! throws. 132 and 133 swap which lock is
                    // held.
                    mWakeupLock!!.acquire()
                    mProximityLock!!.release()
                }
                133 -> {
                    mProximityLock!!.acquire()
                    mWakeupLock!!.release()
                }
                134 -> {
                    // Each lock is released only if it was created. The sensor service, when
                    // registered, gets message 1 afterwards.
                    if (mWakeupLock != null) {
                        mWakeupLock!!.release()
                    }
                    if (mProximityLock != null) {
                        mProximityLock!!.release()
                    }
                    if (HandlerHolder.sensorService != null) {
                        HandlerHolder.sensorService.obtainMessage(1).sendToTarget()
                    }
                }
                147 -> {
                    if (msg.obj != null) {
                        val hostMuteObject: JSONObject = msg.obj as JSONObject
                        hostMuteAudioOrVideo(hostMuteObject, 1)
                    }
                }
                146 -> {
                    if (msg.obj != null) {
                        val hostMuteObject: JSONObject = msg.obj as JSONObject
                        hostMuteAudioOrVideo(hostMuteObject, 0)
                    }
                }
                137 -> {
                    val participantObject: JSONObject = msg.obj as JSONObject
                    addNewParticipantAndUpdateTheView(participantObject)
                }
                148 -> {
                    val removeUserObject: JSONObject = msg.obj as JSONObject
                    removeTheUser(removeUserObject, false)
                }
                139 -> {
                    val removeUserObject: JSONObject = msg.obj as JSONObject
                    removeTheUser(removeUserObject, true)
                }
                138 -> {
                    removeTheScrennShareView()
                }
                143 -> {
                    val userCallStatusObject: JSONObject = msg.obj as JSONObject
                    updateTheUserCallStatus(userCallStatusObject)
                }
                144 -> {
                    val joinObject: JSONObject = msg.obj as JSONObject
                    // Type 2 opens the video request, and any other type opens the audio request.
                    // While the matching dialog is showing, a new request is dropped, because
                    // return leaves handleMessage.
                    if (joinObject.optInt("type") == 2) {
                        if (videoRequestdialog != null && videoRequestdialog!!.isShowing()) {
                            return
                        }
                        openVideoRequest(joinObject)
                    } else {
                        if (audioRequestdialog != null && audioRequestdialog!!.isShowing()) {
                            return
                        }
                        openAudioRequest(joinObject)
                    }
                }
                145 -> {
                    val hostObject: JSONObject = msg.obj as JSONObject
                    updateTheHost(hostObject)
                }
                136 -> {
                    val callTypeObject: JSONObject = msg.obj as JSONObject
                    updateTheCallTypeAndStream(callTypeObject)
                }
                135 -> {
                    val videoStatusObject: JSONObject = msg.obj as JSONObject
                    updateTheUserVideoStatus(videoStatusObject)
                }
                140 -> {
                    val joinCallObject: JSONObject = msg.obj as JSONObject
                    updateTheJoinCall(joinCallObject)
                }
                141 -> {
                    val joinCallUserObject: JSONObject = msg.obj as JSONObject
                    updateTheJoinCallUser(joinCallUserObject)
                }
                150 -> {
                    removeTheJointlyCode()
                }
                161 -> {
                    val callStatusObject: JSONObject = msg.obj as JSONObject
                    // A stream_type of "screenType" maps to 2, and any other value, including a
                    // missing one, maps to 1.
                    if (callStatusObject.optString("stream_type") == "screenType") {
                        gotRemoteStream(2, callStatusObject.optString("user_id"))
                    } else {
                        gotRemoteStream(1, callStatusObject.optString("user_id"))
                    }
                }
                162 -> {
                    val connectionObject: JSONObject = msg.obj as JSONObject
                    val userId = connectionObject.optString("user_id")
                    // Connection changes are forwarded only for users already keyed in
                    // MediaRoom.streamObject, which must be non-null here.
                    if (MediaRoom.streamObject!!.has(userId)) {
                        connectionChanges(
                            connectionObject.optInt("streamType"),
                            connectionObject.optString("connection"),
                            userId
                        )
                    }
                }
                159 -> {
                    // Both the service flag and Helper.isFullScreen() must be true before
                    // minimizing.
                    if (isFullscreen && Helper.isFullScreen()) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                160 -> {
                    if (isFullscreen && Helper.isFullScreen()) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                1612125 -> {
                    // In fullscreen the end-call button's listener is called directly. Otherwise
                    // the caller view gets message 15, and HandlerHolder.callerView must be
                    // non-null.
                    if (isFullscreen) {
                        ivEndCall!!.callOnClick()
                    } else {
                        HandlerHolder.callerView.obtainMessage(15).sendToTarget()
                    }
                }
                151 -> {
                    // performClick, unlike callOnClick above, also plays the click sound and sends
                    // the accessibility event. ivEndCall must be set.
                    ivEndCall!!.performClick()
                }
            }
        }
    }

    /**
     * A TimerTask can be scheduled only once, and scheduling the same instance again throws
     * IllegalStateException, so each new schedule needs a fresh object assigned here.
     */
    /**
     * The handler's own thread runs the timer update, not the timer thread. This task must not run
     * before construction finishes, because uiHandler is initialised after this property.
     */
    private var timerTask = object : TimerTask() {
        override fun run() {
            uiHandler.sendEmptyMessage(7)
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || intent.getStringExtra("workspace_id") == null) {
            stopSelf()
            return Service.START_NOT_STICKY
        }
        context = this@CallService

        //Starting the dummy activity
        if (HandlerHolder.dummyViewerActivity == null) {
            val intent = Intent(context!!, DummyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            context!!.startActivity(intent)
        }
        //Resetting base variables
        WORKSPACEID = ""
        WORKSPACEUSERID = ""
        CALLID = ""
        MEETINGID = ""
        CALLTYPE = 0
        CALL_INITIATOR_ID = ""
        isFullScreen = false
        isMeCalling = false
        isScreenShareVisible = false
        isJointlyCodeVisible = false
        LANDSCAPE = false
        try {
            WORKSPACEID = intent!!.getStringExtra("workspace_id")!!
            // This user id is derived from the workspace id; handleIntent later overwrites it with
            // the "workspace_userid" extra.
            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
        } catch (e: Exception) {
            stopSelf()
            Helper.printExceptions(e)
        }


        if(HandlerHolder.homeHandler!=null){
            HandlerHolder.homeHandler.obtainMessage(1236).sendToTarget()
        }
       isaudioEnabled=false
        getHeightAndWidth()
        if (intent != null)
            // The media room is initialized only once; a later start command while it is running
            // reuses the existing room.
            if (!MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance()
                        .initialize(
                                WORKSPACEUSERID,
                                intent.getStringExtra("call_id")!!,
                                intent.getIntExtra("call_type",0),
                                false,
                                MediaRoom.addAudio,
                                MediaRoom.addVideo
                        )
            }


        if (HandlerHolder.notificationReceiverService != null)
            HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget()
        if (HandlerHolder.meetingDialogHandler != null)
            HandlerHolder.meetingDialogHandler.obtainMessage(1).sendToTarget()


        createForeGroundService()
        small_video_window_height = this.resources.getDimensionPixelOffset(R.dimen.small_view_height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Helper.removeCallNotification(applicationContext, 311212.toString(), "troopmessengercall")
        }
        //For proximity wake up
        mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        mProximityLock = mPowerManager!!.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS")
        // With reference counting off, a single release frees the lock however many times it was
        // acquired.
        mProximityLock!!.setReferenceCounted(false)

        mWakeupLock = mPowerManager!!.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                or PowerManager.ACQUIRE_CAUSES_WAKEUP, "CHESS")
        mWakeupLock!!.setReferenceCounted(false)



        Helper.isInCall = true
        // Local media is created only once the device is loaded and no local audio track exists
        // yet, so a repeated start command does not build a second set of tracks.
        if (MediaRoom.getInstance().localAudioTrack == null && MediaRoom.getInstance().mMediasoupDevice != null && MediaRoom.getInstance().mMediasoupDevice.isLoaded)
            MediaRoom.getInstance().peerConnectionAndStream(false)

        if (!Helper.isMyServiceRunning(MotionControlService::class.java, context!!))
            startService(Intent(context!!, MotionControlService::class.java))


        // The handler is registered before the intent is handled, so messages posted by other
        // components reach this service.
        HandlerHolder.callerView = uiHandler
        handleIntent(intent)
        intializeCount = 0
        // The call starts in full-screen mode, which is what makes onConfigurationChanged redraw
        // the view.
        isFullscreen = true
        Helper.setFullScreen(true)

        vFloatingView = inflateView(1)
        timer = Timer()
        connect_timer=Timer()
        // START_STICKY lets the system recreate the service after it is killed.
        return Service.START_STICKY
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null || intent.getStringExtra("workspace_id") == null)
            stopSelf()
        if (participantList != null) {
            // The old list is emptied as well as replaced, so any component still holding the
            // previous list reference sees it empty rather than left over from the last call.
            participantList.clear()
            participantList = ArrayList()
        }
        try {
            WORKSPACEID = intent!!.getStringExtra("workspace_id")!!
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        } catch (e: Exception) {
            stopSelf()
            Helper.printExceptions(e)
            return
        }

         waitformore  = intent!!.getBooleanExtra("waitformore",false)
        
        CALLID = intent.getStringExtra("call_id")!!
        CALLTYPE = intent.getIntExtra("call_type", 0)
        // Without a call type the call is handled as an audio call
        if (CALLTYPE == 0) {
            CALLTYPE = 3
        }
         joinClick = intent.getBooleanExtra("joincall",false)
         addPermission = intent.getBooleanExtra("addPermission",false)
        MEETINGID =  intent.getStringExtra("meeting_id")!!
        jointCodeUrl = "https://www.callapp.example/api/mobile/jointly-code?workspace_id=" + WORKSPACEID + "&call_id=" + CALLID
        participentsObject = Helper.stringToJsonObject(intent.getStringExtra("participants"))!!
        // Options are read only when the extra is non-blank. Otherwise inviteOtherUsers,
        // wiatingRoom, bridgeCallEntityId and isBridgeCall keep their values from the previous
        // call, or 1, 1, "" and false on the first call.
        if(intent.hasExtra("options")  && intent.getStringExtra("options")!=null){
            if(!intent.getStringExtra("options")!!.trim().isEmpty()){
                isBridgeCall  =  intent.getBooleanExtra("isBridgeCall",false)
                     val optionsObject =  ( Helper.stringToJsonObject(intent.getStringExtra("options")))!!
                   // optInt gives 0 when the key is absent, and optString gives "" for a missing
                   // group_id.
                   inviteOtherUsers = optionsObject.optInt("invite")
                   wiatingRoom = optionsObject.optInt("waiting_room")
                   bridgeCallEntityId = optionsObject.optString("group_id")
            }
        }
        if (participentsObject != null) {
            // Participants are parsed on a background thread, so participantList may still be
            // filling after handleIntent returns.
            Thread(Runnable {
                addparticipantList(participentsObject, false)
            }).start()
        }

        Helper.setAdded(false)
        isMeCalling = intent.getBooleanExtra("isAmCalling", false)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as (AudioManager);
        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
        if (audioManager != null) {
            if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                audioManager!!.isMicrophoneMute = false
                audioManager!!.isSpeakerphoneOn = false
                // Route audio to the bluetooth headset once it is ready
                Thread(Runnable {
                    try {
                        Thread.sleep(3000)
                        audioManager!!.startBluetoothSco()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }).start()
            } else {

                if (audioManager!!.isWiredHeadsetOn) {
                    audioManager!!.isSpeakerphoneOn = false
                    audioManager!!.isSpeakerphoneOn = false
                } else if (CALLTYPE == 3)
                    audioManager!!.isSpeakerphoneOn = false
                else
                    audioManager!!.isSpeakerphoneOn = true

                audioManager!!.setMicrophoneMute(false)
                audioManager!!.stopBluetoothSco()
            }
        }


        Helper.setCallUserID(CALLID)
        Helper.setCallUserWorkspaceID(WORKSPACEID)

        // Type 1 enables the screen-share view and type 4 the jointly-code view; other types
        // enable neither.
        if (CALLTYPE == 1)
            isScreenShareVisible = true
        else if (CALLTYPE == 4)
            isJointlyCodeVisible = true

        isHost = isMeCalling
        // The literal string "null" is rejected as well as a blank id.
        if (WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim() == "null") {
            stopSelf()
        }
    }

    private fun createForeGroundService() {
        // The channel must exist before the notification is built, because on API 26 and above a
        // notification is posted to a channel.
        createNotificationChannel()
        val notificationIntent = Intent(applicationContext, CallHangUpReceiver::class.java)
        // A fixed request code with FLAG_UPDATE_CURRENT means repeated starts reuse one hang-up
        // PendingIntent instead of creating new ones.
        val contentPendingIntent =
            PendingIntent.getBroadcast(applicationContext, 1235, notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        // Create a notification to display in the notification center
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("TroopMessenger")
            .setContentText("ongoingcall")
            .setSmallIcon(getNotificationIcon())
            .setContentIntent(null)
            .addAction(R.drawable.ic_end_call_small, "Hangup", contentPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()

        // Start the ForegroundService in the notification center
        startForeground(514, notification)
    }

    private fun getHeightAndWidth() {
        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        device_height = displayMetrics.heightPixels
        val tv = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            // Leave room for four action bar heights
            device_height -= actionBarHeight * 4
        }

        device_width = displayMetrics.widthPixels
    }

    /**
     * Both blocks are posted to the main looper. The first restarts camera capture for the new
     * orientation, and the second recomputes the dimensions and redraws the call view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            Handler(Looper.getMainLooper()).post {
                val videotoogle= MediaRoom.addVideo
                // Capture is restarted only when video is enabled and a local audio track already
                // exists, meaning media has been set up.
                if(videotoogle && MediaRoom.getInstance().getLocalAudioTrack()!=null)
                {
                    if(MediaRoom.videoCapturer!=null)
                    {
                        try {
                            MediaRoom.videoCapturer.stopCapture()
                        } catch (e: java.lang.InterruptedException) {
                            Helper.printExceptions(e as java.lang.Exception)
                        }
                        MediaRoom.getInstance().surfaceTextureHelper = SurfaceTextureHelper.create(
                            "CaptureThread",
                            MediaRoom.rootEglBase.eglBaseContext
                        )
                        if (MediaRoom.videoCapturer != null) {
                            MediaRoom.videoCapturer.initialize(
                                MediaRoom.getInstance().surfaceTextureHelper,
                                context,
                                MediaRoom.videoSource.capturerObserver
                            )
                            // Capture restarts at 640×360 and 15 fps with a fresh
                            // SurfaceTextureHelper, and a new local video track is created on the
                            // same source.
                            MediaRoom.videoCapturer.startCapture(640, 360, 15)
                        }
                        MediaRoom.localVideoTrack =
                            MediaRoom.peerConnectionFactory.createVideoTrack(
                                "TroopIMv1",
                                MediaRoom.videoSource
                            )
                    }
                }
            }

            Handler(Looper.getMainLooper()).post {
                if (Helper.isInCall) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LANDSCAPE = true
                        getHeightAndWidth()
                        getheight()

                        // The view is redrawn only in full-screen mode. When MainActivity is not
                        // running, the dummy activity is opened first to host it.
                        if (isFullscreen) {
                            if (!Helper.isActivityRunning(MainActivity::class.java, this@CallService)) {
                                Navigation.openDummyActivity(context)
                            }
                            callTheView()
                        }
                    } else {
                        LANDSCAPE = false
                        getHeightAndWidth()
                        getheight()

                        if (isFullscreen) {
                            if (!Helper.isActivityRunning(MainActivity::class.java, this@CallService)) {
                                Navigation.openDummyActivity(context)
                            }
                            callTheView()
                        }

                    }
                }
            }
        } catch (memory: OutOfMemoryError) {

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    var ivScreenShareView: ImageView? = null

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
                        if (isFullscreen) {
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
                    if (isFullscreen) {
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
                    if (isFullscreen) {
                        return false
                    }
                    // Every event goes to the detector first, so a single gesture can be both a
                    // tap for the detector and a drag below.
                    detector.onTouchEvent(event)
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (!isFullscreen) {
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
                            if (!isFullscreen) {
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
                        if (isFullscreen) {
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
                    if (isFullscreen) {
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
                    if (isFullscreen) {
                        return false
                    }
                    detector.onTouchEvent(event)
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (!isFullscreen) {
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
                            if (!isFullscreen) {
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

    /**
     * Every view is looked up from vView with a non-null assertion, so vView must be inflated
     * before this runs.
     */
    private fun setViews(i: Int) {
        actionBack = vView!!.findViewById(R.id.actionBack)
        actionLable = vView!!.findViewById(R.id.actionLable)
        internet_view = vView!!.findViewById(R.id.internet_view)
        frameview=vView!!.findViewById(R.id.frameview)
        internet_view!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_no_internet),
            null)
        twoUserView=vView!!.findViewById(R.id.twoUserView)
        ivScreenShareView=vView!!.findViewById(R.id.ivScreenShareView)
        tvShowVideoCondition=vView!!.findViewById(R.id.tvShowVideoCondition)
        tvShowVideoCondition!!.text="Participants video limit exceeded! only 6 videos per session are allowed"

        remoteUserSurface = vView!!.findViewById(R.id.remoteUserSurface)
        selfUserSurface = vView!!.findViewById(R.id.selfUserSurface)
        screenShareSurface = vView!!.findViewById(R.id.screenShareSurface)

        rvListOfSurfaces = vView!!.findViewById(R.id.rvListOfSurfaces)
        ivCollapseView = vView!!.findViewById(R.id.ivCollapseView)
        rlScreenshare = vView!!.findViewById(R.id.rlScreenshare)
        rlParticipants = vView!!.findViewById(R.id.rlParticipants)
        ivCollapseView!!.setOnClickListener {
            if (rvListOfSurfaces!!.visibility == View.GONE){
                rvListOfSurfaces!!.visibility = View.VISIBLE
                ivCollapseView!!.setImageResource(R.drawable.ic_minimize_new)
            }
            else{
                rvListOfSurfaces!!.visibility = View.GONE
                ivCollapseView!!.setImageResource(R.drawable.ic_maximize_new)
            }
        }

        jointCodeWebView = vView!!.findViewById(R.id.jointCodeWebView)
        // Safe browsing can be set only from API 26, so it and the mixed content mode sit behind
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jointCodeWebView!!.settings.safeBrowsingEnabled = true
            jointCodeWebView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        jointCodeWebView!!.settings.javaScriptEnabled = true
        jointCodeWebView!!.settings.allowFileAccessFromFileURLs = false
        jointCodeWebView!!.settings.allowUniversalAccessFromFileURLs = false
        jointCodeWebView!!.settings.allowContentAccess = true
        jointCodeWebView!!.settings.useWideViewPort = true
        jointCodeWebView!!.isVerticalScrollBarEnabled = true
        jointCodeWebView!!.isHorizontalScrollBarEnabled = true
        jointCodeWebView!!.webViewClient = AppWebViewClients()
        jointCodeWebView!!.settings.builtInZoomControls = true
        jointCodeWebView!!.settings.domStorageEnabled = true
        jointCodeWebView!!.isFocusable = false
        jointCodeWebView!!.isSelected = false
        // Every touch on the shared code view re-applies the plan rule for the participants
        // button. On ACTION_UP it brings the self view back. It returns false so the WebView still
        // scrolls and zooms. rlSelfView is looked up further down, but this lambda runs only on a
        // touch, after setViews has finished.
        jointCodeWebView!!.setOnTouchListener {v, event ->

            if(planType== PlanAndPriceConstants.PREMIUM){
                rlParticipants!!.visibility=View.GONE
            }else{
                rlParticipants!!.visibility=View.VISIBLE
            }

            if (event.action == MotionEvent.ACTION_UP){
                rlSelfView!!.visibility=View.VISIBLE
            }
            false}

        // The page loads only after the WebView settings and client are in place, so the first
        // load already uses them.
        if (isJointlyCodeVisible)
            loadWebUrl(jointCodeUrl)

        llCallOptions = vView!!.findViewById(R.id.llCallOptions)
        ivVideoMute = vView!!.findViewById(R.id.ivVideoMute)
        ivVideoMute!!.setOnClickListener(this)
        ivAudioMute = vView!!.findViewById(R.id.ivAudioMute)
        ivAudioMute!!.setOnClickListener(this)
        ivCamSwith = vView!!.findViewById(R.id.ivCamSwith)
        ivCamSwith!!.setOnClickListener(this)
        ivSpeaker = vView!!.findViewById(R.id.ivSpeaker)
        ivSpeaker!!.setOnClickListener(this)

        ivEndCall = vView!!.findViewById(R.id.ivEndCall)
        actionBar = vView!!.findViewById(R.id.actionBar)
        actionBar!!.setBackgroundColor(ContextCompat.getColor(this,
            Theme.getColor(R.color.colorPrimaryDark,
                Theme.PRESENT_THEME,
                true)))
        ivScreenShareView!!.background = if (Helper.isAdded()) ContextCompat.getDrawable(MessengerApplication.context,
            R.drawable.circle_green) else ContextCompat.getDrawable(MessengerApplication.context,
            R.drawable.circle_screen_bg)
        rlScreenshare!!.setOnClickListener(this)
        ivScreenShareView!!.setImageResource(R.drawable.ic_screenshare_new)

        marco = vView!!.findViewById(R.id.marco)
        rlSelfView = vView!!.findViewById(R.id.rlSelfView)
        rlUpandDownArrow=vView!!.findViewById(R.id.rlUpandDownArrow)
        ivUpArrow = vView!!.findViewById(R.id.ivUpArrow)
        rlUpArrow = vView!!.findViewById(R.id.rlUpArrow)
        ivDownArrow = vView!!.findViewById(R.id.ivDownArrow)
        rlDownArrow = vView!!.findViewById(R.id.rlDownArrow)

        ivMinimizing = vView!!.findViewById(R.id.ivMinimizing)
        ivExpandView = vView!!.findViewById(R.id.ivExpandView)
        tvScreenShareConnect = vView!!.findViewById(R.id.tvScreenShareConnect)
        ivMinimizing!!.setOnClickListener(this)
        ivExpandView!!.setOnClickListener(this)
        // LANDSCAPE is stored in the companion and is read later by the drag handler and the list
        // layout.
        LANDSCAPE = MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE
        // Expand is offered only in landscape while screen share or the shared code view is
        // showing. Minimize is always hidden here.
        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isScreenShareVisible || isJointlyCodeVisible)
                ivExpandView!!.visibility = View.VISIBLE
            else
                ivExpandView!!.visibility = View.GONE
            ivMinimizing!!.visibility = View.GONE

        } else {
            ivExpandView!!.visibility = View.GONE
            ivMinimizing!!.visibility = View.GONE
        }

        rlRemoteImageLoader = vView!!.findViewById(R.id.rlRemoteImageLoader)
        rlSelfImageLoader = vView!!.findViewById(R.id.rlSelfImageLoader)
        remoteProfilePic = vView!!.findViewById(R.id.remoteProfilePic)
        selfProfilePic = vView!!.findViewById(R.id.selfProfilePic)
        remoteShortName = vView!!.findViewById(R.id.remoteShortName)
        remoteName = vView!!.findViewById(R.id.remoteName)
        selfShortName = vView!!.findViewById(R.id.selfShortName)
        selfName = vView!!.findViewById(R.id.selfName)

        screenShareUserName = vView!!.findViewById(R.id.screenShareUserName)

        rvListOfSurfacesList = vView!!.findViewById(R.id.rvListOfSurfacesList)
        rlZoomView = vView!!.findViewById(R.id.rlZoomView)
        rlZoomView!!.touchlistenr=this

        rlWithoutScreenShare=vView!!.findViewById(R.id.rlWithoutScreenShare)
        rlWithScreenShare=vView!!.findViewById(R.id.rlWithScreenShare)
        ivParticipant=vView!!.findViewById(R.id.ivParticipant)

        tvCallTime = vView!!.findViewById(R.id.tvCallTime)
        // This scrolls back three items from the first fully visible one. When no item is fully
        // visible the position is -1, and the click does nothing; the return leaves the lambda
        // before rv_pos is assigned. For example, index 2 gives -1, which is clamped to 0.
        rlUpArrow!!.setOnClickListener{
            val onIndex = manager!!.findFirstCompletelyVisibleItemPosition()
            rv_pos = if (onIndex <= -1) {
                return@setOnClickListener
            } else {
                onIndex - 3
            }
            if (rv_pos!! < 0) {
                rv_pos = 0
            }
            rvListOfSurfaces!!.smoothScrollToPosition(rv_pos!!)
        }

        // This scrolls forward three items from the last fully visible one. For example, index 7
        // gives 10. This target is not clamped to the item count here.
        rlDownArrow!!.setOnClickListener{
            val onIndex = manager!!.findLastCompletelyVisibleItemPosition()
            rv_pos = if (onIndex <= -1) {
                return@setOnClickListener
            } else {
                onIndex + 3
            }
            rvListOfSurfaces!!.smoothScrollToPosition(rv_pos!!)
        }
        getheight()

        tvConnectingText = vView!!.findViewById(R.id.tvConnectingText)
        actionBack!!.setImageResource(R.drawable.ic_arrow_new)
        ivMinimizing!!.setImageResource(R.drawable.ic_minimize_new_small)
        ivExpandView!!.setImageResource(R.drawable.ic_maximize_new_small)
        ivEndCall!!.setImageResource(R.drawable.ic_end_call)
        ivUpArrow!!.setImageResource(R.drawable.ic_uparrow_new)
        ivDownArrow!!.setImageResource(R.drawable.ic_downarrow_new)
        ivParticipant!!.setImageResource(R.drawable.ic_participants_new)


        // The camera switch icon is grey when there is no local video track or when the track is
        // disabled.
        if (MediaRoom.localVideoTrack!=null){
            if (MediaRoom.localVideoTrack!!.enabled())
                ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch)
            else
                ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch_gray)
        }else
            ivCamSwith!!.setImageResource(R.drawable.ic_camera_switch_gray)


        llCallOptions!!.setBackgroundColor(Color.BLACK)

        // The thumbnail strip runs vertically in landscape and horizontally in portrait.
        if (LANDSCAPE)
            rvListOfSurfacesList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        else
            rvListOfSurfacesList!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // One-to-one call: show the other user's name, and the host icon for whoever hosts
        if ((participantList != null && participantList.size == 2))
        {
            // The loop stops at the first participant who is not self. A self entry listed after
            // that participant is never looked at. The self branch runs only when self is the
            // host.
            for (i in participantList.indices) {
                if (participantList[i] != null && participantList[i].user_id.toString() != null && participantList[i].user_id.toString() != WORKSPACEUSERID) {
                    if(participantList[i].isHost==1)
                        remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
                    else
                        remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)
                    remoteName!!.text = participantList[i].name
                    break
                }
                else if (participantList[i].user_id.toString() != null && participantList[i].user_id.toString() == WORKSPACEUSERID && participantList[i].isHost==1) {
                    if(participantList[i].isHost==1)
                        selfName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
                    else
                        selfName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)
                    selfName!!.text = MessengerApplication.context.getString(R.string.Myself)
                    selfName!!.visibility=View.GONE
                }
            }
        }
        else if((participantList.size < 2 ))
        {
            var cnt=false
            for (i in participantList.indices) {
                if (participantList[i].user_id.toString() ==  WORKSPACEUSERID) {
                    if(participantList[i].isHost==1)
                        cnt=true
                }
            }
            if(cnt)
                remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_host_icon),null)
            else
                remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null ,null)

            remoteName!!.text = MessengerApplication.context.getString(R.string.Myself)
            remoteName!!.visibility=View.GONE
        }

        manager = FlexboxLayoutManager(this, 1)
        manager!!.justifyContent=2
        rvListOfSurfaces!!.layoutManager =manager

        adapter = MyStreamAdapter()
        adapter!!.setheights(true)
        rvListOfSurfaces!!.adapter = adapter



        // The participants button is hidden on the premium plan. The WebView touch listener
        // applies the same rule again on every touch.
        if (planType == PlanAndPriceConstants.PREMIUM)
            rlParticipants!!.visibility = View.GONE
        else
            rlParticipants!!.visibility = View.VISIBLE

        setTheSurfaceViewVisibleOrGone()
        initVideo()
        // The guard makes start, socketSignalCalling and the call label run once per instance.
        // Later calls to setViews reuse the stored callTexting. CALLTYPE 1 means screen sharing, 2
        // means video, and 3 or any other value means audio.
        if (isAlreadyRegistered == false) {
            isAlreadyRegistered = true
            start()
            socketSignalCalling()
            intializeCount++

            if (CALLTYPE != 1 )
            {
                callTexting = when (CALLTYPE) {
                    2 -> MessengerApplication.context.getString(R.string.Video_Call)
                    3 -> MessengerApplication.context.getString(R.string.Audio_Call)
                    else ->
                        MessengerApplication.context.getString(R.string.Audio_Call)
                }

            }
            else
                callTexting = MessengerApplication.context.getString(R.string.Screensharing)
        }

        actionLable!!.text = callTexting
        updateTheBottomViews()

        // The timer is started with 0 when the call socket is connected and with 1 otherwise,
        // including when the socket is null.
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected())
            setTheConntedTimer(0)
        else
            setTheConntedTimer(1)
        setViews()
    }

    /**
     * A WebViewClient whose override returns the default false keeps links loading inside this
     * WebView instead of handing them to another app.
     */
    inner class AppWebViewClients : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private var ivExpandViewLandscape: ImageView? = null
    private var ivCollapseViewLandscape: ImageView? = null
    private var draw_surface: View? = null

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

        ivExpandViewLandscape?.setOnClickListener { rvListOfSurfaces?.scrollToPosition(0) }

        ivCollapseViewLandscape?.setOnClickListener { rvListOfSurfaces?.scrollToPosition(participantList.size - 1) }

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

        ivEndCall!!.setOnClickListener( View.OnClickListener { close_to_other_user() })

        rlParticipants!!.setOnClickListener { view ->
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
        ivMinimizing!!.setOnClickListener { view: View? -> minimizes() }

        marco!!.setOnTouchListener(label@{ view, event ->
            if (MessengerApplication.screenOrientation == 1) {
                val x_cord = event.rawX.toInt()
                val y_cord = event.rawY.toInt()

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        val lParamsss = view.layoutParams as ViewGroup.MarginLayoutParams
                        // These save the finger's offset inside the view, so MOVE keeps the same
                        // point under the finger. For example, rawX 300 and leftMargin 250 give
                        // xDelta 50.
                        xDelta = x_cord - lParamsss.leftMargin
                        yDelta = y_cord - lParamsss.topMargin
                        view.layoutParams = lParamsss
                        view.invalidate()
                    }

                    MotionEvent.ACTION_UP -> {
                        // drop the docking rules so the dragged margins take effect (a window in a
                        // LinearLayout, as the call window is, has none)
                        val lParamsUp = view.layoutParams as? RelativeLayout.LayoutParams ?: return@label true
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        lParamsUp.removeRule(RelativeLayout.ABOVE)
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_END)
                        lParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        lParamsUp.removeRule(RelativeLayout.LEFT_OF)
                        view.layoutParams = lParamsUp
                        view.invalidate()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val laysams = view.layoutParams as ViewGroup.MarginLayoutParams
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

        draw_surface?.setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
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

    private var vWControlls: View? = null

    private var mFloatingView: View? = null

    private var is_shown = false

    private var dummyViewerBackbutton: ImageView? = null

    private var jointCodeView: RelativeLayout? = null

    private var loader: LinearLayout? = null

    private var loaderIcon: ImageView? = null

    private val screenCount = 0

    private var rlJoiningView: RelativeLayout? = null

    private var dummyCallType: String = ""

    private var ivSilenceScreenShare: ImageView? = null

    private var ivSilenceScreenShareControlls: ImageView? = null

    private var remoteUserName: TextView? = null

    private var btnSwitchCamera: ImageButton? = null

    private var ivSilenceRemoteUser: ImageView? = null

    private var ivSilenceRemoteUserFloating: ImageView? = null

    private var selfUserName: TextView? = null

    private var selfUserNameFloating: TextView? = null

    private var ivSilenceSelfUser: ImageView? = null

    private var ivSilenceSelfUserFloating: ImageView? = null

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
                rlWithScreenShare!!.visibility = if (isScreenShareVisible || isJointlyCodeVisible) {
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

    /** Shows a renderer that has video to draw; the screen-share renderer (type 2) always shows. */
    private fun updateTheVideoSurface(renderer: SurfaceViewRenderer?, hasVideo: Boolean, type: Int) {
        renderer?.visibility = if (hasVideo || type == 2) View.VISIBLE else View.INVISIBLE
    }

    /** Hides the loaders once a stream is shown. */
    private fun stopProgress() {
        rlSelfImageLoader?.visibility = View.GONE
        rlRemoteImageLoader?.visibility = View.GONE
    }

    /** Lays out another participant's stream (call type 1: the two-user view and the renderer lists). */
    private fun updateTheRemoteStream(userid: String) = updateTheStreams(userid, 1, this)

    /** Refreshes the avatar and name tiles of the given user. */
    private fun updateTheProfilePictureView(userpic: String, show: Boolean, userid: String, isSelf: Boolean) = loadImages(userid)

    /** The call volume as a gain for a shared screen's sound: the voice stream's level over its maximum. */
    private fun getCurrentVolumeLevel(): Double {
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL).toDouble() / manager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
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
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.name
                        } else if (isJointlyCodeVisible) {
                            rlWithoutScreenShare!!.visibility = View.VISIBLE
                            selfUserSurface!!.visibility = View.VISIBLE
                            remoteUserSurface!!.visibility = View.GONE
                            MediaRoom.controllerView?.setUpTheSelfStream(selfUserSurface)
                            remoteUserName?.text =
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.name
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
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.name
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
                                Helper.getUserDetailsFromUserId(MediaRoom.userId)?.name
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
                        Helper.getUserDetailsFromUserId(userid)?.name
                    // Reapplies the current volume level each time a screen-share stream is
                    // attached.
                    MediaRoom.controllerView?.setScreenShareVolume(getCurrentVolumeLevel())
                    updateTheStreams(userid, 2, this)
                }
            }
        }
    }

    /**
     * [socketSignalCalling] For get the status of the users
     */
    private fun socketSignalCalling() {
        try {
            // After a short delay, tell the open chat screens to refresh the caller state
            val thread = Thread {
                try {
                    Thread.sleep(2000)
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(71)
                            .sendToTarget()
                    }
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(71)
                            .sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            thread.start()
            // Without a connected call socket, neither the participant fetch nor the permission
            // request is sent.
            if (MessengerApplication.callSocket == null || !MessengerApplication.callSocket!!.connected()) {
                return
            }
            // joinClick chooses between fetching the participant list and asking the call for
            // permission to join.
            if (joinClick) {
                val obj = JSONObject()
                obj.put("call_id", CALLID)
                obj.put("workspace_id", WORKSPACEID)
                MessengerApplication.callSocket!!.emit(
                    "get_call_participants",
                    obj,
                    io.socket.client.Ack { message ->

                        if (message != null) {
                            val objects = message
                            if (objects.size > 0) {
                                // Index 1 of the ack holds the participant map keyed by user id. A
                                // literal "null" string is treated the same as a null entry.
                                if (objects[1] != null && objects[1]!="null" ) {
                                    val jsObject: JSONObject?
                                    jsObject = objects[1] as JSONObject?
                                    if (jsObject != null) {
                                        val keys = jsObject.keys()
                                        // Our own entry is updated first and the loop below skips
                                        // our key, so it is never updated twice. Each update runs
                                        // on its own thread, with no order between them.
                                        if (jsObject.has(WORKSPACEUSERID)) {
                                            val putThread = Thread {
                                                updateTheParticipant(
                                                    WORKSPACEUSERID,
                                                    jsObject.optJSONObject(WORKSPACEUSERID)
                                                )
                                            }
                                            putThread.start()
                                        }
                                        while (keys.hasNext()) {
                                            val key = keys.next()
                                            // Trimming with it <= ' ' strips spaces and control
                                            // characters, so keys padded with whitespace still
                                            // match our id.
                                            if (WORKSPACEUSERID.trim { it <= ' ' } != key.trim { it <= ' ' }) {
                                                val jsonObject = jsObject.optJSONObject(key)
                                                val putThread = Thread {
                                                    updateTheParticipant(
                                                        key,
                                                        jsonObject
                                                    )
                                                }
                                                putThread.start()
                                                val status = jsonObject.optInt("status")
                                                // Only participants whose status is 1 can switch the
                                                // shared flags. An active jointly code session stops
                                                // screen share, code 1, when Helper.isAdded().
                                                if (status == 1) {
                                                    if (jsonObject.optInt("jointly_code_active") == 1) {
                                                        isJointlyCodeVisible = true
                                                        if(Helper.isAdded()) {
                                                                RtcActivity.getInstance()
                                                                    .stopScreeShare(1)
                                                            if (isFullscreen) {
                                                                // The screen-share button reset touches views, so it is
                                                                // posted to the main looper.
                                                                val handler = Handler(Looper.getMainLooper())
                                                                handler.post {
                                                                    CallServiceSocketBgRunnable41(this@CallService).run()
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (jsonObject.optInt("screen_share_active") == 1) {
                                                        // Screen share only counts when another user is
                                                        // sharing. Our own share leaves the flag unchanged.
                                                        if (jsonObject.optString("user_id") != WORKSPACEUSERID) {
                                                            isScreenShareVisible = true
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })

                // This check runs as soon as emit returns, not inside the ack, so it reads
                // isScreenShareVisible as left by acks of earlier calls.
                if (isScreenShareVisible){
                    if (participantList!=null && participantList!!.size>0){
                        var count =0
                        // The break stops at the first match, so count is 0 or 1. It means "some
                        // active participant has audio or video".
                        for (jj in participantList!!.indices){
                            if (participantList!![jj].callStatus==1) {
                                if (participantList!![jj].videoAdded==1 || participantList!![jj].audioAdded==1) {
                                    count++
                                    break
                                }
                            }
                        }
                        if (count>0){
                            // setTheAdapter touches views, so it is posted to the main looper.
                            Handler(Looper.getMainLooper()!!).post { setTheAdapter(false,9) }
                        }
                    }
                }
            } else {
                // Only a callee asks for permission, and only while addPermission is false.
                if (!isMeCalling) {
                    if(!addPermission) {
                        val obj = JSONObject()
                        obj.put("permission", 1)
                        obj.put("call_id", CALLID)
                        obj.put("user_id", WORKSPACEUSERID)
                        obj.put("workspace_id", WORKSPACEID)
                        MessengerApplication.callSocket!!.emit(
                            "call_permission",
                            obj,
                            io.socket.client.Ack { objects ->
                                if (objects != null) {
                                    if (objects.size > 0) {
                                        if (objects[1] != null) {
                                            val jsObject = objects[1] as JSONObject
                                            val status = jsObject.optString("status")
                                            val owner_id = jsObject.optString("owner_id")
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun setTimer() {
        try {
            if (timer == null) {
                timer = Timer()
            } else {
                if(timerTask!=null){
                    timerTask!!.cancel()
                }
                // A cancelled Timer cannot take new tasks, so a fresh Timer replaces it. The old
                // task is cancelled first so it never ticks alongside the new one.
                timer!!.cancel()
                timer!!.purge()
                timer = Timer()
            }
            // A delay of 0 with a period of 1000 ms runs the task at once and then every second.
            timer!!.schedule(timerTask, 0, 1000)
        } catch (oe: OutOfMemoryError) {

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun start() {
        // The timer must be running before the local stream is reported as user WORKSPACEUSERID
        // with code 1.
        try {
            setTimer()
            gotRemoteStream(1, WORKSPACEUSERID)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * [showTheEndCallDialog] This method is using for get the confirmation of the call end to check the participants in there
     * @param isHost  for get the variali ho caller is host or host
     * @param size the num of participant in call
     */
    private fun showTheEndCallDialog(isHost: Boolean, size: Int) {
        // Calls of two or fewer non-bridge participants skip the dialog and end the call for
        // everyone (disconnect code 8). Because the inner test only runs when size > 2 or the call
        // is a bridge, its first clause can never hold there, so the direct end (code 9) is
        // reached only for a host of a bridge call with size <= 1.
        if (!(size <= 2 && !isBridgeCall)) {
            if (isHost && (size <= 2 && !isBridgeCall || (size <= 1 && isBridgeCall))) {
                try {
                    if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                        val obj = JSONObject()
                        obj.put("workspace_id", WORKSPACEID)
                        obj.put("call_id", CALLID)
                        MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->
                        })
                        val object1 = JSONObject()
                        object1.put("user_id", WORKSPACEUSERID)
                        object1.put("room_id", CALLID)
                        MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                        })
                    } else {
                        storeCallEndData()
                    }
                    disconnect(false, 9)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                if (isHost) {
                    val layout = View.inflate(this, R.layout.call_end_layout, null)
                    // The dialog is built on the application context, which has no activity
                    // window. It must therefore be given an overlay window type below, and showing
                    // it needs the draw-over-other-apps permission.
                    callendDialog = Dialog(
                        applicationContext
                    )
                    callendDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    callendDialog!!.setCancelable(true)
                    callendDialog!!.setContentView(layout)
                    callendDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    if(!Helper.checkScreensharePermission(WORKSPACEID)){
                        // Without screenshare permission for the workspace, FLAG_SECURE keeps the
                        // dialog out of screenshots and screen recordings.
                        callendDialog!!.window!!.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    }
                    else{
                        callendDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    val lp = callendDialog!!.window!!.attributes
                    val dm = getDeviceMetrics(this)
                    val deviceWidth = dm.widthPixels
                    // Half the screen width, e.g. 1080 px wide gives a 540 px dialog.
                    lp.width = (deviceWidth * 0.50).toInt()
                    val WindowManagerParamType: Int
                    // TYPE_APPLICATION_OVERLAY is the only overlay type apps may use from API 26.
                    // Older versions fall back to TYPE_SYSTEM_ERROR.
                    WindowManagerParamType = if (Build.VERSION.SDK_INT >= 26) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                    }
                    callendDialog!!.window!!.setType(WindowManagerParamType)
                    val tvSelfExits = callendDialog!!.findViewById<View>(R.id.tvSelfExits) as TextView
                    val viewExists = callendDialog!!.findViewById<View>(R.id.viewExists)
                    val tvEndCall = callendDialog!!.findViewById<View>(R.id.tvEndCall) as TextView

                    if (isHost) {
                        tvSelfExits.visibility = View.VISIBLE
                        tvEndCall.visibility = View.VISIBLE
                    } else {
                        viewExists.visibility = View.GONE
                        tvSelfExits.visibility = View.VISIBLE
                        tvEndCall.visibility = View.GONE
                    }
                    // Self exit only leaves the call (leave_call, code 10). End call ends it for
                    // everyone (end_call, code 11). The dialog is dismissed before any socket
                    // work.
                    tvSelfExits.setOnClickListener{ v: View? ->
                        try {
                            callendDialog!!.dismiss()
                            // When the socket is down, the end data is stored locally instead of
                            // being emitted. Either way, disconnect still runs.
                            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                                val obj = JSONObject()
                                obj.put("workspace_id", WORKSPACEID)
                                obj.put("call_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "leave_call",
                                    obj,
                                    Ack { args ->
                                    })
                                val object1 = JSONObject()
                                object1.put("user_id", WORKSPACEUSERID)
                                object1.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                                })
                            } else {
                                storeCallEndData()
                            }
                            disconnect(false, 10)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    tvEndCall.setOnClickListener{ v: View? ->

                        try {
                            callendDialog!!.dismiss()
                            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                                val obj = JSONObject()
                                obj.put("workspace_id", WORKSPACEID)
                                obj.put("call_id", CALLID)
                                MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->
                                })
                                val object1 = JSONObject()
                                object1.put("user_id", WORKSPACEUSERID)
                                object1.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                                })
                            } else {
                                storeCallEndData()
                            }
                            disconnect(false, 11)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                    callendDialog!!.show()
                } else {
                    // A non-host never sees the dialog. It leaves the call (code 12) and does not
                    // end it.
                    try {
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            val obj = JSONObject()
                            obj.put("workspace_id", WORKSPACEID)
                            obj.put("call_id", CALLID)
                            MessengerApplication.callSocket!!.emit("leave_call", obj, Ack { args ->
                            })
                            val object1 = JSONObject()
                            object1.put("user_id", WORKSPACEUSERID)
                            object1.put("room_id", CALLID)
                            MessengerApplication.callSocket!!.emit("exitRoom", object1, Ack { args ->
                            })
                        } else {
                            storeCallEndData()
                        }
                        disconnect(false, 12)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        } else {
            try {
                // Ending sends end_call before exitRoom, so the call is closed for all
                // participants before this user leaves the room.
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    val obj = JSONObject()
                    obj.put("workspace_id", WORKSPACEID)
                    obj.put("call_id", CALLID)
                    MessengerApplication.callSocket!!.emit("end_call", obj, Ack { args ->

                    })
                    val object1 = JSONObject()
                    object1.put("user_id", WORKSPACEUSERID)
                    object1.put("room_id", CALLID)
                    MessengerApplication.callSocket!!.emit("exitRoom", object1,Ack { args ->
                    })
                } else {
                    storeCallEndData()
                }
                disconnect(false, 8)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Returns the metrics of the default display, measured in pixels.
     */
    fun getDeviceMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            metrics
        )
        return metrics
    }

    // Merges a participant's call state into the list; a blank or "null" id applies it to every listed participant
    fun updateTheParticipant(userid: String?, userObject: JSONObject) {
            if (userid != null && !userid.trim { it <= ' ' }.isEmpty() && userid.trim { it <= ' ' } != "null") {
                // With a null or empty list nothing is added, so a payload that arrives before the
                // list has entries is dropped.
                if (participantList != null && participantList!!.size > 0) {
                    var istheparticipantFound = false
                    for (i in participantList!!.indices) {
                        var checkParticipant: ParticipantUsers? = null
                        // The id is compared untrimmed, so an id with padding never matches and
                        // the entry is appended as new instead.
                        if (participantList!![i].user_id.toString() == userid) {
                            istheparticipantFound = true
                            // Either flag marks an external user, whose name and avatar come from
                            // the payload rather than the local database.
                            if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                                // The dereferences below need user_profile_data in the payload.
                                // optJSONObject returns null when it is missing, and the call then
                                // throws.
                                val userprofile = userObject.optJSONObject("user_profile_data")
                                checkParticipant = participantList!![i]
                                checkParticipant.user_id = userObject.optString("user_id")
                                checkParticipant.userpic = userprofile.optString("avatar")
                                checkParticipant.name = userprofile.optString("name")
                                checkParticipant.isExternalUser = 1
                                checkParticipant.callStatus = userObject.optInt("status")
                                checkParticipant.videoAdded = userObject.optInt("video_active")
                                checkParticipant.audioAdded = userObject.optInt("audio_active")
                                checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                                checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                                checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                                checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                checkParticipant.isHost = userObject.optInt("is_host")
                            } else {
                                // A non-external user not found in the local database for this
                                // workspace leaves the list entry unchanged.
                                checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                        userid,
                                        WORKSPACEID
                                )
                                if (checkParticipant != null) {
                                    participantList!![i].userpic = checkParticipant.userpic
                                    participantList!![i].callStatus = userObject.optInt("status")
                                    participantList!![i].videoAdded = userObject.optInt("video_active")
                                    participantList!![i].audioAdded = userObject.optInt("audio_active")
                                    participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                                    participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                                    participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                                    participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                    participantList!![i].isHost = userObject.optInt("is_host")
                                    participantList!![i].isOrangeMember = checkParticipant.isOrangeMember
                                }
                            }
                            // Only the first entry with this id is updated.
                            break
                        }
                    }
                    if (!istheparticipantFound) {
                        var checkParticipant: ParticipantUsers? = null
                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            val userprofile = userObject.optJSONObject("user_profile_data")
                            checkParticipant = ParticipantUsers()
                            checkParticipant.userpic = userprofile.optString("avatar")
                            checkParticipant.user_id = userObject.optString("user_id")
                            checkParticipant.name = userprofile.optString("name")
                            checkParticipant.isExternalUser = 1
                            checkParticipant.callStatus = userObject.optInt("status")
                            checkParticipant.videoAdded = userObject.optInt("video_active")
                            checkParticipant.audioAdded = userObject.optInt("audio_active")
                            checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                            checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                            checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                            checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                            checkParticipant.isHost = userObject.optInt("is_host")
                            participantList!!.add(checkParticipant)
                        } else {
                            // This lookup uses the payload's user_id, not the userid argument that
                            // was matched above.
                            checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                    userObject.optString("user_id"),
                                    WORKSPACEID
                            )
                            if (checkParticipant != null) {
                                checkParticipant.callStatus = userObject.optInt("status")
                                checkParticipant.videoAdded = userObject.optInt("video_active")
                                checkParticipant.audioAdded = userObject.optInt("audio_active")
                                checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                                checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                                checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                                checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                checkParticipant.isHost = userObject.optInt("is_host")
                                // The signed-in user is inserted at index 0 so it leads the list.
                                // Its local media tracks are reconciled with the payload first.
                                if (checkParticipant.user_id.toString() == WORKSPACEUSERID) {
                                    // Only the first matching branch runs. When video_active is 1,
                                    // the audio track is not touched on this call.
                                    if (userObject.optInt("video_active") == 1 && MediaRoom.localVideoTrack == null) {
                                        MediaRoom.getInstance().addVideoStream()
                                    } else if (userObject.optInt("video_active") == 1 && MediaRoom.localVideoTrack != null) {
                                        // A track is enabled exactly when its muted flag is 0.
                                        MediaRoom.localVideoTrack!!.setEnabled(if (userObject.optInt("video_muted") == 0) true else false)
                                    } else if (userObject.optInt("audio_active") == 1 && MediaRoom.localAudioTrack == null) {
                                        MediaRoom.getInstance().addAudioStream()
                                    } else if (userObject.optInt("audio_active") == 1 && MediaRoom.localAudioTrack != null) {
                                        MediaRoom.localAudioTrack!!.setEnabled(if (userObject.optInt("audio_muted") == 0) true else false)
                                    }
                                    participantList!!.add(0, checkParticipant)
                                } else {
                                    participantList!!.add(checkParticipant)
                                }
                            }
                        }
                    }
                }
            } else {
                // Every entry gets the same status, media and host flags from this one payload.
                if (participantList != null && participantList!!.size > 0) {
                    for (i in participantList!!.indices) {
                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            val userprofile = userObject.optJSONObject("user_profile_data")
                            val checkParticipant = participantList!![i]
                            checkParticipant.user_id = userObject.optString("user_id")
                            participantList!![i].userpic = userprofile.optString("avatar")
                            participantList!![i].name = userprofile.optString("name")
                            participantList!![i].isExternalUser = 1
                            participantList!![i].callStatus = userObject.optInt("status")
                            participantList!![i].videoAdded = userObject.optInt("video_active")
                            participantList!![i].audioAdded = userObject.optInt("audio_active")
                            participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                            participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                            participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                            participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                            participantList!![i].isHost = userObject.optInt("is_host")
                        } else {
                            // Each entry is looked up by its own id. Entries missing from the
                            // database keep their old state.
                            val checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                    participantList!![i].user_id.toString(),
                                    WORKSPACEID
                            )
                            if (checkParticipant != null) {
                                participantList!![i].callStatus = userObject.optInt("status")
                                participantList!![i].videoAdded = userObject.optInt("video_active")
                                participantList!![i].audioAdded = userObject.optInt("audio_active")
                                participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                                participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                                participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                                participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                participantList!![i].isHost = userObject.optInt("is_host")
                                participantList!![i].userpic = checkParticipant.userpic
                                participantList!![i].isOrangeMember = checkParticipant.isOrangeMember
                            }
                        }
                    }
                }
            }

    }

    private fun updateTheBottomViews() {
        if (!isFullscreen) {
            return
        }
        // View updates must run on the main thread, while updateTheParticipant runs on worker
        // threads.
        Handler(Looper.getMainLooper()).post {
            if (audioManager == null) {
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            }
            if (participantList != null && participantList!!.size > 0) {
                // If the signed-in user is not in the list, the flags keep their previous values.
                for (i in participantList!!.indices) {
                    if (participantList!![i].user_id.toString() == WORKSPACEUSERID) {
                        isVideoAdded = participantList!![i].videoAdded.toInt()==1
                        isAudioAdded = participantList!![i].audioAdded.toInt()==1
                        isAudioEnabled = participantList!![i].isAudioMuted.toInt()==0
                        // Also mirrors the audio state into the companion flag shared across
                        // instances.
                        isaudioEnabled = participantList!![i].isAudioMuted.toInt()==0
                        isVideoEnabled = participantList!![i].isVideoMuted.toInt()==0
                        break
                    }
                }
            }
            if (isAudioAdded) {
                ivAudioMute!!.setImageResource(if (isAudioEnabled) R.drawable.ic_audiocall_active else R.drawable.ic_audio_off)
            } else {
                ivAudioMute!!.setImageResource(R.drawable.ic_audiocall_inactive)
            }
            if (isVideoAdded) {
                ivVideoMute!!.setImageResource(if (isVideoEnabled) R.drawable.ic_videocall_active else R.drawable.ic_video_off)
            } else {
                // When video is not added, it shows the same icon as muted video.
                ivVideoMute!!.setImageResource(R.drawable.ic_video_off)
            }
            // Speaker state is read from AudioManager, not from the participant list.
            ivSpeaker!!.setImageResource(if (audioManager!!.isSpeakerphoneOn) R.drawable.ic_callloud_speaker else R.drawable.ic_call_speaker)
            ivCamSwith!!.setImageResource(if (isVideoAdded) R.drawable.ic_camera_switch else R.drawable.ic_camera_switch_gray)
        }
    }

    /**
     * 0 hides the timer frame, 1 shows it, and any other value does nothing.
     */
    private fun setTheConntedTimer(startorstop: Int) {
        // Only failures while posting are caught here. An exception inside the posted block is
        // raised later on the main thread.
        try {
            Handler(Looper.getMainLooper()).post {
                when (startorstop) {
                    0 -> {
                        if (frameview != null) {
                            if (frameview!!.visibility == View.VISIBLE) {
                                frameview!!.visibility = View.GONE
                            }
                        }
                    }
                    1 -> {
                        if (frameview != null) {
                            if (frameview!!.visibility != View.VISIBLE) {
                                frameview!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

        } catch (oe: OutOfMemoryError) {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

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
                                viewHeight = MessengerApplication.deviceHeight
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
                                viewHeight = MessengerApplication.deviceHeight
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

    /**
     * Returns null when the list is null or empty, or when position is out of range. In that case
     * the exception is logged.
     */
    fun getContactItem(position: Int): ParticipantUsers? {
        try {
            if (usersList != null && usersList!!.isNotEmpty()) {
                return usersList!![position]
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
        return null
    }

    /**
     * Audio routing is applied only while the phone has no cellular call (CALL_STATE_IDLE). During
     * a phone call nothing is changed, including the speaker icon.
     */
    private fun setAudioManager(isBlueTooth : Boolean, isUnplugged: Boolean) {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            if (audioManager == null)
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

            if (audioManager != null) {
                if (!isBlueTooth)
                    audioManager!!.setWiredHeadsetOn(isUnplugged)
                audioManager!!.setMicrophoneMute(false)

                // Bluetooth routing needs a connected device, Bluetooth on, a Bluetooth request
                // and isUnplugged false. Any other case falls to the wired or speaker route below,
                // which also stops SCO.
                if (Helper.BluetoothDeviceConnected && Helper.blueToothOn && isBlueTooth && !isUnplugged) {
                    audioManager!!.setSpeakerphoneOn(false)

                    // SCO is started on a worker thread. The 3000 ms sleep holds only that thread,
                    // not the caller.
                    Thread {
                        audioManager!!.startBluetoothSco()
                        Thread.sleep(3000);
                    }.start()
                } else {
                    // The speaker is off for a wired headset or when CALLTYPE is 3, and on
                    // otherwise.
                    if (audioManager!!.isWiredHeadsetOn)
                        audioManager!!.setSpeakerphoneOn(false)
                    else if (CALLTYPE == 3)
                        audioManager!!.setSpeakerphoneOn(false)
                    else
                        audioManager!!.setSpeakerphoneOn(true)
                    audioManager!!.stopBluetoothSco()
                }
            }

            // The speaker icon follows the actual speakerphone state. It is updated only for
            // CALLTYPE 3 in full screen, and ivSpeaker must be set then.
            if (CALLTYPE == 3 && audioManager != null) {
                var icSpeaker = R.drawable.ic_callloud_speaker
                val speakerOn = audioManager!!.isSpeakerphoneOn
                if (isFullscreen) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (speakerOn)
                            icSpeaker = R.drawable.ic_callloud_speaker
                        else
                            icSpeaker = R.drawable.ic_call_speaker
                        ivSpeaker!!.setImageResource(icSpeaker)
                    } else {
                        if (speakerOn)
                            icSpeaker = R.drawable.ic_callloud_speaker
                        else
                            icSpeaker = R.drawable.ic_call_speaker
                        val vectorDrawableCompat = VectorDrawableCompat.create(
                            resources,
                            icSpeaker,
                            null
                        )
                        ivSpeaker!!.setImageDrawable(vectorDrawableCompat)
                    }
                }
            }
        }
    }

    private fun joinVideoCall() {
        try {
            // When the call socket is missing or not connected, nothing is sent and nothing is
            // reported.
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                val currentJosn = JSONObject()
                currentJosn.put("workspace_id", WORKSPACEID)
                currentJosn.put("user_id", WORKSPACEUSERID)
                currentJosn.put("call_id", CALLID)
                MessengerApplication.callSocket!!.emit("update_call_socket", currentJosn, Ack { args ->
                    if (args == null) return@Ack
                    for (arg in args) {
                        if (arg != null && arg != "null") {
                            // The predicate trims spaces and control characters, as Java's
                            // String.trim does.
                            val statusVal = arg.toString().trim { it <= ' ' }
                            if (statusVal == "false") {
                                disconnect(false, 14)
                            } else {
                                Thread {
                                    try {
                                        val json = JSONObject()
                                        json.put("call_id", CALLID)
                                        json.put("workspace_id", WORKSPACEID)
                                        MessengerApplication.callSocket!!.emit(
                                            "get_call_participants",
                                            json,
                                            Ack opAck@ { argument ->
                                                if (argument == null || argument.isEmpty()) return@opAck
                                                // A non-null first value is an error message, so it
                                                // is shown and the call is left. Otherwise the
                                                // second value holds the participants keyed by user
                                                // id.
                                                if (argument[0] != null && argument[0] != "null") {
                                                    showToast(this@CallService, argument[0].toString())
                                                    disconnect(false, 15)
                                                } else if (argument[1] != null && argument[1] != "null") {
                                                    val result = argument[1] as JSONObject
                                                    // This is reset on every participant sync. Only an
                                                    // own status of 4 in this snapshot, or its status
                                                    // ack, sets it to true again.
                                                    endStatus = false
                                                    if (result != null) {
                                                        var added = false
                                                        val newParticipants = JSONObject()
                                                        val keys1 = result.keys()
                                                        while (keys1.hasNext()) {
                                                            val key = keys1.next()
                                                            if (participantList.isNotEmpty()) {
                                                                added = false
                                                                val countdown = participantList.size - 1
                                                                for (i in 0..countdown) {
                                                                    // Server keys are user ids as strings, so user_id is
                                                                    // compared by its string form.
                                                                    if (participantList[i].user_id.toString() == key) {
                                                                        added = true
                                                                        participantList[i].setCallStatus(
                                                                            result.optJSONObject(key)
                                                                                .optInt("status")
                                                                        )
                                                                        participantList[i].setHost(
                                                                            result.optJSONObject(key)
                                                                                .optInt("is_host")
                                                                        )
                                                                        participantList[i].setHost(
                                                                            result.optJSONObject(key)
                                                                                .optInt("is_host")
                                                                        )
                                                                        participantList[i].setAudioMuted(
                                                                            result.optJSONObject(key)
                                                                                .optInt("audio_muted")
                                                                        )
                                                                        participantList[i].setVideoMuted(
                                                                            result.optJSONObject(key)
                                                                                .optInt("video_muted")
                                                                        )
                                                                        participantList[i].setVideoAdded(
                                                                            result.optJSONObject(key)
                                                                                .optInt("video_active")
                                                                        )
                                                                        participantList[i].setAudioAdded(
                                                                            result.optJSONObject(key)
                                                                                .optInt("audio_active")
                                                                        )
                                                                        participantList[i].setScreenShareActive(
                                                                            result.optJSONObject(key)
                                                                                .optInt("screen_share_active")
                                                                        )
                                                                        participantList[i].setJointlyCodeActive(
                                                                            result.optJSONObject(key)
                                                                                .optInt("jointly_code_active")
                                                                        )
                                                                        break
                                                                    }
                                                                }
                                                                // Ids with no local match are collected and added in
                                                                // one batch after the loop.
                                                                if (!added) {
                                                                    try {
                                                                        newParticipants.put(
                                                                            key,
                                                                            result.optJSONObject(
                                                                                key
                                                                            )
                                                                        )
                                                                    } catch (e: JSONException) {
                                                                        Helper.printExceptions(
                                                                            e
                                                                        )
                                                                    }
                                                                } else {
                                                                    // Only this user's own entry is checked, and only
                                                                    // when the server no longer reports it as status 1.
                                                                    if (key == WORKSPACEUSERID && result.optJSONObject(
                                                                            key
                                                                        ).optInt(
                                                                            "status"
                                                                        ) != 1
                                                                    ) {
                                                                        if (result.optJSONObject(
                                                                                key
                                                                            ).optInt("status") == 4
                                                                        ) {
                                                                            // Own status 4 is answered by reporting status 1
                                                                            // back to the server. endStatus is set to true and
                                                                            // stays true for the rest of this sync, then is
                                                                            // passed to checkAndCreateOffer.
                                                                            try {
                                                                                endStatus = true
                                                                                val json = JSONObject()
                                                                                json.put(
                                                                                    "status",
                                                                                    1
                                                                                )
                                                                                json.put(
                                                                                    "call_id",
                                                                                    CALLID
                                                                                )
                                                                                json.put(
                                                                                    "workspace_id",
                                                                                    WORKSPACEID
                                                                                )
                                                                                MessengerApplication.callSocket!!
                                                                                    .emit(
                                                                                        "call_participant_status_updated",
                                                                                        json,
                                                                                        Ack { agr ->
                                                                                            if (agr.size <= 0) return@Ack
                                                                                            // A null or "null" first ack value means the update
                                                                                            // was accepted, so this user's local copy is marked
                                                                                            // as status 1 too. Any other value is an error text
                                                                                            // and is shown as a toast.
                                                                                            if (agr[0] == null || agr[0] == "null") {
                                                                                                for (i in participantList.indices) {
                                                                                                    endStatus =
                                                                                                        true
                                                                                                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                                                                                                        participantList[i].setCallStatus(
                                                                                                            1
                                                                                                        )
                                                                                                        break
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                showToast(
                                                                                                    this@CallService,
                                                                                                    agr[0].toString()
                                                                                                )
                                                                                            }
                                                                                        })
                                                                            } catch (ex: Exception) {
                                                                                Helper.printExceptions(
                                                                                    ex
                                                                                )
                                                                            }
                                                                        } else {
                                                                            showToast(
                                                                                this@CallService,
                                                                                MessengerApplication.context!!.getString(
                                                                                    R.string.you_are_already_disconnected
                                                                                )
                                                                            )
                                                                            disconnect(false, 16)
                                                                            // Any own status other than 1 or 4 means this user
                                                                            // has already left. The call is disconnected and the
                                                                            // ack returns, which skips the list cleanup, the
                                                                            // layout rebuild and checkAndCreateOffer below.
                                                                            return@opAck
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (newParticipants.length() > 0) {
                                                            // New participants are added on a separate thread.
                                                            // The cleanup below does not wait for
                                                            // addparticipantList to finish.
                                                            Thread { addparticipantList(newParticipants,false) }.start()
                                                        }

                                                        if (participantList.isNotEmpty()) {
                                                            // Both flags are rebuilt from scratch on every sync.
                                                            // Screen share counts only for other users, while
                                                            // jointly code counts for anyone, including this
                                                            // user.
                                                            isScreenShareVisible = false
                                                            isJointlyCodeVisible = false

                                                            val totCount : Int = participantList.size - 1
                                                            // walk backwards so removing a stale participant does not shift the unvisited ones
                                                            for (i in totCount downTo 0) {
                                                                val users = participantList[i].user_id.toString()
                                                                // The server reports this user's own screen share as
                                                                // off while Helper.isAdded is set, so the local
                                                                // share is stopped and its button is reset.
                                                                if (Helper.isAdded && participantList[i].user_id.equals(
                                                                        WORKSPACEUSERID
                                                                    ) && participantList[i].screenShareActive == 0 && Helper.isAdded
                                                                ) {
                                                                    RtcActivity.getInstance().stopScreeShare(14)
                                                                    if (isFullscreen) {
                                                                        // View changes are posted to the main looper because
                                                                        // this code runs in a socket ack, off the main
                                                                        // thread.
                                                                        Handler(Looper.getMainLooper()).post {
                                                                            ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context!!, R.drawable.circle_screen_bg) }
                                                                    }
                                                                }
                                                                if (participantList[i].screenShareActive == 1 && participantList[i].user_id.toString() != WORKSPACEUSERID) {
                                                                    isScreenShareVisible = true
                                                                }
                                                                if (participantList[i].jointlyCodeActive == 1) {
                                                                    isJointlyCodeVisible = true

                                                                    // Any active jointly code session stops local screen
                                                                    // sharing when Helper.isAdded is set.
                                                                    if (Helper.isAdded) {
                                                                        RtcActivity.getInstance().stopScreeShare(4)

                                                                        if (isFullscreen)
                                                                            Handler(Looper.getMainLooper()).post(object : Runnable {
                                                                                override fun run() {
                                                                                    ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context!!, R.drawable.circle_screen_bg)
                                                                                }
                                                                            })
                                                                    }
                                                                }

                                                                val isAvailable: Boolean
                                                                // A linear scan of the server keys decides whether
                                                                // this participant is still in the call.
                                                                val keys12: Iterator<*> = result.keys()
                                                                var isSkip = false
                                                                while (keys12.hasNext()) {
                                                                    if ((keys12.next() as String) == users) {
                                                                        isSkip = true
                                                                        break
                                                                    }
                                                                }
                                                                isAvailable = isSkip
                                                                if (!isAvailable) {
                                                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) {
                                                                        if (MediaRoom.streamObject.has(
                                                                                users
                                                                            )
                                                                        )
                                                                            MediaRoom.streamObject.remove(
                                                                                users
                                                                            )
                                                                    }
                                                                    // A participant absent from the latest server
                                                                    // snapshot is dropped here. Its stream entry was
                                                                    // removed just above, so no renderer is built for
                                                                    // it.
                                                                    participantList.removeAt(i)
                                                                }
                                                            }
                                                        }

                                                        // This counts only participants in the call (status
                                                        // 1) with audio or video added. Example: four
                                                        // participants with status 1, three with audio and
                                                        // one with neither, gives 3.
                                                        val totalSize = if (participantList.isNotEmpty()) {
                                                            var callStatus = 0
                                                            for (i in participantList.indices){
                                                                if (participantList[i].callStatus == 1 && (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1)){
                                                                    callStatus++
                                                                }
                                                            }
                                                            callStatus
                                                        } else 0

                                                        // The layout is rebuilt only while streams are known
                                                        // and the call is shown full screen. Otherwise the
                                                        // views are left as they are.
                                                        if ((MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) && isFullscreen) {
                                                            if (!isScreenShareVisible && !isJointlyCodeVisible) {
                                                                try {
                                                                    if (videoRender != null && videoRender!!.isNotEmpty()) {
                                                                        // Every full-screen renderer is released, but the
                                                                        // map keeps its entries.
                                                                        for ((key, value) in videoRender!!.entries) {
                                                                            if (videoRender!![key] != null)
                                                                                value.release()
                                                                        }
                                                                    }

                                                                    if (adapterVideoRender != null && adapterVideoRender!!.isNotEmpty()) {
                                                                        try {
                                                                            for ((userid, value) in adapterVideoRender!!.entries) {
                                                                                // Each adapter renderer is detached from its user's
                                                                                // video track before it is released, so the track
                                                                                // stops delivering frames to a released surface.
                                                                                if (adapterVideoRender!![userid] != null && MediaRoom.streamObject.has(
                                                                                        userid
                                                                                    )) {
                                                                                    val userStatus =
                                                                                        MediaRoom.streamObject.optJSONObject(
                                                                                            userid
                                                                                        )
                                                                                    if (userStatus.has("video")) {
                                                                                        val vTrack =
                                                                                            userStatus.opt("video") as VideoTrack
                                                                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                                                            if (adapterVideoRender!![userid] != null) {
                                                                                                vTrack.removeSink(
                                                                                                    adapterVideoRender!![userid]
                                                                                                )
                                                                                                adapterVideoRender!![userid]!!.release()
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        } catch (ex: Exception) {
                                                                            Helper.printExceptions(ex)
                                                                        }
                                                                    }
                                                                } catch (ex: Exception) {
                                                                    Helper.printExceptions(ex)
                                                                }

                                                                // Two or fewer active participants go through
                                                                // removeTheScrennShareView. More than two rebuild
                                                                // the adapter from an empty stream object.
                                                                if (totalSize <= 2) {
                                                                    removeTheScrennShareView()
                                                                } else {
                                                                    MediaRoom.streamObject = JSONObject()
                                                                    setTheAdapter(true, 155);
                                                                }
                                                            } else {
                                                                // With a screen share or jointly code session
                                                                // visible, the two-user views are hidden. Only this
                                                                // user's own stream entry is kept before the adapter
                                                                // is rebuilt.
                                                                if (twoUserView != null) {
                                                                    if (twoUserView!!.visibility == View.VISIBLE)
                                                                        Handler(Looper.getMainLooper()).post {
                                                                            twoUserView!!.visibility = View.GONE; selfUserSurface!!.visibility = View.GONE
                                                                            rlSelfView!!.visibility =
                                                                                View.GONE
                                                                            remoteUserSurface!!.visibility =
                                                                                View.GONE;
                                                                        }
                                                                }

                                                                if (MediaRoom.streamObject.has(
                                                                        WORKSPACEUSERID
                                                                    )
                                                                ) {
                                                                    try {
                                                                        val meJson =
                                                                            MediaRoom.streamObject.optJSONObject(
                                                                                WORKSPACEUSERID
                                                                            )
                                                                        meJson.put(
                                                                            WORKSPACEUSERID,
                                                                            meJson
                                                                        )
                                                                        // Starting from a fresh object drops every other
                                                                        // user's stream entry and keeps only this user's.
                                                                        MediaRoom.streamObject = JSONObject()
                                                                        MediaRoom.streamObject.put(WORKSPACEUSERID, meJson)
                                                                    } catch (ex: Exception) {
                                                                        Helper.printExceptions(ex)
                                                                    }
                                                                } else {
                                                                    MediaRoom.streamObject =
                                                                        JSONObject()
                                                                }
                                                                setTheAdapter(false, 155)
                                                            }
                                                        }
                                                        // This runs after every sync that reaches this
                                                        // point, with the endStatus value set above.
                                                        checkAndCreateOffer(endStatus)
                                                    }
                                                }
                                            })
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }.start()
                            }
                        }
                    }
                })
            }
        } catch (ex : Exception) {
            Helper.printExceptions(ex)
        }
    }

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

    /**
     * Message 141 goes out only when the user left the waiting list; 143 is always sent.
     */
    private fun updateTheUserCallStatus(jsonObject: JSONObject) {
        /*
         * if the user is already in participant list just update its call status,
         * otherwise move it from the waiting list to the participant list.
         * */
        var userPresent = false
        var user: ParticipantUsers? = null
        // The waiting list is searched only when the participant list has entries; with an empty
        // participant list no one is moved, yet gotRemoteStream and message 143 still run.
        if (participantList.size > 0) {
            var v = 0
            val l = participantList.size
            while (v < l) {
                if (participantList.get(v).user_id.toString()
                        .equals(jsonObject.optString("user_id"))
                ) {//present
                    user = participantList.get(v)
                    user.callStatus = jsonObject.optInt("status")
                    userPresent = true
                    break
                }
                v++
            }
            if (waitingList.size > 0) {
                val l = waitingList.size
                var v = 0
                while (v < l) {
                    if (waitingList.get(v).user_id.toString()
                            .equals(jsonObject.optString("user_id"))
                    ) {//present
                        // If the user is already a participant, its waiting-list entry is dropped
                        // and the participant entry keeps the new status.
                        if (user == null && !userPresent) {
                            user = waitingList.get(v)
                            user.callStatus = jsonObject.optInt("status")
                        }
                        waitingList.removeAt(v)
                        if (HandlerHolder.callpartcipantlist != null) {
                            HandlerHolder.callpartcipantlist.obtainMessage(141).sendToTarget()
                        }
                        break
                    } else {
                        v++
                    }
                }
            }
            if (!userPresent && user != null) {
                participantList.add(user)
            }
        }
        // Runs whether or not the user was found in either list.
        gotRemoteStream(1, jsonObject.optString("user_id"))

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(143, jsonObject).sendToTarget()
        }
    }

    private fun updateTheHost(hostUpdateObject: JSONObject) {
        try {
            val userId = hostUpdateObject.optString("user_id")
            if (participantList.size > 0) {
                val l = participantList.size
                for (v in 0 until l) {
                    if (participantList.get(v).user_id.toString().equals(hostUpdateObject.optString("user_id"))) {
                        participantList.get(v).host = hostUpdateObject.optInt("is_host")
                        break
                    }
                }
            }
            // Views are touched only while fullscreen; the participant list and message 145 are
            // updated in every case.
            if (isFullscreen) {
                // With twoUserView null this branch changes nothing; the host icon is set only on
                // the two-user view and never for the signed-in user.
                if (!isScreenShareVisible && !isJointlyCodeVisible && (twoUserView == null || twoUserView!!.visibility == View.VISIBLE)) {
                    if (twoUserView != null && twoUserView!!.visibility == View.VISIBLE && !userId.equals(WORKSPACEUSERID)) {
                        val hostIcon: Drawable = context!!.resources.getDrawable(R.drawable.ic_host_icon)
                        if (hostUpdateObject.optInt("is_host") == 1) {
                            remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,hostIcon,null)
                        } else {
                            remoteName!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                        }
                    }
                }else{
                    // The tile list and the adapter are changed on the main looper, so adapter
                    // notifications come from the UI thread.
                    Handler(Looper.getMainLooper()).post() {
                        if (adapter != null && usersList.size > 0) {
                            val l = usersList.size
                            for (v in 0 until l) {
                                if (usersList.get(v).user_id.toString()
                                        .equals(hostUpdateObject.optString("user_id"))
                                ) {
                                    usersList.get(v).host = hostUpdateObject.optInt("is_host")
                                    usersList.set(v, usersList.get(v))
                                    if (adapter != null) {
                                        adapter?.notifyItemChanged(v, usersList.get(v))
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist.obtainMessage(145, hostUpdateObject).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun removeTheJointlyCode() {
        isJointlyCodeVisible = false
        // The view is rebuilt only while fullscreen; otherwise only the flag changes.
        if (isFullscreen) {
            callTheView()
        }
    }

    private fun updateTheJoinCallUser(obj: JSONObject?) {
        // A null obj throws here.
        val userId = obj!!.optString("user_id")
        var user: ParticipantUsers? = null
        if (waitingList.size > 0) {
            val l = waitingList.size
            for (v in 0 until l) {
                if (waitingList.get(v).user_id.toString().equals(userId)) {//present
                    user = waitingList.get(v)
                    // The loop stops right after removeAt, so the range taken before the removal
                    // is never indexed past the shortened list.
                    waitingList.removeAt(v)
                    break
                }
            }
        }
        var userPresent = false
        if (participantList.size > 0) {
            val l = participantList.size
            for (v in 0 until l) {
                if (participantList.get(v).user_id.toString().equals(userId)) {
                    userPresent = true
                    break
                }
            }
            // A user is moved only if participants already exist, it is not listed yet and its
            // callStatus is not 3; otherwise the entry taken off the waiting list is held in
            // neither list.
            if (!userPresent && user != null && user.callStatus != 3) {
                //now check stream status
                participantList.add(user)
            }
        }
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(141).sendToTarget()
        }
    }

    private fun removeTheUser(obj: JSONObject?, removeUser: Boolean) {
        //if Logged in user
        if (obj != null && obj.optString("user_id")
                .equals(WORKSPACEUSERID)
        ) {//close the service
            // When the removed user is the signed-in workspace user, the whole service is closed
            // instead of the lists being updated.
            closeTheService()
        }else{//logged in user is not removed
            if (obj != null) {
                // The jointly code belongs to joinCodeUserId; removing that user hides the code
                // and clears the id.
                if (joinCodeUserId != null && !joinCodeUserId!!.trim { it <= ' ' }.isEmpty() && obj.optString("user_id").equals(this.joinCodeUserId)) {
                    isJointlyCodeVisible = false
                    this.joinCodeUserId = ""
                }
                //remove the user
                if (participantList.size > 0) {
                    // indices is fixed when the loop starts; the break after removeAt keeps the
                    // loop from reading past the new end.
                    for (v in participantList.indices) {
                        if (participantList.get(v).user_id.toString()
                                .equals(obj.optString("user_id"))
                        ) {
                            // With removeUser false the entry stays, with host cleared and
                            // callStatus 4, so userRemoved no longer counts it as active.
                            if (removeUser) {
                                participantList.removeAt(v)
                            } else {
                                participantList.get(v).host = 0
                                participantList.get(v).callStatus = 4
                            }
                            break
                        }
                    }
                }

                /**Remove stream from stream list*/
                if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(obj.optString("user_id"))) {
                    //Release Video Track
                    if (MediaRoom.streamObject.optJSONObject(obj.optString("user_id"))
                            .opt("video") != null
                    ) {
                        val videoTrack: VideoTrack = MediaRoom.streamObject!!.optJSONObject(obj.optString("user_id"))
                            .opt("video") as VideoTrack
                        // Each sink is detached from the track before its renderer is released, so
                        // the track does not push frames into a released renderer.
                        if (videoRender.get(obj.optString("user_id")) != null) {
                            videoTrack.removeSink(videoRender.get(obj.optString("user_id")))
                            videoRender.get(obj.optString("user_id"))!!.release()
                            videoRender.remove(obj.optString("user_id"))
                        }
                        if (adapterVideoRender.get(obj.optString("user_id")) != null) {
                            videoTrack.removeSink(adapterVideoRender.get(obj.optString("user_id")))
                            adapterVideoRender.get(obj.optString("user_id"))!!.release()
                            adapterVideoRender.remove(obj.optString("user_id"))
                            if (initObject != null && initObject!!.has(obj.optString("user_id"))) {
                                initObject!!.remove(obj.optString("user_id"))
                            }
                        }
                    }
                    // When the user also has video, the block above has already taken both
                    // renderers out of the maps, so these lookups find nothing and only initObject
                    // may still be cleared.
                    if (MediaRoom.streamObject.optJSONObject(obj.optString("user_id"))
                            .has("screen")
                    ) {
                        val videoTrack: VideoTrack = MediaRoom.streamObject!!.optJSONObject(obj.optString("user_id"))
                            .opt("screen") as VideoTrack
                        if (videoRender.get(obj.optString("user_id")) != null) {
                            videoTrack.removeSink(videoRender.get(obj.optString("user_id")))
                            videoRender.get(obj.optString("user_id"))!!.release()
                        }
                        if (adapterVideoRender.get(obj.optString("user_id")) != null) {
                            videoTrack.removeSink(adapterVideoRender.get(obj.optString("user_id")))
                            adapterVideoRender.get(obj.optString("user_id"))!!.release()
                        }
                        if (initObject != null && initObject!!.has(obj.optString("user_id"))) {
                            initObject!!.remove(obj.optString("user_id"))
                        }
                    }
                    //remove the stream
                    MediaRoom.streamObject.remove(obj.optString("user_id"))
                }
                // Runs for both a full removal and a status-only change, so the view is recounted
                // either way.
                userRemoved(obj.optString("user_id"))
                if (HandlerHolder.callpartcipantlist != null) {
                    // 139 reports a removal; 148 reports a participant kept with status 4.
                    if (removeUser) {
                        HandlerHolder.callpartcipantlist.obtainMessage(139, obj).sendToTarget()
                    } else {
                        HandlerHolder.callpartcipantlist.obtainMessage(148, obj).sendToTarget()
                    }
                }
            }
        }
    }

    fun userRemoved(userid: String) {
        // count the participants that are connected to the call
        var activeCount: Int = 0
        if (participantList.size > 0) {
            val l = participantList.size
            for (v in 0 until l) {
                if (participantList.get(v).callStatus == 1) {
                    activeCount++
                }
            }
        }
        if (participantList.size > 0) {
            // Fewer than two and exactly two active users both rebuild the floating view through
            // callTheView; only three or more keep the grid adapter.
            if (activeCount < 2) {
                if (isFullscreen && vFloatingView != null && vFloatingView!!.isAttachedToWindow) {
                    callTheView()
                }
            } else if (activeCount == 2) {
                if (isFullscreen && vFloatingView != null && vFloatingView!!.isAttachedToWindow) {
                    callTheView()
                }
            } else {//need to update the adapter
                if (isFullscreen) {
                    Handler(Looper.getMainLooper()).post() {
                        var size: Int = 0
                        if (adapter != null) {
                            if (usersList.size > 0) {
                                // size keeps the old tile count; after the clear it is the only
                                // sign that the grid had tiles and should be refilled.
                                size = usersList.size
                                usersList.clear()
                                // initObject is keyed by user id; a fresh object drops every entry
                                // before the grid is refilled.
                                initObject = JSONObject()
                                updateCount = 0
                                try {
                                    if (videoRender != null && videoRender.size > 0) {
                                        // Renderers are only released inside these loops, never
                                        // removed, so the maps are not changed while they are
                                        // being iterated.
                                        for (map in videoRender) {
                                            if (videoRender.get(map.key) != null) {
                                                videoRender.get(map.key)!!.release()
                                            }
                                        }
                                    }
                                    if (adapterVideoRender != null && adapterVideoRender.size > 0) {
                                        for (map in adapterVideoRender) {
                                            if (adapterVideoRender.get(map.key) != null) {
                                                if (MediaRoom.streamObject.has(map.key)) {
                                                    if (MediaRoom.streamObject.optJSONObject(map.key)
                                                            .has("video")
                                                    ) {
                                                        val videoTrack: VideoTrack =
                                                            MediaRoom.streamObject.optJSONObject(map.key)
                                                                .opt("video") as VideoTrack
                                                        if (adapterVideoRender != null && adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                                map.key
                                                            ) != null
                                                        ) {
                                                            videoTrack.removeSink(
                                                                adapterVideoRender.get(
                                                                    map.key
                                                                )
                                                            )
                                                            adapterVideoRender.get(map.key)!!
                                                                .release()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                                adapter!!.notifyDataSetChanged()
                            }
                            // The refill takes users with callStatus 1 who have audio or video
                            // added. For example, four participants with statuses 1,1,1,4, one of
                            // the active ones with neither flag set, give two tiles.
                            if (size > 0) {
                                val l = participantList.size
                                for (v in 0 until l) {
                                    if (participantList.get(v).callStatus == 1 && (participantList.get(
                                            v
                                        ).videoAdded == 1 || participantList.get(v).audioAdded == 1)
                                    ) {
                                        usersList.add(participantList.get(v))
                                    }
                                }
                                adapter!!.notifyDataSetChanged()
                            } else {
                                if (size != 0) {
                                    for (v in usersList.indices) {
                                        if (usersList.get(v).user_id.toString().equals(userid)) {
                                            usersList.removeAt(v)
                                            adapter!!.notifyItemRemoved(v)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addNewParticipantAndUpdateTheView(obj: JSONObject) {
        val jsonObject = obj.optJSONObject("participants")
        // addparticipantList runs on a worker thread and message 137 is sent without waiting for
        // it, so the receiver can read the lists before the new participants are in.
        val participantThread: Thread = Thread {
            addparticipantList(jsonObject, true)
        }
        participantThread.start()
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(137, jsonObject)
                .sendToTarget()
        }
    }

    private fun updateTheJoinCall(obj: JSONObject?) {
        //check whether the user is already in the waiting list
        var userPresent = false
        if (waitingList.size > 0) {
            val l = waitingList.size
            for (v in 0 until l) {
                if (waitingList.get(v).user_id.toString().equals(obj!!.optString("user_id"))) {
                    userPresent = true
                    break
                }
            }
        }
        //take it out of the participant list
        var user: ParticipantUsers? = null
        if (participantList.size > 0) {
            val l = participantList.size
            for (v in 0 until l) {
                if (participantList.get(v).user_id.toString().equals(obj!!.optString("user_id"))) {
                    user = participantList.get(v)
                    participantList.removeAt(v)
                    break
                }
            }
        }
        //add it to waiting list
        if (!userPresent && obj != null) {
            val userId = obj.optString("user_id")
            if (user != null) {
                waitingList.add(user!!)
            } else {
                // The database lookup runs on a worker thread. user is captured by reference, so
                // the thread writes the same variable, and message 140 can arrive before the user
                // is in the waiting list.
                val participantThread: Thread = Thread {
                    val userDAO: UserDAO = MessengerApplication.dataBase.userDAO
                    user = userDAO.fetchParticipantUser(userId, WORKSPACEID)
                    if (user != null) {
                        waitingList.add(user!!)
                    }
                }
                participantThread.start()
            }
        }
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget()
        }
    }

    /**
     * Only other users with callStatus 1 are passed to connectionChanges as "disconnected"; the
     * signed-in user's entry is skipped.
     */
    private fun updateUsersCnnectionStatus() {
        //mark every other connected user as disconnected
        if (participantList.size > 0) {
            val l = participantList.size
            for (i in 0 until l) {
                if (!participantList.get(i).user_id.toString().equals(WORKSPACEUSERID)
                    && participantList.get(i).callStatus == 1
                ) {
                    connectionChanges(
                        participantList.get(i).streamType,
                        "disconnected",
                        participantList.get(i).user_id.toString()
                    )
                }
            }
        }
    }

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
                    // Posted to the main looper, as the sync ack calls this off the main thread.
                    Handler(Looper.getMainLooper()).post {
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
            setTheAdapter(this)
        }
    }

    private fun setTheAdapter(callService: CallService) {

        // A new adapter instance is created on every call, so no rows or heights carry over from
        // the previous layout.
        if(adapter!=null){
            adapter=null
        }

        if(adapter==null){
            adapter = MyStreamAdapter()
        }
        // With no screen share or jointly code active, the adapter is attached to rvListOfSurfaces
        // and the other list is emptied. Otherwise the adapter goes to rvListOfSurfacesList, and
        // both lists are made visible.
        if(!isScreenShareVisible && !isJointlyCodeVisible) {
            adapter!!.setheights(true)
            if (usersList != null && usersList!!.size > 0) {
                usersList!!.clear()
            }
            // initObject is always replaced by an empty object, whether or not it was null.
            if (initObject == null) {
                initObject = JSONObject()
            } else {
                initObject = JSONObject()
            }
            try {
                // Every renderer in videoRender is released before the lists are rebuilt.
                if (videoRender != null && videoRender!!.size > 0) {
                    for ((key) in videoRender!!.entries) {
                        if (videoRender!![key] != null) {
                            videoRender!![key]!!.release()
                        }
                    }
                }
                if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                    for ((key) in adapterVideoRender!!.entries) {
                        if (adapterVideoRender!![key] != null) {
                            if (MediaRoom.streamObject.has(key)) {
                                val `object` = MediaRoom.streamObject!!.optJSONObject(key)
                                if (`object`.has("video")) {
                                    // Any exception here, including a value that is not a
                                    // VideoTrack, ends the release pass for the remaining
                                    // renderers. The method still continues with the list rebuild.
                                    val track = `object`.opt("video") as VideoTrack
                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                        // The renderer is detached from its video track before
                                        // release, so the track stops delivering frames to it.
                                        track.removeSink(adapterVideoRender!![key])
                                        adapterVideoRender!![key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            adapter?.notifyDataSetChanged()
            // usersList holds only participants with callStatus 1 that have video or audio active.
            // For example, a user with status 1, video_active 0 and audio_active 1 is shown, while
            // one with status 6 is not.
            for (i in participantList.indices) {
                if (participantList[i].callStatus == 1) {
                    if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                        usersList!!.add(participantList[i])
                    }
                }
            }
            if (rvListOfSurfacesList != null) {
                rvListOfSurfacesList!!.adapter = null
            }
            rvListOfSurfaces!!.adapter = adapter
        }else{
            adapter!!.setheights(false)
            if (usersList != null && usersList!!.size > 0) {
                usersList!!.clear()
            }
            if (initObject == null) {
                initObject = JSONObject()
            } else {
                initObject = JSONObject()
            }
            try {
                if (videoRender != null && videoRender!!.size > 0) {
                    for ((key) in videoRender!!.entries) {
                        if (videoRender!![key] != null) {
                            videoRender!![key]!!.release()
                        }
                    }
                }
                if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                    for ((key) in adapterVideoRender!!.entries) {
                        if (adapterVideoRender!![key] != null) {
                            if (MediaRoom.streamObject.has(key)) {
                                val `object` = MediaRoom.streamObject!!.optJSONObject(key)
                                if (`object`.has("video")) {
                                    val track = `object`.opt("video") as VideoTrack
                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                        track.removeSink(adapterVideoRender!![key])
                                        adapterVideoRender!![key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            adapter?.notifyDataSetChanged()
            for (i in participantList.indices) {
                if (participantList[i].callStatus == 1) {
                    if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                        usersList!!.add(participantList[i])
                    }
                }
            }
            if (rvListOfSurfaces != null) {
                rvListOfSurfaces!!.adapter = null
            }
            if (rvListOfSurfacesList != null) {
                rvListOfSurfacesList!!.adapter = null
            }
            if (isScreenShareVisible || isJointlyCodeVisible) {
                rvListOfSurfacesList!!.adapter = adapter
            } else {
                rvListOfSurfaces!!.adapter = adapter
            }
            if (rvListOfSurfaces!!.visibility != View.VISIBLE) {
                rvListOfSurfaces!!.visibility = View.VISIBLE
            }
            if (rvListOfSurfacesList!!.visibility != View.VISIBLE) {
                rvListOfSurfacesList!!.visibility = View.VISIBLE
            }
        }
    }

    private fun addparticipantList(newParticipants: JSONObject?,updateView: Boolean) {
        var users: ParticipantUsers?
        var object1: JSONObject
        if (newParticipants != null) {
            val keys = newParticipants.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val `object` = newParticipants.optJSONObject(key)
                // Ids are compared after trimming. An id already in the list is never added again;
                // only external entries are refreshed in place, and an internal user already
                // listed is left unchanged.
                if (!checkTheList(`object`.optString("user_id"))) {
                    if (`object`.optInt("is_external_user") == 1 || `object`.optInt("is_external") == 1) {
                        // External entries must carry user_profile_data. optJSONObject returns
                        // null when it is absent, and the reads that follow would then throw.
                        object1 = `object`.optJSONObject("user_profile_data")
                        users = ParticipantUsers()
                        users.user_id = `object`.optString("user_id")
                        users.userpic = object1.optString("avatar")
                        users.name = object1.optString("name")
                        users.externalUser = 1
                        users.callStatus = `object`.optInt("status")
                        users.videoAdded = `object`.optInt("video_active")
                        users.audioAdded = `object`.optInt("audio_active")
                        users.audioMuted = `object`.optInt("audio_muted")
                        users.videoMuted = `object`.optInt("video_muted")
                        users.screenShareActive = `object`.optInt("screen_share_active")
                        users.jointlyCodeActive = `object`.optInt("jointly_code_active")
                        users.host = `object`.optInt("is_host")
                        participantList.add(users)
                        if (`object`.optInt("status") == 1) {
                            //call is ongoing
                            if (`object`.optInt("jointly_code_active") == 1) {
                                isJointlyCodeVisible = true
                                if (Helper.isAdded()) {
                                    RtcActivity.getInstance().stopScreeShare(8)
                                    if (isFullscreen) {
                                        // Posted to the main looper, as the participant sync ack
                                        // runs this on a thread of its own.
                                        Handler(Looper.getMainLooper()).post(Runnable {
                                            ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context, R.drawable.circle_screen_bg)
                                        })
                                    }
                                }
                            }
                            // On this external-user path, isScreenShareVisible is set without
                            // checking whether the sharer is the current user.
                            if (`object`.optInt("screen_share_active") == 1) {
                                isScreenShareVisible = true
                            }
                        }
                        // Waiting-room entries are only tracked in non-bridge calls, for status 6,
                        // and only when this device is the host. Message 140 is sent after each
                        // addition.
                        if (!isBridgeCall) {
                            if (`object`.optInt("status") == 6) {
                                if (isHost) {
                                    waitingList.add(users)
                                    if (HandlerHolder.callpartcipantlist != null){
                                        HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget()//notify waiting user list length
                                    }
                                }
                            }
                        }
                    } else {
                        // Internal users are loaded from the database by user id and the trimmed
                        // workspace id. If no row is found, this participant is skipped entirely
                        // and is not added to any list.
                        users = MessengerApplication.dataBase.getUserDAO().fetchParticipantUser(`object`.optString("user_id"), WORKSPACEID.trim().toString())
                        if (users != null) {
                            users.videoAdded = `object`.optInt("video_active")
                            users.audioAdded = `object`.optInt("audio_active")
                            users.host = `object`.optInt("is_host")
                            users.videoMuted = `object`.optInt("video_muted")
                            users.audioMuted = `object`.optInt("audio_muted")
                            users.callStatus = `object`.optInt("status")
                            users.screenShareActive = `object`.optInt("screen_share_active")
                            users.jointlyCodeActive = `object`.optInt("jointly_code_active")
                            if (`object`.optInt("status") == 1) {
                                //call is ongoing
                                if (`object`.optInt("jointly_code_active") == 1) {
                                    isJointlyCodeVisible = true
                                    if (Helper.isAdded()) {
                                        RtcActivity.getInstance().stopScreeShare(9)
                                        if (isFullscreen) {
                                            Handler(Looper.getMainLooper()).post(Runnable {
                                                ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context, R.drawable.circle_screen_bg)
                                            })
                                        }
                                    }
                                }
                                if (`object`.optInt("screen_share_active") == 1) {
                                    // A screen share started by the current user does not switch
                                    // the layout into sharing mode. Only a share from another
                                    // participant sets isScreenShareVisible.
                                    if (`object`.optString("user_id") != WORKSPACEUSERID) {
                                        isScreenShareVisible = true
                                    }
                                }
                            }
                            // The current user is kept first in the list and its local tracks are synced
                            if (users.user_id.toString() == WORKSPACEUSERID) {
                                if (`object`.optInt("video_active") == 1 && MediaRoom.localVideoTrack == null) {
                                    MediaRoom.getInstance().addVideoStream()
                                } else if (`object`.optInt("video_active") == 1 && MediaRoom.localVideoTrack != null) {
                                    MediaRoom.localVideoTrack!!.setEnabled(`object`.optInt("video_muted") == 0)
                                } else if (`object`.optInt("audio_active") == 1 && MediaRoom.localAudioTrack == null) {
                                    MediaRoom.getInstance().addAudioStream()
                                } else if (`object`.optInt("audio_active") == 1 && MediaRoom.localAudioTrack != null) {
                                    MediaRoom.localAudioTrack!!.setEnabled(`object`.optInt("audio_muted") == 0)
                                }
                                // The current user is inserted at index 0 so it stays first in
                                // participantList and therefore first in usersList, which is
                                // rebuilt in list order. All other internal users and all external
                                // users are appended.
                                participantList.add(0, users)
                            } else {
                                participantList.add(users)
                            }
                            if (!isBridgeCall) {
                                if (`object`.optInt("status") == 6) {
                                    if (isHost) {
                                        waitingList.add(users)
                                        if (HandlerHolder.callpartcipantlist != null){
                                            HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget()//notify waiting user list length
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (`object`.optInt("is_external_user") == 1 || `object`.optInt("is_external") == 1) {
                        var listExternalUsers = ParticipantUsers()
                        var i = 0
                        val size = participantList.size
                        // The loop stops at the first entry with a matching user_id and overwrites
                        // that slot, so the participant keeps its position in the list.
                        while (i < size) {
                            if (participantList[i].user_id != `object`.optString("user_id")) {
                                i++
                            } else {
                                listExternalUsers = participantList[i]
                                object1 = `object`.optJSONObject("user_profile_data")
                                listExternalUsers.user_id = `object`.optString("user_id")
                                listExternalUsers.userpic = object1.optString("avatar")
                                listExternalUsers.name = object1.optString("name")
                                listExternalUsers.externalUser = 1
                                listExternalUsers.callStatus = `object`.optInt("status")
                                listExternalUsers.videoAdded = `object`.optInt("video_active")
                                listExternalUsers.audioAdded = `object`.optInt("audio_active")
                                listExternalUsers.audioMuted = `object`.optInt("audio_muted")
                                listExternalUsers.videoMuted = `object`.optInt("video_muted")
                                listExternalUsers.screenShareActive = `object`.optInt("screen_share_active")
                                listExternalUsers.jointlyCodeActive = `object`.optInt("jointly_code_active")
                                listExternalUsers.host = `object`.optInt("is_host")
                                participantList[i] = listExternalUsers
                                break
                            }
                        }
                        if (`object`.optInt("status") == 1) {
                            //call is ongoing
                            if (`object`.optInt("jointly_code_active") == 1) {
                                isJointlyCodeVisible = true
                                if (Helper.isAdded()) {
                                    RtcActivity.getInstance().stopScreeShare(10)
                                    if (isFullscreen) {
                                        Handler(Looper.getMainLooper()).post(Runnable {
                                            ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context, R.drawable.circle_screen_bg)
                                        })
                                    }
                                }
                            }
                            if (`object`.optInt("screen_share_active") == 1) {
                                if (`object`.optString("user_id") != WORKSPACEUSERID) {
                                    isScreenShareVisible = true
                                }
                            }
                        }
                        if (!isBridgeCall) {
                            if (`object`.optInt("status") == 6) {
                                if (isHost) {
                                    waitingList.add(listExternalUsers)
                                    if (HandlerHolder.callpartcipantlist != null) {
                                        HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget() //notify waiting user list length
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty participantList returns false. Both ids are trimmed before comparison.
     */
    private fun checkTheList(user_id: String): Boolean {
        if (participantList != null && participantList.size > 0) {
            for (i in participantList.indices) {
                val id = participantList[i].user_id.toString().trim()
                if (id == user_id.trim { it <= ' ' }) {
                    return true
                }
            }
        }
        return false
    }

    // Asks the server whether the call is still active; ends it if not, otherwise restarts the media room.
    private fun checkAndCreateOffer(endStatus: Boolean) {
        if (MessengerApplication.callSocket != null) {
            if (MessengerApplication.callSocket!!.connected()) {
                try {
                    val obj = JSONObject()
                    obj.put("workspace_id", WORKSPACEID)
                    obj.put("call_id", CALLID)
                    MessengerApplication.callSocket!!.emit(
                        "is_call_active",
                        obj,
                        Ack { args ->
                            if (args != null) {
                                try {
                                    if (args.isNotEmpty()) {
                                        if (args[0] != null) {
                                            // A first ack value that is present and not the text
                                            // "null" is shown to the user as a message, and the
                                            // call is then ended on the main thread.
                                            if (args[0] != "null") {
                                                // Socket.IO acks arrive on the socket's event
                                                // thread, so the toast and the teardown are posted
                                                // to the main looper.
                                                val handler = Handler(Looper.getMainLooper())
                                                handler.post {
                                                    showToast(
                                                        this@CallService,
                                                        args[0] as String
                                                    )
                                                    disconnect(false, 17)
                                                    return@post
                                                }
                                            }
                                        }
                                        // A second ack value of "false" (any case, surrounding
                                        // spaces ignored) means the server no longer has this
                                        // call, so it ends locally without telling the server.
                                        if (args[1].toString().trim().lowercase(Locale.getDefault()) == "false") {
                                            disconnect(false, 18)
                                            return@Ack
                                        }
                                        // The audio and video flags are read before release(true)
                                        // and written back after it, so the rebuilt room keeps the
                                        // same media as the call had before.
                                        val audio =
                                            com.torviro.troopmessenger.Calls.MediaRoom.isAudioAdded
                                        val video =
                                            com.torviro.troopmessenger.Calls.MediaRoom.isVideoAdded
                                        com.torviro.troopmessenger.Calls.MediaRoom.getInstance()
                                            .release(true)
                                        com.torviro.troopmessenger.Calls.MediaRoom.isAudioAdded =
                                            audio
                                        com.torviro.troopmessenger.Calls.MediaRoom.isVideoAdded =
                                            video
                                        return@Ack
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        })
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }

    /**
     * iam is true when this device ends the call and must inform the server. When it is false, the
     * server side already reports the call over. number tags the caller path; checkAndCreateOffer
     * passes 17 and 18.
     */
    internal fun disconnect(iam: Boolean, number: Int) {
        try {
            this.timerTask?.cancel()
            if (this.timer != null) {
                this.timer!!.cancel()
                this.timer!!.purge()
                this.timer = null
            }
            if (MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance().release(false)
            }
            try {
                if (HandlerHolder.floatinservice != null) HandlerHolder.floatinservice!!.obtainMessage(
                    1
                ).sendToTarget()
                is_emitted = true
                count_of_call_disconnect++
                isFullscreen = false
                // The global call flags in Helper are cleared, so the rest of the app no longer
                // sees this user as in a call.
                Helper.setFullScreen(false)
                Helper.setInCall(false)
                Helper.setCallUserID("")
                Helper.setCallUserWorkspaceID("")
                if (HandlerHolder.mainActivityUiHandler != null) HandlerHolder.mainActivityUiHandler!!.obtainMessage(
                    19
                ).sendToTarget()
                HandlerHolder.callerView = null
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
                }
                if (iam) {
                    if (MessengerApplication.callSocket != null) {
                        if (MessengerApplication.callSocket!!.connected()) {
                            val obj = JSONObject()
                            obj.put("workspace_id", WORKSPACEID)
                            obj.put("call_id", CALLID)
                            // The host emits "end_call" and any other participant emits
                            // "leave_call". Both then emit "exitRoom", which uses user_id and
                            // room_id keys instead of workspace_id and call_id.
                            if (isHost) {
                                MessengerApplication.callSocket!!.emit(
                                    "end_call",
                                    obj,
                                    Ack {

                                    })
                                val object3 = JSONObject()
                                object3.put("user_id", WORKSPACEUSERID)
                                object3.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "exitRoom",
                                    object3,
                                    Ack {})
                            } else {
                                MessengerApplication.callSocket!!.emit(
                                    "leave_call",
                                    obj,
                                    Ack {
                                    })
                                val object3 = JSONObject()
                                object3.put("user_id", WORKSPACEUSERID)
                                object3.put("room_id", CALLID)
                                MessengerApplication.callSocket!!.emit(
                                    "exitRoom",
                                    object3,
                                    Ack {})
                            }

                        } else {
                            storeCallEndData()
                        }
                    } else {
                        storeCallEndData()
                    }
                }
                // closeTheService sets CALLID to "", so both the socket messages and
                // storeCallEndData above must run before this call or they would send or store an
                // empty call id.
                closeTheService()
                stopSelf()
            } catch (e: OutOfMemoryError) {
                // running out of memory while ending the call is ignored
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            stopSelf()
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Releases every resource the call holds. Most fields are set to null after release, so a
     * later pass skips them.
     */
    private fun closeTheService() {

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
        }
        // CALLID is cleared first, so any code running after this point no longer sees an active
        // call id.
        isCalled = true
        CALLID = ""
        if (this.timerTask != null) {
            this.timerTask!!.cancel()
        }

        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer!!.purge()
            this.timer = null
        }

        if (videoRequestdialog != null) {
            if (videoRequestdialog!!.isShowing) {
                videoRequestdialog!!.dismiss()
            }
        }

        if (stopDialog != null) {
            if (stopDialog!!.isShowing) {
                stopDialog!!.dismiss()
            }
        }

        if (audioRequestdialog != null) {
            if (audioRequestdialog!!.isShowing) {
                audioRequestdialog!!.dismiss()
            }
        }

        if (callendDialog != null) {
            if (callendDialog!!.isShowing) {
                callendDialog!!.dismiss()
            }
        }

        if (MediaRoom.isAlreadyStarted) {
            MediaRoom.getInstance().release(false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true)
        }
        endActvities()
        Helper.setInCall(false)

        if (this._Request_Trip_Timer != null) {
            this._Request_Trip_Timer!!.cancel()
            this._Request_Trip_Timer = null
        }

        if (this.connect_timer != null) {
            this.connect_timer!!.cancel()
            this.reconnected_time_count = 0
            this.connect_timer = null
        }

        if (this.videoRender != null) {
            this.videoRender!!.clear()
        }

        if (this.adapterVideoRender != null) {
            this.adapterVideoRender!!.clear()
        }

        // initObject is reset to an empty object rather than null, and only if it was already set.
        if (this.initObject != null) {
            this.initObject = JSONObject()
        }

        if (this.selfUserSurface != null) {
            this.selfUserSurface!!.release()
            this.selfUserSurface = null
        }

        if (this.remoteUserSurface != null) {
            this.remoteUserSurface!!.release()
            this.remoteUserSurface = null
        }
        if (this.screenShareSurface != null) {
            this.screenShareSurface!!.release()
            this.screenShareSurface = null
        }
        if (this.videoRender != null && this.videoRender!!.size > 0) {
            for (entry in this.videoRender!!) {
                val surface: SurfaceViewRenderer? = this.videoRender!![entry.key]
                surface?.release()
                surface?.clearImage()
            }
        }
        if (this.adapterVideoRender != null && this.adapterVideoRender!!.size > 0) {
            for (entry in this.adapterVideoRender!!) {
                val surface: SurfaceViewRenderer? = this.adapterVideoRender!![entry.key]
                surface?.release()
                surface?.clearImage()
            }
        }
        if (this.initObject != null) {
            this.initObject = JSONObject()
        }

        // Restores the audio mode and speakerphone state kept in MessengerApplication, so other
        // apps do not inherit the call's routing.
        if (this.audioManager != null) {
            this.audioManager!!.setMode(MessengerApplication.defaultAudioManageMode)
            this.audioManager!!.setSpeakerphoneOn(MessengerApplication.defaultAudioSpeakerOn)
            this.audioManager = null
        }

        if (this.mWakeupLock != null) {
            this.mWakeupLock!!.release()
            this.mWakeupLock = null
        }

        if (this.mProximityLock != null) {
            this.mProximityLock!!.release()
            this.mProximityLock = null
        }

        if (this.mPowerManager != null) {
            this@CallService.mPowerManager = null
        }

        if (MediaRoom.localVideoTrack != null) {
            MediaRoom.localVideoTrack = null
        }
        if (MediaRoom.localAudioTrack != null) {
            MediaRoom.localAudioTrack = null
        }
        // The EGL surface is released and the buffer cleared before the context itself is
        // released. A failure here is logged so the rest of the teardown still runs.
        if (MediaRoom.rootEglBase != null) {
            try {
                MediaRoom.rootEglBase!!.releaseSurface()
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                MediaRoom.rootEglBase!!.release()
                MediaRoom.rootEglBase = null
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }

        // A view added through WindowManager stays on screen until it is removed, even after the
        // service stops.
        if (vFloatingView != null) {
            if (vFloatingView!!.isAttachedToWindow) {
                windowManager!!.removeView(vFloatingView)
                vFloatingView = null
                stopSelf()
                return
            }
        }
        if (vFloatingView != null) {
            windowManager!!.removeView(vFloatingView)
            vFloatingView = null
        }
        stopSelf()
    }

    private fun endActvities() {
        if (HandlerHolder.callpartcipantAddlist != null) {
            HandlerHolder.callpartcipantAddlist!!.obtainMessage(1).sendToTarget()
        }
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist!!.obtainMessage(1).sendToTarget()
        }

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity!!.sendEmptyMessage(0)
        }
    }

    /**
     * Toasts need a looper thread, so the toast is posted to the main looper and this can be
     * called from any thread.
     */
    fun showToast(context: Context, message: String) {
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Records a call that ended while offline under "offline_video_audio_screen_share", keyed by
     * call_id and workspace_id, unless an entry for the same call is already stored.
     */
    fun storeCallEndData() {
        var querycall_storename =
            false
        try {
            if (MessengerApplication.sharedPreferences == null) {
                MessengerApplication.sharedPreferences =
                    getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE)
            }
            val querycall =
                MessengerApplication.sharedPreferences!!.getString("offline_video_audio_screen_share", "")!!
            if (querycall != null && querycall.trim().isNotEmpty() && querycall.trim() != "null") {
                val arr = JSONArray(querycall)
                if (arr.length() > 0) {
                    for (i in 0 until arr.length()) {
                        if (arr.optJSONObject(i).optBoolean("is_call")) {
                            // Example: if the stored value is
                            // [{"is_call":true,"call_id":"c1","workspace_id":"w1"}] and CALLID is
                            // "c1" with WORKSPACEID "w1", the call is found and nothing is
                            // written.
                            if (arr.optJSONObject(i).optString("call_id") == CALLID &&
                                arr.optJSONObject(i).optString("workspace_id") == WORKSPACEID
                            ) {
                                querycall_storename = true
                                break
                            }
                        }
                    }
                }
            }

            if (!querycall_storename) {
                val edit =
                    MessengerApplication.sharedPreferences!!.edit()
                // The current call is appended to the entries already stored.
                val json_array = if (querycall.trim().isNotEmpty() && querycall.trim() != "null") JSONArray(querycall) else JSONArray()
                val jo = JSONObject()
                jo.put("workspace_id", WORKSPACEID)
                jo.put("user_id", WORKSPACEUSERID)
                jo.put("call_id", CALLID)
                jo.put("is_call", true)
                jo.put("call_type", CALLTYPE)
                json_array.put(jo)
                edit.putString("offline_video_audio_screen_share", json_array.toString()).apply()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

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
           R.id.ivSpeaker, R.id.ivAudioSpeakerMode -> {
               // The flag is set before the toggle so it already reads true while the route
               // changes.
               isSpeakerButtonClicked=true
               audioSpeakerChange()
           }

       }
    }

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

    /**
     * Toggles the local camera. With no local track it asks to add video. If the local user's
     * video is already added, it flips mute. If the user is found but their video is not added
     * yet, it asks to add video only when emitStream is true.
     */
    private fun muteTheVideo(emitStream: Boolean) {
        if (MediaRoom.localVideoTrack != null) {
            // An empty participant list makes the call a silent no-op.
            if (participantList != null && participantList!!.size > 0) {
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    for (pos in participantList!!.indices) {
                        if (participantList!![pos]!!.user_id!!.toString()
                                .trim() == WORKSPACEUSERID.trim()
                        ) {
                            if (participantList!![pos].videoAdded === 1) {
                                if (MediaRoom.localVideoTrack!!.enabled()) {
                                    // Mute order: the participant is flagged, the local track is
                                    // disabled, the server is told, and then the track in
                                    // streamObject is disabled too.
                                    participantList!![pos].videoMuted = 1
                                    MediaRoom.localVideoTrack!!.setEnabled(false)
                                    emitToVideoMuteOrUnMute(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(
                                            WORKSPACEUSERID
                                        )  && MediaRoom.streamObject.optJSONObject(
                                            WORKSPACEUSERID
                                        ).has("video")
                                    ) {
                                        // The cast throws if the "video" entry is not a
                                        // VideoTrack; only JSONException from the put below is
                                        // caught.
                                        val vTrack =
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .opt("video") as VideoTrack
                                        vTrack.setEnabled(false)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .put("video", vTrack)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                } else {
                                    // Unmuting is refused once videoEnabled() reports 6 or more,
                                    // so the limit applies only when turning video on and never
                                    // blocks a mute.
                                    if (6 <= videoEnabled()) {
                                        Handler(Looper.getMainLooper()).post {
                                            showCustomToastTextView()
                                        }
                                        return
                                    }
                                    participantList!![pos].videoMuted = 0
                                    MediaRoom.localVideoTrack!!.setEnabled(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(
                                            WORKSPACEUSERID
                                        ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                            .has("video")
                                    ) {
                                        val vTrack =
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .opt("video") as VideoTrack
                                        vTrack.setEnabled(true)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .put("video", vTrack)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    // On unmute the server is told only after both tracks are
                                    // enabled. On mute it is told before the streamObject track is
                                    // disabled.
                                    emitToVideoMuteOrUnMute(false)
                                }
                                // Counts participants with callStatus 1 and audio or video added.
                                // The local user is included when they qualify.
                                var count = 0
                                if (participantList != null && participantList!!.size > 0) {
                                    for (parPos in participantList!!.indices) {
                                        if (participantList!![parPos]!!.callStatus === 1) {
                                            if (participantList!![parPos].audioAdded === 1 || participantList!![parPos].videoAdded === 1) {
                                                count += 1
                                            }
                                        }
                                    }
                                }
                                // Layout choice: with at most two participants in the call who
                                // have audio or video, and neither screen share nor jointly code
                                // shown, only loadImages runs. For example, three such
                                // participants, or any screen share, takes the grid path.
                                if (!(count <= 2 && !isScreenShareVisible && !isJointlyCodeVisible)) {
                                    // Grid view: refresh the local user's tile, or rebuild the whole list if it is missing
                                    Handler(Looper.getMainLooper()).post {
                                        if (adapter != null) {
                                            var isAdded = false
                                            if (usersList != null && usersList!!.size > 0) {
                                                for (usersPos in usersList!!.indices) {
                                                    if (usersList!![usersPos]!!.user_id!!.toString() == WORKSPACEUSERID) {
                                                        if (adapterVideoRender != null && adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                                WORKSPACEUSERID
                                                            )
                                                        ) {
                                                            val `object` =
                                                                MediaRoom.streamObject.optJSONObject(
                                                                    WORKSPACEUSERID
                                                                )
                                                            if (`object`.has("video")) {
                                                                val vTrack =
                                                                    `object`.opt(
                                                                        "video"
                                                                    ) as VideoTrack
                                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                                    // The sink is detached before the renderer is
                                                                    // released, so the track stops pushing frames into a
                                                                    // released renderer.
                                                                    vTrack.removeSink(
                                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                                    )
                                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                                }
                                                            }
                                                        }
                                                        // Marked as present even when no renderer or stream
                                                        // entry exists, so the full rebuild is skipped.
                                                        isAdded = true
                                                        if (initObject != null && initObject!!.has(
                                                                WORKSPACEUSERID
                                                            )
                                                        ) {
                                                            initObject!!.remove(
                                                                WORKSPACEUSERID
                                                            )
                                                        }
                                                        if (adapter != null) {
                                                            // Passing the item as payload rebinds just this tile
                                                            // instead of the whole list.
                                                            adapter!!.notifyItemChanged(
                                                                usersPos, usersList!![usersPos]
                                                            )
                                                        }
                                                        break
                                                    }
                                                }
                                            }
                                            // Fallback rebuild when the local user has no tile. It
                                            // clears the list, starts a fresh initObject, releases
                                            // every renderer, and re-adds only participants with
                                            // callStatus 1 who have audio or video.
                                            if (!isAdded) {
                                                if (usersList != null && usersList!!.size > 0) {
                                                    usersList!!.clear()
                                                }
                                                initObject =
                                                    if (initObject == null) JSONObject() else JSONObject()
                                                try {
                                                    if (videoRender != null && videoRender!!.size > 0) {
                                                        for ((key) in videoRender!!) {
                                                            if (videoRender!![key] != null) {
                                                                videoRender!![key]!!.release()
                                                            }
                                                        }
                                                    }
                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                        for ((key) in adapterVideoRender!!) {
                                                            if (adapterVideoRender!![key] != null && MediaRoom.streamObject.has(
                                                                    key
                                                                )
                                                            ) {
                                                                val `object` =
                                                                    MediaRoom.streamObject.optJSONObject(
                                                                        key
                                                                    )
                                                                if (`object`.has("video")) {
                                                                    val vTrack =
                                                                        `object`.opt(
                                                                            "video"
                                                                        ) as VideoTrack
                                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                                        vTrack.removeSink(
                                                                            adapterVideoRender!![key]
                                                                        )
                                                                        adapterVideoRender!![key]!!.release()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Helper.printExceptions(e)
                                                }
                                                // The adapter is notified once with the emptied list
                                                // and again after re-adding at 209.
                                                adapter!!.notifyDataSetChanged()
                                                for (pos1 in participantList!!.indices) {
                                                    if (participantList!![pos1].callStatus === 1) {
                                                        if (participantList!![pos1].videoAdded === 1 || participantList!![pos1].audioAdded === 1) {
                                                            usersList!!.add(participantList!![pos1])
                                                        }
                                                    }
                                                }
                                                updateCount = 0
                                                adapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                } else {
                                    loadImages(WORKSPACEUSERID)
                                }
                                // Runs right away on the calling thread, so it can run before the
                                // grid refresh posted above.
                                updateTheBottomViews()
                            } else {
                                // When emitStream is false and video was never added, the call
                                // does nothing.
                                if (emitStream) {
                                    if (6 <= videoEnabled()) {
                                        Handler(Looper.getMainLooper()).post {
                                            showCustomToastTextView()
                                        }
                                        return
                                    }
                                    emitToAddVideo()
                                }
                            }
                            // Only the first entry matching the local user is handled.
                            break
                        }
                    }
                } else {
                    // With no connected socket nothing is toggled; only the network toast is
                    // shown.
                    showToast(this, MessengerApplication.context.getString(R.string.Check_network_connection))
                }
            }
        } else {
            // With no local track, the add request is attempted without checking the participant
            // list here.
            if (6 <= videoEnabled()) {
                Handler(Looper.getMainLooper()).post { showCustomToastTextView() }
                return
            }
            emitToAddVideo()
        }
    }

    /**
     * Sends 1 for muted and 0 for unmuted. It is skipped when the socket is disconnected, and the
     * ack is ignored.
     */
    private fun emitToVideoMuteOrUnMute(isMuted: Boolean) {
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
            try {
                val `object` = JSONObject()
                `object`.put("user_id", WORKSPACEUSERID)
                `object`.put("workspace_id", WORKSPACEID)
                `object`.put("call_id", CALLID)
                `object`.put("video_muted", if (isMuted) 1 else 0)
                MessengerApplication.callSocket!!.emit("mute_call_video", `object`, Ack { })
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    // Starts publishing the local camera stream, tells the call server about it and
    // refreshes the local participant state and the stream views.
    private fun emitToAddVideo ()  {
        try {
            // The flag is set before anything else, so it stays set even if a later step throws
            // and the outer catch ends the method early.
            MediaRoom.addVideo = true

            // A single-entry participant list takes the short path: no stream-list rebuild and no
            // video status update, only a stream request when no local track exists.
            if (participantList.size == 1) {
                // An existing but disabled local video track is re-enabled rather than recreated,
                // so a new stream is requested only when no track exists at all.
                if (MediaRoom.localVideoTrack!=null){
                    if (MediaRoom.localVideoTrack!!.enabled()){

                    }else{
                        MediaRoom.localVideoTrack!!.setEnabled(true)
                    }
                }
                if (MediaRoom.localVideoTrack == null) {

                    MediaRoom.getInstance().setCallType(2)
                    MediaRoom.getInstance().addVideoStream()

                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("call_type", 2)

                    // A null callSocket throws here, and the outer catch swallows it. By then
                    // addVideoStream has already run, and the callback ignores the server's reply.
                    MessengerApplication.callSocket!!.emit(
                        "call_stream_request", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                }
                // CALLTYPE is set to 2 before audio routing, so the checks against 3 and 1 below
                // always reach the first branch. Speakerphone then follows the wired headset: a
                // headset plugged in gives speaker off, otherwise speaker on.
                CALLTYPE = 2
                ivCamSwith?.setImageResource(R.drawable.ic_camera_switch)
                if (MediaRoom.localAudioTrack != null) {

                    // Re-applies the stored audio state so that turning video on never unmutes the
                    // microphone by itself.
                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }

                if (audioManager != null) {
                    if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.isSpeakerphoneOn = false
                        // Bluetooth SCO is started on a separate thread, and the rest of this
                        // method does not wait for it.
                        Thread {
                            run {
                                audioManager!!.startBluetoothSco()
                            }
                        }.start()
                    } else {
                        if (CALLTYPE != 3) {
                            if (CALLTYPE != 1) {
                                audioManager!!.isSpeakerphoneOn =
                                    !audioManager!!.isWiredHeadsetOn
                            } else {
                                audioManager!!.isSpeakerphoneOn = false
                            }
                        } else {
                            audioManager!!.isSpeakerphoneOn = false
                        }
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.stopBluetoothSco()
                    }
                }

                // Counts participants with callStatus 1 that have audio or video added. The count
                // is taken before the local user's entry is marked below, so that entry counts
                // only if it was already active. For example, one remote user with audio plus a
                // local entry with nothing added gives 1.
                var activeParticipants = 0

                if (participantList.size > 0) {
                    for (i in 0 until participantList.size) {
                        if (participantList[i].callStatus == 1) {
                            if (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1) {
                                activeParticipants++
                            }
                        }
                    }
                }

                for (i in 0 until participantList.size) {
                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                        participantList[i].videoAdded = 1
                        participantList[i].videoMuted = 0
                        participantList[i].audioAdded = 1
                        break
                    }
                }

                // With two or fewer active participants, only the local user's image is reloaded;
                // no adapter work is done on this path.
                if (activeParticipants <= 2) {
                    loadImages(WORKSPACEUSERID)
                }

            } else {

                // With screen share showing and no local audio or video track, the server is asked
                // for a new stream. Otherwise it is told that video became active on the existing
                // stream.
                if (isScreenShareVisible && MediaRoom.localAudioTrack == null && MediaRoom.localVideoTrack == null) {
                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("call_type", 2)

                    MessengerApplication.callSocket!!.emit(
                        "call_stream_request", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                } else {
                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("video_active", 1)

                    MessengerApplication.callSocket!!.emit(
                        "call_user_video_status_updated", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                }

                // The local video stream is created only when none exists; an existing track is
                // re-enabled further down instead.
                if (MediaRoom.localVideoTrack == null) {
                    MediaRoom.getInstance().setCallType(2)
                    MediaRoom.getInstance().addVideoStream()
                }
                CALLTYPE = 2
                if (audioManager != null) {
                    if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.isSpeakerphoneOn = false
                        Thread {
                            run {
                                audioManager!!.startBluetoothSco()
                            }
                        }.start()
                    } else {
                        if (CALLTYPE != 3) {
                            if (CALLTYPE != 1) {
                                audioManager!!.isSpeakerphoneOn =
                                    !audioManager!!.isWiredHeadsetOn
                            } else {
                                audioManager!!.isSpeakerphoneOn = false
                            }
                        } else {
                            audioManager!!.isSpeakerphoneOn = false
                        }
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.stopBluetoothSco()
                    }
                }

                // The local entry is marked as having audio and video before the count below, so
                // the local user is always included in that count.
                for (i in participantList.indices) {
                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                        participantList[i].videoAdded = 1
                        participantList[i].videoMuted = 0
                        participantList[i].audioAdded = 1
                        break
                    }
                }

                // This re-enables a track that already existed before this call. A track just
                // created by addVideoStream is left as the media layer returned it.
                if (MediaRoom.localVideoTrack!=null){
                    if (MediaRoom.localVideoTrack!!.enabled()){

                    }else{
                        MediaRoom.localVideoTrack!!.setEnabled(true)
                    }
                }

                ivCamSwith?.setImageResource(R.drawable.ic_camera_switch)

                if (MediaRoom.localAudioTrack != null) {

                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }



                // The stream-list rework runs only in fullscreen; otherwise the participant flags
                // and audio routing are the only changes.
                if (isFullscreen) {

                    updateTheBottomViews()



                    // The local user is now included. For example, the local user plus two remote
                    // users with audio gives 3, which selects the more-than-2 branch unless screen
                    // share or jointly code is visible.
                    var activeParticipants = 0

                    if (participantList.size > 0) {
                        for (i in 0 until participantList.size) {
                            if (participantList[i].callStatus == 1) {
                                if (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1) {
                                    activeParticipants++
                                }
                            }
                        }
                    }

                    // Screen share or jointly code takes priority over the participant-count rules
                    // below.
                    if (isScreenShareVisible || isJointlyCodeVisible) {

                        if (activeParticipants > 0) {
                            // A hidden surface list is shown and rebuilt from scratch through
                            // setTheAdapter. Only an already visible list is patched in place.
                            if (rvListOfSurfacesList!!.visibility != View.VISIBLE) {
                                rvListOfSurfacesList!!.visibility = View.VISIBLE
                                setTheAdapter(false, 6)
                            } else {
                                if (adapter == null) {

                                } else {
                                    var isFound = false
                                    if (isScreenShareVisible || isJointlyCodeVisible || activeParticipants > 2
                                    ) {
                                        if (usersList != null && usersList!!.size > 0) {
                                            for (i in 0 until usersList!!.size) {
                                                if (usersList!![i].user_id.toString() == WORKSPACEUSERID) {
                                                    // If the local user already has a row, only that row
                                                    // is refreshed. Its renderer is detached from the
                                                    // track before being released so frames are not
                                                    // pushed into a released renderer. The initObject
                                                    // entry is removed so the row is set up again on
                                                    // rebind.
                                                    if (adapterVideoRender != null &&
                                                        adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                            WORKSPACEUSERID
                                                        ) && MediaRoom.streamObject.optJSONObject(
                                                            WORKSPACEUSERID
                                                        ).has("video")
                                                    ) {
                                                        // A non-VideoTrack value under "video" throws here
                                                        // and ends the whole method through the outer catch.
                                                        val userVideoTrack =
                                                            MediaRoom.streamObject.optJSONObject(
                                                                WORKSPACEUSERID
                                                            ).opt("video") as VideoTrack
                                                        if (adapterVideoRender != null &&
                                                            adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null
                                                        ) {
                                                            userVideoTrack.removeSink(
                                                                adapterVideoRender!![WORKSPACEUSERID]
                                                            )

                                                            adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                        }
                                                    }
                                                    initObject?.remove(WORKSPACEUSERID)
                                                    adapter?.notifyItemChanged(
                                                        i,usersList!![i]
                                                    )
                                                    isFound = true
                                                    break
                                                }
                                            }
                                        }
                                    }

                                    // With no local row, the list is rebuilt. All renderers are
                                    // released, the list and initObject are reset, and the list is
                                    // refilled with the same active-participant rule used for the
                                    // count.
                                    if (!isFound){

                                        usersList?.clear()

                                        initObject = JSONObject()

                                        // A failure while releasing renderers is logged and does
                                        // not stop the list from being rebuilt.
                                        try {
                                            if (videoRender != null && videoRender!!.size > 0) {
                                                for (entry in videoRender!!.entries) {
                                                    if (videoRender!![entry.key] != null) {
                                                        videoRender!![entry.key]!!.release()
                                                    }
                                                }
                                            }

                                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                for (entry in adapterVideoRender!!.entries) {
                                                    if (adapterVideoRender!![entry.key] != null &&
                                                        MediaRoom.streamObject.has(entry.key) &&
                                                        MediaRoom.streamObject.optJSONObject(entry.key).has("video")
                                                    ) {
                                                        val userVideoTrack =
                                                            MediaRoom.streamObject.optJSONObject(
                                                                entry.key
                                                            ).opt("video") as VideoTrack
                                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0 &&
                                                            adapterVideoRender!![entry.key] != null
                                                        ) {
                                                            userVideoTrack.removeSink(
                                                                adapterVideoRender!![entry.key]
                                                            )
                                                            adapterVideoRender!![entry.key]!!.release()
                                                        }
                                                    }
                                                }
                                            }
                                        }catch (e:Exception){
                                            Helper.printExceptions(e)
                                        }

                                        // The adapter is notified while the list is empty so
                                        // existing rows are dropped before new entries are added,
                                        // then notified again once the list is refilled. A null
                                        // adapter is ruled out by the branch above.
                                        adapter!!.notifyDataSetChanged()

                                        for (i in 0 until participantList.size) {
                                            if (participantList[i].callStatus == 1) {
                                                if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                                                    // A usersList that was never created throws here,
                                                    // after the renderers were already released; the
                                                    // outer catch logs it.
                                                    usersList!!.add(participantList[i])
                                                }
                                            }

                                        }

                                        // The counter is reset together with the rebuilt list so
                                        // it matches the fresh set of rows.
                                        updateCount = 0

                                        adapter!!.notifyDataSetChanged()

                                    }

                                } //adapter available
                            }//visibility gone

                        }

                    } //jointly code visible

                    else if (activeParticipants > 2) {
                        if (adapter == null) {

                        } else {

                            // This mirrors the screen-share path for more than two active
                            // participants: patch the local row if it exists, otherwise rebuild
                            // the whole list.
                            var isFound = false
                            if (isScreenShareVisible || isJointlyCodeVisible || activeParticipants > 2
                            ) {
                                if (usersList != null && usersList!!.size > 0) {
                                    for (i in 0 until usersList!!.size) {
                                        if (usersList!![i].user_id.toString() == WORKSPACEUSERID) {
                                            if (adapterVideoRender != null &&
                                                adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                    WORKSPACEUSERID
                                                ) && MediaRoom.streamObject.optJSONObject(
                                                    WORKSPACEUSERID
                                                ).has("video")
                                            ) {
                                                val userVideoTrack =
                                                    MediaRoom.streamObject.optJSONObject(
                                                        WORKSPACEUSERID
                                                    ).opt("video") as VideoTrack
                                                if (adapterVideoRender != null &&
                                                    adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null
                                                ) {
                                                    userVideoTrack.removeSink(
                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                    )

                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                }
                                            }
                                            initObject?.remove(WORKSPACEUSERID)
                                            adapter?.notifyItemChanged(
                                                i,usersList!![i]
                                            )
                                            isFound = true
                                            break
                                        }
                                    }
                                }
                            }

                            // The same rebuild as the screen-share path. The counter is reset
                            // before the renderers are released rather than after the list is
                            // refilled.
                            if (!isFound){

                                usersList?.clear()

                                updateCount = 0

                                initObject = JSONObject()

                                try {
                                    if (videoRender != null && videoRender!!.size > 0) {
                                        for (entry in videoRender!!.entries) {
                                            if (videoRender!![entry.key] != null) {
                                                videoRender!![entry.key]!!.release()
                                            }
                                        }
                                    }

                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                        for (entry in adapterVideoRender!!.entries) {
                                            if (adapterVideoRender!![entry.key] != null &&
                                                MediaRoom.streamObject.has(entry.key) &&
                                                MediaRoom.streamObject.optJSONObject(entry.key).has("video")
                                            ) {
                                                val userVideoTrack =
                                                    MediaRoom.streamObject.optJSONObject(
                                                        entry.key
                                                    ).opt("video") as VideoTrack
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 &&
                                                    adapterVideoRender!![entry.key] != null
                                                ) {
                                                    userVideoTrack.removeSink(
                                                        adapterVideoRender!![entry.key]
                                                    )
                                                    adapterVideoRender!![entry.key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }catch (e:Exception){
                                    Helper.printExceptions(e)
                                }

                                adapter!!.notifyDataSetChanged()

                                for (i in 0 until participantList.size) {
                                    if (participantList[i].callStatus == 1) {
                                        if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                                            usersList!!.add(participantList[i])
                                        }
                                    }

                                }

                                adapter!!.notifyDataSetChanged()

                            }

                        } //adapter available
                    }//more than 2 active participants available
                    else {
                        // The count is copied into a val for the posted task. setTheAdapter runs
                        // later on the main looper, while loadImages below runs immediately on the
                        // current thread, so images load before the adapter is set up.
                        val count = activeParticipants
                        Handler(
                            Looper.getMainLooper()
                        ).post(
                            Runnable {
                                run {
                                    setTheAdapter(true, count)
                                }
                            }
                        )
                        loadImages(WORKSPACEUSERID)
                    }
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun  emitToAddVideoScoA(service: CallService){

        try {
            // Blocks the calling thread for three seconds before starting Bluetooth SCO; if the
            // sleep is interrupted or audioManager is null, the exception is printed and SCO is
            // not started.
            Thread.sleep(3000)
            service.audioManager!!.startBluetoothSco()
        }catch (e:Exception)
        {
            Helper.printExceptions(e)

        }

    }

    private fun emitToAddVideoScoB(service: CallService){
        try {
            Thread.sleep(3000)
            service.audioManager!!.startBluetoothSco()
        }catch (e:Exception)
        {
            Helper.printExceptions(e)

        }



    }

    private fun emitToAddVideoSink( type:Int, service: CallService){


        // With no local video track, nothing is attached and no visibility changes.
        if (MediaRoom.localVideoTrack!= null) {
            try {

                // Type 1 draws the local track on the remote surface and hides the self surface;
                // type 2 draws it on the self surface; any other type does nothing.
                when (type) {
                    1 -> {

                        // The sink is added before the views are touched, so a null view caught
                        // below leaves it attached.
                        MediaRoom.localVideoTrack!!.addSink(service.remoteUserSurface as VideoSink?)
                        service.rlSelfView!!.visibility = View.VISIBLE
                        service.selfUserSurface!!.visibility = View.GONE
                        service.rlSelfImageLoader!!.visibility = View.GONE
                        service.remoteUserSurface!!.visibility = View.VISIBLE
                        service.rlRemoteImageLoader!!.visibility = View.VISIBLE
                        val myString = WORKSPACEUSERID
                        // Keyed by WORKSPACEUSERID, so a repeat call replaces the previous
                        // renderer for that id.
                        service.videoRender.put(myString, service.remoteUserSurface!!)

                    }
                    2 ->{

                        MediaRoom.localVideoTrack!!.addSink(service.selfUserSurface as VideoSink?)
                        service.rlSelfView!!.visibility = View.VISIBLE
                        service.selfUserSurface!!.visibility = View.VISIBLE
                        service.rlSelfImageLoader!!.visibility = View.GONE
                        val myString = WORKSPACEUSERID
                        service.videoRender.put(myString, service.selfUserSurface!!)

                    }

                }




            }catch (e:Exception)
            {
                Helper.printExceptions(e)


            }

        }

    }

    private fun loadImages(userid: String) {
        if (isFullscreen) {
            // Posted to the main looper so the work runs on the UI thread; nothing happens outside
            // fullscreen.
            android.os.Handler(Looper.getMainLooper()).post { updateUserViews(userid) }
        }

    }

    /**
     * Refreshes the remote and self video tiles, avatars and connection labels for the given user.
     */
    private fun updateUserViews(userid: String) {
        // These locals describe the workspace user (self), as 0/1 flags, and feed only the self
        // tile when another user is being refreshed.
        var isVideoAdded = 0
        var isVideoEnabled = 0
        var userPic = ""
        var userName = ""
        var connectionStatus: String? = ""
        // If the given user is not found, stream type stays 1 and status stays empty, so the
        // camera "Connecting" label is shown.
        var streamTypes = 1

        // The first match wins. If no entry matches, the member fields keep the values stored by
        // an earlier call.
        if (participantList != null && participantList?.size!! > 0) {
            for (i in 0..participantList!!.size - 1) {
                if (userid.equals(participantList!!.get(i).user_id.toString())) {
                    isVideoAddeds = participantList!!.get(i).videoAdded == 1
                    isVideoEnableds = participantList!!.get(i).isVideoMuted == 0
                    userpic = participantList!!.get(i).userpic!!
                    username = participantList!!.get(i).name
                    connectionStatus = participantList!!.get(i).callConnectionStatus
                    streamTypes = participantList!!.get(i).streamType
                    break
                }

            }

        }
        if (participantList != null && participantList?.size!! > 0) {
            for (i in 0..participantList!!.size - 1) {
                if (WORKSPACEUSERID.equals(participantList!!.get(i).user_id.toString())) {
                    isVideoAdded = if (participantList!!.get(i).videoAdded == 1) 1 else 0
                    isVideoEnabled = if (participantList!!.get(i).isVideoMuted == 0) 1 else 0
                    userPic = participantList!!.get(i).userpic!!
                    userName = participantList!!.get(i).name!!
                    break
                }
            }
        } else {
            // With an empty list the self locals keep their defaults, so the self tile shows no
            // video.
            isVideoAdded = 0
            isVideoEnabled = 0
            userPic = ""
            userName = ""
        }

        // Only participants with callStatus 1 count as connected. With fewer than two, a single
        // remote tile is used and the self tile is hidden.
        var connectedUsers = 0;
        for (i in 0..participantList.size - 1) {
            if (participantList.get(i).callStatus == 1) {
                connectedUsers = connectedUsers + 1;
            }
        }

        // One-tile layout: the given user's video or avatar fills the remote tile, and its label
        // is always the "Myself" string.
        if (connectedUsers < 2) {
            if (remoteUserSurface != null) {
                rlSelfView!!.visibility = View.GONE
                remoteUserSurface!!.visibility =
                    if (isVideoAddeds && isVideoEnableds) View.VISIBLE else View.GONE
                rlRemoteImageLoader!!.visibility =
                    if (isVideoAddeds && isVideoEnableds) View.GONE else View.VISIBLE

                // A picture path that trims to blank or to the literal text "null" falls back to
                // the initials label.
                if (userpic != null && !userpic!!.trim { it <= ' ' }.isEmpty()) {
                    if (!userpic!!.trim { it <= ' ' }.equals("null")) {
                        remoteProfilePic!!.visibility = View.VISIBLE
                        remoteShortName!!.visibility = View.GONE
                        Glide.with(this)
                            .load(
                                Helper.getAttachmentPath(
                                    this,
                                    userpic
                                )
                            )
                            .placeholder(R.drawable.default_pic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .circleCrop()
                            .into(remoteProfilePic!!)
                    } else {
                        remoteShortName!!.visibility = View.VISIBLE
                        remoteProfilePic!!.visibility = View.GONE
                        remoteShortName!!.setText(Helper.captilizeText(username!!))
                    }
                } else {
                    remoteShortName!!.visibility = View.VISIBLE
                    remoteProfilePic!!.visibility = View.GONE
                    remoteShortName!!.setText(Helper.captilizeText(username!!))
                }
                remoteName!!.setText(MessengerApplication.getContext().getString(R.string.Myself))
                remoteName!!.visibility = View.VISIBLE
            }

        } else {
            // When the given user is self, only the self tile changes and it reads the member
            // fields from the first loop.
            if (userid.equals(WORKSPACEUSERID)) {
                if (selfUserSurface != null) {
                    selfUserSurface!!.visibility =
                        if (isVideoAddeds && isVideoEnableds) View.VISIBLE else View.GONE
                    rlSelfImageLoader!!.visibility =
                        if (isVideoAddeds && isVideoEnableds) View.GONE else View.VISIBLE
                    rlSelfView!!.visibility = View.VISIBLE

                    if (userpic != null && !userpic!!.trim { it <= ' ' }.isEmpty()) {
                        if (!userpic!!.trim { it <= ' ' }.equals("null")) {
                            selfProfilePic!!.visibility = View.VISIBLE
                            selfShortName!!.visibility = View.GONE
                            Glide.with(this)
                                .load(
                                    Helper.getAttachmentPath(
                                        this,
                                        userpic
                                    )
                                )
                                .placeholder(R.drawable.default_pic)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .circleCrop()
                                .into(selfProfilePic!!)
                        } else {
                            selfShortName!!.visibility = View.VISIBLE
                            selfProfilePic!!.visibility = View.GONE
                            selfShortName!!.setText(Helper.captilizeText(username!!))
                        }
                    } else {
                        selfShortName!!.visibility = View.VISIBLE
                        selfProfilePic!!.visibility = View.GONE
                        selfShortName!!.setText(Helper.captilizeText(username!!))
                    }
                    // The self name is hidden, but its text is still set so it is ready if the
                    // view is shown later.
                    selfName!!.visibility = View.GONE
                    selfName!!.setText(MessengerApplication.getContext().getString(R.string.Myself))
                }
            } else {

                // This block runs only while the self tile is not visible. After it makes the tile
                // visible, later calls skip it, so the sink move happens once per hide/show cycle.
                if (rlSelfView != null && rlSelfView!!.visibility != View.VISIBLE) {
                    if (selfUserSurface != null) {
                        selfUserSurface!!.visibility =
                            if (isVideoAdded == 1 && isVideoEnabled == 1) View.VISIBLE else View.GONE
                        rlSelfImageLoader!!.visibility =
                            if (isVideoAdded == 1 && isVideoEnabled == 1) View.GONE else View.VISIBLE
                        rlSelfView!!.visibility = View.VISIBLE

                        // Moves the local camera track from the remote surface to the self
                        // surface. Otherwise the local preview would keep rendering in the remote
                        // tile alongside it.
                        if (MediaRoom.getInstance().localVideoTrack != null) {
                            MediaRoom.getInstance()
                                .getLocalVideoTrack()
                                .removeSink(remoteUserSurface)
                            MediaRoom.getInstance()
                                .getLocalVideoTrack()
                                .addSink(selfUserSurface)
                            selfUserSurface!!.setMirror(switchCam % 2 != 0)
                            // The self placeholder is hidden as soon as the local track is
                            // attached, which overrides the flag-based visibility set just above.
                            rlSelfImageLoader!!.visibility = View.GONE
                            videoRender.put(WORKSPACEUSERID, selfUserSurface!!)
                        }


                        // The self avatar uses the workspace user's locals, not the member fields
                        // of the given user.
                        if (userPic != null && !userPic.trim { it <= ' ' }.isEmpty()) {
                            if (!userPic.trim { it <= ' ' }.equals("null")) {
                                selfProfilePic!!.visibility = View.VISIBLE
                                selfShortName!!.visibility = View.GONE
                                Glide.with(this)
                                    .load(Helper.getAttachmentPath(this, userPic))
                                    .placeholder(R.drawable.default_pic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .circleCrop()
                                    .into(selfProfilePic!!)
                            } else {
                                selfShortName!!.visibility = View.VISIBLE
                                selfProfilePic!!.visibility = View.GONE
                                selfShortName!!.setText(Helper.captilizeText(userName!!))
                            }
                        } else {
                            selfShortName!!.visibility = View.VISIBLE
                            selfProfilePic!!.visibility = View.GONE
                            selfShortName!!.setText(Helper.captilizeText(userName!!))
                        }
                        selfName!!.visibility = View.GONE
                        selfName!!.setText(MessengerApplication.getContext().getString(R.string.Myself))
                    }
                }
                if (remoteUserSurface != null) {
                    // Stream type 1 drives tvConnectingText. Any other value drives
                    // tvScreenShareConnect, and the unused label is always hidden.
                    if (streamTypes == 1) {
                        // A null status, or anything other than "connected" or "completed" after
                        // trimming and lower-casing, shows "Connecting". For example, " Connected
                        // " hides it and "checking" shows it.
                        if (connectionStatus == null || !(connectionStatus.trim { it <= ' ' }
                                .lowercase(
                                    Locale.getDefault()
                                ) == "connected" || connectionStatus.lowercase(
                                Locale.getDefault()
                            )
                                .trim { it <= ' ' } == "completed")
                        ) {
                            tvConnectingText!!.setText(MessengerApplication.getContext().getString(R.string.Connecting))
                            tvConnectingText!!.visibility = View.VISIBLE
                        } else {
                            tvConnectingText!!.visibility = View.GONE
                        }
                        tvScreenShareConnect!!.visibility = View.GONE
                    } else {
                        if (connectionStatus == null || !(connectionStatus.trim { it <= ' ' }
                                .lowercase(
                                    Locale.getDefault()
                                ) == "connected" || connectionStatus.lowercase(
                                Locale.getDefault()
                            )
                                .trim { it <= ' ' } == "completed")
                        ) {
                            tvScreenShareConnect!!.setText(MessengerApplication.getContext().getString(R.string.Connecting))
                            tvScreenShareConnect!!.visibility = View.VISIBLE
                        } else {
                            tvScreenShareConnect!!.visibility = View.GONE
                        }
                        tvConnectingText!!.visibility = View.GONE
                    }
                    // The remote video shows only when the stream is added and not muted.
                    // Otherwise the avatar loader replaces it.
                    if (isVideoAddeds) {
                        if (!isVideoEnableds) {
                            remoteUserSurface!!.visibility = View.GONE
                            rlRemoteImageLoader!!.visibility = View.VISIBLE
                        } else {
                            remoteUserSurface!!.visibility = View.VISIBLE
                            rlRemoteImageLoader!!.visibility = View.GONE
                        }
                    } else {
                        remoteUserSurface!!.visibility = View.GONE
                        rlRemoteImageLoader!!.visibility = View.VISIBLE
                    }

                    if (userpic != null && !userpic!!.trim { it <= ' ' }.isEmpty()) {
                        if (!userpic!!.trim { it <= ' ' }.equals("null")) {
                            remoteProfilePic!!.visibility = View.VISIBLE
                            remoteShortName!!.visibility = View.GONE
                            Glide.with(this)
                                .load(
                                    Helper.getAttachmentPath(
                                        this,
                                        userpic
                                    )
                                )
                                .placeholder(R.drawable.default_pic)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .circleCrop()
                                .into(remoteProfilePic!!)
                        } else {
                            remoteShortName!!.visibility = View.VISIBLE
                            remoteProfilePic!!.visibility = View.GONE
                            remoteShortName!!.setText(Helper.captilizeText(username!!))
                        }
                    } else {
                        remoteShortName!!.visibility = View.VISIBLE
                        remoteProfilePic!!.visibility = View.GONE
                        remoteShortName!!.setText(Helper.captilizeText(username!!))
                    }
                    // In the multi-party layout the remote tile is labelled with the user's own
                    // name rather than "Myself".
                    remoteName!!.setText(username)
                    remoteName!!.visibility = View.VISIBLE
                }
            }
        }
    }

    // Updates the stream type and connection status of the matching participant (and user while
    // "checking"); in fullscreen a matched participant also triggers a UI refresh on the main thread.
    fun connectionChanges(stramType: Int, name: String, id: String) {
        try {
            // The "checking" status only updates both lists and returns, so it never triggers a
            // fullscreen refresh. Ids are compared after trimming and lowercasing on both sides.
            if (name.trim { it <= ' ' }.lowercase(Locale.getDefault()) == "checking") {
                for (i in 0..participantList.size - 1) {
                    if (participantList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                    ) {
                        participantList[i].callConnectionStatus = name
                        participantList[i].streamType = stramType.toInt()
                        break
                    }
                }
                // usersList must be initialised before a "checking" call, or this throws, and only
                // OutOfMemoryError is caught below.
                for (i in 0..usersList.size - 1) {
                    if (usersList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                    ) {
                        usersList[i].callConnectionStatus = name
                        usersList[i].streamType = stramType.toInt()
                        return
                    }
                }
                return
            } else {
                // Only a participant already in participantList counts as matched. An unknown id
                // changes nothing and schedules no refresh.
                var isInList=false
                if (participantList.size > 0) {

                    //----check participant is in list or not---//
                    for (i in 0..participantList.size - 1) {
                        if (participantList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                        ) {
                            isInList=true
                            participantList[i].streamType = stramType.toInt()
                            participantList[i].callConnectionStatus = name
                            break
                        }
                    }
                }

                if ((isFullscreen) && isInList) {
                    // The runnable runs later on the main thread and reads participantList as it
                    // is then, not as it was when posted.
                    Handler(Looper.getMainLooper()).post(Runnable { handleConnectionChange(id, name, stramType, this@CallService) })
                }
            }
        } catch (e: OutOfMemoryError) {
        }

    }

    private fun handleConnectionChange(
        id: String,
        event: String,
        type: Int,
        service: CallService
    ) {

        // Counts participants with call status 1 and video or audio added. A participant with
        // status 1 and audio only counts, while one with status 0 and video does not.
        var vidAudCon = 0

        for (img in 0 until  participantList.size) {
            if (participantList.get(img).getCallStatus() == 1 &&
                (participantList.get(img).getVideoAdded() == 1 || participantList.get(
                    img
                ).getAudioAdded() == 1)
            ) {
                vidAudCon++
            }
        }
        var isUpdated: Boolean? = false
        // With no screen share, no jointly code and at most two connected participants the call is
        // in single view, so only the connecting labels change; otherwise the per-user grid is
        // updated. For example, three connected participants always go to the grid.
        if (!CallService.isScreenShareVisible && !CallService.isJointlyCodeVisible && vidAudCon <= 2) {
            if (type == 1) {


                // Leading and trailing characters up to a space are stripped first, so " Connected
                // " counts as connected. Any event other than connected or completed shows the
                // Connecting text.
                if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {

                    if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                        service.tvConnectingText!!.visibility = View.VISIBLE
                        service.tvConnectingText!!.text =
                            MessengerApplication.getContext().getString(R.string.Connecting)
                    } else {
                        service.tvConnectingText!!.visibility = View.GONE
                    }
                } else {
                    service.tvConnectingText!!.visibility = View.GONE
                }
                // Single view shows at most one label: type 1 hides the screen-share label, and
                // type 2 hides the call label.
                service.tvScreenShareConnect!!.visibility = View.GONE
            } else if (type == 2) {

                if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {

                    if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                        service.tvScreenShareConnect!!.visibility = View.VISIBLE
                        service.tvScreenShareConnect!!.text =
                            MessengerApplication.getContext().getString(R.string.Connecting)
                    } else {
                        service.tvScreenShareConnect!!.visibility = View.GONE
                    }
                } else {
                    service.tvScreenShareConnect!!.visibility = View.GONE
                }
                service.tvConnectingText!!.visibility = View.GONE
            }
        } else {
            if (service.usersList != null && service.usersList!!.size > 0) {
                for (num in 0 until service.usersList!!.size) {
                    if (service.usersList!!.get(num).user_id.toString() == id) {
                        isUpdated = true
                        service.usersList!![num].setCallConnectionStatus(event)
                        service.usersList!![num].setStreamType(type)
                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.get(
                                id
                            ) != null && MediaRoom.streamObject!!.has(
                                id
                            )
                        ) {
                            val actualObj = MediaRoom.streamObject!!.optJSONObject(id);
                            if (actualObj.has("video")) {
                                // The value stored under "video" must be a VideoTrack; the cast
                                // throws otherwise, and this path has no try block.
                                val sink =
                                    actualObj.opt("video") as VideoTrack
                                if (service.adapterVideoRender != null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                        id
                                    ) != null
                                ) {
                                    // The renderer is detached from the track before it is
                                    // released, so the track stops delivering frames to it.
                                    sink.removeSink(service.adapterVideoRender!!.get(id))
                                    service.adapterVideoRender!!.get(id)!!.release()
                                }

                            }
                        }
                        if (service.initObject != null && service.initObject!!.has(id)) {
                           service.initObject!!.remove(id)
                        }

                        if (service.adapter != null) {
                            // The participant is passed as the payload, so only this row is
                            // rebound.
                            service.adapter!!.notifyItemChanged(
                                num,
                               service.usersList!!.get(num)
                            )
                        }

                        // Only the first entry with this id is updated, so user ids are expected
                        // to be unique in usersList.
                        break
                    }
                }
            }
        }
        // Reached when the id was not found in usersList, or in single-view mode, where isUpdated
        // is never set to true.
        if (isUpdated == false) {
            // Rebuild the stream grid from the connected participants
            if (CallService.isScreenShareVisible || CallService.isJointlyCodeVisible || vidAudCon > 2) {
                if (service.tvConnectingText != null) {
                    service.tvConnectingText!!.visibility = View.GONE
                }
                if (service.adapter != null) {

                    service.updateCount = 0
                    if (service.usersList != null && service.usersList!!.size > 0) {
                        service.usersList!!.clear()
                    }
                    // Both branches assign a new empty object, so every per-id init entry is
                    // dropped.
                    if (service.initObject == null) {
                        service.initObject = JSONObject()
                    } else {
                        service.initObject = JSONObject()
                    }
                    // If a release or cast fails, the error is only printed, and the list is still
                    // cleared and refilled below.
                    try {
                        if (service.videoRender != null && service.videoRender!!.size > 0) {
                            for (entry2 in service.videoRender!!.entries) {
                                if (service.videoRender!![entry2.key] != null) {
                                    service.videoRender!!.get(entry2.key)!!.release()
                                }
                            }
                        }
                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.size > 0) {
                            for (entry2 in service.adapterVideoRender!!.entries) {
                                // Only renderers whose id still has an entry in
                                // MediaRoom.streamObject are detached and released; the rest are
                                // left untouched.
                                if (service.adapterVideoRender!!.get(entry2.key) != null && MediaRoom.streamObject!!.has(
                                        entry2.key
                                    )
                                ) {
                                    val actualObj =
                                        MediaRoom.streamObject!!.optJSONObject(entry2.key)
                                    if (actualObj.has("video")) {
                                        val sink =
                                            actualObj.opt("video") as VideoTrack
                                        if (service.adapterVideoRender != null && service.adapterVideoRender!!.size > 0 && service.adapterVideoRender!!.get(
                                                entry2.key
                                            ) != null
                                        ) {
                                            sink.removeSink(service.adapterVideoRender!!.get(entry2.key))
                                            service.adapterVideoRender!!.get(entry2.key)!!
                                                .release()
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }

                    // The adapter is told the list is empty before the refill, and then told again
                    // once it is filled.
                    service.adapter!!.notifyDataSetChanged()

                    for (img in 0 until participantList.size) {
                        if (participantList.get(img).getCallStatus() == 1 &&
                            (participantList.get(img).getVideoAdded() == 1 || participantList.get(
                                img
                            ).getAudioAdded() == 1)
                        ) {
                            // This uses the same filter as vidAudCon, so after the refill
                            // usersList holds exactly those counted participants, provided
                            // participantList did not change meanwhile.
                            service.usersList!!.add(participantList.get(img))
                        }
                    }
                    service.adapter!!.notifyDataSetChanged()
                }
            } else {
                // In single-view mode this runs the label update a second time with the same event
                // and type, so the labels end in the same state as after the first pass.
                if (type == 1) {

                    if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {

                        if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            service.tvConnectingText!!.visibility = View.VISIBLE
                            service.tvConnectingText!!.text =
                                MessengerApplication.getContext().getString(R.string.Connecting)
                        } else {
                            service.tvConnectingText!!.visibility = View.GONE
                        }
                    } else {
                        service.tvConnectingText!!.visibility = View.GONE
                    }
                    service.tvScreenShareConnect!!.visibility = View.GONE
                } else if (type == 2) {

                    if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {

                        if (event.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            service.tvScreenShareConnect!!.visibility = View.VISIBLE
                            service.tvScreenShareConnect!!.text =
                                MessengerApplication.getContext().getString(R.string.Connecting)
                        } else {
                            service.tvScreenShareConnect!!.visibility = View.GONE
                        }
                    } else {
                        service.tvScreenShareConnect!!.visibility = View.GONE
                    }
                    service.tvConnectingText!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Toggles mute from the local track's current enabled flag, not from an argument. isEmitNeeded
     * only matters when the local user has no audio stream yet. The work is posted to the main
     * looper because it changes rows and bottom views. If no participant matches WORKSPACEUSERID,
     * nothing happens.
     */
    private fun muteTheAudio(isEmitNeeded: Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (participantList != null && participantList.size > 0) {
                for (i in participantList.indices) {
                    // Ids are compared as strings, so user_id is converted before matching
                    // WORKSPACEUSERID.
                    if (participantList.get(i).user_id.toString().equals(WORKSPACEUSERID)) {
                        if (participantList[i].audioAdded == 1) {
                            if (MediaRoom.localAudioTrack != null) {
                                participantList[i].audioMuted = 1
                                // In both branches the local track changes before the emit. The
                                // copy in streamObject is updated after the emit when muting and
                                // before it when unmuting.
                                if (MediaRoom.localAudioTrack!!.enabled()) {
                                    MediaRoom.localAudioTrack!!.setEnabled(false)
                                    emitToAudioMuteOrUnMute(true)
                                    // streamObject holds the track object itself, so disabling it
                                    // is what takes effect. The put stores the same reference
                                    // back.
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(WORKSPACEUSERID) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("audio")) {
                                        val audioTrackLocal = MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt("audio") as AudioTrack
                                        audioTrackLocal.setEnabled(false)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).put("audio",audioTrackLocal)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    // emitAudioAddStream later applies this flag to the track.
                                    isaudioEnabled = false
                                } else {
                                    participantList[i].audioMuted = 0
                                    MediaRoom.localAudioTrack!!.setEnabled(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(WORKSPACEUSERID) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("audio")) {
                                        val audioTrackLocal =  MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt("audio") as AudioTrack
                                        audioTrackLocal.setEnabled(true)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).put("audio",audioTrackLocal)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    isaudioEnabled = true
                                    emitToAudioMuteOrUnMute(false)
                                }
                                updateTheBottomViews()
                            } else {
                                // The row says audio was added but no local track exists. Announce
                                // unmuted and request the stream again, whatever isEmitNeeded
                                // says.
                                emitToAudioMuteOrUnMute(false)
                                emitAudioAddStream()
                            }
                        }
                        else{
                            // With no audio stream yet, one is only requested when the caller asks
                            // for it.
                            if(isEmitNeeded) {
                                emitToAudioMuteOrUnMute(false)
                                emitAudioAddStream()
                            }
                        }
                        // Only the first entry for the local user is handled.
                        break
                    }
                }
            }
        }
    }

    /**
     * Requests an audio stream for the call (type 3) and marks the local user as having unmuted
     * audio. The layout is rebuilt only in fullscreen. Any exception, including a null callSocket,
     * is logged by the outer catch and skips every later step.
     */
    private fun emitAudioAddStream() {

        try {
            MediaRoom.addAudio = true
            // Type 3 is set on MediaRoom, in the request payload and in CALLTYPE. Keep the three
            // in step.
            MediaRoom.getInstance().callType = 3
            MediaRoom.getInstance().addAudioStream()
            val callRequestObject = JSONObject()
            callRequestObject.put("call_id", CALLID)
            callRequestObject.put("workspace_id", WORKSPACEID)
            callRequestObject.put("call_type", 3)
            // The ack only logs the response; nothing waits for it.
            MessengerApplication.callSocket!!
                .emit("call_stream_request", *arrayOf<Any>(callRequestObject, Ack { args ->
                val response = args[0] as JSONObject
                Log.e("Call_Send Offer", "$response")
            }))
            CALLTYPE = 3
            if (MediaRoom.localAudioTrack != null) {
                // Applies the mute state chosen earlier instead of always enabling the track.
                MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
            }

            for (i in participantList.indices){
                if (participantList.get(i).user_id.toString().equals(WORKSPACEUSERID)) {
                    participantList.get(i).audioAdded = 1
                    participantList.get(i).audioMuted = 0
                    break
                }
            }
            if(isFullscreen) {
                updateTheBottomViews()
                // participants in the call that have an audio or video stream
                var participantsCount = 0;
                if (participantList != null && participantList.size > 0) {
                    for (i in participantList.indices) {
                        if ((participantList.get(i).callStatus == 1) && (participantList.get(
                                i
                            ).audioAdded == 1 || participantList.get(i).videoAdded == 1)
                        ) {
                            participantsCount++;
                        }
                    }
                }

                // With neither screen share nor jointly code shown, exactly two active
                // participants use the one-to-one view and the list is left alone.
                if (!isScreenShareVisible && !isJointlyCodeVisible) {
                    if (participantsCount == 2) {
                        loadImages(WORKSPACEUSERID)
                        return
                    }
                    if (adapter != null) {
                        // Inside this branch both share flags are false, so only participantsCount
                        // > 2 decides.
                        if (isScreenShareVisible || isJointlyCodeVisible || participantsCount > 2) {
                            if (usersList != null && usersList.size > 0) {
                                for (j in usersList.indices) {
                                    // The local user already has a row. Detach and release its old
                                    // renderer, refresh only that row, and return.
                                    if (usersList.get(j).user_id.toString().equals(
                                            WORKSPACEUSERID
                                        )
                                    ) {
                                        if (adapterVideoRender != null && adapterVideoRender!!.get(
                                                WORKSPACEUSERID
                                            ) != null
                                        ) {
                                            if (MediaRoom.streamObject.has(
                                                    WORKSPACEUSERID
                                                ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("video")
                                            ) {
                                                val videoTrackLocal = MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt(
                                                    "video"
                                                ) as VideoTrack
                                                // Remove the sink before release so the track stops
                                                // delivering frames to a released renderer.
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                    videoTrackLocal.removeSink(
                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                    )
                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject!!.has(WORKSPACEUSERID)) {
                                            initObject!!.remove(WORKSPACEUSERID)
                                        }
                                        if (adapter != null) {
                                            adapter!!.notifyItemChanged(
                                                j,
                                                usersList.get(j)
                                            )
                                        }

                                        return
                                    }
                                }
                            }
                        }
                        // The local user has no row, so the whole list is rebuilt. Every renderer
                        // is released and the list is refilled with active participants that have
                        // audio or video.
                        if (usersList != null && usersList.size > 0) {
                            usersList.clear()
                        }
                        initObject = JSONObject()
                        try {
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (key in videoRender!!.keys) {
                                    if (videoRender!![key] != null) {
                                        videoRender!![key]!!.release()
                                    }
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key] != null) {
                                        if (MediaRoom.streamObject.has(
                                                key
                                            ) && MediaRoom.streamObject.optJSONObject(key).has("video")
                                        ) {
                                            val videoTrackLocal = MediaRoom.streamObject.optJSONObject(key).opt(
                                                "video"
                                            ) as VideoTrack
                                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                videoTrackLocal.removeSink(adapterVideoRender!![key])
                                                adapterVideoRender!![key]!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // A failure while releasing renderers is logged and the rebuild
                            // continues.
                            Helper.printExceptions(e)
                        }
                        // Notified once after clearing and again after refilling.
                        adapter!!.notifyDataSetChanged()
                        for (i in participantList.indices) {
                            if (participantList.get(i).callStatus == 1 &&
                                (participantList.get(i).videoAdded == 1 || participantList.get(
                                    i
                                ).audioAdded == 1)
                            ) {
                                usersList.add(participantList.get(i))

                            }
                        }
                        // updateCount starts over with the new list.
                        updateCount = 0
                        adapter!!.notifyDataSetChanged()
                    }
                }
                else{
                    // With screen share or jointly code shown, any active participant needs the
                    // strip. If the strip is hidden, it is shown, setTheAdapter builds it, and the
                    // method ends here.
                    if (participantsCount > 0) {
                        if(rvListOfSurfacesList!!.visibility!=View.VISIBLE) {
                            rvListOfSurfacesList!!.visibility = View.VISIBLE
                            setTheAdapter(false, 5)
                            return
                        }
                        if (adapter != null) {
                            // Same row refresh or full rebuild as the branch above, for the
                            // shared-screen layout.
                            if (isScreenShareVisible || isJointlyCodeVisible || participantsCount > 2) {
                                if (usersList != null && usersList.size > 0) {
                                    for (j in usersList.indices) {
                                        if (usersList.get(j).user_id.toString().equals(
                                                WORKSPACEUSERID
                                            )
                                        ) {
                                            if (adapterVideoRender != null && adapterVideoRender!!.get(
                                                    WORKSPACEUSERID
                                                ) != null
                                            ) {
                                                if (MediaRoom.streamObject.has(
                                                        WORKSPACEUSERID
                                                    ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("video")
                                                ) {
                                                    val videoTrackLocal =
                                                        MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt(
                                                            "video"
                                                        ) as VideoTrack
                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                        videoTrackLocal.removeSink(
                                                            adapterVideoRender!![WORKSPACEUSERID]
                                                        )
                                                        adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                    }
                                                }
                                            }
                                            if (initObject != null && initObject!!.has(WORKSPACEUSERID)) {
                                                initObject!!.remove(WORKSPACEUSERID)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(
                                                    j,
                                                    usersList.get(j)
                                                )
                                            }

                                            return
                                        }
                                    }
                                }
                            }
                            if (usersList != null && usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = JSONObject()
                            try {
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (key in videoRender!!.keys) {
                                        if (videoRender!![key] != null) {
                                            videoRender!![key]!!.release()
                                        }
                                    }
                                }

                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                    for (key in adapterVideoRender!!.keys) {
                                        if (adapterVideoRender!![key] != null) {
                                            if (MediaRoom.streamObject.has(
                                                    key
                                                ) && MediaRoom.streamObject.optJSONObject(key).has("video")
                                            ) {
                                                val videoTrackLocal = MediaRoom.streamObject.optJSONObject(key).opt(
                                                    "video"
                                                ) as VideoTrack
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                    videoTrackLocal.removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                Helper.printExceptions(e)
                            }
                            adapter!!.notifyDataSetChanged()
                            for (i in participantList.indices) {
                                if (participantList.get(i).callStatus == 1 &&
                                    (participantList.get(i).videoAdded == 1 || participantList.get(
                                        i
                                    ).audioAdded == 1)
                                ) {
                                    usersList.add(participantList.get(i))

                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()
                        }

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Teardown order: CALLID is cleared first. Then the motion service, screen share and media
     * room are stopped, before the shared lists and timers are reset.
     */
    override fun onDestroy() {
        CALLID = ""

        if (Helper.isMyServiceRunning(MotionControlService::class.java, this)) {
            stopService(Intent(this, MotionControlService::class.java))
        }
        if (Helper.isAdded()) {
            RtcActivity.getInstance().stopScreeShare(12)
        }

        if (MediaRoom.isAlreadyStarted) MediaRoom.getInstance().release(false)

        if (HandlerHolder.dummyViewerActivity != null) HandlerHolder.dummyViewerActivity.sendEmptyMessage(
            0
        )

        // Lists are cleared before being replaced, so code still holding the old instance sees
        // them empty.
        if (participantList != null) {
            participantList.clear()
            participantList = ArrayList()
        }

        if (waitingList != null) {
            waitingList.clear()
            waitingList = ArrayList()
        }
        // reconnected_time_count is reset only when a connect timer existed.
        if (connect_timer != null) {
            connect_timer!!.cancel()
            reconnected_time_count = 0
            connect_timer = null
        }
        // The task is cancelled separately from its timer. The timer is then purged and dropped.
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null

        }
        endActvities()
        // closeTheService runs only when isCalled is false.
        if (!isCalled) {
            closeTheService()
        }
        // super.onDestroy stays last, after all call state is torn down.
        super.onDestroy()

    }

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
     * With status 2, the track is first set to the stored isaudioEnabled; in fullscreen, or when 115
     * muted it for a phone call, it is then toggled. For example, if isaudioEnabled is true, status
     * is 2 and the view is fullscreen, the track is enabled and then muted, leaving isaudioEnabled
     * false.
     */
    private fun audioEnableOrDisable(status: Int) {
        try {
            if (status == 2) {
                if (MediaRoom.localAudioTrack != null) {
                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }
            }

            if (isFullscreen || (status == 2 && mutedForPhoneCall)) {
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
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("user_id", WORKSPACEUSERID)
                jsonObject.put("workspace_id", WORKSPACEID)
                jsonObject.put("call_id", CALLID)
                jsonObject.put("audio_muted", if (isMuted) 1 else 0)
                // The empty Ack means the server's reply is ignored.
                MessengerApplication.callSocket!!.emit("mute_call_audio", jsonObject, Ack { })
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
        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null && ivMinimizing!!.visibility != View.VISIBLE && actionBar != null && actionBar!!.visibility != View.VISIBLE) {
                startVisibleAnimation(View.INVISIBLE)
                return
            }
        }

        if (MessengerApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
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

    //This adapter class used to initialize the webRtc surface view input stream
    inner class MyStreamAdapter : RecyclerView.Adapter<MyViewHolder>() {
        var height = 0
        var setHeight = true


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.itemview, parent, false)
            val params: ViewGroup.MarginLayoutParams =
                view.layoutParams as ViewGroup.MarginLayoutParams
            // Half the screen width less the side margins, e.g. 1080 / 2 - 8 - 8 = 524.
            params.width =
                MessengerApplication.deviceWidth / 2 - params.leftMargin - params.rightMargin
            // When setHeight is false, the inflated layout's height is kept, both here and in
            // onBindViewHolder.
            if (setHeight)
                params.height = height
            view.layoutParams = params
            view.setBackgroundColor(ContextCompat.getColor(this@CallService, R.color.video_background_color))
            return MyViewHolder(view, viewType)
        }


        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Turning off recycling keeps each holder tied to the position it was first bound to,
            // so its renderer is not handed to another participant's tile by view reuse.
            holder.setIsRecyclable(false)
            try {
                if (usersList[position].getCallStatus() == 1) {
                    if (LANDSCAPE) {
                        if (!isScreenShareVisible && !isJointlyCodeVisible) {

                            // Up to three users, including one or two, fill a single row of thirds
                            // at five sixths of viewHeight, e.g. 900 / 2 + 900 / 3 = 750.
                            if (usersList.size <= 3) {
                                val params: ViewGroup.MarginLayoutParams =
                                    holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                params.width =
                                    device_width / 3 - params.leftMargin - params.rightMargin
                                if (setHeight)
                                    params.height =
                                        viewHeight / 2 + (viewHeight / 3)
                                holder.itemView.layoutParams = params
                            } else {
                                // Four users form a 2x2 grid of half width and half height.
                                if (usersList.size == 4) {
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width / 2 - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 2
                                    holder.itemView.layoutParams = params
                                } else {
                                    // Five or more users use thirds of the width on rows of half
                                    // height.
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width / 3 - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 2
                                    holder.itemView.layoutParams = params
                                }
                            }
                        } else {
                            // While a side panel is shown, landscape tiles stack full width at
                            // half height, even when setHeight is false.
                            val params: ViewGroup.MarginLayoutParams =
                                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = viewHeight / 2
                            holder.itemView.layoutParams = params
                        }
                    } else {
                        // In portrait with a side panel shown, only the window params are changed.
                        // layoutParams must be set by then, or the outer catch ends binding for
                        // this tile.
                        if (!isScreenShareVisible && !isJointlyCodeVisible) {
                            // With three users, the first tile spans the full width and the other
                            // two share the next row.
                            if (usersList.size == 3) {
                                if (position == 0) {
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 2
                                    holder.itemView.layoutParams = params
                                } else {
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width / 2 - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 2
                                    holder.itemView.layoutParams = params
                                }
                            } else {
                                if (usersList.size == 4) {
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width / 2 - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 2
                                    holder.itemView.layoutParams = params
                                } else {
                                    val params: ViewGroup.MarginLayoutParams =
                                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                    params.width =
                                        device_width / 2 - params.leftMargin - params.rightMargin
                                    if (setHeight)
                                        params.height = viewHeight / 3
                                    holder.itemView.layoutParams = params
                                }
                            }
                        } else {
                            // Screen share or jointly code shown: size the overlay window instead of the tile
                            layoutParams!!.width = device_width / 2
                            layoutParams!!.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }

                    // A renderer already stored for this user is released before the holder's own
                    // renderer is reset and rebound, so a user never has two renderers in the map.
                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![usersList[position].getUser_id().toString()] != null)
                        (adapterVideoRender!![usersList[position].getUser_id().toString()]!!.release())

                    // The surface is cleared and released before the init call further down, which
                    // runs again on every bind.
                    holder.surfaceView.clearImage()
                    holder.surfaceView.release()
                    holder.surfaceView.setMirror(true)
                    if (usersList[position].getVideoAdded() == 1 && usersList[position].isVideoMuted() != 1) {
                        holder.rlImageLoader.visibility = View.GONE
                        holder.surfaceView.visibility = View.VISIBLE
                        if (MediaRoom.streamObject.has(usersList[position].getUser_id().toString()) && MediaRoom.streamObject.optJSONObject(usersList[position].getUser_id().toString()) != null) {
                            if (MediaRoom.streamObject.optJSONObject(usersList[position].getUser_id().toString()).has("video")) {
                                var obj: JSONObject =
                                    MediaRoom.streamObject.optJSONObject(usersList[position].getUser_id().toString());
                                if (obj .has("video")) {
                                    var localVideoTrack: VideoTrack? = null
                                    // The local user's track comes from MediaRoom.localVideoTrack
                                    // rather than from the stream object.
                                    if (usersList[position].getUser_id().toString() == WORKSPACEUSERID) {
                                        localVideoTrack = MediaRoom.localVideoTrack
                                    } else {
                                    // A "video" value that is not a VideoTrack throws here, and
                                    // the outer catch then skips the rest of binding for this
                                    // tile.
                                    localVideoTrack = obj .opt("video") as VideoTrack;
                                    }

                                    if (localVideoTrack != null) {
                                        if (MediaRoom.rootEglBase!!.getEglBaseContext() != null) {
                                            // An init failure is only logged, and the track is
                                            // still added as a sink below.
                                            try {
                                                holder.surfaceView.init(MediaRoom.rootEglBase!!.getEglBaseContext(), null)
                                            } catch (ex: Exception) {
                                                Helper.printExceptions(ex)
                                            }
                                            holder.surfaceView.setEnableHardwareScaler(true)
                                            // Landscape tiles letterbox the whole frame, while
                                            // portrait tiles crop to fill the tile.
                                            holder.surfaceView.setScalingType(if (LANDSCAPE) RendererCommon.ScalingType.SCALE_ASPECT_FIT else RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                                        }
                                        if (initObject == null) initObject = JSONObject()
                                        // initObject records which adapter position each user id
                                        // was last bound to.
                                        initObject!!.put(usersList[position].getUser_id().toString(), position)

                                        localVideoTrack.addSink(holder.surfaceView)

                                        if (adapterVideoRender == null)
                                            adapterVideoRender = HashMap()

                                        adapterVideoRender!!.put(
                                            usersList[position].getUser_id().toString(),
                                            holder.surfaceView
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        holder.rlImageLoader.visibility = View.VISIBLE
                        holder.surfaceView.visibility = View.GONE
                        // A picture name is used only if it is non-null, non-blank and not the
                        // literal text "null", compared case-sensitively.
                        if (usersList[position].userpic != null && usersList[position].userpic!!.trim().toString().length != 0 && !usersList[position].userpic.equals(
                                "null",
                                false
                            )
                        ) {
                            holder.particpantProfilePic.visibility = View.VISIBLE
                            holder.participantShortName.visibility = View.GONE
                            Glide.with(context!!)
                                .load(
                                    Helper.getAttachmentPath(
                                        this@CallService,
                                        usersList[position].userpic!!
                                    )!!
                                )
                                .error(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .circleCrop()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.particpantProfilePic)
                        } else {
                            holder.particpantProfilePic.visibility = View.GONE
                            holder.participantShortName.visibility = View.VISIBLE
                            holder.participantShortName.visibility = View.VISIBLE
                            // Without a picture, initials from the name are shown. A null name
                            // throws and is caught below.
                            holder.participantShortName.text =
                                Helper.getTheFirstCharFromEachWord(usersList[position].getName()!!)
                        }
                    }
                    // The own tile is labelled with the Myself string instead of the stored name.
                    if (usersList[position].getUser_id().toString() == WORKSPACEUSERID) {
                        holder.participantName.text =
                            MessengerApplication.getContext()!!.getString(R.string.Myself)
                    } else {
                        holder.participantName.text = usersList[position].getName()!!
                    }
                    if (usersList[position].isHost() == 1) {
                        val img = context!!.getResources().getDrawable(R.drawable.ic_host_icon)
                        holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            img,
                            null
                        );
                    } else {
                        holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        );
                    }

                    // For stream type 1, "connected" or "completed" (trimmed, any case) hides the
                    // Connecting label. Any other status shows it, except on the own tile.
                    if (usersList[position].getStreamType() == 1 && usersList[position].getCallConnectionStatus() != null && usersList[position].getCallConnectionStatus().trim()
                            .lowercase() == "connected"
                    ) {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].getStreamType() == 1 && usersList[position].getCallConnectionStatus() != null && usersList[position].getCallConnectionStatus()
                            .lowercase().trim() == "completed"
                    ) {
                        holder.tvConnectingText.visibility = View.GONE

                    } else if (usersList[position].getUser_id().toString() == WORKSPACEUSERID) {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].getStreamType() == 1) {
                        holder.tvConnectingText.text =
                            MessengerApplication.getContext()!!.getString(R.string.Connecting)
                        holder.tvConnectingText.visibility = View.VISIBLE
                    } else {
                        holder.tvConnectingText.visibility = View.GONE
                    }

                    // The pin icon never appears on the own tile.
                    if (usersList[position].getUser_id().toString() == WORKSPACEUSERID) {
                        holder.ivUserPin.visibility = View.GONE
                    } else {
                        if (usersList[position].isPin() == 1) {
                            holder.ivUserPin.visibility = View.VISIBLE
                        } else {
                            holder.ivUserPin.visibility = View.GONE
                        }
                    }
                } else {
                    // A participant whose call status is not 1 is hidden but still counted in
                    // getItemCount.
                    holder.itemView.visibility = View.GONE
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }

        override fun getItemCount(): Int {
            return usersList.size
        }

        /**
         * This height is read only in onCreateViewHolder. Tiles already created keep their size,
         * and bind-time sizing uses viewHeight.
         */
        fun setHeight1(height: Int) {
            this.height = height
        }

        /**
         * Controls whether both creation and binding overwrite tile heights.
         */
        fun setheights(value: Boolean) {
            this.setHeight = value
        }

    }

    // Holder for a participant row; also makes sure the shared render map,
    // init object and EGL context exist before the row is used.
    inner class MyViewHolder(itemView: View,postition:Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared val, so it is set exactly once in init, unlike the lateinit views below.
         */
        val surfaceView: SurfaceViewRenderer
        lateinit var rlImageLoader: RelativeLayout
        lateinit var participantShortName: TextView
        lateinit var participantName: TextView
        lateinit var particpantProfilePic: ImageView
        lateinit var tvConnectingText: TextView
        lateinit var ivUserPin: ImageView

        init {
            // Checked per holder so whichever row is built first allocates the map, and rows built
            // later keep the renderers already stored in it.
            if(adapterVideoRender==null) {
                adapterVideoRender = HashMap<String,org.webrtc.SurfaceViewRenderer>()
            }
            if(initObject==null){
                initObject= JSONObject()
            }
            surfaceView = itemView.findViewById(R.id.surfaceView)

            // Only the first holder creates the EGL context; every later holder reuses the one
            // already stored on MediaRoom.
            if(MediaRoom.rootEglBase==null) {
                MediaRoom.rootEglBase = EglBase.create()
            }
            rlImageLoader = itemView.findViewById(R.id.rlImageLoader)
            participantShortName = itemView.findViewById(R.id.participantShortName)
            participantName = itemView.findViewById(R.id.participantName)
            particpantProfilePic = itemView.findViewById(R.id.particpantProfilePic)
            tvConnectingText  = itemView.findViewById(R.id.tvConnectingText)
            ivUserPin  = itemView.findViewById(R.id.ivUserPin)

        }

        /**
         * Yields the participant's user_id as text, or null when participantList is null or empty.
         */
        fun getItem(position: Int): String? {
            if(participantList!=null&& participantList!!.size>0 && participantList!!.get(position)!=null&&participantList!!.size>0) {
                var view = participantList!!.get(position).user_id
                return view.toString()
            }
            return null
        }

    }
}
