/*
 * Shows a list of TimeModel time labels as tappable tiles and narrows the selection to one tile
 * once a tile is tapped. Binding paints each tile from its model's selected flag. A tap flips that
 * flag and re-selects the tile if no item would stay selected. When the tapped tile ends up
 * selected, every other item's flag is cleared and those rows are rebound. The flags live on the
 * TimeModel objects in list, so callers read the choice back through getSelectedItem or
 * isAnySelected.
 */
package com.torviro.troopmessenger.ui.chat.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.chat.Model.TimeModel

import java.util.ArrayList

/**
 * context resolves drawables and colours; items in list are read by position and have their
 * selected flag changed in place.
 */
class BurnoutTimeAdapter(var context:Context, var list:ArrayList<TimeModel>): RecyclerView.Adapter<BurnoutTimeAdapter.ViewHolder>() {
    inner class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        var buronot_select: LinearLayout = itemView.findViewById(R.id.buronot_select)
        var burnout_text_time: TextView = itemView.findViewById(R.id.burnout_text_time)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View = LayoutInflater.from(parent.context).inflate(R.layout.burnout_timeout_item,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        // time must be non-null here, or the !! throws a NullPointerException during binding.
        holder.burnout_text_time.setText(model.time!!)

        if (model.selected){
            holder.buronot_select.background = ContextCompat.getDrawable(context,R.drawable.shadow_selected_curved)
            holder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color))

        }else{
            holder.buronot_select.background = ContextCompat.getDrawable(context,R.drawable.shadow_gray_curved)
            holder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.burnout_unselect_text_color))
        }

        // The listener captures this row's model, so taps change that shared object rather than a
        // copy held by the holder.
        holder.buronot_select.setOnClickListener {

            if (!model.selected){
                model.selected = true
                holder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                holder.buronot_select.background = ContextCompat.getDrawable(context,R.drawable.shadow_selected_curved)
            }else{
                model.selected = false
                holder.buronot_select.background = ContextCompat.getDrawable(context,R.drawable.shadow_gray_curved)
                holder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.burnout_unselect_text_color))
            }

         // keep at least one item selected
         if (isAnySelected()==0){
             // Example: tapping the only selected tile sets it false, the count drops to 0, and
             // this branch sets it back to true, so it cannot be deselected.
             model.selected = true
             holder.burnout_text_time.setTextColor(ContextCompat.getColor(context, R.color.white_color))
             holder.buronot_select.background = ContextCompat.getDrawable(context,R.drawable.shadow_selected_curved)
         }
           // Others are cleared only when the tapped tile ends selected; deselecting one of
           // several selected tiles leaves the rest as they are.
           removeThePreviousSelectedItems(holder,position,model.selected)
        }


    }
    private fun removeThePreviousSelectedItems(
        holder: ViewHolder,
        position: Int,
        selected: Boolean
    ) {
        if (position != -1) {

            try {

                if (list != null && list.size > 0) {

                    for (i in list.indices) {
                        if (position != i) {
                            if (getItem(i) != null) {
                                if (selected) {
                                    getItem(i).selected = false
                                    // onBindViewHolder does not read the payload, so the row is
                                    // fully rebound and repainted grey from its now-false flag.
                                    notifyItemChanged(i, getItem(i))

                                }
                            }

                        }
                    }// for end
                }
            } catch (exception: Exception) {
                Helper.printExceptions(exception)
            }

        }
    }

    private fun getItem(position: Int): TimeModel {
        return list[position]
    }

    override fun getItemCount(): Int {
      return list.size
    }
    /**
     * Returns a count rather than a Boolean; 0 means nothing is selected.
     */
    fun isAnySelected():Int{
        var selectedCount =0
        try {
            for (i in list.indices){
                if (list[i].selected){
                    selectedCount++
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

       return selectedCount
    }
    /**
     * Gives the first selected item in list order, or null when none is selected or the list is
     * empty.
     */
    fun getSelectedItem(): TimeModel?{
        try {
            for (item in list) {
                if (item.selected) {
                    return item
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
        return null
    }
}
