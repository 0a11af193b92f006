/*
 * Shows contacts and groups as selectable rows for the forward and share screens, and reports each
 * selection to the hosting SelectContactToShareActivity or FileShareActivity. Two lists hold the
 * same ForkoutModel objects: contactList is what the RecyclerView shows and what search filters,
 * while contactListOriginal keeps every entry. setList fills both lists, and it has to run before
 * search or the selection getters return anything useful. Because the objects are shared, a
 * selection toggled on a visible row also shows in the full list. The getters at the end read that
 * full list to build the final selection as model objects or as a JSON array.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.FileDeck.FileShareActivity
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.SelectContactToShareActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * When selectable is true, a tap toggles the row's selection. When it is false, a tap hands the
 * entry straight to the host activity, or refreshes the selected count on FileShareActivity.
 */
class ForwardORShareAdapter(
    var context: Context,
    var contactList: ArrayList<ForkoutModel>,
    user_id: String,
    var selectable:Boolean
) : RecyclerView.Adapter<ForwardORShareAdapter.ViewHolder>() {

    /**
     * This is the unfiltered copy that setList fills. search rebuilds contactList from it, and
     * both selection getters read from it, so entries hidden by a search still count.
     */
    var contactListOriginal = ArrayList<ForkoutModel>()
    /**
     * This is compared with entity_id, as text, to spot the signed-in user's own row and label it
     * with the Myself string.
     */
    var workspace_userid: String = user_id
    /**
     * This holds the last query passed to search. onBindViewHolder uses it to decide whether the
     * matching part of each name is highlighted.
     */
    var mSearchText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact_selectable, parent, false)
        )
    }

    /**
     * Besides filling the views, this writes item.search_name, which search also matches against.
     * A row's display label, such as Myself, is only searchable once the row has been bound at
     * least once.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = contactList!![position]
        if (item == null) {
            return
        }
        if(item.entity_name!=null)
        {
            // entity_type 0 together with an id equal to workspace_userid marks the current user's
            // own entry.
            if(item.entity_id.toString() ==workspace_userid && item.entity_type ==0){
                holder.userName.text = context.getString(R.string.Myself)
                item.search_name = context.getString(R.string.Myself)
            }
            else
            {
                holder.userName.text =Helper.captilizeText(item.entity_name!!)
                item.search_name = item.entity_name!!
            }
        }

        // A row whose name equals the localized ALL_Members string, ignoring case, hides the whole
        // avatar area and shows no picture or initials.
        if (item.entity_name != null && !item.entity_name!!.lowercase(Locale.getDefault()).equals(
                context.getString(R.string.ALL_Members).lowercase(
                    Locale.getDefault()
                )
            )
        ) {
            holder.image_holder.visibility = View.VISIBLE
            if (item.entity_avatar != null && item.entity_avatar!!.isNotEmpty())
            {
                holder.userPic.visibility=View.VISIBLE
                holder.no_user_pic.visibility=View.GONE
                // Glide loads the avatar as a circle and caches it on disk. The no-picture
                // drawable is shown while loading and on failure.
                Glide.with(context)
                        .load(Helper.getAttachmentPath(context,item.entity_avatar!!))
                        .circleCrop()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userPic)

            }
            else {
                holder.userPic.visibility=View.GONE
                holder.no_user_pic.visibility=View.VISIBLE
                holder.no_user_pic.text =
                    Helper.getTheFirstCharFromEachWord(item!!.entity_name!!)
                // Initials are white in dark theme. Otherwise their colour is picked by name
                // length modulo 8, so index 0 to 7. For example, "Alice" has length 5 and uses
                // entry 5.
                if(Theme.PRESENT_THEME== Theme.THEME_DARK)
                {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color))
                }
                else
                {
                    holder.no_user_pic.setTextColor(Color.parseColor(
                            Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES.get(
                                    item.entity_name!!.length % 8
                            ))
                    )
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility=View.GONE
            holder.userPic.visibility=View.GONE
        }

        if(holder.checkMark!=null)
        {
            holder.checkMark.visibility=View.VISIBLE
        }
        // The name is worked out again here because the highlight below needs a plain string to
        // search and span, and it must use the same capitalized form the user sees.
        var name: String
        if(item.entity_id.toString() ==workspace_userid && item.entity_type ==0){
            name = context.getString(R.string.Myself)
        }
        else
        {
            name = Helper.captilizeText(item.entity_name?:"")
        }

        if (mSearchText != null && mSearchText!!.isNotEmpty() && mSearchText!!.length > 0) {
            if (workspace_userid != null && item.entity_id.equals(workspace_userid) && item.entity_type ==0) {
                val meString = context.getString(R.string.Myself)
                holder.userName.text = meString
            }
            else{
                var nameToDisplay = name
                // The match is case-insensitive because both sides are lowercased with Locale.US.
                // For example, the name "Ravi Kumar" with the query "kum" gives start 5 and end 8,
                // so "Kum" is drawn bold in blue, or cyan in dark theme.
                var startIndexOfLink = name.lowercase(Locale.US).indexOf(
                    mSearchText.lowercase(
                        Locale.US
                    )
                )
                var endIndexOfLink = startIndexOfLink + mSearchText!!.length

                //start index wil be not -1 if the search query text matches to the contact name
                if (startIndexOfLink != -1) {
                    val spannable = SpannableString(nameToDisplay)
                    val bgColor =
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                    // A ColorStateList with a single empty state set applies the same colour in
                    // every view state.
                    val colorStateList = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(bgColor)
                    )
                    val textAppearanceSpan = TextAppearanceSpan(
                        null,
                        Typeface.BOLD,
                        -1,
                        colorStateList,
                        null
                    )
                    spannable.setSpan(
                        textAppearanceSpan,
                        startIndexOfLink,
                        endIndexOfLink,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.text = spannable

                } else {
                    nameToDisplay = name
                    holder.userName.text = nameToDisplay
                }
            }
        } else {
            //if there is no search query
            if(workspace_userid!=null && item.entity_id.equals(workspace_userid))
            {
                name=context.getString(R.string.Myself)
            }
             holder.userName.text = name
        }

        // The check icon follows isSelected, so re-binding a row after a toggle is enough to
        // update its tick.
        holder.checkMark.setImageResource(if (item.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)

        // The group icon drawable is set on every row, but it is only shown when entity_type is
        // not 0. group_type 2 picks the air-group icon, and other groups get a theme-dependent
        // icon.
        holder.groupIcon.setImageResource(
            if (item.group_type == 2) R.drawable.ic_airgroup else {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white else R.drawable.ic_group_list_icon
            }
        )

        //set the icon if its a group
        if (item.entity_type != 0) {
            holder.groupIcon.visibility = View.VISIBLE
        } else {
            holder.groupIcon.visibility = View.GONE
        }

        //Set orange icon for orange members
        if (item.orange == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            // The global MessengerApplication.orangeDotColor flag picks between the strong and the
            // light orange dot.
            if(MessengerApplication.orangeDotColor) holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            else holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)

        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }

        // The listener uses the position captured at bind time, so it relies on the row being
        // re-bound whenever the list changes.
        holder.item.setOnClickListener {
            if (selectable) check(position) else {
                //Check the context
                if (context is SelectContactToShareActivity) {
                    if (contactList != null && contactList!!.size > 0 && contactList?.get(position) != null) {
                        (context as SelectContactToShareActivity).sendDataToActivity(
                            contactList?.get(
                                position
                            )!!
                        )
                    }
                } else if (context is FileShareActivity) {
                    var selected = 0
                    // The count covers every entry, including those hidden by the current search.
                    for (i in contactListOriginal.indices) {
                        if (contactListOriginal[i].isSelected == 1) {
                            selected++
                        }
                    }

                    (context as FileShareActivity).setSelectedCount(selected)
                    // Passing the model as a payload asks the RecyclerView to re-bind only this
                    // row.
                    notifyItemChanged(position, contactList[position])
                }
            }
        }
    }


    /**
     * Only the filtered, visible list is counted.
     */
    override fun getItemCount(): Int = contactList!!.size

    /**
     * contactList becomes the caller's own list object, and contactListOriginal receives a
     * separate copy of the same references. search later clears and refills contactList in place,
     * so the list the caller passed in changes with every search.
     */
    fun setList(usersList: ArrayList<ForkoutModel>) {
        contactList = usersList
        if (contactListOriginal != null && contactListOriginal.size > 0) contactListOriginal.clear()
        contactListOriginal.addAll(usersList)
    }

    /**
     * The view references are found once per inflated row and reused on every bind.
     */
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        var groupIcon: ImageView = itemView.findViewById(R.id.groupIcon)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var image_holder: RelativeLayout = itemView.findViewById(R.id.image_holder)
        var rl_group_a_m_view: LinearLayout = itemView.findViewById(R.id.rl_group_a_m_view)
        var iv_groupAdmin: ImageView = itemView.findViewById(R.id.iv_groupAdmin)
        var iv_groupModerator: ImageView = itemView.findViewById(R.id.iv_groupModerator)
        var lastMessage: TextView = itemView.findViewById<TextView>(R.id.lastMessage)
        var msgTime: TextView = itemView.findViewById<TextView>(R.id.msgTime)
        lateinit var item: LinearLayout

        /**
         * msgTime, lastMessage and rl_group_a_m_view are hidden once when the holder is created,
         * and onBindViewHolder never shows them again.
         */
        init {
            item = itemView.findViewById(R.id.item)
            msgTime.visibility=View.GONE
            lastMessage.visibility=View.GONE
            rl_group_a_m_view.visibility=View.GONE
        }


    }

    /**
     * This flips isSelected between 0 and 1 on the visible entry and then tells the host activity
     * to add or remove that member. When the entry becomes selected, a background thread also asks
     * the activity for permission. The list is empty or the index is out of range, nothing
     * happens.
     */
    fun check(position: Int) {

        if (contactList != null && contactList!!.size > 0 && contactList?.get(position) != null) {
            contactList?.get(position)?.isSelected =
                if (contactList?.get(position)?.isSelected == 1) 0 else 1
            if (context is SelectContactToShareActivity) {
                if (contactList!![position].isSelected == 1) {
                    // The add or remove call below reads isSelected straight after the toggle and
                    // does not wait for this thread; a denied permission later clears isSelected
                    // and rebinds the rows on the main thread.
                    val entry = contactList!![position]
                    val t = Thread {
                        (context as SelectContactToShareActivity).checkUserPermission(
                            entry
                        ).also {
                            // The result is posted to the main looper so that the model change and
                            // notifyDataSetChanged run on the UI thread. isSelected is checked
                            // again so that an entry the user has already unticked in the meantime
                            // is left alone.
                            Handler(Looper.getMainLooper()).post {
                                if (!it && entry.isSelected == 1) {
                                    entry.isSelected = 0
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    t.start()
                }
                if (contactList?.get(position)?.isSelected==1)
                {
                    (context as SelectContactToShareActivity).addMemberintoList(
                        getItem(
                            position
                        )
                    )
                }
                else
                {
                    (context as SelectContactToShareActivity).removeMemberintoList(
                        getItem(
                            position
                        )
                    )
                }
            } else if (context is FileShareActivity) {
                // This branch follows the same permission flow as the one above. addMemberintoList
                // also gets the row position, and the add or remove call is made right away
                // without waiting for the thread.
                if (contactList!![position].isSelected == 1) {
                    val entry = contactList!![position]
                    val t = Thread {
                        (context as FileShareActivity).checkUserPermission(
                            entry
                        ).also {
                            Handler(Looper.getMainLooper()).post {
                                if (!it && entry.isSelected == 1) {
                                    entry.isSelected = 0
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    t.start()
                }
                if (contactList?.get(position)?.isSelected==1)
                {
                    (context as FileShareActivity).addMemberintoList(
                        getItem(position), position
                    )
                }
                else
                {
                    (context as FileShareActivity).removeMemberintoList(
                        getItem(
                            position
                        )
                    )
                }
            }

            // This re-binds only the toggled row, which is enough to swap its check-mark icon.
            notifyItemChanged(position, contactList!![position])
        }
    }


    fun setTheOriginalList(contactList: ArrayList<ForkoutModel>) {
    }

    /**
     * Callers use this to clear a selection in the full list by id and type, for example when a
     * member is removed outside this adapter.
     */
    fun updateTheOriginaleContactList(userId: String, entity_type: Int) {
        // Matches on entity_id and entity_type. Only the first match is
        // cleared. Because the objects are shared, the visible row changes too once it is rebound.
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            for (k in 0 until contactListOriginal.size) {
                if (contactListOriginal[k].entity_id.toString() == userId && contactListOriginal[k].entity_type == entity_type) {
                    contactListOriginal[k].isSelected = 0
                    break
                }
            }
        }
    }

    /**
     * The position is read from the filtered list, so it has to come from the current display.
     */
    private fun getItem(position: Int): ForkoutModel {
        return contactList!![position]

    }

    /**
     * This rebuilds contactList from contactListOriginal. A non-empty query keeps entries whose
     * entity_name or search_name contains it, ignoring case, and an empty query restores every
     * entry. For example, the query "an" over Anna, Dan and Bob shows Anna and Dan. If a non-empty
     * query matches nothing, the activity is told to hide its list; otherwise it is told to show
     * it. Any exception is only logged, so the display can be left partly rebuilt.
     */
    fun search(searchQuery: String) {
        try {
            if (contactList != null && contactList!!.size > 0) {
                // The visible list is emptied and the change announced first, so the RecyclerView
                // never binds stale positions while the list is refilled.
                contactList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty() && searchQuery.length > 0) {
                for(contacts in contactListOriginal) {
                        if ((contacts.entity_name!=null &&
                                contacts.entity_name!!.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault())))
                            ||(contacts.search_name!=null &&contacts.search_name!!.lowercase(Locale.getDefault())
                                    .contains(searchQuery.lowercase(Locale.getDefault())))
                        ) {
                            // Both entity_id and entity_type are compared, so two entries with the
                            // same id but different entity_type both appear.
                            if (checkIsDuplicate(contacts.entity_id, contacts.entity_type)) {
                                continue
                            }
                            contactList!!.add(contacts)
                        }
                }
            } else {
                contactList!!.addAll(contactListOriginal)
            }
            if (contactList!!.size == 0) {
                if (searchQuery.isNotEmpty() && searchQuery.length > 0) {
                    //Check the context
                    if (context is SelectContactToShareActivity) {
                        (context as SelectContactToShareActivity).hideTheListView()
                    }
                    if (context is FileShareActivity) {
                        (context as FileShareActivity).hideTheListView()
                    }
                } else {
                    contactList!!.addAll(contactListOriginal);
                }
            } else {
                if (context is SelectContactToShareActivity) {
                    (context as SelectContactToShareActivity).showTheListView()
                }
                if (context is FileShareActivity) {
                    (context as FileShareActivity).showTheListView()
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * This scans the current visible list one entry at a time. Each call takes time linear in the
     * number of rows already shown, and a search calls it once per matching entry. It returns
     * false on an empty list or on an exception.
     */
    fun checkIsDuplicate(userID: Long, entityType: Int): Boolean {
        try {
            if (contactList!!.size > 0) {
                for (contacts in contactList!!) {
                    if (contacts.entity_id ==userID && contacts.entity_type == entityType) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Selections come from the full list, so entries hidden by the current search are still
     * returned, in their original order. An empty list means nothing is selected. null is returned
     * only if an exception is caught.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ForkoutModel>? {
        try {
            val list = ArrayList<ForkoutModel>()
            for (obj in contactListOriginal) {
                if (obj.isSelected==1) list.add(obj)
            }
            return list
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return null
    }

    /**
     * Each selected entry becomes one object. For example, a non-orange user with entity_type 0
     * and id 42 gives {"entity":0,"receiver_id":42,"status":1}. If an exception is caught, only
     * the part built so far is returned.
     */
    fun getSelectedUserIdsForForward(): JSONArray {
        var userIds=JSONArray()
        try {
            for (obj in contactListOriginal) {
                if (obj.isSelected==1) {
                    var jsonObject=JSONObject()
                    jsonObject.put("entity",obj.entity_type)
                    jsonObject.put("receiver_id",obj.entity_id)
                    jsonObject.put(
                        "status",
                        if (obj.orange == 1) 3 else 1
                    )   //Orange members get a different message status
                    userIds.put(jsonObject)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return userIds
    }
}
