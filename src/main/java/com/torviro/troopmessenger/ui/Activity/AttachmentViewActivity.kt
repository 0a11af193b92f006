package com.torviro.troopmessenger.ui.Activity

import android.animation.Animator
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

class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    var imagePath: String = ""
    var rowid: String = ""
    var name: String = ""
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    var ENTITYID: String = ""
    var ENTITY_TYPE: Int = 0

    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    var uriFile: Uri? = null
    private var mCurrentAnimator: Animator? = null
    var is_video_playing: Boolean = false
    var popupWindow: PopupWindow? = null
    var galleryModels: ArrayList<GalleryModel> = ArrayList()
    var share_position = 0
    var firstTimePosition = 0
    var mShortAnimationDuration: Int = 0
    var adapter: ImagePagerAdapter? = null
    var audioManager: AudioManager? = null
    var mDecorView: View? = null

    var burnoutActive = false
    var fromChat = false

    var isNotGroupMember = false
    var canReplyInAirtimeGroup = false
    var isUserAvailable = false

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
    var convRecallEnabled: Boolean = false
    private var recall_lable_enabled: Boolean = false
    var convmessageRecallTime = -1
    var PLANTYPE: Int = 0
    var GROUP_TYPE: Int = 0
    var GROUP_MEMBER_ROLE: Int = 0
    var GROUP_MEMBER_STATUS: Int = 0

    var meOrangeMember = 0
    private var isPlanExpired = false

    var viewModel: RecentChatViewModel? = null

    var messageEditable = false
    private var REQUEST_COIDE: Int = 0
    var messageEditingTime = -1

    var isMessageDeleteEnabled = true
    private var PERMISSION_REQUEST_CODE: Int = 0
    var TAG = "AttachmentView==> "

    lateinit var windowInfoTracker: WindowInfoTracker
    var uiHnalder: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // screen share permission update
                1125 -> {
                    runOnUiThread {
                        if (!Helper.checkScreensharePermission(WORKSPACEID)){
                            // FLAG_SECURE blocks screenshots and screen recording while the
                            // workspace lacks screen-share permission.
                            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                        }else{
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }

                    checkTheValues()

                }
                // progress update for a gallery item
                1184 -> {
                    // Senders of 1184 must put a JSONObject in obj, or this cast throws.
                    val data = msg.obj as JSONObject
                    updateTheMessage(data)
                }

            }
        }
    }

    private var messageInfoEnbaled = 1
    private var messageInfoEnbaledUser = 1
    private var messageInfoEnbaledGroup = 1

    private var detector:GestureDetector = GestureDetector(object:GestureDetector.SimpleOnGestureListener() {
        // A single tap and a double tap both toggle the action bar.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            showOrHideActionBar()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            showOrHideActionBar()
            return super.onDoubleTap(e)
        }
    })

    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is STARTED and restarts on each return to
            // STARTED. Every layout emission re-measures the window.
            this@AttachmentViewActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@AttachmentViewActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }

    }
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360 dp, which is below
        // 600 and so COMPACT.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // recreate only when both dimensions have changed since the last measurement
        if (previousWidths > 0 && previousHeights > 0) {
            // The first measurement only records the size. Later, a change in just one dimension
            // is kept as the old values, and the activity is recreated only when width and height
            // have both moved.
            if (previousWidths == widthDp || previousHeights == heightDp) {

            } else {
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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_viewer)
        // Registering here lets other components post 1125 and 1184 to this screen. It is cleared
        // in onDestroy so no messages reach a destroyed activity.
        HandlerHolder.imageviewHandler = uiHnalder
        handletIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    override fun onResume() {
        // The secure flag is changed only for a logged-in, restored session. Otherwise the window
        // keeps whatever flag it already had.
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

    private fun updateTheMessage(jsonObject: JSONObject) {
        // This runs on a new thread and waits 1 s before matching. Only the first gallery item
        // whose message_id equals the payload "id" is updated, and only when "workspace_id"
        // matches this workspace.
        val runnable = Runnable {
            Thread.sleep(1000)
            if (WORKSPACEID.trim().toString().equals(jsonObject.optString("workspace_id").trim().toString())){
                var count = galleryModels.size - 1
                for (i in 0..count){
                    if (galleryModels.get(i).message_id == jsonObject.optLong("id")) {
                        // A percent of 45 is stored as "45 % ". A missing "percent" gives "0 % ".
                        galleryModels.get(i).progress = jsonObject.optInt("percent").toString() + " % "
                        val position: Int = i
                        runOnUiThread {
                            // The pager is refreshed only when the updated item is the page on
                            // screen, so progress on other pages shows when they are next built.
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

    inner class ImagePagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: View, position: Int): Any {

            val inflater = LayoutInflater.from(container.context)
            val itemView = inflater.inflate(R.layout.my_view_pager_item, null, false)!!

            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            Glide.with(this@AttachmentViewActivity)
                .load(Uri.parse(Helper.imageviewerUri(galleryModels[position].path)))
                .placeholder(R.drawable.image_placeholder_icon)
                .into(imageView)

            // Only 0, 90, 180 and 270 set a rotation. Any other value leaves the freshly inflated
            // view at its default.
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

                zoomImageFromThumb(v, Helper.imageviewerUri(galleryModels[position].path), galleryModels[position].path)

            }

            (itemView.parent as ViewPager?)?.setOnTouchListener(object : View.OnTouchListener {

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Returning false leaves the touch unconsumed, so the pager still handles
                    // swipes.
                    return false

                }
            })

            (container as ViewPager).addView(itemView)

            return itemView
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every live page, which is
            // how new progress text reaches the visible item.
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return galleryModels.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the inflated view itself, so identity is enough to pair page
            // and view.
            return view === `object` as View
        }

    }

    private fun showOrHideActionBar() {

        // This needs an action bar and mDecorView to be set, or it throws. When hidden, the system
        // bars go fullscreen on a dark background, and showing the bar restores a white
        // background.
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

}
