/*
 * Shows one file full screen, either a chat attachment held in galleryModel or a personal deck
 * file held in fileModel, chosen by the isMyDeck intent extra. onCreate registers uiHandler in
 * HandlerHolder and calls hadleIntent, which loads the model, builds the screen with setView and
 * starts conditions on a worker thread to fill the plan and share/download flags. The share sheet
 * from showOptions and the delete path (confirmationDalog, then deleteTheFile, then
 * emitDeletOption) read those flags, update the local database, emit a socket event or queue an
 * offline delete, notify other screens through HandlerHolder and finish. Audio playback shares
 * mediaPlayer, mHandler, mRunnable and isPlayerStarted across setView, playTheMediaPlayer, onPause
 * and onDestroy.
 */
package com.torviro.troopmessenger.FileDeck

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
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
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.ChatActivity

import io.socket.client.Ack

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The intent must carry non-null workspace_id and workspace_userid extras, plus a gallery or
 * filemodel extra that matches isMyDeck, because later methods dereference them with !!.
 */
class FileViewerActivity : BaseAppCompactActivity() {
    /**
     * A new MediaController is built each time the video button is tapped and attached to the
     * VideoView.
     */
    var mediaController: MediaController? = null
    /**
     * Set to true after VideoView.start() and to false on completion, on error, on a failed start
     * and whenever an image or video thumbnail is shown.
     */
    private var is_video_playing = false
    var galleryModel: GalleryModel? = null
    var fileModel: FileModel? = null
    /**
     * Selects the model: when true, methods dereference fileModel; when false, they dereference
     * galleryModel. The other model stays null.
     */
    var isMyDeck = false
    /**
     * Written from the background thread started in hadleIntent. It holds the group name, or the
     * name of the other person in a one-to-one chat, and is empty until that lookup finishes.
     */
    var fileUserName = ""
    /**
     * Both ids come from the intent. They scope every DAO query, permission lookup and socket
     * payload in this screen.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    /**
     * Filled by conditions() on a worker thread and checked first in deleteTheFile. Until
     * conditions() finishes it stays false, so a delete is not blocked before then.
     */
    var isplanExpired = false

    /**
     * When true, fileInfo goes back to the info screen instead of opening a second copy on top of
     * this one.
     */
    private var fromInfoPage = false
    var dialog: BottomSheetDialog? = null
    /**
     * Shared by the audio branch of setView, playTheMediaPlayer, onPause and onDestroy. onDestroy
     * releases it and sets it to null.
     */
    var mediaPlayer: MediaPlayer? = null


    var PLANTYPE = 0
    /**
     * Holds the zoom animation that is running so the next zoom in or out can cancel it first.
     * Both animator listeners reset it to null when the animation ends or is cancelled.
     */
    var mCurrentAnimator: Animator? = null
    /**
     * Duration in milliseconds for both the zoom-in and the zoom-out animator sets in
     * zoomImageFromThumb.
     */
    private var mShortAnimationDuration = 0
    /**
     * Assigned in onCreate just before onWindowLayoutInfoChanges reads it. Any earlier access
     * would throw UninitializedPropertyAccessException.
     */
    internal lateinit var windowInfoTracker: WindowInfoTracker



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before hadleIntent runs, because setView looks up its views with
        // findViewById.
        setContentView(R.layout.fileviewer_layout)
        // Lets other screens send this activity code 1 (close), 1173 (rename) and 100006 (deleted
        // messages). onDestroy clears the slot only while it still points to this instance.
        HandlerHolder.fileViewrHandler = uiHandler

        hadleIntent()

