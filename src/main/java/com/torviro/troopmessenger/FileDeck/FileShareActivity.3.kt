/*
 * Sets up a screen for forwarding or sharing content to contacts and groups: tab clicks, list
 * layouts, search filtering and a strip of selected contacts. The contact and group adapter is
 * built on a background thread and attached on the UI thread. selectedContactList is the shared
 * selection state: the main adapter, the strip adapter, the click handler and the send button all
 * read or change that one list. On send, forwarding stores any missing contacts or groups in the
 * local database and finishes; sharing returns the selection and mediaContent to the caller as a
 * result intent.
 */
package com.torviro.troopmessenger.FileDeck

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.db.MessengerDbFacade
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel

class FileShareActivity : BaseAppCompactActivity() {

     /**
      * Binds every view in one pass and reads action, type, mediaContent, isForwardEnabled,
      * is_forward_mark and selectedContactList, so those must already hold their values when it is
      * called.
      */
     fun setViews() {
        // Each tab handler looks up its own tab layout again when it is clicked and passes it to
        // the matching list method.
        findViewById<RelativeLayout>(R.id.rl_recentTab).setOnClickListener { recentList(findViewById<RelativeLayout>(R.id.rl_recentTab)) }
        findViewById<RelativeLayout>(R.id.rl_groupTab).setOnClickListener { groupList(findViewById<RelativeLayout>(R.id.rl_groupTab)) }
        findViewById<RelativeLayout>(R.id.rl_favouriteTab).setOnClickListener { favouriteList(findViewById<RelativeLayout>(R.id.rl_favouriteTab)) }
        findViewById<RelativeLayout>(R.id.rl_userTab).setOnClickListener { userList(findViewById<RelativeLayout>(R.id.rl_userTab)) }

        // The contact list scrolls vertically, while the selected contacts below are laid out in a
        // single horizontal row.
        layoutManager = LinearLayoutManager(this@FileShareActivity)
        findViewById<RecyclerView>(R.id.contactsList).layoutManager = layoutManager

        linearLayoutManager = LinearLayoutManager(this@FileShareActivity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager = linearLayoutManager

        findViewById<RecyclerView>(R.id.contactsList).addOnScrollListener(recyclerScrollListener)


        // When forwarding is allowed, the marker icon shows the current is_forward_mark. Otherwise
        // the marker row is hidden and the flag is cleared, so the send handler later sets
        // FORWARD_VALUE to 0.
        if (isForwardEnabled)
        {
            if (is_forward_mark)
            {
                findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
            }
            else
            {
                findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
            }
        }
        else
        {
            findViewById<RelativeLayout>(R.id.rl_marker).visibility = View.GONE
            is_forward_mark = false

        }




        // Only an exact match on the forward action string gives the forward title; any other
        // action, including null, shows the share title.
        if ("com_torviro_troopmessenger_forward_message" == action) {
            findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Forward_To)
        } else {
            findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Share_to)

        }

        findViewById<EditText>(R.id.search).isSelected = false

