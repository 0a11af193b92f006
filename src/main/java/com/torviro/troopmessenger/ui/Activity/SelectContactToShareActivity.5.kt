/*
 * Adds or removes a contact or group in the share/forward selection. Plan expiry is checked on the
 * UI thread. For groups, the member's role is then read from the local database on a background
 * thread. Control returns to the UI thread to update the selected-contacts adapter, refresh both
 * adapters, toggle the send action and copy the selection flag into user_list.
 */
package com.torviro.troopmessenger.ui.Activity

import android.view.View
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Model.ForkoutModel

class SelectContactToShareActivity : BaseAppCompactActivity() {

    /**
     * Reads item.selected as already set by the caller. A value of 1 adds the item, or drops its
     * stored copy if its entity_id is already selected. Any other value removes the item itself.
     */
    fun addMemberintoList(item: ForkoutModel) {
        runOnUiThread {
            try {
                if (isplanExpired) {
                    Utils.showToast(
                        this,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                    return@runOnUiThread
                }
                // The role lookup queries the database, so it runs off the UI thread, and each
                // view change is posted back with runOnUiThread.
                Thread {
                    // Groups of group type 2 accept messages only from members with role 1 or 3
                    if (item.entity_type == 1 && item.group_type == 2) {
                        val role = MessengerApplication.getDataBase().groupMemberDAO.getTheGroupMemberRole(
                            WORKSPACEUSERID,
                            WORKSPACEID,
                            item.entity_id.toString()
                        )
                        // A rejected group is set back to unselected so the list stops showing it
                        // as checked. The toast says forward or share according to INTENT_ACTION.
                        if (!(role == 1 || role == 3)) {
                            item.selected = 0
                            runOnUiThread {
                                contactsAdapter!!.notifyDataSetChanged()
                                Utils.showToast(
                                    this@SelectContactToShareActivity,
                                    if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message")
                                        getString(R.string.You_cannot_forward_in_this_group)
                                    else
                                        getString(R.string.You_cannot_share_in_this_group)
                                )
                            }
                            return@Thread
                        } else if (planType <= PlanAndPriceConstants.PREMIUM) {
                            // Even with an allowed role, a planType at or below
                            // PlanAndPriceConstants.PREMIUM stops the selection here.
                            Utils.showToast(
                                this,
                                getString(R.string.You_cannot_forward_in_this_group)
                            )
                            return@Thread
                        }
                    }
                    runOnUiThread {

                        if (item.selected == 1 && !contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            contactSelectedAdapter!!.getItems().add(item)
                        else if (item.selected == 1 && contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            // Uses the id's position in getSelectedUserIds as the index into
                            // getItems, so the stored entry is removed even when it is a different
                            // object from item.
                            contactSelectedAdapter!!.getItems()
                                .removeAt(contactSelectedAdapter!!.getSelectedUserIds().indexOf(item.entity_id.toString()))
                        else
                            contactSelectedAdapter!!.getItems().remove(item)

                        contactSelectedAdapter!!.notifyDataSetChanged()
                        contactsAdapter!!.notifyDataSetChanged()
                        // The send action stays visible only while at least one entry is selected.
                        if (contactSelectedAdapter!!.getItems().size > 0)
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.VISIBLE
                        else
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.INVISIBLE

                        // Channel-admin entries are keyed by id, all others by entity_id. For
                        // example, a channel-admin row with id 7 is matched with "7".
                        val where = if (item.entity_type == ENTITY_TYPE_CHANNEL_ADMIN)
                            item.id.toString()
                        else
                            item.entity_id.toString()

                        // Only the first matching user_list entry gets the flag, which keeps the
                        // full list in step with the adapter.
                        user_list.firstOrNull { a -> a.match(where) }.also { filtered_list ->
                            filtered_list?.selected = item.selected
                        }
                    }
                }.start()
            } catch (e: Exception) {
                // Covers only the UI-thread steps before start(); exceptions inside the background
                // thread do not reach this handler.
                Helper.printExceptions(e)
            }
        }
    }
}
