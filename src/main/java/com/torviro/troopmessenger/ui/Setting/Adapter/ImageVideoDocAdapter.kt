/*
 * Displays a gallery as one of three lists: media thumbnails, document rows or link rows, chosen
 * by the adapter type fixed at construction. That type picks the layout in onCreateViewHolder and
 * decides which views ViewHolder looks up, so binding may touch only the views of that type.
 * Tapping an item whose attachment is classed as code 1 or 2 posts a JSON description to
 * activityHandler; every other tap opens the attachment through Navigation.openFiles. setData
 * swaps the backing list without notifying, so the caller must refresh the adapter afterwards.
 */
package com.torviro.troopmessenger.ui.Setting.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel

import org.json.JSONObject

class ImageVideoDocAdapter(
    context: Context,
    adaterType: Int,
    galleryModel: ArrayList<GalleryModel>,
    workspace_id: String,
    activityHandler : Handler
) : RecyclerView.Adapter<ImageVideoDocAdapter.ViewHolder>(){

    var workspace_id : String
    var activityHandler : Handler
    var context:Context
    var list:ArrayList<GalleryModel>
    var adapterType:Int = 0

    companion object{
        const val GALLERY_TYPE_MEDIA = 0
        const val GALLERY_TYPE_DOCS = 1
        const val GALLERY_TYPE_LINKS = 2
    }
    init {
        this.context=context
        this.list=galleryModel
        this.adapterType = adaterType
        this.workspace_id = workspace_id
        this.activityHandler = activityHandler
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The context is replaced by the RecyclerView's, and all later Glide, ContextCompat and
        // dpToPx calls use it.
        context = parent.context
        val view = when(this.adapterType){
            GALLERY_TYPE_MEDIA -> LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_media_new,null)
            GALLERY_TYPE_DOCS -> LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_docs, null)
            GALLERY_TYPE_LINKS -> LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_links, null)
            else -> LayoutInflater.from(parent.context).inflate(0, null)
        }
        return ViewHolder(view)
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 10 dp at density 2.75 gives
     * 27.5, which rounds to 28.
     */
    fun dpToPx(dp: Int): Int {
         return Math.round(dp * context!!.resources.displayMetrics.density)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model=list!!.get(position)
        when(adapterType){
            GALLERY_TYPE_MEDIA -> {
                // Binding resizes each media cell to a square one fifth of deviceWidth on each
                // side, overriding the size set in ViewHolder. A width of 1080 gives 216 by 216,
                // and integer division drops any remainder, so 1083 also gives 216.
                val layoutParams = holder.itemView.layoutParams
                layoutParams.height = MessengerApplication.deviceWidth/5
                layoutParams.width = MessengerApplication.deviceWidth/5
                holder.itemView.layoutParams = layoutParams
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.bgShadowColor))

                // Code 1 loads an image with a camera placeholder, code 2 a video with an mp4
                // placeholder, and code 3 audio with an mp3 error icon. Codes 2 and 3 show the
                // play overlay. Overlay visibility is set in every branch because cells are
                // recycled.
                when(FileFormatHelper.getInstance().getFileIconPathOpen(model.attachment)){
                    1 -> {
                        Glide.with(context!!).load(model.attachment).error(ContextCompat.getDrawable(context!!, R.drawable.ic_chat_camera)).placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_chat_camera)).diskCacheStrategy(
                            DiskCacheStrategy.ALL).into(holder.thumbnail)
                        holder.mediaPlay.visibility = View.GONE
                    }
                    2 -> {
                        holder.mediaPlay.visibility = View.VISIBLE
                        Glide.with(context!!).load(model.attachment).error(ContextCompat.getDrawable(context!!, R.drawable.mp4)).placeholder(ContextCompat.getDrawable(context!!, R.drawable.mp4)).into(holder.thumbnail)
                    }
                    3 -> {
                        holder.mediaPlay.visibility = View.VISIBLE
                        Glide.with(context!!).load(model.attachment).error(ContextCompat.getDrawable(context!!, R.drawable.ic_mp3)).diskCacheStrategy(
                            DiskCacheStrategy.ALL).into(holder.thumbnail)
                    }
                    else -> {
                        holder.mediaPlay.visibility = View.GONE
                        // Clearing cancels any pending load for this recycled cell and blanks the
                        // image, so another attachment's thumbnail cannot appear here.
                        Glide.with(context!!).clear(holder.thumbnail)
                        holder.thumbnail.setImageDrawable(null)
                    }
                }

            }
            GALLERY_TYPE_DOCS -> {
                // Name, type code and size are all derived from the attachment path by
                // FileFormatHelper; the type code then selects the icon through
                // Helper.getAttachmentIcon.
                val fileName = FileFormatHelper.getInstance().getFileNameWithExt(model.attachment)
                val fileType = FileFormatHelper.getInstance().getFileTypeCodeFromPath(model.attachment)
                val fileSize = FileFormatHelper.getInstance().getFileSize(model.attachment)
                holder.fileName.text = fileName
                holder.fileSize.text = fileSize
                var iconPath = Helper.getAttachmentIcon(fileType)
                holder.docIcon.setImageResource(iconPath)
            }
            GALLERY_TYPE_LINKS ->{
                val extractedLink = Helper.pullLinks(model.message)
                // A link is shown only when one was extracted, is not blank and is not the literal
                // text "null"; otherwise the link view is hidden. Both branches set visibility, so
                // recycled rows never keep a stale state.
                if(extractedLink != null && extractedLink.trim().isNotEmpty() && extractedLink != "null"){
                    holder.link.text = extractedLink
                    holder.link.visibility = View.VISIBLE
                }else{
                    holder.link.visibility = View.GONE
                }
            }
        }
        // A new listener is set on every bind, so it captures this position's model rather than
        // one from an earlier use of the holder.
        holder.itemView.setOnClickListener{
            // images and videos go to the activity's viewer, everything else is opened as a file
            when(FileFormatHelper.getInstance().getFileIconPathOpen(model.attachment)){
                1 -> {
                    try {
                        val json = JSONObject()
                        json.put("sender_id", model.sender_id)
                        json.put("receiver_id", model.receiver_id)
                        json.put("path", model.attachment)
                        json.put("entity", model.is_group())
                        json.put("rowid", model.getID())
                        // obtainMessage uses what 1 with the JSON as obj, and sendToTarget hands
                        // it to the activity's handler on its looper thread.
                        activityHandler.obtainMessage(1,json).sendToTarget()
                    }catch (e : Exception){
                        Helper.printExceptions(e)
                    }
                }
                2 -> {
                    try {
                        val json = JSONObject()
                        json.put("sender_id", model.sender_id)
                        json.put("receiver_id", model.receiver_id)
                        json.put("path", model.attachment)
                        json.put("entity", model.is_group())
                        json.put("rowid", model.getID())
                        activityHandler.obtainMessage(1,json).sendToTarget()
                    }catch (e : Exception){
                        Helper.printExceptions(e)
                    }
                }
                else -> {
                    // Code 3, which shows a play overlay in the grid, also lands here along with
                    // every other code. The attachment must be non-null, since the !! throws
                    // otherwise and this call has no try block.
                    Navigation.openFiles(context!!, model.attachment!!, model.getID(), workspace_id)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list!!.size;
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        /**
         * Only the fields for the current adapterType are assigned in init; reading any other
         * throws UninitializedPropertyAccessException.
         */
        lateinit var more : TextView
        lateinit var fileSize : TextView
        lateinit var fileName : TextView
        lateinit var docIcon : ImageView
        lateinit var mediaPlay : ImageView
        lateinit var thumbnail : ImageView
        lateinit var link : TextView
        init {
            when(adapterType){
                GALLERY_TYPE_MEDIA ->{
                    // This initial size from Helper.getMediaCellSize is replaced when the row is
                    // bound.
                    val cellSize = Helper.getMediaCellSize(itemView.context)
                    itemView.layoutParams = ViewGroup.LayoutParams(cellSize,cellSize)
                    thumbnail = itemView.findViewById(R.id.thumbnail) as ImageView
                    mediaPlay = itemView.findViewById(R.id.mediaPlay) as ImageView
                    more = itemView.findViewById(R.id.more) as TextView
                }
                GALLERY_TYPE_DOCS ->{
                    fileSize = itemView.findViewById(R.id.fileSize) as TextView
                    fileName = itemView.findViewById(R.id.fileName) as TextView
                    docIcon = itemView.findViewById(R.id.docIcon) as ImageView
                    // This default icon shows until binding sets the one for the file type.
                    docIcon.setImageResource(R.drawable.ic_doc_icon_big)
                }
                GALLERY_TYPE_LINKS ->{
                    link = itemView.findViewById(R.id.link) as TextView
                }
            }
        }
    }
    fun setData(galleryList : ArrayList<GalleryModel>){
        list = galleryList
    }
}
