/*
 * Lists contacts and groups for a NotifySelectContactList screen and lets the user select them,
 * with search filtering and "select all" rows. search rebuilds userList from the unfiltered
 * originalUserList and stores the query in mSearchText. onBindViewHolder then uses that query to
 * bold the matched part of each name. A tap calls check, which flips the row's selected flag,
 * reports the change to the host activity, and keeps the id-0 "all" row of each entity_type in
 * step with its members. check casts context to NotifySelectContactList without a type check, so
 * the adapter must be built with that activity.
 */
package com.torviro.troopmessenger.notify

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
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

class NotifyContactSelectAdapter :
    RecyclerView.Adapter<NotifyContactSelectAdapter.ViewHolder> {
    /**
     * Looks up every row view once and fixes the parts this screen never changes. The old check
     * mark, message preview, time and admin and moderator badges stay hidden, and the new check
     * mark and rl_group_a_m_view stay shown. onBindViewHolder only sets the remaining views.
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
        var lastMessage: TextView
        var msgTime: TextView

        var item: LinearLayout
        var no_user_pic: TextView

        var iv_groupModerator: ImageView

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

            checkMark.visibility = View.GONE
            checkMarkNew.visibility = View.VISIBLE
            msgTime.visibility = View.GONE
            lastMessage.visibility = View.GONE
            iv_groupAdmin.visibility = View.GONE
            iv_groupModerator.visibility = View.GONE
            rl_group_a_m_view.visibility = View.VISIBLE
        }
    }

    /**
     * Unfiltered list that search filters from. It holds the same model objects as userList, not
     * clones, so a selected flag set through either list is seen by both, and selections survive
     * filtering.
     */
    var originalUserList: ArrayList<ForkoutModel>
    /**
     * Rows currently shown. getItemCount, binding and check all index into this list, and search
     * clears and refills it in place.
     */
    var userList: ArrayList<ForkoutModel>
    var context: Context
    /**
     * Last query passed to search. A non-empty value makes onBindViewHolder highlight the match in
     * each name.
     */
    var mSearchText: String = ""

    /**
     * userList keeps the caller's list itself, while originalUserList is a new ArrayList of the
     * same elements. As a result, search's clear and add also change the caller's list.
     */
    constructor(
        context: Context,
        userList: ArrayList<ForkoutModel>
    ) {
        this.context = context
        this.userList = userList
        originalUserList = ArrayList(userList)
    }

    /**
     * Replaces both lists the same way the constructor does but calls no notify method, so the
     * caller has to refresh the view. An earlier query stays in mSearchText and keeps highlighting
     * names until search runs again.
     */
    fun setTheList(list: ArrayList<ForkoutModel>) {
        userList = list
        originalUserList = ArrayList()
        originalUserList.addAll(userList)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_contact_selectable, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = userList[position]
        if (model.entity_name != null) {
            holder.userName.text = Helper.captilizeText(model.entity_name!!)
        }

        // set the image/
        if (model.entity_name == null || model.entity_name != null && model.entity_name!!.lowercase(Locale.getDefault()) == context.getString(
                R.string.ALL_Members
            ).lowercase(Locale.getDefault())
        ) {
            // Rows with no name, or whose name equals the ALL_Members string ignoring case, show
            // no picture or initials at all.
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        } else {
            holder.image_holder.visibility = View.VISIBLE
            // An empty avatar path counts as missing and falls through to the initials branch.
            if (model.entity_avatar != null && model.entity_avatar!!.length != 0) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE

                // Glide resolves the avatar through getAttachmentPath and crops it to a circle. It
                // shows ic_no_user_pic while loading or on error, and DiskCacheStrategy.ALL caches
                // both the source and the resized image.
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, model.entity_avatar!!))
                    .circleCrop()
                    .placeholder(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_no_user_pic
                        )
                    )
                    .error(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_no_user_pic
                        )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(model.entity_name!!)
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                } else {
                    // In the light theme the initials colour comes from
                    // COLOR_GROUP_CHAT_USER_NAMES, indexed by name length modulo 8. A 10-character
                    // name uses index 2, so the same name always gets the same colour, and that
                    // list needs at least 8 entries.
                    holder.no_user_pic.setTextColor(
                        Color.parseColor(
                            Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES.get(
                                model.entity_name!!.length % 8
                            )
                        )
                    )
                }
            }
        }


        // Check-Uncheck mark
        holder.checkMarkNew.setImageResource(if (model.isSelected() == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        // The listener captures the position at bind time, so a tap acts on whatever row sits at
        // that index in userList when check runs.
        holder.item.setOnClickListener {
            check(position)
        }

        // Set the username.
        var userName: String? = ""
        if (model.entity_name != null) {
            userName = Helper.captilizeText(model.entity_name!!)
        }
        // Highlighting only runs while a query is active. startPos is searched in the capitalized
        // name, lowercased in Locale.US, and endPos adds the query length. For the name Field Unit
        // and the query unit, startPos is 6 and endPos is 10, so Unit is bolded.
        if (mSearchText.toCharArray().size > 0) {
            val startPos = userName!!.lowercase(Locale.US).indexOf(
                mSearchText.lowercase(Locale.US)
            )
            val endPos = startPos + mSearchText.toCharArray().size
            // The row of the signed-in workspace user always reads Myself and is never
            // highlighted, even when the real name matches the query.
            if (model.entity_id != null && NotifySelectContactList.WORKSPACEUSERID != null && model.entity_id.toString() == NotifySelectContactList.WORKSPACEUSERID) {
                userName = context.getString(R.string.Myself)
                holder.userName.text = userName
            } else if (startPos != -1) {
                val spannable: Spannable = SpannableString(userName)
                // A ColorStateList with a single empty state set applies one colour in every
                // state: cyan on the dark theme, blue otherwise.
                val csl = ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE)
                )
                // A null family keeps the font and -1 keeps the text size, so the span only adds
                // bold and the colour.
                val tas = TextAppearanceSpan(null, Typeface.BOLD, -1, csl, null)
                spannable.setSpan(
                    tas,
                    startPos,
                    endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.userName.text = spannable
            } else {
                holder.userName.text = userName
            }
        } else {
            if (model.entity_id != null && NotifySelectContactList.WORKSPACEUSERID != null && model.entity_id.toString() == NotifySelectContactList.WORKSPACEUSERID) {
                userName = context.getString(R.string.Myself)
            }
            holder.userName.text = userName
        }
        // entity_type 0 is shown without a group icon; any other type shows one. group_type 2 gets
        // the airgroup icon, and other group types get a theme-dependent group icon.
        holder.groupIcon.visibility = if (model.entity_type == 0) View.GONE else View.VISIBLE
        holder.groupIcon.setImageResource(
            if (model.group_type == 2) R.drawable.ic_airgroup else
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white else
                    R.drawable.ic_group_list_icon
        )

        //set orange color loading..
        if (model.orange == 1) {
            // Rows flagged orange == 1 show a dot whose shade follows the app-wide orangeDotColor
            // flag.
            holder.iv_orange_member_view.visibility = View.VISIBLE
            if (MessengerApplication.orangeDotColor == true)
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            else
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
    }

    /**
     * Toggles one row and keeps the select-all rows consistent. A row with entity_id 0 acts as the
     * "all" row for its entity_type (0 or 1); toggling it sets every non-zero-id row of that type
     * to the same state. Toggling a member sets the "all" row to checked only when every member of
     * that type is checked. Only the tapped row is passed to addMemberintoList or
     * removeMemberintoList; rows changed by the loops only have their flag changed.
     */
    fun check(position: Int) {
        var isChecked = 0
        // An empty list, or a tap on the row whose id equals WORKSPACEID, returns here with no
        // change.
        if (userList.size > 0 && userList[position].entity_id.toString() != NotifySelectContactList.WORKSPACEID) {
            userList[position].setSelected(if (userList[position].isSelected() == 1) 0 else 1)
            // This cast throws ClassCastException if the adapter was built with any other Context.
            if (userList[position].isSelected() == 1) {
                (context as NotifySelectContactList).addMemberintoList(getItem(position))
            } else {
                (context as NotifySelectContactList).removeMemberintoList(getItem(position))
            }
            // The payload is the model itself. onBindViewHolder has no payload overload, so this
            // triggers a full rebind of the row.
            notifyItemChanged(position, userList[position])

            // if All has been clicked then check all
            if (userList[position].entity_id == 0L && userList[position].entity_type == 0 && userList[position].isSelected() == 1) {
                for (i in userList.indices) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 0) userList[i].setSelected(
                        1
                    )
                }
                notifyDataSetChanged()
            } else if (userList[position].entity_id == 0L && userList[position].entity_type == 0 && userList[position].isSelected() == 0) {
                for (i in userList.indices) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 0) userList[i].setSelected(
                        0
                    )
                }
                notifyDataSetChanged()
            } else if (userList[position].entity_type == 0) {
                // Example: with type 0 members A and B and only A selected, isChecked ends at 0
                // and the "all" row is cleared. Selecting B as well sets it.
                isChecked = 1
                for (i in userList.indices) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 0 && userList[i].isSelected() != 1) {
                        isChecked = 0
                        break
                    }
                }
                val allsize = userList.size
                // Only the first id-0 row of type 0 is updated, then the loop stops.
                for (i in 0 until allsize) {
                    if (userList[i].entity_id == 0L && userList[i].entity_type == 0) {
                        userList[i].setSelected(isChecked)
                        break
                    }
                }
                notifyDataSetChanged()
            }

            // if All has been clicked then check all
            if (userList[position].entity_id == 0L && userList[position].entity_type == 1 && userList[position].isSelected() == 1) {
                val useSize = userList.size
                for (i in 0 until useSize) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 1) userList[i].setSelected(
                        1
                    )
                }
                notifyDataSetChanged()
            } else if (userList[position].entity_id == 0L && userList[position].entity_type == 1 && userList[position].isSelected() == 0) {
                for (i in userList.indices) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 1) userList[i].setSelected(
                        0
                    )
                }
                notifyDataSetChanged()
            } else if (userList[position].entity_type == 1) {
                // Inside this loop isChecked becomes 1 after every row that is not an unchecked
                // member. It drops to 0 and stops at the first unchecked type 1 member. Because
                // the list is non-empty here, it ends at 1 only when no such member exists.
                isChecked = 0
                for (i in userList.indices) {
                    if (userList[i].entity_id != 0L && userList[i].entity_type == 1 && userList[i].isSelected() != 1) {
                        isChecked = 0
                        break
                    }
                    isChecked = 1
                }
                val allsize = userList.size
                for (i in 0 until allsize) {
                    if (userList[i].entity_id == 0L && userList[i].entity_type == 1) {
                        userList[i].setSelected(isChecked)
                        break
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun getItem(position: Int): ForkoutModel {
        return userList[position]
    }

    /**
     * Rebuilds userList from originalUserList. A non-empty query keeps named rows whose
     * entity_name contains it, ignoring case in the default locale, and drops repeats of the same
     * entity_id and entity_type. An empty query restores every row. Any exception is only logged,
     * which leaves the list as filtered so far.
     */
    fun search(searchQuery: String) {
       try {
           if (userList.size > 0) {
               // userList is the caller's own list, so clearing it here also empties that list;
               // originalUserList is untouched and still holds every row.
               userList.clear()
               notifyDataSetChanged()
           }
           mSearchText = searchQuery
           if (searchQuery.length > 0) {
               for (users in originalUserList) {
                   if (users.entity_name != null) {
                       if (users.entity_name!!.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault()))) {
                           // checkIsDuplicate scans the rows added so far, so filtering can take
                           // on the order of n squared comparisons.
                           if (!checkIsDuplicate(users.entity_id, users.entity_type)) userList.add(
                               users
                           )
                       }
                   }
               }
           } else {
               userList.addAll(originalUserList) // show original list
           }
           if (userList.size == 0) {
               if (searchQuery.length > 0) {
                   // The activity hides its list when a query matches nothing and shows it
                   // whenever there are rows.
                   if (context is NotifySelectContactList) (context as NotifySelectContactList).hideTheListView()
               } else {
                   // This is reached only when originalUserList itself is empty, so it adds
                   // nothing and neither hide nor show is called.
                   userList.addAll(originalUserList) // show original list
               }
           } else {
               if (context is NotifySelectContactList) (context as NotifySelectContactList).showTheListView()
           }
           notifyDataSetChanged()
       }
       catch (e:Exception)
       {
           Helper.printExceptions(e)
       }
    }

    /**
     * Matches on entity_id and entity_type together, so a contact and a group that share an id are
     * both kept. An empty list returns false.
     */
    fun checkIsDuplicate(userID: Long, entity_type: Int): Boolean {
        try {
            if (userList.size > 0) {
                for (users in userList) {
                    val useriid = users.entity_id
                    if (useriid == userID && users.entity_type == entity_type) return true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }
}
