package com.torviro.troopmessenger.NewCall

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import java.util.ArrayList
import java.util.HashMap

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    companion object {
        /**
         * Held in the companion object, so every adapter and activity instance shares this one
         * list.
         */
        var usersList : ArrayList<Contact> = ArrayList<Contact>()
        public  var adapterVideoRender: HashMap<String, ProxyVideoRenderer?>? = null

        var rootEglBase: EglBase? = null
        var initObject: JSONObject? = null

    }

    private var partcipantList: ArrayList<Contact>? = null


    class MyStreamAdapter : RecyclerView.Adapter<MyViewHolder>() {

        var height = 0;
        private var setHeight: Boolean = true


        /**
         * The count comes from the shared usersList, not from partcipantList, so both lists must
         * stay in step for getItem to line up.
         */
        override fun getItemCount(): Int {
            return usersList.size
        }


        fun setHeight1(height: Int): Unit {
            this.height = height;
        }


        fun setheights(height: Boolean): Unit {
            setHeight = height
        }

    }


    class MyViewHolder(
        itemView: View,
        postition: Int
    ) :
        RecyclerView.ViewHolder(itemView) {

        // Shared render state is created on first use by any view holder
        init {
            if (adapterVideoRender == null) {
                adapterVideoRender = HashMap()
            }
            if (initObject == null) {
                initObject = JSONObject()
            }
        }

        val surfaceView: SurfaceViewRenderer = itemView.findViewById(R.id.surfaceView)

        /**
         * Initializers run in declaration order, so surfaceView is looked up before the shared
         * EglBase exists; the first holder creates it and later holders reuse it.
         */
        init {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create()
            }
        }

        var rlImageLoader: RelativeLayout = itemView.findViewById(R.id.rlImageLoader)
        var participantShortName: TextView = itemView.findViewById(R.id.participantShortName)
        var participantName: TextView = itemView.findViewById(R.id.participantName)
        var particpantProfilePic: ImageView = itemView.findViewById(R.id.particpantProfilePic)
        var tvConnectingText: TextView = itemView.findViewById(R.id.tvConnectingText)
        var ivUserPin: ImageView = itemView.findViewById(R.id.ivUserPin)






        /**
         * Returns null when the list is null or empty, or when the entry at position is null.
         */
        fun getItem(position: Int): String? {
            if (NewCallActivity.partcipantList != null  && NewCallActivity.partcipantList!!.size > 0){
                if(NewCallActivity.partcipantList!!.get(position) != null)
                return NewCallActivity.partcipantList!!.get(position)!!.userId
            }
             return null;
                       }
    }




}
