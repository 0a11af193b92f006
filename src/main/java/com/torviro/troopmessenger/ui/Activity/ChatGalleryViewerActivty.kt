/*
 * Shows a swipeable gallery of chat messages that arrive as a JSON list in the intent. Each page
 * shows one attachment: an image or GIF, an audio player with a seek bar, a video thumbnail that
 * turns into an inline VideoView, or a WebView for anything else. onCreate parses the extras,
 * builds the pager, and then watches window layout changes, recreating the activity when the
 * window changes size in both dimensions. The adapter rebuilds every page on each
 * notifyDataSetChanged call, which the activity uses on page change and on pause to tear down
 * playback views. One MediaPlayer, one Handler and one progress runnable are shared by all audio
 * pages, with isAudioPlayerStarted and isVideoPlaying as shared playback state.
 */
package com.torviro.troopmessenger.ui.Activity

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.zoomimage.PinchImageView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.chat.ChatActivity

import java.lang.reflect.Type
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ChatGalleryViewerActivty : BaseAppCompactActivity() {
    /**
     * One entry per pager page, in pager order; getCount and instantiateItem both index into this
     * list.
     */
    var messageList: ArrayList<Messenger> = ArrayList()
    var adapter: ViewPagerAdapter? = null
    var groupName: String = ""
    /**
     * Set true only in the player's prepared callback and cleared on completion, page change and
     * pause-while-playing. The play button uses it to choose between resuming the shared player
     * and preparing a new source.
     */
    var isAudioPlayerStarted: Boolean = false
    /**
     * Set when a video starts and cleared on its completion, on error or on a thrown exception.
     * onPageSelected reads it to decide whether pages must be rebuilt to stop the video.
     */
    var isVideoPlaying: Boolean = false
    /**
     * Main-thread handler that runs the audio progress runnable. onDestroy clears all of its
     * pending posts.
     */
    var mHandler: Handler = Handler()
    /**
     * A single player shared across all audio pages, so only one track can be loaded at a time. It
     * is created lazily and set back to null whenever it is released.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Last window size in dp. Zero means no size has been recorded yet, so the first measurement
     * never triggers a recreate.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f
    lateinit var windowInfoTracker: WindowInfoTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_gallery_layout)

        // Both extras are required; a missing one makes the !! throw and the activity fails during
        // creation.
        val messageStringList = intent.getStringExtra("data")!!
        groupName = intent.getStringExtra("group_name")!!
        // The anonymous TypeToken subclass keeps the generic List<Messenger> type at runtime, so
        // Gson builds Messenger objects instead of generic maps.
        val type: Type = object : TypeToken<List<Messenger>>() {}.type
        messageList = Gson().fromJson(messageStringList, type)

        // The pager is wired up before window tracking starts, so a recreate triggered by the
        // first layout change always has a built view to replace.
        initView()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Runs the collection only while the activity is at least STARTED. repeatOnLifecycle cancels
     * it on stop and relaunches it on the next start, so each start begins with a fresh layout
     * emission.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The layout info value itself is ignored; each emission is only a signal to
                // re-measure the current window.
                windowInfoTracker.windowLayoutInfo(this@ChatGalleryViewerActivty).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    private fun computeWindowSizeClassess() {

        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Converts pixel bounds to dp. For example, 1080 px wide at density 2.625 gives about 411
        // dp, which is COMPACT.
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        // The activity recreates only when a previous size exists and both width and height differ
        // from it. A rotation from 411×797 dp to 797×411 dp recreates; a change in width alone
        // only updates the stored size. The new instance starts again at zero.
        if (previousWidths > 0 && previousHeights > 0) {
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }
        }

        // The first call, or a change in only one dimension, just records the size for the next
        // comparison.
        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

    }


    override fun onResume() {
        // FLAG_SECURE is set or cleared only when both the login and restore preferences are true;
        // otherwise the window flags stay as they were. The flags are applied before
        // super.onResume so they are already in place when the window resumes.
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus",
                false
            )
        ) {
            // Helper.checkScreensharePermission gets the workspace id held in ChatActivity's
            // static field. When it returns false, FLAG_SECURE blocks screenshots and screen
            // recording of the gallery.
            if (!Helper.checkScreensharePermission(ChatActivity.WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }


    /**
     * The same ViewPager is looked up twice; the adapter is attached before the page listener, and
     * both use the shared adapter field.
     */
    fun initView() {
        this.findViewById<TextView>(R.id.actionLable).text = groupName
        adapter = ViewPagerAdapter(this)
        this.findViewById<ViewPager>(R.id.viewPagerGallery).adapter = adapter
        this.findViewById<ViewPager>(R.id.viewPagerGallery).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                arg0: Int,
                arg1: Float,
                arg2: Int
            ) {
            }

            // Runs when the user settles on a new page. A playing video is stopped by rebuilding
            // all pages, because getItemPosition returns POSITION_NONE. Audio is released even if
            // it is only paused, then the pages are rebuilt so every play icon and seek bar starts
            // fresh.
            override fun onPageSelected(pos: Int) {
                if (pos != -1) {
                    if (messageList != null && messageList.count() > 0) {

                        if (isVideoPlaying) {
                            if (adapter != null) {
                                adapter?.notifyDataSetChanged()
                            }

                        }

                        if (isAudioPlayerStarted) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer!!.isPlaying) {
                                    // A playing player is stopped first. Either way the player
                                    // is released and dropped, and isAudioPlayerStarted is
                                    // cleared.
                                    mediaPlayer!!.stop()
                                }
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                            // The flag is cleared even when the player is already null, so the
                            // next play tap goes through playTheMediaPlayer.
                            isAudioPlayerStarted = false
                            if (adapter != null) {
                                adapter?.notifyDataSetChanged()
                            }
                        }


                    }
                }
            }

            override fun onPageScrollStateChanged(pos: Int) {}
        })
    }

    /**
     * Unlike a page change, the pages are rebuilt here on every pause, so every video page returns
     * to its thumbnail. Audio is released only while it is playing, so a paused track is kept.
     */
    override fun onPause() {
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
        if (isAudioPlayerStarted) {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    isAudioPlayerStarted = false
                }
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // A null token removes every pending post, which stops the progress runnable before the
        // player it reads is released.
        mHandler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * Builds one page view per message and shares the activity's player, handler and flags.
     * Because it is an inner class, its listeners read and change the activity's fields directly.
     */
    inner class ViewPagerAdapter(context: Context) : PagerAdapter() {

        /**
         * Pages are added to the container in instantiateItem and removed here, so the page view
         * itself is the pager's key object.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return messageList.size
        }

        /**
         * Seek bar that the shared progress runnable updates. updateProgressBar points it at
         * whichever page last started or resumed playback.
         */
        var sbaudioProgress: SeekBar? = null
        /**
         * Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
         * notifyDataSetChanged. The activity relies on this to drop a running VideoView and reset
         * audio controls.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Inflates a page and shows only the views for the attachment's type code. Every other
         * view is set to GONE because each page comes from the same layout. Any exception is
         * logged, and the partly set-up page is still added and returned, so the pager never gets
         * a missing view.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(this@ChatGalleryViewerActivty)
                    .inflate(R.layout.galley_item_view, container, false)

            try {
                val message = messageList[position]
                val imageView = view.findViewById<PinchImageView>(R.id.expandedImage)
                val layout = view.findViewById<LinearLayout>(R.id.layoutAudio)
                val playAudio = view.findViewById<ImageView>(R.id.playAudio)
                val textViewSource = view.findViewById<TextView>(R.id.tvSourceData)
                // This local seek bar hides the adapter field of the same name; the field changes
                // only through updateProgressBar.
                val sbaudioProgress = view.findViewById<SeekBar>(R.id.sbaudioProgress)
                val gifView = view.findViewById<ImageView>(R.id.expandedImage_gif)
                val expandedImage = view.findViewById<ImageView>(R.id.expandedImage_play)
                val videoView = view.findViewById<VideoView>(R.id.videoView)
                val rlvideo = view.findViewById<RelativeLayout>(R.id.rlvideo)
                val imageViewPlay = view.findViewById<ImageView>(R.id.playButton)
                val webView = view.findViewById<WebView>(R.id.webViewDoument)
                val tvSenderName = view.findViewById<TextView>(R.id.tvSenderName)
                val tvMessageCreated = view.findViewById<TextView>(R.id.tvMessageCreated)
                val videoProgress = view.findViewById<ProgressBar>(R.id.videoProgress)

                tvSenderName.text = message.getSender_name()
                // The formatted created time is lowercased with the device's default locale.
                tvMessageCreated.text = TimeHelper.getInstance()
                    .getMessagesDateAdapter(message.getCreated_at()).lowercase(Locale.getDefault())

                // The code comes from the attachment path and selects the branch below. Branch 1
                // loads an image, 2 a video, 3 audio, and any other code uses the WebView. Codes
                // 5, 6 and 7 also choose how that URL is wrapped.
                val fileTypeCode = FileFormatHelper.getInstance()
                    .getFileTypeCodeFromPath(message.getAttachment())
                when (fileTypeCode) {
                    1 -> {
                        videoProgress.visibility = View.GONE
                        var isGif = FileFormatHelper.getInstance().isGif(message.getAttachment())
                        layout.visibility = View.GONE
                        videoView.visibility = View.GONE
                        rlvideo.visibility = View.GONE
                        imageViewPlay.visibility = View.GONE
                        webView.visibility = View.GONE
                        expandedImage.visibility = View.GONE
                        // A downloaded message (is_downloaded == 1) uses its attachment value;
                        // otherwise it uses file_path.
                        var path = if (message.is_downloaded() == 1) {
                            message.getAttachment()!!
                        } else {
                            message.getFile_path()!!
                        }

                        // Remote paths get the download base URL unless they already contain it.
                        // For example, file_path "abc/x.jpg" with is_downloaded 0 becomes
                        // ATTACHMENT_DOWNLOAD_URL + "abc/x.jpg", and a path that already holds the
                        // base URL is left as it is.
                        if (message.is_downloaded() != 1 && !path.contains(
                                MessengerApplication.ATTACHMENT_DOWNLOAD_URL
                            )
                        ) {
                            path = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + path
                        }

                        // GIFs go to a plain ImageView through the application context; still
                        // images go to the PinchImageView for zooming. Both show the camera
                        // drawable while loading and on failure.
                        if (isGif) {
                            gifView.visibility = View.VISIBLE
                            imageView.visibility = View.GONE
                            Glide.with(this@ChatGalleryViewerActivty.applicationContext)
                                .load(path).error(R.drawable.ic_camera)
                                .placeholder(
                                    R.drawable.ic_camera
                                ).into(gifView)

                        } else {
                            gifView.visibility = View.GONE
                            Glide.with(this@ChatGalleryViewerActivty)
                                .load(path).error(R.drawable.ic_camera)
                                .placeholder(
                                    R.drawable.ic_camera
                                ).into(imageView)
                        }
                    }

                    3 -> {
                        videoProgress.visibility = View.GONE
                        layout.visibility = View.VISIBLE
                        videoView.visibility = View.GONE
                        gifView.visibility = View.GONE
                        rlvideo.visibility = View.GONE
                        imageView.visibility = View.GONE
                        imageViewPlay.visibility = View.GONE
                        webView.visibility = View.GONE
                        expandedImage.visibility = View.GONE
                        // The shared player is created when an audio page is built, so
                        // playTheMediaPlayer finds it already present.
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                        }
                        var audioPath = if (message.is_downloaded() == 1) {
                            message.getAttachment()!!
                        } else {
                            message.getFile_path()!!
                        }

                        if (message.is_downloaded() != 1 && !audioPath.contains(
                                MessengerApplication.ATTACHMENT_DOWNLOAD_URL
                            )
                        ) {
                            audioPath = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + audioPath
                        }

                        // A val copy so the click lambda captures the final, prefixed path.
                        val finalAudiPath = audioPath
                        // Three cases: if the track is prepared and playing, pause it and stop
                        // progress updates. If it is prepared but paused, resume it and restart
                        // updates. Otherwise, prepare this page's path from scratch.
                        playAudio.setOnClickListener {
                            if (isAudioPlayerStarted) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer!!.isPlaying) {
                                        mediaPlayer!!.pause()
                                        playAudio.setImageResource(R.drawable.ic_play_recording)
                                        mHandler.removeCallbacks(mRunnable)
                                        return@setOnClickListener
                                    }
                                }
                                // Posted to the button's message queue, so the resume and icon
                                // change run on the UI thread after the current click handling.
                                playAudio.post {
                                    mediaPlayer!!.start()
                                    playAudio.setImageResource(R.drawable.ic_pause_left_blue)
                                    updateProgressBar(sbaudioProgress)
                                }
                            } else {
                                playTheMediaPlayer(finalAudiPath, playAudio, sbaudioProgress)
                            }
                        }
                    }

                    2 -> {
                        videoProgress.visibility = View.GONE
                        layout.visibility = View.GONE
                        videoView.visibility = View.GONE
                        gifView.visibility = View.GONE
                        rlvideo.visibility = View.GONE
                        imageView.visibility = View.GONE
                        expandedImage.visibility = View.VISIBLE
                        imageViewPlay.visibility = View.VISIBLE
                        webView.visibility = View.GONE
                        val requestOptions = RequestOptions()
                        // The video thumbnail path comes from Helper.getAttachmentPath on the
                        // attachment, unlike the play path below, which uses the downloaded/remote
                        // rule.
                        val path =
                            Helper.getAttachmentPath(this@ChatGalleryViewerActivty,
                                message.getAttachment()!!)!!
                        // Swaps the extension for .jpg, so ".../clip.mp4" becomes ".../clip.jpg".
                        // A path with no '.' makes substring throw, and the outer catch then logs
                        // it.
                        val thumbnailPath =
                            path.substring(0, path.lastIndexOf(".")) + ".jpg"
                        Glide.with(this@ChatGalleryViewerActivty.applicationContext)
                            .load(thumbnailPath)
                            .apply(requestOptions.transforms(CenterCrop(), RoundedCorners(5)))
                            .error(R.drawable.ic_camera)
                            .placeholder(R.drawable.ic_camera)
                            .into(expandedImage)

                        // The VideoView is prepared only when play is tapped; until then the page
                        // holds just the thumbnail and the play button.
                        imageViewPlay.setOnClickListener {
                            expandedImage.visibility = View.GONE
                            imageViewPlay.visibility = View.GONE
                            videoView.visibility = View.VISIBLE
                            rlvideo.visibility = View.VISIBLE
                            videoProgress.visibility = View.VISIBLE
                            // Uses the same downloaded/remote path rule as the image and audio
                            // branches.
                            var videoPath = if (message.is_downloaded() == 1) {
                                message.getAttachment()!!
                            } else {
                                message.getFile_path()!!
                            }


                            if (message.is_downloaded() != 1 && !videoPath.contains(MessengerApplication.ATTACHMENT_DOWNLOAD_URL)) {
                                videoPath = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + videoPath
                            }

                            try {
                                // Set before playback starts, so a page change during buffering
                                // still rebuilds the pages and drops this VideoView.
                                isVideoPlaying = true
                                videoView.setVideoURI(Uri.parse(videoPath))
                                val mediacontroller = MediaController(this@ChatGalleryViewerActivty)
                                videoView.setMediaController(mediacontroller)
                                videoView.requestFocus()
                                videoView.start()
                                // When playback ends, the page returns to its thumbnail and play
                                // button, ready for another tap.
                                videoView.setOnCompletionListener {
                                    isVideoPlaying = false
                                    videoView.visibility = View.GONE
                                    videoProgress.visibility = View.GONE
                                    expandedImage.visibility = View.VISIBLE
                                    imageViewPlay.visibility = View.VISIBLE
                                }
                                // Returning true marks the error as handled. VideoView then shows
                                // no error dialog and does not call the completion listener, so
                                // the thumbnail and play button are restored here.
                                videoView.setOnErrorListener { mp, what, extra ->
                                    isVideoPlaying = false
                                    videoProgress.visibility = View.GONE
                                    videoView.visibility = View.GONE
                                    expandedImage.visibility = View.VISIBLE
                                    imageViewPlay.visibility = View.VISIBLE
                                    true // consume
                                }

                                // The info listener can only be attached once the underlying
                                // MediaPlayer exists, which is why it is set in the prepared
                                // callback.
                                videoView.setOnPreparedListener(object :
                                    MediaPlayer.OnPreparedListener {
                                    override fun onPrepared(mp: MediaPlayer?) {
                                        // The spinner shows while the player buffers and hides on
                                        // buffering end or any other info event.
                                        mp!!.setOnInfoListener(MediaPlayer.OnInfoListener { mp, what, extra ->
                                            when (what) {
                                                MediaPlayer.MEDIA_INFO_BUFFERING_START -> videoProgress.visibility =
                                                    View.VISIBLE
                                                MediaPlayer.MEDIA_INFO_BUFFERING_END -> videoProgress.visibility =
                                                    View.GONE
                                                else -> videoProgress.visibility = View.GONE
                                            }
                                            // Returning false means the info event is not reported
                                            // as handled.
                                            false
                                        })
                                    }
                                })
                            } catch (e: Exception) {
                                // If starting playback throws, the spinner hides and the flag
                                // clears, but the VideoView stays visible and no thumbnail comes
                                // back.
                                videoProgress.visibility = View.GONE
                                isVideoPlaying = false
                                Helper.printExceptions(e)
                            }

                        }

                    }

                    else -> {
                        videoProgress.visibility = View.GONE
                        layout.visibility = View.GONE
                        videoView.visibility = View.GONE
                        rlvideo.visibility = View.GONE
                        gifView.visibility = View.GONE
                        imageView.visibility = View.GONE
                        imageViewPlay.visibility = View.GONE
                        expandedImage.visibility = View.GONE
                        webView.visibility = View.VISIBLE

                        // JavaScript is on for the viewer pages. File and content-provider access
                        // are off, so the WebView loads only network URLs. Cache and history are
                        // cleared each time the page is built.
                        webView.settings.javaScriptEnabled = true
                        webView.settings.loadWithOverviewMode = true
                        webView.settings.allowContentAccess = false
                        webView.settings.allowFileAccess = false
                        webView.settings.useWideViewPort = true
                        webView.clearCache(true)
                        webView.clearHistory()
                        webView.isVerticalScrollBarEnabled = true
                        webView.isHorizontalScrollBarEnabled = true
                        webView.webViewClient = AppWebViewClients()

                        // The choice here is the reverse of the media branches: a downloaded
                        // message uses file_path and the others use attachment.
                        var url = if (message.is_downloaded() == 1) {
                            message.getFile_path()!!
                        } else {
                            message.getAttachment()!!
                        }

                        // Unlike the media branches, the base URL is added whenever it is missing,
                        // whether or not the file was downloaded.
                        if (!url.contains(MessengerApplication.ATTACHMENT_DOWNLOAD_URL)) {
                            url = MessengerApplication.ATTACHMENT_DOWNLOAD_URL + url
                        }

                        // Codes 5 and 6/7 open the file URL inside different hosted viewer pages.
                        // Other codes load the file URL directly. The URL is added to the query
                        // string without encoding.
                        when (fileTypeCode) {
                            5 -> {
                                webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=$url")
                            }
                            6, 7 -> {
                                webView.loadUrl("https://view.officeapps.live.com/op/embed.aspx?src=$url")
                            }
                            else -> {
                                webView.loadUrl(url)
                            }
                        }

                    }
                }


            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            // The page is added to the container even when setup threw, and it is returned as the
            // key that isViewFromObject compares.
            container.addView(view)
            return view
        }

        /**
         * Loads a new source into the shared player. The player is reset, given the path and
         * prepared asynchronously. Playback starts in the prepared callback, which sets
         * isAudioPlayerStarted and switches the icon to pause. The seek bar listener added here
         * works on whichever track the shared player holds.
         */
        private fun playTheMediaPlayer(
            filePath: String,
            playAudio: ImageView,
            sbaudioProgress: SeekBar
        ) {
            try {
                val path = Uri.parse(filePath)
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                if (mHandler == null) {
                    mHandler = Handler()
                }
                // reset returns the shared player to the idle state, so a new data source can
                // replace a previous track.
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(this@ChatGalleryViewerActivty, path)
                mediaPlayer!!.prepareAsync()
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        sbaudioProgress.progress = 0
                        sbaudioProgress.max = 100
                    }
                }
                // This starts the progress updates before preparation ends. The runnable only
                // reposts while the player is playing, so the prepared callback starts them again.
                updateProgressBar(sbaudioProgress)
                // On completion the started flag clears, so the next tap prepares the track again
                // instead of resuming it.
                mediaPlayer!!.setOnCompletionListener {
                    isAudioPlayerStarted = false
                    sbaudioProgress.progress = 0
                    sbaudioProgress.max = 100
                    playAudio.setImageResource(R.drawable.ic_play_recording)
                }
                mediaPlayer!!.setOnPreparedListener {
                    isAudioPlayerStarted = true
                    mediaPlayer!!.start()
                    playAudio.setImageResource(R.drawable.ic_pause_left_blue)
                    updateProgressBar(sbaudioProgress)
                }


                sbaudioProgress.setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    // Only user drags seek. Progress set by the runnable has fromUser false, which
                    // prevents a seek loop. Helper.progressToTimer turns the bar position into a
                    // time in the track.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer!!.seekTo(Helper.progressToTimer(progress, mediaPlayer!!.duration))
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    // Updates pause while the user drags and resume after the seek, so the
                    // runnable does not move the thumb back in the middle of a drag.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        mHandler.removeCallbacks(mRunnable)
                        val totalDuration = mediaPlayer!!.duration
                        val currentPosition =
                            Helper.progressToTimer(seekBar.progress, totalDuration)
                        mediaPlayer!!.seekTo(currentPosition)
                        updateProgressBar(sbaudioProgress)
                    }

                })
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }

        /**
         * A single runnable shared by all pages. It moves the seek bar to the player's progress
         * percentage and reposts itself every 1000 ms while the player is playing.
         */
        var mRunnable: Runnable = object : Runnable {
            override fun run() {
                if (mediaPlayer != null) {
                    // Both values are in the player's time units. Helper.getProgressPercentage
                    // turns them into the bar's position, and the bar's max is set to 100
                    // elsewhere in this class.
                    val totalDuration = mediaPlayer!!.duration.toLong()
                    val currentDuration = mediaPlayer!!.currentPosition.toLong()

                    // Updating progress bar
                    val progress =
                        Helper.getProgressPercentage(currentDuration, totalDuration)
                    sbaudioProgress!!.progress = progress
                    // The chain ends when the track stops; the post below runs only while the
                    // player is playing.
                    if (mediaPlayer!!.isPlaying == false) mHandler.removeCallbacks(this)
                }
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) mHandler.postDelayed(this, 1000)
            }
        }

        /**
         * Restarts the single progress chain for the given seek bar. Clearing pending posts first
         * means at most one copy of the runnable is queued, and the first update runs after 100
         * ms.
         */
        fun updateProgressBar(audioProgress: SeekBar?) {
            if (mHandler == null) {
                mHandler = Handler()
            }
            // The runnable reads this field, so it must be set before the first post. The !!
            // throws if a null bar is passed.
            sbaudioProgress = audioProgress!!
            mHandler.removeCallbacks(mRunnable)
            mHandler.postDelayed(mRunnable, 100)
        }

    }

    /**
     * Keeps link navigation inside the gallery WebView.
     */
    inner class AppWebViewClients : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // Each followed link loads in the same WebView, and returning true tells the WebView
            // that the navigation was handled here.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }


}
