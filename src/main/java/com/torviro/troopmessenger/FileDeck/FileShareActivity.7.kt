package com.torviro.troopmessenger.FileDeck

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject

class FileShareActivity : BaseAppCompactActivity() {
    /**
     * Held in the companion, so these values are shared by every instance of this screen and
     * outlive a single one.
     */
    companion object {
        private var isplanExpired: Boolean = false
        private var planType: Int = 0
        private var WORKSPACEID: String = ""
        private var WORKSPACEUSERID: String = ""
    }

    private var type: String? = null
    private var messageType: Int = 0

    private var selectedMessageIds: JSONObject? = null
    private var action: String? = null

    /**
     * Starts true to match the selected marker icon; forwardMarkar flips the flag and the icon
     * together.
     */
    private var is_forward_mark: Boolean = true
    private var contactList: ArrayList<ForkoutModel> = ArrayList()
    private var contactsAdapter: ForwardORShareAdapter? = null

    private var selectedContactList: ArrayList<ForkoutModel> = ArrayList()

    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null


    private var mediaContent: ArrayList<ShareMedia> = ArrayList()


    /**
     * Tab codes: 1 recent, 2 favourite, 3 user, 4 group. The group tab is 4 and the user tab is 3,
     * so the codes do not follow the tab order.
     */
    private var SELECTED_TAB: Int = 1


