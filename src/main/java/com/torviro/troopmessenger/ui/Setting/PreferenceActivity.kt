/*
 * Lets the user view and change how photos, videos and documents are auto-downloaded and how
 * strongly images are compressed, and also lets them pick or capture an image that is cropped and
 * saved as background_image_path. Each setting is an int in
 * MessengerApplication.sharedPreferences: setTheDownloadPreference reads them into labels at
 * creation, and the bottom-sheet handlers write a new value and relabel the row in the same step.
 * Every preference row first checks storage permissions and, if they are missing, goes through
 * requestAppPermissions, which shows either the system prompt or PermissionDialog, whose Accept
 * opens the app's system settings. Image results flow from onActivityResult through openCropping
 * to the crop screen and back to uploadAvatar. A window-layout collector re-measures the window
 * and recreates the activity when both dimensions change.
 */
package com.torviro.troopmessenger.ui.Setting

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Implements PermissionDialog.DialgActionsListener so that Accept and cancel receive the user's
 * answer from the dialog shown by showPermissionDialog.
 */
class PreferenceActivity: BaseAppCompactActivity(),PermissionDialog.DialgActionsListener{
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges starts collecting; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Holds the bottom sheet built most recently; each open replaces it, and the click listeners
     * read this field at click time rather than a captured local.
     */
    var dialog: BottomSheetDialog?=null
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, so the first
     * measurement only records values and never recreates.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Set by showPermissionDialog and reused by Accept as the request code for the settings
     * screen.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * Written as 1 for photos, 2 for videos and 3 for documents, the same codes passed to
     * openPreferenceOptions.
     */
    var PREFERENCE = 1
    /**
     * Request code of the gallery chooser started by picImage; onActivityResult matches on it.
     */
    val PICK_IMAGE = 1
    /**
     * Becomes true when a permission has been asked for before and is still denied with no
     * rationale to show; it then suppresses the system prompt in favour of the custom dialog.
     */
    var ischeckTheNeverAskAgain = false
    /**
     * Capture target for request code 6: below API 29 an empty MediaStore entry created before
     * launching the camera, from 29 on a URI built from the returned thumbnail.
     */
    var selectedFileuri: Uri? = null

