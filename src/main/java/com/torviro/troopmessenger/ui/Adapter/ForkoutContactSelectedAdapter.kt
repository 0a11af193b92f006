/*
 * Shows the contacts chosen for a share as rows, each with a name cut to eight characters, an
 * avatar or initials, and a remove icon. Tapping a row removes that contact from contactList,
 * passes it to whichever host activity owns the adapter (ForkoutActivity,
 * SelectContactToShareActivity or FileShareActivity), and redraws. Static values on
 * ForkoutActivity drive the rules: WORKSPACEUSERID marks the current user as "Myself", ENTITY_ID
 * with ENTITY_TYPE marks a row that cannot be removed, and WORKSPACEID scopes the status check.
 * The remaining methods turn the list into JSON payloads or id lists, always sending entity_type
 * plus one as the entity.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.FileDeck.FileShareActivity
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.ForkoutActivity
import com.torviro.troopmessenger.ui.Activity.SelectContactToShareActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the caller's list directly, so removals made in checks are seen by anyone else holding
 * that list.
 */
class ForkoutContactSelectedAdapter(
    var context: Context,
    var contactList: ArrayList<ForkoutModel>
) : RecyclerView.Adapter<ForkoutContactSelectedAdapter.ViewHolder>() {

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view){
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var cancle_user: ImageView = itemView.findViewById(R.id.cancle_user)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)

        var group_user: ImageView = itemView.findViewById(R.id.group_user)
        var item: LinearLayout = itemView.findViewById(R.id.item)

    }
    //Specified layout views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view =
                LayoutInflater.from(parent.context).inflate(R.layout.contact_select_item, null)
        return ViewHolder(view);
    }
    //Binding data to layout views
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var model = getItem(position)
        try {
            // A null entity_name is treated as an empty name so the rest of the bind still runs
            // and the recycled row gets this contact's values.
            var name : String = model.entity_name ?: ""
            // The current user's own row shows the localized "Myself" string instead of the stored
            // name.
            if(model.entity_id.toString() == ForkoutActivity.WORKSPACEUSERID){
                name = context.getString(R.string.Myself)
            }
            // For example, "Alexandria" (10 characters) becomes "Alexandr..."; names of eight
            // characters or fewer are left whole, and capitalization is applied after cutting.
            if(name.length > 8){
                name = name.substring(0, 8)
                name = "$name..."
            }

            holder.userName.text = Helper.captilizeText(name)
            // Both visibility flags are set in each branch because rows are recycled and may still
            // show the previous contact's avatar or initials.
            if(model.entity_avatar != null && model.entity_avatar!!.isNotEmpty()){
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, model.entity_avatar!!))
                    .circleCrop()
                    .placeholder(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_no_user_pic
                        )
                    )
                    .error(ContextCompat.getDrawable(context,R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)

            }
            else {
                holder.no_user_pic.visibility = View.VISIBLE
                holder.userPic.visibility = View.GONE
                var nameLetter = model.entity_name ?: ""
                if(model.entity_name != null && model.entity_name!!.trim().isNotEmpty() && !model.entity_name!!.trim().equals("null"))
                    nameLetter = model.entity_name!!
                // Initials come from the full, uncut entity_name, not from the shortened display
                // name.
                holder. no_user_pic.text = Helper.getTheFirstCharFromEachWord(nameLetter)
                // In the dark theme initials are white; otherwise the colour is indexed by name
                // length mod 8, e.g. an 11-character name uses index 3 and a null name uses index
                // 0, so a given name always gets the same colour.
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) holder. no_user_pic.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white_color
                    )
                ) else holder. no_user_pic.setTextColor(
                    Color.parseColor(
                        Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(model. entity_name?.length ?: 0) % 8]
                    )
                )
            }

            // The entity matching ForkoutActivity.ENTITY_ID and ENTITY_TYPE (compared against
            // entity_type plus one) gets no remove icon, and checks applies the same test to
            // refuse its removal.
            if (ForkoutActivity.ENTITY_ID == model.entity_id.toString() && ForkoutActivity.ENTITY_TYPE == model.entity_type.plus(1)){
                holder.cancle_user.visibility = View.GONE
            } else {
                holder.cancle_user.visibility = View.VISIBLE

            }

            // The listener captures the position at bind time and passes it to checks.
            holder.item.setOnClickListener { checks(position)}
        } catch (e : Exception){Helper.printExceptions(e)}
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; callers here rely on the
     * surrounding try blocks.
     */
    fun getItem( position: Int) : ForkoutModel {
        return contactList.get(position)
    }


    /**
     * Removes the tapped contact by value, so the first equal element is dropped, then hands the
     * removed item to the host so it can update its own selection. If the context is none of the
     * three hosts nothing changes; any exception is logged and swallowed.
     */
    fun checks(position: Int) {
            try {
                if (contactList != null && contactList!!.size > 0 && contactList!!.get(position) != null) {
                    if (context is ForkoutActivity) {

                        // Same protected-entity test as in onBindViewHolder; a tap on that row
                        // does nothing.
                        if (contactList[position].entity_id.toString() == ForkoutActivity.ENTITY_ID && contactList[position].entity_type.plus(1) == ForkoutActivity.ENTITY_TYPE) {
                            // disable remove click action when own contact try to remove
                        } else {
                            val item = getItem(position)
                            contactList.remove(getItem(position))
                            (context as ForkoutActivity).removeMemberintoContactList(item)
                            notifyDataSetChanged()
                        }


                    } else if (context is SelectContactToShareActivity) {
                        val item = getItem(position)
                        contactList.remove(getItem(position))
                        (context as SelectContactToShareActivity).removeMemberintoContactList(item)
                        notifyDataSetChanged()
                    } else if (context is FileShareActivity) {
                        val item = getItem(position)
                        contactList.remove(getItem(position))
                        (context as FileShareActivity).removeMemberintoContactList(item)
                        notifyDataSetChanged()
                    }
                }
            } catch (e : Exception) {
                Helper.printExceptions(e)
            }

    }

    /**
     * Only contacts with isSelected equal to 1 are included, each with status fixed at 1.
     */
    fun getSelectedUserId() : JSONArray {
        var jsonArray = JSONArray()
        try {
            for (contactModel in contactList) {
                if (contactModel!!.isSelected == 1) {
                    var jsonObject = JSONObject()
                    // The entity value is entity_type shifted by one, e.g. entity_type 0 is sent
                    // as entity 1.
                    jsonObject.put("entity", contactModel!!.entity_type + 1)
                    jsonObject.put("status",1)
                    jsonObject.put("receiver_id",contactModel.entity_id)
                    jsonArray.put(jsonObject)
                }
            }
        } catch (e : Exception){
            Helper.printExceptions(e)
        }
        return jsonArray
    }

    /**
     * Returns the id of every contact in the list, without checking isSelected.
     */
    fun getSelectedUserIds(): List<String> {
        var ids: MutableList<String> = ArrayList()
        try {

            for (contactModel in contactList) {
                ids.add(contactModel.entity_id.toString())
            }
        } catch (e : Exception){
            Helper.printExceptions(e)
        }
        return ids
    }
    /**
     * Includes every contact, with status 3 when Helper.getTheBurnoutUserAvailable reports true
     * for that id and entity in ForkoutActivity.WORKSPACEID, otherwise 1.
     */
    fun getSelectedContacts(): JSONArray {
        val list = JSONArray()
        try {
            for (contactModel in contactList) {
                val jsonObject = JSONObject()
                jsonObject.put("entity", contactModel.entity_type + 1)
                jsonObject.put("receiver_id", contactModel.entity_id)
               if (Helper.getTheBurnoutUserAvailable(
                        contactModel.entity_id.toString(),
                        contactModel.entity_type + 1, ForkoutActivity.WORKSPACEID)) {
                    jsonObject.put("status", 3)
                } else jsonObject.put("status", 1)
                list.put(jsonObject)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return list
    }

    /**
     * Returns the same list instance the adapter displays, not a copy.
     */
    fun getTheAvailableList() : ArrayList<ForkoutModel> {
        return contactList
    }
}
