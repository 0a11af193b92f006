package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.net.Uri
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import java.io.File
import java.io.IOException

/**
 * Resolves a shared uri to a readable local file uri, copying the content into storage when the
 * uri does not point at an existing non-empty file.
 */
class SelectContactToShareActivity : BaseAppCompactActivity() {

    /**
     * MIME type of the share, e.g. "image/jpeg"; getTheFilePath takes the extension from its last
     * "/" onward.
     */
    private var INTENT_TYPE = ""

    /**
     * create file from uri
     */
    private fun getTheFilePath(imageUri: Uri?): Uri? {
        // Starts as the incoming uri, so any exception caught before it is reassigned returns the
        // original uri unchanged.
        var uri: Uri? = imageUri

        try{

            var filePath = ""

            //Files of the app's own private storage are never taken from a shared file uri
            if ("file".equals(imageUri!!.scheme, ignoreCase = true)
                && isInsidePrivateDataDir(File(imageUri.path ?: ""))
            ) {
                // Returns before any progress dialog is shown, so nothing needs hiding here.
                Utils.showToast(this, getString(R.string.File_not_existed_in_device))
                return null
            }

            // For a file uri this is the real file; for a content uri the provider's path is
            // checked as if it were local.
            var theCreatedFile: File? = File(imageUri.path)

            //Checking whether we've the type
            var extension = INTENT_TYPE.substring(INTENT_TYPE.lastIndexOf("/"))
            // The extension keeps the slash: "image/jpeg" gives "/jpeg". A null from
            // getFileMimeType throws on !! and lands in the catch below.
            if(extension.trim().isEmpty() || extension.trim().toString().equals("null")){
                extension = Helper.getFileMimeType(imageUri)!!
            }

            //Checking whether we've the file already there are isn't
            if(!theCreatedFile!!.exists() || !theCreatedFile.isFile || theCreatedFile.length() == 0L) {

                // Every branch does the same thing. The contains checks only decide which provider
                // test runs, and "com.google.android" catches whatever the more specific checks
                // before it did not match.
                if(imageUri.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(imageUri)){

                    // Hidden again on success, in the catches, or at the end of the method.
                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString().contains("com.google.android.inputmethod")){

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString().contains("com.google.android")){

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else {

                    //Other document providers
                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                }
            }

            //Checking whether we've successfully copied or got the file or not
            if(theCreatedFile == null || !theCreatedFile.isFile || !theCreatedFile.exists() && theCreatedFile.length() <= 0L) {

                //If not
                val trimmedText: CharSequence = filePath
                // filePath is still empty here, so the getPath call in the else branch is what
                // fills it.
                if (trimmedText.trim { it <= ' ' }.toString().isNotEmpty()) {

                    val trimmedText1: CharSequence = filePath
                    if (trimmedText1.trim { it <= ' ' }.toString() == "null") {

                        filePath = FilePathLocator.getPath(this, imageUri)
                    }

                } else {

                    filePath = FilePathLocator.getPath(this, imageUri)
                }

                // Opened once and passed to createNewFiles as the last fallback in both branches.
                val inputStream = contentResolver.openInputStream(imageUri)

                //Checking whether we've valid path or not
                val trimmedText2: CharSequence = filePath
                val trimmedText3: CharSequence = filePath
                // A path is used only when it is non-blank and not the literal text "null".
                if (trimmedText2.trim { it <= ' ' }.toString().isNotEmpty()
                    && trimmedText3.trim { it <= ' ' }.toString() != "null"
                ) {

                    //If yes
                    theCreatedFile = File(filePath)

                    if (!(theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L)) {

                        // A null real path throws on !! and ends in the Exception catch, returning
                        // the incoming uri.
                        val realPathFromURI = Helper.getRealPathFromURI(imageUri, INTENT_TYPE)!!

                        //Again trying the same approach
                        if (theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L) {

                            theCreatedFile = Helper.createTemporalFile(realPathFromURI)

                        } else {

                            //Create new file
                            val createdPath: String = FileFormatHelper.getInstance().createFileFromUri(this,
                                imageUri,
                                "TroopMessengerSent")

                            //Check whether we've the valid path or not
                            val trimmedText4: CharSequence = createdPath
                            if (trimmedText4.trim { it <= ' ' }.toString().isNotEmpty()) {

                                val trimmedText5: CharSequence = createdPath
                                if (trimmedText5.trim { it <= ' ' }.toString() != "null") {

                                    theCreatedFile = File(createdPath)
                                }
                            }

                            if (!(theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L)) {

                                //Again trying the same approach
                                theCreatedFile = createNewFiles(inputStream, imageUri, realPathFromURI)
                            }
                        }
                    }

                } else {

                    //If no
                    val realPathFromURI = Helper.getRealPathFromURI(imageUri, INTENT_TYPE)!!

                    //Again trying the same approach
                    if (theCreatedFile != null && theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L) {

                        theCreatedFile = Helper.createTemporalFile(realPathFromURI)

                    } else {

                        //Create new file
                        val createdPath: String = FileFormatHelper.getInstance().createFileFromUri(this,
                            imageUri,
                            "TroopMessengerSent"
                        )

                        //Check whether we've the valid path or not
                        val trimmedText4: CharSequence = createdPath
                        if (trimmedText4.trim { it <= ' ' }.toString().isNotEmpty()) {

                            val trimmedText5: CharSequence = createdPath
                            if (trimmedText5.trim { it <= ' ' }.toString() != "null") {

                                theCreatedFile = File(createdPath)
                            }
                        }

                        if (theCreatedFile == null || !theCreatedFile.isFile || !theCreatedFile.exists() || theCreatedFile.length() <= 0L) {

                            //Again trying the same approach
                            theCreatedFile = createNewFiles(inputStream, imageUri, realPathFromURI)
                        }
                    }
                }
            }

            //Checking whether we've the valid file or not
            if(theCreatedFile!!.exists() && theCreatedFile.length() > 0L && theCreatedFile.isFile){

                hideDialog()

                //Passing the file uri into the variable
                uri = Uri.fromFile(theCreatedFile)

            } else{

                uri = null

                //Telling that no such file exists in the device
                Utils.showToast(this, getString(R.string.File_not_existed_in_device))

                uri = null
            }

        } catch (oome: OutOfMemoryError){

            // OutOfMemoryError is not an Exception, so it needs its own catch to hide the dialog
            // and warn the user.
            hideDialog()

            //Showing the out of memory message
            Utils.showToast(this, getString(R.string.OutOfMemory))

            oome.message

        } catch (exception: Exception){

            hideDialog()

            Helper.printExceptions(exception)
        }

        // Reached after success and after either catch, so the dialog is hidden on every path that
        // could have shown it.
        hideDialog()

        //Checking whether we've the uri or not
        if(uri != null){

            //Providing URI Permission to app
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Null means no usable file. Otherwise this is the file uri of the local copy, or the
        // incoming uri if an exception was caught.
        return uri
    }

    private fun isInsidePrivateDataDir(file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and symlinks, so a path that only leads into the data
            // dir through them is still caught.
            val base = File(applicationInfo.dataDir).canonicalPath
            val path = file.canonicalPath
            // Appending the separator keeps a sibling directory whose name merely starts with the
            // data dir name from matching.
            path == base || path.startsWith(base + File.separator)
        } catch (e: IOException) {
            // A path that cannot be resolved is treated as private, so the caller rejects it.
            true
        }
    }


}
