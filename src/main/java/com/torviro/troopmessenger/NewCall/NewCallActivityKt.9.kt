package com.torviro.troopmessenger.NewCall

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.SurfaceViewRenderer

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    private var isFullscreen: Boolean = true

    /**
     * Companion state is shared by every instance and outlives a single activity.
     */
    companion object {

        private var usersList: ArrayList<Contact> = ArrayList()
        var streamingObject = JSONObject()
        var initObject = JSONObject()

        var adapterVideoRender: HashMap<String, SurfaceViewRenderer> = HashMap<String, SurfaceViewRenderer>()

        var adapter: NewCallActivityKt.MyStreamAdapter? = null

    }

    /**
     * Rebuilds the stream adapter and binds it to one of two lists: rvListOfSurfaces when isRemove
     * is true, rvListOfSurfacesList otherwise. It does nothing unless isFullscreen is true.
     */
    private fun setTheAdapter(isRemove: Boolean) {

        if (!isFullscreen) {
            return
        }
        // The work is posted to the main looper because it touches views and the adapter, which
        // must run on the UI thread.
        Handler(Looper.getMainLooper()).post {
            if (adapter != null) {
                // A fresh adapter is always built, so no state carries over from the previous one.
                adapter=null
            }
            if (adapter == null) {
                adapter = NewCallActivityKt.MyStreamAdapter()
            }
            if (isRemove) {

                adapter!!.setheights(true)

                if (usersList.size > 0) {
                    usersList.clear()
                }

                initObject = JSONObject()

                if(getVideoRender().size > 0) {
                    for (key in getVideoRender().keys) {
                        if (getVideoRender()[key] != null) {
                            if (getVideoRender()[key] != null) {
                                getVideoRender()[key]!!.release()
                            }
                        }
                    }
                }
                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                    for (key in NewCallActivityKt.adapterVideoRender.keys) {
                        if (NewCallActivityKt.adapterVideoRender[key] != null) {
                            if (streamingObject.has(key)) {
                                // Any key present in both adapterVideoRender and streamingObject
                                // must map to an object holding a MediaStream under "1" with at
                                // least one video track. Otherwise the cast or the index fails.
                                val remotestream = streamingObject.optJSONObject(key).opt("1") as MediaStream
                                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                                    if (NewCallActivityKt.adapterVideoRender[key] != null) {
                                        // The renderer is detached from the track before it is
                                        // released, so the track stops pushing frames into it.
                                        remotestream.videoTracks[0].removeSink(NewCallActivityKt.adapterVideoRender[key])
                                        NewCallActivityKt.adapterVideoRender[key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

                // usersList is refilled with participants whose callStatus is 1 and who have video
                // or audio added. An empty participant list gives the empty range 0..-1, so
                // nothing is added.
                for (i in 0..getPartcipantList().size - 1) {

                    if (getPartcipantList().get(i).callStatus == 1 && (getPartcipantList().get(i).videoAdded || getPartcipantList().get(i).audioAdded)) {
                        usersList.add(getPartcipantList().get(i))
                    }

                }

                // The other list drops the adapter first, so the single adapter is bound to only
                // one RecyclerView at a time.
                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).setAdapter(null)
                }

                findViewById<RecyclerView>(R.id.rvListOfSurfaces).setAdapter(adapter)
            }
            else {

                adapter!!.setheights(false)

                if (usersList.size > 0) {
                    usersList.clear()
                }

                initObject = JSONObject()

                if(getVideoRender().size > 0) {
                    for (key in getVideoRender().keys) {
                        if (getVideoRender()[key] != null) {
                            if (getVideoRender()[key] != null) {
                                getVideoRender()[key]!!.release()
                            }
                        }
                    }
                }

                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                    for (key in NewCallActivityKt.adapterVideoRender.keys) {
                        if (NewCallActivityKt.adapterVideoRender[key] != null) {
                            if (streamingObject.has(key)) {
                                val remotestream = streamingObject.optJSONObject(key).opt("1") as MediaStream
                                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                                    if (NewCallActivityKt.adapterVideoRender[key] != null) {
                                        remotestream.videoTracks[0].removeSink(NewCallActivityKt.adapterVideoRender[key])
                                        NewCallActivityKt.adapterVideoRender[key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }


                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

                for (i in 0..getPartcipantList().size - 1) {

                    if (getPartcipantList().get(i).callStatus == 1 && (getPartcipantList().get(i).videoAdded || getPartcipantList().get(i).audioAdded)) {
                        usersList.add(getPartcipantList().get(i))
                    }

                }
                if (findViewById<RecyclerView>(R.id.rvListOfSurfaces) != null) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfaces).setAdapter(null)
                }
                findViewById<RecyclerView>(R.id.rvListOfSurfacesList).setAdapter(adapter)
            }
        }
    }

    private fun loadImages(userid: String) {
        if(!isFullscreen){
            return
        }
        Handler(Looper.getMainLooper()).post {

        }
    }

}
