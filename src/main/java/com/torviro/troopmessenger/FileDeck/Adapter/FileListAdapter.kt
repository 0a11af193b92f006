/*
 * Shows a list of GalleryModel files in a RecyclerView, as swipeable list rows or as grid tiles,
 * chosen once at construction. onBindViewHolder fills each row from galleryModelList with name,
 * date, size, a preview picked by file type, download or progress state and a selection mark. User
 * actions are not handled here: each one posts a Message to the supplied Handler, with a numeric
 * what and, for per-row actions, the row's model. galleryModelList is the shown list and
 * galleryModelOriginalList is the full set that search filters from. A long press starts selection
 * mode, and setSelection keeps the selected count and the mode in step with the items' selected
 * flags.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.FileDeck.FileDectAllUsersFilesActivity
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel

import java.util.Locale

/**
 * isGridView is passed as an Int, and only the value 1 selects the grid layout. listner receives
 * every action message sent by this adapter.
 */
class FileListAdapter(context: Context, galaryList: ArrayList<GalleryModel>, listner: Handler, isGridView: Int) :
    RecyclerSwipeAdapter<FileListAdapter.ViewHolder>() {
    var context: Context
    var handler: Handler
    /**
     * The list that getItemCount, binding, selection and getItem read; search clears and refills
     * it in place.
     */
    var galleryModelList: ArrayList<GalleryModel>
    /**
     * The unfiltered source for search. setTheList and resetFileOrginalList change it together
     * with the shown list.
     */
    var galleryModelOriginalList: ArrayList<GalleryModel>
    /**
     * A second copy of the constructor's list; setTheList and resetFileOrginalList leave it as it
     * was.
     */
    var orignalList: ArrayList<GalleryModel>
    /**
     * While true, a tap toggles an item's selection instead of posting 8, and the more buttons
     * post nothing.
     */
    var selectionMode = false
    /**
     * Fixed for the adapter's lifetime. onCreateViewHolder and the ViewHolder both use it to
     * decide which layout's views exist, so every holder matches one layout.
     */
    var isGridView: Boolean = false
    /**
     * Holds the last text passed to search.
     */
    var mSearchText: String? = null

    init {
        this.context = context
        this.handler = listner
        // The caller's list object is kept as is, not copied, so search, addItem and
        // resetFileOrginalList change the caller's list too.
        this.galleryModelList = galaryList
        // These are separate copies, so clearing galleryModelList in search does not empty the
        // source it refills from.
        galleryModelOriginalList = ArrayList(galaryList)
        orignalList = ArrayList(galaryList)
        this.isGridView = isGridView == 1
    }

    /**
     * There is a single view type, so viewType is ignored and isGridView alone picks the row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        if (isGridView) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.filelist_grid_item, parent, false)
        } else
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.filelist_swipe_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds galleryModelList[position]. The list branch and the grid branch fill different views,
     * then the download, progress and selection views shared by both layouts are set. Listeners
     * capture model and position at bind time and are set again on each bind, so a recycled holder
     * always acts on its current item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: GalleryModel = galleryModelList[position]
        // Both stay null unless the matching file-type branch assigns them.
        var holderMessagePreview: String? = null
        var fileholderImagePath: String? = null
        // 1 = image, 2 = video, 3 = audio, anything else gets a generic attachment icon
        val fileType: Int = FileFormatHelper.getInstance().getFileIconPath(model.attachment)
        if (!isGridView) {
            // A user-edited name wins. Otherwise the name is derived from the attachment path.
            if (!model.editFileName.isNullOrBlank())
                holder.tvFileName.text = model.editFileName!!
            else {
                // Takes the last "/" segment of the attachment, e.g. "a/b/My File(1).pdf" gives
                // "My File(1).pdf".
                val parseFileName: String =
                    model.attachment!!.split("/").toTypedArray()[model.attachment!!.split("/")
                        .toTypedArray().size - 1]
                // Replaces every character other than letters, digits, space and "." with "_",
                // then cuts the text at its last ".". "My File(1).pdf" becomes "My File_1_.pdf"
                // and then "My File_1_". Any "/" was already replaced, so the split keeps the
                // whole string, and a name with no "." is kept in full.
                holder.tvFileName.text = parseFileName.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    .replace("\"".toRegex(), "").split("/").toTypedArray()[(parseFileName.replace(
                    "[^A-Za-z0-9 .]".toRegex(),
                    "_"
                ).replace(
                    "\"".toRegex(),
                    ""
                ).split("/")
                    .toTypedArray()).size - 1].substring(
                    0,
                    parseFileName.replace("[^A-Za-z0-9 .]".toRegex(), "_").replace(
                        "\"".toRegex(),
                        ""
                    ).split("/").toTypedArray()[(parseFileName.replace(
                        "[^A-Za-z0-9 .]".toRegex(),
                        "_"
                    )
                        .replace("\"".toRegex(), "").split("/")
                        .toTypedArray()).size - 1].let { if (it.lastIndexOf(".") >= 0) it.lastIndexOf(".") else it.length }
                )

            }
            // The value from TimeHelper is shown followed by a trailing space.
            holder.tvSentDateTime.text =
                TimeHelper.getInstance().getFileDateTime(model.created_at) + " "
            // Theme.getColor's result is passed to ContextCompat.getColor as a color resource id
            // for the current theme.
            holder.tvFileType.setTextColor(
                ContextCompat.getColor(
                    context,
                    Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)
                )
            )

            holder.tvSentDateTime.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.textColorLight
                )
            )
            // The sender is compared as a string with the activity's static WORKSPACEUSERID to
            // choose the sent or received icon.
            if (model.sender_id.toString() == FileDectAllUsersFilesActivity.WORKSPACEUSERID)
                holder.ivSentReceive.setImageResource(R.drawable.filedeck_ic_sent_file)
            else
                holder.ivSentReceive.setImageResource(R.drawable.ic_filedeck_received_file)
            // A missing extension shows as empty text.
            holder.tvFileType.text = model.fileExtension ?: ""
            holder.tvFileType.setTextColor(
                ContextCompat.getColor(
                    context,
                    Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)
                )
            )

            val attachmentType: Int = fileType
            when (attachmentType) {
                2 -> {
                    holder.ivVideoButton.visibility = View.VISIBLE
                    // A downloaded video has a local attachment, which is parsed as a Uri for a
                    // thumbnail and also loaded by Glide as a bitmap.
                    if (model.is_downloaded() == 1) {
                        try {
                            val bitmap: Bitmap = FileFormatHelper.getInstance()
                                .getTheBitmapTHumbnail(
                                    context,
                                    Uri.parse(model.attachment!!),
                                    true
                                )

                            holder.ivAttachmentPreview.setImageBitmap(bitmap)
                            Glide.with(context).asBitmap().load(model.attachment!!)
                                .placeholder(R.drawable.ic_attachment_img_white)
                                .into(holder.ivAttachmentPreview)
                        } catch (e: Exception) {
                            // A failed thumbnail is logged and the row falls back to the video
                            // icon.
                            Helper.printExceptions(e)
                            Glide.with(context).clear(holder.ivAttachmentPreview)
                            holder.ivAttachmentPreview.setImageResource(R.drawable.ic_attachment_video_white)
                        }
                    } else {

                        // When the video is not downloaded, attachments that are null, empty or
                        // the literal text "null" are skipped, and fileholderImagePath stays null.
                        if (model.attachment != null && !model.attachment!!.isEmpty()) {
                            if (model.attachment!! != "null") {
                                fileholderImagePath =
                                    Helper.getAttachmentPath(context, model.attachment!!)
                                // Swaps the extension for ".jpg", e.g. ".../clip.mp4" becomes
                                // ".../clip.jpg". The path must contain a "."; with none,
                                // lastIndexOf returns -1 and substring throws.
                                fileholderImagePath = fileholderImagePath!!.substring(
                                    0,
                                    fileholderImagePath.lastIndexOf(".")
                                ) + ".jpg"
                            }
                        }

                        // The preview is decoded at 50 by 50 pixels, and the video icon is shown
                        // when the .jpg cannot be loaded.
                        Glide.with(context).load(fileholderImagePath).override(50, 50)
                            .error(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_attachment_video_white
                                )
                            )
                            .into(holder.ivAttachmentPreview)
                    }
                    holder.ivAttachmentPreview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                }
                // Audio always shows the fixed mp3 icon and loads no preview.
                3 -> {
                    holder.ivVideoButton.visibility = View.GONE
                    holder.ivAttachmentPreview.setImageResource(R.drawable.ic_mp3)
                }
                1 -> {
                    // A downloaded image loads from attachment directly; otherwise
                    // Helper.getAttachmentPath maps the attachment to the path it loads from.
                    holderMessagePreview = model.attachment!!
                    if (model.is_downloaded() == 0)
                        holderMessagePreview =
                            Helper.getAttachmentPath(context, holderMessagePreview)

                    holder.ivVideoButton.visibility = View.GONE
                    // GIFs are loaded with asGif so they animate. Other images are center-cropped
                    // to fill the view.
                    if (FileFormatHelper.getInstance().isGif(model.attachment)) {
                        Glide.with(context)
                            .asGif()
                            .load(holderMessagePreview).into(holder.ivAttachmentPreview)
                    } else {
                        Glide.with(context)
                            .load(holderMessagePreview)
                            .centerCrop()
                            .into(holder.ivAttachmentPreview)
                    }
                }
                else -> {
                    // Any other type shows the icon that Helper.getAttachmentIcon returns for the
                    // type code.
                    val attchmentImage: Int = Helper.getAttachmentIcon(fileType)

                    holder.ivVideoButton.visibility = View.GONE
                    holder.ivAttachmentPreview.setImageResource(attchmentImage)

                }
            }

            // The tag and comment markers show only when that text is non-blank.
            if (model.getTags() != null && !model.getTags().isNullOrBlank()) {
                holder.ivTag.visibility = View.VISIBLE
            } else {
                holder.ivTag.visibility = View.GONE
            }
            if (model.getComment() != null && !model.getComment().isNullOrBlank()) {
                holder.ivComment.visibility = View.VISIBLE
            } else {
                holder.ivComment.visibility = View.GONE
            }
            // Helper.convertData formats getMessage_memory for display.
            holder.tvFileSize.text = Helper.convertData(model.getMessage_memory())
            holder.tvFileSize.setTextColor(
                ContextCompat.getColor(
                    context,
                    Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)
                )
            )
            // The swipe download action is hidden once the file is downloaded.
            if (model.is_downloaded() == 1)
                holder.rlDownLoad.visibility = View.GONE
            else
                holder.rlDownLoad.visibility = View.VISIBLE

            // The swipe actions post what 2, 3, 4 and 5 with the model. Only share also closes the
            // swipe layout.
            holder.rlInfo.setOnClickListener {
                handler.obtainMessage(2, model).sendToTarget()
            }
            holder.rlDelete.setOnClickListener {
                handler.obtainMessage(
                    3,
                    model
                ).sendToTarget()
            }
            holder.rlDownLoad.setOnClickListener {
                handler.obtainMessage(
                    4,
                    model
                ).sendToTarget()
            }


            holder.rlShare.setOnClickListener {
                handler.obtainMessage(5, model).sendToTarget()
                holder.sample_swipe.close()
            }
            // Registers this row with the swipe adapter's item manager at this position. It uses
            // the swipe layout id that getSwipeLayoutResourceId returns.
            mItemManger.bindView(holder.itemView, position)
            holder.ivListMore.setOnClickListener {
                if (!selectionMode) {
                    handler.obtainMessage(1, model)
                        .sendToTarget()
                }
            }
            // In selection mode a tap toggles this row. Otherwise it posts 8 with the model.
            holder.top_views.setOnClickListener {
                if (selectionMode) {
                    setSelection(position)
                } else {
                    handler.obtainMessage(
                        8,
                        model
                    ).sendToTarget()
                }
            }
            // Long press does nothing while isplanExpired is set. Otherwise it toggles the row,
            // and it also posts 6 only when selection mode was not already on.
            holder.top_views.setOnLongClickListener {
                if (!FileDectAllUsersFilesActivity.isplanExpired) {
                    if (handler != null && !selectionMode) {
                        setSelection(position)
                        handler.obtainMessage(
                            6,
                            model
                        )
                            .sendToTarget()
                    } else {
                        setSelection(position)
                    }
                }
                // Returning true consumes the long press.
                true
            }
        } else {
            // Same rules as the list row's long press, but it returns false, so the long press is
            // not reported as consumed.
            holder.rlGridView.setOnLongClickListener {
                if (!FileDectAllUsersFilesActivity.isplanExpired
                ) {
                    if (handler != null && !selectionMode) {
                        setSelection(position)
                        handler.obtainMessage(
                            6,
                            model
                        )
                            .sendToTarget()
                    } else {
                        setSelection(position)
                    }
                }
                false
            }
            holder.ivGridImagePreview.setOnClickListener {
                if (selectionMode) {
                    setSelection(position)
                } else {
                    handler.obtainMessage(
                        8,
                        model
                    ).sendToTarget()
                }
            }

            val attachmentType: Int = fileType
            when (attachmentType) {
                2 -> {
                    holder.ivGridVideoButton.visibility = View.VISIBLE
                    if (model.is_downloaded() == 1) {
                        // Unlike the list branch, the thumbnail call here is not inside a try
                        // block.
                        val bitmap: Bitmap = FileFormatHelper.getInstance()
                            .getTheBitmapTHumbnail(context, Uri.parse(model.attachment!!), true)
                        // Both branches set the same thumbnail and load; only the placeholder
                        // differs. Below Lollipop the vector icon is built with
                        // VectorDrawableCompat, because vector resources are not inflated natively
                        // there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.ivGridImagePreview.setImageBitmap(bitmap)
                            Glide.with(context).asBitmap().load(model.attachment!!)
                                .placeholder(R.drawable.ic_attachment_img_white)
                                .into(holder.ivGridImagePreview)
                        } else {
                            val errorImageView: Drawable? = VectorDrawableCompat.create(
                                context.resources,
                                R.drawable.ic_attachment_video_white,
                                null
                            )
                            holder.ivGridImagePreview.setImageBitmap(bitmap)
                            Glide.with(context).asBitmap().load(model.attachment!!)
                                .placeholder(errorImageView)
                                .into(holder.ivGridImagePreview)
                        }
                    } else {

                        if (model.attachment != null && !model.attachment!!.isEmpty()) {
                            if (model.attachment!! != "null") {

                                fileholderImagePath =
                                    Helper.getAttachmentPath(context, model.attachment!!)
                                fileholderImagePath = fileholderImagePath!!.substring(
                                    0,
                                    fileholderImagePath.lastIndexOf(".")
                                ) + ".jpg"
                            }
                        }

                        Glide.with(context).load(fileholderImagePath).override(50, 50)
                            .error(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_attachment_video_white
                                )
                            )
                            .into(holder.ivGridImagePreview)

                    }
                    holder.ivGridImagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                }
                3 -> {
                    holder.ivGridVideoButton.visibility = View.GONE
                    holder.ivGridImagePreview.setImageResource(R.drawable.ic_mp3)
                    // CENTER shows the icon at its own size instead of scaling it to the tile.
                    holder.ivGridImagePreview.setScaleType(ImageView.ScaleType.CENTER)
                }
                1 -> {
                    holderMessagePreview = model.attachment!!
                    if (model.is_downloaded() == 0)
                        holderMessagePreview =
                            Helper.getAttachmentPath(context, holderMessagePreview)

                    holder.ivGridVideoButton.visibility = View.GONE
                    if (FileFormatHelper.getInstance().isGif(model.attachment!!)) {
                        Glide.with(context)
                            .asGif()
                            .load(holderMessagePreview).into(holder.ivGridImagePreview)
                    } else {
                        Glide.with(context)
                            .load(holderMessagePreview)
                            .centerCrop()
                            .into(holder.ivGridImagePreview)
                    }
                }
                else -> {
                    val attchmentImage: Int = Helper.getAttachmentIcon(fileType)

                    holder.ivGridVideoButton.visibility = View.GONE
                    holder.ivGridImagePreview.setImageResource(attchmentImage)
                    holder.ivGridImagePreview.setScaleType(ImageView.ScaleType.CENTER)
                }
            }

            if (isGridView) {
                val layoutParams = holder.ivGridImagePreview.layoutParams
                holder.ivGridImagePreview.layoutParams = layoutParams
            }

            // Only tvFileNameGrid is shown. In the grid it takes the attachment's file name as is, without the list
            // view's clean-up.
            val parseFileName: String = model.attachment!!.split("/").toTypedArray()[model.attachment!!.split("/")
                .toTypedArray().size - 1].replace("[^A-Za-z0-9 .]", "_")
                .replace("\"", "")
            val parsefileName: String = parseFileName.split("/").toTypedArray()[parseFileName.split("/")
                .toTypedArray().size - 1]
            holder.tvFileNameGrid.text = parsefileName
            // The grid's more button posts 1 with the model, and only outside selection mode.
            holder.ivGridMore.setOnClickListener {
                if (!selectionMode) {
                    handler.obtainMessage(1, model)
                        .sendToTarget()
                }
            }
        }

        // Both download controls post 4 with the model, and they exist in both layouts.
        holder.download_attachment.visibility =
            if (model.is_downloaded() == 1) View.GONE else View.VISIBLE
        holder.download_attachment.setOnClickListener {
            handler.obtainMessage(
                4,
                model
            ).sendToTarget()
        }
        holder.ivDownloadButton.setOnClickListener {
            handler.obtainMessage(
                4,
                model
            ).sendToTarget()
        }

        // The progress widgets are reset on every bind, so a recycled holder does not keep another
        // item's progress.
        if (model.is_downloaded() == 1) {
            holder.download_attachment.visibility = View.GONE
            holder.tv_uploadProgress.visibility = View.GONE
            if (holder.progressBar != null) holder.progressBar.visibility = View.GONE
        } else {
            // A non-null progress hides the download button and shows the text as given. For
            // example, "45%" is trimmed and stripped of "%", and 45 is set on the bar. Blank text
            // gives 0. Text that is not a whole number, such as "45.5%", makes parseInt throw.
            if (model.progress != null) {
                holder.download_attachment.visibility = View.GONE

                holder.tv_uploadProgress.visibility = View.VISIBLE
                holder.tv_uploadProgress.text = model.progress!!
                val progress = if ((model.progress == null || model.progress!!.trim()
                        .isEmpty())
                ) 0 else Integer.parseInt(
                    model.progress!!.trim().replace("%", "")
                );
                if (holder.progressBar != null) holder.progressBar.visibility = View.VISIBLE

                holder.progressBar.progress = progress;
            } else {
                holder.download_attachment.visibility = View.VISIBLE
                holder.tv_uploadProgress.visibility = View.GONE
                if (model.progress == null || model.progress!!.trim().isEmpty() || model.progress!!.trim() == "null") {
                    if (holder.progressBar != null) holder.progressBar.visibility = View.GONE
                    if (holder.progressBar != null) holder.progressBar.visibility = View.GONE
                }
                holder.cbSelect.visibility =
                    if (model.is_selected() == 1)
                        View.VISIBLE
                    else
                        View.GONE
            }
        }
        // Runs for every row in both branches, so the selected marker always follows is_selected.
        holder.cbSelect.visibility =
            if (model.is_selected() == 1) View.VISIBLE else View.GONE;
    }

    /**
     * Counts the shown list, which may be filtered by search.
     */
    override fun getItemCount(): Int {
        return galleryModelList.size
    }

    /**
     * Only list rows have a swipe layout. The grid returns 0.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return if (!isGridView) R.id.sample_swipe else 0
    }

    /**
     * Filters galleryModelOriginalList into the shown list by a case-insensitive substring of
     * attachment or editFileName. An empty search restores every item. Locale.ROOT keeps the case
     * mapping the same on every device locale.
     */
    fun search(search: String) {
        try {
            // The shown list is emptied and notified before refilling, so the view never reads
            // positions from a half-rebuilt list.
            if (galleryModelList != null && galleryModelList.size > 0) {
                galleryModelList.clear()
                notifyDataSetChanged()
            }
            mSearchText = search
            if (search.length > 0) {
                // For example, with "Report.pdf" and "photo.JPG", searching "jpg" lowercases both
                // sides, and only "photo.jpg" contains it.
                for (el: GalleryModel in galleryModelOriginalList) {
                    // attachment (which holds the file name) must be non-null here. A null one throws, the exception is only
                    // logged, and the list stays partly filled.
                    val result = el.attachment!!
                        .lowercase(Locale.ROOT)
                        .contains(
                            search.lowercase(Locale.ROOT)
                        )
                    if (result || el.editFileName
                            ?.lowercase(Locale.ROOT)
                            ?.contains(
                                search.lowercase(Locale.ROOT)
                            ) == true
                    ) {
                        galleryModelList.add(el)
                    }
                }
            } else {
                galleryModelList.addAll(galleryModelOriginalList)
            }
            // Posts 1185 when text was searched and nothing matched. Every other outcome posts
            // 1186. With an empty search and no result, the source is added again, and it is also
            // empty in that case.
            if (galleryModelList.size == 0) {
                if (search.length > 0) {
                    handler.obtainMessage(1185).sendToTarget()
                } else {
                    handler.obtainMessage(1186).sendToTarget()
                    galleryModelList.addAll(galleryModelOriginalList)
                }
            } else {
                handler.obtainMessage(1186).sendToTarget()
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The shown list becomes the passed list object itself, and the source gets a copy of its
     * items. Nothing is notified here, so the view changes only when a notify call follows.
     */
    fun setTheList(galleryList: ArrayList<GalleryModel>) {
        if (galleryModelOriginalList.size > 0) {
            galleryModelOriginalList.clear()
        }
        galleryModelList = galleryList
        galleryModelOriginalList.addAll(galleryList)
    }

    /**
     * Only sets the flag. Items' selected flags are not cleared, and the view is not refreshed.
     */
    fun setSelection(mode: Boolean) {
        selectionMode = mode
    }

    /**
     * Toggles the item's selected flag, then recounts all items. For example, if item 0 is
     * selected and item 2 is long-pressed, the count is 2 and setTheCount(2) runs. Toggling off
     * the last selected item gives 0, which ends selection mode and posts 7. With an empty list no
     * flag changes, and the mode drops back to false at once.
     */
    private fun setSelection(position: Int) {
        if (galleryModelList != null && galleryModelList.size > 0)
            galleryModelList[position].set_selected(
                if (galleryModelList[position].is_selected() == 1) 0 else 1
            )
        selectionMode = true

        var count = 0
        if (galleryModelList != null && galleryModelList.size > 0) {
            for (i in 0 until galleryModelList.size)
                if (galleryModelList[i].is_selected() == 1)
                    ++count
        }
        if (count == 0) {
            selectionMode = false
            if (handler != null)
                handler.obtainMessage(7).sendToTarget()
        }
        // The count is reported only when the adapter was built with FileDectAllUsersFilesActivity
        // as its context.
        if (context is FileDectAllUsersFilesActivity) {
            (context as FileDectAllUsersFilesActivity).setTheCount(count)
        }
        // A full refresh is needed because the mode change affects how every row responds to taps.
        notifyDataSetChanged()
    }

    /**
     * -1 (RecyclerView's no-position value) and an empty list return null. Any other out-of-range
     * position throws.
     */
    fun getItem(position: Int): GalleryModel? {
        return if (galleryModelList != null && galleryModelList.size > 0 && position != -1) {
            galleryModelList[position]
        } else null
    }

    /**
     * Inserts at the front of the shown list only, so a later search or empty search does not
     * include the item. Nothing is notified, and a null argument throws at !!.
     */
    fun addItem(galleryModel: GalleryModel?) {
        if (galleryModelList != null) {
            galleryModelList.add(0, galleryModel!!)
        }
    }

    /**
     * Clears both the shown list and the search source without notifying the view.
     */
    fun resetFileOrginalList() {
        if (galleryModelOriginalList != null && galleryModelOriginalList.size > 0) {
            galleryModelOriginalList.clear()
        }
        if (galleryModelList != null && galleryModelList.size > 0) {
            galleryModelList.clear()
        }
    }

    /**
     * An inner class, so it reads the adapter's isGridView. Only the current layout's views are
     * looked up. The other layout's lateinit fields stay unset and throw if read.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        lateinit var ivSentReceive: ImageView
        lateinit var ivAttachmentPreview: ImageView
        lateinit var ivTag: ImageView
        lateinit var ivComment: ImageView
        lateinit var tvFileName: TextView
        lateinit var tvFileSize: TextView
        var tv_uploadProgress: TextView
        var download_attachment: RelativeLayout
        var cbSelect: ImageView
        lateinit var tvFileType: TextView
        lateinit var tvSentDateTime: TextView
        lateinit var ivVideoButton: ImageView
        lateinit var ivListMore: ImageView
        lateinit var sample_swipe: SwipeLayout
        lateinit var rlInfo: RelativeLayout
        lateinit var rlDelete: RelativeLayout
        lateinit var rlDownLoad: RelativeLayout
        lateinit var ivDownloadView: ImageView
        lateinit var rlShare: RelativeLayout
        lateinit var top_view: RelativeLayout
        lateinit var bottom_wrapper: LinearLayout
        lateinit var top_views: LinearLayout
        var progressBar: ProgressBar
        var ivDownloadButton: ImageView
        lateinit var ivGridImagePreview: ImageView
        lateinit var ivGridMore: ImageView
        lateinit var tvFileNameGrid: TextView
        lateinit var ivGridVideoButton: ImageView
        lateinit var rlGridView: RelativeLayout

        init {
            if (isGridView) {
                ivGridImagePreview = itemView.findViewById(R.id.ivGridImagePreview)
                ivGridMore = itemView.findViewById(R.id.ivGridMore)
                tvFileNameGrid = itemView.findViewById(R.id.tvFileNameGrid)
                ivGridVideoButton = itemView.findViewById(R.id.ivGridVideoButton)
                rlGridView = itemView.findViewById(R.id.rlGridView)
            } else {
                sample_swipe = itemView.findViewById(R.id.sample_swipe)
                rlDelete = itemView.findViewById(R.id.rlDelete)
                rlDownLoad = itemView.findViewById(R.id.rlDownLoad)
                rlInfo = itemView.findViewById(R.id.rlInfo)
                rlShare = itemView.findViewById(R.id.rlShare)
                top_view = itemView.findViewById(R.id.top_view)
                bottom_wrapper = itemView.findViewById(R.id.bottom_wrapper)
                top_views = itemView.findViewById(R.id.top_views)
                ivAttachmentPreview = itemView.findViewById(R.id.ivAttachmentPreview)
                ivTag = itemView.findViewById(R.id.ivTag)
                ivComment = itemView.findViewById(R.id.ivComment)
                ivSentReceive = itemView.findViewById(R.id.ivSentReceive)
                tvFileName = itemView.findViewById(R.id.tvFileName)
                tvFileSize = itemView.findViewById(R.id.tvFileSize)
                tvFileType = itemView.findViewById(R.id.tvFileType)
                tvSentDateTime = itemView.findViewById(R.id.tvSentDateTime)
                ivVideoButton = itemView.findViewById(R.id.ivVideoButton)
                ivListMore = itemView.findViewById(R.id.ivListMore)
            }

            // These views are looked up in both layouts, so both row layouts must contain these
            // ids.
            download_attachment = itemView.findViewById(R.id.download_attachment)
            cbSelect = itemView.findViewById(R.id.cbSelect)
            tv_uploadProgress = itemView.findViewById(R.id.tv_uploadProgress)
            progressBar = itemView.findViewById(R.id.progressBar)
            ivDownloadButton = itemView.findViewById(R.id.ivDownloadButton)
        }
    }
}
