package com.torviro.troopmessenger.Calls

import android.app.Service
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import java.util.HashMap
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

class CallService : Service(), View.OnClickListener, TouchLisiners {

    private lateinit var tvConnectingText: TextView

    // Holder for a participant row; also makes sure the shared render map,
    // init object and EGL context exist before the row is used.
    inner class MyViewHolder(itemView: View,postition:Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared val, so it is set exactly once in init, unlike the lateinit views below.
         */
        val surfaceView: SurfaceViewRenderer
        lateinit var rlImageLoader: RelativeLayout
        lateinit var participantShortName: TextView
        lateinit var participantName: TextView
        lateinit var particpantProfilePic: ImageView
        lateinit var tvConnectingText: TextView
        lateinit var ivUserPin: ImageView

        init {
            // Checked per holder so whichever row is built first allocates the map, and rows built
            // later keep the renderers already stored in it.
            if(adapterVideoRender==null) {
                adapterVideoRender = HashMap<String,org.webrtc.SurfaceViewRenderer>()
            }
            if(initObject==null){
                initObject= JSONObject()
            }
            surfaceView = itemView.findViewById(R.id.surfaceView)

            // Only the first holder creates the EGL context; every later holder reuses the one
            // already stored on MediaRoom.
            if(MediaRoom.rootEglBase==null) {
                MediaRoom.rootEglBase = EglBase.create()
            }
            rlImageLoader = itemView.findViewById(R.id.rlImageLoader)
            participantShortName = itemView.findViewById(R.id.participantShortName)
            participantName = itemView.findViewById(R.id.participantName)
            particpantProfilePic = itemView.findViewById(R.id.particpantProfilePic)
            tvConnectingText  = itemView.findViewById(R.id.tvConnectingText)
            ivUserPin  = itemView.findViewById(R.id.ivUserPin)

        }

        /**
         * Yields the participant's user_id as text, or null when participantList is null or empty.
         */
        fun getItem(position: Int): String? {
            if(participantList!=null&& participantList!!.size>0 && participantList!!.get(position)!=null&&participantList!!.size>0) {
                var view = participantList!!.get(position).user_id
                return view.toString()
            }
            return null
        }

    }

}
