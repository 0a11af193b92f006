/*
 * Shows a strip of thumbnails for attachments being previewed: a GIF path is loaded as an
 * animation through Glide, while any other item displays its already decoded bitmap. The item at
 * selectedPosition gets a rectangle background as a highlight. Tapping a thumbnail asks the
 * AttachmentPreviewActivity host to move its pager to that index; setCurrntPosition only stores
 * the index, so the highlight moves when rows are next bound.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity
import com.torviro.troopmessenger.ui.Model.ShareMedia

import java.util.Locale

class ImageViewAdapter(
    var context: Context,
    imageList: ArrayList<ShareMedia>
) : RecyclerView.Adapter<ImageViewAdapter.ViewHolder>() {

    var list: ArrayList<ShareMedia> = imageList
    /**
     * Starts at 0, so the first thumbnail is highlighted before any position is set.
     */
    var selectedPosition = 0

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = itemView.findViewById(R.id.imageView)
        var item: RelativeLayout = itemView.findViewById(R.id.item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filePath: String = list[position].filePath
        // Matches ".gif" anywhere in the lowercased path, so "photo.GIF" and "a.gif.tmp" both take
        // the GIF branch.
        if (filePath.lowercase(Locale.getDefault())
                .contains(".gif") || filePath.contains(".GIF")
        ) {
            Glide.with(context).asGif()
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_attachment_imgs
                    )
                )
                .into(holder.imageView)
        } else {
            val bitmap: Bitmap = list[position].bitmap
            // Clearing cancels any Glide load still pending on this recycled view, so a late GIF
            // cannot replace the bitmap set next.
            Glide.with(context).clear(holder.imageView)
            holder.imageView.setImageBitmap(bitmap)
        }
        // The cast requires the adapter's context to be an AttachmentPreviewActivity; any other
        // context throws ClassCastException on tap.
        holder.imageView.setOnClickListener {
            (context as AttachmentPreviewActivity).updateTheViewPager(
                position
            )
        }
        // selectedPosition is never -1 through setCurrntPosition, which ignores -1 and keeps the
        // previous index.
        if (selectedPosition != -1 && selectedPosition == position) {
            holder.item.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.rectangle
                )
            )
        } else {
            holder.item.setBackground(null)
        }
    }

    fun setCurrntPosition(position: Int) {
        if (position != -1) selectedPosition = position
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
