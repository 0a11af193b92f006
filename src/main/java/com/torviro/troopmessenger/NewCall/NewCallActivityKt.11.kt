package com.torviro.troopmessenger.NewCall

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.MediaStream
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import java.util.HashMap

class NewCallActivityKt: BaseAppCompactActivity(), PeerconnectionListeners {

    private var WORKSPACE_USERID: String? = null
    private var LANDSCAPE = false


    private var isJointlycodeVisible = false;
    private var isScreenShareVisible = false;


    // Lays out the participant tiles and binds their video, picture, name, connection text and pin state.
    class MyStreamAdapter() : RecyclerView.Adapter<MyViewHolder>() {

        private var setHeight = true
        private var height = 0


        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


            // Only participants whose callStatus is 1 get a tile; any other value hides the item.
            if (usersList[position].callStatus == 1) {
                holder.itemView.visibility = View.VISIBLE
                // Layout reads the static flags on NewCallActivity, not this class's fields, so it
                // follows whatever that activity last set.
                if (!NewCallActivity.LANDSCAPE) {
                    if (!NewCallActivity.isScreenShareVisible && !NewCallActivity.isJointlycodeVisible) {

                        // Portrait with three users: the first tile spans the full width and the
                        // other two share the row below, all at half height.
                        if (usersList.size == 3) {
                            if (position == 0) {
                                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                // Margins are subtracted so the tile plus its margins fits the
                                // width. For example, 1080 width with 8 px margins on each side
                                // gives 1064, or 524 for a half-width tile.
                                params.width = device_width - params.leftMargin - params.rightMargin
                                // When setHeight is false, the height already in the layout params
                                // is kept and only the width is recomputed.
                                if (setHeight) {
                                    params.height = viewHeight / 2
                                }
                                holder.itemView.layoutParams = params
                            } else {
                                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                params.width = device_width / 2 - params.leftMargin - params.rightMargin
                                if (setHeight) {
                                    params.height = viewHeight / 2
                                }
                                holder.itemView.layoutParams = params
                            }

                        } else if (usersList.size == 4) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        } else {
                            // Two users, or more than four, get two columns of third-height tiles.
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 3
                            }
                            holder.itemView.layoutParams = params
                        }


                    } else {

                        // While screen share or the jointly-code view is showing, tiles are half
                        // width and -1 (MATCH_PARENT) high.
                        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = device_width / 2
                        params.height = -1
                    }


                } else {

                    if (!NewCallActivity.isScreenShareVisible && !NewCallActivity.isJointlycodeVisible) {


                        // Landscape with up to three users puts them in one row of thirds. Height
                        // is viewHeight/2 + viewHeight/3, using integer division on each part,
                        // e.g. 900 gives 450 + 300 = 750.
                        if (usersList.size <= 3) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 3 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2 + viewHeight / 3
                            }

                            holder.itemView.layoutParams = params
                        } else if (usersList.size == 4) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        } else {
                            // More than four users in landscape get three columns at half height.
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 3 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        }


                    } else {
                        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        // -1 is MATCH_PARENT, so each tile takes the full width.
                        params.width = -1
                        params.height = viewHeight / 2
                        holder.itemView.layoutParams = params
                    }
                }


                // Video is shown only when a track was added and is not muted; otherwise the
                // picture or initials are shown.
                if ((usersList[position].videoAdded && !usersList[position].isVideoisMuted)) {


                    // Streams are stored per userId under the key "1".
                    if ((streamingObject.optJSONObject(usersList[position].userId) != null)
                            && streamingObject.has(usersList[position].userId) && streamingObject.optJSONObject(usersList[position].userId) != null && streamingObject.optJSONObject(usersList[position].userId).has("1")) {
                        // The "1" entry must be a MediaStream, or this cast throws.
                        val remotestream = streamingObject.optJSONObject(usersList[position].userId).opt("1") as MediaStream
                        if (remotestream.videoTracks.size > 0) {
                            // initObject and rootEglBase are created lazily and shared by every
                            // tile, so all renderers use one EGL context.
                            if (initObject == null) {
                                initObject = JSONObject()
                            }
                            if (rootEglBase == null) {
                                rootEglBase = EglBase.create()
                            }
                            // initObject marks the users whose renderer has already been initialised
                            if (rootEglBase != null) {
                                // A renderer is initialised and given a sink only once per userId.
                                // Later binds for the same user skip this block.
                                if (rootEglBase!!.eglBaseContext != null && !initObject.has(usersList[position].userId)) {
                                    holder.surfaceView.init(rootEglBase!!.eglBaseContext, null)
                                    holder.surfaceView.setEnableHardwareScaler(true)
                                    // Landscape fits the whole frame, with possible bars; portrait
                                    // fills the tile and crops.
                                    if (NewCallActivity.LANDSCAPE) {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                                    } else {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                                    }
                                    try {
                                        initObject.put(usersList[position].userId, position)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    // The sink is attached only after init, so the renderer has an
                                    // EGL context when frames arrive.
                                    remotestream.videoTracks.get(0).addSink(holder.surfaceView)

                                    if (adapterVideoRender == null) {
                                        adapterVideoRender = HashMap<String, SurfaceViewRenderer>()
                                    }

                                    // Keeps the renderer per user; a repeated userId replaces the
                                    // earlier entry.
                                    adapterVideoRender!!.put(usersList[position].userId, holder.surfaceView)

                                }
                            }
                        }
                    }


                    // The surface is made visible even when no sink was attached during this bind.
                    holder.rlImageLoader.visibility = View.GONE

                    holder.surfaceView.visibility = View.VISIBLE

                } else {
                    holder.rlImageLoader.visibility = View.VISIBLE

                    holder.surfaceView.visibility = View.GONE


                    // A picture is loaded only when userPic is non-null, not blank and not the
                    // literal text "null".
                    if (usersList[position].userPic != null && !(usersList[position].userPic?.trim()?.isEmpty())!!
                            && !usersList[position].userPic.equals("null")) {
                        holder.particpantProfilePic.visibility = View.VISIBLE
                        holder.participantShortName.visibility = View.GONE

                        val attachmentUrl = Helper.getInstance().getAttachmentPath(context, usersList[position].userPic)

                        // ic_user shows while loading and if the load fails. DiskCacheStrategy.ALL
                        // caches both the source and the rounded result.
                        Glide.with(context)
                                .load(attachmentUrl)
                                .error(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .transform(GlideRoundImageTransform(context))
                                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.particpantProfilePic)
                    } else {

                        holder.particpantProfilePic.visibility = View.GONE
                        holder.participantShortName.visibility = View.VISIBLE

                        holder.participantShortName.visibility = View.VISIBLE

                        // Without a picture, the tile shows the first character of each word of
                        // the name.
                        holder.participantShortName.setText(Helper.getInstance().getTheFirstCharFromEachWord(usersList[position].name))
                    }

                }


                if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.participantName.text = context!!.getString(R.string.Myself)
                } else {
                    holder.participantName.text = usersList[position].name
                }

                // The end drawable is cleared for non-hosts because holders are reused between
                // participants.
                if (usersList[position].isHost) {
                    val drawable = context!!.resources.getDrawable(R.drawable.ic_host_icon)
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                } else {
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }



                // For streamType 1 with a known status, the text is hidden once the status is
                // "connected" or "completed", ignoring case and surrounding spaces. It is also
                // always hidden on the user's own tile.
                if (usersList[position].streamType == 1 && usersList[position].callConnectionStatus != null) {
                    if (usersList[position].callConnectionStatus.trim().toLowerCase() == "connected") {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].callConnectionStatus.trim().toLowerCase() == "completed") {
                        holder.tvConnectingText.visibility = View.GONE

                    } else if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].streamType == 1) {
                        holder.tvConnectingText.text = context!!.getString(R.string.Connecting)
                        holder.tvConnectingText.visibility = View.VISIBLE
                    } else {
                        holder.tvConnectingText.visibility = View.GONE
                    }
                } else if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.tvConnectingText.visibility = View.GONE
                } else if (usersList[position].streamType == 1) {
                    holder.tvConnectingText.text = context!!.getString(R.string.Connecting)
                    holder.tvConnectingText.visibility = View.VISIBLE
                } else {
                    holder.tvConnectingText.visibility = View.GONE
                }


                // The pin icon never appears on the user's own tile.
                if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.ivUserPin.visibility = View.GONE
                } else {

                    if (usersList[position].isPin) {
                        holder.ivUserPin.visibility = View.VISIBLE
                    } else {
                        holder.ivUserPin.visibility = View.GONE
                    }

                }


            } else {

                holder.itemView.visibility = View.GONE


            }
        }


    }
}
