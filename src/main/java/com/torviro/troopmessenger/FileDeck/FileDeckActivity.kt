/*
 * Hosts a two-page file browser: a ViewPager paired with a TabLayout whose tabs use custom
 * inflated TextViews that are restyled whenever a tab or page is selected. onCreate reads the
 * workspace ids from the intent into companion fields, works out the plan type and expiry on a
 * background thread, builds the pager and starts collecting window layout changes while the
 * activity is started. Each layout change measures the window in dp and recreates the activity
 * when both dimensions differ from a nonzero earlier measurement. onResume toggles FLAG_SECURE
 * from the workspace's screenshare permission, and the selection callbacks post message 1153 to a
 * handler while Helper.filterActivated is set.
 */
package com.torviro.troopmessenger.FileDeck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.FileDeck.Adapter.SimpleFragmentPagerAdapter
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.chat.ChatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FileDeckActivity : BaseAppCompactActivity(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    lateinit var fragmentAdapter: SimpleFragmentPagerAdapter
    /**
     * Last measured window size in dp; 0 means nothing measured yet, so the first measurement only
     * stores values and never triggers recreate().
     */
    var previousWidths: Float = 0F
    var previousHeights: Float = 0F
    lateinit var windowInfoTracker: WindowInfoTracker


    /**
     * Companion state is not tied to one instance: each onCreate overwrites the ids, and the plan
     * fields are written from the thread started in hanldeIntent, so they can hold defaults or
     * earlier values until it finishes.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var isplanExpired = false
        var planType = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filedeck_layout)
        hanldeIntent()


        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }

    fun onWindowLayoutInfoChanges() {

        lifecycleScope.launch(Dispatchers.Main) {

            // Collection starts each time the activity reaches STARTED and is cancelled on
            // STOPPED; every emission, including the first, re-runs the size calculation.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // New posture information
                windowInfoTracker.windowLayoutInfo(this@FileDeckActivity)
                    .collect { newLayoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    internal fun computeWindowSizeClassess() {
        val newMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Pixels are divided by density to get dp, e.g. 1080 px at density 2.625 gives about 411
        // dp, which is below 600 and so COMPACT.
        val widthDp = newMetrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = newMetrics.bounds.height() / resources.displayMetrics.density
        // Recreates only when both width and height changed, e.g. 411x891 dp to 673x841 dp; a
        // change in width alone is just stored.
        if (previousWidths > 0F && previousHeights > 0F && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            // The recreated instance starts with both previous values at 0, so its first
            // measurement cannot cause another recreate.
            recreate()
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp

        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    private fun hanldeIntent() {
        // The non-null assertions throw if either extra is missing, so callers must always supply
        // workspace_id and workspace_userid.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        // conditions() may read the plan DAO, so it runs off the main thread; setView() below does
        // not wait for it.
        Thread { conditions() }.start()
        setView()
    }

    override fun onResume() {
        // FLAG_SECURE is set or cleared only when both loginStatus and restoreStatus are true;
        // otherwise the window flags are left as they were.
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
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

    fun conditions() {

        // When the intent's workspace is the application's current one, the in-memory plan values
        // are reused; otherwise the stored plan row for WORKSPACEID is looked up.
        if (MessengerApplication.WORKSPACE_ID != null && WORKSPACEID != null && WORKSPACEID.equals(
                MessengerApplication.WORKSPACE_ID
            )
        ) {
            isplanExpired = ChatActivity.isPlanExpired()
            planType = MessengerApplication.PLAN_TYPE
        } else {
            val currentplan = MessengerApplication.dataBase.planDAO.getThePlanData(WORKSPACEID)
            // With no stored plan row, isplanExpired and planType are left unchanged.
            if (currentplan != null) {
                val validto: String? = currentplan.valid_to
                planType = currentplan.plan_type
                // A free plan is never treated as expired, whatever valid_to holds.
                if (planType == PlanAndPriceConstants.FREE_PLAN) {
                    isplanExpired = false
                } else {
                    isplanExpired = Helper.checkThePlanExpired(validto)
                }
            }
        }
    }

    private fun setView() {

        findViewById<ConstraintLayout>(R.id.clDeckActionBar).setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.cc_top_bg_dg else R.color.cc_top_bg
            )
        )
        // Two pages, which matches the two tabs that createTabs() fills.
        fragmentAdapter = SimpleFragmentPagerAdapter(this, 2, supportFragmentManager)
        findViewById<ViewPager>(R.id.vpFilesPager).setAdapter(fragmentAdapter)

        // setupWithViewPager creates the tabs from the adapter, so getTabAt(0) and getTabAt(1) in
        // createTabs() only work after this call.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.vpFilesPager))

        findViewById<TabLayout>(R.id.tabs).setSmoothScrollingEnabled(true)
        createTabs()
        findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.vpFilesPager).addOnPageChangeListener(this)
    }

    lateinit var tvTmFileTab: TextView
    lateinit var tvMyDeckTab: TextView

    /**
     * Gives the initial look for page 0 being selected: tab 0 gets white text on the tab
     * background, tab 1 gets theme-dependent text and no background.
     */
    private fun createTabs() {
        tvTmFileTab =
            LayoutInflater.from(this).inflate(R.layout.custom_tabs, null) as TextView
        tvTmFileTab.text = getString(R.string.TM_Files)
        tvTmFileTab.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white_color
            )
        )
        tvTmFileTab.setBackgroundResource(R.drawable.mydeck_tab_background)
        // The non-null assertion relies on the adapter having already produced this tab.
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.customView = tvTmFileTab
        tvMyDeckTab =
            LayoutInflater.from(this).inflate(R.layout.custom_tabs, null) as TextView


        tvMyDeckTab.text = getString(R.string.My_Files)
        tvMyDeckTab.setTextColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
            )
        )
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.customView = tvMyDeckTab


    }

    /**
     * Swaps the selected style between the two tab views; any position other than 0 or 1 changes
     * nothing.
     */
    private fun setTabSelectTextColor(tabPosition: Int) {

        when (tabPosition) {
            0 -> {
                tvTmFileTab.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_color
                    )
                )
                tvMyDeckTab.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
                    )
                )
                tvMyDeckTab.background = null
                tvTmFileTab.setBackgroundResource(R.drawable.mydeck_tab_background)
            }
            1 -> {
                tvTmFileTab.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.black
                    )
                )
                tvMyDeckTab.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_color
                    )
                )
                tvTmFileTab.background = null
                tvMyDeckTab.setBackgroundResource(R.drawable.mydeck_tab_background)
            }
        }
    }

    /**
     * A tab selection and a page selection can both fire for the same change; here the tab is
     * recolored even while the filter is active.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (Helper.filterActivated) {
            if (HandlerHolder.tmFileFragment != null) HandlerHolder.tmFileFragment.obtainMessage(
                1153
            ).sendToTarget()
        }
        // Assumes TabLayout always passes a non-null tab.
        setTabSelectTextColor(tab!!.position)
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
     * While the filter is active, only message 1153 is sent and the tabs are not recolored here;
     * they are recolored only when the filter is off.
     */
    override fun onPageSelected(position: Int) {
        if (Helper.filterActivated) {
            if (HandlerHolder.tmFileFragment != null) HandlerHolder.tmFileFragment.obtainMessage(
                1153
            ).sendToTarget()
        } else setTabSelectTextColor(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
