/*
 * Shows a list of status options, one row per item. Each row has a color swatch chosen by option
 * type, the trimmed status text, a check mark when the item is selected, and a divider line that
 * is hidden for type 4. Tapping an unselected row calls check. check turns that item on, clears
 * every other item, then redraws the whole list. selectedStatus reads the selection back. The
 * adapter changes the StatusModel objects inside the list it was given.
 */
package com.torviro.troopmessenger.ui.main.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.main.Model.StatusModel

open class StatusAdapter(
    val context: Context,
    statusModelist: ArrayList<StatusModel>
) :
    RecyclerView.Adapter<StatusAdapter.ViewHolder>() {

    /**
     * Holds the constructor's list reference itself, so selection changes made here are also
     * visible through the caller's list.
     */
    var statusModels: List<StatusModel> = statusModelist

    /**
     * Finds each row view once, when the holder is created, so binding only has to set properties.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvStatusColor: TextView
        var horizontalView: View
        var tvStatusName: TextView
        var checkMark: ImageView
        var item: RelativeLayout

        init {
            item = itemView.findViewById(R.id.item)
            tvStatusColor = itemView.findViewById(R.id.tvStatusColor)
            horizontalView = itemView.findViewById(R.id.horizontalView)
            tvStatusName = itemView.findViewById(R.id.tvStatusName)
            checkMark = itemView.findViewById(R.id.checkMark)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the layout params are resolved.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.staus_view_item, parent, false)
        )
    }

    public override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val model: StatusModel = statusModels[i]
            // Only option types 0 to 4 set a color; any other value keeps whatever background the
            // recycled holder last had.
            when (model.optionType) {
                0 -> viewHolder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context, R.color.dnd_color))

                1 -> viewHolder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context, R.color.available_color))

                2 -> viewHolder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context, R.color.staus_option_one))

                3 -> viewHolder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context, R.color.staus_option_two))

                4 -> viewHolder.tvStatusColor.setBackgroundColor(ContextCompat.getColor(context, R.color.staus_option_three))
            }
            viewHolder.tvStatusColor.visibility = View.VISIBLE
            viewHolder.tvStatusName.text = model.statusText.trim()
            // Both branches set visibility because holders are reused. INVISIBLE keeps the check
            // mark's space, so row text stays in the same place either way.
            if (model.isSelected) {
                viewHolder.checkMark.visibility = View.VISIBLE
            } else {
                viewHolder.checkMark.visibility = View.INVISIBLE
            }
            // The divider is reset on every bind for the same recycling reason: type 4 hides it,
            // all other types show it.
            if (model.optionType == 4) {
                viewHolder.horizontalView.visibility = View.GONE
            } else {
                viewHolder.horizontalView.visibility = View.VISIBLE
            }

            // The click acts only when this row's model is not already selected, so tapping a
            // selected row leaves the selection unchanged.
            viewHolder.item.setOnClickListener {
                if (!model.isSelected) check(i)
            }

    }

    override fun getItemCount(): Int {
        return statusModels.size
    }

    /**
     * Scans in order and returns the first selected model, or null if the list is empty or nothing
     * is selected. For example, flags [false, true, false] return the second model.
     */
    val selectedStatus: StatusModel?
        get() {
            if (statusModels != null && statusModels!!.size > 0) {
                for (i in statusModels!!.indices) {
                    if (statusModels!![i].isSelected) return statusModels!![i]
                }
            }
            return null
        }

    // Toggles the item at the given position and deselects all others
    open fun check(adapterPosition: Int) {
            // NO_POSITION is ignored. For example, with flags [true, false], check(1) gives
            // [false, true], and calling check(1) again gives [false, false].
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (statusModels != null && statusModels!!.size > 0) {
                    statusModels!![adapterPosition].isSelected =
                        !statusModels!![adapterPosition].isSelected
                    for (i in statusModels!!.indices) {
                        if (i != adapterPosition) statusModels!![i].isSelected = false
                    }
                    // The whole list is refreshed because the row that was previously selected can
                    // be anywhere in the list.
                    notifyDataSetChanged()
                }
            }
    }

    /**
     * Plain indexed access, so a position outside the list throws.
     */
    open fun getItem(position: Int): StatusModel {
        return statusModels[position]
    }
}
