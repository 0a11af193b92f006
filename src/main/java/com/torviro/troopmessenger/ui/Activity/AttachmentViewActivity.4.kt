package com.torviro.troopmessenger.ui.Activity

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.text.Text
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel

class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener{


    var REQUEST_COIDE:Int = 0
    var PERMISSION_REQUEST_CODE:Int = 0
    private var galleryModels : ArrayList<GalleryModel> = ArrayList()

    private fun onTextRecognized(visionText: Text) {
        val blocks: List<Text.TextBlock> = visionText.textBlocks
        val sb = StringBuilder()

        // With no blocks, neither the dialog nor the progress dismissal runs, so the progress
        // indicator stays attached.
        if (blocks.size > 0) {
            for (i in blocks.indices) {
                val lines: List<Text.Line> = blocks[i].lines
                for (j in lines.indices) {
                    // Each line is followed by a newline. Lines "a" and "b" give "a\nb\n", keeping
                    // a trailing newline.
                    sb.append(lines[j].text)
                    sb.append("\n")
                }
            }

            showTextDialog(sb.toString())
            Helper.deattachProgressWithoutText(this)

        }
    }

    /**
     * Failure only removes the progress indicator and shows the user nothing.
     */
    private fun onTextRecognitionFailed(e: Exception) {
        e.toString()
        Helper.deattachProgressWithoutText(this)
    }

    private fun showTextDialog(recognizedtext : String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.copy_message_layout)

