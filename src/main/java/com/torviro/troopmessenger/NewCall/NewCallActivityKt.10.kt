package com.torviro.troopmessenger.NewCall

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.webrtc.SurfaceViewRenderer
import java.util.Locale

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    /**
     * These fields are filled from the matched participant on each call and keep their last values
     * between calls.
     */
    var isVideoAddeds = false
    var isVideoEnableds = false
    var userpic = ""

    companion object {
        private var context: Context? = null
    }

        // Shows the participant's video, avatar or initials in the self or remote view,
        // along with the connecting state for remote participants.
        private fun loadImagesForUser(userId: String) {
            // conStatus starts empty and screenSareing starts at 1, so when no participant matches
            // userId the label logic treats the user as still connecting on the camera stream. The
            // class-level fields are not reset, so they keep the values from the previous call.
            var conStatus: String? = ""
            var screenSareing=1
            if ((partcipantList != null) && (partcipantList.size > 0)) {
                // The search stops at the first participant whose userId matches, so later entries
                // with the same id are ignored.
                for (i in 0 until partcipantList.size) {
                    if (userId==partcipantList.get(i).userId) {
                        isVideoAddeds=partcipantList.get(i).videoAdded
                        // isVideoEnableds actually holds the muted flag. The surface is shown only
                        // when video is added and this flag is false.
                        isVideoEnableds=partcipantList.get(i).isVideoisMuted
                        userpic=partcipantList.get(i).userPic
                        username=partcipantList.get(i).name
                        conStatus=partcipantList.get(i).callConnectionStatus
                        screenSareing=partcipantList.get(i).streamType
                        break
                    }
                }
            }
            // With fewer than two participants, everything goes to the remote area and the self
            // view is hidden, whatever userId is passed.
            if(partcipantList.size<2)
            {
                // Each branch does nothing if the layout has no matching surface view, leaving the
                // existing views as they are.
                if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface)!=null)
                {
                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility=View.GONE
                    // The surface and the image loader are always given opposite visibility, so
                    // either live video or the avatar/initials is shown, never both.
                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility = if(isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility = if(isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE

                    if(userpic!=null)
                    {
                        // The initials fallback is used for a null, blank or literal "null"
                        // picture value. Only other values are loaded as an image.
                        if(userpic.trim { it <= ' ' }.isNotEmpty())
                        {
                            if(userpic.trim { it <= ' ' }!="null")
                            {
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.VISIBLE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.GONE
                                // The placeholder shows until the load finishes.
                                // DiskCacheStrategy.ALL lets Glide keep both the source and the
                                // transformed bitmap on disk, so later calls for the same picture
                                // can skip the download.
                                Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.remoteProfilePic))
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                    }
                    else
                    {
                        findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                        findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                        findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                    }
                    // The text is set before the view is hidden, so it is already in place if
                    // another part of the activity shows the view.
                    findViewById<PoppinsRegularTextView>(R.id.remoteName).text= getString(R.string.Myself)
                    findViewById<PoppinsRegularTextView>(R.id.remoteName).visibility=View.GONE
                }
            }
            else
            {
                // The participant whose id equals WORKSPACE_USERID is drawn in the self view.
                // Every other id goes to the remote view and gets a connecting label.
                if (userId == WORKSPACE_USERID) {
                    if (findViewById<SurfaceViewRenderer>(R.id.selfUserSurface) != null) {
                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility = if (isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                        findViewById<RelativeLayout>(R.id.rlSelfImageLoader).visibility = if (isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSelfView).visibility=View.VISIBLE
                        if(userpic!=null)
                        {
                            if(userpic.trim { it <= ' ' }.isNotEmpty())
                            {
                                if(userpic.trim { it <= ' ' }!="null")
                                {
                                    findViewById<ImageView>(R.id.selfProfilePic).visibility=View.VISIBLE
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.GONE
                                    Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.selfProfilePic))
                                }
                                else
                                {
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                                    findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                                }
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                        // The self name label stays hidden in the self view; only its text is
                        // prepared.
                        findViewById<PoppinsRegularTextView>(R.id.selfName).visibility=View.GONE
                        findViewById<PoppinsRegularTextView>(R.id.selfName).setText(getString(R.string.Myself))
                    }
                } else {
                    if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
                        // A streamType of 1 uses tvConnectingText; any other value uses
                        // tvScreenShareConnect. Each branch hides the other label, so at most one
                        // connecting label is visible.
                        if (screenSareing == 1) {
                            // The status is trimmed and lowercased before comparing. Only
                            // "connected" or "completed" hide the label, so " Connected " hides
                            // it, while "checking" or an empty string shows Connecting. A null
                            // status reaches the next branch and also shows Connecting.
                            if(conStatus!=null && conStatus.trim { it <= ' ' }.lowercase(Locale.getDefault())!="connected" && conStatus!!.lowercase(Locale.getDefault()).trim { it <= ' ' }!="completed")
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.VISIBLE
                            }
                            else if(conStatus==null)
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.VISIBLE
                            }
                            else
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.GONE
                            }
                            findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.GONE
                        } else {
                            if(conStatus!=null && conStatus.trim { it <= ' ' }.lowercase(Locale.getDefault())!="connected" && conStatus!!.lowercase(Locale.getDefault()).trim { it <= ' ' }!="completed")
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.VISIBLE
                            }
                            else if(conStatus==null)
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.VISIBLE
                            }
                            else
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.GONE
                            }
                            findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.GONE
                        }
                        // The remote surface and the image loader are switched after the
                        // connecting labels, using the flags read from the matched participant.
                        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility = if(isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                        findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility = if(isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE
                        if(userpic!=null)
                        {
                            if(userpic.trim { it <= ' ' }.isNotEmpty())
                            {
                                if(userpic.trim { it <= ' ' }!="null")
                                {
                                    findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.VISIBLE
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.GONE

                                    Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.remoteProfilePic))
                                }
                                else
                                {
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                    findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                                }
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                        // The remote label shows the participant's name. If no participant
                        // matched, it shows the name left in username by an earlier call.
                        findViewById<PoppinsRegularTextView>(R.id.remoteName).text=username
                    }
                }
            }
        }
}
