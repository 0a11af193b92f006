/*
 * Shows the details and personal notes for one attachment in a two-page ViewPager with a title bar
 * and an overflow popup for download and delete. The attachment is either a MyDeck file
 * (FileModel) or a chat gallery item (GalleryModel), chosen by the isMyDeck intent extra. onCreate
 * registers uiHandler in HandlerHolder so that other screens, socket callbacks and this activity's
 * own delete path can post events here, then handleIntent reads the model, builds the views
 * through setViews, and starts a worker thread that fills in the plan and permission fields. The
 * companion's workspace, plan and expiry values are shared by every instance and are read by the
 * pager adapter, the download path and the delete path. Window layout changes are watched while
 * the activity is started, and a later change in both width and height restarts the activity.
 */
package com.torviro.troopmessenger.FileDeck

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Download.DownloadTask
import com.torviro.troopmessenger.Download.MyDeckDownloader
import com.torviro.troopmessenger.FileDeck.Fragment.FileCommentFragment
import com.torviro.troopmessenger.FileDeck.Fragment.FileInfoFragment
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own page-change listener and tab listener. Only onPageSelected does work; the other
 * callbacks are empty, so tab colours follow the pager's selected page rather than tab events.
 */
class FileInfoActivity: BaseAppCompactActivity(),
    ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges reads it; as a lateinit property,
     * reading it before that assignment throws.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window height and width in dp. A value of 0 means nothing has been measured
     * yet, so the first computeWindowSizeClasse call only records the size and never restarts.
     */
    var previousHeights:  Float = 0F
    var previousWidths: Float = 0F
    companion object {
        /**
         * These companion values are static: each instance's handleIntent overwrites them, so the
         * most recently opened screen's workspace is the one every instance sees.
         */
        var WORKSPACEID: String = ""
        var WORKSPACEUSERID: String = ""
        /**
         * Written by conditions on a worker thread. Until that thread finishes, PLANTYPE reads 0
         * and isplanExpired reads false.
         */
        var PLANTYPE: Int = 0
        var isplanExpired = false
        
    }

    /**
     * Holds the last fragment built by getItem. It is shared across calls, so each call overwrites
     * the previous value.
     */
    var fragment: Fragment? = null
    var adapter: SimpleFragmentPagerAdapter? = null
    var tvInfoTab: TextView? = null
    var tvFileViewTab: TextView? = null
    var tvCommentTab: TextView? = null
    /**
     * Set to 2 by createTabIcons; setTabSelectTextColor uses it to pick between its two-tab and
     * three-tab colour schemes.
     */
    var tabCount = 0
    var isMyDeck: Boolean = false
    var fileModel: FileModel? = null
    var galleryModel: GalleryModel? = null
    /**
     * Set to true by handler message 4 and back to false by message 1, but only when the message's
     * id matches the item shown here.
     */
    var isDownloading = false
    /**
     * Read only by createTabIcons to fill the comment badge text.
     */
    var commentsCount = 0
    var popup: PopupWindow? = null

    /**
     * All share, download and attachment flags start as true. checkTheCondition overwrites them,
     * either directly from MessengerApplication or through permissionControlConditions on a worker
     * thread.
     */
    var img_attachment_enable = true
    var img_share = true
    var img_download = true
    var audio_attachment_enable = true
    var audio_share = true
    var audio_download = true

    var video_attachment_enable = true
    var video_share = true
    var video_download = true

    var doc_attachment_enable = true
    var doc_share = true
    var doc_download = true
    /**
     * The title shown in actionLable. It is set by setViews and replaced when handler message 1173
     * or 2008 reports a rename of this item.
     */
    var message_attachment: String = ""

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so the cases below run on the UI thread. msg.what selects the case, and
     * msg.obj carries a JSONObject for the cases that read it.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Shows the payload's "message" text as a toast; optString gives an empty string
                // when the key is absent.
                0 ->{
                    val jsonObject = msg.obj as JSONObject
                    Utils.showToast(this@FileInfoActivity, jsonObject.optString("message"))
                }
                5 ->
                    Utils.showToast(
                        this@FileInfoActivity,
                        getString(R.string.Check_network_connection)
                    )
                // Marks a download as running when the payload names this item. MyDeck compares
                // file_id with the integer at "msgId"; a gallery item compares the string form of
                // message_id with "message_id".
                4 -> {
                    val jsonObject = msg.obj as JSONObject
                    if (isMyDeck){
                        if (fileModel!!.file_id == jsonObject.optInt("msgId")) {
                            isDownloading = true
                        }

                    }else {
                        if (galleryModel!!.message_id.toString() == jsonObject.optString("message_id")) {
                            isDownloading = true
                        }
                    }
                }
                // Marks the download as finished. For a gallery item, it also stores the local
                // path and sets is_downloaded to 1, so later checks in the popup, getItem and
                // createTabIcons treat the file as downloaded.
                1 -> {
                    val jsonObject = msg.obj as JSONObject
                    if (isMyDeck){
                        if (fileModel!!.file_id == jsonObject.optInt("message_id")) {
                            isDownloading = false
                        }
                    }
                    else {
                        if (galleryModel!!.message_id.toString() == jsonObject.optString("msgId")) {
                            isDownloading = false
                            galleryModel!!.attachment = jsonObject.optString("path")
                            galleryModel!!.is_downloaded = 1
                        }
                    }
                }
                // Handles a rename of a gallery item. It acts only when both the workspace and the
                // message id match the item on screen.
                1173 ->  {
                    if (msg.obj != null) {
                        val jsonObject = msg.obj as JSONObject
                        if(!isMyDeck) {
                            if (jsonObject.optString("workspace_id") == WORKSPACEID &&
                                jsonObject.optString("message_id") == galleryModel!!.message_id.toString()
                            ) {
                                // Passes the same JSONObject on to fileinfoHandler, so that screen
                                // receives the rename payload unchanged.
                                if (HandlerHolder.fileinfoHandler != null) {
                                    HandlerHolder.fileinfoHandler
                                        .obtainMessage(1173, jsonObject)
                                        .sendToTarget()
                                }
                                message_attachment = jsonObject.optString("filename")
                                // The handler already runs on the main thread, where runOnUiThread
                                // executes the block at once, so the label updates before
                                // handleMessage returns.
                                runOnUiThread {
                                    val attachmentLabel: TextView = findViewById<View>(R.id.actionLable) as TextView
                                    attachmentLabel.text = message_attachment
                                }
                            }
                        }
                    }
                }
                // MyDeck counterpart of 1173. It prefers "file_name" and falls back to "filename";
                // if neither key is present, optString returns an empty string and the title is
                // cleared.
                2008 -> {
                    if (msg.obj != null) {
                        val jsonObject = msg.obj as JSONObject
                        if (isMyDeck) {
                            if (jsonObject.optString("workspace_id") == WORKSPACEID &&
                                jsonObject.optInt("file_id") == fileModel!!.file_id) {
                                val fileName = if (jsonObject.has("file_name")) {
                                    jsonObject.optString("file_name")
                                } else {
                                    jsonObject.optString("filename")
                                }
                                message_attachment = fileName
                                runOnUiThread {
                                    val attachmentLabel: TextView = findViewById<View>(R.id.actionLable) as TextView
                                    attachmentLabel.text = message_attachment
                                }
                            }
                        }
                    }
                }
                // Closes the screen when a deleted-messages event includes this gallery item.
                // entity_type must equal is_group + 1 (for example, is_group 1 gives 2), and
                // either user_id or entity_id must equal receiver_id.
                100006 ->{
                    if (msg.obj != null) {
                        try {
                            val jsonObject = msg.obj as JSONObject

                            if (!isMyDeck) {
                                if (jsonObject.optInt("entity_type") == galleryModel!!.is_group + 1) {
                                    if (jsonObject.optString("user_id") == (galleryModel!!.receiver_id.toString()) ||
                                        jsonObject.optString("entity_id") == galleryModel!!.receiver_id.toString()
                                    ) {
                                        val array = jsonObject.optJSONArray("message_id")
                                        if (array != null && array.length() > 0) {
                                            for (i in 0 until array.length()) {
                                                // Compares string forms so that numeric and string
                                                // array entries both match; for example, the entry
                                                // 42 and message_id 42 both become "42".
                                                if (array[i].toString() == galleryModel!!.message_id.toString()){
                                                    finish()
                                                    break
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        catch (e: Exception){
                            Helper.printExceptions(e)
                        }
                    }
                }
                // Case 2003 checks the folder keys (mode 1), and case 2009 below checks the file
                // key (mode 0). deleteTheFile posts 2009 to this same handler, as do other MyDeck
                // screens, so a matching delete closes this screen.
                2003 -> {
                    if (isMyDeck){
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.optString("workspace_id") == WORKSPACEID){
                            checkAndExistsThePage(jsonObject,1)
                        }

                    }
                }
                2009 ->{
                    if (isMyDeck){
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.optString("workspace_id") == WORKSPACEID){
                            checkAndExistsThePage(jsonObject,0)
                        }
                    }
                }
            }
        }
    }

    var receiverName = ""

    /**
     * setContentView must run before handleIntent, because setViews, which handleIntent calls,
     * looks up actionLable, the pager and the tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fileinfo_layout)
        HandlerHolder.filedeckInfoHanlder = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)

        onWindowLayoutInfoChanges()
    }

    /**
     * The collector runs on the main dispatcher. repeatOnLifecycle cancels it when the activity
     * drops below STARTED and launches it again on the next start, so each layout emission while
     * the activity is started calls computeWindowSizeClasse.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@FileInfoActivity)
                    .collect {
                        computeWindowSizeClasse()
                    }
            }
        }
    }
    /**
     * Converts the window bounds from pixels to dp by dividing by density; for example, 1080 px at
     * density 2.625 gives about 411 dp. Width below 600 dp is COMPACT, below 840 dp is MEDIUM, and
     * anything larger is EXPANDED. Height uses 480 dp and 900 dp as its limits.
     */
    fun computeWindowSizeClasse() {
        // Get a new WindowSizeClass object based on the Activity's current size.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widthSizeClass: WindowSizeClass
        val displayMetrics = resources.displayMetrics
        val windowWidth = metrics.bounds.width() / displayMetrics.density
        val windowHeight = metrics.bounds.height() / displayMetrics.density

        widthSizeClass = if (windowWidth < 600f) {
            WindowSizeClass.COMPACT
        } else if (windowWidth < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightSizeClass = if (windowHeight < 480f) {
            WindowSizeClass.COMPACT
        } else if (windowHeight < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        // Restarts only after a first measurement, and only when both dimensions differ from the
        // stored ones. Rotating from 411x843 to 843x411 restarts the activity; a change to width
        // alone just records the new size. The restart calls finish and then startActivity with
        // the same intent, so the new instance receives the same extras.
        if (previousWidths > 0 && previousHeights >0 &&
            previousWidths != windowWidth && previousHeights != windowHeight){
            previousWidths = windowWidth
            previousHeights = windowHeight
            finish()
            startActivity(intent)
        }else{
            previousWidths = windowWidth
            previousHeights = windowHeight
        }
    }

    /**
     * Requires fileModel (for MyDeck) or galleryModel (otherwise) to be set first. Every path sets
     * the title and calls setViewpagerAdapter exactly once.
     */
    fun setViews() {
        findViewById<ImageView>(R.id.action1).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.action1).setOnClickListener {
            openPopupWindow(
                findViewById<View>(R.id.action1) as ImageView
            )
        }
        findViewById<View>(R.id.actionBack).setOnClickListener { v: View? ->
            onBackPressed()
        }
        if (isMyDeck){
            // A non-blank stored file name is used as the title exactly as it is, with its
            // extension kept.
            if (fileModel!!.file_name != null && fileModel!!.file_name!!.trim().isNotEmpty() && fileModel!!.file_name!!.trim() != ""){
                message_attachment = fileModel!!.file_name!!
                findViewById<TextView>(R.id.actionLable).text = message_attachment
                setViewpagerAdapter()
                return
            }
            else{
                // Derives the title from the last path segment, replacing each character other
                // than a letter, digit, space or dot with "_". For example, "a/b/my-file(1).pdf"
                // becomes "my_file_1_.pdf". MyDeck keeps the extension.
                val last = fileModel!!.file_path!!.split("/")
                val pp = last[last.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                val p2 = pp.replace("\"".toRegex(), "")
                val p3 = p2.split("/").toTypedArray()
                message_attachment = p3[p3.size - 1]
            }
        }else {
            // A non-blank edited name is used exactly as it is, with no extension stripping.
            if (galleryModel!!.editFileName != null && galleryModel!!.editFileName!!.trim().isNotEmpty()) {
                message_attachment = galleryModel!!.editFileName!!
                findViewById<TextView>(R.id.actionLable).text = message_attachment
                setViewpagerAdapter()
                return
            } else {
                // Uses the same derivation from the attachment path as MyDeck above, but the
                // gallery title then loses its extension.
                val last = galleryModel!!.attachment!!.split("/")
                val pp = last[last.size - 1].replace("[^A-Za-z0-9 .]".toRegex(), "_")
                val p2 = pp.replace("\"".toRegex(), "")
                val p3 = p2.split("/").toTypedArray()
                message_attachment = p3[p3.size - 1]
                // Strip the extension when there is one
                val extensionIndex = message_attachment.lastIndexOf(".")
                // Strips the extension using lastIndexOf, so only the last dot counts. For
                // example, "a.b.txt" becomes "a.b", and a name that starts with its only dot, such
                // as ".env", becomes an empty title.
                if (extensionIndex >= 0) {
                    message_attachment = message_attachment.substring(
                        0,
                        extensionIndex
                    )
                }
            }
        }
        findViewById<TextView>(R.id.actionLable).text = message_attachment
        setViewpagerAdapter()
    }


    /**
     * Touches the secure flag only when both preferences are true; otherwise the window flags stay
     * as they were. Screenshots and recording are blocked when checkScreensharePermission returns
     * false for this workspace, and allowed when it returns true.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) &&
            MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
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
     * Clears the registration only when it still points to this handler. After a restart from
     * computeWindowSizeClasse, the new instance can register in its onCreate before this one is
     * destroyed, and clearing unconditionally would unregister the new instance. Removing pending
     * messages stops queued cases from running against a destroyed activity.
     */
    override fun onDestroy() {
        if (HandlerHolder.filedeckInfoHanlder === uiHandler) {
            HandlerHolder.filedeckInfoHanlder = null
        }
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * createTabIcons must run after setupWithViewPager, because setupWithViewPager creates the
     * tabs that getTabAt(0) and getTabAt(1) return; before that call those lookups give null and
     * the !! throws.
     */
    private fun setViewpagerAdapter() {
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        val viewPager = findViewById<View>(R.id.vpFilesPager) as ViewPager
        viewPager.adapter = adapter
        val tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.isSmoothScrollingEnabled = true
        createTabIcons()
        // The tab listener is this activity, whose onTabSelected does nothing. Tab clicks still
        // switch pages through the listener that setupWithViewPager installs, and the page
        // listener added below recolours the tabs.
        tabLayout.setOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * Builds the fragments from the activity's current fields (workspace ids, models, isMyDeck) at
     * the moment the pager asks for each page.
     */
    inner class SimpleFragmentPagerAdapter(
        private val mContext: Context,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        /**
         * One Bundle is created per adapter and attached to every fragment it builds. It is
         * declared before init, so it already exists when init fills it.
         */
        var bundle = Bundle()

        /**
         * Every branch gives FileInfoFragment at position 0 and FileCommentFragment at position 1.
         * Only the else case differs: it gives FileCommentFragment when the plan is FREE_TRAIL or
         * ENTERPRICES and the file is not downloaded, and FileInfoFragment otherwise. getCount
         * returns 2, so the pager only asks for positions 0 and 1.
         */
        override fun getItem(position: Int): Fragment {
            var isFileDownloaded = false
            if ((PLANTYPE == PlanAndPriceConstants.FREE_TRAIL || PLANTYPE == PlanAndPriceConstants.ENTERPRICES)) {
                isFileDownloaded =
                    if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
                if (isFileDownloaded) {
                    when (position) {
                        0 -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                        1 -> {
                            fragment = FileCommentFragment(
                                WORKSPACEID, WORKSPACEUSERID,
                                fileModel, galleryModel, isMyDeck
                            )
                            fragment!!.arguments = bundle
                        }
                        else -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                        1 -> {
                            fragment = FileCommentFragment(
                                WORKSPACEID, WORKSPACEUSERID,
                                fileModel, galleryModel, isMyDeck
                            )
                            fragment!!.arguments = bundle
                        }
                        else -> {
                            fragment = FileCommentFragment(
                                WORKSPACEID, WORKSPACEUSERID,
                                fileModel, galleryModel, isMyDeck
                            )
                            fragment!!.arguments = bundle
                        }
                    }
                }
            }
            else{
                isFileDownloaded =
                    if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
                if (isFileDownloaded) {
                    when (position) {
                        0 -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                        1 -> {
                            fragment = FileCommentFragment(
                                WORKSPACEID, WORKSPACEUSERID,
                                fileModel, galleryModel, isMyDeck
                            )
                            fragment!!.arguments = bundle
                        }
                        else -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                        1 -> {
                            fragment = FileCommentFragment(
                                WORKSPACEID, WORKSPACEUSERID,
                                fileModel, galleryModel, isMyDeck
                            )
                            fragment!!.arguments = bundle
                        }
                        else -> {
                            fragment =
                                FileInfoFragment(WORKSPACEID, WORKSPACEUSERID, galleryModel, fileModel, isMyDeck)
                            fragment!!.arguments = bundle
                        }
                    }
                }
            }
            return fragment!!
        }

        /**
         * Returns 2 on every path, whatever the plan type or download state.
         */
        override fun getCount(): Int {
            var isFileDownloaded: Boolean
            if ((PLANTYPE == PlanAndPriceConstants.FREE_TRAIL || PLANTYPE == PlanAndPriceConstants.ENTERPRICES)) {
                isFileDownloaded =
                    if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
                return 2
            }
            isFileDownloaded =
                if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1

            return 2
        }

        /**
         * Puts whichever model matches isMyDeck under "object", together with the flag and both
         * workspace ids.
         */
        init {
            bundle.putSerializable("object", if (isMyDeck) fileModel else galleryModel)
            bundle.putBoolean("isMyDeck", isMyDeck)
            bundle.putString("workspace_id", WORKSPACEID)
            bundle.putString("workspace_userid", WORKSPACEUSERID)
        }
    }

    //popup window display
    private fun openPopupWindow(anchorView: View) {
        popup = PopupWindow(this)
        val layout = layoutInflater.inflate(R.layout.popup_content_file, null)
        popup!!.contentView = layout
        popup!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.isOutsideTouchable = true
        popup!!.isFocusable = true
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAsDropDown(anchorView)
        val rlDownload =
            layout.findViewById<View>(R.id.rlDownload) as RelativeLayout
        val rlDeleteforme =
            layout.findViewById<View>(R.id.rlDeleteforme) as RelativeLayout
        val rlDeleteforEveryOne =
            layout.findViewById<View>(R.id.rlDeleteforEveryOne) as RelativeLayout
        val downloadView = layout.findViewById<View>(R.id.downloadView)
        val deleteView = layout.findViewById<View>(R.id.deleteView)
        val isFileDownloaded = if(isMyDeck)  fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
        rlDownload.visibility =
            if (isFileDownloaded) View.GONE else View.VISIBLE
        downloadView.visibility =
            if (isFileDownloaded) View.GONE else View.VISIBLE
        rlDeleteforme.visibility =
            if (isFileDownloaded) View.VISIBLE else View.GONE
        deleteView.visibility =
            if (isFileDownloaded) View.VISIBLE else View.GONE
        // Each row dismisses the popup before acting, so the popup does not stay on screen behind
        // the confirmation dialog or the download.
        rlDownload.setOnClickListener {
            popup!!.dismiss()
            downloadTheFile()
        }
        rlDeleteforme.setOnClickListener {
            popup!!.dismiss()
            confirmationDalog(false)
        }
        rlDeleteforEveryOne.setOnClickListener {
            popup!!.dismiss()
            confirmationDalog(true)
        }
    }
    /**
     * Stops with a toast when the plan has expired; isplanExpired is filled in asynchronously by
     * conditions. The download URL is ATTACHMENT_DOWNLOAD_URL followed by the stored path. Running
     * on THREAD_POOL_EXECUTOR lets several downloads run in parallel.
     */
    private fun downloadTheFile() {
        if (isplanExpired) {
            Utils.showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        if (isMyDeck){
            MyDeckDownloader(this, fileModel!!, null,
                JSONArray(), JSONArray(),
                fileModel!!.folder_id,WORKSPACEID,WORKSPACEUSERID).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                MessengerApplication.ATTACHMENT_DOWNLOAD_URL + fileModel!!.file_path!!)

        }else {
            // receiverName is filled in by the background lookup started in handleIntent, so a tap
            // made before that lookup finishes passes the field's initial value.
            DownloadTask(
                this, galleryModel!!.attachment!!,
                galleryModel!!.message_id.toString(), receiverName,
                galleryModel!!.receiver_id.toString(),
                galleryModel!!.sender_id.toString(),
                WORKSPACEID
            ).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                MessengerApplication.ATTACHMENT_DOWNLOAD_URL + galleryModel!!.attachment!!
            )
        }
    }

    /**
     * A true argument means delete for everyone: an extra centred text view with the
     * permanent-delete warning is added. A false argument shows only the question.
     * setCancelable(false) means only the two buttons close the dialog.
     */
    fun confirmationDalog(deleteInserver: Boolean) {
        var content = "from server"
        if (deleteInserver) {
            content = getString(R.string.This_will_delete_files_folders_permanently_everywhere)
        }
        val builder: androidx.appcompat.app.AlertDialog.Builder
        val MessageText = getString(R.string.Do_you_want_to_delete) + "?"
        builder = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            androidx.appcompat.app.AlertDialog.Builder(
                this, R.style.AlertDialogCustomDark
            )
        } else {
            androidx.appcompat.app.AlertDialog.Builder(
                this, R.style.AlertDialogCustom
            )
        }
        builder.setMessage(MessageText)
        builder.setCancelable(false)

        if (deleteInserver) {
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.VERTICAL
            val rulesTextView = TextView(this)
            rulesTextView.text = content
            rulesTextView.setPadding(10, 10, 10, 10)
            rulesTextView.gravity = Gravity.CENTER
            rulesTextView.textSize = 12f
            linearLayout.addView(rulesTextView)
            builder.setView(linearLayout)
        }

        /*Positive Button*/
        builder.setPositiveButton(getString(R.string.Yes))
        { dialogInterface: DialogInterface, i: Int ->
            deleteTheFile(deleteInserver)
            dialogInterface.dismiss()
        }
        /*Negative Button*/builder.setNegativeButton(getString(R.string.CANCEL)) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
        // The dialog has its own window, so the secure flag is applied to it separately here.
        // Unlike onResume, this check does not depend on the login and restore preferences.
        val alertDialog = builder.show()
        if (!Helper.checkScreensharePermission(WORKSPACEID)){
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }else{
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * The early returns run before anything is changed. An expired plan blocks both modes; for
     * gallery items, an admin switch blocks deletion; and a MyDeck delete for everyone needs a
     * connected socket.
     */
    private fun deleteTheFile(deleteInserver: Boolean) {
        if (isplanExpired) {
            Utils.showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        if (!isMyDeck && !MessengerApplication.messageDeleteEnabled) {
            Utils.showToast(
                this,
                getString(R.string.TM_Admin_disabled_this_feature)
            )
            return
        }
        // SSSSSS pads milliseconds to six digits, so 123 ms is written as "000123". The result is
        // then passed through Helper.localTimeToIndiaTime to give updated_at.
        val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",
            Locale.getDefault()
        ).format(Calendar.getInstance().time)
        val updated_at = Helper.localTimeToIndiaTime(currentDate)
        val receiver_id: String
        if (isMyDeck && deleteInserver &&
            !(MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected())) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return
        }
        // MyDeck rows are removed locally right away, before the server is asked, for both delete
        // modes; a delete for everyone gets here only while the socket is connected.
        if (isMyDeck) {
            // GlobalScope is not tied to this activity, so the database work continues after
            // onBackPressed closes the screen.
            GlobalScope.launch {
                val fileIdsss = ArrayList<String>()
                fileIdsss.add(fileModel!!.file_id.toString())
                MessengerApplication.dataBase.getMyDeckFileDao()
                    .deleteMyDeckFiles(fileIdsss, WORKSPACEID)
                MessengerApplication.dataBase.getMyDeckFileDao().updateMydeckFileStatus(fileIdsss, WORKSPACEID, updated_at)
            }
        }else {
            // For a gallery item, a worker thread deletes the local message row and then tells the
            // file list (77), the per-user file handler (100006, with no payload) and the file
            // viewer (1) to refresh.
            val finalId = JSONArray()
            finalId.put(galleryModel!!.message_id)
            val fileIds = ArrayList<Long>()
            fileIds.add(galleryModel!!.message_id.toLong())
            Thread{
                MessengerApplication.dataBase.getMessengerDAO().messageDeleteByLocalMessageID(fileIds, WORKSPACEID, updated_at)
                if (!isMyDeck) {
                    if (HandlerHolder.tmFileFragment != null) {
                        HandlerHolder.tmFileFragment.obtainMessage(77).sendToTarget()
                    }
                    if (HandlerHolder.fileuserHandler != null) {
                        HandlerHolder.fileuserHandler.obtainMessage(100006).sendToTarget()
                    }
                    if (HandlerHolder.fileViewrHandler != null) {
                        HandlerHolder.fileViewrHandler.obtainMessage(1).sendToTarget()
                    }
                }else{
                    val json = JSONObject()
                    json.put("workspace_id", WORKSPACEID)
                    if (HandlerHolder.mydeckFolderFiles != null){
                        HandlerHolder.mydeckFolderFiles.obtainMessage(2009,json).sendToTarget()
                    }
                    if (HandlerHolder.filedeckInfoHanlder != null){
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(2009,json).sendToTarget()
                    }
                    if (HandlerHolder.fileViewrHandler != null) {
                        HandlerHolder.fileViewrHandler.obtainMessage(1).sendToTarget()
                    }
                }
            }.start()
        }
        // Holds a single id as a string; for example, file_id 57 becomes ["57"]. This array is
        // sent as message_id in both modes and as file_id for MyDeck.
        val final = JSONArray()
        final.put(if (isMyDeck) fileModel!!.file_id.toString() else galleryModel!!.message_id.toString())
        val deleteJSON = JSONObject()
        try {
            if (!isMyDeck){
                // entity_id is the conversation the message belongs to. For a group it is
                // receiver_id; in a one-to-one chat it is the other party, meaning receiver_id
                // when this user sent the message and sender_id otherwise. For example, with
                // sender 10 (this user) and receiver 22, it is 22.
                receiver_id = if (galleryModel!!.is_group == 1) {
                    deleteJSON.put(
                        "entity_id",
                        galleryModel!!.receiver_id.toString()
                    )
                    galleryModel!!.receiver_id.toString()
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) {
                        deleteJSON.put(
                            "entity_id",
                            galleryModel!!.receiver_id.toString()
                        )
                        galleryModel!!.receiver_id.toString()
                    } else {
                        deleteJSON.put(
                            "entity_id",
                            galleryModel!!.sender_id.toString()
                        )
                        galleryModel!!.sender_id.toString()
                    }
                }
                deleteJSON.put(
                    "entity_type",
                    galleryModel!!.is_group + 1
                )
            }else{
                // root_folder_id is sent here as a single value, while refreshJSON below wraps it
                // in an array.
                deleteJSON.put("file_id", final)
                deleteJSON.put("root_folder_id", fileModel!!.folder_id)
                receiver_id = ""
            }
            deleteJSON.put("message_id", final)
            deleteJSON.put("workspace_id", WORKSPACEID)
            deleteJSON.put("user_id", WORKSPACEUSERID)
            // Delete for everyone goes through the socket with an action name chosen by isMyDeck.
            // The result arrives in the Ack callback on the socket's thread, after this method has
            // already called onBackPressed.
            if (deleteInserver) {
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    val SOCKET_ACTION = if (isMyDeck) "mydeck_delete_files" else "delete_message"
                    MessengerApplication.mSocket!!.emit(SOCKET_ACTION,
                        deleteJSON, Ack { args: Array<Any?> ->
                            if (args != null) {
                                // workspace_id is added to the response before it is forwarded,
                                // because the 2009 case checks it against WORKSPACEID. Success is
                                // read from "status" when that key is present, and otherwise from
                                // "success".
                                val response = args[0] as JSONObject
                                var status = false
                                try {
                                    response.put(
                                        "workspace_id",
                                        WORKSPACEID
                                    )
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }
                                if (response.has("status")) {
                                    status =
                                        response.optBoolean("status")
                                } else if (response.optBoolean("success")) {
                                    status = response.optBoolean("success")
                                }
                                if (status) {
                                    Utils.showToast(
                                        this,
                                        getString(R.string.Messages_Deleted)
                                    )
                                    // On success for MyDeck, the server response is forwarded as
                                    // 2009 to the folder list and to this screen's handler. There,
                                    // checkAndExistsThePage reads its file_id array. If onDestroy
                                    // has already cleared filedeckInfoHanlder, the null check
                                    // skips this screen.
                                    if (isMyDeck){
                                        if (HandlerHolder.mydeckFolderFiles != null){
                                            HandlerHolder.mydeckFolderFiles.obtainMessage(2009,response).sendToTarget()
                                        }
                                        if (HandlerHolder.filedeckInfoHanlder != null){
                                            HandlerHolder.filedeckInfoHanlder.obtainMessage(2009,response).sendToTarget()
                                        }
                                        if (HandlerHolder.fileViewrHandler != null) {
                                            HandlerHolder.fileViewrHandler.obtainMessage(1).sendToTarget()
                                        }
                                        if (HandlerHolder.fileuserHandler != null) {
                                            HandlerHolder.fileuserHandler.obtainMessage(100006,response).sendToTarget()
                                        }
                                    }else {
                                        if (HandlerHolder.tmFileFragment != null) {
                                            HandlerHolder.tmFileFragment.obtainMessage(77).sendToTarget()
                                        }
                                        if (HandlerHolder.fileuserHandler != null) {
                                            HandlerHolder.fileuserHandler.obtainMessage(
                                                100006,
                                                response
                                            ).sendToTarget()
                                        }
                                        if (HandlerHolder.fileViewrHandler != null) {
                                            HandlerHolder.fileViewrHandler.obtainMessage(1)
                                                .sendToTarget()
                                        }
                                    }
                                } else {
                                    if (response.has("message")) {
                                        Utils.showToast(
                                            this,
                                            response.optString("message")
                                        )
                                    }
                                }
                            }
                        })
                } else {
                    // When the socket is offline, a gallery delete is queued with
                    // Helper.storeOfflineDeleteMessages, using the entity id, the entity type as
                    // text and the id array. The MyDeck branch shows a toast and returns from the
                    // whole method, so onBackPressed is not reached.
                    try {
                        if (isMyDeck){
                            Utils.showToast(this,getString(R.string.Check_network_connection))
                            return
                        }else{
                            Helper.storeOfflineDeleteMessages(
                                receiver_id,
                                (galleryModel!!.is_group + 1).toString(),
                                final,
                                WORKSPACEID
                            )
                        }

                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            } else {
                // For delete for me, the MyDeck rows are removed again and the folder list is told
                // through 2009. The message carries file_id and root_folder_id as one-element
                // arrays, the same shape checkAndExistsThePage reads.
                try {
                    val fileIdsss = JSONArray()
                    fileIdsss.put(fileModel!!.file_id)
                    GlobalScope.launch {
                        val filesIds = ArrayList<String>()
                        filesIds.add(fileModel!!.file_id.toString())
                        MessengerApplication.dataBase.getMyDeckFileDao().deleteMyDeckFiles(filesIds, WORKSPACEID)
                        MessengerApplication.dataBase.getMyDeckFileDao().updateMydeckFileStatus(filesIds, WORKSPACEID, updated_at)
                    }
                    val refreshJSON = JSONObject()
                    val folder= JSONArray()
                    folder.put(fileModel!!.folder_id)
                    refreshJSON.put("file_id", fileIdsss)
                    refreshJSON.put("root_folder_id", folder)
                    refreshJSON.put("workspace_id", WORKSPACEID)
                    if (HandlerHolder.mydeckFolderFiles != null){
                        HandlerHolder.mydeckFolderFiles.obtainMessage(2009,refreshJSON).sendToTarget()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // For gallery items, the chat list receives 77 with the same entity_id and entity_type
        // rules used for the socket payload above.
        try {
            if (HandlerHolder.newmessageUiHandler != null && !isMyDeck) {
                val jsonObject = JSONObject()
                if (galleryModel!!.is_group == 1) {
                    jsonObject.put("entity_id", galleryModel!!.receiver_id.toString())
                } else {
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID) {
                        jsonObject.put("entity_id", galleryModel!!.receiver_id.toString())
                    } else {
                        jsonObject.put("entity_id", galleryModel!!.sender_id.toString())
                    }
                }
                jsonObject.put("entity_type", galleryModel!!.is_group + 1)
                jsonObject.put("workspace_id", WORKSPACEID)
                HandlerHolder.newmessageUiHandler.obtainMessage(77, jsonObject).sendToTarget()
            }
        }catch (e: Exception){
            Helper.printExceptions(e)
        }
        // Closes the screen right after the request is sent, without waiting for the server's
        // acknowledgement.
        onBackPressed()
    }

    /**
     * Mode 0 compares every entry of the "file_id" array with this file's id. Mode 1 compares the
     * "folder_id" and "root_folder_id" arrays with this file's folder_id. The screen finishes on
     * the first match; for example, {"folder_id":[3,7]} with folder_id 7 finishes it. A key
     * holding a single value rather than an array makes optJSONArray return null, so that key is
     * skipped.
     */
    private fun checkAndExistsThePage(fileOrFolderDelete: JSONObject, fileOrFolder: Int) {
        try{
           if (fileOrFolderDelete != null){
               try {
                   if (fileOrFolder == 0) {
                       try {
                           val array = fileOrFolderDelete.optJSONArray("file_id")
                           if (array != null && array.length() > 0) {
                               for (i in 0 until array.length()) {
                                   val fileId = Integer.parseInt(array[i].toString())
                                   if (fileId == fileModel!!.file_id) {
                                       finish()
                                       break
                                   }
                               }
                           }
                       }
                       catch (e: Exception) {
                           // This fallback runs only when the loop above throws, for example when
                           // parseInt fails on a non-numeric entry. It compares the integer at
                           // "file_id" with this file's folder_id.
                           Helper.printExceptions(e)
                           if (fileOrFolderDelete.optInt("file_id") == fileModel!!.folder_id){
                               finish()
                           }
                       }
                   }else{
                       try {
                           val array = fileOrFolderDelete.optJSONArray("folder_id")
                           if (array != null && array.length() > 0){
                               for (i in 0 until array.length()) {
                                   val folderId = Integer.parseInt(array[i].toString())
                                   if (folderId == fileModel!!.folder_id) {
                                       finish()
                                       break
                                   }
                               }
                           }
                       }
                       catch (e: Exception){
                           // Like the file case, this runs only when parsing the folder_id array
                           // throws, and then compares the integer at "folder_id" with this file's
                           // folder_id.
                           Helper.printExceptions(e)
                           if (fileOrFolderDelete.optInt("folder_id") == fileModel!!.folder_id){
                               finish()
                           }
                       }
                       // This is checked separately from folder_id, so a match on either key
                       // closes the screen.
                       try {
                           val array = fileOrFolderDelete.optJSONArray("root_folder_id")
                           if (array != null && array.length() > 0){
                               for (i in 0 until array.length()) {
                                   val folderId = Integer.parseInt(array[i].toString())
                                   if (folderId == fileModel!!.folder_id) {
                                       finish()
                                       break
                                   }
                               }
                           }
                       }
                       catch (e: Exception){
                           Helper.printExceptions(e)
                           if (fileOrFolderDelete.optInt("root_folder_id") == fileModel!!.folder_id){
                               finish()
                           }
                       }
                   }
               }
               catch (e: Exception){
                   Helper.printExceptions(e)
               }
           }
        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Both workspace extras are required; if either is missing, the !! throws during onCreate. The
     * model must be read before setViews, which dereferences it.
     */
    fun handleIntent(){
        this.isMyDeck = intent.getBooleanExtra("isMyDeck",false)
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        if (!isMyDeck){
            galleryModel = intent.getSerializableExtra("object") as GalleryModel?
            Thread{
                receiverName = if (galleryModel!!.is_group == 1){
                    MessengerApplication.dataBase.getGroupDAO().getTheGroupName(
                        galleryModel!!.receiver_id.toString(),WORKSPACEID)
                }else{
                    if (galleryModel!!.sender_id.toString() == WORKSPACEUSERID){
                        MessengerApplication.dataBase.getUserDAO().getTheUseName(
                            WORKSPACEID, galleryModel!!.receiver_id.toString())
                    }else{
                        MessengerApplication.dataBase.getUserDAO().getTheUseName(
                            WORKSPACEID, galleryModel!!.sender_id.toString())
                    }
                }
            }.start()
        }else {
            fileModel = intent.getSerializableExtra("object") as FileModel?
        }
        setViews()
        // conditions runs database reads, so it runs off the main thread. Until it finishes, the
        // plan and permission fields keep their earlier values.
        Thread{
            conditions()
        }.start()
    }
    /**
     * When this screen's workspace differs from the app's current one, the plan row is read from
     * the database. FREE_PLAN never counts as expired; other plans are checked against valid_to.
     * With no plan row, PLANTYPE and isplanExpired keep their previous static values. For the
     * current workspace, the values are copied from ChatActivity and MessengerApplication.
     */
    private fun conditions(){
        val workspaceId = WORKSPACEID
        if (MessengerApplication.WORKSPACE_ID == null || workspaceId == null ||
            workspaceId != MessengerApplication.WORKSPACE_ID) {
            val plan = MessengerApplication.dataBase.getPlanDAO().getThePlanData(WORKSPACEID)
            if (plan != null) {
                val validTo = plan.valid_to
                PLANTYPE = plan.plan_type
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN) {
                    isplanExpired = false
                } else {
                    isplanExpired = Helper.checkThePlanExpired(validTo)
                }
            }

        } else {
            isplanExpired = ChatActivity.isPlanExpired
            PLANTYPE = MessengerApplication.PLAN_TYPE
        }
        checkTheCondition()
    }
    /**
     * For the app's current workspace, the app-level flags are copied as they are. For another
     * workspace, a further thread reads the stored global permission JSON and derives a role key:
     * "4" for an orange member; otherwise the user's stored role, with 4 changed to 5.
     */
    fun checkTheCondition() {
        if (MessengerApplication.WORKSPACE_ID != null && WORKSPACEID != null && MessengerApplication.WORKSPACE_ID == WORKSPACEID) {
              img_share = MessengerApplication.imageShare
              img_download = MessengerApplication.imageDownload
              audio_share = MessengerApplication.audioShare
              audio_download = MessengerApplication.audioDownload
              video_share = MessengerApplication.videoShare
              video_download = MessengerApplication.videoDownload
              doc_share = MessengerApplication.docShare
              doc_download = MessengerApplication.docDownload

              img_attachment_enable = MessengerApplication.imgAttachmentEnabled
              audio_attachment_enable = MessengerApplication.audioAttachmentEnabled
              video_attachment_enable = MessengerApplication.videoAttachmentEnabled
              doc_attachment_enable = MessengerApplication.docAttachmentEnabled
        } else {
            Thread {
                try {
                    val jsonObject = Helper.stringToJsonObject(
                        MessengerApplication.dataBase.getPermissionDAO().getTheGloblaPermission(
                            WORKSPACEID
                        ).permission
                    )
                    // isOrangeMember compares the DAO result with 1. Any other value, including 0,
                    // takes the role lookup path.
                    val isOrangeMember = MessengerApplication.dataBase.getWorkspaceDAO().isOrangeMember(WORKSPACEID) == 1
                    var roleObject = 4
                    if (!isOrangeMember) {
                        roleObject  = MessengerApplication.dataBase.getUserDAO().getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
                        if (roleObject == 4) {
                            roleObject = 5
                        }
                    }
                    // Any exception while reading the permission row or the roles is only logged,
                    // and the flags keep their previous values.
                    permissionControlConditions(jsonObject, roleObject.toString(), MessengerApplication.ROLE_ID.toString())
                }catch (e: Exception){
                    Helper.printExceptions(e)

                }
            }.start()
        }
    }
    /**
     * Applies the same rule to each of four permission blocks, which the code's comments label
     * image, audio, video and document. is_enabled == 1 decides the attachment flag.
     * allow[roleObjectKey] decides share and download: a key above 4 reads the nested role_id
     * entry, and defaults to true when there is none; a key of 4 or below reads share and download
     * directly. For example, key "5" with role_id "3" and {"5":{"3":{"share":1,"download":0}}}
     * gives share true and download false.
     */
    private fun permissionControlConditions(permissionObject: JSONObject?, roleObjectKey: String, role_id: String) {
        // Image Condition
        if (permissionObject != null && permissionObject.has("19") && permissionObject.optJSONObject("19") != null) {
            img_attachment_enable = permissionObject.optJSONObject("19").optInt("is_enabled") == 1
            if (permissionObject.optJSONObject("19").has("allow") && permissionObject.optJSONObject("19").optJSONObject("allow") != null) {
                if (permissionObject.optJSONObject("19").optJSONObject("allow").has(roleObjectKey) && permissionObject.optJSONObject("19").optJSONObject("allow").optJSONObject(roleObjectKey) != null) {
                    if (Integer.parseInt(roleObjectKey) > 4 && permissionObject.optJSONObject("19").optJSONObject(
                            "allow").optJSONObject(roleObjectKey).has(role_id))
                    {
                        img_share =
                            permissionObject.optJSONObject("19").optJSONObject("allow").optJSONObject(
                                roleObjectKey).optJSONObject(role_id).optInt("share") == 1
                        img_download =
                            permissionObject.optJSONObject("19").optJSONObject("allow").optJSONObject(
                                roleObjectKey).optJSONObject(role_id).optInt("download") == 1
                    } else if (Integer.parseInt(roleObjectKey) > 4) {
                        img_share = true
                        img_download = true
                    } else {
                        img_share =
                            permissionObject.optJSONObject("19").optJSONObject("allow").optJSONObject(
                                roleObjectKey).optInt("share") == 1
                        img_download =
                            permissionObject.optJSONObject("19").optJSONObject("allow").optJSONObject(
                                roleObjectKey).optInt("download") == 1
                    }
                } else {
                    // When allow has no entry for this role key, both share and download fall back
                    // to true.
                    img_share = true
                    img_download = true
                }
            }
        } else {
            // With no permission object, or no image block, all three image flags become true.
            img_share = true
            img_download = true
            img_attachment_enable = true
        }
        //Audio Condition
        if (permissionObject != null && permissionObject.has("20") && permissionObject.optJSONObject("20") != null) {
            audio_attachment_enable = permissionObject.optJSONObject("20").optInt("is_enabled") == 1
            // Unlike the image block, this checks only optJSONObject and skips has(). Since
            // optJSONObject returns null for a missing key, the branches taken are the same.
            if (permissionObject.optJSONObject("20").optJSONObject("allow") != null) {
                if (permissionObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey) != null) {
                    if (Integer.parseInt(roleObjectKey) > 4 && permissionObject.optJSONObject(
                            "20").optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        audio_share =
                            permissionObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                                role_id).optInt("share") == 1
                        audio_download =
                            permissionObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                                role_id).optInt("download") == 1
                    } else if (Integer.parseInt(roleObjectKey) > 4) {
                        audio_share = true
                        audio_download = true
                    } else {
                        audio_share =
                            permissionObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share") == 1
                        audio_download =
                            permissionObject.optJSONObject("20").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    audio_share = true
                    audio_download = true
                }
            }
        } else {
            // With no audio block, all three audio flags become true.
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }
        // Video condition
        if (permissionObject != null && permissionObject.has("21") && permissionObject.optJSONObject("21") != null) {
            video_attachment_enable = permissionObject.optJSONObject("21").optInt("is_enabled") == 1
            if (permissionObject.optJSONObject("21").has("allow") && permissionObject.optJSONObject("21").optJSONObject("allow") != null) {
                if (permissionObject.optJSONObject("21").optJSONObject("allow").has(roleObjectKey) && permissionObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey) != null) {
                    if (Integer.parseInt(roleObjectKey) > 4 && permissionObject.optJSONObject("21").optJSONObject(
                            "allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        video_share = permissionObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                            role_id).optInt("share") == 1
                        video_download = permissionObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                            role_id).optInt("download") == 1
                    } else if (Integer.parseInt(roleObjectKey) > 4) {
                        video_share = true
                        video_download = true
                    } else {
                        video_share = permissionObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share") == 1
                        video_download = permissionObject.optJSONObject("21").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    video_share = true
                    video_download = true
                }
            }
        } else {
            // With no video block, only video_attachment_enable is reset; video_share and
            // video_download keep their current values.
            video_attachment_enable = true
        }

        // Document Condition
        if (permissionObject != null && permissionObject.has("22") && permissionObject.optJSONObject("22") != null) {
            // The document block uses the same rules as the image block, including the fallback to
            // true for all three flags when the block is missing.
            doc_attachment_enable = permissionObject.optJSONObject("22").optInt("is_enabled") == 1
            if (permissionObject.optJSONObject("22").has("allow") && permissionObject.optJSONObject("22").optJSONObject("allow") != null) {
                if (permissionObject.optJSONObject("22").optJSONObject("allow").has(roleObjectKey) && permissionObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey) != null) {
                    if (Integer.parseInt(roleObjectKey) > 4 && permissionObject.optJSONObject("22").optJSONObject(
                            "allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        doc_share = permissionObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                            role_id).optInt("share") == 1
                        doc_download = permissionObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optJSONObject(
                            role_id).optInt("download") == 1
                    } else if (Integer.parseInt(roleObjectKey) > 4) {
                        doc_share = true
                        doc_download = true
                    } else {
                        doc_share = permissionObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("share") == 1
                        doc_download =
                            permissionObject.optJSONObject("22").optJSONObject("allow").optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    doc_share = true
                    doc_download = true
                }
            }
        } else {
            doc_share = true
            doc_download = true
            doc_attachment_enable = true
        }
    }

    /**
     * The info tab's text is white when the file is already downloaded and accent-coloured
     * otherwise. The comment tab uses a layout with a count view. tabCount is fixed at 2, which
     * steers setTabSelectTextColor to its two-tab scheme.
     */
    private fun createTabIcons() {
        val isFileDownloaded =
            if (isMyDeck) fileModel!!.is_downloaded == 1 else galleryModel!!.is_downloaded == 1
        tabCount = 2
            val infoTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
            tvInfoTab = infoTab
            tvInfoTab!!.text = getString(R.string.Info)
            tvInfoTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isFileDownloaded) R.color.white_color else R.color.colorAccent
                )
            )
            findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.customView = tvInfoTab
            val commentTab = LayoutInflater.from(this).inflate(R.layout.custom_tab_new, null)
            val tab_name = commentTab.findViewById<View>(R.id.tab_name) as TextView
            val tab_count = commentTab.findViewById<View>(R.id.count_members) as TextView
            tvCommentTab = tab_name
            tvCommentTab!!.text = getString(R.string.My_Notes)
            // The count view stays hidden on both paths. When commentsCount is positive its text
            // is also set; for example, 3 becomes " 3 ".
            if (commentsCount > 0) {
                tab_count.visibility = View.GONE
                tab_count.text=" "+commentsCount+" "
            } else {
                tab_count.visibility = View.GONE
            }
            tvCommentTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isFileDownloaded) R.color.white_color else R.color.white_color
                )
            )
            // The comment tab gets the inflated container as its custom view, not the text view
            // alone, so the name and the count view appear together.
            findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.customView = commentTab

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Recolours the tabs for each selected page, including pages changed by tapping a tab, because
     * setupWithViewPager routes tab taps to the pager.
     */
    override fun onPageSelected(position: Int) {
        setTabSelectTextColor(position)
    }
    /**
     * The selected tab's text becomes accent-coloured and the others turn white; both sides of
     * each theme condition give the same colour. The three-tab branch expects tvFileViewTab at
     * position 0, but createTabIcons sets tabCount to 2 before the page listener is added, so the
     * two-tab branch is the one that runs.
     */
    private fun setTabSelectTextColor(tabPosition: Int) {
        if (tabCount == 2) {
                when (tabPosition) {
                    0 -> {
                        tvInfoTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorAccent else R.color.colorAccent
                            )
                        )
                        tvCommentTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                    }
                    1 -> {
                        tvInfoTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                        tvCommentTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorAccent else R.color.colorAccent
                            )
                        )
                    }
                }
        } else {
                when (tabPosition) {
                    0 -> {
                        tvFileViewTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorAccent else R.color.colorAccent
                            )
                        )
                        tvInfoTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                        tvCommentTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                    }
                    1 -> {
                        tvFileViewTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                        tvInfoTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorAccent else R.color.colorAccent
                            )
                        )
                        tvCommentTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                    }
                    2 -> {
                        tvFileViewTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                        tvInfoTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                            )
                        )
                        tvCommentTab!!.setTextColor(
                            ContextCompat.getColor(
                                this,
                                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorAccent else R.color.colorAccent
                            )
                        )
                    }
                }
        }
    }
    /**
     * These callbacks are required by the two interfaces but do nothing; tab colours are handled
     * in onPageSelected only.
     */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onTabSelected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