        // Workspace tabs appear only when workspaceArray holds more than one entry; a null or
        // single-entry array hides both the bar and the scroll view.
        if (MessengerApplication.Companion.workspaceArray != null && MessengerApplication.Companion.workspaceArray!!.size > 1) {
            findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.VISIBLE
            addTheCompanyTabs(0)
        } else {
            findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.GONE
        }
        if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.dark_floral_bg)
        } else {
            findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.om_bg)
        }

        // Each keystroke passes the whole query to the contacts adapter's search when the adapter
        // exists. Before the background thread below has built it, typing only toggles the clear
        // icon.
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (getContactsAdapter() != null) getContactsAdapter()!!.search(s.toString())
                if (s.toString().length > 0) {
                    findViewById<ImageView>(R.id.iv_search_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_search_close).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        Helper.openKeyBoard(this@FileShareActivity, findViewById<EditText>(R.id.search))

        // A selection that already has entries shows the strip straight away. The contact list
        // gets a bottom margin equal to the strip's height so the strip does not cover its last
        // rows.
        if (selectedContactList.size > 0) {
            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
            val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
            val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
            params.setMargins(0, 0, 0, itemHeight)
            findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
            if (contactSelectedAdapter == null) {
                contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
            } else {
                contactSelectedAdapter!!.notifyDataSetChanged()
            }

        } else {
            val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
        }

        // Repeats the strip update through runOnUiThread. Unlike the block above, its empty branch
        // also assigns the zero-margin params back to the contact list.
        runOnUiThread {
            if (selectedContactList.size > 0) {
                findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
                val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, itemHeight)
                findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                if (contactSelectedAdapter == null) {
                    contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                    findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                } else {
                    contactSelectedAdapter!!.notifyDataSetChanged()
                }

            } else {
                val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
            }
        }

        // Adapter creation and cursor loading run off the main thread, and every view change is
        // posted back with runOnUiThread.
        Thread {

            // For forwarding, type comes from the first media item's messageType, so mediaContent
            // must not be empty. For sharing, type must already be non-null or type!! throws
            // inside this thread.
            if ("com_torviro_troopmessenger_forward_message" == action) {
                type = mediaContent[0].messageType.toString()
                contactsAdapter = ForwardORShareAdapter(this@FileShareActivity,
                    R.layout.list_contact_item,
                    "com_torviro_troopmessenger_forward_message",
                    type!!,
                    selectedContactList)
            } else {
                contactsAdapter = ForwardORShareAdapter(this@FileShareActivity,
                    R.layout.list_contact_item,
                    SHARE_ACTION,
                    type!!,
                    selectedContactList)
            }

            // Each cursor is fetched and closed once, then fetched again and handed to the
            // adapter, which keeps that second cursor open.
            if (contactsAdapter != null) {
                MessengerDbFacade.getcontactCursor(mysqlDatabase)?.close()
                contactsAdapter!!.updateCursor(MessengerDbFacade.getcontactCursor(mysqlDatabase))
                MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext)?.close()
                contactsAdapter!!.updateGroupCursor(MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext))
                runOnUiThread {
                    try {
                        var header: ContactsListContainer
                        var listContactsData: MutableList<ContactsListContainer?>
                        // A non-empty contacts cursor replaces _list_container with three entries:
                        // the startDelete marker, a contact header and the endDelete marker. A
                        // non-empty groups cursor then appends a group header. For example, 3
                        // contacts and 2 groups give four entries. With no contacts, the group
                        // header is appended to whatever _list_container already held. Both
                        // counting cursors are closed by use.
                        if ((MessengerDbFacade.getcontactCursor(mysqlDatabase)?.use { it.count } ?: 0) > 0) {
                            listContactsData = ArrayList()
                            listContactsData.add(ContactsListContainer.startDelete)
                            header = ContactsListContainer()
                            header.setContactDetails(true)
                            listContactsData.add(header)
                            listContactsData.add(ContactsListContainer.endDelete)
                            contactsAdapter!!._list_container = listContactsData
                        }
                        if ((MessengerDbFacade.getGroupCursor(mysqlDatabase, applicationContext)?.use { it.count } ?: 0) > 0) {
                            listContactsData = ArrayList()
                            header = ContactsListContainer()
                            header.setGroupHeader(true)
                            listContactsData.add(header)
                            contactsAdapter!!._list_container.addAll(listContactsData)
                        }
                        contactsAdapter!!.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                        // A click toggles the item: one already selected is removed, otherwise it
                        // is added unless 25 are already selected, in which case a toast is shown
                        // instead.
                        contactsAdapter!!.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener {
                            override fun onRecyclerViewItemClick(v: View, position: Any?) {
                                // removedPos is taken before the removal so the strip adapter can
                                // be told which index disappeared. A value of -1 means the item
                                // was not selected.
                                val removedPos = selectedContactList.indexOf(position as ForkoutModel?)
                                if (removedPos >= 0) {
                                    selectedContactList.remove(position)
                                } else {
                                    if (selectedContactList.size < 25) {
                                        selectedContactList.add(position as ForkoutModel)
                                    } else Utils.showToast(this@FileShareActivity, getString(R.string.can_t_select_more_than_25_members))
                                }

                                // post defers the margin change until the strip has been laid out,
                                // so height gives its measured size rather than a value read
                                // before layout.
                                if (selectedContactList.size > 0) {
                                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.selected_contact_list).post {
                                        val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
                                        val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                                        params.setMargins(0, 0, 0, itemHeight)
                                        findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                                    }
                                    // The strip adapter is created on the first selection and
                                    // shares the same list instance, so the notifications below
                                    // only have to refresh its rows.
                                    if (contactSelectedAdapter == null) {
                                        contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                                        findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                                    }
                                    if (contactSelectedAdapter != null) {
                                        if (removedPos >= 0) {
                                            val pos = removedPos
                                            contactSelectedAdapter!!.notifyItemRemoved(pos)
                                        } else if (selectedContactList.contains(position)) {
                                            contactSelectedAdapter!!.notifyItemInserted(selectedContactList.size - 1)
                                        }
                                    }
                                } else {
                                    val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
                                    params.setMargins(0, 0, 0, 0)
                                    findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
                                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                                }
                            }
                        })
                        // Closes the progress indicator once the adapter is attached. This already
                        // runs on the UI thread, so the call runs at once.
                        runOnUiThread {
                            closeProgress(this)
                        }
                    } catch (e: Exception) {
                       Helper.printExceptions(e)
                    }
                }
            }
        }.start()

        findViewById<PoppinsMediumTextView>(R.id.actionSend).setOnClickListener {

            if ("com_torviro_troopmessenger_forward_message" == action) {
                // Each selected entry sets FORWARD_VALUE, type and forwardJsonArray to the same
                // values on every pass, then makes sure that entry exists in the local database.
                var j = 0
                while (j < selectedContactList.size) {
                    if (is_forward_mark){
                        DatabaseHelper.FORWARD_VALUE = 1;
                    }else{
                        DatabaseHelper.FORWARD_VALUE = 0;
                    }
                    // WORKSPACE_ID falls back to the workspaceId in MEMBERS_DETAILS only while it
                    // is null, and MEMBERS_DETAILS must then be non-null.
                    if (ContactsData.WORKSPACE_ID == null) ContactsData.WORKSPACE_ID = ContactsData.MEMBERS_DETAILS!!["workspaceId"].toString()
                    type = "10"
                    // forwardJsonArray carries mediaContent only when the forward marker is on;
                    // otherwise it is cleared to null.
                    if (DatabaseHelper.FORWARD_VALUE == 1) {
                        SocketManager.forwardJsonArray = mediaContent
                    } else {
                        SocketManager.forwardJsonArray = null
                    }
                    try {
                        // Entries whose type equals "Contact" are inserted as contacts when
                        // getUserID finds none. Every other entry is treated as a group and
                        // inserted when getGroupDetails returns no rows, and that cursor is closed
                        // by use.
                        if (selectedContactList[j].type.equals("Contact")) {
                            if (MessengerDbFacade.getUserID(selectedContactList[j].userID, applicationContext!!, mysqlDatabase) == null) {
                                MessengerDbFacade.insertContacts(selectedContactList[j],
                                    MessengerDbFacade.getWorkSpaceId(selectedContactList[j].userID, applicationContext!!, mysqlDatabase), applicationContext!!, mysqlDatabase)
                            }
                        } else {
                            if (MessengerDbFacade.getGroupDetails(
                                    selectedContactList[j].groupID, mysqlDatabase).use { it.count }
                                == 0
                            ) {
                                MessengerDbFacade.insertGroupDetails(selectedContactList[j], mysqlDatabase)
                            }
                        }
                    } catch (e: Exception) {
                       Helper.printExceptions(e)
                    }
                    j++
                }
                // The forward branch ends the screen without calling setResult, so the caller
                // receives no result data from here.
                finish()
            } else if (SHARE_ACTION == action) {
                // The share branch returns the selection, the media and isforward=false as an OK
                // result. An action that matches neither string does nothing on this tap.
                val valuesIntent = Intent().apply {
                    putExtra("selectedContactList", selectedContactList)
                    putExtra("mediaContent", mediaContent)
                    putExtra("isforward", false)
                }
                setResult(RESULT_OK, valuesIntent)
                finish()
            }

        }
    }

}
