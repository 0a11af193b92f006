/*
 * Lists the account's devices, one row each with a name, a platform icon and a logout button. The
 * adapter keeps the same ArrayList it was given, so rows removed here also disappear from the
 * caller's list. Tapping logout emits a socket "logout" event naming that row's socket id, then
 * drops the row locally. This happens only while the shared socket exists and is connected;
 * otherwise the tap changes nothing.
 */
package com.torviro.troopmessenger.ui.Setting.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.activity.profile.model.DeviceModel
import com.torviro.troopmessenger.ui.Setting.ProfileActivityInfo

import org.json.JSONArray
import org.json.JSONObject

class DeviceListAdaPter(context: Context, deviceModelList: ArrayList<DeviceModel>) : RecyclerView.Adapter<DeviceListAdaPter.ViewHolder>() {
    var context: Context
    var list: ArrayList<DeviceModel>
    init {
        this.context=context
        this.list=deviceModelList
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.active_device_list_item,null)
        val ha=ViewHolder(view)
        return ha
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model=list!!.get(position)
        // Rows are recycled, so the name is cleared first; without this, a model with no usable
        // name would show the previous row's name.
        holder.platform_name.text = ""
        if (model.getPlatFormName()!=null){
            // A blank name or the literal text "null" leaves the label empty. Names over 25
            // characters are cut, so a 30-character name shows its first 25 plus "...", 28
            // characters in all.
            if(!model.getPlatFormName()!!.trim().isEmpty() && model.getPlatFormName()!="null"){
                var platform_name=model.getPlatFormName()
                if (platform_name != null) {
                    if (platform_name.length>25){
                        val substring =  platform_name.substring(0, 25)
                         platform_name=substring+"..."
                    }
                }
                holder.platform_name.text= platform_name
            }
        }
        // Any platform code other than 2, 3 or 4 falls back to the browser icon, so the icon is
        // always set and never left over from a recycled row.
        if (model?.getPlatForm()==2){
            //desktop
            holder.platform_icon.setImageResource(R.drawable.ic_desktop)
        }
        else if (model?.getPlatForm()==3){
            //android
            holder.platform_icon.setImageResource(R.drawable.ic_android)
        }
        else if (model?.getPlatForm()==4){
            //apple
            holder.platform_icon.setImageResource(R.drawable.apple)
        }
        else{
            holder.platform_icon.setImageResource(R.drawable.ic_browser)
        }
        holder.platform_logout.setOnClickListener {
            //logout with id
            try {
                val list=ArrayList<String?>()
                list.add(model.getSocketId())
                if (MessengerApplication.mSocket!=null){
                    if (MessengerApplication.mSocket!!.connected()){
                        val jsons= JSONArray(list)
                        val jsonObject= JSONObject()
                        jsonObject.put("user_id", ProfileActivityInfo.WORKSPACEUSERID)
                        jsonObject.put("sockets",jsons)
                        jsonObject.put("workspace_id",ProfileActivityInfo.WORKSPACEID)
                        // The uuid comes from shared preferences and is sent as an empty string
                        // when none is stored.
                        jsonObject.put("uuid",MessengerApplication.sharedPreferences.getString("uuid_number",""))
                        SocketClass.emitSocet("logout",jsonObject)
                        // The row is removed right after the emit, without waiting for a server
                        // reply. remove drops the first element equal to model, and
                        // notifyDataSetChanged rebinds every row.
                        this@DeviceListAdaPter.list.remove(model)
                        notifyDataSetChanged()
                    }
                }

            }
            catch ( e:Exception){
                // An exception while building or sending the payload is logged, and the row stays
                // in the list.
                Helper.printExceptions(e)
            }

        }
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
        var  platform_icon : ImageView
        var platform_logout : ImageView
        var  platform_name : TextView
        init {
            // Views are looked up once per inflated row and reused on every bind.
            platform_icon=itemView.findViewById(R.id.platform_icon) as ImageView
            platform_logout=itemView.findViewById(R.id.platform_logout) as ImageView
            platform_name= itemView.findViewById(R.id.platform_name) as TextView
        }
    }
}
