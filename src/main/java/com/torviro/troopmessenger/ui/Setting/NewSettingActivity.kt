/*
 * Shows the settings home screen: a profile header above a three-column grid of nine setting
 * tiles, each opening a settings page or, for Theme, an in-place dialog. onCreate builds the
 * views, registers uiHandler in HandlerHolder so other code can ask for a profile refresh, and
 * starts watching window-layout changes. Grid entries come from the paired iconList and iconNames
 * lists; each entry's type is its index, which openActivity maps to a destination. The profile is
 * loaded from the database on a background thread and applied on the UI thread. Confirming a theme
 * change restarts the task through HomeActivity.
 */
package com.torviro.troopmessenger.ui.Setting

import android.app.Dialog
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Model.SettingModel
import com.torviro.troopmessenger.ui.main.HomeActivity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class NewSettingActivity : BaseAppCompactActivity(), View.OnLongClickListener {
    lateinit var windowInfoTracker: WindowInfoTracker
    var settingModelList: ArrayList<SettingModel> = arrayListOf()
    var contact: User? = null
    var previousWidths = 0f
    var previousHeights = 0f
    var dialog: Dialog? = null
    var isHome = false
    var linearLayout: LinearLayout? = null
    /**
     * Order matters: position i here must match iconNames[i] and the case i in openActivity,
     * because setTheGridList stores the index as the tile's type.
     */
    var iconList: List<Int> = ArrayList(listOf<Int>(
        R.drawable.ic_folder_black,
        R.drawable.ic_activity,
        R.drawable.ic_password,
        R.drawable.ic_security,
        R.drawable.ic_notifications,
        R.drawable.ic_preferences,
        R.drawable.ic_wallpaper_24px,
        R.drawable.ic_theme_slect,
        R.drawable.ic_translate,
    ));
    /**
     * Labels are resolved once through the application context when the activity is constructed,
     * so they use the locale that is active at that moment.
     */
    var iconNames: List<String> = ArrayList(listOf<String>(
        MessengerApplication.context.getString(R.string.Files),
        MessengerApplication.context.getString(R.string.activity),
        MessengerApplication.context.getString(R.string.Password),
        MessengerApplication.context.getString(R.string.Security),
        MessengerApplication.context.getString(R.string.Notifications),
        MessengerApplication.context.getString(R.string.Preferences),
        MessengerApplication.context.getString(R.string.Wallpapers),
        MessengerApplication.context.getString(R.string.Theme),
        MessengerApplication.context.getString(R.string.Language),
    ));

    /**
     * Registered in HandlerHolder.settingHanlder during onCreate and cleared in onDestroy. A
     * message with what == 1 reloads the profile header; the isFinishing check skips the database
     * read and view updates while the activity is closing.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
                1 -> {
                    if (!isFinishing) {
                        setProfile()
                    }

                }
            }
        }
    }

    /**
     * FLAG_SECURE is only applied or cleared for a logged-in, restored session, based on the
     * workspace's screenshare permission; otherwise the window flags are left as they are. It runs
     * before super.onResume so the flag is in place when the window comes back.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)
            && MessengerApplication.sharedPreferences
                .getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    /**
     * setContentView must come before handleIntent, because initView looks up views.
     * windowInfoTracker is lateinit and must be assigned before onWindowLayoutInfoChanges reads
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_setting_layout)
        HandlerHolder.settingHanlder = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges();

    }

    /**
     * repeatOnLifecycle collects only while the activity is at least STARTED: collection is
     * cancelled on stop and restarted on start. Every layout-info emission, such as a fold or a
     * resize, triggers a fresh size check.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            this@NewSettingActivity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                windowInfoTracker.windowLayoutInfo(this@NewSettingActivity)
                    .collect { layoutInfo ->
                        computeWindowSizeClassess();
                    }

            }

        }

    }

    /**
     * Pixel bounds are divided by display density to get dp. For example, 1080 px / 2.625 = 411.4
     * dp wide, which is COMPACT (< 600); 2340 px / 2.625 = 891.4 dp tall, which is MEDIUM (< 900).
     */
    internal fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this@NewSettingActivity)
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        // Recreate the screen once both dimensions differ from the last measured size
        if (previousWidths > 0 && previousHeights > 0
            && previousWidths != widthDp && previousHeights != heightDp
        ) {

            previousWidths = widthDp
            previousHeights = heightDp
            recreate()

        } else {
            previousWidths = widthDp
            previousHeights = heightDp
        }


    }


    /**
     * The handler reference is cleared so no one posts to a destroyed activity. The theme dialog
     * is dismissed so its window is not left attached to a destroyed activity.
     */
    override fun onDestroy() {
        HandlerHolder.settingHanlder = null
        dialog?.dismiss()
        super.onDestroy()
    }

    fun handleIntent() {
        initView()
    }

    /**
     * setTheGridList appends to settingModelList, so this setup must run once per instance;
     * recreate() builds a new instance with an empty list.
     */
    fun initView() {
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Settings)
        setTheGridList()
        setProfile()
        // A single tap on the header opens the user's own profile. A long press is handled
        // separately by onLongClick.
        findViewById<RelativeLayout>(R.id.topView).setOnClickListener {
            Navigation.openSelfProfle(
                this,
                MessengerApplication.WORKSPACE_ID,
                MessengerApplication.WORKSPACE_USERID
            )
        }
        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }
        setAdapter()
        findViewById<RelativeLayout>(R.id.topView).setOnLongClickListener(this)
    }

    /**
     * Each findViewById call looks up the same RecyclerView. The adapter reads settingModelList
     * when it binds, so the list must already be filled, which initView guarantees.
     */
    fun setAdapter() {
        findViewById<RecyclerView>(R.id.gridView).layoutManager = GridLayoutManager(
            this@NewSettingActivity, 3
        );
        findViewById<RecyclerView>(R.id.gridView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.gridView).adapter = GridViewAdapter();

    }

    /**
     * Builds nine entries, indexes 0 to 8. This range must stay equal to the sizes of iconList and
     * iconNames, or the lookup throws IndexOutOfBoundsException.
     */
    fun setTheGridList() {
        for(i in 0..8){
            var settingModel = SettingModel();
            settingModel.type = i
            settingModel.name = iconNames[i];
            settingModel.icon = iconList[i]
            settingModelList.add(settingModel);
        }

    }

    /**
     * The DAO query runs on a plain background thread. The result is stored in contact and then
     * applied on the UI thread.
     */
    private fun setProfile() {
        Thread {
            contact = MessengerApplication.dataBase.userDAO.getTheUser(
                MessengerApplication.WORKSPACE_ID,
                MessengerApplication.WORKSPACE_USERID
            )


            runOnUiThread {
                // If no user row is found, the header keeps its layout defaults.
                val user = contact ?: return@runOnUiThread
                findViewById<PoppinsMediumTextView>(R.id.tvProfileName).text = Helper.captilizeText(
                    user.name ?: ""
                )
                val designationName = user.designation_name ?: ""
                val userAvatar = user.user_avatar ?: ""
                // A designation that is blank or the literal text "null" is ignored, so the
                // existing designation text stays in place.
                if (designationName.trim().isNotEmpty() && designationName.trim() != "null"
                ) {
                    findViewById<PoppinsRegularTextView>(R.id.tvDesignation).text =
                        designationName

                }
                val imagePath: String = Helper.getAttachmentPath(
                    this@NewSettingActivity,
                    userAvatar
                )

                // circleCrop gives a round avatar. The default user picture is shown while loading
                // and when the path fails to load.
                Glide.with(this)
                    .load(imagePath)
                    .circleCrop()
                    .error(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_default_user_pic
                        )
                    )
                    .placeholder(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_default_user_pic
                        )
                    )
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<ImageView>(R.id.userPic))
            }
        }.start()

    }


    /**
     * Opens a dialog with three theme choices: light, dark, and, from Android Q onward, system
     * default. It saves the choice to shared preferences and restarts the task when the effective
     * setting changes. A new Dialog is assigned each time, and onDestroy dismisses the latest one.
     */
    private fun updateTheTheme() {
        dialog = Dialog(this@NewSettingActivity, R.style.common_dialog)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_theme)
        val metrics = Helper.getDeviceMetrics(this@NewSettingActivity)
        // The dialog width is set to 90% of the device width, for example 0.9 * 1080 = 972 px.
        dialog!!.window!!.attributes.width = (metrics!!.widthPixels * 0.9).toInt()
        // The same screenshare rule as onResume is applied to the dialog's own window, because the
        // dialog has a separate window with separate flags.
        if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
            dialog!!.window!!
                .setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
        } else {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        val tvCancel = dialog!!.findViewById<TextView>(R.id.tvCancel)
        val tvOk = dialog!!.findViewById<TextView>(R.id.tvOk)
        val rbLight = dialog!!.findViewById<RadioButton>(R.id.rbLight)
        val rbDark = dialog!!.findViewById<RadioButton>(R.id.rbDark)
        val isThemeSelected: Boolean = MessengerApplication.sharedPreferences.getBoolean(
            "theme_selected", false
        )
        val isDefaultTheme: Boolean = MessengerApplication.sharedPreferences.getBoolean(
            "theme_default", false
        )

        val rbSystemDefault = dialog!!.findViewById<RadioButton>(R.id.rbSystemDefault)

        // System default can only be offered on Android Q and later. It is pre-checked when the
        // user never picked a theme explicitly or last chose the default; otherwise the stored
        // theme int selects light or dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rbSystemDefault.visibility = View.VISIBLE
            if (!isThemeSelected || isDefaultTheme) {
                rbSystemDefault.isChecked = true
            } else {
                rbLight.isChecked = MessengerApplication.sharedPreferences.getInt(
                    "theme", 0
                ) ==
                        Theme.THEME_LIGHT
                rbDark.isChecked = MessengerApplication.sharedPreferences.getInt(
                    "theme", 0
                ) ==
                        Theme.THEME_DARK
            }
        } else {
            rbSystemDefault.visibility = View.GONE
            rbLight.isChecked = MessengerApplication.sharedPreferences.getInt(
                "theme", 0
            ) ==
                    Theme.THEME_LIGHT
            rbDark.isChecked = MessengerApplication.sharedPreferences.getInt(
                "theme", 0
            ) ==
                    Theme.THEME_DARK
        }


        tvCancel.setOnClickListener {

            dialog!!.dismiss()
        }
        tvOk.setOnClickListener {

            dialog!!.dismiss()
            val edit = MessengerApplication.sharedPreferences.edit()
            var isRestartTheApp = false
            // Choosing system default always restarts. It stores theme_default and writes the
            // current dark-mode state as the concrete theme, so code that reads "theme" still gets
            // light or dark.
            if (rbSystemDefault.visibility == View.VISIBLE && rbSystemDefault.isChecked) {
                edit.putBoolean("theme_default", true).apply()
                val uiMode = resources.configuration.uiMode
                if (MessengerApplication.isDarkMode) {
                    edit.putInt("theme", Theme.THEME_DARK).apply()
                } else {
                    edit.putInt("theme", Theme.THEME_LIGHT).apply()
                }
                Theme.PRESENT_THEME =
                    if (MessengerApplication.isDarkMode) Theme.THEME_DARK else Theme.THEME_LIGHT
                isRestartTheApp = true
            } else {
                // Any explicit choice that is not light is treated as dark.
                val theme = if (rbLight.isChecked) Theme.THEME_LIGHT else Theme.THEME_DARK
                // A restart happens only when the value actually changes. For example, with stored
                // light and theme_default false, choosing dark writes dark and restarts, while
                // choosing light again does nothing. Leaving system default for either explicit
                // theme always counts as a change.
                if (MessengerApplication.sharedPreferences.getInt(
                        "theme",
                        0
                    ) != theme || MessengerApplication.sharedPreferences.getBoolean(
                        "theme_default", false
                    )
                ) {
                    if (theme == Theme.THEME_DARK) {
                        edit.putInt("theme", Theme.THEME_DARK)
                        Theme.PRESENT_THEME = Theme.THEME_DARK
                    } else {
                        edit.putInt("theme", Theme.THEME_LIGHT)
                        Theme.PRESENT_THEME = Theme.THEME_LIGHT
                    }
                    edit.putBoolean("theme_default", false)
                    edit.putBoolean("theme_selected", true)
                    edit.apply()
                    isRestartTheApp = true
                }
            }
            // Rebuilds a back stack of HomeActivity followed by this activity's own intent, so the
            // restarted screens pick up the new theme and Back returns to home.
            if (isRestartTheApp) {
                TaskStackBuilder.create(this@NewSettingActivity)
                    .addNextIntent(
                        Intent(
                            this@NewSettingActivity,
                            HomeActivity::class.java
                        )
                    )
                    .addNextIntent(intent)
                    .startActivities()
            }
        }

        dialog!!.show()

    }

    /**
     * Maps a tile's type, which is its index in the grid lists, to a destination. Case 7, the
     * Theme tile, opens the in-place dialog instead of a new screen.
     */
    private fun openActivity(type: Int){
        when(type){
            0 -> {
                Navigation.openFilePage(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            1 -> {
                Navigation.openActivity(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)

            }
            2 -> {
                Navigation.openChangePasswordActivity(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            3 -> {
                Navigation.openSecurityPage(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            4 -> {
                Navigation.openNotificationSettngPage(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            5 -> {
                Navigation.openPreferenceActivity(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            6 -> {
                Navigation.openWallpaperActivity(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
            7 -> {
                updateTheTheme();
            }
            8 -> {
                Navigation.openLanguageActivity(this@NewSettingActivity,MessengerApplication.WORKSPACE_ID,MessengerApplication.WORKSPACE_USERID)
            }
        }

    }

    /**
     * Binds settingModelList into grid cells. A click passes the entry's type to openActivity.
     */
    inner class GridViewAdapter : RecyclerView.Adapter<GridViewAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivItem: ImageView = itemView.findViewById(R.id.ivItem)
            var tvItemText: TextView = itemView.findViewById(R.id.tvItemText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val builder =
                LayoutInflater.from(parent.context).inflate(R.layout.new_setting_item, parent, false)
            return ViewHolder(builder)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.ivItem.setImageResource(settingModelList[position].icon)
            holder.tvItemText.text = settingModelList[position].name
            holder.itemView.setOnClickListener {
                openActivity(settingModelList[position].type)
            }


        }

        override fun getItemCount(): Int {
            return settingModelList.size
        }
    }

    /**
     * Reads the spacing from a dimension resource, converted to pixels, and spaces grid cells with
     * it. Only the first row, where position is less than the span count, gets a top offset, and
     * every cell gets a full bottom offset.
     */
    class ItemOffsetDecoration private constructor(private val mItemOffset: Int) :
        RecyclerView.ItemDecoration() {
        constructor(context: Context, itemOffsetId: Int) : this(
            context.resources.getDimensionPixelSize(itemOffsetId)
        )

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildLayoutPosition(view)
            val manager: GridLayoutManager? = parent.layoutManager as GridLayoutManager?
            val columns: Int // columns per row
            if (manager != null) {
                columns = manager.spanCount
                if (position < columns) {
                    outRect.top = mItemOffset
                }
            }
            if (position % 2 == 0) {
                outRect.right = mItemOffset / 2
            } else {
                outRect.left = mItemOffset / 2
            }
            outRect.bottom = mItemOffset
        }


    }

    /**
     * A long press on the profile header shares the crash log file whose path is stored in
     * preferences. This only happens when storage permission is granted, the path is non-blank,
     * and the file exists and has content; otherwise nothing happens.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v?.id == R.id.topView) {
            if (Utils.checkStoragePermissions(this@NewSettingActivity)) {
                val filePath = MessengerApplication.sharedPreferences
                    .getString("CRASH_LOGS_FILEPATHS", "")
                if (filePath != null && filePath.trim()
                        .isNotEmpty()
                ) {
                    val file = File(filePath)
                    if (file.isFile && file.length() > 0) {
                        Helper.shareFileToOtherApps(
                            this@NewSettingActivity,
                            file.path,
                            true,
                            FileFormatHelper.getInstance()
                                .getFileIconPath(file.path)
                        )

                    }
                }
            }

        }
        // Returns true in every case, so the long press is consumed and the header's click
        // listener does not also fire.
        return true

    }
}
