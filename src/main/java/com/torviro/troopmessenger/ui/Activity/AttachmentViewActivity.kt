/*
 * Shows a conversation's image and video attachments full screen in a swipeable ViewPager, and
 * offers actions on the message whose page is shown. Intent extras fix the workspace, user and
 * conversation. loadImage observes the conversation's media, keeps only image and video items in
 * galleryModels, and the inner ImagePagerAdapter builds each page from that same list.
 * share_position follows the selected page, and most menu actions (share, forward, pin, flag,
 * respond later, delete, recall, info) read the model at that index, gated by permission fields
 * that checkTheValues loads from ChatActivity or from MessengerApplication and the database.
 * Changes are written to the local database on worker threads, emitted over the socket and
 * broadcast to other screens through HandlerHolder handlers, while uiHnalder receives screen-share
 * and download-progress messages; ML Kit text recognition and an animated zoom view complete the
 * viewer.
 */
package com.torviro.troopmessenger.ui.Activity

import android.animation.Animator
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.Utils.Utils.Companion.getConnectivityStatus
import com.torviro.troopmessenger.Utils.Utils.Companion.showToast
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.chat.MessageInfoActivity
import io.socket.client.Ack
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import org.json.JSONArray
import android.os.AsyncTask
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Service.DownloadService
import java.io.Serializable

/**
 * The activity is also the PermissionDialog listener: Accept opens the app's system settings page
 * with the request code kept by showPermissionDialog, and cancel does nothing.
 */
