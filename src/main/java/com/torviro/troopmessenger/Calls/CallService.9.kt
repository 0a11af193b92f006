package com.torviro.troopmessenger.Calls

import android.app.Service
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Owns the call layout views and WebRTC renderers. updateTheStreams arranges them from
 * participantList and MediaRoom.streamObject.
 */
class CallService : Service(),
    View.OnClickListener,
    TouchLisiners {


    private var adapter: MyStreamAdapter? = null
    private var rvListOfSurfaces: RecyclerView? = null
    private var rvListOfSurfacesList: RecyclerView? = null
    private var jointCodeWebView: WebView? = null
    private var remoteName: TextView? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var rlRemoteImageLoader: RelativeLayout? = null
    private var rlSelfImageLoader: RelativeLayout? = null
    private var rlSelfView: RelativeLayout? = null
    private var rlWithScreenShare: RelativeLayout? = null
    private var rlWithoutScreenShare: RelativeLayout? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var screenShareUserName: TextView? = null
    private var selfName: TextView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var twoUserView: RelativeLayout? = null
    private var jointCodeUrl: String = ""

    private var tvConnectingText: TextView? = null
    /**
     * Rows shown by the adapter. Rebuilt from participantList with the connected-with-media
     * filter.
     */
    private var usersList: ArrayList<ParticipantUsers>? = null

    /**
     * Entries keyed by user id. A user's entry is removed when its row refreshes, and the whole
     * object is replaced on a full rebuild.
     */
    private var initObject = JSONObject()

    /**
     * Renderers of the two-user view, keyed by user id.
     */
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null
    /**
     * Renderers of adapter rows, keyed by user id. Each is detached from that user's video track
     * before it is released.
     */
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null


    private var updateCount = 0


    companion object {

        /**
         * Compared with participant user_id.toString() to tell the local user apart.
         */
        private var WORKSPACEUSERID = ""
        private var isScreenShareVisible = false
        /**
         * Checked before isScreenShareVisible in updateTheStreams, so the shared-code layout wins
         * when both are set.
         */
        private var isJointlyCodeVisible = false
        /**
         * Shared by all instances. Loops take its size once on entry, so it must not shrink during
         * updateTheStreams; otherwise indexing throws and the update is abandoned.
         */
        var participantList: ArrayList<ParticipantUsers> = ArrayList()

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
    }


}
