/*
 * Drives a RecyclerView of deck files and folders, shown either as swipeable list rows with action
 * buttons or as grid tiles, with a preview chosen by the file type FileFormatHelper reports. Every
 * tap, long press and button press becomes a Handler message whose obj is the row's FileModel, so
 * the handler owner does the actual opening, deleting or downloading. Multi-selection is kept in
 * each model's is_selected flag, and the selected count is pushed to a hosting MyDeckFolderFiles.
 * search filters the working list against a snapshot taken when the list was supplied. isGridView
 * must be set before view holders are created, since holders and binding both branch on it.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.MyDeckFolderFiles
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class MyDeckFolderFilesAdapter : RecyclerView.Adapter<MyDeckFolderFilesAdapter.ViewHolder> {

    /**
     * True while the user is picking items; taps then toggle selection instead of sending open
     * messages. Toggling an item on turns it on, and it turns off when the selected count falls to
     * zero.
     */
    var selectionMode = false
    var mSearchText: String? = null
    /**
     * Read both when a holder is created and when it is bound. Holders only look up the views of
     * their own layout, so a holder made in one mode and bound in the other would reach lateinit
     * fields that were never set, which throws.
     */
    var isGridView: Boolean = false
    var context: Context
    /**
     * Working list that the RecyclerView shows. It is the same object the caller passed in, so
     * search and resetFileOrginalList change the caller's list.
     */
    var fileModelList: ArrayList<FileModel>
    /**
     * Snapshot copy of the working list, made by the constructor and setTheList. search rebuilds
     * the working list from it, and because both lists hold the same FileModel objects,
     * is_selected changes are seen through both.
     */
    var fileModelListOriginal: ArrayList<FileModel>
    /**
     * Receives every user action as a message: what is an action code and obj is the FileModel,
     * when there is one.
     */
    var handler: Handler

    var otherModel: MutableList<FileModel> = mutableListOf()


    /**
     * Keeps the given list as the working list and copies its current entries into the snapshot
     * used by search.
     */
    constructor(context: Context, filelist: ArrayList<FileModel>, listener: Handler) : super() {
        this.context = context
        this.fileModelList = filelist
        this.handler = listener
        this.fileModelListOriginal = ArrayList()
        fileModelListOriginal.addAll(fileModelList)
    }


    /**
     * Holds the views of one item. Which views exist depends on whether the grid layout or the
     * swipe-list layout was inflated, so the mode-specific fields are lateinit.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var sample_swipe: SwipeLayout
        lateinit var tvFileType: TextView
        lateinit var rlDelete: RelativeLayout
        lateinit var rlDownLoad: RelativeLayout
        lateinit var rlInfo: RelativeLayout
        lateinit var rlShare: RelativeLayout
        lateinit var tvFileName: TextView
        lateinit var ivSentReceive: ImageView
        lateinit var tvSentDateTime: TextView
        lateinit var tvFileSize: TextView
        lateinit var ivTag: ImageView
        lateinit var ivAttachmentPreview: ImageView
        lateinit var ivVideoButton: ImageView
        lateinit var top_view: RelativeLayout
        lateinit var ivGridImagePreview: ImageView
        lateinit var ivGridMore: ImageView
        lateinit var tvFileNameGrid: TextView
        lateinit var ivGridVideoButton: ImageView
        lateinit var ivListMore: ImageView
        lateinit var bottom_wrapper: LinearLayout
        lateinit var rlGridView: RelativeLayout
        lateinit var ivComment: ImageView
        lateinit var top_views: LinearLayout
        lateinit var ivDownloadView: ImageView
        var download_attachment: RelativeLayout
        var cbSelect: ImageView
        var tv_uploadProgress: TextView
        var progressBar: ProgressBar
        var ivDownloadButton: ImageView

        /**
         * Runs when the holder is built, so it uses the adapter's isGridView at that moment, the
         * same value onCreateViewHolder used to pick the layout.
         */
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
                // Hidden in every list row; nothing later in this adapter makes it visible again.
                ivSentReceive.visibility = View.GONE
                tvFileName = itemView.findViewById(R.id.tvFileName)
                tvSentDateTime = itemView.findViewById(R.id.tvSentDateTime)
                ivVideoButton = itemView.findViewById(R.id.ivVideoButton)
                tvFileSize = itemView.findViewById(R.id.tvFileSize)
                tvFileType = itemView.findViewById(R.id.tvFileType)
                ivListMore = itemView.findViewById(R.id.ivListMore)
            }

            // Looked up in both modes and used for every item, so both item layouts are expected
            // to contain these ids.
            download_attachment = itemView.findViewById(R.id.download_attachment)
            cbSelect = itemView.findViewById(R.id.cbSelect)
            tv_uploadProgress = itemView.findViewById(R.id.tv_uploadProgress)
            progressBar = itemView.findViewById(R.id.progressBar)
            ivDownloadButton = itemView.findViewById(R.id.ivDownloadButton)
        }
    }

    /**
     * The layout follows isGridView, and the ViewHolder init uses the same flag to find matching
     * views. The view is inflated without a parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //File list_layout
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return if (isGridView) {
            val myView = inflater.inflate(R.layout.filelist_grid_item, null)
            ViewHolder(myView)
        } else {
            val myView = inflater.inflate(R.layout.filelist_swipe_item, null)
            ViewHolder(myView)
        }
    }

    /**
     * Runs for each row as it appears. It corrects the model's download flag, fills the list or
     * grid views, and then sets the listeners again for this bind. The listeners capture this
     * fileModel and this position, so they act on the item as it was at bind time.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fileModel = fileModelList.get(position)
        var path = fileModel.file_path

        //file_status
        if (fileModel.is_downloaded == 1 && path != null && path.trim().isNotEmpty() && path.trim() != "null") {
            val file = File(path)
            if (file.length() > 0) {
                if (fileModel.isFolder == 1) {
                    fileModel.is_downloaded = 1
                } else {
                    fileModel.is_downloaded = 1
                }
            } else {
                // Folders keep their flag whatever the file length.
                if (fileModel.isFolder == 1) {
                } else {
                    fileModel.is_downloaded = 0
                }
            }
        }

        //onBidingView
        if (!isGridView) {

            val fileName: String? = fileModel.file_name
            // This empty branch runs when a name exists; the else branch only handles items with
            // neither a file_name nor a folder_name.
            if (fileName != null && fileName.trim().isNotEmpty() || fileModel.folder_name != null && fileModel.folder_name!!.trim().isNotEmpty()) {
            } else {
                if (fileModel.file_path != null) {
                    val pathToCheck: String = fileModel.file_path!!
                    // Derives a display name from the last path segment. For example "/x/My
                    // Report(v2).pdf" gives "My Report(v2).pdf", then "My Report_v2_.pdf" after
                    // every character other than a letter, a digit, a space or a dot becomes "_",
                    // then "My Report_v2_" once the extension is removed.
                    val pathParts = pathToCheck.split("/")
                    var fileNamea = pathParts[pathParts.size - 1]
                    fileNamea = fileNamea.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    fileNamea = fileNamea.replace("\"".toRegex(), "")
                    val fArray =
                        fileNamea.split("/").toTypedArray()
                    var theFinalFileName = fArray[fArray.size - 1]
                    // Only cuts at the last dot, so "a.b.txt" becomes "a.b". A name without a dot
                    // is kept whole.
                    if (theFinalFileName.trim {it <= ' ' }.isNotEmpty() && theFinalFileName.isNotEmpty() && theFinalFileName.contains(
                            "."
                        )
                    ) {
                        theFinalFileName = theFinalFileName.substring(
                            0,
                            theFinalFileName.lastIndexOf(".")
                        )
                    }

                    holder.tvFileName.setText(theFinalFileName)
                }
            }
            var fileName1 = fileModel.file_name
            var folderName = fileModel.folder_name
            // When a name exists, folders show folder_name and all other items show file_name,
            // replacing any text set by the fallback above.
            if (fileName1 != null && fileName1.trim()
                    .isNotEmpty() || folderName != null && folderName.trim().isNotEmpty()) {
                holder.tvFileName.setText(if (fileModel.isFolder == 1) fileModel.folder_name else fileModel.file_name!!)
            }
            // A missing created_at is replaced by the current time in "yyyy-MM-dd HH:mm:ss", so
            // TimeHelper always gets a string in that format.
            val createdAt = if (fileModel.created_at != null) fileModel.created_at else SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            ).format(System.currentTimeMillis())
            holder.tvSentDateTime.text = TimeHelper.getInstance()
                .getFileDateTime(createdAt) + " "

            // Folders get a fixed padded icon on a background drawable; no preview is loaded.
            if (fileModel.isFolder == 1) {
                holder.tvFileType.text = context.getString(R.string.folders)
                holder.ivVideoButton.visibility = View.GONE
                holder.ivAttachmentPreview.setPadding(16, 16, 16, 16)
                holder.ivAttachmentPreview.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.mydeck_folder_bg
                )
                holder.ivAttachmentPreview.setImageResource(R.drawable.ic_mydeckfolder)
            } else {
                // Clears the padding and background a folder may have left on this recycled view.
                holder.ivAttachmentPreview.setPadding(0, 0, 0, 0)
                holder.ivAttachmentPreview.background = null

                if (fileModel.fileExtension != null) {
                    holder.tvFileType.text = fileModel.fileExtension
                }

                // The extension is lowercased before the lookup. The when branches use the codes
                // 1, 2 and 3 as image, video and audio; any other code is turned into an icon by
                // Helper.getAttachmentIcon.
                val fileType = FileFormatHelper.getInstance()
                    .getFileType(fileModel.fileExtension?.lowercase(Locale.getDefault()))
                when (fileType) {
                    // image
                    1 -> {
                        // A downloaded image loads from its own file_path. Otherwise
                        // Helper.getTheMyDeckFilePath works out a path from file_id and file_path.
                        var imagePath = fileModel.file_path!!
                        if (fileModel.is_downloaded != 1) {
                            imagePath = Helper.getTheMyDeckFilePath(
                                context,
                                fileModel.file_id,
                                fileModel.file_path!!
                            )!!
                        }
                        holder.ivVideoButton.visibility = View.GONE

                        // The GIF test looks at the original file_path, not the resolved
                        // imagePath. GIFs are loaded with asGif so they animate.
                        if (FileFormatHelper.getInstance().isGif(fileModel.file_path!!)) {
                            Glide.with(context).asGif().load(imagePath)
                                .into(holder.ivAttachmentPreview)
                        } else {
                            Glide.with(context).load(imagePath).into(holder.ivAttachmentPreview)
                        }
                    }

                    // video
                    2 -> {
                        holder.ivVideoButton.visibility = View.VISIBLE

                        // For a video that is not downloaded, the preview is a .jpg thumbnail next
                        // to the resolved path, decoded at 50 by 50.
                        if (fileModel.is_downloaded != 1) {
                            var thumbNailPath: String? = null
                            if (path != null && path.isNotEmpty() && path != "null") {
                                path = Helper.getTheMyDeckFilePath(
                                    context,
                                    fileModel.file_id,
                                    path
                                )!!
                                // The extension is swapped for .jpg, so "/d/clip.mp4" gives
                                // "/d/clip.jpg".
                                thumbNailPath = path.substring(0, path.lastIndexOf("."))
                                thumbNailPath = "$thumbNailPath.jpg"
                            }
                            // If the path was blank or "null", thumbNailPath stays null, and Glide
                            // falls back to the error drawable, the white video icon.
                            Glide.with(context).load(thumbNailPath)
                                .override(50, 50)
                                .error(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.ic_attachment_video_white
                                    )
                                )
                                .into(holder.ivAttachmentPreview)

                        } else {
                            // First draws a thumbnail made by FileFormatHelper from the local
                            // file, then asks Glide to load file_path into the same view, with a
                            // placeholder image meanwhile. Any exception is only logged, so the
                            // row keeps whatever image was shown.
                            try {
                                val bitmapTHumbnail: Bitmap =
                                    FileFormatHelper.getInstance().getTheBitmapTHumbnail(
                                        context, Uri.fromFile(path?.let { File(it) }), true
                                    )
                                holder.ivAttachmentPreview.setImageBitmap(bitmapTHumbnail)
                                Glide.with(context)
                                    .asBitmap()
                                    .load(fileModel.file_path!!)
                                    .placeholder(R.drawable.ic_attachment_img_white)
                                    .into(holder.ivAttachmentPreview)
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }
                        // Set for every video, whichever way the preview was loaded.
                        holder.ivAttachmentPreview.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    // audio
                    3 -> {
                        holder.ivVideoButton.visibility = View.GONE
                        holder.ivAttachmentPreview.setImageResource(R.drawable.ic_mp3)
                    }

                    else -> {
                        // Any type other than image, video or audio gets a fixed icon chosen from
                        // the type code.
                        val preview = Helper.getAttachmentIcon(fileType)
                        holder.ivVideoButton.visibility = View.GONE
                        holder.ivAttachmentPreview.setImageResource(preview)
                    }
                }

            }
            // The tag icon appears only when tags holds a character above a space; null, empty or
            // all-whitespace tags hide it.
            var tags: String? = fileModel.tags
            if (tags != null) {
                if (tags.trim {it <= ' ' }.isNotEmpty()) {
                    holder.ivTag.visibility = View.VISIBLE
                } else {
                    holder.ivTag.visibility = View.GONE
                }
            } else {
                holder.ivTag.visibility = View.GONE
            }
            // The comment icon appears for any positive comment count.
            if (fileModel.number_of_comments > 0) {
                holder.ivComment.visibility = View.VISIBLE
            } else {
                holder.ivComment.visibility = View.GONE
            }

            holder.tvFileSize.text = Helper.convertData(fileModel.file_size)

            holder.tvFileType.setTextColor(
                ContextCompat.getColor(
                    context,
                    Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)
                )
            )
            holder.tvFileSize.setTextColor(
                ContextCompat.getColor(
                    context,
                    Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)
                )
            )
            holder.tvSentDateTime.setTextColor(ContextCompat.getColor(context, R.color.textColorLight))

            // The swipe download action is offered only for items not yet downloaded.
            holder.rlDownLoad.visibility = if (fileModel.is_downloaded == 1) View.GONE else View.VISIBLE

            // Each swipe action sends a different what code with the model; info sends 2, delete
            // 3, download 4 and share 5. The listeners are set on every bind, replacing those from
            // the view's previous item.
            holder.rlInfo.setOnClickListener { v: View? ->
                handler.obtainMessage(2, fileModel)
                    .sendToTarget()
            }
            holder.rlDelete.setOnClickListener { v: View? ->
                handler.obtainMessage(
                    3,
                    fileModel
                ).sendToTarget()
            }
            holder.rlDownLoad.setOnClickListener { v: View? ->
                handler.obtainMessage(
                    4,
                    fileModel
                ).sendToTarget()
            }
            holder.rlShare.setOnClickListener { v: View? ->
                handler.obtainMessage(
                    5,
                    fileModel
                ).sendToTarget()
                // Share is the only action that also closes the swipe row.
                holder.sample_swipe.close()
            }
            // Outside selection mode the more button sends what 1. In selection mode it does
            // nothing.
            holder.ivListMore.setOnClickListener { v: View? ->
                if (!selectionMode) {
                    handler.obtainMessage(
                        1,
                        fileModel
                    ).sendToTarget()
                }
            }
            // A GestureDetector handles all touches on the row body. Because onTouch returns true,
            // the detector alone decides what a tap or a long press does.
            holder.top_views.setOnTouchListener(object : View.OnTouchListener {
                private val gestureDetector = GestureDetector(
                    context,
                    object : GestureDetector.SimpleOnGestureListener() {

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            return super.onDoubleTap(e)
                        }

                        // Fires only after the double-tap timeout passes with no second tap, so a
                        // double tap on a list row neither opens nor selects. It toggles selection
                        // in selection mode, and otherwise sends 9 for a folder or 8 for a file.
                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            if (selectionMode) {
                                setSelection(position);
                            } else {
                                if (fileModel.isFolder == 1) {
                                    handler.obtainMessage(9, fileModel).sendToTarget()
                                } else {
                                    handler.obtainMessage(
                                        8,
                                        fileModel
                                    ).sendToTarget()
                                }
                            }
                            return super.onSingleTapConfirmed(e)
                        }

                        // Nothing happens while MyDeckFolderFiles.isplanExpired is set. Outside
                        // selection mode, a long press selects this item, which also turns
                        // selection mode on, and sends what 6. Inside selection mode it only
                        // toggles the item.
                        override fun onLongPress(e: MotionEvent) {
                            if (!MyDeckFolderFiles.isplanExpired) {
                                if (handler != null && !selectionMode) {
                                    if (fileModel != null) {
                                        setSelection(position);
                                        handler.obtainMessage(
                                            6,
                                            fileModel
                                        ).sendToTarget()
                                    }
                                } else {
                                    setSelection(position);
                                }
                            }

                            super.onLongPress(e)
                        }
                    })

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    gestureDetector.onTouchEvent(event)
                    return true
                }
            })

            holder.top_views.setOnClickListener { v: View? -> }

            holder.top_views.setOnLongClickListener { v: View? ->
                if (!MyDeckFolderFiles.isplanExpired) {
                    if (handler != null && !selectionMode) {
                        setSelection(position);
                        handler.obtainMessage(
                            6,
                            fileModel
                        ).sendToTarget()
                    } else {
                        setSelection(position);
                    }
                }
                false
            }
        } else {
            //grid_view
            holder.rlGridView.setOnLongClickListener { v: View? ->
                if (!MyDeckFolderFiles.isplanExpired) {
                    if (handler != null && !selectionMode) {
                        setSelection(position);
                        handler.obtainMessage(
                            6,
                            fileModel
                        ).sendToTarget()
                    } else {
                        setSelection(position);
                    }
                }
                false
            }

            // The grid tile preview uses its own detector. Here a double tap and a confirmed
            // single tap do the same thing, and since a double tap never confirms a single tap,
            // each gesture acts once.
            holder.ivGridImagePreview.setOnTouchListener(object : View.OnTouchListener {
                private val gestureDetector = GestureDetector(
                    context,
                    object : GestureDetector.SimpleOnGestureListener() {

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            if(selectionMode)
                            {
                                setSelection(position);
                            } else {
                                if (fileModel.isFolder == 1) {
                                    handler.obtainMessage(9, fileModel).sendToTarget()
                                } else {
                                    handler.obtainMessage(
                                        8,
                                        fileModel
                                    ).sendToTarget()
                                }
                            }
                            return super.onDoubleTap(e)
                        }

                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            if(selectionMode)
                            {
                                setSelection(position);
                            } else {
                                if (fileModel.isFolder == 1) {
                                    handler.obtainMessage(9, fileModel).sendToTarget()
                                } else {
                                    handler.obtainMessage(
                                        8,
                                        fileModel
                                    ).sendToTarget()
                                }
                            }
                            return super.onSingleTapConfirmed(e)
                        }

                        override fun onLongPress(e: MotionEvent) {
                            if (!MyDeckFolderFiles.isplanExpired) {
                                if (handler != null && !selectionMode) {
                                    if (fileModel != null) {
                                        setSelection(position);
                                        handler.obtainMessage(
                                            6,
                                            fileModel
                                        ).sendToTarget()
                                    }
                                } else {
                                    setSelection(position);
                                }
                            }

                            super.onLongPress(e)
                        }
                    })

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    gestureDetector.onTouchEvent(event)
                    return true
                }
            })

            // The grid tile is styled the same way as the list row: a padded folder icon, or an
            // image chosen by file type.
            if (fileModel.isFolder == 1) {
                holder.ivGridVideoButton.visibility = View.GONE
                holder.ivGridImagePreview.setPadding(16, 16, 16, 16)
                holder.ivGridImagePreview.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.mydeck_folder_bg
                )
                holder.ivGridImagePreview.setImageResource(R.drawable.ic_mydeckfolder)
            } else {
                holder.ivGridImagePreview.setPadding(0, 0, 0, 0)
                holder.ivGridImagePreview.background = null

                // Unlike the list branch, this call does not allow a null extension; fileExtension
                // is asserted non-null.
                val fileType = FileFormatHelper.getInstance()
                    .getFileType(fileModel.fileExtension!!.lowercase(Locale.getDefault()))
                when (fileType) {
                    // image
                    1 -> {
                        var gridimagePath = fileModel.file_path!!
                        if (fileModel.is_downloaded != 1) {
                            gridimagePath = Helper.getTheMyDeckFilePath(
                                context,
                                fileModel.file_id,
                                fileModel.file_path!!
                            )!!
                        }
                        holder.ivGridVideoButton.visibility = View.GONE

                        if (FileFormatHelper.getInstance().isGif(fileModel.file_path!!)) {
                            Glide.with(context).asGif().load(gridimagePath)
                                .into(holder.ivGridImagePreview)
                        } else {
                            Glide.with(context).load(gridimagePath)
                                .into(holder.ivGridImagePreview)
                        }
                    }

                    // video
                    2 -> {
                        holder.ivGridVideoButton.visibility = View.VISIBLE

                        if (fileModel.is_downloaded != 1) {
                            var thumbNailPath: String? = null
                            if (path != null && path.isNotEmpty() && path != "null") {
                                path = Helper.getTheMyDeckFilePath(
                                    context,
                                    fileModel.file_id,
                                    path
                                )!!
                                thumbNailPath = path.substring(0, path.lastIndexOf("."))
                                thumbNailPath = "$thumbNailPath.jpg"
                            }
                            Glide.with(context).load(thumbNailPath)
                                .override(50, 50)
                                .error(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.ic_attachment_video_white
                                    )
                                )
                                .into(holder.ivGridImagePreview)

                        } else {
                            // The grid builds the thumbnail Uri with Uri.parse on file_path, where
                            // the list uses Uri.fromFile on a File. Glide then replaces the
                            // bitmap, as it does in the list.
                            val bitmapTHumbnail: Bitmap =
                                FileFormatHelper.getInstance().getTheBitmapTHumbnail(
                                    context, Uri.parse(fileModel.file_path!!), true
                                )
                            holder.ivGridImagePreview.setImageBitmap(bitmapTHumbnail)

                            Glide.with(context)
                                .asBitmap()
                                .load(fileModel.file_path!!)
                                .placeholder(R.drawable.ic_attachment_img_white)
                                .into(holder.ivGridImagePreview)
                        }
                        holder.ivGridImagePreview.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    // audio
                    3 -> {
                        // Grid audio shows the attachment audio icon centered, where list rows use
                        // the mp3 icon.
                        holder.ivGridVideoButton.visibility = View.GONE
                        holder.ivGridImagePreview.setImageResource(R.drawable.ic_attachment_audio)
                        holder.ivGridImagePreview.scaleType = ImageView.ScaleType.CENTER
                    }

                    else -> {
                        val preview = Helper.getAttachmentIcon(fileType)
                        holder.ivGridVideoButton.visibility = View.GONE
                        holder.ivGridImagePreview.setImageResource(preview)
                        holder.ivGridImagePreview.scaleType = ImageView.ScaleType.CENTER
                    }
                }

            }

            // Makes each tile preview as tall as one third of the device width minus its side
            // margins. For example, a width of 1080 and margins of 8 each give 360 - 16 = 344.
            if (isGridView) {
                run {
                    val layoutParams =
                        holder.ivGridImagePreview.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height =
                        (MessengerApplication.deviceWidth / 3 -
                                layoutParams.leftMargin - layoutParams.rightMargin)
                    holder.ivGridImagePreview.layoutParams = layoutParams
                }
            }

            // Grid tiles show folder_name for folders and file_name for everything else.
            val folderNameGrid: String?

            folderNameGrid = if (fileModel.isFolder == 1) fileModel.folder_name else fileModel.file_name!!
            holder.tvFileNameGrid.text = folderNameGrid
            // Outside selection mode the grid's more button sends what 1, like the list's. In
            // selection mode it toggles this item.
            holder.ivGridMore.setOnClickListener { v: View? ->
                if (!selectionMode) {
                    handler.obtainMessage(
                        1,
                        fileModel
                    ).sendToTarget()
                } else {
                    setSelection(position);
                }
            }
        }

        //download_attachment
        holder.download_attachment.visibility = if(fileModel.is_downloaded == 1) View.GONE else View.VISIBLE
        // The download overlay taps like the row body: it toggles selection in selection mode, and
        // otherwise sends 9 for a folder or 8 for a file.
        holder.download_attachment.setOnTouchListener(object : View.OnTouchListener {
            private val gestureDetector = GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        return super.onDoubleTap(e)
                    }

                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        if(selectionMode)
                        {
                            setSelection(position);
                        } else {
                            if (fileModel.isFolder == 1) {
                                handler.obtainMessage(9, fileModel).sendToTarget()
                            } else {
                                handler.obtainMessage(
                                    8,
                                    fileModel
                                ).sendToTarget()
                            }
                        }
                        return super.onSingleTapConfirmed(e)
                    }
                })

            // Returning true consumes every event, so the view's own click listener below does not
            // also run alongside the detector.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                return true
            }
        })
        holder.download_attachment.setOnClickListener { v: View? ->
            if (selectionMode) {
                setSelection(position);
            } else {
                handler.obtainMessage(
                    8,
                    fileModel
                ).sendToTarget()
            }
        }

        // Sends what 4 with the model, the same code as the swipe download action.
        holder.ivDownloadButton.setOnClickListener { v: View? ->
            handler.obtainMessage(
                4,
                fileModel
            ).sendToTarget()
        }

        // This progress block runs after the visibility set just above and overrides it for both
        // files and folders.
        if (fileModel.isFolder != 1) {
            // A progress string that is non-blank and not the text "null" means a transfer is
            // under way. The download overlay is then hidden, and the progress text and bar are
            // shown.
            if (fileModel.progress != null && fileModel.progress!!.trim().isNotEmpty() && fileModel.progress != ("null")) {
                holder.download_attachment.visibility = View.GONE
                holder.tv_uploadProgress.visibility = View.VISIBLE
                holder.tv_uploadProgress.text = fileModel.progress
                var processPercentage = 0
                if (fileModel.progress != null && fileModel.progress!!.trim()
                        .isNotEmpty()) {
                    // Text such as "45%" becomes 45 for the bar. Once the "%" is removed, the
                    // string must parse as an Int, because toInt throws otherwise.
                    val percentage = fileModel.progress!!.trim()
                        .replace("%", "")
                    processPercentage = percentage.toInt()
                }

                holder.progressBar?.let {
                    holder.progressBar.visibility = View.VISIBLE
                }
                holder.progressBar.progress = processPercentage

                holder.cbSelect.visibility =  if (fileModel.is_selected == 1) View.VISIBLE else View.GONE

            } else {
                // Without progress, the overlay is shown only when is_downloaded is exactly 0;
                // every other value hides it.
                if(fileModel.is_downloaded == 0)
                {
                    holder.download_attachment.visibility = View.VISIBLE
                    holder.tv_uploadProgress.visibility = View.GONE
                } else {
                    holder.download_attachment.visibility = View.GONE
                }

                if (fileModel.progress != null && fileModel.progress!!.trim()
                        .isNotEmpty() && fileModel.progress!!.trim() != "null") {
                    holder.cbSelect.visibility = if (fileModel.is_selected == 1) View.VISIBLE else View.GONE
                } else {
                    holder.tv_uploadProgress?.visibility = View.GONE
                    holder.progressBar?.visibility = View.GONE
                }

            }
        } else {
            // For a folder, the overlay is shown and the progress views are hidden only when the
            // folder is not marked downloaded.
            if(fileModel.is_downloaded != 1)
            {
                holder.download_attachment.visibility = View.VISIBLE
                holder.tv_uploadProgress.visibility = View.GONE
                holder.progressBar?.visibility = View.GONE
            }

        }

        // Applied last for every item: the selection mark is shown only when is_selected is 1,
        // whatever the branches above set.
        holder.cbSelect.visibility = if (fileModel.is_selected == 1) View.VISIBLE else View.GONE


    }

    /**
     * Returns null for an empty list or for position -1, the value RecyclerView uses for no
     * position.
     */
    public fun getItem(position: Int) : FileModel? {
        return if(fileModelList != null && fileModelList.size > 0 && position != -1) fileModelList.get(position) else null
    }

    /**
     * Counts the working list, so after a search only the matching items are shown.
     */
    override fun getItemCount(): Int {
        return fileModelList.size
    }

    /**
     * Only sets the mode flag. It neither clears is_selected on any item nor refreshes the views,
     * so a caller leaving selection mode must do both.
     */
    fun setSelection(b: Boolean) {
        selectionMode = b
    }


    /**
     * Called with a position from the gesture and click handlers. It flips the item, recounts the
     * selection, tells the host, and leaves selection mode when nothing remains selected.
     */
    private fun setSelection(adapterPosition: Int) {
        if (fileModelList != null && fileModelList.size > 0) {
            // A value of 1 becomes 0, and any other value becomes 1.
            fileModelList.get(adapterPosition).is_selected = if (fileModelList.get(adapterPosition).is_selected == 1) 0 else 1
        }
        selectionMode = true
        var selectedCount = 0
        // Counts only the working list, so items hidden by a search do not count, even if their
        // is_selected is set.
        if (fileModelList != null && fileModelList.size > 0) {
            var i = 0
            val lenght = fileModelList.size
            while (i < lenght) {
                if (fileModelList.get(i).is_selected == 1) {
                    selectedCount++
                }
                i++
            }
        }

        // The count is pushed to the host only when the adapter's context is a MyDeckFolderFiles.
        if (context is MyDeckFolderFiles) {
            (context as MyDeckFolderFiles).setTheCount(selectedCount)
        }

        // For example, with one item selected, tapping it gives a count of 0. The mode is then
        // switched off and what 7 is sent with no model.
        if (selectedCount == 0) {
            selectionMode = false
            if (handler != null) {
                handler.obtainMessage(7)
                    .sendToTarget()
            }
        }

        // Rebinds every row so that the selection marks and the listeners, which check
        // selectionMode, reflect the new state.
        notifyDataSetChanged()
    }


    /**
     * Filters by file_name, case-insensitively, against fileModelListOriginal. Items without a
     * file_name are matched by folder_name. An empty string restores the full list.
     */
    fun search(search: String) {
        try {
            // Safe to clear because the working list and the snapshot are separate ArrayLists. The
            // refresh tells the RecyclerView that the rows are gone before the list is rebuilt.
            if (fileModelList != null && fileModelList.size > 0) {
                fileModelList.clear()
                notifyDataSetChanged()
            }

            // Keeps the latest query, including an empty one.
            mSearchText = search

            if(search.length > 0) {
                for (fileModel in fileModelListOriginal) {
                    // The fallback to folder_name happens only when file_name is null, not when it
                    // is empty. For example, the query "rep" matches "Report.pdf" and "MY
                    // REPORTS".
                    if ((fileModel.file_name ?: fileModel.folder_name)?.lowercase(Locale.getDefault())?.contains(search.lowercase(Locale.getDefault())) == true)
                        fileModelList.add(fileModel)
                }
            } else {
                fileModelList.addAll(fileModelListOriginal)
            }

            if (fileModelList.size == 0) {
                // A non-empty query with no matches sends what 1185 and shows a toast. The toast
                // call casts context to MyDeckFolderFiles, so any other context throws there, and
                // the exception is logged by the catch below.
                if(search.length > 0)
                {
                    //set icon
                    handler.obtainMessage(1185).sendToTarget()

                    //toast
                    Utils.showToast(context as MyDeckFolderFiles, context.getString(R.string.Results_not_found))
                } else {
                    // Both an empty query and a successful search send what 1186.
                    handler.obtainMessage(1186).sendToTarget()
                    // Reached only when the snapshot itself is empty, so this adds nothing.
                    fileModelList.addAll(fileModelListOriginal)
                }
            } else {
                handler.obtainMessage(1186).sendToTarget()
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            // Any exception is logged. The list is then left as far
            // as it had been rebuilt.
            Helper.printExceptions(e)
        }
    }

    /**
     * Clears the snapshot and the working list, then copies the now-empty working list into the
     * snapshot, so both lists end up empty. The views are not refreshed here.
     */
    fun resetFileOrginalList() {
        if (fileModelListOriginal != null && fileModelListOriginal.size > 0) {
            fileModelListOriginal.clear()
        }
        if (fileModelList != null && fileModelList.size > 0) {
            fileModelList.clear()
        }

        fileModelListOriginal.addAll(fileModelList)
    }


    /**
     * Returns how many items in the working list have is_selected equal to 1, not the items
     * themselves. Any exception is logged, and the count reached so far is returned.
     */
    fun getSelectedList(): Int {
        var selectedCount = 0
        try {
            if (fileModelList != null && fileModelList.size > 0) {
                var i = 0
                val lenght = fileModelList.size
                while (i < lenght) {
                    if (fileModelList.get(i).is_selected == 1) {
                        selectedCount++
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return selectedCount
    }

    /**
     * Adopts the given list as the working list and copies it into a fresh snapshot for search. It
     * does not notify the RecyclerView, so the caller has to request the refresh.
     */
    fun setTheList(fileModellist: ArrayList<FileModel>) {
        this.fileModelList = fileModellist
        this.fileModelListOriginal = ArrayList()
        fileModelListOriginal.addAll(fileModellist)
    }
}