        // The dialog takes 95% of the device width. For example, 1080 px gives 1026 px after
        // truncation by toInt().
        dialog.window!!.attributes.width = (Helper.getDeviceMetrics(this).widthPixels * 0.95).toInt()
        // A transparent window background replaces the default dialog frame behind the layout.
        dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                this,
                                R.color.transparent
                        )
                )
        )
        val textData = dialog.findViewById<TextView>(R.id.tvTextData)
        val copyText = dialog.findViewById<TextView>(R.id.tvCopyText)
        val close = dialog.findViewById<ImageView>(R.id.icClose)

        copyText.setOnClickListener {
            Helper.copyText(this, recognizedtext)
            Utils.showToast(this, getString(R.string.copied))
        }
        close.setOnClickListener {
            dialog.dismiss()
        }

        textData.text = recognizedtext
        dialog.show()
    }

    /**
     * Below Android M nothing is requested, since runtime permissions start at that level.
     */
    private fun requestAppPermissions(requestedPermissions:Array<String>, requestcoide:Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var permissionDialogShown = false
                for (aRequestedPermission in requestedPermissions) {
                    // Only permissions that are not granted and have no rationale pending are
                    // considered here.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    aRequestedPermission
                            ) &&
                            ActivityCompat.checkSelfPermission(
                                    this,
                                    aRequestedPermission
                            ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // A permission seen before that now has no rationale and is not granted
                        // gets the in-app dialog instead of the system prompt. Only the first such
                        // permission is shown, then the loop stops.
                        if (!PreferencesUtil.isFirstTimeAskingPermission(this, aRequestedPermission)) {
                            shouldShowRequestPermissionRationale(aRequestedPermission)
                            showPermissionDialog(aRequestedPermission, REQUEST_COIDE)
                            permissionDialogShown = true
                            break
                        }
                        // Records that this permission has now been asked once, so the next call
                        // takes the dialog branch above.
                        PreferencesUtil.firstTimeAskingPermission(this, aRequestedPermission, false)
                    }
                }

                // The system request covers the whole array, including permissions already
                // granted.
                if (!permissionDialogShown) {
                    requestPermissions(requestedPermissions, REQUEST_COIDE)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    private fun showPermissionDialog(permissio: String, requestCoide:Int) {
        try {
            // Keeps the code so the dialog callbacks can read it later.
            this.PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(this,permissio,REQUEST_COIDE,this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }
    /**
     * All conv* flags start false, so every checked type is treated as restricted until these are
     * set.
     */
    private var convvoiceAttachmentEnabled = false
    private var convdocAttachmentEnabled = false
    private var convvideoAttachmentEnabled = false
    private var convimgAttachmentEnabled = false
    private var convmetaLinkEnabled = false

    private var convimageForward = false
    private var convvideoForward = false
    private var convvoiceForward = false
    private var convdocForward = false
    private var convmetaForward = false

    private var convimageShare = false
    private var convvideoShare = false
    private var convvoiceShare = false
    private var convdocShare = false
    private var convaudioShare = false
    private var convmetaShare = false
    private var convaudioForward = false
    private var convaudioAttachmentEnabled = false

    @Throws(Exception::class)
    fun getThumbnail(context: Context, filename: String): Bitmap? {
        val cr = context.contentResolver
        // Finds the MediaStore image row whose DATA column equals the given file path.
        val ca = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns._ID),
                MediaStore.Images.ImageColumns.DATA + "=?", arrayOf(filename), null
        )
        if (ca != null && ca.moveToFirst()) {
            val id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID))
            ca.close()
            // The cursor is closed before the thumbnail is fetched, since only the id is needed.
            // MICRO_KIND asks for the smallest thumbnail size.
            return MediaStore.Images.Thumbnails.getThumbnail(
                    cr,
                    id.toLong(),
                    MediaStore.Images.Thumbnails.MICRO_KIND,
                    null
            )
        }
        // A null cursor makes !! throw here, and @Throws passes that to the caller. With a
        // non-null cursor and no matching row, the method returns null.
        ca!!.close()
        return null
    }

    private fun isShareEnablesOrNot(idList: List<String>?, isMultiple: Boolean,
                                    isForwardEnabled: Boolean,
                                    showToast: Boolean ): Boolean {
        // Returns true, meaning share or forward is allowed, when idList is null or empty or no
        // gallery models are loaded. Otherwise it stops at the first restricted message, and only
        // then shows a toast if showToast is set.
        if (idList != null && idList.isNotEmpty() && galleryModels.size>0) {
            for (i in idList.indices) {
                if (galleryModels.isNotEmpty()) {
                    for (k in galleryModels.indices) {
                        // Ids are matched as strings against message_id. After the first matching
                        // model the break on the inner loop moves on to the next id, so a
                        // duplicate id in galleryModels is never checked twice.
                        if (galleryModels[k].message_id.toString() == idList[i]) {
                            if (galleryModels[k] != null) {
                                val attachment = galleryModels[k].attachment
                                // 1 = image, 2 = video, 3 = audio, anything else is treated as a document
                                val attach =
                                        FileFormatHelper.getInstance()
                                                .getFileIconPath(attachment)
                                val messageType = galleryModels[k].message_type
                                // Message types other than 23, 24, 27, 1 and 28 fall through
                                // unchecked and never block the action.
                                when(messageType){
                                    23->{
                                        // && binds tighter than ||. The action is blocked when the
                                        // attachment type is disabled, or when forwarding with
                                        // forward off, or when sharing with share off.
                                        if (!convvoiceAttachmentEnabled || isForwardEnabled && !convvoiceForward || !isForwardEnabled && !convvoiceShare) {
                                            if (showToast)
                                                Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                R.string.Forwarding_voice_message_is_restricted
                                                        ) else getString(R.string.Sharing_voice_message_is_restricted)))
                                            return false
                                        }
                                    }
                                    24->{
                                        if (!convmetaLinkEnabled || isForwardEnabled && !convmetaForward || !isForwardEnabled && !convmetaShare) {
                                            if (showToast)
                                                Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                R.string.Forwarding_meta_link_is_restricted
                                                        ) else getString(R.string.Sharing_meta_link_is_restricted)))
                                            return false
                                        }
                                    }
                                    // Type 27 is always rejected, whatever the flags and whether
                                    // forwarding or sharing.
                                    27->{
                                            if (showToast)
                                                Utils.showToast(this, getString(R.string.You_cant_forward_this_message))
                                            return false

                                    }
                                    // For types 1 and 28 the restriction depends on the
                                    // attachment's file kind, not on the message type.
                                    1, 28->{
                                        when (attach) {
                                            1 -> when {
                                                !convimgAttachmentEnabled || isForwardEnabled && !convimageForward || !isForwardEnabled && !convimageShare -> {
                                                    val text = if (isForwardEnabled) getString(R.string.Forwarding_image_file_is_restricted) else getString(
                                                            R.string.Sharing_image_is_restricted
                                                    )
                                                    if (showToast)
                                                        Utils.showToast(this, text)
                                                    return false
                                                }
                                            }
                                            2 -> {
                                                if (!convvideoAttachmentEnabled || isForwardEnabled && !convvideoForward || !isForwardEnabled && !convvideoShare) {
                                                    val text = (if (!isForwardEnabled) getString(R.string.Sharing_video_is_restricted) else getString(
                                                            R.string.Forwarding_video_file_is_restricted
                                                    ))
                                                    if (showToast)
                                                        Utils.showToast(this, text)
                                                    return false
                                                }
                                            }
                                            3 -> {
                                                if (!convaudioAttachmentEnabled || isForwardEnabled && !convaudioForward || !isForwardEnabled && !convaudioShare) {
                                                    if (showToast)
                                                        Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                        R.string.Forwarding_audio_file_is_restricted
                                                                ) else getString(R.string.Sharing_audio_is_restricted)))
                                                    return false
                                                }
                                            }
                                            else -> {
                                                if (!convdocAttachmentEnabled || isForwardEnabled && !convdocForward || !isForwardEnabled && !convdocShare) {
                                                    if (showToast)
                                                        Utils.showToast(this, (if (isForwardEnabled) getString(
                                                                        R.string.Forwarding_document_file_is_restricted
                                                                ) else getString(R.string.Sharing_document_file_is_restricted)))
                                                    return false
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            break
                        }
                    }
                }
            }

        }
        return true
    }

}
