package com.torviro.troopmessenger.NewCall

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Rational
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.database.UsersTable
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import com.torviro.troopmessenger.socket.AppSocket
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.SurfaceViewRenderer

class NewCallActivityKt: BaseAppCompactActivity(), PeerconnectionListeners {



    // Adds the participants in data that are not listed yet; when check is set and the call is
    // in full screen, the stream list and its video renderers are rebuilt.
    private fun addPartcipantList(data: JSONObject?, check: Boolean) {
        // The users table is fetched on first use and kept for later calls.
        if (usersTable==null) {
            usersTable =UsersTable.getInstance(this@NewCallActivityKt)
        }

        if (data!=null) {
            val keys= data.keys()
            while (keys.hasNext()) {
                val key=keys.next()
                val joibject=data.optJSONObject(key)
                if (joibject!=null) {
                    // Entries whose user id is already listed are skipped whole, so a repeated
                    // update never changes their stored flags or call status.
                    if (!checkTheList(joibject.optString("user_id"))) {
                        val userId = joibject.optString("user_id")
                        // Either flag marks an external user, whose details come from
                        // "user_profile_data" in the payload instead of the local users table.
                        if (joibject.optInt("is_external_user")==1 || joibject.optInt("is_external")==1 ) {
                            val jo=joibject.optJSONObject("user_profile_data")
                            val contact = Contact()
                            contact.setUserId(joibject.optString("user_id"))
                            contact.setUserPic(jo.optString("avatar"))
                            contact.setName(jo.optString("name"))
                            contact.setIsExternalUser(1)

                            contact.setCallStatus(joibject.optInt("status"))
                            contact.setVideoAdded(joibject.optInt("video_active") == 1)
                            contact.setAudioAdded(joibject.optInt("audio_active") == 1)
                            contact.setAudioisMuted(joibject.optInt("audio_muted") == 1)
                            contact.setVideoisMuted(joibject.optInt("video_muted") == 1)
                            contact.setScreenShareActive(joibject.optInt("screen_share_active") == 1)
                            contact.setJointlyCodeActive(joibject.optInt("jointly_code_active") == 1)
                            contact.setScreenControlActive(joibject.optInt("control_screen") == 1)
                            contact.setIsHost((joibject.optInt("is_host") == 1))
                            contact.setHost(joibject.optInt("is_host"))
                            NewCallActivity.partcipantList.add(contact)

                            // These visibility flags are only ever set to true here, and only for
                            // a participant whose status is 1; nothing in this method clears them.
                            if (joibject.optInt("status")==1) {
                                if (joibject.optInt("jointly_code_active") == 1) {
                                    NewCallActivity.isJointlycodeVisible = true
                                }
                            }
                            if (joibject.optInt("status")==1) {
                                if (joibject.optInt("screen_share_active") == 1) {
                                    NewCallActivity.isScreenShareVisible = true
                                }
                            }

                            // Skips the local-table branch, since the external contact is already
                            // in the list.
                            continue
                        }
                        else {
                            // A user with no profile in the local table for this workspace is not
                            // added at all.
                            val contact =usersTable!!.getProfile(userId, NewCallActivity.WORKSPACEID)
                            if(contact!=null) {
                                contact.setVideoAdded(joibject.optInt("video_active") == 1)
                                contact.setAudioAdded(joibject.optInt("audio_active") == 1)
                                contact.setIsHost((joibject.optInt("is_host") == 1))
                                contact.setHost(joibject.optInt("is_host"))
                                contact.setVideoisMuted(joibject.optInt("video_muted") == 1)
                                contact.setAudioisMuted(joibject.optInt("audio_muted") == 1)
                                contact.setCallStatus(joibject.optInt("status"))
                                contact.setScreenShareActive(joibject.optInt("screen_share_active") == 1)
                                contact.setJointlyCodeActive(joibject.optInt("jointly_code_active") == 1)
                                contact.setScreenControlActive(joibject.optInt("control_screen") == 1)
                                if (joibject.optInt("status")==1) {
                                    if (joibject.optInt("jointly_code_active") == 1) {
                                        NewCallActivity.isJointlycodeVisible = true
                                    }
                                }
                                if (joibject.optInt("status")==1) {
                                    if (joibject.optInt("screen_share_active") == 1) {
                                        NewCallActivity.isScreenShareVisible = true
                                    }
                                }

                                // The own user is kept at the top of the list
                                if ((contact!!.getUserId() == NewCallActivity.WORKSPACE_USERID)) {
                                    NewCallActivity.partcipantList.add(0, contact)
                                } else {
                                    NewCallActivity.partcipantList.add(contact)
                                }

                            }

                        }

                    }
                }
            }
        }
        // The rebuild below only runs in full screen, and then along one of two paths: when screen
        // sharing is visible, or when more than two participants are online.
        if (check) {
            if (Helper.isFullScreen) {
                if (NewCallActivity.isScreenShareVisible) {
                    if (adapter != null) {

                        if (usersList.size>0) {
                            usersList.clear()

                        }
                        if (initObject!=null) {
                            initObject= JSONObject()
                        }
                        else {
                            initObject= JSONObject()
                        }
                        if (videoRender!=null) {
                            if (videoRender!!.size>0) {
                                // The renderers are released but left in the map.
                                for (key in videoRender!!.keys) {

                                    if (videoRender!![key]!=null) {
                                        videoRender!![key]!!.release()
                                    }

                                }
                            }
                        }
                        if (adapterVideoRender!=null) {
                            if (adapterVideoRender!!.size>0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key]!=null) {
                                        // The sink is removed from the video track before the
                                        // renderer is released, so the track stops drawing into a
                                        // released view.
                                        if (streamingObject.has(key)) {
                                            val jo= streamingObject.optJSONObject(key)
                                            // Each streaming entry holds its MediaStream under
                                            // "1", and its first video track is the one rendered.
                                            var ms = jo.opt("1") as MediaStream
                                            if (adapterVideoRender!!.size>0) {
                                                if (adapterVideoRender!![key] != null) {
                                                    ms!!.videoTracks.get(0).removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }



                        // The adapter is notified while the list is empty, so it drops the old
                        // rows before the list is refilled.
                        adapter!!.notifyDataSetChanged()

                        // Only participants with status 1 that have audio or video added are
                        // shown.
                        for (i in 0 until NewCallActivity.partcipantList.size) {
                            if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                                if (NewCallActivity.partcipantList.get(i)!!.getVideoAdded() || NewCallActivity.partcipantList.get(i)!!.getAudioAdded()) {
                                    usersList.add(NewCallActivity.partcipantList.get(i))
                                }
                            }
                        }


                        updateCount=0

                        adapter!!.notifyDataSetChanged()

                    }
                }
                else {
                    var onlinecount=0
                    for (i in 0 until NewCallActivity.partcipantList.size) {
                        if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                            onlinecount++
                        }
                    }
                    // With two or fewer online participants the list and renderers are left as
                    // they are; for example, two users with status 1 give onlinecount 2, and
                    // nothing is rebuilt.
                    if(NewCallActivity.partcipantList!=null && onlinecount>2 && adapter!=null) {

                        if (usersList.size>0) {
                            usersList.clear()

                        }
                        if (initObject!=null) {
                            initObject= JSONObject()
                        }
                        else {
                            initObject= JSONObject()
                        }
                        if (videoRender!=null) {
                            if (videoRender!!.size>0) {
                                for (key in videoRender!!.keys) {

                                    if (videoRender!![key]!=null) {
                                        videoRender!![key]!!.release()
                                    }

                                }
                            }
                        }
                        if (adapterVideoRender!=null) {
                            if (adapterVideoRender!!.size>0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key]!=null) {
                                        if (streamingObject.has(key)) {
                                            val jo= streamingObject.optJSONObject(key)
                                            var ms = jo.opt("1") as MediaStream
                                            if (adapterVideoRender!!.size>0) {
                                                if (adapterVideoRender!![key] != null) {
                                                    ms!!.videoTracks.get(0).removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }



                        adapter!!.notifyDataSetChanged()

                        for (i in 0 until NewCallActivity.partcipantList.size) {
                            if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                                if (NewCallActivity.partcipantList.get(i)!!.getVideoAdded() || NewCallActivity.partcipantList.get(i)!!.getAudioAdded()) {
                                    usersList.add(NewCallActivity.partcipantList.get(i))
                                }
                            }
                        }


                        updateCount=0

                        adapter!!.notifyDataSetChanged()

                    }
                }

            }

        }

    }

    // Whether a participant with this user id, ignoring surrounding whitespace, is already listed
    private fun checkTheList(user_id: String): Boolean {
        if (NewCallActivity.partcipantList!=null) {
            if (NewCallActivity.partcipantList!!.size>0) {
                for (i in 0 until NewCallActivity.partcipantList!!.size) {
                    val id = NewCallActivity.partcipantList!![i]!!.getUserId()
                    // Characters up to and including the space character are trimmed from both
                    // ends, so "12 " and "12" match.
                    if ((id!!.trim { it <= ' ' } == user_id.trim { it <= ' ' })) {
                        return true
                    }

                }
            }
        }
        return false
    }

    private var WORKSPACEID :String?=null
    private var WORKSPACE_USERID :String?=null

    private var usersTable : UsersTable ?= null
    private var isJointlycodeVisible=false
    private var videoRender: HashMap<String, SurfaceViewRenderer>?= null
    private var isScreenShareVisible=false
    private var updateCount: Int=0
    private var partcipantList: ArrayList<Contact>? = null


    /**
     * Back opens the home screen instead of finishing, so the call activity and its call state
     * stay alive.
     */
    override fun onBackPressed() {
        val launchNextActivity = Intent(Intent.ACTION_MAIN)
        launchNextActivity.addCategory(Intent.CATEGORY_HOME)
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(launchNextActivity)
    }

    /**
     * Leaving the app, for example through the home button, puts the call into picture-in-picture
     * when the device supports it.
     */
    override fun onUserLeaveHint() {
        enterPipModeIfPossible()
    }

    private fun enterPipModeIfPossible() {
        if (isSystemPipEnabledAndAvailable()) {
            // The window keeps the device's width-to-height ratio, for example 1080 by 2400 for a
            // portrait screen.
            val aspectRatio: Rational =
                Rational(AppSocket.deviceWidth, AppSocket.deviceHeight)

            // Repeated so the builder, which needs API 26, is only reached on O and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val pipBuilder: PictureInPictureParams.Builder = PictureInPictureParams.Builder()
                pipBuilder.setAspectRatio(aspectRatio)
                    .build()
                // The builder is built again here, and that result is the one passed on.
                this.enterPictureInPictureMode(pipBuilder.build())

            }
        }
    }

    /**
     * Picture-in-picture needs API 26 and the system feature; both must hold.
     */
    private fun isSystemPipEnabledAndAvailable(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
            PackageManager.FEATURE_PICTURE_IN_PICTURE
        )
    }

    // Builds the same id for a pair of users regardless of their order
    fun getSocketId(callerid: String, id1: String, id2: String): String {
        // The larger id by string order comes first, so both users get the same id; for example,
        // "5" sorts after "12", giving caller_5_12 for either order.
        if (id1.compareTo(id2) > 0) {
            return callerid+"_"+id1+"_"+id2
        }
        return callerid+"_"+id2+"_"+id1
    }


    /**
     * These are shared by every instance of this activity, so a new instance sees the adapter,
     * stream lists and renderers left by an earlier one.
     */
    companion object {
        private var adapter: MyStreamAdapter?=null
        private var usersList=ArrayList<Contact?>()
        private var streamingObject= JSONObject()
        private var initObject: JSONObject? =JSONObject()
        private var adapterVideoRender=HashMap<String,SurfaceViewRenderer?>()
    }

}
