package com.torviro.troopmessenger.ui.Activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helpers.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import java.io.Serializable
import org.json.JSONObject

// This file shows part of the AttachmentViewActivity class: the inner pager adapter that
// builds each attachment page, with its touch, click and download handling.
// Members of the class used here, declared in other parts:
//   val WORKSPACEID: String
//   val galleryModels: ArrayList<GalleryModel>
//   fun set_video_playing(is_video_playing: Boolean)
//   private fun requestAppPermissions(permissions: Array<String>, storagePermission: Int)
//   val detector: GestureDetector
//   fun makeTextViewResizable(tv: TextView, maxLine: Int, expandText: String, viewMore: Boolean)
//   private fun checkTheDownloadOption(): Boolean
//   private fun zoomImageFromThumb(thumbView: View, imagePath: String?)
//   private fun onDownloadClick(activity: AttachmentViewActivity, bar: ProgressBar, i: Int, view: View)
//   private fun onPlayClick(zoomImage: ZoomImageView, loadingView: ImageView, videoButton: ImageView, gifView: ImageView, videoView: VideoView, finalImagePath: String?, activity: AttachmentViewActivity, i: Int, view: View)
//   private fun onInfoClick(galleryModel: GalleryModel, activity: AttachmentViewActivity, view: View)
//   private fun onVideoClick(view: View)
//   private fun onVideoViewTouch(view: View, event: MotionEvent): Boolean
//   private fun onVideoButtonTouch(view: View, event: MotionEvent): Boolean
class AttachmentViewActivity : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {

