package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Model.ShareMedia

import java.io.File
import java.util.ArrayList

class FileShareActivity : BaseAppCompactActivity(){
    private val imageUris =  ArrayList<Uri>()
    var dialog: Dialog? = null
    companion object {
        private var WORKSPACEID = ""
    }
    private var shareData = ""
    private var type : String? = null
    private val mediaContent = ArrayList<ShareMedia>()


    private fun handleSingleFile(){


        if (type!!.startsWith("text/x-vcard")) {
            if (Utils.checkContactPermissions(this)) {

                handleContactSendData()
            } else {

                requestPermissions(Values.Permissions.CONTATCT_PERMISSION,121)

            }

        }else{
               val imageUri = intent
                    .getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                var uri =
                    intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)

                if (uri != null)  uri = getTheFilePath(uri)
                    if (uri != null) {
                        val `in` = intent.extras!!
                        if (`in`.getString(Intent.EXTRA_TEXT) != null) {
                            shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                        }

                        type = FileFormatHelper.getInstance().getFileIconUri(this, uri).toString();
                        imageUris.add(uri!!)
                        copyFileUris(1)
                    }

                } else if (type!!.contains("text/plain")) {
                val msg = intent.getStringExtra(Intent.EXTRA_TEXT)

                if (msg != null) {
                    if (msg.trim { it <= ' ' }.isNotEmpty() && msg != "null") {
                        val sm = ShareMedia()
                        sm.setMessage(msg)
                        sm.setMessageType(0)
                        sm.setWorkspaceId(WORKSPACEID)
                        mediaContent.add(sm)
                    }
                }
            }
            else {
                finish()
            }

        }

    }

    private fun handleSendMultipleImages() {
        val imageUris =
        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUris != null && imageUris.size > 0) {
            val imageUrisSize = imageUris.size
            for (i in 0 until imageUrisSize) {
                var uri1: Uri? = null
                uri1 = imageUris[i]
                val uri = getTheFilePath(uri1)
                if (uri != null) {
                    this.imageUris.add(uri)
                }
            }
        }
        copyFileUris(2)

    }

    fun showProgressDialog() {
        runOnUiThread{

            dialog = Dialog(this)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.custom_loading_layout_new)

            val window = dialog!!.window
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val imageView: ImageView =
                dialog!!.findViewById<ImageView>(R.id.custom_loading_imageView)
            Glide.with(this).asGif()
                .load(R.drawable.loading_3)
                .placeholder(R.drawable.loading_3)
                .into(imageView)
            dialog!!.show()

        }

    }

    // Resolves the shared content to a readable local file and returns its file Uri;
    // on an exception the original Uri is returned.
    private fun getTheFilePath(imageUri: Uri): Uri? {
        var uri: Uri? = imageUri
        var file: File?
        var path = ""

        try {
            file = File(imageUri!!.path!!)
            if (!file.exists() || !file.isFile || file.length() == 0L) {
                if ((imageUri.toString()).contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.inputmethod")) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android")) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                }
            }
            if (file == null || !file.isFile || !file.exists() && file.length() <= 0) {
                if (path.trim { it <= ' ' }.isNotEmpty()) {
                    if (path.trim { it <= ' ' } == "null") {
                        path = FilePathLocator.getPath(this, imageUri)
                    }
                } else {
                    path = FilePathLocator.getPath(this, imageUri)

                }
                val `is` = contentResolver.openInputStream(imageUri)
                if (path.trim { it <= ' ' }.isNotEmpty() && path.trim { it <= ' ' } != "null") {
                    file = File(path)
                    if (!(file.isFile && file.exists() && file.length() > 0)) {
                        val realPath = Helper.getRealPathFromURI(imageUri, type!!)!!
                        if (file.isFile && file.exists() && file.length() > 0) {
                            file = Helper.createTemporalFile(realPath)
                        } else {
                            path = FileFormatHelper.getInstance()
                                .createFileFromUri(this, imageUri, "TroopMessengerSent")
                            if (path.trim { it <= ' ' }.isNotEmpty()) {
                                if (path.trim { it <= ' ' } != "null") {
                                    file = File(path)
                                }
                            }
                            if (!(file.isFile && file.exists() && file.length() > 0)) {
                                file = createNewFiles(`is`!!, imageUri, realPath)
                            }
                        }
                    }
                } else {
                    val realPath = Helper.getRealPathFromURI(imageUri, type!!)!!
                    if (file != null && file.isFile && file.exists() && file.length() > 0) {
                        file = Helper.createTemporalFile(realPath)
                    } else {
                        path = FileFormatHelper.getInstance()
                            .createFileFromUri(this, imageUri, "TroopMessengerSent")
                        if (path.trim { it <= ' ' }.isNotEmpty()) {
                            if (path.trim { it <= ' ' } != "null") {
                                file = File(path)
                            }
                        }
                        if (file == null || !file.isFile || !file.exists() || file.length() <= 0) {
                            file = createNewFiles(`is`!!, imageUri, realPath)
                        }
                    }
                }
            }
            if (file!!.exists() && file.length() > 0 && file.isFile) {
                hideDialog()
                uri = Uri.fromFile(file)

            } else {
                uri = null
                Utils.showToast(this, getString(R.string.File_not_existed_in_device));
            }
        } catch (e: OutOfMemoryError) {
            e.message
            hideDialog()
            Utils.showToast(this, getString(R.string.OutOfMemory))


        } catch (e: Exception) {
            hideDialog()
            Helper.printExceptions(e)
        }
        hideDialog()
        return uri
    }
}
