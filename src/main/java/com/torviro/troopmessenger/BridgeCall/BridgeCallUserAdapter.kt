/*
 * A RecyclerView adapter that lists ForkoutModel entries (individual users and groups) for picking
 * call participants, with search filtering and an all-members entry kept in step with individual
 * selections. The constructor's list is copied into userList, the rows on screen, and
 * originalUserList, the unfiltered source; search rebuilds userList from originalUserList.
 * onBindViewHolder draws each row from userList and highlights the current query. A tap goes to
 * check, which flips isSelected, reports the change to BridgeCallInitiateActivity and syncs the
 * all-members row. check casts context to BridgeCallInitiateActivity without testing it, while
 * search tests the type before calling it.
 */
package com.torviro.troopmessenger.BridgeCall

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Model.ForkoutModel

import java.util.Locale

/**
 * The list argument is only copied; later changes to that list do not reach the adapter unless
 * setTheList is called.
 */
class BridgeCallUserAdapter(var context: Context, var list: ArrayList<ForkoutModel>) :
    RecyclerView.Adapter<BridgeCallUserAdapter.ViewHolder>() {

    /**
     * Rows currently displayed; positions passed to onBindViewHolder and check index into this
     * list.
     */
    var userList: ArrayList<ForkoutModel> = ArrayList<ForkoutModel>(list)
    /**
     * Both lists hold the same ForkoutModel objects, so an isSelected change made through userList
     * is also seen in originalUserList and survives a new search.
     */
    var originalUserList: ArrayList<ForkoutModel> = ArrayList<ForkoutModel>(list)
    /**
     * A non-empty value switches onBindViewHolder to the highlighting branch.
     */
    var mSearchText: String = ""

    /**
     * Replaces both the displayed and the unfiltered lists but sends no notify call, so rows
     * redraw only on a later notify or search.
     */
    fun setTheList(list: ArrayList<ForkoutModel>) {
        userList.clear()
        userList.addAll(list)

        originalUserList.clear()
        originalUserList = ArrayList()
        originalUserList.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(view)
    }

    /**
     * Several views are shown or hidden on every branch because holders are recycled and would
     * otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = userList[position]
        if (model.entity_name != null) {
            holder.userName.setText(Helper.captilizeText(model.entity_name!!))
        }
        // The avatar area is hidden only for the row whose name equals the All Members string,
        // ignoring case.
        if ((model.entity_name != null
                    && (model.entity_name?.lowercase(Locale.getDefault())
                ?: "") != context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))
        ) {
            holder.image_holder.setVisibility(View.VISIBLE)

            // A non-empty avatar path is loaded as a circle; the placeholder also covers load
            // errors.
            if (model.entity_avatar != null && model.entity_avatar?.length != 0) {
                holder.userPic.setVisibility(View.VISIBLE)
                holder.no_user_pic.setVisibility(View.GONE)

                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, model.entity_avatar!!))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.setVisibility(View.GONE)
                holder.no_user_pic.setVisibility(View.VISIBLE)
                // Without an avatar, the row shows initials built from the name.
                holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(model.entity_name!!))

                if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                    holder.no_user_pic.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white_color
                        )
                    )
                else holder.no_user_pic.setTextColor(
                    Color.parseColor(
                        Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[model.entity_name!!.length % 8]
                    )
                )
            }
        } else {
            holder.image_holder.setVisibility(View.GONE)
            holder.no_user_pic.setVisibility(View.GONE)
            holder.userPic.setVisibility(View.GONE)
        }


        // isSelected 1 means chosen; any other value shows the normal mark.
        holder.checkMarkNew.setImageResource(if (model.isSelected === 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        // The listener captures the position at bind time, so it must be rebound after the list
        // changes, which the notify calls do.
        holder.item.setOnClickListener(View.OnClickListener { check(position) })

        var model_name = ""
        if (model.entity_name != null) {
            model_name = Helper.captilizeText(model.entity_name!!)
        }
        if (mSearchText.length > 0) {

            // The current workspace user is labelled Myself and gets no highlight, even while
            // searching.
            if (model.entity_id != null && BridgeCallInitiateActivity.WORKSPACEUSERID != null && model.entity_id.toString() == BridgeCallInitiateActivity.WORKSPACEUSERID) {
                holder.userName.setText(context.getString(R.string.Myself))
            } else {
                val startIndex: Int = model_name.lowercase(Locale.US).indexOf(
                    mSearchText.lowercase(
                        Locale.US
                    )
                )
                // For a name "Team Alpha" and query "alp", startIndex is 5 and endIndex 8,
                // spanning characters 5 to 7.
                val endIndex = startIndex + mSearchText.length
                if (startIndex != -1) {
                    val spannableWord: Spannable = SpannableString(model_name)
                    var color_between: ColorStateList? = null
                    // Cyan is used in the dark theme and blue otherwise, so the match stays
                    // visible against the background.
                    if (Theme.PRESENT_THEME === Theme.THEME_DARK)
                        color_between = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(Color.CYAN)
                        )
                    else color_between = ColorStateList(
                        arrayOf(intArrayOf()),
                        intArrayOf(Color.BLUE)
                    )
                    // The span uses style 1 (bold) and size -1, which keeps the existing text
                    // size, and only changes colour and weight.
                    spannableWord.setSpan(
                        TextAppearanceSpan(
                            null, 1, -1,
                            color_between, null
                        ), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.setText(spannableWord)
                } else holder.userName.setText(model_name)
            }
        } else {

            // Without a query, this label overrides the name already set at the top of the method.
            if (model.entity_id != null && BridgeCallInitiateActivity.WORKSPACEUSERID != null && model.entity_id.toString() == BridgeCallInitiateActivity.WORKSPACEUSERID) {
                model_name = context.getString(R.string.Myself)
            }
            holder.userName.setText(model_name)
        }

        // Type 0 rows are individual users and get no group icon; group_type 2 picks the air group
        // icon.
        holder.groupIcon.setVisibility(if (model.entity_type === 0) View.GONE else View.VISIBLE)
        holder.groupIcon.setImageResource(
            if (model.group_type === 2) R.drawable.ic_airgroup else if (Theme.PRESENT_THEME === Theme.THEME_DARK) R.drawable.ic_group_white else R.drawable.ic_group_list_icon
        )

        //adding orange notification
        if (model.orange === 1) {
            holder.iv_orange_member_view.setVisibility(View.VISIBLE)
            // The orangeDotColor flag picks between the strong and light orange dot.
            if (MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
            }
        } else {
            holder.iv_orange_member_view.setVisibility(View.GONE)
        }
    }

    fun check(position: Int) {
        // The row whose entity_id matches WORKSPACEID cannot be toggled.
        if (userList.size > 0 && userList[position] != null && userList[position].entity_id.toString() != BridgeCallInitiateActivity.WORKSPACEID) {
            userList[position].isSelected =
                if (userList[position].isSelected === 1) 0 else 1 //To select a particular user

            // The activity keeps its own selected list, so each toggle must be mirrored there.
            if (userList[position].isSelected === 1) {  //Adding the user to the selected list
                (context as BridgeCallInitiateActivity).addMemberintoList(getItem(position))
            } else {  //Removing the user from the list
                (context as BridgeCallInitiateActivity).removeMemberIntoList(getItem(position))
            }

            // Redraws only this row; the branches below force a full redraw when other rows change
            // too.
            notifyItemChanged(position, userList[position]) //This changes will refresh one item only


            // The all-members row is the one with entity_id 0 and type 0; selecting it marks every
            // other type-0 row in userList, so rows hidden by the current search are not changed.
            if ((userList[position].entity_id == 0L && userList[position].entity_type == 0) && userList[position].isSelected == 1) {
                //This below code need to be executed only when the person selects All members - (All members case only we will have entity_id=0)
                for (j in userList.indices) {
                    // Only isSelected flags change here; addMemberintoList is not called for these
                    // rows.
                    if (userList[j].entity_id != 0L && userList[j].entity_type == 0) {
                        userList[j].isSelected = 1
                    }
                }
                notifyDataSetChanged()
            } else if ((userList[position].entity_id == 0L && userList[position].entity_type == 0) && userList[position].isSelected == 0) {
                // Deselecting all-members clears every individual type-0 row in the displayed
                // list.
                for (j in userList.indices) {
                    if (userList[j].entity_id != 0L && userList[j].entity_type == 0) {
                        userList[j].isSelected = 0
                    }
                }
                notifyDataSetChanged()
            } else {
                // Toggling a group (non-zero type) leaves the all-members row as it is.
                if (userList[position].entity_type == 0) {
                    // Starts at 1 and drops to 0 on the first unselected member; with three
                    // members of which two are selected, selecting the third leaves it at 1.
                    var totalAllMembers = 1
                    for (j in userList.indices) {
                        if (userList[j].entity_id != 0L && userList[j].entity_type == 0) {
                            if (userList[j].isSelected != 1) { //All members cannot be selected if any individual members are not selected
                                totalAllMembers = 0
                                break
                            }
                        }
                    }
                    // Only the first all-members row found gets the computed flag.
                    for (j in userList.indices) {             //Only when all the individual members are selected, the state changes for all members
                        if ((userList[j].entity_id == 0L && userList[j].entity_type == 0)) {
                            userList[j].isSelected = totalAllMembers
                            break
                        }
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun getItem(id: Int): ForkoutModel {
        return userList[id]
    }

    override fun getItemCount(): Int {
        return userList.size
    }


    /**
     * Rebuilds userList from originalUserList; an empty query restores the full list.
     */
    fun search(searchQuery: String) {
        try {

            if (userList.size > 0) {
                // Clearing and notifying first keeps the RecyclerView from binding positions that
                // are about to disappear.
                userList.clear()
                notifyDataSetChanged()
            }

            mSearchText = searchQuery
            if (searchQuery.length > 0)
                for (model in originalUserList) {
                    // Matching uses the default locale, while the highlight in onBindViewHolder
                    // lowercases with Locale.US.
                    if (model.entity_name != null && (model.entity_name?.lowercase(Locale.getDefault())?.contains(
                            searchQuery.lowercase(Locale.getDefault())
                        ) == true)
                        && !checkIsDuplicate(model.entity_id, model.entity_type)
                    ) {
                        userList.add(model)
                    }
                }
            else {
                userList.addAll(originalUserList)
            }

            if (userList.size == 0) {
                // A query with no matches tells the activity to hide the list; an empty query
                // refills it instead.
                if (searchQuery.length > 0) {
                    if (context is BridgeCallInitiateActivity)
                        (context as BridgeCallInitiateActivity).hideTheListView()
                } else {
                    userList.addAll(originalUserList)
                }
            } else {
                // Any rows at all show the list again after an earlier empty result.
                if (context is BridgeCallInitiateActivity)
                    (context as BridgeCallInitiateActivity).showTheListView()

            }

            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Returns true when userList already has an entry with this id and type; it does not look at
     * originalUserList.
     */
    fun checkIsDuplicate(userID: Long, entityType: Int): Boolean {
        try {
            if (userList.size > 0) {
                for (length_temp in userList) {

                    if (length_temp.entity_id == userID && length_temp.entity_type == entityType)
                        return true
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

        return false
    }

    /**
     * Holds the views of item_contact_selectable. The init block hides the old check mark, time,
     * last message and admin and moderator icons once per holder, because onBindViewHolder never
     * sets them.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userName: TextView
        var userPic: ImageView
        var checkMark: ImageView
        var checkMarkNew: ImageView
        var groupIcon: ImageView
        var iv_orange_member_view: ImageView
        var image_holder: RelativeLayout

        var rl_group_a_m_view: LinearLayout
        var iv_groupAdmin: ImageView
        var iv_groupModerator: ImageView
        var lastMessage: TextView
        var msgTime: TextView
        var item: LinearLayout
        var no_user_pic: TextView

        init {
            userName = itemView.findViewById(R.id.userName)
            userPic = itemView.findViewById(R.id.userPic)
            checkMark = itemView.findViewById(R.id.checkMark)
            checkMarkNew = itemView.findViewById(R.id.checkMarkNew)
            groupIcon = itemView.findViewById(R.id.groupIcon)
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view)
            image_holder = itemView.findViewById(R.id.image_holder)

            rl_group_a_m_view = itemView.findViewById(R.id.rl_group_a_m_view)
            iv_groupAdmin = itemView.findViewById(R.id.iv_groupAdmin)
            iv_groupModerator = itemView.findViewById(R.id.iv_groupModerator)
            lastMessage = itemView.findViewById(R.id.lastMessage)
            msgTime = itemView.findViewById(R.id.msgTime)
            item = itemView.findViewById(R.id.item)
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
            checkMark.setVisibility(View.GONE)
            checkMarkNew.setVisibility(View.VISIBLE)
            msgTime.setVisibility(View.GONE)
            lastMessage.setVisibility(View.GONE)
            iv_groupAdmin.setVisibility(View.GONE)
            iv_groupModerator.setVisibility(View.GONE)
            rl_group_a_m_view.setVisibility(View.VISIBLE)
        }
    }
}
