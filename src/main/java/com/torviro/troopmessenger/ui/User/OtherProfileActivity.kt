/*
 * Shows another user's profile in a workspace as a tabbed pager and lets the viewer chat with
 * them, call them or mark them as favourite. The ids arrive as intent extras and are copied into
 * companion fields that other classes read; onResume copies them again. setProfile loads the user
 * and the permission flags on a worker thread, builds the pager on the UI thread, then places any
 * call that the intent asked for. uiHandlder, published through HandlerHolder, reacts to
 * favourite, permission, screen-capture and avatar messages. A call passes a chain of checks
 * before initiateCall emits initiate_call and starts the CallPreview service from the
 * acknowledgement.
 */
package com.torviro.troopmessenger.ui.User

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.checkMiscllaneousPermission
import com.torviro.troopmessenger.Constants.Helper.Companion.checkScreensharePermission
import com.torviro.troopmessenger.Constants.Helper.Companion.iscallPreview
import com.torviro.troopmessenger.Constants.Helper.Companion.isConf
import com.torviro.troopmessenger.Constants.Helper.Companion.isInCall
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Helper.Companion.stopMusicPlayer
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils.Companion.checkCallPermission
import com.torviro.troopmessenger.Utils.Utils.Companion.getConnectivityStatus
import com.torviro.troopmessenger.Utils.Utils.Companion.showToast
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.User.Fragments.CommonGroupFragment
import com.torviro.troopmessenger.ui.User.Fragments.InfoFragment
import com.torviro.troopmessenger.ui.User.Fragments.UserMediaFragment
import com.torviro.troopmessenger.ui.User.Fragments.UserPinFragment
import com.torviro.troopmessenger.ui.User.Fragments.UserSettingFragment
import com.torviro.troopmessenger.ui.chat.ChatActivity

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.profilepage_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The activity is both the tab listener and the page listener. Tab taps move the pager, and swipes
 * update TABPOSITION and the title.
 */
