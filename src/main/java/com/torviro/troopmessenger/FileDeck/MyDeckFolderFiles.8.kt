package com.torviro.troopmessenger.FileDeck

import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.Download.MyDeckDownloader
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Values.Permissions.Companion.STORAGE_PERMISSIONS_LIST
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.Utils.Utils.Companion.checkStoragePermissions
import com.torviro.troopmessenger.Utils.Utils.Companion.showToast
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {

    private var folderId: Int = 0
    private var WORKSPACEID: String = ""
    private var WORKSPACEUSERID: String = ""
    private var FOLDERMODEL: FolderModel? = null
    private var adapter: MyDeckFolderFilesAdapter? = null
    private var fileModelList = ArrayList<FileModel>()
    private var uploadWindow: PopupWindow? = null
    var downloadFolderModel: FolderModel? = null
    var isFolderDownload = false
    /**
     * All file types may be downloaded until one of these flags is cleared.
     */
    private var img_download = true
    private var audio_download = true
    private var video_download = true
    private var doc_download = true

    companion object {
        /**
         * Shared across all instances, so every screen sees the same plan state.
         */
        var isplanExpired: kotlin.Boolean = false

    }

    private fun downloadTheSelectedFiles() {
        // Type codes follow the messages below: 1 image, 2 video, 3 audio, 6 document. These are
        // the same codes as getFileType in downloadTheFile.
        var fileType = 1
        var fileAttachment = JSONArray()
        var folderAttahcment = JSONArray()
        var message = ""
        // Only the first restricted file type is checked against the selection
        if (!img_download) {
            fileType = 1
            message = getString(R.string.Downloading_image_is_restricted)
        } else if (!video_download) {
            fileType = 2
            message = getString(R.string.Downloading_video_is_restricted)
        } else if (!audio_download) {
            fileType = 3
            message = getString(R.string.Downloading_audio_is_restricted)
        } else if (!doc_download) {
            fileType = 6
            message = getString(R.string.Downloading_document_file_is_restricted)
        }
        // Folders are never matched by type. Only plain files are checked against the restricted
        // type.
        if (fileModelList.any { it.is_selected == 1 && it.type == fileType && it.isFolder != 1 }) {
            Utils.showToast(this, message)
            clearTheSelection()
        } else {
            // More than one pending item is fetched as a single archive
            if (fileModelList.count { it.is_selected == 1 && it.is_downloaded != 1 } > 1) {
                try {
                    fileAttachment = JSONArray()
                    folderAttahcment = JSONArray()
                    // Only selected items not yet downloaded are sent. Folders go to the f list
                    // and files to the fi list.
                    for (i in fileModelList.indices) {

                        if (fileModelList[i].is_selected == 1 && fileModelList[i].is_downloaded != 1) {

                            if (fileModelList[i].isFolder == 1) {
                                folderAttahcment.put(fileModelList[i].folder_id)
                            } else {
                                fileAttachment.put(fileModelList[i].file_id)
                            }

                        }
                    }
                    Thread {
                        try {


                            val downloadFolder = MyDeckDownloader(
                                this,
                                null,
                                null,
                                folderAttahcment,
                                fileAttachment,
                                folderId, WORKSPACEID, WORKSPACEUSERID
                            )

                            // The id lists are sent as comma lists by stripping the JSON brackets.
                            // For example, folders [12] and files [3,5] in folder 9 give
                            // "f=12&fi=3,5&pf=9&w=" followed by the workspace id.
                            val url = Api.API_MYDECK_ARCHIVE +
                                    "f=" + folderAttahcment.toString()
                                        .replace("[", "").replace("]", "") + "&fi=" +
                                    fileAttachment.toString()
                                        .replace("[", "").replace("]", "") +
                                    "&pf=" + folderId + "&w=" + WORKSPACEID
                            downloadFolder.execute(url)

                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }


                    }.start()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                // With zero or one pending item, each one goes through downloadTheFile and its
                // plan, permission and type checks.
                for (i in fileModelList.indices) {
                    if (fileModelList[i].is_selected == 1 && fileModelList[i].is_downloaded != 1) {
                        downloadTheFile(fileModelList[i])
                    }
                }
            }
        }

    }

    private fun downloadTheFile(fileModel: FileModel) {
        // The plan check comes before the permission check, so an expired plan never triggers a
        // permission request.
        if (isplanExpired) {
            showToast(
                this,
                getString(R.string.Your_plan_has_been_expired_Please_upgrade)
            )
            return
        }
        // Without storage permission, request it with code 123 and stop. This call does not start
        // the download.
        if (!checkStoragePermissions(this)) {
            this.requestAppPermissions(
                STORAGE_PERMISSIONS_LIST,
                123
            )
            return
        } else if (fileModel != null) {

            // Only files are filtered by extension. It is lowercased first, so "JPG" and "jpg" map
            // to the same type.
            if (fileModel.isFolder != 1) {
                when (FileFormatHelper.getInstance()
                    .getFileType(fileModel.fileExtension?.toString()?.toLowerCase())) {
                    1 ->
                        if (!img_download) {
                            showToast(
                                this,
                                getString(R.string.Not_applicable)
                            )
                            return

                        }
                    2 -> if (!video_download) {
                        showToast(
                            this,
                            getString(R.string.Not_applicable)
                        )
                        return
                    }
                    3 -> if (!audio_download) {
                        showToast(
                            this,
                            getString(R.string.Not_applicable)
                        )
                        return
                    }
                    6 -> if (!doc_download) {
                        showToast(
                            this,
                            getString(R.string.Not_applicable)
                        )
                        return
                    }
                    else -> {
                    }
                }
            }
            // These fields are reset on every call so a previous folder download does not carry
            // into this one. The thread below reads them, not local copies.
            downloadFolderModel = null
            isFolderDownload = false
            // A folder entry is copied into a FolderModel, with file_name becoming folder_name, so
            // the downloader receives it as a folder.
            if (fileModel.isFolder == 1) {
                isFolderDownload = true
                downloadFolderModel = FolderModel()

                downloadFolderModel?.folder_id = fileModel.folder_id
                downloadFolderModel?.created_at = fileModel.created_at
                downloadFolderModel?.is_downloaded = fileModel.is_downloaded
                downloadFolderModel?.ancestor = fileModel.ancestor
                downloadFolderModel?.folder_name = fileModel.file_name
                downloadFolderModel?.folder_type = fileModel.folder_type

            }

            Thread {
                if (isFolderDownload) {
                    try {
                        val obj = JSONObject()
                        var folders = JSONArray();
                        // A single folder is fetched through the archive endpoint with an empty
                        // file list. For example, folder 12 gives "f=12&fi=&pf=...".
                        folders.put(downloadFolderModel!!.folder_id)
                        var files = JSONArray();
                        val downloadFolder = MyDeckDownloader(
                            this,
                            if (isFolderDownload) null else fileModel,
                            if (isFolderDownload) downloadFolderModel else null,
                            folders,
                            files,
                            folderId, WORKSPACEID, WORKSPACEUSERID
                        )
                        val url = Api.API_MYDECK_ARCHIVE +
                                "f=" + folders.toString()
                                    .replace("[", "").replace("]", "") + "&fi=" +
                                files.toString()
                                    .replace("[", "").replace("]", "") +
                                "&pf=" + folderId + "&w=" + WORKSPACEID
                        // THREAD_POOL_EXECUTOR lets several single downloads run in parallel.
                        // Plain execute(), used for the multi-item archive, queues tasks one after
                        // another.
                        downloadFolder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)

                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                } else {
                    var downloader = MyDeckDownloader(
                        this,
                        if (isFolderDownload) null else fileModel,
                        if (isFolderDownload) downloadFolderModel else null,
                        JSONArray(),
                        JSONArray(),
                        folderId, WORKSPACEID, WORKSPACEUSERID
                    )
                    // A single file is fetched from the attachment base URL plus its file_path. A
                    // null file_path throws inside this thread.
                    downloader.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        MessengerApplication.ATTACHMENT_DOWNLOAD_URL + fileModel.file_path!!
                    )
                }
            }.start()
        }
    }

    /**
     * This restores the action bar, hides the file options, closes the keyboard and unmarks every
     * selected item.
     */
    private fun clearTheSelection() {
        findViewById<RelativeLayout>(R.id.mydeckactionBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlFileOptions).visibility = View.GONE
        Helper.closeKeyBoard(this, findViewById<PoppinsRegularEditText>(R.id.search_et))
        if (fileModelList != null)
            if (fileModelList.size > 0)
                for (i in 0 until fileModelList.size)
                    if (fileModelList.get(i).is_selected == 1)
                        fileModelList.get(i).is_selected = 0
        // The adapter refresh is posted to the main looper, so the list is redrawn on the UI
        // thread even when this runs on another thread.
        Handler(Looper.getMainLooper()).post {
            if (adapter != null) {
                adapter?.selection = false
                adapter?.notifyDataSetChanged()
            }
        }

    }


    private fun openTheUploadOptions(v: View) {
        // Any popup still showing is dismissed first, so only one upload menu is on screen.
        if (uploadWindow != null) {
            if (uploadWindow!!.isShowing()) {
                uploadWindow!!.dismiss()
            }
        }
        uploadWindow = PopupWindow(this)
        val binding = layoutInflater.inflate(R.layout.popup_upload, null)
        uploadWindow?.setContentView(binding)
        uploadWindow?.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        uploadWindow?.setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
        uploadWindow?.setOutsideTouchable(true)
        uploadWindow?.setFocusable(true)
        // The background drawable is needed for touches outside the popup to dismiss it on older
        // platforms.
        uploadWindow?.setBackgroundDrawable(BitmapDrawable())
        uploadWindow?.showAsDropDown(v)
        var actionUploadMedia = binding.findViewById<RelativeLayout>(R.id.actionUploadMedia)
        var actionUploadFile = binding.findViewById<RelativeLayout>(R.id.actionUploadFile)
        var actionUploadFolder = binding.findViewById<RelativeLayout>(R.id.actionUploadFolder)
        var actionCreateFolder = binding.findViewById<RelativeLayout>(R.id.actionCreateFolder)
        // Each action closes the menu first, then checks the plan before anything else.
        actionUploadMedia.setOnClickListener {
            uploadWindow?.dismiss()

            if (isplanExpired) {
                showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
                return@setOnClickListener
            }
            if (checkStoragePermissions(this)) {
                showMediaOptions()
            }else {
                this.requestAppPermissions(
                    STORAGE_PERMISSIONS_LIST,
                    123
                )
            }


        }
        actionUploadFile.setOnClickListener {
            uploadWindow?.dismiss()
            if (isplanExpired) {
                showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
                return@setOnClickListener
            }
            if (checkStoragePermissions(this)) {
                picFiles()
            }else {
                this.requestAppPermissions(
                    STORAGE_PERMISSIONS_LIST,
                    123
                )
            }


        }
        actionUploadFolder.setOnClickListener {
            uploadWindow?.dismiss()
            if (isplanExpired) {
                showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
                return@setOnClickListener
            }
            if (checkStoragePermissions(this)) {
                pickFolders()
            }else {
                this.requestAppPermissions(
                    STORAGE_PERMISSIONS_LIST,
                    123
                )
            }


        }
        actionCreateFolder.setOnClickListener {
            uploadWindow?.dismiss()
            if (isplanExpired) {
                showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
                return@setOnClickListener
            }
            // Creating a folder needs network plus a connected socket. It needs no storage
            // permission.
            if (!Utils.getConnectivityStatus(this) || MessengerApplication.MSocket == null || !MessengerApplication.MSocket!!.connected()) {
                Utils.showToast(
                    this,
                    getString(R.string.Check_network_connection)
                );
                return@setOnClickListener
            }
            createFolder()
        }
    }


}
