/*
 * Shows folders in a swipeable RecyclerView list: a tap opens the folder, and a swipe from the
 * right edge exposes a delete action that is reported to the given Handler. folderList is what is
 * displayed, while folderDataOriginal is a separate copy of all folders that search filters
 * against and refills folderList from. search is reached directly or through setTheUserData, and
 * it reports whether anything matched by sending a message to the same Handler. Replacing the
 * folders through setData keeps both lists in step.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.FileDeck.FileDeckActivity
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import java.util.Locale

class FolderAdapter(var context : Context, var folderList: ArrayList<FolderModel>, listner: Handler) :
    RecyclerSwipeAdapter<FolderAdapter.ViewHolder>() {
    var mSearchText: String = ""
    var searching: Boolean = false
    var folderDataOriginal: ArrayList<FolderModel> = ArrayList()
    /**
     * FILTER starts at 1146, the one filter value under which an empty search restores every
     * folder; setTheUserData overwrites it.
     */
    var FILTER: Int = 1146
    var handler = listner

    init {
        // This is a copy, so clearing folderList during search does not also empty the source that
        // results are rebuilt from.
        folderDataOriginal = ArrayList(folderList)
    }

    fun setTheUserData(filterType: Int, searchText: String) {
        FILTER = filterType
        mSearchText = searchText
        // With filterType 1145 the fields are only stored, and the displayed list is left as it
        // is.
        if (filterType != 1145) search(searchText, filterType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.folder_swipe_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = folderList[position]
        // A null created_at or folder_name makes the !! throw during binding.
        holder.tvFolderCreated.text = TimeHelper.getInstance().getMessagesDateTime(
            Helper.indiaTimeTolocalTime1(model.created_at!!)
        )
        holder.tvFolderCreated.setTextColor(
            ContextCompat.getColor(
                context,Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME,true)
            )
        )
        holder.tvFolderName.text = model.folder_name!!
        holder.top_views.setOnClickListener {
            // The workspace IDs are taken from static fields on FileDeckActivity. The row is
            // closed afterwards so it is not left swiped open.
            Navigation.openMyDeckFolderData(
                context, model, FileDeckActivity.WORKSPACEUSERID,
                FileDeckActivity.WORKSPACEID
            )
            holder.sample_swipe.close()
        }

        holder.rlDelete.setOnClickListener {
            // Message what 3 carries the folder model as obj; this adapter removes nothing itself.
            handler.obtainMessage(3,model).sendToTarget()
            holder.sample_swipe.close()
        }

        holder.sample_swipe.isSwipeEnabled = true
        holder.sample_swipe.showMode = SwipeLayout.ShowMode.LayDown
        // The bottom_wrapper child is revealed when the row is dragged from its right edge.
        holder.sample_swipe.addDrag(SwipeLayout.DragEdge.Right, holder.sample_swipe.findViewById<View>(R.id.bottom_wrapper))

        // The library's item manager restores or closes this row's swipe state, since holders are
        // recycled across positions.
        mItemManger.bindView(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return folderList.size
    }

    /**
     * Tells the item manager which child of every row is the SwipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.sample_swipe
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var sample_swipe = itemView.findViewById<SwipeLayout>(R.id.sample_swipe)
        var top_views = itemView.findViewById<LinearLayout>(R.id.top_views)
        var rlDelete = itemView.findViewById<RelativeLayout>(R.id.rlDelete)
        var tvFolderCreated = itemView.findViewById<TextView>(R.id.tvFolderCreated)
        var tvFolderName = itemView.findViewById<TextView>(R.id.tvFolderName)
        var tvFolderCount: TextView = itemView.findViewById(R.id.tvFolderCount)
        var tvFileCount: TextView = itemView.findViewById(R.id.tvFileCount)
        var middleView = itemView.findViewById<View>(R.id.middleView)

        init {
            // The created-date view starts hidden, so the text set in onBindViewHolder stays out
            // of sight.
            tvFolderCreated.visibility = View.GONE
        }
    }

    fun search(search: String, filter_type: Int) {
        try {
            if (folderList != null && folderList.size > 0) {
                // Clearing happens in place, so the ArrayList the caller passed in is emptied too.
                folderList.clear()
                notifyDataSetChanged()
            }
            mSearchText = search
            if (search.isNotEmpty()) {
                for (model in folderDataOriginal) {
                    // Matching is a case-insensitive substring test on trimmed text. For example,
                    // searching " Rep" matches a folder named "Reports" because "reports" contains
                    // "rep".
                    if (model.folder_name!!.lowercase(Locale.getDefault()).trim { it <= ' ' }
                            .contains(search.trim { it <= ' ' }.lowercase(Locale.getDefault()))) {
                        folderList.add(model)
                    }
                }
            } else {
                // An empty search restores every folder only under filter 1146. Any other filter
                // leaves the list empty, which leads to message 1185 below.
                if (filter_type == 1146) folderList.addAll(folderDataOriginal)
                notifyDataSetChanged()
            }
            if (folderList == null || folderList.size == 0) {
                // Message 1185 is sent whenever nothing is shown, whether or not the search text
                // is empty; 1186 is sent otherwise.
                if (search.isNotEmpty()) handler.obtainMessage(1185).sendToTarget()
                else handler.obtainMessage(1185).sendToTarget()
                searching = false
            } else {
                handler.obtainMessage(1186).sendToTarget()
                notifyDataSetChanged()
            }
        } catch (e: java.lang.Exception) {
            // An exception part way through leaves folderList as far as it got, possibly without a
            // result message being sent.
            Helper.printExceptions(e)
        }
    }

    fun setData(folderList: ArrayList<FolderModel>) {
        // The caller's list becomes the displayed one and the separate snapshot is refilled from
        // it. Nothing is notified here, so the view updates only after a notify call on this
        // adapter.
        this.folderList = folderList
        folderDataOriginal.clear()
        folderDataOriginal.addAll(folderList)
    }
}
