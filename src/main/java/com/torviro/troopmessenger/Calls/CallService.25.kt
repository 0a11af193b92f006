package com.torviro.troopmessenger.Calls

import android.app.Service
import android.view.View
import android.widget.TextView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import java.util.Locale

class CallService : Service(), View.OnClickListener, TouchLisiners {

    /**
     * These flags and the list live in the companion, so all CallService instances share one copy.
     */
    companion object{
        /* Current value of Is Jointly Code Visible */
        private var isJointlyCodeVisible = false

        /* Current value of Is Scrren Share Visible */
        private var isScreenShareVisible = false

        /* Current ParticipantList */
        private var participantList: ArrayList<ParticipantUsers> = ArrayList()

    }



    /* Current UserMap  with  SurfaceViewRender */
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null

    /* Current participantsList */
    private var usersList: ArrayList<ParticipantUsers>? = null

    /* Current InitData Object */
    private var initObject: JSONObject? = null

    /* Current updateCount */
    private var updateCount: Int = 0

    /* Current myStreamAdapter */
    private var adapter: MyStreamAdapter? = null

    /* Current UserMap  with  SurfaceViewRender in forGrid*/
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null

    /**Current UI Call Connecting Text */
    private var tvConnectingText: TextView? = null

    /**Current UI Screen Connecting Text */
    private var tvScreenShareConnect: TextView? = null


    //Connecting text in Call UI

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
                            service.usersList!!.add(participantList.get(img) as ParticipantUsers)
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
}
