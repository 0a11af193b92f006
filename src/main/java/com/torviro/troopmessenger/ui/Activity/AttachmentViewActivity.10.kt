/*
 * Builds a swipeable page for each chat attachment and sets it up by the item's download state and
 * file type. An item not yet on the device gets a download button; after its checks pass, it
 * either runs a FileDownload task itself on Android 10 or passes the item's ID to DownloadService.
 * A downloaded image is decoded from its local path and given a long-press action menu. A
 * downloaded video shows a thumbnail and plays inline in a VideoView, and opens through
 * Navigation.openFiles if playback fails. A progress message sent to the adapter's handler makes
 * the pager rebuild its pages, so each page re-reads download_status from the shared model list.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import java.io.Serializable
import java.util.ArrayList
import org.json.JSONObject

/**
 * Activity that hosts the attachment pager; the adapter reads galleryModels, WORKSPACEID, the
 * ACTION_ labels and set_video_playing through this outer instance.
 */
class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    // Pages through the attachments and wires up download, video playback and text recognition.
    inner class ImagePagerAdapter : PagerAdapter() {
        /**
         * The list reference is captured once, when the adapter is built. getCount and
         * instantiateItem read it, but the download and error handlers index galleryModels
         * directly, so both must refer to the same items in the same order.
         */
        private val list: ArrayList<GalleryModel> = galleryModels
        /**
         * A no-argument Handler is bound to the looper of the thread that creates the adapter, and
         * messages are handled there. Both progress codes do the same thing, and any other what
         * value is ignored.
         */
        var adapterHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    Utils._ONPROGRESS -> {
                        // This call, together with getItemPosition returning POSITION_NONE, makes
                        // the pager discard and re-inflate its current pages, so a finished
                        // download switches its page from the button to the media view.
                        notifyDataSetChanged()
                    }
                    Utils._ONPROGRESSUPDATE -> {
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * instantiateItem returns the root view as the page key, so a plain equality test matches
         * a page to its key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val galleryModel = list[position]
            // Inflating with a null parent drops the layout params of the XML root; the view is
            // attached to the container only at the end of this method.
            var root =
                layoutInflater.inflate(com.torviro.troopmessenger.R.layout.layout_image_pager, null)
            var imageView: ZoomImageView = root.findViewById(com.torviro.troopmessenger.R.id.image_preview)
            var videoView: VideoView = root.findViewById(com.torviro.troopmessenger.R.id.videoView)
            var videoButton: ImageView =
                root.findViewById(com.torviro.troopmessenger.R.id.media_thumb)
            var gifAttachment: ImageView =
                root.findViewById(com.torviro.troopmessenger.R.id.gif_attachment)
            var textRecognitionButton: ImageView = root.findViewById(R.id.textRecognitionButton)
            var downloadButton = root.findViewById<ImageView>(R.id.download_undownloaded_media)

            var downloadProgressLayout = root.findViewById<RelativeLayout>(R.id.downloadContainer)
            var downloadProgress = root.findViewById<ProgressBar>(R.id.progress_bar)
            // Logs the position at error level each time a page is built, including every rebuild
            // caused by a progress message.
            Log.e("current", position.toString())
            // This attachment path is used both for the file-type tests and as the URI for inline
            // playback.
            val finalImagePaths = galleryModel.attachment
            // A download_status of 0 is treated as not yet downloaded and only the download button
            // is shown. Any other value is treated as meaning the attachment field is a readable
            // local file.
            if (galleryModel.download_status == 0) {
                downloadProgressLayout.visibility = View.GONE
                downloadButton.visibility = View.VISIBLE
                downloadButton.setOnClickListener {
                    // Three guards run in order: checkTheDownloadOption, the storage permission
                    // check, and a progress bar that is already visible. The last one is taken as
                    // a download in progress, so repeated taps do nothing.
                    if (checkTheDownloadOption()) {
                        if (!Utils.checkStoragePermissions(this@AttachmentViewActivity)) {
                            return@setOnClickListener
                        }
                        if (downloadProgress.visibility == View.VISIBLE) {
                            return@setOnClickListener
                        }

                        // Only API 29 exactly takes the direct FileDownload path; every other
                        // release, newer ones included, goes through DownloadService.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            // The task gets the message id, the workspace, the current text of the
                            // action_lable view in the activity layout and the attachment name.
                            // The fetch URL is the base URL plus the name with nothing added
                            // between them, so a base "B" and a name "a.jpg" give "Ba.jpg".
                            val download = FileDownload(
                                this@AttachmentViewActivity,
                                galleryModels[position].message_id,
                                WORKSPACEID, findViewById<PoppinsMediumTextView>(
                                    R.id.action_lable
                                ).text.toString(), galleryModels[position].attachment!!
                            )
                            // THREAD_POOL_EXECUTOR lets several FileDownload tasks run in parallel
                            // instead of queuing on AsyncTask's default serial executor.
                            download.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                MessengerApplication.ATTACHMENT_DOWNLOAD_URL + galleryModels.get(position).attachment!!
                            )
                        } else {
                            // Only this page's row ID is queued, as a one-element list.
                            var array = ArrayList<Long>()
                            array.add(galleryModels.get(position).ID)

                            // The two routes send the IDs in different forms. A newly started
                            // service gets the ArrayList<Long> as a Serializable "ids" extra. A
                            // running service gets message what=1 with a JSONObject whose "ids" is
                            // the list's string form, for example "[42]" for ID 42.
                            if (!Helper.isMyServiceRunning(DownloadService::class.java, this@AttachmentViewActivity)) {
                                var intent = Intent(this@AttachmentViewActivity, DownloadService::class.java)
                                intent.putExtra("ids", array as Serializable)
                                startService(intent)
                            } else {
                                // If the service is running but no handler is registered in
                                // HandlerHolder, the request is dropped without feedback.
                                if (HandlerHolder.downloadService != null) {
                                    var job = JSONObject()
                                    job.put("ids", array.toString())
                                    HandlerHolder.downloadService.obtainMessage(
                                        1,
                                        job
                                    )
                                        .sendToTarget()
                                }
                            }

                        }
                    }
                }

            } else {
                downloadProgressLayout.visibility = View.GONE
                downloadButton.visibility = View.GONE

                // The when has no else branch, so a path that matches neither pattern keeps the
                // views' layout defaults and gets no listeners here. The image test runs first; a
                // path such as clip_jpg.mp4 matches ".jpg" (the underscore fills the dot) and is
                // shown as an image.
                when {
                    // The regex is searched for anywhere in the path, and each
                    // unescaped dot matches any single character.
                    finalImagePaths.contains((".jpg|.gif|.png|.jpeg|.bmp|.tif").toRegex()) -> {
                        // The whole file is decoded at full resolution on the thread that builds
                        // the page, and again on every rebuild triggered by the handler.
                        var myBitmap: Bitmap = BitmapFactory.decodeFile(galleryModel.attachment)
                        var orientation = Helper.getImageOrientation(galleryModel.attachment)
                        imageView.setImageBitmap(myBitmap)
                        imageView.visibility = View.VISIBLE
                        // When the orientation helper returns 0, a touch listener that returns
                        // false is set, so touches still reach the view's own touch handling.
                        if (orientation == 0)
                            imageView.setOnTouchListener { _, _ -> false }
                        imageView.setOnLongClickListener {
                            // Five slots are allocated; below KitKat slot 4 stays null, and the
                            // dialog receives the array with that null entry.
                            val options = arrayOfNulls<String>(5)
                            options[0] = ACTION_REPLY
                            options[1] = ACTION_DELETE
                            options[2] = ACTION_FORWARD
                            options[3] = ACTION_INFO

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                options[4] = ACTION_SCAN_DOCUMENT
                            }
                            CustomLongPressAlert.show_dialog(
                                this@AttachmentViewActivity,
                                imageView,
                                options,
                                false,
                                galleryModel.download_status,
                                0,
                                galleryModel,
                                0,
                                downloadProgressLayout
                            )
                            // Returning true consumes the long press, so no ordinary click follows
                            // it.
                            return@setOnLongClickListener true
                        }
                    }

                    // The pattern also lists .m4a and .f4a, so files with those extensions take
                    // the video path as well.
                    finalImagePaths.contains(((".mp4|.m4a|.m4v|.f4v|.f4a|.m4b|.m4r|.f4b|.mov")).toRegex()) -> {
                        downloadButton.visibility = View.GONE
                        downloadProgressLayout.visibility = View.GONE

                        // True on every release after API level 5, so the else branch below runs
                        // only on older releases.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
                            imageView.visibility = View.GONE
                            imageView.setOnLongClickListener {
                                val options = arrayOfNulls<String>(2)
                                options[0] = ACTION_DELETE
                                options[1] = ACTION_FORWARD
                                CustomLongPressAlert.show_dialog(
                                    this@AttachmentViewActivity,
                                    imageView,
                                    options,
                                    false,
                                    galleryModel.download_status,
                                    0,
                                    galleryModel,
                                    0,
                                    downloadProgressLayout
                                )
                                return@setOnLongClickListener true
                            }
                            // Text recognition is hidden for video pages; the thumbnail and play
                            // button replace the image view.
                            textRecognitionButton.visibility = View.GONE
                            gifAttachment.visibility = View.VISIBLE
                            videoButton.visibility = View.VISIBLE
                            // MICRO_KIND asks for the smallest thumbnail. The method returns null
                            // when no frame can be extracted, and passing null to setImageBitmap
                            // leaves the view empty.
                            val thumpbmp = ThumbnailUtils.createVideoThumbnail(
                                galleryModel.attachment,
                                MediaStore.Video.Thumbnails.MICRO_KIND
                            )
                            gifAttachment.setImageBitmap(thumpbmp)
                            gifAttachment.scaleType = ImageView.ScaleType.FIT_CENTER
                            gifAttachment.setOnTouchListener { _, _ -> false }
                            // A tap on the thumbnail opens the delete/forward dialog; playback
                            // starts only from the play button.
                            gifAttachment.setOnClickListener {
                                val options = arrayOfNulls<String>(2)
                                options[0] = ACTION_DELETE
                                options[1] = ACTION_FORWARD
                                CustomLongPressAlert.show_dialog(
                                    this@AttachmentViewActivity,
                                    imageView,
                                    options,
                                    false,
                                    galleryModel.download_status,
                                    0,
                                    galleryModel,
                                    0,
                                    downloadProgressLayout
                                )
                            }
                        } else {
                            // On these older releases there is no inline player, so a tap on
                            // either view hands the file, its ID and the workspace to
                            // Navigation.openFiles.
                            imageView.visibility = View.VISIBLE
                            gifAttachment.visibility = View.GONE
                            imageView.setImageResource(com.torviro.troopmessenger.R.drawable.video)

                            imageView.setOnClickListener {
                                Navigation.openFiles(
                                    this@AttachmentViewActivity,
                                    finalImagePaths,
                                    galleryModel.ID,
                                    WORKSPACEID
                                )
                            }
                            imageView.setOnLongClickListener {
                                val options = arrayOfNulls<String>(2)
                                options[0] = ACTION_DELETE
                                options[1] = ACTION_FORWARD
                                CustomLongPressAlert.show_dialog(
                                    this@AttachmentViewActivity,
                                    imageView,
                                    options,
                                    false,
                                    galleryModel.download_status,
                                    0,
                                    galleryModel,
                                    0,
                                    downloadProgressLayout
                                )
                                return@setOnLongClickListener true
                            }

                            gifAttachment.setOnClickListener {
                                Navigation.openFiles(
                                    this@AttachmentViewActivity,
                                    finalImagePaths,
                                    galleryModel.ID,
                                    WORKSPACEID
                                )
                            }

                            gifAttachment.setOnLongClickListener {
                                val options = arrayOfNulls<String>(2)
                                options[0] = ACTION_DELETE
                                options[1] = ACTION_FORWARD
                                CustomLongPressAlert.show_dialog(
                                    this@AttachmentViewActivity,
                                    imageView,
                                    options,
                                    false,
                                    galleryModel.download_status,
                                    0,
                                    galleryModel,
                                    0,
                                    downloadProgressLayout
                                )
                                return@setOnLongClickListener true
                            }


                        }
                    }


                }
            }

            //onText Recognition Button click
            textRecognitionButton.setOnClickListener {
                // The file is decoded again on each tap. The null check skips paths BitmapFactory
                // cannot decode, including pages that are not downloaded yet, since this listener
                // is set on every page.
                var myBitmap: Bitmap? = BitmapFactory.decodeFile(galleryModel.attachment)
                if (myBitmap != null) runTextRecognition(myBitmap)
            }

            //onMedia(video) button  click
            videoButton.setOnClickListener {
                // The listener is set only on the play button, so the id is always media_thumb
                // here.
                when (it.id) {
                    com.torviro.troopmessenger.R.id.media_thumb -> {
                        // Every other view is hidden first so only the VideoView shows while the
                        // video plays.
                        imageView.visibility = View.GONE
                        gifAttachment.visibility = View.GONE
                        downloadButton.visibility = View.GONE
                        videoButton.visibility = View.GONE
                        videoView.visibility = View.VISIBLE
                        try {
                            videoView.setVideoURI(Uri.parse(finalImagePaths))
                            // The playing flag is set before start and cleared on each exit:
                            // completion, playback error and a setup exception.
                            set_video_playing(true)
                            val mediaController = MediaController(this@AttachmentViewActivity)
                            videoView.setMediaController(mediaController)
                            videoView.requestFocus()
                            videoView.start()
                            // When the video ends, the page returns to the thumbnail with its play
                            // button rather than to the view it showed before.
                            videoView.setOnCompletionListener { mediaPlayer ->
                                set_video_playing(false)
                                videoView.visibility = View.GONE
                                imageView.visibility = View.GONE
                                gifAttachment.visibility = View.VISIBLE
                                downloadButton.visibility = View.GONE
                                videoButton.visibility = View.VISIBLE
                            }

                            // error listener
                            videoView.setOnErrorListener { mp, what, extra ->
                                set_video_playing(false)
                                // When inline playback fails, the file opens through
                                // Navigation.openFiles instead. Returning true marks the error as
                                // handled, so VideoView shows no error dialog and the completion
                                // listener is not called.
                                Navigation.openFiles(
                                    this@AttachmentViewActivity,
                                    finalImagePaths,
                                    galleryModels.get(position).ID,
                                    WORKSPACEID
                                )
                                true
                            }

                        } catch (e: Exception) {
                            // Only failures while the player is being set up reach this block;
                            // errors during playback go to the error listener.
                            Helper.printExceptions(e)
                            set_video_playing(false)
                        }
                    }
                }
            }
            imageView.setOnDoubleClickListener { }
            // The page must be added to the container before it is returned as the key, or the
            // pager would hold a key with no visible view.
            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // obj is the root view that instantiateItem returned for this position.
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {
            // Reporting every page as no longer present makes each notifyDataSetChanged rebuild
            // all instantiated pages, even when only one item's status changed.
            return POSITION_NONE
        }


    }
}
