package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.UserDAO
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener, TouchLisiners {
    private var context: Context? = null
    private var remoteName: TextView? = null
    private var adapter: MyStreamAdapter? = null
    private var twoUserView: RelativeLayout? = null
    private var vFloatingView: View? = null
    /**
     * Both renderer maps are keyed by user id; removeTheUser and userRemoved detach and release
     * renderers from each.
     */
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer> =
        HashMap<String, SurfaceViewRenderer>()
    private var videoRender: HashMap<String, SurfaceViewRenderer> =
        HashMap<String, SurfaceViewRenderer>()
    private var usersList: ArrayList<ParticipantUsers> = ArrayList<ParticipantUsers>()
    private var initObject: JSONObject? = null
    private var joinCodeUserId: String? = null
    private var updateCount: Int = 0
    private var isFullscreen: Boolean = false

    /**
     * These values are shared by every instance and last as long as the process; waitingList is
     * also appended from a worker thread in updateTheJoinCall.
     */
    companion object {
        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
        private var participantList = ArrayList<ParticipantUsers>()
        private var waitingList = ArrayList<ParticipantUsers>()
        private var isScreenShareVisible: Boolean = false
        private var isJointlyCodeVisible: Boolean = false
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
}
