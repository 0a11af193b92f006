package com.torviro.troopmessenger.NewCall

import android.view.View
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.SurfaceViewRenderer
import java.util.Locale

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    var isJointlycodeVisible = false
    var isScreenShareVisible = false

    /**
     * These fields live in the companion object, so they are shared by every instance of the
     * activity and keep their values after an instance is gone. updateConnectionState therefore
     * takes the activity as a parameter.
     */
    companion object {
        private var adapter: MyStreamAdapter? = null
        private var usersList: ArrayList<Contact> = ArrayList()
        private var streamingObject:JSONObject = JSONObject()
        private var initObject:JSONObject = JSONObject()
        /**
         * Renderers are keyed by user id, the same keys that streamingObject uses.
         */
        private var adapterVideoRender:HashMap<String, SurfaceViewRenderer> = HashMap()

        // Shows the connecting labels for a single call, or updates the user's tile in the
        // stream grid when a screen share, jointly code or more than two streams are shown.
        private fun updateConnectionState(
            newCall: NewCallActivityKt,
            uId: String,
            state: String,
            streamType: Int
        ) {
            // Counts participants with callStatus 1 and at least one audio or video stream added.
            // For example, three active participants where one has audio, one has video and one
            // has neither give a buffer of 2.
            var buffer = 0
            for(i in newCall.partcipantList.indices){
                if(newCall.partcipantList[i].callStatus == 1){
                    if(newCall.partcipantList[i].videoAdded ||
                        newCall.partcipantList[i].audioAdded){
                        buffer += 1
                    }
                }
            }
            // The single-call view is used only when neither a screen share nor jointly code is
            // shown and at most two streams are counted. Anything else uses the stream grid.
            if(!newCall.isScreenShareVisible && !newCall.isJointlycodeVisible && buffer <= 2) {
                // streamType 1 drives tvConnectingText and streamType 2 drives
                // tvScreenShareConnect. Each branch hides the other label, and any other value
                // leaves both labels unchanged.
                if(streamType == 1){
                    // The state is trimmed and lowercased, so " Connected " and "COMPLETED" also
                    // hide the label. Any other state shows the Connecting text.
                    if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.VISIBLE
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text = newCall.getString(
                                R.string.Connecting)
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                        }
                    }else{
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                }else if(streamType==2){
                    if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.VISIBLE
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text = newCall.getString(
                                R.string.Connecting)
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                        }
                    }else{
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                    }
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                }
            } else {
                // Grid mode updates only the tile of the user whose id matches.
                if(usersList.isNotEmpty()) {
                    for (i in usersList.indices) {
                        if (usersList[i].userId == uId) {
                            usersList[i].callConnectionStatus = state
                            usersList[i].streamType = streamType
                            if(adapterVideoRender.isNotEmpty() &&
                                adapterVideoRender[uId] != null &&
                                streamingObject.has(uId)){
                                // The user's stream is read from key "1" of their streamingObject
                                // entry and cast to MediaStream.
                                val stream = streamingObject.optJSONObject(uId).opt("1") as MediaStream
                                if(adapterVideoRender.isNotEmpty() && adapterVideoRender[uId] != null) {
                                    // The sink is removed from the first video track before the
                                    // renderer is released, so the track stops feeding that
                                    // renderer.
                                    stream.videoTracks[0].removeSink(adapterVideoRender[uId])
                                    adapterVideoRender[uId]!!.release()
                                }
                            }
                            if(initObject.has(uId)){
                                initObject.remove(uId)
                            }
                            if (adapter != null) {
                                // Passing the user as a payload rebinds only this position instead
                                // of the whole list.
                                adapter!!.notifyItemChanged(i, usersList.get(i))
                            }
                            // The method stops after the first matching user. If no user matches,
                            // control falls through to the full rebuild below, because the
                            // condition there is the same one that just failed.
                            return
                        }
                    }
                }
            }
            if(!newCall.isScreenShareVisible && !newCall.isJointlycodeVisible && buffer <= 2){
                if(buffer > 2) {
                    if(newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText) != null) {
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                    if (adapter != null) {
                        newCall.updateCount = 0
                        if (usersList.isNotEmpty()) {
                            usersList.clear()
                        }
                        initObject = JSONObject()
                        if(newCall.videoRender.isNotEmpty()){
                            for((k,_) in newCall.videoRender){
                                if(newCall.videoRender[k]!=null){
                                    newCall.videoRender[k]!!.release()
                                }
                            }
                        }
                        if(adapterVideoRender.isNotEmpty()){
                            for((k,_) in adapterVideoRender){
                                if(adapterVideoRender[k]!=null && streamingObject.has(k)){
                                    val stream = streamingObject.optJSONObject(k).opt("1") as MediaStream
                                    if(adapterVideoRender.isNotEmpty() && adapterVideoRender[k] != null) {
                                        stream.videoTracks[0].removeSink(adapterVideoRender[k])
                                        adapterVideoRender[k]!!.release()
                                    }
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                        for (i in newCall.partcipantList.indices) {
                            if (newCall.partcipantList[i].callStatus == 1) {
                                if(newCall.partcipantList[i].videoAdded ||
                                    newCall.partcipantList[i].audioAdded) {
                                    usersList.add(newCall.partcipantList[i])
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }else{
                    // These are the same label rules as the single-call branch above.
                    if(streamType == 1){
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                            if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.VISIBLE
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text = newCall.getString(
                                    R.string.Connecting)
                            }else{
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                            }
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                        }
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                    }else if(streamType==2){
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                            if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.VISIBLE
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text = newCall.getString(
                                    R.string.Connecting)
                            }else{
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                            }
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                        }
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                }
            }else{
                // findViewById returns null when the current layout has no view with this id.
                if(newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText) != null) {
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                }
                // Without an adapter, nothing in the grid is reset or rebuilt.
                if (adapter != null) {
                    // The full rebuild resets the count, empties usersList and initObject, and
                    // releases every renderer in both maps before the adapter is refreshed.
                    newCall.updateCount = 0
                    if (usersList.isNotEmpty()) {
                        usersList.clear()
                    }
                    initObject = JSONObject()
                    if(newCall.videoRender.isNotEmpty()){
                        for((k,_) in newCall.videoRender){
                            if(newCall.videoRender[k]!=null){
                                newCall.videoRender[k]!!.release()
                            }
                        }
                    }
                    if(adapterVideoRender.isNotEmpty()){
                        for((k,_) in adapterVideoRender){
                            // A renderer is detached and released only when its user still has an
                            // entry in streamingObject. Renderers whose user has no entry are
                            // skipped.
                            if(adapterVideoRender[k]!=null && streamingObject.has(k)){
                                val stream = streamingObject.optJSONObject(k).opt("1") as MediaStream
                                if(adapterVideoRender.isNotEmpty() && adapterVideoRender[k] != null) {
                                    stream.videoTracks[0].removeSink(adapterVideoRender[k])
                                    adapterVideoRender[k]!!.release()
                                }
                            }
                        }
                    }
                    // The adapter is notified once with the emptied list. It is notified again
                    // after the list is refilled.
                    adapter!!.notifyDataSetChanged()
                    // The list is refilled with the same participants that were counted in buffer:
                    // callStatus 1 with audio or video added.
                    for (i in newCall.partcipantList.indices) {
                        if (newCall.partcipantList[i].callStatus == 1) {
                            if(newCall.partcipantList[i].videoAdded ||
                                newCall.partcipantList[i].audioAdded) {
                                usersList.add(newCall.partcipantList[i])
                            }
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

    }
}
