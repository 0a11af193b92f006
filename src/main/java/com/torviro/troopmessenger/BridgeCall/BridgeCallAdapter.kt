/*
 * Shows a list of bridge calls, held as a JSON array of call objects, in a RecyclerView, one row
 * per call with its title, participant count, initiator name and avatar, and call time. The
 * initiator is looked up in the call's participants_data object by initiator_id, and the local
 * user database is used when that entry has no user_profile_data. Tapping join sends message 33
 * with the call object to the supplied handler. search narrows the rows to calls whose title
 * contains the query, always filtering against the array given at construction, and shows or hides
 * the host activity's list.
 */
package com.torviro.troopmessenger.BridgeCall

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.dataBase.UserDAO
import org.json.JSONArray
import org.json.JSONObject

class BridgeCallAdapter(
    var context: Context,
    callList: JSONArray,
    var workspaceid: String,
    var handler: Handler
) :
    RecyclerView.Adapter<BridgeCallAdapter.ViewHolder>() {
    private var currentList: JSONArray = callList
    /**
     * Stays pointing at the constructor array, while search may point currentList at a new
     * filtered array, so every search starts from the unfiltered calls.
     */
    private var originalList: JSONArray = currentList

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var tvUserCount: TextView = view.findViewById(R.id.tvUserCount)
        var tvInitiatedUser: TextView = view.findViewById(R.id.tvInitiatedUser)
        var tvCallTime: TextView = view.findViewById(R.id.tvCallTime)
        var tvJoinBridgeCall: TextView = view.findViewById(R.id.tvJoinBridgeCall)
        var ivInitiateProfilePic: ImageView = view.findViewById(R.id.ivInitiateProfilePic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.bridge_call_list_item, parent, false)
        )

    override fun getItemCount(): Int = currentList.length()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each call must carry an options object and a participants_data object holding an entry
        // under its initiator_id, or the !! assertions here and below throw during binding.
        val optionsObject=currentList.optJSONObject(position).optJSONObject("options")!!
        val title=optionsObject.optString("title")
        holder.tvTitle.text=title

        // participants_data is an object keyed by user id, so its key count is the number of
        // participants.
        val usersCount =
            currentList.optJSONObject(position).optJSONObject("participants_data")!!.length()
        holder.tvUserCount.text = usersCount.toString()
        val initiatedUserId = currentList.optJSONObject(position).optString("initiator_id")
        var userName: String
        var profileUrl: String

        val participantsList: JSONObject =
            currentList.optJSONObject(position).optJSONObject("participants_data")!!
        val userObject = participantsList.optJSONObject(initiatedUserId)!!
        // Name and avatar come from the embedded profile when there is one. Otherwise the user is
        // fetched by workspace and initiator id, and both fields must be non-null.
        if (userObject.has("user_profile_data")) {
            val user_data_object = userObject.optJSONObject("user_profile_data")!!
            userName = user_data_object.optString("name")
            val user_data_object1 = userObject.optJSONObject("user_profile_data")!!
            profileUrl = user_data_object1.optString("avatar")
        } else {
            val userDAO: UserDAO = MessengerApplication.dataBase.userDAO
            val user: User = userDAO.getTheUser(workspaceid, initiatedUserId)
            profileUrl = user.user_avatar!!
            userName = user.name!!
        }
        // Other participants are shown as a count after the initiator: with 4 entries the row
        // reads "Name, +3", and with 1 it shows the name alone.
        if (currentList.optJSONObject(position)!!.optJSONObject("participants_data")!!.length() > 1) {
            userName += ", +" + (currentList.optJSONObject(position)!!
                .optJSONObject("participants_data")!!.length() - 1)
        }
        holder.tvInitiatedUser.text = userName
        // The handler receives the whole call JSON as the message object, the call bound here: the
        // list is the application's live array, from which an ended call is removed before a re-bind.
        val call = currentList.optJSONObject(position)
        holder.tvJoinBridgeCall.setOnClickListener {
            handler.obtainMessage(33, call).sendToTarget()
        }
        // An avatar that is blank or only whitespace loads the default picture directly. Any other
        // value is turned into a path by Helper.getProfilePath, with the default picture shown
        // while loading and on failure.
        if (profileUrl.trim().isNotEmpty()) {
            val retrievedImage = profileUrl
            val retrieved_path = Helper.getProfilePath(context, retrievedImage)
            Glide.with(context).load(retrieved_path).centerCrop()
                .transform(CircleCrop())
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic))
                .error(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic)).into(
                holder.ivInitiateProfilePic
            )
        } else {
            Glide.with(context)
                .load(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic))
                .centerCrop().transform(CircleCrop())
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic))
                .error(ContextCompat.getDrawable(context, R.drawable.ic_default_user_pic)).into(
                    holder.ivInitiateProfilePic
                )
        }


        // The raw time string is converted by Helper.indiaTimeTolocalTime1 and then formatted for
        // display by getBridgeCallTime.
        val messageTime = currentList.optJSONObject(position).optString("time")
        val times =Helper.indiaTimeTolocalTime1(messageTime)
        val displayTime = TimeHelper.getInstance().getBridgeCallTime(
            times
        )
        holder.tvCallTime.text = displayTime

    }

    /**
     * Filters on title only. An empty query restores the full list.
     */
    fun search(searchQuery: String) {
        // Shows an empty list first, so the rows are cleared before the filtered array is filled.
        if (currentList != null && currentList.length() > 0) {
            currentList = JSONArray()
            notifyDataSetChanged()
        }
        if (searchQuery.length > 0) {
            for (index in 0 until originalList.length()) {
                val optionsObject=originalList.optJSONObject(index).optJSONObject("options")!!
                val title=optionsObject.optString("title")
                // The match ignores case and may fall anywhere in the title: "sync" matches "Daily
                // Sync".
                if(title.lowercase().contains(searchQuery.lowercase())) {
                    currentList.put(originalList.optJSONObject(index))
                }
            }

        } else {
            currentList = originalList
        }

        // When a query matches nothing, the host activity hides its list. With an empty query,
        // currentList is set back to the full array.
        if (currentList.length() == 0) {
            if (searchQuery.length > 0) {
                if (context is BridgeCallListActivity) {
                    (context as BridgeCallListActivity).hideTheListView()
                }
            } else {
                currentList = originalList
            }

        } else {
            // The list is shown again whenever there is at least one row, which undoes an earlier
            // hide.
            if (context is BridgeCallListActivity) {
                (context as BridgeCallListActivity).showTheListView()
            }
        }
        notifyDataSetChanged()
    }

}
