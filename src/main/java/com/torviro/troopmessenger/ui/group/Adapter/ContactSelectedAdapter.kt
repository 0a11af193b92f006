/*
 * Shows a RecyclerView row for each ContactModel as a selected-contact chip, with a shortened name
 * and either a circular avatar loaded by Glide or the name's initials. Tapping a chip whose
 * clickable flag is 0 runs checks. That removes the contact from contactList, calls
 * removeMemberintoContactList on the host when it is GroupUserPicActivity or
 * AddGroupMemberActivity, and redraws the list. The adapter changes the caller's list in place, so
 * the caller sees each removal. The getters read the current list and return JSON arrays, id
 * strings or the flagged models for the caller to send on.
 */
package com.torviro.troopmessenger.ui.group.Adapter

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
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.group.AddGroupMemberActivity
import com.torviro.troopmessenger.ui.group.GroupUserPicActivity
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import org.json.JSONArray
import org.json.JSONObject

class ContactSelectedAdapter(
    var context: Context,
    var contactList: ArrayList<ContactModel>
) :
    RecyclerView.Adapter<ContactSelectedAdapter.ViewHolder>() {

    /**
     * Looks up every child view once when the row is inflated, so binding a reused row does no
     * further view searches.
     */
    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var userName: TextView
        var userPic: ImageView
        var cancle_user: ImageView
        var no_user_pic: TextView
        var group_user: ImageView
        var item: LinearLayout

        init {
            userName = itemView.findViewById(R.id.userName)
            userPic = itemView.findViewById(R.id.userPic)
            cancle_user = itemView.findViewById(R.id.cancle_user)
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
            group_user = itemView.findViewById(R.id.group_user)
            item = itemView.findViewById(R.id.item)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the layout_* attributes on the row's root are not
        // applied against the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_select_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        try {

            // A null name is bound as an empty label.
            var name = item.name ?: ""
            val entityId = item.entity_id
            // The row for the current workspace user shows the Myself string instead of the stored
            // name.
            if (item.entity_id.toString() == GroupUserPicActivity.WORKSPACEUSERID) {
                name = context.getString(R.string.Myself)
            }
            // Names longer than 8 characters keep their first 8 and get an ellipsis, so
            // "Alexandria" becomes "Alexandr...". A name of exactly 8 characters is shown whole.
            if (name.length > 8) {
                name = name.substring(0, 8)
                name = "$name..."
            }
            holder.userName.text = Helper.captilizeText(name)

            // A non-empty avatar path shows the image and hides the initials. Otherwise the
            // initials view is shown and the image is hidden, so a reused row never shows both.
            if (item.user_avatar != null && item.user_avatar!!.isNotEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context).load(
                    Helper.getAttachmentPath(
                        context,
                        item.user_avatar!!
                    )
                )
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.no_user_pic.visibility = View.VISIBLE
                holder.userPic.visibility = View.GONE
                var text = item.name ?: ""
                if (item.name != null && (item.name!!.trim { it <= ' ' }).isNotEmpty()) {
                    if ("null" != (item.name!!.trim { it <= ' ' })
                    ) {
                        text = item.name!!
                    }
                }
                // The initials come from the full stored name, not from the shortened or Myself
                // label.
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(text)
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white_color
                        )
                    )
                } else {
                    // In the light theme the initials colour is picked by the name's length mod 8.
                    // A 10-character name uses index 2, and a null name uses index 0.
                    holder.no_user_pic.setTextColor(
                        Color.parseColor(
                            Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(item.name?.length ?: 0) % 8]
                        )
                    )
                }
            }

            // The workspace user gets no cancel icon, and checks also refuses to remove that
            // entry.
            if (GroupUserPicActivity.WORKSPACEUSERID == item.entity_id.toString())
                holder.cancle_user.visibility = View.GONE
            else {
                holder.cancle_user.visibility = View.VISIBLE
            }

            holder.item.setOnClickListener {
                // Only entries whose clickable is 0 react to a tap. Any other value leaves the
                // chip fixed.
                if (item.clickable == 0) {
                    checks(position)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun getItem(position: Int): ContactModel {
        return contactList[position]
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * Removes the tapped contact unless it is the workspace user. A position that is out of range
     * throws, and the catch logs it.
     */
    fun checks(position: Int) {
        try {
            if (contactList != null && contactList.size > 0 && contactList[position] != null
                && contactList[position]
                    .entity_id.toString() != GroupUserPicActivity.WORKSPACEUSERID
            ) {
                val model = getItem(position)
                // The model at that position is read before removal, so the host receives the
                // removed contact.
                contactList.remove(getItem(position))
                if (context is GroupUserPicActivity) {
                    (context as GroupUserPicActivity).removeMemberintoContactList(model)
                } else if (context is AddGroupMemberActivity) {
                    (context as AddGroupMemberActivity).removeMemberintoContactList(model)
                }
                // A full refresh is used because removing a row shifts the position of every later
                // row and of its click listener.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Builds one JSON object per contact whose isSelected is 1, with entity 1, status 1 and its
     * receiver_id. If no contact is flagged, the array is empty.
     */
    val selectedUserId: JSONArray
        get() {
            val jsonArray =
                JSONArray()
            try {
                for (model in contactList) {
                    if (model.isSelected == 1) {
                        val json = JSONObject()
                        json.put("entity", 1)
                        json.put("status", 1)
                        json.put("receiver_id", model.entity_id)
                        jsonArray.put(json)
                    }

                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            return jsonArray
        }


    /**
     * Unlike selectedUserId, this ignores isSelected and returns the entity_id of every entry in
     * list order.
     */
    val selectedUserIds: List<String>
        get() {
            val jsonArray = mutableListOf<String>()

            try {
                for (model in contactList) {
                    jsonArray.add(model.entity_id.toString())
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            return jsonArray
        }


    /**
     * Covers every contact in the list. A contact gets status 3 when
     * Helper.getTheBurnoutUserAvailable reports it for the current workspace, and status 1
     * otherwise.
     */
    fun getSelectedContacts(): JSONArray {
        val jsonArray = JSONArray()
        try {
            for (model in contactList) {
                val json = JSONObject()
                json.put("entity", 1)
                json.put("receiver_id", model.entity_id)
                json.put(
                    "status",
                    if (Helper.getTheBurnoutUserAvailable(model.entity_id.toString(),
                            1,
                            GroupUserPicActivity.WORKSPACEID)
                    ) 3 else 1
                )
                jsonArray.put(json)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return jsonArray
    }

    /**
     * Returns an empty list when no contact is flagged, and returns null only if the loop throws.
     */
    fun getSelectedUsersAsParcelable(): java.util.ArrayList<ContactModel>? {
        try {
            val selectedUsers =  java.util.ArrayList<ContactModel>()
            for (model in contactList) {
                if (model.isSelected == 1) {
                    selectedUsers.add(model)
                }
            }
            return selectedUsers
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return null
    }

}
