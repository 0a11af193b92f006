package com.torviro.troopmessenger.ui.Activity

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.ProgressBar
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.chat.ChatActivity
import org.json.JSONObject

class SelectContactToShareActivity : BaseAppCompactActivity() {

    /**
     * This holds the tab number passed to getTheListInTabType. It must be one of the contact types
     * 1 to 4.
     */
    var SELECTED_TAB = 1

    private var INTENT_ACTION = ""
    private var INTENT_TYPE = ""

    private var WORKSPACEID = ""
    private var WORKSPACEUSERID = ""
    private var isForwardMarker = true
    private var is_forward_caption = false
    private var contactList = java.util.ArrayList<ForkoutModel>()
    private var originalContacts = java.util.ArrayList<ForkoutModel>()
    private var selectedContactList = java.util.ArrayList<ForkoutModel>()
    private var mediaContent = java.util.ArrayList<ShareMedia>()

    private var selectedMessageIds: JSONObject? = null

    private var messageType: Int = -1

    private var contactsAdapter: ForwardORShareAdapter? = null
    private var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    private var progressBar: ProgressBar? = null

    // Click on a workspace tab: highlights it, switches the workspace and reloads the contacts
    private fun addTheCompanyTabs(activity: SelectContactToShareActivity,view: View) {
        // The tab's tag holds its workspace id. Tapping the tab that is already active does
        // nothing, so the contacts are not reloaded.
        val value = view.tag as String
        if(activity.WORKSPACEID!= value) {
            val orange_member_actionBar =
                activity.findViewById<LinearLayout>(R.id.orange_member_actionBar) as ViewGroup
            var count = orange_member_actionBar.childCount
            for (i in 0 until count) {
                val companyView = orange_member_actionBar.getChildAt(i)
                if (companyView.tag != value) {
                    val background1 = ContextCompat.getDrawable(
                        activity,
                        R.drawable.comapny_background_inactive
                    )
                    (companyView as? LinearLayout)?.background = background1
                    val textView =
                        companyView.findViewById<TextView>(R.id.tv_comapny_name) as TextView
                    val ivHome = companyView.findViewById<View>(R.id.iv_home_view) as ImageView
                    textView.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.companyname_unselect_color
                        )
                    )
                    // The isOrangeMember lookup hits the database, so it runs off the UI thread.
                    // The icon changes are posted back with runOnUiThread. A result of 1 hides the
                    // home icon; any other value shows it.
                    Thread(Runnable {
                        val isOrigin =
                            MessengerApplication.getDataBase().workspaceDAO.isOrangeMember((companyView.tag as String?)!!)
                        activity.runOnUiThread {
                            val flag = isOrigin == 1
                            if (!flag) {
                                ivHome.visibility = View.VISIBLE
                            } else {
                                ivHome.visibility = View.INVISIBLE
                            }
                            val tvTransparentView = companyView.findViewById<View>(R.id.tv_transparent_view) as TextView
                            ivHome.setImageResource(R.drawable.ic_home_blue)
                            Helper.getTheuserIdFromWorkspaceId(companyView.tag as String)!!
                            tvTransparentView.visibility = View.INVISIBLE
                        }
                    }).start()

                } else if (companyView.tag == value) {
                    val background1 = ContextCompat.getDrawable(
                        activity,
                        R.drawable.comapny_background_active
                    )
                    companyView.background = background1
                    // The workspace fields are set before the lookup thread below and the reload
                    // at the end of this method start. Both read WORKSPACEID, so they see the
                    // newly chosen workspace.
                    activity.WORKSPACEID = companyView.tag as String
                    activity.WORKSPACEUSERID =
                        Helper.getTheuserIdFromWorkspaceId(activity.WORKSPACEID)!!
                    val textView =
                        companyView.findViewById<TextView>(R.id.tv_comapny_name) as TextView
                    val ivHome = companyView.findViewById<ImageView>(R.id.iv_home_view)
                    ivHome.setImageResource(R.drawable.ic_home)
                    val tvTransparentView = companyView.findViewById<View>(R.id.tv_transparent_view) as TextView
                    tvTransparentView.visibility = View.VISIBLE

                    Thread(Runnable {
                        val isOrigin =
                            MessengerApplication.getDataBase().workspaceDAO.isOrangeMember(
                                activity.WORKSPACEID
                            )
                        activity.runOnUiThread {
                            val flag = isOrigin == 1
                            if (!flag) {
                                ivHome.visibility = View.VISIBLE
                            } else {
                                ivHome.visibility = View.INVISIBLE
                            }
                            tvTransparentView.visibility = View.INVISIBLE
                            textView.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.companyname_select_color
                                )
                            )
                        }
                    }).start()
                }
            }
            // getTheListInTabType appends to contactList and never empties it. The list is cleared
            // here before the reload so entries from the previous workspace are not kept alongside
            // the new ones.
            activity.runOnUiThread {
                if (activity.contactList != null && activity.contactList.size > 0){
                    activity.contactList.clear()
                    if (activity.contactsAdapter != null) {
                        activity.contactsAdapter!!.setList(activity.contactList)
                        activity.contactsAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            // addContactList runs database queries, so it is started on a worker thread. It posts
            // its own adapter updates to the UI thread.
            Thread(Runnable {
                    activity.addContactList(activity.SELECTED_TAB,1)
            }).start()
        }
    }

    private fun clearContacts(activity: SelectContactToShareActivity){
        // The adapter is refreshed only when there was something to remove. An already empty list
        // leaves the adapter as it is.
        if (contactList != null && contactList.size > 0){
            contactList.clear()
            if (contactsAdapter != null) {
                contactsAdapter!!.setList(contactList)
                contactsAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun reloadContacts(activity: SelectContactToShareActivity){
        activity.addContactList(activity.SELECTED_TAB,1)
    }

    fun openProgress(context: Context) {
        // Posted to the UI thread so it can be called from the workers that load contacts. A
        // single ProgressBar is created on first use and reused after that.
        runOnUiThread {
            try {
                if(progressBar == null){
                    progressBar = ProgressBar(context)
                }
                progressBar!!.show()
            } catch (e: Exception) {
               Helper.printExceptions(e)
            }
        }
    }

    internal var havingbject = JSONObject()

    fun getHavingbject() : JSONObject{
        return havingbject
    }

    fun setHavingbject(havingbject: JSONObject){
        this.havingbject = havingbject
    }

    internal var usertouserchatEnabled = true

    fun getUsertouserchatEnabled() : Boolean{
        return usertouserchatEnabled
    }

    fun setUsertouserchatEnabled(usertouserchatEnabled: Boolean){
        this.usertouserchatEnabled = usertouserchatEnabled
    }

    /**
     * This must run off the UI thread because of the DAO and Helper queries. Only the adapter work
     * is posted to the UI thread. If the chosen tab has no contacts, the adapter is left untouched
     * and keeps whatever it last showed.
     */
    fun addContactList(actvieTab: Int, firstTime: Int) {

        val clause = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)
        val min_created = MessengerApplication.getDataBase().messengerDAO.getMincreated()
        usertouserchatEnabled = Helper.checkMiscllaneousPermission(WORKSPACEID, "one_one_chat")
        // originalContacts is replaced on every load, so the tab filter always works on the latest
        // fetch for the current workspace.
        originalContacts = Helper.fetchForkoutList(WORKSPACEID,WORKSPACEUSERID,clause,min_created,usertouserchatEnabled)

        // The returned list is the contactList field itself, not a copy. The adapter ends up
        // holding the same instance this activity appends to and clears.
        val tempList = getTheListInTabType(actvieTab)
        if (tempList != null && tempList.size > 0) {
            runOnUiThread {
                if (contactsAdapter == null) {
                    contactsAdapter =
                        ForwardORShareAdapter(
                            this,
                            java.util.ArrayList<ForkoutModel>(),
                            WORKSPACEUSERID,
                            INTENT_ACTION.equals("com_torviro_troopmessenger_forward_message")
                        )
                    val contactsList = findViewById<RecyclerView>(R.id.contactsList) as RecyclerView
                    contactsList.adapter = contactsAdapter
                    contactsAdapter!!.setList(tempList)
                } else {
                    contactsAdapter!!.setList(tempList)
                    contactsAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The tab number must equal ForkoutModel.type (1 to 4). Any other value adds nothing and
     * returns contactList as it is. When nothing was fetched, contactList is returned without
     * changes and the adapter's original list is not reset.
     */
    private fun getTheListInTabType(actvieTab: Int): java.util.ArrayList<ForkoutModel> {
        if (originalContacts != null && originalContacts!!.size > 0) {
        when (actvieTab) {
            1 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 1) {
                        val contactBase = originalContacts!!.get(i)
                        // contactBase is the same object stored in originalContacts, so the
                        // selected flag is written onto the fetched model itself.
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                // A contact counts as selected only when both entity_id, compared
                                // as strings, and entity_type match an entry in
                                // selectedContactList.
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                        selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            2 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 2) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            3 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 3) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            4 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 4) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                        contactBase.selected = 1
                                        break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
        }
        if (contactsAdapter != null) {
            contactsAdapter!!.setTheOriginalList(contactList)
        }
        }
        return contactList
    }

    fun sendAttachments(contact: ForkoutModel){

        try {
            val intent = Intent(this, ChatActivity::class.java)

            intent.putExtra("media_share", true)
            intent.putExtra("data_type", INTENT_TYPE)
            intent.putParcelableArrayListExtra("media_data", mediaContent)

            // Only type 23 is passed through. Every other messageType, including the default -1,
            // is sent as 1.
            if (messageType == 23) {
                intent.putExtra("message_type", 23)
            } else{
                intent.putExtra("message_type", 1)
            }

            intent.putExtra("pinMessageID", 0L)
            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("isFromHomePage", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 1146)
            intent.putExtra("entity_id", contact.entity_id.toString())
            intent.putExtra("workspace_id", WORKSPACEID)
            // The chat screen receives the contact's entity_type plus one, so a contact with
            // entity_type 1 opens with 2.
            intent.putExtra("entity_type", contact.entity_type+1)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)

            // Putting a key that is already set replaces the earlier value. The chat screen
            // therefore gets filter_type 0, not 1146.
            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 0)
            startActivity(intent)
            // This screen is finished so that going back from the chat does not return to contact
            // selection.
            finish()

        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    fun sendForwardMessages() {
        try {
            // The result is delivered only when this screen was started for a result by an
            // activity in the same package. Otherwise nothing is returned and the screen stays
            // open.
            if (callingActivity != null) {
                if (callingActivity!!.getPackageName() == getPackageName()) {
                    // selectedMessageIds and contactSelectedAdapter must already be set. A null
                    // here throws, the exception is only logged, and no result is sent.
                    selectedMessageIds!!.put("forward_to", contactSelectedAdapter!!.getSelectedContacts())
                    // The extras are added to the intent that launched this screen, and that same
                    // intent is returned as the result data.
                    getIntent().putExtra("is_forward_mark", isForwardMarker)
                    getIntent().putExtra("is_forward_caption", is_forward_caption)
                    getIntent().putExtra("com_torviro_troopmessenger_forward_message", true)
                    getIntent().putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds!!.toString())
                    setResult(RESULT_OK, getIntent())
                    finish()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun sendShareMessages() {

        try {
            // Only the two standard share actions produce a result. The recipients come from the
            // contacts adapter's selection, not from contactSelectedAdapter.
            if (Intent.ACTION_SEND == INTENT_ACTION || Intent.ACTION_SEND_MULTIPLE == INTENT_ACTION) {
                selectedMessageIds!!.put("forward_to", contactsAdapter!!.getSelectedUserIdsForForward())
                getIntent().putExtra("media_share", true)
                getIntent().putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds!!.toString())
                setResult(RESULT_OK, getIntent())
                finish()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun getWidth(): Int {
        val displayMetrics = DisplayMetrics()
        // This returns the full width of the default display in pixels, not the width of this
        // window's content area.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
}
