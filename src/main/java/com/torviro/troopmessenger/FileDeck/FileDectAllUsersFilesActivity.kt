/*
 * Shows the files attached to the messages of one conversation entity in a workspace, as a list or
 * a three-column grid, and lets the user search, filter, select, download, share and delete them.
 * handleIntent reads the workspace and entity from the Intent, starts the plan and permission
 * checks on a worker thread and builds the views, whose loader fills galleryList from
 * Helper.getTheFileFileters and keeps an unfiltered copy in galleryListOriginal. Live events
 * arrive on uiHadnler, which is published in HandlerHolder.fileuserHandler, while FileListAdapter
 * reports taps back through adapterHanlder. Per-category share and download flags, filled by
 * checkTheCondition, gate the download and share paths before the work goes to Navigation,
 * FileDownload, DownloadService or the socket.
 */
package com.torviro.troopmessenger.FileDeck

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Download.FileDownload
import com.torviro.troopmessenger.FileDeck.Adapter.FileListAdapter
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.chat.ChatActivity

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements PermissionDialog.DialgActionsListener so that Accept and cancel receive the user's
 * choice in the dialog opened by showPermissionDialog.
 */
class FileDectAllUsersFilesActivity : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {
    /**
     * The entity fields are read from the Intent in handleIntent; ENTITY_TYPE is compared, as a
     * string, with Helper.getTheEntityType for incoming events, and only the values 1 and 2 are
     * acted on there.
     */
    var ENTITYID: String = ""
    var ENTITY_TYPE: Int = 0
    var ENTITY_NAME: String = ""
    var ISORANGE: Int = 0

    /**
     * searchtext seeds the search box when isSerchMessage is true, is passed to every
     * Helper.getTheFileFileters query, and is set back to empty by clearTheSearch.
     */
    var lableName: String = ""
    var searchtext: String = ""
    var isSerchMessage: Boolean = false

    /**
     * Set by conditions from either the global plan type or the workspace's stored plan row.
     */
    var planType: Int = 0
    /**
     * All category flags start as true, so until checkTheCondition has finished every share and
     * download is allowed; afterwards they hold either the global values or those computed by
     * permissionControlConditions.
     */
    var img_attachment_enable = true
    var img_share = true
    var img_download = true
    var audio_attachment_enable = true
    var audio_share = true
    var audio_download = true
    var video_attachment_enable = true
    var video_share = true
    var video_download = true
    var doc_attachment_enable = true
    var doc_share = true
    var doc_download = true
    /**
     * Advanced-search filter state: filled from the result of the advanced search screen in
     * search, sent back to that screen in openTheAdvanceSearch, and reset by clearTheSearch, where
     * selectedPosition returns to -1.
     */
    var fromDate = ""
    var toDate = ""
    var filetype = ""
    var filetag = ""
    var selectedPosition = -1
    var sentChecked = false
    var isCustomSelected = false
    var receivedChecked = false

    /**
     * Stays null until setTheList sees a non-empty list or updateTheAdapter builds one, so every
     * use is guarded by a null check.
     */
    var fileListAdapter : FileListAdapter? = null
    /**
     * galleryList is what the adapter shows; galleryListOriginal keeps the last unfiltered load
     * and is the source of the message ids handed to the advanced search screen.
     */
    var galleryList : ArrayList<GalleryModel> = ArrayList()
    var galleryListOriginal : ArrayList<GalleryModel> = ArrayList()
    /**
     * Holds the most recently built bottom sheet so that its row click handlers can dismiss it.
     */
    var dialog : BottomSheetDialog? = null

    /**
     * Remembers the request code of the last permission dialog so that Accept can reuse it when
     * opening the settings screen.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * Set during requestAppPermissions when a permission was already asked before and no rationale
     * is offered; in that case the system request is skipped.
     */
    var ischeckTheNeverAskAgain = false
    var fileListLayoutManager : LinearLayoutManager? = null

    /**
     * Passed to FileListAdapter as its layout mode and compared in openTheOptions so that choosing
     * the current mode does nothing.
     */
    var listorGrid = 0 // 0 means list 1 means grid

    var popup: PopupWindow? = null

    /**
     * While true, getTheUsersList leaves galleryListOriginal empty after clearing it instead of
     * refilling it with the filtered result.
     */
    var isSearching = false

    var windowInfoTracker: WindowInfoTracker? = null

    /**
     * Last window size in density-independent pixels seen by computeWindowSizeClassess; 0 means no
     * size has been measured yet.
     */
    var previousWidths = 0F
    var previousHeights = 0F

