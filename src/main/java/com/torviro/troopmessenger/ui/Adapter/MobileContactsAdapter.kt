/*
 * Lists phone contacts in a RecyclerView with single-tap selection and a name or phone search that
 * highlights the matched part of the name. list holds the rows on screen and is the same ArrayList
 * the caller passed in, while mobileContactsOriginal is a copy taken at construction. search
 * clears list and refills it from that copy, and onBindViewHolder reads mSearchText to bold the
 * match. A tap goes through check, which updates the selected flags and redraws, and then reports
 * the position to the hosting context.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.RecylecrItemClickListner
import com.torviro.troopmessenger.ui.Activity.MobileContactActivity
import com.torviro.troopmessenger.ui.Model.MobileContact
import java.util.Locale

class MobileContactsAdapter(context: Context, mobileContactList: ArrayList<MobileContact>) : RecyclerView.Adapter<MobileContactsAdapter.ViewHolder>() {
    var context=context
    var list=mobileContactList
    /**
     * Snapshot of all contacts; search always filters from here, so rows dropped by an earlier
     * search can come back.
     */
    var mobileContactsOriginal: ArrayList<MobileContact> = ArrayList(mobileContactList)
    /**
     * The last search string; onBindViewHolder highlights names with it, and an empty value means
     * no highlight.
     */
    var mSearchText = ""
    /**
     * Tapping an unselected row first clears every flag, so the toggle leaves it as the only
     * selected contact; tapping a selected row just toggles it off. E.g. with row 2 selected,
     * tapping row 4 leaves only row 4 selected, and tapping row 4 again leaves none.
     */
    private fun check(position: Int) {
        if (!list.get(position).selected) {
            for (i in list.indices) list.get(i).selected = false
        }
        list.get(position).selected = !list.get(position).selected
        notifyDataSetChanged()

    }

    inner class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener{

        var userPic: ImageView
        var userContact: TextView
        var userName: TextView
        var no_user_pic: TextView
        var checkMark: ImageView
        var contact_selection_holder: RelativeLayout
        constructor(view: View) : super(view) {
            userPic = itemView.findViewById(R.id.userPic)
            userContact = itemView.findViewById(R.id.userContact)
            userName = itemView.findViewById(R.id.userName)
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
            checkMark = itemView.findViewById(R.id.checkMark)


            contact_selection_holder = itemView.findViewById(R.id.contact_selection_holder)
            view.setOnClickListener(this)

        }

        /**
         * Only a click on a view with id item is handled. The hosting context must implement
         * RecylecrItemClickListner, or the cast throws.
         */
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.item->{
                    val position = bindingAdapterPosition
                    check(position)
                    (context as RecylecrItemClickListner).onRecylerItemClick(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MobileContactsAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_contact, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = list.get(position)
        holder.userName.text = Helper.captilizeText(item.name!!)

        // Both icons are set explicitly so a recycled row does not keep another contact's check
        // mark.
        if (item.selected) {
            holder.checkMark.setImageResource(R.drawable.ic_check_mark_active)
        } else {
            holder.checkMark.setImageResource(R.drawable.ic_check_mark_normal)
        }

        holder.userContact.text = item.phone

        // photo is parsed as a Uri, and both error and placeholder fall back to the no-user
        // drawable, so a Uri that fails to load still shows an icon.
        if (item.photo != null && !item.photo!!.isEmpty() && item.photo != "null") {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            Glide.with(context)
                    .load(Uri.parse(item.photo))
                    .circleCrop()
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
        } else {
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(item.name!!)
            // Light theme colors the initials by name length modulo 8; dark theme uses white.
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color)) else holder.no_user_pic.setTextColor(
                    Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES.get(item.name!!.length % 8))
            )
        }


        val name = Helper.captilizeText(item.name!!)!!
        if (mSearchText.isNotEmpty()) {
            // The match is case-insensitive using Locale.ROOT, and only the first occurrence is
            // marked. E.g. name "John Smith" with search "sm" gives startPos 5 and endPos 7, so
            // "Sm" is bold.
            val startPos: Int = name.lowercase(Locale.ROOT).indexOf(mSearchText.lowercase(Locale.ROOT))
            val endPos = startPos + mSearchText.length
            if (startPos != -1) { // This mean that the mSearchText
                // were found in the TextView.
                val spannable: Spannable = SpannableString(name)
                // A single empty state set makes the one color apply in every view state: cyan on
                // the dark theme, blue otherwise.
                val states = arrayOf(intArrayOf())
                val colors = intArrayOf(
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                )
                val myStyle = ColorStateList(states, colors)
                // A text size of -1 leaves the size unchanged, so the span only sets bold and the
                // color.
                spannable.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, myStyle, null),
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.userName.text = spannable
            } else { // No match were found.
                holder.userName.text = name
            }
        } else { // Empty mSearchText -> No match were found.
            holder.userName.text = name
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * Reads from the current, possibly filtered, list, so positions refer to the rows on screen.
     */
    fun getItem(position: Int): MobileContact {
        return list.get(position)
    }

    /**
     * Filters list in place, and because list is the caller's ArrayList the caller sees the
     * filtered contents too. A contact matches when Helper.stringMatchWithFirstWordofString
     * accepts the lowercased query against its name, or when its phone starts with the query. Any
     * exception, such as one from a null name or phone, goes to Helper.printExceptions.
     */
    fun search(search: String) {
        try {
            if (list.size > 0) {
                list.clear()
                notifyDataSetChanged()
            }

            // Stored before filtering so the rebinds that follow highlight with the new text.
            mSearchText = search
            if (search.length > 0) {
                for (mContact in mobileContactsOriginal) {
                    if (Helper.stringMatchWithFirstWordofString(search.lowercase(Locale.getDefault()), mContact.name!!.lowercase(Locale.getDefault()))
                            || mContact.phone!!.lowercase(Locale.getDefault()).startsWith(search.lowercase(Locale.getDefault()))) {
                        list.add(mContact)
                    }
                }
            }
            // An empty result restores every contact. With a non-empty query a no-results toast is
            // shown first, and context must be a MobileContactActivity for it. An empty query also
            // lands here, so clearing the search shows the full list.
            if (list.size == 0) {
                if (search.length > 0) {
                    Utils.showToast(context as MobileContactActivity, context.getString(R.string.No_results_Found))
                }
                list.addAll(mobileContactsOriginal)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }


    }
}
