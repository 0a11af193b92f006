/*
 * Shows one group's profile as a tabbed pager and runs the group actions started from it:
 * favourite, delete, leave, avatar change and group call. onCreate registers uiHandler in
 * HandlerHolder, then handleIntent copies the workspace, user and group ids from the intent into
 * companion fields and, on a worker thread, resolves the plan type before calling fetchData.
 * fetchData reads the group and the user's membership from the local database, posts header
 * updates to the UI thread and builds the pager on its first successful run, so PLAN_TYPE must be
 * set before that point. Edits go through updateGroup, which posts JSON on a worker thread, and
 * groupUpdatedResponse, which applies the reply on the UI thread. An avatar travels from camera or
 * gallery through the cropping screen (request 666) to the upload service, and a 1181 message
 * carrying the uploaded path then leads to updateGroup(2).
 */
package com.torviro.troopmessenger.ui.group

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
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

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.ProfilePicUploadService
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.CropingActivty
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.group.Fragments.GroupInfoFragment
import com.torviro.troopmessenger.ui.group.Fragments.GroupMembersfragment
import com.torviro.troopmessenger.ui.group.Fragments.GroupPinFragment
import com.torviro.troopmessenger.ui.group.Fragments.LogsFragments
import com.torviro.troopmessenger.ui.group.Fragments.SettingFragment
import com.torviro.troopmessenger.ui.group.Fragments.UserMediaFragment

