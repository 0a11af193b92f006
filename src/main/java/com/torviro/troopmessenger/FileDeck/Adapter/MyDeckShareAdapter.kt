/*
 * Shows folder and file entries and reports taps to a Handler as a Message with what 1 and the
 * tapped FileModel as obj. setTheList makes the given list the displayed one and keeps a copy in
 * otherModel. search rebuilds the displayed list from that copy, so setTheList has to run before
 * search or nothing can match. updateTheItem sets the selection flag on one matching entry and
 * redraws only that row.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.FileDeck.FileDeckActivity
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import java.util.ArrayList
import java.util.Locale

class MyDeckShareAdapter(
    var context: Context,
    filelist: ArrayList<FileModel>,
    listner: Handler

) :
    RecyclerView.Adapter<MyDeckShareAdapter.ViewHolder>() {
    var handler: Handler = listner
    var list: ArrayList<FileModel> = filelist
    /**
     * Copy of the last list given to setTheList; search filters from here and never changes it.
     */
    var otherModel = ArrayList<FileModel>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_of_share_mydeck, parent, false)
        )
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.top_views.setOnClickListener {
            // The index is the one bound to this holder, and the list is read only when the tap
            // happens.
            handler.obtainMessage(1, list[position]).sendToTarget()
        }
        if (list[position].isFolder == 1) {
            holder.tvFolderName.text = list[position].folder_name
            holder.ivFolder.setImageResource(R.drawable.ic_mydeckfolder)
        } else {
            holder.tvFolderName.text = list[position].file_name!!
            // Files get back the layout's default icon saved in fileIcon, undoing a folder icon
            // left by a recycled holder.
            holder.ivFolder.setImageDrawable(holder.fileIcon)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var top_views: LinearLayout = itemView.findViewById(R.id.top_views)
        var ivFolder: ImageView = itemView.findViewById(R.id.ivFolder)
        /**
         * Read right after inflation, before any bind changes the image, so it holds the layout's
         * default icon.
         */
        val fileIcon = ivFolder.drawable
        var tvFolderName: TextView = itemView.findViewById(R.id.tvFolderName)
        var tvFolderCreated: TextView = itemView.findViewById(R.id.tvFolderCreated)
        var tvFolderCount: TextView = itemView.findViewById(R.id.tvFolderCount)
        var tvFileCount: TextView = itemView.findViewById(R.id.tvFileCount)
        var middleView: View = itemView.findViewById(R.id.middleView)
        var rlFolderFileCount: RelativeLayout = itemView.findViewById(R.id.rlFolderFileCount)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Folders match on folder_name and get set_selected(1); files match on file_name,
     * case-sensitively, and get set_selected(0). Only the first match is changed and redrawn; with
     * no match nothing happens.
     */
    fun updateTheItem(fileModel: FileModel) {
        if (list != null && list.size > 0) {
            val n: Int = this.list.size
            for (i in 0 until n) {
                if (list[i].isFolder == 1) {
                    if (list[i].folder_name == fileModel.folder_name) {
                        list[i].set_selected(1)
                        notifyItemChanged(i)
                        return
                    }

                } else {
                    if (list[i].file_name.equals(fileModel.file_name, false)) {
                        list[i].set_selected(0)
                        notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }

    var mSearchText: String? = null
    fun search(search: String) {
        try {
            if (list!!.size > 0) {
                list!!.clear()
                notifyDataSetChanged();
            }
            mSearchText = search
            if (search.isNotEmpty()) {
                for (model in otherModel) {
                    // Case-insensitive substring match on file_name only: searching "Rep" keeps
                    // "Q3_report.pdf". A null file_name throws, which is caught below and leaves
                    // the list holding just the matches added so far.
                    if (model.file_name!!.lowercase().contains(
                            search.lowercase(
                                Locale.getDefault()
                            ), false
                        )
                    ) {
                        list!!.add(model)
                    }
                }
            } else list!!.addAll(otherModel)
            // if no file matched the search..
            if (list!!.size == 0) {
                // Nothing matched: a non-empty search shows a toast, which needs context to be a
                // FileDeckActivity, and then the full list is put back instead of an empty one.
                if (search.isNotEmpty())
                //default message for not found
                    Utils.showToast(
                        (context as FileDeckActivity?)!!,
                        context.getString(R.string.Results_not_found)
                    )

                list!!.addAll(otherModel)
            }

            notifyDataSetChanged()

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }


    fun setTheList(fileModelList: ArrayList<FileModel>) {
        // Stores the reference, not a copy, so later search calls clear and refill this same
        // ArrayList; otherModel is cleared and refilled rather than replaced, keeping it a
        // separate copy.
        this.list = fileModelList
        if (otherModel.size > 0) {
            otherModel.clear()
        }
        otherModel.addAll(fileModelList)
    }
}
