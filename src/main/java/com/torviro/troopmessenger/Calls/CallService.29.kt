package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack

class CallService : Service(), View.OnClickListener,
    TouchLisiners {
    var context: Context? = null
    var userpic: String? = null

    var isHost = false

    var layoutParams: WindowManager.LayoutParams? = null

    /**
     * These flags are shared by every instance. When either is true, tiles are laid out around a
     * screen share or jointly code panel.
     */
    companion object {
        var isScreenShareVisible = false
        var isJointlyCodeVisible = false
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
                            .toLowerCase() == "connected"
                    ) {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].getStreamType() == 1 && usersList[position].getCallConnectionStatus() != null && usersList[position].getCallConnectionStatus()
                            .toLowerCase().trim() == "completed"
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

}
