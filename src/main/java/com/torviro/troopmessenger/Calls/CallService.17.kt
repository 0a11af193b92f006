package com.torviro.troopmessenger.Calls

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class CallService: Service(), View.OnClickListener, TouchLisiners {

    /**
     * These fields live in the companion object, so all CallService instances share the
     * participant, waiting and sharing state.
     */
    companion object {
        var isBridgeCall = false
        private var isJointlyCodeVisible = false
        private var isScreenShareVisible = false
        private var WORKSPACEID: String = ""
        private var WORKSPACEUSERID: String = ""
        private var participantList = ArrayList<ParticipantUsers>()
        private var waitingList = ArrayList<ParticipantUsers>()
    }

    var adapter: MyStreamAdapter? = null

    private var isFullscreen = false
    var isHost = false
    var ivScreenShareView: ImageView? = null
    private var rvListOfSurfaces: RecyclerView?=null
    private var rvListOfSurfacesList: RecyclerView?=null
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var usersList: ArrayList<ParticipantUsers>?= null
    private var initObject: JSONObject? = null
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
                                        // Looper.myLooper() must be non-null, so this has to run
                                        // on a thread with a looper. The background change is
                                        // posted to that thread's queue rather than applied
                                        // immediately.
                                        Handler(Looper.myLooper()!!).post(Runnable {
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
                                            Handler(Looper.myLooper()!!).post(Runnable {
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
                                        Handler(Looper.myLooper()!!).post(Runnable {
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

}
