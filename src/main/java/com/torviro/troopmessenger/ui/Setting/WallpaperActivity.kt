/*
 * Lets the user pick a chat wallpaper from the gallery or camera, or reset to the default, storing
 * the chosen file path in shared preferences under "background_image_path". The gallery and camera
 * handlers check permissions first; if a permission is missing they request it, and
 * onRequestPermissionsResult resumes the same action. Launches use request code 1 (PICK_IMAGE) for
 * the gallery and 6 for the camera. onActivityResult turns the returned Uri into a file path and
 * passes it to openCropping, which sends non-GIF images to CropingActivty (code 666) and GIFs
 * straight to uploadAvatar. Separately, window layout changes are measured in dp, and the activity
 * is recreated when both width and height change.
 */
package com.torviro.troopmessenger.ui.Setting

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class WallpaperActivity : BaseAppCompactActivity() {
    /**
     * Links the camera launch to its result. Before Q it holds the MediaStore row handed to the
     * camera as EXTRA_OUTPUT; on Q and later it is overwritten in onActivityResult with the Uri of
     * the saved thumbnail. It goes through the instance-state bundle so it survives recreation
     * between launch and result.
     */
    var selectedFileuri: Uri? = null

    /**
     * Request code for the gallery picker; the camera (6) and crop (666) codes appear as literals
     * in the launches and in onActivityResult.
     */
    private val PICK_IMAGE = 1

    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp. A value of 0 means nothing has been measured yet, so the
     * first measurement is only recorded.
     */
    private var previousWidths :Float = 0F
    private var previousHeights :Float = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a saved bundle this keeps the field's current value, which is null on a fresh
        // start.
        selectedFileuri = savedInstanceState?.getParcelable("selectedFileuri") ?: selectedFileuri
        setContentView(R.layout.wallpaper_layout)
        views()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        // Must run after windowInfoTracker is assigned on the line above; the lateinit field would
        // throw UninitializedPropertyAccessException if collection started earlier.
        onWindowLayoutInfoChanges()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selectedFileuri", selectedFileuri)
    }

    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is at least STARTED, is cancelled on stop
            // and restarts on start; the emitted layout info is ignored and each emission just
            // triggers a fresh measurement.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@WallpaperActivity)
                    .collect { newLayoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    fun getPreviousWidths():Float{
        return previousWidths
    }
    fun setPreviousWidths(s:Float){
        previousWidths =s
    }
    fun getPreviousHeights():Float{
        return previousHeights
    }
    fun setPreviousHeights(h: Float){
        previousHeights = h
    }

    internal fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels become dp by dividing by the screen density; for example, 1080 px at density 2.75
        // gives about 392.7 dp, which falls below 600 and classifies as COMPACT.
        val widthDp =
            metrics.bounds.width() /resources.displayMetrics.density
        var windowWidth = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }


        val heightDp =
            metrics.bounds.height() /resources.displayMetrics.density
        // Recreates only when a previous measurement exists and both dimensions differ, as in a
        // rotation from 392x850 dp to 850x392 dp. A change in width alone just updates the stored
        // values. The recreated instance starts again at 0, so its first measurement is only
        // recorded.
        if(getPreviousWidths()>0 && getPreviousHeights()>0 && getPreviousWidths()!=widthDp && getPreviousHeights()!=heightDp){
            setPreviousWidths(widthDp)
            setPreviousHeights(heightDp)
            recreate();
            return
        }
        setPreviousWidths(widthDp)
        setPreviousHeights(heightDp)
        var windowHeight = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

    }

    override fun onResume() {
        // The secure flag is decided only once both loginStatus and restoreStatus are true. It
        // blocks screen capture when the workspace lacks screenshare permission and is cleared
        // otherwise. Before login the window flags are left untouched.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
            if(!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
            } else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    private fun views() {
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Wallpapers)
        findViewById<View>(R.id.actionBack).setOnClickListener { view: View? ->
            onBackPressed()
        }
    }

    /**
     * These handlers are public and take a single View, the form Android requires for handlers
     * wired through android:onClick in a layout.
     */
    fun fromGallery(view: View) {

        picGallaryImage()

    }

    fun fromCamera(view: View) {
        picCameraImage()
    }

    fun setDefault(view: View) {
        removeBackground()
    }


    private fun removeBackground() {
        // Overwrites the stored wallpaper path instead of removing the key, then confirms with a
        // toast.
        MessengerApplication.sharedPreferences.edit().putString("background_image_path", "").apply()
        Utils.showToast(this, getString(R.string.Default_wallpaper_set_successfully))
    }

    /**
     * Pick Image from gallery/private storage
     */
    private fun picGallaryImage() {
        // If storage permission is missing on M and later, the request's outcome reaches the
        // STORAGE_PERMISSION branch of onRequestPermissionsResult, which opens the picker. Below M
        // nothing happens.
        if (Utils.checkStoragePermissions(this)) {
            picImage()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION
            )
        }
    }

    fun getPICK_IMAGE(): Int {
        return PICK_IMAGE
    }

    private fun picImage() {
        // Any image MIME type is accepted through a chooser, and the result comes back under
        // PICK_IMAGE.
        val intent = Intent()
        intent.type =
            "image/*"
        intent.action =
            Intent.ACTION_GET_CONTENT
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            getPICK_IMAGE()
        )

    }
    /**
     * Take photo from camera and pick image from it
     */
    private fun picCameraImage() {
        if (Utils.checkCameraPermissions(this) ) {
            // The camera is refused while Helper.isInCall() reports a call in progress.
            if(!Helper.isInCall()) {
                // On Q and later no EXTRA_OUTPUT is set, so the camera returns a thumbnail Bitmap
                // under extras "data". Earlier versions first insert an empty MediaStore row so
                // the full image is written there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (intent.resolveActivity(packageManager) != null) {

                        startActivityForResult(intent, 6)
                    }
                } else {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.TITLE, "New Picture")
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                    selectedFileuri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)
                    startActivityForResult(intent, 6)
                }
            }
            else {
                // Not allowed to access resource message
                Utils.showToast(this, getString(R.string.Not_allowed_to_access_this_resource))

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                Values.Permissions.CAMERA_PERMISSIONS_LIST,
                Values.Permissions.CAMERA_PERMISSION
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE -> {
                    val uri = data!!.data
                    openCropping(uri)
                }

                666 ->{
                    // The crop screen returns the final image path, which becomes the wallpaper.
                    val profilepicPath = data!!.getStringExtra("profilepicPath")
                    uploadAvatar(profilepicPath)
                }

                6 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val imageBitmap = data!!.extras!!["data"] as Bitmap?
                        selectedFileuri = getImageUri(applicationContext, imageBitmap)
                    }
                    // Rejects a missing Uri and one whose string form is literally "null".
                    if (selectedFileuri != null && selectedFileuri.toString()
                            .isNotEmpty() && selectedFileuri.toString() != "null"
                    ) {
                        var uri = selectedFileuri
                        // The path is resolved in stages: first the Uri string is tried as a file
                        // path; then FilePathLocator; and if that gives a blank or "null" path,
                        // FileFormatHelper. If FilePathLocator throws, the path stays as the Uri
                        // string, and if no stage yields an existing file, the original Uri goes
                        // to cropping unchanged.
                        val filePath = uri.toString()
                        val file = File(filePath)
                        if (file.exists() && file.length() > 0) {
                            uri = Uri.fromFile(file)
                        } else {
                            var path = filePath
                            try {
                                path = FilePathLocator.getPath(applicationContext, uri)
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                            // This trim removes every character up to and including a space, so
                            // whitespace and control characters on both ends are ignored.
                            if (path != null && path
                                    .trim { it <= ' ' }.isNotEmpty() && path
                                    .trim { it <= ' ' } != "null"
                            ) {
                                val file = File(path)
                                if (file.isFile) {
                                    uri = Uri.fromFile(file)
                                }
                            } else {
                                path =
                                    FileFormatHelper.getInstance().getTheFilePath(this, uri)!!.path
                                val file = File(path)
                                if (file.isFile) {
                                    uri = Uri.fromFile(file)
                                }
                            }
                        }
                        openCropping(uri)
                    }

                }
            }
        }
    }

    /**
     * Get Uri from Bitmap Image
     */
    fun getImageUri(inContext: Context, inImage: Bitmap?): Uri {
        val bytes = ByteArrayOutputStream()
        inImage!!.compress(
            Bitmap.CompressFormat.JPEG,
            100, bytes
        )
        // Writes the bitmap into MediaStore with the title "Title" and returns the content Uri
        // string of the new entry.
        val path = MediaStore.Images.Media.insertImage(
            inContext.contentResolver, inImage,
            "Title", null
        )
        return Uri.parse(path)
    }

    /**
     * Croping an Selected Image which is get from Camera/Gallery
     */
    private fun openCropping(data: Uri?) {
        val packageName = this.packageName
        val uri: Uri = data!!
        // Grants this app read access to the Uri before its path is resolved.
        grantUriPermission(
            packageName, uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        var imagePath = ""
        try {
            // On an exception imagePath stays empty, which sends it to the input-stream fallback
            // below.
            imagePath = FilePathLocator.getPath(this, data)!!
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        if (imagePath.trim { it <= ' ' }.isEmpty() || imagePath == "null") {
            imagePath = Helper.getImagePathFromInputStreamUri(this, data)!!
        }
        if (imagePath.trim { it <= ' ' }.isNotEmpty() && imagePath.trim { it <= ' ' } != "null") {
            // GIFs skip cropping and are applied directly; other images go to CropingActivty,
            // whose result arrives as code 666.
            if (!FileFormatHelper.getInstance().isGif(imagePath)) {
                val intent = Intent(this, CropingActivty::class.java)
                intent.putExtra("workspace_id", MessengerApplication.WORKSPACE_ID)
                intent.putExtra("uri", imagePath)
                startActivityForResult(intent, 666)
            } else {
                uploadAvatar(imagePath)
            }
        }
    }

    private fun uploadAvatar(profilepicPath: String?) {
        // The preference is saved and the toast shown only when the file exists; otherwise nothing
        // visible happens.
        val file = File(profilepicPath)
        if (file.exists()) {
            MessengerApplication.sharedPreferences.edit().putString("background_image_path", profilepicPath).apply()
            Utils.showToast(this, getString(R.string.Wallpaper_set_successfully))
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result is checked. After a grant the steps match
            // picCameraImage, including the in-call refusal; on denial nothing happens.
            Values.Permissions.CAMERA_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Helper.isInCall()) {
                    Utils.showToast(this, getString(R.string.Not_allowed_to_access_this_resource))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (intent.resolveActivity(packageManager) != null) {

                        startActivityForResult(intent, 6)
                    }
                } else {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.TITLE, "New Picture")
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                    selectedFileuri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)
                    startActivityForResult(intent, 6)
                }
            }
            // A storage grant opens the gallery picker directly, without checking the permission
            // again.
            Values.Permissions.STORAGE_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                picImage()
            }
        }


    }


}
