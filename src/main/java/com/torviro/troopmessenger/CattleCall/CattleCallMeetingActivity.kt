/*
 * Shows a workspace's meetings in a two-page pager (upcoming and archived) with custom tab views,
 * and may first cover it with a lock sheet. onCreate stops the meeting alert service if it is
 * running, then starts a background thread that reads the stored security settings and may open
 * one of three lock sheets. Each sheet reports back through the loackListner Handler: message 1
 * checks the entered value or completes a type-3 unlock, and message 2 leaves the screen. The
 * workspace ids are read from the launching intent into companion fields, which the pager's
 * fragments and onResume use. While the activity is started, every window layout change
 * re-measures the window and recreates the activity when both dimensions changed.
 */
package com.torviro.troopmessenger.CattleCall

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.CattleCall.Fragments.PastCCMeetingFragment
import com.torviro.troopmessenger.CattleCall.Fragments.UpcomingCCMettingsFragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.ScheduleMeetingAlertDialog
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Setting
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CattleCallMeetingActivity : BaseAppCompactActivity(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges, whose collector reads it once the
     * lifecycle reaches STARTED.
     */
    private lateinit var windowInfoTracker: WindowInfoTracker
    var tvCCUpcoming: TextView? = null
    var tvCCPast: TextView? = null
    var adapter: SimpleFragmentPagerAdapter? = null
    var fragment: Fragment? = null
    var setImageLockFragment: BottomSheetDialogFragment? = null
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, so the first
     * measurement can never trigger a restart.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Loaded from settings row 1 by checkForLock on the background thread; the handler and
     * validateLock later dereference it with !!, so they rely on it having been loaded.
     */
    var settingsSecurity: Setting? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_meeting_layout)
        if (Helper.isMyServiceRunning(ScheduleMeetingAlertDialog::class.java,applicationContext)){
            stopService(Intent(applicationContext, ScheduleMeetingAlertDialog::class.java))
        }
        // The settings query runs off the main thread; it is skipped when the screen is already
        // unlocked or a lock fragment is flagged as open.
        if (!Helper.isUnLocked) {
            val mThread = Thread {
                if (!Helper.isLockFragmentOpened) {
                    checkForLock()
                }
            }
            mThread.start()
        }
        // Must run before the pager is built, because it fills WORKSPACEID and WORKSPACEUSERID,
        // which the fragments are constructed with.
        handleIntent()

        windowInfoTracker = WindowInfoTracker.getOrCreate(this)

        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // Each emitted WindowLayoutInfo is used only as a trigger; the new size is read again from
        // WindowMetricsCalculator.
        lifecycleScope.launch(Dispatchers.Main) {
            // The block passed to repeatOnLifecycle is executed when the lifecycle
            // is at least STARTED and is cancelled when the lifecycle is STOPPED.
            // It automatically restarts the block when the lifecycle is STARTED again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Safely collects a new WindowLayoutInfo when the lifecycle is STARTED
                // and stops collection when the lifecycle is STOPPED
                windowInfoTracker.windowLayoutInfo(this@CattleCallMeetingActivity)
                    .collect { newLayoutInfo ->
                        // New posture information
                        computeWindowSizeClasse()
                    }
            }
        }
    }

    /**
     * Converts pixel bounds to dp by dividing by the display density. For example, 1080 px at
     * density 2.625 is about 411 dp, which is under 600 and so COMPACT; 1600 px at density 2 is
     * 800 dp, which is MEDIUM.
     */
    internal fun computeWindowSizeClasse() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)

        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass: WindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        // Restart the screen when both window dimensions changed
        if (previousWidths > 0 && previousHeights > 0f && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp;
            previousHeights = heightDp;
            finish();
            startActivity(intent);
            return
        }

        previousWidths = widthDp
        previousHeights = heightDp

        // Height thresholds differ from the width ones: under 480 dp is COMPACT, under 900 dp is
        // MEDIUM, and anything else is EXPANDED.
        val heightWindowSizeClass: WindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    /**
     * Created while the activity is being constructed, so it takes that thread's looper; the lock
     * sheets opened by checkForLock send their results here.
     */
    var loackListner: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // Message 1 means the sheet produced a result. For settings_type 3, that result
                // alone counts as success: the sheet is dismissed on the UI thread and no value is
                // compared.
                1 -> {
                    if (settingsSecurity != null && settingsSecurity!!.settings_type == 3) {
                        Helper.isUnLocked = true
                        if (setImageLockFragment != null && !setImageLockFragment!!.isDetached) {
                            runOnUiThread {
                                try {
                                    if (setImageLockFragment != null && !setImageLockFragment!!.isDetached) {
                                        setImageLockFragment!!.dismiss();
                                    }
                                } catch (e: Exception) {
                                    Helper.printExceptions(e);
                                }
                            }
                        }
                        return
                    }
                    // A message with no payload is checked as an empty entry.
                    if (msg.obj != null) {
                        val pattren = msg.obj as String
                        validateLock(pattren)
                    } else
                        validateLock("")
                }

                // Message 2 cancels the lock: the unlocked flag is cleared and the activity goes
                // back.
                2 -> {
                    Helper.isUnLocked = false
                    onBackPressed()
                }
            }

        }
    }

    /**
     * A sheet is shown only when row 1 exists and its status is 1. Type 3 opens the fingerprint
     * sheet, but only on API 23 or later, type 1 opens the lock screen, and type 2 opens the image
     * lock with the stored attached file. An exception is logged and leaves the lock state
     * unchanged.
     */
    fun checkForLock() {

        try {
            if (!Helper.isUnLocked) {
                try {
                    settingsSecurity = MessengerApplication.dataBase.settingDAO.getSettings(1)
                    if (settingsSecurity != null) {
                        if (settingsSecurity!!.status == 1) {
                            if (settingsSecurity!!.type.toInt() == 3) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    setImageLockFragment = Navigation.showFingerPrintScreen(
                                        this,
                                        supportFragmentManager,
                                        loackListner
                                    )
                            } else if (settingsSecurity!!.type.toInt() == 1) {
                                setImageLockFragment = Navigation.showLockScreen(
                                    supportFragmentManager,
                                    loackListner
                                )
                            } else if (settingsSecurity!!.type.toInt() == 2) {
                                setImageLockFragment = Navigation.validateImageLock(
                                    supportFragmentManager,
                                    loackListner,
                                    settingsSecurity!!.attached_file
                                )
                            }
                            // Returns with isUnLocked still false; only the handler's result marks
                            // the screen unlocked. For a type with no matching branch, nothing is
                            // shown.
                            return@checkForLock
                        }
                    }

                    // Reached when no settings row exists or its status is not 1, so no lock
                    // applies.
                    Helper.isUnLocked = true
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                // If the screen is already unlocked, any sheet left from earlier is dismissed.
                if (setImageLockFragment != null) {
                    if (!setImageLockFragment!!.isDetached) {
                        setImageLockFragment!!.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Compares the entry exactly with the stored value. A match unlocks the screen and closes the
     * sheet, while a mismatch shows a toast and keeps the sheet open. A null entry does nothing.
     */
    fun validateLock(pattren: String?) {
        if (pattren != null) {
            if (settingsSecurity!!.value == pattren) {
                Helper.isUnLocked = true
                if (setImageLockFragment != null) {
                    if (!setImageLockFragment!!.isDetached) {
                        setImageLockFragment!!.dismiss()
                    }
                }
            } else
                Utils.showToast(this, getString(R.string.Invalid))
        }
    }

    /**
     * Static, so these values are shared by all instances and overwritten by every handleIntent
     * call.
     */
    companion object {
        var WORKSPACEID: String = ""
        var WORKSPACEUSERID: String = ""
    }

    override fun onResume() {
        // Only for a logged-in, restored session: FLAG_SECURE blocks screenshots and screen
        // capture unless the workspace allows screen sharing. Otherwise the window flags are left
        // as they are.
        if (MessengerApplication.getSharedPreferences().getBoolean("loginStatus", false) &&MessengerApplication.getSharedPreferences().getBoolean("restoreStatus", false) ){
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
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Clears the meeting notification tagged "ccmeeting", on API 23 and later only.
            Helper.removeCCMeetingNotification(this,"ccmeeting")
        }
    }


    fun handleIntent() {
        // Both extras are required; a missing extra makes !! throw, and onCreate fails.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!

        setViews()
    }

    fun setViews() {
        // The header colour follows the current theme, with a separate colour for dark mode.
        findViewById<RelativeLayout>(R.id.rlTopView).setBackgroundColor(
            ContextCompat.getColor(
                this.applicationContext,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.cc_top_bg_dg else R.color.cc_top_bg
            )
        )

        setViewPagerAdapter()
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so the custom tab views are attached
     * after it; the listeners are added last.
     */
    private fun setViewPagerAdapter() {
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPger).setAdapter(adapter)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.viewPger))
        findViewById<TabLayout>(R.id.tabs).setSmoothScrollingEnabled(true)
        createTabIcons()

        // All three tab callbacks are empty; highlighting comes from onPageSelected, because tab
        // taps also change the pager's page.
        findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.viewPger).addOnPageChangeListener(this)
    }

    /**
     * The selected tab gets white text and the tab background drawable. The other tab gets no
     * background, with white text in the dark theme and black otherwise. Positions other than 0
     * and 1 change nothing.
     */
    private fun setTabSelectTextColor(tabPosition: Int) {
        when (tabPosition) {
            0 -> {
                tvCCUpcoming!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                    )
                )
                tvCCPast!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
                    )
                )
                tvCCPast!!.setBackground(null)
                tvCCUpcoming!!.setBackgroundResource(R.drawable.mydeck_tab_background)
            }

            1 -> {
                tvCCUpcoming!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
                    )
                )
                tvCCPast!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
                    )
                )
                tvCCUpcoming!!.setBackground(null)

                tvCCPast!!.setBackgroundResource(R.drawable.mydeck_tab_background)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Each tab's root view must be a TextView, or the cast throws. The initial colours match page
     * 0 being selected, as it is when the pager first appears.
     */
    private fun createTabIcons() {
        var view: View? = null
        view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null)
        tvCCUpcoming = view as TextView
        tvCCUpcoming!!.setText(getString(R.string.Upcoming))
        tvCCUpcoming!!.setTextColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.white_color
            )
        )
        tvCCUpcoming!!.setBackgroundResource(R.drawable.mydeck_tab_background)
        // getTabAt returns null when the tabs have not been created, and the custom view is then
        // skipped.
        val tabOne = findViewById<TabLayout>(R.id.tabs).getTabAt(0)
        if (tabOne != null) {
            tabOne.setCustomView(tvCCUpcoming)
        }

        view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null)
        tvCCPast = view as TextView
        tvCCPast!!.setText(getString(R.string.Archives))
        tvCCPast!!.setTextColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
            )
        )
        val tabTwo = findViewById<TabLayout>(R.id.tabs).getTabAt(1)
        if (tabTwo != null) {
            tabTwo.setCustomView(tvCCPast)
        }

    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {

    }

    /**
     * Fires for both swipes and tab taps, so it is the only place that updates the tab colours.
     */
    override fun onPageSelected(position: Int) {
        setTabSelectTextColor(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
    /**
     * The fragment manager calls getItem only when it has no fragment stored for a page. Each call
     * builds a fragment with the current workspace ids, stores it in the activity's fragment field
     * and gives it the adapter's shared empty bundle.
     */
    inner class SimpleFragmentPagerAdapter(private val mContext: Context, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        var bundle = Bundle()

        override fun getItem(position: Int): Fragment {
            when (position) {

                0 -> {
                    fragment = UpcomingCCMettingsFragment(WORKSPACEID, WORKSPACEUSERID)
                    fragment!!.arguments = bundle
                }

                1 -> {
                    fragment = PastCCMeetingFragment(WORKSPACEID, WORKSPACEUSERID)
                    fragment!!.arguments = bundle
                }


                else -> {
                    fragment = UpcomingCCMettingsFragment(WORKSPACEID, WORKSPACEUSERID)
                    fragment!!.arguments = bundle

                }
            }


            return fragment!!
        }

        /**
         * Two pages, matching the two custom tab views that createTabIcons attaches.
         */
        override fun getCount(): Int {
            return 2
        }
    }


}
