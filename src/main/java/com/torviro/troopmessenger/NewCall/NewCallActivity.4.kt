package com.torviro.troopmessenger.NewCall

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

class NewCallActivityKt : BaseAppCompactActivity(),
    PeerconnectionListeners {

    companion object {
        var rootEglBase: EglBase? = null
        var adapter: MyStreamAdapter? = null
        var device_height: Int = 0
        var device_width: Int = 0
        var viewHeight = 0
        var context: Context? = null
        var usersList: ArrayList<Contact> = ArrayList()
        var streamingObject = JSONObject()
        var initObject = JSONObject()
        var adapterVideoRender = HashMap<String, SurfaceViewRenderer>()
    }

    class MyStreamAdapter : RecyclerView.Adapter<MyViewHolder>() {
        var height : Int = 0
        var setHeight :Boolean = true
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.itemview, parent, false)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // Each video tile takes half the screen width, minus its horizontal margins
            params.width = device_width
            params.width /= 2
            // With device_width 1080 and 8 px margins each side, 1080 / 2 = 540, minus 16 gives
            // 524. Integer division drops an odd pixel.
            params.width -= params.leftMargin + params.rightMargin
            // When setHeight is false, the item layout's own height is kept and height is ignored.
            if(setHeight == true)
                params.height = height
            view.layoutParams = params
            // The shared companion context must be set before the first tile is inflated, or !!
            // throws.
            view.setBackgroundColor(context!!.let { ContextCompat.getColor(it,R.color.video_background_color) })
            return MyViewHolder(view, viewType)
        }

    }
}