    inner class ImagePagerAdapter : PagerAdapter() {
        /**
         * This holds the same ArrayList object as galleryModels, not a copy, so positions here
         * match galleryModels[position].
         */
        private var list: ArrayList<GalleryModel> = galleryModels
        private var handler: Handler? = null

        fun setHandler(handler: Handler?) {
            this.handler = handler
        }


        /**
         * instantiateItem returns the page view itself as the key, so identity is the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val views: View = inflater.inflate(R.layout.layout_image_viewer, container, false)
            // This local shadows the adapter's list and holds the item for this page. The listener
            // further down shadows it again with a list of IDs.
            val list = list[position]
            val activity = this@AttachmentViewActivity
            val relativeLayout: RelativeLayout = views.findViewById(R.id.relative_layout)
            val progressView: RelativeLayout = views.findViewById(R.id.rlProgressView)
            val zoomImage: ZoomImageView = views.findViewById(R.id.zoom_image_view)
            val downloadImage: ImageView = views.findViewById(R.id.downloadImage)
            val captionLayout: ConstraintLayout = views.findViewById(R.id.clCaptionText)
            val edittext: TextView = views.findViewById(R.id.tvMessageEditText)
            val downloadView: RelativeLayout = views.findViewById(R.id.rlDownloadView)
            views.findViewById<View>(R.id.background_shadow)
            val loadingView: ImageView = views.findViewById(R.id.loadingview)
            val textCaption: TextView = views.findViewById(R.id.tvCaptionText)
            val progressBar: ProgressBar = views.findViewById(R.id.progressBar1)
            val progressText: TextView = views.findViewById(R.id.tvProgressText1)
            val gifView: ImageView = views.findViewById(R.id.imageView)
            val videoButton: ImageView = views.findViewById(R.id.button1)
            val videoView: VideoView = views.findViewById(R.id.videoview)
            val recognizeText:ImageView = views.findViewById(R.id.ivrecognizeText)

            var finalImagePath : String
            // Downloaded items keep a usable path in attachment. Others are resolved through
            // Helper. Either way a null attachment throws here.
            finalImagePath = if(list.is_downloaded() == 1) {
                list.attachment!!
            }else{
                Helper.getAttachmentPath(activity,activity.galleryModels[position].attachment!!)!!
            }
            // 1 = image, 2 = video
            var type = FileFormatHelper.getInstance().getFileIconPath(list.attachment)
            // An undownloaded video shows a thumbnail that sits next to the attachment path with
            // its extension swapped, e.g. "clip.mp4" becomes "clip.jpg".
            if(list.is_downloaded() != 1 && type == 2 && finalImagePath != null && finalImagePath.isNotEmpty() && finalImagePath != "null"){
                val path = Helper.getAttachmentPath(activity,activity.galleryModels[position].attachment!!)!!
                val index = path.lastIndexOf(".")
                finalImagePath = "${path.substring(0,index)}.jpg"
            }
            // Text recognition is offered only for images that are already downloaded.
            if(list.is_downloaded() == 1 && type == 1){
                recognizeText.visibility = View.VISIBLE
            } else
                recognizeText.visibility = View.GONE


            if (list.is_edited() == 1)
                edittext.visibility = View.VISIBLE
            else
                edittext.visibility = View.GONE
            if (list.is_edited() == 1)
                edittext.text = "${TimeHelper.getInstance().getMessagesDateTime(list.edited_at)} "
            // A caption counts as absent when it is null, blank, or the literal text "null".
            if (list.caption != null && list.caption!!.trim().isNotEmpty() && list.caption!!.trim() != "null") {
                textCaption.visibility = View.VISIBLE

                textCaption.text = Helper.replaceSpecialChar(list.caption!!)!!
                try {
                    if (textCaption.visibility == View.VISIBLE) {
                        // Captions over 200 characters collapse to three lines with "View More".
                        // If that fails, the error is logged and the full caption stays.
                        if (list.caption!!.length > 200)
                            makeTextViewResizable(textCaption, 3, "View More", true)
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }

            } else {
                textCaption.visibility = View.GONE
            }
            // Edited items always show the caption area. Otherwise it follows the same caption
            // check as above.
            if (list.is_edited() != 1){
                if (list.caption != null && list.caption!!.trim().isNotEmpty() && list.caption!!.trim() != "null") {
                    captionLayout.visibility = View.VISIBLE
                } else {
                    captionLayout.visibility = View.GONE
                }
            } else {
                captionLayout.visibility = View.VISIBLE
            }
            // Returning false leaves the touch unconsumed, so the gesture detector sees every
            // event and the zoom view's own touch handling still runs after it.
            zoomImage.setOnTouchListener { view, motionEvent ->
                detector.onTouchEvent(motionEvent)
                false
            }
            videoView.setOnClickListener(View.OnClickListener { view -> onVideoClick(view) })

            videoView.setOnTouchListener(View.OnTouchListener { view, motionEvent -> onVideoViewTouch(view, motionEvent) })

            videoButton.setOnTouchListener(View.OnTouchListener { view, motionEvent -> onVideoButtonTouch(view, motionEvent) })

            downloadImage.setOnClickListener(View.OnClickListener {
                if (checkTheDownloadOption()) {
                    if (Utils.checkStoragePermissions(activity)) {
                        // Only API 29 downloads directly through FileDownload on the thread pool.
                        // The URL is the base download URL followed by the attachment name. Every
                        // other version hands the item ID to DownloadService.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            FileDownload(activity, activity.galleryModels[position].message_id, WORKSPACEID, findViewById<PoppinsMediumTextView>(R.id.action_lable)!!.text.toString(), activity.galleryModels[position].attachment!!)
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + activity.galleryModels[position].attachment!!)
                        } else {
                            // A visible progress bar means this item is already downloading, so
                            // the tap is ignored rather than queuing it twice.
                            if (View.VISIBLE != progressBar.visibility) {

                                val list: ArrayList<Long> = ArrayList()
                                list.add(activity.galleryModels[position].ID)

                                // When the service isn't running, the IDs go in the start intent.
                                // Otherwise they are posted to its handler as message 1, with the
                                // list as a string, e.g. "[42]". If that handler is null, nothing
                                // is sent.
                                if (!Helper.isMyServiceRunning(DownloadService::class.java, activity)) {
                                    val msgIntent = Intent(activity, DownloadService::class.java)
                                    msgIntent.putExtra("ids", list as Serializable)
                                    activity.startService(msgIntent)
                                } else {
                                    if (HandlerHolder.downloadService != null) {
                                        val data = JSONObject()
                                        data.put("ids", list.toString())
                                        HandlerHolder.downloadService.obtainMessage(1, data).sendToTarget()
                                    }
                                }
                            }
                        }
                    } else {
                        // Request code 123 identifies this storage request when the permission
                        // result comes back.
                        requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123)
                    }

                }
            })
            if (activity.galleryModels[position].progress != null) {
                try {
                    var progress = 0
                    if (activity.galleryModels[position].progress != null && activity.galleryModels[position].progress!!.trim().isNotEmpty()) {
                        // Progress is stored as text such as " 45 %", which becomes 45.
                        // Non-numeric text throws, and the catch skips the visibility changes
                        // below.
                        progress = activity.galleryModels[position].progress!!.trim().replace("%", "").replace(" ", "").toInt()
                    }
                    progressText.text = activity.galleryModels[position].progress
                    progressBar.progress = progress

                    progressView.visibility = View.VISIBLE
                    progressText.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE

                    downloadView.visibility = View.GONE
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                progressView.visibility = View.GONE
                progressText.visibility = View.GONE
                progressBar.visibility = View.GONE
                // With no progress recorded, the download view appears only for items not yet
                // downloaded.
                downloadView.visibility = if (activity.galleryModels[position].is_downloaded() == 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            downloadView.setOnClickListener { view: View? -> onDownloadClick(activity, progressBar, position, view!!) }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) videoButton.setImageResource(R.drawable.ic_video) else videoButton.setImageResource(R.drawable.ic_video)

            // For a downloaded video the thumbnail is hidden. For an undownloaded one, Glide shows
            // the .jpg thumbnail, falling back to a video icon. Both show the play button, which
            // passes finalImagePath to onPlayClick.
            when(type) {
                2->{
                    if (list.is_downloaded() == 1) {
                        zoomImage.visibility = View.GONE
                    } else {
                        zoomImage.visibility = View.VISIBLE
                        Glide.with(activity)
                                .load(finalImagePath)
                                .error(ContextCompat.getDrawable(activity, R.drawable.ic_attachment_video_white))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(zoomImage)
                    }
                    loadingView.visibility = View.GONE
                    videoButton.visibility = View.VISIBLE
                    gifView.visibility = View.GONE
                    videoView.visibility = View.GONE
                    try {
                        videoButton.setOnClickListener { view: View? -> onPlayClick(zoomImage, loadingView, videoButton, gifView, videoView, finalImagePath, activity, position, view!!) }
                    } catch (e: java.lang.Exception) {
                        set_video_playing(false)
                        Helper.printExceptions(e)
                    }
                }
                else->{
                    set_video_playing(false)
                }
            }




            // This check comes after the type switch and overrides the visibility it set, so a
            // path ending as a GIF always goes to gifView, whatever its type.
            if (FileFormatHelper.getInstance().isGif(finalImagePath)) {
                set_video_playing(false)
                zoomImage.visibility = View.GONE
                loadingView.visibility = View.GONE
                gifView.visibility = View.VISIBLE
                Glide.with(activity)
                        .asGif()
                        .load(finalImagePath)
                        .into(gifView)
            } else {
                try {
                    val localLocation = IntArray(2)
                    zoomImage.getLocationOnScreen(localLocation)
                    // Images with is_downloaded 0 load through Glide with a camera placeholder.
                    // Any other value is read straight from the path with setImageURI.
                    when(type){
                        1 ->{
                            zoomImage.visibility = View.VISIBLE
                            gifView.visibility = View.GONE
                            set_video_playing(false)
                            try {
                                if (list.is_downloaded() == 0) {
                                    Glide.with(activity)
                                            .load(finalImagePath)
                                            .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_camera))
                                            .into(zoomImage)
                                } else {
                                    zoomImage.setImageURI(Uri.parse(finalImagePath))
                                }

                            } catch (e: OutOfMemoryError) {
                                // On OutOfMemoryError the image is shown through the activity's
                                // expanded_image view instead. A second failure only shows a
                                // toast.
                                try {
                                    val expandedImageView: ImageView = findViewById(R.id.expanded_image)
                                    expandedImageView.visibility = View.VISIBLE
                                    zoomImage.visibility = if (list.is_downloaded() == 1) View.GONE else View.VISIBLE

                                    zoomImageFromThumb(zoomImage, finalImagePath)
                                } catch (error: OutOfMemoryError) {
                                    Utils.showToast(activity, activity.getString(R.string.OutOfMemory))
                                }
                            }

                        }
                        else->{
                            set_video_playing(false)
                            zoomImage.visibility = View.VISIBLE
                            loadingView.visibility = View.GONE
                            gifView.visibility = View.GONE
                            Glide.with(activity)
                                    .load(finalImagePath)
                                    .placeholder(ContextCompat.getDrawable(views.context, R.drawable.ic_attachment_img_white))
                                    .error(R.drawable.ic_attachment_img_white)
                                    .into(zoomImage)
                        }
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            recognizeText.setOnClickListener { view ->
                onInfoClick(list,activity,view)
            }

            // ViewPager expects the page to be attached before the key is returned.
            container.addView(views)
            return views
        }


    }
}
