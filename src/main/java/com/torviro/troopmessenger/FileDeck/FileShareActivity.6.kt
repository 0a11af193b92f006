package com.torviro.troopmessenger.FileDeck

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel

// This excerpt holds the company tab click handling and the tab-filtered contact list of FileShareActivity.
// Members used here that are declared in other parts:
//   var uiHandler: Handler
//   fun addContactList(actvieTab: Int, firstTime: Int)
class FileShareActivity : BaseAppCompactActivity() {
    /**
     * These live in the companion object, so every FileShareActivity instance shares the same
     * selected workspace and user id.
     */
    companion object {
        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
    }

    /**
     * The filtered list shown by the adapter. It is refilled from originalContactList.
     */
    private var contactList = ArrayList<ForkoutModel>()
    /**
     * Holds every contact across all tab types. getTheListInTabType filters from it.
     */
    private var originalContactList = ArrayList<ForkoutModel>()
    private var contactListAdapter: ForwardORShareAdapter? = null
    /**
     * Contacts the user has picked. An entry matches one in originalContactList by entity_id and
     * entity_type.
     */
    private var selectedContactList = ArrayList<ForkoutModel>()

    // which tab is selected
    private var SELECTED_TAB = 1

    private fun onCompnayTabClicked(mContext: FileShareActivity, view: View) {
        val workspaceid = view.tag as String

        // Clicking the workspace that is already selected does nothing, and no reload happens.
        if (WORKSPACEID != workspaceid) {
            // changing the deselected UIs

            val view1 = findViewById<LinearLayout>(R.id.orange_member_actionBar) as ViewGroup

            for (i in 0 until view1.childCount) {
                if (view1.getChildAt(i).tag != workspaceid) {

                    if (view1.getChildAt(i) is LinearLayout) {
                        val linearLayout = view1.getChildAt(i) as LinearLayout
                        linearLayout.background = ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive)
                    }
                    val textViewCompanyName = view1.getChildAt(i).findViewById<TextView>(R.id.tv_comapny_name)
                    val imageHomeV = view1.getChildAt(i).findViewById<View>(R.id.iv_home_view) as ImageView
                    textViewCompanyName.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color))

                    // The workspace lookup runs off the main thread. Its result is applied to the
                    // views only inside runOnUiThread.
                    Thread {
                        val workspace = MessengerApplication.dataBase.getWorkspaceDAO().isOrangeMember(view1.getChildAt(i).tag as String)

                        runOnUiThread {
                            // isOrangeMember returning 1 hides the home icon. Any other value
                            // shows it.
                            if (workspace != 1) {
                                imageHomeV.visibility = View.VISIBLE
                            } else {
                                imageHomeV.visibility = View.INVISIBLE
                            }

                            val textBadge = view1.getChildAt(i).findViewById<View>(R.id.tv_bage_count) as TextView
                            imageHomeV.setImageResource(R.drawable.ic_home_blue)
                            Helper.getTheuserIdFromWorkspaceId(view1.getChildAt(i).tag as String)!!
                            textBadge.visibility = View.INVISIBLE
                        }

                    }.start()


                } else if (view1.getChildAt(i).tag == workspaceid) {
                    // change the background for the selected view

                    view1.getChildAt(i).background = ContextCompat.getDrawable(this, R.drawable.comapny_background_active)
                    // The selected workspace is recorded inside the loop, so WORKSPACEID changes
                    // only when a child's tag matches the clicked tag.
                    WORKSPACEID = view1.getChildAt(i).tag as String
                    // This throws if no user id is found for the workspace, and WORKSPACEUSERID
                    // keeps its old value.
                    WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!

                    val textViewCompanyName = view1.getChildAt(i).findViewById<TextView>(R.id.tv_comapny_name)
                    val image = view1.getChildAt(i).findViewById<ImageView>(R.id.iv_home_view)
                    image.setImageResource(R.drawable.ic_home)
                    val textBadge = view1.getChildAt(i).findViewById<View>(R.id.tv_bage_count) as TextView
                    textBadge.visibility = View.VISIBLE

                    Thread {

                        val workspace = MessengerApplication.dataBase.getWorkspaceDAO().isOrangeMember(WORKSPACEID)

                        runOnUiThread {
                            if (workspace != 1) {
                                image.visibility = View.VISIBLE

                            } else {
                                image.visibility = View.INVISIBLE
                            }

                            textBadge.visibility = View.INVISIBLE

                            textViewCompanyName.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color))
                        }
                    }.start()
                }
            }

            // The old workspace's contacts are cleared before the reload starts, so they are not
            // shown under the new tab.
            runOnUiThread {
                if (contactList != null)
                    if (contactList!!.size > 0) {
                        contactList!!.clear()
                        if (contactListAdapter != null) {
                            contactListAdapter!!.setList(contactList)
                            contactListAdapter!!.notifyDataSetChanged()
                        }
                    }
            }

            // The reload runs on a worker thread with firstTime set to 1, using whichever tab is
            // selected at that moment.
            Thread {
                addContactList(SELECTED_TAB, 1)
            }.start()
        }
    }


    /**
     * Does nothing when the list is already empty. In that case the adapter is not notified
     * either.
     */
    private fun clearContactList(mContext: FileShareActivity) {
        if (contactList != null)
            if (contactList!!.size > 0) {
                contactList!!.clear()
                if (contactListAdapter != null) {
                    contactListAdapter!!.setList(contactList)
                    contactListAdapter!!.notifyDataSetChanged()
                }
            }

    }

    /**
     * Runs addContactList on the calling thread with the current tab and firstTime set to 1.
     */
    private fun reloadContactList(mContext: FileShareActivity) {
        addContactList(SELECTED_TAB, 1)

    }

    /**
     * Appends the entries of originalContactList whose type equals actvieTab to contactList and
     * returns that same list. It never clears contactList first, so callers must empty it or the
     * entries are added twice. For example, types [1, 2, 2, 3] with actvieTab 2 append two
     * entries. Tab values other than 1 to 4 append nothing.
     */
    private fun getTheListInTabType(actvieTab : Int): ArrayList<ForkoutModel>{
        try {
            // With an empty originalContactList, contactList comes back untouched and the
            // adapter's original list is not replaced.
            if (originalContactList != null && originalContactList!!.size > 0) {
                when (actvieTab) {
                    1 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 1) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        // An entry counts as selected only when both entity_id,
                                        // compared by string form, and entity_type match a
                                        // selected entry. This sets the flag on the shared objects
                                        // in originalContactList, not on copies.
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    2 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 2) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    3 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 3) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    4 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 4) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                }

                // The adapter's original list becomes the tab-filtered list, not the full
                // originalContactList.
                if (contactListAdapter != null)
                    contactListAdapter!!.setTheOriginalList(contactList)
            }
        }catch (e : Exception){
            Helper.printExceptions(e)
        }

        return contactList
    }

}