    /**
     * The content view must be set before handleIntent, because it looks views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preference_layout_new)
        handleIntent()

        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        /* setting the layout of view based on the devices screen specification using folded or tablet view type*/
        onWindowLayoutInfoChanges()
    }

    /**
     * repeatOnLifecycle cancels collection when the activity drops below STARTED and restarts it
     * on return. The emitted layout info itself is ignored; every emission only triggers a fresh
     * measurement.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@PreferenceActivity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }
    /**
     * Converts the current window bounds from pixels to dp by dividing by density. For example,
     * 1600 px at density 2.0 gives 800 dp, which is MEDIUM width.
     */
    private fun computeWindowSizeClassess() {
        val displayMetrics = resources.displayMetrics
        val currentBounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Width classes: below 600 dp is COMPACT, 600 up to but not including 840 is MEDIUM, and
        // 840 or more is EXPANDED.
        var widthDp = currentBounds.bounds.width() / displayMetrics.density
        var widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        var heightDp = currentBounds.bounds.height() / displayMetrics.density

        // rebuild the screen once both window dimensions have changed
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
        } else {
            previousWidths = widthDp
            previousHeights = heightDp
        }
        // Height classes: below 480 dp is COMPACT, below 900 is MEDIUM, and anything else is
        // EXPANDED.
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }
    /**
     * FLAG_SECURE is adjusted only when both loginStatus and restoreStatus are true; otherwise the
     * window keeps whatever flags it already had.
     */
    override fun onResume() {
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
            // block screenshots and screen capture unless the workspace allows screen sharing
            if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)}
        }
        super.onResume()
    }
    /**
     * Does not read the launching intent; it only renders the stored preferences.
     */
    private fun handleIntent(){
        setTheDownloadPreference()
    }
    /**
     * Tints the four value labels with the theme colour, reads the stored ints (0 when absent),
     * maps each int to a label string, and wires the back button and title.
     */
    fun setTheDownloadPreference(){
        findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setTextColor(
                ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true))
        )
        findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setTextColor(
                ContextCompat.getColor(
                        this,
                        Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)
                )
        )
        findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setTextColor(
                ContextCompat.getColor(
                        this,
                        Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)
                )
        )

        findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setTextColor(
                ContextCompat.getColor(
                        this,
                        Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)
                )
        )
        // Encoding shared with updateTheDownloadPreferenceData: 0 Never, 1 Mobile data, 2 Wifi, 3
        // Always. Any other value leaves the label as the layout set it, and an absent key reads
        // as 0 and so shows Never.
        val imageDownload = MessengerApplication.sharedPreferences.getInt(
            "image_download_network_status", 0
        )
        val videoDownload = MessengerApplication.sharedPreferences.getInt(
            "video_download_network_status", 0
        )
        val docsDowload = MessengerApplication.sharedPreferences.getInt(
            "docs_download_network_status", 0
        )
        // The default 0 has no branch below, so until a level is chosen the compression label
        // keeps its layout text. Levels are 1 Low, 2 Medium and 3 High.
        val compressValue = MessengerApplication.sharedPreferences.getInt(
            "image_compression_status", 0
        )
        when (imageDownload) {
            0 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(resources.getString(R.string.Never))
            }
            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(resources.getString(R.string.Mobile_Data))
            }
            2 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(resources.getString(R.string.Wifi))
            }
            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(resources.getString(R.string.Always))
            }
        }
        when (videoDownload) {
            0 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(resources.getString(R.string.Never))
            }
            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(resources.getString(R.string.Mobile_Data))
            }
            2 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(resources.getString(R.string.Wifi))
            }
            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(resources.getString(R.string.Always))
            }
        }
        when (docsDowload) {
            0 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(resources.getString(R.string.Never))
            }
            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(resources.getString(R.string.Mobile_Data))
            }
            2 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(resources.getString(R.string.Wifi))
            }
            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(resources.getString(R.string.Always))
            }
        }
        when (compressValue) {
            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(resources.getString(R.string.Low))
            }
            2 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(resources.getString(R.string.Medium))
            }
            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(resources.getString(R.string.High))
            }
        }

        findViewById<View>(R.id.actionBack).setOnClickListener {
            onBack(findViewById<View>(R.id.actionBack))
        }
        findViewById<TextView>(R.id.actionLable).setText(getString(R.string.Preferences))

    }
    /**
     * When storage permissions are missing, this only requests them with code 124 and does not
     * open the sheet. onRequestPermissionsResult has no branch for 124, so the sheet opens on a
     * later tap once the permissions are held.
     */
    fun docpreference(view: View) {
        if (!Utils.checkStoragePermissions(this)) {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                124
            )
        } else {
            PREFERENCE = 3
            openPreferenceOptions(3)
        }
    }
    /**
     * Runs only on API 23 and above; below that nothing is requested. Each permission that is not
     * granted and has no rationale is checked: if it is asked for the first time, it is marked as
     * asked and the loop goes on; otherwise it is treated as never-ask-again. For example, after
     * the user denies with "don't ask again", rationale is false and it is no longer the first
     * time, so PermissionDialog is shown instead of the system prompt. After a plain denial,
     * rationale is true, the permission is skipped, and the system prompt is shown again.
     */
    fun requestAppPermissions(requestedPermissions: Array<String>, sndCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ischeckTheNeverAskAgain = false
                for (perission in requestedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            perission
                        ) && ActivityCompat.checkSelfPermission(
                            this,
                            perission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (PreferencesUtil.isFirstTimeAskingPermission(
                                this,
                                perission
                            )
                        ) {
                            PreferencesUtil.firstTimeAskingPermission(
                                this,
                                perission,
                                false
                            )
                        } else {
                            ischeckTheNeverAskAgain = true
                            // The break means at most one custom dialog is shown, for the first
                            // such permission found.
                            showPermissionDialog(perission, sndCode)
                            break
                        }
                    }
                }
                // The whole array is passed to the system, including permissions that are already
                // granted.
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(requestedPermissions, sndCode)
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception here is only logged, and no prompt is shown.
            Helper.printExceptions(e)
        }
    }

    /**
     * Stores sndCode first so that Accept can start the settings screen under the same code.
     */
    private fun showPermissionDialog(perission: String, sndCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = sndCode
            Navigation.permissionDialog(this, perission, sndCode, this)

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Same flow as docpreference but for photos, code 1.
     */
    fun photoPreference(view: View) {
        if (!Utils.checkStoragePermissions(this)) {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                124
            )
        } else {
            PREFERENCE = 1
            openPreferenceOptions(1)
        }
    }

    /**
     * Same flow as docpreference but for videos, code 2.
     */
    fun videoPreference(view: View) {
        if (!Utils.checkStoragePermissions(this)) {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                124
            )
        } else {
            PREFERENCE = 2
            openPreferenceOptions(2)
        }
    }

    /**
     * Uses Values.Permissions.STORAGE_PERMISSION as the request code. When that request is
     * granted, onRequestPermissionsResult calls picImage rather than opening the compression
     * sheet.
     */
    fun compress(view: View) {
        if (!Utils.checkStoragePermissions(this)) {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
        } else {
            openTheImageCompressPref()
        }
    }


    /**
     * Only the first grant result is checked. For code 122, both branches launch the camera with
     * request code 6. From API 29 the camera returns a thumbnail in its extras; below 29 a new
     * MediaStore entry is inserted and its URI passed as EXTRA_OUTPUT, so the full image is
     * written there.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            122 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // A null resolution means no app handles image capture, and then nothing
                        // is launched.
                        if (cameraIntent.resolveActivity(packageManager) != null) {
                            startActivityForResult(cameraIntent, 6)
                        }
                    } else {
                        val cameraIntent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.TITLE, "New Picture")
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                        // If the insert returns null, selectedFileuri is null and the let block in
                        // onActivityResult skips cropping.
                        selectedFileuri = contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)
                        startActivityForResult(cameraIntent, 6)
                    }

                }
            }
            Values.Permissions.STORAGE_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    picImage()
                }
            }
        }
    }

    /**
     * Writes an empty string for background_image_path and confirms with the default-wallpaper
     * toast.
     */
    private fun removeBackground() {
        MessengerApplication.sharedPreferences.edit()
            .putString("background_image_path", "").apply()
        Utils.showToast(
            this,
            getString(R.string.Default_wallpaper_set_successfully)
        )

    }

    /**
     * Opens a chooser for any image type through ACTION_GET_CONTENT; the picked URI comes back
     * under PICK_IMAGE.
     */
    private fun picImage() {

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            PICK_IMAGE
        )

    }
    /**
     * Results that are not RESULT_OK are ignored. PICK_IMAGE goes to cropping, 666 is the crop
     * screen returning its path in "profilepicPath", and 6 is the camera. The data!! dereferences
     * throw if a result arrives without an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                openCropping(data!!.data)
            } else if (requestCode == 666) {
                uploadAvatar(data!!.getStringExtra("profilepicPath"))
            } else if (requestCode == 6) {
                // From API 29 the camera's "data" extra is read as a Bitmap and stored through
                // getImageUri, which replaces selectedFileuri.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    val extras = data!!.extras!!
                    val imageBitmap = extras["data"] as Bitmap?
                    selectedFileuri = getImageUri(applicationContext, imageBitmap)
                }
                selectedFileuri?.let {
                    // The string "null" is excluded as well as the empty string.
                    if (selectedFileuri.toString().isNotEmpty() && selectedFileuri.toString() != "null") {
                        val selectedPathFile = File(selectedFileuri.toString())
                        var mediaUri = selectedFileuri!!
                        if (selectedPathFile.exists() && selectedPathFile.length() > 0) {
                            mediaUri = Uri.fromFile(selectedPathFile)
                        } else {
                            val selectedPath: String? = FilePathLocator.getPath(
                                applicationContext,
                                mediaUri
                            )
                            val file = File(
                                selectedPath!!
                            )
                            if (file.isFile) {
                                mediaUri = Uri.fromFile(file)
                            }
                        }

                        openCropping(mediaUri)
                    }
                }

            }
        }
    }

    /**
     * Inserts the bitmap into MediaStore titled "Title" and parses the returned location string
     * into a Uri. inImage!! throws when the camera returned no bitmap.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap?): Uri {
        val bytes = ByteArrayOutputStream()
        inImage!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(
            inContext.contentResolver,
            inImage,
            "Title",
            null
        )
        return Uri.parse(path)
    }

    /**
     * Stores the path as background_image_path only when that file exists. The path must be
     * non-null, because File(null) throws NullPointerException.
     */
    private fun uploadAvatar(profilepicPath: String?) {
        if (File(profilepicPath).exists()) {
            MessengerApplication.sharedPreferences.edit()
                .putString("background_image_path", profilepicPath)
                .apply()
        }

    }



    /**
     * Grants this package read access to the URI, then resolves it to a file path. GIFs skip
     * cropping and are stored straight through uploadAvatar. Other images open CropingActivty with
     * the workspace id and path, and its result returns under 666. data!! throws on a null URI.
     */
    private fun openCropping(data: Uri?) {
        val packageName = this.packageName
        grantUriPermission(
            packageName,
            data!!,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        var imagepath = FilePathLocator.getPath(this, data)

        // toString on a null path yields "null", so a null result also triggers the input-stream
        // fallback.
        if (imagepath.toString().trim { it <= ' ' }.isEmpty() || imagepath == "null") {
            imagepath = Helper.getImagePathFromInputStreamUri(this, data)
        }
        imagepath?.let {
            // The trim predicate removes every char up to and including a space, so paths made
            // only of blanks or control characters are rejected.
            if (it.trim { it <= ' ' }.isNotEmpty() && it.trim { it <= ' ' } != "null") {
                if (FileFormatHelper.getInstance()
                        .isGif(it)
                ) {
                    uploadAvatar(it)
                } else {
                    val intent = Intent(this, CropingActivty::class.java)
                    intent.putExtra(
                        "workspace_id",
                        MessengerApplication.WORKSPACE_ID
                    )
                    intent.putExtra("uri", it)
                    startActivityForResult(intent, 666)
                }
            }
        }
    }

    /**
     * Builds a fresh bottom sheet each time and applies or clears FLAG_SECURE on its own window by
     * the same workspace rule as onResume. The sheet's parent is made transparent so that only the
     * inflated layout's background shows.
     */
    private fun openTheImageCompressPref(){
        dialog = BottomSheetDialog(this)
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val preferenceVieww: View =
                layoutInflater.inflate(R.layout.dialog_image_preference_options, null)
        dialog!!.setContentView(preferenceVieww)
        if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
            dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }else{
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val params: CoordinatorLayout.LayoutParams =
                (preferenceVieww.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        (preferenceVieww.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        val behavior = BottomSheetBehavior.from(preferenceVieww.parent as View)
        // The content height is known only after layout, so peekHeight is set in the show
        // listener, which lets the whole sheet appear at peek.
        dialog!!.setOnShowListener { behavior.peekHeight = preferenceVieww.height }

        val low: TextView = dialog!!.findViewById(R.id.tv_low)!!
        val medium: TextView = dialog!!.findViewById(R.id.tv_medium)!!
        val high: TextView = dialog!!.findViewById(R.id.tv_high)!!
        val cancel: TextView = dialog!!.findViewById(R.id.tv_cancel)!!
        cancel.setOnClickListener { dialog!!.dismiss() }
        low.setOnClickListener {
            updateTheCompressPreferenceData(1)
            dialog!!.dismiss()
        }
        medium.setOnClickListener {
            updateTheCompressPreferenceData(2)
            dialog!!.dismiss()
        }
        high.setOnClickListener {
            updateTheCompressPreferenceData(3)
            dialog!!.dismiss()
        }
        dialog!!.show()
    }

    /**
     * Writes the level and relabels the row, then sends message 43 to the application handler when
     * one exists. A value outside 1 to 3 writes nothing but still sends the message. Exceptions
     * are only logged.
     */
    private fun updateTheCompressPreferenceData(compress: Int){
        try {
            val editor = MessengerApplication.sharedPreferences.edit()
            when(compress){
                1->{
                    editor.putInt("image_compression_status", 1)
                    editor.apply()
                    findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(
                            resources.getString(
                                    R.string.Low
                            )
                    )
                }
                2->{
                    editor.putInt("image_compression_status", 2)
                    editor.apply()
                    findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(
                            resources.getString(
                                    R.string.Medium
                            )
                    )
                }
                3->{
                    editor.putInt("image_compression_status", 3)
                    editor.apply()
                    findViewById<PoppinsRegularTextView>(R.id.tv_compression_preference).setText(
                            resources.getString(
                                    R.string.High
                            )
                    )
                }
            }
            if(HandlerHolder.applicationHandler!=null){
                HandlerHolder.applicationHandler.obtainMessage(43)
                        .sendToTarget()
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Passes codes 1 to 3 through unchanged; any other value opens nothing.
     */
    private fun openPreferenceOptions(i: Int) {
        when (i) {
            1 -> {
                openTheDialogOptions(1)
            }
            2 -> {
                openTheDialogOptions(2)
            }
            3 -> {
                openTheDialogOptions(3)
            }
        }
    }

    /**
     * pref decides which key the chosen option writes. The options map to Always 3, Wifi 2, Mobile
     * data 1 and Never 0, the same encoding setTheDownloadPreference reads back.
     */
    private fun openTheDialogOptions(pref: Int) {
        dialog = BottomSheetDialog(this)
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val preferenceVieww: View =
            layoutInflater.inflate(R.layout.dialog_preference_options, null)
        dialog!!.setContentView(preferenceVieww)
        if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)){
            dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }else{
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val params: CoordinatorLayout.LayoutParams =
            (preferenceVieww.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        (preferenceVieww.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        val behavior = BottomSheetBehavior.from(preferenceVieww.parent as View)
        dialog!!.setOnShowListener { behavior.peekHeight = preferenceVieww.height }

        val always: TextView = dialog!!.findViewById(R.id.tv_all_ways)!!
        val wifiOnly: TextView = dialog!!.findViewById(R.id.tv_wifi_enabled)!!
        val mobileDataOnly: TextView = dialog!!.findViewById(R.id.tv_mobileData_enabled)!!
        val never: TextView = dialog!!.findViewById(R.id.tv_never)!!
        val cancel: TextView = dialog!!.findViewById(R.id.tv_cancel)!!
        cancel.setOnClickListener { dialog!!.dismiss() }
        always.setOnClickListener {
            updateTheDownloadPreferenceData(pref, 3)
            dialog!!.dismiss()
        }
        wifiOnly.setOnClickListener {
            updateTheDownloadPreferenceData(pref, 2)
            dialog!!.dismiss()
        }
        mobileDataOnly.setOnClickListener {
            updateTheDownloadPreferenceData(pref, 1)
            dialog!!.dismiss()
       }
        never.setOnClickListener {
            updateTheDownloadPreferenceData(pref, 0)
            dialog!!.dismiss()
        }
        dialog!!.show()
    }

    /**
     * pref selects the key and label (1 photo, 2 video, 3 docs), and clickedEvent selects the
     * stored value and text. For example, pref 2 with clickedEvent 2 stores
     * video_download_network_status = 2 and shows Wifi. apply updates memory at once and writes to
     * disk asynchronously, so a later read in this process already sees the new value.
     */
    private fun updateTheDownloadPreferenceData(pref: Int, clickedEvent: Int) {
        val editor = MessengerApplication.sharedPreferences.edit()
        when (pref) {
            1 -> {
                when (clickedEvent) {
                    0 -> {
                        editor.putInt("image_download_network_status", 0)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(
                            resources.getString(
                                R.string.Never
                            )
                        )
                    }
                    1 -> {
                        editor.putInt("image_download_network_status", 1)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(
                            resources.getString(
                                R.string.Mobile_Data
                            )
                        )
                    }
                    2 -> {
                        editor.putInt("image_download_network_status", 2)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(
                            resources.getString(
                                R.string.Wifi
                            )
                        )
                    }
                    3 -> {
                        editor.putInt("image_download_network_status", 3)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_photo_preference).setText(
                            resources.getString(
                                R.string.Always
                            )
                        )
                    }
                }
            }
            2 -> {
                when (clickedEvent) {
                    0 -> {
                        editor.putInt("video_download_network_status", 0)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(
                            resources.getString(
                                R.string.Never
                            )
                        )
                    }
                    1 -> {
                        editor.putInt("video_download_network_status", 1)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(
                            resources.getString(
                                R.string.Mobile_Data
                            )
                        )
                    }
                    2 -> {
                        editor.putInt("video_download_network_status", 2)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(
                            resources.getString(
                                R.string.Wifi
                            )
                        )
                    }
                    3 -> {
                        editor.putInt("video_download_network_status", 3)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_video_preference).setText(
                            resources.getString(
                                R.string.Always
                            )
                        )
                    }
                }
            }
            3 -> {
                when (clickedEvent) {
                    0 -> {
                        editor.putInt("docs_download_network_status", 0)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(
                            resources.getString(
                                R.string.Never
                            )
                        )
                    }
                    1 -> {
                        editor.putInt("docs_download_network_status", 1)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(
                            resources.getString(
                                R.string.Mobile_Data
                            )
                        )
                    }
                    2 -> {
                        editor.putInt("docs_download_network_status", 2)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(
                            resources.getString(
                                R.string.Wifi
                            )
                        )
                    }
                    3 -> {
                        editor.putInt("docs_download_network_status", 3)
                        editor.apply()
                        findViewById<PoppinsRegularTextView>(R.id.tv_docs_preference).setText(
                            resources.getString(
                                R.string.Always
                            )
                        )
                    }
                }
            }
        }
    }
    /**
     * notification_status 1 turns the switch on and 2 turns it off; 0 or a missing key leaves the
     * switch as laid out.
     */
    private fun setTheViews(){
        MessengerApplication.sharedPreferences?.let {
            when(it.getInt("notification_status",0)){
                1->{
                    findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = true
                }
                2->{
                    findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = false
                }
            }
        }
    }
    /**
     * Reacts only to the notification switch. Setting isChecked to the value it already has does
     * not fire the change listener again, so this does not loop.
     */
    fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean){
        when(buttonView.id){
            R.id.notificationEnableDisable->{
                findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = isChecked
                updateTheViewAndSharedPreference(isChecked)

            }
        }
    }

    /**
     * Stores true as 1 and false as 2, so 0 still means the preference was never set.
     */
    private fun updateTheViewAndSharedPreference(status: Boolean) {
        val editor = MessengerApplication.sharedPreferences.edit()
        if(status){
            editor.putInt("notification_status",1).apply()
        }else{
            editor.putInt("notification_status",2).apply()
        }
    }

    /**
     * Opens this app's system details screen, where the user can grant permissions the prompt can
     * no longer request. Its result is not matched in onActivityResult, so permissions are checked
     * again on the next preference tap.
     */
    override fun Accept() {
        val intent =
            Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", this.packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    /**
     * Declining the dialog needs no action here; the preference simply stays unopened.
     */
    override fun cancel() {

    }


}
