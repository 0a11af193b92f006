package com.torviro.troopmessenger.FileDeck

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.FileDeck.Adapter.MyDeckFolderFilesAdapter
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener  {

    companion object {
        var isplanExpired: Boolean = false
    }

    private var FOLDERMODEL: FolderModel? = null
    private var PERMISSION_REQUEST_CODE = 0

    private var isCustomSelected: Boolean = false
    private var receivedChecked: Boolean = false
    private var sentChecked: Boolean = false

    private var WORKSPACEID = ""
    private var WORKSPACEUSERID = ""

    private var img_share=true
    private var audio_share=true
    private var video_share=true
    private var doc_share=true

    private var adapter: MyDeckFolderFilesAdapter? = null

    private var fileModelList: ArrayList<FileModel> = ArrayList()
    private var fileModelListOriginal: ArrayList<FileModel> = ArrayList()
    private var selectedPosition = -1

    private var fromDate = ""
    private var toDate = ""
    private var filetype = ""
    private var filetag = ""

    /**
     * Any other value gives a vertical list. 1 gives a three-column grid, and the adapter is told
     * which so it can lay out its items to match.
     */
    private fun updateTheAdapter(horizontalOrVertical: Int) {
        if (adapter != null) {
            adapter = null
        }
        if (horizontalOrVertical == 1) {

            val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvFilesList).layoutManager = gridLayoutManager

        } else {
            findViewById<RecyclerView>(R.id.rvFilesList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        // A new adapter is built on every call, bound to the same fileModelList, so a layout
        // switch keeps the current items.
        adapter = MyDeckFolderFilesAdapter(this, fileModelList, adapterHandler)
        adapter!!.setGridView(horizontalOrVertical == 1)
        findViewById<RecyclerView>(R.id.rvFilesList).adapter = adapter
    }

    private fun shareTheSelectedFiles() {
        val jsonArray = JSONArray()
        val messageIds = JSONArray()

        // every restricted media type is checked against the selection
        var message = ""
        var isRestrictedFileFound = false
        for (i in fileModelList.indices) {
            if (fileModelList[i].is_selected() == 1) {
                val type = fileModelList[i].getType()
                // Only the first selected file of a restricted type matters, because the loop
                // breaks on it. Its text is what the toast shows. Type codes checked are 1 image,
                // 2 video, 3 audio and 6 document.
                message = when {
                    !img_share && type == 1 -> getString(R.string.Sharing_image_is_restricted)
                    !video_share && type == 2 -> getString(R.string.Sharing_video_is_restricted)
                    !audio_share && type == 3 -> getString(R.string.Sharing_audio_is_restricted)
                    !doc_share && type == 6 -> getString(R.string.Sharing_document_file_is_restricted)
                    else -> ""
                }
                if (message.isNotEmpty()) {
                    isRestrictedFileFound = true
                    break
                }
            }
        }
        if (isRestrictedFileFound) {
            Utils.showToast(this, message)
            // Finding one restricted file drops the whole selection, so nothing is shared.
            clearTheSelection()
        } else {
            // A single selected file that is not downloaded aborts the share before anything is
            // sent. The return skips clearTheSelection, so the selection stays as it was.
            for (i in fileModelList.indices) {
                if (fileModelList[i].is_selected() == 1) {
                    if (fileModelList[i].is_downloaded() != 1) {
                        Utils.showToast(this, getString(R.string.Download_the_file))
                        return
                    } else {
                        messageIds.put(fileModelList[i].getFile_id())
                        jsonArray.put(fileModelList[i].getFile_path())
                    }
                }
            }
            // File ids and paths are collected in the same order, so index n of both arrays refers
            // to the same file.
            shareTheFiles(jsonArray, 0, messageIds)
        }
    }

    private fun shareTheFiles(sharedFileList: JSONArray, tm_deck_other: Int, messageIDList: JSONArray) {
        Navigation.shareTheMultipleMyDeckFile(this, sharedFileList, tm_deck_other, messageIDList, WORKSPACEID, WORKSPACEUSERID, true)
        clearTheSelection()
    }

    fun setTheCount(count: Int) {
        // This runs on the UI thread so the adapter's handler can call it from any thread. A count
        // of 0 clears the selection and leaves the buttons untouched.
        runOnUiThread {
            if (count == 0) {
                clearTheSelection()
                return@runOnUiThread
            }
            if (findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount) != null && findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount).visibility == View.VISIBLE) {
                if (fileModelList.size > 0) {
                    var isFolderItemSelected = false
                    for (i in fileModelList.indices) {
                        if (fileModelList[i].isFolder() == 1 && fileModelList[i].is_selected() == 1) {
                            isFolderItemSelected = true
                            break
                        }
                    }
                    // Delete is hidden as soon as any selected item is not downloaded.
                    var deleteEnabledOrDisabled = true
                    var actionDeleteVisibility = true
                    for (i in fileModelList.indices) {
                        if (fileModelList[i].is_downloaded() != 1) {
                            if (fileModelList[i].is_selected() == 1) {
                                deleteEnabledOrDisabled = false
                                actionDeleteVisibility = false
                                break
                            }
                        }
                    }
                    // Download stays visible only while none of the selected items is downloaded.
                    var shareEnableOrDisable = true
                    for (i in fileModelList.indices) {
                        if (fileModelList[i].is_downloaded() == 1) {
                            if (fileModelList[i].is_selected() == 1) {
                                shareEnableOrDisable = false
                                break
                            }
                        }
                    }
                    findViewById<ImageButton>(R.id.actionDownload).visibility = if (shareEnableOrDisable) View.VISIBLE else View.GONE
                    if (!actionDeleteVisibility) {
                        findViewById<ImageButton>(R.id.actionDelete).visibility = View.GONE
                    } else {
                        findViewById<ImageButton>(R.id.actionDelete).visibility = View.VISIBLE
                    }

                    if (findViewById<RelativeLayout>(R.id.actionDeleteFromServer) != null && findViewById<RelativeLayout>(R.id.actionDeleteFromServer).visibility != View.VISIBLE)
                        findViewById<RelativeLayout>(R.id.actionDeleteFromServer).visibility = View.VISIBLE
                    // Share is hidden only when a folder is selected and at least one selected
                    // item is not downloaded.
                    findViewById<ImageButton>(R.id.actionShare).visibility = if (deleteEnabledOrDisabled || !isFolderItemSelected) View.VISIBLE else View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount).text = count.toString()
                }
            }
        }
    }

    override fun Accept() {
        val i = Intent()
        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        i.data = Uri.fromParts("package", packageName, null)
        // The settings screen returns under PERMISSION_REQUEST_CODE, which is 0.
        startActivityForResult(i, PERMISSION_REQUEST_CODE)
    }

    override fun cancel() {}

    inner class FileUploading(optString: String, relativePath: String) {
        init {

            val jsonObject = JSONObject()
            jsonObject.put("folder_id", getFolderId())
            jsonObject.put("file_path", optString)
            jsonObject.put("relative_path", relativePath)
            jsonObject.put("workspace_id", getWORKSPACEID())
            jsonObject.put("user_id", getWORKSPACEUSERID())

            val file = File(optString)
            // Size is in whole kilobytes, truncated by integer division. For example, 2500 bytes
            // gives 2 and a 1000-byte file gives 0. File.length() is also 0 for a path that does
            // not exist.
            jsonObject.put("size", Integer.parseInt((file.length() / 1024).toString()))
            // Each upload gets a new random reference id, so the same path queued twice yields two
            // distinct entries.
            jsonObject.put("reference_id", Helper.getRandomString())
            // The record is added before any upload is dispatched. When there is no connectivity,
            // only the record is added and no service is started or messaged.
            Thread {
                addRecord(jsonObject, getWORKSPACEID(), getWORKSPACEUSERID())
                if (Utils.getConnectivityStatus(this@MyDeckFolderFiles)) {
                    if (!Helper.isMyServiceRunning(MyDeckFileUploadsService::class.java, this@MyDeckFolderFiles)) {
                        // The service is started from the UI thread, with the JSON passed as a
                        // string extra under "data".
                        runOnUiThread {
                            val intent = Intent(this@MyDeckFolderFiles, MyDeckFileUploadsService::class.java)
                            intent.putExtra("data", jsonObject.toString())
                            startService(intent)
                        }
                    } else {
                        // hand the new file to the already running upload service
                        if (HandlerHolder.mydeckFileUploadService != null) {
                            // Message what 1181 carries the JSONObject itself. When the holder has
                            // no handler, the file is only recorded.
                            HandlerHolder.mydeckFileUploadService!!.obtainMessage(1181, jsonObject).sendToTarget()
                        }
                    }
                }
            }.start()
        }
    }

    fun shareTheFile(view: View) {
    }


    fun openTheAdvanceSearch(view: View) {
        findViewById<ImageView>(R.id.advanced_search_image).setImageResource(R.drawable.advanced_search_active)
        val intent = Intent(this, FileDeckAdvSearchActivity::class.java)
        // FOLDERMODEL may still be null here, so the extra can be null.
        intent.putExtra("object", FOLDERMODEL as Serializable?)
        if (fileModelListOriginal.size > 0) {
            val fileIDs = ArrayList<Int>()
            for (i in fileModelListOriginal.indices) {
                fileIDs.add(fileModelListOriginal.get(i).getFile_id())
            }
            // ArrayList.toString gives "[4, 7, 9]". With the brackets stripped this becomes "4, 7,
            // 9", a list separated by a comma and a space.
            intent.putExtra("file_ids", fileIDs.toString().replace("[", "").replace("]", ""))
        } else {
            intent.putExtra("file_ids", "")
        }
        intent.putExtra("isMyDeck", true)
        intent.putExtra("fromDate", fromDate)
        intent.putExtra("toDate", toDate)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("selectedPosition", selectedPosition)
        intent.putExtra("isCustomDateSelected",isCustomSelected)
        intent.putExtra("sent",sentChecked)
        intent.putExtra("receive",receivedChecked)
        intent.putExtra("file_type",filetype)
        intent.putExtra("tags",filetag)
        // The search result comes back under request code 333.
        startActivityForResult(intent, 333)
    }

    fun deleteFromServer(view: View) {
        confirmationDilaog(null, true, true)
    }

}
