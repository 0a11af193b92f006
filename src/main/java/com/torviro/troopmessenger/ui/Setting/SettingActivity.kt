/*
 * Shows the settings screen for one workspace user. It reads the workspace and user ids from the
 * launching intent and fills the profile header from the local database on a background thread.
 * Each menu tap goes to a Navigation helper with those two ids. While the activity is started it
 * watches window layout changes and recreates itself when both width and height in dp change.
 * FLAG_SECURE follows the workspace's screenshare permission, and the theme dialog saves its
 * choice to shared preferences and PRESENT_THEME, then rebuilds the task so the new theme is
 * applied.
 */
package com.torviro.troopmessenger.ui.Setting

import android.app.Dialog
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper.Companion.captilizeText
import com.torviro.troopmessenger.Constants.Helper.Companion.checkScreensharePermission
import com.torviro.troopmessenger.Constants.Helper.Companion.getDeviceMetrics
import com.torviro.troopmessenger.Constants.Helper.Companion.getProfilePath
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_DARK
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_LIGHT
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication.Companion.dataBase
import com.torviro.troopmessenger.MessengerApplication.Companion.isDarkMode
import com.torviro.troopmessenger.MessengerApplication.Companion.sharedPreferences
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.HomeActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SettingActivity  : BaseAppCompactActivity() {
    /**
     * Filled by handleIntent during onCreate; every navigation call and screenshare check uses it,
     * so it is empty only before that point.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var dialog: Dialog? = null
    /**
     * Last measured window size in dp; 0f means nothing has been measured yet, so the first
     * measurement is only recorded and never triggers recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Assigned in onCreate just before onWindowLayoutInfoChanges; calling that method earlier
     * would throw UninitializedPropertyAccessException.
     */
    internal lateinit var windowInfoTracker: WindowInfoTracker
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_layout)
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }
    fun onWindowLayoutInfoChanges() {
        // Check WindowSizeClass for the current Window Metrics and check to recreate the views
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection starts each time the activity reaches STARTED and is cancelled when it
            // drops below, so layout changes are not processed while the screen is in the
            // background.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted layout info itself is ignored; each emission only triggers a fresh
                // measurement of the current window bounds.
                windowInfoTracker.windowLayoutInfo(this@SettingActivity)
                    .collect { newLayoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp and classifies width as COMPACT under 600,
     * MEDIUM under 840, otherwise EXPANDED; for example 1080 px at density 2.625 is about 411 dp,
     * which is COMPACT.
     */
    internal fun computeWindowSizeClassess() {
        // Decide whether or not to recreate the views based on if there is a change in width
        // and height window size classes
       val windowMetrics= WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val letWidth = windowMetrics.bounds.width().toFloat()
        val density = resources.displayMetrics.density
        val dpWidth = letWidth / density
        var windowSizeClasses: WindowSizeClass
        if (dpWidth < 600f) {
            windowSizeClasses = WindowSizeClass.COMPACT
        } else if (dpWidth < 840f) {
            windowSizeClasses = WindowSizeClass.MEDIUM
        } else {
            windowSizeClasses = WindowSizeClass.EXPANDED
        }

        val leHeight = windowMetrics.bounds.height().toFloat()
        val dpHeight = leHeight / density
        // Recreates only when an earlier measurement exists and both dimensions differ; rotating
        // 411x843 dp to 843x411 recreates, but widening 411 to 600 dp at the same height only
        // records the new size.
        if ((previousWidths > 0f && previousHeights > 0f)
            && ((previousWidths != dpWidth) && (previousHeights != dpHeight))
        ) {
            previousWidths = dpWidth
            previousHeights = dpHeight
            // The new instance starts again with 0f sizes, so its first measurement only records
            // and cannot loop into another recreate.
            recreate()
            return
        }
        previousWidths = dpWidth
        previousHeights = dpHeight

        // Height thresholds differ from width: under 480 dp is COMPACT, under 900 dp MEDIUM,
        // otherwise EXPANDED.
        if (dpHeight < 480f) {
            windowSizeClasses = WindowSizeClass.COMPACT
        } else if (dpHeight < 900f) {
            windowSizeClasses = WindowSizeClass.MEDIUM
        } else {
            windowSizeClasses = WindowSizeClass.EXPANDED
        }
    }
    private fun handleIntent() {
        // The !! means launching this screen without both extras throws in onCreate, so every
        // caller must supply workspace_id and workspace_userid.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBackPressed() }
        findViewById<TextView>(R.id.actionLable).text=getString(R.string.Settings)
        // setProfile queries the DAO synchronously, so it runs off the main thread and posts its
        // view updates back with runOnUiThread.
        Thread {
            setProfile()
        }.start()
    }

    override fun onResume() {
        // FLAG_SECURE is only changed after login and restore have both completed; otherwise the
        // window flags stay as they were.
        if(sharedPreferences.getBoolean("loginStatus",false) && sharedPreferences.getBoolean(
                "restoreStatus",false)){
            if(!checkScreensharePermission(WORKSPACEID)){
                this.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }
    /**
     * The View parameter is unused; the (View) signature is the form an android:onClick layout
     * attribute can bind to, as with the other open methods below.
     */
    fun openProfilePage(view:View){
            Navigation.openSelfProfle(this, WORKSPACEID, WORKSPACEUSERID)
    }
    private fun setProfile(){
            // If no user row matches the two ids, the header keeps its layout defaults.
            val obj = dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
            if (obj != null) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tvProfileName).text =
                        captilizeText(obj.name!!)

                    val designation = obj.designation_name
                    // Blank text and the literal string "null" count as no designation, leaving
                    // the existing text in place.
                    if (null != designation && designation.trim().isNotEmpty() && designation.trim() != "null") {
                        findViewById<TextView>(R.id.tvDesignation).text = designation
                    }
                    val oldPic = obj.user_avatar
                    if (null != oldPic && oldPic.trim().isNotEmpty() && oldPic.trim() != "null") {
                        // Throws if getProfilePath returns null for a stored avatar value.
                        val uri = getProfilePath(this, oldPic)!!

                        // Circle-crops the avatar and shows the no-user drawable both while
                        // loading and when loading fails.
                        Glide.with(this)
                            .load(uri)
                            .circleCrop()
                            .error(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(findViewById<ImageView>(R.id.userPic))
                    } else {
                        // Without an avatar the no-user drawable itself is loaded, circle-cropped,
                        // so both branches look alike.
                        Glide.with(this)
                            .load(R.drawable.ic_no_user_pic)
                            .circleCrop()
                            .error(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                            .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_no_user_pic))
                             .into(findViewById<ImageView>(R.id.userPic))
                    }
                }
            }
    }
    fun openFiles(view:View){
        Navigation.openFilePage(this, WORKSPACEID, WORKSPACEUSERID)
    }
    fun openActivity(view:View){
        Navigation.openActivity(this, WORKSPACEID, WORKSPACEUSERID)
    }
    fun openPasswordChange(view:View){
        Navigation.openChangePasswordActivity(this, WORKSPACEID, WORKSPACEUSERID)
    }

    fun openSecurity(view:View){
        Navigation.openSecurityPage(this, WORKSPACEID, WORKSPACEUSERID)
    }

    fun openNotification(view:View){
        Navigation.openNotificationSettngPage(this, WORKSPACEID, WORKSPACEUSERID)
    }
    fun openPreference(view:View){
        Navigation.openPreferenceActivity(this, WORKSPACEID, WORKSPACEUSERID)
    }
    fun openWallpaper(view:View){
        Navigation.openWallpaperActivity(this, WORKSPACEID, WORKSPACEUSERID)
    }
    fun openTheme(view:View){
       updateTheTheme()
    }

    /**
     * A new dialog is built on every call and replaces the previous reference in the dialog field.
     */
    private fun updateTheTheme() {
        dialog = Dialog(this, R.style.common_dialog)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_theme)
        // Sets the dialog to 90 percent of device width; a 1080 px wide screen gives 972 px.
        dialog!!.window!!.attributes.width =
            (getDeviceMetrics(this)!!.widthPixels * 0.9).toInt()
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)

        if (!checkScreensharePermission(WORKSPACEID)) {
            dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val tvHeader = dialog!!.findViewById<TextView>(R.id.tvHeader)
        val tvOk = dialog!!.findViewById<TextView>(R.id.tvOk)
        val rgTheme = dialog!!.findViewById<RadioGroup>(R.id.rgTheme)
        val rbLightTheme = dialog!!.findViewById<RadioButton>(R.id.rbLight)
        val rbDarkTheme = dialog!!.findViewById<RadioButton>(R.id.rbDark)
        // theme_selected is set after an explicit Light or Dark choice, and theme_default marks
        // that the system setting is followed.
        val preThemeSelected = sharedPreferences.getBoolean("theme_selected", false)
        val preThemeDefault = sharedPreferences.getBoolean("theme_default", false)
        val rbSystemDefault = dialog!!.findViewById<RadioButton>(R.id.rbSystemDefault)


        val fontFamily =
            Typeface.createFromAsset(this.assets, "font/Poppins-Regular.ttf")

        rbSystemDefault.typeface = fontFamily
        rbDarkTheme.typeface = fontFamily
        rbLightTheme.typeface = fontFamily

        // The system default option is offered only on API 29 and above; older devices see only
        // Light and Dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rbSystemDefault.visibility = View.VISIBLE

            // Shows the stored theme only when the user picked one and is not following the
            // system; otherwise system default is preselected.
            if (preThemeSelected && !preThemeDefault) {
                rbLightTheme.isChecked =
                    sharedPreferences.getInt(
                        "theme",
                        0
                    ) == THEME_LIGHT
                rbDarkTheme.isChecked =
                    sharedPreferences.getInt(
                        "theme",
                        0
                    ) == THEME_DARK
            } else {
                rbSystemDefault.isChecked = true

            }


        } else {
            rbSystemDefault.visibility = View.GONE

            rbLightTheme.isChecked =
                sharedPreferences.getInt("theme", 0) == THEME_LIGHT
            rbDarkTheme.isChecked =
                sharedPreferences.getInt("theme", 0) == THEME_DARK

        }

        // Tapping the header closes the dialog without saving anything.
        tvHeader.setOnClickListener { view1: View? -> dialog!!.dismiss() }
        tvOk.setOnClickListener { view1: View? ->
            dialog!!.dismiss()
            var isReload = true
            val preferencesEditor = sharedPreferences.edit()
            // Following the system stores theme_default and maps the current isDarkMode to the
            // matching stored theme and PRESENT_THEME, leaving theme_selected unchanged.
            if (rbSystemDefault.visibility == View.VISIBLE && rbSystemDefault.isChecked) {
                preferencesEditor.putBoolean("theme_default", true).apply()

                val nightModeFlags: Int =
                    this.resources.configuration.uiMode

                if (isDarkMode)
                    preferencesEditor.putInt(
                        "theme",
                        THEME_DARK
                    ).apply()
                else
                    preferencesEditor.putInt(
                        "theme",
                        THEME_LIGHT
                    ).apply()

                PRESENT_THEME = if (isDarkMode)
                    THEME_DARK
                else
                    THEME_LIGHT

            } else {
                // If Light is not checked the choice is Dark, so a dialog with no button checked
                // also saves Dark.
                val newThemeSelection =
                    if (rbLightTheme.isChecked)
                        THEME_LIGHT
                    else
                        THEME_DARK

                val preThemeValue =
                    sharedPreferences.getInt(
                        "theme",
                        0
                    )
                // Reload is skipped only when the choice equals the stored theme and the system is
                // not being followed; for example stored Dark with theme_default true and Dark
                // picked still saves and reloads, so theme_default is cleared.
                if (preThemeValue == newThemeSelection && !sharedPreferences.getBoolean("theme_default", false)) {
                    //do nothing as it is already on or off
                    isReload = false
                } else {
                    if (newThemeSelection == THEME_DARK) {
                        preferencesEditor.putInt("theme", THEME_DARK)
                        PRESENT_THEME = THEME_DARK
                    } else {
                        preferencesEditor.putInt("theme", THEME_LIGHT)
                        PRESENT_THEME = THEME_LIGHT
                    }

                    preferencesEditor.putBoolean("theme_default", false)
                    preferencesEditor.putBoolean("theme_selected", true)
                    preferencesEditor.apply()
                }
            }
            if (isReload) {
                // Restarts Home with this screen's original intent on top, so both activities are
                // rebuilt with the new theme, Back returns to Home, and handleIntent receives the
                // same ids again.
                TaskStackBuilder.create(this)
                    .addNextIntent(Intent(this, HomeActivity::class.java))
                    .addNextIntent(intent)
                    .startActivities()
            }
        }
        dialog!!.show()
    }
    fun openLanguage(view:View){
        Navigation.openLanguageActivity(this, WORKSPACEID, WORKSPACEUSERID)
    }
}