import io.socket.client.Ack

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class GroupProfileActvity : BaseAppCompactActivity(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener, PermissionDialog.DialgActionsListener {
    var adapter: SimpleFragmentPagerAdapter? = null
    /**
     * Custom tab view for position 0 (Info). Every tab view is inflated from custom_tab_img, and
     * its ivImage and tvName children are kept alongside it.
     */
    var tabOne: LinearLayout? = null
    var tabOneImage: ImageView? = null
    var tabOneText: TextView? = null
    var tabTWo: LinearLayout? = null
    var tabTWoImage: ImageView? = null
    var tabTWoText: TextView? = null

    /**
     * Despite its name, this view sits at position 3: Settings for most plans, and Logs for
     * FREE_TRAIL or ENTERPRICES.
     */
    var tabThree: LinearLayout? = null
    var tabThreeImage: ImageView? = null
    var tabThreeText: TextView? = null

    var tabFour: LinearLayout? = null
    var tabFourImage: ImageView? = null
    var tabFourText: TextView? = null

    /**
     * Filled only for FREE_TRAIL or ENTERPRICES, where it is the Settings tab at position 5.
     */
    var tabFive: LinearLayout? = null
    var tabFiveImage: ImageView? = null
    var tabFiveText: TextView? = null

    /**
     * The Pin tab at position 2 on every plan.
     */
    var tabSix: LinearLayout? = null
    var tabSixImage: ImageView? = null
    var tabSixText: TextView? = null

    /**
     * Holds the fragment most recently built by getItem. Each call overwrites it, so it does not
     * track the tab on screen.
     */
    var fragment: Fragment? = null
    /**
     * Time of the last accepted tab tap, in elapsedRealtime milliseconds, used by the 800 ms guard
     * in onTabSelected.
     */
    var mLastClickTime: Long = 0
    var width = 0
    /**
     * Set on the first successful fetchData so the pager adapter is built once. Later refreshes
     * from handler messages 1125 and 12 leave the existing fragments in place.
     */
    var added = false
    /**
     * Null until fetchData finds the group row. When the row is missing, fetchData returns early
     * and the pager is never built. getItem and changeGroupProfilepic dereference it with !!.
     */
    var groupData: Group? = null
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges starts collecting from it, which the
     * lateinit requires.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp. A value of 0 means nothing has been measured yet, so the first
     * measurement is only recorded.
     */
    var previousHeights = 0f
    var previousWidths = 0f
    /**
     * True when the group has an avatar that is non-blank and not the text "null". It decides
     * whether the bottom sheet offers the remove option.
     */
    var is_available = false
    /**
     * The request code last passed to showPermissionDialog.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * On Android before Q, the MediaStore row that the camera writes into. On Q and later, the uri
     * built from the returned thumbnail.
     */
    var selectedFileuri: Uri? = null
    /**
     * Sent as group_avatar for action 2. A blank value or "null" is sent as an empty string, which
     * removes the avatar. On success it is replaced by the server's value.
     */
    var newAvatarPath = ""
    /**
     * Sent as group_name for action 1.
     */
    var newGroupName = ""
    /**
     * Cleared to null after any successful group update.
     */
    var selectedGroupMembers: String? = null
    /**
     * Target member for actions 5, 7 and 8. Message 1166 sets it to the user's own id.
     */
    var selectedUserId = ""
    /**
     * Members sent for action 6. It is replaced with an empty array after any successful update.
     */
    var selectedMembersArray = JSONArray()
    /**
     * Size of the list returned by getTheGroupMembersCount. fetchData writes it into count_members
     * only when that view is set.
     */
    var groupMemberCount = 0
    /**
     * True when the user's membership row has user_status 0. audioCall refuses calls for such
     * users in groups whose type is not 2.
     */
    var isNotGroupMember = false
    var count_members: TextView? = null
    /**
     * Role sent as user_role for action 8. It starts at 2.
     */
    var changedUserRole = 2
    /**
     * Current favourite flag, 0 or 1. updateFavourite requests the opposite value and a successful
     * acknowledgement stores it.
     */
    var favourite_status = 0

    /**
     * The order matters. The layout is set before handleIntent because fetchData's UI-thread block
     * looks views up in it. The handler is registered before any background work so that refresh
     * messages can reach this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GroupProfileActvity.context = this
        // Reset before handleIntent reads the extra, so an earlier screen's value does not carry
        // over when the extra is absent.
        fromChat = false
        setContentView(R.layout.group_profile_layouts_land_new)
        // Other components reach this screen through this holder field. onDestroy clears it only
        // if it still points here.
        HandlerHolder.groupproileUiHandle = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Collects window layout changes while the activity is at least STARTED. The collector is
     * cancelled on stop and restarted on start, and each emission recomputes the window size.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@GroupProfileActvity).collect {
                    computeWindowSizeClasse()
                }
            }
        }
    }

    /**
     * Sizes are in dp. A window going from 411x891 to 891x411 changes both values, so the screen
     * restarts. Going from 411x891 to 600x891 changes only the width, so the new values are just
     * stored.
     */
    fun computeWindowSizeClasse() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels divided by density give dp. For example, 1080 px at density 2.625 gives about
        // 411.4.
        val width = metrics.bounds.width() / resources.displayMetrics.density
        val height = metrics.bounds.height() / resources.displayMetrics.density
        // Restart the screen when both window dimensions changed
        if (previousWidths > 0.0f && previousHeights > 0.0f && previousWidths != width && previousHeights != height) {
            previousWidths = width
            previousHeights = height
            // Restarts with the same intent, so the restarted screen gets the same ids. fetchData
            // removes call_type from that intent, so a restart does not place the call a second
            // time.
            finish()
            startActivity(intent)
        } else {
            // Also runs on the first measurement, when the stored values are still 0.
            previousWidths = width
            previousHeights = height
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and recordings. It is set or cleared only
     * for a logged-in, restored session. Otherwise the flags stay as they were.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus", false
            ) && MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus", false
            )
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

    /**
     * The comparison matters when computeWindowSizeClasse restarts the screen. The new instance's
     * onCreate can register its handler before this instance is destroyed, and an unconditional
     * clear would remove the new registration.
     */
    override fun onDestroy() {
        if (HandlerHolder.groupproileUiHandle == uiHandler) HandlerHolder.groupproileUiHandle = null
        super.onDestroy()
    }

    /**
     * The !! casts throw during onCreate if any of the three string extras is missing. The
     * database work and fetchData run on a new thread. fetchData posts its UI changes back with
     * runOnUiThread.
     */
    private fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        fromChat = intent.getBooleanExtra("fromChat", false)
        Thread {
            // The app's current workspace takes its plan from the application object. Any other
            // workspace reads the plan table. If that table has no row, PLAN_TYPE keeps its
            // previous value, which may be left over from an earlier screen because it is a
            // companion field.
            if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
                PLAN_TYPE = MessengerApplication.PLAN_TYPE
            } else {
                val thePlanData = MessengerApplication.dataBase.planDAO.getThePlanData(
                    WORKSPACEID
                )
                if (thePlanData != null) {
                    PLAN_TYPE = thePlanData.plan_type
                }
            }
            havingbject = Helper.getHavingConditionWithUserids(WORKSPACEID, WORKSPACEUSERID)
            // Uses the application's WORKSPACE_ID rather than this screen's WORKSPACEID, while
            // havingbject above uses WORKSPACEID.
            havingCondition =
                Helper.getHavingCondition(MessengerApplication.WORKSPACE_ID, WORKSPACEUSERID)
            fetchData()
        }.start()
    }

    /*Set viewPager Adapter*/
    private fun setViewpagerAdapter() {
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        findViewById<TabLayout>(R.id.tabs).isSmoothScrollingEnabled = true
        createTabIcons()
        // Tab taps go to onTabSelected, which moves the pager. Swipes and pager moves go to
        // onPageSelected. Between them, both keep TAB_POSITION current.
        findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)
    }

    /*set Tab Images*/
    private fun createTabIcons() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        tabOne =
            LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
        tabOneImage = tabOne!!.findViewById(R.id.ivImage)
        tabOneText = tabOne!!.findViewById(R.id.tvName)
        tabOneImage!!.setImageResource(R.drawable.ic_profile_info)
        tabOneText!!.setText(getString(R.string.Info))
        // getTabAt returns null past the tab count and the !! then throws, so every index used
        // here must stay below getCount.
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.customView = tabOne

        tabTWo =
            LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
        tabTWoImage = tabTWo!!.findViewById(R.id.ivImage)
        tabTWoText = tabTWo!!.findViewById(R.id.tvName)
        tabTWoImage!!.setImageResource(R.drawable.ic__profile_user)
        tabTWoText!!.setText(getString(R.string.USERS))
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.customView = tabTWo



        // This reads PLAN_TYPE live, whereas the adapter uses the value it captured at
        // construction. Both are read in the same UI pass, so the labels match the pages.
        if (PLAN_TYPE != PlanAndPriceConstants.FREE_TRAIL && PLAN_TYPE != PlanAndPriceConstants.ENTERPRICES) {
            tabSix =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabSixImage = tabSix!!.findViewById(R.id.ivImage)
            tabSixText = tabSix!!.findViewById(R.id.tvName)
            tabSixImage!!.setImageResource(R.drawable.ic_pin_new_white)
            tabSixText!!.setText(getString(R.string.Pin))
            findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.customView = tabSix

            tabThree =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabThreeImage = tabThree!!.findViewById(R.id.ivImage)
            tabThreeText = tabThree!!.findViewById(R.id.tvName)
            tabThreeImage!!.setImageResource(R.drawable.ic_bottom_settings_white)
            tabThreeText!!.setText(getString(R.string.Settings))
            findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.customView = tabThree

            tabFour =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabFourImage = tabFour!!.findViewById(R.id.ivImage)
            tabFourText = tabFour!!.findViewById(R.id.tvName)
            tabFourImage!!.setImageResource(R.drawable.ic_profile_docs)
            tabFourText!!.setText(getString(R.string.Files))
            findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.customView = tabFour

        } else {
            tabSix =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabSixImage = tabSix!!.findViewById(R.id.ivImage)
            tabSixText = tabSix!!.findViewById(R.id.tvName)
            tabSixImage!!.setImageResource(R.drawable.ic_pin_new_white)
            tabSixText!!.setText(getString(R.string.Pin))
            findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.customView = tabSix


            tabThree =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabThreeImage = tabThree!!.findViewById(R.id.ivImage)
            tabThreeText = tabThree!!.findViewById(R.id.tvName)
            tabThreeImage!!.setImageResource(R.drawable.ic_group_logs)
            tabThreeText!!.setText(getString(R.string.Logs))
            findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.customView = tabThree

            tabFour =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabFourImage = tabFour!!.findViewById(R.id.ivImage)
            tabFourText = tabFour!!.findViewById(R.id.tvName)
            tabFourImage!!.setImageResource(R.drawable.ic_profile_docs)
            tabFourText!!.setText(getString(R.string.Files))
            findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.customView = tabFour

            tabFive =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
            tabFiveImage = tabFive!!.findViewById(R.id.ivImage)
            tabFiveText = tabFive!!.findViewById(R.id.tvName)
            tabFiveImage!!.setImageResource(R.drawable.ic_bottom_settings_white)
            tabFiveText!!.setText(getString(R.string.Settings))
            findViewById<TabLayout>(R.id.tabs).getTabAt(5)!!.customView = tabFive


        }

    }

    /**
     * Runs on a worker thread, called from handleIntent's thread and from uiHandler's refresh
     * threads. USER_ROLE and USER_STATUS are updated only when a membership row exists. Otherwise
     * they keep their earlier values. The !! on the member list throws if the DAO returns null.
     */
    fun fetchData() {
        groupData =
            MessengerApplication.dataBase.groupDAO.getTheGroup(WORKSPACEID, ENTITYID)
        if (groupData == null) {
            return
        }
        val data = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberData(
            WORKSPACEUSERID, WORKSPACEID, ENTITYID
        )
        val list = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMembersCount(
            WORKSPACEID, ENTITYID
        )
        groupMemberCount = list!!.size
        if (data != null) {
            USER_ROLE = data.user_role
            USER_STATUS = data.user_status
            isNotGroupMember = USER_STATUS == 0
        }
        if (count_members != null) {
            count_members!!.text = groupMemberCount.toString()
        }

        GROUP_TYPE = groupData!!.group_type
        // Throws if group_name is null, which ends the run before the header or pager is built.
        convGroupName = groupData!!.group_name!!
        // permission category depends on the group type
        val category =
            if (GROUP_TYPE == 0) "2"
            else "24"
        // Both flags come from ChatActivity.UserPermission for the user's role. They are stored in
        // companion fields alongside the role itself.
        showGroupMemberCount = Helper.groupMemberControlls(
            ChatActivity.UserPermission,
            USER_ROLE.toString(),
            GROUP_TYPE,
            category,
            "members_count"
        )
        showMemberList = Helper.groupMemberControlls(
            ChatActivity.UserPermission,
            USER_ROLE.toString(),
            GROUP_TYPE,
            category,
            "members_list"
        )

        if (groupData != null) {
            // Sends a bare 1126 message to the info tab's handler when one is registered. When
            // none is registered, the safe call does nothing.
            HandlerHolder.groupinfoUiHandle?.obtainMessage(1126)
                ?.sendToTarget()

            favourite_status = groupData!!.is_favourite
            GROUP_ACTIVE = groupData!!.is_active
            GROUP_TYPE = groupData!!.group_type
            updateTheFavouriteView(favourite_status)
            // Posted to the main thread because fetchData runs on a worker thread and views may be
            // touched only from the main thread.
            runOnUiThread {
                findViewById<ImageView>(R.id.groupIcon).setImageResource(
                    if (GROUP_TYPE == 2) {
                        R.drawable.ic_airgroup_24
                    } else {
                        R.drawable.ic_group_white
                    }
                )
                findViewById<PoppinsMediumTextView>(R.id.action_lable).text =
                    Helper.captilizeText(
                        groupData!!.group_name!!
                    )
                HandlerHolder.groupSettingHandler?.obtainMessage(1126)
                    ?.sendToTarget()
                // In every branch below, groupActionsHolder ends up visible and both addMembers
                // and deleteGroup end up gone, whatever the role, status or tab.
                if (TAB_POSITION == 0) {
                    if (USER_ROLE == 1 && USER_STATUS == 1) {
                        findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                        findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
                        findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE

                    } else if (USER_ROLE == 3 && USER_STATUS == 1) {
                        findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                        findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE

                        findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                        findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE

                        findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                    }

                } else if (TAB_POSITION == 1) {
                    if ((USER_ROLE == 1 || USER_ROLE == 3) && USER_STATUS == 1
                    ) {

                        findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                        findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                        findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE

                    } else {
                        findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                        findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)

                    }
                } else if (TAB_POSITION > 1) {
                    findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                    findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                }
            }
        }
        // Builds the pager only on the first run. The fragments receive role, status and group
        // type as constructor arguments, so later refreshes do not change values they already
        // hold.
        runOnUiThread {
            if (!added) {
                added = true
                setViewpagerAdapter()
            }
            // The group call that the chat header's buttons ask for (extra call_type) goes through audioCall, once.
            if (intent.getIntExtra("call_type", 0) != 0) {
                intent.removeExtra("call_type")
                audioCall()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Pops the fragment back stack first, so the default back action then finishes the
        // activity.
        clearTheFragments()
        super.onBackPressed()
    }

    /**
     * The entry count is read once before the loop, and each popBackStack call is queued rather
     * than run at once. With 3 entries, three pops are queued, and they empty the stack when the
     * fragment manager runs them.
     */
    fun clearTheFragments() {
        val fm = supportFragmentManager
        for (i in 0 until fm.backStackEntryCount) {
            fm.popBackStack()
        }
    }

    /*FRAGMENT ADAPTER*/
    inner class SimpleFragmentPagerAdapter(
        private val mContext: Context,
        fm: FragmentManager?
    ) :
        FragmentPagerAdapter(fm!!) {
        /**
         * Holds the group id under user_id, together with both workspace ids.
         */
        var bundle = Bundle()
        /**
         * Captured once so that getCount and getItem agree on the page count and order even if
         * PLAN_TYPE changes later on a worker thread.
         */
        private val planType = PLAN_TYPE

        /**
         * Calling finish does not stop construction. The bundle is still filled and the adapter is
         * still returned to setViewpagerAdapter.
         */
        init {
            if (ENTITYID == null || ENTITYID.isEmpty() || ENTITYID == "null") {
                finish()
            }
            bundle.putString("user_id", ENTITYID)
            bundle.putString("workspace_id", WORKSPACEID)
            bundle.putString("workspace_userid", WORKSPACEUSERID)
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet under the position's
         * tag, so each fragment receives USER_STATUS, USER_ROLE and GROUP_TYPE as they were at
         * that moment. Positions 1, 3, 4 and 5 need groupData to be non-null. Any position without
         * a match gets an Info fragment.
         */
        override fun getItem(position: Int): Fragment {
            if (planType != PlanAndPriceConstants.FREE_TRAIL && planType != PlanAndPriceConstants.ENTERPRICES) {
                when (position) {
                    0 -> {
                        fragment = GroupInfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITYID)
                    }
                    1 -> {
                        fragment =
                            GroupMembersfragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    2 -> {
                        fragment =
                            GroupPinFragment(
                                WORKSPACEID, WORKSPACEUSERID, ENTITYID
                            )
                    }
                    3 -> {
                        fragment =
                            SettingFragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }

                    4 -> {
                        fragment =
                            UserMediaFragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    else -> {
                        fragment = GroupInfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITYID)
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        fragment = GroupInfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITYID)
                    }
                    1 -> {
                        fragment =
                            GroupMembersfragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    2 -> {
                        fragment =
                            GroupPinFragment(
                                WORKSPACEID, WORKSPACEUSERID, ENTITYID
                            )
                    }
                    3 -> {
                        fragment =
                            LogsFragments(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    4 -> {
                        fragment =
                            UserMediaFragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    5 -> {
                        fragment =
                            SettingFragment(
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                ENTITYID,
                                groupData!!,
                                USER_STATUS,
                                USER_ROLE,
                                GROUP_TYPE
                            )
                    }
                    else -> {
                        fragment = GroupInfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITYID)
                    }
                }
            }
            // Every branch above assigns the field, so the !! holds here.
            return fragment!!
        }

        /**
         * Must equal the number of tabs filled in createTabIcons and the positions in getItem: 6
         * (0 to 5) for FREE_TRAIL or ENTERPRICES, 5 (0 to 4) for every other plan. The plan type
         * is the one the tabs were built with, so a later PLAN_TYPE change keeps the count.
         */
        override fun getCount(): Int {
            return if (planType == PlanAndPriceConstants.FREE_TRAIL || planType == PlanAndPriceConstants.ENTERPRICES) {
                6
            } else {
                5
            }

        }
    }

    /**
     * Requests the opposite of the given status: 0 becomes 1, and any other value, such as 1 or 2,
     * becomes 0. The view argument is not read.
     */
    fun updateFavourite(view: View, status: Int) {

        if (status == 0) {
            callTheFavouriteEvent(1)
        } else {
            callTheFavouriteEvent(0)
        }
    }

    /**
     * Sends mark_favourite with entity_type 2 only when the device is online and the socket is
     * connected. Otherwise it shows the network toast. The acknowledgement runs on the socket's
     * thread and, on success, updates the field, the info tab, the database and the message list
     * in that order.
     */
    private fun callTheFavouriteEvent(status: Int) {
        try {
            if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                try {
                    val object_ = JSONObject()
                    object_.put("entity_id", ENTITYID)
                    object_.put("is_favourite", status)
                    object_.put("workspace_id", WORKSPACEID)
                    object_.put(
                        "entity_type",
                        2
                    )
                    MessengerApplication.mSocket!!.emit(
                        "mark_favourite",
                        object_,
                        Ack { args ->
                            val responseData = args[0] as JSONObject
                            if (responseData.optBoolean("success")) {
                                favourite_status = status
                                HandlerHolder.groupinfoUiHandle?.obtainMessage(51, favourite_status)
                                    ?.sendToTarget()
                                // The database write runs on its own thread. The timestamp has six
                                // fraction digits and is converted by Helper.localTimeToIndiaTime.
                                // The !! throws on that thread if the conversion returns null.
                                Thread {
                                    val currentDate = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()
                                    ).format(Calendar.getInstance().time)
                                    val newTimeStamp = Helper.localTimeToIndiaTime(currentDate)
                                    MessengerApplication.dataBase.groupDAO.updateGroupFavouriteStatus(
                                        ENTITYID,
                                        favourite_status,
                                        WORKSPACEID, newTimeStamp!!
                                    )
                                }.start()
                                // Tells the message list screen, when registered, which entity
                                // changed. The JSON object it receives matches the one uiHandler's
                                // case 51 reads.
                                if (HandlerHolder.newmessageUiHandler != null) {
                                    val objects = JSONObject()
                                    objects.put("entity_id", ENTITYID)
                                    objects.put("is_favourite", status)
                                    objects.put(
                                        "entity_type",
                                        2
                                    )
                                    objects.put("workspace_id", WORKSPACEID)

                                    HandlerHolder.newmessageUiHandler?.obtainMessage(51, objects)
                                        ?.sendToTarget()
                                }
                                updateTheFavouriteView(status)
                            } else {
                                Utils.showToast(
                                    this,
                                    responseData.optString("message")
                                )
                            }
                        })
                    // The return skips the network toast below, so that toast appears only when
                    // the connection check fails.
                    return
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    return
                }
            }
            Utils.showToast(this, getString(R.string.Check_network_connection))
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Only role 1 with status 1 gets the confirmation dialog. Anyone else sees nothing. Confirming
     * sends action 3 through updateGroup.
     */
    fun deleteGroup(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            if (USER_ROLE == 1 && USER_STATUS == 1) {
                val builder = AlertDialog.Builder(
                    this@GroupProfileActvity,
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
                )
                builder.setTitle("Delete this group?")
                builder.setPositiveButton(getString(R.string.Yes)) { dialog, which -> updateGroup(3) }
                builder.setNegativeButton(
                    getString(R.string.No)
                ) { dialog, which -> dialog.dismiss() }
                val alert = builder.show()
                // The dialog has its own window, so it repeats the activity's screen-capture flag.
                if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                    alert.window!!.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    alert.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    fun exitFromGroup(view: View) {
        // Leaving is handled by the members fragment. If the pager has not created that fragment,
        // nothing happens.
        membersFragment()?.removeUser(WORKSPACEUSERID)
    }

    /** The USERS tab's fragment (tab 1), kept by the pager under its tag while another tab shows. */
    private fun membersFragment() =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:1") as? GroupMembersfragment

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * A second selection within 800 ms of the last accepted one is ignored. For example, taps at
     * 1000 ms and 1500 ms move the pager only for the first tap.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        try {
            Helper.closeKeyBoard(this, tabOne)
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800L) {
                return
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            TAB_POSITION = tab!!.position
            findViewById<ViewPager>(R.id.pager).currentItem = tab.position
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Called both for swipes and when onTabSelected sets currentItem, so TAB_POSITION follows
     * whichever happened last.
     */
    override fun onPageSelected(position: Int) {
        TAB_POSITION = position

        setTabSelectTextColor(position)

        if (TAB_POSITION == 0) {
            findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.exit_layout).setVisibility(View.GONE)
            if (USER_ROLE == 3 && USER_STATUS == 1) {
                findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
            } else if (USER_ROLE == 1 && USER_STATUS == 1) {
                findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
            } else {
                findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
            }
        } else if (TAB_POSITION == 1) {
            if ((USER_ROLE == 1 || USER_ROLE == 3) && USER_STATUS == 1
            ) {
                findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
                findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE

            } else {
                findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
                findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
                findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
            }
        } else if (TAB_POSITION > 1) {
            findViewById<ImageButton>(R.id.addMembers).visibility = View.GONE
            findViewById<ImageButton>(R.id.deleteGroup).visibility = View.GONE
            findViewById<LinearLayout>(R.id.groupActionsHolder).setVisibility(View.VISIBLE)
        }
        // exit_layout is hidden on every page, whatever branch ran above.
        findViewById<RelativeLayout>(R.id.exit_layout).visibility = View.GONE
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun setTabSelectTextColor(tabPosition: Int) {
    }

    /**
     * update the clicked group parameter
     *
     * @param groupEditAction
     */
    fun updateGroup(groupEditAction: Int) {
        Thread {
            var serverUrl = "https://api.chat-backend.example/app/update-group-data"
            val jsonObject = JSONObject()
            jsonObject.put("group_id", ENTITYID)
            jsonObject.put("user_id", WORKSPACEUSERID)
            jsonObject.put("payload", groupEditAction.toString())
            jsonObject.put("workspace_id", WORKSPACEID)
            // payload: 1 name, 2 avatar, 3 delete, 5 leave, 6 add members, 7 remove member, 8 member role
            when (groupEditAction) {
                1 -> jsonObject.put(
                    "group_name",
                    newGroupName
                )

                2 -> {
                    // Trimming with it <= ' ' removes spaces and control characters, so a path
                    // made only of those counts as empty.
                    if (newAvatarPath.trim { it <= ' ' }.isEmpty() || newAvatarPath == "null") {
                        jsonObject.put("group_avatar", "")
                    } else {
                        jsonObject.put("group_avatar", newAvatarPath)
                    }
                }

                3 -> jsonObject.put(
                    "delete_group",
                    1
                )

                5 -> jsonObject.put(
                    "user_id",
                    selectedUserId
                )

                6 -> jsonObject.put(
                    "group_members",
                    selectedMembersArray
                )

                7 -> jsonObject.put(
                    "group_members",
                    selectedUserId
                )

                8 -> {
                    jsonObject.put("user_role", changedUserRole)
                    jsonObject.put("member_id", selectedUserId)
                }

                else -> {
                    Utils.showToast(this, getString(R.string.Fail_to_perform_action))
                    return@Thread
                }
            }
            // Adding members goes to a different endpoint. Every other action uses the update
            // endpoint above.
            if (groupEditAction == 6) {
                serverUrl = "https://api.chat-backend.example/app/add-group-members"
            }
            val response: JSONObject? = ApiHelper.getInstance().requestServer(
                this@GroupProfileActvity,
                jsonObject,
                serverUrl
            )
            groupUpdatedResponse(response, groupEditAction)
        }.start()
    }

    /**
     * Forwards the click to the members fragment. Nothing happens if that fragment has not been
     * created.
     */
    fun addMemberIntoGroup(view: View) {
        membersFragment()?.onClick(view)
    }

    /**
     * Opens a bottom sheet with camera, gallery and, when an avatar exists, remove. The show
     * listener sets the peek height to the full sheet height so the sheet opens showing all
     * options. Without a connection, only the network toast appears.
     */
    fun changeGroupProfilepic(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            val dialog = BottomSheetDialog(
                this@GroupProfileActvity
            )
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val smsReaderView = inflater.inflate(R.layout.option_dialog, null)
            dialog.setContentView(smsReaderView)
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            val parent = smsReaderView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            parent.background =
                ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup)
            val parent1 = smsReaderView.parent as View
            val behavior = BottomSheetBehavior.from(parent1)
            dialog.setOnShowListener {
                behavior.peekHeight = smsReaderView.height
            }
            val camera_tv = dialog.findViewById<TextView>(R.id.pic_camera)
            val gallary_tv = dialog.findViewById<TextView>(R.id.pic_gallary)
            val remove_tv = dialog.findViewById<TextView>(R.id.remove__photo)

            // Throws if groupData is still null. A value that is non-blank after trimming and not
            // the text "null" counts as an avatar.
            is_available = groupData!!.group_avatar != null && groupData!!.group_avatar!!.trim()
                .isNotEmpty() && groupData!!.group_avatar!!.trim() != "null"
            if (is_available) {
                remove_tv!!.visibility = View.VISIBLE
            } else {
                remove_tv!!.visibility = View.GONE
            }
            // Without camera permission, the sheet requests it and closes, so the user taps again
            // after granting. During a call, the camera is refused.
            camera_tv!!.setOnClickListener(View.OnClickListener {
                if (Utils.checkCameraPermissions(this@GroupProfileActvity)) {
                    if (!Helper.isInCall()) {
                        // On Q and later, no output uri is given, so the camera returns a
                        // thumbnail bitmap in the result extras. Before Q, an empty MediaStore row
                        // is created and the full image is written into it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // If no camera app resolves, nothing starts, but the dialog is still
                            // dismissed.
                            if (cameraIntent.resolveActivity(packageManager) != null) {
                                startActivityForResult(cameraIntent, 6)
                            }
                        } else {
                            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.TITLE, "New Picture")
                            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                            selectedFileuri = contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)
                            startActivityForResult(cameraIntent, 6)
                        }
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        Utils.showToast(
                            this@GroupProfileActvity,
                            getString(R.string.Not_allowed_to_access_this_resource)
                        )
                    }
                } else {
                    requestAppPermissions(
                        Values.Permissions.CAMERA_PERMISSIONS_LIST,
                        Values.Permissions.CAMERA_PERMISSION
                    )
                    dialog.dismiss()
                }
            })

            // The picked image returns with request code 1 and goes to cropping.
            gallary_tv!!.setOnClickListener(View.OnClickListener {
                if (Utils.checkStoragePermissions(this@GroupProfileActvity)) {
                    picProfileAvatar()
                } else {
                    requestAppPermissions(
                        Values.Permissions.STORAGE_PERMISSIONS_LIST,
                        Values.Permissions.STORAGE_PERMISSION
                    )
                }
                dialog.dismiss()
            })

            // Only role 1 or 3 with status 1 can remove the avatar. For others the tap does
            // nothing and the dialog stays open. Removal sends action 2 with an empty path.
            remove_tv.setOnClickListener(View.OnClickListener {
                try {
                    if ((USER_ROLE == 1 || USER_ROLE == 3) && USER_STATUS == 1) {
                        newAvatarPath = ""
                        dialog.dismiss()
                        updateGroup(2)
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            })
            dialog.show()
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    /**
     * Group updated
     *
     * @param jsonObject
     * @param groupEditAction
     */
    fun groupUpdatedResponse(jsonObject: JSONObject?, groupEditAction: Int) {
        runOnUiThread {
            try {
                if (jsonObject != null && jsonObject.getBoolean("success")) {
                    val currentDate = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                    if (selectedGroupMembers != null) {
                        selectedGroupMembers = null
                    }
                    if (selectedMembersArray != null) {
                        selectedMembersArray = JSONArray()
                    }
                    val workspace_id: String
                    // org.json's optString returns an empty string for a missing key and the text
                    // "null" for a JSON null. So a reply without a usable workspace_id falls back
                    // to this screen's WORKSPACEID.
                    if (jsonObject.optString("workspace_id") == null || jsonObject.optString(
                            "workspace_id"
                        ).trim { it <= ' ' }.isEmpty() || jsonObject.optString(
                            "workspace_id"
                        ) == "null"
                    ) {
                        workspace_id = WORKSPACEID
                    } else {
                        workspace_id =
                            Helper.getTheWorkspaceid(
                                this@GroupProfileActvity,
                                jsonObject.optString("workspace_id")
                            )!!
                    }
                    // Stores is_orange_group only when the reply carries a non-blank, non-"null"
                    // value.
                    if (jsonObject.optString("is_orange_group") != null && !jsonObject.optString(
                            "is_orange_group"
                        ).trim { it <= ' ' }.isEmpty() && jsonObject.optString("is_orange_group") != "null"
                    ) {
                        Thread {
                            MessengerApplication.dataBase.groupDAO.updateOrangeGroupStatus(
                                jsonObject.optInt("is_orange_group"),
                                workspace_id,
                                jsonObject.optString("group_id"),
                                currentDate
                            )
                        }.start()
                    }
                    when (groupEditAction) {
                        // Keeps the server's avatar path, not the uploaded one. It goes to the
                        // info tab as message 1181, which is a different handler from this
                        // activity's.
                        2 -> {
                            newAvatarPath =
                                jsonObject.optString("group_avatar")
                            groupData!!.group_avatar = newAvatarPath
                            HandlerHolder.groupinfoUiHandle?.obtainMessage(
                                1181,
                                newAvatarPath
                            )
                                ?.sendToTarget()
                        }
                        // Database cleanup runs on its own thread while the screen moves home and
                        // finishes at once, without waiting for it. Messages are deleted by the
                        // numeric group_id, and the group row by the string form.
                        3 -> {
                            Thread {
                                MessengerApplication.dataBase.groupDAO.deleteTheGroup(
                                    jsonObject.optString("group_id"),
                                    workspace_id
                                )
                                MessengerApplication.dataBase.messengerDAO.deleteGroupAllMessages(
                                    jsonObject.optLong("group_id"),
                                    workspace_id
                                )
                                MessengerApplication.dataBase.groupMemberDAO.updateGroupMemberStatusTwo2(
                                    jsonObject.optString("group_id"),
                                    WORKSPACEUSERID,
                                    WORKSPACEID.trim(),
                                    currentDate
                                )
                            }.start()
                            clearTheFragments()
                            Navigation.openHomePage(this)
                            finish()
                        }
                        // Leaving removes the group row and updates the user's own membership but
                        // keeps the messages. Actions 1, 6, 7 and 8 change no local state here.
                        5 -> {
                            Thread {
                                MessengerApplication.dataBase.groupDAO.deleteTheGroup(
                                    jsonObject.optString("group_id"),
                                    workspace_id
                                )
                                MessengerApplication.dataBase.groupMemberDAO.updateGroupMemberStatusTwo2(
                                    jsonObject.optString("group_id"),
                                    WORKSPACEUSERID,
                                    WORKSPACEID.trim(),
                                    currentDate
                                )
                            }.start()
                            val dataObj = JSONObject()
                            dataObj.put("entity_id", ENTITYID)
                            dataObj.put("workspace_id", WORKSPACEID)
                            clearTheFragments()
                            Navigation.openHomePage(this)
                            finish()
                        }
                    }
                }
                // Whenever the reply has a message, that text is shown whatever success says. A
                // null reply, or one without a message, shows the generic failure text.
                if (jsonObject != null && jsonObject.has("message")) {
                    val message_obj =
                        jsonObject.getString("message")
                    Utils.showToast(this@GroupProfileActvity, message_obj.toString())
                } else {
                    Utils.showToast(
                        this@GroupProfileActvity,
                        getString(R.string.Fail_to_perform_action)
                    )
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            Helper.closeProgress(this)
        }
    }

    fun pinGroup(view: View) {
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. onCreate publishes it through HandlerHolder.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // permissions or group data refreshed
                1125 -> {
                    runOnUiThread {
                        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                    // A user whose status is not 1 and who lacks the exit_groups permission is
                    // told so and the screen closes. The return skips the refresh.
                    if (USER_STATUS != 1 && !Helper.checkMiscllaneousPermission(
                            WORKSPACEID,
                            "exit_groups"
                        )
                    ) {
                        runOnUiThread {
                            Utils.showToast(
                                this@GroupProfileActvity,
                                getString(R.string.You_dont_have_permission_to_view_this_profile)
                            )
                        }
                        finish()
                        return
                    }
                    // Repeats handleIntent's setup and then fetchData on one worker thread. The
                    // members and logs tabs are told to refresh only after the companion fields
                    // have been updated.
                    Thread {
                        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
                            PLAN_TYPE = MessengerApplication.PLAN_TYPE

                        } else {
                            val thePlanData =
                                MessengerApplication.dataBase.planDAO.getThePlanData(
                                    WORKSPACEID
                                )
                            if (thePlanData != null) {
                                PLAN_TYPE = thePlanData.plan_type

                            }
                        }

                        havingbject =
                            Helper.getHavingConditionWithUserids(WORKSPACEID, WORKSPACEUSERID)
                        havingCondition = Helper.getHavingCondition(
                            MessengerApplication.WORKSPACE_ID, WORKSPACEUSERID
                        )
                        fetchData()
                        HandlerHolder.groupmemembersHandler?.obtainMessage(1125)
                            ?.sendToTarget()
                        HandlerHolder.groupLogsHandler?.obtainMessage(1125)
                            ?.sendToTarget()
                    }.start()
                }

                // favourite status changed
                51 -> {
                    // Expects a JSON object, not the Int that callTheFavouriteEvent sends to the
                    // info tab. Only a change for this workspace, whose id is trimmed before
                    // comparing, and this group is applied.
                    val object_ = msg.obj as JSONObject
                    if (object_.optString("workspace_id")
                            .trim() == WORKSPACEID && object_.optString("entity_id") == ENTITYID
                    ) {
                        favourite_status = object_.optInt("is_favourite")
                        updateTheFavouriteView(favourite_status)
                    }
                }

                // group data changed
                12 -> {
                    val object_ = msg.obj as JSONObject
                    if (object_.optString(
                            "workspace_id"
                        ) == WORKSPACEID && object_.optString("group_id") == ENTITYID
                    ) {

                        // Payload 3 closes the screen for everyone. Payloads 5 and 7 close it only
                        // when user_id is the user's own. For example, a payload 7 naming another
                        // member falls through to the refresh below, as do all other payloads.
                        if (object_.optInt("payload") == 5
                            || object_.optInt("payload") == 7
                            || object_.optInt("payload") == 3
                        ) {
                            if (object_.optInt("payload") == 3) {
                                clearTheFragments()
                                finish()
                                return
                            }
                            if (object_.optString("user_id") == WORKSPACEUSERID) {
                                clearTheFragments()
                                finish()
                                return
                            }
                        }

                        Thread {
                            havingbject = Helper.getHavingConditionWithUserids(
                                WORKSPACEID,
                                WORKSPACEUSERID
                            )
                            havingCondition =
                                Helper.getHavingCondition(
                                    MessengerApplication.WORKSPACE_ID,
                                    WORKSPACEUSERID
                                )
                            fetchData()
                        }.start()
                    }
                }

                // group action on the current user
                1166 -> {
                    // Targets the user's own id, so msg.obj 5 becomes a leave request carrying
                    // that id. msg.obj must be an Int, or the cast throws.
                    selectedUserId = WORKSPACEUSERID
                    updateGroup(msg.obj as Int)
                }

                // new avatar uploaded
                1181 -> {
                    // Sends the uploaded path as the new group avatar through action 2.
                    newAvatarPath = msg.obj as String
                    updateGroup(2)
                }
            }
        }
    }

    fun openChat() {
        Navigation.openChat(
            this,
            ENTITYID,
            2,
            0,
            WORKSPACEID,
            1146, "", false, null,
            WORKSPACEUSERID, false, false, 0
        )
        // This screen closes once the chat is opened.
        finish()
    }

    /**
     * Checks run in order and each failure stops it: expired plan, overlay permission, call
     * permissions, plan type, group rules, the phone's call state, and any in-app call. If a call
     * preview is showing, it returns without a message. A missing overlay permission opens the
     * system settings page, and request 121 retries on return.
     */
    fun audioCall() {
        if (MessengerApplication.isMessengerPlanExpired) {
            Utils.showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(this@GroupProfileActvity) else true) {
            if (Utils.checkCallPermission(this)) {

                if (PLAN_TYPE == PlanAndPriceConstants.ENTERPRICES || PLAN_TYPE == PlanAndPriceConstants.FREE_TRAIL
                ) {
                    // Type 2 groups refuse callers with role 2. Other types refuse users whose
                    // status marked them as non-members.
                    if (GROUP_TYPE == 2) {
                        if (USER_ROLE == 2) {
                            Utils.showToast(
                                this,
                                getString(R.string.You_cannot_make_a_call_in_this_group)
                            )
                            return
                        }
                    } else {
                        if (isNotGroupMember) {
                            Utils.showToast(
                                this,
                                getString(R.string.You_cannot_make_a_call_in_this_group)
                            )
                            return
                        }
                    }

                    val audioManager =
                        getSystemService(TELEPHONY_SERVICE) as TelephonyManager

                    // Any phone call, ringing or active, blocks a group call.
                    if (audioManager.callState != TelephonyManager.CALL_STATE_IDLE) {

                        Utils.showToast(
                            this,
                            getString(R.string.youcant_send_call_already_in_call)
                        )
                        return
                    }
                    if (Helper.isInCall() || Helper.isConf() || MessengerApplication.activeCallObject.has("call_id")) {
                        Utils.showToast(this, getString(R.string.you_are_already_in_call))
                        return
                    }
                    if (!Helper.iscallPreview && !Helper.isInCall()) {
                        // The call starts only over a connected call socket. Otherwise the user is
                        // shown the network message.
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            Navigation.openGroupCall(
                                this,
                                WORKSPACEID,
                                WORKSPACEUSERID,
                                3,
                                ENTITYID
                            )
                        } else {
                            Utils.showToast(
                                this,
                                getString(R.string.Check_network_connection)
                            )
                        }
                    }
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Please_upgrade_your_plan_to_use_this_feature)
                    )
                    return
                }
            } else {
                requestAppPermissions(
                    Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                    125
                )
            }
        } else {
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                ),
                121
            )
        }
    }

    private fun updateTheFavouriteView(status: Int) {

    }

    override fun Accept() {
    }

    /**
     * If the upload service has registered its handler, the job goes to it as message 1181 with a
     * JSON payload. Otherwise the service is started with the same values as extras. From O
     * onwards it must be started as a foreground service.
     */
    private fun uploadAvatar(path: String) {
        if (HandlerHolder.profilepicUploadService != null) {
            val dataObject = JSONObject()
            dataObject.put("path", path)
            dataObject.put("feedback", false)
            dataObject.put(
                "entity_type",
                2
            )
            dataObject.put("workspace_id", WORKSPACEID)
            dataObject.put("workspace_userid", WORKSPACEUSERID)
            HandlerHolder.profilepicUploadService?.obtainMessage(1181, dataObject)
                ?.sendToTarget()
        } else {
            val checkServiceIntent =
                Intent(this@GroupProfileActvity, ProfilePicUploadService::class.java)
            checkServiceIntent.putExtra("path", path)
            checkServiceIntent.putExtra("feedback", false)
            checkServiceIntent.putExtra(
                "entity_type",
                2
            )
            checkServiceIntent.putExtra("workspace_id", WORKSPACEID)
            checkServiceIntent.putExtra("workspace_userid", WORKSPACEUSERID)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(checkServiceIntent)
            } else {
                startService(checkServiceIntent)
            }
        }
    }

    /**
     * Results with data and RESULT_OK handle camera (6), gallery (1) and crop (666). Before Q, the
     * camera can return no data, because the image went to the EXTRA_OUTPUT uri. That case falls
     * to the requestCode 6 branch below, which crops selectedFileuri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {
            try {
                if (requestCode == 6 && selectedFileuri != null) {
                    // On Q and later, the thumbnail from the extras is saved to MediaStore and
                    // replaces selectedFileuri. Before Q, the uri created before capture is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val extras = data.extras
                        val photo = extras!!["data"] as Bitmap?
                        val applicationContext = applicationContext
                        selectedFileuri = getImageUri(applicationContext, photo!!)
                    }
                    openCropping(selectedFileuri!!)
                } else if (requestCode == 6) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val extras = data.extras
                        val photo = extras!!["data"] as Bitmap?
                        val applicationContext = applicationContext
                        selectedFileuri = getImageUri(applicationContext, photo!!)
                    }
                    openCropping(selectedFileuri!!)
                } else if (requestCode == 666) {
                    // The crop screen returns a file path, which goes to the upload step.
                    val selectedFile = data.getStringExtra("profilepicPath")
                    uploadAvatar(selectedFile!!)
                } else if (requestCode == 1 && data.data != null) {
                    val selectedFileuri = data.data
                    openCropping(selectedFileuri!!)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else if (requestCode == Values.Permissions.STORAGE_PERMISSION) {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
        } else if (requestCode == Values.Permissions.CAMERA_PERMISSION) {
            requestAppPermissions(
                Values.Permissions.CAMERA_PERMISSIONS_LIST,
                Values.Permissions.CAMERA_PERMISSION
            )
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            if (selectedFileuri != null && selectedFileuri.toString()
                    .isNotEmpty() && selectedFileuri.toString() != "null"
            ) {
                openCropping(selectedFileuri!!)
            }
        } else if (requestCode == 121) {
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(
                    this@GroupProfileActvity
                ) else true
            ) {
                audioCall()
            }
        }
    }

    /**
     * Saves the bitmap to MediaStore through insertImage and parses the returned content uri
     * string.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        var path: String? = null
        try {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            path = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "Title",
                null
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return Uri.parse(path)
    }

    override fun cancel() {}
    /**
     * Grants this package read access to the uri, then resolves it to a file path. A blank or
     * "null" result falls back to Helper.getImagePathFromInputStreamUri. The path is sent to the
     * crop screen under the uri extra, and the result comes back as request 666.
     */
    private fun openCropping(data: Uri) {
        grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        var selectedFileString = ""
        try {
            selectedFileString = FilePathLocator.getPath(this@GroupProfileActvity, data)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        try {
            if (selectedFileString.trim { it <= ' ' }.isEmpty() || selectedFileString == "null") {
                selectedFileString =
                    Helper.getImagePathFromInputStreamUri(this@GroupProfileActvity, data)!!
            }
            val openCroppingIntent =
                Intent(this@GroupProfileActvity, CropingActivty::class.java)
            openCroppingIntent.putExtra("workspace_id", WORKSPACEID)
            openCroppingIntent.putExtra("uri", selectedFileString)
            startActivityForResult(
                openCroppingIntent, 666
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Lets the user pick any image through a chooser. The result arrives with request code 1.
     */
    private fun picProfileAvatar() {
        val pictureIntent = Intent()
        pictureIntent.type = "image/*"
        pictureIntent.action = Intent.ACTION_GET_CONTENT
        pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(
            Intent.createChooser(pictureIntent, "Select Picture"),
            1
        )
    }

    /**
     * Below M, permissions are granted at install, so there is nothing to request. A permission
     * that is not granted, has no rationale and was asked for before (for example, denied with
     * "don't ask again") opens the explanation dialog and stops the loop. On a first ask it is
     * only marked as asked. If no dialog was shown, the whole list goes to the system request.
     */
    fun requestAppPermissions(permissions: Array<String>, myRequestCode: Int) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        var dialogShown = false
        for (permission in permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                ) && ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
            ) {
                // asked before and denied: explain through the permission dialog
                if (!PreferencesUtil.isFirstTimeAskingPermission(
                        this,
                        permission
                    )
                ) {
                    // The returned boolean is not used.
                    shouldShowRequestPermissionRationale(permission)
                    showPermissionDialog(permission, myRequestCode)
                    dialogShown = true
                    break
                }
                PreferencesUtil.firstTimeAskingPermission(
                    this,
                    permission,
                    false
                )
            }
        }
        if (!dialogShown) {
            requestPermissions(permissions, myRequestCode)
        }
    }

    private fun showPermissionDialog(permission: String, myRequestCode: Int) {
        try {
            // Stored so the dialog's outcome can be tied back to this request code.
            PERMISSION_REQUEST_CODE = myRequestCode
            Navigation.permissionDialog(this, permission, myRequestCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Process-wide fields that other classes read while this screen is open. A second instance
     * overwrites them, and nothing resets them when this screen is destroyed.
     */
    companion object {
        var context: Context? = null
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var ENTITYID = ""
        /**
         * Updated by tab and page changes but not reset in onCreate, so a new screen starts with
         * the previous screen's value until a page is selected.
         */
        var TAB_POSITION = 0
        var GROUP_ACTIVE = 0
        var GROUP_TYPE = 0
        /**
         * Taken from the membership row. 1 passes the action checks above, and 0 marks the user as
         * not a group member.
         */
        var USER_STATUS = 0
        /**
         * The checks here treat roles 1 and 3 (with status 1) as able to edit. Deleting needs role
         * 1. Role 2 cannot call in type 2 groups.
         */
        var USER_ROLE = 0
        /**
         * Read by createTabIcons, the adapter and audioCall. FREE_TRAIL and ENTERPRICES get six
         * tabs and group calls. Other plans get five tabs and the upgrade message.
         */
        var PLAN_TYPE = 0
        var havingbject = JSONObject()
        var havingCondition = ""
        var showGroupMemberCount = false
        var showMemberList = false
        var fromChat = false
        var convGroupName = ""
    }
}