class OtherProfileActivity : BaseAppCompactActivity(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {
    /**
     * Created by setViewpagerAdapter only after contact has loaded, because getCount dereferences
     * contact.
     */
    lateinit var adapter: SimpleFragmentPagerAdapter
    /**
     * The tab views are inflated in createTabIcons. tabThree and tabFour exist only when the
     * contact's user_status is 1, so reading them otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabOne: LinearLayout
    lateinit var tabTwo: LinearLayout
    lateinit var tabThree: LinearLayout
    lateinit var tabFour: LinearLayout
    lateinit var tabFive: LinearLayout
    lateinit var tabOneImage: ImageView
    lateinit var tabTwoImage: ImageView
    lateinit var tabThreeImage: ImageView
    lateinit var tabFourImage: ImageView
    lateinit var tabFiveImage: ImageView

    lateinit var tabOneText: TextView
    lateinit var tabTwoText: TextView
    lateinit var tabThreeText: TextView
    lateinit var tabFourText: TextView
    lateinit var tabFiveText: TextView
    /**
     * One timestamp shared by tab taps, audioCall and videoCall, each using an 800 ms window. A
     * tab tap can therefore swallow a call tap made within 800 ms, and the reverse also holds.
     */
    var mLastClickTime: Long = 0

    /**
     * Null until setProfile's thread loads it. createTabIcons and getCount dereference it with !!,
     * which is why the pager is built only after the load succeeds.
     */
    var contact: User? = null;
    /**
     * 0 means not a favourite. updateFavourite treats any other value as a favourite and requests
     * the opposite state.
     */
    var favourite_status = 0
    var is_available = false
    /**
     * Gates audioCall and videoCall. It stays false until handleIntent's thread or
     * placeTheAskedCall sets it, or it is copied from ChatActivity for other workspaces.
     */
    var isUserAvailable = false
    var isPlanExpired = false
    /**
     * audioCall compares this with FREE_PLAN, while videoCall reads MessengerApplication.PLAN_TYPE
     * instead.
     */
    var PLANTYPE = 0
    /**
     * Set when the workspace table reports the current user as an orange member. It picks which
     * permission check setProfile and the handler run.
     */
    var isOrnageMember = false
    /**
     * Only ever set to true, by setProfile. Once set, it blocks chat and calls for the life of
     * this instance.
     */
    var userHaveNoPermissionTocall = false
    /**
     * The last permission object that checkUserPermissions read without an exception. It is reused
     * when a later read throws.
     */
    var existingObject = JSONObject()
    /**
     * Window Management
     */
    private lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp. 0 means nothing has been measured yet, so the first measurement
     * never restarts the screen.
     */
    var previousWidths = 0f
    var previousHeights = 0f

    /**
     * Companion fields are shared by every instance and readable from other classes. Opening a
     * second profile overwrites them.
     */
    companion object {
        /**
         * Last selected tab index, written by both the tab and the page listeners.
         */
        var TABPOSITION = 0;
        var WORKSPACEID = "";
        var WORKSPACEUSERID = "";
        var ENTITY_ID = "";
        /**
         * Reset in onCreate and then set from the "fromChat" extra.
         */
        var fromChat = false;
        /**
         * Request code for the overlay settings page. onActivityResult resumes a call only for
         * this code.
         */
        var OVERLAY_PERMISSION_REQUEST = 122;
        /**
         * Display name of the loaded contact, set in setProfile.
         */
        var userProfileName = "";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromChat = false
        // The layout must be set before handleIntent, because handleIntent writes to actionLable.
        setContentView(R.layout.profilepage_layout)
        // Registers this screen for the messages handled by uiHandlder. onResume registers it again
        // and onDestroy unregisters it.
        HandlerHolder.otherProfileHanlder = uiHandlder
        handleIntent()
        // The tracker must exist before onWindowLayoutInfoChanges starts collecting from it.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }


    /**
     * Collects layout updates only while the activity is at least STARTED. repeatOnLifecycle
     * cancels the collection below that state and restarts it on return, and every emission
     * re-measures the window.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@OtherProfileActivity)
                    .collect { newLayoutInfo ->
                      computeWindowSizeClasse()
                    }
            }
        }
    }

    /**
     * Converts the window size from pixels to dp by dividing by the display density. Width is
     * classed at 600 and 840 dp and height at 480 and 900 dp. For example, 1080 px at density
     * 2.625 is about 411 dp, which is COMPACT.
     */
    fun computeWindowSizeClasse() {
        val metrics: WindowMetrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        // A change of both dimensions (e.g. fold/unfold) recreates the screen
        if (previousWidths > 0 && previousHeights > 0) {
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                // finish followed by startActivity with the same intent reopens the screen with
                // the same extras. return skips the rest of the measurement.
                finish()
                startActivity(intent)
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp
        val heightSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }

    override fun onResume() {
        // Another profile opened on top may have replaced the shared ids; take this screen's back.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        // Extras are read with !!, so a missing id throws here exactly as in handleIntent.
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        // Claims the shared handler slot again, since another profile screen may have taken it
        // while this one was paused.
        HandlerHolder.otherProfileHanlder = uiHandlder
        // The secure flag is touched only when both preference flags are true. FLAG_SECURE keeps
        // the window out of screenshots and recordings, and it is set whenever
        // checkScreensharePermission refuses this workspace.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
            if (!checkScreensharePermission(WORKSPACEID)) {
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                );
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Clears the slot only if it still points at this instance's handler, so a newer screen's
        // registration is left alone.
        if (HandlerHolder.otherProfileHanlder === uiHandlder) HandlerHolder.otherProfileHanlder = null
        super.onDestroy()
    }

    /**
     * The three id extras are required: a missing one makes !! throw. setProfile runs last, so the
     * ids are in place before the user is loaded.
     */
    private fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        fromChat = intent.getBooleanExtra("fromChat", false);
        actionLable.text = getString(R.string.Profile);
        // For the app's current workspace, the plan values come from MessengerApplication and
        // availability from the database. For any other workspace, all three are copied from
        // ChatActivity's static fields.
        if (WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)) {
            isPlanExpired = MessengerApplication.isMessengerPlanExpired;
            PLANTYPE = MessengerApplication.PLAN_TYPE
            // isUserAvailable changes only when this thread finishes. placeTheAskedCall reads it
            // again on its own thread before placing an asked call.
            Thread {
                isUserAvailable =
                    MessengerApplication.dataBase.userDAO.isUserActive(
                        ENTITY_ID,
                        MessengerApplication.WORKSPACE_ID
                    ) == 1
            }.start()
        } else {
            isPlanExpired = ChatActivity.isPlanExpired
            PLANTYPE = ChatActivity.PLANTYPE
            isUserAvailable = ChatActivity.isUserAvailable;
        }
        setProfile();
    }

    /**
     * Must run on the UI thread after contact has loaded. setupWithViewPager creates one tab per
     * page, so createTabIcons can run only after it. The listeners are attached last.
     */
    private fun setViewpagerAdapter() {
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        tabs.isSmoothScrollingEnabled = true;
        createTabIcons()
        tabs.setOnTabSelectedListener(this);
        pager.addOnPageChangeListener(this);
    }

    /**
     * Tab indexes match getItem: 0 info, 1 pin, 2 files, 3 common groups, 4 settings. The field
     * names do not follow the index: tabFive is index 1, tabFour index 3 and tabThree index 4.
     * Indexes 3 and 4 get views only when user_status is 1, matching a page count of 5 instead of
     * 3.
     */
    private fun createTabIcons() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels;
        tabOne = LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
        tabOneImage = tabOne.findViewById(R.id.ivImage);
        tabOneText = tabOne.findViewById(R.id.tvName);
        tabOneImage.setImageResource(R.drawable.ic_profile_info)
        tabOneText.setText(getString(R.string.Info));
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.setCustomView(tabOne)
        tabFive = LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout
        tabFiveImage = tabFive.findViewById(R.id.ivImage);
        tabFiveText = tabFive.findViewById(R.id.tvName);
        tabFiveImage.setImageResource(R.drawable.ic_pin_new_white)
        tabFiveText.setText(getString(R.string.Pin));
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.setCustomView(tabFive)

        tabTwo =
            LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout

        tabTwoImage = tabTwo.findViewById(R.id.ivImage);
        tabTwoText = tabTwo.findViewById(R.id.tvName);
        tabTwoImage.setImageResource(R.drawable.ic_profile_docs)
        tabTwoText.setText(getString(R.string.Files));
        findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.setCustomView(tabTwo)
        if (contact!!.user_status == 1) {
            tabFour =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout

            tabFourImage = tabFour.findViewById(R.id.ivImage);
            tabFourText = tabFour.findViewById(R.id.tvName);
            tabFourImage.setImageResource(R.drawable.ic_common_groups_icon)
            tabFourText.setText(getString(R.string.Common_Groups));
            findViewById<TabLayout>(R.id.tabs).getTabAt(3)?.setCustomView(tabFour)
            tabThree =
                LayoutInflater.from(this).inflate(R.layout.custom_tab_img, null) as LinearLayout

            tabThreeImage = tabThree.findViewById(R.id.ivImage);
            tabThreeText = tabThree.findViewById(R.id.tvName);
            tabThreeImage.setImageResource(R.drawable.ic_bottom_settings_white)
            tabThreeText.setText(getString(R.string.Settings));
            findViewById<TabLayout>(R.id.tabs).getTabAt(4)?.setCustomView(tabThree)
        }

    }

    /**
     * Applies is_favourite only when workspace_id is not blank and not the text "null" and equals
     * WORKSPACEID, and entity_id passes the same tests against ENTITY_ID. optString returns "" for
     * a missing key, so an object without those keys is ignored.
     */
    fun updateFavouriteIcon(favouriteObject: JSONObject?) {
        try {
            if (favouriteObject != null && !(favouriteObject.optString("workspace_id") == null || favouriteObject.optString(
                    "workspace_id"
                ).trim()
                    .isEmpty() || favouriteObject.optString("workspace_id").equals("null"))
            ) {
                if (favouriteObject != null && favouriteObject.optString("workspace_id")
                        .equals(WORKSPACEID)
                ) {
                    if (favouriteObject.optString("entity_id") != null && !(favouriteObject.optString(
                            "entity_id"
                        ).trim()
                            .isEmpty() || favouriteObject.optString("entity_id").equals("null"))
                    ) {
                        if (favouriteObject != null && favouriteObject.optString("entity_id")
                                .equals(ENTITY_ID)
                        ) {

                            updateTheFavouriteView(favouriteObject.optInt("is_favourite"))

                        }
                    }
                }
            }

        } catch (e: Exception) {
            printExceptions(e)
        }


    }

    /**
     * Touches no view on this screen. It runs on the UI thread and forwards what 51, carrying
     * entity_id, is_favourite, entity_type 1 and workspace_id, to newmessageUiHandler, and only
     * when that handler is registered.
     */
    private fun updateTheFavouriteView(isFavourite: Int) {
        try {
            this.runOnUiThread {
                try {
                    if (HandlerHolder.newmessageUiHandler != null) {
                        val obj = JSONObject()
                        obj.put("entity_id", ENTITY_ID)
                        obj.put("is_favourite", isFavourite)
                        obj.put("entity_type", 1)
                        obj.put("workspace_id", WORKSPACEID)
                        HandlerHolder.newmessageUiHandler
                            .obtainMessage(51, obj).sendToTarget()
                    }

                } catch (ex: Exception) {
                    printExceptions(ex)
                }
            }

        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    /**
     * Created with the default Handler constructor while the activity is being built, so its
     * messages run on the main thread. Each branch checks the ids it receives, or the cached
     * state, against this screen.
     */
    private val uiHandlder = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val msgType = msg.what
            when (msgType) {
                // Only workspace_id is trimmed before comparing. entity_id must match ENTITY_ID
                // exactly.
                51 -> {
                    val favouriteObject = msg.obj as JSONObject
                    if (favouriteObject.optString("workspace_id").trim()
                            .equals(WORKSPACEID)
                        && favouriteObject.optString("entity_id")
                            .equals(ENTITY_ID)
                    ) {
                        favourite_status = favouriteObject.optInt("is_favourite")
                        updateTheFavouriteView(favourite_status)
                    }
                }
                // Rechecks access on a background thread, using the same rules as setProfile. The
                // screen closes if communication is refused. It also closes, with a toast, if
                // one_one_chat is not permitted in this workspace.
                27 -> {
                    Thread(Runnable {
                        var chech = false;
                        val iSOrangeMember = contact?.is_orange_member == 1
                        chech = if (isOrnageMember) {
                            Helper.checkUserPermissions(
                                ENTITY_ID,
                                iSOrangeMember,
                                WORKSPACEID,
                                WORKSPACEUSERID
                            )
                        } else if (iSOrangeMember) {
                            Helper.checkTheReciverandSenderPermission(
                                ENTITY_ID,
                                WORKSPACEID,
                                WORKSPACEUSERID
                            )
                        } else {
                            true
                        }
                        if (!chech) {
                            // The check runs on a worker thread, so finish is posted to the UI
                            // thread.
                            runOnUiThread({ finish() })
                        } else if (!checkMiscllaneousPermission(
                                WORKSPACEID,
                                "one_one_chat"
                            )
                        ) {
                            runOnUiThread({
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.You_dont_have_permission_to_view_this_profile)
                                )
                                finish()
                            })
                        }
                    }).start()
                }
                // First applies the secure flag again from the current screen-capture permission,
                // then repeats the access check that message 27 runs.
                1125 -> {
                    runOnUiThread({
                        if (!checkScreensharePermission(WORKSPACEID)) {
                            window?.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        } else {
                            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    })
                    Thread(Runnable {
                        var chech = false;
                        val iSOrangeMember = contact?.is_orange_member == 1
                        chech = if (isOrnageMember) {
                            Helper.checkUserPermissions(
                                ENTITY_ID,
                                iSOrangeMember,
                                WORKSPACEID,
                                WORKSPACEUSERID
                            )
                        } else if (iSOrangeMember) {
                            Helper.checkTheReciverandSenderPermission(
                                ENTITY_ID,
                                WORKSPACEID,
                                WORKSPACEUSERID
                            )
                        } else {
                            true
                        }
                        if (!chech) {
                            runOnUiThread({ finish() })
                        } else if (!checkMiscllaneousPermission(
                                WORKSPACEID,
                                "one_one_chat"
                            )
                        ) {
                            runOnUiThread({
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.You_dont_have_permission_to_view_this_profile)
                                )
                                finish()
                            })
                        }
                    }).start()
                }
                // Updates only the cached avatar on contact. Nothing on screen is redrawn here,
                // and a null contact skips the update.
                987 -> {
                    val profile = msg.obj as JSONObject
                    if (profile.optString("workspace_id") == WORKSPACEID&&profile.optString("user_id") == ENTITY_ID&&contact!=null) {
                        contact!!.user_avatar = profile.optString("user_avatar")
                    }
                }
                else -> {}
            }
        }
    };

    fun backToHome() {
        try {
            Navigation.openHomePage(this)
            // The home page is opened first, then this screen is closed. An exception from either
            // call is logged.
            finish()
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    /**
     * An inactive user gets no favourite row. Otherwise the icon shows status 0 as inactive and
     * any other value as active. The null check covers layouts without llFav.
     */
    fun updateFavView(iSuserActive: Boolean, favourite_status: Int) {
        try {
            this.runOnUiThread {
                if (findViewById<LinearLayout>(R.id.llFav) != null) {
                    if (!iSuserActive) {
                        findViewById<LinearLayout>(R.id.llFav).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llFav).visibility = View.VISIBLE
                        if (favourite_status == 0) {
                            findViewById<ImageView>(R.id.fav_image).setImageResource(R.drawable.ic_fav_inactive)
                        } else {
                            findViewById<ImageView>(R.id.fav_image).setImageResource(R.drawable.ic_fav_active)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    /**
     * On one worker thread: load the user, build the pager on the UI thread if the user exists,
     * compute the orange flag and the call permission, then place any asked call. When no user is
     * found, the pager is never built but the flags are still computed.
     */
    private fun setProfile() {
        actionLable.text = getString(R.string.Info);
        Thread {
            contact = MessengerApplication.dataBase.userDAO.getTheUser(
                WORKSPACEID,
                ENTITY_ID.toString()
            );
            if (contact != null) {
                userProfileName = contact!!.name!!
                favourite_status = contact!!.is_favourite
                runOnUiThread {
                    setViewpagerAdapter();
                }
            }
            isOrnageMember =
                MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID) == 1
            val iSOrangeMember = contact?.is_orange_member == 1
            // If the current user is an orange member, the target's orange status is passed to
            // checkUserPermissions. Otherwise only an orange target is checked, with
            // checkTheReciverandSenderPermission. Either check returning false blocks chat and
            // calls.
            if (isOrnageMember) {
                if (!checkUserPermissions(
                        ENTITY_ID,
                        iSOrangeMember
                    )
                ) userHaveNoPermissionTocall = true
            } else {
                if (iSOrangeMember && !checkTheReciverandSenderPermission(ENTITY_ID)) userHaveNoPermissionTocall =
                    true
            }
            placeTheAskedCall()
        }.start();

    }

    /**
     * Reads the target user's (senderId) permissions and asks whether the current user may
     * communicate with them. The result is true when key "4" or its communication_with is missing,
     * when all_users is 1, or when WORKSPACEUSERID is listed in users. For example, all_users 0
     * with users ["u7","u9"] allows u9 and refuses u3. If the read throws, an empty object is
     * used, which allows.
     */
    private fun checkTheReciverandSenderPermission(senderId: String): Boolean {
        var permissionObject: JSONObject? = JSONObject()
        var interactwithObject: JSONObject? = JSONObject()
        var result = false;
        try {
            try {
                permissionObject = Helper.getTheUserPermission(
                    WORKSPACEID, senderId
                )!!
            } catch (e: Exception) {
                permissionObject = JSONObject()
            }
            /**
             * Permission "4" holds communication_with:
             * all_users: 0 = only the listed users, 1 = all users
             * users: ids of the listed users
             */
            if (permissionObject != null && senderId != null) {
                if (permissionObject.has("4")) {
                    if (permissionObject.optJSONObject("4")
                            .optJSONObject("communication_with") != null
                    ) {
                        interactwithObject =
                            permissionObject.optJSONObject("4")
                                .optJSONObject("communication_with")
                        if (interactwithObject != null && interactwithObject.optInt(
                                "all_users"
                            ) == 0
                        ) {

                            if (interactwithObject.optJSONArray("users").length() > 0) {

                                for (i in 0 until interactwithObject.optJSONArray("users").length()) {
                                    var userId =
                                        interactwithObject.optJSONArray("users").get(
                                            i
                                        ).toString();
                                    // Removes one double quote from each end, so "\"u9\"" compares
                                    // as u9.
                                    userId = userId.replace("^\"|\"$".toRegex(), "");
                                    if (userId == WORKSPACEUSERID) {
                                        result = true
                                        break;
                                    }
                                }
                            }
                        }

                        // After the list search, all_users 1 allows on its own. Any value other
                        // than 0 or 1 refuses.
                        if (!result) {
                            if (interactwithObject.optInt(
                                    "all_users"
                                ) == 1
                            ) {
                                result = true
                            }
                        }
                    }else{
                        result=true
                    }
                } else {
                    result = true
                }
            }
        } catch (e: java.lang.Exception) {
            printExceptions(e)
        }
        return result
    }

    /**
     * Reads the current user's own permissions and checks whether senderId (the target) may be
     * reached. The listed orange_users are tried first when all_orange_users is 0, then the listed
     * users when all_users is 0. A listed id allows whatever the target's status. If the target is
     * not listed, all_users 1 allows only a non-orange target and all_orange_users 1 allows only
     * an orange one.
     */
    private fun checkUserPermissions(
        senderId: String,
        isRecevierOrangeMember: Boolean
    ): Boolean {
        var permissionObject: JSONObject? = JSONObject()
        var interactwithObject: JSONObject? = JSONObject()
        var result = false;
        try {
            try {
                permissionObject = Helper.getTheUserPermission(
                    WORKSPACEID, WORKSPACEUSERID
                )!!
                if (permissionObject != null) {
                    existingObject = permissionObject
                }
            } catch (e: Exception) {
                printExceptions(e)
                // If the read throws, the last good object is used. Before any good read that is
                // an empty object, which has no "4" and so allows.
                permissionObject = existingObject
            }

            /**
             * Permission "4" holds communication_with:
             * all_orange_users: 0 = only the listed orange_users, 1 = all orange users
             * all_users: 0 = only the listed users, 1 = all users
             */
            if (permissionObject != null && senderId != null) {
                if (permissionObject.has("4")) {
                    if (permissionObject.optJSONObject("4")!!
                            .has("communication_with")
                    ) {
                        interactwithObject =
                            permissionObject.optJSONObject("4")!!
                                .optJSONObject("communication_with")
                        if (interactwithObject != null) {
                            if (interactwithObject.optInt("all_orange_users") == 0) {
                                if (interactwithObject.optJSONArray("orange_users").length() > 0) {
                                    for (i in 0 until interactwithObject.optJSONArray("orange_users").length()) {
                                        var userId =
                                            interactwithObject.optJSONArray("orange_users")
                                                .get(i).toString()
                                        userId = userId.replace("^\"|\"$".toRegex(), "")
                                        if (userId == senderId) {
                                            result = true
                                            break
                                        }
                                    }
                                }
                            }
                            if (!result) {
                                if (interactwithObject.optInt(
                                        "all_users"
                                    ) == 0
                                ) {
                                    if (interactwithObject.optJSONArray("users").length() > 0) {
                                        for (i in 0 until interactwithObject.optJSONArray(
                                            "users"
                                        ).length()) {
                                            var userId =
                                                interactwithObject.optJSONArray("users")
                                                    .get(
                                                        i
                                                    ).toString();
                                            userId = userId.replace("^\"|\"$".toRegex(), "");
                                            if (userId == senderId) {
                                                result = true
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Example: orange target, all_users 1, all_orange_users 0, empty
                                // orange_users. The target is not listed and all_users is ignored
                                // for orange targets, so the result is false.
                                if (!result) {
                                    if (!isRecevierOrangeMember) {
                                        if (interactwithObject.optInt(
                                                "all_users"
                                            ) == 1
                                        ) {
                                            result = true
                                        }
                                    }
                                    if (!result) {
                                        if (isRecevierOrangeMember) {
                                            if (interactwithObject.optInt("all_orange_users") == 1) {
                                                result = true
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            result = true
                        }
                    }else{
                        result=true;
                    }
                } else {
                    result = true;
                }
            }
        } catch (e: java.lang.Exception) {
            printExceptions(e)
        }
        return try {
            result;
        } catch (e: java.lang.Exception) {
            printExceptions(e);
            result;
        }
    }

    /**
     * Routes the layout's back control through the same path as the system back button.
     */
    override fun onBack(view: View) {
        onBackPressed();
    }

    /**
     * Pops every back-stack entry this activity holds before the default back handling.
     */
    override fun onBackPressed() {
        val fragments: Int = getSupportFragmentManager().getBackStackEntryCount()
        for (i in 0 until fragments) {
            supportFragmentManager.popBackStack()
        }
        super.onBackPressed()
    }

    /**
     * Taps within 800 ms of the last tab tap or call tap are ignored. The pager and title then
     * stay on the previous page.
     */
    override fun onTabSelected(p0: TabLayout.Tab?) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        TABPOSITION = p0!!.position;
        pager.setCurrentItem(p0.position);
        setTabSelectTextColor(TABPOSITION)
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onPageScrollStateChanged(p0: Int) {
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    /**
     * Swipes have no debounce and always update TABPOSITION and the title.
     */
    override fun onPageSelected(p0: Int) {
        TABPOSITION = p0;
        setTabSelectTextColor(TABPOSITION)
    }

    /**
     * Sets the action bar title for the tab index. Indexes outside 0 to 4 leave the title
     * unchanged.
     */
    private fun setTabSelectTextColor(position: Int) {
        when (position) {
            0 -> {
                actionLable.text = getString(R.string.Info)
            }
            1 -> {
                actionLable.text =  getString(R.string.Pin);
            }
            2 -> {
                actionLable.text = getString(R.string.Files)
            }
            3 -> {
                actionLable.text = getString(R.string.Common_Groups)
            }
            4 -> {
                actionLable.text = getString(R.string.Settings)
            }
        }
    }

    /**
     * Requests the opposite state: 0 asks for 1, and any other value asks for 0.
     */
    fun updateFavourite(view: View) {
        if (favourite_status == 0) {
            callTheFavouriteEvent(1)
        } else {
            callTheFavouriteEvent(0)
        }
    }

    /**
     * Requires network access and a connected main socket, otherwise it shows a toast. On a
     * successful acknowledgement it stores the new state, writes it to the database on a worker
     * thread with a converted timestamp, and forwards it through updateTheFavouriteView. Any other
     * reply shows the network toast.
     */
    private fun callTheFavouriteEvent(favstatus: Int) {
        try {
            if (getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                try {
                    val markfavourite = JSONObject()
                    markfavourite.put("entity_id", ENTITY_ID)
                    markfavourite.put("is_favourite", favstatus)
                    markfavourite.put("workspace_id", WORKSPACEID)
                    markfavourite.put("entity_type", 1)
                    MessengerApplication.mSocket!!.emit(
                        "mark_favourite",
                        markfavourite,
                        Ack { args ->
                            if ((args[0] as JSONObject).optBoolean("success")) {
                                favourite_status = favstatus
                                Thread {
                                    // SimpleDateFormat pads the milliseconds to six digits, so 42
                                    // ms prints as "000042".
                                    val date: String =
                                        SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                            Locale.getDefault()
                                        ).format(
                                            Calendar.getInstance().time
                                        )
                                    val usrPlanRenewalOn =
                                        Helper.localTimeToIndiaTime(date)
                                    val userDAO = MessengerApplication.dataBase
                                        .userDAO
                                    userDAO.updateUserFavouriteStatus(
                                        ENTITY_ID,
                                        favourite_status,
                                        WORKSPACEID,
                                        usrPlanRenewalOn!!
                                    )
                                }.start()
                                updateTheFavouriteView(favstatus);
                            } else {
                                this@OtherProfileActivity.runOnUiThread {
                                    showToast(
                                        this,
                                        getString(R.string.Check_network_connection)
                                    )
                                }
                            }
                        })
                } catch (e: Exception) {
                    printExceptions(e)
                }
            } else {
                this@OtherProfileActivity.runOnUiThread {
                    showToast(
                        this,
                        getString(R.string.Check_network_connection)
                    )
                }
            }
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    /**
     * Refuses with a toast when one_one_chat is not permitted or when setProfile found the user
     * unreachable. Otherwise it opens the chat with ENTITY_ID and closes this profile. The other
     * arguments are passed as given.
     */
    fun openChat() {
        if (!checkMiscllaneousPermission(
                WORKSPACEID,
                "one_one_chat"
            )
        ) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.You_dont_have_permission_to_chat_with_this_user)
            )
            return
        }
        if (userHaveNoPermissionTocall) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.You_dont_have_permission_to_chat_with_this_user)
            )
            return
        }
        Navigation.openChat(
            this,
            ENTITY_ID,
            1,
            0,
            WORKSPACEID,
            1146,
            "",
            false,
            null,
            WORKSPACEUSERID,
            false,
            false,
            0
        )
        finish()

    }

    /**
     * Viewing your own profile skips the one_one_chat check. A refusal shows a toast and returns
     * false, and an exception is logged and returns true.
     */
    fun checkPermission(): Boolean {
        try {
            if (!ENTITY_ID.equals(WORKSPACEUSERID)) {
                if (!checkMiscllaneousPermission(
                        WORKSPACEID,
                        "one_one_chat"
                    )
                ) {
                    showToast(
                        this,
                        getString(R.string.You_dont_have_permission_to_chat_with_this_user)
                    )
                    return false;

                }

            }

        } catch (e: java.lang.Exception) {
            printExceptions(e)
        }
        return true;
    }

    /**
     * 3 for audio, 2 for video. It is set before the overlay check so that onActivityResult
     * resumes the same kind of call.
     */
    var callType = 0;
    /**
     * The debounce comes first, then refusals in order: expired plan, one_one_chat, blocked user,
     * orange member without permission 6, unavailable user, calling yourself. After that come
     * overlay permission, runtime permissions, free plan, an app call already active, a phone call
     * in progress and the socket state. initiateCall(3) runs only when all of these pass.
     */
    fun audioCall() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (isPlanExpired) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
        } else if (!checkPermission()) {
            return;
        } else if (userHaveNoPermissionTocall) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.You_dont_have_permission_to_chat_with_this_user)
            )
        } else if (isOrnageMember&&!Helper.getPermissionStatus(6,WORKSPACEID,WORKSPACEUSERID,1)) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.you_dont_have_permission_to_call_this_user)
            )
        } else if (!isUserAvailable) {
            showToast(this@OtherProfileActivity, getString(R.string.You_cant_call_this_user))
        } else {
            if (ENTITY_ID.equals(WORKSPACEUSERID)) {
                showToast(this@OtherProfileActivity, getString(R.string.You_cannot_call_your_self))
                return;
            }
            callType = 3;
            var checkOverlay = true
            // Before API 23, drawing overlays needs no runtime grant, so checkOverlay stays true.
            if (Build.VERSION.SDK_INT >= 23) {
                checkOverlay = Settings.canDrawOverlays(this);
            }
            if (checkOverlay) {
                if (checkCallPermission(this)) {
                    // Both SDK branches run the same steps.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN) {
                            showToast(this, getString(R.string.Please_upgrade_your_plan))
                        } else if (isInCall() || isConf() ||
                            MessengerApplication.activeCallObject.has("call_id")
                        ) {
                            showToast(this, getString(R.string.you_are_already_in_call))
                        } else {
                            val telephonyManager =
                                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            // Any phone state other than idle, ringing or off-hook, blocks the
                            // call.
                            if (telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE) {
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.youcant_send_call_already_in_call)
                                )
                            } else {
                                if (!iscallPreview) {
                                    if (!isInCall()) {
                                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!
                                                .connected()
                                        ) {
                                            initiateCall(3)
                                        } else {
                                            showToast(
                                                this,
                                                getString(R.string.Check_network_connection)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (PLANTYPE == PlanAndPriceConstants.FREE_PLAN) {
                            showToast(this, getString(R.string.Please_upgrade_your_plan))
                        } else if (isInCall() || isConf() ||
                            MessengerApplication.activeCallObject.has("call_id")
                        ) {
                            showToast(this, getString(R.string.you_are_already_in_call))
                        } else {
                            val telephonyManager =
                                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            if (telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE) {
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.youcant_send_call_already_in_call)
                                )
                            } else {
                                if (!iscallPreview) {
                                    if (!isInCall()) {
                                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!
                                                .connected()
                                        ) {
                                            initiateCall(3)
                                        } else {
                                            showToast(
                                                this,
                                                getString(R.string.Check_network_connection)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Request code 125 brings the result back to onRequestPermissionsResult, which
                    // retries audioCall.
                    requestAppPermissions(
                        Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                        125
                    )
                }
            } else {
                // Opens the system overlay settings page for this package. onActivityResult
                // resumes the call when the user returns with the permission granted.
                val intent: Intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Runs the same chain as audioCall, with two differences: the 800 ms debounce comes after the
     * refusal checks, and the free-plan test reads MessengerApplication.PLAN_TYPE. A refused tap
     * therefore shows its toast every time and leaves mLastClickTime unchanged.
     */
    fun videoCall() {
        if (isPlanExpired) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
        } else if (!checkPermission()) {
            return;
        } else if (userHaveNoPermissionTocall) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.You_dont_have_permission_to_chat_with_this_user)
            )
        } else if (isOrnageMember&&!Helper.getPermissionStatus(6,WORKSPACEID,WORKSPACEUSERID,1)) {
            showToast(
                this@OtherProfileActivity,
                getString(R.string.you_dont_have_permission_to_call_this_user)
            )
        } else if (!isUserAvailable) {
            showToast(this@OtherProfileActivity, getString(R.string.You_cant_call_this_user))
        } else {
            if (ENTITY_ID.equals(WORKSPACEUSERID)) {
                showToast(this@OtherProfileActivity, getString(R.string.You_cannot_call_your_self))
                return;
            }
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                return;
            }
            callType = 2;
            mLastClickTime = SystemClock.elapsedRealtime();
            var checkOverlay = true
            if (Build.VERSION.SDK_INT >= 23) {
                checkOverlay = Settings.canDrawOverlays(this);
            }
            if (checkOverlay) {
                if (checkCallPermission(this)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (MessengerApplication.PLAN_TYPE == PlanAndPriceConstants.FREE_PLAN) {
                            showToast(this, getString(R.string.Please_upgrade_your_plan))
                        } else if (isInCall() || isConf() ||
                            MessengerApplication.activeCallObject.has("call_id")
                        ) {
                            showToast(this, getString(R.string.you_are_already_in_call))
                        } else {
                            val telephonyManager =
                                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            if (telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE) {
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.youcant_send_call_already_in_call)
                                )
                            } else {
                                if (!iscallPreview) {
                                    if (!isInCall()) {
                                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!
                                                .connected()
                                        ) {
                                            initiateCall(2)
                                        } else {
                                            showToast(
                                                this,
                                                getString(R.string.Check_network_connection)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (MessengerApplication.PLAN_TYPE == PlanAndPriceConstants.FREE_PLAN) {
                            showToast(this, getString(R.string.Please_upgrade_your_plan))
                        } else if (isInCall() || isConf() ||
                            MessengerApplication.activeCallObject.has("call_id")
                        ) {
                            showToast(this, getString(R.string.you_are_already_in_call))
                        } else {
                            val telephonyManager =
                                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            if (telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE) {
                                showToast(
                                    this@OtherProfileActivity,
                                    getString(R.string.youcant_send_call_already_in_call)
                                )
                            } else {
                                if (!iscallPreview) {
                                    if (!isInCall()) {
                                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!
                                                .connected()
                                        ) {
                                            initiateCall(2)
                                        } else {
                                            showToast(
                                                this,
                                                getString(R.string.Check_network_connection)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    requestAppPermissions(
                        Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                        Values.Permissions.VIDEO_CALL_PERMISSIONS
                    )
                }
            } else {
                val intent: Intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(
                    intent,
                    OVERLAY_PERMISSION_REQUEST
                );
            }
        }
    }

    /**
     * Acts only on the overlay request code. It resumes a video call when callType is 2 and an
     * audio call otherwise, so a callType of 0 resumes audio. The resumed call goes through every
     * check again, including the debounce.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var checkOverlay = false
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    checkOverlay = true
                }
            } else {
                checkOverlay = true
            }
            if (checkOverlay) {
                if (callType == 2) {
                    videoCall()
                } else {
                    audioCall()
                }
            }
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false both before the first request and after
     * "don't ask again". The stored first-time flag tells the two cases apart. If a permission was
     * asked before, the settings dialog is shown and the system request is skipped. A first ask is
     * recorded and then requested.
     */
    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissionHiden = false;
            for (permission in permissions) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permission
                    ) &&
                    ActivityCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (!PreferencesUtil.isFirstTimeAskingPermission(
                            this,
                            permission
                        )
                    ) {
                        shouldShowRequestPermissionRationale(permission)
                        permissionHiden = true
                        showPermissionDialog(permission, requestCode)
                        break
                    } else {
                        PreferencesUtil.firstTimeAskingPermission(
                            this,
                            permission,
                            false
                        )
                    }

                }
            }

            // The whole array is requested, granted entries included, unless the settings dialog
            // was shown.
            if (!permissionHiden) {
                requestPermissions(permissions, requestCode)
            }
        }
    }

    /**
     * Maps the request code to a label for the message. Codes not listed keep the permission
     * string. The dialog cannot be cancelled by tapping outside. The positive button opens this
     * app's details settings with the same request code.
     */
    private fun showPermissionDialog(permissionParam: String, requestCode: Int) {
        try {
            var permission = permissionParam;
            when (requestCode) {
                121, 125 -> permission = "Camera,Microphone and Phone "
                122 -> permission = getString(R.string.Camera)
                123 -> permission = getString(R.string.storage)
                124 -> permission = getString(R.string.Location)
                126 -> permission = "record audio"
                127 -> permission =
                    "Camera,Microphone and Phone  "
            }

            var themeId = R.style.AlertDialogCustom;
            themeId = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                R.style.AlertDialogCustomDark;
            } else {
                R.style.AlertDialogCustom;
            }

            val builder: AlertDialog.Builder = AlertDialog.Builder(this, themeId)

            builder.setMessage(
                "TroopMessenger needs permission to acess " + permission + " for performing this task. Please " +
                        "grant the permission through Settings screen.\n\nSelect Permissions -> " +
                        "Enable permission"
            )
            builder.setCancelable(false)
            builder.setPositiveButton("Permit Manually",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    intent.putExtra("permission", permission)
                    startActivityForResult(
                        intent,
                        requestCode
                    )
                }
            )
            builder.setNegativeButton(getString(R.string.CANCEL), null)
            val dialog: AlertDialog = builder.show()
            // The dialog has its own window, so the secure flag is applied to it separately.
            if (!checkScreensharePermission(WORKSPACEID)) {
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] decides whether to retry. The retried call checks every permission
        // again through checkCallPermission.
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                125 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) audioCall()
                Values.Permissions.VIDEO_CALL_PERMISSIONS -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) videoCall()
            }
        }

    }

    private fun loadProfilePic() {
    }

    /**
     * The caller is the host with status 1 and the target has status 0. Audio is active for both,
     * and video_active is 1 only for type 2. Participants are keyed by user id, and self-calls are
     * refused earlier: with equal ids the second entry would replace the first. The caller has
     * already checked that callSocket is connected.
     */
    fun initiateCall(callType: Int) {

        val callData = JSONObject();
        callData.put("user_id", WORKSPACEUSERID)
        callData.put("workspace_id", WORKSPACEID)
        callData.put("call_type", callType)
        val participants = JSONObject()
        val participantOne = JSONObject()
        participantOne.put("video_active", if (callType == 2) 1 else 0);
        participantOne.put("audio_active", 1)
        participantOne.put("is_host", 1)
        participantOne.put("user_id", WORKSPACEUSERID)
        participantOne.put("status", 1)
        participantOne.put("video_muted", 0)
        participantOne.put("audio_muted", 0)
        participantOne.put("screen_share_active", 0)
        participantOne.put("jointly_code_active", 0)
        participantOne.put("control_screen", 0)
        participantOne.put("is_external_user", 0)
        val participantTwo = JSONObject()
        participantTwo.put("video_active", if (callType == 2) 1 else 0);
        participantTwo.put("audio_active", 1)
        participantTwo.put("is_host", 0)
        participantTwo.put("user_id", ENTITY_ID)
        participantTwo.put("status", 0)
        participantTwo.put("video_muted", 0)
        participantTwo.put("audio_muted", 0)
        participantTwo.put("screen_share_active", 0)
        participantTwo.put("jointly_code_active", 0)
        participantTwo.put("control_screen", 0)
        participantTwo.put("is_external_user", 0)
        participants.put(WORKSPACEUSERID, participantOne)
        participants.put(ENTITY_ID, participantTwo)
        callData.put("participants", participants)
        MessengerApplication.callSocket!!.emit("initiate_call", callData, Ack { args ->
            if (args.isNotEmpty()) {
                if (args[0] != null) {
                    if (!args[0].equals("null")) {
                        showToast(this, args[0] as String)
                        return@Ack
                    }
                }
                if (args.size > 1) {
                    if (args[1] != null) {
                        if (!args[1].equals("null")) {
                            val callObj = args[1] as JSONObject;

                            // MediaRoom is initialised only if it has not already started. The
                            // preview service still starts either way.
                            if (!MediaRoom.isAlreadyStarted) MediaRoom.getInstance().initialize(
                                WORKSPACEUSERID,
                                callObj.optString("call_id"),
                                callType,
                                false,
                                true,
                                callType == 2
                            )
                            if (callObj != null) {
                                if (!iscallPreview) {
                                    stopMusicPlayer(applicationContext)
                                    // CallPreview is started as a service, carrying the call id,
                                    // group id, time and the participants JSON.
                                    val previewIntent =
                                        Intent(applicationContext, CallPreview::class.java)
                                    previewIntent.putExtra("user_id", WORKSPACEUSERID)
                                    previewIntent.putExtra("initiator_id", ENTITY_ID)
                                    previewIntent.putExtra(
                                        "workspace_id",
                                        WORKSPACEID
                                    )
                                    previewIntent.putExtra("call_type", callType)
                                    previewIntent.putExtra("isAmCalling", true)
                                    previewIntent.putExtra("join_click", false)
                                    previewIntent.putExtra("meeting_id", "")
                                    previewIntent.putExtra("id", "")
                                    previewIntent.putExtra("waitformore", false)
                                    previewIntent.putExtra(
                                        "group_id",
                                        callObj.optString("group_id")
                                    )
                                    previewIntent.putExtra(
                                        "participants",
                                        participants.toString()
                                    )
                                    previewIntent.putExtra(
                                        "call_id",
                                        callObj.optString("call_id")
                                    )
                                    previewIntent.putExtra("time", callObj.optString("time"))
                                    startService(previewIntent)
                                }
                            }
                        }
                    }
                }


            }
        })
    }

    /**
     * The call that the chat header's buttons ask for (extra call_type: 3 audio, 2 video) goes through this screen's
     * checks, once the flags they read are known; it is placed once.
     */
    private fun placeTheAskedCall() {
        // 0 means no call was asked for.
        val callType = intent.getIntExtra("call_type", 0)
        if (callType == 0) return
        // Removing the extra keeps the call from being placed again when the same intent is
        // reused, for example by the restart in computeWindowSizeClasse.
        intent.removeExtra("call_type")
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID)
            // This runs on setProfile's worker thread, so availability is read synchronously
            // before the call checks.
            isUserAvailable = MessengerApplication.dataBase.userDAO.isUserActive(ENTITY_ID, WORKSPACEID) == 1
        // The call checks show toasts and start activities, so they run on the UI thread.
        runOnUiThread { if (callType == 2) videoCall() else audioCall() }
    }

    private fun expanding(expand: Boolean, animation: Boolean) {
    }


    /**
     * Builds a new fragment for each position, passing the ids through the constructor and also
     * setting the shared bundle as arguments. FragmentPagerAdapter calls getItem only when the
     * FragmentManager holds no fragment for that position.
     */
    inner class SimpleFragmentPagerAdapter(private val mContext: Context, fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        // This determines the fragment for each tab
        var fragment: Fragment? = null;
        /**
         * Built once, from the companion ids at construction time. The same Bundle instance
         * becomes the arguments of every fragment.
         */
        var bundle: Bundle = Bundle();

        init {
            bundle.putString("user_id", ENTITY_ID);
            bundle.putString("workspace_id", WORKSPACEID);
            bundle.putString("workspace_userid", WORKSPACEUSERID)
        }

        /**
         * Positions 0 to 4 follow the tab order in createTabIcons. Any other position falls back
         * to InfoFragment.
         */
        override fun getItem(position: Int): Fragment {
            val frgm: Fragment = when (position) {
                0 -> {
                    InfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
                1 -> {
                    UserPinFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
                2 -> {
                    //   show files
                    UserMediaFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
                3 -> {
                    //   show common groups
                    CommonGroupFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
                4 -> {
                    //   show settings
                    UserSettingFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
                else -> {
                    InfoFragment(WORKSPACEID, WORKSPACEUSERID, ENTITY_ID)
                }
            }
            // Remembers only the most recently created fragment.
            this.fragment = frgm
            frgm.arguments = bundle;
            return frgm;
        }

        /**
         * Five pages when user_status is 1, otherwise three, which hides common groups and
         * settings. contact must already be loaded.
         */
        override fun getCount(): Int {
            return if (contact!!.user_status == 1) {
                5
            } else {
                3
            }
        }


    }

}