        // The tracker must exist before onWindowLayoutInfoChanges starts collecting from it.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * The flow is collected only while the activity is at least STARTED. repeatOnLifecycle cancels
     * the collection below STARTED and starts it again on the next start, and each emitted layout
     * calls computeWindowSizeClassess.
     */
    fun onWindowLayoutInfoChanges()
    {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@FileViewerActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Last window size in dp. The value 0 means nothing has been measured yet, which stops the
     * first measurement from triggering a recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f

    // Recreates the screen when both window dimensions changed since the last layout
    internal fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Converts pixels to dp. For example, 1080 px at density 2.625 gives about 411 dp, which
        // falls in the COMPACT width class.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Worked case: the first call sees 0 values and only stores them. A rotation from 411×843
        // dp to 843×411 dp changes both values and recreates the activity. A resize that changes
        // only the width keeps the activity.
        if (previousWidths > 0f && previousHeights > 0f && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            // The values stored just before recreate belong to this instance. The new instance
            // starts again at 0, so its first measurement cannot trigger another recreate.
            recreate()
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp
        // Height thresholds are 480 dp and 900 dp, unlike the 600 dp and 840 dp used for width.
        // For example, 411 dp is COMPACT and 843 dp is MEDIUM.
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    override fun onResume() {
        // The secure flag is changed only while both the loginStatus and restoreStatus preferences
        // are true. Otherwise the window keeps whatever flags it already had.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
            if (!Helper.checkScreensharePermission(WORKSPACEID))
                // FLAG_SECURE stops screenshots and screen recording of this window. It is set
                // before super.onResume so it is in place when the window returns.
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onResume()
    }

    /**
     * Makes the video error listener open the external viewer at most once per play attempt. Each
     * tap on the video button resets it to false.
     */
    var isClicked =false
    /**
     * Reads the extras, loads the model, builds the view and starts the permission work. A missing
     * workspace extra throws at the !! before anything is shown.
     */
    fun hadleIntent()
    {
        this.fromInfoPage = intent.getBooleanExtra("fromInfoPage", false)
        this.isMyDeck = intent.getBooleanExtra("isMyDeck", false)
        this.WORKSPACEID = intent.getStringExtra("workspace_id")!!
        this.WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        if (!this.isMyDeck) {
            // getSerializableExtra returns null when the extra is absent or has a different key,
            // and onBackPressed is then called.
            galleryModel = intent.getSerializableExtra("gallery") as GalleryModel?
            if (galleryModel == null) {
                onBackPressed()
            }
        } else {
            this.fileModel = intent.getSerializableExtra("filemodel") as FileModel?
            if (this.fileModel == null) {
                onBackPressed()
            }
        }
        if(!this.isMyDeck)
        {
            // The database name lookup runs on a plain Thread so it does not block the main thread
            // while setView continues.
            Thread {
                // For a group, receiver_id is the group. In a one-to-one chat the other party is
                // whichever id is not WORKSPACEUSERID: if sender_id is this user, the receiver is
                // named; otherwise the sender is named.
                fileUserName = if (this.galleryModel!!.is_group == 1) {
                    MessengerApplication.dataBase.groupDAO.getTheGroupName(galleryModel!!.receiver_id.toString(), this.WORKSPACEID)
                } else {
                    if (galleryModel!!.sender_id.toString() == this.WORKSPACEUSERID) {
                        MessengerApplication.dataBase.userDAO.getTheUseName(this.WORKSPACEID, galleryModel!!.receiver_id.toString())
                    } else {
                        MessengerApplication.dataBase.userDAO.getTheUseName(this.WORKSPACEID, galleryModel!!.sender_id.toString())
                    }
                }
            }.start()
        }
        // setView runs first on the main thread. conditions() then runs on a new thread, so the
        // share and download flags keep their true defaults until it finishes.
        setView()
        Thread{conditions()}.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setView() {
        findViewById<RelativeLayout>(R.id.commonActionBar).visibility = View.VISIBLE
        if (!this.isMyDeck) {
            // A non-blank editFileName is used as the title. Otherwise the last path segment is
            // used with every character except letters, digits, spaces and dots replaced by "_",
            // and with the extension removed. For example, "uploads/my report(1).pdf" becomes "my
            // report_1_".
            val fileTitle = if (galleryModel!!.editFileName != null && galleryModel!!.editFileName!!.trim().isNotEmpty()) {
                galleryModel!!.editFileName!!
            } else {
                // The first split takes the part after the last "/". The sanitizing regex then
                // turns any remaining slash into "_", so the second split always returns a single
                // element.
                val nameParts = galleryModel!!.attachment!!.split("/")[galleryModel!!.attachment!!.split("/").size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_").replace("\"".toRegex(), "").split("/").toTypedArray()
                nameParts[nameParts.size - 1].substringBeforeLast(".")
            }
            findViewById<TextView>(R.id.actionLable).text = FileFormatHelper.getInstance()
                .getFileName(fileTitle)
        } else {
            findViewById<TextView>(R.id.actionLable).text =
                FileFormatHelper.getInstance().getFileName(fileModel!!.file_name!!)
        }
        findViewById<ImageView>(R.id.ivInfo).setImageResource(R.drawable.ic_info_big)
        findViewById<ImageView>(R.id.ivShare).setImageResource(R.drawable.ic_sharenew_big)
        findViewById<ImageView>(R.id.ivDelete).setImageResource(R.drawable.ic_deletefile_big)
        // Starts as the stored path, and the !! requires that path to be non-null. Files not
        // marked as downloaded replace it with Helper.getAttachmentPath below.
        var filePAth = (if (isMyDeck) fileModel!!.file_path else galleryModel!!.attachment)!!
        val islocalExist = if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
        // Deck files with a stored extension get their type from getFileType. Other deck files,
        // and all gallery files, get it from getFileIconPath applied to the path. Both results are
        // matched against 1, 2 and 3 below.
        var file_type = if (isMyDeck) {
            if (fileModel!!.fileExtension != null) FileFormatHelper.getInstance().getFileType(fileModel!!.fileExtension!!) else FileFormatHelper.getInstance().getFileIconPath(fileModel!!.file_path!!)
        } else {
            FileFormatHelper.getInstance().getFileIconPath(galleryModel!!.attachment!!)
        }
        if (!islocalExist) {
            val path = if (isMyDeck) fileModel!!.file_path else galleryModel!!.attachment
            // Only files whose is_downloaded is not 1 get the path from Helper.getAttachmentPath.
            // Its result is forced non-null with !!.
            filePAth = Helper.getAttachmentPath(this, path!!)!!
        }
        when (file_type) {
            1 -> {
                findViewById<LinearLayout>(R.id.audioControlsPannel).visibility = View.GONE
                // The GIF check uses the resolved filePAth, so a downloaded local path and a
                // remote path are tested the same way.
                if (FileFormatHelper.getInstance().isGif(filePAth)) {
                    is_video_playing = false
                    findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                    findViewById<ImageView>(R.id.gif_attachment).visibility = View.VISIBLE
                    Glide.with(this).asGif().load(filePAth).into(
                        findViewById<ImageView>(R.id.gif_attachment)
                    )
                } else {
                    try {

                        val mainActionBar = IntArray(2)
                        findViewById<ZoomImageView>(R.id.imageViewer).getLocationOnScreen(mainActionBar)
                        if (file_type == 1) {
                            findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.gif_attachment).visibility = View.GONE
                            is_video_playing = false
                            try {
                                // Glide decodes the file as a bitmap into the zoomable view and
                                // shows the camera drawable while it loads.
                                Glide.with(this)
                                    .asBitmap()
                                    .load(filePAth)
                                    .placeholder(ContextCompat.getDrawable(this,R.drawable.ic_camera))
                                    .into(findViewById<ZoomImageView>(R.id.imageViewer))
                            } catch (e: OutOfMemoryError) {
                                try {
                                    findViewById<ImageView>(R.id.expanded_image).visibility = View.VISIBLE
                                    findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                                    zoomImageFromThumb(findViewById<ZoomImageView>(R.id.imageViewer),filePAth)
                                } catch (fe: OutOfMemoryError) {
                                    Utils.showToast(this, getString(R.string.OutOfMemory))
                                }
                            }
                        } else {
                            is_video_playing = false
                            findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                            findViewById<ImageView>(R.id.gif_attachment).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(filePAth)
                                .placeholder(
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.ic_attachment_img_white
                                    )
                                )
                                .error(R.drawable.ic_attachment_img_white)
                                .into(findViewById<ImageView>(R.id.gif_attachment))
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            2 -> {
                // The video starts hidden. gif_attachment shows a still loaded by Glide and the
                // play button sits on top, until a tap swaps in the VideoView.
                findViewById<ImageView>(R.id.gif_attachment).visibility = View.GONE
                findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                findViewById<ImageView>(R.id.video_button).visibility = View.VISIBLE
                var finalFilePAth: String? = filePAth
                findViewById<LinearLayout>(R.id.audioControlsPannel).visibility = View.GONE
                // Each tap hides the still and the play button, shows the VideoView, sets the
                // source from filePAth, attaches a new controller and starts playback.
                findViewById<ImageView>(R.id.video_button).setOnClickListener{
                    finalFilePAth = if (isMyDeck) fileModel!!.file_path else galleryModel!!.attachment
                    isClicked  =false
                    findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                    findViewById<ImageView>(R.id.video_button).visibility = View.GONE
                    findViewById<ImageView>(R.id.gif_attachment).visibility = View.GONE
                    findViewById<VideoView>(R.id.video).visibility = View.VISIBLE
                    try {
                        findViewById<VideoView>(R.id.video).setVideoURI(Uri.parse(filePAth))
                        is_video_playing = true
                        mediaController = MediaController(this)
                        findViewById<VideoView>(R.id.video).setMediaController(mediaController)
                        findViewById<VideoView>(R.id.video).requestFocus()
                        findViewById<VideoView>(R.id.video).start()
                        // When playback finishes, the still and the play button come back and the
                        // VideoView is hidden, so another tap plays the video again from the
                        // start.
                        findViewById<VideoView>(R.id.video).setOnCompletionListener {
                            is_video_playing = false
                            findViewById<VideoView>(R.id.video).visibility = View.GONE
                            findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                            findViewById<ImageView>(R.id.gif_attachment).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.video_button).visibility = View.VISIBLE
                        }
                        // The listener shows the play button again and, on the first error of this
                        // attempt, opens the file externally through Navigation.openFiles with
                        // finalFilePAth and the file or message id. Returning true marks the error
                        // as handled, so VideoView shows no error dialog of its own.
                        findViewById<VideoView>(R.id.video).setOnErrorListener { mediaPlayer, i, i2 ->
                            is_video_playing = false
                            findViewById<ImageView>(R.id.video_button).visibility = View.VISIBLE
                            if (!isClicked) {
                                isClicked  =true
                                Navigation.openFiles(this,finalFilePAth!!,(if (isMyDeck) fileModel!!.file_id else galleryModel!!.ID).toLong(), WORKSPACEID)
                            }
                            true
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        is_video_playing = false
                    }
                }
                // This code runs once when the screen is built, not on tap. It loads the thumbnail
                // into gif_attachment with a white attachment icon as placeholder and as error
                // image.
                is_video_playing = false
                findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                findViewById<ImageView>(R.id.gif_attachment).visibility = View.VISIBLE
                try {
                    Glide.with(this)
                        .load(filePAth)
                        .placeholder(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_attachment_img_white
                            )
                        )
                        .error(R.drawable.ic_attachment_img_white)
                        .into(findViewById<ImageView>(R.id.gif_attachment))
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            3 -> {
                // Audio shows only the control panel and hides every other viewer. The player is
                // created once and reused on later calls.
                findViewById<LinearLayout>(R.id.audioControlsPannel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gif_attachment).visibility = View.GONE
                findViewById<ImageView>(R.id.video_button).visibility = View.GONE
                findViewById<VideoView>(R.id.video).visibility = View.GONE
                findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.GONE
                if (mediaPlayer == null)
                {
                    mediaPlayer = MediaPlayer()
                }
                var finalFilePAth = filePAth
                // The play button has three states. If playback has not started,
                // playTheMediaPlayer prepares and starts it. If it is playing, it is paused,
                // progress ticks stop and the stop icon shows. If it is paused, it resumes and
                // ticks restart.
                findViewById<ImageView>(R.id.playAudio).setOnClickListener {
                    if (!isPlayerStarted)
                    {
                        playTheMediaPlayer(finalFilePAth)
                    }
                    else
                    {
                        if (mediaPlayer != null && mediaPlayer!!.isPlaying)
                        {
                            mediaPlayer!!.pause()
                            mHandler.removeCallbacks(mRunnable)
                            findViewById<ImageView>(R.id.playAudio).setImageResource(R.drawable.ic_stop_recording)
                        }
                        else
                        {
                            // The resume is posted to the button's message queue instead of
                            // running inside the click handler. onPause posts its pause the same
                            // way.
                            findViewById<ImageView>(R.id.playAudio).post {
                                mediaPlayer!!.start()
                                findViewById<ImageView>(R.id.playAudio).setImageResource(R.drawable.ic_play_recording)
                                updateProgressBar()
                            }
                        }
                    }
                }
            }
            else -> {
                findViewById<LinearLayout>(R.id.audioControlsPannel).visibility = View.GONE
                // Any other file type shows a static icon chosen by Helper.getAttachmentIcon from
                // the type code of the raw path. A tap hands the resolved path and the file or
                // message id to Navigation.openFiles.
                val typeImage = Helper.getAttachmentIcon(
                    FileFormatHelper.getInstance().getFileIconPath((if (isMyDeck) fileModel!!.file_path else galleryModel!!.attachment)!!)
                )
                findViewById<ImageView>(R.id.gif_attachment).visibility = View.GONE
                findViewById<ImageView>(R.id.video_button).visibility = View.GONE
                findViewById<VideoView>(R.id.video).visibility = View.GONE
                findViewById<ZoomImageView>(R.id.imageViewer).visibility = View.VISIBLE
                findViewById<ZoomImageView>(R.id.imageViewer).setImageResource(typeImage)
                var finalFilePAth = filePAth
                findViewById<ZoomImageView>(R.id.imageViewer).setOnClickListener {
                    Navigation.openFiles(
                        this, finalFilePAth,
                        (if (isMyDeck) fileModel!!.file_id else galleryModel!!.ID).toLong(), WORKSPACEID
                    )
                }
            }
        }
    }
    /**
     * Animates expanded_image from the thumbnail's on-screen bounds to the bounds of
     * relative_layout, scaling from startScale to 1. A tap on the expanded image runs the reverse
     * animation. Any running animation is cancelled first, so two never overlap.
     */
    private fun zoomImageFromThumb(thumbView: View, imagePath: String) {
        mCurrentAnimator?.cancel()
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.expanded_image))
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()
        thumbView.getGlobalVisibleRect(startBounds)
        findViewById<View>(R.id.relative_layout).getGlobalVisibleRect(finalBounds, globalOffset)
        // Both rectangles are shifted by the container's offset so they share the coordinate space
        // that View.X and View.Y are animated in.
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)
        var startScale: Float
        // Compares aspect ratios so the start rectangle keeps the final shape. For example, a
        // 200×100 thumbnail with a 1000×2000 final area gives ratios 0.5 and 2. The else branch
        // then gives startScale = 0.2 and startHeight = 400, so top and bottom each grow by 150.
        if (finalBounds.width().toFloat() / finalBounds.height() > startBounds.width()
                .toFloat() / startBounds.height()
        ) {
            // The final area is relatively wider here, so scale is matched on height and the start
            // rectangle is widened equally on both sides to keep the image centered.
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val startWidth: Float = startScale * finalBounds.width()
            val deltaWidth: Float = (startWidth - startBounds.width()) / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val startHeight: Float = startScale * finalBounds.height()
            val deltaHeight: Float = (startHeight - startBounds.height()) / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }
        // The thumbnail is hidden while the expanded copy is shown. The zoom-out listeners set its
        // alpha back to 1.
        thumbView.alpha = 0.0f
        findViewById<ImageView>(R.id.expanded_image).visibility = View.VISIBLE
        // A pivot at the top-left corner makes the scaling grow from the same point that the X and
        // Y animators move. A centered pivot would shift the image away from startBounds.
        findViewById<ImageView>(R.id.expanded_image).pivotX = 0f
        findViewById<ImageView>(R.id.expanded_image).pivotY = 0f
        val set = AnimatorSet()
        set.play(
            ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.expanded_image), View.X,
                startBounds.left.toFloat(), finalBounds.left.toFloat()
            )
        )
            .with(
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.expanded_image), View.Y,
                    startBounds.top.toFloat(), finalBounds.top.toFloat()
                )
            )
            .with(
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.expanded_image), View.SCALE_X, startScale, 1f
                )
            )
            .with(
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.expanded_image),
                    View.SCALE_Y,
                    startScale, 1f
                )
            )
        set.duration = mShortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
            }
        })
        set.start()
        // The set is stored after start so the tap handler below can cancel it if the user taps
        // during the zoom-in.
        mCurrentAnimator = set
        // A val copy lets the click lambda below capture the starting scale, because startScale is
        // a var.
        val startScaleFinal = startScale
        // Zooming out animates X, Y and scale back to startBounds and startScale. Whether it ends
        // or is cancelled, it restores the thumbnail and hides expanded_image.
        findViewById<ImageView>(R.id.expanded_image).setOnClickListener {
            mCurrentAnimator?.cancel()
            val set = AnimatorSet()
            set.play(
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.expanded_image),
                    View.X, startBounds.left.toFloat()
                )
            )
                .with(
                    ObjectAnimator
                        .ofFloat(
                            findViewById<ImageView>(R.id.expanded_image),
                            View.Y, startBounds.top.toFloat()
                        )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.expanded_image),
                        View.SCALE_X, startScaleFinal
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.expanded_image),
                        View.SCALE_Y, startScaleFinal
                    )
                )
            set.duration = mShortAnimationDuration.toLong()
            set.interpolator = DecelerateInterpolator()
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    thumbView.alpha = 1f
                    findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
                    mCurrentAnimator = null
                }
                override fun onAnimationCancel(animation: Animator) {
                    thumbView.alpha = 1f
                    findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
                    mCurrentAnimator = null
                }
            })
            set.start()
            mCurrentAnimator = set
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so mRunnable's seek bar updates run there.
     */
    private var mHandler: Handler = Handler()
    /**
     * reset() clears any earlier source, which must happen before setDataSource can be called on a
     * reused player. prepareAsync returns at once, and the prepared listener later starts
     * playback. Any exception is only logged, which leaves the icon and isPlayerStarted unchanged.
     */
    private fun playTheMediaPlayer(filePath:String)
    {
        try {
            // Uri.fromFile treats filePath as a local file path. A path that is not a readable
            // file makes setDataSource throw into the catch below.
            val uri = Uri.fromFile(File(filePath))
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (mHandler == null)
            {
                mHandler = Handler()
            }
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(this, uri)
            mediaPlayer!!.prepareAsync()
            // The retriever opens the same uri and is released right away. A source it cannot read
            // throws here, before any listener is attached.
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(this, uri)
            mmr.release()
            // The bar is reset to 0 of 100 only if the player is already playing when this line
            // runs.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying)
            {
                findViewById<SeekBar>(R.id.sbaudioProgress).progress = 0
                findViewById<SeekBar>(R.id.sbaudioProgress).max = 100
            }
            // The first tick comes 100 ms later. If preparation has not finished, that tick sees a
            // paused player and stops the loop, and the prepared listener restarts it.
            updateProgressBar()
            // On completion isPlayerStarted is cleared, so the next tap goes through
            // playTheMediaPlayer again and resets and prepares the player anew.
            mediaPlayer!!.setOnCompletionListener {
                isPlayerStarted = false
                findViewById<SeekBar>(R.id.sbaudioProgress).progress = 0
                findViewById<SeekBar>(R.id.sbaudioProgress).max = 100
                findViewById<ImageView>(R.id.playAudio).setImageResource(R.drawable.ic_play_recording)
            }
            // The player was created on the main thread, so the prepared callback arrives through
            // the main looper after this method returns. That is why registering the listener
            // after prepareAsync still catches it.
            mediaPlayer!!.setOnPreparedListener {
                isPlayerStarted = true
                mediaPlayer!!.start()
                findViewById<ImageView>(R.id.playAudio).setImageResource(R.drawable.ic_pause_left_blue)
                updateProgressBar()
            }
            findViewById<SeekBar>(R.id.sbaudioProgress).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (mediaPlayer != null && fromUser) {
                            // While dragging, each step seeks to the same share of the full
                            // duration with Helper.progressToTimer. On release,
                            // onStopTrackingTouch recomputes the position the same way, and that
                            // seek is the last one.
                            mediaPlayer!!.seekTo(Helper.progressToTimer(progress, mediaPlayer!!.duration))
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // Pending ticks are removed so none overwrites the thumb position while
                        // the final seek is applied. updateProgressBar then starts the loop again.
                        mHandler.removeCallbacks(mRunnable)
                        val totalDuration = mediaPlayer!!.duration
                        val currentPosition = Helper.progressToTimer(seekBar.progress, totalDuration)
                        // forward or backward to certain seconds
                        mediaPlayer!!.seekTo(currentPosition)
                        // update timer progress again
                        updateProgressBar()
                    }
                })
        }
        catch (e:Exception){Helper.printExceptions(e)}
    }
    /**
     * True from the prepared callback until the completion callback. It decides whether a tap on
     * play prepares the player or toggles pause and resume.
     */
    var isPlayerStarted = false
    fun updateProgressBar() {
        if (mHandler == null)
            mHandler = Handler()
        // Any pending tick is dropped first so only one loop runs. The first tick comes after
        // 100 ms; mRunnable then reposts itself every 1000 ms while playing.
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 100)
    }

    /**
     * Each tick converts the player's position and duration into bar progress with
     * Helper.getProgressPercentage. A tick stops the loop once the player is not playing. While
     * mediaPlayer is null the tick skips the update and only reposts itself, and onDestroy removes
     * it before nulling the player.
     */
    var mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mediaPlayer != null) {
                val totalDuration: Long = mediaPlayer!!.duration.toLong()
                val currentDuration: Long = mediaPlayer!!.currentPosition.toLong()
                // Updating progress bar
                val progress: Int = (Helper.getProgressPercentage(
                    currentDuration,
                    totalDuration
                )).toInt()
                findViewById<SeekBar>(R.id.sbaudioProgress).progress = progress
                if (!mediaPlayer!!.isPlaying) {
                    mHandler.removeCallbacks(this)
                    return
                }
            }
            if (mHandler != null)
                mHandler.postDelayed(this, 1000)
        }
    }


    /**
     * Runs on the worker thread started in hadleIntent. For the workspace that is currently
     * active, plan state comes from memory. For any other workspace it comes from the stored plan
     * row: a free plan never counts as expired, and other plans compare valid_to through
     * Helper.checkThePlanExpired. With no row, isplanExpired stays false and PLANTYPE stays 0.
     */
    private fun conditions()
    {
        if(MessengerApplication.WORKSPACE_ID != null && this.WORKSPACEID==MessengerApplication.WORKSPACE_ID)
        {
            isplanExpired = ChatActivity.isPlanExpired()
            PLANTYPE = MessengerApplication.PLAN_TYPE
        }
        else
        {
            val planModel = MessengerApplication.dataBase.planDAO.getThePlanData(this.WORKSPACEID)
            if(planModel!=null)
            {
                val valid_to = planModel.valid_to
                PLANTYPE = planModel.plan_type
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN) {
                    isplanExpired = false
                }
                else
                {
                    isplanExpired = Helper.checkThePlanExpired(valid_to)
                }
            }
        }
        checkTheCondition()
    }


    /**
     * These twelve flags start as true, so every share and download is allowed until
     * checkTheCondition replaces them. There is one enable, share and download trio for each of
     * images, audio, video and documents.
     */
    var img_attachment_enable= true
    var img_share=true
    var img_download=true

    var audio_attachment_enable= true
    var audio_share=true
    var audio_download=true

    var video_attachment_enable= true
    var video_share=true
    var video_download=true

    var doc_attachment_enable= true
    var doc_share=true
    var doc_download=true


    @SuppressLint("UseCompatLoadingForDrawables", "MissingPermission")
    fun checkTheCondition() {
        // Compares the current workspace against this screen's WORKSPACEID. When they match, the
        // in-memory flags are copied; otherwise the stored global permission JSON is parsed on a
        // worker thread.
        if (MessengerApplication.WORKSPACE_ID != null && MessengerApplication.WORKSPACE_ID == this.WORKSPACEID)
        {
            img_share = MessengerApplication.imageShare
            img_download = MessengerApplication.imageDownload
            audio_share = MessengerApplication.audioShare
            audio_download = MessengerApplication.audioDownload
            video_share = MessengerApplication.videoShare
            video_download = MessengerApplication.videoDownload
            doc_share = MessengerApplication.docShare
            doc_download = MessengerApplication.docDownload
            img_attachment_enable= MessengerApplication.imgAttachmentEnabled
            audio_attachment_enable= MessengerApplication.audioAttachmentEnabled
            video_attachment_enable= MessengerApplication.videoAttachmentEnabled
            doc_attachment_enable= MessengerApplication.docAttachmentEnabled
        }
        else
        {
            // The database reads and the JSON parsing run on their own thread because
            // checkTheCondition can also be called from the main thread. An exception is logged,
            // and flags not yet assigned keep their current values.
            Thread {
            try {
                val jsonObject =
                    Helper.stringToJsonObject(
                        MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(this.WORKSPACEID).permission
                    )
                // The role key is "4" for members that isOrangeMember marks with 1. Otherwise it
                // is the stored user role, with role 4 sent as "5" and every other role as its own
                // number; for example, role 2 gives "2". ROLE_ID is passed as the nested key used
                // for keys above 4.
                this.permissionControlConditions(
                    jsonObject,
                    if(MessengerApplication.dataBase.workspaceDAO.isOrangeMember(this.WORKSPACEID)==1) "4" else MessengerApplication.dataBase.userDAO.getTheUserRole(this.WORKSPACEUSERID, this.WORKSPACEID).let { if (it == 4) "5" else it.toString() },
                    MessengerApplication.ROLE_ID.toString()
                )
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }.start()
            }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun permissionControlConditions(
        jsonObject: JSONObject?,
        roleObjectKey: String,
        role_id: String
    ) {
        if (jsonObject != null && jsonObject.has("19") && jsonObject.optJSONObject("19") != null) {
            img_attachment_enable = jsonObject.optJSONObject("19")
                .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("19").has("allow") && jsonObject.optJSONObject("19").optJSONObject("allow") != null) {
                // Example: with roleObjectKey "5", role_id "3" and section
                // {"is_enabled":1,"allow":{"5":{"3":{"share":0,"download":1}}}}, images are
                // enabled, sharing is off and downloading is on. With key "2" and allow
                // {"2":{"share":1}}, sharing is on and downloading is off.
                if (jsonObject.optJSONObject("19").optJSONObject("allow")
                        .has(roleObjectKey) && jsonObject.optJSONObject("19").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    // Keys above 4 go one level deeper, to the entry for role_id. If that entry is
                    // missing, both flags become true. Keys of 4 or less read share and download
                    // directly from allow[roleObjectKey].
                    if ((roleObjectKey).toInt() > 4 && jsonObject.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey)
                            .has(role_id)
                    ) {
                        img_share = jsonObject.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id).optInt("share") == 1
                        img_download = jsonObject.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("download") == 1
                    }
                    else if ((roleObjectKey).toInt() > 4) {
                        img_share =true
                        img_download = true
                    }
                     else {
                        img_share = jsonObject.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        img_download = jsonObject.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    img_share =true
                    img_download = true
                }
            }
        }
        else {
            img_share =true
            img_download = true
            img_attachment_enable= true
        }
        if (jsonObject != null && jsonObject.has("20") && jsonObject.optJSONObject("20") != null) {
            audio_attachment_enable = jsonObject.optJSONObject("20")
                .optInt("is_enabled") == 1
            // optJSONObject returns null for a missing key, so the null checks alone give the same
            // result as the has() checks used in the other three sections.
            if (jsonObject.optJSONObject("20") != null && jsonObject.optJSONObject("20")
                    .optJSONObject("allow") != null
            ) {
                if (jsonObject.optJSONObject("20").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    if ((roleObjectKey).toInt() > 4 && jsonObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey)
                            .has(role_id)
                    ) {
                        audio_share = jsonObject.optJSONObject("20")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("share") == 1
                        audio_download = jsonObject.optJSONObject("20")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("download") == 1
                    }
                    else if ((roleObjectKey).toInt() > 4) {
                        audio_share =true
                        audio_download = true
                    }
                    else {
                        audio_share = jsonObject.optJSONObject("20")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        audio_download = jsonObject.optJSONObject("20")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    audio_share =true
                    audio_download = true
                }
            }
        }
        else {
            audio_share =true
            audio_download = true
            audio_attachment_enable = true
        }
        if (jsonObject != null && jsonObject.has("21") && jsonObject.optJSONObject("21") != null) {
            video_attachment_enable = jsonObject.optJSONObject("21")
                .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("21").has("allow") && jsonObject.optJSONObject("21").optJSONObject("allow") != null) {
                if (jsonObject.optJSONObject("21")
                        .optJSONObject("allow").has(roleObjectKey) && jsonObject.optJSONObject("21")
                        .optJSONObject("allow").optJSONObject(roleObjectKey) != null
                ) {
                    if ((roleObjectKey).toInt() > 4 && jsonObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey)
                            .has(role_id)
                    ) {
                        video_share = jsonObject.optJSONObject("21")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("share") == 1
                        video_download = jsonObject.optJSONObject("21")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("download") == 1
                    }
                    else if ((roleObjectKey).toInt() > 4) {
                        video_share =true
                        video_download = true
                    }
                    else {
                        video_share = jsonObject.optJSONObject("21")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        video_download = jsonObject.optJSONObject("21")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    video_share =true
                    video_download = true
                }
            }
        } else {
            video_attachment_enable = true
        }
        if (jsonObject != null && jsonObject.has("22") && jsonObject.optJSONObject("22") != null) {
            doc_attachment_enable = jsonObject.optJSONObject("22")
                .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("22").has("allow") && jsonObject.optJSONObject("22").optJSONObject("allow") != null) {
                if (jsonObject.optJSONObject("22").optJSONObject("allow")
                        .has(roleObjectKey) && jsonObject.optJSONObject("22").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    if ((roleObjectKey).toInt() > 4 && jsonObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey)
                            .has(role_id)
                    ) {
                        doc_share = jsonObject.optJSONObject("22")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("share") == 1
                        doc_download = jsonObject.optJSONObject("22")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optJSONObject(role_id)
                            .optInt("download") == 1
                    }
                    else if ((roleObjectKey).toInt() > 4) {
                        doc_share =true
                        doc_download = true
                    }
                    else {
                        doc_share = jsonObject.optJSONObject("22")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        doc_download = jsonObject.optJSONObject("22")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    doc_share =true
                    doc_download = true
                }
            }
        } else {
            doc_share =true
            doc_download = true
            doc_attachment_enable= true
        }
    }
    /**
     * Builds a bottom sheet that shows only the share choices, because the view, info, download
     * and delete rows and their dividers are hidden. Each share row checks the flag for the file
     * type before routing to Navigation. Any exception while building the sheet is logged and no
     * sheet is shown.
     */
    private fun showOptions() {
        try {

            dialog = BottomSheetDialog(this)
            val inflater =
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = inflater.inflate(R.layout.fileoptions_layout, null)
            dialog!!.setContentView(view)
            // The dialog has a window of its own, so the activity's FLAG_SECURE does not cover it.
            // The flag is set or cleared here by the same screenshare check.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(view.parent as View)
            // Setting peekHeight to the measured content height on show lets the whole sheet open
            // without dragging.
            dialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialog: DialogInterface) {
                    //set the peek height of the dialog
                    bottomSheetBehavior.peekHeight = view.height
                }
            })
            val rlShareOptions = dialog!!.findViewById<RelativeLayout>(R.id.rlShareOptions)
            val rlView = dialog!!.findViewById<RelativeLayout>(R.id.rlView)
            val rlInfoView = dialog!!.findViewById<RelativeLayout>(R.id.rlInfoView)
            val rlDownloadView = dialog!!.findViewById<RelativeLayout>(R.id.rlDownloadView)
            val rlDeleteView = dialog!!.findViewById<RelativeLayout>(R.id.rlDeleteView)

            val rlShareToTMView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToTMView)
            val rlShareToMyDeckView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToMyDeckView)
            val rlShareToOtherView = dialog!!.findViewById<RelativeLayout>(R.id.rlShareToOtherView)
            val ivCloseShare = dialog!!.findViewById<ImageView>(R.id.ivCloseShare)
            val ivShareToTM = dialog!!.findViewById<ImageView>(R.id.shareToTMView)
            val ivShareToMine = dialog!!.findViewById<ImageView>(R.id.ShareToMyDeckView)
            val ivShareToOther = dialog!!.findViewById<ImageView>(R.id.ShareToOtherView)
            // INVISIBLE hides these icons but keeps their space, so the row layout does not shift.
            ivShareToOther!!.visibility = View.INVISIBLE
            ivShareToMine!!.visibility = View.INVISIBLE
            ivShareToTM!!.visibility = View.INVISIBLE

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
            // Sharing to other apps is offered only for a file marked as downloaded. Deck files
            // then override this: they always show it and hide the in-app share row.
            rlShareToOtherView!!.visibility =
                if (if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1) View.VISIBLE else View.GONE
            if (isMyDeck) {
                rlShareToTMView!!.visibility = View.GONE
                rlShareToMyDeckView.visibility = View.GONE
                rlShareToOtherView.visibility = View.VISIBLE
            }

            // Deck files pass their extension when they have one, and otherwise their path.
            // Gallery files pass the attachment path. getFileIconPath turns this value into the
            // type code that the share rows check.
            val filePAth = if (isMyDeck) {
                if (fileModel!!.fileExtension != null) fileModel!!.fileExtension else fileModel!!.file_path
            } else {
                galleryModel!!.attachment
            }
            val file_type = FileFormatHelper.getInstance().getFileIconPath(filePAth)
            ivCloseShare!!.setOnClickListener {
                dialog!!.dismiss()
            }
            // Every share row applies the same gate in order: type 1 needs img_share, 2 needs
            // video_share, 3 needs audio_share, and any other type needs doc_share. A blocked
            // share dismisses the sheet, shows the matching toast and returns.
            rlShareToTMView!!.setOnClickListener {
                dialog!!.dismiss()
                var popUpContent=""
                if(file_type == 1 && !img_share)
                {
                    popUpContent = getString(R.string.Sharing_image_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 2 && !video_share)
                {
                    popUpContent = getString(R.string.Sharing_video_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 3 && !audio_share)
                {
                    popUpContent = getString(R.string.Sharing_audio_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type != 1 && file_type != 2 && file_type != 3 && !doc_share){
                    popUpContent = getString(R.string.Sharing_document_file_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                // Deck files go to shareMyDeckFile with target 0. Chat files send one-element
                // arrays holding the message id as a string and the attachment path.
                if (isMyDeck) shareMyDeckFile(fileModel, 0) else {
                    val messagesIDArray = JSONArray()
                    val pathsArray = JSONArray()
                    messagesIDArray.put(galleryModel!!.message_id.toString())
                    pathsArray.put(galleryModel!!.attachment!!)
                    shareTheFile(galleryModel!!, 0, messagesIDArray, pathsArray)
                }
            }

            rlShareToOtherView.setOnClickListener {
                dialog!!.dismiss()
                var popUpContent=""
                if(file_type == 1 && !img_share)
                {
                    popUpContent = getString(R.string.Sharing_image_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 2 && !video_share)
                {
                    popUpContent = getString(R.string.Sharing_video_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 3 && !audio_share)
                {
                    popUpContent = getString(R.string.Sharing_audio_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type != 1 && file_type != 2 && file_type != 3 && !doc_share){
                    popUpContent = getString(R.string.Sharing_document_file_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                if (isMyDeck) shareMyDeckFile(fileModel, 2) else {
                    val galleryModelArraylist = JSONArray()
                    val pathsArray = JSONArray()
                    // This route puts the GalleryModel object itself into the first array, not its
                    // message id, and passes target 2.
                    galleryModelArraylist.put(galleryModel)
                    pathsArray.put(galleryModel!!.attachment)
                    shareTheFile(galleryModel!!, 2, galleryModelArraylist, pathsArray)
                }
            }

            rlShareToMyDeckView.setOnClickListener {
                dialog!!.dismiss()
                var popUpContent=""
                if(file_type == 1 && !img_share)
                {
                    popUpContent = getString(R.string.Sharing_image_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 2 && !video_share)
                {
                    popUpContent = getString(R.string.Sharing_video_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type == 3 && !audio_share)
                {
                    popUpContent = getString(R.string.Sharing_audio_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                else if(file_type != 1 && file_type != 2 && file_type != 3 && !doc_share){
                    popUpContent = getString(R.string.Sharing_document_file_is_restricted)
                    Utils.showToast(this, popUpContent)
                    return@setOnClickListener
                }
                if (isMyDeck) shareMyDeckFile(fileModel, 0) else {
                    val messagesIDArray = JSONArray()
                    val pathsArray = JSONArray()
                    messagesIDArray.put(galleryModel!!.message_id)
                    pathsArray.put(galleryModel!!.attachment!!)
                    shareTheFile(galleryModel!!, 0, messagesIDArray, pathsArray)
                }
            }

            dialog!!.show()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    /**
     * Passes the file, the target code and both workspace ids straight to
     * Navigation.shareTheMyDeckFile.
     */
    fun shareMyDeckFile(fileModel: FileModel?, tm_deck_other: Int) {
        Navigation.shareTheMyDeckFile(
            this,
            fileModel,
            tm_deck_other,
            WORKSPACEID,
            WORKSPACEUSERID
        )
    }

    /**
     * Adds the workspace ids and isMyDeck and hands everything to Navigation.shareTheFile.
     */
    private fun shareTheFile(
        galleryModel: GalleryModel,
        tm_deck_other: Int,
        messageIDarray: JSONArray,
        pathsArray: JSONArray
    ) {
        Navigation.shareTheFile(
            this, galleryModel, tm_deck_other, messageIDarray, pathsArray,
            WORKSPACEUSERID, WORKSPACEID, isMyDeck
        )
    }

    /**
     * Builds a confirmation dialog that back and outside taps cannot dismiss. Yes runs
     * deleteTheFile with the same flag, and Cancel only closes the dialog. With deleteInserver
     * true, a small centered warning line is added under the question.
     */
    fun confirmationDalog(deleteInserver: Boolean) {
        val title = if (deleteInserver) getString(R.string.This_will_delete_files_folders_permanently_everywhere) else "from server"
        val message = getString(R.string.Do_you_want_to_delete) + "?"
        val theme =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val builder = AlertDialog.Builder(this, theme)
        builder.setMessage(message)
        builder.setCancelable(false)
        if (deleteInserver) {
            val container = LinearLayout(this)
            container.orientation = LinearLayout.VERTICAL
            val taskTitle = TextView(this)
            taskTitle.text = title
            // setPadding takes raw pixels, so this 10 px padding looks smaller on denser screens.
            taskTitle.setPadding(10, 10, 10, 10)
            taskTitle.gravity = Gravity.CENTER
            taskTitle.textSize = 12f
            container.addView(taskTitle)
            builder.setView(container)
        }
        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, which ->
            deleteTheFile(deleteInserver)
            dialog.dismiss()
        }
        builder.setNegativeButton(
            getString(R.string.CANCEL)
        ) { dialog, which -> dialog.dismiss() }
        // The dialog window exists only once show() returns, so FLAG_SECURE is applied after
        // showing.
        val alertDialog = builder.show()
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }


    @SuppressLint("MissingPermission")
    fun emitDeletOption(deleteInserver: Boolean,created_at_time:String) {
        val fileIds = JSONArray()
        fileIds.put(if (isMyDeck) fileModel!!.file_id.toString() else galleryModel!!.message_id.toString())
        val deleteObject = JSONObject()
        try {
            var receiver_ID = ""
            if (!isMyDeck) {
                if (galleryModel!!.is_group == 1) {
                    receiver_ID = galleryModel!!.receiver_id.toString()
                    deleteObject.put("entity_id", galleryModel!!.receiver_id.toString())
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) {
                        receiver_ID = galleryModel!!.receiver_id.toString()
                        deleteObject.put("entity_id", galleryModel!!.receiver_id.toString())
                    } else {
                        receiver_ID = galleryModel!!.sender_id.toString()
                        deleteObject.put("entity_id", galleryModel!!.sender_id.toString())
                    }
                }
                deleteObject.put("entity_type", galleryModel!!.is_group + 1)
            } else {
                deleteObject.put("file_id", fileIds)
                deleteObject.put("root_folder_id", fileModel!!.folder_id)
            }
            deleteObject.put("message_id", fileIds)
            deleteObject.put("workspace_id", this.WORKSPACEID)
            deleteObject.put("user_id", this.WORKSPACEUSERID)
            if (deleteInserver) {
                // A server delete needs a connected socket. The event name depends on the mode,
                // and the reply arrives later in the Ack callback on the socket's thread.
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    MessengerApplication.mSocket!!.emit(
                        if (isMyDeck) "mydeck_delete_files" else "delete_message",
                        deleteObject,
                        Ack { response ->
                            if (response != null) {
                                val responseData = response[0] as JSONObject
                                try {
                                    // workspace_id is added to the server reply before the reply
                                    // is forwarded to the other screens' handlers.
                                    responseData.put("workspace_id", WORKSPACEID)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }
                                // Either a true "success" or a true "status" counts as success.
                                // Any other reply shows the server's message, if it has one, and
                                // the file is not removed from other screens here.
                                if (responseData.has("success") && responseData.optBoolean("success") || responseData.has(
                                        "status"
                                    ) && responseData.optBoolean("status")
                                ) {
                                        Utils.showToast(
                                            this,
                                            if (isMyDeck) getString(R.string.Deleted_successfully) else getString(
                                                R.string.Messages_Deleted
                                            )
                                        )
                                    if (isMyDeck) {
                                        if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(
                                            2009,
                                            responseData
                                        ).sendToTarget()
                                        if (HandlerHolder.filedeckInfoHanlder != null) HandlerHolder.filedeckInfoHanlder.obtainMessage(
                                            2009,
                                            responseData
                                        ).sendToTarget()
                                        if (HandlerHolder.fileuserHandler != null) HandlerHolder.fileuserHandler.obtainMessage(
                                            100006
                                        ).sendToTarget()
                                    } else {
                                        if (HandlerHolder.filedeckInfoHanlder != null) HandlerHolder.filedeckInfoHanlder.obtainMessage(
                                            2009,
                                            responseData
                                        ).sendToTarget()
                                        if (HandlerHolder.fileuserHandler != null) HandlerHolder.fileuserHandler.obtainMessage(
                                            100006
                                        ).sendToTarget()
                                    }
                                    // Closing waits one second on a helper thread and then runs
                                    // finish on the main thread, so the toast can appear first.
                                    Thread {
                                        Thread.sleep(1000)
                                        runOnUiThread { finish() }
                                    }.start()
                                } else {
                                    if (responseData.has("message")) Utils.showToast(
                                        this,
                                        responseData.optString("message")
                                    )
                                }
                            }
                        })
                } else {
                    // With no connection, deck files only show a toast and return, skipping the
                    // finish below. Chat deletes are stored by Helper.storeOfflineDeleteMessages,
                    // and the file user screen is told to refresh.
                    try {
                        if (isMyDeck) {
                            Utils.showToast(this, getString(R.string.Check_network_connection))
                            return
                        } else {
                            Helper.storeOfflineDeleteMessages(
                                receiver_ID, (galleryModel!!.is_group + 1).toString()
                                , fileIds, this.WORKSPACEID
                            )
                            if (HandlerHolder.fileuserHandler != null) HandlerHolder.fileuserHandler.obtainMessage(
                                100006
                            ).sendToTarget()
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else {
                // A local-only deck delete removes the row and records the status in a coroutine.
                // It then sends mydeckFolderFiles a payload shaped like a server reply, with
                // file_id, root_folder_id and workspace_id.
                if (isMyDeck) {
                    try {
                        val fileId = JSONArray()
                        fileId.put(fileModel!!.file_id)
                        GlobalScope.launch {
                            val list= ArrayList<String>()
                            list.add(fileModel!!.file_id.toString())
                            MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(
                                list,
                                this@FileViewerActivity.WORKSPACEID)

                            MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(
                                list,
                                this@FileViewerActivity.WORKSPACEID,
                                created_at_time
                            )
                        }
                        val deleteObjectt = JSONObject()
                        deleteObjectt.put("file_id", fileId)
                        deleteObjectt.put(
                            "root_folder_id", JSONArray()
                                .put(fileModel!!.folder_id)
                        )
                        deleteObjectt.put("workspace_id", this.WORKSPACEID)
                        if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(
                            2009,
                            deleteObjectt
                        ).sendToTarget()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    if (HandlerHolder.fileuserHandler != null) HandlerHolder.fileuserHandler.obtainMessage(
                        100006
                    ).sendToTarget()
                } else {
                    if (HandlerHolder.fileuserHandler != null) HandlerHolder.fileuserHandler.obtainMessage(
                        100006
                    ).sendToTarget()
                }
            }
            // This runs right after the emit, before any Ack arrives, and on every other path
            // except the offline deck return.
            finish()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Checks run in order: an expired plan, then a chat delete while message deleting is off, then
     * a server deck delete with no connected socket. Each failing check shows a toast and stops.
     * After that, the local database is updated on a background worker, which then calls
     * emitDeletOption.
     */
    private fun deleteTheFile(deleteInserver: Boolean) {
        if (isplanExpired) {
            Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        if (!isMyDeck && !MessengerApplication.messageDeleteEnabled) {
            Utils.showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
            return
        }
        if (isMyDeck && deleteInserver && !(MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected())) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return
        }
        // The pattern "SSSSSS" pads milliseconds to six digits, so 45 ms is written as 000045. The
        // string is converted by Helper.localTimeToIndiaTime before it is stored as the delete
        // time.
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        val created_at_time= Helper.localTimeToIndiaTime(currentTime)
        if (isMyDeck) {
            // Deck rows are deleted and marked with the timestamp in a GlobalScope coroutine, so
            // this work is not cancelled when the activity finishes.
            GlobalScope.launch {
            val list= ArrayList<String>()
                list.add(fileModel!!.file_id.toString())
               MessengerApplication.dataBase.myDeckFileDao.deleteMyDeckFiles(
                   list, this@FileViewerActivity.WORKSPACEID
               )
                MessengerApplication.dataBase.myDeckFileDao.updateMydeckFileStatus(
                    list,
                    this@FileViewerActivity.WORKSPACEID,
                    created_at_time
                )
                emitDeletOption(deleteInserver,created_at_time)
            }
        } else {
            // The chat message is deleted by its local id on a plain thread, and emitDeletOption
            // then continues on that same thread.
            Thread {
                val messagesIDArray = JSONArray()
                messagesIDArray.put(galleryModel!!.message_id)
                val messageArraylist = ArrayList<Long>()
                messageArraylist.add(galleryModel!!.message_id)
                MessengerApplication.dataBase.messengerDAO.messageDeleteByLocalMessageID(
                    messageArraylist,
                    this.WORKSPACEID,
                    created_at_time)
                emitDeletOption(deleteInserver,created_at_time)
            }.start()
        }
        try {
            // This runs at once on the calling thread without waiting for the background delete.
            // It sends the chat list code 77 with the entity id, entity type and workspace so the
            // conversation can update.
            if (HandlerHolder.newmessageUiHandler != null && !isMyDeck) {
                var deleteObject =JSONObject()
                if (galleryModel!!.is_group == 1) {
                    deleteObject.put("entity_id", galleryModel!!.receiver_id.toString())
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) {
                        deleteObject.put("entity_id", galleryModel!!.receiver_id.toString())
                    } else {
                        deleteObject.put("entity_id", galleryModel!!.sender_id.toString())
                    }
                }
                deleteObject.put("entity_type", galleryModel!!.is_group + 1);
                deleteObject.put("workspace_id", this.WORKSPACEID)
                HandlerHolder.newmessageUiHandler.obtainMessage(77, deleteObject).sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Runs on the main thread. Code 1 closes the screen. Code 1173 renames the file when the
     * workspace and message id match. Code 100006 closes the screen when this file's message id
     * appears in a delete list for the same chat.
     */
    @SuppressLint("HandlerLeak")
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 ->
                    finish()
                1173 ->                     if (msg.obj != null) {
                    val jsonObject = msg.obj as JSONObject
                    // Rename messages are applied only in chat mode and only for this workspace.
                    // Deck files never react to them.
                    if (!isMyDeck && jsonObject.optString("workspace_id") == WORKSPACEID) {
                        if (jsonObject.optString("message_id") == galleryModel!!.message_id.toString()) {
                            // The rename is passed on to the info screen, if it is registered,
                            // before the title here is updated.
                            if (HandlerHolder.fileinfoHandler != null) {
                                HandlerHolder.fileinfoHandler.obtainMessage(
                                    1173,
                                    jsonObject
                                )
                                    .sendToTarget()
                            }
                            val filename = jsonObject.optString("filename")
                            // The handler already runs on the main thread, so runOnUiThread runs
                            // the title update at once.
                            runOnUiThread {
                                findViewById<TextView>(R.id.actionLable).text =
                                    FileFormatHelper.getInstance().getFileName(filename)
                            }
                        }
                    }
                    }
                100006 ->                     if (msg.obj != null) {
                    try {
                        val jsonObject = msg.obj as JSONObject
                        // In deck mode galleryModel is null, so the !! throws and the catch logs
                        // it, and the message has no effect.
                        if (jsonObject.optInt("entity_type") == galleryModel!!.is_group + 1) {
                            val receiverId = jsonObject.optString("user_id")
                            val entityId = jsonObject.optString("entity_id")
                            // The message is ignored only when neither user_id nor entity_id
                            // equals this file's receiver_id. For example, user_id "7" with
                            // entity_id "12" still matches a receiver of 12.
                            if (receiverId != galleryModel!!.receiver_id.toString() && entityId != galleryModel!!.receiver_id
                                    .toString()
                            ) {
                                return
                            }
                            val jsonArray = jsonObject.optJSONArray("message_id")
                            if (jsonArray != null && jsonArray.length() > 0) {
                                var i = 0
                                // Array elements are compared as strings, so numeric and string
                                // message ids in the list both match.
                                while (i < jsonArray.length()) {
                                    val elementMsgId = jsonArray.get(i).toString()
                                    val msgId = galleryModel!!.message_id.toString()
                                    if (elementMsgId == msgId) {
                                        finish()
                                        return
                                    }
                                    i++
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
    }


    /**
     * Layout click handler for the info button. Going back when opened from the info screen avoids
     * stacking a second info screen on top.
     */
    fun fileInfo(view: View) {
        if(fromInfoPage)
        {
            onBackPressed()
        }
        else
        {
            Navigation.openFileInfo(this, galleryModel, fileModel, WORKSPACEID, WORKSPACEUSERID)
        }
    }


    override fun onPause() {
        // Only the audio layout is paused. The pause is posted to the play button the same way the
        // resume is, so the two run in the order they were requested.
        if (findViewById<LinearLayout>(R.id.audioControlsPannel) != null && findViewById<LinearLayout>(R.id.audioControlsPannel).visibility == View.VISIBLE)
        {
            if(mediaPlayer!=null && mediaPlayer!!.isPlaying) {
                findViewById<ImageView>(R.id.playAudio).post {
                    mediaPlayer!!.pause()
                    mHandler.removeCallbacks(mRunnable)
                    findViewById<ImageView>(R.id.playAudio).setImageResource(R.drawable.ic_stop_recording)
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance's handler registered, for example one created
        // by recreate() whose onCreate may run before this onDestroy.
        if (HandlerHolder.fileViewrHandler === uiHandler) HandlerHolder.fileViewrHandler = null
        // Ticks are removed before release, so no pending tick reads the released player. The
        // field is then set to null.
        mHandler.removeCallbacks(mRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }


    /**
     * Layout click handler that asks to delete only locally, passing false to confirmationDalog.
     */
    fun deleteFile(view: View) {
        confirmationDalog(false)
    }

    /**
     * Layout click handler that opens the share sheet built by showOptions.
     */
    fun fileShare(view : View) {
        showOptions()
    }

    /**
     * Layout click handler that asks for a delete everywhere, passing true, which adds the warning
     * line and uses the socket path.
     */
    fun deleteFileFromServer(view : View)
    {
        confirmationDalog(true)
    }

}
