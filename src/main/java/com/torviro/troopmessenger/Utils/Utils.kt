/*
 * Groups stateless helpers in a companion object: dp-to-pixel conversion, a custom toast,
 * runtime-permission checks, a connectivity test, a private-directory containment test and two zip
 * extractors that delete the archive once extraction finishes. No state is kept between calls. The
 * only outside state read is HandlerHolder.applicationHandler, which unzip messages when an entry
 * would land outside the target directory. Most permission checks split on API level: 33 and up
 * ask for the granular media permissions, 23 to 32 ask for the older storage permissions where
 * relevant, and below 23 they return true because permissions are granted at install time. Nearly
 * all of them take a nullable Context but force it with !! inside the branch that checks, so a
 * null Context throws there.
 */
package com.torviro.troopmessenger.Utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlin.jvm.JvmStatic

import org.json.JSONArray

class Utils {

    companion object{
        /**
         * Public entry point; delegates to the Resources overload, so the result follows the
         * density of the given context's display metrics.
         */
        @JvmStatic
        fun dpToPx(dp: Float, context: Context): Int {
            return dpToPx(dp, context.resources)
        }

        private fun dpToPx(dp: Float, resources: Resources): Int {
            // applyDimension multiplies dp by the display density, and toInt truncates toward
            // zero: 8dp at density 2.0 gives 16, while 3dp at density 1.5 gives 4.5 and becomes 4.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.displayMetrics
            ).toInt()
        }
        /** Whether the file lies in the app's private data directory. */
        fun isInsidePrivateDataDir(context: Context, file: File): Boolean {
            return try {
                // Canonical paths resolve "." and ".." segments and symlinks, so the comparison is
                // made on real locations rather than on how the path was spelled.
                val base = File(context.applicationInfo.dataDir).canonicalPath
                val path = file.canonicalPath
                // The separator is appended so that a sibling sharing a prefix does not match:
                // with base "/data/user/0/app", "/data/user/0/app2/f" fails, while
                // "/data/user/0/app/f" and the base itself pass.
                path == base || path.startsWith(base + File.separator)
            } catch (e: IOException) {
                true
            }
        }
        fun showToast(activity: Activity, msg: String?) {
            // Posting to the UI thread lets callers on background threads use this; if already on
            // the UI thread, the block runs at once.
            activity.runOnUiThread {
                val inflater = activity.layoutInflater
                // With a non-null root, inflate attaches the layout to that container and returns
                // the container; if findViewById finds nothing, the inflated layout itself is
                // returned. Either way, R.id.text is looked up under the returned view.
                val layout: View = inflater.inflate(
                    R.layout.custom_toast,
                    activity.findViewById(R.id.custom_toast_container)
                )
                val text: TextView = layout.findViewById(R.id.text)
                text.text = msg
                val toast = Toast(activity.applicationContext)
                // Gravity is only set up to API 30 (R); the toast then sits 40 pixels above the
                // bottom edge, and on later levels the default position is left alone.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.R)
                {
                    toast.setGravity(Gravity.BOTTOM, 0, 40)
                }
                toast.duration = Toast.LENGTH_LONG
                toast.view = layout
                toast.show()
            }
        }
        fun checkCallPermission(context: Context?) : Boolean{
            // On 33 and up, all five permissions must be granted; && stops at the first denied
            // one.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_AUDIO) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VIDEO) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                (ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED)
            } else {
                // Below 23, runtime permissions do not exist, so the check passes without asking.
                true
            }
        }
        fun checkContactPermissions(context: Context?): Boolean {
            val result: Int
            var result1 = PackageManager.PERMISSION_GRANTED
            var result2 = PackageManager.PERMISSION_GRANTED
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.READ_CONTACTS)
                result1 = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS)
                result2 = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)

                // PermissionChecker.PERMISSION_GRANTED and PackageManager.PERMISSION_GRANTED are
                // the same constant, so mixing them here does not change the result; reading,
                // writing contacts and CALL_PHONE must all be granted.
                return result == PermissionChecker.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PermissionChecker.PERMISSION_GRANTED
            } else {
                return true
            }
        }
        fun checkAudioRecordPermissions(context: Context?): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On 33 and up, the audio check pairs the microphone with READ_MEDIA_AUDIO instead
                // of the storage permissions.
                ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_AUDIO) == PermissionChecker.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&  Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                // The nested let blocks run all three checks before combining them, unlike the
                // short-circuiting && in the branch above; the result is the same.
                ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.RECORD_AUDIO)
                    .let {result->
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE).let {result2->
                            ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE).let {result3->
                                result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED
                            }
                        }
                    }
            } else {
                true
            }
        }
        fun checkCallContactPermissions(context: Context?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only CALL_PHONE is needed to place a call from a contact.
                return ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED
            }
            return true
        }
        fun checkLocationPermissions(context: Context?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val result1 = ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION)
                val result2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                // Both coarse and fine location must be granted; either one alone returns false.
                return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED
            }
            return true
        }
        fun getConnectivityStatus(context: Context): Boolean {
            // activeNetworkInfo is read before the branch but only used on levels below 23.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = cm.activeNetwork
                return if (network != null) {
                    val capabilities = cm.getNetworkCapabilities(network)
                    // Returns true as soon as the active network yields a capabilities object;
                    // which capabilities it lists, such as internet or validation, is not looked
                    // at.
                    capabilities != null
                } else {
                    false
                }
            } else {
                // Below 23 the answer comes from NetworkInfo.isConnected on the active network.
                if (activeNetwork != null && activeNetwork.isConnected) {
                    return true
                }
            }
            return false
        }
        /**
         * Directory entries are created and file entries are written under unzipLocation. The
         * archive is deleted after a full pass, and any
         * exception skips the deletion silently.
         */
        fun unZip(zipFilePath: String, unzipLocation: String) {
            try {
                val fin = FileInputStream(zipFilePath)
                fin.use {
                    val zin = ZipInputStream(fin)
                    var ze: ZipEntry? = null
                    // nextEntry both advances the stream and returns null once the archive is
                    // exhausted, which ends the loop.
                    while (zin.nextEntry.also { ze = it } != null) {
                        val path: String = unzipLocation
                        // The entry name is appended as given: "/sdcard/out" plus "img/a.png"
                        // gives "/sdcard/out/img/a.png".
                        val temp = File(path + File.separator + ze!!.name)
                        if (ze!!.isDirectory) {
                            temp.mkdirs()
                        } else {
                            // Parent directories are made for each file entry, so files extract
                            // even when their directory entry comes later or is absent.
                            temp.parent?.let { File(it) }!!.mkdirs()
                            // copyTo stops at the end of the current entry, because
                            // ZipInputStream.read returns -1 at each entry boundary.
                            FileOutputStream(temp).use { out -> zin.copyTo(out) }
                        }
                    }
                    zin.close()
                }
                // Only reached when every entry was processed without an exception.
                deleteZipFile(zipFilePath)
            } catch (e: Exception) {
            }
        }
        /**
         * Streams each entry through a 1 KB buffer into destDir, checking every target with
         * ensureZipPathSafety before writing, and returns the JSONArray created on entry.
         */
        fun unzip(zipFilePath: String?, destDir: String): JSONArray {
            val data = JSONArray()
            val dir = File(destDir)
            // create output directory if it doesn't exist
            if (!dir.exists() || !dir.mkdirs())
                dir.mkdirs()

            // Each read moves at most 1024 bytes, so a 2500-byte entry needs at least three reads.
            val buffer = ByteArray(1024)

            try {
                val fis = FileInputStream(zipFilePath)
                val zis = ZipInputStream(fis)
                zis.use {
                var ze = zis.nextEntry
                while (ze != null) {
                    val fileName = ze.name
                    val newFile = File(destDir + File.separator + fileName)
                    File(newFile.parent).mkdirs()
                    //Safety check to rectify zip path traversal attack
                    if (ensureZipPathSafety(newFile, destDir)) {
                        if (ze.isDirectory) {
                            newFile.mkdirs()
                        } else {
                            FileOutputStream(newFile).use { fos ->
                                var len: Int
                                // The loop ends when read returns -1 at the end of the current
                                // entry.
                                while (zis.read(buffer).also { len = it } > 0) {
                                    fos.write(buffer, 0, len)
                                }

                                fos.close()
                            }
                        }
                        // closeEntry finishes the current entry, so nextEntry starts at the next
                        // entry's header.
                        zis.closeEntry()

                        ze = zis.nextEntry
                    } else {
                        // When a target would leave destDir, a message is posted to the
                        // application handler only if one is set. The streams are then closed and
                        // the archive deleted, and the method returns early, so entries after this
                        // one are never extracted.
                        if (HandlerHolder.applicationHandler != null) {
                            HandlerHolder.applicationHandler
                                .obtainMessage(
                                    47,
                                    "Found Zip Path Traversal Vulnerability with"
                                )
                                .sendToTarget()

                        }
                        zis.closeEntry()
                        zis.close()
                        fis.close()
                        deleteZipFile(zipFilePath)
                        return data
                    }
                }

                zis.closeEntry()
                zis.close()
                fis.close()
                }
                // Deletion happens only after a full pass; an IOException is logged and leaves the
                // archive in place.
                deleteZipFile(zipFilePath)
            } catch (ex: IOException) {
                Helper.printExceptions(ex)
            }

            return data
        }
        fun deleteZipFile(path: String?) {
            // Does nothing when no file exists at the path; the Boolean from delete is ignored, so
            // a failed deletion goes unreported.
            val zipFile = File(path)

            // make sure the file exists
            if (zipFile.exists()) {
                // delete the file
                zipFile.delete()

            }
        }
        /**
         * Compares canonical forms so that ".." segments and symlinks are resolved. With
         * destDirectory "/d", the entry "a/b" resolves to "/d/a/b" and passes, while "../x"
         * resolves to "/x" and fails. Any exception is logged and counts as unsafe.
         */
        private fun ensureZipPathSafety(outputFile: File, destDirectory: String): Boolean {
            return try {
                val destDirCanonicalPath = File(destDirectory).canonicalPath
                val outputFilePath = outputFile.canonicalPath
                // Requiring the trailing separator makes a target equal to destDirectory itself
                // fail, as does a sibling such as "/d2/f".
                outputFilePath.startsWith(destDirCanonicalPath + File.separator)
            } catch (e: Exception) {
                Helper.printExceptions(e)
                false
            }
        }

        fun checkNotificationPermission(context: Context?): Boolean
        {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Posting notifications needs a runtime grant only from 33 on, so lower levels
                // return true.
                ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.POST_NOTIFICATIONS) == PermissionChecker.PERMISSION_GRANTED
            } else {
                true
            }
        }

        fun checkStoragePermissions(context: Context?): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On 33 and up, storage access means all three media permissions: video, images
                // and audio.
                ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.READ_MEDIA_VIDEO) == PermissionChecker.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_AUDIO) == PermissionChecker.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                // From 23 to 32, both legacy external-storage permissions must be granted.
                ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .let {result->
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE).let {result2->
                            result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED
                        }
                    }
            } else {
                true
            }
        }

        fun checkCameraPermissions(context: Context?): Boolean {
            // The camera check also needs storage access: the three media permissions on 33 and
            // up, or write and read external storage from 23 to 32.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VIDEO) == PermissionChecker.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_AUDIO) == PermissionChecker.PERMISSION_GRANTED)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                (ActivityCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA)
                        == PermissionChecker.PERMISSION_GRANTED
                        && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ActivityCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) else PackageManager.PERMISSION_GRANTED
                        ) == PermissionChecker.PERMISSION_GRANTED
                        && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ActivityCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) else PackageManager.PERMISSION_GRANTED
                        ) == PermissionChecker.PERMISSION_GRANTED)
            } else {
                true
            }
        }
        fun checkVideoCallPermission(context: Context?): Boolean {
            // Only the microphone check depends on API level. Camera and phone state are checked
            // on every level, and context!! below also runs on every level, so a null Context
            // throws even below 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(
                        context!!,
                        android.Manifest.permission.RECORD_AUDIO
                    ) != PermissionChecker.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return ActivityCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.CAMERA
            ) == PermissionChecker.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.READ_PHONE_STATE
                    ) == PermissionChecker.PERMISSION_GRANTED
        }
        fun checkCallStatePermission(context: Context?): Boolean {
            // A null Context makes !! throw inside the try, so that case is logged and returns
            // false; below 23 the method returns true without touching the context.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return ActivityCompat.checkSelfPermission(
                        context!!,
                        android.Manifest.permission.READ_PHONE_STATE
                    ) == PermissionChecker.PERMISSION_GRANTED
                }
                return true
            }catch (exception:Exception)
            {
                Helper.printExceptions(exception)
            }
            return false
        }
        /**
         * Takes a non-null Context; from 23 on, both reading and writing the calendar must be
         * granted.
         */
        fun checkCalendarPermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ActivityCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.READ_CALENDAR
                ) == PermissionChecker.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                            context,
                            android.Manifest.permission.WRITE_CALENDAR
                        ) == PermissionChecker.PERMISSION_GRANTED
            }
            return true
        }
    }
}
