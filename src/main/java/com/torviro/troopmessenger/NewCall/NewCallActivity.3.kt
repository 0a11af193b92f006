package com.torviro.troopmessenger.NewCall

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    /**
     * Checked before isScreenShareVisible everywhere, so joint code takes precedence when both are
     * true.
     */
    var isJointlycodeVisible = false
    var isScreenShareVisible = false

    private var localMediaStream: MediaStream? = null
    var localVideoTrack: VideoTrack? = null
    /**
     * userId to the surface currently showing that user's video. It is filled by the shared-screen
     * and two-user paths, and its renderers are released on each full rebuild.
     */
    var videoRender = HashMap<String, SurfaceViewRenderer>()

    // Re-lays out the call views for a participant's stream; status 2 is a shared screen
    private fun updateTheStreams(userId: String, streamStatus: Int, userStream: MediaStream) {
        // Looked up once for the remote name label. It stays "" when userId is not in
        // partcipantList.
        var name = ""
        for (i in 0..partcipantList.size - 1) {
            if (partcipantList[i].userId == userId) {
                name = partcipantList[i].name
                break
            } else {
                continue
            }
        }

        // A status-2 stream always returns inside this block, so a shared screen never reaches the
        // camera layout code below. With no video track and no joint-code view, it returns with no
        // view changed.
        if (streamStatus == 2) {
            // Joint code wins over a shared screen. The screen surface is released and hidden, and
            // the web view takes its place. The incoming stream is not attached to anything.
            if (isJointlycodeVisible) {
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility == View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).clearImage()
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.GONE
                    }
                }
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility != View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility = View.VISIBLE
                    }
                }
            } else if (userStream.videoTracks.size > 0) {
                // Counts only participants with callStatus 1 and audio or video added. Three
                // participants, two in callStatus 1 and one of those with audio, give 1.
                var activeUserCount = 0
                if (partcipantList != null) {
                    if (partcipantList.size > 0) {
                        for (i in 0..partcipantList.size - 1) {
                            if (partcipantList[i].callStatus == 1) {
                                if (partcipantList[i].audioAdded || partcipantList[i].videoAdded) {
                                    activeUserCount++
                                }
                            }
                        }
                    }
                }
                // The list of small surfaces is shown next to the shared screen only while someone
                // is active. With zero active participants it is hidden.
                if (activeUserCount > 0) {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                            // The adapter is set up only when the list goes from hidden to
                            // visible, not on every new stream.
                            setTheAdapter(false)
                            findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                                VISIBLE
                        }
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility == VISIBLE) {
                            findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                                GONE
                        }
                    }
                }
                // Shown before the track is attached, with the web view hidden, so only one of the
                // two shared views is visible.
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility != View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.VISIBLE
                    }
                }
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }
                // Only the first video track is drawn on the screen-share surface. A shared-screen
                // stream with several tracks shows just one.
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    userStream.videoTracks.get(0)
                        .addSink(findViewById<SurfaceViewRenderer>(R.id.screenShareSurface))
                }

                for (i in 0..partcipantList.size - 1) {
                    if (partcipantList[i].userId == userId) {
                        // The label is built as the you_are_viewing string + name + "'s screen".
                        // If no participant matches userId, the previous label stays.
                        findViewById<PoppinsRegularTextView>(R.id.screenShareUserName).setText(
                            getString(R.string.you_are_viewing) + partcipantList[i].name + "'s" + " screen"
                        )
                        break
                    }
                }

                // The shared-screen surface is recorded under the sharer's id, so a later full
                // rebuild releases it along with the other renderers.
                videoRender!!.put(
                    userId,
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface)
                )
                return
            }
            return
        }

        // Same rule as activeUserCount. Above 2, the layout switches from the two-user view to the
        // surface list.
        var joinedUsersCount = 0

        for (j in 0..partcipantList.size - 1) {
            if (partcipantList[j].callStatus == 1) {
                if (partcipantList[j].audioAdded || partcipantList[j].videoAdded) {
                    joinedUsersCount++
                }
            }
        }
        // Joint-code layout: surface list and with-screen-share container shown, web view shown,
        // screen surface released and hidden. The stream then updates the list.
        if (isJointlycodeVisible) {
            if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                        VISIBLE
                }
            }

            // The two outer containers are switched as a pair: with-screen-share shown,
            // without-screen-share hidden.
            if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                        View.GONE
                }
            }
            if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility != View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                        View.VISIBLE
                }
            }

            if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                if (findViewById<WebView>(R.id.jointCodeWebView).visibility != View.VISIBLE) {
                    findViewById<WebView>(R.id.jointCodeWebView).visibility =
                        View.VISIBLE
                }
            }

            // Releasing before hiding frees the renderer when the joint-code view replaces a
            // shared screen.
            if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility == View.VISIBLE) {
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).clearImage()
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                        View.GONE
                }
            }

            if (partcipantList != null) {
                // Only with two or fewer participants, and for a stream not from WORKSPACE_USERID,
                // does the local stream need both a video and an audio track. localMediaStream
                // must be non-null here, since !! throws otherwise.
                if (partcipantList.size <= 2 && !userId.equals(WORKSPACE_USERID)) {
                    if (localMediaStream!!.videoTracks.size != 0) {
                        if (localMediaStream!!.audioTracks.size != 0) {
                            if (adapter != null) {
                                // Single-row refresh: if the user is already listed, only their
                                // row is reset and the method returns. The full rebuild below runs
                                // only for users not yet in usersList, or when none of the three
                                // conditions hold.
                                if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                    var userExist = false
                                    if (usersList.size > 0) {
                                        for (i in 0..usersList.size - 1) {
                                            if (usersList.get(i).userId.equals(userId)) {
                                                // A renderer is detached only when both a row
                                                // renderer and a streamingObject entry exist for the
                                                // user. Otherwise the row is still re-notified
                                                // without detaching anything.
                                                if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                        userId
                                                    )
                                                ) {
                                                    // Each streamingObject entry must hold a MediaStream
                                                    // under key "1". has() checks only the outer key, so
                                                    // a missing "1" makes the cast throw.
                                                    val userStream1 =
                                                        streamingObject!!.optJSONObject(userId)
                                                            .opt("1") as MediaStream
                                                    if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                            userId
                                                        ) != null
                                                    ) {
                                                        // Index 0 assumes the stored stream still has at
                                                        // least one video track. An empty track list throws
                                                        // here.
                                                        userStream1.videoTracks.get(0)
                                                            .removeSink(adapterVideoRender!!.get(userId))
                                                        adapterVideoRender!!.get(userId)!!.release()
                                                    }
                                                }
                                                // Dropping the user's initObject entry lets the
                                                // row's next bind treat it as not yet set up. The
                                                // item is re-notified with the Contact as payload.
                                                if (initObject!!.has(userId)) {
                                                    initObject!!.remove(userId)
                                                }
                                                if (adapter != null) {
                                                    adapter!!.notifyItemChanged(i, usersList.get(i))
                                                }
                                                userExist = true
                                                break
                                            } else {
                                                continue
                                            }
                                        }
                                    }
                                    if (userExist) {
                                        return
                                    }
                                }
                                // Full rebuild: empty the list, reset initObject, release every
                                // renderer in both maps, then refill from partcipantList.
                                // Renderers are released but their keys stay in both maps.
                                if (usersList.size > 0) {
                                    usersList.clear()
                                }
                                // Both branches create a new empty JSONObject, so initObject is
                                // always reset here, whether or not it was null.
                                initObject = if (initObject == null) JSONObject() else JSONObject()
                                // Every surface in videoRender is released, including the two-user
                                // and shared-screen surfaces recorded there.
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (keys in videoRender!!.keys) {
                                        if (videoRender!!.get(keys) != null) {
                                            videoRender!!.get(keys)!!.release()
                                        }
                                    }
                                }
                                // A row renderer is detached from its stream only when the stream
                                // is still in streamingObject. The renderer is released in the
                                // same step.
                                if (adapterVideoRender.size > 0) {
                                    for (keys in adapterVideoRender.keys) {
                                        if (adapterVideoRender.get(keys) != null) {
                                            if (streamingObject!!.has(keys)) {
                                                val userStream2 =
                                                    streamingObject!!.optJSONObject(keys)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                        keys
                                                    ) != null
                                                ) {
                                                    userStream2.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender.get(keys))
                                                    adapterVideoRender.get(keys)!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                                // This first notify runs while usersList is empty, so the adapter
                                // drops the old rows. The second notify, after the refill, shows
                                // the new ones.
                                adapter!!.notifyDataSetChanged()
                                // Rows follow partcipantList order and use the same filter as
                                // joinedUsersCount. For example, four participants with only two
                                // in callStatus 1 and media added give two rows.
                                for (j in 0..partcipantList.size - 1) {
                                    if (partcipantList[j].callStatus == 1) {
                                        if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                            usersList.add(partcipantList[j])
                                        }
                                    }
                                }
                                // Reset on every full rebuild, alongside the refilled list.
                                updateCount = 0
                                adapter!!.notifyDataSetChanged()
                            }
                            // Returns whether or not the adapter exists. setTheAdapter(false) is
                            // reached only when the local stream lacks a video or an audio track.
                            return
                        }
                    }
                    // Reached when the local stream has no video track or no audio track. The list
                    // adapter is set up again instead of being updated in place.
                    setTheAdapter(false)
                } else {
                    if (adapter != null) {
                        var userExist = false
                        if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                            if (usersList.size > 0) {
                                for (i in 0..usersList.size - 1) {
                                    if (usersList.get(i).userId.equals(userId)) {
                                        if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                userId
                                            )
                                        ) {
                                            val userStream1 =
                                                streamingObject!!.optJSONObject(userId)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                    userId
                                                ) != null
                                            ) {
                                                userStream1.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender!!.get(userId))
                                                adapterVideoRender!!.get(userId)!!.release()
                                            }
                                        }
                                        if (initObject!!.has(userId)) {
                                            initObject!!.remove(userId)
                                        }
                                        if (adapter != null) {
                                            adapter!!.notifyItemChanged(i, usersList.get(i))
                                        }
                                        userExist = true
                                        break
                                    } else {
                                        continue
                                    }
                                }
                            }
                        }
                        if (userExist) {
                            return
                        }

                        if (usersList.size > 0) {
                            usersList.clear()
                        }
                        initObject = if (initObject == null) JSONObject() else JSONObject()
                        if (videoRender != null && videoRender!!.size > 0) {
                            for (keys in videoRender!!.keys) {
                                if (videoRender!!.get(keys) != null) {
                                    videoRender!!.get(keys)!!.release()
                                }
                            }
                        }
                        if (adapterVideoRender.size > 0) {
                            for (keys in adapterVideoRender.keys) {
                                if (adapterVideoRender.get(keys) != null) {
                                    if (streamingObject!!.has(keys)) {
                                        val userStream2 =
                                            streamingObject!!.optJSONObject(keys)
                                                .opt("1") as MediaStream
                                        if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                keys
                                            ) != null
                                        ) {
                                            userStream2.videoTracks.get(0)
                                                .removeSink(adapterVideoRender.get(keys))
                                            adapterVideoRender.get(keys)!!.release()
                                        }
                                    }
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                        for (j in 0..partcipantList.size - 1) {
                            if (partcipantList[j].callStatus == 1) {
                                if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                    usersList.add(partcipantList[j])
                                }
                            }
                        }
                        updateCount = 0
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Screen share without joint code: web view hidden, screen surface shown, and the same
            // with-screen-share container as joint code. The stream handling that follows is the
            // same as in the joint-code branch.
            if (isScreenShareVisible) {
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility != View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.VISIBLE
                    }
                }

                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                        findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                            View.VISIBLE
                    }
                }

                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                            View.GONE
                    }
                }
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                            View.VISIBLE
                    }
                }

                if (partcipantList != null) {
                    if (partcipantList.size <= 2 && !userId.equals(WORKSPACE_USERID)) {
                        if (localMediaStream!!.videoTracks.size != 0) {
                            if (localMediaStream!!.audioTracks.size != 0) {
                                if (adapter != null) {
                                    // Same single-row refresh as in the joint-code branch. An
                                    // already-listed user returns here without a rebuild.
                                    if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                        var userExist = false
                                        if (usersList.size > 0) {
                                            for (i in 0..usersList.size - 1) {
                                                if (usersList.get(i).userId.equals(userId)) {
                                                    if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                            userId
                                                        )
                                                    ) {
                                                        val userStream1 =
                                                            streamingObject!!.optJSONObject(userId)
                                                                .opt("1") as MediaStream
                                                        if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                                userId
                                                            ) != null
                                                        ) {
                                                            userStream1.videoTracks.get(0)
                                                                .removeSink(
                                                                    adapterVideoRender!!.get(
                                                                        userId
                                                                    )
                                                                )
                                                            adapterVideoRender!!.get(userId)!!
                                                                .release()
                                                        }
                                                    }
                                                    if (initObject!!.has(userId)) {
                                                        initObject!!.remove(userId)
                                                    }
                                                    if (adapter != null) {
                                                        adapter!!.notifyItemChanged(
                                                            i,
                                                            usersList.get(i)
                                                        )
                                                    }
                                                    userExist = true
                                                    break
                                                } else {
                                                    continue
                                                }
                                            }
                                        }
                                        if (userExist) {
                                            return
                                        }
                                    }


                                    // Same full rebuild: list cleared, initObject reset, all
                                    // renderers released, then refilled from joined participants.
                                    if (usersList.size > 0) {
                                        usersList.clear()
                                    }
                                    initObject = if (initObject == null) JSONObject() else JSONObject()
                                    if (videoRender != null && videoRender!!.size > 0) {
                                        for (keys in videoRender!!.keys) {
                                            if (videoRender!!.get(keys) != null) {
                                                videoRender!!.get(keys)!!.release()
                                            }
                                        }
                                    }
                                    if (adapterVideoRender.size > 0) {
                                        for (keys in adapterVideoRender.keys) {
                                            if (adapterVideoRender.get(keys) != null) {
                                                if (streamingObject!!.has(keys)) {
                                                    val userStream2 =
                                                        streamingObject!!.optJSONObject(keys)
                                                            .opt("1") as MediaStream
                                                    if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                            keys
                                                        ) != null
                                                    ) {
                                                        userStream2.videoTracks.get(0)
                                                            .removeSink(adapterVideoRender.get(keys))
                                                        adapterVideoRender.get(keys)!!.release()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    adapter!!.notifyDataSetChanged()
                                    for (j in 0..partcipantList.size - 1) {
                                        if (partcipantList[j].callStatus == 1) {
                                            if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                                usersList.add(partcipantList[j])
                                            }
                                        }
                                    }
                                    updateCount = 0
                                    adapter!!.notifyDataSetChanged()
                                }
                                return
                            }
                        }
                        // Reached when the local stream lacks a video or an audio track.
                        setTheAdapter(false)
                    } else {
                        // More than two participants, or a WORKSPACE_USERID stream: no local track
                        // check, and nothing happens while the adapter is null.
                        if (adapter != null) {
                            var userExist = false
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }
                            }
                            if (userExist) {
                                return
                            }
                            if (usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = if (initObject == null) JSONObject() else JSONObject()
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (keys in videoRender!!.keys) {
                                    if (videoRender!!.get(keys) != null) {
                                        videoRender!!.get(keys)!!.release()
                                    }
                                }
                            }
                            if (adapterVideoRender.size > 0) {
                                for (keys in adapterVideoRender.keys) {
                                    if (adapterVideoRender.get(keys) != null) {
                                        if (streamingObject!!.has(keys)) {
                                            val userStream2 =
                                                streamingObject!!.optJSONObject(keys)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                    keys
                                                ) != null
                                            ) {
                                                userStream2.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender.get(keys))
                                                adapterVideoRender.get(keys)!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                            adapter!!.notifyDataSetChanged()
                            for (j in 0..partcipantList.size - 1) {
                                if (partcipantList[j].callStatus == 1) {
                                    if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                        usersList.add(partcipantList[j])
                                    }
                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()

                        }
                    }
                }
            } else {
                // No shared content: web view and surface list hidden, and the
                // without-screen-share container shown in place of the with-screen-share one.
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }

                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility == VISIBLE) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                        View.GONE
                }
                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                            View.VISIBLE
                    }
                }
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                            View.GONE
                    }
                }

                // Above two joined users, the two-user view is torn down. Both of its surfaces are
                // released before being hidden, and the self view is hidden too.
                if (joinedUsersCount > 2) {
                    if (findViewById<RelativeLayout>(R.id.twoUserView) != null) {
                        if (findViewById<RelativeLayout>(R.id.twoUserView).visibility == View.VISIBLE) {
                            findViewById<RelativeLayout>(R.id.twoUserView).visibility =
                                View.GONE
                            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).release()
                            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).release()
                            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.rlSelfView).visibility = View.GONE
                            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                View.GONE

                        }
                    }
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                            findViewById<RecyclerView>(R.id.rvListOfSurfaces).visibility =
                                VISIBLE
                        }
                    }

                } else {
                    // Two or fewer joined users use the two-user view, and the surface grid is
                    // hidden.
                    findViewById<RelativeLayout>(R.id.twoUserView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvListOfSurfaces).visibility = View.GONE
                }
                if (findViewById<RelativeLayout>(R.id.twoUserView) != null) {
                    // With the two-user view showing, the stream is drawn on its fixed surfaces.
                    // Otherwise it goes to the list adapter below.
                    if (findViewById<RelativeLayout>(R.id.twoUserView).visibility == View.VISIBLE) {
                        if (partcipantList != null && joinedUsersCount > 2) {
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                var userExist = false
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }

                                if (userExist) {
                                    return
                                }
                            }

                            if (adapter != null) {


                                if (usersList.size > 0) {
                                    usersList.clear()
                                }
                                initObject = if (initObject == null) JSONObject() else JSONObject()
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (keys in videoRender!!.keys) {
                                        if (videoRender!!.get(keys) != null) {
                                            videoRender!!.get(keys)!!.release()
                                        }
                                    }
                                }
                                if (adapterVideoRender.size > 0) {
                                    for (keys in adapterVideoRender.keys) {
                                        if (adapterVideoRender.get(keys) != null) {
                                            if (streamingObject!!.has(keys)) {
                                                val userStream2 =
                                                    streamingObject!!.optJSONObject(keys)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                        keys
                                                    ) != null
                                                ) {
                                                    userStream2.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender.get(keys))
                                                    adapterVideoRender.get(keys)!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter!!.notifyDataSetChanged()
                                for (j in 0..partcipantList.size - 1) {
                                    if (partcipantList[j].callStatus == 1) {
                                        if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                            usersList.add(partcipantList[j])
                                        }
                                    }
                                }
                                updateCount = 0
                                adapter!!.notifyDataSetChanged()
                            }

                        } else {
                            // Only the matching participant is handled, and the method returns
                            // after it. An unknown userId leaves every view unchanged.
                            for (i in 0..partcipantList.size - 1) {
                                if (partcipantList[i].userId == userId) {

                                    // The remote audio track's enabled flag follows isAudioisMuted
                                    // on every update, so a mute change takes effect when the
                                    // stream is next laid out.
                                    if (userStream.audioTracks.size > 0) {
                                        val audiotrack = userStream.audioTracks.get(0)
                                        if (audiotrack != null) {
                                            if (partcipantList[i].isAudioisMuted) {
                                                audiotrack.setEnabled(false)
                                            } else {
                                                audiotrack.setEnabled(true)
                                            }
                                        }
                                    }

                                    // No video track, video not added, or a disabled track all
                                    // show the participant's images through loadImages instead of
                                    // video.
                                    if (userStream.videoTracks.size > 0) {
                                        if (partcipantList[i].videoAdded) {
                                            val videoTrack = userStream.videoTracks.get(0)
                                            if (videoTrack != null && videoTrack.enabled()) {
                                                if (videoRender == null) {
                                                    videoRender =
                                                        HashMap<String, SurfaceViewRenderer>()
                                                }
                                                // With fewer than two participants, the only stream
                                                // goes on the large remote surface. The local track
                                                // is detached from the self surface and the self
                                                // view is hidden.
                                                if (partcipantList.size < 2) {
                                                    // localVideoTrack must be set on this path, since !!
                                                    // throws otherwise.
                                                    localVideoTrack!!.removeSink(
                                                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface)
                                                    )
                                                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility =
                                                        View.GONE
                                                    // The name is set to Myself but hidden, so the
                                                    // remote surface shows no label in this case.
                                                    findViewById<PoppinsRegularTextView>(R.id.remoteName).setText(
                                                        getString(R.string.Myself)
                                                    )
                                                    findViewById<PoppinsRegularTextView>(R.id.remoteName).visibility =
                                                        View.GONE
                                                    videoTrack.addSink(findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface))
                                                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility =
                                                        View.GONE
                                                    // Returns right after recording the renderer, so the
                                                    // self-view and named-remote steps below never run
                                                    // for a lone participant.
                                                    videoRender!!.put(
                                                        userId,
                                                        findViewById(R.id.remoteUserSurface)
                                                    )
                                                    return
                                                }
                                                // For WORKSPACE_USERID the local track, not the
                                                // incoming one, is drawn on the self surface. The
                                                // self name is set and then hidden.
                                                if (partcipantList.get(i).userId == WORKSPACE_USERID) {
                                                    findViewById<PoppinsRegularTextView>(R.id.selfName).setText(
                                                        getString(R.string.Myself)
                                                    )
                                                    findViewById<PoppinsRegularTextView>(R.id.selfName).visibility =
                                                        View.GONE
                                                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlSelfImageLoader).visibility =
                                                        View.GONE
                                                    // The self surface is recorded in videoRender only
                                                    // if the local track and the surface both exist.
                                                    // Otherwise the self view is shown with no video.
                                                    if (localVideoTrack != null && findViewById<SurfaceViewRenderer>(
                                                            R.id.selfUserSurface
                                                        ) != null
                                                    ) {
                                                        localVideoTrack!!.addSink(
                                                            findViewById<SurfaceViewRenderer>(
                                                                R.id.selfUserSurface
                                                            )
                                                        )
                                                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility =
                                                            View.VISIBLE
                                                        videoRender!!.put(
                                                            userId,
                                                            findViewById(R.id.selfUserSurface)
                                                        )
                                                    }
                                                    return
                                                }
                                                // Any other user goes on the remote surface under
                                                // the name found at the top. If no participant
                                                // matched, that name stays "".
                                                findViewById<PoppinsRegularTextView>(R.id.remoteName).setText(
                                                    name
                                                )
                                                if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
                                                    videoTrack.addSink(findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface))

                                                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility =
                                                        View.GONE
                                                    // Recorded so a later full rebuild releases this
                                                    // surface.
                                                    videoRender!!.put(
                                                        userId,
                                                        findViewById(R.id.remoteUserSurface)
                                                    )
                                                }

                                            } else {
                                                loadImages(userId)
                                                return
                                            }
                                        } else {
                                            loadImages(userId)
                                            return
                                        }
                                    } else {
                                        loadImages(userId)
                                        return
                                    }
                                    return
                                }
                            }
                        }
                    } else {
                        // Two-user view not showing: same list handling as the other branches,
                        // with a single-row refresh for a listed user and a full rebuild
                        // otherwise.
                        if (adapter != null) {
                            var userExist = false
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }
                            }

                            // An already-listed user needs only the row refresh done above, so the
                            // rebuild is skipped.
                            if (userExist) {
                                return
                            }

                            // Rebuild order matters: empty the list, reset initObject, release
                            // renderers, notify, refill, reset updateCount, notify again.
                            if (usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = if (initObject == null) JSONObject() else JSONObject()
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (keys in videoRender!!.keys) {
                                    if (videoRender!!.get(keys) != null) {
                                        videoRender!!.get(keys)!!.release()
                                    }
                                }
                            }
                            if (adapterVideoRender.size > 0) {
                                for (keys in adapterVideoRender.keys) {
                                    if (adapterVideoRender.get(keys) != null) {
                                        if (streamingObject!!.has(keys)) {
                                            val userStream2 =
                                                streamingObject!!.optJSONObject(keys)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                    keys
                                                ) != null
                                            ) {
                                                userStream2.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender.get(keys))
                                                adapterVideoRender.get(keys)!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                            adapter!!.notifyDataSetChanged()
                            for (j in 0..partcipantList.size - 1) {
                                if (partcipantList[j].callStatus == 1) {
                                    if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                        usersList.add(partcipantList[j])
                                    }
                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * These live on the class rather than the instance, so a new activity instance sees the
     * previous one's adapter, rows, stream map and renderers until they are replaced.
     */
    companion object {
        private var adapter: MyStreamAdapter? = null
        private var usersList = ArrayList<Contact>()
        /**
         * userId to a JSONObject whose key "1" holds that user's MediaStream, as read by every
         * detach step.
         */
        private var streamingObject = JSONObject()
        /**
         * Holds one key per userId. A key is removed when that user's row is refreshed, and the
         * whole object is replaced on each full rebuild.
         */
        private var initObject = JSONObject()
        /**
         * userId to the renderer used by that user's list row. Each is detached from the user's
         * first video track and released before the list is rebuilt.
         */
        private var adapterVideoRender = HashMap<String, SurfaceViewRenderer>()
    }
}