    /**
     * Every branch repaints all four tabs, one active and three inactive, then reloads the list
     * for that tab. The group icon is white on every tab when the dark theme is on, and white on
     * its own tab in either theme.
     */
    private fun changeTheListAndTabStle(recentTab: Int) {
        when (recentTab) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(
                    this,
                    R.drawable.shoutout_active_tab
                )
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)


                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_white_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )

                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(1)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_white_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(2)
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_white_small)
                filterTheList(3)
            }
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(R.drawable.ic_group_white_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(4)
            }
        }
    }

    /**
     * Runs on the UI thread because it rebuilds adapter data and toggles view visibility. An empty
     * result shows the noData text and hides the list.
     */
    private fun filterTheList(activeTab: Int) {
        runOnUiThread {
            try {
                // The old list is emptied and the adapter notified before contactList is pointed
                // at the new tab's list.
                if (contactList != null && contactList.size > 0) {
                    contactList.clear()
                    contactsAdapter!!.notifyDataSetChanged()
                }
                contactList = getTheListInTabType(activeTab)
                if (contactList != null && contactList.size > 0) {
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    if (contactsAdapter == null) {
                        contactsAdapter = ForwardORShareAdapter(
                            this@FileShareActivity,
                            contactList,
                            WORKSPACEUSERID,
                            true
                        )
                        // The text already in the search box is applied again, so a tab switch
                        // keeps the current filter.
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        contactsAdapter!!.setList(contactList)
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                    } else {
                        contactsAdapter!!.setList(contactList)
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        contactsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

    }

    fun recentList(view: View) {
        SELECTED_TAB = 1
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun favouriteList(view: View) {
        SELECTED_TAB = 2
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun groupList(view: View) {
        SELECTED_TAB = 4
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun userList(view: View) {
        SELECTED_TAB = 3
        changeTheListAndTabStle(SELECTED_TAB)
    }


    /**
     * position is the row in contactsAdapter, used only to redraw that row when the selection is
     * refused.
     */
    fun addMemberintoList(item: ForkoutModel, position: Int) {
        runOnUiThread {
            try{
                // An expired plan blocks every selection before any database work or thread start.
                if (isplanExpired == true) {
                    Utils.showToast(this@FileShareActivity, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                    return@runOnUiThread
                }
                Thread {
                    // In groups of type 2 only members with role 1 or 3 may forward
                    if (item.entity_type == 1 && item.group_type == 2) {
                        val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID, WORKSPACEID, item.entity_id.toString())
                        if (role == 1 || role == 3) {
                            // Even an allowed role is refused on PREMIUM or any lower tier; only a
                            // higher planType lets the item through to the selected list.
                            if (planType <= PlanAndPriceConstants.PREMIUM) {
                                Utils.showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                                return@Thread
                            }
                        } else {
                            // The row was already marked selected by the time this runs, so it is
                            // reset to 0 and redrawn on the UI thread.
                            item.selected = 0
                            runOnUiThread {
                                contactsAdapter!!.notifyItemChanged(position, item)
                            }
                            Utils.showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                            return@Thread
                        }
                    }

                    // All view and list changes go back to the UI thread; selectedContactList is
                    // only touched there.
                    runOnUiThread {
                        // Selecting the current query text lets the next keystroke replace it
                        // rather than append to it.
                        if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).text.toString().length > 0) {
                            findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                            findViewById<EditText>(R.id.search).selectAll()
                        }
                        if (findViewById<LinearLayout>(R.id.selected_list_view) == null || findViewById<LinearLayout>(R.id.selected_list_view).visibility == View.GONE) {
                            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                        }
                        selectedContactList.add(item)
                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this@FileShareActivity,
                                selectedContactList
                            )
                            findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                        findViewById<RecyclerView>(R.id.selected_contact_list).smoothScrollToPosition(selectedContactList.size)
                        setSelectedCount(selectedContactList.size)
                    }
                }.start()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Toggles whether forwarded messages carry the forward marker; the value is sent back by
     * sendForwardMessages.
     */
    fun forwardMarkar(view: View) {
        if (is_forward_mark) {
            is_forward_mark = false
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            is_forward_mark = true
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
        }
    }

    /**
     * messageType 23 is passed through unchanged; any other value is sent as 1.
     */
    fun sendAttachments(contact:ForkoutModel){
        try{
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("media_share", true)
            intent.putExtra("data_type", type)
            intent.putParcelableArrayListExtra("media_data",mediaContent)
            if(messageType == 23){
                intent.putExtra("message_type", 23)
            }else{
                intent.putExtra("message_type", 1)
            }
            intent.putExtra("entity_id", contact.entity_id.toString())
            intent.putExtra("workspace_id",WORKSPACEID)
            // entity_type is shifted up by one for ChatActivity, so an item with entity_type 1
            // arrives as 2.
            intent.putExtra("entity_type",contact.entity_type+1)
            intent.putExtra("workspace_userid",WORKSPACEUSERID)
            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("isFromHomePage", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 0)
            intent.putExtra("pinMessageID", 0L)
            startActivity(intent)
            // This screen is finished so that going back from the chat skips the picker.
            finish()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Same group rule as addMemberintoList, but the role is read on the calling thread and the
     * answer is returned directly. Items that are not entity_type 1 with group_type 2 always
     * return true.
     */
    infix fun checkUserPermission(item: ForkoutModel): Boolean {
        if (item.entity_type == 1 && item.group_type == 2) {
            val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(
                WORKSPACEUSERID,
                WORKSPACEID,
                item.entity_id.toString()
            )
            // Roles 1 and 3 still need a plan above PREMIUM; any other role returns false.
            when (role) {
                1, 3 -> {
                    if (planType <= PlanAndPriceConstants.PREMIUM) {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_forward_in_this_group)
                        )
                        return false
                    }
                }
                else -> {
                    runOnUiThread(Runnable {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_forward_in_this_group)
                        )
                    })
                    return false
                }
            }
        }
        return true
    }
    /**
     * Does nothing unless the screen was opened with the forward action. It adds the chosen
     * contacts to selectedMessageIds as "forward_to" and returns them with the marker flag to the
     * caller through setResult.
     */
    fun sendForwardMessages(){
        try{
            if ("com_torviro_troopmessenger_forward_message" == action){
                selectedMessageIds!!.put("forward_to",contactSelectedAdapter!!.selectedContacts)
                // The extras are added to the intent that started this screen, and that same
                // intent is sent back as the result.
                intent.putExtra("is_forward_mark",is_forward_mark)
                intent.putExtra("com_torviro_troopmessenger_forward_message", true)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

}
