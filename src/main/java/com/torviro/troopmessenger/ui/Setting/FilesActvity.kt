/*
 * Shows a three-tab screen for media, documents and links in one workspace. It reads the workspace
 * ids and an entity value from the launching intent and opens on the media tab. Each tab tap
 * restyles the three labels through selectView, then swaps a new fragment into the container
 * through openThefragment, which passes the same ids to the fragment's constructor and in an
 * arguments Bundle. Every swap goes on the back stack, so back pops all of it before leaving. A
 * coroutine tied to the STARTED state watches window layout changes and recreates the activity
 * when both dp dimensions change, and onResume sets or clears FLAG_SECURE from a workspace
 * permission check.
 */
package com.torviro.troopmessenger.ui.Setting

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Fragment.DocumentViewFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.ImageVideFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.LinkViewFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class FilesActvity : BaseAppCompactActivity() {

    /**
     * These hold color resource ids, not resolved colors; handleIntent picks them by theme and
     * selectView resolves them with ContextCompat.getColor.
     */
    var selectColor:Int = 0
    var mediaSelectColor:Int = 0
    var unselectcolor:Int = 0
    lateinit var fragment: Fragment
    /**
     * Both ids come from the intent and are handed to every fragment, so handleIntent must run
     * before any fragment is opened.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    /**
     * The last measured window size in dp; zero means nothing has been measured yet, which skips
     * the recreate check on the first reading.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    /**
     * Tab identifiers compared in selectView and openThefragment; a value outside 1 to 3 styles no
     * tab and opens no fragment.
     */
    companion object {
        var MEDIA = 1
        var DOC = 2
        var LINK = 3
    }

    /**
     * Entity value from the intent, 0 when the extra is absent, forwarded to each fragment's
     * constructor.
     */
    var ENTITY = 0

    lateinit var windowInfoTracker: WindowInfoTracker

    /**
     * handleIntent fills the ids and opens the first fragment before the layout watcher starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_media_layout)
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this@FilesActvity)
        onWindowLayoutInfoChanges()
    }

    /**
     * repeatOnLifecycle cancels collection on stop and restarts it on start, and each restart
     * delivers the current layout again, so every start triggers a size check; the layout info
     * itself is ignored and only the current metrics are read.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@FilesActvity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels divided by density give dp, for example 1080 px at density 2.625 is about 411 dp,
        // below 600 and so COMPACT.
        var widthDp: Float = metrics.bounds.width() / resources.displayMetrics.density
        var wsc = if (widthDp < 600f) WindowSizeClass.COMPACT else if (widthDp < 840f) WindowSizeClass.MEDIUM else WindowSizeClass.EXPANDED

        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate the screen once both window dimensions have changed
        if (previousWidths > 0 && previousHeights > 0) {
            // Rotating from 411x843 dp to 843x411 dp changes both values and recreates. A change
            // in only one dimension, such as a taller window of the same width, just stores the
            // new values. The values are stored before recreate, and return skips the rest.
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp
        var hsc = if (heightDp < 480f) WindowSizeClass.COMPACT else if (heightDp < 900f) WindowSizeClass.MEDIUM else WindowSizeClass.EXPANDED
    }

    override fun onResume() {
        // The secure flag is only touched once both the login and restore preferences are true;
        // otherwise the window keeps whatever flags it already had.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
            // When the workspace does not allow screen sharing, FLAG_SECURE stops screenshots and
            // screen recording of this window; otherwise the flag is cleared.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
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

    override fun onBackPressed() {
        var fragManage = supportFragmentManager;
        // Each tab switch adds a back-stack entry, so the count grows with every tap; popping all
        // entries before super means back leaves the screen instead of stepping through earlier
        // tabs.
        val count = fragManage.backStackEntryCount

        for (i in 0..count - 1) {
            fragManage.popBackStack()
        }
        super.onBackPressed()
    }

    private fun handleIntent() {


        // Dark theme uses white for unselected tab text, while the light theme uses its own
        // unselected color.
        unselectcolor = if (Theme.PRESENT_THEME==Theme.THEME_DARK){
            R.color.colorWhite
        }else{
            R.color.media_unselect_text_color
        }
        selectColor = R.color.colorWhite
        mediaSelectColor = if (Theme.PRESENT_THEME==Theme.THEME_DARK){
            R.color.tabcolorselect
        }else{
            R.color.media_tab_select_color
        }

        // The !! operator throws when workspace_id or workspace_userid is missing, so every caller
        // must supply both extras.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!

        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY = intent.getIntExtra("entity", 0)
        var viewId = MEDIA
        selectView(viewId)
        openThefragment(viewId)
    }

    /**
     * Each call also rebinds the back arrow and the title. The chosen tab gets selectColor text
     * and the other two get unselectcolor text.
     */
    private fun selectView(cliked_view: Int) {
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.actionLable).setText(getString(R.string.Files))

        // Documents tab: it gets a solid mediaSelectColor background, and the media and link tabs
        // lose theirs.
        if (cliked_view == DOC) {
            this.findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(this@FilesActvity, selectColor))
            this.findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(this@FilesActvity, mediaSelectColor))
            this.findViewById<TextView>(R.id.media_view).setBackground(null)
            this.findViewById<TextView>(R.id.link_view).setBackground(null)

        } else if (cliked_view == MEDIA) {
            this.findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(this@FilesActvity, selectColor))
            this.findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            // Media tab: its highlight is a drawable rather than a plain color.
            this.findViewById<TextView>(R.id.media_view).setBackground(ContextCompat.getDrawable(this@FilesActvity, R.drawable.background_textview))
            this.findViewById<TextView>(R.id.link_view).setBackground(null)
            this.findViewById<TextView>(R.id.doc_view).setBackground(null)

        } else if (cliked_view == LINK) {
            this.findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(this@FilesActvity, selectColor))
            this.findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(this@FilesActvity, unselectcolor))
            this.findViewById<TextView>(R.id.media_view).setBackground(null)
            this.findViewById<TextView>(R.id.doc_view).setBackground(null)
            // Link tab: it takes a separate drawable as its highlight.
            this.findViewById<TextView>(R.id.link_view).setBackground(
                ContextCompat.getDrawable(
                    this@FilesActvity,
                    R.drawable.right_cornres_background
                )
            )

        }
    }

    /**
     * A new fragment instance is built on every call, even when the same tab is tapped again, and
     * tagged "0", "1" or "2" by tab.
     */
    private fun openThefragment(cliked_view: Int) {
        if (cliked_view == MEDIA) {
            fragment = ImageVideFragment(WORKSPACEID, WORKSPACEUSERID,ENTITY,WORKSPACEUSERID)
            fragment?.let { addTheFragment(fragment, "0") }

        } else if (cliked_view == DOC) {
            fragment =
                DocumentViewFragment(WORKSPACEID, WORKSPACEUSERID,ENTITY,WORKSPACEUSERID)
            fragment?.let { addTheFragment(fragment, "1") }

        } else if (cliked_view == LINK) {
            fragment = LinkViewFragment(WORKSPACEID, WORKSPACEUSERID,ENTITY,WORKSPACEUSERID)
            fragment?.let { addTheFragment(fragment, "2") }

        }
    }

    /**
     * The arguments repeat the ids already given to the constructor, with is_group fixed to false.
     * Any exception while building or committing is passed to Helper.printExceptions and not
     * rethrown.
     */
    private fun addTheFragment(fragment: Fragment, position: String) {

        try {
            val bundle = Bundle()
            bundle.putString("user_id", WORKSPACEUSERID)
            bundle.putBoolean("is_group", false)
            bundle.putString("workspace_id", WORKSPACEID)
            bundle.putString("workspace_userid",WORKSPACEUSERID)
            fragment.arguments = bundle
            val fm =
                supportFragmentManager
            val ft =
                fm.beginTransaction()
            ft.addToBackStack(null)
            // replace removes the current fragment in container_frag_one, and addToBackStack lets
            // a pop bring it back; commit only schedules the transaction to run later.
            ft.replace(R.id.container_frag_one, fragment, position)
            ft.commit()

        } catch (e: Exception) {
            Helper.printExceptions(e)

        }
    }

    /**
     * The View parameter is unused; each handler restyles the tabs first and then opens the
     * matching fragment.
     */
    fun openMedia(view: View) {
        selectView(MEDIA)
        openThefragment(MEDIA)
    }

    fun openDocs(view: View) {
        selectView(DOC)
        openThefragment(DOC)
    }

    fun openLinks(view: View) {
        selectView(LINK)
        openThefragment(LINK)
    }
}
