package com.torviro.troopmessenger.ui.Activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import java.util.ArrayList

/**
 * Both lists are replaced wholesale by filterTheList and removeMemberintoContactList, so other
 * holders of the old instances do not see later changes.
 */
class SelectContactToShareActivity : BaseAppCompactActivity() {
    private var contactList = ArrayList<ForkoutModel>()
    private var selectedContactList = ArrayList<ForkoutModel>()
    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var INTENT_ACTION = ""
    /**
     * Defaults to 1, which changeTheListAndTabStle styles as the recent tab.
     */
    private var SELECTED_TAB = 1
    /**
     * Starts true, so the first forwardMarkar call clears the marker.
     */
    private var isForwardMarker = true
    private var WORKSPACEUSERID = ""
    /**
     * Starts false, so the first captionMarkar call sets the caption marker.
     */
    private var is_forward_caption = false


    // Tabs: 1 recent, 2 favourite, 3 user, 4 group
    private fun changeTheListAndTabStle(recentTab: Int) {
        // Values other than 1 to 4 match no branch, so neither the tab styling nor the list
        // changes.
        when (recentTab) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_white_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                // Only the group tab takes a theme-dependent icon when inactive; the other
                // inactive icons are always gray.
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(1)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_white_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(2)
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_white_small)
                filterTheList(3)
            }
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                // The active group tab always gets the white icon, whatever the theme.
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(R.drawable.ic_group_white_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(4)
            }
        }
    }

    private fun filterTheList(activeTab: Int) {
        // The whole rebuild runs on the UI thread, so this may be called from any thread.
        runOnUiThread {
            try {
                // The old rows are cleared and the adapter notified before the list is swapped, so
                // the previous tab's rows stop showing while the new list loads.
                if (contactList != null && contactList.size > 0) {
                    contactList.clear()
                    contactsAdapter!!.setList(contactList);
                    contactsAdapter!!.notifyDataSetChanged()
                }
                contactList = getTheListInTabType(activeTab)
                if (contactList != null && contactList.size > 0) {

                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    // The adapter is built only once, so the forward flag from INTENT_ACTION is
                    // fixed at that moment and later tab switches only swap its list.
                    if (contactsAdapter == null) {
                        contactsAdapter = ForwardORShareAdapter(
                            this@SelectContactToShareActivity, contactList,
                            WORKSPACEUSERID,
                            if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message") true else false
                        )
                        // The current search text is applied again on every tab change, so the
                        // typed filter stays in force across tabs.
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                    } else {
                        contactsAdapter!!.setList(contactList)
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        contactsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // On an empty tab the adapter keeps the cleared list and only the visibility
                    // changes.
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed, leaving the views as far as they got.
                Helper.printExceptions(e)
            }
        }
    }

    // Recent tab
    fun recentList(view: View) {
        SELECTED_TAB = 1
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // Favourite tab
    fun favouriteList(view: View) {
        SELECTED_TAB = 2
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // Group tab
    fun groupList(view: View) {
        // The group tab is id 4 and the user tab is 3, so button order and tab id differ.
        SELECTED_TAB = 4
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // User tab
    fun userList(view: View) {
        SELECTED_TAB = 3
        changeTheListAndTabStle(SELECTED_TAB)
    }

    /**
     * Toggles the forward marker for a forwarded message
     */
    fun forwardMarkar(view: View) {
        if (isForwardMarker) {
            isForwardMarker = false
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            isForwardMarker = true
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
        }

    }


    /**
     * Toggles the marker for forwarding the caption
     */
    fun captionMarkar(view: View) {
        if (is_forward_caption) {
            is_forward_caption = false
            findViewById<ImageView>(R.id.iv_caption_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            is_forward_caption = true
            findViewById<ImageView>(R.id.iv_caption_mark).setImageResource(R.drawable.ic_selected_marker)
        }

    }


    fun removeMemberintoContactList(item: ForkoutModel) {
        runOnUiThread {
            try {
                // Selecting the existing search text makes the next keystroke replace it rather
                // than append to it.
                if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).text.toString().length > 0) {
                    findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                    findViewById<EditText>(R.id.search).selectAll()
                }
                // With an empty contact list nothing below runs, including the selected count and
                // strip update.
                if (contactList != null && contactList.size > 0) {
                    var i = 0;
                    // Every row whose id and type match is cleared, not just the first one, and
                    // ids of 0 or less never match.
                    contactList.forEachIndexed { position, item_model ->
                        if (contactList[position].entity_id > 0 &&
                            contactList[position].entity_id.toString() == item.entity_id.toString() &&
                            contactList[position].entity_type == item.entity_type
                        ) {
                            contactList[position].isSelected = 0
                            if (contactsAdapter != null) {
                                // The row is passed as a payload so the adapter can rebind just
                                // that item.
                                contactsAdapter!!.notifyItemChanged(position, contactList[position])
                            }

                        }

                    }
                    // The count and strip visibility come from the selected adapter's list, not
                    // from contactList.
                    selectedContactList = contactSelectedAdapter!!.getTheAvailableList()

                    // When nothing remains selected, the strip is hidden and the contact list's
                    // margins are reset to 0 to fill its space.
                    if (selectedContactList != null && selectedContactList.size == 0) {
                        val layoutParams = findViewById<RecyclerView>(R.id.contactsList).layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.setMargins(0, 0, 0, 0)
                        findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                    }

                    // Only entries with isSelected == 1 count, so an entry still present but set
                    // to 0 is left out of the count.
                    selectedContactList.forEachIndexed { position, item ->
                        if (item.isSelected == 1) {
                            i++
                        }
                    }

                    setSelectedCount(i)


                }


            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }
    }

}
