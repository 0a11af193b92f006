/*
 * Shows notification items from a paged source in a RecyclerView and lets the user multi-select
 * them for recall. Taps and long presses come back through the MessageClickListner callbacks into
 * selectMessage. selectMessage decides whether the item may be selected from the workspace recall
 * settings in MessengerApplication.permissionObject, the user's role and the item's age. Selection
 * is kept in each item's isSelected field, reached through snapshot(), together with
 * selectionMode. After each change the adapter redraws every row and posts a numbered message to
 * the caller's Handler, and the selection helpers read those flags to report counts and notify_id
 * lists.
 */
package com.torviro.troopmessenger.notify

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.databinding.NotifyMessageItemBinding
import com.torviro.troopmessenger.listner.MessageClickListner

import java.util.ArrayList

import org.json.JSONArray

/**
 * The Handler receives the selection-state messages 9, 10 and 11 from selectMessage, user_id is
 * compared with each item's sender_id, and workspace_id picks the entry in the permission object.
 */
class NotifyAdapter(var context: Context, var listener: Handler, var user_id: String, var workspace_id: String) :
    PagingDataAdapter<Notify, RecyclerView.ViewHolder>(diffCallback), MessageClickListner {
    /**
     * While true, a plain tap toggles selection; selectMessage sets it, and it is cleared when the
     * count drops to zero or everything is unselected.
     */
    var selectionMode: Boolean = false
    /**
     * Written only through isMessageLongClick, and selectMessage always resets it to false.
     */
    var isLong_click: Boolean = false
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
    }

    override fun setStateRestorationPolicy(strategy: RecyclerView.Adapter.StateRestorationPolicy) {
        super.setStateRestorationPolicy(strategy)

    }

    companion object {
        /**
         * Items are the same row when notify_id matches, and a row is redrawn when equals on
         * Notify reports a difference. Selection flags changed in place do not pass through this
         * callback, so the selection methods call notifyDataSetChanged to redraw.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Notify>() {
            override fun areItemsTheSame(
                oldItem: Notify,
                newItem: Notify
            ): Boolean =
                oldItem.notify_id == newItem.notify_id


            override fun areContentsTheSame(
                oldItem: Notify,
                newItem: Notify
            ): Boolean =
                oldItem == newItem

        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every row uses the same layout whatever the viewType; the holder is given this adapter,
        // which implements MessageClickListner, together with the Handler.
        val binding: NotifyMessageItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.notify_message_item, parent, false
        )
        return NotifyMessageHolder(binding, this, context, listener)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // getItem returns null for a placeholder; the !! then throws, the exception is logged,
            // and the holder keeps what it showed before. The cast holds because
            // onCreateViewHolder only creates NotifyMessageHolder.
            val notify = getItem(position)!!
            (holder as NotifyMessageHolder).bindData(context, notify, user_id)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    override fun onMessageClick(view: View, position: Int) {
        // A plain tap does nothing until a long press has put the adapter in selection mode.
        if (selectionMode) {
            selectMessage(position)
        }
    }

    /**
     * A long press always goes to selectMessage, whatever the mode, and returning true consumes
     * the event.
     */
    override fun onMessageLongClick(view: View, position: Int): Boolean {
        selectMessage(position)
        return true
    }

    // Permission "25" of the workspace holds the recall settings (enabled flag, time limit, allowed roles)
    fun calculateRecallTime(created_at: String): Boolean {
        // Returns true when an item created at created_at may still be recalled. With no entry for
        // the workspace, recall stays on with a limit of 10 passed to Helper.timeCalculate, and a
        // missing time object also leaves 10.
        if (workspace_id != null) {
            var is_enabled = true
            var recall_time = 10L
            if (MessengerApplication.permissionObject.has(workspace_id)) {

                // Both checks are needed: has only sees the key, while optJSONObject gives null
                // when the value is not an object.
                if (MessengerApplication.permissionObject.optJSONObject(workspace_id)
                        .has("25")
                    && MessengerApplication.permissionObject.optJSONObject(workspace_id)
                        .optJSONObject("25") != null
                ) {

                    // Only is_enabled equal to 1 enables recall; a missing key yields 0 and
                    // disables it.
                    is_enabled =
                        MessengerApplication.permissionObject.optJSONObject(workspace_id)
                            .optJSONObject("25").optInt("is_enabled") == 1
                    recall_time =
                        MessengerApplication.permissionObject.optJSONObject(workspace_id)
                            .optJSONObject("25")
                            .optJSONObject("time")
                            ?.optLong("value") ?: recall_time
                    // A roles list, when present, narrows recall to the listed roles. Example:
                    // roles [{"role":"2"}] with USER_ROLE 3 disables recall, while USER_ROLE 2
                    // keeps it on; an empty or null list disables it for everyone.
                    if (is_enabled && MessengerApplication.permissionObject.optJSONObject(
                            workspace_id
                        )
                            .optJSONObject("25").has("roles")
                    ) {
                        val rolesList: JSONArray? =
                            MessengerApplication.permissionObject.optJSONObject(workspace_id)
                                .optJSONObject("25").optJSONArray("roles")
                        var is_role_enabled = false
                        if (rolesList != null && rolesList.length() > 0) {
                            for (i in 0 until rolesList.length()) {
                                if (rolesList.optJSONObject(i)
                                        .optString("role") == MessengerApplication.USER_ROLE.toString()
                                ) {
                                    is_role_enabled = true
                                    break
                                }
                            }
                            is_enabled = is_role_enabled
                        } else {
                            is_enabled = false
                        }
                    }
                }
            }

            // A limit of 0 means no time limit, so recall is allowed however old the item is.
            if (is_enabled && recall_time == 0L) return true
            if (is_enabled)
                // Otherwise the answer is whatever Helper.timeCalculate returns for the creation
                // time and the limit.
                if (Helper.timeCalculate(created_at, recall_time)) {
                    return true
                }
        }
        return false
    }

    /**
     * True only when every selected item is still inside its recall window. created_at is
     * checked in India time, as selectMessage does. With nothing selected, or if an exception
     * stops the loop, the result is true.
     */
    fun checkisAvailbleRecall(): Boolean {
        try {
            for (i in 0 until snapshot().items.size) {
                if (snapshot().items[i].isSelected == 1) {
                    var recallItemCreatedAt = snapshot().items[i].created_at!!
                    if (!calculateRecallTime(recallItemCreatedAt)) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return true
    }

    /**
     * Returns false only when the workspace has a "25" object whose is_enabled is not 1. A missing
     * workspace or "25" entry counts as enabled, and in that case the right side of the || is not
     * evaluated.
     */
    fun checkRecallEnabled(): Boolean {
        if (workspace_id != null) {
            if (!(MessengerApplication.permissionObject.has(
                    workspace_id
                ) && MessengerApplication.permissionObject.optJSONObject(
                    workspace_id
                ).has("25") && MessengerApplication.permissionObject.optJSONObject(
                    workspace_id
                ).optJSONObject("25") != null) || MessengerApplication.permissionObject.optJSONObject(
                    workspace_id
                ).optJSONObject(
                "25"
            ).optInt("is_enabled") === 1
            ) {
                return true
            }
            return false
        }
        return true
    }

    fun selectMessage(position: Int) {
        // -1 is the RecyclerView no-position value and is ignored. Only items with status 1 and a
        // positive notify_id react; any other item changes nothing, not even the redraw.
        if (position != -1) {
            val notify = getItem(position)!!
            val message_id: Long = notify.notify_id
            // Starts true, so unless one of the rules below allows selecting, the tap clears the
            // whole selection instead.
            var allowUnselectAll = true
            if (notify.status == 1 && message_id > 0) {
                // A login role of 1 may select any such item while recall is enabled for the
                // workspace; any other user may select only their own items that are still inside
                // the recall window.
                if (NotifyActivity.LOGIN_USER_ID_ROLE == 1 && checkRecallEnabled()) {
                    allowUnselectAll = false
                } else {
                    if (snapshot().items[position].sender_id.toString() == user_id) {
                        val createdAt: String = snapshot().items[position].created_at!!
                        if (calculateRecallTime(createdAt)) {
                            allowUnselectAll = false
                        }
                    }
                }
                if (allowUnselectAll) {
                    // Clearing posts message 9 and leaves selection mode.
                    unSelectAllMessage()
                    listener.sendEmptyMessage(9)
                    selectionMode = false
                    isMessageLongClick(false)

                } else {
                    selectionMode = true
                    // Toggles this item's flag in place, then the new count picks the message: 1
                    // sends 11, 2 or more sends 10, and 0 sends 9 and ends selection mode.
                    snapshot().items[position].isSelected =
                        if (notify.isSelected === 1) 0 else 1
                    val selected: Int = isAnySelected()
                    isMessageLongClick(false)
                    if (selected === 1) {
                        listener.obtainMessage(11).sendToTarget()
                    } else if (selected > 1) {
                        listener.obtainMessage(10).sendToTarget()
                    } else {
                        listener.sendEmptyMessage(9)
                        selectionMode = false
                        isMessageLongClick(false)
                    }

                }
                // Flags changed in place are invisible to the diff callback, so every row is
                // rebound to show them.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only stores the flag; selectMessage always passes false.
     */
    fun isMessageLongClick(b: Boolean) {
        this.isLong_click = b
    }

    /**
     * Returns the number of selected items, not a flag. If reading the snapshot throws, the count
     * reached so far is returned.
     */
    fun isAnySelected(): Int {
        var select_count = 0
        try {
            for (i in 0 until snapshot().items.size) {
                if (snapshot().items[i].isSelected === 1) {
                    select_count++
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return select_count
    }

    /**
     * Clears every flag, redraws and leaves selection mode; if an exception occurs first,
     * selectionMode stays as it was.
     */
    fun unSelectAllMessage() {
        try {
            for (i in 0 until snapshot().items.size) {
                snapshot().items[i].isSelected = 0
            }
            notifyDataSetChanged()
            selectionMode = false
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Collects the notify_id of each selected item in list order as a JSONArray. An exception
     * stops the loop and returns the ids gathered so far.
     */
    fun getSelectedList(): JSONArray {
        val selectedListId = JSONArray()
        try {
            for (i in 0 until snapshot().items.size) {
                if (snapshot().items[i].isSelected === 1) {
                    selectedListId.put(snapshot().items[i].notify_id)
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return selectedListId
    }

    /**
     * Same ids and order as getSelectedList, but as an ArrayList of Long.
     */
    fun getSelectedListID(): ArrayList<Long> {
        val selectedListId = ArrayList<Long>()
        try {
            for (i in 0 until snapshot().items.size) {
                if (snapshot().items[i].isSelected === 1) {
                    selectedListId.add(snapshot().items[i].notify_id)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return selectedListId
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }


}
