/*
 * Shows the details of one folder, passed in by intent as a FolderModel along with workspace ids,
 * in a two-page pager of info and notes fragments, and offers download, local removal and server
 * deletion from an overflow popup. onCreate first registers uiHandler in HandlerHolder so other
 * code can post rename messages to it, then reads the intent, starts a background thread that
 * resolves plan type, plan expiry and the per-media share and download flags, and builds the pager
 * and tabs. Window layout changes are collected while the activity is started, and the activity
 * relaunches itself with the same intent when both window dimensions change. Server deletion goes
 * over the socket and, on success, deletes locally, notifies the folder list handler and finishes;
 * download builds an archive URL and hands it to MyDeckDownloader.
 */
package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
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
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_DARK
import com.torviro.troopmessenger.Download.MyDeckDownloader
import com.torviro.troopmessenger.FileDeck.Fragment.FolderCommentFragment
import com.torviro.troopmessenger.FileDeck.Fragment.FolderInfoFragment
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.chat.ChatActivity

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

class FolderInfoActivity : BaseAppCompactActivity(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {
    /**
     * Read from the intent extra "object" in handleIntent; most methods below dereference it with
     * !!, so they must run after handleIntent.
     */
    var folderModel: FolderModel? = null
    var fragment: Fragment? = null
    var tvInfoTab: TextView? = null
    var tvCommentTab: TextView? = null
    var adapter: SimpleFragmentPagerAdapter? = null
    /**
     * Both ids come from required intent extras; the pager bundle, the socket payloads and the
     * download URL all carry them.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    var popup: PopupWindow? = null
    var dialog: Dialog? = null
    var mediaPlayer: MediaPlayer? = null
    var isPlayerStarted: Boolean = false
    /**
     * Taken from folderModel.number_of_descendants in setView, before the tabs are built, so
     * createTabIcons can put it on the notes tab.
     */
    var commentsCount: kotlin.Int = 0
    var tvFileViewTab: TextView? = null
    /**
     * Set by createTabIcons; setTabSelectTextColor reads it to know which tab views exist and need
     * recoloring.
     */
    var tabCount = 0
    /**
     * Filled in by conditions() on a background thread, so it keeps its default of 0 until that
     * thread has run.
     */
    var PLANTYPE = 0
    /**
     * Written by conditions() on the background thread; downloadTheFile reads it and refuses to
     * download while it is true.
     */
    var isplanExpired: Boolean = false
    /**
     * These share, download and attachment flags all start as true and are overwritten either from
     * MessengerApplication or from the stored permission JSON by checkTheCondition and
     * permissionControlConditions, both of which run off the main thread.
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
    var isMyDeck = false
    /**
     * Holds the latest name from a rename message; uiHandler writes it and then shows it in the
     * action bar label.
     */
    var fileName: String = ""
    /**
     * The name passed to FileFormatHelper for the action bar label; setView derives it from
     * folder_name.
     */
    var message_attachment: String = ""

    /**
     * Created during activity construction, so it is bound to the looper of the thread that
     * creates the activity; onCreate publishes it through HandlerHolder.folderdeckInfoHanlder and
     * onDestroy withdraws it.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Rename message: it is applied only when both the workspace id and the folder id
                // in the payload match this screen, so events for other folders are ignored.
                1173 -> {
                    if (msg.obj != null) {
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.optString("workspace_id") == WORKSPACEID && jsonObject.optInt("folder_id") == folderModel!!.folder_id) {
                            // The payload may name the file under "filename" or "file_name"; the
                            // first takes priority and the second is the fallback, which gives an
                            // empty string if both are missing.
                            if (jsonObject.has("filename"))
                                fileName = jsonObject.optString("filename")
                            else
                                fileName = jsonObject.optString("file_name")

                            // The dialog and label are touched only inside a runnable posted to
                            // the main looper, so the view update runs on the UI thread whatever
                            // thread handles the message.
                            val runnable = Handler(Looper.getMainLooper())
                            runnable.post {
                                if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                                findViewById<TextView>(R.id.actionLable).text = fileName
                            }
                        }
                    }
                }
                // Same match-and-relabel logic as the branch above, except that this message
                // carries the name only under "file_name".
                2004 -> {
                    if (msg.obj != null) {
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.optString("workspace_id") == WORKSPACEID && jsonObject.optInt("folder_id") == folderModel!!.folder_id) {
                            fileName = jsonObject.optString("file_name")
                            val runnable = Handler(Looper.getMainLooper())
                            runnable.post {
                                if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                                findViewById<TextView>(R.id.actionLable).text = fileName
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        var isplanExpired: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fileinfo_layout)
        // Registered before handleIntent, so messages can arrive as soon as the screen exists;
        // onDestroy removes this registration.
        HandlerHolder.folderdeckInfoHanlder = uiHandler
        handleIntent()
        // The lateinit tracker must be assigned before onWindowLayoutInfoChanges starts collecting
        // from it, which is why these two lines keep this order.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle cancels the collection when the activity drops below STARTED and
        // restarts it on the next start, so each window layout emission triggers
        // computeWindowSizeClasse only while visible.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@FolderInfoActivity)
                    .collect { computeWindowSizeClasse() }
            }
        }
    }

    /**
     * Last seen window size in dp; 0 means nothing has been recorded yet, which stops the first
     * computation from restarting the activity.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    fun computeWindowSizeClasse() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)

        // Converts pixels to dp; for example a 1080 px wide window at density 2.625 is about 411
        // dp, which falls under 600 and gives COMPACT, while 700 dp gives MEDIUM and 900 dp gives
        // EXPANDED.
        val width = metrics.bounds.width() / resources.displayMetrics.density
        val windowSizeClasse: WindowSizeClass = when {
            width < 600f -> WindowSizeClass.COMPACT
            width < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val height = metrics.bounds.height() / resources.displayMetrics.density
        // Restart the screen when both window dimensions have changed
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != width && previousHeights != height) {
            previousWidths = width
            previousHeights = height
            // Relaunches with the same intent, so the new instance gets the same folder and ids
            // and starts again with both previous sizes at 0; the return skips the bookkeeping
            // below. Example: 411x843 dp changing to 843x411 dp restarts, but 411x843 changing to
            // 411x600 does not, because the width stayed the same.
            finish()
            startActivity(intent)
            return
        }
        // Reached on the first call or when at most one dimension changed, so the next call
        // compares against this size.
        previousWidths = width
        previousHeights = height
        val hightWindowSizeClasse: WindowSizeClass = when {
            height < 480f -> WindowSizeClass.COMPACT
            height < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    /**
     * Assigned in onCreate and read by onWindowLayoutInfoChanges; accessing it before that
     * assignment throws.
     */
    lateinit var windowInfoTracker: WindowInfoTracker


    override fun onResume() {
        // Screen capture is blocked with FLAG_SECURE only for a logged-in, restored session whose
        // workspace has no screen share permission; when either preference is false the window
        // flags are left untouched.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)&&
            MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
            if (!Helper.checkScreensharePermission(WORKSPACEID))
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onResume()


    }

    override fun onDestroy() {
        // Drops pending messages and posted callbacks so nothing runs against this destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null)
        // The identity check clears the global slot only if it still holds this instance's
        // handler, so a newer instance, such as the one started by a window-size restart, keeps
        // its own registration.
        if (HandlerHolder.folderdeckInfoHanlder === uiHandler) HandlerHolder.folderdeckInfoHanlder = null
        super.onDestroy()
    }

    fun handleIntent() {
        // The two string extras are required; the !! throws if either is missing. The plan and
        // permission lookup then runs on its own thread while setView continues on the UI thread.
        folderModel = intent.getSerializableExtra("object") as FolderModel?
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        Thread {
            conditions()
        }.start()
        setView()
    }

    fun setView() {
        findViewById<ImageView>(R.id.action1).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.action1).setOnClickListener {
            openPopupWindow(findViewById<ImageView>(R.id.action1))
        }
        // A non-blank folder_name is used as given; otherwise the name is rebuilt from its last
        // path segment with every character outside letters, digits, space and dot replaced by an
        // underscore.
        if (folderModel!!.folder_name != null && folderModel!!.folder_name!!.trim()
                .isNotEmpty()
        ) {
            message_attachment = folderModel!!.folder_name!!
        } else {
            message_attachment = (folderModel!!.folder_name ?: "").split("/")
                .get((folderModel!!.folder_name ?: "").split("/").size - 1)
            message_attachment = message_attachment.replace("[^A-Za-z0-9 .]".toRegex(), "_")
                .replace("\"", "")
            message_attachment =
                message_attachment.split("/").get(message_attachment.split("/").size - 1)
        }
        findViewById<TextView>(R.id.actionLable).text =
            FileFormatHelper.getInstance().getFileName(message_attachment)
        // Must be set before setViewpagerAdapter, because createTabIcons reads commentsCount while
        // building the notes tab.
        commentsCount = folderModel!!.number_of_descendants
        setViewpagerAdapter()
    }

    private fun setTabSelectTextColor(tabPosition: Int) {

        // With two tabs, the tab at the given position is colored accent and the other white;
        // positions come from onPageSelected, so 0 is the info tab and 1 the notes tab.
        if (tabCount == 2) {
            when (tabPosition) {
                0 -> {
                    tvInfoTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                        )
                    )
                    tvCommentTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                }
                1 -> {
                    tvInfoTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                    tvCommentTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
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
                            if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                        )
                    )
                    tvInfoTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                    tvCommentTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                }
                1 -> {
                    tvFileViewTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                    tvInfoTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                        )
                    )
                    tvCommentTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                }
                2 -> {
                    tvFileViewTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                    tvInfoTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                        )
                    )
                    tvCommentTab!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                        )
                    )
                }
            }
        }
    }

    /**
     * setupWithViewPager creates one tab per adapter page, which is two here; that has to happen
     * before createTabIcons, whose getTabAt(0)!! and getTabAt(1)!! would otherwise throw.
     */
    private fun setViewpagerAdapter() {
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.vpFilesPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(
            findViewById<ViewPager>(R.id.vpFilesPager)
        )
        findViewById<TabLayout>(R.id.tabs).isSmoothScrollingEnabled = true
        createTabIcons()
        // Tab callbacks are empty; recoloring is driven by onPageSelected through the page change
        // listener added next, which also fires when a tab tap changes the page.
        findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.vpFilesPager).addOnPageChangeListener(this)
    }


    /**
     * Both branches build the same pair of custom tab views and set tabCount to 2. The info tab
     * starts in accent because page 0 is the selected page when the pager is first set up, and the
     * notes tab starts in white.
     */
    private fun createTabIcons() {
        if (folderModel!!.is_downloaded == 1) {
            tabCount = 2
            // Inflated with a null parent, so the root of custom_tab must itself be a TextView or
            // the cast fails.
            tvInfoTab = LayoutInflater.from(this).inflate(
                R.layout.custom_tab,
                null
            ) as TextView
            tvInfoTab!!.text = getString(R.string.Info)
            tvInfoTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                )
            )
            findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.setCustomView(
                tvInfoTab
            )
            val view = LayoutInflater.from(this).inflate(
                R.layout.custom_tab_new,
                null
            )
            // The notes tab layout holds both the title view kept in tvCommentTab and a count
            // view, which gets the comment count padded with spaces, for example " 3 " for 3
            // descendants.
            tvCommentTab = view.findViewById(R.id.tab_name)
            val memberCount =
                view.findViewById<TextView>(R.id.count_members)
            tvCommentTab!!.text = getString(R.string.My_Notes)
            if (commentsCount > 0) {
                memberCount.visibility = View.GONE
                memberCount.text = " " + commentsCount + " "
            } else {
                memberCount.visibility = View.GONE
            }
            tvCommentTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                )
            )
            findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.setCustomView(view)
        } else {
            tabCount = 2
            tvInfoTab = LayoutInflater.from(this).inflate(
                R.layout.custom_tab,
                null
            ) as TextView
            tvInfoTab!!.text = getString(R.string.Info)
            tvInfoTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (PRESENT_THEME == THEME_DARK) R.color.colorAccent else R.color.colorAccent
                )
            )
            findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.setCustomView(
                tvInfoTab
            )
            val view = LayoutInflater.from(this).inflate(
                R.layout.custom_tab_new,
                null
            )
            tvCommentTab = view.findViewById(R.id.tab_name)
            val memberCount =
                view.findViewById<TextView>(R.id.count_members)
            tvCommentTab!!.text = getString(R.string.My_Notes)
            if (commentsCount > 0) {
                memberCount.visibility = View.GONE
                memberCount.text = " " + commentsCount + " "
            } else {
                memberCount.visibility = View.GONE
            }
            tvCommentTab!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (PRESENT_THEME == THEME_DARK) R.color.white_color else R.color.white_color
                )
            )
            findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.setCustomView(view)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Keeps tab text colors in step with the visible page whether the change came from a swipe or
     * from a tab tap.
     */
    override fun onPageSelected(position: Int) {
        setTabSelectTextColor(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Being an inner class, the adapter reads the activity's folderModel and ids at the moment it
     * is constructed.
     */
    inner class SimpleFragmentPagerAdapter(
        private val mContext: Context,
        fm: FragmentManager?
    ) : FragmentPagerAdapter(
        fm!!
    ) {
        /**
         * Built once in init and shared by every fragment this adapter creates, so every page
         * receives the same object, workspace_id and workspace_userid arguments.
         */
        var bundle = Bundle()

        init {
            bundle.putSerializable("object", folderModel)
            bundle.putString("workspace_id", WORKSPACEID)
            bundle.putString("workspace_userid", WORKSPACEUSERID)
        }

        /**
         * Position 0 gives a FolderInfoFragment, position 1 a FolderCommentFragment, and any other
         * position falls back to an info fragment. FragmentPagerAdapter calls this only when no
         * fragment for that position is already attached in the FragmentManager, and each call
         * overwrites the activity's fragment field with the newest instance.
         */
        override fun getItem(position: Int): Fragment {
            if (PLANTYPE == PlanAndPriceConstants.FREE_TRAIL || PLANTYPE == PlanAndPriceConstants.ENTERPRICES) {
                if (folderModel!!.is_downloaded == 1) {
                    when (position) {
                        0 -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        1 -> {
                            fragment =
                                FolderCommentFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        else -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        1 -> {
                            fragment =
                                FolderCommentFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        else -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                    }
                }
            } else {
                if (folderModel!!.is_downloaded == 1) {
                    when (position) {
                        0 -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        1 -> {
                            fragment =
                                FolderCommentFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        else -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                    }
                } else {
                    when (position) {
                        0 -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        1 -> {
                            fragment =
                                FolderCommentFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                        else -> {
                            fragment = FolderInfoFragment(WORKSPACEID, WORKSPACEUSERID, folderModel!!)
                            fragment?.arguments = bundle
                        }
                    }
                }
            }
            return fragment as Fragment
        }

        /**
         * Fixed at two pages, matching the two custom tabs that createTabIcons fills.
         */
        override fun getCount(): Int {
            return 2
        }
    }

    private fun openPopupWindow(anchorView: View) {
        // A new popup is built on every tap of the action icon, and the popup field points at the
        // latest one, which the click handlers below dismiss.
        popup = PopupWindow(this)
        val view = layoutInflater.inflate(R.layout.popup_content_file, null)
        popup!!.contentView = view
        popup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup!!.isOutsideTouchable = true
        popup!!.isFocusable = true
        // A background drawable is set so that, together with isOutsideTouchable and isFocusable,
        // a touch outside the popup or the back key dismisses it.
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAsDropDown(anchorView)

        val download = view.findViewById<RelativeLayout>(R.id.rlDownload)
        val unarchive = view.findViewById<RelativeLayout>(R.id.unarchive)
        val delete = view.findViewById<RelativeLayout>(R.id.delete)
        val downloadView = view.findViewById<View>(R.id.downloadView)
        val deleteView = view.findViewById<View>(R.id.deleteView)
        // A folder with is_downloaded equal to 1 shows unarchive and the delete divider and hides
        // download; any other value shows download and hides those two.
        val isDownloaded = folderModel!!.is_downloaded == 1
        download.visibility = if (isDownloaded) View.GONE else View.VISIBLE
        downloadView.visibility = if (isDownloaded) View.GONE else View.VISIBLE
        unarchive.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        deleteView.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        download.setOnClickListener {
            popup!!.dismiss()
            downloadTheFile()
        }
        // Unarchive only removes the folder locally through confirmationDalog(false); delete also
        // asks the server first through confirmationDalog(true).
        unarchive.setOnClickListener {
            popup!!.dismiss()
            confirmationDalog(false)
        }
        delete.setOnClickListener {
            popup!!.dismiss()
            confirmationDalog(true)
        }
    }


    /**
     * Runs on the thread started in handleIntent. For the workspace that MessengerApplication
     * currently holds, the plan comes from memory; for any other workspace it is read from the
     * plan table, and if no row exists PLANTYPE and isplanExpired keep their defaults.
     */
    private fun conditions() {
        if (MessengerApplication.WORKSPACE_ID != null &&
            WORKSPACEID == MessengerApplication.WORKSPACE_ID
        ) {
            isplanExpired = ChatActivity.isPlanExpired()
            PLANTYPE = MessengerApplication.PLAN_TYPE
        } else {
            val planData =
                MessengerApplication.dataBase.planDAO.getThePlanData(WORKSPACEID)
            if (planData != null) {
                val valid_to = planData.valid_to
                PLANTYPE = planData.plan_type
                // A free plan is never treated as expired; any other plan type is expired
                // according to Helper.checkThePlanExpired applied to valid_to.
                if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN)
                    isplanExpired = false
                else
                    isplanExpired = Helper.checkThePlanExpired(valid_to)
            }
        }
        checkTheCondition()
    }


    /**
     * For the active workspace the twelve flags are copied from MessengerApplication's in-memory
     * values. For any other workspace a further thread reads the stored permission JSON and the
     * user's role and passes them to permissionControlConditions; any exception there, such as a
     * missing permission row, is only logged and leaves the flags as they were.
     */
    fun checkTheCondition() {
        if (MessengerApplication.WORKSPACE_ID != null && WORKSPACEID != null &&
            MessengerApplication.WORKSPACE_ID == WORKSPACEID
        ) {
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
                    val permissionId =
                        MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(
                            WORKSPACEID
                        ).permission

                    val jsonObject = Helper.stringToJsonObject(permissionId)
                    var roleObjectKey =
                        MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)

                    // The role key is 4 when isOrangeMember returns 1; otherwise it is the stored
                    // user role, with a stored role of 4 turned into 5. Example: stored role 4
                    // gives key "5", stored role 2 gives key "2".
                    if (roleObjectKey == 1) {
                        roleObjectKey = 4
                    } else {
                        roleObjectKey = MessengerApplication.dataBase.userDAO.getTheUserRole(
                            WORKSPACEUSERID, WORKSPACEID
                        )
                        if (roleObjectKey == 4) {
                            roleObjectKey = 5
                        }
                    }
                    // MessengerApplication.ROLE_ID is used as the lookup key for the per-role
                    // entries under role keys above 4.
                    val role_id = MessengerApplication.ROLE_ID.toString()
                    permissionControlConditions(
                        jsonObject,
                        roleObjectKey.toString(),
                        role_id
                    )
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }.start()
        }
    }

    /**
     * Each media section (19 image, 20 audio, 21 video, 22 doc) sets its attachment flag from
     * is_enabled == 1, then reads share and download from section.allow[roleObjectKey]. For keys
     * above 4 it goes one level deeper, to allow[roleObjectKey][role_id], and allows both when
     * role_id is absent. A role key with no entry allows both. Example:
     * {"19":{"is_enabled":1,"allow":{"3":{"share":0,"download":1}}}} with key "3" gives image
     * attachments on, share off and download on.
     */
    private fun permissionControlConditions(
        jsonObject: JSONObject?,
        roleObjectKey: String,
        role_id: String
    ) {
        // A null JSON object or a missing image section turns all three image flags on.
        if (jsonObject != null && jsonObject.has("19") &&
            jsonObject.optJSONObject("19") != null
        ) {
            img_attachment_enable =
                jsonObject.optJSONObject("19")
                    .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("19").has("allow") &&
                jsonObject.optJSONObject("19")
                    .optJSONObject("allow") != null
            ) {
                if (jsonObject.optJSONObject("19").optJSONObject("allow")
                        .has(roleObjectKey) &&
                    jsonObject.optJSONObject("19").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    // roleObjectKey.toInt() throws on a non-numeric key; here the key always comes
                    // from an Int, so it always parses.
                    if (roleObjectKey.toInt() > 4 && jsonObject.optJSONObject("19")
                            .optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        img_share =
                            jsonObject.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("share") == 1
                        img_download =
                            jsonObject.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        img_share = true
                        img_download = true
                    } else {
                        img_share =
                            jsonObject.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("share") == 1
                        img_download =
                            jsonObject.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    img_share = true
                    img_download = true
                }
            }
        } else {
            img_share = true
            img_download = true
            img_attachment_enable = true
        }
        if (jsonObject != null && jsonObject.has("20") &&
            jsonObject.optJSONObject("20") != null
        ) {
            audio_attachment_enable =
                jsonObject.optJSONObject("20")
                    .optInt("is_enabled") == 1
            // Same rules as the image section, except that the checks here use optJSONObject alone
            // without has(); for JSONObject both forms give the same outcome for a missing key.
            if (jsonObject.optJSONObject("20").optJSONObject("allow") != null) {
                if (jsonObject.optJSONObject("20")
                        .optJSONObject("allow").optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && jsonObject.optJSONObject("20")
                            .optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        audio_share =
                            jsonObject.optJSONObject("20")
                                .optJSONObject("allow").optJSONObject(roleObjectKey)
                                .optJSONObject(role_id).optInt("share") == 1
                        audio_download =
                            jsonObject.optJSONObject("20")
                                .optJSONObject("allow").optJSONObject(roleObjectKey)
                                .optJSONObject(role_id).optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        audio_share = true
                        audio_download = true
                    } else {
                        audio_share =
                            jsonObject.optJSONObject("20")
                                .optJSONObject("allow").optJSONObject(roleObjectKey)
                                .optInt("share") == 1
                        audio_download =
                            jsonObject.optJSONObject("20")
                                .optJSONObject("allow").optJSONObject(roleObjectKey)
                                .optInt("download") == 1
                    }
                } else {
                    audio_share = true
                    audio_download = true
                }
            }
        } else {
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }
        if (jsonObject != null && jsonObject.has("21") &&
            jsonObject.optJSONObject("21") != null
        ) {
            video_attachment_enable =
                jsonObject.optJSONObject("21")
                    .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("21").has("allow") &&
                jsonObject.optJSONObject("21")
                    .optJSONObject("allow") != null
            ) {
                if (jsonObject.optJSONObject("21").optJSONObject("allow")
                        .has(roleObjectKey) &&
                    jsonObject.optJSONObject("21").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && jsonObject.optJSONObject("21")
                            .optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        video_share =
                            jsonObject.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("share") == 1
                        video_download =
                            jsonObject.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        video_share = true
                        video_download = true
                    } else {
                        video_share =
                            jsonObject.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("share") == 1
                        video_download =
                            jsonObject.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    video_share = true
                    video_download = true
                }
            }
        } else {
            video_attachment_enable = true
        }
        if (jsonObject != null && jsonObject.has("22") &&
            jsonObject.optJSONObject("22") != null
        ) {
            doc_attachment_enable =
                jsonObject.optJSONObject("22")
                    .optInt("is_enabled") == 1
            if (jsonObject.optJSONObject("22").has("allow") &&
                jsonObject.optJSONObject("22")
                    .optJSONObject("allow") != null
            ) {
                if (jsonObject.optJSONObject("22").optJSONObject("allow")
                        .has(roleObjectKey) &&
                    jsonObject.optJSONObject("22").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey.toInt() > 4 && jsonObject.optJSONObject("22")
                            .optJSONObject("allow").optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        doc_share =
                            jsonObject.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("share") == 1
                        doc_download =
                            jsonObject.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        doc_share = true
                        doc_download = true
                    } else {
                        doc_share =
                            jsonObject.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("share") == 1
                        doc_download =
                            jsonObject.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey).optInt("download") == 1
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

    // The local deletes of DeleteFoldersFromResponse.kt and DeleteFoldersFromList.kt, in the form the callers below use.
    private suspend fun updateFolderAfterDelete(responce: JSONObject, activity: FolderInfoActivity, date: String) =
        activity.deleteFoldersFromResponse(responce, date)

    private suspend fun deleteFolderRequest(folderArray: JSONArray, activity: FolderInfoActivity, date: String) =
        activity.deleteFoldersFromList(Helper.toStringArray(folderArray), date)

    /**
     * Builds a local timestamp, converts it with Helper.localTimeToIndiaTime, and passes the
     * result to the local delete. With deleteInServer the socket must be connected, otherwise only
     * a network toast is shown and nothing is deleted; without it the folder is removed locally at
     * once and the activity stays open.
     */
    private fun confirmationDalog(deleteInServer: Boolean) {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            val currentDateTime = sdf.format(Calendar.getInstance().time)
            val date = Helper.localTimeToIndiaTime(currentDateTime)
            if (deleteInServer) {
                val folderArray = JSONArray()
                folderArray.put(folderModel!!.folder_id)
                // The payload sends the folder id both as a one-element array and as
                // root_folder_id, together with the workspace id and workspace user id.
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    val input = JSONObject()
                    input.put("folder_id", folderArray)
                    input.put("root_folder_id", folderModel!!.folder_id)
                    input.put("workspace_id", WORKSPACEID)
                    input.put("user_id", WORKSPACEUSERID)
                    MessengerApplication.mSocket!!.emit("mydeck_delete_folders",
                        input,
                        Ack { objects ->
                            val jsonObject = objects[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                try {
                                    // workspace_id is added to the server reply before it is used
                                    // for the local delete and sent to the folder list handler, so
                                    // both receive the workspace as well.
                                    jsonObject.put("workspace_id", WORKSPACEID)
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }
                                // GlobalScope is not tied to this activity, so the local delete
                                // keeps running after finish() below closes the screen.
                                GlobalScope.launch {
                                    updateFolderAfterDelete(
                                        jsonObject,
                                        this@FolderInfoActivity,
                                        date
                                    )
                                }
                                // The folder list screen is told about the deletion only if its
                                // handler is registered at this moment; otherwise the message is
                                // skipped.
                                if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(
                                    2003,
                                    jsonObject
                                ).sendToTarget()
                                finish()

                            } else {
                                Utils.showToast(
                                    this@FolderInfoActivity,
                                    jsonObject.optString("message")
                                )
                            }
                        })
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                try {
                    val folderArray = JSONArray()
                    folderArray.put(folderModel!!.folder_id)
                    GlobalScope.launch {
                        deleteFolderRequest(
                            folderArray,
                            this@FolderInfoActivity,
                            date
                        )
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun downloadTheFile() {
        // An expired plan, as computed by conditions(), stops the download with a toast; before
        // that background thread finishes the flag is still false, so the download is allowed.
        if (isplanExpired) {
            Utils.showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        Thread {
            try {
                val input = JSONObject()
                val folders = JSONArray()
                folders.put(folderModel!!.folder_id.toString())
                val files = JSONArray()
                // Brackets are stripped from the JSON array text. Example: folder_id 12 in
                // workspace w1 gives f="12"&fi=&pf=12&w=w1 appended to API_MYDECK_ARCHIVE, where
                // the quotes come from the id having been put into the array as a string and the
                // empty files array gives an empty fi.
                val url =
                    Api.API_MYDECK_ARCHIVE + "f=" +
                            folders.toString().replace("[", "").replace("]", "") + "&" +
                            "fi=" + files.toString()
                        .replace("[", "").replace("]", "") + "&" +
                            "pf=" + folderModel!!.folder_id + "&w=" + WORKSPACEID
                // The downloader gets this activity, the folder model, the folder and file arrays,
                // the parent folder id and both workspace ids; it then runs on AsyncTask's shared
                // thread pool with the archive URL as its single parameter.
                val downloadObject = MyDeckDownloader(
                    this, null, folderModel, folders,
                    files, folderModel!!.folder_id, WORKSPACEID, WORKSPACEUSERID
                )
                downloadObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }.start()
    }
}