    /**
     * Receives live events from other parts of the app through HandlerHolder.fileuserHandler; as a
     * no-argument Handler created with the activity it runs on the main thread. Work that touches
     * the database or the lists in bulk is pushed to new threads, which post adapter updates back
     * to the main thread.
     */
    private val uiHadnler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // For code 121 the payload is applied only if it belongs to this screen's
                // workspace, and updateTheTagData runs with addorRemove 1, which appends the
                // payload tags to the matching item.
                121 -> {
                    val removeTagObject = msg.obj as JSONObject
                    if (removeTagObject.optString(
                            "workspace_id"
                        ) == WORKSPACEID
                    ) {
                        Thread( Runnable {
                            updateTheTagData(removeTagObject, 1)
                        }).start()
                    }
                }
                // For code 122 updateTheTagData runs with 0, which reloads the item's tags from
                // fileDeckMetaDAO; the worker thread keeps that database read off the main thread.
                122 -> {
                    val addTagObject = msg.obj as JSONObject
                    if (addTagObject.optString(
                            "workspace_id"
                        ) == WORKSPACEID
                    ) {
                        Thread( Runnable {
                            updateTheTagData(addTagObject, 0)
                        }).start()
                    }
                }
                // For code 123 the comment text of the payload is appended to the matching item's
                // comment on a worker thread.
                123 -> {
                    val commentObject = msg.obj as JSONObject
                    if (commentObject.optString(
                            "workspace_id"
                        ) == WORKSPACEID
                    ) {
                        Thread( Runnable {
                            updateTheCommentData(commentObject)
                        }).start()
                    }
                }
                // For code 1184 the item is found by "id", or by "msgId" when the payload has no
                // "id", and its progress string is set to "percent"; is_downloaded is set to 0 by
                // this call.
                1184 -> {
                    if (msg.obj != null && galleryList.size > 0) {
                        val progressObject =
                            (msg.obj as JSONObject)
                        if (progressObject.optString("id") != null) {
                            val messageId = if (progressObject.has("id")) {
                                progressObject.optString("id")
                            } else {
                                progressObject.optString("msgId")
                            }
                            val path = progressObject.optString("path")
                            val progress = progressObject.optString("percent")
                            updateTheListItem(messageId, path, true, progress, false)
                        }
                    }
                }
                // For code 1 the item's attachment becomes the payload "path" and is_downloaded
                // becomes 1, which changes which options showOptions and setTheCount offer for it.
                1 -> {
                    if (msg.obj != null && galleryList.size > 0) {
                        val messageObject = msg.obj as JSONObject
                        if (messageObject.optString("id") != null) {
                            val messageId = if (messageObject.has("id")) {
                                messageObject.optString("id")
                            } else {
                                messageObject.optString("msgId")
                            }
                            val path = messageObject.optString("path")
                            updateTheListItem(messageId, path, false, "", true)
                        }
                    }
                }
                // For code 1171 a new file message is added only when its entity type matches this
                // screen: for type 1 either sender or receiver must equal ENTITYID, for type 2
                // only the receiver. The full model is looked up by message id on a worker thread
                // and then prepended by addTheFileToList.
                1171 -> {
                    if (msg.obj != null) {
                        val jsonObject = msg.obj as JSONObject
                        val entityType = Helper.getTheEntityType(
                            jsonObject.optString("is_group"),
                            jsonObject.optString("entity"),
                            jsonObject.optString("entity_type")
                        )
                        if (entityType!! == ENTITY_TYPE.toString()) {
                            if (ENTITY_TYPE == 1 && (jsonObject.optString("sender_id") == ENTITYID ||
                                        jsonObject.optString("receiver_id") == ENTITYID)
                            ) {
                                Thread( Runnable {
                                    val galleryModel = Helper.getGallayModelObjectByMessageId(
                                        jsonObject.optString("message_id"),
                                        WORKSPACEID,
                                        WORKSPACEUSERID,
                                        ENTITY_TYPE
                                    )!!
                                    addTheFileToList(galleryModel)
                                }).start()
                            } else if (ENTITY_TYPE == 2 && jsonObject.optString("receiver_id") == ENTITYID) {
                                Thread( Runnable {
                                    val galleryModel = Helper.getGallayModelObjectByMessageId(
                                        jsonObject.optString("message_id"),
                                        WORKSPACEID,
                                        WORKSPACEUSERID,
                                        ENTITY_TYPE
                                    )!!
                                    addTheFileToList(galleryModel)
                                }).start()
                            }
                        }
                    }
                }
                // For code 1173 the renamed file name is taken from "file_name", or from
                // "filename" when that key is absent, and written into the first matching item of
                // both lists before the shown list is pushed to the adapter. Only the galleryList
                // loop also requires a positive message id.
                1173 -> {
                    if (msg.obj != null) {
                        val editFileObject = msg.obj as JSONObject
                        for (i in 0 until galleryList.size) {
                            if (galleryList[i].getMessage_id() > 0 && galleryList[i].getMessage_id().toString()
                                    .equals(editFileObject.optString("message_id"))
                            ) {
                                if (editFileObject.has("file_name")) {
                                    galleryList[i]
                                        .setEditFileName(editFileObject.optString("file_name"))
                                } else {
                                    galleryList[i]
                                        .setEditFileName(editFileObject.optString("filename"))
                                }
                                break
                            }
                        }
                        for (i in 0 until galleryListOriginal.size) {
                            if (galleryListOriginal[i].getMessage_id().toString()
                                    .equals(editFileObject.optString("message_id"))
                            ) {
                                if (editFileObject.has("file_name")) {
                                    galleryListOriginal[i]
                                        .setEditFileName(editFileObject.optString("file_name"))
                                } else {
                                    galleryListOriginal[i]
                                        .setEditFileName(editFileObject.optString("filename"))
                                }
                                break
                            }
                        }
                        runOnUiThread {
                            if (fileListAdapter != null) {
                                fileListAdapter!!.setTheList(galleryList)
                                fileListAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // For code 1125 the window's FLAG_SECURE is set when
                // Helper.checkScreensharePermission denies screen sharing for this workspace and
                // cleared otherwise, and the category flags are read again through
                // checkTheCondition.
                1125 -> {
                    runOnUiThread {
                        if (!Helper.checkScreensharePermission(
                                WORKSPACEID
                            )
                        ) {
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        } else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    checkTheCondition()
                }
                // For code 100006 selection mode is left if the file options bar is showing, and
                // clearTheSearch drops all filters and reloads the list.
                100006 -> {
                    if (findViewById<RelativeLayout>(R.id.rlFileOptions) != null && findViewById<RelativeLayout>(
                            R.id.rlFileOptions
                        ).visibility == View.VISIBLE
                    ) clearTheSelection()
                    clearTheSearch(false)
                }
            }
        }
    }

    /**
     * Passed to every FileListAdapter this screen builds. Code 1 opens the options sheet, 2 and 8
     * open preview or info, 3 asks to delete locally, 4 downloads, 6 enters selection mode, 7
     * leaves it, and 1185 and 1186 show or hide the no-data view.
     */
    var adapterHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    showOptions(msg.obj as GalleryModel)
                }
                2 -> {
                    openInfoFileInfPage(msg.obj as GalleryModel)
                }
                3 -> {
                    confirmationDilaog(msg.obj as GalleryModel, false, false)
                }
                // For code 4 the category comes from FileFormatHelper.getFileIconPath: 1 is
                // checked against img_download, 2 against video_download, 3 against audio_download
                // and any other value against doc_download. A refused category shows its toast and
                // the return leaves handleMessage without downloading.
                4 -> {
                    val downloadObject = msg.obj as GalleryModel
                    val filepath = downloadObject.getAttachment()
                    val type = FileFormatHelper.getInstance().getFileIconPath(filepath)
                    when (type) {
                        1 ->
                            if (!img_download) {
                                Utils.showToast(
                                    this@FileDectAllUsersFilesActivity,
                                    getString(R.string.Downloading_Image_file_is_restricted)
                                )
                                return
                            }
                        2 -> {
                            if (!video_download) {
                                Utils.showToast(
                                    this@FileDectAllUsersFilesActivity,
                                    getString(R.string.Downloading_video_is_restricted)
                                )
                                return
                            }
                        }
                        3 -> {
                            if (!audio_download) {
                                Utils.showToast(
                                    this@FileDectAllUsersFilesActivity,
                                    getString(R.string.Downloading_audio_is_restricted)
                                )
                                return
                            }
                        }
                        else -> if (!doc_download) {
                            Utils.showToast(
                                this@FileDectAllUsersFilesActivity,
                                getString(R.string.Downloading_document_file_is_restricted)
                            )
                            return
                        }
                    }
                    // The download is started only with a network connection; otherwise a toast
                    // asks the user to check it and nothing is queued.
                    if (Utils.getConnectivityStatus(this@FileDectAllUsersFilesActivity)) {
                        downloadTheFile(downloadObject)
                    } else {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Check_network_connection)
                        )
                    }
                }
                6 -> {
                    setTheViews()
                }
                7 -> {
                    clearTheSelection()
                }
                8 -> {
                    openInfoFileInfPage(msg.obj as GalleryModel)
                }
                1185 -> {
                    showORHideNoData(View.VISIBLE)
                }
                1186 -> {
                    showORHideNoData(View.GONE)
                }
            }
        }
    }

    /**
     * setContentView must come before handleIntent because setViews, reached from it, looks up
     * views; the event handler is published first so events arriving while the list loads already
     * reach this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filedeck_files_layout)

        HandlerHolder.fileuserHandler = uiHadnler

        handleIntent()

        // The tracker must exist before onWindowLayoutInfoChanges runs, since the collector
        // dereferences it with !!.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Starts a collector of window layout information bound to the activity's lifecycle; each new
     * layout info value is delivered to the collect block on the main dispatcher.
     */
    fun onWindowLayoutInfoChanges() {

        lifecycleScope.launch(Dispatchers.Main) {
            // The block passed to repeatOnLifecycle is executed when the lifecycle
            // is at least STARTED and is cancelled when the lifecycle is STOPPED.
            // It automatically restarts the block when the lifecycle is STARTED again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Safely collect from windowLayoutInfo when the lifecycle is STARTED
                // and stops collection when the lifecycle is STOPPED
                windowInfoTracker!!.windowLayoutInfo(this@FileDectAllUsersFilesActivity)
                    .collect { newLayoutInfo ->
                        // New posture information
                    }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp by dividing by the display density and
     * buckets width at 600 and 840 dp and height at 480 and 900 dp. For example 1080 px at density
     * 2.625 gives about 411 dp, which is COMPACT width.
     */
    fun computeWindowSizeClassess() {
        // Use a Jetpack WindowManager API to obtain the width and height of the current metrics
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val width = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSize = when {
            width < 600f -> {
                WindowSizeClass.COMPACT
            }
            width < 840f -> {
                WindowSizeClass.MEDIUM
            }
            else -> {
                WindowSizeClass.EXPANDED
            }
        }

        val height = metrics.bounds.height() / resources.displayMetrics.density
        // The activity is recreated only when a previous size exists and both width and height
        // have changed; for example 411 by 843 dp followed by 843 by 411 dp triggers recreate,
        // while a change of only the height does not.
        if (previousWidths > 0 && previousHeights > 0 && (previousWidths != width && previousHeights != height)) {
            previousWidths = width
            previousHeights = height
            recreate()
            return
        }
        previousWidths = width
        previousHeights = height

        val heightWindowSize = when {
            height < 480f -> {
                WindowSizeClass.COMPACT
            }
            height < 900f -> {
                WindowSizeClass.MEDIUM
            }
            else -> {
                WindowSizeClass.EXPANDED
            }
        }
    }

    /**
     * FLAG_SECURE is applied or cleared only when the stored preferences show both a login and a
     * completed restore; otherwise the window flags are left as they were.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)&& MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus",
                false
            )) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onResume()
    }

    /**
     * The shared handler is cleared only if it still points at this instance's handler, so a newer
     * instance that registered its own handler keeps it.
     */
    override fun onDestroy() {
        if (HandlerHolder.fileuserHandler === uiHadnler) {
            HandlerHolder.fileuserHandler = null
        }
        super.onDestroy()
    }

    /**
     * Finds the first item whose message id matches and appends the new comment text to its
     * existing comment without a separator; a null or blank comment counts as empty. For example
     * an existing "ok" plus "done" gives "okdone". Runs on a worker thread and posts the adapter
     * refresh to the main looper.
     */
    private fun updateTheCommentData(commentObject: JSONObject?) {
        if (galleryList.size > 0 && commentObject != null) {
            for (i in 0 until galleryList.size) {
                if (galleryList[i].getMessage_id().toString()
                        .equals(commentObject.optString("message_id"))
                ) {
                    val existingTags: String
                    existingTags = if (galleryList[i].getComment() != null) {
                        if (galleryList[i].getComment()!!.trim().length == 0) {
                            ""
                        } else {
                            galleryList[i].getComment()!!
                        }
                    } else {
                        ""
                    }
                    // The nested "comment" object is preferred; when it is missing the !! throws,
                    // the exception is logged and the top-level "comment" string is used instead.
                    val comment = try {
                        val commentObj: JSONObject? = commentObject.optJSONObject("comment")
                        existingTags + commentObj!!.optString("comment")
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        existingTags + commentObject.optString("comment")
                    }
                    galleryList[i].setComment(comment)
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        if (fileListAdapter != null) fileListAdapter!!.notifyDataSetChanged()
                    }
                    break
                }
            }
        }
    }

    /**
     * Updates the first item whose positive message id equals the payload's "message_id", then
     * posts an adapter refresh to the main looper. With addorRemove 1 the payload tags are
     * appended after a comma; any other value replaces the tags with those stored in
     * fileDeckMetaDAO, a database read that callers run on a worker thread.
     */
    private fun updateTheTagData(
        addTagObject: JSONObject,
        addorRemove: Int,
    ) {
        if (galleryList.size > 0) {
            for (i in 0 until galleryList.size) {
                if (galleryList[i].getMessage_id() > 0 && addTagObject.optString(
                        "message_id"
                    ) != null && galleryList[i].getMessage_id()
                        .toString().equals(addTagObject.optString("message_id"))
                ) {
                    if (addorRemove == 1) {
                        val existingTags: String
                        existingTags = if (galleryList[i].getTags() != null) {
                            if (galleryList[i].getTags()!!.trim().length==0) {
                                ""
                            } else {
                                galleryList[i].getTags()!!
                            }
                        } else {
                            ""
                        }
                        // The tag array is turned into text by removing only the brackets, so
                        // quotes stay: existing "a" with tags ["b","c"] becomes a,"b","c", and an
                        // empty existing value gives a leading comma.
                        val taglist = Helper.stringToJsonArray(addTagObject.optString("tags"))
                        val tag: String = taglist.toString().replace("[", "").replace("]", "")
                        galleryList[i].setTags("$existingTags,$tag")
                    } else {
                        val tags: String = MessengerApplication.getDataBase()
                            .fileDeckMetaDAO.getTheFileDeckTags(
                            galleryList[i].getMessage_id().toInt(),
                            WORKSPACEID
                        )
                        galleryList[i].setTags(tags)
                    }
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        if (fileListAdapter != null) fileListAdapter!!.notifyDataSetChanged()
                    }
                    break
                }
            }
        }
    }

    /**
     * Always runs on the main thread. While the search view is visible the new file is added only
     * to galleryListOriginal, leaving the shown search results unchanged; otherwise it is
     * prepended to both lists and given to the adapter.
     */
    private fun addTheFileToList(galleryModel: GalleryModel) {
        runOnUiThread {
            if (findViewById<RelativeLayout>(R.id.rl_searchView) != null &&
                    findViewById<RelativeLayout>(R.id.rl_searchView).visibility == View.VISIBLE
            ) {
                galleryListOriginal.add(0, galleryModel)
            } else {
                galleryListOriginal.add(0, galleryModel)
                galleryList.add(0, galleryModel)
                if (fileListAdapter != null) {
                    fileListAdapter!!.addItem(galleryModel)
                    fileListAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Updates the first item whose message id equals messageid: a progress update stores the
     * progress string, a completion stores the new attachment path. is_downloaded follows
     * isDownloaded in both cases, and only that row is refreshed through notifyItemChanged with
     * the item as payload.
     */
    private fun updateTheListItem(
        messageid: String?,
        filePath: String,
        isProgress: Boolean,
        progress: String,
        isDownloaded: Boolean
    ) {
        if (galleryList.size > 0) {
            for (i in 0 until galleryList.size) {
                if (messageid != null && galleryList[i]
                        .getMessage_id().toString().equals(messageid)
                ) {
                    if (isProgress) {
                        galleryList[i].setProgress(progress)
                    } else {
                        galleryList[i].setAttachment(filePath)
                    }
                    galleryList[i].is_downloaded = if (isDownloaded) 1 else 0
                    galleryList[i] = galleryList[i]
                    val finalI = i
                    runOnUiThread {
                        if (fileListAdapter != null && finalI >= 0) {
                            fileListAdapter!!.notifyItemChanged(finalI,galleryList[finalI])
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * The workspace_id, workspace_userid, entity_id, lableName, searchtext and entiytname extras
     * must be present, since each is read with !!. WORKSPACEID and WORKSPACEUSERID live in the
     * companion object, so opening this screen overwrites them for every instance. conditions runs
     * on a worker thread because it may read the plan table.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        ISORANGE = intent.getIntExtra("orange", 0)

        lableName = intent.getStringExtra("lableName")!!
        searchtext = intent.getStringExtra("searchtext")!!
        isSerchMessage = intent.getBooleanExtra("isSerchMessage", false)

        ENTITY_NAME = intent.getStringExtra("entiytname")!!
        Thread(Runnable {
            conditions()
        }).start()
        setViews()
    }

    /**
     * Sets up the toolbar title, the list and grid menu, the search toggle and the list, then
     * loads data on a worker thread. Closing the search view through the toolbar icon also resets
     * all filters and reloads.
     */
    private fun setViews() {
        findViewById<ImageView>(R.id.action1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.actionLable).text = ENTITY_NAME
        findViewById<ImageView>(R.id.actionForkout).visibility = View.VISIBLE
        findViewById<PoppinsRegularTextView>(R.id.tvMyFileText).visibility = View.GONE
        findViewById<ImageView>(R.id.actionForkout).setImageResource(R.drawable.ic_search)

        findViewById<ImageView>(R.id.action1).setOnClickListener { v: View? ->
            openTheOptions(
                findViewById(R.id.action1)
            )
        }

        findViewById<ImageView>(R.id.actionForkout).setOnClickListener(View.OnClickListener {
            if (findViewById<RelativeLayout>(R.id.rl_searchView) != null && findViewById<RelativeLayout>(
                    R.id.rl_searchView
                ).visibility != View.VISIBLE
            ) {
                findViewById<RelativeLayout>(R.id.rl_searchView).visibility =
                    View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_searchView).visibility =
                    View.GONE
                clearTheSearch(false)
            }
        })

        fileListLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFilesList).setLayoutManager(fileListLayoutManager)
        findViewById<PoppinsRegularTextView>(R.id.tvMyFileText).setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorPrimary else R.color.grey
            )
        )
        // When the screen was opened from a message search, the search text is prefilled and the
        // search view is opened before loading.
        if (isSerchMessage) {
            findViewById<PoppinsRegularEditText>(R.id.search_et).setText(searchtext)
            findViewById<PoppinsRegularEditText>(R.id.search_et).requestFocus()
            findViewById<RelativeLayout>(R.id.rl_searchView).visibility =
                View.VISIBLE
        }

        // Each keystroke filters through FileListAdapter.search; the list is not reloaded from the
        // database here.
        findViewById<PoppinsRegularEditText>(R.id.search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (fileListAdapter != null) {
                    fileListAdapter!!.search(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        Thread(Runnable {

            // For a message search the load goes through searchTheData with only the text filter,
            // which sets isSearching so galleryListOriginal is not refilled; otherwise
            // getTheUsersList loads the full list.
            if (isSerchMessage) {
                searchTheData(
                    "",
                    "",
                    "",
                    "",
                    false, false,
                    findViewById<PoppinsRegularEditText>(R.id.search_et).text.toString()
                )
                getTheOriginalList()
            } else {
                getTheUsersList()
            }
        }).start()
    }

    /**
     * Shows a drop-down with two rows reused from another popup layout, relabelled List View and
     * Grid View with their icons hidden. Choosing the mode already in use only dismisses the
     * popup; the other choice stores the mode and rebuilds the adapter.
     */
    private fun openTheOptions(view: View) {
        popup = PopupWindow(this)
        val layout =
            layoutInflater.inflate(R.layout.popup_content_list_grid, null)
        popup!!.contentView = layout
        popup!!.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popup!!.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popup!!.isOutsideTouchable = true
        popup!!.isFocusable = true
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAsDropDown(view)

        val list_item = layout.findViewById<RelativeLayout>(R.id.action_status)
        val listView = layout.findViewById<ImageView>(R.id.statusImage)
        listView.visibility = View.GONE
        val listText = layout.findViewById<TextView>(R.id.tvStatusText)
        listText.text = getString(R.string.List_View)
        val grid_item = layout.findViewById<RelativeLayout>(R.id.action_support_button)
        val gridView = layout.findViewById<ImageView>(R.id.supportImage)
        gridView.visibility = View.GONE
        val gridText = layout.findViewById<TextView>(R.id.tvSupportText)
        gridText.text = getString(R.string.Grid_View)


        list_item.setOnClickListener(View.OnClickListener {
            popup!!.dismiss()
            if (listorGrid != 0) {
                listorGrid = 0
                updateTheAdapter(0)
            }
        })

        grid_item.setOnClickListener(View.OnClickListener {
            popup!!.dismiss()
            if (listorGrid != 1) {
                listorGrid = 1
                updateTheAdapter(1)
            }
        })
    }

    /**
     * Drops the current adapter and builds a new one over galleryList in the chosen mode: 1 gives
     * a three-column vertical grid, any other value a vertical list.
     */
    private fun updateTheAdapter(
        horizontalOrVertical: Int,
    ) {
        if (fileListAdapter != null) {
            fileListAdapter = null
        }
        if (horizontalOrVertical == 1) {
            val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvFilesList).setLayoutManager(layoutManager)
        } else {
            findViewById<RecyclerView>(R.id.rvFilesList).setLayoutManager(
                LinearLayoutManager(
                    this,
                    GridLayoutManager.VERTICAL,
                    false
                )
            )
        }
        fileListAdapter = FileListAdapter(
            this,
            galleryList,
            adapterHanlder,
            horizontalOrVertical
        )
        findViewById<RecyclerView>(R.id.rvFilesList).setAdapter(fileListAdapter)
    }

    /**
     * Only makes sure the original list object exists; it adds no items to it.
     */
    private fun getTheOriginalList() {
        if (galleryListOriginal == null) {
            galleryListOriginal = ArrayList()
        }
    }

    /**
     * Runs the file query with all current filters and replaces galleryList with its result.
     * galleryListOriginal is emptied and refilled only when no search is active, so it keeps the
     * last unfiltered load. Callers run this on worker threads; the UI work happens in setTheList.
     */
    private fun getTheUsersList() {
        galleryList = Helper.getTheFileFileters(
            ENTITYID, ENTITY_TYPE, fromDate, toDate,
            filetype, filetag, sentChecked, receivedChecked, searchtext,WORKSPACEID,WORKSPACEUSERID
        )
        if (galleryListOriginal.size > 0) galleryListOriginal.clear()
        if (!isSearching) galleryListOriginal.addAll(galleryList)
        setTheList(galleryList)
    }

    /**
     * Runs on the main thread. A non-empty list hides the no-data view and either creates the
     * adapter or hands it the new list; an empty list shows the no-data view and leaves the
     * adapter untouched. The progress indicator is closed in both cases.
     */
    private fun setTheList(galleryList: ArrayList<GalleryModel>) {
        runOnUiThread {
            if (galleryList.size > 0) {
                findViewById<RelativeLayout>(R.id.rlNodate).visibility =
                    View.GONE
                if (fileListAdapter == null) {
                    fileListAdapter = FileListAdapter(
                        this@FileDectAllUsersFilesActivity,
                        galleryList,
                        adapterHanlder,
                        listorGrid
                    )
                    findViewById<RecyclerView>(R.id.rvFilesList).setAdapter(
                        fileListAdapter
                    )
                } else {
                    fileListAdapter!!.setTheList(galleryList)
                    fileListAdapter!!.notifyDataSetChanged()
                }
            } else {
                findViewById<RelativeLayout>(R.id.rlNodate).visibility =
                    View.VISIBLE
            }
            Helper.closeProgress(this@FileDectAllUsersFilesActivity)
        }
    }

    /**
     * Posts the change to the main thread so FileListAdapter's messages can call it from anywhere.
     */
    private fun showORHideNoData(visibleOrGone: Int) {
        runOnUiThread { findViewById<RelativeLayout>(R.id.rlNodate).visibility = visibleOrGone }
    }

    /**
     * Builds the single-file options sheet. Its FLAG_SECURE follows the workspace's screen-share
     * permission, and the peek height is set to the content height on show so the sheet opens
     * fully. Any exception, including a missing row found with !!, is logged and no sheet is
     * shown.
     */
    private fun showOptions(galleryModel: GalleryModel) {
        try {
            dialog = BottomSheetDialog(this)
            val inflater = this
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val optionsView = inflater.inflate(R.layout.fileoptions_layout, null)
            dialog!!.setContentView(optionsView)
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog!!
                    .window!!.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
            } else dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            (optionsView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            val behavior =
                BottomSheetBehavior.from((optionsView.parent as View))
            dialog!!.setOnShowListener(
                DialogInterface.OnShowListener {
                    behavior.peekHeight = optionsView.height
                })
            // The category is computed once here and shared by the download and share rows below.
            val type = FileFormatHelper.getInstance().getFileIconPath(
                galleryModel.getAttachment()
            )
            val viewView: RelativeLayout? = dialog!!.findViewById(R.id.rlView)
            val infoView: RelativeLayout? = dialog!!.findViewById(R.id.rlInfoView)
            val downloadView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlDownloadView
            )
            val deleteView: RelativeLayout? = dialog!!.findViewById(R.id.rlDeleteView)
            val deleteViewFromServer: RelativeLayout? = dialog!!.findViewById(
                R.id.rlDeleteViewServer
            )
            val shareView: RelativeLayout? = dialog!!.findViewById(R.id.rlShareToTMView)
            val ShareToMyDeckView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlShareToMyDeckView
            )
            val ShareToOtherView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlShareToOtherView
            )
            val tvDeleteLocalLabel = dialog!!.findViewById(R.id.tvDeleteLocal) as TextView?
            val ivCloseDailogBox = dialog!!.findViewById(R.id.ivCloseShare) as ImageView?
            tvDeleteLocalLabel!!.text = getString(R.string.Delete_From_Local)
            val tvDeleteFromServerLabel = dialog!!.findViewById(R.id.tvDeleteServer) as TextView?
            tvDeleteFromServerLabel!!.text = getString(R.string.Delete_from_server)
            val viewDownload: View? = dialog!!.findViewById(R.id.viewDownload)
            deleteViewFromServer!!.visibility = View.VISIBLE
            // A downloaded file offers local delete and both outside shares and hides download; a
            // file not yet downloaded hides local delete and both outside shares. The view and
            // info rows are hidden in both cases, and delete from server is always offered.
            if (galleryModel.is_downloaded == 1) {
                deleteView!!.visibility = View.VISIBLE
                downloadView!!.visibility = View.GONE
                viewDownload!!.visibility = View.GONE
                ShareToOtherView!!.visibility = View.VISIBLE
                ShareToMyDeckView!!.visibility = View.VISIBLE
            } else {
                deleteView!!.visibility = View.GONE
                ShareToOtherView!!.visibility = View.GONE
                ShareToMyDeckView!!.visibility = View.GONE
            }
            viewView!!.visibility = View.GONE
            infoView!!.visibility = View.GONE
            viewView.setOnClickListener {
                dialog!!.dismiss()
                if (galleryModel.is_downloaded == 1) openFileViewPage(galleryModel) else Utils.showToast(
                    this@FileDectAllUsersFilesActivity,
                    getString(R.string.Download_the_file)
                )
            }
            ivCloseDailogBox!!.setOnClickListener { dialog!!.dismiss() }
            infoView.setOnClickListener {
                dialog!!.dismiss()
                openInfoFileInfPage(galleryModel)
            }
            deleteView.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(galleryModel, false, false)
            }
            deleteViewFromServer.setOnClickListener {
                dialog!!.dismiss()
                confirmationDilaog(
                    galleryModel,
                    false, true
                )
            }
            // Applies the same category gate as code 4 of adapterHanlder, then starts the download
            // only when the device is online.
            downloadView!!.setOnClickListener {
                dialog!!.dismiss()
                if (type == 1) {
                    if (!img_download) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Downloading_Image_file_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 2) {
                    if (!video_download) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Downloading_video_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 3) {
                    if (!audio_download) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Downloading_audio_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (!doc_download) {
                    Utils.showToast(
                        this@FileDectAllUsersFilesActivity,
                        getString(R.string.Downloading_document_file_is_restricted)
                    )
                    return@setOnClickListener
                }
                if (Utils.getConnectivityStatus(this@FileDectAllUsersFilesActivity)) {
                    downloadTheFile(galleryModel)
                } else {
                    Utils.showToast(
                        this@FileDectAllUsersFilesActivity,
                        getString(R.string.Check_network_connection)
                    )
                }
            }
            // Each share row applies the category share gate and passes one-element id and path
            // arrays to shareTheFile; this row uses mode 0, the my-deck row 1 and the outside row
            // 2.
            shareView!!.setOnClickListener {
                dialog!!.dismiss()
                if (type == 1) {
                    if (!img_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_image_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 2) {
                    if (!video_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_video_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 3) {
                    if (!audio_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_audio_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (!doc_share) {
                    Utils.showToast(
                        this@FileDectAllUsersFilesActivity,
                        getString(R.string.Sharing_document_file_is_restricted)
                    )
                    return@setOnClickListener
                }
                val messageIDList = JSONArray()
                val pathList = JSONArray()
                messageIDList.put(galleryModel.getMessage_id())
                pathList.put(galleryModel.getAttachment())
                shareTheFile(galleryModel, 0, messageIDList, pathList)
            }
            ShareToMyDeckView!!.setOnClickListener(View.OnClickListener {
                dialog!!.dismiss()
                if (type == 1) {
                    if (!img_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_image_is_restricted)
                        )
                        return@OnClickListener
                    }
                } else if (type == 2) {
                    if (!video_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_video_is_restricted)
                        )
                        return@OnClickListener
                    }
                } else if (type == 3) {
                    if (!audio_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_audio_is_restricted)
                        )
                        return@OnClickListener
                    }
                } else if (!doc_share) {
                    Utils.showToast(
                        this@FileDectAllUsersFilesActivity,
                        getString(R.string.Sharing_document_file_is_restricted)
                    )
                    return@OnClickListener
                }
                val messageIDList = JSONArray()
                val pathList = JSONArray()
                messageIDList.put(galleryModel.getMessage_id())
                pathList.put(galleryModel.getAttachment())
                shareTheFile(galleryModel, 1, messageIDList, pathList)
            })
            ShareToOtherView!!.setOnClickListener {
                dialog!!.dismiss()
                if (type == 1) {
                    if (!img_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_image_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 2) {
                    if (!video_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_video_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (type == 3) {
                    if (!audio_share) {
                        Utils.showToast(
                            this@FileDectAllUsersFilesActivity,
                            getString(R.string.Sharing_audio_is_restricted)
                        )
                        return@setOnClickListener
                    }
                } else if (!doc_share) {
                    Utils.showToast(
                        this@FileDectAllUsersFilesActivity,
                        getString(R.string.Sharing_document_file_is_restricted)
                    )
                    return@setOnClickListener
                }
                val messageIDList = JSONArray()
                val pathList = JSONArray()
                messageIDList.put(galleryModel.getMessage_id())
                pathList.put(galleryModel.getAttachment())
                shareTheFile(galleryModel, 2, messageIDList, pathList)
            }
            dialog!!.show()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens the preview with fixed flags and the screen's workspace ids.
     */
    private fun openFileViewPage(galleryModel: GalleryModel) {
        Navigation.openFilePreview(
            this,
            galleryModel,
            null,
            false, false,
            WORKSPACEID,
            WORKSPACEUSERID
        )
    }

    /**
     * Forwards a single file and its mode (0, 1 or 2, as chosen by the sheet rows) to
     * Navigation.shareTheFile.
     */
    private fun shareTheFile(
        galleryModel: GalleryModel,
        tm_deck_other: Int,
        messageIdArray: JSONArray,
        pathsArray: JSONArray
    ) {
        Navigation.shareTheFile(
            this,
            galleryModel,
            tm_deck_other,
            messageIdArray,
            pathsArray,
            WORKSPACEUSERID,
            WORKSPACEID,
            false
        )
    }

    /**
     * Asks for confirmation and then deletes either galleryModel, which must then be non-null, or
     * every selected file. The question mark is appended only to the single-file text, and a
     * server delete adds a small centred warning under the message. The dialog cannot be cancelled
     * by tapping outside, and FLAG_SECURE is applied to it after it is shown.
     */
    fun confirmationDilaog(
        galleryModel: GalleryModel?,
        isMultiple: Boolean,
        deleteInServer: Boolean,
    ) {
        val deleteingInfo = if (deleteInServer) {
            getString(R.string.This_will_delete_files_folders_permanently_everywhere)
        } else {
            ""
        }
        val confirmationMsg =
            if (isMultiple) getString(R.string.Do_you_want_to_delete_the_selected_files) else getString(
                R.string.Do_you_want_to_delete
            ) + "?"
        val builder = AlertDialog.Builder(
            this,
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        )
        builder.setMessage(confirmationMsg)
            .setCancelable(false)
        if (deleteInServer) {
            val lay = LinearLayout(this)
            lay.orientation = LinearLayout.VERTICAL
            val tv = TextView(this)
            tv.text = deleteingInfo
            tv.setPadding(10, 10, 10, 10)
            tv.gravity = Gravity.CENTER
            tv.textSize = 12f
            lay.addView(tv)
            builder.setView(lay)
        }
        builder.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, id ->
            dialog.dismiss()
            if (!isMultiple) deleteTheFile(galleryModel!!, deleteInServer) else deleteSelectedFiles(
                deleteInServer
            )
        }.setNegativeButton(
            getString(R.string.CANCEL)
        ) { dialog, id ->
            // User cancelled the dialog
            dialog.dismiss()
        }

        // Create and show the AlertDialog
        val alertDialog = builder.show()
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            alertDialog!!
                .window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
        } else alertDialog!!
            .window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Refuses with a toast while message deletion is disabled app-wide. Otherwise it removes the
     * item from galleryList at once, sends or stores the server delete when asked, and always
     * deletes the local message row.
     */
    private fun deleteTheFile(
        galleryModel: GalleryModel,
        deleteInServer: Boolean
    ) {
        if (!MessengerApplication.messageDeleteEnabled) {
            Utils.showToast(
                this,
                getString(R.string.TM_Admin_disabled_this_feature)
            )
            return
        }
        // SimpleDateFormat treats S as milliseconds, so SSSSSS pads them to six digits: 123 ms
        // gives 000123. The result is converted by Helper.localTimeToIndiaTime before being stored
        // with the deletion.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val currentDateandTime = sdf.format(Calendar.getInstance().time)
        val indiaTime = Helper.localTimeToIndiaTime(currentDateandTime)
        if (galleryList.size > 0) {
            for (i in 0 until galleryList.size) {
                if (galleryList[i].getMessage_id() == galleryModel.getMessage_id()) {
                    galleryList.removeAt(i)
                    break
                }
            }
        }
        val messageIDList = JSONArray()
        messageIDList.put(galleryModel.getMessage_id())
        val idList = ArrayList<Long>()
        idList.add(galleryModel.getMessage_id())
        val deleteObject = JSONObject()
        try {
            deleteObject.put("message_id", messageIDList)
            deleteObject.put("entity_id", ENTITYID)
            deleteObject.put("entity_type", ENTITY_TYPE)
            deleteObject.put(
                "workspace_id",
                WORKSPACEID
            )
            deleteObject.put("user_id", WORKSPACEUSERID)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        if (deleteInServer) {
            // Without a connected socket the delete is stored through
            // Helper.storeOfflineDeleteMessages instead of being emitted.
            if (MessengerApplication.mSocket == null || !MessengerApplication.mSocket?.connected()!!) {
                try {
                    Helper.storeOfflineDeleteMessages(
                        ENTITYID,
                        ENTITY_TYPE.toString(),
                        messageIDList,WORKSPACEID
                    )
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                MessengerApplication.mSocket?.emit(
                    "delete_message", deleteObject, Ack { args ->
                        if (args[0] != null) {
                            val ientity = args[0] as JSONObject
                            if (ientity.optBoolean("status")) {
                                runOnUiThread {
                                    Utils.showToast(
                                        this,
                                        getString(R.string.Messages_Deleted)
                                    )
                                }
                                if (HandlerHolder.newmessageUiHandler != null&&WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)) {
                                    HandlerHolder.newmessageUiHandler.obtainMessage(1198,messageIDList).sendToTarget()
                                }
                            }
                        }
                    }
                )
            }
        }
        // The database delete runs off the main thread; only after it finishes are selection mode
        // and the search reset, which reloads the list from the database.
        Thread{
            MessengerApplication.getDataBase().getMessengerDAO().messageDeleteByLocalMessageID(idList,WORKSPACEID,indiaTime)
            runOnUiThread {
                if (findViewById<RelativeLayout>(R.id.rlFileOptions) != null && findViewById<RelativeLayout>(
                        R.id.rlFileOptions
                    ).visibility == View.VISIBLE
                ) clearTheSelection()
                clearTheSearch(false)
            }
        }.start()
    }

    /**
     * Collects the ids of every selected item before clearTheSelection resets is_selected, then
     * deletes them locally on a worker thread and, when asked, on the server or in the offline
     * store. With nothing selected no delete is made and only the selection and search are reset.
     */
    fun deleteSelectedFiles(deleteInServer: Boolean) {
        if (!MessengerApplication.messageDeleteEnabled) {
            Utils.showToast(
                this,
                getString(R.string.TM_Admin_disabled_this_feature)
            )
            return
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
        val currentDateandTime = sdf.format(Calendar.getInstance().time)
        val indiaTime = Helper.localTimeToIndiaTime(currentDateandTime)
        val idList = ArrayList<Long>()
        val messageIDList = JSONArray()
        for (i in 0 until galleryList.size) {
            if (galleryList[i].is_selected == 1) {
                messageIDList.put(galleryList[i].getMessage_id())
                idList.add(galleryList[i].getMessage_id())
            }
        }
        if (messageIDList.length() > 0) {
            try {
                Thread {
                    MessengerApplication.getDataBase().getMessengerDAO().messageDeleteByLocalMessageID(
                        idList,
                        WORKSPACEID,indiaTime)
                    // The reload waits for the local delete so the removed files do not reappear.
                    runOnUiThread { clearTheSearch(false) }
                }.start()
                if (deleteInServer) {
                    val deleteobject = JSONObject()
                    deleteobject.put("entity_id", ENTITYID)
                    deleteobject.put("entity_type", ENTITY_TYPE)
                    deleteobject.put("message_id", messageIDList)
                    deleteobject.put(
                        "workspace_id",
                        WORKSPACEID
                    )
                    deleteobject.put("user_id", WORKSPACEUSERID)
                    if (MessengerApplication.mSocket == null || !MessengerApplication.mSocket?.connected()!!) {
                        try {
                            Helper.storeOfflineDeleteMessages(
                                ENTITYID,
                                ENTITY_TYPE.toString(),
                                messageIDList,WORKSPACEID
                            )
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    } else {
                        MessengerApplication.mSocket?.emit(
                            "delete_message",
                            deleteobject,
                            Ack { args ->
                                if (args[0] != null) {
                                    val ientity = args[0] as JSONObject
                                    if (ientity.optBoolean("status")) {
                                        runOnUiThread {
                                            Utils.showToast(
                                                this,
                                                getString(R.string.Messages_Deleted)
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
        // Selection mode is left right away, while the local delete may still be running.
        if (findViewById<RelativeLayout>(R.id.rlFileOptions) != null && findViewById<RelativeLayout>(
                R.id.rlFileOptions
            ).visibility == View.VISIBLE
        ) clearTheSelection()
        if (messageIDList.length() == 0) clearTheSearch(false)
    }

    /**
     * Only when the category check passes is the share sheet opened; that sheet reads the
     * selection from galleryList again when a row is tapped.
     */
    private fun shareTheSelectedFiles() {
        // Each selected file is compared with the sharing flag of its own category.
        val msg = restrictionFor(
            galleryList.filter { it.is_selected == 1 },
            booleanArrayOf(img_share, video_share, audio_share, doc_share),
            intArrayOf(R.string.Sharing_image_is_restricted, R.string.Sharing_video_is_restricted,
                R.string.Sharing_audio_is_restricted, R.string.Sharing_document_file_is_restricted)
        )
        // A selected file in a restricted category refuses the whole share and drops the
        // selection.
        if (msg != null) {
            Utils.showToast(this, msg)
            clearTheSelection()
        } else {
            showOptionsForSharing()
        }
    }

    /**
     * The refusal for the first of files whose category (image, video, audio, document, in the
     * order of allowed and refusals) is not allowed, or null when every one is.
     */
    private fun restrictionFor(files: List<GalleryModel>, allowed: BooleanArray, refusals: IntArray): String? {
        for (file in files) {
            // The icon type is mapped to a flag index: 1 to 0, 2 to 1, 3 to 2 and 6 to 3; any
            // other type gives -1 and is never refused. For example an audio file, type 3, with
            // the audio flag false returns the audio refusal text.
            val k = intArrayOf(1, 2, 3, 6).indexOf(FileFormatHelper.getInstance().getFileIconPath(file.getAttachment()))
            if (k >= 0 && !allowed[k]) return getString(refusals[k])
        }
        return null
    }

    /**
     * Reuses the options layout as a multi-file share sheet: every non-share row and divider is
     * hidden, the my-deck row is removed and the icons of the remaining share rows are made
     * invisible while their rows stay clickable. Errors while building it are logged and no sheet
     * is shown.
     */
    private fun showOptionsForSharing() {
        try {
            dialog = BottomSheetDialog(this)
            val inflater = this
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val optionsView = inflater.inflate(R.layout.fileoptions_layout, null)
            dialog!!.setContentView(optionsView)
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog!!
                    .window!!.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
            } else dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            (optionsView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
            val behavior = BottomSheetBehavior.from(optionsView.parent as View)
            dialog!!.setOnShowListener { bottomSheetDialog ->
                behavior.peekHeight = optionsView.height
            }
            val rlShareOptions: RelativeLayout? = dialog!!.findViewById(
                R.id.rlShareOptions
            )
            val viewView: RelativeLayout? = dialog!!.findViewById(R.id.rlView)
            val infoView: RelativeLayout? = dialog!!.findViewById(R.id.rlInfoView)
            val downloadView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlDownloadView
            )
            val deleteView: RelativeLayout? = dialog!!.findViewById(R.id.rlDeleteView)
            val shareView: RelativeLayout? = dialog!!.findViewById(R.id.rlShareToTMView)
            val shareToMyDeckView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlShareToMyDeckView
            )
            val shareToOtherView: RelativeLayout? = dialog!!.findViewById(
                R.id.rlShareToOtherView
            )

            val viewDownload: View? = dialog!!.findViewById(R.id.viewDownload)
            val viewViews: View? = dialog!!.findViewById(R.id.viewView)
            val viewInfo: View? = dialog!!.findViewById(R.id.viewInfo)
            val viewDelete: View? = dialog!!.findViewById(R.id.viewDelete)
            val shareToTMView = dialog!!.findViewById(R.id.shareToTMView) as ImageView?
            val ivCloseDailogBox = dialog!!.findViewById(R.id.ivCloseShare) as ImageView?

            val ShareToMyDeckView = dialog!!.findViewById(R.id.ShareToMyDeckView) as ImageView?
            val shareToOtherFiles = dialog!!.findViewById(R.id.ShareToOtherView) as ImageView?

            shareToOtherFiles!!.visibility = View.INVISIBLE
            ShareToMyDeckView!!.visibility = View.INVISIBLE
            shareToMyDeckView!!.visibility = View.GONE
            shareToTMView!!.visibility = View.INVISIBLE
            rlShareOptions!!.visibility = View.VISIBLE
            viewView!!.visibility = View.GONE
            infoView!!.visibility = View.GONE
            downloadView!!.visibility = View.GONE
            deleteView!!.visibility = View.GONE
            viewDownload!!.visibility = View.GONE
            viewViews!!.visibility = View.GONE
            viewInfo!!.visibility = View.GONE
            viewDelete!!.visibility = View.GONE

            shareView!!.setOnClickListener {
                dialog!!.dismiss()
                val filesList = JSONArray()
                val messageIdsList = JSONArray()
                for (i in galleryList.indices) {
                    if (galleryList[i].is_selected == 1) {
                        messageIdsList.put(galleryList[i].getMessage_id())
                        filesList.put(galleryList[i].getAttachment())
                    }
                }
                shareTheFiles(filesList, 0, messageIdsList)
            }
            shareToOtherView!!.setOnClickListener {
                dialog!!.dismiss()
                val filesList = JSONArray()
                val messageIdsList = JSONArray()
                for (i in galleryList.indices) {
                    if (galleryList[i].is_selected == 1) {
                        // A share to outside apps needs every selected file downloaded; the first
                        // one that is not stops the whole share with a toast.
                        if (galleryList[i].is_downloaded != 1) {
                            Utils.showToast(
                                this,
                                getString(R.string.Download_the_media_file)
                            )
                            return@setOnClickListener
                        }
                        messageIdsList.put(galleryList[i].getMessage_id())
                        filesList.put(galleryList[i].getAttachment())
                    }
                }
                shareTheFiles(filesList, 2, messageIdsList)
            }
            // This row is GONE in this sheet, so its handler is not reachable from the layout as
            // set up above.
            shareToMyDeckView.setOnClickListener {
                dialog!!.dismiss()
                val filesList = JSONArray()
                val messageIdsList = JSONArray()
                for (i in galleryList.indices) {
                    if (galleryList[i].is_selected == 1) {
                        messageIdsList.put(galleryList[i].getMessage_id())
                        filesList.put(galleryList[i].getAttachment())
                    }
                }
                shareTheFiles(filesList, 1, messageIdsList)
            }
            ivCloseDailogBox!!.setOnClickListener { dialog!!.dismiss() }
            dialog!!.show()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Hands the selected paths and ids to Navigation with the chosen mode, then leaves selection
     * mode.
     */
    private fun shareTheFiles(
        sharedFileList: JSONArray,
        tm_deck_other: Int,
        messageIDList: JSONArray,
    ) {
        Navigation.shareTheMultipleFile(
            this,
            sharedFileList,
            tm_deck_other,
            messageIDList,
            WORKSPACEUSERID,
            WORKSPACEID,
            false
        )
        clearTheSelection()
    }

    /**
     * Routes both bottom-bar delete actions through the multi-file confirmation.
     */
    private fun deleteTheSelectedFiles(deleteInServer: Boolean) {
        confirmationDilaog(null, true, deleteInServer)
    }

    /**
     * A downloaded file opens in the preview screen; one not downloaded opens the file info
     * screen. Navigation errors are logged.
     */
    private fun openInfoFileInfPage(mData: GalleryModel) {
        try {
            if (mData.is_downloaded == 1) {
                Navigation.openFilePreview(
                    this,
                    mData,
                    null,
                    false, false,
                    WORKSPACEID,
                    WORKSPACEUSERID
                )
            } else {
                Navigation.openFileInfo(this, mData, null,WORKSPACEID,WORKSPACEUSERID)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Needs storage permission; without it the permission request flow starts and nothing is
     * downloaded. The queue work runs on a new thread and uses the model's getID, not its message
     * id, for the download service.
     */
    private fun downloadTheFile(galleryModel: GalleryModel) {
        val hasStoragePermission = Utils.checkStoragePermissions(this)
        if (hasStoragePermission) {
            val idList = ArrayList<Long>()
            idList.add(galleryModel.getID())
            Thread( Runnable {
                // Only on API level 29 exactly is the file fetched by a FileDownload task on the
                // AsyncTask pool, from ATTACHMENT_DOWNLOAD_URL followed by the attachment path.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    val downloadFile = FileDownload(
                        this,
                        galleryModel.getMessage_id(),
                        WORKSPACEID,
                        ENTITY_NAME,
                        galleryModel.getAttachment()!!
                    )
                    downloadFile.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, MessengerApplication.ATTACHMENT_DOWNLOAD_URL +
                                galleryModel.getAttachment()!!
                    )
                } else {
                    // If the download service is not running it is started with the ids list; if
                    // it is, the ids are sent to its handler as code 1 instead.
                    if (!Helper.isMyServiceRunning(DownloadService::class.java,this)) {
                        val mServiceIntent = Intent(this, DownloadService::class.java)
                        mServiceIntent.putExtra("ids", idList)
                        startService(mServiceIntent)
                    } else {
                        if (HandlerHolder.downloadService != null) {
                            try {
                                val reqObject = JSONObject()
                                // The list is sent as its toString form, for example ids 5 and 9
                                // give "[5, 9]".
                                reqObject.put("ids", idList.toString())
                                HandlerHolder.downloadService
                                    .obtainMessage(1, reqObject)
                                    .sendToTarget()
                            } catch (e: Exception) {
                                Helper.printExceptions(e)
                            }
                        }
                    }
                }
            }).start()
        } else {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
        }
    }

    /**
     * On API 23 and up, scans the permissions: one that is not granted, offers no rationale and
     * was asked before leads to the settings dialog and stops the scan; one asked for the first
     * time is only marked as asked. If no permission reached the dialog the system request is made
     * for the whole list. Errors are logged.
     */
    private fun requestAppPermissions(
        requestedPermissions: Array<String>,
        requestCode: Int
    ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false
                for (permission in requestedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            if (!PreferencesUtil.isFirstTimeAskingPermission(
                                    this,
                                    permission
                                )
                            ) {
                                ischeckTheNeverAskAgain = true
                                showPermissionDialog(permission, requestCode)
                                break
                            } else {
                                PreferencesUtil.firstTimeAskingPermission(
                                    this,
                                    permission,
                                    false
                                )
                            }
                        }
                    }
                }
                // The system request is skipped after the settings dialog, since the system would
                // not show its own prompt again.
                if (!ischeckTheNeverAskAgain) requestPermissions(requestedPermissions, requestCode)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Enters selection mode by swapping the common action bar for the file options bar and wiring
     * its back button.
     */
    private fun setTheViews() {
        findViewById<View>(R.id.actionBack).setOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })
        findViewById<View>(R.id.commonActionBar).visibility = View.GONE
        findViewById<View>(R.id.rlFileOptions).visibility = View.VISIBLE
    }

    /**
     * Leaves selection mode: restores the action bar, hides the keyboard, clears is_selected on
     * every item and turns the adapter's selection off.
     */
    private fun clearTheSelection() {
        findViewById<View>(R.id.commonActionBar).visibility = View.VISIBLE
        findViewById<View>(R.id.rlFileOptions).visibility = View.GONE
        Helper.closeKeyBoard(
            this,
            findViewById<PoppinsRegularEditText>(R.id.search_et)
        )
        if (galleryList.size > 0) {
            for (i in 0 until galleryList.size) {
                if (galleryList[i].is_selected == 1) {
                    galleryList[i].is_selected = 0
                }
            }
        }
        if (fileListAdapter != null) {
            fileListAdapter!!.setTheList(galleryList)
            fileListAdapter!!.setSelection(false)
            fileListAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 333 is the request code used by openTheAdvanceSearch; other results and a missing Intent
        // are ignored.
        if (data != null && requestCode == 333) {
            search(data)
        }
    }

    /**
     * Applies the advanced search result only when "apply" is true; the date, type and tag extras
     * must then be present, since each is read with !!. The stored filters are combined with the
     * current search box text.
     */
    private fun search(data: Intent) {
        val apply = data.getBooleanExtra("apply", false)
        if (apply) {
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

    /**
     * Marks a search as active so the reload leaves galleryListOriginal empty, clears the shown
     * list and the adapter's own original list on the main thread, and reloads with the filters on
     * a worker thread.
     */
    private fun searchTheData(
        fromDate: String,
        toDate: String,
        filetype: String,
        filetag: String,
        sentChecked: Boolean,
        receivedChecked: Boolean,
        searchText: String
    ) {
        isSearching = true
        searchtext = searchText
        runOnUiThread {
            if (galleryList.size > 0) {
                galleryList.clear()
            }
            if (fileListAdapter != null) {
                fileListAdapter!!.resetFileOrginalList()
                fileListAdapter!!.notifyDataSetChanged()
            }
            Thread(Runnable {
                getTheUsersList()
            }).start()
            // The progress indicator is closed as soon as the reload thread starts, before its
            // results arrive.
            Helper.closeProgress(this)
        }
    }

    /**
     * Runs on a worker thread. For the app's current workspace the plan state comes from
     * ChatActivity.isPlanExpired and the global plan type; for another workspace it comes from the
     * stored plan row, and without a row both values stay as they were. The category flags are
     * loaded afterwards.
     */
    private fun conditions() {
        if (MessengerApplication.WORKSPACE_ID!= null&&WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)) {
            isplanExpired = ChatActivity.isPlanExpired()
            planType = MessengerApplication.PLAN_TYPE
        } else {
            val planObject = MessengerApplication.getDataBase()
                .planDAO.getThePlanData(WORKSPACEID)
            if (planObject != null) {
                val validtill = planObject.getValid_to()
                planType = planObject.getPlan_type()
                // A free plan never counts as expired; any other plan is expired according to
                // Helper.checkThePlanExpired on its valid-to value.
                if (planType==PlanAndPriceConstants.FREE_PLAN){
                    isplanExpired=false
                }
                else{
                    isplanExpired = Helper.checkThePlanExpired(validtill)
                }
            }
        }
        checkTheCondition()
    }

    /**
     * For the app's current workspace the flags are copied at once from the global values on the
     * calling thread. For any other workspace they are computed on a new thread from the stored
     * permission JSON and the user's role, so they may still hold older values for a short time
     * after this returns.
     */
    fun checkTheCondition() {
        if (MessengerApplication.WORKSPACE_ID!=null&& WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)) {
            img_share = MessengerApplication.imageShare
            img_download = MessengerApplication.imageDownload
            audio_share = MessengerApplication.audioShare
            audio_download = MessengerApplication.audioDownload
            video_share = MessengerApplication.videoShare
            video_download = MessengerApplication.videoDownload
            doc_share = MessengerApplication.docShare
            doc_download = MessengerApplication.docDownload

            img_attachment_enable = MessengerApplication.imgAttachmentEnabled
            audio_attachment_enable = MessengerApplication.audioAttachmentEnabled
            video_attachment_enable = MessengerApplication.videoAttachmentEnabled
            doc_attachment_enable = MessengerApplication.docAttachmentEnabled
        } else {
            Thread( Runnable {
                val object1 = Helper.stringToJsonObject(
                    MessengerApplication.getDataBase()
                        .permissionDAO.getTheGloblaPermission(WORKSPACEID).permission
                )
                val isOrangeMember = MessengerApplication.getDataBase()
                    .workspaceDAO.isOrangeMember(WORKSPACEID)==1
                // A member flagged by isOrangeMember always uses role key "4"; any other user uses
                // the stored role, with 4 turned into 5. For example stored role 4 gives key "5"
                // and stored role 3 gives key "3".
                var role = 4
                if (!isOrangeMember) {
                    role = MessengerApplication.getDataBase().userDAO.getTheUserRole(WORKSPACEUSERID,WORKSPACEID)
                    if (role == 4) role = 5
                }
                val roleObjectKey = role.toString()
                val role_id = MessengerApplication.ROLE_ID.toString()
                permissionControlConditions(object1, roleObjectKey, role_id)
            }).start()
        }
    }

    /**
     * Each category has its own JSON entry: "19" sets the image flags, "20" audio, "21" video and
     * "22" document. is_enabled equal to 1 sets the attachment flag, and an absent entry sets all
     * three of its flags to true. When an entry has no "allow" object, its share and download
     * flags keep their previous values.
     */
    private fun permissionControlConditions(
        object1: JSONObject?, roleObjectKey: String?,
        role_id: String?
    ) {
        if (object1 != null && object1.has("19") && object1.optJSONObject("19") != null) {
            img_attachment_enable = object1.optJSONObject("19").optInt("is_enabled") == 1
            if (object1.optJSONObject("19")
                    .has("allow") && object1.optJSONObject("19").optJSONObject("allow") != null
            ) {
                if (object1.optJSONObject("19")
                        .optJSONObject("allow")
                        .has(roleObjectKey) && object1.optJSONObject("19")
                        .optJSONObject("allow").optJSONObject(roleObjectKey) != null
                ) {
                    // Role keys above 4 use a nested entry for ROLE_ID when present, and are
                    // otherwise allowed to share and download; keys up to 4 read share and
                    // download straight from the role entry. For example
                    // {"5":{"7":{"share":1,"download":0}}} with key "5" and ROLE_ID 7 allows
                    // sharing and refuses download.
                    if (roleObjectKey!!.toInt() > 4 && object1.optJSONObject("19")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        img_share =
                            object1.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("share") == 1
                        img_download =
                            object1.optJSONObject("19").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        img_share = true
                        img_download = true
                    } else {
                        img_share = object1.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        img_download = object1.optJSONObject("19").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    img_share = true
                    img_download = true
                }
            }
        } else {
            img_share = true
            img_download = true
            img_attachment_enable = true
        }

//Audio
        if (object1 != null && object1.has("20") && object1.optJSONObject("20") != null) {
            audio_attachment_enable = object1.optJSONObject("20").optInt("is_enabled") == 1
            // This section checks only the optJSONObject results, which are null when a key is
            // missing, so absent keys lead to the same outcome as the has checks in the other
            // sections.
            if (object1.optJSONObject("20").optJSONObject("allow") != null) {
                if (object1.optJSONObject("20").optJSONObject("allow")
                        .optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey!!.toInt() > 4 && object1.optJSONObject("20")
                            .optJSONObject("allow").optJSONObject(roleObjectKey)
                            .has(role_id)
                    ) {
                        audio_share =
                            object1.optJSONObject("20").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("share") == 1
                        audio_download =
                            object1.optJSONObject("20").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        audio_share = true
                        audio_download = true
                    } else {
                        audio_share = object1.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        audio_download = object1.optJSONObject("20").optJSONObject("allow")
                            .optJSONObject(
                                roleObjectKey
                            ).optInt("download") == 1
                    }
                } else {
                    audio_share = true
                    audio_download = true
                }
            }
        } else {
            audio_share = true
            audio_download = true
            audio_attachment_enable = true
        }

//Video
        if (object1 != null && object1.has("21") && object1.optJSONObject("21") != null) {
            video_attachment_enable = object1.optJSONObject("21").optInt("is_enabled") == 1
            if (object1.optJSONObject("21")
                    .has("allow") && object1.optJSONObject("21").optJSONObject("allow") != null
            ) {
                if (object1.optJSONObject("21")
                        .optJSONObject("allow")
                        .has(roleObjectKey) && object1.optJSONObject("21")
                        .optJSONObject("allow").optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey!!.toInt() > 4 && object1.optJSONObject("21")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        video_share =
                            object1.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("share") == 1
                        video_download =
                            object1.optJSONObject("21").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        video_share = true
                        video_download = true
                    } else {
                        video_share = object1.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        video_download = object1.optJSONObject("21").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    video_share = true
                    video_download = true
                }
            }
        } else {
            video_share = true
            video_download = true
            video_attachment_enable = true
        }

        //Document
        if (object1 != null && object1.has("22") && object1.optJSONObject("22") != null) {
            doc_attachment_enable = object1.optJSONObject("22").optInt("is_enabled") == 1
            if (object1.optJSONObject("22")
                    .has("allow") && object1.optJSONObject("22").optJSONObject("allow") != null
            ) {
                if (object1.optJSONObject("22")
                        .optJSONObject("allow")
                        .has(roleObjectKey) && object1.optJSONObject("22")
                        .optJSONObject("allow").optJSONObject(roleObjectKey) != null
                ) {
                    if (roleObjectKey!!.toInt() > 4 && object1.optJSONObject("22")
                            .optJSONObject("allow")
                            .optJSONObject(roleObjectKey).has(role_id)
                    ) {
                        doc_share =
                            object1.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("share") == 1
                        doc_download =
                            object1.optJSONObject("22").optJSONObject("allow")
                                .optJSONObject(roleObjectKey)
                                .optJSONObject(role_id)
                                .optInt("download") == 1
                    } else if (roleObjectKey.toInt() > 4) {
                        doc_share = true
                        doc_download = true
                    } else {
                        doc_share = object1.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("share") == 1
                        doc_download = object1.optJSONObject("22").optJSONObject("allow")
                            .optJSONObject(roleObjectKey).optInt("download") == 1
                    }
                } else {
                    doc_share = true
                    doc_download = true
                }
            }
        } else {
            doc_share = true
            doc_download = true
            doc_attachment_enable = true
        }
    }

    /**
     * Its View parameter matches the signature used by XML onClick handlers. Empties the search
     * box, hides the search view and drops every filter with a reload.
     */
    fun closeSearch(view: View) {
        val et = findViewById<PoppinsRegularEditText>(R.id.search_et).text!!
        et.clear()
        findViewById<RelativeLayout>(R.id.rl_searchView).visibility = View.GONE
        clearTheSearch(false)
    }

    /**
     * Resets every filter, including the search text, clears isSearching so the next load refills
     * galleryListOriginal, restores the advanced search icon and reloads the full list on a worker
     * thread.
     */
    private fun clearTheSearch(sync: Boolean) {
        fromDate = ""
        toDate = ""
        selectedPosition = -1
        isCustomSelected = false
        sentChecked = false
        receivedChecked = false
        filetag = ""
        filetype = ""
        searchtext = ""
        isSearching = false
        findViewById<RelativeLayout>(R.id.rlNodate).visibility = View.GONE
        if (findViewById<PoppinsRegularEditText>(R.id.search_et) != null) {
            Helper.closeKeyBoard(
                this,
                findViewById<PoppinsRegularEditText>(R.id.search_et)
            )
        }
        findViewById<ImageView>(R.id.advanced_search_image).setImageResource(R.drawable.advance_search)
        runOnUiThread {
            if (galleryList.size > 0) {
                galleryList.clear()
            }
            if (fileListAdapter != null) {
                fileListAdapter!!.notifyDataSetChanged()
            }
        }
        // The list is also cleared here directly, because the posted clear above may run only
        // after this method returns.
        if (galleryList.size > 0) {
            galleryList.clear()
        }
        Thread(Runnable {
            getTheUsersList()
        }).start()
    }

    /**
     * Posts to the main thread. A count of 0 leaves selection mode; otherwise the bottom-bar
     * actions are set from the selection, but only while the count label is visible.
     */
    fun setTheCount(count: Int) {
        runOnUiThread {
            if (count == 0) {
                clearTheSelection()
                return@runOnUiThread
            }
            if (findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount) != null && findViewById<PoppinsMediumTextView>(
                    R.id.tvSelectedCount
                ).visibility == View.VISIBLE
            ) {
                if (galleryList.size > 0) {
                    var isFile = true
                    var isOnlySentFiles = true
                    var isOnlyReceivedFiles = true
                    for (i in 0 until galleryList.size) {
                        // Download is shown only when no selected file is downloaded; local delete
                        // and share are shown only when every selected file is downloaded. For
                        // example one downloaded and one missing file hide all three, while delete
                        // from server is always made visible.
                        if (galleryList[i].is_downloaded != 1 && galleryList[i].is_selected == 1) {
                            isFile = false
                            isOnlyReceivedFiles = false
                            break
                        }
                    }
                    for (i in 0 until galleryList.size) {
                        if (galleryList[i].is_downloaded == 1 && galleryList[i].is_selected == 1) {
                            isOnlySentFiles = false
                            break
                        }
                    }
                    findViewById<ImageButton>(R.id.actionDownload).visibility =
                        if (isOnlySentFiles) View.VISIBLE else View.GONE
                    if (isFile) {
                        findViewById<ImageButton>(R.id.actionDelete).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<ImageButton>(R.id.actionDelete).visibility = View.GONE
                    }
                    if (findViewById<RelativeLayout>(R.id.actionDeleteFromServer)!=null&&
                            findViewById<RelativeLayout>(R.id.actionDeleteFromServer).visibility!=View.VISIBLE){
                        findViewById<RelativeLayout>(R.id.actionDeleteFromServer).visibility = View.VISIBLE
                    }
                    findViewById<ImageButton>(R.id.actionShare).visibility =
                        if (isOnlyReceivedFiles) View.VISIBLE else View.GONE
                }
                findViewById<PoppinsMediumTextView>(R.id.tvSelectedCount).text =
                    count.toString()
            }
        }
    }

    /**
     * The request code is stored before the dialog opens so that Accept can pass it on. Errors are
     * logged.
     */
    private fun showPermissionDialog(
        permission: String?,
        requestCode: Int
    ) {
        try {
            PERMISSION_REQUEST_CODE = requestCode
            Navigation.permissionDialog(this, permission!!, requestCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens this app's system settings page, where a permission refused for good can still be
     * granted.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    /**
     * Declining the dialog needs no action here.
     */
    override fun cancel() {
    }

    fun advancedSearch(view: View) {
        openTheAdvanceSearch()
    }

    /**
     * Marks the advanced search icon active and opens the advanced search screen with the current
     * filters and the ids of galleryListOriginal. The result comes back under request code 333 and
     * is handled by search.
     */
    private fun openTheAdvanceSearch() {
        findViewById<ImageView>(R.id.advanced_search_image).setImageResource(R.drawable.advanced_search_active)
        val messageIDList = ArrayList<String>()
        for (i in 0 until galleryListOriginal.size) {
            messageIDList.add(galleryListOriginal[i].getMessage_id().toString())
        }
        val intent = Intent(this, FileDeckAdvSearchActivity::class.java)
        intent.putExtra("entity_id", ENTITYID)
        intent.putExtra("entity_type", ENTITY_TYPE)
        intent.putExtra("isMyDeck", false)
        // The ids are joined by the list's toString form without brackets, so "4" and "9" become
        // "4, 9", with a space after each comma.
        intent.putExtra(
            "message_ids",
            messageIDList.toString().trim { it <= ' ' }
                .replace("[", "").replace("]", "")
        )
        intent.putExtra("fromDate", fromDate)
        intent.putExtra("toDate", toDate)
        intent.putExtra("selectedPosition", selectedPosition)
        intent.putExtra("isCustomDateSelected", isCustomSelected)
        intent.putExtra("sent", sentChecked)
        intent.putExtra("receive", receivedChecked)
        intent.putExtra("file_type", filetype)
        intent.putExtra("tags", filetag)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        startActivityForResult(intent, 333)
    }

    /**
     * The bottom-bar handlers below take a View so they can be bound as XML onClick handlers.
     */
    fun closeSelection(view: View) {
        clearTheSelection()
    }

    fun delete(view: View) {
        deleteTheSelectedFiles(false)
    }

    fun deleteFromServer(view: View) {
        deleteTheSelectedFiles(true)
    }

    /**
     * Downloads of the selection start only with a network connection; otherwise a toast is shown
     * and the selection stays.
     */
    fun download(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            downloadTheSelectedFiles()
        } else {
            Utils.showToast(
                this,
                getString(R.string.Check_network_connection)
            )
        }
    }

    fun share(view: View) {
        shareTheSelectedFiles()
    }

    /**
     * Collects the selected files that are not yet downloaded and applies the category download
     * check to them.
     */
    private fun downloadTheSelectedFiles() {
        val downloadID = ArrayList<GalleryModel>()
        for (i in 0 until galleryList.size) {
            if (galleryList[i].is_selected == 1 && galleryList[i].is_downloaded != 1) {
                downloadID.add(galleryList[i])
            }
        }
        // Each file is compared with the download flag of its own category, as for sharing.
        val msg = restrictionFor(
            downloadID,
            booleanArrayOf(img_download, video_download, audio_download, doc_download),
            intArrayOf(R.string.Downloading_image_is_restricted, R.string.Downloading_video_is_restricted,
                R.string.Downloading_audio_is_restricted, R.string.Downloading_document_file_is_restricted)
        )
        // A refused category cancels the whole download and leaves selection mode.
        if (msg != null) {
            Utils.showToast(this, msg)
            clearTheSelection()
            return
        }
        val hasStoragePermission = Utils.checkStoragePermissions(this)
        if (hasStoragePermission) {
            // Each file goes through downloadTheFile, which checks the storage permission again
            // and queues the file on its own thread.
            for (galleryModel in downloadID) {
                downloadTheFile(galleryModel)
            }
        } else {
            requestAppPermissions(
                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                Values.Permissions.STORAGE_PERMISSION
            )
        }
        // Selection mode is left in every remaining case, including when only a permission request
        // was made.
        clearTheSelection()
    }

    /**
     * These values are shared by every instance of this activity and read from handlers and worker
     * threads; opening the screen for another workspace overwrites them for all instances.
     */
    companion object {
        var isplanExpired = false
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }
}
