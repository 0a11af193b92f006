package com.torviro.troopmessenger.FileDeck

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the files of one deck folder. It filters them through the search screen (request 333) and
 * uploads files or folders picked from storage or the camera into the open folder.
 */
class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    /**
     * Must be set before any upload or search thread runs. Those threads read it with !!.
     */
    private var FOLDERMODEL: FolderModel? = null
    private var adapter: MyDeckFolderFilesAdapter? = null
    private var isCustomSelected: Boolean = false
    private var isSearching: Boolean = false
    private var receivedChecked: Boolean = false
    private var selectedFileuri: Uri? = null
    private var sentChecked: Boolean = false

    private var WORKSPACEID: String = ""
    private var img_attachment_enable = true
    private var audio_attachment_enable = true
    private var video_attachment_enable = true
    private var doc_attachment_enable = true
    private var fromDate: String = ""
    private var toDate: String = ""
    private var filetype: String = ""
    private var filetag: String = ""
    /**
     * -1 means no preset range is chosen. The value comes back from the filter screen in search.
     */
    private var selectedPosition = -1
    private var fileModelList = ArrayList<FileModel>()
    private val PICKFILE_REQUEST_CODE: Int
    private val PICKFOLDER_REQUEST_CODE: Int
    /**
     * Gets one JSON object per copied file, holding relative_path, file and workspace_id.
     */
    var fileArray: JSONArray

    @Throws(IOException::class)
    fun copySingleFile(sourceFile: File?, destFile: File, parent_name: String?) {
        // createNewFile is needed only when the target is missing. An existing destination is
        // reused and overwritten by the copy.
        if (!destFile.exists()) {
            destFile.createNewFile()
        }
        // The JSON entry is appended only after copy returns, so a failed copy throws before
        // fileArray records it. A JSON failure is only logged, and the copied file stays.
        copy(sourceFile, destFile)
        try {
            val jsonObject = JSONObject()
            jsonObject.put("relative_path", parent_name)
            jsonObject.put("file", destFile.path)
            jsonObject.put("workspace_id", WORKSPACEID)
            fileArray.put(jsonObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    private fun search(data: Intent) {
        // Results without "apply" set to true leave the current filter and list untouched. With it
        // set, the !! extras must all be present or the call throws.
        if (data.getBooleanExtra("apply", false)) {
            fromDate = data.getStringExtra("fromDate")!!
            toDate = data.getStringExtra("toDate")!!
            selectedPosition = data.getIntExtra("selectedPosition", -1)
            isCustomSelected = data.getBooleanExtra("isCustomDateSelected", false)
            filetype = data.getStringExtra("file_type")!!
            filetag = data.getStringExtra("tags")!!
            sentChecked = data.getBooleanExtra("sent", false)
            receivedChecked = data.getBooleanExtra("receive", false)
            searchTheData(
                fromDate,
                toDate,
                filetype,
                filetag,
                sentChecked,
                receivedChecked,
                findViewById<PoppinsRegularEditText>(R.id.search_et).text.toString()
            )
        }
    }
    private fun searchTheData(
        fromDate: String,
        toDate: String,
        filetype: String,
        filetag: String,
        sentChecked: Boolean,
        receivedChecked: Boolean,
        searchQuery: String
    ) {
        // The flag is set before the UI-thread block runs, so it is already true while the list is
        // still being cleared.
        isSearching = true
        // The list and adapter are cleared on the UI thread before the fetch. Old rows are gone
        // when the worker starts filling in results.
        runOnUiThread {
            if (fileModelList.size > 0) {
                fileModelList.clear()
            }
            adapter?.resetFileOrginalList()
            adapter?.notifyDataSetChanged()
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "search_query",
                    findViewById<PoppinsRegularEditText>(R.id.search_et).text.toString()
                )
                jsonObject.put("from_date", fromDate)
                jsonObject.put("to_date", toDate)
                jsonObject.put("tag", filetag)
                jsonObject.put("workspace_id", WORKSPACEID)
                jsonObject.put("file_type", filetype)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            // The fetch runs off the UI thread. The folder id is passed as both arguments, so the
            // search starts at the open folder.
            Thread {
                getTheFolderFiles(
                    FOLDERMODEL!!.folder_id,
                    FOLDERMODEL!!.folder_id,
                    jsonObject
                )
            }.start()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (data != null) {
            if (requestCode == 333) {
                search(data)
            } else if (requestCode == PICKFOLDER_REQUEST_CODE) {
                if (data.data != null) {
                    try {
                        val sourceroot = data.data
                        // The tree URI from the folder picker is turned into a document URI for
                        // its root before a path can be resolved.
                        val treeDocumentId = DocumentsContract.getTreeDocumentId(sourceroot)
                        val docFile =
                            DocumentsContract.buildDocumentUriUsingTree(sourceroot, treeDocumentId)
                        var path = ""
                        try {
                            path = FilePathLocator.getPath(this@MyDeckFolderFiles, docFile)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        // fall back to the helper when the locator gives no usable path
                        if (path.trim { it <= ' ' }.isEmpty() || path.trim { it <= ' ' } == "null") {
                            path = FileFormatHelper.getInstance()
                                .getTheFilePath(this@MyDeckFolderFiles, docFile).path!!
                        }
                        val file = File(path)
                        // Only a path with a non-zero length reaches the directory check. Anything
                        // else is dropped without a message.
                        if (file.length() > 0) {
                            try {
                                if (file.isDirectory) {

                                    // Each pick gets its own list, filled on the worker thread. No
                                    // other pick shares it.
                                    var fileModelArrayList = ArrayList<FileModel>()
                                    Thread  {
                                        val fileDrop = FileModel()
                                        fileDrop.workspace_id = WORKSPACEID
                                        fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                        // str_path must parse as an Int, or toInt throws on this
                                        // worker thread, outside the try that wraps start().
                                        // parent_id is set only when the open folder's id differs
                                        // from that parsed value; otherwise it stays unset.
                                        if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                            fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                        }
                                        // The walk starts at the picked directory. The external
                                        // storage root is passed alongside it, and the depth
                                        // starts at 0.
                                        Helper.populateAllFolderForDirectory(
                                            Environment.getExternalStorageDirectory().absolutePath,
                                            file.absolutePath,
                                            fileModelArrayList,
                                            0,
                                            fileDrop, this@MyDeckFolderFiles
                                        )
                                    }.start()


                                }
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            else if (requestCode == PICKFILE_REQUEST_CODE)
            {
                val path = FileFormatHelper.getInstance()
                    .getTheFilePath(this@MyDeckFolderFiles, data.data).path
                val fileType = FileFormatHelper.getInstance()
                    .getFileTypeCodeFromPath(path)
                // File type codes checked here: 1 is image, 2 is video, 3 is audio. A blocked type
                // shows a toast and ends without uploading.
                if (!img_attachment_enable && fileType == 1) {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Image_file_uploading_file_is_disabled)
                    )
                    return
                }
                if (!video_attachment_enable && fileType == 2) {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Video_file_uploading_file_is_disabled)
                    )
                    return
                }
                if (!audio_attachment_enable && fileType == 3) {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Audio_file_uploading_file_is_disabled)
                    )
                    return
                }
                if (!doc_attachment_enable) {
                    Utils.showToast(
                        this@MyDeckFolderFiles,
                        getString(R.string.Document_file_uploading_is_disabled)
                    )
                    return
                }
                if (path != null) {
                    val file = File(path)
                    if (file.isFile && file.length() > 0) {
                        try {
                            var fileModelArrayList = ArrayList<FileModel>()
                            Thread  {
                                val fileDrop = FileModel()
                                fileDrop.workspace_id = WORKSPACEID
                                fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                    fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                }
                                Helper.fileFromPath(
                                    this@MyDeckFolderFiles,
                                    file,
                                    fileModelArrayList,
                                    fileDrop, null
                                )
                            }.start()

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }
            } else if (requestCode == 1) {
                try {
                    if (data.data != null) {
                        var path = ""
                        val sourceroot = data.data
                        try {
                            path = FilePathLocator.getPath(this@MyDeckFolderFiles, sourceroot)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        if (path.trim { it <= ' ' }.isEmpty() || path.trim { it <= ' ' } == "null") {
                            path = FileFormatHelper.getInstance()
                                .getTheFilePath(this@MyDeckFolderFiles, sourceroot).path!!
                        }
                        // The image toggle alone decides this branch. Other attachment toggles are
                        // not checked here.
                        if (!img_attachment_enable) {
                            Utils.showToast(
                                this,
                                getString(R.string.Image_file_uploading_file_is_disabled)
                            )
                            return
                        }
                        val file = File(path)
                        if (file.isFile && file.length() > 0) {
                            try {
                                var fileModelArrayList = ArrayList<FileModel>()
                                Thread  {
                                    val fileDrop = FileModel()
                                    fileDrop.workspace_id = WORKSPACEID
                                    fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                    if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                        fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                    }
                                    // Unlike the other single-file branches, this one passes the
                                    // activity as the last argument instead of null. Inside the
                                    // Thread lambda, this still refers to the activity.
                                    Helper.fileFromPath(
                                        this@MyDeckFolderFiles,
                                        file,
                                        fileModelArrayList,
                                        fileDrop, this
                                    )
                                }.start()

                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else if (requestCode == 6) {
                try {
                    if (!img_attachment_enable) {
                        Utils.showToast(
                            this,
                            getString(R.string.Image_file_uploading_file_is_disabled)
                        )
                        return
                    }
                    // selectedFileuri's string form is used directly as a file path here, so this
                    // branch only finds a file when that string is a plain filesystem path.
                    if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && selectedFileuri.toString() != "null") {
                        val file_path = selectedFileuri.toString()
                        val file = File(file_path)
                        if (file.isFile && file.length() > 0) {
                            try {
                                var fileModelArrayList = ArrayList<FileModel>()
                                Thread {
                                    val fileDrop = FileModel()
                                    fileDrop.workspace_id = WORKSPACEID
                                    fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                    if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                        fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                    }
                                    Helper.fileFromPath(
                                        this@MyDeckFolderFiles,
                                        file,
                                        fileModelArrayList,
                                        fileDrop, null
                                    )
                                }.start()

                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        } else if (requestCode == 6) {
            try {

                if (!img_attachment_enable) {
                    Utils.showToast(
                        this,
                        getString(R.string.Image_file_uploading_file_is_disabled)
                    )
                    return
                }
                if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && selectedFileuri.toString() != "null") {

                    var realPath = ""
                    try {
                        realPath =
                            FilePathLocator.getPath(this@MyDeckFolderFiles, selectedFileuri)
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    if (realPath.trim { it <= ' ' }.isEmpty() || realPath == "null") {
                        // The !! throws if the helper returns null. The outer catch then logs it,
                        // and nothing is uploaded.
                        realPath =
                            Helper.getImagePathFromInputStreamUri(
                                this@MyDeckFolderFiles,
                                selectedFileuri!!
                            )!!
                    }
                    // The empty branch keeps a usable path. A blank or "null" result still falls
                    // through to FileFormatHelper as the last resort.
                    if (realPath != null && realPath.trim { it <= ' ' }.isNotEmpty() && realPath != "null") {
                    } else {
                        realPath = FileFormatHelper.getInstance()
                            .getTheFilePath(this@MyDeckFolderFiles, selectedFileuri).path!!
                    }
                    val file = File(realPath)
                    if (file.isFile && file.length() > 0) {
                        try {
                            var fileModelArrayList = ArrayList<FileModel>()
                            Thread {
                                val fileDrop = FileModel()
                                fileDrop.workspace_id = WORKSPACEID
                                fileDrop.relative_path = FOLDERMODEL!!.folder_name
                                if (FOLDERMODEL!!.folder_id != FOLDERMODEL!!.str_path.toInt()) {
                                    fileDrop.parent_id = FOLDERMODEL!!.folder_id.toString()
                                }
                                Helper.fileFromPath(
                                    this@MyDeckFolderFiles,
                                    file,
                                    fileModelArrayList,
                                    fileDrop, null
                                )
                            }.start()

                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }
                }


            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
        // The early returns above, taken when an attachment type is disabled, skip this call.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
