/*
 * Shows a list of TimeZoneModel values in a RecyclerView, filters them by text, and reports taps
 * to a Handler. The caller's list is the live list the adapter draws from. A copy taken at
 * construction is the source that every search refills it from. A tap sends a message with what 1
 * and the tapped model to the handler.
 */
package com.torviro.troopmessenger.CattleCall.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.CattleCall.Model.TimeZoneModel
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R

import java.util.Locale

class TimeZoneAdapter(context: Context, list: ArrayList<TimeZoneModel>, listner: Handler)
    : RecyclerView.Adapter<TimeZoneAdapter.ViewHolder>() {

    var context: Context
    var modelList: ArrayList<TimeZoneModel>
    /**
     * Copy made once in init; search never changes it, so items added to the caller's list
     * afterwards are never found by a search.
     */
    var orizinalModelList: ArrayList<TimeZoneModel>
    var uiHandlers: Handler
    var mSearchText = ""

    init {
        this.context = context
        this.modelList = list
        this.orizinalModelList = ArrayList(list)
        uiHandlers = listner
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTimeZoneValue: TextView
        init {
            tvTimeZoneValue = itemView.findViewById(R.id.tvTimeZoneValue);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTimeZoneValue.text = modelList!!.get(position).value
        holder.itemView.setOnClickListener {
            uiHandlers.obtainMessage(1, modelList!!.get(position)).sendToTarget()
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    fun search(searchQuery: String) {
        try {
            // modelList is the caller's own list object, so clearing it here also empties the list
            // the caller holds.
            if (modelList != null && modelList!!.isNotEmpty()) {
                modelList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty()) {
                for (model in orizinalModelList!!) {
                    // The match is a case-insensitive substring test; entries whose value is null
                    // are skipped.
                    if (model.value != null && model.value!!.lowercase().contains(searchQuery.lowercase(Locale.ROOT))) {
                        modelList.add(model!!)
                    }
                }
            } else {
                modelList.addAll(orizinalModelList!!)
            }
            // A query with no match shows the full list instead of an empty one: "zzz", matching
            // nothing, refills every entry from orizinalModelList.
            if (modelList.size == 0 && searchQuery.isNotEmpty()) {
                // handle empty case
                modelList.addAll(orizinalModelList!!)
            }
            notifyDataSetChanged();

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }
}
