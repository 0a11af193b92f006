package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.webrtc.SurfaceViewRenderer

/**
 * Call-screen service that draws each participant's video tile, avatar and connection label from
 * the shared participant list.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {
    private var context: Context? = null
    /**
     * Parity picks mirroring for the self preview: an odd value mirrors it, so 1 and 3 are
     * mirrored and 0 and 2 are not.
     */
    private var switchCam = 0

    //Different users surface views hashmap
    private var videoRender = HashMap<String, SurfaceViewRenderer>()
    var tvConnectingText: TextView? = null
    var tvScreenShareConnect: TextView? = null
    private var remoteName: TextView? = null
    private var remoteProfilePic: ImageView? = null
    private var remoteShortName: TextView? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var rlRemoteImageLoader: RelativeLayout? = null
    private var rlSelfImageLoader: RelativeLayout? = null
    private var rlSelfView: RelativeLayout? = null
    private var selfName: TextView? = null
    private var selfProfilePic: ImageView? = null
    private var selfShortName: TextView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var userpic: String? = null
    private var username: String? = null
    /**
     * These four fields hold the user last matched in updateUserViews, not always the self user.
     */
    private var isVideoAddeds = false
    private var isVideoEnableds = false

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

    companion object {
        /**
         * Shared by every instance of the service; the loops above read it without copying.
         */
        private var participantList = ArrayList<ParticipantUsers>()
        private var WORKSPACEUSERID: String = ""
    }

}