class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /**
     * Filled from the required "path" extra in handletIntent; the pages themselves take their
     * files from each GalleryModel.
     */
    var imagePath: String = ""
    /**
     * Compared as a trimmed string with each GalleryModel.ID in loadImage to pick the page shown
     * first, so "57" selects the item whose ID is 57.
     */
    var rowid: String = ""
    var name: String = ""
    /**
     * These ids come from the intent once and scope every database query, socket payload and
     * handler message built here; WORKSPACEID also decides whether the window gets FLAG_SECURE.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    var ENTITYID: String = ""
    /**
     * Checked as 1 or 2 throughout: 2 takes the group paths (member role and status lookups, group
     * respond-later count, group info setting), and 1 takes the one-to-one paths.
     */
    var ENTITY_TYPE: Int = 0

    /**
     * Last measured window size in dp. Both start at 0, and the first measurement only records
     * them, so a freshly created or recreated instance never recreates itself on its first layout
     * update.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    /**
     * Content URI of the file last prepared by shareMessage. It is kept in a field because the
     * share intent that reads it is built later on a worker thread.
     */
    var uriFile: Uri? = null
    /**
     * The zoom animation now running, or null. zoomImageFromThumb cancels it before starting
     * another, and the zoom-in listener clears it on end or cancel.
     */
    var mCurrentAnimator: Animator? = null
    /**
     * Set true when onPlayClick starts a VideoView. onPageSelected then calls
     * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every live page is
     * destroyed and rebuilt, which removes the playing view.
     */
    var is_video_playing: Boolean = false
    var popupWindow: PopupWindow? = null
    /**
     * The one list behind the pager: loadImage refills it, the adapter reads it by index,
     * updateTheViews removes from it, and worker threads and socket acknowledgements change fields
     * of its items.
     */
    var galleryModels: ArrayList<GalleryModel> = ArrayList()
    /**
     * Index into galleryModels of the page the menu acts on, set by onPageSelected and by the
     * initial rowid match; shareMessage and checkOptionsEnableOrNot treat -1 as no selection.
     */
    var share_position = 0
    var firstTimePosition = 0
    var mShortAnimationDuration: Int = 0
    var adapter: ImagePagerAdapter? = null
    var audioManager: AudioManager? = null
    var mDecorView: View? = null

    /**
     * From the burnoutActive extra. It hides the share button, is passed to the repository query
     * in loadImage and turns off most menu actions in openPopupWindow.
     */
    var burnoutActive = false
    /**
     * Chooses where checkTheValues reads permissions from, and controls whether the forward and
     * share rows appear in the menu.
     */
    var fromChat = false

    var isNotGroupMember = false
    var canReplyInAirtimeGroup = false
    var isUserAvailable = false

    /**
     * Per media kind, these switches say whether the attachment kind, its forwarding, its sharing
     * and its download are allowed. All start false, so until checkTheValues has run every such
     * action is refused.
     */
    private var convimgAttachmentEnabled = false
    var convgroupAdminRecallEnabled = false
    var convmessageRecallEnabled = false
    private var convvideoAttachmentEnabled = false
    private var convaudioAttachmentEnabled = false
    private var convdocAttachmentEnabled = false
    private var convvideoDownload: Boolean = false
    private var convimageDownload: Boolean = false
    private var convaudioDownload: Boolean = false
    private var convdocDownload: Boolean = false
    private var convvideoShare: Boolean = false
    private var convimageShare: Boolean = false
    private var convaudioShare: Boolean = false
    private var convdocShare: Boolean = false
    private var convvideoForward: Boolean = false
    private var convimageForward: Boolean = false
    private var convaudioForward: Boolean = false
    private var convdocForward: Boolean = false
    private var convvoiceAttachmentEnabled: Boolean = false
    private var convvoiceForward: Boolean = false
    private var convvoiceShare: Boolean = false
    private var convmetaLinkEnabled: Boolean = false
    private var convmetaForward: Boolean = false
    private var convmetaShare: Boolean = false
    /**
     * Must be true for option 3 (recall) in checkOptionsEnableOrNot; convmessageRecallEnabled is
     * tested again for one-to-one messages.
     */
    var convRecallEnabled: Boolean = false
    private var recall_lable_enabled: Boolean = false
    /**
     * -1 means unset: getTherecallOption then uses 10, and a value of 0 removes the time limit in
     * both recall checks.
     */
    var convmessageRecallTime = -1
    /**
     * Compared with PlanAndPriceConstants.FREE_PLAN to refuse most options, and with PREMIUM for
     * forwarding inside GROUP_TYPE 2 groups.
     */
    var PLANTYPE: Int = 0
    var GROUP_TYPE: Int = 0
    /**
     * Role 1 takes the admin paths in the recall checks; roles 1 and 3 keep the forward and report
     * rows in GROUP_TYPE 2 groups.
     */
    var GROUP_MEMBER_ROLE: Int = 0
    var GROUP_MEMBER_STATUS: Int = 0

    /**
     * Becomes 1 when workspaceDAO.isOrangeMember returns 1. Only the non-chat path of
     * checkTheValues sets it, on a worker thread, so it stays 0 when the screen is opened from a
     * chat.
     */
    var meOrangeMember = 0
    private var isPlanExpired = false

    /**
     * Created in handletIntent before setView runs, because loadImage dereferences it with !!.
     */
    var viewModel: RecentChatViewModel? = null

    var messageEditable = false
    private var REQUEST_COIDE: Int = 0
    /**
     * -1 means unset, which option 6 of checkOptionsEnableOrNot turns into a window of 5; 0
     * removes the limit.
     */
    var messageEditingTime = -1

    /**
     * Starts true and is replaced by ChatActivity's value or, on a worker thread, by
     * Helper.checkMessageDeletePermissionEnabled; the delete row and deleteTheFile refuse while it
     * is false.
     */
    var isMessageDeleteEnabled = true
    /**
     * Stored by showPermissionDialog so that Accept starts the settings screen with the same code.
     */
    private var PERMISSION_REQUEST_CODE: Int = 0
    var TAG = "AttachmentView==> "

    /**
     * Assigned in onCreate just before onWindowLayoutInfoChanges reads it; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Published as HandlerHolder.imageviewHandler in onCreate and cleared in onDestroy, so other
     * components can reach this screen only while it exists. The no-argument Handler binds to the
     * looper of the thread that builds the activity, the main thread, so handleMessage runs there.
     */
    var uiHnalder: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // screen share permission update
                1125 -> {
                    runOnUiThread {
                        if (!Helper.checkScreensharePermission(WORKSPACEID)){
                            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                        }else{
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }

                    // checkTheValues reloads every permission field from its source, so a popup
                    // opened after this message reflects the new values.
                    checkTheValues()

                }
                // progress update for a gallery item
                1184 -> {
                    // msg.obj has to be a JSONObject carrying workspace_id, id and percent; any
                    // other object makes this cast throw on the main thread.
                    val data = msg.obj as JSONObject
                    updateTheMessage(data)
                }

            }
        }
    }

    /**
     * 0 turns message info off entirely; the User and Group variants apply only to other people's
     * messages in one-to-one and group chats.
     */
    private var messageInfoEnbaled = 1
    private var messageInfoEnbaledUser = 1
    private var messageInfoEnbaledGroup = 1

    /**
     * Shared by the image, video and play button touch listeners. Each of them returns false after
     * feeding it, so the touched view still handles the event itself.
     */
    private var detector:GestureDetector = GestureDetector(object:GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            showOrHideActionBar()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            showOrHideActionBar()
            return super.onDoubleTap(e)
        }
    })

    /**
     * repeatOnLifecycle cancels the collection when the activity stops and starts it again on each
     * start, so window layout changes are measured only while the screen is visible.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            this@AttachmentViewActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@AttachmentViewActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }

    }
    fun computeWindowSizeClassess() {
        // Bounds in pixels divided by density give dp: a 1080 px wide window at density 2.625 is
        // about 411 dp, which falls below 600 and is COMPACT.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // recreate only when both dimensions have changed since the last measurement
        if (previousWidths > 0 && previousHeights > 0) {
            // A change in only one dimension leaves the activity as it is; turning a 411x843 dp
            // window into 843x411 dp changes both and recreates it.
            if (previousWidths == widthDp || previousHeights == heightDp) {

            } else {
                // The new size is stored before recreate, and the return skips the size classes
                // below; the recreated instance starts again from 0 and only records its first
                // measurement.
                previousWidths = widthDp
                previousHeights = heightDp

                recreate()
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

    }
    /**
     * The layout must be set before handletIntent, because setView inside it looks up the toolbar
     * and the pager; windowInfoTracker is assigned before onWindowLayoutInfoChanges reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_viewer)
        HandlerHolder.imageviewHandler = uiHnalder
        handletIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * The secure flag is reapplied only while both the stored login and restore states are true;
     * otherwise the window keeps whatever flag it already has.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) &&
                MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {

            if (!Helper.checkScreensharePermission(WORKSPACEID)){
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    /**
     * The work is moved to a new thread, so the one-second pause does not block the main-thread
     * handler that calls it. Progress is stored as text: percent 42 becomes "42 % ", which
     * instantiateItem parses back to 42.
     */
    private fun updateTheMessage(jsonObject: JSONObject) {
        val runnable = Runnable {
            Thread.sleep(1000)
            // Messages for another workspace are ignored, and only the first model whose
            // message_id equals id is updated before the thread returns.
            if (WORKSPACEID.trim().toString().equals(jsonObject.optString("workspace_id").trim().toString())){
                var count = galleryModels.size - 1
                for (i in 0..count){
                    if (galleryModels.get(i).message_id == jsonObject.optLong("id")) {
                        galleryModels.get(i).progress = jsonObject.optInt("percent").toString() + " % "
                        val position: Int = i
                        runOnUiThread {
                            // Only the page on screen is rebuilt now; other pages pick up the new
                            // text the next time the pager instantiates them.
                            if (position == findViewById<ViewPager>(R.id.image_flippers).currentItem){
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        return@Runnable

                    }
                }
            }
        }
        Thread(runnable).start()

    }
    override fun onDestroy() {
        HandlerHolder.imageviewHandler = null
        super.onDestroy()
    }

    /**
     * Pages read the activity's galleryModels directly, and list is that same object. ViewPager
     * throws IllegalStateException when getCount changes without notifyDataSetChanged, so every
     * change to the list has to be followed by a notify on the main thread.
     */
    inner class ImagePagerAdapter(models: List<GalleryModel>) : PagerAdapter() {
        private var handler: Handler? = null
        private var adapterHandler: Handler = ImagePagerAdapterHandler(this, this@AttachmentViewActivity)
        var list = galleryModels

        fun setHandler(handler: Handler?) {
            this.handler = handler
        }


        /**
         * Builds a simpler page from my_view_pager_item: Glide loads the image, and only an
         * orientaion of 0, 90, 180 or 270 sets the rotation, while any other value leaves the view
         * as inflated. Tapping the image starts the zoom animation from it.
         */
        override fun instantiateItem(container: View, position: Int): Any {

            val inflater = LayoutInflater.from(container.context)
            val itemView = inflater.inflate(R.layout.my_view_pager_item, null, false)!!

            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            Glide.with(this@AttachmentViewActivity)
                .load(Uri.parse(Helper.imageviewerUri(galleryModels[position].file_path)))
                .placeholder(R.drawable.image_placeholder_icon)
                .into(imageView)

            val rotate = galleryModels[position].orientaion
            if(rotate == 0){
                imageView.rotationX = 0F
                imageView.rotationY = 0F
                imageView.rotation = 0F

            }else if(rotate == 90){
                imageView.rotationX = 0F
                imageView.rotationY = 0F
                imageView.rotation = 90F

            }else if(rotate == 180){

                imageView.rotationX = 0F
                imageView.rotationY = 0F
                imageView.rotation = 180F

            }else if(rotate == 270){
                imageView.rotationX = 0F
                imageView.rotationY = 0F
                imageView.rotation = 270F

            }
            imageView.setOnClickListener { v ->

                zoomImageFromThumb(v, Helper.imageviewerUri(galleryModels[position].file_path))

            }

            (itemView.parent as ViewPager?)?.setOnTouchListener(object : View.OnTouchListener {

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return false

                }
            })

            (container as ViewPager).addView(itemView)

            return itemView
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages. That
         * is how progress text, deletions and the stop of a playing video reach the screen.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return galleryModels.size
        }

        /**
         * instantiateItem returns the inflated page itself, so the page view is also the key that
         * identifies it.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object` as View
        }


        /**
         * Removes exactly the view that instantiateItem added, which keeps the container in step
         * with the pager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        /**
         * Builds one page from layout_image_viewer. It picks the file path, sets the caption, edit
         * time and progress or download views, then chooses between the video preview, an animated
         * GIF or a still image. Later steps can override visibilities set earlier: the GIF branch
         * hides zoomImage even after the video branch showed it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val views: View = inflater.inflate(R.layout.layout_image_viewer, container, false)
            // This local list shadows the adapter's field and names the single model at position.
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
            // A downloaded item's attachment already holds a local path; otherwise
            // Helper.getAttachmentPath maps the attachment to a path. Both branches throw if the
            // attachment or the mapped path is null.
            finalImagePath = if(list.is_downloaded() == 1) {
                list.attachment!!
            }else{
                Helper.getAttachmentPath(activity,activity.galleryModels[position].attachment!!)!!
            }
            // 1 = image, 2 = video
            var type = FileFormatHelper.getInstance().getFileIconPath(list.attachment)
            // An undownloaded video is previewed through a .jpg file beside it, so "/x/clip.mp4"
            // becomes "/x/clip.jpg". The path must contain a dot, because lastIndexOf returns -1
            // without one and substring(0, -1) throws.
            if(list.is_downloaded() != 1 && type == 2 && finalImagePath != null && finalImagePath.isNotEmpty() && finalImagePath != "null"){
                val path = Helper.getAttachmentPath(activity,activity.galleryModels[position].attachment!!)!!
                val index = path.lastIndexOf(".")
                finalImagePath = "${path.substring(0,index)}.jpg"
            }
            // The recognise-text button appears only for downloaded images, since onInfoClick
            // decodes the local attachment file.
            if(list.is_downloaded() == 1 && type == 1){
                recognizeText.visibility = View.VISIBLE
            } else
                recognizeText.visibility = View.GONE


            // For an edited message, edittext shows the edit time formatted by TimeHelper,
            // followed by a space.
            if (list.is_edited() == 1)
                edittext.visibility = View.VISIBLE
            else
                edittext.visibility = View.GONE
            if (list.is_edited() == 1)
                edittext.text = "${TimeHelper.getInstance().getMessagesDateTime(list.edited_at)} "
            // The literal text "null" counts as no caption, as in the other text checks here.
            if (list.caption != null && list.caption!!.trim().isNotEmpty() && list.caption!!.trim() != "null") {
                textCaption.visibility = View.VISIBLE

                textCaption.text = Helper.replaceSpecialChar(list.caption!!)!!
                try {
                    if (textCaption.visibility == View.VISIBLE) {
                        // Only captions longer than 200 characters are handed to
                        // makeTextViewResizable, with 3 lines and a "View More" label; shorter
                        // ones show in full.
                        if (list.caption!!.length > 200)
                            makeTextViewResizable(textCaption, 3, "View More", true)
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }

            } else {
                textCaption.visibility = View.GONE
            }
            // For an edited message the caption area is forced visible, so the edit time in
            // edittext shows even when there is no caption.
            if (list.is_edited() != 1){
                if (list.caption != null && list.caption!!.trim().isNotEmpty() && list.caption!!.trim() != "null") {
                    captionLayout.visibility = View.VISIBLE
                } else {
                    captionLayout.visibility = View.GONE
                }
            } else {
                captionLayout.visibility = View.VISIBLE
            }
            // Returning false after the detector sees the event lets ZoomImageView still process
            // the same touch.
            zoomImage.setOnTouchListener { view, motionEvent ->
                detector.onTouchEvent(motionEvent)
                false
            }
            videoView.setOnClickListener(View.OnClickListener { view -> onVideoClick(view) })

            videoView.setOnTouchListener(View.OnTouchListener { view, motionEvent -> onVideoViewTouch(view, motionEvent) })

            videoButton.setOnTouchListener(View.OnTouchListener { view, motionEvent -> onVideoButtonTouch(view, motionEvent) })

            downloadImage.setOnClickListener(View.OnClickListener { view -> onDownloadClick(activity, progressBar, position, view) })
            // A non-null progress text means a download is shown on this page. The number is
            // parsed first: "42 % " trims to "42 %", loses "%" and spaces and sets the bar to 42.
            // Text that does not parse throws NumberFormatException, which is caught before any
            // progress view changes.
            if (activity.galleryModels[position].progress != null) {
                try {
                    var progress = 0
                    if (activity.galleryModels[position].progress != null && activity.galleryModels[position].progress!!.trim().isNotEmpty()) {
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
                // With no progress text, the download button shows only for items that are not yet
                // downloaded.
                downloadView.visibility = if (activity.galleryModels[position].is_downloaded() == 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            downloadView.setOnClickListener { view: View? -> onDownloadClick(activity, progressBar, position, view!!) }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) videoButton.setImageResource(R.drawable.ic_video) else videoButton.setImageResource(R.drawable.ic_video)

            // Only type 2 gets a play button. A downloaded video shows no preview image here,
            // while an undownloaded one loads the .jpg thumbnail, falling back to a video icon on
            // error.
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
                        // The click captures this page's views and finalImagePath, so playback
                        // always uses the page it was created for.
                        videoButton.setOnClickListener { view: View? -> onPlayClick(zoomImage, loadingView, videoButton, gifView, videoView, finalImagePath, activity, position, view!!) }
                    } catch (e: java.lang.Exception) {
                        is_video_playing = false
                        Helper.printExceptions(e)
                    }
                }
                else->{
                    is_video_playing = false
                }
            }




            // GIF detection runs on the final path, so an animated image replaces whatever the
            // type branch set up and Glide plays it into gifView.
            if (FileFormatHelper.getInstance().isGif(finalImagePath)) {
                is_video_playing = false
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
                    when(type){
                        1 ->{
                            zoomImage.visibility = View.VISIBLE
                            gifView.visibility = View.GONE
                            is_video_playing = false
                            try {
                                // Undownloaded images go through Glide with a camera placeholder.
                                // Downloaded ones are decoded directly from the local URI, which
                                // can raise OutOfMemoryError for very large files; the catch below
                                // handles that.
                                if (list.is_downloaded() == 0) {
                                    Glide.with(activity)
                                            .load(finalImagePath)
                                            .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_camera))
                                            .into(zoomImage)
                                } else {
                                    zoomImage.setImageURI(Uri.parse(finalImagePath))
                                }

                            } catch (e: OutOfMemoryError) {
                                try {
                                    // The fallback shows the activity's expanded_image and
                                    // animates it out from zoomImage through zoomImageFromThumb,
                                    // which loads the file with Glide; a second OutOfMemoryError
                                    // only produces a toast.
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
                            // Every type other than 1 ends here, videos included, and loads
                            // finalImagePath into zoomImage with image placeholder and error
                            // drawables.
                            is_video_playing = false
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

            // The page has to be added to the container and returned, so that isViewFromObject can
            // match it later.
            container.addView(views)
            return views
        }

        // Starts the download of the attachment at position; the same path serves the download
        // image and the download view of the page.
        private fun onDownloadClick(activity: AttachmentViewActivity, progressBar: ProgressBar, position: Int, view: View) {
            // checkTheDownloadOption judges the item at share_position, the selected page, and
            // shows its own toast when it refuses; position only decides which file is downloaded.
            if (checkTheDownloadOption()) {
                if (Utils.checkStoragePermissions(activity)) {
                    // On Android 10 exactly, a FileDownload task on the shared thread pool fetches
                    // the file, and the action_lable text from the toolbar is passed to it. Other
                    // versions hand the item's local ID to DownloadService.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        FileDownload(activity, activity.galleryModels[position].message_id, WORKSPACEID, findViewById<PoppinsMediumTextView>(R.id.action_lable)!!.text.toString(), activity.galleryModels[position].attachment!!)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL + activity.galleryModels[position].attachment!!)
                    } else {
                        // A visible progress bar means this page already shows a download, so no
                        // second request is sent.
                        if (View.VISIBLE != progressBar.visibility) {

                            val list: ArrayList<Long> = ArrayList()
                            list.add(activity.galleryModels[position].ID)

                            // A running service is not started again. Its handler gets message 1
                            // with the id list as text, so local ID 57 is sent as "[57]".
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
                    requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
                }

            }
        }

        // A tap on the video toggles the action bar, as a tap on the image does.
        private fun onVideoClick(view: View) {
            showOrHideActionBar()
        }

        // Touches on the video and its play button reach the same gesture detector as the image.
        // Returning false leaves them unconsumed, so the views' own click handling still runs.
        private fun onVideoViewTouch(view: View, motionEvent: MotionEvent): Boolean {
            detector.onTouchEvent(motionEvent)
            return false
        }

        private fun onVideoButtonTouch(view: View, motionEvent: MotionEvent): Boolean {
            detector.onTouchEvent(motionEvent)
            return false
        }

        // Plays the video at finalImagePath in the page's VideoView, with the other views hidden.
        // Completion brings the preview and play button back; an error opens the file outside.
        private fun onPlayClick(zoomImage: ZoomImageView, loadingView: ImageView, videoButton: ImageView, gifView: ImageView,
                                videoView: VideoView, finalImagePath: String, activity: AttachmentViewActivity, position: Int, view: View) {
            zoomImage.visibility = View.GONE
            loadingView.visibility = View.GONE
            gifView.visibility = View.GONE
            videoButton.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            try {
                videoView.setVideoURI(Uri.parse(finalImagePath))
                is_video_playing = true
                // A new MediaController is attached on every play, giving this VideoView its own
                // playback controls.
                videoView.setMediaController(MediaController(activity))
                videoView.requestFocus()
                videoView.start()
                videoView.setOnCompletionListener {
                    is_video_playing = false
                    videoView.visibility = View.GONE
                    zoomImage.visibility = View.VISIBLE
                    videoButton.visibility = View.VISIBLE
                }
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the completion listener is not called; the file is handed to
                // Navigation.openFiles instead.
                videoView.setOnErrorListener { _, _, _ ->
                    is_video_playing = false
                    Navigation.openFiles(activity, finalImagePath, activity.galleryModels[position].ID, WORKSPACEID)
                    true
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
                is_video_playing = false
            }
        }

        // Reads the text in the downloaded image of this page.
        private fun onInfoClick(model: GalleryModel, activity: AttachmentViewActivity, view: View) {
            // decodeFile returns null when the file is missing or is not an image, and then
            // nothing happens. Otherwise the full-size bitmap goes to recognition without any
            // downsampling.
            BitmapFactory.decodeFile(model.attachment)?.let { activity.runTextRecognition(it) }
        }
    }

    /**
     * Hiding the bar also hides the status and navigation bars and darkens the background; showing
     * it restores the visible system UI and a white background. mDecorView is set only at the end
     * of setView, so this must not run before setView.
     */
    private fun showOrHideActionBar() {

        if (supportActionBar!!.isShowing) {
            supportActionBar!!.hide()
            mDecorView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            mDecorView!!.setBackgroundColor(ContextCompat.getColor(this, R.color.black_light))

        } else {
            supportActionBar!!.show()
            mDecorView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            mDecorView!!.setBackgroundColor(Color.WHITE)
        }

    }


    /**
     * Each string extra read with !! is required: a missing workspace_id, workspace_userid,
     * entity_id, path or rowid throws NullPointerException before anything is shown.
     * checkTheValues runs before setView, so loadImage and the menus start with its synchronous
     * values.
     */
    fun handletIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        imagePath = intent.getStringExtra("path")!!
        rowid = intent.getStringExtra("rowid")!!
        burnoutActive = intent.getBooleanExtra("burnoutActive", false)
        fromChat = intent.getBooleanExtra("fromChat", false)
        checkTheValues()
         viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        setView()

    }

    fun checkTheValues() {
        // From a chat screen the values are copied from ChatActivity's static fields as they are
        // at this moment. Otherwise the workspace-wide values come from MessengerApplication, and
        // the conversation-specific ones come from the database.
        if (fromChat) {
            convimgAttachmentEnabled = ChatActivity.convimgAttachmentEnabled
            convvideoAttachmentEnabled = ChatActivity.convvideoAttachmentEnabled
            convaudioAttachmentEnabled = ChatActivity.convaudioAttachmentEnabled
            convdocAttachmentEnabled = ChatActivity.convdocAttachmentEnabled
            convvoiceAttachmentEnabled = ChatActivity.convvoiceAttachmentEnabled
            convmetaLinkEnabled = ChatActivity.convmetaLinkEnabled
            convimageForward = ChatActivity.convimageForward
            convvideoForward = ChatActivity.convvideoForward
            convaudioForward = ChatActivity.convaudioForward
            convdocForward = ChatActivity.convdocForward
            convvoiceForward = ChatActivity.convvoiceForward
            convmetaForward = ChatActivity.convmetaForward
            convimageShare = ChatActivity.convimageShare
            convvideoShare = ChatActivity.convvideoShare
            convaudioShare = ChatActivity.convaudioShare
            convdocShare = ChatActivity.convdocShare
            convvoiceShare = ChatActivity.convvoiceShare
            convmetaShare = ChatActivity.convmetaShare
            isNotGroupMember = ChatActivity.isNotGroupMember
            canReplyInAirtimeGroup = ChatActivity.convAirtimeGroupReply
            convmessageRecallEnabled = ChatActivity.convmessageRecallEnabled
            convRecallEnabled = ChatActivity.convRecallEnabled
            isUserAvailable = ChatActivity.isUserAvailable
            PLANTYPE = ChatActivity.PLANTYPE
            GROUP_TYPE = ChatActivity.GROUP_TYPE
            GROUP_MEMBER_ROLE = ChatActivity.GROUP_MEMBER_ROLE
            convgroupAdminRecallEnabled = ChatActivity.convgroupAdminRecallEnabled
            convmessageRecallTime = ChatActivity.convmessageRecallTime
            isPlanExpired = ChatActivity.isPlanExpired
            convimageDownload = ChatActivity.convimageDownload
            convaudioDownload = ChatActivity.convaudioDownload
            convvideoDownload = ChatActivity.convvideoDownload
            convdocDownload = ChatActivity.convdocDownload
            messageInfoEnbaled = ChatActivity.convisMessageInfoEnabled
            messageInfoEnbaledUser = ChatActivity.convisMessageInfoUser
            messageInfoEnbaledGroup = ChatActivity.convisMessageInfoGroup
            messageEditable = ChatActivity.convmessageEditEnabled
            messageEditingTime = ChatActivity.convmessageEditTime
            isMessageDeleteEnabled = ChatActivity.convMessageDeletedEnabled

        } else {
            PLANTYPE = MessengerApplication.PLAN_TYPE
            isPlanExpired = MessengerApplication.isMessengerPlanExpired
            convimageDownload =MessengerApplication.imageDownload
            convaudioDownload = MessengerApplication.audioDownload
            convvideoDownload = MessengerApplication.videoDownload
            convdocDownload = MessengerApplication.docDownload
            convmessageRecallEnabled = MessengerApplication.messageRecallEnabled
            convRecallEnabled = MessengerApplication.recallEnabled
            convimgAttachmentEnabled = MessengerApplication.imgAttachmentEnabled
            convvideoAttachmentEnabled = MessengerApplication.videoAttachmentEnabled
            convaudioAttachmentEnabled = MessengerApplication.audioAttachmentEnabled
            convdocAttachmentEnabled = MessengerApplication.docAttachmentEnabled
            convvoiceAttachmentEnabled = MessengerApplication.voiceAttachmentEnabled
            convmetaLinkEnabled = MessengerApplication.metaLinkEnabled
            convimageForward = MessengerApplication.imageForward
            convvideoForward = MessengerApplication.videoForward
            convaudioForward = MessengerApplication.audioForward
            convdocForward = MessengerApplication.docForward
            convvoiceForward = MessengerApplication.voiceForward
            convmetaForward = MessengerApplication.metaForward
            convimageShare = MessengerApplication.imageShare
            convvideoShare = MessengerApplication.videoShare
            convaudioShare = MessengerApplication.audioShare
            convdocShare = MessengerApplication.docShare
            convvoiceShare = MessengerApplication.voiceShare
            convmetaShare = MessengerApplication.metaShare
            messageInfoEnbaled = MessengerApplication.isMessageInfoEnabled
            messageInfoEnbaledUser = MessengerApplication.isMessageInfoUser
            messageInfoEnbaledGroup = MessengerApplication.isMessageInfoGroup
            messageEditable = MessengerApplication.messageEditEnabled
            messageEditingTime = MessengerApplication.messageEditTime

            // Only this path reads the airtime reply permission; from a chat,
            // canReplyInAirtimeGroup comes from ChatActivity instead.
            checkAirtimeReplyPermission()
            // For groups, the member row decides role and membership. A status of 0 marks the user
            // as not a member, which turns off options 1, 3 and 5 in checkOptionsEnableOrNot.
            if (ENTITY_TYPE == 2) {

                Thread {
                    GROUP_MEMBER_ROLE = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID, MessengerApplication.WORKSPACE_ID, ENTITYID)
                    GROUP_MEMBER_STATUS = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberStatus(WORKSPACEUSERID, MessengerApplication.WORKSPACE_ID, ENTITYID)

                    isNotGroupMember = GROUP_MEMBER_STATUS == 0

                }.start()
            } else {
                Thread {
                    // user is null when no user row exists for WORKSPACEID and ENTITYID.
                    val user: User? = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, ENTITYID)
                    // Only a user_status of 1 marks the user available; any other value, or no
                    // user row, leaves isUserAvailable false.
                    isUserAvailable = user?.user_status == 1
                }.start()

            }
            // The worker threads started here write fields that the menus read on the main thread,
            // with no ordering between them. An action taken right after opening may still see the
            // earlier values.
            Thread {
                meOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
                // A missing role_id preference is read as 0 and passed on as "0".
                val roleId = MessengerApplication.sharedPreferences.getInt("role_id", 0).toString()
                var senderRole = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
                // Orange members count as role 4; otherwise a user role of 4 is checked as 5
                senderRole = if (senderRole == 1) {
                    4
                } else {

                    val sender = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
                    if (sender == 4) 5 else sender
                }
                isMessageDeleteEnabled = Helper.checkMessageDeletePermissionEnabled(
                    WORKSPACEID,
                    roleId,
                    senderRole.toString()
                )

            }.start()
        }


    }

    /**
     * Needs viewModel and the intent fields already set, because loadImage starts observing at
     * once. The share button is hidden for burnout media, and the page listener keeps
     * share_position and the toolbar's sender name and date in step with the visible page.
     */
    private fun setView(){
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.black_p50)))
        // The back, share and more buttons live in toolbar_view, so the findViewById calls for
        // them below work only after it is added to the toolbar.
        val v: View = layoutInflater.inflate(R.layout.toolbar_view, null)
        (findViewById(R.id.toolbar) as Toolbar).addView(v)

        (findViewById(R.id.actionBack) as ImageButton).setImageResource(R.drawable.ic_back)
        (findViewById(R.id.actionShare) as ImageButton).setImageResource(R.drawable.ic_share)

        if(burnoutActive){
            (findViewById(R.id.actionShare) as ImageButton).visibility = View.GONE
        }else{
            (findViewById(R.id.actionShare) as ImageButton).visibility = View.VISIBLE
        }

        loadImage()
        (findViewById(R.id.actionShare) as ImageButton).setOnClickListener {
            shareMessage()
        }
        (findViewById(R.id.actionMore) as ImageButton).setOnClickListener {
            moreOptions((findViewById(R.id.actionMore) as ImageButton))
        }
        (findViewById(R.id.image_flippers) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) { }
            // share_position follows the swipe, so later menu actions target the page now shown.
            // The sender lookup runs on a worker thread, and the toolbar is updated back on the UI
            // thread.
            override fun onPageSelected(position: Int) {
                if(position != -1){
                    if (galleryModels.size > 0){
                    if(is_video_playing && adapter != null){
                        adapter!!.notifyDataSetChanged()
                    }
                    }
                    share_position = position
                    firstTimePosition = position
                }
                try {
                    if (galleryModels.size > 0) {
                        // A null created_at throws here, before the thread starts; the catch below
                        // handles it and leaves the toolbar unchanged.
                        val get_created_at = galleryModels.get(position).created_at!!
                        val senderID = galleryModels.get(position).sender_id.toString()
                        val thread = Thread {
                            val user: com.torviro.troopmessenger.dataBase.User? =
                                MessengerApplication.dataBase.userDAO
                                    .getTheUser(WORKSPACEID, senderID)
                            if (user != null) {
                                runOnUiThread {
                                    findViewById<PoppinsMediumTextView>(R.id.action_lable_date)
                                        .setText(
                                            TimeHelper.getInstance()
                                                .getMessagesDateAdapter(get_created_at)
                                                .lowercase(Locale.getDefault())
                                        )
                                    findViewById<PoppinsMediumTextView>(R.id.action_lable_date)
                                        .setTypeface(
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable_date).typeface,
                                            Typeface.ITALIC
                                        )
                                    // The date is set whenever the user row exists. The name is
                                    // set only when it is non-blank and not "null", and the user's
                                    // own messages show the You string instead.
                                    if (user.name != null && user.name!!.trim().isNotEmpty() && user.name != "null") {
                                        if (senderID == WORKSPACEUSERID) {
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(
                                                getString(
                                                    R.string.You
                                                )
                                            )
                                        } else {
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(
                                                user.name
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        thread.start()
                    }
                }catch (e : Exception){
                    Helper.printExceptions(e)
                }
            }

        })
        (findViewById(R.id.image_flippers) as ViewPager).setPageTransformer(false) { page, _ ->
            val vp = (findViewById(R.id.image_flippers) as ViewPager)
            // pageWidth excludes the horizontal padding, so transformPos counts in whole page
            // widths from the visible area: 0 is centred and ±1 is one page to either side.
            val pageWidth = vp.measuredWidth - vp.paddingLeft - vp.paddingRight
            val pageHeight = vp.height
            val paddingLeft = vp.paddingLeft
            // Position of the page relative to the visible area, in page widths
            val transformPos = (page.left - (vp.scrollX + paddingLeft)).toFloat() / pageWidth
            val offset = -pageHeight / 100
            if (transformPos < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.

                page.translationY = 0f
            } else if (transformPos <= 1) { // [-1,1]
                // Pages near the centre are lifted by up to 1% of the pager height. With a height
                // of 1900, integer division gives an offset of -19, so a page at transformPos 0.5
                // moves up 9.5 px and a centred page moves up 19 px.
                page.translationY = offset * (1 - abs(transformPos))
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.

                page.translationY = 0f
            }
        }

        mDecorView = window.decorView


        // The screen opens with the action bar visible; taps then toggle it through
        // showOrHideActionBar.
        supportActionBar!!.show()
    }

    /**
     * observe ties the LiveData to this activity's lifecycle, so the callback runs on the main
     * thread for each emission while the activity is started. Each emission rebuilds galleryModels
     * in the order given, attaches the adapter on first data and jumps back to the page whose ID
     * equals rowid.
     */
    private fun loadImage(){
        viewModel!!.getUserRepository().getTheSelfmedia(WORKSPACEID,WORKSPACEUSERID,ENTITY_TYPE,ENTITYID,burnoutActive,1).observe(this){ it ->
            if(it.isNotEmpty()){
                val dataItem : ArrayList<GalleryModel> = it as ArrayList<GalleryModel>
                if(dataItem.size > 0){
                    galleryModels.clear()
                    for(i in dataItem.indices){
                        when(FileFormatHelper.getInstance().getFileIconPath(dataItem[i].attachment)){

                            1->{
                                galleryModels.add(dataItem[i])
                            }
                            2->{
                                galleryModels.add(dataItem[i])
                            }

                        }
                    }
                }
                if(galleryModels.size > 0){
                    // The adapter is created once; later emissions only notify it, which rebuilds
                    // every page because of POSITION_NONE.
                    if(adapter == null){
                        adapter = ImagePagerAdapter(galleryModels)
                        (findViewById(R.id.image_flippers) as ViewPager).adapter = adapter
                    }else{
                        adapter!!.notifyDataSetChanged()
                    }

                    for(i in galleryModels.indices){
                        // IDs are compared as trimmed strings. With no match the pager stays where
                        // it is, and share_position keeps its previous value, which is 0 at first.
                        if((galleryModels[i].ID).toString().trim() == rowid){
                            (findViewById(R.id.image_flippers) as ViewPager).setCurrentItem(i)
                            share_position = i
                            firstTimePosition = i
                            val get_created_at = galleryModels.get(i).created_at!!
                            val senderID = galleryModels.get(i).sender_id.toString()
                            val thread = Thread{
                                val user: com.torviro.troopmessenger.dataBase.User? = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID,senderID)
                                if(user != null){
                                    val sender_name = user.name!!
                                    runOnUiThread {
                                        findViewById<PoppinsMediumTextView>(R.id.action_lable_date).setText(TimeHelper.getInstance().getMessagesDateAdapter(get_created_at).lowercase(Locale.getDefault()))
                                        findViewById<PoppinsMediumTextView>(R.id.action_lable_date).setTypeface(findViewById<PoppinsMediumTextView>(R.id.action_lable_date).getTypeface(), Typeface.ITALIC)
                                        if((null != sender_name && sender_name.trim().isNotEmpty() && "null" != sender_name)) {
                                            if (senderID == WORKSPACEUSERID) {
                                                findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(getString(R.string.You))
                                            } else {
                                                findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(sender_name)
                                            }
                                        }
                                    }
                                }
                            }
                            thread.start()
                            break
                        }
                    }

                }
            }
        }
    }

    /**
     * Sends the image file through ACTION_VIEW to the Google Lens package. From Android 7 a
     * FileProvider content URI is used, because a file URI passed to another app throws
     * FileUriExposedException. If no activity resolves, or anything throws, the bitmap goes to
     * on-device recognition instead.
     */
    fun openGoogleLensWithImage(imagePath: String,myBitmap: Bitmap) {
        val intent = Intent()
        try {

            intent.action = Intent.ACTION_VIEW;
            var uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "com.torviro.troopmessenger.fileprovider", File(imagePath));
            } else{
                Uri.fromFile(File(imagePath))
            }
            intent.setDataAndType(uri, "image/*");
            intent.setPackage("com.google.ar.lens");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }else{
                Toast.makeText(this,"Google Lens not installed",Toast.LENGTH_SHORT).show()
                runTextRecognition(myBitmap)
            }
        }catch (e : Exception){
            runTextRecognition(myBitmap)
        }
    }

    /**
     * Rotation 0 tells ML Kit that the bitmap is already upright. The progress view opened here is
     * closed by both the success and the failure listener.
     */
    private fun runTextRecognition(myBitmap: Bitmap) {
        val image = InputImage.fromBitmap(myBitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        Helper.openProgressWithoutText(this)
        recognizer.process(image)
            .addOnSuccessListener { texts ->
                onTextRecognized(texts)
            }
            .addOnFailureListener { e ->
                onTextRecognitionFailed(e)
            }
    }

    /**
     * Lines are joined block by block, each followed by a newline: a block with the lines "Total"
     * and "12.50" gives "Total\n12.50\n".
     */
    private fun onTextRecognized(visionText: Text) {
        val blocks: List<Text.TextBlock> = visionText.textBlocks
        val sb = StringBuilder()

        // With no blocks, no dialog is shown; the progress indicator is removed either way.
        if (blocks.size > 0) {
            for (i in blocks.indices) {
                val lines: List<Text.Line> = blocks[i].lines
                for (j in lines.indices) {
                    sb.append(lines[j].text)
                    sb.append("\n")
                }
            }

            showTextDialog(sb.toString())

        }
        Helper.deattachProgressWithoutText(this)
    }

    /**
     * Only the progress view is removed; no message tells the user that recognition failed.
     */
    private fun onTextRecognitionFailed(e: Exception) {
        e.toString()
        Helper.deattachProgressWithoutText(this)
    }

    /**
     * The dialog is 95% of the screen width, so 1080 px gives 1026 px. The transparent window
     * background lets the layout draw its own shape, and copying does not close the dialog.
     */
    private fun showTextDialog(recognizedtext : String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.copy_message_layout)

        dialog.window!!.attributes.width = (Helper.getDeviceMetrics(this).widthPixels * 0.95).toInt()
        dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                this,
                                R.color.transparent
                        )
                )
        )
        val textData = dialog.findViewById<TextView>(R.id.tvTextData)
        val copyText = dialog.findViewById<TextView>(R.id.tvCopyText)
        val close = dialog.findViewById<ImageView>(R.id.icClose)

        copyText.setOnClickListener {
            Helper.copyText(this, recognizedtext)
            Utils.showToast(this, getString(R.string.copied))
        }
        close.setOnClickListener {
            dialog.dismiss()
        }

        textData.text = recognizedtext
        dialog.show()
    }

    /**
     * Walks the requested permissions and stops at the first one that is denied, has no rationale
     * to show and was asked for before; that one gets the custom dialog. Otherwise the whole array
     * goes to the system request. Below Android 6 nothing is requested, because permissions are
     * granted at install time there.
     */
    private fun requestAppPermissions(requestedPermissions:Array<String>, requestcoide:Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var permissionDialogShown = false
                for (aRequestedPermission in requestedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    aRequestedPermission
                            ) &&
                            ActivityCompat.checkSelfPermission(
                                    this,
                                    aRequestedPermission
                            ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // A permission asked for before that is now denied without a rationale
                        // gets the custom dialog, and the loop stops. On the first ask, the
                        // preference is cleared instead and the loop goes on towards the system
                        // request.
                        if (!PreferencesUtil.isFirstTimeAskingPermission(this, aRequestedPermission)) {
                            shouldShowRequestPermissionRationale(aRequestedPermission)
                            showPermissionDialog(aRequestedPermission, requestcoide)
                            permissionDialogShown = true
                            break
                        }
                        PreferencesUtil.firstTimeAskingPermission(this, aRequestedPermission, false)
                    }
                }

                // Only when no custom dialog was shown is the whole array passed to
                // requestPermissions, so one dialog and one system request are never both shown.
                if (!permissionDialogShown) {
                    requestPermissions(requestedPermissions, requestcoide)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The request code is stored before the dialog opens, so that Accept can reuse it.
     */
    private fun showPermissionDialog(permissio: String, requestCoide:Int) {
        try {
            this.PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(this,permissio,requestCoide,this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the given path and returns its
     * micro-size thumbnail, or null when no row matches. The cursor is closed on both paths.
     */
    @Throws(Exception::class)
    fun getThumbnail(context: Context, filename: String): Bitmap? {
        val cr = context.contentResolver
        val ca = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns._ID),
                MediaStore.Images.ImageColumns.DATA + "=?", arrayOf(filename), null
        )
        if (ca != null && ca.moveToFirst()) {
            val id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID))
            ca.close()
            return MediaStore.Images.Thumbnails.getThumbnail(
                    cr,
                    id.toLong(),
                    MediaStore.Images.Thumbnails.MICRO_KIND,
                    null
            )
        }
        ca!!.close()
        return null
    }

    /**
     * Returns false at the first requested id whose item is restricted, showing the matching toast
     * when showToast is true. Ids with no matching item, and message types other than 1, 23, 24,
     * 27 and 28, pass. isForwardEnabled chooses between the forward and the share switches:
     * forwarding an image with convimgAttachmentEnabled true but convimageForward false is refused
     * with the forwarding toast.
     */
    private fun isShareEnablesOrNot(idList: List<String>?, isMultiple: Boolean,
                                    isForwardEnabled: Boolean,
                                    showToast: Boolean ): Boolean {
        if (idList != null && idList.isNotEmpty() && galleryModels.size>0) {
            for (i in idList.indices) {
                if (galleryModels.isNotEmpty()) {
                    for (k in galleryModels.indices) {
                        // Ids are matched as strings against message_id, and only the first
                        // matching item is judged before the break ends this inner loop.
                        if (galleryModels[k].message_id.toString() == idList[i]) {
                            if (galleryModels[k] != null) {
                                val attachment = galleryModels[k].attachment
                                // 1 = image, 2 = video, 3 = audio, anything else is treated as a document
                                val attach =
                                        FileFormatHelper.getInstance()
                                                .getFileIconPath(attachment)
                                val messageType = galleryModels[k].message_type
                                when(messageType){
                                    23->{
                                        // && binds tighter than ||, so this reads: the kind is
                                        // disabled, or forwarding is not allowed while forwarding,
                                        // or sharing is not allowed while sharing; the same
                                        // pattern repeats for each kind below.
                                        if (!convvoiceAttachmentEnabled || isForwardEnabled && !convvoiceForward || !isForwardEnabled && !convvoiceShare) {
                                            if (showToast)
                                                Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                R.string.Forwarding_voice_message_is_restricted
                                                        ) else getString(R.string.Sharing_voice_message_is_restricted)))
                                            return false
                                        }
                                    }
                                    24->{
                                        if (!convmetaLinkEnabled || isForwardEnabled && !convmetaForward || !isForwardEnabled && !convmetaShare) {
                                            if (showToast)
                                                Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                R.string.Forwarding_meta_link_is_restricted
                                                        ) else getString(R.string.Sharing_meta_link_is_restricted)))
                                            return false
                                        }
                                    }
                                    27->{
                                            // Type 27 is refused whatever the switches say.
                                            if (showToast)
                                                Utils.showToast(this, getString(R.string.You_cant_forward_this_message))
                                            return false

                                    }
                                    1, 28->{
                                        // For types 1 and 28, the file kind from getFileIconPath
                                        // chooses which set of switches applies.
                                        when (attach) {
                                            1 -> when {
                                                !convimgAttachmentEnabled || isForwardEnabled && !convimageForward || !isForwardEnabled && !convimageShare -> {
                                                    val text = if (isForwardEnabled) getString(R.string.Forwarding_image_file_is_restricted) else getString(
                                                            R.string.Sharing_image_is_restricted
                                                    )
                                                    if (showToast)
                                                        Utils.showToast(this, text)
                                                    return false
                                                }
                                            }
                                            2 -> {
                                                if (!convvideoAttachmentEnabled || isForwardEnabled && !convvideoForward || !isForwardEnabled && !convvideoShare) {
                                                    val text = (if (!isForwardEnabled) getString(R.string.Sharing_video_is_restricted) else getString(
                                                            R.string.Forwarding_video_file_is_restricted
                                                    ))
                                                    if (showToast)
                                                        Utils.showToast(this, text)
                                                    return false
                                                }
                                            }
                                            3 -> {
                                                if (!convaudioAttachmentEnabled || isForwardEnabled && !convaudioForward || !isForwardEnabled && !convaudioShare) {
                                                    if (showToast)
                                                        Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                        R.string.Forwarding_audio_file_is_restricted
                                                                ) else getString(R.string.Sharing_audio_is_restricted)))
                                                    return false
                                                }
                                            }
                                            else -> {
                                                if (!convdocAttachmentEnabled || isForwardEnabled && !convdocForward || !isForwardEnabled && !convdocShare) {
                                                    if (showToast)
                                                        Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                        R.string.Forwarding_document_file_is_restricted
                                                                ) else getString(R.string.Sharing_document_file_is_restricted)))
                                                    return false
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            break
                        }
                    }
                }
            }

        }
        return true
    }

    // Method to open popup window with more options
    private fun openPopupWindow(v: View?) {

        // Check if the activity is finishing, return if true
        if (isFinishing) return

        // The popup is shown before galleryModels is read. If the list is empty, the index error
        // at share_position is caught, and the menu stays open with no click handlers attached.
        try {

            // Initialize and configure the popup window
            popupWindow = PopupWindow(this)
            val customView: View =
                layoutInflater.inflate(R.layout.image_more_options, null)
            popupWindow!!.contentView = customView
            popupWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow!!.width = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            // Displays the popup window as a dropdown of the selected view
            popupWindow!!.showAsDropDown(v)

            // Initialize text views for different actions
            val actionForward: TextView = customView.findViewById(R.id.actionForward)
            val actionPin: TextView = customView.findViewById(R.id.actionPin)
            val actionShare: TextView = customView.findViewById(R.id.actionShare)
            val actionDelete: TextView = customView.findViewById(R.id.actionDelete)
            val actionReport: TextView = customView.findViewById(R.id.actionReport)
            val actionFlag: TextView = customView.findViewById(R.id.actionFlag)
            val actionRespondLater: TextView = customView.findViewById(R.id.actionRespondLater)
            val actionInfo: TextView = customView.findViewById(R.id.actionInfo)
            val actionPinNew: TextView = customView.findViewById(R.id.actionPinNew)


            // The numbers select the cases of checkOptionsEnableOrNot: 0 forwarding rules, 1 plan,
            // membership and a synced sent item, 2 delete, 3 recall, 4 a synced sent item, 5
            // respond later, 6 an own message inside the edit window.
            var forwardPermission = checkOptionsEnableOrNot(0)
            var sharePermission = checkOptionsEnableOrNot(1)
            var deletePermission = checkOptionsEnableOrNot(2)
            var reportPermission = checkOptionsEnableOrNot(3)
            var flagPermission = checkOptionsEnableOrNot(4)
            var pinMessagePermission = checkOptionsEnableOrNot(6)
            var respondLaterPermission = checkOptionsEnableOrNot(5)
            // Flag and respond-later states are read once when the menu opens; the labels and the
            // toggles sent by the click handlers use these snapshots.
            var is_respond_later = galleryModels[share_position].is_respond_later()
            var flagstatus = galleryModels[share_position].is_flag()

            var pin: Int = 0
            var Messageid: Long = 0

            // Pinning is dimmed in a one-to-one chat with oneself, for burnout media and for
            // unsynced items. Otherwise the current pin value and message id are captured for the
            // toggle and decide the label.
            if ((ENTITY_TYPE == 1)&&(WORKSPACEUSERID==ENTITYID)||(burnoutActive)
                ||galleryModels[share_position].is_sync()!=1){
                actionPinNew.alpha = 0.5f
            }else {
                pin = galleryModels[share_position].pin
                Messageid = galleryModels[share_position].message_id
                actionPinNew.alpha = 1.0f
                actionPinNew.text =  if (pin==0) getString(R.string.Pin) else getString(R.string.UnPin)
            }

            actionForward.visibility = if (fromChat) View.VISIBLE else View.GONE
            actionShare.visibility = if (fromChat) View.VISIBLE else View.GONE

            // In GROUP_TYPE 2 groups, members whose role is neither 1 nor 3 lose the forward and
            // report rows.
            if (GROUP_TYPE==2){
                if(GROUP_MEMBER_ROLE != 1 && GROUP_MEMBER_ROLE != 3) {
                    actionForward.visibility = View.GONE
                    actionReport.visibility = View.GONE
                }

            }

            val isSync = galleryModels[share_position].is_sync() == 1

            // Burnout media keep only share enabled; every other computed permission is
            // overridden.
            if (burnoutActive)
            {
                flagPermission = false
                reportPermission   = false
                respondLaterPermission   = false
                forwardPermission   = false
                sharePermission   = true
                deletePermission   = false

            }
            // actionForward is enabled by option 6 and actionPin by option 0, matching their click
            // handlers below: actionPin opens the forward picker, and actionForward sends message
            // 1205.
            actionForward.alpha = if (pinMessagePermission && isSync) 1.0f else 0.5f
            actionPin.alpha = if (forwardPermission && !(burnoutActive)) 1.0f else 0.5f
            actionShare.alpha = if (sharePermission) 1.0f else 0.5f
            actionDelete.alpha = if (deletePermission) 1.0f else 0.5f
            // actionReport follows option 3, and its click asks for a recall (dialog type 2).
            actionReport.alpha = if (reportPermission && !(burnoutActive)) 1.0f else 0.5f
            actionFlag.alpha = if (flagPermission && !(burnoutActive)) 1.0f else 0.5f
            actionRespondLater.alpha = if (respondLaterPermission && !(burnoutActive)) 1.0f else 0.5f

            actionRespondLater.text =     if (is_respond_later == 1) getString(R.string.clear) else getString(R.string.Respond_Later)
            actionFlag.text =  if (flagstatus==1) getString(R.string.UnFlag) else getString(R.string.Flag)

            actionShare.visibility = if (fromChat) View.VISIBLE else View.GONE
            actionInfo.alpha = if (isSync) 1.0f else 0.5f
            actionPin.setOnClickListener {
                // Click handlers read each row's alpha, so the alpha set above is the only switch:
                // 0.5 means dimmed and the action is skipped.
                if (actionPin.alpha > 0.5f) {
                    val sharedMsgIdList = mutableListOf<String>()
                    sharedMsgIdList.add(galleryModels[share_position].message_id.toString())
                    val isShareEnabled = isShareEnablesOrNot(sharedMsgIdList, true, true, true)
                    if (isShareEnabled) {
                        // Inside GROUP_TYPE 2 groups, forwarding also needs a plan above PREMIUM;
                        // elsewhere the share check alone decides.
                        if (ENTITY_TYPE == 2 && GROUP_TYPE == 2) {
                            if (PLANTYPE > PlanAndPriceConstants.PREMIUM) {
                                setActionForwardMessages(galleryModels[share_position].message_id.toString(), galleryModels[share_position].caption!!)
                            } else {
                                showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                            }
                        } else {
                            setActionForwardMessages(galleryModels[share_position].message_id.toString(), galleryModels[share_position].caption!!)
                        }
                    }
                }
                popupWindow!!.dismiss()
            }

            actionShare.setOnClickListener {
                if (actionShare.alpha>0.5f) {
                    // Notify the conversation screen about the selected message
                    if (HandlerHolder.conversationHandler!=null)
                    HandlerHolder.conversationHandler.obtainMessage(
                        1183,
                        galleryModels[share_position].message_id.toString())
                        .sendToTarget()
                    finish()
                }
                popupWindow!!.dismiss()
            }
            actionDelete.setOnClickListener {
                // A dimmed row explains itself only when deletion is switched off; a row dimmed
                // for another reason, such as the free plan, just closes the menu.
                if (actionDelete.alpha > 0.5f) {
                    if (isMessageDeleteEnabled)
                        showConfirmToDeleteDialog(0)
                    else
                        showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
                } else {
                    if (!isMessageDeleteEnabled)
                        showToast(this, getString(R.string.TM_Admin_disabled_this_feature))
                }
                popupWindow!!.dismiss()
            }
            actionReport.setOnClickListener {
                // Recall needs a connected socket before the confirmation dialog is shown.
                if (actionReport.alpha > 0.5f) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                        showConfirmToDeleteDialog(2)
                    } else {
                        showToast(this, getString(R.string.Please_check_your_internet_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionFlag.setOnClickListener {
                // Flagging needs both a connected socket and device connectivity; burnout media
                // answer Not_applicable.
                if (actionFlag.alpha>0.5f) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected() && getConnectivityStatus(
                            this
                        )
                    ) {
                        if (!burnoutActive){
                            updateTheMessageFlag(
                                message_id = galleryModels[share_position].message_id.toString(),
                                flagstatus,
                                returntype = 1
                            )
                        }else{
                            showToast(this, getString(R.string.Not_applicable))
                        }
                    } else {
                        showToast(this, getString(R.string.Check_network_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionRespondLater.setOnClickListener {
                if (actionRespondLater.alpha>0.5f) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected() && getConnectivityStatus(
                            this
                        )
                    ) {
                        if (!burnoutActive){
                            updateTheMessageFlag(
                                message_id = galleryModels[share_position].message_id.toString(),
                                is_respond_later,
                                returntype = 2
                            )
                        }else{
                            showToast(this, getString(R.string.Not_applicable))
                        }
                    } else {
                        showToast(this, getString(R.string.Check_network_connection))
                    }
                }
                popupWindow!!.dismiss()
            }
            actionInfo.setOnClickListener {
                if (actionInfo.alpha > 0.5f) {
                    // Someone else's message, seen by a user whose meOrangeMember is 1, also needs
                    // the permission with code 3 from Helper.getPermissionStatus.
                    if (galleryModels[share_position].sender_id.toString() != WORKSPACEUSERID && meOrangeMember==1) {

                        if(Helper.getPermissionStatus(3,WORKSPACEID,WORKSPACEUSERID,1)){

                        }else{
                            runOnUiThread {
                                showToast(this , getString(R.string.You_cannot_see_info_for_this_message)) }
                            return@setOnClickListener
                        }
                    }
                    // messageInfoEnbaled 0 blocks info for every message, the user's own included.
                    if (messageInfoEnbaled == 0)  {
                        runOnUiThread { showToast(this , getString(R.string.You_dont_have_permission_to_see_message_info)) }
                        return@setOnClickListener
                    }else{
                        if (galleryModels[share_position].sender_id.toString() != WORKSPACEUSERID) {
                            // For other people's messages, the per-entity setting applies: the
                            // User value in one-to-one chats and the Group value in groups.
                            if (ENTITY_TYPE == 1 && (messageInfoEnbaledUser == 0)  || (ENTITY_TYPE == 2 && (messageInfoEnbaledGroup == 0))) {
                                runOnUiThread { showToast(this , getString(R.string.You_dont_have_permission_to_see_message_info)) }
                                return@setOnClickListener
                            }
                        }
                    }
                    // Info is looked up by the local ID, not the server message_id.
                    getMessageInfo(
                        galleryModels[share_position].ID.toString()
                    )
                }
                popupWindow!!.dismiss()
            }
            actionForward.setOnClickListener {
                if (actionForward.alpha > 0.5) {
                    // The option is checked again at click time. If it no longer holds, the popup
                    // stays open and nothing is sent; otherwise the local ID goes to the
                    // conversation handler as a Long and the viewer closes.
                    if (checkOptionsEnableOrNot(6)) {
                        popupWindow!!.dismiss()
                        if (HandlerHolder.conversationHandler != null)
                            HandlerHolder.conversationHandler.obtainMessage(
                                1205,
                                galleryModels[share_position].ID)
                                .sendToTarget()
                        runOnUiThread { finish() }
                    }
                } else showToast(this, getString(R.string.Not_applicable))
            }
            actionPinNew.setOnClickListener {
                if (actionPinNew.alpha>0.5) {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                        popupWindow!!.dismiss()
                        // The toggle sends 1 when the captured pin is 0 and 0 otherwise.
                        pinOrUnPinMessage(if (pin==0) 1 else 0,Messageid)
                    }else showToast(this, getString(R.string.Check_network_connection))
                }else showToast(this, getString(R.string.Not_applicable))
            }


        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /******************************
     * this method used to pin the message based on the value
     ***********/
    private fun pinOrUnPinMessage(pinorunpin: Int, messageid: Long) {
        val jsonObject = JSONObject()
        jsonObject.put("message_id", messageid)
        jsonObject.put("entity_id", ENTITYID)
        jsonObject.put("entity_type", ENTITY_TYPE)
        jsonObject.put("pin", pinorunpin)
        jsonObject.put("workspace_id", WORKSPACEID)
        // The local database and the model change only in the server's acknowledgement, so without
        // one the pin state stays as it was.
        MessengerApplication.mSocket!!.emit("pin_message", jsonObject, Ack {
            // SimpleDateFormat reads S as milliseconds, so six letters pad them to six digits: 123
            // ms prints as .000123.
            val pin_at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(
                Calendar.getInstance().time)
            val indianTime = Helper.localTimeToIndiaTime(pin_at)
            MessengerApplication.dataBase.messengerDAO
                .updatePinMessage(WORKSPACEID, pinorunpin, WORKSPACEUSERID, messageid, indianTime!!)
            // This runs inside the socket acknowledgement, so the item is found by its message id
            // on the UI thread rather than by the page shown when the reply arrives.
            runOnUiThread {
                // The menu rebuilds its label from this model the next time it opens.
                galleryModels.firstOrNull { it.message_id == messageid }?.pin = pinorunpin
            }
        })

    }

    /******************************
     * this method used to show the info of the message
     ***********/
    private fun getMessageInfo(messageid: String) {
        try {
            val thread = Thread {
                // Looked up by local ID on a worker thread; a missing row does nothing.
                val message = MessengerApplication.dataBase.messengerDAO
                    .getMessageDataByMessageLocalID(messageid.toLong(), WORKSPACEID)
                if (message != null) {
                    val senderId = message.sender_id.toString()
                    // Own messages, or rows whose sender is blank or "null", open
                    // MessageInfoActivity directly; other messages first need checkPermissions(3).
                    if (senderId == null || senderId.trim().isEmpty() || senderId.toString() == "null" || senderId.toString() == WORKSPACEUSERID) {
                        val intent = Intent(this, MessageInfoActivity::class.java)
                        intent.putExtra("message", message)
                        intent.putExtra("entity_type", ENTITY_TYPE)
                        intent.putExtra("workspace_userid", WORKSPACEUSERID)
                        intent.putExtra("workspace_id", WORKSPACEID)
                        startActivity(intent)
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                    } else {
                        if (checkPermissions(3)) {
                            val intent = Intent(this, MessageInfoActivity::class.java)
                            intent.putExtra("message", message)
                            intent.putExtra("entity_type", ENTITY_TYPE)
                            intent.putExtra("workspace_userid", WORKSPACEUSERID)
                            intent.putExtra("workspace_id", WORKSPACEID)
                            startActivity(intent)
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                        } else {
                            Utils.showToast(this, getString(R.string.You_cannot_see_info_for_this_message))
                        }
                    }
                }
            }
            thread.start()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }

    /******************************
     * this method used to checking the airtime reply permission methos and stored in the variable
     ***********/
    private fun checkAirtimeReplyPermission() {
        try {
            // Reads permissionObject[WORKSPACEID]["24"].can_reply. Only a value of 1 sets
            // canReplyInAirtimeGroup true, and a missing entry leaves the field as it was.
            if (MessengerApplication.permissionObject != null && MessengerApplication.permissionObject.has(WORKSPACEID)) {
                val permObj = MessengerApplication.permissionObject.optJSONObject(WORKSPACEID)
                if (permObj != null) {
                    if (permObj.has("24")) {
                        if (permObj.optJSONObject("24") != null) {
                            val jsonObject = permObj.optJSONObject("24")
                            canReplyInAirtimeGroup = jsonObject!!.optInt("can_reply") == 1
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /******************************
     * this method used to  check the permission for view the info
     ***********/
    private fun checkPermissions(permissiontype: Int): Boolean {
        try {
            // Users not flagged as orange members always pass, while orange members need the
            // workspace permission; a database error returns false.
            val isorangemember = MessengerApplication.dataBase.userDAO.isOrangeMember(WORKSPACEID, WORKSPACEUSERID)
            if (isorangemember == 1) {
                return Helper.getPermissionStatus(
                    permissiontype,
                    WORKSPACEID, WORKSPACEUSERID, 1
                )
            }
            return true
        } catch (ex: java.lang.Exception) {
            Helper.printExceptions(ex)
        }
        return false
    }

    /******************************
     * this method used to change the flag state method
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun updateTheMessageFlag(message_id: String, flagstate: Int, returntype: Int) {
        var flagstate = flagstate
        // The stored state is inverted: 1 becomes 0, and any other value becomes 1.
        flagstate = if (flagstate == 1) 0 else 1
        val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val indianTimeFormat = Helper.localTimeToIndiaTime(createdAt)
        // Database, socket and notifications run in that order on one worker thread, so the local
        // row is updated even when the emit later fails.
        Thread {
            if (returntype == 1) {
                MessengerApplication.dataBase.messengerDAO.updateMessageFlagStatus(
                    flagstate,
                    message_id.toLong(),
                    WORKSPACEID, indianTimeFormat
                )
            } else {
                MessengerApplication.dataBase.messengerDAO.updateMessageRespondLaterStatus(
                    flagstate,
                    message_id.toLong(),
                    WORKSPACEID, indianTimeFormat
                )
            }
            emitToFlagOrRespondLatermessage(message_id, flagstate, returntype)
            updateTheMessageWithFlagOrRespondLaterState(message_id, flagstate, returntype)
        }.start()
    }

    /******************************
     * this method used to emit to server the
     * flag message update
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun emitToFlagOrRespondLatermessage(message_id: String?, flagstate: Int, returntype: Int ) {
        // Blank, "null" or "0" ids are not sent to the server, and this early return also skips
        // the model update below.
        if (message_id == null || message_id.trim().isEmpty() || message_id.trim() == "null" || message_id == "0") {
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("message_id", message_id)
            jsonObject.put("workspace_id", WORKSPACEID)
            when (returntype) {
                1 -> {
                    jsonObject.put("flag", flagstate)
                    MessengerApplication.mSocket!!.emit("flag_message", jsonObject, Ack { })
                }
                2 -> {
                    jsonObject.put("respond_later", flagstate)
                    MessengerApplication.mSocket!!.emit("respond_later", jsonObject, Ack { })
                }
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        // The model changed is the one at share_position when this worker thread arrives here,
        // which is the page the menu was opened on unless the user has swiped since.
        when (returntype) {
            1 -> {
                galleryModels[share_position].is_flag = flagstate
            }
            2 -> {
                galleryModels[share_position].is_respond_later = flagstate
            }
        }

    }

    /******************************
     * this method used to update the message with flag or respond later
     * if return type is 1 - flag mesage 2- respond later msg
     ***********/
    private fun updateTheMessageWithFlagOrRespondLaterState(message_id: String, flagstate: Int, returntype: Int) {
        // The respond-later count goes to newmessageUiHandler as code 70, and only for the active
        // workspace. The conversation handler gets 1149 for a flag or 1150 for respond later, with
        // the new state under "flag" in both cases.
        if (returntype == 2) {
            if (WORKSPACEID != null && WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
                val count = if (ENTITY_TYPE == 1) {
                    MessengerApplication.dataBase.messengerDAO
                        .getTheUserRespondLaterCount(WORKSPACEUSERID, ENTITYID, WORKSPACEID)
                } else {
                    MessengerApplication.dataBase.messengerDAO
                        .getTheGroupRespondLaterCount(WORKSPACEUSERID, ENTITYID, WORKSPACEID)
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("entity_id", ENTITYID)
                        jsonObject.put("entity_type", ENTITY_TYPE)
                        jsonObject.put("count", count)
                        jsonObject.put("workspace_id", WORKSPACEID)
                        HandlerHolder.newmessageUiHandler.obtainMessage(70, jsonObject).sendToTarget()
                    } catch (ex: java.lang.Exception) {
                        Helper.printExceptions(ex)
                    }
                }
            }
        }
        if (HandlerHolder.conversationHandler != null) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("workspace_id", WORKSPACEID)
                jsonObject.put("message_id", message_id)
                when (returntype) {
                    1 -> {
                        jsonObject.put("flag", flagstate)
                        HandlerHolder.conversationHandler.obtainMessage(1149, jsonObject).sendToTarget()
                    }
                    2 -> {
                        jsonObject.put("flag", flagstate)
                        HandlerHolder.conversationHandler.obtainMessage(1150, jsonObject).sendToTarget()
                    }
                }
            } catch (ex: java.lang.Exception) {
                Helper.printExceptions(ex)
            }

        }
    }

    /******************************
     * this method used to redirect to forawrd message option
     ***********/
    private fun setActionForwardMessages(messageid: String, caption: String?) {
        try {
            var jsonObject = JSONObject()
            val selectedIds = ArrayList<String>()
            selectedIds.add(messageid)
            var withcaption = false
            // The caption travels only when it is non-blank and not "null"; the picker receives
            // this as withcaption.
            withcaption = if (caption == null || caption.trim().isEmpty() || caption.trim() == "null") {
                false
            } else true
            jsonObject.put("message_id", Helper.arrayToString(selectedIds))

            if (selectedIds.size > 0) {
                val intent = Intent(this, SelectContactToShareActivity::class.java)
                intent.action = "com_torviro_troopmessenger_forward_message";
                intent.putExtra("workspace_id", WORKSPACEID)
                intent.putExtra("workspace_userid", WORKSPACEUSERID)
                intent.putExtra("com_torviro_troopmessenger_action_data", jsonObject.toString())
                intent.putExtra("withcaption", withcaption)
                // Request code 8 is what onActivityResult waits for before starting
                // sendForwardMessages.
                startActivityForResult(intent, 8)
            }

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /******************************
     * this method used to select the v=redirected user or group for the forward message
     ***********/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data continues; a cancelled picker sends nothing.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    8 -> {
                        try {
                            Thread {
                                sendForwardMessages(data)
                            }.start()
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
        }
    }

    private fun sendForwardMessages(data: Intent?) {
        data?.let {
            val datas = data.getStringExtra("com_torviro_troopmessenger_action_data")
            val dataobj = Helper.stringToJsonObject(datas)
            val is_forward_mark = if (data.getBooleanExtra("is_forward_mark", false)) 1 else 0
            val is_forward_caption = data.getBooleanExtra("is_forward_caption", false)
            val message_ids: List<String> = Helper.stringToArray(dataobj!!.optString("message_id"))!!
            var size = 0
            var i = 0
            // The selection is checked against the forwarding rules, with toasts, before any copy
            // is made; a refusal ends the method here.
            val isValidToShare = isShareEnablesOrNot(message_ids, false, true, true)
            if (isValidToShare) {
                Utils.showToast(this, getString(R.string.sending))
                val forward_to_jsonrray = dataobj.getJSONArray("forward_to");
                val initialNumberForMessageID = ArrayList<Any?>()
                val againstMessageIDs = JSONObject()
                size = message_ids.size
                i = 0
                // Each message is copied once per chosen target, so 2 messages sent to 3 targets
                // make 6 local rows.
                while (i < size) {
                    var k = 0
                    while (k < forward_to_jsonrray.length()) {
                        val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                            Calendar.getInstance().time
                        )
                        val indianTimeFormat = Helper.localTimeToIndiaTime(createdAt)
                        // !! throws when the source row is missing, which ends this worker thread.
                        val messageObj =
                            MessengerApplication.dataBase.messengerDAO.getMessageDataByMessageID(message_ids[i].toLong(), WORKSPACEID)!!
                        var message = Messenger()
                        message.message = messageObj.message
                        message.attachment = messageObj.attachment
                        message.message_type = messageObj.message_type
                        message.is_downloaded = messageObj.is_downloaded
                        message.caption = messageObj.caption

                        // entity 1 gives is_group 0, and entity 2 gives 1.
                        message.is_group = forward_to_jsonrray.optJSONObject(k).optInt("entity") - 1
                        message.is_sync = 0
                        message.is_delivered = 0
                        message.is_read = 0
                        message.is_reply = 0
                        // The copy starts as a fresh unsent message: server ids, receipts and
                        // reply and forkout markers are reset.
                        message.original_message_id = 0
                        message.message_id = 0
                        message.read_receipt_status = 0
                        message.read_receipt_users = ""
                        message.is_read_receipt = 0
                        message.is_forkout = 0
                        if (!is_forward_caption) {
                            message.caption = ""
                        }
                        message.is_forward = is_forward_mark
                        message.status = forward_to_jsonrray.optJSONObject(k).optInt("status")
                        message.receiver_id = forward_to_jsonrray.optJSONObject(k).optLong("receiver_id")
                        message.sender_id = WORKSPACEUSERID.toLong()
                        message.workspace_id = WORKSPACEID.trim()
                        message.created_at = indianTimeFormat
                        // insertForkOutMessage returns the local row id. getTheDeviceID's value is
                        // recorded in the list and under the key "<message id>_<entity>_<receiver
                        // id>", so message 55 sent to entity 2, receiver 9, is keyed "55_2_9".
                        val msgid: Long = SocketClass.insertForkOutMessage(message, true)
                        initialNumberForMessageID.add(Helper.getTheDeviceID(msgid))
                        againstMessageIDs.put(
                            message_ids[i].toString() + "_" + forward_to_jsonrray.getJSONObject(k).optInt("entity") + "_" + forward_to_jsonrray.getJSONObject(k).getString("receiver_id"),
                            Helper.getTheDeviceID(msgid)
                        )
                        k++
                    }
                    i++
                }
                // The local rows stay whatever happens next. The server emit happens only when the
                // plan has not expired, the limit branch does not apply and the socket is
                // connected.
                if (isPlanExpired) {
                    Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                } else if (MessengerApplication.planLimitExceeded && Helper.companiesCount() == 1) {

                } else if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    if (initialNumberForMessageID.size > 0) {
                        try {

                            // forward_to is read again from the result extra for the payload, and
                            // the ids sent are the originals, not the new local rows.
                            val joawhomap = Helper.stringToJsonObject(data.getStringExtra("com_torviro_troopmessenger_action_data"))
                            val forward_to = joawhomap!!.getJSONArray("forward_to")

                            val jsonObject = JSONObject()
                            jsonObject.put("message_id", JSONArray(message_ids))
                            jsonObject.put("forward_to", forward_to)
                            jsonObject.put("android_dev_msg_id", againstMessageIDs)
                            if (is_forward_mark != 0) {
                                jsonObject.put("is_forward", 1)
                            } else {
                                jsonObject.put("is_forward", 0)
                            }
                            jsonObject.put("with_caption", if (is_forward_caption) 1 else 0)
                            jsonObject.put("platform", 3)
                            jsonObject.put("sender_id", WORKSPACEUSERID)
                            jsonObject.put("workspace_id", WORKSPACEID)
                            MessengerApplication.mSocket!!.emit("forward_message_new", jsonObject)
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * checking options enable or not for forward,delete,recall,reply
     * @param option has option type 0 for share,1 for reply,2 for delete,3 for recall
     * */
    private fun checkOptionsEnableOrNot(option:Int): Boolean{
        // With no selected item there is nothing to judge, so every option reports true.
        if(share_position==-1){
            return true
        }
        if(galleryModels==null||galleryModels?.size==0){
            return true
        }
        when (option) {
            // 0 refuses burnout media and unsynced items, then applies the forwarding rules of
            // isShareEnablesOrNot without toasts.
            0 -> {
                if (burnoutActive)
                    return false
                if (galleryModels?.get(share_position)?.is_sync == 0)
                    return false
                if (!isShareEnablesOrNot(
                        arrayListOf(galleryModels?.get(share_position)?.message_id.toString()), isMultiple = true,
                        isForwardEnabled = true,showToast = false
                    )) {
                    return false
                }
            }
            1 -> {
                // 1 needs a paid plan, group membership or an available user, and a synced item
                // with status 1.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN)
                    return false
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
            }
            2 -> {
                // 2 needs a paid plan and isMessageDeleteEnabled.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN)
                    return false
                if (!isMessageDeleteEnabled){
                    return false
                }
            }
            3 -> {
                // 3 is recall: it needs a paid plan, the recall switch, membership and a synced
                // sent item before the group or one-to-one rules below.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN || !convRecallEnabled){
                    return false
                }
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
                if (ENTITY_TYPE == 2){
                    // Members with role 1 and admin recall on may recall any synced item; with
                    // admin recall off they lose other people's messages.
                    if(GROUP_MEMBER_ROLE==1&& convgroupAdminRecallEnabled&&
                        galleryModels?.get(share_position)?.is_sync == 1){
                        return true
                    }
                    else if(GROUP_MEMBER_ROLE==1&& !convgroupAdminRecallEnabled
                        && galleryModels?.get(share_position)?.sender_id.toString() != WORKSPACEUSERID){
                        return false
                    }
                    //to make visibility recall options for group and it's admins messages
                    if (GROUP_MEMBER_ROLE != 1 && convmessageRecallTime != 0) {
                        // Other members, outside the recall window that Helper.timeCalculate
                        // checks against created_at, are refused; a window of 0 skips this check.
                        if (!(Helper.timeCalculate(
                                galleryModels?.get(share_position)?.created_at!!,convmessageRecallTime))){
                            return false
                        }
                    }
                    if(GROUP_MEMBER_ROLE == 1 || galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID) {

                        // Only role 1 or the sender gets this far: a window of 0 allows the
                        // recall, otherwise the time check decides.
                        if(convmessageRecallTime == 0){
                            return true
                        }
                        else if(Helper.timeCalculate(galleryModels?.get(share_position)?.created_at!!,
                                convmessageRecallTime)){
                            return true
                        }
                    }
                    return false
                }
                else if (galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID
                    && convmessageRecallEnabled){
                    // One-to-one recall needs an own message with message recall on, and the final
                    // answer comes from getTherecallOption.
                    return getTherecallOption(galleryModels?.get(share_position)!!)
                }
                else{
                    return false
                }
            }
            4 -> {
                // 4 needs a paid plan and a synced item with status 1.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
            }
            5 -> {
                // 5 adds the membership rule, and the user's own messages can never be marked.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN){
                    return false
                }
                if (ENTITY_TYPE == 2 && isNotGroupMember || ENTITY_TYPE == 1 && !isUserAvailable){
                    return false
                }
                if (galleryModels?.get(share_position)?.is_sync != 1||
                    galleryModels?.get(share_position)?.status != 1){
                    return false
                }
                if(galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID){
                    return false
                }
                return true

            }

            6 -> {
                // 6 passes only for the user's own sent (status 1), non-trumpet messages of type 1
                // or 28. The window defaults to 5 when messageEditingTime is -1, 0 means no limit,
                // and otherwise Helper.timeCalculate decides from created_at.
                if(!messageEditable){
                    return false
                }
                if(
                    (galleryModels?.get(share_position)?.message_type==1||galleryModels?.get(share_position)?.message_type==28)
                    && galleryModels?.get(share_position)?.is_trumpet!=1
                    && galleryModels?.get(share_position)?.status == 1
                    && galleryModels?.get(share_position)?.sender_id.toString() == WORKSPACEUSERID){
                    var messageUpdatingTime: Long = 5
                    if (messageEditingTime != -1) {
                        messageUpdatingTime = messageEditingTime.toLong()
                    }

                    if (messageUpdatingTime == 0L) {
                        return true
                    }

                    if (Helper.timeCalculate(
                            galleryModels?.get(share_position)?.created_at!!,
                            messageUpdatingTime
                        )
                    ) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * setting visibility for recall
     * group admins can recall any sent message,
     * others only their own messages having a valid message Id, within the recall time
     * @param galleryModel to fetching message by swipe position
     * @return boolean to show or hide recall row
     * */
    private fun getTherecallOption(galleryModel: GalleryModel): Boolean {
        try {
            // The result is also left in recall_lable_enabled, which is reset to false first so
            // that each call starts from the same state.
            recall_lable_enabled = false
            // For group members with role 1, any item that is neither status 0 nor 2 qualifies,
            // with no time check.
            if (ENTITY_TYPE == 2 && GROUP_MEMBER_ROLE == 1){
                if (galleryModel.status == 2||galleryModel.status == 0){
                    return false
                }
                recall_lable_enabled = true
            }
            else{
                // Since the flag was just reset, the checks below settle it: only the user's own
                // message with status 1 turns it on.
                if (galleryModel.status == 2){
                    recall_lable_enabled = false
                }
                if(recall_lable_enabled){
                    recall_lable_enabled = false
                }
                if (!recall_lable_enabled) {
                    if (galleryModel.sender_id.toString() == WORKSPACEUSERID &&
                        galleryModel.status == 1 && galleryModel.message_id.toString() != null){
                        recall_lable_enabled = true
                    }
                    else if(galleryModel.sender_id.toString() != WORKSPACEUSERID||
                        galleryModel.status == 0 ||galleryModel.status == 2){
                        recall_lable_enabled = false
                    }
                }
                if (recall_lable_enabled) {
                    // -1 falls back to 10, and 0 means no limit; with convmessageRecallTime 15,
                    // the value 15 goes to timeCalculate together with created_at.
                    var messageRecallTime: Long = 10
                    if (convmessageRecallTime != -1) {
                        messageRecallTime = convmessageRecallTime.toLong()
                    }
                    if (messageRecallTime.toInt() == 0) {
                        return true
                    }
                    if(galleryModel.sender_id.toString() == WORKSPACEUSERID){
                        // A message_id of "0" or "null" has no server copy to recall, so it is
                        // refused whatever its age.
                        if (galleryModel.message_id.toString() != "0"&&galleryModel.message_id.toString() != "null"){
                            recall_lable_enabled = Helper.timeCalculate(
                                galleryModel.created_at!!, messageRecallTime)
                        }else{
                            recall_lable_enabled = false
                        }
                    }else{
                        recall_lable_enabled = false
                    }
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return recall_lable_enabled
    }

    /**
     * Shows the confirmation dialog before deleting or recalling the current media
     * @params type to show dialog msg for delete / recall
     * */
    private fun showConfirmToDeleteDialog(
        type: Int
    ) {
        var dialogMsg = getString(R.string.Do_you_want_to_delete)
        // type 0 asks to delete and type 2 asks to recall; the same type is passed on to
        // deleteTheFile.
        if (type == 2) {
            dialogMsg = getString(R.string.Do_you_want_to_recall_messages)
        }
        val style =
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val builder = AlertDialog.Builder(this, style)
        builder.setTitle(dialogMsg)
        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, which ->
            if(share_position>=0){
                deleteTheFile(share_position, type)
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(
            getString(R.string.No)
        ) { dialog, which ->
            dialog.dismiss()
        }
        val dialog = builder.show()
        // The dialog's window mirrors the activity's secure flag, so screenshots are blocked in it
        // under the same rule.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * delete or recall the media message at the given position
     * @param position taking current selected item position
     * @param type to difference delete and recall condition
     * */
    private fun deleteTheFile(
        position: Int,
        type: Int
    ) {
        // Deletion switched off stops here, but recall (type 2) goes on.
        if (!isMessageDeleteEnabled&&type == 0){
            com.torviro.troopmessenger.Utils.Utils.showToast(this,getString(R.string.TM_Admin_disabled_this_feature))
            return
        }
        if (galleryModels != null) {
            if(galleryModels!!.size>0){
                if (galleryModels!![position] != null) {
                    // Items with a real server id (not blank, "null" or "0") take the server path;
                    // items never synced are only removed locally in the branch at the end.
                    if (galleryModels!![position].message_id.toString() != null
                        && galleryModels!![position].message_id.toString()
                            .trim { it <= ' ' }.isNotEmpty() && galleryModels!![position].message_id.toString().trim { it <= ' ' }!=("null")
                        && galleryModels!![position].message_id.toString()
                            .trim { it <= ' ' } != ("0")
                    ) {
                        // mesageids is built before updateTheViews removes the item, so the delete
                        // payload still carries its id.
                        val mesageids = JSONArray()
                        mesageids.put(galleryModels!![position].message_id.toString())
                        // A delete changes local state and the pager at once, before the server
                        // answers; a recall waits for the acknowledgement.
                        if (type == 0)
                            /**
                             * remove from db
                             * */
                        {
                            //To delete the Message Try to Stop the Service
                            HandlerHolder.attachmnetUploadService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                            HandlerHolder.unsentAttachmentService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()

                            /**
                             * remove it from temp folder*/
                            HandlerHolder.forkoutAttachmentHandler?.obtainMessage(1216, galleryModels!![position].attachment)?.sendToTarget()
                            updateTheViews(position, type, JSONObject())
                        }
                        // Online means both device connectivity and a connected socket.
                        if (com.torviro.troopmessenger.Utils.Utils.getConnectivityStatus(
                                this
                            ) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()
                        ) {
                            try {
                                val data = JSONObject()
                                data.put("message_id", mesageids)
                                data.put("entity_id", ENTITYID)
                                data.put("entity_type", ENTITY_TYPE)
                                data.put("workspace_id", WORKSPACEID)
                                when (type) {
                                    0 -> {
                                        MessengerApplication.mSocket!!.emit(
                                            "delete_message",
                                            data,
                                            Ack { args ->
                                                runOnUiThread {
                                                    com.torviro.troopmessenger.Utils.Utils
                                                        .showToast(
                                                            this,
                                                            getString(R.string.Messages_Deleted)
                                                        )
                                                }
                                                if (HandlerHolder.newmessageUiHandler != null
                                                    && WORKSPACEID == MessengerApplication.WORKSPACE_ID
                                                ) {
                                                    HandlerHolder.newmessageUiHandler?.obtainMessage(1198, mesageids)
                                                        ?.sendToTarget()
                                                }


                                            }
                                        )
                                    }
                                    2 -> {
                                        MessengerApplication.mSocket!!.emit(
                                            "recall_message",
                                            data,
                                            Ack { args ->
                                                val obj = args[0] as JSONObject
                                                if (obj.optBoolean("status")) {
                                                    runOnUiThread {
                                                        com.torviro.troopmessenger.Utils.Utils.showToast(this,
                                                            getString(R.string.Messages_Recalled)
                                                        )
                                                    }
                                                    val sender = JSONObject()
                                                    try {
                                                        sender.put("name", "me")
                                                        sender.put("user_id", WORKSPACEUSERID)
                                                    } catch (e: Exception) {
                                                        Helper.printExceptions(e)
                                                    }
                                                    if (HandlerHolder.newmessageUiHandler != null
                                                        && WORKSPACEID == MessengerApplication.WORKSPACE_ID
                                                    ) {
                                                        val jo = JSONObject()
                                                        jo.put("message", sender.toString())
                                                        jo.put("message_id", mesageids)
                                                        HandlerHolder.newmessageUiHandler?.obtainMessage(1197, jo)
                                                            ?.sendToTarget()
                                                    }
                                                    runOnUiThread {
                                                        // position is the index captured when Yes was
                                                        // pressed.
                                                        updateTheViews(position, type, sender)
                                                    }
                                                } else {
                                                    runOnUiThread {
                                                        com.torviro.troopmessenger.Utils.Utils.showToast(
                                                            this,
                                                            obj.optString("message")
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        } else {
                            // Offline recall is refused with a toast. Offline delete is stored
                            // through Helper.storeOfflineDeleteMessages, after sharedPreferences
                            // has been created if it was missing.
                            if (type == 2) {
                                com.torviro.troopmessenger.Utils.Utils.showToast(
                                    this,
                                    getString(R.string.Please_check_your_internet_connection)
                                )
                            } else {
                                try {

                                    if (MessengerApplication.sharedPreferences == null) {
                                        MessengerApplication.sharedPreferences = this
                                            .getSharedPreferences(
                                                "com.torviro.troopmessenger_SP",
                                                Context.MODE_PRIVATE
                                            )
                                    }

                                    Helper.storeOfflineDeleteMessages(
                                        ENTITYID,
                                        ENTITY_TYPE.toString(), mesageids, WORKSPACEID
                                    )
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        }
                    }
                    else if(galleryModels!![position].message_id==0L && galleryModels!![position].is_sync==0&&type == 0){
                        // An item never synced has no server copy, so only the upload handlers and
                        // the local views are told.
                        HandlerHolder.attachmnetUploadService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                        HandlerHolder.unsentAttachmentService?.obtainMessage(1216, galleryModels!![position].ID)?.sendToTarget()
                        HandlerHolder.forkoutAttachmentHandler?.obtainMessage(1216, galleryModels!![position].attachment)?.sendToTarget()
                        updateTheViews(position, type, JSONObject())
                    }
                }
            }
        }
    }

    /**
     * update and remove that media from list
     * @param position current deleted item index
     * @param type recall or delete type
     * @param sender jsonObject to hold recalled by data
     * */
    private fun updateTheViews(
        position: Int,
        type: Int,
        sender: JSONObject
    ) {
        /**
         * update data in local db for deleting or recall local side views
         * */
        updateTheMessageStatus(
            galleryModels!![position].message_id.toString(),
            galleryModels!![position].ID.toString(), type, sender
        )

        /**
         * update the adapter, or close the screen if the list is empty.*/
        galleryModels!!.removeAt(position)
        // The ids were read and the model removed before this toast, so the list is now one item
        // shorter.
        com.torviro.troopmessenger.Utils.Utils.showToast(
            this,
            getString(if (type == 2) R.string.Messages_Recalled else R.string.Message_deleted)
        )
        // Removing the last item closes the viewer; otherwise the adapter is notified so that
        // getCount matches the list again.
        if (galleryModels != null && galleryModels!!.size == 0) {
            finish()
        }
        if (galleryModels != null && galleryModels!!.size > 0) {
            runOnUiThread {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * isClearChat carries the type: 2 records a recall by the user in the database, and any other
     * value deletes the row by local ID. Both run on a worker thread with a timestamp from
     * Helper.localTimeToIndiaTime.
     */
    private fun updateTheMessageStatus(
        messageID: String?,
        localMessageID: String,
        isClearChat: Int,
        source: JSONObject
    ) {
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
        val timestamp = Helper.localTimeToIndiaTime(formattedDate)

        Thread {
            if (isClearChat == 2) {
                val flagMsgID = ArrayList<String>()
                flagMsgID.add(messageID!!.toString())
                val user = JSONObject()
                user.put("name", this@AttachmentViewActivity.getString(R.string.You))
                user.put("user_id", WORKSPACEUSERID)
                MessengerApplication.dataBase.messengerDAO.messageRecall(
                    flagMsgID,
                    WORKSPACEID,
                    "$timestamp",
                    user.toString()
                )
            } else {
                val localID = ArrayList<Long>()
                localID.add(localMessageID.toLong())
                MessengerApplication.dataBase.messengerDAO.messageDeleteByLocalID(
                    localID,
                    WORKSPACEID,
                    "$timestamp"
                )
            }
        }.start()

        try {
            // Other screens get only the server message id and the workspace in this notice.
            val source = JSONObject()
            val messageIDArray = JSONArray()
            messageIDArray.put(messageID)
            source.put("message_id", messageIDArray)
            source.put("workspace_id", WORKSPACEID)
            // Handler message code passed on to the open chat screens
            val messageType = if (isClearChat == 0) 77 else 78
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(messageType, source).sendToTarget()
            }
            if (HandlerHolder.conversationHandler != null) {
                try {
                    HandlerHolder.conversationHandler.obtainMessage(messageType, source)
                        .sendToTarget()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {
        try {
            // The tag is set only while it is empty, so repeated calls keep the text it had first.
            if (tv.tag == null) {
                tv.tag = tv.text
            }
            val vto = tv.viewTreeObserver
            // Each call adds a new global layout listener with these settings; this activity is
            // passed to it as well.
            vto.addOnGlobalLayoutListener(
                ExpandTextLayoutListener(
                    tv,
                    maxLine,
                    expandText,
                    this,
                    viewMore
                )
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    internal fun addClickablePartTextViewResizable(
        strSpanned: String,
        tv: TextView,
        maxLine: Int,
        spanableText: String,
        viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned
        val ssb = SpannableStringBuilder(str)
        // Only the first occurrence gets the span: in "abc View More" with label "View More", it
        // covers indices 4 to 13. When the label is absent, the text is returned without a span.
        if (str.contains(spanableText)) {
            ssb.setSpan(
                ExpandCollapseSpan(viewMore, tv, this@AttachmentViewActivity),
                str.indexOf(spanableText),
                str.indexOf(spanableText) + spanableText.length,
                0
            )
        }
        return ssb
    }

    private fun checkTheDownloadOption() : Boolean{
        try {
            // Judges the model at share_position. Any exception, such as an empty list, is logged
            // and the download is allowed.
            val model=galleryModels.get(share_position)
            // Types 1 and 28 choose the switch set by file kind, and each kind needs both its
            // attachment switch and its download switch.
            if (model.message_type == 1 ||model.message_type == 28 ){
                val type = FileFormatHelper.getInstance().getFileIconPath(model.attachment)
                when(type){
                    1->{
                        if(!convimgAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_image_is_restricted))
                            return false
                        }else{
                            if (!convimageDownload){
                                Utils.showToast(this,getString(R.string.Downloading_image_is_restricted))
                                return false
                            }
                        }
                    }
                    2->{
                        if(!convvideoAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_video_is_restricted))
                            return false
                        }else{
                            if (!convvideoDownload){
                                Utils.showToast(this,getString(R.string.Downloading_video_is_restricted))
                                return false
                            }
                        }
                    }
                    3->{
                        if(!convaudioAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_audio_is_restricted))
                            return false
                        }else{
                            if (!convaudioDownload){
                                Utils.showToast(this,getString(R.string.Downloading_audio_is_restricted))
                                return false
                            }
                        }
                    }
                    else->{
                        if(!convdocAttachmentEnabled){
                            Utils.showToast(this,getString(R.string.Downloading_document_file_is_restricted))
                            return false
                        }else{
                            if (!convdocDownload){
                                Utils.showToast(this,getString(R.string.Downloading_document_file_is_restricted))
                                return false
                            }
                        }
                    }
                }
            }else if (model.message_type == 23){
                // Type 23 has its own attachment switch and toast; other message types are not
                // restricted here.
                if(!convvoiceAttachmentEnabled){
                    Utils.showToast(this,getString(R.string.Downloading_Voice_Message_is_restricted))
                    return false
                }else{
                    if (!convvideoDownload){
                        Utils.showToast(this,getString(R.string.Downloading_Voice_Message_is_restricted))
                        return false
                    }
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
        return true
    }

    private fun zoomImageFromThumb(thumbView: View, imagePath: String) {
        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        if (mCurrentAnimator != null) {
            mCurrentAnimator!!.cancel()
        }
        // Glide loads the image asynchronously, so the animation can start before the picture
        // appears in expanded_image.
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.expanded_image))
        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math.
        val startBoundsInt = Rect()
        val finalBoundsInt = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBoundsInt)
        val imageView = findViewById<RelativeLayout>(R.id.relative_layout)
        imageView.getGlobalVisibleRect(finalBoundsInt, globalOffset)
        startBoundsInt.offset(-globalOffset.x,-globalOffset.y)
        finalBoundsInt.offset(-globalOffset.x,-globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        val startScale: Float
        // With a 200x100 px thumbnail and a 1000x2000 px target, 0.5 is not above 2, so the
        // vertical branch runs: startScale 0.2, startHeight 400, deltaHeight 150, and the start
        // bounds grow to 200x400, matching the target's ratio.
        if (finalBoundsInt.width().toFloat() / finalBoundsInt.height() > startBoundsInt.width().toFloat() / startBoundsInt.height()) {
            // Extend start bounds horizontally
            startScale = startBoundsInt.height().toFloat() / finalBoundsInt.height()
            val startWidth: Float = startScale * finalBoundsInt.width()
            val deltaWidth = (startWidth - startBoundsInt.width()) / 2
            startBoundsInt.left -= deltaWidth.toInt()
            startBoundsInt.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBoundsInt.width().toFloat() / finalBoundsInt.width()
            val startHeight: Float = startScale * finalBoundsInt.height()
            val deltaHeight = (startHeight - startBoundsInt.height()) / 2.toFloat()
            startBoundsInt.top -= deltaHeight.toInt()
            startBoundsInt.bottom += deltaHeight.toInt()
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f)
        findViewById<View>(R.id.expanded_image).setVisibility(View.VISIBLE)

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        findViewById<View>(R.id.expanded_image).setPivotX(0f)
        findViewById<View>(R.id.expanded_image).setPivotY(0f)

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        val set = AnimatorSet()
        set
            .play(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.X,
                startBoundsInt.left.toFloat(), finalBoundsInt.left.toFloat()))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.Y,startBoundsInt.top.toFloat(), finalBoundsInt.top.toFloat()))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.SCALE_X, startScale, 1f))
            .with(ObjectAnimator.ofFloat(findViewById(R.id.expanded_image), View.SCALE_Y, startScale, 1f))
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
        mCurrentAnimator = set

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        val startScaleFinal = startScale
        // A tap on the expanded image runs the same four properties back to the saved start bounds
        // and scale, cancelling the zoom-in if it is still running.
        findViewById<View>(R.id.expanded_image).setOnClickListener {
            if (mCurrentAnimator != null) {
                mCurrentAnimator!!.cancel()
            }

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            val set = AnimatorSet()
            set.play(ObjectAnimator
                .ofFloat(findViewById<View>(R.id.expanded_image), View.X, startBoundsInt.left.toFloat()))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image),View.Y,startBoundsInt.top.toFloat()))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image), View.SCALE_X, startScaleFinal))
                .with(ObjectAnimator
                    .ofFloat(findViewById<View>(R.id.expanded_image), View.SCALE_Y, startScaleFinal))
            set.duration = mShortAnimationDuration.toLong()
            set.interpolator = DecelerateInterpolator()
            set.addListener(ZoomAnimatorListener(thumbView, this@AttachmentViewActivity))
            set.start()
            mCurrentAnimator = set
        }
    }

    fun shareMessage() {
        if (share_position != -1) {
            // Only downloaded files can be shared; other items get the Download_the_file toast.
            if (galleryModels[share_position].is_downloaded == 1) {
                val flaggedMsgID = ArrayList<String>()
                flaggedMsgID.add(galleryModels[share_position].message_id.toString())
                // Share rules (not forward rules) are checked first, with toasts.
                if (isShareEnablesOrNot(flaggedMsgID, false, false, true)) {
                    val directoryPath: String
                    if (galleryModels.size > 0) {
                        directoryPath = galleryModels[share_position].attachment!!
                        val messageType = FileFormatHelper.getInstance()
                            .getFileTypeCodeFromPath(galleryModels[share_position].attachment)
                        val file = File(directoryPath)
                        // From Android 7 a FileProvider content URI is used, because a file URI
                        // given to another app throws FileUriExposedException.
                        uriFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(this,
                                "com.torviro.troopmessenger.fileprovider", file)
                        } else {
                            Uri.fromFile(File(directoryPath))
                        }
                        // The role lookup reads the database, so the rest runs on a worker thread.
                        // The role mapping matches checkTheValues: an orange member counts as 4,
                        // and a role of 4 is checked as 5.
                        Thread(Runnable {

                            val isOrangeUser =
                                MessengerApplication.dataBase.workspaceDAO.isOrangeMember(
                                    WORKSPACEID
                                )
                            var userRole: Int
                            if (isOrangeUser == 1) {
                                userRole = 4
                            } else {
                                userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(
                                    WORKSPACEUSERID,
                                    WORKSPACEID
                                )
                                if (userRole == 4) {
                                    userRole = 5
                                }
                            }
                            //check for the download enable option
                            if (Helper.checkIsDownloadPermissionEnabled(
                                    MessengerApplication.permissionObject.optJSONObject(
                                        WORKSPACEID
                                    ), "" + userRole, 1, messageType, "share"
                                )
                            ) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.putExtra(Intent.EXTRA_STREAM, uriFile)
                                when (messageType) {
                                    1 -> {
                                        intent.type = "image/*"
                                    }
                                    2 -> {
                                        intent.type = "video/*"
                                    }
                                    else -> {
                                        intent.type = "application/*"
                                    }
                                }
                                startActivity(Intent.createChooser(intent, "Share to"))
                            } else {
                                when (messageType) {
                                    1 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_image_is_restricted)
                                        )
                                    }
                                    2 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_video_is_restricted)
                                        )
                                    }
                                    3 -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_audio_is_restricted)
                                        )
                                    }
                                    else -> {
                                        Utils.showToast(this,
                                            getString(R.string.Sharing_document_file_is_restricted)
                                        )
                                    }
                                }
                            }
                        }).start()
                    }
                }
            } else {
                Utils.showToast(this,
                    getString(R.string.Download_the_file)
                )
            }


        }
    }

    fun moreOptions(view: View) {
        openPopupWindow(view)
    }

    fun forwardMessage(view: View) {

    }

    /**
     * Declining the permission dialog needs no action here.
     */
    override fun cancel() {
    }

    /**
     * Opens this app's details page in system settings so the permission can be granted there;
     * PERMISSION_REQUEST_CODE is the code kept by showPermissionDialog, or 0 if none was stored.
     */
    override fun Accept() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }
}
