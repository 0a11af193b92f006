/*
 * Shows one file full-screen, either a chat attachment (galleryModel) or a My Deck file
 * (fileModel, when isMyDeck is true), and picks an image, GIF, video, audio or generic-icon viewer
 * from the file type. onCreateView registers uiHandler in HandlerHolder and starts a background
 * thread that runs conditions, then checkTheCondition, then permissionControlConditions to set the
 * plan state and the per-type share and download flags that the share sheet reads later.
 * onViewCreated then binds the viewer. Audio uses a single MediaPlayer whose progress mRunnable
 * polls through mHandler, and onDestroyView stops the polling, releases the player and unregisters
 * the handler. Sharing goes through a bottom sheet that checks those flags before calling
 * Navigation, and deleting asks for confirmation, removes the local row, then emits over the
 * socket or takes a local-only path.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.FileDeck.FileDectAllUsersFilesActivity
import com.torviro.troopmessenger.FileDeck.FileInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.ChatActivity

import io.socket.client.Ack

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The Boolean isMyDeck decides which model every method reads. When it is true, fileModel must be
 * non-null; when it is false, galleryModel must be non-null. The fields are read with !!, so a
 * missing model throws when the view is bound.
 */
class FileViewFragment(var WORKSPACEID: String, var WORKSPACEUSERID: String, var galleryModel: GalleryModel?, var fileModel: FileModel?, var isMyDeck: Boolean) : Fragment(),
    View.OnClickListener {
    // The system needs this to restore the fragment; no page passes it arguments, so the fields keep these defaults.
    constructor() : this("", "", null, null, false)

    /**
     * Holds the inflated layout. setUserVisibleHint tests it for null to tell whether a view
     * exists yet, and zoomImageFromThumb looks up the zoom container through it.
     */
    var rootView: View? =null
    var newGroupName: EditText? = null
    /**
     * Holds the share bottom sheet so each of its click handlers can dismiss it before acting.
     */
    var dialog: BottomSheetDialog? = null
    /**
     * A new controller is created on each press of the video button and attached to the VideoView.
     */
    var mediaController: MediaController? = null
    var is_video_playing: Boolean = false

    var mediaPlayer: MediaPlayer? = null
    /**
     * Becomes true only in the player's onPrepared callback. It goes back to false on completion
     * and in onDestroyView. The audio button uses it to choose between preparing from the start
     * and pausing or resuming.
     */
    var isPlayerStarted = false
    var fileName: String = ""
    var extention: String = ""
    var fileUserName: String = ""


    /**
     * The view is returned at once. The plan and permission checks run on a plain thread because
     * they read the database, so the flags they set may change after the viewer is already on
     * screen.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fileviewer_layout, container, false)
        // Publishes this fragment's handler so other components can post messages to it.
        // onDestroyView clears it only while it still points at this instance.
        HandlerHolder.fileViewrHandler = uiHandler
        Thread{
            conditions()
        }.start()
        return rootView
    }
    /**
     * Set by conditions, from the app-wide plan type when the workspace matches or from the stored
     * plan row otherwise. It stays 0 if neither source applies.
     */
    var planType=0
    /**
     * Ensures the video error fallback opens the file externally at most once per press of the
     * play button. Each press resets it to false.
     */
    var isClicked = false


    /**
     * All flags start true. checkTheCondition overwrites them on a background thread, copying the
     * app-wide values when this workspace is the current one, or reading the stored permission
     * JSON otherwise. The *_share flags gate the share targets in showOptions.
     */
    var img_attachment_enable=true
    var img_share=true
    var img_download=true


    var audio_attachment_enable=true
    var audio_share=true
    var audio_download=true


    var video_attachment_enable=true
    var video_share=true
    var video_download=true


    var doc_attachment_enable=true
    var doc_share=true
    var doc_download=true
    /**
     * Runs after onCreateView. It reads whichever model isMyDeck selects, works out the title, the
     * path, the downloaded state and the type code, then shows exactly one viewer. In the when
     * below, 1 means image, 2 video and 3 audio; any other code gets a tappable icon.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        if (!isMyDeck) {
            // Display name example: ".../my file(1).pdf" becomes "my file_1_.pdf" after the regex
            // and "my file_1_" after cutting the extension. A name without a '.' is shown whole.
            var fileNameTemp = galleryModel!!.attachment!!.split("/")
            var filename = fileNameTemp[fileNameTemp.size - 1]
            filename = filename.replace(Regex("[^A-Za-z0-9 .]"), "_")
            val inNames = filename.replace("\"", "").split("/")
            var nameWithExtention: String = inNames[inNames.size - 1]
            var name = nameWithExtention.substringBeforeLast(".")
            requireView().findViewById<TextView>(R.id.actionLable).text = name
        } else {
            // My Deck files show the stored file_name as it is, with no cleanup and no extension
            // stripping.
            requireView().findViewById<TextView>(R.id.actionLable).text = this.fileModel!!.file_name
        }
        // All three rows are handled in onClick. Delete and delete-for-server differ only in the
        // flag passed to the confirmation dialog.
        requireView().findViewById<RelativeLayout>(R.id.rlDelete).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlDeleteForServer).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlShare).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivDelete)
            .setImageResource(R.drawable.ic_sharenew_big)
        requireView().findViewById<ImageView>(R.id.ivDelete)
            .setImageResource(R.drawable.ic_deletefile_big)

        // Starts as the stored path or attachment. It is replaced below with
        // Helper.getAttachmentPath's result when the file is not marked downloaded, and every
        // viewer branch then uses the replaced value.
        var file_path: String =
            (if (isMyDeck) this.fileModel!!.file_path else this.galleryModel!!.attachment)!!

        // Any is_downloaded value other than 1, including 0 or an unexpected number, counts as not
        // downloaded.
        val isDownLoaded = if (isMyDeck) {
            if (fileModel!!.is_downloaded == 1) {
                1
            } else {
                0
            }
        } else {
            if (galleryModel!!.is_downloaded == 1) {
                1
            } else {
                0
            }
        }
        // A My Deck file with a known extension is classified by that extension through
        // getFileType. Otherwise the type comes from getFileIconPath on the path, which is the
        // same mapping used for chat attachments.
        val fileType = if (isMyDeck) {
            if (this.fileModel!!.fileExtension != null) {
                FileFormatHelper.getInstance().getFileType(this.fileModel!!.fileExtension!!)
            } else {
                FileFormatHelper.getInstance().getFileIconPath(this.fileModel!!.file_path!!)
            }
        } else {
            FileFormatHelper.getInstance().getFileIconPath(this.galleryModel!!.attachment!!)
        }

        // getAttachmentPath receives the stored path, not the resolved one. The !! makes a null
        // result throw here, before any viewer is set up.
        if (isDownLoaded == 0) {
            file_path = Helper.getAttachmentPath(
                requireActivity(),
                if (isMyDeck) this.fileModel!!.file_path!! else this.galleryModel!!.attachment!!
            )!!
        }

        when (fileType) {
            1 -> {
                //Image
                requireView().findViewById<LinearLayout>(R.id.audioControlsPannel).visibility =
                    View.GONE


                // The GIF test runs on the resolved path. A GIF is loaded with asGif into
                // gif_attachment so it animates, and the zoomable view stays hidden because it
                // only receives still bitmaps.
                if (FileFormatHelper.getInstance().isGif(file_path)) {
                    is_video_playing = false
                    requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                        View.VISIBLE

                    Glide.with(requireActivity())
                        .asGif()
                        .load(file_path)
                        .into(requireView().findViewById<ImageView>(R.id.gif_attachment))
                } else {
                    try {
                        val startBounds = IntArray(2)
                        requireView().findViewById<ZoomImageView>(R.id.imageViewer)
                            .getLocationOnScreen(startBounds)
                        if (fileType == 1) {
                            requireView().findViewById<ZoomImageView>(R.id.imageViewer)
                                .visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                                View.GONE
                            is_video_playing = false
                            try {
                                // Glide decodes a bitmap into the zoomable view and shows the
                                // camera drawable until it loads.
                                Glide.with(requireActivity()).asBitmap()
                                    .load(file_path)
                                    .placeholder(
                                        ContextCompat.getDrawable(
                                            requireActivity(),
                                            R.drawable.ic_camera
                                        )
                                    )
                                    .into(requireView().findViewById<ZoomImageView>(R.id.imageViewer))
                            } catch (e: OutOfMemoryError) {
                                // If the bitmap load runs out of memory, the code falls back to
                                // the expanded_image view driven by zoomImageFromThumb. A second
                                // OutOfMemoryError ends in a toast, leaving neither image view
                                // visible.
                                try {
                                    requireView().findViewById<ImageView>(R.id.expanded_image).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility =
                                        View.GONE
                                    zoomImageFromThumb(
                                        requireView().findViewById(R.id.imageViewer),
                                        file_path
                                    )
                                } catch (e: OutOfMemoryError) {
                                    Utils.showToast(
                                        requireActivity(),
                                        getString(R.string.OutOfMemory)
                                    )
                                }
                            }
                        } else {
                            is_video_playing = false
                            requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                                View.VISIBLE
                            Glide.with(requireActivity())
                                .load(file_path)
                                .placeholder(
                                    ContextCompat.getDrawable(
                                        requireActivity(),
                                        R.drawable.ic_attachment_img_white
                                    )
                                )
                                .error(R.drawable.ic_attachment_img_white)
                                .into(requireView().findViewById<ImageView>(R.id.gif_attachment))
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }

            }
            // The video branch first shows a still frame or placeholder, loaded by Glide into
            // gif_attachment, with a play button on top. The VideoView is only configured when
            // that button is pressed, so nothing streams until the user asks for it.
            2 -> {
                //Video
                requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                    View.GONE
                requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.video_button).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.audioControlsPannel).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.video_button)
                    .setOnClickListener {
                        // Re-arms the error fallback so that every new attempt to play can open
                        // the file externally once if playback fails.
                        isClicked=false
                        requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.video_button).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                            View.GONE
                        requireView().findViewById<VideoView>(R.id.video).visibility = View.VISIBLE
                        try {
                            // Uri.parse takes the resolved path exactly as it is.
                            requireView().findViewById<VideoView>(R.id.video)
                                .setVideoURI(Uri.parse(file_path))
                            is_video_playing = true
                            mediaController = MediaController(activity)
                            requireView().findViewById<VideoView>(R.id.video)
                                .setMediaController(mediaController)
                            requireView().findViewById<VideoView>(R.id.video).requestFocus()
                            requireView().findViewById<VideoView>(R.id.video).start()

                            // When playback completes, the still image and the play button are
                            // shown again so the user can replay. The VideoView stays configured
                            // for the next press.
                            requireView().findViewById<VideoView>(R.id.video)
                                .setOnCompletionListener {
                                    is_video_playing = false
                                    requireView().findViewById<VideoView>(R.id.video).visibility =
                                        View.GONE
                                    requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility =
                                        View.GONE
                                    requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.video_button).visibility =
                                        View.VISIBLE
                                }

                            // Returning true tells VideoView that the error was handled, so its
                            // completion listener is not called as well. The fallback passes the
                            // stored path or attachment, not the resolved file_path, together with
                            // the file or message id.
                            requireView().findViewById<VideoView>(R.id.video)
                                .setOnErrorListener { mp, what, extra ->
                                    is_video_playing = false
                                    requireView().findViewById<ImageView>(R.id.video_button).visibility =
                                        View.VISIBLE
                                    if (!isClicked){
                                        isClicked=true
                                        Navigation.openFiles(
                                            requireActivity(), (if (isMyDeck) this.fileModel!!.file_path else this.galleryModel!!.attachment)!!,
                                            (if (isMyDeck) this.fileModel!!.file_id else this.galleryModel!!.ID).toLong(),
                                            WORKSPACEID
                                        )
                                    }
                                    true
                                }

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                            is_video_playing=false
                        }
                    }
                // These lines run while the view is being bound, before any press, and set up the
                // initial thumbnail state for the video branch.
                is_video_playing = false
                requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                    View.VISIBLE
                try {
                    Glide.with(requireActivity())
                        .load(file_path)
                        .placeholder(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.ic_attachment_img_white
                            )
                        )
                        .error(R.drawable.ic_attachment_img_white)
                        .into(requireView().findViewById<ImageView>(R.id.gif_attachment))
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            // Audio shows only the control panel. The player object is created here if needed, but
            // it is not given a source until the first press.
            3->{
                //Audio
                requireView().findViewById<LinearLayout>(R.id.audioControlsPannel).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.video_button).visibility = View.GONE
                requireView().findViewById<VideoView>(R.id.video).visibility = View.GONE
                requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // The button works as a three-state toggle. If the player has not started,
                // playTheMediaPlayer prepares it and onPrepared starts it. If it is playing, it is
                // paused and polling stops. If it is paused, it is resumed and polling restarts.
                requireView().findViewById<ImageView>(R.id.playAudio).setOnClickListener {
                    if (!isPlayerStarted) {
                        playTheMediaPlayer(file_path)
                    } else {
                        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.pause()
                            // Polling is removed on pause so the seek bar stays where it is.
                            // onPrepared and the resume path start it again.
                            mHandler.removeCallbacks(mRunnable)
                            requireView().findViewById<ImageView>(R.id.playAudio)
                                .setImageResource(R.drawable.ic_stop_recording)
                            return@setOnClickListener
                        }
                        // The resume runs in a posted runnable on the UI thread after the current
                        // click has been handled, then restarts the one-second progress polling.
                        requireView().findViewById<ImageView>(R.id.playAudio).post {
                            mediaPlayer!!.start()
                            requireView().findViewById<ImageView>(R.id.playAudio)
                                .setImageResource(R.drawable.ic_play_recording)
                            updateProgressBar()

                        }

                    }
                }

            }
            else -> {
                // Any other type shows a large icon chosen through Helper.getAttachmentIcon.
                // Tapping it opens the resolved file_path externally, with the file id in My Deck
                // or the message id in chat.
                requireView().findViewById<LinearLayout>(R.id.audioControlsPannel).visibility =
                    View.GONE
                val fileIcon: Int =
                    if (isMyDeck) FileFormatHelper.getInstance()
                        .getFileIconPath(fileModel!!.file_path!!) else FileFormatHelper.getInstance()
                        .getFileIconPath(galleryModel!!.attachment!!)
                val attachmentIcon: Int = Helper.getAttachmentIcon(fileIcon)

                requireView().findViewById<ImageView>(R.id.gif_attachment).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.video_button).visibility = View.GONE
                requireView().findViewById<VideoView>(R.id.video).visibility = View.GONE
                requireView().findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.VISIBLE
                requireView().findViewById<ZoomImageView>(R.id.imageViewer)
                    .setImageResource(attachmentIcon)
                requireView().findViewById<ZoomImageView>(R.id.imageViewer)
                    .setOnClickListener {
                        Navigation.openFiles(
                            requireActivity(),
                            file_path,
                            (if (isMyDeck) fileModel!!.file_id else galleryModel!!.ID).toLong(),
                            WORKSPACEID
                        )
                    }
            }
        }

    }

    /**
     * Polling is stopped before the player is released because mRunnable reads mediaPlayer and
     * requireView. Setting the player to null and isPlayerStarted to false makes a recreated view
     * build and prepare a new player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacks(mRunnable)
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
            isPlayerStarted = false
        }
        // Another viewer instance may already have registered its own handler, so the shared slot
        // is cleared only while it still holds this one.
        if (HandlerHolder.fileViewrHandler == uiHandler) {
            HandlerHolder.fileViewrHandler = null
        }
    }

    /**
     * The first progress tick runs after 100 ms. After that, mRunnable reschedules itself every
     * 1000 ms for as long as the player is playing.
     */
    fun updateProgressBar() {
        if (mHandler == null) {
            mHandler = Handler()
        }
        mHandler.postDelayed(mRunnable, 100)
    }

    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the fragment,
     * so the runnable runs on that thread.
     */
    private var mHandler: Handler = Handler()
    /**
     * Within a pager, becoming visible hides the soft keyboard. Otherwise, whenever a view exists,
     * a playing video or playing audio is paused. Neither is resumed automatically when the page
     * becomes visible again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView != null && isVisibleToUser) {
            Helper.closeKeyBoard(requireActivity(), rootView)
        } else if (view != null) {
            if (requireView().findViewById<VideoView>(R.id.video)!=null && requireView().findViewById<VideoView>(R.id.video).isPlaying) {
                requireView().findViewById<VideoView>(R.id.video).pause()
            }
            if (mediaPlayer != null && mediaPlayer!!.isPlaying){
                mediaPlayer!!.pause()
            }
        }
    }

    /**
     * Each tick turns position and duration into seek bar progress through
     * Helper.getProgressPercentage, measured against the max of 100 set in playTheMediaPlayer.
     * Once the player is no longer playing, the tick removes itself. When mediaPlayer is null, it
     * skips the update but still reschedules.
     */
    var mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mediaPlayer != null) {
                val totalDuration = mediaPlayer!!.duration.toLong()
                val currentDuration = mediaPlayer!!.currentPosition.toLong()

                val progress = Helper.getProgressPercentage(currentDuration, totalDuration)
                requireView().findViewById<SeekBar>(R.id.sbaudioProgress)
                    .setProgress(progress)
                if (!mediaPlayer!!.isPlaying) {
                    mHandler.removeCallbacks(this)
                    return
                }
            }
            if (mHandler != null) {
                mHandler!!.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Holds the zoom animation that is running, if any. It is cancelled before a new one starts so
     * that two sets never animate the same properties, and the listeners reset it to null when a
     * set ends or is cancelled.
     */
    var currentAnimator: Animator? = null
    private var shortAnimationDuration = 0
    /**
     * Zooms from the thumbnail's rectangle to the full relative_layout rectangle by animating X, Y
     * and scale of expanded_image together. Tapping the expanded image plays the same animation in
     * reverse and shows the thumbnail again.
     */
    private fun zoomImageFromThumb(thumbView: View, imagePath: String) {
        currentAnimator?.cancel()
        Glide.with(requireActivity())
            .load(imagePath)
            .into(requireView().findViewById<ImageView>(R.id.expanded_image))
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()
        // getGlobalVisibleRect gives window coordinates. The container's call also returns its own
        // origin in globalOffset.
        thumbView.getGlobalVisibleRect(startBounds)
        rootView!!.findViewById<View>(R.id.relative_layout).getGlobalVisibleRect(
            finalBounds,
            globalOffset
        )
        // Subtracting the container origin expresses both rectangles relative to relative_layout,
        // which is the space the View.X and View.Y values below are set in.
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        val startScale: Float
        // The start rectangle is widened to the final aspect ratio so scaling does not distort the
        // image. Example: final 1080x1920 (ratio 0.5625) and thumb 300x300 (ratio 1.0) take the
        // vertical branch. startScale is 300/1080, about 0.278, startHeight is about 533, and the
        // top and bottom each move out by 116.
        if (finalBounds.width() / finalBounds.height().toFloat() > startBounds.width() / startBounds.height().toFloat()) {
            // Extend start bounds horizontally
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val startWidth: Float = startScale * finalBounds.width()
            val deltaWidth: Float = (startWidth - startBounds.width()).toFloat() / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val startHeight: Float = startScale * finalBounds.height()
            val deltaHeight: Float = (startHeight - startBounds.height()).toFloat() / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }
        // Hide the thumbnail and show the zoomed-in view. Scaling down to the
        // thumbnail size is done by scaling the left and top values in the set below.
        thumbView.alpha = 0f
        requireView().findViewById<ImageView>(R.id.expanded_image).visibility = View.VISIBLE
        // With the pivot at the top-left corner, scaling grows from the same point that X and Y
        // animate, so the scaled image lines up with startBounds.
        requireView().findViewById<ImageView>(R.id.expanded_image).pivotX = 0f
        requireView().findViewById<ImageView>(R.id.expanded_image).pivotY = 0f
        // Construct and run the parallel animation of the four translation and
// scale properties (X, Y, SCALE_X, and SCALE_Y).
        val set = AnimatorSet()
        set
            .play(
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.expanded_image), View.X,
                    startBounds.left.toFloat(), finalBounds.left.toFloat())
            )
            .with(
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.expanded_image), View.Y,
                    startBounds.top.toFloat(), finalBounds.top.toFloat())
            )
            .with(
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.expanded_image), View.SCALE_X,
                    startScale, 1f)
            )

            .with(
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.expanded_image), View.SCALE_Y,
                    startScale, 1f)
            )

        set.duration = shortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        // The listener only resets currentAnimator. The thumbnail stays hidden until the reverse
        // animation runs.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                currentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                currentAnimator = null
            }
        })
        set.start()
        // Stored after start so a tap during the zoom can cancel it. The listener resets it when
        // the set finishes.
        currentAnimator = set

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        val startScaleFinal = startScale
        // Each ObjectAnimator here is given a single target value, so it animates from wherever
        // the property currently is. That lets a zoom-out begin in the middle of a zoom-in.
        requireView().findViewById<ImageView>(R.id.expanded_image)
            .setOnClickListener {
                currentAnimator?.cancel()

                // Animate the four positioning/sizing properties in parallel,
// back to their original values.
                val set = AnimatorSet()
                set.play(
                    ObjectAnimator
                        .ofFloat(
                            requireView().findViewById<ImageView>(R.id.expanded_image),
                            View.X,
                            startBounds.left.toFloat())
                ).with(
                    ObjectAnimator
                        .ofFloat(
                            requireView().findViewById<ImageView>(R.id.expanded_image),
                            View.Y,
                            startBounds.top.toFloat())
                )
                    .with(
                        ObjectAnimator
                            .ofFloat(
                                requireView().findViewById<ImageView>(R.id.expanded_image),
                                View.SCALE_X,
                                startScaleFinal)
                    )
                    .with(
                        ObjectAnimator
                            .ofFloat(
                                requireView().findViewById<ImageView>(R.id.expanded_image),
                                View.SCALE_Y,
                                startScaleFinal)
                    )
                set.duration = shortAnimationDuration.toLong()
                set.interpolator = DecelerateInterpolator()
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Whether the animation ends or is cancelled, the thumbnail becomes opaque
                        // again and the expanded view is hidden, so the screen never keeps both or
                        // neither.
                        thumbView.alpha = 1f
                        requireView().findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        thumbView.alpha = 1f
                        requireView().findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
                        currentAnimator = null
                    }
                })
                set.start()
                currentAnimator = set
            }
    }


    /**
     * Resets the player, points it at the local file and calls prepareAsync. Playback itself
     * starts only in onPrepared. The path is wrapped with Uri.fromFile, so it must be a
     * file-system path.
     */
    private fun playTheMediaPlayer(fileName: String) {
        try {
            val uri: Uri = Uri.fromFile(File(fileName))

            if (mediaPlayer == null) {
                this.mediaPlayer = MediaPlayer()
                this.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (mHandler == null) {
                mHandler = Handler()
            }
            // reset returns the player to the idle state, which setDataSource requires, so a
            // player that has already played can be loaded again.
            this.mediaPlayer!!.reset()
            this.mediaPlayer!!.setDataSource(requireActivity(), uri)
            this.mediaPlayer!!.prepareAsync()

            // The retriever opens the same file once, and finally releases it even if opening
            // fails. Such a failure reaches the outer catch, which means the listeners below are
            // not attached on that call.
            val retriever: MediaMetadataRetriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(activity, uri)
            } finally {
                retriever.release()
            }
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                requireView().findViewById<SeekBar>(R.id.sbaudioProgress).setProgress(0)
                requireView().findViewById<SeekBar>(R.id.sbaudioProgress).setMax(100)
            }
            // Polling started here stops itself at its first tick if the player is still
            // preparing. onPrepared removes it and starts it again.
            updateProgressBar()
            // On completion, isPlayerStarted goes back to false so the next press prepares again
            // from the start. The seek bar and icon are reset, and polling stops itself because
            // the player is no longer playing.
            this.mediaPlayer!!.setOnCompletionListener {
                isPlayerStarted=false
                requireView().findViewById<SeekBar>(R.id.sbaudioProgress).setProgress(0)
                requireView().findViewById<SeekBar>(R.id.sbaudioProgress).setMax(100)
                requireView().findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_play_recording)
            }

            // onPrepared removes any pending tick before scheduling a new one, so only one polling
            // chain runs at a time.
            this.mediaPlayer!!.setOnPreparedListener {
                isPlayerStarted=true
                this.mediaPlayer!!.start()
                mHandler.removeCallbacks(mRunnable)
                updateProgressBar()
                requireView().findViewById<ImageView>(R.id.playAudio)
                    .setImageResource(R.drawable.ic_pause_left_blue)
            }

            // Every call replaces the previous seek bar listener, so only the listener for the
            // current player remains.
            requireView().findViewById<SeekBar>(R.id.sbaudioProgress).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (mediaPlayer != null && fromUser) {
                        // While dragging, each user change seeks to the same share of the real
                        // duration through Helper.progressToTimer, as the end of the touch does.
                        this@FileViewFragment.mediaPlayer!!.seekTo(Helper.progressToTimer(progress, mediaPlayer!!.duration))
                    }
                }

                // Polling is paused while seeking so a tick cannot move the thumb back to the old
                // position. It resumes after seekTo.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mHandler.removeCallbacks(mRunnable)
                    val totalDuration: Int = mediaPlayer!!.duration
                    val currentPosition = Helper.progressToTimer(seekBar.progress, totalDuration)
                    // forward or backward to certain seconds
                    mediaPlayer!!.seekTo(currentPosition)
                    // update timer progress again
                    updateProgressBar()

                }
            })

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }




    /**
     * Runs on the background thread started in onCreateView. It compares the app's current
     * workspace with FileDectAllUsersFilesActivity.WORKSPACEID, not with this fragment's
     * WORKSPACEID. On a match, the expiry comes from ChatActivity.isPlanExpired; otherwise it
     * comes from the stored plan row. Free plans never count as expired. With no stored row,
     * neither value changes.
     */
    private fun conditions() {
        if(MessengerApplication.WORKSPACE_ID != null
            && FileDectAllUsersFilesActivity.WORKSPACEID != null
            && FileDectAllUsersFilesActivity.WORKSPACEID==MessengerApplication.WORKSPACE_ID){
            FileDectAllUsersFilesActivity.isplanExpired = ChatActivity.isPlanExpired()
            planType=MessengerApplication.PLAN_TYPE
        }else{
            // This is a database read, which is why the whole chain runs off the main thread.
            val getOldSession = MessengerApplication.dataBase.planDAO.getThePlanData(FileDectAllUsersFilesActivity.WORKSPACEID)
            if (getOldSession != null) {
                val dateToStr = getOldSession.valid_to
                planType=getOldSession.plan_type
                if (planType== PlanAndPriceConstants.FREE_PLAN){
                    FileDectAllUsersFilesActivity.isplanExpired = false
                }else{
                    // Paid plans are judged by their valid_to value through
                    // Helper.checkThePlanExpired.
                    FileDectAllUsersFilesActivity.isplanExpired = Helper.checkThePlanExpired(dateToStr)
                }
            }
        }
        checkTheCondition()
    }


    /**
     * When this fragment's workspace is the app's current one, the cached app-wide flags are
     * copied directly. Otherwise another thread reads the stored global permission JSON and the
     * user's role for WORKSPACEID. The flags are written off the main thread and read later by the
     * share handlers on it.
     */
    fun checkTheCondition() {
        if (MessengerApplication.WORKSPACE_ID != null
            && MessengerApplication.WORKSPACE_ID==WORKSPACEID){
            this.img_share=MessengerApplication.imageShare
            this.img_download=MessengerApplication.imageDownload

            this.audio_share=MessengerApplication.audioShare
            this.audio_download=MessengerApplication.audioDownload

            this.video_share=MessengerApplication.videoShare
            this.video_download=MessengerApplication.videoDownload


            this.doc_share=MessengerApplication.docShare
            this.doc_download=MessengerApplication.docDownload

            this.img_attachment_enable=MessengerApplication.imgAttachmentEnabled
            this.audio_attachment_enable=MessengerApplication.audioAttachmentEnabled
            this.video_attachment_enable=MessengerApplication.videoAttachmentEnabled
            this.doc_attachment_enable=MessengerApplication.docAttachmentEnabled
        }else{
            Thread{
                val objectPermission=Helper.stringToJsonObject(MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(WORKSPACEID).permission)
                // Orange members use role key 4; otherwise role 4 is looked up under key 5
                var thisUserRole =
                    if (MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)==1) 4 else {
                        val userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                            WORKSPACEUSERID,
                            WORKSPACEID
                        )
                        // Any other role is its own key; for example, role 3 is looked up as "3".
                        if (userRole == 4) 5 else userRole
                    }
                // role_id is the app-wide ROLE_ID. It is only used for role keys above 4, where
                // allow nests one more level by role id.
                permissionControlConditions(objectPermission,thisUserRole.toString(), MessengerApplication.ROLE_ID.toString())
            }.start()
        }
    }

    /**
     * Keys "19", "20", "21" and "22" feed the image, audio, video and document flags in that
     * order. In each section, is_enabled equal to 1 enables the type. Under allow[roleKey], a key
     * above 4 reads allow[roleKey][role_id] when that entry is present and otherwise allows both
     * actions. A key of 4 or below reads share and download from allow[roleKey] directly. A
     * missing allow[roleKey] allows both actions.
     */
    private fun permissionControlConditions(objectPermission: JSONObject?, roleObjectKey:String, role_id:String) {
        // Example: key "5", role_id "12" and
        // {"19":{"is_enabled":1,"allow":{"5":{"12":{"share":0,"download":1}}}}} give
        // img_attachment_enable true, img_share false and img_download true. A missing share or
        // download key reads as 0 through optInt, which means not allowed.
        if (objectPermission!=null && objectPermission.has("19") && objectPermission.optJSONObject("19")!=null){
            img_attachment_enable = objectPermission.optJSONObject("19").optInt("is_enabled")==1
            if (objectPermission.optJSONObject("19").has("allow")
                && objectPermission.optJSONObject("19").optJSONObject("allow")!=null){

                if (objectPermission.optJSONObject("19").optJSONObject("allow").has(roleObjectKey) && objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey)!=null){
                    // roleObjectKey always comes from an Int, so toInt cannot fail here.
                    if (roleObjectKey.toInt()>4
                        && objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)){
                        img_share = objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("share")==1
                        img_download = objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("download")==1
                    }else{
                        if (roleObjectKey.toInt()>4){
                            img_share = true
                            img_download = true
                        }else{
                            img_share = objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share")==1
                            img_download = objectPermission.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download")==1
                        }
                    }
                }else{
                    img_share = true
                    img_download = true
                }
            }
        }else{
            img_share = true
            img_download = true
            img_attachment_enable = true
        }

        if (objectPermission!=null && objectPermission.has("20") && objectPermission.optJSONObject("20")!=null){
            audio_attachment_enable=objectPermission.optJSONObject("20").optInt("is_enabled")==1
            // optJSONObject returns null for a missing key, so this check behaves like the has
            // plus null checks in the other sections.
            if (objectPermission.optJSONObject("20").optJSONObject("allow")!=null){

                if (objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey)!=null){
                    if (roleObjectKey.toInt()>4
                        && objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)){
                        audio_share = objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("share")==1
                        audio_download = objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("download")==1
                    }else{
                        if (roleObjectKey.toInt()>4){
                            audio_share = true
                            audio_download = true
                        }else{
                            audio_share = objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share")==1
                            audio_download = objectPermission.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download")==1
                        }
                    }
                }else{
                    audio_share = true
                    audio_download = true
                }
            }
        }else{
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }

        if (objectPermission!=null && objectPermission.has("21") && objectPermission.optJSONObject("21")!=null){
            video_attachment_enable=objectPermission.optJSONObject("21").optInt("is_enabled")==1
            if (objectPermission.optJSONObject("21").has("allow") && objectPermission.optJSONObject("21").optJSONObject("allow")!=null){

                if (objectPermission.optJSONObject("21").optJSONObject("allow").has(roleObjectKey) && objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey)!=null){
                    if (roleObjectKey.toInt()>4
                        && objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)){
                        video_share = objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("share")==1
                        video_download = objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("download")==1
                    }else{
                        if (roleObjectKey.toInt()>4){
                            video_share = true
                            video_download = true
                        }else{
                            video_share = objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share")==1
                            video_download = objectPermission.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download")==1
                        }
                    }
                }else{
                    video_share = true
                    video_download = true
                }
            }
        }else{
            video_attachment_enable = true
        }

        if (objectPermission!=null && objectPermission.has("22") && objectPermission.optJSONObject("22")!=null){
            doc_attachment_enable=objectPermission.optJSONObject("22").optInt("is_enabled")==1
            if (objectPermission.optJSONObject("22").has("allow") && objectPermission.optJSONObject("22").optJSONObject("allow")!=null){

                if (objectPermission.optJSONObject("22").optJSONObject("allow").has(roleObjectKey) && objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey)!=null){
                    if (roleObjectKey.toInt()>4
                        && objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)){
                        doc_share = objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("share")==1
                        doc_download = objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("download")==1
                    }else{
                        if (roleObjectKey.toInt()>4){
                            doc_share = true
                            doc_download = true
                        }else{
                            doc_share = objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share")==1
                            doc_download = objectPermission.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download")==1
                        }
                    }
                }else{
                    doc_share = true
                    doc_download = true
                }
            }
        }else{
            doc_share = true
            doc_download = true
            doc_attachment_enable = true
        }
    }

    /**
     * Delete runs a local-only delete and delete-for-server runs the server delete, both behind
     * the same confirmation dialog. Share opens the bottom sheet with galleryModel.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rlInfo->{
            }
            R.id.rlDelete -> {
                confirmationDalog(false)
            }
            R.id.rlDeleteForServer -> {
                confirmationDalog(true)
            }
            R.id.rlShare -> {
                showOptions(galleryModel!!)
            }
        }
    }
    /**
     * The dialog cannot be dismissed by tapping outside it. Only the server variant adds a centred
     * 12sp text line with the permanent-deletion warning. Yes runs deleteTheFile with the same
     * flag and then dismisses.
     */
    fun confirmationDalog(deleteTheServer:Boolean){
        val ticket = if (deleteTheServer){
            getString(R.string.This_will_delete_files_folders_permanently_everywhere)
        }else{
            "from server"
        }
        val dialogMessage = getString(R.string.Do_you_want_to_delete) +"?"

        // create an alert builder
        val theme = if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val builder = AlertDialog.Builder(requireActivity(),theme)
        builder.setMessage(dialogMessage)
        builder.setCancelable(false)
        if (deleteTheServer){
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            val titleText = TextView(activity)
            titleText.text = ticket
            titleText.setPadding(10, 10, 10, 10)
            titleText.gravity = Gravity.CENTER
            titleText.textSize = 12F
            layout.addView(titleText)
            builder.setView(layout)
        }

        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, _ ->
            deleteTheFile(deleteTheServer)
            dialog.dismiss()

        }
        builder.setNegativeButton(
            getString(R.string.CANCEL)
        ) { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.show()
        // FLAG_SECURE keeps the dialog's window out of screenshots and screen recordings. It is
        // set when the workspace does not allow screen sharing and cleared otherwise.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            val window = alertDialog.window
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            val window = alertDialog.window
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Builds the share sheet from fileoptions_layout and hides every row except the share options.
     * Each target checks the share flag for the file's type and then calls Navigation, passing
     * target code 0 for the chat row, 1 for the My Deck row and 2 for the other row.
     */
    private fun showOptions(galleryModel: GalleryModel){
        try {
            dialog = BottomSheetDialog(requireActivity())
            val inflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View = inflater.inflate(R.layout.fileoptions_layout, null)
            dialog!!.setContentView(dialogView)

            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                val window = dialog!!.window
                window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                val window = dialog!!.window
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

            (dialogView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            val parent = dialogView.parent as View
            val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
            // The peek height is set to the content's measured height when the sheet is shown, so
            // it opens showing all of its rows.
            dialog!!.setOnShowListener { bottomSheetBehavior.peekHeight = dialogView.height }
            val rlShareOptions = dialog!!.findViewById<RelativeLayout>(R.id.rlShareOptions)
            val rlView = dialog!!.findViewById<RelativeLayout>(R.id.rlView)
            val rlInfoView = dialog!!.findViewById<RelativeLayout>(R.id.rlInfoView)
            val rlDownloadView = dialog!!.findViewById<RelativeLayout>(R.id.rlDownloadView)
            val rlDeleteView = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteView)
            val rlShareToTMView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToTMView)
            val rlShareToMyDeckView =
                dialog!!.findViewById<RelativeLayout>(R.id.rlShareToMyDeckView)
            val rlShareToOtherView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToOtherView)
            val ivCloseShare = dialog!!.findViewById<ImageView>(R.id.ivCloseShare)
            val shareToTMView = dialog!!.findViewById<ImageView>(R.id.shareToTMView)
            val ShareToMyDeckView = dialog!!.findViewById<ImageView>(R.id.ShareToMyDeckView)
            val ShareToOtherView = dialog!!.findViewById<ImageView>(R.id.ShareToOtherView)
            ShareToOtherView!!.visibility = View.INVISIBLE
            ShareToMyDeckView!!.visibility = View.INVISIBLE
            shareToTMView!!.visibility = View.INVISIBLE
            val viewDownload = dialog!!.findViewById<View>(R.id.viewDownload)
            val viewView = dialog!!.findViewById<View>(R.id.viewView)
            val viewInfo = dialog!!.findViewById<View>(R.id.viewInfo)
            val viewDelete = dialog!!.findViewById<View>(R.id.viewDelete)
            rlShareOptions!!.visibility = View.VISIBLE
            rlView!!.visibility = View.GONE
            rlInfoView!!.visibility = View.GONE
            rlDownloadView!!.visibility = View.GONE
            rlDeleteView!!.visibility = View.GONE
            viewDownload!!.visibility = View.GONE
            viewView!!.visibility = View.GONE
            viewInfo!!.visibility = View.GONE
            viewDelete!!.visibility = View.GONE
            rlShareToMyDeckView!!.visibility = View.GONE



            // For chat files, sharing outside the app is offered only once the file is downloaded.
            // My Deck files always offer it, and hide the chat target.
            rlShareToOtherView!!.visibility = if ((if (isMyDeck) fileModel!!.is_downloaded else galleryModel.is_downloaded) == 1) View.VISIBLE else View.GONE

            if (isMyDeck) {
                rlShareToTMView!!.visibility = View.GONE
                rlShareToMyDeckView.visibility = View.GONE
                rlShareToOtherView.visibility = View.VISIBLE
            }


            // The type always comes from galleryModel.attachment through getFileIconPath. 1 is
            // checked against img_share, 2 against video_share, 3 against audio_share, and
            // anything else against doc_share.
            val fileType = FileFormatHelper.getInstance().getFileIconPath(galleryModel.attachment)
            ivCloseShare!!.setOnClickListener { dialog!!.dismiss() }
            // The sheet is dismissed before the check, so a restricted type closes the sheet and
            // shows a toast. For example, type 2 with video_share false never reaches Navigation.
            rlShareToTMView!!.setOnClickListener {
                dialog!!.dismiss()
                if (fileType == 1 && !img_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_image_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 2 && !video_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_video_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 3 && !audio_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_audio_is_restricted))
                    return@setOnClickListener
                }
                if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_document_file_is_restricted))
                    return@setOnClickListener
                }
                if (isMyDeck) {
                    shareMyDeckFile(fileModel,0)
                } else {
                    // A chat share sends one-element arrays: the message id as a string and the
                    // attachment path.
                    val ids = JSONArray()
                    val filePaths = JSONArray()
                    ids.put(galleryModel.message_id.toString())
                    filePaths.put(galleryModel.attachment!!)
                    shareTheFile(galleryModel,0,ids,filePaths)
                }
            }
            rlShareToOtherView.setOnClickListener {
                dialog!!.dismiss()
                if (fileType == 1 && !img_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_image_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 2 && !video_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_video_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 3 && !audio_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_audio_is_restricted))
                    return@setOnClickListener
                }
                if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_document_file_is_restricted))
                    return@setOnClickListener
                }
                if (isMyDeck) {
                    shareMyDeckFile(fileModel,2)
                } else {
                    val ids = JSONArray()
                    val filePaths = JSONArray()
                    ids.put(galleryModel.message_id.toString())
                    filePaths.put( galleryModel.attachment)
                    shareTheFile(galleryModel,2,ids,filePaths)
                }
            }
            rlShareToMyDeckView.setOnClickListener {
                dialog!!.dismiss()
                if (fileType == 1 && !img_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_image_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 2 && !video_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_video_is_restricted))
                    return@setOnClickListener
                }
                if (fileType == 3 && !audio_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_audio_is_restricted))
                    return@setOnClickListener
                }
                if (fileType != 1 && fileType != 2 && fileType != 3 && !doc_share) {
                    Utils.showToast(requireActivity(),getString(R.string.Sharing_document_file_is_restricted))
                    return@setOnClickListener
                }
                if (isMyDeck) {
                    shareMyDeckFile(fileModel,1)
                } else {
                    var idsList: JSONArray? = null
                    var filePaths: JSONArray? = null
                    if (idsList==null){
                        idsList = JSONArray()
                        filePaths = JSONArray()
                        idsList.put(galleryModel.message_id)
                        filePaths.put(galleryModel.attachment!!)
                        shareTheFile(galleryModel,1,idsList,filePaths)
                    }
                }
            }
            dialog!!.show()
        }catch (e:java.lang.Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Passes the My Deck file straight to Navigation with the target code and this fragment's
     * workspace and user ids.
     */
    fun shareMyDeckFile(galleryModel: FileModel?, typeOrChooseTheChat:Int){
        Navigation.shareTheMyDeckFile(requireActivity(),galleryModel,typeOrChooseTheChat,WORKSPACEID,WORKSPACEUSERID)
    }
    private fun shareTheFile(galleryModel: GalleryModel,typeOrChooseTheChat:Int,messageIDS:JSONArray, filePaths:JSONArray){
        Navigation.shareTheFile(requireActivity(),galleryModel,typeOrChooseTheChat,messageIDS,filePaths,WORKSPACEUSERID,WORKSPACEID,isMyDeck)
    }

    /**
     * Three guards run in order: an expired plan, chat deletion disabled by the admin, and a My
     * Deck server delete while the socket is not connected. Each shows a toast and returns before
     * anything is deleted. After that, the local row is removed, the server or local-only path
     * runs, and for chat files the chat list handler is notified.
     */
    private fun deleteTheFile(deleteTheServer: Boolean) {

        if (FileInfoActivity.isplanExpired) {
            Utils.showToast(
                requireActivity(),
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        if (!isMyDeck && !MessengerApplication.messageDeleteEnabled) {
            Utils.showToast(
                requireActivity(),
                getString(R.string.TM_Admin_disabled_this_feature)
            )
            return
        }
        if (isMyDeck && deleteTheServer && !(MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected())) {
            Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
            return
        }
        // Six S letters zero-pad the milliseconds; for example, 123 ms is written as "000123". The
        // string passes through Helper.localTimeToIndiaTime before being stored as the deletion
        // time.
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val formattedDateFromString =
            simpleDateFormat.format(Calendar.getInstance().time)
        val formattedIndiaTime: String = Helper.localTimeToIndiaTime(formattedDateFromString)

        // The local delete starts on a GlobalScope coroutine for My Deck and on a plain thread for
        // chat. Neither is awaited, so the socket emit below can go out before the database write
        // finishes.
        if (isMyDeck){
            GlobalScope.launch {
                val ids = ArrayList<String>()
                ids.add(fileModel!!.file_id.toString())
                MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(ids,WORKSPACEID)
                MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(ids,WORKSPACEID,formattedIndiaTime)
            }
        }else{
            val messageIDS = JSONArray()
            messageIDS.put(galleryModel!!.message_id)
            val messagesIDS: ArrayList<Long> = ArrayList()
            messagesIDS.add(galleryModel!!.message_id)
            Thread {
                MessengerApplication.dataBase.messengerDAO.messageDeleteByLocalMessageID(
                    messagesIDS,
                    WORKSPACEID,
                    formattedIndiaTime
                )
            }.start()
        }

        val messageIDS = JSONArray()
        // A one-element array holding the file_id for My Deck or the message_id for chat, both as
        // strings.
        messageIDS.put(if (isMyDeck) fileModel!!.file_id.toString() else galleryModel!!.message_id.toString())

        try {
            val jobj = JSONObject()
            var entityID = ""
            // For a group, the entity is the receiver, which is the group. For a direct message it
            // is the other party. Example: sender 7 equal to WORKSPACEUSERID "7" and receiver 9
            // give entity "9". entity_type is is_group plus 1, so 0 becomes 1 and 1 becomes 2.
            if (!isMyDeck){
                entityID = if (galleryModel!!.is_group==1) {
                    galleryModel!!.receiver_id.toString()
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) galleryModel!!.receiver_id.toString() else galleryModel!!.sender_id.toString()
                }
                if (galleryModel!!.is_group==1) {
                    jobj.put("entity_id", galleryModel!!.receiver_id.toString())
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) jobj.put(
                        "entity_id",
                        galleryModel!!.receiver_id.toString()
                    ) else jobj.put(
                        "entity_id",
                        galleryModel!!.sender_id.toString()
                    )
                }
                jobj.put("entity_type", galleryModel!!.is_group + 1)
            }else{
                // My Deck payloads carry the file ids and the file's folder_id in place of entity
                // fields. message_id is still added below.
                jobj.put("file_id",messageIDS)
                jobj.put("root_folder_id",fileModel!!.folder_id)
            }
            jobj.put("message_id", messageIDS)
            jobj.put("workspace_id", WORKSPACEID)
            jobj.put("user_id", WORKSPACEUSERID)
            if (deleteTheServer){
                // Only a connected socket sends the delete. Offline, chat deletes are queued with
                // Helper.storeOfflineDeleteMessages, while My Deck deletes were refused with a toast
                // above, before the local delete.
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    // The ack gets workspace_id added to its data so receivers can ignore other
                    // workspaces. On success, message 2009 goes to the folder view (My Deck only)
                    // and to the info screen. On failure, the server's message is shown as a
                    // toast.
                    val emitEvent = if (isMyDeck) "mydeck_delete_files" else "delete_message"
                    MessengerApplication.mSocket!!.emit(
                        emitEvent,
                        *arrayOf<Any>(jobj, Ack { args ->
                            if (args != null) {
                                val data = args[0] as JSONObject
                                try {
                                    data.put("workspace_id", WORKSPACEID)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }
                                if (data.optBoolean("success")) {
                                    if (isMyDeck){
                                        if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(
                                            2009,
                                            data
                                        ).sendToTarget()
                                        if (HandlerHolder.filedeckInfoHanlder != null) HandlerHolder.filedeckInfoHanlder.obtainMessage(
                                            2009,
                                            data
                                        ).sendToTarget()
                                    }else{
                                        if (HandlerHolder.filedeckInfoHanlder != null) HandlerHolder.filedeckInfoHanlder.obtainMessage(
                                            2009,
                                            data
                                        ).sendToTarget()
                                    }
                                } else {
                                   Utils.showToast(requireActivity(),data.optString("message"))
                                }
                            }
                        })
                    )
                } else {
                    try {
                        if (isMyDeck){
                            Utils.showToast(requireActivity(),getString(R.string.Check_network_connection))
                            return
                        }
                        Helper.storeOfflineDeleteMessages(entityID,
                            (galleryModel!!.is_group+1).toString(), messageIDS, WORKSPACEID
                        )
                    }catch (e:Exception){
                        Helper.printExceptions(e)
                    }
                }
            }else{
                try {
                    val entityIDS = JSONArray()
                    entityIDS.put(fileModel!!.file_id)
                    GlobalScope.launch {
                        val ids = ArrayList<String>()
                        ids.add(fileModel!!.file_id.toString())
                        MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(ids,WORKSPACEID)
                        MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(ids,WORKSPACEID,formattedIndiaTime)
                    }

                    // The local-only My Deck path builds a payload shaped like the server's ack,
                    // with file_id and root_folder_id arrays plus workspace_id. It posts that
                    // payload as message 2009 so the folder view updates as though the server had
                    // confirmed.
                    val object1 = JSONObject()
                    val array = JSONArray()
                    array.put(fileModel!!.folder_id)
                    object1.put("file_id",entityIDS)
                    object1.put("root_folder_id",array)
                    object1.put("workspace_id", WORKSPACEID)
                    if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(
                        2009,
                        object1
                    ).sendToTarget()
                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }


        // For chat files, message 77 carries the same entity id and type, plus the workspace, to
        // the chat list handler. It is sent after both the server and the local-only delete.
        try {
            if (HandlerHolder.newmessageUiHandler != null && !isMyDeck) {
                val data1 = JSONObject()
                if (galleryModel!!.is_group==1) {
                    data1.put("entity_id", galleryModel!!.receiver_id.toString())
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) data1.put(
                        "entity_id",
                        galleryModel!!.receiver_id.toString()
                    ) else data1.put(
                        "entity_id",
                        galleryModel!!.sender_id.toString()
                    )
                }
                data1.put("entity_type", galleryModel!!.is_group + 1)
                data1.put("workspace_id", WORKSPACEID)
                HandlerHolder.newmessageUiHandler.obtainMessage(77, data1)
                    .sendToTarget()
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }


    }


    /**
     * This handler is registered in onCreateView. For message 100006 with a JSONObject, and only
     * for chat files, it checks the workspace, then entity_type equal to is_group plus 1, then
     * user_id or entity_id equal to the receiver, and finally scans message_id for this file's
     * message. A match returns early from handleMessage.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                100006 -> {
                    try {
                        if (msg.obj != null && !isMyDeck) {
                            val data = msg.obj as JSONObject
                            if (data.optString("workspace_id") == WORKSPACEID) {
                                if (data.optInt("entity_type") == galleryModel!!.is_group + 1 && (data.optString("user_id") == galleryModel!!.receiver_id.toString() || data.optString("entity_id") == galleryModel!!.receiver_id.toString())) {
                                    val messageID = data.optJSONArray("message_id")
                                    if (messageID != null && messageID.length() > 0) {
                                        for (h in 0 until messageID.length()) {
                                            // Each entry is compared as a string, so both a JSON
                                            // number 42 and the string "42" match message id 42.
                                            if (messageID[h].toString() == galleryModel!!.message_id.toString()) {
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }
}
